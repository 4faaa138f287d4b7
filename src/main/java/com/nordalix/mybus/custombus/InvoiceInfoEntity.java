/*
 * Invoice details carried with the shared reply fields: an integer invoice type, taitou and
 * shuihao, contact person, phone, address and email, a city code, the user phone, the order ids
 * being invoiced and the amount. No field is validated, and the amount stays a string.
 */
package com.nordalix.mybus.custombus;

/**
 * 发票信息
 */
public class InvoiceInfoEntity extends GeneralParam_Custombus {

	/**
	 * Integer code with no meanings defined in this class; it is 0 when unset.
	 */
	private int invoiceType;
	private String taitou;
	private String shuihao;
	private String contactPerson;
	private String contactPhone;
	private String contactAddress;
	private String contactEmail;
	private String cityCode;
	private String phone;
	/**
	 * All orders on the invoice are kept in this one string, not a list, so splitting and joining
	 * are up to the caller.
	 */
	private String orderIds;
	/**
	 * Held as text; parse it before any sum or comparison.
	 */
	private String invoiceAmount;

	public int getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getTaitou() {
		return taitou;
	}

	public void setTaitou(String taitou) {
		this.taitou = taitou;
	}

	public String getShuihao() {
		return shuihao;
	}

	public void setShuihao(String shuihao) {
		this.shuihao = shuihao;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOrderIds() {
		return orderIds;
	}

	public void setOrderIds(String orderIds) {
		this.orderIds = orderIds;
	}

	public String getInvoiceAmount() {
		return invoiceAmount;
	}

	public void setInvoiceAmount(String invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

}
