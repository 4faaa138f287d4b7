/*
 * Stand-in for com.cmcc.wallet.openpay.MocamOpenPayListener, China Mobile's wallet payment SDK (not served):
 * the payment's answer, code 0 when paid.
 */
package com.cmcc.wallet.openpay;

public interface MocamOpenPayListener {

    void onMocamPayResponse(int code, String msg, String data);
}
