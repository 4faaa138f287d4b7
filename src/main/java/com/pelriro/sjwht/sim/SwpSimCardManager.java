/*
 * Drives a stored-value card application on a SIM through SimCardOperation: each method sends a
 * fixed series of hex APDU strings, then slices the hex replies at fixed character offsets to get
 * balances, card numbers, dates, random values and transaction records, or writes rebuilt file
 * content back. The manager is a single shared instance. It also shares the inherited
 * commandBuffer, responseBuffer, responseLength and response fields with SuperCardManager, so
 * after each status-returning sendApdu, apduResponseBytesToStr must run before response is read.
 * Several readers close the session and channel when done. The getCardFile readers cache raw file
 * content in fields that getPartfromFile and getCardInfoBean read back later.
 */
package com.pelriro.sjwht.sim;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordalix.mybus.jihuoka.R;
import com.pelriro.sjwht.JiHuoMainActivity;
import com.pelriro.sjwht.beans.CardInfoBean;
import com.pelriro.sjwht.beans.QuancunBean;
import com.pelriro.sjwht.beans.request.ActiveGetMacRequest_;
import com.pelriro.sjwht.consts.AppConst;
import com.pelriro.sjwht.utils.BizTools;
import com.pelriro.sjwht.utils.CommonMethods;
import com.pelriro.sjwht.utils.LogUtil;
import com.pelriro.sjwht.utils.NfcUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SwpSimCardManager extends SuperCardManager implements ICardInfo {
    /**
     * Created by the first getSwpSimCardManager call and reused afterwards, so only that first
     * call's Context is ever passed to SimCardOperation.getSimOperation.
     */
    private static SwpSimCardManager swpSimCardManager;

    /**
     * The same object the constructor also stores in the inherited apduOperation. It is used
     * directly here for ATR, logical channel and session calls.
     */
    private SimCardOperation mSimOperation;
    /**
     * Used only by getSeId, which sends both of its data queries with this AID.
     */
    private static final String ISD_AID = "D1560001010001600000000100000000";
    /**
     * The same hex value also appears as a literal in judgeAppInstalled, getCardBalance,
     * getTicketCardNum, getCardValiDate and queryTransactionRecordStr.
     */
    public static final String APP_AID = "315041592E5359532E4444463031";
    /**
     * Filled by getSeId from characters 6..14 of its second reply. The same value is copied into
     * AppConst.PHYSICALS_CARD_NUM, which is what getPhysicsCardNum returns.
     */
    private String physicsCardNum = "";//物理卡号

    /**
     * Raw hex reply of the 0005 read done in getCardRandom05, status word included. It stays null
     * until that method runs, and getsMF0005 exposes it.
     */
    private String sMF0005 = null;
    /**
     * Set by getCardFile05 to the response it ends with.
     */
    private String s_mf_0005 = null;
    /**
     * Set by getCardFile15, and later read by getPartfromFile. getCardFile15 must therefore run
     * before getPartfromFile, or the replace call there fails on null.
     */
    private String s_mf_0015 = null;
    /**
     * Set by getCardFile16. It may be null when one of that method's commands returns -1.
     */
    private String s_mf_0016 = null;

    private static final String TAG = "SwpSimCardManager";

    /**
     * Points both handles at one SimCardOperation, so inherited code that uses apduOperation and
     * local code that uses mSimOperation act on the same connection.
     */
    private SwpSimCardManager(Context context) {
        mSimOperation = SimCardOperation.getSimOperation(context);
        apduOperation = mSimOperation;
    }

    public static SwpSimCardManager getSwpSimCardManager(Context context) {
        if (swpSimCardManager == null) {
            swpSimCardManager = new SwpSimCardManager(context);
        }
        return swpSimCardManager;
    }

    /**
     * The AID is converted with str2bytes and the command with stringToBytes, and the command is
     * kept in the inherited commandBuffer and commandLength. The operation fills responseBuffer
     * and responseLength[0] and returns a status, which callers treat as success when it is 0. The
     * copy made here is only for logging, so response is left unchanged.
     */
    @Override
    public short sendApdu(String aid, String apduCmd) {
        byte[] mAID = CommonMethods.str2bytes(aid);

        commandBuffer = CommonMethods.stringToBytes(apduCmd);
        commandLength = (short) commandBuffer.length;

        short rst = apduOperation.sendApdu(mAID, commandBuffer, commandLength, responseBuffer, responseLength);

        byte[] bytes = new byte[responseLength[0]];
        System.arraycopy(responseBuffer, 0, bytes, 0, responseLength[0]);

        LogUtil.e(TAG, "send apdu res: " + CommonMethods.bytesToHexString(bytes) + " resLen：" + responseLength[0]);

        return rst;
    }

    /**
     * Drops the last four hex characters (the status word), reads the rest as hex and divides by
     * 100. Example: "000003E89000" gives "000003E8", then 1000, then 10.0. A bare "9000" leaves an
     * empty string, and a value above 7FFFFFFF overflows int; both throw NumberFormatException and
     * the method returns 0.
     */
    @Override
    public double convertResToBalance(String apduRes) {
        double balance = 0;
        try {
            String balanceStr = apduRes.substring(0, apduRes.length() - 4);
            LogUtil.e(TAG, "16进制余额值为：  " + balanceStr);
            balance = Integer.parseInt(balanceStr, 16);
            LogUtil.e(TAG, "10进制未处理的余额值为：  " + balance);
            // balance is a double, so this is floating-point division and cents survive: 1005
            // becomes 10.05.
            balance = balance / 100;
            LogUtil.e(TAG, "10进制处理后的余额值为：  " + balance);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "转换余额异常 ");
        }
        return balance;
    }

    /**
     * Opens the connection through the inherited apduOperation, which is the same object as
     * mSimOperation.
     */
    public void initCard() {
        apduOperation.openConnection();
    }

    public void closeCard() {
        mSimOperation.closeChannelAndSession();
    }

    /**
     * Closes any open channel, then keeps the last 16 hex characters (8 bytes) of the ATR. For
     * example, a 30-character ATR yields characters 14..30. A null or empty ATR is returned
     * unchanged, and an ATR shorter than 16 characters makes substring throw.
     */
    public String getCardCsn() {
        closeSessionAndChannel();

        String cardAtr = mSimOperation.getCardAtr();
        if (!TextUtils.isEmpty(cardAtr)) {
            int len = cardAtr.length();
            cardAtr = cardAtr.substring(len - 16, len);
        }

        return cardAtr;
    }

    /**
     * Closes any open channel first, then returns the ATR string that SimCardOperation reports.
     */
    public String getCardAtr() {
        closeSessionAndChannel();

        String cardAtr = mSimOperation.getCardAtr();
        if (!TextUtils.isEmpty(cardAtr)) {
            int len = cardAtr.length();
            cardAtr.subSequence(len - 16, len);
        }

        return cardAtr;
    }

    /**
     * Turns the first responseLength[0] bytes of the shared buffer into hex in response. If this
     * is skipped after a sendApdu, response still holds the previous command's reply, so later
     * substring offsets would apply to the wrong data.
     */
    @Override
    public void apduResponseBytesToStr() {
        byte[] bytes = new byte[responseLength[0]];
        System.arraycopy(responseBuffer, 0, bytes, 0, responseLength[0]);
        response = CommonMethods.bytesToHex(bytes);
    }

    /**
     * Returns "" unless the first query returns status 0 and ends in 9000. On success it returns
     * characters 10..30 (10 bytes) of that reply. The second query sets the physical card number
     * as a side effect, and the method ends by closing the session again and re-reading the ATR.
     */
    public String getSeId() {
        closeSessionAndChannel();

        mSimOperation.getCardAtr();
        String temp = "";
        int res = sendApdu(ISD_AID, "80CA004400");
        apduResponseBytesToStr();
        if (res == 0 && response.endsWith("9000")) {
            response = response.substring(10, 30);
            temp = response;

            res = sendApdu(ISD_AID, "80CA004600");
            apduResponseBytesToStr();
            // 返回6C时按卡片给出的长度重发
            if (response.subSequence(0, 2).equals("6C") || response.subSequence(0, 2).equals("6c")) {
                // Characters 2..4 of a 6C reply are the length the card asks for. For example,
                // "6C1A" makes the resend "80CA00461A".
                response = response.substring(2, 4);
                String str = "80CA0046" + response;
                res = sendApdu(ISD_AID, str);
                apduResponseBytesToStr();
            }
            // Taken from the final reply, whether or not the resend happened. A reply shorter than
            // 14 characters makes substring throw.
            physicsCardNum = response.substring(6, 14);
            AppConst.PHYSICALS_CARD_NUM = physicsCardNum;
            Log.i(TAG, "physicsCardNum:" + physicsCardNum);

            closeSessionAndChannel();
            mSimOperation.getCardAtr();
            return temp;

        } else {
            return "";
        }
    }

    /**
     * Only reports whether the SimCardOperation service is connected; no APDU is sent.
     */
    public boolean cardConnected() {
        return mSimOperation.serviceConnected();
    }

    /**
     * 应用是否已安装在设备
     */
    public boolean judgeAppInstalled(String appAid) {
        // With no ATR it returns false without touching the card. Otherwise it opens a logical
        // channel to the APP_AID value, and a result of 0 means the application is present.
        if (TextUtils.isEmpty(mSimOperation.getCardAtr())) {
            return false;
        } else {
            int rst = mSimOperation.openLogicChannel(CommonMethods.str2bytes("315041592E5359532E4444463031"));
            if (rst == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取卡内余额
     */
    public double getCardBalance(String appAid) {
        // -1 is the sentinel for three cases: no ATR, a nonzero select status, or a balance reply
        // not ending in 9000. Both commands are addressed to the APP_AID literal.
        double cardBalance = -1;
        if (!TextUtils.isEmpty(mSimOperation.getCardAtr())) {
            int res = sendApdu("315041592E5359532E4444463031", "01A40000021001");
            apduResponseBytesToStr();
            LogUtil.e(TAG, "selectApp response: " + response);
            if (res == 0) {
                res = sendApdu("315041592E5359532E4444463031", "815C000204");
                apduResponseBytesToStr();
                LogUtil.e(TAG, "getBalance response: " + response);
                if (response.endsWith("9000")) {
                    cardBalance = convertResToBalance(response);
                }
            }
        }

        return cardBalance;
    }

    /**
     * Selects 0005 and then 000A, but only the second select's status and 9000 ending are checked.
     * The result is the first 10 hex characters of the read reply, whose status is not checked. It
     * returns null when the second select fails.
     */
    public String getCardNumber(String appAid) {
        String cardNumber = null;

        int rst = sendApdu(appAid, "00a40000020005");
        apduResponseBytesToStr();
        rst = sendApdu(appAid, "00a4000002000A");
        apduResponseBytesToStr();
        LogUtil.e(TAG, "selectApp response: " + response);
        if (rst == 0 && response.endsWith("9000")) {
            rst = sendApdu(appAid, "00b0000020");
            apduResponseBytesToStr();
            LogUtil.e(TAG, "getCardNumber response: " + response);
            cardNumber = response.substring(0, 10);
        }

        return cardNumber;
    }

    @Override
    public void closeSessionAndChannel() {
        mSimOperation.closeChannelAndSession();
    }

    /**
     * 读取0015文件内容
     */
    public String getTicketCardNum() {
        // The status of every step is ignored. The method returns whatever the final read gives
        // back, with its trailing status word included.
        int res = sendApdu("315041592E5359532E4444463031", "00a40000021001");
        apduResponseBytesToStr();

        res = sendApdu("315041592E5359532E4444463031", "0020000003123456");
        apduResponseBytesToStr();

        res = sendApdu("315041592E5359532E4444463031", "00a40000020015");
        apduResponseBytesToStr();

        res = sendApdu("315041592E5359532E4444463031", "00b000001F");
        apduResponseBytesToStr();

        LogUtil.e(TAG, "getTicketCardType response: " + response);
        return response;
    }

    /**
     * 获取卡有效期
     */
    public String getCardValiDate() {
        // Runs the same four steps as getTicketCardNum and returns characters 48..56, which are
        // bytes 24..27 of the file. An error-only reply such as a four-character status is too
        // short, and substring throws.
        int res = sendApdu("315041592E5359532E4444463031", "00a40000021001");
        apduResponseBytesToStr();

        res = sendApdu("315041592E5359532E4444463031", "0020000003123456");
        apduResponseBytesToStr();

        res = sendApdu("315041592E5359532E4444463031", "00a40000020015");
        apduResponseBytesToStr();

        res = sendApdu("315041592E5359532E4444463031", "00b000001F");
        apduResponseBytesToStr();

        LogUtil.e(TAG, "getTicketCardType response: " + response);
        return response.substring(48, 56);
    }

    /**
     * Sends only the 1001 select on APP_AID and returns its hex reply, status word included.
     */
    public String getOnlineData() {
        int res = sendApdu("315041592E5359532E4444463031", "00a40000021001");
        apduResponseBytesToStr();

        apduResponseBytesToStr();

        apduResponseBytesToStr();

        apduResponseBytesToStr();

        LogUtil.e(TAG, "getTicketCardType response: " + response);
        return response;
    }

    /**
     * Result format: a four-character record count, then each record's hex followed by one space.
     * Any status other than 9000 or 6A83, or any exception, returns "01" instead. The opening
     * select uses the status overload, while the command that follows it and every record read use
     * the byte-array overload, which returns the reply as a string.
     */
    public String queryTransactionRecordStr(String appAID) {
        int res = sendApdu("315041592E5359532E4444463031", "00a40000021001");
        apduResponseBytesToStr();

        sendApdu(CommonMethods.stringToBytes(appAID), CommonMethods.stringToBytes("0020000003123456"));

        String queryApdu;
        String result;
        String record = "";
        int i;
        // 读取交易记录文件(SFI 0x18)，最多10条
        for (i = 1; i <= 10; i++) {
            // P1 is the record number as two hex digits. For i from 1 to 9, "00B20"+i gives, for
            // example, "00B203C417". The value 10 needs "0A", because appending "10" would add an
            // extra digit.
            if (i != 10) {
                queryApdu = "00B20" + i + "C417";
            } else {
                queryApdu = "00B20AC417";
            }
            try {
                // 顺序读记录即可
                result = sendApdu(CommonMethods.stringToBytes(appAID), CommonMethods.stringToBytes(queryApdu));
                // A null reply makes this line throw, and the catch below turns that into "01".
                if (result.subSequence(0, 2).equals("6C")) {
                    String le = result.substring(2, 4);
                    if (i != 10) {
                        queryApdu = "00B20" + i + "C4" + le;
                    } else {
                        queryApdu = "00B20AC4" + le;
                    }
                    System.out.println("queryApdu:" + queryApdu);
                    result = sendApdu(CommonMethods.stringToBytes(appAID), CommonMethods.stringToBytes(queryApdu));
                    System.out.println("res:" + result);
                }
                // 6A83 ends the loop early. i-- makes i equal the number of records already read;
                // for example, 6A83 on the fourth read leaves i at 3.
                if (result.substring(result.length() - 4, result.length()).equals("9000") || result.equals("6A83")) {

                    if (result.equals("6A83")) {
                        i--;
                        record = record + " ";
                        break;
                    } else {
                        record = record + result + " ";
                    }
                } else {

                    return "01";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "01";
            }
        }

        // When the loop runs to the end, i is 11, so a full read gets "000A". A stop after 3
        // records gives "0003", and 6A83 on the very first read gives "0000" followed by a single
        // space.
        if (i < 10) {
            record = "000" + i + record;
        } else {
            record = "000A" + record;
        }

        return record;
    }

    /**
     * @param appAID
     * @return
     */
    public List<QuancunBean> queryTransactionRecordList(String appAID) {
        // A result that does not start with "00" (the "01" failure marker) gives an empty list.
        // The split drops trailing empty strings, so the extra space added when 6A83 stops the
        // loop makes no empty entry.
        List<QuancunBean> recordList = new ArrayList<QuancunBean>();
        recordList.clear();
        String records = queryTransactionRecordStr(appAID);
        System.out.println("records:" + records);

        if (records.substring(0, 2).equals("00")) {
            String data = records.substring(4, records.length());
            String[] records2 = data.split(" ");
            System.out.println("size:" + records2.length);
            for (int i = 0; i < records2.length; i++) {
                QuancunBean quancunBean = new QuancunBean();
                String recordOne = records2[i];
                System.out.println("recordOne:" + recordOne);
                // Trade data is the record minus its four-character status word.
                quancunBean.setTradeData(recordOne.substring(0, recordOne.length() - 4));
                // This substring sits outside the try, so a record shorter than 46 hex characters
                // makes the whole method throw.
                String timeStr = recordOne.substring(32, 46);
                System.out.println("time:" + timeStr);

                // Characters 10..18 hold the amount in hex and characters 18..20 hold the trade
                // type. Both are only stored on the bean if the time parse above them succeeds.
                String qcMoneyStr = records2[i].substring(10, 18);

                String tradeType = records2[i].substring(18, 20);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date;
                try {
                    date = sdf.parse(timeStr);
                    SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    quancunBean.setTime(s.format(date));

                    // 圈存金额字符串处理
                    quancunBean.setQcMoneyStr(CommonMethods.moneyHexToDouble(qcMoneyStr));

                    quancunBean.setTradeType(tradeType);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // The bean is added even when parsing fails, in which case time, amount and type
                // stay unset.
                recordList.add(quancunBean);
            }
        }
        System.out.println("recordList size:" + recordList.size());
        return recordList;
    }

    /**
     * @param appAID
     * @return
     */
    public String getRecordDataForSendRequest(String appAID) {
        // Builds on queryTransactionRecordList, so a failed record read and an empty card both
        // produce "".
        String recordData = "";
        List<QuancunBean> recordList = queryTransactionRecordList(appAID);
        // Joins the trade data with commas. An empty list gives an empty string.
        if (recordList.isEmpty()) {
            return recordData;
        }
        recordData = recordList.get(0).getTradeData();
        for(int i=1;i<recordList.size();i++){
            recordData += "," + recordList.get(i).getTradeData();
        }
        System.out.println(recordData);
        return recordData;
    }

    /**
     * t文件 - 获取 卡城市,卡类型,卡序列号
     *
     * @param appAID
     *            APP_AID
     */
    public String getCardMsgFile05(String appAID) {
        // Reads 0x1B = 27 bytes. The channel is closed whether or not the read succeeds. If the
        // select fails, response is empty.
        int rst = sendApdu(appAID, "00a40000020005");
        apduResponseBytesToStr();

        if (rst == 0) {
            rst = sendApdu(appAID, "00b000001B");
            apduResponseBytesToStr();
            LogUtil.e(TAG, "getCardMsgFile05 response: " + response);
        }
        closeSessionAndChannel();
        return response;
    }

    /**
     * I文件 - 获取 发卡方、卡城市代码等信息
     *
     * @param appAID
     *            APP_AID
     */
    public String getCardMsgFile15(String appAID) {
        // Each call reads the 0015 file again from the card, and the channel is closed afterwards.
        int rst = sendApdu(appAID, "00a40000021001");
        apduResponseBytesToStr();

        // If the select fails, response is empty.
        if (rst == 0) {
            // None of the statuses of these three commands are checked. response ends up holding
            // the read's reply, including its status word, so a complete read is 31 bytes, that is
            // 62 hex characters plus 4.
            rst = sendApdu(appAID, "0020000003123456");
            apduResponseBytesToStr();

            rst = sendApdu(appAID, "00a40000020015");
            apduResponseBytesToStr();

            rst = sendApdu(appAID, "00b000001F");
            apduResponseBytesToStr();
            LogUtil.e(TAG, "getCardMsgFile15 response: " + response);
        }
        // 不管是成功还是失败，都需要关闭通道
        closeSessionAndChannel();

        return response;
    }

    /**
     * This getter and the three after it each run getCardMsgFile15 again, with a full select, read
     * and close, and then slice fixed hex offsets at two characters per byte. Here 0..4 is bytes
     * 0-1. An error-only reply is too short, and substring throws.
     */
    public String getIssuerCode(String appAID) {
        // 发卡方代码
        return getCardMsgFile15(appAID).substring(0, 4);
    }

    public String getCardEnableFlag(String appAID) {
        // 卡片启用标志
        return getCardMsgFile15(appAID).substring(16, 18);
    }

    public String getCardAppVersion(String appAID) {
        // 应用版本
        return getCardMsgFile15(appAID).substring(18, 20);
    }

    public String getCityCode(String appAID) {
        // 城市代码
        return getCardMsgFile15(appAID).substring(4, 8);
    }

    /**
     * @param appAID
     * @return
     */
    public String getCardIccid(String appAID) {
        // 卡 ICCID号
        return getCardMsgFile15(appAID).substring(24, 40);
    }

    /**
     * 获取卡类型
     *
     * @param appAID
     * @return
     */
    public String getTicketCardType(String appAID) {
        // getCardMsgFile05 returns the inherited response, so the null check covers only that
        // case. A complete 27-byte read with its status is 58 characters, and characters 28..32
        // are bytes 14-15.
        String tt = getCardMsgFile05(appAID);
        return tt != null ? tt.substring(28, 32) : null;
    }

    /**
     * 获取市民卡启用日期
     *
     * @param appAID
     * @return
     */
    public String getCardAppEnableDate(String appAID) {
        // Characters 40..48 of the 0015 reply, meaning bytes 20-23.
        String t = getCardMsgFile15(appAID);
        return t != null ? t.substring(40, 48) : null;
    }

    /**
     * 获取市民卡有效期
     *
     * @param appAID
     * @return
     */
    public String getCardAppValiDate(String appAID) {
        // Same offsets as getCardValiDate() with no arguments, but read through getCardMsgFile15,
        // which also closes the channel.
        String t = getCardMsgFile15(appAID);
        return t != null ? t.substring(48, 56) : null;
    }


    /**
     * 获取卡售卡日期
     *
     * @param appAID
     * @return
     */
    public String getCardSellDate(String appAID) {
        // Characters 40..48 of the 0005 reply, meaning bytes 20-23.
        String t = getCardMsgFile05(appAID);
        return t != null ? t.substring(40, 48) : null;
    }


    /**
     * J文件 - 获取 卡有效期
     *
     * @param appAID
     *            APP_AID
     * @return
     */
    public String getCardValiDate(String appAID) {
        // Characters 32..40 of the 0005 reply, meaning bytes 16-19.
        String t = getCardMsgFile05(appAID);
        return t != null ? t.substring(32, 40) : null;
    }

    /**
     * U文件 - 计算mac1用文件数据
     *
     * @param appAID
     *            APP_AID
     * @return
     */
    public String getOnlineData(String appAID) {

        // Each step runs only if the previous one returned 0. The final command reads record 1 in
        // the same form that queryTransactionRecordStr uses for its record reads.
        int rst = sendApdu(appAID, "00a40000021001");
        if (rst == 0) {
            rst = sendApdu(appAID, "0020000003123456");
            if (rst == 0) {
                rst = sendApdu(appAID, "00a40000020018");
                if (rst == 0) {
                    rst = sendApdu(appAID, "00b201c417");
                    apduResponseBytesToStr();
                    LogUtil.e(TAG, "getOnlineData response: " + response);
                }
            }
        }

        return response;
    }

    /**
     *  获取 物理卡号
     * @return
     */
    public String getPhysicsCardNum() {
        // Returns the global value set by getSeId; it does not read the card.
        return AppConst.PHYSICALS_CARD_NUM;
    }

    /**
     * J文件 - 检测 卡激活状态
     *
     * @param appAID
     *            APP_AID
     * @return true/false
     */
    public boolean cardIsActive(String appAID) {
        // Reads file 15 through the resource command list for type "3300". It returns false unless
        // the reply ends in 9000 and characters 18..20, byte 9, equal "01".
        String cardInfo = getCardFile15(appAID, "3300");
        String active = "";
        if (cardInfo != null && cardInfo.endsWith("9000")) {
            active = cardInfo.substring(18, 20);
        } else {
            return false;
        }

        if ("01".equals(active)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * I* - 卡激活
     *
     * @param activeGetMacBean
     * @param appAID
     * @param mac1
     * @return
     */
    public String activieCardFile(ActiveGetMacRequest_ activeGetMacBean, String appAID, String mac1) {
        // The command string from the bean gets mac1 appended and is sent as-is. The channel is
        // closed afterwards.
        int rst = sendApdu(appAID, activeGetMacBean.getCommand() + mac1);
        apduResponseBytesToStr();
        LogUtil.e(TAG, "activeCardFile15 response->: " + response);
        closeSessionAndChannel();
        return response;
    }

    /**
     * J* -卡激活
     *
     * @param data_0005
     * @param mac1
     * @param outtime
     * @param citycode
     * @return
     */
    public String activeCardFile05(String appAID, String data_0005, String mac1, String outtime, String citycode) {
        // 卡激活标志 0 -> 1
        String active0005 = data_0005.substring(0, 24) + "01" + data_0005.substring(26, 32) + outtime + citycode
                + data_0005.substring(48, 54);
        // The rebuilt content keeps characters 0..24, writes "01" into byte 12, keeps characters
        // 26..32, then places outtime and citycode, then keeps characters 48..54. It stays 54 hex
        // characters (27 bytes, like the 0005 read) only when outtime and citycode together are 16
        // characters.
        active0005 = "04d685001f" + active0005 + mac1;

        int rst = sendApdu(appAID, active0005);
        apduResponseBytesToStr();
        LogUtil.e(TAG, "activeCardFile05 response->: " + response);
        closeSessionAndChannel();
        return response;
    }

    /**
     * I* -卡激活
     *
     * @param data_0015
     * @param mac1
     * @param outtime
     * @param citycode
     * @return
     */
    public String activeCardFile15(String appAID, String data_0015, String mac1, String outtime, String citycode) {
        // 卡激活标志 0->1
        String active = data_0015.substring(0, 16) + "01" + data_0015.substring(18, 40) + citycode + outtime
                + data_0015.substring(56, 62);

        // Here citycode comes before outtime, at positions 40..56, and characters 56..62 close the
        // 31-byte image. Unlike activeCardFile05, this method leaves the channel open.
        active = "04d6950023" + active + mac1;

        int rst = sendApdu(appAID, active);
        apduResponseBytesToStr();
        LogUtil.e(TAG, "activeCardFile15 response->: " + response);
        return response;
    }

    /**
     * t文件 - 获取 卡是否测试卡
     * @param appAID
     *            APP_AID
     * @return
     */
    public String getCardTestType(String appAID) {
        // A single hex character, the low nibble of byte 24 of the 0005 reply.
        String t = getCardMsgFile05(appAID);
        return t != null ? t.substring(49, 50) : null;
    }

    /**
     * t文件 - 获取 卡保证金金额
     *
     * @param appAID
     *            APP_AID
     * @return
     */
    public String getCashPledgeMoney(String appAID) {
        // Byte 13 of the 0005 reply.
        String t = getCardMsgFile05(appAID);
        return t != null ? t.substring(26, 28) : null;
    }


    /**
     * t文件 - 获取 制卡批次号
     *
     * @param appAID
     *            APP_AID
     * @return
     */
    public String getReleaseCode(String appAID) {
        // Bytes 0-1 of the 0005 reply.
        String t = getCardMsgFile05(appAID);
        return t != null ? t.substring(0, 4) : null;
    }

    /**
     * t文件 - 获取 制卡序列号
     *
     * @param appAID
     *            APP_AID
     * @return
     */
    public String getReleaseNum(String appAID) {
        // Bytes 2-11 of the 0005 reply, which is 20 hex characters.
        String t = getCardMsgFile05(appAID);
        return t != null ? t.substring(4, 24) : null;
    }

    /**
     * t文件 - 获取 计算mac数据 卡片随机数
     *
     * @param appAID APP_AID
     * @return
     */
    public String getCardRandom05(String appAID) {
        // The select and read statuses are ignored, but the read reply is cached in sMF0005 before
        // the random command overwrites response. Only the last command's status decides whether
        // the first 8 hex characters come back or null.
        int rst = sendApdu(appAID, "00a40000020005");
        apduResponseBytesToStr();

        rst = sendApdu(appAID, "00b000001B");
        apduResponseBytesToStr();

        sMF0005 = response;

        rst = sendApdu(appAID, "0084000004");
        apduResponseBytesToStr();
        String random;
        if (rst == 0) {
            random = response.substring(0, 8);

            LogUtil.e(TAG, "getOnlineData response: " + response);
        } else {
            random = null;
        }
        return random;
    }

    /**
     * Returns null until getCardRandom05 has run at least once.
     */
    public String getsMF0005() {
        return sMF0005;
    }

    /**
     * 获取 卡随机数
     *
     * @param appAID
     *            APP_AID
     */
    public String getCardRandom15(String appAID) {
        // Selects 1001 and then 0015 with no read, then returns 8 hex characters from the random
        // command, or null when its status is nonzero.
        int rst = sendApdu(appAID, "00a40000021001");
        apduResponseBytesToStr();

        rst = sendApdu(appAID, "00a40000020015");
        apduResponseBytesToStr();

        rst = sendApdu(appAID, "0084000004");
        apduResponseBytesToStr();
        String random;
        if (rst == 0) {
            random = response.substring(0, 8);

            LogUtil.e(TAG, "getOnlineData response: " + response);
        } else {
            random = null;
        }
        return random;
    }

    /**
     * 获取离线计数器
     *
     * @param appAID APP_AID
     */
    public String getOfflineCounter(String appAID, String keyBuff, String termNo, String termTransNo) {
        // keyBuff, termNo and termTransNo are appended to the fixed command header as given. The
        // returned counter is characters 8..12 of the final reply, meaning bytes 4-5.
        int rst = sendApdu(appAID, "00a40000021001");
        apduResponseBytesToStr();

        rst = sendApdu(appAID, "0020000003123456");
        apduResponseBytesToStr();

        rst = sendApdu(appAID, "805001020b" + keyBuff + termNo + termTransNo);
        apduResponseBytesToStr();

        return response != null ? response.substring(8, 12) : null;
    }

    /**
     * Returns "" unless the type is "3300" and the file 05 reply ends in 9000. Characters 16..32
     * give 16 hex characters of card number.
     */
    @Override
    public String getPrintCardNo(String appAID, String regCardType) {

        String cardNo = "";
        if ("3300".equals(regCardType)) {
            getCardFile05(appAID, regCardType);

            if (response.endsWith("9000")) {
                try {
                    cardNo = response.substring(16, 32);
                } catch (Exception e) {

                }
                try {

                    if (!TextUtils.isEmpty(cardNo)) {
                        String frontcardNo = cardNo.substring(0, 8);
                        String back8No = cardNo.substring(8, 16);
                        // The first 8 hex characters are kept, and the last 8 are converted from
                        // hex to decimal and padded through NfcUtil.padding. A value above
                        // 7FFFFFFF throws in parseInt; the catch swallows it, and the raw 16 hex
                        // characters are returned.
                        cardNo = frontcardNo + NfcUtil.padding(Integer.parseInt(back8No, 16) + "", 8, 1, 1);
                    }

                } catch (Exception e) {

                }
            }
        }

        return cardNo;
    }

    /**
     * For "3300" it runs the resource command list: the first command must return 0, and the rest
     * then run in order with their statuses unchecked. For any other type no command is sent, and
     * both the cache and the return value are whatever response was left by an earlier call.
     */
    @Override
    public String getCardFile15(String appAID, String regCardType) {
        if ("3300".equals(regCardType)) {
            String[] array_adpu = JiHuoMainActivity.appContext.getResources().getStringArray(R.array.hongchegn_15_file_adpu);
            int rst = sendApdu(appAID, array_adpu[0]);
            apduResponseBytesToStr();
            if (rst == 0) {
                for (int i = 1; i < array_adpu.length; i++) {
                    rst = sendApdu(appAID, array_adpu[i]);
                    apduResponseBytesToStr();
                    LogUtil.e(TAG, "getCardFile15 response: " + response);
                }
            }
            closeSessionAndChannel();
        }
        s_mf_0015 = response.toString();
        return response;
    }

    /**
     * Same pattern as getCardFile15, using the file 05 command array and caching into s_mf_0005.
     */
    @Override
    public String getCardFile05(String appAID, String regCardType) {
        if ("3300".equals(regCardType)) {
            String[] array_adpu = JiHuoMainActivity.appContext.getResources().getStringArray(R.array.hongchegn_05_file_adpu);
            int rst = sendApdu(appAID, array_adpu[0]);
            apduResponseBytesToStr();
            if (rst == 0) {
                for (int i = 1; i < array_adpu.length; i++) {
                    rst = sendApdu(appAID, array_adpu[i]);
                    apduResponseBytesToStr();
                    LogUtil.e(TAG, "getCardMsgFile05 response: " + response);
                }
            }
            closeSessionAndChannel();
        }
        s_mf_0005 = response.toString();
        return response;
    }

    /**
     * Same pattern again, except that a -1 status from any later command sets response to null and
     * stops the loop, so both the cache and the return value become null.
     */
    @Override
    public String getCardFile16(String appAID, String regCardType) {
        if ("3300".equals(regCardType)) {
            String[] array_adpu = JiHuoMainActivity.appContext.getResources().getStringArray(R.array.hongchegn_16_file_adpu);
            int rst = sendApdu(appAID, array_adpu[0]);
            apduResponseBytesToStr();
            if (rst == 0) {
                for (int i = 1; i < array_adpu.length; i++) {
                    rst = sendApdu(appAID, array_adpu[i]);
                    apduResponseBytesToStr();
                    if (rst == -1) {
                        response = null;
                        break;
                    }
                    LogUtil.e(TAG, "getCardFile16 response: " + response);
                }
            }
            closeSessionAndChannel();
        }
        s_mf_0016 = response;
        return response;
    }

    /**
     * The ATR is read before the close, and the two commands come from a resource array. Only a
     * cardBalance of exactly -1 yields "". A balance of 0, including the 0 that
     * convertResToBalance returns on a parse failure, is formatted by BizTools.formatDouble.
     */
    @Override
    public String getCardBalance2(String appAID) {
        double cardBalance = -1;
        String cardAtr = mSimOperation.getCardAtr();
        closeSessionAndChannel();
        String[] array_adpu = JiHuoMainActivity.appContext.getResources().getStringArray(R.array.hongchegn_get_balance);
        if (!TextUtils.isEmpty(cardAtr)) {
            short res = sendApdu(appAID, array_adpu[0]);
            apduResponseBytesToStr();
            if (res == 0) {
                res = sendApdu(appAID, array_adpu[1]);
                apduResponseBytesToStr();
                if (response.endsWith("9000")) {
                    cardBalance = convertResToBalance(response);
                }
            }
        }
        closeSessionAndChannel();
        if (cardBalance == -1) {
            return "";
        }
        return BizTools.formatDouble(cardBalance);
    }

    /**
     * Sends the four commands of the resource array in order. Only the fourth status decides the
     * result: the first 8 hex characters of its reply, or null. The file 16 and file 15 variants
     * below follow the same steps with their own arrays.
     */
    @Override
    public String getCardFile05random(String appAID, String regCardType) {

        String[] array_adpu = JiHuoMainActivity.appContext.getResources().getStringArray(R.array.hongchegn_05_file_random);
        int rst = sendApdu(appAID, array_adpu[0]);
        apduResponseBytesToStr();

        rst = sendApdu(appAID, array_adpu[1]);
        apduResponseBytesToStr();

        rst = sendApdu(appAID, array_adpu[2]);
        apduResponseBytesToStr();

        rst = sendApdu(appAID, array_adpu[3]);
        apduResponseBytesToStr();
        String random;
        if (rst == 0) {
            random = response.substring(0, 8);

            LogUtil.e(TAG, "getOnlineData response: " + response);
        } else {
            random = null;
        }
        return random;
    }

    @Override
    public String getCardFile16random(String appAID, String regCardType) {

        String[] array_adpu = JiHuoMainActivity.appContext.getResources().getStringArray(R.array.hongchegn_16_file_random);
        int rst = sendApdu(appAID, array_adpu[0]);
        apduResponseBytesToStr();

        rst = sendApdu(appAID, array_adpu[1]);
        apduResponseBytesToStr();

        rst = sendApdu(appAID, array_adpu[2]);
        apduResponseBytesToStr();

        rst = sendApdu(appAID, array_adpu[3]);
        apduResponseBytesToStr();
        String random;
        if (rst == 0) {
            random = response.substring(0, 8);

            LogUtil.e(TAG, "getOnlineData response: " + response);
        } else {
            random = null;
        }
        return random;
    }

    @Override
    public String getCardFile15random(String appAID, String regCardType) {

        String[] array_adpu = JiHuoMainActivity.appContext.getResources().getStringArray(R.array.hongchegn_15_file_random);
        int rst = sendApdu(appAID, array_adpu[0]);
        apduResponseBytesToStr();

        rst = sendApdu(appAID, array_adpu[1]);
        apduResponseBytesToStr();

        rst = sendApdu(appAID, array_adpu[2]);
        apduResponseBytesToStr();

        rst = sendApdu(appAID, array_adpu[3]);
        apduResponseBytesToStr();
        String random;
        if (rst == 0) {
            random = response.substring(0, 8);

            LogUtil.e(TAG, "getOnlineData response: " + response);
        } else {
            random = null;
        }
        return random;
    }

    /**
     * @param appAID
     * @param regCardType
     */
    public CardInfoBean getCardInfoBean(String appAID, String regCardType) {
        // File 15 must be read before getPartfromFile, because that method parses the cached
        // s_mf_0015. File 05 is only stored raw. Both raw strings keep their status words.
        CardInfoBean cardInfo = null;

        String file15 = getCardFile15(appAID, regCardType);
        String file05 = getCardFile05(appAID, regCardType);

        cardInfo = new CardInfoBean();

        cardInfo.setData0005(file05);
        cardInfo.setData0015(file15);

        getPartfromFile(cardInfo, JiHuoMainActivity.appContext.getResources().getStringArray(R.array.hongcheng_file_struct),
                JiHuoMainActivity.appContext.getResources().getStringArray(R.array.hongcheng_file_area),
                JiHuoMainActivity.appContext.getResources().getStringArray(R.array.hongcheng_file_bean));

        return cardInfo;
    }

    /**
     * struct and area are parallel arrays. For each struct name that is also listed in beans, area
     * holds four decimal digits: a 1-based start byte and an end byte. For example, "0508" becomes
     * characters 8..16, which are bytes 5-8. Names without a case in the switch are matched but
     * ignored.
     */
    private void getPartfromFile(CardInfoBean cardInfo, String[] struct, String[] area, String[] beans) {

        String strFf15 = s_mf_0015.replace(" ", "");
        // Removes the four-character 9000 status, so the byte offsets in area count from the first
        // data byte.
        strFf15 = strFf15.substring(0, strFf15.length() - 4);//去除尾部9000
        for (int i = 0; i < struct.length; i++) {
            for (int j = 0; j < beans.length; j++) {
                if (struct[i].equals(beans[j])) {
                    int index1 = Integer.valueOf(area[i].substring(0, 2)) * 2;
                    int index2 = Integer.valueOf(area[i].substring(2, 4)) * 2;
                    String partStr = strFf15.substring(index1 - 2, index2);

                    switch (beans[j]) {
                        case "城市代码":
                            cardInfo.setCard_city_code(partStr);
                            break;
                        case "卡主类型":
                            cardInfo.setCard_main_type(partStr);
                            break;
                        case "卡子类型":
                            cardInfo.setCard_sub_type(partStr);
                            break;
                        case "应用启动日期":
                            cardInfo.setCard_start_date(partStr);
                            break;
                        case "应用有效日期":
                            cardInfo.setCard_effective_date(partStr);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Sends through SimCardOperation's string overload and returns its reply as hex, with the
     * status word at the end, as queryTransactionRecordStr expects. This overload does not touch
     * responseBuffer or response.
     */
    public String sendApdu(byte[] aid, byte[] apdu) {

        String data = mSimOperation.sendApdu(CommonMethods.bytesToHex(aid), CommonMethods.bytesToHex(apdu));
        LogUtil.e(TAG, "send apdu res: " + data);
        return data;
    }
}
