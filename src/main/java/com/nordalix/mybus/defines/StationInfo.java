/*
 * A station's name, latitude and longitude as text plus an integer index, converted to and from
 * bytes with DataOutputStream. serialize writes three length-prefixed UTF strings and then a
 * four-byte int, and deserialize reads them in the same order straight into the fields. A failure
 * prints a stack trace and returns the object with whatever was read, the rest left at empty
 * strings and 0.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class StationInfo implements ISendContent {

	private String stationName = "";
	private String lat = "";
	private String lng = "";
	/**
	 * Written last as a fixed four-byte int, so a default object serializes to 2 + 2 + 2 + 4 = 10
	 * bytes.
	 */
	private int niheIndex = 0;

	// 转换成bytes数组
	@Override
	public byte[] serialize() {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try {

			dataOutputStream.writeUTF(stationName);
			dataOutputStream.writeUTF(lat);
			dataOutputStream.writeUTF(lng);
			dataOutputStream.writeInt(niheIndex);

			byteArrayOutputStream.close();
			dataOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return byteArrayOutputStream.toByteArray(); /* 返回的是字节数组 */

	}

	// 转换
	public static StationInfo deserialize(byte[] bytes) {
		// 实例化
		StationInfo user = new StationInfo();

		try {

			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
			DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

			user.stationName = dataInputStream.readUTF();
			user.lat = dataInputStream.readUTF();
			user.lng = dataInputStream.readUTF();
			// Reading past the end here throws, leaving the index at 0 while the strings already
			// read stay set.
			user.niheIndex = dataInputStream.readInt();
			byteArrayInputStream.close();
			dataInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return user;
	}

	public int getNiheIndex() {
		return niheIndex;
	}

	public void setNiheIndex(int niheIndex) {
		this.niheIndex = niheIndex;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

}
