/*
 * Fills the popup grid with city names from one list and sends a tapped name back to
 * HuZhouBusStationActivity.sendToData, which loads that destination's schedule. getCount and
 * getView read the list passed to the constructor, so its size at each layout pass sets how many
 * cells appear.
 */
package com.nordalix.mybus.huzhou;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordalix.mybus.R;

import java.util.List;

public class HuZhouCityAdapter extends BaseAdapter {
	HuZhouBusStationActivity activity;
	Context context;
	int mode;
	List<String> cityNames;
	List<List<String>> cityGroups;

	/**
	 * The station activity passes itself as both the activity and the context.
	 */
	public HuZhouCityAdapter(HuZhouBusStationActivity huZhouBusStationActivity,
			Context context, int mode, List<String> cityNames,
			List<List<String>> cityGroups) {
		activity = huZhouBusStationActivity;
		this.context = context;
		this.mode = mode;
		this.cityNames = cityNames;
		this.cityGroups = cityGroups;
	}

	@Override
	public int getCount() {
		return cityNames.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is never reused, so each visible
		// cell gets a fresh view and listener.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.huzhou_time_item_city, null);
		TextView cityName = (TextView) convertView
				.findViewById(R.id.tv_item_cityname);
		cityNames.get(position).toString().length();
		cityName.setText(cityNames.get(position));
		// The listener captures position, so a tap sends the name at that index in cityNames at
		// the moment of the tap.
		cityName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendData(cityNames.get(position));
			}
		});
		return convertView;
	}
	private void sendData(String str) {
		
		activity.sendToData(str);
	}

}
