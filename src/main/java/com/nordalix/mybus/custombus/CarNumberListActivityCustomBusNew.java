/*
 * Activity that hosts the schedule list fragment for one route in fl_content with the bottom bar
 * hidden. It takes the title, route id and buy-ticket flag from intent extras.
 */
package com.nordalix.mybus.custombus;

import android.os.Bundle;
import android.view.View;

import com.nordalix.mybus.R;

/**
 * 一条线路的班次列表：extras classname(线路名)、routeId、showBuyTicket
 */
public class CarNumberListActivityCustomBusNew extends BaseActivityCustomBusNew {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_custombus);
		setBottomBarVisible(View.GONE);
		String classname = getIntent().getStringExtra("classname");
		// Uses the fixed title only for display; the possibly null classname still goes unchanged
		// to the fragment.
		setTitle(classname == null ? "班次" : classname);
		// Adds the fragment only on a fresh start, because after recreation the FragmentManager
		// restores it and adding again would stack a second copy; a missing routeId or
		// showBuyTicket becomes 0.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_content,
					CarNumberListFragmentCustomBusNew.newInstance("", classname,
							getIntent().getIntExtra("routeId", 0), getIntent().getIntExtra("showBuyTicket", 0)))
					.commit();
		}
	}
}
