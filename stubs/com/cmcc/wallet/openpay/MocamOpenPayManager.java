/*
 * Stand-in for com.cmcc.wallet.openpay.MocamOpenPayManager, China Mobile's wallet payment SDK (not served):
 * the wallet isn't here, so every payment answers unpaid (code -1) on the main thread.
 */
package com.cmcc.wallet.openpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MocamOpenPayManager {

    private static final MocamOpenPayManager INSTANCE = new MocamOpenPayManager();

    private MocamOpenPayListener listener;

    public static MocamOpenPayManager getInstance() {
        return INSTANCE;
    }

    public void setMocamOpenPayListener(MocamOpenPayListener listener) {
        this.listener = listener;
    }

    public void pay(Activity activity, String sessionId, String devId, String data) {
        final MocamOpenPayListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onMocamPayResponse(-1, "和包支付不可用", "");
            }
        });
    }
}
