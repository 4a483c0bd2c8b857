package uk.norratra.rope.ninja.game;

/**
 * Scrolling view. It runs from start() until its glow has faded back to 0.
 */
public class Camera {

	private boolean active;
	protected float minScrollSpeed;
	protected float originX;
	protected float scrollSpeed;
	protected float targetX;
	protected float width = 700f;
	protected float scrollOffset = -2000f;
	protected float glow;

	public void update(GameWorld world) {

		if (active) {

			// Glow rises 0.01 per tick until scrollOffset reaches targetX, then falls. When it
			// reaches 0 the camera stops.
			if(scrollOffset < targetX) {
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

			// The view never trails more than 1500 behind the player.
			float x = world.getPlayer().getPosX() - 1500f;
			if (scrollOffset < x) {
				scrollOffset = x;
			}

			// Speed up until max reached
			scrollOffset += scrollSpeed;
			if (scrollSpeed < minScrollSpeed) {
				scrollSpeed += 0.05f;
			}
			if (scrollSpeed > minScrollSpeed) {
				scrollSpeed = minScrollSpeed;
			}
		}
	}

	public void start(float scale, float startX) {
		if (!active) {
			active = true;
			scrollSpeed = 2;
			scrollOffset = startX - 1000f;
		}
		// Scale 1 gives a top scroll speed of 2.5 and a target of startX. Scale 2 gives 7.75 and
		// startX + 6000.
		this.minScrollSpeed = 13f - (10.5f / scale);
		this.targetX = (startX + 12000f - (12000f / scale));
	}

	public boolean isActive() {
		return active;
	}

	public float getScrollOffset() {
		return scrollOffset;
	}

	public float getOriginX() {
		return originX;
	}

	public float getWidth() {
		return width;
	}

	public float getGlow() {
		return glow;
	}
}
