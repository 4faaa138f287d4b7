/*
 * Serializable bean holding three strings for an address request record: its id, time and
 * operation type. It exposes them through plain getters and setters that do no validation.
 */
package com.nordalix.mybus.myecard;

import java.io.Serializable;

public class MyAddressRequestInfoEntity implements Serializable {

    //申请编号
    private String addressId;
    //申请时间
    private String ctime;
    //申请操作
    private String opType;

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }
}
