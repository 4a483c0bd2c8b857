/*
 * Follows a run through pause and resume from the pause button, the back key and an activity
 * pause, then quits to the menu, which saves the data and builds a new world.
 */
package uk.norratra.rope.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.norratra.rope.ninja.game.GameWorld;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {

    private static boolean paused(Device device) {
        return (Boolean) Device.get(device.renderer, "paused");
    }

    @Test
    public void aLaunchedRunPausesResumesAndQuitsToTheMenu() {
        Device device = Device.launch().toMenu();
        device.tap(400, 220);
        device.frames(5);

        // (35, 445) pauses; ten frames must not move the ninja, and (400, 180) resumes.
        device.tap(35, 445);
        assertTrue(paused(device));
        float y = device.world().getPlayer().getPosY();
        device.frames(10);
        assertEquals(y, device.world().getPlayer().getPosY(), 0);
        device.tap(400, 180);
        assertFalse(paused(device));

        // Back pauses as well; after resuming, an activity pause pauses again.
        device.activity.onBackPressed();
        assertTrue(paused(device));
        device.tap(400, 180);
        device.controller.pause();
        assertTrue(paused(device));
        device.controller.resume();

        GameWorld run = device.world();
        // (400, 300) in the pause view quits to screen 0 with a new world and the data file
        // written.
        device.tap(400, 300);
        assertFalse(paused(device));
        assertEquals(0, device.screen());
        assertNotSame(run, device.world());
        assertTrue(device.activity.getFileStreamPath("data").exists());
    }
}
