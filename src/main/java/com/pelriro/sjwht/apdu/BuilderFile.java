/*
 * Produces the file data to write back to a card by laying new hex values over the card's current
 * contents, both taken from the shared MacCommon.
 */
package com.pelriro.sjwht.apdu;

/**
 * 按修改区域把新值写进卡片当前的文件内容，得到要写回卡片的文件数据
 */
public class BuilderFile {

	private MacCommon common;

	public BuilderFile(MacCommon common) {
		this.common = common;
	}

	public MacCommon getCommon() {
		return common;
	}

	/**
	 * areas 与 modify_context 一一对应，每项是两位十进制的起止字节（从1数，含两端），如 "2124" 是第21到24字节。
	 * 新值不足区域长度时右补 00，超出时截断；文件内容末尾的4位状态字不写回。
	 */
	public String build(String[] areas) {
		String file = common.file_context.replace(" ", "");
		StringBuilder data = new StringBuilder(file.substring(0, file.length() - 4).toUpperCase());
		for (int i = 0; i < areas.length && i < common.modify_context.length; i++) {
			// Byte positions become hex-character indexes: "2124" gives begin 40 and end 48, eight
			// characters, and a value of "AB" is padded to "AB000000". An end past the data makes
			// replace stop at the data's end, so the data grows.
			int begin = (Integer.parseInt(areas[i].substring(0, 2)) - 1) * 2;
			int end = Integer.parseInt(areas[i].substring(2, 4)) * 2;
			StringBuilder value = new StringBuilder(common.modify_context[i] == null ? "" : common.modify_context[i].toUpperCase());
			while (value.length() < end - begin) {
				value.append("00");
			}
			data.replace(begin, end, value.substring(0, end - begin));
		}
		return data.toString();
	}
}
