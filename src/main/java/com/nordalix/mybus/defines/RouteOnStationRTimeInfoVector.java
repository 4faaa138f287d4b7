/*
 * Bundles a list of RouteOnStationRTimeInfo entries with one GeneralParam and converts the whole
 * set to bytes and back. serialize writes the entry count, then each entry's bytes prefixed by
 * their length, then the GeneralParam bytes with their length. deserialize reads the same layout
 * and passes each block to the matching deserialize. Because each entry gets only its own block,
 * an entry whose trailing fields are missing stops at its block's end instead of consuming the
 * next entry's bytes.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 某站上车的公交路线实时信息表
 *
 * 各上车站点下的已到达公交车
 *
 */

public class RouteOnStationRTimeInfoVector implements ISendContent {
	private GeneralParam gm = new GeneralParam();
	private Vector<RouteOnStationRTimeInfo> routeOnStationRTimeInfoVector = new Vector<RouteOnStationRTimeInfo>();
	@Override
	public byte[] serialize() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);

		try {
			dout.writeInt(routeOnStationRTimeInfoVector.size());
			for (int i = 0; i < routeOnStationRTimeInfoVector.size(); i++){
				byte [] da = routeOnStationRTimeInfoVector.elementAt(i).serialize();
				dout.writeInt(da.length);
				dout.write(da);
			}
			byte[] dz = gm.serialize();
			
			dout.writeInt(dz.length);
			dout.write(dz);
			bout.close();
			dout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}
	/**
	 * The read entries are attached only after the loop, so a failure partway through leaves the
	 * returned object with an empty vector and a fresh GeneralParam; a failure in the GeneralParam
	 * block keeps the entries but not the parameter.
	 */
	public static RouteOnStationRTimeInfoVector deserialize(byte[] data){
		RouteOnStationRTimeInfoVector routeOnStationRTimeInfoVector = new RouteOnStationRTimeInfoVector();
		Vector<RouteOnStationRTimeInfo> rsRTINFO = new Vector<RouteOnStationRTimeInfo>();
		ByteArrayInputStream bin = new ByteArrayInputStream(data);
		DataInputStream din = new DataInputStream(bin);
		
		try {
			int size = din.readInt();
			for (int i = 0; i < size; i++){

				byte [] da = readBlock(din);
				rsRTINFO.addElement(RouteOnStationRTimeInfo.deserialize(da));
			}
			routeOnStationRTimeInfoVector.setRouteOnStationRTimeInfoVector(rsRTINFO);
			byte[] dz = readBlock(din);
			GeneralParam gm = GeneralParam.deserialize(dz);
			routeOnStationRTimeInfoVector.setGm(gm);
			bin.close();
			din.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return routeOnStationRTimeInfoVector;
		
	}
	/**
	 * Same length check as in RouteOnStationRTimeInfo: a prefix below zero or above the bytes left
	 * throws IOException, which deserialize's catch prints.
	 */
	private static byte[] readBlock(DataInputStream din) throws IOException {
		int len = din.readInt();
		if (len < 0 || len > din.available()) {
			throw new IOException("invalid block length: " + len);
		}
		byte[] buf = new byte[len];
		din.readFully(buf);
		return buf;
	}
	public GeneralParam getGm() {
		return gm;
	}
	public void setGm(GeneralParam gm) {
		this.gm = gm;
	}
	public Vector<RouteOnStationRTimeInfo> getRouteOnStationRTimeInfoVector() {
		return routeOnStationRTimeInfoVector;
	}
	public void setRouteOnStationRTimeInfoVector(
			Vector<RouteOnStationRTimeInfo> routeOnStationRTimeInfoVector) {
		this.routeOnStationRTimeInfoVector = routeOnStationRTimeInfoVector;
	}
	
}
