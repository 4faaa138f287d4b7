/*
 * Shows the details of one point of interest passed in through intent extras (name, address,
 * distance, coordinates, phone numbers, type and list index) and offers actions on it.
 * activityInit reads the extras and binds the views both on creation and when a new intent reaches
 * this activity, so the screen is refreshed in place. When the type matches the bus station string
 * resource, a background thread fetches the routes through the station and passes the text to
 * mHandler, which updates the view on the main thread. The map, start, end and nearby actions copy
 * the point into static fields of MapSearchActivity and Common before starting the next screen.
 */
package com.nordalix.mybus.mapsearch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.ZhanZhanParamActivity;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineQueryResultVer2;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

public class NearByDetail extends BaseActivity implements OnClickListener {
	private String name;
	private String lat;
	private String lng;
	private String address;
	private String distance;
	private TextView ItemTitleDetail;
	private TextView ItemTextDetail;
	private TextView ItemDistance;
	private TextView BtnTelDetail;
	
	private View ImageButtonViewMap;
	private View ImageButtonGo;
	private View ImageButtonCome;
	private View ImageButtonSearchNear;
	
	private LinearLayout item_nearby_tel;
	private LinearLayout item_nearby_share;
	private LinearLayout item_nearby_dianping;
	private LinearLayout item_nearby_checkin;
	
	private ImageView item_nearby_tel_line;
	private ImageView item_nearby_checkin_line;
	private ImageView item_nearby_dianping_line;
	
	private String tels,poi_typename,item_index;
	
	private TextView station_name;
	private TextView routes_tv;
	private LinearLayout item_station_route;
	private ImageView item_station_divider_line;
	
	// Shows the routes passing the station once they have been loaded
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String routes = (String)msg.obj;
			
			if (routes.equals("")){
				
			}
			else {
				routes_tv.setText(routes);
				routes_tv.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myposdetail_12580);
		
