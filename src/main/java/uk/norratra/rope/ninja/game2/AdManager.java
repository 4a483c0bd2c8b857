/*
 * Loads ads from AdMob, and from Unity Monetization as a fallback, shows interstitial and rewarded
 * videos, and tells observers when a player has earned a reward. A single shared instance needs
 * setActivity before initUnity or initAds, because both SDKs and the readiness checks use that
 * activity. initAds builds the AdMob ad objects and issues the first loads, and closing an AdMob
 * ad requests the next one. Show calls prefer a loaded AdMob ad and otherwise use a ready Unity
 * placement. Reward callbacks from both SDKs publish the same "Advert Watched" message through the
 * ChangeNotifier returned by getEventNotifier.
 */
package uk.norratra.rope.ninja.game2;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import uk.norratra.rope.ninja.RopeNinjaMain;

/**
 * Implements both SDKs' listener interfaces, so reward and completion callbacks from either SDK
 * arrive on this object.
 */
public class AdManager implements RewardedVideoAdListener, IShowAdListener {

    private static AdManager instance = null;
    private RopeNinjaMain activity;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    // Results of the asynchronous readiness checks
    private boolean rewardedVideoReady;
    private boolean interstitialReady;
    /**
     * Passed to every Unity show call, so Unity playback results arrive in onAdStarted and
     * onAdFinished below.
     */
    private IShowAdListener showListener = this;
    /**
     * Created once in the private constructor, so observers stay registered when setActivity swaps
     * the activity.
     */
    private ChangeNotifier eventNotifier;

    private AdManager() {
        eventNotifier = new ChangeNotifier();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setActivity(RopeNinjaMain activity) {
        this.activity = activity;
    }

    /**
     * Unity placement ids that the rewarded and interstitial paths check with isReady and then
     * show.
     */
    String rewardedVideoPlacement = "rewardedVideo";
    String interstitialPlacement = "video";

    final IUnityMonetizationListener monetizationListener = new MonetizationListener();

    /**
     * Every callback is empty, so Unity readiness is polled through UnityMonetization.isReady in
     * the show and ready methods.
     */
    private class MonetizationListener implements IUnityMonetizationListener {

        @Override
        public void onPlacementContentReady(String s, PlacementContent placementContent) {

        }

        @Override
        public void onPlacementContentStateChange(String s, PlacementContent placementContent, UnityMonetization.PlacementContentState placementContentState, UnityMonetization.PlacementContentState placementContentState1) {

        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {

        }
    }

    /**
     * Uses the activity set earlier, so setActivity must come first. The final false is the SDK's
     * test-mode flag.
     */
    public void initUnity() {
        UnityMonetization.initialize(activity, "YOUR_UNITY_GAME_ID", monetizationListener, false);
    }

    /**
     * MobileAds is initialized before the rewarded instance is fetched, and both listeners are
     * attached before loadAds sends the first requests.
     */
    public void initAds() {
        MobileAds.initialize(activity, "YOUR_ADMOB_APP_ID");
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Each time the interstitial closes, a new one is requested.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });
        loadAds();
    }

    /**
     * Requests only the ad types whose ready check is false, so an ad that is already loaded is
     * not requested again.
     */
    public void loadAds() {
        if (!isInterstitialReady()) {
            loadInterstitial();
        }
        if (!isRewardedVideoReady()) {
            loadRewardedVideo();
        }
    }

    public void loadRewardedVideo() {
        // The "npa" extras bundle is attached only when the player declined personalized ads and
        // ads are not removed. Otherwise a plain request is sent.
        if (!DataHolder.getInstance().getPlayerData().isPersonalizedAds() && !DataHolder.getInstance().getPlayerData().isAdsRemoved()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", request);
        } else {
            rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
        }
    }

    /**
     * Uses the same request rule as loadRewardedVideo, with the npa extra only for players who
     * declined personalization and still see ads.
     */
    public void loadInterstitial() {
        if (!DataHolder.getInstance().getPlayerData().isPersonalizedAds() && !DataHolder.getInstance().getPlayerData().isAdsRemoved()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            interstitialAd.loadAd(request);
        } else {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Tries AdMob first. Otherwise it shows a ready Unity placement whose content type is SHOW_AD,
     * casting it only after that check. When neither source is ready, nothing is shown and no
     * callback fires.
     */
    public void showRewardedVideo() {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            if (UnityMonetization.isReady(rewardedVideoPlacement)) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent(rewardedVideoPlacement);
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent showAdPlacement = (ShowAdPlacementContent) placementContent;
                    System.out.println("Calling show...");
                    showAdPlacement.show(activity, showListener);
                }
            }
        }
    }

    /**
     * Follows the same fallback order as showRewardedVideo. A completed Unity interstitial also
     * reaches onAdFinished, which does not check the placement id, so it publishes the reward
     * message too.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            if (UnityMonetization.isReady(interstitialPlacement)) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent(interstitialPlacement);
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent showAdPlacement = (ShowAdPlacementContent) placementContent;
                    System.out.println("Calling show...");
                    showAdPlacement.show(activity, showListener);
                }
            }
        }
    }

    /**
     * Posts the check to the UI thread and returns the field at once. On the UI thread
     * runOnUiThread runs the check before the return; from other threads the value is whatever the
     * last finished check stored. Ready means AdMob has a loaded ad or the Unity placement is
     * ready.
     */
    public boolean isRewardedVideoReady() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoAd.isLoaded() || UnityMonetization.isReady(rewardedVideoPlacement)) {
                    rewardedVideoReady = true;
                } else {
                    rewardedVideoReady = false;
                }
            }
        });
        return rewardedVideoReady;
    }

    /**
     * Works like isRewardedVideoReady, for the interstitial ad and its Unity placement.
     */
    public boolean isInterstitialReady() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded() || UnityMonetization.isReady(interstitialPlacement)) {
                    interstitialReady = true;
                } else {
                    interstitialReady = false;
                }
            }
        });
        return interstitialReady;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Requests the next rewarded video whenever one closes.
        loadRewardedVideo();
    }

    /**
     * AdMob grants the reward here, and observers get the same message as for a completed Unity
     * ad.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        publishEvent("Advert Watched");
    }

    @Override
    public void onAdStarted(String placementId) {

    }

    /**
     * A skipped or errored Unity playback publishes nothing.
     */
    @Override
    public void onAdFinished(String placementId, UnityAds.FinishState result) {
        if (result == UnityAds.FinishState.COMPLETED) {
            publishEvent("Advert Watched");
        }
    }

    /**
     * Observers register on this notifier to receive the "Advert Watched" message.
     */
    public ChangeNotifier getEventNotifier() {
        return eventNotifier;
    }

    /**
     * setMessage must come before notifyChanged because observers receive the stored message, not
     * an argument.
     */
    private void publishEvent(String message) {
        eventNotifier.setMessage(message);
        eventNotifier.notifyChanged();
    }

    /**
     * The remaining AdMob callbacks are empty; readiness is read from isLoaded() when needed, not
     * tracked from these events.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
