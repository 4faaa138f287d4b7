/*
 * Contract through which a key code and key event are passed to a fragment.
 */
package com.nordalix.bustravel.sdk.base.impl;

import android.view.KeyEvent;

public interface FragmentKeyDown {

    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
