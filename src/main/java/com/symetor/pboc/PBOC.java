/*
 * Wraps one IDevice. RunScript sends an APDU, logs the command with the answer, and upper-cases
 * the answer so callers compare hex such as 9000 regardless of case.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import com.symetor.bean.IDevice;

/**
 * 与卡片的交互：应用选择、读记录、终端行为分析等各步经 RunScript 把指令发给读卡设备
 */
public class PBOC {

	private IDevice device;

	public PBOC(IDevice device) {
		this.device = device;
	}

	public IDevice getDevice() {
		return device;
	}

	/**
	 * 发送一条指令，返回卡片应答（含状态字）；设备无应答时为 null
	 */
	public String RunScript(String apdu) {
		String resp = device.sendApdu(apdu);
		BTCLogManager.logD("RunScript [" + apdu + "] -> [" + resp + "]");
		return resp == null ? null : resp.toUpperCase();
	}
}
