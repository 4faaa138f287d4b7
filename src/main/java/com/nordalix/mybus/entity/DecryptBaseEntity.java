package com.nordalix.mybus.entity;

/**
 * 即时巴士接口的返回: result 为 1 时成功, data 为 DES 加密后的业务数据(json)
 */
public class DecryptBaseEntity {
    private int result;
    private String message;
    private String data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
