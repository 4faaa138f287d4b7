package com.nordalix.mybus.defines;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.beizi.fusion.InterstitialAd;
import com.blankj.utilcode.util.CollectionUtils;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.newhomepage.AdFragment;
import com.nordalix.mybus.newhomepage.BigAdFragment_New;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.AMapEx;
import com.nordalix.mybus.utils.DialogAdEntity;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.UniversalHttpUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.tencent.smtt.sdk.WebView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends MyFragmentActivity implements
        IHistoryItemHandler, IDialogActivityCallBack, IDispatcher, IListPopupDispatcher {
    public boolean bActivityHasStoped = true;
    private CustomDialog.Builder alertDialog = null;
    public boolean bHasCancel = false;
    public boolean bFinishing = false;
    private TTFullScreenVideoAd mttFullVideoAd;
    private List<DialogAdEntity> chaPingAdList;
    public AMap aMap;
    public MapView mapView;
    public AMapEx aMapEx;
    public WebView dialog_webview;
    public boolean bAutoTipNearestStationRoutes = false;
    public boolean bHasSetNearestStationCmd = false;
    public boolean bNeedAlert = false;
    public ImageView imageview_alert_setting;
    public boolean bDisplayBottomRTime = false;
    public boolean bDisplayBottomBar = true;

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity in
     * memory. Messages that arrive after the activity is destroyed or finishing are dropped.
     */
    private static class BaseHandler extends Handler {
        private final WeakReference<BaseActivity> mBaseActivity;

        private BaseHandler(BaseActivity activity) {
            mBaseActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity thisActivity = mBaseActivity.get();
            if (thisActivity == null || thisActivity.isDestroyed() || thisActivity.isFinishing()) {
                return;
            }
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
            BaseActivity thisActivity = mBaseActivity.get();
            if (thisActivity == null || thisActivity.isDestroyed() || thisActivity.isFinishing()) {
                return;
            }
            super.handleMessage(msg);
        }
    }

    public static class RequireRTimeDataHandler extends Handler {
        private final WeakReference<BaseActivity> mBaseActivity;

        private RequireRTimeDataHandler(BaseActivity activity) {
            mBaseActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity thisActivity = mBaseActivity.get();
            if (thisActivity == null || thisActivity.isDestroyed() || thisActivity.isFinishing()) {
                return;
            }
            super.handleMessage(msg);
        }
    }

    private static class MyBaseHandler extends Handler {
        private final WeakReference<BaseActivity> mBaseActivity;

        private MyBaseHandler(BaseActivity activity) {
            mBaseActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity thisActivity = mBaseActivity.get();
            if (thisActivity == null || thisActivity.isDestroyed() || thisActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Set on any focus change, whether gained or lost, and never cleared here. After the first
        // change, events are always processed.
        bActivityIsReady = true;
    }

    public boolean bActivityIsReady = false;

    /*
     * 顺序接收广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void xxx(MessageEvent message) {
        // Events are ignored until the window has gained focus at least once. This keeps callbacks
        // from touching views before the activity is shown.
        if (!bActivityIsReady) {
            return;
        }
        if (message.getMessage().equals(CommonFunctions.GPSChange_Broadcast)) {
            onGPSReceive();
        } else if (message.getMessage().equals(CommonFunctions.SelectCity_Broadcast)) {
            onSelectCity();
        } else if (message.getMessage().equals(CommonFunctions.ResetMyCollection_Broadcast)) {
            ResetMyCollection_CallBack();
        } else if (message.getMessage().equals(CommonFunctions.VerJson_Readed_Broadcast)) {
            VerJsonReaded_CallBack();
        } else if (message.getMessage().equals(CommonFunctions.HuanChengPaiXu_Broadcast)) {
            HuanChengPaiXu_CallBack(message);
        } else if (message.getMessage().equals(CommonFunctions.AppClose_Broadcast)) {
            finish();
        } else if (message.getMessage().equals(CommonFunctions.SettingAlertType_Broadcast)) {
            SettingAlertType_CallBack();
        } else if (message.getMessage().equals(CommonFunctions.CloseReqRTimeDataActivity_BroadCast)) {
            CloseReqRTimeDataActivity_CallBack();
        } else if (message.getMessage().equals(CommonFunctions.NewTipChecked_Broadcast)) {
            NewTipChecked_CallBack();
        } else if (message.getMessage().equals(CommonFunctions.PopDialog_Broadcast)) {
            PopDialog();
        } else if (message.getMessage().equals(CommonFunctions.NewsReaded_Broadcast)) {
            NewsReaded_CallBack(message);
        } else if (message.getMessage().equals(CommonFunctions.RefreshNewsTip_Broadcast)) {
            RefreshNewsTip_CallBack(message);
        } else if (message.getMessage().equals(CommonFunctions.HasReadNewRTimeData_Broadcast)) {
            HasReadNewRTimeData_CallBack(message);
        } else if (message.getMessage().equals(CommonFunctions.RequireRTimeData_Broadcast)) {
            RequireRTimeData_CallBack(message);
        } else if (message.getMessage().equals(CommonFunctions.LockBusNumber_Broadcast)) {
            LockBusNumber_CallBack(message);
        } else if (message.getMessage().equals(CommonFunctions.ActivityLife_Broadcast)) {
            ActivityLife_CallBack(message);
        } else if (message.getMessage().equals(CommonFunctions.SetWaitingStation_Broadcast)) {
            SetWaitingStation_CallBack(message);
        } else if (message.getMessage().equals(CommonFunctions.NetChange_Broadcast)) {
            NetChange_CallBack(message);
        } else if (message.getMessage().equals(CommonFunctions.Alert_Broadcast)) {
            Alert_Broadcast_CallBack(message);
        } else if (message.getMessage().equals(CommonFunctions.SetDownStation_Broadcast)) {
            SetDownStation_Broadcast_CallBack(message);
        } else if (message.getMessage().equals(CommonFunctions.HasShowNearRoute_Broadcast)) {
            HasShowNearRoute_Broadcast_CallBack(message);
        } else if (message.getMessage().equals(CommonFunctions.RefreshBusInfo_Broadcast)) {
            RefreshBusInfo_Broadcast_CallBack(message);
        } else if (message.getMessage().equals(CommonFunctions.GetAddressByPoint_Broadcast)) {
            GetAddressByPoint_Broadcast_CallBack(message);
        } else if (message.getMessage().equals(CommonFunctions.CloseLocationPermissionRequestTips_Broadcast)) {//关闭定位权限提示控件
            findViewById(R.id.ll_location_permission_tips).setVisibility(View.GONE);
        }
    }





    public RequireRTimeDataHandler requireRTimeDataHandler = new RequireRTimeDataHandler(this);

    class displayReadingDataDialogThread implements Runnable {
        private int index = 0;

        public displayReadingDataDialogThread(int _index) {
            index = _index;
        }

        @Override
        public void run() {
            // Shows the dialog only if no newer displayWaitingDialog call has replaced it during
            // the one-second delay, and never once the activity is going away.
            if (alertDialog != null && index == dialogIndex) {
                if (isFinishing() || isDestroyed()) {
                    return;
                } else {
                    // Showing can still throw if the window is no longer valid, so the exception
                    // is caught rather than allowed to crash the delayed task.
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void PopDialog() {
        boolean result = false;
        // For the home page, the top-of-stack check is made on NewHomePageActivity.activity rather
        // than on this instance. Any other activity checks itself.
        if (getClass().getName().equals("com.nordalix.mybus.HomePageActivity")) {
            result = Utils_2.isActivityOnTop(NewHomePageActivity.activity);
        } else {
            result = Utils_2.isActivityOnTop(this);
        }
        if (result == false) {
            return;
        }
        // The popup is never shown on the registration or agreement screens. It also waits until
        // CommonFunctions.bLawDegreed is true.
        if (this.getClass().getName().equals("com.nordalix.mybus.RegisterActivity") || this.getClass().getName().equals("com.nordalix.mybus.WebViewDialogActivity")) {//注册界面，协议界面
            return;
        }
        if (CommonFunctions.bLawDegreed == false) {
            return;
        }
        readyPopNewsItemList(3);
    }

    public void NewTipChecked_CallBack() {
        setTabNewTip();
    }

    public void CloseReqRTimeDataActivity_CallBack() {
        // Only activities that show the bottom real-time bar close themselves on this event.
        if (bDisplayBottomRTime == true) {
            finish();
        }
    }

    public void SettingAlertType_CallBack() {
        onSettingAlertTypeBroadcast();
    }

    public void HasReadNewRTimeData_CallBack(MessageEvent message) {
        String busNames = message.getStr1();
        if (message.getRouteRTimeInfo() != null) {
            receiveRTimeDataBroadcastHandle(message.getRouteRTimeInfo(), busNames, message.getBlqp(), message.getRouteBLSV2StationsVector(), message.getRouteNiHePoints());
        }
    }

    public void NewsReaded_CallBack(MessageEvent message) {
        try {
            readyPopNewsItemList(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveRTimeDataBroadcastHandle(RouteRTimeInfo routeRTimeInfo, String busNames, BusLineQueryParam blqp, Vector<BusLineStationVer2> bLSV2Stations, Vector<PointDouble> routeGPSV) {
        String[] strs = CommonFunctions.getFirstAndNextBusRTTips(this, routeRTimeInfo,
                busNames, blqp, bLSV2Stations, routeGPSV);
        String shihouyou = "";
        RTimeBus firstBus = null;
        // Index 4 holds the bus number used to look up the first bus. When it is empty, there is
        // no first bus and no delay tip.
        String recName = strs[4];
        if (recName.equals("") == false) {
            firstBus = CommonFunctions.getRTimeBusByBusNumber(routeRTimeInfo,
                    recName);
            if (firstBus != null) {
                shihouyou = CommonFunctions.getBusDelayTimeTips(
                        firstBus.get_recTime(), routeRTimeInfo.getServerTime());
            }
        }

        String[] strs2 = RTimeActivity.getFirstAndNextBusInfo(
                strs, firstBus, null, routeRTimeInfo);

        {

            TextView tv_busname = (TextView) findViewById(R.id.tv_busname_base);
            TextView tv_stationname = (TextView) findViewById(R.id.tv_stationname_base);
            TextView tv_zhanshu = (TextView) findViewById(R.id.tv_zhanshu_base);
            TextView tv_distance = (TextView) findViewById(R.id.tv_distance_base);


            // This check comes after getFirstAndNextBusRTTips has already used routeRTimeInfo.
            // HasReadNewRTimeData_CallBack only calls this method with a non-null value.
            if (routeRTimeInfo == null) {
                return;
            }
            try {
                tv_busname.setText(routeRTimeInfo.getRouteName());
                tv_stationname.setText(RTimeActivity.waitingOrOff
                        + routeRTimeInfo.getStationName());
                String zhanshu = strs2[0];
                // Fallback text when strs2 gives no stop count. The second element of
                // getDengDaiFaCheTips wins if it is non-empty, otherwise the first is used. If the
                // result is the dengdaifache text, it is replaced by the expected arrival time
                // when one is available.
                if (zhanshu.equals("")) {
                    String[] zhanshu2 = CommonFunctions
                            .getDengDaiFaCheTips(this, routeRTimeInfo);
                    if (zhanshu2[1].equals("")) {
                        zhanshu = zhanshu2[0];
                    } else {
                        zhanshu = zhanshu2[1];
                    }
                    if (zhanshu.equals(getResources().getString(
                            R.string.dengdaifache))) {
                        String yjdz = CommonFunctions.getYuJiDaoZhanTime(
                                this, routeRTimeInfo);
                        if (yjdz.equals("") == false) {
                            zhanshu = yjdz;
                        }
                    }
                }
                tv_zhanshu.setText(zhanshu);
                if (strs2[2].equals("") == false) {
                    tv_distance.setText(strs2[2]);
                    tv_distance.setVisibility(View.VISIBLE);
                } else {
                    tv_distance.setVisibility(View.GONE);
                }
                // The order of these steps matters. The distance from strs2[2] is shown first,
                // then a non-empty delay tip overwrites the same view. Last, the view is hidden
                // when the bus is already in the station or at the depot start stop, whatever was
                // set before.
                if (shihouyou.equals("") == false) {
                    tv_distance.setText(shihouyou);
                    tv_distance.setVisibility(View.VISIBLE);
                }
                if (zhanshu.equals(getResources().getString(R.string.yijinzhan)) || zhanshu.equals(getResources().getString(R.string.zhuchangqidianzhan))) {
                    tv_distance.setVisibility(View.GONE);
                }
                // The bottom bus bar is shown only when both flags allow it. Neither branch hides
                // it here.
                if (bDisplayBottomRTime == true && bDisplayBottomBar == true) {
                    setBusInfoVisibility(View.VISIBLE);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void onSettingAlertTypeBroadcast() {
        if (imageview_alert_setting != null) {
            // The bell icon reflects bNeedAlert. Nothing happens if the activity has no alert
            // image view.
            if (bNeedAlert == true) {
                imageview_alert_setting.setImageResource(R.drawable.xiangling_enable);
            } else {
                imageview_alert_setting.setImageResource(R.drawable.xiangling);
            }
        }
    }

    public void onGPSReceive() {
        // The nearest-station lookup runs only while auto tips are on and no nearest-station
        // command has been set yet. Redrawing the user's position happens on every GPS event.
        if (bAutoTipNearestStationRoutes == true
                && bHasSetNearestStationCmd == false) {
            getNearestStation();
        }
        drawMe();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles speech recognition results only on RESULT_OK. super.onActivityResult is still
        // called for every request code.
        if (requestCode == CommonDefs.Voice_Recognition_RequestCode) {
            // 取得语音的字符
            if (resultCode == RESULT_OK) {
                ArrayList<String> results = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                final ArrayList<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
                for (int i = 0; i < results.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    // The "Name" key must match the from array given to SimpleAdapter, which binds
                    // it to R.id.leibie.
                    map.put("Name", results.get(i).toString());
                    resultList.add(map);
                }
                LayoutInflater factory = LayoutInflater.from(this);
                View layout = factory.inflate(R.layout.sec_listview, null);

                CustomDialog cd = new CustomDialog.Builder(this).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setIcon(R.drawable.ic_btn_speak_now).setView(layout).setTitle("您说的是").create();

                final CustomDialog cd2 = cd;
                cd2.show();
                ListView lv = (ListView) layout.findViewById(R.id.lv_want_to_listview);
                SimpleAdapter adapter = new SimpleAdapter(this,
                        resultList, // 数据来源
                        R.layout.sec_listitem,// ListItem的XML实现
                        // 动态数组与ListItem对应的子项
                        new String[]{"Name"},
                        // ListItem的XML文件里面的TextView ID
                        new int[]{R.id.leibie});
                // 添加并且显示
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // The chosen phrase is passed to getVoiceSpeakInput before the picker
                        // dialog is dismissed.
                        String str = resultList.get(position).get("Name").toString();

                        getVoiceSpeakInput(str);
                        cd2.dismiss();
                    }
                });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private int dialogIndex = 0;

    public void displayWaitingDialog(final boolean bFinish, String info,
                                     String info2) {
        try {
            // Each call bumps this counter and captures its value, so only the newest request
            // shows its dialog. Two calls within a second leave the first runnable holding a stale
            // index, and it returns without showing anything.
            dialogIndex++;
            final int id = dialogIndex;
            alertDialog = new CustomDialog.Builder(this).setMessage(info)
                    .setPositiveButton(info2, new OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface arg0, int arg1) {
                            // Set before any finish() so callers can see that the user pressed the
                            // button. setCancelable(false) below makes this button, not back or an
                            // outside touch, the way the dialog is closed.
                            bHasCancel = true;
                            if (bFinish == true) {
                                finish();
                            }
                        }
                    }).setCancelable(false);

            // The one-second delay means short operations that finish first never flash a dialog.
            // Removing all callbacks on baseHandler in onDestroy also drops this pending show.
            baseHandler.postDelayed(new displayReadingDataDialogThread(id),
                    1000);
        } catch (Exception e) {

        }
    }

    public void displayWaitingDialog(final boolean bFinish, String info,
                                     String info2, String info3, String cancel_string) {
        try {
            dialogIndex++;
            final int id = dialogIndex;
            alertDialog = new CustomDialog.Builder(this).setTitle(info)
                    .setMessage(info2)
                    .setPositiveButton(info3, new OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface arg0, int arg1) {
                            bHasCancel = true;
                            if (bFinish == true) {
                                finish();
                            }
                        }
                    }).setNegativeButton(cancel_string, new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0,
                                            int arg1) {
                        }
                    }).setCancelable(false);

            baseHandler.postDelayed(new displayReadingDataDialogThread(id),
                    1000);
        } catch (Exception e) {

        }
    }

    public void displayWaitingDialog(final boolean bFinish, String info) {
        try {
            dialogIndex++;
            final int id = dialogIndex;
            alertDialog = new CustomDialog.Builder(this).setMessage(info)
                    .setPositiveButton(R.string.cancel, new OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface arg0, int arg1) {
                            bHasCancel = true;
                            if (bFinish == true) {
                                finish();
                            }
                        }
                    }).setCancelable(false);
            baseHandler.postDelayed(new displayReadingDataDialogThread(id),
                    1000);
        } catch (Exception e) {

        }
    }


    @Override
    protected void onDestroy() {
        try {
            // Ad fragments are removed before super.onDestroy(). commitAllowingStateLoss is used
            // because the instance state may already be saved at this point, and a plain commit
            // would throw.
            if (bigAdFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(bigAdFragment);
                transaction.commitAllowingStateLoss();
                bigAdFragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (adFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(adFragment);
                transaction.commitAllowingStateLoss();
                adFragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (baseTextAdFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(baseTextAdFragment);
                transaction.commitAllowingStateLoss();
                baseTextAdFragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        // All remaining cleanup runs only when bNormalOpen is set. Each step sits in its own try,
        // so one failure does not skip the ones after it.
        if (bNormalOpen) {
            bFinishing = true;
            try {
                if (aMapEx != null) {
                    aMapEx.setRotateWithSensor(false);
                    aMapEx = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 释放全屏插屏广告
            try {
                if (mttFullVideoAd != null) {
                    mttFullVideoAd = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Unregisters only if registered, because EventBus throws no error for the check
                // but the activity must not keep receiving events after destruction.
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            } catch (Exception e) {

            }
            try {
                // The map overlays are cleared before the MapView is destroyed and its reference
                // dropped.
                if (aMap != null) {
                    aMap.clear();
                }
                if (mapView != null) {
                    mapView.onDestroy();
                    mapView = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (dialog_webview != null) {
                    dialog_webview.destroy();
                    dialog_webview = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 释放消耗内存的handler
            if (requireRTimeDataHandler != null) {
                // A null token removes every pending message and runnable on each handler,
                // including delayed dialog shows.
                requireRTimeDataHandler.removeCallbacksAndMessages(null);
            }
            if (baseHandler != null) {
                baseHandler.removeCallbacksAndMessages(null);
            }
            if (webHandler != null) {
                webHandler.removeCallbacksAndMessages(null);
            }
            if (myBaseHandler != null) {
                myBaseHandler.removeCallbacksAndMessages(null);
            }
            //插屏广告释放
            try {
                // CollectionUtils.isEmpty covers both a null list and an empty one, so nothing is
                // released when no interstitials were loaded.
                if (!CollectionUtils.isEmpty(chaPingAdList)) {
                    for (int i = 0; i < chaPingAdList.size(); i++) {
                        DialogAdEntity dialogAdEntity = chaPingAdList.get(i);
                        if (dialogAdEntity.getAdObject() != null) {
                            if (dialogAdEntity.getThirdName().equals("chuanshanjiacp")) {
                                TTFullScreenVideoAd parentVideoAd = (TTFullScreenVideoAd) dialogAdEntity.getAdObject();
                                Log.d("InitAd", "释放了穿山甲新插屏");
                            } else if (dialogAdEntity.getThirdName().equals("baidusdkcp")) {
                                ((ExpressInterstitialAd) dialogAdEntity.getAdObject()).destroy();
                            } else if (dialogAdEntity.getThirdName().equals("adscopecp")) {
                                ((InterstitialAd) (dialogAdEntity.getAdObject())).destroy();
                            } else if (dialogAdEntity.getThirdName().equals("zhangyucp")) {
                                ((com.octopus.ad.InterstitialAd) (dialogAdEntity.getAdObject())).destroy();
                            } else if (dialogAdEntity.getThirdName().equals("tencent") || dialogAdEntity.getThirdName().equals("tencentcp")) {
                                // Tencent interstitials are closed before they are destroyed.
                                // Baidu, adscope and octopus ads are only destroyed.
                                UnifiedInterstitialAD iad = (UnifiedInterstitialAD) (dialogAdEntity.getAdObject());
                                iad.close();
                                iad.destroy();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public BigAdFragment_New bigAdFragment = null;
    public AdFragment adFragment = null;
    public BaseTextAdFragment baseTextAdFragment;

    @Override
    protected void onStop() {
        super.onStop();
        // Starts as true and is set again on every stop.
        bActivityHasStoped = true;

    }

    private final MyBaseHandler myBaseHandler = new MyBaseHandler(this);
    private WebHandler webHandler = new WebHandler(this);
    private final BaseHandler baseHandler = new BaseHandler(this);



    /**
     * Static helper that passes straight through to UniversalHttpUtil.againLogin.
     */
    public static void againLogin(Activity activity, String msgBoxInfo, boolean isImmediatelyDismiss) {
        UniversalHttpUtil.againLogin(activity, msgBoxInfo, isImmediatelyDismiss);
    }

}
