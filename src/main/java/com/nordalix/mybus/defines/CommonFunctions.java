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
	public static final String Default_WXCS = "https://mybus.example";
	public static final String mapabc_key = "";
	public static final String searchPoiCountXML = "30";
	public static final String init_station_route_version = "0";
	/** 服务器返回的无需解密的数据版本 */
	public static final List<String> ENCRYPT_LIST = Arrays.asList("0", "0.0");

	// 城市参数
	public static String CityName = "";
	public static String CityNamePY = "";
	public static String CityCode = "";
	public static String MainCityName = "";
	public static String MetroCityName = "";
	public static String BigCityName = "";
	public static String BigCityNamePY = "";
	public static String Province = "";
	public static String region = "";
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
	public static DbxlHistoryEntity dbxlHistoryEntity = null;

	/**
	 * 公交服务器的 servlet 地址：城市的服务器、端口与目录
	 */
	public static String getMyBusServletAddress() {
		return "http://" + MyBusServerHostName + ":" + ServerPort + "/" + ServerDir + "/servlet/MyBusServlet";
	}

	/**
	 * 运行的基础环境：已同意用户协议并已选定城市。否则回到启动页重新初始化，返回 false
	 */
	public static boolean checkEnvData(Activity activity) {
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
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int PxToDpi(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/** 两位数的时、分 */
	public static String FormateTime(int time) {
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
		for (int i = 1; points != null && i < points.size(); i++) {
			dist += getDistance(points.get(i - 1).lat, points.get(i - 1).lng, points.get(i).lat, points.get(i).lng);
		}
		return dist;
	}

	/** 按给定的小数位数输出 */
	public static String getDoubleStr(double d, int n) {
		StringBuilder pattern = new StringBuilder("0");
		if (n > 0) {
			pattern.append('.');
			for (int i = 0; i < n; i++) pattern.append('0');
		}
		return new DecimalFormat(pattern.toString()).format(d);
	}

	/** 分钟数转为"x小时y分钟" */
	public static String getXiaoShiFenZhong(int minutes) {
		if (minutes < 60) return minutes + "分钟";
		return minutes / 60 + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分钟" : "");
	}

	/** 秒数转为提示 */
	public static String getTimeTips(double seconds) {
		int minutes = (int) Math.ceil(seconds / 60);
		if (minutes <= 1) return "即将到站";
		return getXiaoShiFenZhong(minutes);
	}

	/** 搜索半径(米)：索引 0..3 */
	public static int getSearchRange(int index) {
		int[] ranges = new int[]{500, 1000, 2000, 3000};
		if (index < 0 || index >= ranges.length) return ranges[1];
		return ranges[index];
	}

	/** 以点为中心、半径(米)的经纬度矩形：最小纬度、最小经度、最大纬度、最大经度 */
	public static double[] getRectangle(double lat, double lng, double radius) {
		double dLat = radius / 111320.0;
		double dLng = radius / (111320.0 * Math.cos(Math.toRadians(lat)));
		return new double[]{lat - dLat, lng - dLng, lat + dLat, lng + dLng};
	}

	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isAppOnForeground(Context context) {
		try {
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
		return cityCode == null ? "" : cityCode.replace("_", "");
	}

	public static String getCityCode() {
		return getCityCode(CityCode);
	}

	/** 当前城市名：有别名时用别名 */
	public static String getCityName() {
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
		return str != null && list != null && list.contains(str);
	}

	public static boolean strInArray(String str, String[] array) {
		return checkStrInStringArray(str, array);
	}

	/** str 是否为 arrayStr 按 divider 切开后的一项 */
	public static boolean strInArray(String str, String arrayStr, String divider) {
		if (str == null || arrayStr == null) return false;
		return checkStrInStringArray(str, arrayStr.split(divider));
	}

	/** 把末尾 count 个字符替换为 replace */
	public static String replaceLastString(String str, int count, String replace) {
		if (str == null || str.length() < count) return str;
		StringBuilder sb = new StringBuilder(str.substring(0, str.length() - count));
		for (int i = 0; i < count; i++) sb.append(replace);
		return sb.toString();
	}

	public static String generate6Random() {
		return String.valueOf(100000 + new Random().nextInt(900000));
	}

	/** 网址中的参数名与值 */
	public static Map<String, String> getUrlPramNameAndValue(String url) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (url == null) return map;
		int idx = url.indexOf('?');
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
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/** 按角度旋转并缩放图标 */
	public static Bitmap rotateAndScaleIcon(Bitmap bitmap, float angle, float xscale, float yscale) {
		Matrix matrix = new Matrix();
		matrix.postScale(xscale, yscale);
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap convertViewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static boolean saveBitmapToFile(Bitmap bitmap, String filePath) {
		try {
			File file = new File(filePath);
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 列表弹出框的数据行：itemname 与 itemselected("1"/"0")，needsuffix 时名称前加序号
	 */
	public static List<Map<String, Object>> getHashMapDataArrayFrmStrings(String[] list, List<?> selIndexs, boolean needsuffix) {
		List<Map<String, Object>> modelsList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < list.length; i++) {
			String name = needsuffix ? (i + 1) + "：" + list[i] : list[i];
			Map<String, Object> itemMap = new HashMap<String, Object>();
			itemMap.put("itemname", name);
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
	 * 同上，另有每行左侧的图片资源(itemdrawable)
	 */
	public static List<Map<String, Object>> getDataListFrmStringsSnapsIconsObjects(List<String> names, List<String> snaps,
			List<Integer> selIndexs, List<Integer> icons, List<Object> objects, List<?> spanUtils, boolean needsuffix) {
		return buildDataList(names, spanUtils, snaps, icons, objects, selIndexs, needsuffix);
	}

	private static List<Map<String, Object>> buildDataList(List<String> names, List<?> spanUtils,
			List<String> snaps, List<Integer> icons, List<Object> objects, List<Integer> selIndexs, boolean needsuffix) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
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
			db.execSQL("create table if not exists " + tableName + "(" + fieldName + " BLOB)");
			db.delete(tableName, null, null);
			ContentValues values = new ContentValues();
			values.put(fieldName, data);
			db.insert(tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) db.close();
		}
	}

	public static byte[] getByteArrayFromHandset(Context context, String tableName, String fieldName) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = context.openOrCreateDatabase(GeneralDbName, Context.MODE_PRIVATE, null);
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
		return null;
	}

	public static String getRoutesTableName() {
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
		if (data == null || data.length == 0) return new Vector<NewsItem>();
		return NewsVector.deserialize(data).getNewsVector();
	}

	/** 把一条资讯记入本地列表(按 id 去重) */
	public static void setNewsToLocal(Context context, IGuangGaoItem item, String tableName, String fieldName) {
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
		Vector<NewsItem> v = new Vector<NewsItem>();
		v.addAll(getNewsFromLocal(context, getHasReadNewsTableName(), getHasReadNewsFieldName()));
		v.addAll(getNewsFromLocal(context, getQuanGuo_HasReadNewsTableName(), getHasReadNewsFieldName()));
		NewsVector nv = new NewsVector();
		nv.setNewsVector(v);
		return nv;
	}

	/** 条目未读：不在已读列表中 */
	public static boolean checkGGItemIsUnreadOrUntip(Context context, Vector<NewsItem> readVector, IGuangGaoItem item) {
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
			if (bus.getIndex() <= stationIndex && (first == null || bus.getIndex() > first.getIndex())) first = bus;
		}
		return first;
	}

	/** 车辆数据的延时提示：定位时间比服务器时间早一分钟以上 */
	public static String getBusDelayTimeTips(long recTime, long serverTime) {
		long delay = (serverTime - recTime) / 1000;
		if (recTime <= 0 || serverTime <= 0 || delay < 60) return "";
		return delay / 60 + "分钟前";
	}

	/** 线路在站点的方向列表 */
	public static BusLineDirectionVector getBusLineDirectionVector(Vector<ElecInfo> routeInfoVector, String stationName, boolean bNeedPaiXu) {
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
	 * 离候车站最近的两辆车：[0] 第一辆的提示，[1] 第一辆的车牌，[2] 第二辆的提示，[3] 第二辆的车牌
	 */
	public static String[] getFirstAndNextBusRTTips(Context context, RouteRTimeInfo info, String busNumber,
			BusLineQueryParam blqp, Vector<BusLineStationVer2> stations, Vector<PointDouble> niHePoints) {
		String[] result = new String[]{"", "", "", ""};
		if (info == null || info.getrTimeBusVector() == null) return result;
		int stationIndex = -1;
		try {
			stationIndex = Integer.parseInt(blqp.getStationOrder()) - 1;
		} catch (Exception e) {
		}
		List<RTimeBus> before = new ArrayList<RTimeBus>();
		for (RTimeBus bus : info.getrTimeBusVector().getRTimeBusVector()) {
			if (stationIndex < 0 || bus.getIndex() <= stationIndex) before.add(bus);
		}
		Collections.sort(before, new Comparator<RTimeBus>() {
			@Override
			public int compare(RTimeBus o1, RTimeBus o2) {
				return o2.getIndex() - o1.getIndex();
			}
		});
		for (int i = 0; i < before.size() && i < 2; i++) {
			RTimeBus bus = before.get(i);
			int zhan = stationIndex < 0 ? 0 : stationIndex - bus.getIndex();
			result[i * 2] = zhan == 0 ? "即将到站" : zhan + "站";
			result[i * 2 + 1] = bus.getBusNumber();
		}
		return result;
	}

	/** 在列表中按首末班时间显示 */
	public static void displayStartAndEndTime(List<FirstLastClass> seTimes, LinearLayout layout, int showFirstLast, boolean bMultiLine) {
		if (layout == null) return;
		layout.removeAllViews();
		if (seTimes == null || seTimes.size() == 0 || showFirstLast == 0) {
			layout.setVisibility(View.GONE);
			return;
		}
		layout.setVisibility(View.VISIBLE);
		for (FirstLastClass fl : seTimes) {
			TextView tv = new TextView(layout.getContext());
			tv.setText(fl.toString());
			layout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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

	/** 查询站点的线路：打开站点结果页 */
	public static void searchStationRoutes(Context context, String stationName, String lat, String lng, boolean bFinish, Activity activity) {
		searchStationRoutes(context, stationName, lat, lng, "", "", bFinish, activity);
	}

	public static void searchStationRoutes(Context context, String stationName, String lat, String lng, String str1, String str2,
			boolean bFinish, Activity activity) {
		try {
			Intent intent = new Intent();
			intent.setClassName(context, "com.nordalix.mybus.StationsResultActivityNew");
			intent.putExtra("station_name", stationName);
			intent.putExtra("station_lat", lat);
			intent.putExtra("station_lng", lng);
			if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			if (bFinish && activity != null) activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 打开微信小程序 */
	public static void openWxMiniProgram(Context context, String path, String userName) {
		try {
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
		return myDialog(activity, title, msg, view, checkBoxMsg, positiveText, negativeText, callBack, bFlag,
				requestCode, actParam, bCancelable, false);
	}
}
