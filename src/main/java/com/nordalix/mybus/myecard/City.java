/*
 * Region node for the linkage picker: getLinkageName returns name, and getChild hands out a fresh
 * LinkageItem-typed copy of child.
 */
package com.nordalix.mybus.myecard;

import com.github.iron.library.linkage.LinkageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * assets/city.json 里的一级地区（省、市或区县）：名称和下一级地区，供 LinkageDialog 逐级选择
 */
public class City implements LinkageItem {

    private String name;
    private List<City> child;

    @Override
    public String getLinkageName() {
        return name;
    }

    @Override
    public List<LinkageItem> getChild() {
        // Null stays null, so LinkageDialog treats the node as a leaf, and changing the returned
        // copy never touches the stored list.
        return child == null ? null : new ArrayList<LinkageItem>(child);
    }
}
