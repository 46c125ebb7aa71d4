package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/** STAND-IN for a Firestore document reference (see FirebaseFirestore). */
public class DocumentReference {
    private final FirebaseFirestore mStore;
    private final String mCollection;
    private final String mId;

    DocumentReference(FirebaseFirestore store, String collection, String id) {
        mStore = store;
        mCollection = collection;
        mId = id;
    }

    /**
     * The task is already complete on return, unlike Firestore's, which finishes later.
     */
    public Task<DocumentSnapshot> get() {
        synchronized (mStore) {
            return Tasks.forResult(new DocumentSnapshot(mId, mStore.documents(mCollection).get(mId)));
        }
    }

    /** Replaces the whole document. */
    public Task<Void> set(Map<String, Object> data) {
        synchronized (mStore) {
            mStore.documents(mCollection).put(mId, new HashMap<>(data));
        }
        return Tasks.forResult(null);
    }
}
