/*
 * Answers terminal-style APDU commands, passed as hex strings, from card data held in JSON and
 * from the cached trade info in AppConfig. Each answer is response data followed by a status word
 * from ResponseCodes. The command handlers read P1, P2 and P3 from hex positions 4 to 10 and read
 * any data from position 10 on. prepareLoadCommand must run first in a trade: it stores the
 * category, trade type, amount, POS id and a fresh random in fields that handleSocketTrade then
 * uses to check MAC1 and produce the TACs. buildTradeResponse replays stored MAC and TAC data.
 * Progress and failure codes go to the caller's Handler as messages.
 */
package com.galnelin.sdk.cardCos.apdu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.crypto.ApduChannel;
import com.galnelin.sdk.cardCos.common.ApduValidator;
import com.galnelin.sdk.cardCos.common.AppConfig;
import com.galnelin.sdk.cardCos.common.ResponseCodes;
import com.galnelin.sdk.cardCos.util.CardContext;
import com.galnelin.sdk.cardCos.util.DeviceIdProvider;
import com.galnelin.sdk.cardCos.util.MacData;
import com.galnelin.sdk.cardCos.util.NumberUtils;
import com.galnelin.sdk.cardCos.util.PreferenceStore;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;

public class EWalletApduProcessor extends CardResponseParser {

	/**
	 * P2 of the last load command. 01 selects card-file fields and 02 selects
	 * AppConfig.tradeBaseInfoResult fields. handleSocketTrade reads it to pick the offline counter
	 * and passes it to the session MAC computation.
	 */
	public String tradeCategory;
	private Context context;
	private ApduChannel helper;

	/**
	 * tradeDate and tradeTime come from the data of the last handleSocketTrade command. terminalId
	 * is the device id fed into every MAC computation.
	 */
	private String tradeTime, tradeDate, terminalId;
	/**
	 * Set by prepareLoadCommand from P1 and P2 to 05, 06 or 09, and kept from an earlier call when
	 * no case matches. It enters the MAC1 input and the stored MacData.
	 */
	public String tradeType;
	private String logTag = "EWalletApduManage";
	private String appType = "";
	/**
	 * posId and tradeAmount are taken from the load command data and reused by handleSocketTrade
	 * and buildTradeResponse.
	 */
	private String posId = "";
	private String tradeAmount = "";
	/**
	 * Replaced by a fresh 4-byte random on each prepareLoadCommand. This initial value is used
	 * only if handleSocketTrade runs without a prior load command.
	 */
	private String randomNumber = "12345678";

	/**
	 * The device id is read once here, so every MAC this instance computes uses the same terminal
	 * identifier.
	 */
	public EWalletApduProcessor(Context context){
		this.context = context;
		helper = new ApduChannel(context);
		terminalId = DeviceIdProvider.getDeviceId(context);
	}

	/**
	 * Returns the success status word whatever the arguments.
	 */
	public String getSuccessStatus(String tradeNumber, String aid,
			JsonObject cardInfo) {
		return ResponseCodes.SW_SUCCESS;
	}
	
