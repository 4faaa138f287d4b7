/*
 * Holds the static state and helpers shared by the home screen. init records the home Activity,
 * reads the NFC adapter, creates one offline map manager and sends first-run users to city
 * selection; the home page's own onResume, onPause and onNewIntent forward to the methods of the
 * same name. Three main-looper Handlers show the hot-start splash, bind push alias and tags, and
 * re-read news. Network helpers run HttpProcessor requests on new threads or use OkHttpUtils
 * callbacks, and report results through static fields (AdviceActivity.New_Reply_Count,
 * CommonFunctions.guliNum, ifCanSign) and EventBus MessageEvents. The remaining methods only build
 * Intents that open the map, station, metro, custom bus and e-card screens.
 */
package com.nordalix.mybus.newhomepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.nordalix.mybus.AdviceActivity;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.OfflineMapCitysActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.StationsResultActivityNew;
import com.nordalix.mybus.custombus.Custombus_MainActivity;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.defines.WaitBusAlertOnNotifyBar;
import com.nordalix.mybus.ecard.JxECardHostActivity;
import com.nordalix.mybus.entity.GuliResultBaseEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 首页（主标签页）共用的状态与操作：首页实例、候车/下车提醒、NFC、离线地图、推送别名与标签、
 * 热启动开屏、签到与古力金、新回复检查，以及从各处打开地图、站点、定制公交、电子卡等页面
 */
public class MaintTabUtil {
	/**
	 * Current home Activity, set by init. When it is null, onResume and netWorkChangeReadVer do
	 * nothing and openSplash falls back to the application context.
	 */
	public static Activity activity;
	/**
	 * Created by init; it is needed to call netWorkChangeReadVer, the only instance method here.
	 */
	public static MaintTabUtil maintTabUtil;
	// 正在通知栏显示的候车或下车提醒
	public static WaitBusAlertOnNotifyBar waitBusAlertOnNotifyBar;
	// 下车提醒的下车站
	public static String xiacheStationName = "";
	public static LatLng xiacheStationLatLng;
	/**
	 * Null when the device has no NFC; tipNFCAndErWeiMaDialog uses that to show the scan-only
	 * hint.
	 */
	public static NfcAdapter mNfcAdapter;
	/**
	 * Created by the first init and reused by later home pages; onPause pauses its downloads
	 * unless offlineMapCitysActivity is set.
	 */
	public static OfflineMapManager amapManager;
	/**
	 * When this is non-null, download callbacks refresh its icons and onPause leaves downloads
	 * running.
	 */
	public static OfflineMapCitysActivity offlineMapCitysActivity;
	// 只在 WiFi 下读取新数据（设置页开关）
	public static boolean bGetNewDataOnlyWifi = false;
	// 网络出错后已提示过升级
	public static boolean bDisplayUpdate_HttpError = false;
	public static boolean bCustomBusFlag = false;
	// 今天还能签到
	public static boolean ifCanSign = true;

	/**
	 * Base address of the sign-in and gold-count requests: the system property mybus.guligold when
	 * it is set, otherwise the built-in default.
	 */
	private static final String GULI_HOST = System.getProperty("mybus.guligold", "https://api.transit.example/grain-gold");

