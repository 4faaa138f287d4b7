package com.nordalix.mybus;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusStationsVector;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHistoryItemHandler;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.MapCollectionItem;
import com.nordalix.mybus.history.MapCollectionSelectorActivity;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for setting a route's start and goal points and for resolving a typed station name,
 * through map dialogs and paged POI search results.
 */
public class ZhanZhanParamActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener,
		IDispatcher,IHistoryItemHandler
{
	private TextView autotextview_roadsearch_goals;
	private TextView autotextview_roadsearch_start;
	private MyDataAdapter myDataAdapter;
	private CustomDialog builder;
	private View textEntryView;
	/**
	 * The search worker thread posts message 0 here when a search ends without being cancelled.
	 */
	private RefreshUIHandler mainHandler = new RefreshUIHandler();
	private ListView listView = null;
	private Button prePage = null;
	private Button nextPage = null;
	private List<Map<String, Object>> appItems;
	public boolean bZongHeSearch = false;
	JRTTAsyncUstil asyncUtil = new JRTTAsyncUstil();
	
	private class prePage_ClickListener implements View.OnClickListener
	{
		public void onClick(View arg0) 
		{
			// Stays false on page 0, because setPageButtonVisibility turns off the previous button
			// there.
			if (prePage.isClickable() == true)
			{
				PoiSearchActivity.currentPage--;
				// Paging repeats the last keyword, which searchPOIFrmServer stores in
				// preSearchKeyword.
				searchPOIFrmServer(PoiSearchActivity.preSearchKeyword);
			}
		}
	}

	private class nextPage_ClickListener implements View.OnClickListener
	{
		public void onClick(View arg0) 
		{
			// Stays false when bNoNextPage is set.
			if (nextPage.isClickable() == true)
			{
				PoiSearchActivity.currentPage++;
				searchPOIFrmServer(PoiSearchActivity.preSearchKeyword);
			}
		}
	}
	
	/**
	 * Runs the server query off the UI thread, so the waiting dialog can stay up and be cancelled.
	 */
	private void searchPOIFrmServer(final String keyword)
	{
		PoiSearchActivity.preSearchKeyword = keyword;
		bHasCancel = false;
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data), "取消");
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					try
					{
						// A failed query is only printed, so the finally block still posts the
						// refresh and the dialog gets closed.
						PoiSearchActivity.getGeocodeFrmOurServer(keyword);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				finally
				{
					// A cancelled search posts nothing, so its results never refresh the list.
					if (bHasCancel == false)
					{
						Message msg = mainHandler.obtainMessage(0);
						mainHandler.sendMessage(msg);
					}
					// Cleared after every run, so a cancel does not suppress the next search.
					bHasCancel = false;
				}
			}
		};
		thread.start();
	}
	
    private void showDialog_Layout(Context context)   
    {
    	try
    	{
    		// The page buttons and list live in this inflated view, so they are bound only after
    		// it exists.
    		textEntryView = LayoutInflater.from(this).inflate(
    				R.layout.want_to_listview, null);
			builder = new CustomDialog.Builder(context).setView(textEntryView)
			.setTitle("设置地点").setCancelable(true).create();
			builder.show();
			setPageButtonVisibility(textEntryView);
			listView = (ListView) textEntryView.findViewById(R.id.lv_want_to_listview);
			myDataAdapter = new MyDataAdapter(context);
			listView.setAdapter(myDataAdapter); 
			return;
    	}
    	catch(Exception e)
    	{
    		
    	}
    }
    
    private void setPageButtonVisibility(View textEntryView)   
    {
		this.prePage = ((Button)textEntryView.findViewById(R.id.btn_prepage));
		this.nextPage = ((Button)textEntryView.findViewById(R.id.btn_nextpage));
		this.prePage.setOnClickListener(new prePage_ClickListener());
		this.nextPage.setOnClickListener(new nextPage_ClickListener());
		this.prePage.setVisibility(View.VISIBLE);
		// Both clickable and enabled are set, because the click listeners check isClickable.
		if (PoiSearchActivity.currentPage > 0)
		{
			ColorStateList colors = getResources().getColorStateList(R.color.tomato);
			prePage.setTextColor(colors);
			prePage.setClickable(true);
			prePage.setEnabled(true);
		}
		else
		{
			ColorStateList colors = getResources().getColorStateList(R.color.lightblack);
			prePage.setTextColor(colors);
			prePage.setClickable(false);
			prePage.setEnabled(false);
		}
		if (PoiSearchActivity.bNoNextPage == true)
		{
			ColorStateList colors = getResources().getColorStateList(R.color.lightblack);
			nextPage.setTextColor(colors);
			nextPage.setClickable(false);
			nextPage.setEnabled(false);
		}
		else
		{
			ColorStateList colors = getResources().getColorStateList(R.color.tomato);
			nextPage.setTextColor(colors);
			nextPage.setClickable(true);
			nextPage.setEnabled(true);
		}
    }
    
	private void refreshRoutesList(final BusStationsVector fillList)
	{
		myDataAdapter.notifyDataSetChanged();
		closeWaitingDialog();
	}
	
	public void searchRouteByName(final Context context, final String busStationName,
			final String strStationSn,final String stationLat,final String stationLon,final boolean clickedPoiIsStation)
	{
		// An empty name opens the map centred on the user's position to pick a station there.
		if (busStationName.equals("") == true)
		{
			Intent intent = new Intent(context, MapSearchActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
			intent.putExtra("bSearchStation", true);
			intent.putExtra("AutoTrackMe", true);
			intent.putExtra("SearchType", "公交站");
			intent.putExtra("AddressName", "地图中心");
			intent.putExtra("KeyWord", "");
			intent.putExtra("bZongHeSearch",bZongHeSearch);
			context.startActivity(intent);
		}
		else if (checkStationInStationsArray(context,busStationName) == true)
		{
			CommonFunctions.searchStationRoutes(context, busStationName, "","", false,null);
		}
		else
		{
			// A name that differs from the clicked POI's name starts a fresh server search from
			// page 0 with an empty result list.
			if (busStationName.equalsIgnoreCase(strStationSn) == false)
			{
				PoiSearchActivity.currentPage = 0;
				PoiSearchActivity.bNoNextPage = false;
				PoiSearchActivity.poiDataList = new ArrayList<>();
				// 向服务器发出查询请求，关键字是busStationName
				searchPOIFrmServer(busStationName);
			}
			else if(clickedPoiIsStation == true)
			{
				CommonFunctions.searchStationRoutes(context, strStationSn, "", "",false, null);
			}
			else
			{
				// A clicked POI that is not a station is shown as a point on the map.
				enterMapWithPointForResult(context, strStationSn, "", stationLat, stationLon);
			}
		}
	}
	
	/**
	 * Latitude and longitude are decimal degree strings, and parseDouble throws on text that is
	 * not a number.
	 */
	public static void enterMapWithPointForResult(Context context,String simple_poi_name,String simple_poi_address,String lat,String lng)
	{
		MapCollectionItem mapCollectionItem = new MapCollectionItem();
		mapCollectionItem.setZoom(CommonFunctions.Zoom);
		// Degrees become microdegrees, truncated toward zero. For example, 23.1234567 gives
		// 23123456.
		int lat1E6 = (int)(Double.parseDouble(lat) * 1e6);
		int lon1E6 = (int)(Double.parseDouble(lng) * 1e6);
		mapCollectionItem.setCenterLat(lat1E6);
		mapCollectionItem.setCenterLon(lon1E6);
		mapCollectionItem.setName(simple_poi_name);
		mapCollectionItem.setTime("");
		// The selected POI is also kept in the shared Common fields before the map starts.
		Common.simple_poi_name = simple_poi_name;
		Common.simple_poi_address = simple_poi_address;
		Common.simple_poi_lat = lat;
		Common.simple_poi_lng = lng;
		Common.simple_poi_merchant = CommonFunctions.getMerchantFrmSimplePoi();
    	MapSearchActivity.bSelectedPoiSingleOverlay = true;
		Intent intent = new Intent(context, MapSearchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("bSearchStation", true);
		intent.putExtra("SearchType", "公交站");
		intent.putExtra("AddressName", "地图中心");
		intent.putExtra("KeyWord", "");
		intent.putExtra("AutoTrackMe", false);
		String mapCollectionBlobStr = mapCollectionItem.serialize();
		intent.putExtra("MapCollectionItem", mapCollectionBlobStr);
		intent.putExtra("MapCollection", true);
		context.startActivity(intent); 
	}
	
	private void getPoint() //地图图标的点击
	{
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.select_way, null);// 选择起点或终点的 使用我的位置/打开地图整作
		final CustomDialog builder = new CustomDialog.Builder(this)
		.setView(textEntryView).setTitle("选择设置方式")
		.setNegativeButton("取消", null).create();
		builder.show();
		ListView lv_select_way = (ListView) textEntryView.findViewById(R.id.lv_select_way);
		// Common.startOrEndFlag picks the field being set: 1 is the start and 2 is the goal.
		if (Common.startOrEndFlag == 1)
		{
			autotextview_roadsearch_start.getText().toString().trim();
		}
		else if (Common.startOrEndFlag == 2)
		{
			autotextview_roadsearch_goals.getText().toString().trim();
		}
		
		// The labels and icons are parallel arrays, and their order is the position checked in
		// onItemClick.
		String[] array = { "使用我的位置", "打开地图操作", "点击地图取点", "使用收藏的点",};
		int[] icon = { R.drawable.direct_mapsearch_loc, R.drawable.btn_show_map, R.drawable.icon_mapselected, R.drawable.icon_class_favor};

		appItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length; i++) 
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tvApplicationName", array[i]);
			map.put("ivLogo", icon[i]);
			appItems.add(map);
		}

		lv_select_way.setAdapter(new SimpleAdapter(this, appItems, R.layout.select_way_listitem, 
			new String[] { "tvApplicationName", "ivLogo"}, new int[] {
				R.id.tvApplicationName, R.id.ivLogo }));
		lv_select_way.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) 
			{
				if (position == 0) 
				{
					if( MapSearchActivity.getLocation() != null )
					{
						if (Common.startOrEndFlag == 1)
						{
							setMyLocToStart();
							// After one end is filled from the current location, focus moves to
							// the other field.
							autotextview_roadsearch_goals.requestFocus();
						}
						if (Common.startOrEndFlag == 2)
						{
							setMyLocToEnd();
							autotextview_roadsearch_start.requestFocus();
						}
					}
					else
					{
						CommonFunctions.tipOpenGps(ZhanZhanParamActivity.this);
					}
				} 
				else if (position == 1) 
				{
					Intent intent = new Intent();
					intent.setClass(ZhanZhanParamActivity.this, MapSearchActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("bZongHeSearch",bZongHeSearch);
					startActivity(intent);
				}
				else if (position == 2)
				{
					Intent intent = new Intent(ZhanZhanParamActivity.this, MapSearchActivity.class);
					if (Common.startOrEndFlag == 1)
					{
						// This extra tells the map which end the tapped point is for, 8001 for the
						// start and 8002 for the goal.
						intent.putExtra("SelectPointOnMap", 8001);
					}
					if (Common.startOrEndFlag == 2)
					{
						intent.putExtra("SelectPointOnMap", 8002);
					}
					intent.putExtra("bZongHeSearch",bZongHeSearch);
					// The result returns under MapSearchActivity_RequestCode + 5, so the result
					// handling must match that offset.
					startActivityForResult(intent, CommonDefs.MapSearchActivity_RequestCode + 5);
				}
				else if (position == 3)
				{
					if (HistoryHandler.getMapCollectionVector(ZhanZhanParamActivity.this).getMapCollectionVector().size() ==0)
					{
						showToast("没有收藏的点");
						// This return skips the dismiss below, so the dialog stays open when
						// nothing is saved.
						return;
					}
					Intent intent = new Intent();
					intent.setClass(ZhanZhanParamActivity.this, MapCollectionSelectorActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("Flag", 1);
					intent.putExtras(bundle);
					startActivityForResult(intent, CommonDefs.MapCollectionActivity_RequestCode);
				}
				builder.dismiss();
			}
		});
	}
}
