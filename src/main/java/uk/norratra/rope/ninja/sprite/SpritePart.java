/*
 * One drawable piece of a sprite: a kind, position, size, angle, state and a scale starting at 1.
 * Its fields are protected, so sprites in this package write them directly. getX and getY add the
 * offsets, so WanderingSprite's offsetY of 15 makes its part report y plus 15.
 */
package uk.norratra.rope.ninja.sprite;

public class SpritePart {
    protected int kind;
    protected float offsetX;
    protected float offsetY;
    protected float scale = 1.0f;
    protected int state;
    protected float x;
    protected float y;
    protected float width;
    protected float height;
    protected float angle;

    public SpritePart(int kind, float x, float y, float width, float height, float angle) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.angle = angle;
    }

    public int getKind() {
        return kind;
    }

    public int getState() {
        return state;
    }

    public float getX() {
        return x + offsetX;
    }

    public float getY() {
        return y + offsetY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getAngle() {
        return angle;
    }

    public float getScale() {
        return scale;
    }
}
