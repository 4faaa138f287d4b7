/*
 * Picks resultStatus, result and memo out of the payment call's raw result map. Other keys are
 * ignored, and a key that is absent leaves its field null.
 */
package com.nordalix.mybus.alipay;

import java.util.Map;

/**
 * 支付宝 PayTask 返回的结果：resultStatus 为 9000 表示支付成功
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		// A null map leaves all three fields null, so getResultStatus() returns null instead of
		// throwing.
		if (rawResult == null) {
			return;
		}
		for (String key : rawResult.keySet()) {
			if ("resultStatus".equals(key)) {
				resultStatus = rawResult.get(key);
			} else if ("result".equals(key)) {
				result = rawResult.get(key);
			} else if ("memo".equals(key)) {
				memo = rawResult.get(key);
			}
		}
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
