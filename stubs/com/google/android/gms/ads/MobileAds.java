// Stand-in for the AdMob SDK's MobileAds entry point: initialisation, the rewarded video ad
// instance, and a test-only switch that makes every load go unfilled.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /**
     * Test-only switch. False (the default): every load fills at once. True: loads do not fill,
     * and the rewarded listener gets onRewardedVideoAdFailedToLoad(3). Main code never sets it.
     */
    public static boolean loadsUnfilled = false;

    /**
     * Initialises the SDK. The stand-in needs no setup, so this does nothing.
     */
    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
