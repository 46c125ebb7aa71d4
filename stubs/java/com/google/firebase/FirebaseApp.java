package com.google.firebase;

import android.content.Context;

/**
 * STAND-IN for Firebase's app object (Firebase is not served here): keeps the application's
 * context for the other Firebase stand-ins.
 */
public class FirebaseApp {
    private static FirebaseApp sInstance;
    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    /** Binds the default app to this application's context. */
    public static FirebaseApp initializeApp(Context context) {
        // Each call replaces it; Firebase keeps the first.
        sInstance = new FirebaseApp(context.getApplicationContext());
        return sInstance;
    }

    public static FirebaseApp getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return sInstance;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
