/*
 * Passes a pay result back to the page. Static fields hold the WebView and Activity that
 * JavaSctiptMethods registered. getSdkWXPayInitiator replies only when a stored flag shows the
 * payment was started through requestPayBack. The flag is cleared before the reply, so each time
 * it is set yields at most one reply.
 */
package com.brabetix.baseview.galnelin;

import android.app.Activity;
import android.webkit.WebView;

import com.tool.retain.SPrefUtil;
import com.brabetix.baseview.util.LogUtil2;
import com.brabetix.baseview.util.PrefKeys;

public class WechatPayInfo {

	private static String TAG = "WechatPayInfo";
	public static WebView webView = null;
	public static Activity act = null;
	
	public static boolean getSdkWXPayInitiator(int errCode) {
		
		boolean isWechatePayInit = false;
		if (null == act) {
			LogUtil2.log(TAG, " null == act !!!!!!!!!!!!!");
			return isWechatePayInit;
		}
		
		String str = SPrefUtil.getInstance(act).getValue(PrefKeys.PAY_BACK_FLAG, "");
		LogUtil2.log(TAG, "pay back flag: " + str);
		if (PrefKeys.WECHAT_PAY_INITIATED.equals(str)) {
			// Because the flag is cleared first, a repeated result for the same payment finds no
			// match and sends nothing.
			SPrefUtil.getInstance(act).setValue(PrefKeys.PAY_BACK_FLAG, "");

			isWechatePayInit = true;
			if (null != webView && null != act) {
				
				JavaSctiptMethods jsConmmon = new JavaSctiptMethods(act,webView);
				// errCode 0 maps to 101 and any other value to 102, so -2 gives 102. A new bridge
				// instance is enough because the request token lives in the static jsonStr.
				jsConmmon.wechatePayBack((errCode == 0) ? 101 : 102);
			} else {
				LogUtil2.log(TAG, "null == webView || null == act || null == str for one");
			}
		}

		// Returns true whenever the flag matched, even if no WebView was registered to receive the
		// reply.
		return isWechatePayInit;
	}

}
