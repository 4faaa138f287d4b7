/*
 * Status words kept as four-character uppercase hex strings. Several names share one value, so
 * callers can use whichever name suits them. SW_WRONG_LE holds only the first byte, and a length
 * byte must be appended to it.
 */
package com.galnelin.sdk.cardCos.common;

/**
 * 卡片应答状态字（ISO 7816-4 / PBOC）
 */
public class ResponseCodes {
    /**
     * SUCCESS, SW_SUCCESS and VERIFY_OK are the same value, so a check against any of them matches
     * the same response. Because aliases share values, two of them can never be case labels in one
     * switch statement.
     */
    public static final String SUCCESS = "9000";
    public static final String SW_SUCCESS = "9000";
    public static final String VERIFY_OK = "9000";

    /** 长度错误 */
    public static final String LENGTH_INVALID = "6700";
    public static final String SW_WRONG_LENGTH = "6700";
    /** Le错误，后接正确长度 */
    public static final String SW_WRONG_LE = "6C";
    /** 安全状态不满足 */
    public static final String SW_SECURITY_INFO_MISSING = "6982";
    /** 使用条件不满足 */
    public static final String TRADE_NOT_ALLOWED = "6985";
    public static final String PIN_PLATFORM_RESULT = "6985";
    /** 安全报文数据项不正确 */
    public static final String MAC_EMPTY = "6988";
    /** 数据域参数不正确 */
    public static final String PARAM_ERROR = "6A80";
    /**
     * Same value as PARAM_ERROR. Callers compare with String.equals, so a lowercase response such
     * as 6a80 would match neither name.
     */
    public static final String DATA_EMPTY = "6A80";
    /** 功能不支持 */
    public static final String FUNCTION_NOT_SUPPORTED = "6A81";
    public static final String SW_NOT_SUPPORTED = "6A81";
    /** 未找到文件或应用 */
    public static final String APP_NOT_FOUND = "6A82";
    public static final String SW_CARD_INFO_MISSING = "6A82";
    /** 未找到记录 */
    public static final String SW_RECORD_NOT_FOUND = "6A83";
    /** P1、P2不正确 */
    public static final String WRONG_PARAMETER = "6A86";
    /**
     * Four names share this value and behave the same in any equals check.
     */
    public static final String STATUS_ERROR = "6A86";
    public static final String SW_WRONG_P1P2 = "6A86";
    public static final String P1_NOT_SUPPORTED = "6A86";
    /** 引用数据未找到 */
    public static final String FILE_DATA_EMPTY = "6A88";
    /** 偏移量超出文件 */
    public static final String OFFSET_INVALID = "6B00";
    /** INS不支持 */
    public static final String COMMAND_NOT_SUPPORTED = "6D00";
    public static final String UNKNOWN_ERROR = "6D00";
    /** CLA不支持 */
    public static final String CLA_NOT_SUPPORTED = "6E00";
    public static final String DEFAULT_ERROR = "6E00";
    /** 无精确诊断 */
    public static final String SW_ERROR = "6F00";
    public static final String NO_TRADE_RESULT = "6F00";
    /** MAC无效 */
    public static final String SW_MAC_FAILED = "9302";
    /** 余额不足 */
    public static final String SW_INSUFFICIENT_BALANCE = "9401";
}
