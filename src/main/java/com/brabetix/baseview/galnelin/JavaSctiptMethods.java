/*
 * Connects calls from the page's JavaScript to native work. Most public handlers take the JS
 * argument array, check its first element with WebJsBridge.checkSigncode, read user data, call the
 * HCE SDK or start an activity, and answer through WebJsBridge. Tokens that are answered later are
 * kept in fields, so checkIsDefaultApp must run before isDefaultApp and requestPayBack before
 * wechatePayBack. setUserInfoUtil, setListener and setQuitListener must be called before the
 * handlers that use them. Because jsonStr is static, the second instance that WechatPayInfo
 * creates can answer a payment request made through the first.
 */
package com.brabetix.baseview.galnelin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.tool.retain.SPrefUtil;
import com.brabetix.baseview.util.LogUtil2;
import com.brabetix.baseview.util.PrefKeys;
import com.brabetix.baseview.activity.HceMainActivity;
import com.brabetix.baseview.customviwe.bridge.WebJsBridge;
import com.brabetix.baseview.module.DataInfo;
import com.brabetix.baseview.module.ResponeInfo;
import com.brabetix.baseview.module.UserInfoUtil;
import com.galnelin.hce.sdk.galnelin.CardInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkApi;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;
import com.galnelin.hce.sdk.galnelin.GalnelinHceInfo;

public class JavaSctiptMethods {
	String TAG = "JavaSctiptMethods";
	private Activity mActivity;
	WebJsBridge javaScript;
	private WebView webView;
	private WechatPayInfo wechatPayInfo;
	/**
	 * This field is static, so every instance shares it. hasFeatureNfc, requestPayBack and
	 * issureCard each overwrite it, and wechatePayBack answers with whatever value was stored
	 * last.
	 */
	static String jsonStr;
	private UserInfoUtil userInfoUtil;
	private Gson gson;
	private Activity context ;
	private HceSdkApi galnelinHceApi;
	SPrefUtil sp;
	private QuitListener quitListener;
	/**
	 * Saved by checkIsDefaultApp so that the later isDefaultApp reply goes back to the same JS
	 * request.
	 */
	private String checkDefaultStr;
	private CheckDefaultAPPListener listener;
	/**
	 * Creates the WebJsBridge used for replies, registers the WebView with WechatPayInfo, and
	 * creates the single SDK handle that every later card call in this instance uses.
	 */
	public JavaSctiptMethods(Activity mActivity, WebView webView) {
		super();
		this.mActivity = mActivity;
		this.webView = webView;
		javaScript = new WebJsBridge(mActivity,webView);
		wechatPayInfo = new WechatPayInfo();
		// webView is a static field of WechatPayInfo, so this registers the view for
		// getSdkWXPayInitiator even though it is set through an instance.
		wechatPayInfo.webView = webView;
		context = mActivity;
		galnelinHceApi = HceSdkFactory.getInstance(mActivity);//使用SDK调用接口的时候，需要创建一个SDKAPI。后面所有操作都使用这个对象
		sp = SPrefUtil.getInstance(mActivity);
		gson = new Gson();
	}
/**
* 功能：js通知native 发送返回信息
* @param args js调用参数
*/
	public void sendBackMsg(String[] args) {
		LogUtil2.log(TAG, "sendBackMsg..............");
		String ride="";
		String allStatus = "";
		String cityID = "";
		CardInfo card = null;
		// If there is no user id, no query is made, and the card id, status and city sent back
		// stay empty strings.
		if(!TextUtils.isEmpty(getUserInfoUtil().getUserid())){
			card = galnelinHceApi.vQuery(getUserInfoUtil().getUserid());
			if(card != null){
				ride = card.getCardId();
				// Status and city are both filled from the card's city value.
				allStatus = card.getCity();
				cityID = card.getCity();
			}
		}
		// The first JS argument is passed along as the request token for the reply.
		javaScript.sendBackInfo(args[0],getUserInfoUtil(), ride,allStatus,cityID);
	}

	/**
	 * 功能：js通知native 检查设备是否支持NFC
	 * @param args js调用参数
	 */
	public void hasFeatureNfc(String[] args) {
		LogUtil2.log(TAG, "hasFeatureNfc() get json: " + args);
		jsonStr = args[0];
		javaScript.hasFeatureNfc(jsonStr, mActivity);
	}

