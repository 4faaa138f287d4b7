/*
 * Finds which app stores from a fixed list of candidate package names are installed, shows them in
 * a grid popup, and builds ACTION_VIEW intents that open this app's details page in a chosen
 * store. getInstallAppMarkets supplies the candidates, getFilterInstallMarkets matches them
 * against installed packages to build AppInfoEntity records, and getAndroidMarkets picks the
 * candidate list by manufacturer. openSelfMarket first tries the store that getBrandName maps from
 * Build.BRAND, then falls back to the first installed candidate. The popup's dismiss listener and
 * GridPopupItemClick share SoftwareVersionControl.updateUICmdType, which decides whether the
 * caller's callback is posted to the main looper.
 */
package com.nordalix.mybus.defines;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.DeviceUtils;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.entity.AppInfoEntity;
import com.nordalix.mybus.utils.MyGridPopup;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要功能: 应用市场检测工具类
 */
public class AppMarketUtil {

    /**
     * Store package names that getBrandName returns and that the candidate list partly reuses.
     */
    public static class PACKAGE_NAME{
        //安智应用市场
        public static final String ANZHI_PACKAGE_NAME = "com.goapk.market";
        //百度应用市场
        public static final String BAIDU_PACKAGE_NAME = "com.baidu.appsearch";
        //Google应用市场
        public static final String GOOGLE_PACKAGE_NAME = "com.android.vending";
        //荣耀应用市场
        public static final String HONOR_PACKAGE_NAME = "com.hihonor.appmarket ";
        //华为应用市场
        public static final String HUAWEI_PACKAGE_NAME = "com.huawei.appmarket";
        //联想应用市场
        public static final String LIANXIANG_PACKAGE_NAME = "com.lenovo.leos.appstore";
        //美图应用市场
        public static final String MEITU_PACKAGE_NAME = "com.android.mobile.appstore";
        //魅族应用市场
        public static final String MEIZU_PACKAGE_NAME = "com.meizu.mstore";
        //努比亚应用市场
        public static final String NIUBIA_PACKAGE_NAME = "com.nubia.neostore";
        //OPPO应用市场
        public static final String OPPO_PACKAGE_NAME = "com.heytap.market";
        //PP助手应用市场
        public static final String PPZHUSHOU_PACKAGE_NAME = "com.pp.assistant";
        //360应用市场
        public static final String QH360_PACKAGE_NAME = "com.qihoo.appstore";
        //三星应用市场
        public static final String SAMSUNG_PACKAGE_NAME = "com.sec.android.app.samsungapps";
        //腾讯应用宝
        public static final String TENCENT_PACKAGE_NAME = "com.tencent.android.qqdownloader";
        //vivo应用市场
        public static final String VIVO_PACKAGE_NAME = "com.bbk.appstore";
        //豌豆荚
        public static final String WANDOUJIA_PACKAGE_NAME = "com.wandoujia.phonenix2";
        //小米应用市场
        public static final String XIAOMI_PACKAGE_NAME = "com.xiaomi.market";
        //卓易应用商店
        public static final String ZHUOYI_PACKAGE_NAME = "com.zhuoyi.market";
        //中兴应用商店
        public static final String ZTE_PACKAGE_NAME = "zte.com.market";
    }

    /**
     * Brand strings, each compared case-insensitively against Build.BRAND or
     * DeviceUtils.getManufacturer(), so "Huawei" and "HUAWEI" both match.
     */
    public static class BRAND{
        //360
        public final static String QH360_BRAND = "360";
        //华为
        public final static String HUAWEI_BRAND = "HUAWEI";
        //荣耀
        public final static String HONOR_BRAND = "HONOR";
        //魅族
        public final static String MEIZU_BRAND = "MEIZU";
        //OPPO
        public final static String OPPO_BRAND = "OPPO";
        //VIVO
        public final static String VIVO_BRAND = "VIVO";
        //小米
        public final static String XIAOMI_BRAND = "XIAOMI";
        //小米Redmi品牌
        public final static String REDMI_BRAND = "REDMI";
        //联想
        public final static String LENOVO_BRAND = "LENOVO";
        public final static String NIUBIA_BRAND = "NUBIA";
        //Google品牌
        public final static String GOOGLE_BRAND = "GOOGLE";
        public final static String HTC_BRAND = "HTC";
        public final static String ZUK_BRAND = "ZUK";
        //Sony
        public final static String SONY_BRAND = "SONY";
        //Samsung
        public final static String SAMSUNG_BRAND = "SAMSUNG";
        //OnePlus
        public final static String ONE_PLUS_BRAND = "ONEPLUS";
        //小辣椒
        public final static String XIAOLAJIAO_BRAND = "XIAOLAJIAO";
        public final static String ZTE_BRAND = "ZTE";
        //美图
        public final static String MEITU_BRAND = "MEITU";
    }

