/*
 * Builds an UPDATE BINARY command with secure messaging for file 0015 or 0016. BuilderFile turns
 * that file's modifiable-area resource array into the data hex. The header's Lc counts that data
 * plus the four MAC bytes that are not yet attached.
 */
package com.pelriro.sjwht.apdu;

import android.content.Context;

import com.nordalix.mybus.jihuoka.R;

/**
 * 带MAC写卡文件（UPDATE BINARY，安全报文）的指令：04 D6 (80|SFI) 00 Lc 数据，Lc 含随后补上的4字节MAC。
 * 各文件可修改的区域取自资源 file_00xx_modify_area。
 */
public class FileMac {

	private Context context;
	private String fileId;

	public FileMac(Context context, String fileId) {
		this.context = context;
		this.fileId = fileId;
	}

	/**
	 * 返回不含MAC的写文件指令；MAC由服务端按卡片随机数算出后接在指令末尾
	 */
	public String getFileApdu(BuilderFile builder) {
		String data = builder.build(context.getResources().getStringArray(getAreaId()));
		int sfi = Integer.parseInt(fileId, 16) & 0x1F;
		// Example: fileId "0015" gives SFI 0x15 and P1 0x95. Data of 20 hex chars is 10 bytes, so
		// Lc is 0x0E and the result starts 04D695000E followed by the data.
		return "04D6" + toHex(0x80 | sfi) + "00" + toHex(data.length() / 2 + 4) + data;
	}

	private int getAreaId() {
		// Any fileId other than exactly "0016" picks the 0015 area list.
		return "0016".equals(fileId) ? R.array.file_0016_modify_area : R.array.file_0015_modify_area;
	}

	private static String toHex(int value) {
		return String.format("%02X", value & 0xFF);
	}
}
