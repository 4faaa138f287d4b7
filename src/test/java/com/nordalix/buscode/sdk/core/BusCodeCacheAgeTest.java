package com.nordalix.buscode.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.bean.buscode.BusCodeBean;
import com.nordalix.buscode.sdk.ui.activity.buscode.BusCodeHomeActivity;
import com.nordalix.mybus.StartTestSupport;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import static com.nordalix.buscode.sdk.core.BusCodeSdkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ride code screen keeps the code the server gave it and redraws it every 30 s; a kept code may be used for two
 * days (the server's codes expire after two days). After that the screen shows the code the server issues anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusCodeCacheAgeTest {

    private static final long TWO_DAYS_AND_AN_HOUR = 49 * 3600 * 1000L;

    @Test
    public void codeKeptOverTwoDaysIsReplacedByTheServersNewCode() throws Exception {
        BusCodeSdk.init(RuntimeEnvironment.getApplication(), "wx-app-id");
        StartTestSupport.pointAtStubServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BusCodeSdk.startBusCodeHomeActivity(host, "tk-rider-03");
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        ActivityController<BusCodeHomeActivity> controller = Robolectric.buildActivity(BusCodeHomeActivity.class, started[0]).setup();
        try {
            ImageView code = controller.get().findViewById(R.id.iv_code);
            waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
            String first = codeId(code);

            // two days and an hour later: the code the screen keeps and the one the server issued have both aged
            BusCodeBean.QrCodeBean kept = (BusCodeBean.QrCodeBean) field(controller.get(), "qrCodeBeanCache");
            kept.setCreatedTime(kept.getCreatedTime() - TWO_DAYS_AND_AN_HOUR);
            Object issued = issuedCode();
            ageBy(issued, "issuedAt");
            ageBy(issued, "expiresAt");

            // the screen ignores a reload within 1.5 s of the last one
            Thread.sleep(1600);
            // the kept code's drawing and the server's answer run side by side on the io threads; on one thread they
            // end in the order the screen starts them, as they do when the network is slower than the drawing
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
            controller.pause().resume();
            waitFor(() -> !first.equals(codeId(code)));
            assertEquals(field(issuedCode(), "codeId"), codeId(code));
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
            controller.pause().stop().destroy();
        }
    }

    /** The code id on screen: the QR content less its 4-byte time, 0x15 and 64-byte signature */
    private static String codeId(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // the app draws the code itself: read it module by module, as a pure code
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "ISO-8859-1");
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    hints).getText();
            byte[] content = text.getBytes(StandardCharsets.ISO_8859_1);
            return new String(content, 0, content.length - 69, StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The ride-code server's current code for the account */
    private static Object issuedCode() throws ReflectiveOperationException {
        return field(((Map<?, ?>) field(Class.forName("server.BusCode"), "ACCOUNTS")).get("tk-rider-03"), "code");
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    private static void ageBy(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.setLong(owner, field.getLong(owner) - TWO_DAYS_AND_AN_HOUR);
    }
}
