package uk.norratra.rope.ninja.game2;

public class CircleButton {

    protected float centerX, centerY;
    protected float radius;

    public CircleButton(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * The unit quad is drawn scaled by radius, so the drawn circle reaches radius / 2 from the
     * centre. Points on that edge are accepted.
     */
    public boolean containsPoint(float x, float y) {
        return Math.hypot(x - centerX, y - centerY) <= radius / 2;
    }
}
