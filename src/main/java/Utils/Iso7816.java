/*
 * Decodes the BER-TLV bytes used by ISO 7816 and EMV. Both list parsers walk the buffer with a
 * one-element int array as a cursor, which readTag and readLength advance in turn. Parsing stops
 * quietly at the first malformed element and returns what was already decoded.
 */
package Utils;

import java.util.ArrayList;

/**
 * ISO 7816 / EMV 的BER-TLV编码
 */
public class Iso7816 {

	/** 标签（1至3字节） */
	public static class ID {
		private final byte[] bytes;

		ID(byte[] bytes) {
			this.bytes = bytes;
		}

		/**
		 * Packs the tag bytes big-endian: 9F 4F gives 0x9F4F.
		 */
		public int toInt() {
			int ret = 0;
			for (byte b : bytes) {
				ret = ret << 8 | (b & 0xFF);
			}
			return ret;
		}

		@Override
		public String toString() {
			return byteUtilities.byteArrayToHex(bytes);
		}
	}

	public static class BerTLV {
		public final ID t;
		public final int l;
		/** 值；数据对象列表（DOL）中的项没有值，为 null */
		public final byte[] v;

		BerTLV(ID t, int l, byte[] v) {
			this.t = t;
			this.l = l;
			this.v = v;
		}

		/** 值的字节数 */
		public int length() {
			return l;
		}

		/**
		 * 解析数据对象列表（只有标签和长度，如日志格式9F4F、CDOL）；格式有误时返回已解析的部分
		 */
		public static ArrayList<BerTLV> extractOptionList(byte[] data) {
			ArrayList<BerTLV> list = new ArrayList<BerTLV>();
			// A one-element array, so that the helper methods can move the shared read position.
			int[] pos = {0};
			while (pos[0] < data.length) {
				ID tag = readTag(data, pos);
				int len = readLength(data, pos);
				if (tag == null || len < 0) {
					break;
				}
				// DOL entries carry no value bytes, so the cursor moves only past the tag and the
				// length.
				list.add(new BerTLV(tag, len, null));
			}
			return list;
		}

		/**
		 * 解析TLV数据，进入构造型标签（如70、77）的内部，只收基本型数据元
		 */
		public static ArrayList<BerTLV> extractTLVList(byte[] data) {
			ArrayList<BerTLV> list = new ArrayList<BerTLV>();
			int[] pos = {0};
			while (pos[0] < data.length) {
				// Bit 6 of the first tag byte marks a constructed tag. Only its header is consumed
				// and its contents are parsed in place, so nested primitives such as those inside
				// 70 come out in one flat list.
				boolean constructed = (data[pos[0]] & 0x20) != 0;
				ID tag = readTag(data, pos);
				int len = readLength(data, pos);
				// A value running past the end of the buffer stops parsing instead of throwing.
				if (tag == null || len < 0 || pos[0] + len > data.length) {
					break;
				}
				if (!constructed) {
					byte[] value = new byte[len];
					System.arraycopy(data, pos[0], value, 0, len);
					list.add(new BerTLV(tag, len, value));
					pos[0] += len;
				}
			}
			return list;
		}

		private static ID readTag(byte[] data, int[] pos) {
			int start = pos[0];
			if (start >= data.length) {
				return null;
			}
			int end = start + 1;
			// Low five bits all set mean that more tag bytes follow while bit 8 is set: 9F 36
			// reads two bytes.
			if ((data[start] & 0x1F) == 0x1F) {
				while (end < data.length && (data[end] & 0x80) != 0) {
					end++;
				}
				// Takes in the last tag byte, whose bit 8 is clear.
				end++;
			}
			// A tag cut off at the end of the buffer yields null.
			if (end > data.length) {
				return null;
			}
			byte[] tag = new byte[end - start];
			System.arraycopy(data, start, tag, 0, tag.length);
			pos[0] = end;
			return new ID(tag);
		}

		private static int readLength(byte[] data, int[] pos) {
			if (pos[0] >= data.length) {
				return -1;
			}
			int first = data[pos[0]++] & 0xFF;
			// Short form: a first byte below 0x80 is the length itself.
			if (first < 0x80) {
				return first;
			}
			// Long form: the low seven bits count the length bytes that follow, so 81 F0 gives 240
			// and 82 01 00 gives 256. 0x80 gives length 0. More than three bytes, or fewer bytes
			// left than counted, returns -1.
			int count = first & 0x7F;
			if (count > 3 || pos[0] + count > data.length) {
				return -1;
			}
			int len = 0;
			for (int i = 0; i < count; i++) {
				len = len << 8 | (data[pos[0]++] & 0xFF);
			}
			return len;
		}
	}
}
