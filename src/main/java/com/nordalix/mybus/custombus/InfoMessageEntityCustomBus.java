/*
 * Notice reply: the shared status fields plus a notice id and its text, both plain strings that
 * stay null if omitted.
 */
package com.nordalix.mybus.custombus;

/**
 * 通知
 */
public class InfoMessageEntityCustomBus extends GeneralParam_Custombus {

	private String nid;
	private String content;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
