/*
 * Holds process-wide start-up state and the calls that run after the privacy agreement is
 * accepted. isAppMainProcess lets callers skip work in secondary processes, initApplication opens
 * the AMap privacy gates and creates the shared location object, and the init*Sdk methods start
 * each ad SDK. Results are kept in public static flags: for the callback-based SDKs, Ended turns
 * true on either outcome and Successed tells which one, so readers check Ended before trusting
 * Successed. checkLocation, checkCanOpenSplashActivity and cancelSystemOnRemind serve foreground
 * and background switches, reading shared flags from CommonFunctions and MaintTabUtil.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.beizi.fusion.BeiZis;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.nordalix.ad.sdk.core.NordaLixAdSdk;
import com.nordalix.mybus.LoginActivity;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.MyLocationGaoDe;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.SplashActivity;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.symetor.framework.app.CcbApplication;

/**
 * 应用启动后的初始化（同意隐私协议之后才做）、各广告 SDK 的初始化状态，以及前后台切换时的定位与开屏判断
 */
public class ApplicationInitUtil {
	// 应用上一次是否在后台（后台回到前台时显示开屏）
	public static boolean bAppPreIsBackground = false;
	// 插屏广告是否正在显示
	public static boolean bIsChaPingDisplaying = false;
	// 回到前台后延迟多久打开开屏（毫秒）
	public static long openSplashActivityDeltaTime = 100;
	// 崩溃日志附带的信息（如当时的位置）
	public static String crashExternalString = "";
	// 激励视频所用的穿山甲应用编号
	public static String mTTAdAppID = "YOUR_TT_AD_APP_ID";

	// 各广告 SDK：初始化是否成功、是否已结束
	public static boolean bInitTTGroMoreSDKSuccessed = false;
	public static boolean bInitTTGroMoreSDKEnded = false;
	public static boolean bInitChuanShanJiaSDKSuccessed = false;
	public static boolean bInitChuanShanJiaSDKEnded = false;
	public static boolean bInitTencentSDKSuccessed = false;
	public static boolean bInitTencentSDKEnded = false;
	public static boolean bInitBaiDuSDKSuccessed = false;
	public static boolean bInitBaiDuSDKEnded = false;
	public static boolean bInitKuaiShouSDKSuccessed = false;
	public static boolean bInitKuaiShouSDKEnded = false;
	public static boolean bInitHuaWeiSDKSuccessed = false;
	public static boolean bInitHuaWeiSDKEnded = false;
	public static boolean bInitJdSDKSuccessed = false;
	public static boolean bInitJdSDKEnded = false;
	public static boolean bInitZhangYuSDKSuccessed = false;
	public static boolean bInitZhangYuSDKEnded = false;
	public static boolean bInitAdscopeSDKSuccessed = false;
	public static boolean bInitAdscopeSDKEnded = false;
	public static boolean bInitBaiHeSDKSuccessed = false;
	/**
	 * These two have only a success flag; initNordaLixAdSdk sets bInitMyGoSDKSuccessed as soon as
	 * its init call returns, without waiting for a callback.
	 */
	public static boolean bInitMyGoSDKSuccessed = false;
	/**
	 * Guard for initCCBSDK, so that CcbApplication.init runs at most once per process.
	 */
	public static boolean bHasInitCCBSDK = false;

