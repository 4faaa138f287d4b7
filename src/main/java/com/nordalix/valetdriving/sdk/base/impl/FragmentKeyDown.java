/*
 * A fragment is handed a key code and its event and returns a boolean.
 */
package com.nordalix.valetdriving.sdk.base.impl;

import android.view.KeyEvent;

public interface FragmentKeyDown {
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
