/*
 * Null-tolerant string checks for blankness, equality and ID number shape.
 */
package com.nordalix.mybus.utils;

import java.util.regex.Pattern;

/**
 * 字符串判断
 */
public class StringUtils {

	/**
	 * Only shape is checked: 15 digits, or 17 digits followed by a digit, X or x.
	 */
	private static final Pattern ID_NUMBER = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

	/** null、空串或只有空白 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.toString().trim().length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	/** 对象为 null 或其字符串为空白 */
	public static boolean isNotEmpty(Object obj) {
		// True only when obj is non-null and its toString holds a non-whitespace character. A
		// String argument binds to the CharSequence overload instead.
		return obj != null && isNotEmpty(obj.toString());
	}

	/** 两个字符串相同(都为 null 也算相同) */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equals(String a, String b) {
		return isEqual(a, b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		// Two nulls count as equal; one null and one non-null count as unequal.
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** 15 位或 18 位(末位可为 X)的身份证号 */
	public static boolean isIDNumber(String str) {
		return str != null && ID_NUMBER.matcher(str).matches();
	}
}
