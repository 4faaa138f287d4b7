/*
 * Gives the app one object for card work by forwarding queries, balance reads and activation calls
 * to a SwpSimCardManager held in a static field shared by every instance. It also runs command
 * batches: parseApdus decodes a hex string of length-prefixed APDUs and their accepted status
 * words into apduList, and executeApdus sends them in order through executeApdu. executeApdus
 * stops at the first failure and records it with buildFailedApduMsg. While sending, executeApdu
 * keeps the selected AID, the last response, the fields of a successful 8050 or 8150 reply and the
 * reply to 8052 or 8152 as TAC. setCardManager must run before any other call, and parseApdus
 * before executeApdus.
 */
package com.pelriro.sjwht.biz;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelriro.sjwht.beans.ApduBean;
import com.pelriro.sjwht.beans.request.ActiveGetMacRequest_;
import com.pelriro.sjwht.sim.SwpSimCardManager;
import com.pelriro.sjwht.utils.CommonMethods;
import com.pelriro.sjwht.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SDK对外统一提供的卡片交互接口
 */
public class CommonCardApduManager {
    
    private static final String TAG = "CommonCardApduManager";
    
	/**
	 * These statics are shared by every instance. setCardManager replaces the card manager for all
	 * of them, and each delegating method dereferences cardManager, so calling one before
	 * setCardManager throws NullPointerException.
	 */
	public static String seId;
	public static SwpSimCardManager cardManager;
	public static int cmdFormat = -1;
	/**
	 * Static AID passed to sendApdu in executeApdu. A SELECT command in a batch overwrites it for
	 * every instance, so later commands go to the newly selected application.
	 */
	private static String aid = "D1560001010001600000000100000000";

	protected byte[] apduBytes;
	protected short apduBytesLength;
	/**
	 * Preallocated, but apduResponseBytesToStr replaces it with the card manager's array; only the
	 * first responseLength[0] bytes hold the current response.
	 */
	protected byte[] responseBytes = new byte[512];
	protected short responseLength[] = new short[1];
	protected String responseStr = "";
	protected List<Map<String, String>> appList;
	/**
	 * Filled by executeApdu with the accepted status words of each bean whose transmission
	 * returned 0, and read by judgeApduExecuteStatus. Each entry is either an exact code such as
	 * 9000 or a two-character prefix followed by "xx".
	 */
	protected List<String> normalResponseCodes = new ArrayList<String>();
	protected String ipPortPattern = "^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\:\\d{2,5}$";
	private String mFailedApduMsg;
	/**
	 * These four values stay empty strings until a successful 8050 or 8150 response is parsed, and
	 * afterwards keep the last parsed values.
	 */
	private String moneyBeforeTrade = "";// 交易前卡中金额
	private String cardCounter = "";// 卡片计数器 的十六进制
	private String randomNumber = "";// 8050或者8150获取的随机数(十六进制)
	private String mac1 = "";// 8050或者8150 获取的mac1
	private String tac = "";

	private List<ApduBean> apduList = new ArrayList<ApduBean>();
	private boolean isSuccess = false;

	public List<Map<String, String>> getAppList() {
		return appList;
	}

	/**
	 * 关闭SD卡
	 */
	public void shutdownSdcard() {
		// Same effect as closeSEService: both only call closeCard on the shared manager, so
		// closing through one instance closes it for all instances.
		cardManager.closeCard();
	}

	public void closeSEService() {
		cardManager.closeCard();
	}

	public static void setCardManager(SwpSimCardManager cardManager) {
		CommonCardApduManager.cardManager = cardManager;
	}

	public SwpSimCardManager getCardManager() {
		return cardManager;
	}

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
	 * 判断服务是否已经连接
	 * 
	 * @return
	 */
	public boolean serviceConnected() {
		return cardManager.cardConnected();
	}

	/**
	 * 初始化卡相关对象
	 * 
	 * @return
	 */
	public boolean initCard() {
		// The result of initCard itself is not used; success is judged by asking cardConnected
		// afterwards.
		cardManager.initCard();
		return cardManager.cardConnected();
	}

