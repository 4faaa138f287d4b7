package com.nordalix.mybus;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.loopj.android.http.AsyncHttpClient;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.HorizontalListView;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RTimeBusMarkerIndex;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfo;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.entity.SpecialNoticeListResult;
import com.nordalix.mybus.event.RouteRTimeInfoStickyObject;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.PoiItemizedOverlay;
import com.nordalix.mybus.newhomepage.FindFragment;
import com.nordalix.mybus.scroll.RtimeView;
import com.nordalix.mybus.utils.DES;
import com.nordalix.mybus.utils.DbxlEntity;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.MyContentData;
import com.nordalix.mybus.utils.MyListView;
import com.nordalix.mybus.utils.MyMapView;
import com.nordalix.mybus.utils.MyThread;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.StationBusInfoUtil;
import com.nordalix.mybus.utils.VScrollScreenLayout;
import com.nordalix.mybus.view.RTimeStationAdView;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RTimeActivity extends BaseActivity implements View.OnClickListener,
		AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
		AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMapTouchListener,
		AMap.OnMarkerClickListener, XListView.IXListViewListener, IDispatcher {

	private static class ListViewHolder {
		public ImageView icon_kaiwang_bus;
		public TextView kaiwang_bus_count;
		public ImageView img_kaiwang_bus_status;
		public LinearLayout ll_kaiwang;

		public ImageView icon_daoda_bus;
		public TextView daoda_bus_count;
		public ImageView img_daoda_bus_status;
		public LinearLayout ll_daoda;
		public TextView stationTips;
		public TextView stationIndex;
		public LinearLayout ll_stationStatusTips;

		private ImageView img_target;
		private ImageView img_select;

		public View rl_bg;

		
		public ImageView iv_loc_arrow;
		public ImageView iv_above_line;
		public ImageView iv_below_line;
		public ImageView iv_circle;

		public LinearLayout ll_below_stationname;

		public RTimeStationAdView rTimeStationAdView;

	}

	/**
	 * This holder is non-static, so each instance keeps a reference to the activity.
	 * ListViewHolder above is static and does not.
	 */
	class StationInfoViewHolder {
		public TextView tv_stationname;
		public TextView tv_lin;
		public TextView tv_distance;
		public ImageView img_xinhao;

		private View ll_bus_status;
		public View view_station;
		private TextView tv_routename;
		private TextView tv_routetype;
		private TextView tv_bus_raoxing;
		public View view_chache;
		public View view_info;
		public View view_route;
		private TextView tv_routedistance;
		private TextView tv_time;
		private TextView tv_tostation;
		private ImageView img_icon2;
		private TextView tv_bottomline;
		private LinearLayout ll_start_end_time;
	}

	public MyMapView mapView;
	/**
	 * Static, so it is shared by every instance of this activity and outlives any single page.
	 */
	public static Vibrator vibrator = null;
	private View ll_bus_status;
	/**
	 * -1 is outside every list index, so a comparison against any real position differs until a
	 * station is chosen. preStationIndex, lastWaitIndex and preMinToMeIndex start at -1 the same
	 * way.
	 */
	private int selectStation = -1;// 选中站点
	private View ll_bus_list;
	private TextView tv_bus_list;
	private ImageView img_left;
	private ImageView img_right;

	private TextView tv_center;
	private ImageView img_refresh;
	public BusLineQueryParam blqp = null;
	private TextView tv_bus_raoxing;
	private TextView tv_tostation;
	private View ll_rtime_info;
	private View ll_rtime_info_area;
	private ImageView img_first_bus_status;// 轨迹图标
	private TextView first_bus_timeout;// 离站时间
	private ImageView img_xinhao_first;// 信号图标
	private ImageView img_next_bus_status;// 轨迹图标2
	private TextView next_bus_timeout;// 离站时间2
	private ImageView img_xinhao_next;// 信号图标2

	private View view_infopage;
	private View view_right;
	private View view_more;
	private View view_left;
	private View view_center;
	private View view_businfo;
	private View refresh_view;
	private View view_right1;
	private View view_load;
	private View view_center1;
	private View refresh_view_new;

	private PoiItemizedOverlay rtimeStationOverlay;
	private PoiItemizedOverlay metroEntryOverlay;
	private TextView tv_routename;
	private TextView tv_routetype;
	private DisplayMetrics metrics;
	private ImageView route_delete;
	private View view_alert;
	private View ll_view;
	private View ll_bottombutton_bg;
	private ImageView iv_bottombutton_bg;
	private View ll_exp;
	private TextView tv_exp_content;
	private ImageView iv_exp;

	private View ll_zhanpai_top;
	private ImageView iv_zhanpai_map_switch;

	// 控制无刷新的图片
	private View view_bottom_tip;

	private ImageView img_bot1;
	private View rl_firstRoute_rtime;

	/**
	 * Static, so the style chosen here is shared by all instances. openMapTask only acts when it
	 * is 1.
	 */
	public static int zhanpai_style = 2;
	/**
	 * 1000 * 30 = 30000.
	 */
	public static int maxTipDistance = 1000 * 30;
	public DbxlEntity dxldbEntity;
	private boolean bFirstRefreshUi = true;
	private int imgCenterH = 0;
	private int Pixel5;
	private int Pixel2;
	private int Pixel3;
	private int Pixel1;
	/**
	 * Bound to the Looper of the thread that creates the activity, like popHandler below.
	 */
	private Handler handler = new Handler();

	// 判断是定时刷新
	private int cmdType;
	private TextView tv_custombus_name;
	private View view_adddbxl;
	private TextView tv_tishi;
	private ListView xldb_listview;
	private TextView tv_businfo;
	private ImageView dbxl_xinhao;
	private HttpProcessor dxldbHttpProcessor;
	private Handler popHandler = new Handler();
	private TextView tv_custombus_info;

	private HttpProcessor rtzpHttpProcessor = null;
	private ImageView ivGuideRemind;
	private LinearLayout llGuideRemind;
	private ImageView img_alert;
	public View view_custombusinfo;

	private ImageView back;
	public String firstBusRTTips;
	private ListViewHolder holder;
	private MyDataAdapter myDataAdapter;
	private MyRunnable myRunnable;
	private Map<String, Object> selectMap;
	private StationBusInfoUtil stationBusInfoUtil;
	private StationInfoViewHolder stationInfoViewHolder;
	private StationinfoAdapter stationinfoAdapter;
	private TextView tv_chakan;
	private TextView tv_right;
	private TextView tv_time;
	private BusLineStationVer2 waitStation;
	private String downStationName = "";
	private int downStationIndex = 0;
	public boolean bRefreshHasStoped = true;
	private int count = 0;
	public boolean bLockFromStationsResult = false;
	public String nextBusRTTips = "";
	private boolean hasException = false;
	private String shareMsg = "";
	public String allStationsName = "";
	public Vector<String> stationNameVector = new Vector<String>();
	public List<String> stationStatusList = new ArrayList<String>();
	private String preStation = "";
	private int preStationIndex = -1;
	public String searchedBusNumber = "";
	private boolean bNeedRouteStations = true;
	private boolean bNeedInitAllStation = false;
	public RouteRTimeInfo routeRTimeInfo = null;
	private RTimeActivity.BroadcastReceiverHelper ACTION_USER_PRESENT_BroadCast = null;
	private RTimeActivity.BroadcastReceiverHelper ACTION_SCREEN_OFF_BroadCast = null;
	private RTimeActivity.BroadcastReceiverHelper ACTION_SCREEN_ON_BroadCast = null;
	private boolean bFromCollection = false;
	private int clickedStationNameIndex = 0;
	/**
	 * List item types: 0 for the first station, 1 for a middle station, 2 for the last station.
	 */
	private int ListItemType_StartPoint = 0;
	private int ListItemType_MidPoint = 1;
	private int ListItemType_EndPoint = 2;
	private HorizontalListView listView_h = null;
	private MyListView listView_v = null;
	private String[] speeds = null;
	private String[] preSpeeds = null;
	private String[] stationNihePointIndexs = null;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> preDataList = new ArrayList<Map<String, Object>>();
	private RefreshPartListViewHandler refreshPartHandler = new RefreshPartListViewHandler();
	public String comments_str = "";
	private float preZoom = -1.0F;
	private boolean bDrawingStation = false;
	private boolean bDrawingStationName = false;
	private boolean bDrawBusThread = false;
	private RTimeBus nearestRTimeBus = null;
	private float[] busAngleArray = null;
	/**
	 * Single add and remove calls are synchronized. Iterating the list still needs a lock on the
	 * list itself.
	 */
	public List<RTimeBusMarkerIndex> preRTimeBusMarkerIndexs = Collections
			.synchronizedList(new ArrayList<RTimeBusMarkerIndex>());
	public Vector<Marker> stationNameMarkerList = null;
	public int zhanpai_map_flag = 0;
	public boolean bDisplayLuKuang = false;
	private boolean bHasDrawRouteStations = false;
	private Bitmap stationNameBitmap = null;
	private Bitmap stationNameSelectBitmap = null;
	private boolean hasReadStudentInfo = false;
	private int studentNum = 0;
	private List<RouteOnStationRTimeInfo> xianluList = new ArrayList<RouteOnStationRTimeInfo>();
	private boolean openHistoricalMomentActivity = false;
	private boolean bReadBusInfo = true;
	private boolean bChangeWidth = false;
	private int maxStationHeight = 0;
	private int maxStationLength = 0;
	private boolean bHasInitStubMainView = false;
	private boolean bDisplayLock = false;
	private int preMinToMeIndex = -1;


	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the activity. It is also
	 * a non-static inner class, so queued messages keep the activity referenced until they are
	 * handled.
	 */
	class RefreshPartListViewHandler extends Handler {
		public RefreshPartListViewHandler() {

		}

		@Override
		public void handleMessage(Message msg) {
			refreshPartListView();
		}
	}


	/**
	 * Draws the fitted route line between stations. The activity is held weakly so a pending post
	 * cannot keep a closed page alive. The route, points, speeds and index fields are read when it
	 * runs, not when it is created.
	 */
	private static class DrawNiheRouteUI implements Runnable{
		WeakReference<RTimeActivity> activity;
		DrawNiheRouteUI(RTimeActivity activity){
			this.activity = new WeakReference<RTimeActivity>(activity);
		}
		@Override
		public void run() {
			RTimeActivity activityNow = activity.get();
			if (activityNow != null && !activityNow.isDestroyed()
					&& !activityNow.isFinishing()) {
				MapSearchActivity.
						drawRouteStationsConnection(activityNow,activityNow.aMap, activityNow.routeRTimeInfo,
								activityNow.routeBLSV2StationsVector,
								activityNow.routeNiHePoints,
								activityNow.speeds, activityNow.stationNihePointIndexs);
			}
		}
	}

	/**
	 * Refreshes the arrival tips. It only checks isFinishing, not isDestroyed, and skips the
	 * refresh while no route data has been received.
	 */
	private static class RefreshRTimeTipsUiHandler extends Handler {
		private WeakReference<RTimeActivity> mRTimeActivity;

		public RefreshRTimeTipsUiHandler(RTimeActivity activity) {
			this.mRTimeActivity = new WeakReference<RTimeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RTimeActivity activityNow = mRTimeActivity.get();
			if (activityNow != null && !activityNow.isFinishing()) {
				super.handleMessage(msg);
				if (activityNow.routeRTimeInfo == null) {
					return;
				}
				activityNow.refreshRTimeTips(activityNow.routeRTimeInfo);
			}
		}
	}

	// 刷新时间过长时发出提醒并关闭页面
	private static class SendNotificationThreadUI implements Runnable {
		WeakReference<RTimeActivity> activity;

		SendNotificationThreadUI(RTimeActivity activity) {
			this.activity = new WeakReference<RTimeActivity>(activity);
		}

		@Override
		public void run() {
			RTimeActivity activityNow = activity.get();
			if (activityNow != null && !activityNow.isDestroyed()
					&& !activityNow.isFinishing()) {
				RTimeActivity.sendNotification(activityNow, "提醒", activityNow.getResources()
						.getString(R.string.refreshtimetoolong_tips), "");
				activityNow.finish();
			}
		}
	}

	/**
	 * Each run starts a new Thread on the same rtzpHttpProcessor instance. Nothing here stops two
	 * runs from overlapping.
	 */
	private static class MyRtzpHttpAsyncTaskThread implements Runnable {
		WeakReference<RTimeActivity> activity;

		MyRtzpHttpAsyncTaskThread(RTimeActivity activity) {
			this.activity = new WeakReference<RTimeActivity>(activity);
		}

		@Override
		public void run() {
			RTimeActivity activityNow = activity.get();
			if (activityNow != null && !activityNow.isDestroyed()
					&& !activityNow.isFinishing()) {
				new Thread(activityNow.rtzpHttpProcessor).start();
			}
		}
	}

	private int exceptionCount = 0;


	private boolean fromRemind;// 判断是否来自提醒模块

	private SpecialNoticeListResult specialNoticeListResult;

	private List<String> busInfoList = new ArrayList<String>();// jsp 返回的等车信息

	private View ll_ad_xianlubidui;
	private ImageView img_turnup;

	private int drawBusMoveOrJump = 1;// 1：移动
	// 2：跳跃
	private List<NewsItem> centerButtonAdList = new ArrayList<NewsItem>();

	/**
	 * Static and shared across instances, like bIsAlerting and notify_alert_dialog below.
	 */
	public static MediaPlayer mp = null;
	private boolean showRemindGuide;

	public static boolean bIsAlerting = false;

	public static Dialog notify_alert_dialog = null;
	public String preAlertBusNumber;

	public static int display_zp_push_tips = 0;
	private MyThread getBusInfoThread;
	private View bottomBarView = null;
	public Bitmap busstation_bitmap;// 站点位图
	private ImageButton loctionBtn;
	private ImageButton lukuang_Btn;

	public int waitIndex = 0;

	public Bitmap compass_icon_bitmap;
	private ImageView iv_compass_icon;

	private DisplayImageOptions options;

	private AsyncHttpClient client;

	private List<NewsItem> pendantNewsItemList;

	private NewsItem routeItme;

	private int routeItemNum = 0;

	public Bitmap busstation_bitmap_sizefit;
	private boolean isLogin;

	private ImageView img_fenxi;

	private ImageView img_custombus;


	private FindFragment findFragment = null;

	private boolean mapSelectNewStation = false;

	private View view_bottombutton;

	private RtimeView rtimeview;
	
	
	public static boolean bAsk_ZhanPai_Style = true;

	public static String waitingOrOff = "等车站：";

	
	private VScrollScreenLayout scrollScreenLayout;
	
	private int stationNameDoubleClickIndex = 0;
	


	private boolean showFenxi =  false;


	private boolean bFirstInitStubMainView =  true;
	
	private ImageView img_routeitme;
	private ViewStub viewstub_main;

	private boolean bFirstInitDxldb = true;
	private boolean bHasClearDxldbUi = false;

	/**
	 * Empty by default, so a lookup in this array matches no city until it is filled.
	 */
	public static String[] RTimeNeedLoginCitys = new String[]{};

	private byte[] paramArray;
	public TextView comments;

	private ImageView img_center;
	
	public  boolean bEnterLockBusNumberActivity = false;

	public boolean bOutSideRequireRTimeData = false;
	private boolean bHTurnDowning = false;
	private boolean bHTurnUp = false;
	private boolean bVTurnUp = false;

	private int rightButtonType = 1;
	private NewsItem rightButtonNewsConfig = null;

	private boolean bHasWriteHistory = false;

	private RTimeBus firstRTimeBus = null;
	private RTimeBus nextRTimeBus = null;
	private List<StationInfoBean> stationInfoBeanList = new ArrayList<StationInfoBean>();

	/**
	 * City codes joined by commas in a single string, not an array.
	 */
	private String ewmCityArray = "0577,0576";

	private boolean bEnterOneStation = false;

	private boolean bHasInitAd = false;
	private boolean bACTION_USER_PRESENT = true;
	public boolean ifAdAlive = true;

	private int viewHeight = 0;
	private boolean bHListViewDrawing = false;


	public final String RTIMEGUIDE = "RtimeGuide";


	public List<GeneralParam> unReadBusInfoList = new ArrayList<GeneralParam>();

	private List<Thread> allTextAdThreads = new ArrayList<Thread>();

	private CustomDialog.Builder alertDialog = null;


	public RouteRTimeInfoStickyObject routeRTimeInfoStickyObject = new RouteRTimeInfoStickyObject();


	public boolean bFirstPutSmallAdCallBack = true;
	private int lastWaitIndex = -1;
	private final List<NewsItem> stationNewsItemList = new ArrayList<NewsItem>();


	private boolean showPendant = true;
	private boolean showNotifyDialog = true;
	private Vector<BusLineStationVer2> routeBLSV2StationsVector = null;
	public Vector<PointDouble> routeNiHePoints = null;
	/**
	 * This may be called off the main thread, so initStubMainView is always passed to
	 * runOnUiThread.
	 */
	Runnable drawRunnable = new Runnable() {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					initStubMainView();
				}
			});
		}
	};
	MyRemindSdkOnRemindOperationListener remindOperationListener = new MyRemindSdkOnRemindOperationListener(
			this);

	Runnable cacheRefreshRunnable = new Runnable() {

		@Override
		public void run() {

			displayReadingDataDialog(getResources().getString(
					R.string.is_reading_data));
		}
	};


	// 站牌样式为 1 时切换实时视图与地图
	Runnable openMapTask = new Runnable() {
		@Override
		public void run() {
			if (zhanpai_style == 1) {
				if (zhanpai_style == 1) {
					if (rtimeview.isShow()) {
						rtimeview.dismiss();
						mapHandler.sendEmptyMessage(1);
					} else {
						rtimeview.show();
					}
				}
			}
		}
	};

	MyRtzpHttpAsyncTaskThread rtzpHttpTaskThread = new MyRtzpHttpAsyncTaskThread(
			this);

	public SendNotificationThreadUI sendNotificationThreadUI = new SendNotificationThreadUI(
			this);
	/**
	 * Static, so changing it affects every instance.
	 */
	public static int max_refresh_count = 60;


	/**
	 * These handlers and runnables are built during field initialisation and hold this instance
	 * from construction onward. The weak-reference classes still check the activity state before
	 * doing any work.
	 */
	private RefreshRTimeTipsUiHandler refreshRTimeTipsUiHandler = new RefreshRTimeTipsUiHandler(this);
	private RefreshZhanPaiUiHandler refreshZhanPaiUiHandler = new RefreshZhanPaiUiHandler(this);
	final setWaitingStationHandler stationHandler = new setWaitingStationHandler(this);
	private DrawBusAndNiheRouteAndStationsHandler drawBusAndNiheRouteAndStationsHandler = new DrawBusAndNiheRouteAndStationsHandler(this);
	private DrawBusAndNiheRouteHandler drawBusAndNiheRouteHandler = new DrawBusAndNiheRouteHandler(this);
	DrawBusHandler drawBusHandler = new DrawBusHandler(this);
	public DrawNiheRouteUI drawNiheRouteUI = new DrawNiheRouteUI(this);
	private DrawBusMessageHandler drawBusMessageHandler = new DrawBusMessageHandler(this);
	private MapHandler mapHandler = new MapHandler(this);
	private AdHandler adHandler = new AdHandler(this);
	private SetdrawBusThreadFlagHandler setdrawBusThreadFlagHandler = new SetdrawBusThreadFlagHandler(this);
	private List<MyContentData> myContentAdList =  new ArrayList<MyContentData>();

	private boolean ifIsReadingAd = false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean bInitBigOrSmallAd = false;

	private NewsItem centerButtonNewsOrJsonConfig = null;
	private JRTTAsyncUstil.ButtonEntity centerJsonButtonEntity = null;
	private boolean firstInitRouteItem = true;
	private boolean routeFlag = false;

	/**
	 * The key is read once, when the activity is constructed.
	 */
	private DES des = new DES(CommomFunctionsForCustombus.desKey);

	private final BusInfoHandler busInfoHandler = new BusInfoHandler(this);

	/**
	 * Like the task above, every run starts a separate thread on the same dxldbHttpProcessor.
	 */
	Runnable dxldbRunnable = new Runnable() {
		@Override
		public void run() {
			new Thread(dxldbHttpProcessor).start();
		}
	};

	private final MainHandler mainHandler = new MainHandler(this);
	private boolean bFirstInitFenxi = true;

	/**
	 * Handles a tap on a station position. It holds the activity weakly and does nothing once the
	 * activity is finishing or destroyed.
	 */
	private static class MyRunnable implements Runnable {

		private WeakReference<Activity> weakReference;
		private int mPosition;

		public MyRunnable(Activity activity, int position) {
			this.weakReference = new WeakReference<Activity>(activity);
			this.mPosition = position;
		}

		@Override
		public void run() {
			// ifEquals is decided when the task runs, not when it is built, so it compares against
			// the waiting index current at that moment.
			boolean ifEquals = false;
			Activity activity = weakReference.get();
			if (activity!= null && !activity.isFinishing() && !activity.isDestroyed()) {
				RTimeActivity rTimeActivity = ((RTimeActivity) activity);
				if (mPosition != rTimeActivity.waitIndex) {
					ifEquals = false;
				}else{
					ifEquals = true;
				}
				
				// A tap on the station that is already the waiting station opens its menu; any
				// other position becomes the new waiting station.
				if (ifEquals) {
					rTimeActivity.popStationMoreFunsMenu(mPosition);
					
				} else {
					// A different station is ignored while the horizontal list is still drawing,
					// so the tap is dropped rather than queued.
					if (rTimeActivity.bHListViewDrawing) {
						return;
					}

					// The list data is rebuilt only after the waiting station changes, and the
					// adapter is notified last, so the redraw sees the new list.
					rTimeActivity.setWaitingStation(mPosition,true);//更改 等车站的点位置
					rTimeActivity.dataList = rTimeActivity.getStationsData(rTimeActivity.stationNameVector, rTimeActivity.routeRTimeInfo);//更改界面数据
					rTimeActivity.myDataAdapter.notifyDataSetChanged();//刷新界面
				}
			}

		}
	}

	private  int h_stationtips_textsize = 14;

}
