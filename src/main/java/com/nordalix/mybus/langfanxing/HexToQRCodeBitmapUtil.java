/*
 * Turns a hex string into a QR code bitmap, or into that bitmap as a Base64 JPEG string. It also
 * offers small conversions between bytes and hex, binary and Base64 text. Each hex overload
 * decodes the hex into bytes and maps each byte to one ISO-8859-1 character, so byte values 0 to
 * 255 survive as characters. That string is then encoded as a QR code with the chosen error
 * correction level and painted as black and white pixels. Overloads without a size use 256 by 256,
 * and those without a level use level L.
 */
package com.nordalix.mybus.langfanxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Hex 转二维码bitmap工具类
 */
public class HexToQRCodeBitmapUtil {

    /**
     * * 将一个16进制的字符串转换为Bitmap
     *
     * @param str 待转换的字符串
     * @return 返回的bitmap图片，其宽和高默认为256
     */
    public static Bitmap HexToBitmap(String str) {
        return HexToBitmap(str, 256, 256, ErrorCorrectionLevel.L);
    }

    /**
     * * 将一个16进制的字符串转换为Bitmap
     *
     * @param str 待转换的字符串
     * @return 返回的bitmap图片，其宽和高默认为256
     */
    public static Bitmap HexToBitmap(String str, ErrorCorrectionLevel level) {
        return HexToBitmap(str, 256, 256, level);
    }

