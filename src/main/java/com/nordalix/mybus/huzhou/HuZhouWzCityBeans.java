package com.nordalix.mybus.huzhou;

/**
 * 长途客运一类终点城市的分组（城市名单见 HuZhouSortCityBeans 的 cityType）
 */
public class HuZhouWzCityBeans {
}
