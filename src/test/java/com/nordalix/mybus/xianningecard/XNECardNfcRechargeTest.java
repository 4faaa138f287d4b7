package com.nordalix.mybus.xianningecard;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import card.TransitCard;
import server.StubServer;
import server.XnECard;

import static com.nordalix.mybus.WalletTestSupport.text;
import static com.nordalix.mybus.WalletTestSupport.waitFor;
import static com.nordalix.mybus.taizhouecard.TransitCardIsoDepShadow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Xianning transit-card recharge over NFC (stubs/card/xn_card.json held to the phone): a tap reads the card, a
 * recharge opens an order for the pay app that stays unpaid, a paid one is written on the next tap, and the card's
 * records list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TransitCardIsoDepShadow.class)
public class XNECardNfcRechargeTest {

    private static final String CARD_NO = "4223000000012468";
    private static final byte[] TAG_ID = {0x42, 0x23, 0x24, 0x68};

    private TransitCard card;
    private ActivityController<XnECardBigMainActivity> controller;
    private XnECardBigMainActivity screen;

    @Before
    public void setUp() {
        StubServer.start();
        HttpProcessor.userPhone = "13800138002";
        card = TransitCardIsoDepShadow.hold("xn_card");
        controller = Robolectric.buildActivity(XnECardBigMainActivity.class).setup();
        screen = controller.get();
        controller.newIntent(tap(TAG_ID));
        // the tap shows the card at once; the order query it sends (nothing to write) has answered too
        waitFor(() -> "15.00".equals(text(screen.getWindow().getDecorView(), R.id.tv_balance)) && answer(screen) != null);
    }

    @After
    public void tearDown() {
        TransitCardIsoDepShadow.card = null;
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
    }

    /** the server's last answer that the screen keeps, null until the first one */
    private static Object answer(XnECardBigMainActivity screen) {
        return WalletTestSupport.fieldOf(screen, "xnEcardEntity");
    }


    /** 50 yuan chosen and ordered by the POS pay: the order is placed and its answer (the pay app's order string) is in */
    private JsonObject orderFifty() {
        Object queried = answer(screen);
        screen.findViewById(R.id.view_50).performClick();
        screen.findViewById(R.id.btn_recharge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_pos).performClick();
        waitFor(() -> XnECard.lastOrder(CARD_NO) != null && answer(screen) != queried);
        return XnECard.lastOrder(CARD_NO);
    }

    @Test
    public void tapShowsTheCardAndAPaidRechargeIsWrittenOnTheNextTap() {
        assertEquals(CARD_NO, text(screen.getWindow().getDecorView(), R.id.tv_cardnumber));
        JsonObject order = orderFifty();
        assertEquals("5000", order.get("cost").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        assertEquals(1500, card.getBalance());

        // the pay app's notice, then the card held to the phone again
        XnECard.pay(order.get("orderNo").getAsString());
        controller.newIntent(tap(TAG_ID));
        waitFor(() -> order.get("written").getAsBoolean());
        assertEquals(6500, card.getBalance());
        assertEquals("65.00", text(screen.getWindow().getDecorView(), R.id.tv_balance));
    }

    @Test
    public void aLoadIsReportedWhenTheCardIsTakenAwayRightAfterIt() {
        // the card leaves the phone as soon as it has answered the load, so the balance read after it gets no answer
        TransitCard held = new TransitCard("xn_card") {
            @Override
            public synchronized byte[] transmit(byte[] apdu) {
                byte[] answer = super.transmit(apdu);
                if ((apdu[0] & 0xFF) == 0x80 && apdu[1] == 0x52) {
                    TransitCardIsoDepShadow.card = null;
                }
                return answer;
            }
        };
        TransitCardIsoDepShadow.card = held;
        JsonObject order = orderFifty();
        XnECard.pay(order.get("orderNo").getAsString());
        controller.newIntent(tap(TAG_ID));
        // the write is reported and booked, so the next tap does not load it again
        waitFor(() -> order.get("written").getAsBoolean());
        assertEquals(6500, held.getBalance());
    }

    @Test
    public void recordsListTheCardsTransactions() {
        screen.findViewById(R.id.btn_records).performClick();
        Intent records = shadowOf(screen).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(XNECardBigNotesActivity.class, records).setup().get().findViewById(R.id.listview_note);
        ListAdapter rows = list.getAdapter();
        assertEquals(1, rows.getCount());
        assertEquals("充值：", text(rows.getView(0, null, list), R.id.tv_type));
        assertEquals("20.00", text(rows.getView(0, null, list), R.id.tv_money));
    }
}
