package com.nordalix.buscode.driver.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordalix.buscode.driver.sdk.R;
import com.nordalix.buscode.driver.sdk.ui.activity.BusCodeDrivderHomeActivity;
import com.nordalix.buscode.driver.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.buscode.sdk.util.CQBusManager;
import com.nordalix.buscode.sdk.util.base64.Base64Util;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The driver's run as the Mine tab opens it (PersonalCenterFragment.openScanCodeForDriverPage), against the driver
 * server stand-in; passengers show the ride codes that the ride-code server issued them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusCodeForDriverSdkTest {

    private String url;
    private Activity host;
    /** screens opened by the test, closed after it so that they stop polling and listening for events */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        url = StartTestSupport.pointAtStubServer();
        // as in a new process: a start within a second of the previous test's would be dropped as a double tap
        CommonConstant.REQUEST_TIME = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void driverStartsRunBoardsScannedPassengerAndEndsRun() throws Exception {
        BusCodeDrivderHomeActivity home = open("tk-driver-01", "13900000001");
        TextView status = home.findViewById(R.id.tv_status);
        // the bus's vehicle code gives its line and stations
        BusCodeForDriverSdk.setScanResultData("BUS8801");
        waitFor(() -> "运营线路 K12路".contentEquals(text(home, R.id.tv_route)));
        assertEquals("高新区方向", text(home, R.id.tv_station_name));

        slide(home);
        waitFor(() -> "右滑结束本次运行".contentEquals(status.getText()));
        waitFor(() -> "0".contentEquals(text(home, R.id.tv_on_num)));

        // a passenger's ride code, as their app draws it from the code issued to them
        BusCodeForDriverSdk.setScanResultData(rideCode("tk-rider-05"));
        waitFor(() -> "1".contentEquals(text(home, R.id.tv_on_num)));
        assertEquals("1", text(home, R.id.tv_total_num));
        RecyclerView stations = home.findViewById(R.id.rcv_buscode);
        layout(stations);
        assertEquals("上车：1人", text(stations.getChildAt(0), R.id.tv_on_num));
        stations.getChildAt(0).findViewById(R.id.ll_station_info).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rcv_on) != null);
        RecyclerView boarded = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_on);
        layout(boarded);
        assertEquals("13800000005 (1人)", text(boarded.getChildAt(0), R.id.tv_mobile));
        ShadowDialog.getLatestDialog().dismiss();

        // the same slide ends the run, after the driver confirms
        slide(home);
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.getRightButton().performClick();
        // a station poll that comes back after the run ended may reset the status before the finish answer shows
        waitFor(() -> "右滑开始本次运行".contentEquals(status.getText()) && "已结束本趟运行".equals(lastToast()));
    }

    @Test
    public void anEarlierStationKeepsItsCountWhenALaterStationChanges() throws Exception {
        BusCodeDrivderHomeActivity home = open("tk-driver-01", "13900000001");
        BusCodeForDriverSdk.setScanResultData("BUS8801");
        waitFor(() -> "运营线路 K12路".contentEquals(text(home, R.id.tv_route)));
        slide(home);
        waitFor(() -> "右滑结束本次运行".contentEquals(text(home, R.id.tv_status)));
        BusCodeForDriverSdk.setScanResultData(rideCode("tk-rider-05"));
        waitFor(() -> "1".contentEquals(text(home, R.id.tv_total_num)));

        // the bus reaches the second station (人民公园), where the passenger gets off
        CommonConstant.DRIVER_LAT = "35.2200";
        CommonConstant.DRIVER_LNG = "113.2480";
        RecyclerView stations = home.findViewById(R.id.rcv_buscode);
        waitFor(() -> {
            layout(stations);
            return "上车：0人".contentEquals(text(stations.getChildAt(1), R.id.tv_on_num));
        });
        BusCodeForDriverSdk.setScanResultData(rideCode("tk-rider-05"));
        waitFor(() -> "1".contentEquals(text(home, R.id.tv_off_num)));
        layout(stations);
        assertEquals("上车：1人", text(stations.getChildAt(0), R.id.tv_on_num));

        slide(home);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getRightButton().performClick();
        waitFor(() -> "右滑开始本次运行".contentEquals(text(home, R.id.tv_status)));
    }

    @Test
    public void expiredRideCodeIsRefused() throws Exception {
        BusCodeDrivderHomeActivity home = open("tk-driver-02", "13900000002");
        BusCodeForDriverSdk.setScanResultData("BUS8801");
        waitFor(() -> "运营线路 K12路".contentEquals(text(home, R.id.tv_route)));
        slide(home);
        // the run has started and its first count has come in (its answer closes the loading shown since the slide)
        waitFor(() -> "右滑结束本次运行".contentEquals(text(home, R.id.tv_status))
                && "0".contentEquals(text(home, R.id.tv_on_num)) && !ShadowDialog.getLatestDialog().isShowing());

        // a code the passenger's app kept after it expired (the seeded one, issued and expired in 2024)
        JsonObject seeded;
        try (InputStream in = getClass().getResourceAsStream("/server/data/buscode.json")) {
            seeded = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("codes").get(0).getAsJsonObject();
        }
        String codeId = java.util.Base64.getEncoder().encodeToString(
                seeded.get("codeId").getAsString().getBytes(StandardCharsets.US_ASCII));
        BusCodeForDriverSdk.setScanResultData(drawn(codeId, seeded.get("privateKey").getAsString()));
        waitFor(() -> "乘车码已过期".equals(lastToast()));
        assertEquals("0", text(home, R.id.tv_on_num));
    }

    @Test
    public void theUserCentresTokenOpensTheDriverOfItsPhone() {
        // the token that the app's own sign-in got from the user centre for the driver's phone (usercenter.json)
        BusCodeDrivderHomeActivity home = open("tk-10003-a", "13900000001");
        assertEquals("王师傅", text(home, R.id.tv_name));
    }

    /** As openScanCodeForDriverPage: init with the user's token, then the driver home with phone, city and position */
    private BusCodeDrivderHomeActivity open(String token, String phone) {
        BusCodeForDriverSdk.init(RuntimeEnvironment.getApplication(), token);
        BusCodeForDriverSdk.startBusCodeDriverHomeActivity(host, phone, "0391", "35.2150", "113.2410");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("the driver home was not started", started);
        ActivityController<BusCodeDrivderHomeActivity> controller =
                Robolectric.buildActivity(BusCodeDrivderHomeActivity.class, started).setup();
        opened.add(controller);
        BusCodeDrivderHomeActivity home = controller.get();
        waitFor(() -> text(home, R.id.tv_name).length() > 0);
        return home;
    }

    /** The driver's slide to the end of the slider and release */
    private static void slide(BusCodeDrivderHomeActivity home) {
        SeekBar seekBar = home.findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        for (int progress = 10; progress <= seekBar.getMax(); progress += 10) {
            seekBar.setProgress(progress);
        }
        listener.onStopTrackingTouch(seekBar);
        idle();
    }

    /** the passenger's ride code content, from the code the ride-code server issues to their account */
    private String rideCode(String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "/api/qrCode").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"accessToken\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject qr;
        try (InputStream in = connection.getInputStream()) {
            qr = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonObject("qrCodeData");
        }
        return drawn(qr.get("qrCode").getAsString(), qr.get("qrPirCode").getAsString());
    }

    /**
     * A code as the passenger's app draws it (CQBusManager.qrCodeData: the code id, the time, 0x15 and the SM2
     * signature of both), at a set time; each drawing is newly signed. The JDK server standing in for the driver
     * server refuses '[' and ']' in a path, which the client sends unescaped: the set time holds neither (the clock's
     * may, for minutes on end), and the test shows a drawing whose signature holds neither.
     */
    private static String drawn(String codeId, String privateKey) {
        String signed = CQBusManager.byteToHex(Base64Util.decodeBase64(codeId)) + "6b000000";
        String key = CQBusManager.byteToHex(Base64Util.decodeBase64(privateKey));
        for (int i = 0; i < 50; i++) {
            String code = CQBusManager.hexCharCodeToStr(signed + "15" + CQBusManager.sign(key, signed));
            if (code.indexOf('[') < 0 && code.indexOf(']') < 0) {
                return code;
            }
        }
        throw new AssertionError("no drawing without brackets");
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main looper until the condition holds, for at most twenty seconds (the run is polled every 5 s) */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            idle();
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
}
