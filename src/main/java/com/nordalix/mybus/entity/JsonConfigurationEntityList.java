/*
 * Wraps a list of configuration items under a single data property; the list is null until setData
 * is called.
 */
package com.nordalix.mybus.entity;

import java.io.Serializable;
import java.util.List;

public class JsonConfigurationEntityList implements Serializable {
    private List<JsonConfigurationEntity> data;

    public List<JsonConfigurationEntity> getData() {
        return data;
    }

    public void setData(List<JsonConfigurationEntity> data) {
        this.data = data;
    }
}
