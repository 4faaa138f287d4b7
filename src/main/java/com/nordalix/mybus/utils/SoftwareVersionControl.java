/*
 * Fetches a version and configuration JSON array, parses its first object into many static fields
 * that other screens read, and drives the in-app update flow from the result. Creating an instance
 * starts the check at once: ReadOnlineJsonAndVerCheck calls getServerJSON on a background thread.
 * getServerJSON falls back to the copy saved in SharedPreferences or the bundled asset through
 * initCityParamListByLocalOrAsset. The check then sets updateUICmdType and posts the caller's
 * Runnable to the main looper. Most update actions (confirm dialog, browser, market chooser,
 * direct download) also write a code into the static updateUICmdType before posting that same
 * Runnable, so the Runnable must read it to learn what happened. The download thread streams to a
 * .tmp file, reports progress, copies it to the final APK name and starts the installer.
 */
package com.nordalix.mybus.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nordalix.mybus.LockMainActivity;
import com.nordalix.mybus.LoginActivity;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.SelectCityActivity;
import com.nordalix.mybus.defines.AppMarketUtil;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.entity.AppInfoEntity;
import com.nordalix.mybus.entity.FindConfig;
import com.nordalix.mybus.entity.JsonConfigurationEntity;
import com.nordalix.mybus.entity.JsonEntityList;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.LockInfoShowEntity;
import com.nordalix.mybus.newhomepage.MessageEvent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each instance holds the UI state of one check or download: dialogs, progress views and the byte
 * counter. Everything parsed from the JSON is static, so each new parse overwrites the values
 * every screen sees.
 */
public class SoftwareVersionControl {
    /**
     * Held weakly for the background runnables; the constructor copies the referents into the
     * strong fields activity and outsideUpdateUI, which are the fields the instance methods use.
     */
    public final WeakReference<Activity> mActivity;
    public final WeakReference<Runnable> mOutsideUpdateUI;
    public Activity activity;
    /**
     * Caller's callback, posted to the main looper after each step. It should read
     * updateUICmdType; the code here sets it to 0, -1, -4, 3, 4 or 5 before posting.
     */
    public Runnable outsideUpdateUI;
    public ProgressBar progressBar;
    public TextView progressTv1, progressTv2;
    /**
     * Total bytes written by startDownload's thread. UpdateProgressUIRunnable divides it by 1024
     * to get kilobytes, the same unit the progress bar maximum uses.
     */
    public int downLoadedSize = 0;
    /**
     * Set by the Cancel button of the waiting dialog. When true, ReadOnlineJsonAndVerCheck posts
     * neither the progress runnable nor the caller's callback.
     */
    public boolean bHasCancel = false;
    /**
     * The "reading data" dialog from displayWaiting. UpdateProgressUIRunnable dismisses it and
     * sets it to null the first time it runs.
     */
    public CustomDialog alertDialog = null;
    public CustomDialog downloadDialog;

    /**
     * Set to null by parseServerVer when the "infos" key cannot be read.
     */
    public static String infos; // json解析出来的json串

    /**
     * Starts as a one-element array holding an empty string. parseServerVer replaces it with the
     * comma-split value and keeps the old array when the key is missing.
     */
    public static String[] notopencardcitys = {""};

    public static String[] withdrawtipscitys = {""};
    public static String withdrawtipsurl = "";
    public static String withdrawtipscript = "";

    /**
     * Threshold in isNeedVersionUpdateTip: with the same version code, a tip is due once
     * versionUpdateTipCount exceeds it. Set to 0 when the key is missing or not numeric.
     */
    public static int max_tip_update_interval = 0;
    /**
     * Stays -1 until a parse reads "verCode". ReadOnlineJsonAndVerCheck compares the local version
     * code against it to choose command 3 or 4.
     */
    public static int newVerCode = -1; // 服务器广场版本号
    public static String newVerName = ""; // 服务器广场版本名
    /**
     * 1 when the local version code is below minVerCode, otherwise 0. It changes only when
     * "minVerCode" parses, so a missing key keeps the previous value.
     */
    public static int mustUpdate = 0;
    public static int minVerCode = -1;
    /**
     * Compared with the cached local verCode in FindNewVer_Dialog to decide whether a newer build
     * exists.
     */
    public static int latest_verCode = 0; //最新版本号
    public static String latest_verName = ""; // 最新版本名字
    /**
     * Treated as kilobytes by the progress code: it is the progress bar maximum and the divisor
     * for the percentage. parseServerVer strips the last two characters of "size" before parsing
     * and stores -1 on failure.
     */
    public static int newVerSize = -1; // 新版本大小
    public static String newVerTips = ""; // 提示语

    public static String thtkf = ""; // 退货退款
    public static String saomakf = ""; // 扫码客服显示
    public static String tabbar = ""; // 底部tab顺序
    public static String zixun_type = "";
    /**
     * Copied into CommonFunctions.deny_can_use during parsing. That copy falls back to "0" when
     * the key is missing.
     */
    public static String deny_can_use = "0";
    /**
     * Normalized after parsing, so it only ever holds "0" or "1".
     */
    public static String v_zhanpai_textad = "1";
    public static String lock_info_show = "";
    public static String routeinfo_licheng = "";
    public static String zhanpai_bottom = "";
    public static String elogin = "";
    public static String main_find_config;  // 首页"发现"配置
    public static String buttons_buwei = "";
    public static String shikebiao_fenxi = "";
    public static String vip_agreement = ""; // VIP服务协议和会员名单

    public static String zhanpai_fenxi = "";
    public static String zhanpai_find_config; // 车辆实时位置页“发现”配置
    public static String gulijin = "";
    public static String juhe_dache = "";

    public static String rightupbutton = "";
    public static String zixunad = "";
    public static String lockad = "";
    public static String[] zixun_undisplaycitys_array;
    public static String[] xiaoshuoArray;
    public static String mine;
    public static String mine2;
    public static String zidingyi_buttons = "";  // 按钮2字段，用来自定义各种各样的按钮
    public static String contentJson = "";  // 文章内容json串
    public static String clipboards = "";
    /**
     * Static, so every instance and the caller's Runnable share it. Whatever was written last
     * before a post is the code the Runnable reads.
     */
    public static int updateUICmdType = 0; // 通过它来对主线程UI进行更新
    /**
     * The download thread sets it to 100 once the package size is known. UpdateProgressUIRunnable
     * refreshes the progress views only for that value.
     */
    public static int updateProgressUICmdType = 0;  // 消息头消息，根据不同的消息更新不同的UI
    /**
     * Static stop flag for the download loop. It starts true, so dlDownLoad and
     * updateAppHandle_Old must clear it before starting the thread, or the loop would break after
     * its first chunk.
     */
    public static boolean bDownLoadStoped = true;
    public static String[] yongcheundispalycitys; // 是否显示长、短、拼车
    public static String[] zssh_undisplaycitys = null; // 站点首页界面显示控制
    public static String[] custombusundisplaycitys; // 定制班线不显示的城市
    public static String[] mainpageteshuxianlu_citys; // 主界面特殊线路城市
    public static String wenzhou_newmainpage;// 温州特定展示主界面


    public static String mytoutiao_name = "头条"; // 我的头条名字
    public static String[] baidu_sdk_feed_undisplaycitys; // 百度SDK按照城市过滤不显示的城市列表
    public static String[] yongche_citys; // 独立SDK的用车展示适配
    public static String[] custombus_citys; // 独立SDK的定制班线展示适配
    public static String[] h5_eleticket_citys; // H5的电子票展示适配
    public static String[] shikebiaoundisplay_citys; // 过滤添加常用线路、切换城市时显示时刻表的城市列表
    public static String[] shangcheng_undisplay_citys; // 商城界面不显示城市过滤
    public static String[] time_undisplay_citys; // 拼车界面不显示时间段城市过滤
    public static String[] metro_citys; // 首页是否展示支付成功领取地铁券
    public static String[] tequanundisplay_citys; // 老人特权服务分享页面不显示分享公交券以及积分兑换过滤

    public static int dongfangfeed = 0; // 东方头条信息流广告展示样式
    public static int dongfangzhanpai = 0; // 东方头条站牌丝滑版开关
    public static String dongfang_restrict = "";
    public static String kaijia_restrict = "";
    public static String xmetk = "0"; // 信美独立开关
    public static String myfeedflag = "0"; // 独立城市开关
    public static String toutiaotype = "0"; // toutaiotype爱城市头条类型，0站牌，1分类，2头部广告
    public static String myfeedad = ""; //  我的头条头部插播广告json串
    /**
     * Only the fetch failure path in getServerJSON writes this, and it sets it to false.
     */
    public static boolean bOnlineVerJsonReaded = true; // 是否成功读取线上json的标志
    public static String mygoSplashAdSerialMode = "0"; // myGO互动开屏广告串行模式
    public static String csjSplashAdSerialMode = "0"; // 穿山甲开屏广告串行模式
    public static String ksSplashAdSerialMode = "0"; // 快手开屏广告串行模式
    public static String gdtSplashAdSerialMode = "0"; // 广点通开屏广告串行模式
    public static String baiduSplashAdSerialMode = "0"; // 百度开屏广告串行模式
    public static String adscopeSplashAdSerialMode = "0";
    public static String pddSplashAdSerialMode = "0"; //拼多多闪屏广告
    public static String huaweiSplashAdSerialMode = "0";
    public static String jdSplashAdSerialMode = "0";
    public static String zhangyuSplashAdSerialMode = "0";


