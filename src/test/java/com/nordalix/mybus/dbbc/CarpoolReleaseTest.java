/*
 * Walks the valet-driving booking flow in Robolectric against the booking stub that
 * BookingTestSupport.start prepares. A click on the entry screen queues an intent that opens the
 * release form. The form's address fields are filled by handing back results as the place-search
 * screen would, and the contact fields are typed in. Posting must finish the form and show the
 * toast "发布成功". The intent the form starts next opens the passenger order list, whose second tab
 * is scanned for the new request.
 */
package com.nordalix.mybus.dbbc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nordalix.mybus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.nordalix.mybus.BookingTestSupport.PASSENGER;
import static com.nordalix.mybus.BookingTestSupport.confirmDialog;
import static com.nordalix.mybus.BookingTestSupport.start;
import static com.nordalix.mybus.BookingTestSupport.text;
import static com.nordalix.mybus.BookingTestSupport.toast;
import static com.nordalix.mybus.BookingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 在线约车: a valet-driving request posted from the online-booking entry shows among the rider's requests not yet taken,
 * against server/Carpool (data/booking.json).
 */
@RunWith(RobolectricTestRunner.class)
public class CarpoolReleaseTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the stub and the shared state that
        // start() sets up.
        start();
    }

    @Test
    public void aPostedValetRequestWaitsToBeTaken() {
        MainActivity_DaiJia entry = Robolectric.buildActivity(MainActivity_DaiJia.class).setup().get();
        entry.findViewById(R.id.view_daijia).performClick();
        ReleaseCarpoolActivity release = Robolectric.buildActivity(ReleaseCarpoolActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        // The start-time field opens a dialog, and confirmDialog accepts the value it offers.
        release.findViewById(R.id.tv_starttime).performClick();
        confirmDialog();
        place(release, R.id.tv_startaddress, "武林广场", "30.2742", "120.1640");
        place(release, R.id.tv_endaddress, "杭州东站", "30.2910", "120.2130");
        ((EditText) release.findViewById(R.id.edt_name)).setText("张三");
        ((EditText) release.findViewById(R.id.edt_phone)).setText(PASSENGER);
        release.findViewById(R.id.btn_go).performClick();
        // The form finishes itself only after a successful post, so waiting on isFinishing also
        // waits for the server reply.
        waitFor(release::isFinishing);
        assertEquals("发布成功", toast());

        OrderActivity_Passenger orders = Robolectric.buildActivity(OrderActivity_Passenger.class,
                shadowOf(release).getNextStartedActivity()).setup().get();
        // no driver is on line to take it: it waits among the requests not yet taken
        orders.findViewById(R.id.tv_right).performClick();
        ListView waiting = orders.findViewById(R.id.lv_receive);
        // A one-element array is used because the lambda cannot assign a local variable; it
        // carries the found row out.
        View[] row = new View[1];
        waitFor(() -> {
            // While the list loads, the adapter may be null or empty; the loop then returns false,
            // and waitFor idles and tries again.
            for (int i = 0; waiting.getAdapter() != null && i < waiting.getAdapter().getCount(); i++) {
                View v = waiting.getAdapter().getView(i, null, waiting);
                // Only rows that have a start-point view count as request rows; any other row is
                // skipped.
                if (v.findViewById(R.id.tv_startpoint) != null) {
                    row[0] = v;
                    return true;
                }
            }
            return false;
        });
        assertEquals("代驾", text(row[0], R.id.tv_type));
        assertEquals("武林广场", text(row[0], R.id.tv_startpoint));
        assertEquals("杭州东站", text(row[0], R.id.tv_endpoint));
    }

    /** the place search's answer, as PoiSearchActivity returns it */
    private static void place(ReleaseCarpoolActivity release, int view, String name, String lat, String lng) {
        // The click starts the search screen, and its intent is taken so that the result below
        // answers that request.
        release.findViewById(view).performClick();
        Intent search = shadowOf(release).getNextStartedActivity();
        // receiveResult delivers RESULT_OK to the form with the name, latitude and longitude as
        // string extras.
        shadowOf(release).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("TextSelected", name).putExtra("Lat", lat).putExtra("Lng", lng));
    }
}
