/*
 * Generic API response: BaseBean supplies the code and message read by ApiHelper, and this adds a
 * request id plus a payload of type T.
 */
package com.nordalix.ad.sdk.bean.base;

public class HttpResult<T> extends BaseBean {
    private String reqId;

    // 类型T一般是列表或者实体
    private T seats;

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public T getSeats() {
        return seats;
    }

    public void setSeats(T seats) {
        this.seats = seats;
    }
}
