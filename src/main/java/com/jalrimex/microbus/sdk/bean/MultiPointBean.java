/*
 * Holds a list of LatLngBean points; the setter stores the given list reference, and the getter
 * returns it.
 */
package com.jalrimex.microbus.sdk.bean;

import java.util.List;

/**
 * @description 导航多点对象
 */

public class MultiPointBean {

    private List<LatLngBean> points;

    public List<LatLngBean> getPoints() {
        return points;
    }

    public void setPoints(List<LatLngBean> points) {
        this.points = points;
    }

}
