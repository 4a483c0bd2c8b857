package uk.norratra.rope.ninja.sprite;

import uk.norratra.rope.ninja.game.GameWorld;

/**
 * Never calls super.update, so setMoving and startCountdown have no effect on this sprite.
 */
public class OrbitingSprite extends BaseSprite {
    private float extraStep;
    private int frames;
    private float orbitAngle;
    private float orbitRadius;

    public OrbitingSprite(int type, int subtype, float x, float y, float speedY, float radius, float angle, float step) {
        super(type, subtype, x, y, speedY, false);
        this.orbitRadius = radius;
        this.orbitAngle = angle;
        this.extraStep = step;
    }

    @Override
    public void update(GameWorld worldManager) {
        double d = this.x;
        double d2 = (double) this.orbitRadius;
        double d3 = (double) this.orbitAngle;
        Double.isNaN(d3);
        double cos = Math.cos((d3 * 3.141592653589793d) / 180.0d);
        Double.isNaN(d2);
        Double.isNaN(d);
        float f = (float) (d + (d2 * cos));
        double d4 = (double) this.y;
        double d5 = (double) this.orbitRadius;
        double d6 = (double) this.orbitAngle;
        Double.isNaN(d6);
        double sin = Math.sin((d6 * 3.141592653589793d) / 180.0d);
        Double.isNaN(d5);
        Double.isNaN(d4);
        float f2 = (float) (d4 + (d5 * sin));
        // y also carries a fall velocity that gains the world scale every update.
        this.velocity += worldManager.getWorldScale();
        this.x = f;
        this.y = f2 + this.velocity;
        this.extra += this.extraStep;
        this.frames++;
        // Finishes after 600 updates wherever it is.
        if (this.frames > 600) {
            this.done = true;
        }
    }
}
