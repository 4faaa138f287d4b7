package com.nordalix.mybus.gongwuyongche;

import java.io.Serializable;

/**
 * One row of the invoice history list. It is Serializable so it can travel in an Intent or Bundle.
 */
public class OfficialCarInvoiceEntity implements Serializable {

	
	private String batchId;
	
	/**
	 * Stored in hundredths. The list divides by 100, so 1234 is shown as "12.34".
	 */
	private int totalFee;
	
	/**
	 * 0 is shown as an electronic invoice, and any other value as paper.
	 */
	private int invoiceType;
	
	/**
	 * 0 is shown as a personal invoice, and any other value as a company invoice.
	 */
	private int personal;
	
	private String createTime;

	/**
	 * @return the batchId
	 */
	public String getBatchId() {
		return batchId;
	}

	/**
	 * @param batchId the batchId to set
	 */
	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	/**
	 * @return the totalFee
	 */
	public int getTotalFee() {
		return totalFee;
	}

	/**
	 * @param totalFee the totalFee to set
	 */
	public void setTotalFee(int totalFee) {
		this.totalFee = totalFee;
	}

	/**
	 * @return the invoiceType
	 */
	public int getInvoiceType() {
		return invoiceType;
	}

	/**
	 * @param invoiceType the invoiceType to set
	 */
	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}

	/**
	 * @return the personal
	 */
	public int getPersonal() {
		return personal;
	}

	/**
	 * @param personal the personal to set
	 */
	public void setPersonal(int personal) {
		this.personal = personal;
	}

	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	
	
	
}
