/*
 * Exposes one shared SwpSimCardManager to the app: most methods forward a card query or activation
 * call to it, and a few run command scripts against the card. In the script path, parseApdus
 * splits a length-prefixed hex string into ApduBean entries queued in apduList, executeApdus sends
 * them in order through executeApdu, and each response is copied into responseStr, from which
 * purchase data (balance, counter, random, mac1) and the tac are captured. cardManager and aid are
 * static, so setCardManager must run before any instance method, and every instance sees the same
 * manager and the same selected aid. Response codes gathered by executeApdu build up in
 * normalResponseCodes, which judgeApduExecuteStatus later reads.
 */
package com.nordalix.mybus.ecard;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelriro.sjwht.beans.ApduBean;
import com.pelriro.sjwht.beans.request.ActiveGetMacRequest_;
import com.pelriro.sjwht.utils.CommonMethods;
import com.pelriro.sjwht.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 卡片的apdu命令管理类，管理应用apdu命令的发送和应答码的判定
 */
public class CommonCardApduManager {

    public static int cmdFormat = -1;
    public static String seId;
    protected byte[] apduBytes;             // apdu字节序列
    protected short apduLength;             // apdu字节序列长度
    /**
     * Only a starting value: apduResponseBytesToStr replaces this array with the manager's own
     * buffer, so 512 is not a size limit.
     */
    protected byte[] responseBytes = new byte[512];  // 运行apdu命令后应答的字节序列
    /**
     * One-element array so it can mirror the shape returned by cardManager.getResLen().
     */
    protected short[] responseLen = new short[1]; // 运行apdu命令后应答的字节序列的长度
    protected String responseStr = "";            // 运行apdu命令后应答的字节序列转换成的16进制的字符

    /**
     * Filled by executeApdu only when the transport status is 0 and never cleared here, so codes
     * from earlier commands still count in judgeApduExecuteStatus.
     */
    protected List<String> normalResponseCodes = new ArrayList<>();
    protected String ipPortPattern = "^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\:\\d{2,5}$";
    protected List<Map<String, String>> appList ;
    private static final String TAG= "CommonCardApduManager";
    /**
     * Static and shared by all instances; until setCardManager is called, every forwarding method
     * throws NullPointerException.
     */
    public static SwpSimCardManager cardManager ;
    private String mFailedApduMsg; // 用于记录失败的apdu
    private String moneyBeforeTrade = "";
    private String cardCounter = ""; // 运行消费命令后的卡计数器(脱机交易序号)
    private String randomNumber = "";
    private String mac1 = "";  // 运行消费命令后的卡片返回的mac
    private String tac = ""; // 消费成功后的tac码
    /**
     * Static default used by sendApdu until a select command in executeApdu replaces it; the
     * replacement persists for later calls and other instances.
     */
    private static String aid = "D1560001010001600000000100000000";
    private List<ApduBean> apduList = new ArrayList<>();
    private boolean isSuccess = false;

    public List<Map<String, String>> getAppList() {
        return appList;
    }
    /**
     * 断开卡片SDK与卡片的连接
     */
    public void shutdownSdcard() {
        cardManager.closeCard();
    }

    /**
     * 关闭安全层SDK与安全层本身的连接
     */
    public void closeSEService() {
        cardManager.closeCard();
    }

    public static void setCardManager(SwpSimCardManager mCardManager) {
        cardManager = mCardManager;
    }

    public SwpSimCardManager getCardManager() {
        return cardManager;
    }

    /**
     * @return the responseStr
     */
    public String getResponseStr() {
        return responseStr;
    }

    public String getCardCounter() {
        return cardCounter;
    }

