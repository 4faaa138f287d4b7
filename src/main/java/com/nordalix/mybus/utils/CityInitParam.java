/*
 * Plain data object for one city entry parsed by Gson. Every field is a String with an empty
 * default and a matching getter and setter. The class has only the implicit no-arg constructor, so
 * Gson runs the field initializers, and keys missing from the JSON read back as non-null empty
 * strings rather than null. Values that look numeric, such as the coordinates and the port, stay
 * as text, and callers must parse them.
 */
package com.nordalix.mybus.utils;

/**
 * 城市初始化参数(服务器下发的城市列表中的一项，由 Gson 解析)
 */
public class CityInitParam {
	private String alias = "";
	/**
	 * center is kept alongside the separate centerlat and centerlng fields; nothing here relates
	 * them, so a caller that changes one must update the others itself.
	 */
	private String center = "";
	private String centerlat = "";
	private String centerlng = "";
	private String citycode = "";
	private String cityname = "";
	/**
	 * citynamepy is stored on its own; no conversion from cityname happens here.
	 */
	private String citynamepy = "";
	private String fachetip = "";
	private String gongjiao_tel = "";
	private String gongzhonghao = "";
	private String guanwang = "";
	private String metrocityname = "";
	private String prebusnumber = "";
	private String prefix_qidianfache = "";
	private String province = "";
	private String region = "";
	/**
	 * serverdir, serverhost and serverport are three separate strings; nothing here joins them
	 * into an address or checks the port.
	 */
	private String serverdir = "";
	private String serverhost = "";
	private String serverport = "";
	private String shoumobantip = "";
	private String tips = "";

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		// Setters store the argument as given, with no checks, so passing null replaces the empty
		// default and the matching getter then returns null.
		this.alias = alias;
	}

	public String getCenter() {
		return center;
	}

	public void setCenter(String center) {
		this.center = center;
	}

	public String getCenterlat() {
		return centerlat;
	}

	public void setCenterlat(String centerlat) {
		this.centerlat = centerlat;
	}

	public String getCenterlng() {
		return centerlng;
	}

	public void setCenterlng(String centerlng) {
		this.centerlng = centerlng;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getCitynamepy() {
		return citynamepy;
	}

	public void setCitynamepy(String citynamepy) {
		this.citynamepy = citynamepy;
	}

	public String getFachetip() {
		return fachetip;
	}

	public void setFachetip(String fachetip) {
		this.fachetip = fachetip;
	}

	public String getGongjiao_tel() {
		return gongjiao_tel;
	}

	public void setGongjiao_tel(String gongjiao_tel) {
		this.gongjiao_tel = gongjiao_tel;
	}

	public String getGongzhonghao() {
		return gongzhonghao;
	}

	public void setGongzhonghao(String gongzhonghao) {
		this.gongzhonghao = gongzhonghao;
	}

	public String getGuanwang() {
		return guanwang;
	}

	public void setGuanwang(String guanwang) {
		this.guanwang = guanwang;
	}

	public String getMetrocityname() {
		return metrocityname;
	}

	public void setMetrocityname(String metrocityname) {
		this.metrocityname = metrocityname;
	}

	public String getPrebusnumber() {
		return prebusnumber;
	}

	public void setPrebusnumber(String prebusnumber) {
		this.prebusnumber = prebusnumber;
	}

	public String getPrefix_qidianfache() {
		return prefix_qidianfache;
	}

	public void setPrefix_qidianfache(String prefix_qidianfache) {
		this.prefix_qidianfache = prefix_qidianfache;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getServerdir() {
		return serverdir;
	}

	public void setServerdir(String serverdir) {
		this.serverdir = serverdir;
	}

	public String getServerhost() {
		return serverhost;
	}

	public void setServerhost(String serverhost) {
		this.serverhost = serverhost;
	}

	public String getServerport() {
		return serverport;
	}

	public void setServerport(String serverport) {
		this.serverport = serverport;
	}

	public String getShoumobantip() {
		return shoumobantip;
	}

	public void setShoumobantip(String shoumobantip) {
		this.shoumobantip = shoumobantip;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
}
