package uk.norratra.rope.ninja.game;

public class Backdrop {
	protected boolean visible;
	protected float x;
	protected float height;

	public Backdrop(boolean isVisible, float theX) {
		visible = isVisible;
		x = theX;
		// Height is always 288 here; the constructor takes no height, so every backdrop starts the
		// same.
		height = 288;
	}

	public boolean isVisible() {
		return visible;
	}

	public float getHeight() {
		return height;
	}

	public float getX() {
		return x;
	}
}
