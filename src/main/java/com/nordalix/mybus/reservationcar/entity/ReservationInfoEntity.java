/*
 * Single-order reply that reuses the list's RecordsBean as data, so the detail and the list share
 * one set of fields.
 */
package com.nordalix.mybus.reservationcar.entity;

/**
 * 一个预约订单的详情
 */
public class ReservationInfoEntity extends ReservationBaseEntity {
    private ReservationOrderEntity.DataBean.RecordsBean data;

    public ReservationOrderEntity.DataBean.RecordsBean getData() {
        return data;
    }
}
