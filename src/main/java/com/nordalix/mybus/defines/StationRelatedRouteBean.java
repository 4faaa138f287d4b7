/*
 * Links a station, by index and name, to a RouteBean and packs the pair into bytes. serialize
 * writes the index as an int, the name as a UTF string, then the route's own serialized bytes
 * behind a four-byte length. deserialize reads the same layout, checks that length against the
 * remaining input and rebuilds the route with RouteBean.deserialize. The entry name, distance and
 * coordinates live only in memory: neither method writes or reads them, so they come back as
 * defaults after a round trip.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class StationRelatedRouteBean implements Serializable {

    /**
     * -1 until an index is set or read; a failed read at the very start keeps it.
     */
    private int stationindex = -1;
    private String stationname = "";
	private RouteBean routeBean = new RouteBean(); 
	
	public byte[] serialize() {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try {
			dataOutputStream.writeInt(stationindex);
			dataOutputStream.writeUTF(stationname);
			byte[] bytes = routeBean.serialize();
			// The length prefix lets the reader take exactly the route's bytes, whatever RouteBean
			// writes.
			dataOutputStream.writeInt(bytes.length);
			dataOutputStream.write(bytes);
			 

			byteArrayOutputStream.close();
			dataOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return byteArrayOutputStream.toByteArray();
		

	}

	// 转换
	public static StationRelatedRouteBean deserialize(byte[] bytes) {
		// 实例化
		StationRelatedRouteBean user = new StationRelatedRouteBean();
 
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		try { 
			user.setStationindex(dataInputStream.readInt());
			user.setStationname(dataInputStream.readUTF());
			
			int len = dataInputStream.readInt();
			// A negative or oversized length is rejected before allocating, so a corrupt length
			// cannot request a huge array.
			if (len < 0 || len > dataInputStream.available()) {
				throw new IOException("invalid route length: " + len);
			}
			byte[] databytes = new byte[len];
			dataInputStream.read(databytes);
			// If the check fails, the route stays the empty RouteBean made at construction.
			user.setRouteBean(RouteBean.deserialize(databytes));
			
			byteArrayInputStream.close();
			dataInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return user;

	}
    
	/**
	 * These entry fields are not part of the byte format above.
	 */
	private String entryName = "";
	private double entryDistance = 0.0;
	private String entryLat = "";
	private String entryLng = "";
	
	public String getEntryLat() {
		return entryLat;
	}
	public void setEntryLat(String entryLat) {
		this.entryLat = entryLat;
	}
	public String getEntryLng() {
		return entryLng;
	}
	public void setEntryLng(String entryLng) {
		this.entryLng = entryLng;
	}
	public String getEntryName() {
		return entryName;
	}
	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}
	public double getEntryDistance() {
		return entryDistance;
	}
	public void setEntryDistance(double entryDistance) {
		this.entryDistance = entryDistance;
	}
	public String getStationname() {
		return stationname;
	}
	public void setStationname(String stationname) {
		this.stationname = stationname;
	}
	public int getStationindex() {
		return stationindex;
	}
	public void setStationindex(int stationindex) {
		this.stationindex = stationindex;
	}
	public RouteBean getRouteBean() {
		return routeBean;
	}
	public void setRouteBean(RouteBean routeBean) {
		this.routeBean = routeBean;
	}
	
}
