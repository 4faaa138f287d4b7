/*
 * Describes one registration form field as received. Only hint and info have setters, so every
 * other field keeps the value it had when the object was built, and info is where the user's
 * answer is written back. Both this class and its nested option type are Serializable, so a whole
 * item, options included, can be written with Java serialization.
 */
package com.nordalix.mybus.healthcode;

import java.io.Serializable;
import java.util.List;

/**
 * 登记表的一项：键、名称、类型（1 文本、3 数字、4 地区、5 单选、6 多选）、是否必填、最大长度、
 * 提示、填写的内容和可选项
 */
public class HealthCodeConfigEntity implements Serializable {
    private String key;
    private String itemName;
    private int itemType;
    /**
     * An int flag saying whether the field must be filled.
     */
    private int need;
    private int maxSize;
    private String hint;
    /**
     * Starts as an empty string, so an item that was never filled reads as "" rather than null.
     */
    private String info = "";
    private List<OptionsEntity> options;

    public String getKey() {
        return key;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemType() {
        return itemType;
    }

    public int getNeed() {
        return need;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<OptionsEntity> getOptions() {
        return options;
    }

    /**
     * One choice as a name and value pair, read-only once built. It is Serializable so that an
     * outer item holding a list of these can still be serialized.
     */
    public static class OptionsEntity implements Serializable {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
