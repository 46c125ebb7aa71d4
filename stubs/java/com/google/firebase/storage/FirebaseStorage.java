package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for Cloud Storage for Firebase (not served here): objects (bytes with custom metadata)
 * held in memory for the whole process. Results are delivered through com.google.android.gms.tasks.
 */
public class FirebaseStorage {
    private static final FirebaseStorage sInstance = new FirebaseStorage();
    final Map<String, byte[]> mObjects = new HashMap<>();
    final Map<String, StorageMetadata> mMetadata = new HashMap<>();

    public static FirebaseStorage getInstance() {
        return sInstance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** Stand-in only: deletes every object. */
    public static void resetStandIn() {
        synchronized (sInstance) {
            sInstance.mObjects.clear();
            sInstance.mMetadata.clear();
        }
    }
}
