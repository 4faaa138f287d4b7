/*
 * Packs a record of an int id, start and end strings, start and end latitude/longitude strings and
 * two address strings into bytes with DataOutputStream, and rebuilds it from such bytes. serialize
 * writes the id, start, end, the four coordinates and then the two addresses, and deserialize
 * reads them back in that same order. TransFavVector embeds these bytes as length-prefixed blocks.
 * Every string field must be non-null when serialize runs, because writeUTF cannot encode null.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TransFav implements ISendContent  {

	private int id;
	private String start;
	private String end;
	
	/**
	 * These start as empty strings so that serialize can write a fresh object; writeUTF fails on a
	 * null string.
	 */
	private String StartPointLat = "";
	private String StartPointLng = "";
	public String StartPointAddress = "";
	private String EndPointLat = "";
	private String EndPointLng = "";
	public String EndPointAddress = "";
     

	public TransFav()
	{
		// start and end need non-null values for the same reason as the coordinate fields. A
		// setter given null will make a later serialize stop at that field.
		start = "";
		end = "";
	}
	
	@Override
	public byte[] serialize() {
		byte[] data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// Each string is written as a two-byte length followed by modified UTF-8. A string
			// whose encoding exceeds 65535 bytes throws, the catch below swallows it, and the
			// returned array holds only the fields written before it.
			dos.writeInt(id);
			dos.writeUTF(start);
			dos.writeUTF(end);
			dos.writeUTF(StartPointLat);
	       	 	dos.writeUTF(StartPointLng);
	       	 	dos.writeUTF(EndPointLat);
	       	 	dos.writeUTF(EndPointLng);
	       	 	dos.writeUTF(StartPointAddress);
	       	 	dos.writeUTF(EndPointAddress);

			baos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// toByteArray runs after the try, so a failure partway still returns whatever was written
		// up to that point rather than null.
		data = baos.toByteArray();
		return data;
	}

	public static TransFav deserialize(byte[] data) {
		TransFav obj = new TransFav();

		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try {
			obj.setId(dis.readInt());
			obj.setStart(dis.readUTF());
			obj.setEnd(dis.readUTF());
			// The coordinates get their own try so that a buffer ending right after the end string
			// still yields an object with id, start and end set. The coordinates and addresses
			// then keep their empty defaults.
			try
		       	{
		       	 	obj.setStartPointLat(dis.readUTF());
		       	 	obj.setStartPointLng(dis.readUTF());
		       	 	obj.setEndPointLat(dis.readUTF());
		       	 	obj.setEndPointLng(dis.readUTF());
		       	}
		       	catch(Exception ex)
		       	{
		       		ex.printStackTrace();
		       	}
		       	
		       	// If the coordinate block failed, these reads also hit the end of data and fail,
		       	// so the addresses stay empty. Fields already read before any failure keep the
		       	// values read.
		       	try
		       	{	
		       	 	obj.setStartPointAddress(dis.readUTF());
		       	 	obj.setEndPointAddress(dis.readUTF());
		       	}
		       	catch(IOException ioe)
		       	{
		       		ioe.printStackTrace();
		       	}
			bais.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public String getStartPointAddress() {
		return StartPointAddress;
	}

	public void setStartPointAddress(String startPointAddress) {
		StartPointAddress = startPointAddress;
	}

	public String getEndPointAddress() {
		return EndPointAddress;
	}

	public void setEndPointAddress(String endPointAddress) {
		EndPointAddress = endPointAddress;
	}

	public String getStartPointLat() {
		return StartPointLat;
	}

	public void setStartPointLat(String startPointLat) {
		StartPointLat = startPointLat;
	}

	public String getStartPointLng() {
		return StartPointLng;
	}

	public void setStartPointLng(String startPointLng) {
		StartPointLng = startPointLng;
	}

	public String getEndPointLat() {
		return EndPointLat;
	}

	public void setEndPointLat(String endPointLat) {
		EndPointLat = endPointLat;
	}

	public String getEndPointLng() {
		return EndPointLng;
	}

	public void setEndPointLng(String endPointLng) {
		EndPointLng = endPointLng;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}
	
	
}
