/*
 * Once started, turns an arm one degree per update up to targetAngle, then waits 20 updates and
 * sets finished. The tip sits half the length from the pivot, with angle 0 pointing toward smaller
 * y. released is only stored for callers; update does not read it.
 */
package uk.norratra.rope.ninja.game;

public class Swing {
	protected float pivotX, pivotY;
	protected float length;
	protected float angle, targetAngle;
	protected boolean active, released, finished;
	protected int countdown;

	public Swing(float theX, float theY, float theLength) {
		countdown = 20;
		pivotX = theX;
		pivotY = theY;
		length = theLength;
	}

	public void update() {
		if (active && !finished) {
			// angle starts at 0, so direction 3 (target 0) goes straight to the 20-update wait,
			// while any other direction takes 45 turning updates first.
			if (angle < targetAngle) {
				angle++;
				if (angle >= targetAngle) {
					angle = targetAngle;
				}
			} else {
				if (countdown > 0) {
					countdown--;
					if (countdown == 0) {
						finished = true;
					}
				}
			}
		}
	}

	public float getTipX() {
		return (float) (pivotX + ((length * 0.5) * Math.cos((angle - 90) * Math.PI / 180.0)));
	}

	public float getTipY() {
		return (float) (pivotY + ((length * 0.5) * Math.sin((angle - 90) * Math.PI / 180.0)));
	}

	public float getPivotX() {
		return pivotX;
	}

	public float getPivotY() {
		return pivotY;
	}

	public float getLength() {
		return length;
	}

	public float getAngle() {
		return angle;
	}

	public void start(int toDirection) {
		if (toDirection == 3) {
			targetAngle = 0;
		} else {
			targetAngle = 45;
		}
		active = true;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isReleased() {
		return released;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setReleased(boolean isReleased) {
		released = isReleased;
	}
}
