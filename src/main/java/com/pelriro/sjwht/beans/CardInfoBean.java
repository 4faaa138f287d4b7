/*
 * Mutable holder for one card read: the raw 0005 and 0015 file strings next to the city code, main
 * and sub type, start date and effective date. Nothing here parses or checks, so the parsed fields
 * agree with the raw ones only if the caller sets both from the same read. Every field starts
 * null.
 */
package com.pelriro.sjwht.beans;

/**
 * 卡片信息：05、15文件原始数据及按文件结构解析出的字段
 */
public class CardInfoBean {
	/**
	 * data0005 and data0015 use the same names as in ActiveConfirmRequest_, so a read result can
	 * be copied across field by field.
	 */
	private String data0005;
	private String data0015;
	private String card_city_code;
	private String card_main_type;
	private String card_sub_type;
	private String card_start_date;
	private String card_effective_date;

	public String getData0005() {
		return data0005;
	}

	public void setData0005(String data0005) {
		this.data0005 = data0005;
	}

	public String getData0015() {
		return data0015;
	}

	public void setData0015(String data0015) {
		this.data0015 = data0015;
	}

	public String getCard_city_code() {
		return card_city_code;
	}

	public void setCard_city_code(String card_city_code) {
		this.card_city_code = card_city_code;
	}

	public String getCard_main_type() {
		return card_main_type;
	}

	public void setCard_main_type(String card_main_type) {
		this.card_main_type = card_main_type;
	}

	public String getCard_sub_type() {
		return card_sub_type;
	}

	public void setCard_sub_type(String card_sub_type) {
		this.card_sub_type = card_sub_type;
	}

	public String getCard_start_date() {
		return card_start_date;
	}

	public void setCard_start_date(String card_start_date) {
		this.card_start_date = card_start_date;
	}

	public String getCard_effective_date() {
		return card_effective_date;
	}

	public void setCard_effective_date(String card_effective_date) {
		this.card_effective_date = card_effective_date;
	}
}
