/*
 * Runs as Android's host card emulation service. For each command APDU it reads the saved city,
 * hands the bytes to CardCosHelper.processApdu and returns null, so the response can be sent
 * later. When the card logic needs a MAC from the back end, the callback stores the request,
 * connects WebSocketUtil with socketHandler and sends it. The handler later passes the returned
 * MAC to CardCosHelper.sendMacToCard. pendingMac is the state shared between the APDU callback and
 * the main-thread handler.
 */
package com.galnelin.hce.sdk.service;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvovio.tool.util.CardCallback;
import com.fenvovio.tool.util.CardCosHelper;
import com.galnelin.hce.sdk.galnelin.ConfigLogUtil;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;
import com.tool.retain.SPrefUtil;

/**
 * 卡模拟服务：读卡器（闸机、POS）的每条指令交给虚拟卡处理，应答由虚拟卡经本服务回给读卡器。
 * 需由后台计算MAC的交易经 WebSocket 上送，后台算出的MAC再交给虚拟卡回给读卡器。
 */
public class CardEmulationService extends HostApduService {

    private static final String TAG = "CardEmulationService";
    /** 后台MAC计算的 WebSocket 地址 */
    static String socketUrl = System.getProperty("vfc.socket", "wss://vfc.example/socket");

    /**
     * Set by onMacSocket and cleared once its MAC has been delivered. A second MAC request
     * arriving before the reply replaces it, so that reply goes to the newer request.
     */
    private SocketMACInfo pendingMac;

    private final Handler socketHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what=1: 后台算出的MAC
            if (msg.what == 1 && pendingMac != null) {
                CardCosHelper.sendMacToCard(CardEmulationService.this, pendingMac, (String) msg.obj);
                // Cleared so that a duplicate or late what=1 message finds null and is ignored.
                pendingMac = null;
            }
        }
    };

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        // Empty string when issuing has not saved a city yet.
        String cityId = SPrefUtil.getInstance(this).getValue("cityid", "");
        CardCosHelper.processApdu(this, cityId, commandApdu, new CardCallback() {
            @Override
            public void onSuccess(int cityid, int apduType, int step, UpdateRecordInfo info) {
                ConfigLogUtil.d(TAG, "trade done: " + apduType + " -> " + step);
            }

            @Override
            public void onMacSocket(SocketMACInfo info) {
                pendingMac = info;
                WebSocketUtil socket = WebSocketUtil.getInstance(CardEmulationService.this);
                // connect runs before sendMessage on every MAC request, and the reply reaches the
                // handler on the main looper.
                socket.connect(socketUrl, socketHandler);
                socket.sendMessage(info);
            }

            @Override
            public void onError(String info) {
                ConfigLogUtil.e(TAG, "error: " + info);
            }

            @Override
            public void onCmd(String cmd, String response) {
                ConfigLogUtil.d(TAG, cmd + " -> " + response);
            }
        });
        // 应答由虚拟卡经 sendResponseApdu 发出
        return null;
    }

    @Override
    public void onDeactivated(int reason) {
        CardCosHelper.deactivateApi(this, reason);
    }
}
