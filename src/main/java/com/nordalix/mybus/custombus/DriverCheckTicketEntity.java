package com.nordalix.mybus.custombus;

import java.io.Serializable;
import java.util.List;

/**
 * 扫码验票结果
 */
public class DriverCheckTicketEntity extends GeneralParam_Custombus {

	private boolean hasOrder;
	private List<DriverCheckOderEntity> orderList;

	public boolean isHasOrder() {
		return hasOrder;
	}

	public void setHasOrder(boolean hasOrder) {
		this.hasOrder = hasOrder;
	}

	public List<DriverCheckOderEntity> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<DriverCheckOderEntity> orderList) {
		this.orderList = orderList;
	}

	/**
	 * 扫到的乘车码对应的订单
	 */
	public static class DriverCheckOderEntity implements Serializable {

		private String orderId;
		private String classesId;
		private String classesName;
		private String tikcetCode;
		private int ticketNum;
		private int monthType;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getClassesId() {
			return classesId;
		}

		public void setClassesId(String classesId) {
			this.classesId = classesId;
		}

		public String getClassesName() {
			return classesName;
		}

		public void setClassesName(String classesName) {
			this.classesName = classesName;
		}

		public String getTikcetCode() {
			return tikcetCode;
		}

		public void setTikcetCode(String tikcetCode) {
			this.tikcetCode = tikcetCode;
		}

		public int getTicketNum() {
			return ticketNum;
		}

		public void setTicketNum(int ticketNum) {
			this.ticketNum = ticketNum;
		}

		public int getMonthType() {
			return monthType;
		}

		public void setMonthType(int monthType) {
			this.monthType = monthType;
		}

	}

}
