/*
 * Tests the SIM transit-card path end to end on Robolectric: card reads, recharge through
 * RechargeManager against the test server, activation through JiHuoMainActivity, APDU lists, MAC
 * refusals and file building. Each test gets a fresh TransitCard seeded from sjwht_card. It is
 * installed as SEService.card, connected by SwpSimCardManager and shared through
 * CommonCardApduManager.cardManager, and tearDown undoes both. Asynchronous steps report to
 * handler, which keeps a copy of each Message in messages. Tests poll with waitFor, which also
 * runs the main looper. field and waitFor are package-visible so that SimRechargeCountersTest can
 * reuse them.
 */
package com.pelriro.sjwht;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nordalix.mybus.StartTestSupport;
import com.pelriro.sjwht.apdu.BuilderFile;
import com.pelriro.sjwht.apdu.MacCommon;
import com.pelriro.sjwht.beans.ApduBean;
import com.pelriro.sjwht.beans.QuancunBean;
import com.pelriro.sjwht.biz.CommonCardApduManager;
import com.pelriro.sjwht.biz.RechargeManager;
import com.pelriro.sjwht.consts.AppConst;
import com.pelriro.sjwht.sim.SimCardOperation;
import com.pelriro.sjwht.sim.SwpSimCardManager;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simalliance.openmobileapi.SEService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import card.TransitCard;
import server.Sjwht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimTransitCardTest {

    /**
     * Hex name sent by SELECT by name (00A4 04 00, Lc 0E, so 14 bytes) in the APDU lists below;
     * every card call takes it as the application to talk to.
     */
    private static final String PSE = "315041592E5359532E4444463031";

    /**
     * Kept so that tests can read balance, counters, records and files straight from the card
     * after the code under test has run.
     */
    private TransitCard card;
    private SwpSimCardManager cardManager;
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied because the looper recycles the dispatched Message once handleMessage
            // returns, which would reset what and obj in the list.
            messages.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() {
        // Must come before any manager is built, so that its requests go to the test server.
        StartTestSupport.pointAtStubServer();
        AppConst.userName = "13900000001";
        card = new TransitCard("sjwht_card");
        SEService.card = card;
        Context context = RuntimeEnvironment.getApplication();
        // Set for code that reads the context statically rather than being given one.
        JiHuoMainActivity.appContext = context;
        // as JiHuoMainActivity.initCardManager does: connect to the SIM, then hand the manager on
        cardManager = SwpSimCardManager.getSwpSimCardManager(context);
        cardManager.initCard();
        // Delivers what initCard posted, so the connection is ready before the first command.
        ShadowLooper.idleMainLooper();
        CommonCardApduManager.cardManager = cardManager;
    }

    @After
    public void tearDown() {
        cardManager.closeCard();
        SEService.card = null;
    }

    @Test
    public void readsBalanceAndRecordsOfTheSimCard() {
        CommonCardApduManager apdu = new CommonCardApduManager();
        // Balance in fen: the seed holds 2000, which a 1000-fen recharge raises to 3000 in the
        // test below.
        assertEquals("2000", apdu.getCardBalanceFen(PSE));
        assertEquals("3310012345", apdu.getCardNumber());
        assertEquals("3310000000012345", apdu.getCardIccid(PSE));
        assertEquals("20301231", apdu.getCardAppValiDate(PSE));

        // The seed card holds one record, a load of 10.00 yuan, type 02.
        List<QuancunBean> records = cardManager.queryTransactionRecordList(PSE);
        assertEquals(1, records.size());
        assertEquals("2024-01-01 08:00:00", records.get(0).getTime());
        assertEquals("10.00", records.get(0).getQcMoneyStr());
        assertEquals("02", records.get(0).getTradeType());
    }

    @Test
    public void rechargeOfAPaidOrderCreditsTheCard() throws Exception {
        RechargeManager manager = new RechargeManager(RuntimeEnvironment.getApplication(), handler);
        // Reads the card and places a 1000-fen order.
        String orderNo = placeOrder(manager);

        Sjwht.pay(orderNo);
        manager.queryBaiduOrder(AppConst.userName, orderNo);
        waitFor(() -> message(103) != null || message(104) != null);

        // On failure the 104 message's obj, the error text, becomes the assertion message.
        assertTrue(String.valueOf(message(104) == null ? "" : message(104).obj), message(103) != null);
        Bundle data = (Bundle) message(103).obj;
        // 2000 fen before plus the 1000-fen order gives 3000.
        assertEquals("3000", data.getString("cardBalance"));
        assertEquals(3000, card.getBalance());
        // The seed's online counter is 1, and each load raises it by one.
        assertEquals(2, card.getOnlineCounter());
        // the card wrote the load first in its transaction file: counter 1, 10.00 yuan, type 02, the terminal
        assertEquals("0001000000000003E802330100000001", TransitCard.hex(card.getRecords(0x18).get(0)).substring(0, 32));
    }

    @Test
    public void rechargeRepliesAreNotTakenForActivationSteps() {
        RechargeManager manager = new RechargeManager(RuntimeEnvironment.getApplication(), handler);
        Sjwht.pay(placeOrder(manager));
        // Goes through payNotice rather than queryBaiduOrder, so the order query, the load and the
        // confirmation all come back through this path.
        manager.payNotice("1000");
        waitFor(() -> message(103) != null || message(104) != null);

        assertTrue(message(103) != null);
        // 24, 25 and 26 answered the order query, the load and its confirmation, not the activation's confirm, MAC and binding
        assertNull(message(6));
        assertNull(message(7));
        assertNull(message(3));
    }

    @Test
    public void cardInfoIsReadFromFile0015() {
        // Returns JSON built from file 0015, so the test matches substrings rather than parsing
        // it.
        String info = new CommonCardApduManager().getCardInfoBean();
        assertTrue(info, info.contains("\"card_city_code\":\"3310\""));
        assertTrue(info, info.contains("\"card_effective_date\":\"20301231\""));
    }

    @Test
    public void unpaidOrderIsNotLoaded() {
        RechargeManager manager = new RechargeManager(RuntimeEnvironment.getApplication(), handler);
        // No Sjwht.pay here, so the server reports the order unpaid.
        placeOrder(manager);
        manager.payNotice("1000");
        waitFor(() -> message(104) != null);

        // The failure text arrives as obj of 104, and the balance stays at the seed's 2000.
        assertEquals("订单未支付", message(104).obj);
        assertEquals(2000, card.getBalance());
    }

    @Test
    public void activationWritesFiles0015And0016WithTheServersMac() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiHuoMainActivity.class)
                .putExtra("phone", "13900000001").putExtra("name", "张三").putExtra("type", "01")
                .putExtra("code", "330102199001011234");
        ActivityController<JiHuoMainActivity> controller = Robolectric.buildActivity(JiHuoMainActivity.class, intent).setup();
        // Advances the main looper by up to 3 seconds, so delayed activation steps run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The activity finishes itself once activation is done, which is the signal that both
        // files have been written.
        waitFor(() -> controller.get().isFinishing());

        String file0015 = TransitCard.hex(card.getFile("0015"));
        // Hex characters 18–20 are byte 9 of file 0015.
        assertEquals("01", file0015.substring(18, 20));
        // Bytes 20–23 must exist, which holds only if the written file reaches at least byte 24.
        assertEquals(8, file0015.substring(40, 48).length());
        // Bytes 24–27 must sort above bytes 20–23; for upper-case hex strings of equal length,
        // compareTo order is numeric order.
        assertTrue(file0015.substring(48, 56).compareTo(file0015.substring(40, 48)) > 0);
        String file0016 = TransitCard.hex(card.getFile("0016"));
        // 16 hex characters hold 8 bytes: 01 01, then the name's bytes in the default charset,
        // which are 6 under UTF-8.
        assertEquals("0101" + JiHuoMainActivity.bytesToHex("张三".getBytes()).toUpperCase(), file0016.substring(0, 16));
        // The 18-character ID number is 18 ASCII bytes, 36 hex characters, starting at byte 22.
        assertEquals(JiHuoMainActivity.bytesToHex("330102199001011234".getBytes()).toUpperCase(), file0016.substring(44, 80));
        // Byte 54 of file 0016.
        assertEquals("01", file0016.substring(108, 110));
    }

    @Test
    public void cancelBeforeTheActivationStartsLeavesTheCardAsItWas() {
        // Snapshot taken before the activity starts, to compare against after the cancel.
        String file0015 = TransitCard.hex(card.getFile("0015"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiHuoMainActivity.class)
                .putExtra("phone", "13900000001").putExtra("name", "张三").putExtra("type", "01")
                .putExtra("code", "330102199001011234");
        ActivityController<JiHuoMainActivity> controller = Robolectric.buildActivity(JiHuoMainActivity.class, intent).setup();
        // The positive button of the first dialog cancels, and the activity finishes right away.
        ShadowDialog.getLatestDialog().findViewById(com.nordalix.mybus.jihuoka.R.id.positiveButton).performClick();
        assertTrue(controller.get().isFinishing());
        // Destroyed before the looper is idled, so any delayed activation step can only run
        // against a destroyed activity.
        controller.pause().stop().destroy();

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // No toast means no activation step ran and failed afterwards.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(file0015, TransitCard.hex(card.getFile("0015")));
    }

    @Test
    public void aCardReadWithTheCardGoneIsReported() {
        RechargeManager manager = new RechargeManager(RuntimeEnvironment.getApplication(), handler);
        // The card is removed after the manager was built, so the read itself fails.
        SEService.card = null;
        manager.getCardMsgData();
        waitFor(() -> message(104) != null);

        assertEquals("读卡失败", message(104).obj);
        // A failed read leaves rechargeBean unset, so no order can be placed from it.
        assertNull(field(manager, "rechargeBean"));
    }

    @Test
    public void cardRefusesAWrongMac() {
        CommonCardApduManager apdu = new CommonCardApduManager();
        // initialize for load as RechargeManager.getCounter sends it, then a credit with a MAC2 of zeros
        apdu.parseApdus("001300a404000e315041592E5359532E444446303100000700A40000021001000010805000020B01000003E833010000000100");
        assertTrue(apdu.executeApdus());
        // The response minus its 4-character status word is 32 hex characters, the 16 bytes that
        // INITIALIZE FOR LOAD returns.
        assertEquals(32, apdu.getResponseStr().length() - 4);
        // CREDIT with Lc 0B: the 7-byte date and time from TransitCard.now() and a 4-byte MAC2 of
        // zeros.
        apdu.sendCardApdu(PSE, "805200000b" + TransitCard.now() + "00000000");
        apdu.apduResponseBytesToStr();
        // The card refuses the credit, and the balance stays at 2000.
        assertEquals("9302", apdu.getResponseStr());
        assertEquals(2000, card.getBalance());

        // a file write whose MAC doesn't match the card's challenge is refused too
        cardManager.getCardFile15random(PSE, "3300");
        // P1 95 sets bit 8, so the low five bits give short file 15. Lc 0x23 = 35 bytes: the
        // 31-byte file followed by a zero MAC.
        cardManager.sendApdu(PSE, "04D6950023" + TransitCard.hex(card.getFile("0015")) + "00000000");
        cardManager.apduResponseBytesToStr();
        // The status word is the first getResLen()[0] bytes of the response buffer, turned into
        // hex.
        assertEquals("6988", TransitCard.hex(Arrays.copyOf(cardManager.getResBytes(), cardManager.getResLen()[0])));
    }

    @Test
    public void apduListRoundTripsAndStatusCodesMatch() {
        CommonCardApduManager apdu = new CommonCardApduManager();
        ApduBean bean = new ApduBean();
        bean.setApdu("00B09500");
        bean.setNormalResponseCodeList(Arrays.asList("9000", "6Axx"));
        String layout = apdu.buildFailedApduMsg(bean);
        // Layout: a two-byte APDU length (0004), the APDU, a one-byte length of the codes (04 for
        // two 2-byte codes), then the codes.
        assertEquals("000400B09500049000" + "6Axx", layout);

        // the application is chosen by a SELECT in the list, which is kept and not sent
        apdu.parseApdus("001300a404000e315041592E5359532E444446303100" + layout);
        assertTrue(apdu.executeApdus());
        // The result is the position of the matching code in the list: 9000 is 0, 6A82 matches
        // 6Axx (xx takes any byte) and gives 1, and a code matching nothing gives -1.
        assertEquals(0, apdu.judgeApduExecuteStatus("9000"));
        assertEquals(1, apdu.judgeApduExecuteStatus("6A82"));
        assertEquals(-1, apdu.judgeApduExecuteStatus("6982"));
        try {
            // A length with no APDU after it fails with the string index exception rather than a
            // parse result.
            apdu.parseApdus("0004");
            fail("a truncated list must not parse");
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void fileBuilderRewritesOnlyTheAreas() {
        MacCommon common = new MacCommon();
        // Ten file bytes followed by a 9000 status word, which the builder drops.
        common.file_context = "00112233445566778899" + "9000";
        common.modify_context = new String[]{"AB", "C"};
        // Each area is first and last byte, 1-based and inclusive. 0202 replaces byte 2 (11) with
        // AB; 0405 replaces bytes 4–5 (33 44) with C, padded with zeros to C000.
        String built = new BuilderFile(common).build(new String[]{"0202", "0405"});
        assertEquals("00AB22C0005566778899", built);
        // A response that is not hex yields no positive balance.
        assertFalse(cardManager.convertResToBalance("XYZ9000") > 0);
    }

    @Test
    public void aCardWithoutRecordsSendsNoRecordData() {
        // Emptying the seed's transaction file, whose records are read from SFI 0x18.
        card.getRecords(0x18).clear();
        assertEquals("", new CommonCardApduManager().getRecordDataForSendRequest(PSE));
    }

    @Test
    public void file15OfARemovedCardIsNotTheEarlierReply() {
        CommonCardApduManager apdu = new CommonCardApduManager();
        // A first read while the card is present succeeds, so a reply exists that a later call
        // could reuse.
        assertTrue(apdu.getCardMsgFile05(PSE).endsWith("9000"));
        SEService.card = null;
        // With the card gone, the file 15 read returns an empty string, not the earlier reply.
        assertEquals("", apdu.getCardMsgFile15(PSE));
    }

    @Test
    public void aCommandForAnotherAppletIsNotSentToTheFirstOne() {
        // Sends straight to applets by name, without SwpSimCardManager.
        SimCardOperation sim = SimCardOperation.getSimOperation(RuntimeEnvironment.getApplication());
        // the first applet selects its file 0015 ...
        assertEquals("9000", sim.sendApdu(PSE, "00a40000020015"));
        // ... and the SIM's other applet, freshly selected on its own channel, has no file selected to read
        assertEquals("6A82", sim.sendApdu("031345465131", "00b000001F"));
    }

    /** the card read and an order of 10.00 yuan placed for it, as the recharge page does; returns the order's number */
    private static String placeOrder(RechargeManager manager) {
        manager.getCardMsgData();
        waitFor(() -> field(manager, "rechargeBean") != null);
        manager.createBaiduOrder(AppConst.userName, "1000");
        waitFor(() -> field(manager, "baidu_order_no") != null);
        return (String) field(manager, "baidu_order_no");
    }

    /**
     * Returns the first recorded message with this what, in arrival order, or null if none came.
     */
    private Message message(int what) {
        for (Message m : messages) {
            if (m.what == what) {
                return m;
            }
        }
        return null;
    }

    /**
     * getDeclaredField finds only fields declared on the object's own class, not on superclasses.
     * A missing name or a failed access is rethrown as IllegalStateException.
     */
    static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Polls for up to 20 seconds of wall time. Each round idles the main looper, so posted handler
     * messages get delivered, then sleeps 20 ms so background threads can progress. The condition
     * is checked before the deadline, so one that already holds never times out.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
