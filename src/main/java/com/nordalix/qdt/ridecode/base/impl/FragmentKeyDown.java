/*
 * Lets a fragment receive a key code and KeyEvent, returning a boolean.
 */
package com.nordalix.qdt.ridecode.base.impl;

import android.view.KeyEvent;

public interface FragmentKeyDown {
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
