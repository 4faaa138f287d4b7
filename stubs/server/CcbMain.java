/*
 * Stand-in for the bank's transaction server that com.garvenia.ccbsharedpursesdk posts to (ccbMain, under /CCBIS):
 * the bank service can't be had here, so every transaction is answered as not available, in the bank's reply form
 * (SUCCESS false, ERRCODE, ERRMSG naming the transaction code of the request). No payment is ever made. Point the SDK
 * at it with -Dccbpay.server=StubServer.start() + "/CCBIS/ccbMain". The bus wallet's and the cloud card's
 * transactions (SJSW, SYF), which the bank's mobile SDK posts here too, are answered from their data (CcbWallet).
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public class CcbMain extends Handler {

    private final CcbWallet wallet = new CcbWallet();

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) throws Exception {
        if (!"/ccbMain".equals(path)) {
            return null;
        }
        String txCode = params.get("TXCODE");
        String walletAnswer = txCode == null ? null : wallet.answer(txCode, params);
        if (walletAnswer != null) {
            return walletAnswer;
        }
        JsonObject out = new JsonObject();
        out.addProperty("SUCCESS", "false");
        out.addProperty("ERRCODE", txCode == null ? "0130Z0100001" : "0130Z1100001");
        out.addProperty("ERRMSG", txCode == null ? "交易码为空" : "交易" + txCode + "暂不可用");
        return out.toString();
    }
}
