/*
 * Mutable holder for a sound record with eleven string properties behind plain getters and
 * setters.
 */
package com.nordalix.mybus.utils;

/**
 * 语音记录：SMDatabaseHelper 按各列(s_id、s_type ...)存取
 */
public class SoundEntity {
	/**
	 * Every field starts as an empty string, so a fresh entity never returns null; only a setter
	 * given null makes a getter return null.
	 */
	private String id = "";
	private String type = "";
	private String content = "";
	private String file = "";
	private String tit = "";
	private String cat = "";
	private String latlng = "";
	private String time = "";
	private String address = "";
	private String rtime = "";
	private String com = "";

	public String getId() {
		return id;
	}

	/**
	 * Setters store their argument as given, without trimming or checks.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getTit() {
		return tit;
	}

	public void setTit(String tit) {
		this.tit = tit;
	}

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public String getLatlng() {
		return latlng;
	}

	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}
}
