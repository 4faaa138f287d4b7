/*
 * Shows the user's saved bus-stop favourites as a list and, for the rows switched on, repeatedly
 * asks a server for real-time arrival data and shows the nearest buses under each stop. Stop, line
 * and transfer favourites live in static vectors shared with the rest of the app. Every add,
 * delete, reorder or station change writes all three into one serialized record per city through
 * saveFavToHandset, and setFavData or readLocalFavData load that record back. getZhanPaiFavData
 * turns zhanpaiFavVector into row maps that MyDataAdapter draws. refreshRTVector holds the stops
 * whose refresh is on, and sendRTHttpCmdDirect turns it into a single request. Replies arrive
 * through dispatch and are handled on the UI thread by responseTask, which redraws the list and
 * schedules the next poll; a separate background thread reads a route's full station list for the
 * change-station popup and hands the result to RefreshUIHandler.
 */
package com.nordalix.mybus.history;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.GeneralHelpActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.RouteParamActivity;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineDirection;
import com.nordalix.mybus.defines.BusLineDirectionVector;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.FavVector;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.LineFav;
import com.nordalix.mybus.defines.LineFavVector;
import com.nordalix.mybus.defines.PlayRingAlert;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.RouteRTimeInfoVector;
import com.nordalix.mybus.defines.TransFav;
import com.nordalix.mybus.defines.TransFavVector;
import com.nordalix.mybus.defines.ZhanPaiFav;
import com.nordalix.mybus.defines.ZhanPaiFavVector;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.SettingAlertPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements IDispatcher so an HttpProcessor built with this activity can return replies through
 * dispatch and failures through exception.
 */
public class ZhanPaiCollectionActivity extends BaseActivity implements IDispatcher{
	private ListView listView;
	private List<Map<String, Object>> dataList;
	private MyDataAdapter myDataAdapter;
	/**
	 * Static rebuild flag: init rebuilds dataList only while it is set, and it is set whenever the
	 * stored favourites change (setFavData, invalidation marks, onCreate).
	 */
	public static boolean bNeedInitList = true;
	/**
	 * Selects the title and icon in setTitleAndIcon, and when true it stops onActivityResult from
	 * marking a favourite invalid.
	 */
	public static boolean bFavIsInRemote = false;
	/**
	 * The table name gets "_" plus CommonFunctions.CityCode appended in saveFavToHandset and
	 * readLocalFavData, so each city keeps its own record; for a city code of 21 the key is
	 * "tbfavnew_21".
	 */
	public static String localFavTableName = "tbfavnew";
	public static String locaFavlFieldName = "bytesarray";
	/**
	 * The three favourite vectors are static, shared by every instance and by the static helpers;
	 * setFavData and initZhanPaiAndLineAndTranList replace them with new objects, so a reference
	 * held across those calls goes stale.
	 */
	public static Vector<LineFav> lineFavVector = new Vector<LineFav>();
	public static Vector<TransFav> tranFavVector = new Vector<TransFav>();
	public static Vector<ZhanPaiFav> zhanpaiFavVector = new Vector<ZhanPaiFav>();
	/**
	 * Stops whose real-time refresh is on, in the order they were switched on; sendRTHttpCmdDirect
	 * builds its request in this order and responseTask pairs reply entries with it by index.
	 */
	private Vector<ZhanPaiFav> refreshRTVector = new Vector<ZhanPaiFav>();
	/**
	 * Static; set once the "route has changed" dialog has been shown, after which replies with
	 * unmatched entries only redraw and poll again instead of prompting again.
	 */
	public static boolean bHasTipFavNeedManage = false;
	/**
	 * Row last tapped or long-pressed, read by onActivityResult, setSelectedListArray and
	 * RefreshUIHandler; -1 means no row yet.
	 */
	private int preClickedZhanPaiFavPos = -1; 
	/**
	 * Station names of a route from the latest full-station read; element i corresponds to station
	 * id i + 1.
	 */
	private Vector<String> stationsVector;
	/**
	 * Latest real-time reply; null until the first reply arrives, and getZhanPaiFavData then
	 * leaves every bus field empty.
	 */
	private RouteRTimeInfoVector routeRTimeInfoVector;
	/**
	 * Route numbers that have already raised an arrival alert, so alertDistance fires once per
	 * route until resetAlertBus or SettingAlertType_CallBack replaces it.
	 */
	private Vector<String> busNumberVector;
	
	private Handler handler = new Handler();
	private CustomDialog.Builder readRouteStationDialog = null;
	/**
	 * Set by the dialog's cancel button so that a station list that arrives later is dropped in
	 * RefreshUIHandler.
	 */
	private boolean bReadRouteStationHasCancel = false;
	/**
	 * Created with the activity on the main thread; it receives both the station-read messages and
	 * the responseTask and retry posts.
	 */
	private RefreshUIHandler refreshUIHandler = new RefreshUIHandler();
	private View btnAddFav;
	
