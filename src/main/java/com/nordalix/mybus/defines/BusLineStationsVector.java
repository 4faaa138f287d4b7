/*
 * Wraps a list of BusLineStations routes and encodes it as an int count followed by each route's
 * bytes behind an int length, the same framing its members use for their own lists. deserialize
 * reverses this, passing each slice to BusLineStations.deserialize.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class BusLineStationsVector
{
	private Vector<BusLineStations> busLineStationsVector = new Vector<BusLineStations>();
	
	public byte[] serialize()
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try
		{
			dos.writeInt(this.busLineStationsVector.size());
			for (int i = 0; i < this.busLineStationsVector.size(); i++)
			{
				byte[] bytes = busLineStationsVector.elementAt(i).serialize();
				dos.writeInt(bytes.length);
				dos.write(bytes);
			}
			// Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
			// the full content.
			bos.close();
			dos.close();
		}
		catch(Exception ex)
		{
			// Catches any exception, including runtime ones thrown by an element's serialize, so
			// the count written first may promise more routes than the returned bytes hold.
			ex.printStackTrace();
		}
		return bos.toByteArray();
	}
	
	private static int readLength(DataInputStream dis) throws IOException
	{
		int length = dis.readInt();
		if (length < 0 || length > dis.available())
		{
			throw new IOException("Invalid length: " + length);
		}
		return length;
	}

	public static BusLineStationsVector deserialize(byte[] data)
	{
		BusLineStationsVector blsVector = new BusLineStationsVector();
		Vector<BusLineStations> newBusLineStationsVector = new Vector<BusLineStations>();
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try
		{
			int size = dis.readInt();
			for (int i = 0; i < size; i++)
			{
				int bytesLength = readLength(dis);
				byte[] newBytes = new byte[bytesLength];
				dis.read(newBytes);
				BusLineStations info = BusLineStations.deserialize(newBytes);
				newBusLineStationsVector.addElement(info);
			}
			// Attached only after every route has decoded; a failure leaves the default empty
			// list.
			blsVector.setBusLineStationsVector(newBusLineStationsVector);
			bis.close();
			dis.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return blsVector;
	}

	public Vector<BusLineStations> getBusLineStationsVector()
	{
		return busLineStationsVector;
	}

	public void setBusLineStationsVector(
			Vector<BusLineStations> busLineStationsVector)
	{
		this.busLineStationsVector = busLineStationsVector;
	}
}
