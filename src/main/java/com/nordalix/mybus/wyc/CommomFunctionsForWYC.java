/*
 * Signs Alipay order strings with the RSA key currently held in Keys.PRIVATE and supplies the
 * matching sign_type parameter.
 */
package com.nordalix.mybus.wyc;

import com.nordalix.mybus.alipay.ALiPaySignUtils;
import com.nordalix.mybus.alipay.Keys;

/**
 * 网页发起的支付宝支付：订单用 Keys.PRIVATE（由网页传入）签名
 */
public class CommomFunctionsForWYC {

	public static String sign(String content) {
		return ALiPaySignUtils.sign(content, Keys.PRIVATE);
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
