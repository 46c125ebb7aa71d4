package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/** STAND-IN for a Cloud Storage upload (see FirebaseStorage). */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    /**
     * Empty here, unlike Firebase's, which carries progress and metadata.
     */
    public static class TaskSnapshot {
    }
}