	/**
	 * 判断卡上是否安装了指定的APP
	 *
	 * @param cardNumber
	 * @return
	 */
	public boolean judgeAppInstalled(String cardNumber) {
		return cardManager.judgeAppInstalled(cardNumber);
	}

	/**
	 * 获取卡上余额
	 * 
	 * @param aidType
	 * @return
	 */
	public double getCardBalance(String aidType) {
		return cardManager.getCardBalance(aidType);
	}

	/**
	 * 获取以“分”为单位的余额
	 * 
	 * @param aidType
	 */
	public String getCardBalanceFen(String aidType) {
		// Scales the double balance by 100 and rounds to the nearest whole number, e.g. 12.34
		// gives "1234". Rounding rather than casting keeps values such as 0.29 * 100 =
		// 28.999999999999996 at 29 instead of 28.
		return String.valueOf(Math.round(cardManager.getCardBalance(aidType) * 100));
	}

	/**
	 * 获取交易记录
	 * 
	 * @param aidType
	 * @return
	 */
	public String queryTransactionRecordStr(String aidType) {
		return cardManager.queryTransactionRecordStr(aidType);
	}

	/**
	 * 获取卡号
	 * 
	 * @return
	 */
	public String getCardNumber() {
		// Reads the card number through a fixed AID written here as hex, independent of any
		// aidType. getTicketCardNum calls the same manager method with an AID the caller supplies.
		String resAID = "315041592E5359532E4444463031";
		return cardManager.getCardNumber(resAID);
	}

	/**
	 * 获取卡片序列号
	 * 
	 * @param aidType
	 * @return
	 */
	public String getPhysicsCardNum(String aidType) {
		return cardManager.getPhysicsCardNum();
	}

	/**
	 * 获取卡片的ICCID
	 * 
	 * @param aidType
	 * @return
	 */
	public String getCardIccid(String aidType) {
		return cardManager.getCardIccid(aidType);
	}

	/**
	 * 获取商用卡05文件
	 * 
	 * @param aidType
	 * @return
	 */
	public String getCardMsgFile05(String aidType) {
		return cardManager.getCardMsgFile05(aidType);
	}

	/**
	 * 获取商用卡15文件
	 * 
	 * @param aidType
	 * @return
	 */
	public String getCardMsgFile15(String aidType) {
		return cardManager.getCardMsgFile15(aidType);
	}

	/*************** 获取公共交通卡信息 ******************/

	/**
	 * 获取公交卡类型
	 * 
	 * @param aidType
	 * @return
	 */
	public String getTicketCardType(String aidType) {
		return cardManager.getTicketCardType(aidType);
	}

	/**
	 * 获取公交卡卡号
	 * 
	 * @param aidType
	 * @return
	 */
	public String getTicketCardNum(String aidType) {
		return cardManager.getCardNumber(aidType);
	}

	/**
	 * 获取APP启用时间
	 * 
	 * @param aidType
	 * @return
	 */
	public String getCardAppEnableDate(String aidType) {
		return cardManager.getCardAppEnableDate(aidType);
	}

	/**
	 * 获取APP有效期
	 * 
	 * @param aidType
	 * @return
	 */
	public String getCardAppValiDate(String aidType) {
		return cardManager.getCardAppValiDate(aidType);
	}

	/**
	 * 获取卡片售卖时间
	 * 
	 * @param aidType
	 * @return
	 */
	public String getCardSellDate(String aidType) {
		return cardManager.getCardSellDate(aidType);
	}

	/**
	 * 获取CPU卡的有效期
	 * 
	 * @param aidType
	 * @return
	 */
	public String getCardValiDate(String aidType) {
		return cardManager.getCardValiDate(aidType);
	}

	/**
	 * 获取卡的联机数据
	 * 
	 * @param aidType
	 * @return
	 */
	public String getOnlineData(String aidType) {
		return cardManager.getOnlineData(aidType);
	}

