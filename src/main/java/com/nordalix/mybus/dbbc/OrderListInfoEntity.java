/*
 * Reply wrapper whose data list holds carpool orders, on top of GeneralParam's status fields.
 */
package com.nordalix.mybus.dbbc;

import com.nordalix.mybus.defines.GeneralParam;

import java.util.List;

/**
 * 约车订单列表的返回
 */
public class OrderListInfoEntity extends GeneralParam {
    private List<OrderInfoEntity> data;

    public List<OrderInfoEntity> getData() {
        return data;
    }
}