    /**
     * Interstitial and feed modes default to "1", while splash modes default to "0". In every case
     * a missing key keeps the value from the previous parse; only a null result restores the
     * default.
     */
    public static String mygoChaPingAdSerialMode = "1";
    public static String csjChaPingAdSerialMode = "1";
    public static String ksChaPingAdSerialMode = "1";
    public static String gdtChaPingAdSerialMode = "1";
    public static String baiduChaPingAdSerialMode = "1";
    public static String pddChaPingAdSerialMode  = "1";
    public static String huaweiChaPingAdSerialMode = "1";
    public static String adscopeChaPingAdSerialMode = "1";
    public static String zhangyuChaPingAdSerialMode = "1";

    public static String mygoXxlAdSerialMode = "1";
    public static String csjXxlAdSerialMode = "1";
    public static String ksXxlAdSerialMode = "1";
    public static String gdtXxlAdSerialMode = "1";
    public static String baiduXxlAdSerialMode = "1";
    public static String huaweiXxlAdSerialMode = "1";
    public static String jdXxlAdSerialMode  = "1";
    public static String adscopeXxlAdSerialMode  = "1";
    public static String zhangyuXxlAdSerialMode = "1";

    /**
     * Cache for getLocalVerCode; 0 means the package info has not been read yet.
     */
    public static int verCode = 0;
    public static String verName = "";

    public static String[] mytoutiaoshouye_undisplay_citys; // 我的头条首页是否展示
    public static String mytoutiaotopurl; // 我的头条首页置顶url

    public static String shiwuzhaoling_citys[]; // 是否显示失物招领
    public static String shiwuzhaolingurl; // 失物招领url

    public static String langfangadvicetiaozhuan; // 廊坊推送添加跳转类型

    /**
     * Read by updateAppHandle_New. "0" downloads directly. "1" opens updateurl_new in a browser,
     * or downloads when that URL is empty. "2" offers app markets. Any other value does nothing.
     */
    public static String updatemode_new = "0";
    public static String updateurl_new = "";

    /**
     * Raw JSON array of SDK entries. When it is non-empty, parseServerVer clears every
     * *SDKNeedInit flag to "0" and then sets "1" for each entry that passes
     * Utils_2.checkCityVerChannelAndPhonebrand.
     */
    public static String allSDKInitMode = "";//配置化SDK初始化开关
    /**
     * Defaults to true and changes only when the "kuaiyingyong" key is present and non-empty.
     */
    public static boolean bProhibitKuaiYingYong = true;

    public static String csjSDKNeedInit = "0";
    public static String gdtSDKNeedInit = "0";
    public static String baiduSDKNeedInit = "0";
    public static String ksSDKNeedInit = "0";
    public static String huaweiSDKNeedInit = "0";
    public static String jdSDKNeedInit = "0";
    public static String gromoreSDKNeedInit = "0";
    public static String adscopeSDKNeedInit = "0";
    public static String baiheSDKNeedInit = "0";
    public static String mygoSDKNeedInit = "0";
    public static String zhangyuSDKNeedInit = "0";

    /**
     * These thresholds keep their previous values when their keys are missing.
     */
    public static int splash_min_ecpm = 0;
    public static int feed_min_ecpm = 0;
    public static int chaping_min_ecpm = 0;
    public static String textad_wholecanclick = "1"; //文字开屏全屏可点

    /**
     * Copied into MyApplication.DisplaySplashTime after every successful parse, even when the key
     * was missing.
     */
    public static int splash_ad_interval = 30;

    public static int feed_ad_interval = 30;

    public static String show_vip_shadow = "0";//vip是否显示权益等阴影

    public static int home_chaping_delay = 8;

    public static float stopstationtime = 0.2f;

    public static String blind_remind = "";//都江堰行人路提示


    public static boolean bInitVfcCompleted = false;
    public static boolean bHasLoginVfc = false;

    /**
     * Java runs the field initializers, including handler and updateProgressRunnable, before this
     * body. Both therefore exist before the check thread can post them. The check starts
     * immediately, so create the instance only when a check is wanted. With bNeedReadingWaiting,
     * the dialog is created on the calling thread, which must be the UI thread.
     */
    public SoftwareVersionControl(Activity iActivity, Runnable outsideUpdateUI, boolean bNeedReadingWaiting, boolean bNeedSendBroadcast, boolean bNeedTipException) {
        mActivity = new WeakReference<>(iActivity);
        mOutsideUpdateUI = new WeakReference<>(outsideUpdateUI);
        activity = mActivity.get();
        this.outsideUpdateUI = mOutsideUpdateUI.get();
        this.bNeedSendBroadcast = bNeedSendBroadcast;
        this.bNeedTipException = bNeedTipException;
        bHasCancel = false;

        // The waiting dialog is shown before the thread starts, so it already exists when the
        // thread's first post of updateProgressRunnable dismisses it.
        if (bNeedReadingWaiting)
            displayWaiting();

        // 读取服务器上的json文件内容（版本号等），并判断是否是最新版本
        // 将耗时的网络读取操作放到一个新的线程中进行
        ReadOnlineJsonAndVerCheck readOnlineJsonAndVerCheckRunnable = new ReadOnlineJsonAndVerCheck(activity, this, bNeedSendBroadcast);
        Thread readOnlineJsonAndVerCheckThread = new MyThread(readOnlineJsonAndVerCheckRunnable);
        readOnlineJsonAndVerCheckThread.start();
    }

