// Stand-in for the AdMob SDK's rewarded video listener. The stand-in ad calls onRewarded, d()
// (ad closed) and onRewardedVideoAdFailedToLoad; a(), b(), c(), e() and f() are never called.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void a();

    void b();

    void c();

    /**
     * Called when the ad is closed.
     */
    void d();

    void e();

    void f();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
