package com.nordalix.qdt.ridecode.ui.view.sticyhead;

/**
 * 吸顶头部的数据（StickyHeaderAdapter 按位置给出，StickyHeaderNode 持有）
 */
public class BaseStickyHeaderModel<T> {
}
