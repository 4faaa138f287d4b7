/*
 * Receives events from processCommandApdu. onSuccess carries an UpdateRecordInfo, and onMacSocket
 * carries a SocketMACInfo whose MAC is sent back through sendMac2.
 */
package com.galnelin.sdk.cardCos.galnelinAPI;

import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;

/**
 * 卡模拟交易的回调：交易完成、需后台算MAC、出错（状态字或错误码）、每条指令及其应答
 */
public interface HceCallBack {

    void onSuccess(int cityid, int apduType, int step, UpdateRecordInfo info);

    void onMacSocket(SocketMACInfo info);

    void onError(String info);

    void onCmd(String cmd, String ch_endar_num);
}
