/*
 * Converts between bytes and standard Base64 text with '=' padding. A static initializer fills
 * encodeTable (index to character) and decodeTable (ASCII code to 6-bit value). Decoding first
 * compacts out whitespace, then treats every quartet but the last as pure data and handles padding
 * only in the final one; malformed input gives null rather than an exception.
 */
package com.galnelin.hce.sdk.service;

/**
 * 描述：Base64 编码格式转码工具
 */
public final class Base64Codec {

  /**
   * Indexed by ASCII code 0-127. Entries start as (byte)0xff, which reads back as -1 and marks
   * characters outside the alphabet.
   */
  private static final byte[] decodeTable = new byte[128];
  private static final char[] encodeTable = new char[64];

  static {
      int i;
      for (i = 0; i < 128; i++) {
          decodeTable[i] = (byte) 0xff;
      }
      for (i = 'Z'; i >= 'A'; i--) {
          decodeTable[i] = (byte) (i - 'A');
      }
      for (i = 'z'; i >= 'a'; i--) {
          decodeTable[i] = (byte) (i - (int)'a' + 26);
      }
      for (i = '9'; i >= '0'; i--) {
          decodeTable[i] = (byte) (i - (int)'0' + 52);
      }
      decodeTable[(int) '+'] = 62;
      decodeTable[(int) '/'] = 63;
      for (i = 0; i <= 25; i++) {
          encodeTable[i] = (char) ('A' + i);
      }
      int j = 0;
      for (i = 26; i <= 51; i++, j++) {
          encodeTable[i] = (char) ('a' + j);
      }
      j = 0;
      for (i = 52; i <= 61; i++, j++) {
          encodeTable[i] = (char) ('0' + j);
      }
      encodeTable[62] = '+';
      encodeTable[63] = '/';
  }

  private static boolean isWhiteSpace(char c) {
      return (c == 0x20 || c == 0xD || c == 0xA || c == 0x9);
  }

  private static boolean isPad(char c) {
      return (c == '=');
  }

  private static boolean isData(char c) {
      // The c < 128 test keeps the table lookup in range. '=' is not data because its entry stays
      // -1.
      return (c < 128 && decodeTable[c] != -1);
  }

  public static String encode(byte[] data) {
      if (data == null) {
          return null;
      }
      int byteSize = data.length * 8;
      if (byteSize == 0) {
          return "";
      }
      // The byte length in bits splits into full 24-bit groups and a remainder of 0, 8 or 16, and
      // a remainder adds one padded quartet. For example, 4 bytes is 32 bits, which is one triplet
      // plus 8 bits, so the output is 8 characters.
      int fewerThan24bits = byteSize % 24;
      int numberTriplets = byteSize / 24;
      int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
      char encodedData[] = new char[numberQuartet * 4];
      int i = 0, k = 0;
      for (int t = 0; t < numberTriplets; t++) {
          byte b1 = data[i++];
          byte b2 = data[i++];
          byte b3 = data[i++];
          byte l = (byte) (b2 & 0x0f);
          byte m = (byte) (b1 & 0x03);
          // Java's >> keeps the sign of a negative byte, so the XOR clears the copied high bits.
          // For b1 = 0xFB (-5), -5 >> 2 is -2, and -2 ^ 0xc0 cast to byte is 62, the top six bits
          // 111110.
          byte b1b = (byte) ((b1 & 0x80) == 0 ? (b1 >> 2) : ((b1) >> 2) ^ 0xc0);
          byte b2b = (byte) ((b2 & 0x80) == 0 ? (b2 >> 4) : ((b2) >> 4) ^ 0xf0);
          byte b3b = (byte) ((b3 & 0x80) == 0 ? (b3 >> 6) : ((b3) >> 6) ^ 0xfc);
          encodedData[k++] = encodeTable[b1b];
          encodedData[k++] = encodeTable[b2b | (m << 4)];
          encodedData[k++] = encodeTable[l << 2 | b3b];
          encodedData[k++] = encodeTable[b3 & 0x3f];
      }
      // One leftover byte becomes two characters plus '=='. For 0x4D, b1b is 19 ('T') and m << 4
      // is 16 ('Q'), giving "TQ==".
      if (fewerThan24bits == 8) {
          byte b1 = data[i];
          byte m = (byte) (b1 & 0x03);
          byte b1b = (byte) ((b1 & 0x80) == 0 ? (b1 >> 2) : ((b1) >> 2) ^ 0xc0);
          encodedData[k++] = encodeTable[b1b];
          encodedData[k++] = encodeTable[m << 4];
          encodedData[k++] = '=';
          encodedData[k] = '=';
      } else if (fewerThan24bits == 16) {
          byte b1 = data[i++];
          byte b2 = data[i];
          byte l = (byte) (b2 & 0x0f);
          byte m = (byte) (b1 & 0x03);
          byte b1b = (byte) ((b1 & 0x80) == 0 ? (b1 >> 2) : ((b1) >> 2) ^ 0xc0);
          byte b2b = (byte) ((b2 & 0x80) == 0 ? (b2 >> 4) : ((b2) >> 4) ^ 0xf0);
          encodedData[k++] = encodeTable[b1b];
          encodedData[k++] = encodeTable[b2b | (m << 4)];
          encodedData[k++] = encodeTable[l << 2];
          encodedData[k] = '=';
      }
      return new String(encodedData);
  }

