/*
 * One car model with its billing rules; the main page keeps the first one it receives in a static
 * field for other pages.
 */
package com.nordalix.mybus.gongwuyongche;

import java.util.List;

/**
 * 一种车型及其各模式的计费规则
 */
public class CarEntity_OfficialCar {
    private String modelName;
    private List<BillingType_OfficialCar> data;

    public String getModelName() {
        return modelName;
    }


    public List<BillingType_OfficialCar> getData() {
        return data;
    }

}
