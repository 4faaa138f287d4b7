package com.nordalix.mybus.defines;

/**
 * 标记显示地图的页面
 */
public interface IMyMapActivity {
}
