/*
 * A non-movable sprite that ignores its first two updates. After that, each update lowers alpha by
 * fadeStep and raises extra by extraStep, and the sprite is done once alpha reaches 0. With
 * fadeStep 0.25 it is done on the sixth update.
 */
package uk.norratra.rope.ninja.sprite;

import uk.norratra.rope.ninja.game.GameWorld;

public class TimedSprite extends BaseSprite {
    private float extraStep;
    private float fadeStep;
    private float wait;

    public TimedSprite(int type, int subtype, float x, float y, float size, float fadeStep, float extra, float extraStep) {
        super(type, subtype, x, y, size, false);
        this.extra = extra;
        this.extraStep = extraStep;
        this.fadeStep = fadeStep;
    }

    @Override
    public void update(GameWorld worldManager) {
        if (this.wait < 2.0f) {
            this.wait++;
            return;
        }
        this.alpha -= this.fadeStep;
        this.extra += this.extraStep;
        if (this.alpha <= 0.0f) {
            this.done = true;
        }
    }
}
