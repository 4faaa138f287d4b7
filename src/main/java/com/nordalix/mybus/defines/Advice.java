/*
 * Holds one user suggestion: a user type, suggestion type, text and screenshot string. serialize
 * writes the int and then the three strings with DataOutputStream, and deserialize reads them back
 * in the same order. An object with empty strings encodes to 4 + 3 × 2 = 10 bytes.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Advice implements ISendContent
{
	//用户类型
	private int from_type = 0;
	//建议类型
	private String	advice_type = "";
	//建议内容
	private String	content = "";
	//截图
	private String upload_images = "";
	
	/**
	 * Field order here must match deserialize. A null field or a string over 65535 encoded bytes
	 * makes writeUTF throw, which is rethrown as IllegalStateException.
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
			dos.writeInt(from_type);
			dos.writeUTF(advice_type);
			dos.writeUTF(content);
			dos.writeUTF(upload_images);
			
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
	 * On short or malformed input the exception is printed and the partly filled object is
	 * returned, with unread fields left at their defaults of 0 and "".
	 */
	public static Advice	deserialize(byte[] bytes)
	{
		Advice	advice = new Advice();
		
		ByteArrayInputStream	bi = null;
		DataInputStream dis = null;
		
		bi = new ByteArrayInputStream(bytes);
		dis = new DataInputStream(bi);
		
		try
		{
			advice.setFrom_type(dis.readInt());
			advice.setAdvice_type(dis.readUTF());
			advice.setContent(dis.readUTF());
			advice.setUpload_images(dis.readUTF());
			
			bi.close();
			dis.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return advice;
	}
	
	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getFrom_type()
	{
		return from_type;
	}

	public void setFrom_type(int from_type)
	{
		this.from_type = from_type;
	}

	public String getAdvice_type()
	{
		return advice_type;
	}

	public void setAdvice_type(String advice_type)
	{
		this.advice_type = advice_type;
	}
	
	public String getUpload_images()
	{
		return upload_images;
	}

	public void setUpload_images(String upload_images)
	{
		this.upload_images = upload_images;
	}


}
