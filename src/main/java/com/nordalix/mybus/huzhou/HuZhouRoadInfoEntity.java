/*
 * Mutable holder for one road; level and speed are both strings, so a caller parses speed before
 * comparing it and matches level against the text labels.
 */
package com.nordalix.mybus.huzhou;

/**
 * 一条道路的路况：路名、拥堵等级（畅通、基本畅通、轻度拥堵、中度拥堵、严重拥堵）、平均车速（km/h）
 */
public class HuZhouRoadInfoEntity {

	private String name;
	private String level;
	private String speed;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}
}
