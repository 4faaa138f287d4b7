/*
 * Turns a list of BusLineQueryParam records into a byte array and back: an int count, then each
 * record as an int length followed by its own serialized bytes. deserialize reads the same layout,
 * checking each length with readLength before slicing the record out and passing it to
 * BusLineQueryParam.deserialize.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class BusLineQueryParamVector implements ISendContent
{
	private Vector<BusLineQueryParam>		blqpVector	= new Vector<BusLineQueryParam>();

	public BusLineQueryParamVector()
	{
	}

	public Vector<BusLineQueryParam> getBLQPVector()
	{
		return blqpVector;
	}

	public void setBLQPVector(Vector<BusLineQueryParam> blqpVector)
	{
		this.blqpVector = blqpVector;
	}

	public byte[] serialize()
	{
		byte[] bytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			dos.writeInt(blqpVector.size());
			for (int i = 0; i < blqpVector.size(); i++)
			{
				byte[] newBytes = blqpVector.elementAt(i).serialize();
				dos.writeInt(newBytes.length);
				dos.write(newBytes);
			}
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

	private static int readLength(DataInputStream dis) throws IOException
	{
		int length = dis.readInt();
		if (length < 0 || length > dis.available())
		{
			throw new IOException("Invalid length: " + length);
		}
		return length;
	}

	public static BusLineQueryParamVector deserialize(byte[] data)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		BusLineQueryParamVector blQV = new BusLineQueryParamVector();
		try
		{
			int vectorSize = dis.readInt();
			Vector<BusLineQueryParam> blqpVector = new Vector<BusLineQueryParam>();
			for (int i = 0; i < vectorSize; i++)
			{
				int size0 = readLength(dis);
				byte[] newBytes = new byte[size0];
				// One read call is enough here because readLength already confirmed that size0
				// bytes remain in the in-memory stream.
				dis.read(newBytes, 0, size0);
				blqpVector.addElement(BusLineQueryParam.deserialize(newBytes));
			}
			// The new list replaces the field only after every record has decoded, so any
			// IOException leaves the default empty list rather than a partial one.
			blQV.setBLQPVector(blqpVector);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return blQV;
	}
}
