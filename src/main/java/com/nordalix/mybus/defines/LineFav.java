/*
 * Holds a favourite line and writes it as a modified-UTF-8 string followed by a 4-byte big-endian
 * int; deserialize reads the same order back.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 收藏的线路：线路名及方向(0 上行，1 下行)
 */
public class LineFav implements ISendContent {
	private String routeNumber = "";
	private int upperOrDown = 0;

	public String getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(String routeNumber) {
		this.routeNumber = routeNumber;
	}

	public int getUpperOrDown() {
		return upperOrDown;
	}

	public void setUpperOrDown(int upperOrDown) {
		this.upperOrDown = upperOrDown;
	}

	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			// Null is written as an empty string; the length prefix is 2 bytes, so route "1" with
			// direction 1 takes 2 + 1 + 4 = 7 bytes.
			dos.writeUTF(routeNumber == null ? "" : routeNumber);
			dos.writeInt(upperOrDown);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	/**
	 * content must not be null; on short input the exception is caught and fields not yet read
	 * stay "" and 0.
	 */
	public static LineFav deserialize(byte[] content) {
		LineFav lineFav = new LineFav();
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(content));
		try {
			lineFav.routeNumber = dis.readUTF();
			lineFav.upperOrDown = dis.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lineFav;
	}
}
