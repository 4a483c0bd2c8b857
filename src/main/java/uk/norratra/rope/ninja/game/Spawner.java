/*
 * Runs a rotor craft that drifts after the sprite the player's rope holds and, on a timer,
 * launches a Rope at a target shot chosen by the world, locking that shot. update animates index
 * and rotation, then either leaves or fires and follows; ropes always advance, so those in flight
 * finish after the spawner stops. start must be called before it moves.
 */
package uk.norratra.rope.ninja.game;

import java.util.ArrayList;
import java.util.Iterator;
import uk.norratra.rope.ninja.sprite.BaseSprite;

public class Spawner {
	protected float x, y, endX;
	protected float width;
	protected int count, index;
	protected float angle, step;
	protected boolean finished;
	private boolean running;
	protected float speed;
	protected float rotation;
	protected float gap;
	protected BaseSprite anchor;
	protected ArrayList<Rope> items;

	public Spawner() {
		items = new ArrayList<Rope>();
		x = -2000;
		width = 550;
	}

	public void update(GameWorld world) {
		if (running) {
			// count alternates 0 and 1, so index flips between 0 and 1 every second update: 0, 0,
			// 1, 1.
			if (count > 0) {
				index++;
				if (index > 1) {
					index = 0;
				}
				count = 0;
			} else {
				count++;
			}
			rotation += 30;
			if (rotation > 360) {
				rotation -= 360;
			}
			if (finished) {
				// Once finished, it speeds up by 0.1 per update and moves up at half that speed.
				// It stops running when y drops below -2000.
				speed += 0.1f;
				y -= (speed / 2);
				x -= speed;
				if (y < -2000) {
					running = false;
				}
			} else {
				// Unlike Barrage, it finishes as soon as it passes endX, with no queue to drain.
				if (x > endX) {
					finished = true;
				} else {
					fire(world);
					BaseSprite sprite = world.getPlayer().getRope().getAttachedBody();
					if (sprite != null && sprite != anchor) {
						anchor = sprite;
					}
					if (anchor != null) {
						float newX = anchor.getX();
						float newY = anchor.getY();
						x += (newX - 600 - x) * 0.02f;
						// Eases toward anchor x - 600, y - 400, so it sits above the anchor, while
						// Barrage sits below it.
						y += (newY - 400 - y) * 0.01f;
						float min = world.getPlayer().getPosX() - 1500;
						if (x < min) {
							x = min;
						}
					}
				}
			}
		}

		updateItems(world);
	}

	private void fire(GameWorld world) {
		// With step 1.75, a launch is tried about every 103 updates; angle drops by 180 even when
		// no target is found, so the timer is never stalled.
		if (angle < 180) {
			angle += step;
		} else {
			BaseSprite target = world.findTargetShot();
			if (target != null) {
				// The rope's radius is 220 at width 550, so it frees its target within 110, and
				// gap sets how many updates its orbit lasts.
				items.add(new Rope(x, y, width * 0.4f, target, gap));
				target.setLocked(true);
			}
			angle -= 180;
		}
	}

	private void updateItems(GameWorld world) {
		Iterator<Rope> iter = items.iterator();
		while (iter.hasNext()) {
			Rope rope = iter.next();
			rope.update(world);
			// Until attached, a rope rides at x + 27.5, y + 110 at width 550; this runs after
			// rope.update, so the pinned position overrides any move.
			if (!rope.isAttached()) {
				rope.setX(x + width * 0.05f);
				rope.setY(y + (width * 0.2f));
			}
			if (rope.isFinished()) {
				iter.remove();
			}
		}
	}

	public void start(float difficulty, float startX) {
		// Only a fresh start repositions it and resets angle; calling start while running keeps
		// them and only refreshes finished, speed and the difficulty values.
		if (!running) {
			running = true;
			x = startX - 2000;
			y = 0;
			angle = 0;
		}
		finished = false;
		speed = 0;
		// At difficulty 1 the step is 0, so nothing ever fires. At 2: step 1.75, gap 90, endX =
		// startX + 6000.
		step = (3.5f - (3.5f / difficulty));
		gap = ((120.0f / difficulty) + 30.0f);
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

	public float getSpacing() {
		return width * 0.08f;
	}

	public float getDropOffset() {
		return -width * 0.36f;
	}

	public int getIndex() {
		return index;
	}

	public float getRotorWidth() {
		return width * 0.80f;
	}

	public float getLeftOffset() {
		return -width * 0.48f;
	}

	public float getTopOffset() {
		return -width * 0.0825f;
	}

	public float getQuarterWidth() {
		return width / 4.0f;
	}

	public float getRotation() {
		return rotation;
	}

	public ArrayList<Rope> getItems() {
		return items;
	}

	public boolean isFinished() {
		return finished;
	}
}
