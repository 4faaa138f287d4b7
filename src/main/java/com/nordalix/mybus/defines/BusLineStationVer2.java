/*
 * Holds one station of a bus line as three shorts, a name and two doubles, with serialize and
 * deserialize writing and reading them as one fixed-order binary record.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BusLineStationVer2
{
	private short	id;
	private short	order;
	private String	stationName;
	private short	upperOrDown;
	private double	x;
	private double	y;

	/**
	 * Not part of the binary record, so it is false on every deserialized station.
	 */
	public boolean hasCompared = false;
	
	public byte[] serialize()
	{
		byte[] bytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			// Field order on the wire is id, order, upperOrDown, stationName, x, y, which differs
			// from the declaration order, and deserialize must read in exactly this sequence; a
			// station named "AB" takes 2+2+2 + (2+2) + 8+8 = 26 bytes.
			dos.writeShort(this.id);
			dos.writeShort(this.order);
			dos.writeShort(this.upperOrDown);
			// stationName has no default, so it must be set before serializing, and writeUTF
			// limits its encoded form to 65535 bytes.
			dos.writeUTF(this.stationName);
			dos.writeDouble(this.x);
			dos.writeDouble(this.y);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			bytes = baos.toByteArray();
		}
		return bytes;
	}

	public static BusLineStationVer2 deserialize(byte[] data)
	{
		BusLineStationVer2 blsV2 = new BusLineStationVer2();
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try
		{
			blsV2.setId(dis.readShort());
			blsV2.setOrder(dis.readShort());
			blsV2.setUpperOrDown(dis.readShort());
			blsV2.setStationName(dis.readUTF());
			blsV2.setX(dis.readDouble());
			blsV2.setY(dis.readDouble());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return blsV2;
	}

	public String getStationName()
	{
		return stationName;
	}

	public void setStationName(String stationName)
	{
		this.stationName = stationName;
	}

	public double getX()
	{
		return x;
	}

	public void setX(double x)
	{
		this.x = x;
	}

	public double getY()
	{
		return y;
	}

	public void setY(double y)
	{
		this.y = y;
	}

	public short getId()
	{
		return id;
	}

	public void setId(short id)
	{
		this.id = id;
	}

	public short getOrder()
	{
		return order;
	}

	public void setOrder(short order)
	{
		this.order = order;
	}

	public short getUpperOrDown()
	{
		return upperOrDown;
	}

	public void setUpperOrDown(short upperOrDown)
	{
		this.upperOrDown = upperOrDown;
	}
}
