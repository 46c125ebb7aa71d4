package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN for Cloud Firestore (not served here): collections of documents held in memory for the
 * whole process. Results are delivered through com.google.android.gms.tasks.
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore sInstance = new FirebaseFirestore();
    private final Map<String, TreeMap<String, Map<String, Object>>> mCollections = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return sInstance;
    }

    public CollectionReference collection(String collectionPath) {
        // No path check; Firestore rejects even-segment collection paths.
        return new CollectionReference(this, collectionPath);
    }

    /** Stand-in only: empties every collection. */
    public static void resetStandIn() {
        synchronized (sInstance) {
            sInstance.mCollections.clear();
        }
    }

    /** Documents of a collection by id; the stand-in's own storage. */
    synchronized TreeMap<String, Map<String, Object>> documents(String collectionPath) {
        return mCollections.computeIfAbsent(collectionPath, k -> new TreeMap<>());
    }
}
