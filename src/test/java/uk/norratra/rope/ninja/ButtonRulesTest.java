/*
 * Pins the tap area of each button shape at its edges.
 */
package uk.norratra.rope.ninja;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import uk.norratra.rope.ninja.game2.CircleButton;
import uk.norratra.rope.ninja.game2.RectButton;
import uk.norratra.rope.ninja.game2.RoundButton;

public class ButtonRulesTest {

    @Test
    public void aTapAtTheDrawnCentreHitsAndOneJustOutsideMisses() {
        // The round button must accept an offset of 32 on both axes at once, corner included, but
        // not 33 on either axis.
        RoundButton shop = new RoundButton(2, 595, 435, 80);
        assertTrue(shop.containsPoint(595, 435));
        assertTrue(shop.containsPoint(627, 467));
        assertFalse(shop.containsPoint(628, 435));
        assertFalse(shop.containsPoint(595, 402));

        // 220 by 110 at (400, 220) spans x 290..510 and y 165..275, so 289 and 276 miss.
        RectButton play = new RectButton(0, 400, 220, 220, 110);
        assertTrue(play.containsPoint(400, 220));
        assertTrue(play.containsPoint(290, 165));
        assertTrue(play.containsPoint(510, 275));
        assertFalse(play.containsPoint(289, 220));
        assertFalse(play.containsPoint(400, 276));

        // Radius 50 reaches 25 from the centre: 25 along x hits, 26 misses, and (18, 18) off lies
        // about 25.46 away and misses.
        CircleButton back = new CircleButton(30, 450, 50);
        assertTrue(back.containsPoint(30, 450));
        assertTrue(back.containsPoint(55, 450));
        assertFalse(back.containsPoint(56, 450));
        assertFalse(back.containsPoint(48, 468));
    }
}
