/*
 * Robolectric tests of saved player data. The first test sets every stored field, leaves through
 * the menu's back button and checks that a new launch reads each value back. The other two push
 * the play counter to a hundred and then post the tracker's "Review" message: a new record at that
 * point brings up a review dialog, and a run with no record shows an interstitial instead. Each
 * test calls Device.reset() first and builds its data through PlayerData before it creates a
 * Device.
 */
package uk.norratra.rope.ninja;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.norratra.rope.ninja.game2.AdManager;
import uk.norratra.rope.ninja.game2.PlayerData;

@RunWith(RobolectricTestRunner.class)
public class SavedDataTest {

    @Test
    public void theMenuBackButtonSavesAndExitsAndANewLaunchLoadsItAll() {
        Device.reset();
        PlayerData data = Device.data();
        data.addCoins(1234);
        data.getOwnedBalls()[3] = true;
        data.setSelectedIndex(3);
        data.activateBoost(2);
        data.recordScore(42);
        data.setMusicEnabled(false);
        data.setChosenAdPreferences(true);
        data.setPersonalizedAds(true);
        data.setReviewed(true);
        // expiryTime is private, so it is read by reflection before exit and compared after the
        // reload.
        Calendar expiry = (Calendar) Device.get(data, "expiryTime");

        Device device = new Device().toMenu();
        // The point (30, 450) is the menu's back button; the finishing activity shows the data was
        // handed off before the relaunch.
        device.tap(30, 450);
        assertTrue(device.activity.isFinishing());

        Device.launch();
        PlayerData loaded = Device.data();
        assertEquals(1234, loaded.getCoins());
        assertTrue(loaded.getOwnedBalls()[3]);
        assertFalse(loaded.getOwnedBalls()[2]);
        assertEquals(3, loaded.getSelectedIndex());
        // The single activateBoost(2) shows up as a count of 1 in slot 2, with slots 0 and 1 still
        // empty.
        assertArrayEquals(new int[]{0, 0, 1}, loaded.getActiveBoosts());
        // One recorded score of 42 fills the last of the three top-score slots and leaves the rest
        // at 0.
        assertArrayEquals(new int[]{0, 0, 42}, loaded.getTopScores());
        assertFalse(loaded.isMusicEnabled());
        assertEquals(expiry, Device.get(loaded, "expiryTime"));
        assertTrue(loaded.hasChosenAdPreferences());
        assertTrue(loaded.isPersonalizedAds());
        assertEquals(1, loaded.getPlayCount());
        assertTrue(loaded.hasReviewed());
    }

    /**
     * Sets the tracker's message to "Review" and notifies its observers, which is the event the
     * review and ad logic reacts to.
     */
    private static void review(Device device) {
        device.renderer.getTracker().setMessage("Review");
        device.renderer.getTracker().notifyChanged();
    }

    @Test
    public void fromAHundredPlaysANewRecordAsksOnceForAReview() {
        Device.reset();
        PlayerData data = Device.data();
        data.setChosenAdPreferences(true);
        // This loop runs 98 times (play 1 to 98), so the score of 10 below is play 99, and that is
        // still too early for a dialog.
        for (int play = 1; play < 99; play++) {
            data.recordScore(0);
        }
        data.recordScore(10);
        assertEquals(99, data.getPlayCount());
        Device device = new Device();
        review(device);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A score of 20 beats the record of 10 on play 100, so this time the dialog appears.
        data.recordScore(20);
        review(device);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Love being a ninja ball?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the click run before the started intent
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=uk.norratra.rope.ninja", store.getDataString());
        assertTrue(data.hasReviewed());

        data.recordScore(30);
        review(device);
        // The same dialog object means play 101 made no new dialog, even with a new record of 30,
        // once hasReviewed is set.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void fromAHundredPlaysWithoutANewRecordAnInterstitialShows() {
        Device.reset();
        PlayerData data = Device.data();
        data.setChosenAdPreferences(true);
        // A hundred scores of 0 reach play 100 without setting any new record.
        for (int play = 0; play < 100; play++) {
            data.recordScore(0);
        }
        Device device = new Device();
        InterstitialAd interstitial = (InterstitialAd) Device.get(AdManager.getInstance(), "interstitialAd");
        assertTrue(interstitial.isLoaded());
        // Because loads now go unfilled, any reload after the interstitial shows leaves it
        // unloaded, so the final isLoaded check proves it was shown.
        MobileAds.loadsUnfilled = true;

        review(device);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(interstitial.isLoaded());
    }
}
