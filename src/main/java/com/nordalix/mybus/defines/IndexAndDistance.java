/*
 * Immutable pair, both fields set once in the constructor.
 */
package com.nordalix.mybus.defines;

/**
 * 线上离某点最近的点：点的序号（没有时为 -1）和距离（米）
 */
public class IndexAndDistance {
	private final int index;
	private final double distance;

	public IndexAndDistance(int index, double distance) {
		this.index = index;
		this.distance = distance;
	}

	public int getIndex() {
		return index;
	}

	public double getDistance() {
		return distance;
	}
}
