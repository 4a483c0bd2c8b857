/*
 * A sprite that roams inside a 200-unit square centred on its spawn point and fades in and out
 * while left alone. Each movement leg runs 60 updates in a straight line toward a random target,
 * then pauses 40 updates before the next target is picked. Since every leg joins points inside the
 * square, the sprite never leaves it. The back part faces the leg's direction: state 0 when the
 * target lies at lower x, else 1.
 */
package uk.norratra.rope.ninja.sprite;

import uk.norratra.rope.ninja.game.GameWorld;

public class WanderingSprite extends BaseSprite {
    private float areaSize;
    private float areaX;
    private float areaY;
    private int idleLimit;
    private int idleTimer;
    private int moveDuration;
    private int moveStep;
    private float moveStartX;
    private float moveStartY;
    private int pauseDuration;
    private int pauseTimer;
    private float targetX;
    private float targetY;
    private boolean fadingOut;

    public WanderingSprite(int type, int subtype, float x, float y, float size, int state, float radius, float shieldRadius) {
        super(type, subtype, x, y, size, true);
        // The state argument seeds the idle count, so the first fade-out starts after 300 minus
        // state updates.
        this.idleTimer = state;
        this.backParts = new SpritePart[1];
        this.backParts[0] = new SpritePart(4, x, y, radius, shieldRadius, 0);
        this.backParts[0].scale = 0.5f;
        this.backParts[0].offsetY = 15.0f;
        this.areaSize = 200.0f;
        this.areaX = x - (this.areaSize / 2.0f);
        this.areaY = y - (this.areaSize / 2.0f);
        this.pauseDuration = 40;
        this.moveDuration = 60;
        this.idleLimit = 300;
        this.fadingOut = true;
        resetWander();
    }

    private void resetWander() {
        this.moveStartX = this.x;
        this.moveStartY = this.y;
        this.pauseTimer = 0;
        this.moveStep = 0;
        this.targetX = (float) (this.areaX + (this.areaSize * Math.random()));
        this.targetY = (float) (this.areaY + (this.areaSize * Math.random()));
        if (this.targetX < this.x) {
            this.backParts[0].state = 0;
        } else {
            this.backParts[0].state = 1;
        }
    }

    @Override
    public void update(GameWorld worldManager) {
        super.update(worldManager);
        if (this.moveStep < this.moveDuration) {
            // moveStep runs 0 to 59, so the last position is 59/60 of the way to the target, and
            // the next leg starts from there.
            this.x = this.moveStartX + ((this.targetX - this.moveStartX) / this.moveDuration) * this.moveStep;
            this.y = this.moveStartY + ((this.targetY - this.moveStartY) / this.moveDuration) * this.moveStep;
            this.backParts[0].x = this.x;
            this.backParts[0].y = this.y;
            this.moveStep++;
        } else {
            this.pauseTimer++;
            if (this.pauseTimer >= this.pauseDuration) {
                resetWander();
            }
        }
        // When unhit and not counting down, alpha drops 0.005 per update to 0 (about 200 updates),
        // stays hidden 60 updates, then rises back to 1 and holds for 300. A hit or countdown
        // instead raises alpha 0.05 per update while it is below 1.
        if (!this.hit && !this.countingDown) {
            if (this.idleTimer < this.idleLimit) {
                this.idleTimer++;
            } else if (this.fadingOut) {
                this.alpha -= 0.005f;
                this.backParts[0].scale = this.alpha * 0.5f;
                if (this.alpha <= 0.0f) {
                    this.alpha = 0.0f;
                    this.idleTimer = 0;
                    this.idleLimit = 60;
                    this.fadingOut = false;
                }
            } else {
                this.alpha += 0.005f;
                this.backParts[0].scale = this.alpha * 0.5f;
                if (this.alpha >= 1.0f) {
                    this.alpha = 1.0f;
                    this.idleTimer = 0;
                    this.idleLimit = 300;
                    this.fadingOut = true;
                }
            }
        } else if (this.alpha < 1.0f) {
            this.alpha += 0.05f;
            this.backParts[0].scale = this.alpha * 0.5f;
        }
    }
}
