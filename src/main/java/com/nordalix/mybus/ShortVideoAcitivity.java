/*
 * Shows a screen that only inflates the layout_taohuitao_activity layout when it is created.
 */
package com.nordalix.mybus;

import android.os.Bundle;

import com.nordalix.mybus.defines.BaseActivity;

public class ShortVideoAcitivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_taohuitao_activity);
    }

}
