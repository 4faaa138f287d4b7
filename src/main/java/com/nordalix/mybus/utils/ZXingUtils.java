/*
 * Renders text as a QR code bitmap with ZXing's QRCodeWriter, optionally painting a logo over its
 * centre. The public createQRImage uses error correction level M and hands off to the private
 * overload. createQRCodeWithLogo calls that overload with level H and then draws onto the returned
 * bitmap. Both return null when the input is rejected or encoding throws.
 */
package com.nordalix.mybus.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 生成二维码图片（zxing），可在中间放置 logo
 */
public class ZXingUtils {

    public static Bitmap createQRImage(String url, int width, int height) {
        return createQRImage(url, width, height, ErrorCorrectionLevel.M);
    }

    private static Bitmap createQRImage(String url, int width, int height, ErrorCorrectionLevel level) {
        try {
            // Null or empty text, or a width or height below 1, returns null without encoding
            // anything.
            if (url == null || "".equals(url) || width < 1 || height < 1) {
                return null;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
            // The quiet zone around the code is set to one module wide.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            // The bit matrix is copied into a flat ARGB array indexed y * width + x, with set
            // modules black and the rest white. For example, with width 200, module (3, 2) lands
            // at index 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 中间带 logo 的二维码：logo 占边长的五分之一，纠错级别取 H
     */
    public static Bitmap createQRCodeWithLogo(String content, int size, Bitmap logo) {
        // Level H keeps the code decodable even though the logo hides its centre.
        Bitmap qr = createQRImage(content, size, size, ErrorCorrectionLevel.H);
        if (qr == null || logo == null) {
            return qr;
        }
        // The logo is scaled to a fifth of the side and centred. For size 300 it becomes 60×60 and
        // is drawn at (120, 120).
        int logoSize = size / 5;
        Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true);
        Canvas canvas = new Canvas(qr);
        canvas.drawBitmap(scaledLogo, (size - logoSize) / 2f, (size - logoSize) / 2f, null);
        return qr;
    }
}
