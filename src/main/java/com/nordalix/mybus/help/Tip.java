/*
 * A mutable row of the tips table with plain getters and setters. isRead is kept as an int flag
 * rather than a boolean, and bitmapId is an int identifier for the tip's image.
 */
package com.nordalix.mybus.help;

/**
 * 功能：一条帮助提示（tips 表的一行）
 */
public class Tip {
	private int id;
	private String content;
	private int bitmapId;
	private int isRead;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getBitmapId() {
		return bitmapId;
	}

	public void setBitmapId(int bitmapId) {
		this.bitmapId = bitmapId;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
