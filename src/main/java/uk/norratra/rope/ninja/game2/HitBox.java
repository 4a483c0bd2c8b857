/*
 * Square hit area around a center point, tested with a margin smaller than its nominal size.
 */
package uk.norratra.rope.ninja.game2;

public class HitBox {

    protected int index;
    protected float centerX, centerY;
    protected float size;

    public HitBox(int index, float centerX, float centerY, float size) {
        this.index = index;
        this.centerX = centerX;
        this.centerY = centerY;
        this.size = size;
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

    public float getSize() {
        return size;
    }

    /**
     * Accepts points within 0.4*size of the center on both axes, a square 80% as wide as size. For
     * example, center (0,0) with size 10 accepts x and y in [-4, 4], edges included.
     */
    public boolean containsPoint(float x, float y) {
        if (y >= centerY - 0.4 * size && y <= centerY + 0.4 * size) {
            if (x >= centerX - 0.4 * size && x <= centerX + 0.4 * size) {
                return true;
            }
        }
        return false;
    }
}
