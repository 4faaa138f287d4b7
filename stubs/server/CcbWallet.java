/*
 * Part of the stand-in for the bank's transaction server (CcbMain): the bus wallet (a type-III account) and the
 * Langfang cloud card, the SJSW and SYF transactions that the bank's mobile SDK (com.symetor.sdk stand-in) posts as
 * JSON with their TXCODE. Accounts, bound cards, statements, cloud cards and the recharge merchants are seeded from
 * data/ccbwallet.json and kept in memory: SJSW01 finds the account of a platform user (6700@ or 4700@ user id),
 * SJSW07 (bank's own debit card) and SJSW17 (another bank's card, with the SMS code of SJSW06) open one, SJSW08 and
 * SJSW18 bind and unbind cards, SJSW09 lists them (the wallet itself first, type 06), SJSW38 names a card's bank from
 * its number, SJSW03 withdraws to a bound card, SJSW05 pages the statements, SJSW34 closes an empty account, SJSW50
 * makes a pay code from the account's pay key and the request (HMAC-SHA256 of service id, paying account and time,
 * as 19 digits), SJSW51 tells its state (no merchant scans here, so it stays waiting). SYF001/002 open and show the
 * cloud card, SYF004 pages its records, SYF005 gives the platform's recharge amounts and SYF003 opens a recharge
 * order, which stays unpaid (its payment goes through the shared-purse pay, which is not available). Any other
 * transaction, the wallet's recharge from a card (SJSW02) among them, is left to CcbMain: not available.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class CcbWallet {

    private static final String NO_ACCOUNT = "YBLA0431WS02";

    private final JsonArray bins;
    private final JsonArray merchants;
    private final List<JsonObject> accounts = new ArrayList<>();
    private final List<JsonObject> cloudCards = new ArrayList<>();
    /** SMS codes sent by SJSW06, by token */
    private final Map<String, JsonObject> smsTokens = new ConcurrentHashMap<>();
    /** pay codes made by SJSW50: service id, paying account */
    private final Map<String, JsonObject> payCodes = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong(20001);
    private final Random random = new Random();

    CcbWallet() {
        JsonObject seed = JsonParser.parseReader(Handler.data("ccbwallet.json")).getAsJsonObject();
        bins = seed.getAsJsonArray("bins");
        merchants = seed.getAsJsonArray("merchants");
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            accounts.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("cloudCards")) {
            cloudCards.add(e.getAsJsonObject());
        }
    }

    /** The answer to a wallet transaction, or null when it is not one of the wallet's */
    synchronized String answer(String txCode, Map<String, String> p) throws Exception {
        JsonObject out = new JsonObject();
        String error;
        switch (txCode) {
            case "SJSW01": error = account(p, out); break;
            case "SJSW03": error = withdraw(p, out); break;
            case "SJSW05": error = statements(p, out); break;
            case "SJSW06": error = sendSms(p, out); break;
            case "SJSW07": error = open(p, out, false); break;
            case "SJSW17": error = open(p, out, true); break;
            case "SJSW08": error = bindOwn(p, false); break;
            case "SJSW18": error = bindOwn(p, true); break;
            case "SJSW09": error = cards(p, out); break;
            case "SJSW34": error = close(p); break;
            case "SJSW38": error = checkCard(p, out); break;
            case "SJSW50": error = payCode(p, out); break;
            case "SJSW51": error = payState(p, out); break;
            case "SYF001": error = openCloudCard(p); break;
            case "SYF002": error = cloudCard(p, out); break;
            case "SYF003": error = rechargeOrder(p, out); break;
            case "SYF004": error = cloudRecords(p, out); break;
            case "SYF005": error = rechargeAmounts(p, out); break;
            default: return null;
        }
        if (error != null) {
            JsonObject refused = new JsonObject();
            refused.addProperty("SUCCESS", "false");
            refused.addProperty("ERRCODE", error.substring(0, error.indexOf(' ')));
            refused.addProperty("ERRMSG", error.substring(error.indexOf(' ') + 1));
            return refused.toString();
        }
        out.addProperty("SUCCESS", "true");
        return out.toString();
    }

    // ---- wallet account ----

    private String account(Map<String, String> p, JsonObject out) {
        JsonObject a = "03".equals(p.get("Txn_Fcn_No")) ? find("idNo", p.get("Crdt_No")) : byPlatformId(p.get("TrdPCt_ID_ID"));
        if (a == null) {
            return NO_ACCOUNT + " 客户未开通钱包账户";
        }
        out.addProperty("Cst_AccNo_ShrtNm", s(a, "name"));
        out.addProperty("Cst_MblPh_No", s(a, "phone"));
        out.addProperty("Cptl_AccNo", s(a, "cptlAccNo"));
        out.addProperty("Svc_ID", s(a, "svcId"));
        out.addProperty("Book_Bal", s(a, "bookBal"));
        out.addProperty("Avl_Bal", s(a, "avlBal"));
        out.addProperty("Crdt_No", s(a, "idNo"));
        return null;
    }

    private String open(Map<String, String> p, JsonObject out, boolean otherBank) {
        String platformId = p.get("TrdPCt_ID_ID");
        if (byPlatformId(platformId) != null) {
            return "ZAB430AXXX12 该用户已开通钱包账户";
        }
        JsonObject card = firstCard(p);
        JsonObject bin = bin(s(card, "Cst_AccNo"));
        if (bin == null || !(otherBank ? "2" : "1").equals(s(bin, "type"))) {
            return "ZAB430AXXX61 输入的卡号无效，请确认后输入";
        }
        if (otherBank) {
            String smsError = checkSms(p, s(card, "Cst_AccNo"));
            if (smsError != null) {
                return smsError;
            }
        }
        JsonObject a = find("idNo", p.get("Crdt_No"));
        if (a == null) {
            long n = sequence.getAndIncrement();
            a = new JsonObject();
            a.add("platformIds", new JsonArray());
            a.addProperty("svcId", String.format("89900104%014d", n));
            a.addProperty("cptlAccNo", String.format("62179900%011d", n));
            a.addProperty("name", p.get("Cst_Nm"));
            a.addProperty("idNo", p.get("Crdt_No"));
            a.addProperty("phone", p.get("Cst_MblPh_No"));
            a.addProperty("signDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
            a.addProperty("bookBal", "0.00");
            a.addProperty("avlBal", "0.00");
            a.addProperty("payKey", String.format("%016X%016X", random.nextLong(), random.nextLong()));
            a.add("cards", new JsonArray());
            a.add("statements", new JsonArray());
            accounts.add(a);
        }
        a.getAsJsonArray("platformIds").add(platformId);
        if (cardOf(a, s(card, "Cst_AccNo")) == null) {
            a.getAsJsonArray("cards").add(boundCard(card, bin, otherBank ? "07" : "02"));
        }
        out.addProperty("Cptl_AccNo", s(a, "cptlAccNo"));
        out.addProperty("Svc_ID", s(a, "svcId"));
        out.addProperty("CardNo", s(card, "Cst_AccNo"));
        return null;
    }

    private String close(Map<String, String> p) {
        JsonObject a = find("cptlAccNo", p.get("Cptl_AccNo"));
        if (a == null) {
            return NO_ACCOUNT + " 客户未开通钱包账户";
        }
        if (new BigDecimal(s(a, "bookBal")).signum() != 0) {
            return "ZAB430AXXX63 账户余额不为零，不能注销";
        }
        accounts.remove(a);
        return null;
    }

    // ---- bound cards ----

    private String cards(Map<String, String> p, JsonObject out) {
        JsonObject a = find("svcId", p.get("Svc_ID"));
        if (a == null) {
            return NO_ACCOUNT + " 客户未开通钱包账户";
        }
        JsonArray list = new JsonArray();
        JsonObject wallet = new JsonObject();
        wallet.addProperty("Cst_AccNo", s(a, "cptlAccNo"));
        wallet.addProperty("Bank_Name", "中国建设银行");
        wallet.addProperty("Rsrv_TpCd", "06");
        list.add(wallet);
        for (JsonElement e : a.getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("Cst_AccNo", s(c, "accNo"));
            item.addProperty("Bank_Name", s(c, "bank"));
            item.addProperty("Rsrv_TpCd", s(c, "type"));
            item.addProperty("TnAc_BnkCD", s(c, "bankCd"));
            item.addProperty("Ext_AccNo", s(c, "accNo"));
            list.add(item);
        }
        JsonObject cust = new JsonObject();
        cust.addProperty("Cst_Nm", s(a, "name"));
        cust.addProperty("Crdt_No", s(a, "idNo"));
        cust.addProperty("Cst_MblPh_No", s(a, "phone"));
        cust.addProperty("Svc_ID", s(a, "svcId"));
        cust.addProperty("Sign_Dt", s(a, "signDate"));
        JsonArray custs = new JsonArray();
        custs.add(cust);
        out.add("Bind_Ac_Array", list);
        out.add("Bind_Cust_Array", custs);
        return null;
    }

    /** SJSW08 (the bank's own cards) and SJSW18 (other banks' cards, bound with an SMS code): 01 binds, 02 unbinds */
    private String bindOwn(Map<String, String> p, boolean otherBank) {
        JsonObject a = find("svcId", p.get("Svc_ID"));
        if (a == null) {
            return NO_ACCOUNT + " 客户未开通钱包账户";
        }
        JsonObject card = firstCard(p);
        String accNo = s(card, "Cst_AccNo");
        JsonObject bound = cardOf(a, accNo);
        if ("02".equals(p.get("Txn_Fcn_No"))) {
            if (bound == null) {
                return "ZAB430AXXX40 绑定关系检查失败";
            }
            a.getAsJsonArray("cards").remove(bound);
            return null;
        }
        if (bound != null) {
            return "ZAB430AXXX12 此卡已绑定";
        }
        JsonObject bin = bin(accNo);
        if (bin == null || !(otherBank ? "2" : "1").equals(s(bin, "type"))) {
            return "ZAB430AXXX61 输入的卡号无效，请确认后输入";
        }
        if (otherBank) {
            String smsError = checkSms(p, accNo);
            if (smsError != null) {
                return smsError;
            }
        }
        a.getAsJsonArray("cards").add(boundCard(card, bin, otherBank ? "07" : "02"));
        return null;
    }

    private String checkCard(Map<String, String> p, JsonObject out) {
        JsonObject bin = bin(p.get("ACC_NO"));
        out.addProperty("QryRstl", bin == null ? "-1" : s(bin, "type"));
        if (bin != null) {
            out.addProperty("BankCd", s(bin, "bankCd"));
            out.addProperty("BankName", s(bin, "bank"));
        }
        return null;
    }

    private String sendSms(Map<String, String> p, JsonObject out) {
        if (bin(p.get("Cst_AccNo")) == null) {
            return "ZAB430AXXX61 输入的卡号无效，请确认后输入";
        }
        JsonObject token = new JsonObject();
        token.addProperty("accNo", p.get("Cst_AccNo"));
        token.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        String id = "TK" + sequence.getAndIncrement();
        smsTokens.put(id, token);
        out.addProperty("Tokn_Inf_ID", id);
        out.addProperty("Ansr_TxnSrlNo", p.get("Ansr_TxnSrlNo"));
        return null;
    }

    private String checkSms(Map<String, String> p, String accNo) {
        JsonObject token = p.get("Tokn_Inf_ID") == null ? null : smsTokens.get(p.get("Tokn_Inf_ID"));
        if (token == null || !s(token, "accNo").equals(accNo) || !s(token, "code").equals(p.get("SMS_Vld_CD"))) {
            return "ZAB430AXXX71 动态口令或短信验证码校验失败";
        }
        smsTokens.remove(p.get("Tokn_Inf_ID"));
        return null;
    }

    // ---- balance and statements ----

    private String withdraw(Map<String, String> p, JsonObject out) {
        JsonObject a = find("svcId", p.get("Svc_ID"));
        if (a == null || !s(a, "cptlAccNo").equals(p.get("Cptl_AccNo"))) {
            return NO_ACCOUNT + " 客户未开通钱包账户";
        }
        String accNo = "2".equals(p.get("SignAccNoBkCCFChocInd")) ? p.get("Othr_AccNo") : p.get("Cst_AccNo");
        JsonObject card = cardOf(a, accNo);
        if (card == null) {
            return "ZAB430AXXX40 绑定关系检查失败";
        }
        BigDecimal amount = new BigDecimal(p.get("Act_Drw_Amt")).setScale(2, RoundingMode.HALF_UP);
        BigDecimal avl = new BigDecimal(s(a, "avlBal"));
        if (amount.signum() <= 0 || amount.compareTo(avl) > 0) {
            return "ZAB430AXXX90 账户余额不足";
        }
        a.addProperty("avlBal", avl.subtract(amount).toPlainString());
        a.addProperty("bookBal", new BigDecimal(s(a, "bookBal")).subtract(amount).toPlainString());
        Date now = new Date();
        JsonObject st = new JsonObject();
        st.addProperty("type", "02");
        st.addProperty("date", new SimpleDateFormat("yyyyMMdd").format(now));
        st.addProperty("time", new SimpleDateFormat("HHmmss").format(now));
        st.addProperty("amount", amount.toPlainString());
        st.addProperty("accNo", accNo);
        st.addProperty("accName", s(card, "bank"));
        st.addProperty("orderId", p.get("Ordr_ID"));
        a.getAsJsonArray("statements").add(st);
        out.addProperty("Book_Bal", s(a, "bookBal"));
        out.addProperty("Avl_Bal", s(a, "avlBal"));
        return null;
    }

    private String statements(Map<String, String> p, JsonObject out) {
        JsonObject a = find("svcId", p.get("Svc_ID"));
        if (a == null) {
            return NO_ACCOUNT + " 客户未开通钱包账户";
        }
        List<JsonObject> found = new ArrayList<>();
        JsonArray all = a.getAsJsonArray("statements");
        for (int i = all.size() - 1; i >= 0; i--) {
            // a type, or all of them (00)
            if ("00".equals(p.get("TRD_TP_ECD")) || s(all.get(i).getAsJsonObject(), "type").equals(p.get("TRD_TP_ECD"))) {
                found.add(all.get(i).getAsJsonObject());
            }
        }
        int size = number(p.get("PageSize"), 10);
        int page = number(p.get("CurrPage"), 1);
        out.addProperty("CountPage", String.valueOf((found.size() + size - 1) / size));
        if (found.isEmpty()) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject st = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("ACCT_NO", s(a, "cptlAccNo"));
            item.addProperty("ASS_ACCT_NO", s(st, "accNo"));
            item.addProperty("ASS_ACCT_NAME", s(st, "accName"));
            item.addProperty("Txn_Dt", s(st, "date"));
            item.addProperty("Txn_Tm", s(st, "time"));
            item.addProperty("TxnAmt", s(st, "amount"));
            item.addProperty("Ahn_TxnAmt", s(st, "amount"));
            item.addProperty("OnLn_Py_Txn_Ordr_ID", s(st, "orderId"));
            list.add(item);
        }
        out.add("Detail_Grp", list);
        return null;
    }

    // ---- pay code ----

    private String payCode(Map<String, String> p, JsonObject out) throws Exception {
        JsonObject a = find("svcId", p.get("Svc_ID"));
        if (a == null) {
            return NO_ACCOUNT + " 客户未开通钱包账户";
        }
        String payAcc = p.get("pay_acc_no");
        if (payAcc == null || !(payAcc.equals(s(a, "cptlAccNo")) || cardOf(a, payAcc) != null)) {
            return "ZAB430AXXX40 绑定关系检查失败";
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(s(a, "payKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] h = mac.doFinal((s(a, "svcId") + "|" + payAcc + "|" + p.get("PAY_ACC_FLAG") + "|" + p.get("TIMESTAMP")
                + "|" + payCodes.size()).getBytes(StandardCharsets.UTF_8));
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (h[i] & 0xFF);
        }
        String code = "62" + String.format("%017d", (v & Long.MAX_VALUE) % 100000000000000000L);
        JsonObject issued = new JsonObject();
        issued.addProperty("svcId", s(a, "svcId"));
        issued.addProperty("payAcc", payAcc);
        payCodes.put(code, issued);
        out.addProperty("QRCODE", code);
        return null;
    }

    private String payState(Map<String, String> p, JsonObject out) {
        JsonObject issued = p.get("QR_CODE") == null ? null : payCodes.get(p.get("QR_CODE"));
        if (issued == null || !s(issued, "svcId").equals(p.get("Svc_ID"))) {
            return "ZAB430AXXX88 无此二维码";
        }
        out.addProperty("LongStatus", "01");
        out.addProperty("pay_acc_no", s(issued, "payAcc"));
        return null;
    }

    // ---- Langfang cloud card ----

    private String openCloudCard(Map<String, String> p) {
        if (cloudCard(p.get("Mblph_No")) != null) {
            return "SYF0010001 已领取公交云卡";
        }
        long n = sequence.getAndIncrement();
        JsonObject c = new JsonObject();
        c.addProperty("phone", p.get("Mblph_No"));
        c.addProperty("mbshNo", String.format("105000041110060%011d", n));
        c.addProperty("cptlAccNo", String.format("8431220400%011d", n));
        c.addProperty("balance", "0.00");
        c.add("records", new JsonArray());
        cloudCards.add(c);
        return null;
    }

    private String cloudCard(Map<String, String> p, JsonObject out) {
        JsonObject c = cloudCard(p.get("Mblph_No"));
        out.addProperty("is_open_card", c == null ? "N" : "Y");
        if (c != null) {
            out.addProperty("balance", s(c, "balance"));
            out.addProperty("Mbsh_No", s(c, "mbshNo"));
            out.addProperty("Cptl_AccNo", s(c, "cptlAccNo"));
        }
        return null;
    }

    private String cloudRecords(Map<String, String> p, JsonObject out) {
        JsonObject c = cloudCard(p.get("MblPh_No"));
        if (c == null || !s(c, "cptlAccNo").equals(p.get("Cptl_AccNo"))) {
            return "SYF0040001 未开通公交云卡";
        }
        List<JsonObject> found = new ArrayList<>();
        JsonArray all = c.getAsJsonArray("records");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject r = all.get(i).getAsJsonObject();
            if (p.get("TRD_TP_ECD") == null || p.get("TRD_TP_ECD").isEmpty() || s(r, "type").equals(p.get("TRD_TP_ECD"))) {
                found.add(r);
            }
        }
        int size = number(p.get("REC_IN_PAGE"), 10);
        int page = number(p.get("PAGE_JUMP"), 1);
        out.addProperty("TOTAL_PAGE", String.valueOf((found.size() + size - 1) / size));
        if (found.isEmpty()) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject r = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("TRD_TP_ECD", s(r, "type"));
            item.addProperty("TxnAmt", s(r, "amount"));
            item.addProperty("Mrch_Nm", s(r, "merchant"));
            item.addProperty("Txn_Dt", s(r, "date"));
            list.add(item);
        }
        out.add("Detail_Grp", list);
        return null;
    }

    private String rechargeAmounts(Map<String, String> p, JsonObject out) {
        JsonArray list = new JsonArray();
        for (JsonElement e : merchants) {
            JsonObject m = e.getAsJsonObject();
            if (!s(m, "platform").equals(p.get("Txn_Pltfrm_Nm"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("Mrch_ID", s(m, "mrchId"));
            item.addProperty("Mrch_Nm", s(m, "name"));
            item.addProperty("Mrch_Pos_Id", s(m, "posId"));
            item.addProperty("Rqs_Jrnl_no", "YFFKFX" + String.format("%013d", sequence.getAndIncrement()));
            JsonArray amounts = new JsonArray();
            for (JsonElement amount : m.getAsJsonArray("amounts")) {
                JsonObject v = new JsonObject();
                v.addProperty("Fndmtl_Val", amount.getAsString());
                amounts.add(v);
            }
            item.add("AMT_PRINCE_INFO", amounts);
            list.add(item);
        }
        if (list.size() == 0) {
            return "SYF0050001 平台无充值商户";
        }
        out.add("Detail_Grp", list);
        return null;
    }

    private String rechargeOrder(Map<String, String> p, JsonObject out) {
        if (cloudCard(p.get("MblPh_No")) == null) {
            return "SYF0030001 未开通公交云卡";
        }
        if (new BigDecimal(p.get("Ordr_Amt")).signum() <= 0) {
            return "ZAB430AXXX33 交易金额超限";
        }
        out.addProperty("Ordr_ID", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + sequence.getAndIncrement());
        return null;
    }

    // ---- lookups ----

    private JsonObject byPlatformId(String platformId) {
        for (JsonObject a : accounts) {
            for (JsonElement id : a.getAsJsonArray("platformIds")) {
                if (id.getAsString().equals(platformId)) {
                    return a;
                }
            }
        }
        return null;
    }

    private JsonObject find(String field, String value) {
        for (JsonObject a : accounts) {
            if (s(a, field).equals(value)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject cloudCard(String phone) {
        for (JsonObject c : cloudCards) {
            if (s(c, "phone").equals(phone)) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject cardOf(JsonObject account, String accNo) {
        for (JsonElement e : account.getAsJsonArray("cards")) {
            if (s(e.getAsJsonObject(), "accNo").equals(accNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The bank of a card number, from the longest matching number prefix */
    private JsonObject bin(String accNo) {
        JsonObject best = null;
        if (accNo != null && accNo.length() >= 16) {
            for (JsonElement e : bins) {
                String prefix = s(e.getAsJsonObject(), "prefix");
                if (accNo.startsWith(prefix) && (best == null || prefix.length() > s(best, "prefix").length())) {
                    best = e.getAsJsonObject();
                }
            }
        }
        return best;
    }

    private static JsonObject firstCard(Map<String, String> p) {
        String list = p.get("Bind_Ac_Array");
        JsonArray cards = list == null ? new JsonArray() : JsonParser.parseString(list).getAsJsonArray();
        return cards.size() == 0 ? new JsonObject() : cards.get(0).getAsJsonObject();
    }

    private static JsonObject boundCard(JsonObject requested, JsonObject bin, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("accNo", s(requested, "Cst_AccNo"));
        c.addProperty("type", type);
        c.addProperty("bank", s(bin, "bank"));
        c.addProperty("bankCd", s(bin, "bankCd"));
        return c;
    }

    private static int number(String value, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(value));
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String s(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
