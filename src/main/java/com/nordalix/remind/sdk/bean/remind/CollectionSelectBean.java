/*
 * Plain holder for a selectable item: an id, a text value in collect, and a check flag marking
 * selection.
 */
package com.nordalix.remind.sdk.bean.remind;

/**
 * 定时提醒的收藏分类选择项
 */
public class CollectionSelectBean {

    private String id;
    private String collect;
    /**
     * Only setCheck changes it. Any single-choice rule across a list has to be applied by whoever
     * sets these flags.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}
