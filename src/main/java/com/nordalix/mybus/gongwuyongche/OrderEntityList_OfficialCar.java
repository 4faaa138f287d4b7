/*
 * Order list response: status and msg from the parent, with the orders under data.
 */
package com.nordalix.mybus.gongwuyongche;

import java.util.List;

/**
 * 订单列表(或单个订单详情)的返回
 */
public class OrderEntityList_OfficialCar extends GeneralParam_OfficialCar {
    private List<OrderEntity_OfficialCar> data;

    public List<OrderEntity_OfficialCar> getData() {
        return data;
    }
}
