/*
 * Computes MD5 digests as 32-character lowercase hex, either from text encoded as UTF-8 or from
 * raw bytes. Null input or any failure returns an empty string instead of throwing.
 */
package com.nordalix.mybus.alipay;

import java.security.MessageDigest;

/**
 * 摘要工具：密码、签名串和请求内容取 MD5（32 位小写十六进制）
 */
public class Rsa {

	public static String getMD5(String content) {
		if (content == null) {
			return "";
		}
		try {
			return getMD5(content.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getMD5(byte[] content) {
		if (content == null) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(content);
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xFF turns the signed byte into 0..255, so -1 becomes "ff"; values
				// below 16 give one digit and get a leading zero, so 10 becomes "0a".
				String hex = Integer.toHexString(b & 0xFF);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
