/*
 * Serializable holder for one route entry: a route name, a direction string, a station name and
 * that station's index, all set by the constructor and replaceable through setters.
 * DbxlHistoryEntity keeps a list of these.
 */
package com.nordalix.mybus.utils;

import java.io.Serializable;

public class DbxlEntity implements Serializable {

    private String routeName;
    private String upperOrDown;
    private String downStationName;
    private int downStationIndex;


    /**
     * This is the only constructor, so all four values must be supplied. None of them is checked,
     * so null strings are stored as given.
     */
    public DbxlEntity(String routeName, String upperOrDown, String downStationName, int downStationIndex) {
        this.routeName = routeName;
        this.upperOrDown = upperOrDown;
        this.downStationName = downStationName;
        this.downStationIndex = downStationIndex;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getUpperOrDown() {
        return upperOrDown;
    }

    public void setUpperOrDown(String upperOrDown) {
        this.upperOrDown = upperOrDown;
    }

    public String getDownStationName() {
        return downStationName;
    }

    public void setDownStationName(String downStationName) {
        this.downStationName = downStationName;
    }

    public int getDownStationIndex() {
        return downStationIndex;
    }

    public void setDownStationIndex(int downStationIndex) {
        this.downStationIndex = downStationIndex;
    }

}
