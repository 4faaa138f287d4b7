/*
 * Shows the bus routes found for a route number, a station name, a station ID or a map point, and
 * keeps their real-time arrival data refreshing. activityInit reads the query from the Intent,
 * builds an HttpProcessor and starts it on a new thread; replies come back through dispatch, which
 * hands the command type and payload to rtDataUpdateTask on the handler. A route reply fills
 * routeInfoVector and sendRTHttp_RouteInfoVector and, for station queries, starts a loop of type
 * 145 real-time requests in which each reply schedules the next after
 * CommonFunctions.RefreshRTInterval. The three ElecInfo vectors are shared state: routeInfoVector
 * is what the list shows, sendRTHttp_RouteInfoVector is what real-time data is asked for, and
 * delRouteInfoVector holds opposite-direction routes dropped by preservedNearestRoute so reversing
 * can swap them back. refreshRoutesList turns these vectors into dataList through getRoutesData
 * and pushes it to the adapter.
 */
package com.nordalix.mybus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineDirectionVector;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineQueryResultVer2;
import com.nordalix.mybus.defines.BusLineVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.ElecInfo;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.GeneralParamVector;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IRefreshRTData;
import com.nordalix.mybus.defines.PlayRingAlert;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.defines.RouteRTDataAdapter;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.RouteRTimeInfoVector;
import com.nordalix.mybus.defines.SlideCutListView;
import com.nordalix.mybus.defines.WaitBusAlertOnNotifyBar;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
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
 * Implements the HttpProcessor reply callbacks of IDispatcher, the refresh hooks of IRefreshRTData
 * and the row gestures of SlideCutListView.RemoveListener, all against the same route vectors.
 */
