/*
 * Runs card activation and card recharge against a server and the card, and reports each step to a
 * Handler as Message codes. Each send method builds a request with this object as the listener,
 * and onReqSucceeded routes every reply by operType to a parser. A parser either posts a Handler
 * message (104 with a text on failure) or starts the next request. In the recharge chain,
 * parsePayNotice calls queryOrder, parseQueryOrder calls sendRechargeApply, and parseRechargeApply
 * reads counters and MAC1 from the card and sends the recharge request. parseRecharge then writes
 * the load to the card and sends the confirmation, which ends with message 103. Most calls need
 * rechargeBean filled by getCardMsgData first, and activeFlow picks which parser gets the shared
 * codes 24, 25 and 26.
 */
package com.nordalix.mybus.ecard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelriro.sjwht.apdu.BuilderFile;
import com.pelriro.sjwht.apdu.FileMac;
import com.pelriro.sjwht.apdu.MacCommon;
import com.pelriro.sjwht.beans.RechargeCardInfoBean;
import com.pelriro.sjwht.beans.request.ActiveConfirmRequest;
import com.pelriro.sjwht.beans.request.ActiveConfirmRequest_;
import com.pelriro.sjwht.beans.request.ActiveGetMacRequest;
import com.pelriro.sjwht.beans.request.ActiveGetMacRequest_;
import com.pelriro.sjwht.beans.request.ActiveRequest_;
import com.pelriro.sjwht.beans.request.PayNoticeRequest;
import com.pelriro.sjwht.beans.request.PayOrderQueryRequest;
import com.pelriro.sjwht.beans.request.RechargeConfirmRequest;
import com.pelriro.sjwht.beans.request.RechargeRequest;
import com.pelriro.sjwht.beans.response.RechargeResponse;
import com.pelriro.sjwht.biz.HttpManager;
import com.pelriro.sjwht.consts.AppConst;
import com.pelriro.sjwht.http.TLSReqListener;
import com.pelriro.sjwht.utils.CommonMethods;
import com.pelriro.sjwht.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值相关接口管理类 处理圈存流程
 *
 */
public class RechargeManager implements TLSReqListener {
	private static final String TAG = "RechargeManager";
	private Context mContext;
	/**
	 * Receives every outcome: 1, 2, 3, 4, 6 and 7 for activation steps, 103 with a Bundle when a
	 * recharge is confirmed, and 104 with a String text for any failure.
	 */
	private Handler mHandler;
	/**
	 * Overwritten by each recharge-chain reply that carries recharge_order_no; sendRechargeconfirm
	 * sends whatever value arrived last.
	 */
	private String recharge_order_no;
	/**
	 * Written once per read on getCardMsgData's worker thread and read on other threads, hence
	 * volatile; it stays null until the first full card read.
	 */
	private volatile RechargeCardInfoBean rechargeBean;
	// 金额
	private static String money;
	private String ticketCardNum = null;
	private String onlineData = null;
	/**
	 * Set by sendRechargeconfirm to the balance read after the load, and put into the 103 Bundle.
	 */
	private String cardBalance;
	private CommonCardApduManager commonCardApduManager;
	/**
	 * First four characters of card file 05, stored by getCardMsgData and sent as the issuer code
	 * by sendActiveConfirm; null before any card read.
	 */
	private String releaserCode = null;
	/**
	 * "05" makes sendActiveGetMac read the file-05 random; any other value reads file 15.
	 * parseActiveRequest sets it back to "15" on success.
	 */
	private String updateFlag = "15";
	// true while an activation request shares its reply code with the recharge flow
	private volatile boolean activeFlow = false;
	String placeholder;
	/**
	 * startTime and endTime are filled from StartTime and EndTime in a successful
	 * parseActiveRequest reply, and stay null until then.
	 */
	String startTime;
	String endTime;
	/**
	 * Set by sendActiveRequest and read later by sendActiveConfirm.
	 */
	private String phone;
	/**
	 * Payment order number made in payNotice; queryOrder sends it and parseRechargeConfirm returns
	 * it as order_no.
	 */
	private String baidu_order_no;
	/**
	 * Stored by sendRechargeconfirm from the recharge reply for the 103 Bundle.
	 */
	private String load_time;

	/**
	 * The handler must be non-null, because parsers and onReqError post to it without checking.
	 */
	public RechargeManager(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		commonCardApduManager = new CommonCardApduManager();
	}

	/**
	 * 设置是需要发送05还是15文件
	 * 
	 * @param flag
	 */
	public void setUpdateFlag(String flag) {
		// Affects only the next sendActiveGetMac call, and a successful parseActiveRequest
		// overwrites it with "15".
		updateFlag = flag;
	}

	/**
	 * 发送绑卡申请
	 * 
	 * @param telphone
	 */
	public void sendActiveBind(String telphone) {
		String install_id = "315041592E5359532E4444463031";

		// rechargeBean must already hold card data from getCardMsgData; while it is null this
		// throws NullPointerException.
		HttpManager.sendActiveBind(telphone, rechargeBean.getCard_no(),
				rechargeBean.getCard_print_no(), install_id, this);
	}