	public Context containerContext;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.zhanpai_fav);

		// 检查环境数据
		if (!CommonFunctions.checkEnvData(this)) {
			this.finish();
			return;
		}

		// Stops here if the environment check fails, so none of the list state below is set up for
		// a finished activity.
		showMenuButton();

		setBottomBarVisible(View.GONE);

		setBusCollectionMenuVisibility(false);

		// Forces the first init call to rebuild the list even if another instance has already
		// cleared the static flag.
		bNeedInitList = true;
		
		refreshRTVector = new Vector<ZhanPaiFav>();
		// A null reply vector makes every row start with no bus information until the first
		// real-time reply.
		routeRTimeInfoVector = null;
		busNumberVector = new Vector<String>();
		listView = (ListView) findViewById(R.id.textLV);
		// dataList has to exist before the adapter is attached, because getCount reads it
		// directly.
		dataList = getZhanPaiFavData();
		myDataAdapter = new MyDataAdapter(this);
		listView.setAdapter(myDataAdapter);
		
		setOnListViewItemClickListener();
		
		btnAddFav = findViewById(R.id.btnAdd);
		// The add button opens RouteParamActivity with the extra AddZhanPaiFav set to true.
		btnAddFav.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.putExtra("AddZhanPaiFav", true);
				i.setClass(ZhanPaiCollectionActivity.this, RouteParamActivity.class);
				ZhanPaiCollectionActivity.this.startActivity(i);
			}
			
		});
		
		initAlertSetting();
		
		findViewById(R.id.view_topline_base).setVisibility(View.GONE);

	}

	/**
	 * Builds a query for the favourite at position and opens RTimeActivity for a result with
	 * request code 0, which onActivityResult checks. Station order is only sent when the id is
	 * above -1, so -1 stands for an unknown order. A favourite marked invalid is cleared and saved
	 * before leaving, and bNeedInitList makes the next init redraw it. Any exception, such as a
	 * position beyond the vector, is swallowed and the tap does nothing.
	 */
	private void enterRTimeActivity(int position){
		try {
			BusLineQueryParam blqParam = new BusLineQueryParam();
			blqParam.setCityName(CommonFunctions.CityName);
			ZhanPaiFav zhanPaiFav = zhanpaiFavVector.elementAt(position);
			blqParam.setRouteNumber(zhanPaiFav.getRouteNumber());
			blqParam.setUpperOrDown("" + zhanPaiFav.getUpperOrDown());
			blqParam.setStationName(zhanPaiFav.getStationName());
			int iStationOrder = zhanPaiFav.getStationId();
			if (iStationOrder > -1) {
				blqParam.setStationOrder("" + iStationOrder);
			}
			if(zhanpaiFavVector.elementAt(position).isInvalidation()){
				zhanpaiFavVector.elementAt(position).setInvalidation(false);
				saveFavToHandset(this);
				bNeedInitList = true;
			}

			Intent i = new Intent();

			i.putExtra("BusLineQueryParam", blqParam.serialize());
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.setClass(ZhanPaiCollectionActivity.this,
					RTimeActivity.class);
			i.putExtra("FromCollection", true);
			// Remembered so that a cancelled result in onActivityResult marks this same favourite
			// invalid.
			preClickedZhanPaiFavPos = position; 
			ZhanPaiCollectionActivity.this.startActivityForResult(i, 0);
		} catch (Exception e) {
		}
	}
	
	/**
	 * A tap opens the real-time screen. A long press shows a popup whose item order is what
	 * setSelectedListArray relies on: index 0 moves the row to the top, 1 deletes it, 2 changes
	 * the waiting station.
	 */
	private void setOnListViewItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,final View view, int position, long id) {
				enterRTimeActivity(position);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					final View view, final int position, long id) {
				try {
					HashMap<String, Object> curMap;
					curMap = (HashMap<String, Object>) dataList.get(position);
					// List type 0 tells setSelectedListArray that the next selection comes from
					// this row menu and not from the station picker (type 1).
					currentSelectedListType = 0;
					preClickedZhanPaiFavPos = position;
					curMap.get("NeedRefreshRT").toString().equalsIgnoreCase("true");
					String[] cfgList_json = {"置顶", "删除", "修改等车站"};
					List<Map<String, Object>> myCityArray;
					myCityArray = CommonFunctions.getHashMapDataArrayFrmStrings(
							cfgList_json, new ArrayList<Integer>(), false);
					myListPopup = new MyListPopup(ZhanPaiCollectionActivity.this,
							ZhanPaiCollectionActivity.this, myCityArray, "", false,
							"", "", 1);
					myListPopup
							.showAtLocation(
									(View) findViewById(R.id.ll_fav_list),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
									0,
									0 // 设置layout在PopupWindow中显示的位置
							);
				} catch (Exception e) {
				}
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
	}

	/**
	 * Stores the given context, calls onResume directly, which resends the real-time request,
	 * refreshes the title, and rebuilds the rows only when bNeedInitList is set, clearing it
	 * first.
	 */
	public void init(Context context){
		containerContext = context;
		onResume();
		setTitleAndIcon();
		if (bNeedInitList) {
			bNeedInitList = false;
			dataList = getZhanPaiFavData();
			myDataAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Switches real-time refresh for one row. Rows without a station are ignored. Switching on
	 * adds the stop to refreshRTVector, calls removeHttp and sends a new request at once.
	 * Switching off removes it; once no stop is left removeHttp is called, otherwise the next
	 * scheduled poll is rebuilt from the remaining stops. A stop that is on but not found in
	 * refreshRTVector returns without redrawing.
	 */
	public void switchRTime(int position){
		try {
			Map<String, Object> curMap = dataList.get(position);
			ZhanPaiFav zhanPaiFav = (ZhanPaiFav)curMap.get("ZhanPaiFav");
			int idx = -1;
			boolean bNeedRefreshRT = curMap.get("NeedRefreshRT").toString().equalsIgnoreCase("true");
			Object objStation = curMap.get("Station");
			if (null == objStation || objStation.toString().equals("")){
				return;
			}
			if (!bNeedRefreshRT) {
				refreshRTVector.add(zhanPaiFav);
				removeHttp();
				sendRTHttpCmd(false);
			} else {
				if ((idx = CommonFunctions.getZhanPaiIndexInVector(zhanPaiFav, refreshRTVector)) == -1) return;
				refreshRTVector.remove(idx);
				if (refreshRTVector.size() == 0) {
					removeHttp();
				} 
			}
			// Rebuilding sets NeedRefreshRT again, which drives the row's add/remove icon.
			dataList = getZhanPaiFavData();
			myDataAdapter.notifyDataSetChanged();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Switches refresh off for every row at once; responseTask uses it after the route-changed
	 * warning so that no further poll is scheduled.
	 */
	public void closeAllRTime() {
		refreshRTVector.removeAllElements();
		removeHttp();
		dataList = getZhanPaiFavData();
		myDataAdapter.notifyDataSetChanged();
	}
	
	/**
	 * isNeedRefreshRTData returns true in this class, so this passes straight through to
	 * sendRTHttpCmdDirect.
	 */
	public void sendRTHttpCmd(boolean sendDelayed) {
		if (!this.isNeedRefreshRTData()) return;
		sendRTHttpCmdDirect(sendDelayed);
	}

	/**
	 * Resending on resume restarts polling with no delay; nothing is sent when no row has refresh
	 * on.
	 */
	@Override
	public void onResume() {
		super.onResume();
		sendRTHttpCmdDirect(false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * removeHttp runs only when isNeedRefreshRTData is false; it returns true here, so polling
	 * goes on while stopped, and checkLongTimeRtime counts those replies.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (!this.isNeedRefreshRTData()) {
			removeHttp();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PlayRingAlert.stopAlerting();
		closeWaitingDialog();
	}
	
	public boolean isNeedRefreshRTData() {
		return true;
	}
	
	/**
	 * Builds one BusLineDirection per refreshing stop, in refreshRTVector order, with the raw
	 * station id as the order; two stops with ids 5 and 12 give entries with orders "5" and "12".
	 * Nothing is sent when the vector is empty. The new processor is stored in baseHp, which
	 * exception re-posts on failure, then removeHttp runs before sending either at once or after
	 * RefreshRTInterval.
	 */
	public void sendRTHttpCmdDirect(boolean sendDelayed){
		BusLineDirectionVector bldVector = new BusLineDirectionVector();
		for (int i=0; i<refreshRTVector.size(); i++) {
			ZhanPaiFav zhanPaiFav = refreshRTVector.elementAt(i);
			BusLineDirection bld = new BusLineDirection();
			bld.setRouteNumber(getRouteNumberFrmZhanPaiFav(zhanPaiFav));
			bld.setUpperOrDown("" + zhanPaiFav.getUpperOrDown());
			bld.setStationName(zhanPaiFav.getStationName());
			bld.setStationOrder("" + zhanPaiFav.getStationId());
			bldVector.getBLDVector().addElement(bld);
		}
		if (bldVector.getBLDVector().size() > 0) {
			baseHp = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, CommonDefs.HttpCmdType_RoutesRTimeSearch, bldVector, this);
			removeHttp();
			if (sendDelayed) {
				sendCmdDelayed(CommonFunctions.RefreshRTInterval);
			} else {
				sendCmd();
			}
		}
	}
	
	/**
	 * The title and icon show whether the favourites come from remote sync or from local storage.
	 */
	private void setTitleAndIcon(){
		String title = bFavIsInRemote ? "远程同步收藏":"我的收藏";
		((TextView) findViewById(R.id.title)).setText(title);
		ImageView icon = (ImageView) findViewById(R.id.title_icon);
		if(!bFavIsInRemote)
			icon.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_save));
		else
			icon.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_set_as));
	}
	
	/**
	 * When RTimeActivity returns RESULT_CANCELED for request 0 and the favourites are local, the
	 * favourite opened last is marked invalid, saved, and flagged for a list rebuild.
	 */
	@Override 
	protected void onActivityResult(int requestCode, 
			int resultCode, Intent data) { 
		if (requestCode == 0 && resultCode == RESULT_CANCELED && !bFavIsInRemote) { 
			if(preClickedZhanPaiFavPos!=-1){
				zhanpaiFavVector.elementAt(preClickedZhanPaiFavPos).setInvalidation(true);
				saveFavToHandset(this);
				bNeedInitList = true;
			}
		} 
	}
	
	/**
	 * Stop favourites go into the FavVector slot set by setLineFavVector and line favourites into
	 * setRouteFavVector; setFavData and initZhanPaiAndLineAndTranList read them back through the
	 * matching getters, so both sides must change together. All three vectors are written on every
	 * call.
	 */
	public static void saveFavToHandset(Context context){
		FavVector favVector = new FavVector();
		ZhanPaiFavVector zhanPaiFavVts = new ZhanPaiFavVector();
		zhanPaiFavVts.setZhanPaiFavs(zhanpaiFavVector);
		favVector.setLineFavVector(zhanPaiFavVts);
		TransFavVector transFavVts = new TransFavVector();
		transFavVts.setTransFavs(tranFavVector);
		favVector.setTransFavVector(transFavVts);
		LineFavVector lineFavVts = new LineFavVector();
		lineFavVts.setLineFavs(lineFavVector);
		favVector.setRouteFavVector(lineFavVts);
		CommonFunctions.setByteArrayToHandset(context, localFavTableName + "_" + CommonFunctions.CityCode, locaFavlFieldName, favVector.serialize());
	}
	
	/**
	 * A null record leaves the current vectors untouched; anything else, including an empty array,
	 * goes through setFavData.
	 */
	public static void readLocalFavData(Context context){
		byte[] favBuffer = CommonFunctions.getByteArrayFromHandset(context,  localFavTableName + "_" + CommonFunctions.CityCode, locaFavlFieldName);
		if(favBuffer!=null)
			setFavData(favBuffer);
	}
	
	/**
	 * All three vectors are reset to empty before parsing, so a null or empty buffer clears every
	 * favourite, and bNeedInitList is set in every case.
	 */
	public static void setFavData(byte[] favBuffer){
		bNeedInitList = true;
		lineFavVector = new Vector<LineFav>(); 
		tranFavVector = new Vector<TransFav>(); 
		zhanpaiFavVector = new Vector<ZhanPaiFav>(); 
		if (favBuffer == null || favBuffer.length == 0){
			return;
		}
		FavVector favVector = FavVector.deserialize(favBuffer);
		zhanpaiFavVector = favVector.getLineFavVector().getLineFavs();
		tranFavVector = favVector.getTransFavVector().getTransFavs();
		lineFavVector = favVector.getRouteFavVector().getRouteFavs();
		return;
	}
	
	/**
	 * Number of real-time replies received in a row while the activity is stopped.
	 */
	private int count = 0;
	/**
	 * Called for each non-empty real-time reply. While the activity is visible the count resets.
	 * While stopped it grows, and on the reply that exceeds RTimeActivity.max_refresh_count (the
	 * 11th if that limit is 10) a notification is posted and counting starts over.
	 */
	private void checkLongTimeRtime() {
		if (!bActivityHasStoped) {
			count = 0;
		} else {
			count++;
			if (count > RTimeActivity.max_refresh_count) {
				count = 0;
				handler.post(refreshTimeoutTask);
			}
		}
	}
	
	Runnable refreshTimeoutTask = new Runnable() {
		@Override
		public void run() {
			RTimeActivity.sendNotification(ZhanPaiCollectionActivity.this, "提醒", getResources().getString(R.string.refreshtimetoolong_tips), "");
		}
	};
	
	/**
	 * Called by HttpProcessor with a reply. The type and payload go into the fields read by
	 * responseTask, which is posted so the work runs on refreshUIHandler's thread.
	 */
	public void dispatch(int type, byte[] paramArray, Object arrayObj) {
		cmdType = type;
		this.paramArray = paramArray;
		refreshUIHandler.post(responseTask);
	}
	
	/**
	 * On failure the same processor in baseHp is posted again after RefreshRTInterval, so the last
	 * request is retried unchanged.
	 */
	public void exception(int arg0) {
		if (this.isNeedRefreshRTData()) {
			refreshUIHandler.postDelayed(baseHp, CommonFunctions.RefreshRTInterval);
		}
	}
	
	/**
	 * A favourites reply replaces the three static vectors and redraws, without saving them
	 * locally. For a real-time reply, an entry counts as matched when both getStationIndex and
	 * getNiheSegmentDistance are non-empty. Any other entry is listed in a warning, named with the
	 * local station when the favourite at the same index has the same route and direction. With
	 * nothing unmatched, or once the warning has been shown, the rows are redrawn and the next
	 * poll is scheduled after the interval. Otherwise the warning is shown once and all refresh is
	 * switched off.
	 */
	Runnable responseTask = new Runnable(){
		@Override
		public void run() {
			try {
				if (cmdType == CommonDefs.HttpCmdType_Fav_Get) {
					if (paramArray == null || paramArray.length == 0 ) return;
					FavVector favVector = FavVector.deserialize(paramArray);
					initZhanPaiAndLineAndTranList(favVector);
					dataList = getZhanPaiFavData();
					myDataAdapter.notifyDataSetChanged();
				} else if (cmdType == CommonDefs.HttpCmdType_RoutesRTimeSearch) {
					boolean bExit = false;
					String exiredTips = "";
					if (paramArray != null && paramArray.length != 0) {
						checkLongTimeRtime();
						routeRTimeInfoVector = RouteRTimeInfoVector.deserialize(paramArray);
						for (int i=0; i<routeRTimeInfoVector.getRouteRTimeInfoVector().size(); i++) {
							RouteRTimeInfo  rrti = routeRTimeInfoVector.getRouteRTimeInfoVector().get(i);
							String nowStationDisp = rrti.getStationName();
							// Matched entries are skipped, so only entries missing either value
							// reach the warning list below.
							if (!rrti.getStationIndex().equals("") && !rrti.getNiheSegmentDistance().equals("")) continue;
							try {
								ZhanPaiFav refreshRTFav = refreshRTVector.elementAt(i);
								String remoteRname = rrti.getRouteName();
								String localRname = refreshRTFav.getRouteNumber();
								String remoteUpDown = rrti.getUpperOrDown();
								String localUpDown = "" + refreshRTFav.getUpperOrDown();
								if (localRname.equals(remoteRname) && localUpDown.equals(remoteUpDown)) {
									nowStationDisp = refreshRTFav.getStationName();
								}
							} catch (Exception e){
							}
							if (i == 0) {
								exiredTips += rrti.getRouteName() + " " + nowStationDisp;
							} else {
								exiredTips += "\n" + rrti.getRouteName() + " " + nowStationDisp;
							}
							bExit = true;
						}
					}
					// An empty or null payload leaves bExit false, so such a reply just redraws
					// and keeps polling.
					if (!bExit || bHasTipFavNeedManage) {
						dataList = getZhanPaiFavData();
						myDataAdapter.notifyDataSetChanged();
						sendRTHttpCmd(true);
					} else {
						bHasTipFavNeedManage = true;
						exiredTips = "你所收藏的线路已发生变化\n请重新选择站点\n\n" + exiredTips;
						CommonFunctions.myDialog(ZhanPaiCollectionActivity.this, "提示", exiredTips, null, "", "知道了", "", null, false, 0, null,true);
						// Clearing refreshRTVector here means no next poll is scheduled after the
						// warning.
						closeAllRTime();
					}
				}
			} catch (Exception e){ 
				e.printStackTrace();
			   }
		}
		
	};
	
	/**
	 * Builds one map per stop favourite, in vector order; the keys are read by the adapter,
	 * switchRTime, setSelectedListArray and RefreshUIHandler. Bus fields default to "" so the
	 * adapter hides them. Real-time values are filled only when the stop's refresh is on, a
	 * matching reply entry exists and that entry's station coordinates are non-empty. Every
	 * rebuild also checks each filled row against the arrival alert thresholds.
	 */
	private List<Map<String, Object>> getZhanPaiFavData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < zhanpaiFavVector.size(); ++i) {
			map = new HashMap<String, Object>();
			ZhanPaiFav zhanPaiFav = zhanpaiFavVector.elementAt(i);
			String routeNumber = getRouteNumberFrmZhanPaiFav(zhanPaiFav);
			map.put("Index", (i + 1) + "：");
			map.put("RouteNumber", routeNumber);
			map.put("Station", zhanPaiFav.getStationName());
			map.put("RouteFangXiang", zhanPaiFav.getRouteNumberFangXiang());
			map.put("FirstBus", "");
			map.put("NextBus", "");
			map.put("RouteRTimeInfo", null);
			map.put("ZhanPaiFav", zhanPaiFav);
			// The flag is kept as the string "true" or "false", and readers compare it with
			// equalsIgnoreCase.
			String bNeedRefresh = (CommonFunctions.getZhanPaiIndexInVector(zhanPaiFav, refreshRTVector) != -1) ? "true" : "false";
			map.put("NeedRefreshRT", bNeedRefresh);
			try {
				// The lookup is passed stationId - 1 as a zero-based index, so a favourite with
				// station id 5 is matched with "4".
				RouteRTimeInfo rrti = CommonFunctions.getRRTInfoByElecInfo(routeRTimeInfoVector, routeNumber, zhanPaiFav.getUpperOrDown() + "", zhanPaiFav.getStationName(), (zhanPaiFav.getStationId() - 1) + "");
				if (rrti != null && bNeedRefresh.equals("true") && !rrti.getStation_lat().equals("") && !rrti.getStation_lng().equals(""))  {
					// Positions used from the result: 0 and 1 are the first and next bus texts, 2
					// and 3 their stop counts, 6 and 7 their kilometre texts, and 4 is passed to
					// alertDistance as the route number.
					String[] resultArray = CommonFunctions.getFirstAndNextBusRTTips(this, rrti, "", null, null, null);
					String firstBus = resultArray[0];
					if (!firstBus.equals("")) {
						firstBus = firstBus;
					}
					String nextBus = resultArray[1];
					if (!nextBus.equals("")) {
						nextBus = nextBus;
					}
					map.put("FirstBus", firstBus);
					map.put("NextBus", nextBus);
					map.put("FirstBusZhanShu", resultArray[2]);
					map.put("FirstBusGongLiShu", resultArray[6]);
					map.put("NextBusZhanShu", resultArray[3]);
					map.put("NextBusGongLiShu", resultArray[7]);
					String lastLicheng = map.get("FirstBusGongLiShu").toString();
					double lastFirstBusGgongliDouble = -1;
					if (!lastLicheng.equals("")) {
						// The kilometre text is cut before "公里" and parsed, so "1.5公里" gives 1.5;
						// an empty text leaves -1, which alertDistance treats as unknown. Any
						// exception in this block leaves the row with the fields set so far and
						// RouteRTimeInfo still null.
						String lastFirstBusGgongli = lastLicheng.substring(0, lastLicheng.indexOf("公里"));
						lastFirstBusGgongliDouble = Double.valueOf(lastFirstBusGgongli);
					}
					lastLicheng = map.get("FirstBusZhanShu").toString();
					if (!lastLicheng.equals("")) {
						int lastFirstBusZhanShu = Integer.parseInt(lastLicheng);
						alertDistance(lastFirstBusZhanShu, lastFirstBusGgongliDouble, resultArray[4]);
					}
					
					map.put("RouteRTimeInfo", rrti);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			list.add(map);
		}
		return list;
	}
	
	/**
	 * Stop-count and distance tests are switched on separately and either one can trigger. The
	 * stop test uses <=, the distance test a strict <: with alertStation 3 a bus three stops away
	 * triggers, with alertDistance 1.0 a bus exactly 1.0 km away does not. The event fires only
	 * while bNeedAlert is set and the route has not alerted yet; it then records the route and
	 * clears bNeedAlert, so later alerts wait until that flag is set again.
	 */
	public void alertDistance(int nowZhan, double nowGongli, String RouteNumber) {
		boolean overDistance = false;
		try {
			if (SettingAlertPopup.alertStationSwitch) {
				if (nowZhan <= SettingAlertPopup.alertStation) overDistance = true;
			}
			if (SettingAlertPopup.alertDistanceSwitch && nowGongli != -1) {
				if (nowGongli < SettingAlertPopup.alertDistance) overDistance = true;
			}
		} catch (Exception e) {
			
		}
		if (overDistance  && bNeedAlert && !busNumberVector.contains(RouteNumber)) {
			EventBus.getDefault().post(new MessageEvent(CommonFunctions.Alert_Broadcast));
			busNumberVector.addElement(RouteNumber);
			this.bNeedAlert = false;
			initAlertSettingUi();
		} 
	}

	/**
	 * Forgets which routes have alerted, so each can alert again.
	 */
	@Override
	public void resetAlertBus() {
		busNumberVector = new Vector<String>();
	}

	/**
	 * Changing the alert type also clears the alerted routes, so routes that already alerted can
	 * fire under the new setting, and the tip text is refreshed.
	 */
	@Override
	public void SettingAlertType_CallBack() {
		super.SettingAlertType_CallBack();
		try {
			busNumberVector = new Vector<String>();
			this.textview_alert_tips.setText(SettingAlertPopup.getAlertTypeTip());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same slot mapping as setFavData but neither resets bNeedInitList nor saves to
	 * storage.
	 */
	private void initZhanPaiAndLineAndTranList(FavVector favVector) {
		lineFavVector = favVector.getRouteFavVector().getRouteFavs();
		zhanpaiFavVector = favVector.getLineFavVector().getLineFavs();
		tranFavVector = favVector.getTransFavVector().getTransFavs();
	}

	/**
	 * Reads the activity's dataList field directly, so a refresh means reassigning dataList and
	 * calling notifyDataSetChanged; getItem returns only the position.
	 */
	public class MyDataAdapter extends BaseAdapter {
		private Context context;

		public MyDataAdapter(Context context) {
			this.context = context;
		}

		public List<Map<String, Object>> getDataList() {
			return dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through a ViewHolder stored as the view tag. Text views whose value is
		 * empty are hidden. The icon is btn_add_route_refresh when refresh is on and
		 * btn_remove_route_refresh when off, and rows without a station get ico_down_more in its
		 * place.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder finalHolder;
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(R.layout.zhanpai_fav_item, null);
				holder.index = (TextView) convertView.findViewById(R.id.index);
				holder.station = (TextView) convertView.findViewById(R.id.station);
				holder.routeNumber = (TextView) convertView.findViewById(R.id.routeInfo);
				holder.routeFangXiang = (TextView) convertView.findViewById(R.id.routeInfo_fangxiang);
				holder.firstBusTip = (TextView) convertView.findViewById(R.id.firstBusTip);
				holder.firstBus = (TextView) convertView.findViewById(R.id.firstBus);
				holder.nextBusTip = (TextView) convertView.findViewById(R.id.nextBusTip);
				holder.nextBus = (TextView) convertView.findViewById(R.id.nextBus);
				holder.icon_add_remove = (ImageView)convertView.findViewById(R.id.icon_add_remove);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			finalHolder = holder;

			Map<String, Object> map = dataList.get(position);

			if (!map.get("Index").toString().equals("")) {
				holder.index.setVisibility(View.GONE);
				holder.index.setText(map.get("Index").toString());
			} else {
				holder.index.setVisibility(View.GONE);
			}
			if (!map.get("Station").toString().equals("")) {
				holder.station.setVisibility(View.VISIBLE);
				holder.station.setText(map.get("Station").toString());
			} else {
				holder.station.setVisibility(View.GONE);
			}
			if (!map.get("RouteNumber").toString().equals("")) {
				holder.routeNumber.setVisibility(View.VISIBLE);
				holder.routeNumber.setText(map.get("RouteNumber").toString());
			} else {
				holder.routeNumber.setVisibility(View.GONE);
			}
			if (!map.get("RouteFangXiang").toString().equals("")) {
				holder.routeFangXiang.setVisibility(View.VISIBLE);
				holder.routeFangXiang.setText(map.get("RouteFangXiang").toString());
			} else {
				holder.routeFangXiang.setVisibility(View.GONE);
			}
			if (!map.get("FirstBus").toString().equals("")) {
				holder.firstBusTip.setVisibility(View.VISIBLE);
				holder.firstBus.setVisibility(View.VISIBLE);
				holder.firstBus.setText(map.get("FirstBus").toString());
			} else {
				holder.firstBusTip.setVisibility(View.GONE);
				holder.firstBus.setVisibility(View.GONE);
			}
			if (!map.get("NextBus").toString().equals("")) {
				holder.nextBusTip.setVisibility(View.GONE);
				holder.nextBus.setVisibility(View.GONE);
				holder.nextBus.setText(map.get("NextBus").toString());
			} else {
				holder.nextBusTip.setVisibility(View.GONE);
				holder.nextBus.setVisibility(View.GONE);
			}
 			boolean bNeedRefreshRT = map.get("NeedRefreshRT").toString().equalsIgnoreCase("true");
			if (!bNeedRefreshRT) {
				holder.icon_add_remove.setImageResource(R.drawable.btn_remove_route_refresh);
			} else {
				holder.icon_add_remove.setImageResource(R.drawable.btn_add_route_refresh);
			}
			Object objStation = map.get("Station");
			if (null == objStation || objStation.toString().equals("")){
				holder.icon_add_remove.setImageResource(R.drawable.ico_down_more);
			}
			// A new listener is set on every bind so the captured position matches the row the
			// recycled view now shows.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v == finalHolder.icon_add_remove) {
						switchRTime(position);
					} 
				}
			};
			holder.icon_add_remove.setOnClickListener(listener);
			return convertView;
		}

		private class ViewHolder {
			public TextView index;
			public TextView station;
			public ImageView icon_add_remove;
			public TextView routeNumber;
			public TextView routeFangXiang;
			public TextView firstBusTip;
			public TextView firstBus;
			public TextView nextBusTip;
			public TextView nextBus; 
		}
	}
	
	
	
	/**
	 * Treats the menu info as an expandable-list entry; only child entries get a menu. Group 0 is
	 * titled as a line favourite, 1 as a stop favourite, 2 as a transfer favourite, and the single
	 * item (id 2) shows the child's text.
	 */
	@Override  
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {  
	    super.onCreateContextMenu(menu, v, menuInfo); 
	    // 获取当前被选择的条目的信息 
	    ExpandableListView.ExpandableListContextMenuInfo info =  
	      (ExpandableListView.ExpandableListContextMenuInfo ) menuInfo;  
	    int type =  
	       ExpandableListView.getPackedPositionType(info.packedPosition);  
	    //如果是子元素
	    if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {  
	        TextView textView = (TextView)info.targetView;  
	        String title = textView.getText().toString();  
	        //获取该子元素所属的分组的位置
	        int concoleHostGroupPos =  
	             ExpandableListView.getPackedPositionGroup(info.packedPosition);
	        if (concoleHostGroupPos == 0) {
	        	menu.setHeaderTitle("删除线路收藏");
	        } else if (concoleHostGroupPos == 1) {
	        	menu.setHeaderTitle("删除站牌收藏");
	        } else if (concoleHostGroupPos == 2) {
	        	menu.setHeaderTitle("删除站站收藏");
	        }
	        menu.add(0, 2, 0, title);
	          
	    }  
	}
	
	
	/**
	 * The child's group chooses which favourite vector loses the entry at the child position, and
	 * each deletion is saved. Returns false for non-child entries so the selection is left to
	 * other handlers.
	 */
	@Override  
	public boolean onContextItemSelected(MenuItem item) {  
	    boolean result = true;
	    // 获取当前被选择的条目的信息 
	    ExpandableListView.ExpandableListContextMenuInfo info =  
	      (ExpandableListView.ExpandableListContextMenuInfo ) item.getMenuInfo(); 
	    
	    ((TextView)info.targetView).getText().toString();  
	    
	    int type =  
       ExpandableListView.getPackedPositionType(info.packedPosition);  
		   //如果是子元素
		      if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {  
		        //获取该子元素所属的分组的位置 
		        int concoleHostGroupPos =  
		             ExpandableListView.getPackedPositionGroup(info.packedPosition);  
		        //获取该子元素的位置
		        int concoleHostChildPos =   
		               ExpandableListView.getPackedPositionChild(info.packedPosition);  
		        
		        if (concoleHostGroupPos == 0) {
		        	delLineFav(concoleHostChildPos);
		        }
		        if (concoleHostGroupPos == 1) {
		        	delZhanPaiFav(concoleHostChildPos);
		        } else if (concoleHostGroupPos == 2) {
		        	delTranFav(concoleHostChildPos);
		        }
		        
		    	// Redraws title and rows after the deletion whatever group it was in.
		    	setTitleAndIcon();
		    	dataList = getZhanPaiFavData();
				myDataAdapter.notifyDataSetChanged();
		      }else {  
	              result = false;  
	        }  
	    return result;  
	}
	
	/**
	 * Turns any failure in the static deletion into false; the caller ignores the result.
	 */
	private boolean delZhanPaiFav(int selectedPos) {
		try {
			return delZhanPaiFavFromVector(ZhanPaiCollectionActivity.this, selectedPos);
		} catch (Exception e) {
			return false;
		}
	}
	
	private boolean delLineFav(int selectedPos) {
		try {
			return delLineFavFromVector(ZhanPaiCollectionActivity.this, selectedPos);
		} catch (Exception e) {
			return false;
		}
	}

	private boolean delTranFav(int selectedPos) {
		try {
			return delTranFavFromVector(ZhanPaiCollectionActivity.this, selectedPos);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * New favourites are put at index 0 so the newest shows first, and all three vectors are
	 * saved; no duplicate check is made here.
	 */
	public static boolean addZhanPaiFavToVector(Context context, ZhanPaiFav zhanPaiFav) {
		try {
			zhanpaiFavVector.insertElementAt(zhanPaiFav, 0);
			saveFavToHandset(context); 
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean addLineFavToVector(Context context, LineFav lineFav) {
		try {
			lineFavVector.insertElementAt(lineFav, 0);
			saveFavToHandset(context); 
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean addTranFavToVector(Context context, TransFav transFav) {
		try {
			tranFavVector.insertElementAt(transFav, 0);
			saveFavToHandset(context); 
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * removeElementAt throws for a position outside the vector; that is caught and returns false
	 * before anything is saved.
	 */
	public static boolean delZhanPaiFavFromVector(Context context, int selectedPos) {
		try {
			zhanpaiFavVector.removeElementAt(selectedPos);
			saveFavToHandset(context); 
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean delLineFavFromVector(Context context, int selectedPos) {
		try {
			lineFavVector.removeElementAt(selectedPos);
			saveFavToHandset(context); 
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean delTranFavFromVector(Context context, int selectedPos) {
		try {
			tranFavVector.removeElementAt(selectedPos);

			saveFavToHandset(context); 
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is what onOptionsItemSelected handles as the help entry.
        menu.add(0, 2, 0, "小贴士");
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuId = item.getItemId();
        
        if (menuId == 1) {
        	
        } else if (menuId == 2) {
        	Intent i = new Intent();
			i.putExtra("HelpInfo", getHelpInfo());
			i.putExtra("HelpIcon", getHelpIcon());
			i.setClass(ZhanPaiCollectionActivity.this, GeneralHelpActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
        }
        return super.onOptionsItemSelected(item);
	}

	/**
	 * Help texts and getHelpIcon's icons are paired by position, six each, so both arrays must
	 * keep the same length and order.
	 */
	private String[] getHelpInfo() {
		return new String[] 
				{"可在此界面中同时看多条线路的实时到站信息，并可同时预约多条线路到站提醒", 
				 "开启了线路实时信息刷新", 
				 "关闭了线路实时信息刷新", 
				 "长按某一行可进行更多操作，例如：将该收藏置顶、删除该收藏、修改该收藏的等车站", 
				 "点击响铃提醒可对其开启或关闭", 
				 "长按响铃提醒可设置响铃方式"};
	}
	
	private int[] getHelpIcon() {
		return new int[] 
				{R.drawable.icon_route_list_time, 
				 R.drawable.btn_add_normal, 
				 R.drawable.btn_remove_normal,
				 R.drawable.icon_class_hospital,
				 R.drawable.xiangling,
				 R.drawable.xiangling};
	}
	
	/**
	 * Returns the index of the first line favourite whose route number and direction match the
	 * query, ignoring case, or -1 when none matches or reading fails.
	 */
	public static int getRoutePosInLineVector(BusLineQueryParam blqParam) {
		try {
			for (int i = 0; i < lineFavVector.size(); ++i) {
				LineFav curLine = lineFavVector.elementAt(i);
				if (curLine.getRouteNumber().equalsIgnoreCase(blqParam.getRouteNumber()) && 
						(String.valueOf(curLine.getUpperOrDown()).equalsIgnoreCase(blqParam.getUpperOrDown()))) {
					return i;
				}
			}
		} catch (Exception e){
		   }
		return -1;
	}
	
	/**
	 * No bounds check: an invalid position throws to the caller.
	 */
	public static String getRouteNumberFrmZhanPaiFavVector(int selectedPos) {
		ZhanPaiFav zhanPaiFav = zhanpaiFavVector.elementAt(selectedPos);
		return getRouteNumberFrmZhanPaiFav(zhanPaiFav);
	}
	
	public static String getRouteNumberFrmZhanPaiFav(ZhanPaiFav zhanPaiFav) {
		return zhanPaiFav.getRouteNumber();
	}
	
	/**
	 * The dialog is built now but shown only 2000 ms later; if the station list arrives first,
	 * closeReadStationDialog nulls the builder, and the delayed task then finds null and shows
	 * nothing.
	 */
	public void displayReadStationDialog(boolean bCancelable, String msg) {
		readRouteStationDialog = new CustomDialog.Builder(this)
        .setMessage(msg)
        .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Makes RefreshUIHandler drop the station list when it arrives.
            	bReadRouteStationHasCancel = true;
            }
        })
        .setCancelable(false);
        handler.postDelayed(new displayReadingDataDialogThread(), 2000);
	}
	
	class displayReadingDataDialogThread implements Runnable{
	    @Override
	    public void run() {
	        // Runs on handler after the delay; a null builder means the read already finished.
	        if (readRouteStationDialog != null) {
	        	readRouteStationDialog.show();
	        }
	    }
	}
	
	public void closeReadStationDialog() {
		if (readRouteStationDialog != null) {
			readRouteStationDialog.dismiss();
			readRouteStationDialog = null;
		}
	}
	
	/**
	 * Receives the result of searchRouteStation. It closes the waiting dialog and returns when the
	 * read was cancelled or nothing came back. The first reply entry's getAllStations is split on
	 * Stations_Divider into stationsVector.
	 */
	class RefreshUIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				closeReadStationDialog();
				if (bReadRouteStationHasCancel || msg == null || msg.obj == null) return;
				byte[] paramArray = (byte[])msg.obj;
				if (paramArray.length == 0) return;
				RouteRTimeInfoVector routeRTimeInfoVector = RouteRTimeInfoVector.deserialize(paramArray);
				if (routeRTimeInfoVector.getRouteRTimeInfoVector().size() > 0) {
					//初始化线路站点信息
					Vector<RouteRTimeInfo> rrti = routeRTimeInfoVector.getRouteRTimeInfoVector();
					String tips = rrti.elementAt(0).getAllStations();
					stationsVector = CommonFunctions.GetStringSection(tips, CommonDefs.Stations_Divider);
					if (stationsVector.size() == 0) {
						showToast("没有该线路的站点数据");
						return;
					}
					// 打开站点选择列表
					ZhanPaiFav curZPF = (ZhanPaiFav) dataList
							.get(preClickedZhanPaiFavPos).get("ZhanPaiFav");
					// Preselects the favourite's current station only when its id is set, in range
					// and the name at id - 1 matches: id 4 with element 3 equal to the stored name
					// gives index 3, otherwise the first station.
					int index = 0;
					if (curZPF.getStationId() != -1
							&& curZPF.getStationId() - 1 < stationsVector.size()
							&& curZPF.getStationName().equalsIgnoreCase(
									stationsVector.elementAt(curZPF
											.getStationId() - 1))) {
						index = curZPF.getStationId() - 1;
					}
					openSelectStationPopup(index);
				} else {
					showToast("没有该线路的站点数据");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * List type 1 tells setSelectedListArray that the next selection is a station; index is passed
	 * as the list's preselected entry.
	 */
	private void openSelectStationPopup(int index) {
		currentSelectedListType = 1;
		List<Integer> sIdxes = new ArrayList<Integer>();
		sIdxes.add(index);
		List<Map<String, Object>> strList = CommonFunctions.getHashMapDataArrayFrmStrings(stationsVector, sIdxes, true);
		myListPopup = new MyListPopup(ZhanPaiCollectionActivity.this, ZhanPaiCollectionActivity.this, strList, "请选择等车站", false, "", "", 16);
		myListPopup.showAtLocation(
				(View) findViewById(R.id.ll_fav_list), 
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 
				0 // 设置layout在PopupWindow中显示的位置
		);
	}
	
	/**
	 * For the row menu (type 0), the first entry whose itemselected is "1" decides the action by
	 * its position. For the station picker (type 1), the chosen position i becomes station id i +
	 * 1.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setSelectedListArray(List<Map<String, Object>> selectedListArray) {
		if (currentSelectedListType == 0) {
			try {
				for (int i = 0; i < selectedListArray.size(); ++i) {
					String itemSelected = ((HashMap<String, Object>) selectedListArray
							.get(i)).get("itemselected").toString();					
					ZhanPaiFav curZPF = (ZhanPaiFav) dataList
							.get(preClickedZhanPaiFavPos).get("ZhanPaiFav");
					if (itemSelected.equals("1")) {
						// 置顶
						if (i == 0) {
							// The favourite is read from dataList before the vector changes;
							// removing and inserting at 0 moves it to the top, and the rows above
							// it shift down by one.
							zhanpaiFavVector.removeElementAt(preClickedZhanPaiFavPos);
							zhanpaiFavVector.insertElementAt(curZPF, 0);
							saveFavToHandset(ZhanPaiCollectionActivity.this);
							dataList = getZhanPaiFavData();
							myDataAdapter.notifyDataSetChanged();
						// 删除
						} else if (i == 1) {
							// The deleted stop is also dropped from refreshRTVector so it is no
							// longer polled, and when no stop is left removeHttp is called.
							delZhanPaiFav(preClickedZhanPaiFavPos);
							int idx = 0;
							if ((idx = CommonFunctions.getZhanPaiIndexInVector(curZPF, refreshRTVector)) != -1) refreshRTVector.remove(idx);
							if (refreshRTVector.size() == 0) {
								removeHttp();
							}
							dataList = getZhanPaiFavData();
							myDataAdapter.notifyDataSetChanged();
						// 修改等车站
						} else if (i == 2) {
							// Starts a background read of the route's stations; the popup opens
							// later from RefreshUIHandler.
							searchRouteStation(getRouteNumberFrmZhanPaiFav(curZPF), "" + curZPF.getUpperOrDown());
						// 开关实时刷新
						} else if (i == 3) {
							switchRTime(preClickedZhanPaiFavPos);
						} else if (i == 4) {
							enterRTimeActivity(preClickedZhanPaiFavPos);
						}
						break;
					}
		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (currentSelectedListType == 1) {
			for (int i = 0; i < selectedListArray.size(); ++i) {
				String itemSelected = ((HashMap<String, Object>) selectedListArray
						.get(i)).get("itemselected").toString();
				if (itemSelected.equals("1")) {
					String readDisp = stationsVector.elementAt(i);
					ZhanPaiFav curZPF = (ZhanPaiFav) dataList.get(preClickedZhanPaiFavPos).get("ZhanPaiFav");
					String disp = curZPF.getStationName();
					String routeNumber = curZPF.getRouteNumber();
					String upperOrDown = "" + curZPF.getUpperOrDown();
					String stationName = readDisp;
					// Station ids are one-based, matching how RefreshUIHandler preselects with id
					// - 1.
					int stationId = i + 1;
					// A favourite with the same route, direction, station name and id means the
					// choice would duplicate one, so the confirm dialog is shown and nothing
					// changes.
					int idx = CommonFunctions.getZhanPaiIndexInVector(routeNumber, upperOrDown, stationName, stationId, zhanpaiFavVector);
					if (idx != -1) {
						displayReselectStationConfirm(disp);
						break;
					}
					// curZPF is the same object held in zhanpaiFavVector, so setting it here
					// changes the stored favourite before it is saved.
					curZPF.setStationName(stationName);
					curZPF.setStationId(stationId);
					saveFavToHandset(ZhanPaiCollectionActivity.this);
					dataList = getZhanPaiFavData();
					myDataAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
		// The base class gets the selection after this class has acted on it.
		super.setSelectedListArray(selectedListArray);
	}
	
	private void displayReselectStationConfirm(final String lastDisp) {
		new CustomDialog.Builder(ZhanPaiCollectionActivity.this)
        .setTitle("重新选择等车站")
        .setMessage("相同收藏已存在，请选择其它等车站")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Reopens the picker with the previous station preselected, found by name in
            	// stationsVector.
            	int selectIdx = stationsVector.indexOf(lastDisp);
            	openSelectStationPopup(selectIdx);
            }
        }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
	}
	
	/**
	 * Asks for one direction of a route with bReadRouteAllStations set, on a new thread because
	 * execute blocks until the reply. The cancel flag is reset before the waiting dialog so that
	 * an earlier cancel does not drop this result.
	 */
	private void searchRouteStation(String routeNumber, String UpperOrDown) {		
		final BusLineDirectionVector bldVector = new BusLineDirectionVector();
		BusLineDirection bld = new BusLineDirection();
		bld.setRouteNumber(routeNumber);
		bld.setUpperOrDown(UpperOrDown);
		bld.setbReadRouteAllStations(true);
		bldVector.getBLDVector().addElement(bld);
		bReadRouteStationHasCancel = false;
		displayReadStationDialog(true, getResources().getString(R.string.is_reading_data));
		new Thread() {
			@Override
			public void run() {
				try {
					HttpProcessor hp;
					hp = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress,
							CommonDefs.HttpCmdType_RoutesRTimeSearch,
							bldVector, null);
					byte[] response = hp.execute();
					if (response != null) {
					    Message msg = new Message();
					    msg.obj = response;
					    refreshUIHandler.sendMessage(msg); 
					} else {
						// A null reply still sends a message, so the handler closes the waiting
						// dialog.
						Message msg = new Message();
						msg.obj = null;
						refreshUIHandler.sendMessage(msg); 
					}
				} catch (Exception e) {
					// An exception also sends a null message, for the same reason.
					Message msg = new Message();
					msg.obj = null;
					refreshUIHandler.sendMessage(msg); 
				}
			}
		}.start();
	}
}
