/*
 * Stores two points as four public doubles and serializes them as exactly 32 bytes, eight per
 * value in the order p1X, p1Y, p2X, p2Y. deserialize reads them back in that order.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class TwoPointDouble implements ISendContent  {
	public double p1X; 
	public double p1Y;
	public double p2X; 
	public double p2Y;

	public TwoPointDouble()
	{
		// The float literals widen to the double 0.0, so an unset point serializes as zeros.
		p1X = 0.0f;
		p1Y = 0.0f;
		p2X = 0.0f;
		p2Y = 0.0f;
	}

	@Override
	public byte[] serialize() {
		byte[] data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			dos.writeDouble(p1X);
			dos.writeDouble(p1Y);
			dos.writeDouble(p2X);
			dos.writeDouble(p2Y);
			baos.close();
			dos.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		data = baos.toByteArray();
		return data;
	}
	
	public static TwoPointDouble deserialize(byte[] data)
	{
		TwoPointDouble obj = new TwoPointDouble(); 
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try {
			// A buffer shorter than 32 bytes fails partway through. The values read so far are
			// kept, and the rest stay 0.0.
			obj.p1X = dis.readDouble();
			obj.p1Y = dis.readDouble();
			obj.p2X = dis.readDouble();
			obj.p2Y = dis.readDouble();
			bais.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
}
