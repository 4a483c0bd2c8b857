/*
 * After its first collision, the sprite sinks 2 units per update and shrinks its part by 0.0065
 * scale per update. Once the scale is no longer positive, about 154 updates later, world-scale
 * gravity builds a velocity that adds on top of the 2-unit step.
 */
package uk.norratra.rope.ninja.sprite;

import uk.norratra.rope.ninja.game.GameWorld;
import uk.norratra.rope.ninja.game.Ninja;

public class FallingSprite extends BaseSprite {
    private boolean falling;
    private boolean landed;

    public FallingSprite(int type, int subtype, float x, float y, float size, int part, float partSize) {
        super(type, subtype, x, y, size, true);
        this.parts = new SpritePart[1];
        this.parts[0] = new SpritePart(0, x, y, partSize, partSize, 0);
        // The part's state comes from the constructor's part argument.
        this.parts[0].state = part;
    }

    @Override
    public void update(GameWorld worldManager) {
        super.update(worldManager);
        if (this.falling) {
            this.y += 2;
            this.parts[0].y = this.y;
            if (this.parts[0].scale > 0.0f) {
                this.parts[0].scale -= 0.0065f;
            } else {
                this.landed = true;
            }
            if (this.landed) {
                this.velocity += worldManager.getWorldScale();
                this.y += this.velocity;
            }
        }
    }

    @Override
    public void onCollide(Ninja ninja) {
        this.hit = true;
        this.falling = true;
    }
}
