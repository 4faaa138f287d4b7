/*
 * Holds the query fields for a point-of-interest search and writes them in fixed order: six UTF
 * strings followed by two ints.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 兴趣点查询参数(指令201按关键字查商户，204查周边)：城市、关键字、类型、中心点及半径、每页条数与页号
 */
public class SearchPoiParam implements ISendContent {
	private String citycode = "";
	private String keyword = "";
	private String searchtype = "";
	private String lat = "";
	private String lng = "";
	private String radius = "";
	private int perpage_count = 0;
	private int page_index = 0;

	@Override
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			// Each string is written with writeUTF as a 2-byte length plus modified UTF-8. A null
			// is first turned into an empty string, because writeUTF throws on null.
			dos.writeUTF(citycode == null ? "" : citycode);
			dos.writeUTF(keyword == null ? "" : keyword);
			dos.writeUTF(searchtype == null ? "" : searchtype);
			dos.writeUTF(lat == null ? "" : lat);
			dos.writeUTF(lng == null ? "" : lng);
			dos.writeUTF(radius == null ? "" : radius);
			// With all defaults the result is 6 × 2 + 4 + 4 = 20 bytes.
			dos.writeInt(perpage_count);
			dos.writeInt(page_index);
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public void setPerpage_count(int perpage_count) {
		this.perpage_count = perpage_count;
	}

	public void setPage_index(int page_index) {
		this.page_index = page_index;
	}
}
