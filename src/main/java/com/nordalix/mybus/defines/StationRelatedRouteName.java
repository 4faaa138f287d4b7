/*
 * Records that a station, by index, lies on a named route at a given direction and position,
 * together with an entry point's name, distance and coordinates, and converts all of it to bytes.
 * serialize writes the route fields first (int, three UTF strings, int) and then the four entry
 * fields (UTF, double, UTF, UTF). deserialize reads the route fields and then tries the entry
 * fields in a nested try, so input that ends after the route fields still yields the route part
 * with the entry fields at their defaults. An error in the route part prints a stack trace and
 * returns what was read so far.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Serializable;

public class StationRelatedRouteName implements Serializable {

    /**
     * -1 until an index is set or read.
     */
    private int stationindex = -1;
    private String routename = "";
    private String route_uod = "";
    private String route_stationname = "";
    private int route_stationindex = -1;
    
	public byte[] serialize() {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try {

			dataOutputStream.writeInt(stationindex);
			dataOutputStream.writeUTF(routename);
			dataOutputStream.writeUTF(route_uod);
			dataOutputStream.writeUTF(route_stationname);
			dataOutputStream.writeInt(route_stationindex);
			
			// Entry fields come after every route field; deserialize relies on this order to treat
			// them as optional.
			dataOutputStream.writeUTF(entryName);
			// writeDouble stores the distance as eight bytes, so a default object ends with 2 + 8
			// + 2 + 2 = 14 bytes of entry data.
			dataOutputStream.writeDouble(entryDistance);
			dataOutputStream.writeUTF(entryLat);
			dataOutputStream.writeUTF(entryLng);
			

			byteArrayOutputStream.close();
			dataOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return byteArrayOutputStream.toByteArray();
		

	}

	// 转换
	public static StationRelatedRouteName deserialize(byte[] bytes) {
		// 实例化
		StationRelatedRouteName user = new StationRelatedRouteName();
 
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		try { 
			user.setStationindex(dataInputStream.readInt());
			user.setRoutename(dataInputStream.readUTF());
			user.setRoute_uod(dataInputStream.readUTF());
			user.setRoute_stationname(dataInputStream.readUTF());
			user.setRoute_stationindex(dataInputStream.readInt());
			
			// entry fields may be absent in older data
			try {
				// If input ends partway through, fields read before the failure keep their values,
				// the rest stay empty or 0.0, and nothing is printed.
				user.setEntryName(dataInputStream.readUTF());
				user.setEntryDistance(dataInputStream.readDouble());
				user.setEntryLat(dataInputStream.readUTF());
				user.setEntryLng(dataInputStream.readUTF());
			}catch(Exception e) {
				
			}
			byteArrayInputStream.close();
			dataInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return user;

	}
    
	/**
	 * These defaults are what deserialize leaves when the entry fields are missing.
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
	public int getStationindex() {
		return stationindex;
	}
	public void setStationindex(int stationindex) {
		this.stationindex = stationindex;
	}
	public String getRoutename() {
		return routename;
	}
	public void setRoutename(String routename) {
		this.routename = routename;
	}
	public String getRoute_uod() {
		return route_uod;
	}
	public void setRoute_uod(String route_uod) {
		this.route_uod = route_uod;
	}
	public String getRoute_stationname() {
		return route_stationname;
	}
	public void setRoute_stationname(String route_stationname) {
		this.route_stationname = route_stationname;
	}
	public int getRoute_stationindex() {
		return route_stationindex;
	}
	public void setRoute_stationindex(int route_stationindex) {
		this.route_stationindex = route_stationindex;
	}
	
	
}
