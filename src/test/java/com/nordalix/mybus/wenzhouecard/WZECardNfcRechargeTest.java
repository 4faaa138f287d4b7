/*
 * Every test starts from a card that has already been read. setUp starts the server, holds wz_card
 * to the phone, builds the main screen, delivers a tap, and waits until both the balance and the
 * server's answer are in. recharge drives the amount, the recharge button, the confirm dialog and
 * the pay-method pick, then ties the web-pay intent it starts to the order WzECard recorded for
 * CARD_NO. Tests then follow that order's JsonObject, whose paid, written and refund flags change
 * as the flow goes on, next to the TransitCard's own balance, kept in hundredths of the amount
 * shown (2000 reads as 20.00).
 */
package com.nordalix.mybus.wenzhouecard;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WalletTestSupport;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.taizhouecard.TransitCardIsoDepShadow;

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

import java.util.Collections;

import card.TransitCard;
import server.StubServer;
import server.WzECard;

import static com.nordalix.mybus.WalletTestSupport.text;
import static com.nordalix.mybus.WalletTestSupport.toast;
import static com.nordalix.mybus.WalletTestSupport.waitFor;
import static com.nordalix.mybus.taizhouecard.TransitCardIsoDepShadow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wenzhou transit-card recharge over NFC (stubs/card/wz_card.json held to the phone): a tap reads the card, a
 * recharge opens an order that stays unpaid, a paid one is written on the next tap, the card's records list, and a
 * paid order that was not written is refunded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TransitCardIsoDepShadow.class)
public class WZECardNfcRechargeTest {

    /**
     * The number the screen reads off the card: tv_cardnumber must show it, and WzECard files its
     * orders under it.
     */
    private static final String CARD_NO = "3250000000000067890";
    /**
     * Each tap in this class passes this same id, so every tap presents the same card.
     */
    private static final byte[] TAG_ID = {0x32, 0x50, 0x67, (byte) 0x89};

    /**
     * The in-memory card itself, so tests can read its balance directly and not only through the
     * screen.
     */
    private TransitCard card;
    private ActivityController<WZECardBigMainActivity> controller;
    private WZECardBigMainActivity screen;

    /**
     * Both conditions are awaited so that no test starts while the first order query is still in
     * flight; a late answer could overwrite the screen's kept answer mid-test.
     */
    @Before
    public void setUp() {
        StubServer.start();
        HttpProcessor.userPhone = "13800138001";
        card = TransitCardIsoDepShadow.hold("wz_card");
        controller = Robolectric.buildActivity(WZECardBigMainActivity.class).setup();
        screen = controller.get();
        // newIntent delivers the tap to the already running screen, as Android does for an
        // activity in front.
        controller.newIntent(tap(TAG_ID));
        // the tap shows the card at once; the order query it sends (nothing to write) has answered too
        waitFor(() -> "20.00".equals(text(screen.getWindow().getDecorView(), R.id.tv_balance)) && answer(screen) != null);
    }

    /**
     * The shadow's card and the user phone are static, so they are reset here to keep one test's
     * card and login out of the next.
     */
    @After
    public void tearDown() {
        TransitCardIsoDepShadow.card = null;
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
    }


    /** Recharges this amount paid by WeChat: the web pay opens, and the order it names stays unpaid */
    private JsonObject recharge(int amountView) {
        screen.findViewById(amountView).performClick();
        screen.findViewById(R.id.btn_recharge).performClick();
        // view_pos confirms the recharge dialog that the recharge button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_pos).performClick();
        // Marks entry 1 of the two-item list, 微信支付, as selected, so the order goes out as a WeChat
        // web payment.
        screen.setSelectedListArray(WZECardBigMainActivity.getHashMapDataArrayFrmStrings(
                new String[]{"支付宝", "微信支付"}, Collections.singletonList(1), false));
        // A one-slot array lets the lambda keep the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        JsonObject order = WzECard.lastOrder(CARD_NO);
        // The web-pay address ends with the order id, which is how the page is tied to this order.
        assertTrue(pay[0].getStringExtra("HomeUrl").endsWith(order.get("orderid").getAsString()));
        // An order stays unpaid until WzECard.pay is called, which recharge never does.
        assertFalse(order.get("paid").getAsBoolean());
        return order;
    }

