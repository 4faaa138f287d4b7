/*
 * The balance stays as the server's text in data, with no numeric parsing here, so no rounding
 * occurs; result is a String, so a success check compares the text "1".
 */
package com.nordalix.mybus.myecard;

/**
 * 查询余额的应答：result 1 成功，data 为余额（元）
 */
public class MyCardBindGeneralEntity {

    private String result;
    private String message;
    private String data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
