/*
 * Serializable request body with a single field, data, read and written only through its getter
 * and setter.
 */
package com.nordalix.mybus.uservip;

import java.io.Serializable;

/**
 * 会员接口的请求体：价格列表与支付共用，data 的 opType 区分两者
 */
public class UserVipRequestEntity implements Serializable {

    private UserVipRequestDataEntity data;

    public UserVipRequestDataEntity getData() {
        return data;
    }

    public void setData(UserVipRequestDataEntity data) {
        this.data = data;
    }
}
