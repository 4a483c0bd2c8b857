/*
 * A rope that Spawner aims at a sprite: until its own Orbit finishes it is not attached, and
 * Spawner pins it to the spawner each update. Once attached it turns toward the anchor and moves
 * forward, freeing the anchor and setting finished when it comes within radius / 2. Speed ramps
 * from 0 by 0.2 per update up to about 25 (125 updates) even before attaching, so the rope flies
 * out at the speed reached by then.
 */
package uk.norratra.rope.ninja.game;

import uk.norratra.rope.ninja.sprite.BaseSprite;

public class Rope {
	protected float x, y;
	protected float radius;
	protected float acceleration, maxSpeed, speed;
	protected float angle;
	protected boolean attached, finished;
	protected BaseSprite anchor;
	protected Orbit orbit;

	public Rope(float theX, float theY, float theRadius, BaseSprite theAnchor, float theFrames) {
		acceleration = 2;
		maxSpeed = 25;
		angle = 90;
		x = theX;
		y = theY;
		radius = theRadius;
		anchor = theAnchor;
		orbit = new Orbit(theAnchor, theFrames);
	}

	public void update(GameWorld world) {
		if (attached) {
			float targetX = anchor.getX();
			float targetY = anchor.getY();
			// Angle 0 points toward smaller y and 90 toward larger x, the same convention as the
			// angle - 90 used for movement.
			float targetAngle = (float) Math.toDegrees(Math.atan2(targetX - x, y - targetY));
			if (targetAngle < 0) {
				targetAngle += 360;
			}
			if (targetAngle > 360) {
				targetAngle -= 360;
			}
			if (angle < 0) {
				angle += 360;
			}
			if (angle > 360) {
				angle -= 360;
			}
			// The turn rate starts at 2 and grows by 0.01 per update, so a rope that circles its
			// target eventually turns fast enough to close in.
			acceleration += 0.01f;
			// Snaps to the target when the gap fits in one turn step; otherwise it turns the
			// shorter way round, crossing 0 or 360 when the gap is 180 or more.
			if (Math.abs(angle - targetAngle) <= acceleration) {
				angle = targetAngle;
			}
			if (angle != targetAngle) {
				if (angle < targetAngle) {
					if (Math.abs(angle - targetAngle) < 180) {
						angle += acceleration;
					} else {
						angle -= acceleration;
					}
				} else {
					if (Math.abs(angle - targetAngle) < 180) {
						angle -= acceleration;
					} else {
						angle += acceleration;
					}
				}
			}
			x = (float) (x + (speed * Math.cos((angle - 90) * Math.PI / 180.0)));
			y = (float) (y + (speed * Math.sin((angle - 90) * Math.PI / 180.0)));
			if (Math.hypot(x - targetX, y - targetY) < radius / 2) {
				anchor.startCountdown();
				anchor.setLocked(false);
				world.spawnShardBurst(anchor, 5, true);
				finished = true;
			}
		}
		// attached is set after steering, so the rope first moves on the update after its orbit
		// reports done.
		orbit.update();
		if (!attached && orbit.isDone()) {
			attached = true;
		}
		if (speed < maxSpeed) {
			speed += 0.2f;
		}
	}

	public float getX() {
		return x;
	}

	public void setX(float newX) {
		x = newX;
	}

	public float getY() {
		return y;
	}

	public void setY(float newY) {
		y = newY;
	}

	public float getRadius() {
		return radius;
	}

	public float getAngle() {
		return angle;
	}

	public boolean isAttached() {
		return attached;
	}

	public boolean isFinished() {
		return finished;
	}

	public int getAttachedState() {
		if (attached) {
			return 1;
		}
		return 0;
	}

	public Orbit getOrbit() {
		return orbit;
	}
}
