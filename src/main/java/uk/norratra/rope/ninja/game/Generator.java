package uk.norratra.rope.ninja.game;

import java.util.ArrayList;
import java.util.Random;

public class Generator {
	protected int[] widths;
	protected ArrayList<Integer> types;
	protected Random[] randoms;
	protected float centerY, startX, height, length;
	protected float gap, position, cursor;
	protected int type;
	protected boolean triggered, spawned, done;

	/**
	 * theEntries[i] is a weight: type i is listed that many times, so it is picked with
	 * probability weight/total. All-zero or empty weights make pickType throw.
	 */
	public Generator(int[] theEntries, Random[] theRandoms, float theStartX, float theLength, float theCenterY,
			float theHeight, float theGap) {
		types = new ArrayList<Integer>();
		for (int entry = 0; entry < theEntries.length; entry++) {
			for (int spawn = 0; spawn < theEntries[entry]; spawn++) {
				types.add(entry);
			}
		}
		randoms = theRandoms;
		startX = theStartX;
		length = theLength;
		centerY = theCenterY;
		height = theHeight;
		// Types not listed here have width 0, and type indexes must be below 20.
		widths = new int[20];
		widths[4] = 60;
		widths[6] = 40;
		widths[1] = 40;
		widths[2] = 80;
		widths[5] = 60;
		widths[7] = 40;
		widths[9] = 20;
		widths[10] = 40;
		gap = theGap;
		position = centerY + (height / 2);
		cursor = startX;
	}

	public void generate(GameWorld world) {
		// Fills up to 3500 past the player, but never beyond startX + length.
		float max = world.getPlayer().getPosX() + 3500;
		while (max > cursor && cursor < startX + length) {
			// A requested warning is added once, on the first pass after requestSpawn.
			if (triggered && !spawned) {
				world.addWarning(type, startX - 150, 0, startX + length);
				spawned = true;
			}
			int index = pickType();
			// The cursor moves by the item's width before and after it, plus gap. With width 40
			// and gap 100, items sit 180 apart.
			cursor += widths[index];
			// Uniform across [centerY - height/2, centerY + height/2). height must be at least 1, or
			// nextInt throws.
			float newY = (centerY - height / 2) + randoms[1].nextInt((int) height);
			world.addShot(index, cursor, newY);
			cursor += (widths[index] + gap);
		}
		if (cursor >= startX + length) {
			done = true;
		}
	}

	public void requestSpawn(int index) {
		triggered = true;
		type = index;
	}

	private int pickType() {
		return types.get(randoms[0].nextInt(types.size()));
	}

	public float getCursor() {
		return cursor;
	}

	public float getTopY() {
		return centerY - height / 2;
	}

	public float getCenterY() {
		return centerY;
	}

	public boolean isDone() {
		return done;
	}
}
