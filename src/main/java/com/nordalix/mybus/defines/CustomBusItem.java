/*
 * Holds one record of an int id and seventeen string fields (phone number, start and end point
 * names with their latitude and longitude as text, a week date, four times, go_come, two dates, a
 * comment and a city code). serialize writes the id and then the strings in a fixed order, and
 * deserialize reads them back in that same order through the setters, so both methods must change
 * together when a field is added or moved. Clone returns a field-by-field copy.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Implementing Cloneable lets Object.clone in Clone succeed; the start and end point fields are
 * public, so they can also be changed without the setters.
 */
public class CustomBusItem implements ISendContent,Cloneable {

	/**
	 * Defaults are empty strings rather than null, so a fresh item serializes without handing null
	 * to writeUTF.
	 */
	private int id = 0;
	private String phonenumber = ""; // 手机号码

	public String StartPointName = "";
	public String StartPointLat = "";
	public String StartPointLng = "";
	
	public String EndPointName = "";
	public String EndPointLat = "";
	public String EndPointLng = "";


	private String week_date = "";
	private String time1 = "";
	private String time2 = "";
	private String time3 = "";
	private String time4 = "";
	
	/**
	 * The only non-empty default: a fresh item serializes to 39 bytes, 4 for the id, 2 for each of
	 * the 16 empty strings and 3 for this one.
	 */
	private String go_come = "3"; // 3 往返 2 回程 1 去程
	
	private String start_date = "";
	private String end_date = "";
	private String comment_info = "";

	private String citycode = "";// 城市代码

	/**
	 * Object.clone makes a shallow copy; every field is an int or an immutable String, so
	 * reassigning a field on the copy never affects the original.
	 */
	public CustomBusItem Clone() {
		// This fresh instance is returned only if clone throws CloneNotSupportedException, which
		// Object.clone does only for classes that do not implement Cloneable.
		CustomBusItem ret = new CustomBusItem();
		try {
			
			ret = (CustomBusItem)clone();
			
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return ret;
	}


	public byte[] serialize() {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		DataOutputStream dataOutputStream = new DataOutputStream(
				byteArrayOutputStream);

		try {
			
			// Field order here is the wire format: id, phone number, three start values, three end
			// values, week date, time1 to time4, go_come, the two dates, the comment and the city
			// code.
			dataOutputStream.writeInt(id);
			
			dataOutputStream.writeUTF(phonenumber);
			
			dataOutputStream.writeUTF(StartPointName);
			// Coordinates are written as the exact text held, with no number parsing, so whatever
			// format the setter received is kept.
			dataOutputStream.writeUTF(StartPointLat);
			dataOutputStream.writeUTF(StartPointLng);
			
			dataOutputStream.writeUTF(EndPointName);
			dataOutputStream.writeUTF(EndPointLat);
			dataOutputStream.writeUTF(EndPointLng);
			
			dataOutputStream.writeUTF(week_date);
			dataOutputStream.writeUTF(time1);
			dataOutputStream.writeUTF(time2);
			dataOutputStream.writeUTF(time3);
			
			dataOutputStream.writeUTF(time4);				
			dataOutputStream.writeUTF(go_come);	
			dataOutputStream.writeUTF(start_date);
			dataOutputStream.writeUTF(end_date);
			
			dataOutputStream.writeUTF(comment_info);	
			dataOutputStream.writeUTF(citycode);			
			
			byteArrayOutputStream.close();
			dataOutputStream.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return byteArrayOutputStream.toByteArray();
	}

	public static CustomBusItem deserialize(byte[] data) {

		CustomBusItem classInstance = new CustomBusItem();

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				data);

		DataInputStream dataInputStream = new DataInputStream(
				byteArrayInputStream);

		try {
			
			// Reads must match serialize one for one; one read too many ends in EOFException, one
			// too few leaves later fields holding their neighbours' values.
			classInstance.setId(dataInputStream.readInt());
			classInstance.setPhonenumber(dataInputStream.readUTF());
			
			classInstance.setStartPointName(dataInputStream.readUTF());
			classInstance.setStartPointLat(dataInputStream.readUTF());
			classInstance.setStartPointLng(dataInputStream.readUTF());
			
			classInstance.setEndPointName(dataInputStream.readUTF());
			classInstance.setEndPointLat(dataInputStream.readUTF());
			classInstance.setEndPointLng(dataInputStream.readUTF());
			
			classInstance.setWeek_date(dataInputStream.readUTF());
			classInstance.setTime1(dataInputStream.readUTF());
			
			classInstance.setTime2(dataInputStream.readUTF());
			classInstance.setTime3(dataInputStream.readUTF());
			classInstance.setTime4(dataInputStream.readUTF());
			
			classInstance.setGo_come(dataInputStream.readUTF());		
			
			classInstance.setStart_date(dataInputStream.readUTF());
			classInstance.setEnd_date(dataInputStream.readUTF());
			classInstance.setComment_info(dataInputStream.readUTF());
				
			// If the data ends early, fields read before the break keep their values and the rest
			// stay at their defaults, with go_come still "3"; the caller gets no sign of the
			// failure beyond the printed stack trace.
			classInstance.setCitycode(dataInputStream.readUTF());	
			
			byteArrayInputStream.close();
			dataInputStream.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return classInstance;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	
	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getStartPointName() {
		return StartPointName;
	}

	public void setStartPointName(String startPointName) {
		StartPointName = startPointName;
	}

	public String getStartPointLat() {
		return StartPointLat;
	}

	public void setStartPointLat(String startPointLat) {
		StartPointLat = startPointLat;
	}

	public String getStartPointLng() {
		return StartPointLng;
	}

	public void setStartPointLng(String startPointLng) {
		StartPointLng = startPointLng;
	}

	public String getEndPointName() {
		return EndPointName;
	}

	public void setEndPointName(String endPointName) {
		EndPointName = endPointName;
	}

	public String getEndPointLat() {
		return EndPointLat;
	}

	public void setEndPointLat(String endPointLat) {
		EndPointLat = endPointLat;
	}

	public String getEndPointLng() {
		return EndPointLng;
	}

	public void setEndPointLng(String endPointLng) {
		EndPointLng = endPointLng;
	}

	public String getWeek_date() {
		return week_date;
	}

	public void setWeek_date(String week_date) {
		this.week_date = week_date;
	}

	public String getTime1() {
		return time1;
	}

	public void setTime1(String time1) {
		this.time1 = time1;
	}

	public String getTime2() {
		return time2;
	}

	public void setTime2(String time2) {
		this.time2 = time2;
	}

	public String getTime3() {
		return time3;
	}

	public void setTime3(String time3) {
		this.time3 = time3;
	}

	public String getTime4() {
		return time4;
	}

	public void setTime4(String time4) {
		this.time4 = time4;
	}

	public String getGo_come() {
		return go_come;
	}

	public void setGo_come(String go_come) {
		this.go_come = go_come;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getComment_info() {
		return comment_info;
	}

	public void setComment_info(String comment_info) {
		this.comment_info = comment_info;
	}
	
}
