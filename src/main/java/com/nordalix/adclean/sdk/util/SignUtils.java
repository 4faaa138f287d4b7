/*
 * Builds an uppercase hex MD5 signature over request parameters and checks a given signature
 * against it. sign sorts the keys, skips the sign entry and blank values, joins the rest as k=v&
 * and appends key=secret; verify recomputes the signature and compares the bytes with
 * MessageDigest.isEqual.
 */
package com.nordalix.adclean.sdk.util;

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
	public static String sign(Map<String,Object> params,String key) {
		Set<String> key_set = params.keySet();
		String[] keys = key_set.toArray(new String[key_set.size()]);
		// Sorting the keys makes the string independent of map order, e.g. {b=2, a=1} with key K
		// gives a=1&b=2&key=K.
		Arrays.sort(keys);

		StringBuilder valuesb = new StringBuilder();
		for (String k : keys) {
			if ("sign".equals(k)) {
				continue;
			}
			// Values are trimmed both when tested and when appended, so " 1 " signs the same as 1.
			if (params.get(k) != null && params.get(k).toString().trim().length() > 0) // 参数值为空，则不参与签名
				valuesb.append(k).append("=").append(params.get(k).toString().trim()).append("&");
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
	
	
	/**
	 * 对签名进行认证
	 * @param params  请求参数key-value集合
	 */
	public static boolean verify(Map<String,Object> params,String secret_key,String sign){
		String new_sign = sign(params, secret_key);
		byte[] expected = sign.getBytes();
		// A null recomputed signature, which sign returns when MD5 is unavailable, counts as a
		// mismatch.
		if (new_sign == null) {
			return false;
		}
		return MessageDigest.isEqual(expected, new_sign.getBytes());
	}
	
	private static String md5(String input) throws NoSuchAlgorithmException{
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] md5Bytes = md.digest(input.getBytes());
		return printHexBinary(md5Bytes);
	}
	
	public static String printHexBinary(byte[] data) {
        StringBuilder r = new StringBuilder(data.length*2);
        for (byte b : data) {
            // Masking with 0xFF maps negative bytes to 0–255, so each byte gives exactly two hex
            // digits, e.g. -1 gives FF.
            r.append(String.format("%02X", new Integer(b & 0xFF)));
        }
        return r.toString();
    }
}