		// If the shared environment data check fails, the activity closes before any extras are
		// read or views are bound.
		if (!CommonFunctions.checkEnvData(this)) {
			finish();
			return;
		}else {
			activityInit(getIntent());
		}
		
	
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		activityInit(intent);
	}

	/**
	 * Requires an intent with extras, because the bundle is used without a null check; views are
	 * looked up again on every call, and the layout is set once in onCreate.
	 */
	public void activityInit(Intent intent){
		
		showMenuButton();
		Bundle bundle = intent.getExtras();

		name = bundle.getString("name");
		address = bundle.getString("address");
		distance = bundle.getString("distance");
		lat = bundle.getString("lat");
		lng = bundle.getString("lng");
		tels = bundle.getString("tel");
		// A missing phone string becomes empty so the replace and the visibility test below work;
		// semicolons become 、, e.g. "123;456" turns into "123、456", the same separator later
		// passed to callPhone.
		tels = (tels == null)?"":tels;
		tels = tels.replace(";", "、");
		
		poi_typename = bundle.getString("poi_typename");
		item_index = bundle.getString("item_index");
		
		
		ItemTitleDetail = (TextView)findViewById(R.id.ItemTitleDetail);
		ItemTextDetail = (TextView)findViewById(R.id.ItemTextDetail);
		ItemDistance = (TextView)findViewById(R.id.ItemDistanceDetail);
		
		ImageButtonViewMap = findViewById(R.id.ImageButtonViewMap);
		ImageButtonGo = findViewById(R.id.ImageButtonGo);
		ImageButtonCome = findViewById(R.id.ImageButtonCome);
		ImageButtonSearchNear = findViewById(R.id.ImageButtonSearchNear);
		
		item_nearby_tel = (LinearLayout)findViewById(R.id.item_nearby_tel);
		item_nearby_share = (LinearLayout)findViewById(R.id.item_nearby_share);
		item_nearby_dianping = (LinearLayout)findViewById(R.id.item_nearby_dianping);
		item_nearby_checkin = (LinearLayout)findViewById(R.id.item_nearby_checkin);
		BtnTelDetail	= (TextView)findViewById(R.id.BtnTelDetail);
		
		item_nearby_tel_line = (ImageView)findViewById(R.id.item_nearby_tel_line);
		item_nearby_checkin_line = (ImageView)findViewById(R.id.item_nearby_checkin_line);
		item_nearby_dianping_line = (ImageView)findViewById(R.id.item_nearby_dianping_line);
		
		station_name = (TextView)findViewById(R.id.BtnStation_route);
		routes_tv = (TextView)findViewById(R.id.routes);
		item_station_route = (LinearLayout)findViewById(R.id.item_station_route);
		item_station_divider_line = (ImageView)findViewById(R.id.item_station_divider_line);
		
		item_station_route.setOnClickListener(this);
		ImageButtonGo.setOnClickListener(this);
		ImageButtonCome.setOnClickListener(this);
		ImageButtonViewMap.setOnClickListener(this);
		ImageButtonSearchNear.setOnClickListener(this);
		item_nearby_tel.setOnClickListener(this);
		
		item_nearby_share.setOnClickListener(this);
		item_nearby_dianping.setOnClickListener(this);
		item_nearby_checkin.setOnClickListener(this);
		
		ItemTitleDetail.setText(name);
		// A null, empty or whitespace-only address hides the text view instead of leaving a blank
		// line.
		if (address == null || address.trim().equals("")){
			ItemTextDetail.setText("");
			ItemTextDetail.setVisibility(View.GONE);
		}
			
		else {
			ItemTextDetail.setText(address.trim());
			ItemTextDetail.setVisibility(View.VISIBLE);
		}
		ItemDistance.setText(distance);
		
		if (tels == null || tels.equals("")) {
			item_nearby_tel.setVisibility(View.GONE);
			item_nearby_tel_line.setVisibility(View.GONE);
		}else {
			BtnTelDetail.setText(tels);
			item_nearby_tel.setVisibility(View.VISIBLE);
			item_nearby_tel_line.setVisibility(View.VISIBLE);
		}
		// Only points whose type equals the bus station string get the real-time row; the routes
		// view is cleared and hidden before the fetch, so a screen reused through onNewIntent does
		// not keep the previous point's routes.
		if (poi_typename != null && poi_typename.equals(this.getResources().getString(R.string.busstation_poi))) {
			station_name.setText("实时信息");
			item_station_route.setVisibility(View.VISIBLE);
			item_station_divider_line.setVisibility(View.VISIBLE);
			routes_tv.setText("");
			routes_tv.setVisibility(View.GONE);
			getRoutesPassbyStation();
		} else {
			item_station_route.setVisibility(View.GONE);
			item_station_divider_line.setVisibility(View.GONE);
		}
		
		View btnMyDial12580 = findViewById(R.id.btn_dial_12580);
		if(!CommonFunctions.isNeedDisplay12580()){
			btnMyDial12580.setVisibility(View.GONE);
		}else {
			btnMyDial12580.setVisibility(View.VISIBLE);
		}
		
		btnMyDial12580.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "12580"));
				startActivity(intent);
			}
		});
		ImageView ico_12580_bg_1 = (ImageView) findViewById(R.id.ico_12580_bg_1);
		ImageView ico_12580_bg_2 = (ImageView) findViewById(R.id.ico_12580_bg_2);
		// The two background icons follow bIs12580PoiType for this point's type, including when
		// poi_typename is null.
		if (CommonFunctions.bIs12580PoiType(this, poi_typename)) {
			ico_12580_bg_1.setVisibility(View.VISIBLE);
			ico_12580_bg_2.setVisibility(View.VISIBLE);
		} else {
			ico_12580_bg_1.setVisibility(View.GONE);
			ico_12580_bg_2.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// bFirstEnter comes from BaseActivity; this block runs once per instance, trying the large
		// ad slot first and the small one only when that returns null, and the frame is made
		// visible only when one of them returns an object.
		if (bFirstEnter) {
			bFirstEnter = false;

			// AD
			Object adInfo = initBigAdByTypeLocal("信息点详情", R.id.frameLayout_ad, false, "47");
			if (adInfo == null)
			{
				adInfo = initSmallAdByTypeLocal("信息点详情", R.id.frameLayout_ad, false, "48");
				if (adInfo != null)
				{
					findViewById(R.id.frameLayout_ad).setVisibility(View.VISIBLE);
				}
			}
			else {
				findViewById(R.id.frameLayout_ad).setVisibility(View.VISIBLE);
			}
		}
	}
	
	// Loads the routes passing this station in the background
	public void getRoutesPassbyStation(){
		// The HTTP request blocks, so it runs on its own thread; any exception from the request,
		// parsing or route joining is swallowed and no message is sent, leaving the routes view
		// hidden.
		new Thread(new Runnable(){
			@Override
			public void run(){
				try {
					BusLineQueryParam param = new BusLineQueryParam();
					// The station is looked up by the displayed point name with an empty route
					// number.
					param.setStationName(name);
					param.setRouteNumber("");
			
					HttpProcessor httpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress,
							30, param, null);
					byte[] jsonResult = httpProcessor.execute();
					BusLineQueryResultVer2 queryResult = BusLineQueryResultVer2.deserialize(jsonResult);
				
					String allroutes = CommonFunctions.getAllRoutes(queryResult.getLines());
					
					Message msg = new Message(); 
					msg.obj = allroutes.trim();
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					
				}
			}
		},"线程").start();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.ImageButtonViewMap:
			  viewMap();
			  break;
		  case R.id.ImageButtonGo:
			  setGo();
			  break;
		  case R.id.ImageButtonCome:
			  setCome();
			  break;
		  case R.id.ImageButtonSearchNear:
			  searchNear();
			  break;
		  case R.id.item_nearby_tel:
			  // The numbers are passed joined by 、, matching the separator set in activityInit.
			  callPhone(tels, R.id.ll_detail,"拨打电话","、");
			  break;
		  case R.id.item_nearby_share:
			  CommonFunctions.shareUrl(this, "兴趣点信息", name+" "+address+" "+tels, CommonFunctions.WXCS, "");
			  break;
		  case R.id.item_nearby_dianping:
			  showToast("该信息点暂时不支持评价");
			  break;
		  case R.id.item_nearby_checkin:
			  showToast("该信息点暂时不支持签到");
			  break;
		  case R.id.item_station_route:
			  CommonFunctions.searchStationRoutes(this, name, "", "",false,null);
			  break;
		}
	}
	
	private void viewMap(){
		// The point is handed to the map screen through static fields rather than extras;
		// FLAG_ACTIVITY_CLEAR_TOP reuses a MapSearchActivity already in the task and closes the
		// activities above it, this one included.
		MapSearchActivity.focusPointLat = lat;
		MapSearchActivity.focusPointLng = lng;
		// A null or non-numeric item_index throws here and is caught, leaving the previously
		// selected index unchanged.
		try {
			MapSearchActivity.selectedPoiItem_index = Integer.valueOf(item_index);
		} catch (Exception e) {
		}

		Common.simple_poi_name = name;
		Common.simple_poi_address = "";
		Common.simple_poi_lat = lat;
		Common.simple_poi_lng = lng;

		Intent intent = new Intent(this, MapSearchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	private void setGo(){
		// Stores this point as the route end in Common, then opens the route parameter screen with
		// NeedSearchZhanZhan set; REORDER_TO_FRONT brings an existing instance forward instead of
		// stacking a new one.
		Common.Searched_EndPointName = name;
		Common.Searched_EndPointLat = lat;
		Common.Searched_EndPointLng = lng;

		Intent intent = new Intent();
		intent.setClass(this, ZhanZhanParamActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("NeedSearchZhanZhan", true);
		startActivityForResult(intent, CommonDefs.MapSearchActivity_RequestCode);
	}
	
	private void setCome(){
		// Same flow as setGo, but fills the start point instead of the end.
		Common.Searched_StartPointName = name;
		Common.Searched_StartPointLat = lat;
		Common.Searched_StartPointLng = lng;

		Intent intent = new Intent();
		intent.setClass(this, ZhanZhanParamActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("NeedSearchZhanZhan", true);
		startActivityForResult(intent, CommonDefs.MapSearchActivity_RequestCode);
	}
	
	private void searchNear(){
		Intent intent = new Intent(this, NearByActivity.class);
		Bundle bundle = new Bundle();
		// The coordinates go on as extras, with the point name under the key address_name.
		bundle.putString("lat", lat.toString());
		bundle.putString("lng", lng.toString());
		bundle.putString("address_name", name);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override  
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(1, 0, 0, "查看地图");
		menu.add(1, 1, 0, "设为起点");
		menu.add(1, 2, 0, "设为终点");
		menu.add(1, 3, 0, "查询周边");
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 0 to 3 follow the order added in onCreateOptionsMenu; id 1, set as start, calls
		// setCome and id 2, set as end, calls setGo.
		switch (item.getItemId()) {
		  case 0:
			  viewMap();
			  break;
		  case 1:
			  setCome();
			  break;
		  case 2:
			  setGo();
			  break;
		  case 3:
			  searchNear();
			  break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	private void nearByListCommand() {
		// Opens the list screen asking it to reuse the previous search result, then closes this
		// detail screen.
		Intent i = new Intent();
		i.setClass(this, NearByListActivity.class);
		i.putExtra("UsePreSearchResult", true);
		startActivity(i);
		finish();
	}
	
}
