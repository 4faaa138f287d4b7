/*
 * Car list response: status and msg from the parent, with the car models under data.
 */
package com.nordalix.mybus.gongwuyongche;

import java.util.List;

/**
 * 车型列表(各车型及其计费规则)的返回
 */
public class CarEntityList_OfficialCar extends GeneralParam_OfficialCar {
    private List<CarEntity_OfficialCar> data;

    public List<CarEntity_OfficialCar> getData() {
        return data;
    }
}
