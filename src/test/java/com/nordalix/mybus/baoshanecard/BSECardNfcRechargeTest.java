package com.nordalix.mybus.baoshanecard;

import com.google.gson.JsonObject;
import com.nordalix.mybus.R;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.taizhouecard.TransitCardIsoDepShadow;
import com.nordalix.mybus.wenzhouecard.WZECardNfcUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import server.BsECard;
import server.StubServer;

import static com.nordalix.mybus.WalletTestSupport.text;
import static com.nordalix.mybus.WalletTestSupport.waitFor;
import static com.nordalix.mybus.taizhouecard.TransitCardIsoDepShadow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Baoshan transit-card recharge over NFC (the transport card of stubs/card/wz_card.json held to the phone): a tap
 * shows the card, a recharge paid by the pay app opens an order that stays unpaid, the card runs the server's
 * INITIALIZE FOR LOAD and the app reports the load's first step, which goes no further.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TransitCardIsoDepShadow.class)
public class BSECardNfcRechargeTest {

    private static final String CARD_NO = "3250000000000067890";

    private final String appKey = BaseActivityBSECard.desKey;

    @Before
    public void setUp() {
        StubServer.start();
        // the key the app shares with its server (the given one is no DES key: 12 bytes)
        BaseActivityBSECard.desKey = BsECard.DES_KEY;
        HttpProcessor.userPhone = "13800138003";
        TransitCardIsoDepShadow.hold("wz_card");
    }

    @After
    public void tearDown() {
        TransitCardIsoDepShadow.card = null;
        BaseActivityBSECard.desKey = appKey;
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
    }


    @Test
    public void tapShowsTheCardAndARechargeOrderStaysUnpaidAfterTheLoadsFirstStep() {
        ActivityController<BSECardBigMainActivity> controller = Robolectric.buildActivity(BSECardBigMainActivity.class).setup();
        BSECardBigMainActivity screen = controller.get();
        controller.newIntent(tap(new byte[]{0x53, 0x05, 0x67, (byte) 0x89}));
        assertEquals("20.00", text(screen.getWindow().getDecorView(), R.id.tv_balance));
        assertEquals(CARD_NO, text(screen.getWindow().getDecorView(), R.id.tv_cardnumber));

        // 20 yuan by the pay app: the pay list's choice comes back to the screen as the list does it
        screen.findViewById(R.id.view_20).performClick();
        screen.findViewById(R.id.btn_recharge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_pos).performClick();
        screen.setSelectedListArray(BSECardBigMainActivity.getHashMapDataArrayFrmStrings(
                new String[]{"支付宝", "微信支付"}, Collections.singletonList(0), false));

        waitFor(() -> BsECard.lastOrder(CARD_NO) != null && BsECard.lastOrder(CARD_NO).has("step"));
        JsonObject order = BsECard.lastOrder(CARD_NO);
        assertEquals("2000", order.get("MONEY").getAsString());
        assertEquals("0", order.get("step").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        // the card answered the server's INITIALIZE FOR LOAD with its balance, which nothing changed
        String init = WZECardNfcUtil.inputEntity.getAPDU().get(2).getRETDATA();
        assertTrue(init, init.startsWith("000007d0") && init.endsWith("9000"));
    }
}
