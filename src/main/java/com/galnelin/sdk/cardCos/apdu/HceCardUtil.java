/*
 * Answers card emulation APDUs for a HostApduService, keeping selection state between requests and
 * routing each command. processCommand stores the service, sourceId and callback, turns the
 * request into a hex response through parseResponse, sends it back as bytes unless it is "251",
 * and reports request and response through onCmd. A SELECT (00 A4) looks the AID up in
 * AppConfig.config and sets appId, appInfo, appType, isCardValid and selectState. Later commands
 * read that state to choose CardCommandHandler, ApduDispatcher or a refusal. sendTradeResult sends
 * a later response and posts a CardContext to the ResponseHandler, relying on the service and
 * callBack stored by an earlier processCommand.
 */
package com.galnelin.sdk.cardCos.apdu;

import android.content.Context;
import android.nfc.cardemulation.HostApduService;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.common.ApduHeader;
import com.galnelin.sdk.cardCos.common.ApduValidator;
import com.galnelin.sdk.cardCos.common.AppConfig;
import com.galnelin.sdk.cardCos.common.ResponseCodes;
import com.galnelin.sdk.cardCos.command.CardCommandHandler;
import com.galnelin.sdk.cardCos.util.CardContext;
import com.galnelin.sdk.cardCos.util.MacData;
import com.galnelin.sdk.cardCos.util.NfcSupport;
import com.galnelin.sdk.cardCos.util.NumberUtils;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdataCardSFI;
import com.galnelin.sdk.cardCos.galnelinAPI.HceCallBack;

import java.util.ArrayList;

/***
 * 处理接收的apdu指令
 */
public class HceCardUtil {

    Context context;

    private ApduHeader apduHeader;
    private String sourceId;

    private EWalletApduProcessor walletHandler;
    private CashHandler cashHandler;
    private ApduDispatcher dispatcher;

    private CardCommandHandler cardFileHandler;
    private boolean nfcEnabled;
    private String tag = "HceCardUtil";
    /**
     * Set from the response of the latest SELECT. Every command outside the SELECT, C4 FB/FE and
     * 80 CA paths is refused while it is false.
     */
    private boolean isCardValid = false;
    /**
     * Only ever assigned "wallet" in this class, on a SELECT whose app entry has AID_DATA; reset
     * does not clear it.
     */
    private String appType = "";
    HceCallBack callBack;
    ArrayList<UpdataCardSFI> sfiList = new ArrayList<>();
    /**
     * JSON entry of the selected app from the config; null after a failed lookup or after reset.
     */
    JsonObject appInfo = null;
    String appId = "";
    /**
     * "1" when the selected appId is listed in AidTable.aids, which sends later commands to
     * CardCommandHandler; "0" sends them to ApduDispatcher.
     */
    String selectState = "0";
    private HostApduService service;
    public HceCardUtil(Context context) {
        this.context = context;
        this.apduHeader = new ApduHeader();
        this.walletHandler = new EWalletApduProcessor(context);
        this.cashHandler = new CashHandler();
        this.nfcEnabled = NfcSupport.isSupported();
        this.cardFileHandler = new CardCommandHandler(context);
        this.dispatcher = new ApduDispatcher(context);
    }

    /**
     * Created with the instance. It receives the what = 0 CardContext messages from
     * sendTradeResult and is passed to every handler call made by parseResponse.
     */
    private Handler handler = new ResponseHandler(this);

