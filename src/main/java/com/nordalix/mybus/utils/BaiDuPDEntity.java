/*
 * Holds one news channel. name and key are fixed at construction and type can later change through
 * setType. deleteType keeps its "0" default unless the four-argument constructor, which chains to
 * the three-argument one and then overwrites it, or setDeleteType supplies another value.
 */
package com.nordalix.mybus.utils;

/**
 * 资讯频道：名称、频道编号 key、类型（1 为固定频道）和编辑时是否显示删除标记（deleteType 为 1 时显示）
 */
public class BaiDuPDEntity {
    private String name;
    private String key;
    private String type;
    private String deleteType = "0";

    public BaiDuPDEntity(String name, String key, String type) {
        this.name = name;
        this.key = key;
        this.type = type;
    }

    public BaiDuPDEntity(String name, String key, String type, String deleteType) {
        this(name, key, type);
        this.deleteType = deleteType;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(String deleteType) {
        this.deleteType = deleteType;
    }
}
