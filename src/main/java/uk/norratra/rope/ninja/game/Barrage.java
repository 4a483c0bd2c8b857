/*
 * Runs a cannon that drifts after the sprite the player's rope holds, gathers nearby shots into a
 * queue, pins each in an Orbit and then fires a homing Projectile at it. update drives the cycle:
 * while running it either leaves or calls fire, picks an anchor and eases toward it. Projectiles
 * and hooks advance on every update even when not running, so shots in flight still resolve. start
 * must be called before anything moves, and a hook is removed only after its Projectile marks it
 * released.
 */
package uk.norratra.rope.ninja.game;

import java.util.ArrayList;
import java.util.Iterator;
import uk.norratra.rope.ninja.sprite.BaseSprite;

public class Barrage {
	protected float y, x, endX;
	protected float width, angle;
	/**
	 * timer is the speed used while leaving; count and shotTimer build up by shotStep toward 180
	 * and 45 to pace gathering and loading.
	 */
	protected float timer, count, shotTimer, shotStep;
	protected float shotGap;
	protected boolean finished;
	private boolean running;
	protected BaseSprite anchor;
	protected ArrayList<Projectile> projectiles;
	protected ArrayList<Orbit> hooks;
	protected ArrayList<BaseSprite> queue;

	public Barrage() {
		angle = 60;
		projectiles = new ArrayList<Projectile>();
		hooks = new ArrayList<Orbit>();
		queue = new ArrayList<BaseSprite>();
		x = -2000;
		width = 700;
	}

	public void update(GameWorld world) {
		if (running) {
			// Once finished it leaves: it speeds up by 0.1 per update, moving down at half speed
			// and left at full speed. It stops running when y passes 2000.
			if (finished) {
				timer += 0.1f;
				y += (timer / 2);
				x -= timer;
				if (y > 2000) {
					running = false;
				}
			} else {
				// It finishes only once past endX with the queue empty, so queued sprites are
				// loaded before it leaves.
				if (x > endX && queue.size() == 0) {
					finished = true;
				} else {
					fire(world);
					// The first hooked sprite takes priority as anchor; otherwise it follows
					// whatever the player's rope holds, and keeps the old anchor when the rope
					// holds nothing.
					if (hooks.size() > 0) {
						anchor = hooks.get(0).getAnchor();
					} else {
						BaseSprite sprite = world.getPlayer().getRope().getAttachedBody();
						if (sprite != null && sprite != anchor) {
							anchor = sprite;
						}
					}
					if (anchor != null) {
						float newX = anchor.getX();
						float newY = anchor.getY();
						// Eases 2% of the gap per update horizontally and 1% vertically toward
						// anchor x - 600, y + 400, then is clamped to at most 1500 behind the
						// player.
						x += (newX - 600 - x) * 0.02f;
						y += (newY + 400 - y) * 0.01f;
						float min = world.getPlayer().getPosX() - 1500;
						if (x < min) {
							x = min;
						}
					}
				}
			}
			aimAtTarget();
		}

		updateProjectiles(world);
		updateHooks();
	}

	private void fire(GameWorld world) {
		if (queue.size() > 0) {
			// With shotStep 1.1, a queued sprite is pinned about every 41 updates (45 / 1.1).
			if (shotTimer < 45) {
				shotTimer += shotStep;
			} else {
				BaseSprite sprite = queue.get(0);
				if (sprite != null) {
					hooks.add(new Orbit(sprite, shotGap));
					sprite.setPaused(true);
					queue.remove(sprite);
				}
				// Subtracting 45 instead of zeroing keeps the leftover, so the pace does not
				// drift.
				shotTimer -= 45;
			}
		} else {
			if (count < 180) {
				rotateTowards(60);
				count += shotStep;
			} else {
				queue.addAll(world.getNearbyShotsList(3));
				count -= 180;
				// Setting 45 makes the first newly queued sprite get pinned on the next call.
				shotTimer = 45;
			}
		}
	}

	/**
	 * Turns by shotStep * 2 per call the shorter way round; one add or subtract wraps each angle,
	 * so a value can briefly sit just past 360 or below 0. From 350 toward 10 the gap is 340, so
	 * it adds speed and crosses 360.
	 */
	private void rotateTowards(float targetAngle) {
		float speed = shotStep * 2;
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
		if (Math.abs(angle - targetAngle) <= speed) {
			angle = targetAngle;
		} else {
			if (angle < targetAngle) {
				if (Math.abs(angle - targetAngle) < 180) {
					angle += speed;
				} else {
					angle -= speed;
				}
			} else {
				if (Math.abs(angle - targetAngle) < 180) {
					angle -= speed;
				} else {
					angle += speed;
				}
			}
		}
	}

	private void aimAtTarget() {
		if (hooks.size() > 0) {
			Orbit orbit = hooks.get(0);
			float targetX = orbit.getX();
			float targetY = orbit.getY();
			// Angle 0 points toward smaller y and 90 toward larger x, matching the angle - 90 used
			// for the muzzle offset.
			float targetAngle = (float) Math.toDegrees(Math.atan2(targetX - getCenterX(), getCenterY() - targetY));
			rotateTowards(targetAngle);
		}
	}

	private void updateProjectiles(GameWorld world) {
		Iterator<Projectile> iter = projectiles.iterator();
		while (iter.hasNext()) {
			Projectile projectile = iter.next();
			projectile.update(world);
			if (projectile.isHit()) {
				iter.remove();
			}
		}
	}

	private void updateHooks() {
		Iterator<Orbit> iter = hooks.iterator();
		while (iter.hasNext()) {
			Orbit hook = iter.next();
			hook.update();
			// A finished orbit launches one projectile from the muzzle, 175 from the center at
			// width 700 with radius 105; setAttached stops a second launch.
			if (hook.isDone() && !hook.isAttached()) {
				projectiles.add(new Projectile(
						(float) (getCenterX() + ((width * 0.25f) * Math.cos((angle - 90) * Math.PI / 180.0))),
						(float) (getCenterY() + ((width * 0.25f) * Math.sin((angle - 90) * Math.PI / 180.0))),
						width * 0.15f, hook));
				hook.setAttached(true);
			}
			if (hook.isReleased()) {
				iter.remove();
			}
		}
	}

	public void start(float difficulty, float startX) {
		// Only a fresh start repositions it; calling start while running keeps position and count
		// but refreshes finished, timer and the difficulty values.
		if (!running) {
			running = true;
			x = startX - 2000;
			y = 0;
			count = 0;
		}
		finished = false;
		timer = 0;
		// At difficulty 2: shotStep 1.1, shotGap 140, endX = startX + 6000.
		shotStep = (2.2f - (2.2f / difficulty));
		shotGap = ((200.0f / difficulty) + 40.0f);
		endX = startX + 12000 - (12000.0f / difficulty);
	}

	public boolean isRunning() {
		return running;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getCenterX() {
		return x + (width * 0.24f);
	}

	public float getCenterY() {
		return y + (width * 0.078f);
	}

	public float getCannonSize() {
		return width * 0.60f;
	}

	public ArrayList<Projectile> getProjectiles() {
		return projectiles;
	}

	public ArrayList<Orbit> getHooks() {
		return hooks;
	}

	public float getAngle() {
		return angle;
	}

	public boolean isFinished() {
		return finished;
	}
}
