package com.pelriro.sjwht.utils;

/**
 * 卡号等字段的格式化
 */
public class NfcUtil {

	/**
	 * 把 data 补足到 length 位：left 为1时补在左边，否则补在右边；zero 为1时补 '0'，否则补 'F'。
	 * 已达长度的原样返回，如 padding("26", 8, 1, 1) 得 "00000026"。
	 */
	public static String padding(String data, int length, int left, int zero) {
		StringBuilder sb = new StringBuilder(data);
		char c = zero == 1 ? '0' : 'F';
		while (sb.length() < length) {
			if (left == 1) {
				sb.insert(0, c);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
