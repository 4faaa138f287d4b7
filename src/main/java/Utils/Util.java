package Utils;

public class Util {

	/**
	 * BCD码转整数：从 offset 起 len 个字节，每字节两位十进制，如 {0x12, 0x34} 得 1234；非BCD数字按其值计
	 */
	public static int BCDtoInt(byte[] b, int offset, int len) {
		int ret = 0;
		for (int i = offset; i < offset + len && i < b.length; i++) {
			ret = ret * 100 + ((b[i] >> 4) & 0x0F) * 10 + (b[i] & 0x0F);
		}
		return ret;
	}
}
