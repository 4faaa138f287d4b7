package com.nordalix.mybus.healthcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.BookingTestSupport;
import com.nordalix.mybus.R;
import com.nordalix.mybus.httppool.HttpProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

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

    private String savedAddress;

    @Before
    public void setUp() {
        savedAddress = CommonfunctionForHealthCode.address;
        CommonfunctionForHealthCode.address = StubServer.start() + "/TravelServer";
        BookingTestSupport.signIn(BookingTestSupport.PASSENGER, "10001", "tk-10001-a");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        CommonfunctionForHealthCode.address = savedAddress;
        HttpProcessor.userToken = "";
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
    }

    /** the registration screen, handed the scan screen's answer to the scan it started */
    private static HealthQRCodeActivity scan(String text) {
        HealthQRCodeActivity screen = Robolectric.buildActivity(HealthQRCodeActivity.class).setup().get();
        screen.findViewById(R.id.view_scan).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent scanner = shadow.getNextStartedActivity();
        shadow.receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("Result", text));
        return screen;
    }

    @Test
    public void aScannedStationIsRegisteredAndListedInMyTrips() {
        HealthQRCodeActivity screen = scan("https://hc.example/qr?no=HZS0001");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        HealthCodeContactActivity contact = Robolectric.buildActivity(HealthCodeContactActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("湖州火车站公交首末站", ((TextView) contact.findViewById(R.id.tv_name)).getText().toString());

        // a station asks no form: registering sends it at once
        contact.findViewById(R.id.view_add).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        contact.findViewById(R.id.tv_register).performClick();
        HealthCodeHistoryActivity trips = Robolectric.buildActivity(HealthCodeHistoryActivity.class,
                shadowOf(contact).getNextStartedActivity()).setup().get();
        ListView list = trips.findViewById(R.id.my_listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("湖州火车站公交首末站", text(list.getAdapter().getView(0, null, list), R.id.tv_title));
        assertEquals(BookingTestSupport.PASSENGER, text(list.getAdapter().getView(0, null, list), R.id.tv_money));
    }

    @Test
    public void anUnknownCodeIsRefused() {
        scan("https://hc.example/qr?no=NOPE");
        waitFor(() -> "无法识别的二维码".equals(toast()));
    }
}
