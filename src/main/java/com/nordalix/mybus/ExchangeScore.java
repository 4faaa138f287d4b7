/*
 * Holds one shared static count for limited-time exchange goods, starting at zero.
 */
package com.nordalix.mybus;

/**
 * 积分兑换：限时兑换商品的提示状态（1、2 有限时商品可兑换，0 无），首页“我的”标签据此显示红点
 */
public class ExchangeScore {
    public static int limitedExchangeGoodsNum = 0;
}
