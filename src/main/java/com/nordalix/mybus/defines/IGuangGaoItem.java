/*
 * Getters only, shared by ad and news entries: text fields, an image address and type with its
 * loaded Bitmap, a click target, and display and sharing flags.
 */
package com.nordalix.mybus.defines;

import android.graphics.Bitmap;

/**
 * 广告及资讯条目(GuangGaoItem、NewsItem)共有的内容
 */
public interface IGuangGaoItem {
	public int getId();

	public String getType();

	public String getTitle();

	public String getShortTitle();

	public String getContent();

	public String getImgurl();

	public String getImgtype();

	/**
	 * The decoded image, separate from the address in getImgurl.
	 */
	public Bitmap getBm();

	public String getClickurl();

	public String getLoginflag();

	public String getRouteNames();

	public String getStarttime();

	public String getNewsType();

	public String getNewsStyle();

	public int getQuanguo_flag();

	public boolean isbCanShare();

	public boolean isbSaveHasReaded();
}
