package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 乘车人（常乘人）
 */
public class ConstantsEntity implements Serializable {

	private String passengerId;
	private String passengerName;
	private String passengerPhone;
	private String contacts;
	private String contactsName;
	private String contactsId;
	private String contactsCard;
	private String contactsSex;
	private String idCard;
	private String orderId;
	private String phone;
	private int faceStatus;

	public String getPassengerId() {
		return passengerId;
	}

	public void setPassengerId(String passengerId) {
		this.passengerId = passengerId;
	}

	public String getPassengerName() {
		return passengerName;
	}

	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}

	public String getPassengerPhone() {
		return passengerPhone;
	}

	public void setPassengerPhone(String passengerPhone) {
		this.passengerPhone = passengerPhone;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getContactsName() {
		return contactsName;
	}

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public String getContactsId() {
		return contactsId;
	}

	public void setContactsId(String contactsId) {
		this.contactsId = contactsId;
	}

	public String getContactsCard() {
		return contactsCard;
	}

	public void setContactsCard(String contactsCard) {
		this.contactsCard = contactsCard;
	}

	public String getContactsSex() {
		return contactsSex;
	}

	public void setContactsSex(String contactsSex) {
		this.contactsSex = contactsSex;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getFaceStatus() {
		return faceStatus;
	}

	public void setFaceStatus(int faceStatus) {
		this.faceStatus = faceStatus;
	}

}
