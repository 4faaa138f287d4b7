/*
 * Has only a getter, so classesId cannot be set from code here.
 */
package com.nordalix.mybus.entity;

/**
 * 发起新班次的返回: 新班次的 ID
 */
public class AddClassEntity {
    private String classesId;

    public String getClassesId() {
        return classesId;
    }
}
