package com.nordalix.mybus.staticData;

/**
 * 用户中心等接口共用的常量
 */
public class StaticData {
	// 用户中心的应用编号
	public static final String APPID = "YOUR_APP_ID";
	// 用户中心接口 data 字段的 DES 密钥（8 字节，与 DesCbcUtil 配合）
	public static final String ENKEY = "YOUR_KEY";
	// 身份证识别的应用密钥
	public static final String OrcAppKey = "YOUR_ORC_APP_KEY";
	// 钱包账户与 HCE 的机构号、商户号
	public static final String INSTID_Account = "YOUR_INSTID_ACCOUNT";
	public static final String MCHNTID_Account = "YOUR_MCHNTID_ACCOUNT";
	public static final String INSTID_HCE = "YOUR_INSTID_HCE";
	public static final String MCHNTID_HCE = "YOUR_MCHNTID_HCE";

	// 提示文字：错误（红色、显示）与正常（隐藏）
	public static final Boolean ERROR_TYPE = true;
	public static final Boolean NORMAL_TYPE = false;

	/**
	 * 性别代码转文字：1 男，2 女，其余保密（与 PopSex 的选择一致）
	 */
	public static String getSexString(String sex) {
		if ("1".equals(sex)) {
			return "男";
		} else if ("2".equals(sex)) {
			return "女";
		}
		return "保密";
	}
}
