/*
 * Holds one saved favourite entry (route and station ids, a direction value, display strings, an
 * invalidation flag and a category) and converts it to and from bytes. serialize writes the fields
 * in a fixed order with DataOutputStream. deserialize reads them back in the same order into a
 * fresh object through the setters. The two static icon methods map a category string to a
 * drawable resource id.
 */
package com.nordalix.mybus.defines;

import com.nordalix.mybus.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ZhanPaiFav  implements ISendContent {
	/**
	 * These are the three category values the icon methods compare against; favType starts as
	 * FavType_Other.
	 */
	public static String FavType_Company = "上班";
	public static String FavType_Home = "回家";
	public static String FavType_Other = "其他";
	
	private int id;
	private int routeId;
	/**
	 * Starts at -1 rather than 0 until a station id is set or read.
	 */
	private int stationId = -1;
	private int upperOrDown;
	private String routeNumber = "";
	private String stationName = "";
	private boolean invalidation = false;
	private String routeNumberFangXiang = "";
	private String favType = FavType_Other;
	private String routeAliasName = "";
	
	/**
	 * FavType_Company and FavType_Home get their own icons, while FavType_Other and any unmatched
	 * string fall through to the collect icon. favType must not be null, since equals is called on
	 * it.
	 */
	public static int getFavTypeIconNormal(String favType) {
		
		if(favType.equals(FavType_Company)) {
			return R.drawable.route_icon_work;
		} else if(favType.equals(FavType_Home)) {
			return R.drawable.route_icon_home;
		} else if(favType.equals(FavType_Other)) {
		}
		return R.drawable.route_icon_collect_up;
	}
	
	/**
	 * Returns the same ids as getFavTypeIconNormal for every input.
	 */
	public static int getFavTypeIconSelected(String favType) {
		
		if(favType.equals(FavType_Company)) {
			return R.drawable.route_icon_work;
		} else if(favType.equals(FavType_Home)) {
			return R.drawable.route_icon_home;
		} else if(favType.equals(FavType_Other)) {
		}
		return R.drawable.route_icon_collect_up;
	}
	
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			// The order is id, routeId, upperOrDown, stationId, which differs from the field
			// declaration order; deserialize must read in exactly this sequence.
			dos.writeInt(this.id);
			dos.writeInt(this.routeId);
			dos.writeInt(this.upperOrDown);
			dos.writeInt(stationId);
			dos.writeUTF(routeNumber);
			dos.writeUTF(stationName);
			dos.writeBoolean(invalidation);
			dos.writeUTF(routeNumberFangXiang);
			dos.writeUTF(favType);
			dos.writeUTF(routeAliasName);
			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bos.toByteArray();		
	}	

	public static ZhanPaiFav deserialize(byte[] content) {
		ZhanPaiFav lc = null;
		lc = new ZhanPaiFav();
		ByteArrayInputStream bis = new ByteArrayInputStream(content);
		DataInputStream dis = new DataInputStream(bis);
		try {
			lc.setId(dis.readInt());
			lc.setRouteId(dis.readInt());			
			lc.setUpperOrDown(dis.readInt());	
			lc.setStationId(dis.readInt());
			lc.setRouteNumber(dis.readUTF());
			lc.setStationName(dis.readUTF());
			lc.setInvalidation(dis.readBoolean());
			lc.setRouteNumberFangXiang(dis.readUTF());
			// favType and routeAliasName are each read in their own try block. Bytes that end
			// after routeNumberFangXiang still give an object, with favType left as FavType_Other
			// and routeAliasName as "".
			try {
				lc.setFavType(dis.readUTF());
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				lc.setRouteAliasName(dis.readUTF());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			bis.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lc;
	}
	
	public String getRouteAliasName() {
		return routeAliasName;
	}

	public void setRouteAliasName(String routeAliasName) {
		this.routeAliasName = routeAliasName;
	}

	public String getFavType() {
		return favType;
	}

	public void setFavType(String favType) {
		this.favType = favType;
	}
	public String getRouteNumberFangXiang() {
		return routeNumberFangXiang;
	}

	public void setRouteNumberFangXiang(String routeNumberFangXiang) {
		this.routeNumberFangXiang = routeNumberFangXiang;
	}
	public String getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(String routeNumber) {
		this.routeNumber = routeNumber;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public boolean isInvalidation() {
		return invalidation;
	}

	public void setInvalidation(boolean invalidation) {
		this.invalidation = invalidation;
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public int getRouteId() {
		return routeId;
	}
	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}
	public int getStationId() {
		return stationId;
	}
	public void setStationId(int stationId) {
		this.stationId = stationId;
	}
	public int getUpperOrDown() {
		return upperOrDown;
	}
	public void setUpperOrDown(int upperOrDown) {
		this.upperOrDown = upperOrDown;
	}

}
