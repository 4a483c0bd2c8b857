/*
 * Checks the leaderboard button at (675, 435). Its first tap flips i().j() to true and starts no
 * activity. After a run of at least 100, a second tap opens the leaderboards screen for a result
 * carrying the best score.
 */
package uk.norratra.rope.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    @Test
    public void theButtonSignsInThenShowsTheBestScoreSubmittedAfterARun() {
        Device device = Runs.withGreenBoost();
        ShadowActivity activity = shadowOf(device.activity);
        assertFalse(device.activity.i().j());

        device.tap(675, 435);
        assertTrue(device.activity.i().j());
        assertNull(activity.getNextStartedActivityForResult());

        Runs.launchFromGreenSlot(device);
        Runs.playUntilOver(device);
        // Declines the offer, opens the present and leaves it, landing on the menu with the score
        // recorded.
        device.tap(600, 150);
        device.tap(400, 355);
        device.tap(400, 355);
        assertEquals(0, device.screen());
        int best = Device.data().getBestScore();
        assertTrue(best >= 100);

        device.tap(675, 435);
        ShadowActivity.IntentForResult leaderboard = activity.getNextStartedActivityForResult();
        assertEquals(1, leaderboard.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", leaderboard.intent.getAction());
        // The best score sits under the extra key YOUR_LEADERBOARD_ID, and the request code is 1.
        assertEquals(best, leaderboard.intent.getLongExtra("YOUR_LEADERBOARD_ID", -1));
    }
}
