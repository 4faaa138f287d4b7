/*
 * Reply type shared by login, unbind, notify and both address write calls in MyCardInferface;
 * since only result and message exist here, Gson drops any other field in the reply.
 */
package com.nordalix.mybus.myecard;

/**
 * 公交卡服务的通用应答：result 1 成功，1002 未登录；message 说明
 */
public class MyCardGeneralEntity {

    private String result;
    private String message;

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
}
