/*
 * Holds a Vector of StationRelatedRouteBean and packs the whole list into one byte array. The
 * format is a four-byte count followed, for each element, by a four-byte length and that element's
 * serialize bytes. deserialize reads the count, then each length, verifies that it fits in the
 * remaining input and rebuilds each element. The new Vector is installed only after every element
 * has been read, so after an IOException the result holds the initial empty Vector.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class StationRelatedRouteBeanVector {

	/**
	 * The setter stores the given Vector itself, so caller and holder share one instance.
	 */
	Vector<StationRelatedRouteBean> routeBeanList = new Vector<StationRelatedRouteBean>();

	public Vector<StationRelatedRouteBean> getStationRelatedRouteBeanVector() {
		return routeBeanList;
	}

	public void setStationRelatedRouteBeanVector(Vector<StationRelatedRouteBean> routeBeanList) {
		this.routeBeanList = routeBeanList;
	}

	// 转换成bytes数组
	public byte[] serialize() {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try {
			// An empty list gives a four-byte array holding 0.
			dataOutputStream.writeInt(this.routeBeanList.size());
			for (int i = 0; i < this.routeBeanList.size(); i++) {
				byte[] tembytes = this.routeBeanList.elementAt(i).serialize();
				dataOutputStream.writeInt(tembytes.length);
				dataOutputStream.write(tembytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteArrayOutputStream.toByteArray();
	}

	// 转换
	public static StationRelatedRouteBeanVector deserialize(byte[] bytes) {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

		StationRelatedRouteBeanVector stationRelatedRouteBeanVector = new StationRelatedRouteBeanVector();

		try {
			int recordNum = dataInputStream.readInt();
			Vector<StationRelatedRouteBean> routeBeanList = new Vector<StationRelatedRouteBean>();
			for (int i = 0; i < recordNum; i++) {
				int len = dataInputStream.readInt();
				// Rejects a negative length or one longer than the unread input before allocating;
				// the IOException skips the rest and leaves the empty Vector.
				if (len < 0 || len > dataInputStream.available()) {
					throw new IOException("invalid record length: " + len);
				}
				byte[] bs = new byte[len];
				dataInputStream.read(bs, 0, len);
				StationRelatedRouteBean stationRelatedRouteBean2 = StationRelatedRouteBean.deserialize(bs);
				routeBeanList.addElement(stationRelatedRouteBean2);
			}
			stationRelatedRouteBeanVector.setStationRelatedRouteBeanVector(routeBeanList);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return stationRelatedRouteBeanVector;
	}
}
