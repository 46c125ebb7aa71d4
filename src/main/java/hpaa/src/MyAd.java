/*
 * Manages a bottom banner, an interstitial and a reward video over the game. The constructor adds
 * and loads the banner and loads the interstitial; the reward video first loads on
 * firstRewardVideoLoadCall. Each loaded ad waits in a volatile field until a show call, posted to
 * the UI thread, takes and clears it, so an ad is shown at most once. Its dismissal callback tells
 * the renderer and raises a reload flag, which update_for_reload turns into a new load.
 */
package hpaa.src;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Banner, interstitial and reward video. The renderer calls in from the GL thread every frame; the
 * ads are loaded and shown on the UI thread.
 */
public class MyAd {
    // Google's published test ad unit ids
    private static final String BANNER_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String REWARDED_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    private MainActivity mActivity;
    private AdView mAdView;
    /**
     * Null until a load succeeds, and null again once videoStart takes the ad; isAdVideoReady
     * reads only this.
     */
    private volatile RewardedAd mRewardedAd = null;
    private volatile InterstitialAd mInterstitialAd = null;
    /**
     * Keeps the first reward load to one; later loads come only from update_for_reload.
     */
    private volatile boolean mFirstRewardLoadCalled = false;
    /**
     * Set on dismissal and cleared by update_for_reload, so each dismissal yields one reload.
     */
    private volatile boolean mRewardReloadReq = false;
    private volatile boolean mInterReloadReq = false;

    public MyAd(MainActivity activity) {
        mActivity = activity;
        mAdView = new AdView(activity);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(BANNER_UNIT_ID);
        // Placed at the bottom center over the GL view, and visible until setAdState hides it.
        activity.addContentView(mAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mAdView.loadAd(new AdRequest.Builder().build());
        loadInterstitial();
    }

    private void loadRewardVideo() {
        // Only onAdLoaded is handled, so after a failed load the field stays null and
        // isAdVideoReady stays false.
        RewardedAd.load(mActivity, REWARDED_UNIT_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // The callback is attached before the ad is published in the field, so it is in
                // place whenever the ad is shown.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mActivity.mGlRenderer.videoViewClosed();
                        mRewardReloadReq = true;
                    }
                });
                mRewardedAd = ad;
            }
        });
    }

    private void loadInterstitial() {
        InterstitialAd.load(mActivity, INTERSTITIAL_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mActivity.mGlRenderer.instAdIsClosed();
                        mInterReloadReq = true;
                    }
                });
                mInterstitialAd = ad;
            }
        });
    }

    public void firstRewardVideoLoadCall() {
        if (!mFirstRewardLoadCalled) {
            mFirstRewardLoadCalled = true;
            mActivity.runOnUiThread(this::loadRewardVideo);
        }
    }

    /** Loads again the ads that were used. */
    public void update_for_reload() {
        // Clearing the flag before posting means the next frame's call does not post the same load
        // again.
        if (mRewardReloadReq) {
            mRewardReloadReq = false;
            mActivity.runOnUiThread(this::loadRewardVideo);
        }
        if (mInterReloadReq) {
            mInterReloadReq = false;
            mActivity.runOnUiThread(this::loadInterstitial);
        }
    }

    public boolean isAdVideoReady() {
        return mRewardedAd != null;
    }

    public void videoStart() {
        mActivity.runOnUiThread(() -> {
            // Taking the ad into a local and nulling the field first means a second posted
            // videoStart finds null and does nothing. The reward callback reaches videoRewarded,
            // and the dismissal later reaches videoViewClosed.
            RewardedAd ad = mRewardedAd;
            if (ad != null) {
                mRewardedAd = null;
                ad.show(mActivity, reward -> mActivity.mGlRenderer.videoRewarded());
            }
        });
    }

    public void showInst() {
        mActivity.runOnUiThread(() -> {
            InterstitialAd ad = mInterstitialAd;
            if (ad != null) {
                mInterstitialAd = null;
                ad.show(mActivity);
            }
        });
    }

    /** The game's ad state: non-zero shows the banner, 0 hides it. */
    public void setAdState(int state) {
        mActivity.runOnUiThread(() -> mAdView.setVisibility(state != 0 ? View.VISIBLE : View.GONE));
    }
}
