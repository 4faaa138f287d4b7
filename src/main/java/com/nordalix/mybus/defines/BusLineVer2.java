/*
 * Holds one bus line's text fields plus a RouteBean and converts them to and from a byte array.
 * serialize writes eleven strings with writeUTF in a fixed order, then the route bytes behind a
 * four-byte length. deserialize reads them back in that same order, so any change to one method
 * must be mirrored in the other. getRouteUodName picks a display name from the route for the
 * direction in upperOrDown. Equality and hashing look only at busName and upperOrDown.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BusLineVer2 {
	/**
	 * Every string starts as "" because writeUTF throws NullPointerException on null. The
	 * IOException handler in serialize does not catch that, so a null passed to a setter escapes
	 * to the caller.
	 */
	private String cityName = "";
	private String busName = "";
	private String beginTime = "";
	private String endTime = "";
	private String upperOrDown = "";
	private String from = "";
	private String to = "";
	private String comments = "";
	private String stationName = "";
	private String stationOrder = "";
	private String commentStationName = "";

	/**
	 * Starts as a fresh instance so serialize can call routeBean.serialize() without a null check.
	 */
	private RouteBean routeBean = new RouteBean();

	public BusLineVer2() {

	}

	/**
	 * writeUTF stores a two-byte length and then modified UTF-8, so each string is capped at 65535
	 * encoded bytes. A longer string throws UTFDataFormatException, which is printed here, and the
	 * returned array holds only the fields written before it.
	 */
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {

			dos.writeUTF(cityName);
			dos.writeUTF(busName);
			dos.writeUTF(beginTime);
			dos.writeUTF(endTime);
			dos.writeUTF(upperOrDown);
			dos.writeUTF(from);
			dos.writeUTF(to);
			dos.writeUTF(comments);
			dos.writeUTF(stationName);
			dos.writeUTF(stationOrder);
			dos.writeUTF(commentStationName);
			// route data is length-prefixed
			byte[] b = routeBean.serialize();
			// The reader needs this length to know where the route bytes end; for example, a
			// 40-byte route is written as the int 40 followed by 40 bytes.
			dos.writeInt(b.length);
			dos.write(b);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bos.toByteArray();

	}

	/**
	 * Never throws on bad input: reading stops at the first failure and the fields not yet read
	 * keep their defaults, "" or an empty RouteBean.
	 */
	public static BusLineVer2 deserialize(byte[] bytearray) {

		ByteArrayInputStream bis = new ByteArrayInputStream(bytearray);
		DataInputStream dis = new DataInputStream(bis);

		BusLineVer2 bl = new BusLineVer2();
		try {
			bl.setCityName(dis.readUTF());
			bl.setBusName(dis.readUTF());
			bl.setBeginTime(dis.readUTF());
			bl.setEndTime(dis.readUTF());
			bl.setUpperOrDown(dis.readUTF());
			bl.setFrom(dis.readUTF());
			bl.setTo(dis.readUTF());
			bl.setComments(dis.readUTF());
			// The three station fields have their own try, so input that ends right after comments
			// still yields the first eight fields. The route read that follows then fails
			// separately and is printed as well.
			try {
				bl.setStationName(dis.readUTF());
				bl.setStationOrder(dis.readUTF());
				bl.setCommentStationName(dis.readUTF());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				int i = dis.readInt();
				// Rejects a negative prefix or one larger than the bytes left, so a corrupt prefix
				// cannot allocate a huge array. For example, a prefix of 500 with 120 bytes
				// remaining throws, and routeBean keeps its default.
				if (i < 0 || i > dis.available()) {
					throw new IOException("invalid length: " + i);
				}
				byte[] bRouteBean = new byte[i];
				dis.read(bRouteBean);
				bl.routeBean = RouteBean.deserialize(bRouteBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bl;
	}

	/**
	 * An upperOrDown of "1" selects the up name, and any other value, including "", selects the
	 * down name. An empty result falls back to the route alias and then to busName. For example,
	 * "2" with both the down name and the alias empty returns busName.
	 */
	public String getRouteUodName() {
		String s = "";
		if (routeBean != null) {
			if (upperOrDown.equals("1")) {
				s = routeBean.getRouteNameUp();
			} else {
				s = routeBean.getRouteNameDown();
			}
		}
		if (s.equals("") && routeBean != null) {
			s = routeBean.getRouteAlias();
		}
		return s.equals("") ? busName : s;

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

	public void setStationName(String stationname) {
		stationName = stationname;
	}

	public String getStationOrder() {
		return this.stationOrder;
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

	public String getBusName() {
		return busName;
	}

	public void setBusName(String busName) {
		this.busName = busName;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getUpperOrDown() {
		return upperOrDown;
	}

	public void setUpperOrDown(String upperOrDown) {
		this.upperOrDown = upperOrDown;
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

	public String getCommentStationName() {
		return commentStationName;
	}

	public void setCommentStationName(String commentStationName) {
		this.commentStationName = commentStationName;
	}

	/**
	 * Two lines are equal when busName and upperOrDown match, whatever their other fields hold. If
	 * this.busName is null, the NullPointerException is caught and the result is false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		BusLineVer2 busLine = (BusLineVer2) obj;

		try {
			return this.busName.equals(busLine.getBusName())
					&& this.upperOrDown.equals(busLine.getUpperOrDown());

		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Combines the same two fields that equals compares, counting null as 0, so equal objects get
	 * equal hashes.
	 */
	@Override
	public int hashCode() {
		int h = busName == null ? 0 : busName.hashCode();
		return 31 * h + (upperOrDown == null ? 0 : upperOrDown.hashCode());
	}

	/**
	 * Builds two instances and does nothing further with them.
	 */
	public static void main(String p[]) {
		BusLineVer2 bl = new BusLineVer2();
		bl.setBusName("aa");

		BusLineVer2 bLineVer2 = new BusLineVer2();

	}

}
