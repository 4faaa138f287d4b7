/*
 * Registers the app's WeChat app ID with the WeChat SDK each time this receiver gets a broadcast,
 * without checking the intent's action or extras.
 */
package com.nordalix.mybus.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);

		// 将应用的appId注册到微信
		api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
	}
}
