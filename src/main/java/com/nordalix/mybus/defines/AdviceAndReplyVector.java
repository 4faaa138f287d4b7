/*
 * Serializes a list of AdviceAndReply records plus a separate total_count. The format is
 * total_count, then the element count, then for each record its byte length followed by its own
 * serialized bytes. deserialize reverses this, handing each length-prefixed slice to
 * AdviceAndReply.deserialize.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.Vector;

public class AdviceAndReplyVector
{
	private Vector<AdviceAndReply> adviceAndReplyVector = new Vector<AdviceAndReply>();
	private int total_count = 0;
	
	/**
	 * Two empty records encode to 4 + 4 + 2 × (4 + 22) = 60 bytes. An IllegalStateException from a
	 * record is caught and printed, and the bytes written so far are returned.
	 */
	public byte[] serialize()
	{
		ByteArrayOutputStream	bos = null;
		DataOutputStream		dos = null;
		
		bos = new ByteArrayOutputStream();
		dos = new DataOutputStream(bos);
		
		try
		{
			dos.writeInt(total_count);
			dos.writeInt(adviceAndReplyVector.size());
			for (int i = 0; i < adviceAndReplyVector.size(); i++)
			{
				AdviceAndReply adviceAndReply = adviceAndReplyVector.elementAt(i);
				byte[] bytes = adviceAndReply.serialize();
				
				dos.writeInt(bytes.length);
				dos.write(bytes);
			}
			
			bos.close();
			dos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return bos.toByteArray();
	}
	
	public static AdviceAndReplyVector	deserialize(byte[] bytes)
	{
		AdviceAndReplyVector	adviceAndReplyVector = new AdviceAndReplyVector();
		Vector<AdviceAndReply>	adviceReplyVector = new Vector<AdviceAndReply>();
		
		ByteArrayInputStream	bi = null;
		DataInputStream dis = null;
		
		bi = new ByteArrayInputStream(bytes);
		dis = new DataInputStream(bi);
		
		try
		{
			// total_count is stored as read and is not checked against the element count that
			// follows.
			adviceAndReplyVector.setTotal_count(dis.readInt());
			
			int size = dis.readInt();
			for (int i = 0; i < size; i++)
			{
				int len = dis.readInt();
				// A negative length, or one larger than the bytes left, jumps to the catch block.
				// The list then stays unset, so the result keeps its empty vector while
				// total_count is already filled in.
				if (len < 0 || len > dis.available())
					throw new EOFException();
				byte[] bytes2 = new byte[len];
				// After the available() check, ByteArrayInputStream hands over all len bytes in
				// this single read.
				dis.read(bytes2);
				
				AdviceAndReply adviceAndReply = AdviceAndReply.deserialize(bytes2);
				adviceReplyVector.addElement(adviceAndReply);
			}
			
			adviceAndReplyVector.setAdviceAndReplyVector(adviceReplyVector);
			
			bi.close();
			dis.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return adviceAndReplyVector;
	}
	

	/**
	 * Returns the stored Vector itself, so changes made by the caller show up in the next
	 * serialize.
	 */
	public Vector<AdviceAndReply> getAdviceAndReplyVector()
	{
		return adviceAndReplyVector;
	}

	public void setAdviceAndReplyVector(Vector<AdviceAndReply> adviceAndReplyVector)
	{
		this.adviceAndReplyVector = adviceAndReplyVector;
	}

	public int getTotal_count()
	{
		return total_count;
	}

	public void setTotal_count(int total_count)
	{
		this.total_count = total_count;
	}

}
