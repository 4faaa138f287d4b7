/*
 * Encrypts data with two-key triple DES in ECB mode without padding and returns uppercase hex.
 */
package Utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（ECB，无补位）：16字节密钥（K1K2K1）
 */
public class Triple3DesUtils {

	/**
	 * data 为十六进制时按其字节加密，否则按 charset 编码后补0到8字节整数倍；密钥为32位十六进制。结果为十六进制大写，出错时为空串
	 */
	public String TripleDesEncrypt(String data, String hexKey, String charset) {
		try {
			// Any even-length all-hex string is taken as hex bytes, so text such as "1234" is
			// encrypted as two bytes, not four characters.
			byte[] input = data.matches("([0-9A-Fa-f]{2})+") ? byteUtilities.hexToByteArray(data) : data.getBytes(charset);
			// Zero-fills to whole 8-byte blocks: 13 bytes become 16, and empty input stays empty.
			byte[] padded = new byte[(input.length + 7) / 8 * 8];
			System.arraycopy(input, 0, padded, 0, input.length);
			byte[] key16 = byteUtilities.hexToByteArray(hexKey);
			byte[] key = new byte[24];
			System.arraycopy(key16, 0, key, 0, 16);
			// Copies key bytes 0..7 into bytes 16..23 to form the 24-byte DESede key. A key
			// shorter than 32 hex digits throws and yields an empty string.
			System.arraycopy(key16, 0, key, 16, 8);
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
			return byteUtilities.byteArrayToHex(cipher.doFinal(padded));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
