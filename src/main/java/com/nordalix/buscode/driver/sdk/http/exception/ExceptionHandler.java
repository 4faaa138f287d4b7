/*
 * Turns a request failure into a user-facing message and an error code, chosen by the exception's
 * type. Both results are stored in the public static fields, so a caller can read the code after
 * the message returns. Each call overwrites both fields.
 */
package com.nordalix.buscode.driver.sdk.http.exception;

import com.google.gson.JsonParseException;
import com.nordalix.buscode.driver.sdk.core.Constant;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * Results live in shared static fields; an exception matching no branch resets them to the
 * default message and code.
 */
public class ExceptionHandler {
    public static String errorMsg = "请求超时，请稍后重试";
    public static int errorCode = Constant.UNKNOWN_ERROR;

    /**
     * The branches are checked in order and only the first match applies, so a subclass of an
     * earlier type never reaches a later branch.
     */
    public static String handleException(Throwable e) {
        e.printStackTrace();
        if (e instanceof ConnectException) {
            errorMsg = "网络连接异常";
            errorCode = Constant.NETWORK_ERROR;
        } else if (e instanceof HttpException || e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
            errorMsg = "请求超时，请稍后重试";
            errorCode = Constant.SERVER_ERROR;
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            errorMsg = "数据解析异常";
            errorCode = Constant.SERVER_ERROR;
        } else if (e instanceof ApiException) {
            // The message constructor returns its own text here, while the cause constructor
            // yields the cause's toString() through RuntimeException.
            errorMsg = e.getMessage();
            errorCode = Constant.SERVER_ERROR;
        } else {
            errorMsg = "请求超时，请稍后重试";
            errorCode = Constant.UNKNOWN_ERROR;
        }
        return errorMsg;
    }
}
