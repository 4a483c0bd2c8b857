/*
 * Holds a background panel's horizontal position, whether it is drawn mirrored, and a height the
 * constructor fixes at 288.
 */
package uk.norratra.rope.ninja.game;

public class Backdrop {
	protected boolean flipped;
	protected float x;
	protected float height;

	public Backdrop(boolean isFlipped, float theX) {
		flipped = isFlipped;
		x = theX;
		height = 288;
	}

	public boolean isFlipped() {
		return flipped;
	}

	public float getHeight() {
		return height;
	}

	public float getX() {
		return x;
	}
}
