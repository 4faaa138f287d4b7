/*
 * Drives a passenger's ratings through the real screens against the stub evaluation server,
 * reading each result back from a second opening of the same screen. The line is rated from the
 * real-time screen's menu item, and a bus's driver from the lock screen's popup of bus actions.
 * Each test captures the screen's count of raters first and later waits for that count plus one,
 * so evaluations left on the server by earlier runs do not change the outcome. The line screen,
 * waits, started-activity opening and row texts come from the inherited RealTimeTestSupport
 * helpers.
 */
package com.nordalix.mybus.evaluate;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nordalix.mybus.LockBusNumberActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.RealTimeTestSupport;
import com.nordalix.mybus.StartTestSupport;
import com.nordalix.mybus.WalletTestSupport;
import com.nordalix.mybus.httppool.HttpProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A passenger's evaluation of a ride against the stand-in evaluation server (stubs/server Evaluation): the line as
 * the real-time screen's menu opens it (stars, labels, a comment, stored and shown again), and a driver as the lock
 * screen of a bus opens it (every item rated, the summary counting the rating).
 */
@RunWith(RobolectricTestRunner.class)
public class RideEvaluationTest extends RealTimeTestSupport {

    @Before
    public void pointAtEvaluationServer() {
        StartTestSupport.pointAtStubServer();
        // a passenger of his own, so that earlier runs' evaluations are not his
        HttpProcessor.userPhone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        HttpProcessor.userToken = "tk-evaluate";
    }

    @After
    public void logOut() {
        // The user fields are static, so the sign-in is cleared here; without this, later tests in
        // the same JVM would start signed in as this passenger.
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
        HttpProcessor.userToken = "";
    }

    @Test
    public void passengerRatesTheLineAndSeesTheRatingAgain() {
        RTimeActivity rtime = openLine7AtWuLin();
        EvaluateActivity first = evaluateFromMenu(rtime);
        // The count at the start is taken before rating, because the server may already hold other
        // passengers' ratings of the line.
        int before = raters(first);
        RatingBar stars = first.findViewById(R.id.ratingbar_select_rate);
        // the stars answer once the server's star levels are in
        waitFor(() -> {
            // Each poll sets 0 and then 4, so every pass is a real change to four stars rather
            // than a repeat of the same rating; the screen may then fill the labels for that level
            // once the server's star levels have arrived.
            stars.setRating(0);
            stars.setRating(4);
            return "准点".equals(text(first, R.id.tip_3));
        });
        // This picks the label just checked, "准点", as one of the four-star reasons.
        first.findViewById(R.id.view_tip3).performClick();
        ((EditText) first.findViewById(R.id.et_my_evaluate)).setText("准时到站");
        first.findViewById(R.id.tv_sure).performClick();
        waitFor(first::isFinishing);
        assertEquals("提交成功", WalletTestSupport.toast());

        EvaluateActivity again = evaluateFromMenu(rtime);
        // Both the summary count and the restored comment must update before the stored rating is
        // compared.
        waitFor(() -> raters(again) == before + 1 && "准时到站".equals(text(again, R.id.et_my_evaluate)));
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.ratingbar_select_rate)).getRating(), 0f);
    }

    @Test
    public void passengerRatesTheDriverOfABusOnlyOnEveryItem() {
        RTimeActivity rtime = openLine7AtWuLin();
        rtime.findViewById(R.id.first_tostartstation).performClick();
        // The start-station button opens the lock screen, where the passenger picks the bus whose
        // driver is rated.
        Intent locking = shadowOf(rtime).getNextStartedActivity();
        assertEquals(new ComponentName(rtime, LockBusNumberActivity.class), locking.getComponent());
        LockBusNumberActivity lock = open(LockBusNumberActivity.class, locking);
        ListView buses = lock.findViewById(R.id.textLV);
        // the bus's driver comes from the server's line relation
        waitFor(() -> buses.getAdapter() != null && buses.getAdapter().getCount() == 1
                && texts(buses.getAdapter().getView(0, null, buses)).contains("师傅"));
        buses.performItemClick(null, 0, 0);
        ListView actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        int driverAction = -1;
        // The popup's actions are matched by text rather than by a fixed position; if more than
        // one row matches, the last one found is used.
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            if (texts(actions.getAdapter().getView(i, null, actions)).contains(LockBusNumberActivity.EvaluateDriver)) {
                driverAction = i;
            }
        }
        actions.performItemClick(null, driverAction, 0);
        Intent started = shadowOf(lock).getNextStartedActivity();
        assertEquals(DriverEvaluateActivity.class.getName(), started.getComponent().getClassName());

        DriverEvaluateActivity rate = open(DriverEvaluateActivity.class, started);
        waitFor(() -> "服务态度：".equals(text(rate, R.id.tv_title1)) && text(rate, R.id.tv_evaluate_zonghe_renshu).endsWith("人评价"));
        assertTrue(text(rate, R.id.tv_drivername).endsWith("师傅"));
        int before = Integer.parseInt(text(rate, R.id.tv_evaluate_zonghe_renshu).replace("人评价", ""));
        ((RatingBar) rate.findViewById(R.id.ratingBar1)).setRating(5);
        ((RatingBar) rate.findViewById(R.id.ratingBar2)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.ratingBar3)).setRating(3);
        // The second item's label follows its four-star rating as soon as the bar is set, before
        // anything is sent.
        assertEquals("较平稳", text(rate, R.id.tv_evaluate2));
        // one item left unrated: nothing is sent
        rate.findViewById(R.id.tv_submit).performClick();
        assertEquals("请对司机完整评价", WalletTestSupport.toast());
        ((RatingBar) rate.findViewById(R.id.ratingBar4)).setRating(5);
        rate.findViewById(R.id.tv_submit).performClick();
        waitFor(rate::isFinishing);
        assertEquals("提交成功", WalletTestSupport.toast());

        // The same intent opens the screen again, and it must show item 2's stored 4 stars and a
        // count of one more rater.
        DriverEvaluateActivity again = open(DriverEvaluateActivity.class, started);
        waitFor(() -> ((RatingBar) again.findViewById(R.id.ratingBar2)).getRating() == 4f
                && text(again, R.id.tv_evaluate_zonghe_renshu).equals((before + 1) + "人评价"));
    }

    /** the menu's "评价线路", and the evaluation screen once it shows the line's summary */
    private EvaluateActivity evaluateFromMenu(RTimeActivity rtime) {
        // The menu item is built with id 12, the id the real-time screen handles as its evaluate
        // entry.
        rtime.onOptionsItemSelected(new RoboMenuItem(12));
        Intent started = shadowOf(rtime).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), started.getComponent().getClassName());
        EvaluateActivity evaluate = open(EvaluateActivity.class, started);
        // The wait is for raters to leave -1, meaning the summary or the no-rating text has
        // arrived.
        waitFor(() -> raters(evaluate) >= 0);
        return evaluate;
    }

    /** the count of the line's summary, or -1 while it has not come */
    private static int raters(EvaluateActivity evaluate) {
        // With no ratings at all, the summary shows only this text, so it counts as zero raters.
        if ("暂无评价".equals(text(evaluate, R.id.tv_2))) {
            return 0;
        }
        String people = text(evaluate, R.id.tv_zonghe_peopelnum);
        // "共12人评价" matches, and stripping the non-digits leaves 12; any other text, such as an
        // empty view that is still loading, gives -1.
        return people.matches("共\\d+人评价") ? Integer.parseInt(people.replaceAll("\\D", "")) : -1;
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A view that is not yet inflated reads as an empty string, so waits can poll before the
        // layout holds it.
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
