/*
 * Demo launcher for the SDK. It records the map privacy consent, then wires four buttons that open
 * the SDK's screens with fixed sample values. Three of them gate on location: two ask for location
 * permission first, and one waits for a positive location fix. onDestroy stops the shared location
 * helper and clears its listener.
 */
package com.nordalix.valetdriving.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.MapsInitializer;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseActivity;
import com.nordalix.valetdriving.sdk.core.ValetDrivingSdk;
import com.nordalix.valetdriving.sdk.util.LocationUtil;
import com.nordalix.valetdriving.sdk.util.StatusBarUtils;

import java.util.List;

public class MainActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.valet_activity_main;
    }

    @Override
    protected String getActivityClassName() {
        return getClass().getName();
    }

    @Override
    protected void initKeyboardListener() {
        super.initKeyboardListener();
        // The privacy consent is recorded here, before any button can open a map or location
        // screen.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);


        MainActivity activity = this;
        findViewById(R.id.btn_home).setOnClickListener(view -> {
            ValetDrivingSdk.startDriverSignActivity(activity, "13000000000", "0313","");
        });
        findViewById(R.id.tv_scan).setOnClickListener(view -> {
            XXPermissions.with(activity)
                    .permission(locatPermissions)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            SingleRouteCalculateActivity.start(activity, "{\"startLng\":118.195536,\"startLat\":24.496068,\"endLng\":\"118.195795\",\"endLat\":\"24.496417\",\"orderID\":\"1699241821391163393\"}",false);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {

                        }
                    });
        });
        findViewById(R.id.tv_login).setOnClickListener(view -> {
            // The listener lives on a shared LocationUtil instance and captures this activity,
            // which is why onDestroy clears it.
            LocationUtil.getInstance().setOnLocationListener((granted, aMapLocation) -> {
                if (granted) {
                    if (aMapLocation != null) {
                        double lng = aMapLocation.getLongitude();
                        double lat = aMapLocation.getLatitude();
                        // Fixes with a zero or negative coordinate are ignored. Waiting continues
                        // until a positive longitude and latitude arrive.
                        if (lng > 0 && lat > 0) {
                            // Location is stopped before the screen opens, so further fixes cannot
                            // launch it again.
                            LocationUtil.getInstance().stopLoc();
                            MultiRouteCalculateActivity.start(activity, "{\"wgjKey\":\"YOUR_WGJ_KEY\",\"token\":\"YOUR_TOKEN\"}", lng, lat);
                        }
                    }
                } else {
                    activity.showLocationDialog();
                }
            });
            LocationUtil.getInstance().startLocation(MainActivity.this, 1000);
        });


        findViewById(R.id.tv_check).setOnClickListener(view -> {
            XXPermissions.with(activity)
                    .permission(locatPermissions)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                                CheckRouteActivity.start(activity, "{\"startLng\":118.178803,\"startLat\":24.476822,\"endLng\":118.19279,\"endLat\":24.493542,\"startName\":\"岭兜小区\",\"endName\":\"观音山(地铁站)\"}");
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {

                        }
                    });
        });
    }

    private final String[] locatPermissions = new String[]{
            Permission.ACCESS_COARSE_LOCATION,
            Permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(MainActivity.this, true);
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
    }

    @Override
    protected void onDestroy() {
        // Stopping updates and clearing the listener keeps the shared LocationUtil from calling
        // back into, or holding on to, this destroyed activity.
        LocationUtil.getInstance().stopLoc();
        LocationUtil.getInstance().setOnLocationListener(null);
        super.onDestroy();
    }
}
