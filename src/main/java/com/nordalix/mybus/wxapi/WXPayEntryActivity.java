/*
 * Receives WeChat SDK payment callbacks and routes each result to the screen or embedded SDK that
 * started the payment. onCreate and onNewIntent pass the incoming intent to the SDK, which calls
 * onResp; for pay responses, the static marker CommonFunctions.wxPayActivity selects the target.
 * Most targets get a MessageEvent on the EventBus whose type holds the raw errCode. The ad-cleaner
 * and bus-code SDKs get a 1/0 success flag instead, and any unmatched marker falls through to
 * WechatPayInfo. The static isWeChatAppInstalled helper stands apart and checks whether the WeChat
 * client is present.
 */
package com.nordalix.mybus.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import com.nordalix.adclean.sdk.core.ADCleanerSdk;
import com.nordalix.adclean.sdk.ui.activity.ADCleanerHomeActivity;
import com.nordalix.buscode.sdk.core.BusCodeSdk;
import com.nordalix.buscode.sdk.ui.activity.buscode.BusCodeRecordDetailActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brabetix.baseview.galnelin.Constant;
import com.brabetix.baseview.galnelin.WechatPayInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
      	setContentView(R.layout.pay_result);
    	// The SDK instance must match the app ID the payment was issued under. When the marker is
    	// "Hce", it is rebuilt with the app ID from Constant, replacing the default one.
    	api = WXAPIFactory.createWXAPI(this, CommomFunctionsForCustombus.WEIXIN_APPID, false);
    	if(CommonFunctions.wxPayActivity.equals("Hce")){
    		api = WXAPIFactory.createWXAPI(this, Constant.appid);
		}
		api.handleIntent(getIntent(), this);
	}

	/**
	 * 是否安装了微信客户端
	 */
	public static boolean isWeChatAppInstalled(Context context) {
		// The SDK check runs first. If it reports false, the installed package list is scanned for
		// the WeChat package name, compared case-insensitively, so a match from either source
		// gives true.
		final IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, CommomFunctionsForCustombus.WEIXIN_APPID); // 初始化微信api
		boolean installed = iwxapi.isWXAppInstalled(); // 判断是否装了微信客户端
		if (installed) {
			return true;
		}
		// 从已安装的应用中查找微信包名
		List<PackageInfo> pinfo = context.getPackageManager()
				.getInstalledPackages(0);
		// A null package list skips the scan and yields false.
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equalsIgnoreCase("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// setIntent keeps getIntent pointing at the newest intent when the existing instance is
    	// reused, and handleIntent then delivers that intent's result to onResp.
    	setIntent(intent);
        api.handleIntent(intent, this);
    }

	@SuppressLint("LongLogTag")
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode  + "  msg:" + resp.errStr);
		
		// Responses of any other type are ignored and do not finish the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			MessageEvent event = null;
			MessageEvent event_x5 = null;
			// Each branch matches the marker exactly and case-sensitively. For example, a marker
			// of "UnPayActivityCustomBusNew" with errCode -2 posts a MessageEvent tagged with that
			// name and type -2. The LFRechargeActivity marker is matched only so that nothing is
			// posted and the fallback is skipped.
			if (CommonFunctions.wxPayActivity.equals("BuyTicketActivityCustomBusNew")) { //BuyTicketActivityCustomBusNew
				event = new MessageEvent("BuyTicketActivityCustomBusNew");
				event.setType(resp.errCode);
				EventBus.getDefault().post(event);
			}else if (CommonFunctions.wxPayActivity.equals("UnPayActivityCustomBusNew")) { //UnPayActivityCustomBusNew
				event = new MessageEvent("UnPayActivityCustomBusNew");
				event.setType(resp.errCode);
				EventBus.getDefault().post(event);
			}else if (CommonFunctions.wxPayActivity.equals("WebViewActivity")) { //WebViewActivity
				event_x5 = new MessageEvent("x5_wxPayResult");
				event_x5.setType(resp.errCode);
				event_x5.setInt1(0);
				EventBus.getDefault().post(event_x5);
			}else if (CommonFunctions.wxPayActivity.equals("WebViewActivity_X5")) { // WebViewActivity_X5
				event_x5 = new MessageEvent("x5_wxPayResult");
				event_x5.setType(resp.errCode);
				event_x5.setInt1(0);
				EventBus.getDefault().post(event_x5);
			}else if (CommonFunctions.wxPayActivity.equals("RechargeActivityInternetTicket")) {
				event = new MessageEvent("RechargeActivityInternetTicket");
				event.setType(resp.errCode);
				EventBus.getDefault().post(event);
			}else if (CommonFunctions.wxPayActivity.equals("WebViewActivityInter")) {
				event_x5 = new MessageEvent("x5_wxPayResult");
				event_x5.setType(resp.errCode);
				event_x5.setInt1(1);
				EventBus.getDefault().post(event_x5);
			}else if (CommonFunctions.wxPayActivity.equals("WebViewActivityInter_x5")) {//WebViewActivityInter_x5
				event_x5 = new MessageEvent("x5_wxPayResult");
				event_x5.setType(resp.errCode);
				event_x5.setInt1(1);
				EventBus.getDefault().post(event_x5);
			}else if (CommonFunctions.wxPayActivity.equals("BuyTicketActivityCustomBusForStudent")) {
				event = new MessageEvent("BuyTicketActivityCustomBusForStudent");
				event.setType(resp.errCode);
				EventBus.getDefault().post(event);
			}else if (CommonFunctions.wxPayActivity.equals("UnPayActivityCustomBusForStudent")) {
				event = new MessageEvent("UnPayActivityCustomBusForStudent");
				event.setType(resp.errCode);
				EventBus.getDefault().post(event);
			} else if (CommonFunctions.wxPayActivity.equals("LFRechargeActivity")){
				// 不做处理
			} else if(CommonFunctions.wxPayActivity.equals("OfficialCarOrderInfo_PassengerActivity")) {//OfficialCarOrderInfo_PassengerActivity
				event = new MessageEvent("OfficialCarOrderInfo_PassengerActivity");
				event.setType(resp.errCode);
				EventBus.getDefault().post(event);
			}else if (CommonFunctions.wxPayActivity.equals("OfficialCarOrderListActivity_Passenger")){//OfficialCarOrderListActivity_Passenger
				event = new MessageEvent("OfficialCarOrderListActivity_Passenger");
				event.setType(resp.errCode);
				EventBus.getDefault().post(event);
			}else if(CommonFunctions.wxPayActivity.equals("InstantMapActivity")){
				event = new MessageEvent("InstantMapActivity");
				event.setType(resp.errCode);
				EventBus.getDefault().post(event);
			}
			else if (CommonFunctions.wxPayActivity.equals("CharteredCarOrderListActivity")){
				event = new MessageEvent("CharteredCarOrderListActivity");
				event.setType(resp.errCode);
				EventBus.getDefault().post(event);
			}
			else if (CommonFunctions.wxPayActivity.equals("ReservationCarOrderActivity")){
				event = new MessageEvent("ReservationCarOrderActivity");
				event.setType(resp.errCode);
				EventBus.getDefault().post(event);
			}
			else if (CommonFunctions.wxPayActivity.equals("ReservationCarDetalInfoActivity")){
				event = new MessageEvent("ReservationCarDetalInfoActivity");
				event.setType(resp.errCode);
				EventBus.getDefault().post(event);
			}else if (CommonFunctions.wxPayActivity.equals("CharteredCarDetalInfoActivity")){
				event = new MessageEvent("CharteredCarDetalInfoActivity");
				event.setType(resp.errCode);
				EventBus.getDefault().post(event);
			}else if (CommonFunctions.wxPayActivity.equals(ADCleanerHomeActivity.class.getSimpleName())){
				// The SDK targets receive a flag instead of the raw code: errCode 0 gives 1, and
				// any other value, such as -1 or -2, gives 0. An empty string is passed as the
				// second argument.
				ADCleanerSdk.setWechatPayResult(resp.errCode == 0 ? 1 : 0, "");
			}else if (BusCodeRecordDetailActivity.class.getSimpleName().equals(CommonFunctions.wxPayActivity)) {
				BusCodeSdk.setWechatPayResult(resp.errCode == 0 ? 1 : 0);
			}
			else {
				// Any marker value not listed above passes the raw errCode to WechatPayInfo.
				WechatPayInfo.getSdkWXPayInitiator(resp.errCode);
			}
			// The activity finishes after every pay response, whichever target was notified.
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {

	}
}
