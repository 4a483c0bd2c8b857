package uk.norratra.rope.ninja;

import uk.norratra.rope.ninja.game.Ninja;

/**
 * The player's moves that several tests share. Taps land at the points where GameRenderer draws
 * its buttons.
 */
final class Runs {

    private Runs() {
    }

    /** A fresh start whose data holds one green gem boost, at the menu. */
    static Device withGreenBoost() {
        Device.reset();
        Device.data().activateBoost(0);
        return new Device().toMenu();
    }

    /** Play, then fire the cannon from the green gem slot: the flight reaches distance 100. */
    static void launchFromGreenSlot(Device device) {
        device.tap(400, 220);
        device.tap(350, 400);
    }

    /** Shoots the rope whenever it can and lets go as soon as it hooks, until the run ends. */
    static void playUntilOver(Device device) {
        for (int frame = 0; frame < 5000 && device.screen() == 2; frame++) {
            Ninja player = device.world().getPlayer();
            if (player.isRopeAttached() || (player.isFalling() && !player.getRope().isActive())) {
                device.tap(600, 200);
            }
            device.frames(1);
        }
    }

    /** Runs frames, at most the given number, until the player hooks a body. */
    static boolean hook(Device device, int frames) {
        for (int frame = 0; frame < frames && !device.world().getPlayer().isRopeAttached(); frame++) {
            if (!device.world().getPlayer().getRope().isActive()) {
                device.tap(600, 200);
            }
            device.frames(1);
        }
        return device.world().getPlayer().isRopeAttached();
    }
}
