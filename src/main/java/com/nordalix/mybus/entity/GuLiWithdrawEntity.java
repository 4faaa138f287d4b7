/*
 * Reuses the common Guli code, message and data. The nested DataBean has no fields and only scopes
 * CashOutListConfigBean, whose money, prizeNum and num are all strings and must be parsed before
 * arithmetic.
 */
package com.nordalix.mybus.entity;

/**
 * 古力金可提现档位的返回：data 为档位列表（CashOutListConfigBean）
 */
public class GuLiWithdrawEntity extends GuliResultBaseEntity {

	public static class DataBean {

		/**
		 * 一个提现档位：金额（元）、需要的古力金、剩余可提次数
		 */
		public static class CashOutListConfigBean {
			private String money;
			private String prizeNum;
			private String num;

			public String getMoney() {
				return money;
			}

			public String getPrizeNum() {
				return prizeNum;
			}

			public String getNum() {
				return num;
			}
		}
	}
}
