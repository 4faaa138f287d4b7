/*
 * Holds the membership price reply. It has getters only, so the values are read here and never
 * changed.
 */
package com.nordalix.mybus.uservip;

import java.io.Serializable;
import java.util.List;

/**
 * 会员接口的返回：价格列表
 */
public class UserVipReponseEntity implements Serializable {

    /**
     * An int that defaults to 0 when the field is absent.
     */
    private int result;
    private String message;
    private List<UserVipPriceEntity> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<UserVipPriceEntity> getData() {
        return data;
    }
}
