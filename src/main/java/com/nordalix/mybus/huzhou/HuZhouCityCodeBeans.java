/*
 * Reply listing the departures to one destination. status is a String here, so callers compare it
 * as text. Each item's mileage and ticketPrice are doubles, so a missing value reads as 0.0 rather
 * than null.
 */
package com.nordalix.mybus.huzhou;

import java.util.List;

/**
 * 到某一终点站的长途班次：status "1" 成功
 */
public class HuZhouCityCodeBeans {

	private String status;
	private List<cityCodeBeans_item> data;

	public String getStatus() {
		return status;
	}

	public List<cityCodeBeans_item> getData() {
		return data;
	}

	/** 一个班次：终点站、发车时间、里程（公里）、车型、票价（元）、售票时间、备注 */
	public static class cityCodeBeans_item {
		private String endStation;
		private String startTime;
		private double mileage;
		private String carType;
		private double ticketPrice;
		private String otherTime;
		private String remark;

		public String getEndStation() {
			return endStation;
		}

		public String getStartTime() {
			return startTime;
		}

		public double getMileage() {
			return mileage;
		}

		public String getCarType() {
			return carType;
		}

		public double getTicketPrice() {
			return ticketPrice;
		}

		public String getOtherTime() {
			return otherTime;
		}

		public String getRemark() {
			return remark;
		}
	}
}
