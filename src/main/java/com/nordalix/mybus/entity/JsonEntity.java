package com.nordalix.mybus.entity;

/**
 * 显示配置的一项，与 JsonConfigurationEntity 同一内容(服务器下发的 {list:[...]} 中的条目)
 */
public class JsonEntity extends JsonConfigurationEntity {
}
