/*
 * Stand-in for com.symetor.framework.app.CcbApplication, part of the bank's mobile framework SDK (not served): the application context the SDK was
 * started with (IdentityVerifyController.getInstance).
 */
package com.symetor.framework.app;

import android.content.Context;

public class CcbApplication {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getInstance() {
        return context;
    }
}
