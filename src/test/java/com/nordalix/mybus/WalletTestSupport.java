package com.nordalix.mybus;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.Utils_2;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the wallet tests share: the bank's server (stubs/server CcbMain with its wallet data, data/ccbwallet.json) and
 * the user centre of the stand-in servers, a signed-in user in Langfang whose device is trusted, and reading the
 * screens: toasts, list rows and the pay code's picture.
 */
public final class WalletTestSupport {

    /** the seeded wallet of user 10001 */
    public static final String SVC_ID = "8990010400000000010001";
    public static final String WALLET = "6217990000000010001";

    private WalletTestSupport() {
    }

    public static void signIn(String userId, String phone) {
        settleEarlierAnswers();
        StartTestSupport.pointAtStubServer();
        CommonFunctions.CityCode = "131000";
        HttpProcessor.userId = userId;
        HttpProcessor.userPhone = phone;
        // the user centre's auth checks the token alone
        HttpProcessor.userToken = "tk-10001-a";
        // a device trusted before: the wallet asks no SMS code
        HttpProcessor.checked = 1;
        clearTapGuard();
    }

    /**
     * A fresh app's tap guard: Utils_2.doubleClick drops a tap within 500 ms (wall clock) of the one before, and its
     * static time outlives the test that tapped last
     */
    public static void clearTapGuard() {
        try {
            Field lastClick = Utils_2.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets answers that an earlier test's screens still wait for land before a user signs in: a screen checks the
     * token with the user centre as it resumes, and a refusal of an earlier test's token signs out whoever is signed in
     */
    public static void settleEarlierAnswers() {
        try {
            Field pool = OkHttpUtils.class.getDeclaredField("scheduledThreadPool");
            pool.setAccessible(true);
            ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(OkHttpUtils.getInstance());
            waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** a field a screen keeps to itself, as it holds it now (e.g. the server's last answer) */
    public static Object fieldOf(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** runs the main looper until the condition holds, for at most twenty seconds */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** the text of the latest toast: the app's own toast view, or a plain one */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.layout_toast_msg);
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** the text that the QR code on an image view holds, or null while it shows none */
    public static String qrText(ImageView image) {
        Drawable drawable = image.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // the app draws the code itself: read it module by module, as a pure code
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** the texts of a view with this id in each shown row of a list */
    public static List<String> rowTexts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
