// Stand-in for the AdMob SDK's ad listener: onAdClosed() runs when an interstitial ad closes.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Called when the ad is closed.
     */
    public void onAdClosed() {
    }
}
