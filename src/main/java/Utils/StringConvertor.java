/*
 * Formats the first len bytes as uppercase two-digit hex; a len larger than the array throws
 * ArrayIndexOutOfBoundsException.
 */
package Utils;

public class StringConvertor {

	/**
	 * 前 len 个字节的十六进制串（大写），如 "1PAY" 的字节得 "31504159"
	 */
	public static String ByteArraytoString(byte[] bytes, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return sb.toString();
	}
}
