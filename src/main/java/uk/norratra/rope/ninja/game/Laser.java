package uk.norratra.rope.ninja.game;

/**
 * Marks a stored top score at its x. The type is the trophy (0 to 2) shown when it is passed.
 */
public class Laser {
	protected float x;
	protected int type;

	public Laser(float theX, int theType) {
		x = theX;
		type = theType;
	}

	public float getX() {
		return x;
	}

	public int getType() {
		return type;
	}
}
