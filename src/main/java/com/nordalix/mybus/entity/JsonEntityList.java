/*
 * Wraps a list of JsonEntity items under one list property, null until setList is called.
 */
package com.nordalix.mybus.entity;

import java.io.Serializable;
import java.util.List;

public class JsonEntityList implements Serializable {
    private List<JsonEntity> list;

    public List<JsonEntity> getList() {
        return list;
    }

    public void setList(List<JsonEntity> list) {
        this.list = list;
    }
}
