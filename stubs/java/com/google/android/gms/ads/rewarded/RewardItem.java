package com.google.android.gms.ads.rewarded;

/** STAND-IN for AdMob's reward (the ads SDK is not served whole here); nothing reads it. */
public interface RewardItem {
}
