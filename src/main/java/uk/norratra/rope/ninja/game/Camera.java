package uk.norratra.rope.ninja.game;

/**
 * The reaper that sweeps along x behind the player. It runs from start() until its glow has faded
 * back to 0.
 */
public class Camera {

	private boolean active;
	protected float maxSpeed;
	protected float y;
	protected float speed;
	protected float targetX;
	protected float width = 700f;
	protected float x = -2000f;
	protected float glow;

	public void update(GameWorld world) {

		if (active) {

			// Glow rises 0.01 per tick until x reaches targetX, then falls. When it reaches 0 the
			// reaper stops.
			if(x < targetX) {
				if(glow < 1f) {
					glow += 0.01f;
					if(glow > 1f) {
						glow = 1f;
					}
				}
			}
			else {
				glow -= 0.01f;
				if(glow < 0f) {
					glow = 0f;
					active = false;
				}
			}

			// The reaper never trails more than 1500 behind the player.
			float minX = world.getPlayer().getPosX() - 1500f;
			if (x < minX) {
				x = minX;
			}

			// Speed up until max reached
			x += speed;
			if (speed < maxSpeed) {
				speed += 0.05f;
			}
			if (speed > maxSpeed) {
				speed = maxSpeed;
			}
		}
	}

	public void start(float scale, float startX) {
		if (!active) {
			active = true;
			speed = 2;
			x = startX - 1000f;
		}
		// Scale 1 gives a top scroll speed of 2.5 and a target of startX. Scale 2 gives 7.75 and
		// startX + 6000.
		this.maxSpeed = 13f - (10.5f / scale);
		this.targetX = (startX + 12000f - (12000f / scale));
	}

	public boolean isActive() {
		return active;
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

	public float getGlow() {
		return glow;
	}
}
