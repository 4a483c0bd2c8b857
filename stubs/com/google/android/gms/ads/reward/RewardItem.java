// Stand-in for the AdMob SDK's reward item, passed to onRewarded. It carries no data.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
