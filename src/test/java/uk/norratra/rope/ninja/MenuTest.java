/*
 * Checks the menu on a fresh launch. The sound button toggles the stored music flag, the playback
 * and its icon between 4 and 5 together. The shop opens screen 1 and its back button returns to 0.
 * The free present starts just under three hours and gives nothing when tapped early.
 */
package uk.norratra.rope.ninja;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.norratra.rope.ninja.game2.HitBox;
import uk.norratra.rope.ninja.game2.PlayerData;
import uk.norratra.rope.ninja.game2.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Reads SoundManager's private music player by reflection so the test can see whether it
     * plays.
     */
    private static MediaPlayer music() {
        return (MediaPlayer) Device.get(SoundManager.getInstance(), "musicPlayer");
    }

    @Test
    public void theSoundButtonTurnsTheMusicOffAndOnAndTheShopButtonOpensTheShop() {
        Device device = Device.launch().toMenu();
        HitBox sound = (HitBox) Device.get(device.renderer, "soundButton");
        assertTrue(music().isPlaying());

        // (755, 435) is the sound button; each tap flips the icon, the stored flag and the
        // playback.
        device.tap(755, 435);
        assertEquals(5, sound.getIndex());
        assertFalse(Device.data().isMusicEnabled());
        assertFalse(music().isPlaying());

        device.tap(755, 435);
        assertEquals(4, sound.getIndex());
        assertTrue(Device.data().isMusicEnabled());
        assertTrue(music().isPlaying());

        device.tap(595, 435);
        assertEquals(1, device.screen());
        device.tap(590, 80);
        assertEquals(0, device.screen());
    }

    @Test
    public void theFreePresentCountsDownAndAnEarlyTapGivesNothing() {
        Device device = Device.launch().toMenu();
        PlayerData data = Device.data();
        List<Object> events = new ArrayList<>();
        device.renderer.getTracker().addObserver((source, event) -> events.add(event));

        // A new player waits 2 h 59 min, so the present is not expired yet.
        assertFalse(data.isExpired());
        assertEquals(2, data.getHoursRemaining());
        assertEquals(59, data.getMinutesRemaining());
        // Tapping the present at (100, 380) this early must leave the screen, coins, boosts and
        // events unchanged and keep the timer at 2 hours.
        device.tap(100, 380);

        assertEquals(0, device.screen());
        assertEquals(0, data.getCoins());
        assertArrayEquals(new int[3], data.getActiveBoosts());
        assertTrue(events.isEmpty());
        assertEquals(2, data.getHoursRemaining());
    }
}
