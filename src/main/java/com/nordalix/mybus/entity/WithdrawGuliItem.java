/*
 * A page of cash-out records inside code, message and data. It does not extend
 * GuliResultBaseEntity but repeats its three fields with a typed data.
 */
package com.nordalix.mybus.entity;

import java.util.List;

/**
 * 古力金提现记录：分页的 records
 */
public class WithdrawGuliItem {
	private String code;
	private String message;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<CashOutListBean> records;

		public List<CashOutListBean> getRecords() {
			return records;
		}

		/**
		 * 一条提现：金额（分）、时间、用掉的古力金、状态（0 已申请，1 已到账，其他失败）
		 */
		public static class CashOutListBean {
			/**
			 * A string in fen: "150" is 1.50 yuan after parsing and dividing by 100.
			 */
			private String cashNum;
			private String createTime;
			private String prizeNum;
			/**
			 * A string, so compare it with "0" and "1", not with int values.
			 */
			private String cashStatus;

			public String getCashNum() {
				return cashNum;
			}

			public String getCreateTime() {
				return createTime;
			}

			public String getPrizeNum() {
				return prizeNum;
			}

			public String getCashStatus() {
				return cashStatus;
			}
		}
	}
}