	/**
	 * 只有主进程做初始化
	 */
	public static boolean isAppMainProcess(Context context) {
		// Stays null when no running-process entry matches our pid; the final check treats that
		// case as the main process.
		String processName = null;
		// Android P added Application.getProcessName; older releases fall back to scanning the
		// running processes for our pid.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			processName = Application.getProcessName();
		} else {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null && am.getRunningAppProcesses() != null) {
				for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
					if (info.pid == android.os.Process.myPid()) {
						processName = info.processName;
						break;
					}
				}
			}
		}
		// The main process is named exactly after the package; processes declared with
		// android:process carry a suffix such as "<package>:remote" and fail this test.
		return processName == null || processName.equals(context.getPackageName());
	}

	/**
	 * 同意隐私协议后的初始化：高德地图、搜索、定位的隐私合规（此后才能创建它们的对象），然后定位
	 */
	public static void initApplication(Application application) {
		Log.d("KaiPing", "initApplication");
		Context context = application.getApplicationContext();
		// The AMap map, search and location modules each need both the privacy-shown and
		// privacy-agreed flags set before their objects are created, which is why MyLocationGaoDe
		// is built only after all six calls.
		MapsInitializer.updatePrivacyShow(context, true, true);
		MapsInitializer.updatePrivacyAgree(context, true);
		ServiceSettings.updatePrivacyShow(context, true, true);
		ServiceSettings.updatePrivacyAgree(context, true);
		AMapLocationClient.updatePrivacyShow(context, true, true);
		AMapLocationClient.updatePrivacyAgree(context, true);
		// Creates the shared location object only once; checkLocation also creates it lazily, so
		// either method may run first.
		if (CommonFunctions.myLocationGaoDe == null) {
			CommonFunctions.myLocationGaoDe = new MyLocationGaoDe(application.getApplicationContext());
		}
	}

	/**
	 * 前台时定位；到后台后停止定位，但下车或候车提醒进行中时继续
	 */
	public static void checkLocation(Context context, boolean appOnForeground) {
		if (CommonFunctions.myLocationGaoDe == null) {
			CommonFunctions.myLocationGaoDe = new MyLocationGaoDe(context.getApplicationContext());
		}
		// In the foreground, location is activated with no listener. In the background it keeps
		// running while a wait-bus alert is on the notification bar (waitBusAlertOnNotifyBar is
		// non-null); otherwise it is deactivated.
		if (appOnForeground) {
			CommonFunctions.myLocationGaoDe.activate(null);
		} else if (MaintTabUtil.waitBusAlertOnNotifyBar == null) {
			CommonFunctions.myLocationGaoDe.deactivate();
		}
	}

	/**
	 * 回到前台时取消系统提醒
	 */
	public static void cancelSystemOnRemind(Activity activity) {
		if (activity != null) {
			RemindSdk.cancelSystemRemind(activity);
		}
	}

	/**
	 * 后台回到前台时能否盖上开屏：隐私协议已同意，当前不是启动页、开屏页，也没有插屏在显示
	 */
	public static boolean checkCanOpenSplashActivity(Activity activity) {
		// The cheap checks come first: a missing or finishing activity, or an unaccepted agreement
		// (bLawDegreed false), rules out the splash.
		if (activity == null || activity.isFinishing() || !CommonFunctions.bLawDegreed) {
			return false;
		}
		if (activity instanceof LoginActivity || activity instanceof SplashActivity) {
			return false;
		}
		// The splash is also blocked while an interstitial or any other ad is on screen, so it
		// never covers an ad.
		return !bIsChaPingDisplaying && !CommonFunctions.bIsDisplayingAd;
	}

	/**
	 * 停止实时页的前台服务
	 */
	public static void stopZhanPaiForegroundService() {
		MyApplication app = MyApplication.getInstance();
		// Clearing the field after stopService makes a second call a no-op until a new service
		// intent is stored.
		if (app != null && app.mForegroundService != null) {
			app.stopService(app.mForegroundService);
			app.mForegroundService = null;
		}
	}

	/**
	 * 激励视频（积分任务）是否可用：需要穿山甲 SDK
	 */
	public static boolean rewardSdkEnable() {
		// The constant-first equals tolerates a null csjSDKNeedInit, which counts as disabled.
		return "1".equals(SoftwareVersionControl.csjSDKNeedInit);
	}

	public static boolean checkInitRewardSdk() {
		// Reward video needs both the config switch and a success report from the TTAdSdk
		// callback; before that callback fires, this returns false.
		return rewardSdkEnable() && bInitChuanShanJiaSDKSuccessed;
	}

	// 以下各 SDK 的初始化：结果由各 SDK 的回调记入上面的状态

	public static void initTTGroMoreSdk(Context context) {
		Log.d("KaiPing", "GroMore 初始化");
		// No callback is passed here, so this method changes neither of the GroMore flags.
		GMMediationAdSdk.initialize(context, new GMAdConfig.Builder()
				.setAppId("YOUR_GROMORE_APP_ID")
				.setAppName(context.getString(R.string.app_name))
				.build());
	}

	public static void initTTAdSdk(Context context) {
		TTAdSdk.init(context, new TTAdConfig.Builder()
				.appId(mTTAdAppID)
				.appName(context.getString(R.string.app_name))
				.build(), new TTAdSdk.InitCallback() {
			@Override
			public void success() {
				// Ended is set in both branches, so whoever waits on it stops waiting whichever
				// way init ends.
				bInitChuanShanJiaSDKSuccessed = true;
				bInitChuanShanJiaSDKEnded = true;
			}

			@Override
			public void fail(int code, String msg) {
				Log.d("KaiPing", "穿山甲初始化失败,code=" + code + " ,msg=" + msg);
				// Successed is reset explicitly, so a failed re-init overrides an earlier success.
				bInitChuanShanJiaSDKSuccessed = false;
				bInitChuanShanJiaSDKEnded = true;
			}
		});
	}

	public static void initKSSDK(Context context) {
		KsAdSDK.init(context, new SdkConfig.Builder()
				.appId("YOUR_KS_APP_ID")
				.appName(context.getString(R.string.app_name))
				.setInitCallback(new KsInitCallback() {
					@Override
					public void onSuccess() {
						// Same Ended/Successed pattern as the TTAdSdk callbacks above.
						bInitKuaiShouSDKSuccessed = true;
						bInitKuaiShouSDKEnded = true;
					}

					@Override
					public void onFail(int code, String msg) {
						Log.d("KaiPing", "快手初始化失败,code=" + code + " ,msg=" + msg);
						bInitKuaiShouSDKSuccessed = false;
						bInitKuaiShouSDKEnded = true;
					}
				})
				.build());
	}

	public static void initAdscopeSDK(Context context) {
		// BeiZis.init is given no callback, so success is recorded as soon as the call returns
		// without throwing.
		BeiZis.init(context, "YOUR_ADSCOPE_APP_ID");
		bInitAdscopeSDKSuccessed = true;
		bInitAdscopeSDKEnded = true;
	}

	/**
	 * 本应用自己的广告 SDK（要在主线程：它读取 WebView 的 UA）
	 */
	public static void initNordaLixAdSdk(Context context) {
		// The cast needs an Application, which is what the application context is.
		// CommonFunctions.oaid is passed as it stands at the moment of the call.
		NordaLixAdSdk.init((Application) context.getApplicationContext(), CommonFunctions.oaid, "YOUR_NORDALIX_AD_APP_KEY");
		bInitMyGoSDKSuccessed = true;
	}

	/**
	 * 建行钱包 SDK 只初始化一次
	 */
	public static void initCCBSDK(Application application) {
		if (bHasInitCCBSDK) {
			return;
		}
		CcbApplication.init(application);
		// The flag is set only after init returns, so if init throws, the next call tries again.
		bHasInitCCBSDK = true;
	}
}