	/**
	 * 发送绑卡校验
	 * 
	 * @param telphone
	 *            手机号
	 * @param verified_code
	 *            短信验证码
	 */
	public void sendBindVerify(String telphone, String verified_code) {
		String install_id = "315041592E5359532E4444463031";
		String card_print_no = "";
		// The empty default of card_print_no is replaced right away from rechargeBean, so the same
		// precondition on rechargeBean applies.
		String card_no = rechargeBean.getCard_no();
		card_print_no = rechargeBean.getCard_print_no();
		HttpManager.sendBindVerify(telphone, card_print_no, install_id,
				verified_code, card_no, this);
	}

	/**
	 * 发送激活请求申请
	 * 
	 * @param phonenum
	 *            手机号
	 * @param request
	 *            RequestBean
	 */
	public void sendActiveRequest(String phonenum, ActiveRequest_ request) {
		// The phone number is kept for sendActiveConfirm, which has no phone parameter.
		phone = phonenum;
		HttpManager.sendActiveRequest_(request, this);
	}

	/**
	 * 发送获取MAC1 激活校验
	 * 
	 * @param phonenum
	 * @param activeGetMacRequest
	 * @param file
	 */
	public void getActiveGetMac(String phonenum,
			ActiveGetMacRequest_ activeGetMacRequest, String file) {
		Log.e(TAG, "getActiveGetMac file = " + file);
		// Builds the APDU for file 0015 from the card file text plus modify_context ["01",
		// startTime, endTime], so parseActiveRequest must have succeeded first or both times are
		// null.
		final String file_id = "0015";
		MacCommon macCommon = new MacCommon();
		macCommon.file_context = file;
		String[] modify_context = new String[3];
		modify_context[0] = "01";
		modify_context[1] = startTime;
		modify_context[2] = endTime;
		macCommon.modify_context = modify_context;
		BuilderFile builderFile = new BuilderFile(macCommon);
		FileMac fileMac = new FileMac(mContext, file_id);
		String apdu_command = fileMac.getFileApdu(builderFile);
		Log.e(TAG, "getActiveGetMac apdu_command = " + apdu_command);
		String afe = "031345465131";
		// The card random and the built command both travel in the request; activeFlow is left
		// unchanged, because reply code 23 is parsed whatever its value.
		String random = commonCardApduManager.getCardFile15Random(afe);
		macCommon.random = random;
		activeGetMacRequest.setRandom(random);
		activeGetMacRequest.setCommand(apdu_command);
		HttpManager.sendActiveGetMacRequest(activeGetMacRequest, this);
	}

	public void getActiveGetMac_0016(String phonenum,
			ActiveGetMacRequest_ activeGetMacRequest, String file,
			String[] modifys) {
		Log.e(TAG, "getActiveGetMac_0016 file = " + file);
		// Unlike getActiveGetMac, the caller supplies the modify values, and the random is read
		// from the card before BuilderFile is made, so the MacCommon it receives already carries
		// it.
		final String file_id = "0016";
		String afe = "031345465131";
		String random = commonCardApduManager.getCardFile16Random(afe);
		activeGetMacRequest.setRandom(random);
		MacCommon macCommon = new MacCommon();
		macCommon.random = random;
		macCommon.file_context = file;
		macCommon.modify_context = modifys;
		BuilderFile builderFile = new BuilderFile(macCommon);
		FileMac fileMac = new FileMac(mContext, file_id);
		String apduCommand = fileMac.getFileApdu(builderFile);
		activeGetMacRequest.setCommand(apduCommand);
		Log.e(TAG, "getActiveGetMac_0016 apduCommand = " + apduCommand);
		// Set before sending because onReqSucceeded checks activeFlow when the reply arrives. A 25
		// reply with it true goes to parseActive16GetMac rather than parseRecharge.
		activeFlow = true;
		HttpManager.sendActiveGetMac16Request(activeGetMacRequest, this);

	}

