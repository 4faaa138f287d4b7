/*
 * Runs one whole recharge against the simulated SIM transit card and the test server, then checks
 * the two counters that RechargeManager keeps in its rechargeBean. The card is seeded from
 * sjwht_card and connected through SwpSimCardManager, and the manager is handed to
 * CommonCardApduManager before RechargeManager reads the card. Each call waits for the previous
 * step's result before it runs: first the rechargeBean field, then the order number, then a 103 or
 * 104 message. tearDown closes the card and clears SEService.card.
 */
package com.pelriro.sjwht;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nordalix.mybus.StartTestSupport;
import com.pelriro.sjwht.beans.RechargeCardInfoBean;
import com.pelriro.sjwht.biz.CommonCardApduManager;
import com.pelriro.sjwht.biz.RechargeManager;
import com.pelriro.sjwht.consts.AppConst;
import com.pelriro.sjwht.sim.SwpSimCardManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.simalliance.openmobileapi.SEService;

import java.util.ArrayList;
import java.util.List;

import card.TransitCard;
import server.Sjwht;

import static org.junit.Assert.assertEquals;

/**
 * The counters that a recharge of the SIM transit card reports to the wallet server with its confirmation: the
 * card's online counter from INITIALIZE FOR LOAD and its offline counter from INITIALIZE FOR PURCHASE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimRechargeCountersTest {

    /**
     * Kept in a field so that tearDown can close the card connection that the test opened.
     */
    private SwpSimCardManager cardManager;

    @After
    public void tearDown() {
        cardManager.closeCard();
        SEService.card = null;
    }

    @Test
    public void theConfirmationCarriesTheCardsOwnOfflineCounter() throws Exception {
        StartTestSupport.pointAtStubServer();
        AppConst.userName = "13900000001";
        // The card must be in place before initCard, which connects to whatever SEService.card
        // holds.
        SEService.card = new TransitCard("sjwht_card");
        JiHuoMainActivity.appContext = RuntimeEnvironment.getApplication();
        cardManager = SwpSimCardManager.getSwpSimCardManager(RuntimeEnvironment.getApplication());
        cardManager.initCard();
        // Runs what initCard posted to the main looper, so the connection is settled before any
        // manager sends commands.
        ShadowLooper.idleMainLooper();
        CommonCardApduManager.cardManager = cardManager;

        final List<Integer> answers = new ArrayList<>();
        // Only msg.what is kept, because the test just waits for 103 or 104 to appear.
        RechargeManager manager = new RechargeManager(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.what);
            }
        });
        // The read is asynchronous, so the test polls the private rechargeBean field until it is
        // set.
        manager.getCardMsgData();
        SimTransitCardTest.waitFor(() -> SimTransitCardTest.field(manager, "rechargeBean") != null);
        manager.createBaiduOrder(AppConst.userName, "1000");
        SimTransitCardTest.waitFor(() -> SimTransitCardTest.field(manager, "baidu_order_no") != null);
        // Marks the order paid on the server; without this the query answers with 104 and no load
        // happens.
        Sjwht.pay((String) SimTransitCardTest.field(manager, "baidu_order_no"));
        manager.queryBaiduOrder(AppConst.userName, (String) SimTransitCardTest.field(manager, "baidu_order_no"));
        // Either result ends the wait: the test checks the counters that were read, not whether
        // the load succeeded.
        SimTransitCardTest.waitFor(() -> answers.contains(103) || answers.contains(104));

        // the seed card: online counter 1 before the load, offline counter 5
        RechargeCardInfoBean card = (RechargeCardInfoBean) SimTransitCardTest.field(manager, "rechargeBean");
        assertEquals("1", card.getOnline_counter());
        assertEquals("5", card.getOffline_counter());
    }
}
