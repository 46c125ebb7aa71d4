package com.google.android.gms.ads;

/** STAND-IN for AdMob's banner size (the ads SDK is not served whole here), in dp. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int mWidthDp;
    final int mHeightDp;

    public AdSize(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }
}
