/*
 * Read-only holder for the carpool city configuration reply. It has three service flags, a driver
 * flag and the driver state, on top of GeneralParam's status fields. It has no setters.
 */
package com.nordalix.mybus.dbbc;

import com.nordalix.mybus.defines.GeneralParam;

/**
 * 在线约车的城市配置: 包车、代驾、租车是否开通(1 开通), 当前用户是否司机及司机状态
 */
public class DaiJiaConfigEntity extends GeneralParam {
    private int charteredService;
    private int drivingService;
    private int rentService;
    private int driverFlag;
    private int driverState;

    public int getCharteredService() {
        return charteredService;
    }

    public int getDrivingService() {
        return drivingService;
    }

    public int getRentService() {
        return rentService;
    }

    public int getDriverFlag() {
        return driverFlag;
    }

    public int getDriverState() {
        return driverState;
    }
}
