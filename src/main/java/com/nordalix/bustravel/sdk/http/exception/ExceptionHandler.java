/*
 * Turns a request failure into a short Chinese message for the user plus a category code by
 * testing the throwable's type in a fixed order. Both results are written to the shared static
 * fields errorMsg and errorCode, and the message is returned. A caller that wants the code must
 * read it straight after the call, before another call overwrites it.
 */
package com.nordalix.bustravel.sdk.http.exception;

import com.google.gson.JsonParseException;
import com.nordalix.bustravel.sdk.constant.Constant;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandler {

    /**
     * 错误码
     */
    public static int errorCode = Constant.UNKNOWN_ERROR;

    /**
     * Toast提示
     */
    public static String errorMsg="请求失败，请稍后重试";

    /**
     * 对请求到的服务端异常做翻译，返回提示信息
     *
     * @param e 异常
     */
    public static String handleException(Throwable e) {
        // Every exception is printed before it is classified, whichever branch it takes.
        e.printStackTrace();

        if (e instanceof ConnectException || e instanceof SocketTimeoutException) {//连接网络错误或者是超时
            errorMsg = "网络连接异常";
            errorCode = Constant.NETWORK_ERROR;
        } else if (e instanceof HttpException) {   //服务器错误
            errorMsg = "服务器开小差了";
            errorCode = Constant.SERVER_ERROR;
        } else if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException) {//解析服务端返回的json格式异常
            errorMsg = "数据解析异常";
            errorCode = Constant.SERVER_ERROR;

        }else if (e instanceof ApiException){ // app 异常
            errorMsg = e.getMessage();
            errorCode =  Constant.SERVER_ERROR;
        }else if(e instanceof UnknownHostException){ //链接异常
            errorMsg = "网络连接异常";
            errorCode = Constant.NETWORK_ERROR ;
        }else {
            errorMsg = "未知错误，可能抛锚了吧~";
            errorCode = Constant.UNKNOWN_ERROR ;
        }

        return errorMsg ;
    }
}
