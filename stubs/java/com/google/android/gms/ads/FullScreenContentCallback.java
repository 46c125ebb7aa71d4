package com.google.android.gms.ads;

/** STAND-IN for AdMob's full-screen ad callback (the ads SDK is not served whole here). */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
