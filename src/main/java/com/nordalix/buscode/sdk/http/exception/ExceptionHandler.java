/*
 * Turns a Throwable into a user-facing message and a response code from Constant, stores both in
 * static fields, and returns the message. Callers read errorCode after the call; since the fields
 * are shared statics, they reflect only the most recent call.
 */
package com.nordalix.buscode.sdk.http.exception;

import com.google.gson.JsonParseException;
import com.nordalix.buscode.sdk.constant.Constant;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandler {

    /**
     * These start at the unknown-error defaults and keep them until the first handleException
     * call.
     */
    public static int errorCode = Constant.UNKNOWN_ERROR;
    public static String errorMsg = "请求失败，请稍后重试";

    public static String handleException(Throwable e) {
        e.printStackTrace();
        // Retrofit's HttpException, thrown for non-2xx responses, is grouped with connect and
        // timeout failures as a network error.
        if (e instanceof ConnectException ||
                e instanceof SocketTimeoutException ||
                e instanceof HttpException) {
            errorMsg = "请求超时，请稍后重试";
            errorCode = Constant.NETWORK_ERROR;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            errorMsg = "数据错误";
            errorCode = Constant.SERVER_ERROR;
        } else if (e instanceof ApiException) {
            errorMsg = e.getMessage();
            errorCode = Constant.SERVER_ERROR;
        } else if (e instanceof UnknownHostException) {
            errorMsg = "网络连接异常";
            errorCode = Constant.NETWORK_ERROR;
        } else {
            // Both the code and the message are reset to their unknown-error defaults here.
            errorMsg = "请求失败，请稍后重试";
            errorCode = Constant.UNKNOWN_ERROR;
        }
        return errorMsg;
    }

}
