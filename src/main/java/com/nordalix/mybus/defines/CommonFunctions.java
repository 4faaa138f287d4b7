/*
 * Keeps the app's process-wide state in public static fields (current city, server addresses, user
 * switches, cached run-time lists) and provides the helpers that screens call on them. The city
 * code feeds the per-city SQLite table names. The server host, port and directory feed the servlet
 * address, which is computed when the class loads. Local storage is a one-row BLOB table per key
 * inside a single database, always read and written whole; read-news lists are serialized vectors
 * kept that way. Real-time bus tips compare each bus's station index and status with the waiting
 * station's order and add straight-line distances between stations.
 */
package com.nordalix.mybus.defines;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordalix.mybus.MyLocationGaoDe;
import com.nordalix.mybus.utils.CityInitParam;
import com.nordalix.mybus.utils.DbxlHistoryEntity;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.SearchAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

/**
 * 全局的城市参数、服务器地址、开关与各页面共用的方法。
 * 城市与用户的设置由 PreParam 按固定顺序保存与恢复。
 */
public class CommonFunctions {

	// 广播(EventBus 消息)名
	public static final String ActivityLife_Broadcast = "com.nordalix.mybus.ActivityLife";
	public static final String Alert_Broadcast = "com.nordalix.mybus.Alert";
	public static final String AppClose_Broadcast = "com.nordalix.mybus.AppClose";
	public static final String CloseLocationPermissionRequestTips_Broadcast = "com.nordalix.mybus.CloseLocationPermissionRequestTips";
	public static final String CloseLockActivity_Broadcast = "com.nordalix.mybus.CloseLockActivity";
	public static final String CloseReqRTimeDataActivity_BroadCast = "com.nordalix.mybus.CloseReqRTimeDataActivity";
	public static final String FinishMapSearchActivity_Broadcast = "com.nordalix.mybus.FinishMapSearchActivity";
	public static final String GPSChange_Broadcast = "com.nordalix.mybus.GPSChange";
	public static final String GetAddressByPoint_Broadcast = "com.nordalix.mybus.GetAddressByPoint";
	public static final String HasGetUserID_Broadcast = "com.nordalix.mybus.HasGetUserID";
	public static final String HasReadNewRTimeData_Broadcast = "com.nordalix.mybus.HasReadNewRTimeData";
	public static final String HasShowNearRoute_Broadcast = "com.nordalix.mybus.HasShowNearRoute";
	public static final String HuanChengPaiXu_Broadcast = "com.nordalix.mybus.HuanChengPaiXu";
	public static final String LIST_POP_SHOW = "com.nordalix.mybus.ListPopShow";
	public static final String LockBusNumber_Broadcast = "com.nordalix.mybus.LockBusNumber";
	public static final String LockOrChangGui_Broadcast = "com.nordalix.mybus.LockOrChangGui";
	public static final String NetChange_Broadcast = "com.nordalix.mybus.NetChange";
	public static final String NewTipChecked_Broadcast = "com.nordalix.mybus.NewTipChecked";
	public static final String NewsReaded_Broadcast = "com.nordalix.mybus.NewsReaded";
	public static final String PopDialog_Broadcast = "com.nordalix.mybus.PopDialog";
	public static final String RedrawMapPoi_Broadcast = "com.nordalix.mybus.RedrawMapPoi";
	public static final String RefreshBusInfo_Broadcast = "com.nordalix.mybus.RefreshBusInfo";
	public static final String RefreshECard_Broadcast = "com.nordalix.mybus.RefreshECard";
	public static final String RefreshNewsTip_Broadcast = "com.nordalix.mybus.RefreshNewsTip";
	public static final String RequireRTimeData_Broadcast = "com.nordalix.mybus.RequireRTimeData";
	public static final String ResetMyCollection_Broadcast = "com.nordalix.mybus.ResetMyCollection";
	/**
	 * Screen on and off reuse the platform's own intent actions, so they match system broadcasts
	 * rather than app-defined names.
	 */
	public static final String ScreenOff_Broadcast = Intent.ACTION_SCREEN_OFF;
	public static final String ScreenOn_Broadcast = Intent.ACTION_SCREEN_ON;
	public static final String SelectCity_Broadcast = "com.nordalix.mybus.SelectCity";
	public static final String SetDownStation_Broadcast = "com.nordalix.mybus.SetDownStation";
	public static final String SetPersnalInfoNull_Broadcast = "com.nordalix.mybus.SetPersnalInfoNull";
	public static final String SetWaitingStationOK_Broadcast = "com.nordalix.mybus.SetWaitingStationOK";
	public static final String SetWaitingStation_Broadcast = "com.nordalix.mybus.SetWaitingStation";
	public static final String SettingAlertType_Broadcast = "com.nordalix.mybus.SettingAlertType";
	public static final String VerJson_Readed_Broadcast = "com.nordalix.mybus.VerJson_Readed";
	public static final String ZhanPaiStyle_Broadcast = "com.nordalix.mybus.ZhanPaiStyle";

	// 本地数据库与表
	public static final String GeneralDbName = "general_db";
	public static final String general_database = "general_database";
	public static final String general_field_firstinstall = "firstinstall";
	public static final String SouguDatabase = "sougudb";
	/**
	 * getServerStationOrRouteVerFromLocal appends "_" and the underscore-free city code to these
	 * table names, so each city keeps its own version row.
	 */
	public static final String Table_RouteVersion_Name = "tbroutever";
	public static final String Field_RouteVersion_Name = "routever";
	public static final String Table_StationVersion_Name = "tbstationver";
	public static final String Field_StationVersion_Name = "stationver";
	public static final String dbxlHistory = "dbxlHistory";
	public static final String START_LAUNCH = "start_launch";

	public static final int Android_VisitType = 1;
	public static final int QuanGuo_Flag = 1; // 全国广告标志，1：全国
	public static final int OnePagePoiCount = 10;
	public static final int max_display_yaoyiyao_count = 3;
	/**
	 * getShareMsg uses this download address whenever WXCS is still "".
	 */
	public static final String Default_WXCS = "https://mybus.example";
	public static final String mapabc_key = "";
	public static final int searchPoiCountXML = 30;
	public static final String init_station_route_version = "0";
	/** 服务器返回的无需解密的数据版本 */
	public static final List<String> ENCRYPT_LIST = Arrays.asList("0", "0.0");

	// 城市参数
	public static String CityName = "";
	public static String CityNamePY = "";
	/**
	 * checkEnvData treats an empty CityCode as no city chosen. Its underscores are stripped before
	 * it becomes part of the per-city table names.
	 */
	public static String CityCode = "";
	public static String MainCityName = "";
	public static String MetroCityName = "";
	public static String BigCityName = "";
	public static String BigCityNamePY = "";
	public static String Province = "";
	public static String region = "";
	/**
	 * getCityName returns this instead of CityName whenever it is non-null and non-empty.
	 */
	public static String cityNameAlias = "";
	public static String cityLocCenter = "";
	public static String cityCenterLat = "";
	public static String cityCenterLng = "";
	public static String gljCityCenterLat = "";
	public static String gljCityCenterLng = "";
	public static String OnlyHasCity = "";
	public static String BusNumberSample = "";
	public static String PreBusNumber = "";
	public static String quanweishuju = "";
	public static String gongjiao_tel = "";
	public static String gongzhonghao = "";
	public static String title = "";
	public static String tuiguang = "";
	public static String weibo = "";
	/**
	 * Share text and the confirmed share dialog use this as the link; "" makes getShareMsg fall
	 * back to Default_WXCS.
	 */
	public static String WXCS = "";
	public static List<CityInitParam> citysInitParamInRegion = new ArrayList<CityInitParam>();

	// 服务器
	public static String MyBusServerHostName = "127.0.0.1";
	public static String ServerPort = "8081";
	public static String ServerPort2 = "8081";
	public static String ServerDir = "MyBusServer";
	public static String AdvicesServer = "127.0.0.1";
	public static String MyTaxiServerHostName = "127.0.0.1";
	public static String MyBusWapServerHostName = "127.0.0.1";
	public static String HttpHandler_MyBusServletAddress = getMyBusServletAddress();
	/**
	 * These copy the same string at load time. Each is a separate field, so reassigning one leaves
	 * the others unchanged.
	 */
	public static String HttpHandler_MyTaxiServletAddress = HttpHandler_MyBusServletAddress;
	public static String ADVICE_SERVER = HttpHandler_MyBusServletAddress;
	public static String QuanGuo_Server = HttpHandler_MyBusServletAddress;
	public static String QuanGuo_Custombus_Server = HttpHandler_MyBusServletAddress;
	public static String History_Dispature_Server = "";
	public static String UPDATE_SERVER = "";
	public static String USERCENTERURL = "";
	public static String SMS_RAND_URL = "";
	public static String XMAPIURL = "";
	public static String DATASTATURL = "";
	public static String HotWapsUrl = "";
	public static String HotApplicationsUrl = "";
	public static String Jx_Ecard_Charge_ServerPort = "";
	public static String Jx_Ecard_HePay_ServerPort = "";
	public static String yaoyiyao_url = "";
	public static String lahuo_url = "";
	public static String thirdDownLoadUrl = "";
	public static String vip_agreement = "";

	// 设备与渠道
	public static String userAgent = "";
	public static String android_id = "";
	public static String oaid = "";
	public static String channelName = "";
	public static String adinfoJson = "";
	public static float appFontScale = 1.0f;
	public static long firstInstallTime = 0;
	public static long firstCheckPermissionTime = 0;
	public static long checkPushTime = 0;
	public static long backgroundTime = 0;

	// 地图
	public static int Zoom = 16;
	public static double Lat = 0;
	public static double Lng = 0;
	public static int preGPSMode = 0;
	public static boolean bMapModeVector = true;
	public static boolean bDrawConnectionLine = true;
	/**
	 * Index into getSearchRange's table; the default 1 selects 1000 m.
	 */
	public static int searchRangeIndex = 1;
	public static int hotpoi_history_page = 0;
	public static int hotpoi_history_page_instation = 0;
	public static BusStationsVector HotPoisVector = new BusStationsVector();
	public static MyLocationGaoDe myLocationGaoDe = null;

	// 设置与提示
	public static boolean bLawDegreed = false;
	public static boolean bFirstOpen = false;
	public static boolean bBeginGPSOnStartApp = true;
	public static boolean bCheckStationOnStartApp = true;
	public static boolean bAutoUseRemoteCollection = true;
	public static boolean bAutoStartOnBootup = false;
	public static boolean bAutoStartNewsServiceOnBootup = false;
	public static boolean bNeedTipNotOpenGPS = true;
	public static boolean bNeedTipAPN = true;
	public static boolean bNeedTipHuanChengSlide = true;
	public static boolean bHasTipOfflineMapFun = false;
	public static boolean bHasTip3DMapFun = false;
	public static boolean bHasTipLockBus = false;
	public static boolean bHasTipNFCAndErWeiMa = false;
	public static boolean bHasTipsRouteResultHelp = false;
	public static boolean bDisplayAlertOnNotifyBarHelp = true;
	public static boolean bHasResetSomeVar = false;
	public static boolean bHasEnterTouTiao = false;
	public static boolean bIsMostNewVerCode = true;
	public static boolean bHasClickedAd = false;
	public static boolean bIsDisplayingAd = false;
	public static boolean bFirstNetType = true;
	public static boolean soundType = true;
	public static boolean userVipFlag = false;
	public static boolean hasUnreadMsg = false;
	public static boolean ifCloseBottomAd = false;
	public static boolean ifDpsdkInitSuccess = false;
	public static boolean isDialogCanShow = true;
	public static int alert_mode = 0;
	public static int stationsAlert = 2;
	public static int distant_alert_mode = 0;
	public static double distantAlert = 500;
	public static int functionsTipsFlag = 0;
	public static int tip_register_count = 0;
	public static int max_tip_register_count = 3;
	public static int favTipsRegisterCount = 0;
	public static int versionUpdateTipCount = 0;
	public static int preVersionUpdateTipCode = 0;
	public static int use_count_prelogin = 0;
	public static int display_yaoyiyao_count = 0;
	public static int pre_loading_index = 0;
	public static int homePageCategory = 0;
	public static int homepageViewType = 0;
	public static int newpageChoosePage = 0;
	public static int showTanpao = 0;
	public static int RefreshRTInterval = 10000;
	public static int OneStationRefreshRTInterval = 10000;
	public static int guliNum = 0;
	public static int hcPos = 0;
	public static String ringUri = "";
	public static String sLastInput_ECardNo = "";
	public static String lastPopupDataflowMonth = "";
	public static String isShowCustomBusRule = "";
	public static String isShowKuaiXianRule = "";
	public static String customBusMessageNo = "";
	public static String myPingDao = "";
	public static String myPingDaoBiadu = "";
	public static String lastPindao = "";
	public static String deny_can_use = "";
	public static String show_alert_dialog = "1";
	public static String checkupdatemode = "";
	public static String newVerJson = "";
	public static String companyMobiles = "";
	public static String feedName = "";
	public static String jiucuoStationName = "";
	public static String adviceContent = "";
	public static String wxPayActivity = "";

