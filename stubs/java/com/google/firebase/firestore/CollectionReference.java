/*
 * Unlike Firestore, any documentPath is accepted unchecked.
 */
package com.google.firebase.firestore;

/** STAND-IN for a Firestore collection (see FirebaseFirestore). */
public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore store, String path) {
        super(store, path);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(mStore, mCollection, documentPath);
    }
}
