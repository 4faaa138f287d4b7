package com.nordalix.mybus.ecard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nordalix.mybus.R;
import com.nordalix.mybus.StartTestSupport;
import com.nordalix.mybus.WalletTestSupport;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.XGameUtil;
import com.nordalix.mybus.utils.Utils_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simalliance.openmobileapi.SEService;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import card.TransitCard;
import server.JxECard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Jiangxi card hub with the phone's SIM transit card (stubs/card/jx_sim_card.json in the SIM): the hub's first
 * page reads the card number and balance over the SIM's channel, the records screen reads the card's transaction
 * file, a recharge opens an order at the card server and goes to the wallet pay (which stays unpaid here), and a paid
 * order is written to the card from the not-yet-credited screen, the screen that a load the card server refuses
 * leads to. A card that joined the recharge campaign draws its reward onto the card on a later visit.
 */
@RunWith(RobolectricTestRunner.class)
public class JxECardHubTest {

    private static final String CARD_ID = "3600000100000123";
    private static final String PHONE = "13800138000";

    private String server;
    private TransitCard card;

    @Before
    public void setUp() {
        server = StartTestSupport.pointAtStubServer() + "/jxecard";
        CommonFunctions.bLawDegreed = true;
        CommonFunctions.CityCode = "0791";
        CommonFunctions.CityName = "南昌";
        HttpProcessor.userPhone = PHONE;
        HttpProcessor.userToken = "token-" + PHONE;
        card = new TransitCard("jx_sim_card");
        SEService.card = card;
    }

    @After
    public void tearDown() {
        SEService.card = null;
    }

    /** The hub as the app opens it (a button the version JSON names "nc_nfc"), connected to the SIM; its first page once it has read the card */
    private JxECardMainActivity openHubSimPage() {
        XGameUtil.openZdyButton(Robolectric.buildActivity(Activity.class).setup().get(), "", "0", "nc_nfc", "", "");
        JxECardHostActivity hub = start(JxECardHostActivity.class);
        JxECardMainActivity page = (JxECardMainActivity) hub.getLocalActivityManager().getActivity("JxEcardMainActivity");
        waitFor(() -> "23.45".equals(text(page, R.id.tv_balance)));
        return page;
    }

