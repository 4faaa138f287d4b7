/*
 * Holds one query-history record as strings and two ints, and converts it to and from a byte array
 * with DataOutputStream and DataInputStream. serialize writes the fields in a fixed order and
 * deserialize reads them back in that same order, so the two methods must change together. The
 * SubwayEntryBean list lives only in memory and is not part of the byte form. deserialize reads
 * the later field groups in separate try blocks, so a shorter byte array still yields an object,
 * with defaults for the fields it lacks.
 */
package com.nordalix.mybus.history;

import com.nordalix.mybus.defines.ISendContent;
import com.nordalix.mybus.defines.SubwayEntryBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HistoryItem implements ISendContent{
	private String param1 = "";//路线的ID或查询的站点名称
	private String param2 = "";//RouteName or StationName
	private String time = "";//查询的时间
	private String phone = "";//手机的串号
	/**
	 * Current position kept as text; serialize and deserialize copy it without parsing it as a
	 * number.
	 */
	private String lat="";
	private String lng="";
	private String StartPointLat="";
	private String StartPointLng="";
	/**
	 * 及时公交的起点位置
	 */
	private String StartStationAddress="";
	private String EndPointLat="";
	private String EndPointLng="";
	/**
	 * 及时公交的终点位置
	 */
	private String EndStationAddress="";
	
	public List<SubwayEntryBean> getSubwayEntrys() {
		return subwayEntrys;
	}

	public void setSubwayEntrys(List<SubwayEntryBean> subwayEntrys) {
		this.subwayEntrys = subwayEntrys;
	}

	public String getStartStationAddress() {
		return StartStationAddress;
	}

	public void setStartStationAddress(String startStationAddress) {
		StartStationAddress = startStationAddress;
	}

	public String getEndStationAddress() {
		return EndStationAddress;
	}

	public void setEndStationAddress(String endStationAddress) {
		EndStationAddress = endStationAddress;
	}

	public int getZhantaiCount() {
		return zhantaiCount;
	}

	public void setZhantaiCount(int zhantaiCount) {
		this.zhantaiCount = zhantaiCount;
	}

	public String getPassRoutes() {
		return passRoutes;
	}

	public void setPassRoutes(String passRoutes) {
		this.passRoutes = passRoutes;
	}

	private String address="";
	/**
	 * -1 is the default, and it stays -1 after deserialize when the bytes end before the type int.
	 */
	private int type = -1;
	private String routeAliasName = "";
	private int zhantaiCount = 0;
	private String passRoutes = "";
	/**
	 * Neither serialize nor deserialize touches this list, so a deserialized item starts with an
	 * empty list.
	 */
	public List<SubwayEntryBean> subwayEntrys = new ArrayList<SubwayEntryBean>();
	

	
	public String getRouteAliasName() {
		return routeAliasName;
	}

	public void setRouteAliasName(String routeAliasName) {
		this.routeAliasName = routeAliasName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public HistoryItem(){
	}
	
	public String getParam1() {
		return param1;
	}
	public void setParam1(String param1) {
		this.param1 = param1;
	}
	public String getParam2() {
		return param2;
	}
	public void setParam2(String param2) {
		this.param2 = param2;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
	
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Each string is written by writeUTF as a two-byte length followed by its modified UTF-8
	 * bytes, and each int as four bytes. An item left at its defaults holds 15 empty strings at
	 * two bytes each plus two ints, 30 + 8 = 38 bytes.
	 */
	@Override
	public byte[] serialize() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		
		// writeUTF throws NullPointerException on a null string, which is not an IOException. A
		// field set to null therefore skips the rest through the outer catch, and only the bytes
		// written so far are returned.
		try {
			dos.writeUTF(this.param1);
			dos.writeUTF(this.param2);
			dos.writeUTF(this.time);
			dos.writeUTF(this.phone);
			dos.writeUTF(this.lat);
			dos.writeUTF(this.lng);
			dos.writeUTF(this.StartPointLat);
			dos.writeUTF(this.StartPointLng);
			dos.writeUTF(this.EndPointLat);
			dos.writeUTF(this.EndPointLng);
			dos.writeInt(this.type);
			// Each later group has its own catch, so an IOException in one group still lets the
			// following groups be written.
			try {
				dos.writeUTF(this.address);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				dos.writeUTF(this.routeAliasName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				dos.writeInt(this.zhantaiCount);
				dos.writeUTF(this.passRoutes);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				dos.writeUTF(this.StartStationAddress);
				dos.writeUTF(this.EndStationAddress);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Closing a ByteArrayOutputStream has no effect, and DataOutputStream passes each
			// write straight to out, so toByteArray below still returns every byte written.
			out.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return out.toByteArray();
	}
	
	/**
	 * A null buf fails in the ByteArrayInputStream constructor, before any try block.
	 */
	public static HistoryItem deserialize(byte[] buf) {
		
		HistoryItem msg = new HistoryItem();
		
		ByteArrayInputStream in = new ByteArrayInputStream(buf);
		DataInputStream dis = new DataInputStream(in);
		
		try {
			msg.setParam1(dis.readUTF());
			msg.setParam2(dis.readUTF());
			msg.setTime(dis.readUTF());
			msg.setPhone(dis.readUTF());
			msg.setLat(dis.readUTF());
			msg.setLng(dis.readUTF());
			// Fields below may be missing in older records, so each group is read separately
			try {
				msg.setStartPointLat(dis.readUTF());
				msg.setStartPointLng(dis.readUTF());
				msg.setEndPointLat(dis.readUTF());
				msg.setEndPointLng(dis.readUTF());
				// type follows the four coordinates, so bytes that end after the coordinates leave
				// type at -1.
				msg.setType(dis.readInt());
				try {
					msg.setAddress(dis.readUTF());
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Reading resumes here even if the group above failed. Once the stream is at its end,
			// each read throws EOFException, an IOException, so those fields keep their defaults.
			// For example, bytes holding only the first six strings leave type at -1, zhantaiCount
			// at 0 and every later string empty.
			try {
				msg.setRouteAliasName(dis.readUTF());
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				msg.setZhantaiCount(dis.readInt());
				msg.setPassRoutes(dis.readUTF());
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				msg.setStartStationAddress(dis.readUTF());
				msg.setEndStationAddress(dis.readUTF());
			} catch (IOException e) {
				e.printStackTrace();
			}
			in.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Apart from a null buf, an object is always returned; a short or malformed buffer gives
		// partly filled fields instead of an exception.
		return msg;
	}
	
	
}
