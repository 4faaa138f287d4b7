/*
 * Contract for handing a key code and KeyEvent to a fragment, which answers with a boolean.
 */
package com.nordalix.buscode.driver.sdk.base.impl;

import android.view.KeyEvent;

public interface FragmentKeyDown {

    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