    @Test
    public void simPageReadsTheCardAndRecordsScreenItsTransactions() {
        JxECardMainActivity page = openHubSimPage();

        assertEquals("00000123", text(page, R.id.tv_cardnumber));

        page.findViewById(R.id.btn_records).performClick();
        JxNotesActivity notes = start(JxNotesActivity.class);
        ListView list = notes.findViewById(R.id.listview_note);
        waitFor(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        View first = rows.getView(0, null, list);
        assertEquals("充值：", ((TextView) first.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("10.00", ((TextView) first.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("2024年03月05日08时15分", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        View second = rows.getView(1, null, list);
        assertEquals("消费：", ((TextView) second.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("2.00", ((TextView) second.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(View.GONE, notes.findViewById(R.id.tv_nodata).getVisibility());
    }

    @Test
    public void rechargeOpensAnUnpaidOrderAndLeavesTheCardAsItWas() {
        JxECardMainActivity page = openHubSimPage();
        int ordersBefore = JxECard.ordersOf(CARD_ID).size();

        page.findViewById(R.id.view_50).performClick();
        page.findViewById(R.id.btn_recharge).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.chargetip) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.chargetip)).getText().toString().contains("50（元）"));
        confirm.findViewById(R.id.view_pos).performClick();

        JxECardHePayActivity hePay = start(JxECardHePayActivity.class);
        assertEquals("50", hePay.getIntent().getStringExtra("cost"));
        waitFor(hePay::isFinishing);

        List<JsonObject> orders = JxECard.ordersOf(CARD_ID);
        assertEquals(ordersBefore + 1, orders.size());
        JsonObject order = newest(orders);
        assertEquals(5000, order.get("cost").getAsInt());
        assertEquals(PHONE, order.get("phone").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        assertEquals(2345, card.getBalance());
        // an unpaid order is not one to credit to the card
        assertTrue(get(server + "/api?optype=04&mobile=" + PHONE + "&cardid=" + CARD_ID).contains("\"orders\":[]"));
    }

    @Test
    public void aLoadTheServerRefusesSendsTheUserToTheNotCreditedScreen() {
        JxECardMainActivity page = openHubSimPage();
        page.findViewById(R.id.view_50).performClick();
        page.findViewById(R.id.btn_recharge).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.chargetip) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_pos).performClick();
        JxECardHePayActivity hePay = start(JxECardHePayActivity.class);
        waitFor(hePay::isFinishing);
        String orderId = newest(JxECard.ordersOf(CARD_ID)).get("orderid").getAsString();

        // the load as the wallet's paid answer starts it; the card server has no payment for the order and refuses MAC2
        assertEquals(0, hePay.initializeForLoad("5000", orderId));
        JxFailNoteActivity failNotes = start(JxFailNoteActivity.class);
        assertEquals(CARD_ID, failNotes.getIntent().getStringExtra("cardid"));
        assertEquals(2345, card.getBalance());
    }

    @Test
    public void paidOrderIsWrittenToTheCardFromTheNotCreditedScreen() {
        // an order for 10 yuan, opened as the app's pay screen opens one, then paid by the wallet
        String open = CommonFunctions.Jx_Ecard_HePay_ServerPort + "?cost=10&phone=" + PHONE + "&cardid=" + CARD_ID
                + "&channel=" + CommomFunctionsForECard.channel + "&platform=" + CommomFunctionsForECard.platform
                + "&time=20240310120000";
        open += "&sign=" + CommomFunctionsForECard.sign(new TreeMap<>(Utils_2.getParamsFrmUrl(open)));
        String answer = get(open);
        String orderId = answer.replaceAll(".*\"orderId\":\"(\\w+)\".*", "$1");
        JxECard.pay(orderId);

        JxECardMainActivity page = openHubSimPage();
        // the hub's own check after the read finds the paid order first and tells of it
        waitFor(() -> ShadowToast.getLatestToast() != null && "有未完成的订单，请点击“未到账补充”充值".equals(((TextView)
                ShadowToast.getLatestToast().getView().findViewById(R.id.layout_toast_msg)).getText().toString()));
        page.findViewById(R.id.btn_gofail).performClick();
        JxFailNoteActivity failNotes = start(JxFailNoteActivity.class);

        waitFor(() -> card.getBalance() == 3345 && order(orderId).get("loaded").getAsBoolean());
        assertEquals(4, card.getOnlineCounter());
        // the card wrote the load first in its transaction file: counter 3, 10.00 yuan, type 02, the server's terminal
        assertEquals("0003000000000003E802730000000001", TransitCard.hex(card.getRecords(0x18).get(0)).substring(0, 32));
        waitFor(failNotes::isFinishing);
    }

    @Test
    public void anEnrolledCardDrawsTheCampaignRewardOntoTheCard() {
        JxCampaignActivity join = Robolectric.buildActivity(JxCampaignActivity.class).setup().get();
        waitFor(() -> join.findViewById(R.id.layout_join).getVisibility() == View.VISIBLE);
        join.findViewById(R.id.btn_joinactivity).performClick();
        waitFor(() -> "报名成功".equals(WalletTestSupport.toast()));

        // a later visit: the card has joined and its reward is due
        JxCampaignActivity campaign = Robolectric.buildActivity(JxCampaignActivity.class).setup().get();
        waitFor(() -> "5.00元".equals(text(campaign, R.id.tv_balmoney)));
        campaign.findViewById(R.id.btn_receive).performClick();
        waitFor(() -> card.getBalance() == 2845 && campaign.isFinishing());
        JsonObject reward = newest(JxECard.ordersOf(CARD_ID));
        assertEquals(500, reward.get("cost").getAsInt());
        waitFor(() -> order(reward.get("orderid").getAsString()).get("loaded").getAsBoolean());

        // drawn: the next visit says so
        JxCampaignActivity after = Robolectric.buildActivity(JxCampaignActivity.class).setup().get();
        waitFor(() -> "您已领取过活动赠费".equals(WalletTestSupport.toast()));
        assertEquals("0.00元", text(after, R.id.tv_balmoney));
    }

    private static JsonObject newest(List<JsonObject> orders) {
        JsonObject newest = orders.get(0);
        for (JsonObject o : orders) {
            if (o.get("orderid").getAsString().compareTo(newest.get("orderid").getAsString()) > 0) {
                newest = o;
            }
        }
        return newest;
    }

    private static JsonObject order(String orderId) {
        for (JsonObject o : JxECard.ordersOf(CARD_ID)) {
            if (o.get("orderid").getAsString().equals(orderId)) {
                return o;
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    private static <T extends Activity> T start(Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String get(String url) {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper (and its clock) run while the app's threads talk to the card and the server */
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
