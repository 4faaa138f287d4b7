/*
 * A request carrying a city name and four double bounds, serialized through ISendContent in that
 * order and read back in the same order.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class BusStationParam implements ISendContent {

	/**
	 * Unlike the other fields' classes, this field has no "" default. If it is left null, writeUTF
	 * throws, the catch prints the error, and serialize returns an empty array.
	 */
	public String cityName;
	public double minX;
	public double minY;
	public double maxX;
	public double maxY;

	@Override
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {

			dos.writeUTF(cityName);
			dos.writeDouble(minX);
			dos.writeDouble(minY);
			dos.writeDouble(maxX);
			dos.writeDouble(maxY);
			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bos.toByteArray();
	}

	/**
	 * On short input, the fields not yet read stay null or 0.0.
	 */
	public static BusStationParam deserialize(byte[] bytearray) {
		BusStationParam busStationParam = new BusStationParam();
		ByteArrayInputStream bis = new ByteArrayInputStream(bytearray);
		DataInputStream dis = new DataInputStream(bis);

		try {

			busStationParam.cityName = dis.readUTF();
			busStationParam.minX = dis.readDouble();
			busStationParam.minY = dis.readDouble();
			busStationParam.maxX = dis.readDouble();
			busStationParam.maxY = dis.readDouble();
			bis.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return busStationParam;
	}
}
