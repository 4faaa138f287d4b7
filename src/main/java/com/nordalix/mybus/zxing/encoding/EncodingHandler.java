/*
 * Turns text into QR code bitmaps with ZXing and can place a centred logo on top. Each
 * createQRCode asks a ZXing writer for a BitMatrix. It then maps set modules to opaque black
 * pixels in an int array and copies that array into an ARGB_8888 Bitmap. The four-argument form
 * also fills white pixels, asks for the highest error correction, and passes the result to
 * addLogo. addLogo redraws the code onto a new bitmap with the logo scaled to a fifth of the
 * code's width.
 */
package com.nordalix.mybus.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * @ClassName: EncodingHandler
 * @Description: 二维码  编码处理
 */
public final class EncodingHandler {
	/**
	 * Opaque black in ARGB order; alpha 0xff makes the dark modules fully visible.
	 */
	private static final int BLACK = 0xff000000; //黑色

	/**
	 * @param str            二维码内容
	 * @param widthAndHeight 二维码宽高
	 * @return 二维码图片
	 * @throws WriterException
	 * @Description: 创建二维码图片
	 */
	public static Bitmap createQRCode(String str, int widthAndHeight)
			throws WriterException {
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置编码类型
		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
		// Sizes are read back from the matrix, so the bitmap matches what the writer produced.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Only dark modules are written, and the rest keep the array's default 0, which is fully
		// transparent in ARGB_8888. This overload therefore yields black on transparent, not black
		// on white.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Row-major index: pixel (x, y) sits at y * width + x, the layout setPixels
					// expects with a stride of width.
					pixels[y * width + x] = BLACK;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}


	/**
	 * @param string  二维码内容
	 * @param width   二维码宽度
	 * @param height  二维码高度
	 * @param logoPic logo --  bitmap 可为null
	 * @return Bitmap  二维码
	 * @description 生产二维码
	 */
	public static Bitmap createQRCode(String string, int width, int height, Bitmap logoPic) {
		try {
			// Null or empty content returns null without calling the encoder.
			if (string == null || "".equals(string)) {
				return null;
			}
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置编码类型
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); //设置纠错等级,防止加上logo后看不清二维码
			BitMatrix matrix = new QRCodeWriter().encode(string, BarcodeFormat.QR_CODE, width, height, hints);
			// The array is sized from the requested width and height, and the loops read the
			// matrix over that same area.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = BLACK;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			Bitmap qrCode = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			qrCode.setPixels(pixels, 0, width, 0, 0, width, height);
			// A null logo returns the plain code unchanged.
			if (logoPic != null) {
				qrCode = addLogo(qrCode, logoPic);
			}
			return qrCode;
		} catch (WriterException e) {
			// An encoding failure is only logged, and the method falls through to return null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param qrCode  二维码
	 * @param logoPic logo
	 * @return Bitmap  添加logo 到 二维码
	 */
	private static Bitmap addLogo(Bitmap qrCode, Bitmap logoPic) {
		if (qrCode == null) {
			return null;
		}
		if (logoPic == null) {
			return qrCode;
		}


		int qrCodeWidth = qrCode.getWidth();
		int qrCodeHeight = qrCode.getHeight();
		int logoPicWidth = logoPic.getWidth();
		int logoPicHeight = logoPic.getHeight();

		// A zero-sized code yields null, while a zero-sized logo leaves the code as it is.
		if (qrCodeWidth == 0 || qrCodeHeight == 0) {
			return null;
		}
		if (logoPicWidth == 0 || logoPicHeight == 0) {
			return qrCode;
		}
		// The scale factor makes the logo's drawn width a fifth of the code's width. For example,
		// a 500 px code with a 200 px logo gives 500 / 5 / 200 = 0.5, so the logo is drawn 100 px
		// wide, with its height scaled by the same factor.
		float scaleSize;

		//限制logo图片大小
		scaleSize = qrCodeWidth * 1.0f / 5 / logoPicWidth;

		Bitmap bmp = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(qrCode, 0, 0, null);
			// Scaling about the centre before drawing keeps a logo that is centred in unscaled
			// coordinates centred after scaling.
			canvas.scale(scaleSize, scaleSize, qrCodeWidth / 2, qrCodeHeight / 2);
			canvas.drawBitmap(logoPic, (qrCodeWidth - logoPicWidth) / 2, (qrCodeHeight - logoPicHeight) / 2, null);
			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			// Any drawing failure discards the composed bitmap, so the caller gets null.
			bmp = null;
			e.getStackTrace();
		}
		return bmp;
	}

}
