/*
 * Alternates idle waits with playing a phase counter: when the cooldown reaches zero the counter
 * advances every update until it reports finished, then it is reset and a 180-update wait
 * restarts.
 */
package uk.norratra.rope.ninja.game;

import uk.norratra.rope.ninja.game2.LoopCounter;

public class Target {
	protected float x, y;
	protected float radius;
	protected int cooldown;
	protected LoopCounter phase;

	public Target(float theX, float theY, float theRadius, int theDelay) {
		phase = new LoopCounter(2, 10, false);
		x = theX;
		y = theY;
		radius = theRadius;
		// The first wait is 180 plus the delay; every later wait is exactly 180 updates.
		cooldown = 180 + theDelay;
	}

	public void update() {
		if (cooldown > 0) {
			cooldown--;
		} else {
			phase.advance();
			if (phase.isFinished()) {
				phase.reset();
				cooldown = 180;
			}
		}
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

	public int getPhase() {
		return phase.getFrame();
	}
}
