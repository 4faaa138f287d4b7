/*
 * A request object sent through ISendContent, made of eight strings, four doubles and a boolean.
 * serialize writes these in field order, and deserialize reads them back in the same order.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class BusSearchParam implements ISendContent {

	public String CityName = "";
	public String RouteNumber = "";
	public String BeginStation = "";
	public String EndStation = "";
	public String PassStation = "";
	public String BusNumber = "";
	public String Param1 = "";
	public String Param2 = "";
	/**
	 * The four bounds are written as eight-byte doubles and start at 0.
	 */
	public double minX = 0;
	public double minY = 0;
	public double maxX = 0;
	public double maxY = 0;
	public boolean IsFirstSearch = true;

	/**
	 * The layout has each string as a two-byte length plus its bytes, then 4×8 bytes of doubles
	 * and one boolean byte. With every string empty, that is 8×2 + 32 + 1 = 49 bytes.
	 */
	@Override
	public byte[] serialize() {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {

			dos.writeUTF(CityName);
			dos.writeUTF(RouteNumber);
			dos.writeUTF(BeginStation);
			dos.writeUTF(EndStation);
			dos.writeUTF(PassStation);
			dos.writeUTF(BusNumber);
			dos.writeUTF(Param1);
			dos.writeUTF(Param2);
			dos.writeDouble(minX);
			dos.writeDouble(minY);
			dos.writeDouble(maxX);
			dos.writeDouble(maxY);
			dos.writeBoolean(IsFirstSearch);
			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bos.toByteArray();

	}

	/**
	 * Errors are printed and stop reading, leaving the later fields at their defaults. For
	 * example, input cut off after the strings keeps the bounds at 0 and IsFirstSearch true.
	 */
	public static BusSearchParam deserialize(byte[] bytearray) {
		BusSearchParam busSearchParam = new BusSearchParam();
		ByteArrayInputStream bis = new ByteArrayInputStream(bytearray);
		DataInputStream dis = new DataInputStream(bis);

		try {

			busSearchParam.CityName = dis.readUTF();
			busSearchParam.RouteNumber = dis.readUTF();
			busSearchParam.BeginStation = dis.readUTF();
			busSearchParam.EndStation = dis.readUTF();
			busSearchParam.PassStation = dis.readUTF();
			busSearchParam.BusNumber = dis.readUTF();
			busSearchParam.Param1 = dis.readUTF();
			busSearchParam.Param2 = dis.readUTF();
			busSearchParam.minX = dis.readDouble();
			busSearchParam.minY = dis.readDouble();
			busSearchParam.maxX = dis.readDouble();
			busSearchParam.maxY = dis.readDouble();
			busSearchParam.IsFirstSearch = dis.readBoolean();
			bis.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return busSearchParam;
	}

}
