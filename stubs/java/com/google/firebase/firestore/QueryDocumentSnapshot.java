package com.google.firebase.firestore;

import java.util.Map;

/** STAND-IN for a document in a Firestore query result (see FirebaseFirestore). */
public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
