package uk.norratra.rope.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void introLeadsToMenuAndPlayStartsARun() {
        Device device = Device.launch();
        device.frames(5);
        assertFalse(device.world().getPlayer().isFalling());
        device.toMenu();
        assertTrue((Boolean) Device.get(device.renderer, "readyToPlay"));
        assertEquals(0, device.screen());

        device.tap(400, 220);

        assertEquals(2, device.screen());
        assertTrue(device.world().getHud().isActive());
    }
}
