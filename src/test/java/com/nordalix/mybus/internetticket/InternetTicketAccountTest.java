/*
 * Drives the internet-ticket account screens under Robolectric against the test server that
 * StartTestSupport points at. Each test signs in and then calls openFromPush, which opens the home
 * screen with a push extra and builds the account screen from the intent the home screen queued.
 * Each later screen is built the same way, from the intent the last click queued. Each controller
 * built goes into `opened`, so tearDown can shut it down, and tearDown restores the static city
 * and session fields that setUp and the tests change. Assertions on views filled by server replies
 * are polled through waitFor.
 */
package com.nordalix.mybus.internetticket;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.StartTestSupport;
import com.nordalix.mybus.WalletTestSupport;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.InternetTicket;

import static com.nordalix.mybus.WalletTestSupport.toast;
import static com.nordalix.mybus.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The internet-ticket account as the home screen opens it from a push (notifytype 10), against the stand-in server
 * (stubs/server InternetTicket): the balance, a ride ticket that takes the fare, a recharge order that stays unpaid
 * until paid, the recharge and deduction records, and the refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class InternetTicketAccountTest {

    /**
     * Each controller that open builds during a test, in build order, so tearDown can pause, stop
     * and destroy them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The account screen from the latest openFromPush. Tests pause and resume it so that it shows
     * the balance again after the server changes it.
     */
    private ActivityController<InternetTicketMainActivity> main;
    private String cityName, cityCode;

    @Before
    public void setUp() {
        StartTestSupport.pointAtStubServer();
        // the home screen handles a push once a city is chosen
        cityName = CommonFunctions.CityName;
        // CityCode is saved along with CityName so that tearDown puts both fields back as they
        // were before the test.
        cityCode = CommonFunctions.CityCode;
        CommonFunctions.CityName = "廊坊";
    }

    @After
    public void tearDown() {
        // Screens the app has already finished itself may throw here. The catch swallows that, so
        // the remaining controllers and the static resets below still run.
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        CommonFunctions.CityName = cityName;
        CommonFunctions.CityCode = cityCode;
        // These reset the static session fields. A later test is then signed out unless it signs
        // in itself.
        HttpProcessor.userId = "";
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
        HttpProcessor.userToken = "";
    }

    @Test
    public void riderBuysATicketAndTheFareIsTaken() {
        WalletTestSupport.signIn("10001", "13800000001");
        InternetTicketMainActivity home = openFromPush();
        // balance returns -1 while tv_money does not parse, so waiting for a value above zero also
        // waits out any empty or placeholder text.
        waitFor(() -> balance(home) > 0);
        double before = balance(home);

        home.findViewById(R.id.view_ticket).performClick();
        TicketActivityInternetTicket ticket = start(TicketActivityInternetTicket.class);
        waitFor(() -> WalletTestSupport.qrText((ImageView) ticket.findViewById(R.id.iv_ticket_code)) != null);
        // The decoded QR text has to carry the signed-in user id 10001 between fixed and
        // digit-only parts.
        assertTrue(WalletTestSupport.qrText((ImageView) ticket.findViewById(R.id.iv_ticket_code))
                .matches("IT\\d{8}-10001-131000-\\d{14}"));
        assertTrue(text(ticket, R.id.tv_ticket_desc).startsWith("已扣款2.00元"));

        // Pausing and resuming runs the account screen's resume step again. The check allows 0.001
        // because the parsed value is a double: a starting balance of 10.00 has to read 8.00 after
        // the 2.00 fare.
        main.pause().resume();
        waitFor(() -> Math.abs(balance(home) - (before - 2)) < 0.001);
    }

    @Test
    public void rechargeOrderStaysUnpaidUntilPaid() {
        // A user id that is new on every run, so the server holds no balance and no orders for it,
        // and ordersOf sees only the order this test creates.
        String userId = "it" + System.nanoTime();
        WalletTestSupport.signIn(userId, "13900000009");
        InternetTicketMainActivity home = openFromPush();
        waitFor(() -> "0.00".equals(text(home, R.id.tv_money)));
        // below 1 yuan the ticket is not opened
        home.findViewById(R.id.view_ticket).performClick();
        // The click shows a toast and queues no activity, which the empty started-activity queue
        // confirms.
        assertEquals("为了保证您正常乘坐，请先充值", toast());
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());

        home.findViewById(R.id.view_recharge).performClick();
        RechargeActivityInternetTicket recharge = start(RechargeActivityInternetTicket.class);
        // The 20 button creates one server order. Its money field is in hundredths, so it reads
        // 2000 for 20.00. Payment then stops with a toast, and the order stays unpaid.
        recharge.findViewById(R.id.btn_recharge_20).performClick();
        waitFor(() -> InternetTicket.ordersOf(userId).size() == 1);
        waitFor(() -> "请先安装微信".equals(toast()));
        assertEquals(2000, InternetTicket.ordersOf(userId).get(0).getAsJsonObject().get("money").getAsInt());
        assertTrue(!InternetTicket.ordersOf(userId).get(0).getAsJsonObject().get("paid").getAsBoolean());

        // InternetTicket.pay marks the order paid on the server. The resumed account screen then
        // reads 20.00.
        InternetTicket.pay(InternetTicket.ordersOf(userId).get(0).getAsJsonObject().get("orderNo").getAsString());
        main.pause().resume();
        waitFor(() -> "20.00".equals(text(home, R.id.tv_money)));
    }

    @Test
    public void historyListsRechargesAndDeductions() {
        // User 10002 has exactly one recharge, of 10.00, and at least two deductions, the first of
        // them 2.00.
        WalletTestSupport.signIn("10002", "13800000002");
        InternetTicketMainActivity home = openFromPush();
        home.findViewById(R.id.view_history).performClick();
        HistoryActivityInternetTicket history = start(HistoryActivityInternetTicket.class);
        ListView pay = (ListView) history.findViewById(R.id.my_listview_pay);
        waitFor(() -> moneyTexts(pay).size() == 1);
        assertEquals("+10.00", moneyTexts(pay).get(0));

        // Switching to the deductions tab fills the second list and hides the recharge list, which
        // the final check confirms.
        history.findViewById(R.id.view_chargeback).performClick();
        ListView chargeback = (ListView) history.findViewById(R.id.my_listview_chargeback);
        waitFor(() -> moneyTexts(chargeback).size() >= 2);
        assertEquals("-2.00", moneyTexts(chargeback).get(0));
        assertEquals(View.GONE, pay.getVisibility());
    }

    @Test
    public void shortBalanceAndSignedOutUserAreRefused() {
        // 1.50 passes the screen's check, the server refuses a 2.00 fare
        WalletTestSupport.signIn("10002", "13800000002");
        InternetTicketMainActivity home = openFromPush();
        // A balance of 1.50 is above the screen's 1-yuan threshold, so the ticket screen opens.
        // The server's refusal then makes that screen finish itself with a toast.
        waitFor(() -> "1.50".equals(text(home, R.id.tv_money)));
        home.findViewById(R.id.view_ticket).performClick();
        TicketActivityInternetTicket ticket = start(TicketActivityInternetTicket.class);
        waitFor(ticket::isFinishing);
        assertEquals("余额不足，请先充值", toast());

        // Clearing userId alone is enough for the account screen to finish at once with the
        // sign-in toast.
        HttpProcessor.userId = "";
        InternetTicketMainActivity signedOut = openFromPush();
        waitFor(signedOut::isFinishing);
        assertEquals("请先登录", toast());
    }

    /** the home screen started with the push's content, and the account screen it opens */
    private InternetTicketMainActivity openFromPush() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NewHomePageActivity.class);
        // NewHomePageActivity reads this extra and starts the account screen. The started method
        // then finds that intent in the queue.
        push.putExtra("PushContent", "{\"notifytype\":\"10\"}");
        open(NewHomePageActivity.class, push);
        main = open(InternetTicketMainActivity.class, started(InternetTicketMainActivity.class));
        return main.get();
    }

    /**
     * Builds a screen of the given type from the intent that the last click queued, and keeps its
     * controller for teardown.
     */
    private <T extends Activity> T start(Class<T> type) {
        return open(type, started(type)).get();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        return c.setup();
    }

    private static Intent started(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the application's started-activity queue and skips intents without a component or
        // for other classes. For example, if the home screen started some other screen first, that
        // intent is dropped and the search goes on. It throws if the queue runs out before a
        // match.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /**
     * Returns -1 when the text is not a number, for example empty before the first reply, so waits
     * that compare balances keep polling.
     */
    private static double balance(Activity activity) {
        try {
            return Double.parseDouble(text(activity, R.id.tv_money));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> moneyTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Each row is built fresh through getView with no recycled view. Rows without a tv_money
        // TextView add nothing, and a null adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            View money = row == null ? null : row.findViewById(R.id.tv_money);
            if (money instanceof TextView) {
                texts.add(((TextView) money).getText().toString());
            }
        }
        return texts;
    }
}
