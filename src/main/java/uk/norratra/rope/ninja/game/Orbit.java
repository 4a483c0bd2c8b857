/*
 * Sweeps an angle from 360 down to 0 in equal steps over theFrames updates while shrinking a
 * radius from 300 by 108 in total, re-reading the anchor's position on every update. done is set
 * on the update after the angle reaches zero or below; attached and released are flags that
 * Barrage and Projectile set. With theFrames 140 each step is about 2.57 degrees and the radius
 * ends near 192.
 */
package uk.norratra.rope.ninja.game;

import uk.norratra.rope.ninja.sprite.BaseSprite;

public class Orbit {
	protected float x, y;
	protected float radius;
	protected float angle, angleStep, radiusStep;
	protected boolean done, attached, released;
	protected BaseSprite anchor;

	public Orbit(BaseSprite theAnchor, float theFrames) {
		angle = 360;
		x = theAnchor.getX();
		y = theAnchor.getY();
		anchor = theAnchor;
		angleStep = (360 / theFrames);
		radiusStep = (108 / theFrames);
		radius = 300;
	}

	public void update() {
		x = anchor.getX();
		y = anchor.getY();
		if (!done) {
			// The angle can step slightly below zero before being clamped to 0 on the following
			// update.
			if (angle > 0) {
				angle -= angleStep;
				radius -= radiusStep;
			} else {
				angle = 0;
				done = true;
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

	public float getAngle() {
		return angle;
	}

	public boolean isDone() {
		return done;
	}

	public BaseSprite getAnchor() {
		return anchor;
	}

	public boolean isAttached() {
		return attached;
	}

	public void setAttached(boolean isAttached) {
		attached = isAttached;
	}

	public boolean isReleased() {
		return released;
	}

	public void setReleased(boolean isReleased) {
		released = isReleased;
	}
}
