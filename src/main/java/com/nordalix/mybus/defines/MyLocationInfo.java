/*
 * Holds four int fields and nine address and coordinate strings, and converts them to and from a
 * byte array with DataOutputStream and DataInputStream. serialize writes the ints and then the
 * strings in a fixed order, and deserialize reads them back in exactly that order, so the two
 * methods must change together.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class MyLocationInfo implements
		ISendContent {
	
	public int cid = 0;
	public int lac = 0;
	public int mcc = 0;
	public int mnc = 0;
	
	public String lat = "";
	public String lng = "";
	public String country = "";
	public String country_code = "";
	public String region = "";
	public String city = "";
	public String street = "";
	public String street_number = "";
	public String accuracy = "";	
	
	@Override
	public byte[] serialize() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(cid);
			dos.writeInt(lac);
			dos.writeInt(mcc);
			dos.writeInt(mnc);
			dos.writeUTF(lat);
			dos.writeUTF(lng);
			dos.writeUTF(country);
			dos.writeUTF(country_code);
			dos.writeUTF(region);
			dos.writeUTF(city);
			dos.writeUTF(street);
			dos.writeUTF(street_number);
			dos.writeUTF(accuracy);
			baos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every byte
		// written; with all defaults that is 4 ints of 4 bytes plus 9 empty strings of 2 length
		// bytes each, 34 bytes.
		return baos.toByteArray();
	}
	
	public static MyLocationInfo deserialize(byte[] objData) {
		MyLocationInfo locationInfo = new MyLocationInfo();
		ByteArrayInputStream baos = new ByteArrayInputStream(objData);
		DataInputStream dos = new DataInputStream(baos);
		// If the array ends early, the read throws an EOFException, which is caught below, and any
		// field not yet read keeps its default.
		try {
			locationInfo.cid = dos.readInt();
			locationInfo.lac = dos.readInt();
			locationInfo.mcc = dos.readInt();
			locationInfo.mnc = dos.readInt();
			locationInfo.lat = dos.readUTF();
			locationInfo.lng = dos.readUTF();
			locationInfo.country = dos.readUTF();
			locationInfo.country_code = dos.readUTF();
			locationInfo.region = dos.readUTF();
			locationInfo.city = dos.readUTF();
			locationInfo.street = dos.readUTF();
			locationInfo.street_number = dos.readUTF();
			locationInfo.accuracy = dos.readUTF();
			baos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return locationInfo;
	}


}