    /**
     * Returns the hex response for one request, or an empty string when an exception escapes a
     * branch. Requests shorter than 4 bytes get WRONG_PARAMETER without a callback. The hex is
     * uppercased before the header is split, and the exact matches here and in ApduDispatcher
     * depend on that.
     */
    private String parseResponse(byte[] cmd) {
        String resp = "";
        try {
            String command = NumberUtils.bytesToHex(cmd);

            if (TextUtils.isEmpty(command)) {
                resp = ResponseCodes.COMMAND_NOT_SUPPORTED;
                //ERROR空指令递
                callBack.onError(ResponseCodes.COMMAND_NOT_SUPPORTED);
                return resp;
            }

            if (command.length() < 8) {
                return ResponseCodes.WRONG_PARAMETER;
            }

            command = command.toUpperCase(); // 接收到的指令；
            apduHeader.cla = command.substring(0, 2);
            apduHeader.ins = command.substring(2, 4);
            apduHeader.p2 = command.substring(4, 6);
            apduHeader.p3 = command.substring(6, 8);

            //execute_flow select_aid
            if ("00".equals(apduHeader.cla) && "A4".equals(apduHeader.ins)) {
                apduHeader.p1 = command.substring(8, 10);
                // p1 (byte 5) gives the AID length in bytes, doubled to count hex characters: p1
                // 08 takes the 16 characters from index 10 to 26. A shorter request throws outside
                // the inner try, so the outer catch returns the empty resp.
                String aid = command.substring(10, 10 + (NumberUtils.hexToInt(apduHeader.p1) << 1));
                if (!TextUtils.isEmpty(aid)) {
                    aid = aid.toUpperCase();
                }

                try {
                    // An AID that is a key of "apps" is used directly; otherwise "IDX" maps it to
                    // the app key. A missing "apps" object throws, and after the catch below the
                    // method returns an empty string. appId is not cleared when both lookups fail,
                    // so it keeps the previous selection.
                    JsonObject config = AppConfig.config;
                    JsonObject apps = config.getAsJsonObject("apps");
                    JsonObject temp = apps.getAsJsonObject(aid);
                    if (temp != null) {
                        appId = aid;
                        appInfo = temp;
                    } else {
                        JsonObject idx = apps.getAsJsonObject("IDX");
                        if (idx != null) {
                            JsonPrimitive primitive = idx.getAsJsonPrimitive(aid);
                            if (primitive != null) {
                                String appId = primitive.getAsString();
                                JsonObject appData = apps.getAsJsonObject(appId);
                                this.appId = appId;
                                this.appInfo = appData;
                            } else {
                                this.appInfo = null;
                            }
                        } else {
                            this.appInfo = null;
                        }
                    }
                    try {
                        // An app entry without AID_DATA leaves resp empty and appType unchanged.
                        if (appInfo != null) {
                            JsonPrimitive primitive = appInfo.getAsJsonPrimitive("AID_DATA");
                            if (primitive != null) {
                                resp = primitive.getAsString() + ResponseCodes.SUCCESS;
                                appType = "wallet";
                            }
                        } else {
                            resp = ResponseCodes.APP_NOT_FOUND;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        resp = ResponseCodes.APP_NOT_FOUND;
                    }

                    // Recomputed on every SELECT from the response just built, so the latest
                    // SELECT decides whether ordinary commands are served.
                    isCardValid = ApduValidator.isValid(resp);

                    // The first match in AidTable returns with selectState "1". An empty appId
                    // skips every check and keeps the earlier selectState.
                    for (int i = 0; i < AidTable.aids.length; i++) {
                        if (!TextUtils.isEmpty(appId)) {
                            String compareAid = AidTable.aids[i].toUpperCase();
                            if (appId.equals(compareAid)) {
                                selectState = "1";
                                return resp;
                            } else {
                                selectState = "0";
                            }
                        }
                    }
                    return resp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if ("C4".equals(apduHeader.cla) && "FB".equals(apduHeader.ins)) {
                // C4 FB and FE go to CardCommandHandler before the isCardValid check, so they are
                // served even without a valid selection.
                return cardFileHandler.dispatchCommand(command, appId, appInfo, nfcEnabled, handler, callBack);
            }
            else if ("C4".equals(apduHeader.cla) && "FE".equals(apduHeader.ins)) {
                return cardFileHandler.dispatchCommand(command, appId, appInfo, nfcEnabled, handler, callBack);
            }
            else if ("80".equals(apduHeader.cla) && "CA".equals(apduHeader.ins)) {
                // 80 CA also skips the validity and selectState checks, and uses this class's own
                // EWalletApduProcessor rather than the dispatcher's.
                resp = walletHandler.getTruncatedAc(command, handler);
                return resp;
            } else {
                if (!isCardValid) {
                    resp = ResponseCodes.APP_NOT_FOUND;
                    callBack.onError(resp);
                    return resp;
                }
                //指令分发
                if ("0".equals(selectState)) {
                    resp = dispatcher.dispatch(command, appId, appInfo, nfcEnabled, appType, handler, callBack);
                } else if ("1".equals(selectState)) {
                    resp = cardFileHandler.dispatchCommand(command, appId, appInfo, nfcEnabled, handler, callBack);
                }
                return resp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Clears only sfiList and appInfo. appId, appType, isCardValid and selectState are kept, so a
     * command after reset can still pass the validity check while appInfo is null.
     */
    final void reset() {
        sfiList = new ArrayList<>();
        appInfo = null;
    }

    /**
     * The response APDU is always sent before any callback. A value that fails ApduValidator is
     * still sent, then reported as "214" and returns 203. An exception also returns 203. Every
     * other path returns 0.
     */
    public int sendTradeResult(SocketMACInfo macInfo, String info){
        try {
            if (!ApduValidator.isValid(info)) {
                byte[] bytes = NumberUtils.hexToBytes(info);
                service.sendResponseApdu(bytes);
                String apdu = "";
                if(macInfo != null){
                    apdu = macInfo.getApduStr();
                }
                callBack.onCmd(apdu,info);
                callBack.onError("214");
                return 203;
            } else {
                // An empty info on this branch is answered with NO_TRADE_RESULT and skips both the
                // CardContext message and the callbacks.
                if (TextUtils.isEmpty(info)) {
                    byte[] bytes = NumberUtils.hexToBytes(ResponseCodes.NO_TRADE_RESULT);
                    service.sendResponseApdu(bytes);
                    return 203;
                }
                byte[] bytes = NumberUtils.hexToBytes(info);
                service.sendResponseApdu(bytes);
                // info needs at least 16 hex chars: 8 for head, then 8 for random. A shorter value
                // throws after the reply was already sent, and 203 is returned.
                String head = info.substring(0, 8);
                String random = info.substring(8, 16);
                CardContext cardContext = new CardContext();
                String apdu = "";
                if (macInfo != null) {
                    MacData macData = new MacData();
                    macData.setRandom(random);
                    macData.setMac1(macInfo.getMac1());
                    macData.setHead(head);
                    JsonObject appConfig = AppConfig.config;
                    // "oc" is optional; without a config or without the key, MacData's oc is left
                    // unset.
                    if (appConfig != null) {
                        JsonPrimitive primitive = appConfig.getAsJsonPrimitive("oc");
                        if (primitive != null) {
                            macData.setOc(primitive.getAsString());
                        }
                    }
                    cardContext.setPosId(macInfo.getPosid());
                    cardContext.setTradeDate(macInfo.getTrade_date());
                    cardContext.setTradeType(macInfo.getTradeType());
                    cardContext.setTradeKind(macInfo.getTrade_type());
                    cardContext.setTradeAmount(macInfo.getTradeAmt());
                    cardContext.setTradeTime(macInfo.getTrade_time());
                    cardContext.setRandom(macInfo.getRandom());
                    cardContext.setOfflineNum(macInfo.getOfflineNum());
                    cardContext.setMac1(macInfo.getMac1());
                    cardContext.setMacData(macData);
                    apdu = macInfo.getApduStr();
                }
                // what = 0 carries the CardContext to ResponseHandler. When macInfo is null the
                // context is left unpopulated.
                Message message = new Message();
                message.obj = cardContext;
                message.what = 0;
                handler.sendMessage(message);
                callBack.onCmd(apdu,info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 203;
        }
        return 0;
    }

    /**
     * Returns the response without sending it, and every request gets APP_NOT_FOUND until
     * AppConfig.config is loaded. Callbacks inside parseResponse go to whatever processCommand
     * stored last. If none was stored, the NullPointerException is caught there and the value resp
     * held at that point is returned.
     */
    public String handleApdu(Context context, byte[] data) {
        String resp = "";
        try {
            if (AppConfig.config != null) {
                resp = parseResponse(data);
            } else {
                resp = ResponseCodes.APP_NOT_FOUND;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    public void deactivate(Context context) {
        try {
            reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * context must be the HostApduService itself; otherwise the cast throws, the catch prints it
     * and nothing is sent. The service and callback are stored before parsing so that
     * parseResponse and a later sendTradeResult can use them.
     */
    public void processCommand(Context context, String sourceId, byte[] cmd, HceCallBack callBack){
        try{
            this.service = (HostApduService)context;
            this.sourceId = sourceId;
            this.callBack = callBack;
            String command = parseResponse(cmd);
            // A result of "251" sends nothing and skips onCmd here.
            if(!"251".equals(command)){
                byte[] bytes;
                if (!TextUtils.isEmpty(command)) {
                    bytes = NumberUtils.hexToBytes(command);
                    service.sendResponseApdu(bytes);
                } else {
                    // An empty result, for example after an exception in parseResponse, is
                    // answered with APP_NOT_FOUND, while onCmd below still reports the empty
                    // string.
                    bytes = NumberUtils.hexToBytes(ResponseCodes.APP_NOT_FOUND);
                    service.sendResponseApdu(bytes);
                }
                callBack.onCmd(NumberUtils.bytesToHex(cmd),command);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
