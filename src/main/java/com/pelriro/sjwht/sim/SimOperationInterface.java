/*
 * Adds closing the channel and session while keeping the service, and explicit channel opening by
 * AID.
 */
package com.pelriro.sjwht.sim;

public interface SimOperationInterface extends OperationInterface {

	void closeChannelAndSession();
	
	int openLogicChannel(byte[] aid);
}