	/**
	 * 判断卡是否激活
	 * 
	 * @param aidType
	 * @return
	 */
	public boolean cardIsActive(String aidType) {
		return cardManager.cardIsActive(aidType);
	}

	/**
	 * 使卡激活
	 * 
	 * @param aid
	 * @param fileData
	 * @param mac
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public String activeCardFile05(String aid, String fileData, String mac, String startTime, String endTime) {
		return cardManager.activeCardFile05(aid, fileData, mac, startTime, endTime);
	}

    public String activieCardFile(ActiveGetMacRequest_ getMacRequest,String aid, String mac) {
        return cardManager.activieCardFile(getMacRequest,aid, mac);
    }

	/**
	 * 商用卡激活
	 *
	 * @param aid
	 * @param fileData
	 * @param mac
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public String activeCardFile15(String aid, String fileData, String mac, String startTime, String endTime) {
		return cardManager.activeCardFile15(aid, fileData, mac, startTime, endTime);
	}

	/**
	 * IC卡激活获取KEY+MAC的SDK验证接口
	 * 
	 * @return
	 */
	public String getsMF0005() {
		return cardManager.getsMF0005();
	}

	/**
	 * 获取卡测试类型
	 * 
	 * @param aid
	 * @return
	 */
	public String getCardTestType(String aid) {
		return cardManager.getCardTestType(aid);
	}

	/**
	 * 获取卡押金
	 * 
	 * @param aid
	 * @return
	 */
	public String getCashPledgeMoney(String aid) {
		return cardManager.getCashPledgeMoney(aid);
	}

	/**
	 * 获取卡释放码
	 * 
	 * @param aid
	 * @return
	 */
	public String getReleaseCode(String aid) {
		return cardManager.getReleaseCode(aid);
	}

	/**
	 * 获取卡释放号
	 * 
	 * @param aid
	 * @return
	 */
	public String getReleaseNum(String aid) {
		return cardManager.getReleaseNum(aid);
	}

	/**
	 * 取卡05文件随机数
	 *
	 * @param aid
	 * @return
	 */
	public String getCardRandom05(String aid) {
		return cardManager.getCardRandom05(aid);
	}

	/**
	 * 取卡05文件
	 *
	 * @param aid
	 * @return
	 */
	public String getCard05file(String aid) {
		// The fixed "3300" argument is passed through unchanged, here and in the 15 and 16 file
		// reads and their random-number variants.
		return cardManager.getCardFile05(aid, "3300");
	}

	/**
	 * 取卡15文件
	 *
	 * @param aid
	 * @return
	 */
	public String getCard15file(String aid) {
		return cardManager.getCardFile15(aid, "3300");
	}

	/**
	 * 取卡16文件
	 *
	 * @param aid
	 * @return
	 */
	public String getCard16file(String aid) {
		return cardManager.getCardFile16(aid, "3300");
	}

	/**
	 * 取卡15文件随机数
	 *
	 * @param aid
	 * @return
	 */
	public String getCardRandom15(String aid) {
		return cardManager.getCardRandom15(aid);
	}

	/**
	 * 取卡15文件随机数
	 *
	 * @param aid
	 * @return
	 */
	public String getCardFile15Random(String aid) {
		return cardManager.getCardFile15random(aid, "3300");
	}

	/**
	 * 取卡16文件随机数
	 *
	 * @param aid
	 * @return
	 */
	public String getCardFile16Random(String aid) {
		return cardManager.getCardFile16random(aid, "3300");
	}

	/**
	 * 获取卡启用标识
	 *
	 * @param aid
	 * @return
	 */
	public String getCardEnableFlag(String aid) {
		return cardManager.getCardEnableFlag(aid);
	}

	/**
	 * 获取卡脱机余额和脱机计数器
	 *
	 * @param aid
	 * @param keyIndex
	 * @param amount
	 * @param terminalNo
	 * @return
	 */
	public String getOfflineCounter(String aid, String keyIndex, String amount, String terminalNo) {
		return cardManager.getOfflineCounter(aid, keyIndex, amount, terminalNo);
	}

