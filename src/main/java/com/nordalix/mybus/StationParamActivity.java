/*
 * Lets the user choose a bus station and then starts a route search for it through
 * CommonFunctions.searchStationRoutes. The station can come from the autocomplete field, the
 * station history, a two-per-row hot-POI list, the map screen or, in one-key mode, the
 * nearest-station lookup. Every entry path writes into stationACTV, and BeginSearch reads that
 * field. A paged POI search runs on a worker thread and posts TASK_LOOP_COMPLETE to
 * RefreshUIHandler, which opens or refreshes a dialog built from PoiSearchActivity.poiDataList.
 * Paging and tab state live in static fields of PoiSearchActivity and CommonFunctions, so they are
 * shared across screens.
 */
package com.nordalix.mybus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineVer2;
import com.nordalix.mybus.defines.BusStationInfo;
import com.nordalix.mybus.defines.BusStationsVector;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IHistoryItemHandler;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.history.HistorySelectorActivity;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.utils.AdStatisticsUtil;
import com.nordalix.mybus.utils.Utils_2;

import java.util.Map;
import java.util.Vector;

/**
 * Implements IHistoryItemHandler so that taps on history entries arrive in historyItemHandle; the
 * nearest-station and station-loading callbacks below are overrides of inherited hooks.
 */
