/*
 * Exercises QDTbusCodeSdk's entry points from a plain host Activity: starRidingCodeActivity and
 * getBusCodeState each start a screen, which next captures from the host's started intents and
 * builds. The account is chosen by phone number: one with a balance, one at 0.50 where the
 * recharge panel covers the code, and one with no account at all. waitFor idles the main looper
 * between checks, since network answers are posted back to it, and layout forces a RecyclerView to
 * create its row views so they can be read.
 */
package com.nordalix.qdt.ridecode.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.StartTestSupport;
import com.nordalix.qdt.ridecode.R;
import com.nordalix.qdt.ridecode.constant.Constant;
import com.nordalix.qdt.ridecode.ui.activity.buscode.QDTbusCodeApplyActivity;
import com.nordalix.qdt.ridecode.ui.activity.buscode.QDTbusCodeHomeActivity;
import com.nordalix.qdt.ridecode.ui.activity.buscode.QDTbusCodeRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Qingdao ride code as the Mine tab opens it (PersonalCenterFragment.openQDTbusCode), against the server
 * stand-in server/Qdt (accounts of data/qdt.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QDTbusCodeSdkTest {

    /**
     * The launching activity; its shadow records which screen the SDK starts from it.
     */
    private Activity host;

    @Before
    public void setUp() {
        // The SDK is initialised with the application before any of its screens are started.
        QDTbusCodeSdk.init(RuntimeEnvironment.getApplication(), "wx-app-id");
        StartTestSupport.pointAtStubServer();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void rideCodeShowsTheCodeAndBalanceThenTheRidesByMonth() {
        QDTbusCodeSdk.starRidingCodeActivity(host, "13900000001");
        QDTbusCodeHomeActivity home = next(host, QDTbusCodeHomeActivity.class);
        ImageView code = home.findViewById(R.id.iv_code);
        TextView balance = home.findViewById(R.id.tv_banlance);
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable && balance.getText().toString().endsWith("元")
                && !balance.getText().toString().contains("*"));
        // the server's 200 x 200 PNG, and 4550 fen
        assertEquals(200, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cl_code).getVisibility());
        // The account's 4550 in hundredths is shown as 45.50元.
        assertEquals("余额：45.50元", balance.getText().toString());
        // With enough balance the recharge panel stays hidden and the code is usable.
        assertEquals(View.GONE, home.findViewById(R.id.cl_pay_main).getVisibility());

        home.findViewById(R.id.ll_record).performClick();
        QDTbusCodeRecordActivity records = next(home, QDTbusCodeRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rcv_record);
        // Seven items are three month headers plus four rides; the count is awaited because the
        // rows load after the screen opens.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // A RecyclerView has no children until it is measured and laid out, so the loop below
        // would find nothing without this.
        layout(list);
        // newest month first, each month's header before its rides
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView date = row.findViewById(R.id.tv_date);
            // Rows with a tv_date are month headers; the others are rides, read as title and
            // amount.
            rows.add(date != null ? date.getText().toString()
                    : text(row, R.id.tv_use_title) + " " + text(row, R.id.tv_use_record_amount));
        }
        assertEquals("[2024-03, 26路 -1.80元, 1路 -1.80元, 2024-02, 301路 -2.00元, 2024-01, 1路 -1.80元]", rows.toString());
    }

    @Test
    public void balanceBelowOneRideCoversTheCodeWithTheRechargePanel() {
        // A null listener leaves the decision to the SDK, which opens the home screen for this
        // account.
        QDTbusCodeSdk.getBusCodeState(host, "13900000002", null);
        QDTbusCodeHomeActivity home = next(host, QDTbusCodeHomeActivity.class);
        TextView balance = home.findViewById(R.id.tv_banlance);
        ImageView code = home.findViewById(R.id.iv_code);
        // the code under the panel is drawn from the default code
        waitFor(() -> "余额：0.50元".contentEquals(balance.getText())
                && home.findViewById(R.id.cl_pay_main).getVisibility() == View.VISIBLE
                && code.getDrawable() instanceof BitmapDrawable);
        // The mask over the code is shown together with the recharge panel.
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_mask).getVisibility());
    }

    @Test
    public void mobileWithoutAnAccountGoesToApplyAndAListenerDecidesInstead() {
        int[] code = {0};
        // With a listener, the SDK hands the state code to it instead of opening any screen.
        QDTbusCodeSdk.getBusCodeState(host, "13900000099", c -> code[0] = c);
        waitFor(() -> code[0] != 0);
        assertEquals(Constant.NOT_APPLY, code[0]);
        // No screen is started while a listener is given.
        assertNull(shadowOf(host).getNextStartedActivity());

        // The same phone without a listener is sent to the apply screen.
        QDTbusCodeSdk.getBusCodeState(host, "13900000099", null);
        next(host, QDTbusCodeApplyActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails when the SDK starts a different screen than expected, before that screen is built.
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    private static void layout(View view) {
        // A tall exact size makes the list lay out the rows read in the first test; a shorter
        // height would only create the rows that fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    private static String text(View parent, int id) {
        // Assumes the view exists; a missing id fails with an exception rather than giving an
        // empty string.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** runs the main looper until the condition holds, for at most ten seconds */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            // The looper is idled before each check, so work already posted runs even when the
            // condition holds at once.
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
        // Reached only after every round has passed without the condition holding.
        throw new AssertionError("timed out");
    }
}
