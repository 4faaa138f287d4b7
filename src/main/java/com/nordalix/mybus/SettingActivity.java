/*
 * Shows the app's settings screen as a list of rows. Each row is a map bound through a
 * SimpleAdapter, and clicks are dispatched on the row's "SettingItem" key. Most actions flip
 * static flags held in CommonFunctions, MaintTabUtil, LockMainActivity or this class, then persist
 * them all with PreParam.Save and refresh the affected row. Bottom popups (refresh rate, board
 * style, font size) report back through setSelectedListArray, and currentSelectedListType must be
 * set just before each popup is shown so the answer is read as the right setting. Activity results
 * store a picked ringtone URI or hand a scanned code to MaintTabUtil.parseEWCode, and onResume
 * rebuilds the list so values changed elsewhere appear.
 */
package com.nordalix.mybus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.healthcode.ScannigQRCodeActivity;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.NetworkUtils;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {
	private Context context;
	/**
	 * Created when the user taps "CheckVersion"; versionUpdateTask calls FindNewVer_Dialog on it,
	 * so that task relies on this having been assigned first.
	 */
	private SoftwareVersionControl svc;
	/**
	 * Only closeDialog touches this; it is dismissed and set back to null there.
	 */
	private Dialog dialog;
	TextView titleView;
	private ListView listView = null;
	private List<Map<String, Object>> dataList;
	private SimpleAdapter simpleAdapter;
	private View inc_taohuitao;
	/**
	 * Set when the user is sent to the system notification settings from switchPush, and checked
	 * and cleared in onResume on the way back.
	 */
	private Boolean isGoSetting = false;

    /**
     * Flipped by setVoiceNotifySwith, which also passes the new value to
     * RemindSdk.setVoiceNotifySwith.
     */
    public static boolean voiceNotifySwith = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		context = this;

		// 检查基础环境数据
		if (!CommonFunctions.checkEnvData(this)) {
			finish();
			return;
		}

		// 更改外部标题
		setOutSideTitle(getTitle().toString());

		setTopBarVisible(View.GONE);

		// Inflated with no parent and added as a list header; onResume removes it again through
		// getAuthorizationState.
		inc_taohuitao = LayoutInflater.from(context).inflate(R.layout.taohuitao_authorization, null);
		listView = (ListView) findViewById(R.id.textLV);
		listView.setDividerHeight(1);

		//添加获取授权的view
		listView.addHeaderView(inc_taohuitao);

		setOnListViewItemClickListener();
		setTitleAndIcon();
		// The small ad frame is made visible only when all three hold: the screen is taller than
		// 2000 pixels, the city lock-screen feature is off, and initSmallAdByTypeLocal returns a
		// non-null result.
		if(CommonFunctions.getDisplayMetrics(this).heightPixels > 2000
				&& !LockMainActivity.checkCityLockScreenEnabled()
				&& null != initSmallAdByTypeLocal("搜索页", R.id.frameLayout_ad, false, "51")){
			findViewById(R.id.frameLayout_ad).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Results for this request code are accepted and deliberately ignored in
	 * onRequestPermissionsResult.
	 */
	private int REQUEST_PERMISSION = 10086;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 1 carries the camera permission answer. A grant opens the QR scanner under
		// request code 3, whose result onActivityResult passes to MaintTabUtil.parseEWCode.
		if (requestCode == 1) {
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(SettingActivity.this, ScannigQRCodeActivity.class);
				startActivityForResult(intent, 3);
			} else {
				// Permission Denied
				showToast("请开启拍照权限");
			}
		} else if (requestCode == REQUEST_PERMISSION) {
			// 不做处理
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	// 隐藏授权购票入口
	private void getAuthorizationState() {
		// Runs on every resume. After the first call the header is no longer attached, so later
		// removeHeaderView calls find nothing to remove.
		inc_taohuitao.setVisibility(View.GONE);
		listView.removeHeaderView(inc_taohuitao);
	}
	/**
	 * Each label must stay in the form "<number>秒", because setRefreshInterval and
	 * setSelectedListArray strip "秒" and multiply by 1000 to get milliseconds; for example "15秒"
	 * gives 15000.
	 */
	private String[] timeList={"10秒","15秒","30秒"};

	private void setTitleAndIcon() {

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("设置");

		ImageView btnMenu = (ImageView) findViewById(R.id.menu);
		btnMenu.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the rows and the adapter on every resume, so values changed by other screens or
		// dialogs show up.
		initSettingLister();
		getAuthorizationState();

		// Coming back from the notification settings opened by switchPush, push is turned on only
		// if the system now reports notifications as enabled; otherwise a failure toast is shown.
		if(isGoSetting){
			isGoSetting = false;
			if(Utils_2.isNotificationEnabled()){
				PushManager.getInstance().turnOnPush(this);
				setPushStatus();
				showToast("消息提醒已开启");
			}else{
				showToast("未成功开启");
			}
		}
	}

	/**
	 * Replaces dataList with fresh rows and builds a new adapter. The view binder takes over only
	 * the checkbox (returning true); for images and text it only toggles visibility and returns
	 * false, so SimpleAdapter still sets the drawable or the text itself.
	 */
	public void initSettingLister() {
		dataList = getSettingItemData();

		simpleAdapter = new SimpleAdapter(this, dataList,
				R.layout.settinglist_item, new String[] { "Title", "Help",
						"SettingValue", "RightIcon", "NewTipIcon", "SettingNumber" }, new int[] {
						 R.id.ItemText, R.id.ItemExtraText,
						R.id.setting_CheckBox, R.id.icon_list_btn_right, R.id.new_tip_setting, R.id.settingnumber });

		simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if (view instanceof CheckBox) {
					// A SettingValue of "0" hides the row's checkbox. Every row built in
					// getSettingItemData uses 0, so these rows show no checkbox.
					if (data.toString().equals("0")
							|| (!Boolean.getBoolean(data.toString()) && Boolean
									.getBoolean(data.toString()))) {
						((CheckBox) view).setVisibility(View.GONE);
						return true;
					} else {
						((CheckBox) view).setVisibility(View.VISIBLE);
						((CheckBox) view).setChecked(Boolean.parseBoolean(data.toString()));
						return true;
					}
				}
				// A null RightIcon or NewTipIcon hides the image; a resource id makes it visible
				// and is then drawn by the default binding.
				if (view instanceof ImageView) {
					if (data != null) {
						((ImageView) view).setVisibility(View.VISIBLE);
						return false;
					} else {
						((ImageView) view).setVisibility(View.GONE);
						return false;
					}
				}
				if (view instanceof TextView) {

					// An empty string hides the text view, so a row whose "Help" or
					// "SettingNumber" is "" takes no space for it.
					if (!data.toString().equals("")) {
						((TextView) view).setVisibility(View.VISIBLE);
						return false;
					} else {
						((TextView) view).setVisibility(View.GONE);
						return false;
					}
				}
				return false;
			}
		});

		listView.setAdapter(simpleAdapter);
	}

	/**
	 * After the alert-type setting changes in the base class, the list is rebuilt to show the new
	 * value.
	 */
	@Override
	public void SettingAlertType_CallBack() {
		super.SettingAlertType_CallBack();
		initSettingLister();
	}

	private void setOnListViewItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Utils_2.doubleClick filters out a rapid second tap so the same action does not
				// start twice.
				if (Utils_2.doubleClick()) {
					return;
				}

				if(position > dataList.size()){
					return;
				}

				// getItemAtPosition counts header views in the position; a header row yields a
				// null map, which the following check turns into an early return.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> tempData = (HashMap<String, Object>) listView
						.getItemAtPosition(position);
				if (tempData == null
						|| tempData.get("SettingItem") == null) {
					return;
				}

				String tmpString = tempData.get("SettingItem")
						.toString();

				// The checkbox is taken from the tapped row view, so each toggle below flips its
				// static flag and shows the new value on that row right away.
				CheckBox checkBox = v.findViewById(R.id.setting_CheckBox);

				if(tmpString.equals("BeginGPSOnStartApp")){
					CommonFunctions.bBeginGPSOnStartApp = !CommonFunctions.bBeginGPSOnStartApp;
					checkBox.setChecked(CommonFunctions.bBeginGPSOnStartApp);
				}else if(tmpString.equals("MapModeVector")){
					CommonFunctions.bMapModeVector = !CommonFunctions.bMapModeVector;
					checkBox.setChecked(CommonFunctions.bMapModeVector);
				}
				else if(tmpString.equals("AlertSetting") ){
					openAlertSettingDialog(SettingActivity.this, findViewById(R.id.ll_setting));
				}
				else if(tmpString.equals("RingSetting") ){
					selectRingSource();
				}else if(tmpString.equals("NFCSetting") ){//NFC设置
					showNFCDialog();
				}else if(tmpString.equals("GetNewDataOnlyWifi")){
					MaintTabUtil.bGetNewDataOnlyWifi = !MaintTabUtil.bGetNewDataOnlyWifi;
					checkBox.setChecked(MaintTabUtil.bGetNewDataOnlyWifi);
				}else if(tmpString.equals("AutoStartOnBootup")){
					CommonFunctions.bAutoStartOnBootup = !CommonFunctions.bAutoStartOnBootup;
					checkBox.setChecked(CommonFunctions.bAutoStartOnBootup);
				}else if(tmpString.equals("NeedTipNotOpenGPS")){
					CommonFunctions.bNeedTipNotOpenGPS = !CommonFunctions.bNeedTipNotOpenGPS;
					checkBox.setChecked(CommonFunctions.bNeedTipNotOpenGPS);
				}else if(tmpString.equals("CheckStationOnStartApp")){
					CommonFunctions.bCheckStationOnStartApp = !CommonFunctions.bCheckStationOnStartApp;
					checkBox.setChecked(CommonFunctions.bCheckStationOnStartApp);
				}
				else if(tmpString.equals("busNumber")){
					goBusNumber();
				}
				else if(tmpString.equals("RTRefreshInterval")){
					// This return and the ones for "ZhanPaiStyle" and "SaoMiaoZhanTai" skip the
					// PreParam.Save at the end. The refresh-rate choice is saved later in
					// setSelectedListArray.
					setRefreshInterval();
					return;
				}
				else if(tmpString.equals("ZhanPaiStyle")){
					RTimeActivity.selZhanPaiStyleDialog(SettingActivity.this, null);
					return;
				}else if(tmpString.equals("AutoUseRemoteCollection")){
					CommonFunctions.bAutoUseRemoteCollection = !CommonFunctions.bAutoUseRemoteCollection;
					checkBox.setChecked(CommonFunctions.bAutoUseRemoteCollection);
				}else if(tmpString.equals("AutoStartNewsServiceOnBootup")){
					CommonFunctions.bAutoStartNewsServiceOnBootup = !CommonFunctions.bAutoStartNewsServiceOnBootup;
					checkBox.setChecked(CommonFunctions.bAutoStartNewsServiceOnBootup);
				}else if(tmpString.equals("DrawConnectionLine")){
					CommonFunctions.bDrawConnectionLine = !CommonFunctions.bDrawConnectionLine;
					checkBox.setChecked(CommonFunctions.bDrawConnectionLine);
				}else if(tmpString.equals("CheckVersion")){
					svc = new SoftwareVersionControl(SettingActivity.this,versionUpdateTask,true, false, true);
				}
				else if(tmpString.equals("SaoMiaoZhanTai")){
					// The scanner opens only once the NFC/QR tip has been acknowledged and the
					// scan permission check passes; otherwise the tip dialog is shown first.
					if(CommonFunctions.bHasTipNFCAndErWeiMa){
						if(Utils_2.checkShaoMaPermission(SettingActivity.this, false)){
							Intent tiaomaIntent = new Intent(SettingActivity.this,
									ScannigQRCodeActivity.class);
							startActivityForResult(tiaomaIntent, 3);
						}
					}
					else{
						MaintTabUtil.tipNFCAndErWeiMaDialog(SettingActivity.this);
					}
					return;
				}
				else if(tmpString.equals("StationType")){
					setStationType();
				}
				else if (tmpString.equals("FontScale")){
					setFontLevel();
				}
				else if (tmpString.equals("PersonalizedRecommendation")){
					setPersonalizedRecommendation();
				}
				else if (tmpString.equals("VoiceNotifySetting")){
					setVoiceNotifySwith();
				}
				else if(tmpString.equals("LockScreen")){
					if(LockMainActivity.bMyLockScreenEnable){
						// Disabling the lock screen needs confirmation: the work runs in the
						// negative-button callback (with an analytics event), and the positive
						// callback does nothing. When the feature is off, it is switched on at
						// once without a dialog.
						CommonFunctions
								.myDialog(
										SettingActivity.this,
										"",
										"确定关闭锁屏信息吗？",
										null,
										"",
										"取消",
										"确定",
										new IDialogActivityCallBack() {

											@Override
											public void onClickPositiveButton(
													boolean bIsAlert,
													boolean isRead,
													int iRequestCode,
													Object obj) {

											}

											@Override
											public void onClickNegativeButton(
													boolean bIsAlert,
													boolean isRead,
													int iRequestCode,
													Object obj) {
												MobclickAgent.onEvent(
														SettingActivity.this,
														"setting_lockscreen_close");

												setLockScreen();
												showToast("关闭锁屏成功");
											}
										}, true, 10000, null, true);
					}else{
						setLockScreen();
					}
				}
				else if(tmpString.equals("OfflineMap")){
					Intent intent = new Intent();
					intent.setClass(SettingActivity.this, OfflineMapActivity.class);
					startActivity(intent);
				}
				else if(tmpString.equals("PushSetting")) {
					// Push can only be switched with a working network; otherwise a toast asks the
					// user to retry.
					if (NetworkUtils.isNetWorkAvailable(SettingActivity.this)) {
						switchPush();
					} else {
						showToast("网络连接异常，请稍后重试");
					}
				}

				// Reached by every branch that does not return early, so all settings flags,
				// including the toggles just flipped, are persisted after each tap.
				PreParam.Save(SettingActivity.this);
			}
		});
	}

	/**
	 * The title and icon are set from the flag before it is flipped, so they describe the new
	 * state. Example: with bMyLockScreenEnable true, the row reads "已关闭锁屏实时信息" and the flag
	 * becomes false. The flip and save happen inside the loop, so they take place only if a
	 * "LockScreen" row exists in dataList.
	 */
	private void setLockScreen() {
		for (Map<String, Object> map : dataList) {
			if (map.get("SettingItem").equals("LockScreen")) {
				if(LockMainActivity.bMyLockScreenEnable)
				{
					map.put("Title", "已关闭锁屏实时信息");
					map.put("RightIcon",  R.drawable.btn_remove_pressed);
				}
				else
				{
					map.put("Title", "已开启锁屏实时信息");
					map.put("RightIcon",  R.drawable.btn_add_pressed);
				}

				LockMainActivity.bMyLockScreenEnable = !LockMainActivity.bMyLockScreenEnable;
				PreParam.Save(SettingActivity.this);
				simpleAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Toggled by setPersonalizedRecommendation and saved through PreParam.Save.
	 */
	public static boolean bPersonalizedRecommendation;
	/**
	 * Same pattern as setLockScreen: the icon is chosen from the current value, then the flag is
	 * flipped and saved, but only when a "PersonalizedRecommendation" row is in the list.
	 */
	private void setPersonalizedRecommendation() {
		for (Map<String, Object> map : dataList) {
			if (map.get("SettingItem").equals("PersonalizedRecommendation")) {
				if(bPersonalizedRecommendation)
				{
					map.put("RightIcon",  R.drawable.btn_remove_pressed);
				}
				else
				{
					map.put("RightIcon",  R.drawable.btn_add_pressed);
				}
				bPersonalizedRecommendation = !bPersonalizedRecommendation;
				PreParam.Save(SettingActivity.this);
				simpleAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Redraws the "PushSetting" row from what the push SDK reports at the moment of the call, so
	 * it is called right after turnOnPush or turnOffPush. With no such row in dataList nothing
	 * changes.
	 */
	private void setPushStatus(){
		for (Map<String, Object> map : dataList) {
			if (map.get("SettingItem").equals("PushSetting")) {

				if(PushManager.getInstance().isPushTurnedOn(this)) {
					map.put("RightIcon", R.drawable.btn_remove_pressed);
					map.put("Title", "已关闭消息提醒");
					// Only on one manufacturer's devices does the help text change; on those, the
					// help text for one state adds a second line about allowing the app to run
					// automatically.
					if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
						map.put("Help", "用于车辆到站预约、线路站点调整等提醒");
					}
				} else {
					map.put("Title", "已开启消息提醒");
					if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
						map.put("Help", "用于车辆到站预约、线路站点调整等提醒"+'\n'+"请在手机设置中，确认已允许掌上公交自动运行");
					}
					map.put("RightIcon",  R.drawable.btn_add_pressed);
				}

				simpleAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Three paths. If push is on, it is turned off after confirmation. If push is off and system
	 * notifications are allowed, it is turned on directly. Otherwise the user is offered the
	 * notification settings, and isGoSetting makes onResume check again when they return.
	 */
	private void switchPush(){
		if(PushManager.getInstance().isPushTurnedOn(this)){
			CommonFunctions.myDialog(this,"","确定关闭消息提醒吗？", null, "",
					"取消",
					"确定",
					new IDialogActivityCallBack() {
						@Override
						public void onClickPositiveButton(
								boolean bIsAlert,
								boolean isRead,
								int iRequestCode,
								Object obj) {
						}

						@Override
						public void onClickNegativeButton(
								boolean bIsAlert,
								boolean isRead,
								int iRequestCode,
								Object obj) {
							PushManager.getInstance().turnOffPush(SettingActivity.this);
							setPushStatus();
							showToast("消息提醒已关闭");
						}
					}, true, 10000, null, true);
		}else{
			if(Utils_2.isNotificationEnabled()){
				PushManager.getInstance().turnOnPush(this);
				setPushStatus();
				showToast("消息提醒已开启");
			}else{
				String tip = "需先开启系统通知权限";
				try {
					// The manufacturer name is compared in lower case, and only for one
					// manufacturer is an extra instruction line added to the tip.
					if(Build.MANUFACTURER.toLowerCase().equals("vivo")){
						tip +="\n\n并开启允许通知";
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				CommonFunctions.myDialog(this,"",tip, null, "",
						"去设置",
						"取消",
						new IDialogActivityCallBack() {
							@Override
							public void onClickPositiveButton(
									boolean bIsAlert,
									boolean isRead,
									int iRequestCode,
									Object obj) {
								Utils_2.enterNotificationSetting(SettingActivity.this);
								// Set after opening the settings screen, so that onResume, which
								// runs when the user comes back, retries turning push on.
								isGoSetting = true;
							}

							@Override
							public void onClickNegativeButton(
									boolean bIsAlert,
									boolean isRead,
									int iRequestCode,
									Object obj) {
							}
						}, true, 10011,
						null, true);
			}
		}

	}

	/**
	 * Rewrites the row's title and icon to show the state it is about to switch to, flips the
	 * static flag, passes it to RemindSdk and saves. Like the other toggles, all of this happens
	 * only when a "VoiceNotifySetting" row exists.
	 */
	private void setVoiceNotifySwith() {
		for (Map<String, Object> map : dataList) {
			if (map.get("SettingItem").equals("VoiceNotifySetting")) {
				if(voiceNotifySwith) {
					map.put("Title", "已关闭语音提醒");
					map.put("RightIcon",  R.drawable.btn_remove_pressed);

				} else {
					map.put("Title", "已开启语音提醒");
					map.put("RightIcon",  R.drawable.btn_add_pressed);
				}
				voiceNotifySwith = !voiceNotifySwith;
				RemindSdk.setVoiceNotifySwith(voiceNotifySwith);
				PreParam.Save(SettingActivity.this);
				simpleAdapter.notifyDataSetChanged();
			}
		}
	}

	private void goBusNumber() {
		Intent intent = new Intent(SettingActivity.this, BusNumberActivity.class);
		// Passes false for "ifShowInHomeTab" so BusNumberActivity opens as a standalone screen.
		intent.putExtra("ifShowInHomeTab", false);
		startActivity(intent);
	}

    @Override
    public void onClickPositiveButton(boolean bIsAlert, boolean isRead,
                                      final int iRequestCode, Object obj) {
        // The base class handles the click first. Request code 1 records bIsAlert as the "tip
        // already shown" flag and then opens the scanner if the permission check passes; request
        // code 2 opens the app's permission settings.
        super.onClickPositiveButton(bIsAlert, isRead, iRequestCode, obj);
        if (iRequestCode == 1) {
            try {
            	CommonFunctions.bHasTipNFCAndErWeiMa = bIsAlert;
            	PreParam.Save(this);

                if(Utils_2.checkShaoMaPermission(SettingActivity.this, false)){
					Intent tiaomaIntent = new Intent(this,
							ScannigQRCodeActivity.class);
					startActivityForResult(tiaomaIntent, 3);
				}
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
        else if(iRequestCode == 2){
			Utils_2.enterPermissionSetting(SettingActivity.this);
		}

    }

    /**
     * Both branches end at the system NFC settings; when NFC is off, a confirmation dialog comes
     * first and the settings screen opens only from its positive button.
     */
    private void showNFCDialog(){
		if (!MaintTabUtil.mNfcAdapter.isEnabled()) {
			CommonFunctions.myDialog(SettingActivity.this, "", getResources()
							.getString(R.string.nfc), null, "", "去设置", "取消",
					new IDialogActivityCallBack() {

						@Override
						public void onClickPositiveButton(boolean isAlert,boolean isSel,
														  final int requestCode, Object data){
							// 进入手机中的nfc设置界面
							Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
							startActivity(intent);
						}

						@Override
						public void onClickNegativeButton(boolean isAlert,boolean isSel,
														  final int requestCode, Object data){
						}
					}, true, 10010, null, true);
		}else{
			// 进入手机中的nfc设置界面
			Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
			startActivity(intent);
		}
	}

    /**
     * Index 0 stands for a font scale of exactly 1.0f. Index 1 stands for any other scale,
     * matching how getSettingItemData and setFontLevel map the current value.
     */
    private String[] textList= {"标准","放大"};

	/**
	 * Builds the rows in display order. Refresh rate, font size and the optional lock-screen row
	 * show their current value in "SettingNumber". A SettingValue of 0 hides the checkbox, and a
	 * null RightIcon hides the right-hand icon.
	 */
	private List<Map<String, Object>> getSettingItemData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();

        map = new HashMap<String, Object>();
        map.put("SettingItem", "busNumber");
        map.put("Title", "车号");
		map.put("Help", "可按车号（自编号或车牌号）查询车辆");
        map.put("SettingValue", 0);
        map.put("SettingNumber", "");
        map.put("RightIcon", null);
        map.put("NewTipIcon", null);

        list.add(map);

		map = new HashMap<String, Object>();
		map.put("SettingItem", "RTRefreshInterval");
		map.put("Title", "刷新频率");
		map.put("Help", "设置实时数据刷新频率");
		map.put("SettingValue", 0);
		// The interval is stored in milliseconds and shown in seconds: 30000 becomes 30, displayed
		// as "30秒".
		int interval=CommonFunctions.RefreshRTInterval/1000;
		map.put("SettingNumber", interval+"秒");
		map.put("RightIcon", null);
		map.put("NewTipIcon", null);
		list.add(map);
		// The board-style row appears only while bCanSelZhanPaiStyle is true.
		if(bCanSelZhanPaiStyle) {
			map = new HashMap<String, Object>();
			map.put("SettingItem", "ZhanPaiStyle");
			map.put("Title", "站牌模式");
			map.put("Help", "设置站牌的显示模式");
			map.put("SettingValue", 0);
			// A zhanpai_style of 1 shows "竖向"; every other value shows "横向".
			String styleName = (RTimeActivity.zhanpai_style == 1) ? "竖向": "横向";
			map.put("SettingNumber", styleName);
			map.put("RightIcon", null);
			map.put("NewTipIcon", null);
			list.add(map);
		}

		map = new HashMap<String, Object>();
		map.put("SettingItem", "FontScale");
		map.put("Title", "字体大小");
		map.put("Help", "设置软件字体大小");
		map.put("SettingValue", 0);
		if (CommonFunctions.appFontScale == 1.0f) {
			map.put("SettingNumber", textList[0]);
		} else {
			map.put("SettingNumber", textList[1]);
		}
		map.put("RightIcon", null);
		map.put("NewTipIcon", null);
		list.add(map);

		// The lock-screen row appears only when the city supports it. Its title and icon reflect
		// bMyLockScreenEnable, which setLockScreen later flips.
		if(LockMainActivity.checkCityLockScreenEnabled()){
			map = new HashMap<String, Object>();
			map.put("SettingItem", "LockScreen");
			map.put("Help", "开启可在锁屏页面查看公交实时信息");
			map.put("SettingValue", 0);
			map.put("SettingNumber", "");
			if(LockMainActivity.bMyLockScreenEnable)
			{
				map.put("Title", "已开启锁屏实时信息");
				map.put("RightIcon",  R.drawable.btn_add_pressed);
			}
			else
			{
				map.put("Title", "已关闭锁屏实时信息");
				map.put("RightIcon",  R.drawable.btn_remove_pressed);
			}

			map.put("NewTipIcon", null);
			list.add(map);
		}

		return list;
	}

	/**
	 * Loads the local station and route version records through two CommonFunctions calls, then
	 * returns a fixed label; the returned text does not depend on those calls.
	 */
	public String getSyncRouteTip() {
		CommonFunctions.getServerStationOrRouteVerFromLocal(this,
                CommonFunctions.CityCode,
                CommonFunctions.Table_StationVersion_Name,
                CommonFunctions.Field_StationVersion_Name);
		CommonFunctions.getServerStationOrRouteVerFromLocal(this,
                CommonFunctions.CityCode,
                CommonFunctions.Table_RouteVersion_Name,
                CommonFunctions.Field_RouteVersion_Name);
		return "重新同步线路数据";
	}

	/**
	 * Reads the static SoftwareVersionControl.updateUICmdType. 0 and 5 do nothing; 3 and 4 show
	 * the new-version dialog through svc; -1 closes the dialog; -4 closes it and shows an
	 * update-failed toast. Any other value does nothing.
	 */
	Runnable versionUpdateTask = new Runnable() {
		public void run() {
			if (SoftwareVersionControl.updateUICmdType == 0
					|| SoftwareVersionControl.updateUICmdType == 5) {
				return;
			} else if (SoftwareVersionControl.updateUICmdType == 3) {
				svc.FindNewVer_Dialog();
			} else if (SoftwareVersionControl.updateUICmdType == 4) {
				svc.FindNewVer_Dialog();
			} else if (SoftwareVersionControl.updateUICmdType == -1) {
				closeDialog();
			} else if (SoftwareVersionControl.updateUICmdType == -4) {
				closeDialog();
				String text = getResources().getString(R.string.app_name)
						+ "更新失败";
				showToast(text);
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 处理铃声返回来的值
		 */
		super.onActivityResult(requestCode, resultCode, data);

		// The ringtone picker returns the chosen URI, which is stored as a string and saved. If
		// the result has no URI, toString throws, the catch handles it, and ringUri keeps its old
		// value.
		if (requestCode == CommonDefs.Setting_Ring_RequestCode) {
			try {
				Uri pickedUri = null;
				if (resultCode == RESULT_OK) {
					pickedUri = data
							.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					CommonFunctions.ringUri = pickedUri.toString();
					PreParam.Save(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (requestCode == CommonDefs.Setting_Ring_RequestCode + 1) {
			try {
				if (resultCode == RESULT_OK) {
					Uri mUri = data.getData();
					ContentResolver resolver = this.getContentResolver();
					Cursor mCursor = resolver.query(mUri, null, null, null,
							null);
					mCursor.moveToFirst();
					// The picked file's URI is stored as ringUri. A null cursor or an empty
					// result throws and is caught, which leaves ringUri unchanged.
					String mFilePath = mCursor.getString(1);
					CommonFunctions.ringUri = mUri.toString();
					PreParam.Save(this);
					mCursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == CommonDefs.Setting_Ring_RequestCode + 2) {
			if (resultCode == RESULT_OK) {
				Uri mUri = data.getData();
				ContentResolver resolver = this.getContentResolver();
				Cursor mCursor = resolver.query(mUri, null, null, null, null);
				mCursor.moveToFirst();
				String mFilePath = mCursor.getString(1);
				mCursor.close();
			}
		}
		else if (requestCode == 3) {
			// The scan result is parsed only when the scanner finished with RESULT_OK; a cancel or
			// any other code is ignored.
			switch (resultCode) {
				case RESULT_OK:
					MaintTabUtil.parseEWCode(this,data);
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Controls whether getSettingItemData adds the board-style row.
	 */
	public static boolean bCanSelZhanPaiStyle = true;
	/**
	 * Marks the pending popup as the font choice (999) and preselects index 0 for scale 1.0f, or 1
	 * for any other scale, before showing the list at the bottom of the screen.
	 */
	public void setFontLevel() {
		currentSelectedListType = 999;

		List<Integer> selectedItems = new ArrayList<Integer>();
		if (CommonFunctions.appFontScale == 1.0f){
			selectedItems.add(0);
		} else {
			selectedItems.add(1);
		}
		List<Map<String, Object>> stringList = CommonFunctions.getHashMapDataArrayFrmStrings(textList, selectedItems, false);

        myListPopup = new MyListPopup(this, this, stringList, "字体大小", false, "", "", 16);
        myListPopup.showAtLocation((View) findViewById(R.id.ll_setting), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Marks the pending popup as the board-style choice (99). Style 1 preselects "竖向", style 2
	 * preselects "横向", and any other value falls back to "竖向".
	 */
	public void setStationType() {
		currentSelectedListType = 99;
		String[] nameList = new String[]{"竖向", "横向"};
		int selectedPos;
		int style = RTimeActivity.zhanpai_style;
		if (style == 1) {
			selectedPos = 0;
		} else if(style == 2) {
			selectedPos = 1;
		}
		else {
			selectedPos = 0;
		}

		List<Integer> selectedItems = new ArrayList<Integer>();
		selectedItems.add(selectedPos);
		List<Map<String, Object>> stringList = CommonFunctions.getHashMapDataArrayFrmStrings(nameList, selectedItems, false);
		myListPopup = new MyListPopup(this, this, stringList, "站牌模式", false, "", "", 16);
		myListPopup.showAtLocation((View) findViewById(R.id.ll_setting), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Marks the pending popup as the refresh-rate choice (0) and preselects the entry whose
	 * milliseconds equal RefreshRTInterval. Example: 15000 matches "15秒" at index 1, while a value
	 * not in the list, such as 20000, falls back to index 0.
	 */
	public void setRefreshInterval() {
		currentSelectedListType=0;
		String[] nameList = new String[]{timeList[0],timeList[1],timeList[2]};
		int selectedPos1=0;

		int interval0=Integer.parseInt(timeList[0].replace("秒",""))*1000;
		int interval1=Integer.parseInt(timeList[1].replace("秒",""))*1000;
		int interval2=Integer.parseInt(timeList[2].replace("秒",""))*1000;
		if(CommonFunctions.RefreshRTInterval==interval0)
		{
			selectedPos1=0;
		}
		else if(CommonFunctions.RefreshRTInterval==interval1)
		{
			selectedPos1=1;
		}
		else if(CommonFunctions.RefreshRTInterval==interval2)
		{
			selectedPos1=2;
		}
		else{
			selectedPos1=0;
		}

		List<Integer> selectedItems = new ArrayList<Integer>();
		selectedItems.add(selectedPos1);
		List<Map<String, Object>> stringList = CommonFunctions.getHashMapDataArrayFrmStrings(nameList, selectedItems, false);

        myListPopup = new MyListPopup(this, this, stringList, "实时数据刷新频率", false, "", "", 16);
        myListPopup.showAtLocation((View) findViewById(R.id.ll_setting), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Setting the field to null after dismissing makes a second call do nothing.
	 */
	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private AlertDialog ad = null;

	// 选择铃声来源
	private void selectRingSource() {

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.select_way, null);

		@SuppressWarnings("deprecation")
		final CustomDialog.Builder builder = new CustomDialog.Builder(this)
				.setView(view).setTitle("选择铃声来源").setNegativeButton("取消", null).show();

		ListView lv_select_way = (ListView) view.findViewById(R.id.lv_select_way);

		String[] thinSequence_ = new String[] { "来源于手机铃声",  "来源于内置卡音频", "使用默认提醒音"};

		// Parallel to thinSequence_: the icon at index i belongs to the label at index i, so both
		// arrays must keep the same length and order.
		int[] ispic_ = new int[] { R.drawable.menu_channel_audio_on, R.drawable.menu_channel_txt_on, R.drawable.menu_channel_keep_online};
		List<Map<String, Object>> units = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < thinSequence_.length; i++) {
			Map<String, Object> um = new HashMap<String, Object>();
			um.put("tvApplicationName", thinSequence_[i]);
			um.put("ivLogo", ispic_[i]);
			units.add(um);
		}

		lv_select_way.setAdapter(new SimpleAdapter(this, units,
				R.layout.select_way_listitem, new String[] { "tvApplicationName",
				"ivLogo" }, new int[] { R.id.tvApplicationName,
				R.id.ivLogo }));

		lv_select_way.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {

				if (position == 0) { // 来源于手机铃声
					Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,
							true);// true:显示默认
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
							RingtoneManager.TYPE_RINGTONE);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
							RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
							false);// true 显示静音，不指定不显示
					Intent chooser = Intent.createChooser(intent, "选择铃声");
					startActivityForResult(chooser, CommonDefs.Setting_Ring_RequestCode);
				} else if (position == 1) { // 来源于内置卡音频
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("audio/*"); // 选择音频
					Intent chooser = Intent.createChooser(intent, "选择铃声");
					startActivityForResult(chooser,
							CommonDefs.Setting_Ring_RequestCode + 1);
				} else if(position == 2){ //使用默认提醒音
					CommonFunctions.ringUri = "";
					PreParam.Save(SettingActivity.this);
				}

				builder.dismiss();
			}
		});

	}

	/**
	 * Reads the popup result according to the currentSelectedListType set by whichever method
	 * opened it. For the refresh rate, the first entry with itemselected "1" is turned back into
	 * milliseconds; for example, index 2 gives 30 * 1000 = 30000. Type 1 only saves and rebuilds.
	 * The base implementation runs afterwards in every case.
	 */
	@Override
	public void setSelectedListArray(List<Map<String, Object>> selectedListArray) {

		if(currentSelectedListType==0)
		{
			for (int i = 0; i < selectedListArray.size(); i++) {
				HashMap<String, Object> map1 = (HashMap<String, Object>)selectedListArray.get(i);
				if(map1.get("itemselected").toString().equals("1"))
				{
					CommonFunctions.RefreshRTInterval=Integer.parseInt(timeList[i].replace("秒",""))*1000;
					break;
				}
			}
			PreParam.Save(this);
			initSettingLister();
		}
		else if(currentSelectedListType==1)
		{
			PreParam.Save(this);
			initSettingLister();
		}
		else if (currentSelectedListType == 99) {
			// There is no break here, so if several entries were marked, the last one decides;
			// index 0 gives style 1 and index 1 gives style 2.
			for (int i = 0; i < selectedListArray.size(); i++) {
				HashMap<String, Object> map1 = (HashMap<String, Object>)selectedListArray.get(i);
				if(map1.get("itemselected").toString().equals("1")) {
					if (i == 0) {
						RTimeActivity.zhanpai_style = 1;
					}
					if (i == 1) {
						RTimeActivity.zhanpai_style = 2;
					}
				}
			}
			PreParam.Save(this);
			initSettingLister();
		}
		else if(currentSelectedListType == 999){
			for (int i = 0; i < selectedListArray.size(); i++) {
				HashMap<String, Object> map1 = (HashMap<String, Object>)selectedListArray.get(i);
				if(map1.get("itemselected").toString().equals("1"))
				{
					// The font scale is not changed here; it only changes if the user confirms the
					// restart dialog.
					showRelaunchAppDialog(i);

					break;
				}
			}
		}
		super.setSelectedListArray(selectedListArray);
	}

	/**
	 * Applies the font choice only on confirmation. Index 0 restores 1.0f; otherwise the scale
	 * depends on screen height in dp. Example: 2340 px at density 3.0 is 780 dp, which is above
	 * 640, so 1.3f; 1280 px at density 2.0 is 640 dp, so 1.2f. The dialog then saves, posts a
	 * "changefont" event and finishes this activity. The dialog cannot be cancelled by back or
	 * outside taps, so only one of its two buttons closes it.
	 */
	private void showRelaunchAppDialog(final int choosePos){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("更新字体大小需重启应用才能生效");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//退出应用，应用重启才能生效
				if(choosePos == 0){
					CommonFunctions.appFontScale = 1.0f;
				}else{
					DisplayMetrics dm = CommonFunctions.getDisplayMetrics(SettingActivity.this);
					// 按屏幕高度(dp)选择放大倍数：不超过640dp为1.2，否则为1.3
					int heightDP = (int) (dm.heightPixels / dm.density + 0.5f);
					if(heightDP <= 640){
						CommonFunctions.appFontScale = 1.2f;
					}else{
						CommonFunctions.appFontScale = 1.3f;
					}
				}

				PreParam.Save(SettingActivity.this);
				EventBus.getDefault().post(new MessageEvent("changefont"));
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Left empty, so no new-item tip is refreshed for this screen.
	 */
	@Override
	public void setTabNewTip() {
	}
}
