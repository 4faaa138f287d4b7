package com.nordalix.adclean.sdk.base.impl;

import android.view.KeyEvent;

/**
 * The return value tells the Activity whether the fragment already handled the key.
 */
public interface FragmentKeyDown {

    /**
     * 加页面中点击返回键的时候获取到Fragment中返回的事件，如果Fragment处理了该事件再进行Activity
     * 的对应的操作
     * @param keyCode 按键码
     * @param event 按键事件
     */
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
