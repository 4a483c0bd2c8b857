/*
 * A one-part sprite whose part turns between angle 0 and 180 depending on the player's distance,
 * losing activity and anchoring while turned away. Distance is only checked when the part rests at
 * 0 or 180, and once a turn starts it finishes in that direction. Turning toward 180 begins at
 * once and takes 145 updates at 1.25 degrees each, the last one clamping 181.25 to 180. Turning
 * back first waits 60 updates.
 */
package uk.norratra.rope.ninja.sprite;

import uk.norratra.rope.ninja.game.GameWorld;

public class ChasingSprite extends BaseSprite {
    private boolean playerNear;
    private float turnSpeed = 1.25f;
    private boolean turning;
    private int waitFrames;

    public ChasingSprite(int type, int subtype, float x, float y, float size, float radius, float shieldRadius, boolean random) {
        super(type, subtype, x, y, size, true);
        this.parts = new SpritePart[1];
        this.parts[0] = new SpritePart(6, x, y, radius, shieldRadius, 0);
    }

    @Override
    public void update(GameWorld worldManager) {
        super.update(worldManager);
        if (!this.turning) {
            float posX = worldManager.getPlayer().getPosX();
            float posY = worldManager.getPlayer().getPosY();
            // A player under 550 units away counts as near. The angle test below starts a turn
            // only when the part rests at the end that no longer matches.
            this.playerNear = Math.hypot(posX - this.x, posY - this.y) < 550.0d;
            float angle = this.parts[0].angle;
            if ((this.playerNear && angle == 0.0f) || (!this.playerNear && angle == 180.0f)) {
                this.turning = true;
            }
        }
        if (this.turning) {
            if (this.playerNear) {
                if (this.parts[0].state == 0) {
                    this.parts[0].state = 1;
                }
                this.parts[0].angle += this.turnSpeed;
                if (this.parts[0].angle > 180.0f) {
                    this.parts[0].angle = 180.0f;
                    this.active = false;
                    this.anchored = false;
                    this.turning = false;
                }
            } else if (this.waitFrames < 60) {
                this.waitFrames++;
            } else {
                if (this.parts[0].state == 1) {
                    this.parts[0].state = 0;
                }
                this.parts[0].angle -= this.turnSpeed;
                if (this.parts[0].angle < 0.0f) {
                    this.parts[0].angle = 0.0f;
                    this.active = true;
                    this.anchored = true;
                    this.turning = false;
                    this.waitFrames = 0;
                }
            }
        }
    }

    @Override
    public int getSubtype() {
        // While inactive, subtype 5 is reported in place of the stored one.
        return !this.active ? 5 : this.subtype;
    }

    @Override
    public float getHeight() {
        return this.y - 40.0f;
    }
}
