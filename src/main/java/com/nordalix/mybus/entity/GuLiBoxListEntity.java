/*
 * Read-only response shape: code and message at top level, and data holding a list of boxes beside
 * a separate list of integer amounts. Nothing here ties an amount to a particular box. Each box
 * carries its own tag, prize name, count and order.
 */
package com.nordalix.mybus.entity;

import java.util.List;

/**
 * 开宝箱：当天的宝箱列表（id 为 0 表示未开启）和各宝箱对应的谷粒金数量
 */
public class GuLiBoxListEntity {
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
		private List<GemBoxListBean> gemBoxList;
		/**
		 * Integer wrappers, so elements may be null if the response holds nulls.
		 */
		private List<Integer> gemBoxNum;

		public List<GemBoxListBean> getGemBoxList() {
			return gemBoxList;
		}

		public List<Integer> getGemBoxNum() {
			return gemBoxNum;
		}

		public static class GemBoxListBean {
			private long id;
			private String boxTag;
			private String prizeName;
			private int prizeNum;
			private int prizeOrd;
			/**
			 * position is the only field with a setter, so it alone can be changed after the bean
			 * is built.
			 */
			private int position;

			public long getId() {
				return id;
			}

			public String getBoxTag() {
				return boxTag;
			}

			public String getPrizeName() {
				return prizeName;
			}

			public int getPrizeNum() {
				return prizeNum;
			}

			public int getPrizeOrd() {
				return prizeOrd;
			}

			public int getPosition() {
				return position;
			}

			public void setPosition(int position) {
				this.position = position;
			}
		}
	}
}
