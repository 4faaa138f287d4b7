/*
 * Static helpers shared by many screens. Three class-wide timestamps throttle clicks, network
 * changes and GPS changes. The ad and configuration helpers filter server entries by slot, city,
 * version, channel, brand and page, all matching through listContains. Others build intents for
 * the real-time page, photo viewer, settings and outside apps, and format distances, URLs and
 * serialized string lists. Permission requests keep a SharedPreferences record of which
 * permissions were already asked, to tell a first request from a permanent refusal.
 */
package com.nordalix.mybus.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.NewsTitleService;
import com.nordalix.mybus.PhotoBrowserActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfo;
import com.nordalix.mybus.entity.JsonConfigurationEntity;
import com.nordalix.mybus.entity.TokenEntity;
import com.nordalix.mybus.entity.LoginEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.Nearby;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.pddsdk.adstatistic.ADStatistic;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 各页面共用的工具：防重复点击、广告位配置、城市与版本的显示条件、权限与系统设置、打开实时页等
 */
public class Utils_2 {
	// 通过“通行”一键登录回来的标记，登录页关闭时复位
	public static boolean receiveTHTlogin = false;

	/**
	 * Each timestamp is shared by every caller of its throttle, so a click on one view suppresses
	 * a click on another within the interval.
	 */
	private static long lastClickTime = 0;
	private static long lastNetChangeTime = 0;
	private static long lastGpsChangeTime = 0;

	/**
	 * 500 毫秒内的第二次点击算重复点击，返回 true
	 */
	public static boolean doubleClick() {
		return doubleClick(500);
	}

