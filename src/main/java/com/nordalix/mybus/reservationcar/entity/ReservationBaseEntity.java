package com.nordalix.mybus.reservationcar.entity;

/**
 * 预约用车接口的返回: code 为 0 时成功, 否则 msg 为原因
 */
public class ReservationBaseEntity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
