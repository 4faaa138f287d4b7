/*
 * Packs a list of BusLineDirection records, a station name and a boolean flag into one byte array
 * and rebuilds them from one, using the big-endian encoding of DataOutputStream and
 * DataInputStream. serialize writes an element count, then each element as an int length followed
 * by its own serialized bytes, then the name and the flag. deserialize reads the same fields back
 * in the same order, checking every length with readLength before slicing.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class BusLineDirectionVector implements ISendContent
{
	private Vector<BusLineDirection>		bldVector		= new Vector<BusLineDirection>();
	private String							stationName		= "";
	/**
	 * Defaults to true, and deserialize leaves it at true when the byte array ends before the
	 * flag.
	 */
	private boolean							bNeedPaiXu		= true;

	public BusLineDirectionVector()
	{
	}

	public Vector<BusLineDirection> getBLDVector()
	{
		return bldVector;
	}

	public void setBLDVector(Vector<BusLineDirection> bldVector)
	{
		this.bldVector = bldVector;
	}

	public String getStationName()
	{
		return stationName;
	}

	public void setStationName(String stationName)
	{
		this.stationName = stationName;
	}

	public boolean isbNeedPaiXu()
	{
		return bNeedPaiXu;
	}

	public void setbNeedPaiXu(boolean bNeedPaiXu)
	{
		this.bNeedPaiXu = bNeedPaiXu;
	}

	public byte[] serialize()
	{
		byte[] bytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			// Each element is length-prefixed so the reader can cut it out without knowing its
			// inner format; two elements of 10 and 12 bytes take 4 + 14 + 16 = 34 bytes before the
			// name.
			dos.writeInt(bldVector.size());
			for (int i = 0; i < bldVector.size(); i++)
			{
				byte[] newBytes = bldVector.elementAt(i).serialize();
				dos.writeInt(newBytes.length);
				dos.write(newBytes);
			}
			dos.writeUTF(this.stationName);
			dos.writeBoolean(this.bNeedPaiXu);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs even after an IOException, so the caller gets the bytes written up to the
			// failure rather than null.
			bytes = baos.toByteArray();
		}
		return bytes;
	}

	private static int readLength(DataInputStream dis) throws IOException
	{
		int length = dis.readInt();
		// A negative prefix or one larger than the unread bytes is rejected before any array is
		// allocated; for a ByteArrayInputStream, available() is exactly the unread byte count.
		if (length < 0 || length > dis.available())
		{
			throw new IOException("Invalid length: " + length);
		}
		return length;
	}

	public static BusLineDirectionVector deserialize(byte[] data)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		BusLineDirectionVector bldv = new BusLineDirectionVector();
		Vector<BusLineDirection> bldVector = new Vector<BusLineDirection>();
		try
		{
			int vectorSize = dis.readInt();
			for (int i = 0; i < vectorSize; i++)
			{
				int size0 = readLength(dis);
				byte[] newBytes = new byte[size0];
				dis.read(newBytes, 0, size0);
				bldVector.addElement(BusLineDirection.deserialize(newBytes));
			}
			String stationName = "";
			stationName = dis.readUTF();
			bldv.setStationName(stationName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Elements decoded before the failure are kept, while the station name stays empty if
			// it was not reached.
			bldv.setBLDVector(bldVector);
			return bldv;
		}
		// The trailing flag is optional; the default is kept when it is missing
		try
		{
			boolean bNeedPaiXu = dis.readBoolean();
			bldv.setbNeedPaiXu(bNeedPaiXu);
		}
		catch (IOException e)
		{

		}
		bldv.setBLDVector(bldVector);
		return bldv;
	}
}
