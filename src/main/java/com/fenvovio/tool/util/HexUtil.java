/*
 * Converts hex text to bytes for the card helpers and XORs two byte arrays.
 */
package com.fenvovio.tool.util;

public class HexUtil {

	private static byte toNibble(char hexChar) {
		// A digit's position in the string is its nibble value, so 'C' gives 12.
		return (byte)"0123456789ABCDEF".indexOf(hexChar);
	}

	public static byte[] hexToBytes(String src) {
		if (src == null || src.equals("")) {
			return null;
		}
		// Upper-casing lets lower-case input match the digit string.
		src = src.toUpperCase();
		// For an odd length the last character is ignored, so "ABC" gives one byte, 0xAB.
		int len = src.length() / 2;
		final char[] chars = src.toCharArray();
		final byte[] bytes = new byte[len];
		byte first;
        byte second;
        for (int i = 0; i < bytes.length; i++) {
            // Byte i is built from characters 2i and 2i+1: "1A" gives (1<<4)|10 = 0x1A = 26.
            int index = i << 1;
            first = (byte) (toNibble(chars[index]) << 4);
            second = toNibble(chars[index + 1]);
            bytes[i] = (byte) (first | second);
        }
		return bytes;
	}


	/**
	 * XORs the first length bytes. Both arrays must have at least length bytes, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public static byte[] xorBytes(byte[] x, byte[] y, int length) {
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			result[i] = (byte) (x[i] ^ y[i]);
		}
		return result;
	}
}