	// 运行时数据
	public static GeneralParamVector pophistoryVector = new GeneralParamVector();
	public static RouteProposalGroups rpgs = null;
	public static Vector<ZhanPaiFav> zhanpaiFavVector = new Vector<ZhanPaiFav>();
	public static String[] LocalAllRoutes = null;
	public static Vector<BusLineVer2> LocalAllBusLineVer2 = null;
	public static SearchAdapter<String> SearchRoutesAdapter = null;
	public static List<GeneralParam> readBusInfoList = new ArrayList<GeneralParam>();
	public static List<NewsItem> floatItemList = new ArrayList<NewsItem>();
	public static List<NewsItem> floatItemListRemove = new ArrayList<NewsItem>();
	public static List<NewsItem> afterClosePopNewsItemList = new ArrayList<NewsItem>();
	public static List<Object> invalidNewsItemList = new ArrayList<Object>();
	public static NewsItem dialogGuangGao = null;
	public static Set<String> zdySet = new HashSet<String>();
	public static List<String> shengMaNum = new ArrayList<String>();
	public static DbxlHistoryEntity dbxlHistoryEntity = new DbxlHistoryEntity();

	/**
	 * 公交服务器的 servlet 地址：城市的服务器、端口与目录
	 */
	public static String getMyBusServletAddress() {
		// Reads the three server fields at call time, so a call after they change gives the new
		// address.
		return "http://" + MyBusServerHostName + ":" + ServerPort + "/" + ServerDir + "/servlet/MyBusServlet";
	}

