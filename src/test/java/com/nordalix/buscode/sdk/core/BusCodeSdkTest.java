/*
 * Opens the ride-code screens as a user would, under Robolectric, against the local HTTP server
 * whose address StartTestSupport returns. Each test starts the SDK from a blank host activity with
 * a token, follows the activity the SDK then starts, and runs the main looper until the screen
 * shows the server's answer. url and host are set anew before every test, and each screen built
 * through next is torn down afterwards. Helpers decode the drawn QR bitmap, read view text and
 * query the server directly for comparison.
 */
package com.nordalix.buscode.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.ui.activity.buscode.BusCodeApplyActivity;
import com.nordalix.buscode.sdk.ui.activity.buscode.BusCodeHomeActivity;
import com.nordalix.buscode.sdk.ui.activity.buscode.BusCodeRecordActivity;
import com.nordalix.buscode.sdk.ui.activity.buscode.BusCodeRecordDetailActivity;
import com.nordalix.mybus.StartTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ride code as the Mine tab opens it (PersonalCenterFragment.openBusCode), against the ride-code server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusCodeSdkTest {

    private String url;
    private Activity host;
    /** screens opened by the test, closed after it so that they stop polling and listening for events */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Done before any screen opens, so every screen of the test sends its requests to the
        // local server, whose address post also uses.
        url = StartTestSupport.pointAtStubServer();
        BusCodeSdk.init(RuntimeEnvironment.getApplication(), "wx-app-id");
        // A plain activity used only to launch from; its shadow records the intents the SDK
        // starts, which next reads back.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs for each screen in opened even when the test failed midway, since JUnit runs @After
        // methods after a failed test too.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void openedRideCodeShowsTheQrCodeIssuedForTheUser() throws Exception {
        BusCodeHomeActivity home = open("tk-rider-01", BusCodeHomeActivity.class);
        ImageView code = home.findViewById(R.id.iv_code);
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, home.findViewById(R.id.cl_code).getVisibility());

        // the code on screen: the id the server issued for this user, the time, 0x15 and a 64-byte signature
        byte[] content = decode(((BitmapDrawable) code.getDrawable()).getBitmap());
        // The server's own answer for the same token; its qrCode field is the base64 code id,
        // which must be the prefix of the drawn content.
        JsonObject issued = post("/api/qrCode", "tk-rider-01").getAsJsonObject("data").getAsJsonObject("qrCodeData");
        byte[] codeId = Base64.getDecoder().decode(issued.get("qrCode").getAsString());
        // Id, 4-byte time, separator and signature: a 16-byte id, for example, gives 16 + 4 + 1 +
        // 64 = 85 bytes.
        assertEquals(codeId.length + 4 + 1 + 64, content.length);
        assertEquals(new String(codeId, StandardCharsets.ISO_8859_1),
                new String(content, 0, codeId.length, StandardCharsets.ISO_8859_1));
        // The time is read big-endian; the first byte is masked with 0xFFL so that a value of 0x80
        // or more, shifted by 24, stays positive.
        long seconds = ((content[codeId.length] & 0xFFL) << 24) | ((content[codeId.length + 1] & 0xFF) << 16)
                | ((content[codeId.length + 2] & 0xFF) << 8) | (content[codeId.length + 3] & 0xFF);
        // Allows a minute between the time in the code and the test's clock, for the time spent
        // loading, drawing and decoding.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 60);
        // The byte right after the time must be the 0x15 separator; the 64 bytes after it are the
        // signature.
        assertEquals(0x15, content[codeId.length + 4]);
    }

    @Test
    public void rideRecordsAreGroupedByMonthAndOpenTheirDetail() {
        BusCodeHomeActivity home = open("tk-rider-01", BusCodeHomeActivity.class);
        ImageView code = home.findViewById(R.id.iv_code);
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        home.findViewById(R.id.ll_record).performClick();
        BusCodeRecordActivity records = next(home, BusCodeRecordActivity.class);
        // its title reads white on the orange toolbar, as the module's other toolbars
        assertEquals(0xFFFFFFFF, ((TextView) records.findViewById(R.id.toolbar_title)).getCurrentTextColor());
        RecyclerView list = records.findViewById(R.id.rcv_record);
        // More than one item means the adapter holds at least a month header and one ride.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // Laying the list out makes it create and attach its rows, so getChildAt can reach them.
        layout(list);
        // newest month first: its header, then its rides
        assertEquals("2024-05", text(list.getChildAt(0), R.id.tv_date));
        assertEquals("K12路", text(list.getChildAt(1), R.id.tv_use_title));
        assertEquals("-2.00元", text(list.getChildAt(1), R.id.tv_use_record_amount));
        // A header at index 3 means indexes 1 and 2 hold the newer month's rides, and index 4 is
        // the first ride of 2024-04.
        assertEquals("2024-04", text(list.getChildAt(3), R.id.tv_date));
        assertEquals("6路", text(list.getChildAt(4), R.id.tv_use_title));

        // Tapping a ride row starts its detail screen, whose status text starts out empty and is
        // filled later, hence the wait below.
        list.getChildAt(4).performClick();
        BusCodeRecordDetailActivity detail = next(records, BusCodeRecordDetailActivity.class);
        TextView status = detail.findViewById(R.id.tv_status);
        waitFor(() -> status.getText().length() > 0);
        assertEquals("支付成功", status.getText().toString());
        assertEquals("¥ 1.00元", text(detail.getWindow().getDecorView(), R.id.tv_amount));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void newUserAgreesAndOpensThenMustSignWechatFirst() {
        // For this token the SDK starts the apply screen instead of the home screen; open fails
        // otherwise.
        BusCodeApplyActivity apply = open("tk-rider-02", BusCodeApplyActivity.class);
        View applyButton = apply.findViewById(R.id.ll_apply);
        TextView applyText = apply.findViewById(R.id.tv_apply);
        waitFor(() -> "去开通乘车码".contentEquals(applyText.getText()));
        // the first tap ticks the agreements, the second opens
        applyButton.performClick();
        // Applies the first tap's queued work and then waits 600 ms, so the agreements are ticked
        // by the time the second tap is handled.
        idle();
        sleep(600);
        applyButton.performClick();
        BusCodeHomeActivity home = next(apply, BusCodeHomeActivity.class);
        ImageView code = home.findViewById(R.id.iv_code);
        // no WeChat contract: the signing overlay covers the code (drawn from the default code), and signing can't
        // complete here
        waitFor(() -> home.findViewById(R.id.cl_wechat_main).getVisibility() == View.VISIBLE
                && code.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_mask).getVisibility());
    }

    @Test
    public void unpaidRideBlocksTheCodeUntilPaid() {
        // This account has an unpaid ride, so the home screen opens with the pay panel over the
        // code.
        BusCodeHomeActivity home = open("tk-rider-04", BusCodeHomeActivity.class);
        ImageView code = home.findViewById(R.id.iv_code);
        // the code under the panel is drawn from the default code
        waitFor(() -> home.findViewById(R.id.cl_pay_main).getVisibility() == View.VISIBLE
                && code.getDrawable() instanceof BitmapDrawable);
        home.findViewById(R.id.btn_pay).performClick();
        BusCodeRecordDetailActivity detail = next(home, BusCodeRecordDetailActivity.class);
        TextView status = detail.findViewById(R.id.tv_status);
        waitFor(() -> status.getText().length() > 0);
        assertEquals("未支付", status.getText().toString());
        View pay = detail.findViewById(R.id.btn_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        // WeChat is not installed, so paying stops before any payment
        pay.performClick();
        idle();
        // The shadow records the text given when the toast was made, so the message can be read
        // without a window.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTokenTheApplyScreenOpensAndAsksTheHostToLogIn() {
        BusCodeApplyActivity apply = open("", BusCodeApplyActivity.class);
        Intent[] login = new Intent[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                login[0] = intent;
            }
        };
        // Registered before the taps so the login broadcast they cause is caught; the one-element
        // array lets the anonymous receiver pass the intent out.
        LocalBroadcastManager.getInstance(apply).registerReceiver(receiver, new IntentFilter(BusCodeApplyActivity.LOGIN_BROADCAST));
        View applyButton = apply.findViewById(R.id.ll_apply);
        applyButton.performClick();
        idle();
        sleep(600);
        applyButton.performClick();
        waitFor(() -> login[0] != null);
        LocalBroadcastManager.getInstance(apply).unregisterReceiver(receiver);
    }

    /** As PersonalCenterFragment.openBusCode: start with the user's token, then the screen the SDK chose */
    private <T extends Activity> T open(String token, Class<T> screen) {
        // The SDK decides which screen to start; next then checks that it is the one the test
        // expects.
        BusCodeSdk.startBusCodeHomeActivity(host, token);
        return next(host, screen);
    }

    private <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the assignment inside the
        // condition keeps the one that satisfied it.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, started[0]).setup();
        opened.add(controller);
        return controller.get();
    }

    /** reads the code as drawn (a pure code: finding it in a photo fails for about 1 in 100 random contents) */
    private static byte[] decode(Bitmap bitmap) throws Exception {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // ISO-8859-1 maps each byte to one char and back, so getBytes in the same charset returns
        // the raw content, binary signature included.
        hints.put(DecodeHintType.CHARACTER_SET, "ISO-8859-1");
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                hints).getText();
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** the ride-code server's answer to a request of its own, as another client of the same account sees it */
    private JsonObject post(String path, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"accessToken\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // The \\A delimiter matches only the start of input, so next returns the whole body as
            // one token.
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /**
     * Measures and lays out at a fixed 1080 by 4000 pixels, so a RecyclerView binds enough rows
     * for the indexes the tests read.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the main looper's queued tasks, so work posted to the main thread takes effect
        // before the test checks any views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** runs the main looper until the condition holds, for at most ten seconds */
    static void waitFor(BooleanSupplier condition) {
        // Package-visible so BusCodeCacheAgeTest reuses it: 400 checks with a 50 ms sleep after
        // each failed one, about twenty seconds in all.
        for (int i = 0; i < 400; i++) {
            idle();
            // Read after each idle, so anything posted from background threads during the last
            // sleep has already been applied.
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
