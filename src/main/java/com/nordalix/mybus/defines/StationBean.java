/*
 * Plain holder for one stop on a route: id, order, name, direction text, two coordinate pairs and
 * a counter, with getters and setters and no logic. The status constants are string codes from "0"
 * to "9" whose meaning is given beside each; the class neither stores nor checks a status itself.
 */
package com.nordalix.mybus.defines;

public class StationBean {

    /**
     * Codes are strings, so they are compared with equals rather than ==.
     */
    public static final String StationStatus_NotUsed = "0";//未用
    public static final String StationStatus_UpDown =	"1";//上下行均停
    public static final String StationStatus_OnlyUp= "2";//只上行停
    public static final String StationStatus_OnlyDown = "3";//只下行停
    public static final String StationStatus_TempStop = "4";//原停靠，现不停靠
    public static final String StationStatus_ResponsiveStop = "5";//手招即停
    public static final String StationStatus_RingStop = "6";//按铃即停
    public static final String StationStatus_CallStop = "7";//一呼即停一站
    public static final String StationStatus_BigStationStop = "8";//大站只停枢纽站
    public static final String StationStatus_TimeSegmentStop = "9";//分时段站点


    private int id;
    private int order;
    private String stationName;
    private String upperOrDown;
    /**
     * Two separate coordinate pairs: x and y, and the _py pair below.
     */
    private double x, y;
    private double x_py, y_py;
    private int tempStationgpscount;

    public double getX_py() {
        return x_py;
    }

    /**
     * The parameter is named x, but only x_py is written; setY_py likewise writes only y_py.
     */
    public void setX_py(double x) {
        this.x_py = x;
    }

    public double getY_py() {
        return y_py;
    }

    public void setY_py(double y) {
        this.y_py = y;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getUpperOrDown() {
        return upperOrDown;
    }

    public void setUpperOrDown(String upperOrDown) {
        this.upperOrDown = upperOrDown;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public int getTempStationgpscount() {
        return tempStationgpscount;
    }

    public void setTempStationgpscount(int tempStationgpscount) {
        this.tempStationgpscount = tempStationgpscount;
    }
}