	/**
	 * Synchronized on the class so concurrent callers read and update one timestamp consistently.
	 */
	public static synchronized boolean doubleClick(long interval) {
		long now = System.currentTimeMillis();
		// With interval 500, clicks at 1000 and 1300 ms give false then true. A rejected click
		// does not move the timestamp, so a click at 1600 is compared with 1000 and passes.
		if (now - lastClickTime < interval) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/**
	 * 网络变化在间隔内连续到来时返回 true（只处理第一次）
	 */
	public static synchronized boolean isNetChangeTooFast(long interval) {
		long now = System.currentTimeMillis();
		// Same pattern as doubleClick: only an accepted event restarts the window.
		boolean tooFast = now - lastNetChangeTime < interval;
		if (!tooFast) {
			lastNetChangeTime = now;
		}
		return tooFast;
	}

	public static synchronized boolean isGpsChangeTooFast(long interval) {
		long now = System.currentTimeMillis();
		boolean tooFast = now - lastGpsChangeTime < interval;
		if (!tooFast) {
			lastGpsChangeTime = now;
		}
		return tooFast;
	}

	public static boolean isMainLoop() {
		// Compares looper identity, so it is true only on the main thread.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	// ---------------- 广告位配置：资讯与广告条目的 type 为广告位编号 ----------------

	/**
	 * 取某广告位的全部条目，加到 list 中
	 */
	public static void getAdTypeList(List<NewsItem> list, String type) {
		if (list == null || type == null) {
			return;
		}
		// Loops over a snapshot copy, so another thread changing the shared vector cannot disturb
		// the iteration.
		for (NewsItem item : new ArrayList<NewsItem>(NewsTitleService.allNewsItemVector)) {
			// An entry matches when its type equals the slot string exactly; null entries are
			// skipped.
			if (item != null && type.equals(item.getType())) {
				list.add(item);
			}
		}
	}

	/**
	 * 某广告位条目的副本：各广告平台读取时要改写条目的价格和状态
	 */
	public static List<NewsItem> getAdTypeCloneList(String type) {
		List<NewsItem> list = new ArrayList<NewsItem>();
		List<NewsItem> source = new ArrayList<NewsItem>();
		getAdTypeList(source, type);
		for (NewsItem item : source) {
			// A serialize/deserialize round trip gives an independent copy. If deserializing
			// returns null, the shared original is used instead.
			NewsItem copy = NewsItem.deserialize(item.serialize());
			list.add(copy == null ? item : copy);
		}
		return list;
	}

	/**
	 * 某广告位的广告平台名和对应的广告位编号（条目的 thirdPartName 与 clickurl）
	 */
	public static void getAdTypeParam(List<String> thirdNames, List<String> placeIds, String type) {
		List<NewsItem> list = new ArrayList<NewsItem>();
		getAdTypeList(list, type);
		for (NewsItem item : list) {
			// The two lists stay index-aligned: the i-th platform name pairs with the i-th
			// placement id.
			thirdNames.add(item.getThirdPartName());
			placeIds.add(item.getClickurl());
		}
	}

	/**
	 * True when the slot has at least one entry in the current list.
	 */
	public static boolean checkHasAdType(String type) {
		List<NewsItem> list = new ArrayList<NewsItem>();
		getAdTypeList(list, type);
		return list.size() > 0;
	}

	/**
	 * 广告的请求、填充、展示、点击统计；条目声明禁止统计（statistic 为 1）时不发
	 */
	public static void sendADStatistic(ADStatistic.STATISTIC_SCENE scene, ADStatistic.STATISTIC_TYPE type, NewsItem newsItem) {
		// Skips the report when the entry is null or its statistic flag is 1; the DialogAdEntity
		// overload follows the same rule.
		if (newsItem == null || newsItem.getStatistic() == 1) {
			return;
		}
		// The package name falls back to empty before the application instance exists.
		String pkg = MyApplication.getInstance() == null ? "" : MyApplication.getInstance().getPackageName();
		ADStatistic.sendADStatistic(pkg, 0, String.valueOf(newsItem.getId()), scene, type,
				newsItem.getThirdPartName(), newsItem.getClickurl(), newsItem.getReadedECPM(), null);
	}

	/**
	 * 插屏广告（聚合竞价的一项）的统计
	 */
	public static void sendADStatistic(ADStatistic.STATISTIC_SCENE scene, ADStatistic.STATISTIC_TYPE type, DialogAdEntity adEntity) {
		if (adEntity == null || adEntity.getStatistic() == 1) {
			return;
		}
		String pkg = MyApplication.getInstance() == null ? "" : MyApplication.getInstance().getPackageName();
		ADStatistic.sendADStatistic(pkg, 0, null, scene, type, adEntity.getThirdName(), adEntity.getThirdId(), adEntity.getReadedECPM(), null);
	}

	// ---------------- 服务器配置的显示条件：城市、版本、渠道、手机品牌、页面 ----------------

	private static boolean listContains(String list, String... values) {
		if (list == null) {
			return false;
		}
		// Splits on ASCII or full-width comma, vertical bar or semicolon, so "a,b，c|d" gives four
		// tokens. Blank tokens are skipped.
		for (String s : list.split("[,，|;]")) {
			String v = s.trim();
			if (v.length() == 0) {
				continue;
			}
			for (String value : values) {
				// An "all" or "全国" token, matched exactly and case-sensitively, accepts any
				// non-null value. Other tokens compare ignoring case, so "huawei" matches brand
				// HUAWEI.
				if (value != null && (v.equalsIgnoreCase(value) || v.equals("all") || v.equals("全国"))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Blank means null, empty or only whitespace.
	 */
	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 启用城市为空或含当前城市，且禁用城市不含当前城市（城市按编号或名称）
	 */
	public static boolean checkCurrentCityDisplayOrUndisplay(String displayCitys, String undisplayCitys) {
		String code = CommonFunctions.getCityCode();
		String name = CommonFunctions.getCityName();
		// The exclude list wins, so a city in both lists is hidden and "all" in the exclude list
		// hides every city.
		if (!isBlank(undisplayCitys) && listContains(undisplayCitys, code, name)) {
			return false;
		}
		// A blank include list admits every city that was not excluded.
		return isBlank(displayCitys) || listContains(displayCitys, code, name);
	}

	public static boolean checkCurrentCityInArray(String[] citys) {
		if (citys == null) {
			return false;
		}
		for (String city : citys) {
			// Each array element may itself be a delimited list.
			if (listContains(city, CommonFunctions.getCityCode(), CommonFunctions.getCityName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 当前渠道是否在列表中
	 */
	public static boolean checkChannel(String channelName, String channels) {
		// A blank current channel never matches, even against "all".
		return !isBlank(channelName) && listContains(channels, channelName);
	}

	/**
	 * 悬浮、弹窗条目在哪些页面显示：displayview 为空或含当前页面类名，且 undisplayview 不含
	 */
	public static boolean checkCurrentViewDisplayOrUndisplay(Activity activity, String displayView, String undisplayView, String localClassName) {
		// A page matches by the caller-given class name or by the activity's simple name.
		String simpleName = activity == null ? "" : activity.getClass().getSimpleName();
		if (!isBlank(undisplayView) && listContains(undisplayView, localClassName, simpleName)) {
			return false;
		}
		return isBlank(displayView) || listContains(displayView, localClassName, simpleName);
	}

	/**
	 * 一项配置（JsonConfigurationEntity 的 json）是否对当前城市、版本、渠道和手机品牌生效。
	 * 配置为空或无法解析时返回 emptyValue
	 */
	public static boolean checkCityVerChannelAndPhonebrand(String json, boolean emptyValue) {
		if (isBlank(json)) {
			return emptyValue;
		}
		JsonConfigurationEntity entity;
		try {
			String s = json.trim();
			// A JSON array is accepted too, and then only its first element counts. An empty
			// array, a parse error or a null result returns emptyValue.
			if (s.startsWith("[")) {
				JsonConfigurationEntity[] array = new Gson().fromJson(s, JsonConfigurationEntity[].class);
				entity = array == null || array.length == 0 ? null : array[0];
			} else {
				entity = new Gson().fromJson(s, JsonConfigurationEntity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return emptyValue;
		}
		if (entity == null) {
			return emptyValue;
		}
		// Rules run in order: version range, cities, channel lists, then brand lists. The first
		// failing rule returns false, and all must pass for true.
		int verCode = SoftwareVersionControl.getLocalVerCode();
		// A maxCode of 0 or less means no upper bound. With minCode 100 and maxCode 0, version 250
		// passes and 99 fails.
		if (verCode < entity.getMinCode() || (entity.getMaxCode() > 0 && verCode > entity.getMaxCode())) {
			return false;
		}
		if (!checkCurrentCityDisplayOrUndisplay(entity.getDisplaycitys(), entity.getUndisplaycitys())) {
			return false;
		}
		// Channel and brand each have an include list and an exclude list, each checked only when
		// non-blank. The brand comes from Build.BRAND and is compared ignoring case.
		String channel = CommonFunctions.channelName;
		if (!isBlank(entity.getDisplay_channels_minmaxCode()) && !listContains(entity.getDisplay_channels_minmaxCode(), channel)) {
			return false;
		}
		if (!isBlank(entity.getUndisplay_channels_minmaxCode()) && listContains(entity.getUndisplay_channels_minmaxCode(), channel)) {
			return false;
		}
		String brand = Build.BRAND;
		if (!isBlank(entity.getDisplay_phonebrand_minmaxCode()) && !listContains(entity.getDisplay_phonebrand_minmaxCode(), brand)) {
			return false;
		}
		if (!isBlank(entity.getUndisplay_phonebrand_minmaxCode()) && listContains(entity.getUndisplay_phonebrand_minmaxCode(), brand)) {
			return false;
		}
		return true;
	}

	/**
	 * “我的”页面的入口：适用当前版本与城市的项；position 非空时只取该位置的
	 */
	public static List<JRTTAsyncUstil.MineEntity> getMineEntityList(String position) {
		List<JRTTAsyncUstil.MineEntity> list = new ArrayList<JRTTAsyncUstil.MineEntity>();
		if (isBlank(SoftwareVersionControl.mine)) {
			return list;
		}
		// The stored value is a bare array, so it is wrapped in an object under the tabbar key
		// before parsing.
		JRTTAsyncUstil.MineEntityList entityList = CommonFunctions.parseJson("{\"tabbar\":" + SoftwareVersionControl.mine + "}", JRTTAsyncUstil.MineEntityList.class);
		if (entityList == null || entityList.getTabbar() == null) {
			return list;
		}
		int verCode = SoftwareVersionControl.getLocalVerCode();
		for (JRTTAsyncUstil.MineEntity entity : entityList.getTabbar()) {
			// A blank position keeps entries of every position.
			if (entity == null || (!isBlank(position) && !position.equals(entity.getPosition()))) {
				continue;
			}
			try {
				// Bounds are strings: a blank bound is ignored, and a non-numeric one drops that
				// entry without failing the whole list.
				if (!isBlank(entity.getMinCode()) && verCode < Integer.parseInt(entity.getMinCode())) {
					continue;
				}
				if (!isBlank(entity.getMaxCode()) && verCode > Integer.parseInt(entity.getMaxCode())) {
					continue;
				}
			} catch (NumberFormatException e) {
				continue;
			}
			if (checkCurrentCityDisplayOrUndisplay(entity.getDisplaycitys(), entity.getUndisplaycitys())) {
				list.add(entity);
			}
		}
		return list;
	}

	// ---------------- 推送的别名和标签 ----------------

	/**
	 * 推送别名：登录用户的手机号，未登录为空
	 */
	public static String getMyBusAlias() {
		return HttpProcessor.checkUserLogin() ? HttpProcessor.userPhone : "";
	}

	/**
	 * 推送标签：城市编号和渠道
	 */
	public static Set<String> getMyBusTagsList() {
		// Blank values are left out, so the set may be empty.
		Set<String> tags = new HashSet<String>();
		if (!isBlank(CommonFunctions.getCityCode())) {
			tags.add(CommonFunctions.getCityCode());
		}
		if (!isBlank(CommonFunctions.channelName)) {
			tags.add(CommonFunctions.channelName);
		}
		return tags;
	}

	/**
	 * 打开推送（下车提醒等需要通知）：通知已允许返回 1；未允许时提示去设置，返回 0
	 */
	public static int switchPushOn(Activity activity, boolean bTip, String title, String msg) {
		// With bTip and notifications off, the check also opens a dialog leading to notification
		// settings.
		if (isNotificationEnabled(activity, bTip)) {
			return 1;
		}
		return 0;
	}

	// ---------------- 一键登录 ----------------

	/**
	 * 一键登录拿到的 token 交给用户中心登录，成功后读取用户信息
	 */
	public static void checkUserInfoGeTui(final Activity activity, String token, String gyuid) {
		LoginEntity entity = new LoginEntity();
		// The one-tap token travels in the login entity's random-code field under its own login
		// type.
		entity.setLoginType("getui");
		entity.setRandCode(token);
		LoginUtil.login(activity, entity, new LoginUtil.IUniversalReturn() {
			@Override
			public void returnInfo(String info) {
				TokenEntity tokenEntity = CommonFunctions.parseJson(info, TokenEntity.class);
				// A result other than 1 shows the server message; an unparsable reply shows a
				// generic failure.
				if (tokenEntity == null || tokenEntity.getResult() != 1) {
					ToastUtil.show(tokenEntity == null ? "登录失败" : tokenEntity.getMessage());
					return;
				}
				// The data field is DES-decrypted with StaticData.ENKEY before being parsed into
				// the token bean. A missing access token ends the flow with no message.
				TokenEntity.DataBean dataBean = CommonFunctions.parseJson(DesCbcUtil.decryptDES(tokenEntity.getData(), StaticData.ENKEY), TokenEntity.DataBean.class);
				if (dataBean != null && !isBlank(dataBean.getAccess_token())) {
					// The token is stored globally before the user-info request. A successful
					// request posts the got-user-id event on EventBus.
					HttpProcessor.userToken = dataBean.getAccess_token();
					new UniversalHttpUtil().getUserInfo(activity, dataBean.getAccess_token(), true, new UniversalHttpUtil.IUniversalReturn() {
						@Override
						public void returnInfo(String info) {
							EventBus.getDefault().post(new MessageEvent(CommonFunctions.HasGetUserID_Broadcast));
						}

						@Override
						public void returnMsg(String msg) {
							ToastUtil.show(msg);
						}
					});
				}
			}

			@Override
			public void returnMsg(String msg) {
				ToastUtil.show(msg);
			}
		});
	}

	/**
	 * 一键登录页用完后取消登录授权页
	 */
	public static void eLogin() {
		com.g.gysdk.GYManager.getInstance().cancelELogin();
	}

	/**
	 * 主页启动时为一键登录做准备：初始化一键登录
	 */
	public static void eLoginMain() {
		// Skipped before the application instance exists, since init needs it.
		if (MyApplication.getInstance() == null) {
			return;
		}
		com.g.gysdk.GYManager.getInstance().init(MyApplication.getInstance(), null);
	}

	// ---------------- 页面与 Activity ----------------

	/**
	 * 打开线路的实时页
	 */
	public static void BeginDirectSearch(Context context, BusLineVer2 busLine, boolean bFromHistory) {
		startRTime(context, busLine, false);
	}

	/**
	 * 从收藏打开线路的实时页
	 */
	public static void BeginDirectSearchCollection(Context context, BusLineVer2 busLine, boolean bFromHistory) {
		startRTime(context, busLine, true);
	}

	private static void startRTime(Context context, BusLineVer2 busLine, boolean bFromCollection) {
		// A null context or line makes this a silent no-op.
		if (context == null || busLine == null) {
			return;
		}
		BusLineQueryParam blqp = new BusLineQueryParam();
		blqp.setCityName(CommonFunctions.getCityName());
		blqp.setRouteNumber(busLine.getBusName());
		blqp.setUpperOrDown(busLine.getUpperOrDown());
		// A missing station name or order becomes an empty string, so the serialized param holds
		// no null there.
		blqp.setStationName(busLine.getStationName() == null ? "" : busLine.getStationName());
		blqp.setStationOrder(busLine.getStationOrder() == null ? "" : busLine.getStationOrder());
		Intent intent = new Intent(context, RTimeActivity.class);
		intent.putExtra("BusLineQueryParam", blqp.serialize());
		intent.putExtra("FromCollection", bFromCollection);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
			// without it the platform throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 从站点的线路列表进入某线路的实时页，候车站为该站
	 */
	public static void enterRTimeActivity(Activity activity, RouteOnStationRTimeInfo info) {
		if (activity == null || info == null) {
			return;
		}
		BusLineQueryParam blqp = new BusLineQueryParam();
		blqp.setCityName(CommonFunctions.getCityName());
		blqp.setRouteNumber(info.getRouteName());
		blqp.setUpperOrDown(info.getUpperOrDown());
		blqp.setStationName(info.getStationName());
		// 站点的线路列表中站序号从 0 起，实时页的候车站序从 1 起
		blqp.setStationOrder("" + (Integer.parseInt(info.getStationIndex()) + 1));
		Intent intent = new Intent(activity, RTimeActivity.class);
		intent.putExtra("BusLineQueryParam", blqp.serialize());
		activity.startActivity(intent);
	}

	/**
	 * 实时页的候车站改为某站：order 为 -1 时按站名查找
	 */
	public static void setWaitingStation(String stationName, int order) {
		MessageEvent event = new MessageEvent(CommonFunctions.SetWaitingStation_Broadcast);
		event.setStr1(stationName);
		event.setInt1(order);
		// The event carries the station name in str1 and the order in int1.
		EventBus.getDefault().post(event);
	}

	public static boolean isActivityOnTop(Activity activity) {
		// Identity comparison with the library's tracked top activity.
		return activity != null && ActivityUtils.getTopActivity() == activity;
	}

	public static boolean isActivityOnTop(Context context, String className) {
		Activity top = ActivityUtils.getTopActivity();
		// className must be fully qualified, not the simple name.
		return top != null && top.getClass().getName().equals(className);
	}

	public static void finishActivity(String className) {
		for (Activity activity : ActivityUtils.getActivityList()) {
			// Finishes every live instance of that class, matched by fully qualified name.
			if (activity.getClass().getName().equals(className)) {
				activity.finish();
			}
		}
	}

	public static String getFinalClassName(Activity activity) {
		// Simple class name without package, or empty for null.
		return activity == null ? "" : activity.getClass().getSimpleName();
	}

	/**
	 * 实时页使用前需要登录的城市：未登录时打开登录页
	 */
	public static void checkLoginPreUseRTime(Activity activity) {
		if (com.nordalix.mybus.RegisterActivity.NeedLoginUse(activity) && !HttpProcessor.checkUserLogin()) {
			CommonFunctions.dispalyRegisterAndLogin(activity);
		}
	}

	/**
	 * 锁屏是否设了密码（图案、PIN 等）：有密码时自己的锁屏页不盖在系统锁屏上
	 */
	public static boolean checkPasswordToUnLock(Activity activity) {
		KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		// True means the lock screen has no PIN, pattern or password, or the keyguard service is
		// missing. False means a secure lock is set.
		return km == null || !km.isKeyguardSecure();
	}

	public static boolean isScreenLocked(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km != null && km.isKeyguardLocked();
	}

	public static boolean isViewVisibleOnScreen(View view) {
		if (view == null || !view.isShown()) {
			return false;
		}
		// isShown checks the visibility of every ancestor; getGlobalVisibleRect then reports
		// whether any part lies on screen.
		return view.getGlobalVisibleRect(new Rect());
	}

	public static int getScreenOrientation(Context context) {
		// 1 for landscape, 0 for portrait or any other orientation.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
	}

	public static int getTextWidth(Paint paint, String text) {
		// Rounds up, so a 10.2 px measurement reserves 11 px.
		return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
	}

	/**
	 * 字数：汉字算 1，英文、数字等算半个，向上取整
	 */
	public static long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			// Codes 1 to 126 count as half. "ab公交" counts 0.5+0.5+1+1=3, and "abc" counts 1.5,
			// which rounds to 2.
			len += (tmp > 0 && tmp < 127) ? 0.5 : 1;
		}
		return Math.round(len);
	}

	/**
	 * 开发者选项打开时提示（bTip 为 true 时）
	 */
	public static boolean checkDevelopeMode(Activity activity, boolean bTip) {
		// Reads the global developer-options setting, treating a missing value as off.
		boolean on = Settings.Global.getInt(activity.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
		if (on && bTip) {
			ToastUtil.show("检测到手机已打开开发者选项，请注意账号安全");
		}
		return on;
	}

	// ---------------- 地址与数据 ----------------

	/**
	 * 地址中 ? 之前的部分
	 */
	public static String getMainAddressFrmUrl(String url) {
		if (url == null) {
			return "";
		}
		int index = url.indexOf('?');
		// With no "?" the whole URL is returned.
		return index >= 0 ? url.substring(0, index) : url;
	}

	/**
	 * 地址中 ? 之后的参数
	 */
	public static Map<String, String> getParamsFrmUrl(String url) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (url == null) {
			return params;
		}
		int index = url.indexOf('?');
		// Pairs split on "&" and on the first "=": "a=1&b&c=x=y" gives a→1, b→empty and c→x=y.
		// Values are not URL-decoded, and a repeated key keeps its last value.
		String query = index >= 0 ? url.substring(index + 1) : "";
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			} else {
				params.put(pair, "");
			}
		}
		return params;
	}

	public static byte[] serializeList(List<String> list) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// The layout is a 4-byte count, then each string in modified UTF-8 with a 2-byte
			// length; null elements become empty strings. Any write exception, such as a string
			// over 65535 encoded bytes, yields an empty array.
			dos.writeInt(list.size());
			for (String s : list) {
				dos.writeUTF(s == null ? "" : s);
			}
			dos.flush();
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		}
	}

	public static List<String> deserializeList(byte[] data) {
		// Returns a Vector. Truncated or corrupt data keeps the strings read before the failure.
		List<String> list = new Vector<String>();
		if (data == null || data.length == 0) {
			return list;
		}
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			int size = dis.readInt();
			for (int i = 0; i < size; i++) {
				list.add(dis.readUTF());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static String readInputStream(InputStream inputStream) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// Decodes as UTF-8 and closes the stream in finally. A read error returns empty, and a
			// close error is only logged.
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 周边兴趣点按类别分组，每组按距离排序
	 */
	public static Map<String, List<Nearby>> groupElements(List<Nearby> list) {
		Map<String, List<Nearby>> map = new LinkedHashMap<String, List<Nearby>>();
		for (Nearby nearby : list) {
			// A null type name groups under the empty key; groups keep first-seen order.
			String key = nearby.getPoi_typename() == null ? "" : nearby.getPoi_typename();
			List<Nearby> group = map.get(key);
			if (group == null) {
				group = new ArrayList<Nearby>();
				map.put(key, group);
			}
			group.add(nearby);
		}
		for (List<Nearby> group : map.values()) {
			java.util.Collections.sort(group, new java.util.Comparator<Nearby>() {
				@Override
				public int compare(Nearby o1, Nearby o2) {
					// Ascending by distance, nearest first.
					return Double.compare(o1.getDistance(), o2.getDistance());
				}
			});
		}
		return map;
	}

	/**
	 * 我到某点的距离：“xx米”或“x.x公里”；没有定位时为空
	 */
	public static String getMeToLatLngMiOrGongLi(double lat, double lng, boolean bGongLi) {
		double myLat = MapSearchActivity.myOriginalLocation_Lat, myLng = MapSearchActivity.myOriginalLocation_Lng;
		// A zero latitude or longitude counts as no fix yet.
		if (myLat == 0 || myLng == 0) {
			return "";
		}
		int meters = (int) CommonFunctions.getDistance(myLat, myLng, lat, lng);
		// With bGongLi, 1534 m is passed on as 1.534 with one decimal requested. Under 1000 m, or
		// without bGongLi, the result is whole metres such as 860米.
		if (bGongLi && meters >= 1000) {
			return CommonFunctions.getDoubleStr(meters / 1000.0, 1) + "公里";
		}
		return meters + "米";
	}

	public static boolean hasSdcard() {
		// True only when external storage is mounted read-write; read-only media counts as absent.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 拍照用的文件：应用的图片目录下，前缀加时间
	 */
	public static File makeCameraFileByTimeStamp(String prefix) {
		// Uses the app-specific pictures directory, falling back to internal files when external
		// storage is unavailable. Returns null if the directory cannot be created.
		File dir = MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = MyApplication.getInstance().getFilesDir();
		}
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// The name is the prefix plus the current milliseconds plus .jpg; the file itself is not
		// created here.
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 查看图片大图：paths 中非空的图片，当前为第 index 张
	 */
	public static void openImages(Activity activity, String[] paths, int index) {
		ArrayList<String> list = new ArrayList<String>();
		for (String path : paths) {
			// Blank paths are dropped so the viewer gets only real images.
			if (!isBlank(path)) {
				list.add(path);
			}
		}
		if (list.isEmpty()) {
			return;
		}
		// index refers to the original array. If it is out of range or points at a blank path, the
		// first non-blank path becomes current.
		String current = index >= 0 && index < paths.length && !isBlank(paths[index]) ? paths[index] : list.get(0);
		Intent intent = new Intent(activity, PhotoBrowserActivity.class);
		intent.putExtra("imageUrls", list.toArray(new String[0]));
		intent.putExtra("curImageUrl", current);
		activity.startActivity(intent);
	}

	/**
	 * 能由外部应用打开的地址交给系统（如 weixin://、alipays://），打开了返回 true
	 */
	public static boolean openAppOrOutBrowser(Activity activity, String url) {
		if (isBlank(url)) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK lets the target app open in its own task. A scheme no installed app handles
			// returns false instead of throwing.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isApplicationAvilible(Context context, String packageName) {
		if (context == null || isBlank(packageName)) {
			return false;
		}
		try {
			// A missing package throws NameNotFoundException, which maps to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// ---------------- 权限与系统设置 ----------------

	public static boolean checkPermissionGranted(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 已全部授权返回 true；否则申请，返回 false（结果在 onRequestPermissionsResult 中）
	 */
	public static boolean requestPermission(Activity activity, String[] permissions, int requestCode) {
		// Only permissions not yet granted are requested: with camera granted and storage not,
		// only storage is asked for.
		List<String> need = new ArrayList<String>();
		for (String permission : permissions) {
			if (!checkPermissionGranted(activity, permission)) {
				need.add(permission);
			}
		}
		// Nothing missing returns true at once with no system dialog.
		if (need.isEmpty()) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, need.toArray(new String[0]), requestCode);
		return false;
	}

	public static boolean requestPermission(Activity activity, String permission) {
		// The single-permission form uses request code 100.
		return requestPermission(activity, new String[]{permission}, 100);
	}

	/**
	 * 未授权时先说明用途，再去申请；已授权返回 true
	 */
	public static boolean requestPermissionDialog(final Activity activity, final String permission, String tips, final Object actParam) {
		if (checkPermissionGranted(activity, permission)) {
			return true;
		}
		// The dialog result arrives later, so false is returned immediately; the negative button
		// does nothing.
		CommonFunctions.myDialog(activity, "温馨提示", tips, null, "", "去开启", "取消", new IDialogActivityCallBack() {
			@Override
			public void onClickPositiveButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
				// The system is asked when a rationale is due or the permission was never asked.
				// Otherwise the user has refused with don't-ask-again, the system dialog would not
				// appear, and the settings page opens instead.
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) || !PreParamPermissionAsked.asked(activity, permission)) {
					ActivityCompat.requestPermissions(activity, new String[]{permission}, 101);
				} else {
					goIntentSetting(activity);
				}
			}

			@Override
			public void onClickNegativeButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
			}
		}, false, 0, actParam, true);
		return false;
	}

	public static boolean checkStoragePermission(Activity activity, String tips) {
		// From API 33 the legacy storage permission is treated as granted and never requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || checkStoragePermissionNoTips(activity)) {
			return true;
		}
		return requestPermissionDialog(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, tips, null);
	}

	public static boolean checkStoragePermissionNoTips(Activity activity) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || checkPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static boolean checkTakePhotoPermissions(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return requestPermission(activity, new String[]{Manifest.permission.CAMERA}, 102);
		}
		// Below API 33, storage is requested together with the camera under code 102.
		return requestPermission(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
	}

	/**
	 * 扫码需要相机权限
	 */
	public static boolean checkShaoMaPermission(Activity activity, boolean bTip) {
		if (checkPermissionGranted(activity, Manifest.permission.CAMERA)) {
			return true;
		}
		if (bTip) {
			return requestPermissionDialog(activity, Manifest.permission.CAMERA, "扫码需要相机权限", null);
		}
		// Without bTip the system dialog is requested directly under code 103.
		return requestPermission(activity, new String[]{Manifest.permission.CAMERA}, 103);
	}

	/**
	 * 定位权限：未授权时申请（1001），多次拒绝后去系统设置
	 */
	public static void requestOrOpenLocationPermission(Activity activity, DialogInterface.OnKeyListener keyListener, Handler handler) {
		String permission = Manifest.permission.ACCESS_FINE_LOCATION;
		// Same rule as requestPermissionDialog: never asked, or a rationale pending, requests fine
		// and coarse location; otherwise the settings page opens.
		if (!PreParamPermissionAsked.asked(activity, permission) || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
			ActivityCompat.requestPermissions(activity, new String[]{permission, Manifest.permission.ACCESS_COARSE_LOCATION}, 1001);
		} else {
			goIntentSetting(activity);
		}
	}

	public static void checkLocationServiceAndPermission(Activity activity) {
		if (!checkPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
			requestPermission(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1001);
		} else if (!isGPSServiceEnabled(activity, "", false)) {
			ToastUtil.show("请开启定位服务，以便查看附近的站点与车辆");
		}
	}

	/**
	 * 定位权限申请的结果：同意后重新开始定位
	 */
	public static void onLocationPermissionRequestResult(Activity activity, int[] grantResults) {
		if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Deactivating then activating restarts the shared location source after the grant;
			// failures are only logged.
			if (CommonFunctions.myLocationGaoDe != null) {
				try {
					CommonFunctions.myLocationGaoDe.deactivate();
					CommonFunctions.myLocationGaoDe.activate(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			ToastUtil.show("未开启定位权限，无法获取附近的站点");
		}
	}

	/**
	 * 其他权限申请的结果：被拒绝且不再询问时，提示去设置页开启
	 */
	public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		if (permissions == null || grantResults == null) {
			return;
		}
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			// Every result marks its permission as asked, which later separates "never asked" from
			// "denied for good".
			PreParamPermissionAsked.setAsked(activity, permissions[i]);
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED
					&& !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
				CommonFunctions.myDialog(activity, "温馨提示", "\n  缺少必要的权限，请在权限设置页面开启\n", null, "", "去开启", "取消", new IDialogActivityCallBack() {
					@Override
					public void onClickPositiveButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
						goIntentSetting(activity);
					}

					@Override
					public void onClickNegativeButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
					}
				}, false, requestCode, null, true);
				return;
			}
		}
	}

	public static boolean isGPSServiceEnabled(Context context, String tips, boolean bTip) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either the GPS or the network provider counts as enabled.
		boolean enabled = lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
		if (!enabled && bTip && !isBlank(tips)) {
			ToastUtil.show(tips);
		}
		return enabled;
	}

	/**
	 * 精准定位（GPS）是否打开；未打开时提示并打开定位设置
	 */
	public static boolean isAccurateGPSServiceEnabled(Activity activity, String tips, boolean bTip) {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider counts here.
		boolean enabled = lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!enabled && bTip) {
			ToastUtil.show(tips);
			try {
				activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return enabled;
	}

	/**
	 * vivo 手机需手动允许后台高耗电；其他手机直接通过
	 */
	public static boolean checkVivoHightPowerConsumeDialog(Activity activity, String tips) {
		// The prompt and settings jump happen once: the flag is saved before showing, so later
		// calls return true.
		if (!"vivo".equalsIgnoreCase(Build.BRAND) || PreParamPermissionAsked.asked(activity, "vivo_high_power")) {
			return true;
		}
		PreParamPermissionAsked.setAsked(activity, "vivo_high_power");
		ToastUtil.show(tips);
		goIntentSetting(activity);
		return false;
	}

	public static boolean isNotificationEnabled() {
		// False before the application instance exists.
		return MyApplication.getInstance() != null && NotificationManagerCompat.from(MyApplication.getInstance()).areNotificationsEnabled();
	}

	/**
	 * 通知是否允许；不允许且 bTip 时提示去开启
	 */
	public static boolean isNotificationEnabled(final Context context, boolean bTip) {
		if (context == null) {
			// A null context falls back to the application-level check with no prompt.
			return isNotificationEnabled();
		}
		boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
		// The dialog needs an Activity; other contexts only get the boolean.
		if (!enabled && bTip && context instanceof Activity) {
			final Activity activity = (Activity) context;
			CommonFunctions.myDialog(activity, "温馨提示", "\n  需要开启通知才能收到提醒\n", null, "", "去开启", "取消", new IDialogActivityCallBack() {
				@Override
				public void onClickPositiveButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
					enterNotificationSetting(activity);
				}

				@Override
				public void onClickNegativeButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
				}
			}, false, 0, null, true);
		}
		return enabled;
	}

	public static void enterNotificationSetting(Activity activity) {
		try {
			// Opens this app's notification page. If that fails, it falls back to the general app
			// settings page.
			Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
			activity.startActivity(intent);
		} catch (Exception e) {
			goIntentSetting(activity);
		}
	}

	public static void enterPermissionSetting(Activity activity) {
		goIntentSetting(activity);
	}

	/**
	 * 本应用的系统设置页
	 */
	public static void goIntentSetting(Activity activity) {
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// A package: URI targets this app's details page.
			intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------- 城市停用 ----------------

	/**
	 * 当前城市暂停使用：可以换城市或退出
	 */
	public static Dialog showCityUnAvaliableDialog(final Activity activity) {
		// Choosing a city opens the city picker without finishing this activity; exit finishes it.
		return CommonFunctions.noOutsideDialog(activity, "温馨提示", "\n  " + CommonFunctions.getCityName() + "暂停使用，请选择其他城市\n", null, "", "选择城市", "退出",
				new IDialogActivityCallBack() {
					@Override
					public void onClickPositiveButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
						activity.startActivity(new Intent(activity, com.nordalix.mybus.SelectCityActivity.class));
					}

					@Override
					public void onClickNegativeButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
						activity.finish();
					}
				}, false, 0, null, false, false);
	}

	/**
	 * 只开通一个城市的应用：城市暂停使用时只能退出
	 */
	public static Dialog showCityUnAvaliableDialogOnlyExit(final Activity activity) {
		return CommonFunctions.noOutsideDialog(activity, "温馨提示", "\n  " + CommonFunctions.getCityName() + "暂停使用\n", null, "", "退出", "",
				new IDialogActivityCallBack() {
					@Override
					public void onClickPositiveButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
						// Exit finishes the calling activity.
						activity.finish();
					}

					@Override
					public void onClickNegativeButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
					}
				}, false, 0, null, false, false);
	}

	/**
	 * 在主线程外执行的 HttpProcessor：post 到 Handler 后另起线程执行请求
	 */
	public static class MyHttpProcessorRunThread implements Runnable {
		private final HttpProcessor httpProcessor;

		public MyHttpProcessorRunThread(Context context, HttpProcessor httpProcessor) {
			this.httpProcessor = httpProcessor;
		}

		@Override
		public void run() {
			if (httpProcessor != null) {
				// Each run starts a new thread, so posting the same runner twice runs the request
				// twice in parallel.
				new Thread(httpProcessor).start();
			}
		}
	}

	/**
	 * 记录某项权限是否已经申请过（第一次申请前 shouldShowRequestPermissionRationale 也为 false）
	 */
	private static class PreParamPermissionAsked {
		private static final String NAME = "permission_asked";

		static boolean asked(Context context, String permission) {
			// One boolean per permission string in a private preferences file, also used for the
			// vivo_high_power flag.
			return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(permission, false);
		}

		static void setAsked(Context context, String permission) {
			// apply writes asynchronously, but the new value is readable at once.
			context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(permission, true).apply();
		}
	}
}
