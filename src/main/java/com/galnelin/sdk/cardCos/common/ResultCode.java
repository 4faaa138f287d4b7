/*
 * Status-word strings for purse command handling. Each value also appears in ResponseCodes under
 * another name, so results built from either class compare equal with String.equals.
 */
package com.galnelin.sdk.cardCos.common;

/**
 * 电子钱包指令处理结果状态字
 */
public class ResultCode {
    public static final String SUCCESS_CODE = "9000";
    /** Le错误，后接正确长度 */
    public static final String ERROR_PREFIX = "6C";
    public static final String INVALID_PARAM = "6700";
    public static final String NO_SI_INFO = "6982";
    public static final String NOT_ALLOWED = "6985";
    public static final String NO_DATA = "6A83";
    public static final String NOT_SUPPORTED = "6A86";
    public static final String NO_CONFIG = "6A88";
    public static final String UNSUPPORTED = "6D00";
    public static final String ERROR = "6F00";
    /**
     * Same value as SW_MAC_FAILED in ResponseCodes.
     */
    public static final String DEBIT_FAILED = "9302";
    public static final String INSUFFICIENT_BALANCE = "9401";
}
