/*
 * Animates a value that climbs from -100 to 40 in steps of 2.5, holds for about 180 updates, then
 * falls twice as fast and deactivates once it reaches -100; start restarts it and records an
 * index.
 */
package uk.norratra.rope.ninja.game;

public class Pulse {

	protected boolean active;
	protected boolean fadingOut;
	protected int counter;
	protected int index;
	protected float scale;
	protected float low;
	protected float high;
	protected float value;
	protected float step;

	{
		scale = 1f;
		low = -100f;
		high = 40f;
		value = low;
		step = 2.5f;
	}

	public void update() {

		if (active) {

			if (!fadingOut) {
				if (value < high) {
					value += step;
				} else {
					if (counter < 180) {
						counter++;
					} else {
						fadingOut = true;
					}
				}
			} else {
				value -= (step * 2f);
				// From 40, 28 steps of 5 bring it to -100.
				if (value <= low) {
					active = false;
				}
			}
		}
	}

	public void start(int index) {
		this.index = index;
		value = low;
		fadingOut = false;
		active = true;
		counter = 0;
	}

	public int getIndex() {
		return index;
	}

	public float getValue() {
		return value;
	}

	public boolean isActive() {
		return active;
	}
}