    /**
     * * 将一个指定大小的16进制的字符串转换为Bitmap
     *
     * @param str 待转换的字符串
     * @param w   要转换的图片的宽
     * @param h   要转换的图片的高
     * @return 返回的bitmap图片
     */
    public static Bitmap HexToBitmap(String str, int w, int h, ErrorCorrectionLevel level) {
        String hex16 = "";
        try {
            // ISO-8859-1 maps each byte to the char of the same value, so the bytes 0x0a and 0xbc
            // become U+000A and U+00BC.
            hex16 = new String(hexToByteArray(str), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result is null when the QR encoder rejects the data.
        return createBitmapFromString(hex16, w, h, level);
    }

    /**
     * * 将一个16进制的字符串转换为Bitmap,然后转为base64字符串
     *
     * @param str 待转换的字符串
     * @return 返回的base64的字符串，图片宽和高默认为256
     */
    public static String HexToBitmapBase64(String str) {
        return HexToBitmapBase64(str, 256, 256, ErrorCorrectionLevel.L);
    }

    /**
     * * 将一个指定大小的16进制的字符串转换为Bitmap,然后转为base64字符串
     *
     * @param str  待转换的字符串
     * @param size 要转换的图片的宽和高都等于它
     * @return 返回的base64的字符串
     */
    public static String HexToBitmapBase64(String str, int size) {
        return HexToBitmapBase64(str, size, size, ErrorCorrectionLevel.L);
    }

    /**
     * * 将一个指定大小的16进制的字符串转换为Bitmap,然后转为base64字符串
     *
     * @param str 待转换的字符串
     * @param w   要转换的图片的宽
     * @param h   要转换的图片的高
     * @return 返回的base64的字符串
     */
    public static String HexToBitmapBase64(String str, int w, int h) {
        return HexToBitmapBase64(str, w, h, ErrorCorrectionLevel.L);
    }

    /**
     * * 将一个指定大小的16进制的字符串转换为Bitmap,然后转为base64字符串
     *
     * @param str 待转换的字符串
     * @param w   要转换的图片的宽
     * @param h   要转换的图片的高
     * @return 返回的base64的字符串
     */
    public static String HexToBitmapBase64(String str, int w, int h, ErrorCorrectionLevel level) {
        String hex16 = "";
        try {
            hex16 = new String(hexToByteArray(str), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Bitmap src = createBitmapFromString(hex16, w, h, level);
        // bitmapToBase64 recycles src after compressing it, so the intermediate bitmap is never
        // handed out.
        return bitmapToBase64(src);
    }

    /**
     * The second parameter is the requested width despite its name. The result's size is read back
     * from the matrix rather than taken from the arguments.
     */
    private static Bitmap createBitmapFromString(String data, int widthAndHeight, int h, ErrorCorrectionLevel level) {
        Hashtable<EncodeHintType, ErrorCorrectionLevel> hst = new Hashtable();
        hst.put(EncodeHintType.ERROR_CORRECTION, level);

        BitMatrix matrix = null;
        try {
            matrix = new MultiFormatWriter().encode(data, BarcodeFormat.QR_CODE, widthAndHeight, h, hst);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels are stored row by row, so module (x, y) goes to index y * width + x. For example,
        // on a 256-wide matrix, (3, 2) is index 515.
        int[] arrayOfPixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int j = y;
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Set modules become opaque black and all others opaque white.
                    arrayOfPixels[(j * width + x)] = 0xFF000000;
                } else {
                    arrayOfPixels[(j * width + x)] = 0xFFFFFFFF;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(arrayOfPixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static byte hexToByte(String hexString) {
        // Parses one two-character hex pair. Values above 127 wrap when cast, so "ff" gives 255
        // and then byte -1. Non-hex characters throw NumberFormatException.
        return (byte) Integer.parseInt(hexString, 16);
    }


    private static byte[] hexToByteArray(String hexString) {
        int len = hexString.length();
        byte[] bytes;
        // An odd length gets a leading "0", so "abc" becomes "0abc" and yields the two bytes 0x0a
        // and 0xbc.
        if (len % 2 == 1) {
            len += 1;
            bytes = new byte[len / 2];
            hexString = "0" + hexString;
        } else {
            bytes = new byte[len / 2];
        }
        int j = 0;
        for (int i = 0; i < len; i += 2) {
            bytes[j] = hexToByte(hexString.substring(i, i + 2));
            j++;
        }
        return bytes;
    }

    /**
     * bitmap转base64
     *
     * @param bitmap 待转换的bitmap
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // The bitmap is recycled once compressed, so a caller must not draw or reuse it
        // afterwards. A null bitmap or any caught exception gives a null result.
        String result = null;
        ByteArrayOutputStream bos = null;
        try {
            if (null != bitmap) {
                bos = new ByteArrayOutputStream();
                // JPEG at quality 100 drops the alpha channel, which loses nothing here because
                // the QR pixels are opaque.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                if (! bitmap.isRecycled()){
                    bitmap.recycle();
                }
                byte[] bitmapBytes = bos.toByteArray();
                // NO_WRAP keeps the Base64 text on a single line.
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.NO_WRAP);
        // BitmapFactory returns null when the decoded bytes are not an image it can read.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] string2bytes(String s) {

        StringBuilder sb = new StringBuilder(s);
        // 末尾补零
        int more = sb.length() % 8;
        // Pads with zeros on the right to a multiple of eight. For example, "101" becomes
        // "10100000", which parses as 160 and is stored as byte -96.
        if (more > 0) {
            for (int i = 0; i < (8 - more); i++) {
                sb.append("0");
            }
        }
        byte[] bytes = new byte[sb.length() / 8];
        // eight-bit
        for (int i = 0; i < bytes.length; ++i) {
            // Each group of eight characters is read as a base-2 number, most significant bit
            // first. Characters other than 0 and 1 throw NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(sb.substring(i * 8, (i + 1) * 8), 2);
        }
        return bytes;
    }

    public static final String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) { // 使用String的format方法进行转换
            // Masking with 0xff turns a negative byte into 0 to 255 before formatting, so -1
            // becomes "ff" rather than a sign-extended value.
            buf.append(String.format("%02x", new Integer(b & 0xff)));
        }
        return buf.toString();
    }

    public static byte[] conver2HexToByte(String str) {
        String[] split = str.split(",");
        byte[] b = new byte[split.length];
        for (int i = 0; i < b.length; i++) {
            // Each comma-separated field is read as a base-2 number and only its low eight bits
            // are kept, so "1,11111111" gives the bytes 1 and -1.
            b[i] = Long.valueOf(split[i], 2).byteValue();
        }
        return b;
    }
}