    public String getMac1() {
        return mac1;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    /**
     * 判断卡片与宿主机的服务是否连接成功，连接成功之后才能继续执行其它的操作，这个操作必须做
     *
     * @return 连接成功返回true
     */
    public boolean serviceConnected() {
        // Only asks whether the card is connected; unlike initCard it does not initialise first.
        SwpSimCardManager cardServices = cardManager;
        return cardServices.cardConnected();
    }

    /**
     * 初始化卡片
     *
     * @return 连接成功返回true
     */
    public boolean initCard() {
        cardManager.initCard();
        return cardManager.cardConnected();
    }

    /**
     * 判断指定城市的app是否安装
     *
     * @param cityCode 城市代码
     */
    public boolean judgeAppInstalled(String cityCode) {
        return cardManager.judgeAppInstalled(cityCode);
    }

    /**
     * 获取公交卡卡片的余额，单位为元
     *
     * @param cardTag
     */
    public double getCardBalance(String cardTag) {
        return cardManager.getCardBalance(cardTag);
    }

    public String getCardBalanceFen(String cardTag) {
        // Converts yuan to fen with rounding so float error does not drop a fen: 12.345 gives
        // 1234.5, which rounds to 1235, and 0.1 gives 10.000000000000002, which rounds to 10.
        return String.valueOf((int) Math.round(cardManager.getCardBalance(cardTag) * 100));
    }

    public String queryTransactionRecordStr(String cardTag) {
        return cardManager.queryTransactionRecordStr(cardTag);
    }

    /**
     * 获取卡号，作为卡标识
     */
    public String getCardNumber() {
        // Uses a fixed hex identifier instead of a caller tag; getTicketCardNum calls the same
        // method with the caller's tag.
        return cardManager.getCardNumber("315041592E5359532E4444463031");
    }

    public String getPhysicsCardNum(String cardTag) {
        // The cardTag argument is not passed on; the result depends on cardManager alone.
        return cardManager.getPhysicsCardNum();
    }

    public String getCardIccid(String cardTag) {
        return cardManager.getCardIccid(cardTag);
    }

    public String getCardMsgFile05(String cardTag) {
        return cardManager.getCardMsgFile05(cardTag);
    }

    public String getCardMsgFile15(String cardTag) {
        return cardManager.getCardMsgFile15(cardTag);
    }

    public String getTicketCardType(String cardTag) {
        return cardManager.getTicketCardType(cardTag);
    }

    public String getTicketCardNum(String cardTag) {
        return cardManager.getCardNumber(cardTag);
    }

    public String getCardAppEnableDate(String cardTag) {
        return cardManager.getCardAppEnableDate(cardTag);
    }

    public String getCardAppValiDate(String cardTag) {
        return cardManager.getCardAppValiDate(cardTag);
    }

    public String getCardSellDate(String cardTag) {
        return cardManager.getCardSellDate(cardTag);
    }

    public String getCardValiDate(String cardTag) {
        return cardManager.getCardValiDate(cardTag);
    }

    public String getOnlineData(String cardTag) {
        return cardManager.getOnlineData(cardTag);
    }

    public boolean cardIsActive(String cardTag) {
        return cardManager.cardIsActive(cardTag);
    }

    public String activeCardFile05(String cardTag, String fileData, String mac, String startTime, String endTime) {
        return cardManager.activeCardFile05(cardTag, fileData, mac, startTime, endTime);
    }

    public String activieCardFile(ActiveGetMacRequest_ getMacRequest, String cardTag, String mac) {
        return cardManager.activieCardFile(getMacRequest, cardTag, mac);
    }

    public String activeCardFile15(String cardTag, String fileData, String mac, String startTime, String endTime) {
        return cardManager.activeCardFile15(cardTag, fileData, mac, startTime, endTime);
    }

    public String getsMF0005() {
        return cardManager.getsMF0005();
    }

    public String getCardTestType(String cardTag) {
        return cardManager.getCardTestType(cardTag);
    }

    public String getCashPledgeMoney(String cardTag) {
        return cardManager.getCashPledgeMoney(cardTag);
    }

    public String getReleaseCode(String cardTag) {
        return cardManager.getReleaseCode(cardTag);
    }

    public String getReleaseNum(String cardTag) {
        return cardManager.getReleaseNum(cardTag);
    }

    public String getCardRandom05(String cardTag) {
        return cardManager.getCardRandom05(cardTag);
    }

    public String getCard05file(String cardTag) {
        // The 05, 15 and 16 file reads all pass the same fixed second argument, as getCardInfoBean
        // does.
        return cardManager.getCardFile05(cardTag, "3300");
    }

    public String getCard15file(String cardTag) {
        return cardManager.getCardFile15(cardTag, "3300");
    }

    public String getCard16file(String cardTag) {
        return cardManager.getCardFile16(cardTag, "3300");
    }

    public String getCardRandom15(String cardTag) {
        return cardManager.getCardRandom15(cardTag);
    }

    public String getCardFile15Random(String cardTag) {
        return cardManager.getCardFile15random(cardTag, "3300");
    }

    public String getCardFile16Random(String cardTag) {
        return cardManager.getCardFile16random(cardTag, "3300");
    }

    public String getCardEnableFlag(String cardTag) {
        return cardManager.getCardEnableFlag(cardTag);
    }

    public String getOfflineCounter(String cardTag, String keyIndex, String amount, String terminalNo) {
        return cardManager.getOfflineCounter(cardTag, keyIndex, amount, terminalNo);
    }

    public short sendCardApdu(String aid, String apduStr) {
        // Returns only the transport status; responseStr is not refreshed here, so call
        // apduResponseBytesToStr afterwards to read the answer.
        return cardManager.sendApdu(aid, apduStr);
    }

    /**
     * 将宿主机发送apdu命令的应答字节序列转在字符串以供判断应答码使用，将应答字节序列赋给responseBytes，应答的16进制的字符串赋给responseStr
     */
    public void apduResponseBytesToStr() {
        // The length is copied first because the manager's buffer can be longer than the answer;
        // only that many bytes become hex, so a 6-byte answer gives a 12-character responseStr. A
        // length above the buffer size makes arraycopy throw.
        responseLen[0] = cardManager.getResLen()[0];
        responseBytes = cardManager.getResBytes();
        byte[] respData = new byte[responseLen[0]];
        System.arraycopy(responseBytes, 0, respData, 0, responseLen[0]);
        responseStr = CommonMethods.bytesToHex(respData);
    }

    /**
     * 检查apdu字符串
     *
     * @param apdus RESPONSE_APDU字符串
     */
    public void parseApdus(String apdus) {
        // Each entry is 4 hex chars of command length in bytes, the command, 2 hex chars holding
        // the code count times two, then 4-char codes. For example "000500B0950000049000" followed
        // by "6Fxx" gives command "00B0950000", field "04", and two codes, "9000" and "6Fxx".
        int pos = 0; // apdu解析开始位置

        // 循环解析出称为RESPONSE_APDU的字符串中的一个个apdu字符串
        while (pos < apdus.length()) {
            ApduBean apduBean = new ApduBean();

            // 取apdu的长度
            String apduLenStr = apdus.substring(pos, pos + 4);
            // Bytes are doubled to hex characters: "0005" becomes 10 characters.
            int apduLen = Integer.parseInt(apduLenStr, 16) * 2; // 取apdu的长度，单位是字节，这个长度得到的是字符的个数的一半

            int apduPos = pos + 4;
            int apduEnd = apduPos + apduLen; // apdu的解析结束的位置

            // 取具体的apdu字符串
            String apduStr = apdus.substring(apduPos, apduEnd);
            LogUtil.e(TAG, "解析出apdu:" + apduStr);
            apduBean.setApdu(apduStr);

            // Moves past the 2-character code-count field.
            pos = apduEnd + 2;
            // 取正常结果代码
            String resultCodeLenStr = apdus.substring(apduEnd, pos); // 正常返回码长度（除2以字节为单位）

            int resultCodeLen = Integer.parseInt(resultCodeLenStr, 16) / 2; // 正常返回码长度
            // A "00" count leaves the bean's code list unset (null).
            if (resultCodeLen > 0) {
                List<String> responseCodeList = null;
                int tempPos = pos; // 暂存解析开始位置
                int tempEnd;       // 暂存解析结束位置
                for (int k = 0; k < resultCodeLen; k++) {
                    tempEnd = tempPos + 4; // 取正常返回码 4 个字符
                    String resultCode = apdus.substring(tempPos, tempEnd);
                    LogUtil.e(TAG, "解析出apdu的normalResponseCode:" + resultCode);
                    if (null == responseCodeList) {
                        responseCodeList = new ArrayList<>();
                    }
                    responseCodeList.add(resultCode);
                    tempPos = tempEnd;
                }
                // pos now starts the next entry. Truncated or non-hex input throws out of this
                // loop, and entries parsed before that stay in apduList.
                pos = tempPos;

                apduBean.setNormalResponseCodeList(responseCodeList);
            }

            // apduList keeps growing across calls and is cleared when executeApdus runs it.
            apduList.add(apduBean); // 将解析出的一个个apdu添加到apdu列表中
        }
    }

    /**
     * 执行指定命令，即发送发送指定命令对应的apdu命令给卡片并获取卡片的响应
     *
     * @param apduBean apdu字符串
     * @return 发送成功返回true, 否则返回false
     */
    public boolean executeApdu(ApduBean apduBean) {
        // Uppercased so the prefix checks below also match lowercase input.
        String apdu = apduBean.getApdu().toUpperCase();

        // This value is never sent; the result is true only when the card manager reports an empty
        // ATR.
        if ("FFEEDDCC".equals(apdu)) {
            return TextUtils.isEmpty(cardManager.getCardAtr());
        }

        // 选择应用命令: 取出其中的aid
        if (apdu.startsWith("00A40400")) {
            LogUtil.e(TAG, "apdu start with 00A4 " + apdu);
            // Chars 8 to 10 hold the aid length in bytes; "00A4040008..." takes the next 16 hex
            // characters as the aid.
            String aidLen = apdu.substring(8, 10);
            LogUtil.e(TAG, "aidLenStr " + aidLen);
            aid = apdu.substring(10, 10 + Integer.parseInt(aidLen, 16) * 2);
            // Whenever cardManager is non-null this holds, so a select is not sent; it only stores
            // the aid used by later sendApdu calls.
            if (cardManager instanceof SwpSimCardManager) {
                return true;
            }
        }

        LogUtil.e(TAG, "执行apdu命令:" + apdu);

        // Fills apduBytes and apduLength, but the send below takes the string form.
        apduStrToBytes(apdu); // 将apdu字符串转换成字节序列
        short isOk = cardManager.sendApdu(aid, apdu); // 发送apdu命令

        apduResponseBytesToStr(); // 将应答字节序列转换成字符串
        // Purchase-data fields are captured only when the answer ends in status 9000.
        if (responseStr.endsWith("9000") && (apdu.startsWith("8050") || apdu.startsWith("8150"))) {
            // 消费命令
            parseCardCounterInfo(responseStr);
        }
        // tac keeps the whole response, status word included.
        if (responseStr.endsWith("9000") && (apdu.startsWith("8052") || apdu.startsWith("8152"))) {
            // tac码
            tac = responseStr;
        }
        
        // Status 0 means the transport worked; the bean's codes are stored before the status word
        // is checked, yet success here depends only on 9000.
        if (isOk == 0) {
            if (apduBean.getNormalResponseCodeList() != null) {
                normalResponseCodes.addAll(apduBean.getNormalResponseCodeList());
            }
            // Needs at least 4 response characters; a shorter responseStr makes substring throw.
            String endString = responseStr.substring(responseStr.length() - 4);
            if (endString.endsWith("9000")) {
                LogUtil.e(TAG, "apdu执行成功,卡片返回数据域为:" + responseStr);
                return true;
            } else {
                LogUtil.e(TAG, "错误的apdu命令状态码:" + endString);
                return false;
            }
        } else {
            LogUtil.e(TAG, "错误的通讯状态码:" + isOk);
            // Callers reading getResponseStr after a transport failure see "FFFF" instead of stale
            // data.
            responseStr = "FFFF";
            return false;
        }
    }

    /**
     * 判别命令apdu执行的结果码
     *
     * @param endString 应答结果码
     * @return 0-表示执行成功，1表示按前两位匹配成功，-1表示执行失败
     */
    @SuppressLint("DefaultLocale")
    public int judgeApduExecuteStatus(String endString) {
        // Both case forms are tried, so a stored "6a82" matches "6A82".
        if (normalResponseCodes.contains(endString.toLowerCase()) || normalResponseCodes.contains(endString.toUpperCase())) {
            return 0;
        } else if (normalResponseCodes.contains(endString.substring(0, 2).toLowerCase() + "xx") || normalResponseCodes.contains(endString.substring(0, 2).toUpperCase() + "xx")) { // 如果设置的执行状态码为xx结尾,则判断前两位来确定apdu命令是否正确执行: 如6fxx
            return 1;
        } else {
            // 否则判断apdu命令不正确执行
            return -1;
        }
    }

    /**
     * apdu字符串转换成字节序列
     *
     * @param apduStr 16进制的apdu字符串
     */
    public void apduStrToBytes(String apduStr) {
        apduBytes = CommonMethods.stringToBytes(apduStr); // 从16进制的字符串转换成16进制的字节序列
        apduLength = (short) apduBytes.length; // 获取apdu字节序列的长度
    }

    private void parseCardCounterInfo(String responseStr) {
        // Reads hex positions 0-8 as the pre-trade balance, 8-12 as the counter, skips 12-16, then
        // 16-24 as the random and 24-32 as mac1, so the response must be at least 32 characters
        // long.
        moneyBeforeTrade = responseStr.substring(0, 8);
        cardCounter = responseStr.substring(8, 12);
        randomNumber = responseStr.substring(16, 24);
        mac1 = responseStr.substring(24, 32);
    }

    /**
     * 执行指定命令，即发送发送指定命令对应的apdu命令给卡片并获取卡片的响应
     *
     * @param apduStr           apdu字符串
     * @param responseCodes     该apdu正常执行后卡片返回的应答码
     */
    public boolean executeApdu(String apduStr, List<String> responseCodes) {
        // 封装成ApduBean
        ApduBean apduBean = new ApduBean();
        apduBean.setApdu(apduStr);
        // With null codes the bean's list stays unset and executeApdu adds nothing to
        // normalResponseCodes.
        if (null != responseCodes) {
            apduBean.setNormalResponseCodeList(responseCodes);
        }
        return executeApdu(apduBean);
    }

    /**
     * Runs the entries in order and stops at the first failure. The failing entry is kept in
     * mFailedApduMsg, and the list is cleared.
     */
    public boolean executeApdus() {
        for (ApduBean _apduBean : apduList) {
            if (!executeApdu(_apduBean)) {
                LogUtil.e(TAG, "执行RESPONSE_APDU中的apdu失败,apdu为:" + _apduBean.getApdu());
                isSuccess = false;
                mFailedApduMsg = buildFailedApduMsg(_apduBean);
                // Cleared on failure too, so the remaining entries are dropped and the next
                // parseApdus starts from an empty list.
                apduList.clear();
                return false;
            } else {
                // 成功之后,根据apdu命令类型记录返回的数据域
                String apduCmd = _apduBean.getApdu().toUpperCase();
                // Selects were not sent by executeApdu, so there is no new response to read.
                if (apduCmd.startsWith("00A40400")) {
                    continue;
                }

                // Re-reads the buffer left by the executeApdu just run, so these fields match the
                // response that was just checked.
                apduResponseBytesToStr(); // 将应答字节序列转换成字符串
                if (responseStr.endsWith("9000") && (apduCmd.startsWith("8050") || apduCmd.startsWith("8150"))) {
                    // 消费命令
                    parseCardCounterInfo(responseStr);
                }
                if (responseStr.endsWith("9000") && (apduCmd.startsWith("8052") || apduCmd.startsWith("8152"))) {
                    // tac码
                    tac = responseStr;
                }
            }
        }
        apduList.clear();
        return true;
    }

    /**
     * 创建返回应答码不正确的apdu字符串,主要用于向平台报错
     *
     * @param apduBean RESPONSE_APDU中存的失败的apdu
     * @return 错误的apdu字符串
     */
    public String buildFailedApduMsg(ApduBean apduBean) {
        StringBuffer failedApduMsg = new StringBuffer();
        String apduStr = apduBean.getApdu();
        // Rebuilds the entry in parseApdus format: a 10-character command gives "0005", and two
        // codes give "04" plus the codes, so the message parses back to the same entry.
        String apduLen = CommonMethods.Int2HexStr(apduStr.length() / 2, 4);
        failedApduMsg.append(apduLen).append(apduStr);

        List<String> responseCodeList = apduBean.getNormalResponseCodeList();
        String responseCodeLen;
        if ((null == responseCodeList)) {
            // 如果没有正常响应码则记录码长为0
            responseCodeLen = CommonMethods.Int2HexStr((responseCodeList == null) ? 0 : responseCodeList.size() * 2, 2);
            failedApduMsg.append(responseCodeLen);
        } else {
            responseCodeLen = CommonMethods.Int2HexStr(responseCodeList.size() * 2, 2);
            failedApduMsg.append(responseCodeLen);
            for (String responseCode : responseCodeList) {
                failedApduMsg.append(responseCode);
            }
        }

        return failedApduMsg.toString();
    }

    /**
     * 获取用于发送给服务器的记录数据
     *
     * @return 记录数据
     */
    public String getRecordDataForSendRequest(String aid) {
        // The aid parameter hides the static aid field; the caller's value is what gets passed on.
        return cardManager.getRecordDataForSendRequest(aid);
    }

    public String getCardInfoBean() {
        // Serialised with Gson using the same fixed identifier and second argument as
        // getCardNumber and the file reads.
        return new Gson().toJson(cardManager.getCardInfoBean("315041592E5359532E4444463031", "3300"));
    }
}
