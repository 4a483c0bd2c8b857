/*
 * Drives a run to the game-over offer and checks both of its exits. Watching a rewarded video
 * keeps the same world going, whether the video comes from AdMob or, when AdMob fills nothing,
 * from Unity. Declining opens the present, whose first tap pays the bonus and whose second returns
 * to a new world at the menu. Renderer tracker events and ad events go to one list, so the order
 * of both kinds can be checked.
 */
package uk.norratra.rope.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.norratra.rope.ninja.game.GameWorld;
import uk.norratra.rope.ninja.game2.AdManager;
import uk.norratra.rope.ninja.game2.PlayerData;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    /**
     * Shared by both observers, so it holds tracker and ad events in the order they fire.
     */
    private final List<Object> events = new ArrayList<>();

    private Device overWithKeepPlayingOffer(boolean adMobUnfilled) {
        // reset clears the unfilled flag, so it is set after reset and before the Device is built;
        // boost 0 is what lets the run launch from the green slot.
        Device.reset();
        MobileAds.loadsUnfilled = adMobUnfilled;
        Device.data().activateBoost(0);
        Device device = new Device().toMenu();
        device.renderer.getTracker().addObserver((source, event) -> events.add(event));
        AdManager.getInstance().getEventNotifier().addObserver((source, event) -> events.add(event));
        Runs.launchFromGreenSlot(device);
        Runs.playUntilOver(device);
        assertEquals(3, device.screen());
        return device;
    }

    private void watchingTheVideoKeepsTheRunGoing(Device device) {
        GameWorld run = device.world();
        // Tapping (400, 280) on screen 3 must log only the watched advert and put the same world,
        // marked restarted, back on screen 2 with the ninja falling; ten more frames check that it
        // stays in play.
        device.tap(400, 280);
        assertEquals(Arrays.asList("Advert Watched"), events);
        assertEquals(2, device.screen());
        assertSame(run, device.world());
        assertTrue(run.isRestarted());
        assertFalse(run.isGameOver());
        assertTrue(run.getPlayer().isFalling());
        device.frames(10);
        assertEquals(2, device.screen());
    }

    @Test
    public void theKeepPlayingOfferPlaysARewardedVideoAndTheRunGoesOn() {
        watchingTheVideoKeepsTheRunGoing(overWithKeepPlayingOffer(false));
    }

    @Test
    public void withAdMobUnfilledTheOfferPlaysThroughUnity() {
        Device device = overWithKeepPlayingOffer(true);
        // With AdMob unfilled, its rewarded video is not loaded, yet the tap below must still
        // reach the same result.
        assertFalse(((com.google.android.gms.ads.reward.RewardedVideoAd)
                Device.get(AdManager.getInstance(), "rewardedVideoAd")).isLoaded());
        watchingTheVideoKeepsTheRunGoing(device);
    }

    @Test
    public void decliningOpensThePresentThenANewWorldAtTheMenu() {
        Device device = overWithKeepPlayingOffer(false);
        PlayerData data = Device.data();
        GameWorld run = device.world();
        device.tap(600, 150);
        assertEquals(4, device.screen());
        assertFalse(run.isBonusUsed());

        int coins = data.getCoins();
        int[] boosts = data.getActiveBoosts().clone();
        device.tap(400, 355);
        assertTrue(run.isBonusUsed());
        // Coins pay 10 for each full 100 of distance by integer division, so 257 gives 10 * 2 =
        // 20; any other bonus type adds one to the boost at the bonus level and leaves the coins
        // unchanged.
        if (run.getBonusType() == 0) {
            assertEquals(10 * (run.getReachedDistance() / 100), run.getBonusAmount());
            assertEquals(coins + run.getBonusAmount(), data.getCoins());
        } else {
            assertEquals(coins, data.getCoins());
            assertEquals(boosts[run.getBonusLevel()] + 1, data.getActiveBoosts()[run.getBonusLevel()]);
        }
        assertEquals(4, device.screen());

        device.tap(400, 355);
        assertEquals(0, device.screen());
        assertNotSame(run, device.world());
        // Leaving logs a Save event and then a Review event, in that order, and the data file must
        // exist afterwards.
        assertEquals(Arrays.asList("Save", "Review"), events);
        assertTrue(device.activity.getFileStreamPath("data").exists());
    }
}