    /** the server's last answer that the screen keeps, null until the first one */
    private static Object answer(WZECardBigMainActivity screen) {
        // Read by reflection through fieldOf, because the screen keeps the answer in a private
        // field.
        return WalletTestSupport.fieldOf(screen, "wzEcardEntity");
    }

    @Test
    public void tapShowsTheCardAndAPaidRechargeIsWrittenOnTheNextTap() {
        assertEquals(CARD_NO, text(screen.getWindow().getDecorView(), R.id.tv_cardnumber));
        JsonObject order = recharge(R.id.view_50);
        // view_50 orders 50.00, sent as txmamt 5000 in hundredths; the card still holds 2000
        // because nothing is written before payment.
        assertEquals("5000", order.get("txmamt").getAsString());
        assertEquals(2000, card.getBalance());

        // the wallet's payment notice, then the card held to the phone again
        WzECard.pay(order.get("orderid").getAsString());
        controller.newIntent(tap(TAG_ID));
        // The second tap finds the paid order and loads it, which sets written on the order.
        waitFor(() -> order.get("written").getAsBoolean());
        // 2000 + 5000 = 7000 on the card, which the screen shows as 70.00.
        assertEquals(7000, card.getBalance());
        assertEquals("70.00", text(screen.getWindow().getDecorView(), R.id.tv_balance));
    }

    @Test
    public void recordsListTheCardsTransactions() {
        screen.findViewById(R.id.btn_records).performClick();
        Intent records = shadowOf(screen).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(WZECardBigNotesActivity.class, records).setup().get().findViewById(R.id.listview_note);
        ListAdapter rows = list.getAdapter();
        // The card's record file yields two rows: a recharge of 30.00 first, then a consumption.
        assertEquals(2, rows.getCount());
        assertEquals("充值：", text(rows.getView(0, null, list), R.id.tv_type));
        assertEquals("30.00", text(rows.getView(0, null, list), R.id.tv_money));
        assertEquals("消费：", text(rows.getView(1, null, list), R.id.tv_type));
    }

    @Test
    public void aPaidOrderNotWrittenIsRefundedAndNoLongerOffered() {
        JsonObject order = recharge(R.id.view_10);
        WzECard.pay(order.get("orderid").getAsString());
        // The order is paid but no tap follows, so it is never written; btn_receive opens the
        // refund screen that offers such orders.
        screen.findViewById(R.id.btn_receive).performClick();
        ActivityController<WZEcardRefundActivity> refund = Robolectric.buildActivity(WZEcardRefundActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        refund.newIntent(tap(TAG_ID));
        // The message only appears after the refund screen has read the card and matched the paid
        // 10.00 order, shown as 10.0元.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message).contains("10.0元"));
        ShadowDialog.getLatestDialog().findViewById(R.id.view_pos).performClick();
        // Confirming sends the refund; the screen finishes once the server has accepted it.
        waitFor(() -> refund.get().isFinishing());
        assertEquals("退款申请已受理，款项将原路退回", toast());
        assertTrue(order.get("refund").getAsBoolean());

        // the refunded order is no longer offered
        WZEcardRefundActivity again = Robolectric.buildActivity(WZEcardRefundActivity.class).setup().newIntent(tap(TAG_ID)).get();
        // A fresh refund screen tapped with the same card finds no order left to refund.
        waitFor(() -> "暂无可退款的订单".equals(text(again.getWindow().getDecorView(), R.id.tv_nodata)));
        // The balance is unchanged at 2000 because the refunded order was never loaded onto the
        // card.
        assertEquals(2000, card.getBalance());
    }
}
