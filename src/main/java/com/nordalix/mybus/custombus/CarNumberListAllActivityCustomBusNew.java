/*
 * Hosts the route list fragment in fl_content under a fixed title. It passes its own class name,
 * the enterprise extra (null if absent), an empty string and showBuyTicket (0 if absent).
 */
package com.nordalix.mybus.custombus;

import android.os.Bundle;
import android.view.View;

import com.nordalix.mybus.R;

/**
 * 定制公交线路列表：extras enterprise("0" 线路，"1" 企业)、showBuyTicket
 */
public class CarNumberListAllActivityCustomBusNew extends BaseActivityCustomBusNew {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_custombus);
		setBottomBarVisible(View.GONE);
		setTitle("定制公交");
		// Guarded so that a recreated activity reuses the fragment restored by the FragmentManager
		// instead of adding a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_content,
					CarNumberListAllFragmentCustomBusNew.newInstance(getClass().getName(),
							getIntent().getStringExtra("enterprise"), "", getIntent().getIntExtra("showBuyTicket", 0)))
					.commit();
		}
	}
}
