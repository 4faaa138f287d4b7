/*
 * Base activity for chartered-car screens. Each instance gets a DesUtil built from
 * CommonfunForCharteresCar.desKey, a Gson, and a request-parameter map for subclasses.
 */
package com.nordalix.mybus.charteredcar;

import com.google.gson.Gson;
import com.nordalix.mybus.defines.BaseActivity;

import java.util.Map;

public class BaseActivityForCharteredCar extends BaseActivity {
    public DesUtil desUtil = new DesUtil(CommonfunForCharteresCar.desKey);
    public Gson gson = new Gson();
    protected Map<String, Object> requestParams;
}
