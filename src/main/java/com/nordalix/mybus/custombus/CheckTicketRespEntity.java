/*
 * Validation reply: the common status fields plus the ids that passed, as plain strings, and the
 * entries that failed, each an order id with a message. Either list is null when the reply leaves
 * it out.
 */
package com.nordalix.mybus.custombus;

import java.util.List;

public class CheckTicketRespEntity extends GeneralParam_Custombus {

	private List<String> success;
	private List<CheckTicketItemEntity> error;

	public List<String> getSuccess() {
		return success;
	}

	public void setSuccess(List<String> success) {
		this.success = success;
	}

	public List<CheckTicketItemEntity> getError() {
		return error;
	}

	public void setError(List<CheckTicketItemEntity> error) {
		this.error = error;
	}

}
