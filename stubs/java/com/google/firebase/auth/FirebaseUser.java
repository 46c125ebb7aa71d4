package com.google.firebase.auth;

/** STAND-IN for Firebase Auth's user (not served here). */
public final class FirebaseUser {
    private final String mUid;

    FirebaseUser(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }
}
