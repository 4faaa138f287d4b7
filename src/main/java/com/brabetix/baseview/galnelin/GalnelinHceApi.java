/*
 * Clears the current user's cloud card on this device through CloudCardDataManager. The user id
 * comes from the stored user_id preference, not from the FenvoVioInfo argument. The callback then
 * receives code "0" and afterwards the info's openid.
 */
package com.brabetix.baseview.galnelin;

import android.content.Context;

import com.galnelin.hce.sdk.service.CloudCardDataManager;
import com.tool.retain.SPrefUtil;

/**
 * 云卡的账户操作
 */
public class GalnelinHceApi {

	private final Context context;

	/**
	 * Package-private, so that instances come through GalnelinHceApiFactory.
	 */
	GalnelinHceApi(Context context) {
		this.context = context;
	}

	/**
	 * 清卡：清除本机该用户的云卡、交易记录和保存的卡号，结果码 "0" 表示已清除
	 */
	public void cleanCard(Context context, FenvoVioInfo info, GalnelinHceCallBack callBack) {
		SPrefUtil prefs = SPrefUtil.getInstance(context);
		String userId = prefs.getValue("user_id", "");
		CloudCardDataManager.removeUserCard(context, userId);
		CloudCardDataManager.clearData(context);
		CloudCardDataManager.clearPrefs(prefs);
		callBack.onCode("0", "清卡成功");
		callBack.onComplete(info.getOpenid());
	}
}
