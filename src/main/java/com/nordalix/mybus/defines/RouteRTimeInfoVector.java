/*
 * Wraps a Vector of RouteRTimeInfo and encodes it as an int count followed by each element's
 * serialize output, prefixed with its byte length. deserialize reads the same layout and rebuilds
 * each element with RouteRTimeInfo.deserialize.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RouteRTimeInfoVector implements ISendContent
{
	private			Vector<RouteRTimeInfo> 	routeRTimeInfoVector		= new Vector<RouteRTimeInfo>();	
	
	/**
	 * Write errors are swallowed without a message, and whatever bytes were written are returned.
	 */
	public byte[] serialize()
	{
		//使用字节数组输出流
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		//包装成数据输出流
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			//写入向量
			int nSize = routeRTimeInfoVector.size();
			dos.writeInt(nSize);	
			for(int i=0; i<nSize; i++)
			{
				byte[] pb = this.routeRTimeInfoVector.elementAt(i).serialize();
				dos.writeInt(pb.length);
				dos.write(pb);
			}
			
			//关闭流
			bos.close();
			dos.close();
		} catch (Exception e) {
		}
		return bos.toByteArray();
	}
	
	/**
	 * All or nothing: elements go into a temporary vector that is installed only after every one
	 * has been read. Any failure, including a length beyond the remaining bytes, therefore returns
	 * an empty vector, and a zero or negative count also gives an empty one.
	 */
	public static RouteRTimeInfoVector	deserialize(byte[] b)
	{
		RouteRTimeInfoVector ret= new RouteRTimeInfoVector();
		
		Vector<RouteRTimeInfo> tempRouteRTimeInfoVector= new Vector<RouteRTimeInfo>();	
		
		//使用字节数组输入流
		ByteArrayInputStream bis = new ByteArrayInputStream(b);
		
		//包装成数据输入流
		DataInputStream dis = new DataInputStream(bis);
		
		try {
			//读出向量
			int nSize = dis.readInt();
			for(int i=0; i<nSize; i++)
			{
				int nLen = dis.readInt();
				if (nLen < 0 || nLen > dis.available())
					throw new IOException("invalid length: " + nLen);
				byte[] pb = new byte[nLen];
				dis.read(pb);
				tempRouteRTimeInfoVector.addElement(RouteRTimeInfo.deserialize(pb));
			}
			ret.setRouteRTimeInfoVector(tempRouteRTimeInfoVector);
			
			//关闭流
			bis.close();
			dis.close();
		} catch (Exception e) {
		}
		return ret;
	}	


	/**
	 * Returns the live vector, not a copy.
	 */
	public Vector<RouteRTimeInfo> getRouteRTimeInfoVector() {
		return routeRTimeInfoVector;
	}

	public void setRouteRTimeInfoVector(
			Vector<RouteRTimeInfo> routeRTimeInfoVector) {
		this.routeRTimeInfoVector = routeRTimeInfoVector;
	}

}
