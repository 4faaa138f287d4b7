/*
 * Keeps the Application given to init in a static field. The field stays null until init is
 * called.
 */
package com.nordalix.common.sdk.core;

import android.annotation.SuppressLint;
import android.app.Application;

public class CommonSdk {

    @SuppressLint("StaticFieldLeak")
    public static Application mContext;

    public static void init(Application aContext) {
        mContext = aContext;
    }
}
