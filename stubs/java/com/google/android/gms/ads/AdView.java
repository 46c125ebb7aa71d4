package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * STAND-IN for AdMob's banner view (the ads SDK is not served whole here): a plain coloured strip
 * of the ad size that shows the word "AD" once an ad is loaded.
 */
public class AdView extends TextView {
    private String mAdUnitId;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x37, 0x47, 0x4f));
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setWidth(Math.round(size.mWidthDp * density));
        setHeight(Math.round(size.mHeightDp * density));
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (mAdUnitId == null) throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
        // Shown at once, with no ad listener call; AdMob loads asynchronously.
        setText("AD");
    }
}
