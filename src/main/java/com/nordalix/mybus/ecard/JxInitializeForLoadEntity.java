/*
 * Holds the string values of one initialize-for-load step: pre-load balance, key version,
 * algorithm id, random number, MAC1 and transaction number.
 */
package com.nordalix.mybus.ecard;

/**
 * A plain mutable holder with only the default constructor, so every field is null until its
 * setter is called.
 */
public class JxInitializeForLoadEntity{
	private String epBalance;		//余额变更前余额
	private String keyNo;												//密钥版本号
	private String algorithmID;									//算法标识
	private String randomNum;										//随机数
	private String mac1;												//MAC1
	private String transactionNo;									//交易序号
	/**
	 * Returns the value exactly as set, with no parsing or checks.
	 */
	public String getEpBalance() {
		return epBalance;
	}
	public void setEpBalance(String epBalance) {
		this.epBalance = epBalance;
	}
	/**
	 * Like every other accessor here, it neither copies nor validates the value.
	 */
	public String getTransactionNo() {
		return transactionNo;
	}
	public void setTransactionNo(String transactionNo) {
		this.transactionNo = transactionNo;
	}
	public String getKeyNo() {
		return keyNo;
	}
	public void setKeyNo(String keyNo) {
		this.keyNo = keyNo;
	}
	public String getAlgorithmID() {
		return algorithmID;
	}
	public void setAlgorithmID(String algorithmID) {
		this.algorithmID = algorithmID;
	}
	public String getRandomNum() {
		return randomNum;
	}
	public void setRandomNum(String randomNum) {
		this.randomNum = randomNum;
	}
	public String getMac1() {
		return mac1;
	}
	public void setMac1(String mac1) {
		this.mac1 = mac1;
	}

	
}