	/**
	 * byte[] to String
	 * 
	 * @param bytes
	 * @return
	 */
	public static String bytesToHex(byte[] bytes) {
		// Null input gives "", and otherwise each byte becomes two lowercase hex digits, so {0x0A,
		// (byte) 0xFF} gives "0aff".
		String result = "";
		if (bytes != null) {
			StringBuffer sb = new StringBuffer();
			for (byte b : bytes) {
				// Masking with 0xff turns a negative byte such as -1 into 255, so toHexString
				// returns "ff" instead of a sign-extended "ffffffff". Values under 0x10 get a
				// leading '0' to keep two digits.
				if ((b & 0xff) < 0x10)
					sb.append('0');
				sb.append(Integer.toHexString(b & 0xff));

			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * 发送激活校验申请
	 * 
	 * @param phonenum
	 *            手机号码
	 */
	public void sendActiveGetMac(String phonenum) {
		// Every card field comes from rechargeBean, so getCardMsgData must have finished;
		// activeFlow is not touched here.
		ActiveGetMacRequest activeGetMacRequest = new ActiveGetMacRequest();
		activeGetMacRequest.setCard_no(rechargeBean.getCard_no());
		activeGetMacRequest.setCard_main_type(rechargeBean.getCard_main_type());
		activeGetMacRequest.setCard_sub_type(rechargeBean.getCard_sub_type());
		activeGetMacRequest.setEnd_time(rechargeBean.getValidate_date());
		activeGetMacRequest.setIs_test("9");
		activeGetMacRequest.setSold_date(rechargeBean.getStart_date());
		activeGetMacRequest.setPhonenum(phonenum);
		activeGetMacRequest.setPledge_money(rechargeBean.getPledge_money());
		String apdu_command = "";
		// Only the exact string "05" picks the file-05 random, so "15" or any other value takes
		// the file-15 path.
		if (updateFlag.equals("05")) {
			apdu_command = commonCardApduManager.getCardRandom05("315041592E5359532E4444463031");
		} else {
			apdu_command = commonCardApduManager.getCardRandom15("315041592E5359532E4444463031");
		}
		activeGetMacRequest.setRandom(apdu_command);
		activeGetMacRequest.setSold_date(rechargeBean.getStart_date());
		activeGetMacRequest.setStart_flag(rechargeBean.getStart_flag());
		HttpManager.sendActiveGetMacRequest(activeGetMacRequest, this);
	}

	/**
	 * 激活最终确认
	 */
	public void sendActiveConfirm() {

		// Needs releaserCode from getCardMsgData and phone from sendActiveRequest. The online data
		// is read fresh from the card into a local, and the onlineData field is left as it was.
		ActiveConfirmRequest activeConfirmRequest = new ActiveConfirmRequest();
		activeConfirmRequest.setCard_no(rechargeBean.getCard_no());
		activeConfirmRequest.setCard_phy_no(rechargeBean.getCard_phy_no());
		activeConfirmRequest.setCard_main_type(rechargeBean.getCard_main_type());
		activeConfirmRequest.setCard_sub_type(rechargeBean.getCard_sub_type());
		activeConfirmRequest.setIssuer_main_code(releaserCode);
		activeConfirmRequest.setIssuer_sub_code("0000");
		activeConfirmRequest.setPhonenum(phone);
		String onlineData = commonCardApduManager.getOnlineData("315041592E5359532E4444463031");
		activeConfirmRequest.setSequence(onlineData);
		// With activeFlow true, a 24 reply goes to parseActiveConfirm instead of parseQueryOrder.
		activeFlow = true;
		HttpManager.sendActiveConfirmRequest(activeConfirmRequest, this);
	}

	/**
	 * 出售激活最终确认
	 * 
	 * @param request
	 */
	public void sendActiveSaleConfirm(ActiveConfirmRequest_ request) {
		// Same routing as sendActiveConfirm: activeFlow true sends the 24 reply to
		// parseActiveConfirm.
		activeFlow = true;
		HttpManager.sendActiveConfirmRequest(request, this);
	}

	public void sendActive16Confirm(ActiveConfirmRequest_ request) {
		// activeFlow true sends the 26 reply to parseActive16Confirm instead of
		// parseRechargeConfirm.
		activeFlow = true;
		HttpManager.sendActive16ConfirmRequest(request, this);
	}

	/**
	 * Every test is a separate if with no else, so an unknown operType is ignored. Codes 24, 25
	 * and 26 each have two parsers with opposite activeFlow tests, so exactly one of the pair
	 * runs, chosen by activeFlow at arrival time and not at request time.
	 */
	@Override
	public void onReqSucceeded(String responseStr, String operType) {
		if ("17".equals(operType)) {
			parseAcitveBindRequest(responseStr);
		}
		if ("18".equals(operType)) {
			parseActiveVerify(responseStr);
		}
		if ("12".equals(operType)) {
			parseActiveRequest(responseStr);
		}

		if ("23".equals(operType)) {
			parseActiveGetMac(responseStr);
		}

		if ("25".equals(operType) && activeFlow) {
			parseActive16GetMac(responseStr);
		}
		if ("24".equals(operType) && activeFlow) {
			parseActiveConfirm(responseStr);
		}
		if ("26".equals(operType) && activeFlow) {
			parseActive16Confirm(responseStr);
		}

		if ("22".equals(operType)) {
			parsePayNotice(responseStr);
		}
		// The recharge-side parser for code 24; queryOrder clears activeFlow before sending, which
		// is what routes the reply here.
		if ("24".equals(operType) && !activeFlow) {// 查询订单
			parseQueryOrder(responseStr);
		}
		// 充值申请
		if ("28".equals(operType)) {
			parseRechargeApply(responseStr);
		}
		// 圈存请求
		if ("25".equals(operType) && !activeFlow) {
			parseRecharge(responseStr);

		}
		// 确认圈存
		if ("26".equals(operType) && !activeFlow) {
			parseRechargeConfirm(responseStr);
		}
		"29".equals(operType);
		// A channel-order reply whose status is 1 goes on to payNotice("1000").
		if("30".equals(operType)){
			parseQueryBaiduOrder(responseStr);
		}
	}
	
	
	/**
	 * 点击激活
	 * 
	 * @param responseStr
	 */
	private void parseActiveConfirm(String responseStr) {
		// Success posts 6, a failure result posts 104 with the server's description, and any parse
		// error posts 104 with a fixed text.
		LogUtil.e(TAG, "responseStr：" + responseStr);
		try {
			JSONObject json = new JSONObject(responseStr);
			// getString throws when a key is absent. The broad catch then prints it and reports
			// a failure to the handler.
			String result = json.getString("result");
			String tag = json.getString("tag");
			// Success is tested as "00" ending with result, so a result of "00" takes the success
			// branch.
			if ("00".endsWith(result)) {
				mHandler.sendEmptyMessage(6);
			} else {
				String description = json.getString("description");
				Message msg = new Message();
				msg.what = 104;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 104;
			msg.obj = "激活失败";
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Same as parseActiveConfirm, but success posts 3.
	 */
	private void parseActive16Confirm(String responseStr) {
		LogUtil.e(TAG, "responseStr：" + responseStr);
		try {
			JSONObject json = new JSONObject(responseStr);
			String result = json.getString("result");
			String tag = json.getString("tag");
			if ("00".endsWith(result)) {
				mHandler.sendEmptyMessage(3);
			} else {
				String description = json.getString("description");
				Message msg = new Message();
				msg.what = 104;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 104;
			msg.obj = "激活失败";
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 获取Mac1
	 * 
	 * @param responseStr
	 */
	private void parseActiveGetMac(String responseStr) {

		// Success posts 4 with the whole JSONObject as obj, so the receiver reads the reply fields
		// itself. A parse exception is only printed, and the handler gets no message.
		LogUtil.e(TAG, "responseStr：" + responseStr);
		try {
			JSONObject json = new JSONObject(responseStr);
			String result = json.getString("result");
			if ("00".endsWith(result)) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = json;
				mHandler.sendMessage(msg);
			} else {
				String description = json.getString("description");
				Message msg = new Message();
				msg.what = 104;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as parseActiveGetMac, but success posts 7.
	 */
	private void parseActive16GetMac(String responseStr) {
		LogUtil.e(TAG, "responseStr：" + responseStr);
		try {
			JSONObject json = new JSONObject(responseStr);
			String result = json.getString("result");
			if ("00".endsWith(result)) {
				Message msg = new Message();
				msg.what = 7;
				msg.obj = json;
				mHandler.sendMessage(msg);
			} else {
				String description = json.getString("description");
				Message msg = new Message();
				msg.what = 104;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新15文件
	 * 
	 * @return
	 */
	private String update15File(String gatMac) {
		// Combines the file-15 text stored in rechargeBean with the stored startTime and endTime
		// and the given MAC, and returns the card manager's result.
		String afe = "315041592E5359532E4444463031";
		String card15 = rechargeBean.getCard15();
		return commonCardApduManager.activeCardFile15(afe, card15,
				gatMac, startTime, endTime);
	}

	/**
	 * 更新05文件
	 * 
	 * @return
	 */
	private String update05File(String gatMac) {
		// Same as update15File, but with file 05 from rechargeBean.
		String afe = "315041592E5359532E4444463031";
		String card05 = rechargeBean.getCard05();
		return commonCardApduManager.activeCardFile05(afe, card05,
				gatMac, startTime, endTime);
	}

	/**
	 * 更新 文件
	 * 
	 * @return
	 */
	public String updateFile(String gatMac, ActiveGetMacRequest_ request_) {
		// Passes the request itself with the MAC rather than the stored startTime and endTime.
		String afe = "031345465131";
		return commonCardApduManager.activieCardFile(request_, afe,
				gatMac);
	}

	/**
	 * 绑定短信验证
	 * 
	 * @param responseStr
	 */
	private void parseActiveVerify(String responseStr) {
		// Success posts 2, a failure result posts 104 with the description, and a parse exception
		// is only printed.
		LogUtil.e(TAG, "responseStr：" + responseStr);
		try {
			JSONObject json = new JSONObject(responseStr);
			String result = json.getString("result");
			if ("00".endsWith(result)) {
				mHandler.sendEmptyMessage(2);
			} else {
				String description = json.getString("description");
				Message msg = new Message();
				msg.what = 104;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 绑卡申请 返回成功
	 * 
	 * @param responseStr
	 */
	private void parseAcitveBindRequest(String responseStr) {
		// Success posts 1 with no obj, which tells it apart from parseActiveRequest's 1 that
		// carries the JSONObject.
		LogUtil.e(TAG, "responseStr：" + responseStr);
		try {
			JSONObject json = new JSONObject(responseStr);
			String result = json.getString("result");
			if ("00".endsWith(result)) {
				mHandler.sendEmptyMessage(1);
			} else {
				String description = json.getString("description");
				Message msg = new Message();
				msg.what = 104;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 激活申请
	 * 
	 * @param responseStr
	 */
	private void parseActiveRequest(String responseStr) {
		LogUtil.e(TAG, "responseStr：" + responseStr);
		try {
			JSONObject json = new JSONObject(responseStr);
			String result = json.getString("result");
			if ("00".endsWith(result)) {
				// Both times are stored before message 1 is posted, so getActiveGetMac can use
				// them once the receiver reacts. A missing key throws and posts 104 with a fixed
				// text.
				startTime = json.getString("StartTime");
				endTime = json.getString("EndTime");
				updateFlag = "15";
				Message msg = new Message();
				msg.obj = json;
				msg.what = 1;
				mHandler.sendMessage(msg);
			} else {
				String description = json.getString("description");
				Message msg = new Message();
				msg.what = 104;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 104;
			msg.obj = "激活失败";
			mHandler.sendMessage(msg);
		}
	}

	// 查询渠道订单
		private void parseQueryBaiduOrder(String responseStr){
			LogUtil.e(TAG, "responseStr：" + responseStr);
			try {
				JSONObject json = new JSONObject(responseStr);
				String result = json.getString("result");
				// status must parse as an int. 1 triggers payNotice("1000") and any other number
				// posts 104; a non-numeric status throws and is only printed.
				if ("00".endsWith(result)) {
					String  order_no = json.getString("order_no");
					String  status = json.getString("status");
					int so = Integer.parseInt(status);
					if(so != 1) {
						String description = json.getString("description");
						Message msg = new Message();
						msg.what = 104;
						msg.obj = description;
						mHandler.sendMessage(msg);

					}else{
						payNotice("1000");
					}
				} else {
					String description = json.getString("description");
					Message msg = new Message();
					msg.what = 104;
					msg.obj = description;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	/**
	 * 确认圈存
	 * 
	 * @param responseStr
	 */
	private void parseRechargeConfirm(String responseStr) {
		LogUtil.e(TAG, "responseStr：" + responseStr);
		try {
			JSONObject json = new JSONObject(responseStr);
			String result = json.getString("result");
			if ("00".endsWith(result)) {
				// 充值成功
				Message msg = mHandler.obtainMessage(103);
				Bundle bundle = new Bundle();
				// Values come from fields set earlier: baidu_order_no by payNotice, and
				// cardBalance and load_time by sendRechargeconfirm.
				bundle.putString("order_no", baidu_order_no);
				bundle.putString("cardBalance", cardBalance);
				bundle.putString("load_time", load_time);
				msg.obj = bundle;
				msg.sendToTarget();
			} else {
				String description = json.getString("description");
				Message msg = new Message();
				msg.what = 104;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	/**
	 * 圈存申请
	 * 
	 * @param responseStr
	 */
	private void parseRecharge(String responseStr) {
		LogUtil.e(TAG, "responseStr：" + responseStr);
		try {
			JSONObject json = new JSONObject(responseStr);
			String result = json.getString("result");
			// All nine keys must be present; a missing one throws JSONException, which is printed,
			// and the handler gets no message.
			if ("00".endsWith(result)) {
				recharge_order_no = json.getString("recharge_order_no");
				// These locals hide the static money and the load_time field, so the response
				// object carries the reply's values.
				String money = json.getString("money");
				String wht_id = json.getString("wht_id");
				String term_no = json.getString("term_no");
				String sequence = json.getString("sequence");
				String card_no = json.getString("card_no");
				String load_time = json.getString("load_time");
				String mac2 = json.getString("mac2");
				String apply_msg_id = json.getString("apply_msg_id");

				RechargeResponse rechargeResponse = new RechargeResponse();
				rechargeResponse.setRecharge_order_no(recharge_order_no);
				rechargeResponse.setMoney(money);
				rechargeResponse.setWht_id(wht_id);
				rechargeResponse.setTerm_no(term_no);
				rechargeResponse.setSequence(sequence);
				rechargeResponse.setCard_no(card_no);
				rechargeResponse.setLoad_time(load_time);
				rechargeResponse.setMac2(mac2);
				rechargeResponse.setApply_msg_id(apply_msg_id);

				String apduRefill = "805200000b";
				// The card command is the fixed prefix followed by load_time and mac2 from the
				// reply.
				String command = apduRefill + load_time + mac2;
				commonCardApduManager.sendCardApdu("315041592E5359532E4444463031", command);

				commonCardApduManager.apduResponseBytesToStr();
				String apudReturn = commonCardApduManager.getResponseStr();
				// The card response must end in "9000"; the text before it is the TAC, so
				// "1A2B3C4D9000" gives tac "1A2B3C4D".
				if (apudReturn.endsWith("9000")) {
					String tac = apudReturn.substring(0, apudReturn.length()
							- "9000".length());
					// The balance is read again after the load so the confirmation reports the new
					// balance.
					String cardBalance = commonCardApduManager.getCardBalanceFen("315041592E5359532E4444463031");
					sendRechargeconfirm(cardBalance, rechargeResponse, tac);
				} else {
					Message msg = new Message();
					msg.what = 104;
					msg.obj = "圈存失败";
					mHandler.sendMessage(msg);
				}
			} else {
				String description = json.getString("description");
				Message msg = new Message();
				msg.what = 104;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发送确认圈存
	 * 
	 * @param cardBalance
	 * @param rechargeResponse
	 * @param tac
	 */
	private void sendRechargeconfirm(String cardBalance,
			RechargeResponse rechargeResponse, String tac) {
		// The counters come from rechargeBean as updated by parseRechargeApply, and
		// recharge_order_no comes from the field, not from rechargeResponse.
		RechargeConfirmRequest request = new RechargeConfirmRequest();
		request.setPhonenum(AppConst.userName);
		request.setRecharge_order_no(recharge_order_no);
		request.setWht_id(rechargeResponse.getWht_id());
		request.setCard_no(rechargeBean.getCard_no());
		request.setOnline_counter(rechargeBean.getOnline_counter());
		request.setOffline_counter(rechargeBean.getOffline_counter());
		request.setAfter_bal(cardBalance);
		request.setTac(tac);
		request.setQc_result("0");
		request.setInstall_id("315041592E5359532E4444463031");
		request.setSequence(rechargeResponse.getSequence());
		request.setCard_main_type(rechargeBean.getCard_main_type());
		request.setCard_sub_type(rechargeBean.getCard_sub_type());
		request.setLoad_time(rechargeResponse.getLoad_time());
		request.setMoney(rechargeResponse.getMoney());
		request.setApply_msg_id(rechargeResponse.getApply_msg_id());

		// The device fields come from android.os.Build; os_display is a fixed string.
		request.setModel(android.os.Build.MODEL);
		request.setVersion_sdk(android.os.Build.VERSION.SDK);
		request.setVersion_release(android.os.Build.VERSION.RELEASE);
		request.setOs_display("KTU84P");
		request.setTerm_no(rechargeResponse.getTerm_no());

		HttpManager.recharge_confirm(request, this);
		// Kept after sending so parseRechargeConfirm can build the 103 Bundle.
		this.load_time = rechargeResponse.getLoad_time();
		this.cardBalance = cardBalance;
	}

	/**
	 * 充值申请
	 * 
	 * @param responseStr
	 */
	private void parseRechargeApply(String responseStr) {
		LogUtil.e(TAG, "responseStr：" + responseStr);
		try {
			JSONObject json = new JSONObject(responseStr);
			String result = json.getString("result");
			if ("00".endsWith(result)) {
				recharge_order_no = json.getString("recharge_order_no");
				String term_no = json.getString("term_no");
				// getCounter runs card APDUs on this callback's thread; it returns the offline
				// counter, online counter and MAC1 as elements 0, 1 and 2.
				String[] counter = getCounter(term_no);
				// The random is read in a separate card call after the counter exchange.
				String random = commonCardApduManager.getRandomNumber();
				String offlineCounter = counter[0];
				String onlineCounter = counter[1];
				String mac1 = counter[2];
				// The counters are written back into rechargeBean so that sendRechargeconfirm
				// sends the same values.
				rechargeBean.setOnline_counter(counter[1]);
				rechargeBean.setOffline_counter(offlineCounter);
				RechargeRequest rechargeRequest = new RechargeRequest();

				rechargeRequest.setBalance(rechargeBean.getCard_balance());
				rechargeRequest.setPhonenum(AppConst.userName);
				rechargeRequest.setRecharge_order_no(recharge_order_no);
				rechargeRequest.setCard_no(rechargeBean.getCard_no());
				rechargeRequest.setCard_main_type(rechargeBean.getCard_main_type());
				rechargeRequest.setCard_sub_type(rechargeBean.getCard_sub_type());
				rechargeRequest.setLast_term_no(rechargeBean.getLast_term_no());
				rechargeRequest.setLast_load_time(rechargeBean.getLast_load_time());
				rechargeRequest.setRandom(random);
				rechargeRequest.setOffline_counter(offlineCounter);
				rechargeRequest.setOnline_counter(onlineCounter);
				// The amount is the static money last set by payNotice, or "00000001" if
				// getCounter had to default it.
				rechargeRequest.setMoney(money);
				rechargeRequest.setMac1(mac1);
				rechargeRequest.setInstall_id("315041592E5359532E4444463031");
				rechargeRequest.setTerm_no(term_no);

				HttpManager.recharge(rechargeRequest, this);
			} else {
				String description = json.getString("description");
				Message msg = new Message();
				msg.what = 104;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 查询订单
	 * 
	 * @param responseStr
	 */
	private void parseQueryOrder(String responseStr) {
		LogUtil.e(TAG, "responseStr：" + responseStr);
		try {
			JSONObject json = new JSONObject(responseStr);
			String result = json.getString("result");
			if ("00".endsWith(result)) {
				// Stores the order number and moves on to sendRechargeApply.
				recharge_order_no = json.getString("recharge_order_no");
				String status = json.getString("status");
				sendRechargeApply();
			} else {
				String description = json.getString("description");
				Message msg = new Message();
				msg.what = 104;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送充值申请
	 */
	private void sendRechargeApply() {
		// Clears activeFlow so later 25 and 26 replies reach parseRecharge and
		// parseRechargeConfirm.
		activeFlow = false;
		String install_id = "315041592E5359532E4444463031";
		HttpManager.recharge_apply(AppConst.userName, recharge_order_no,
				install_id, this);
	}

	/**
	 * 支付通知
	 * 
	 * @param responseStr
	 */
	private void parsePayNotice(String responseStr) {
		LogUtil.e(TAG, "responseStr：" + responseStr);
		try {
			JSONObject json = new JSONObject(responseStr);
			String result = json.getString("result");
			if ("00".endsWith(result)) {
				// Stores the order number and continues with queryOrder.
				recharge_order_no = json.getString("recharge_order_no");
				queryOrder();
			} else {
				String description = json.getString("description");
				Message msg = new Message();
				msg.what = 104;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取文件数据
	 */
	public void getCardMsgData() {
		// Card reads run on a new thread, and rechargeBean is assigned only at the end. Until then
		// it keeps its previous value, null at first; a failed card number read is reported as 104,
		// and no handler message marks completion.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The bean is filled locally and assigned to rechargeBean only at the end, so
				// readers see either the old bean or a complete new one.
				RechargeCardInfoBean bean = new RechargeCardInfoBean();

				ticketCardNum = commonCardApduManager.getTicketCardNum("315041592E5359532E4444463031");
				// With no ticket card number the thread reports 104 and ends early. rechargeBean and
				// releaserCode are then left as they were.
				if (TextUtils.isEmpty(ticketCardNum)) {
					Message msg = new Message();
					msg.what = 104;
					msg.obj = "读卡失败";
					mHandler.sendMessage(msg);
					return;
				}
				Log.e("ticketCardNum", "" + ticketCardNum);
				// The onlineData field is set even when the thread fails later; characters 20 to
				// 46 are read below.
				onlineData = commonCardApduManager.getOnlineData("315041592E5359532E4444463031");
				// 打印卡号
				String cardNum = commonCardApduManager.getCardNumber();
				// 物理卡号
				String physicsCardNum = commonCardApduManager.getPhysicsCardNum("315041592E5359532E4444463031");

				// file05 must have at least 50 characters, because MonthCard reads index 49. A
				// shorter string throws on this thread and rechargeBean keeps its old value.
				String file05 = commonCardApduManager.getCardMsgFile05("315041592E5359532E4444463031");
				// 发卡商编码
				String issuerCode = file05.substring(0, 4);
				// Stored on the instance straight away, so it can change even when the read fails
				// later.
				releaserCode = issuerCode;
				// card_main_type
				String card_main_type = file05.substring(28, 30);
				// card_sub_type
				String card_sub_type = file05.substring(30, 32);
				// pledge_money
				String pledge_money = file05.substring(26, 28);
				String MonthCard = file05.substring(49, 50);

				// file15 must have at least 56 characters: card_no is 24 to 40 (16 characters),
				// the start date 40 to 48 and the end date 48 to 56.
				String file15 = commonCardApduManager.getCardMsgFile15("315041592E5359532E4444463031");
				file15.substring(24, 28);
				file15.substring(18, 20);

				// 结束时间
				String endDate = file15.substring(48, 56);
				// 开始验证标记
				String strtVerifyFlag = file15.substring(16, 18);
				// 启用时间
				String startDate = file15.substring(40, 48);
				// card_no
				String card_no = file15.substring(24, 40);

				// 上次终端号
				String loadTid = onlineData.substring(20, 32);
				// onlineData must have at least 46 characters: the last terminal is 12 characters
				// and the last load time is 14 characters.
				String lastLoadDate = onlineData.substring(32, 46);

				// 卡余额
				String cardBalance = commonCardApduManager.getCardBalanceFen("315041592E5359532E4444463031");
				Log.e("cardBalance",""+cardBalance);
				
				bean.setCard_balance(cardBalance);// 单位分
				bean.setCard_no(card_no);
				bean.setCard_print_no(cardNum);
				bean.setCard_phy_no(physicsCardNum);
				bean.setCard_main_type(card_main_type);
				bean.setCard_sub_type(card_sub_type);
				bean.setLast_term_no(loadTid);
				bean.setLast_load_time(lastLoadDate);
				bean.setPledge_money(pledge_money);

				bean.setStart_date(startDate);
				bean.setValidate_date(endDate);
				bean.setStart_flag(strtVerifyFlag);

				bean.setCard05(file05);
				bean.setCard15(file15);
				// A single volatile write publishes the finished bean to other threads.
				rechargeBean = bean;
			}
		}).start();
	}

	@Override
	public void onReqStart() {
		LogUtil.e(TAG, "http request Start!");
	}

	@Override
	public void onReqProcessing(int rate, String operType) {
		LogUtil.e(TAG, "http request Processing! operType: " + operType);
	}

	@Override
	public void onReqCanceled(String operType) {
		LogUtil.e(TAG, "http request Canceled!  operType: " + operType);

	}

	@Override
	public void onReqError(String errCode, String operType) {
		// Any operType posts 104 with a connection-failure text; activeFlow is not changed.
		LogUtil.e(TAG, "http request Error! operType: " + operType);
		Message msg = mHandler.obtainMessage(104);
		msg.obj = "服务器连接失败";
		msg.sendToTarget();
	}

	/**
	 * 发送支付请求到后台
	 * 
	 * @param money
	 */
	public void payNotice(final String money) {
		// Runs on a new thread and reads rechargeBean there, so a card read must have finished
		// first.
		new Thread(new Runnable() {

			@Override
			public void run() {
				PayNoticeRequest payNoticeRequest = new PayNoticeRequest();
				payNoticeRequest.setPhonenum(AppConst.userName);
				payNoticeRequest.setCard_no(rechargeBean.getCard_no());
				payNoticeRequest.setPrint_code(rechargeBean.getCard_print_no());
				payNoticeRequest.setMoney(money);
				// 设置充值金额
				RechargeManager.money = money;
				getOrderNumTest();
				// getOrderNumTest writes the static AppConst.PAY_ORDER_TEST, which is copied here
				// and also read by cancelOrder.
				baidu_order_no = AppConst.PAY_ORDER_TEST;
				payNoticeRequest.setPay_order_no(baidu_order_no);
				HttpManager.payNotice(payNoticeRequest, RechargeManager.this);
			}
		}).start();
	}

	private void getOrderNumTest() {
		// Builds a new number on each call: 14 timestamp digits from yyyyMMddHHmmss followed by
		// CommonMethods.getRand16().
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		AppConst.PAY_ORDER_TEST = sf.format(new Date()) + CommonMethods.getRand16();
	}

	/**
	 * 查询百度订单
	 */
     public void queryOrder(){
    	 // Clears activeFlow so the 24 reply goes to parseQueryOrder; baidu_order_no is null if
    	 // payNotice never ran.
    	 activeFlow = false;
    	 HttpManager.queryOrder(AppConst.userName, baidu_order_no, RechargeManager.this);
     }
	/**
	 * 取消百度订单
	 */
	public void cancelOrder() {
		// Uses the static AppConst.PAY_ORDER_TEST, which is the number from the latest payNotice
		// of any instance in the process.
		HttpManager.cancelOrder(AppConst.userName, AppConst.PAY_ORDER_TEST, RechargeManager.this);
	}

	/**
	 * 获取计数器等信息
	 * 
	 * @param tid
	 * @return
	 */
	public String[] getCounter(String tid) {
		// A null terminal number becomes twelve zeros, as payOrderQuery passes.
		if (tid == null) {
			tid = "000000000000";
		}
		// This writes the shared static field, so the default "00000001" (parsed as 1) is also
		// what parseRechargeApply later sends.
		if (money == null) {
			money = "00000001";
		}
		String offlineCounter = commonCardApduManager.getOfflineCounter("315041592E5359532E4444463031", "01", "00000000", tid);
		// The amount goes in as hex through longToHex with width 8, followed by the terminal
		// number and "00".
		String apduCounter = "001300a404000e315041592E5359532E444446303100000700A40000021001000010805000020B01"
				+ CommonMethods.longToHex(Long.parseLong(money), 8) + tid + "00";

		Log.e("8050_APDU:", apduCounter);

		commonCardApduManager.parseApdus(apduCounter);
		commonCardApduManager.executeApdus();
		String executeReturn = commonCardApduManager.getResponseStr();
		// The response must have at least 32 characters: MAC1 is characters 24 to 32 and the
		// online counter is 8 to 12.
		String mac1 = executeReturn.substring(24, 32);
		String onlineCounter = executeReturn.substring(8, 12);
		String[] result = new String[3];
		// Both counters are converted from hex to decimal strings, so "000A" becomes "10". A
		// non-hex value throws NumberFormatException to the caller.
		result[0] = "" + Integer.parseInt(offlineCounter, 16);
		result[1] = "" + Integer.parseInt(onlineCounter, 16);
		result[2] = mac1;
		return result;
	}

	/**
	 * 支付成功查询
	 */
	public void payOrderQuery() {
		// Clears activeFlow, needs rechargeBean, and runs the card exchange of getCounter(null) on
		// the calling thread.
		activeFlow = false;
		PayOrderQueryRequest payOrderQueryRequest = new PayOrderQueryRequest();
		payOrderQueryRequest.setPhonenum(AppConst.userName);
		payOrderQueryRequest.setPrint_code(rechargeBean.getCard_print_no());
		payOrderQueryRequest.setBalance(rechargeBean.getCard_balance());
		String[] counters = getCounter(null);
		payOrderQueryRequest.setOnline_counter(counters[1]);
		payOrderQueryRequest.setOffline_counter(counters[0]);
		String install_id = "315041592E5359532E4444463031";
		payOrderQueryRequest.setCard_records(commonCardApduManager.getRecordDataForSendRequest("315041592E5359532E4444463031"));
		payOrderQueryRequest.setInstall_id(install_id);
		HttpManager.payOrderQuery(payOrderQueryRequest, RechargeManager.this);
	}

}
