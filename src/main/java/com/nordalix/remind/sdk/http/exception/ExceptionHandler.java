/*
 * Maps a request failure to a user-facing message and a status code, stores both in static fields,
 * and returns the message. Connection and socket-timeout failures, HTTP status errors, JSON or
 * text parsing errors and ApiException each get their own branch. UnknownHostException also counts
 * as a network error, and anything else is unknown.
 */
package com.nordalix.remind.sdk.http.exception;

import com.google.gson.JsonParseException;
import com.nordalix.remind.sdk.constant.Constant;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandler {
    /**
     * Static and shared by every caller. Each handleException call overwrites both values, so a
     * caller reads errorCode right after its own call.
     */
    public static int errorCode = Constant.UNKNOWN_ERROR;
    public static String errorMsg = "请求失败，请稍后重试";


    /**
     * 处理请求异常问题
     *
     * @param e 错误信息
     * @return 错误提示
     */
    public static String handleException(Throwable e) {
        e.printStackTrace();
        if (e instanceof ConnectException || e instanceof SocketTimeoutException) {
            errorMsg = "网络连接异常";
            errorCode = Constant.NETWORK_ERROR;
        } else if (e instanceof HttpException) {
            errorMsg = "服务器开小差了";
            errorCode = Constant.SERVER_ERROR;
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            errorMsg = "数据解析异常";
            errorCode = Constant.SERVER_ERROR;
        } else if (e instanceof ApiException) {
            // Takes the exception's own message, which getMessage may return as null.
            errorMsg = e.getMessage();
            errorCode = Constant.SERVER_ERROR;
        } else {
            // UnknownHostException, raised when a host name cannot be resolved, is grouped with
            // connection errors.
            if (e instanceof UnknownHostException) {
                errorMsg = "网络连接异常";
                errorCode = Constant.NETWORK_ERROR;
            } else {
                errorMsg = "未知错误，可能抛锚了吧~";
                errorCode = Constant.UNKNOWN_ERROR;
            }
        }
        return errorMsg;
    }
}
