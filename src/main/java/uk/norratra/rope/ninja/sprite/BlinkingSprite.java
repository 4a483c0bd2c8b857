/*
 * A one-part sprite that, after its first collision, toggles the part's state between 0 and 1 at a
 * quickening rate. Once 30 toggles are counted, it turns inactive, spawns a shard burst and marks
 * itself done. The enabled flag starts the part lit, with 5 toggles already counted and a
 * 10-update interval. Otherwise it starts dark with a 15-update interval.
 */
package uk.norratra.rope.ninja.sprite;

import uk.norratra.rope.ninja.game.GameWorld;
import uk.norratra.rope.ninja.game.Ninja;

public class BlinkingSprite extends BaseSprite {
    private boolean blinking;
    private int blinks;
    private int counter;
    private int interval;

    public BlinkingSprite(int type, int subtype, float x, float y, float size, float radius, float shieldRadius, boolean enabled) {
        super(type, subtype, x, y, size, true);
        this.parts = new SpritePart[1];
        this.parts[0] = new SpritePart(5, x, y, radius, shieldRadius, 0);
        if (enabled) {
            this.parts[0].state = 1;
            this.blinks = 5;
            this.interval = 10;
        } else {
            this.interval = 15;
        }
    }

    @Override
    public void update(GameWorld worldManager) {
        super.update(worldManager);
        // The interval drops by one per toggle down to 3, e.g. 15, 14, 13 updates for a disabled
        // start.
        if (this.blinking && this.blinks < 30) {
            this.counter++;
            if (this.counter >= this.interval) {
                this.blinks++;
                if (this.interval > 3) {
                    this.interval--;
                }
                this.counter = 0;
                if (this.parts[0].state == 0) {
                    this.parts[0].state = 1;
                } else {
                    this.parts[0].state = 0;
                }
            }
        } else if (this.blinking && this.active) {
            this.active = false;
            worldManager.spawnShardBurst(this, 5, true);
            this.done = true;
        }
    }

    @Override
    public void onCollide(Ninja ninja) {
        this.hit = true;
        this.blinking = true;
    }
}