	/**
	 * 功能：js通知native 打开系统NFC设置
	 * @param args js调用参数
	 */
	public void openNfcSetting(String[] args) {
		LogUtil2.log(TAG, "openNfcSetting..............");
		String token = args[0];
		// A failed check returns without sending any reply to JS. The other handlers that check a
		// token follow the same pattern.
		if (!WebJsBridge.checkSigncode(token)) {
			LogUtil2.log(TAG, "checkSigncode fail.......");
			return;
		}

		Intent intent;
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) { // 判断手机系统的版本 即API大于10
															// 就是3.0或以上版本
			intent = new Intent(
					android.provider.Settings.ACTION_NFC_SETTINGS);
		} else {
			// On API 10 and below the NFC settings action is not used. Instead, the wireless
			// settings screen of the system settings app is opened through an explicit component.
			intent = new Intent();
			intent.setComponent(new ComponentName(
					"com.android.settings",
					"com.android.settings.WirelessSettings"));
			intent.setAction("android.intent.action.VIEW");
		}
		mActivity.startActivity(intent);
	}

	/**
	 * 功能:js通知native 关闭  webActivity
	 * @param args
	 */
	public void finishWebActivity(String[] args) {
		LogUtil2.log(TAG, "finishWebActivity..............");
		mActivity.finish();
	}

	/**
	 * 功能:js通知native  请求支付信息
	 * @param args
	 */
	public void requestPayBack(String[] args) {
		LogUtil2.log(TAG, "requestPayBack..............");
		jsonStr = args[0];
		// Stores the Activity in the static field that getSdkWXPayInitiator requires. Until this
		// runs, a pay result is ignored there.
		wechatPayInfo.act = mActivity;
		javaScript.requestPayBack(jsonStr);	
	}

	/**
	 * 微信支付返回
	 */
	public void wechatePayBack(int errorCode) {
		LogUtil2.log(TAG, "wechatePayBack.............code: " + errorCode);
		// jsonStr is the static token left by the last call that set it, so a fresh instance can
		// still reply to the earlier request.
		javaScript.wechatePayBack(jsonStr,errorCode);
	}

	/**
	 * js通知native  发卡
	 * @param args
	 */
	public void issureCard(String[] args) {
		LogUtil2.log(TAG, "issureCard..............");
		jsonStr = args[0];
		// jsonStr is set before the check, so even a rejected request replaces the stored token.
		if (!WebJsBridge.checkSigncode(jsonStr)) {
			LogUtil2.log(TAG, "checkSigncode fail.......");
			return;
		}
		//创建一个发卡信息对象，该对象里面封装了发卡所需的参数。
		ResponeInfo respone = gson.fromJson(jsonStr,ResponeInfo.class);
		DataInfo data = gson.fromJson(respone.getData(), DataInfo.class);
		GalnelinHceInfo hceInfo = new GalnelinHceInfo();
		hceInfo.setInstid(getUserInfoUtil().getINSTID_HCE());
		hceInfo.setMchntid(getUserInfoUtil().getMCHNTID_HCE());
		hceInfo.setPhone(getUserInfoUtil().getAccountPhone());
		hceInfo.setUserid(getUserInfoUtil().getUserid());
		hceInfo.setLoginToken(getUserInfoUtil().getAccountToken());
		hceInfo.setCardCity(data.getCardCity());
		updateCard(galnelinHceApi,hceInfo);
	}

	/**
	 * js通知native 清卡
	 * @param args
	 */
	public void cleanCard(String[] args) {
		LogUtil2.log(TAG, "cleanCard.............." + args[0]);
		final String token = args[0];
		if (!WebJsBridge.checkSigncode(token)) {
			LogUtil2.log(TAG, "checkSigncode fail.......");
			return;
		}
		/**
		 * 当用户在自己的账户里清除掉车后，调用SDK的清卡接口去做清卡的操作。
		 * 由于清空信息比较固定，所以在SDK提供了单独的清除卡内数据接口。实现起来会比较方便。
		 * 清卡所需的数据用VfcHceInfo对象封装
		 * */
		FenvoVioInfo hceInfo = new FenvoVioInfo();
		// The clear-card parameters mix values read through SPrefUtil, which default to empty
		// strings when absent, with values from userInfoUtil.
		hceInfo.setOpenid(sp.getValue(PrefKeys.OPENID, ""));
		hceInfo.setAccountPhone(userInfoUtil.getAccountPhone());
		hceInfo.setInstidAccount(sp.getValue(PrefKeys.INSTID_ACCOUNT, ""));
		hceInfo.setMchntinAccount(sp.getValue(PrefKeys.MCHNTID_ACCOUNT, ""));
		hceInfo.setInstidHce(userInfoUtil.getINSTID_HCE());
		hceInfo.setMchtinHce(userInfoUtil.getMCHNTID_HCE());
		hceInfo.setLocationCitycode(sp.getValue(PrefKeys.LOCATION_CITYCODE, ""));
		LogUtil2.log(TAG, "cleanCard userid: " + userInfoUtil.getUserid());
		GalnelinHceApi api = GalnelinHceApiFactory.getInstance(mActivity);
		//调用清卡接口开始清卡，清成功后的返回信息在回调中
		api.cleanCard(mActivity, hceInfo, new GalnelinHceCleanListener(mActivity) {

			@Override
			public void onBackHCETerminalHandler(int code, String msg) {
				// token is captured as a final variable, so the result code reaches the JS request
				// that started this clean.
				javaScript.cleanCard(token,code);
			}
		});
	}

	/**
	 * 功能: js 通知native  查询卡信息
	 */
	public void getCardInfo(String[] args) {
		LogUtil2.log(TAG, "getCardInfo..............");
		String token = args[0];
		if (!WebJsBridge.checkSigncode(token)) {
			LogUtil2.log(TAG, "checkSigncode fail.......");
			return;
		}
		// If no mobile value is stored, an empty string is passed on.
		String mobile = sp.getValue(PrefKeys.MOBILE, "");
		javaScript.getCardInfo(token,mobile,galnelinHceApi);
	}

	/**
	 * 功能: js通知native 检查NFC的默认APP
	 * @param args
	 */
	public void checkIsDefaultApp(String[] args) {
		LogUtil2.log(TAG, "checkIsDefaultApp..............");
		checkDefaultStr = args[0];
		if (!WebJsBridge.checkSigncode(checkDefaultStr)) {
			LogUtil2.log(TAG, "checkSigncode fail.......");
			return;
		}
		// listener must have been set with setListener. The answer to JS is sent later by
		// isDefaultApp, using checkDefaultStr.
		listener.checkDefault();
	}

	/**
	 * 功能：js通知native  发送http 请求
	 */
	public void httpPost(String[] args) {
		// The whole argument array is passed on, and this handler does no sign-code check of its
		// own.
		javaScript.httpPost(args,galnelinHceApi,context);	
	}

	/**
	 * 功能：native通知js  判断NFC默认APP完成
	 * @param isDaefault
	 */
	public void isDefaultApp(boolean isDaefault){
		LogUtil2.log(TAG, "isDefaultApp..............");
		javaScript.isDefaultApp(checkDefaultStr,isDaefault);
	}

	public void turnToConsumeActivity(String[] args) {
		LogUtil2.log(TAG, "turnToConsumeActivity..............");
		String token = args[0];
		if (!WebJsBridge.checkSigncode(token)) {
			LogUtil2.log(TAG, "checkSigncode fail.......");
			 return;
		 }
		// The current activity is finished after HceMainActivity starts, so it does not stay on
		// the back stack.
		mActivity.startActivity(new Intent(mActivity,
					HceMainActivity.class));
		mActivity.finish();

	}
	
	/**
	 * 功能: 底层发卡方法
	 * @param galnelinHceApi
	 * @param info
	 */
	public void updateCard(HceSdkApi galnelinHceApi,GalnelinHceInfo info) {
		LogUtil2.log(TAG, "updateCard..............");
		/**
		 * 封装好发卡所需所有参数的对象之后，使用SDK的发卡接口发卡。
		 * 在方法中执行发卡的UI交互部分。
		 * 在回调中把发卡结果交给JS 去执行。小配发成功后才能在用户的账户里展示卡片。
		 * */
		final String issueToken = jsonStr;
		galnelinHceApi.updateCardData(mActivity, info,
                new GalnelinHceUpdateDataListener(mActivity) {

                    @Override
                    public void onHCETerminalHandler(int code, String msg) {
                    	LogUtil2.log(TAG, "TerminalResultInfo code = :" + code);
                    	LogUtil2.log(TAG, "TerminalResultInfo  msg = :" + msg);
                    	// Only code 200 counts as success. Any other code is reported as an error,
                    	// with the SDK code and message in the callback text: code 500 with msg
                    	// "timeout" ends in "ERROR CODE:500-MSG:timeout". The data and sign fields
                    	// are empty in both cases.
                    	if (code == 200) {
                            String responeCode = Constant.RESPONE_SUCCESS;
                            String responeMessage = "Examplepay:ISSUE SUCCESS";
                            String callBackMessage = "Examplepay:ISSUE EXAMPLEPAY SDK SUCCESS";
                            String responeData = "";
                            String responeSign = "";
                            javaScript.issureCard(issueToken,responeCode,responeMessage,callBackMessage,
                                    responeData,responeSign);
                        } else {
                            String responeCode = Constant.RESPONE_ERROR;
                            String responeMessage = "Examplepay:ISSUE ERROR";
                            String callBackMessage = "Examplepay:ISSUE MERCHANT SDK ERROR CODE:" + code + "-MSG:" + msg;
                            String responeData = "";
                            String responeSign = "";
                            javaScript.issureCard(issueToken,responeCode,responeMessage,callBackMessage,
                                    responeData,responeSign);
                        }
                    }
                });
	}

	/**
	 * 功能:js通知native 退出应用
	 * @param args
	 */
	public void webQuit(String[] args) {
		// quitListener must have been set with setQuitListener before JS calls this.
		quitListener.quitAll();
	}

	public void setListener(CheckDefaultAPPListener listener) {
		this.listener = listener;
	}

	/**
	 * checkIsDefaultApp calls this after the sign check passes. The outcome goes back to JS
	 * through isDefaultApp.
	 */
	public interface CheckDefaultAPPListener{
		public void checkDefault();
	}

	public UserInfoUtil getUserInfoUtil() {
		return userInfoUtil;
	}

	public void setUserInfoUtil(UserInfoUtil userInfoUtil) {
		this.userInfoUtil = userInfoUtil;
	}

	public interface QuitListener{
		public void quitAll();
	}

	public void setQuitListener(QuitListener quitListener) {
		this.quitListener = quitListener;
	}
	
}
