/*
 * Calls PersonalCenterFragment.openQDTbusCode and finishes at once without setting a layout, so
 * the activity serves only as a launch route.
 */
package com.nordalix.mybus.newhomepage.path;

import android.os.Bundle;

import com.nordalix.mybus.PersonalCenterFragment;
import com.nordalix.mybus.defines.BaseActivity;

public class QDTRideCodeHomePathActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PersonalCenterFragment.openQDTbusCode();
        finish();
    }
}
