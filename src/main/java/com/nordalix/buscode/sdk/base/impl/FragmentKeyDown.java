/*
 * Lets a fragment receive a key code and KeyEvent and return a boolean.
 */
package com.nordalix.buscode.sdk.base.impl;

import android.view.KeyEvent;

public interface FragmentKeyDown {

    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
