package com.nordalix.mybus.custombus;

import java.io.Serializable;
import java.util.List;

/**
 * 众筹信息
 */
public class CrowdFundingInfoEntity implements Serializable {

	private String crowdFundingStatus;
	private String crowdFundingDesc;
	private String isCrowdFundingEnd;
	private String orderNumNow;
	private String startDate;
	private String endDate;
	private String ticketPrice;
	private List<CrowdFundingEntity> crowdFundings;

	public String getCrowdFundingStatus() {
		return crowdFundingStatus;
	}

	public void setCrowdFundingStatus(String crowdFundingStatus) {
		this.crowdFundingStatus = crowdFundingStatus;
	}

	public String getCrowdFundingDesc() {
		return crowdFundingDesc;
	}

	public void setCrowdFundingDesc(String crowdFundingDesc) {
		this.crowdFundingDesc = crowdFundingDesc;
	}

	public String getIsCrowdFundingEnd() {
		return isCrowdFundingEnd;
	}

	public void setIsCrowdFundingEnd(String isCrowdFundingEnd) {
		this.isCrowdFundingEnd = isCrowdFundingEnd;
	}

	public String getOrderNumNow() {
		return orderNumNow;
	}

	public void setOrderNumNow(String orderNumNow) {
		this.orderNumNow = orderNumNow;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getTicketPrice() {
		return ticketPrice;
	}

	public void setTicketPrice(String ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public List<CrowdFundingEntity> getCrowdFundings() {
		return crowdFundings;
	}

	public void setCrowdFundings(List<CrowdFundingEntity> crowdFundings) {
		this.crowdFundings = crowdFundings;
	}

	/**
	 * 众筹的一档：人数达到 orderNum 时的票价
	 */
	public static class CrowdFundingEntity implements Serializable {

		private String orderNum;
		private String ticketPrice;

		public String getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}

		public String getTicketPrice() {
			return ticketPrice;
		}

		public void setTicketPrice(String ticketPrice) {
			this.ticketPrice = ticketPrice;
		}

	}

}
