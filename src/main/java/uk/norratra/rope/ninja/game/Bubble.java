/*
 * Stores a circle's id, centre and radius plus an attached flag that callers toggle; length is set
 * to 310 by the constructor.
 */
package uk.norratra.rope.ninja.game;

public class Bubble {
	protected boolean attached;
	protected float x, y;
	protected float radius;
	protected int id;
	protected float length;

	public Bubble(int theId, float theX, float theY, float theRadius) {
		id = theId;
		x = theX;
		y = theY;
		radius = theRadius;
		length = 310;
	}

	public int getId() {
		return id;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getLength() {
		return length;
	}

	public void setAttached(boolean isAttached) {
		attached = isAttached;
	}

	public boolean isAttached() {
		return attached;
	}
}
