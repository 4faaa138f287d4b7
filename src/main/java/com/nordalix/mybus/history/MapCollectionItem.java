/*
 * Converts one saved place to bytes and back using Data streams. serialize writes seven values in
 * a fixed order (name, address, time, the three ints, then type), and deserialize reads them in
 * exactly that order. Any new field must be appended at the same position in both methods, or byte
 * arrays written earlier will be misread. Null strings are written as empty, so they come back as
 * "".
 */
package com.nordalix.mybus.history;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 收藏的地点：名称、地址、收藏时间，中心点(微度，纬度/经度乘以1E6)和缩放级别(-1 为未保存)，
 * 类型 home/company/other
 */
public class MapCollectionItem {
	private String name = "";
	private String address = "";
	private String time = "";
	/**
	 * Microdegrees: a latitude of 30.123456 is stored as 30123456.
	 */
	private int centerLat = 0;
	private int centerLon = 0;
	private int zoom = -1;
	private String type = "";

	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			// writeUTF stores a two-byte length and then the text, so a string whose encoded form
			// exceeds 65535 bytes throws and ends the write; the exception is printed and the
			// bytes written so far are returned.
			dos.writeUTF(name == null ? "" : name);
			dos.writeUTF(address == null ? "" : address);
			dos.writeUTF(time == null ? "" : time);
			dos.writeInt(centerLat);
			dos.writeInt(centerLon);
			dos.writeInt(zoom);
			dos.writeUTF(type == null ? "" : type);
			// DataOutputStream writes straight through to bos, and closing a ByteArrayOutputStream
			// has no effect, so toByteArray below still returns everything that was written.
			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	/**
	 * Fields read before a failure keep their values and the rest keep their defaults, e.g. zoom
	 * stays -1. Null or truncated input is caught, so the method always returns an item and never
	 * null.
	 */
	public static MapCollectionItem deserialize(byte[] data) {
		MapCollectionItem item = new MapCollectionItem();
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			item.name = dis.readUTF();
			item.address = dis.readUTF();
			item.time = dis.readUTF();
			item.centerLat = dis.readInt();
			item.centerLon = dis.readInt();
			item.zoom = dis.readInt();
			item.type = dis.readUTF();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCenterLat() {
		return centerLat;
	}

	public void setCenterLat(int centerLat) {
		this.centerLat = centerLat;
	}

	public int getCenterLon() {
		return centerLon;
	}

	public void setCenterLon(int centerLon) {
		this.centerLon = centerLon;
	}

	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public String getType() {
		return type;
	}
}
