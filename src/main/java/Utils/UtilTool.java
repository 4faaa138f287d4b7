/*
 * Formats an amount to two decimals with BigDecimal half-up rounding, so "1.005" becomes "1.01".
 */
package Utils;

import java.math.BigDecimal;

public class UtilTool {

	/**
	 * 金额保留两位小数（四舍五入），如 "12.5" 得 "12.50"；不是数字时原样返回
	 */
	public static String FormatMoney(String money) {
		try {
			return new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return money;
		}
	}
}