    /**
     * 得到候选的应用市场包名列表
     * @param ctx
     * @return
     */
    public static ArrayList<String> getInstallAppMarkets(Context ctx) {
        // The order here sets the order of getFilterInstallMarkets' result, so the first installed
        // entry in this list becomes openSelfMarket's fallback store. Some entries are literals
        // with no PACKAGE_NAME constant.
        ArrayList<String> markets = new ArrayList<String>();
        markets.add(PACKAGE_NAME.XIAOMI_PACKAGE_NAME);
        markets.add(PACKAGE_NAME.QH360_PACKAGE_NAME);
        markets.add(PACKAGE_NAME.HUAWEI_PACKAGE_NAME);
        markets.add("cn.goapk.market");
        markets.add(PACKAGE_NAME.OPPO_PACKAGE_NAME);
        markets.add("com.oppo.market");
        markets.add(PACKAGE_NAME.SAMSUNG_PACKAGE_NAME);
        markets.add(PACKAGE_NAME.MEIZU_PACKAGE_NAME);
        markets.add(PACKAGE_NAME.TENCENT_PACKAGE_NAME);
        markets.add(PACKAGE_NAME.BAIDU_PACKAGE_NAME);
        markets.add(PACKAGE_NAME.VIVO_PACKAGE_NAME);
        markets.add("com.sogou.androidtool");
        markets.add("com.wandoujia.phoenix2");
        markets.add("com.hihonor.appmarket");

        return markets;
    }

