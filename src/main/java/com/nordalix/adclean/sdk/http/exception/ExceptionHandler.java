/*
 * Maps any request failure to a user-facing message and a code, testing the throwable's type in a
 * fixed order and falling back to an unknown-error pair. The result goes into two static fields
 * shared by every caller, so after each call they describe the most recent failure. The message is
 * also returned.
 */
package com.nordalix.adclean.sdk.http.exception;

import com.google.gson.JsonParseException;
import com.nordalix.adclean.sdk.constant.Constant;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 服务器请求错误统一处理
 */

public class ExceptionHandler {

    /**
     * These hold the last classification and keep the unknown-error defaults until handleException
     * first runs.
     */
    public static int errorCode = Constant.UNKNOWN_ERROR;// 默认为未知错误
    public static String errorMsg = "请求失败，请稍后重试";// 默认提示语

    /**
     * 处理异常
     *
     * @param throwable
     */
    public static String handleException(Throwable throwable) {
        throwable.printStackTrace();
        // Refused connections and timeouts map to NETWORK_ERROR; UnknownHostException, tested
        // further down, maps to the same message and code.
        if (throwable instanceof ConnectException || throwable instanceof SocketTimeoutException) {// 网络连接异常
            errorMsg = "网络连接异常";
            errorCode = Constant.NETWORK_ERROR;
        } else if (throwable instanceof HttpException) {// 服务器内部错误
            errorMsg = "服务器开小差了";
            errorCode = Constant.SERVER_ERROR;
        } else if (throwable instanceof JsonParseException || throwable instanceof JSONException ||
                throwable instanceof ParseException) {// 数据格式错误
            errorMsg = "数据解析异常";
            errorCode = Constant.SERVER_ERROR;
        } else if (throwable instanceof ApiException) {// 请求服务后的错误
            // The server's own message is shown as is.
            errorMsg = throwable.getMessage();
            errorCode = Constant.SERVER_ERROR;
        } else if (throwable instanceof UnknownHostException) {
            errorMsg = "网络连接异常";
            errorCode = Constant.NETWORK_ERROR;
        } else {
            errorMsg = "未知错误，可能抛锚了吧~";
            errorCode = Constant.UNKNOWN_ERROR;
        }
        return errorMsg;
    }
}
