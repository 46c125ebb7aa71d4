package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** STAND-IN for AdMob's reward listener (the ads SDK is not served whole here). */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
