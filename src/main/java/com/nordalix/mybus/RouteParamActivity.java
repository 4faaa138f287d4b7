/*
 * Lets the user enter a bus route and either open the matching route results or, when started with
 * the AddZhanPaiFav extra, pick a stop on a chosen route direction and save it as a favourite.
 * Clicking the route box opens PoiSearchActivity for result 1, while the OK button, the IME action
 * or a history item starts BeginSearch, which opens RouteResultActivity, for result 0 in favourite
 * mode. In favourite mode the chosen route and direction go into busLineVer2 and
 * searchRouteStation sends command 145; routeTimeInfoReceived splits the returned station string
 * and opens a stop popup. The pick comes back in setSelectedListArray, which saves it through
 * RTimeActivity.addZhanPaiFav unless the same favourite already exists.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineDirection;
import com.nordalix.mybus.defines.BusLineDirectionVector;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineVer2;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IHistoryItemHandler;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.RouteRTimeInfoVector;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.history.ZhanPaiCollectionActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.Utils_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@SuppressLint("MissingSuperCall")
public class RouteParamActivity extends BaseActivity implements
		IHistoryItemHandler{
	
	/**
	 * False unless the starting intent sets AddZhanPaiFav; decides whether a chosen route only
	 * opens results or leads to searchRouteStation and the stop popup.
	 */
	private boolean bAddZhanPaiFav;
	/**
	 * Filled from a history item or from the result of request 0 or 1; searchRouteStation and
	 * setSelectedListArray read its name and direction, so it must be set before either runs.
	 */
	private BusLineVer2 busLineVer2;
	/**
	 * Stops of the chosen route in order, from the 145 reply; row i of the stop popup maps to
	 * elementAt(i), saved as stop number i + 1, and the last element is taken as the end station.
	 */
	private Vector<String> stationsVector;
	
	private View delAllHistoryItems;
	private Button okButton = null;
	private TextView lineET = null;
	private TextView tip_nearest_stationroutes; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The reply Runnable is handed to the base class here, which is how the 145 reply reaches
		// routeTimeInfoReceived.
		super.onCreate(savedInstanceState, routeTimeInfoReceived);
		setContentView(R.layout.routeparam, true);
		
		if (CommonFunctions.checkEnvData(this) == false) {
			finish();
			return;
		}
		
		// 使键盘不要遮挡住输入框
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
		
		bAddZhanPaiFav = getIntent().getBooleanExtra("AddZhanPaiFav", false);
		
		lineET = (TextView) findViewById(R.id.routeNumber);

		// The same choice is repeated in RoutesAdapterOk_CallBack once route data becomes
		// available later.
		if (CommonFunctions.SearchRoutesAdapter == null) {
			setAllRoutesAdapter();
		} else {
			setAllRoutesAdapterHasPinYin();
		}

		lineET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		lineET.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent newintent = new Intent(RouteParamActivity.this, PoiSearchActivity.class);
				newintent.putExtra("SearchListType", 1);
				// In favourite mode the search screen is told not to open the route itself, so the
				// choice comes back here as request 1.
				newintent.putExtra("OpenAfterClick", !bAddZhanPaiFav);
				newintent.putExtra("PreEditedString", lineET.getText().toString().trim());
				startActivityForResult(newintent, 1);
			}
		});

		lineET.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		lineET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both branches return false, so the key event still gets its default handling
				// after BeginSearch.
				if (actionId == EditorInfo.IME_NULL) {
					BeginSearch();
					return false;
				}
				return false;
			}
		});

		okButton = (Button) findViewById(R.id.button_ok);
		okButton.setOnClickListener(new okButton_ClickListener());

		if (bAddZhanPaiFav){
			setBusCollectionMenuVisibility(false);
		}
		
		
		tip_nearest_stationroutes = (TextView) findViewById(R.id.nearest_stationroutes);				
		tip_nearest_stationroutes.setOnClickListener(view -> CommonFunctions.searchStationRoutes(this, nearest_station, "", "", true, null));
		
		history_listView = (ListView) this.findViewById(R.id.textLV);
		// Restricts the history list to route entries.
		this.historytype = new int[] { HistoryHandler.Route };
		setOnHistoryItemLongClickListener();
		
		delAllHistoryItems = findViewById(R.id.btn_del_history);				
		delAllHistoryItems.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				delAllHistoryItemsDialog();				
			}
		});
		
		this.setTitle("");
	}
	
	Runnable routeTimeInfoReceived = new Runnable() {

		public void run() {
			try {
				closeWaitingDialog();
				
				// Other command codes and empty payloads are ignored without a toast, though the
				// waiting dialog is still closed; only the first RouteRTimeInfo in the reply is
				// used.
				if (cmdType == 145
						&& paramArray != null && paramArray.length != 0) {
					
					//将接到的数据反序列化为RouteRTimeInfoVector，RouteRTimeInfoVector是用来装RouteRTimeInfo的容器
					RouteRTimeInfoVector routeRTimeInfoVector = RouteRTimeInfoVector.deserialize(paramArray);
					if (routeRTimeInfoVector.getRouteRTimeInfoVector().size() > 0) {
						//取第0项数据
						RouteRTimeInfo rRTimeInfo = routeRTimeInfoVector.getRouteRTimeInfoVector().elementAt(0);
						//取得所有站点
						String allStationsStr = rRTimeInfo.getAllStations();
						
						stationsVector = CommonFunctions.GetStringSection(allStationsStr,
								CommonDefs.Stations_Divider);
						
						if (bAddZhanPaiFav){
							openSelectStationPopup();
						}else{
							// Outside favourite mode the stations are only checked: an empty list
							// ends the activity with a toast.
							if (stationsVector.size() == 0){
								closeWaitingDialog();
								showToast("没有该线路的站点数据");
								closeWaitingDialog();
								finish();
							}
						}
					} else {
						showToast("没有该线路的站点数据");
						finish();
					}
				}
			} catch (Exception e) {
				finish();
			}
		}
	};
	
	/**
	 * Sends one direction with bReadRouteAllStations set, so the 145 reply carries the full
	 * station string that routeTimeInfoReceived splits; busLineVer2 must already hold the name and
	 * direction.
	 */
	private void searchRouteStation(){
		BusLineDirectionVector busLineDirectionVector = new BusLineDirectionVector();
		
		BusLineDirection busLineDirection = new BusLineDirection();
		busLineDirection.setRouteNumber(busLineVer2.getBusName());
		busLineDirection.setUpperOrDown(busLineVer2.getUpperOrDown());
		busLineDirection.setbReadRouteAllStations(true);
		busLineDirectionVector.getBLDVector().addElement(busLineDirection);
		
		baseHp = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress,
				145, busLineDirectionVector, this);		
		
		sendCmd();
		
		String divPrompt = getResources().getString(R.string.is_reading_data);
		displayWaitingDialog(true, divPrompt);
	}
	
	
	private void openSelectStationPopup(){
		// Type 0 marks the next popup selection as a stop pick for setSelectedListArray.
		currentSelectedListType = 0;
		
		List<Integer> indexAttrArr = new ArrayList<Integer>();
		indexAttrArr.add(-1);
		
		// Rows are built from stationsVector in order, so the popup row index equals the station
		// index.
		List<Map<String, Object>> list = CommonFunctions.getHashMapDataArrayFrmStrings(stationsVector, indexAttrArr, true);

		myListPopup = new MyListPopup(RouteParamActivity.this, RouteParamActivity.this,
				list, "请选择等车站", false, "", "", 16);
		myListPopup.showAtLocation((View) this.findViewById(R.id.ll_routeparam), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	@Override
	public void getNearestStationRoutes_CallBack(String nearestStation, Vector<BusLineVer2> routesVector){
		// The tip appears only when a station name and at least one route are given; otherwise its
		// visibility is left unchanged.
		if (nearestStation.equals("") == false){			
			if (routesVector.size() > 0) {
				tip_nearest_stationroutes.setVisibility(View.VISIBLE);
				
				String routesStr = CommonFunctions.getAllRoutes(routesVector);
				tip_nearest_stationroutes.setText("最近站点及线路:" + nearestStation + "(" + routesStr + ")");
			}
		}
	}

	
	// 获取历史记录条目，并用点击的方式查询
	@Override
	public void historyItemHandle(HistoryItem historyItem) {
		if (Utils_2.doubleClick(300))
			return;

		if (historyItem != null) {
			lineET.setText(historyItem.getParam1());
			// Entries with a non-empty second parameter hold route, direction (stored via
			// getPhone) and end station, enough to skip the results list; others fall back to a
			// fresh search on the route name.
			if (historyItem.getParam2().equals("") == false) {
				HistoryHandler.setHistoryItem(this, historyItem);
				readAndRefreshHistoryItem(this);

				// 直接进行下一步
				busLineVer2 = new BusLineVer2();
				busLineVer2.setBusName(historyItem.getParam1());
				busLineVer2.setUpperOrDown(historyItem.getPhone());
				busLineVer2.setTo(historyItem.getParam2());

				// 直接进行下一步
				if (bAddZhanPaiFav){
					searchRouteStation();
				}else{
					Utils_2.BeginDirectSearch(this, busLineVer2, false);
				}			
			} else {
				BeginSearch();
			}
		}

	}
	
	/**
	 * Sets the hint only when LocalAllRoutes is loaded; any exception is swallowed and the screen
	 * keeps its default hint.
	 */
	private void setAllRoutesAdapter() {
		try {
			if (CommonFunctions.LocalAllRoutes != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						this, R.layout.simple_dropdown_item_line,
						CommonFunctions.LocalAllRoutes);

				((TextView) findViewById(R.id.fun_use_tip1))
						.setText("可输入线路名称获得联想");
			}
		} catch (Exception e) {
			return;
		}
	}
	
	private void setAllRoutesAdapterHasPinYin() {
		try {
			((TextView) findViewById(R.id.fun_use_tip1))
					.setText("可输入线路名称获得联想");
		} catch (Exception e) {
			setAllRoutesAdapter();
		}
	}
	
	@Override
	public void RoutesAdapterOk_CallBack() {
		super.RoutesAdapterOk_CallBack();

		if (CommonFunctions.SearchRoutesAdapter == null) {
			setAllRoutesAdapter();
		} else {
			setAllRoutesAdapterHasPinYin();
		}
	}
	
	private class okButton_ClickListener implements
			android.view.View.OnClickListener {
		public void onClick(View v) {
			BeginSearch();
		}
	}
	
	/**
	 * An empty trimmed entry only shows a toast. The query goes out serialized in the extras; in
	 * favourite mode the result comes back as request 0 carrying the chosen route and direction.
	 */
	private void BeginSearch() {
		String strBusLine = lineET.getText().toString().trim();
		if (strBusLine.equals("")) {
			showToast("请输入线路");
			return;
		}

		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(lineET.getWindowToken(), 2);

		BusLineQueryParam p = new BusLineQueryParam();
		p.setRouteNumber(strBusLine);
		
		Intent intent = new Intent();
		intent.putExtra("BusLineQueryParam", p.serialize());
		intent.putExtra("title", strBusLine + "的相关线路");
		intent.putExtra("AddZhanPaiFav", this.bAddZhanPaiFav);
		intent.setClass(this, RouteResultActivity.class);
		
		if (bAddZhanPaiFav){
			startActivityForResult(intent, 0);
		}else{
			startActivity(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 returns a serialized BusLineQueryParam whose route and direction go straight
		// into the station lookup.
		if (requestCode == 0){			
			if (resultCode == RESULT_OK){
				BusLineQueryParam p = BusLineQueryParam.deserialize(data
						.getByteArrayExtra("BusLineQueryParam"));
				
				busLineVer2 = new BusLineVer2();				
				busLineVer2.setBusName(p.getRouteNumber());
				busLineVer2.setUpperOrDown(p.getUpperOrDown());
				
				searchRouteStation();
			}
		}else if (requestCode == 1) { // 成功返回时执行
			if (resultCode == RESULT_OK) {
				// 获取BUNDLE内容
				try {
					Bundle bundle = data.getExtras();
					// 选择返回站名
					String RouteSelected = bundle.getString("RouteSelected");
					String upperOrDown = bundle.getString("FangXiang");
					String endStation = bundle.getString("EndStation");					
										
					busLineVer2 = new BusLineVer2();
					busLineVer2.setBusName(RouteSelected);
					busLineVer2.setUpperOrDown(upperOrDown);
					busLineVer2.setTo(endStation);
						
					// With IsCancel true only the text box is updated; without favourite mode
					// nothing more happens either. Missing extras throw inside the try and are
					// only printed.
					boolean nullProcess = bundle.getBoolean("IsCancel", false);							
					lineET.setText(RouteSelected);
					
					if (nullProcess == false){	
						if (bAddZhanPaiFav){
							searchRouteStation();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);// 在startActivityForResult后用来接收传回的值。
	}

	@Override
	public void getVoiceSpeakInput(String input) {
		try {
			lineET.setText(input);
			super.getVoiceSpeakInput(input);
		} catch (Exception e) {
		}		
	}
	
	@Override
	public void setSelectedListArray(List<Map<String, Object>> selectedArray) {
		// Takes the first row whose itemselected is "1". Example: with stops [A, B, C, D] and the
		// third row picked, C is saved as stop 3 with end station D. A duplicate shows the
		// reselect dialog and returns before finish and before the base call, so the user can
		// choose again; with no row selected the activity still finishes.
		if (currentSelectedListType == 0){	//选择站台			
			for (int i = 0; i < selectedArray.size(); i++){
				HashMap<String, Object> hashMap = (HashMap<String, Object>)selectedArray.get(i);
				String itemSelected = hashMap.get("itemselected").toString(); 
				if (itemSelected.equals("1")){
					String destStation = stationsVector.elementAt(i);
					String nDirection = busLineVer2.getBusName();
					String endStation = stationsVector.elementAt(stationsVector.size() - 1);
					String upperOrDown = busLineVer2.getUpperOrDown();
					
					int zhanpaiIndex = CommonFunctions.getZhanPaiIndexInVector(nDirection, upperOrDown, destStation,
							i + 1, ZhanPaiCollectionActivity.zhanpaiFavVector);
					if (zhanpaiIndex != -1){
						displayReselectStationConfirm();
						return;
					}else{
						RTimeActivity.addZhanPaiFav(this, busLineVer2.getBusName(), "",  busLineVer2.getUpperOrDown(), 
								destStation, (i + 1) + "", endStation, "其他");
					}	
					
					break;
				}
			}
			finish();
		}
		super.setSelectedListArray(selectedArray);
	}
	
	/**
	 * Confirm reopens the stop popup; Cancel only closes the dialog, leaving the activity open
	 * with nothing saved.
	 */
	private void displayReselectStationConfirm(){
		new CustomDialog.Builder(this)
				.setTitle("重新选择等车站")
				.setMessage("相同收藏已存在，请选择其它等车站") 				
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {	
						//重新选择车站
						openSelectStationPopup();							
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}
}
