/*
 * Callback that hands a key press and its KeyEvent to a fragment.
 */
package com.nordalix.remind.sdk.base.impl;

import android.view.KeyEvent;

public interface FragmentKeyDown {

    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
