package com.nordalix.mybus.defines;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.util.Log;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.gromore.adapter.CustomerInterstitialAdapter;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.newhomepage.AdFragment;
import com.nordalix.mybus.newhomepage.BigAdFragment_New;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DialogAdEntity;
import com.nordalix.mybus.utils.PopDialogHandler;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.pddsdk.adstatistic.ADStatistic;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BaseActivity extends MyFragmentActivity implements IDialogActivityCallBack, 
		IDispatcher, IHistoryItemHandler, IListPopupDispatcher {
	public Uri imageUri;
	public File tempFile;
	
	//首页资讯插屏当前city
	private String chaPingCityCode = "";
	private int popNewsItemId = -1;

	/**
	 * The three handlers below share the same weak-reference guard and otherwise do only what the
	 * base Handler does.
	 */
	static private class BaseHandler extends Handler {
    	private final WeakReference<BaseActivity> mBaseActivity;
    	private BaseHandler(BaseActivity activity) {
    		mBaseActivity = new WeakReference<BaseActivity>(activity);    		
    	}
		@Override
		public void handleMessage(Message msg) {
			BaseActivity activity = mBaseActivity.get();
			// The handler holds the activity weakly so a pending message cannot keep it alive.
			// Messages that arrive after the activity is gone or finishing are dropped.
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
			super.handleMessage(msg);
			
		}
	}
	
	static public class RequireRTimeDataHandler extends Handler {
    	private final WeakReference<BaseActivity> mBaseActivity;
    	private RequireRTimeDataHandler(BaseActivity activity) {
    		mBaseActivity = new WeakReference<BaseActivity>(activity);    		
    	}
		@Override
		public void handleMessage(Message msg) {
			BaseActivity activity = mBaseActivity.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
			super.handleMessage(msg);
			
			
		}
	}
	
	private static class WebHandler extends Handler {
    	private final WeakReference<BaseActivity> mBaseActivity;
    	private WebHandler(BaseActivity activity) {
    		mBaseActivity = new WeakReference<BaseActivity>(activity);    		
    	}
		@Override
		public void handleMessage(Message msg) {
			BaseActivity activity = mBaseActivity.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
			super.handleMessage(msg);
			
		}
	}		
	
	/**
	 * The empty methods below are default hooks; subclasses override only the ones they need.
	 */
	public void initBroadcast() {
	}
	
	public void RequireRTimeData_CallBack(MessageEvent event) {
	}

	public void StationsAdapterOk_CallBack() {
	}
	
	public void RoutesAdapterOk_CallBack() {
	}
	
	public void getVoiceSpeakInput(String word) {
	}
	
	public void getNearestStationRoutes_CallBack(String stationName, Vector<BusLineVer2> routes) {
	}
	
	public void getNearestStation_CallBack(String stationName) {
	}
	
	public void onSelectCity() {
	}

	public void ResetMyCollection_CallBack() {
	}
	
	public void LockBusNumber_CallBack(MessageEvent event) {
	}
	
	public void RefreshNewsTip_CallBack(MessageEvent event) {
	}
	
	public void GetAddressByPoint_Broadcast_CallBack(MessageEvent event) {
	}
	
	public void NetChange_CallBack(MessageEvent event) {
	}

	public void RefreshBusInfo_Broadcast_CallBack(MessageEvent event) {
	}
	
	public void Alert_Broadcast_CallBack(MessageEvent event) {
	}
	public void SetDownStation_Broadcast_CallBack(MessageEvent event) {
	}
	
	public void ActivityLife_CallBack(MessageEvent event) {
	}

	public void HasShowNearRoute_Broadcast_CallBack(MessageEvent event) {
	}

	public void HuanChengPaiXu_CallBack(MessageEvent event) {
	}

	public void SetWaitingStation_CallBack(MessageEvent event) {
	}

	public void ScreenOff_CallBack() {
	}

	public void ScreenOn_CallBack() {
	}

	public void VerJsonReaded_CallBack() {
	}

	public void closeAdCallBack() {
	}

	public void displayAdCallBack() {
	}

	@Override
	public void historyItemHandle(HistoryItem item) {
	}

	@Override
	public void onClickNegativeListPopup() {
	}

	@Override
	public void onClickPositiveListPopup(List<Map<String, Object>> list) {
	}
	
	public void resetAlertBus() {
	}

	public void setHomeVisible(int visible) {
	}
	
	public void setMenuButtonVisible(int visible) {
	}

	public void setNotifyVisible(int visible) {
	}
	
	public void setTopRightMenuString(String topRightMenuString) {
	}
	
	public void setOutSideTitle(String outSideTitle) {
	}
	
	public void setTabNewTip() {
	}

	public void openHistoricalMomentActivity() {
	}

	public BigAdFragment_New bigAdFragment = null;
	public AdFragment adFragment = null;
	
	// 是否已添加小图广告
	public boolean hasSmallad = false;
	
	// 大图广告
	public BigAdFragment_New initBigAdByType(String tab,int ids, boolean showDefaultBackground, String prefixType) {
		try {
			List<String> thirdNames = new ArrayList<String>();
			ArrayList<String> placedIds = new ArrayList<String>();
			// 动态获取广告类型参数
			Utils_2.getAdTypeParam(thirdNames, placedIds, prefixType);

			// If there are no ad types for the prefix, no fragment is added and null is returned.
			// Any exception also ends in null.
			if (thirdNames.size()>0) {
				// 大图广告实例化
				BigAdFragment_New bigAdFragment_new = new BigAdFragment_New();
				Bundle args = new Bundle();
				// The cast is valid because thirdNames is created as an ArrayList.
				args.putStringArrayList("thirdNames", (ArrayList<String>)thirdNames);
				args.putString("tab", tab);
				args.putStringArrayList("placedIds", (ArrayList<String>) placedIds);
				args.putBoolean("showDefaultBackground", showDefaultBackground);
				args.putString("prefixType", prefixType);
				bigAdFragment_new.setArguments(args);
				FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
				fTransaction.add(ids, bigAdFragment_new);
				// This commit does not throw if it happens after the state has been saved. The
				// cost is that the added fragment can be lost when the activity is restored.
				fTransaction.commitAllowingStateLoss();
				return bigAdFragment_new;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 大图广告 方法内赋值
	public BigAdFragment_New initBigAdByTypeLocal(String tab,int ids, boolean showDefaultBackground, String prefixType) {
		// The field is overwritten even when the result is null, which clears an earlier fragment
		// reference.
		bigAdFragment = initBigAdByType(tab,ids, showDefaultBackground, prefixType);
		return bigAdFragment;
	}

	// 小图广告
	public AdFragment initSmallAdByType(String tab,int ids, boolean showDefaultBackground, String prefixType) {
		List<String> thirdNames = new ArrayList<String>();
		ArrayList<String> placedIds = new ArrayList<String>();
		// 动态获取广告类型参数
		Utils_2.getAdTypeParam(thirdNames, placedIds, prefixType);
		if (thirdNames.size()>0) {
			Log.d("InitAd",tab+" "+"initSmallAdByType");
			// 小图广告实例化
			AdFragment adFragment = new AdFragment();

			Bundle args = new Bundle();
			args.putStringArrayList("thirdNames", (ArrayList<String>)thirdNames);
			args.putString("tab", tab);
			args.putStringArrayList("placedIds", (ArrayList<String>) placedIds);
			args.putBoolean("showDefaultBackground", showDefaultBackground);
			args.putString("prefixType", prefixType);

			adFragment.setArguments(args);

			FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
			fTransaction.add(ids, adFragment);
			fTransaction.commitAllowingStateLoss();
			// The flag is set only when a fragment was actually added.
			hasSmallad = true;
			return adFragment;
		}
		return null;
	}

	// 小图广告
	public AdFragment initSmallAdByTypeLocal(String tab,int ids, boolean showDefaultBackground, String prefixType) {
		adFragment = initSmallAdByType(tab,ids, showDefaultBackground, prefixType);
		return adFragment;
	}
	
	public void cameraPhone(String filePrefix, int requestCode) {
		// The do/while(false) lets the break skip everything when no file could be made. When
		// there is no SD card, tempFile is still set but the camera is not started.
		do {
			tempFile = Utils_2.makeCameraFileByTimeStamp(filePrefix);
			if (tempFile == null) {
				break;
			}
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断内存卡是否可用，可用的话就进行储存
			if (Utils_2.hasSdcard()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					imageUri = FileProvider.getUriForFile(this,
							getPackageName() + ".fileProvider", tempFile);
				} else {
					imageUri = Uri.fromFile(tempFile);
				}

				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(cameraIntent, requestCode);
			}
		} while (false);
	}
	
	public void choosePhoto() {
		// If storage permission is not granted, the method returns without opening the gallery.
		if (!Utils_2.checkStoragePermission(BaseActivity.this, "进入相册需要存储权限")) {
			return;
		}		
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
        intentFromGallery.setType("image/*");
        // The request code is fixed at 2, and the result handling must use the same value.
        startActivityForResult(intentFromGallery, 2);
	}

	/**
	 * Returns null unless a subclass supplies the current query.
	 */
	public BusLineQueryParam getCurrentBusLineQueryParam() {
		return null;
	}

	/**
	 * The price is read from the "price" entry of the media extra info. A missing entry or a
	 * non-numeric value yields 0, and "120" yields 120.
	 */
	public static int getTTChaPingAdECPM(TTNativeExpressAd adObject) {
		int ecpm = 0;
		try {
			ecpm = Integer.parseInt(adObject.getMediaExtraInfo().get("price").toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ecpm;
	}

	public static int getTTChaPingVideoAdECPM(TTFullScreenVideoAd adObject) {
		int ecpm = 0;
		try {
			ecpm = Integer.parseInt(adObject.getMediaExtraInfo().get("price").toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ecpm;
	}

	/**
	 * Every callback is a no-op, and the activity reference is never read.
	 */
	private static class MyBaiduInterAdDownloadWindowListener implements ExpressInterstitialAd.InterAdDownloadWindowListener {
		final WeakReference<BaseActivity> activityRef;
		public MyBaiduInterAdDownloadWindowListener(BaseActivity activity) {
			activityRef = new WeakReference<BaseActivity>(activity);
		}
		@Override
		public void onADPrivacyClick() {
		}

		@Override
		public void onADPrivacyClose() {
		}

		@Override
		public void onADPermissionShow() {
		}

		@Override
		public void onADPermissionClose() {
		}

		@Override
		public void adDownloadWindowShow() {
		}

		@Override
		public void adDownloadWindowClose() {
		}
	}

	private static class MyBaiduExpressInterstitialJuHeListener implements ExpressInterstitialListener {
		final WeakReference<BaseActivity> activityRef;
		DialogAdEntity adEntity;
		public MyBaiduExpressInterstitialJuHeListener(BaseActivity activity, DialogAdEntity adEntity) {
			activityRef = new WeakReference<BaseActivity>(activity);
			this.adEntity = adEntity;
		}
		@Override
		public void onADLoaded() {}
		@Override
		public void onAdCacheSuccess() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;

			if (adEntity == null || adEntity.getAdObject() == null || !(adEntity.getAdObject() instanceof ExpressInterstitialAd)) return;
			// The status works as a once-only latch: 0 means no result yet, 1 means cached and -1
			// means failed. Only the first callback that finds 0 is counted, so a later success or
			// failure for the same entity is ignored.
			if (adEntity.getReadAdStatus() != 0) return;
			adEntity.setReadAdStatus(1);

			try {
				// A negative preset ECPM means the price is read from the SDK's level string.
				// Otherwise the preset value is used as is. For example, "35" gives 35, an empty
				// or null string gives 0 with loss reason 201, and "-5" is clamped to 0.
				if (adEntity.getEcpm() < 0) {
					ExpressInterstitialAd adObject = (ExpressInterstitialAd) adEntity.getAdObject();
					String eCPMLevel = adObject.getECPMLevel();
					int ecpm = 0;
					if (eCPMLevel != null && !eCPMLevel.trim().equals(""))
						ecpm = Integer.parseInt(eCPMLevel);

					if (ecpm < 0)
						ecpm = 0;
					adEntity.setReadedECPM(ecpm);

					if (eCPMLevel == null || eCPMLevel.trim().equals(""))
						adEntity.setBiddingLossReason(201);
				} else {
					adEntity.setReadedECPM(adEntity.getEcpm());
				}

				Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, adEntity);
			} catch (Exception ex) {
				// If the level string is not numeric, the parse throws and is caught here. The
				// read ECPM and the fill statistic are then skipped, but the display check below
				// still runs.
				ex.printStackTrace();
			}

			// This runs after the status has been set, so the check counts this entity as read.
			// Display begins only when no entity is still at 0.
			if (activity.checkAllAdIsReaded(adEntity))
				activity.beginDisplayChaPingJuheAd();
		}
		@Override
		public void onAdCacheFailed() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;

			if (adEntity.getReadAdStatus() != 0) return;
			adEntity.setReadAdStatus(-1);

			// The failure paths share one rule. Once every entity is read, display begins.
			// Otherwise serial bidding continues only if this entity had a preset ECPM of 0 or
			// more.
			if (activity.checkAllAdIsReaded(adEntity))
				activity.beginDisplayChaPingJuheAd();
			else {
				if (adEntity != null && adEntity.getEcpm() >= 0)
					activity.executeBaiducpSerialBidding();
			}
		}
		@Override
		public void onAdClick() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;

			Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.CLICK, adEntity);
			// A click ends the display and destroys the ad object, so this entity cannot be shown
			// again.
			activity.bChaPingAdDisplaying = false;
			ExpressInterstitialAd adObject = (ExpressInterstitialAd) adEntity.getAdObject();
			if (adObject != null) {
				PopDialogHandler.savePopNewsId(activity, activity.chaPingCityCode, activity.popNewsItemId, 0); // 无论成功与否，把记录弹窗置为0
				adObject.destroy();
			}

			if (activity.customerInterstitialAdapter != null)
				activity.customerInterstitialAdapter.callInterstitialAdClick();

			// 更新开屏展示间隔
			MyApplication.DisplaySplashTime = 180;
			Log.d("InitAd", "百度新插屏点击");
		}
		@Override
		public void onAdClose() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;

			activity.bChaPingAdDisplaying = false;
			PopDialogHandler.savePopNewsId(activity, activity.chaPingCityCode, activity.popNewsItemId, 0); //无论成功与否，把记录弹窗置为0
			if (activity.customerInterstitialAdapter != null) {
				activity.customerInterstitialAdapter.callInterstitialClosed();
			}
		}
		@Override
		public void onADExposureFailed() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;

			Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW_FAIL, adEntity);
		}
		@Override
		public void onADExposed() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;

			Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW, adEntity);
			activity.bChaPingAdDisplaying = true;
			if (activity.customerInterstitialAdapter != null) {
				activity.customerInterstitialAdapter.callInterstitialAdClick();
			}
		}
		@Override
		public void onAdFailed(int code, String message) {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;

			Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_ERROR, adEntity);

			if (adEntity.getReadAdStatus() != 0) return;
			adEntity.setReadAdStatus(-1);

			if (activity.checkAllAdIsReaded(adEntity))
				activity.beginDisplayChaPingJuheAd();
			else {
				if (adEntity != null && adEntity.getEcpm() >= 0)
					activity.executeBaiducpSerialBidding();
			}
		}
		@Override
		public void onNoAd(int code, String message) {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;

			Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, adEntity);

			if (adEntity.getReadAdStatus() != 0) return;
			adEntity.setReadAdStatus(-1);

			if (activity.checkAllAdIsReaded(adEntity))
				activity.beginDisplayChaPingJuheAd();
			else {
				if (adEntity != null && adEntity.getEcpm() >= 0)
					activity.executeBaiducpSerialBidding();
			}
		}
		@Override
		public void onVideoDownloadSuccess() {}
		@Override
		public void onVideoDownloadFailed() {}
		@Override
		public void onLpClosed() {}
	}

	/**
	 * Set to true on exposure and back to false on click or close.
	 */
	public boolean bChaPingAdDisplaying = false;
	public CustomerInterstitialAdapter customerInterstitialAdapter = null;

}
