/*
 * Raises one TVR bit in the tag set, editing the stored element in place when it exists.
 */
package com.symetor.pboc;

import java.util.Map;

/**
 * 置终端验证结果（TVR，标签95，5字节）的某一位
 */
public class UpdateOperateResult {

	/**
	 * byteIndex 从1数，bit 按EMV从高到低为8至1，如 (1, 8) 是第1字节最高位
	 */
	public static void updateTVR(Map<String, TagLengthValue> tagSet, int byteIndex, int bit) {
		TagLengthValue tvr = tagSet.get("95");
		// A TVR that is missing or not 10 hex digits restarts as all zeros, dropping any bits it
		// had.
		String value = tvr == null || tvr.getValue() == null || tvr.getValue().length() != 10 ? "0000000000" : tvr.getValue();
		int start = (byteIndex - 1) * 2;
		// OR only sets bits and never clears them. Example: (3, 8) on 0000000000 gives 0000800000.
		int b = Integer.parseInt(value.substring(start, start + 2), 16) | (1 << (bit - 1));
		value = value.substring(0, start) + String.format("%02X", b) + value.substring(start + 2);
		if (tvr == null) {
			tagSet.put("95", new TagLengthValue("05", value, "b"));
		} else {
			tvr.setValue(value);
		}
	}
}
