/*
 * Checks the e-card helpers on their own. ECardNfcUtil.parseNotes appends parsed transaction
 * records to its static recordEntityList, and SwpSimCardManager turns a balance reply into yuan.
 * CommonCardApduManager reads card info through the manager given to setCardManager, and
 * RechargeManager reports a failed read through a Handler. CommomFunctionsForECard.sign builds the
 * request signature. The card tests get the manager from getSwpSimCardManager, call initCard, idle
 * the main looper before use, and call closeCard in finally.
 */
package com.nordalix.mybus.ecard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nordalix.mybus.alipay.Rsa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.simalliance.openmobileapi.SEService;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import card.TransitCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the card jobs rest on: a transaction record's fixed layout (and a record too short to be one is
 * skipped), the e-purse's balance reply in fen, a card read that finds no card told to the screen (104), and the
 * signature that the card server checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ECardApduRulesTest {

    @Test
    public void transactionRecordsParseByTheirFixedLayout() {
        // The list is static, so it is cleared to count only this test's records.
        ECardNfcUtil.recordEntityList.clear();
        // Forty-six hex characters split as 4, 6, 8, 2, 12, 8 and 6 into the fields asserted
        // below, followed by the 9000 status word.
        ECardNfcUtil.parseNotes("0002000000000003E80273000000000120240305081500" + "9000");
        // Twelve characters are too short for a record, so this call adds nothing and the list
        // stays at one entry.
        ECardNfcUtil.parseNotes("000200000000");

        assertEquals(1, ECardNfcUtil.recordEntityList.size());
        JxRecordEntity record = ECardNfcUtil.recordEntityList.get(0);
        assertEquals("0002", record.getTransactionNo());
        assertEquals("000000", record.getOverdrawMoney());
        assertEquals("000003E8", record.getTransactionMoney());
        assertEquals("02", record.getTransactionType());
        assertEquals("730000000001", record.getPosNo());
        assertEquals("20240305", record.getTransactionDate());
        assertEquals("081500", record.getTransactionTime());
    }

    @Test
    public void balanceReplyIsFenBeforeTheStatusWord() {
        SwpSimCardManager manager = SwpSimCardManager.getSwpSimCardManager(RuntimeEnvironment.getApplication());

        // The eight hex digits before 9000 are the balance in fen: 0x2710 = 10000 fen = 100.00
        // yuan, and 0x929 = 2345 fen = 23.45 yuan.
        assertEquals(100.0, manager.convertResToBalance("000027109000"), 0);
        assertEquals(23.45, manager.convertResToBalance("000009299000"), 0.0001);
        // not a balance: no hex digits, or above what an int holds
        assertEquals(0.0, manager.convertResToBalance("ZZZZ9000"), 0);
        // 0x80000000 is 2147483648, one above Integer.MAX_VALUE, so it is not read as a balance
        // and the result is 0.
        assertEquals(0.0, manager.convertResToBalance("800000009000"), 0);
    }

    @Test
    public void cardInfoIsReadFromTheSimsFile0015() {
        // Sets the static SEService.card for this test; the finally block resets it to null for
        // the tests that follow.
        SEService.card = new TransitCard("sjwht_card");
        SwpSimCardManager manager = SwpSimCardManager.getSwpSimCardManager(RuntimeEnvironment.getApplication());
        manager.initCard();
        // Runs any main-looper work pending after initCard before the card is used.
        ShadowLooper.idleMainLooper();
        CommonCardApduManager.setCardManager(manager);
        try {
            String info = new CommonCardApduManager().getCardInfoBean();
            assertTrue(info, info.contains("\"card_city_code\":\"3310\""));
            assertTrue(info, info.contains("\"card_start_date\":\"20240101\""));
        } finally {
            manager.closeCard();
            SEService.card = null;
        }
    }

    @Test
    public void aCardReadWithNoCardIsReported() throws Exception {
        SwpSimCardManager manager = SwpSimCardManager.getSwpSimCardManager(RuntimeEnvironment.getApplication());
        manager.initCard();
        ShadowLooper.idleMainLooper();
        CommonCardApduManager.setCardManager(manager);
        final List<Message> messages = new ArrayList<>();
        try {
            new RechargeManager(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The message is copied because the looper recycles the original once
                    // handleMessage returns.
                    messages.add(Message.obtain(msg));
                }
            }).getCardMsgData();
            // The reply may arrive later, so the loop idles the main looper every 20 ms until a
            // message arrives or 20 seconds pass.
            long end = System.currentTimeMillis() + 20000;
            while (messages.isEmpty() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals(1, messages.size());
            // Code 104 with the text "读卡失败" is what the screen receives when no card answers.
            assertEquals(104, messages.get(0).what);
            assertEquals("读卡失败", messages.get(0).obj);
        } finally {
            manager.closeCard();
        }
    }

    @Test
    public void signJoinsTheValuesInKeyOrderAndSkipsEmptyOnes() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("time", "20240310120000");
        params.put("cardid", "3600000100000123");
        params.put("channel", "");
        params.put("cost", "10");

        // The TreeMap orders the keys as cardid, channel, cost, time. The empty channel is
        // skipped, and the remaining values are joined with "=;" before the MD5 digest.
        assertEquals(Rsa.getMD5("3600000100000123=;10=;20240310120000"), CommomFunctionsForECard.sign(params));
    }
}
