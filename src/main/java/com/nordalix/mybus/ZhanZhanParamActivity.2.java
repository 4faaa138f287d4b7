package com.nordalix.mybus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHistoryItemHandler;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 站站查询入口页面
 * 
 */

public class ZhanZhanParamActivity extends BaseActivity implements OnClickListener, OnLongClickListener, IDispatcher,
		IHistoryItemHandler {

	private ImageView img_xinhao;
	private ImageView iv_select_type;
	private AnimationDrawable mAnimation;
	private TextView autotextview_roadsearch_start;
	private TextView autotextview_roadsearch_goals;

	private View imagebtn_roadsearch_exchange;
	private View iv_roadsearch_exchange;
	/**
	 * Static, so it outlives this activity instance. It is set when the start field is tapped or
	 * defaults to the current location.
	 */
	public static boolean bHasPutMyLoc = false;
	private int pointflag = 0;

	private Button btn_custombus_submit;

	/**
	 * Static flag read in onCreate and in both field handlers to switch between custom-bus mode
	 * and ordinary station-to-station search.
	 */
	public static boolean bCustomBus = false;
	private RadioButton rb_come;
	private RadioButton rb_go_come;
	private LinearLayout ll_go_where;
	private TextView tv_showalltip;
	private LinearLayout ll_all_bus;
	private View view_collectall;
	private RadioButton rb_go;

	/**
	 * Stays -1 until a search is triggered: 0 for the ordinary search, 3 for the custom-bus
	 * submit.
	 */
	private int Search_Type = -1;
	private View btn_zhanzhan_search;
	private ImageView iv_route_station_poi;
	private TextView tv_go_line; // 线路按钮
	private TextView tv_route_station_poi; // 站点按钮
	private TextView tv_nearbyroute; // 找附近公交

	private View imagebtn_roadsearch_startoption;
	private View imagebtn_roadsearch_goalsoption;
	private View btn_station_route_begin;
	private View btn_station_route_end;

	private ListView hotPoisListView = null;
	private View history_tap;
	private View total_history_view;
	private View delAllHistoryItems;

	private TextView time1;
	private ImageView clear_time1;
	private TextView time2;
	private ImageView clear_time2;
	private TextView time3;
	private ImageView clear_time3;
	private TextView time4;
	private ImageView clear_time4;

	public boolean bZongHeSearch = false;
	private RelativeLayout ll_zhanzhanparam;
	private View zhanzhan_bottom_bg;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private View ll_history;

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The two-argument BaseActivity overload is called here instead of super.onCreate(Bundle),
		// which is why the lint warning is suppressed above.
		super.onCreate(savedInstanceState, submitResultTask);
		setContentView(R.layout.zhanzhanparam);

		// If the environment check fails, the activity finishes before any view is looked up.
		// Everything below assumes the layout and shared data are ready.
		if (!CommonFunctions.checkEnvData(this)) {
			finish();
			return;
		}

		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | LayoutParams.SOFT_INPUT_ADJUST_PAN);
		init();
		findViewById(R.id.tv_bottom_menu_line).setVisibility(View.GONE);

		tv_showalltip = (TextView) findViewById(R.id.tv_showalltip);
		ll_zhanzhanparam = (RelativeLayout) findViewById(R.id.ll_zhanzhanparam);
		view_collectall = findViewById(R.id.view_collectall);

		img_xinhao = (ImageView) findViewById(R.id.img_xinhao);
		iv_select_type = (ImageView) findViewById(R.id.iv_select_type);
		rb_go = (RadioButton) findViewById(R.id.rb_go);
		rb_come = (RadioButton) findViewById(R.id.rb_come);
		rb_go_come = (RadioButton) findViewById(R.id.rb_go_come);
		ll_go_where = (LinearLayout) findViewById(R.id.ll_go_where);

		img_xinhao.setOnClickListener(this);
		mAnimation = (AnimationDrawable) img_xinhao.getBackground();
		// An AnimationDrawable cannot start while onCreate is still running, before the view is
		// attached, so the start is posted to run after layout.
		img_xinhao.post(new Runnable() {
			@Override
			public void run() {
				mAnimation.start();
			}
		});

		autotextview_roadsearch_start = (TextView) findViewById(R.id.autotextview_roadsearch_start);
		autotextview_roadsearch_goals = (TextView) findViewById(R.id.autotextview_roadsearch_goals);
		imagebtn_roadsearch_exchange = findViewById(R.id.imagebtn_roadsearch_exchange);
		iv_roadsearch_exchange = findViewById(R.id.iv_roadsearch_exchange);

		btn_custombus_submit = (Button) findViewById(R.id.btn_custombus_submit);
		btn_zhanzhan_search = findViewById(R.id.btn_zhanzhan_search);

		tv_go_line = (TextView) findViewById(R.id.tv_go_line);
		tv_route_station_poi = (TextView) findViewById(R.id.tv_route_station_poi);
		iv_route_station_poi = (ImageView) findViewById(R.id.iv_route_station_poi);
		tv_nearbyroute = (TextView) findViewById(R.id.tv_nearbyroute);
		tv_nearbyroute.setOnClickListener(this);
		imagebtn_roadsearch_startoption = findViewById(R.id.imagebtn_roadsearch_startoption);
		imagebtn_roadsearch_goalsoption = findViewById(R.id.imagebtn_roadsearch_goalsoption);
		btn_station_route_begin = findViewById(R.id.btn_station_route_begin);
		btn_station_route_end = findViewById(R.id.btn_station_route_end);

		autotextview_roadsearch_start
				.setOnClickListener(this);
		autotextview_roadsearch_goals
				.setOnClickListener(this);

		imagebtn_roadsearch_exchange.setOnClickListener(this);
		iv_roadsearch_exchange.setOnClickListener(this);
		btn_custombus_submit.setOnClickListener(this);
		btn_zhanzhan_search.setOnClickListener(this);

		tv_route_station_poi.setOnClickListener(this);
		tv_route_station_poi.setOnLongClickListener(this);
		iv_route_station_poi.setOnClickListener(this);

		imagebtn_roadsearch_startoption.setOnClickListener(this);
		imagebtn_roadsearch_goalsoption.setOnClickListener(this);
		btn_station_route_begin.setOnClickListener(this);
		btn_station_route_end.setOnClickListener(this);
		ll_history = findViewById(R.id.ll_history);
		TextView address = (TextView) findViewById(R.id.tv_address);
		total_history_view = findViewById(R.id.zhanzhantotal_history_view);
		history_tap = findViewById(R.id.history_tap);

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		autotextview_roadsearch_start.setOnClickListener((OnClickListener) v -> {
			autotextview_roadsearch_start.requestFocus();

			bHasPutMyLoc = true;
			pointflag = 0;
			// 1 marks the start point as the one being picked. The destination handler sets 2.
			Common.startOrEndFlag = 1;
			if (bCustomBus) {
				// Permission is checked only when the saved start point lacks a latitude or a
				// longitude. If neither fine nor coarse location is granted, the request uses code
				// 100 and returns without opening the map.
				if (!StringUtils.isEmpty(Common.Searched_StartPointLat) == false
						|| StringUtils.isEmpty(Common.Searched_StartPointLng)) {
					if (!Utils_2.checkPermissionGranted(ZhanZhanParamActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
							&& !Utils_2.checkPermissionGranted(ZhanZhanParamActivity.this,
							Manifest.permission.ACCESS_COARSE_LOCATION)) {
						Utils_2.requestPermission(ZhanZhanParamActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
						return;
					}
				}

				if (!StringUtils.isEmpty(Common.Searched_StartPointLat)) {
					CommonFunctions.Lat = Double
							.parseDouble(Common.Searched_StartPointLat);
				}

				if (!StringUtils.isEmpty(Common.Searched_StartPointLng)) {
					CommonFunctions.Lng = Double
							.parseDouble(Common.Searched_StartPointLng);
				}

				Intent intent = new Intent(ZhanZhanParamActivity.this,
						MapSearchActivity.class);
				// The start handler passes 8001 and the destination handler passes 8002. Keep the
				// two distinct, since the request code is shared.
				intent.putExtra("SelectPointOnMap",
						8001);
				intent.putExtra("bZongHeSearch", false);
				intent.putExtra("poisearch", "poisearch");
				if (!StringUtils.isEmpty(Common.Searched_StartPointName)) {
					// When the stored name is the "我的位置" placeholder and a location is known, the
					// map receives that location's POI name instead of the placeholder text.
					intent.putExtra(
							"selectAddress",
							"我的位置".equals(Common.Searched_StartPointName)
									&& MapSearchActivity.myLocation != null ? MapSearchActivity.myLocation.getPoiName()
									: Common.Searched_StartPointName);
				}
				// Both the start and destination pickers, in both modes, use the same request
				// code. Only Common.startOrEndFlag, set earlier, and the SelectPointOnMap extra
				// differ between them.
				startActivityForResult(
						intent,
						CommonDefs.StationParamActivity_RequestCode + 1);
			} else {
				Intent intent = new Intent(ZhanZhanParamActivity.this,
						PoiSearchActivity.class);
				intent.putExtra("SearchListType", 4);
				intent.putExtra("OpenAfterClick", false);
				intent.addFlags(0x00020000);
				intent.putExtra("ZhanZhanSelPoint", true);
				String temp = autotextview_roadsearch_start.getText()
						.toString().trim();
				// The placeholder is cleared so the POI search opens with an empty query instead
				// of searching for the literal text.
				if (temp.equals("我的位置")) {
					temp = "";
				}
				intent.putExtra("PreEditedString", temp);
				startActivityForResult(
						intent,
						CommonDefs.StationParamActivity_RequestCode + 1);
			}
		});

		autotextview_roadsearch_start.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning false does not consume the touch, so the click listener still fires
				// after focus moves.
				autotextview_roadsearch_start.requestFocus();
				return false;
			}
		});

		autotextview_roadsearch_goals
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView arg0, int arg1,
												  KeyEvent arg2) {
						// Only IME_NULL, which Enter on a hardware keyboard sends, starts a
						// search. Search_Type is 0 for an ordinary search and 3 for a custom-bus
						// submit. Returning false lets default key handling continue.
						if (arg1 == EditorInfo.IME_NULL) {
							if (!bCustomBus) {
								Search_Type = 0;

								searchBusLuxian(false);
							} else {
								Search_Type = 3;
								sendCommitCustomBus();
							}
							return false;
						}
						return false;
					}
				});
		autotextview_roadsearch_goals.setOnClickListener((OnClickListener) v -> {
			autotextview_roadsearch_goals.requestFocus();

			pointflag = 0;
			Common.startOrEndFlag = 2;
			if (bCustomBus) {
				// Same rule as for the start point: location permission is needed only when the
				// saved destination has no latitude or longitude.
				if (!StringUtils.isEmpty(Common.Searched_EndPointLat) == false
						|| StringUtils.isEmpty(Common.Searched_EndPointLng)) {
					if (!Utils_2.checkPermissionGranted(ZhanZhanParamActivity.this,
							Manifest.permission.ACCESS_FINE_LOCATION)
							&& !Utils_2.checkPermissionGranted(ZhanZhanParamActivity.this,
							Manifest.permission.ACCESS_COARSE_LOCATION)) {
						Utils_2.requestPermission(ZhanZhanParamActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
						return;
					}
				}

				if (!StringUtils.isEmpty(Common.Searched_EndPointLat)) {
					CommonFunctions.Lat = Double
							.parseDouble(Common.Searched_EndPointLat);
				}
				if (!StringUtils.isEmpty(Common.Searched_EndPointLng)) {
					CommonFunctions.Lng = Double
							.parseDouble(Common.Searched_EndPointLng);
				}

				Intent intent = new Intent(ZhanZhanParamActivity.this,
						MapSearchActivity.class);
				intent.putExtra("SelectPointOnMap",
						8002);
				intent.putExtra("bZongHeSearch", false);
				intent.putExtra("poisearch", "poisearch");
				if (!StringUtils.isEmpty(Common.Searched_EndPointName)) {
					intent.putExtra(
							"selectAddress",
							"我的位置".equals(Common.Searched_EndPointName)
									&& MapSearchActivity.myLocation != null ? MapSearchActivity.myLocation.getPoiName()
									: Common.Searched_EndPointName);
				}
				startActivityForResult(
						intent,
						CommonDefs.StationParamActivity_RequestCode + 1);
			} else {
				Intent intent = new Intent(ZhanZhanParamActivity.this,
						PoiSearchActivity.class);
				intent.putExtra("SearchListType", 4);
				intent.putExtra("OpenAfterClick", false);
				intent.addFlags(0x00020000);
				intent.putExtra("ZhanZhanSelPoint", true);
				String temp = autotextview_roadsearch_goals.getText().toString()
						.trim();
				if (temp.equals("我的位置")) {
					temp = "";
				}
				intent.putExtra("PreEditedString", temp);
				startActivityForResult(
						intent,
						CommonDefs.StationParamActivity_RequestCode + 1);
			}
		});

		autotextview_roadsearch_goals.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				autotextview_roadsearch_goals.requestFocus();
				return false;
			}
		});

		// A start point kept from an earlier search wins. Otherwise the current location becomes
		// the start, unless the destination already is the current location, so both ends are
		// never the same placeholder.
		if (Common.Searched_StartPointName.equals("") == false) {
			autotextview_roadsearch_start
					.setText(Common.Searched_StartPointName);
		} else {
			if (MapSearchActivity.myLocation != null && !Common.Searched_EndPointName.equals("我的位置")) {
				bHasPutMyLoc = true;
				autotextview_roadsearch_start
						.setText("我的位置");
				Common.Searched_StartPointName = "我的位置";
				Common.Searched_StartPointLat = String
						.valueOf(MapSearchActivity.myLocation.getLatitude());
				Common.Searched_StartPointLng = String
						.valueOf(MapSearchActivity.myLocation.getLongitude());
				// The start is already filled, so focus moves to the destination for the next
				// input.
				autotextview_roadsearch_goals.requestFocus();
			}
		}

		if (Common.Searched_EndPointName.equals("") == false) {
			autotextview_roadsearch_goals
					.setText(Common.Searched_EndPointName);
		}

		hotPoisListView = (ListView) findViewById(R.id.hotpois_listview);
		zhanzhan_bottom_bg = findViewById(R.id.zhanzhan_bottom_bg);

		refreshHistoryAndHotPoi();

		activityInit(getIntent());

		history_listView = (ListView) findViewById(R.id.textLV);
		// bZongHeSearch is read after activityInit has handled the intent. The combined search
		// shows route, station, POI and transfer history, while the plain search shows only
		// transfer history.
		if (bZongHeSearch) {
			historytype = new int[]{HistoryHandler.Route, HistoryHandler.Station, HistoryHandler.Poi,
					HistoryHandler.HuanCheng};
		} else {
			historytype = new int[]{HistoryHandler.HuanCheng};
		}
		setOnHistoryItemLongClickListener();
		delAllHistoryItems = findViewById(R.id.btn_del_history);
		delAllHistoryItems.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delAllHistoryItemsDialog();
			}
		});
		if (bCustomBus) {
			ll_all_bus.setBackgroundResource(R.color.main_gray_bg);
			address.setVisibility(View.GONE);
			tv_go_line.setVisibility(View.GONE);

			getUserCustomBus(HttpProcessor.getUserNumber());

			// In custom-bus mode neither field keeps the "我的位置" placeholder. It becomes the
			// current location's POI name when one exists, otherwise empty.
			if ("我的位置".equals(autotextview_roadsearch_start.getText().toString())) {

				if (MapSearchActivity.myLocation != null
						&& StringUtils
						.isNotEmpty(MapSearchActivity.myLocation.getPoiName())) {
					autotextview_roadsearch_start
							.setText(MapSearchActivity.myLocation.getPoiName());
					Common.Searched_StartPointName = MapSearchActivity.myLocation
							.getPoiName();
				} else {
					autotextview_roadsearch_start.setText("");
				}
			}
			if ("我的位置".equals(autotextview_roadsearch_goals.getText().toString())) {

				if (MapSearchActivity.myLocation != null
						&& StringUtils
						.isNotEmpty(MapSearchActivity.myLocation.getPoiName())) {
					autotextview_roadsearch_goals
							.setText(MapSearchActivity.myLocation.getPoiName());
					Common.Searched_EndPointName = MapSearchActivity.myLocation
							.getPoiName();
				} else {
					autotextview_roadsearch_goals.setText("");
				}
			}
			// Each clear icon is visible only while its time field holds text. The same rule is
			// repeated for time2 to time4.
			time1.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (StringUtils.isNotEmpty(time1.getText().toString())) {
						clear_time1.setVisibility(View.VISIBLE);
					} else {
						clear_time1.setVisibility(View.GONE);
					}
				}
			});
			time2.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (StringUtils.isNotEmpty(time2.getText().toString())) {
						clear_time2.setVisibility(View.VISIBLE);
					} else {
						clear_time2.setVisibility(View.GONE);
					}
				}
			});
			time3.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (StringUtils.isNotEmpty(time3.getText().toString())) {
						clear_time3.setVisibility(View.VISIBLE);
					} else {
						clear_time3.setVisibility(View.GONE);
					}
				}
			});
			time4.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (StringUtils.isNotEmpty(time4.getText().toString())) {
						clear_time4.setVisibility(View.VISIBLE);
					} else {
						clear_time4.setVisibility(View.GONE);
					}
				}
			});
		}

		// The ad container is shown only when the local ad setup returns a view.
		if (initSmallAdByTypeLocal(getResources().getString(R.string.qunaer), R.id.frameLayout_ad, true, "52") != null) {
			View view = findViewById(R.id.view_ad);
			view.setVisibility(View.VISIBLE);
		}

		// With the searchHuancheng extra, the search runs at once with the stored start and end
		// names, and this page finishes without staying on screen.
		if (getIntent().getStringExtra("searchHuancheng") != null
				&& "searchHuancheng".equals(getIntent().getStringExtra(
				"searchHuancheng"))) {
			autotextview_roadsearch_start
					.setText(Common.Searched_StartPointName);
			autotextview_roadsearch_goals
					.setText(Common.Searched_EndPointName);
			Search_Type = 0;
			searchBusLuxian(false);
			finish();
		}

		// The history tab appears only when at least one history entry was loaded.
		if (historyDataList != null && historyDataList.size() != 0) {
			history_tap.setVisibility(View.VISIBLE);
		} else {
			history_tap.setVisibility(View.GONE);
		}
	}

	public void refreshHistoryAndHotPoi() {
		if (CommonFunctions.HotPoisVector.getBusStationsInfoVector().size() > 0) // 有热点站点
		{
			zhanzhan_bottom_bg.setVisibility(View.GONE);
			ll_history.setVisibility(View.VISIBLE);
		} else {
			zhanzhan_bottom_bg.setVisibility(View.GONE);
			ll_history.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A reused instance re-runs only activityInit for the new intent. The field contents,
	 * historytype and listeners set in onCreate stay as they were.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		activityInit(intent);
	}
}
