/*
 * Null-tolerant wrapper over android.util.Base64 with NO_WRAP, so encoded text has no line breaks;
 * null input gives null in both directions.
 */
package com.nordalix.mybus.alipay;

/**
 * 不换行的标准 Base64 编解码
 */
public final class Base64 {

	public static String encode(byte[] binaryData) {
		if (binaryData == null) {
			return null;
		}
		return android.util.Base64.encodeToString(binaryData, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String encoded) {
		if (encoded == null) {
			return null;
		}
		return android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP);
	}
}
