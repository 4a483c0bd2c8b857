// Stand-in for the AdMob SDK's rewarded video listener. The stand-in ad calls onRewarded,
// onRewardedVideoAdClosed and onRewardedVideoAdFailedToLoad; the other callbacks are never called.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    /**
     * Called when the ad is closed.
     */
    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoCompleted();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
