/*
 * Homes on an Orbit's anchor at 40 per update, re-aiming on every update so it heads straight at
 * the target's current position. On reaching within radius / 2 it frees the sprite, spawns a shard
 * burst, marks the orbit released and sets hit so Barrage drops it. With Barrage's radius 105 the
 * hit circle is 52.5 wide, more than one 40-step, so a step cannot skip past a still target.
 */
package uk.norratra.rope.ninja.game;

import uk.norratra.rope.ninja.sprite.BaseSprite;

public class Projectile {
	protected float x, y;
	protected float radius;
	protected float heading;
	protected float speed;
	protected boolean hit;
	protected Orbit target;

	public Projectile(float theX, float theY, float theRadius, Orbit theTarget) {
		speed = 40.0f;
		x = theX;
		y = theY;
		radius = theRadius;
		target = theTarget;
	}

	public void update(GameWorld world) {
		float targetX = target.getX();
		float targetY = target.getY();
		heading = (float) Math.toDegrees(Math.atan2(targetX - x, y - targetY));
		x = (float) (x + (speed * Math.cos((heading - 90) * Math.PI / 180.0)));
		y = (float) (y + (speed * Math.sin((heading - 90) * Math.PI / 180.0)));
		if (Math.hypot(x - targetX, y - targetY) < radius / 2) {
			BaseSprite sprite = target.getAnchor();
			sprite.startCountdown();
			sprite.setPaused(false);
			world.spawnShardBurst(sprite, 3, true);
			target.setReleased(true);
			hit = true;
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

	public boolean isHit() {
		return hit;
	}
}
