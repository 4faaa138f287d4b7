/*
 * Splits one 8-hex-digit AFL entry into its SFI, first and last record numbers, and
 * offline-authentication record count.
 */
package Utils;

/**
 * 应用文件定位器（AFL）的一项，4字节：SFI（高5位）、起始记录号、结束记录号、参与脱机数据认证的记录数
 */
public class AFL {

	/** 原始的4字节（8位十六进制） */
	public String SFI = "";
	public int iSFI;
	public int iBegin;
	public int iEnd;
	public int iSDACount;

	public void parse(String entry) {
		SFI = entry;
		// The SFI is the top five bits of the first byte, so 0x0C >> 3 gives 1.
		iSFI = Integer.parseInt(entry.substring(0, 2), 16) >> 3;
		iBegin = Integer.parseInt(entry.substring(2, 4), 16);
		iEnd = Integer.parseInt(entry.substring(4, 6), 16);
		iSDACount = Integer.parseInt(entry.substring(6, 8), 16);
	}
}
