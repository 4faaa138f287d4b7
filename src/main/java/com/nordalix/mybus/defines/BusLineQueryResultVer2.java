/*
 * Encodes a list of BusLineVer2 lines as an int count followed by one int-length-prefixed blob per
 * line, and decodes that layout back into a new object.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class BusLineQueryResultVer2
{
	private Vector<BusLineVer2>	lines	= new Vector<BusLineVer2>();

	public Vector<BusLineVer2> getLines()
	{
		return lines;
	}

	public void setLines(Vector<BusLineVer2> lines)
	{
		this.lines = lines;
	}

	public byte[] serialize()
	{
		byte[] bytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			// The count comes first so deserialize knows how many length-prefixed blobs follow; an
			// empty list encodes to just the four zero bytes of the count.
			dos.writeInt(lines.size());
			for (int i = 0; i < lines.size(); i++)
			{
				byte[] newBytes = lines.elementAt(i).serialize();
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

	public static BusLineQueryResultVer2 deserialize(byte[] data)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		BusLineQueryResultVer2 blqrV2 = new BusLineQueryResultVer2();
		try
		{
			int size = dis.readInt();
			Vector<BusLineVer2> blV = new Vector<BusLineVer2>();
			for (int i = 0; i < size; i++)
			{
				int size0 = readLength(dis);
				byte[] newBytes = new byte[size0];
				dis.read(newBytes, 0, size0);
				blV.addElement(BusLineVer2.deserialize(newBytes));
			}
			// Lines are attached only once the loop finishes; an IOException, including an invalid
			// length from readLength, is swallowed without a trace, and the result keeps its empty
			// default list.
			blqrV2.setLines(blV);

		}
		catch (IOException e)
		{
		}
		return blqrV2;
	}
}