public class StationParamActivity extends BaseActivity 
implements IHistoryItemHandler
{
	private AutoCompleteTextView stationACTV;

	private View imageButton = null;
	private Button okButton = null;

	/**
	 * Read from the "OneKeySearch" extra; when true, getNearestStation_CallBack fills in the
	 * station, searches and closes the screen.
	 */
	private boolean bOneKeySearch = false;
	/**
	 * A value of 1 means the screen is embedded in a group, so onCreate hides the top and bottom
	 * bars.
	 */
	private int isInActivityGroup = 0;

	/**
	 * Created during construction on the UI thread, so messages posted from the search thread in
	 * searchPOIFrmServer are handled on the UI thread.
	 */
	private RefreshUIHandler mainHandler = new RefreshUIHandler();

	private View delAllHistoryItems;

	/**
	 * cls1 colours the checked tab's text and cls2 the unchecked one; every tab switch swaps them
	 * between the two radio buttons.
	 */
	private ColorStateList cls1;
	private ColorStateList cls2;
	private RadioButton rb_hotpois,rb_history;
	private LinearLayout ll_hotpois,ll_history;
	private RadioGroup mRadioGroup;
	private ListView hotPoisListView = null;
	private HotPoisDataAdapter hotPoisDataAdapter;
	/**
	 * Handles three request codes: the base code fills the field and searches at once; base+1
	 * (map) only fills the field; base+2 (history) fills it and searches only when the returned
	 * Flag is 1.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == CommonDefs.StationParamActivity_RequestCode)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// Assumes the caller returned an Intent with extras whenever the result is
				// RESULT_OK.
				Bundle b = data.getExtras();
				String book = b.getString("TextSelected");

				stationACTV.setText(book);
				setCursorLastPos(stationACTV);
				BeginSearch();
			}
		}
		else if (requestCode == CommonDefs.StationParamActivity_RequestCode+1) // 1 地图得到的 
		{
			if (resultCode == Activity.RESULT_OK)
			{
				Bundle b = data.getExtras();
				String book = b.getString("TextSelected");

				stationACTV.setText(book);
				setCursorLastPos(stationACTV);
				// setText makes the autocomplete filter and open its list, so it is closed here
				// because the map result is already a final choice.
				stationACTV.dismissDropDown();
			}
		}
		else if(requestCode == CommonDefs.StationParamActivity_RequestCode+2) // 2 历史得到的
		{
			if(resultCode ==Activity.RESULT_OK )
			{
				Bundle b = data.getExtras();
				// The history screen sends the item as serialized bytes; only param1, the station
				// name, is used here.
				HistoryItem item = HistoryItem.deserialize(b
						.getByteArray("HistoryItem"));	
				int nFlag = b.getInt("Flag");
				stationACTV.setText(item.getParam1());
				setCursorLastPos(stationACTV);
				// Any Flag other than 1 leaves the name in the field without searching, so the
				// user can still edit it.
				if(nFlag == 1)
				{
					BeginSearch();
				}
			}
		}
		else if( requestCode == CommonDefs.StationParamActivity_RequestCode+1) // 1 地图得到 。 这里注销了
		{
			if (resultCode == Activity.RESULT_OK)
			{
				Bundle b = data.getExtras();
				String name = b.getString("TextSelected");
				String x = b.getString("Lat");
				String y = b.getString("Lng");
				stationACTV.setText(name);
				setCursorLastPos(stationACTV);
			}
		}
		// Called last so that BaseActivity also receives every result, including codes this method
		// does not handle.
		super.onActivityResult(requestCode, resultCode, data);	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stationparam, true);
		
		// If the environment data check fails, onCreate returns before any view is looked up or
		// wired.
		if(!CommonFunctions.checkEnvData(this)){
		
			return;
		}
		
		// ADJUST_PAN moves the window up to keep the input visible instead of resizing the layout
		// when the keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		Intent intent = this.getIntent();
		isInActivityGroup = intent.getIntExtra("IsInActivityGroup", 0);
		stationACTV = (AutoCompleteTextView) findViewById(R.id.startStationACTV_Station);
		
		// Picking an autocomplete suggestion searches at once, with no need to press OK.
		stationACTV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				BeginSearch();
			}
		});
		stationACTV.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
			}
		});
		// Tapping the field opens the suggestion list again even when the text has not changed.
		stationACTV.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				stationACTV.showDropDown();
			}
		});
		
		
		stationACTV.setOnEditorActionListener(new OnEditorActionListener(){
			
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				
				// Searches when the keyboard's action is IME_ACTION_UNSPECIFIED; returning false
				// leaves the event to the default handling as well.
				if(actionId == EditorInfo.IME_ACTION_UNSPECIFIED)
				{
					BeginSearch();
				}
				return false;
			}
		});
		
		imageButton = findViewById(R.id.sel_station_map);
		imageButton.setOnClickListener(new selectStationMap_ClickListener());

		okButton = (Button)this.findViewById(R.id.button_ok);
		okButton.setOnClickListener(new okButton_ClickListener());

		tip_nearest_stationroutes = (TextView)this.findViewById(R.id.nearest_stationroutes);
		

		// The tip is filled by getNearestStationRoutes_CallBack; tapping it copies nearest_station
		// into the field and searches its routes with the true flag.
		tip_nearest_stationroutes.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				stationACTV.setText(nearest_station);
				setCursorLastPos(stationACTV);
				
				CommonFunctions.searchStationRoutes(StationParamActivity.this, nearest_station,"","",true,null);
			}
		});
		bOneKeySearch = intent.getBooleanExtra("OneKeySearch", false);
		// In one-key mode with a known location, a waiting dialog is shown and the nearest-station
		// request is made; its answer comes back in getNearestStation_CallBack. With no location,
		// the user is asked whether to pick a station by hand.
		if (bOneKeySearch)
		{
			if(MapSearchActivity.myLocation!=null){
				displayWaitingDialog(true,
						getResources().getString(R.string.is_reading_data));
				getNearestStation();
			}
			else
				displayConfirm();	
		}
		
		if(isInActivityGroup == 1)
		{
			setTopBarVisible(View.GONE);
			setBottomBarVisible(View.GONE);
		}
		
		CommonFunctions.getDisplayMetrics(this);
		
		history_listView = (ListView)findViewById(R.id.textLV);
		
		// Limits history to station entries; openHistoryListActivity uses this array to check
		// whether any history exists.
		historytype = new int[]{HistoryHandler.Station};
		
		setOnHistoryItemLongClickListener();	
		
		delAllHistoryItems = findViewById(R.id.btn_del_history);
		
		delAllHistoryItems.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
				
				delAllHistoryItemsDialog();
			}
		});
		
		cls1=getResources().getColorStateList(R.color.lightgray);
		cls2=getResources().getColorStateList(R.color.toolwhite);
		mRadioGroup = (RadioGroup)findViewById(R.id.rb_group);
		rb_hotpois = (RadioButton)findViewById(R.id.rb_hotpois);
		rb_history = (RadioButton)findViewById(R.id.rb_history);
		ll_hotpois = (LinearLayout)findViewById(R.id.ll_hotpois);
		ll_history = (LinearLayout)findViewById(R.id.ll_history);
		hotPoisListView = (ListView)findViewById(R.id.hotpois_listview);
		// Each tab listener toggles the two panels, swaps the text colours and saves the page (0 =
		// hot POIs, 1 = history) through PreParam.Save, so the next visit opens on the same tab.
		rb_hotpois.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					ll_hotpois.setVisibility(View.VISIBLE);
					ll_history.setVisibility(View.GONE);
					rb_hotpois.setTextColor(cls1);
					rb_history.setTextColor(cls2);
					CommonFunctions.hotpoi_history_page_instation = 0;
					PreParam.Save(StationParamActivity.this);
				}
			}
		});
		rb_history.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					ll_hotpois.setVisibility(View.GONE);
					ll_history.setVisibility(View.VISIBLE);
					rb_hotpois.setTextColor(cls2);
					rb_history.setTextColor(cls1);
					CommonFunctions.hotpoi_history_page_instation = 1;
					PreParam.Save(StationParamActivity.this);
				}
			}
		});
		hotPoisDataAdapter = new HotPoisDataAdapter(StationParamActivity.this);
		hotPoisListView.setAdapter(hotPoisDataAdapter);
		// The tab bar appears only when hot POIs exist; otherwise the history panel is shown by
		// itself. setChecked below fires the listeners above, which redo the panel switch and save
		// the page again.
		if(CommonFunctions.HotPoisVector.getBusStationsInfoVector().size()>0){
			mRadioGroup.setVisibility(View.VISIBLE);
			if(CommonFunctions.hotpoi_history_page_instation ==0){
			ll_hotpois.setVisibility(View.VISIBLE);
			ll_history.setVisibility(View.GONE);
			rb_hotpois.setTextColor(cls1);
			rb_history.setTextColor(cls2);
			rb_hotpois.setChecked(true);
			}
			else{
				ll_hotpois.setVisibility(View.GONE);
				ll_history.setVisibility(View.VISIBLE);
				rb_hotpois.setTextColor(cls2);
				rb_history.setTextColor(cls1);
				rb_history.setChecked(true);
			}
		}else{
			ll_hotpois.setVisibility(View.GONE);
			ll_history.setVisibility(View.VISIBLE);
			mRadioGroup.setVisibility(View.GONE);
		}
	}

	@Override
	public void historyItemHandle(HistoryItem item) {
		// Utils_2.doubleClick(300) reports a tap that follows the previous one too closely, and
		// that tap is dropped so one choice does not start two searches.
		if (Utils_2.doubleClick(300)) {//双击屏蔽
			return;
		}
		if(item != null)
		{
			stationACTV.setText(item.getParam1());
			setCursorLastPos(stationACTV);
			stationACTV.dismissDropDown();
			BeginSearch();
		}
		
	}

	/**
	 * The positive button has an empty handler, so it only closes the dialog and leaves the user
	 * here to choose by hand; the negative button closes the screen.
	 */
	private void displayConfirm()
	{
		new CustomDialog.Builder(this)
		.setMessage("还未定位到你的位置，是否手动选站？")
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}})
			.setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.create().show();
	}


	/**
	 * Acts only in one-key mode and expects a non-null name. An empty name means no station is
	 * nearby: a toast is shown and the screen stays. Otherwise it searches and finishes, so this
	 * screen is not left behind the results.
	 */
	@Override
	public void getNearestStation_CallBack(String station)
	{
		if (bOneKeySearch)
		{
			if (station.equals(""))
				showToast("周边没有站点,请手动选站...");
			else
			{
				stationACTV.setText(station);
				setCursorLastPos(stationACTV);

				CommonFunctions.searchStationRoutes(this,station,"","",true,null);


				finish();
			}
		}
	}
	/**
	 * An empty station or an empty line list leaves the tip as it was. Otherwise the tip is made
	 * visible and shows the station followed by the joined routes in parentheses.
	 */
	@Override
	public void getNearestStationRoutes_CallBack(String station, Vector<BusLineVer2> lines)
	{

		if (station.equals(""))
			return;
		else
		{
			if(lines.size()>0){
				tip_nearest_stationroutes.setVisibility(View.VISIBLE);
				String routes = CommonFunctions.getAllRoutes(lines);

				tip_nearest_stationroutes.setText("最近站点及线路:"+
						station+"("+routes+")");
			}
		}
	}
	
	/**
	 * Only notifies the adapter; HotPoisDataAdapter reads CommonFunctions.HotPoisVector directly,
	 * so new data appears on the next redraw.
	 */
	private void refreshHotPoisList() {
		
		hotPoisDataAdapter.notifyDataSetChanged();
	}


	/**
	 * Runs after the base class has loaded station data, when hot POIs may exist for the first
	 * time. It repeats the tab choice from onCreate and also refreshes the hot-POI list.
	 */
	@Override
	public void StationsAdapterOk_CallBack()
	{

		super.StationsAdapterOk_CallBack(); 
	       //若热门站点信息有则显示，否则不显示
	       if(CommonFunctions.HotPoisVector.getBusStationsInfoVector().size()>0){
	    	   mRadioGroup.setVisibility(View.VISIBLE);
		    	 if(CommonFunctions.hotpoi_history_page_instation ==0){
						ll_hotpois.setVisibility(View.VISIBLE);
						ll_history.setVisibility(View.GONE);
						rb_hotpois.setTextColor(cls1);
						rb_history.setTextColor(cls2);
						rb_hotpois.setChecked(true);
						}
						else{
							ll_hotpois.setVisibility(View.GONE);
							ll_history.setVisibility(View.VISIBLE);
							rb_hotpois.setTextColor(cls2);
							rb_history.setTextColor(cls1);
							rb_history.setChecked(true);
						}
						refreshHotPoisList();
	       }else{
		    	 ll_hotpois.setVisibility(View.GONE);
					ll_history.setVisibility(View.VISIBLE);
					mRadioGroup.setVisibility(View.GONE);
	       }
	}

	
	/**
	 * Shows a toast when there is no station history. When embedded, the request is started from
	 * the parent activity. Request code base+2 matches the history branch of onActivityResult.
	 */
	private void openHistoryListActivity()
	{
		Vector<HistoryItem> items = HistoryHandler.getHistoryVector(
				this, historytype).getHistoryVector();

		if(items.size()>0)
		{
		Intent intent = new Intent();
		intent.setClass(this, HistorySelectorActivity.class);
		Bundle b = new Bundle();
		b.putString("Title", getResources().getString(R.string.busstation) + "的历史记录");
		b.putInt("HistoryType", HistoryHandler.Station);
		intent.putExtras(b);
		(getParent() == null ? this:getParent()).
		startActivityForResult(intent, CommonDefs.StationParamActivity_RequestCode+2);
		}
		else
		{
			showToast("没有历史记录");
		}
	}

	/**
	 * Searches with the false flag, while the one-key path and the nearest-station tip pass true.
	 */
	public void searchRouteByName(Context context, String strLabel)
	{
		CommonFunctions.searchStationRoutes(this,strLabel,"","",false,null);
	}

	private MyDataAdapter myDataAdapter;
	private ListView listView = null;

	private Button prePage = null;
	private Button nextPage = null;

	/**
	 * The isClickable check matters because setPageButtonVisibility turns the button off on page
	 * 0. A click lowers the shared page counter and runs the last keyword again.
	 */
	private class prePage_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (prePage.isClickable()) {
				PoiSearchActivity.currentPage--;
				searchPOIFrmServer(PoiSearchActivity.preSearchKeyword);
			}
		}// end onClick
	}

	/**
	 * setPageButtonVisibility turns this button off once PoiSearchActivity.bNoNextPage is set; a
	 * click raises the shared page counter and reruns the stored keyword.
	 */
	private class nextPage_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (nextPage.isClickable()) {
				PoiSearchActivity.currentPage++;
				searchPOIFrmServer(PoiSearchActivity.preSearchKeyword);
			}
		}// end onClick
	}

	/**
	 * On TASK_LOOP_COMPLETE it closes the waiting dialog. With results and the list dialog already
	 * open, as after a page change, it rebinds the page buttons and sets a new adapter; with
	 * results and no dialog, it opens one. With no results it shows a toast and, if a dialog view
	 * exists, updates its page buttons.
	 */
	private class RefreshUIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_LOOP_COMPLETE:
				myDialog.dismiss();

				if (PoiSearchActivity.poiDataList != null
						&& PoiSearchActivity.poiDataList.size() != 0) {
					if (builder != null && builder.isShowing()) {
						setPageButtonVisibility(textEntryView);
						myDataAdapter = new MyDataAdapter(
								StationParamActivity.this);
						listView.setAdapter(myDataAdapter);
					} else {
						showDialog_Layout(StationParamActivity.this);
					}
				} else {// /没有找到相关信息
					showToast("没有找到相关信息点");
					if (textEntryView != null)
						setPageButtonVisibility(textEntryView);
				}

				break;

			}// end switch
		}// end handleMessage
	}// end RefreshUIHandler

	private class historyButton_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			openHistoryListActivity();

		}// end onClick
	}// end historyButton_ClickListener

	/**
	 * The message code that the worker thread in searchPOIFrmServer sends to mainHandler.
	 */
	public static final int TASK_LOOP_COMPLETE = 0;

	/**
	 * Static, so one waiting-dialog builder is shared by all instances, and each call to
	 * searchPOIFrmServer replaces it.
	 */
	private static CustomDialog.Builder myDialog;

	/**
	 * Stores the keyword so the page buttons can repeat the search. The waiting dialog's cancel
	 * button sets bHasCancel. The worker thread fetches results, prints any exception, and in
	 * finally posts completion unless the search was cancelled, then clears bHasCancel for the
	 * next search.
	 */
	private void searchPOIFrmServer(String keyword) {
		PoiSearchActivity.preSearchKeyword = keyword;
		myDialog = new CustomDialog.Builder(this)
				.setMessage(
						getResources().getString(R.string.is_reading_data))
				.setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								bHasCancel = true;

							}// end onClick()

						}).setCancelable(true);
		myDialog.show();

		new Thread() {
			public void run() {
				try {
					PoiSearchActivity.getGeocodeFrmOurServer(keyword);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					if (!bHasCancel) {
						Message message = mainHandler
								.obtainMessage(TASK_LOOP_COMPLETE);
						mainHandler.sendMessage(message);
					}
					bHasCancel = false;
				}// end finally
			}// end run
		}.start();

	}

	/**
	 * Opens the map for a bus-stop search around the map centre. It uses startActivity rather than
	 * startActivityForResult, and REORDER_TO_FRONT brings an existing map instance forward instead
	 * of creating a new one.
	 */
	private class selectStationMap_ClickListener implements View.OnClickListener
	{

		public void onClick(View v)
		{
			Intent intent = new Intent(StationParamActivity.this,MapSearchActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("bSearchStation", true);
			intent.putExtra("SearchType", "公交站");
			intent.putExtra("AddressName", "地图中心");
			intent.putExtra("KeyWord", "");
			startActivity(intent);
		}
	}

	private class okButton_ClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			BeginSearch();
		}
	}

	/**
	 * Each row shows one entry of PoiSearchActivity.poiDataList; getItem and getItemId both return
	 * the position.
	 */
	class MyDataAdapter extends BaseAdapter {
		private Context context;

		public MyDataAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {

			return PoiSearchActivity.poiDataList.size();
		}

		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;

			// A new row view is inflated and its children are cached in a ViewHolder; recycled
			// rows reuse the cached holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();

				v = LayoutInflater.from(context).inflate(
						R.layout.want_to_listitem, null);

				holder.Item_name = (TextView) v.findViewById(R.id.Item_name);

				holder.Item_address = (TextView) v
						.findViewById(R.id.Item_address);

				holder.want_to_Lat = (TextView) v
						.findViewById(R.id.want_to_Lat);

				holder.want_to_Lng = (TextView) v
						.findViewById(R.id.want_to_Lng);

				holder.Item_type = (TextView) v
						.findViewById(R.id.Item_type);

				holder.poi_type_image = (ImageView) v
						.findViewById(R.id.poi_type_image);

				holder.ll_listitem = (LinearLayout)v
						.findViewById(R.id.ll_listitem);
				holder.ll_allline = (LinearLayout)v
						.findViewById(R.id.LinearLayout01);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// Each entry is a map with the keys Name, Address, Lat, Lng, Type and Poi_Type_Image.
			// A missing or empty name or address hides that view, while a missing lat, lng or type
			// only clears the text.
			Map map = PoiSearchActivity.poiDataList.get(position);

			if (map.get("Name") == null || map.get("Name").toString().equals(""))
			{
				holder.Item_name.setVisibility(View.GONE);
				holder.Item_name.setText("");
			}
			else
			{
				holder.Item_name.setVisibility(View.VISIBLE);
				holder.Item_name.setText(map.get("Name").toString());

			}

			if (map.get("Address") == null || 

					map.get("Address").toString().equals(""))
			{
				holder.Item_address.setVisibility(View.GONE);
				holder.Item_address.setText("");
			}
			else
			{
				holder.Item_address.setVisibility(View.VISIBLE);
				holder.Item_address.setText(map.get("Address").toString());

			}

			if (map.get("Lat") == null || 

					map.get("Lat").toString().equals(""))
			{
				holder.want_to_Lat.setText("");
			}
			else
			{
				holder.want_to_Lat.setText(map.get("Lat").toString());
			}

			if (map.get("Lng") == null 
					|| map.get("Lng").toString().equals(""))
			{
				holder.want_to_Lng.setText("");
			}
			else
			{
				holder.want_to_Lng.setText(map.get("Lng").toString());
			}

			if(map.get("Type") == null || 
					map.get("Type").toString().equals(""))
			{
				holder.Item_type.setText("");				
			}
			else
			{
				holder.Item_type.setText(map.get("Type").toString());
			}

			// Poi_Type_Image must be present and parse as an int resource id; a missing key or a
			// non-numeric value throws here.
			String imageid = map.get("Poi_Type_Image").toString();
			holder.poi_type_image.setImageResource(Integer.parseInt(imageid));

			// The click reads the name, address, type and coordinates from the row's views instead
			// of the map. A type of "公交站" runs a route search; any other type opens the map at
			// that point for a result. Either way the list dialog is then closed.
			OnClickListener listener = new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					String name = holder.Item_name.getText().toString();
					
					String address = holder.Item_address.getText().toString();
					
					boolean bStation = holder.Item_type.getText().toString().equals("公交站");
					
					TextView tv_lat = holder.want_to_Lat;
					
					TextView tv_lng = holder.want_to_Lng;

					stationACTV.setText(name);
					
					
					if (bStation)
					{
						setCursorLastPos(stationACTV);					

						CommonFunctions.searchStationRoutes(StationParamActivity.this,name,"","",false,null);
					}
					else
					{
						ZhanZhanParamActivity.enterMapWithPointForResult(StationParamActivity.this,name,address,tv_lat.getText().toString(),tv_lng.getText().toString());
					}
					builder.dismiss();

				}// end onClick

			};

			holder.poi_type_image.setOnClickListener(listener);
			holder.ll_listitem.setOnClickListener(listener);
			holder.ll_allline.setOnClickListener(listener);
			
			return v;
		}
	}

	/**
	 * Holds the row views of MyDataAdapter; the lat and lng views also serve as storage that the
	 * row's click listener reads back.
	 */
	private class ViewHolder {
		public TextView Item_name;
		public TextView Item_address;
		public TextView want_to_Lng;
		public TextView want_to_Lat;
		public TextView Item_type;
		public ImageView poi_type_image;
		public LinearLayout ll_listitem;
		public LinearLayout ll_allline;
	}// end holder

	/**
	 * Inflates the list layout, shows it in a cancellable dialog, wires the page buttons and binds
	 * a new adapter. Any exception is caught and ignored, and then no list dialog appears.
	 */
	private void showDialog_Layout(Context context) 
	{
		try
		{	
			textEntryView = LayoutInflater.from(this).inflate(
				R.layout.want_to_listview, null);
			builder = new CustomDialog.Builder(context)
					.setView(textEntryView)
					.setTitle("设置地点")
					.setCancelable(true).create();

			builder.show();

				setPageButtonVisibility(textEntryView);

			listView = (ListView) textEntryView
					.findViewById(R.id.lv_want_to_listview);
			myDataAdapter = new MyDataAdapter(context);
			listView.setAdapter(myDataAdapter);
		} catch (Exception e) {

		}
	}// end showDialog_Layout

	/**
	 * The buttons are looked up again on each call because the dialog view may have been replaced.
	 * For example, page 0 with bNoNextPage false gives a disabled grey previous button and an
	 * enabled tomato-coloured next button.
	 */
	private void setPageButtonVisibility(View vl) 
	{
		prePage = (Button) vl.findViewById(R.id.btn_prepage);// 上一页
		nextPage = (Button) vl.findViewById(R.id.btn_nextpage);// 下一页

		prePage.setOnClickListener(new prePage_ClickListener());
		nextPage.setOnClickListener(new nextPage_ClickListener());

		prePage.setVisibility(View.VISIBLE);

		if (PoiSearchActivity.currentPage > 0) {
			ColorStateList cls = getResources()
					.getColorStateList(R.color.tomato);
			prePage.setTextColor(cls);
			prePage.setClickable(true);
			prePage.setEnabled(true);
		} else {
			ColorStateList cls = getResources()
					.getColorStateList(R.color.lightblack);
			prePage.setTextColor(cls);
			prePage.setClickable(false);// 不能点击
			prePage.setEnabled(false);
		}

		if (PoiSearchActivity.bNoNextPage) {
			ColorStateList cls = getResources()
					.getColorStateList(R.color.lightblack);
			nextPage.setTextColor(cls);
			nextPage.setClickable(false);// 不能点击
			nextPage.setEnabled(false);
		} else {
			ColorStateList cls = getResources()
					.getColorStateList(R.color.tomato);
			nextPage.setTextColor(cls);
			nextPage.setClickable(true);
			nextPage.setEnabled(true);
		}
	}

	/**
	 * Requires myDataAdapter to have been created already, by showDialog_Layout or by the handler.
	 */
	private void refreshRoutesList(BusStationsVector PoiVector) 
	{
		myDataAdapter.notifyDataSetChanged();
		closeWaitingDialog();
	}

	private View textEntryView = null;
	private CustomDialog builder;

	private TextView tip_nearest_stationroutes;

	/**
	 * Puts the recognised speech into the field and opens the suggestions before handing the text
	 * to the base class; any exception is ignored.
	 */
	@Override
	public void getVoiceSpeakInput(String input) {
		try {
			stationACTV.setText(input);
			setCursorLastPos(stationACTV);
			stationACTV.showDropDown();	
			super.getVoiceSpeakInput(input);
		} catch (Exception e) {
		}	
	}

	/**
	 * Trims the field before searching, so " Station A " becomes "Station A"; an empty field is
	 * passed on as an empty string.
	 */
	private void BeginSearch() {

		searchRouteByName(this, stationACTV.getText()
				.toString().trim());

	}
	
	// ---帮助ic以及帮助信息
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the one that onOptionsItemSelected handles.
		menu.add(0, 1, 0, "小贴士");
		return super.onCreateOptionsMenu(menu);
	}
	
	// ---帮助事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 1 opens GeneralHelpActivity with two arrays of three entries each, one icon for each
		// tip at the same index.
		switch (item.getItemId()) {
			case 1:
				Intent intent=new Intent();
				intent.putExtra("HelpInfo", getHelpInfo());
				intent.putExtra("HelpIcon", getHelpIcon());
				intent.setClass(this, GeneralHelpActivity.class);
				startActivity(intent);
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	//指定内容
	private String[] getHelpInfo(){
		return new String[]{
				"可在站点输入框中，输入汉字，例如：'火车'，系统将自动弹出包含该输入的全部站点供选择",
				"可在站点输入框中，输入拼音首字母，例如：'hc'，系统将自动弹出首拼音字母包含该输入的全部站点供选择",
				"可长按某条历史查询记录将其删除"
	};};
	//指定图标
	private int[] getHelpIcon(){
		return new int[]{R.drawable.icon_class_hospital,
						   R.drawable.icon_class_hospital,
							R.drawable.icon_class_hospital};
		};
	
	/**
	 * Shows the hot POIs two to a row. getCount rounds up, so 5 stations give 3 rows, 4 give 2,
	 * and 0 gives none.
	 */
	class HotPoisDataAdapter extends BaseAdapter {

		private Context context;

		public HotPoisDataAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			int num = CommonFunctions.HotPoisVector.getBusStationsInfoVector().size();
			
			// 每行显示两个站点
			if((num)>0)
				return num%2==0?num/2:num/2+1;
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(final int position) {

			return position;
		}

		private class ViewHolder {
			public TextView hotpoi_name1;
			public TextView hotpoi_name2;
			public String lng1,lat1;
			public String lng2,lat2;
			
			public String comments1,comments2;
			public int id1,id2;
		}

		public View getView(final int position,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			
			if (convertView == null)
			{
				holder = new ViewHolder();
				v = LayoutInflater.from(context).inflate(R.layout.hotpois_listitem,null);
				holder.hotpoi_name1 = (TextView) v.findViewById(R.id.hotpoi_name1);
				holder.hotpoi_name2 = (TextView) v.findViewById(R.id.hotpoi_name2);
				v.setTag(holder);

			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			//---设置热门站点
			Vector<BusStationInfo> ls = CommonFunctions.HotPoisVector.getBusStationsInfoVector();
			// Row p uses the stations at indices 2p and 2p+1. With 5 stations, row 2 takes index 4
			// and hides its second slot because index 5 does not exist.
			int index =  position*2;
			BusStationInfo info = ls.elementAt(index);
			
			if (!info.getStationName().equals("")) 
			{
				holder.hotpoi_name1.setVisibility(View.VISIBLE);
				holder.hotpoi_name1.setText(info.getStationName());
			} else {

				holder.hotpoi_name1.setVisibility(View.GONE);
				holder.hotpoi_name1.setText("");

			}
			holder.comments1 = info.getComments();
			// A latitude or longitude of 0 is stored as "", which the click handler reads as no
			// coordinate; for example 0 becomes "" and 30.5 becomes "30.5".
			holder.lat1 = String.valueOf((info.getStation_lat()==0)?"":(info.getStation_lat()));
			holder.lng1 = String.valueOf((info.getStation_lon()==0)?"":(info.getStation_lon()));
			holder.id1 = info.getStationId();
			if(ls.size()> index+1)
			{
				info = ls.elementAt(index+1);
				if (!info.getStationName().equals("")) 
				{
					holder.hotpoi_name2.setVisibility(View.VISIBLE);
					holder.hotpoi_name2.setText(info.getStationName());
				} else {

					holder.hotpoi_name2.setVisibility(View.GONE);
					holder.hotpoi_name2.setText("");

				}
				holder.comments2 = info.getComments();
				holder.lat2 = String.valueOf((info.getStation_lat()==0)?"":(info.getStation_lat()));
				holder.lng2 = String.valueOf((info.getStation_lon()==0)?"":(info.getStation_lon()));
				holder.id2 = info.getStationId();
			}else{
				holder.hotpoi_name2.setVisibility(View.GONE);
				holder.hotpoi_name2.setText("");
			}
			final ViewHolder h = holder;
			// Finds which of the two name views was tapped by comparing object identity, then
			// copies that slot's coordinates into Common's end-point fields. The end-point name is
			// set only when a latitude exists, the search starts, and a positive station id is
			// counted through AdStatisticsUtil.
			OnClickListener listener = new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					TextView tv = (TextView)v;
					String name = tv.getText().toString();
					int id = 0;
					
					stationACTV.setText(name);
					stationACTV.dismissDropDown();
					if(tv==h.hotpoi_name1){
						Common.Searched_EndPointLat = h.lat1;
						Common.Searched_EndPointLng = h.lng1;
						id = h.id1;
					}
					else if(tv==h.hotpoi_name2){
						Common.Searched_EndPointLat = h.lat2;
						Common.Searched_EndPointLng = h.lng2;
						id = h.id2;
					}
					if (Common.Searched_EndPointLat.equals(""))
					{
						Common.Searched_EndPointName = "";
					}
					else
					{
						Common.Searched_EndPointName = name;
					}
					BeginSearch();
					if(id>0){
						AdStatisticsUtil.addClickCount(id);
					}
				}
			};
			
			holder.hotpoi_name1.setOnClickListener(listener);
			holder.hotpoi_name2.setOnClickListener(listener);
			return v;

		}
	}
}
