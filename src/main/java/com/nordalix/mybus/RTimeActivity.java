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
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.PlayRingAlert;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.PopDialogHandler;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.nordalix.mybus.utils.ObservableScrollView;
import com.nordalix.remind.sdk.core.RemindSdk;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.AdapterView;
import com.amap.api.maps.UiSettings;
import com.nordalix.mybus.defines.BusLineStations;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.utils.DisplayUtil;
import com.nordalix.mybus.utils.MyListPopup;
import java.util.Set;
import com.nordalix.mybus.defines.RTimeBusVector;
import java.util.HashMap;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import com.nordalix.mybus.defines.StationRelatedRouteBean;
import java.util.Arrays;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import com.bumptech.glide.Glide;
import com.nordalix.mybus.defines.BusLineDirection;
import com.nordalix.mybus.defines.BusLineDirectionVector;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.defines.WaitBusAlertOnNotifyBar;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.RemindCheckEvent;
import com.nordalix.mybus.utils.StationClickPopup;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;
import com.nordalix.mybus.defines.BusSearchParam;
import com.nordalix.mybus.defines.RouteBean;
import com.nordalix.mybus.defines.StationRelatedRouteName;
import com.nordalix.mybus.defines.StationRelatedRouteNameVector;
import com.nordalix.mybus.defines.RouteRTimeInfoVector;
import com.nordalix.mybus.defines.RouteRTimeOnly;
import com.nordalix.mybus.defines.RouteRTimeOnlyVector;
import com.nordalix.mybus.defines.StationInfo;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.SPUtil;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.UiUtils;
import android.widget.RadioGroup;
import com.nordalix.mybus.defines.GeneralParamVector;
import com.nordalix.mybus.utils.SettingAlertPopup;
import com.nordalix.mybus.utils.ToastUtil;
import java.text.DecimalFormat;
import java.util.Iterator;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.view.Menu;
import android.view.MenuItem;
import com.nordalix.mybus.defines.ZhanPaiFav;
import com.nordalix.mybus.evaluate.EvaluateActivity;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.NearByActivity;
import com.nordalix.mybus.history.ZhanPaiCollectionActivity;
import android.graphics.drawable.GradientDrawable;
import com.nordalix.mybus.defines.MyMarkerParam;
import com.nordalix.mybus.defines.SubwayEntryBean;
import com.nordalix.mybus.mapsearch.OverlayItem;
import android.support.annotation.NonNull;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackParamsBean;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.langfanxing.PassengerCodeActivity;
import com.nordalix.mybus.mapsearch.SmoothMarker;
import com.nordalix.mybus.messageCenter.BusMessageActivity;
import com.nordalix.mybus.newhomepage.XGameUtil;
import com.nordalix.mybus.routeInfo.RouteInfoActivity;
import com.nordalix.mybus.scroll.BaseTools;
import com.nordalix.mybus.taizhouyunka.NewCardCodeActivity;
import com.nordalix.mybus.utils.AMapUtil;
import com.umeng.analytics.MobclickAgent;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import com.google.gson.Gson;
import com.nordalix.mybus.custombus.CarNumberListAllActivityCustomBusNew;
import com.nordalix.mybus.defines.BaseTextAdFragment;
import com.nordalix.mybus.defines.NewsVector;
import com.nordalix.mybus.utils.OpenAutoStartSetting;
import android.content.SharedPreferences;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nordalix.mybus.custombus.StudentInfoEntityCustombus;
import com.nordalix.mybus.custombus.StudentInfoListCustombus;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfoVector;
import com.nordalix.mybus.utils.DbxlHistoryEntity;
import java.io.File;
import org.apache.http.Header;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import com.blankj.utilcode.util.SpanUtils;
import com.nordalix.mybus.defines.PlantimeSimple;
import com.nordalix.mybus.entity.JsonConfigurationEntity;
import com.nordalix.mybus.entity.SpecialNoticeList;
import android.widget.BaseAdapter;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import com.igexin.sdk.PushManager;
import com.nordalix.remind.sdk.bean.remind.BusInfoBean;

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

    Runnable pendingRunnable;

    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!bNormalOpen) {
            Log.d("InitAd", this.getLocalClassName() + "不再往下走");
            return;
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (!CommonFunctions.checkEnvData(this))
        {
            this.finish();

            return;
        }

        if (RTimeActivity.zhanpai_style==1){
            setContentView(R.layout.rtime_zp);
        }else {
            setContentView(R.layout.rtime_zp_new);
        }
        isLogin=HttpProcessor.checkUserLogin();
        mapView=this.findViewById(R.id.map_view);
        mapView.setVisibility(View.GONE);
        // The map view must get onCreate before getMap() is called, and the map is only set up
        // when getMap() returned one.
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        if (aMap == null) {
            aMap = mapView.getMap();
            if (aMap!=null)
                aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        }
        mapView.setEnabled(true); //设置可点击
        mapView.setClickable(true);

        if (aMap != null)
            setUpMap();

        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        // AnimationDrawable.start() can do nothing while the view is not yet attached, so the
        // refresh spinner is started 50 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable anim =  (AnimationDrawable)img_refresh.getBackground();
                anim.start();
            }
        }, 50);//延迟50毫秒才启动动画
        view_load = findViewById(R.id.view_load);
        view_load.setVisibility(View.VISIBLE);

        Pixel1 = CommonFunctions.DpiToPx(this, 1);
        Pixel2 = CommonFunctions.DpiToPx(this, 2);
        Pixel3 = CommonFunctions.DpiToPx(this, 3);
        Pixel5 = CommonFunctions.DpiToPx(this, 5);

        MapSearchActivity.bHasRefreshGps = true;
        // These fields are reset on each create so values left over from an earlier screen do not
        // carry over.
        blqp = null;
        PlayRingAlert.stopAlerting();
        bRefreshHasStoped = false;
        preAlertBusNumber = "-1";
        waitingOrOff = "等车站：";
        routeRTimeInfo = null;
        Intent intent = this.getIntent();
        try
        {
            this.searchedBusNumber = intent.getStringExtra("SearchedBusNumber");
            bFromCollection = intent.getBooleanExtra("FromCollection", false);
            // This can overwrite the default set above with null, which the check below puts back.
            waitingOrOff = intent.getStringExtra("WaitingOrOff");
            bLockFromStationsResult = intent.getBooleanExtra("LockFromStationsResult", false);
            fromRemind=intent.getBooleanExtra("FromRemind",false);//是否来自我的提醒页面
        }
        catch (Exception ex)
        {
        }

        if (searchedBusNumber == null)
        {
            searchedBusNumber = "";
        }

        // A missing or empty extra falls back to the waiting-station label.
        if (waitingOrOff == null || waitingOrOff.equals(""))
            waitingOrOff = "等车站：";

        // A serialized query param takes priority; the plain "route", "fangxiang" and "station"
        // extras are only read when it is absent.
        byte[] arrayBusLineQueryParam = intent.getByteArrayExtra("BusLineQueryParam");
        if (arrayBusLineQueryParam != null)
        {
            BusLineQueryParam temp = BusLineQueryParam.deserialize(arrayBusLineQueryParam);

            if(this.blqp !=null){
                this.blqp.setRouteNumber(temp.getRouteNumber());
                this.blqp.setUpperOrDown(temp.getUpperOrDown());
                this.blqp.setStationName(temp.getStationName());
                this.blqp.setStationOrder(temp.getStationOrder());
            }else{
                this.blqp = temp;
            }
        }else{

            try{
                Bundle bundle = intent.getExtras();
                if(bundle!=null){
                    String lineNumber=bundle.getString("route");
                    String lineWay=bundle.getString("fangxiang");
                    String fromStation=bundle.getString("station");
                    // All three values must be non-empty, otherwise blqp stays null and the title
                    // stays blank.
                    if(lineNumber!=null&&!lineNumber.equals("")
                            &&lineWay!=null&&!lineWay.equals("")
                            &&fromStation!=null&&!fromStation.equals("")){
                        this.blqp = new BusLineQueryParam();
                        this.blqp.setRouteNumber(lineNumber);
                        this.blqp.setUpperOrDown(lineWay);
                        this.blqp.setStationName(fromStation);
                    }
                }
            }catch (Exception e){

            }
        }
        downStationName=intent.getStringExtra("DownStationName");
        // With no extra the drop-off index defaults to 0.
        downStationIndex=intent.getIntExtra("DownStationIndex",0);

        setBusCollectionMenuVisibility(false);    //不显示“车辆收藏”
        setHomeMenuVisibility(false);
        setExitMenuVisibility(false);
        this.showOnlyExit();
        ImageView set_menu=((ImageView) findViewById(R.id.menu));
        set_menu.setVisibility(View.GONE);

        TextView titleview = (TextView) findViewById(R.id.title);
        titleview.setText("");
        if (this.blqp != null)
        {
            if (!StringUtils.isEmpty(blqp.getRouteNumber()))
            {
                titleview.setText(blqp.getRouteNumber());
            }
        }
        firstBusRTTips=getResources().getString(R.string.dengdaifache);

        if (!this.searchedBusNumber.equals(""))
        {
            try
            {
                // The station index is only read for the bus-number entry. A missing or unparsable
                // value leaves preStationIndex at -1.
                String strStationIndex = intent.getStringExtra("StationIndex");
                if (strStationIndex != null)
                {
                    preStationIndex = Integer.parseInt(strStationIndex);
                }
            }
            catch (Exception ex)
            {
            }
        }

        //若锁屏功能打开――注册监听解锁广播
        try
        {
            // The unlock, screen-off and screen-on receivers are only registered when both the
            // city setting and the in-app lock screen are on.
            if (LockMainActivity.checkCityLockScreenEnabled() && LockMainActivity.bMyLockScreenEnable)
            {
                ACTION_USER_PRESENT_BroadCast = new RTimeActivity.BroadcastReceiverHelper(this);
                ACTION_USER_PRESENT_BroadCast.registerActionSystem(Intent.ACTION_USER_PRESENT);

                ACTION_SCREEN_OFF_BroadCast = new RTimeActivity.BroadcastReceiverHelper(this);
                ACTION_SCREEN_OFF_BroadCast.registerActionSystem(Intent.ACTION_SCREEN_OFF);

                ACTION_SCREEN_ON_BroadCast = new RTimeActivity.BroadcastReceiverHelper(this);
                ACTION_SCREEN_ON_BroadCast.registerActionSystem(Intent.ACTION_SCREEN_ON);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        byte[] routeRTimeInfoBytes = intent.getByteArrayExtra("RouteRTimeInfo");
        if(routeRTimeInfoBytes != null)
        {
            routeRTimeInfo = RouteRTimeInfo.deserialize(routeRTimeInfoBytes);
        }

        myDataAdapter=new RTimeActivity.MyDataAdapter(this);
        Utils_2.checkLoginPreUseRTime(this);
        // A bus number with no route info passed in starts a bus-number search. Any other case
        // starts a route real-time search.
        if (!this.searchedBusNumber.equals("") && routeRTimeInfo == null)
        {
            initBusNumberSearchCmd();
        }
        else
        {
            initRoutesRTimeSearchCmd();
        }

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        MapSearchActivity.initDisplayParam(metrics);
        try{
            // 罗盘
            iv_compass_icon = (ImageView)findViewById(R.id.iv_compass_icon);
            iv_compass_icon.setVisibility(View.GONE);
            iv_compass_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keeps the target, zoom and tilt and only resets the bearing to 0, so the
                    // compass then hides.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                            new CameraPosition(aMap.getCameraPosition().target, aMap.getCameraPosition().zoom, aMap.getCameraPosition().tilt, 0));
                    aMap.moveCamera(cameraUpdate);
                    refreshCompassIcon();
                }
            });
        }catch (Exception es){
            es.printStackTrace();
        }
        // 回到我的位置
        loctionBtn = (ImageButton) findViewById(R.id.ImageButtonLocation);
        loctionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fast repeated taps are dropped.
                if(Utils_2.doubleClick()){
                    return;
                }
                // Without a known location the user is asked to turn on GPS instead of moving the
                // map.
                if(MapSearchActivity.myLocation!=null){
                    try{
                        if(aMapEx ==null){
                            initaMapEx(aMap);
                        }
                    }catch (Exception eee){
                        try {
                            eee.printStackTrace();
                        } catch (Exception ex) {

                        }
                    }
                    try {
                        LatLng location=new LatLng(MapSearchActivity.myLocation.getLatitude(),
                                MapSearchActivity.myLocation.getLongitude());
                        focusToLatLng(aMap,location,0,0);
                    }catch (Exception ex){

                    }
                }else{
                    CommonFunctions.tipOpenGps(RTimeActivity.this);
                }

            }
        });

        // 路况
        lukuang_Btn=(ImageButton)findViewById(R.id.lukuang_Button);
        lukuang_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utils_2.doubleClick()){
                    return;
                }
                lukuang();
            }
        });
    }

    /**
     * 站牌推送提示
     * @param isShow 是否显示
     */
    public void showRemindHint(boolean isShow){
        // When the push tip is turned off the launch flag below is left unchanged.
        if (RTimeActivity.display_zp_push_tips==0){
            return;
        }
        if (this.llGuideRemind==null||this.ivGuideRemind==null){
            return;
        }
        // Dismissing stores 3, which fails the count<3 test below, so the tip is not shown again.
        if (!isShow){
            showRemindGuide=false;
            PreferencesUtils.putIntPreferences(this,"zp_push_tip_count",3);
            this.llGuideRemind.setVisibility(View.GONE);
            this.ivGuideRemind.setVisibility(View.GONE);
        }else{
            // The tip shows while the stored count is 0, 1 or 2. The count only goes up on a
            // launch where START_LAUNCH is still true, so three such launches use it up.
            int count=PreferencesUtils.getIntPreferences(this,"zp_push_tip_count",0);
            if (count<3){
                this.llGuideRemind.setVisibility(View.VISIBLE);
                this.ivGuideRemind.setVisibility(View.VISIBLE);

                //动画
                Animation animation = AnimationUtils.loadAnimation(this,R.anim.remind_window_show);
                this.llGuideRemind.setAnimation(animation);
                this.ivGuideRemind.setAnimation(animation);
                animation.start();

                if (PreferencesUtils.getBooleanPreferences(this,CommonFunctions.START_LAUNCH)){
                    PreferencesUtils.putIntPreferences(this,"zp_push_tip_count",count+1);
                }
                showRemindGuide=true;
                // The tip hides itself after 8 seconds if it was not dismissed first.
                this.llGuideRemind.postDelayed(() -> {
                    showRemindGuide=false;
                    this.llGuideRemind.setVisibility(View.GONE);
                    this.ivGuideRemind.setVisibility(View.GONE);
                }, 8000);
            }
        }

        // Clearing the flag here keeps later calls in the same launch from adding to the count.
        PreferencesUtils.putBooleanPreferences(this,CommonFunctions.START_LAUNCH,false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState, Runnable runnable) {
        super.onCreate(savedInstanceState, runnable);
    }

    //地图视角改变时，刷新罗盘指向
    public void refreshCompassIcon(){
        // The bearing is negated to turn the icon back toward north. A bearing of 0 hides the
        // icon.
        float bearingAngle = -aMap.getCameraPosition().bearing;
        if(bearingAngle == 0){
            iv_compass_icon.setVisibility(View.GONE);
        }else{
            iv_compass_icon.setVisibility(View.VISIBLE);

            // The source bitmap is reloaded if it was never loaded or has been recycled.
            if(compass_icon_bitmap == null || compass_icon_bitmap.isRecycled()){
                compass_icon_bitmap = CommonFunctions.readBitMap(this,R.drawable.compass_icon);
            }
            Bitmap bn_bitmap = CommonFunctions.rotateAndScaleIcon(compass_icon_bitmap,bearingAngle, MapSearchActivity.compass_xscale,MapSearchActivity.compass_yscale);
            iv_compass_icon.setImageBitmap(bn_bitmap);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if(mapView !=null)//保存地图当前的状态
            mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs only on the first focus of each instance, so the initial draw and the first
        // real-time request start once the window is shown, not on every focus change.
        if (bFirstInitStubMainView) {
            bFirstInitStubMainView = false;
            handler.post(drawRunnable);
            handler.post(rtzpHttpTaskThread);
        }
    }

    @Override
    protected void onResume() {
        if (!bNormalOpen) {
            super.onResume();
            return;
        }

        super.onResume();
        getResources();
        // The alert image is only checked when waitIndex is a valid index into the station list.
        if (!CollectionUtils.isEmpty(stationNameVector)){
            if ((waitIndex>-1&&this.waitIndex<stationNameVector.size()))
                this.checkAlertImage(stationNameVector.get(waitIndex),waitIndex);
        }

        bFirstEnter = false;
        // After the first resume, bus positions are drawn in mode 2 instead of mode 1.
        drawBusMoveOrJump = 2;

        // Restarts the real-time refresh only if it was stopped; the flag is cleared first so it
        // is not restarted twice.
        if (bRefreshHasStoped)
        {
            bRefreshHasStoped = false;
            sendHttpCmd(false);//重新从服务器获取实时车辆信息

        }
        EventBus.getDefault().post(new MessageEvent(CommonFunctions.CloseLockActivity_Broadcast));

        // The popup news dialog is shown 3 seconds after resume. The runnable holds only a weak
        // reference to this activity.
        popHandler.postDelayed(new MyPopDialogHandlerUIThread(this),3000);
        // These views only exist after the main view has been set up, so they are skipped until
        // then.
        if (bHasInitStubMainView) {
            if (routeRTimeInfo!=null&&routeRTimeInfo.getRouteName()!=null){
                initCenterButtonAd(routeRTimeInfo.getRouteName());
            }
            if (routeRTimeInfo!=null)
                mainHandler.sendEmptyMessage(6);
            try{
                if(findFragment!=null && !Utils_2.isScreenLocked(this)){
                    findFragment.onResume();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // A station picked while paused is applied once and then cleared.
            if (selectStation != -1) {
                setWaitingStation(selectStation, true);
                selectStation = -1;
            }

            // The bus list entry is only shown for the bus-number entry.
            if (!this.searchedBusNumber.equals("")) {
                tv_bus_list.setText("全线车辆");
                ll_bus_list.setVisibility(View.VISIBLE);
            }else{
                tv_bus_list.setText("车辆列表");
                ll_bus_list.setVisibility(View.GONE);
            }
        }
        try {
            if (mapView!=null)
                mapView.onResume();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        // The station ad list is reloaded when it is empty or when the user has logged in since it
        // was last loaded.
        if(CollectionUtils.isEmpty(stationNewsItemList)||(!isLogin&&HttpProcessor.checkUserLogin())) {
            isLogin = HttpProcessor.checkUserLogin();
            stationNewsItemList.clear();
            Utils_2.getAdTypeList(stationNewsItemList, "65");
        }
    }

    /**
     * Delayed runnable that shows the popup news dialog. The weak reference keeps the pending post
     * from holding the activity alive.
     */
    private static class MyPopDialogHandlerUIThread implements Runnable{
        WeakReference<RTimeActivity> activityRef;
        MyPopDialogHandlerUIThread(RTimeActivity activity){
            activityRef=new WeakReference<>(activity);
        }

        @Override
        public void run() {
            RTimeActivity rTimeActivity=activityRef.get();
            // Nothing is shown if the activity has been collected, destroyed or is finishing by
            // the time the delay ends.
            if(rTimeActivity==null||rTimeActivity.isDestroyed()||rTimeActivity.isFinishing()){
                return;
            }
            PopDialogHandler  popDialogHandler = new PopDialogHandler(rTimeActivity, NewsTitleService.popUpNewsItemVector);
            popDialogHandler.Pop(true, false);
        }
    }

	MyRtzpHttpAsyncTaskThread rtzpHttpAsyncTaskThread;

	Runnable runnable;

	/**
	 * This builds the main station-board views for the style held in zhanpai_style. The ViewStub
	 * is inflated only for style 2, and only if it has not been inflated yet. Many lookups below
	 * assume the views of the chosen style exist, and only tv_chakan is null-checked.
	 */
	private void initStubMainView() {
		
		if ( mapView != null )
			mapView.setVisibility(View.VISIBLE);
		
		if ( zhanpai_style == 2 ){
			// A ViewStub can be inflated only once. The null check keeps a repeated call from
			// inflating again, because the stub leaves the hierarchy after inflate().
			if ( viewstub_main == null ) {
				//区分不同的界面模式
				viewstub_main = (ViewStub)findViewById(R.id.viewstub_h_main);
				viewstub_main.inflate();
			}
		}
		
		stationBusInfoUtil = new StationBusInfoUtil(this); 
		
        tv_businfo = (TextView)findViewById(R.id.tv_businfo);

        tv_chakan=(TextView)findViewById(R.id.tv_chakan);
        // tv_chakan is null-checked because it may be absent from the inflated layout.
        if ( tv_chakan != null )
        	tv_chakan.setOnClickListener(this);
        
        view_businfo = findViewById(R.id.view_stationbusinfo);
        ll_zhanpai_top = findViewById(R.id.ll_zhanpai_top);
        rtimeview = (RtimeView)findViewById(R.id.rtimeview);
        rtimeview.setEnabled(false);
        
        ll_ad_xianlubidui = findViewById(R.id.ll_ad_xianlubidui);
        ll_rtime_info_area = findViewById(R.id.ll_rtime_info_area);
		ll_rtime_info = findViewById(R.id.ll_rtime_info);
	
		ll_exp= findViewById(R.id.ll_exp);
		tv_exp_content= (TextView)findViewById(R.id.tv_exp_content);
		iv_exp= (ImageView)findViewById(R.id.iv_exp);
		
		img_fenxi= (ImageView)findViewById(R.id.img_fenxi);
		
		bottomBarView= findViewById(R.id.layout_bottom_menu_bar);
		refresh_view_new= findViewById(R.id.refresh_view_new);
		view_infopage= findViewById(R.id.view_infopage);
		
	    View view_topline_base = findViewById(R.id.view_topline_base);
	    ll_rtime_info.setVisibility(View.VISIBLE);
	    ll_exp.setVisibility(View.GONE);
        
	
	    if ( zhanpai_style == 2 ) {
	    	// The 100 ms delay lets the bottom bar finish layout first, since getHeight() returns
	    	// 0 before layout. The info page is then sized to the screen height minus the bar
	    	// height, e.g. 1920 - 150 = 1770 px.
	    	view_topline_base.postDelayed(new Runnable() {
				@Override
				public void run() {
					int dialogHeight = metrics.heightPixels;
				
					RelativeLayout.LayoutParams vivewLayoutParams = (RelativeLayout.LayoutParams) view_infopage.getLayoutParams();
					vivewLayoutParams.height = dialogHeight - bottomBarView.getHeight();
					view_infopage.setLayoutParams(vivewLayoutParams);
				}
			}, 100);
	    	
	    	route_delete = (ImageView)findViewById(R.id.route_delete);
	    	route_delete.setOnClickListener(this);
	    	route_delete.setVisibility(View.GONE);
	    }
	    
		view_custombusinfo = findViewById(R.id.view_custombusinfo);
	    img_custombus = (ImageView)findViewById(R.id.img_custombus);
	    tv_custombus_name = (TextView)findViewById(R.id.tv_custombus_name); 
	    tv_custombus_info = (TextView)findViewById(R.id.tv_custombus_info); 
	    tv_custombus_name.getPaint().setFakeBoldText(true); 
	    refresh_view= findViewById(R.id.refresh_view);
	    
	    TextView tv_adline = (TextView)findViewById(R.id.tv_adline);
	    if ( zhanpai_style == 1 ) {
	    	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tv_adline.getLayoutParams();
			layoutParams.bottomMargin = 0;  //竖向时，调整一条底部线
			tv_adline.setLayoutParams(layoutParams);
	    }
	    
	    View v = findViewById(R.id.tv_bottom_menu_line);
	    v.setVisibility(View.INVISIBLE);
	    v = findViewById(R.id.base_ll_alert_setting);
		v.setVisibility(View.INVISIBLE);
		back= (ImageView)findViewById(R.id.back);
		
		ll_bottombutton_bg = findViewById(R.id.ll_bottombutton_bg);
		img_xinhao_first = (ImageView) findViewById(R.id.img_xinhao_first);
		img_xinhao_next = (ImageView) findViewById(R.id.img_xinhao_next);

		// The frame animation is started from a posted Runnable rather than directly, so that it
		// runs after the view is attached. Starting it earlier may leave it frozen on its first
		// frame.
		AnimationDrawable animationDrawable = (AnimationDrawable) img_xinhao_first.getBackground();
		img_xinhao_first.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});

		AnimationDrawable nextAnimationDrawable = (AnimationDrawable) img_xinhao_next.getBackground();
		img_xinhao_next.post(new Runnable() {
			@Override
			public void run() {
				nextAnimationDrawable.start();
			}
		});

		scrollScreenLayout = (VScrollScreenLayout) findViewById(R.id.v_scroll_screen_layout);

		// Style 2 scrolls through the ObservableScrollView instead, so page dragging is turned off
		// for it.
		if ( zhanpai_style == 2 )
			scrollScreenLayout.setCanMove(false);  //不允许上下滑动
		else
			scrollScreenLayout.setCanMove(true);  //允许上下滑动
		
		img_turnup = (ImageView) findViewById(R.id.img_turnup);

		img_turnup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollScreenLayout.up();
			}
		});

		img_alert = (ImageView) findViewById(R.id.img_alert);
		view_alert = findViewById(R.id.view_alert);
		view_alert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click is dropped whenever Utils_2.doubleClick() returns true.
				if (Utils_2.doubleClick()) {
					return;
				}

				onClickAlertSetting();
			}
		});
		
		initRemindGuideView();
		
		RemindSdk.setOnRemindOperationListener(remindOperationListener);

		view_more = findViewById(R.id.view_more);
		view_more.setOnClickListener(this);

		if ( zhanpai_style == 1) {
			//竖向样式的一些布局初始化
			tv_tishi = (TextView) findViewById(R.id.tv_tishi);
			tv_tishi.setText("点击或上滑看" + CommonFunctions.feedName);
			img_bot1 = (ImageView) findViewById(R.id.img_bot1);
			view_bottom_tip = findViewById(R.id.view_bottom_tip);
			view_bottom_tip.setOnClickListener(this);
		}
		
		scrollScreenLayout.setOnScrollPageChangedListener(new VScrollScreenLayout.OnScrollPageChangedListener() {
			@Override
			public void onScroll(Context context, int page) {
				// Page 0 moves the info area into scroll_rtime_info_area, while any other page
				// moves it back into view_rtime_info_area.
				if (page == 0) { //下
					if ( img_bot1 != null )
						img_bot1.setBackgroundResource(R.drawable.rtime_bottom_up);

					back.setVisibility(View.VISIBLE);
					img_turnup.setVisibility(View.GONE);

					//竖向模式切换至滚动视图中
					ViewGroup parent = (ViewGroup)ll_rtime_info_area.getParent();
					if ( parent != null ) {
						TextView tv_zhanpailine = (TextView)findViewById(R.id.tv_zhanpailine);
						tv_zhanpailine.setVisibility(View.GONE);
						parent.removeView(ll_rtime_info_area);
						LinearLayout ll = (LinearLayout)findViewById(R.id.scroll_rtime_info_area);
						ll.addView(ll_rtime_info_area);
					}

					
		        	bVTurnUp = false;
		        	// An exception from the fragment's onPause is only printed, so the page switch
		        	// still sets bVTurnUp before it.
		        	try
					{
						if ( findFragment != null )
							findFragment.onPause();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				} else {
					if ( img_bot1 != null )
						img_bot1.setBackgroundResource(R.drawable.rtime_bottom_dowm);

					back.setVisibility(View.INVISIBLE);
					img_turnup.setVisibility(View.VISIBLE);
					

					//滚动视图布局切换至竖向模式中 
					ViewGroup parent = (ViewGroup)ll_rtime_info_area.getParent();
					if ( parent != null ) {
				        TextView tv_zhanpailine = (TextView)findViewById(R.id.tv_zhanpailine);
				        tv_zhanpailine.setVisibility(View.VISIBLE);
				        parent.removeView(ll_rtime_info_area);
				        LinearLayout ll = (LinearLayout)findViewById(R.id.view_rtime_info_area);
				        ll.addView(ll_rtime_info_area);
					}
			        
			        bVTurnUp = true;
				}
			}
		});

		if ( zhanpai_style == 2 ) {
			//横向样式，设置第三方列表滚动
			final boolean bDisplayFindFragment = FindFragment.checkNeedDisplayFindFragment(FindFragment.ZhanPai_Find_Type);
			if ( bDisplayFindFragment ) {
				final ObservableScrollView rtime_zp = (ObservableScrollView) findViewById(R.id.rtime_zp);
				rtime_zp.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(ObservableScrollView scrollView,
												int x, int y, int oldx, int oldy) {
						Rect scrollBounds = new Rect();
						rtime_zp.getHitRect(scrollBounds);
						View fl_ad = findViewById(R.id.frameLayout_info);
						// getLocalVisibleRect() is true while any part of frameLayout_info is on
						// screen. Message 3 is sent on every scroll event for as long as
						// findFragment is still null.
						if (fl_ad.getLocalVisibleRect(scrollBounds)) {
							if ( findFragment == null ) {
								mainHandler.sendEmptyMessage(3);
							}
						} else {
							//完全滚动消失了
							if ( findFragment != null )
								findFragment.onPause();
						}
						View view = scrollView.getChildAt(0);
						// This fires when the bottom of the content is within 120 dp of the
						// viewport's bottom edge. Example: child height 2000, scrollY 700,
						// viewport 1200 gives 1900; adding 360 px (120 dp at density 3) makes 2260
						// > 2000, so the top parts are hidden. It is skipped while bHTurnDowning
						// is set.
						if (view != null && view.getMeasuredHeight() < scrollView.getScrollY() + scrollView.getHeight() + CommonFunctions.DpiToPx(RTimeActivity.this,120) && !bHTurnDowning) {
							if ( llGuideRemind != null ) {
								llGuideRemind.setVisibility(View.GONE);
								ivGuideRemind.setVisibility(View.GONE);
							}
							ll_zhanpai_top.setVisibility(View.GONE);
							rtimeview.setVisibility(View.GONE);
							ll_ad_xianlubidui.setVisibility(View.GONE);
							// bHTurnUp stays true while the view is near the bottom, so the info
							// area is moved only once per approach. It resets to false once the
							// view scrolls back above the threshold.
							if (!bHTurnUp) {
								//横向滚动界面切换至竖向模式中
								ViewGroup parent = (ViewGroup) ll_rtime_info_area.getParent();
								if (parent != null) {
									TextView tv_zhanpailine = (TextView) findViewById(R.id.tv_zhanpailine);
									tv_zhanpailine.setVisibility(View.VISIBLE);
									parent.removeView(ll_rtime_info_area);
									LinearLayout ll = (LinearLayout) findViewById(R.id.view_rtime_info_area);
									ll.addView(ll_rtime_info_area);
								}
							}
							bHTurnUp = true;
							img_turnup.setVisibility(View.VISIBLE);
							// A View keeps a single OnClickListener, so this replaces the earlier
							// scrollScreenLayout.up() handler for img_turnup with the back action.
							img_turnup.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									onClickBackBtn();
								}
							});
						} else {
							bHTurnUp = false;
						}
					}
				});
			} else
				view_infopage.setVisibility(View.GONE);
		}
		
		initSomeViews();
		
		// The same adapter feeds whichever list matches the style. Only one of listView_v and
		// listView_h is ever assigned here.
		if ( zhanpai_style == 1 ) {
			listView_v = (MyListView) findViewById(R.id.textLV);
			scrollScreenLayout.bindListview(listView_v);
			listView_v.setVisibility(View.VISIBLE);
			listView_v.setAdapter(myDataAdapter);
		} else {
			listView_h = (HorizontalListView) findViewById(R.id.textLV_Horizontal);
			listView_h.setVisibility(View.VISIBLE);
			listView_h.setAdapter(myDataAdapter);
		}
		
		setOnListViewItemClickListener();
		
		iv_zhanpai_map_switch = (ImageView)findViewById(R.id.iv_zhanpai_map_switch);
		iv_zhanpai_map_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchZhanpaiMap();

				// The vertical board is shown or hidden only after the map switch has run.
				if ( zhanpai_style == 1) {
					displayOrUndisplayVZhanpai();  //显示或隐藏竖向站牌
				}
			}
		});

		//======相关按钮 start ===================
		img_left = (ImageView) findViewById(R.id.img_left);
		img_center = (ImageView) findViewById(R.id.img_center);
		view_center = findViewById(R.id.view_center);
		view_right = findViewById(R.id.view_right);
		view_left = findViewById(R.id.view_left);
		view_center1 = findViewById(R.id.view_center1);
		view_right1 = findViewById(R.id.view_right1);
		img_right = (ImageView) findViewById(R.id.img_right);
		
		view_left.setOnClickListener(this);
		view_center1.setOnClickListener(this);
		view_right1.setOnClickListener(this);

		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_right = (TextView) findViewById(R.id.tv_right);

		
		List<NewsItem> list_ad = new ArrayList<NewsItem>();
		Utils_2.getAdTypeList(list_ad, "17");
		// Only the last item of type "17" is used. When that list is empty, rightButtonType keeps
		// its initial value of 1 and rightButtonNewsConfig stays null.
		if (list_ad.size() > 0) { // 只取最后一条
			rightButtonType = 2;
			rightButtonNewsConfig = list_ad.get(list_ad.size() - 1);
		}
			
		initBottomButton();
		
		view_bottombutton = findViewById(R.id.view_bottombutton);
		iv_bottombutton_bg = (ImageView)findViewById(R.id.iv_bottombutton_bg);
	
		int width = metrics.widthPixels; //获取底部按钮的大小
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)ll_bottombutton_bg.getLayoutParams(); //取底部按钮背景当前的布局参数
		// Sizes all derive from the screen width with integer division at each step, so reordering
		// the factors changes the results. Example: width 1080 gives lesWidth 864, a background of
		// 794 x 158, centre height 158*40/58 = 108, imgCenterH 158 and icon side 158*42/58*40/100
		// = 45.
		int lesWidth = width * 8 / 10;
		linearParams.width = lesWidth * 92 / 100;
		linearParams.height = linearParams.width / 5;
		ll_bottombutton_bg.setLayoutParams(linearParams);
			
		// The evaluation order is (width/5)*42/58*40/100, and each division truncates. For width
		// 794 this gives 158, then 114, then 45.
		int imgHeight = linearParams.width / 5 * 42 / 58 * 40 / 100; //底部按钮图标的边长

		RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams)view_center.getLayoutParams();
		centerParams.height = linearParams.width / 5 * 40 / 58;
		imgCenterH = linearParams.width / 5;
		view_center.setLayoutParams(centerParams);

		ViewGroup.LayoutParams bottomBgParams = iv_bottombutton_bg.getLayoutParams();
		// The background is 30 dp wider than lesWidth and 28 dp taller than one fifth of the
		// button row's width, so it frames the row.
		bottomBgParams.width = lesWidth + CommonFunctions.DpiToPx(this, 30);
		bottomBgParams.height = linearParams.width / 5 + CommonFunctions.DpiToPx(this, 28); 
		iv_bottombutton_bg.setLayoutParams(bottomBgParams); 
		
		// These locals shadow the fields of the same names. They look up the same ids as the
		// fields above.
		ImageView img_alert = (ImageView)findViewById(R.id.img_alert);
		ImageView img_left = (ImageView)findViewById(R.id.img_left);
		ImageView img_right = (ImageView)findViewById(R.id.img_right);
		ImageView img_right2 = (ImageView)findViewById(R.id.img_right2);
		
		RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams)img_alert.getLayoutParams();
		linearParams1.height = imgHeight;
		linearParams1.width = imgHeight;
		img_alert.setLayoutParams(linearParams1);

		linearParams1 = (RelativeLayout.LayoutParams)img_left.getLayoutParams();
		linearParams1.height = imgHeight;
		linearParams1.width = imgHeight;
		img_left.setLayoutParams(linearParams1);

		linearParams1 = (RelativeLayout.LayoutParams)img_right.getLayoutParams();
		linearParams1.height = imgHeight;
		linearParams1.width = imgHeight;
		img_right.setLayoutParams(linearParams1);

		linearParams1 = (RelativeLayout.LayoutParams)img_right2.getLayoutParams();
		linearParams1.height = imgHeight;
		linearParams1.width = imgHeight;
		img_right2.setLayoutParams(linearParams1);

		findViewById(R.id.first_tostartstation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils_2.doubleClick()) {
					return;
				}

				// A tap locks the first bus when one is known. With no first bus, it opens the
				// historical view only when bChangeWidth is set. The next-bus button has no such
				// fallback.
				if ( firstRTimeBus != null ) {
					lockBus(firstRTimeBus.getBusNumber(), false);
				} else if ( bChangeWidth ) {
					openHistoricalMomentActivity();
				}
			}
		});
		
		findViewById(R.id.next_tostartstation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils_2.doubleClick()) {
					return;
				}

				if ( nextRTimeBus != null ) {
					lockBus(nextRTimeBus.getBusNumber(), false);
				}
			}
		});
		
		if ( zhanpai_style == 1 ) {
			// bInitBigOrSmallAd makes the small ad set up at most once, even if this method runs
			// again.
			if ( !bInitBigOrSmallAd ) {
				bInitBigOrSmallAd = true;
				//竖向时，增加广告设置，只考虑小图
				initSmallAdByTypeLocal("竖向站牌小图", R.id.frameLayout_ad, false, "16");
			}
			
			// For the vertical style, the info page and bottom tip are shown together, and only
			// when the find fragment is needed.
			final boolean bDisplayFindFragment = FindFragment.checkNeedDisplayFindFragment(FindFragment.ZhanPai_Find_Type);
			if ( !bDisplayFindFragment ) {
				view_infopage.setVisibility(View.GONE); //设置竖向点拉动看更多提示文字
				view_bottom_tip.setVisibility(View.GONE);
			} else {
				view_infopage.setVisibility(View.VISIBLE); //设置竖向点拉动看更多提示文字
				view_bottom_tip.setVisibility(View.VISIBLE);
			}
		} else {
			initFindFragment();
		}

		Utils_2.checkLocationServiceAndPermission(this); //当所有信息初始化后，判读定位相关权限

		mainHandler.sendEmptyMessage(5);

		
		
		ll_bus_list = findViewById(R.id.ll_bus_list);
		ll_bus_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils_2.doubleClick()) {
					return;
				}
				
				// With no searched bus, the list button locks with a null bus number. Otherwise it
				// runs the search and then hides itself.
				if ( searchedBusNumber.equals("") )
					lockBus(null, false);
				else {
					changGuiSearchBus();
					ll_bus_list.setVisibility(View.GONE);
				}
			}
		});
		
		tv_bus_list = (TextView) findViewById(R.id.tv_bus_list);
		// The button label and visibility follow searchedBusNumber. It is shown only when a bus
		// number was searched.
		if (!searchedBusNumber.equals("")) {
			tv_bus_list.setText("全线车辆");
			ll_bus_list.setVisibility(View.VISIBLE);
		}
		else {
			tv_bus_list.setText("车辆列表");
			ll_bus_list.setVisibility(View.GONE);
		}

		// This is set last, so it is true only after every step above has completed without
		// throwing.
		bHasInitStubMainView = true;
	}

	Runnable taskRunnable;

	private void initRemindGuideView() {
		if (display_zp_push_tips==0) return;
		if (zhanpai_style==2) {
			llGuideRemind= findViewById(R.id.ll_guide_remind_h);
		} else if(zhanpai_style==1){
			llGuideRemind= findViewById(R.id.ll_guide_remind);
		}
		ivGuideRemind = (ImageView) findViewById(R.id.iv_guide_remind);

		// Delayed 300ms so view_alert has been laid out and getLocationOnScreen and getWidth
		// return real values.
		llGuideRemind.postDelayed(() -> {
			int[] location = new int[2];
			view_alert.getLocationOnScreen(location);

			View v_triangle = llGuideRemind.getChildAt(1);
			LinearLayout.LayoutParams layoutParams =
					(LinearLayout.LayoutParams) v_triangle.getLayoutParams();
			// Centres the triangle under view_alert, shifted left by 26dp. For example, with
			// x=600, width 80 and density 2: 600+40-52=588.
			layoutParams.leftMargin = location[0]
					+ view_alert.getWidth() / 2
					- DisplayUtil.dp2Px(this,26.0F);
			v_triangle.setLayoutParams(layoutParams);

			showRemindHint(true);

		}, 300);

	}

	@Override
	public void initAlertSettingBase() {
		super.initAlertSettingBase();
	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	@Override
	@Nullable
	public View getCurrentFocus() {
		return super.getCurrentFocus();
	}

	@Override
	public void diaplayTop12580Button() {
		super.diaplayTop12580Button();
	}

	/**
	 * Style 1 uses the normal direction icon. Every other style uses the "_h" variant.
	 */
	public int getFanXiangIcon() {
	 	if (zhanpai_style==1) {
			return R.drawable.ico_route_direction_normal;
		}
	 	return R.drawable.ico_route_direction_normal_h;
	}

	private void lukuang(){
		
		// The flag and the button icon toggle even when aMap is null. Only the traffic layer
		// depends on the map.
		if(bDisplayLuKuang){			
			bDisplayLuKuang=false;
			if(aMap!=null)aMap.setTrafficEnabled(false);
			lukuang_Btn.setImageResource(R.drawable.map_icon_traffic);
		}else{			
			bDisplayLuKuang=true;
			if(aMap!=null)aMap.setTrafficEnabled(true);
			lukuang_Btn.setImageResource(R.drawable.map_icon_traffic_up);
		}		
	}

	public void focusToLatLng(AMap i_aMap,LatLng ll,float add_x,float add_y){
		Point p = i_aMap.getProjection().toScreenLocation(ll);
		// Float offsets added to the int Point fields are truncated, so the camera moves by whole
		// pixels only.
		p.x+= add_x ;
		p.y+= add_y+0 ;
		i_aMap.moveCamera(CameraUpdateFactory.changeLatLng(i_aMap.getProjection().fromScreenLocation(p)));
	}

	/**
	 * 切换地图站牌
	 */
	public void switchZhanpaiMap(){
		if(mapView!=null)mapView.setVisibility(View.VISIBLE);
		if(zhanpai_style==1){
			if(rtimeview.isMoving==false){
				if(zhanpai_map_flag==0){
					zhanpai_map_flag=1;				
					iv_zhanpai_map_switch.setImageResource(R.drawable.btn_map2zhanpai);				
					initBottomButton();	
					
					// 2 marks a jump rather than the default 1. It is set before the draw message
					// is queued.
					drawBusMoveOrJump=2;				
					Message message = new Message();	
					drawBusAndNiheRouteHandler.sendMessage(message);				
				}else{
					zhanpai_map_flag=0;
					iv_zhanpai_map_switch.setImageResource(R.drawable.details_btn_map);				
					initBottomButton();
					
				}
			}
				
		}else{			
			if(zhanpai_map_flag==0){
				zhanpai_map_flag=1;				
				iv_zhanpai_map_switch.setImageResource(R.drawable.btn_map2zhanpai);				
				initBottomButton();	
				
				drawBusMoveOrJump=2;				
				Message message = new Message();	
				drawBusAndNiheRouteHandler.sendMessage(message);
				
				scrollScreenLayout.setVisibility(View.GONE);	// 隐藏列表
				mapHandler.sendEmptyMessage(1);
				
			}else{
				zhanpai_map_flag=0;			
				iv_zhanpai_map_switch.setImageResource(R.drawable.details_btn_map);	
				initBottomButton();
				
				scrollScreenLayout.setVisibility(View.VISIBLE);	// 显示列表
				if(blqp!=null && !blqp.getStationOrder().equals("")){
					// The station order is 1-based text, so "5" gives list index 4. Text that is
					// not a number makes parseInt throw.
					int stationOringIndex=Integer.parseInt(blqp.getStationOrder())-1;

					listView_h.setSelection(stationOringIndex,dataList.size(),getCountOfStationHasMetro());
					listView_h.setSelected(true);
					
					myDataAdapter.notifyDataSetChanged();
				}
			}	
		}		
	}

	
	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		aMap.setOnCameraChangeListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMapTouchListener(this);
        
        AMapOptions aOptions=new AMapOptions();
        aOptions.zoomGesturesEnabled(true);
        aOptions.scrollGesturesEnabled(true);
        aOptions.tiltGesturesEnabled(true);
        
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
	}

	
	/**
	 * Joins the names with CommonDefs.Stations_Divider. For example, names A and B give "A" +
	 * divider + "B". A line with no stations gives "".
	 */
	public String getAllStationsFrmBusLineStations(BusLineStations bls){
		Vector<BusLineStationVer2> vls=bls.getStations();
		String tmpString="";
		for(int i=0;i<vls.size();i++){
			if(i==0)tmpString=vls.elementAt(0).getStationName();
			else tmpString+=CommonDefs.Stations_Divider+vls.elementAt(i).getStationName();
		}
		return tmpString;
	}

	/**
	 * The route number matches ignoring case, but the direction flag must match exactly. Returns
	 * the first match, or -1 when there is none.
	 */
	public int getRouteDataIndex(String rn,String udflag,Vector<BusLineStations> bvl){
		int ret=-1;
		for(int i=0;i<bvl.size();i++){
			BusLineStations lls=bvl.elementAt(i);
			if(lls.getRouteNumber().equalsIgnoreCase(rn) && lls.getUpperOrDown().equals(udflag)){
				ret=i;
				break;
			}
		}
		return ret;
	}

	@Override
	public BusLineQueryParam getCurrentBusLineQueryParam() {
		return blqp;
	}

	private void setOnListViewItemClickListener(){
		// Item click and long click are wired only for style 1, which uses the vertical list.
		if(zhanpai_style==1){
			listView_v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					RTimeActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setWaitingStation(position, true);
							// The list is rebuilt after the waiting station changes, so the
							// adapter shows the new state.
							RTimeActivity.this.dataList=getStationsData(stationNameVector, routeRTimeInfo);
							myDataAdapter.notifyDataSetChanged();
						}
					});
				}
			});
			listView_v.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					popStationMoreFunsMenu(position);
					return true;
				}
			});
		}
	}

	
	/**
	 * The label, icon and position lists must stay the same length, because each popup row is
	 * built from one entry of each. The fourth row exists only for stations after waitIndex.
	 */
	private void popStationMoreFunsMenu(final int position){
		List<String> strl=new ArrayList<String>();
		strl.add("站点信息");
		strl.add("同站线路");
		strl.add("到这里去");
		if(position>waitIndex) {
			strl.add("取消下车站");
		}

		List<Integer> icl=new ArrayList<Integer>();
		icl.add(R.drawable.icon_station_info);
		icl.add(R.drawable.icon_tongzhan_route);
		icl.add(R.drawable.icon_go_here);
		if(position>waitIndex) {
			icl.add(R.drawable.icon_cancel_downstation);
		}
		List<Object> positionArray=new ArrayList<Object>();
		positionArray.add(position);
		positionArray.add(position);
		positionArray.add(position);
		if(position>waitIndex) {
			positionArray.add(position);
		}

		// When the tapped station is already the saved drop-off station, the "cancel" rows built
		// above are kept (type 9). Otherwise the labels and icons are rebuilt with "set" (type
		// 10). positionArray uses the same condition, so it stays aligned.
		if(dxldbEntity!=null && dxldbEntity.getDownStationIndex()==position) {
			currentSelectedListType=9;	// 取消下车站
		}else{
			strl=new ArrayList<String>();
			strl.add("站点信息");
			strl.add("同站线路");
			strl.add("到这里去");
			if(position>waitIndex) strl.add("设为下车站");

			currentSelectedListType=10;	// 设置下车站
			icl=new ArrayList<Integer>();
			icl.add(R.drawable.icon_station_info);
			icl.add(R.drawable.icon_tongzhan_route);
			icl.add(R.drawable.icon_go_here);
			if(position>waitIndex) icl.add(R.drawable.icon_set_downstation);
		}

		List<Map<String, Object>> listData = CommonFunctions.getDataListFrmStringsSnapsIconsObjects(
				strl, null, null, icl, positionArray, null,false);
		// Any popup still showing is dismissed before the field is replaced, so it is not left on
		// screen without a reference.
		if (myListPopup!=null && myListPopup.isShowing()) {
			myListPopup.dismiss();
		}
		String stationName = "";
		if(stationNameVector!=null && stationNameVector.size()>position) stationName=stationNameVector.get(position);
		myListPopup = new MyListPopup( this, this,listData, stationName, false, "", "", Gravity.CENTER);
		myListPopup.showAtLocation((View) findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	
	/**
	 * Returns 0 for an empty vector. MapSearchActivity.myLocation is read for every station, so it
	 * must be set whenever the vector is non-empty.
	 */
	public static double getRouteMinDistanceToMe(Vector<BusLineStationVer2> i_bvl) {
		double mindis = 0;
		for (int i = 0; i < i_bvl.size(); i++) {
			PointDouble p0 = new PointDouble(i_bvl.elementAt(i).getX(), i_bvl.elementAt(i).getY());
			
			double dis=CommonFunctions.getDistance(p0.lat, p0.lng, MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
			if (i==0) {
				mindis=dis;
			}else{
				if (mindis>dis) {
					mindis=dis;
				}
			}
		}
		return mindis;
	}

	/**
	 * Returns 0 both for an empty vector and when the first station is nearest. Ties keep the
	 * earliest index.
	 */
	public static int getRouteMinIndexToMe(Vector<BusLineStationVer2> i_bvl) {
		int minindex=0;
		double mindis = 0;
		for (int i = 0; i < i_bvl.size(); i++) {
			PointDouble p0 = new PointDouble(i_bvl.elementAt(i).getX(), i_bvl.elementAt(i).getY());
			
			double dis=CommonFunctions.getDistance(p0.lat, p0.lng, MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
			if (i==0) {
				minindex=i;
				mindis=dis;
			}else{
				if (mindis>dis) {
					mindis=dis;
					minindex=i;
				}
			}
		}
		return minindex;
	}

	/**
	 * Returns {index, distance} of the station nearest to the current location, with the distance
	 * cut to an int. When the vector is null or empty the result stays {-1, Integer.MAX_VALUE}.
	 * Ties keep the lower index.
	 */
	private int[] calMinToMeIndexAndDis() {
		int[] minindexanddis=new int[2];
		minindexanddis[0]=-1;
		minindexanddis[1]=Integer.MAX_VALUE;
		for (int i = 0; routeBLSV2StationsVector!=null && i < routeBLSV2StationsVector.size(); i++) {
			PointDouble p0 = new PointDouble(routeBLSV2StationsVector.elementAt(i).getX(), routeBLSV2StationsVector.elementAt(i).getY());
			
			double dis=CommonFunctions.getDistance(p0.lat, p0.lng, MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
			if (i==0) {
				minindexanddis[0]=0;
				minindexanddis[1]=(int) dis;
			}else{
				if (minindexanddis[1]>dis) {
					minindexanddis[1]=(int) dis;
					minindexanddis[0]=i;
				}
			}
		}
		return minindexanddis;
	}

	/**
	 * Puts a newline after every character except the last, for vertical display. For example
	 * "ABC" becomes "A\nB\nC". Null, empty or blank input gives "".
	 */
	public String insertHuanHangFu(String src) {
		String dest="";
		if (src != null&& src.trim().length() > 0) {
			int len=src.trim().length()-1;
			String tmpString=src.substring(len);
			for (int i = 0; i < len; i++) {
				dest+= (src.substring(i, i+1) + "\n");
			}
			dest+=tmpString;
		}
		return dest;
	}

	// 站名过长时截取为"前段... 后三字"，使竖排高度不超过可用区域
	private String getStationDisplayName(String stationOringname) {
		String station_name = stationOringname.replace("\n","");
		if (maxStationLength>7) {
			TextView stationid_titletips_textview= new TextView(RTimeActivity.this);
			stationid_titletips_textview.setTextSize(h_stationtips_textsize);
			// One em per line makes the TextView lay the name out vertically, one character per
			// row. measure(0, 0) gives its natural height with no size limit.
			stationid_titletips_textview.setEms(1);
			stationid_titletips_textview.setText(station_name);
	        stationid_titletips_textview.measure(0, 0);
	        int viewheight=stationid_titletips_textview.getMeasuredHeight();
	        if (viewheight>=viewHeight-CommonFunctions.DpiToPx(RTimeActivity.this, 63) && viewHeight>0) {
	        	String last3word=station_name.substring(station_name.length()-3);
	        	if (station_name.length()>4) {
	        		// 试探拼接
		        	for (int i = station_name.length()-3; i >0; i--) {
		        		String first4word=station_name.substring(0, i);
		        		TextView stationid_titletips_textview_test= new TextView(RTimeActivity.this);
		        		stationid_titletips_textview_test.setTextSize(h_stationtips_textsize);
		        		stationid_titletips_textview_test.setEms(1);
		        		// A "·" is dropped at the edges that meet the "... " so no separator sits
		        		// next to the ellipsis.
		        		if(first4word.endsWith("·")) { first4word=first4word.substring(0,first4word.length()-1); }
		        		if(last3word.startsWith("·")) { last3word=last3word.substring(1); }
		        		stationid_titletips_textview_test.setText((first4word+"... "+last3word).replace("·", "·"));
		        		stationid_titletips_textview_test.measure(0, 0);
		        		if(stationid_titletips_textview_test.getMeasuredHeight()<viewHeight-CommonFunctions.DpiToPx(RTimeActivity.this, 63)) {
		        			return (first4word+"... "+last3word).replace("·", "·");
		        		}
		        	}
	        	}
	        }
		}
		return station_name;
	}

	/**
	 * Copies each entry by its key's string form, overwriting keys already in target. Values are
	 * shared, not copied. A null map on either side does nothing.
	 */
	public static void mapCopy(Map source, Map target) {
		if (source!=null && target!=null) {
			for (Map.Entry entry : (Set<Map.Entry>) source.entrySet()) {
				String key = entry.getKey().toString();
				target.put(key, source.get(key));
			}
		}
	}

    private List<Map<String, Object>> getStationsData(
            Vector<String> departureTimes, RouteRTimeInfo rtRtimeInfo) {

        int minToMeIndex = -1;
        int distance = Integer.MAX_VALUE;
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        if (MapSearchActivity.bHasRefreshGps && MapSearchActivity.myLocation != null && routeBLSV2StationsVector != null) {
            // The flag is cleared so distance is recalculated only once per GPS update. Later
            // calls leave minToMeIndex at -1, and reused rows keep their previous distance label.
            MapSearchActivity.bHasRefreshGps = false;
            int[] tmpResult = calMinToMeIndexAndDis();
            minToMeIndex = tmpResult[0];
            distance = tmpResult[1];
        }

        RTimeBus bus = MapSearchActivity.getNearestRTimeBus(blqp, rtRtimeInfo, routeBLSV2StationsVector,
                routeNiHePoints, searchedBusNumber);
        // When the row count matches the previous build, the existing maps are reused and updated
        // in place, so the fixed fields (StationTips, StationName, stationOrder, related metro)
        // are only computed on a fresh build. Every per-refresh field below must therefore be
        // reset explicitly.
        boolean bReuseOldData = dataList != null && dataList.size() == departureTimes.size();
        // stationOrder is 1-based and becomes a 0-based index here. A null or empty order falls
        // back to "1", giving 0. A non-numeric order makes parseInt throw NumberFormatException.
        int waitingStationIndex = Integer.parseInt((blqp != null && blqp.getStationOrder() != null && !blqp.getStationOrder().equals("")) ? blqp.getStationOrder() : "1") - 1;
        if(blqp != null){
        	dxldbEntity = RTimeActivity.getCurrentRouteFangXiangDbxlEntity(blqp.getRouteNumber(),
        			blqp.getUpperOrDown());
        }
        for (int i = 0; departureTimes != null && i < departureTimes.size(); i++) {
            String stationName = departureTimes.elementAt(i);

            Map<String, Object> item = new HashMap<String, Object>();

            if (bReuseOldData) {
                item = dataList.get(i);
            }

            if (!bReuseOldData) {
                if (zhanpai_style == 1) {
                    item.put("StationTips", CommonFunctions.getZhanPaiStationTips(stationName, rtRtimeInfo));
                } else {
                    item.put("StationTips", getStationDisplayName(CommonFunctions.getHZhanPaiStationTips(stationName, rtRtimeInfo)));
                }
                item.put("StationRelatedMetro", getStationRelatedRouteBeans(i));
                item.put("StationName", stationName);
                item.put("stationOrder", (i + 1));
                item.put("mindistance_station", "");

            }
            if (minToMeIndex != -1) {
                if (distance < maxTipDistance) {
                    // Only one row carries the distance label. When the nearest station changes,
                    // the old row's label is cleared before the new one is set.
                    if (preMinToMeIndex != minToMeIndex && minToMeIndex == i) {
                        if (preMinToMeIndex != -1 && bReuseOldData) {
                            dataList.get(preMinToMeIndex).put("mindistance_station", "");
                        }
                        preMinToMeIndex = minToMeIndex;
                        // For example, 2345 m is passed as 2.345 with one decimal plus "公里", 350 m
                        // shows "350米", and under 20 m shows a single space.
                        item.put("mindistance_station", distance >= 1000 ? CommonFunctions.getDoubleStr(distance / 1000.0, 1) + "公里" : (distance < 20 ? " " : distance + "米"));
                    }

                } else {
                    // At 30000 m (maxTipDistance) or more, the label is blanked.
                    item.put("mindistance_station", "");
                }

            }

            // Bus labels and icons are reset every pass, or reused rows would keep the previous
            // refresh's buses.
            item.put("DaoDaTips", "");
            item.put("DaoDaIcon", null);
            item.put("KaiWangTips", "");
            item.put("KaiWangIcon", null);

            item.put("busKaiWangRaoXingTips", "");
            item.put("busDaoDaRaoXingTips", "");

            // 0 means no nearest bus here, 1 means the nearest bus has status "2", and 2 means any
            // other status.
            item.put("bIsNearest", 0);
            if (bus != null && bus.getIndex() == i) {

                if (bus.getStatusType().equals("2") == true)
                    item.put("bIsNearest", 1);
                else
                    item.put("bIsNearest", 2);
            }
            // Counts are shown only when the real-time data is for the same direction as the query
            // and has at least one bus.
            if (blqp != null && rtRtimeInfo != null && rtRtimeInfo.getrTimeBusVector().getRTimeBusVector().size() > 0 && rtRtimeInfo.getUpperOrDown().equals(blqp.getUpperOrDown()) == true) {

                RTimeBusVector busVec = rtRtimeInfo.getrTimeBusVector();
                int[] cnt_daoda = CommonFunctions.getKaiwangDaodaAtIndex(busVec, i);
                int iKaiWang = cnt_daoda[0];
                int iDaoDa = cnt_daoda[1];
                String[] bustype = CommonFunctions.getBusTypeAtIndex(busVec, i);
                item.put("busKaiWangRaoXingTips", CommonFunctions.checkRTimeBusOnRoute(rtRtimeInfo, i, "2"));
                item.put("busDaoDaRaoXingTips", CommonFunctions.checkRTimeBusOnRoute(rtRtimeInfo, i, "0"));
                //zhanpai_style 为1时为原版站牌风格，否则为另一种风格
                if (zhanpai_style == 1) {
                    // Several buses show a count such as "3辆", and one bus shows its type. A
                    // single bus without a type gets " " so the icon still shows beside a
                    // non-empty tip.
                    if (iKaiWang > 0) {
                        if (iKaiWang > 1 || !bustype[0].equals(""))
                            item.put("KaiWangTips",
                                    (iKaiWang > 1 ? iKaiWang + "辆" : bustype[0]));
                        else {
                            item.put("KaiWangTips", " ");

                        }
                        item.put("KaiWangIcon", R.drawable.bluestation_left);
                    }
                    if (iDaoDa > 0) {
                        //起点站和终点站不显示到达车辆数
                        if (i == 0) {
                            if (searchedBusNumber.equals(""))
                                item.put("DaoDaTips", " ");
                            else
                                item.put("DaoDaTips", " ");
                        } else if (i == (departureTimes.size() - 1)) {
                            item.put("DaoDaTips", " ");

                        } else {
                            if (iDaoDa > 1 || !bustype[1].equals(""))
                                item.put("DaoDaTips", (iDaoDa > 1 ? iDaoDa
                                        + "辆" : bustype[1]));
                            else {
                                item.put("DaoDaTips", " ");
                            }
                        }
                        item.put("DaoDaIcon", R.drawable.redstation_left);
                    }
                } else {
                    if (iKaiWang > 0) {
                        if (iKaiWang > 1 || !bustype[0].equals(""))
                            item.put("KaiWangTips",
                                    (iKaiWang > 1 ? iKaiWang + "辆" : bustype[0]));
                        else {
                            item.put("KaiWangTips", " ");

                        }
                        item.put("KaiWangIcon", R.drawable.bluestation_left);
                    }
                    if (iDaoDa > 0) {
                        //起点站和终点站不显示到达车辆数
                        if (i == 0) {
                            item.put("DaoDaTips", " ");
                        } else if (i == (departureTimes.size() - 1)) {
                            item.put("DaoDaTips", " ");
                        } else {
                            if (iDaoDa > 1 || !bustype[1].equals(""))
                                item.put("DaoDaTips", (iDaoDa > 1 ? iDaoDa
                                        + "辆" : bustype[1]));
                            else {
                                item.put("DaoDaTips", " ");

                            }
                        }
                        item.put("DaoDaIcon", R.drawable.redstation_left);
                    }
                }
            }
            // Style 1 hides the number on the start and end rows, while the other style numbers
            // every row.
            if (i == 0) {
                item.put("ListItemType", ListItemType_StartPoint);
                if (zhanpai_style == 1) {
                    item.put("stationIndex", "");
                } else {
                    item.put("stationIndex", i + 1);
                }
            } else if (i == (departureTimes.size() - 1)) {
                item.put("ListItemType", ListItemType_EndPoint);
                if (zhanpai_style == 1) {
                    item.put("stationIndex", "");
                } else {
                    item.put("stationIndex", i + 1);
                }
            } else {
                item.put("ListItemType", ListItemType_MidPoint);
                item.put("stationIndex", i + 1);
            }
            if(i == waitingStationIndex){
            	item.put("waitingstation", "1");
            }else{
            	item.put("waitingstation", "0");
            }
            if(dxldbEntity != null){
            	// The alighting station is marked only when it lies after the waiting station.
            	if(i == dxldbEntity.getDownStationIndex() && i > waitingStationIndex){
            		item.put("targetstation", "1");
            	}else{
            		item.put("targetstation", "0");
            	}
            }else{
            	item.put("targetstation", "0");
            }

            data.add(item);
        }

        pendantNewsItemList = checkNewsItemForPendant();
        // The pendant is shown only in style 2, only when pendant messages exist, and only when
        // the waiting index falls inside the list.
        if (!CollectionUtils.isEmpty(stationNewsItemList) &&
                !CollectionUtils.isEmpty(pendantNewsItemList) &&
                waitingStationIndex >= 0 && waitingStationIndex < data.size() &&
                zhanpai_style == 2) {
            // The earlier mark is cleared first, because reused rows would otherwise keep showing
            // the old pendant.
            if (lastWaitIndex >= 0 && lastWaitIndex < data.size()) {
                data.get(lastWaitIndex).put("showPendant", 0);
            }
            if (showPendant) {
                // A pendant never sits on the last row. With 10 stations and waiting index 9, it
                // moves to row 8. A single-station list keeps row 0.
                if (waitingStationIndex == data.size() - 1) {
                    if (waitingStationIndex > 0) {
                        waitingStationIndex = waitingStationIndex - 1;
                    } else {
                        waitingStationIndex = 0;
                    }
                }
                data.get(waitingStationIndex).put("showPendant", 1);
                lastWaitIndex = waitingStationIndex;
            }
        }
        return data;
    }

    /**
     * 筛选出需要在当前路线上显示为挂件的站牌消息
     */
    private List<NewsItem> checkNewsItemForPendant() {
        List<NewsItem> tmpPendantNewsItemList = new ArrayList<>();
        if (CollectionUtils.isEmpty(stationNewsItemList)) {
            return tmpPendantNewsItemList;
        }
        for (NewsItem newsItem : stationNewsItemList) {
            try {
                String tmpRouteNames = newsItem.getRouteNames();
                String tmpRouteNamesUndisplay = newsItem.getRouteNamesUndisplay();
                // 如果此字段不为空，并且等于当前路线则不增加挂件消息
                if (!StringUtils.isEmpty(tmpRouteNamesUndisplay)) {
                    if (tmpRouteNamesUndisplay.contains(",")) {
                        String[] tmpRoutes = tmpRouteNamesUndisplay.split(",");
                        if (tmpRoutes.length > 0) {
                            boolean found = false;
                            for (String tmpRoute : tmpRoutes) {
                                if (!StringUtils.isEmpty(tmpRoute) && tmpRoute.equals(routeRTimeInfo.getRouteUodName())) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                setNewsItemPendantData(tmpRouteNames, newsItem, tmpPendantNewsItemList);
                            }
                        }
                    } else {
                        if (!tmpRouteNamesUndisplay.equals(routeRTimeInfo.getRouteUodName())) {
                            setNewsItemPendantData(tmpRouteNames, newsItem, tmpPendantNewsItemList);
                        }
                    }
                } else {
                    setNewsItemPendantData(tmpRouteNames, newsItem, tmpPendantNewsItemList);
                }
            } catch (Exception pe) {
                pe.printStackTrace();
            }
        }

        return tmpPendantNewsItemList;
    }

    /**
     * Empty route names mean the item applies to every route. A comma list adds the item once per
     * matching name, so a repeated name adds it more than once. Matching is exact against
     * getRouteUodName.
     */
    private void setNewsItemPendantData(String tmpRouteNames, NewsItem newsItem, List<NewsItem> tmpPendantNewsItemList) {
        if (!StringUtils.isEmpty(tmpRouteNames)) {
            if (tmpRouteNames.contains(",")) {
                String[] tmpRoutes = tmpRouteNames.split(",");
                if (tmpRoutes.length > 0) {
                    for (String tmpRoute : tmpRoutes) {
                        if (!StringUtils.isEmpty(tmpRoute) && tmpRoute.equals(routeRTimeInfo.getRouteUodName())) {
                            tmpPendantNewsItemList.add(newsItem);
                        }
                    }
                }
            } else if (tmpRouteNames.equals(routeRTimeInfo.getRouteUodName())) {
                tmpPendantNewsItemList.add(newsItem);
            }
        } else {
            tmpPendantNewsItemList.add(newsItem);
        }
    }

	//设置站排的不同状态样式
	public void setZhanPaiData(ListViewHolder holder, int position) {
		Map<String , Object> itemHashMap = dataList.get(position);
		// Style 1 gives only the last row a 60 dp bottom margin; every other row is reset to 0
		// because the holder may carry the old margin.
		if (zhanpai_style == 1) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.rl_bg.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			if (position == dataList.size() -1) {
				layoutParams.setMargins(0, 0, 0, CommonFunctions.DpiToPx(RTimeActivity.this, 60));
			}
			holder.rl_bg.setLayoutParams(layoutParams);
		}

		holder.stationIndex.setText(itemHashMap.get("stationIndex").toString());
		holder.stationTips.setText(itemHashMap.get("StationTips").toString());

		// A non-blank nearest-station marker shows the location arrow.
		if (! itemHashMap.get("mindistance_station").toString().trim().equals("")){// 最近点站
			holder.iv_loc_arrow.setVisibility(View.VISIBLE);
		} else {
			holder.iv_loc_arrow.setVisibility(View.GONE);
		}

		// Rows are recycled, so the status icon is hidden first and shown again only when its tips
		// are non-empty.
		holder.img_kaiwang_bus_status.setVisibility(View.GONE);
		if (!itemHashMap.get("KaiWangTips").toString().equals("")) {
			holder.ll_kaiwang.setVisibility(View.VISIBLE);
			holder.kaiwang_bus_count.setVisibility(View.VISIBLE);
			holder.icon_kaiwang_bus.setVisibility(View.VISIBLE);
			holder.kaiwang_bus_count.setText(itemHashMap.get("KaiWangTips").toString().trim());

			if (zhanpai_style == 1) {
				if (itemHashMap.get("KaiWangTips").toString().trim().equals("")) {
					holder.kaiwang_bus_count.setVisibility(View.GONE);
				} else {
					holder.kaiwang_bus_count.setVisibility(View.VISIBLE);
				}
			}

			if (! itemHashMap.get("busKaiWangRaoXingTips").toString().equals("")) {
				holder.img_kaiwang_bus_status.setVisibility(View.VISIBLE);
				// When a status icon is shown, the count text keeps only its first 2 characters;
				// "12x" becomes "12".
				if (itemHashMap.get("KaiWangTips").toString().length() > 2)
					holder.kaiwang_bus_count.setText(itemHashMap.get("KaiWangTips").toString().substring(0, 2));

			}
		} else {
			// Style 1 collapses an empty slot. Other styles use INVISIBLE, which keeps the slot's
			// space so rows stay aligned.
			if (zhanpai_style == 1){
				holder.ll_kaiwang.setVisibility(View.GONE);
				holder.kaiwang_bus_count.setVisibility(View.GONE);
				holder.icon_kaiwang_bus.setVisibility(View.GONE);
			} else {
				holder.ll_kaiwang.setVisibility(View.INVISIBLE);
				holder.kaiwang_bus_count.setVisibility(View.INVISIBLE);
				holder.icon_kaiwang_bus.setVisibility(View.INVISIBLE);
			}
		}

		// Same reset as the kaiwang side, for the daoda status icon.
		holder.img_daoda_bus_status.setVisibility(View.GONE);
		if (!itemHashMap.get("DaoDaTips").toString().equals("")) {
			holder.ll_daoda.setVisibility(View.VISIBLE);
			holder.daoda_bus_count.setVisibility(View.VISIBLE);
			holder.icon_daoda_bus.setVisibility(View.VISIBLE);
			holder.daoda_bus_count.setText(itemHashMap.get("DaoDaTips").toString().trim());

			if (zhanpai_style == 1) {
				if (itemHashMap.get("DaoDaTips").toString().trim().equals("")) {
					holder.daoda_bus_count.setVisibility(View.GONE);
				} else {
					holder.daoda_bus_count.setVisibility(View.VISIBLE);
				}
			}

			if (!itemHashMap.get("busDaoDaRaoXingTips").equals("")) {
				holder.img_daoda_bus_status.setVisibility(View.VISIBLE);
				if (itemHashMap.get("DaoDaTips").toString().length() > 2)
					holder.daoda_bus_count.setText(itemHashMap.get("DaoDaTips").toString().substring(0, 2));
			}
		} else {
			if (zhanpai_style == 1){
				holder.ll_daoda.setVisibility(View.GONE);
				holder.icon_daoda_bus.setVisibility(View.GONE);
				holder.daoda_bus_count.setVisibility(View.GONE);
			} else {
				holder.ll_daoda.setVisibility(View.INVISIBLE);
				holder.icon_daoda_bus.setVisibility(View.INVISIBLE);
				holder.daoda_bus_count.setVisibility(View.INVISIBLE);
			}
		}

		// The value must parse as an int, or a NumberFormatException leaves the row half bound.
		int itemType = Integer.parseInt(itemHashMap.get("ListItemType").toString());
		if (zhanpai_style == 2) {
			// In style 2 the start circle is inset 11 dp from the left and the end circle 11 dp
			// from the right.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv_circle.getLayoutParams();
			if (itemType == ListItemType_StartPoint) {
				layoutParams.setMargins(CommonFunctions.DpiToPx(RTimeActivity.this, 11), 0, 0, 0);
			} else if (itemType == ListItemType_EndPoint) {
				layoutParams.setMargins(0, 0, CommonFunctions.DpiToPx(RTimeActivity.this, 11), 0);
			} else {
				layoutParams.setMargins(0, 0, 0, 0);
			}
			holder.iv_circle.setLayoutParams(layoutParams);
		}

		if (itemType == ListItemType_StartPoint) {

			holder.iv_above_line.setVisibility(View.INVISIBLE);
			holder.iv_below_line.setVisibility(View.VISIBLE);

			if (zhanpai_style == 1) {
				holder.iv_circle.setBackgroundResource(R.drawable.img_drive_start_time);
			} else {
				int drawableId = R.drawable.img_drive_start_green_time;
				// With speeds null, every segment is drawn green.
				if (speeds != null) {
					// The start station has only segment 0 below it.
					int speedlukuangtype = CommonFunctions.getSpeedLuKuangType(0, speeds);
					if (speedlukuangtype == 2) {
						drawableId = R.drawable.img_drive_start_red_time;
					} else if (speedlukuangtype == 1) {
						drawableId = R.drawable.img_drive_start_orange_time;
					}
				}
				holder.iv_circle.setBackgroundResource(drawableId);
			}
		} else if (itemType == ListItemType_EndPoint) {
			holder.iv_above_line.setVisibility(View.VISIBLE);
			holder.iv_below_line.setVisibility(View.INVISIBLE);

			if (zhanpai_style == 1) {
				holder.iv_circle.setBackgroundResource(R.drawable.img_drive_end_time);
			} else {
				int drawableId = R.drawable.img_drive_end_green_time;
				if (speeds != null) {
					// The end station has only the segment before it, position-1.
					int speedlukuangtype = CommonFunctions.getSpeedLuKuangType(position - 1, speeds);
					if (speedlukuangtype == 2) {
						drawableId = R.drawable.img_drive_end_red_time;
					} else if (speedlukuangtype == 1) {
						drawableId = R.drawable.img_drive_end_orange_time;
					}
				}
				holder.iv_circle.setBackgroundResource(drawableId);
			}

		} else {
			holder.iv_above_line.setVisibility(View.VISIBLE);
			holder.iv_below_line.setVisibility(View.VISIBLE);

			if (zhanpai_style == 1) {
				holder.iv_circle.setBackgroundResource(R.drawable.direction_bus_list_mid);
			} else {
				if (speeds != null) {
					// Segment i lies between stations i and i+1. A middle station joins segment
					// position-1 above and segment position below; for position 3 these are
					// segments 2 and 3.
					int speedlukuangtype_up = CommonFunctions.getSpeedLuKuangType(position - 1, speeds);
					int speedlukuangtype_down = CommonFunctions.getSpeedLuKuangType(position, speeds);
					int drawableId = R.drawable.direction_bus_list_green_green_h;
					if (speedlukuangtype_up == 0) {
						if (speedlukuangtype_down == 0) {
							drawableId = R.drawable.direction_bus_list_green_green_h;
						} else if (speedlukuangtype_down == 1) {
							drawableId = R.drawable.direction_bus_list_green_orange_h;
						} else if (speedlukuangtype_down == 2) {
							drawableId = R.drawable.direction_bus_list_green_red_h;
						}
					} else if (speedlukuangtype_up == 1) {
						if (speedlukuangtype_down == 0) {
							drawableId = R.drawable.direction_bus_list_orange_green_h;
						} else if (speedlukuangtype_down == 1) {
							drawableId = R.drawable.direction_bus_list_orange_orange_h;
						} else if (speedlukuangtype_down == 2) {
							drawableId = R.drawable.direction_bus_list_orange_red_h;
						}
					} else if (speedlukuangtype_up == 2) {
						if (speedlukuangtype_down == 0) {
							drawableId = R.drawable.direction_bus_list_red_green_h;
						} else if (speedlukuangtype_down == 1) {
							drawableId = R.drawable.direction_bus_list_red_orange_h;
						} else if (speedlukuangtype_down == 2) {
							drawableId = R.drawable.direction_bus_list_red_red_h;
						}
					}
					holder.iv_circle.setBackgroundResource(drawableId);
				} else {
					holder.iv_circle.setBackgroundResource(R.drawable.direction_bus_list_green_green_h);
				}
			}
		}

		if (zhanpai_style != 1) {
			if (position > 0) {
				//相邻站之间路段的路况
				int drawableId = R.drawable.zhanpai_line_left;
				try {
					if (speeds != null) {
						// The line above a row shows segment position-1. Row 0 has no segment
						// above it, so its line keeps whatever background it had.
						int speedlukuangtype = CommonFunctions.getSpeedLuKuangType(position - 1, speeds);
						if (speedlukuangtype == 2) {
							drawableId = R.drawable.zhanpai_line_left_red;
						} else if (speedlukuangtype == 1) {
							drawableId = R.drawable.zhanpai_line_left_orange;
						}
					}
					holder.iv_above_line.setBackgroundResource(drawableId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (zhanpai_style != 1) {
			// Outside style 1, the below line is always hidden, overriding the visibility set
			// earlier for start and middle rows.
			holder.iv_below_line.setVisibility(View.GONE);
			// 1 marks the kaiwang bus as nearest; 2 marks the daoda bus; any other value shows the
			// normal icons.
			int bIsNearest = Integer.parseInt(itemHashMap.get("bIsNearest").toString());
			if (bIsNearest == 1) {
				holder.icon_kaiwang_bus.setImageResource(R.drawable.redbus_nearest);
				holder.icon_daoda_bus.setImageResource(R.drawable.redbus_daoda);
			} else if (bIsNearest == 2) {
				holder.icon_daoda_bus.setImageResource(R.drawable.redbus_nearest);
				holder.icon_kaiwang_bus.setImageResource(R.drawable.bluebus_kaiwang);
			} else {
				holder.icon_kaiwang_bus.setImageResource(R.drawable.bluebus_kaiwang);
				holder.icon_daoda_bus.setImageResource(R.drawable.redbus_daoda);
			}
		}

		if (zhanpai_style == 2) {
			holder.img_select.setVisibility(View.INVISIBLE);
			holder.img_target.setVisibility(View.INVISIBLE);
		}

		if (itemHashMap.get("waitingstation").toString().equals("1")) {
			try {
				// One-shot: the flag is cleared before the call, so a later bind of the waiting
				// station does not open the screen again. finish() then closes this activity.
				if (openHistoricalMomentActivity) {
					openHistoricalMomentActivity = false;

					openHistoricalMomentActivity();

					finish();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (zhanpai_style == 1) {
				if (itemType != ListItemType_StartPoint && itemType != ListItemType_EndPoint) {
					holder.iv_circle.setBackgroundResource(R.drawable.direction_bus_list_mid);
				}

				ColorStateList colorStateList = getResources().getColorStateList(R.color.tomato);
				holder.stationTips.setTextColor(colorStateList);
				holder.stationIndex.setTextColor(colorStateList);
				holder.rl_bg.setBackgroundColor(getResources().getColor(R.color.lightgrey1));
			} else {
				ColorStateList colorStateList = getResources().getColorStateList(R.color.tomato);
				holder.stationTips.setTextColor(colorStateList);
				holder.stationIndex.setTextColor(colorStateList);
				holder.rl_bg.setBackgroundColor(getResources().getColor(R.color.white));

				// The select marker is never shown on the first or last row.
				if (position != 0 && position != (dataList.size() - 1)) {
					holder.img_select.setVisibility(View.VISIBLE);
				}
			}
		} else if (itemHashMap.get("targetstation").toString().equals("1")) {

			ColorStateList colorStateList = getResources().getColorStateList(R.color.fachegreen);
			holder.stationTips.setTextColor(colorStateList);
			holder.stationIndex.setTextColor(colorStateList);
			holder.rl_bg.setBackgroundColor(getResources().getColor(R.color.white));

			if (zhanpai_style == 2) {
				if (position != 0 && position != (dataList.size() - 1)) {
					holder.img_target.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (zhanpai_style == 1) {
				holder.rl_bg.setBackgroundColor(getResources().getColor(R.color.white));
			} else {
				holder.rl_bg.setBackgroundColor(getResources().getColor(R.color.white));
			}

			ColorStateList colorStateList = getResources().getColorStateList(R.color.zhanpai_black);
			holder.stationTips.setTextColor(colorStateList);
			holder.stationIndex.setTextColor(colorStateList);
		}

		if (zhanpai_style == 2) {
			// Status icons apply only to middle rows, and only while the status list is
			// index-aligned with stationNameVector.
			if(stationStatusList.size() >position && stationStatusList.size() == stationNameVector.size() && position > 0 && position < (stationNameVector.size() - 1)) {
				holder.img_select.setImageDrawable(getResources().getDrawable(R.drawable.direction_bus_list_select_new));
				holder.img_target.setImageDrawable(getResources().getDrawable(R.drawable.direction_bus_list_target));
				// Entries are comma-separated codes, for example "2,4". The first match in the
				// order 0, 2, 3, 4, 5, 6, 7 wins, so "2,4" shows the prohibit_down icon. Codes
				// outside this set give no icon.
				List<String> stationstatuslist = Arrays.asList(stationStatusList.get(position).split(","));
				int iconrc = -1;
				// The waiting and target stations use the _select icons; other stations use
				// _default.
				if (itemHashMap.get("waitingstation").toString().equals("1") || itemHashMap.get("targetstation").toString().equals("1")) {
					if(stationstatuslist.contains("0")){
						iconrc = R.drawable.prohibit_select;
					}else if(stationstatuslist.contains("2")){
						iconrc = R.drawable.prohibit_down_select;
					}else if(stationstatuslist.contains("3")){
						iconrc = R.drawable.prohibit_up_select;
					}else if(stationstatuslist.contains("4")){
						iconrc = R.drawable.tempstop_select;
					}else if(stationstatuslist.contains("5")){
						iconrc = R.drawable.responsivestop_select;
					}else if(stationstatuslist.contains("6")){
						iconrc = R.drawable.ringstop_select;
					}else if(stationstatuslist.contains("7")){
						iconrc = R.drawable.callstop_select;
					}
				}else{
					if(stationstatuslist.contains("0")){
						iconrc = R.drawable.prohibit_default;
					}else if(stationstatuslist.contains("2")){
						iconrc = R.drawable.prohibit_down_default;
					}else if(stationstatuslist.contains("3")){
						iconrc = R.drawable.prohibit_up_default;
					}else if(stationstatuslist.contains("4")){
						iconrc = R.drawable.tempstop_default;
					}else if(stationstatuslist.contains("5")){
						iconrc = R.drawable.responsivestop_default;
					}else if(stationstatuslist.contains("6")){
						iconrc = R.drawable.ringstop_default;
					}else if(stationstatuslist.contains("7")){
						iconrc = R.drawable.callstop_default;
					}
				}
				if (iconrc != -1) {
					holder.img_select.setVisibility(View.VISIBLE);
					holder.img_select.setImageDrawable(getResources().getDrawable(iconrc));
					holder.img_target.setVisibility(View.VISIBLE);
					holder.img_target.setImageDrawable(getResources().getDrawable(iconrc));
				}
			}
		}

		// Rows are recycled, so labels from the last bind are cleared before new ones are added.
		holder.ll_below_stationname.removeAllViews();
		holder.ll_below_stationname.setVisibility(View.GONE);

		// Outside style 2, or when showPendant is false, the ad view's visibility is left as it
		// was.
		if (zhanpai_style == 2 && showPendant) {			//站排广告站
			if (itemHashMap.get("showPendant") != null && Integer.parseInt(itemHashMap.get("showPendant").toString()) == 1) {
				holder.rTimeStationAdView.setVisibility(View.VISIBLE);
				holder.rTimeStationAdView.setData(CommonFunctions.getSpeedLuKuangType(position, speeds), pendantNewsItemList);
			} else {
				holder.rTimeStationAdView.setVisibility(View.GONE);
			}
		}

		// One listener serves every view in the row, keyed by view id. Bus taps act only when at
		// least one real-time bus exists.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.ll_kaiwang:
					case R.id.icon_kaiwang_bus:
					case R.id.kaiwang_bus_count:
						if (routeRTimeInfo != null && routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().size() > 0) {
							lockBus(CommonFunctions.getKaiwangAtIndex(routeRTimeInfo.getrTimeBusVector(), position), false);
						}
						break;
					case R.id.ll_daoda:
					case R.id.icon_daoda_bus:
					case R.id.daoda_bus_count:
						if (routeRTimeInfo != null && routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().size() > 0) {
							lockBus(CommonFunctions.getDaodaAtIndex(routeRTimeInfo.getrTimeBusVector(), position), false);
						}
						break;
					case R.id.iv_circle:
					case R.id.stationIndex:
					case R.id.stationTips: {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								popStationMoreFunsMenu(position);
							}
						});
					}
					break;
				}
			}
		};

		holder.ll_kaiwang.setOnClickListener(onClickListener);
		holder.icon_kaiwang_bus.setOnClickListener(onClickListener);
		holder.kaiwang_bus_count.setOnClickListener(onClickListener);
		holder.ll_daoda.setOnClickListener(onClickListener);
		holder.icon_daoda_bus.setOnClickListener(onClickListener);
		holder.daoda_bus_count.setOnClickListener(onClickListener);
		holder.iv_circle.setOnClickListener(onClickListener);
		holder.stationIndex.setOnClickListener(onClickListener);
		holder.stationTips.setOnClickListener(onClickListener);

		if (zhanpai_style == 2) {
			GestureDetector gestureDetector = new GestureDetector(this,
					new GestureDetector.SimpleOnGestureListener() {
						public boolean onSingleTapConfirmed(MotionEvent e) {
							//这里处理单击事件.
							return super.onSingleTapConfirmed(e);
						}

						public boolean onDoubleTap(MotionEvent e) {
							return super.onDoubleTap(e);
						}

						public boolean onDoubleTapEvent(MotionEvent e) {
							return super.onDoubleTapEvent(e);
						}
					});
			holder.stationTips.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The row position is stored before the detector sees the event. With only
					// default callbacks the detector returns false, so click and long-click
					// handling on the view still run.
					stationNameDoubleClickIndex = position;
					return gestureDetector.onTouchEvent(event);
				}
			});
		}

		holder.stationTips.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {
					// In style 2 a long press is ignored while the horizontal list is scrolling;
					// returning false leaves the event unconsumed.
					if (zhanpai_style == 2) {
						if (listView_h.bOnScroll) {
							return false;
						}
					}

					popStationMoreFunsMenu(position);
				} catch (Exception e) {
				}
				return true;
			}
		});

		if (zhanpai_style == 1) {
			holder.ll_stationStatusTips.setVisibility(View.GONE);
			holder.ll_stationStatusTips.removeAllViews();
		}

		List<TextView> tvList = new ArrayList<>();
		// Status tips are built only when the status list is aligned with the station names. A
		// code mapped to "" adds no tip.
		if(stationStatusList.size() >position && stationStatusList.size() == stationNameVector.size()) {
			List<String> stationstatuslist = Arrays.asList(stationStatusList.get(position).split(","));
			for (String temp:stationstatuslist) {
				String str = getStationStatusTips(temp);
				if(!str.equals("")){
					TextView tv_stationStatus1 = new TextView(RTimeActivity.this);
					tv_stationStatus1.setTextSize(8f);
					tv_stationStatus1.setTextColor(getResources().getColor(R.color.orangered));
					tv_stationStatus1.setGravity(Gravity.CENTER);
					if (zhanpai_style == 2) {
						LinearLayout.LayoutParams temp_linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						temp_linearLayoutParams.setMargins(0, 0, 0, Pixel3);
						tv_stationStatus1.setLayoutParams(temp_linearLayoutParams);
						tv_stationStatus1.setPadding(Pixel1, Pixel2, Pixel1, Pixel2);
						tv_stationStatus1.setMaxEms(1);
					} else {
						LinearLayout.LayoutParams temp_linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						temp_linearLayoutParams.setMargins(0, 0, Pixel3, 0);
						temp_linearLayoutParams.gravity = Gravity.CENTER;
						tv_stationStatus1.setLayoutParams(temp_linearLayoutParams);
						tv_stationStatus1.setPadding(Pixel3, Pixel2, Pixel3, Pixel2);
					}

					tv_stationStatus1.setText(str);
					tv_stationStatus1.setBackgroundResource(R.drawable.shape_stationstatus_bg);
					tvList.add(tv_stationStatus1);
					tv_stationStatus1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popStationInfo(position);
						}
					});
				}
			}
		}

		Vector<StationRelatedRouteBean> stationRelatedMetro= (Vector<StationRelatedRouteBean>) itemHashMap.get("StationRelatedMetro");
		if (zhanpai_style == 2) {
			// Style 2 puts status tips and route labels in one container. Style 1 puts the tips in
			// ll_stationStatusTips.
			if (stationRelatedMetro.size() > 0 || !tvList.isEmpty()) {
				holder.ll_below_stationname.setVisibility(View.VISIBLE);
			}
			for (TextView textView : tvList) {
				if (textView != null) {
					holder.ll_below_stationname.addView(textView);
				}
			}
		} else if (zhanpai_style == 1) {
			if (stationRelatedMetro.size() > 0) {
				holder.ll_below_stationname.setVisibility(View.VISIBLE);
			}

			if (!tvList.isEmpty()) {
				holder.ll_stationStatusTips.setVisibility(View.VISIBLE);
			}

			for (TextView textView : tvList) {
				if (textView != null) {
					holder.ll_stationStatusTips.addView(textView);
				}
			}
		}

		try {
			// measure(0, 0) uses UNSPECIFIED specs, giving the name's natural width as the
			// starting width.
			holder.stationTips.measure(0, 0);
			int width = holder.stationTips.getMeasuredWidth();
			int height = 0;

			int lineLimit = 0;
			for (int i = 0; i < stationRelatedMetro.size(); i++) {
				final StationRelatedRouteBean tempStationRelatedMetro = stationRelatedMetro.elementAt(i);
				TextView tv_linelabel = new TextView(RTimeActivity.this);
				tv_linelabel.setTextSize(7f);
				tv_linelabel.setTextColor(getResources().getColor(R.color.white));
				tv_linelabel.setGravity(Gravity.CENTER);

				String str = tempStationRelatedMetro.getRouteBean().getRouteAlias().trim();
				String strName = tempStationRelatedMetro.getRouteBean().getRouteName().trim();
				if (str.equals("")) {
					str = strName;
				}

				if (zhanpai_style == 1) {
					// Style 1 shows the label horizontally and only swaps ASCII brackets for
					// full-width ones.
					String lineStr = str.replaceAll("[(]", "（").replaceAll("[)]", "）");
					LinearLayout.LayoutParams temp_linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if (i == 0) {
						temp_linearLayoutParams.setMargins(Pixel5, 0, Pixel5, 0);
					} else {
						temp_linearLayoutParams.setMargins(0, 0, Pixel5, 0);
					}
					tv_linelabel.setLayoutParams(temp_linearLayoutParams);
					tv_linelabel.setPadding(Pixel5, Pixel1, Pixel5, Pixel1);
					tv_linelabel.setText(lineStr);
				} else {
					String lineStr = str;
					// Style 2 stacks the label vertically, so ASCII and full-width brackets become
					// vertical bracket forms before insertHuanHangFu runs.
					lineStr = lineStr.replaceAll("[(（]", "︵").replaceAll("[)）]", "︶");
					lineStr = insertHuanHangFu(lineStr);
					LinearLayout.LayoutParams temp_linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					temp_linearLayoutParams.setMargins(0, 0, 0, Pixel3);
					tv_linelabel.setLayoutParams(temp_linearLayoutParams);
					tv_linelabel.setPadding(0, Pixel2, 0, Pixel2);
					tv_linelabel.setText(lineStr);
					// A max width of one em keeps the label one character wide, so its text runs
					// vertically.
					tv_linelabel.setMaxEms(1);
				}

				// The leading "#" is optional in the data. A value Color.parseColor rejects throws
				// and is caught below, so the remaining labels of this station are not added.
				String color = tempStationRelatedMetro.getRouteBean().getRouteColor();
				if (!color.equals("")) {
					if (!color.startsWith("#")) {
						color = "#" + color;
					}
                    tv_linelabel.setBackgroundColor(Color.parseColor(color.trim()));
                }
				holder.ll_below_stationname.addView(tv_linelabel);

				tv_linelabel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A repeated tap in quick succession is dropped.
						if (Utils_2.doubleClick()) {
							return;
						}

						popStationInfo(position);
					}
				});

				tv_linelabel.measure(0, 0);

				boolean isLimit = false;

				if (zhanpai_style == 2) {
					height += tv_linelabel.getMeasuredHeight() + Pixel3 + Pixel3;
					// With viewHeight still 0 (not yet measured), the first label already becomes
					// "...". Each label adds its measured height plus 2 * Pixel3 of margin.
					if (height >= viewHeight || viewHeight <= 0) {
						isLimit = true;
					}
				} else {
					int addWidth = 0;
					if (itemHashMap.get("KaiWangIcon") != null) {
						addWidth += 30;
					}
					if (itemHashMap.get("DaoDaIcon") != null) {
						addWidth += 30;
					}

					width += tv_linelabel.getMeasuredWidth() + Pixel3 + Pixel3;
					// Width starts at the station name's natural width. The budget is the screen
					// width minus 120 dp, plus 30 dp for each bus icon key present. With both
					// icons present, 180 dp is subtracted.
					if (width >= NewHomePageActivity.screenWidthPx - CommonFunctions.DpiToPx(RTimeActivity.this, 120 + addWidth)) {
						isLimit = true;
					}
				}
				// Ellipsis rule: the label already added is turned into "..." and the loop stops.
				// lineLimit counts labels shown in full, so at most 3 show in full, or 2 when
				// status tips exist. For example, with tips the third label reads "...", and
				// without tips the fourth does. A limit hit by height or width ends the list
				// earlier.
				if (isLimit || ((!tvList.isEmpty() && lineLimit == 2)) || lineLimit == 3) {
					tv_linelabel.setText("...");
					tv_linelabel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Utils_2.doubleClick()) {
								return;
							}
							popStationInfo(position);
						}
					});
					break;
				}
				lineLimit++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Toggles the station board. Hiding it sends message 1 to mapHandler. Showing it centres the
     * board on the waiting station.
     */
    private void displayOrUndisplayVZhanpai(){
        if(rtimeview.isShow()){
            rtimeview.dismiss();
            mapHandler.sendEmptyMessage(1);
        }else {
            rtimeview.show();
            try {
                // The station order is a 1-based string, so "3" centres index 2. An empty order
                // skips centring. A null blqp or a non-numeric order throws, and the catch only
                // logs it.
                if(!blqp.getStationOrder().equals("")){
                    setStationToMid(Integer.parseInt(blqp.getStationOrder()) - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Waits briefly, then focuses the map on the bus and the waiting station
    private static class MyFocusBusAndWaitingStationThread implements Runnable{
        /**
         * Weak so the runnable does not keep a closed activity reachable while it waits.
         */
        WeakReference<RTimeActivity> activityRef;

        MyFocusBusAndWaitingStationThread(RTimeActivity rTimeActivity){
            this.activityRef = new WeakReference<>(rTimeActivity);
        }
        @Override
        public void run() {
            RTimeActivity act = this.activityRef.get();
            // The activity is checked once, before the pause.
            if(act !=null && !act.isDestroyed() && !act.isFinishing()){
                try {
                    // The pause runs on the background thread started in
                    // SetWaitingStation_CallBack, not the UI thread. An interrupt is only logged,
                    // and focusing still happens.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MapSearchActivity.focusBusAndWaitingStation(act.aMap, act, act.routeRTimeInfo, act.routeBLSV2StationsVector, act.routeNiHePoints);
            }
        }
    }

    /**
     * Maps a station status code to its tip text. "1" and unknown codes give an empty string, and
     * a null status throws.
     */
    public String getStationStatusTips(String status) {
        String stationTips = "";
        if (status.equals("0")) {
            stationTips = "\u8be5\u7ad9\u4e0d\u505c\u9760";
        } else if (status.equals("2")) {
            stationTips = "\u8be5\u7ad9\u53ea\u4e0a\u4e0d\u4e0b";
            // For codes "2" and "3", route type "3" swaps in a different wording. With no
            // routeRTimeInfo the default wording stays.
            if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean().getRouteType().equals("3")) {
                stationTips = "\u8be5\u7ad9\u53ea\u8fdb\u4e0d\u51fa";
            }
        } else if (status.equals("3")) {
            stationTips = "\u8be5\u7ad9\u53ea\u4e0b\u4e0d\u4e0a";
            if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean().getRouteType().equals("3")) {
                stationTips = "\u8be5\u7ad9\u53ea\u51fa\u4e0d\u8fdb";
            }
        } else if (status.equals("4")) {
            stationTips = "\u4e34\u65f6\u505c\u9760";
        } else if (status.equals("5")) {
            stationTips = "\u54cd\u5e94\u5f0f\u505c\u9760";
        } else if (status.equals("6")) {
            stationTips = "\u54cd\u94c3\u5f0f\u505c\u9760";
        } else if (status.equals("7")) {
            stationTips = "\u62db\u624b\u5373\u505c";
        } else if (status.equals("8")) {
            stationTips = "\u5927\u7ad9\u8f66\u505c\u9760";
        } else if (status.equals("9")) {
            stationTips = "\u5206\u65f6\u6bb5\u505c\u9760";
        }
        return stationTips;
    }

    public static void openStationPopup(final RTimeActivity context, View view, String stationName, final int i) {
            // Shown bottom-centre and raised 80 dp, converted to pixels for this screen's density.
            new StationClickPopup(context, stationName, i).showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonFunctions.DpiToPx(context,80));
    }

    /**
     * The returned vector always holds exactly one direction entry.
     */
    public static BusLineDirectionVector getBusLineQueryParamVector(String busNumber, String upperOrDown, boolean bReadRouteAllStations) {
        BusLineDirectionVector vector = new BusLineDirectionVector();
        BusLineDirection bld = new BusLineDirection();
        bld.setRouteNumber(busNumber);
        bld.setUpperOrDown(upperOrDown);
        bld.setbReadRouteAllStations(bReadRouteAllStations);
        vector.getBLDVector().addElement(bld);
        return vector;
    }

    public void displayAlertOnNotificationDialog() {
        // Not cancelable, so back cannot close it and the user must pick a button.
        notify_alert_dialog =
                new CustomDialog.Builder(RTimeActivity.this)
                        .setView(getAlertStatusBarHelpView(RTimeActivity.this))
                        .setPositiveButton("\u9884\u7ea6", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Cancels any notification-bar wait alert before exiting. The
                                    // shared reference is then nulled so nothing cancels it again.
                                    if(MaintTabUtil.waitBusAlertOnNotifyBar != null){
                                        MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
                                        MaintTabUtil.waitBusAlertOnNotifyBar = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                exitRTimeActivity(true);
                            }
                        })
                        .setCancelable(false)
                        .create();
        // Showing a dialog for a finishing or destroyed activity throws a BadTokenException, so it
        // is skipped then.
        if(!(isDestroyed() || isFinishing())){
            notify_alert_dialog.show();
        }

    }

    public void displayAlertOnNotiDlgBeforeGoHome() {
        notify_alert_dialog =
                new CustomDialog.Builder(this)
                        .setView(getAlertStatusBarHelpView(this))
                        .setPositiveButton("\u9884\u7ea6",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The wait alert starts and the home page opens only when
                                        // notifications are enabled. Otherwise this button does
                                        // neither.
                                        if(Utils_2.isNotificationEnabled(RTimeActivity.this, true)){
                                            WaitBusAlertOnNotifyBar.beginWaitAlertOnNotification(blqp, searchedBusNumber, routeBLSV2StationsVector, routeNiHePoints);
                                            handleGotoHomePage();
                                        }
                                    }
                                })
                        .setNegativeButton("\u5426",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handleGotoHomePage();
                                    }
                                })
                        .setCancelable(false)
                        .create();
        if(!(isDestroyed() || isFinishing())){
            notify_alert_dialog.show();
        }
    }

    /**
     * The context must be an Activity, because the settings link casts it. That activity's layout
     * must contain R.id.ll_base_layout.
     */
    public static View getAlertStatusBarHelpView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.help_text, null);
        final View helpLayout = view.findViewById(R.id.ll_help);
        // Once the user closes the help section, the flag is saved through PreParam.Save and the
        // section stays hidden in later dialogs.
        if(!CommonFunctions.bDisplayAlertOnNotifyBarHelp){
            helpLayout.setVisibility(View.GONE);
        }
        TextView tv =  view.findViewById(R.id.tv_close);
        // setFlags replaces every paint flag with underline alone.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                helpLayout.setVisibility(View.GONE);
                CommonFunctions.bDisplayAlertOnNotifyBarHelp = false;
                PreParam.Save(context);
            }
        });
        TextView tv2 =  view.findViewById(R.id.tv_alert_setting);
        tv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The current dialog is closed before the alert settings dialog opens over the
                // same activity.
                if(notify_alert_dialog != null){
                    notify_alert_dialog.hide();
                    notify_alert_dialog.dismiss();
                }
                RTimeActivity.openAlertSettingDialog((Activity)context, ((Activity)context).findViewById(R.id.ll_base_layout));
            }
        });
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When bNormalOpen is false on API level 29 (Android 10), none of the cleanup below runs.
        if(!bNormalOpen && Build.VERSION.SDK_INT==Build.VERSION_CODES.Q){
            Log.d("InitAd", getLocalClassName() + " onDestroy\u4e0d\u518d\u5f80\u4e0b\u8d70");
            return;
        }
        ifAdAlive = false;
        // Each resource is released in its own try block, so one failure does not stop the rest.
        try {
            if (getBusInfoThread != null) {
                getBusInfoThread.interrupt();
                getBusInfoThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (findFragment != null) {
                findFragment.onDestroy();
                FragmentManager localFragmentManager = getSupportFragmentManager();
                FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
                localFragmentTransaction.remove(findFragment);
                localFragmentTransaction.commitAllowingStateLoss();
                findFragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PlayRingAlert.stopAlerting();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bRefreshHasStoped = true;
        try {
            // unregisterReceiver throws for a receiver that is not registered. The exception is
            // swallowed, and any receivers after the failing one stay registered.
            if (ACTION_USER_PRESENT_BroadCast != null) {
                unregisterReceiver(ACTION_USER_PRESENT_BroadCast);
            }
            if (ACTION_SCREEN_OFF_BroadCast != null) {
                unregisterReceiver(ACTION_SCREEN_OFF_BroadCast);
            }
            if (ACTION_SCREEN_ON_BroadCast != null) {
                unregisterReceiver(ACTION_SCREEN_ON_BroadCast);
            }
        } catch (Exception e) {

        }
        try {
            // If allTextAdThreads was never created, the resulting NullPointerException is caught
            // here.
            for (Thread thread : allTextAdThreads) {
                if (thread != null && thread.isAlive()) {
                    thread.interrupt();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.get(this).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (rtimeStationOverlay != null) {
                rtimeStationOverlay.clearAll();
                rtimeStationOverlay = null;
            }
            if (metroEntryOverlay != null) {
                metroEntryOverlay.clearAll();
                metroEntryOverlay = null;
            }
            // Drops every pending message and runnable, so no queued work reaches the destroyed
            // activity.
            if (busInfoHandler != null) {
                busInfoHandler.removeCallbacksAndMessages(null);
            }
            if (stationHandler != null) {
                stationHandler.removeCallbacksAndMessages(null);
            }
            if (drawBusMessageHandler != null) {
                drawBusMessageHandler.removeCallbacksAndMessages(null);
            }
            if (refreshPartHandler != null) {
                refreshPartHandler.removeCallbacksAndMessages(null);
            }
            if (mapHandler != null) {
                mapHandler.removeCallbacksAndMessages(null);
            }
            if (adHandler != null) {
                adHandler.removeCallbacksAndMessages(null);
            }
            if (setdrawBusThreadFlagHandler != null) {
                setdrawBusThreadFlagHandler.removeCallbacksAndMessages(null);
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (popHandler != null) {
                popHandler.removeCallbacksAndMessages(null);
            }
            if (refreshRTimeTipsUiHandler != null) {
                refreshRTimeTipsUiHandler.removeCallbacksAndMessages(null);
            }
            if (refreshZhanPaiUiHandler != null) {
                refreshZhanPaiUiHandler.removeCallbacksAndMessages(null);
            }
            if (drawBusAndNiheRouteAndStationsHandler != null) {
                drawBusAndNiheRouteAndStationsHandler.removeCallbacksAndMessages(null);
            }
            if (drawBusAndNiheRouteHandler != null) {
                drawBusAndNiheRouteHandler.removeCallbacksAndMessages(null);
            }
            if (drawBusHandler != null) {
                drawBusHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Removes the sticky route event so later subscribers do not receive this screen's
            // route data.
            EventBus.getDefault().removeStickyEvent(RouteRTimeInfoStickyObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Markers and overlays are cleared before the map view is destroyed. The view is then
            // nulled so it cannot be destroyed twice.
            if(aMap != null) aMap.clear();
            if(mapView!=null){
                mapView.onDestroy();
                mapView=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void RequireRTimeData_CallBack(MessageEvent callSBDataMessageEvent) {
        super.RequireRTimeData_CallBack(callSBDataMessageEvent);
        // Fetches when the event asks for it or when this screen's own refresh is stopped.
        // bOutSideRequireRTimeData records that the request came from outside.
        if (callSBDataMessageEvent.isbVal() || bRefreshHasStoped) {
            bOutSideRequireRTimeData = true;
            sendHttpCmd(false);
        }
    }

    @Override
    public void LockBusNumber_CallBack(MessageEvent messageEvent){
        super.RequireRTimeData_CallBack(messageEvent);
        setShiKeBiaoTip();

        // A null field in the event leaves the matching value unchanged.
        String newBusNumber = messageEvent.getStr1();
        String newWaitingOrOff = messageEvent.getStr2();
        String newOrder = messageEvent.getStr3();

        if (newBusNumber != null) {
            searchedBusNumber = newBusNumber;
            if (searchedBusNumber != null && !searchedBusNumber.equals("")) {
                HistoryItem newHI = new HistoryItem();
                newHI.setParam1(searchedBusNumber);
                newHI.setType(HistoryHandler.BusNumber);
                HistoryHandler.setHistoryItem(RTimeActivity.this, newHI);
                // bNeedAlert is updated only when a non-empty bus number arrives.
                bNeedAlert = messageEvent.isbVal();
            }
        }
        if (newWaitingOrOff != null) {
            waitingOrOff = newWaitingOrOff;
        }
        if (newOrder != null) {
            if (!newOrder.equals("")) {
                // Event order and blqp order are both 1-based and are compared as 0-based indexes.
                // The waiting station is reset only when they differ. A non-numeric order throws
                // here uncaught.
                int newStationOrder = Integer.parseInt(newOrder) - 1;
                int preRequestStationOrder = -1;
                if (blqp.getStationOrder()!=null && !"".equals(blqp.getStationOrder())) {
                    preRequestStationOrder = Integer.parseInt(blqp.getStationOrder()) - 1;
                }
                if (newStationOrder != preRequestStationOrder) {
                    setWaitingStation(newStationOrder, true);
                    dataList = getStationsData(stationNameVector, routeRTimeInfo);
                    myDataAdapter.notifyDataSetChanged();
                }
            }
        }
        setBusNumberTip();
        reInitCmdAndPost();
        // Set on this instance and on MapSearchActivity's static field, so both hold the same
        // value.
        preAlertBusNumber = "-1";
        MapSearchActivity.preAlertBusNumber = "-1";
        sendHasReadNewDataBroadcast();

    }

    @Override
    public void ActivityLife_CallBack(MessageEvent messageEvent){
        super.ActivityLife_CallBack(messageEvent);
        String ActivityStatus = messageEvent.getStr1();
        boolean bRequestNewRTimes = messageEvent.isbVal2();
        // On resume, refresh restarts only if it was stopped. A request is sent only when isbVal2
        // asks for one.
        if (ActivityStatus.equals("onResume")) {
            if (bRefreshHasStoped) {
                bRefreshHasStoped = false;
                if (bRequestNewRTimes) {
                    sendHttpCmd(false);
                }
            }
        }else if (ActivityStatus.equals("onPause")) {
            // On pause, refresh keeps running while an alert is pending and stops otherwise. Other
            // status strings change nothing.
            if(bNeedAlert){
                bRefreshHasStoped = false;
            }else {
                bRefreshHasStoped = true;
            }
        }

    }

    @Override
    public void SetWaitingStation_CallBack(MessageEvent messageEvent){
        super.SetWaitingStation_CallBack(messageEvent);
        try {
            String stationName = messageEvent.getStr1();
            int order = messageEvent.getInt1();
            // An order of -1 means "look the station up by name".
            if(order==-1){
                order = getStationIndexByStationName(stationName, stationNameVector);
            }

            // Out-of-range orders, including a failed name lookup, are ignored.
            if (order >= 0 && order<stationNameVector.size()) {
                setWaitingStation(order, true);
                selectStation = -1;
                // selectStation keeps the order only when this activity is not on top. Otherwise
                // it stays -1.
                if (!Utils_2.isActivityOnTop(this)) {
                    selectStation = order;
                }
                // The order matters: set the waiting station, rebuild the list data, refresh the
                // adapter, announce success, focus the map in the background, then request fresh
                // times.
                dataList = getStationsData(stationNameVector, routeRTimeInfo);
                myDataAdapter.notifyDataSetChanged();

                EventBus.getDefault().post(new MessageEvent(CommonFunctions.SetWaitingStationOK_Broadcast));
                new Thread(new MyFocusBusAndWaitingStationThread(RTimeActivity.this)).start();
                sendHttpCmd(false);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Sends the current line and waiting station to the reminder SDK. It returns early when there
     * are no stations, no route info or no query.
     */
    private void submitSystemOnRemind() {
        if(CollectionUtils.isEmpty(this.stationNameVector) || routeRTimeInfo == null || blqp == null){
            return;
        }
        StationInfoBean stationInfoBean = new StationInfoBean();
        stationInfoBean.setMobile(HttpProcessor.userPhone);
        // Underscores are removed, e.g. "a_b" becomes "ab".
        stationInfoBean.setCityCode(CommonFunctions.getCityCode().replaceAll("_", ""));
        stationInfoBean.setCityName(CommonFunctions.getCityName());
        stationInfoBean.setDirection(blqp.getUpperOrDown());
        stationInfoBean.setLineName(routeRTimeInfo.getRouteName());
        // waitIndex is 0-based and the order sent is 1-based, e.g. 4 becomes "5".
        stationInfoBean.setStationOrder(waitIndex+1+"");
        stationInfoBean.setStationName(blqp.getStationName());
        // The line's end labels are the first and last station names.
        stationInfoBean.setFromText(this.stationNameVector.get(0));
        stationInfoBean.setToText(this.stationNameVector.get(this.stationNameVector.size() - 1));
        stationInfoBean.setShowBusName(routeRTimeInfo.getRouteName());
        RemindSdk.submitOnSystemRemindInfo(this, stationInfoBean);
    }

    /**
     * Delivered on the main thread. Going to the background submits the reminder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemindCheckEvent event) {
        if (event == null) {
            return;
        }
        if (event.isAppStateListener()) {
            if (event.isBackGround()) {
                submitSystemOnRemind();
            } else {
                // In the foreground, a pending showNotifyDialog with the "showRemindDialog"
                // preference on (default true) only clears the flag, so this branch acts once.
                if (showNotifyDialog && PreferencesUtils.getBooleanPreferences(this, "showRemindDialog", true)) {
                    this.showNotifyDialog = false;

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        // Events are dropped until the main view stub is inflated, and again once the activity is
        // finishing or destroyed.
        if (!bHasInitStubMainView) {
            return;
        }
        if (isDestroyed() || isFinishing()) {
            return;
        }
        super.onMessageEvent(messageEvent);
        // The activity is restarted with the same query, by bus number when one is set or else by
        // the serialized line parameter, and this instance is then finished.
        if (messageEvent.getMessage().equals(CommonFunctions.ZhanPaiStyle_Broadcast)) {//站牌样式改变
            if (searchedBusNumber != null && !searchedBusNumber.equals("")) {
                Intent intent = new Intent();
                intent.putExtra("SearchedBusNumber", searchedBusNumber);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(RTimeActivity.this, RTimeActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("BusLineQueryParam", blqp.serialize());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(RTimeActivity.this, RTimeActivity.class);
                startActivity(intent);
            }
            finish();
        } else if (messageEvent.getMessage().equals(CommonFunctions.LockOrChangGui_Broadcast)) {//锁定or切换至常规查询
            // An empty bus number means line mode.
            if (searchedBusNumber.equals("")) {
                lockBus(null, false);
            } else {
                changGuiSearchBus();
            }
            setShiKeBiaoTip();
        } else if (messageEvent.getMessage().equals("changefont")) {
            // Posting defers recreate until this event handler has returned. Any exception is only
            // printed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        recreate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1);
        } else if (messageEvent.getMessage().equals("refreshRtimeactivity")) {
            adHandler.sendEmptyMessage(18);
            sendHttpCmd(false);
        } else if (messageEvent.getMessage().equals("addFindFragment")) {
            // A creation request is only sent while no fragment exists.
            if (findFragment == null) {
                mainHandler.sendEmptyMessage(3);
            }
        } else if (messageEvent.getMessage().equals("rtimeopenrefresh")) {
            refresh_view_new.setVisibility(View.VISIBLE);
        } else if (messageEvent.getMessage().equals("rtimecloserefresh")) {
            refresh_view_new.setVisibility(View.GONE);
        } else if (messageEvent.getMessage().equals(CommonFunctions.NetChange_Broadcast)) {
            // The task is posted at once, without removing a run already queued.
            handler.post(rtzpHttpTaskThread);
        } else if (messageEvent.getMessage().equals("checkRemind")) {
            checkAlertImage(messageEvent.getStr1(), waitIndex);
        } else if ("closeAdView".equals(messageEvent.getMessage())) {
            showPendant = false;
            listView_h.setUseMaxWidth(false);
            // lastWaitIndex is bounds-checked before the pendant flag is cleared.
            if (!CollectionUtils.isEmpty(dataList) && lastWaitIndex >= 0 && lastWaitIndex < dataList.size()) {
                dataList.get(lastWaitIndex).put("showPendant", 0);
                myDataAdapter.notifyDataSetChanged();
                // The width is remeasured only for lists longer than 5 when the item is one of the
                // last two. With 8 items, that is index 6 or 7.
                if (dataList.size() > 5 && lastWaitIndex > dataList.size() - 3) {
                    listView_h.postDelayed(() -> listView_h.remeasureWidth(), 300);
                }
            }
        } else if ("openpush".equals(messageEvent.getMessage()) || "canclepush".equals(messageEvent.getMessage())) {
            showNotifyDialog = true;
        } else if ("startFeedback".equals(messageEvent.getMessage())) {
            openAdviceActivity();
        }

    }

    private void initRoutesRTimeSearchCmd() {
        if (blqp == null)
            return;
        BusLineDirectionVector blq_vector = getBusLineQueryParamVector(blqp.getRouteNumber(), blqp.getUpperOrDown(), bNeedRouteStations);
        // With stations the request uses code 145, and without them 147.
        if (bNeedRouteStations)
            rtzpHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 145, blq_vector, this);
        else
            rtzpHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 147, blq_vector, this);
    }

    private void initBusNumberSearchCmd() {
        BusSearchParam busSearchParam = new BusSearchParam();
        busSearchParam.CityName = CommonFunctions.CityName;
        busSearchParam.BusNumber = searchedBusNumber;
        busSearchParam.IsFirstSearch = bNeedRouteStations;
        // The first search uses code 152, and later refreshes use 148.
        if (busSearchParam.IsFirstSearch) {
            rtzpHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 152, busSearchParam, this);
        } else {
            rtzpHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 148, busSearchParam, this);
        }
    }

    /**
     * Removing before posting keeps a single pending run of the task, which starts after 10 ms.
     */
    private void reInitCmdAndPost() {
        if (!searchedBusNumber.equals("")) {
            initBusNumberSearchCmd();
        } else {
            initRoutesRTimeSearchCmd();
        }
        try {
            handler.removeCallbacks(rtzpHttpTaskThread);
        } catch (Exception e) {
        }
        handler.postDelayed(rtzpHttpTaskThread, 10);
    }

    private void sendHttpCmd(boolean autoRefresh) {
        hasException = false;
        RemindSdk.checkGuideBlindnessRemind(this);
        // Nothing is sent unless auto refresh is running or an outside caller has asked for data.
        // The pending task is removed first so only one run stays queued.
        if (bRefreshHasStoped == false || bOutSideRequireRTimeData == true) {
            handler.removeCallbacks(rtzpHttpTaskThread);
            // A stale cmdType is corrected by mode. 145 with a bus number switches to the
            // bus-number request, and 152 without one switches to the route request.
            if (cmdType == 44) {
                initRoutesRTimeSearchCmd();
                handler.post(rtzpHttpTaskThread);
            } else if (cmdType == 145 && !searchedBusNumber.equals("")) {
                initBusNumberSearchCmd();
                handler.post(rtzpHttpTaskThread);
            } else if (cmdType == 152 && searchedBusNumber.equals("")) {
                initRoutesRTimeSearchCmd();
                handler.post(rtzpHttpTaskThread);
            } else {
                if (searchedBusNumber.equals("")) {
                    initRoutesRTimeSearchCmd();
                } else {
                    initBusNumberSearchCmd();
                }
                // Auto refresh is not scheduled when the route has no real-time data or RunState
                // is 1. If reading those fields throws, the error is swallowed and the refresh is
                // still scheduled.
                if (autoRefresh) {
                    try {
                        if (routeRTimeInfo != null) {
                            if (routeRTimeInfo.getRouteBean().getHasReal().equals("0"))//线路数据不是实时的
                                return;
                            if (routeRTimeInfo.getRouteBean().getRunState() == 1)
                                return;
                        }
                    } catch (Exception exception) {
                    }
                    int time = CommonFunctions.RefreshRTInterval;
                    // A shorter or longer interval is used while bEnterOneStation is set.
                    if (bEnterOneStation)
                        time = CommonFunctions.OneStationRefreshRTInterval;
                    handler.postDelayed(rtzpHttpTaskThread, time);
                } else
                    handler.post(rtzpHttpTaskThread);
            }
        }
    }

    /**
     * Both branches open LoginActivity as a new task when tapped. Request code 0 with
     * FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent.
     */
    public static void sendNotification(Context oContext, String title, String content, String ticker) {
        String channelName = oContext.getResources().getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_id_1";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.enableVibration(true);
            // The pattern alternates off and on times in milliseconds: 100 ms wait, then 500 ms
            // vibration, three times.
            mChannel.setVibrationPattern(new long[]{100, 500, 100, 500, 100, 500});
            NotificationCompat.Builder builder = new NotificationCompat.Builder(oContext, channelId);
            builder.setSmallIcon(R.drawable.jpush_notification_icon);
            builder.setTicker(ticker);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setWhen(System.currentTimeMillis());
            builder.setOnlyAlertOnce(true);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setAutoCancel(true);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(oContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent oPendingIntent = PendingIntent.getActivity(oContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(oPendingIntent);
            builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(oContext);
            builder.setSmallIcon(R.drawable.jpush_notification_icon);
            builder.setTicker(ticker);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setWhen(System.currentTimeMillis());
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setAutoCancel(true);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(oContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent oPendingIntent = PendingIntent.getActivity(oContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(oPendingIntent);
            builder.build();
        }
    }

    /**
     * While the activity is visible the counter stays at 0. While it is stopped, each call adds 1,
     * and on the call that passes max_refresh_count a notification is posted and counting
     * restarts. With 60, that is the 61st call.
     */
    private void checkLongTimeRtime() {
        if (bActivityHasStoped == false) {
            count = 0;
        } else {
            count++;
            if (count > max_refresh_count) {
                count = 0;
                handler.post(sendNotificationThreadUI);
            }
        }
    }

    public Vector<BusLineStationVer2> parseAllStations(RouteRTimeInfo routeRTimeInfo) {
        // Latitude feeds y and longitude feeds x below.
        Vector<String> vector_name = CommonFunctions.GetStringSection(routeRTimeInfo.getAllStations(), CommonDefs.Stations_Divider);
        Vector<String> vector_y = CommonFunctions.GetStringSection(routeRTimeInfo.getAllStationsLat(), CommonDefs.Stations_Divider);
        Vector<String> vector_x = CommonFunctions.GetStringSection(routeRTimeInfo.getAllStationsLng(), CommonDefs.Stations_Divider);
        Vector<BusLineStationVer2> vBusLineStationVer2 = null;
        // Names, latitudes and longitudes are parallel lists by position. Stations are only built
        // when all three have the same non-zero length; otherwise null is returned. A coordinate
        // that is not a number makes Double.valueOf throw NumberFormatException out of this
        // method.
        if (vector_name.size() == vector_y.size() && vector_y.size() == vector_x.size() && vector_name.size() > 0) {
            vBusLineStationVer2 = new Vector<BusLineStationVer2>();
            for (int i = 0; i < vector_name.size(); i++) {
                String stationName = vector_name.elementAt(i);
                String y = vector_y.elementAt(i);
                String x = vector_x.elementAt(i);
                BusLineStationVer2 busLineStationVer2 = new BusLineStationVer2();
                busLineStationVer2.setStationName(stationName);
                busLineStationVer2.setX(Double.valueOf(x));
                busLineStationVer2.setY(Double.valueOf(y));
                vBusLineStationVer2.add(busLineStationVer2);
            }
        }
        // Curve points are set even when the station lists were rejected above.
        routeNiHePoints = CommonFunctions.getNiHePointsFrmStr(routeRTimeInfo.getRouteNiHePointLatLng());
        //站点数据相关部分
        BusLineStations busLineStations = new BusLineStations();
        busLineStations.setRouteNumber(routeRTimeInfo.getRouteName());
        busLineStations.setUpperOrDown(routeRTimeInfo.getUpperOrDown());
        busLineStations.setStations(vBusLineStationVer2);
        busLineStations.setRouteNiHePointLatLng(routeRTimeInfo.getRouteNiHePointLatLng());
        busLineStations.routeNiHePoints = routeNiHePoints;
        //将站点相关线路信息提取到StationRelatedRouteBean
        StationRelatedRouteNameVector stationRelatedRouteNameVector = null;
        Vector<StationRelatedRouteName> vStationRelatedRouteName = new Vector<StationRelatedRouteName>();
        Vector<RouteBean> vRouteBean = new Vector<RouteBean>();
        // Per-station beans already present in the response are reused as they are; otherwise they
        // are built from the related names and route beans.
        if (routeRTimeInfo.getStationRelatedRouteBeanVector().getStationRelatedRouteBeanVector().size() > 0) {
            busLineStations.stationRelatedRouteBeanVector = routeRTimeInfo.getStationRelatedRouteBeanVector();
        } else {
            if (routeRTimeInfo != null) {
                stationRelatedRouteNameVector = routeRTimeInfo.getStationRelatedRouteNameVector();
                vStationRelatedRouteName.addAll(stationRelatedRouteNameVector.getStationRelatedRouteNameVector());
                vRouteBean = stationRelatedRouteNameVector.getRouteBeanVector();
            }
            if (vStationRelatedRouteName.size() > 0) {
                Vector<StationRelatedRouteBean> vStationRelatedRouteBean = new Vector<StationRelatedRouteBean>();
                // For each station index i, every related name tagged with index i is paired with
                // the first route bean whose name matches ignoring case. Names with no matching
                // bean stay in the list and produce nothing.
                for (int i = 0; i < vector_name.size(); i++)//对于每一个站点
                {
                    for (int k = 0; k < vStationRelatedRouteName.size(); k++)//相关线路遍历
                    {
                        StationRelatedRouteName stationRelatedRouteName = vStationRelatedRouteName.elementAt(k);
                        if (stationRelatedRouteName.getStationindex() == i)//该站点属于该相关线路
                        {
                            for (int j = 0; j < vRouteBean.size(); j++) {
                                RouteBean routeBean = vRouteBean.get(j);
                                if (routeBean.getRouteName().equalsIgnoreCase(stationRelatedRouteName.getRoutename()))//找到了需要查找的相关线路信息对象
                                {
                                    StationRelatedRouteBean stationRelatedRouteBean = new StationRelatedRouteBean();
                                    stationRelatedRouteBean.setStationindex(i);
                                    stationRelatedRouteBean.setStationname(stationRelatedRouteName.getRoute_stationname());
                                    stationRelatedRouteBean.setEntryName(stationRelatedRouteName.getEntryName());
                                    stationRelatedRouteBean.setEntryDistance(stationRelatedRouteName.getEntryDistance());
                                    stationRelatedRouteBean.setEntryLat(stationRelatedRouteName.getEntryLat());
                                    stationRelatedRouteBean.setEntryLng(stationRelatedRouteName.getEntryLng());
                                    stationRelatedRouteBean.setRouteBean(routeBean);
                                    vStationRelatedRouteBean.add(stationRelatedRouteBean);
                                    // Removing the matched name shifts later entries down, so k is
                                    // set to -1 and the inner break lets the outer k++ restart the
                                    // scan at 0 on the shorter list. Each related name is consumed
                                    // at most once, and none is skipped by the shift.
                                    vStationRelatedRouteName.remove(k);
                                    k = -1;
                                    break;
                                }
                            }
                        }
                    }
                }
                busLineStations.stationRelatedRouteBeanVector.setStationRelatedRouteBeanVector(vStationRelatedRouteBean);

                // Writing the built list back means the next call on this same info object takes
                // the reuse branch above instead of rebuilding it.
                routeRTimeInfo.setStationRelatedRouteBeanVector(busLineStations.stationRelatedRouteBeanVector);
            }
        }
        busLineStations.routeBean = routeRTimeInfo.getRouteBean();
        return vBusLineStationVer2;
    }

	
	
	/**
	 * Handles one server reply held in cmdType and paramArray. 44 carries station names only, 145
	 * and 152 carry full route data with buses, 147 and 148 carry bus positions only, 149 goes to
	 * getDxldbStationinfo. Anything else is ignored.
	 */
	private void UpdateRTimeUI()
	{
		try
		{
			// 等待主视图初始化完成，超时后关闭界面
			if (bHasInitStubMainView == false)
			{
				boolean bReturn = false;

				int startTime = 0;
				// Polls every 10 ms. After more than 1000 polls (about 10 s) it sets the flag
				// itself to leave the loop and then finishes the activity. The check below then
				// returns.
				while (bHasInitStubMainView == false)
				{
					startTime++;
					try
					{
						Thread.sleep(10);
					} catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}

					if (startTime > 1 * 100 * 10)
					{
						bHasInitStubMainView = true;
						bReturn = true;
					}
				}

				if (bReturn)
					finish();
			}

			// 对于执行时间较长的任务，请先进行判断activity的状态
			if (this.isDestroyed() || this.isFinishing())
			{
				return;
			}

			closeWaitingDialog();

			checkLongTimeRtime();

			bEnterOneStation = false;

			if (cmdType == 44
					|| cmdType == 145
					|| cmdType == 147
					|| cmdType == 148
					|| cmdType == 152)
			{
				if (zhanpai_style == 2
						&& cmdType == 147)
				{
					// Message 2 is queued one second later, and only for style 2 with a 147 reply.
					mainHandler.sendEmptyMessageDelayed(2, 1000);
				}

				// Counts failed replies in a row. Any reply without an exception resets the count.
				if (hasException)
				{
					exceptionCount++;

				} else
				{
					exceptionCount = 0;
				}

				if (paramArray == null || paramArray.length == 0)
				{
					// An empty reply ends a search by bus number. For a route query it re-polls,
					// with a toast once every 5 failures in a row.
					if (!searchedBusNumber.equals(""))
					{
						showToast("没有" + searchedBusNumber + "的实时数据");
						exitRTimeActivity(true);
						return;
					} else
					{
						if (exceptionCount >= 5)
						{
							exceptionCount = 0;
							showToast(getResources().getString(
									R.string.reading_exception));
						}

						handler.post(cacheRefreshRunnable);
						sendHttpCmd(true);
					}
				} else
				{
					if (cmdType == 44)
					{
						// A 44 reply already supplies the station list, so later full replies must
						// not overwrite it.
						bNeedInitAllStation = true;

						bNeedRouteStations = false;

						allStationsName = StationInfo.deserialize(paramArray)
								.getStationName();
						stationNameVector = CommonFunctions
								.GetStringSection(allStationsName,
										CommonDefs.Stations_Divider);
					} else
					{
						boolean bSuccess = false;
						if (cmdType == 145
								|| cmdType == 152)
						{
							RouteRTimeInfoVector realTimeInfoVector = RouteRTimeInfoVector
									.deserialize(paramArray);

							if (realTimeInfoVector.getRouteRTimeInfoVector()
									.size() == 0)
							{
								bSuccess = false;
							} else
							{
								RouteRTimeInfo realTimeInfo = realTimeInfoVector
										.getRouteRTimeInfoVector().elementAt(0);
								bSuccess = true;

								// 结果可能属于另一条线路或另一方向，此时重新打开界面
								if (!searchedBusNumber.equals("")
										&& routeRTimeInfo != null
										&& !routeRTimeInfo.getRouteName()
												.equals("")
										&& (!realTimeInfo
												.getRouteName()
												.equalsIgnoreCase(
														routeRTimeInfo
																.getRouteName()) || !realTimeInfo
												.getUpperOrDown().equals(
														routeRTimeInfo
																.getUpperOrDown())))
								{
									// The relaunch carries only the bus number. CLEAR_TOP replaces
									// this screen instead of stacking a second copy.
									Intent intent = new Intent();

									intent.putExtra("SearchedBusNumber",
											searchedBusNumber);

									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);

									intent.setClass(RTimeActivity.this,
											RTimeActivity.class);

									startActivity(intent);

									finish();

									return;
								} else
								{
									routeRTimeInfo = realTimeInfo;
								}

								if (routeRTimeInfo == null)
								{
									sendHttpCmd(true);
									return;
								}

								mainHandler.sendEmptyMessage(6);

								// Ads and the bottom button are set up once, on the first full
								// reply.
								if (!bHasInitAd && routeRTimeInfo != null)
								{
									bHasInitAd = true;
									initCenterButtonAd(routeRTimeInfo.getRouteName());
									initBottomButton();
								}
							}

						} else
						{
							RouteRTimeOnlyVector realTimeOnlyVector = RouteRTimeOnlyVector
									.deserialize(paramArray);

							if (realTimeOnlyVector.getRouteRTimeOnlyVector()
									.size() == 0)
							{
								bSuccess = false;
							} else
							{
								RouteRTimeOnly realTimeOnly = realTimeOnlyVector
										.getRouteRTimeOnlyVector()
										.elementAt(0);
								bSuccess = true;

								// 结果可能属于另一条线路或另一方向，此时重新打开界面
								if (!searchedBusNumber.equals("")
										&& routeRTimeInfo != null
										&& !routeRTimeInfo.getRouteName()
												.equals("")
										&& (!realTimeOnly.getRouteName()
												.equalsIgnoreCase(
														routeRTimeInfo
																.getRouteName()) || !realTimeOnly
												.getUpperOrDown().equals(
														routeRTimeInfo
																.getUpperOrDown())))
								{
									Intent intent = new Intent();

									intent.putExtra("SearchedBusNumber",
											searchedBusNumber);

									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);

									intent.setClass(RTimeActivity.this,
											RTimeActivity.class);

									startActivity(intent);

									finish();

									return;
								}

								// A 147 or 148 reply only refreshes live fields. It needs
								// routeRTimeInfo from an earlier 145 or 152 reply to copy them
								// into.
								routeRTimeInfo.setServerTime(realTimeOnly
										.getServerTime());

								routeRTimeInfo.setrTimeBusVector(realTimeOnly
										.getrTimeBusVector());

								routeRTimeInfo
										.setStationSegmentSpeed(realTimeOnly
												.getStationSegmentSpeed());

								routeRTimeInfo.setPlanTime(realTimeOnly
										.getPlanTime());

								routeRTimeInfo
										.getRouteBean()
										.setExceptionCode(
												realTimeOnly.getExceptionCode());
								routeRTimeInfo
										.getRouteBean()
										.setExceptionMsg(
												realTimeOnly.getExceptionMsg());
								routeRTimeInfo
										.getRouteBean()
										.setExceptionTip(
												realTimeOnly.getExceptionTip());
								routeRTimeInfo
										.getRouteBean()
										.setExceptionUrl(
												realTimeOnly.getExceptionUrl());

								routeRTimeInfo
										.setPlantimeSimpleVectorMain(realTimeOnly
												.getPlantimeSimpleVectorMain());
								routeRTimeInfo
										.setPlantimeSimpleVectorSub(realTimeOnly
												.getPlantimeSimpleVectorSub());
								
								routeRTimeInfo.getRouteBean().setRouteLabel(realTimeOnly.getRouteLabel());
							}
						}

						if (bSuccess)
						{
							// 对车辆信息进行排序
							CommonFunctions
									.paixu(routeRTimeInfo.getrTimeBusVector()
											.getRTimeBusVector());

							// Station data is taken only while bNeedRouteStations is set. That is
							// the first full reply, or the first after a direction change.
							if (!routeRTimeInfo.getAllStations().equals("")
									&& bNeedRouteStations)
							{
								allStationsName = routeRTimeInfo
										.getAllStations();
								routeBLSV2StationsVector = parseAllStations(routeRTimeInfo);
							}

							if (bNeedRouteStations
									&& !routeRTimeInfo.getAllStationsMultiStatus()
											.equals(""))
							{
								// Statuses are '-' separated, one per station. Arrays.asList gives
								// a fixed-size list.
								stationStatusList = Arrays
										.asList(routeRTimeInfo
												.getAllStationsMultiStatus()
												.split("-"));
							}

							// 探路者版才显示引导
							try
							{

								if (SoftwareVersionControl.getLocalVerCode() == 243
										&& zhanpai_style == 2
										&& stationStatusList != null
										&& stationStatusList.size() > 0)
								{
									// The guide runs once: rtimeGuide clears the "RtimeGuide" flag
									// after showing it.
									boolean needGuide = Boolean
											.valueOf(SPUtil.getSpBool(
													"RtimeGuide", true));
									if (needGuide)
									{
										rtimeGuide();
									}
								}
							} catch (Exception e)
							{
								e.printStackTrace();
							}

							if (bNeedRouteStations)
							{
								if (allStationsName == null
										|| allStationsName.equals(""))
								{
									bSuccess = false;
								} else
								{
									bNeedInitAllStation = true;
									stationNameVector = CommonFunctions
											.GetStringSection(allStationsName,
													CommonDefs.Stations_Divider);
								}
							}
						}

						if (!bSuccess)
						{
							if (bNeedRouteStations)
							{
								// With no station list the screen cannot work, so it exits. The
								// toast is skipped when opened from a reminder.
								if (!fromRemind)
									showToast("没有线路站点数据");

								RemindSdk.notifyRouteError();

							} else
								showToast("读取数据失败");

							exitRTimeActivity(true);
							return;
						}
					}

					if (bNeedRouteStations)
					{

						if (cmdType == 152)
						{
							blqp = new BusLineQueryParam();
							blqp.setRouteNumber(routeRTimeInfo
									.getRouteName().trim());

							blqp.setUpperOrDown(routeRTimeInfo
									.getUpperOrDown());

							// Station order is 1-based, so index j = 0 becomes order "1".
							int j;
							if (!preStation.equalsIgnoreCase(""))
							{
								j = getStationIndexByStationName(preStation,
										stationNameVector);
							} else
							{
								if (preStationIndex != -1)
								{
									j = preStationIndex;
									preStation = stationNameVector
											.elementAt(preStationIndex);
								} else
								{
									j = -1;
								}
							}

							if (j != -1)
							{
								blqp.setStationName(preStation);
								blqp.setStationOrder(""
										+ (j + 1));
							} else
							{
								// With no station chosen on a route query, the last station is
								// used. With 12 stations that is name index 11 and order "12".
								if (searchedBusNumber.equals(""))
								{
									blqp
											.setStationName(stationNameVector
													.elementAt(stationNameVector
															.size() - 1)
													.trim());
									blqp
											.setStationOrder(String
													.valueOf(stationNameVector
															.size()));
								}
							}
						}
					}

					if (routeRTimeInfo != null)
					{
						// After the first usable reply, later polls reuse the stored station list.
						bNeedRouteStations = false;
					}

					if (cmdType == 152)
					{
						// The reply's direction differs from the one asked for. The station is
						// remembered and the route is fetched again with stations.
						if (!routeRTimeInfo.getUpperOrDown().equals(
								blqp.getUpperOrDown())) // 换了上下行
						{
							bNeedRouteStations = true;
							preStation = blqp.getStationName();

							blqp.setUpperOrDown(routeRTimeInfo
									.getUpperOrDown());
							initBusNumberSearchCmd();
							handler.post(rtzpHttpTaskThread);

							return;
						}
					}

					TextView title = (TextView) findViewById(R.id.title);
					TextView titlebelow = (TextView) findViewById(R.id.title_below);
					
					if (!StringUtils.isEmpty(blqp.getRouteNumber()))
					{
						title.setText(blqp.getRouteNumber());
						// 设置线路颜色
						try
						{
							// Only route type "3" gets a title colour. A value like "FF0000"
							// becomes "#FF0000". A value parseColor rejects is caught and leaves
							// the default colour.
							if (routeRTimeInfo != null
									&& routeRTimeInfo.getRouteBean() != null
									&& !routeRTimeInfo.getRouteBean()
											.getRouteColor().equals("")
									&& routeRTimeInfo.getRouteBean()
											.getRouteType().equals("3"))
							{
								String RouteColor = routeRTimeInfo
										.getRouteBean().getRouteColor().trim();
								if (!RouteColor.startsWith("#"))
									RouteColor = "#" + RouteColor;
								title.setTextColor(Color.parseColor(RouteColor));
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						// 设置线路标签
						if(routeRTimeInfo != null 
								&& routeRTimeInfo.getRouteBean().getRouteLabel() != null
								&& !routeRTimeInfo.getRouteBean().getRouteLabel().trim().equals(""))
						{
							titlebelow.setText(routeRTimeInfo.getRouteBean().getRouteLabel().trim());
							titlebelow.setVisibility(View.VISIBLE);
						}
					}

					String[] dengDaiFaCheTips = CommonFunctions
							.getDengDaiFaCheTips(RTimeActivity.this, routeRTimeInfo);

					// The second tip wins when it is non-empty.
					if (dengDaiFaCheTips[1].equals(""))
					{
						firstBusRTTips = dengDaiFaCheTips[0];
					} else
					{
						firstBusRTTips = dengDaiFaCheTips[1];
					}
					
					String dd = blqp.getStationName();
					try
					{
						if (bNeedInitAllStation)
						{

							// -1 means the stored station no longer matches the route's stations.
							// The user is told and the screen closes.
							if ((initBlqpStations(stationNameVector) == -1))
							{

								if (bFromCollection)
								{
									finishActivityConfirm(
											getResources()
													.getString(
															R.string.linefav_invalidation),
											false, true);
								} else
								{
									finishActivityConfirm("可能是由于站点或线路变更，导致查询无效",
											false, true);
								}

								return;

							}

							MapSearchActivity
									.focusBusAndWaitingStation(
											RTimeActivity.this.aMap,
											RTimeActivity.this,
											routeRTimeInfo,
											routeBLSV2StationsVector,
											routeNiHePoints);

						}
					} catch (Exception e)
					{
						// 取最后一个站点值
						String endStation = stationNameVector
								.elementAt(stationNameVector.size() - 1);
						String msg = "开往"
								+ endStation.substring(endStation.indexOf(".") + 1)
								+ "方向的" + blqp.getRouteNumber()
								+ "不经过" + dd;
						finishActivityConfirm(msg, true, true);
						return;
					}

					if (!searchedBusNumber.equals("") && !bLockFromStationsResult)
					{
						// The first bus after sorting becomes the tracked bus, unless
						// bLockFromStationsResult pins the one already chosen.
						searchedBusNumber = routeRTimeInfo.getrTimeBusVector()
								.getRTimeBusVector().elementAt(0).getBusNumber();
					}

					if (zhanpai_style == 2 && bFirstInitDxldb)
					{
						bFirstInitDxldb = false;
						initDbxl();
					}

					if (routeRTimeInfo != null)
					{
						// Both strings are comma separated, e.g. "20,25,18" gives three entries.
						speeds = routeRTimeInfo.getStationSegmentSpeed()
								.split(",");
						stationNihePointIndexs = routeRTimeInfo
								.getStationNihePointIndexStr().split(",");

						refreshRTimeTipsUiHandler.sendEmptyMessage(0);
						refreshZhanPaiUiHandler.sendEmptyMessage(0);

						/**
						 * 初始化地图
						 */
						if (!bHasDrawRouteStations)
						{
							bHasDrawRouteStations = true;

							Message message = new Message();
							message.arg1 = 1;
							drawBusAndNiheRouteAndStationsHandler
									.sendMessage(message);
						} else
						{
							if (zhanpai_map_flag == 1)
							{
								drawBusMoveOrJump = 1;

								Message msg = new Message();
								drawBusAndNiheRouteHandler.sendMessage(msg);
							}
						}

						sendHasReadNewDataBroadcast();
					}

					// Each handled reply schedules the next poll.
					sendHttpCmd(true);

					try
					{
						// 添加线路历史记录
						if (!bHasWriteHistory && searchedBusNumber.equals(""))
						{
							bHasWriteHistory = true;
							HistoryItem historyItem = new HistoryItem();
							historyItem.setType(HistoryHandler.Route);
							historyItem.setParam1(blqp
									.getRouteNumber());
							historyItem.setParam2(stationNameVector
									.elementAt(stationNameVector.size() - 1));
							historyItem.setRouteAliasName(routeRTimeInfo
									.getDisplayRouteName());

							historyItem.setPhone(blqp
									.getUpperOrDown());// 保存上下行

							HistoryHandler.setHistoryItem(this,
									historyItem);
						}
					} catch (Exception e1)
					{
					}
				}
				mainHandler.sendEmptyMessage(8);
			} else if (cmdType == 149)
			{
				getDxldbStationinfo(paramArray);
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			exitRTimeActivity(true);
		}
		// Runs even after the outer catch, so listeners get the last known state. Errors here are
		// swallowed, including an empty station list.
		try
		{
			routeRTimeInfoStickyObject.setRouteRTimeInfo(routeRTimeInfo);
			routeRTimeInfoStickyObject.setBlqp(blqp);

			routeRTimeInfoStickyObject.setEndStationName(stationNameVector
					.elementAt(stationNameVector.size() - 1));

			routeRTimeInfoStickyObject.setBusNumber(searchedBusNumber);

			routeRTimeInfoStickyObject.setStationNameVector(stationNameVector);

			routeRTimeInfoStickyObject
					.setRouteBLSV2StationsVector(routeBLSV2StationsVector);

			routeRTimeInfoStickyObject.setRouteNiHePoints(routeNiHePoints);

			EventBus.getDefault().postSticky(routeRTimeInfoStickyObject);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 显示实时页引导
	 */
	private void rtimeGuide()
	{
		try
		{
			DialogUtils.showRtimeGuideDialog(this);
			SPUtil.setSpBool("RtimeGuide", false);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Height of the horizontal station board: tallest name plus 15 dp and 70 dp. It is capped by
	 * the screen height minus 50 dp, the bottom bar, the top area, the info area, the status and
	 * navigation bars, the bus info strip, and 180 dp. The 180 dp becomes 250 dp when ads of type
	 * "22" exist.
	 */
	private void initHZhanPaiHeight()
	{
		getMaxStationHeightAndLength();

		int iheight = maxStationHeight + CommonFunctions.DpiToPx(this, 15)
				+ CommonFunctions.DpiToPx(this, 70);

		// 车辆信息区域高度
		int h_pinkspace_height = 0;
		if (view_businfo.getVisibility() == View.VISIBLE)
		{
			// measure(0, 0) uses unspecified specs, giving the strip's natural height even before
			// layout.
			view_businfo.measure(0, 0);
			h_pinkspace_height = view_businfo.getMeasuredHeight();
		}

		int dp_spacedistance = 0;

		List<String> stringArray = new ArrayList<String>();
		List<String> visitCountArray = new ArrayList<String>();
		Utils_2.getAdTypeParam(stringArray, visitCountArray, "22");

		if (stringArray.size() == 0)
		{
			dp_spacedistance = 180;
		} else
		{
			dp_spacedistance = 180 + 70;
		}

		int max_available_zhanpai_height = UiUtils.getScreenHeight(this)
				- CommonFunctions.DpiToPx(this, 50) - view_bottombutton.getHeight()
				- ll_zhanpai_top.getHeight()
				- ll_rtime_info_area.getHeight() - CoreStatusBar.getStateHeight()
				- CoreStatusBar.getNavigationBarHeight() - h_pinkspace_height
				- CommonFunctions.DpiToPx(this, dp_spacedistance);

		if (iheight > max_available_zhanpai_height)
		{
			iheight = max_available_zhanpai_height;
		}

		// Below 750 px the capped value is dropped. The height is measured from vertical text, one
		// character per line, plus the status bar and 45 dp.
		if (iheight < 750)
		{
			TextView test = new TextView(this);
			test.setTextSize(h_stationtips_textsize);
			test.setEms(1);// 每行一个字，竖排测量高度
			if (maxStationLength >= 7)
			{
				test.setText("厦厦厦厦厦厦厦厦厦"); // 九个字符
			} else
			{
				String textStr = "";
				// Names shorter than 7 use their length plus 2. A 4-character name measures 6
				// characters. Longer names measure 9.
				for (int kk = 0; kk < maxStationLength; kk++)
				{
					textStr += "厦";
				}
				textStr += "厦厦"; // 2个状态偏移量
				test.setText(textStr);
			}
			test.measure(0, 0);
			int stationNameHeight = test.getMeasuredHeight();
			int topOffset = CoreStatusBar.getStateHeight() + CommonFunctions.DpiToPx(this, 45);

			CoreStatusBar.getNavigationBarHeight();

			iheight = stationNameHeight + topOffset;
		}

		// viewHeight keeps the applied height for later layout code.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) listView_h.getLayoutParams();
		layoutParams.height = iheight;

		viewHeight = iheight;

		listView_h.setLayoutParams(layoutParams);
	}

	// 对比前后两次的数据是否相同
	private boolean checkMapDataIsSame()
	{
		boolean same = false;

		if (preDataList.size() != dataList.size())
		{
			same = false;
		} else
		{
			same = true;

			for (int i = 0; i < dataList.size(); i++)
			{
				same = compare2MapIsSame(dataList.get(i), preDataList.get(i));
				if (!same)
					break;
			}
		}

		return same;
	}

	
	/**
	 * Only keys of data2 are walked, so a key present only in data1 never makes the maps differ.
	 * Strings match after trimming, Integers by value, and any other type only when both sides are
	 * the same object.
	 */
	private boolean compare2MapIsSame(Map<String, Object> data1,
			Map<String, Object> data2) {
		boolean bSame = true;
		Set es = data2.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext())
        {
             String key = (String) ((Map.Entry) it.next()).getKey();
             Object value1 = data2.get(key);
             Object value2 = data1.get(key);
             if ((value1 == null && value2 != null) ||( value1 != null && value2 == null) ){
                  bSame = false;
                  break;
             }
             else if ((value1 == null && value2 == null) ){
                 continue;
             }
             else if (value1 instanceof String && value2 instanceof String){
            	 value1 = value1.toString().trim();
            	 value2 = value2.toString().trim();
            	 if (!(value1.equals(value2))) {
                     bSame = false;
                     break;
            	 }
             }
             else if (value1 instanceof Integer && value2 instanceof Integer){
            	 int i_value1 = (Integer) value1;
            	 int i_value2 = (Integer) value2;
            	 if (i_value1 != i_value2) {
                     bSame = false;
                     break;
            	 }
             }
             else {
            	 // This is a reference comparison, so two equal but distinct objects count as a
            	 // change.
            	 if (value1 != value2) {
                     bSame = false;
                     break;
            	 }
             }
        }    
        return bSame;
	}

	public ListViewHolder getViewByPositionH(int location, HorizontalListView absListView) {
		final int firstListItemPosition = absListView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + absListView.getChildCount() - 1;

		// Positions outside the visible range, for example above 8 when the first visible is 5 and
		// four children are shown, get the tag of getListViewHolder(null) instead of a visible
		// row's holder.
		if (location < firstListItemPosition || location > lastListItemPosition ) {
			return (ListViewHolder) ((MyDataAdapter) absListView.getAdapter()).getListViewHolder(null).getTag();
		} else {
			final int childIndex = location - firstListItemPosition;
			return (ListViewHolder) absListView.getChildAt(childIndex).getTag();
		}
	}

	public ListViewHolder getViewByPositionV(int location, ListView absListView) {
		final int firstListItemPosition = absListView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + absListView.getChildCount() - 1;

		// Same visible-range rule as the horizontal version: first visible 5 with 4 children
		// covers positions 5 to 8.
		if (location < firstListItemPosition || location > lastListItemPosition ) {
			return (ListViewHolder) ((MyDataAdapter) absListView.getAdapter()).getListViewHolder(null).getTag();
		} else {
			final int childIndex = location - firstListItemPosition;
			return (ListViewHolder) absListView.getChildAt(childIndex).getTag();
		}
	}

	private void copyAllDataList() {

		preDataList = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < dataList.size(); i++) {
			Map<String, Object> cur_data = dataList.get(i);
			Map<String, Object> new_data = new HashMap<String, Object>();
			try {
				mapCopy(cur_data, new_data);
			} catch (Exception e) {
				// If any row fails to copy, the snapshot is emptied, so the next refresh treats
				// every row as changed.
				preDataList = new ArrayList<Map<String, Object>>();
				return;
			}
			preDataList.add(new_data);
		}

        // The speed snapshot is kept beside the row snapshot for the next speed-class comparison.
        preSpeeds = new String[speeds.length];
        preSpeeds = Arrays.copyOf(speeds, speeds.length);
	}

    /**
     * 比较数据变化，有变化时刷新列表，返回数据是否未变化
     */
    private boolean refreshPartListView() {

		// Returns true only when nothing changed. When bNeedInitAllStation is set, the diff is
		// skipped and the whole list is always redrawn.
		boolean bNothingChanged = false;
		Map<String, String> diffPositionMap = new HashMap<String, String>();

        if (!bNeedInitAllStation) {
			for (int i = 0; i < dataList.size(); i++) {
				Map<String, Object> cur_data = dataList.get(i);
				if (i < preDataList.size()) {
					Map<String, Object> pre_data = preDataList.get(i);
					if (compare2MapIsSame(cur_data, pre_data)) {
						continue;
					} else {
						// Only the keys of diffPositionMap matter; it is checked just for
						// emptiness, and the whole adapter is notified either way.
						diffPositionMap.put(""+ i, "");
					}
				} else {
					// Rows beyond the end of the previous snapshot always count as changed, so a
					// longer list forces a redraw.
					diffPositionMap.put("" + i, "");
				}
			}
            // Speed entries are compared only when both arrays exist and have the same length;
            // otherwise only the row maps decide.
            if (speeds!=null&& preSpeeds!=null && speeds.length==preSpeeds.length) {

                for (int n = 0; n < speeds.length; n++) {
                    // A changed speed class at index n marks rows n and n+1 as changed, so both
                    // rows that border that speed entry are redrawn.
                    if (CommonFunctions.getSpeedLuKuangType(n,speeds) != CommonFunctions.getSpeedLuKuangType(n,preSpeeds)) {
                        diffPositionMap.put(""+ (n), "");
                        diffPositionMap.put(""+ (n+1), "");
                    }
                }
            }
            

			if (diffPositionMap.isEmpty()) {
				bNothingChanged = true;
			}
		}
		
		if (!bNothingChanged){
			myDataAdapter.notifyDataSetChanged();
			// The snapshot is taken after the adapter is notified, so the next refresh compares
			// against what was just drawn.
			copyAllDataList();
		}

		return bNothingChanged;
	}

	
	
	private void sendHasReadNewDataBroadcast() {
		if (routeRTimeInfo==null){
			return;
		}
		
		// The current station name is written into routeRTimeInfo before the event is posted, so
		// listeners see the station in use here.
		routeRTimeInfo.setStationName(blqp.getStationName());
				
        MessageEvent messageEvent = new MessageEvent(CommonFunctions.HasReadNewRTimeData_Broadcast);
        messageEvent.setRouteRTimeInfo(routeRTimeInfo);
        messageEvent.setStr1(searchedBusNumber);
        messageEvent.setBlqp(blqp);
        messageEvent.setRouteBLSV2StationsVector(routeBLSV2StationsVector);
        messageEvent.setRouteNiHePoints(routeNiHePoints);

		EventBus.getDefault().post(messageEvent);
	}

	private void setStationToMid(int stationIndex) {
		// Negative indexes are ignored; valid ones go to the handler as msg.what.
		if (stationIndex < 0) {
			return;
		}

        submitOnRemindData(stationIndex);
		if (stationIndex >-1 && stationIndex < stationNameVector.size() && stationNameVector!=null) {
			checkAlertImage(stationNameVector.get(stationIndex),stationIndex);
		}

		Message msg = new Message();
		msg.what = stationIndex;
		msg.obj = null;
		stationHandler.sendMessage(msg);
	}

    private void submitOnRemindData(int currentStationIndex) {
        // Any missing route data, or an index past the station list, quietly skips the remind
        // submission.
        if (routeBLSV2StationsVector==null || routeBLSV2StationsVector.size()<=currentStationIndex ||blqp==null||routeRTimeInfo==null || stationNameVector==null|| CollectionUtils.isEmpty(stationNameVector)){
            return;
        }

        BusLineStationVer2 station = routeBLSV2StationsVector.elementAt(currentStationIndex);
        if (station == null) {
            return;
        }

        StationInfoBean stationInfoBean=new StationInfoBean();
        stationInfoBean.setMobile(HttpProcessor.userPhone);
        stationInfoBean.setCityCode(CommonFunctions.getCityCode().replace("_", ""));
        stationInfoBean.setCityName(CommonFunctions.getCityName());
        stationInfoBean.setDirection(blqp.getUpperOrDown());
        stationInfoBean.setLineName(routeRTimeInfo.getRouteName());
        // The remind service gets a 1-based station order, so index 0 is sent as "1".
        stationInfoBean.setStationOrder((currentStationIndex+1)+"");
        stationInfoBean.setStationName(station.getStationName());
        stationInfoBean.setFromText(stationNameVector.get(0));
        stationInfoBean.setToText(stationNameVector.get(stationNameVector.size()-1));
        stationInfoBean.setShowBusName(routeRTimeInfo.getRouteName());
        // Every submission is also kept in stationInfoBeanList, which grows by one entry per call.
        stationInfoBeanList.add(stationInfoBean);
        RemindSdk.submitOnRemindInfo(RTimeActivity.this, stationInfoBean);
    }

	private void checkAlertImage(final String stationName, final int index){
        if (routeRTimeInfo == null || blqp == null ){
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cityCode", CommonFunctions.getCityCode().replaceAll("_", ""));
        params.put("mobile", HttpProcessor.userPhone);
        params.put("lineName", routeRTimeInfo.getRouteName());
        params.put("direction", blqp.getUpperOrDown());
        params.put("stationName", stationName);
        // orderIndex is 1-based, matching the station order sent to the remind service.
        params.put("orderIndex", (index+1)+"");
        String url = SoftwareVersionControl.blind_remind;
        String result = "";
        Utils_2.checkCurrentCityDisplayOrUndisplay(url, result);
	}

	/**
	 * dis is in kilometres. Below 1 it is truncated to whole metres (0.25 gives "250米"); from 1
	 * upward it keeps up to two decimals with trailing zeros dropped (2.0 gives "2公里", 1.5 gives
	 * "1.5公里").
	 */
	public static String changeDistanceToMiOrGongLi(double dis) {
		String retDis = "";
		try {
			if (dis < 1) {
				int dis2 = (int)(dis*1000);
				retDis = dis2+"米";
			} else {
				DecimalFormat df = new DecimalFormat("#.##");
				retDis = df.format(dis) + "公里";
			}
		} catch (Exception e) {			
		}
		
		return retDis;
	}

	
	public static void selZhanPaiStyleDialog(final Context theContext, final BusLineQueryParam blqp) {
		bAsk_ZhanPai_Style = true;
		View selDialog = LayoutInflater.from(theContext).inflate(R.layout.sel_zhanpai_style, null);
		final RadioGroup rdGroup = (RadioGroup) selDialog.findViewById(R.id.rdGroup);
		if (zhanpai_style==1) {
			rdGroup.check(R.id.rd_zhanpai_v);
		} else 
			rdGroup.check(R.id.rd_zhanpai_h);
		
		ImageView iv_zhanpai_v_style = (ImageView)selDialog.findViewById(R.id.iv_zhanpai_v_style);
		ImageView iv_zhanpai_h_style = (ImageView)selDialog.findViewById(R.id.iv_zhanpai_h_style);
		
		iv_zhanpai_v_style.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rdGroup.check(R.id.rd_zhanpai_v);
			}
		});
		
		iv_zhanpai_h_style.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rdGroup.check(R.id.rd_zhanpai_h);
			}
		});
		
        CustomDialog dialog = new CustomDialog.Builder(theContext)
        .setView(selDialog)
        .setCancelable(true)
        .setContentCenter(true)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int iCheckId = rdGroup.getCheckedRadioButtonId();
				// Anything but the vertical button, including no selection, is saved as style 2.
				int sel_zhanpai_style  = 2;
				if (iCheckId==R.id.rd_zhanpai_v){
					sel_zhanpai_style = 1;
				}
				
				// The style broadcast is sent only when the style actually changes, but
				// preferences are saved on every confirm.
				if (sel_zhanpai_style!= zhanpai_style) {
					zhanpai_style = sel_zhanpai_style;
					// 在设置页中打开时刷新设置项显示
					if (theContext instanceof SettingActivity) {
						((SettingActivity)theContext).initSettingLister();
					}
					MessageEvent messageEvent = new MessageEvent(CommonFunctions.ZhanPaiStyle_Broadcast);
					EventBus.getDefault().post(messageEvent);
				}
				
				if (blqp != null) {
					ToastUtil.show("可在设置中重新修改");
				}
				PreParam.Save(theContext);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		
        dialog.show();		
	}

	

	private GeneralParamVector getGuangGaoParamVector() {
		GeneralParamVector gpv = new GeneralParamVector();

		// 站点广告
		GeneralParam gp_stationad = new GeneralParam();
		gp_stationad.setInt1(3);  // 站点广告
		gp_stationad.setStr1(blqp.getStationName()); // 站点名称

		// The station entry is added before the route entry.
		gpv.getGPVector().addElement(gp_stationad);

		// 线路广告
		GeneralParam gp_route = new GeneralParam();
		gp_route.setInt1(2);  //线路广告
		gp_route.setStr1(blqp.getRouteNumber()); // 线路名称

		gpv.getGPVector().addElement(gp_route);
		return gpv;
	}

	

	/**
	 * Counts case-insensitive matches without trimming, so a name listed more than once on a route
	 * gives a count above 1.
	 */
	public static int getStationCount(String stationName, Vector<String> stationNameVector) {
		int stationCount = 0;
		for (int i=0; i<stationNameVector.size(); i++) {
			String curStationName = stationNameVector.elementAt(i);
			if (curStationName.equalsIgnoreCase(stationName)) {
				stationCount ++;
			}
		}
		return stationCount;
	}

	
	/**
	 * Returns the first case-insensitive match, or -1 when the name is absent.
	 */
	private int getStationIndexByStationName(String stationName, Vector<String> stationNameVector) {
		int stationIndex = -1;
		for (int i=0; i<stationNameVector.size(); i++) {
			String curStationName = stationNameVector.elementAt(i);
			if (curStationName.equalsIgnoreCase(stationName)) {
				stationIndex = i;
				break;
			}
		}
		return stationIndex;
	}

	

	/**
	 * Returns null when no station carries the given order.
	 */
	private String getStationNameByStationOrder(int stationOrder, Vector<BusLineStationVer2> blsVector) {
		String stationName = null;
		for (int i=0; i<blsVector.size(); i++) {
			BusLineStationVer2 bls =  blsVector.elementAt(i);
			if (bls.getOrder()==stationOrder) {
				stationName = bls.getStationName();
				break;
			}
		}
		return stationName;
	}

	
	// 根据车站名称和站序来初始化blqp
	// 1 - 初始化成功，或未传入站名
	// 0 - 其他情况
	// -1 - 来自收藏且初始化失败
	private int initBlqpStations(Vector<String> stationNameVector) {
		String paramStationName = blqp.getStationName();
		boolean bInitBlqpSus = true;

		if (blqp.getStationOrder().equals("")) {
			if (!blqp.getStationName().equals("")) {
				bInitBlqpSus = false;
				for (int i = 0; i < stationNameVector.size(); i++) {
					String curStationName = stationNameVector.elementAt(i);
					// Names from the vector are trimmed before a case-insensitive match; the name
					// in blqp is used as it is.
					if (curStationName.trim().equalsIgnoreCase(blqp.getStationName())) {
						// Station orders are stored as 1-based strings, so a match at index 0 is
						// stored as "1".
						blqp.setStationOrder(String.valueOf(i+1));
						bInitBlqpSus = true;
						break;
					}
				}
			} else {
				bInitBlqpSus = false;
			}
		}
		
		// When no station could be matched, the nearest station is chosen if it is closer than
		// maxTipDistance; otherwise the middle one. For 7 stations that is index 3, stored as
		// order "4".
		if (!bInitBlqpSus) {
			int index = -1;
			int dis = 0; 
			if (MapSearchActivity.myLocation != null && routeBLSV2StationsVector != null) {
				int[] minToMeIndexAndDis= calMinToMeIndexAndDis();
				index = minToMeIndexAndDis[0];
				dis = minToMeIndexAndDis[1];
			}
			
			if (index !=-1 && dis < maxTipDistance) {  // 离当前位置最近的站点距离小于maxTipDistance，则选中该站
				blqp.setStationName(stationNameVector.elementAt(index).trim());
				blqp.setStationOrder(String.valueOf(index+1));
			} else {  // 否则默认选中中间站
					int stationIndex = stationNameVector.size()/2;
					blqp.setStationName(stationNameVector.elementAt(stationIndex).trim());
					blqp.setStationOrder(String.valueOf(stationIndex+1));  //中间的站点
			}
		}
		
		// stationNameVector must not be empty here, because the first and last names are read
		// without a check.
		TextView rtime_startstation =  (TextView) findViewById(R.id.rtime_startstation);
		rtime_startstation.setText(stationNameVector.get(0));
		rtime_startstation.setVisibility(View.VISIBLE);
		rtime_startstation.getPaint().setFakeBoldText(true);

		TextView rtime_endstation =  (TextView) findViewById(R.id.rtime_endstation);
		rtime_endstation.setText(stationNameVector.elementAt(stationNameVector.size()-1));
		rtime_endstation.getPaint().setFakeBoldText(true);
		findViewById(R.id.ll_start_end_station).setOnClickListener(v -> displayListPopup("线路方向",rtime_startstation.getText().toString()+" -> "+rtime_endstation.getText().toString()));

        ((ImageView)findViewById(R.id.iv_arrow)).setVisibility(View.VISIBLE);

		
		int initBlqpRet = 0;
		int susRet = 1;

		if (blqp.getStationOrder().equals("")) {
			blqp.setStationOrder(String.valueOf(stationNameVector.size()));
			susRet = 0;
		}
		// A return of -1 still leaves blqp pointing at the fallback station chosen above.
		if (!bInitBlqpSus && bFromCollection) {
			initBlqpRet = -1;
		} else if (bInitBlqpSus || paramStationName.equals("")) {
			initBlqpRet = susRet;
		}		
		
		return initBlqpRet;
	}

	
	public void beginAlert(String newAlertBusNumber, String stationName) {
		// No alert while refreshing is stopped, while alerts are off, or for the bus that already
		// triggered one.
		if (bRefreshHasStoped || !bNeedAlert || newAlertBusNumber.equalsIgnoreCase(preAlertBusNumber)) {
			return;
		}

		preAlertBusNumber = newAlertBusNumber;

        MessageEvent messageEvent = new MessageEvent(CommonFunctions.Alert_Broadcast);
        EventBus.getDefault().post(messageEvent);

		bNeedAlert = false;
		try {
			if (MaintTabUtil.waitBusAlertOnNotifyBar != null) {
				MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
				MaintTabUtil.waitBusAlertOnNotifyBar = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public boolean checkDistanceAlert(RouteRTimeInfo theCurRouteRTimeInfo) {
		// blqp must already hold a numeric station order; an empty or non-numeric value makes
		// parseInt throw.
		int displayRouteStationOrder = Integer.parseInt(blqp.getStationOrder())-1; // 站序从1开始，转为下标
		RTimeBus theCurMinToMeRTimeBus = MapSearchActivity.getNearestRTimeBus(blqp, theCurRouteRTimeInfo, routeBLSV2StationsVector, routeNiHePoints, searchedBusNumber);
		double slocationDistanceToStation = -1;
		if (theCurMinToMeRTimeBus != null) {
			// The fitted-line distance is used only when the route carries segment distances and
			// the bus has one; otherwise the older distance calculation is used.
			if (theCurRouteRTimeInfo == null || theCurRouteRTimeInfo.getNiheSegmentDistance().equals("") || theCurMinToMeRTimeBus.getBusToStationNiheDistance() == -1) {
				slocationDistanceToStation = MapSearchActivity.getBusToStationDistant(blqp, theCurMinToMeRTimeBus, false,routeBLSV2StationsVector, routeNiHePoints);
			} else {
				slocationDistanceToStation = MapSearchActivity.getBusToStationDistantNew(theCurRouteRTimeInfo, theCurMinToMeRTimeBus, displayRouteStationOrder);
			}
        }
		
		// -1 means no distance could be found, so no alert is raised.
		if (slocationDistanceToStation != -1 && slocationDistanceToStation < SettingAlertPopup.alertDistance) {
	        beginAlert(theCurMinToMeRTimeBus.getBusNumber());
			return true;
		} else {
			return false;
		}	
	}

	
	public void beginAlert(String newAlertBusNumber) {
		// Each bus number alerts at most once in a row, and clearing bNeedAlert below blocks
		// further alerts until it is set true again.
		if (bRefreshHasStoped || !bNeedAlert || newAlertBusNumber.equalsIgnoreCase(preAlertBusNumber)) {
			return;
		}

		preAlertBusNumber = newAlertBusNumber;

        MessageEvent messageEvent = new MessageEvent(CommonFunctions.Alert_Broadcast);
        EventBus.getDefault().post(messageEvent);

		bNeedAlert = false;
		try {
			if (MaintTabUtil.waitBusAlertOnNotifyBar != null) {
				MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
				MaintTabUtil.waitBusAlertOnNotifyBar = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initSomeViews() {

		initAlertSettingBase();

		if (blqp != null) {
			TextView titleTV = (TextView) findViewById(R.id.title);
			if (!StringUtils.isEmpty(blqp.getRouteNumber())) {
				titleTV.setText(blqp.getRouteNumber());
				//当站牌出现特殊颜色的时候，标题的颜色需要改变
				   try {
					// Only route type "3" with a non-empty route color recolors the title. A null
					// color throws here and is caught, so the title keeps its default color.
					if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean() != null && !routeRTimeInfo.getRouteBean().getRouteColor().equals("")
							&& routeRTimeInfo.getRouteBean().getRouteType().equals("3")) {
							   String color = routeRTimeInfo.getRouteBean().getRouteColor().trim();
							   // Color.parseColor needs a leading '#', so "FF0000" becomes
							   // "#FF0000". An invalid color throws and is caught below.
							   if (!color.startsWith("#")) {
								   color = "#" + color;
							   }
							   titleTV.setTextColor(Color.parseColor(color));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}

		TextView startStationTV = (TextView) findViewById(R.id.rtime_startstation);
		startStationTV.setVisibility(View.GONE);
		TextView endStationTV = (TextView) findViewById(R.id.rtime_endstation);
		startStationTV.setText("");
		endStationTV.setText("");

		startStationTV.getPaint().setFakeBoldText(true);
		endStationTV.getPaint().setFakeBoldText(true);
		findViewById(R.id.iv_arrow).setVisibility(View.GONE);

		TextView upStationTV = (TextView) findViewById(R.id.first_bus_above);
		TextView midStationTV = (TextView) findViewById(R.id.first_bus_mid);
		TextView downStationTV = (TextView) findViewById(R.id.first_bus_below);
		upStationTV.setText(getResources().getString(R.string.is_reading_data));

		img_xinhao_first.setVisibility(View.INVISIBLE);
		if (zhanpai_style == 2) {
			ll_view = findViewById(R.id.ll_view);
			rl_firstRoute_rtime = findViewById(R.id.rl_firstRoute_rtime);
			tv_routetype = (TextView) findViewById(R.id.tv_routetype);
			// This copies the "reading data" text just set on upStationTV.
			tv_routetype.setText(upStationTV.getText().toString().trim());
			tv_routetype.getPaint().setFakeBoldText(true);
			ll_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.show("当前页面已是该线路");
				}
			});
			rl_firstRoute_rtime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.show("当前页面已是该线路");
				}
			});
		}
		midStationTV.setVisibility(View.GONE);
		downStationTV.setVisibility(View.GONE);
	}

	private void displayReadingDataDialog(String msg) {
		// 10秒后仍未读到数据时显示提示框
		alertDialog = new CustomDialog.Builder(RTimeActivity.this)
		.setMessage(msg)
		.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				exitRTimeActivity(true);
			}
		}).setCancelable(false);

		// The dialog is only built here. It is shown 10 seconds later unless cleared first.
		handler.postDelayed(new displayReadingDataDialogThread(), 1000 * 10);
	}

	class displayReadingDataDialogThread implements Runnable{
		public void run() {
			if (alertDialog != null) {
				try {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
						// Showing a dialog for a finishing or destroyed activity can throw, so the
						// show is skipped then.
						if(!isDestroyed() && !isFinishing()) {
							alertDialog.show();
						}
					}else{
						if(!isDestroyed() && !isFinishing()){
							alertDialog.show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 重置站牌实时小喇叭
	 *
	 */
	@Override
	public void resetAlertBus() {
		preAlertBusNumber = "-1";
	}

	private void setWaitingStation(int index, boolean refreshStationView) {

		// Flag 1 means the station was picked on the map.
		if(zhanpai_map_flag == 1) {
			mapSelectNewStation = true;
		}

		if (refreshStationView) {
			setStationToMid(index);
		}
		waitIndex = index;

		// Clears the last alerted bus number so nothing from the previous station carries over.
		preAlertBusNumber = "-1";

		// Throws if index is outside the station vector, so callers must pass a valid station
		// position.
		BusLineStationVer2 nearestStation = routeBLSV2StationsVector.elementAt(index);
		blqp.setStationName(nearestStation.getStationName());
		// Station order is 1-based: index 2 becomes "3".
		blqp.setStationOrder("" + (index + 1));

		refreshRTimeTipsUiHandler.sendEmptyMessage(0);

		nearestRTimeBus = MapSearchActivity.getNearestRTimeBus(blqp, routeRTimeInfo, routeBLSV2StationsVector, routeNiHePoints, searchedBusNumber);
		MapSearchActivity.setNearestBusIcon(nearestRTimeBus, preRTimeBusMarkerIndexs);
		MapSearchActivity.displayNearestBusPop(nearestRTimeBus, preRTimeBusMarkerIndexs);

		// The old station overlay is dropped here, so the handler message below starts from no
		// station overlay.
		if (rtimeStationOverlay != null) {
			rtimeStationOverlay.clearAll();
			rtimeStationOverlay = null;
		}

		Message msg = new Message();
		msg.arg1 = 0;

		drawBusAndNiheRouteAndStationsHandler.sendMessage(msg);
	}

	/**
	 * Clicks within 500 ms of each other count as a double click. The second one cancels the
	 * pending single-click action. If it targets a station other than the current waiting station,
	 * it opens that station's menu instead of switching to it.
	 */
	final void setWaitingStationToPosition(boolean notExitAcitivity, int waitIndex) {

		long delayTime = 500;

		//防止快速点击,500毫秒内的第二次点击视为双击
		if (notExitAcitivity && Utils_2.doubleClick(delayTime)) {//第二次点击
			Log.d("DoubleClick", "双击了");
			if (myRunnable != null) {
				handler.removeCallbacks(myRunnable);
				myRunnable = null;
			}

			if (this.waitIndex != waitIndex) {
				popStationMoreFunsMenu(waitIndex);
			}

			return;
		}

		// A click on the current waiting station, or a call with notExitAcitivity false, runs
		// right away. Only a switch to another station from a click waits 500 ms for a possible
		// second click.
		if (this.waitIndex == waitIndex || !notExitAcitivity) {
			delayTime = 0;
		}
		myRunnable = new MyRunnable(this, waitIndex);
		handler.postDelayed(myRunnable, delayTime);
	}

	private void setBusNumberTip() {
		View lockModeView = findViewById(R.id.lock_mode);
		TextView busNumberTV = (TextView) findViewById(R.id.rtime_busnumber);

		// The bus number appears only after a search, with route info present and the hide flag
		// not "1". Otherwise the lock-mode view is hidden too.
		if (!searchedBusNumber.equals("") && routeRTimeInfo != null && !routeRTimeInfo.getRouteBean().getHideBusNumber().equals("1")) {
			busNumberTV.setText("车号：" + searchedBusNumber);
			busNumberTV.setVisibility(View.VISIBLE);
		} else {
			busNumberTV.setText("");
			busNumberTV.setVisibility(View.GONE);
			lockModeView.setVisibility(View.GONE);
		}
	}

	public static boolean needDisplayShiKeBiao(RouteRTimeInfo routeRTimeInfo) {
		// A timetable is needed only for routes with departures shown, real-time data present and
		// run state 0. Null info gives false.
		if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean().getShowDepart() != 0
				&& routeRTimeInfo.getRouteBean().getHasReal().equals("1")
				&& routeRTimeInfo.getRouteBean().getRunState() == 0) {
			return true;
		}

		return false;
	}

	MyRtzpHttpAsyncTaskThread rtzpTaskThread;

	Runnable delayedRunnable;

	/**
	 * Safe to call with a null rtinfo: the board then shows the reading-data text. It returns at
	 * once while the activity is finishing or destroyed, so no views are touched after teardown.
	 */
	private void refreshRTimeTips(RouteRTimeInfo rtinfo) {
		if (isDestroyed() || isFinishing()) {
			return;
		}
		View rtime_tips_tv_dengdaifache_tip = findViewById(R.id.tv_dengdaifache_tip);
		View rtime_tips_iv_right_arrow = findViewById(R.id.iv_right_arrow);

		rtime_tips_tv_dengdaifache_tip.setVisibility(View.GONE);
		rtime_tips_iv_right_arrow.setVisibility(View.GONE);

		// Reset on every refresh. The exception panel near the end may turn it off again, and the
		// text ad is toggled from the result.
		bCanShowTextAd = true;
		ll_rtime_info.setVisibility(View.VISIBLE);
		ll_exp.setVisibility(View.GONE);

		String[] dengDaiFaCheTips = CommonFunctions.getDengDaiFaCheTips(this,
				rtinfo);
		// The second waiting tip wins whenever it is non-empty.
		String fbtips = dengDaiFaCheTips[1].equals("") ? dengDaiFaCheTips[0]
				: dengDaiFaCheTips[1];
		String nbtips = "";
		String nextMidText = "";
		String nextBelowText = "";
		String firstBusNumber = "";
		String nextBusNumber = "";
		String firstMidText = "";
		String firstBelowText = "";
		String firstStationsLeft = "";
		String[] firstAndNextBusInfo = null;
		String[] mainAndSubPlanTime = null;
		String subPlanTime = "";
		String mainPlanTimeText = "";

		// Nothing past this point runs without a station order other than "" or "0". The order is
		// 1-based, so "3" becomes index 2. A non-numeric order throws from parseInt.
		if (blqp != null && blqp.getStationOrder() != null
				&& !blqp.getStationOrder().equals("")
				&& !blqp.getStationOrder().equals("0")
				&& ll_bus_list != null) {
			int stationIndex = Integer.parseInt(blqp
					.getStationOrder()) - 1;

			setBusNumberTip();
			// Cleared first so a bus that is missing from this refresh does not keep data from the
			// last one.
			this.firstRTimeBus = null;
			this.nextRTimeBus = null;
			if (this.searchedBusNumber.equals("")) {
				ll_bus_list.setVisibility(View.GONE);
			} else {
				ll_bus_list.setVisibility(View.VISIBLE);
			}

			if (rtinfo != null) {
				// Any failure while reading the bus list or loading the route icon is swallowed,
				// so the rest of the refresh still runs.
				try {
					boolean hasRTBus = rtinfo.getrTimeBusVector()
							.getRTimeBusVector().size() > 0;
					if (!hasRTBus
							|| rtinfo.getRouteBean().getHasReal()
									.equals("0")
							|| rtinfo.getRouteBean().getRunState() == 1) {
						ll_bus_list.setVisibility(View.GONE);
					}
					// 设置tips--显示图像
					final ImageView image = (ImageView) findViewById(R.id.iv_title_icon);
					final RequestOptions options = new RequestOptions().override(100, 80)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
					if(! ("".equals(rtinfo.getRouteBean().getRouteImage())) ){
						Glide.with(getApplicationContext())
								.load(rtinfo.getRouteBean().getRouteImage())
								.apply(options)
								.listener(new RequestListener<Drawable>() {
									@Override
									public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
										// Returning false lets Glide go on and handle the result
										// itself.
										return false;
									}

									@Override
									public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
										// The icon stays hidden until it has loaded. Depending on
										// routeFlag, either the menu button or the alert-setting
										// view makes room for it.
										image.setVisibility(View.VISIBLE);
										if (!routeFlag)
											RTimeActivity.this.showMenuButton(View.GONE);
										else
											findViewById(R.id.base_ll_alert_setting).setVisibility(View.GONE);
										return false;
									}
								})
								.into(image);
					}
				} catch (Exception e) {
				}

				// Reset before the parse below; any exception there ends this refresh early.
				exceptionCount = 0;
				mainAndSubPlanTime = getMainAndSubPlanTime(rtinfo);
				mainPlanTimeText = mainAndSubPlanTime[0];
				subPlanTime = mainAndSubPlanTime[1];
				setStartEndTime(rtinfo,
						needDisplayShiKeBiao(rtinfo));
				initFenxi();
				TextView title = (TextView) findViewById(R.id.title);
				TextView titleBelow = (TextView) findViewById(R.id.title_below);

				if(!StringUtils.isEmpty(rtinfo.getDisplayRouteName())){
					title.setText(rtinfo.getDisplayRouteName());
					try{
						// A custom title color is used only for route type "3". Color.parseColor
						// needs a leading '#', so "FF0000" becomes "#FF0000". If parsing fails,
						// the title keeps its current color.
						if(rtinfo != null && rtinfo.getRouteBean() != null && !rtinfo.getRouteBean().getRouteColor().equals("") && rtinfo.getRouteBean().getRouteType().equals("3")){
							String routeColor = rtinfo.getRouteBean().getRouteColor().trim();
							if(!routeColor.startsWith("#"))
								routeColor = "#" + routeColor;
							title.setTextColor(Color.parseColor(routeColor));
						}
					}catch (Exception ex) {
						ex.printStackTrace();
					}
					if(rtinfo.getRouteBean().getRouteLabel() != null && !rtinfo.getRouteBean().getRouteLabel().trim().equals("")) {
						titleBelow.setText(rtinfo.getRouteBean().getRouteLabel().trim());
						titleBelow.setVisibility(View.VISIBLE);
					}
				}
				try {
					// The 0-based station index is stored on rtinfo before it is passed to the tip
					// lookup.
					rtinfo.setStationIndex(String.valueOf(stationIndex));
					String[] firstAndNextBusRTTips = CommonFunctions
							.getFirstAndNextBusRTTips(this, rtinfo,
									searchedBusNumber,
									blqp, routeBLSV2StationsVector,routeNiHePoints);
					// In the tips array, slot 2 is the first bus's stations left, and slots 4 and
					// 5 are the first and next bus numbers.
					firstBusNumber = firstAndNextBusRTTips[4];
					nextBusNumber = firstAndNextBusRTTips[5];
					firstRTimeBus = CommonFunctions
							.getRTimeBusByBusNumber(rtinfo,
									firstBusNumber);
					this.nextRTimeBus = CommonFunctions
							.getRTimeBusByBusNumber(rtinfo,
									nextBusNumber);
					// Slots 0-5 of the result are the above/mid/below texts for the first bus and
					// then the next bus. Slots 6 and 7 are the first bus's stations and distance
					// left, and slot 8 is the next bus's stations left.
					firstAndNextBusInfo = getFirstAndNextBusInfo(
							firstAndNextBusRTTips, firstRTimeBus, nextRTimeBus, rtinfo);

					fbtips = firstAndNextBusInfo[0];
					firstMidText = firstAndNextBusInfo[1];
					firstBelowText = firstAndNextBusInfo[2];
					nbtips = firstAndNextBusInfo[3];
					nextMidText = firstAndNextBusInfo[4];
					nextBelowText = firstAndNextBusInfo[5];
					firstStationsLeft = firstAndNextBusRTTips[2];
					try {
						if(firstRTimeBus != null){
							int leftStation = Integer.parseInt(firstAndNextBusInfo[6]);
							int leftDistance = Integer.parseInt(firstAndNextBusInfo[7]);
							// Set when fewer than 3 stations or less than 1500 distance remain,
							// for example 2 stations left. Nothing in this method clears it, and a
							// parse failure leaves it unchanged.
							if(leftStation < 3 || leftDistance < 1500)
								bEnterOneStation = true;
						}
					} catch (Exception ex) {
					}

					setShiKeBiaoTip();
				} catch (Exception e) {
					exceptionCount++;
					if (exceptionCount >= 3) {
						exceptionCount = 0;
						showToast(getResources().getString(
								R.string.reading_exception));
					}
					// On failure the board keeps whatever texts the previous refresh set.
					return;
				}
			}

			// The station-count alert takes priority. The distance alert is checked only when no
			// station alert fired in this refresh.
			boolean bSetAlert = false;
			if (SettingAlertPopup.alertStationSwitch) {
				// With alertStation 2, an alert fires when 2 or fewer stations are left.
				if (!firstStationsLeft.equals("") && !firstBusNumber.equals("")
						&& Integer.parseInt(firstStationsLeft) <= SettingAlertPopup.alertStation) {
					String tips = "";

					tips = blqp.getRouteNumber() + fbtips;

					// Tips that start with "已" already read as a sentence. All other tips get "距离"
					// inserted after the route number.
					if (fbtips.startsWith("已")) {
						tips = blqp.getRouteNumber() + fbtips;
					} else {
						tips = blqp.getRouteNumber() + "距离"
								+ fbtips;
					}

					beginAlert(firstBusNumber, tips);
					bSetAlert = true;
				}
			}
			if (SettingAlertPopup.alertDistanceSwitch) {
				if (!bSetAlert) {
					checkDistanceAlert(rtinfo);
				}
			}

			TextView arriveTipsTV = (TextView) findViewById(R.id.first_bus_above);
			bChangeWidth = false;
			// Fallback when there is no first-bus tip: show reading-data if rtinfo is null,
			// otherwise the waiting tips. If the tip is the wait-for-departure text and an
			// estimated arrival time exists, that time replaces it and the wider layout is used.
			if (fbtips.equals("")) {
				if (rtinfo == null) {
					fbtips = getResources().getString(R.string.is_reading_data);
				} else {
					dengDaiFaCheTips = CommonFunctions.getDengDaiFaCheTips(this,
							rtinfo);
					fbtips = dengDaiFaCheTips[1].equals("") ? dengDaiFaCheTips[0]
							: dengDaiFaCheTips[1];
					if (fbtips.equals(getResources().getString(
							R.string.dengdaifache))) {
						String ytdz = CommonFunctions.getYuJiDaoZhanTime(this, rtinfo);
						if(!ytdz.equals("")){
							fbtips = ytdz;
							bChangeWidth = true;
						}
					}
					try {
						// The previous bus that has already passed. At index 0 its count is
						// measured from the origin; otherwise it is the difference, so bus index 7
						// with station index 4 gives "已过3站".
						RTimeBus rtb = CommonFunctions
								.getFirstPassRTimeBus(rtinfo, stationIndex);
						if(rtb != null){
							if(stationIndex == 0){
								firstMidText = "上一辆已离开起点" + rtb.getIndex() + "站";
							}else{
								firstMidText = "上一辆已过"
										+ (rtb.getIndex() - stationIndex) + "站";
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// The hint, the arrow and the click to the historical view exist only in
			// estimated-time mode. The listener is cleared in every other case so an old one does
			// not stay attached.
			if(this.bChangeWidth){
				rtime_tips_tv_dengdaifache_tip.setVisibility(View.VISIBLE);
				rtime_tips_iv_right_arrow.setVisibility(View.VISIBLE);
				ll_rtime_info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Utils_2.doubleClick()) return;
						openHistoricalMomentActivity();
					}
				});
			}else{
				ll_rtime_info.setOnClickListener(null);
			}

			// A suspended route (runState 1) or one without real-time data (hasReal "0") overrides
			// the tip text. Suspension wins when both apply.
			if (rtinfo != null
					&& (rtinfo.getRouteBean().getHasReal().equals("0") || rtinfo
							.getRouteBean().getRunState() == 1)) {
				if (rtinfo.getRouteBean().getRunState() == 1) {
					fbtips = "该线路已停运";
				} else if (rtinfo.getRouteBean().getHasReal().equals("0")) {
					fbtips = "该线路未开通实时查询";
				}
				img_xinhao_first.setVisibility(View.INVISIBLE);

				if (!routeFlag)
					linearlayout_alert_setting.setVisibility(View.INVISIBLE);
				else
					linearlayout_alert_setting.setVisibility(View.GONE);
			}

			arriveTipsTV.setText(fbtips);
			// The analysis icon appears only for the wait-for-departure tip, and only when
			// showFenxi is set.
			if (fbtips.equals(getResources()
					.getString(R.string.dengdaifache))
					&& showFenxi) {
				img_fenxi.setVisibility(View.VISIBLE);
			} else {
				img_fenxi.setVisibility(View.GONE);
			}

			if(tv_routetype != null){
				String routetype = fbtips;
				if (rtinfo != null && rtinfo.getRouteBean().getHasReal().equals("0")) {
					routetype = "- -";
				}
				tv_routetype.setText(routetype);
			}

			// Width is 120dp, or 140dp when the tip holds an estimated arrival time.
			if(rl_firstRoute_rtime != null) {
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rl_firstRoute_rtime
						.getLayoutParams();
				rlp.width = CommonFunctions.DpiToPx(this, 120);
				if(bChangeWidth)
					rlp.width = CommonFunctions.DpiToPx(this, 140);
				rl_firstRoute_rtime.setLayoutParams(rlp);
			}

			// The signal icons are shown only when the tip is a real estimate and not one of these
			// status texts. They are hidden again if a second waiting tip exists or the route is
			// suspended or has no real-time data.
			if (!(fbtips.equals(getResources().getString(R.string.yijinzhan))
					|| fbtips.equals(getResources().getString(R.string.jijiangjinzhan))
					|| fbtips.equals(getResources().getString(R.string.dengdaifache))
					|| fbtips.equals(getResources().getString(R.string.feiyunyingshijian))
					|| fbtips.equals(getResources().getString(R.string.today_notrun))
					|| fbtips.equals(getResources().getString(R.string.yiguomoban_facheshijian))
					|| fbtips.equals(getResources().getString(R.string.is_reading_data)))
			) {
				img_xinhao_first.setVisibility(View.VISIBLE);
				if (zhanpai_style == 2 && dbxl_xinhao != null) {
					dbxl_xinhao.setVisibility(View.VISIBLE);
				}
				if(!dengDaiFaCheTips[1].equals("") || (rtinfo != null && (rtinfo.getRouteBean().getHasReal().equals("0") || rtinfo
						.getRouteBean().getRunState() == 1))){
					img_xinhao_first.setVisibility(View.INVISIBLE);
					if (zhanpai_style == 2 && dbxl_xinhao != null) {
						dbxl_xinhao.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				img_xinhao_first.setVisibility(View.INVISIBLE);
				if (zhanpai_style == 2 && dbxl_xinhao != null) {
					dbxl_xinhao.setVisibility(View.INVISIBLE);
				}
			}

			// Every per-bus extra is hidden first, so only buses present in this refresh show run
			// type, crowding or passenger count.
			TextView first_runtype = ((TextView) findViewById(R.id.first_runtype));
			TextView next_runtype = ((TextView) findViewById(R.id.next_runtype));

			first_runtype.setVisibility(View.GONE);
			next_runtype.setVisibility(View.GONE);

			ImageView img_yongji1 = ((ImageView) findViewById(R.id.img_yongji1));
			ImageView img_yongji2 = ((ImageView) findViewById(R.id.img_yongji2));

			img_yongji1.setVisibility(View.GONE);
			img_yongji2.setVisibility(View.GONE);

			TextView tv_renshu1 = ((TextView) findViewById(R.id.tv_renshu1));
			TextView tv_renshu2 = ((TextView) findViewById(R.id.tv_renshu2));

			tv_renshu1.setVisibility(View.GONE);
			tv_renshu2.setVisibility(View.GONE);

			if (this.firstRTimeBus != null) {
				if (!this.firstRTimeBus.getRunType().equals("")) {
					first_runtype.setVisibility(View.VISIBLE);
					first_runtype.setText(this.firstRTimeBus.getRunType());
				}

				String crn = this.firstRTimeBus.getCrowdedStatus();
				if (!crn.equals("")) {
					Drawable d = CommonFunctions.getBusCrowedStatusDrawable(
							this, crn);
					if (d != null) {
						img_yongji1.setImageDrawable(d);
						img_yongji1.setVisibility(View.VISIBLE);
					}
				}

				if (!this.firstRTimeBus.getPersonNumOnBus().equals("")) {
					tv_renshu1.setText(this.firstRTimeBus.getPersonNumOnBus());
					tv_renshu1.setVisibility(View.VISIBLE);
				}else{
					tv_renshu1.setVisibility(View.GONE);
				}
			}
			if (this.nextRTimeBus != null) {
				if (!this.nextRTimeBus.getRunType().equals("")) {
					next_runtype.setVisibility(View.VISIBLE);
					next_runtype.setText(this.nextRTimeBus.getRunType());
				}

				String crn = this.nextRTimeBus.getCrowdedStatus();
				if (!crn.equals("")) {
					Drawable d = CommonFunctions.getBusCrowedStatusDrawable(
							this, crn);
					if (d != null) {
						img_yongji2.setImageDrawable(d);
						img_yongji2.setVisibility(View.VISIBLE);
					}
				}

				if (!this.nextRTimeBus.getPersonNumOnBus().equals("")) {
					tv_renshu2.setText(this.nextRTimeBus.getPersonNumOnBus());
					tv_renshu2.setVisibility(View.VISIBLE);
				}else{
					tv_renshu2.setVisibility(View.GONE);
				}
			}

			TextView firstBusMidDistances = ((TextView) findViewById(R.id.first_bus_mid));
			firstBusMidDistances.setText(firstMidText);

			TextView firstBusLastDistances = ((TextView) findViewById(R.id.first_bus_below));
			firstBusLastDistances.setText(firstBelowText);

			if(tv_time != null){
				tv_time.setText(firstBusLastDistances.getText().toString().trim());
			}

			// When there is no below text, the mid text is shown in its place. The view is hidden
			// only when both are empty.
			if (firstBelowText != null && !firstBelowText.equals("")) {
				firstBusLastDistances.setVisibility(View.VISIBLE);
			} else {
				firstBusLastDistances.setText(firstMidText);

				if(tv_time != null){
					tv_time.setText(firstBusLastDistances.getText().toString().trim());
				}

				if (firstMidText != null && !firstMidText.equals("")) {
					firstBusLastDistances.setVisibility(View.VISIBLE);
				} else {
					firstBusLastDistances.setVisibility(View.GONE);
				}
			}

			if (zhanpai_style == 2) {
				ll_bus_status = findViewById(R.id.ll_bus_status);
				if(ll_bus_status != null) {
					if (firstRTimeBus != null && !firstRTimeBus.getBusRaoXingTips().equals("")) {
						tv_bus_raoxing = (TextView) findViewById(R.id.tv_bus_raoxing);
						tv_bus_raoxing.setText(firstRTimeBus.getBusRaoXingTips());
						ll_bus_status.setVisibility(View.VISIBLE);
					} else {
						ll_bus_status.setVisibility(View.GONE);
					}
				}

				TextView lintv = (TextView) findViewById(R.id.tv_lin);
				if(lintv != null) {
					lintv.setVisibility(View.GONE);
				}

				TextView tv_routedistance = (TextView) findViewById(R.id.tv_routedistance);
				if(tv_routedistance != null) {
					tv_routedistance.setVisibility(View.GONE);
				}
			}

			firstBusRTTips = fbtips;

			View line_tostartstation = findViewById(R.id.next_tostartstation);
			View next_bus_split_line = findViewById(R.id.iv_vertical_line1);
			TextView nextBusTipsAbove = (TextView) findViewById(R.id.next_bus_above);
			TextView nextBusTipsMid = (TextView) findViewById(R.id.next_bus_mid);
			TextView nextBusTipsBelow = (TextView) findViewById(R.id.next_bus_below);

			// The next-bus signal is also hidden when the first bus is waiting or outside
			// operating time, not only when the next bus itself is arriving or arrived.
			if (nbtips == null || nbtips.equals("")) {
				nextBusRTTips = "";
				line_tostartstation.setVisibility(View.GONE);
				next_bus_split_line.setVisibility(View.GONE);
			} else {
				nextBusTipsAbove.setText(nbtips);
				if (nbtips.equals(getResources()
						.getString(R.string.yijinzhan))
						|| nbtips.equals(getResources()
								.getString(R.string.jijiangjinzhan))
						|| fbtips.equals(getResources()
								.getString(R.string.dengdaifache))
						|| fbtips.equals(getResources()
								.getString(R.string.feiyunyingshijian))
						|| fbtips.equals(getResources()
								.getString(R.string.today_notrun))
						|| fbtips.equals(getResources()
								.getString(R.string.yiguomoban_facheshijian))) {
					img_xinhao_next.setVisibility(View.INVISIBLE);
				} else {
					img_xinhao_next.setVisibility(View.VISIBLE);
				}
				nextBusTipsMid.setText(nextMidText);
				nextBusTipsBelow.setText(nextBelowText);
				nextBusRTTips = nbtips;
				line_tostartstation.setVisibility(View.VISIBLE);
				next_bus_split_line.setVisibility(View.GONE);
			}

			if (fbtips != null && !fbtips.equals("")) {
				if (fbtips
						.equals(getResources().getString(R.string.jijiangjinzhan))) {
				} else if (fbtips.equals(getResources()
						.getString(R.string.yijinzhan))) {
				}

				// Arrived or at the origin depot: only the headline is shown. Arriving: the
				// headline and below text are shown.
				if (fbtips
						.equals(getResources().getString(R.string.yijinzhan))
						|| fbtips
								.equals(getResources().getString(R.string.zhuchangqidianzhan))) {
					arriveTipsTV.setVisibility(View.VISIBLE);
					firstBusMidDistances.setVisibility(View.GONE);
					firstBusLastDistances.setVisibility(View.GONE);
				} else if (fbtips.equals(getResources()
						.getString(R.string.jijiangjinzhan))) {
					arriveTipsTV.setVisibility(View.VISIBLE);
					firstBusMidDistances.setVisibility(View.GONE);
					firstBusLastDistances.setVisibility(View.VISIBLE);
				}
			}

			first_bus_timeout = (TextView) findViewById(R.id.first_bus_timeout);
			first_bus_timeout.setVisibility(View.GONE);

			img_first_bus_status = (ImageView) findViewById(R.id.img_first_bus_status);
			img_first_bus_status.setVisibility(View.GONE);

			String first_timeout_tips = "";
			// The delay text is replaced by the detour text when the bus has one. It is shown only
			// with fewer than 10 stations left, a searched bus number, or a detour. A failed parse
			// leaves the count at 0, so the text is then shown.
			if (!firstBusNumber.equals("")) {
				this.firstRTimeBus = CommonFunctions.getRTimeBusByBusNumber(
						rtinfo, firstBusNumber);
				if (this.firstRTimeBus != null) {
					first_timeout_tips = CommonFunctions.getBusDelayTimeTips(
							this.firstRTimeBus.get_recTime(),
							rtinfo.getServerTime());
					if (!firstRTimeBus.getBusRaoXingTips().equals("")) {
						first_timeout_tips = firstRTimeBus.getBusRaoXingTips();
						img_first_bus_status.setVisibility(View.VISIBLE);
					}
				}
				if (!first_timeout_tips.equals("") && this.firstRTimeBus != null) {
					int leftStationCount = 0;
					try {
					    leftStationCount = Integer.parseInt(firstAndNextBusInfo[6]);
                    }catch (Exception ex){}
					if (leftStationCount < 10 || !searchedBusNumber.equals("") || !firstRTimeBus.getBusRaoXingTips().equals("")) {
						first_bus_timeout.setText(first_timeout_tips);
						first_bus_timeout.setVisibility(View.VISIBLE);
					}
				}
			}
			nextBusTipsBelow.setVisibility(View.VISIBLE);

			if (nbtips != null && !nbtips.equals("")) {
				if (nbtips
						.equals(getResources().getString(R.string.jijiangjinzhan))) {
				} else if (nbtips
						.equals(getResources().getString(R.string.yijinzhan))) {
				}

				if (nbtips
						.equals(getResources().getString(R.string.yijinzhan))
						|| nbtips
								.equals(getResources().getString(R.string.zhuchangqidianzhan))) {
					nextBusTipsAbove.setVisibility(View.VISIBLE);
					nextBusTipsMid.setVisibility(View.GONE);
					nextBusTipsBelow.setVisibility(View.GONE);
				} else if (nbtips
						.equals(getResources().getString(R.string.jijiangjinzhan))) {
					nextBusTipsAbove.setVisibility(View.VISIBLE);
					nextBusTipsMid.setVisibility(View.GONE);
					nextBusTipsBelow.setVisibility(View.VISIBLE);
				}
			}

			next_bus_timeout = (TextView) findViewById(R.id.next_bus_timeout);
			next_bus_timeout.setVisibility(View.GONE);

			img_next_bus_status = (ImageView) findViewById(R.id.img_next_bus_status);
			img_next_bus_status.setVisibility(View.GONE);

			String next_timeout_tips = "";
			if (!nextBusNumber.equals("")) {
				this.nextRTimeBus = CommonFunctions.getRTimeBusByBusNumber(
						rtinfo, nextBusNumber);
				if (this.nextRTimeBus != null) {
					next_timeout_tips = CommonFunctions.getBusDelayTimeTips(
							this.nextRTimeBus.get_recTime(),
							rtinfo.getServerTime());
					if (!this.nextRTimeBus.getBusRaoXingTips().equals("")) {
						next_timeout_tips = this.nextRTimeBus.getBusRaoXingTips();
						img_next_bus_status.setVisibility(View.VISIBLE);
					}
				}
				// Unlike the first bus, a searched bus number does not force this one to show.
				if (!next_timeout_tips.equals("") && this.nextRTimeBus != null) {
					int leftStationCount = 0;
					try {
						leftStationCount = Integer.parseInt(firstAndNextBusInfo[8]);
					}catch (Exception ex){}
					if (leftStationCount < 10 || !this.nextRTimeBus.getBusRaoXingTips().equals("")) {
						next_bus_timeout.setText(next_timeout_tips);
						next_bus_timeout.setVisibility(View.VISIBLE);
					}
				}
			}

			// "kk" is the 1-24 hour field, so midnight prints as 24:00:00.
			String nowText = new SimpleDateFormat("yyyy-MM-dd  kk:mm:ss")
					.format(new Date());

			if (blqp != null) {
				shareMsg = ((TextView) findViewById(R.id.title)).getText()
						.toString();
				String topStationName = "";
				// The last station name is used only when there is more than one station.
				if (stationNameVector != null && stationNameVector.size() > 1) {
					topStationName = stationNameVector.get(stationNameVector
							.size() - 1);
				}
				// The share text has three forms: with a next bus, for a searched bus number, or
				// for the nearest bus only.
				if (!nbtips.equals("")) {
					shareMsg += " "
							+ topStationName
							+ ",途经的站点为:"
							+ allStationsName
							+ ";\n在"
							+ nowText
							+ "的时候,距离等车站 "
							+ blqp.getStationName()
							+ " 最近的车辆:"
							+ firstBusRTTips
							+ ",下一辆:" + nbtips;
				} else {
					if (!searchedBusNumber.equals("")) {
						shareMsg += topStationName + ",途经的站点为:"
								+ allStationsName + ";\n在" + nowText
								+ "的时候,车号为:" + searchedBusNumber + "的车距离"
								+ waitingOrOff
								+ blqp.getStationName() + " "
								+ firstBusRTTips;
					} else {
						shareMsg += topStationName + ",途经的站点为:"
								+ allStationsName + ";\n在" + nowText
								+ "的时候,距离等车站 "
								+ blqp.getStationName()
								+ " 最近的车辆:" + firstBusRTTips;
					}
				}

				View tv_rtimeplantime_tips = findViewById(R.id.ll_rtime_busplantime);
				TextView rtime_busplantime_tips = (TextView) findViewById(R.id.rtime_busplantime_tips);
				TextView rtime_busplantime = (TextView) findViewById(R.id.rtime_busplantime);
				if (mainPlanTimeText != null && !mainPlanTimeText.equals("")) {
					rtime_busplantime.setText(mainPlanTimeText);
					String cityQiDianFaChe = SoftwareVersionControl.getCityQiDianFaChePrefixByCityName(CommonFunctions.CityName);

					rtime_busplantime_tips.setText(cityQiDianFaChe);
					tv_rtimeplantime_tips.setVisibility(View.VISIBLE);

					shareMsg = shareMsg + "\n" + cityQiDianFaChe
							+ mainPlanTimeText;
				} else {
					tv_rtimeplantime_tips.setVisibility(View.GONE);
				}

				View tv_bussubplantime_tips = findViewById(R.id.ll_rtime_bussubplantime);
				TextView rtime_bussubplantime = (TextView) findViewById(R.id.rtime_bussubplantime);
				// Final copy so the click listener below can capture it.
				final String subPlanTimeText = subPlanTime;
				if (subPlanTimeText != null && !subPlanTimeText.equals("")) {
					tv_bussubplantime_tips.setVisibility(View.VISIBLE);
					rtime_bussubplantime.setText(subPlanTimeText);
				} else {
					tv_bussubplantime_tips.setVisibility(View.GONE);
				}

				// The listener is attached even when the row is hidden.
				tv_bussubplantime_tips
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								List<String> contentList = new ArrayList<String>();
								contentList.add(subPlanTimeText);

								currentSelectedListType = 1011;
								List<Map<String, Object>> data = CommonFunctions.getDataListFrmStringsSnapsObjects(
										contentList, null
										, null, null, false);
								// Only one popup is kept open at a time.
								if (myListPopup != null
										&& myListPopup.isShowing()) {
									myListPopup.dismiss();
								}

								myListPopup = new MyListPopup(
										RTimeActivity.this,
										RTimeActivity.this, data, "线路信息",
										false,
										"", "", Gravity.CENTER, 10);

								myListPopup
										.showAtLocation((View) findViewById(R.id.ll_base_layout),
												Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								myListPopup.setCancelButtonText("知道了");
							}
						});

				comments = (TextView) findViewById(R.id.comments);

				initDisplayComments();

				findViewById(R.id.rtime_zp).setVisibility(View.VISIBLE);
			}
			// 没有实时车辆且在运营时间内时，显示线路异常提示
			if (rtinfo != null
					&& ((rtinfo.getRouteBean().getExceptionTip() != null && !"".equals(rtinfo.getRouteBean().getExceptionTip().trim()))
					|| (rtinfo.getRouteBean().getExceptionUrl() != null && !"".equals(rtinfo.getRouteBean().getExceptionUrl().trim())))
					&& (rtinfo.getrTimeBusVector().getRTimeBusVector().size() > 0 ? true
					: false) == false
					&& rtinfo.getRouteBean().getHasReal().equals("1")
					&& rtinfo.getRouteBean().getRunState() == 0
					&& CommonFunctions.checkTimeInStartEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())),
					rtinfo.getRouteBean(), rtinfo.getUpperOrDown(), -30, 5 )) {
					bCanShowTextAd = false;
					ll_rtime_info.setVisibility(View.GONE);
					ll_exp.setVisibility(View.VISIBLE);
					tv_exp_content.setText(rtinfo.getRouteBean().getExceptionTip());
					Glide.with(MyApplication.getInstance())
							.load(rtinfo.getRouteBean().getExceptionUrl()).into(iv_exp);
			}

			// The ad is shown or hidden only when the state changes from the previous refresh.
			if(bCanShowTextAd){
				if(!bPreCanShowTextAd) {
					showTextAd();
				}
			}else{
				if(bPreCanShowTextAd) {
					hideTextAd();
				}
			}

			bPreCanShowTextAd = bCanShowTextAd;
		}
	}

	public void showTextAd() {
		if(baseTextAdFragment!=null){
			baseTextAdFragment.showTextAd();
		}
	}

	public void hideTextAd() {
		if(baseTextAdFragment!=null){
			baseTextAdFragment.hideTextAd();
		}
	}

	public void setShiKeBiaoTip() {
		// With no searched bus number the label is 车辆列表, otherwise 全线车辆.
		if(searchedBusNumber.equals("")){
			tv_bus_list.setText("车辆列表");
		}else{
			tv_bus_list.setText("全线车辆");
		}	
	}

	/**
	 * The comment text is shown through adHandler (message 4) instead of directly; empty or
	 * whitespace-only comments hide the view.
	 */
	public void initDisplayComments() {
		if(routeRTimeInfo != null && !routeRTimeInfo.getComments().trim().equals("")){
			Message msg = new Message();
			msg.what = 4;
			adHandler.sendMessage(msg);
		}else{
			comments.setVisibility(View.GONE);
		}
	}

	public static String[] getFirstAndNextBusInfo(String[] result_StationName,
										   RTimeBus firstNumberRTimeBus,
										   RTimeBus secondNumberRTimeBus,
										   RouteRTimeInfo routeRTimeInfo)
	{	

		//前一台车
		String firstZhanDiao = "";
		String firstRounteName = "";
		String firstAdmin_Speed = "";

		//后一台车
		String secondZhanDiao = "";
		String secondRounteName = "";
		String secondAdmin_Speed = "";

		// Slots 0-5 hold the stop name, route name and distance text for the first and second bus,
		// slots 6 and 8 their whole-number arrival times, and slots 7 and 9 their distances in
		// metres.
		String[] result = new String[]{"", "", "", "", "", "", "", "", "", ""};

		// The labelled block lets a failed stop-name parse skip the route-name and distance steps,
		// so those fields keep their "" defaults.
		parse:
		{
			//获取站点名称，失败时不再解析其余信息
			try {
				firstZhanDiao = result_StationName[0];
				if(firstZhanDiao!=null && !firstZhanDiao.equals("")){
					// A name with no space makes indexOf return -1 and substring throw, which ends
					// parsing with firstZhanDiao still holding the whole raw entry.
					firstZhanDiao = firstZhanDiao.substring(0, firstZhanDiao.indexOf(" "));
				}

				secondZhanDiao = result_StationName[1];
				if(secondZhanDiao!=null && !secondZhanDiao.equals("")){
					secondZhanDiao = secondZhanDiao.substring(0, secondZhanDiao.indexOf(" "));
				}

			} catch (Exception e) {
				break parse;
			}

			try {
				//获取线路信息
				firstRounteName = result_StationName[0];
				if(firstRounteName!=null && !firstRounteName.equals("")){
					// The route name is the text between the first " [" and the last "]", so "A
					// [B]" gives "A" here and "B" for the route.
					firstRounteName = firstRounteName.substring(firstRounteName.indexOf(" [")+2, firstRounteName.lastIndexOf("]"));
				}

				secondRounteName = result_StationName[1];
				if(secondRounteName!=null && !secondRounteName.equals("")){
					secondRounteName = secondRounteName.substring(secondRounteName.indexOf(" [")+2, secondRounteName.lastIndexOf("]"));
				}

			} catch (Exception e) {
			}

			// One try covers both buses, so an error on the first bus also skips the second, while
			// values already written stay in place.
			try {

				//是否显示到站时间
				boolean bCheckTimeDisplay = SoftwareVersionControl.bCheckTimeDisplay();
				// 第一台车
				if(firstNumberRTimeBus!=null && !result_StationName[6].equals("") &&
						!result_StationName[6].startsWith("0.00") &&
						!result_StationName[6].equals("0公里")){
					firstAdmin_Speed = result_StationName[6];
					double left_zhandian = Double.parseDouble(firstAdmin_Speed.replace("公里", ""));
					double leftTime_zhandian = CommonFunctions.calDaoZhanTime(left_zhandian * 1000, routeRTimeInfo);
					result[6] = (int)leftTime_zhandian + "";
					// For example, "0.5公里" gives 500 and is shown as "500米" whether or not time
					// display is on.
					int left_meters = (int)(left_zhandian * 1000);
					result[7] = left_meters + "";
					// From 1 km upward, with time display off, firstAdmin_Speed keeps the raw
					// input text.
					if(left_zhandian>=1){
						if(bCheckTimeDisplay){
							String distance = String.format("%.1f", left_zhandian);
							// This keeps one decimal and drops a trailing ".0": 3.04 becomes
							// "3公里", while 2.26 becomes "2.3公里".
							if(distance.endsWith(".0")){
								firstAdmin_Speed = distance.substring(0, distance.length()-2)+"公里";
							}else{
								firstAdmin_Speed = Double.parseDouble(distance)+"公里";
							}
							firstAdmin_Speed = CommonFunctions.getTimeTips(leftTime_zhandian) + " / "+firstAdmin_Speed;	
						}

					}else{
						if(bCheckTimeDisplay){
							firstAdmin_Speed = CommonFunctions.getTimeTips(leftTime_zhandian) + " / "+left_meters+"米";
						}else{
							firstAdmin_Speed = left_meters+"米";
						}
					}
				}

				// 第二台车
				if(secondNumberRTimeBus!=null && !result_StationName[7].equals("") && 
						!result_StationName[7].startsWith("0.00") &&
						!result_StationName[7].equals("0公里")){
					secondAdmin_Speed = result_StationName[7];
					double left_zhandian = Double.parseDouble(secondAdmin_Speed.replace("公里", ""));
					double leftTime_zhandian = CommonFunctions.calDaoZhanTime(left_zhandian * 1000, routeRTimeInfo);
					result[8] = (int)leftTime_zhandian + "";
					int left_meters = (int)(left_zhandian * 1000);
					result[9] = left_meters + "";
					if(left_zhandian>=1){
						if(bCheckTimeDisplay){
							String distance = String.format("%.1f", left_zhandian);
							if(distance.endsWith(".0")){
								secondAdmin_Speed = distance.substring(0, distance.length()-2)+"公里";
							}else{
								secondAdmin_Speed = Double.parseDouble(distance)+"公里";
							}
							secondAdmin_Speed = CommonFunctions.getTimeTips(leftTime_zhandian) + " / "+secondAdmin_Speed;	
						}

					}else{
						if(bCheckTimeDisplay){
							secondAdmin_Speed = CommonFunctions.getTimeTips(leftTime_zhandian) + " / "+left_meters+"米";
						}else{
							secondAdmin_Speed = left_meters+"米";
						}
					}
				}

			} catch (Exception e) {
			}
		}

		result[0] = firstZhanDiao;
		result[1] = firstRounteName;
		result[2] = firstAdmin_Speed;
		result[3] = secondZhanDiao;
		result[4] = secondRounteName;
		result[5] = secondAdmin_Speed;
		return result;
	}

	public void search_Nearby_Poi(int position) {
		openNearbySearch(position);
	}

	private void openNearbySearch(int position)
	{
		// The bounds check drops out-of-range positions instead of throwing.
		if(routeBLSV2StationsVector !=null){
			if(routeBLSV2StationsVector.size()>position){
				String lat = routeBLSV2StationsVector.elementAt(position).getY()+"";
				String lng = routeBLSV2StationsVector.elementAt(position).getX()+"";
				String address_name = routeBLSV2StationsVector.elementAt(position).getStationName();
				Intent intent = new Intent(this, NearByActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("lat", lat);
				bundle.putString("lng", lng);
				bundle.putString("address_name", address_name);
				bundle.putString("StationIndex", position+"");
				List<String> StationNameList = new ArrayList<String>();
				List<String> StationLatList = new ArrayList<String>();
				List<String> StationLngList = new ArrayList<String>();
				// The three lists stay index-aligned with the stations, and Y is passed as
				// latitude and X as longitude.
				for (int i = 0; i < routeBLSV2StationsVector.size(); i++) {
					BusLineStationVer2 stationVer2= routeBLSV2StationsVector.elementAt(i);
					StationNameList.add(stationVer2.getStationName());
					StationLatList.add(stationVer2.getY()+"");
					StationLngList.add(stationVer2.getX()+"");
				}
				byte[] data = Utils_2.serializeList(StationNameList);  
				bundle.putByteArray("StationNameList", data);  
				data = Utils_2.serializeList(StationLatList);  
				bundle.putByteArray("StationLatList", data);  
				data = Utils_2.serializeList(StationLngList);  
				bundle.putByteArray("StationLngList", data);  

				intent.putExtras(bundle);
				startActivity(intent); 

			}
		}

	}

	public void addRouteCollection(String goHome) {
		// At least two stations are needed because the last one is stored as the end station.
		if(routeBLSV2StationsVector==null || routeBLSV2StationsVector.size()<2){
			return ;
		}else{

			String endStationName = routeBLSV2StationsVector.elementAt(routeBLSV2StationsVector.size()-1).getStationName();
			String webRouteFilter = blqp.getRouteNumber();

			// When live info is present, its display name replaces the plain route number as the
			// route filter.
			if(routeRTimeInfo!=null){
				webRouteFilter = routeRTimeInfo.getDisplayRouteName();
			}

			addZhanPaiFav(this, blqp.getRouteNumber(), 
					webRouteFilter, blqp.getUpperOrDown(), 
					blqp.getStationName(),blqp.getStationOrder(),
					endStationName, goHome);
		}
	}

	public void delRouteCollection() {
		//判断线路重复站点
		boolean isSingleStation = getStationCount(blqp.getStationName(),
				stationNameVector)<=1 || blqp.getStationOrder().equals("");
		delLineFav(this, blqp.getRouteNumber(),
				blqp.getUpperOrDown(), 
				blqp.getStationName(),
				blqp.getStationOrder(), isSingleStation);
	}

	public void searchTongZhanRoutes(int position) {
		String item_station = ((HashMap<String, Object>) dataList.get(position)).get("StationName").toString();
		String item_station_lat = "";
		String item_station_lng = "";
		// Without the station vector, lat and lng stay "" and only the name is searched.
		if(routeBLSV2StationsVector!=null){
			BusLineStationVer2 blsv2 = routeBLSV2StationsVector.elementAt(position);
			item_station_lat = blsv2.getY()+"";
			item_station_lng = blsv2.getX()+"";
		}
		CommonFunctions.searchStationRoutes(this, item_station, item_station_lat, item_station_lng, false, null);
	}

	public void goHere(int position) {

		if(routeBLSV2StationsVector!=null)
		{
			if(routeBLSV2StationsVector.size()>position){
				BusLineStationVer2 stationVer2 = routeBLSV2StationsVector.elementAt(position);

				// The destination goes into static Common fields that ZhanZhanParamActivity reads;
				// REORDER_TO_FRONT reuses an existing instance of that screen.
				Common.Searched_EndPointName = stationVer2.getStationName();
				Common.Searched_EndPointLat = stationVer2.getY()+"";
				Common.Searched_EndPointLng = stationVer2.getX()+"";
				Common.Searched_EndPointAddress = "";

				Intent intent = new Intent();
				intent.setClass(this, ZhanZhanParamActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("NeedSearchZhanZhan", true);
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Both favourite items start hidden, so if the lookup below throws, neither is offered.
		menu.findItem(1).setVisible(false);
		menu.findItem(2).setVisible(false);

		try {
			if(blqp!=null && stationNameVector!=null){
				//判断线路重复站点
				boolean isSingleStation = getStationCount(blqp.getStationName(),
						stationNameVector)<=1 || blqp.getStationOrder().equals("");
				int position = getLinePosInTranVector(this,blqp.getRouteNumber(),
						blqp.getUpperOrDown(), 
						blqp.getStationName(),
						blqp.getStationOrder(), isSingleStation);

				// -1 means this route, direction and stop is not yet a favourite, so only "add" is
				// shown.
				if(position==-1){
					menu.findItem(1).setVisible(true);
					menu.findItem(2).setVisible(false);
				}else{
					menu.findItem(1).setVisible(false);
					menu.findItem(2).setVisible(true);
				}

			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		//地图模式显示
		try {
			if(zhanpai_map_flag==0){
				menu.findItem(25).setTitle("地图");
			}else{
				menu.findItem(25).setTitle("站牌");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(searchedBusNumber.equals("")){
			menu.findItem(6).setVisible(false);
		}else{
			menu.findItem(6).setVisible(true);
		}
		// The regular bus search is also hidden when the route has no live buses, hasReal is "0"
		// or the run state is 1.
		if(routeRTimeInfo!=null && 
				((routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().size()>0?true:false)==false ||
				routeRTimeInfo.getRouteBean().getHasReal().equals("0") ||
				(routeRTimeInfo.getRouteBean().getRunState()==1))){
			menu.findItem(6).setVisible(false);
		}

		if(routeRTimeInfo!=null && routeRTimeInfo.getRouteBean()!=null && routeRTimeInfo.getRouteBean().getRouteType().equals("3")){
			menu.findItem(23).setVisible(true);
		}else{
			menu.findItem(23).setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 23, 0, "地铁图");
		menu.add(0, 1, 0, "添加收藏");
		menu.add(0, 2, 0, "删除收藏");

		String[] arrayCities = ewmCityArray.split(",");

		menu.add(0, 41, 0, "同站线路");
		menu.add(0, 8, 0, "站点周边");

		String MenuItemName = getResources().getString(R.string.changgui_menu);
		menu.add(0, 6, 0, MenuItemName);

		// Feedback needs either the city match or the config, but the map/stop-board switch (item
		// 25) needs both.
		if(checkCurrentCityInArray(arrayCities) || centerButtonNewsOrJsonConfig!=null){
			menu.add(0, 13, 0, "反馈纠错");
		}

		if(checkCurrentCityInArray(arrayCities) && centerButtonNewsOrJsonConfig!=null){
			if(zhanpai_map_flag==0){
				menu.add(0, 25, 0, "地图模式");
			}else{
				menu.add(0, 25, 0, "站牌模式");
			}
		}
		menu.add(0, 12, 0, "评价线路");

		// Sharing arrival info appears only in the com.nordalix.mybus package, and app sharing
		// appears in every package except com.nordalix.mybuslf.
		if(getApplication().getPackageName().equals("com.nordalix.mybus")){
			menu.add(0, 26, 0, "分享到站信息");
		}

		if(!getApplication().getPackageName().equals("com.nordalix.mybuslf")){
			menu.add(0, 24, 0, "分享"+getResources().getString(R.string.app_name));
		}

		menu.add(0, 7, 0, "小贴士");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) 
	{
		if ( menuItem.getItemId() == 1) 
		{
			currentSelectedListType = 2;
			String [] _String = new String[]{ZhanPaiFav.FavType_Company,ZhanPaiFav.FavType_Home,ZhanPaiFav.FavType_Other};
			List<Map<String, Object>> dataList = CommonFunctions.getHashMapDataArrayFrmStrings(_String, new ArrayList<>(), false);
			// Any popup still showing is dismissed before the field is replaced, so only one list
			// is visible.
			if(myListPopup!=null && myListPopup.isShowing())
			{
				myListPopup.dismiss();
			}
			myListPopup = new MyListPopup(this, this, dataList, "", false, "", "", 1);
			myListPopup.showAtLocation((View) findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		}else if(menuItem.getItemId() == 2){
			showToast("删除了一条收藏");
			delRouteCollection();
		}else if(menuItem.getItemId() == 22){
			Intent intent = new Intent();
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
		}else if(menuItem.getItemId() == 24){
			CommonFunctions.shareUrl(this, getResources().getString(R.string.app_name), CommonFunctions.getShareMsg(this)+
					"\n"+CommonFunctions.WXCS, CommonFunctions.WXCS, "");
		}else if(menuItem.getItemId() == 26){
			String routeNumber = blqp.getRouteNumber();
			String upDown = blqp.getUpperOrDown();
			String busNumber = searchedBusNumber;
			// Station order is 1-based, hence the -1 below; an empty or non-numeric order throws
			// NumberFormatException here.
			int sOrder = Integer.parseInt(blqp.getStationOrder());
			String routeFilterName = routeNumber+" 方向 "+ stationNameVector.lastElement();
			String nextStationName = "等车站：" + stationNameVector.get(sOrder-1);
			CommonFunctions.shareRouteInfo2MiniProgram(this, routeFilterName+"\n"+nextStationName,
					routeNumber, upDown, sOrder, busNumber);
		}else if (menuItem.getItemId()==9) {

			CommonFunctions.tipShareDialog(this, "公交实时信息", shareMsg);

		}else if (menuItem.getItemId()==41) {

			// The stop order is converted to a 0-based list position, as it is for item 8.
			searchTongZhanRoutes(Integer.parseInt(blqp.getStationOrder())-1);

		}else if (menuItem.getItemId()==8) {

			search_Nearby_Poi(Integer.parseInt(blqp.getStationOrder())-1);

		}else if (menuItem.getItemId()==7) {

			Intent intent = new Intent();
			intent.putExtra("HelpInfo", getHelpInfo());
			intent.putExtra("HelpIcon", getHelpIcon());
			intent.setClass(this, GeneralHelpActivity.class);
			startActivity(intent);

		}else if(menuItem.getItemId()==4){
			openAdviceActivity();

		}else if(menuItem.getItemId()==61){
			openXiaCheTiXing();

		}else if(menuItem.getItemId()==12){

			if(HttpProcessor.checkUserLogin(this)){
				Intent intent = new Intent(this, EvaluateActivity.class);
				// The sticky post comes before startActivity so EvaluateActivity can receive the
				// object whenever it registers; routeRTimeInfo must be non-null here.
				routeRTimeInfoStickyObject.setRouteRTimeInfo(routeRTimeInfo);
				routeRTimeInfoStickyObject.setBlqp(blqp);
				routeRTimeInfoStickyObject.setEndStationName(stationNameVector.elementAt(stationNameVector.size()-1));
				routeRTimeInfoStickyObject.setBusNumber(searchedBusNumber);
				routeRTimeInfoStickyObject.setHideBusNumber(routeRTimeInfo.getRouteBean().getHideBusNumber());
				routeRTimeInfoStickyObject.setStationNameVector(stationNameVector);
				routeRTimeInfoStickyObject.setRouteBLSV2StationsVector(routeBLSV2StationsVector);
				routeRTimeInfoStickyObject.setRouteNiHePoints(routeNiHePoints);
				EventBus.getDefault().postSticky(routeRTimeInfoStickyObject);
				startActivity(intent);
			}

		}else if(menuItem.getItemId()==13){
			openAdviceActivity();

		}else if(menuItem.getItemId()==6){
			changGuiSearchBus();

		}else if(menuItem.getItemId()==11){
			fanXiang(false);
		}else if(menuItem.getItemId()==5){
			lockBus(null, false);
		}else if(menuItem.getItemId() == 21){
			onClickedMyCollection(this);
		}else if(menuItem.getItemId() == 31){
			displayReadingDataDialog("正在打开地图，请稍等。。。");
			// The task is posted rather than run inline so the progress dialog can appear before
			// the map opens.
			handler.post(openMapTask);
		}else if (menuItem.getItemId()==23) {
			MaintTabUtil.openMetro(this, blqp.getRouteNumber(), blqp.getStationName());
		}else if (menuItem.getItemId()==25) {
			switchZhanpaiMap();
			if(zhanpai_style==1){
				displayOrUndisplayVZhanpai();
			}
		}else if(menuItem.getItemId() == 51){

			Intent intent = new Intent();
			intent.setClass(this, OfflineMapActivity.class);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(menuItem);
	}

	Runnable refreshRunnable;

    @Override
    protected void onPause() {
        super.onPause();
        // Skips all pause handling when the activity did not open normally; only the base pause
        // runs.
        if (!bNormalOpen) {
            return;
        }
        closeWaitingDialog();
        try {
            if (findFragment != null) {
                findFragment.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An active reminder or a pending switch to LockBusNumberActivity keeps refreshing alive
        // while paused. Otherwise the refresh is marked stopped. The lock flag is cleared after
        // one pause, so it only covers the pause caused by that switch.
        if (bNeedAlert) {
            bRefreshHasStoped = false;
        } else {
            if (bEnterLockBusNumberActivity) {
                bRefreshHasStoped = false;
            } else
            {
                bRefreshHasStoped = true;
            }

            bEnterLockBusNumberActivity = false;
        }

        try {
            if (mapView != null){
                mapView.onPause();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

private void lockBus(String busNumberArray, boolean bXiaCheTiXing) {
    if (routeRTimeInfo == null) {
        showToast("目前线路上暂无车辆");
    } else {
        // With no route data but no station list, nothing happens and no message is shown.
        if (routeBLSV2StationsVector != null) {
            if (bXiaCheTiXing) {
                // Station order is 1-based, so equal to the list size means the waiting station is
                // the last one and there is no later stop to alight at. A non-numeric order throws
                // NumberFormatException here.
                if (Integer.parseInt(blqp.getStationOrder()) == this.stationNameVector.size()) {
                    ToastUtil.show("已经在终点站了");
                    return;
                }
            }
            routeRTimeInfoStickyObject = new RouteRTimeInfoStickyObject();
            routeRTimeInfoStickyObject.setRouteRTimeInfo(routeRTimeInfo);
            routeRTimeInfoStickyObject.setBlqp(blqp);
            // The last name in the list is taken as the terminal; an empty list throws here.
            routeRTimeInfoStickyObject.setEndStationName(stationNameVector
                    .elementAt(stationNameVector.size() - 1));
            routeRTimeInfoStickyObject.setBusNumber(searchedBusNumber);
            routeRTimeInfoStickyObject.setStationNameVector(stationNameVector);
            routeRTimeInfoStickyObject.setRouteBLSV2StationsVector(routeBLSV2StationsVector);
            routeRTimeInfoStickyObject.setRouteNiHePoints(routeNiHePoints);
            routeRTimeInfoStickyObject.setbXiaCheTiXing(bXiaCheTiXing);
            // An empty or null number list is not passed on, so the receiver keeps its default.
            if (busNumberArray != null && busNumberArray.equals("") == false) {
                routeRTimeInfoStickyObject.setBusNumberArray(busNumberArray);
            }
            // Posted sticky before the activity starts, so LockBusNumberActivity can still receive
            // it after it registers, even though the post happened earlier.
            EventBus.getDefault().postSticky(routeRTimeInfoStickyObject);
            Intent intent = new Intent();
            intent.setClass(this, LockBusNumberActivity.class);
            // Set before startActivity so the onPause that follows keeps the refresh running
            // instead of stopping it.
            bEnterLockBusNumberActivity = true;
            startActivity(intent);
        }
    }
}

    private void changGuiSearchBus() {
        searchedBusNumber = "";
        waitingOrOff = "等车站：";
        this.displayReadingDataDialog(this.getResources().getString(R.string.is_reading_data));
        reInitCmdAndPost();
        // "-1" marks that no bus is preselected for a reminder, both here and in
        // MapSearchActivity.
        preAlertBusNumber = "-1";
        MapSearchActivity.preAlertBusNumber = "-1";
        setShiKeBiaoTip();
    }

    private void fanXiang(boolean bOpenMap) {
        if (blqp == null) {
            return;
        }

        Intent intent = new Intent();
        String upperOrDown = "";
        // Any value other than "1" is treated as the other direction and flips to "1".
        if (blqp.getUpperOrDown().equals("1")) {
            upperOrDown = "2";
        } else {
            upperOrDown = "1";
        }

        BusLineQueryParam fanxiangBLQP = new BusLineQueryParam();
        fanxiangBLQP.setCityName(blqp.getCityName());
        fanxiangBLQP.setIsFirst(blqp.getIsFirst());
        fanxiangBLQP.setUpperOrDown(upperOrDown);
        fanxiangBLQP.setRouteNumber(blqp.getRouteNumber());
        boolean bHasAlreadySetRouteNumber = false;
        if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean() != null) {
            // A non-empty second route number means the reverse run is its own route, always
            // queried as direction "1".
            if (routeRTimeInfo.getRouteBean().getRouteNumber2().equals("") == false) {
                fanxiangBLQP.setRouteNumber(routeRTimeInfo.getRouteBean().getRouteNumber2());
                fanxiangBLQP.setUpperOrDown("1");
                bHasAlreadySetRouteNumber = true;
            }
        }
        if (bHasAlreadySetRouteNumber == false) {
            if (routeRTimeInfo != null) {
                if (routeRTimeInfo.getRouteBean() != null) {
                    // Loop type "0" has no reverse run. Instead, look for the first station with
                    // the same name at a different position. The current station's index is its
                    // 1-based order minus 1, e.g. order 5 is skipped at index 4.
                    if (routeRTimeInfo.getRouteBean().getLoopType().equals("0") == true) { //单向线路
                        int iFindSameStationAsCurrentStationIndex = -1;
                        for (int i = 0; i < stationNameVector.size(); i++) {
                            String stationNameInVector = stationNameVector.elementAt(i);
                            if (stationNameInVector.equalsIgnoreCase(blqp.getStationName()) == true) {
                                if (i != Integer.parseInt(blqp.getStationOrder()) - 1) {
                                    iFindSameStationAsCurrentStationIndex = i;
                                    break;
                                }
                            }
                        }
                        if (iFindSameStationAsCurrentStationIndex >= 0) {
                            showToast("此为单向线路，已将等车站设为对面同名站");
                            setWaitingStationToPosition(false, iFindSameStationAsCurrentStationIndex);
                            return;
                        } else {
                            showToast("此为单向线路，没有反向");
                            return;
                        }
                    }
                }
            }
        }
        fanxiangBLQP.setStationName(blqp.getStationName());
        intent.putExtra("BusLineQueryParam", fanxiangBLQP.serialize());
        intent.putExtra("FirstOpenMapTab", bOpenMap);
        intent.setClass(this, RTimeActivity.class);
        // Reopens this activity for the reverse direction and finishes the current one, so only
        // one line screen stays open.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private String[] getHelpInfo() {
        String[] helpInfo;
        String staionOpt = "";
        try {
            staionOpt = waitingOrOff.substring(0, 3);
        } catch (Exception e) {
        }
        String tmp1 = CommonFunctions.getBusCrowedStatusString("0");
        String tmp2 = CommonFunctions.getBusCrowedStatusString("1");
        String tmp3 = CommonFunctions.getBusCrowedStatusString("2");
        String tmp4 = CommonFunctions.getBusCrowedStatusString("3");
        String tmp5 = CommonFunctions.getBusCrowedStatusString("4");
        helpInfo = new String[]{"表示车内的拥挤程度为：" + tmp2
                , "表示车内的拥挤程度为：" + tmp3
                , "表示车内的拥挤程度为：" + tmp4
                , "表示公交车辆正开往前方站点，点击它可选择只显示该车"
                , "表示公交车辆已到达该站点，点击它可选择只显示该车"
                , "设置预约提醒"
                , "开启了预约提醒"
                , "点击不是等车站的站点，可将其设为等车站"
                , "长按、双击任意站点，或点击已是等车站的站点，可展示更多功能入口"
                , (getResources().getString(R.string.changgui))
                , "橘色站名表示等车站、点击该图标设为等车站"
                , "绿色站名表示下车站、点击该图标设为下车站"};
        // Each text entry describes the icon at the same index in getHelpIcon. Both lists hold 12
        // entries in the default style and 18 in style 2, and must be edited together.
        if (zhanpai_style == 2) {
            String tmp[] = new String[]{"表示车内的拥挤程度为：" + tmp2
                    , "表示车内的拥挤程度为：" + tmp3
                    , "表示车内的拥挤程度为：" + tmp4
                    , "表示最近的未过站车辆"
                    , "设置预约提醒"
                    , "开启了预约提醒"
                    , (getResources().getString(R.string.changgui))
                    , "线路速度较快"
                    , "线路速度适中"
                    , "线路速度较慢"
                    , "等车站"
                    , "下车站"
                    , "点击不是等车站的站点，可将其设为等车站"
                    , "长按、双击任意站点，或点击已是等车站的站点，可展示更多功能入口"
                    , "表示该站点距离您最近"
                    , "表示该站点停用"
                    , "表示该站点不能下，只能上"
                    , "表示该站点不能上，只能下"
            };
            helpInfo = tmp;
        }

        return helpInfo;
    }

    private int[] getHelpIcon() {
        int[] iconIDArray = {
                R.drawable.icon_yongji_1,
                R.drawable.icon_yongji_2,
                R.drawable.icon_yongji_3,
                R.drawable.bluestation_left,
                R.drawable.redstation_left,
                R.drawable.xiangling,
                R.drawable.xiangling_enable,
                R.drawable.icon_class_hospital,
                R.drawable.icon_class_hospital,
                R.drawable.icon_class_hospital,
                R.drawable.direction_bus_list_select_new,

                R.drawable.direction_bus_list_target

        };
        // Must stay index-aligned with getHelpInfo for the same zhanpai_style.
        if (zhanpai_style == 2) {
            iconIDArray = new int[]{
                    R.drawable.icon_yongji_1,
                    R.drawable.icon_yongji_2,
                    R.drawable.icon_yongji_3,
                    R.drawable.redbus_nearest,
                    R.drawable.xiangling,
                    R.drawable.xiangling_enable,
                    R.drawable.icon_class_hospital,
                    R.drawable.changtong,
                    R.drawable.huanxing,
                    R.drawable.dusai,
                    R.drawable.direction_bus_list_select_new,
                    R.drawable.direction_bus_list_target,
                    R.drawable.icon_class_hospital,
                    R.drawable.icon_class_hospital,
                    R.drawable.icon_myposition_small,
                    R.drawable.prohibit_select,
                    R.drawable.prohibit_down_select,
                    R.drawable.prohibit_up_select,
            };
        }
        return iconIDArray;
    }

    public static int getLinePosInTranVector(Context context, String routeNumber
            , String upperOrDown
            , String stationName
            , String stationId
            , boolean bMatchByName) {
        // Favourites are reloaded from local storage on every call. The first match wins and -1
        // means none was found. Direction is compared as the string form of the stored int, so
        // "01" never matches 1.
        ZhanPaiCollectionActivity.readLocalFavData(context);
        for (int i = 0; i < ZhanPaiCollectionActivity.zhanpaiFavVector.size(); i++) {
            ZhanPaiFav zhanPaiFav = ZhanPaiCollectionActivity.zhanpaiFavVector.elementAt(i);
            String busNumberInFavVectorString = ZhanPaiCollectionActivity.getRouteNumberFrmZhanPaiFavVector(i);
            if (bMatchByName) {
                if (busNumberInFavVectorString.equalsIgnoreCase(routeNumber)
                        && (String.valueOf(zhanPaiFav.getUpperOrDown())).equalsIgnoreCase(upperOrDown)
                        && (zhanPaiFav.getStationName().equalsIgnoreCase(stationName))) {
                    return i;
                }
            } else {
                // Matching by ID with an empty ID finds nothing. A non-empty, non-numeric ID
                // throws NumberFormatException.
                if (!stationId.equals("")) {
                    if (busNumberInFavVectorString.equalsIgnoreCase(routeNumber)
                            && (String.valueOf(zhanPaiFav.getUpperOrDown())).equalsIgnoreCase(upperOrDown)
                            && (zhanPaiFav.getStationId() == Integer.parseInt(stationId))) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public static ZhanPaiFav getZhanPaiFavInTranVector(Context context, String routeNumber
            , String upperOrDown
            , String stationName
            , String stationId
            , boolean bMatchByName) {
        // Same matching rules as getLinePosInTranVector, returning the favourite itself or null.
        ZhanPaiCollectionActivity.readLocalFavData(context);
        for (int i = 0; i < ZhanPaiCollectionActivity.zhanpaiFavVector.size(); i++) {
            ZhanPaiFav zhanPaiFav = ZhanPaiCollectionActivity.zhanpaiFavVector.elementAt(i);
            String busNumberInFavVectorString = ZhanPaiCollectionActivity.getRouteNumberFrmZhanPaiFavVector(i);
            if (bMatchByName) {
                if (busNumberInFavVectorString.equalsIgnoreCase(routeNumber)
                        && (String.valueOf(zhanPaiFav.getUpperOrDown())).equalsIgnoreCase(upperOrDown)
                        && (zhanPaiFav.getStationName().equalsIgnoreCase(stationName))) {
                    return zhanPaiFav;
                }
            } else {
                if (!stationId.equals("")) {
                    if (busNumberInFavVectorString.equalsIgnoreCase(routeNumber)
                            && (String.valueOf(zhanPaiFav.getUpperOrDown())).equalsIgnoreCase(upperOrDown)
                            && (zhanPaiFav.getStationId() == Integer.parseInt(stationId))) {
                        return zhanPaiFav;
                    }
                }
            }
        }
        return null;
    }

    public static void delLineFav(Context context, String busNumber
            , String upperOrDown
            , String stationName
            , String stationId
            , boolean bMatchByName) {
        // Only the first matching favourite is removed. The list is flagged for rebuilding only
        // when something was deleted.
        int iPosToDel = getLinePosInTranVector(context, busNumber, upperOrDown, stationName, stationId, bMatchByName);
        if (iPosToDel != -1) {
            ZhanPaiCollectionActivity.bNeedInitList = true;
            ZhanPaiCollectionActivity.delZhanPaiFavFromVector(context, iPosToDel);
        }
    }

    public static void addZhanPaiFav(Context context, String routeNumber
            , String routeAliasName
            , String upperOrDown
            , String stationName
            , String stationId
            , String routeNumberFangXiang
            , String favType) {
        // The list is flagged for rebuilding even if the add below is refused.
        ZhanPaiCollectionActivity.bNeedInitList = true;
        ZhanPaiFav zhanPaiFav = new ZhanPaiFav();
        zhanPaiFav.setRouteNumber(routeNumber);
        zhanPaiFav.setRouteNumberFangXiang(routeNumberFangXiang);
        zhanPaiFav.setStationName(stationName);
        zhanPaiFav.setRouteAliasName(routeAliasName);
        // Direction must be numeric or this throws. An empty station ID leaves the ID at its
        // default.
        zhanPaiFav.setUpperOrDown(Integer.parseInt(upperOrDown));
        if (!stationId.equals("")) {
            zhanPaiFav.setStationId(Integer.parseInt(stationId));
        }
        zhanPaiFav.setFavType(favType);
        // The confirmation toast is shown only when the add succeeds.
        if (ZhanPaiCollectionActivity.addZhanPaiFavToVector(context, zhanPaiFav)) {
            ToastUtil.show("增加了一条收藏");
        }
    }

	/************** 接口处理 **********/
	@Override
	public void onClickBackBtn() {
		// Back first collapses the scrolled-up station board, then leaves the map view, and only
		// after that exits the page, with an alert first when one applies.
		if (bHTurnUp) {
			if(llGuideRemind!=null){
				// The guide comes back only while it has been shown fewer than 3 times and
				// showRemindGuide is set.
				if(PreferencesUtils.getIntPreferences(this, "zp_push_tip_count", 0)<3 
						&& showRemindGuide) {
					llGuideRemind.setVisibility(View.VISIBLE);
					ivGuideRemind.setVisibility(View.VISIBLE);
				}
			}
			bHTurnUp = false;
			// bHTurnDowning stays true for 500 ms while the board scrolls back, then is reset by
			// the posted runnable.
			bHTurnDowning = true;
			//准备复位
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					bHTurnDowning = false;
				}
			}, 500);
			ObservableScrollView scroll = (ObservableScrollView)findViewById(R.id.rtime_zp);
		    scroll.scrollTo(0, 0);
		    img_turnup.setVisibility(View.GONE);
		  
		    if (findFragment != null) {
				findFragment.onPause();
			}
		    if (zhanpai_style == 2) {
		    	
		    	if (blqp != null && !blqp.getStationOrder().equals("")) {
		    		// The station order is 1-based and must be numeric. For example, order "3"
		    		// selects list index 2.
		    		int num = Integer.parseInt(blqp.getStationOrder())-1;
		    		listView_h.setSelection(num,dataList.size(),getCountOfStationHasMetro());
		    		listView_h.setSelected(true);
		    		myDataAdapter.notifyDataSetChanged();
				}
		      	ll_zhanpai_top.setVisibility(View.VISIBLE);
		      	rtimeview.setVisibility(View.VISIBLE);
		      	ll_ad_xianlubidui.setVisibility(View.VISIBLE);
		        ViewGroup vgRtime = (ViewGroup) ll_rtime_info_area.getParent();
		        // Moves the info area back into the scroll container only when it is still
		        // attached to another parent.
		        if (vgRtime != null) {
		        	((TextView)findViewById(R.id.tv_zhanpailine)).setVisibility(View.GONE);
		        	vgRtime.removeView(ll_rtime_info_area);
		        	((LinearLayout)findViewById(R.id.scroll_rtime_info_area)).addView(ll_rtime_info_area);
				}}
		    
		} else {
			if (zhanpai_map_flag == 1) { // 地图显示路牌信息
				switchZhanpaiMap();
				if(zhanpai_style == 1){
					displayOrUndisplayVZhanpai();
				}else{
					if (mapSelectNewStation) {
						mapSelectNewStation = false;
						
					     // 重新设定站名为中间值  
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								setStationToMid(waitIndex);
								
							}
						}, 500);
					}
				}
			} else if (bHasInitStubMainView) {
				// Starts from the "not in service" text. If reading first_bus_above fails, this
				// default is kept, the alert check below fails, and the page exits without an
				// alert.
				String strNotification = getResources().getString(R.string.feiyunyingshijian);
					try {
						TextView mFirstBusAbove = (TextView) findViewById(R.id.first_bus_above);
						strNotification = mFirstBusAbove.getText().toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				// The alert is shown only for a route with real-time data, a set station, and a
				// bus state that is not any of the three "not running" texts. In every other case
				// back exits directly.
				if (bNeedAlert
						&& blqp != null
						&& !blqp.getStationName().equals("")
						&& routeBLSV2StationsVector != null
						&& !(strNotification.equals(getResources().getString(R.string.feiyunyingshijian)))
						&& !(strNotification.equals(getResources().getString(R.string.today_notrun)))
						&& !(strNotification.equals(getResources().getString(R.string.yiguomoban_facheshijian)))
						&& routeRTimeInfo != null
						&& routeRTimeInfo.getRouteBean().getHasReal().equals("1")
						) {
							displayAlertOnNotificationDialog();
							return;
				}
				
				exitRTimeActivity(true);
			} else {
				exitRTimeActivity(true);
			}
		
		}
		
		

	}

	
	// 退出功能
	public void exitRTimeActivity(boolean bParam) {
		try {
			if (rtimeview != null && rtimeview.isShow()) {
				if(mapView!=null){
					mapView.setVisibility(View.GONE);
				}
			}
			closeWaitingDialog();
			// Drops the delayed 500 ms runnables, such as the scroll reset and setStationToMid, so
			// they cannot run after leaving the page.
			handler.removeCallbacksAndMessages(null);
			Intent intent = new Intent();
			setResult(bParam ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
					intent);
		} catch (Exception e) {
		}
		// Called even when the steps above throw, so the back action always completes.
		super.onClickBackBtn();
	}

	
	// 关闭加载条
	@Override
	public void closeWaitingDialog() {
		try {
			// Hides first and dismisses only while the activity is alive. Setting the field to
			// null makes repeated calls do nothing.
			if (alertDialog != null) {
				alertDialog.hide();
				if (!isDestroyed() && !isFinishing()) {
					alertDialog.dismiss();
				}
				alertDialog = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void dispatch(int cmd, byte[] buffer, Object objLoc) {
		cmdType = cmd;
		paramArray = buffer;

		if (bFirstRefreshUi || !bRefreshHasStoped || bOutSideRequireRTimeData) {
			// 线程更新UI或者交给Handler处理消息
			if (cmd == 181) {
				// Command 181 goes to busInfoHandler as a message, and only with a non-null
				// buffer. Every other command clears the outside-request flag and posts a UI
				// update.
				Message msg = new Message();
				msg.what = cmd;
				msg.obj = buffer;
				
				if (buffer != null) {
					busInfoHandler.sendMessage(msg);
				}
			} else {
				bOutSideRequireRTimeData = false;
				handler.post(new MyUpdateRTimeUIThread(this));
			}
		}
	}

	@Override
	public void exception(int cmd) {
		// Failures go through the same UI update with paramArray set to null. Unlike dispatch,
		// bFirstRefreshUi is not checked here, and a failure of command 181 never posts an update.
		hasException = true;
		cmdType = cmd;
		paramArray = null;
		
		if ((!bRefreshHasStoped || bOutSideRequireRTimeData) && cmd != 181) {
			bOutSideRequireRTimeData = false;
			handler.post(new MyUpdateRTimeUIThread(this));
		}
	}

	
	// 提示信息，确认后按需退出
	private void finishActivityConfirm(String message, final boolean bResult, final boolean bExit) {
		Dialog dialog = new CustomDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (bExit) {
							RTimeActivity.this.exitRTimeActivity(bResult);
						}
					}
				}).setCancelable(false).create();
		
		// The dialog cannot be cancelled, so only its button closes it. The page exits only when
		// bExit is true.
		if (!isDestroyed() && !isFinishing()) {
			dialog.show();
		}
	}

	
	// 回到首页
	public void gotoHomePage() {
		// Does nothing until the main view stub has been set up.
		if (bHasInitStubMainView) {
			TextView mFirstBusAbove = (TextView) findViewById(R.id.first_bus_above);
			String strNotification = mFirstBusAbove.getText().toString();
			if (bNeedAlert
					&& blqp != null
					&& !blqp.getStationName().equals("")
					&& routeBLSV2StationsVector != null
					&& !(strNotification.equals(getResources().getString(R.string.feiyunyingshijian)))
					&& !(strNotification.equals(getResources().getString(R.string.today_notrun)))
					&& !(strNotification.equals(getResources().getString(R.string.yiguomoban_facheshijian)))
					&& routeRTimeInfo != null
					&& routeRTimeInfo.getRouteBean().getHasReal().equals("1")
					) {
						displayAlertOnNotiDlgBeforeGoHome();
						return;
			}
			handleGotoHomePage();
		}
	}

	
	public void handleGotoHomePage() {
		// Stops ringing before leaving, then brings the existing home page to the front instead of
		// starting a new one.
		PlayRingAlert.stopAlerting();
		exitRTimeActivity(true);
		Intent appIntent = new Intent(this, NewHomePageActivity.class);
		appIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(appIntent);
	}

	
	// 退出消息回调---all
	@Override
	public void exitAppConfirm() {
		Dialog dialog = new CustomDialog.Builder(this)
				.setMessage("是否退出" + getResources().getString(R.string.app_name) + "？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent appIntent = new Intent(RTimeActivity.this,
								NewHomePageActivity.class);
						
						appIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						// The home page receives OpenTabIndex -2 when the user confirms exit.
						appIntent.putExtra("OpenTabIndex", -2);
						RTimeActivity.this.startActivity(appIntent);
						RTimeActivity.this.finish();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		
		if (!isDestroyed() && !isFinishing()) {
			dialog.show();
		}
	}

	/**** 自定义bottom选择框处理流程 ****/
	@Override
	public void setSelectedListArray(List<Map<String, Object>> mapArray) {
		if (currentSelectedListType == 0) {// 分享
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				// This condition reduces to i == 1, so only the second entry starts sharing.
				if (itemselected.equals("1") && i != 0 && i == 1) {
					//分享给朋友
					CommonFunctions.tipShareDialog(RTimeActivity.this, "公交实时信息", shareMsg);
				}
			}
		} else if (currentSelectedListType == 1) { // 到站提醒
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				if (itemselected.equals("1")) {
					if (i == 0) {// 车到站提醒
						// The arrival reminder is refused when the route has no real-time data or
						// runState is 1. In all other cases nothing happens here.
						if (routeRTimeInfo != null&&(routeRTimeInfo.getRouteBean().getHasReal().equals("0")||routeRTimeInfo.getRouteBean().getRunState()==1)) {
							showToast("该线路不可设置车到站提醒");
						}
					} else if (i == 1) {
						// 下车提醒
						openXiaCheTiXing();
					}
				}
			}
		} else if (currentSelectedListType == 6) { // 打开地铁线路
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				if (itemselected.equals("1")) {
					// The list position i is used as the index into selectMap's
					// "StationRelatedMetro", so both lists must have the same order. Only the
					// first selected entry opens.
					StationRelatedRouteBean relatedRouteBean = ((Vector<StationRelatedRouteBean>) selectMap
							.get("StationRelatedMetro")).get(i);
					MaintTabUtil.openMetro(
							RTimeActivity.this,
							relatedRouteBean.getRouteBean()
									.getRouteName(),
							relatedRouteBean.getStationname());
					break;
				}
			}
		} else if (currentSelectedListType == 2) { // 收藏线路
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				if (itemselected.equals("1")) {
					addRouteCollection(map.get("itemname").toString());
					break;
				}
			}
		} else if (currentSelectedListType == 3) { // 收藏线路
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				if (itemselected.equals("1")) {
					addRouteCollection(map.get("itemname").toString());
					break;
				}
			}
		} else if (currentSelectedListType == 7) { // 终点设定

			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				if (itemselected.equals("1")) {
					String selectedStation = map.get("itemname_noindex").toString();
					// The list starts at the station after the current one. For example, order "5"
					// gives current index 4, and i = 2 gives index 7.
					int currentIndex = Integer.parseInt(blqp
							.getStationOrder()) - 1 + 1 + i;
					setDownStation(selectedStation, currentIndex);
				
					break;
				}
			}
			
			// 设置等车站
		} else if (currentSelectedListType == 8) {
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				if (itemselected.equals("1")) {
					String selectedStation = map.get("itemname_noindex").toString();
					// Passes i as the station index, so this list must start at the first station
					// of the route.
					Utils_2.setWaitingStation(
							selectedStation,
							i);
					break;
				}
			}

			// 用户与站点有关的选择列表
		} else if (currentSelectedListType == 9) {
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				// itemvalue is parsed for every entry before the selection is checked, so each
				// entry needs a numeric itemvalue, not only the selected one.
				String itemvalue = map.get("itemvalue").toString();
				int stationOrder = Integer.parseInt(itemvalue);
				if (itemselected.equals("1")) {
					
					if (i==0) {
						popStationInfo(stationOrder);
					}else if (i == 1) {
						searchTongZhanRoutes(stationOrder);
					} else if (i == 2) {
						goHere(stationOrder);//去这里
							
					} else if (i == 3) {
						delCurrentRouteFangXiangDbxlEntity();
					}

					break;
				}
			}
			
		} else if (currentSelectedListType == 10) {
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				String itemvalue = map.get("itemvalue").toString();
				int stationOrder = Integer.parseInt(itemvalue);
				if (itemselected.equals("1")) {
					if (i == 0) { // 选择车站信息
						popStationInfo(stationOrder);
					} else if (i == 1) {
						searchTongZhanRoutes(stationOrder);
					} else if (i == 2) {
						goHere(stationOrder);//去这里
							
					} else if (i == 3) {
						// stationOrder indexes stationNameVector directly, so itemvalue is 0-based
						// in this list.
						setDownStation(
								stationNameVector
										.get(stationOrder),
								stationOrder);

					}

					break;
				}
			}

		}
		
		// The base class handles the list after every case, including types not listed here.
		super.setSelectedListArray(mapArray);
	}

	
	// 绘制地铁出入口标注，缩放级别不足时清除
	private void drawMetroEntryItem() {
		try {
			// Only route type "3" has entrance markers. Direction "2" uses the down list, and
			// every other value uses the up list.
			if (routeRTimeInfo == null || !routeRTimeInfo.getRouteBean().getRouteType().equals("3")) {
				return;
			}
			List<List<SubwayEntryBean>> subwayEntrys = routeRTimeInfo.getRouteBean().getSubwayEntrysUp();
			if (routeRTimeInfo.getUpperOrDown().equals("2")) {
				subwayEntrys = routeRTimeInfo.getRouteBean().getSubwayEntrysDown();
			}
			// The overlay is built once, when the zoom first reaches the threshold. Below the
			// threshold it is cleared and set to null so it is rebuilt on the next zoom in.
			if (aMap.getCameraPosition().zoom >= MapSearchActivity.MinMetroEntryIconLevel) {
				if (metroEntryOverlay == null) {
					metroEntryOverlay = new PoiItemizedOverlay(this, aMap);
					MyMarkerParam markerParam = new MyMarkerParam(metroEntryOverlay, false, false, "", null, null, false);
					for (int i = 0; i < subwayEntrys.size(); i++) {
						List<SubwayEntryBean> entryList = subwayEntrys.get(i);
						for (int j = 0; j < entryList.size(); j++) {
							SubwayEntryBean entryBean = entryList.get(j);
							// Entries whose latitude or longitude text is exactly "0.0" are
							// skipped.
							if (!entryBean.getLat().equals("0.0") && !entryBean.getLng().equals("0.0")) {
								LatLng latLng = new LatLng(Double.parseDouble(entryBean.getLat()),
										Double.parseDouble(entryBean.getLng()));
								OverlayItem overlayItem = new OverlayItem(latLng, entryBean.getEntryName(), "");
								// Each marker inflates its own view because each one gets its own
								// background color before being turned into a bitmap.
								View entryView = getLayoutInflater().inflate(R.layout.subwayentry, null);
								GradientDrawable background = (GradientDrawable) entryView.findViewById(R.id.ll_entry)
										.getBackground();
								// 按序号轮换出入口颜色
								switch (j % 4) {
									case 0:
										background.setColor(Color.parseColor("#fba200"));
										break;
									case 1:
										background.setColor(Color.parseColor("#71cbf0"));
										break;
									case 2:
										background.setColor(Color.parseColor("#2bbc7b"));
										break;
									case 3:
										background.setColor(Color.parseColor("#ff5f5f"));
										break;
									default:
										break;
								}
								// 未开放的出入口显示为灰色
								if (entryBean.getStatus().equals("0")) {
									background.setColor(getResources().getColor(R.color.newpage_grey));
								}
								((TextView) entryView.findViewById(R.id.tv_entryName))
										.setText("  " + entryBean.getEntryName() + "  ");
								Bitmap bitmap = CommonFunctions.convertViewToBitmap(entryView);
								// An anchor of 0.5, 0.5 centres the bitmap on the entrance
								// position.
								metroEntryOverlay.addMarker(overlayItem, bitmap, markerParam, 0.5F, 0.5F);
							}
						}
					}
				}
			} else if (metroEntryOverlay != null) {
				metroEntryOverlay.clearAll();
				metroEntryOverlay = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the activity weakly, so a posted update that has not run yet does not keep a closed
	 * page alive. It skips the update once the activity is destroyed or finishing.
	 */
	private static class MyUpdateRTimeUIThread implements Runnable {
    	WeakReference<RTimeActivity> activityRef;
    	
    	MyUpdateRTimeUIThread(RTimeActivity activity) {
    		activityRef = new WeakReference<RTimeActivity>(activity);
    	}
    	@Override
    	public void run() {
    		RTimeActivity activity = activityRef.get();
    		
    		if (activity != null
    				&& !activity.isDestroyed() && !activity.isFinishing()) {
    			activity.UpdateRTimeUI();
    		}
    	}
    }

    MyRtzpHttpAsyncTaskThread rtzpHttpTask;

    Runnable scheduledRunnable;

    //绘制线路的所有站点
    private void drawRouteStationsItem() {
        // Re-entry guard. The Glide callbacks below call this method again, so a call made while a
        // pass is still running returns at once without drawing. The flag is cleared after the
        // catch, so a thrown exception does not leave it set.
        if (bDrawingStation == true)
            return;
        bDrawingStation = true;

        try {
            // The station order is 1-based text; it becomes a 0-based index, e.g. "3" gives 2. A
            // null, empty or non-numeric value throws NumberFormatException, which the catch below
            // absorbs, so nothing is drawn.
            int busStationSelectIndex = Integer.parseInt(blqp.getStationOrder());
            busStationSelectIndex = busStationSelectIndex - 1;

            if (routeBLSV2StationsVector != null && routeBLSV2StationsVector
                    .size() > busStationSelectIndex) {
                if (aMap.getCameraPosition().zoom >= MapSearchActivity.MinDisStationsIconLevel) {

                    // At icon zoom the overlay is rebuilt only when it is missing or holds one to
                    // four markers. An overlay with more markers is kept as it is, so re-running
                    // this method at this zoom does not redraw it.
                    if (rtimeStationOverlay == null || rtimeStationOverlay.allMarker.size() == 1
                            || rtimeStationOverlay.allMarker.size() == 2
                            || rtimeStationOverlay.allMarker.size() == 3
                            || rtimeStationOverlay.allMarker.size() == 4) {
                        if (rtimeStationOverlay != null) {
                            rtimeStationOverlay.clearAll();
                            rtimeStationOverlay = null;
                        }

                        rtimeStationOverlay = new PoiItemizedOverlay(this, aMap);
                        for (int i = 0; i < routeBLSV2StationsVector.size(); i++) {
                            BusLineStationVer2 station = routeBLSV2StationsVector.elementAt(i);
                            LatLng latLng = new LatLng(station.getY(), station.getX());
                            OverlayItem overlayItem = new OverlayItem(latLng, station.getStationName(), "");
                            MyMarkerParam param = new MyMarkerParam(rtimeStationOverlay, true, true, "", null, null, true);
                            param.bSetComeVisible = false;
                            param.bSetGoVisible = false;
                            param.stationIndex = i;

                            // The order of these checks sets precedence: first and last stations
                            // always get the start and end icons, even when they are also the
                            // selected or down station.
                            if (i == 0) {
                                rtimeStationOverlay.addMarker(overlayItem, R.drawable.icon_route_start,
                                        param, 0.5f, 0.5f);
                            } else if (i == routeBLSV2StationsVector.size() - 1) {
                                rtimeStationOverlay.addMarker(overlayItem, R.drawable.icon_route_end,
                                        param, 0.5f, 0.5f);
                            } else if (i == busStationSelectIndex) {
                                // A non-empty remote image for the selected station is fetched
                                // once with Glide. The callback caches it in
                                // stationNameSelectBitmap and re-runs this method, and later
                                // passes use the cached bitmap instead of loading again. Until it
                                // arrives, the marker below uses whatever
                                // busstation_bitmap_sizefit last held.
                                if (this.routeRTimeInfo.getRouteBean().getStationImageSelected() != null &&
                                        !"".equals(this.routeRTimeInfo.getRouteBean().getStationImageSelected())) {
                                    if (stationNameSelectBitmap == null) {
                                        Glide.with(getApplicationContext())
                                                .asBitmap()
                                                .load(this.routeRTimeInfo.getRouteBean().getStationImageSelected())
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                        RTimeActivity.this.stationNameSelectBitmap = resource;
                                                        drawRouteStationsItem();
                                                    }
                                                });
                                    } else {
                                        busstation_bitmap_sizefit = stationNameSelectBitmap;
                                    }
                                } else {
                                    busstation_bitmap = CommonFunctions.readBitMap(this, R.drawable.busstation_waiting);
                                    busstation_bitmap_sizefit = CommonFunctions.rotateAndScaleIcon(busstation_bitmap,
                                            0.0f, MapSearchActivity.bus_station_xscale,
                                            MapSearchActivity.bus_station_yscale);
                                }
                                // The marker for the selected station is added with its
                                // waiting-station flag turned off.
                                param.bSetWaitingStationVisible = false;
                                rtimeStationOverlay.addMarker(overlayItem, busstation_bitmap_sizefit,
                                        param, 0.5f, 0.5f);
                            } else if (dxldbEntity != null &&
                                    i == dxldbEntity.getDownStationIndex() && i > busStationSelectIndex) {

                                if (this.routeRTimeInfo.getRouteBean().getStationImageSelected() != null &&
                                        !"".equals(this.routeRTimeInfo.getRouteBean().getStationImageSelected())) {
                                    if (stationNameSelectBitmap == null) {
                                        Glide.with(getApplicationContext())
                                                .asBitmap()
                                                .load(this.routeRTimeInfo.getRouteBean().getStationImageSelected())
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                        RTimeActivity.this.stationNameSelectBitmap = resource;
                                                        drawRouteStationsItem();
                                                    }
                                                });
                                    } else {
                                        busstation_bitmap_sizefit = stationNameSelectBitmap;
                                    }
                                } else {
                                    busstation_bitmap = CommonFunctions.readBitMap(this, R.drawable.busstation_target);
                                    busstation_bitmap_sizefit = CommonFunctions.rotateAndScaleIcon(busstation_bitmap,
                                            0.0f, MapSearchActivity.bus_station_xscale,
                                            MapSearchActivity.bus_station_yscale);
                                }

                                rtimeStationOverlay.addMarker(overlayItem, busstation_bitmap_sizefit,
                                        param, 0.5f, 0.5f);

                            } else {
                                // With a remote plain-station image that is not yet loaded, no
                                // marker is added for this station on this pass. The Glide
                                // callback re-runs the method once the bitmap is cached.
                                if (this.routeRTimeInfo.getRouteBean().getStationImage() != null &&
                                        !"".equals(this.routeRTimeInfo.getRouteBean().getStationImage())) {
                                    if (stationNameBitmap == null) {
                                        Glide.with(getApplicationContext())
                                                .asBitmap()
                                                .load(this.routeRTimeInfo.getRouteBean().getStationImage())
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                        RTimeActivity.this.stationNameBitmap = resource;
                                                        drawRouteStationsItem();
                                                    }
                                                });
                                    } else {
                                        rtimeStationOverlay.addMarker(overlayItem, stationNameBitmap,
                                                param, 0.5f, 0.5f);
                                    }
                                } else {

                                    int iconResId = -1;
                                    // Status codes are used only when the list has an entry for
                                    // this index and has exactly as many entries as
                                    // stationNameVector. Otherwise the default icon is used.
                                    if (stationStatusList != null && stationStatusList.size() > i && stationStatusList.size() == stationNameVector.size()) {
                                        // Each entry is a comma-separated set of codes, and the
                                        // first code matched in the order 0, 2, 3, 4, 5, 6, 7
                                        // picks the icon. For example "5,2" gives
                                        // prohibit_down_default. Any other code, such as "1",
                                        // leaves the default.
                                        List<String> itemList = Arrays.asList(stationStatusList.get(i).split(","));
                                        if (itemList.contains("0")) {
                                            iconResId = R.drawable.prohibit_default;
                                        } else if (itemList.contains("2")) {
                                            iconResId = R.drawable.prohibit_down_default;
                                        } else if (itemList.contains("3")) {
                                            iconResId = R.drawable.prohibit_up_default;
                                        } else if (itemList.contains("4")) {
                                            iconResId = R.drawable.tempstop_default;
                                        } else if (itemList.contains("5")) {
                                            iconResId = R.drawable.responsivestop_default;
                                        } else if (itemList.contains("6")) {
                                            iconResId = R.drawable.ringstop_default;
                                        } else if (itemList.contains("7")) {
                                            iconResId = R.drawable.callstop_default;
                                        }
                                    }
                                    if (iconResId == -1) {
                                        iconResId = R.drawable.busstation_normal;
                                    }

                                    rtimeStationOverlay.addMarker(overlayItem, iconResId,
                                            param, 0.5f, 0.5f);
                                }
                            }
                        }
                    }
                } else {
                    // Below icon zoom the overlay is rebuilt on every call, and only the start,
                    // end, selected and down stations get markers. The other stations are left
                    // out.
                    if (rtimeStationOverlay != null) {
                        rtimeStationOverlay.clearAll();
                        rtimeStationOverlay = null;
                    }
                    rtimeStationOverlay = new PoiItemizedOverlay(this, aMap);
                    for (int i = 0; i < routeBLSV2StationsVector.size(); i++) {
                        BusLineStationVer2 station = routeBLSV2StationsVector.elementAt(i);
                        LatLng latLng = new LatLng(station.getY(), station.getX());
                        OverlayItem overlayItem = new OverlayItem(latLng, station.getStationName(), "");
                        MyMarkerParam param = new MyMarkerParam(rtimeStationOverlay, true, true, "", null, null, true);
                        param.bSetComeVisible = false;
                        param.bSetGoVisible = false;
                        param.stationIndex = i;
                        if (i == 0) {
                            rtimeStationOverlay.addMarker(overlayItem, R.drawable.icon_route_start,
                                    param, 0.5f, 0.5f);
                        } else if (i == routeBLSV2StationsVector.size() - 1) {
                            rtimeStationOverlay.addMarker(overlayItem, R.drawable.icon_route_end,
                                    param, 0.5f, 0.5f);
                        } else if (i == busStationSelectIndex) {
                            if (this.routeRTimeInfo.getRouteBean().getStationImageSelected() != null &&
                                    !"".equals(this.routeRTimeInfo.getRouteBean().getStationImageSelected())) {
                                if (stationNameSelectBitmap == null) {
                                    Glide.with(getApplicationContext())
                                            .asBitmap()
                                            .load(this.routeRTimeInfo.getRouteBean().getStationImageSelected())
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    RTimeActivity.this.stationNameSelectBitmap = resource;
                                                    drawRouteStationsItem();
                                                }
                                            });
                                } else {
                                    busstation_bitmap_sizefit = stationNameSelectBitmap;
                                }
                            } else {
                                busstation_bitmap = CommonFunctions.readBitMap(this, R.drawable.busstation_waiting);
                                busstation_bitmap_sizefit = CommonFunctions.rotateAndScaleIcon(busstation_bitmap,
                                        0.0f, MapSearchActivity.bus_station_xscale,
                                        MapSearchActivity.bus_station_yscale);
                            }
                            param.bSetWaitingStationVisible = false;
                            rtimeStationOverlay.addMarker(overlayItem, busstation_bitmap_sizefit,
                                    param, 0.5f, 0.5f);
                        } else if (dxldbEntity != null &&
                                i == dxldbEntity.getDownStationIndex() && i > busStationSelectIndex) {

                            if (this.routeRTimeInfo.getRouteBean().getStationImageSelected() != null &&
                                    !"".equals(this.routeRTimeInfo.getRouteBean().getStationImageSelected())) {
                                if (stationNameSelectBitmap == null) {
                                    Glide.with(getApplicationContext())
                                            .asBitmap()
                                            .load(this.routeRTimeInfo.getRouteBean().getStationImageSelected())
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    RTimeActivity.this.stationNameSelectBitmap = resource;
                                                    drawRouteStationsItem();
                                                }
                                            });
                                } else {
                                    busstation_bitmap_sizefit = stationNameSelectBitmap;
                                }
                            } else {
                                busstation_bitmap = CommonFunctions.readBitMap(this, R.drawable.busstation_target);
                                busstation_bitmap_sizefit = CommonFunctions.rotateAndScaleIcon(busstation_bitmap,
                                        0.0f, MapSearchActivity.bus_station_xscale,
                                        MapSearchActivity.bus_station_yscale);
                            }

                            rtimeStationOverlay.addMarker(overlayItem, busstation_bitmap_sizefit,
                                    param, 0.5f, 0.5f);
                            Log.d("RTimeActivity", "缩小的重画下车站");
                        }
                    }
                }
            } else {
                // With no station list, or a selected index past its end, the overlay is removed.
                if (rtimeStationOverlay != null) {
                    rtimeStationOverlay.clearAll();
                    rtimeStationOverlay = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bDrawingStation = false;
    }

    /**
     * Rebuilds all station name labels. Old label markers are removed and destroyed first, so each
     * call replaces the whole set in stationNameMarkerList.
     */
    private void drawRouteStationsName() {
        if (aMap == null)
            return;
        if (bDrawingStationName == true)
            return;

        bDrawingStationName = true;

        if (stationNameMarkerList != null) {
            for (int i = 0; i < stationNameMarkerList.size(); i++) {
                Marker marker = stationNameMarkerList.elementAt(i);
                marker.remove();
                marker.destroy();
            }
        }
        stationNameMarkerList = new Vector<Marker>();

        int busStataionWaitingSelectIndex;
        // A missing or empty station order falls back to the first station (index 0 after the
        // decrement). A non-numeric order throws out of this method.
        if(blqp != null && blqp.getStationOrder() != null
                && !blqp.getStationOrder().equals("")) {
            busStataionWaitingSelectIndex = Integer.parseInt(blqp.getStationOrder());
        }
        else
        {
            busStataionWaitingSelectIndex = 1;
        }
        busStataionWaitingSelectIndex = busStataionWaitingSelectIndex-1;

        if(routeBLSV2StationsVector != null && routeBLSV2StationsVector.size() > busStataionWaitingSelectIndex)
        {

            for(int i=0;i<routeBLSV2StationsVector.size();i++)
            {
                // The station whose popup is currently shown gets no name label.
                if(rtimeStationOverlay != null && i == rtimeStationOverlay.getDisplayPopupIndex())
                    continue;

                BusLineStationVer2 station = routeBLSV2StationsVector.elementAt(i);

                ColorStateList colorList = getResources().getColorStateList(R.color.newpage_black);

                String nameText = "";
                // The selected station shows "number.name" in white, with style argument 2, and
                // only at or above the name zoom level.
                if(i == busStataionWaitingSelectIndex)
                {
                    if(aMap.getCameraPosition().zoom >= MapSearchActivity.MinDisStationsNameLevel)
                    {
                        // The 1-based number is added before concatenation, so index 2 and name
                        // "X" give "3.X".
                        nameText = i+1 + "." + station.getStationName();
                    }
                    else
                    {
                        nameText = "";
                    }

                    ColorStateList headcolorList = getResources().getColorStateList(R.color.white);
                    headcolorList = getResources().getColorStateList(R.color.white);

                    if(!nameText.equals(""))
                    {
                        Marker marker = makeTextMarker(this, aMap, station.getY(), station.getX(),
                                nameText, headcolorList, "", headcolorList, 2);
                        if (marker != null)
                            stationNameMarkerList.add(marker);
                    }
                }
                else
                {
                    // Non-selected stations get labels only at or above the name zoom level. One
                    // level below and anything lower leave the text empty.
                    if(aMap.getCameraPosition().zoom == MapSearchActivity.MinDisStationsNameLevel-1)
                    {
                        nameText = "";
                    }
                    else if (aMap.getCameraPosition().zoom >= MapSearchActivity.MinDisStationsNameLevel) {
                        // First and last stations show the bare name; middle stations are prefixed
                        // with their 1-based number.
                        if (i == 0) {
                            if (aMap.getCameraPosition().zoom >= MapSearchActivity.MinDisStationsNameLevel) {
                                nameText = station.getStationName();
                            } else {
                                nameText = "";
                            }
                        } else if (i == routeBLSV2StationsVector.size() - 1) {
                            if (aMap.getCameraPosition().zoom >= MapSearchActivity.MinDisStationsNameLevel) {
                                nameText = station.getStationName();
                            } else {
                                nameText = "";
                            }
                        } else {
                            nameText = i + 1 + "." + station.getStationName();
                        }
                    }

                    if(!nameText.equals(""))
                    {
                        Marker marker = makeTextMarker(this, aMap, station.getY(), station.getX(),
                                nameText, colorList, "", colorList, 1);
                        if (marker != null)
                            stationNameMarkerList.add(marker);
                    }
                }
            }
        }

        bDrawingStationName = false;
    }

    /**
     * Builds the info-window view for one bus marker. It is static and takes all its state as
     * arguments, so it does not depend on an instance of this activity.
     */
    public static View makeBusInfoWindow(Activity activity, RouteRTimeInfo routeRTimeInfo, RTimeBus curBus,
                                         BusLineQueryParam busLineQueryParam,
                                         boolean bDisRoutename,
                                         Vector<BusLineStationVer2> routeBLSV2StationsVector,
                                         Vector<PointDouble> routeLineLatlonVector) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View mWindow = inflater.inflate(R.layout.busmarker_infowindow, null);

        TextView numView = (TextView) mWindow.findViewById(R.id.route);
        TextView tv_runstatus = (TextView) mWindow.findViewById(R.id.tv_runstatus);
        TextView tv_bustype = (TextView) mWindow.findViewById(R.id.tv_bustype);
        ImageView img_yongji = (ImageView) mWindow.findViewById(R.id.img_yongji);
        TextView tv_renshu = (TextView) mWindow.findViewById(R.id.tv_renshu);

        TextView rtimeView = (TextView) mWindow.findViewById(R.id.rtimeinfo);
        DisplayMetrics dm = CommonFunctions.getDisplayMetrics(activity);
        int h = dm.heightPixels;
        int wPix = dm.widthPixels;
        // Caps the real-time text at two thirds of the screen width, e.g. 1080 px wide gives a 720
        // px limit.
        int wDis = wPix * 2 / 3;
        rtimeView.setMaxWidth(wDis);

        String midTip = "车号：" + curBus.getBusNumber();

        if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean().getHideBusNumber().equals("1")) { //1：车号隐藏
            midTip = "";
        }

        // With the route name enabled, the window shows the route name alone when the bus number
        // is hidden. Otherwise it shows the route name, two spaces, then the bus number label.
        if (bDisRoutename == true) {
            if (!midTip.equals("")) {
                midTip = routeRTimeInfo.getRouteName() + "  " + midTip;
            } else {
                midTip = routeRTimeInfo.getRouteName();
            }
        }

        numView.setText(midTip.trim());

        String filterRunType = "";
        // Run type and bus type are trimmed before use. A blank value hides its view, and both
        // getters must return non-null strings.
        if (!curBus.getRunType().trim().equals("")) {
            filterRunType = curBus.getRunType().trim();
            tv_runstatus.setText(filterRunType);
            tv_runstatus.setVisibility(View.VISIBLE);
        } else {
            tv_runstatus.setVisibility(View.GONE);
        }

        if (!curBus.getBusType().trim().equals("")) {
            // The bus type is hidden when it equals the run type ignoring case, so the same label
            // is not shown twice.
            if (!curBus.getBusType().trim().equalsIgnoreCase(filterRunType)) {
                tv_bustype.setText(curBus.getBusType().trim());
                tv_bustype.setVisibility(View.VISIBLE);
            } else {
                tv_bustype.setVisibility(View.GONE);
            }
        } else {
            tv_bustype.setVisibility(View.GONE);
        }

        // The crowding icon shows only when a drawable exists for the bus's crowded status.
        Drawable drawable = CommonFunctions.getBusCrowedStatusDrawable(activity, curBus.getCrowdedStatus());
        if (drawable != null) {
            img_yongji.setImageDrawable(drawable);
            img_yongji.setVisibility(View.VISIBLE);
        } else {
            img_yongji.setVisibility(View.GONE);
        }

        if (!curBus.getPersonNumOnBus().trim().equals("")) {
            tv_renshu.setText(curBus.getPersonNumOnBus().trim());
            tv_renshu.setVisibility(View.VISIBLE);
        } else {
            tv_renshu.setVisibility(View.GONE);
        }

        String[] rtimeStrInfo = CommonFunctions.getRTBusTips(activity, routeRTimeInfo, curBus, busLineQueryParam,
                routeBLSV2StationsVector,
                routeLineLatlonVector);
        // The first tip must contain a space: indexOf returns -1 otherwise, and substring throws
        // StringIndexOutOfBoundsException. The text before the first space decides the layout,
        // e.g. "A B" gives "A". The array must hold at least four entries, since index 3 is read.
        String tmpRightTipStr = rtimeStrInfo[0].substring(0, rtimeStrInfo[0].indexOf(" "));
        if (tmpRightTipStr.equals(activity.getResources().getString(R.string.yijinzhan)) ||
                tmpRightTipStr.equals(activity.getResources().getString(R.string.zhuchangqidianzhan))) {
            // For R.string.yijinzhan and R.string.zhuchangqidianzhan the first tip is shown alone.
            // For R.string.jijiangjinzhan only its leading word is followed by tip 3. Any other
            // state shows the whole first tip followed by tip 3.
            midTip = rtimeStrInfo[0];
        } else if (tmpRightTipStr.equals(activity.getResources().getString(R.string.jijiangjinzhan))) {
            midTip = tmpRightTipStr + "  " + rtimeStrInfo[3];
        } else {
            midTip = rtimeStrInfo[0] + "  " + rtimeStrInfo[3];
        }

        rtimeView.setText(midTip);

        ImageView imgView = (ImageView) mWindow.findViewById(R.id.img_xinhao);
        // The image's background must be an AnimationDrawable, or the cast throws
        // ClassCastException. Starting it is posted to the view's queue so it runs after the view
        // is attached, because an AnimationDrawable started before that may not animate.
        final AnimationDrawable anim = (AnimationDrawable) imgView.getBackground();
        imgView.post(new Runnable() {
            @Override
            public void run() {
                anim.start();
            }
        });

        // The detour row and its divider are made visible only for a non-empty tip. Otherwise they
        // keep the visibility set in the layout.
        if (curBus != null && !curBus.getBusRaoXingTips().equals("")) {
            TextView tvMiddleLine = (TextView) mWindow.findViewById(R.id.tv_middle_line);
            View busStatusLL = mWindow.findViewById(R.id.ll_bus_status);
            TextView tvBusRx = (TextView) mWindow.findViewById(R.id.tv_bus_raoxing);
            tvBusRx.setText(curBus.getBusRaoXingTips());
            tvMiddleLine.setVisibility(View.VISIBLE);
            busStatusLL.setVisibility(View.VISIBLE);
        }

        return mWindow;
    }

    /**
     * This holds the activity weakly and skips the move once the activity is destroyed or
     * finishing, so a queued move never touches a dead map.
     */
    private static class MyMoveBusThread implements Runnable {
        WeakReference<RTimeActivity> activityRef;
        SmoothMarker marker;
        Vector<PointDouble> points;
        RTimeBusMarkerIndex busIndex;
        MyMoveBusThread(RTimeActivity ma, SmoothMarker r, Vector<PointDouble> p, RTimeBusMarkerIndex b){
            activityRef = new WeakReference<RTimeActivity>(ma);
            marker = r;
            points = p;
            busIndex = b;
        }
        @Override
        public void run() {
            RTimeActivity activitySubRef = activityRef.get();
            if(activitySubRef != null && !activitySubRef.isDestroyed() && !activitySubRef.isFinishing()){
                activitySubRef.moveBusFunction(marker, points, busIndex);
            }
        }
    }

    /**
     * runOnUiThread runs at once when already on the UI thread; otherwise it posts the move.
     */
    public void moveBus(SmoothMarker marker, Vector<PointDouble> points, RTimeBusMarkerIndex busIndex) {
        runOnUiThread(new MyMoveBusThread(this, marker, points, busIndex));
    }

    public void moveBusFunction(SmoothMarker marker,
                                Vector<PointDouble> points, RTimeBusMarkerIndex busIndex) {
        // This is the stored entry for the same bus from the previous round. It is dereferenced
        // without a check, so an entry for this bus is expected to exist already.
        RTimeBusMarkerIndex p = MapSearchActivity.getRTimeBusMarkerIndex(busIndex.rTimeBus,
                preRTimeBusMarkerIndexs);
        boolean bOutMaxDistance = false;
        // The speed is the path length divided by the difference in record time between this
        // update and the stored one. If that difference is zero or negative, the speed stays 0 and
        // the bus always glides. For example, a path of 300 over 10000 ms gives 0.03, which is
        // above 0.025, so the bus jumps.
        long delayMs = (busIndex.rTimeBus.get_recTime() - p.rTimeBus.get_recTime());

        double dist = CommonFunctions.getDistanceInPointsVector(points);
        double speed = 0;
        if(delayMs > 0)
            speed = dist / (double)(delayMs);
        if (speed > 0.025) {
            bOutMaxDistance = true;
        }

        // A plausible move glides along the path for 5000 ms. A move that is too fast jumps
        // straight to the reported position and angle.
        if (!bOutMaxDistance) {
            marker.setPoints(points);
            marker.setTotalDuration(5000);
            marker.startSmoothMove();
        } else {
            marker.marker.setPosition(new LatLng(
                    busIndex.rTimeBus.getBus_lat(),
                    busIndex.rTimeBus.getBus_lng()));
            marker.marker.setRotateAngle(busIndex.angle);
        }

        // This overwrites the stored entry in place, so the next update measures from this one.
        // The marker object is replaced too, so taps and info windows see the latest bus.
        p.nearestNiheIndex = busIndex.nearestNiheIndex;
        p.angle = busIndex.angle;
        p.rTimeBus = busIndex.rTimeBus;
        p.smoothMarker.marker.setObject(busIndex.rTimeBus);

    }

    @Override
    public void onCameraChangeFinish(CameraPosition target) {
        refreshCompassIcon();
        if (aMap != null)
            setScaleValue(this, aMap);
        float curZoom = target.zoom;
        // Only a zoom change redraws stations; panning does not. Starting preZoom at -1 makes the
        // first camera stop always redraw.
        if (curZoom != preZoom) {
            handler.post(new MyDrawStationOnlyUIThread(this));
        }

        preZoom = curZoom;

    }

    // 比例尺展现
    public void setScaleValue(Activity activity, AMap aMap) {
        if (aMap != null) {
            TextView tv_scale = (TextView) activity
                    .findViewById(R.id.tv_scale);
            float dis = aMap.getScalePerPixel();
            tv_scale.setText(AMapUtil
                    .getFriendlyLength((int) (CommonFunctions.DpiToPx(activity,
                            25) * dis)));
        }
    }

    /**
     * 对地图的点击事件
     */
    @Override
    public void onMapClick(LatLng arg0) {
        if (aMap != null) {
            // This closes every open info window on screen. In board style 1 with the map flag at
            // 0, it also switches the view.
            for (int i = 0; i < aMap.getMapScreenMarkers().size(); i++) {
                aMap.getMapScreenMarkers().get(i).hideInfoWindow();
            }
            if(zhanpai_style == 1 && zhanpai_map_flag == 0){
                switchZhanpaiMap();
                displayOrUndisplayVZhanpai();
            }

        }
    }

    @Override
    public void onMapLoaded() {
        Message msg = new Message();
        // arg1 = 1 asks the draw handler to draw the bus, the fitted route and the stations, but
        // only once the map has loaded.
        msg.arg1 = 1;
        drawBusAndNiheRouteAndStationsHandler.sendMessage(msg);
    }

    @Override
    public boolean onMarkerClick(Marker m) {
        Object o = m.getObject();

        if (o instanceof RTimeBus) {
            // Let rendering take care of showing the bus info window.
            RTimeBus rTimeBus = (RTimeBus) o;
            if (rTimeBus != null) {
                // The bus title is cleared so the window comes from getInfoWindow through the
                // RTimeBus object.
                m.setTitle("");
                m.showInfoWindow();
                focusToLatLng(m.getPosition(), 0, 0);
                return true;
            }
        } else {
            String s = m.getTitle();

            if (s == null || s.equals("")) {
                return true;
            }
            m.showInfoWindow();
            focusToLatLng(m.getPosition(), 0, 0);

            return true;
        }
        return true;
    }

    /**
     * The offset is added in screen pixels and then converted back to LatLng, so it stays the same
     * on screen at any zoom.
     */
    public void focusToLatLng(LatLng latLng, float offsetX, float offsetY) {
        Point p1 = aMap.getProjection().toScreenLocation(latLng);
        p1.x += offsetX;
        p1.y += offsetY;
        LatLng fromScreenLocation = aMap.getProjection().fromScreenLocation(p1);
        CameraUpdate u = CameraUpdateFactory.changeLatLng(fromScreenLocation);
        aMap.animateCamera(u);
    }

    /**
     * 为站点和车辆标记生成信息窗口
     * @param marker
     * @return
     */
    @Override
    public View getInfoWindow(Marker marker) {

        Object o = marker.getObject();
        // Clickable station markers render their popup and keep it as currentPopView.
        // Non-clickable ones return null.
        if (o != null && o instanceof MyMarkerParam) {
            MyMarkerParam myMarkerParam = (MyMarkerParam) o;
            if (myMarkerParam != null) {
                if (myMarkerParam.bCanClick) {
                    View v = myMarkerParam.poiItemizedOverlay.render(marker, true);
                    myMarkerParam.poiItemizedOverlay.currentPopView = v;
                    return v;
                } else {
                    return null;
                }
            }
        } else if (o != null && o instanceof RTimeBus) {
            RTimeBus bus = (RTimeBus) o;
            // Until routeRTimeInfo is loaded, a bus marker falls through to the hidden view.
            if (bus != null && routeRTimeInfo != null) {

                return makeBusInfoWindow(this, routeRTimeInfo, bus, blqp, false, routeBLSV2StationsVector, routeNiHePoints);

            }
        }

        // Any other marker gets a GONE view, so nothing visible pops up.
        View v = getLayoutInflater().inflate(R.layout.textview, null);//TextView
        v.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onClick(View v) {

        // Rapid repeat taps are dropped.
        if (Utils_2.doubleClick()) {
            return;
        }

        if (v.getId() == R.id.route_delete) {
            clearDxldbData();
            dataList = getStationsData(stationNameVector, routeRTimeInfo);
            myDataAdapter.notifyDataSetChanged();
        }
        else if (v.getId() == R.id.tv_chakan) {
            stationBusInfoUtil.showDetail();
        }
        else if (v.getId() == R.id.menu) {
            // A single route notice opens directly. Otherwise, the message list opens with type 1
            // and this route's name.
            if(routeItemNum==1){
                NotifyHandler.handleNewsItemClick(this, routeItme, true,false);
            } else {
                Intent intent = new Intent();
                intent.setClass(RTimeActivity.this, BusMessageActivity.class);
                intent.putExtra("typeCode", "1");
                intent.putExtra("routeName", routeRTimeInfo.getRouteUodName());
                startActivity(intent);
            }
        }

        else if (v.getId() == R.id.view_left) {//方向切换
            Map<String, String> eventValue = new HashMap<>();
            eventValue.put("城市", CommonFunctions.CityName);
            MobclickAgent.onEvent(this,"line_change_direction",eventValue);
            fanXiang(false);//跳转反向线路
        }
        else if (v.getId() == R.id.view_more) {
            menuClickHandle();
        }
        else if (v.getId() == R.id.view_right1){
            // There are four cases, depending on whether the city is in ewmCityArray and whether a
            // center button config exists. A listed city without a config toggles the board and
            // map. A listed city with a config opens the card or ticket page for its code. Any
            // other city with a config toggles the views, and any other city without one opens
            // feedback.
            String[] ewmCityCodeArray = ewmCityArray.split(",");
            if(checkCurrentCityInArray(ewmCityCodeArray) && centerButtonNewsOrJsonConfig == null){
                switchZhanpaiMap();
                if(zhanpai_style == 1){
                    displayOrUndisplayVZhanpai();//切换视图
                }
            }else if(checkCurrentCityInArray(ewmCityCodeArray) && centerButtonNewsOrJsonConfig != null){//刷卡(当城市为刷卡城市的时候)
                if (CommonFunctions.CityCode.equals("0576")) {//刷卡(判断是否是台州的)
                    try {
                        if(HttpProcessor.checkUserLogin()){
                            Intent intent = new Intent(RTimeActivity.this, NewCardCodeActivity.class);
                            startActivity(intent);
                        } else {
                            CommonFunctions.dispalyRegisterAndLogin(RTimeActivity.this);
                        }
                    } catch (Exception ex) {
                        // ignored
                    }
                }else if(CommonFunctions.CityCode.equals("0577")){
                    if(HttpProcessor.checkUserLogin()){
                        Intent intent = new Intent(RTimeActivity.this, WebViewActivity_X5.class);
                        intent.putExtra("HomeUrl", "http://eticket.transit.example:8081/E-TicketServer/getticket.html");
                        intent.putExtra("DispalyTitle", false);
                        intent.putExtra("myticket", true);
                        startActivity(intent);
                    } else {
                        CommonFunctions.dispalyRegisterAndLogin(RTimeActivity.this);
                    }
                }
            }else if(!checkCurrentCityInArray(ewmCityCodeArray) && centerButtonNewsOrJsonConfig != null){//刷卡(当城市非刷卡城市的时候)
                switchZhanpaiMap();
                if(zhanpai_style == 1) displayOrUndisplayVZhanpai();//切换视图
            }else if(!checkCurrentCityInArray(ewmCityCodeArray) && centerButtonNewsOrJsonConfig == null){
                openAdviceActivity();
            }

        }
        else if (v.getId() == R.id.view_center1){//刷卡

            // A configured JSON button takes priority over the plain news item.
            if((centerJsonButtonEntity != null && centerButtonNewsOrJsonConfig != null)) {
                XGameUtil.openZdyButton(this, centerJsonButtonEntity.getEvent(), centerJsonButtonEntity.getNeedlogin(), centerJsonButtonEntity.getUrl(), centerJsonButtonEntity.getHidemenubar(), centerJsonButtonEntity.getParam());
            } else if(centerButtonNewsOrJsonConfig != null){//不存在刷卡，就会跳转页面
                NotifyHandler.handleNewsItemClick(this, centerButtonNewsOrJsonConfig, false, false);
            }

            // Analytics is sent only for a configured button. Without one, the city code picks the
            // card, ticket or passenger code page, and every other city toggles the views.
            if(centerButtonNewsOrJsonConfig != null){
                Map<String, String> eventValue = new HashMap<>();
                eventValue.put("cityName", CommonFunctions.CityName);
                eventValue.put("path", !StringUtils.isEmpty(centerButtonNewsOrJsonConfig.getClickurl()) ? centerButtonNewsOrJsonConfig.getClickurl() : "");
                MobclickAgent.onEvent(this,"map_center",eventValue);
            } else if (CommonFunctions.CityCode.equals("0576")) {
                try {
                    if(HttpProcessor.checkUserLogin()){
                        Intent intent = new Intent(RTimeActivity.this, NewCardCodeActivity.class);
                        startActivity(intent);
                    } else {
                        CommonFunctions.dispalyRegisterAndLogin(RTimeActivity.this);
                    }
                } catch (Exception ex) {
                    // ignored
                }
            } else if(CommonFunctions.CityCode.equals("0577")){
                if(HttpProcessor.checkUserLogin()){
                    Intent intent = new Intent(RTimeActivity.this, WebViewActivity_X5.class);
                    intent.putExtra("HomeUrl", "http://eticket.transit.example:8081/E-TicketServer/getticket.html");
                    intent.putExtra("DispalyTitle", false);
                    intent.putExtra("myticket", true);
                    startActivity(intent);
                } else {
                    CommonFunctions.dispalyRegisterAndLogin(RTimeActivity.this);
                }
            } else if(CommonFunctions.CityCode.equals("0316") && getPackageName().equals("com.nordalix.mybuslf")){
                Intent intent = new Intent(RTimeActivity.this, PassengerCodeActivity.class);
                startActivity(intent);
            } else {
                switchZhanpaiMap();
                if(zhanpai_style == 1) displayOrUndisplayVZhanpai();//切换视图
            }

        }
        else if (v.getId() == R.id.view_bottom_tip) {
            scrollScreenLayout.dowm();
            // Message 3 follows 100 ms after scrolling down.
            mainHandler.sendEmptyMessageDelayed(3, 100);
        }

    }

    public void openAdviceActivity(){//意见反馈
        if(HttpProcessor.checkUserLogin()){
            FeedbackParamsBean paras = null;
            PersonalCenterFragment.MyFeedbackSdkLaunchPageListener feedbackListener = null;
            // Fields are prefilled only when waitIndex is inside stationNameVector. The same index
            // is also read from routeBLSV2StationsVector, so both vectors are expected to line up.
            if(blqp !=null && stationNameVector != null && stationNameVector.size() > waitIndex){
                paras = new FeedbackParamsBean();
                paras.setLineName(blqp.getRouteNumber());
                paras.setDirection(blqp.getUpperOrDown());
                paras.setTo(routeBLSV2StationsVector.lastElement().getStationName());
                paras.setLatitude(routeBLSV2StationsVector.get(waitIndex).getY() + "");
                paras.setLongitude(routeBLSV2StationsVector.get(waitIndex).getX() + "");
                paras.setStationName(routeBLSV2StationsVector.get(waitIndex).getStationName());

                // The direction text is the last station name on the line.
                String advice = "线路：" + blqp.getRouteNumber() + "  方向：" + stationNameVector.get(stationNameVector.size() - 1) + "  等车站：" + stationNameVector.get(waitIndex) + "\n" ;
                feedbackListener = new PersonalCenterFragment.MyFeedbackSdkLaunchPageListener(NewHomePageActivity.activity);
                feedbackListener.setAdvice(advice);
            }

            PersonalCenterFragment.openFeedback(paras, feedbackListener);
        } else {
            CommonFunctions.dispalyRegisterAndLogin(this);
        }
    }

    @Override
    public void displayAdCallBack() {
        // Only the first callback in board style 1 schedules message 15, 500 ms later.
        if (bFirstPutSmallAdCallBack && zhanpai_style == 1) {
            bFirstPutSmallAdCallBack = false;
            adHandler.sendEmptyMessageDelayed(15, 500);
        }
    }

    private void checkCustomRemindValid() {
        if (stationInfoBeanList != null && stationNameVector != null && blqp != null && routeRTimeInfo != null) {
            // The list is rebuilt on every call. Each station gets a 1-based order, and all
            // entries share the first and last station as from and to.
            stationInfoBeanList.clear();
            for (int i = 0; i < stationNameVector.size(); i++) {
                StationInfoBean stationInfoBean = new StationInfoBean();
                stationInfoBean.setMobile(HttpProcessor.userPhone);
                // Underscores are stripped from the city code, so "A_B" becomes "AB".
                stationInfoBean.setCityCode(CommonFunctions.getCityCode().replaceAll("_", ""));
                stationInfoBean.setCityName(CommonFunctions.getCityName());
                stationInfoBean.setDirection(blqp.getUpperOrDown());
                stationInfoBean.setLineName(routeRTimeInfo.getRouteName());
                stationInfoBean.setStationOrder((i + 1) + "");
                stationInfoBean.setStationName(stationNameVector.get(i));
                stationInfoBean.setFromText(stationNameVector.get(0));
                stationInfoBean.setToText(stationNameVector.get(stationNameVector.size() - 1));
                stationInfoBean.setShowBusName(routeRTimeInfo.getRouteName());
                stationInfoBeanList.add(stationInfoBean);
            }
            RemindSdk.checkRemindStationValid(RTimeActivity.this, stationInfoBeanList);
        }
    }

    /**
     * This draws station items, then names, then metro entries, and only while the activity is
     * alive.
     */
    private static class MyDrawStationOnlyUIThread implements Runnable {
        WeakReference<RTimeActivity> activityRef;
        MyDrawStationOnlyUIThread(RTimeActivity activity){
            activityRef = new WeakReference<RTimeActivity>(activity);
        }
        @Override
        public void run() {

            RTimeActivity activitySub = activityRef.get();
            if(activitySub != null && !activitySub.isDestroyed() && !activitySub.isFinishing()){
                activitySub.drawRouteStationsItem();
                activitySub.drawRouteStationsName();
                activitySub.drawMetroEntryItem();
            }
        }
    }

    public void setCommentsTextView() {
        if (routeRTimeInfo != null) {
            comments_str = routeRTimeInfo.getComments().trim();
            comments.setText(comments_str);
            comments.setVisibility(View.VISIBLE);
            int scrollMin = Utils_2.getTextWidth(comments.getPaint(),
                    comments_str);
            LinearLayout ll_start_end_time = (LinearLayout) findViewById(R.id.ll_start_end_time);
            TextView tv_setimes = (TextView) findViewById(R.id.tv_setimes);
            tv_setimes.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            double diffWidth = BaseTools.getWindowWidthPixels(this)
                    - ll_start_end_time.getWidth() - tv_setimes.getWidth();
            // The comment becomes underlined and clickable only when its text is wider than 90% of
            // the free width. For example, a 1080 px window minus 400 and 200 leaves 480, so text
            // wider than 432 px qualifies. getWidth returns 0 before layout, which makes the free
            // width larger.
            if (scrollMin > (diffWidth - diffWidth * 0.1)) {
                comments.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                RTimeActivity activity = RTimeActivity.this;
                comments.setOnClickListener(v -> {
                    if (Utils_2.doubleClick()) {
                        return;
                    }
                    // Routes of type "5" show the comment in a dialog instead of opening the route
                    // overview.
                    if (routeRTimeInfo.getRouteBean().getRouteType().equals("5")) {
                        CommonFunctions.myDialog(activity,
                                "", comments_str,
                                null, "", "前往订购",
                                "取消", activity, true,
                                0, null, false,true);

                        return;
                    }
                    Intent intent = new Intent(activity,
                            RouteInfoActivity.class);
                    intent.putExtra("defaultPage", "线路概况");
                    activity.startActivity(intent);
                });
            }
        }
    }

    @Override
    public void onRefresh() {//下拉广告刷新
        myContentAdList.clear();
    }

    @Override
    public void onLoadMore() {
        if (!ifIsReadingAd) {
            // The flag is only ever set here; once set, later calls do nothing.
            ifIsReadingAd = true;
        }
    }

    public static String getTime(String str) {
        // A new formatter is built per call, using the default locale and time zone. An invalid
        // pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(str);
        return sdf.format(new Date());
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in priority order: first close the station detail, then collapse the
		// raised scroll screen, then leave map mode. Each step consumes the key, so only one
		// happens per press.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(stationBusInfoUtil != null && stationBusInfoUtil.getDetailVisibility() == View.VISIBLE){
				stationBusInfoUtil.hideDetail();
				return true;
			}else if(bVTurnUp){
				scrollScreenLayout.up();
				return true;
			}else if(zhanpai_map_flag == 1) {
				//点击地图标志
				switchZhanpaiMap();
				if (zhanpai_style == 1) {
					displayOrUndisplayVZhanpai();
				}else if(mapSelectNewStation){
					//选择新站点
					mapSelectNewStation = false;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setStationToMid(waitIndex);
						}
					}, 500);
				}
				if(mapSelectNewStation){
					//选择新站点
					mapSelectNewStation = false;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setStationToMid(waitIndex);
						}
					}, 500);
				}
			// Only map mode consumes the key here; in station board mode with nothing open, Back
			// goes on to the default handling.
			return true;
		}
			
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClickAlertSetting() {
		//做状态恢复的工作
		lockBus(null, false);
	}

	/*******************一些锁车处理**********/
	public void openXiaCheTiXing() {
		lockBus(null, true);
	}

	
	public void startTextAd(){
		// The text ad is skipped only when the server switch is "0" and zhanpai_style is 1.
		if(SoftwareVersionControl.v_zhanpai_textad.equals("0") && zhanpai_style == 1){
			//客户端下行数据关闭文字广告
			return;
		}
		
		if(Utils_2.checkHasAdType("5")){
			Log.d("TextAd", "BaseTextAdFragment.newInstance");
			BaseTextAdFragment.newInstance(this, R.id.frameLayout_textad, "5");//发起文本广告网络请求
		}
	}

	@Override
	public void Alert_Broadcast_CallBack(MessageEvent messageEvent) {
		bNeedAlert = false;
	}

	/*----------------------------广告相关start--------------------------------*/
	/*广告*/
	public void initCenterButtonAd(String routeName) {
		// Picks the type "24" button. An item whose comma-separated route names contain routeName
		// exactly is preferred, and the last such item wins because break only leaves the inner
		// loop. Otherwise the first item with empty route names is used. A value set by an earlier
		// call is never cleared here.
		Utils_2.getAdTypeList(centerButtonAdList,"24");
		if(centerButtonAdList.size() > 0){
			boolean isNewsRouteList = false;
			for (int i = 0; i < centerButtonAdList.size(); i++) {
				if(!"".equals(centerButtonAdList.get(i).getRouteNames())){
					String[] routeItemName_RouteName = centerButtonAdList.get(i).getRouteNames().split(",");
					for (int j = 0; j < routeItemName_RouteName.length; j++) {
						if(routeItemName_RouteName[j].equals(routeName)){
							isNewsRouteList = true;
							centerButtonNewsOrJsonConfig = centerButtonAdList.get(i);
							break;
						}
					}
				}
			}
			if(!isNewsRouteList){
				for (int i = 0; i < centerButtonAdList.size(); i++) {
					if("".equals(centerButtonAdList.get(i).getRouteNames())){
						centerButtonNewsOrJsonConfig = centerButtonAdList.get(i);
						break;
					}
				}
			}
		}
		
		if(centerButtonNewsOrJsonConfig != null) {
			//设置底部按钮背景样式
			iv_bottombutton_bg = (ImageView) findViewById(R.id.iv_bottombutton_bg);
			iv_bottombutton_bg.setBackgroundResource(R.drawable.details_btn_bg_new);
			TextView textView = (TextView) findViewById(R.id.tv_center);
			textView.setTextColor(getResources().getColor(R.color.black));
			if(centerButtonNewsOrJsonConfig.getThirdPartName().equals("xgame")){
				XGameUtil.getXGame(centerButtonNewsOrJsonConfig.getClickurl());
			}
		}else if(!SoftwareVersionControl.zhanpai_bottom.equals("")){
			// With no ad item, the button comes from the zhanpai_bottom JSON. It is dropped if the
			// JSON parses to null, the city filter rejects the current city, or the local version
			// code is outside minCode..maxCode, both ends included.
			Gson gson = new Gson();
			centerJsonButtonEntity = gson.fromJson(SoftwareVersionControl.zhanpai_bottom, JRTTAsyncUstil.ButtonEntity.class);
			if(centerJsonButtonEntity == null){
				return;
			}
			if(!Utils_2.checkCurrentCityDisplayOrUndisplay(centerJsonButtonEntity.getDisplaycitys(), centerJsonButtonEntity.getUndisplaycitys())){
				return;
			}
			int mV = SoftwareVersionControl.getLocalVerCode();
			int minV = 0;
			int maxV = 0;
			// If minCode fails to parse, maxCode is never read and both stay 0, so any version
			// above 0 hides the button. If only maxCode fails, maxV stays 0 with the same effect.
			// Example: min 100, max 120 shows for 120 and hides for 121.
			try{
				minV = Integer.parseInt(centerJsonButtonEntity.getMinCode());
				maxV = Integer.parseInt(centerJsonButtonEntity.getMaxCode());
			}catch (Exception e) {
				e.printStackTrace();
			}
			if(mV < minV || mV > maxV){
				return;
			}
				//设置底部按钮背景样式
				iv_bottombutton_bg = (ImageView) findViewById(R.id.iv_bottombutton_bg);
				iv_bottombutton_bg.setBackgroundResource(R.drawable.details_btn_bg_new);
				TextView textView = (TextView) findViewById(R.id.tv_center);
				textView.setTextColor(getResources().getColor(R.color.black));
			
				centerButtonNewsOrJsonConfig = new NewsItem();
				centerButtonNewsOrJsonConfig.setClickurl(centerJsonButtonEntity.getUrl());
				centerButtonNewsOrJsonConfig.setShortTitle(centerJsonButtonEntity.getText());
				centerButtonNewsOrJsonConfig.setImgurl(centerJsonButtonEntity.getImageurl1());
		}
		
	}

	
	/**
	 * Returns false for a null array or a null CityCode. Blank entries are skipped, but matching
	 * compares the untrimmed entry, so " 0577" never matches.
	 */
	public static boolean checkCurrentCityInArray(String[] strArray){
		boolean flag = false;
		for (int i = 0; strArray != null && i < strArray.length; i++) {
			if(!strArray[i].trim().equals("") && CommonFunctions.CityCode != null && (CommonFunctions.CityCode).equals(strArray[i])){
				flag = true;
				break;
			}
		}
		return flag;
	}

	
	/**
	 * Four layouts, chosen by whether the city is in the ride-code list and whether a center
	 * button config exists. With a config, the center shows it; in ride-code cities the ride code
	 * then moves to the right button. With neither, the center itself becomes the map/station
	 * toggle.
	 */
	public void initBottomButton(){	
		//添加底部按钮
		String[] ewmCityArr = ewmCityArray.split(",");
		if(checkCurrentCityInArray(ewmCityArr) && centerButtonNewsOrJsonConfig == null){
			img_center.setImageResource(R.drawable.details_btn_scannin);
			tv_center.setText("乘车码");
			tv_right.setText("地图");
			if(rightButtonType == 1){
				// The toggle shows the mode it switches to: flag 0 (station board) shows "地图",
				// flag 1 shows "站牌".
				if(zhanpai_map_flag == 0){
					tv_right.setText("地图");
                    img_right.setImageResource(R.drawable.details_btn_map);
				}else{
					tv_right.setText("站牌");
                    img_right.setImageResource(R.drawable.details_btn_list);
				}
			}else{
				imageLoader.displayImage(rightButtonNewsConfig.getImgurl(), img_right, options);
				if(rightButtonNewsConfig == null || rightButtonNewsConfig.getTitle() == null || "".equals(rightButtonNewsConfig.getTitle())){
					tv_right.setVisibility(View.GONE);
				}else{
					tv_right.setText(rightButtonNewsConfig.getTitle());
				}
			}
		}else if(checkCurrentCityInArray(ewmCityArr) && centerButtonNewsOrJsonConfig != null){
			tv_right.setText("乘车码");
			if(centerButtonNewsOrJsonConfig.getShortTitle() != null && !"".equals(centerButtonNewsOrJsonConfig.getShortTitle())){
				tv_center.setText(centerButtonNewsOrJsonConfig.getShortTitle());
				img_center.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_center.getLayoutParams();
				// Sizes scale from imgCenterH, multiplied before dividing so integer division
				// keeps precision. For 116: 116*40/58 = 80, and 116*80/100 = 92.
				layoutParams.height = imgCenterH*40/58;
				view_center.setLayoutParams(layoutParams);
			}else{
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_center.getLayoutParams();
				layoutParams.height = imgCenterH*80/100;
				layoutParams.width = imgCenterH*80/100;
				view_center.setLayoutParams(layoutParams);
				tv_center.setVisibility(View.GONE);
				img_center.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			Glide.with(this).load(centerButtonNewsOrJsonConfig.getImgurl()).into(img_center);
			if(rightButtonType == 1){
				img_right.setImageResource(R.drawable.details_btn_shaoma);
			}else{
				imageLoader.displayImage(rightButtonNewsConfig.getImgurl(), img_right, options);
				if(rightButtonNewsConfig == null || rightButtonNewsConfig.getTitle() == null || "".equals(rightButtonNewsConfig.getTitle())){
					tv_right.setVisibility(View.GONE);
				}else{
					tv_right.setText(rightButtonNewsConfig.getTitle());
				}
			}
		}else if(!checkCurrentCityInArray(ewmCityArr) && centerButtonNewsOrJsonConfig != null){
			//显示广告
			if(centerButtonNewsOrJsonConfig.getShortTitle() != null && !"".equals(centerButtonNewsOrJsonConfig.getShortTitle())){
				tv_center.setText(centerButtonNewsOrJsonConfig.getShortTitle());
				img_center.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_center.getLayoutParams();
				// For 116: 116*43/58 = 86, and 116*90/100 = 104.
				layoutParams.height = imgCenterH*43/58;
				view_center.setLayoutParams(layoutParams);
			}else{
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_center.getLayoutParams();
				layoutParams.height = imgCenterH*90/100;
				layoutParams.width = imgCenterH*90/100;
				view_center.setLayoutParams(layoutParams);
				tv_center.setVisibility(View.GONE);
				img_center.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			// getWidth and getHeight give the size from the last layout pass, not the layout
			// params just set above.
			RequestOptions options = new RequestOptions()
					.override(view_center.getWidth(), view_center.getHeight());
			Glide.with(this).load(centerButtonNewsOrJsonConfig.getImgurl()).apply(options).into(img_center);
			if(zhanpai_map_flag == 0){
				tv_right.setText("地图");
				img_right.setImageResource(R.drawable.details_btn_map);
			}else{
				tv_right.setText("站牌");
				img_right.setImageResource(R.drawable.details_btn_list);
			}
		}else if(!checkCurrentCityInArray(ewmCityArr) && centerButtonNewsOrJsonConfig == null){
			if(zhanpai_map_flag == 0){
				tv_center.setText("地图");
				img_center.setImageResource(R.drawable.details_btn_bigmap);
			}else{
				tv_center.setText("站牌");
				img_center.setImageResource(R.drawable.details_btn_bigstation);
			}
		}
	}

	
	
	/*提示开启自启动权限*/	
	public void checkAutoStartSetting(){
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.cafe);
		final Dialog customDialog = new CustomDialog.Builder(this)
				.setTitle("")
				.setView(imageView)
				.setMessage("响铃提醒需开启自启动权限")
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Saved before leaving for the system settings.
						CommonFunctions.show_alert_dialog = "0";
						PreParam.Save(RTimeActivity.this);
						OpenAutoStartSetting.startToAutoStartSetting(RTimeActivity.this);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).setCancelable(false)
				.create();
		// A dialog can only be shown while its activity is alive. Showing it for a destroyed or
		// finishing activity fails.
		if(!isDestroyed() && !isFinishing()) {
			customDialog.show();
		}
	}

	@Override
	public void openHistoricalMomentActivity()
	{
		super.openHistoricalMomentActivity();
		try{
			// The sticky post must come before startActivity so RouteInfoActivity finds it when it
			// registers. An empty stationNameVector makes elementAt(-1) throw; the post is then
			// skipped, and only an earlier sticky of this type, if any, stays available.
			routeRTimeInfoStickyObject = new RouteRTimeInfoStickyObject();
			routeRTimeInfoStickyObject.setRouteRTimeInfo(routeRTimeInfo);
			routeRTimeInfoStickyObject.setBlqp(blqp);
			routeRTimeInfoStickyObject.setEndStationName(stationNameVector.elementAt(stationNameVector.size() - 1));
			routeRTimeInfoStickyObject.setBusNumber(searchedBusNumber);
			routeRTimeInfoStickyObject.setStationNameVector(stationNameVector);
			routeRTimeInfoStickyObject.setRouteBLSV2StationsVector(routeBLSV2StationsVector);
			routeRTimeInfoStickyObject.setRouteNiHePoints(routeNiHePoints);
			EventBus.getDefault().postSticky(routeRTimeInfoStickyObject);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Kept in its own try, so the activity still opens when building the sticky object fails.
		try{
			Intent intent = new Intent(RTimeActivity.this, RouteInfoActivity.class);
			startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClickPositiveButton(boolean checked, boolean bWifiOpen, int requestCode, Object object) {
		super.onClickPositiveButton(checked, bWifiOpen, requestCode, object);
		// Only request code 0 opens the custom bus list; a failure to start it is ignored.
		if(requestCode == 0){
			try {
				final Intent it = new Intent(this, CarNumberListAllActivityCustomBusNew.class);
				it.putExtra("enterprise", "0");
				// 启动
				startActivity(it);
			} catch (Exception e) {
				
			}	
		}
	}

	/**
	 * Counts unread or untipped notices whose route list names this route. A notice is counted
	 * once per matching entry, and routeItme ends as the last match. An item that throws, for
	 * example with null route names, is skipped.
	 */
	public void checkRouteNewsItem() {
		if(routeRTimeInfo == null){
			return;
		}
		routeItemNum = 0;
		routeFlag = false;
		NewsVector newsVector = CommonFunctions.getNewsVector(this);
		boolean isNoRead = true;
		for (int i = 0; i < NewsTitleService.routeItems.size(); i++) {
			try{
				String[] routeItemName_RouteName = NewsTitleService.routeItems.get(i).getRouteNames().split(",");
				for (int j = 0; j < routeItemName_RouteName.length; j++) {
					if(routeItemName_RouteName[j].equals(routeRTimeInfo.getRouteUodName())){
						routeFlag = true;
						routeItme = NewsTitleService.routeItems.get(i);
						//判断是否未读或未提示
						boolean flag = CommonFunctions.checkGGItemIsUnreadOrUntip(this,newsVector.getNewsVector(),routeItme);
						if(flag){
							isNoRead = false;
							routeItemNum++;
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		final View ll_baseinfotap = findViewById(R.id.view_baseinfotap);
		final TextView tv_baseinfotap = (TextView) findViewById(R.id.tv_baseinfotap);
		if(routeFlag){
			img_routeitme = (ImageView) findViewById(R.id.menu);
			// isNoRead stays true only when every matching notice is read.
			if(isNoRead){
				img_routeitme.setImageResource(R.drawable.icon_rthasread);
			}else{
				img_routeitme.setImageResource(R.drawable.icon_rtimenoread);
				// The banner appears only while firstInitRouteItem is set, and it is cleared on
				// first use. After 3000 ms it fades and shrinks over 700 ms toward the top right.
				// Example: width 200 px, 12 dp = 24 px at density 2, height 60 gives 76 px right
				// and 30 px up.
				if(firstInitRouteItem){
					firstInitRouteItem = false;
					ll_baseinfotap.setVisibility(View.VISIBLE);
					tv_baseinfotap.setText("您有"+routeItemNum+"条新公告");
					ll_baseinfotap.postDelayed(new Runnable() {
						@Override
						public void run() {
							ll_baseinfotap.animate().alpha(0).scaleX(0).scaleY(0).translationX(ll_baseinfotap.getWidth()/2 - CommonFunctions.DpiToPx(RTimeActivity.this,12)).translationY(-ll_baseinfotap.getHeight()/2).setDuration(700)
									.setInterpolator(new LinearInterpolator()).
									start();
						}
					},3000);
				}
			}
			// The alert setting entry is hidden whenever the notice icon is shown.
			findViewById(R.id.base_ll_alert_setting).setVisibility(View.GONE);
			img_routeitme.setOnClickListener(this);//触发事件
			img_routeitme.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img_routeitme.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_routeitme.getLayoutParams();
			layoutParams.width = CommonFunctions.DpiToPx(this,50);
			layoutParams.height = CommonFunctions.DpiToPx(this,50);
			img_routeitme.setLayoutParams(layoutParams);
		}else{
			ll_baseinfotap.setVisibility(View.GONE);
		}
	}

	public static int sp2px(Context context, float spValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	private void getStudentInfo(String routeName) {
		String urlStr = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		Map<String, Object> requestParams = new HashMap<String, Object>() {
			{
				put("phone", CommomFunctionsForCustombus.getPhone());
				put("cityCode", CommomFunctionsForCustombus.getCityCode());
				put("newVersion", "1");
				put("wxPayUp", "1");
				put("system", "android");
				put("userId", HttpProcessor.userId);
				put("cmd", CommomFunctionsForCustombus.GETSTUDERINFO);
				put("cityCode", CommonFunctions.CityCode);
				put("phone",HttpProcessor.getUserPhone());
				put("routeName",routeName);
				}
		};
		post(urlStr, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				//关闭请求动画对话框
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				StudentInfoListCustombus entity = parseJson(bytes, StudentInfoListCustombus.class);

				closeWaitingDialog();

				if (null != entity ) {
					if (entity.getStatus() == 1 && entity.getData() != null) {
						List<StudentInfoEntityCustombus> list = entity.getData();
						if (list.size() > 0) {
							ReadStudentInfoRunnalble studentInfoRunnalble = new ReadStudentInfoRunnalble(RTimeActivity.this, list);
							Thread studentInfoRunnablerThread = new Thread(studentInfoRunnalble);
							studentInfoRunnablerThread.start();
							view_custombusinfo.setVisibility(View.VISIBLE);
							findViewById(R.id.ll_custombusinfo).setVisibility(View.VISIBLE);
						} else {
							adHandler.sendEmptyMessage(16);
							closeWaitingDialog();
						}
					} else {
						adHandler.sendEmptyMessage(16);
						closeWaitingDialog();
					}
				}

			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes,
								  Throwable error) {
				adHandler.sendEmptyMessage(16);
				closeWaitingDialog();

			}
		});
	}

	public void post(String urlStr, Map<String, ?> requestParams,
					 AsyncHttpResponseHandler responseHandler) {
		
		client=new AsyncHttpClient();
		client.setTimeout(15* 1000);
		// 设置秘钥
		des = new DES(CommomFunctionsForCustombus.desKey);

		Set<String> keySet = requestParams.keySet();
		Map<String, Object> validParams = new HashMap<String, Object>();

		for (String key : keySet) {
			String validKey = DES.encrypt(key);
			if (requestParams.get(key) instanceof File) {
				validParams.put(key, (File) requestParams.get(key));
			} else {
				String value = requestParams.get(key) == null ? "" : requestParams
						.get(key).toString();
				String validValue = DES.encrypt(value);
				validParams.put(validKey, validValue);
			}
		}
		RequestParams params = new RequestParams();
		Set<String> validKeySet = validParams.keySet();
		for (String validKey : validKeySet) {
			params.put(validKey, validParams.get(validKey));
		}
		client.post(urlStr, params, responseHandler);
	}

	public <T> T parseJson(byte[] bytes, Class<T> c) {
		// 设置秘钥
		des = new DES(CommomFunctionsForCustombus.desKey);
		try {
			String json = new String(bytes, "utf-8");

			json = DES.decrypt(json);

			Gson g = new Gson();
			// 解析json
			return g.fromJson(json, c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Marker makeTextMarker(
            Activity currentActivity,
            AMap mapView,
            double latitude,
            double longitude,
            String name,
            ColorStateList stationNameColor,
            String busesString,
            ColorStateList busesColor, int zhanpai_style)
    {
	LatLng tmpCoo =null;
	Marker marker=null;
    if (null != mapView)
    {
        tmpCoo=new LatLng(latitude, longitude);
        
        Point pint=mapView.getProjection().toScreenLocation(tmpCoo);
    	tmpCoo = mapView.getProjection().fromScreenLocation(pint);
  MarkerOptions options = new MarkerOptions();
        
        options.position(tmpCoo).anchor(0.5f, -0.3f);
        options.title("").snippet("");
        if(!name.equals(""))
        {
				Bitmap bitmap=RTimeActivity.getTextViewBitmap(currentActivity,name,stationNameColor, busesString,busesColor,zhanpai_style);
				options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

			marker=mapView.addMarker(options);
        }
        return marker;
    }
	return marker;
    }

	
	public static Bitmap getTextViewBitmap(Activity activity, String name, ColorStateList stationNameColor, String busesString,ColorStateList busesColor,int zhanpai_style) {
		View zhandianview= activity.getLayoutInflater().inflate(R.layout.stationname_zhantai, null);
		if(zhanpai_style==2)
		{
			zhandianview.findViewById(R.id.view_bg).setBackgroundResource(R.drawable.map_title_bg_up);
		}
		else
			zhandianview.findViewById(R.id.view_bg).setBackgroundResource(R.drawable.map_title_bg);
		TextView txtStationName = (TextView) zhandianview.findViewById(R.id.textview);
		TextView txtRouteNums = (TextView) zhandianview.findViewById(R.id.routes);
		
		txtStationName.setText(name);
		if(busesString!=null && !busesString.trim().equals("")){
			txtRouteNums.setVisibility(View.VISIBLE);
			txtRouteNums.setText(busesString);
		}else{
			txtRouteNums.setVisibility(View.GONE);
		}
		
		txtStationName.setTextColor(stationNameColor);
		txtRouteNums.setTextColor(busesColor);
		return CommonFunctions.convertViewToBitmap(zhandianview);
	}

	/**
	 * 初始化多线路对比界面.
	 */
	public void initDbxl()
	{
		tv_routename=(TextView) findViewById(R.id.tv_routename);
		tv_tostation=(TextView) findViewById(R.id.tv_tostation);
		tv_tostation.setText(stationNameVector.elementAt(stationNameVector.size()-1));//终点站
		tv_routetype=(TextView) findViewById(R.id.tv_routetype);
		tv_time=(TextView) findViewById(R.id.tv_time);
		if(blqp!=null)
		{
			tv_routename.setText(blqp.getRouteNumber());
			tv_routename.getPaint().setFakeBoldText(true);
		}
		ImageView img_xinhao=(ImageView) findViewById(R.id.img_xinhao);
		dbxl_xinhao=(ImageView) findViewById(R.id.img_xinhao);
		final AnimationDrawable xinhaoAnimation=(AnimationDrawable) img_xinhao.getBackground();
		img_xinhao.post(new Runnable() {
			@Override
			public void run() {
				xinhaoAnimation.start();
			}
		});
		xldb_listview=(ListView) findViewById(R.id.xldb_listview);
		stationinfoAdapter=new StationinfoAdapter();
		xldb_listview.setAdapter(stationinfoAdapter);
		findViewById(R.id.ll_upstation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectUpStation();
			}
		});
		view_adddbxl=findViewById(R.id.view_adddbxl);
		view_adddbxl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDownStation();
			}
		});
		findViewById(R.id.ll_downstation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDownStation();
			}
		});
		//读取保存过的下车站记录
		String historyJson=getSharedPreferences(CommonFunctions.GeneralDbName, MODE_PRIVATE).getString(CommonFunctions.dbxlHistory, "");
		if(!"".equals(historyJson))
		{
			CommonFunctions.dbxlHistoryEntity=new Gson().fromJson(historyJson, DbxlHistoryEntity.class);
			refreshRouteFangXiangDxldb(blqp.getRouteNumber(), blqp.getUpperOrDown(), stationNameVector, routeBLSV2StationsVector);
		}
		if(StringUtils.isNotEmpty(downStationName) && StringUtils.isNotEmpty(blqp.getStationOrder()))
		{
			//下车站必须在上车站之后
			if(downStationIndex>0 && downStationIndex>Integer.parseInt(blqp.getStationOrder())-1)
			{
				saveRouteFangXiangDxldb(blqp.getRouteNumber(), blqp.getUpperOrDown(), downStationName, downStationIndex);
			}
		}
	}

	/**
	 * 弹出上车站之后的站点供选择下车站.
	 */
	private void selectDownStation()
	{
		if(Utils_2.doubleClick() || blqp.getStationOrder().equals(""))
			return;
		if(waitIndex==routeBLSV2StationsVector.size()-1)
		{
			showToast("已经在终点站了");
			return;
		}
		String[] stationNames=new String[routeBLSV2StationsVector.size()-waitIndex-1];
		for(int i=waitIndex+1,j=0;i<routeBLSV2StationsVector.size();i++,j++)
		{
			stationNames[j]=routeBLSV2StationsVector.get(i).getStationName();
		}
		currentSelectedListType=7;
		List<Integer> selectedIndexes=null;
		dxldbEntity=getCurrentRouteFangXiangDbxlEntity(blqp.getRouteNumber(), blqp.getUpperOrDown());
		if(dxldbEntity!=null && dxldbEntity.getDownStationIndex()>Integer.parseInt(blqp.getStationOrder())-1)
		{
			selectedIndexes=new ArrayList<Integer>();
			selectedIndexes.add(dxldbEntity.getDownStationIndex()-Integer.parseInt(blqp.getStationOrder()));
		}
		List<Map<String, Object>> stationDataList=CommonFunctions.getHashMapDataArrayFrmStrings(stationNames,
				selectedIndexes, true, Integer.parseInt(blqp.getStationOrder()));
		if(myListPopup!=null && myListPopup.isShowing())
		{
			myListPopup.dismiss();
		}
		myListPopup=new MyListPopup(this, this, stationDataList, "选择下车站", false, "", "", 3);
		myListPopup.showAtLocation((View) findViewById(R.id.ll_base_layout), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 解析下车站的多线路对比数据.
	 */
	public void getDxldbStationinfo(byte[] bytes)
	{
		if(zhanpai_style!=2)
			return;
		try {
			RouteOnStationRTimeInfoVector stationInfoVector=RouteOnStationRTimeInfoVector.deserialize(bytes);
			dxldbEntity=getCurrentRouteFangXiangDbxlEntity(blqp.getRouteNumber(), blqp.getUpperOrDown());
			if(dxldbEntity==null)
				return;
			//返回的不是当前下车站的数据
			if(stationInfoVector.getGm().getInt2()!=dxldbEntity.getDownStationIndex())
				return;
			Vector<RouteOnStationRTimeInfo> routeOnStationRTimeInfoVector=stationInfoVector.getRouteOnStationRTimeInfoVector();
			if(routeOnStationRTimeInfoVector!=null)
			{
				xianluList.clear();
				for(int i=0;i<routeOnStationRTimeInfoVector.size();i++)
				{
					//排除当前路线
					if(!routeOnStationRTimeInfoVector.get(i).getRouteName().equals(tv_routename.getText().toString().trim()))
					{
						xianluList.add(routeOnStationRTimeInfoVector.get(i));
					}
				}
				TextView tv_tipdownstation=(TextView) findViewById(R.id.tv_tipdownstation);
				TextView tv_downstation=(TextView) findViewById(R.id.tv_downstation);
				if(routeOnStationRTimeInfoVector.size()>1)
				{
					tv_tipdownstation.setText("多线路对比(如下线路可直达)");
					tv_downstation.setVisibility(View.VISIBLE);
				}
				else
					tv_tipdownstation.setText("多线路对比");
			}
			else
				xianluList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mainHandler.sendEmptyMessage(1);
	}

	private void clearDxldbData()
	{
		clearDxldbUi();
		delCurrentRouteFangXiangDbxlEntity();
	}

	private void clearDxldbUi()
	{
		try {
			if(!bHasClearDxldbUi && xianluList!=null && stationinfoAdapter!=null)
			{
				bHasClearDxldbUi=true;
				((TextView) findViewById(R.id.tv_tipdownstation)).setText("多线路对比");
				((TextView) findViewById(R.id.tv_downstation)).setText("选择下车站");
				xianluList.clear();
				stationinfoAdapter.notifyDataSetChanged();
				findViewById(R.id.tv_line_belowcurrent).setVisibility(View.GONE);
				CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(xldb_listview);
				route_delete.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDownStation(String stationName, int stationIndex)
	{
		saveRouteFangXiangDxldb(blqp.getRouteNumber(), blqp.getUpperOrDown(), stationName, stationIndex);
		refreshDownStationUiDisplay();
	}

	@Override
	public void SetDownStation_Broadcast_CallBack(MessageEvent event)
	{
		refreshDownStationUiDisplay();
	}

	public void refreshDownStationUiDisplay()
	{
		dataList=getStationsData(stationNameVector, routeRTimeInfo);
		myDataAdapter.notifyDataSetChanged();
		mainHandler.sendEmptyMessage(2);
		if(rtimeStationOverlay!=null)
		{
			rtimeStationOverlay.clearAll();
			rtimeStationOverlay=null;
		}
		Message msg=new Message();
		msg.arg1=0;
		drawBusAndNiheRouteAndStationsHandler.sendMessage(msg);
	}

	
	public static void saveRouteFangXiangDxldb(String routeName, String directionString,
                                               String downStationName, int downStationIndex) {
		if(CommonFunctions.dbxlHistoryEntity==null)
			return;
		boolean saveFlag=false;
		for(int i = 0; i< CommonFunctions.dbxlHistoryEntity.getData().size(); i++)
		{
			DbxlEntity tmp0= CommonFunctions.dbxlHistoryEntity.getData().get(i);
			if(tmp0.getRouteName().equals(routeName) && tmp0.getUpperOrDown().equals(directionString))
			{
				tmp0.setDownStationName(downStationName);
				tmp0.setDownStationIndex(downStationIndex);
				saveFlag=true;
				break;
			}
		}
		
		if(saveFlag==false)
		{
			DbxlEntity dbxlEntity=new DbxlEntity(routeName,directionString,downStationName,downStationIndex);
			CommonFunctions.dbxlHistoryEntity.getData().add(dbxlEntity);
		}
		Gson g2=new Gson();
		MyApplication instand=MyApplication.getInstance();
		SharedPreferences sharepreference=instand.getSharedPreferences(CommonFunctions.GeneralDbName, MODE_PRIVATE);
		SharedPreferences.Editor edit=sharepreference.edit();
		edit.putString(CommonFunctions.dbxlHistory, g2.toJson(CommonFunctions.dbxlHistoryEntity));
		edit.commit();
	}

	public static void refreshRouteFangXiangDxldb(String routeName, String directionString,
                                                  Vector<String> stationName, Vector<BusLineStationVer2> stationLocation) {
		if(CommonFunctions.dbxlHistoryEntity==null || stationName==null || stationLocation==null)
			return;
			try {
				int saveFlag=0;//0:没找到,1:数据ok,2:修改了

				for(int i = 0; i< CommonFunctions.dbxlHistoryEntity.getData().size(); i++)
				{
					DbxlEntity tmp0= CommonFunctions.dbxlHistoryEntity.getData().get(i);
					if(tmp0.getRouteName().equals(routeName) && tmp0.getUpperOrDown().equals(directionString))
					{
						saveFlag=1;
						if(tmp0.getDownStationIndex()>stationLocation.size()-1)
						{
							CommonFunctions.dbxlHistoryEntity.getData().remove(tmp0);
							saveFlag=2;
						}
						else
						{
							String tmpsla=stationLocation.get(tmp0.getDownStationIndex()).getStationName();
							if(!tmpsla.equals(tmp0.getDownStationName()))//如果站点名字和索引的名字不对应,就从新找
							{
								int findCount=0;
								int findIndex=-1;
								for(int ik=0;ik<stationName.size();ik++)
								{
									if(stationName.elementAt(ik).equals(tmp0.getDownStationName()))//找到2个以上同名站点或没找到时,删除这条记录
									{
										findCount++;
										findIndex=ik;
									}
								}
								if(findCount>1 || findCount==0)
								{
									CommonFunctions.dbxlHistoryEntity.getData().remove(tmp0);
									saveFlag=2;
								}
								else
								{
									saveFlag=2;
									tmp0.setDownStationIndex(findIndex);//从新纠正
								}
							}
						}
						break;
					}
				}
				
				if(saveFlag==2)
				{
					Gson g2=new Gson();
					MyApplication instand=MyApplication.getInstance();
					SharedPreferences sharepreference=instand.getSharedPreferences(CommonFunctions.GeneralDbName, MODE_PRIVATE);
					SharedPreferences.Editor edit=sharepreference.edit();
					edit.putString(CommonFunctions.dbxlHistory, g2.toJson(CommonFunctions.dbxlHistoryEntity));
					edit.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

    /**
     * Returns the first history entry whose route name and direction both match, or null when
     * there is no history or no match.
     */
    public static DbxlEntity getCurrentRouteFangXiangDbxlEntity(String currentRouteNumber, String currentRouteFangxiang)
    {
        if (CommonFunctions.dbxlHistoryEntity!=null){
            for (int i=0;i<CommonFunctions.dbxlHistoryEntity.getData().size();i++)
            {
                DbxlEntity dbxlEntity = CommonFunctions.dbxlHistoryEntity.getData().get(i);
                if (dbxlEntity.getRouteName().equals(currentRouteNumber)
                        && dbxlEntity.getUpperOrDown().equals(currentRouteFangxiang))
                {
                    return dbxlEntity;
                }
            }
        }
        return null;
    }

    /**
     * Removes the saved entry for the current route and direction, then writes the whole history
     * back to preferences.
     */
    public void delCurrentRouteFangXiangDbxlEntity()
    {
        if (blqp!=null){
            if (CommonFunctions.dbxlHistoryEntity!=null){
                for (int i=0;i<CommonFunctions.dbxlHistoryEntity.getData().size();i++)
                {
                    DbxlEntity dbxlEntity = CommonFunctions.dbxlHistoryEntity.getData().get(i);
                    if (dbxlEntity.getRouteName().equals(blqp.getRouteNumber())
                            && dbxlEntity.getUpperOrDown().equals(blqp.getUpperOrDown()))
                    {
                        // Removing by index inside the loop shifts later entries, so the loop must
                        // stop at the first match. Only one entry is ever removed per call.
                        CommonFunctions.dbxlHistoryEntity.getData().remove(i);
                        Gson gson = new Gson();
                        String str = gson.toJson(CommonFunctions.dbxlHistoryEntity);
                        SharedPreferences pre = MyApplication.getInstance().getSharedPreferences(CommonFunctions.GeneralDbName ,MODE_PRIVATE);
                        SharedPreferences.Editor editor = pre.edit();
                        editor.putString(CommonFunctions.dbxlHistory ,str);
                        // commit() writes synchronously, so the stored history matches memory
                        // before the UI refresh below.
                        editor.commit();
                        break;
                    }
                }
                // Runs whenever a history exists, even if no entry matched.
                refreshDownStationUiDisplay();
            }
        }
    }

    /**
     * Runs its body at most once while bFirstInitFenxi stays false. The button is enabled only
     * when three things hold: the channel/brand check passes, the route shows departures with
     * real-time data ("1") and run state 0, and the departure times pass the check below.
     */
    public void initFenxi() {
        if(bFirstInitFenxi){
            bFirstInitFenxi = false;
            boolean verChannelAndPhonebrand = Utils_2.checkCityVerChannelAndPhonebrand(SoftwareVersionControl.zhanpai_fenxi,false);
            boolean chelunhesequalOk = false;
            if (routeRTimeInfo!=null && routeRTimeInfo.getRouteBean().getShowDepart()!= 0 && routeRTimeInfo.getRouteBean().getHasReal().equals("1")) {
                if (routeRTimeInfo.getRouteBean().getRunState() == 0){
                    chelunhesequalOk = true;
                }
            }
            // Only show when the first/last departure times of the current direction are known
            boolean bcolordeptimeOKFenxi = false;
            if (routeRTimeInfo!=null&&routeRTimeInfo.getRouteBean()!=null){
                seTimes = routeRTimeInfo.getRouteBean().getSeutimes();
                String upperOrDown = routeRTimeInfo.getUpperOrDown();
                // Direction "2" reads the down times; any other value reads the up times.
                if (upperOrDown.equals("2")){
                    seTimes = routeRTimeInfo.getRouteBean().getSedtimes();
                }
                // Any count other than exactly one entry passes. With exactly one entry, it passes
                // only if neither first nor last is "-1".
                if (seTimes.size()==0||seTimes.size()!=1){
                    bcolordeptimeOKFenxi = true ;
                }else {
                    String first = seTimes.get(0).getFirst();
                    first = first.trim();
                    String last = seTimes.get(0).getLast();
                    last = last.trim();
                    if (!first.equals("-1")&&!last.equals("-1")){
                        bcolordeptimeOKFenxi = true ;
                    }
                }
            }else {
                // With no route info the time check passes, but chelunhesequalOk is already false,
                // so the button still stays hidden.
                bcolordeptimeOKFenxi = true ;
            }
            if (verChannelAndPhonebrand&&chelunhesequalOk&&bcolordeptimeOKFenxi) {
                showFenxi = true ;
                JsonConfigurationEntity fenxiConfig = CommonFunctions.parseJson(SoftwareVersionControl.zhanpai_fenxi, JsonConfigurationEntity.class);

                img_fenxi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XGameUtil.openZdyButton(RTimeActivity.this,fenxiConfig.getEvent(),fenxiConfig.getNeedlogin(),fenxiConfig.getUrl(),"0",fenxiConfig.getParam());
                    }
                });
                if (!"".equals(fenxiConfig.getImageurl1())){
                    Glide.with(this).load(fenxiConfig.getImageurl1()).into(img_fenxi);
                }
            }
        }
    }

    /**
     * Schedules message 4 after one second, but only when no ad of type "22" is configured and the
     * find fragment needs displaying.
     */
    public void initFindFragment(){
        List<String> url = new ArrayList<>();
        List<String> md5 = new ArrayList<>();
        Utils_2.getAdTypeParam(url,md5,"22");
        if (url.size()==0){
            if (FindFragment.checkNeedDisplayFindFragment(FindFragment.ZhanPai_Find_Type)){
                mainHandler.sendEmptyMessageDelayed(4,1000L);
            }
        }
    }

    /**
     * Always clears unReadBusInfoList first. An empty vector is returned when the route name or
     * direction is missing, and getBusInfo then sends no request.
     */
    public GeneralParamVector initBusInfo() {
        GeneralParamVector gpv = new GeneralParamVector();
        unReadBusInfoList.clear();
        if (routeRTimeInfo == null
                || routeRTimeInfo.getRouteName() == null || routeRTimeInfo.getRouteName().equals("")
                || routeRTimeInfo.getUpperOrDown() == null || routeRTimeInfo.getUpperOrDown().equals("")){
            return  gpv;
        }
        GeneralParam gp = new GeneralParam();
        gp.setStr1(routeRTimeInfo.getRouteName());
        gp.setStr2(routeRTimeInfo.getUpperOrDown());
        gpv.getGPVector().add(gp);

        boolean readboolean = false;
        // The route counts as read if any stored entry matches both route name and direction.
        for (GeneralParam readbusinfo : CommonFunctions.readBusInfoList){
            if (readbusinfo.getStr1().equals(routeRTimeInfo.getRouteName())&&
                    readbusinfo.getStr2().equals(routeRTimeInfo.getUpperOrDown())){
                readboolean = true ;
            }
        }
        if (!readboolean){
            unReadBusInfoList.add(gp);
        }
        return gpv;
    }

    public void getBusInfo() {
        GeneralParamVector param = initBusInfo();
        if (param.getGPVector().size() > 0) {
            HttpProcessor httpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress,
                    181, param, this);
            getBusInfoThread = new MyThread(httpProcessor);
            getBusInfoThread.start();
        }
    }

    /**
     * Replaces the previous result and redraws the notices from it.
     */
    public void getSpecialNoticeListResult(Message msg) {
        specialNoticeListResult = SpecialNoticeListResult.deserialize((byte[]) msg.obj);
        showBusInfo();
    }

    /**
     * Rebuilds busInfoList from scratch. Each notice group's texts are joined with "<br>" and no
     * trailing break, e.g. texts "A","B" give "A<br>B".
     */
    public void showBusInfo() {
        if (specialNoticeListResult == null || routeRTimeInfo == null) {
            return;
        }
        Log.d("InitAd", "RTimeActivity showBusInfo");
        busInfoList.clear();
        for (int i = 0; i < specialNoticeListResult.getList().size(); i++) {
            String after = "";
            SpecialNoticeList busInfo = specialNoticeListResult.getList().get(i);
            for (int j = 0; j < busInfo.getList().size(); j++) {
                if (j == busInfo.getList().size() - 1) {
                    after += busInfo.getList().get(j).getText();
                } else {
                    after += busInfo.getList().get(j).getText() + "<br>";
                }
            }
            // Notices already read for this route and direction are not shown again
            if (busInfo.getList().size()>0){
                boolean readboolean = false;
                for (GeneralParam readbusinfo : CommonFunctions.readBusInfoList){
                    if (readbusinfo.getStr1().equals(routeRTimeInfo.getRouteName())&&
                            readbusinfo.getStr2().equals(routeRTimeInfo.getUpperOrDown())){
                        readboolean = true ;
                    }
                }
                if (!readboolean){
                    busInfoList.add(after);
                }

            }
        }
        // Called even when the list is empty, so the helper sees the cleared state.
        stationBusInfoUtil.notifyData(busInfoList,unReadBusInfoList);
        if (busInfoList.size() > 0) {
            view_businfo.setVisibility(View.VISIBLE);
            // Show at most the first two notices in the banner
            String temp = "";
            for (int i = 0; i < busInfoList.size(); i++) {
                if (i <= 1) {
                    if (i == 0) {
                        temp = busInfoList.get(i);
                    } else {
                        temp = temp + "<br>" + busInfoList.get(i);
                    }
                } else {
                    break;
                }
            }
            // fromHtml turns the "<br>" separators into line breaks.
            tv_businfo.setText(Html.fromHtml(temp));
        } else {
            view_businfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void RefreshBusInfo_Broadcast_CallBack(MessageEvent event) {
        initBusInfo();
        showBusInfo();
    }

    /**
     * Both maxima are reset first, so a shorter station list does not keep stale values. Length
     * counts characters.
     */
    public void getMaxStationHeightAndLength() {
        maxStationHeight = 0 ;
        maxStationLength = 0;
        for (int i = 0; i< stationNameVector.size(); i++){
            String stationName = stationNameVector.get(i);
            if (stationName.length()>maxStationLength){
                maxStationLength = stationName.length();
            }
            TextView tv = new TextView(RTimeActivity.this);
             tv.setTextSize(h_stationtips_textsize);
            // One em wide makes the text wrap about one character per line, so the measured height
            // is that of the name stacked vertically.
            tv.setEms(1);
            tv.setText(stationName);
            // Zero is an UNSPECIFIED measure spec, so the view reports its natural size.
            tv.measure(0,0);
            int measuredHeight = tv.getMeasuredHeight();
            if (measuredHeight>maxStationHeight){
                maxStationHeight = measuredHeight;
            }
        }
    }

    /**
     * Does nothing if the right label is already visible. Otherwise it shows the right label and
     * hides the left one.
     */
    public void displayWaitingStationOnRightSide() {
        final View rl_rightStationname = this.findViewById(R.id.rl_right_stationname);
        if (rl_rightStationname.getVisibility() == View.VISIBLE) {
            return;
        }
        rl_rightStationname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setStationToMid(waitIndex);
            }
        });
        final TextView tv_rightStationname = (TextView) this.findViewById(R.id.tv_right_stationname);

        rl_rightStationname.setVisibility(View.VISIBLE);
        // The station order is 1-based and dataList is 0-based, e.g. order "3" reads dataList
        // index 2. This needs blqp set and dataList filled.
        String desStationName = dataList.get(Integer.parseInt(blqp.getStationOrder()) - 1).get("StationTips").toString();
        tv_rightStationname.setText(desStationName);
        this.findViewById(R.id.rl_left_stationname).setVisibility(View.GONE);
    }

    /**
     * Mirror of the right-side method: shows the left label, hides the right, and returns early if
     * the left is already visible.
     */
    public void displayWaitingStationOnLeftSide() {
        final View rl_leftStationname = this.findViewById(R.id.rl_left_stationname);
        if (rl_leftStationname.getVisibility() == View.VISIBLE) {
            return;
        }
        rl_leftStationname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setStationToMid(waitIndex);
            }
        });
        final TextView tv_leftStationname = (TextView) this.findViewById(R.id.tv_left_stationname);
        rl_leftStationname.setVisibility(View.VISIBLE);
        String desStationName = dataList.get(Integer.parseInt(blqp.getStationOrder()) - 1).get("StationTips").toString();
        tv_leftStationname.setText(desStationName);
        this.findViewById(R.id.rl_right_stationname).setVisibility(View.GONE);
    }

    public void closeWaitingStationLeftRightSide() {
        closeWaitingStationRightSide();
        closeWaitingStationLeftSide();
    }

    public void closeWaitingStationRightSide() {
        this.findViewById(R.id.rl_right_stationname).setVisibility(View.GONE);
    }

    public void closeWaitingStationLeftSide() {
        this.findViewById(R.id.rl_left_stationname).setVisibility(View.GONE);
    }

    @Override
    public void closeAdCallBack() {
        super.closeAdCallBack();
        // Posted after the base class has closed the ad.
        mainHandler.sendEmptyMessage(3);
    }

    /**
     * Ignored on a rapid repeat tap, with fewer than two stations, or with no current station
     * order.
     */
    private void selectUpStation(){
        if (Utils_2.doubleClick()){
            return;
        }
        if (routeBLSV2StationsVector == null || routeBLSV2StationsVector.size() < 2){
            return;
        }
        if (blqp == null || blqp.getStationOrder().equals("")){
            return;
        }
        String[] stringarray = new String[routeBLSV2StationsVector.size()] ;
        for (int j=0; j<routeBLSV2StationsVector.size();j++){
            stringarray[j] = routeBLSV2StationsVector.get(j).getStationName();
        }
        RTimeActivity.this.currentSelectedListType = 8;
        List<Integer> currentStation = new ArrayList<>();
        // Marks the current waiting station using the same 1-based to 0-based shift, e.g. order
        // "1" marks index 0.
        currentStation.add(Integer.parseInt(blqp.getStationOrder()) - 1);
        List<Map<String, Object>> upstationmap = CommonFunctions.getHashMapDataArrayFrmStrings(stringarray,currentStation,true);
        // Any open popup is dismissed before the field is replaced, so it is not left showing
        // without a reference.
        if (myListPopup != null && myListPopup.isShowing()){
            myListPopup.dismiss();
        }
        myListPopup = new MyListPopup(RTimeActivity.this,RTimeActivity.this,upstationmap,"选择等车站",false,"","",3);
        myListPopup.showAtLocation((View) this.findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    public int getCountOfStationHasMetro(){
        return  0;
    }

    /**
     * Returns {main, branch}. Main is the stime values joined with "、", e.g. 06:00 and 06:30 give
     * "06:00、06:30". It falls back to getPlanTime() only when there are no main entries.
     */
    public static String[] getMainAndSubPlanTime(RouteRTimeInfo routeRTimeInfo) {
        String desPlanTime = routeRTimeInfo.getPlanTime();
        if (routeRTimeInfo.getPlantimeSimpleVectorMain().getPlantimeSimpleVector().size() > 0) {
            desPlanTime = "";
            for (int i = 0; i < routeRTimeInfo.getPlantimeSimpleVectorMain().getPlantimeSimpleVector().size(); i++) {
                PlantimeSimple plantimeSimple = routeRTimeInfo.getPlantimeSimpleVectorMain().getPlantimeSimpleVector().get(i);
                if (i == 0) {
                    desPlanTime += plantimeSimple.getStime();
                } else {
                    desPlanTime += ("、" + plantimeSimple.getStime());
                }
            }
        }

        // Branch times are grouped by their remark, which is only repeated when it changes
        String branchPlanTime = "";
        if (routeRTimeInfo.getPlantimeSimpleVectorSub().getPlantimeSimpleVector().size() > 0) {
            branchPlanTime = "";
            for (int i = 0; i < routeRTimeInfo.getPlantimeSimpleVectorSub().getPlantimeSimpleVector().size(); i++) {
                PlantimeSimple plantimeSimple = routeRTimeInfo.getPlantimeSimpleVectorSub().getPlantimeSimpleVector().get(i);
                if (plantimeSimple.getRemarks() == null || plantimeSimple.getRemarks().trim().equals("")) {
                    // This changes the entry itself, so the comparison with the previous entry
                    // below sees the defaulted remark.
                    plantimeSimple.setRemarks("支线");
                }
                if (i == 0) {
                    branchPlanTime += (plantimeSimple.getRemarks() + "：" + plantimeSimple.getStime());
                } else {
                    // Example: remarks A, A, B with times 07:00, 07:10, 08:00 give
                    // "A：07:00、07:10、B：08:00". Branch stays "" when there are no sub entries.
                    if (!routeRTimeInfo.getPlantimeSimpleVectorSub().getPlantimeSimpleVector().get(i - 1).getRemarks().equals(plantimeSimple.getRemarks())) {
                        branchPlanTime += ("、" + plantimeSimple.getRemarks() + "：" + plantimeSimple.getStime());
                    } else {
                        branchPlanTime += ("、" + plantimeSimple.getStime());
                    }

                }
            }
        }
        return new String[]{desPlanTime, branchPlanTime};
    }

    /**
     * Silently ignores an index past the station list.
     */
    public void popStationInfo(int stationIndex) {
        if (stationNameVector == null || stationNameVector.size() <= stationIndex) {
            return;
        }
        List<String> tvnames = new ArrayList<String>();
        String stationtypename = CommonFunctions.getStationTypeName(routeRTimeInfo.getRouteBean().getRouteType());
        String stationname = CommonFunctions.removeStationTypeSpecialStr(routeRTimeInfo.getRouteBean().getRouteType(), stationNameVector.get(stationIndex));
        // "站" is appended only when the name does not already contain it.
        if (!stationname.contains("站")) {
            stationname += "站";
        }
        // One empty title pairs with the single span built below, so the popup shows one row.
        tvnames.add("");
        String tipsstring = "";
        if (null != stationStatusList && stationStatusList.size() > stationIndex) {
            // Each status entry is a comma-separated list of codes. Each code is turned into text
            // and joined with a space.
            List<String> stationtips =  Arrays.asList(stationStatusList.get(stationIndex).split(","));
            for (String numericStationTip : stationtips){
                String tipsstring1 = getStationStatusTips(numericStationTip);
                if (tipsstring.isEmpty()){
                    tipsstring = tipsstring1;
                }else {
                    tipsstring += " " + tipsstring1;
                }
            }
        }
        Map fenzu = CommonFunctions.parseStationRelatedRouteBean(getStationRelatedRouteBeans(stationIndex));
        SpanUtils spanUtils = new SpanUtils();
        // The newline after the name is added only when tips or related routes follow, so a bare
        // name has no trailing blank line.
        spanUtils.append(stationname+
                ((tipsstring.equals("")&&fenzu.size()==0)?"":"\n"))
                .setForegroundColor(ContextCompat.getColor(this,R.color.newpage_black))
                .setFontSize(16,true).setBold();
        if (!tipsstring.equals("")){
            spanUtils.append("\n"+tipsstring)
                    .setForegroundColor(ContextCompat.getColor(this,R.color.newpage_black))
                    .setFontSize(14,true);

        }
        CommonFunctions.addStationRelatedRouteBeanTips(this,spanUtils,fenzu);
        List<SpanUtils> spanUtils1 = new ArrayList<>();
        spanUtils1.add(spanUtils);
        RTimeActivity.this.currentSelectedListType = -1;
        List<Map<String, Object>> stationtipsmap = CommonFunctions.getDataListFrmStringsSnapsObjects(tvnames,spanUtils1,null,null,null,false);
        if (myListPopup != null && myListPopup.isShowing()){
            myListPopup.dismiss();
        }
        myListPopup = new MyListPopup(RTimeActivity.this,RTimeActivity.this,stationtipsmap,
                stationtypename,false,"","",1);
        myListPopup.showAtLocation((View) this.findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The cancel text is set after the popup is shown.
        myListPopup.setCancelButtonText("知道了");
    }

    /**
     * Returns only the related routes whose station index equals stationIndex. The result is empty
     * when there is no route info.
     */
    public Vector<StationRelatedRouteBean> getStationRelatedRouteBeans(int stationIndex){
        Vector<StationRelatedRouteBean> routeBeansVector = new Vector<>();

        if (routeRTimeInfo != null) {
            routeBeansVector = routeRTimeInfo.getStationRelatedRouteBeanVector().getStationRelatedRouteBeanVector();
        }

        Vector<StationRelatedRouteBean> stationRelatedRouteIs = new Vector<>();

        for (int i = 0; i < routeBeansVector.size(); i++) {
            StationRelatedRouteBean relatedRouteBean = routeBeansVector.elementAt(i);
            if (relatedRouteBean.getStationindex() == stationIndex){
                stationRelatedRouteIs.add(relatedRouteBean);
            }
        }
        return stationRelatedRouteIs;
    }

    @Override
    public void initAlertSettingUi() {

    }

	/**
	 * Static nested handler holding only a weak reference, so queued messages do not keep the
	 * activity alive after it closes.
	 */
	private static class BusInfoHandler extends Handler {
		private final WeakReference<RTimeActivity> mActivity;

		public BusInfoHandler(RTimeActivity activity) {
			mActivity = new WeakReference<RTimeActivity>(activity);
		}

		public void handleMessage(Message msg) {
			RTimeActivity rTimeActivity = mActivity.get();
			// Messages that arrive after the activity is gone, destroyed or finishing are dropped
			// without being handled.
			if (rTimeActivity == null || rTimeActivity.isDestroyed() || rTimeActivity.isFinishing()) {
				return;
			}

			super.handleMessage(msg);
			switch (msg.what) {
			case 181:
				rTimeActivity.getSpecialNoticeListResult(msg);
				break;
			}
		}
	}

	private static class MainHandler extends Handler {
		private final WeakReference<RTimeActivity> mRTimeActivity;

		public MainHandler(RTimeActivity activity) {
			mRTimeActivity = new WeakReference<RTimeActivity>(activity);
		}

		public void handleMessage(Message msg) {
			RTimeActivity waitActivity = mRTimeActivity.get();
			// Same guard as BusInfoHandler: no view is touched once the activity is gone,
			// destroyed or finishing.
			if (waitActivity == null || waitActivity.isDestroyed() || waitActivity.isFinishing()) {
				return;
			}

			super.handleMessage(msg);
			switch (msg.what) {

				case 6:
					waitActivity.checkRouteNewsItem();
					break;
				case 1: //刷新多线路比对界面
					// Only style 2, the multi-line comparison layout, has this list; in any other
					// style the message does nothing.
					if (RTimeActivity.zhanpai_style == 2)
					{
						Log.d("RTimeActivity", "刷新了多线路比对数据");
						waitActivity.stationinfoAdapter.notifyDataSetChanged();

						//自己重置一下listview的高度
						CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(waitActivity.xldb_listview);

						TextView tv_line_belowcurrent = (TextView)waitActivity.findViewById(R.id.tv_line_belowcurrent);
						// The label under the current line is shown only while the comparison list
						// has entries.
						if (waitActivity.xianluList.size() == 0) {
							tv_line_belowcurrent.setVisibility(View.GONE);
						} else {
							tv_line_belowcurrent.setVisibility(View.VISIBLE);
						}

					}
					break;

				case 2: //准备实时刷新多线路比对数据
					if (RTimeActivity.zhanpai_style == 2)
					{
						// Without the query parameters there is no station or route to compare, so
						// the message is ignored.
						if (waitActivity.blqp == null) {
					 		return;
						}

						Log.d("RTimeActivity", "准备刷新多线路比对数据");
						//用新的参数做标题信息
						TextView tv_upstation = (TextView)waitActivity.findViewById(R.id.tv_upstation);
						tv_upstation.setText(waitActivity.blqp.getStationName());

						//取当前路线方向的线路对比信息
						waitActivity.dxldbEntity = getCurrentRouteFangXiangDbxlEntity(waitActivity.blqp.getRouteNumber(),waitActivity.blqp.getUpperOrDown());

						// A null entity means this route direction has no chosen comparison, so
						// the comparison UI is cleared instead.
						if (waitActivity.dxldbEntity != null)
						{
							waitActivity.bHasClearDxldbUi = false;
							TextView tv_downstation = (TextView)waitActivity.findViewById(R.id.tv_downstation);
							tv_downstation.setText(waitActivity.dxldbEntity.getDownStationName());

							waitActivity.route_delete.setVisibility(View.VISIBLE);

							// When the waiting index has reached or passed the get-off station
							// index, no request is sent and the list and prompts are reset. For
							// example, waitIndex 7 with get-off index 5 clears everything.
							if (waitActivity.waitIndex >= waitActivity.dxldbEntity.getDownStationIndex())
							{
								//当前已经跑过了下车站点，那么就不再去取数据了，清空列表，设置高度
								waitActivity.xianluList.clear();
								waitActivity.stationinfoAdapter.notifyDataSetChanged();

								TextView tv_line_belowcurrent = (TextView)waitActivity.findViewById(R.id.tv_line_belowcurrent);
								tv_line_belowcurrent.setVisibility(View.GONE);

								CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(waitActivity.xldb_listview);

								TextView tv_tipdownstation = (TextView)waitActivity.findViewById(R.id.tv_tipdownstation);
								tv_tipdownstation.setText("多线路对比");
								tv_downstation.setText("选择下车站");
								return;
							}

							//把选中的下车站信息告诉对方
							GeneralParam gparam = new GeneralParam();
							gparam.setStr1(waitActivity.waitStation.getStationName());//上车站点名字
							gparam.setStr2(waitActivity.waitStation.getY()+"");//上车站点lat
							gparam.setStr3(waitActivity.waitStation.getX()+"");//上车站点lon
							gparam.setInt2(waitActivity.dxldbEntity.getDownStationIndex());//下车站点顺序号
							gparam.setStr4(waitActivity.dxldbEntity.getDownStationName());//下车站点名字

							//遍历后面的站点，获取下车站点的lat,lon
							for (int k=waitActivity.waitIndex + 1; k<waitActivity.routeBLSV2StationsVector.size(); k++)
							{
								// Only stations after the boarding index are searched, and the
								// first name match wins; if nothing matches, Str5 and Str6 stay
								// unset.
								BusLineStationVer2 blsv2 = waitActivity.routeBLSV2StationsVector.get(k);

								if (!blsv2.getStationName().equals(waitActivity.dxldbEntity.getDownStationName()))
									continue;

								gparam.setStr5(blsv2.getY()+"");//下车站点lat
								gparam.setStr6(blsv2.getX()+"");//下车站点lon

								break;
							}

							//判断应用是不是处于后台运行状态，是的话，就不再获取了
							if (!CommonFunctions.isAppOnForeground(waitActivity))
								break;

							//把新的下车站告诉对方，并将结果返回给我
							gparam.setInt1(99);
							// Reached only while the app is in the foreground. dxldbRunnable is
							// posted right after the request object is created.
							waitActivity.dxldbHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress,
									149,gparam, waitActivity);

							waitActivity.handler.post(waitActivity.dxldbRunnable);
						}
						else
						{
							waitActivity.clearDxldbUi();
						}

					}
					break;
				case 3:
					// The fragment is added at most once; later messages do nothing while
					// findFragment is set.
					if (waitActivity.findFragment == null) {
						if (FindFragment.checkNeedDisplayFindFragment(FindFragment.ZhanPai_Find_Type))
						{
							FragmentManager fm = waitActivity.getSupportFragmentManager();
							FragmentTransaction transaction = fm.beginTransaction();
							waitActivity.findFragment = FindFragment.newInstance(FindFragment.ZhanPai_Find_Type);
							transaction.add(R.id.frameLayout_info, waitActivity.findFragment);
							// Allowing state loss avoids an exception if this message runs after
							// the activity state was saved.
							transaction.commitAllowingStateLoss();
							View view = waitActivity.findViewById(R.id.frameLayout_info);
							if (view != null) {
								view.setVisibility(View.VISIBLE);
								view.setOnTouchListener(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View view, MotionEvent motionEvent) {
										// Returning true consumes every touch on this container,
										// so it never reaches the views beneath it.
										return true;
									}
								});
							}
						} else if (waitActivity.view_infopage != null) {
							waitActivity.view_infopage.setVisibility(View.GONE);
						}
					}
					break;
				case 4:
					{
						Rect rect = new Rect();
						ObservableScrollView rtime_zp = (ObservableScrollView)waitActivity.findViewById(R.id.rtime_zp);
						if (rtime_zp != null) {
							rtime_zp.getHitRect(rect);
						}
						View view = waitActivity.findViewById(R.id.frameLayout_info);
						// Message 3 is sent only while part of the info container is visible and
						// the fragment has not been created yet.
						if (view != null && view.getLocalVisibleRect(rect)) {
							if (waitActivity.findFragment == null) {
								waitActivity.mainHandler.sendEmptyMessage(3);
							}
						}
					}
					break;
				case 8:
					// bReadBusInfo works as a one-shot flag. It is cleared before getBusInfo, so
					// only the first message after data has arrived triggers a load.
					if (waitActivity.routeRTimeInfo != null && waitActivity.bReadBusInfo) {
						waitActivity.bReadBusInfo = false;
						waitActivity.getBusInfo();
					}
					break;
			}
		}
	}

	class StationinfoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return xianluList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// A row view is inflated only when none is recycled, and its holder travels in the
			// tag. The stationInfoViewHolder field is reassigned on every call, so it refers to
			// the last row bound.
			if(convertView == null) {
				stationInfoViewHolder = new StationInfoViewHolder();
				convertView = LayoutInflater.from(RTimeActivity.this).inflate(
						R.layout.item_rtime_stationinfo, null);
				// 站点信息
				stationInfoViewHolder.view_station = convertView
						.findViewById(R.id.view_station);
				stationInfoViewHolder.tv_stationname = (TextView) convertView
						.findViewById(R.id.tv_stationname);
				stationInfoViewHolder.tv_distance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				stationInfoViewHolder.view_chache = convertView
						.findViewById(R.id.view_chache);
				// 公交信息
				stationInfoViewHolder.view_route = convertView
						.findViewById(R.id.view_route);
				stationInfoViewHolder.tv_routename = (TextView) convertView
						.findViewById(R.id.tv_routename);
				stationInfoViewHolder.tv_tostation = (TextView) convertView
						.findViewById(R.id.tv_tostation);
				stationInfoViewHolder.tv_routetype = (TextView) convertView
						.findViewById(R.id.tv_routetype);
				stationInfoViewHolder.ll_start_end_time = (LinearLayout) convertView
						.findViewById(R.id.ll_route_start_end_time);
				stationInfoViewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				stationInfoViewHolder.tv_routedistance = (TextView) convertView
						.findViewById(R.id.tv_routedistance);
				stationInfoViewHolder.view_info = convertView
						.findViewById(R.id.view_info);
				stationInfoViewHolder.tv_lin = (TextView) convertView
						.findViewById(R.id.tv_lin);
				stationInfoViewHolder.tv_bottomline = (TextView) convertView
						.findViewById(R.id.tv_bottomline);
				stationInfoViewHolder.img_icon2 = (ImageView) convertView
						.findViewById(R.id.img_icon2);
				stationInfoViewHolder.img_xinhao = (ImageView) convertView
						.findViewById(R.id.img_xinhao);
				stationInfoViewHolder.ll_bus_status = convertView
						.findViewById(R.id.ll_bus_status);
				stationInfoViewHolder.tv_bus_raoxing = (TextView) convertView
						.findViewById(R.id.tv_bus_raoxing);
				convertView.setTag(stationInfoViewHolder);
			} else {
				stationInfoViewHolder = (StationInfoViewHolder) convertView.getTag();
			}
			// Recycled rows keep the previous row's visibility state, so each part is reset before
			// being set for this position.
			stationInfoViewHolder.view_station.setVisibility(View.GONE);
			stationInfoViewHolder.view_route.setVisibility(View.GONE);
			stationInfoViewHolder.tv_routename.getPaint().setFakeBoldText(true);
			stationInfoViewHolder.tv_routetype.getPaint().setFakeBoldText(true);

			final AnimationDrawable animationDrawable = (AnimationDrawable) stationInfoViewHolder.img_xinhao
					.getBackground();
			// Started in a posted runnable so it runs once the row view is attached. The cast
			// requires the img_xinhao background in item_rtime_stationinfo to be an
			// AnimationDrawable.
			stationInfoViewHolder.img_xinhao.post(new Runnable() {
				@Override
				public void run() {
					animationDrawable.start();
				}
			});

			stationInfoViewHolder.tv_bottomline.setVisibility(View.VISIBLE);
			// The last row hides its bottom divider.
			if(position==xianluList.size()-1){
				stationInfoViewHolder.tv_bottomline.setVisibility(View.GONE);
			}
			stationInfoViewHolder.view_route.setVisibility(View.VISIBLE);
			stationInfoViewHolder.tv_routename.setText(xianluList.get(position).getRouteUodName());
			stationInfoViewHolder.tv_tostation.setText(xianluList.get(position).getToStationName());
			stationInfoViewHolder.img_icon2
					.setBackgroundResource(R.drawable.route_icon_collect);

			stationInfoViewHolder.img_icon2.setVisibility(View.INVISIBLE);
			String strBusStatusDescription = xianluList.get(position).getBusToStationTips();
			stationInfoViewHolder.tv_routetype.setText(strBusStatusDescription);
			// A count of zero or less means no bus is approaching, so the time and distance block
			// is hidden.
			if (xianluList.get(position).getBusToStationCount() <= 0) {
				stationInfoViewHolder.view_info.setVisibility(View.GONE);
			} else {
				stationInfoViewHolder.view_info.setVisibility(View.VISIBLE);
				stationInfoViewHolder.tv_routetype.setText(xianluList.get(position).getBusToStationTips());
				stationInfoViewHolder.tv_time.setText(xianluList.get(position).getBusToStationTimeTips());
				stationInfoViewHolder.tv_routedistance.setText(xianluList.get(position).getBusToStationDistanceTips());
				String tip = xianluList.get(position).getBusRaoXingTips();
				if (!tip.equals("")) {
					stationInfoViewHolder.tv_bus_raoxing.setText(xianluList.get(position).getBusRaoXingTips());
					stationInfoViewHolder.ll_bus_status.setVisibility(View.VISIBLE);
				} else {
					stationInfoViewHolder.ll_bus_status.setVisibility(View.GONE);
				}

				// A bus under 3 on the time value, or under 1500 on a known distance (-1 means
				// unknown), marks bEnterOneStation. This adapter only ever sets the flag to true.
				if (xianluList.get(position).getBusToStationTime() < 3
						|| (xianluList.get(position).getBusToStationDistance() != -1
						&& xianluList.get(position).getBusToStationDistance() < 1500)) {
					bEnterOneStation = true;
				}
				// The minutes text and its separator are hidden when the tip is empty or reads
				// less than one minute.
				if (!"".equals(xianluList.get(position).getBusToStationTimeTips())
						&& !"小于1分".equals(xianluList.get(position).getBusToStationTimeTips())) {
					stationInfoViewHolder.tv_lin.setVisibility(View.VISIBLE);
					stationInfoViewHolder.tv_time.setVisibility(View.VISIBLE);
				} else {
					stationInfoViewHolder.tv_lin.setVisibility(View.GONE);
					stationInfoViewHolder.tv_time.setVisibility(View.GONE);
				}
			}
			// The signal icon shows only when the status names a running bus. The fixed
			// non-running states, "- -" and empty all hide it.
			if (!strBusStatusDescription
					.equals(getResources().getString(R.string.dengdaifache))
					&& !strBusStatusDescription
					.equals(getResources().getString(R.string.feiyunyingshijian))
					&& !strBusStatusDescription
					.equals(getResources().getString(R.string.today_notrun))
					&& !strBusStatusDescription
					.equals(getResources().getString(R.string.jijiangjinzhan))
					&& !strBusStatusDescription
					.equals(getResources().getString(R.string.yijinzhan))
					&& !strBusStatusDescription
					.equals(getResources().getString(R.string.yiguomoban_facheshijian))
					&& !strBusStatusDescription
					.equals(getResources().getString(R.string.yitingyun))
					&& !strBusStatusDescription.equals("- -")
					&& !strBusStatusDescription.equals("")) {
				stationInfoViewHolder.img_xinhao.setVisibility(View.VISIBLE);
			} else {
				stationInfoViewHolder.img_xinhao.setVisibility(View.GONE);
			}
			// 首末班
			stationInfoViewHolder.ll_start_end_time.setVisibility(View.GONE);
			stationInfoViewHolder.tv_routetype.setVisibility(View.VISIBLE);
			RouteOnStationRTimeInfo xianlu = xianluList.get(position);
			// First and last departure times appear only when times exist, showFirstLast is 1, and
			// the status is "- -", past the last bus, or outside operating hours. "- -" also hides
			// the status text.
			if (xianlu != null && xianlu.getStartEndTimes().size() > 0
					&& xianlu.getShowFirstLast() == 1) {
				if (strBusStatusDescription.equals("- -")) {
					stationInfoViewHolder.tv_routetype.setVisibility(View.GONE);
				}
				if ( strBusStatusDescription.equals("- -")
						|| strBusStatusDescription.equals(getResources().getString(R.string.yiguomoban_facheshijian))
						|| strBusStatusDescription.equals(getResources().getString(R.string.feiyunyingshijian))) {
					CommonFunctions.displayStartAndEndTime(
							xianlu.getStartEndTimes(),
							stationInfoViewHolder.ll_start_end_time,
							xianlu.getShowFirstLast(), false);
				}
			}
			// 计划发车时间
			if (strBusStatusDescription.equals(getResources().getString(R.string.dengdaifache))) {
				// While waiting to depart, the arrival tip is preferred, then the expected
				// departure prefix plus the plan time. The result goes in the distance field, and
				// the time and separator are hidden.
				String strPlanTime = "";
				if (StringUtils.isNotEmpty(xianluList.get(position).getArrivalStationTimeTips())) {
					strPlanTime = xianluList.get(position).getArrivalStationTimeTips();
				} else if (StringUtils.isNotEmpty(xianluList.get(position).getPlanTime())) {
					strPlanTime = getResources().getString(R.string.yujifache)
							+ xianluList.get(position).getPlanTime();
				}
				if (StringUtils.isNotEmpty(strPlanTime)) {
					stationInfoViewHolder.view_info.setVisibility(View.VISIBLE);
					stationInfoViewHolder.tv_lin.setVisibility(View.GONE);
					stationInfoViewHolder.tv_time.setVisibility(View.GONE);
					stationInfoViewHolder.tv_routedistance.setText(strPlanTime);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Position is checked against the current list size because the list can
						// change after the row was bound. A row without a start station name opens
						// nothing.
						if (position >= xianluList.size()
								|| xianluList.get(position).getFrmStationName() == null
								|| xianluList.get(position).getFrmStationName().trim().equals("")) {
							showToast("该线路信息不完整，请选择其它线路");
							return;
						}
						BusLineQueryParam blqp = new BusLineQueryParam();
						blqp.setRouteNumber(xianluList.get(position).getRouteName());
						blqp.setUpperOrDown(xianluList.get(position).getUpperOrDown());
						// Station index from the row is 0-based and the extra is 1-based. For
						// example, "3" becomes "4", which case 15 turns back into index 3. A
						// non-numeric index throws, the catch below handles it, and no screen
						// opens.
						blqp.setStationOrder(""+(Integer.parseInt(xianluList.get(position).getStationIndex())+1));
						Intent intent = new Intent();
						intent.putExtra(String.valueOf("BusLineQueryParam"),
								blqp.serialize());
						intent.setClass(RTimeActivity.this, RTimeActivity.class);
						// CLEAR_TOP keeps repeated taps from piling copies of this screen onto the
						// back stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the activity only weakly so queued messages do not keep it alive. Messages that arrive
	 * after it is collected or finishing are dropped.
	 */
	private static class AdHandler extends Handler {
		private WeakReference<RTimeActivity> mRTimeActivity;
		public AdHandler(RTimeActivity activity) {
			mRTimeActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RTimeActivity activity = mRTimeActivity.get();
			if (activity == null || activity.isFinishing())
				return;
			super.handleMessage(msg);

			switch (msg.what) {
			case 23:
				activity.view_load.setVisibility(View.GONE);
				// The flag makes the ad area load at most once per activity, whichever of 23 or 24
				// arrives first. The big ad is tried first, and the small ad is used when it
				// returns null.
				if (!activity.bInitBigOrSmallAd) {
					activity.bInitBigOrSmallAd = true;
					if (activity.initBigAdByTypeLocal("站牌大图", R.id.frameLayout_ad, false, "22") == null) {
						activity.initSmallAdByTypeLocal("站牌小图",R.id.frameLayout_ad, false, "16");
					}
				}
				break;
			case 24:
				activity.view_load.setVisibility(View.GONE);
				// Same one-shot flag as case 23, but only the small ad is tried.
				if(!activity.bInitBigOrSmallAd){
					activity.bInitBigOrSmallAd = true;
					activity.initSmallAdByTypeLocal("站牌小图",R.id.frameLayout_ad, false, "16");
				}
				break;
			case 4:
				activity.setCommentsTextView();
				break;
			case 16:
				activity.startTextAd();
				break;
			// Station order is a 1-based string, and an empty value falls back to "1".
			// stationHandler and stationNameVector use 0-based indexes, so "5" becomes message 4
			// and station index 4. A non-numeric order throws before the alert image and remind
			// checks, and the catch below skips both.
			case 15: {
				String szSationOrder = "1";
				try {
					if (!activity.blqp.getStationOrder().equals(""))
						szSationOrder = activity.blqp.getStationOrder();
					activity.stationHandler.sendEmptyMessage(Integer.parseInt(szSationOrder) - 1);
					if (szSationOrder != null && !szSationOrder.equals("")) {
						int index = Integer.parseInt(szSationOrder) - 1;
						if (index > -1 && index < activity.stationNameVector.size() && activity.stationNameVector != null) {
							activity.checkAlertImage(activity.stationNameVector.get(index), index);
						}
					}
					// The custom reminder check runs only for a logged-in user.
					if (HttpProcessor.checkUserLogin()) {
						activity.checkCustomRemindValid();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Shows the refresh indicator and queues message 19 to hide it one second later.
			case 18:
				activity.refresh_view.setVisibility(View.VISIBLE);
				activity.adHandler.sendEmptyMessageDelayed(19, 1000);
				break;
			case 19:
				activity.refresh_view.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	private static class SetdrawBusThreadFlagHandler extends Handler {
		private WeakReference<RTimeActivity> mRTimeActivity;
		public SetdrawBusThreadFlagHandler(RTimeActivity activity) {
			mRTimeActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RTimeActivity activity = mRTimeActivity.get();
			if (activity == null || activity.isFinishing())
				return;
			super.handleMessage(msg);
			// Message 1 clears bDrawBusThread on this handler's thread.
			if (msg.what == 1) {
				activity.bDrawBusThread = false;
			}
		}
	}

	// 轮流显示定制公交乘客的头像、名字和乘车记录
	private static class ReadStudentInfoRunnalble implements Runnable {
		WeakReference<RTimeActivity> activityRef;
		List<StudentInfoEntityCustombus> studentList;

		ReadStudentInfoRunnalble(RTimeActivity activity,
								 List<StudentInfoEntityCustombus> studentList) {
			activityRef = new WeakReference<RTimeActivity>(activity);
			this.studentList = studentList;
		}

		@Override
		public void run() {
			RTimeActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed()
					|| activity.isFinishing())
				return;
			try {
				// Sex 0, 1 and 2 pick the generic, boy and girl photo. Any other value leaves the
				// previous image.
				switch (studentList.get(activity.studentNum).getSex()) {
				case 0:
					activity.img_custombus
							.setImageResource(R.drawable.all_img_photo);
					break;
				case 1:
					activity.img_custombus
							.setImageResource(R.drawable.all_img_boyphoto);
					break;
				case 2:
					activity.img_custombus
							.setImageResource(R.drawable.all_img_girlsphoto);
					break;
				}

				if (!"".equals(studentList.get(activity.studentNum)
						.getPassenger())) {
					activity.tv_custombus_name.setText(studentList.get(
							activity.studentNum).getPassenger());
				} else {
					StringBuilder mobileNumber = new StringBuilder();
					mobileNumber.substring(7, 11);
					activity.tv_custombus_name.setText("****" + mobileNumber.toString());
				}
				
				// UpFlag 0 means no ride today, 1 means boarding, and any other value means
				// alighting. The text reads like "07:30 • 站名 • 上车 • B12". The station and bus
				// parts are dropped when empty.
				if (studentList.get(activity.studentNum).getUpFlag() == 0) {
					activity.tv_custombus_info.setText("今日无乘车记录");
				} else {
					String time = "", stationName = "", upFlag = "", bus = "";
					time = studentList.get(activity.studentNum).getTime()
							+ " • ";
					if (!"".equals(studentList.get(activity.studentNum)
							.getStation())) {
						stationName = studentList.get(activity.studentNum)
								.getStation() + " • ";
					}
					if (studentList.get(activity.studentNum).getUpFlag() == 1) {
						upFlag = "上车";
					} else {
						upFlag = "下车";
					}
					if (!"".equals(studentList.get(activity.studentNum)
							.getBusNo())) {
						bus = " • "
								+ studentList.get(activity.studentNum)
										.getBusNo();
					}
					activity.tv_custombus_info.setText(time + stationName
							+ upFlag + bus);
				}
				try {
					java.lang.Thread.sleep(5 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Wraps to 0 at the end, so a list of 3 cycles 0, 1, 2, 0.
				activity.studentNum++;
				if (activity.studentNum == studentList.size())
					activity.studentNum = 0;
			} catch (Exception e) {
			}
		}
	}

    private static class DrawBusAndNiheRouteAndStationsHandler extends Handler {
        private final WeakReference<RTimeActivity> mRTimeActivity;

        public DrawBusAndNiheRouteAndStationsHandler(RTimeActivity mRTimeActivity) {
            this.mRTimeActivity = new WeakReference<>(mRTimeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            RTimeActivity activity = mRTimeActivity.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                super.handleMessage(msg);
                // The stations are posted to draw first; the bus round below is queued after that
                // post.
                activity.handler.post(new MyDrawRouteStationsUIThread(activity));
                //.... 由绘制站点UI 发起绘制公交UI
                if (msg.arg1 ==1) {
                    Message message = new Message();
                    activity.drawBusMoveOrJump = 1;
                    activity.drawBusAndNiheRouteHandler.sendMessage(message);
                }
            }
        }
    }

    //聚焦车辆和等车站
    private static class MapHandler extends Handler {
        private WeakReference<RTimeActivity> mRTimeActivity;

        public MapHandler(RTimeActivity activity) {
            mRTimeActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RTimeActivity activity = mRTimeActivity.get();
            if (activity != null && !activity.isFinishing()) {
                super.handleMessage(msg);
                // The focus work runs on a new thread, so its 200 ms sleep does not block the
                // handler's thread.
                new Thread(new MyFocusBusAndWaitingStationThread(activity)).start();
            }
        }
    }

    //绘制公交
    public static class DrawBusHandler extends Handler {
        private WeakReference<RTimeActivity> mRTimeActivity;

        public DrawBusHandler(RTimeActivity activity) {
            mRTimeActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RTimeActivity activity = mRTimeActivity.get();
            if (activity != null && !activity.isFinishing()) {
                super.handleMessage(msg);
                // When no bus data is present, nearestRTimeBus is cleared and no add or move
                // messages are sent.
                if (activity.routeRTimeInfo == null || activity.routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().isEmpty()) //没有车辆返回
                {
                    activity.nearestRTimeBus = null;
                    return;
                }
                activity.nearestRTimeBus = MapSearchActivity.getNearestRTimeBus(activity.blqp, activity.routeRTimeInfo, activity.routeBLSV2StationsVector, activity.routeNiHePoints, activity.searchedBusNumber);

                MapSearchActivity.setNearestBusIcon(activity.nearestRTimeBus, activity.preRTimeBusMarkerIndexs);

                Vector<RTimeBus> rTimeBusVector = activity.routeRTimeInfo.getrTimeBusVector().getRTimeBusVector();
                activity.busAngleArray = new float[rTimeBusVector.size()];
                for (int i = 0; i < rTimeBusVector.size(); i++) {
                    RTimeBus rTimeBus = rTimeBusVector.elementAt(i);
                    // The returned strings are the angle, latitude, longitude and nearest
                    // fitted-point index, in that order. A non-numeric entry throws from the parse
                    // calls below.
                    String strAngleAndPosition[] = MapSearchActivity.getBusAngleAndBusPos(rTimeBus, activity.routeNiHePoints);
                    activity.busAngleArray[i] = Float.parseFloat(strAngleAndPosition[0]);
                    // The bus object is updated in place, so the 10013/10014 handlers read these
                    // coordinates from it.
                    rTimeBus.setBus_lat(Double.parseDouble(strAngleAndPosition[1]));
                    rTimeBus.setBus_lng(Double.parseDouble(strAngleAndPosition[2]));
                    int nearestNiheIndex = Integer.parseInt(strAngleAndPosition[3]);

                    RTimeBusMarkerIndex preRTimeBusMarkerIndex = new RTimeBusMarkerIndex();
                    preRTimeBusMarkerIndex.rTimeBus = rTimeBus;
                    preRTimeBusMarkerIndex.nearestNiheIndex = nearestNiheIndex;
                    preRTimeBusMarkerIndex.angle = activity.busAngleArray[i];

                    // message.obj is a new index entry without a SmoothMarker. 10013 asks for a
                    // new marker; 10014 moves the existing one.
                    Message message = new Message();
                    message.obj = preRTimeBusMarkerIndex;
                    RTimeBusMarkerIndex value = MapSearchActivity.getRTimeBusMarkerIndex(rTimeBus, activity.preRTimeBusMarkerIndexs);
                    if (value == null) {
                        message.what = 10013;
                    }//....  不存在，新添加一个
                    else {
                        message.what = 10014;//....  已存在，更新车辆位置
                        // arg1 2 means a straight two-point move with no intermediate points. It
                        // is chosen when the new report has detour tips, when the stored entry has
                        // no bus, or when the stored bus had detour tips. Otherwise arg1 carries
                        // msg.what, which is the drawBusMoveOrJump value sent from
                        // DrawBusAndNiheRouteHandler.
                        if ((!rTimeBus.getBusRaoXingTips().equals("")) || value.rTimeBus == null || !value.rTimeBus.getBusRaoXingTips().equals(""))
                            message.arg1 = 2;//.... arg1==2:绕行远点，没有中间点
                        else
                            message.arg1 = msg.what;
                    }
                    activity.drawBusMessageHandler.sendMessage(message);
                }
            }
        }
    }

    //添加或移动车辆标记
    public static class DrawBusMessageHandler extends Handler {
        private WeakReference<RTimeActivity> mRTimeActivity;

        public DrawBusMessageHandler(RTimeActivity activity) {
            mRTimeActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RTimeActivity activity = mRTimeActivity.get();
            if (activity != null && !activity.isFinishing()) {
                super.handleMessage(msg);
                boolean isNearestBus = true;
                switch (msg.what) {
                    case 10013: {
                        RTimeBusMarkerIndex busIndex = (RTimeBusMarkerIndex) msg.obj;
                        // Messages are queued, so an earlier 10013 for the same bus may already
                        // have added its marker. Re-checking here keeps one marker per bus.
                        if (MapSearchActivity.getRTimeBusMarkerIndex(busIndex.rTimeBus, activity.preRTimeBusMarkerIndexs) != null)
                            break;
                        // Fields are copied into a new entry instead of storing msg.obj itself.
                        RTimeBusMarkerIndex newBusIndex = new RTimeBusMarkerIndex();
                        newBusIndex.rTimeBus = busIndex.rTimeBus;
                        newBusIndex.nearestNiheIndex = busIndex.nearestNiheIndex;
                        newBusIndex.angle = busIndex.angle;
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.zIndex(1.0f);
                        markerOptions.setFlat(true);
                        markerOptions.anchor(0.5f, 0.5f);
                        //....  最近的车辆使用关注图标
                        if (activity.nearestRTimeBus != null && activity.nearestRTimeBus.getBusNumber().equalsIgnoreCase(busIndex.rTimeBus.getBusNumber())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus));
                        } else {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_notcare));
                            isNearestBus = false;
                        }
                        markerOptions.position(new LatLng(busIndex.rTimeBus.getBus_lat(), busIndex.rTimeBus.getBus_lng()));
                        // Without a map no marker is made and nothing is stored, so the next round
                        // sends 10013 again for this bus.
                        if (activity.aMap != null) {
                            Marker marker = activity.aMap.addMarker(markerOptions);
                            marker.setRotateAngle(busIndex.angle);
                            // The marker carries the RTimeBus object. The 10014 detour branch
                            // replaces it with the newer report.
                            marker.setObject(newBusIndex.rTimeBus);
                            if (isNearestBus) {
                                marker.setTitle("");
                                marker.showInfoWindow();
                            } else {
                                marker.hideInfoWindow();
                            }
                            newBusIndex.smoothMarker = new SmoothMarker(marker);
                            activity.preRTimeBusMarkerIndexs.add(newBusIndex);
                        }
                        break;
                    }
                    case 10014: {
                        RTimeBusMarkerIndex busIndex = (RTimeBusMarkerIndex) msg.obj;
                        RTimeBusMarkerIndex preBusIndex = MapSearchActivity.getRTimeBusMarkerIndex(busIndex.rTimeBus, activity.preRTimeBusMarkerIndexs);
                        if (preBusIndex != null && preBusIndex.smoothMarker != null && preBusIndex.smoothMarker.marker != null) {
                            if (msg.arg1 == 2) {
                                //....  绕行时直接在两点之间移动
                                PointDouble prePoint = new PointDouble(preBusIndex.smoothMarker.marker.getPosition().longitude, preBusIndex.smoothMarker.marker.getPosition().latitude);
                                PointDouble newPoint = new PointDouble(busIndex.rTimeBus.getBus_lng(), busIndex.rTimeBus.getBus_lat());
                                preBusIndex.smoothMarker.marker.setObject(busIndex.rTimeBus);
                                preBusIndex.angle = busIndex.angle;
                                preBusIndex.nearestNiheIndex = busIndex.nearestNiheIndex;
                                preBusIndex.rTimeBus = busIndex.rTimeBus;
                                double distance = CommonFunctions.getDistance(prePoint.lat, prePoint.lng, newPoint.lat, newPoint.lng);
                                Log.d("InitAd", "该车的2次距离：" + distance);
                                // A move shorter than 1.0 (in getDistance's units) jumps directly.
                                // A longer move animates along a straight line over 5000 ms.
                                if (distance < 1.0) {
                                    preBusIndex.smoothMarker.marker.setPosition(new LatLng(busIndex.rTimeBus.getBus_lat(), busIndex.rTimeBus.getBus_lng()));
                                    preBusIndex.smoothMarker.marker.setRotateAngle(busIndex.angle);
                                } else {
                                    Vector<PointDouble> points = new Vector<>();
                                    points.add(prePoint);
                                    points.add(newPoint);
                                    preBusIndex.smoothMarker.setPoints(points);
                                    preBusIndex.smoothMarker.setTotalDuration(5000L);
                                    preBusIndex.smoothMarker.startSmoothMove();
                                }
                            } else {
                                //....  沿拟合路线移动
                                Vector<PointDouble> niHePoints = MapSearchActivity.getNiHePointsBetween2Points(preBusIndex.nearestNiheIndex, busIndex.nearestNiheIndex, activity.routeNiHePoints);
                                if (niHePoints.size() <= 0) {
                                    ToastUtil.show("数据异常！");
                                    break;
                                }
                                if (niHePoints.size() > 1) {
                                    activity.moveBus(preBusIndex.smoothMarker, niHePoints, busIndex);
                                }
                            }
                            //....  刷新已显示的信息窗口
                            if (preBusIndex.smoothMarker.marker.isInfoWindowShown()) {
                                preBusIndex.smoothMarker.marker.showInfoWindow();
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    private static class DrawBusAndNiheRouteHandler extends Handler {
        private final WeakReference<RTimeActivity> mRTimeActivity;

        public DrawBusAndNiheRouteHandler(RTimeActivity mRTimeActivity) {
            this.mRTimeActivity = new WeakReference<>(mRTimeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            RTimeActivity activity = mRTimeActivity.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                super.handleMessage(msg);
                //....  不存在时返回
                if (activity.routeRTimeInfo == null)
                    return;
                // The route is redrawn on every call, even when bus drawing is skipped below.
                activity.handler.post(activity.drawNiheRouteUI);
                //....  正在绘制车辆位置，不进行再绘制,可保证只有一条定时任务
                if (activity.bDrawBusThread)
                    return;
                activity.bDrawBusThread = true;
                // Mode 1 spaces rounds 6000 ms apart; any other mode spaces them 1500 ms apart.
                long delayMillis = (activity.drawBusMoveOrJump == 1 ? 6000 : 1500);
                activity.setdrawBusThreadFlagHandler.sendEmptyMessageDelayed(1, delayMillis);
                // Markers for buses missing from the latest data are removed before new markers
                // are added or existing ones moved.
                MapSearchActivity.removeNotExistentBus(activity.routeRTimeInfo.getrTimeBusVector().getRTimeBusVector(), activity.preRTimeBusMarkerIndexs);
                // The mode is sent as what, and it reaches 10014 messages as arg1.
                activity.drawBusHandler.sendEmptyMessage(activity.drawBusMoveOrJump);

            }
        }
    }

    private static class MyDrawRouteStationsUIThread implements Runnable {
        WeakReference<RTimeActivity> activityRef;

        MyDrawRouteStationsUIThread(RTimeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            RTimeActivity activity = activityRef.get();
            // Unlike DrawNiheRouteUI, this needs routeRTimeInfo to be non-null before drawing
            // anything.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && activity.routeRTimeInfo != null) {
                MapSearchActivity.drawRouteStationsConnection(activity, activity.aMap, activity.routeRTimeInfo, activity.routeBLSV2StationsVector, activity.routeNiHePoints, activity.speeds, activity.stationNihePointIndexs);
                activity.drawRouteStationsItem();
                activity.drawRouteStationsName();
                activity.drawMetroEntryItem();
            }
        }
    }

    private static class VerticalZhanPaiUIRunnalble implements Runnable {
        WeakReference<RTimeActivity> activityRef;
        int position;

        VerticalZhanPaiUIRunnalble(RTimeActivity activity, int b) {
            activityRef = new WeakReference<>(activity);
            position = b;
        }

        @Override
        public void run() {
            RTimeActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                try {
                    Rect rectListView = new Rect();
                    activity.listView_v.getGlobalVisibleRect(rectListView);
                    Rect rect2 = new Rect();
                    activity.view_bottombutton.getGlobalVisibleRect(rect2);
                    // Puts the selected row 40 dp above the bottom button. Example: list top 200
                    // px, button top 1400 px, 40 dp equal to 120 px gives an offset of 1080.
                    int cha = rect2.top - rectListView.top - CommonFunctions
                            .DpiToPx(activity, 40);

                    activity.listView_v.setSelectionFromTop(position, cha);
                    activity.listView_v.setSelected(true);
                    Log.d("RTimeActivity","刷新一次竖向站牌等车站位置");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class setWaitingStationToRight_ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // stationOrder is 1-based, while setStationToMid takes a 0-based index. A parse
                // failure is caught, and sendHttpCmd(false) still runs.
                if (blqp != null && !blqp.getStationOrder().equals("")) {
                    int stationIndex = Integer.parseInt(blqp.getStationOrder());
                    setStationToMid(stationIndex - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendHttpCmd(false);
        }
    }

    Runnable uiRunnable;

    /**
     * Holds the activity weakly so a queued message cannot keep a closed screen alive; messages
     * arriving after finish are dropped.
     */
    private final static class RefreshZhanPaiUiHandler extends Handler {
        private WeakReference<RTimeActivity> mRTimeActivity;

        public RefreshZhanPaiUiHandler(RTimeActivity rTimeActivity) {
            mRTimeActivity = new WeakReference<RTimeActivity>(rTimeActivity);
        }

        public void handleMessage(Message msg) {
            final RTimeActivity activity = mRTimeActivity.get();
            if (null == activity || activity.isFinishing()) return;
            super.handleMessage(msg);
            // Without route data nothing is drawn and the loading view stays visible.
            if (activity.routeRTimeInfo == null) {
                return;
            }
            activity.view_load.setVisibility(View.GONE);
            if (activity.bNeedInitAllStation) {
                if (zhanpai_style == 2)
                    activity.initHZhanPaiHeight();
            }
            // dataList is replaced rather than filled in place; the adapter reads the field on
            // every call, so notifyDataSetChanged picks up the new list.
            activity.dataList = activity.getStationsData(activity.stationNameVector, activity.routeRTimeInfo);
            activity.myDataAdapter.notifyDataSetChanged();
            if (activity.bNeedInitAllStation) {
                if (zhanpai_style == 2)
                    activity.adHandler.sendEmptyMessageDelayed(23, 500);
                activity.adHandler.sendEmptyMessageDelayed(15, 100);
            }

            // The flag is cleared before the branch, so the student-info lookup or message 16
            // happens once per activity instance, not on every real-time refresh.
            if (activity.bFirstRefreshUi) {
                activity.bFirstRefreshUi = false;

                if (activity.routeRTimeInfo != null && activity.routeRTimeInfo.getRouteBean().getRouteType().equals("5") && HttpProcessor.checkUserLogin()) {
                    if (activity.routeRTimeInfo != null && activity.hasReadStudentInfo == false) {
                        activity.hasReadStudentInfo = true;
                        activity.getStudentInfo(activity.routeRTimeInfo.getRouteUodName());
                    }
                    return;
                }

                activity.adHandler.sendEmptyMessage(16);
            }
            activity.bNeedInitAllStation = false;
        }
    }

    /**
     * msg.what carries the zero-based station index to wait at.
     */
    private final static class setWaitingStationHandler extends Handler {
        private final WeakReference<RTimeActivity> mRTimeActivity;

        public setWaitingStationHandler(RTimeActivity rTimeActivity) {
            mRTimeActivity = new WeakReference<RTimeActivity>(rTimeActivity);
        }

        public void handleMessage(Message msg) {
            final RTimeActivity activity = mRTimeActivity.get();
            if (null == activity || activity.isDestroyed() || activity.isFinishing())
                return;
            super.handleMessage(msg);
            try {
                activity.waitIndex = msg.what;
                // An index outside routeBLSV2StationsVector throws here; the outer catch swallows
                // it, with waitIndex already set to the new value.
                activity.waitStation = activity.routeBLSV2StationsVector.elementAt(activity.waitIndex);
                activity.blqp.setStationName(activity.waitStation.getStationName());
                // Station order is one-based: index 4 is sent as "5".
                activity.blqp.setStationOrder("" + (activity.waitIndex + 1));

                int i = activity.waitIndex;
                // Clamps the scroll target into dataList: index 12 with 10 rows becomes 9, and an
                // empty list gives -1, raised to 0.
                if (activity.waitIndex >= activity.dataList.size())
                    i = activity.dataList.size() - 1;
                if (i < 0)
                    i = 0;
                if (zhanpai_style == 1) {
                    VerticalZhanPaiUIRunnalble verticalZhanPaiUIRunnalble = new VerticalZhanPaiUIRunnalble(activity, i);
                    activity.listView_v.postDelayed(verticalZhanPaiUIRunnalble, 200);
                } else {
                    // Copied into a final local because the lambda below cannot capture the
                    // reassigned i.
                    final int index = i;
                    // Posted so the selection is applied after the list has handled pending layout
                    // work.
                    activity.listView_h.post(() -> {
                        try {
                            if (activity.listView_h != null) {
                                activity.listView_h.setSelection(index, activity.dataList.size(), activity.getCountOfStationHasMetro());
                                activity.listView_h.setSelected(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
                if (zhanpai_style == 2) {
                    activity.mainHandler.sendEmptyMessageDelayed(2, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * registerAction delivers only broadcasts sent through LocalBroadcastManager inside this
     * process; screen and user-present actions come from the system, so they need
     * registerActionSystem.
     */
    public class BroadcastReceiverHelper extends BroadcastReceiver {
        Context context = null;

        public BroadcastReceiverHelper(Context context) {
            this.context = context;
        }

        public void registerAction(String actionString) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(actionString);

            // 注册广播
            LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
        }

        public void registerActionSystem(String actionString) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(actionString);

            // 注册广播
            context.registerReceiver(this, intentFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String packName = intent.getPackage();
            // 忽略本应用自己发出的广播
            if (packName != null && packName.equals(getPackageName()))
                return;

            // Every intent reaching here must carry an action; a null action throws.
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                bACTION_USER_PRESENT = true;
                if (bDisplayLock) {
                    if (LockMainActivity.checkCityLockScreenEnabled() && LockMainActivity.bMyLockScreenEnable) {
                        bDisplayLock = false;
                        Utils_2.finishActivity("com.nordalix.mybus.LockMainActivity");
                        EventBus.getDefault().post(new MessageEvent(CommonFunctions.CloseLockActivity_Broadcast));
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // The lock view is offered only when the screen comes on after a SCREEN_OFF with
                // no USER_PRESENT in between, i.e. the device is still locked.
                if (!bACTION_USER_PRESENT) {
                    try {
                        if (LockMainActivity.checkCityLockScreenEnabled() && LockMainActivity.bMyLockScreenEnable &&
                                Utils_2.isActivityOnTop(context, "com.nordalix.mybus.LockMainActivity") == false &&
                                Utils_2.isActivityOnTop(RTimeActivity.this) &&
                                Utils_2.isScreenLocked(RTimeActivity.this) &&
                                Utils_2.checkPasswordToUnLock(RTimeActivity.this)) {
                            // bDisplayLock turns on only for routes whose hasReal flag is "1"; any
                            // exception in these checks is swallowed and no lock view is started.
                            if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean().getHasReal().equals("1"))
                                bDisplayLock = true;
                            if (bDisplayLock) {
                                Intent newintent = new Intent(RTimeActivity.this, LockMainActivity.class);
                                newintent.putExtra("DisplayBottomRTime", true);
                                newintent.putExtra("DisplayBottomBar", false);
                                startActivity(newintent);

                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                // Set after the check so a second SCREEN_ON without a new SCREEN_OFF does not
                // start the lock view again.
                bACTION_USER_PRESENT = true;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                bACTION_USER_PRESENT = false;

                // Both unlocking and turning the screen off close a lock view this receiver
                // started, and clear bDisplayLock.
                if (bDisplayLock) {
                    if (LockMainActivity.checkCityLockScreenEnabled() && LockMainActivity.bMyLockScreenEnable) {
                        bDisplayLock = false;
                        Utils_2.finishActivity("com.nordalix.mybus.LockMainActivity");
                        EventBus.getDefault().post(new MessageEvent(CommonFunctions.CloseLockActivity_Broadcast));
                    }
                }
            }
        }
    }

    /**
     * getItem returns the position itself, not the row map.
     */
    class MyDataAdapter extends BaseAdapter {
        private Context context;

        public MyDataAdapter(Context context) {
            this.context = context;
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
         * Also stores the holder in the activity field holder as a side effect. Views are inflated
         * without a parent. img_select, img_target and rTimeStationAdView exist only in horizontal
         * style, ll_stationStatusTips only in vertical; a reused view keeps the holder of the
         * style it was inflated with.
         */
        public View getListViewHolder(View convertview) {

            View view = convertview;
            if (view == null) {
                holder = new ListViewHolder();
                if (zhanpai_style == 1)
                    view = LayoutInflater.from(context).inflate(R.layout.stationsresult_list, null);
                else {
                    view = LayoutInflater.from(context).inflate(R.layout.stationsresult_list_h, null);
                    holder.img_select = (ImageView) view.findViewById(R.id.img_select);
                    holder.img_target = (ImageView) view.findViewById(R.id.img_target);

                    holder.rTimeStationAdView = (RTimeStationAdView) view.findViewById(R.id.station_ad_view);
                }
                holder.stationIndex = (TextView) view.findViewById(R.id.stationIndex);
                holder.stationTips = (TextView) view.findViewById(R.id.stationTips);
                holder.ll_below_stationname = (LinearLayout) view.findViewById(R.id.ll_below_stationname);
                if (zhanpai_style == 1) {
                    holder.ll_stationStatusTips = (LinearLayout) view.findViewById(R.id.ll_stationStatusTips);
                }
                holder.iv_loc_arrow = (ImageView) view.findViewById(R.id.iv_loc_arrow);
                holder.ll_kaiwang = (LinearLayout) view.findViewById(R.id.ll_kaiwang);
                holder.ll_daoda = (LinearLayout) view.findViewById(R.id.ll_daoda);
                holder.kaiwang_bus_count = (TextView) view.findViewById(R.id.kaiwang_bus_count);
                holder.daoda_bus_count = (TextView) view.findViewById(R.id.daoda_bus_count);
                holder.icon_kaiwang_bus = (ImageView) view.findViewById(R.id.icon_kaiwang_bus);
                holder.icon_daoda_bus = (ImageView) view.findViewById(R.id.icon_daoda_bus);
                holder.img_kaiwang_bus_status = (ImageView) view.findViewById(R.id.img_kaiwang_bus_status);
                holder.img_daoda_bus_status = (ImageView) view.findViewById(R.id.img_daoda_bus_status);
                holder.iv_above_line = (ImageView) view.findViewById(R.id.iv_above_line);
                holder.iv_circle = (ImageView) view.findViewById(R.id.iv_circle);
                holder.iv_below_line = (ImageView) view.findViewById(R.id.iv_below_line);
                holder.rl_bg = view.findViewById(R.id.rl_bg);

                view.setTag(holder);
            } else {
                holder = (ListViewHolder) view.getTag();
            }
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = getListViewHolder(convertView);
            // Reads the tag again into a local so binding does not depend on the shared holder
            // field.
            ListViewHolder holder = (ListViewHolder) view.getTag();
            setZhanPaiData(holder, position);
            return view;
        }
    }

    public static class MyRemindSdkOnRemindOperationListener implements RemindSdk.OnRemindOperationListener {
        WeakReference<RTimeActivity> activityRef;

        public MyRemindSdkOnRemindOperationListener(RTimeActivity activity) {
            this.activityRef = new WeakReference<RTimeActivity>(activity);
        }

        @Override
        public void checkRemindState() {
            RTimeActivity rTimeActivity = activityRef.get();
            if (null == rTimeActivity || rTimeActivity.isDestroyed() || rTimeActivity.isFinishing()) {
                return;
            }
            // The index is checked against stationNameVector before get, so a stale waitIndex does
            // nothing.
            if (!CollectionUtils.isEmpty(rTimeActivity.stationNameVector) && rTimeActivity.stationNameVector.size() > rTimeActivity.waitIndex && rTimeActivity.waitIndex > -1) {
                rTimeActivity.checkAlertImage(rTimeActivity.stationNameVector.get(rTimeActivity.waitIndex), rTimeActivity.waitIndex);
            }
        }

        @Override
        public void getOffBusData(String stationIndex, String stationName) {
            RTimeActivity rTimeActivity = activityRef.get();
            if (null == rTimeActivity || rTimeActivity.isDestroyed() || rTimeActivity.isFinishing()) {
                return;
            }
            if(rTimeActivity.routeRTimeInfo == null) return;
            // stationIndex is one-based: "3" becomes 2; empty falls back to waitIndex. A
            // non-numeric value throws NumberFormatException.
            int tmpWaitIndex = TextUtils.isEmpty(stationIndex) ? rTimeActivity.waitIndex : Integer.valueOf(stationIndex) - 1;
            List<BusInfoBean> busInfoBeans = new ArrayList<>();
            Vector<RTimeBus> mRTimeBusVector = rTimeActivity.routeRTimeInfo.getrTimeBusVector().getRTimeBusVector();
            if (!CollectionUtils.isEmpty(mRTimeBusVector)) {
                for (RTimeBus rTimeBus : mRTimeBusVector) {
                    // Keeps buses whose index is at or before the target station; with none, an
                    // empty list is still passed to RemindSdk.
                    if (rTimeBus.getIndex() <= tmpWaitIndex) {
                        BusInfoBean bean = new BusInfoBean();
                        bean.setBusNum(rTimeBus.getBusNumber());
                        bean.setLatitude(rTimeBus.getBus_lat());
                        bean.setLongitude(rTimeBus.getBus_lng());
                        busInfoBeans.add(bean);
                    }
                }
            }
            RemindSdk.setOffBusData(busInfoBeans);
        }

        @Override
        public void checkNotifyState(boolean isNotificationEnable) {
            RTimeActivity rTimeActivity = activityRef.get();
            if (null == rTimeActivity || rTimeActivity.isDestroyed() || rTimeActivity.isFinishing()) {
                return;
            }
            if (!isNotificationEnable) {
                // Only clears the dialog flag; an enabled state changes nothing.
                if (rTimeActivity.showNotifyDialog) rTimeActivity.showNotifyDialog = false;
            }

        }

        @Override
        public int getNotifyState() {
            // Checks against NewHomePageActivity.activity rather than this screen; returns 1 only
            // when system notifications are enabled and push is turned on.
            boolean isEnable = Utils_2.isNotificationEnabled(NewHomePageActivity.activity, false) && PushManager.getInstance().isPushTurnedOn(NewHomePageActivity.activity);
            return isEnable ? 1 : 0;
        }

    }
}
