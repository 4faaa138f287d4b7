/*
 * Holds one rider's details as a Serializable record with getters and setters. The string fields
 * start as empty strings instead of null, and sex is an int whose codes are not set here.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

public class ClassUserInfoEntityCustombus implements Serializable {

	//乘车人
	private String contacts = "";
	//性别
	private int sex;
	//年级
	private String contactsGrade = "";
	//班级
	private String contactsClass = "";
	/*学生电话*/
	private String contactPhone = "";
	/*证件号*/
	private String idCard = "";
	/*证件照 URL*/
	private String idCardUrl = "";
	/*IC卡号*/
	private String icCard = "";
	/*老师电话*/
	private String teacherPhone="";

	public String getTeacherPhone() {
		return teacherPhone;
	}

	/**
	 * A setter stores its argument as given, so passing null replaces the empty-string default.
	 */
	public void setTeacherPhone(String teacherPhone) {
		this.teacherPhone = teacherPhone;
	}

	/**
	 * The getter returns "" until a setter assigns another value, so callers can use the string
	 * without a null check.
	 */
	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getContactsGrade() {
		return contactsGrade;
	}

	public void setContactsGrade(String contactsGrade) {
		this.contactsGrade = contactsGrade;
	}

	public String getContactsClass() {
		return contactsClass;
	}

	public void setContactsClass(String contactsClass) {
		this.contactsClass = contactsClass;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getIdCardUrl() {
		return idCardUrl;
	}

	public void setIdCardUrl(String idCardUrl) {
		this.idCardUrl = idCardUrl;
	}

	public String getIcCard() {
		return icCard;
	}

	public void setIcCard(String icCard) {
		this.icCard = icCard;
	}
}
