/*
 * Plain holder for one selectable distance option, in metres per its doc comment, with a check
 * flag for selection.
 */
package com.nordalix.remind.sdk.bean.remind;

/**
 * 下车提醒距离选择项，单位：米
 */
public class DistanceBean {

    /**
     * Kept as text, so callers parse it before using it as a number.
     */
    private String distance;
    private boolean check;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}
