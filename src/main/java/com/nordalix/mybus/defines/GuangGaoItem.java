/*
 * Holds one ad or news entry: text fields, a bitmap, sharing and read flags, and scope data such
 * as excluded cities and the nationwide flag. serialize writes a fixed sequence of ints, UTF
 * strings and one boolean with DataOutputStream. deserialize reads the same sequence back in the
 * same order. Any field added to one method must be added to the other in the same place, or every
 * later field is read wrongly. exclude_citys, quanguo_flag, bm and bSaveHasReaded are not written,
 * so a deserialized item has their defaults.
 */
package com.nordalix.mybus.defines;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class GuangGaoItem implements IGuangGaoItem, ISendContent {

	private int id;
	private int displaylevel;
	/**
	 * Strings start as "" because writeUTF throws NullPointerException on null, and a null set
	 * through a setter would still stop serialize partway.
	 */
	private String title = "";
	private String content = "";
	private String route_or_station = "";
	private String loginflag = "";
	private String imgtype = "";
	private String imgurl = "";
	private String clickurl = "";
	// 排除了哪些城市后才显示该广告
	private String exclude_citys = "";
	/**
	 * The default comes from CommonFunctions.QuanGuo_Flag; this field is not kept by serialize.
	 */
	private int quanguo_flag = CommonFunctions.QuanGuo_Flag;

	private Bitmap bm = null;
	// 哪个路线或站点需要显示该广告
	private String routeNames = "";
	// 该广告是否允许分享
	private boolean bCanShare = true;

	private String type = "";

	private boolean bSaveHasReaded = false;

	private String newsType = "";
	private String starttime = "";
	 private String newsStyle = "";


	/**
	 * Order: id, displaylevel, seven strings from title to clickurl, routeNames, type, bCanShare,
	 * then newsType, starttime and newsStyle.
	 */
	public byte[] serialize() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try {
			out.writeInt(id);
			out.writeInt(displaylevel);
			out.writeUTF(title);
			out.writeUTF(content);
			out.writeUTF(route_or_station);
			out.writeUTF(loginflag);
			out.writeUTF(imgtype);
			out.writeUTF(imgurl);
			out.writeUTF(clickurl);
			out.writeUTF(routeNames);
			out.writeUTF(type);
			out.writeBoolean(bCanShare);
			out.writeUTF(newsType);
			out.writeUTF(starttime);
			out.writeUTF(newsStyle);
			bout.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Closing a ByteArrayOutputStream has no effect, and DataOutputStream does no buffering,
		// so every byte written is present here.
		return bout.toByteArray();
	}

	/**
	 * Truncated or malformed input is printed, and the item is returned with the fields read so
	 * far and defaults for the rest.
	 */
	public static GuangGaoItem deserialize(byte[] array) {
		GuangGaoItem result = new GuangGaoItem();

		ByteArrayInputStream bi = new ByteArrayInputStream(array);
		DataInputStream di = new DataInputStream(bi);

		try {

			result.setId(di.readInt());
			result.setDisplaylevel(di.readInt());
			result.setTitle(di.readUTF());
			result.setContent(di.readUTF());
			result.setRoute_or_station(di.readUTF());
			result.setLoginflag(di.readUTF());
			result.setImgtype(di.readUTF());
			result.setImgurl(di.readUTF());
			result.setClickurl(di.readUTF());
			result.setRouteNames(di.readUTF());
			result.setType(di.readUTF());
			result.setbCanShare(di.readBoolean());

			result.setNewsType(di.readUTF());
			result.setStarttime(di.readUTF());
			result.setNewsStyle(di.readUTF());

			bi.close();
			di.close();
		} catch (Exception e) {
			e.printStackTrace();

		}

		return result;

	}

	/**
	 * This flag is not serialized, so it is false after deserialize.
	 */
	@Override
	public boolean isbSaveHasReaded() {
		return bSaveHasReaded;
	}

	public void setbSaveHasReaded(boolean bSaveHasReaded) {
		this.bSaveHasReaded = bSaveHasReaded;
	}

	@Override
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isbCanShare() {
		return bCanShare;
	}

	public void setbCanShare(boolean bCanShare) {
		this.bCanShare = bCanShare;
	}

	public int getQuanguo_flag() {
		return quanguo_flag;
	}

	public void setQuanguo_flag(int quanguo_flag) {
		this.quanguo_flag = quanguo_flag;
	}

	public String getExclude_citys() {
		return exclude_citys;
	}

	public void setExclude_citys(String exclude_citys) {
		this.exclude_citys = exclude_citys;
	}

	public Bitmap getBm() {
		return bm;
	}

	public void setBm(Bitmap bm) {
		this.bm = bm;
	}

	public String getClickurl() {
		return clickurl;
	}

	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getDisplaylevel() {
		return displaylevel;
	}

	public void setDisplaylevel(int displaylevel) {
		this.displaylevel = displaylevel;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgtype() {
		return imgtype;
	}

	public void setImgtype(String imgtype) {
		this.imgtype = imgtype;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getLoginflag() {
		return loginflag;
	}

	public void setLoginflag(String loginflag) {
		this.loginflag = loginflag;
	}

	public String getRoute_or_station() {
		return route_or_station;
	}

	public void setRoute_or_station(String route_or_station) {
		this.route_or_station = route_or_station;
	}

	public void setRouteNames(String routeNames) {
		this.routeNames = routeNames;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	@Override
	public String getShortTitle() {
		// Callers get null here, not an empty string.
		return null;
	}

	@Override
	public String getRouteNames() {
		return routeNames;
	}

	@Override
	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	@Override
	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	@Override
	public String getNewsStyle() {
		return newsStyle;
	}

	public void setNewsStyle(String newsStyle) {
		this.newsStyle = newsStyle;
	}

}