	/**
	 * 热启动开屏：盖在当前页面上
	 */
	public static Handler openSplash = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any message triggers the splash, and its contents are ignored. The home Activity is
			// preferred so SplashActivity stacks over it in the same task; when the application
			// context is used instead, FLAG_ACTIVITY_NEW_TASK is required or startActivity throws.
			Context context = activity != null ? activity : MyApplication.getInstance();
			if (context == null) {
				return;
			}
			Intent intent = new Intent(context, SplashActivity.class);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	};

	/**
	 * 推送的别名（1001）和标签（1002）
	 */
	public static Handler mDFHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Context context = MyApplication.getInstance();
			if (context == null) {
				return;
			}
			try {
				// what 1001 with a String obj binds that string as the push alias. what 1002 with
				// a Set turns each name into a Tag and sets them all, passing the current time in
				// ms as the third argument. Any other what, or an obj of the wrong type, is
				// ignored, and push errors are only printed.
				if (msg.what == 1001 && msg.obj instanceof String) {
					PushManager.getInstance().bindAlias(context, (String) msg.obj);
				} else if (msg.what == 1002 && msg.obj instanceof Set) {
					@SuppressWarnings("unchecked")
					Set<String> tags = (Set<String>) msg.obj;
					// The array is sized to the set, and each name fills the next slot in
					// iteration order.
					com.igexin.sdk.Tag[] tagArray = new com.igexin.sdk.Tag[tags.size()];
					int i = 0;
					for (String name : tags) {
						com.igexin.sdk.Tag tag = new com.igexin.sdk.Tag();
						tag.setName(name);
						tagArray[i++] = tag;
					}
					PushManager.getInstance().setTag(context, tagArray, "" + System.currentTimeMillis());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 重新读取资讯
	 */
	public static Handler handlerReadNews = new Handler(Looper.getMainLooper());
	/**
	 * Posted through handlerReadNews, so the news re-read runs on the main thread.
	 */
	public static Runnable newsTitleServiceRunnable = new Runnable() {
		@Override
		public void run() {
			com.nordalix.mybus.SelectCityActivity.reReadAllNews();
		}
	};

	/**
	 * 首页创建时调用
	 */
	public static void init(Activity homeActivity) {
		// Stored before the city check so activity is set even when this page finishes at once.
		// Execution continues after finish(), so the NFC and map setup below still runs.
		activity = homeActivity;
		maintTabUtil = new MaintTabUtil();
		// 首次运行还没有城市：主页不建标签页，先让用户选城市(MustSelect：选定后由选城市页打开新的主页，这个主页关闭)
		if (CommonFunctions.CityName == null || CommonFunctions.CityName.equals("")) {
			try {
				Intent intent = new Intent();
				intent.setClassName(homeActivity, "com.nordalix.mybus.SelectCityActivity");
				intent.putExtra("MustSelect", true);
				homeActivity.startActivity(intent);
				homeActivity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Re-read on every init because it is taken from the given Activity.
		mNfcAdapter = NfcAdapter.getDefaultAdapter(homeActivity);
		// Only the first init builds the manager. Its listener reads the static
		// offlineMapCitysActivity, not any particular Activity, so it stays valid for later home
		// pages.
		if (amapManager == null) {
			try {
				amapManager = new OfflineMapManager(homeActivity.getApplicationContext(), new OfflineMapManager.OfflineMapDownloadListener() {
					@Override
					public void onDownload(int status, int completeCode, String downName) {
						// The icon refresh is posted to the screen's UI thread. The null check is
						// repeated inside the Runnable because the screen may be cleared before it
						// runs.
						if (offlineMapCitysActivity != null) {
							offlineMapCitysActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (offlineMapCitysActivity != null) {
										offlineMapCitysActivity.initDownloadIcon();
									}
								}
							});
						}
					}

					@Override
					public void onCheckUpdate(boolean hasNew, String name) {
					}

					@Override
					public void onRemove(boolean success, String name, String describe) {
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each time the home page resumes, this checks again for new advice replies, but only once
	 * init has set activity.
	 */
	public static void onResume() {
		if (activity != null) {
			CheckNewAdviceReply();
		}
	}

	public static void onPause() {
		if (amapManager != null && offlineMapCitysActivity == null) {
			try {
				amapManager.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 首页收到新的 Intent：推送内容、网页链接
	 */
	public static void onNewIntent(Activity homeActivity, Intent intent) {
		if (intent == null) {
			return;
		}
		// Only the PushUrl extra is read; a missing or empty value does nothing.
		String url = intent.getStringExtra("PushUrl");
		if (StringUtils.isNotEmpty(url)) {
			NotifyHandler.openActivityOrOutsideApp(homeActivity, url, "", false);
		}
	}

	/**
	 * 网络变化后重新读取城市的版本配置
	 */
	public void netWorkChangeReadVer() {
		// Returns without a request when no home Activity is known or the network is down;
		// otherwise the server config is fetched on a named background thread and errors are only
		// printed.
		if (activity == null || !CommonFunctions.isNetworkConnected(activity)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SoftwareVersionControl.getServerJSON(activity, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "网络变化读取配置").start();
	}

	/**
	 * 登录用户的建议有没有新回复（153 命令），有时记入 AdviceActivity.New_Reply_Count 并通知
	 */
	public static void CheckNewAdviceReply() {
		// Users who are not logged in are skipped. The phone number goes in str1; the reply's int1
		// becomes AdviceActivity.New_Reply_Count and a NewTipChecked_Broadcast event is posted. An
		// empty reply or a deserialize failure leaves the count unchanged, and exception() ignores
		// errors.
		if (!HttpProcessor.checkUserLogin()) {
			return;
		}
		GeneralParam param = new GeneralParam();
		param.setStr1(HttpProcessor.getUserPhone());
		final HttpProcessor hp = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress,
				CommonDefs.HttpCmdType_CheckNewAdviceReply, param, new IDispatcher() {
			@Override
			public void dispatch(int cmdType, byte[] paramArray, Object returnObj) {
				if (paramArray == null || paramArray.length == 0) {
					return;
				}
				try {
					GeneralParam result = GeneralParam.deserialize(paramArray);
					AdviceActivity.New_Reply_Count = result.getInt1();
					EventBus.getDefault().post(new MessageEvent(CommonFunctions.NewTipChecked_Broadcast));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void exception(int cmdType) {
			}
		});
		// HttpProcessor is a Runnable and runs on its own thread, so the caller is not blocked.
		new Thread(hp).start();
	}

	/**
	 * 登记用户访问（用户编号与城市），服务器据此统计
	 */
	public static void regUserVisit() {
		// There is no login check and no dispatcher, so nothing is done with the reply. The user
		// id, phone and city code go in str1, str2 and str3.
		GeneralParam param = new GeneralParam();
		param.setStr1(HttpProcessor.userId);
		param.setStr2(HttpProcessor.getUserPhone());
		param.setStr3(CommonFunctions.getCityCode());
		new Thread(new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress,
				CommonDefs.HttpCmdType_GetUser_Visit_Count, param, null)).start();
	}

	/**
	 * 读取用户的古力金数量，更新“我的”页面
	 */
	public static void getGuliGoldNum() {
		if (!HttpProcessor.checkUserLogin()) {
			return;
		}
		// Only for logged-in users. params holds the same values as the query string and is passed
		// alongside the URL to getDataFromGetMD5Sort.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", HttpProcessor.userId);
		params.put("appVersion", SoftwareVersionControl.getLocalVerCode());
		params.put("channelNumber", CommonFunctions.channelName);
		OkHttpUtils.getInstance().getDataFromGetMD5Sort(GULI_HOST + "/task-user/user-grain-gold?userId=" + HttpProcessor.userId + "&appVersion="
				+ params.get("appVersion") + "&channelNumber=" + CommonFunctions.channelName, params, new OkHttpUtils.OnCallback() {
			@Override
			public void callback(String result) {
				GuliResultBaseEntity entity = CommonFunctions.parseJson(result, GuliResultBaseEntity.class);
				// The reply is ignored unless it parsed, its code equals "10000" and data is
				// present.
				if (entity == null || !"10000".equals(entity.getCode()) || entity.getData() == null) {
					return;
				}
				try {
					// data is turned back into JSON with Gson so goldGl can be read whatever type
					// data was parsed into. For example "12.8" is parsed as a double and truncated
					// to 12 in guliNum, then refreshpersonalcenter is posted. An empty goldGl
					// changes nothing; a non-numeric one throws, which is caught and printed.
					String goldGl = new JSONObject(new Gson().toJson(entity.getData())).optString("goldGl");
					if (StringUtils.isNotEmpty(goldGl)) {
						CommonFunctions.guliNum = (int) Double.parseDouble(goldGl);
						EventBus.getDefault().post(new MessageEvent("refreshpersonalcenter"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
			}
		});
	}

	/**
	 * 签到：成功后当天不能再签，刷新古力金
	 */
	public static void addCode(int type, final Activity context) {
		// signType passes type through unchanged. The reply is handled on context's UI thread. On
		// code "10000", ifCanSign becomes false, a success toast shows and getGuliGoldNum
		// refreshes the count. Otherwise the server message is shown, or a generic failure text
		// when parsing failed. onFailure shows its toast without switching threads.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", HttpProcessor.userId);
		params.put("userMobile", HttpProcessor.getUserPhone());
		params.put("signType", type);
		OkHttpUtils.getInstance().getDataFromPostMD5Sort(GULI_HOST + "/sign-in/sign-in", params, new OkHttpUtils.OnCallback() {
			@Override
			public void callback(final String result) {
				final GuliResultBaseEntity entity = CommonFunctions.parseJson(result, GuliResultBaseEntity.class);
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (entity != null && "10000".equals(entity.getCode())) {
							ifCanSign = false;
							ToastUtil.show("签到成功");
							getGuliGoldNum();
						} else {
							ToastUtil.show(entity == null ? "签到失败，请稍后再试" : entity.getMessage());
						}
					}
				});
			}

			@Override
			public void onFailure(String message) {
				ToastUtil.show("签到失败，请稍后再试");
			}
		});
	}

	/**
	 * 扫码结果：网址按广告链接打开，其他内容显示出来
	 */
	public static void parseEWCode(Activity context, Intent data) {
		// A missing extras bundle or empty Result does nothing.
		if (data == null || data.getExtras() == null) {
			return;
		}
		String result = data.getExtras().getString("Result");
		if (StringUtils.isEmpty(result)) {
			return;
		}
		if (result.startsWith("http://") || result.startsWith("https://")) {
			NotifyHandler.openActivityOrOutsideApp(context, result, "", false);
		} else {
			CommonFunctions.myDialog(context, "扫描结果", result, null, "", "知道了", "", null, false, 0, null, true);
		}
	}

	/**
	 * 刷卡需要打开 NFC；没有 NFC 时只能扫码
	 */
	public static void tipNFCAndErWeiMaDialog(final Activity context) {
		// A null adapter leads to the scan-only hint. Otherwise the dialog's positive button opens
		// the system NFC settings, and the negative button does nothing.
		if (mNfcAdapter == null) {
			CommonFunctions.myDialog(context, "温馨提示", "您的手机不支持NFC，请使用扫码功能", null, "", "知道了", "", null, false, 0, null, true);
			return;
		}
		CommonFunctions.myDialog(context, "温馨提示", context.getResources().getString(R.string.nfc), null, "", "去设置", "取消", new IDialogActivityCallBack() {
			@Override
			public void onClickPositiveButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
				context.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
			}

			@Override
			public void onClickNegativeButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
			}
		}, false, 0, null, true);
	}

	/**
	 * 城市电子公交卡的名称
	 */
	public static String getCityECardName(Context context) {
		// The city name followed by the local_nfcsim_card string.
		return CommonFunctions.getCityName() + context.getResources().getString(R.string.local_nfcsim_card);
	}

	/**
	 * Only the extras of the given Intent are copied, not its action or flags; a null Intent or
	 * one without extras opens the screen with no extras.
	 */
	public static void enterECard(Activity context, Intent extras) {
		Intent intent = new Intent(context, JxECardHostActivity.class);
		if (extras != null && extras.getExtras() != null) {
			intent.putExtras(extras.getExtras());
		}
		context.startActivity(intent);
	}

	/**
	 * The same as enterECard with no extras.
	 */
	public static void enterJxECard(Activity context) {
		enterECard(context, null);
	}

	/**
	 * CLEAR_TOP closes screens above an existing instance instead of stacking another copy.
	 */
	public static void openCustomBusUI(Activity context) {
		Intent intent = new Intent(context, Custombus_MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void openMapSearch(Context context) {
		Intent intent = new Intent(context, MapSearchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * 地铁线路：在地图页显示该线路与站点
	 */
	public static void openMetro(Activity context, String routeName, String stationName) {
		// The station goes in selectAddress, the line in MetroRoute, and OpenFromZP is set to
		// true. Unlike openMapSearch, no CLEAR_TOP flag is added.
		Intent intent = new Intent(context, MapSearchActivity.class);
		intent.putExtra("selectAddress", stationName);
		intent.putExtra("OpenFromZP", true);
		intent.putExtra("MetroRoute", routeName);
		context.startActivity(intent);
	}

	/**
	 * 感知站点：以我的位置为中心查附近站点
	 */
	public static void openGanZhiZhanDian(Activity context) {
		// Uses the last location stored in MapSearchActivity. If either coordinate is exactly 0 it
		// is treated as unknown, and the city centre from CommonFunctions is used instead.
		double lat = MapSearchActivity.myOriginalLocation_Lat;
		double lng = MapSearchActivity.myOriginalLocation_Lng;
		if (lat == 0 || lng == 0) {
			openGanZhiZhanDian(context, CommonFunctions.cityCenterLat, CommonFunctions.cityCenterLng);
		} else {
			openGanZhiZhanDian(context, String.valueOf(lat), String.valueOf(lng));
		}
	}

	/**
	 * Coordinates travel as strings in baseLat and baseLng, with bSearchStation set to true.
	 */
	public static void openGanZhiZhanDian(Activity context, String lat, String lng) {
		Intent intent = new Intent(context, StationsResultActivityNew.class);
		intent.putExtra("bSearchStation", true);
		intent.putExtra("baseLat", lat);
		intent.putExtra("baseLng", lng);
		context.startActivity(intent);
	}

	/**
	 * Doubles are converted with String.valueOf, so 28.5 becomes "28.5".
	 */
	public static void openGanZhiZhanDian(Activity context, double lat, double lng) {
		openGanZhiZhanDian(context, String.valueOf(lat), String.valueOf(lng));
	}
}
