package com.galnelin.sdk.cardCos;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvovio.tool.util.CardCosHelper;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.sdk.cardCos.apdu.ApduDispatcher;
import com.galnelin.sdk.cardCos.apdu.CardResponseParser;
import com.galnelin.sdk.cardCos.command.CardCommandHandler;
import com.galnelin.sdk.cardCos.common.AppConfig;
import com.galnelin.sdk.cardCos.galnelinAPI.HceCallBack;
import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import card.TransitCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HceVirtualCardTest {

    private static final String AID = "A00000000386980701";
    private static final String TK1 = "5A4B3C2D1E0F01122334455667788990";
    private static final String TK2 = "99887766554433221100FFEEDDCCBBAA";

    private Context context;
    private JsonObject seed;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        seed = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/server/data/vfc.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        CloudDataKey key = new CloudDataKey();
        key.setSeqno("00000000000000000001");
        assertEquals(0, CardCosHelper.installCard(context, "u1001", seed.get("card").toString(), key));
    }

    @Test
    public void readerReadsBalanceRecordsAndFilesOfTheVirtualCard() {
        assertEquals("6F108409A00000000386980701A5038801159000", send("00A4040009" + AID));
        assertEquals("00000BB89000", send("805C000204"));
        assertTrue(send("00B201C417").startsWith("0004000000000000C806310400000001202403010815"));
        assertTrue(send("00B202C417").startsWith("000300000000000064"));
        assertEquals("3104000031040000020131040000000012342024010120341231000000009000", send("00B0950000"));

        VCardInfo info = CardCosHelper.queryCard(context, "u1001");
        assertEquals(3000, info.getBalance());
        assertEquals("8888000000001234", info.getLogic());
        // an update that clears the token (JSON null) leaves the card readable
        assertEquals(0, CardCosHelper.updateCard(context, "u1001", "{\"token\":null}", null));
        assertEquals(3000, CardCosHelper.queryCard(context, "u1001").getBalance());
    }

    @Test
    public void purchaseChecksMac1DebitsAndProvesTheTrade() {
        send("00A4040009" + AID);
        String init = send("805001020B" + "01" + "00000064" + "112233445566" + "0F");
        // balance, offline counter, overdraft limit, key version, algorithm, random
        assertEquals("00000BB8" + "0005" + "000000" + "01" + "00", init.substring(0, 22));
        String random = init.substring(22, 30);

        byte[] sessionKey = TransitCard.tripleDes(TransitCard.hex(TK1), TransitCard.hex(random + "0005" + "0002"));
        String mac1 = TransitCard.mac(sessionKey, "00000064" + "06" + "112233445566" + "20240320" + "101500");
        String debit = send("805401000F" + "00000002" + "20240320" + "101500" + mac1 + "08");
        byte[] tacKey = new byte[8];
        for (int i = 0; i < 8; i++) {
            tacKey[i] = (byte) (TransitCard.hex(TK2)[i] ^ TransitCard.hex(TK2)[i + 8]);
        }
        String tac = TransitCard.mac(tacKey, "00000064" + "06" + "112233445566" + "00000002" + "20240320" + "101500");
        assertEquals(tac + TransitCard.mac(sessionKey, "00000064") + "9000", debit);

        // the trade is written to the card when the session ends; the reader selects again
        ShadowLooper.idleMainLooper();
        send("00A4040009" + AID);
        assertEquals("00000B549000", send("805C000204"));
        assertTrue(send("00B201C417").startsWith("0005" + "000000" + "00000064" + "06" + "112233445566" + "20240320101500"));
        // the proof of trade 0005 gives back its MAC2 and TAC
        assertEquals(TransitCard.mac(sessionKey, "00000064") + tac + "9000", send("805A000602" + "0005"));
    }

    @Test
    public void proofFromTheCachedTradeIsGivenAgainWhenTheReaderRetries() {
        send("00A4040009" + AID);
        String init = send("805001020B" + "01" + "00000064" + "112233445566" + "0F");
        byte[] sessionKey = TransitCard.tripleDes(TransitCard.hex(TK1), TransitCard.hex(init.substring(22, 30) + "0005" + "0002"));
        String mac1 = TransitCard.mac(sessionKey, "00000064" + "06" + "112233445566" + "20240320" + "101500");
        String debit = send("805401000F" + "00000002" + "20240320" + "101500" + mac1 + "08");
        ShadowLooper.idleMainLooper();
        // the server's apps replace the card's, so the proof comes from the cached trade,
        // whose counter is raised by one
        assertEquals(0, CardCosHelper.updateCard(context, "u1001", "{\"apps\":" + seed.getAsJsonObject("card").get("apps") + "}", null));
        send("00A4040009" + AID);
        String proof = debit.substring(8, 16) + debit.substring(0, 8) + "9000";
        assertEquals(proof, send("805A000602" + "0006"));
        assertEquals(proof, send("805A000602" + "0006"));
    }

    @Test
    public void purchaseWithAWrongMac1OrTooLargeAnAmountIsRefused() {
        send("00A4040009" + AID);
        assertEquals("9401", send("805001020B" + "01" + "00002710" + "112233445566" + "0F"));
        send("805001020B" + "01" + "00000064" + "112233445566" + "0F");
        assertEquals("9302", send("805401000F" + "00000002" + "20240320" + "101500" + "00000000" + "08"));
        ShadowLooper.idleMainLooper();
        assertEquals("00000BB89000", send("805C000204"));
    }

    @Test
    public void anUpdateOfARecordTheCardDoesNotHoldIsRefused() {
        send("00A4040009" + AID);
        // the cache file 17 has no record tagged 77
        assertEquals("6A83", send("80DC77B804" + "77000000"));
    }

    @Test
    public void dispatcherReportsUnsupportedCommandsToTheCallback() {
        ApduDispatcher dispatcher = new ApduDispatcher(context);
        final List<String> errors = new ArrayList<>();
        HceCallBack callBack = new HceCallBack() {
            public void onSuccess(int cityid, int apduType, int step, UpdateRecordInfo info) {
            }

            public void onMacSocket(SocketMACInfo info) {
            }

            public void onError(String info) {
                errors.add(info);
            }

            public void onCmd(String cmd, String response) {
            }
        };
        JsonObject appInfo = AppConfig.config.getAsJsonObject("apps").getAsJsonObject(AID);
        Handler handler = new Handler(Looper.getMainLooper());
        assertEquals("6E00", dispatcher.dispatch("B0CA000000", AID, appInfo, false, "wallet", handler, callBack));
        assertEquals("6D00", dispatcher.dispatch("00C0000000", AID, appInfo, false, "wallet", handler, callBack));
        assertEquals("6985", dispatcher.dispatch("8054010000", AID, appInfo, true, "wallet", handler, callBack));
        assertEquals("31040000" + "9000", dispatcher.dispatch("04D6950004", AID, appInfo, false, "wallet", handler, callBack));
        assertEquals("[6E00, 6D00, 205]", errors.toString());
    }

    @Test
    public void commandHandlerAnswersAFourByteCommand() {
        assertEquals("6700", new CardCommandHandler(context).dispatchCommand("84180000", AID, null, false, null, null));
    }

    @Test
    public void fileReadsCheckLengthAndOffset() {
        CardResponseParser parser = new CardResponseParser();
        JsonObject appInfo = AppConfig.config.getAsJsonObject("apps").getAsJsonObject(AID);
        assertEquals("31040000" + "9000", parser.readBinData("00B0950004", appInfo));
        assertEquals("6C1E", parser.readBinData("00B0950040", appInfo));
        assertEquals("6C04", parser.readBinData("00B0951A0A", appInfo));
        assertEquals("6B00", parser.readBinData("00B0954004", appInfo));
        assertEquals("6A80", parser.readBinData("00B0960004", appInfo));
        assertEquals("6700", parser.parseIndexCode("0084000011"));
        assertEquals(8 + 4, parser.parseIndexCode("0084000004").length());
    }

    private String send(String apdu) {
        byte[] response = CardCosHelper.transmitApdu(context, TransitCard.hex(apdu));
        return response == null ? "" : TransitCard.hex(response);
    }
}
