/*
 * Owns a growable list of targets, returned by reference for callers to fill and read.
 */
package uk.norratra.rope.ninja.game;

import java.util.ArrayList;

public class TargetList {
	private ArrayList<Target> targets;

	public TargetList() {
		targets = new ArrayList<Target>();
	}

	public ArrayList<Target> getTargets() {
		return targets;
	}
}
