/*
 * Adds the balance as a string, so a caller parses it before doing any arithmetic.
 */
package com.nordalix.mybus.internetticket;

/**
 * 余额查询的返回
 */
public class InternetTicketUserEntity extends GeneralParam_InternetTicket {
	private String balance;

	public String getBalance() {
		return balance;
	}
}
