package com.nordalix.mybus.taizhouecard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nordalix.mybus.R;
import com.nordalix.mybus.httppool.HttpProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import card.TransitCard;
import server.StubServer;
import server.TzECard;

import static com.nordalix.mybus.WalletTestSupport.text;
import static com.nordalix.mybus.WalletTestSupport.waitFor;
import static com.nordalix.mybus.taizhouecard.TransitCardIsoDepShadow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taizhou transit-card recharge over NFC (stubs/card/tz_card.json held to the phone): a tap reads the card through
 * the server's command list, a recharge opens an order that stays unpaid, and once the order is paid the next tap
 * writes it to the card and shows the new balance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TransitCardIsoDepShadow.class)
public class TZECardNfcRechargeTest {

    private static final String CARD_NO = "31800000000000012345";
    private static final byte[] TAG_ID = {0x31, (byte) 0x80, 0x12, 0x34};

    private TransitCard card;

    @Before
    public void setUp() {
        StubServer.start();
        HttpProcessor.userPhone = "13800138000";
        HttpProcessor.userToken = "token-13800138000";
        card = TransitCardIsoDepShadow.hold("tz_card");
    }

    @Test
    public void tapReadsTheCardAndAPaidRechargeIsWrittenOnTheNextTap() {
        ActivityController<TZECardBigMainActivity> controller = Robolectric.buildActivity(TZECardBigMainActivity.class).setup();
        TZECardBigMainActivity screen = controller.get();
        JsonObject order = orderFifty(controller);

        // the wallet's payment notice, then the card held to the phone again
        TzECard.pay(order.get("biz_id").getAsString());
        controller.newIntent(tap(TAG_ID));
        // the re-read after the write shows the new balance, then its order query (nothing left) closes the dialog
        waitFor(() -> "80.00".equals(text(screen.getWindow().getDecorView(), R.id.tv_balance))
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(8000, card.getBalance());
        assertTrue(order.get("written").getAsBoolean());
    }

    @Test
    public void aLoadWhoseAnswerWasLostIsConfirmedFromTheCard() {
        // the card is taken away just after it took the load, before its answer reached the phone
        card = new TransitCard("tz_card") {
            @Override
            public synchronized byte[] transmit(byte[] apdu) {
                byte[] answer = super.transmit(apdu);
                if (apdu[1] == 0x52) {
                    throw new IllegalStateException("Tag was lost");
                }
                return answer;
            }
        };
        TransitCardIsoDepShadow.card = card;
        ActivityController<TZECardBigMainActivity> controller = Robolectric.buildActivity(TZECardBigMainActivity.class).setup();
        JsonObject order = orderFifty(controller);
        TzECard.pay(order.get("biz_id").getAsString());
        controller.newIntent(tap(TAG_ID));
        waitFor(() -> card.getBalance() == 8000 && order.has("time"));
        assertFalse(order.get("written").getAsBoolean());

        // the failed orders: it waits for confirmation; its details ask for the card, whose balance shows the load
        controller.get().findViewById(R.id.btn_receive).performClick();
        ActivityController<TZECardBigFailNoteActivity> notes = Robolectric.buildActivity(TZECardBigFailNoteActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup();
        ListView list = notes.get().findViewById(R.id.listview_note);
        waitFor(() -> list.getAdapter().getCount() > 0 && statusOf(list, order).equals("交易确认中"));
        row(list, order).findViewById(R.id.btn_recharge).performClick();
        waitFor(() -> messageShown("请将公交卡紧贴于手机NFC感应区读取卡片信息"));
        notes.newIntent(tap(TAG_ID));
        waitFor(() -> messageShown("充值已到卡，交易完成") && statusOf(list, order).equals("充值成功"));
        assertTrue(order.get("written").getAsBoolean());
    }

    /** a 50-yuan recharge of the card read on the screen, paid by WeChat: the order, unpaid */
    private JsonObject orderFifty(ActivityController<TZECardBigMainActivity> controller) {
        TZECardBigMainActivity screen = controller.get();
        controller.newIntent(tap(TAG_ID));
        // the read shows the card, then its order query (nothing to write) closes the reading dialog
        waitFor(() -> "30.00".equals(text(screen.getWindow().getDecorView(), R.id.tv_balance))
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(CARD_NO, text(screen.getWindow().getDecorView(), R.id.tv_cardnumber));

        // 50 yuan, paid by WeChat: the pay list's choice comes back to the screen as the list does it
        screen.findViewById(R.id.view_50).performClick();
        screen.findViewById(R.id.btn_recharge).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.chargetip)).getText().toString().contains("50（元）"));
        confirm.findViewById(R.id.view_pos).performClick();
        screen.setSelectedListArray(TZECardBigMainActivity.getHashMapDataArrayFrmStrings(
                new String[]{"支付宝", "微信支付"}, Collections.singletonList(1), false));

        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.nordalix.mybus.WebViewActivity_X5", pay[0].getComponent().getClassName());
        JsonObject order = TzECard.lastOrder(CARD_NO);
        assertEquals("5000", order.get("ord_amt").getAsString());
        assertTrue(pay[0].getStringExtra("HomeUrl").endsWith(order.get("biz_id").getAsString()));
        assertFalse(order.get("paid").getAsBoolean());
        assertEquals(3000, card.getBalance());
        return order;
    }

    /** the order's row in the failed orders */
    private static View row(ListView list, JsonObject order) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (order.get("biz_id").getAsString().equals(text(row, R.id.tv_orderid))) {
                return row;
            }
        }
        return null;
    }

    private static String statusOf(ListView list, JsonObject order) {
        View row = row(list, order);
        return row == null ? "" : text(row, R.id.tv_type);
    }

    /** the screen's message dialog shows this text */
    private static boolean messageShown(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && message.contentEquals(shadowOf(dialog).getMessage());
    }
}
