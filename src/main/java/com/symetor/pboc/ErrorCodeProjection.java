/*
 * Keeps one process-wide table of messages keyed by code, in insertion order; a repeated code
 * replaces its message but keeps its position. Each method synchronizes on the single instance.
 */
package com.symetor.pboc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 交易各步的错误码及说明，供交易结束时查询
 */
public class ErrorCodeProjection {

	private static final ErrorCodeProjection ecp = new ErrorCodeProjection();
	private final Map<String, String> errors = new LinkedHashMap<String, String>();

	public static ErrorCodeProjection getecp() {
		return ecp;
	}

	public synchronized void setValue(String code, String message) {
		errors.put(code, message);
	}

	public synchronized String getValue(String code) {
		return errors.get(code);
	}

	public synchronized void clear() {
		errors.clear();
	}
}
