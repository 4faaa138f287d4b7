/*
 * Holds one suggestion together with its reply, as public fields: an id, a user type and seven
 * strings covering the suggestion, the reply, their times and their screenshots. serialize writes
 * the two ints and then the seven strings with writeUTF, and deserialize reads them in the same
 * order. With every string empty the record takes 4 + 4 + 7 × 2 = 22 bytes.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class AdviceAndReply implements ISendContent
{
	public int	id = 0;
	//用户类型
	public int from_type = 0;
	//建议类型
	public String	advice_type = "";
	//建议内容
	public String	advice_content = "";
	//建议回复
	public String	advice_reply = "";
	//建议时间
	public String	advice_time = "";
	//建议回复时间
	public String	reply_time = "";
	//建议截图
	public String	upload_images = "";
	//建议回复截图
	public String	reply_images = "";
	
	/**
	 * Write order must stay in step with deserialize; a null string or one over 65535 encoded
	 * bytes makes writeUTF throw, and that is rethrown as IllegalStateException.
	 */
	@Override
	public byte[] serialize()
	{
		ByteArrayOutputStream	bos = null;
		DataOutputStream		dos = null;
		
		bos = new ByteArrayOutputStream();
		dos = new DataOutputStream(bos);
		
		try
		{
			dos.writeInt(id);
			dos.writeInt(from_type);
			dos.writeUTF(advice_type);
			dos.writeUTF(advice_content);
			
			dos.writeUTF(advice_reply);
			dos.writeUTF(advice_time);
			dos.writeUTF(reply_time);
			dos.writeUTF(upload_images);
			dos.writeUTF(reply_images);
			
			bos.close();
			dos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		
		return bos.toByteArray();
	}
	
	/**
	 * Errors are printed, not thrown, so truncated bytes give a record whose remaining fields keep
	 * 0 or "".
	 */
	public static AdviceAndReply	deserialize(byte[] bytes)
	{
		AdviceAndReply	adviceAndReply = new AdviceAndReply();
		
		ByteArrayInputStream	bi = null;
		DataInputStream dis = null;
		
		bi = new ByteArrayInputStream(bytes);
		dis = new DataInputStream(bi);
		
		try
		{
			adviceAndReply.id = dis.readInt();
			adviceAndReply.from_type = dis.readInt();
			adviceAndReply.advice_type = dis.readUTF();
			adviceAndReply.advice_content = dis.readUTF();
			
			adviceAndReply.advice_reply = dis.readUTF();
			adviceAndReply.advice_time = dis.readUTF();
			adviceAndReply.reply_time = dis.readUTF();
			adviceAndReply.upload_images = dis.readUTF();
			adviceAndReply.reply_images = dis.readUTF();
			
			bi.close();
			dis.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return adviceAndReply;
	}
	
	
}
