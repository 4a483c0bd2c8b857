/*
 * A non-movable sprite that, every update, shifts by orbitRadius along the fixed orbitAngle in
 * degrees and adds world-scale gravity to its y velocity. It also advances extra by extraStep and
 * is done after 601 updates. It skips super.update, so no countdown or size swing runs. Example:
 * angle 0 and radius 3 move x by 3 per update.
 */
package uk.norratra.rope.ninja.sprite;

import uk.norratra.rope.ninja.game.GameWorld;

public class OrbitingSprite extends BaseSprite {
    private float extraStep;
    private int frames;
    private float orbitAngle;
    private float orbitRadius;

    public OrbitingSprite(int type, int subtype, float x, float y, float size, float radius, float angle, float step) {
        super(type, subtype, x, y, size, false);
        this.orbitRadius = radius;
        this.orbitAngle = angle;
        this.extraStep = step;
    }

    @Override
    public void update(GameWorld worldManager) {
        float newX = (float) (this.x + (this.orbitRadius * Math.cos((this.orbitAngle * Math.PI) / 180)));
        float newY = (float) (this.y + (this.orbitRadius * Math.sin((this.orbitAngle * Math.PI) / 180)));
        this.velocity += worldManager.getWorldScale();
        this.x = newX;
        this.y = newY + this.velocity;
        this.extra += this.extraStep;
        this.frames++;
        if (this.frames > 600) {
            this.done = true;
        }
    }
}
