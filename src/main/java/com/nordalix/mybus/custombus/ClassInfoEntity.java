/*
 * Bean for a student rider's class and contact details. It extends GeneralParam_Custombus, so one
 * object carries both these fields and the common reply status fields. Values are stored as given,
 * with no checks.
 */
package com.nordalix.mybus.custombus;

/**
 * 学生乘车人的班级信息
 */
public class ClassInfoEntity extends GeneralParam_Custombus {

	/**
	 * Sex is an int that is 0 when absent; this class defines no meaning for any value.
	 */
	private int sex;
	private String contactsGrade;
	private String contactsClass;
	private String contactPhone;
	/**
	 * The id number and its URL are separate strings, so setting or clearing one leaves the other
	 * unchanged.
	 */
	private String idCard;
	private String idCardUrl;
	/**
	 * A separate string from idCard; nothing here relates or validates the two.
	 */
	private String icCard;
	/**
	 * This phone and contactPhone are independent strings with no format check in this class.
	 */
	private String teacherPhone;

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

	public String getTeacherPhone() {
		return teacherPhone;
	}

	public void setTeacherPhone(String teacherPhone) {
		this.teacherPhone = teacherPhone;
	}

}
