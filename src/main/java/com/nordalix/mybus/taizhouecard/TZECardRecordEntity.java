/*
 * Holds the reply to a transaction-record query: a total count kept as a string and a list of
 * detail entries, each with index, amount, date, time, type code and type description, all as
 * strings.
 */
package com.nordalix.mybus.taizhouecard;

import java.util.List;

/**
 * 指令查询交易记录  返回的Entity
 */
public class TZECardRecordEntity {

	/**
	 * Nothing ties this count to the size of txndetail.
	 */
	private String totalnum;

	private List<CardRecordEntiy> txndetail;

	public String getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(String totalnum) {
		this.totalnum = totalnum;
	}

	/**
	 * Returns the stored list object itself, which is null until setTxndetail is called.
	 */
	public List<CardRecordEntiy> getTxndetail() {
		return txndetail;
	}

	public void setTxndetail(List<CardRecordEntiy> txndetail) {
		this.txndetail = txndetail;
	}

	/**
	 * Static nested class, so entries can be created without an outer instance.
	 */
	public static class CardRecordEntiy {
		
		private String index;

		private String txnamt;

		private String txndate;

		private String txntime;

		private String txntype;
		
		private String txntypedesc;

		public String getIndex() {
			return index;
		}

		public void setIndex(String index) {
			this.index = index;
		}

		public String getTxnamt() {
			return txnamt;
		}

		public void setTxnamt(String txnamt) {
			this.txnamt = txnamt;
		}

		public String getTxndate() {
			return txndate;
		}

		public void setTxndate(String txndate) {
			this.txndate = txndate;
		}

		public String getTxntime() {
			return txntime;
		}

		public void setTxntime(String txntime) {
			this.txntime = txntime;
		}

		public String getTxntype() {
			return txntype;
		}

		public void setTxntype(String txntype) {
			this.txntype = txntype;
		}

		public String getTxntypedesc() {
			return txntypedesc;
		}

		public void setTxntypedesc(String txntypedesc) {
			this.txntypedesc = txntypedesc;
		}

	}




}