    /**
     * The Cancel listener only sets bHasCancel, which stops the check result from reaching the UI.
     * The network read still runs to the end.
     */
    private void displayWaiting() {
        // 开始读取数据的动态进度
        alertDialog = new CustomDialog.Builder(activity).setMessage(
                activity.getResources().getString(R.string.is_reading_data))
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        bHasCancel = true;
                    }
                })
                .setCancelable(false)
                .create_new2();

        try {
            // Showing is skipped for a destroyed or finishing activity, or when the dialog is
            // already visible. Any exception from show() is logged rather than rethrown.
            if (activity.isDestroyed() || activity.isFinishing() || alertDialog.isShowing()) {
                return;
            }
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two jobs: it dismisses the waiting dialog and refreshes the download progress views.
     * The weak reference keeps queued posts from holding the instance alive.
     */
    static private class UpdateProgressUIRunnable implements Runnable {
        WeakReference<SoftwareVersionControl> controlRef;

        UpdateProgressUIRunnable(SoftwareVersionControl versionControl) {
            controlRef = new WeakReference<>(versionControl);
        }

        @Override
        public void run() {
            SoftwareVersionControl versionControl = controlRef.get();

            if (versionControl == null)
                return;

            // The dialog is set to null even when the activity was gone and dismiss was skipped,
            // so later runs never try to dismiss it again.
            if (versionControl.alertDialog != null) {
                try {
                    Activity activity = versionControl.activity;
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        versionControl.alertDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                versionControl.alertDialog = null;
            }

            // Returns early until displayDownloadingProgress has inflated the views. The check
            // thread's post therefore only closes the waiting dialog.
            if (versionControl.progressTv1 == null || versionControl.progressTv2 == null || versionControl.progressBar == null)
                return;

            if (SoftwareVersionControl.updateProgressUICmdType == 100) {
                // Worked example: downLoadedSize 2,621,440 bytes gives progress 2560 KB and 2.56 M
                // (dividing by 1000). With newVerSize 5120, the total reads 5.12 M and the rate is
                // 2560/5120*100 = 50, shown as "50%".
                int progress = versionControl.downLoadedSize / 1024;
                DecimalFormat df = new DecimalFormat("0.00");
                double downloadedMValue = (double) (progress) / 1000;
                String downloadedM = df.format(downloadedMValue);

                double averageRate = (double) (progress) / (double) (newVerSize) * 100;

                double newVerSizeM = (double) (newVerSize) / 1000;
                String newVerSizeMText = df.format(newVerSizeM);
                // Caps the downloaded text at the total when the server's size is smaller than the
                // bytes actually received. The percentage below is clamped to 100 for the same
                // reason.
                if (downloadedMValue > newVerSizeM)
                    downloadedM = newVerSizeMText;

                versionControl.progressTv1.setText("已完成：" + downloadedM + "M / " + newVerSizeMText + "M");
                // Progress is in kilobytes, the same unit as the bar maximum set from newVerSize.
                versionControl.progressBar.setProgress(progress);

                int averageRateInt = (int) averageRate;
                if (averageRateInt > 100)
                    averageRateInt = 100;
                versionControl.progressTv2.setText(averageRateInt + "%");
            }
        }
    }

    /**
     * One runnable is reused for every post from both the check thread and the download thread.
     */
    final UpdateProgressUIRunnable updateProgressRunnable = new UpdateProgressUIRunnable(this);

    /**
     * Builds the progress dialog with the bar maximum set to newVerSize. When mustUpdate is 1, the
     * second button's label is empty. The title suffix depends on CheckNewTip.HasNewVerTip().
     */
    public void displayDownloadingProgress() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View downloadProgress = inflater.inflate(R.layout.download_progress, null);
        progressTv1 = (TextView) downloadProgress.findViewById(R.id.textview1);
        progressTv2 = (TextView) downloadProgress.findViewById(R.id.textview2);
        progressBar = (ProgressBar) downloadProgress.findViewById(R.id.bar1);
        progressBar.setMax(SoftwareVersionControl.newVerSize);

        String sCancel = "后台下载";
        if (SoftwareVersionControl.mustUpdate == 1)
            sCancel = "";

        downloadDialog = new CustomDialog.Builder(activity).
                setView(downloadProgress).setTitle(activity.getResources().getString(R.string.app_name) + (CheckNewTip.HasNewVerTip() ? "升级" : "重新安装")).
                setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Returns when Utils_2.doubleClick() reports true, ignoring that click.
                        if (Utils_2.doubleClick())
                            return;
                        //支持点击后取消退出
                        bDownLoadStoped = true;
                        //根据mustUpdate选择是否弹下一个对话框
                        if (SoftwareVersionControl.mustUpdate != 1)
                            SoftwareVersionControl.updateUICmdType = 0;
                        else
                            SoftwareVersionControl.updateUICmdType = -1;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(outsideUpdateUI);
                    }
                })
                .setNegativeButton(sCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (Utils_2.doubleClick())
                            return;
                        // Keeps the flag false, so the thread continues in the background and
                        // installs when done. Command 0 tells the caller it may go on.
                        bDownLoadStoped = false;
                        SoftwareVersionControl.updateUICmdType = 0;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(outsideUpdateUI);
                    }
                }).setCancelable(false).create_new2();

        try {
            if (activity.isDestroyed() || activity.isFinishing() || downloadDialog.isShowing())
                return;
            downloadDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Checks are ordered. Already up to date gives false. A forced update gives true. A version
     * code different from the one last tipped gives true. Otherwise the count must exceed
     * max_tip_update_interval: with an interval of 3, a count of 4 returns true and a count of 3
     * returns false.
     */
    public boolean isNeedVersionUpdateTip() {
        // 服务器的版本号不比本地的版本号高
        if (CommonFunctions.bIsMostNewVerCode)
            return false;
        // 最小版本号比现行版本号还要高时，必须更新
        if (mustUpdate == 1)
            return true;

        // 更新标记不一致，提示过，但当前要提示
        if (CommonFunctions.preVersionUpdateTipCode != newVerCode) {
            return true;
        } else {
            // 更新标记一致时，若累加次数过多，要提示
            if (CommonFunctions.versionUpdateTipCount > max_tip_update_interval) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Records the current server code as tipped, zeroes the counter and persists both through
     * PreParam.Save.
     */
    public void resetVersionUpdateTip() {
        CommonFunctions.preVersionUpdateTipCode = newVerCode;
        CommonFunctions.versionUpdateTipCount = 0;
        PreParam.Save(activity);
    }

    /**
     * Pairs with isNeedVersionUpdateTip. Starting from 0 with an interval of 3, the fourth call
     * brings the count to 4 and makes a tip due again.
     */
    public void addVersionUpdateTipCount() {
        CommonFunctions.preVersionUpdateTipCode = newVerCode;
        CommonFunctions.versionUpdateTipCount++;
        PreParam.Save(activity);
    }

    /**
     * The result is cached in the static verCode. If the lookup throws, the value stays 0 and the
     * next call tries again.
     */
    public static int getLocalVerCode() {
        if (verCode != 0)
            return verCode;

        try {
            PackageInfo info = MyApplication.getInstance().getApplicationContext().getPackageManager().
                    getPackageInfo(MyApplication.getInstance().getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            verCode = info.versionCode;
        } catch (Exception e) {
        }

        return verCode;
    }

    /**
     * Same caching as getLocalVerCode, with the empty string meaning not yet read.
     */
    public static String getLocalVerName() {
        if (verName != null && !verName.equals(""))
            return verName;

        try {
            PackageInfo info = MyApplication.getInstance().getApplicationContext().getPackageManager().
                    getPackageInfo(MyApplication.getInstance().getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            verName = info.versionName;
        } catch (Exception e) {
        }

        return verName;
    }

    /**
     * Kept so updateAppHandle_New does not open a second market chooser while one is showing.
     */
    public MyGridPopup appMarketGridPopup = null;

    public void FindNewVer_Dialog() {
        // Compares the cached verCode as it stands at this point. For example, 120 against a
        // latest_verCode of 120 shows the toast and returns. The two getters below fill the caches
        // afterwards.
        if (verCode >= latest_verCode) {
            ToastUtil.show("当前已是最新版");
            return;
        }

        getLocalVerCode();
        getLocalVerName();

        StringBuffer sb = new StringBuffer();
        sb.append("发现新版本: " + latest_verName + "\n版本编号：" + latest_verCode);
        if (newVerSize > 0) {
            // Converts kilobytes to megabytes with a decimal divide; 5234 becomes 5.234.
            double dTmp = newVerSize / 1000.0;
            String sTmp = "安装包约：" + dTmp + "M";
            sb.append("\n" + sTmp);
        }
        // The changelog is appended only when both the tips and the server version name are
        // non-empty.
        if (!newVerTips.equals("") && !newVerName.equals(""))
            sb.append("\n更新日志：\n" + newVerTips);
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        Dialog dialog = builder.setTitle("安装新版本").
                setMessage(sb.toString()).setContentCenter(false).
                setPositiveButton("确定", null).setNegativeButton("否", null).
                setCancelable(false)
                .create_new2();

        // The listeners are attached through the builder after create_new2, replacing the null
        // listeners passed above. Confirm clears tip counters, persists them and starts the update
        // flow chosen by updatemode_new.
        builder.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonFunctions.bIsMostNewVerCode) {
                    CommonFunctions.functionsTipsFlag = 0;
                    CommonFunctions.favTipsRegisterCount = 0;
                }
                CommonFunctions.tip_register_count = 0;
                PreParam.Save(activity);
                updateAppHandle_New();
                dialog.dismiss();
            }
        });

        builder.getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining posts command 5 for an optional update, or -1 when the update is
                // forced.
                if (SoftwareVersionControl.mustUpdate != 1)
                    SoftwareVersionControl.updateUICmdType = 5;
                else
                    SoftwareVersionControl.updateUICmdType = -1;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(outsideUpdateUI);
                dialog.dismiss();
            }
        });

        try {
            if (activity.isDestroyed() || activity.isFinishing() || dialog.isShowing())
                return;
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Takes one branch per updatemode_new value. Mode "1" with an empty URL falls back to
     * dlDownLoad. An unknown mode neither acts nor posts the callback.
     */
    public void updateAppHandle_New() {
        if (updatemode_new.equals("0") || (updatemode_new.equals("1") && updateurl_new.equals("")))
            dlDownLoad();
        else if (updatemode_new.equals("1") && !updateurl_new.equals("")) {
            Uri uri = Uri.parse(updateurl_new);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            updateUICmdType = -1;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(outsideUpdateUI);
        } else if (updatemode_new.equals("2")) {
            if (appMarketGridPopup != null && appMarketGridPopup.isShowing())
                return;

            // With fewer than two markets, or none found, the app's own market page opens directly
            // and command -1 is posted.
            List<AppInfoEntity> appInfoEntityList = AppMarketUtil.getAndroidMarkets();
            if (appInfoEntityList == null || appInfoEntityList.size() < 2) {
                AppMarketUtil.openSelfMarket();
                updateUICmdType = -1;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(outsideUpdateUI);
            } else {
                // The chooser needs an anchor view. A BaseActivity uses ll_base_layout. Otherwise
                // the home page activity's layout is used when that static is set, or the login
                // view for LoginActivity. With no anchor it falls back to openSelfMarket.
                View parentView = null;
                if (activity instanceof BaseActivity)
                    parentView = activity.findViewById(R.id.ll_base_layout);
                else {
                    if (NewHomePageActivity.activity != null)
                        parentView = NewHomePageActivity.activity.findViewById(R.id.new_homepage_activity_layout);
                    else if (activity instanceof LoginActivity)
                        parentView = activity.findViewById(R.id.view_login);
                }

                if (parentView != null)
                    appMarketGridPopup = AppMarketUtil.showAppMarketGrid(activity, appInfoEntityList, parentView, outsideUpdateUI);
                else {
                    AppMarketUtil.openSelfMarket();
                    updateUICmdType = -1;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(outsideUpdateUI);
                }
            }
        }
    }

    /**
     * Both storage permissions must pass. When requestPermissionDialog returns false, the method
     * returns without downloading and passes outsideUpdateUI to that helper. The stop flag is
     * cleared before the dialog and thread start so the loop does not break at once.
     */
    public void dlDownLoad() {
        //动态读写权限
        if (!Utils_2.requestPermissionDialog(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                "开启文件存储权限，以便缓存更新文件", outsideUpdateUI)) {
            return;
        }
        if (!Utils_2.requestPermissionDialog(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "开启文件存储权限，以便缓存更新文件", outsideUpdateUI)) {
            return;
        }

        bDownLoadStoped = false;
        displayDownloadingProgress();
        startDownload();
    }

    /**
     * Same as dlDownLoad, except that a non-empty thirdDownLoadUrl from the JSON is opened in a
     * browser instead, with command -1.
     */
    public void updateAppHandle_Old() {
        // 如果有第三方URL，则直接打开浏览器下载
        if (CommonFunctions.thirdDownLoadUrl != null && !CommonFunctions.thirdDownLoadUrl.equals("")) {
            Uri uri = Uri.parse(CommonFunctions.thirdDownLoadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            updateUICmdType = -1;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(outsideUpdateUI);
            return;
        }

        //动态读写权限
        if (!Utils_2.requestPermissionDialog(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                "开启文件存储权限，以便缓存更新文件", outsideUpdateUI)) {
            return;
        }
        if (!Utils_2.requestPermissionDialog(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "开启文件存储权限，以便缓存更新文件", outsideUpdateUI)) {
            return;
        }

        bDownLoadStoped = false;
        displayDownloadingProgress();
        startDownload();
    }

    // 在后台线程中下载新版本安装包，完成后拷贝并安装
    void startDownload() {
        // Every path ends by posting outsideUpdateUI. Success posts -1. A failure posts -4. A user
        // stop posts -1 or 0 depending on mustUpdate.
        Thread thread = new Thread() {
            @Override
            public void run() {
                InputStream inInputStream = null;
                File tmpFile = null;
                FileOutputStream fosOutputStream = null;
                try {
                    // A null stream means the request failed. The block is skipped, and the shared
                    // cleanup reports -4 unless the user stopped the download.
                    inInputStream = getHttpInputStream(CommonFunctions.UPDATE_SERVER + CommonFunctions.getUpdate_ApkName(activity) );
                    // 获取下载流失败时直接走下面的清理流程
                    if (inInputStream != null) {
                        String tmp_ApkName = CommonFunctions.getUpdate_ApkName(activity) + ".tmp";
                        // Writes into the app-specific external files directory, the same
                        // directory that update() later hands to the installer.
                        tmpFile = new File(activity.getExternalFilesDir(null), tmp_ApkName);
                        fosOutputStream = new FileOutputStream(tmpFile);
                        int readCount = 0;
                        byte[] buffer = new byte[1024];

                        while ((readCount = inInputStream.read(buffer)) != -1) {
                            fosOutputStream.write(buffer, 0, readCount);
                            downLoadedSize += readCount;
                            // Progress is posted only when the size is known, and at most every
                            // 500 ms. Because lastUpdateDownLoadTime starts at 0, the first chunk
                            // always posts.
                            if (newVerSize > 0) {
                                updateProgressUICmdType = 100;

                                long curTime = System.currentTimeMillis();
                                long gap = curTime - lastUpdateDownLoadTime;
                                if (gap > 500) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(updateProgressRunnable);
                                    lastUpdateDownLoadTime = System.currentTimeMillis();
                                }
                            }

                            // Checked after every 1 KB write, so a stop from either dialog button
                            // takes effect within one read.
                            if (bDownLoadStoped)
                                break;
                        }

                        // Runs only when the loop reached end of stream without a stop. The output
                        // is closed before copying so every byte is on disk.
                        if (!bDownLoadStoped) {
                            fosOutputStream.flush();
                            fosOutputStream.close();
                            fosOutputStream = null;

                            String tmpFileName = activity.getExternalFilesDir(null) + "/" + tmp_ApkName;
                            String ApkFileName = activity.getExternalFilesDir(null) + "/" + CommonFunctions.getUpdate_ApkName(activity);
                            // If the copy fails, this branch falls through to the shared cleanup,
                            // which deletes the .tmp file and reports -4.
                            boolean bCopied = copyFile(tmpFileName, ApkFileName);
                            if (bCopied) {
                                try {
                                    if (downloadDialog != null)
                                        downloadDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    inInputStream.close();
                                    inInputStream = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The .tmp file is deleted only after the copy succeeded. The
                                // installer is queued on the main thread, and the return skips the
                                // failure cleanup below.
                                tmpFile.delete();
                                installAfterDownload();
                                SoftwareVersionControl.updateUICmdType = -1;
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(outsideUpdateUI);
                                return;
                            }
                        }
                        inInputStream.close();
                        inInputStream = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached on a stop, a null stream, a copy failure or an exception. It closes the
                // dialog and the output, then deletes any partial .tmp file.
                try {
                    if (downloadDialog != null)
                        downloadDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (fosOutputStream != null) {
                        fosOutputStream.flush();
                        if (fosOutputStream != null)
                            fosOutputStream.close();
                        fosOutputStream = null;
                    }
                    if (tmpFile != null)
                        tmpFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Example: a user stop with mustUpdate 1 gives -1, so the caller can treat the app
                // as blocked. A network error without a stop gives -4.
                if (!bDownLoadStoped)
                    updateUICmdType = -4;
                else {
                    if (SoftwareVersionControl.mustUpdate == 1)
                        updateUICmdType = -1;
                    else
                        updateUICmdType = 0;
                }
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(outsideUpdateUI);
            }
        };
        thread.start();
    }

    /**
     * Redirects are enabled and reads time out after 5 seconds. Any exception is printed and null
     * is returned, which startDownload treats as a failed request.
     */
    public static InputStream getHttpInputStream(String url) {

        InputStream inputStream = null;

        try {
            AndroidHttpClient additionalServerClient = AndroidHttpClient
                    .newInstance("Network check");
            HttpParams params = additionalServerClient.getParams();
            params.setParameter("http.protocol.handle-redirects", true);
            HttpConnectionParams.setSoTimeout(params, 5000); //设置读取超时时间
            final HttpGet additionalServerGet = new HttpGet(url);

            HttpResponse additionalServerReponse = additionalServerClient
                    .execute(additionalServerGet);

            inputStream = additionalServerReponse.getEntity().getContent();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * Reads the whole body as text and parses it with fastjson. Returns null on any failure. The
     * client is closed in finally, after the content has been read.
     */
    public static JSONObject getHttpJSONObject(String url) {

        JSONObject jsonObject = null;
        AndroidHttpClient additionalServerClient = null;

        try {
            additionalServerClient = AndroidHttpClient
                    .newInstance("Network check");
            HttpParams params = additionalServerClient.getParams();
            params.setParameter("http.protocol.handle-redirects", true);
            HttpConnectionParams.setSoTimeout(params, 5000); //设置读取超时时间
            final HttpGet additionalServerGet = new HttpGet(url);

            HttpResponse additionalServerReponse = additionalServerClient
                    .execute(additionalServerGet);

            InputStream inputStream = additionalServerReponse.getEntity().getContent();

            String content = Utils_2.readInputStream(inputStream);
            jsonObject = JSONObject.parseObject(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (additionalServerClient != null)
                additionalServerClient.close();
        }

        return jsonObject;
    }

    /**
     * Returns true only after every byte has been written and flushed; any exception gives false.
     * FileOutputStream truncates an existing destination. The finally block closes both streams
     * again, and closing an already closed stream has no effect.
     */
    boolean copyFile(String oldPath, String newPath) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            int byteread = 0; // 读取的字节数
            in = new FileInputStream(oldPath);
            out = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];

            while ((byteread = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteread);
            }
            out.flush();
            out.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * startDownload calls this from its worker thread, so the install intent is posted to the main
     * looper rather than started there.
     */
    void installAfterDownload() {
        Handler updateHandler = new Handler(Looper.getMainLooper());
        updateHandler.post(new Runnable() {
            public void run() {
                update();
            }
        });
    }

    /**
     * On newer SDK levels, as decided by LoginActivity.check_SDK_INT_AboveSix, the APK is shared
     * through a FileProvider content URI with read permission granted. The authority packageName +
     * ".fileProvider" must match a provider declared in the manifest. Older levels pass a plain
     * file URI.
     */
    void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (LoginActivity.check_SDK_INT_AboveSix()) {
            Uri apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(activity.getExternalFilesDir(null), CommonFunctions.getUpdate_ApkName(activity)));//在AndroidManifest中的android:authorities值
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(activity.getExternalFilesDir(null), CommonFunctions.getUpdate_ApkName(activity))), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }

    /**
     * Returns true, meaning show the time slot, when no list was parsed or the current city is not
     * in the list.
     */
    public static boolean bCheckTimeDisplay() {
        if (time_undisplay_citys == null
                || !Utils_2.checkCurrentCityInArray(time_undisplay_citys))
            return true;
        else
            return false;
    }

    /**
     * The constructor overwrites this with its argument. Declaration order does not matter,
     * because all field initializers run before the constructor body.
     */
    public boolean bNeedSendBroadcast = true;  // 确定是否需要通过广播的方式通知json串已读取
    public boolean bNeedTipException = false;
    /**
     * Timestamp of the last progress post, used to space posts at least 500 ms apart.
     */
    public long lastUpdateDownLoadTime = 0;
    /**
     * Main-looper handler that ReadOnlineJsonAndVerCheck uses to deliver its results.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());  // 后面更新UI的句柄

    /**
     * Runs on a background thread and holds only weak references. It stops without doing anything
     * when the activity is finishing or either referent has been collected.
     */
    private static class ReadOnlineJsonAndVerCheck implements Runnable {
        WeakReference<Activity> activityRef;
        WeakReference<SoftwareVersionControl> controlRef;
        boolean sendBroadcast;

        ReadOnlineJsonAndVerCheck(Activity activity, SoftwareVersionControl softwareVersionControl, boolean bNeedSendBroadcast) {
            activityRef = new WeakReference<>(activity);
            controlRef = new WeakReference<>(softwareVersionControl);
            sendBroadcast = bNeedSendBroadcast;
        }

        @Override
        public void run() {
            Activity activity = activityRef.get();
            SoftwareVersionControl versionControl = controlRef.get();
            if (activity == null || activity.isFinishing() || versionControl == null)
                return;

            // Resets the command before the network read so the caller never sees a stale code
            // from an earlier check.
            SoftwareVersionControl.updateUICmdType = 0;

            // The return value is ignored. The comparison below uses whatever newVerCode now
            // holds, which may be from an earlier parse or still -1. For example, local 120
            // against server 121 gives command 3, and 121 against 121 gives 4.
            getServerJSON(activity, sendBroadcast);

            int local_verCode = getLocalVerCode();
            if (local_verCode < newVerCode) {
                CommonFunctions.bIsMostNewVerCode = false;
                SoftwareVersionControl.updateUICmdType = 3;
            } else {
                SoftwareVersionControl.updateUICmdType = 4;
            }

            // When the user cancelled, neither the dialog dismissal nor the callback is posted.
            // The event below is still sent.
            if (!versionControl.bHasCancel) {
                versionControl.handler.post(versionControl.updateProgressRunnable);
                versionControl.handler.post(versionControl.outsideUpdateUI);
            }

            // Posted on every completed check, cancelled or not, so listeners learn that the
            // new-version check is done.
            EventBus.getDefault().post(new MessageEvent(CommonFunctions.NewTipChecked_Broadcast));
        }
    }

    /**
     * Order of steps: fetch, validate, parse (or fall back to local data), cache, initialize city
     * parameters, then notify. The city initialization and the flag below run even when the fetch
     * failed. Returns whether a parse succeeded.
     */
    public static boolean getServerJSON(Activity activity, boolean bNeedSendBroadcast) {
        boolean retValue = false;

        String jsonFromIpUrl = null;
        String myJsonUrl = null;
        try {
            myJsonUrl = CommonFunctions.UPDATE_SERVER + CommonFunctions.getUpdate_VerJson(activity);
            HttpURLConnection connection = HttpProcessor.getHttpURLConnection(myJsonUrl);
            // Allows 4 seconds to connect and 5 seconds per read, with caching off so a fresh copy
            // is fetched each time.
            connection.setConnectTimeout(4000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            InputStream inStream = connection.getInputStream();

            StringBuilder sb = new StringBuilder("");
            // The remote file name decides the format: a name ending in "encrypt" is read as raw
            // bytes and passed to EncryptMain.decryptJSON; otherwise it is read as GB2312 text.
            if (CommonFunctions.getUpdate_VerJson(activity).endsWith("encrypt")) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = inStream.read(buffer)) > 0) {
                    bos.write(buffer, 0, count);
                }
                byte[] data = bos.toByteArray();
                inStream.close();
                bos.flush();
                bos.close();
                sb.append(EncryptMain.decryptJSON(data, "DECRYPT_KEY_PLACEHOLDER"));
            } else {
                InputStreamReader reader = new InputStreamReader(inStream, "GB2312");
                BufferedReader br = new BufferedReader(reader);

                String line = "";
                // Line breaks are dropped as the lines are joined, which leaves JSON meaning
                // unchanged because they are only whitespace.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                connection.disconnect();
            }
            jsonFromIpUrl = sb.toString();
        } catch (Exception e) {
            bOnlineVerJsonReaded = false;
            e.printStackTrace();
            jsonFromIpUrl = null;
        }

        // 验证json格式是否正确
        boolean filterOK = false;
        try {
            // Validation rejects null or empty text. It then wraps the text as {list: ...} and
            // asks Gson for a non-null, non-empty list. For example, "[]" yields size 0 and is
            // rejected. Only JsonSyntaxException is caught here.
            if (jsonFromIpUrl != null
                    && !jsonFromIpUrl.equals(""))
                filterOK = true;
            else
                filterOK = false;

            if (filterOK) {
                JsonEntityList jsonEntityList = new Gson().fromJson("{list:" + jsonFromIpUrl + "}", JsonEntityList.class);

                if (jsonEntityList != null && (jsonEntityList == null || jsonEntityList.getList() != null) && (jsonEntityList == null || jsonEntityList.getList() == null || jsonEntityList.getList().size() != 0))
                    filterOK = true;
                else
                    filterOK = false;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            filterOK = false;
        }

        // When validation fails, neither parsing nor the local fallback runs in this call, and
        // earlier static values stay in place.
        if (filterOK) {
            retValue = parseServerVer(activity, jsonFromIpUrl);
            if (retValue) {
                CommonFunctions.newVerJson = jsonFromIpUrl;
                try {
                    // A successful parse stores the raw text under key "json" in preferences named
                    // after the version file. commit() writes synchronously, and
                    // initCityParamListByLocalOrAsset reads this entry later.
                    SharedPreferences preferences = activity.getSharedPreferences(CommonFunctions.getUpdate_VerJson(activity), activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("json", CommonFunctions.newVerJson);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("KaiPing", "线上读取失败或读到错误文件，从新读一次本地的");
                retValue = initCityParamListByLocalOrAsset(activity);
            }
        }

        // OnlyHasCity, when non-empty and different from CityName, takes precedence. For example,
        // CityName "A" with OnlyHasCity "B" initializes "B".
        String cityName = CommonFunctions.CityName;
        if (!CommonFunctions.OnlyHasCity.equals(""))
            if (!CommonFunctions.OnlyHasCity.equals(CommonFunctions.CityName))
                cityName = CommonFunctions.OnlyHasCity;

        if (cityName != null && !cityName.equals(""))
            SelectCityActivity.InitCityParam(activity, cityName);

        // Set on every call, whatever the outcome, so the login screen knows an attempt has
        // finished.
        LoginActivity.bHasTryReadRemoteJSON = true;

        if (bNeedSendBroadcast) {
            Log.d("KaiPing", "无论读取远程JSON成功与否，发出VerJson_Readed_Broadcast广播");
            EventBus.getDefault().post(new MessageEvent(CommonFunctions.VerJson_Readed_Broadcast));
        }
        return retValue;
    }

    /**
     * Wraps the bare array under a "cityinitparam" key so CommonFunctions.parseJson can map it
     * onto CityInitParamList.
     */
    private static CityInitParamList parseCityInitParam(String json) {
        return CommonFunctions.parseJson("{\"cityinitparam\":" + json + "}", CityInitParamList.class);
    }

    /**
     * Prefers the JSON saved in preferences. When none is saved, it reads the bundled asset,
     * decrypting it when the name ends in "encrypt", and saves any non-empty result so later calls
     * skip the asset. Returns false when nothing was found or any step threw.
     */
    public static boolean initCityParamListByLocalOrAsset(Context context) {
        boolean retValue = false;
        try {
            // 读取用户在 SharePreferences 里的配置
            SharedPreferences preferences = context.getSharedPreferences(CommonFunctions.getUpdate_VerJson(context), context.MODE_PRIVATE);
            CommonFunctions.newVerJson = preferences.getString("json", "");
            if (CommonFunctions.newVerJson == null || "".equals(CommonFunctions.newVerJson)) {
                Log.d("KaiPing", "使用了assets里的JSON文件");
                String path = CommonFunctions.getUpdate_VerJson(context);
                if (path.endsWith("encrypt"))
                    CommonFunctions.newVerJson = getJsonDecrypt(path, context);
                else
                    CommonFunctions.newVerJson = getJson(path, context);

                if (CommonFunctions.newVerJson != null && !"".equals(CommonFunctions.newVerJson)) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("json", CommonFunctions.newVerJson);
                    editor.commit();
                }
            }

            if (CommonFunctions.newVerJson != null && !"".equals(CommonFunctions.newVerJson)) {
                Log.d("KaiPing", "读取本地JSON文件");
                retValue = parseServerVer(context, CommonFunctions.newVerJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retValue;
    }

    /**
     * The input must be a JSON array, and only its first element is used. A non-array, an empty
     * array or a first element that is not an object returns false before any field changes. A
     * failure in the city list is only logged.
     */
    public static boolean parseServerVer(Context context, String sJsonString) {
        JSONArray array;
        org.json.JSONObject json = null;

        try {
            array = new JSONArray(sJsonString);
            if (array.length() <= 0)
                return false;
            json = array.getJSONObject(0);
        } catch (Exception e) {
            return false;
        }

        String tmpStr = null;
        try {
            tmpStr = json.getString("cityinitparam");

            SelectCityActivity.cityInitParamList = parseCityInitParam(tmpStr);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // 其余字段解析中出现未捕获的异常时整体视为解析失败
        try {
            try {
                tmpStr = json.getString("kaipingdianji");

                // The prefix and suffix turn the bare value into an object with a named field for
                // CommonFunctions.parseJson; a failure leaves the previous list in place.
                LoginActivity.kaiPingDianJiEntityList = CommonFunctions.parseJson("{\"kaipingdianji\":" + tmpStr + "}", JRTTAsyncUstil.KaiPingDianJiEntityList.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }


            try {
                tmpStr = json.getString("kaipingdownloadtip");

                LoginActivity.kaiPingDownLoadTipEntityList = CommonFunctions.parseJson("{\"kaipingdownloadtip\":" + tmpStr + "}", JRTTAsyncUstil.KaiPingDownLoadTipEntityList.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // org.json's getString coerces a numeric value to text, so both "121" and 121
                // parse. A non-numeric value is ignored and keeps the old code.
                String verCodeText = json.getString("latest_verCode");
                latest_verCode = Integer.parseInt(verCodeText);
            } catch (Exception e1) {
            }

            try {
                latest_verName = json.getString("latest_verName");
            } catch (Exception e1) {
            }
            if (latest_verName == null)
                latest_verName = "";

            try {
                String verCodeText = json.getString("verCode");
                newVerCode = Integer.parseInt(verCodeText);
            } catch (Exception e1) {
            }

            try {
                newVerName = json.getString("verName");
            } catch (Exception e1) {
            }
            if (newVerName == null)
                newVerName = "";

            try {
                infos = json.getString("infos");
                // json结果集
            } catch (Exception e1) {
                infos = null;
            }

            try {
                thtkf = json.getString("thtkf");
            } catch (Exception e) {
            }

            try {
                saomakf = json.getString("saomakf");
            } catch (Exception e) {
            }

            try {
                tabbar = json.getString("tabbar");
            } catch (Exception e) {
            }

            try {
                zixun_type = json.getString("zixun_type");
            } catch (Exception e) {
            }

            try {
                deny_can_use = json.getString("deny_can_use");
                CommonFunctions.deny_can_use = deny_can_use;
            } catch (Exception e) {
                CommonFunctions.deny_can_use = "0";
            }

            try {
                v_zhanpai_textad = json.getString("v_zhanpai_textad");
            } catch (Exception e) {
                v_zhanpai_textad = "1";
            }
            if (v_zhanpai_textad == null || !v_zhanpai_textad.equals("0"))
                v_zhanpai_textad = "1";

            try {
                lock_info_show = json.getString("lock_info_show");
                // The entity is parsed only when the string is non-empty, so an empty value leaves
                // the previous LockMainActivity entity in place.
                if (lock_info_show != null && !"".equals(lock_info_show))
                    LockMainActivity.lockInfoShowEntity = CommonFunctions.parseJson(lock_info_show, LockInfoShowEntity.class);
            } catch (Exception e) {
            }

            try {
                routeinfo_licheng = json.getString("routeinfo_licheng");
            } catch (Exception e) {
            }

            // From here through juhe_dache, unlike most keys, a missing key resets the field to ""
            // rather than keeping the old value.
            try {
                zhanpai_bottom = json.getString("zhanpai_bottom");
            } catch (Exception e) {
                zhanpai_bottom = "";
            }

            try {
                elogin = json.getString("elogin");
            } catch (Exception e) {
                elogin = "";
            }

            try {
                main_find_config = json.getString("main_find_config");
            } catch (Exception e) {
                main_find_config = "";
            }

            try {
                buttons_buwei = json.getString("buttons_buwei");
            } catch (Exception e) {
                buttons_buwei = "";
            }

            try {
                shikebiao_fenxi = json.getString("shikebiao_fenxi");
            } catch (Exception e) {
                shikebiao_fenxi = "";
            }

            try {
                vip_agreement = json.getString("vip_agreement");
                CommonFunctions.vip_agreement = vip_agreement;
            } catch (Exception e) {
                vip_agreement = "";
            }

            try {
                zhanpai_fenxi = json.getString("zhanpai_fenxi");
            } catch (Exception e) {
                zhanpai_fenxi = "";
            }

            try {
                zhanpai_find_config = json.getString("zhanpai_find_config");
            } catch (Exception e) {
                zhanpai_find_config = "";
            }

            try {
                gulijin = json.getString("gulijin_new");
            } catch (Exception e) {
                gulijin = "";
            }

            try {
                juhe_dache = json.getString("juhe_dache");
            } catch (Exception e) {
                juhe_dache = "";
            }

            try {
                String tmp = json.getString("notopencardcitys");
                // A missing key keeps the previous array. A value "a,b" gives two entries, and
                // String.split drops trailing empty strings.
                notopencardcitys = tmp.split(",");
            } catch (Exception e) {
            }

            // 功能描述：提现提示动态控制
            try {
                // The nested object needs "citys", "url" and "tips". A missing key stops the
                // remaining assignments but keeps those already made.
                org.json.JSONObject jsonObject = json.getJSONObject("withdrawtips");

                String withdrawtipscitys = jsonObject.getString("citys");
                SoftwareVersionControl.withdrawtipscitys = withdrawtipscitys.split(",");

                SoftwareVersionControl.withdrawtipsurl = jsonObject.getString("url");
                SoftwareVersionControl.withdrawtipscript = jsonObject.getString("tips");
            } catch (Exception e1) {
            }

            if (SoftwareVersionControl.withdrawtipsurl == null)
                SoftwareVersionControl.withdrawtipsurl = "";
            if (SoftwareVersionControl.withdrawtipscript == null)
                SoftwareVersionControl.withdrawtipscript = "";

            try {
                rightupbutton = json.getString("rightupbutton");
            } catch (Exception e) {
            }

            try {
                zixunad = json.getString("zixunad");
            } catch (Exception e) {
            }

            try {
                lockad = json.getString("lockad");
            } catch (Exception e) {
            }

            try {
                String zixun_undisplaycitys = json.getString("zixun_undisplaycitys");
                zixun_undisplaycitys_array = zixun_undisplaycitys.split(",");
            } catch (Exception e) {
            }

            try {
                mine = json.getString("mine");
            } catch (Exception e) {
                mine = "";
            }
            try {
                mine2 = json.getString("mine2");
            } catch (Exception e) {
                mine2 = "";
            }

            // 无论是否有该字段，都固定为"0"
            try {
                // The key is read but its value discarded: xiaoshuoArray is ["0"] in both
                // branches.
                json.getString("xiaoshuo");
                String xiaoshuo = "0";
                xiaoshuoArray = xiaoshuo.split(",");
            } catch (Exception e) {
                String xiaoshuo = "0";
                xiaoshuoArray = xiaoshuo.split(",");
            }

            try {
                zidingyi_buttons = json.getString("buttons2");
            } catch (Exception e) {
            }

            try {
                contentJson = json.getString("contents");
            } catch (Exception e) {
            }

            try {
                String verCodeText = json.getString("minVerCode");
                minVerCode = Integer.parseInt(verCodeText);

                // 是否必须更新
                int cur_verCode = SoftwareVersionControl.getLocalVerCode();
                if (cur_verCode < minVerCode)
                    mustUpdate = 1;
                else
                    mustUpdate = 0;
            } catch (Exception e1) {
            }

            try {
                tmpStr = json.getString("yongcheundispalycitys");
                yongcheundispalycitys = tmpStr.split(",");
            } catch (Exception e) {
            }

            try {
                tmpStr = json.getString("zssh_undisplaycitys");
                zssh_undisplaycitys = tmpStr.split(",");
            } catch (Exception e) {
                zssh_undisplaycitys = null;  // 解析不出来就认为需要显示
            }

            try {
                tmpStr = json.getString("custombusundisplaycitys");
                custombusundisplaycitys = tmpStr.split(",");
            } catch (Exception e) {
            }

            try {
                tmpStr = json.getString("mainpageteshuxianlu");
                mainpageteshuxianlu_citys = tmpStr.split(",");
            } catch (Exception e) {
            }


            // 温州特殊展示主界面
            try {
                wenzhou_newmainpage = json.getString("wenzhou_newmainpage");
            } catch (Exception e) {
                wenzhou_newmainpage="0";
            }

            try {
                tmpStr = json.getString("baidu_sdk_feed_undisplaycitys");
                baidu_sdk_feed_undisplaycitys = tmpStr.split(",");
            } catch (Exception e) {
            }

            try {
                tmpStr = json.getString("yongchecitys");
                yongche_citys = tmpStr.split(",");
            } catch (Exception e) {
            }

            try {
                tmpStr = json.getString("custombuscitys");
                custombus_citys = tmpStr.split(",");
            } catch (Exception e) {
            }

            try {
                tmpStr = json.getString("h5eleticketcitys");
                h5_eleticket_citys = tmpStr.split(",");
            } catch (Exception e) {
            }

            // 读取第三方URL
            try {
                // Read by updateAppHandle_Old, which opens this URL in a browser whenever it is
                // non-empty.
                CommonFunctions.thirdDownLoadUrl = json.getString("thirddownloadurl");
            } catch (Exception e) {
                CommonFunctions.thirdDownLoadUrl = "";
            }
            if (CommonFunctions.thirdDownLoadUrl == null)
                CommonFunctions.thirdDownLoadUrl = "";

            try {
                // Falls back to "1" when the key is missing.
                CommonFunctions.checkupdatemode = json.getString("checkupdatemode");
            } catch (JSONException e) {
                e.printStackTrace();
                CommonFunctions.checkupdatemode = "1";
            }

            try {
                tmpStr = json.getString("shikebiaoundisplay");
                shikebiaoundisplay_citys = tmpStr.split(",");
            } catch (Exception e) {
            }

            try {
                tmpStr = json.getString("shangchengundisplay");
                shangcheng_undisplay_citys = tmpStr.split(",");
            } catch (Exception e) {
            }

            try {
                tmpStr = json.getString("timeundisplay");
                time_undisplay_citys = tmpStr.split(",");
            } catch (Exception e) {
            }

            try {
                mytoutiao_name = json.getString("mytoutiaoname");
            } catch (Exception e) {
                mytoutiao_name = "头条";
            }

            try {
                dongfangfeed = Integer.parseInt(json.getString("dongfangfeed"));
            } catch (Exception e) {
                dongfangfeed = 0;
            }

            try {
                dongfangzhanpai = Integer.parseInt(json.getString("dongfangzhanpai"));
            } catch (Exception e) {
                dongfangzhanpai = 0;
            }
            try {
                dongfang_restrict = json.getString("dongfang_restrict");
            } catch (Exception e) {
                dongfang_restrict = "";
            }
            try {
                kaijia_restrict = json.getString("kaijia_restrict");
            } catch (Exception e) {
                kaijia_restrict = "";
            }

            try {
                tmpStr = json.getString("newtoutiaoundisplay");
                mytoutiaoshouye_undisplay_citys = tmpStr.split(",");
            } catch (Exception e) {
            }

            try {
                mytoutiaotopurl = json.getString("mytoutiaotopurl");
            } catch (Exception e) {
            }

            try {
                xmetk = json.getString("xmetk");
            } catch (Exception e) {
                xmetk = "0";
            }

            try {
                myfeedflag = json.getString("myfeedflag");
            } catch (Exception e) {
                myfeedflag = "0";
            }

            try {
                toutiaotype = json.getString("toutiaotype");
            } catch (Exception e) {
                toutiaotype = "0";
            }

            try {
                myfeedad = json.getString("myfeedad");
            } catch (Exception e) {
            }

            try {
                tmpStr = json.getString("metrocitys");
                metro_citys = tmpStr.split(",");
            } catch (Exception e) {
            }

            try {
                tmpStr = json.getString("shiwuzhaolingcitys");
                shiwuzhaoling_citys = tmpStr.split(",");
            } catch (Exception e) {
            }

            try {
                shiwuzhaolingurl = json.getString("shiwuzhaolingurl");
            } catch (Exception e) {
            }

            try {
                tmpStr = json.getString("tequanundisplay");
                tequanundisplay_citys = tmpStr.split(",");
            } catch (Exception e) {
            }

            try {
                langfangadvicetiaozhuan = json.getString("langfangadvicetiaozhuan");
            } catch (Exception e) {
            }

            try {
                tmpStr = json.getString("size");

                // Drops the last two characters before parsing, so a value like "5234KB" becomes
                // 5234. Anything that does not parse after trimming sets -1, which hides the size
                // line and the progress updates.
                tmpStr = tmpStr.substring(0, tmpStr.length() - 2);
                newVerSize = Integer.parseInt(tmpStr);
            } catch (Exception e1) {
                newVerSize = -1;
            }

            try {
                newVerTips = json.getString("tips");
            } catch (Exception e1) {
                newVerTips = "";
            }
            try {
                // A missing or non-numeric value sets 0, so with an unchanged version code a tip
                // is due once the count reaches 1.
                max_tip_update_interval = Integer.parseInt(json.getString("max_tip_update_interval"));
            } catch (Exception e1) {
                max_tip_update_interval = 0;
            }

            try {
                CommonFunctions.max_tip_register_count = Integer.parseInt(json.getString("max_tip_register_count"));
            } catch (Exception e1) {
                CommonFunctions.max_tip_register_count = 0;
            }

            try {
                CommonFunctions.lahuo_url = json.getString("lahuo_url");
            } catch (Exception e1) {
            }

            // Splash modes keep their previous value when the key is missing; the null check
            // restores "0".
            try {
                mygoSplashAdSerialMode = json.getString("mygoSplashAdSerialMode");
            } catch (Exception e) {
            }
            if (mygoSplashAdSerialMode == null)
                mygoSplashAdSerialMode = "0";

            try {
                csjSplashAdSerialMode = json.getString("csjSplashAdSerialMode");
            } catch (Exception e) {
            }
            if (csjSplashAdSerialMode == null)
                csjSplashAdSerialMode = "0";

            try {
                ksSplashAdSerialMode = json.getString("ksSplashAdSerialMode");
            } catch (Exception e) {
            }
            if (ksSplashAdSerialMode == null)
                ksSplashAdSerialMode = "0";

            try {
                gdtSplashAdSerialMode = json.getString("gdtSplashAdSerialMode");
            } catch (Exception e) {
            }
            if (gdtSplashAdSerialMode == null)
                gdtSplashAdSerialMode = "0";

            try {
                baiduSplashAdSerialMode = json.getString("baiduSplashAdSerialMode");
            } catch (Exception e) {
            }
            if (baiduSplashAdSerialMode == null)
                baiduSplashAdSerialMode = "0";
            try {
                adscopeSplashAdSerialMode = json.getString("adscopeSplashAdSerialMode");
            } catch (Exception e) {
            }
            if (adscopeSplashAdSerialMode == null)
                adscopeSplashAdSerialMode = "0";

            try {
                huaweiSplashAdSerialMode = json.getString("huaweiSplashAdSerialMode");
            } catch (Exception e) {
            }
            if (huaweiSplashAdSerialMode == null)
                huaweiSplashAdSerialMode = "0";

            try {
                jdSplashAdSerialMode = json.getString("jdSplashAdSerialMode");
            } catch (Exception e) {
            }
            if (jdSplashAdSerialMode == null)
                jdSplashAdSerialMode = "0";

            try {
                zhangyuSplashAdSerialMode = json.getString("zhangyuSplashAdSerialMode");
            } catch (Exception e) {
            }
            if (zhangyuSplashAdSerialMode == null)
                zhangyuSplashAdSerialMode = "0";

            try {
                mygoChaPingAdSerialMode = json.getString("mygoChaPingAdSerialMode");
            } catch (Exception e) {
            }
            if (mygoChaPingAdSerialMode == null)
                mygoChaPingAdSerialMode = "1";

            try {
                csjChaPingAdSerialMode = json.getString("csjChaPingAdSerialMode");
            } catch (Exception e) {
            }
            if (csjChaPingAdSerialMode == null)
                csjChaPingAdSerialMode = "1";

            try {
                ksChaPingAdSerialMode = json.getString("ksChaPingAdSerialMode");
            } catch (Exception e) {
            }
            if (ksChaPingAdSerialMode == null)
                ksChaPingAdSerialMode = "1";

            try {
                pddChaPingAdSerialMode = json.getString("pddChaPingAdSerialMode");
            } catch (Exception e) {
            }
            if (pddChaPingAdSerialMode == null)
                pddChaPingAdSerialMode = "1";

            try {
                gdtChaPingAdSerialMode = json.getString("gdtChaPingAdSerialMode");
            } catch (Exception e) {
            }
            if (gdtChaPingAdSerialMode == null)
                gdtChaPingAdSerialMode = "1";

            try {
                baiduChaPingAdSerialMode = json.getString("baiduChaPingAdSerialMode");
            } catch (Exception e) {
            }
            if (baiduChaPingAdSerialMode == null)
                baiduChaPingAdSerialMode = "1";

            try {
                huaweiChaPingAdSerialMode = json.getString("huaweiChaPingAdSerialMode");
            } catch (Exception e) {
            }
            if (huaweiChaPingAdSerialMode == null)
                huaweiChaPingAdSerialMode = "1";

            try {
                adscopeChaPingAdSerialMode = json.getString("adscopeChaPingAdSerialMode");
            } catch (Exception e) {
            }
            if (adscopeChaPingAdSerialMode == null)
                adscopeChaPingAdSerialMode = "1";

            try {
                zhangyuChaPingAdSerialMode = json.getString("zhangyuChaPingAdSerialMode");
            } catch (Exception e) {
            }
            if (zhangyuChaPingAdSerialMode == null)
                zhangyuChaPingAdSerialMode = "1";

            try {
                mygoXxlAdSerialMode = json.getString("mygoXxlAdSerialMode");
            } catch (Exception e) {
            }
            if (mygoXxlAdSerialMode == null)
                mygoXxlAdSerialMode = "1";

            try {
                csjXxlAdSerialMode = json.getString("csjXxlAdSerialMode");
            } catch (Exception e) {
            }
            if (csjXxlAdSerialMode == null)
                csjXxlAdSerialMode = "1";

            try {
                ksXxlAdSerialMode = json.getString("ksXxlAdSerialMode");
            } catch (Exception e) {
            }
            if (ksXxlAdSerialMode == null)
                ksXxlAdSerialMode = "1";

            try {
                gdtXxlAdSerialMode = json.getString("gdtXxlAdSerialMode");
            } catch (Exception e) {
            }
            if (gdtXxlAdSerialMode == null)
                gdtXxlAdSerialMode = "1";

            try {
                baiduXxlAdSerialMode = json.getString("baiduXxlAdSerialMode");
            } catch (Exception e) {
            }
            if (baiduXxlAdSerialMode == null)
                baiduXxlAdSerialMode = "1";

            try {
                jdXxlAdSerialMode = json.getString("jdXxlAdSerialMode");
            } catch (Exception e) {
            }
            if (jdXxlAdSerialMode == null)
                jdXxlAdSerialMode = "1";

            try {
                adscopeXxlAdSerialMode = json.getString("adscopeXxlAdSerialMode");
            } catch (Exception e) {
            }
            if (adscopeXxlAdSerialMode == null)
                adscopeXxlAdSerialMode = "1";

            try {
                zhangyuXxlAdSerialMode = json.getString("zhangyuXxlAdSerialMode");
            } catch (Exception e) {
            }
            if (zhangyuXxlAdSerialMode == null)
                zhangyuXxlAdSerialMode = "1";


            try {
                updatemode_new = json.getString("updatemode_new");
            } catch (JSONException e) {
            }
            if (updatemode_new == null)
                updatemode_new = "0";

            try {
                updateurl_new = json.getString("updateurl_new");
            } catch (JSONException e) {
            }
            if (updateurl_new == null)
                updateurl_new = "";

            try {
                allSDKInitMode = json.getString("allSDKInitMode");
            } catch (JSONException e) {
            }
            if (allSDKInitMode == null)
                allSDKInitMode = "";

            // Flags are cleared first, so an SDK absent from the list ends as "0". Each entry is
            // turned back into JSON text for Utils_2.checkCityVerChannelAndPhonebrand. A passing
            // entry named "mygo" sets mygoSDKNeedInit to "1", and unknown names are ignored. A
            // Gson error here, or a missing list in the config, escapes and makes the parse return
            // false.
            if (!allSDKInitMode.equals("")) {
                csjSDKNeedInit = "0";
                gdtSDKNeedInit = "0";
                baiduSDKNeedInit = "0";
                ksSDKNeedInit = "0";
                huaweiSDKNeedInit = "0";
                baiheSDKNeedInit = "0";
                jdSDKNeedInit = "0";
                gromoreSDKNeedInit = "0";
                adscopeSDKNeedInit = "0";
                mygoSDKNeedInit = "0";
                zhangyuSDKNeedInit = "0";

                Gson gson_new = new Gson();
                FindConfig findConfig = gson_new.fromJson("{\"find_config\":" + allSDKInitMode + "}", FindConfig.class);   //加前后缀

                if (findConfig != null) {
                    for (int j = 0; j < findConfig.getFind_config().size(); j++) {
                        JsonConfigurationEntity entity = findConfig.getFind_config().get(j);
                        String json_list1 = gson_new.toJson(entity); //一项json串
                        if (Utils_2.checkCityVerChannelAndPhonebrand(json_list1, false) && entity.getName() != null) {
                            if (entity.getName().equals("mygo"))
                                mygoSDKNeedInit = "1";
                            else if (entity.getName().equals("csj"))
                                csjSDKNeedInit = "1";
                            else if (entity.getName().equals("gdt"))
                                gdtSDKNeedInit = "1";
                            else if (entity.getName().equals("baidu"))
                                baiduSDKNeedInit = "1";
                            else if (entity.getName().equals("ks"))
                                ksSDKNeedInit = "1";
                            else if (entity.getName().equals("huawei"))
                                huaweiSDKNeedInit = "1";
                            else if (entity.getName().equals("jd"))
                                jdSDKNeedInit = "1";
                            else if (entity.getName().equals("gromore"))
                                gromoreSDKNeedInit = "1";
                            else if (entity.getName().equals("baihe"))
                                baiheSDKNeedInit = "1";
                            else if (entity.getName().equals("adscope"))
                                adscopeSDKNeedInit = "1";
                            else if (entity.getName().equals("zhangyu"))
                                zhangyuSDKNeedInit = "1";
                        }
                    }
                }
            }

            String json_kuaiyingyong = "";
            try {
                json_kuaiyingyong = json.getString("kuaiyingyong");
            } catch (JSONException e) {
            }

            if (json_kuaiyingyong == null)
                json_kuaiyingyong = "";

            // An empty or missing value leaves bProhibitKuaiYingYong as it was. Otherwise the
            // helper's verdict decides whether the feature is prohibited.
            if (!json_kuaiyingyong.equals("")) //有字段，且不为""，才判断，不然不变化
            {
                if (!Utils_2.checkCityVerChannelAndPhonebrand(json_kuaiyingyong, true)) {
                    Log.d("kuaiyingyong", "解析JSON为禁止快应用");
                    bProhibitKuaiYingYong = true;
                } else {
                    Log.d("kuaiyingyong", "解析JSON为不要禁止快应用");
                    bProhibitKuaiYingYong = false;
                }
            }

            try {
                textad_wholecanclick = json.getString("textad_wholecanclick");
            } catch (JSONException e) {
            }
            if (textad_wholecanclick == null)
                textad_wholecanclick = "1";

            try {
                // Only JSONException is caught for these integers. A non-numeric value throws
                // NumberFormatException to the outer catch, and parseServerVer returns false.
                splash_min_ecpm = Integer.parseInt(json.getString("splash_min_ecpm"));
            } catch (JSONException e) {
            }
            try {
                feed_min_ecpm = Integer.parseInt(json.getString("feed_min_ecpm"));
            } catch (JSONException e) {
            }
            try {
                chaping_min_ecpm = Integer.parseInt(json.getString("chaping_min_ecpm"));
            } catch (JSONException e) {
            }

            try {
                splash_ad_interval = Integer.parseInt(json.getString("splash_ad_interval"));
            } catch (JSONException e) {
            }
            MyApplication.DisplaySplashTime = splash_ad_interval;

            try {
                feed_ad_interval = Integer.parseInt(json.getString("feed_ad_interval"));
            } catch (JSONException e) {
            }

            try {
                // Both exception types are caught, so a bad value here only leaves the previous
                // display_zp_push_tips in place.
                RTimeActivity.display_zp_push_tips = Integer.parseInt(json.getString("display_zp_push_tips"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                show_vip_shadow = json.getString("show_vip_shadow");
            } catch (JSONException e) {
            }

            try {
                clipboards = json.getString("clipboards");
            } catch (JSONException e) {
            }

            try {
                home_chaping_delay = Integer.parseInt(json.getString("home_chaping_delay"));
            } catch (JSONException e) {
            }

            try {
                // Parsed as a float; a non-numeric value escapes like the integer keys above and
                // fails the whole parse.
                stopstationtime = Float.parseFloat(json.getString("stopstationtime"));
            } catch (JSONException e) {
            }

            // optString returns "" for a missing key, so this field is cleared rather than kept
            // when the key is absent.
            blind_remind = json.optString("blind_remind");


            // Reached only when no field threw past its own catch.
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Reads the whole asset into memory before decrypting, because the decryptor takes the
     * complete byte array. Returns "" on any failure, which the caller treats as nothing to parse.
     */
    public static String getJsonDecrypt(String path, Context context) {
        try {
            InputStream is = context.getAssets().open(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                bos.write(buffer, 0, count);
            }
            byte[] data = bos.toByteArray();
            is.close();
            bos.flush();
            bos.close();
            return EncryptMain.decryptJSON(data, "DECRYPT_KEY_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the asset as GBK, while the remote copy is read as GB2312. Lines are joined without
     * breaks. An exception partway through returns whatever was read so far.
     */
    public static String getJson(String path, Context context) {
        StringBuilder sb = new StringBuilder();

        try {
            AssetManager am = context.getAssets();
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open(path), "GBK"));
            String next = "";
            while (null != (next = br.readLine())) {
                sb.append(next);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Linear search over the parsed city list. Entries with an empty alias are skipped, so ""
     * never matches one. Returns "" when the list is not loaded or no alias matches.
     */
    public static String getCityNameByAlias(String alias) {
        if (SelectCityActivity.cityInitParamList == null) {
            return "";
        }

        for (int i = 0; i < SelectCityActivity.cityInitParamList
                .getCityinitparam().size(); i++) {
            CityInitParam item = SelectCityActivity.cityInitParamList
                    .getCityinitparam().get(i);
            if (!item.getAlias().equals("")) {
                if (item.getAlias().equals(alias)) {
                    return item.getCityname();
                }
            }
        }

        return "";
    }

    /**
     * Returns the alias of the first entry whose city name matches, or "" when none does or the
     * list is not loaded.
     */
    public static String getCityAliasByCityName(String cityName) {
        if (SelectCityActivity.cityInitParamList == null) {
            return "";
        }
        for (int i = 0; i < SelectCityActivity.cityInitParamList
                .getCityinitparam().size(); i++) {
            CityInitParam item = SelectCityActivity.cityInitParamList
                    .getCityinitparam().get(i);
            if (item.getCityname().equals(cityName)) {
                return item.getAlias();
            }
        }

        return "";
    }

    /**
     * Returns "" in each no-result case: list not loaded, city not found, or a null tip.
     */
    public static String getShouMoBanTipByCityName(String cityName) {
        if (SelectCityActivity.cityInitParamList == null) {
            return "";
        }
        for (int i = 0; i < SelectCityActivity.cityInitParamList
                .getCityinitparam().size(); i++) {
            CityInitParam item = SelectCityActivity.cityInitParamList
                    .getCityinitparam().get(i);
            if (item.getCityname().equals(cityName)) {
                String shouMoBanTip = item.getShoumobantip();
                if (shouMoBanTip == null)
                    shouMoBanTip = "";

                return shouMoBanTip;
            }
        }

        return "";
    }

    /**
     * The same default text is returned when the list is not loaded, when the city is missing and
     * when the city has no tip.
     */
    public static String getCityFaCheTipByCityName(String cityName) {
        if (SelectCityActivity.cityInitParamList == null) {
            return "以下起点发车时刻表\n仅供参考，请提前候车";
        }
        for (int i = 0; i < SelectCityActivity.cityInitParamList
                .getCityinitparam().size(); i++) {
            CityInitParam item = SelectCityActivity.cityInitParamList
                    .getCityinitparam().get(i);
            if (item.getCityname().equals(cityName)) {
                String faCheTip = item.getFachetip();
                if (faCheTip == null)
                    faCheTip = "以下起点发车时刻表\n仅供参考，请提前候车";

                return faCheTip;
            }
        }

        return "以下起点发车时刻表\n仅供参考，请提前候车";
    }

    /**
     * The R.string.yujifache resource is the default in every case where the city has no prefix of
     * its own.
     */
    public static String getCityQiDianFaChePrefixByCityName(String cityName) {
        String preFix = MyApplication.getInstance().getResources()
                .getString(R.string.yujifache);
        if (SelectCityActivity.cityInitParamList == null) {
            return preFix;
        }
        for (int i = 0; i < SelectCityActivity.cityInitParamList
                .getCityinitparam().size(); i++) {
            CityInitParam item = SelectCityActivity.cityInitParamList
                    .getCityinitparam().get(i);
            if (item.getCityname().equals(cityName)) {
                String tip = item.getPrefix_qidianfache();
                if (tip == null)
                    tip = preFix;
                return tip;
            }
        }

        return preFix;
    }
}
