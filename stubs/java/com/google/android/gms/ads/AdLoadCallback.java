package com.google.android.gms.ads;

/** STAND-IN for AdMob's load callback (the ads SDK is not served whole here); loads never fail. */
public abstract class AdLoadCallback<AdT> {
    /**
     * No onAdFailedToLoad here, unlike AdMob's callback.
     */
    public void onAdLoaded(AdT ad) {
    }
}
