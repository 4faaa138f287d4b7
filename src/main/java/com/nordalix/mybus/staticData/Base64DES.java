/*
 * Wraps the platform Base64 codec with NO_WRAP, so encoded text has no line breaks and decoding
 * expects the same single-line form.
 */
package com.nordalix.mybus.staticData;

import android.util.Base64;

/**
 * DES 加解密结果的 Base64 编码(不换行)
 */
public class Base64DES {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.NO_WRAP);
	}
}
