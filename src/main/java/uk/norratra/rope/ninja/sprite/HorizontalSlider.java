/*
 * Slides x back and forth between x minus and plus half the width at 2.5 units per update,
 * starting rightward. The part is built before x is moved, so it stays centred on the spawn point.
 * startPosition is a percentage of the width from the left bound: x 500, width 200 and 25 give
 * bounds 400 to 600 and a start x of 450.
 */
package uk.norratra.rope.ninja.sprite;

import uk.norratra.rope.ninja.game.GameWorld;
import uk.norratra.rope.ninja.game.Ninja;

public class HorizontalSlider extends BaseSprite {
    private float leftBound;
    private float rightBound;
    private float slideSpeed = 2.5f;

    public HorizontalSlider(int type, int subtype, float x, float y, float size, float width, float startPosition) {
        super(type, subtype, x, y, size, true);
        this.leftBound = x - width / 2.0f;
        this.rightBound = x + width / 2.0f;
        this.parts = new SpritePart[1];
        this.parts[0] = new SpritePart(3, x, this.y, width, width / 8.0f, 0);
        this.x = this.leftBound + (startPosition * width * 0.01f);
    }

    @Override
    public void update(GameWorld worldManager) {
        super.update(worldManager);
        this.x += this.slideSpeed;
        // Direction flips on reaching or passing a bound while heading out, so x can overshoot a
        // bound by up to 2.5.
        if ((this.x <= this.leftBound && this.slideSpeed < 0) || (this.x >= this.rightBound && this.slideSpeed > 0)) {
            this.slideSpeed *= -1.0f;
        }
    }

    @Override
    public void onCollide(Ninja ninja) {
        this.hit = true;
    }
}
