package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/** STAND-IN for a path in Cloud Storage (see FirebaseStorage). */
public class StorageReference {
    private final FirebaseStorage mStorage;
    private final String mPath;

    StorageReference(FirebaseStorage storage, String path) {
        mStorage = storage;
        mPath = path;
    }

    public StorageReference child(String pathString) {
        // Unlike Firebase Storage, the path is joined as given, with no trimming of extra slashes.
        return new StorageReference(mStorage, mPath.isEmpty() ? pathString : mPath + "/" + pathString);
    }

    /** Reads the local file now and stores it with the metadata. */
    public UploadTask putFile(Uri file, StorageMetadata metadata) {
        try {
            byte[] bytes = Files.readAllBytes(new File(file.getPath()).toPath());
            synchronized (mStorage) {
                mStorage.mObjects.put(mPath, bytes);
                mStorage.mMetadata.put(mPath, metadata);
            }
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    public Task<StorageMetadata> getMetadata() {
        synchronized (mStorage) {
            StorageMetadata metadata = mStorage.mMetadata.get(mPath);
            return metadata != null ? Tasks.forResult(metadata) : Tasks.forException(missing());
        }
    }

    /** Writes the object into the local file. */
    public FileDownloadTask getFile(File destinationFile) {
        byte[] bytes;
        synchronized (mStorage) {
            bytes = mStorage.mObjects.get(mPath);
        }
        if (bytes == null) return new FileDownloadTask(Tasks.forException(missing()));
        try {
            Files.write(destinationFile.toPath(), bytes);
            return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.forException(e));
        }
    }

    public Task<Void> delete() {
        synchronized (mStorage) {
            if (mStorage.mObjects.remove(mPath) == null) return Tasks.forException(missing());
            mStorage.mMetadata.remove(mPath);
        }
        return Tasks.forResult(null);
    }

    /**
     * Firebase Storage reports a missing object as a StorageException with the object-not-found
     * code; this stub gives a FileNotFoundException instead.
     */
    private Exception missing() {
        return new FileNotFoundException("Object does not exist at location: " + mPath);
    }
}
