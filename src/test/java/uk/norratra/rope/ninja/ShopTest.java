/*
 * Robolectric tests of the shop, opened from the menu at (595, 435). One test pages through the
 * ball skins, refuses a purchase that is one coin short, buys and selects ball 1, checks the speed
 * and acceleration it gives the player, and then reselects ball 0. The other buys a gem pack and
 * fires the cannon from its slot, which uses up the boost. Both tests read private renderer and
 * player fields through Device.get.
 */
package uk.norratra.rope.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.norratra.rope.ninja.game.Ninja;
import uk.norratra.rope.ninja.game2.PlayerData;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * These are the x positions of the shop's next, previous and action buttons, which shop() taps
     * at y 425.
     */
    private static final float NEXT = 610;
    private static final float PREV = 190;
    private static final float ACTION = 400;

    private static void shop(Device device, float x) {
        device.tap(x, 425);
    }

    @Test
    public void skinsAreBrowsedBoughtWithEnoughCoinsAndSelected() {
        Device device = Device.launch().toMenu();
        PlayerData data = Device.data();
        device.tap(595, 435);
        shop(device, ACTION);
        assertEquals(1, Device.get(device.renderer, "shopPage"));

        // PREV from ball 0 wraps round to ball 7, and two NEXT taps then go 7, 0, 1.
        shop(device, PREV);
        assertEquals(7, Device.get(device.renderer, "selectedBall"));
        shop(device, NEXT);
        shop(device, NEXT);
        assertEquals(1, Device.get(device.renderer, "selectedBall"));

        // Ball 1 costs 500: refused with 499 coins, bought with 500.
        data.addCoins(499);
        shop(device, ACTION);
        assertFalse(data.getOwnedBalls()[1]);
        assertEquals(499, data.getCoins());
        assertEquals(1, device.screen());

        data.addCoins(1);
        shop(device, ACTION);
        assertTrue(data.getOwnedBalls()[1]);
        assertEquals(0, data.getCoins());
        assertEquals(1, data.getSelectedIndex());
        // A paid purchase also selects the ball and moves to screen 0, while the refused one
        // stayed on screen 1.
        assertEquals(0, device.screen());
        Ninja player = device.world().getPlayer();
        assertEquals(1, player.getBallIndex());
        // Ball 1 has speed level 3 and weight (jump) level 2.
        assertEquals(22f * (0.925f + 3 * 0.0375f), (Float) Device.get(player, "speedLimit"), 0.0001f);
        // Worked: (1.16 − 0.16) × 0.4 = 0.4.
        assertEquals((1.16f - 2 * 0.08f) * 0.4f, (Float) Device.get(player, "acceleration"), 0.0001f);

        // The shop is reopened and ball 0 chosen with no coins spent; selecting it leaves the
        // device on screen 1.
        device.tap(595, 435);
        shop(device, ACTION);
        shop(device, PREV);
        shop(device, ACTION);
        assertEquals(0, data.getSelectedIndex());
        assertEquals(1, device.screen());
        assertEquals(0, device.world().getPlayer().getBallIndex());
    }

    @Test
    public void aGemPackBoughtWithCoinsFiresTheCannonFromItsSlot() {
        Device device = Device.launch().toMenu();
        PlayerData data = Device.data();
        data.addCoins(60);
        device.tap(595, 435);
        // NEXT before ACTION opens page 2, the gem packs.
        shop(device, NEXT);
        shop(device, ACTION);
        assertEquals(2, Device.get(device.renderer, "shopPage"));

        // The second pack is refused with 60 coins, so the boosts and the coins stay as they were.
        shop(device, NEXT);
        shop(device, ACTION);
        assertEquals(0, data.getActiveBoosts()[1]);
        assertEquals(60, data.getCoins());

        // The first pack costs 50 coins (60 goes to 10) and adds one boost to slot 0.
        shop(device, PREV);
        shop(device, ACTION);
        assertEquals(1, data.getActiveBoosts()[0]);
        assertEquals(10, data.getCoins());

        // The tap at (590, 80) leaves the shop and the tap at (400, 220) starts play, which is
        // screen 2.
        device.tap(590, 80);
        device.tap(400, 220);
        assertEquals(2, device.screen());
        assertFalse(device.world().getCannon().isActive());
        // Tapping the green slot fires the cannon, spends the boost and leaves the player's stage
        // at 0.
        device.tap(350, 400);
        assertTrue(device.world().getCannon().isActive());
        assertEquals(0, data.getActiveBoosts()[0]);
        assertEquals(0, Device.get(device.world().getPlayer(), "stage"));
    }
}
