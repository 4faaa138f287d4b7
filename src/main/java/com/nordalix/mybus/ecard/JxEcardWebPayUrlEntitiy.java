/*
 * Holder for a single url string, which is null until setUrl is called.
 */
package com.nordalix.mybus.ecard;

/**
 * 和包支付要求网页继续支付时返回的数据：要打开的地址
 */
public class JxEcardWebPayUrlEntitiy {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
