// Stand-in for Google Mobile Ads' MobileAds: set-up and the rewarded video ad per context.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    public static void initialize(Context context, String appId) {
        System.out.println("[MobileAds] initialize " + appId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        System.out.println("[MobileAds] getRewardedVideoAdInstance");
        return new RewardedVideoAd();
    }
}
