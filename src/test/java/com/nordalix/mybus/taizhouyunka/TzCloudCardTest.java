package com.nordalix.mybus.taizhouyunka;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.BookingTestSupport;
import com.nordalix.mybus.R;
import com.nordalix.mybus.StartTestSupport;
import com.nordalix.mybus.WalletTestSupport;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.wx.wheelview.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Taizhou cloud card as the real-time screen opens it (NewCardCodeActivity): a card holder sees the ride code
 * and the balance of the card and opens the card's page, whose ride list shows the rides of the month chosen; a user
 * without a card is sent to apply, and the card the platform opens for the name and ID number is shown. The card's own
 * code screen (CardCodeActivity, on the Taizhou public-transport card's platform) shows the code and balance too.
 */
@RunWith(RobolectricTestRunner.class)
public class TzCloudCardTest {

    @Before
    public void setUp() {
        StartTestSupport.pointAtStubServer();
        CardStaticData.tzConfigEntity = null;
        CardStaticData.tzNewConfigEntity = null;
    }

    private static void logIn(String phone) {
        HttpProcessor.userPhone = phone;
        HttpProcessor.userToken = "token-" + phone;
    }

    @Test
    public void cardHolderSeesTheRideCodeAndBalanceAndOpensTheCard() {
        logIn("13800138000");
        ActivityController<NewCardCodeActivity> screen = Robolectric.buildActivity(NewCardCodeActivity.class).setup();
        NewCardCodeActivity code = screen.get();

        // both configurations have come in as well (the new card's one changes nothing on screen)
        waitFor(() -> page(code) != null && text(page(code).getView(), R.id.tv_balance).contains("15.60元")
                && CardStaticData.tzConfigEntity != null && CardStaticData.tzNewConfigEntity != null);
        ImageView qr = page(code).getView().findViewById(R.id.iv_qrcode);
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        // the platform's configuration came through: the code is shown above its least balance
        assertEquals("200", CardStaticData.tzConfigEntity.getLeastAmt());

        code.findViewById(R.id.tv_right_title).performClick();
        CardDetailActivity detail = start(CardDetailActivity.class);
        waitFor(() -> "NO.3310000000000001".equals(text(detail.getWindow().getDecorView(), R.id.tv_card_no)));
        // closed, the code page stops its refresh timer and its event subscription
        screen.pause().stop().destroy();
    }

    @Test
    public void theCardsCodeScreenShowsTheCodeAndBalanceAndOpensTheCardWithItsNumber() {
        logIn("13800138000");
        ActivityController<CardCodeActivity> screen = Robolectric.buildActivity(CardCodeActivity.class).setup();
        CardCodeActivity code = screen.get();

        waitFor(() -> text(code.getWindow().getDecorView(), R.id.tv_balance).contains("15.6元"));
        ImageView qr = code.findViewById(R.id.iv_qrcode);
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        code.findViewById(R.id.right_title).performClick();
        CardDetailActivity detail = start(CardDetailActivity.class);
        assertEquals("3310000000000001", detail.getIntent().getStringExtra("cardNo"));
        // closed, the code screen stops its refresh timer
        screen.pause().stop().destroy();
    }

    @Test
    public void userWithoutACardIsSentToApplyAndGetsOne() {
        logIn("13900000002");
        NewCardCodeActivity code = Robolectric.buildActivity(NewCardCodeActivity.class).setup().get();

        NewCardApplicationActivity apply = start(NewCardApplicationActivity.class);
        assertTrue(code.isFinishing());
        apply.findViewById(R.id.iv_check).performClick();
        apply.findViewById(R.id.view_submit).performClick();

        CardReceiveActivity receive = start(CardReceiveActivity.class);
        ((EditText) receive.findViewById(R.id.ev_name)).setText("李四");
        ((EditText) receive.findViewById(R.id.ev_id_num)).setText("11010519491231002X");
        receive.findViewById(R.id.tv_open_card).performClick();

        NewCardDetailActivity detail = start(NewCardDetailActivity.class);
        // the configurations the code screen asked for before it sent the user on have come in too
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_new_card_no).startsWith("NO.3310")
                && CardStaticData.tzConfigEntity != null && CardStaticData.tzNewConfigEntity != null);
        // a new card holds nothing yet: the top-up picture stands where the balance would
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_new_balance).getVisibility());

        // each icon of the card's page opens its own screen: the last one, 退卡申请, the refund
        icon(detail, "退卡申请").performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CardRefundActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theCardsRidesOfAChosenMonthAreListed() {
        logIn("13800138000");
        // the card's page as the code screen opens it
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class).setup().get();
        waitFor(() -> "NO.3310000000000001".equals(text(detail.getWindow().getDecorView(), R.id.tv_card_no)));
        icon(detail, "乘车记录").performClick();
        TopUpAndRideListActivity rides = start(TopUpAndRideListActivity.class);
        // no rides this month; March 2024 from the month picker
        waitFor(() -> rides.findViewById(R.id.inc_empty).getVisibility() == View.VISIBLE);
        rides.findViewById(R.id.tv_date).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.wl_year)).setSelection(2024 - 1979);
        ((WheelView) picker.findViewById(R.id.wl_month)).setSelection(2);
        picker.findViewById(R.id.tv_time_sure).performClick();
        RecyclerView list = rides.findViewById(R.id.lrv_list);
        waitFor(() -> WalletTestSupport.rowTexts(list, R.id.tv_name).equals(Arrays.asList("101路", "3路")));
        assertEquals(Arrays.asList("-2.0元", "-1.5元"), WalletTestSupport.rowTexts(list, R.id.tv_money));
    }

    /** The icon of the card's page that reads so */
    private static View icon(Activity detail, String name) {
        RecyclerView icons = detail.findViewById(R.id.lrv_list);
        BookingTestSupport.layout(icons);
        for (int i = 0; i < icons.getChildCount(); i++) {
            if (name.equals(text(icons.getChildAt(i), R.id.tv_text))) {
                return icons.getChildAt(i);
            }
        }
        throw new AssertionError("no icon " + name);
    }

    /** The ride-code page that the pager shows */
    private static Fragment page(NewCardCodeActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewCardCodeFragment && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static <T extends Activity> T start(Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName()));
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    private static String text(android.view.View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Lets the main looper run while OkHttp and Rx answer on their own threads */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
