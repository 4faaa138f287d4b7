/*
 * Opens driving navigation in an external map app. It builds that app's URI scheme string with
 * start and end coordinates and Uri-encoded place names, then sends an ACTION_VIEW intent pinned
 * to the app's package. The isXxxInstalled checks let a caller offer only the apps that are
 * present before calling the matching open method.
 */
package com.nordalix.mybus.gongwuyongche;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.utils.Utils_2;

/**
 * 调起已安装的地图应用(高德、百度、腾讯)进行驾车导航, 坐标为高德(gcj02)坐标
 */
public class MapUtil {
    private static final String PN_GAODE_MAP = "com.autonavi.minimap";
    private static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String PN_TENCENT_MAP = "com.tencent.map";

    public static boolean isGdMapInstalled() {
        return isInstallPackage(PN_GAODE_MAP);
    }

    public static boolean isBaiduMapInstalled() {
        return isInstallPackage(PN_BAIDU_MAP);
    }

    public static boolean isTencentMapInstalled() {
        return isInstallPackage(PN_TENCENT_MAP);
    }

    private static boolean isInstallPackage(String packageName) {
        // Asks the shared helper with the application instance, so no Activity is needed for the
        // check.
        return Utils_2.isApplicationAvilible(MyApplication.getInstance(), packageName);
    }

    public static void openGaoDeNavi(Activity activity, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        // Names go through Uri.encode, so a name like A&B becomes A%26B and cannot split the query
        // into extra parameters. The doubles are appended as Java prints them, e.g. 39.9 stays
        // 39.9.
        String uri = "amapuri://route/plan/?sourceApplication=" + activity.getPackageName()
                + "&slat=" + slat + "&slon=" + slon + "&sname=" + Uri.encode(sname)
                + "&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + Uri.encode(dname) + "&dev=0&t=0";
        start(activity, PN_GAODE_MAP, uri);
    }

    public static void openBaiDuNavi(Activity activity, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        // Each point is written as latlng:lat,lng|name:encoded-name, and coord_type=gcj02 declares
        // the coordinate system of those numbers.
        String uri = "baidumap://map/direction?origin=latlng:" + slat + "," + slon + "|name:" + Uri.encode(sname)
                + "&destination=latlng:" + dlat + "," + dlon + "|name:" + Uri.encode(dname)
                + "&coord_type=gcj02&mode=driving&src=" + activity.getPackageName();
        start(activity, PN_BAIDU_MAP, uri);
    }

    public static void openTencentMap(Activity activity, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        String uri = "qqmap://map/routeplan?type=drive&from=" + Uri.encode(sname) + "&fromcoord=" + slat + "," + slon
                + "&to=" + Uri.encode(dname) + "&tocoord=" + dlat + "," + dlon + "&referer=" + activity.getPackageName();
        start(activity, PN_TENCENT_MAP, uri);
    }

    private static void start(Activity activity, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        // The intent is pinned to one package, so startActivity throws ActivityNotFoundException
        // when that app is absent. Check the matching isXxxInstalled first.
        activity.startActivity(intent);
    }
}
