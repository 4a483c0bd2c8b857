package uk.norratra.rope.ninja.game2;

/**
 * A HitBox whose icon index can change, as the sound button swaps icons 4 and 5.
 */
public class RoundButton extends HitBox {

    public RoundButton(int index, float centerX, float centerY, float size) {
        super(index, centerX, centerY, size);
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
