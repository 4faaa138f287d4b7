package com.nordalix.mybus.entity;

/**
 * 古力金提现的返回
 */
public class GuLiWithdrawMoney extends GuliResultBaseEntity {
}
