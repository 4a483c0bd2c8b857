// Stand-in for the AdMob SDK's rewarded video ad: a load fills at once (unless
// MobileAds.loadsUnfilled is set) and keeps its request, and showing rewards the viewer
// (onRewarded) and then closes the ad (onRewardedVideoAdClosed).
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {

    /**
     * Error code passed to onRewardedVideoAdFailedToLoad when a load does not fill.
     */
    private static final int ERROR_CODE_NO_FILL = 3;

    private RewardedVideoAdListener listener;
    private boolean loaded;
    private AdRequest request;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        this.request = request;
        if (MobileAds.loadsUnfilled) {
            loaded = false;
            if (listener != null) {
                listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        } else {
            loaded = true;
        }
    }

    /**
     * True when an ad is loaded and not yet shown.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad: the viewer is rewarded and the ad closes. The ad is used up, so it must
     * be loaded again.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        }
    }
}
