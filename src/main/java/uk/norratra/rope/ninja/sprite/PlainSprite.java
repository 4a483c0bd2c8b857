/*
 * A movable sprite with only the base behaviour and no parts.
 */
package uk.norratra.rope.ninja.sprite;

public class PlainSprite extends BaseSprite {

    public PlainSprite(int type, int subtype, float x, float y, float size) {
        super(type, subtype, x, y, size, true);
    }

}
