/*
 * Turns a Throwable from a network call into a message for the user and an error code, both kept
 * in public static fields. handleException prints the stack trace and picks the message and code
 * by the exception's type. It writes both fields and returns the message, so callers read
 * errorCode after the call.
 */
package com.nordalix.common.sdk.http.exception;

import com.google.gson.JsonParseException;
import com.nordalix.common.sdk.http.helper.HttpConstant;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandler {

    /**
     * These fields are static and shared by all callers. An exception type that no branch matches
     * resets both fields to their default message and code.
     */
    public static int errorCode = HttpConstant.UNKNOWN_ERROR;
    public static String errorMsg = "请求超时，请稍后重试";

    /**
     * Branches are tested in order and the first match wins. Example: a SocketTimeoutException
     * gives the timeout text with SERVER_ERROR. An unmatched IllegalStateException gives the same
     * text with UNKNOWN_ERROR. An ApiException's message is passed through as is. synchronized
     * keeps the two writes together for concurrent callers of this method.
     */
    public static synchronized String handleException(Throwable e) {
        e.printStackTrace();
        if ((e instanceof ConnectException)) {
            errorMsg = "网络连接异常";
            errorCode = HttpConstant.NETWORK_ERROR;
        } else if ((e instanceof HttpException) || (e instanceof SocketTimeoutException) || (e instanceof UnknownHostException)) {
            errorMsg = "请求超时，请稍后重试";
            errorCode = HttpConstant.SERVER_ERROR;
        } else if ((e instanceof JsonParseException) || (e instanceof JSONException) || (e instanceof ParseException)) {
            errorMsg = "数据解析异常";
            errorCode = HttpConstant.SERVER_ERROR;
        } else if ((e instanceof ApiException)) {
            errorMsg = e.getMessage();
            errorCode = HttpConstant.SERVER_ERROR;
        } else {
            errorMsg = "请求超时，请稍后重试";
            errorCode = HttpConstant.UNKNOWN_ERROR;
        }
        return errorMsg;
    }
}
