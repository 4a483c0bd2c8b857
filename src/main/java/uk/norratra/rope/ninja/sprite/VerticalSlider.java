/*
 * Slides y between y minus and plus half the height at 2.5 units per update, starting with
 * increasing y and flipping only when heading out past a bound. The part stays at the spawn point
 * and is height/12 wide. startPosition is a percentage of the height from minY, and getHeight
 * reports minY.
 */
package uk.norratra.rope.ninja.sprite;

import uk.norratra.rope.ninja.game.GameWorld;
import uk.norratra.rope.ninja.game.Ninja;

public class VerticalSlider extends BaseSprite {
    private float maxY;
    private float minY;
    private float slideSpeed = 2.5f;

    public VerticalSlider(int type, int subtype, float x, float y, float size, float height, float startPosition) {
        super(type, subtype, x, y, size, true);
        this.minY = y - height / 2.0f;
        this.maxY = y + height / 2.0f;
        this.parts = new SpritePart[1];
        this.parts[0] = new SpritePart(2, x, this.y, height / 12.0f, height, 0);
        this.y = this.minY + (startPosition * height * 0.01f);
    }

    @Override
    public void update(GameWorld worldManager) {
        super.update(worldManager);
        this.y += this.slideSpeed;
        if ((this.y <= this.minY && this.slideSpeed < 0) || (this.y >= this.maxY && this.slideSpeed > 0)) {
            this.slideSpeed *= -1.0f;
        }
    }

    @Override
    public float getHeight() {
        return this.minY;
    }

    @Override
    public void onCollide(Ninja ninja) {
        this.hit = true;
    }
}