    /**
     * 输出已安装并且能够调用的应用市场
     * @param ctx Context
     * @param installMarkets List<String>
     * @return List<AppInfoEntity>
     */
    public static List<AppInfoEntity> getFilterInstallMarkets(Context ctx, ArrayList<String> installMarkets){
        List<AppInfoEntity> intentInfoList = new ArrayList<AppInfoEntity>();
        // Bad input gives an empty, mutable list, never null.
        if (ctx == null || installMarkets == null || installMarkets.size() == 0)
        {
            return intentInfoList;
        }
        // A single query for all installed packages; each candidate is then looked up in this
        // snapshot.
        List<PackageInfo> packageInfos = ctx.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        int installedPacketCnt = packageInfos.size();
        int installMarketCnt = installMarkets.size();
        // The outer loop runs over candidates, so results follow candidate order, not install
        // order: candidates [A, B] with installed [B, A] give [A, B].
        for (int i = 0; i < installMarketCnt; i++)
        {
            String marketPacketName = installMarkets.get(i);
            for (int j = 0; j < installedPacketCnt; j++)
            {
                String otherMarketPackageName = "";
                PackageInfo packageInfo = packageInfos.get(j);
                // A package whose name is missing or empty is skipped by the isEmpty check below.
                try {
                    otherMarketPackageName = packageInfo.packageName;
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(otherMarketPackageName) && otherMarketPackageName.equals(marketPacketName))
                {
                    AppInfoEntity intentInfo = new AppInfoEntity();
                    intentInfo.setAppName(packageInfo.applicationInfo.loadLabel(ctx.getPackageManager()).toString());
                    intentInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(ctx.getPackageManager()));
                    intentInfo.setPackageName(packageInfo.packageName);
                    intentInfo.setVersionCode(packageInfo.versionCode);
                    intentInfo.setVersionName(packageInfo.versionName);
                    intentInfoList.add(intentInfo);
                    // Stop at the first installed match, so each candidate adds at most one entry;
                    // a name listed twice among the candidates would still appear twice.
                    break;
                }
            }
        }
        return intentInfoList;
    }

    /**
     * 根据Android系统可以调用的应用市场
     * @return List<AppInfoEntity>
     */
    public static List<AppInfoEntity> getAndroidMarkets(){
        List<AppInfoEntity> intentInfoList = new ArrayList<AppInfoEntity>();;
        // The manufacturer decides the path here, while openSelfMarket picks its first store from
        // Build.BRAND instead.
        if(BRAND.HONOR_BRAND.equalsIgnoreCase(DeviceUtils.getManufacturer()))
        {
            ArrayList<String> installHonor = new ArrayList<String>();
            installHonor.add("com.hihonor.appmarket");
            // Only one package is looked up, so this branch returns zero or one entries.
            intentInfoList = getFilterInstallMarkets(MyApplication.getInstance(), installHonor);
        }else{
            // Any failure is logged and leaves the empty list in place.
            try {
                ArrayList<String> installAppMarkets = getInstallAppMarkets(MyApplication.getInstance());
                intentInfoList = getFilterInstallMarkets(MyApplication.getInstance(), installAppMarkets);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return intentInfoList;
    }

    /**
     * 使用网格展示应用市场
     * @param activity
     * @param intentInfoList
     * @param parentView
     * @param callback
     * @return
     */
    public static MyGridPopup showAppMarketGrid(Activity activity, List<AppInfoEntity> intentInfoList, View parentView, final Runnable callback)
    {
        MyGridPopup myGridPopup = null;
        // Returns null when the activity is gone or finishing, the list is empty, or there is no
        // anchor; callers must check for null.
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || intentInfoList == null || intentInfoList.size() <= 0
                || parentView == null)
        {
            return myGridPopup;
        }
        myGridPopup = new MyGridPopup(activity, intentInfoList);
        myGridPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // GridPopupItemClick sets updateUICmdType to -1 before it posts the callback, so a
                // dismiss that comes after an item click does not post it a second time.
                if (callback != null && SoftwareVersionControl.updateUICmdType != -1)
                {
                    // Unless mustUpdate is 1 the command type becomes 5; otherwise it becomes -1,
                    // which stops this listener from posting the callback again.
                    if (SoftwareVersionControl.mustUpdate != 1){
                        SoftwareVersionControl.updateUICmdType = 5;
                    }else{
                        SoftwareVersionControl.updateUICmdType = -1;
                    }
                    // Posting to the main looper makes the callback run on the UI thread after the
                    // dismiss handling has returned.
                    Handler tmpHandler = new Handler(Looper.getMainLooper());
                    tmpHandler.post(callback);
                }
            }
        });
        myGridPopup.setIGridPopup(new GridPopupItemClick(callback));
        // Anchored to the bottom of parentView's window with no offset.
        myGridPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        return myGridPopup;
    }

    /**
     * 生成打开应用市场详情页的Intent
     * @param pkgName String
     * @param marketPkgName String
     * @return Intent
     */
    public static Intent launchAppMarket(String pkgName, String marketPkgName)
    {
        try {
            // An empty target package gives null, and the caller's startActivity then receives
            // that null.
            if (TextUtils.isEmpty(pkgName))
            {
                return null;
            }
            // 针对HONOR手机单独处理
            if (BRAND.HONOR_BRAND.equalsIgnoreCase(DeviceUtils.getManufacturer()))
            {
                return launchHonorAppMarket(pkgName);
            }else{
                Uri uri = Uri.parse("market://details?id=" + pkgName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // setPackage limits resolution to that one store; with an empty name, any app that
                // handles market: URIs may resolve the intent.
                if (!TextUtils.isEmpty(marketPkgName))
                {
                    intent.setPackage(marketPkgName);
                }
                // NEW_TASK is needed because callers start this intent from the application
                // context, not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.show("当前手机未安装应用市场");
            return null;
        }
    }

    /**
     * Builds a honormarket: details intent with no target package, so it resolves by scheme alone.
     */
    public static Intent launchHonorAppMarket(String pkgName)
    {
        try {
            if (TextUtils.isEmpty(pkgName))
            {
                return null;
            }
            Uri uri = Uri.parse("honormarket://details?id=" + pkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.show("当前手机未安装应用市场");
            return null;
        }

    }

    /**
     * Opens this app's own details page, trying the brand's store first and then the first
     * installed candidate.
     */
    public static void openSelfMarket(){
        try {
            // For a brand with no mapping, getBrandName returns "", so the intent is not bound to
            // any store.
            Intent intent = launchAppMarket(MyApplication.getInstance().getPackageName(), getBrandName(getDeviceBrand()));
            MyApplication.getInstance().startActivity(intent);
        }catch (Exception e){
            // Any failure of the first attempt, such as ActivityNotFoundException when the mapped
            // store is absent, leads to this retry.
            try {
                List<AppInfoEntity> markets = getAndroidMarkets();
                if (markets != null && markets.size() > 0)
                {
                    // The first entry is the earliest installed candidate in getInstallAppMarkets'
                    // order.
                    String packageName = markets.get(0).getPackageName();
                    Intent intent = launchAppMarket(MyApplication.getInstance().getPackageName(), packageName);
                    MyApplication.getInstance().startActivity(intent);
                }else{
                    ToastUtil.show("您的设备未安装应用市场");
                }
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }

    }

    /**
     * Despite its name, this returns a store package name for a device brand, matched
     * case-insensitively; for example "Redmi" matches REDMI_BRAND and gives XIAOMI_PACKAGE_NAME.
     * Brands without a branch, HTC_BRAND and ZUK_BRAND among them, give "".
     */
    private static String getBrandName(String deviceBrand){
        String brandName = "";
        if(BRAND.HUAWEI_BRAND.equalsIgnoreCase(deviceBrand))
            brandName = PACKAGE_NAME.HUAWEI_PACKAGE_NAME;
        else if (BRAND.OPPO_BRAND.equalsIgnoreCase(deviceBrand))
            brandName = PACKAGE_NAME.OPPO_PACKAGE_NAME;
        else if (BRAND.VIVO_BRAND.equalsIgnoreCase(deviceBrand)){
            brandName = PACKAGE_NAME.VIVO_PACKAGE_NAME;
        }else if (BRAND.XIAOMI_BRAND.equalsIgnoreCase(deviceBrand)){
            brandName = PACKAGE_NAME.XIAOMI_PACKAGE_NAME;
        }else if (BRAND.REDMI_BRAND.equalsIgnoreCase(deviceBrand)){
            brandName = PACKAGE_NAME.XIAOMI_PACKAGE_NAME;
        }else if (BRAND.LENOVO_BRAND.equalsIgnoreCase(deviceBrand)){
            brandName = PACKAGE_NAME.LIANXIANG_PACKAGE_NAME;
        }else if(BRAND.QH360_BRAND.equalsIgnoreCase(deviceBrand)){
            brandName = PACKAGE_NAME.QH360_PACKAGE_NAME;
        }else if (BRAND.MEIZU_BRAND.equalsIgnoreCase(deviceBrand)){
            brandName = PACKAGE_NAME.MEIZU_PACKAGE_NAME;
        }else if (BRAND.HONOR_BRAND.equalsIgnoreCase(deviceBrand)){
            brandName = PACKAGE_NAME.HONOR_PACKAGE_NAME;
        }else if (BRAND.XIAOLAJIAO_BRAND.equalsIgnoreCase(deviceBrand)){
            brandName = PACKAGE_NAME.ZHUOYI_PACKAGE_NAME;
        }else if (BRAND.ZTE_BRAND.equalsIgnoreCase(deviceBrand)){
            brandName = PACKAGE_NAME.ZTE_PACKAGE_NAME;
        }else if (BRAND.NIUBIA_BRAND.equalsIgnoreCase(deviceBrand)){
            brandName = PACKAGE_NAME.NIUBIA_PACKAGE_NAME;
        }else if (BRAND.ONE_PLUS_BRAND.equalsIgnoreCase(deviceBrand)){
            brandName = PACKAGE_NAME.OPPO_PACKAGE_NAME;
        }else if (BRAND.SAMSUNG_BRAND.equalsIgnoreCase(deviceBrand)){
            brandName = PACKAGE_NAME.SAMSUNG_PACKAGE_NAME;
        }else if (BRAND.MEITU_BRAND.equalsIgnoreCase(deviceBrand)){
            brandName = PACKAGE_NAME.MEITU_PACKAGE_NAME;
        }else if(BRAND.SONY_BRAND.equalsIgnoreCase(deviceBrand)){
            brandName = PACKAGE_NAME.GOOGLE_PACKAGE_NAME;
        }else if (BRAND.GOOGLE_BRAND.equalsIgnoreCase(deviceBrand)){
            brandName = PACKAGE_NAME.GOOGLE_PACKAGE_NAME;
        }
        return brandName;
    }
    /**
     * Reads Build.BRAND, which can differ from the manufacturer checked elsewhere in this class.
     */
    private static String getDeviceBrand(){
        return Build.BRAND;
    }

    //网格popup点击后处理函数
    public static class GridPopupItemClick implements MyGridPopup.IGridPopup {

        /**
         * Posted to the main looper after each click; may be null.
         */
        Runnable callback;

        public GridPopupItemClick(Runnable callback) {
            this.callback = callback;
        }

        /**
         * Opens this app's page in the clicked store, and on ActivityNotFoundException retries
         * once for one listed package before showing a toast.
         */
        @Override
        public void gridPopupItemClick(AppInfoEntity intentInfo) {
            String packageName = "";
            try {
                packageName = intentInfo.getPackageName();
                Intent intent = launchAppMarket(MyApplication.getInstance().getPackageName(), packageName);
                MyApplication.getInstance().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    // The retry opens the same page through a second package name; every other
                    // package only gets the toast.
                    if (packageName.equals("com.sogou.appmall"))
                    {
                        Intent intent = launchAppMarket(MyApplication.getInstance().getPackageName(), "com.sogou.androidtool");
                        MyApplication.getInstance().startActivity(intent);
                    }else{
                        ToastUtil.show("未找到指定应用市场");
                    }
                }catch (ActivityNotFoundException e1){
                    ToastUtil.show("未找到指定应用市场");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The callback runs whether or not a store opened, and setting -1 first stops the
            // dismiss listener from posting it again.
            if (this.callback != null) {
                SoftwareVersionControl.updateUICmdType = -1;

                Handler tmpHandler = new Handler(Looper.getMainLooper());
                tmpHandler.post(this.callback);
            }
        }
    }
}
