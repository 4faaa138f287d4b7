/*
 * One flat record type is reused for every wallet operation, so each report fills only the fields
 * that operation needs and the rest stay null. All values, amounts included, are Strings, and
 * nothing is validated or formatted here. Because serialization goes through getters, renaming a
 * getter changes the key sent.
 */
package com.nordalix.mybus.entity;

/**
 * 钱包操作（绑卡、充值、提现、扫码支付）上报给服务器的记录（fastjson 按 getter 序列化后 DES 加密）
 */
public class UpdataInfoEntity {
	/**
	 * recType tells the receiver which kind of operation the record describes; its allowed values
	 * are not defined here.
	 */
	private String recType;
	/**
	 * svcId and walletId are passed through as given; neither is checked here.
	 */
	private String svcId;
	private String walletId;
	private String name;
	/**
	 * name, idCard, mobile and bankCard are stored and serialized exactly as the caller sets them;
	 * this class does no masking or formatting.
	 */
	private String idCard;
	private String mobile;
	private String bankCard;
	/**
	 * serialNo and orderId are independent strings; nothing here links one to the other.
	 */
	private String serialNo;
	/**
	 * ctime and tranDateTime are free-form strings; no time format is fixed here.
	 */
	private String ctime;
	private String orderId;
	/**
	 * QRCode breaks the camelCase of the other fields, and its accessors follow the field as
	 * written: getQRCode and setQRCode.
	 */
	private String QRCode;
	/**
	 * merchantId, merchantName and productName are descriptive text only and are not checked.
	 */
	private String merchantId;
	private String merchantName;
	private String productName;
	private String tranType;
	private String actName;
	private String payAccount;
	private String tranDateTime;
	/**
	 * Amounts are strings, so they pass through with no rounding or unit conversion. amountAct and
	 * amountFee are separate values, and no sum involving amount is checked.
	 */
	private String amount;
	private String amountAct;
	private String amountFee;
	private String amountBook;
	private String amountAvl;
	/**
	 * amountBookBef and amountAvlBef are set independently of amountBook and amountAvl; no
	 * relation between the pairs is enforced.
	 */
	private String amountBookBef;
	private String amountAvlBef;

	public String getRecType() {
		return recType;
	}

	public void setRecType(String recType) {
		this.recType = recType;
	}

	public String getSvcId() {
		return svcId;
	}

	public void setSvcId(String svcId) {
		this.svcId = svcId;
	}

	public String getWalletId() {
		return walletId;
	}

	public void setWalletId(String walletId) {
		this.walletId = walletId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getQRCode() {
		return QRCode;
	}

	public void setQRCode(String QRCode) {
		this.QRCode = QRCode;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getTranType() {
		return tranType;
	}

	public void setTranType(String tranType) {
		this.tranType = tranType;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getPayAccount() {
		return payAccount;
	}

	public void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}

	public String getTranDateTime() {
		return tranDateTime;
	}

	public void setTranDateTime(String tranDateTime) {
		this.tranDateTime = tranDateTime;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmountAct() {
		return amountAct;
	}

	public void setAmountAct(String amountAct) {
		this.amountAct = amountAct;
	}

	public String getAmountFee() {
		return amountFee;
	}

	public void setAmountFee(String amountFee) {
		this.amountFee = amountFee;
	}

	public String getAmountBook() {
		return amountBook;
	}

	public void setAmountBook(String amountBook) {
		this.amountBook = amountBook;
	}

	public String getAmountAvl() {
		return amountAvl;
	}

	public void setAmountAvl(String amountAvl) {
		this.amountAvl = amountAvl;
	}

	public String getAmountBookBef() {
		return amountBookBef;
	}

	public void setAmountBookBef(String amountBookBef) {
		this.amountBookBef = amountBookBef;
	}

	public String getAmountAvlBef() {
		return amountAvlBef;
	}

	public void setAmountAvlBef(String amountAvlBef) {
		this.amountAvlBef = amountAvlBef;
	}
}
