/*
 * Receives the outcome of emulated card transactions, including each command and response
 * exchanged along the way.
 */
package com.fenvovio.tool.util;

import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;

/**
 * 卡模拟交易的回调（CardCosHelper.processApdu 转发卡片接口的回调）
 */
public interface CardCallback {

	void onSuccess(int cityid, int apduType, int step, UpdateRecordInfo info);

	void onMacSocket(SocketMACInfo info);

	void onError(String info);

	void onCmd(String cmd, String response);
}
