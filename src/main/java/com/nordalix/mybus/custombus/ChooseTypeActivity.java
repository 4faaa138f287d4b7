/*
 * Screen that only shows the custom-bus type-choice layout, with no logic of its own.
 */
package com.nordalix.mybus.custombus;

import android.os.Bundle;

import com.nordalix.mybus.R;

public class ChooseTypeActivity extends BaseActivityCustomBusNew {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choosetype_custombus);
	}

}
