/*
 * Holds an axis-aligned button by its centre and full size, plus an index, and tests taps against
 * that rectangle.
 */
package uk.norratra.rope.ninja.game2;

public class RectButton {

    protected int index;
    protected float centerX, centerY;
    /**
     * These are full extents, not half-sizes, so each edge lies half of the value away from the
     * centre.
     */
    protected float width, height;

    public RectButton(int index, float centerX, float centerY, float width, float height) {
        this.index = index;
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
    }

    public int getIndex() {
        return index;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Accepts the drawn rectangle, centred on the button, edges included. For example, 120 by 60
     * at (100, 380) accepts x in 40..160 and y in 350..410.
     */
    public boolean containsPoint(float x, float y) {
        // The halves use float division, so an odd size such as 111 keeps its 55.5 edge; a NaN
        // coordinate fails every comparison and misses.
        if (y >= centerY - height / 2 && y <= centerY + height / 2) {
            if (x >= centerX - width / 2 && x <= centerX + width / 2) {
                return true;
            }
        }
        return false;
    }
}
