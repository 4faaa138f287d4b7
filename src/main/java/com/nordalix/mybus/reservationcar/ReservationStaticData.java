/*
 * Holds the current city's chartered-car configuration in a static field, null until some code
 * assigns it.
 */
package com.nordalix.mybus.reservationcar;

import com.nordalix.mybus.charteredcar.CharteredCarCityConfigEntity;

public class ReservationStaticData {

    public static CharteredCarCityConfigEntity configEntity;// 当前城市配置信息
}
