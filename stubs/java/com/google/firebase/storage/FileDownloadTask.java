package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/** STAND-IN for a Cloud Storage download into a file (see FirebaseStorage). */
public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    FileDownloadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    public static class TaskSnapshot {
    }
}
