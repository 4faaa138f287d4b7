/*
 * Holds one notice for a route and direction, with an ordering number, text and a time window, and
 * converts it to and from bytes. serialize and deserialize form a pair through writeUTF and
 * readUTF, so a round trip restores the text while the remaining fields come back at their
 * defaults.
 */
package com.nordalix.mybus.entity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SpecialNotice {
	private int routeId = 0;
	private int direction = 0;
	private int sorder = 0;
	private String text = "";
	private String startTime = "";
	private String endTime = "";

	public int getRouteId() {
		return routeId;
	}

	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getSorder() {
		return sorder;
	}

	public void setSorder(int sorder) {
		this.sorder = sorder;
	}

	// Only the text is written; the other fields are not serialized
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			// writeUTF emits a two-byte length then modified UTF-8, so "abc" becomes 5 bytes; null
			// text, or text over 65535 encoded bytes, throws before writing, is caught, and yields
			// an empty array.
			dos.writeUTF(text);
			bos.close();
			dos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bos.toByteArray();
	}

	public static SpecialNotice deserialize(byte[] buf) {
		SpecialNotice h = new SpecialNotice();
		ByteArrayInputStream bis = new ByteArrayInputStream(buf);
		DataInputStream dis = new DataInputStream(bis);
		try {

			// An empty or truncated buffer makes readUTF throw; the exception is caught, and the
			// returned notice keeps text as "".
			String text = dis.readUTF();
			h.setText(text);
			bis.close();
			dis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return h;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
