/*
 * Hashes hex-encoded data with SHA-1 and returns the 40-digit uppercase hex digest, wrapping any
 * failure in IllegalStateException.
 */
package Utils;

import java.security.MessageDigest;

public class AlgoManager {

	/**
	 * 十六进制数据的SHA-1摘要，十六进制大写（40位）
	 */
	public static String SHA1_HEX(String hexData) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(byteUtilities.hexToByteArray(hexData));
			return byteUtilities.byteArrayToHex(digest);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
