/*
 * Maps a Throwable from a request to a user-facing message and an error code, both kept in shared
 * static fields. Connection failures, HTTP, timeout and unknown-host errors, parsing errors and
 * ApiException each get their own message and Constant code, and the chosen message is returned.
 */
package com.nordalix.valetdriving.sdk.http.exception;

import com.google.gson.JsonParseException;
import com.nordalix.valetdriving.sdk.core.Constant;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandler {

    /**
     * These fields are shared by all callers and overwritten by every handleException call; the
     * method is synchronized, so errorCode and errorMsg are set together.
     */
    public static int errorCode = Constant.UNKNOWN_ERROR;
    public static String errorMsg = "请求超时，请稍后重试";

    /**
     * Throwables matching no branch reset errorCode and errorMsg to their default code and message.
     */
    public static synchronized String handleException(Throwable e) {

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
            errorMsg = e.getMessage();
            errorCode = Constant.SERVER_ERROR;
        } else {
            errorMsg = "请求超时，请稍后重试";
            errorCode = Constant.UNKNOWN_ERROR;
        }

        return errorMsg;

    }
}
