package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/** STAND-IN for a Firestore document read (see FirebaseFirestore). */
public class DocumentSnapshot {
    private final String mId;
    private final Map<String, Object> mData;

    DocumentSnapshot(String id, Map<String, Object> data) {
        mId = id;
        mData = data == null ? null : new HashMap<>(data);
    }

    public String getId() {
        return mId;
    }

    public boolean exists() {
        return mData != null;
    }

    /** The document's fields, or null when it does not exist. */
    public Map<String, Object> getData() {
        return mData;
    }
}
