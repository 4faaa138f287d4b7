/*
 * Holds one real-time line query: city, route, direction, waiting station and its order, a first
 * flag and a coordinate pair. It converts that query to and from bytes with DataOutputStream and
 * DataInputStream. serialize and deserialize must keep the same field order, because the stream
 * carries no field names.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 线路实时查询参数：线路、方向(上行"0"/下行"1")、候车站及其序号(从1起)，推送消息带来的id
 * 按字段顺序写出：id 为 int，其余为 UTF 字符串
 */
public class BusLineQueryParam implements ISendContent {
	/**
	 * -1 means no push message supplied an id. deserialize also leaves it at -1 if the bytes end
	 * before the first int.
	 */
	private int id = -1;
	private String cityName = "";
	private String routeNumber = "";
	private String upperOrDown = "";
	private String stationName = "";
	private String stationOrder = "";
	private String isFirst = "";
	private String lat = "";
	private String lng = "";

	@Override
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt(id);
			dos.writeUTF(cityName == null ? "" : cityName);
			dos.writeUTF(routeNumber == null ? "" : routeNumber);
			dos.writeUTF(upperOrDown == null ? "" : upperOrDown);
			dos.writeUTF(stationName == null ? "" : stationName);
			dos.writeUTF(stationOrder == null ? "" : stationOrder);
			dos.writeUTF(isFirst == null ? "" : isFirst);
			dos.writeUTF(lat == null ? "" : lat);
			dos.writeUTF(lng == null ? "" : lng);
			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	/**
	 * Reads the fields back in exactly the order serialize wrote them. On short input the
	 * EOFException is caught, and the object is returned with the fields read so far; the rest
	 * keep their defaults ("" and id -1).
	 */
	public static BusLineQueryParam deserialize(byte[] bytes) {
		BusLineQueryParam param = new BusLineQueryParam();
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
		try {
			param.id = dis.readInt();
			param.cityName = dis.readUTF();
			param.routeNumber = dis.readUTF();
			param.upperOrDown = dis.readUTF();
			param.stationName = dis.readUTF();
			param.stationOrder = dis.readUTF();
			param.isFirst = dis.readUTF();
			param.lat = dis.readUTF();
			param.lng = dis.readUTF();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(String routeNumber) {
		this.routeNumber = routeNumber;
	}

	public String getUpperOrDown() {
		return upperOrDown;
	}

	public void setUpperOrDown(String upperOrDown) {
		this.upperOrDown = upperOrDown;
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

	public String getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(String isFirst) {
		this.isFirst = isFirst;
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
}
