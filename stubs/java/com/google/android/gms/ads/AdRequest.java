package com.google.android.gms.ads;

/** STAND-IN for AdMob's ad request (the ads SDK is not served whole here); it carries nothing. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
