/*
 * Builds a JSON request body for each card activation, binding, payment, order and recharge call
 * and hands it to an HttpsAsyncTask. Every method follows the same path: create a JSONObject, put
 * a string "tag" and the caller's fields, serialize it, log it through LogUtil.e, then create a
 * new HttpsAsyncTask with the listener and the same tag and execute it with the serialized text.
 * No state is kept between calls, so the methods can be called in any order. All of them return
 * void, so any reply has to come back through the TLSReqListener given to the task. Several tag
 * values are shared by more than one method.
 */
package com.pelriro.sjwht.biz;

import com.pelriro.sjwht.beans.request.ActiveConfirmRequest;
import com.pelriro.sjwht.beans.request.ActiveConfirmRequest_;
import com.pelriro.sjwht.beans.request.ActiveGetMacRequest;
import com.pelriro.sjwht.beans.request.ActiveGetMacRequest_;
import com.pelriro.sjwht.beans.request.ActiveRequest;
import com.pelriro.sjwht.beans.request.ActiveRequest_;
import com.pelriro.sjwht.beans.request.PayNoticeRequest;
import com.pelriro.sjwht.beans.request.PayOrderQueryRequest;
import com.pelriro.sjwht.beans.request.RechargeConfirmRequest;
import com.pelriro.sjwht.beans.request.RechargeRequest;
import com.pelriro.sjwht.http.HttpsAsyncTask;
import com.pelriro.sjwht.http.TLSReqListener;
import com.pelriro.sjwht.utils.LogUtil;

import org.json.JSONObject;

/**
 * Holds only static methods and one constant. It has no fields that change, so calls from
 * different places do not affect each other.
 */
public class HttpManager {
	
	/**
	 * Used as the log tag for every request body logged before sending.
	 */
	public static final String TAG = "HttpManager";
	
