/*
 * Lists the cities from OfflineMapCitysActivity.offlineCitys that are in a handled download state
 * and sends taps and long presses on them to the sibling OfflineMapCitysActivity. The activity
 * reaches that sibling through container's LocalActivityManager. getData builds one row map per
 * city through the sibling, and paixu reorders the rows. refreshCityList then swaps in the new
 * dataList and notifies the adapter, which reads dataList directly. Taps call trigAction and long
 * presses call displayDelConfirm. container must be set before any matching city is listed or
 * clicked, because those paths use it without a null check.
 */
package com.nordalix.mybus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineMapManageActivity extends BaseActivity {

	private ListView city_listview;
	/**
	 * Row maps shown by the adapter, keyed by "CityName", "datasize", "downloaded_tips",
	 * "cityicon" and "download_icon"; refreshCityList replaces the whole list.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private MyDataAdapter myDataAdapter;
	/**
	 * Host activity, assigned from outside; used to find the sibling city activity and to update
	 * the storage tip and the update-status view.
	 */
	public OfflineMapActivity container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offlinemap_manage_list);

		// If the environment check fails the activity closes before any view setup runs.
		if (!CommonFunctions.checkEnvData(this)) {
			finish();
			return;
		}

		Intent intent = getIntent();
		activityInit(intent);
		findViewById(R.id.view_topline_base).setVisibility(View.GONE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Rebuilds the list when an existing instance receives a new intent.
		activityInit(intent);
	}

	public void activityInit(Intent intent) {
		setTopBarVisible(View.GONE);
		setBottomBarVisible(View.GONE);

		city_listview = (ListView) findViewById(R.id.textLV);

		// A new adapter is created on each init, replacing any earlier one on the list view.
		myDataAdapter = new MyDataAdapter(this);
		city_listview.setAdapter(myDataAdapter);
		refreshCityList();

		setOnListViewItemClickListener();
		setOnListViewItemLongClickListener();
	}

	/**
	 * Public hook that lets other screens rebuild the list.
	 */
	public void init() {
		refreshCityList();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private View rl_list_layout;

	/**
	 * 刷新城市列表
	 */
	private void refreshCityList() {
		// dataList is reassigned before notifying so that getCount and getView read the new rows.
		dataList = getData();
		myDataAdapter.notifyDataSetChanged();

		// 已下载城市列表布局
		rl_list_layout = findViewById(R.id.rl_list_layout);

		// The downloaded-cities layout is hidden when no city qualifies.
		if (dataList.size() > 0)
			rl_list_layout.setVisibility(View.VISIBLE);
		else
			rl_list_layout.setVisibility(View.GONE);

		// Errors while updating the host's storage tip are caught and printed, so the list still
		// refreshes.
		if (container != null) {
			try {
				container.setSDCardSizeTip();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// Starts hidden and turns visible if any listed city is in state 7 or 2.
		int updateStatusVisibility = View.GONE;
		// The null check sits in the loop condition, so a null city list yields an empty result.
		for (int i = 0; OfflineMapCitysActivity.offlineCitys != null
				&& i < OfflineMapCitysActivity.offlineCitys.size(); i++) {
			OfflineMapCity city = OfflineMapCitysActivity.offlineCitys.get(i);
			int state = OfflineMapCitysActivity.getCityState(city);

			// Only states 0, 1, 2, 3, 4 and 7 are listed; cities in any other state are skipped.
			if (city != null && (state == 4 || state == 0 || state == 3 || state == 7 || state == 2 || state == 1)) {
				OfflineMapCitysActivity act = (OfflineMapCitysActivity) container.getLocalActivityManager()
						.getActivity("OfflineMapCitysActivity");
				Map<String, Object> item = act.getMapDataItem(city);
				// A city for which the sibling builds no row map is left out.
				if (item != null)
					items.add(item);

				if (state == 7 || state == 2)
					updateStatusVisibility = View.VISIBLE;
			}
		}

		if(container != null) {
			try {
				container.setUpdate_StatusVisibility(updateStatusVisibility);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		// paixu reorders items in place, so the returned list is already sorted.
		paixu(items);
		return items;
	}
	/*
	 * 排序
	 */
	 public void paixu(List<Map<String, Object>> items)
	    {
	    	// Each pass takes the first remaining item whose city is in state 3, 2, 0, 1 or 7, or
	    	// else the first item, and moves it to endList. Listed cities in those states
	    	// therefore come first and the rest follow, each group keeping its order. For example,
	    	// states [4, 2, 4, 0] give [2, 0, 4, 4]. Each pass rescans the list, so the cost grows
	    	// with the square of its size.
	    	List<Map<String, Object>> endList = new ArrayList<Map<String, Object>>();
	    	while(items.size()>0){
	    		Map mostOneItem = items.get(0);
	    		int remove_position =0;
	    		for(int i=0;i<items.size();i++){
	    			Map item = items.get(i);
	    			// Each row must hold a non-null "CityName"; the city is looked up by that
	    			// name.
	    			String title = item.get("CityName").toString();
	    			OfflineMapCity map_city = OfflineMapCitysActivity.getCityInArray(OfflineMapCitysActivity.offlineCitys, title);
	    			int mCityState = OfflineMapCitysActivity.getCityState(map_city);
	    			
	    			if(map_city != null && ( mCityState == 3 || mCityState == 2 || mCityState == 0 || mCityState == 1 || mCityState == 7)){
	    				mostOneItem = item;
	    				remove_position = i;
	    				break;
	    			}
	    		}
	    		endList.add(mostOneItem);
	    		items.remove(remove_position);
	    	}
	    	// items is empty here, so this refills the caller's list with the new order.
	    	items.addAll(endList);
	        
	    }
	/**
	 * 提示dialog
	 * 
	 * @param resid
	 */
	public void displayDialog(String resid) {

		// Shows resid as the message of a cancelable dialog whose one button only closes it.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(resid);
		builder.setPositiveButton(R.string.iknow, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setCancelable(true).show();
	}

	/**
	 * 城市列表单击事件
	 */
	private void setOnListViewItemClickListener() {
		city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long arg3) {
				// position indexes dataList directly; if no city matches the row's name, the tap
				// does nothing.
				Map<String, Object> item = (HashMap<String, Object>) dataList.get(position);
				String cityName = item.get("CityName").toString();

				OfflineMapCity cityToDown = OfflineMapCitysActivity.getCityInArray(OfflineMapCitysActivity.offlineCitys,
						cityName);
				if (cityToDown != null) {
					OfflineMapCitysActivity act = (OfflineMapCitysActivity) container.getLocalActivityManager()
							.getActivity("OfflineMapCitysActivity");
					act.trigAction(cityToDown);
				}

			}
		});
	}

	/**
	 * 城市列表长按事件
	 */
	private void setOnListViewItemLongClickListener() {
		city_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long arg3) {

				Map<String, Object> item = (HashMap<String, Object>) dataList.get(position);
				String cityName = item.get("CityName").toString();

				OfflineMapCity cityToDown = OfflineMapCitysActivity.getCityInArray(OfflineMapCitysActivity.offlineCitys,
						cityName);
				if (cityToDown != null) {
					OfflineMapCitysActivity act = (OfflineMapCitysActivity) container.getLocalActivityManager()
							.getActivity("OfflineMapCitysActivity");
					act.displayDelConfirm(cityToDown);
				}

				// Returning true consumes the long press, so no click fires after it.
				return true;
			}
		});
	}

	/**
	 * Binds dataList rows to recycled item views.
	 */
	class MyDataAdapter extends BaseAdapter {
		private Context context;

		private class ViewHolder {
			public ImageView cityicon;
			public TextView cityName;
			public TextView datasize;
			public TextView downloaded_tips;
			public ImageView download_icon;
		}

		public MyDataAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map; getView reads dataList itself.
			return position;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Views are inflated once and their children cached in a ViewHolder tag, so recycled
			// rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(R.layout.offlinemap_selectcity_item, null);
				holder.cityicon = (ImageView) convertView.findViewById(R.id.cityicon);
				holder.cityName = (TextView) convertView.findViewById(R.id.cityname);
				holder.datasize = (TextView) convertView.findViewById(R.id.datasize);
				holder.downloaded_tips = (TextView) convertView.findViewById(R.id.downloaded_tips);
				holder.download_icon = (ImageView) convertView.findViewById(R.id.download_icon);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Map<String, Object> item = dataList.get(position);

			if (item.get("cityicon") != null) {
				// The value is read as a drawable resource id, but the icon stays hidden in both
				// branches.
				holder.cityicon.setImageResource(Integer.parseInt(item.get("cityicon").toString()));
				holder.cityicon.setVisibility(View.GONE);

			} else {
				holder.cityicon.setVisibility(View.GONE);
			}

			holder.cityName.setText(item.get("CityName").toString());

			holder.datasize.setText(item.get("datasize").toString());
			// An empty size string hides the size view.
			if (!item.get("datasize").toString().equals("")) {
				holder.datasize.setVisibility(View.VISIBLE);
				holder.datasize.setText(item.get("datasize").toString());

			} else {
				holder.datasize.setVisibility(View.GONE);
			}

			// 更新状态
			holder.downloaded_tips.setText(item.get("downloaded_tips").toString());
			// The colour is reset to gray on every bind so a recycled row does not keep the
			// highlight of an earlier row.
			ColorStateList csl_may = getResources().getColorStateList(R.color.lightgray);
			holder.downloaded_tips.setTextColor(csl_may);

			if (!item.get("downloaded_tips").toString().equals("")) {
				holder.downloaded_tips.setVisibility(View.VISIBLE);
				holder.downloaded_tips.setText(item.get("downloaded_tips").toString());
				// Rows whose tip equals the update_status text are shown in tomato; all other tips
				// are light gray.
				if (item.get("downloaded_tips").toString().equals(OfflineMapManageActivity.this.getResources().getString(R.string.update_status))) {
					ColorStateList csl_update = getResources().getColorStateList(R.color.tomato);
					holder.downloaded_tips.setTextColor(csl_update);

				} else {
					ColorStateList csl_downloaded = getResources().getColorStateList(R.color.lightgray);
					holder.downloaded_tips.setTextColor(csl_downloaded);
				}
			} else {
				holder.downloaded_tips.setVisibility(View.GONE);
			}

			// Listeners are reattached on each bind and capture this row's item, so a recycled
			// view acts on the row it shows now.
			holder.downloaded_tips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String cityName = item.get("CityName").toString();

					OfflineMapCity cityToDown = OfflineMapCitysActivity.getCityInArray(
							OfflineMapCitysActivity.offlineCitys, cityName);
					if (cityToDown != null) {
						OfflineMapCitysActivity act = (OfflineMapCitysActivity) container.getLocalActivityManager()
								.getActivity("OfflineMapCitysActivity");
						act.trigAction(cityToDown);
					}
				}
			});

			// A long press on the tip opens the sibling's delete confirmation, as a long press on
			// the row does.
			holder.downloaded_tips.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					String cityName = item.get("CityName").toString();

					OfflineMapCity cityToDown = OfflineMapCitysActivity.getCityInArray(
							OfflineMapCitysActivity.offlineCitys, cityName);
					if (cityToDown != null) {
						OfflineMapCitysActivity act = (OfflineMapCitysActivity) container.getLocalActivityManager()
								.getActivity("OfflineMapCitysActivity");
						act.displayDelConfirm(cityToDown);
					}
					return true;
				}
			});

			// The download icon repeats the row's tap and long-press actions.
			holder.download_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String cityName = item.get("CityName").toString();

					OfflineMapCity cityToDown = OfflineMapCitysActivity.getCityInArray(
							OfflineMapCitysActivity.offlineCitys, cityName);
					if (cityToDown != null) {
						OfflineMapCitysActivity act = (OfflineMapCitysActivity) container.getLocalActivityManager()
								.getActivity("OfflineMapCitysActivity");
						act.trigAction(cityToDown);
					}

				}
			});

			holder.download_icon.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					String cityName = item.get("CityName").toString();

					OfflineMapCity cityToDown = OfflineMapCitysActivity.getCityInArray(
							OfflineMapCitysActivity.offlineCitys, cityName);
					if (cityToDown != null) {
						OfflineMapCitysActivity act = (OfflineMapCitysActivity) container.getLocalActivityManager()
								.getActivity("OfflineMapCitysActivity");
						act.displayDelConfirm(cityToDown);
					}
					return true;
				}
			});

			// "download_icon" holds a drawable resource id; without it the icon is hidden.
			if (item.get("download_icon") != null) {

				holder.download_icon.setImageResource(Integer.parseInt(item.get("download_icon").toString()));
				holder.download_icon.setVisibility(View.VISIBLE);
			} else {

				holder.download_icon.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
}