	/**
	 * 运行的基础环境：已同意用户协议并已选定城市。否则回到启动页重新初始化，返回 false
	 */
	public static boolean checkEnvData(Context activity) {
		// Both conditions must hold: the agreement flag and a non-empty city code. Otherwise the
		// package's launch intent is started with NEW_TASK and CLEAR_TOP, so the app restarts from
		// its entry screen and initialises again. NEW_TASK is required when the context is not an
		// activity.
		if (bLawDegreed && CityCode != null && !CityCode.equals("")) {
			return true;
		}
		try {
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static int DpiToPx(Context context, float dpValue) {
		// Rounds half up: 10 dp at density 2.75 is 27.5 + 0.5, which the int cast turns into 28
		// px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int PxToDpi(Context context, float pxValue) {
		// Inverse of DpiToPx with the same rounding: 28 px at density 2.75 is 10.18 + 0.5, cast to
		// 10 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// A fresh DisplayMetrics is filled from the default display on every call, so it reflects
		// the current rotation.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/** 两位数的时、分 */
	public static String FormateTime(int time) {
		// Pads a single digit with a zero: 7 gives "07" and 12 gives "12".
		return time < 10 ? "0" + time : String.valueOf(time);
	}

	/** 按分隔符切开字符串 */
	public static Vector<String> GetStringSection(String str, String divider) {
		Vector<String> v = new Vector<String>();
		if (str == null || str.equals("")) {
			return v;
		}
		int start = 0;
		int idx;
		// Splits on the literal divider, not a regex. Consecutive dividers give empty items and a
		// trailing divider adds none: "a,,b," with "," gives ["a", "", "b"].
		while ((idx = str.indexOf(divider, start)) >= 0) {
			v.addElement(str.substring(start, idx));
			start = idx + divider.length();
		}
		if (start < str.length()) {
			v.addElement(str.substring(start));
		}
		return v;
	}

	/** 两点间的球面距离(米) */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		// Haversine formula on a sphere of radius 6378137 m, with inputs in degrees. Two points
		// 0.01° of latitude apart on one meridian give 0.01 × π/180 × 6378137 ≈ 1113 m.
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * 6378137.0;
	}

	/** 折线的总长度(米) */
	public static double getDistanceInPointsVector(List<PointDouble> points) {
		double dist = 0;
		// Adds the length of each pair of neighbouring points; a null list, an empty list or a
		// single point gives 0.
		for (int i = 1; points != null && i < points.size(); i++) {
			dist += getDistance(points.get(i - 1).lat, points.get(i - 1).lng, points.get(i).lat, points.get(i).lng);
		}
		return dist;
	}

	/** 按给定的小数位数输出 */
	public static String getDoubleStr(double d, int n) {
		// Builds a DecimalFormat pattern with exactly n decimal places: n = 2 gives "0.00", so
		// 3.14159 becomes "3.14". n ≤ 0 gives "0" and a whole number. DecimalFormat rounds
		// half-even and uses the default locale's decimal separator.
		StringBuilder pattern = new StringBuilder("0");
		if (n > 0) {
			pattern.append('.');
			for (int i = 0; i < n; i++) pattern.append('0');
		}
		return new DecimalFormat(pattern.toString()).format(d);
	}

	/** 分钟数转为"x小时y分钟" */
	public static String getXiaoShiFenZhong(int minutes) {
		// 45 gives "45分钟", 125 gives "2小时5分钟", and 120 gives "2小时" with the zero minutes dropped.
		if (minutes < 60) return minutes + "分钟";
		return minutes / 60 + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分钟" : "");
	}

	/** 分钟数(如 calDaoZhanTime 的结果)转为提示 */
	public static String getTimeTips(double time) {
		// Rounds up before comparing. 0.8 or 1.0 minutes gives the arrival text; 1.2 becomes 2,
		// "2分钟"; 75.5 becomes 76, "1小时16分钟".
		int minutes = (int) Math.ceil(time);
		if (minutes <= 1) return "即将到站";
		return getXiaoShiFenZhong(minutes);
	}

	/** 搜索半径(米)：索引 0..3 */
	public static int getSearchRange(int index) {
		int[] ranges = new int[]{500, 1000, 2000, 3000};
		// Any index outside 0..3, such as -1 or 4, falls back to the second entry, 1000 m.
		if (index < 0 || index >= ranges.length) return ranges[1];
		return ranges[index];
	}

	/** 以点为中心、半径(米)的经纬度矩形：最小纬度、最小经度、最大纬度、最大经度 */
	public static double[] getRectangle(double lat, double lng, double radius) {
		// One degree of latitude is taken as 111320 m, and longitude degrees shrink by cos(lat).
		// At latitude 60 with radius 1000 m, dLat ≈ 0.00898° and dLng ≈ 0.01797°. The array order
		// matches the bounds test in getNearestPointIndexDistance.
		double dLat = radius / 111320.0;
		double dLng = radius / (111320.0 * Math.cos(Math.toRadians(lat)));
		return new double[]{lat - dLat, lng - dLng, lat + dLat, lng + dLng};
	}

	public static boolean isNetworkConnected(Context context) {
		try {
			// Any exception while querying is treated as offline. The result is true only when an
			// active network exists and reports connected.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isAppOnForeground(Context context) {
		try {
			// True only if a running process whose name equals the package name has foreground
			// importance. A process with a suffixed name never matches, and a null process list
			// counts as background.
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes == null) return false;
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(context.getPackageName())
						&& p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getAppMetaData(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Meta-data values can be numbers or booleans, so toString is used. A missing bundle,
			// a missing key or a lookup failure gives "".
			if (ai.metaData != null && ai.metaData.get(key) != null) {
				return ai.metaData.get(key).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 不带下划线的城市代码 */
	public static String getCityCode(String cityCode) {
		// Removes every underscore, so "12_34" becomes "1234"; null gives "".
		return cityCode == null ? "" : cityCode.replace("_", "");
	}

	public static String getCityCode() {
		return getCityCode(CityCode);
	}

	/** 当前城市名：有别名时用别名 */
	public static String getCityName() {
		// The alias wins only when it is non-null and non-empty.
		return (cityNameAlias == null || cityNameAlias.equals("")) ? CityName : cityNameAlias;
	}

	public static boolean checkIntInArray(int val, int[] array) {
		if (array == null) return false;
		for (int i : array) if (i == val) return true;
		return false;
	}

	public static boolean checkStrInStringArray(String str, String[] array) {
		if (str == null || array == null) return false;
		for (String s : array) if (str.equals(s)) return true;
		return false;
	}

	public static boolean checkStrInArrayList(String str, List<String> list) {
		// Exact, case-sensitive match through List.contains; a null string or list gives false.
		return str != null && list != null && list.contains(str);
	}

	/** str 是否为 list 中某一项的 key 字段(如城市列表的 "cityname") */
	public static boolean checkStrInArrayList(String str, List<? extends Map<String, ?>> list, String key) {
		if (str == null || list == null) return false;
		for (Map<String, ?> item : list) {
			// Compares through toString of the key's value, so a numeric value 5 matches "5". Null
			// items and items without the key are skipped.
			if (item != null && item.get(key) != null && str.equals(item.get(key).toString())) return true;
		}
		return false;
	}

	/** str 是否在 list 中；bIgnoreCase 时不分大小写 */
	public static boolean checkStrInArrayList(String str, List<String> list, boolean bIgnoreCase) {
		// When case matters this delegates to the exact overload; otherwise each entry is compared
		// with equalsIgnoreCase.
		if (!bIgnoreCase) return checkStrInArrayList(str, list);
		if (str == null || list == null) return false;
		for (String s : list) if (str.equalsIgnoreCase(s)) return true;
		return false;
	}

	public static boolean strInArray(String str, String[] array) {
		return checkStrInStringArray(str, array);
	}

	/** str 是否为 arrayStr 按 divider 切开后的一项 */
	public static boolean strInArray(String str, String arrayStr, String divider) {
		if (str == null || arrayStr == null) return false;
		// String.split treats the divider as a regular expression, so characters such as "|" or
		// "." need escaping by the caller. strInArray("3", "1,3,5", ",") is true.
		return checkStrInStringArray(str, arrayStr.split(divider));
	}

	/** 把末尾 count 个字符替换为 replace */
	public static String replaceLastString(String str, int count, String replace) {
		// With a one-character replace the length is kept: ("13812345678", 4, "*") gives
		// "1381234****". A string shorter than count is returned unchanged.
		if (str == null || str.length() < count) return str;
		StringBuilder sb = new StringBuilder(str.substring(0, str.length() - count));
		for (int i = 0; i < count; i++) sb.append(replace);
		return sb.toString();
	}

	public static String generate6Random() {
		// nextInt(900000) yields 0..899999, so the result is always six digits, 100000..999999. A
		// new Random is created on each call.
		return String.valueOf(100000 + new Random().nextInt(900000));
	}

	/** 网址中的参数名与值 */
	public static Map<String, String> getUrlPramNameAndValue(String url) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (url == null) return map;
		int idx = url.indexOf('?');
		// Everything after the first '?' is parsed; with no '?' the whole string is treated as the
		// query. Values are not URL-decoded. Pieces without '=', or starting with '=', are
		// skipped. A repeated name keeps its first position but takes the last value:
		// "x?a=1&b=&a=2" gives {a=2, b=""}.
		String query = idx >= 0 ? url.substring(idx + 1) : url;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}

	public static <T> T parseJson(String json, Class<T> clazz) {
		try {
			// Malformed JSON or a type mismatch is caught and returns null, so callers must check
			// for null.
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so transparent parts of
		// the resource come out opaque. The stream is closed in finally even if decoding fails.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 按角度旋转并缩放图标 */
	public static Bitmap rotateAndScaleIcon(Bitmap bitmap, float angle, float xscale, float yscale) {
		Matrix matrix = new Matrix();
		// Post-concatenation applies the scale first, then the rotation. createBitmap fits the
		// rotated bounds, so angles that are not multiples of 90 give a larger bitmap than the
		// scaled size. filter true smooths the scaling.
		matrix.postScale(xscale, yscale);
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap convertViewToBitmap(View view) {
		// UNSPECIFIED lets the view take its natural size, and it is laid out at the origin before
		// drawing. Width and height are clamped to at least 1 px, because createBitmap rejects a
		// zero size.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 图片存成 PNG 文件；写文件出错时抛出 IOException */
	public static boolean saveBitmapToFile(Bitmap bitmap, String filePath) throws java.io.IOException {
		// A null bitmap returns false without touching the disk. Parent folders are created first;
		// if that fails, the FileNotFoundException from FileOutputStream propagates. PNG is
		// lossless, so the quality value 100 has no effect. The stream is closed in finally.
		if (bitmap == null) return false;
		File file = new File(filePath);
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(file);
		try {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} finally {
			fos.close();
		}
	}

	/**
	 * 列表弹出框的数据行：itemname、不带序号的 itemname_noindex 与 itemselected("1"/"0")，needsuffix 时名称前加序号
	 */
	public static List<Map<String, Object>> getHashMapDataArrayFrmStrings(String[] list, List<?> selIndexs, boolean needsuffix) {
		List<Map<String, Object>> modelsList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < list.length; i++) {
			// Numbering is 1-based with a full-width colon: with needsuffix, ["a", "b"] gives
			// "1：a" and "2：b", while itemname_noindex keeps "a" and "b".
			String name = needsuffix ? (i + 1) + "：" + list[i] : list[i];
			Map<String, Object> itemMap = new HashMap<String, Object>();
			itemMap.put("itemname", name);
			itemMap.put("itemname_noindex", list[i]);
			// 选中的序号可以是数字或数字串
			itemMap.put("itemselected", selIndexs != null && (selIndexs.contains(i) || selIndexs.contains(String.valueOf(i))) ? "1" : "0");
			modelsList.add(itemMap);
		}
		return modelsList;
	}

	/**
	 * 菜单中可见的项做成列表弹出框的数据行：itemname 为标题，menuitem 为菜单项本身
	 */
	public static List<Map<String, Object>> getHashMapDataArrayFrmMenu(android.view.Menu menu) {
		List<Map<String, Object>> modelsList = new ArrayList<Map<String, Object>>();
		// Hidden items are skipped, so row positions can differ from menu indexes; callers should
		// use the stored "menuitem". A null menu gives an empty list.
		for (int i = 0; menu != null && i < menu.size(); i++) {
			android.view.MenuItem menuItem = menu.getItem(i);
			if (!menuItem.isVisible()) {
				continue;
			}
			Map<String, Object> itemMap = new HashMap<String, Object>();
			itemMap.put("itemname", menuItem.getTitle() == null ? "" : menuItem.getTitle().toString());
			itemMap.put("itemselected", "0");
			itemMap.put("menuitem", menuItem);
			modelsList.add(itemMap);
		}
		return modelsList;
	}

	/**
	 * 同上，列表从第 startOrder 站之后开始：序号为站序(startOrder + 1 起)
	 */
	public static List<Map<String, Object>> getHashMapDataArrayFrmStrings(String[] list, List<?> selIndexs, boolean needsuffix, int startOrder) {
		// Rows are built without numbers, and then only itemname is rewritten. Selection still
		// uses 0-based row positions. startOrder 5 makes the first row "6：…".
		List<Map<String, Object>> modelsList = getHashMapDataArrayFrmStrings(list, selIndexs, false);
		if (needsuffix) {
			for (int i = 0; i < modelsList.size(); i++) {
				modelsList.get(i).put("itemname", (startOrder + i + 1) + "：" + list[i]);
			}
		}
		return modelsList;
	}

	public static List<Map<String, Object>> getHashMapDataArrayFrmStrings(List<String> list, List<?> selIndexs, boolean needsuffix, int startOrder) {
		// A null list becomes an empty array, and so an empty result.
		return getHashMapDataArrayFrmStrings(list == null ? new String[0] : list.toArray(new String[0]), selIndexs, needsuffix, startOrder);
	}

	public static List<Map<String, Object>> getHashMapDataArrayFrmStrings(List<String> list, List<?> selIndexs, boolean needsuffix) {
		return getHashMapDataArrayFrmStrings(list == null ? new String[0] : list.toArray(new String[0]), selIndexs, needsuffix);
	}

	/**
	 * 列表弹出框的数据行：名称、说明(itemsnap)、取值(itemvalue)，被选中的序号，needsuffix 时名称前加序号
	 */
	public static List<Map<String, Object>> getDataListFrmStringsSnapsObjects(List<String> names, List<String> snaps,
			List<Object> objects, List<Integer> selIndexs, boolean needsuffix) {
		return getDataListFrmStringsSnapsObjects(names, null, snaps, objects, selIndexs, needsuffix);
	}

	public static List<Map<String, Object>> getDataListFrmStringsSnapsObjects(List<String> names, List<?> spanUtils,
			List<String> snaps, List<Object> objects, List<Integer> selIndexs, boolean needsuffix) {
		return buildDataList(names, spanUtils, snaps, null, objects, selIndexs, needsuffix);
	}

	/**
	 * 同上，另有每行左侧的图片：网络图片的地址(itemicon，如司机头像，""为无)或图片资源(itemdrawable)
	 */
	public static List<Map<String, Object>> getDataListFrmStringsSnapsIconsObjects(List<String> names, List<String> snaps,
			List<String> iconUrls, List<Integer> icons, List<?> objects, List<?> spanUtils, boolean needsuffix) {
		// itemicon is set only for non-null, non-empty URLs within the range of iconUrls, so other
		// rows keep only itemdrawable, or no picture. This variant never marks a row selected.
		List<Map<String, Object>> list = buildDataList(names, spanUtils, snaps, icons, objects, null, needsuffix);
		for (int i = 0; iconUrls != null && i < list.size() && i < iconUrls.size(); i++) {
			if (iconUrls.get(i) != null && !iconUrls.get(i).equals("")) list.get(i).put("itemicon", iconUrls.get(i));
		}
		return list;
	}

	private static List<Map<String, Object>> buildDataList(List<String> names, List<?> spanUtils,
			List<String> snaps, List<Integer> icons, List<?> objects, List<Integer> selIndexs, boolean needsuffix) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// The row count comes from names, or from spanUtils when names is null. Shorter companion
		// lists leave later rows without those keys, except that itemsnap defaults to "" and
		// itemselected to "0". Three names with two snaps give a third row whose itemsnap is "".
		int size = names != null ? names.size() : (spanUtils != null ? spanUtils.size() : 0);
		for (int i = 0; i < size; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			String name = names != null ? names.get(i) : "";
			item.put("itemname", needsuffix ? (i + 1) + "：" + name : name);
			if (spanUtils != null && i < spanUtils.size() && spanUtils.get(i) != null) item.put("spanutils", spanUtils.get(i));
			item.put("itemsnap", snaps != null && i < snaps.size() && snaps.get(i) != null ? snaps.get(i) : "");
			if (icons != null && i < icons.size() && icons.get(i) != null) item.put("itemdrawable", icons.get(i));
			if (objects != null && i < objects.size()) item.put("itemvalue", objects.get(i));
			item.put("itemselected", selIndexs != null && selIndexs.contains(i) ? "1" : "0");
			list.add(item);
		}
		return list;
	}

	/**
	 * 手机本地的键值表(SQLite)：每张表一个字段、一条记录，存字节数组
	 */
	public static void setByteArrayToHandset(Context context, String tableName, String fieldName, byte[] data) {
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(GeneralDbName, Context.MODE_PRIVATE, null);
			// The table is created on demand with a single BLOB column. Deleting all rows before
			// inserting keeps at most one row, so each table acts as one value slot. Table and
			// field names go into the SQL text as given.
			db.execSQL("create table if not exists " + tableName + "(" + fieldName + " BLOB)");
			db.delete(tableName, null, null);
			ContentValues values = new ContentValues();
			values.put(fieldName, data);
			db.insert(tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The database is closed even after an exception. Errors are only printed, so the
			// caller cannot tell that a write failed.
			if (db != null) db.close();
		}
	}

	public static byte[] getByteArrayFromHandset(Context context, String tableName, String fieldName) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = context.openOrCreateDatabase(GeneralDbName, Context.MODE_PRIVATE, null);
			// Creating the table here means the first read of a new key finds an empty table and
			// returns null, not an SQL error. Only the first row is read, which matches the
			// one-row rule of setByteArrayToHandset.
			db.execSQL("create table if not exists " + tableName + "(" + fieldName + " BLOB)");
			cursor = db.query(tableName, new String[]{fieldName}, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				return cursor.getBlob(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		// null means either that nothing is stored or that reading failed.
		return null;
	}

	public static String getRoutesTableName() {
		// CityCode "12_34" gives "tbroutes_1234", so changing the city changes which tables are
		// used.
		return "tbroutes_" + getCityCode(CityCode);
	}

	public static String getStationsTableName() {
		return "tbstations_" + getCityCode(CityCode);
	}

	/** 已读资讯：本城市的表与全国的表 */
	public static String getHasReadNewsTableName() {
		return "tbhasreadnews_" + getCityCode(CityCode);
	}

	public static String getQuanGuo_HasReadNewsTableName() {
		return "tbhasreadnews_quanguo";
	}

	public static String getHasReadNewsFieldName() {
		return "hasreadnews";
	}

	public static String getHasTipNewsTableName() {
		return "tbhastipnews_" + getCityCode(CityCode);
	}

	public static String getQuanGuo_HasTipNewsTableName() {
		return "tbhastipnews_quanguo";
	}

	public static String getHasTipNewsFieldName() {
		return "hastipnews";
	}

	/** 本地保存的资讯列表 */
	public static Vector<NewsItem> getNewsFromLocal(Context context, String tableName, String fieldName) {
		byte[] data = getByteArrayFromHandset(context, tableName, fieldName);
		// A missing or empty value gives an empty vector; otherwise NewsVector deserializes the
		// whole stored list.
		if (data == null || data.length == 0) return new Vector<NewsItem>();
		return NewsVector.deserialize(data).getNewsVector();
	}

	/** 把一条资讯记入本地列表(按 id 去重) */
	public static void setNewsToLocal(Context context, IGuangGaoItem item, String tableName, String fieldName) {
		// Only NewsItem instances are stored; other IGuangGaoItem kinds return without saving. The
		// whole list is read, the item is appended if its id is new, and the whole list is written
		// back. A known id returns before any write.
		if (!(item instanceof NewsItem)) return;
		Vector<NewsItem> v = getNewsFromLocal(context, tableName, fieldName);
		for (NewsItem n : v) {
			if (n.getId() == item.getId()) return;
		}
		v.add((NewsItem) item);
		NewsVector nv = new NewsVector();
		nv.setNewsVector(v);
		setByteArrayToHandset(context, tableName, fieldName, nv.serialize());
	}

	/** 本城市与全国已读的资讯 */
	public static NewsVector getNewsVector(Context context) {
		// Joins the current city's list and the nationwide list. An id present in both appears
		// twice, which does not affect lookups by id.
		Vector<NewsItem> v = new Vector<NewsItem>();
		v.addAll(getNewsFromLocal(context, getHasReadNewsTableName(), getHasReadNewsFieldName()));
		v.addAll(getNewsFromLocal(context, getQuanGuo_HasReadNewsTableName(), getHasReadNewsFieldName()));
		NewsVector nv = new NewsVector();
		nv.setNewsVector(v);
		return nv;
	}

	/** 条目未读：不在已读列表中 */
	public static boolean checkGGItemIsUnreadOrUntip(Context context, Vector<NewsItem> readVector, IGuangGaoItem item) {
		// A null item counts as already read. A null read list makes every item unread. Matching
		// is by id only.
		if (item == null) return false;
		if (readVector != null) {
			for (NewsItem n : readVector) {
				if (n.getId() == item.getId()) return false;
			}
		}
		return true;
	}

	public static boolean checkGGItemUnreaded(Context context, IGuangGaoItem item) {
		return checkGGItemIsUnreadOrUntip(context, getNewsVector(context).getNewsVector(), item);
	}

	/** 列表中有不在指定表中的条目 */
	public static boolean checkHasUnreadOrUntipNews(Context context, Vector<? extends IGuangGaoItem> items, String tableName, String fieldName) {
		Vector<NewsItem> local = getNewsFromLocal(context, tableName, fieldName);
		// Returns true as soon as one item's id is missing from the stored list; an empty items
		// vector gives false.
		for (IGuangGaoItem item : items) {
			if (checkGGItemIsUnreadOrUntip(context, local, item)) return true;
		}
		return false;
	}

	/** 读取 assets 中的法律服务文件 */
	public static String ReadLawServiceFile(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 手机号的 Base64(用户中心接口) */
	public static String encodeMobile2Base64(String mobile) {
		try {
			// NO_WRAP keeps the output on one line with no trailing newline. A null mobile throws
			// inside the try and gives "".
			return Base64.encodeToString(mobile.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/** 用户中心接口的报文：Base64 */
	public static String encodeOutputJson(String json) {
		try {
			return Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String decodeInputJson(String str) {
		try {
			// Text that is not valid Base64 makes decode throw, and the input is then returned
			// unchanged.
			return new String(Base64.decode(str, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return str;
		}
	}

	/** 升级信息与安装包的文件名 */
	public static String getUpdate_VerJson(Context activity) {
		return "mybus_ver.json";
	}

	public static String getUpdate_ApkName(Context activity) {
		return "mybus.apk";
	}

	public static String getModifyPasswordStr() {
		return "修改密码";
	}

	/** 公交车按到站距离由近到远排序 */
	public static void paixu(Vector<RTimeBus> buses) {
		if (buses == null) return;
		// Sorts ascending by getBusToStationNiheDistance. Collections.sort is stable, so buses at
		// equal distance keep their previous order.
		Collections.sort(buses, new Comparator<RTimeBus>() {
			@Override
			public int compare(RTimeBus o1, RTimeBus o2) {
				return Double.compare(getBusToStationDistance(o1), getBusToStationDistance(o2));
			}
		});
	}

	public static double getBusToStationDistance(RTimeBus bus) {
		return bus.getBusToStationNiheDistance();
	}

	public static RTimeBus getRTimeBusByBusNumber(RouteRTimeInfo info, String busNumber) {
		// Exact match on the bus number; the first match in the vector wins.
		if (info == null || info.getrTimeBusVector() == null || busNumber == null) return null;
		for (RTimeBus bus : info.getrTimeBusVector().getRTimeBusVector()) {
			if (busNumber.equals(bus.getBusNumber())) return bus;
		}
		return null;
	}

	public static RTimeBus getFirstRTimeBus(RouteRTimeInfo info, int stationIndex) {
		if (info == null || info.getrTimeBusVector() == null) return null;
		RTimeBus first = null;
		for (RTimeBus bus : info.getrTimeBusVector().getRTimeBusVector()) {
			// Among buses at or before stationIndex, picks the one with the largest index, the
			// nearest that has not passed it. On equal indexes the earlier bus in the vector is
			// kept. Indexes 2, 5, 7 with stationIndex 6 give the bus at 5.
			if (bus.getIndex() <= stationIndex && (first == null || bus.getIndex() > first.getIndex())) first = bus;
		}
		return first;
	}

	/** 车辆数据的延时提示：定位时间比服务器时间早一分钟以上 */
	public static String getBusDelayTimeTips(long recTime, long serverTime) {
		// Both times are in milliseconds. A server time 210 s after the fix time gives "3分钟前", and
		// integer division makes 119 s "1分钟前". Under 60 s, or a non-positive time, gives "".
		long delay = (serverTime - recTime) / 1000;
		if (recTime <= 0 || serverTime <= 0 || delay < 60) return "";
		return delay / 60 + "分钟前";
	}

	/** 按站点 ID 查线路时的方向列表：每条线路的站名取自线路自己的站 */
	public static BusLineDirectionVector getBusLineDirectionVector(Vector<ElecInfo> routeInfoVector) {
		// Each direction takes its station name and order from its own ElecInfo; the vector itself
		// gets "" and no sorting. The overload below stamps one station name on every entry.
		BusLineDirectionVector vector = new BusLineDirectionVector();
		vector.setStationName("");
		vector.setbNeedPaiXu(false);
		if (routeInfoVector != null) {
			for (ElecInfo ei : routeInfoVector) {
				BusLineDirection bld = new BusLineDirection();
				bld.setRouteNumber(ei.getRouteNumber());
				bld.setUpperOrDown(ei.getUpperOrDown());
				bld.setStationName(ei.getStationName());
				bld.setStationOrder(ei.getStationOrder());
				vector.getBLDVector().addElement(bld);
			}
		}
		return vector;
	}

	/** 线路在站点的方向列表 */
	public static BusLineDirectionVector getBusLineDirectionVector(Vector<ElecInfo> routeInfoVector, String stationName, boolean bNeedPaiXu) {
		// The given stationName replaces each ElecInfo's own name, while stationOrder still comes
		// from the ElecInfo.
		BusLineDirectionVector vector = new BusLineDirectionVector();
		vector.setStationName(stationName);
		vector.setbNeedPaiXu(bNeedPaiXu);
		if (routeInfoVector != null) {
			for (ElecInfo ei : routeInfoVector) {
				BusLineDirection bld = new BusLineDirection();
				bld.setRouteNumber(ei.getRouteNumber());
				bld.setUpperOrDown(ei.getUpperOrDown());
				bld.setStationName(stationName);
				bld.setStationOrder(ei.getStationOrder());
				vector.getBLDVector().addElement(bld);
			}
		}
		return vector;
	}

	/**
	 * 无车时的提示：[0] 标题，[1] 下一班的发车时间(没有时为"")
	 */
	public static String[] getDengDaiFaCheTips(Context context, RouteRTimeInfo info) {
		String[] tips = new String[]{"等待发车", ""};
		// The title is fixed; the second entry is filled only when a non-empty plan time exists.
		if (info != null && info.getPlanTime() != null && !info.getPlanTime().equals("")) {
			tips[1] = info.getPlanTime();
		}
		return tips;
	}

	/** 预计到站时间：计划发车时间，无则为"" */
	public static String getYuJiDaoZhanTime(Context context, RouteRTimeInfo info) {
		if (info == null || info.getPlanTime() == null) return "";
		return info.getPlanTime().equals("") ? "" : "预计" + info.getPlanTime() + "发车";
	}

	/**
	 * 离候车站最近、还没过站的两辆车(busNumber 不为空时第一辆是这辆车，第二辆是它后面的一辆；这辆车已过站时站数为负、提示为"已过n站"，不在线上时全为 "")：
	 * [0]/[1] 第一/第二辆的提示 "<即将进站|已进站|n站> [<车辆所在或开往的站名>]"，
	 * [2]/[3] 它们离候车站的站数(整数文字)，[4]/[5] 车牌，[6]/[7] 沿线路离候车站的距离 "<x.xx>公里"；没有车的位置为 ""。
	 * 候车站取 blqp 的站序(从 1 起)，没有时取 info 的站序号(从 0 起)
	 */
	public static String[] getFirstAndNextBusRTTips(Context context, RouteRTimeInfo info, String busNumber,
			BusLineQueryParam blqp, Vector<BusLineStationVer2> stations, Vector<PointDouble> niHePoints) {
		String[] result = new String[]{"", "", "", "", "", "", "", ""};
		if (info == null || info.getrTimeBusVector() == null) return result;
		int waitIndex = -1;
		// stationOrder is 1-based, so "5" becomes index 4. If it is missing or not a number,
		// info's station index is used as is. If that fails too, waitIndex stays -1, every bus is
		// kept, and each gets a station count of 0.
		try {
			waitIndex = Integer.parseInt(blqp.getStationOrder()) - 1;
		} catch (Exception e) {
			try {
				waitIndex = Integer.parseInt(info.getStationIndex());
			} catch (Exception e1) {
			}
		}
		List<RTimeBus> before = new ArrayList<RTimeBus>();
		for (RTimeBus bus : info.getrTimeBusVector().getRTimeBusVector()) {
			// Keeps buses at or before the waiting station, plus the requested bus even if it has
			// already passed the station.
			if (waitIndex < 0 || bus.getIndex() <= waitIndex || (busNumber != null && busNumber.equals(bus.getBusNumber()))) before.add(bus);
		}
		// 离候车站近的在前：站序大的在前，同一站已到达的比开往的近
		Collections.sort(before, new Comparator<RTimeBus>() {
			@Override
			public int compare(RTimeBus o1, RTimeBus o2) {
				if (o1.getIndex() != o2.getIndex()) return o2.getIndex() - o1.getIndex();
				int s1 = "0".equals(o1.getStatusType()) ? 0 : 1;
				int s2 = "0".equals(o2.getStatusType()) ? 0 : 1;
				return s1 - s2;
			}
		});
		int start = 0;
		// With a bus number, the list starts at that bus, and if the bus is not in the filtered
		// list the all-empty result is returned. Without one, the nearest bus comes first.
		if (busNumber != null && !busNumber.equals("")) {
			start = -1;
			for (int i = 0; i < before.size(); i++) {
				if (busNumber.equals(before.get(i).getBusNumber())) {
					start = i;
					break;
				}
			}
			if (start < 0) return result;
		}
		// At most two buses are described; with one candidate, slots 1, 3, 5 and 7 stay "".
		for (int k = 0; k < 2 && start + k < before.size(); k++) {
			RTimeBus bus = before.get(start + k);
			// waitIndex 4 and bus index 2 give 2, shown as "2站". A requested bus at index 6 gives
			// -2, shown as "已过2站".
			int zhan = waitIndex < 0 ? 0 : waitIndex - bus.getIndex();
			String text;
			if (zhan == 0) {
				// At the waiting station, status "2" means about to arrive and any other status
				// means arrived. If the string resource cannot be read, the literal text is used
				// instead.
				boolean bKaiWang = "2".equals(bus.getStatusType());
				text = bKaiWang ? resString(context, com.nordalix.mybus.R.string.jijiangjinzhan, "即将进站")
						: resString(context, com.nordalix.mybus.R.string.yijinzhan, "已进站");
			} else {
				text = zhan < 0 ? "已过" + (-zhan) + "站" : zhan + "站";
			}
			String name = bus.getStationName();
			// The bus's own station name is preferred; otherwise the name of stations[index] is
			// used when the index is in range.
			if ((name == null || name.equals("")) && stations != null && bus.getIndex() >= 0 && bus.getIndex() < stations.size()) {
				name = stations.get(bus.getIndex()).getStationName();
			}
			result[k] = text + " [" + (name == null ? "" : name) + "]";
			result[2 + k] = String.valueOf(zhan);
			result[4 + k] = bus.getBusNumber() == null ? "" : bus.getBusNumber();
			// Starts from NiheDistance when it is non-negative, otherwise from the straight line
			// between the bus and its station coordinates. It then adds straight legs between
			// neighbouring stations (getY latitude, getX longitude) from the bus index up to the
			// waiting station. 300 m plus legs of 500 m and 700 m gives 1500 m, shown as "1.50公里".
			// A bus past the station gets no legs.
			double distance = bus.getBusToStationNiheDistance() >= 0 ? bus.getBusToStationNiheDistance()
					: getDistance(bus.getBus_lat(), bus.getBus_lng(), bus.getStation_lat(), bus.getStation_lng());
			if (stations != null) {
				for (int i = Math.max(bus.getIndex(), 0); i < waitIndex && i + 1 < stations.size(); i++) {
					distance += getDistance(stations.get(i).getY(), stations.get(i).getX(), stations.get(i + 1).getY(), stations.get(i + 1).getX());
				}
			}
			// Locale.US keeps a dot as the decimal separator whatever the device locale; a
			// negative total is shown as 0.00.
			result[6 + k] = String.format(java.util.Locale.US, "%.2f公里", Math.max(distance, 0) / 1000);
		}
		return result;
	}

	private static String resString(Context context, int id, String fallback) {
		try {
			// Any lookup failure, including a null context, returns the fallback text.
			return context.getResources().getString(id);
		} catch (Exception e) {
			return fallback;
		}
	}

	/** 在列表中按首末班时间显示 */
	public static void displayStartAndEndTime(List<FirstLastClass> seTimes, LinearLayout layout, int showFirstLast, boolean bMultiLine) {
		if (layout == null) return;
		// Existing rows are removed first, so repeated calls do not stack. Then one TextView
		// "first - last" is added per entry.
		layout.removeAllViews();
		if (seTimes == null || seTimes.size() == 0 || showFirstLast == 0) {
			layout.setVisibility(View.GONE);
			return;
		}
		layout.setVisibility(View.VISIBLE);
		for (FirstLastClass fl : seTimes) {
			TextView tv = new TextView(layout.getContext());
			tv.setText(fl.getFirst() + " - " + fl.getLast());
			layout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/** 未登录时打开登录页；bCardOrFeedback：由乘车卡或意见反馈要求登录，登录后回到那里 */
	public static void dispalyRegisterAndLogin(Context context, boolean bCardOrFeedback) {
		try {
			Intent intent = new Intent();
			intent.setClassName(context, "com.nordalix.mybus.RegisterActivity");
			intent.putExtra("bCardOrFeedback", bCardOrFeedback);
			// NEW_TASK is added only for non-activity contexts, where the platform requires it to
			// start an activity.
			if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 未登录时打开登录页 */
	public static void dispalyRegisterAndLogin(Context context) {
		try {
			Intent intent = new Intent();
			intent.setClassName(context, "com.nordalix.mybus.RegisterActivity");
			if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询站点的线路：打开站点结果页(extras "title" 站名、"lat"/"lng" 坐标(""为无)、"bSearchStation" false)。
	 * hi 不为 null 时(由历史记录点开)把这条记录重新写入历史，排到最前；bFinish 时关闭当前页
	 */
	public static void searchStationRoutes(Context context, String stationName, String lat, String lng, boolean bFinish,
			com.nordalix.mybus.history.HistoryItem hi) {
		searchStationRoutes(context, stationName, lat, lng, "", "", bFinish, hi);
	}

	public static void searchStationRoutes(Context context, String stationName, String lat, String lng, String str1, String str2,
			boolean bFinish, com.nordalix.mybus.history.HistoryItem hi) {
		try {
			// The history entry is written before the page opens, so it is already at the front
			// when the user returns.
			if (hi != null) {
				com.nordalix.mybus.history.HistoryHandler.setHistoryItem(context, hi);
			}
			Intent intent = new Intent();
			intent.setClassName(context, "com.nordalix.mybus.StationsResultActivityNew");
			intent.putExtra("title", stationName == null ? "" : stationName);
			intent.putExtra("lat", lat == null ? "" : lat);
			intent.putExtra("lng", lng == null ? "" : lng);
			intent.putExtra("bSearchStation", false);
			// str1 and str2 are attached only when non-empty, so the target page sees them as
			// absent rather than "".
			if (str1 != null && !str1.equals("")) intent.putExtra("str1", str1);
			if (str2 != null && !str2.equals("")) intent.putExtra("str2", str2);
			if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// finish runs after startActivity, so the current page closes only once the next one
			// is launched. A non-activity context is never finished.
			if (bFinish && context instanceof Activity) ((Activity) context).finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 打开微信小程序 */
	public static void openWxMiniProgram(Context context, String path, String userName) {
		try {
			// The app id comes from the static WXAPP_ID, which starts as "". The request targets
			// the release build of the mini program, and sendReq's return value is not checked.
			com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, WXAPP_ID);
			com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Req req = new com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Req();
			req.userName = userName;
			req.path = path;
			req.miniprogramType = com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String WXAPP_ID = "";

	/**
	 * 自定义对话框：标题、内容、附加视图、勾选框文字、确定与取消按钮的文字，按下后回调 callBack(bFlag, 勾选状态, requestCode, actParam)
	 */
	public static CustomDialog myDialog(Context activity, String title, String msg, View view, String checkBoxMsg,
			String positiveText, String negativeText, final IDialogActivityCallBack callBack, final boolean bFlag,
			final int requestCode, final Object actParam, boolean bCancelable) {
		return myDialog(activity, title, msg, view, checkBoxMsg, positiveText, negativeText, callBack, bFlag,
				requestCode, actParam, bCancelable, true);
	}

	public static CustomDialog myDialog(Context activity, String title, String msg, View view, String checkBoxMsg,
			String positiveText, String negativeText, final IDialogActivityCallBack callBack, final boolean bFlag,
			final int requestCode, final Object actParam, boolean bCancelable, boolean bCanceledOnTouchOutside) {
		// A null context or a finishing activity returns null without showing anything, because
		// showing a dialog over a finishing window fails. Callers must check for null.
		if (activity == null || (activity instanceof Activity && ((Activity) activity).isFinishing())) return null;
		final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		if (title != null && !title.equals("")) builder.setTitle(title);
		if (msg != null) builder.setMessage(msg);
		if (view != null) builder.setView(view);
		if (checkBoxMsg != null && !checkBoxMsg.equals("")) builder.setCheckBoxMsg(checkBoxMsg);
		builder.setCancelable(bCancelable);
		if (positiveText != null && !positiveText.equals("")) {
			builder.setPositiveButton(positiveText, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(android.content.DialogInterface dialog, int which) {
					// The dialog is dismissed before the callback runs, and the checkbox state is
					// read at click time. bFlag, requestCode and actParam are handed back
					// unchanged, so one callback can serve several dialogs.
					dialog.dismiss();
					if (callBack != null) callBack.onClickPositiveButton(bFlag, builder.getCheckBoxStatus(), requestCode, actParam);
				}
			});
		}
		if (negativeText != null && !negativeText.equals("")) {
			builder.setNegativeButton(negativeText, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(android.content.DialogInterface dialog, int which) {
					dialog.dismiss();
					if (callBack != null) callBack.onClickNegativeButton(bFlag, builder.getCheckBoxStatus(), requestCode, actParam);
				}
			});
		}
		CustomDialog dialog = builder.create();
		// Cancelling by touching outside is set separately from the back-key setting bCancelable.
		// A failed show is caught, and the unshown dialog is still returned.
		dialog.setCanceledOnTouchOutside(bCanceledOnTouchOutside);
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/** 点击外部不关闭的对话框 */
	public static CustomDialog noOutsideDialog(Activity activity, String title, String msg, View view, String checkBoxMsg,
			String positiveText, String negativeText, IDialogActivityCallBack callBack, boolean bFlag,
			int requestCode, Object actParam, boolean bCancelable, boolean bUnused) {
		// Same as myDialog except that touching outside is fixed to false.
		return myDialog(activity, title, msg, view, checkBoxMsg, positiveText, negativeText, callBack, bFlag,
				requestCode, actParam, bCancelable, false);
	}
	// ---------------- 换乘方案选中的详情 ----------------

	/** 换乘详情中各方案选中的线路 */
	public static List<List<com.nordalix.mybus.utils.HcDetailViewPageEntity>> selcetHcDetail = new ArrayList<List<com.nordalix.mybus.utils.HcDetailViewPageEntity>>();

	// ---------------- 实时车辆 ----------------

	/** 拟合线的点：经度、纬度依次排列，"经度,纬度,经度,纬度"（RouteRTimeInfo、BusLineStationsVer2 拼出的串；点之间用";"也可） */
	public static Vector<PointDouble> getNiHePointsFrmStr(String str) {
		// Splits on commas and semicolons alike, pairs the numbers in order, and passes each pair
		// to PointDouble as read. "1,2;3,4,5" gives two points and drops the unpaired 5. A pair
		// containing a non-number is skipped without shifting the pairing.
		Vector<PointDouble> points = new Vector<PointDouble>();
		if (str == null || str.trim().equals("")) return points;
		String[] ll = str.split("[,;]");
		for (int i = 0; i + 1 < ll.length; i += 2) {
			try {
				points.add(new PointDouble(Double.parseDouble(ll[i].trim()), Double.parseDouble(ll[i + 1].trim())));
			} catch (NumberFormatException e) {
			}
		}
		return points;
	}

	/** 开往（状态 2）与到达某站的车辆数：[0] 开往，[1] 到达 */
	public static int[] getKaiwangDaodaAtIndex(RTimeBusVector busVec, int index) {
		int[] cnt = new int[]{0, 0};
		if (busVec == null) return cnt;
		for (RTimeBus bus : busVec.getRTimeBusVector()) {
			if (bus.getIndex() != index) continue;
			// Status "2" counts as heading; every other status, including null, counts as arrived.
			// At index 3, buses with "2", "0" and "1" give [1, 2].
			if ("2".equals(bus.getStatusType())) cnt[0]++;
			else cnt[1]++;
		}
		return cnt;
	}

	/** 开往与到达某站的车的车型：[0] 开往，[1] 到达（第一辆的） */
	public static String[] getBusTypeAtIndex(RTimeBusVector busVec, int index) {
		String[] types = new String[]{"", ""};
		if (busVec == null) return types;
		for (RTimeBus bus : busVec.getRTimeBusVector()) {
			if (bus.getIndex() != index) continue;
			// Each slot keeps the first non-empty type seen; a bus whose type is "" leaves the
			// slot open for the next bus.
			int k = "2".equals(bus.getStatusType()) ? 0 : 1;
			if (types[k].equals("")) types[k] = bus.getBusType();
		}
		return types;
	}

	/** 开往某站的车的车牌（多辆时用逗号隔开），用于锁定车辆 */
	public static String getKaiwangAtIndex(RTimeBusVector busVec, int index) {
		return getBusNumbersAtIndex(busVec, index, true);
	}

	/** 到达某站的车的车牌 */
	public static String getDaodaAtIndex(RTimeBusVector busVec, int index) {
		return getBusNumbersAtIndex(busVec, index, false);
	}

	private static String getBusNumbersAtIndex(RTimeBusVector busVec, int index, boolean bKaiWang) {
		StringBuilder sb = new StringBuilder();
		if (busVec == null) return "";
		for (RTimeBus bus : busVec.getRTimeBusVector()) {
			// Comparing the status test with bKaiWang selects heading buses when it is true and
			// all others when it is false. Numbers are joined in vector order, for example
			// "A1,B2".
			if (bus.getIndex() == index && "2".equals(bus.getStatusType()) == bKaiWang) {
				if (sb.length() > 0) sb.append(",");
				sb.append(bus.getBusNumber());
			}
		}
		return sb.toString();
	}

	/** 某站开往（statusType 2）或到达（0）的车中第一条绕行提示 */
	public static String checkRTimeBusOnRoute(RouteRTimeInfo info, int index, String statusType) {
		if (info == null || info.getrTimeBusVector() == null) return "";
		for (RTimeBus bus : info.getrTimeBusVector().getRTimeBusVector()) {
			boolean bKaiWang = "2".equals(bus.getStatusType());
			// Buses are grouped as in getKaiwangDaodaAtIndex: statusType "2" selects heading buses
			// and anything else selects arrived ones. The first non-empty tip wins.
			if (bus.getIndex() == index && bKaiWang == "2".equals(statusType) && !bus.getBusRaoXingTips().equals("")) {
				return bus.getBusRaoXingTips();
			}
		}
		return "";
	}

	/** 已经过了某站、离它最近的一辆车 */
	public static RTimeBus getFirstPassRTimeBus(RouteRTimeInfo info, int stationIndex) {
		if (info == null || info.getrTimeBusVector() == null) return null;
		RTimeBus first = null;
		for (RTimeBus bus : info.getrTimeBusVector().getRTimeBusVector()) {
			// Mirrors getFirstRTimeBus by taking the smallest index strictly greater than
			// stationIndex. Indexes 2, 7, 9 with stationIndex 6 give the bus at 7.
			if (bus.getIndex() > stationIndex && (first == null || bus.getIndex() < first.getIndex())) first = bus;
		}
		return first;
	}

	/** 某段路况（各段车速 km/h）：0 畅通（≥20），1 缓行（≥10），2 拥堵 */
	public static int getSpeedLuKuangType(int segment, String[] speeds) {
		// 25 gives 0, 15 gives 1 and 5 gives 2; exactly 20 and 10 fall into the faster band. An
		// out-of-range segment, a negative speed or unparsable text gives 0.
		if (speeds == null || segment < 0 || segment >= speeds.length) return 0;
		try {
			double speed = Double.parseDouble(speeds[segment].trim());
			if (speed < 0) return 0;
			if (speed >= 20) return 0;
			if (speed >= 10) return 1;
			return 2;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 拥挤度文字：0 暂无数据，1 舒适，2 较拥挤，3 拥挤，4 爆满 */
	public static String getBusCrowedStatusString(String status) {
		if ("1".equals(status)) return "舒适";
		if ("2".equals(status)) return "较拥挤";
		if ("3".equals(status)) return "拥挤";
		if ("4".equals(status)) return "爆满";
		return "暂无数据";
	}

	/** 拥挤度图标，没有数据时为 null */
	public static android.graphics.drawable.Drawable getBusCrowedStatusDrawable(Activity activity, String status) {
		int resId;
		// Levels 3 and 4 share one icon.
		if ("1".equals(status)) resId = com.nordalix.mybus.R.drawable.icon_yongji_1;
		else if ("2".equals(status)) resId = com.nordalix.mybus.R.drawable.icon_yongji_2;
		else if ("3".equals(status) || "4".equals(status)) resId = com.nordalix.mybus.R.drawable.icon_yongji_3;
		else return null;
		return android.support.v4.content.ContextCompat.getDrawable(activity, resId);
	}

	/** 线路平均车速（km/h），没有时按 20 */
	private static double getRouteSpeed(RouteRTimeInfo info) {
		// A missing RouteBean or a non-positive speed falls back to 20 km/h.
		double speed = info != null && info.getRouteBean() != null ? info.getRouteBean().getRouteSpeed() : 0;
		return speed > 0 ? speed : 20;
	}

	/** 车辆到候车站的预计时间（分钟）：沿线路到候车站的距离（米）除以线路车速 */
	public static double calDaoZhanTime(double distance, RouteRTimeInfo info) {
		// km/h × 1000 / 60 gives metres per minute. At 20 km/h that is 333.3 m/min, so 1000 m
		// takes 3.0 minutes.
		return distance / (getRouteSpeed(info) * 1000 / 60.0);
	}

	/**
	 * 车辆相对候车站的提示：[0] 状态（已进站、即将进站、驻车起点站、x站）后接一个空格和距离，[1] 距离，[2] 站数，[3] 预计时间
	 */
	public static String[] getRTBusTips(Context context, RouteRTimeInfo info, RTimeBus bus, BusLineQueryParam blqp,
			Vector<BusLineStationVer2> stations, Vector<PointDouble> niHePoints) {
		String[] tips = new String[]{" ", "", "", ""};
		if (bus == null) return tips;
		// Defaulting to the bus's own index makes the station count 0 when blqp has no usable
		// order, so the bus is treated as being at the station.
		int waitIndex = bus.getIndex();
		try {
			waitIndex = Integer.parseInt(blqp.getStationOrder()) - 1;
		} catch (Exception e) {
		}
		int zhan = waitIndex - bus.getIndex();
		boolean bKaiWang = "2".equals(bus.getStatusType());
		// Same distance rule as getFirstAndNextBusRTTips: NiheDistance when non-negative,
		// otherwise the straight line to the bus's station, plus straight legs between stations up
		// to the waiting one.
		double distance = bus.getBusToStationNiheDistance() < 0
				? getDistance(bus.getBus_lat(), bus.getBus_lng(), bus.getStation_lat(), bus.getStation_lng())
				: bus.getBusToStationNiheDistance();
		if (stations != null) {
			for (int i = Math.max(bus.getIndex(), 0); i < waitIndex && i + 1 < stations.size(); i++) {
				distance += getDistance(stations.get(i).getY(), stations.get(i).getX(), stations.get(i + 1).getY(), stations.get(i + 1).getX());
			}
		}
		// 1340 m gives "1.3公里" (one decimal, half-even rounding); 850.7 m gives "850米"
		// (truncated).
		String disStr = distance >= 1000 ? getDoubleStr(distance / 1000, 1) + "公里" : (int) distance + "米";
		double minutes = calDaoZhanTime(distance, info);
		tips[1] = disStr;
		tips[2] = Math.max(zhan, 0) + "站";
		// Rounded up and never below 1. Bus index 3 with stationOrder "7" gives waitIndex 6 and 3
		// stations. 1340 m at 20 km/h is 4.02 minutes, shown as "约5分钟", and tips[0] becomes "3站
		// 1.3公里".
		tips[3] = "约" + Math.max(1, (int) Math.ceil(minutes)) + "分钟";
		// The order of checks matters. First comes passed, then arrived at the station (a trailing
		// space and no distance), then about to arrive. Then comes a bus at index 0 that is not
		// heading, and last the plain count. tips[2] shows a negative count as "0站".
		if (zhan < 0) {
			tips[0] = "已过站 " + disStr;
		} else if (zhan == 0 && !bKaiWang) {
			tips[0] = context.getResources().getString(com.nordalix.mybus.R.string.yijinzhan) + " ";
		} else if (zhan == 0) {
			tips[0] = context.getResources().getString(com.nordalix.mybus.R.string.jijiangjinzhan) + " " + disStr;
		} else if (bus.getIndex() == 0 && !bKaiWang) {
			tips[0] = context.getResources().getString(com.nordalix.mybus.R.string.zhuchangqidianzhan) + " " + zhan + "站";
		} else {
			tips[0] = zhan + "站 " + disStr;
		}
		return tips;
	}

	/** 站名下方的车辆提示：到达该站的车数 */
	public static String getZhanPaiStationTips(String stationName, RouteRTimeInfo info) {
		int count = 0;
		if (info != null && info.getrTimeBusVector() != null) {
			for (RTimeBus bus : info.getrTimeBusVector().getRTimeBusVector()) {
				// Matches by exact station name, not by index, and skips heading buses. Two
				// arrived buses give the name followed by "（2辆已到站）".
				if (stationName != null && stationName.equals(bus.getStationName()) && !"2".equals(bus.getStatusType())) count++;
			}
		}
		return count > 0 ? stationName + "（" + count + "辆已到站）" : stationName;
	}

	/** 横向站牌的站名（去掉类型后缀） */
	public static String getHZhanPaiStationTips(String stationName, RouteRTimeInfo info) {
		// Uses RouteBean.RouteType_Bus when no route data is present.
		String type = info != null && info.getRouteBean() != null ? info.getRouteBean().getRouteType() : RouteBean.RouteType_Bus;
		return removeStationTypeSpecialStr(type, stationName);
	}

	/** 当前时间是否在首末班之外一段时间内（开始前 before 分钟到结束后 after 分钟之外），用来显示线路异常提示 */
	public static boolean checkTimeInStartEndTime(String now, RouteBean routeBean, String upperOrDown, int before, int after) {
		// now must be at least "yyyy-MM-dd HH:mm"; characters 11 to 16 are read as HH:mm.
		// Direction "1" uses the su/eu times and any other value uses sd/ed. The result is true
		// when now lies between start+before and end+after, inclusive.
		if (routeBean == null || now == null || now.length() < 16) return false;
		String start = "1".equals(upperOrDown) ? routeBean.getSuTime() : routeBean.getSdTime();
		String end = "1".equals(upperOrDown) ? routeBean.getEuTime() : routeBean.getEdTime();
		int nowMin = toMinutes(now.substring(11, 16));
		int s = toMinutes(start), e = toMinutes(end);
		if (nowMin < 0 || s < 0 || e < 0) return false;
		// An end earlier than the start is an overnight service and moves to the next day; a now
		// before the shifted start also moves. With 22:00 to 02:00, the end becomes 1560, and
		// 01:00 becomes 1500, which is inside, so true. With 06:00 to 22:00, 23:00 and after 30:
		// 1380 > 1350, so false.
		if (e < s) e += 24 * 60;
		if (nowMin < s + before) nowMin += 24 * 60;
		return nowMin >= s + before && nowMin <= e + after;
	}

	private static int toMinutes(String hhmm) {
		try {
			// "07:30" gives 450. A missing colon, non-numbers or null give -1, which callers treat
			// as invalid.
			String[] p = hhmm.trim().split(":");
			return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
		} catch (Exception e) {
			return -1;
		}
	}

	/** 线路类型的站名称呼：地铁为“地铁站”，轮渡为“码头”，其他为“公交站” */
	public static String getStationTypeName(String routeType) {
		if (RouteBean.RouteType_Metro.equals(routeType)) return "地铁站";
		if (RouteBean.RouteType_Ship.equals(routeType)) return "码头";
		return "公交站";
	}

	/** 站名去掉类型后缀（如“(地铁站)”“(码头)”） */
	public static String removeStationTypeSpecialStr(String routeType, String stationName) {
		if (stationName == null) return "";
		// Removes both ASCII and full-width bracket forms anywhere in the name, then trims. null
		// gives "".
		return stationName.replace("(地铁站)", "").replace("（地铁站）", "").replace("(码头)", "").replace("（码头）", "").trim();
	}

	/** 某站的换乘线路按出入口分组：出入口名 → 线路 */
	public static Map<String, List<StationRelatedRouteBean>> parseStationRelatedRouteBean(Vector<StationRelatedRouteBean> beans) {
		// LinkedHashMap keeps the groups in the order their entry first appears; a null entry name
		// is grouped under "".
		Map<String, List<StationRelatedRouteBean>> map = new LinkedHashMap<String, List<StationRelatedRouteBean>>();
		if (beans == null) return map;
		for (StationRelatedRouteBean bean : beans) {
			String key = bean.getEntryName() == null ? "" : bean.getEntryName();
			List<StationRelatedRouteBean> list = map.get(key);
			if (list == null) {
				list = new ArrayList<StationRelatedRouteBean>();
				map.put(key, list);
			}
			list.add(bean);
		}
		return map;
	}

	/** 换乘线路的提示：每个出入口一行，列出线路名和距离 */
	public static void addStationRelatedRouteBeanTips(Activity activity, com.blankj.utilcode.util.SpanUtils spanUtils, Map<String, List<StationRelatedRouteBean>> map) {
		if (map == null) return;
		int i = 0;
		for (Map.Entry<String, List<StationRelatedRouteBean>> entry : map.entrySet()) {
			StringBuilder sb = new StringBuilder();
			double distance = -1;
			for (StationRelatedRouteBean bean : entry.getValue()) {
				if (sb.length() > 0) sb.append("、");
				sb.append(bean.getRouteBean() != null ? bean.getRouteBean().getRouteName() : "");
				// The distance shown is the last bean's in the group, and a negative value leaves
				// out the bracketed metres.
				distance = bean.getEntryDistance();
			}
			String line = (entry.getKey().equals("") ? "" : entry.getKey() + "：") + sb + (distance >= 0 ? "（" + (int) distance + "米）" : "");
			// A newline follows every group except the last; the second argument true makes 12 a
			// dp size.
			spanUtils.append(line + (++i < map.size() ? "\n" : "")).setFontSize(12, true);
		}
	}

	// ---------------- 线路与站点 ----------------

	/** 经过站点的全部线路名，用“、”连接 */
	public static String getAllRoutes(Vector<BusLineVer2> lines) {
		StringBuilder sb = new StringBuilder();
		Set<String> seen = new HashSet<String>();
		if (lines == null) return "";
		for (BusLineVer2 line : lines) {
			// Keeps the first occurrence order and skips null names and repeats.
			if (line.getBusName() == null || !seen.add(line.getBusName())) continue;
			if (sb.length() > 0) sb.append("、");
			sb.append(line.getBusName());
		}
		return sb.toString();
	}

	/** 线路（线路名+方向）在列表中的位置，没有为 -1 */
	public static int getRouteIndexInVector(ElecInfo info, Vector<ElecInfo> vector) {
		if (info == null || vector == null) return -1;
		for (int i = 0; i < vector.size(); i++) {
			ElecInfo ei = vector.get(i);
			// Both route and direction must match as text, with String.valueOf applied to the list
			// entry's fields. The first match wins.
			if (String.valueOf(ei.getRouteNumber()).equals(info.getRouteNumber()) && String.valueOf(ei.getUpperOrDown()).equals(info.getUpperOrDown())) return i;
		}
		return -1;
	}

	/** 查询结果的线路转为实时查询用的列表 */
	public static void getElecInfoVFrmBusLineV(Vector<BusLineVer2> lines, Vector<ElecInfo> infos) {
		if (lines == null || infos == null) return;
		for (BusLineVer2 line : lines) {
			ElecInfo ei = new ElecInfo();
			ei.setRouteNumber(line.getBusName());
			ei.setUpperOrDown(line.getUpperOrDown());
			ei.setStationName(line.getStationName());
			ei.setStationOrder(line.getStationOrder());
			ei.setFrom(line.getFrom());
			ei.setTo(line.getTo());
			ei.setBeginTime(line.getBeginTime());
			ei.setEndTime(line.getEndTime());
			ei.setComments(line.getComments());
			ei.setCityName(line.getCityName());
			ei.setRouteBean(line.getRouteBean());
			infos.add(ei);
		}
	}

	public static RouteRTimeInfo getRRTInfoByElecInfo(RouteRTimeInfoVector vector, String routeNumber, String upperOrDown) {
		return getRRTInfoByElecInfo(vector, routeNumber, upperOrDown, null, null);
	}

	/** 实时信息列表中某线路（方向，站名或站序可选）的那一项 */
	public static RouteRTimeInfo getRRTInfoByElecInfo(RouteRTimeInfoVector vector, String routeNumber, String upperOrDown, String stationName, String stationIndex) {
		if (vector == null || vector.getRouteRTimeInfoVector() == null) return null;
		for (RouteRTimeInfo info : vector.getRouteRTimeInfoVector()) {
			// Route and direction must match. A null stationName or stationIndex switches that
			// filter off.
			if (!String.valueOf(info.getRouteName()).equals(routeNumber) || !String.valueOf(info.getUpperOrDown()).equals(upperOrDown)) continue;
			if (stationName != null && !stationName.equals(info.getStationName())) continue;
			if (stationIndex != null && !stationIndex.equals(info.getStationIndex())) continue;
			return info;
		}
		return null;
	}

	/** 站牌收藏在列表中的位置，没有为 -1 */
	public static int getZhanPaiIndexInVector(ZhanPaiFav fav, Vector<ZhanPaiFav> vector) {
		if (fav == null) return -1;
		// The direction is turned into text by concatenation to fit the string overload. Route,
		// direction, station name and station id must all match.
		return getZhanPaiIndexInVector(fav.getRouteNumber(), fav.getUpperOrDown() + "", fav.getStationName(), fav.getStationId(), vector);
	}

	public static int getZhanPaiIndexInVector(String routeNumber, String upperOrDown, String stationName, int stationId, Vector<ZhanPaiFav> vector) {
		if (vector == null) return -1;
		for (int i = 0; i < vector.size(); i++) {
			ZhanPaiFav z = vector.get(i);
			if (String.valueOf(z.getRouteNumber()).equals(routeNumber) && (z.getUpperOrDown() + "").equals(upperOrDown)
					&& String.valueOf(z.getStationName()).equals(stationName) && z.getStationId() == stationId) return i;
		}
		return -1;
	}

	/** 无车时的提示（按首末班时间）：非运营时间、今日停运或等待发车 */
	public static String getDengDaiFaCheTipsEx(Context context, RouteBean routeBean, String upperOrDown) {
		// A non-zero run state wins first, then outside hours, then waiting. Outside hours is
		// reported only when the direction's start time parses, so missing timetable data falls
		// through to waiting.
		if (routeBean != null && routeBean.getRunState() != 0) {
			return context.getResources().getString(com.nordalix.mybus.R.string.today_notrun);
		}
		// This format puts HH:mm at characters 11 to 16, where checkTimeInStartEndTime reads it.
		// Margins of 0 use the exact timetable.
		String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
		if (routeBean != null && !checkTimeInStartEndTime(now, routeBean, upperOrDown, 0, 0)) {
			String start = "1".equals(upperOrDown) ? routeBean.getSuTime() : routeBean.getSdTime();
			if (toMinutes(start) >= 0) return context.getResources().getString(com.nordalix.mybus.R.string.feiyunyingshijian);
		}
		return context.getResources().getString(com.nordalix.mybus.R.string.dengdaifache);
	}

	/** 站点线路列表中一条线路的实时提示 */
	public static String getRTimeTipsFromRouteOnStationRTimeInfo(RouteOnStationRTimeInfo info) {
		if (info == null) return "";
		// A negative count yields ""; 0 yields the arrival text; 3 yields "3站 " followed by the
		// distance text.
		if (info.getBusToStationCount() < 0) return "";
		if (info.getBusToStationCount() == 0) return "即将到站";
		return info.getBusToStationCount() + "站 " + info.getBusToStationDistanceTips();
	}

	/** 打开站点的线路查询 */
	public static void beginSearchStationRoutes(Activity activity, String stationName, boolean bFinish) {
		searchStationRoutes(activity, stationName, "", "", bFinish, null);
	}

	/** 本地保存的站点或线路数据版本 */
	public static String getServerStationOrRouteVerFromLocal(Context context, String cityCode, String tableName, String fieldName) {
		// The table name is the base, "_", then the code without underscores, for example
		// "tbroutever_1234". The bytes are decoded with the platform default charset, and a
		// missing value gives "".
		byte[] data = getByteArrayFromHandset(context, tableName + "_" + getCityCode(cityCode), fieldName);
		return data == null ? "" : new String(data);
	}

	// ---------------- 换乘方案 ----------------

	public static String getStartRouteNumberFrmTi(Transfer transfer) {
		if (transfer == null) return "";
		// The "New" route number wins when it is non-empty.
		return transfer.getStartRouteNumberNew() != null && !transfer.getStartRouteNumberNew().equals("") ? transfer.getStartRouteNumberNew() : transfer.getStartRouteNumber();
	}

	public static String getEndRouteNumberFrmTi(Transfer transfer) {
		if (transfer == null) return "";
		return transfer.getEndRouteNumberNew() != null && !transfer.getEndRouteNumberNew().equals("") ? transfer.getEndRouteNumberNew() : transfer.getEndRouteNumber();
	}

	/** 换乘方案的概要：[0] 总距离（米），[1] 步行距离（米），[2] 乘坐站数，[3] 用时（分钟） */
	public static int[] getTransferTipsInfo(Transfer transfer, WalkStationParam walk) {
		int[] info = new int[]{0, 0, 0, 0};
		if (transfer == null) return info;
		int busDis = parseInt(transfer.getStartBusDistance());
		int stations = Math.abs(transfer.getChangeStationOrderInStartRouteNumber() - transfer.getStartStationOrder());
		// transferType 0 is a single ride: the station count is |end − start| and only the first
		// leg's distance counts. Other types add the second leg's distance and the stations from
		// the change point to the end.
		if (transfer.getTransferType() != 0) {
			busDis += parseInt(transfer.getEndBusDistance());
			stations += Math.abs(transfer.getEndStationOrder() - transfer.getChangeStationOrderInEndRouteNumber());
		} else {
			stations = Math.abs(transfer.getEndStationOrder() - transfer.getStartStationOrder());
		}
		int walkDis = walk == null ? 0 : parseInt(walk.getStartWalk()) + parseInt(walk.getEndWalk());
		// A bus distance of 5000 m and 400 m walking give a total of 5400 m and 5000/333.3 +
		// 400/80 = 15 + 5 = 20 minutes.
		info[0] = busDis + walkDis;
		info[1] = walkDis;
		info[2] = stations;
		// 公交按 20 公里/小时，步行按 80 米/分钟
		info[3] = (int) Math.ceil(busDis / (20 * 1000 / 60.0) + walkDis / 80.0);
		return info;
	}

	private static int parseInt(String s) {
		try {
			// Parsing through double turns "1234.7" into 1234; null or non-numeric text gives 0.
			return (int) Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// ---------------- 拟合线与最近点 ----------------

	/** 最近点的序号 */
	public static int getIndexofNearestPoint(Vector<PointDouble> points, PointDouble p) {
		return getIndexAndDisOfNearestPoint(points, p).getInt1();
	}

	/** 最近点：int1 为序号，str1 为距离（米） */
	public static GeneralParam getIndexAndDisOfNearestPoint(Vector<PointDouble> points, PointDouble p) {
		GeneralParam gp = new GeneralParam();
		int index = -1;
		double min = Double.MAX_VALUE;
		// On ties the earlier index is kept. A null or empty list, or a null p, gives int1 -1 and
		// str1 "".
		for (int i = 0; points != null && p != null && i < points.size(); i++) {
			double d = getDistance(p.lat, p.lng, points.get(i).lat, points.get(i).lng);
			if (d < min) {
				min = d;
				index = i;
			}
		}
		gp.setInt1(index);
		gp.setStr1(index == -1 ? "" : String.valueOf(min));
		return gp;
	}

	/** 矩形范围（getRectangle）内离某点最近的线上点；范围内没有点时序号为 -1 */
	public static IndexAndDistance getNearestPointIndexDistance(double lat, double lng, double[] rectangle, List<PointDouble> points, Object unused) {
		int index = -1;
		double min = Double.MAX_VALUE;
		for (int i = 0; points != null && i < points.size(); i++) {
			PointDouble pd = points.get(i);
			// rectangle uses the getRectangle order [minLat, minLng, maxLat, maxLng], and null
			// disables the filter. Points outside it are skipped; if none remain, the result is
			// index -1 and Double.MAX_VALUE.
			if (rectangle != null && (pd.lat < rectangle[0] || pd.lng < rectangle[1] || pd.lat > rectangle[2] || pd.lng > rectangle[3])) continue;
			double d = getDistance(lat, lng, pd.lat, pd.lng);
			if (d < min) {
				min = d;
				index = i;
			}
		}
		return new IndexAndDistance(index, index == -1 ? Double.MAX_VALUE : min);
	}

	/** 地铁站最近的出入口（type 保留） */
	public static SubwayEntryBean getNearestSubwayEntryBean(List<SubwayEntryBean> entrys, double lat, double lng, int type) {
		SubwayEntryBean nearest = null;
		double min = Double.MAX_VALUE;
		if (entrys == null) return null;
		for (SubwayEntryBean bean : entrys) {
			try {
				// Entries whose coordinates do not parse are skipped; the first entry at the
				// minimum distance wins.
				double d = getDistance(lat, lng, Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng()));
				if (d < min) {
					min = d;
					nearest = bean;
				}
			} catch (Exception e) {
			}
		}
		return nearest;
	}

	/** 到最近出入口的提示：str1 出入口名，str2 距离文字，str3 距离（米） */
	public static GeneralParam getNearestEntryDistanceTips(double lat, double lng, List<SubwayEntryBean> entrys) {
		GeneralParam gp = new GeneralParam();
		SubwayEntryBean bean = getNearestSubwayEntryBean(entrys, lat, lng, 0);
		if (bean == null) {
			// With no entry only str3 is set, to "100000000"; str1 and str2 keep GeneralParam's
			// defaults.
			gp.setStr3("100000000");
			return gp;
		}
		double d = getDistance(lat, lng, Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng()));
		gp.setStr1(bean.getEntryName());
		// 1234 m gives "1.2公里" and 850 m gives "850米"; str3 holds the truncated metres.
		gp.setStr2(d >= 1000 ? getDoubleStr(d / 1000, 1) + "公里" : (int) d + "米");
		gp.setStr3(String.valueOf((int) d));
		return gp;
	}

	// ---------------- 兴趣点 ----------------

	/** 地图上的单个兴趣点（Common.simple_poi_*）做成商家信息 */
	public static Merchant getMerchantFrmSimplePoi() {
		Merchant merchant = new Merchant();
		// Reads the static fields of mapsearch.Common at call time. Longitude goes to poix and
		// latitude to poiy, the same mapping used for history items.
		merchant.setName(com.nordalix.mybus.mapsearch.Common.simple_poi_name);
		merchant.setAddress(com.nordalix.mybus.mapsearch.Common.simple_poi_address);
		merchant.setPoix(com.nordalix.mybus.mapsearch.Common.simple_poi_lng);
		merchant.setPoiy(com.nordalix.mybus.mapsearch.Common.simple_poi_lat);
		return merchant;
	}

	/** 历史记录中的兴趣点做成商家信息 */
	public static Merchant getMerchantFrmHistoryItem(com.nordalix.mybus.history.HistoryItem item) {
		Merchant merchant = new Merchant();
		if (item == null) return merchant;
		merchant.setName(item.getParam1());
		merchant.setAddress(item.getParam2());
		merchant.setPhone(item.getPhone());
		merchant.setPoix(item.getLng());
		merchant.setPoiy(item.getLat());
		return merchant;
	}

	/** 商家信息做成地图标记的详情 */
	public static HashMap<String, Object> getPoiItemFrmMerchant(Merchant merchant) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (merchant == null) return map;
		map.put("name", merchant.getName());
		map.put("address", merchant.getAddress());
		// A null phone or type name becomes "". distance stays "" and item_index "0" until
		// setDistantToMapItem fills in the distance.
		map.put("tel", merchant.getPhone() == null ? "" : merchant.getPhone());
		map.put("x", merchant.getPoix());
		map.put("y", merchant.getPoiy());
		map.put("poi_typename", merchant.getMerchanttypename() == null ? "" : merchant.getMerchanttypename());
		map.put("distance", "");
		map.put("item_index", "0");
		return map;
	}

	/** 兴趣点到查询点的距离写入列表项（distance） */
	public static void setDistantToMapItem(double lat, double lng, String addressName, String queryLat, String queryLng, HashMap<String, Object> map) {
		try {
			// The distance is first truncated to whole metres: 1500 gives "1.5公里" and 999 gives
			// "999米", and distance_num keeps the metre count. If the query coordinates do not
			// parse, distance is "" and distance_num is not written.
			int d = (int) getDistance(lat, lng, Double.parseDouble(queryLat), Double.parseDouble(queryLng));
			map.put("distance", d >= 1000 ? getDoubleStr(d / 1000.0, 1) + "公里" : d + "米");
			map.put("distance_num", String.valueOf(d));
		} catch (Exception e) {
			map.put("distance", "");
		}
	}

	/** 去掉名称与坐标都相同的重复兴趣点 */
	public static void removeSamePoiItem(List<com.amap.api.services.core.PoiItemV2> items) {
		if (items == null) return;
		Set<String> keys = new HashSet<String>();
		java.util.Iterator<com.amap.api.services.core.PoiItemV2> it = items.iterator();
		while (it.hasNext()) {
			com.amap.api.services.core.PoiItemV2 item = it.next();
			// The key is the title plus latitude and longitude. The first occurrence stays; later
			// duplicates are removed through the iterator, which avoids
			// ConcurrentModificationException.
			if (!keys.add(poiKey(item))) it.remove();
		}
	}

	private static String poiKey(com.amap.api.services.core.PoiItemV2 item) {
		return item.getTitle() + "|" + (item.getLatLonPoint() == null ? "" : item.getLatLonPoint().getLatitude() + "," + item.getLatLonPoint().getLongitude());
	}

	/** 兴趣点按到某点的距离由近到远排序 */
	public static void paixuListPoiItem(List<com.amap.api.services.core.PoiItemV2> items, final Double lat, final Double lng) {
		if (items == null) return;
		Collections.sort(items, new Comparator<com.amap.api.services.core.PoiItemV2>() {
			@Override
			public int compare(com.amap.api.services.core.PoiItemV2 o1, com.amap.api.services.core.PoiItemV2 o2) {
				return Double.compare(getDistance(lat, lng, o1.getLatLonPoint().getLatitude(), o1.getLatLonPoint().getLongitude()),
						getDistance(lat, lng, o2.getLatLonPoint().getLatitude(), o2.getLatLonPoint().getLongitude()));
			}
		});
	}

	/** 新结果中没有的兴趣点加到已有列表，有新增返回 true */
	public static boolean addDiffPoiItem(List<com.amap.api.services.core.PoiItemV2> items, List<com.amap.api.services.core.PoiItemV2> newItems) {
		boolean added = false;
		if (items == null || newItems == null) return false;
		Set<String> keys = new HashSet<String>();
		for (com.amap.api.services.core.PoiItemV2 item : items) keys.add(poiKey(item));
		for (com.amap.api.services.core.PoiItemV2 item : newItems) {
			// Keys of existing items are collected first. New items are appended at the end in
			// their order, and duplicates within newItems are added only once. The result is true
			// when anything was appended.
			if (keys.add(poiKey(item))) {
				items.add(item);
				added = true;
			}
		}
		return added;
	}

	/** 周边兴趣点（x 经度，y 纬度）按到某点的距离排序，并记下距离 */
	public static void paixuListNearby(List<com.nordalix.mybus.mapsearch.Nearby> items, final double lat, final double lng) {
		if (items == null) return;
		for (com.nordalix.mybus.mapsearch.Nearby n : items) {
			try {
				// y is latitude and x is longitude. An unparsable point gets Double.MAX_VALUE and
				// sorts last. The comparator reuses the stored distance instead of recomputing it.
				n.setDistance(getDistance(lat, lng, Double.parseDouble(n.getY()), Double.parseDouble(n.getX())));
			} catch (Exception e) {
				n.setDistance(Double.MAX_VALUE);
			}
		}
		Collections.sort(items, new Comparator<com.nordalix.mybus.mapsearch.Nearby>() {
			@Override
			public int compare(com.nordalix.mybus.mapsearch.Nearby o1, com.nordalix.mybus.mapsearch.Nearby o2) {
				return Double.compare(o1.getDistance(), o2.getDistance());
			}
		});
	}

	public static boolean addDiffNearby(List<com.nordalix.mybus.mapsearch.Nearby> items, List<com.nordalix.mybus.mapsearch.Nearby> newItems) {
		boolean added = false;
		if (items == null || newItems == null) return false;
		Set<String> keys = new HashSet<String>();
		// Uses the same kind of key as addDiffPoiItem: name, "|", then x and y.
		for (com.nordalix.mybus.mapsearch.Nearby n : items) keys.add(n.getName() + "|" + n.getX() + "," + n.getY());
		for (com.nordalix.mybus.mapsearch.Nearby n : newItems) {
			if (keys.add(n.getName() + "|" + n.getX() + "," + n.getY())) {
				items.add(n);
				added = true;
			}
		}
		return added;
	}

	/** 12580 生活服务号码：本工程不提供 */
	public static boolean isNeedDisplay12580() {
		// Always false, so bIs12580PoiType is false for every type.
		return false;
	}

	public static boolean bIs12580PoiType(Context context, String poiTypeName) {
		return isNeedDisplay12580();
	}

	/** 淘惠淘商城是否开通：“我的”或“发现”的配置中有它的入口 */
	public static boolean checkTaohuitao(Activity activity) {
		String mine = com.nordalix.mybus.utils.SoftwareVersionControl.mine;
		String find = com.nordalix.mybus.utils.SoftwareVersionControl.main_find_config;
		// A plain substring test on two configuration strings; a null configuration counts as not
		// containing it.
		return (mine != null && mine.contains("taohuitao")) || (find != null && find.contains("taohuitao"));
	}

	// ---------------- 定位与时间 ----------------

	/** 没有定位时提示打开定位服务，返回 false；已打开返回 true */
	public static boolean tipOpenGps(final Activity activity) {
		// When location is already on, true is returned and no dialog is shown. Otherwise the
		// method returns false at once, without waiting for the user's choice.
		if (com.nordalix.mybus.utils.Utils_2.isGPSServiceEnabled(activity, "", false)) {
			return true;
		}
		myDialog(activity, "温馨提示", "\n  请打开手机的定位服务，以便查找您附近的站点\n", null, "", "去设置", "取消", new IDialogActivityCallBack() {
			@Override
			public void onClickPositiveButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
				try {
					activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onClickNegativeButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
			}
		}, false, 0, null, true);
		return false;
	}

	/** 输入的时间（HH:mm）是否在范围内，不在时提示 */
	public static boolean checkInputTime(Context context, String time, String min, String max) {
		// Bounds are inclusive. With "06:00" to "22:00", "22:00" passes and "23:10" shows the
		// range message. Any unparsable value shows the format message instead.
		int t = toMinutes(time), lo = toMinutes(min), hi = toMinutes(max);
		if (t < 0 || lo < 0 || hi < 0) {
			com.nordalix.mybus.utils.ToastUtil.show("时间格式不正确");
			return false;
		}
		if (t < lo || t > hi) {
			com.nordalix.mybus.utils.ToastUtil.show("请选择" + min + "到" + max + "之间的时间");
			return false;
		}
		return true;
	}

	// ---------------- 分享 ----------------

	/** 分享应用的文字：应用名和下载地址 */
	public static String getShareMsg(Context context) {
		// Falls back to Default_WXCS while WXCS is "".
		return context.getResources().getString(com.nordalix.mybus.R.string.app_name) + "，实时查询公交到站信息，下载地址：" + (WXCS.equals("") ? Default_WXCS : WXCS);
	}

	/** 系统分享：标题、文字和链接 */
	public static void shareUrl(Activity activity, String title, String content, String url, String imageUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The URL is appended on a new line only when it is non-empty and not already part of the
		// content.
		intent.putExtra(Intent.EXTRA_TEXT, content + (url == null || url.equals("") || content.contains(url) ? "" : "\n" + url));
		try {
			activity.startActivity(Intent.createChooser(intent, title));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 分享前确认 */
	public static void tipShareDialog(final Activity activity, final String title, final String content) {
		// A confirmed share passes WXCS as the link.
		myDialog(activity, title, content, null, "", "分享", "取消", new IDialogActivityCallBack() {
			@Override
			public void onClickPositiveButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
				shareUrl(activity, title, content, WXCS, "");
			}

			@Override
			public void onClickNegativeButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
			}
		}, false, 0, null, true);
	}

	/** 分享图片 */
	public static void shareImageStream(String title, Uri uri, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// Grants the receiving app read access to the content Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			activity.startActivity(Intent.createChooser(intent, title));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 线路实时信息分享到微信小程序：文字分享（线路、方向、站序和车辆） */
	public static void shareRouteInfo2MiniProgram(Activity activity, String title, String routeNumber, String upperOrDown, int stationOrder, String busNumber) {
		// Values are concatenated without URL encoding. Route "12", direction "0", station 5 and
		// no bus give "pages/rtime/rtime?route=12&fangxiang=0&station=5&bus=". The text is shared
		// through shareUrl, with the path on its second line.
		String path = "pages/rtime/rtime?route=" + routeNumber + "&fangxiang=" + upperOrDown + "&station=" + stationOrder + "&bus=" + (busNumber == null ? "" : busNumber);
		shareUrl(activity, title, title + "\n" + path, WXCS, "");
	}
}
