/*
 * Wraps a Vector of BusStationInfo and converts the whole list to and from bytes. The format is a
 * count, then each station's bytes behind a four-byte length. deserialize reverses this by passing
 * each slice to BusStationInfo.deserialize.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class BusStationsVector {

	private Vector<BusStationInfo> busStationsInfoVector = new Vector<BusStationInfo>();

	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {

			// For example, two stations of 24 bytes each give 4 + 2×(4+24) = 60 bytes.
			dos.writeInt(busStationsInfoVector.size());
			for (int idx = 0; idx < busStationsInfoVector.size(); idx++) {
				byte[] b = busStationsInfoVector
						.elementAt(idx).serialize();
				dos.writeInt(b.length);
				dos.write(b);
			}
			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bos.toByteArray();

	}

	public static BusStationsVector deserialize(byte[] bytearray) {
		BusStationsVector busStationsVector = new BusStationsVector();
		// Stations are collected in this local vector, which is installed only after the loop
		// finishes. If any length check fails, the result keeps its original empty vector and the
		// partial list is dropped.
		Vector<BusStationInfo> bsv = new Vector<BusStationInfo>();
		ByteArrayInputStream bis = new ByteArrayInputStream(bytearray);
		DataInputStream dis = new DataInputStream(bis);

		try {

			int count = dis.readInt();
			for (int i = 0; i < count; i++) {

				int len = dis.readInt();
				// Rejects a negative length or one larger than the bytes left before allocating
				// the array.
				if (len < 0 || len > dis.available()) {
					throw new IOException("invalid length: " + len);
				}
				byte[] by = new byte[len];
				dis.read(by);
				bsv.addElement(BusStationInfo.deserialize(by));
			}
			busStationsVector.setBusStationsInfoVector(bsv);
			bis.close();
			dis.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return busStationsVector;
	}

	public Vector<BusStationInfo> getBusStationsInfoVector() {
		return busStationsInfoVector;
	}

	public void setBusStationsInfoVector(
			Vector<BusStationInfo> busStationsInfoVector) {
		this.busStationsInfoVector = busStationsInfoVector;
	}

}
