package com.nordalix.mybus.entity;

/**
 * 修改用户信息的返回
 */
public class ModifyReturnEntity extends BaseEntity {
}