	/**
	 * 执行一个APDU命令
	 * 
	 * @param aidType
	 * @param apduStr
	 * @return
	 */
	public short sendCardApdu(String aidType, String apduStr) {
		return cardManager.sendApdu(aidType, apduStr);
	}

	/**
	 * 将APDU执行后的返回值转为字符串
	 */
	public void apduResponseBytesToStr() {
		// Copies only the first responseLength[0] bytes that the manager reports after the last
		// sendApdu and hex-encodes them with CommonMethods.bytesToHex. The status checks in
		// executeApdu read the last four characters of this string. A length larger than the
		// manager's array throws ArrayIndexOutOfBoundsException.
		responseLength[0] = cardManager.getResLen()[0];
		this.responseBytes = cardManager.getResBytes();
		byte[] resByte = new byte[responseLength[0]];
		System.arraycopy(responseBytes, 0, resByte, 0, responseLength[0]);
		responseStr = CommonMethods.bytesToHex(resByte);
	}

	/**
	 * 解析出apdus并存到List
	 * 
	 * @param apdus
	 */
	public void parseApdus(String apdus) {
		// Each record is a 4-character hex byte count, that many bytes of APDU hex, a 2-character
		// hex byte count of accepted status words, then the words at 4 characters each. For
		// example, "000500A4040000" + "04" + "9000" + "61xx" parses as APDU 00A4040000 (5 bytes,
		// 10 characters) with codes 9000 and 61xx, leaving curIndex at 24. Truncated input throws
		// StringIndexOutOfBoundsException and a non-hex count throws NumberFormatException;
		// records added before the error stay in apduList.
		int curIndex = 0;
		while (curIndex < apdus.length()) {
			ApduBean apduBean = new ApduBean();
			String apduLengthStr = apdus.substring(curIndex, curIndex + 4);// 截取两位字节数
			int apduLength = Integer.parseInt(apduLengthStr, 16) * 2;
			String apdu = apdus.substring(curIndex + 4, curIndex + 4 + apduLength);
			LogUtil.e(TAG, "解析出apdu:" + apdu);
			apduBean.setApdu(apdu);
			curIndex = curIndex + 4 + apduLength;
			String normalResponseCodeListLengthStr = apdus.substring(curIndex, curIndex + 2);// 截取长度1字节数
			curIndex = curIndex + 2;
			// The count is in bytes and every status word is two bytes, so it is halved: 04 gives
			// two codes, and 00 gives none and leaves the bean's list null.
			int normalResponseCodeListLength = Integer.parseInt(normalResponseCodeListLengthStr, 16) / 2;
			if (normalResponseCodeListLength > 0) {
				List<String> normalResponseCodeList = new ArrayList<String>();
				// 若长度normalResponseCodeListLength>0,则继续解析出响应的normalResponseCode
				for (int i = 0; i < normalResponseCodeListLength; i++) {
					String normalResponseCode = apdus.substring(curIndex, curIndex + 4);
					LogUtil.e(TAG, "解析出apdu的normalResponseCode:" + normalResponseCode);
					normalResponseCodeList.add(normalResponseCode);
					curIndex = curIndex + 4;
				}
				apduBean.setNormalResponseCodeList(normalResponseCodeList);
			}
			// Entries accumulate across calls; apduList is cleared when executeApdus runs it.
			apduList.add(apduBean);
		}
	}