public class RouteResultActivity extends BaseActivity implements
		IDispatcher, IRefreshRTData, SlideCutListView.RemoveListener {
	/**
	 * One map per displayed row, built by getRoutesData; list positions from click, swipe and
	 * long-press index it directly, so it must be rebuilt through refreshRoutesList whenever
	 * routeInfoVector changes.
	 */
	private List<Map<String, Object>> dataList;
	private Vector<ElecInfo> routeInfoVector;
	/**
	 * Subset of the shown routes whose real-time data is requested; a row's NeedRefreshRT flag is
	 * true only when its route is found in here.
	 */
	private Vector<ElecInfo> sendRTHttp_RouteInfoVector;//需要获取实时数据的线路
	
	/**
	 * Routes removed by preservedNearestRoute; reversing a row looks here for the same route
	 * number in the other direction and swaps it in.
	 */
	private Vector<ElecInfo> delRouteInfoVector;// 被删除的线路
	/**
	 * Bus trace strings that have already raised an alert, so alertDistance alerts once per bus;
	 * replaced by an empty vector when the alert type changes or resetAlertBus runs.
	 */
	private Vector<String> busNumberVector;
	/**
	 * Rebuilt by getRoutesData as a list of route and direction texts and appended to the share
	 * text; being static, it is shared by every instance and written by the static getRoutesData.
	 */
	private static String shareMsg = "";
	/**
	 * Latest decoded type 145 reply; null until the first one arrives, which getRoutesData and
	 * setElecInfoStationOrder tolerate.
	 */
	private RouteRTimeInfoVector routeRTimeInfoVector;
	private HttpProcessor routeHttpProcessor;// 查路线Http对象
	private HttpProcessor routesRTimeHttpProcessor;// 查多条线路的实时数据Http对象
	private SlideCutListView listView;
	private RouteRTDataAdapter routeRTDataAdapter;
	private Handler handler;
	private String inputTips = "";

	private View btn_fanxiang;
	private View ImageButtonGo;
	private View ImageButtonCome;
	private LinearLayout LinearLayoutFunBtn;
	
	/**
	 * Reply payload and type, copied in by the Runnable posted from dispatch just before
	 * rtDataUpdateTask runs.
	 */
	private byte[] paramArray;
	private int cmdType;//当前返回类型
	/**
	 * Set to 145 once a real-time request is built; exception only reschedules a real-time retry
	 * when it is 145.
	 */
	private int currentCmdType;// 当前命令类型
	/**
	 * Counts failed replies in a row; exception gives up after more than 4 real-time failures, and
	 * any successful dispatch sets it back to 0.
	 */
	private int err_count;//异常次数
	private BusLineQueryParam busLineQueryParam;
	private String noLineTips;
	//只用于选择线路，选择后返回结果
	private boolean bOnlySelectRoute;
	/**
	 * When true, the next real-time reply prunes and re-sorts the routes; pinning a row clears it
	 * so the user's order is kept, and each route reply sets it again.
	 */
	private boolean bNeedOrder = true;
	private boolean bOneKeySearch;
	private String stationID = "";
	/**
	 * dataList position of the row last long-pressed, read by setSelectedListArray to find the
	 * route the popup choice refers to.
	 */
	private int preLongPressedRowIndex = -1;
	private boolean bAddZhanPaiFav = false;
	private boolean bComeFrmStationTag = false;

	/**
	 * Number of rtDataUpdateTask runs while the activity is stopped, see checkLongTimeRtime.
	 */
	private int count=0;
	/**
	 * Reference point for distance comparison, taken from the query's coordinates in a map-point
	 * search and blank otherwise; getBasePointLatLng falls back to the current location when
	 * blank.
	 */
	private String baseLat = "";
	private String baseLng = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routeresult);
		
		//检查运行的基础环境及数据，如果有问题则结束
		if( !CommonFunctions.checkEnvData(this) ){
			finish();
			return;
		}
		
		// All query setup lives in activityInit so that onNewIntent can rerun it for a reused
		// instance.
		activityInit(this.getIntent());
		
		// The ad frame stays hidden unless initSmallAdByTypeLocal returns a view.
		if( initSmallAdByTypeLocal("站点信息",R.id.frameLayout_ad,false,"12") != null ){
			findViewById(R.id.frameLayout_ad).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Reuses this instance for a new query: activityInit resets the vectors and starts a fresh
		// route request.
		super.onNewIntent(intent);
		activityInit(intent);
	}

	/**
	 * Resets state, decodes the query from the Intent, picks the request type, starts it and wires
	 * the buttons. The type is chosen in this order: a non-empty route number sends type 25;
	 * otherwise a station-ID entry with a non-empty ID sends type 158 with the ID in a
	 * GeneralParam; otherwise type 30 is sent with the station query, after any coordinates have
	 * been moved into baseLat and baseLng.
	 */
	public void activityInit(Intent intent) {
		baseLat = "";
		baseLng = "";
		
		// A pending wait-for-bus notification is cancelled whenever a new result query starts; any
		// failure while cancelling is ignored.
		try {
			if (MaintTabUtil.waitBusAlertOnNotifyBar != null) {
				MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
				MaintTabUtil.waitBusAlertOnNotifyBar = null;
			}
		} catch (Exception ex) {
		}

		shareMsg = "";
		// Fresh collections each time, so a second query arriving through onNewIntent does not mix
		// with the routes of the first.
		this.dataList = new ArrayList<Map<String, Object>>();
		this.sendRTHttp_RouteInfoVector = new Vector<ElecInfo>();
		this.routeInfoVector = new Vector<ElecInfo>();
		this.delRouteInfoVector = new Vector<ElecInfo>();
		handler = new Handler();
		err_count = 0;
		currentCmdType = -1;
		bNeedOrder = true;
		busNumberVector = new Vector<String>();
		bOneKeySearch = false;
		routeRTimeInfoVector = null;
		this.routesRTimeHttpProcessor = null;
		bOnlySelectRoute = false;
		this.routeHttpProcessor = null;
		this.listView = (SlideCutListView) findViewById(R.id.slideCutListView);
		this.setTopBarVisible(View.GONE);
		this.showMenuButton();
		this.initAlertSetting();

		// Without this extra a default BusLineQueryParam is used.
		byte[] bytes = intent.getByteArrayExtra("BusLineQueryParam");

		if (bytes != null)
			busLineQueryParam = BusLineQueryParam.deserialize(bytes);
		else
			busLineQueryParam = new BusLineQueryParam();

		// bOnlySelectRoute and bAddZhanPaiFav make choosing a row return the route with setResult
		// instead of opening RTimeActivity.
		bOnlySelectRoute = intent.getBooleanExtra("OnlySelectRoute", false);
		bOneKeySearch = intent.getBooleanExtra("bOneKeySearch", false);
		bAddZhanPaiFav = intent.getBooleanExtra("AddZhanPaiFav", false);
		bComeFrmStationTag = intent.getBooleanExtra("ComeFrmStationTag", false);
		stationID = intent.getStringExtra("StationID");
		
		ImageView imgview = (ImageView) findViewById(R.id.title_icon);
		imgview.setImageDrawable(this.getResources().getDrawable(R.drawable.info));

		// One-key search adds a top-right button that opens StationParamActivity to pick another
		// station.
		if (bOneKeySearch) {
			Button button = (Button) findViewById(R.id.topright_button);
			button.setVisibility(View.VISIBLE);
			button.setText("改变\n站点");
			button
					.setOnClickListener(new changeStationButton_ClickListener());
		}

		inputTips = intent.getStringExtra("title");
		TextView title = (TextView) findViewById(R.id.title);
		if (inputTips != null)
			title.setText(inputTips);

		// A route number in the query means a line query; the other branch covers station ID, map
		// point and station name queries, and each branch sets the toast shown when nothing is
		// found.
		if (!busLineQueryParam.getRouteNumber().equals("")) {
			// 按线路查询
			routeHttpProcessor = new HttpProcessor(
					CommonFunctions.HttpHandler_MyBusServletAddress,
					25, busLineQueryParam, this);
			noLineTips = "无此线路或已暂停运营";
		} else {
			// stationID may be null when the extra is missing, so it is checked before use.
			if(bComeFrmStationTag && stationID != null && !stationID.equals("")){
				title.setText("站点ID号为" + stationID + "的线路");
				GeneralParam gp = new GeneralParam();
				gp.setStr1(stationID);
				// 按站点ID查询线路
				routeHttpProcessor = new HttpProcessor(
						CommonFunctions.HttpHandler_MyBusServletAddress,
						158, gp, this);
			} else if(!busLineQueryParam.getLat().equals("") && !busLineQueryParam.getLng().equals("")){
				// The coordinates are kept locally and cleared from the query before the processor
				// is built, so the request carries the query without them; baseLat and baseLng
				// later serve as the point for the nearest-direction comparison.
				this.baseLat = busLineQueryParam.getLat();
				this.baseLng = busLineQueryParam.getLng();
				
				busLineQueryParam.setLat("");
				busLineQueryParam.setLng("");
				
				// 按站点查询线路
				routeHttpProcessor = new HttpProcessor(
						CommonFunctions.HttpHandler_MyBusServletAddress,
						30, busLineQueryParam, this);
			} else {
				routeHttpProcessor = new HttpProcessor(
						CommonFunctions.HttpHandler_MyBusServletAddress,
						30, busLineQueryParam, this);
			}

			noLineTips = "没有经过该站点的线路";
		}

		// The request runs on a new thread posted through the handler; its reply arrives in
		// dispatch or, on failure, in exception.
		handler.post(startRouteRequestTask);
		
		// Closed by dispatch, by rtDataUpdateTask or by readingExceptionTask.
		displayWaitingDialog(true, this.getResources().getString(R.string.is_reading_data));

		LinearLayoutFunBtn = (LinearLayout) findViewById(R.id.LinearLayoutFunBtn);

		ImageButtonGo = findViewById(R.id.ImageButtonGo);
		ImageButtonCome = findViewById(R.id.ImageButtonCome);

		// Go and Come make this station the destination or the start of a station-to-station
		// search.
		ImageButtonGo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setGo();
			}
			
		});
		

		ImageButtonCome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCome();
			}
			
		});
		
		btn_fanxiang = findViewById(R.id.btn_fanxiang);
		// Reversal is hidden for station-ID queries.
		if(bComeFrmStationTag){
			btn_fanxiang.setVisibility(View.GONE);
		}
		
		// Reverses every shown route whose opposite direction sits in delRouteInfoVector: the two
		// entries swap places between the shown and removed vectors. Direction codes are "1" and
		// "2"; anything other than "1" maps to "1".
		btn_fanxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int i=0;i<routeInfoVector.size();i++){
					ElecInfo ei = routeInfoVector.elementAt(i);
					
					ElecInfo fx_elecinfo = new ElecInfo();
					fx_elecinfo.setRouteNumber(ei.getRouteNumber());
					fx_elecinfo.setUpperOrDown(ei.getUpperOrDown().equals("1")?"2":"1");
					
					int j = CommonFunctions.getRouteIndexInVector(fx_elecinfo, delRouteInfoVector);
					if(j!=-1){
						ElecInfo delei = delRouteInfoVector.get(j);
						
						delRouteInfoVector.set(j,ei);
						routeInfoVector.set(i,delei);
						
						// The new direction only replaces the old one in the real-time list when
						// the old one was being refreshed, so a row with real-time turned off
						// stays off.
						int k = CommonFunctions.getRouteIndexInVector(ei, sendRTHttp_RouteInfoVector);
						if(k!=-1){
							sendRTHttp_RouteInfoVector.set(k,delei);
						}
					}
				}
				
				// Sends at once with the new directions, then rebuilds the rows.
				sendRTHttpCmd(false);
				refreshRoutesList();
			}
		});
	}

	/**
	 * The shared end point in Common is replaced only when its name differs, then
	 * ZhanZhanParamActivity is brought to the front with input flag 2.
	 */
	private void setGo() {
		if (!Common.Searched_EndPointName.equals(busLineQueryParam.getStationName()))
		{
			Common.Searched_EndPointName = busLineQueryParam.getStationName();
			Common.Searched_EndPointLat = busLineQueryParam.getLat();
			Common.Searched_EndPointLng = busLineQueryParam.getLng();
		}
		MapSearchActivity.BusProposalInputFlag = 2;
		Intent i = new Intent(this, ZhanZhanParamActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		i.putExtra("CustomBus", ZhanZhanParamActivity.bCustomBus);
		startActivity(i);
	}
	
	/**
	 * Same as setGo but fills the shared start point and uses input flag 1.
	 */
	private void setCome() {
		
		if (!Common.Searched_StartPointName.equals(busLineQueryParam.getStationName()))
		{
			Common.Searched_StartPointName = busLineQueryParam.getStationName();
			Common.Searched_StartPointLat = busLineQueryParam.getLat();
			Common.Searched_StartPointLng = busLineQueryParam.getLng();
		}
		MapSearchActivity.BusProposalInputFlag = 1;
		Intent i = new Intent(this, ZhanZhanParamActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		i.putExtra("CustomBus", ZhanZhanParamActivity.bCustomBus);
		startActivity(i);
	}
	
	@Override
	public void SettingAlertType_CallBack() {
		super.SettingAlertType_CallBack();
		try{
			busNumberVector = new Vector<String>();
			textview_alert_tips.setText(SettingAlertPopup.getAlertTypeTip());
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Opens StationParamActivity; used by the one-key search button and by menu item 4.
	 */
	private void changeStation() {
		Intent intent = new Intent();
		intent.setClass(this, StationParamActivity.class);
		this.startActivity(intent);
	}
	
	private class changeStationButton_ClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View v) {
			changeStation();
		}
	}
	
	/**
	 * Installed once, when the adapter is first created in refreshRoutesList. A tap copies the
	 * row's route, direction and station into busLineQueryParam and either returns it as the
	 * activity result (selection or add-to-stop-board mode) or opens RTimeActivity with CLEAR_TOP.
	 * Rows whose route lacks a From value are refused with a toast.
	 */
	private void setOnListViewItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				HashMap<String, Object> hashMap = (HashMap<String, Object>) dataList
						.get(position);
				ElecInfo elecInfo = (ElecInfo) hashMap.get("BusRoute");
				if (elecInfo.getFrom() == null
						|| elecInfo.getFrom().trim().equals("")) {
					showToast("该线路信息不完整，请选择其它线路");
					return;
				}

				// getRoutesData puts BeginEndTime on every row it adds, possibly as an empty
				// string, so toString does not meet null here.
				String beginEndTime = hashMap.get("BeginEndTime").toString();

				busLineQueryParam.setRouteNumber(elecInfo.getRouteNumber());
				busLineQueryParam.setUpperOrDown(elecInfo.getUpperOrDown());
				busLineQueryParam.setStationName(elecInfo.getStationName());

				Intent intent = new Intent();
				intent.putExtra("BusLineQueryParam",
						busLineQueryParam.serialize());
				intent.putExtra("BeginEndTime", beginEndTime);
				if (bOnlySelectRoute) {
					setResult(RESULT_OK, intent);
					finish();
				} else if (bComeFrmStationTag
						|| !busLineQueryParam.getStationName().equals("")) {
					if (bAddZhanPaiFav) {
						setResult(RESULT_OK, intent);
						finish();
					} else {
						intent.setClass(RouteResultActivity.this,
								RTimeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				} else {
					if (bAddZhanPaiFav) {
						setResult(RESULT_OK, intent);
						finish();
					} else {
						intent.setClass(RouteResultActivity.this,
								RTimeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}
			}
		});
	}

	// 界面停止后刷新次数过多时提示
	private void checkLongTimeRtime() {
		if (!bActivityHasStoped) {
			count = 0;
		} else {
			count++;
			if (count > RTimeActivity.max_refresh_count) {
				count = 0;
				handler.post(refreshTooLongTipsTask);
			}
		}
	}

	/**
	 * Posts a system notification with the refreshtimetoolong_tips text.
	 */
	Runnable refreshTooLongTipsTask = new Runnable() {
		public void run() {
			RTimeActivity
					.sendNotification(
							RouteResultActivity.this,
							"提醒",
							RouteResultActivity.this
									.getResources()
									.getString(
											R.string.refreshtimetoolong_tips), "");
		}
	};

	/**
	 * Handles one reply on the handler's thread using the cmdType and paramArray set by dispatch;
	 * any exception while handling closes the activity.
	 */
	Runnable rtDataUpdateTask = new Runnable() {
		public void run() {
			try {
				checkLongTimeRtime();

				// 查询线路的返回
				if (cmdType == 30
						|| cmdType == 25
						|| cmdType == 158
						|| cmdType == 142) {
					closeWaitingDialog();
					if (paramArray == null || paramArray.length == 0) {
						showToast( noLineTips );
						RouteResultActivity.this.finish();
						return;
					}
					
					bNeedOrder = true;
					BusLineQueryResultVer2 busLineQueryResultVer2 = BusLineQueryResultVer2
							.deserialize(paramArray);
					
					Vector<BusLineVer2> busLineVector = busLineQueryResultVer2.getLines();
					//非站点ID查询时，线路的站点名使用查询站点名
					if(!bComeFrmStationTag){
						for(int i=0;i<busLineVector.size();i++){
							busLineVector.get(i).setStationName( busLineQueryParam.getStationName() );
						}
					}
					
					// The first line supplies the title text and the station name used by later
					// real-time requests and the alert checks.
					if(busLineVector.size()>0){
						BusLineVer2 busLine = busLineVector.get(0);
						
						inputTips = busLine.getCommentStationName();
						busLineQueryParam.setStationName( busLine.getStationName() );
					}
					
					TextView title = (TextView) findViewById(R.id.title);
					if (inputTips != null && !inputTips.equals(""))
						title.setText(inputTips);// 设置显示标题
					
					// Converts the lines into routeInfoVector; copying all of them into the
					// real-time list means every route starts with real-time enabled.
					CommonFunctions.getElecInfoVFrmBusLineV(busLineVector,routeInfoVector);
					//发送获取实时数据前保存所有线路
					sendRTHttp_RouteInfoVector.addAll(routeInfoVector);
					
					// A line query (blank station name and not type 158) just shows the list.
					// Otherwise the alert setting bar and the Go and Come buttons appear and the
					// first real-time request is sent at once. With no rows the activity shows
					// noLineTips and finishes.
					if (refreshRoutesList() > 0) {
						if (busLineQueryParam.getStationName().equals("")
								&& cmdType != 158) {
							beginReadGuangGao();
						} else {
							View line = findViewById(R.id.divider_horizontal_line);
							// 设置报站提示
							findViewById(R.id.ll_alert_setting).setVisibility(
									View.VISIBLE);
							line.setVisibility(View.VISIBLE);
							LinearLayoutFunBtn.setVisibility(View.VISIBLE);

							sendRTHttpCmd(false);
						}
						
					}else{
						showToast( noLineTips );
						RouteResultActivity.this.finish();
					}
				} else if (cmdType == 145) {
					// 多条线路实时数据的返回
					if (paramArray == null || paramArray.length==0) {
						sendRTHttpCmd(true);//继续查询
						return;
					}
					
					// Stops the loop once the activity is finishing, since no further request is
					// scheduled.
					if (bFinishing) {
						return;
					}

					routeRTimeInfoVector = RouteRTimeInfoVector
							.deserialize(paramArray);

					// Rows are rebuilt first so dataList carries FirstBusZhanShu and
					// FirstBusGongLiShu, which paiXuRouteInfoVector reads for sorting.
					refreshRoutesList();
					//自动排序
					if(bNeedOrder){
						String[] tmp = getBasePointLatLng(baseLat,baseLng);
						
						routeInfoVector = preservedNearestRoute(routeInfoVector,
								routeRTimeInfoVector,sendRTHttp_RouteInfoVector,delRouteInfoVector,
								tmp[0],tmp[1]);
						// 先删除离站点远的再排序
						routeInfoVector = paiXuRouteInfoVector(dataList,routeInfoVector);
						//收藏的线路置顶
						routeInfoVector = setCollectionRouteToTop(RouteResultActivity.this, routeInfoVector);
						
						refreshRoutesList();
						
						// One-time help image for station-name queries; bHasTipsRouteResultHelp is
						// saved through PreParam so it is not shown again.
						if(!busLineQueryParam.getStationName().equals("")
								&& !bComeFrmStationTag
								&& !CommonFunctions.bHasTipsRouteResultHelp){
							CommonFunctions.bHasTipsRouteResultHelp = true;
							PreParam.Save(RouteResultActivity.this);
							
							ImageView iv=new ImageView(RouteResultActivity.this);
							iv.setImageResource(R.drawable.routeresult_help_image);
							CommonFunctions.myDialog(RouteResultActivity.this, "", "", iv, "", "知道了",
									"", RouteResultActivity.this, false, 0, null, true);
						}
					}
					
					// Each real-time reply schedules the next request after RefreshRTInterval,
					// which keeps the polling loop going.
					beginReadGuangGao();
					sendRTHttpCmd(true);
					return;
				}
			} catch(Exception e){
				RouteResultActivity.this.finish();
			} 
		}
	};

	/**
	 * Returns the given point, or the last known location from MapSearchActivity.myLocation when
	 * either coordinate is blank; if no location is known the blank pair comes back and
	 * check2RouteMostNearest then skips the comparison.
	 */
	public static String[] getBasePointLatLng(String lat,String lng){
		String[] tmp = new String[] { lat,lng };
		if( lat.equals("") || lng.equals("") ){
			if(MapSearchActivity.myLocation != null ){
				tmp = new String[] { 
						String.valueOf(MapSearchActivity.myLocation.getLatitude()),
						String.valueOf(MapSearchActivity.myLocation.getLongitude())
				};
			}
		}
		
		return tmp;
	}
	
	private void beginReadGuangGao() {
	}

	/**
	 * Builds a one-entry parameter vector whose entry has Int1 set to 1.
	 */
	private GeneralParamVector getGuangGaoParamVector() {
		GeneralParamVector msgParamVector = new GeneralParamVector();
		GeneralParam msgParam = new GeneralParam();
		msgParam = new GeneralParam();
		msgParam.setInt1(1);
		msgParamVector.getGPVector().addElement(msgParam);
		return msgParamVector;
	}

	/**
	 * 发送实时数据
	 */
	@Override
	public void sendRTHttpCmd(boolean bDelay) {
		if( isNeedRefreshRTData() ){
			sendRTHttpCmdDirect(bDelay);
		}
	}
	
	/**
	 * Builds the type 145 request from sendRTHttp_RouteInfoVector and posts its start, now or
	 * after RefreshRTInterval. Station-ID results pass no station name, since each route keeps its
	 * own stop; other results pass the queried station name.
	 */
	public void sendRTHttpCmdDirect(boolean bDelay) {
		BusLineDirectionVector mutilRouteRTParam = new BusLineDirectionVector();
		if (bComeFrmStationTag)//站点ID查线路
			mutilRouteRTParam = CommonFunctions
					.getBusLineDirectionVector(sendRTHttp_RouteInfoVector);
		else
			mutilRouteRTParam = CommonFunctions
					.getBusLineDirectionVector(sendRTHttp_RouteInfoVector,
							busLineQueryParam.getStationName(), true);

		// 只有站点查线路才获取线路实时数据
		if (mutilRouteRTParam.getBLDVector().size() > 0
				&& (bComeFrmStationTag || !busLineQueryParam.getStationName()
						.equals(""))) {
			currentCmdType = 145;
			// A new processor replaces the old one each time; startRTimeRequestTask reads this
			// field when it runs, so a post still pending will start the newest request.
			routesRTimeHttpProcessor = new HttpProcessor(
					CommonFunctions.HttpHandler_MyBusServletAddress,
					currentCmdType, mutilRouteRTParam, this);
			
			// Pending starts are removed first so at most one delayed real-time request stays
			// queued.
			if(startRTimeRequestTask!=null)
				this.removeAllNotSendHttp();
			if (bDelay) {
				handler.postDelayed(startRTimeRequestTask,
						CommonFunctions.RefreshRTInterval);
			} else
				handler.post(startRTimeRequestTask);
		}
	}

	/**
	 * Network work runs on a new thread; the processor reports back through dispatch or exception.
	 */
	Runnable startRTimeRequestTask = new Runnable() {
		public void run() {
			new Thread(routesRTimeHttpProcessor).start();
		}
	};

	Runnable startRouteRequestTask = new Runnable() {
		public void run() {
			new Thread(routeHttpProcessor).start();
		}
	};
	
	@Override
	public void removeAllNotSendHttp() {
		handler.removeCallbacks(startRTimeRequestTask);
	}

	/**
	 * True when the first route's stop is strictly nearer to the base point than the second's,
	 * using station coordinates from the real-time data; equal distances return false. It also
	 * returns true when either route has no real-time record, a base coordinate is blank or a
	 * coordinate fails to parse, so the first route wins by default.
	 */
	public static boolean check2RouteMostNearest(ElecInfo elecInfo,
			ElecInfo elecInfo2, RouteRTimeInfoVector routeRTimeInfoVector,String baseLat,String baseLng){
		boolean bMostNearest = true;
		try {
			RouteRTimeInfo routeInfo = CommonFunctions
					.getRRTInfoByElecInfo(routeRTimeInfoVector,
							elecInfo.getRouteNumber(), elecInfo.getUpperOrDown());
			
			RouteRTimeInfo routeInfo2 = CommonFunctions
					.getRRTInfoByElecInfo(routeRTimeInfoVector,
							elecInfo2.getRouteNumber(), elecInfo2.getUpperOrDown());
			
			if( routeInfo != null && routeInfo2 != null && !baseLat.equals("") && !baseLng.equals("") ){
				double dist = CommonFunctions.getDistance(Double.parseDouble(routeInfo.getStation_lat()),
						Double.parseDouble(routeInfo.getStation_lng()),
						Double.parseDouble(baseLat),
						Double.parseDouble(baseLng));
				double dist2 = CommonFunctions.getDistance(Double.parseDouble(routeInfo2.getStation_lat()),
						Double.parseDouble(routeInfo2.getStation_lng()),
						Double.parseDouble(baseLat),
						Double.parseDouble(baseLng));
				
				if( dist < dist2 ){
					bMostNearest = true;
				}else{
					bMostNearest = false;
				}
			}
		} catch (Exception e) {
		}
		
		return bMostNearest;
	}

	/**
	 * Pairs each route with the first later entry of the same route number (case-insensitive),
	 * putting the nearer direction first. E.g. [5 up, 8, 5 down] with 5 down nearer: 5 up is
	 * added, 5 down is inserted before it, then 8 follows, giving [5 down, 5 up, 8].
	 */
	public static Vector<ElecInfo> paiXuBySameRoute(
			Vector<ElecInfo> routeInfoVector,
			RouteRTimeInfoVector routeRTimeInfoVector,String baseLat,String baseLng) {
		Vector<ElecInfo> ri_clone_v = (Vector<ElecInfo>) routeInfoVector.clone();
		Vector<ElecInfo> new_routeInfoVector = new Vector<ElecInfo>();
		while (ri_clone_v.size() > 0) {
			ElecInfo ELI = ri_clone_v.elementAt(0);
			new_routeInfoVector.add(ELI);
			ri_clone_v.remove(0);

			for (int j = 0; j < ri_clone_v.size(); j++) {
				ElecInfo elecInfo = ri_clone_v.elementAt(j);
				
				if( elecInfo.getRouteNumber().equalsIgnoreCase(ELI.getRouteNumber()) ){
					if( check2RouteMostNearest(ELI, elecInfo,routeRTimeInfoVector,baseLat,baseLng) ){
						new_routeInfoVector.add(elecInfo);
					}else{
						int tmpSize = new_routeInfoVector.size();
						
						new_routeInfoVector.add(tmpSize - 1,elecInfo);
					}
					
					ri_clone_v.remove(j);
					break;
				}
			}
		}

		return new_routeInfoVector;
	}
	
	/**
	 * Keeps only the nearer direction of each route number. For every pair the farther entry is
	 * removed in place from routeInfoVector and sendRTHttp_RouteInfoVector and added to
	 * delRouteInfoVector, and the returned vector holds the survivors in first-seen order. E.g. [5
	 * up, 8, 5 down] with 5 down nearer returns [5 down, 8] and moves 5 up to delRouteInfoVector.
	 * Only the first later match is paired, so a third entry of the same number starts a new
	 * group.
	 */
	public static Vector<ElecInfo> preservedNearestRoute(
			Vector<ElecInfo> routeInfoVector,RouteRTimeInfoVector routeRTimeInfoVector,
			Vector<ElecInfo> sendRTHttp_RouteInfoVector,
			Vector<ElecInfo> delRouteInfoVector,String baseLat,String baseLng) {
		Vector<ElecInfo> ri_clone_v = (Vector<ElecInfo>) routeInfoVector.clone();
		Vector<ElecInfo> new_routeInfoVector = new Vector<ElecInfo>();
		while (ri_clone_v.size() > 0) {
			ElecInfo ELI = ri_clone_v.elementAt(0);
			new_routeInfoVector.add(ELI);
			ri_clone_v.remove(0);

			for (int j = 0; j < ri_clone_v.size(); j++) {
				ElecInfo elecInfo = ri_clone_v.elementAt(j);
				
				if( elecInfo.getRouteNumber().equalsIgnoreCase(ELI.getRouteNumber()) ){
					boolean bMostNearest = check2RouteMostNearest(ELI, elecInfo,routeRTimeInfoVector,baseLat,baseLng);
					String lineNameFinalDel = elecInfo.getRouteNumber();
					String fxFinalDel = elecInfo.getUpperOrDown();
					
					if( !bMostNearest ){
						lineNameFinalDel = ELI.getRouteNumber();
						fxFinalDel = ELI.getUpperOrDown();
						
						//对比后基准也进行了修改
						new_routeInfoVector.set( new_routeInfoVector.size()-1,elecInfo);
					}
					
					//从全局数据中进行删除
					for(int t=0;t<routeInfoVector.size();t++){
						ElecInfo tmpDelInfo = routeInfoVector.elementAt(t);
						if( tmpDelInfo.getRouteNumber().equalsIgnoreCase(lineNameFinalDel)
								&& tmpDelInfo.getUpperOrDown().equals(fxFinalDel) ){
							//从全局中删除
							routeInfoVector.remove(t);
							//加入到全局删除中
							if(delRouteInfoVector!=null){
								delRouteInfoVector.add(tmpDelInfo);
							}
							break;
						}
					}
					
					//从发送实时查询总集合中删除
					for(int t=0;t<sendRTHttp_RouteInfoVector.size();t++){
						ElecInfo delInfo = sendRTHttp_RouteInfoVector.elementAt(t);
						
						if( delInfo.getRouteNumber().equalsIgnoreCase(lineNameFinalDel)
							&& delInfo.getUpperOrDown().equals(fxFinalDel) ){
							sendRTHttp_RouteInfoVector.remove(t);
							break;
						}
					}
					
					ri_clone_v.remove(j);
					break;
				}
			}
		}

		return new_routeInfoVector;
	}
	
	//按首班车站数及公里数排序
	public static Vector<ElecInfo> paiXuRouteInfoVector(List<Map<String, Object>> newdataList,
			Vector<ElecInfo> routeInfoVector) {
		Vector<ElecInfo> ri_clone_v = (Vector<ElecInfo>) routeInfoVector
				.clone();
		Vector<ElecInfo> new_routeInfoVector = new Vector<ElecInfo>();
		while (ri_clone_v.size() > 0) {
			ElecInfo ELI = ri_clone_v.elementAt(0);
			
			int routeFirstZhanshu = getRouteFirstZhanShu(newdataList,ELI.getRouteNumber(),ELI.getUpperOrDown());
			double FirstBusGongLiShu = getRouteFirstDistance(newdataList,ELI.getRouteNumber(),ELI.getUpperOrDown());
			int index = 0;

			for (int j = 0; j < ri_clone_v.size(); j++) {
				ElecInfo elecInfo = ri_clone_v.elementAt(j);
				int routeFirstZhanshu2 = getRouteFirstZhanShu(newdataList,elecInfo.getRouteNumber(),elecInfo.getUpperOrDown());
				double FirstBusGongLiShu2 = getRouteFirstDistance(newdataList,elecInfo.getRouteNumber(),elecInfo.getUpperOrDown());
				
				if( routeFirstZhanshu2 != -1 ){
					if( routeFirstZhanshu2 < routeFirstZhanshu 
							|| routeFirstZhanshu == -1 
							|| ( routeFirstZhanshu2 == routeFirstZhanshu 
									&& FirstBusGongLiShu2 < FirstBusGongLiShu ) ){
						ELI = elecInfo;
						index = j;
						routeFirstZhanshu = routeFirstZhanshu2;
						FirstBusGongLiShu = FirstBusGongLiShu2;
					}
				}
			}
			new_routeInfoVector.add(ELI);
			ri_clone_v.remove(index);
		}

		return new_routeInfoVector;
	}

	//置顶常用站点线路
	public static Vector<ElecInfo> setCollectionRouteToTop(Context context,Vector<ElecInfo> routeInfoVector){
		
		Vector<ElecInfo> ri_clone_v = new Vector<ElecInfo>();
		ri_clone_v.addAll(routeInfoVector);
		
		for( int i=routeInfoVector.size()-1;i>=0;i-- ){
			ElecInfo im = routeInfoVector.elementAt(i);
			int stIndex = Integer.parseInt(im.getStationOrder());
			String stationOrderTmp = String.valueOf(stIndex + 1);
			
			int ii = RTimeActivity.getLinePosInTranVector(context, im.getRouteNumber(),
					im.getUpperOrDown(),
					im.getStationName().toString(),
					stationOrderTmp,true);
							
			if( ii != -1 ){
				ri_clone_v.remove(im);
				ri_clone_v.add(0, im);
			}
		}
		
		return ri_clone_v;
	}
	
	/**
	 * Returns the first row whose route number and direction match exactly (case-sensitive),
	 * skipping rows without a BusRoute; null if none matches.
	 */
	public static Map<String, Object> getRouteMapObject(List<Map<String, Object>> newdataList,
			String routeName,String Fangxiang) {
		try {
			for (int i = 0; i < newdataList.size(); i++) {
				Map<String, Object> tempMap = newdataList.get(i);
				ElecInfo ELI = (ElecInfo) tempMap.get("BusRoute");
				if(ELI==null)
					continue;

				if (ELI.getRouteNumber().equals(routeName) && ELI.getUpperOrDown().equals(Fangxiang)) {
					return tempMap;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Stop count of the first bus for the matching row; -1 when the value is blank, not a number,
	 * or no matching row has it. A matching row without FirstBusZhanShu (no real-time data yet) is
	 * passed over and the search goes on.
	 */
	public static int getRouteFirstZhanShu(List<Map<String, Object>> newdataList,String routeName,String Fangxiang) {
		try {
			for (int i = 0; i < newdataList.size(); i++) {
				Map<String, Object> tempMap = newdataList.get(i);
				ElecInfo ELI = (ElecInfo) tempMap.get("BusRoute");
				if(ELI==null)
					continue;

				if (ELI.getRouteNumber().equals(routeName) && ELI.getUpperOrDown().equals(Fangxiang)) {
					if(tempMap.get("FirstBusZhanShu") != null){
						String strFirstBusZhanShuTips = tempMap.get("FirstBusZhanShu").toString();
						if( !strFirstBusZhanShuTips.equals("") ){
							return Integer.parseInt(strFirstBusZhanShuTips);
						}else{
							return -1;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Kilometres of the first bus, parsed from the text before "公里", e.g. "2.5公里" gives 2.5; -1
	 * when the value is blank, unparsable or absent.
	 */
	public static double getRouteFirstDistance(List<Map<String, Object>> newdataList,String routeName,String Fangxiang) {
		try {
			for (int i = 0; i < newdataList.size(); i++) {
				Map<String, Object> tempMap = newdataList.get(i);
				ElecInfo ELI = (ElecInfo) tempMap.get("BusRoute");
				if(ELI==null)
					continue;

				if (ELI.getRouteNumber().equals(routeName) && ELI.getUpperOrDown().equals(Fangxiang)) {
					if(tempMap.get("FirstBusGongLiShu") != null){
						String strFirstBusGongLiShu = tempMap.get("FirstBusGongLiShu").toString();
						if( !strFirstBusGongLiShu.equals("") ){
							return Double.valueOf( strFirstBusGongLiShu.substring( 0,strFirstBusGongLiShu.indexOf("公里")));
						}else{
							return -1;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 刷新主数据列表
	 */
	@Override
	public int refreshRoutesList() {
		int nNum = 0;
		//是否是站点查线路类型
		boolean bStationToLine = bComeFrmStationTag || !busLineQueryParam.getStationName().equals("");
		
		if (routeInfoVector != null) {
			nNum = routeInfoVector.size();
			if( nNum >= 0 ){
				// Alerts can fire only while bNeedAlert is on and the activity is not finishing.
				dataList = RouteResultActivity.getRoutesData(this,
					routeInfoVector, sendRTHttp_RouteInfoVector,
					routeRTimeInfoVector, busNumberVector,bNeedAlert&&!bFinishing);

			if (routeRTDataAdapter == null) {
				listView = (SlideCutListView) findViewById(R.id.slideCutListView);
				routeRTDataAdapter = new RouteRTDataAdapter(
						this,this, dataList, bStationToLine);
				listView.setRemoveListener(this);
				listView.setAdapter(routeRTDataAdapter);

				setOnListViewItemClickListener();
			}

			routeRTDataAdapter.setDataList(dataList);
			routeRTDataAdapter.notifyDataSetChanged();
			
			boolean needAlert = false;
			// When any row raised an alert, bNeedAlert is switched off so later rebuilds pass
			// false and cannot alert again, and the alert setting UI is refreshed.
			for(int i=0;i<dataList.size();i++){
				if( dataList.get(i).get("alertStatus").toString().equals("1") ){
					needAlert = true;
					break;
				}
			}
			
			if( needAlert ){
				bNeedAlert = false;
				initAlertSettingUi();
			}
			}
		}
		
		return nNum;
	}

	/**
	 * 根据实时数据设置线路在站点的序号
	 */
	public static void setElecInfoStationOrder(ElecInfo elecInfo,
			RouteRTimeInfoVector routeRTimeInfoVector) {
		if(routeRTimeInfoVector!=null){
			for (int i = 0; i < routeRTimeInfoVector.getRouteRTimeInfoVector()
					.size(); i++) {
				RouteRTimeInfo info = routeRTimeInfoVector
						.getRouteRTimeInfoVector().elementAt(i);
				if (info.getRouteName().equalsIgnoreCase(
						elecInfo.getRouteNumber())
						&& info.getUpperOrDown().equalsIgnoreCase(
								elecInfo.getUpperOrDown())
						&& info.getStationName().equalsIgnoreCase(
								elecInfo.getStationName())) {
					elecInfo.setStationOrder(info.getStationIndex());
					break;
				}
			}
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param bNeedAlert 是否需要报警
	 */
	public static List<Map<String, Object>> getRoutesData(Context cxt,
			Vector<ElecInfo> routeInfoVector,
			Vector<ElecInfo> sendRTHttp_RouteInfoVector,
			RouteRTimeInfoVector routeRTimeInfoVector,
			Vector<String> busNumberVector,boolean bNeedAlert) {
		// Declared outside the loop, so they carry the previous row's values; each is only read
		// inside the block that has just set it.
		String cFirstBusTime = "";
		String cNextBusTime = "";
		double dFirstBusGongLiShu = -1;
		String strBusTrace = "";

		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (int k = 0; k < routeInfoVector.size(); k++) {
			ElecInfo sInfo = routeInfoVector.elementAt(k);
			if ("".equals(sInfo.getFrom())) {
				continue;
			}
			setElecInfoStationOrder(sInfo, routeRTimeInfoVector);

			String routeInfo = sInfo.getRouteNumber();
			String routeInfo_Fangxiang = " 方向  " + sInfo.getTo();
			// The first row starts the text and later rows are joined with "、", e.g. routes 5 and
			// 8 give "5 方向  X、8 方向  Y".
			if (result.isEmpty())
				shareMsg = routeInfo + routeInfo_Fangxiang;
			else
				shareMsg += "、" + routeInfo + routeInfo_Fangxiang;

			Map<String, Object> childItem = new HashMap<String, Object>();
			childItem.put("RouteInfo", routeInfo);
			childItem.put("RouteInfo_Fangxiang", routeInfo_Fangxiang);
			
			String strBeginEndTimeTips = "";
			String strBeginEndTime = "";
			if (sInfo.getBeginTime() != null
					&& !sInfo.getBeginTime().trim().equals("")
					&& sInfo.getEndTime() != null
					&& !sInfo.getEndTime().trim().equals("")) {
				strBeginEndTimeTips = "首末班：" + sInfo.getBeginTime() + "--"
						+ sInfo.getEndTime();
				
				strBeginEndTime = sInfo.getBeginTime() + "--" + sInfo.getEndTime();
			}

			childItem.put("BeginEndTimeTip", strBeginEndTimeTips);
			childItem.put("BeginEndTime", strBeginEndTime);

			// Fare text comes from Comments; an empty comment gives an empty field.
			childItem.put("Comments", sInfo.getComments().trim().equals("") ? "" : ("票价：" + sInfo.getComments()));

			childItem.put("BusRoute", sInfo);
			childItem.put("PlanTime", "");
			childItem.put("FirstBus", "");
			childItem.put("NextBus", "");
			childItem.put("RouteRTimeInfo", null);

			boolean bNeedRefreshRT = CommonFunctions.getRouteIndexInVector(
					sInfo, sendRTHttp_RouteInfoVector) != -1;

			childItem.put("NeedRefreshRT", bNeedRefreshRT);
			childItem.put("StationName", sInfo.getStationName());

			// 设置报站提示
			childItem.put("alertStatus", "0");
			RouteRTimeInfo routeRTimeInfo = null;
			try {
				routeRTimeInfo = CommonFunctions.getRRTInfoByElecInfo(
						routeRTimeInfoVector, sInfo.getRouteNumber(),
						sInfo.getUpperOrDown());

				if (routeRTimeInfo != null && bNeedRefreshRT) {
					String cPlanTime = routeRTimeInfo.getPlanTime();
					if (!cPlanTime.equals(""))
						childItem.put("PlanTime", cxt.getResources().getString(R.string.yujifache) + cPlanTime);

					String[] st = CommonFunctions.getFirstAndNextBusRTTips(
							cxt, routeRTimeInfo, "", null, null, null);
					cFirstBusTime = st[0];
					cNextBusTime = st[1];
					// "-1" tells the row that there is no first or next bus time.
					if (cFirstBusTime.equals(""))
						cFirstBusTime = "-1";// 表示没有该班车时间
					if (cNextBusTime.equals(""))
						cNextBusTime = "-1";// 表示没下一班发车时间

					childItem.put("FirstBus", cFirstBusTime);
					childItem.put("NextBus", cNextBusTime);

					childItem.put("FirstBusZhanShu", st[2]);
					childItem.put("FirstBusGongLiShu", st[6]);
					childItem.put("NextBusZhanShu", st[3]);
					childItem.put("NextBusGongLiShu", st[7]);

					String strFirstBusGongLiShu = childItem.get("FirstBusGongLiShu").toString();
					// The distance text is cut before "公里"; text without it makes substring throw,
					// and the catch below keeps the row with the fields put so far and alertStatus
					// "0".
					dFirstBusGongLiShu = !strFirstBusGongLiShu.equals("")
							? Double.valueOf(strFirstBusGongLiShu.substring(0, strFirstBusGongLiShu.indexOf("公里"))).doubleValue()
							: -1;
					String strFirstBusZhanShu = childItem.get("FirstBusZhanShu").toString();
					strBusTrace = st[4];
					// 设置报站
					if (!strFirstBusZhanShu.equals("")
							&& alertDistance(cxt, Integer.parseInt(strFirstBusZhanShu), dFirstBusGongLiShu,
									strBusTrace, busNumberVector, bNeedAlert)) {
						childItem.put("alertStatus", "1");
					}
					
					// Real-time begin and end times replace the route's own times when both are
					// present.
					if (routeRTimeInfo.getBeginTime() != null
							&& !routeRTimeInfo.getBeginTime().trim().equals("")
							&& routeRTimeInfo.getEndTime() != null
							&& !routeRTimeInfo.getEndTime().trim().equals("")) {
						strBeginEndTimeTips = "首末班：" + routeRTimeInfo.getBeginTime() + "--"
								+ routeRTimeInfo.getEndTime();
						
						strBeginEndTime = routeRTimeInfo.getBeginTime() + "--" + routeRTimeInfo.getEndTime();
					}
					
					childItem.put("BeginEndTimeTip", strBeginEndTimeTips);
					childItem.put("BeginEndTime", strBeginEndTime);

					childItem.put("RouteRTimeInfo", routeRTimeInfo);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			result.add(childItem);
		}

		return result;
	}

	/**
	 * 按站数和公里数判断是否需要提醒，需要时发出提醒
	 * 
	 * @param nFirstBusZhanShu
	 * @param dFirstBusGongLiShu
	 * @param strBusTrace
	 * @param busNumberVector 已提醒过的车辆
	 * @param bNeedAlert 是否需要报警
	 * @return
	 */
	public static boolean alertDistance(Context cxt, int nFirstBusZhanShu,
			double dFirstBusGongLiShu, String strBusTrace, Vector<String> busNumberVector,
			boolean bNeedAlert) {
		boolean bNeedDispalyDialog = false;

		try {
			if ((SettingAlertPopup.alertStationSwitch && nFirstBusZhanShu <= SettingAlertPopup.alertStation)
					|| (SettingAlertPopup.alertDistanceSwitch
							&& dFirstBusGongLiShu != -1 && dFirstBusGongLiShu < SettingAlertPopup.alertDistance)) {
				bNeedDispalyDialog = true;
			}
		} catch (Exception ex) {
		}

		if (bNeedDispalyDialog && bNeedAlert) {
			if (!busNumberVector.contains(strBusTrace) ) {
				EventBus.getDefault().post(new MessageEvent(CommonFunctions.Alert_Broadcast));
				busNumberVector.addElement(strBusTrace);
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void resetAlertBus() {
		busNumberVector = new Vector<String>();
	}

	/**
	 * True when each shown route's waiting text equals one of the strings feiyunyingshijian,
	 * today_notrun or yiguomoban_facheshijian; an empty route list also gives true.
	 */
	public boolean checkAllRoutesHasPassTime(){
		for (int k = 0; k < routeInfoVector.size(); k++) {
			ElecInfo sInfo = routeInfoVector.elementAt(k);
			String strDengDaiFaCheShiJian = CommonFunctions
					.getDengDaiFaCheTipsEx(this,
							sInfo.getRouteBean(),
							sInfo.getUpperOrDown());
			if (!strDengDaiFaCheShiJian
					.equals(getResources().getString(R.string.feiyunyingshijian))
					&& !strDengDaiFaCheShiJian
							.equals(getResources().getString(R.string.today_notrun))
					&& !strDengDaiFaCheShiJian
							.equals(getResources().getString(R.string.yiguomoban_facheshijian))) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * True when any route's bean has HasReal equal to "1".
	 */
	public static boolean checkRouteHasReal(Vector<ElecInfo> routeInfoVector){
		boolean hasReal = false;
		for(int i=0;i<routeInfoVector.size();i++){
			ElecInfo ei = routeInfoVector.elementAt(i);
			if( ei.getRouteBean().getHasReal().equals("1") ){
				hasReal = true;
				break;
			}
		}
		return hasReal;
	}
	
	@Override
	public void onClickBackBtn() {
		if( bNeedAlert ){
			if (busLineQueryParam != null
					&& !busLineQueryParam.getStationName().equals("")
					&& sendRTHttp_RouteInfoVector.size() > 0
					&& !this.checkAllRoutesHasPassTime()
					&& checkRouteHasReal(sendRTHttp_RouteInfoVector)) {
				displayAlertOnNotificationDialog();
				return;
			}
		}
		
		finish();
	}

	@Override
	public void baseGotoHomePage(){
		if( bNeedAlert ){
		if (busLineQueryParam != null
				&& !busLineQueryParam.getStationName().equals("")
				&& sendRTHttp_RouteInfoVector.size() > 0
				&& !this.checkAllRoutesHasPassTime()
				&& checkRouteHasReal(sendRTHttp_RouteInfoVector)) {
			displayAlertOnNotiDlgBeforeGoHome();
			return;
		}
		}
		
		BaseActivity.gotoHomePage(this);
	}

	/**
	 * The dialog is stored in RTimeActivity.notify_alert_dialog and cannot be cancelled. Yes hands
	 * the station name and enabled routes to WaitBusAlertOnNotifyBar and finishes, No just
	 * finishes; showing is skipped when the activity is already going away.
	 */
	public void displayAlertOnNotificationDialog() {
		RTimeActivity.notify_alert_dialog = new CustomDialog.Builder(this)
				.setView(RTimeActivity.getAlertStatusBarHelpView(this))
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						WaitBusAlertOnNotifyBar.beginWaitAlertOnNotificationRoutes(
								busLineQueryParam.getStationName(),
								sendRTHttp_RouteInfoVector);
						finish();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).setCancelable(false).create();
		
		if( !this.isDestroyed() && !this.isFinishing() ){
		RTimeActivity.notify_alert_dialog.show();
		}
	}
	
	//返回主界面前提示
	public void displayAlertOnNotiDlgBeforeGoHome(){
		RTimeActivity.notify_alert_dialog = new CustomDialog.Builder(this)
				.setView(RTimeActivity.getAlertStatusBarHelpView(this))
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						WaitBusAlertOnNotifyBar.beginWaitAlertOnNotificationRoutes(
								busLineQueryParam.getStationName(),
								sendRTHttp_RouteInfoVector);
						BaseActivity.gotoHomePage(RouteResultActivity.this);
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						BaseActivity.gotoHomePage(RouteResultActivity.this);
					}
				}).setCancelable(false).create();

		if( !this.isDestroyed() && !this.isFinishing() ){
		RTimeActivity.notify_alert_dialog.show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshRoutesList();
		sendRTHttpCmdDirect( false );
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (!isNeedRefreshRTData()) {
			removeAllNotSendHttp();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PlayRingAlert.stopAlerting();
		closeWaitingDialog();
	}

	@Override
	public boolean isNeedRefreshRTData() {
		return !bHasPaused || bNeedAlert;
	}
	
	@Override
	public void dispatch(int cmdType, byte[] paramArray, Object objParam) {
		closeWaitingDialog();
		final int replyCmdType = cmdType;
		final byte[] replyParamArray = paramArray;
		err_count = 0;
		// 查询线路的返回总是处理
		if(isNeedRefreshRTData()
				|| cmdType == 25
				|| cmdType == 30
				|| cmdType == 142
				|| cmdType == 158)
			handler.post(new Runnable() {
				public void run() {
					RouteResultActivity.this.cmdType = replyCmdType;
					RouteResultActivity.this.paramArray = replyParamArray;
					rtDataUpdateTask.run();
				}
			});
	}
	
	@Override
	public void exception(int cmdType) {
		err_count++;
		if (cmdType != 145) {
			err_count = 0;
			handler.post(readingExceptionTask);
			return;
		}
		if (isNeedRefreshRTData() && err_count > 4) {
			err_count = 0;
			handler.post(readingExceptionTask);
			return;
		}
		
		if (isNeedRefreshRTData() && currentCmdType == 145)
			handler.postDelayed(startRTimeRequestTask,
					CommonFunctions.RefreshRTInterval);
	}

	/**
	 * Shows reading_exception and closes the screen.
	 */
	Runnable readingExceptionTask = new Runnable() {
		public void run() {
			closeWaitingDialog();
			showToast(getResources().getString(R.string.reading_exception));
			finish();
		}
	};

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// 3: 小贴士
		if (!bComeFrmStationTag
				&& busLineQueryParam.getStationName().equals(""))
			menu.findItem(3).setVisible(false);
		else
			menu.findItem(3).setVisible(true);

		// 4: 改变站点
		if (bOneKeySearch)
			menu.findItem(4).setVisible(true);
		else
			menu.findItem(4).setVisible(false);

		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 4, Menu.NONE, "改变站点");
		menu.add(Menu.NONE, 1, Menu.NONE, "好友分享");
		menu.add(Menu.NONE, 2, Menu.NONE, "有话要说");
		menu.add(Menu.NONE, 3, Menu.NONE, "小贴士");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The share text is the title followed by shareMsg.
		case 1:
			CommonFunctions.tipShareDialog(this, "公交线路信息",
					inputTips + shareMsg);
			break;
		case 2:
			// Sending advice needs a logged-in user; otherwise the register and login prompt
			// appears.
			if (HttpProcessor.checkUserLogin()) {
				Intent intent = new Intent();
				intent.putExtra("AdviceInfo", inputTips);
				intent.putExtra("HomeMenuVisibilty", View.VISIBLE);
				intent.setClass(this, AdviceActivity.class);
				startActivity(intent);
			} else {
				CommonFunctions.dispalyRegisterAndLogin(this);
			}

			break;
		case 3:
			Intent intent = new Intent();
			intent.putExtra("HelpInfo", getHelpInfo());
			intent.putExtra("HelpIcon", getHelpIcon());
			intent.setClass(this, GeneralHelpActivity.class);
			startActivity(intent);
			break;
		case 4:
			changeStation();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Five help texts, paired by index with the icons from getHelpIcon.
	 */
	private String[] getHelpInfo() {
		return new String[] { 
				"点击某方向的线路可进入以相应站点为等车站的实时站牌及实时地图界面",
				"长按某方向的线路可对其进行更多操作，如：反向、置顶、开启或关闭实时数据刷新等",
				"左右滑动某行可将该线路反向",
				"点击响铃提醒可对其开启或关闭",
				"长按响铃提醒可设置响铃方式" };
	}

	private int[] getHelpIcon() {
		return new int[] { R.drawable.icon_class_hospital,
				R.drawable.icon_class_hospital, R.drawable.icon_class_hospital,
				R.drawable.xiangling, R.drawable.xiangling };
	}

	@Override
	public void setSelectedListArray(List<Map<String, Object>> data) {
		if(this.currentSelectedListType == 0){
			try{
				for (int i = 0; i < data.size(); i++) {
					String isItemSelected = ((HashMap) data.get(i))
							.get("itemselected").toString();

					// The row is the one saved by longClick in preLongPressedRowIndex.
					Map<String, Object> hashMapIsChecked = dataList
							.get(preLongPressedRowIndex);
					ElecInfo elecInfo = (ElecInfo) hashMapIsChecked.get("BusRoute");
					
					int nMenuIndex = 0;
					//表示是站点查线路
					if (!busLineQueryParam.getStationName().equals("")
							&& !bComeFrmStationTag) {
						if (i == 0)
							nMenuIndex = 0;
						else if (i == 1)
							nMenuIndex = 4;
						else if (i == 2)
							nMenuIndex = 2;
						else
							nMenuIndex = 3;
						//表示站点ID查线路
					} else if(bComeFrmStationTag){
						if (i == 0)
							nMenuIndex = 0;
						else if (i == 1)
							nMenuIndex = 2;
						else
							nMenuIndex = 3;
						//表示点查
					} else {
						if (i == 0)
							nMenuIndex = 0;
						else if (i == 1)
							nMenuIndex = 1;
						else
							nMenuIndex = 3;
					}

					if (isItemSelected.equals("1")) {
						if(nMenuIndex == 0){
							// Pinning turns off automatic ordering so the next real-time reply
							// does not re-sort the list over the user's choice.
							bNeedOrder = false;
							int k = CommonFunctions.getRouteIndexInVector(elecInfo,
									routeInfoVector);
							if (k != -1) {
								routeInfoVector.remove(k);
								routeInfoVector.add(0, elecInfo);

								refreshRoutesList();
							}
						} else if (nMenuIndex == 1) {
							int k = CommonFunctions.getRouteIndexInVector(elecInfo,
									routeInfoVector);
							if (k != -1) {
								routeInfoVector.remove(k);
							}
							int i2 = CommonFunctions.getRouteIndexInVector(
									elecInfo, sendRTHttp_RouteInfoVector);
							if (i2 != -1) {
								sendRTHttp_RouteInfoVector.remove(i2);
							}
							refreshRoutesList();
						} else if (nMenuIndex == 2) {
							boolean bp = hashMapIsChecked.get("NeedRefreshRT")
									.toString().equalsIgnoreCase("true");

							// Enabling a route sends at once with it included. Disabling removes
							// it and drops a queued request when none is left; sendRTHttpCmd then
							// sends nothing for an empty list, so polling stops.
							if (!bp) {
								sendRTHttp_RouteInfoVector.add(elecInfo);
								removeAllNotSendHttp();
								sendRTHttpCmd(false);
							} else {
								int index = CommonFunctions.getRouteIndexInVector(
										elecInfo, sendRTHttp_RouteInfoVector);
								if (index != -1) {
									sendRTHttp_RouteInfoVector.remove(index);
								}
								if(sendRTHttp_RouteInfoVector.size()==0){
									removeAllNotSendHttp();
								}

								sendRTHttpCmd(false);
							}

							refreshRoutesList();
						} else if (nMenuIndex == 3) {
							if (elecInfo.getFrom() == null
									|| elecInfo.getFrom().trim().equals("")) {
								showToast("该线路信息不完整，请选择其它线路");
							} else {
								String beginEndTime = hashMapIsChecked.get(
										"BeginEndTime")
										.toString();

								// Unlike a tap on the row, this keeps the station name already in
								// busLineQueryParam.
								busLineQueryParam.setRouteNumber(elecInfo
										.getRouteNumber());
								busLineQueryParam.setUpperOrDown(elecInfo
										.getUpperOrDown());

								Intent intent = new Intent();
								intent.putExtra("BusLineQueryParam",
										busLineQueryParam.serialize());
								intent.putExtra("BeginEndTime", beginEndTime);
								if (bOnlySelectRoute) {
									setResult(RESULT_OK, intent);
									finish();
								} else if (bAddZhanPaiFav) {
									setResult(RESULT_OK, intent);
									finish();
								} else {
									intent.setClass(RouteResultActivity.this,
											RTimeActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
							}
						}else if(nMenuIndex == 4){
							routeFanXiang(elecInfo);
						}
						break;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		super.setSelectedListArray(data);
	}
	
	/**
	 * Swaps one shown route with its opposite direction from delRouteInfoVector, keeping its list
	 * position and, when it was enabled, its real-time status; when the opposite direction was
	 * never removed a toast says it does not pass this station.
	 */
	public void routeFanXiang(ElecInfo elecInfo){
		
		ElecInfo fx_elecinfo = new ElecInfo();
		fx_elecinfo.setRouteNumber(elecInfo.getRouteNumber());
		fx_elecinfo.setUpperOrDown(elecInfo.getUpperOrDown().equals("1")?"2":"1");
		
		int j = CommonFunctions.getRouteIndexInVector(fx_elecinfo, delRouteInfoVector);
		if(j!=-1){
			ElecInfo delei = delRouteInfoVector.get(j);
			
			int ri_index = CommonFunctions.getRouteIndexInVector(elecInfo, routeInfoVector);
			ElecInfo ri_ei = routeInfoVector.get(ri_index);

			delRouteInfoVector.set(j,ri_ei);
			routeInfoVector.set(ri_index,delei);

			int i2 = CommonFunctions.getRouteIndexInVector(
					elecInfo, sendRTHttp_RouteInfoVector);
			if (i2 != -1) {
				sendRTHttp_RouteInfoVector.set(i2,delei);
			}
			
			sendRTHttpCmd(false);
			refreshRoutesList();
		}else{
			showToast("反向不经过" + busLineQueryParam.getStationName());
		}
	}
	
	@Override
	public void left_right_slide(SlideCutListView.RemoveDirection direction, int position) {
		Map<String, Object> hashMapIsChecked = dataList.get(position);
		ElecInfo elecInfo = (ElecInfo) hashMapIsChecked.get("BusRoute");

		routeFanXiang(elecInfo);
	}
	
	@Override
	public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
		Map<String, Object> hashMapIsChecked = dataList.get(position);
		ElecInfo elecInfo = (ElecInfo) hashMapIsChecked.get("BusRoute");

		int k = CommonFunctions
				.getRouteIndexInVector(elecInfo, routeInfoVector);
		if (k != -1) {
			routeInfoVector.remove(k);
		}
		int i2 = CommonFunctions.getRouteIndexInVector(elecInfo,
				sendRTHttp_RouteInfoVector);
		if (i2 != -1) {
			sendRTHttp_RouteInfoVector.remove(i2);
		}
		listView.isSlide = true;
		try {
			if (myListPopup != null)
				myListPopup.dismiss();
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		refreshRoutesList();
	}

	@Override
	public void longClick(int position) {
		try {

			HashMap<String, Object> hashMap = (HashMap<String, Object>) dataList
					.get(position);

			// List type 0 sends the popup choice to the route-menu branch of setSelectedListArray.
			currentSelectedListType = 0;

			preLongPressedRowIndex = position;
			boolean bt2 = hashMap.get("NeedRefreshRT").toString()
					.equalsIgnoreCase("true");

			String menuitemstr2 = "";
			String menuitemstr4 = "";

			if (bt2)
				menuitemstr2 = "停止实时数据";
			else
				menuitemstr2 = "开启实时数据";

			if (bOnlySelectRoute) {
				menuitemstr4 = "选择此线路";
			} else if (bAddZhanPaiFav) {// 加入到站牌列表
				menuitemstr4 = "选择此线路";
			} else
				menuitemstr4 = "查询线路信息";

			String[] menuitemarray;
			if (busLineQueryParam.getStationName().equals("") || bComeFrmStationTag) {
				if(bComeFrmStationTag)
					menuitemarray = new String[] { "置顶", menuitemstr2,menuitemstr4 };
				else
					menuitemarray = new String[] { "置顶", "删除", menuitemstr4 };
			} else {
				menuitemarray = new String[] { "置顶", "反向", menuitemstr2,menuitemstr4 };
			}

			List<Map<String, Object>> myListData = CommonFunctions
					.getHashMapDataArrayFrmStrings(menuitemarray,
							new ArrayList(), false);

			myListPopup = new MyListPopup(this, this, myListData, "", false,"", "", 1);

			myListPopup.showAtLocation((View) this
					.findViewById(R.id.routeresult), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when building the popup fails, leaving the list in long-click state with
		// sliding off.
		listView.setLongClick(true);
		listView.setSlide(false);
	}
	
	
}
