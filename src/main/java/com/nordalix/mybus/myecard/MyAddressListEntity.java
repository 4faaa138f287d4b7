/*
 * Unlike the card-list reply, data is one String rather than a typed list, so getting address
 * objects takes a second parse; result is text and is matched as "1", not as a number.
 */
package com.nordalix.mybus.myecard;

/**
 * 收货地址列表的应答：result 1 成功，data 为解密后的地址数组 JSON
 */
public class MyAddressListEntity {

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
