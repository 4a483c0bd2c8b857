/*
 * Moves the piece toward negative y by riseSpeed every update; after 30 ticks its alpha drops by
 * 0.05 per tick.
 */
package uk.norratra.rope.ninja.game;

public class Debris {
	
	protected int age;
	protected float y;
	protected float alpha;
	protected float riseSpeed;

	public void update() {
		y -= riseSpeed;
		if(age < 30) {
			age++;
		}
		else {
			alpha -= 0.05f;
		}
	}

	public float getAlpha() {
		return alpha;
	}
}