	public boolean executeApdu(ApduBean apduBean) {
		String apduStr = apduBean.getApdu().toUpperCase();
		// 响应apdus中若包含FFEEDDCC这条指令，则不发给卡片
		if ("FFEEDDCC".equals(apduStr)) {
			// The result depends only on whether the manager's ATR is empty.
			return TextUtils.isEmpty(cardManager.getCardAtr());
		}
		if (apduStr.startsWith("00A40400")) {
			LogUtil.e(TAG, "apdu start with 00A4 " + apduStr);
			// Characters 8 to 10 are the Lc byte, which gives the AID length in bytes. For
			// example, in "00A4040008" followed by 16 hex characters, Lc is 08, so the AID is the
			// 16 characters from index 10 to 26.
			String hexAIDLength = apduStr.substring(8, 10);
			LogUtil.e(TAG, "aidLenStr " + hexAIDLength);
			// Lc 字段给出 AID 的字节长度
			aid = apduStr.substring(10, 10 + Integer.parseInt(hexAIDLength, 16) * 2);
			// cardManager is declared as SwpSimCardManager, so this test holds whenever it is
			// non-null: the SELECT is not transmitted and only the stored aid changes.
			if (cardManager instanceof SwpSimCardManager) {
				return true;
			}
		}
		LogUtil.e(TAG, "执行apdu命令:" + apduStr);
		apduStrToBytes(apduStr);
		short result = cardManager.sendApdu(aid, apduStr);
		apduResponseBytesToStr();
		// The reply is parsed only when it ends with 9000, so a failed 8050 or 8150 leaves the
		// previous balance, counter, random and MAC values in place.
		if (responseStr.endsWith("9000") && (apduStr.startsWith("8050") || apduStr.startsWith("8150"))) {
			this.parseCardCounterInfo(responseStr);
		}
		// 保存TAC
		if (responseStr.endsWith("9000") && (apduStr.startsWith("8052") || apduStr.startsWith("8152"))) {
			// The whole response, status word included, is kept as tac.
			tac = responseStr;
		}

		// Success depends only on a transport result of 0 and a 9000 status. The bean's accepted
		// codes are only collected for judgeApduExecuteStatus, so a response ending in, say, 6110
		// still returns false here even if 61xx was listed.
		if (result == 0) {
			if (apduBean.getNormalResponseCodeList() != null) {
				this.normalResponseCodes.addAll(apduBean.getNormalResponseCodeList());
			}
			// This assumes a response of at least four characters; a shorter responseStr throws
			// StringIndexOutOfBoundsException.
			String responseCode = responseStr.substring(responseStr.length() - 4);
			if (responseCode.endsWith("9000")) {
				LogUtil.e(TAG, "apdu执行成功,卡片返回数据域为:" + responseStr);
				return true;
			} else {
				LogUtil.e(TAG, "错误的apdu命令状态码:" + responseCode);
				return false;
			}
		}
		LogUtil.e(TAG, "错误的通讯状态码:" + result);
		// FFFF replaces the response, so callers reading getResponseStr see a fixed marker instead
		// of whatever was copied above.
		responseStr = "FFFF";
		return false;
	}

