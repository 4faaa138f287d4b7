/*
 * Calls PersonalCenterFragment.openValetDriving with an empty string and finishes at once without
 * setting a layout, serving only as a launch route.
 */
package com.nordalix.mybus.newhomepage.path;

import android.os.Bundle;

import com.nordalix.mybus.PersonalCenterFragment;
import com.nordalix.mybus.defines.BaseActivity;

public class ValetDrivingPathHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PersonalCenterFragment.openValetDriving("");
        finish();
    }
}
