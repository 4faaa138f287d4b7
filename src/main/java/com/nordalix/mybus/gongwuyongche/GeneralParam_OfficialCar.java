package com.nordalix.mybus.gongwuyongche;

/**
 * 公务用车接口的返回: status 为 1 时成功, 否则 msg 为原因
 */
public class GeneralParam_OfficialCar {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
