/*
 * Serves the card-transaction steps, which share a map from tag to TagLengthValue. getTagValue
 * reads that map. generateAC builds a GENERATE AC command from the map's CDOL and sends it through
 * PBOC.RunScript. parseGenerateAC then writes the card's answer back into the same map, so the two
 * run in that order on one map.
 */
package com.symetor.pboc;

import Utils.GlobalConstants;
import Utils.Iso7816;
import Utils.byteUtilities;

import java.util.ArrayList;
import java.util.Map;

/**
 * 交易各步共用的数据元处理：取值、数据格式、TVR与行为代码比较、GENERATE AC 的组包与解析
 */
public class CommonHandle {

	/**
	 * 数据元的值；没有该标签（或 map 为空）时为 null
	 */
	public static String getTagValue(String tag, Map<String, TagLengthValue> map) {
		if (map == null) {
			return null;
		}
		TagLengthValue tlv = map.get(tag);
		return tlv == null ? null : tlv.getValue();
	}

	/**
	 * 数据元的格式（EMV数据字典）：n 数字、cn 压缩数字、an/ans 字符，其余为 b 二进制
	 */
	public static String getFormatDataType(String tag) {
		String t = tag.toUpperCase();
		if ("5A".equals(t) || "9F20".equals(t)) {
			return "cn";
		}
		if ("5F24".equals(t) || "5F25".equals(t) || "5F28".equals(t) || "5F34".equals(t) || "9A".equals(t)
				|| "9C".equals(t) || "9F02".equals(t) || "9F03".equals(t) || "9F21".equals(t) || "9F1A".equals(t)
				|| "5F2A".equals(t) || "9F79".equals(t) || "9F5D".equals(t) || "9F51".equals(t)) {
			return "n";
		}
		if ("50".equals(t) || "5F20".equals(t) || "9F12".equals(t) || "9F0B".equals(t) || "9F61".equals(t)) {
			return "ans";
		}
		if ("5F2D".equals(t) || "9F4E".equals(t)) {
			return "an";
		}
		return "b";
	}

	/**
	 * TVR与发卡行/终端行为代码逐位相与：有任一位相同时返回0，否则返回1
	 */
	public static int getCompareBetweenTVRAndIACOrTAC(String tvr, String actionCode) {
		byte[] a = byteUtilities.hexToByteArray(tvr);
		byte[] b = byteUtilities.hexToByteArray(actionCode);
		// Only as many bytes as the shorter string holds are compared. Example: TVR 8000000000
		// with code 8000000000 returns 0; with code 0000000000 it returns 1.
		for (int i = 0; i < a.length && i < b.length; i++) {
			if ((a[i] & b[i]) != 0) {
				return 0;
			}
		}
		return 1;
	}

	/**
	 * 取第 byteIndex 字节（从1数）第 bit 位（EMV记法，8为最高位）的值，0 或 1
	 */
	public static int getDesignateCharactor(String value, int byteIndex, int bit) {
		// Example: value 8040, byteIndex 2, bit 7 reads 0x40, shifts it right 6 places and returns
		// 1.
		int b = Integer.parseInt(value.substring((byteIndex - 1) * 2, byteIndex * 2), 16);
		return (b >> (bit - 1)) & 0x01;
	}

	/**
	 * GENERATE AC：P1 取 Tag_Set 中的 "P1"（00 AAC、40 TC、80 ARQC），数据按 CDOL1（第一次）或 CDOL2 取各数据元，
	 * 不足长度左补0、超出截取，缺少的数据元填0
	 */
	public static String generateAC(PBOC pboc, Map<String, TagLengthValue> tagSet, int which) {
		// FIRST selects CDOL1 (8C), and any other value selects CDOL2 (8D); with no CDOL the
		// command carries no data.
		String dol = getTagValue(which == GlobalConstants.FIRST ? "8C" : "8D", tagSet);
		StringBuilder data = new StringBuilder();
		if (dol != null) {
			ArrayList<Iso7816.BerTLV> items = Iso7816.BerTLV.extractOptionList(byteUtilities.hexToByteArray(dol));
			for (Iso7816.BerTLV item : items) {
				// DOL lengths are in bytes, hence twice as many hex digits. Example: 9F02 of
				// length 6 holding 1500 pads to 000000001500, while a 12-digit value for a 4-byte
				// entry keeps only its last 8 digits.
				int len = item.length() * 2;
				String value = getTagValue(item.t.toString(), tagSet);
				if (value == null) {
					value = "";
				}
				StringBuilder v = new StringBuilder(value);
				while (v.length() < len) {
					v.insert(0, '0');
				}
				data.append(v.substring(v.length() - len));
			}
		}
		String p1 = getTagValue("P1", tagSet);
		// Lc is half the data's hex length, the trailing 00 is Le, and P1 falls back to 80.
		String apdu = "80AE" + (p1 == null ? "80" : p1) + "00" + String.format("%02X", data.length() / 2) + data + "00";
		return pboc.RunScript(apdu);
	}

	/**
	 * GENERATE AC 的应答：格式1（80）按 CID、ATC、AC、IAD 拆分，格式2（77）按TLV解析，都存入 Tag_Set
	 */
	public static void parseGenerateAC(Map<String, TagLengthValue> tagSet, String resp) {
		if (resp == null || resp.length() < 8) {
			return;
		}
		String body = resp.substring(0, resp.length() - 4);
		if (body.startsWith("80")) {
			int len = Integer.parseInt(body.substring(2, 4), 16) * 2;
			String value = body.substring(4, Math.min(body.length(), 4 + len));
			// Format 1 needs at least 11 bytes: CID 1, ATC 2, cryptogram 8. Any bytes after that
			// become 9F10 with their counted length; for example, 32 extra digits give length 10.
			if (value.length() >= 22) {
				tagSet.put("9F27", new TagLengthValue("01", value.substring(0, 2), "b"));
				tagSet.put("9F36", new TagLengthValue("02", value.substring(2, 6), "b"));
				tagSet.put("9F26", new TagLengthValue("08", value.substring(6, 22), "b"));
				if (value.length() > 22) {
					tagSet.put("9F10", new TagLengthValue(String.format("%02X", (value.length() - 22) / 2), value.substring(22), "b"));
				}
			}
		} else if (body.startsWith("77")) {
			ArrayList<Iso7816.BerTLV> items = Iso7816.BerTLV.extractTLVList(byteUtilities.hexToByteArray(body));
			for (Iso7816.BerTLV item : items) {
				tagSet.put(item.t.toString(), new TagLengthValue(String.format("%02X", item.length()),
						byteUtilities.byteArrayToHex(item.v), getFormatDataType(item.t.toString())));
			}
		}
	}
}
