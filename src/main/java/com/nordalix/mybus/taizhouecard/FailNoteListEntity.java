/*
 * Holds the server's list of recharge orders together with a result flag.
 */
package com.nordalix.mybus.taizhouecard;

import java.util.List;

/**
 * 充值订单列表：msg 1 有订单，-1 无订单
 */
public class FailNoteListEntity {

	/**
	 * The flag is a string, so compare it with "1" or "-1", not as a number.
	 */
	private String msg;
	private List<FailNoteEntity> info;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<FailNoteEntity> getInfo() {
		return info;
	}

	public void setInfo(List<FailNoteEntity> info) {
		this.info = info;
	}
}
