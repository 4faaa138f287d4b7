/*
 * Holds eight strings, a start walk text, start and end station name, latitude and longitude, and
 * an end walk text, and serializes them with writeUTF in that order. deserialize reads them back
 * in the same order. Clone returns a field-by-field copy made by Object.clone.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class WalkStationParam implements ISendContent,Cloneable {
	private String startWalk = "";
	private String startStationName= "";
	private String startStationLat= "";
	private String startStationLng= "";
	
	private String endStationName= "";
	private String endStationLat= "";
	private String endStationLng= "";
	private String endWalk = "";

	/**
	 * Because the class implements Cloneable, super.clone does not throw here. The blank instance
	 * made first is returned only if it somehow did. The copy shares the same String objects, and
	 * since strings are immutable, setting a field on the copy leaves the original unchanged.
	 */
	public WalkStationParam Clone()
	{
		WalkStationParam param  = new WalkStationParam();
		try
		{
			param= (WalkStationParam) super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return param;
	}
	
	@Override
	public byte[] serialize() {
		byte[] data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
		
			// With every field empty, the output is 8 × 2 = 16 bytes of length prefixes. A null
			// field, set through any setter, makes writeUTF fail, and only the strings written
			// before it are returned.
			dos.writeUTF(startWalk);
			dos.writeUTF(startStationName);
			dos.writeUTF(startStationLat);
			dos.writeUTF(startStationLng);
			
			dos.writeUTF(endStationName);
			dos.writeUTF(endStationLat);
			dos.writeUTF(endStationLng);
			dos.writeUTF(endWalk);

			baos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		data = baos.toByteArray();
		return data;
	}

	public static WalkStationParam deserialize(byte[] data) {
		WalkStationParam obj = new WalkStationParam();
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try {

			// A truncated buffer fails at the first missing string. Fields read before it keep
			// their values, and the rest stay empty strings.
			obj.startWalk=dis.readUTF();
			obj.startStationName=dis.readUTF();
			obj.startStationLat=dis.readUTF();
			obj.startStationLng=dis.readUTF();
			
			obj.endStationName=dis.readUTF();
			obj.endStationLat=dis.readUTF();
			obj.endStationLng=dis.readUTF();
			obj.endWalk=dis.readUTF();

			bais.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public String getStartWalk() {
		return startWalk;
	}

	public void setStartWalk(String startWalk) {
		this.startWalk = startWalk;
	}

	public String getStartStationName() {
		return startStationName;
	}

	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}

	public String getStartStationLat() {
		return startStationLat;
	}

	public void setStartStationLat(String startStationLat) {
		this.startStationLat = startStationLat;
	}

	public String getStartStationLng() {
		return startStationLng;
	}

	public void setStartStationLng(String startStationLng) {
		this.startStationLng = startStationLng;
	}

	public String getEndStationName() {
		return endStationName;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public String getEndStationLat() {
		return endStationLat;
	}

	public void setEndStationLat(String endStationLat) {
		this.endStationLat = endStationLat;
	}

	public String getEndStationLng() {
		return endStationLng;
	}

	public void setEndStationLng(String endStationLng) {
		this.endStationLng = endStationLng;
	}

	public String getEndWalk() {
		return endWalk;
	}

	public void setEndWalk(String endWalk) {
		this.endWalk = endWalk;
	}
	

}
