/*
 * Read-only view of one class row: it has getters only, and it is Serializable so the whole object
 * can be put in an Intent extra.
 */
package com.nordalix.mybus.entity;

import java.io.Serializable;

/**
 * 即时巴士的一个班次(列表中的一行), 随 Intent 传给购票页
 */
public class ClassListEntity implements Serializable {
    private String classesId;
    /**
     * classesState and the three counts are ints, so a missing value reads as 0 rather than null.
     */
    private int classesState;
    private String startPoint;
    private String endPoint;
    private String departTime;
    private String checkTime;
    private int buyNum;
    private int allNum;
    private int needNum;

    public String getClassesId() {
        return classesId;
    }

    public int getClassesState() {
        return classesState;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getDepartTime() {
        return departTime;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public int getAllNum() {
        return allNum;
    }

    public int getNeedNum() {
        return needNum;
    }
}
