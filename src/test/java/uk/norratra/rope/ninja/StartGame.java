package uk.norratra.rope.ninja;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.norratra.rope.ninja.game2.AdManager;
import uk.norratra.rope.ninja.game2.PlayerData;

/**
 * Starts the game as Android's launcher does and plays a short run, doing the host's part only:
 * frames, taps and the media player. Run it with: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void play() {
        Device device = Device.launch();
        List<Object> events = new ArrayList<>();
        Observer listener = (source, event) -> events.add(event);
        device.renderer.getTracker().addObserver(listener);
        AdManager.getInstance().getEventNotifier().addObserver(listener);

        device.toMenu();
        device.tap(400, 220);
        for (int frame = 1; frame <= 3000 && device.screen() == 2; frame++) {
            if (frame % 45 == 0) {
                device.tap(600, 240);
            }
            device.frames(1);
        }

        PlayerData data = Device.data();
        System.out.println("screen " + device.screen() + ", distance " + device.world().getReachedDistance());
        System.out.println("events received: " + events);
        System.out.println("coins " + data.getCoins() + ", top scores " + Arrays.toString(data.getTopScores()));
    }
}
