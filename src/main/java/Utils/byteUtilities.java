/*
 * Converts between hex strings and byte arrays; the hex output is uppercase.
 */
package Utils;

public class byteUtilities {

	/** 十六进制串转字节，奇数长度时末位忽略 */
	public static byte[] hexToByteArray(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// A non-hex character makes parseInt throw NumberFormatException.
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	public static String byteArrayToHex(byte[] bytes) {
		return StringConvertor.ByteArraytoString(bytes, bytes.length);
	}
}
