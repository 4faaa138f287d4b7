/*
 * Round-trips EncodingHandler.createQRCode: a 300 by 300 bitmap is decoded by ZXing's QRCodeReader
 * through RGBLuminanceSource and HybridBinarizer and must give back the exact text, while empty
 * text must give null rather than a code.
 */
package com.nordalix.mybus.zxing;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nordalix.mybus.utils.RGBLuminanceSource;
import com.nordalix.mybus.zxing.encoding.EncodingHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncodingHandlerTest {

    @Test
    public void qrCodeReadsBackItsText() throws Exception {
        Bitmap bitmap = EncodingHandler.createQRCode("line 12 station 5", 300, 300, null);
        // HybridBinarizer turns the bitmap's luminance into black and white so the reader can find
        // the code's finder patterns.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap)))).getText();
        assertEquals("line 12 station 5", read);
    }

    @Test
    public void emptyTextGivesNoCode() {
        // Empty input yields null, so callers drawing the result have to handle a missing bitmap.
        assertNull(EncodingHandler.createQRCode("", 300, 300, null));
    }
}
