package com.nordalix.mybus.defines;

import android.support.annotation.Nullable;
import android.util.Log;
import com.beizi.fusion.InterstitialAd;
import com.beizi.fusion.InterstitialAdListener;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.nordalix.ad.sdk.impl.AdListener;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.gromore.adapter.CustomerInterstitialAdapter;
import com.nordalix.mybus.utils.ApplicationInitUtil;
import com.nordalix.mybus.utils.DialogAdEntity;
import com.nordalix.mybus.utils.PopDialogHandler;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.pddsdk.adstatistic.ADStatistic;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import java.lang.ref.WeakReference;
import java.util.List;

public class BaseActivity extends MyFragmentActivity implements IDialogActivityCallBack, IDispatcher,
		IHistoryItemHandler, IListPopupDispatcher {

	/**
	 * Passed to PopDialogHandler.savePopNewsId whenever an interstitial is closed or clicked.
	 * Until they are set, the defaults "" and -1 are what get saved.
	 */
	private String chaPingCityCode = "";
	private int popNewsItemId = -1;

	/**
	 * Read by MonitorJuHeAdThread. While it is false, the timeout path may still start the
	 * display.
	 */
	public boolean bTryingDisplayChaPingJuhe = false;
	public boolean bChaPingAdDisplaying = false;

	public CustomerInterstitialAdapter customerInterstitialAdapter = null;

	// Starts displaying the interstitial when the ad requests did not finish in time
	public static class MonitorJuHeAdThread implements Runnable {

		WeakReference<BaseActivity> activityRef;

		public MonitorJuHeAdThread(BaseActivity activity) {
			super();
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void run() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}

			// Skipped when a display attempt is already under way or no city code is known yet.
			// This keeps the timeout from starting a second display.
			if (!activity.bTryingDisplayChaPingJuhe && CommonFunctions.CityCode != null) {
				Log.d("InitAd", "插屏超时进入beginDisplayChaPingJuheAd");
				activity.beginDisplayChaPingJuheAd();
			}
		}

	}

	/**
	 * Listener for one Tencent interstitial entity. The activity is held weakly because the SDK
	 * may call back after the activity is gone.
	 */
	private static class MyTencentUnifiedInterstitialADJuHeListener implements UnifiedInterstitialADListener {

		WeakReference<BaseActivity> activityRef;
		DialogAdEntity adEntity;

		public MyTencentUnifiedInterstitialADJuHeListener(BaseActivity activity, DialogAdEntity entity) {
			super();
			activityRef = new WeakReference<>(activity);
			adEntity = entity;
		}

		@Override
		public void onADReceive() {
			Log.d("Tencent", "广点通插屏onADReceive");
		}

		@Override
		public void onVideoCached() {
			Log.d("Tencent", "广点通插屏onVideoCached");

			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}

			// Each entity is settled only once: 0 means still waiting, 1 filled, -1 failed. Later
			// callbacks for a settled entity return here, so checkAllAdIsReaded and
			// beginDisplayChaPingJuheAd are reached at most once per entity.
			if (adEntity.getReadAdStatus() != 0) {
				return;
			}
			adEntity.setReadAdStatus(1);

			try {
				// A negative configured eCPM means the price is read from the loaded ad. A
				// negative price from the SDK is stored as 0, so -5 becomes 0. Otherwise the
				// configured eCPM is used as is.
				if (adEntity.getEcpm() < 0) {
					UnifiedInterstitialAD adObject = (UnifiedInterstitialAD) adEntity.getAdObject();
					adEntity.setReadedECPM(adObject.getECPM() < 0 ? 0 : adObject.getECPM());
				} else {
					adEntity.setReadedECPM(adEntity.getEcpm());
				}
				Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL,
						ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, adEntity);
				adEntity.setBiddingLossReason(1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (activity.checkAllAdIsReaded(adEntity)) {
				activity.beginDisplayChaPingJuheAd();
			}
		}

		@Override
		public void onNoAD(com.qq.e.comm.util.AdError arg0) {
			Log.d("Tencent", "广点通插屏onNoAD");
			BaseActivity activity = activityRef.get();
			if (adEntity == null || activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}

			Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL,
					ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, adEntity);
			// The unfilled statistic is sent before this guard, so it is counted even when the
			// entity was already settled.
			if (adEntity.getReadAdStatus() != 0) {
				return;
			}
			adEntity.setReadAdStatus(-1);

			// If other entities are still pending and this one has a fixed eCPM (>= 0), the
			// failure moves on to the matching serial-bidding step. The third name picks which
			// Tencent step runs.
			if (activity.checkAllAdIsReaded(adEntity)) {
				activity.beginDisplayChaPingJuheAd();
			} else if (adEntity != null && adEntity.getEcpm() >= 0) {
				if (adEntity.getThirdName().equals("tencent")) {
					activity.executeTencentSerialBidding();
				} else {
					activity.executeTencentcpSerialBidding();
				}
			}
		}

		@Override
		public void onADOpened() {
			Log.d("Tencent", "广点通插屏onADOpened");
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}
			activity.bChaPingAdDisplaying = true;
		}

		@Override
		public void onADExposure() {
			Log.d("Tencent", "广点通插屏onADExposure");
			// The global flag is set before the activity check, so it stays correct even when the
			// activity is already destroyed.
			ApplicationInitUtil.bIsChaPingDisplaying = true;
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}
			if (adEntity != null) {
				Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW,
						adEntity);
			}
			if (activity.customerInterstitialAdapter != null) {
				activity.customerInterstitialAdapter.callInterstitialShow();
			}
		}

		@Override
		public void onADClicked() {
			Log.d("Tencent", "广点通插屏onADClicked");
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}

			if (adEntity != null) {
				Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.CLICK,
						adEntity);
			}

			if (activity.customerInterstitialAdapter != null) {
				activity.customerInterstitialAdapter.callInterstitialAdClick();
			}

			// The ad is closed right after a click. The splash time is then set to 180.
			UnifiedInterstitialAD ad = (UnifiedInterstitialAD) adEntity.getAdObject();
			ad.close();

			MyApplication.DisplaySplashTime = 180;
		}

		@Override
		public void onADLeftApplication() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}
			if (activity.customerInterstitialAdapter != null) {
				activity.customerInterstitialAdapter.callInterstitialAdLeftApplication();
			}
		}

		@Override
		public void onADClosed() {
			Log.d("Tencent", "广点通插屏onADClosed");
			// Cleared before the activity check so the global flag never stays true after the ad
			// has closed.
			ApplicationInitUtil.bIsChaPingDisplaying = false;
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}
			activity.bChaPingAdDisplaying = false;
			// Records the shown pop item for the current city, so the same item is tracked as
			// displayed.
			PopDialogHandler.savePopNewsId(activity, activity.chaPingCityCode, activity.popNewsItemId, 0);
			if (activity.customerInterstitialAdapter != null) {
				activity.customerInterstitialAdapter.callInterstitialClosed();
			}
		}

		@Override
		public void onRenderSuccess() {
			Log.d("Tencent", "广点通插屏onRenderSuccess");
		}

		@Override
		public void onRenderFail() {
			Log.d("Tencent", "广点通插屏onRenderFail");
			BaseActivity activity = activityRef.get();
			// Unlike the other callbacks, this one does not check isFinishing.
			if (activity == null || activity.isDestroyed() || adEntity == null) {
				return;
			}
			Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW_FAIL,
					adEntity);
			if (adEntity.getReadAdStatus() != 0) {
				return;
			}
			adEntity.setReadAdStatus(-1);

			if (activity.checkAllAdIsReaded(adEntity)) {
				activity.beginDisplayChaPingJuheAd();
			} else if (adEntity.getEcpm() >= 0) {
				if (adEntity.getThirdName().equals("tencent")) {
					activity.executeTencentSerialBidding();
				} else {
					activity.executeTencentcpSerialBidding();
				}
			}
		}
	}

	/**
	 * Kuaishou delivers its ads in the load callback. The entity's ad object is only set there,
	 * from the first element of the list.
	 */
	private static class KsInterstitialAdListener implements KsLoadManager.InterstitialAdListener {

		WeakReference<BaseActivity> activityRef;
		DialogAdEntity adEntity;

		public KsInterstitialAdListener(BaseActivity activity, DialogAdEntity entity) {
			super();
			activityRef = new WeakReference<>(activity);
			adEntity = entity;
		}

		@Override
		public void onError(int code, String msg) {
			BaseActivity activity = activityRef.get();
			if (adEntity == null || activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}

			Log.d("KuaiShou", "快手插屏onError:" + adEntity.getThirdId() + "  " + msg);

			Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL,
					ADStatistic.STATISTIC_TYPE.REQUEST_ERROR, adEntity);
			if (adEntity.getReadAdStatus() != 0) {
				return;
			}
			adEntity.setReadAdStatus(-1);

			if (activity.checkAllAdIsReaded(adEntity)) {
				activity.beginDisplayChaPingJuheAd();
			} else if (adEntity != null && adEntity.getEcpm() >= 0) {
				activity.executeKsSerialBidding();
			}
		}

		@Override
		public void onInterstitialAdLoad(@Nullable @org.jetbrains.annotations.Nullable List<KsInterstitialAd> list) {
			BaseActivity activity = activityRef.get();
			if (adEntity == null || activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}

			Log.d("KuaiShou", "快手插屏onInterstitialAdLoad:" + adEntity.getThirdId());

			if (adEntity.getReadAdStatus() != 0) {
				return;
			}

			// An empty or null list counts as unfilled and settles the entity as failed. Display
			// can still be triggered below once every entity is settled.
			if (list == null || list.size() == 0) {
				adEntity.setReadAdStatus(-1);
				Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL,
						ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, adEntity);
			} else {
				adEntity.setReadAdStatus(1);
				if (adEntity.getEcpm() < 0) {
					// Only the first ad of the list is priced and kept. Any others are ignored.
					adEntity.setReadedECPM(list.get(0).getECPM());
				} else {
					adEntity.setReadedECPM(adEntity.getEcpm());
				}
				Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL,
						ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, adEntity);
				adEntity.setAdObject(list.get(0));
			}

			if (activity.checkAllAdIsReaded(adEntity)) {
				activity.beginDisplayChaPingJuheAd();
			}

		}

		@Override
		public void onRequestResult(int result) {

		}
	}

	private static class MygoInterstitialJuHeListener implements AdListener {

		WeakReference<BaseActivity> activityRef;
		DialogAdEntity adEntity;

		public MygoInterstitialJuHeListener(BaseActivity activity, DialogAdEntity entity) {
			super();
			activityRef = new WeakReference<>(activity);
			adEntity = entity;
		}

		@Override
		public void onAdLoaded() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}
			Log.d("InitAd", "搜谷插屏onAdLoaded:" + adEntity.getThirdId());

			// The entity is settled only when its ad object is a Mygo interstitial. Otherwise it
			// stays pending, and display waits for the other entities or the timeout.
			if (adEntity != null && adEntity.getAdObject() != null
					&& adEntity.getAdObject() instanceof com.nordalix.ad.sdk.InterstitialAd) {
				if (adEntity.getReadAdStatus() != 0) {
					return;
				}
				adEntity.setReadAdStatus(1);
				if (adEntity.getEcpm() < 0) {
					com.nordalix.ad.sdk.InterstitialAd ad = (com.nordalix.ad.sdk.InterstitialAd) adEntity.getAdObject();
					adEntity.setReadedECPM(ad.getEcpm());
				} else {
					adEntity.setReadedECPM(adEntity.getEcpm());
				}
				Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL,
						ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, adEntity);
				if (activity.checkAllAdIsReaded(adEntity)) {
					activity.beginDisplayChaPingJuheAd();
				}
			}

		}

		@Override
		public void onAdShown() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}
			Log.d("InitAd", "搜谷插屏onAdShown");
			Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW,
					adEntity);
			activity.bChaPingAdDisplaying = true;
			if (activity.customerInterstitialAdapter != null) {
				activity.customerInterstitialAdapter.callInterstitialAdClick();
			}
		}

		@Override
		public void onAdFailedToLoad(int errCode) {
			BaseActivity activity = activityRef.get();
			if (adEntity == null || activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}

			Log.d("InitAd", "搜谷插屏onAdFailed:" + adEntity.getThirdId() + " 原因:" + errCode);
			Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL,
					ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, adEntity);
			if (adEntity.getReadAdStatus() != 0) {
				return;
			}
			adEntity.setReadAdStatus(-1);

			// A failed fixed-price entity continues with executeMygoSerialBidding when other
			// entities are still pending.
			if (activity.checkAllAdIsReaded(adEntity)) {
				activity.beginDisplayChaPingJuheAd();
			} else if (adEntity != null && adEntity.getEcpm() >= 0) {
				activity.executeMygoSerialBidding();
			}
		}

		@Override
		public void onAdClosed() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}
			Log.d("InitAd", "搜谷插屏onAdClosed");
			activity.bChaPingAdDisplaying = false;
			PopDialogHandler.savePopNewsId(activity, activity.chaPingCityCode, activity.popNewsItemId, 0);
			if (activity.customerInterstitialAdapter != null) {
				activity.customerInterstitialAdapter.callInterstitialClosed();
			}
		}

		@Override
		public void onAdClicked() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}
			Log.d("InitAd", "搜谷插屏onAdClick");
			Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.CLICK,
					adEntity);
			// A click is handled like a close: the displaying flag is cleared and the pop item is
			// recorded.
			activity.bChaPingAdDisplaying = false;
			PopDialogHandler.savePopNewsId(activity, activity.chaPingCityCode, activity.popNewsItemId, 0);
			if (activity.customerInterstitialAdapter != null) {
				activity.customerInterstitialAdapter.callInterstitialAdClick();
			}
			MyApplication.DisplaySplashTime = 180;
		}

		@Override
		public void onAdTick(long l) {

		}
	}

	/**
	 * Listener for one Adscope (beizi fusion) interstitial entity. It follows the same settle-once
	 * and display rules as the other listeners.
	 */
	private static class MyAdscopeInterstitialJuHeListener implements InterstitialAdListener {

		WeakReference<BaseActivity> activityRef;
		DialogAdEntity adEntity;

		public MyAdscopeInterstitialJuHeListener(BaseActivity activity, DialogAdEntity entity) {
			super();
			activityRef = new WeakReference<>(activity);
			adEntity = entity;
		}

		@Override
		public void onAdFailed(int errCode) {
			BaseActivity activity = activityRef.get();
			if (adEntity == null || activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}

			Log.d("InitAd", "Adscope插屏onAdFailed:" + adEntity.getThirdId() + " 原因:" + errCode);
			Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL,
					ADStatistic.STATISTIC_TYPE.REQUEST_UNFILLED, adEntity);
			if (adEntity.getReadAdStatus() != 0) {
				return;
			}
			adEntity.setReadAdStatus(-1);

			// A failed fixed-price entity continues with executeAdscopeSerialBidding when other
			// entities are still pending.
			if (activity.checkAllAdIsReaded(adEntity)) {
				activity.beginDisplayChaPingJuheAd();
			} else if (adEntity != null && adEntity.getEcpm() >= 0) {
				activity.executeAdscopeSerialBidding();
			}
		}

		@Override
		public void onAdLoaded() {

			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}
			Log.d("InitAd", "Adscope插屏onAdLoaded:" + adEntity.getThirdId());

			// The entity is settled only when its ad object is a beizi InterstitialAd. Otherwise
			// it stays pending.
			if (adEntity != null && adEntity.getAdObject() != null
					&& adEntity.getAdObject() instanceof InterstitialAd) {
				if (adEntity.getReadAdStatus() != 0) {
					return;
				}
				adEntity.setReadAdStatus(1);
				if (adEntity.getEcpm() < 0) {
					InterstitialAd ad = (InterstitialAd) adEntity.getAdObject();
					adEntity.setReadedECPM(ad.getECPM());
				} else {
					adEntity.setReadedECPM(adEntity.getEcpm());
				}
				Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL,
						ADStatistic.STATISTIC_TYPE.REQUEST_FILLED, adEntity);
				if (activity.checkAllAdIsReaded(adEntity)) {
					activity.beginDisplayChaPingJuheAd();
				}
			}
		}

		@Override
		public void onAdShown() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}
			Log.d("InitAd", "Adscope插屏onAdShown");

			Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.SHOW,
					adEntity);
			activity.bChaPingAdDisplaying = true;
			if (activity.customerInterstitialAdapter != null) {
				activity.customerInterstitialAdapter.callInterstitialAdClick();
			}
		}

		@Override
		public void onAdClosed() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}
			Log.d("InitAd", "Adscope插屏onAdClosed");
			activity.bChaPingAdDisplaying = false;
			PopDialogHandler.savePopNewsId(activity, activity.chaPingCityCode, activity.popNewsItemId, 0);
			if (activity.customerInterstitialAdapter != null) {
				activity.customerInterstitialAdapter.callInterstitialClosed();
			}
		}

		@Override
		public void onAdClick() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}
			Log.d("InitAd", "Adscope插屏onAdClick");
			Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.INTERSTITIAL, ADStatistic.STATISTIC_TYPE.CLICK,
					adEntity);
			activity.bChaPingAdDisplaying = false;
			PopDialogHandler.savePopNewsId(activity, activity.chaPingCityCode, activity.popNewsItemId, 0);
			if (activity.customerInterstitialAdapter != null) {
				activity.customerInterstitialAdapter.callInterstitialAdClick();
			}
			MyApplication.DisplaySplashTime = 180;
		}
	}
}
