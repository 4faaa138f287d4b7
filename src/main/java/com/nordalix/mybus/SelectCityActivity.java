/*
 * Lets the user pick the current bus city, either from a list filtered by typed text or from the
 * city found by device location, and then applies that city's settings across the app. The city
 * list comes from the static cityInitParamList, which must be filled before the screen opens.
 * Typed text drives the autocomplete adapter, and each change in its data rebuilds citysArray,
 * which a thread-and-handler chain turns into list rows on the main thread. selCity is the single
 * path for every kind of switch: it calls CityInitByJsonParam to copy the chosen city's parameters
 * into the CommonFunctions statics, resets shared caches, posts EventBus messages and returns to
 * the home page.
 */
package com.nordalix.mybus;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.mybus.defines.AdDisplayHandler;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusStationsVector;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.history.ZhanPaiCollectionActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.NearByListActivity;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.CityInitParam;
import com.nordalix.mybus.utils.CityInitParamList;
import com.nordalix.mybus.utils.NewsTitleUtil;
import com.nordalix.mybus.utils.SearchAdapter;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.Utils_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SelectCityActivity extends BaseActivity implements
		DialogInterface.OnKeyListener {
	/**
	 * City names plus their non-empty aliases, built by getAllCitys, used as the autocomplete
	 * source.
	 */
	public  List<String> allCitys;
	/**
	 * One map per city currently matched by the autocomplete adapter, keyed "cityname" and already
	 * mapped from alias to real name; getData uses it to filter rows.
	 */
	private List<Map<String, String>> citysArray;
	private List<Map<String, Object>> dataList;
	private ListView city_listview;
	private Dialog dialog;
	private String pushContent = "";
	/**
	 * Set from the "MustSelect" extra. When true the user has no current city yet, so back asks
	 * before exiting and a selection goes straight to the home page without the usual cache
	 * resets.
	 */
	private boolean bmust_select;

	private SoftwareVersionControl svc;
	private String location_city_district;
	private Button button_location_city;
	private View rl_openlocation;
	private TextView tv_openlocation_tip;
	private AutoCompleteTextView edittext_input_city;
	/**
	 * With a non-empty CityName extra, this makes onCreate switch to that city at once, without
	 * waiting for a tap.
	 */
	private boolean bDirectChangeCity;
	private boolean launchRTimePage,launchValetDriving,launchFeedback;
	private String valetDrivingStatus,valetDrivingOrderNo,feedbackQuestionId;
	private String routeNum,direction,stationOrder;

	/**
	 * Shared city configuration read by every static helper here. When it is null, lists come out
	 * empty and no city lookup succeeds.
	 */
	public static CityInitParamList cityInitParamList;

	private Handler handler=new Handler();
	/**
	 * True once a located city is known; onResume then stops showing the location permission or
	 * service banner.
	 */
	private boolean bLocationCityFlag = false;
	private boolean bLocationPermissionBeginOpen = true;
	private String changingToCityName;
	private boolean bLocationPermission = false;
	/**
	 * First step of the list refresh: it runs on a new thread and only sends an empty message to
	 * refreshHandler.
	 */
	Runnable refreshRequestRunnable = new Runnable() {
		public void run() {
			/* 向Handler发送更新界面数据请求消息 */
			Message message = new Message();
			refreshHandler.sendMessage(message);
		}
	};
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity. It
	 * starts another thread that posts initCityListRunnable to handler, so list building ends up
	 * back on that thread.
	 */
	Handler refreshHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			new Thread() {
				public void run() {
					handler.post(initCityListRunnable);
				}
			}.start();
		}
	};
	/**
	 * Reads the citysArray field when it runs rather than when it was posted, so the list uses
	 * whichever array was assigned last.
	 */
	Runnable initCityListRunnable = new Runnable() {
		public void run() {
			initCityList(citysArray);
		}
	};

	/**
	 * Reads the launch extras, sets up the title for the chosen mode, wires the search box and
	 * list, and shows the located city if there is one. In normal mode it finishes at once when no
	 * current city is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		
		city_listview = (ListView) findViewById(R.id.textLV);
		setOnListViewItemClickListener();

		// Any touch on the list hides the soft keyboard. Returning false leaves scrolling and item
		// clicks working.
		city_listview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				return false;
			}
			
		});
		

		// Keeps the keyboard closed when the screen opens, even though the search box is present.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The route, valet-driving, feedback and push extras are only stored here. selCity
		// forwards them to the home page after a switch.
		Intent intent = getIntent();
		bmust_select = intent.getBooleanExtra("MustSelect", false);
		
		bLocationPermission = getIntent().getBooleanExtra("LocationPermission",false);
		bDirectChangeCity = intent.getBooleanExtra("DirectChangeCity", false);
		changingToCityName = intent.getStringExtra("CityName");
		launchRTimePage = intent.getBooleanExtra("LaunchRTimePage", false);
		launchValetDriving = intent.getBooleanExtra("LaunchValetDriving", false);
		launchFeedback = intent.getBooleanExtra("LaunchFeedBack", false);
		valetDrivingStatus = intent.getStringExtra("ValetDrivingStatus");
		valetDrivingOrderNo = intent.getStringExtra("ValetDrivingOrderNo");
		feedbackQuestionId = intent.getStringExtra("FeedbackQuestionId");
		routeNum = intent.getStringExtra("RouteNum");
		direction = intent.getStringExtra("Direction");
		stationOrder = intent.getStringExtra("StationOrder");

		try{
			pushContent = intent.getStringExtra("PushContent");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Must-select mode: the title becomes a selection prompt and the bottom bar is hidden,
		// because there is no current city to go back to.
		if (bmust_select) {
			try {
				((TextView) findViewById(R.id.title)).setText("选择城市");
			} catch (Exception e) {
			}
			
			setBottomBarVisible(View.GONE);
		} else {
			// Without a current city, normal mode has nothing to show in its title, so the
			// activity closes before any view setup.
			if (CommonFunctions.CityName == null|| CommonFunctions.CityName.equals("")) {
				finish();
				return;
			}

			// The title shows the alias when one exists, otherwise the city name, and tapping it
			// closes the screen.
			try {
				TextView titleCityText = (TextView) findViewById(R.id.title);
				titleCityText.setText("当前："+(CommonFunctions.cityNameAlias.equals("")?CommonFunctions.CityName:CommonFunctions.cityNameAlias));
				titleCityText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			} catch (Exception e) {
			}
		}
		
		// 列出所有的城市数据
		button_location_city = (Button) findViewById(R.id.location_city);
		button_location_city.setOnClickListener(new locationCity_ClickListener());
		
		edittext_input_city = (AutoCompleteTextView) findViewById(R.id.edittext_input_city);
		edittext_input_city.dismissDropDown();
		
		// The adapter must be set before getEditedCitysArray and the observer check below, since
		// both read edittext_input_city.getAdapter().
		allCitys = getAllCitys(this,cityInitParamList);
		//列出有拼音首字母的，加快搜索速度
		setAllCitysAdapterHasPinYin();
		
		
		// Initial fill: the adapter's current items become citysArray, and the refresh chain
		// builds the list from them.
		citysArray = getEditedCitysArray();
		new Thread(refreshRequestRunnable).start();
		// Each change or invalidation of the adapter's data rebuilds citysArray and refreshes the
		// list. The dropdown is dismissed so matches appear only in the ListView.
		if (edittext_input_city.getAdapter() != null) {
			edittext_input_city.getAdapter().registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					citysArray = getEditedCitysArray();
					new Thread(refreshRequestRunnable).start();
					edittext_input_city.dismissDropDown();
					super.onChanged();
				}
				
				@Override
				public void onInvalidated() {
					citysArray = getEditedCitysArray();
					new Thread(refreshRequestRunnable).start();
					edittext_input_city.dismissDropDown();
					super.onInvalidated();
				}
			});
		}

		// An empty result means no usable location, so the located-city button stays hidden.
		location_city_district = getLocationCityOrDistrict();
		if( location_city_district != null && !location_city_district.equals("")){
			bLocationCityFlag = true;
			button_location_city.setVisibility(View.VISIBLE);
			button_location_city.setText("定位城市："+location_city_district);
		}else{
			button_location_city.setVisibility(View.GONE);
		}
		// Runs after the list and location setup, so selCity can end the activity straight away
		// for a requested city.
		if (bDirectChangeCity && changingToCityName != null && !changingToCityName.equals("")) {
			selCity(changingToCityName);
		}
		//位置权限
		rl_openlocation = findViewById(R.id.rl_openlocation);
		tv_openlocation_tip = (TextView) findViewById(R.id.tv_openlocation_tip);
		// Records whether fine location permission was already granted when the screen opened.
		bLocationPermissionBeginOpen  = Utils_2.checkPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//控制位置权限
		if(!bLocationCityFlag){
			// Without permission, the banner asks for it through Utils_2.
			if(!Utils_2.checkPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)){  //没有定位权限
				rl_openlocation.setVisibility(View.VISIBLE);
				tv_openlocation_tip.setText("开启定位权限可自动选择城市");
				rl_openlocation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Utils_2.requestOrOpenLocationPermission(SelectCityActivity.this, SelectCityActivity.this, handler);
					}
				});
			}else  {
				// With permission but the location service off, the banner opens the system
				// location settings instead.
				if (!Utils_2.isGPSServiceEnabled(this,"", false)) {  //没有开启定位服务

					rl_openlocation.setVisibility(View.VISIBLE);
					tv_openlocation_tip.setText("开启定位服务可自动选择城市");
					rl_openlocation.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
						}
					});
				}else{//定位服务已开启
					// With permission and the service on, no banner is needed; onGPSReceive will
					// fill the located-city button.
					rl_openlocation.setVisibility(View.GONE);
				}
			}
		}
	}


	/**
	 * Window focus can arrive more than once. The flag is cleared after the first call, so the
	 * permission setup in LoginActivity runs at most once per launch.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(bLocationPermission){  //需要时初始化定位权限，只处理一次
			LoginActivity.init_location_permission(this,bLocationPermission);
			bLocationPermission =false;
		}
	}

	/**
	 * Only passes the result to the base class; the banner state is checked again in onResume.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Reports whether the located place differs from the current city, ignoring case.
	 */
	public static boolean getCityChanged() {
		boolean b = false;
		// With OnlyHasCity empty and a current city set, any difference counts. A missing location
		// gives "", so this branch then reports a change for a non-empty current city.
		if (CommonFunctions.OnlyHasCity.equals("")
				&& CommonFunctions.CityName != null) {
			b = !StringUtils.equalsIgnoreCase(
					getLocationCityOrDistrict(),
					CommonFunctions.CityName);
		} else {
			// Otherwise a change is reported only when a non-blank located city or district
			// differs from CityName.
			String currentCityDistrict = getLocationCityOrDistrict();
			if (currentCityDistrict != null
					&& !currentCityDistrict.trim().equals("")
					&& !currentCityDistrict
							.equalsIgnoreCase(CommonFunctions.CityName)) {// 定位到区，但与当前城市不一样也得提示切换
				b = true;
			}
		}
		return b;
	}
	//获取定位的城市or地区
	public static String getLocationCityOrDistrict(){
		// Starts from the located city. A district replaces it only when the district is itself a
		// configured city name, so a district listed in the configuration wins over its parent
		// city. Returns "" when there is no location.
		String locationCity = "";
		AMapLocation aMapLocation = MapSearchActivity.myLocation;
		if (aMapLocation != null && aMapLocation.getCity() != null
				&& !aMapLocation.getCity().equals("")) {
			locationCity = aMapLocation.getCity();
		}
		if (aMapLocation != null && aMapLocation.getDistrict() != null
				&& !aMapLocation.getDistrict().equals("")) {
			String districtCity = aMapLocation.getDistrict();
			if (checkCityIsInJson(districtCity)) {
				locationCity = districtCity;
			}
		}
		return locationCity;
	}
	//取得省、市（城市or地区）
	public static String[] getProvinceCityDistrict(){
		// Returns a three-element array ordered province, city, district. Any part that is missing
		// or empty is "".
		String[] provinceCityDistrictStr = new String[3];
		String locationProvince = "";//省
		String locationCity = "";//市
		String locationDistrict = "";//地区
		
		AMapLocation aMapLocation = MapSearchActivity.myLocation;
		
		if (aMapLocation != null && aMapLocation.getProvince() != null
				&& !aMapLocation.getProvince().equals("")) {
			locationProvince = aMapLocation.getProvince();
		}
		if (aMapLocation != null && aMapLocation.getCity() != null
				&& !aMapLocation.getCity().equals("")) {
			locationCity = aMapLocation.getCity();
		}
		if (aMapLocation != null && aMapLocation.getDistrict() != null
				&& !aMapLocation.getDistrict().equals("")) {
			locationDistrict = aMapLocation.getDistrict();
		}
		
		provinceCityDistrictStr[0] = locationProvince;
		provinceCityDistrictStr[1] = locationCity;
		provinceCityDistrictStr[2] = locationDistrict;
		return provinceCityDistrictStr;
	}

	/**
	 * Linear scan for an exact, case-sensitive match on city name. The caller must pass a non-null
	 * name, and the result is false when no configuration is loaded.
	 */
	public static boolean checkCityIsInJson(String cityName) {
		boolean b = false;
		if (cityInitParamList != null) {
			for (int j = 0; j < cityInitParamList
					.getCityinitparam().size(); j++) {
				if (cityName
						.equals(cityInitParamList.getCityinitparam()
								.get(j).getCityname())) {
					b = true;
					break;
				}
			}
		}
		return b;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * In must-select mode false is returned, so no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(!bmust_select)
		{
			return super.onCreateOptionsMenu(menu);
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Rebuilds the matched-city maps from whatever the adapter holds now. The null check sits
	 * inside the loop condition, so a missing adapter yields an empty list.
	 */
	private List<Map<String, String>> getEditedCitysArray() {
		List<Map<String, String>> list = new ArrayList<>();
		for (int i = 0;edittext_input_city.getAdapter()!=null&& i < edittext_input_city.getAdapter().getCount(); i++) {
			Map<String, String> map = new HashMap<>();
			String inputCity = edittext_input_city.getAdapter().getItem(i).toString();
			String certainCity =inputCity ;
			// Typed aliases are turned back into real city names, because getData and
			// InitCityParam match on the configured name, not the alias.
			String aliasCityName = SoftwareVersionControl.getCityNameByAlias(certainCity);
			if (!aliasCityName.equals("")) {
				certainCity = aliasCityName;
			}
			map.put("cityname", certainCity);
			list.add(map);
		}
		return list;
		
	}

	//构建自动提示弹出列表，列出有拼音
	private void setAllCitysAdapterHasPinYin(){
		// Any exception while building the adapter is swallowed, which leaves the search box
		// without an adapter. The observer registration in onCreate is then skipped.
		try{
		
			SearchAdapter<String> adapter = new SearchAdapter<String>(
					SelectCityActivity.this,
					R.layout.simple_dropdown_item_line, allCitys, -1);
			edittext_input_city.setAdapter(adapter);
		}catch(Exception e){}
	}

	/**
	 * Builds the row maps for citysArray and binds them. The whole list block is hidden when there
	 * are no rows.
	 */
	private void initCityList(List<Map<String, String>> citysArray) {
		dataList = getData(citysArray);
		SimpleAdapter adapter = new SimpleAdapter(this, dataList,
				R.layout.selectcity_item, new String[] { "LeftIcon",
						"CityTips", "RightIcon", "CityNew"}, new int[] {
						R.id.icon_list_btn_left, R.id.itemInfo,
						R.id.icon_list_btn_right, R.id.icon_new});
		//文字为空时隐藏该TextView
		adapter.setViewBinder(new SimpleAdapter.ViewBinder(){
			// The binder only toggles visibility and always returns false, so SimpleAdapter still
			// sets the text or image. A TextView whose value is null or empty is hidden; the
			// "CityNew" key is never put by getData, so a TextView bound to it stays hidden.
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if (view instanceof TextView) {
					if (data != null && !data.toString().equals("")) {
						((TextView) view).setVisibility(View.VISIBLE);
						return false;
					} else {
						((TextView) view).setVisibility(View.GONE);
						return false;
					}
				} else {
					return false;
				}
			}
		});
		city_listview.setAdapter(adapter);
		View llView = findViewById(R.id.rl_list_layout);
		if(dataList.size() == 0)
			llView.setVisibility(View.GONE);
		else
			llView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns names and non-empty aliases in configuration order. For example, a city with alias A
	 * adds two entries, name then A. The result is an empty list when the configuration is null or
	 * empty.
	 */
	public static List<String> getAllCitys(Context context,CityInitParamList cityInitParamList) {
		List<String> list = new ArrayList<>();
		if(cityInitParamList != null && cityInitParamList.getCityinitparam().size()>0){
			for (int i = 0; i < cityInitParamList.getCityinitparam()
					.size(); i++) {
				CityInitParam cip = cityInitParamList.getCityinitparam()
						.get(i);
				list.add(cip.getCityname());
				if (!cip.getAlias().equals("")) {
					list.add(cip.getAlias());
				}

			}
		}
		
		return list;
	}

	/**
	 * Builds one row map per configured city, carrying the name, display text (alias or name),
	 * province and icons. It then moves cities of the current province to the front.
	 */
	private List<Map<String, Object>> getData(List<Map<String, String>> citysArray) {
		List<Map<String, Object>> list = new ArrayList<>();
		if (cityInitParamList != null) {
			Map<String, Object> map;
			// Filtering applies only when fewer cities are matched than configured. For example,
			// 40 configured and 3 matched gives 3 rows, while an empty search that matches all 40
			// gives all rows unfiltered.
			boolean allUpdate = true;
			if (cityInitParamList.getCityinitparam().size() > citysArray.size()) {
				allUpdate = false;
			}
			for (int j = 0; j < cityInitParamList
					.getCityinitparam().size(); j++) {
				CityInitParam cip = cityInitParamList
						.getCityinitparam().get(j);
				if (!allUpdate) {
					if (!CommonFunctions.checkStrInArrayList(cip.getCityname(),
							citysArray, "cityname")) {
						continue;
					}
				}
				// The visible text prefers the alias, but "CityName" always keeps the real name,
				// because item clicks pass that key to selCity.
				String cityAlias = cip.getAlias().equals("") ? cip.getCityname()
						: cip.getAlias();
				map = new HashMap<>();
				map.put("CityName", cip.getCityname());
				map.put("CityTips", cityAlias);
				// A null province is stored as "", because citysPaiXuByProvince calls toString on
				// this value for every row.
				map.put("Province", cip.getProvince() == null ? "" :cip.getProvince());
				map.put("LeftIcon", R.drawable.icon_class_hotel);
				map.put("RightIcon", R.drawable.ico_down_more);
				list.add(map);
			}
		}
		//定位到的省份的城市优先排序
		String province = "";
		// A located province wins over the saved CommonFunctions.Province, but only when the
		// location also has a city.
		if(MapSearchActivity.myLocation != null && MapSearchActivity.myLocation.getCity() != null){
			if(MapSearchActivity.myLocation.getProvince() != null){
				province = MapSearchActivity.myLocation.getProvince();
				// Keeps only the first two characters so the value can match the province strings
				// stored in the configuration; a three-character name becomes its first two.
				if(province.length() > 2) province = province.substring(0,2);
			}
		}else 
		if(CommonFunctions.Province != null){
			province = CommonFunctions.Province;
		}
		// Without any province the rows stay in configuration order.
		if(!province.equals(""))citysPaiXuByProvince(province,list);
		
		return list;
	}

	/**
	 * Sorts rows by province string, then lifts the rows whose province equals the given one
	 * (ignoring case) to the front, keeping their sorted order. Every map must hold a "Province"
	 * value. Rows with identical content appear once in the front group, because contains skips
	 * repeats while removeAll drops every equal copy.
	 */
	public static void citysPaiXuByProvince(final String province,List<Map<String, Object>> list){
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> map1, Map<String, Object> map2) {
				return (map1.get("Province").toString().compareTo(map2.get("Province").toString()));
			}
		});
		List<Map<String, Object>> selProvinceList = new ArrayList<>();
		for (Map<String, Object> map : list) {
			if (map.get("Province").toString().equalsIgnoreCase(province)&& !selProvinceList.contains(map)) {
				selProvinceList.add(map);
			}
		}
		// After the sort the matching rows are already together, so removing them and inserting
		// them at index 0 keeps the rest in province order.
		list.removeAll(selProvinceList);
		list.addAll(0, selProvinceList);
	}
	
	/**
	 * Chooses a group by testing the given name against fixed city lists, then moves each city of
	 * that group to the head with putCityToFirst. Cities are called in reverse of the wanted
	 * order, so the last call ends up first; for example, the capital of each group is called last
	 * and ends on top.
	 */
	public static void citysPaiXu(String province, List<Map<String, Object>> list) {
		// 直辖市、省、自治区
		if (isZhiXiaShi(province)) {
			putCityToFirst("重庆市", list);
			putCityToFirst("天津市", list);
			putCityToFirst("上海市", list);
			putCityToFirst("顺义区", list);
			putCityToFirst("北京市", list);
		} else if (isGuangDong(province)) {
			putCityToFirst("揭阳市", list);
			putCityToFirst("云浮市", list);
			putCityToFirst("开平市", list);
			putCityToFirst("江门市", list);
			putCityToFirst("潮州市", list);
			putCityToFirst("肇庆市", list);
			putCityToFirst("清远市", list);
			putCityToFirst("茂名市", list);
			putCityToFirst("湛江市", list);
			putCityToFirst("阳江市", list);
			putCityToFirst("汕尾市", list);
			putCityToFirst("梅州市", list);
			putCityToFirst("河源市", list);
			putCityToFirst("韶关市", list);
			putCityToFirst("中山市", list);
			putCityToFirst("汕头市", list);
			putCityToFirst("惠州市", list);
			putCityToFirst("东莞市", list);
			putCityToFirst("珠海市", list);
			putCityToFirst("佛山市", list);
			putCityToFirst("深圳市", list);
			putCityToFirst("广州市", list);
		} else if (isFuJian(province)) {
			putCityToFirst("福清市", list);
			putCityToFirst("南平市", list);
			putCityToFirst("沙县", list);
			putCityToFirst("永安市", list);
			putCityToFirst("三明市", list);
			putCityToFirst("莆田市", list);
			putCityToFirst("漳平市", list);
			putCityToFirst("龙岩市", list);
			putCityToFirst("宁德市", list);
			putCityToFirst("龙海市", list);
			putCityToFirst("漳州市", list);
			putCityToFirst("晋江市", list);
			putCityToFirst("泉州市", list);
			putCityToFirst("厦门市", list);
			putCityToFirst("福州市", list);
		} else if (isJiangXi(province)) {
			putCityToFirst("新余市", list);
			putCityToFirst("抚州市", list);
			putCityToFirst("鹰潭市", list);
			putCityToFirst("吉安市", list);
			putCityToFirst("宜春市", list);
			putCityToFirst("萍乡市", list);
			putCityToFirst("乐平市", list);
			putCityToFirst("景德镇市", list);
			putCityToFirst("上饶市", list);
			putCityToFirst("九江市", list);
			putCityToFirst("赣州市", list);
			putCityToFirst("南昌市", list);
		} else if (isHuBei(province)) {
			putCityToFirst("通山市", list);
			putCityToFirst("孝感市", list);
			putCityToFirst("天门市", list);
			putCityToFirst("潜江市", list);
			putCityToFirst("仙桃市", list);
			putCityToFirst("恩施市", list);
			putCityToFirst("随州市", list);
			putCityToFirst("鄂州市", list);
			putCityToFirst("荆门市", list);
			putCityToFirst("黄冈市", list);
			putCityToFirst("咸宁市", list);
			putCityToFirst("黄石市", list);
			putCityToFirst("十堰市", list);
			putCityToFirst("襄阳市", list);
			putCityToFirst("荆州市", list);
			putCityToFirst("宜昌市", list);
			putCityToFirst("武汉市", list);
		} else if (isHeBei(province)) {
			putCityToFirst("迁安市", list);
			putCityToFirst("衡水市", list);
			putCityToFirst("沧州市", list);
			putCityToFirst("承德市", list);
			putCityToFirst("张家口市", list);
			putCityToFirst("定州市", list);
			putCityToFirst("保定市", list);
			putCityToFirst("邢台市", list);
			putCityToFirst("邯郸市", list);
			putCityToFirst("秦皇岛市", list);
			putCityToFirst("廊坊市", list);
			putCityToFirst("唐山市", list);
			putCityToFirst("石家庄市", list);
		} else if (isGuangXi(province)) {
			putCityToFirst("防城港市", list);
			putCityToFirst("贵港市", list);
			putCityToFirst("钦州市", list);
			putCityToFirst("崇左市", list);
			putCityToFirst("来宾市", list);
			putCityToFirst("贺州市", list);
			putCityToFirst("梧州市", list);
			putCityToFirst("北海市", list);
			putCityToFirst("河池市", list);
			putCityToFirst("百色市", list);
			putCityToFirst("桂林市", list);
			putCityToFirst("玉林市", list);
			putCityToFirst("柳州市", list);
			putCityToFirst("南宁市", list);
		} else if (isHeiLongJiang(province)) {
			putCityToFirst("绥化市", list);
			putCityToFirst("七台河市", list);
			putCityToFirst("伊春市", list);
			putCityToFirst("大庆市", list);
			putCityToFirst("双鸭山市", list);
			putCityToFirst("鹤岗市", list);
			putCityToFirst("鸡西市", list);
			putCityToFirst("齐齐哈尔市", list);
			putCityToFirst("黑河市", list);
			putCityToFirst("佳木斯市", list);
			putCityToFirst("牡丹江市", list);
			putCityToFirst("哈尔滨市", list);
		}else if(isZheJiang(province)){
			putCityToFirst("舟山市", list);
			putCityToFirst("台州市", list);
			putCityToFirst("衢州市", list);
			putCityToFirst("金华市", list);
			putCityToFirst("丽水市", list);
			putCityToFirst("绍兴市", list);
			putCityToFirst("湖州市", list);
			putCityToFirst("嘉兴市", list);
			putCityToFirst("诸暨市", list);
			putCityToFirst("慈溪市", list);
			putCityToFirst("宁波市", list);
			putCityToFirst("温州市", list);
			putCityToFirst("杭州市", list);
		}else if(isNeiMeng(province)){
			putCityToFirst("兴安盟", list);
			putCityToFirst("巴彦淖尔市", list);
			putCityToFirst("呼伦贝尔市", list);
			putCityToFirst("锡林浩特市", list);
			putCityToFirst("达拉特旗", list);
			putCityToFirst("鄂尔多斯市", list);
			putCityToFirst("通辽市", list);
			putCityToFirst("赤峰市", list);
			putCityToFirst("乌海市", list);
			putCityToFirst("包头市", list);
			putCityToFirst("呼和浩特市", list);
		}else if(isJiangSu(province)){
			putCityToFirst("江阴市", list);
			putCityToFirst("宿迁市", list);
			putCityToFirst("泰州市", list);
			putCityToFirst("镇江市", list);
			putCityToFirst("建湖县", list);
			putCityToFirst("盐城市", list);
			putCityToFirst("连云港市", list);
			putCityToFirst("南通市", list);
			putCityToFirst("淮安市", list);
			putCityToFirst("沛县", list);
			putCityToFirst("徐州市", list);
			putCityToFirst("扬州市", list);
			putCityToFirst("常州市", list);
			putCityToFirst("无锡市", list);
			putCityToFirst("张家港市", list);
			putCityToFirst("太仓市", list);
			putCityToFirst("昆山市", list);
			putCityToFirst("常熟市", list);
			putCityToFirst("苏州市", list);
			putCityToFirst("南京市", list);
		} else if (isHuNan(province)) {
			putCityToFirst("张家界市", list);
			putCityToFirst("邵阳市", list);
			putCityToFirst("岳阳市", list);
			putCityToFirst("娄底市", list);
			putCityToFirst("怀化市", list);
			putCityToFirst("永州市", list);
			putCityToFirst("郴州市", list);
			putCityToFirst("益阳市", list);
			putCityToFirst("常德市", list);
			putCityToFirst("衡阳市", list);
			putCityToFirst("湘潭市", list);
			putCityToFirst("株洲市", list);
			putCityToFirst("长沙市", list);
		} else if (isShanXi(province)) {
			putCityToFirst("吕梁市", list);
			putCityToFirst("临汾市", list);
			putCityToFirst("忻州市", list);
			putCityToFirst("运城市", list);
			putCityToFirst("晋中市", list);
			putCityToFirst("朔州市", list);
			putCityToFirst("晋城市", list);
			putCityToFirst("长治市", list);
			putCityToFirst("阳泉市", list);
			putCityToFirst("大同市", list);
			putCityToFirst("太原市", list);
		} else if (isShanDong(province)) {
			putCityToFirst("菏泽市", list);
			putCityToFirst("聊城市", list);
			putCityToFirst("平原县", list);
			putCityToFirst("德州市", list);
			putCityToFirst("临沂市", list);
			putCityToFirst("莱芜市", list);
			putCityToFirst("泰安市", list);
			putCityToFirst("威海市", list);
			putCityToFirst("济宁市", list);
			putCityToFirst("滨州市", list);
			putCityToFirst("烟台市", list);
			putCityToFirst("东营市", list);
			putCityToFirst("枣庄市", list);
			putCityToFirst("日照市", list);
			putCityToFirst("淄博市", list);
			putCityToFirst("潍坊市", list);
			putCityToFirst("青岛市", list);
			putCityToFirst("济南市", list);
		} else if (isSiChuan(province)) {
			putCityToFirst("攀枝花市", list);
			putCityToFirst("凉山市", list);
			putCityToFirst("资阳市", list);
			putCityToFirst("雅安市", list);
			putCityToFirst("巴中市", list);
			putCityToFirst("眉山市", list);
			putCityToFirst("达州市", list);
			putCityToFirst("广安市", list);
			putCityToFirst("宜宾市", list);
			putCityToFirst("南充市", list);
			putCityToFirst("乐山市", list);
			putCityToFirst("遂宁市", list);
			putCityToFirst("泸州市", list);
			putCityToFirst("德阳市", list);
			putCityToFirst("自贡市", list);
			putCityToFirst("内江市", list);
			putCityToFirst("广元市", list);
			putCityToFirst("绵阳市", list);
			putCityToFirst("成都市", list);
		} else if (isGanSu(province)) {
			putCityToFirst("甘南藏族自治州", list);
			putCityToFirst("临夏回族自治州", list);
			putCityToFirst("陇南市", list);
			putCityToFirst("定西市", list);
			putCityToFirst("庆阳市", list);
			putCityToFirst("酒泉市", list);
			putCityToFirst("平凉市", list);
			putCityToFirst("张掖市", list);
			putCityToFirst("天水市", list);
			putCityToFirst("白银市", list);
			putCityToFirst("金昌市", list);
			putCityToFirst("嘉峪关市", list);
			putCityToFirst("兰州市", list);
		} else if (isAnHui(province)) {
			putCityToFirst("亳州市", list);
			putCityToFirst("池州市", list);
			putCityToFirst("巢湖市", list);
			putCityToFirst("宣城市", list);
			putCityToFirst("六安市", list);
			putCityToFirst("宿州市", list);
			putCityToFirst("阜阳市", list);
			putCityToFirst("黄山市", list);
			putCityToFirst("安庆市", list);
			putCityToFirst("铜陵市", list);
			putCityToFirst("淮北市", list);
			putCityToFirst("马鞍山市", list);
			putCityToFirst("淮南市", list);
			putCityToFirst("滁州市", list);
			putCityToFirst("芜湖市", list);
			putCityToFirst("蚌埠市", list);
			putCityToFirst("合肥市", list);
		}else if(isLiaoNing(province)){
			putCityToFirst("葫芦岛市", list);
			putCityToFirst("朝阳市", list);
			putCityToFirst("铁岭市", list);
			putCityToFirst("盘锦市", list);
			putCityToFirst("辽阳市", list);
			putCityToFirst("阜新市", list);
			putCityToFirst("营口市", list);
			putCityToFirst("锦州市", list);
			putCityToFirst("丹东市", list);
			putCityToFirst("本溪市", list);
			putCityToFirst("抚顺市", list);
			putCityToFirst("鞍山市", list);
			putCityToFirst("大连市", list);
			putCityToFirst("沈阳市", list);
		}else if(isHeNan(province)){
			putCityToFirst("信阳市", list);
			putCityToFirst("商丘市", list);
			putCityToFirst("三门峡市", list);
			putCityToFirst("灵宝市", list);
			putCityToFirst("周口市", list);
			putCityToFirst("洛阳市", list);
			putCityToFirst("鹤壁市", list);
			putCityToFirst("漯河市", list);
			putCityToFirst("南阳市", list);
			putCityToFirst("许昌市", list);
			putCityToFirst("焦作市", list);
			putCityToFirst("濮阳市", list);
			putCityToFirst("济源市", list);
			putCityToFirst("驻马店市", list);
			putCityToFirst("平顶山市", list);
			putCityToFirst("开封市", list);
			putCityToFirst("安阳市", list);
			putCityToFirst("新乡市", list);
			putCityToFirst("郑州市", list);
		}else if(isGuiZhou(province)){
			putCityToFirst("兴义市", list);
			putCityToFirst("毕节市", list);
			putCityToFirst("凯里市", list);
			putCityToFirst("都匀市", list);
			putCityToFirst("铜仁市", list);
			putCityToFirst("安顺市", list);
			putCityToFirst("遵义市", list);
			putCityToFirst("盘州市", list);
			putCityToFirst("六盘水市", list);
			putCityToFirst("贵阳市", list);
		}else if(isYunNan(province)){
			putCityToFirst("楚雄市", list);
			putCityToFirst("大理市", list);
			putCityToFirst("临沧市", list);
			putCityToFirst("普洱市", list);
			putCityToFirst("丽江市", list);
			putCityToFirst("昭通市", list);
			putCityToFirst("保山市", list);
			putCityToFirst("曲靖市", list);
			putCityToFirst("玉溪市", list);
			putCityToFirst("昆明市", list);
		}else if(isNingXia(province)){
			putCityToFirst("银川市", list);
			putCityToFirst("固原市", list);
			putCityToFirst("吴忠市", list);
			putCityToFirst("灵武市", list);
		}else if(isHaiNan(province)){
			putCityToFirst("三亚市", list);
			putCityToFirst("海口市", list);
		}else if(isJiLin(province)){
			putCityToFirst("延边州", list);
			putCityToFirst("白城市", list);
			putCityToFirst("松原市", list);
			putCityToFirst("白山市", list);
			putCityToFirst("通化市", list);
			putCityToFirst("辽源市", list);
			putCityToFirst("四平市", list);
			putCityToFirst("吉林市", list);
			putCityToFirst("长春市", list);
		}else if(isXinJiang(province)){
			putCityToFirst("阿克苏市", list);
			putCityToFirst("乌鲁木齐市", list);
		}
	}
	/**
	 * Each is... check in this family compares the argument with a fixed set of city names using
	 * exact equals, not a province name, and returns true on any match.
	 */
	public static boolean isZhiXiaShi(String province) {
		return province.equals("北京市") || province.equals("顺义区")
				|| province.equals("上海市") || province.equals("天津市")
				|| province.equals("重庆市");
	}
	public static boolean isNingXia(String province) {
		return province.equals("银川市") || province.equals("固原市")
				|| province.equals("吴忠市") || province.equals("灵武市");
	}
	public static boolean isHaiNan(String province) {
		return province.equals("海口市") || province.equals("三亚市");
	}
	public static boolean isYunNan(String province) {
		return province.equals("昆明市") || province.equals("玉溪市")
				|| province.equals("曲靖市") || province.equals("保山市")
				|| province.equals("昭通市") || province.equals("丽江市")
				|| province.equals("普洱市") || province.equals("临沧市")
				|| province.equals("大理市") || province.equals("楚雄市");
	}
	public static boolean isJiLin(String province) {
		return province.equals("长春市") || province.equals("吉林市")
				|| province.equals("四平市") || province.equals("辽源市")
				|| province.equals("通化市") || province.equals("白山市")
				|| province.equals("松原市") || province.equals("白城市")
				|| province.equals("延边州");
	}
	public static boolean isGuiZhou(String province) {
		return province.equals("贵阳市") || province.equals("六盘水市")
				|| province.equals("盘州市") || province.equals("遵义市")
				|| province.equals("安顺市") || province.equals("铜仁市")
				|| province.equals("都匀市") || province.equals("凯里市")
				|| province.equals("毕节市") || province.equals("兴义市");
	}
	public static boolean isHeNan(String province) {
		return province.equals("郑州市") || province.equals("新乡市")
				|| province.equals("安阳市") || province.equals("开封市")
				|| province.equals("平顶山市") || province.equals("焦作市")
				|| province.equals("济源市") || province.equals("许昌市")
				|| province.equals("漯河市") || province.equals("南阳市")
				|| province.equals("鹤壁市") || province.equals("洛阳市")
				|| province.equals("濮阳市") || province.equals("三门峡市")
				|| province.equals("灵宝市") || province.equals("商丘市")
				|| province.equals("周口市") || province.equals("信阳市")
				|| province.equals("周口市") || province.equals("驻马店市");
	}
	public static boolean isLiaoNing(String province) {
		return province.equals("沈阳市") || province.equals("大连市")
				|| province.equals("鞍山市") || province.equals("抚顺市")
				|| province.equals("本溪市") || province.equals("丹东市")
				|| province.equals("锦州市") || province.equals("营口市")
				|| province.equals("阜新市") || province.equals("辽阳市")
				|| province.equals("盘锦市") || province.equals("铁岭市")
				|| province.equals("朝阳市") || province.equals("葫芦岛市");
	}
	public static boolean isAnHui(String province) {
		return province.equals("合肥市") || province.equals("蚌埠市")
				|| province.equals("芜湖市") || province.equals("滁州市")
				|| province.equals("淮南市") || province.equals("马鞍山市")
				|| province.equals("淮北市") || province.equals("铜陵市")
				|| province.equals("安庆市") || province.equals("黄山市")
				|| province.equals("阜阳市") || province.equals("宿州市")
				|| province.equals("六安市") || province.equals("宣城市")
				|| province.equals("巢湖市") || province.equals("池州市")
				|| province.equals("亳州市");
	}
	public static boolean isSiChuan(String province) {
		return province.equals("成都市") || province.equals("绵阳市")
				|| province.equals("自贡市") || province.equals("攀枝花市")
				|| province.equals("德阳市") || province.equals("泸州市")
				|| province.equals("广元市") || province.equals("遂宁市")
				|| province.equals("内江市") || province.equals("乐山市")
				|| province.equals("南充市") || province.equals("宜宾市")
				|| province.equals("广安市") || province.equals("达州市")
				|| province.equals("眉山市") || province.equals("巴中市")
				|| province.equals("雅安市") || province.equals("资阳市")
				|| province.equals("凉山市");
	}
	public static boolean isGanSu(String province) {
		return province.equals("兰州市") || province.equals("嘉峪关市")
				|| province.equals("金昌市") || province.equals("白银市")
				|| province.equals("天水市") || province.equals("张掖市")
				|| province.equals("平凉市") || province.equals("酒泉市")
				|| province.equals("庆阳市") || province.equals("定西市")
				|| province.equals("陇南市") || province.equals("临夏回族自治州")
				|| province.equals("甘南藏族自治州");
	}
	public static boolean isShanDong(String province) {
		return province.equals("济南市") || province.equals("青岛市")
				|| province.equals("潍坊市") || province.equals("淄博市")
				|| province.equals("日照市") || province.equals("枣庄市")
				|| province.equals("东营市") || province.equals("烟台市")
				|| province.equals("滨州市") || province.equals("济宁市")
				|| province.equals("威海市") || province.equals("泰安市")
				|| province.equals("莱芜市") || province.equals("临沂市")
				|| province.equals("德州市") || province.equals("平原县")
				|| province.equals("聊城市") || province.equals("菏泽市");
	}
	public static boolean isHuNan(String province) {
		return province.equals("长沙市") || province.equals("株洲市")
				|| province.equals("湘潭市") || province.equals("衡阳市")
				|| province.equals("常德市") || province.equals("益阳市")
				|| province.equals("郴州市") || province.equals("永州市")
				|| province.equals("怀化市") || province.equals("娄底市")
				|| province.equals("岳阳市") || province.equals("邵阳市")
				|| province.equals("张家界市");
	}
	public static boolean isShanXi(String province) {
		return province.equals("太原市") || province.equals("大同市")
				|| province.equals("阳泉市") || province.equals("长治市")
				|| province.equals("晋城市") || province.equals("朔州市")
				|| province.equals("晋中市") || province.equals("运城市")
				|| province.equals("忻州市") || province.equals("临汾市")
				|| province.equals("吕梁市");
	}
	public static boolean isZheJiang(String province) {
		return province.equals("杭州市") || province.equals("温州市")
				|| province.equals("宁波市") || province.equals("慈溪市")
				|| province.equals("嘉兴市") || province.equals("湖州市")
				|| province.equals("绍兴市") || province.equals("金华市")
				|| province.equals("衢州市") || province.equals("舟山市")
				|| province.equals("台州市") || province.equals("丽水市")
				|| province.equals("义乌市") || province.equals("诸暨市");
	}
	public static boolean isNeiMeng(String province) {
		return province.equals("呼和浩特市") || province.equals("包头市")
				|| province.equals("乌海市") || province.equals("锡林浩特市")
				|| province.equals("赤峰市") || province.equals("通辽市")
				|| province.equals("鄂尔多斯市") || province.equals("呼伦贝尔市")
				|| province.equals("巴彦淖尔市") || province.equals("兴安盟")
				|| province.equals("达拉特旗");
	}
	public static boolean isJiangSu(String province) {
		return province.equals("南京市") || province.equals("苏州市")
				|| province.equals("常熟市") || province.equals("昆山市")
				|| province.equals("太仓市") || province.equals("张家港市")
				|| province.equals("无锡市") || province.equals("常州市")
				|| province.equals("扬州市") || province.equals("徐州市")
				|| province.equals("沛县") || province.equals("淮安市")
				|| province.equals("南通市") || province.equals("连云港市")
				|| province.equals("盐城市") || province.equals("建湖县")
				|| province.equals("镇江市") || province.equals("泰州市")
				|| province.equals("宿迁市") || province.equals("江阴市");
	}
	public static boolean isGuangDong(String province) {
		return province.equals("广州市") || province.equals("深圳市")
				|| province.equals("东莞市") || province.equals("佛山市")
				|| province.equals("珠海市") || province.equals("惠州市")
				|| province.equals("汕头市") || province.equals("中山市")
				|| province.equals("韶关市") || province.equals("河源市")
				|| province.equals("梅州市") || province.equals("汕尾市")
				|| province.equals("阳江市") || province.equals("湛江市")
				|| province.equals("茂名市") || province.equals("清远市")
				|| province.equals("肇庆市") || province.equals("潮州市")
				|| province.equals("江门市") || province.equals("开平市")
				|| province.equals("云浮市") || province.equals("揭阳市");
	}
	public static boolean isFuJian(String province) {
		return province.equals("福州市") || province.equals("厦门市")
				|| province.equals("泉州市") || province.equals("晋江市")
				|| province.equals("漳州市") || province.equals("龙海市")
				|| province.equals("宁德市") || province.equals("龙岩市")
				|| province.equals("漳平市") || province.equals("莆田市")
				|| province.equals("三明市") || province.equals("永安市")
				|| province.equals("沙县") || province.equals("南平市")
				|| province.equals("福清市");
	}
	public static boolean isJiangXi(String province) {
		return province.equals("南昌市") || province.equals("赣州市")
				|| province.equals("九江市") || province.equals("景德镇市")
				|| province.equals("萍乡市") || province.equals("宜春市")
				|| province.equals("吉安市") || province.equals("鹰潭市")
				|| province.equals("抚州市") || province.equals("新余市")
				|| province.equals("乐平市") || province.equals("景德镇市")
				|| province.equals("上饶市") || province.equals("乐平市");
	}
	public static boolean isHuBei(String province) {
		return province.equals("武汉市") || province.equals("宜昌市")
				|| province.equals("襄阳市") || province.equals("荆州市")
				|| province.equals("十堰市") || province.equals("黄石市")
				|| province.equals("咸宁市") || province.equals("黄冈市")
				|| province.equals("荆门市") || province.equals("鄂州市")
				|| province.equals("随州市") || province.equals("恩施市")
				|| province.equals("仙桃市") || province.equals("潜江市")
				|| province.equals("天门市") || province.equals("孝感市")
				|| province.equals("通山市");
	}
	public static boolean isHeBei(String province) {
		return province.equals("石家庄市") || province.equals("唐山市")
				|| province.equals("秦皇岛市") || province.equals("廊坊市")
				|| province.equals("邯郸市") || province.equals("邢台市")
				|| province.equals("保定市") || province.equals("张家口市")
				|| province.equals("承德市") || province.equals("沧州市")
				|| province.equals("衡水市") || province.equals("衡水市")
				|| province.equals("迁安市") || province.equals("定州市");
	}
	public static boolean isGuangXi(String province) {
		return province.equals("南宁市") || province.equals("柳州市")
				|| province.equals("玉林市") || province.equals("桂林市")
				|| province.equals("百色市") || province.equals("河池市")
				|| province.equals("北海市") || province.equals("梧州市")
				|| province.equals("贺州市") || province.equals("来宾市")
				|| province.equals("崇左市") || province.equals("钦州市")
				|| province.equals("贵港市") || province.equals("防城港市");
	}
	public static boolean isHeiLongJiang(String province) {
		return province.equals("哈尔滨市") || province.equals("牡丹江市")
				|| province.equals("佳木斯市") || province.equals("黑河市")
				|| province.equals("齐齐哈尔市") || province.equals("鸡西市")
				|| province.equals("鹤岗市") || province.equals("双鸭山市")
				|| province.equals("大庆市") || province.equals("伊春市")
				|| province.equals("七台河市") || province.equals("绥化市");
	}
	public static boolean isXinJiang(String province) {
		return province.equals("乌鲁木齐市") || province.equals("阿克苏市");
	}
	
	/**
	 * Moves the first row whose "CityName" equals city to index 0 and stops. A city not in the
	 * list leaves the list unchanged, and each row must have a "CityName" value.
	 */
	public static void putCityToFirst(String city, List<Map<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			String cn = map.get("CityName").toString();
			if (cn.equals(city)) {
				// Removing before inserting keeps the list size the same and the other rows in
				// their relative order.
				list.remove(i);
				list.add(0, map);
				break;
			}
		}
	}
	/**
	 * Called with new location data. It refreshes the located-city button, and once a city is
	 * known it hides the permission banner and sets bLocationCityFlag so onResume stops showing
	 * it.
	 */
	@Override
	public void onGPSReceive() {
		location_city_district = getLocationCityOrDistrict();
		if( location_city_district != null && !location_city_district.equals("")){
			button_location_city = (Button) findViewById(R.id.location_city);
			button_location_city.setVisibility(View.VISIBLE);
			bLocationCityFlag = true;
			button_location_city.setText("定位城市："+location_city_district);
			rl_openlocation.setVisibility(View.GONE);
		}else{
			button_location_city.setVisibility(View.GONE);
		}
	}
	/**
	 * Turns the located city or district into a selectable city through selectRegionCitys and
	 * switches to it when the result is non-empty. It does not use the selectingCity guard.
	 */
	private class locationCity_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(location_city_district==null || location_city_district.equals(""))
				return;
			String city = selectRegionCitys(location_city_district, "");
			if( !city.equals("")){
				selCity(city);
			}
		}
	}

	/**
	 * Reads the real city name from the tapped row's "CityName" key, not the displayed alias.
	 */
	private void setOnListViewItemClickListener() {
		city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long id) {
				// 获取索引的值
				HashMap<String, Object> selectedItem = (HashMap<String, Object>) city_listview
						.getItemAtPosition(index);
				String newcityname = selectedItem.get("CityName").toString();
				// Ignores taps while a switch is in progress. selCity clears the flag only when
				// the city lookup fails, so the list stays usable after the not-available toast.
				if(selectingCity) return;
				selectingCity = true;
				selCity(newcityname);
			}
		});
	}
	
	/**
	 * Applies the first configured city whose name matches exactly and returns true; returns false
	 * when no configuration is loaded or no name matches.
	 */
	public static boolean InitCityParam(Context context,String newcityname ) {
			if (cityInitParamList != null) {
				if (cityInitParamList.getCityinitparam().size() > 0) {
					for (int i = 0; i < cityInitParamList.getCityinitparam()
							.size(); i++) {
						CityInitParam cip = cityInitParamList.getCityinitparam()
								.get(i);
						if (cip.getCityname().equals(newcityname)) {
							CityInitByJsonParam(cip, context);
							return true;
						} 
					}
				}
			}
			return false;
	}
	// 防止重复点击列表项时多次切换城市
	boolean selectingCity = false;
	
	/**
	 * Central switch path. A same-named city (ignoring case) just closes the screen. Otherwise the
	 * city's parameters are applied, then either the home page opens directly (must-select mode)
	 * or shared state is reset and the home page is restarted with the forwarded extras.
	 */
	private void selCity(final String newcityname){
		if(newcityname.equalsIgnoreCase(CommonFunctions.CityName)){//如果是要切换的城市一样
			finish();
			return;
		}
		
		// InitCityParam already writes the new city into CommonFunctions here, before any of the
		// later steps run.
		boolean b = InitCityParam(this,newcityname);

		// When a server version payload is cached, it is parsed and the city is looked up again,
		// and that second result decides the outcome.
		if(CommonFunctions.newVerJson!=null&&!"".equals(CommonFunctions.newVerJson)){
			SoftwareVersionControl.parseServerVer(this,	CommonFunctions.newVerJson);
			b = InitCityParam(this,newcityname);  
		}
		
		// Failure leaves the previous city's screen open and re-enables list taps.
		if(!b){
			showToast("该城市车辆数据正在接入中...");
			selectingCity = false;
			return;
		}

		// First-time selection has no old city state to clear, so it opens the home page with
		// bDirectEnterMainPage and skips the resets below.
		if (bmust_select) {
			Intent intent = new Intent();
			intent.setClass(SelectCityActivity.this, NewHomePageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("bDirectEnterMainPage", true);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			return;
		}

		Log.d("KaiPing","SelectCityActivity准备调用initAllAdSDK");
		LoginActivity.initAllAdSDK();  //初始化所有广告SDK

		// An existing home page is told to reload its channel data when it resumes, since the city
		// behind it has changed.
		if(HomePageActivity.homePageActivity != null 
				&& !HomePageActivity.homePageActivity.isDestroyed() 
				&& !HomePageActivity.homePageActivity.isFinishing()) {
			HomePageActivity.homePageActivity.bNeedInitPinDaoDataOnResume = true;
		}
		// finish only schedules the close; the rest of this method still runs and starts the home
		// page.
		finish();
	
		HttpProcessor.conManager = (ConnectivityManager) MyApplication.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);

		// Clears the previous city's cached hot spots and company phone numbers so they are loaded
		// again for the new city.
		CommonFunctions.HotPoisVector = new BusStationsVector();// 重新读取城市热点
		CommonFunctions.companyMobiles = "";
		try {
			// Cancels any notification still showing for a wait-bus alert. Exceptions are
			// swallowed so the switch goes on.
			if(MaintTabUtil.activity!=null && MaintTabUtil.waitBusAlertOnNotifyBar!=null){
				MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
				MaintTabUtil.waitBusAlertOnNotifyBar=null;
			}
		} catch (Exception e) {
		}

		MapSearchActivity.changeSomeCityStationShowLevel();

		reReadAllNews();

		// 发切换城市消息
		EventBus.getDefault().post(new MessageEvent(CommonFunctions.SelectCity_Broadcast));
		// 清空所有路线显示列表
		CommonFunctions.LocalAllRoutes = null;
		// Dropping the cached routes and search adapter makes them be rebuilt for the new city.
		CommonFunctions.LocalAllBusLineVer2 = null;
		CommonFunctions.SearchRoutesAdapter = null;
		// 清空地点搜索提示数据
		PoiSearchActivity.poiDataList=new ArrayList<>();

		// Resets per-city flags and the advice reply count before the user-ID broadcast lets
		// listeners reload.
		MaintTabUtil.bCustomBusFlag = false;
		ZhanPaiCollectionActivity.bHasTipFavNeedManage=false;
		AdviceActivity.New_Reply_Count = 0;  //重置提建议回复
		
		EventBus.getDefault().post(new MessageEvent(CommonFunctions.HasGetUserID_Broadcast));
		
		//切换城市时，清空上次搜索的地点结果
		NearByListActivity.clearPrePoisResult();
		
		//切换城市时，清空广告曝光列表
		AdDisplayHandler.listAdHasBaoGuangImgUrl = new ArrayList<>();
		
		// Marks the existing home page so it treats its next display as a first entry.
		if(HomePageActivity.homePageActivity != null){
			HomePageActivity.homePageActivity.bFirstEnter = true;
		}

		//切换城市后，重置收藏
		EventBus.getDefault().post(new MessageEvent(CommonFunctions.ResetMyCollection_Broadcast));
		// The home intent always carries the valet-driving and feedback extras. It carries the
		// route extras only when launchRTimePage is set, and the push bundle only when pushContent
		// is non-empty.
		Intent homeIntent = new Intent(SelectCityActivity.this,
				NewHomePageActivity.class);
		if(launchRTimePage){
			homeIntent.putExtra("NeedSwitchToHomePage",true);
			homeIntent.putExtra("LaunchRTimePage",launchRTimePage);
			homeIntent.putExtra("RouteNum",routeNum);
			homeIntent.putExtra("Direction",direction);
			homeIntent.putExtra("StationOrder",stationOrder);
		}
		// putExtras merges this bundle into the intent, so a push also sets NeedSwitchToHomePage
		// to true.
		if(pushContent!=null&&!pushContent.equals("")){
			Bundle bundle = new Bundle();
			bundle.putString("PushContent", pushContent);
			bundle.putBoolean("NeedSwitchToHomePage",true);
			homeIntent.putExtras(bundle);
		}
		//代驾参数
		homeIntent.putExtra("LaunchValetDriving",launchValetDriving);
		homeIntent.putExtra("ValetDrivingStatus",valetDrivingStatus);
		homeIntent.putExtra("ValetDrivingOrderNo",valetDrivingOrderNo);
		//反馈参数
		homeIntent.putExtra("LaunchFeedBack",launchFeedback);
		homeIntent.putExtra("FeedbackQuestionId",feedbackQuestionId);
		
		// CLEAR_TOP brings an existing home page to the front and closes the activities above it,
		// rather than stacking a second one.
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
	}
	/**
	 * Static so other screens can trigger a news reload. It sets the just-selected flag before
	 * resetting the service and broadcasting, so listeners see the flag when the message arrives.
	 */
	public static void reReadAllNews(){
		// 启动重新读取资讯
		NewHomePageActivity.bJustSelCity = true;
		NewsTitleService.reset();
		Log.d("KaiPing","reReadAllNews 启动重新读取资讯时发出的广播");
		EventBus.getDefault().post(new MessageEvent(CommonFunctions.NewsReaded_Broadcast));
		new NewsTitleUtil("");
	}
	
	/**
	 * Lets BaseActivity-driven switches take the same path as list taps.
	 */
	@Override
	public void switchToCity(String cityName) {
		selCity(cityName);
	}

	/**
	 * Non-cancelable, so only a button closes it. Exit finishes this screen; the other button
	 * keeps the user choosing.
	 */
	private void showExitDialog(){
		new CustomDialog.Builder(SelectCityActivity.this)
				.setMessage("尚未选择城市，确定退出吗？")
				.setPositiveButton("退出",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setNegativeButton("否",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setCancelable(false)
				.create().show();
	}

	/**
	 * Dismisses the held dialog and drops the reference, so a second call does nothing.
	 */
	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * In must-select mode back asks for confirmation and is consumed; otherwise it closes the
	 * screen as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && bmust_select) {
			showExitDialog();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Key listener for a dialog. Back is always consumed, so it never closes the dialog, and the
	 * exit prompt appears only in must-select mode.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (bmust_select)
				showExitDialog();
			return true;
		default:
			return false;
		}
	}


	/**
	 * Copies one configured city's parameters into the CommonFunctions statics, then saves and
	 * reloads them through PreParam.
	 */
	public static void CityInitByJsonParam(CityInitParam cip, Context context) {
		// 准备好城市基本参数
		CommonFunctions.Province = cip.getProvince();
		// CityName must be set before getCityName runs, since MainCityName is derived after it,
		// and before the region scan, which uses it to exclude the current city.
		CommonFunctions.CityName = cip.getCityname();
		CommonFunctions.CityCode = cip.getCitycode();
		CommonFunctions.MainCityName = CommonFunctions.getCityName();
		CommonFunctions.cityNameAlias = cip.getAlias();
		CommonFunctions.cityLocCenter = cip.getCenter();
		CommonFunctions.cityCenterLat = cip.getCenterlat();
		CommonFunctions.cityCenterLng = cip.getCenterlng();
		CommonFunctions.region = cip.getRegion();
		// The list is rebuilt on each switch. It stays empty when the region is blank or no
		// configuration is loaded.
		CommonFunctions.citysInitParamInRegion = new ArrayList<>();// 清空参数
		// Collects the other configured cities that share a non-blank region with the new city.
		// Null entries, missing regions and the current city itself are skipped.
		if (CommonFunctions.region != null && !CommonFunctions.region.trim().equals("")&&cityInitParamList!=null) {
			// 收集同一区域内的其他城市
			for (CityInitParam cip1 : cityInitParamList.getCityinitparam()) {
				if (cip1 != null
						&& cip1.getRegion() != null
						&& cip1.getRegion()
								.equals(CommonFunctions.region)
						&& cip1.getCityname() != null
						&& !cip1.getCityname().equals(// 不等于当前城市
								CommonFunctions.CityName)) {
					CommonFunctions.citysInitParamInRegion.add(cip1);
				}
			}
		}
		CommonFunctions.MyBusServerHostName = cip.getServerhost();
		// A null server directory falls back to "MyBusServer" and a null port to "8081"; empty
		// strings are kept as given.
		if (cip.getServerdir() != null) {
			CommonFunctions.ServerDir = cip.getServerdir();
		} else {
			CommonFunctions.ServerDir = "MyBusServer";
		}

		if (cip.getServerport() != null) {
			CommonFunctions.ServerPort = cip.getServerport();
		} else {
			CommonFunctions.ServerPort = "8081";
		}

		CommonFunctions.gongjiao_tel = cip.getGongjiao_tel();
		CommonFunctions.WXCS = cip.getGuanwang();
		CommonFunctions.gongzhonghao = cip.getGongzhonghao();
		// An empty value is replaced by a fixed default name. This step and the metro check below
		// assume the getters never return null.
		if (CommonFunctions.gongzhonghao.equals("")) {
			CommonFunctions.gongzhonghao = "掌上公交";
		}

		CommonFunctions.PreBusNumber = cip.getPrebusnumber();
		// An empty metro city name falls back to the city name.
		if(cip.getMetrocityname().equals("")){
			CommonFunctions.MetroCityName = CommonFunctions.CityName;
		}else{
			CommonFunctions.MetroCityName = cip.getMetrocityname();
		}
		
		CommonFunctions.CityNamePY = cip.getCitynamepy();
		
		//保存并重新加载城市参数
		PreParam.Save(context);
		// Save writes the values just copied, and Init reads them back, so the reloaded state
		// matches the new city.
		PreParam.Init(context);
	}
}
