/*
 * Maps a request failure to a user-facing message and an SDK code from Constant, printing the
 * stack trace first. Both results land in public static fields shared by every caller. A caller
 * must read errorCode right after its own handleException call, before another failure overwrites
 * it.
 */
package com.jalrimex.microbus.sdk.http.exception;

import com.google.gson.JsonParseException;
import com.jalrimex.microbus.sdk.core.Constant;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandler {
    public static String errorMsg = "请求失败，请稍后重试";
    public static int errorCode = Constant.UNKNOWN_ERROR;

    public static String handleException(Throwable e) {
        e.printStackTrace();
        // The checks run top to bottom. Timeouts, refused connections and unknown hosts give
        // NETWORK_ERROR. HTTP status errors, parse errors and ApiException give SERVER_ERROR, and
        // anything else gives UNKNOWN_ERROR.
        if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
            errorMsg = "网络连接异常";
            errorCode = Constant.NETWORK_ERROR;
        } else if (e instanceof HttpException) {
            errorMsg = "服务器开小差了";
            errorCode = Constant.SERVER_ERROR;
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            errorMsg = "数据解析异常";
            errorCode = Constant.SERVER_ERROR;
        } else if (e instanceof ApiException) {
            // The ApiException's own message passes through; e.g. new ApiException("x") yields
            // "x".
            errorMsg = ((ApiException) e).getMessage();
            errorCode = Constant.SERVER_ERROR;
        } else if (e instanceof UnknownHostException){
            errorMsg = "网络连接异常";
            errorCode = Constant.NETWORK_ERROR;
        } else {
            errorMsg = "未知错误，可能抛锚了吧~";
            errorCode = Constant.UNKNOWN_ERROR;
        }
        return errorMsg;
    }
}
