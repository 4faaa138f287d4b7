/*
 * Hashes a string's UTF-8 bytes with MD5 and hex-encodes the 16-byte digest.
 */
package com.pelriro.sjwht.utils.baidu;

import java.security.MessageDigest;

/**
 * 订单签名用的MD5
 */
public class MD5 {

	/**
	 * 字符串（UTF-8）的MD5，32位小写十六进制；出错时返回空串
	 */
	public static String toMD5(String plainText) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(plainText.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xFF stops negative bytes from sign-extending, so each byte gives
				// exactly two digits.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