	/**
	 * Sends tag "17" with the phone number, card number, print code and install id taken straight
	 * from the arguments. A null argument is left out of the body, because org.json's put removes
	 * the key instead of writing null.
	 */
	public static void sendActiveBind(String phonenum, String cardNo,
			String printCode, String install_id, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		// Starts empty. If building the JSON throws, the catch leaves str as "" and the task below
		// is still created and executed with that empty body.
		String str = "";
		try {
			jsonData.put("tag", "17");
			jsonData.put("phonenum", phonenum);
			jsonData.put("card_no", cardNo);
			jsonData.put("print_code", printCode);
			jsonData.put("install_id", install_id);
			str = jsonData.toString();
			
			// Logs the full body, phone number included, at error level before it is sent.
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			// The exception is printed and swallowed, so the method never reports a build failure
			// to its caller and goes on to send.
			e.printStackTrace();
		}
		
		// Passes the same tag that was written into the body. The two literals are separate, so
		// changing a request type means editing both.
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "17");
		httpsAsyncTask.execute(str);
	}

	/**
	 * Sends tag "18". It carries the same fields as sendActiveBind plus check_code, with the keys
	 * put in a different order, which a JSON object does not preserve as meaningful.
	 */
	public static void sendBindVerify(String phonenum, String printCode,
			String install_id, String check_code, String cardNo, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "18");
			jsonData.put("phonenum", phonenum);
			jsonData.put("print_code", printCode);
			jsonData.put("install_id", install_id);
			jsonData.put("check_code", check_code);
			jsonData.put("card_no", cardNo);
			str = jsonData.toString();
			
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "18");
		httpsAsyncTask.execute(str);
	}
	
	/**
	 * Sends tag "23" with capitalized keys ("Mobile", "Command", "CardCSN", "Ats", "CardRand")
	 * filled from an ActiveGetMacRequest_. The overload below and cancelOrder reuse "23" with
	 * different key sets.
	 */
	public static void sendActiveGetMacRequest(ActiveGetMacRequest_ activeGetMacRequest, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "23");
			jsonData.put("data0005", activeGetMacRequest.getData0005());
			jsonData.put("data0015", activeGetMacRequest.getData0015());
			jsonData.put("Mobile", activeGetMacRequest.getPhonenum());
			jsonData.put("Command", activeGetMacRequest.getCommand());
			jsonData.put("CardCSN", activeGetMacRequest.getCardCsn());
			jsonData.put("Ats", activeGetMacRequest.getAts());
			jsonData.put("CardRand", activeGetMacRequest.getRandom());
			str = jsonData.toString();
			
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "23");
		httpsAsyncTask.execute(str);
	}
	
	/**
	 * Sends tag "25" from the same ActiveGetMacRequest_ type. Unlike the tag "23" version it
	 * spells the phone key "MOBILE" and adds "CardId" from getCard_no. recharge also sends tag
	 * "25".
	 */
	public static void sendActiveGetMac16Request(ActiveGetMacRequest_ activeGetMacRequest, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "25");
			jsonData.put("MOBILE", activeGetMacRequest.getPhonenum());
			jsonData.put("CardId", activeGetMacRequest.getCard_no());
			jsonData.put("CardRand", activeGetMacRequest.getRandom());
			jsonData.put("CardCSN", activeGetMacRequest.getCardCsn());
			jsonData.put("Ats", activeGetMacRequest.getAts());
			jsonData.put("data0005", activeGetMacRequest.getData0005() );
			jsonData.put("data0015", activeGetMacRequest.getData0015());
			jsonData.put("Command", activeGetMacRequest.getCommand());
			str = jsonData.toString();
			
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "25");
		httpsAsyncTask.execute(str);
	}
	
	/**
	 * Overload for the ActiveGetMacRequest type. It sends tag "23" with lower-case snake_case keys
	 * describing the card's type, pledge money, dates and test flag.
	 */
	public static void sendActiveGetMacRequest(ActiveGetMacRequest request, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "23");
			jsonData.put("phonenum", request.getPhonenum());
			jsonData.put("card_no", request.getCard_no());
			jsonData.put("random", request.getRandom());
			jsonData.put("start_flag", request.getStart_flag());
			jsonData.put("pledge_money", request.getPledge_money());
			jsonData.put("card_main_type", request.getCard_main_type());
			jsonData.put("card_sub_type", request.getCard_sub_type());
			jsonData.put("end_time", request.getEnd_time());
			jsonData.put("sold_date", request.getSold_date());
			jsonData.put("is_test", request.getIs_test());
			// install_id is a fixed literal here rather than a parameter. The same literal appears
			// in sendActiveRequest and in the ActiveConfirmRequest overload of
			// sendActiveConfirmRequest.
			jsonData.put("install_id", "315041592E5359532E4444463031");
			str = jsonData.toString();
			
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "23");
		httpsAsyncTask.execute(str);
	}
	
	/**
	 * Sends tag "12" using the capitalized key style, with AppFlag, CodeType, CodeId and Name read
	 * from the ActiveRequest_.
	 */
	public static void sendActiveRequest_(ActiveRequest_ activeRequest, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "12");
			jsonData.put("data0005", activeRequest.getData0005());
			jsonData.put("data0015", activeRequest.getData0015());
			jsonData.put("Mobile", activeRequest.getPhonenum());
			jsonData.put("AppFlag", activeRequest.getAppflag());
			jsonData.put("CodeType", activeRequest.getCodeType());
			jsonData.put("CodeId", activeRequest.getCodeId());
			jsonData.put("Name", activeRequest.getName());
			str = jsonData.toString();
			
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "12");
		httpsAsyncTask.execute(str);
	}
	
	/**
	 * Sends tag "12" in the snake_case style built from an ActiveRequest, carrying the card's
	 * types and its pledge, face and first money amounts.
	 */
	public static void sendActiveRequest(ActiveRequest request, TLSReqListener listener, ActiveRequest_ activeRequest_) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "12");
			jsonData.put("phonenum", request.getPhonenum());
			// The "card_no" key is filled from getCard_print_no, so the server's card_no here is
			// the printed number, not the physical one.
			jsonData.put("card_no", request.getCard_print_no());
			jsonData.put("card_phy_no", request.getCard_phy_no());
			jsonData.put("card_main_type", request.getCard_main_type());
			jsonData.put("card_sub_type", request.getCard_sub_type());
			jsonData.put("pledge_money", request.getPledge_money());
			jsonData.put("face_money", request.getFace_money());
			jsonData.put("first_money", request.getFirst_money());
			jsonData.put("install_id", "315041592E5359532E4444463031");
			str = jsonData.toString();
			
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "12");
		httpsAsyncTask.execute(str);
	}
	
	/**
	 * Sends tag "24" in the capitalized key style, carrying the phone number, the auth sequence
	 * values and the two data fields from an ActiveConfirmRequest_.
	 */
	public static void sendActiveConfirmRequest(ActiveConfirmRequest_ activeConfirmRequest, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "24");
			jsonData.put("Mobile", activeConfirmRequest.getPhonenum());
			jsonData.put("AuthSeq", activeConfirmRequest.getAuthSeq());
			jsonData.put("LimitedAuthSeq", activeConfirmRequest.getLimitedAuthSeql());
			jsonData.put("TAC", activeConfirmRequest.getTag());
			jsonData.put("data0005", activeConfirmRequest.getData0005());
			jsonData.put("data0015", activeConfirmRequest.getData0015());
			
			str = jsonData.toString();
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "24");
		httpsAsyncTask.execute(str);
	}
	
	

	/**
	 * Sends tag "26" from an ActiveConfirmRequest_. recharge_confirm also uses "26", with an
	 * entirely different body.
	 */
	public static void sendActive16ConfirmRequest(ActiveConfirmRequest_ activeConfirmRequest, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "26");
			jsonData.put("Mobile", activeConfirmRequest.getPhonenum());
			
			jsonData.put("data0005", activeConfirmRequest.getData0005());
			jsonData.put("data0015", activeConfirmRequest.getData0015());
			// AppFlag is fixed at "01" here, while sendActiveRequest_ reads it from the request
			// object.
			jsonData.put("AppFlag", "01");
			jsonData.put("CodeType", activeConfirmRequest.getCodeType());
			jsonData.put("CodeId", activeConfirmRequest.getCodeId());
			jsonData.put("Name", activeConfirmRequest.getName());
			str = jsonData.toString();
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "26");
		httpsAsyncTask.execute(str);
	}
	
	/**
	 * Overload for ActiveConfirmRequest. It sends tag "24" with sequence, issuer codes, card
	 * numbers and types, plus the fixed install_id literal. queryOrder also sends tag "24".
	 */
	public static void sendActiveConfirmRequest(ActiveConfirmRequest request, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "24");
			jsonData.put("phonenum", request.getPhonenum());
			jsonData.put("sequence", request.getSequence());
			jsonData.put("issuer_main_code", request.getIssuer_main_code());
			jsonData.put("issuer_sub_code", request.getIssuer_sub_code());
			jsonData.put("card_no", request.getCard_no());
			jsonData.put("card_phy_no", request.getCard_phy_no());
			jsonData.put("card_main_type", request.getCard_main_type());
			jsonData.put("card_sub_type", request.getCard_sub_type());
			jsonData.put("install_id", "315041592E5359532E4444463031");
			str = jsonData.toString();
			
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "24");
		httpsAsyncTask.execute(str);
	}

	/**
	 * Sends tag "22" to report a payment. It carries the card number, print code, money and pay
	 * order number as the request object returns them.
	 */
	public static void payNotice(PayNoticeRequest request, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "22");
			jsonData.put("phonenum", request.getPhonenum());
			jsonData.put("card_no", request.getCard_no());
			jsonData.put("print_code", request.getPrint_code());
			jsonData.put("money", request.getMoney());
			jsonData.put("pay_order_no", request.getPay_order_no());
			
			str = jsonData.toString();
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "22");
		httpsAsyncTask.execute(str);
	}
	
	/**
	 * Sends tag "23" with only phonenum and pay_order_no. The same tag is used by both
	 * sendActiveGetMacRequest overloads, so the server can only tell these apart by the body's
	 * keys.
	 */
	public static void cancelOrder(String phonenum, String pay_order_no, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "23");
			jsonData.put("phonenum", phonenum);
			jsonData.put("pay_order_no", pay_order_no);
			
			str = jsonData.toString();
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "23");
		httpsAsyncTask.execute(str);
	}
	
	/**
	 * Builds exactly the same two-key body as cancelOrder. The only difference is tag "24" instead
	 * of "23", so swapping the two literals would swap a query for a cancel.
	 */
	public static void queryOrder(String phonenum, String pay_order_no, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "24");
			jsonData.put("phonenum", phonenum);
			jsonData.put("pay_order_no", pay_order_no);
			
			str = jsonData.toString();
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "24");
		httpsAsyncTask.execute(str);
	}
	
	/**
	 * Sends tag "28" with the recharge order number and an install_id taken from the caller,
	 * unlike the methods that hard-code it.
	 */
	public static void recharge_apply(String phonenum, String recharge_order_no, String install_id, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "28");
			jsonData.put("phonenum", phonenum);
			jsonData.put("recharge_order_no", recharge_order_no);
			jsonData.put("install_id", install_id);
			
			str = jsonData.toString();
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "28");
		httpsAsyncTask.execute(str);
	}
	
	/**
	 * Sends tag "25" with the card's current state for a load: last terminal and load time,
	 * random, online and offline counters, amount, balance and mac1. All values are read from the
	 * RechargeRequest, including install_id and term_no.
	 */
	public static void recharge(RechargeRequest request, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "25");
			jsonData.put("phonenum", request.getPhonenum());
			jsonData.put("recharge_order_no", request.getRecharge_order_no());
			jsonData.put("card_no", request.getCard_no());
			jsonData.put("card_main_type", request.getCard_main_type());
			jsonData.put("card_sub_type", request.getCard_sub_type());
			
			jsonData.put("last_term_no", request.getLast_term_no());
			jsonData.put("last_load_time", request.getLast_load_time());
			jsonData.put("random", request.getRandom());
			jsonData.put("online_counter", request.getOnline_counter());
			jsonData.put("offline_counter", request.getOffline_counter());
			jsonData.put("money", request.getMoney());
			jsonData.put("balance", request.getBalance());
			jsonData.put("mac1", request.getMac1());
			jsonData.put("install_id", request.getInstall_id());
			jsonData.put("term_no", request.getTerm_no());
			
			str = jsonData.toString();
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "25");
		httpsAsyncTask.execute(str);
	}
	
	/**
	 * Sends tag "26" with the result of a recharge: counters, after_bal, tac, qc_result, load time
	 * and amount. It also sends device details (model, SDK and release versions, OS display) read
	 * from the RechargeConfirmRequest.
	 */
	public static void recharge_confirm(RechargeConfirmRequest request, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "26");
			jsonData.put("phonenum", request.getPhonenum());
			jsonData.put("recharge_order_no", request.getRecharge_order_no());
			jsonData.put("wht_id", request.getWht_id());
			jsonData.put("card_no", request.getCard_no());
			jsonData.put("online_counter", request.getOnline_counter());
			jsonData.put("offline_counter", request.getOffline_counter());
			
			jsonData.put("after_bal", request.getAfter_bal());
			jsonData.put("tac", request.getTac());
			jsonData.put("qc_result", request.getQc_result());
			jsonData.put("install_id", request.getInstall_id());
			jsonData.put("sequence", request.getSequence());
			jsonData.put("card_main_type", request.getCard_main_type());
			jsonData.put("card_sub_type", request.getCard_sub_type());
			jsonData.put("load_time", request.getLoad_time());
			jsonData.put("money", request.getMoney());
			// apply_msg_id is passed through as the request object holds it. Nothing here links it
			// to an earlier recharge_apply call.
			jsonData.put("apply_msg_id", request.getApply_msg_id());
			jsonData.put("model", request.getModel());
			jsonData.put("version_sdk", request.getVersion_sdk());
			jsonData.put("version_release", request.getVersion_release());
			jsonData.put("os_display", request.getOs_display());
			jsonData.put("term_no", request.getTerm_no());
			
			str = jsonData.toString();
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "26");
		httpsAsyncTask.execute(str);
	}

	/**
	 * Sends tag "27" with the card's balance, both counters and card_records. Each value is put as
	 * whatever type its getter returns.
	 */
	public static void payOrderQuery(PayOrderQueryRequest request, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "27");
			jsonData.put("phonenum", request.getPhonenum());
			jsonData.put("print_code", request.getPrint_code());
			jsonData.put("balance", request.getBalance());
			jsonData.put("online_counter", request.getOnline_counter());
			jsonData.put("offline_counter", request.getOffline_counter());
			jsonData.put("card_records", request.getCard_records());
			jsonData.put("install_id", request.getInstall_id());
			
			str = jsonData.toString();
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "27");
		httpsAsyncTask.execute(str);
	}

	/**
	 * Sends tag "29" with the phone number and trademoney. The amount is passed as a String
	 * exactly as given, with no parsing or range check.
	 */
	public static void createBaiduOrder(String phonenum, String trademoney, TLSReqListener listener) {
		
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "29");
			jsonData.put("phonenum", phonenum);
			jsonData.put("trademoney", trademoney);
			
			str = jsonData.toString();
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "29");
		httpsAsyncTask.execute(str);
	}

	/**
	 * Sends tag "30". This family uses the key "order_no", whereas cancelOrder and queryOrder use
	 * "pay_order_no".
	 */
	public static void queryBaiduOrder(String phonenum, String orderNo, TLSReqListener listener) {
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "30");
			jsonData.put("phonenum", phonenum);
			jsonData.put("order_no", orderNo);
			
			str = jsonData.toString();
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "30");
		httpsAsyncTask.execute(str);
	}

	/**
	 * Sends tag "31" with the order number and refund_money. Like trademoney, refund_money is
	 * forwarded as an unchecked String.
	 */
	public static void cancelBaiduOrder(String phonenum, String orderNo, String refundMoney, TLSReqListener listener) {
		JSONObject jsonData = new JSONObject();
		String str = "";
		try {
			jsonData.put("tag", "31");
			jsonData.put("phonenum", phonenum);
			jsonData.put("refund_money", refundMoney);
			jsonData.put("order_no", orderNo);
			
			str = jsonData.toString();
			LogUtil.e(TAG, str);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(listener, "31");
		httpsAsyncTask.execute(str);
	}
	
	
}
