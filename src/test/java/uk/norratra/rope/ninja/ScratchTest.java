package uk.norratra.rope.ninja;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import uk.norratra.rope.ninja.game.*;
import uk.norratra.rope.ninja.game2.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void run() {
        long t0 = System.currentTimeMillis();
        Device.launch().activity.finish();
        DataHolder.getInstance().getPlayerData().activateBoost(0);
        Device d = new Device();
        d.toMenu();
        long t1 = System.currentTimeMillis();
        System.out.println("menu in " + (t1 - t0));
        d.tap(400, 220);
        d.tap(350, 400);
        for (int f = 0; f < 3000; f++) {
            Ninja p = d.world().getPlayer();
            if (f % 20 == 0) System.out.println(f + " screen=" + d.screen() + " x=" + (int)p.getPosX() + " y=" + (int)p.getPosY() + " thrown=" + p.isThrown() + " falling=" + p.isFalling() + " hooked=" + p.isRopeAttached() + " ropeActive=" + p.getRope().isActive() + " dist=" + d.world().getReachedDistance() + " shots=" + d.world().getShots().size() + " towers=" + d.world().getTowers().size() + " flyers=" + d.world().getFlyers().size() + " over=" + d.world().isGameOver());
            if (!p.isThrown() && !p.isRopeAttached() && p.isFalling() && !p.getRope().isActive()) d.tap(600, 200);
            else if (p.isRopeAttached()) d.tap(600,200);
            d.frames(1);
            if (d.screen() != 2) { System.out.println("screen " + d.screen() + " at " + f); break; }
        }
        System.out.println("took " + (System.currentTimeMillis() - t1));
    }
}
