/*
 * Drives the health-code screens under Robolectric. Each test signs a user in and feeds a scanned
 * text into the registration screen through scan(). It then follows the intents each screen
 * records by building the next activity from them. contactScreen and formField hold the waits for
 * a started screen and for the form's rows. setUp points requests at the server and grants the
 * camera permission before any screen is built, and tearDown clears the static user fields on
 * HttpProcessor.
 */
package com.nordalix.mybus.healthcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.BookingTestSupport;
import com.nordalix.mybus.R;
import com.nordalix.mybus.StartTestSupport;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.nordalix.mybus.BookingTestSupport.text;
import static com.nordalix.mybus.BookingTestSupport.toast;
import static com.nordalix.mybus.BookingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ride registration by health code (HealthQRCodeActivity, as the manifest declares it): a scanned code opens the
 * screen of its bus or station, the registration is sent and listed in the user's trips; an unknown code is refused.
 * The server is stubs/server/HealthCode.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthCodeJobsTest {

    @Before
    public void setUp() {
        StartTestSupport.pointAtStubServer();
        BookingTestSupport.signIn(BookingTestSupport.PASSENGER, "10001", "tk-10001-a");
        // The permission is granted on the application's shadow before any activity is built, so
        // every screen a test creates sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // userToken and userPhone are static, so without this reset whichever signIn a test made
        // would still hold in the next test.
        HttpProcessor.userToken = "";
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
    }

    /** the registration screen, handed the scan screen's answer to the scan it started */
    private static HealthQRCodeActivity scan(String text) {
        // setup() takes the screen through create, start and resume, so its views exist and its
        // click handlers are set.
        HealthQRCodeActivity screen = Robolectric.buildActivity(HealthQRCodeActivity.class).setup().get();
        screen.findViewById(R.id.view_scan).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // The scanner screen is never built: getNextStartedActivity removes the intent the click
        // recorded, and receiveResult answers it with RESULT_OK and a "Result" extra, which
        // Robolectric hands to the screen's onActivityResult.
        Intent scanner = shadow.getNextStartedActivity();
        shadow.receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("Result", text));
        return screen;
    }

    @Test
    public void theScannersSwitchButtonOpensTheFrontCamera() {
        // Camera 0 faces back and camera 1 faces front, so a last opened id of 1 can only mean the
        // switch reached the front camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // the beep the scanner loads
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ScannigQRCodeActivity scanner = Robolectric.buildActivity(ScannigQRCodeActivity.class).setup().get();
        scanner.findViewById(R.id.button_back).performClick();
        // The main looper is paused, so anything the click posted with a delay runs only when time
        // is advanced; 800 ms covers delays up to that length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void aScannedStationIsRegisteredAndListedInMyTrips() {
        // Only the no value differs between the tests' scans, so it selects which bus, station or
        // place the server answers with; HZS0001 comes back as a station.
        HealthCodeContactActivity contact = contactScreen(scan("https://hc.example/qr?no=HZS0001"));
        assertEquals("湖州火车站公交首末站", ((TextView) contact.findViewById(R.id.tv_name)).getText().toString());

        // a station asks no form: registering sends it at once
        contact.findViewById(R.id.view_add).performClick();
        // The dialog is the only sign the test takes that the registration was sent.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        contact.findViewById(R.id.tv_register).performClick();
        HealthCodeHistoryActivity trips = Robolectric.buildActivity(HealthCodeHistoryActivity.class,
                shadowOf(contact).getNextStartedActivity()).setup().get();
        ListView list = trips.findViewById(R.id.my_listview);
        // The list fills after a request, so the test waits for exactly one row before reading it.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("湖州火车站公交首末站", text(list.getAdapter().getView(0, null, list), R.id.tv_title));
        // The row's tv_money shows the first argument given to signIn in setUp.
        assertEquals(BookingTestSupport.PASSENGER, text(list.getAdapter().getView(0, null, list), R.id.tv_money));
    }

    @Test
    public void aBusAskingRealNamesRegistersTheRiderOnceTheNameIsGiven() {
        // This second sign-in replaces the one setUp made, so the bus is registered for this
        // rider.
        BookingTestSupport.signIn("13800000004", "10004", "tk-10004");
        HealthCodeContactActivity contact = contactScreen(scan("https://hc.example/qr?no=HZB3001"));
        contact.findViewById(R.id.view_add).performClick();
        // the form's name field takes typing
        EditText name = formField(contact);
        assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType());
        name.setText("王五");
        // The first submit is refused with the toast below, and the contact screen then records an
        // intent for the real-name form.
        contact.findViewById(R.id.view_sure).performClick();
        waitFor(() -> "乘坐该车辆需先实名登记".equals(toast()));

        HealthCodeShiMingActivity realName = Robolectric.buildActivity(HealthCodeShiMingActivity.class,
                shadowOf(contact).getNextStartedActivity()).setup().get();
        ((TextView) realName.findViewById(R.id.edt_name)).setText("王五");
        ((TextView) realName.findViewById(R.id.edt_id)).setText("330501199001011234");
        realName.findViewById(R.id.view_add).performClick();
        waitFor(realName::isFinishing);
        assertEquals("实名登记成功", toast());

        // Once the name is registered, the same submit goes through and a dialog is shown.
        contact.findViewById(R.id.view_sure).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPlaceAskingRealNamesSendsAnUnnamedVisitorToGiveIt() {
        BookingTestSupport.signIn("13800000003", "10003", "tk-10003");
        // A place code that asks for real names shows a dialog before any form; confirming it
        // starts the real-name form.
        HealthQRCodeActivity screen = scan("https://hc.example/qr?no=HZP0001");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        BookingTestSupport.confirmDialog();
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(HealthCodeShiMingActivity.class.getName(), form.getComponent().getClassName());
        HealthCodeShiMingActivity realName = Robolectric.buildActivity(HealthCodeShiMingActivity.class, form).setup().get();
        ((TextView) realName.findViewById(R.id.edt_name)).setText("李四");
        ((TextView) realName.findViewById(R.id.edt_id)).setText("33050119900101123");
        // An id of 17 characters is refused with a toast, and the screen stays open.
        realName.findViewById(R.id.view_add).performClick();
        waitFor(() -> "请输入正确的姓名和身份证号".equals(toast()));
        ((TextView) realName.findViewById(R.id.edt_id)).setText("33050119900101123X");
        realName.findViewById(R.id.view_add).performClick();
        waitFor(realName::isFinishing);
        assertEquals("实名登记成功", toast());
    }

    @Test
    public void aCodeWithNoBusIsBoundToThePlateGiven() {
        // A bus code with no plate bound opens the same real-name form class, but its tv_3 label
        // reads 车辆牌照 and edt_name takes the plate.
        HealthQRCodeActivity screen = scan("https://hc.example/qr?no=HZB2001");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        HealthCodeShiMingActivity bind = Robolectric.buildActivity(HealthCodeShiMingActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("车辆牌照", ((TextView) bind.findViewById(R.id.tv_3)).getText().toString());
        ((TextView) bind.findViewById(R.id.edt_name)).setText("浙E·B2001");
        bind.findViewById(R.id.view_add).performClick();
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", toast());

        // Scanning the same code again now opens the contact screen with the bound plate, so the
        // binding holds across scans within one test.
        HealthCodeContactActivity contact = contactScreen(scan("https://hc.example/qr?no=HZB2001"));
        assertEquals("浙E·B2001", ((TextView) contact.findViewById(R.id.tv_name)).getText().toString());
    }

    /** the screen a scanned code opens: its bus or station */
    private static HealthCodeContactActivity contactScreen(HealthQRCodeActivity screen) {
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity that
        // follows can still take it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(HealthCodeContactActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** the first field of the registration form the contact screen shows */
    private static EditText formField(HealthCodeContactActivity contact) {
        // A lambda can capture only effectively final locals, so the found list is kept in a
        // one-element array.
        ListView[] fields = new ListView[1];
        waitFor(() -> {
            fields[0] = contact.findViewById(R.id.my_listview);
            if (fields[0] != null) {
                // A ListView creates its child views only on layout, so getChildCount stays 0
                // until the list is laid out.
                BookingTestSupport.layout(fields[0]);
            }
            return fields[0] != null && fields[0].getChildCount() > 0;
        });
        return fields[0].getChildAt(0).findViewById(R.id.edt_info);
    }

    @Test
    public void anUnknownCodeIsRefused() {
        // A no value the server does not know gives a toast and opens no screen.
        scan("https://hc.example/qr?no=NOPE");
        waitFor(() -> "无法识别的二维码".equals(toast()));
    }
}
