/*
 * Converts a hex string to bytes through byteUtilities.hexToByteArray.
 */
package Utils;

public class ByteStringConvertor {

	public static byte[] HexString2Bytes(String hex) {
		return byteUtilities.hexToByteArray(hex);
	}
}