	/**
	 * 判断apdu执行状态 若状态码在正常返回码中，则返回0；若前两位加“xx”在正常返回码中，则返回1；否则返回-1；
	 */
	@SuppressLint("DefaultLocale")
	public int judgeApduExecuteStatus(String apduStr) {
		// Both case forms are tried so the hex digits match whatever case the stored codes use.
		// For example, with 9000 and 61xx collected, "9000" gives 0, "6110" gives 1 through its 61
		// prefix, and "6A82" gives -1. The argument needs at least two characters.
		if (normalResponseCodes.contains(apduStr.toLowerCase()) || normalResponseCodes.contains(apduStr.toUpperCase())) {
			return 0;
		} else if (normalResponseCodes.contains(apduStr.substring(0, 2).toLowerCase() + "xx")
				|| normalResponseCodes.contains(apduStr.substring(0, 2).toUpperCase() + "xx")) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * 将apdu命令字符形式转为字节数组
	 * 
	 * @param apduStr
	 */
	public void apduStrToBytes(String apduStr) {
		apduBytes = CommonMethods.stringToBytes(apduStr);
		// The byte length is narrowed to short, so the stored length is correct only for APDUs up
		// to 32767 bytes.
		apduBytesLength = (short) apduBytes.length;
	}

	private void parseCardCounterInfo(String responseStr) {
		// Slices fixed hex positions: characters 0 to 8 (4 bytes) into moneyBeforeTrade, 8 to 12
		// (2 bytes) into cardCounter, 16 to 24 (4 bytes) into randomNumber and 24 to 32 (4 bytes)
		// into mac1; characters 12 to 16 are skipped. The response must be at least 32 characters
		// long, because callers check only its 9000 ending.
		moneyBeforeTrade = responseStr.substring(0, 8);
		cardCounter = responseStr.substring(8, 12);
		randomNumber = responseStr.substring(16, 24);
		mac1 = responseStr.substring(24, 32);
	}

	public boolean executeApdu(String apduStr, List<String> list) {
		ApduBean apduBean = new ApduBean();
		apduBean.setApdu(apduStr);
		// A null list leaves the bean's list unset, which executeApdu treats as having no accepted
		// codes to collect.
		if (list != null) {
			apduBean.setNormalResponseCodeList(list);
		}
		return executeApdu(apduBean);
	}

	public boolean executeApdus() {
		for (ApduBean apduBean : apduList) {
			// Stops at the first failure and clears apduList, so the next batch starts on its own.
			if (!executeApdu(apduBean)) {
				LogUtil.e(TAG, "执行RESPONSE_APDU中的apdu失败,apdu为:" + apduBean.getApdu());
				isSuccess = false;
				// 生成本地失败记录
				mFailedApduMsg = buildFailedApduMsg(apduBean);
				apduList.clear();
				return false;
			} else {
				// A SELECT is not sent when cardManager is set, so it has no new response and is
				// skipped. For other commands the response is copied again, and the same 8050/8150
				// and 8052/8152 checks as in executeApdu run on it.
				String apduStr = apduBean.getApdu().toUpperCase();
				if (apduStr.startsWith("00A40400")) {
					continue;
				}
				apduResponseBytesToStr();
				if (responseStr.endsWith("9000") && (apduStr.startsWith("8050") || apduStr.startsWith("8150"))) {
					this.parseCardCounterInfo(responseStr);
				}
				// 保存TAC
				if (responseStr.endsWith("9000") && (apduStr.startsWith("8052") || apduStr.startsWith("8152"))) {
					tac = responseStr;
				}
			}
		}
		apduList.clear();
		return true;
	}

	public String buildFailedApduMsg(ApduBean apduBean) {
		StringBuffer apduMsg = new StringBuffer();
		// apdu
		String apduStr = apduBean.getApdu();
		// Rebuilds the failed bean in the layout that parseApdus reads. It writes the APDU byte
		// count (hex characters halved, so 10 characters give 5) through Int2HexStr with 4 as the
		// second argument, then the APDU. Next comes the status words' byte count (two per code,
		// so two codes give 4) with 2 as the second argument, then the codes. A null list writes
		// only a zero count.
		String apduLenStr = CommonMethods.Int2HexStr((apduStr.length() / 2), 4);
		apduMsg.append(apduLenStr);
		apduMsg.append(apduStr);
		// normalResponseCode
		List<String> normalResponseCodeList = apduBean.getNormalResponseCodeList();
		int normalCodeListLen = 0;
		if (normalResponseCodeList == null) {
			normalCodeListLen = 0;
		} else {
			normalCodeListLen = normalResponseCodeList.size() * 2;
		}
		apduMsg.append(CommonMethods.Int2HexStr(normalCodeListLen, 2));
		if (normalCodeListLen > 0) {
			for (String normaResponseCode : normalResponseCodeList) {
				apduMsg.append(normaResponseCode);
			}
		}

		return apduMsg.toString();
	}

	public String getRecordDataForSendRequest(String aid) {
		return cardManager.getRecordDataForSendRequest(aid);
	}

	public String getCardInfoBean() {
		// Serialises the manager's card info object to JSON with a new Gson instance, using the
		// same fixed AID as getCardNumber and the same "3300" argument as the file reads.
		return new Gson().toJson(cardManager.getCardInfoBean("315041592E5359532E4444463031", "3300"));
	}
}
