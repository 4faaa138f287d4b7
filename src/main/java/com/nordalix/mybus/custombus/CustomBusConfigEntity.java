package com.nordalix.mybus.custombus;

import java.util.List;

/**
 * 城市定制公交配置
 */
public class CustomBusConfigEntity extends GeneralParam_Custombus {

	private int invoice;
	private int invoiceType;
	private int businessLicense;
	private int scanCode;
	private int monthRefund;
	private int showBuyTicket;
	private int driverFlag;
	private String aesKey;
	private String customTitle;
	private String customType;
	private String taskType;
	private boolean unreadMessageStatus;
	private List<CustomItemInfo> customItems;

	public int getInvoice() {
		return invoice;
	}

	public void setInvoice(int invoice) {
		this.invoice = invoice;
	}

	public int getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}

	public int getBusinessLicense() {
		return businessLicense;
	}

	public void setBusinessLicense(int businessLicense) {
		this.businessLicense = businessLicense;
	}

	public int getScanCode() {
		return scanCode;
	}

	public void setScanCode(int scanCode) {
		this.scanCode = scanCode;
	}

	public int getMonthRefund() {
		return monthRefund;
	}

	public void setMonthRefund(int monthRefund) {
		this.monthRefund = monthRefund;
	}

	public int getShowBuyTicket() {
		return showBuyTicket;
	}

	public void setShowBuyTicket(int showBuyTicket) {
		this.showBuyTicket = showBuyTicket;
	}

	public int getDriverFlag() {
		return driverFlag;
	}

	public void setDriverFlag(int driverFlag) {
		this.driverFlag = driverFlag;
	}

	public String getAesKey() {
		return aesKey;
	}

	public void setAesKey(String aesKey) {
		this.aesKey = aesKey;
	}

	public String getCustomTitle() {
		return customTitle;
	}

	public void setCustomTitle(String customTitle) {
		this.customTitle = customTitle;
	}

	public String getCustomType() {
		return customType;
	}

	public void setCustomType(String customType) {
		this.customType = customType;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public boolean isUnreadMessageStatus() {
		return unreadMessageStatus;
	}

	public void setUnreadMessageStatus(boolean unreadMessageStatus) {
		this.unreadMessageStatus = unreadMessageStatus;
	}

	public List<CustomItemInfo> getCustomItems() {
		return customItems;
	}

	public void setCustomItems(List<CustomItemInfo> customItems) {
		this.customItems = customItems;
	}

}
