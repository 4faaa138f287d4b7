/*
 * Describes one station by name, longitude, latitude, comments, order and id, with conversion to
 * and from bytes. serialize writes the name, longitude, latitude, comments and id; stationOrder is
 * not written. As a result, a byte round trip always leaves stationOrder at 0.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class BusStationInfo {

	private String stationName = "";
	/**
	 * Coordinates default to 0.0 when the no-argument constructor is used.
	 */
	private double station_lon;
	private double station_lat;
	private String comments = "";
	/**
	 * stationOrder lives only in memory, set by the constructor or the setter, and is never part
	 * of the byte form.
	 */
	private int stationOrder;
	private int stationId = 0;

	public BusStationInfo() {

	}

	/**
	 * Sets every field except comments, which stays "".
	 */
	public BusStationInfo(int stationId, String stationName,
			double station_lon, double station_lat, int stationOrder) {
		this.stationId = stationId;
		this.stationName = stationName;
		this.station_lon = station_lon;
		this.station_lat = station_lat;
		this.stationOrder = stationOrder;

	}

	/**
	 * The layout is a UTF name, eight-byte longitude, eight-byte latitude, UTF comments and
	 * four-byte id; with empty strings that is 2+8+8+2+4 = 24 bytes. A null name or comments
	 * throws inside the try, and only the bytes written before it are returned.
	 */
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {

			dos.writeUTF(stationName);
			dos.writeDouble(station_lon);
			dos.writeDouble(station_lat);
			dos.writeUTF(comments);
			dos.writeInt(stationId);
			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bos.toByteArray();

	}

	/**
	 * Reads the same five values in order. On short input, the later fields keep their defaults.
	 */
	public static BusStationInfo deserialize(byte[] bytearray) {
		BusStationInfo busStationInfo = new BusStationInfo();
		ByteArrayInputStream bis = new ByteArrayInputStream(bytearray);
		DataInputStream dis = new DataInputStream(bis);

		try {

			busStationInfo.setStationName(dis.readUTF());
			busStationInfo.setStation_lon(dis.readDouble());
			busStationInfo.setStation_lat(dis.readDouble());
			busStationInfo.setComments(dis.readUTF());
			busStationInfo.setStationId(dis.readInt());
			bis.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return busStationInfo;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public double getStation_lon() {
		return station_lon;
	}

	public void setStation_lon(double station_lon) {
		this.station_lon = station_lon;
	}

	public double getStation_lat() {
		return station_lat;
	}

	public void setStation_lat(double station_lat) {
		this.station_lat = station_lat;
	}

	public int getStationOrder() {
		return this.stationOrder;
	}

	public void setStationOrder(int stationOrder) {
		this.stationOrder = stationOrder;
	}

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

}