  public static byte[] decode(String encoded) {
      if (encoded == null) {
          return null;
      }
      char[] base64Data = encoded.toCharArray();
      // Removes spaces, tabs, CR and LF in place, so len counts only the remaining characters,
      // which must come in whole quartets.
      int len = stripWhiteSpace(base64Data);

      if (len % 4 != 0) {
          return null;
      }

      int numberQuadruple = (len / 4);

      if (numberQuadruple == 0) {
          return new byte[0];
      }

      byte decodedData[] = null;
      byte b1 = 0, b2 = 0, b3 = 0, b4 = 0;
      char d1 = 0, d2 = 0, d3 = 0, d4 = 0;

      int i = 0, j = 0;

      decodedData = new byte[numberQuadruple * 3];

      // Every quartet except the last must be four data characters; padding anywhere earlier fails
      // isData and returns null.
      for (; i < numberQuadruple - 1; i++) {

          if (!isData((d1 = base64Data[j++]))
              || !isData((d2 = base64Data[j++]))
              || !isData((d3 = base64Data[j++]))
              || !isData((d4 = base64Data[j++]))) {
              return null;
          }

          b1 = decodeTable[d1];
          b2 = decodeTable[d2];
          b3 = decodeTable[d3];
          b4 = decodeTable[d4];
          decodedData[i * 3] = (byte) (b1 << 2 | b2 >> 4);
          decodedData[i * 3 + 1] = (byte) ((b2 & 0xf) << 4 | ((b3 >> 2) & 0xf));
          decodedData[i * 3 + 2] = (byte) (b3 << 6 | b4);
      }

      if (!isData((d1 = base64Data[j++]))
          || !isData((d2 = base64Data[j++]))) {
          return null;
      }

      b1 = decodeTable[d1];
      b2 = decodeTable[d2];

      d3 = base64Data[j++];
      d4 = base64Data[j++];
      if (!isData((d3)) || !isData((d4))) {
          // With "==", the low four bits of the second value must be zero. "TQ==" (19, 16) passes
          // and yields the single byte 19 << 2 | 16 >> 4 = 0x4D, and the result array is trimmed
          // to that length.
          if (isPad(d3) && isPad(d4)) {
              if ((b2 & 0xf) != 0) {
                  return null;
              }
              byte[] tmp = new byte[i * 3 + 1];
              System.arraycopy(decodedData, 0, tmp, 0, i * 3);
              tmp[i * 3] = (byte) (b1 << 2 | b2 >> 4);
              return tmp;
          } else if (!isPad(d3) && isPad(d4)) {
              b3 = decodeTable[d3];
              if ((b3 & 0x3) != 0) {
                  return null;
              }
              byte[] tmp = new byte[i * 3 + 2];
              System.arraycopy(decodedData, 0, tmp, 0, i * 3);
              tmp[i * 3] = (byte) (b1 << 2 | b2 >> 4);
              tmp[i * 3 + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
              return tmp;
          } else {
              return null;
          }
      } else {
          b3 = decodeTable[d3];
          b4 = decodeTable[d4];
          decodedData[i * 3] = (byte) (b1 << 2 | b2 >> 4);
          decodedData[i * 3 + 1] = (byte) ((b2 & 0xf) << 4 | ((b3 >> 2) & 0xf));
          decodedData[i * 3 + 2] = (byte) (b4 | b3 << 6);
      }
      return decodedData;
  }

  private static int stripWhiteSpace(char[] data) {
      if (data == null) {
          return 0;
      }
      int newSize = 0;
      int len = data.length;
      for (int i = 0; i < len; i++) {
          if (!isWhiteSpace(data[i])) {
              data[newSize++] = data[i];
          }
      }
      return newSize;
  }
}
