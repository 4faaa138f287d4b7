package com.jalrimex.microbus.sdk.base.impl;

import android.view.KeyEvent;

/**
 * @description fragment 内按键事件
 */

public interface FragmentKeyDown {
    /**
     * @title onFragmentKeyDown
     * @description Fragment 中按键拦截
     */
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
