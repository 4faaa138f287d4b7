/*
 * Callback that lets a fragment receive a key code and KeyEvent and return a boolean.
 */
package com.nordalix.feedback.sdk.base.impl;

import android.view.KeyEvent;

/**
 * fragment 的按键监听
 */
public interface FragmentKeyDown {
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
