/*
 * Once collided, the part switches to state 1 and the sprite launches. fallSpeed grows 0.08 per
 * update, and y decreases by it while scaleProgress climbs 0.0065 per update to 1, about 154
 * updates. Then the sprite turns inactive and unanchored, world-scale gravity is added to y, and
 * it is done 601 updates later. The part's y keeps decreasing by fallSpeed throughout.
 */
package uk.norratra.rope.ninja.sprite;

import uk.norratra.rope.ninja.game.GameWorld;
import uk.norratra.rope.ninja.game.Ninja;

public class Projectile extends BaseSprite {
    private int age;
    private float fallSpeed;
    private boolean launched;

    public Projectile(int type, int subtype, float x, float y, float size, float width, float height) {
        super(type, subtype, x, y, size, true);
        this.parts = new SpritePart[1];
        // The part starts offset from y by 0.174 times its height.
        this.parts[0] = new SpritePart(1, x, (0.174f * height) + y, width, height, 0);
    }

    @Override
    public void update(GameWorld worldManager) {
        super.update(worldManager);
        if (this.launched) {
            this.fallSpeed += 0.08f;
            if (this.scaleProgress < 1.0f) {
                this.scaleProgress += 0.0065f;
                this.y -= this.fallSpeed;
            } else if (this.active) {
                this.active = false;
                this.anchored = false;
            }
            if (!this.active) {
                this.velocity += worldManager.getWorldScale();
                this.y += this.velocity;
                this.age++;
                if (this.age > 600) {
                    this.done = true;
                }
            }
            this.parts[0].y -= this.fallSpeed;
        }
    }

    @Override
    public void onCollide(Ninja ninja) {
        this.hit = true;
        this.launched = true;
        this.parts[0].state = 1;
    }
}
