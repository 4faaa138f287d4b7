/*
 * Builds a request signature: the sorted, non-empty parameters are joined as key=value pairs, the
 * secret is appended, and the result is hashed with MD5 into uppercase hex.
 */
package com.nordalix.remind.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/**
 * 签名工具
 */
public class SignUtils {

	/**
	 * 给请求数据进行签名，并返回签名字符串
	 * @param params 请求参数key-value集合
	 * @param key  秘钥
	 * @return 大写的MD5签名字符串
	 */
	public static String sign(Map<String, ?> params, String key) {
		Set<String> key_set = params.keySet();
		String[] keys = key_set.toArray(new String[key_set.size()]);
		// Keys sort in case-sensitive String order. For example, {b:"2", a:" 1 ", c:""} with
		// secret k becomes a=1&b=2&key=k before hashing.
		Arrays.sort(keys);
		StringBuilder valuesb = new StringBuilder();
		for (String k : keys) {
			// Any existing sign entry is left out of its own input.
			if ("sign".equals(k)) {
				continue;
			}
			Object value = params.get(k);
			if (value != null && value.toString().trim().length() > 0) // 参数值为空，则不参与签名
				valuesb.append(k).append("=").append(value.toString().trim()).append("&");
		}
		valuesb.append("key=").append(key);
		String sign = null;
		try {
			sign = md5(valuesb.toString()).toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return sign;
	}

	private static String md5(String input) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		// getBytes uses the platform default charset. b & 0xFF turns each signed byte into 0–255,
		// so -1 prints as FF.
		byte[] md5Bytes = md.digest(input.getBytes());
		StringBuilder r = new StringBuilder(md5Bytes.length * 2);
		for (byte b : md5Bytes) {
			r.append(String.format("%02X", b & 0xFF));
		}
		return r.toString();
	}
}
