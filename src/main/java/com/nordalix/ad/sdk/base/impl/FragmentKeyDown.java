/*
 * Contract for fragments that take key-down events with their key code.
 */
package com.nordalix.ad.sdk.base.impl;

import android.view.KeyEvent;

public interface FragmentKeyDown {

    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
