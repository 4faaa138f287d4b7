/*
 * Entry screen that sets the status bar, records map privacy consent and opens the SDK's driver
 * home screen from a button. The consent and the button are set up inside the keyboard-listener
 * hook, after the base class's own setup. The button passes fixed argument values, two of them
 * empty strings.
 */
package com.nordalix.buscode.driver.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.MapsInitializer;
import com.nordalix.buscode.driver.sdk.R;
import com.nordalix.buscode.driver.sdk.base.BaseActivity;
import com.nordalix.buscode.driver.sdk.core.BusCodeForDriverSdk;
import com.nordalix.buscode.driver.sdk.util.StatusBarUtils;

public class MainActivity extends BaseActivity {

    /**
     * Starts this activity from the given context with no extras or flags.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buscode_driver_activity_main;
    }

    @Override
    protected String getReloadActivityName() {
        // Uses the runtime class name, so a subclass reports its own name rather than
        // MainActivity.
        return this.getClass().getName();
    }

    @Override
    protected void setupKeyboardListener() {
        super.setupKeyboardListener();

        // The map library expects the privacy notice and consent flags to be set before any map
        // component is created, so they are set here before the home screen can be opened.
        MapsInitializer.updatePrivacyShow(this,true,true);
        MapsInitializer.updatePrivacyAgree(this,true);

        MainActivity activity = this;
        findViewById(R.id.btn_home).setOnClickListener(v -> {
            // The activity itself is passed as the launching context, with fixed values for the
            // remaining parameters.
            BusCodeForDriverSdk.startBusCodeDriverHomeActivity(activity,"13800000000","039101","","");
        });

    }

    @Override
    protected void initViews() {
        // The second argument is passed as true to the project's status-bar helper for this
        // screen.
        StatusBarUtils.setStatusBar(this, true);
    }

    @Override
    protected void initLateViews() {
        super.initLateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