	/**
	 * Returns the requested field as hex followed by the success word. P1 picks the field: 00 and
	 * 03 give the balance, 01 the overdraft limit, 02 the overdraft amount, 04 the upper limit,
	 * and 05 all four. P2 picks the source: 01 reads cardInfo, 02 reads
	 * AppConfig.tradeBaseInfoResult, and any other value yields SW_ERROR.
	 */
	public String queryEdBalance(String apduResponse,String aid,JsonObject cardInfo){
		try{	
		String p3,p2,p1;
		 p1=apduResponse.substring(4,6);
		 p2=apduResponse.substring(6,8);
		 p3=apduResponse.substring(8,10);
		if(TextUtils.isEmpty(p1))
			return ResponseCodes.SW_WRONG_LENGTH;
		if(TextUtils.isEmpty(p2))
			return ResponseCodes.SW_WRONG_LENGTH;
		if(TextUtils.isEmpty(p3))
			return ResponseCodes.SW_WRONG_LENGTH;
		
		// Lc in bytes. Single-field queries demand exactly 4, while P1 05 does not check it.
		int  length = NumberUtils.hexToInt(p3);
		if(AppConfig.tradeBaseInfoResult==null){
			return ResponseCodes.SW_ERROR;
		}
		
		if("00".equals(p1)||"01".equals(p1)
				||"02".equals(p1)
				||"03".equals(p1)
				||"04".equals(p1)){
			if(length!=4)
				return ResponseCodes.SW_WRONG_LENGTH;
			if("00".equals(p1)||"03".equals(p1)){
				JsonPrimitive ZHYE=null;
				if("02".equals(p2)){
					ZHYE=AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("blc");
				}
				else if("01".equals(p2)){
					ZHYE=cardInfo.getAsJsonPrimitive("ED_BALANCE");
				}
				if(ZHYE!=null)
					return ZHYE.getAsString()+ResponseCodes.SW_SUCCESS;
				else
				return ResponseCodes.SW_ERROR;
			}
			else if("01".equals(p1)){
				JsonPrimitive YXZHQBJE=null;
				if("02".equals(p2)){
					YXZHQBJE=AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("lo");
				}
				else if("01".equals(p2)){
					YXZHQBJE=cardInfo.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
				}
				if(YXZHQBJE!=null)
					return YXZHQBJE.getAsString()+ResponseCodes.SW_SUCCESS;
				else
				return ResponseCodes.SW_ERROR;
			}else if("02".equals(p1)){
				JsonPrimitive JGZDSY=null;
				if("02".equals(p2)){
					JGZDSY=AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("od");
				}
				else if("01".equals(p2)){
					JGZDSY=cardInfo.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
				}
				if(JGZDSY!=null)
					return JGZDSY.getAsString()+ResponseCodes.SW_SUCCESS;
				else
				return ResponseCodes.SW_ERROR;
			}else if("04".equals(p1)){
				JsonPrimitive JYLJLDSX=null;
				if("02".equals(p2)){
					JYLJLDSX=AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("ulb");
				}
				else if("01".equals(p2)){
					JYLJLDSX=cardInfo.getAsJsonPrimitive("ED_UPPER_LIMIT");
				}
				if(JYLJLDSX!=null)
					return JYLJLDSX.getAsString()+ResponseCodes.SW_SUCCESS;
				else
				return ResponseCodes.SW_ERROR;
			}
		}else if("05".equals(p1)){
			// For P1 05 the four values are joined in the order balance, upper limit, overdraft
			// amount, overdraft limit. One missing value fails the whole answer.
			JsonPrimitive ZHYE=null;
			JsonPrimitive JYLJLDSX=null;
			JsonPrimitive JGZDSY=null;
			JsonPrimitive YXZHQBJE=null;
			if("02".equals(p2)){
				ZHYE=AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("blc");
		 }else if("01".equals(p2)){
			 ZHYE=cardInfo.getAsJsonPrimitive("ED_BALANCE");
		 }	
			if("02".equals(p2)){
				JYLJLDSX=AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("ulb");
			 }else if("01".equals(p2)){
				 JYLJLDSX=cardInfo.getAsJsonPrimitive("ED_UPPER_LIMIT");
			 }
			if("02".equals(p2)){
				JGZDSY=AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("od");
			 }else if("01".equals(p2)){
				JGZDSY=cardInfo.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
			 }
			if("02".equals(p2)){
				YXZHQBJE=AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("lo");
			 }else if("01".equals(p2)){
				 YXZHQBJE=cardInfo.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
			 }
	
			if(null==ZHYE||null==JYLJLDSX||null==JGZDSY
					|| null==YXZHQBJE){
				return ResponseCodes.SW_ERROR;
			}
	
			return ZHYE.getAsString()+JYLJLDSX.getAsString()+JGZDSY.getAsString()+YXZHQBJE.getAsString()+ResponseCodes.SW_SUCCESS;
		}else
		{return ResponseCodes.SW_WRONG_P1P2;}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reached only after a caught exception, for example a command shorter than 10 hex chars
		// or a null cardInfo with P2 01.
		return "";
	}

	/**
	 * Checks a load-initialization command and answers with balance, offline counter, overdraft
	 * limit, DV, DA and a new random. It stores the category, trade type, amount and POS id for
	 * handleSocketTrade, so it must be called first. Checking stops at the first failure, which
	 * may also post a what-8 message with a numeric code. Any exception posts what 5 with its text
	 * and returns SW_ERROR.
	 */
	public String prepareLoadCommand(String apduResponse, String aid,
			JsonObject cardInfo,final Handler handler) {
		ApduValidator verifier = new ApduValidator();
		String inDataLength,p3,p2,p1,ret="";
		try{	
		if(apduResponse.length()<10){
			return ResponseCodes.SW_WRONG_LENGTH;
		}
		 p1=apduResponse.substring(4,6);
		 p2=apduResponse.substring(6,8);
		 p3=apduResponse.substring(8,10);
		 // The category is stored before any validation, so even a rejected command changes it.
		 tradeCategory = p2;
		 // P2 01 gives type 05. P2 02 gives 06 with P1 01 and 09 with P1 03. Other pairs leave the
		 // previous tradeType in place.
		 if ("01".equals(tradeCategory)) {
				tradeType = "05";
		} else if ("02".equals(tradeCategory)) {
			if ("01".equals(p1)) {
				tradeType = "06";
			} else if ("03".equals(p1)) {
				tradeType = "09";
			}
		}
		int  legnth_inData = 0;
		inDataLength="0B";   //正常长度：0B
	// Lc must be 0B, which is 11 bytes, so the data ends at hex index 10 + 2*11 = 32 and whatever
	// follows is Le.
	if(!inDataLength.equals(p3)){
			return ResponseCodes.SW_WRONG_LENGTH;
		}else{
			legnth_inData  = NumberUtils.hexToInt(p3);
			legnth_inData= legnth_inData*2;
			legnth_inData=10+legnth_inData;
		}
	 String le=apduResponse.substring(legnth_inData,apduResponse.length());
	// Le may be absent, 00 or 0F. Any other value is rejected with 0F appended to the status as
	// the expected length.
	if(!("0F".equals(le)||"".equals(le)||"00".equals(le))){
		return ResponseCodes.SW_WRONG_LE+"0F";
	}else{
	if(!TextUtils.isEmpty(le)){
	NumberUtils.hexToInt(le);
	}
	}
	 // The 11 data bytes split into 1 byte of application type, 4 bytes of amount (hex 2 to 10)
	 // and 6 bytes of POS id (hex 10 to 22).
	 inDataLength = apduResponse.substring(10, legnth_inData);
	 if(!TextUtils.isEmpty(inDataLength)){
		appType = inDataLength.substring(0, 2);
		tradeAmount= inDataLength.substring(2, 10);
		posId =  inDataLength.substring(10, 22);
	 }
	if(AppConfig.tradeBaseInfoResult==null){
		return ResponseCodes.SW_ERROR;
	}
	if(cardInfo==null){
		handler.obtainMessage(8, 206).sendToTarget();
		return ResponseCodes.SW_CARD_INFO_MISSING;
	}
	
	JsonPrimitive JYCSSX_obj=null;
	if("01".equals(tradeCategory)){
		JYCSSX_obj=cardInfo.getAsJsonPrimitive("ED_BALANCE");
	}else if("02".equals(tradeCategory)){
		JYCSSX_obj=AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("blc");
	}
	if(JYCSSX_obj==null){
		return ResponseCodes.SW_ERROR;
	}
	// Only the first 8 hex chars of the balance are compared. For example, balance 00002710 is
	// 10000 and amount 000003E8 is 1000, so the check passes. An amount of 00002711 would post
	// code 195.
	String JYCSSX=JYCSSX_obj.getAsString().substring(0, 8);
	int JYHYJHFSX= NumberUtils.hexToInt(JYCSSX);
	 int TXLCDBYJE= NumberUtils.hexToInt(tradeAmount);
	if(JYHYJHFSX<TXLCDBYJE){
		handler.obtainMessage(8, 195).sendToTarget();
		return ResponseCodes.SW_INSUFFICIENT_BALANCE;
	}
	JsonPrimitive WLCCUC=null;
	if("01".equals(tradeCategory)){
		WLCCUC=cardInfo.getAsJsonPrimitive("ED_OFF_CNT");
	}else if("02".equals(tradeCategory)){
		WLCCUC=AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("oc");
	}
	if(WLCCUC==null){
		return ResponseCodes.SW_ERROR;
	}
	// The counter is copied into the answer as stored, without trimming or padding.
	String txlsh=WLCCUC.getAsString();
	String YJGZDBJE = null;
	JsonPrimitive YJGZDBJE_temp = null;
	if("01".equals(tradeCategory)){
		YJGZDBJE_temp=cardInfo.getAsJsonPrimitive("ED_SINGLE_LIMIT");
		if (YJGZDBJE_temp != null){
			YJGZDBJE = YJGZDBJE_temp.getAsString();
		}
	}else if("02".equals(tradeCategory)){
		YJGZDBJE_temp=AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("sl");
		if (YJGZDBJE_temp != null){
			YJGZDBJE = YJGZDBJE_temp.getAsString();
		}
	}
	// The single-trade limit is optional, and no limit check is made when it is absent.
	if(YJGZDBJE!=null){
		if(NumberUtils.hexToInt(YJGZDBJE)<TXLCDBYJE){
			handler.obtainMessage(8, 199).sendToTarget();
			return ResponseCodes.SW_ERROR;
		}
	}
	 //取随机数
	randomNumber = verifier.generateRandom(4);
	
		// The si object holds DV, DA and the tk1 key used later, and its absence posts code 104.
		// The new random is already stored at this point, so a failure from here on still replaces
		// the previous random.
		JsonObject si = null;
		si = cardInfo.getAsJsonObject("si");
	 
	 if(si == null){
		 handler.obtainMessage(8, 104).sendToTarget();
		 return ResponseCodes.SW_SECURITY_INFO_MISSING;
	 }
	 JsonPrimitive JYGZDSX_obj = null;
	 if("01".equals(tradeCategory)){
		 JYGZDSX_obj = cardInfo.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
	 }else if("02".equals(tradeCategory)){
		 JYGZDSX_obj = AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("lo");
	 }
	 
	 if(JYGZDSX_obj==null){
		 handler.obtainMessage(8, 207).sendToTarget();
		 return ResponseCodes.SW_ERROR;
	 }
		JsonPrimitive dv_obj = si.getAsJsonPrimitive("dv");
		if(dv_obj==null){
			handler.obtainMessage(8, 208).sendToTarget();
			return ResponseCodes.SW_ERROR;
		}
		JsonPrimitive da_obj = si.getAsJsonPrimitive("da");
		if(da_obj==null){
			handler.obtainMessage(8, 209).sendToTarget();
			return ResponseCodes.SW_ERROR;
		}
	 	// The overdraft limit contributes its first 6 hex chars and the balance its first 8. The
	 	// answer is laid out as balance, counter, limit, DV, DA, random, status.
	 	String JYGZDSX = JYGZDSX_obj.getAsString().substring(0, 6);
		String DV = dv_obj.getAsString();
		String DA = da_obj.getAsString();
		
		 ret = JYCSSX+txlsh+JYGZDSX+DV+DA+randomNumber +ResponseCodes.SW_SUCCESS;
		}catch(Exception e){
			e.printStackTrace();
			handler.obtainMessage(5, e.getMessage()).sendToTarget();
			ret=ResponseCodes.SW_ERROR;
		}
		return ret;
	}
	
	/**
	 * Answers a request for the MAC and TAC of an earlier offline trade, identified by the
	 * sequence number in the data. That sequence must numerically equal the counter from
	 * loadMacData. P1 must be 00, and P2 selects the trade type. For 05, 06 and 09 it returns the
	 * stored MAC, TAC and status, and posts what 6 with trade details taken from the card record.
	 * Exceptions are swallowed and yield an empty string.
	 */
	public String buildTradeResponse(String apduResponse, JsonObject cardInfo,final Handler handler) {
		String p1,p2;
		String tradeSequence, ret = "";
		try{
			if(apduResponse.length()<10){
				return ResponseCodes.SW_WRONG_LENGTH;
			}else{
				 p1 = apduResponse.substring(4,6);
				 p2 = apduResponse.substring(6,8);
			}
			// The data length is Lc bytes. For example, Lc 02 makes the sequence hex 10 to 14.
			int  JYXLH_len = NumberUtils.hexToInt(apduResponse.substring(8,10));
			JYXLH_len = 10+(2*JYXLH_len);
			tradeSequence = apduResponse.substring(10,JYXLH_len);
			// The record and MAC data are looked up before P1 and P2 are checked. An unmatched
			// record leaves the reported amount, type, date and time empty.
			String tradeRecord = findTradeRecord(tradeSequence, cardInfo);
			MacData  macData = loadMacData(cardInfo, p2);
			if(macData == null){
				return ResponseCodes.SW_ERROR;
			}
			String OFF_CNT = macData.getOffCnt();
			if(TextUtils.isEmpty(OFF_CNT)){
				return ResponseCodes.SW_RECORD_NOT_FOUND;
			}
			// The values are compared as numbers, so leading zeros and letter case do not matter:
			// 0001 equals 00000001.
			if(NumberUtils.hexToLong(tradeSequence) != NumberUtils.hexToLong(OFF_CNT)){
				return ResponseCodes.SW_ERROR;
			}
			String tradeAmount_in = "", tradeType_in = "";
			String tradeDate_in = "" ,tradeTime_in = "";
			if(!TextUtils.isEmpty(tradeRecord)){
				// Record layout used here: amount at hex 10 to 18, type at 18 to 20, date at 32 to
				// 40 and time at 40 to 46.
				tradeAmount_in = tradeRecord.substring(10, 18);
				tradeType_in = tradeRecord.substring(18, 20);
				tradeDate_in = tradeRecord.substring(32, 40);
				tradeTime_in = tradeRecord.substring(40, 46);
			}
		// P1 is checked only after the lookups. A bad P1 combined with a missing counter therefore
		// reports record-not-found rather than the P1/P2 error.
		if(!"00".equals(p1)){
		return ResponseCodes.SW_WRONG_P1P2;
	 }
   if("02".equals(p2)){
		return ResponseCodes.SW_NOT_SUPPORTED;
	}else if("03".equals(p2)){
		return ResponseCodes.SW_NOT_SUPPORTED;
	}else if("06".equals(p2)||"09".equals(p2)||"05".equals(p2)){
		String OFF_MAC = macData.getOffMac();
		// The stored trade type must equal P2, so MAC data from a 05 trade is not returned for a
		// 06 request.
		if(!p2.equals(macData.getOffTradeType())){
			
			return ResponseCodes.SW_ERROR;
		}
		if(!TextUtils.isEmpty(OFF_MAC)){
			String OFF_TAC = macData.getOffTac();
			if(!TextUtils.isEmpty(OFF_TAC)){
				ret = OFF_MAC+OFF_TAC+ResponseCodes.SW_SUCCESS;
				CardContext contextResult = new CardContext();
				// The POS id comes from the last prepareLoadCommand on this instance, not from the
				// record.
				contextResult.setPosId(posId);
				contextResult.setTradeDate(tradeDate_in);
				contextResult.setTradeType(tradeType_in);
				contextResult.setTradeAmount(tradeAmount_in);
				contextResult.setTradeTime(tradeTime_in);
				Message message = handler.obtainMessage(6, contextResult);
				message.sendToTarget();
				return ret;
			}
		}
		// Reached when the stored MAC or TAC is empty. A P2 outside the listed values leaves ret
		// as the empty string.
		ret = ResponseCodes.SW_RECORD_NOT_FOUND;
		
	 }else if("07".equals(p2)){//EP现金充值、圈存冲正
	    ret = ResponseCodes.SW_ERROR;
	    
	}	
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 返回应用密文的前Lc字节
	 * @param apduResponse
	 * @param handler
	 * @return
	 */
	public String getTruncatedAc(String apduResponse, final Handler handler){
		// Only Lc decides how much is returned. Lc 0 answers the bare success word, and Lc 08
		// returns the first 16 hex chars of the stored ac followed by success. An ac shorter than
		// requested throws in substring and ends in SW_ERROR, as does a missing or empty ac.
		String p1,p2,p3;
		try{
			 p1 = apduResponse.substring(4,6);
			 p2 = apduResponse.substring(6,8);
			 p3 = apduResponse.substring(8,10);
			int templl = 0;//截取长度
			if(!TextUtils.isEmpty(p3)){
				 templl = NumberUtils.hexToInt(p3);
				 templl = templl*2;
			}
			if(templl == 0) return ResponseCodes.SW_SUCCESS;
			if(AppConfig.tradeBaseInfoResult == null){
				 handler.obtainMessage(8, 103).sendToTarget();
				return ResponseCodes.SW_ERROR;
			}
			JsonPrimitive ac_obj = AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("ac");
			if(ac_obj != null){
			String ac = ac_obj.getAsString();
			if(!TextUtils.isEmpty(ac)){
				ac = ac.substring(0, templl);
				return ac + ResponseCodes.SW_SUCCESS;
			}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ResponseCodes.SW_ERROR;
	}
		
	/**
	 * Verifies MAC1 of a debit command and answers TAC2, TAC3 and status, using the fields that
	 * prepareLoadCommand stored. When the first 8 hex chars of BIN_FILE_15 equal one fixed value,
	 * no local MAC is computed: the trade details go to the Handler as what 1 and the call returns
	 * 251. The aid is uppercased before the try block, so a null aid throws to the caller.
	 */
	public String handleSocketTrade(String aid,String apduResponse, JsonObject cardInfo,final Handler handler) {
		String p1, p2, p3;
		String ret = "";
		aid = aid.toUpperCase();
		try{
			if(apduResponse.length() < 10){
				return ResponseCodes.SW_WRONG_LENGTH;
			}else{
				p1 = apduResponse.substring(4, 6);
				p2 =  apduResponse.substring(6, 8); 
				p3 =  apduResponse.substring(8, 10);
			}
			
			// Here P2 must be 00 and Lc must be 0F, which is 15 bytes, so the data ends at hex 10
			// + 30 = 40. Le may be absent, 00 or 08.
			if(!"00".equals(p2)){
			return ResponseCodes.SW_WRONG_P1P2;
		 }
			int almount_randomINT = 0;
			if(!"0F".equals(p3)){
		 return ResponseCodes.SW_WRONG_LENGTH;
		 }else{
		 almount_randomINT = NumberUtils.hexToInt(p3);
		 almount_randomINT = 10 + 2 * almount_randomINT;//把前面的5个字节和后面的第一位加起来
		 }
		 	String le = apduResponse.substring(almount_randomINT, apduResponse.length());
		 	if(!("08".equals(le) || "".equals(le) || "00".equals(le)))  return ResponseCodes.SW_WRONG_LE+"08";
		 	if(!TextUtils.isEmpty(le)){
		 		NumberUtils.hexToInt(le);
		 	}
		 	SocketMACInfo mac = new SocketMACInfo();
		 	// The 15 bytes split into 4 bytes of trade sequence, 4 bytes of date, 3 bytes of time
		 	// and 4 bytes of MAC1.
		 	String inData = apduResponse.substring(10, almount_randomINT);
			String tradeSequence = inData.substring(0, 8);
			tradeDate = inData.substring(8, 16);
			tradeTime = inData.substring(16, 22);
			String tradeMAC = inData.substring(22, 30);
			int mark1 = tradeSequence.length();
			String tac_cihead = "";
			JsonPrimitive OS_OFFTP_obj = null;
			if("01".equals(tradeCategory)){
				OS_OFFTP_obj = cardInfo.getAsJsonPrimitive("ED_OFF_CNT");
			}
			else if("02".equals(tradeCategory)){
				OS_OFFTP_obj = AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("oc");
			}		
			String OS_OFFTP = "";
			if(OS_OFFTP_obj != null){
				OS_OFFTP = OS_OFFTP_obj.getAsString();
			}
			// Session input: the random from the load step, the offline counter chosen by
			// tradeCategory (empty if that is neither 01 nor 02), and the last 4 hex chars of the
			// sequence. For example, random A1B2C3D4, counter 0005 and sequence 00000012 give
			// A1B2C3D400050012.
			tac_cihead = randomNumber + OS_OFFTP + tradeSequence.substring(mark1 - 4, mark1);
			JsonPrimitive city_obj = null;
			String city = "";
			city_obj = cardInfo.getAsJsonPrimitive("BIN_FILE_15");
			if(city_obj != null){
				city = city_obj.getAsString();
			if(!TextUtils.isEmpty(city)){
				city = city.substring(0, 8);
				mac.setCity(city);
			// In this branch the request goes to the Handler as a SocketMACInfo carrying the card
			// number and the offline counter from tradeBaseInfoResult, and the method returns
			// without verifying MAC1.
			if("02205810".equals(city)){
				JsonPrimitive CARD_NO_temp = null;
				 String CARD_NO = "";
				JsonPrimitive CURRENT_BALANCE = null;
				 String CURRENT_BALANCE_String = "";
				mac.setAid(aid);
				mac.setApduStr(apduResponse);
				CARD_NO_temp = AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("cn");
				if(CARD_NO_temp != null){
				CARD_NO = CARD_NO_temp.getAsString();
				mac.setCardNo(CARD_NO);
				}
				CURRENT_BALANCE = AppConfig.tradeBaseInfoResult.getAsJsonPrimitive("oc");		
				if(CURRENT_BALANCE != null){
				CURRENT_BALANCE_String = CURRENT_BALANCE.getAsString();
				mac.setOfflineNum(CURRENT_BALANCE_String);
				}
				mac.setPosid(posId);
				mac.setRandom(randomNumber);
				mac.setTradeAmt(tradeAmount);
				mac.setTradeType(tradeType);
				mac.setTrade_type(tradeCategory);
				mac.setTrade_date(tradeDate);
				mac.setTrade_time(tradeTime);
				mac.setMac1(tradeMAC);
				sendSocketInfo(mac, handler);
				return "251";
			}
			}
		}
		// MAC1 input is amount, trade type, POS id, date and time, in that order.
		String mac1data = tradeAmount + tradeType + posId + tradeDate + tradeTime;
		JsonObject si = cardInfo.getAsJsonObject("si");
			if(si == null){
				handler.obtainMessage(8, 104).sendToTarget();
				return ResponseCodes.SW_MAC_FAILED;
			}
			// tk1 is only checked for presence here. computeSessionMac receives the whole si
			// object.
			JsonPrimitive ak_obj = si.getAsJsonPrimitive("tk1");
			if(ak_obj == null){
				ret = ResponseCodes.SW_MAC_FAILED;
				handler.obtainMessage(8, 210).sendToTarget();
				 return ret;
			}
				String YJMAC = helper.computeSessionMac(tac_cihead, si, mac1data, terminalId, tradeCategory);
				if(TextUtils.isEmpty(YJMAC)) {
					handler.obtainMessage(8, 211).sendToTarget();
					return ResponseCodes.SW_MAC_FAILED;
				}
				// Only the first 4 bytes of each computed MAC count. A MAC1 mismatch posts code
				// 212.
				YJMAC = YJMAC.substring(0, 8);
				if(!tradeMAC.equals(YJMAC)){
					handler.obtainMessage(8, 212).sendToTarget();
					return ResponseCodes.SW_MAC_FAILED;
				}
					// TAC2 covers the same fields plus the trade sequence, computed with
					// computeMac rather than the session MAC.
					mac1data = tradeAmount + tradeType + posId + tradeSequence + tradeDate + tradeTime;
					String tradeMAC2 = helper.computeMac(mac1data, si, terminalId);
					if(TextUtils.isEmpty(tradeMAC2)){
						 handler.obtainMessage(8, 213).sendToTarget();
						 return ResponseCodes.SW_MAC_FAILED;
					}
					tradeMAC2 = tradeMAC2.substring(0, 8);//TAC2
					// TAC3 is a session MAC over the amount alone.
					String tradeMAC3 = helper.computeSessionMac(tac_cihead, si, tradeAmount, terminalId, tradeCategory);
					if(TextUtils.isEmpty(tradeMAC3)){
						 handler.obtainMessage(8, 214).sendToTarget();
						 return ResponseCodes.SW_MAC_FAILED;
					}
					tradeMAC3 = tradeMAC3.substring(0, 8);//TAC3
					ret = tradeMAC2+tradeMAC3+ResponseCodes.SW_SUCCESS;
					CardContext contextResult = new CardContext();
					// MacData keeps TAC3 as offMac and TAC2 as offTac, along with the counter used
					// in the session input. It reaches the Handler inside the what-0 message.
					MacData macData = new MacData();
					macData.setOffMac(tradeMAC3);//TAC3
					macData.setMac1(tradeMAC);//MAC1
					macData.setOffTac(tradeMAC2);//TAC2
					macData.setOffTradeType(tradeType);
					macData.setOffCnt(OS_OFFTP);
					contextResult.setPosId(posId);
					contextResult.setTradeDate(tradeDate);
					contextResult.setTradeType(tradeType);
					contextResult.setTradeAmount(tradeAmount);
					contextResult.setTradeTime(tradeTime);
					contextResult.setRandom(randomNumber);
					contextResult.setTradeCategory(tradeCategory);
					contextResult.setTradeSequence(tradeSequence);
					contextResult.setMac1(tradeMAC);
					contextResult.setTac(tradeMAC2);
					contextResult.setMacData(macData);
					sendEdResult(contextResult, handler);
					return ret;
			}catch(Exception e){
				e.printStackTrace();
				ret = ResponseCodes.SW_MAC_FAILED;
				handler.obtainMessage(5, e.getMessage()).sendToTarget();
			}
			return ret;
	 }
	
	/**
	 * what 1 carries a SocketMACInfo for MAC checking outside this class.
	 */
	private void sendSocketInfo(SocketMACInfo macInfo, Handler handler) {
		Message message = new Message();
		message.obj = macInfo;
		message.what = 1;
		handler.sendMessage(message);
	}


	/**
	 * what 0 carries the CardContext of a trade whose MAC1 matched.
	 */
	private void sendEdResult(CardContext contextResult, Handler handler) {
		Message message = new Message();
		message.obj = contextResult;
		message.what = 0;
		handler.sendMessage(message);
	}

	/**
	 * 读取离线交易的MAC/TAC；卡片数据中没有计数器时取缓存记录的副本并将计数器加一，缓存本身不变
	 */
	private MacData loadMacData(JsonObject cardInfo, String offTradeType) {
		// P2 05 reads the edTa block and any other value reads epTa. Absent fields become empty
		// strings.
		MacData macData = new MacData();
		String OFF_CNT = "";
		String OFF_MAC = "";
		String OFF_TAC = "";
		String OFF_TRADE_TYPE = "";
		if (cardInfo != null) {
			JsonObject offlineInfo;
			if ("05".equals(offTradeType)) {
				offlineInfo = cardInfo.getAsJsonObject("edTa");
			} else {
				offlineInfo = cardInfo.getAsJsonObject("epTa");
			}
			if (offlineInfo != null) {
				JsonPrimitive OFF_CNT_obj = offlineInfo.getAsJsonPrimitive("OFF_CNT");
				JsonPrimitive OFF_MAC_obj = offlineInfo.getAsJsonPrimitive("OFF_MAC");
				JsonPrimitive OFF_TAC_obj = offlineInfo.getAsJsonPrimitive("OFF_TAC");
				JsonPrimitive OFF_TRADE_TYPE_obj = offlineInfo.getAsJsonPrimitive("OFF_TRADE_TYPE");
				if (OFF_CNT_obj != null) {
					OFF_CNT = OFF_CNT_obj.getAsString();
				}
				if (OFF_MAC_obj != null) {
					OFF_MAC = OFF_MAC_obj.getAsString();
				}
				if (OFF_TAC_obj != null) {
					OFF_TAC = OFF_TAC_obj.getAsString();
				}
				if (OFF_TRADE_TYPE_obj != null) {
					OFF_TRADE_TYPE = OFF_TRADE_TYPE_obj.getAsString();
				}
			}
		}
		macData.setOffCnt(OFF_CNT);
		macData.setOffMac(OFF_MAC);
		macData.setOffTac(OFF_TAC);
		macData.setOffTradeType(OFF_TRADE_TYPE);
		// With no counter in the card data, a copy of the cached AppConfig.macData, or else the
		// "ListMac" preference, replaces everything read above. Its counter is then raised by one
		// on that copy only, so the cache keeps the last trade's counter and a repeated call
		// expects the same sequence (counter 10 becomes 11, in hex, on every call).
		if (TextUtils.isEmpty(OFF_CNT)) {
			// A null cache serializes to JSON null and reads back as null, which sends the lookup
			// on to the stored preference.
			macData = new Gson().fromJson(new Gson().toJson(AppConfig.macData), MacData.class);
			if (macData == null) {
				String macJson = PreferenceStore.getInstance(context).getString("ListMac", "");
				macData = new Gson().fromJson(macJson, MacData.class);
			}
			macData.setOffCnt(NumberUtils.longToHex(NumberUtils.hexToLong(macData.getOffCnt()) + 1L));
		}
		return macData;
	}

	/**
	 * 返回交易记录文件中序号与tradeSequence相符的记录，无则返回空串
	 */
	private String findTradeRecord(String tradeSequence, JsonObject cardInfo) {
		// Only the single record BIN_FILE_18_01 is checked, and only its first 4 hex chars are
		// compared, ignoring case. A match therefore needs a 4-char sequence: 0012 matches a
		// record starting 0012, but 00000012 does not.
		if (cardInfo != null && !TextUtils.isEmpty(tradeSequence)) {
			JsonPrimitive record_obj = cardInfo.getAsJsonPrimitive("BIN_FILE_18_01");
			if (record_obj != null) {
				String record = record_obj.getAsString();
				if (!TextUtils.isEmpty(record)) {
					String recordSequence = record.substring(0, 4).toUpperCase();
					if (tradeSequence.toUpperCase().equals(recordSequence)) {
						return record;
					}
				}
			}
		}
		return "";
	}
}
