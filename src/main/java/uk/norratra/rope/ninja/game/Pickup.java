package uk.norratra.rope.ninja.game;

/**
 * A background cloud. It drifts by its speed on every update; negative speeds move it left.
 */
public class Pickup {
	protected int spriteIndex;
	protected float x, y;
	protected float radius;
	protected float speed;

	public Pickup(int theSpriteIndex, float theX, float theY, float theRadius, float theSpeed) {
		spriteIndex = theSpriteIndex;
		x = theX;
		y = theY;
		radius = theRadius;
		speed = theSpeed;
	}

	public void update() {
		x += speed;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * The culling extent, the same as the draw size.
	 */
	public float getWidth() {
		return radius;
	}

	public int getSpriteIndex() {
		return spriteIndex;
	}
}
