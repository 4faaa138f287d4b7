/*
 * Base payment flow: pay() shows a loading dialog, then checks the Activity and merchant string.
 * On a failed check it reports a failure map through the shared CcbPayUtil singleton. Subclasses
 * add the requests and hide the dialog through sendErrorResult or dismissLoading.
 */
package com.garvenia.ccbsharedpursesdk.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.garvenia.ccbsharedpursesdk.util.CcbPayUtil;
import com.garvenia.ccbsharedpursesdk.util.CcbSdkLogUtil;

import java.util.HashMap;
import java.util.Map;

public  class BasePay {
	protected  String params;//商户参数
	protected Activity activity;//当前Activity


	public BasePay(){}


	public void pay() {
		CcbSdkLogUtil.i("---BasePay---商户串", params);
		// The dialog is shown before validation and stays up if both checks pass; only the error
		// paths hide it here.
		showLoading();
		if(activity == null){
			sendErrorResult("请传入当前Activity");
			return;
		}
		if(TextUtils.isEmpty(params)){

			sendErrorResult("商户串不能为空");
			return;
		}
	}

	/**
	 *@Method 获取公共参数
	 */
	protected String getCommonParams(){
		// Starts with "&" so it can be appended to the merchant string, e.g. "A=1" becomes
		// "A=1&CCB_IBSVersion=V6&...".
		return "&CCB_IBSVersion=V6&APP_TYPE=1&SDK_VERSION=1.0&SYS_VERSION="+ CcbPayUtil.getInstance().getSysVersion();
	}
	/**
	 *@Method 发送错误信息
	 */
	protected void sendErrorResult(String msg){
		dismissLoading();
		Map<String, String> returnMap = new HashMap<>();
		returnMap.put("SUCCESS", "false");
		returnMap.put("ERRCODE", "");
		returnMap.put("ERRMSG", msg);
		CcbPayUtil.getInstance().onSendResultMsg(CcbPayUtil.getInstance().makeCallBack(returnMap));
	}


	/**
	 *@Method 显示dialog
	 */
	protected void showLoading(){
		CcbPayUtil.getInstance().showLoadingDialog();
	}

	/**
	 *@Method 隐藏dialog
	 */
	protected void dismissLoading(){
		CcbPayUtil.getInstance().dismissLoadingDialog();
	}
}
