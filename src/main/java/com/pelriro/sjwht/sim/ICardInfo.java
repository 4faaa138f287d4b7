package com.pelriro.sjwht.sim;

/**
 * Card file and balance reads, each keyed by card number and, for most, a password or PIN.
 */
public interface ICardInfo {
	/**
	 * 城市代码
	 */
	public final static String CITY_CODE = "3300";

	/**
	 * 获取随机因子
	 */
	public String getCardFile15random(String cardNo, String pwd);

	/**
	 * 获取随机因子
	 */
	public String getCardFile16random(String cardNo, String pwd);

	/**
	 * 直接获取文件内容
	 * 
	 * @param cardNo
	 * @param pwd
	 * @return 返回文件内容
	 */
	public String getCardFile16(String cardNo, String pwd);

	/**
	 * 直接获取文件内容
	 * 
	 * @param cardNo
	 * @param pwd
	 * @return 返回文件内容
	 */
	public String getCardFile15(String cardNo, String pwd);

	/**
	 * 获取打印卡号
	 * 
	 * @param cardNo
	 * @param pwd
	 */
	public String getPrintCardNo(String cardNo, String pwd);

	/**
	 * 获取公共文件:05文件
	 */
	public String getCardFile05(String cardNo, String pin);

	/**
	 * 获取公共文件:05文件,并获取随机数
	 * 
	 * @param cardNo
	 * @param pin
	 */
	public String getCardFile05random(String cardNo, String pin);

	/**
	 * 获取2文件余额
	 */
	public String getCardBalance2(String cardNo);

}
