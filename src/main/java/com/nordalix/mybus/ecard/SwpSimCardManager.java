/*
 * Drives a smart-card applet through one shared SimCardOperation by sending hex APDU command
 * strings and reading their responses: it reads the balance, the 05, 15 and 16 files, load records
 * and challenge values, and writes activation data back. Most methods follow the same pattern:
 * sendApdu fills the inherited recvData and recvLen buffers, then apduResponseBytesToStr turns
 * them into the shared responseHex. So each response must be converted before the next send, and
 * whatever reads responseHex sees only the last converted exchange. Many methods close the channel
 * and session when done. For app type "3300", command sequences come from resource string arrays.
 */
package com.nordalix.mybus.ecard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.pelriro.sjwht.beans.CardInfoBean;
import com.pelriro.sjwht.beans.QuancunBean;
import com.pelriro.sjwht.beans.request.ActiveGetMacRequest_;
import com.pelriro.sjwht.consts.AppConst;
import com.pelriro.sjwht.sim.ICardInfo;
import com.pelriro.sjwht.sim.SimCardOperation;
import com.pelriro.sjwht.sim.SuperCardManager;
import com.pelriro.sjwht.utils.BizTools;
import com.pelriro.sjwht.utils.CommonMethods;
import com.pelriro.sjwht.utils.LogUtil;
import com.pelriro.sjwht.utils.NfcUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SwpSimCardManager extends SuperCardManager implements
        ICardInfo {

    private static final String TAG = "SwpSimCardManager";
    /**
     * Applet identifier used only by getSeId for its serial-number and platform-data queries.
     */
    private static final String ISD_AID = "D1560001010001600000000100000000";
    /**
     * Applet identifier used by the methods that take no appAid argument.
     */
    public static final String APP_AID = "315041592E5359532E4444463031";

    private SimCardOperation mSimOperation;

    /**
     * Single shared instance, created on the first getSwpSimCardManager call.
     */
    private static SwpSimCardManager swpSimCardManager;

    /**
     * Filled by getSeId from the platform data; getSeId also copies it into
     * AppConst.PHYSICALS_CARD_NUM.
     */
    private String physicsCardNum = "";

    /**
     * Raw 05 file read saved by getCardRandom05, including its status word, and returned by
     * getsMF0005.
     */
    private String sMF0005 = null;
    /**
     * Caches of the last responseHex left by getCardFile05, getCardFile15 and getCardFile16;
     * getPartfromFile parses s_mf_0015.
     */
    private String s_mf_0005 = null;
    private String s_mf_0015 = null;
    private String s_mf_0016 = null;

    /**
     * Both mSimOperation and the inherited cardOperation point at the same object, so base-class
     * calls and this class share one connection.
     */
    private SwpSimCardManager(Context context) {
        super();
        mSimOperation = SimCardOperation.getSimOperation(context);
        cardOperation = mSimOperation;
    }

    /**
     * Not synchronized; only the context of the first call builds the operation, and later
     * contexts are ignored.
     */
    public static SwpSimCardManager getSwpSimCardManager(Context context) {
        if (swpSimCardManager == null) {
            swpSimCardManager = new SwpSimCardManager(context);
        }
        return swpSimCardManager;
    }

    @Override
    public short sendApdu(String appAid, String apduStr) {
        byte[] aidBytes = CommonMethods.str2bytes(appAid);
        sendData = CommonMethods.stringToBytes(apduStr); //apdu请求
        sendLen = (short) sendData.length;

        short responseLen = cardOperation.sendApdu(aidBytes, sendData, sendLen, recvData, recvLen);

        byte[] resBytes = new byte[recvLen[0]];
        System.arraycopy(recvData, 0, resBytes, 0, recvLen[0]);
        LogUtil.e(TAG, "send apdu res: " + CommonMethods.bytesToHexString(resBytes) + " resLen：" + recvLen[0]);
        return responseLen;
    }

    /**
     * 将返回apdu指令的结果转换成余额，单位元，显示给用户
     * @param hexStr 要转换的字符
     */
    @Override
    public double convertResToBalance(String hexStr) {
        double balance;
        double finalBalance = 0.0;
        try {
            // Drops the trailing four hex characters (the status word) and parses the rest as a
            // hex amount in cents. Example: "000003E89000" gives "000003E8", which is 1000, so
            // 10.0 is returned.
            String balancestr = hexStr.substring(0, hexStr.length() - 4);
            LogUtil.e(TAG, "16进制余额值为：  " + balancestr);
            // A value above Integer.MAX_VALUE, such as eight hex digits starting with 8 or more,
            // throws NumberFormatException here and the method returns 0.0.
            balance = Integer.parseInt(balancestr, 16);
            LogUtil.e(TAG, "10进制未处理的余额值为：  " + balance);
            finalBalance = balance / 100.0;
            LogUtil.e(TAG, "10进制处理后的余额值为：  " + finalBalance);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "转换余额异常 ");
        }
        return finalBalance;
    }

    /**
     * 初始化硬件设备
     */
    public void initCard() {
        cardOperation.openConnection();
    }

    public void closeCard() {
        mSimOperation.closeChannelAndSession();
    }

    /**
     * 获取卡闪ATR
     */
    public String getCardCsn() {

        // Any open channel and session are closed before the ATR is read.
        closeSessionAndChannel();

        String cpuCardNo;
        cpuCardNo = mSimOperation.getCardAtr();

        if (!TextUtils.isEmpty(cpuCardNo)) {
            // Keeps only the last 16 hex characters of the ATR. For a 30-character ATR that is
            // characters 14 to 29. A non-empty ATR shorter than 16 characters would throw here.
            cpuCardNo = cpuCardNo.subSequence(cpuCardNo.length() - 16, cpuCardNo.length()).toString();
        }
        return cpuCardNo;
    }

    /**
     * 获取卡闪ATR
     */
    public String getCardAtr() {

        // Closes any open session first; the value returned is the ATR string exactly as read.
        closeSessionAndChannel();

        String atr;
        atr = mSimOperation.getCardAtr();

        if (!TextUtils.isEmpty(atr)) {
            atr.subSequence(atr.length() - 16, atr.length());
        }
        return atr;
    }

    @Override
    public void apduResponseBytesToStr() {

        // Copies only the first recvLen[0] bytes of the shared receive buffer, so responseHex
        // reflects the most recent sendApdu that used these buffers.
        byte[] tempRecvData = new byte[recvLen[0]];
        System.arraycopy(recvData, 0, tempRecvData, 0, recvLen[0]);
        responseHex = CommonMethods.bytesToHex(tempRecvData);
    }

    public String getSeId() {
        String mSeID = "";

        // The session is closed and the ATR read before the ISD queries are sent.
        closeSessionAndChannel();

        // 获取ATR
        mSimOperation.getCardAtr();

        // 获取卡序列号
        short deviceAPDU = sendApdu(ISD_AID, "80CA004400");
        apduResponseBytesToStr();

        // Continues only when the result code is 0 and the status is 9000; otherwise it returns
        // the empty string.
        if ((deviceAPDU == 0) && this.responseHex.endsWith("9000")) {
            // 取序列号
            this.responseHex = this.responseHex.substring(10, 30);
            mSeID = this.responseHex;

            // 取对方硬件平台数据
            sendApdu(ISD_AID, "80CA004600");
            apduResponseBytesToStr();

            // A status starting with 6C carries the expected length in its second byte, so the
            // same query is sent again with that length. Example: "6C2A" leads to "80CA00462A".
            if (this.responseHex.subSequence(0, 2).equals("6C") || this.responseHex.subSequence(0, 2).equals("6c")) {
                sendApdu(ISD_AID, "80CA0046" + this.responseHex.substring(2, 4));
                apduResponseBytesToStr();
            }

            // 从平台数据中取物理卡卡号
            if (this.responseHex.endsWith("9000") && this.responseHex.length() >= 14) {
                physicsCardNum = this.responseHex.substring(6, 14);
                AppConst.PHYSICALS_CARD_NUM = physicsCardNum;
                Log.i(TAG, "physicsCardNum:" + physicsCardNum);
            }

            // Closes the session and reads the ATR again before returning.
            closeSessionAndChannel();

            // 获取ATR
            mSimOperation.getCardAtr();

            return mSeID;
        }

        return mSeID;
    }

    public boolean cardConnected() {
        return mSimOperation.serviceConnected();
    }


    public boolean judgeAppInstalled(String appAID) {
        String cardAtr = mSimOperation.getCardAtr();
        if (!TextUtils.isEmpty(cardAtr)) {
            // Reports installed when a logical channel to appAID opens with result 0. Without an
            // ATR it reports false.
            int appLoadResult = mSimOperation.openLogicChannel(CommonMethods.str2bytes(appAID));
            return appLoadResult == 0;
        } else {
            return false;
        }
    }

    public double getCardBalance(String appAid) {

        // -1 means no balance: it is returned when there is no ATR, when the select result code is
        // nonzero, or when the balance read does not end in 9000.
        double balance = -1;

        String cardAtr = mSimOperation.getCardAtr();

        if (TextUtils.isEmpty(cardAtr)) {
            return balance;
        }

        //选择应用
        short responseLenSelectApp = sendApdu(APP_AID, "01A40000021001");
        apduResponseBytesToStr();
        LogUtil.e(TAG, "selectApp response: " + responseHex);
        // Success of the select is judged by the result code alone, not by the status word in
        // responseHex.
        if (responseLenSelectApp == 0) {
            //        获取当前余额  815C000204
            sendApdu(APP_AID, "815C000204");
            apduResponseBytesToStr();
            LogUtil.e(TAG, "getBalance response: " + responseHex);
            if (responseHex.endsWith("9000")) {
                balance = convertResToBalance(responseHex);
            }
        }
        return balance;
    }


    /**
     * 获取市民卡号
     */
    public String getCardNumber(String appAid) {

        String cardNumber = null;

        //选择ICC目录1 level2
        String selectAid5 = "00a4000002" + "0005";
        // The 0005 selection result is not checked; only the following 000A selection decides
        // whether the read happens.
        sendApdu(appAid, selectAid5);
        apduResponseBytesToStr();
        //获取应用控制块0A level2
        String selectAid10 = "00a4000002" + "000A";
        short responseLenSelectApp = sendApdu(appAid, selectAid10);
        apduResponseBytesToStr();
        LogUtil.e(TAG, "selectApp response: " + this.responseHex);
        if (responseLenSelectApp == 0) {
            if (this.responseHex.endsWith("9000")) {
                //get cardNumber  00b0000020
                sendApdu(appAid, "00b0000020");
                apduResponseBytesToStr();
                LogUtil.e(TAG, "getCardNumber response: " + this.responseHex);
                // Returns the first 10 hex characters, five bytes, of the read response. It stays
                // null when either check fails.
                cardNumber = responseHex.substring(0, 10);
            }
        }
        return cardNumber;
    }


    @Override
    public void closeSessionAndChannel() {
        mSimOperation.closeChannelAndSession();
    }

    /**
     * 获取公交卡15文件数据
     *
     * @return String
     */
    public String getTicketCardNum() {

        // 选择应用
        String cmdStr = "00a40000021001";
        // Runs select, PIN verify, select of file 0015 and the read in that order, since the read
        // acts on the file selected before it. No result is checked, and the return value is the
        // last response including its status word.
        sendApdu(APP_AID, cmdStr);
        this.apduResponseBytesToStr();

        // 校验PIN cmd:0020000003123456
        String pinStr = "0020000003123456";
        sendApdu(APP_AID, pinStr);
        this.apduResponseBytesToStr();

        // 选择ICC参数文件 cmd:00a40000020015
        String iccStr = "00a40000020015";
        sendApdu(APP_AID, iccStr);
        this.apduResponseBytesToStr();

        // 读取15文件 cmd:00b000001F
        String cityCode = "00b000001F";
        sendApdu(APP_AID, cityCode);
        this.apduResponseBytesToStr();
        LogUtil.e(TAG, "getTicketCardType response: " + this.responseHex);
        return this.responseHex;
    }

    public String getCardValiDate() {

        String cardValiDate;

        // 选择应用
        String cmdStr = "00a40000021001";
        sendApdu(APP_AID, cmdStr);
        this.apduResponseBytesToStr();

        // 校验PIN cmd:0020000003123456
        String pinStr = "0020000003123456";
        sendApdu(APP_AID, pinStr);
        this.apduResponseBytesToStr();

        // 选择ICC参数文件 cmd:00a40000020015
        String iccStr = "00a40000020015";
        sendApdu(APP_AID, iccStr);
        this.apduResponseBytesToStr();

        // 读取15文件 cmd:00b000001F
        String cityCode = "00b000001F";
        sendApdu(APP_AID, cityCode);
        this.apduResponseBytesToStr();
        LogUtil.e(TAG, "getTicketCardType response: " + responseHex);
        // Hex characters 48 to 55 are bytes 24 to 27 of the 15 file read.
        cardValiDate = responseHex.substring(48, 56);
        return cardValiDate;
    }

    public String getOnlineData() {

        String cmdStr = "00a40000021001";
        // Only the select is sent, so the return value is that select's response; each conversion
        // rebuilds responseHex from the same buffers.
        sendApdu(APP_AID, cmdStr);
        this.apduResponseBytesToStr();
        this.apduResponseBytesToStr();
        this.apduResponseBytesToStr();
        this.apduResponseBytesToStr();
        LogUtil.e(TAG, "getTicketCardType response: " + responseHex);
        return responseHex;
    }

    /**
     * 查询圈存交易记录数据
     */
    public String queryTransactionRecordStr(String appAID) {

        //选择应用
        SwpSimCardManager.this.sendApdu(APP_AID, "00a40000021001");
        SwpSimCardManager.this.apduResponseBytesToStr();
        // 校验PIN
        String selectAid5 = "0020000003123456";
        SwpSimCardManager.this.sendApdu(CommonMethods.stringToBytes(appAID), CommonMethods.stringToBytes(selectAid5));
        String records = "";
        int j = 1;
        // Reads records 1 to 10. The record number byte is "0"+j for 1 to 9 and "0A" for 10; for
        // example, j=3 gives "00B203C417".
        for (; j <= 10; j++) {
            String cmd;
            if (j != 10) {
                cmd = "00B20" + j + "C417";
            } else {
                cmd = "00B20AC417";
            }

            String response;
            try {
                // The byte-array overload returns the response string directly and does not touch
                // responseHex. A null response leads to an exception that is caught below and
                // gives "01".
                response = SwpSimCardManager.this.sendApdu(CommonMethods.stringToBytes(appAID), CommonMethods.stringToBytes(cmd));

                // On a 6C status the record is read again with the length from the second byte,
                // for example "6C20" turning "00B203C417" into "00B203C420".
                if (response.subSequence(0, 2).equals("6C")) {
                    if (j != 10) {
                        cmd = "00B20" + j + "C4" + response.substring(2, 4);
                    } else {
                        cmd = "00B20AC4" + response.substring(2, 4);
                    }

                    response = SwpSimCardManager.this.sendApdu(CommonMethods.stringToBytes(appAID), CommonMethods.stringToBytes(cmd));
                }

                String responseState = response.substring(response.length() - 4, response.length());
                // Any status other than 9000, unless the whole response is exactly 6A83, aborts
                // with "01".
                if (!responseState.equals("9000") && !response.equals("6A83")) {
                    return "01";
                }
                if (response.equals("6A83")) {
                    // 6A83 ends the loop; j is decremented so it counts only the records actually
                    // read.
                    j--;
                    records = records + " ";
                    break;
                }
                records = records + response + " ";
            } catch (Exception e) {
                e.printStackTrace();
                return "01";
            }
        }
        // Prefixes a four-character count: three records give "0003" followed by the
        // space-separated records. After all ten, j is 11 and the prefix is "000A".
        if (j < 10) {
            records = "000" + j + records;
        } else {
            records = "000A" + records;
        }
        return records;
    }

    /**
     * 查询圈存交易记录对象数组
     */
    public List<QuancunBean> queryTransactionRecordList(String appAID) {

        List<QuancunBean> quancunBeanList = new ArrayList<QuancunBean>();
        quancunBeanList.clear();

        String result = queryTransactionRecordStr(appAID);

        // "00" marks a successful record string, because the error result is "01".
        if (result.substring(0, 2).equals("00")) {

            // Skips the four-character count prefix before splitting.
            String mResult = result.substring(4, result.length());

            // String.split drops trailing empty strings, so the extra spaces added on 6A83 produce
            // no empty records; a lone " " yields no entries.
            String[] splitResult = mResult.split(" ");

            for (int i = 0; i < splitResult.length; i++) {
                QuancunBean quancunBean = new QuancunBean();
                String record = splitResult[i];

                // The trade data is the record without its trailing four-character status word.
                quancunBean.setTradeData(record.substring(0, record.length() - 4));

                // Hex characters 32 to 45 hold a yyyyMMddHHmmss time, characters 10 to 17 the
                // amount and 18 to 19 the trade type. A record shorter than 46 characters throws
                // here, outside the try.
                String dateStr = record.substring(32, 46);
                String moneyStr = splitResult[i].substring(10, 18);
                String tradeType = splitResult[i].substring(18, 20);
                // If parsing fails, time, amount and type stay unset, but the bean is still added
                // with its trade data.
                try {
                    Date date = new SimpleDateFormat("yyyyMMddHHmmss").parse(dateStr);
                    String str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                    quancunBean.setTime(str);
                    quancunBean.setQcMoneyStr(CommonMethods.moneyHexToDouble(moneyStr));
                    quancunBean.setTradeType(tradeType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                quancunBeanList.add(quancunBean);
            }
        }
        return quancunBeanList;
    }


    /**
     * 获得圈存交易记录内容,以,分隔:业务需要的格式
     */
    public String getRecordDataForSendRequest(String appAID) {
        List<QuancunBean> quancunBeanList = queryTransactionRecordList(appAID);
        // An empty list gives an empty string.
        if (quancunBeanList.isEmpty()) {
            return "";
        }
        // Joins trade data with commas, for example "A,B,C" for three records.
        String tradeData = quancunBeanList.get(0).getTradeData();
        for (int i = 1; i < quancunBeanList.size(); i++) {
            tradeData = tradeData + "," + quancunBeanList.get(i).getTradeData();
        }
        return tradeData;
    }

    /**
     * 保存卡片信息（05文件）
     */
    public String getCardMsgFile05(String appAid) {
        String cmdStr = "00a40000020005";
        short responseLenSelectApp = sendApdu(appAid, cmdStr);
        apduResponseBytesToStr();

        // The read runs only when the select result code is 0. Otherwise responseHex keeps the
        // select response.
        if (responseLenSelectApp == 0) {
            //        执行读记录命令
            cmdStr = "00b000001B";
            sendApdu(appAid, cmdStr);
            apduResponseBytesToStr();
            LogUtil.e(TAG, "getCardMsgFile05 response: " + responseHex);
        }

        // The session is closed whether or not the read ran.
        closeSessionAndChannel();
        return responseHex;
    }

    /**
     * 保存卡片信息（15文件）
     */
    public String getCardMsgFile15(String appAid) {
        //        选择应用
        String cmdStr = "00a40000021001";
        short responseLenSelectApp = sendApdu(appAid, cmdStr);
        apduResponseBytesToStr();

        // PIN verify, file select and read run only after a successful select, and their own
        // results are not checked.
        if (responseLenSelectApp == 0) {
            //        校验pin
            cmdStr = "0020000003123456";
            sendApdu(appAid, cmdStr);
            apduResponseBytesToStr();
            //        选择15文件
            cmdStr = "00a40000020015";
            sendApdu(appAid, cmdStr);
            apduResponseBytesToStr();
            //        读15文件
            cmdStr = "00b000001F";
            sendApdu(appAid, cmdStr);
            apduResponseBytesToStr();
            LogUtil.e(TAG, "getCardMsgFile15 response: " + responseHex);
        }

        // When the select fails, responseHex is empty.
        closeSessionAndChannel();
        return responseHex;
    }

    /**
     * 获取发卡机构代码
     */
    public String getIssuerCode(String appAid) {
        // Each of these getters performs a full getCardMsgFile15 exchange and slices the hex, two
        // characters per byte, so (0, 4) is bytes 0 and 1. Calling several of them repeats the
        // card exchange each time.
        return getCardMsgFile15(appAid).substring(0, 4);
    }

    /**
     * 获取卡启用与否标识
     */
    public String getCardEnableFlag(String appAid) {
        // Byte 8 of the 15 file; activeCardFile15 writes "01" here and cardIsActive tests it.
        return getCardMsgFile15(appAid).substring(16, 18);
    }

    /**
     * 获取卡应用版本
     */
    public String getCardAppVersion(String appAid) {
        // Byte 9 of the 15 file.
        return getCardMsgFile15(appAid).substring(18, 20);
    }

    /**
     * 获取城市码
     */
    public String getCityCode(String appAid) {
        // Bytes 2 and 3 of the 15 file.
        return getCardMsgFile15(appAid).substring(4, 8);
    }

    /**
     * 获取ICCID
     */
    public String getCardIccid(String appAid) {
        // Bytes 12 to 19, sixteen hex characters.
        return getCardMsgFile15(appAid).substring(24, 40);
    }

    /**
     * 获取卡类型
     */
    public String getTicketCardType(String appAid) {
        // Bytes 14 and 15 of the 05 file response.
        String str05File = getCardMsgFile05(appAid);
        if (str05File != null)
            return str05File.substring(28, 32);
        else
            return null;
    }


    /**
     * 获取卡应用启用日期
     */
    public String getCardAppEnableDate(String appAid) {
        // Bytes 20 to 23 of the 15 file.
        String str15File = getCardMsgFile15(appAid);
        if (str15File != null)
            return str15File.substring(40, 48);
        else
            return null;
    }

    /**
     * 获取卡应用有效日期
     */
    public String getCardAppValiDate(String appAid) {
        // Bytes 24 to 27 of the 15 file, the same slice getCardValiDate() takes.
        String str15File = getCardMsgFile15(appAid);
        if (str15File != null)
            return str15File.substring(48, 56);
        else
            return null;
    }

    /**
     * 获取售卡日期
     */
    public String getCardSellDate(String appAid) {
        // Bytes 20 to 23 of the 05 file.
        String str05File = getCardMsgFile05(appAid);
        if (str05File != null)
            return str05File.substring(40, 48);
        else
            return null;
    }

    /**
     * 获取卡有效日期
     */
    public String getCardValiDate(String appAid) {
        // Bytes 16 to 19 of the 05 file.
        String str05File = getCardMsgFile05(appAid);
        if (str05File != null)
            return str05File.substring(32, 40);
        else
            return null;
    }

    /**
     * 查询当前圈存上次交易记录的数据明细
     */
    public String getOnlineData(String appAid) {

        // 选择应用
        String cmdStr = "00a40000021001";
        short recvLenSelectApp = sendApdu(appAid, cmdStr);
        // Each step runs only when the previous result code is 0: select, PIN verify, select of
        // file 0018, then read of record 1.
        if (recvLenSelectApp == 0) {
            // 校验PIN
            cmdStr = "0020000003123456";

            short recvLenVPP = sendApdu(appAid, cmdStr);
            if (recvLenVPP == 0) {
                // 获取指定电子钱包/存折文件标识的电子钱包/存折文件控制信息
                cmdStr = "00a40000020018";
                short recvLenFileControl = sendApdu(appAid, cmdStr);
                if (recvLenFileControl == 0) {
                    // 执行读最后一次圈存数据明细命令
                    cmdStr = "00b201c417";
                    sendApdu(appAid, cmdStr);
                    apduResponseBytesToStr();
                    LogUtil.e(TAG, "getOnlineData response: " + responseHex);
                }
            }
        }
        // The intermediate sends are never converted, so if any step fails the returned
        // responseHex is whatever an earlier converted exchange left.
        return responseHex;
    }

    /**
     * 获取物理卡卡号
     *
     * @return String
     */
    public String getPhysicsCardNum() {
        // Only getSeId updates this global.
        return AppConst.PHYSICALS_CARD_NUM;
    }

    /**
     * 判断卡是否已经激活
     * true :卡已经激活;
     * false:卡未激活
     */
    public boolean cardIsActive(String appAid) {
        //        读15文件
        String recivedStr = getCardFile15(appAid, "3300");
        // Active means the read ended in 9000 and byte 8 (hex characters 16 and 17) equals "01".
        if (recivedStr != null && recivedStr.endsWith("9000") && "01".equals(recivedStr.substring(16, 18))) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * 激活卡片文件
     */
    public String activieCardFile(ActiveGetMacRequest_ hexStr, String appAid, String randomData) {
        // The caller's random data is appended directly after the request's command string; the
        // session is closed afterwards.
        sendApdu(appAid, hexStr.getCommand() + randomData);
        apduResponseBytesToStr();
        LogUtil.e(TAG, "activeCardFile15 response->: " + responseHex);
        closeSessionAndChannel();
        return responseHex;
    }

    /**
     * 保存卡片信息（05文件）
     *
     * @param readData 读取的卡信息数据
     * @param replsCmd MAC
     */
    public String activeCardFile05(String appAid, String readData, String replsCmd, String cardSeId5, String iccid15_8Byte) {
        //        1、修改启用标识，写入SEID和ICCID
        readData = readData.substring(0, 24) + "01" + readData.substring(26, 32) + cardSeId5 + iccid15_8Byte + readData.substring(48, 54);


        //        2、执行激活命令
        String active_apdu = "04d685001f";
        // Before this, readData was rebuilt: characters 0 to 23 kept, "01" at 24 and 25, 26 to 31
        // kept, then cardSeId5 and iccid15_8Byte in place of 32 to 47, then only 48 to 53.
        // replsCmd, the MAC, follows the data.
        active_apdu += readData;
        sendApdu(appAid, active_apdu + replsCmd);
        apduResponseBytesToStr();
        LogUtil.e(TAG, "activeCardFile05 response->: " + responseHex);
        closeSessionAndChannel();
        return responseHex;
    }

    /**
     * 保存卡片信息（15文件）
     *
     * @param readData 读取的卡信息数据
     * @param replsCmd MAC
     */
    public String activeCardFile15(String appAid, String readData, String replsCmd, String cardSeId5, String iccid15_8Byte) {

        //        1、修改启用标识，写入ICCID和SEID
        readData = readData.substring(0, 16) + "01" + readData.substring(18, 40) + iccid15_8Byte + cardSeId5 + readData.substring(56, 62);
        //        2、执行激活命令
        String active_apdu = "04d6950023";
        // Here "01" goes at hex characters 16 and 17, the byte cardIsActive tests. The ICCID comes
        // before the SEID in characters 40 to 55, the reverse of the 05 file order, and the
        // session is not closed afterwards.
        sendApdu(appAid, active_apdu + readData + replsCmd);
        apduResponseBytesToStr();
        LogUtil.e(TAG, "activeCardFile15 response->: " + responseHex);

        return responseHex;
    }

    /**
     * 获取测试标识
     *
     * @return String
     */
    public String getCardTestType(String appAid) {
        // A single hex character, index 49, the low nibble of byte 24 of the 05 file.
        String str05File = getCardMsgFile05(appAid);
        if (str05File != null)
            return str05File.substring(49, 50);
        else
            return null;
    }

    /**
     * 获取押金值
     *
     * @return String
     */
    public String getCashPledgeMoney(String appAid) {
        // Byte 13 of the 05 file.
        String str05File = getCardMsgFile05(appAid);
        if (str05File != null)
            return str05File.substring(26, 28);
        else
            return null;
    }

    /**
     * 读原始发行规格参数文件05 字节0~1发行城市代码（BCD码）
     */
    public String getReleaseCode(String appAid) {
        String str05File = getCardMsgFile05(appAid);
        if (str05File != null)
            return str05File.substring(0, 4);
        else
            return null;
    }

    /**
     * 读原始发行规格参数文件05 字节2~11物理卡号（BCD码）
     */
    public String getReleaseNum(String appAid) {
        String str05File = getCardMsgFile05(appAid);
        if (str05File != null)
            return str05File.substring(4, 24);
        else
            return null;
    }

    /**
     * 获取05文件下随机数
     */
    public String getCardRandom05(String appAid) {
        // 选择发行规格参数文件
        String selectAPDU05 = "00a40000020005";
        // Select file 0005 and read it before requesting the challenge, so the saved raw data and
        // the challenge come from the same selection.
        sendApdu(appAid, selectAPDU05);
        apduResponseBytesToStr();
        // 读原始文件
        String get05Random = "00b000001B";
        sendApdu(appAid, get05Random);
        apduResponseBytesToStr();

        sMF0005 = this.responseHex;

        // 获得原始文件随机数
        String getRandom = "0084000004";
        short recvLenGetRandom = sendApdu(appAid, getRandom);
        apduResponseBytesToStr();

        String cityCode;
        if (recvLenGetRandom == 0) {
            // Returns the first 8 hex characters, four bytes, of the challenge response; null when
            // its result code is nonzero.
            cityCode = responseHex.substring(0, 8);
            LogUtil.e(TAG, "getOnlineData response: " + responseHex);
        } else {
            cityCode = null;
        }
        return cityCode;
    }

    public String getsMF0005() {
        return sMF0005;
    }

    /**
     * 获取15文件下随机数
     */
    public String getCardRandom15(String appAid) {
        // 选择应用
        String selectMF = "00a40000021001";
        // Selects the application and then file 0015 with unchecked results before the challenge
        // request.
        sendApdu(appAid, selectMF);
        apduResponseBytesToStr();
        // 选择15文件
        String selectAPDU15 = "00a40000020015";
        sendApdu(appAid, selectAPDU15);
        apduResponseBytesToStr();

        // 获得15文件随机数 GET_CHALLENGE
        String getRandom = "0084000004";
        short recvLenGetRandom = sendApdu(appAid, getRandom);
        apduResponseBytesToStr();

        String cityCode;
        if (recvLenGetRandom == 0) {
            cityCode = responseHex.substring(0, 8);
            LogUtil.e(TAG, "getOnlineData response: " + responseHex);
        } else {
            cityCode = null;
        }
        return cityCode;
    }

    /**
     * 联机交易失败的，调用一次脱机交易，返回脱机交易计数器
     */
    public String getOfflineCounter(String appAid, String human_ticket_payment_counter, String over_pay_cnt, String total_pay) {
        String strReturn;
        sendApdu(appAid, "00a40000021001");
        apduResponseBytesToStr();
        // 校验PIN
        String getPIN = "0020000003123456";
        sendApdu(appAid, getPIN);
        apduResponseBytesToStr();

        // 获得脱机交易计数器
        String offLineApdu = "80500102" + "0b";
        // The three caller strings are appended unchanged after the fixed header, so their
        // combined length must fit what the header announces.
        sendApdu(appAid, offLineApdu + human_ticket_payment_counter + over_pay_cnt + total_pay);
        apduResponseBytesToStr();

        if (responseHex != null) {
            // Hex characters 8 to 11 are bytes 4 and 5 of the response; a shorter response throws.
            strReturn = responseHex.substring(8, 12);
        } else {
            strReturn = null;
        }
        return strReturn;
    }

    @Override
    public String getPrintCardNo(String appAID, String appType) {
        String card = "";
        // Only app type "3300" is handled; any other type returns "".
        if ("3300".equals(appType)) {
            getCardFile05(appAID, appType);
            if (responseHex.endsWith("9000")) {
                try {
                    // Takes hex characters 16 to 31 of the 05 file. If this fails, card stays "".
                    card = responseHex.substring(16, 32);
                } catch (Exception e) {
                }
                try {
                    if (!TextUtils.isEmpty(card)) {
                        // The first 8 characters are kept and the last 8 are turned from hex into
                        // a decimal string passed to NfcUtil.padding. Example: "12345678000003E8"
                        // becomes "12345678" plus the padded "1000". On failure, card keeps the 16
                        // hex characters.
                        card = card.substring(0, 8) + NfcUtil.padding(Integer.parseInt(card.substring(8, 16), 16) + "", 8, 1, 1);
                    }
                } catch (Exception e) {
                }
            }
        }
        return card;
    }

    @Override
    public String getCardFile15(String appAID, String appType) {
        if ("3300".equals(appType)) {
            // Element 0 is the select; the remaining commands run in order only if its result code
            // is 0. The session is always closed afterwards.
            String[] read15fileadpu = MyApplication.getInstance().getResources().getStringArray(R.array.hongchegn_15_file_adpu);
            short responseLenSelectApp = sendApdu(appAID, read15fileadpu[0]);
            apduResponseBytesToStr();
            if (responseLenSelectApp == 0) {
                //读15文件
                for (int i = 1; i < read15fileadpu.length; i++) {
                    sendApdu(appAID, read15fileadpu[i]);
                    apduResponseBytesToStr();
                    LogUtil.e(TAG, "getCardFile15 response: " + responseHex);
                }
            }
            closeSessionAndChannel();
        }
        // For other app types nothing is sent, and the cached value is whatever responseHex
        // already held.
        s_mf_0015 = responseHex.toString();
        return responseHex;
    }

    @Override
    public String getCardFile05(String appAID, String appType) {
        if ("3300".equals(appType)) {
            String[] read05fileadpu = MyApplication.getInstance().getResources().getStringArray(R.array.hongchegn_05_file_adpu);

            short responseLenSelectApp = sendApdu(appAID, read05fileadpu[0]);
            apduResponseBytesToStr();
            if (responseLenSelectApp == 0) {
                //读05文件
                for (int i = 1; i < read05fileadpu.length; i++) {
                    sendApdu(appAID, read05fileadpu[i]);
                    apduResponseBytesToStr();
                    LogUtil.e(TAG, "getCardMsgFile05 response: " + responseHex);
                }
            }
            closeSessionAndChannel();
        }
        s_mf_0005 = responseHex.toString();
        return responseHex;
    }

    @Override
    public String getCardFile16(String appAID, String appType) {
        if ("3300".equals(appType)) {
            String[] read16fileadpu = MyApplication.getInstance().getResources().getStringArray(R.array.hongchegn_16_file_adpu);

            short responseLenSelectApp = sendApdu(appAID, read16fileadpu[0]);
            apduResponseBytesToStr();
            if (responseLenSelectApp == 0) {
                //读16文件
                for (int i = 1; i < read16fileadpu.length; i++) {
                    responseLenSelectApp = sendApdu(appAID, read16fileadpu[i]);
                    apduResponseBytesToStr();
                    // A -1 result stops the loop and nulls responseHex, so the method returns
                    // null.
                    if (responseLenSelectApp == -1) {
                        responseHex = null;
                        break;
                    }
                    LogUtil.e(TAG, "getCardFile16 response: " + responseHex);
                }
            }
            closeSessionAndChannel();
        }
        // Null-checked because the loop above can set responseHex to null.
        s_mf_0016 = responseHex == null ? null : responseHex.toString();
        return responseHex;
    }

    @Override
    public String getCardBalance2(String appAID) {
        double balance = -1;
        String cardAtr = mSimOperation.getCardAtr();
        // The ATR is read first, then the session is closed before the configured commands run.
        closeSessionAndChannel();
        String[] balanceadpu = MyApplication.getInstance().getResources().getStringArray(R.array.hongchegn_get_balance);

        if (!TextUtils.isEmpty(cardAtr)) {
            //1.执行VPP初始化命令
            short responseLenVppinit = sendApdu(appAID, balanceadpu[0]);
            apduResponseBytesToStr();

            if (responseLenVppinit == 0) {
                //        获取当前余额 执行读余额命令
                sendApdu(appAID, balanceadpu[1]);
                apduResponseBytesToStr();
                if (responseHex.endsWith("9000")) {
                    balance = convertResToBalance(responseHex);
                }
            }
        }
        closeSessionAndChannel();
        // -1 becomes the empty string. A parse failure in convertResToBalance gives 0.0, which is
        // formatted like a real balance.
        if (balance == -1) {
            return "";
        } else {
            return BizTools.formatDouble(balance);
        }
    }

    @Override
    public String getCardFile05random(String appAID, String appType) {
        String[] read05random = MyApplication.getInstance().getResources().getStringArray(R.array.hongchegn_05_file_random);

        // 依次执行配置的指令，最后一条取随机数
        sendApdu(appAID, read05random[0]);
        apduResponseBytesToStr();
        sendApdu(appAID, read05random[1]);
        apduResponseBytesToStr();
        sendApdu(appAID, read05random[2]);
        apduResponseBytesToStr();
        short recvLenGetRandom = sendApdu(appAID, read05random[3]);
        apduResponseBytesToStr();

        String cityCode;
        if (recvLenGetRandom == 0) {
            cityCode = responseHex.substring(0, 8);
            LogUtil.e(TAG, "getOnlineData response: " + responseHex);
        } else {
            cityCode = null;
        }
        return cityCode;
    }

    @Override
    public String getCardFile16random(String appAID, String appType) {
        String[] read16random = MyApplication.getInstance().getResources().getStringArray(R.array.hongchegn_16_file_random);

        // 依次执行配置的指令，最后一条取随机数
        sendApdu(appAID, read16random[0]);
        apduResponseBytesToStr();
        sendApdu(appAID, read16random[1]);
        apduResponseBytesToStr();
        sendApdu(appAID, read16random[2]);
        apduResponseBytesToStr();
        short recvLenGetRandom = sendApdu(appAID, read16random[3]);
        apduResponseBytesToStr();

        String cityCode;
        if (recvLenGetRandom == 0) {
            cityCode = responseHex.substring(0, 8);
            LogUtil.e(TAG, "getOnlineData response: " + responseHex);
        } else {
            cityCode = null;
        }
        return cityCode;
    }

    @Override
    public String getCardFile15random(String appAID, String appType) {
        String[] read15random = MyApplication.getInstance().getResources().getStringArray(R.array.hongchegn_15_file_random);

        // 依次执行配置的指令，最后一条取随机数
        sendApdu(appAID, read15random[0]);
        apduResponseBytesToStr();
        sendApdu(appAID, read15random[1]);
        apduResponseBytesToStr();
        sendApdu(appAID, read15random[2]);
        apduResponseBytesToStr();
        short recvLenGetRandom = sendApdu(appAID, read15random[3]);
        apduResponseBytesToStr();

        String cityCode;
        if (recvLenGetRandom == 0) {
            cityCode = responseHex.substring(0, 8);
            LogUtil.e(TAG, "getOnlineData response: " + responseHex);
        } else {
            cityCode = null;
        }
        return cityCode;
    }

    public CardInfoBean getCardInfoBean(String appAID, String appType) {
        // File 15 must be read before getPartfromFile because that method parses s_mf_0015 set by
        // this call. Both reads follow the "3300" path.
        String read15s = getCardFile15(appAID, appType);
        String read05s = getCardFile05(appAID, appType);

        CardInfoBean cardInfoBean = new CardInfoBean();
        cardInfoBean.setData0005(read05s);
        cardInfoBean.setData0015(read15s);


        // Three parallel arrays: field names, byte ranges by the same index, and the names that
        // map to bean setters.
        String[] file_struct = MyApplication.getInstance().getResources().getStringArray(R.array.hongcheng_file_struct);
        String[] file_struct_area = MyApplication.getInstance().getResources().getStringArray(R.array.hongcheng_file_area);
        String[] file_struct_bean = MyApplication.getInstance().getResources().getStringArray(R.array.hongcheng_file_bean);

        getPartfromFile(cardInfoBean, file_struct, file_struct_area, file_struct_bean);

        return cardInfoBean;
    }

    private void getPartfromFile(CardInfoBean cardInfoBean, String[] files, String[] file_struct_area, String[] file_struct_bean) {
        // Spaces are removed, then the four-character status word is dropped.
        String data = s_mf_0015.replace(" ", "");
        //去掉读写返回值
        data = data.substring(0, data.length() - 4);
        for (int i = 0; i < files.length; i++) {
            for (int j = 0; j < file_struct_bean.length; j++) {
                if (files[i].equals(file_struct_bean[j])) {
                    // The area code holds two 2-digit, 1-based byte positions, start then end
                    // inclusive. Example: "0203" gives substring(2, 6), bytes 2 and 3.
                    String content = data.substring(Integer.parseInt(file_struct_area[i].substring(0, 2)) * 2 - 2, Integer.parseInt(file_struct_area[i].substring(2, 4)) * 2);
                    // Only these five names are stored; any other matching name is ignored.
                    if ("城市代码".equals(file_struct_bean[j])) {
                        cardInfoBean.setCard_city_code(content);
                    } else if ("卡主类型".equals(file_struct_bean[j])) {
                        cardInfoBean.setCard_main_type(content);
                    } else if ("卡子类型".equals(file_struct_bean[j])) {
                        cardInfoBean.setCard_sub_type(content);
                    } else if ("应用启动日期".equals(file_struct_bean[j])) {
                        cardInfoBean.setCard_start_date(content);
                    } else if ("应用有效日期".equals(file_struct_bean[j])) {
                        cardInfoBean.setCard_effective_date(content);
                    }
                }
            }
        }
    }

    public String sendApdu(byte[] appAid, byte[] apduStr) {
        // Converts both byte arrays back to hex and returns the operation's response string. The
        // shared buffers and responseHex are left untouched.
        String res = mSimOperation.sendApdu(CommonMethods.bytesToHex(appAid), CommonMethods.bytesToHex(apduStr));
        LogUtil.e(TAG, "send apdu res: " + res);
        return res;
    }

}
