/*
 * Holds one bus-related record of twelve strings and one int, and turns it into a byte array and
 * back with DataOutputStream and DataInputStream. serialize writes thirteen values in a fixed
 * order: each string as a two-byte length plus modified UTF-8 bytes, and count as a four-byte
 * big-endian int. deserialize reads them back in exactly that order, so any field added, removed
 * or moved must change in both methods at once. routeBean is not part of the byte form, so after
 * deserialize it is always a fresh default RouteBean.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ElecInfo implements ISendContent {
	private String cityName = "";
	private String routeNumber = "";
	private String busNumber = "";
	private String from = "";
	private String to = "";
	/**
	 * Starts at -1 rather than 0, and that value is written as is when the setter is never called.
	 */
	private int count = -1;
	private String upperOrDown = "";
	private String planTime = "";
	private String beginTime = "";
	private String endTime = "";
	private String comments = "";
	private String stationName = "";
	private String stationOrder = "";
	/**
	 * Carried only in memory: neither serialize nor deserialize touches it.
	 */
	private RouteBean routeBean = new RouteBean();
	
	@Override
	public byte[] serialize() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); 
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream); 
		try {
			// writeUTF throws on a null string or on one over 65535 encoded bytes. The catch below
			// only prints the error, so the returned array then holds just the fields written
			// before the failure.
			dataOutputStream.writeUTF(this.cityName);
			dataOutputStream.writeUTF(this.routeNumber);
			dataOutputStream.writeUTF(this.busNumber);
			dataOutputStream.writeUTF(this.from);
			dataOutputStream.writeUTF(this.to);
			dataOutputStream.writeInt(this.count);
			dataOutputStream.writeUTF(this.upperOrDown);
			dataOutputStream.writeUTF(this.planTime);
			dataOutputStream.writeUTF(this.beginTime);
			dataOutputStream.writeUTF(this.endTime);
			dataOutputStream.writeUTF(this.comments);
			dataOutputStream.writeUTF(this.stationName);
			dataOutputStream.writeUTF(this.stationOrder);
			
			// Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray below
			// still returns everything written.
			byteArrayOutputStream.close(); 
			dataOutputStream.close();  
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return byteArrayOutputStream.toByteArray();  
	}
	
	/**
	 * Reads the fields in the same order serialize writes them. The first eight values (cityName
	 * through planTime) must be present. The last five are read in their own try block.
	 */
	public static ElecInfo deserialize(byte[] b)
	{
		ElecInfo param = new ElecInfo(); 
	    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);  
	  	DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);   
	  	try
		{
	  		param.setCityName( dataInputStream.readUTF() );
	  		param.setRouteNumber( dataInputStream.readUTF() );
	  		param.setBusNumber( dataInputStream.readUTF() );
	  		param.setFrom( dataInputStream.readUTF() );
	  		param.setTo( dataInputStream.readUTF() );
	  		// count sits between to and upperOrDown on the wire as a four-byte int, so reading it
	  		// as a string here would shift every later field.
	  		param.setCount( dataInputStream.readInt() );
	  		param.setUpperOrDown( dataInputStream.readUTF() );
	  		param.setPlanTime( dataInputStream.readUTF() );
	  		
	  		// If the payload ends after planTime, the EOFException is swallowed and beginTime
	  		// through stationOrder keep their "" defaults. If it ends after beginTime, only
	  		// endTime onward stay "".
	  		try {
	  	  		param.setBeginTime( dataInputStream.readUTF() );
	  	  		param.setEndTime( dataInputStream.readUTF() );
	  	  		param.setComments( dataInputStream.readUTF() );
	  	  		param.setStationName( dataInputStream.readUTF() );
	  	  		param.setStationOrder( dataInputStream.readUTF() );
			} catch (Exception e) {
			}
	  		  		
	  		byteArrayInputStream.close(); 
	  		dataInputStream.close();
		}
		catch(Exception ex)
		{
			// A short or corrupt head leaves the fields set so far plus defaults for the rest, and
			// the object is still returned.
			ex.printStackTrace();
		}
		
		// The caller gets an object even when parsing stopped early, and cannot tell a missing
		// field from one that was sent empty.
		return param;
	}

	public RouteBean getRouteBean() {
		return routeBean;
	}

	public void setRouteBean(RouteBean routeBean) {
		this.routeBean = routeBean;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationOrder() {
		return stationOrder;
	}

	public void setStationOrder(String stationOrder) {
		this.stationOrder = stationOrder;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(String routeNumber) {
		this.routeNumber = routeNumber;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getUpperOrDown() {
		return upperOrDown;
	}

	public void setUpperOrDown(String upperOrDown) {
		this.upperOrDown = upperOrDown;
	}

	public String getBusNumber() {
		return busNumber;
	}

	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}

	public String getPlanTime() {
		return planTime;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}
	
}
