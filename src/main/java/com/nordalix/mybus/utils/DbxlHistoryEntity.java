/*
 * Serializable wrapper around a DbxlEntity list that starts empty. setData stores the caller's own
 * list, so later changes to that list show here.
 */
package com.nordalix.mybus.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DbxlHistoryEntity implements Serializable {
    private List<DbxlEntity> data = new ArrayList<>();

    public List<DbxlEntity> getData() {
        return data;
    }

    public void setData(List<DbxlEntity> data) {
        this.data = data;
    }
}
