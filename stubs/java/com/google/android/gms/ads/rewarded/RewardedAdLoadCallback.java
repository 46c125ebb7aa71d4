package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/** STAND-IN for AdMob's rewarded-ad load callback (the ads SDK is not served whole here). */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
