/*
 * Mutable parameter object for the MAC that lets a card file be rewritten. It carries the two
 * current file strings, the write command, the card's random challenge, and the card CSN and ATS
 * as strings. Every field starts null.
 */
package com.pelriro.sjwht.beans.request;

/**
 * 修改卡文件取MAC请求参数：卡片文件、写文件指令和卡片随机数
 */
public class ActiveGetMacRequest_ {
	private String phonenum;
	private String card_no;
	private String data0005;
	private String data0015;
	/**
	 * command takes a write command such as FileMac.getFileApdu returns, whose Lc already counts
	 * the four MAC bytes to be appended.
	 */
	private String command;
	private String cardCsn;
	private String ats;
	private String random;

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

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

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getCardCsn() {
		return cardCsn;
	}

	public void setCardCsn(String cardCsn) {
		this.cardCsn = cardCsn;
	}

	public String getAts() {
		return ats;
	}

	public void setAts(String ats) {
		this.ats = ats;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}
}
