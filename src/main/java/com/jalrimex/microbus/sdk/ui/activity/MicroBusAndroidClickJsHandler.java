/*
 * Bridges calls from a WebView page's JavaScript to native features: saving an image to the album,
 * starting and stopping location upload, opening the navigation and route screens, handing scan
 * data to the host app, and playing sounds. Most methods post their work to a Handler on the main
 * Looper before they touch permissions, location or activities. The four navigation entry points
 * share one static timestamp that drops repeat taps within a second, and three of them first pass
 * their JSON to updateBaseUrl so that Constant holds the page's baseUrl. A denied permission leads
 * to showLocDialog, whose type argument picks the message text.
 */
package com.jalrimex.microbus.sdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.jalrimex.microbus.sdk.bean.BusInfoBean;
import com.jalrimex.microbus.sdk.core.Constant;
import com.jalrimex.microbus.sdk.core.MicroBusSdk;
import com.jalrimex.microbus.sdk.http.helper.ApiHelper;
import com.jalrimex.microbus.sdk.ui.dialog.ConfirmDialog;
import com.jalrimex.microbus.sdk.util.BaseParser;
import com.jalrimex.microbus.sdk.util.LocationUtil;
import com.jalrimex.microbus.sdk.util.PermissionUtil;
import com.jalrimex.microbus.sdk.util.ToastUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS的回调中都是子线程
 */

public class MicroBusAndroidClickJsHandler {
    /**
     * Passed to showLocDialog to choose the location-permission text; any other value, such as
     * STORAGE_TYPE, gets the storage text.
     */
    public static final int LOC_TYPE = 0;
    public static final int STORAGE_TYPE = 1;
    /**
     * Debounce window in milliseconds, shared by the navigation entry points.
     */
    private static final long EXIT_APP_DELAY_TIME = 1000;
    /**
     * Static, so a tap in any instance blocks the navigation calls of every instance. Example:
     * startNav at t=10000 stores 10000; startWalkNav at t=10600 sees 600 < 1000 and returns; at
     * t=11000 it goes ahead.
     */
    private static long exitTime;
    /**
     * Each startUploadLoc sets this back to true, so every new upload session reports one fix to
     * the host listener.
     */
    private boolean callbackLoc = true;//首次定位结果回调给App后置为false

    /**
     * Does nothing for a null or empty URL. On Android 10 (Q) and above it downloads straight
     * away; below that it asks for read and write storage permission first.
     */
    @JavascriptInterface
    public void saveImageToGallery(String imageUrl) {
        if (!StringUtils.isEmpty(imageUrl)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // downloadOnly yields the cached File, and preload starts the load without a view
                // target.
                Glide.with(context).downloadOnly().load(imageUrl).listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its default handling; this
                        // branch shows no message on failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // save2Album returns null on failure, so the toast appears only when the
                        // JPEG was written.
                        if (ImageUtils.save2Album(BitmapFactory.decodeFile(resource.getAbsolutePath()), Bitmap.CompressFormat.JPEG) != null) {
                            ToastUtil.getmInstance(context).showShort("图片已保存到本地相册");
                        }
                        return false;
                    }
                }).preload();
            } else {
                // The permission request is posted to the main thread because the bridge method
                // runs on another thread.
                handler.post(() -> XXPermissions.with(context).permission(storagePermissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        Glide.with(context).downloadOnly().load(imageUrl).listener(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                ToastUtil.getmInstance(context).showShort("图片保存失败");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                if (ImageUtils.save2Album(BitmapFactory.decodeFile(resource.getAbsolutePath()), Bitmap.CompressFormat.JPEG) != null) {
                                    ToastUtil.getmInstance(context).showShort("图片已保存到本地相册");
                                } else {
                                    ToastUtil.getmInstance(context).showShort("图片保存失败");
                                }
                                return false;
                            }
                        }).preload();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean all) {
                        // A denial shows the storage version of the go-to-settings dialog.
                        showLocDialog(STORAGE_TYPE);
                    }
                }));
            }
        }
    }


    private final String[] locatPermissions = new String[]{Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION};
    private final String[] storagePermissions = new String[]{Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE};

    /**
     * showLocDialog casts this to Activity, so the settings button needs an Activity context.
     */
    final Context context;
    /**
     * Bound to the main Looper, so everything posted runs on the UI thread.
     */
    private final Handler handler;

    public MicroBusAndroidClickJsHandler(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 开始定位上传
     */
    @JavascriptInterface
    public void startUploadLoc(String baseUrl) {
        Log.d("hyd", "startUploadLoc: "+baseUrl);
        callbackLoc = true;
        // The argument is JSON: updateBaseUrl reads its baseUrl key, and the listener below maps
        // the whole string onto BusInfoBean.
        updateBaseUrl(baseUrl);
        handler.post(() -> {
            // Only results that report success with a non-null location are handled; each one is
            // uploaded together with the parsed bus info.
            LocationUtil.getInstance().startLocation(context, 5000).setOnLocationListener((result, bdLocation) -> {
                if (result) {
                    if (bdLocation != null) {
                        double lat = bdLocation.getLatitude();
                        double lon = bdLocation.getLongitude();
                        // Stays null when the string is empty, and that null is what uploadLocInfo
                        // receives.
                        BusInfoBean busInfoBean = null;
                        if (!StringUtils.isEmpty(baseUrl)) {
                            Gson gson = new Gson();
                            busInfoBean = gson.fromJson(baseUrl, BusInfoBean.class);
                        }
                        MicroBusSdk.uploadLocInfo(context, lat, lon, busInfoBean);
                        // Only the first fix of a session goes to the host. Example: lat 30.5, lon
                        // 114.3 is sent as {"longitude":114.3,"latitude":30.5}.
                        if (callbackLoc) {
                            MicroBusSdk.OnLocCallbackListener listener = MicroBusSdk.getOnLocCallbackListener();
                            if (listener != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("longitude", lon);
                                    jsonObject.put("latitude", lat);
                                    listener.callback(jsonObject.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Cleared even when no listener is registered, so a listener
                            // registered later hears nothing until the next startUploadLoc.
                            callbackLoc = false;
                        }
                    }
                }
            });
        });
    }

    /**
     * 停止上传位置
     */
    @JavascriptInterface
    public void stopUploadLoc() {
        // Stops location updates and cancels requests in progress through ApiHelper, both on the
        // main thread.
        handler.post(() -> {
            LocationUtil.getInstance().stopLoc();
            ApiHelper.getInstance().cancelRequest();
        });
    }

    /**
     * 步行引导
     */
    @JavascriptInterface
    public void startWalkNav(String params) {
        Log.d("hyd", "startWalkNav: "+params);
        // Drops the call if the previous navigation call came less than EXIT_APP_DELAY_TIME ago.
        if ((System.currentTimeMillis() - exitTime) < EXIT_APP_DELAY_TIME) {
            return;
        }
        // Stored before the permission result is known, so a call that is then denied still blocks
        // the next second.
        exitTime = System.currentTimeMillis();
        handler.post(() -> {
            //查看是否开启定位权限
            XXPermissions.with(context).permission(locatPermissions).
                    request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // The raw params string is handed to the walking-route screen
                            // unchanged.
                            WalkRouteCalculateActivity.start(context, params);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean all) {
                            showLocDialog(LOC_TYPE);
                        }
                    });
        });
    }

    /**
     * 单点引导 开车
     */
    @JavascriptInterface
    public void startNav(String json) {
        Log.d("hyd", "startNav: "+json);
        if ((System.currentTimeMillis() - exitTime) < EXIT_APP_DELAY_TIME) {
            return;
        }
        exitTime = System.currentTimeMillis();
        // Runs on the calling thread before the post, so Constant holds the new baseUrl before the
        // screen starts.
        updateBaseUrl(json);
        handler.post(() -> {
            //查看是否开启定位权限
            XXPermissions.with(context).permission(locatPermissions).
                    request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Single-destination driving route, started with the same JSON.
                            SingleRouteCalculateActivity.start(context, json);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean all) {
                            showLocDialog(LOC_TYPE);
                        }
                    });
        });
    }

    /**
     * 多点引导 开车
     */
    @JavascriptInterface
    public void startDriverNav(String json) {
        Log.d("hyd", "startDriverNav: "+json);
        if ((System.currentTimeMillis() - exitTime) < EXIT_APP_DELAY_TIME) {
            return;
        }
        updateBaseUrl(json);
        exitTime = System.currentTimeMillis();
        handler.post(() -> {
            //查看是否开启定位权限
            XXPermissions.with(context).permission(locatPermissions).
                    request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Multi-route driving screen, started with the same JSON.
                            MultiRouteCalculateActivity.start(context, json);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean all) {
                            showLocDialog(LOC_TYPE);
                        }
                    });
        });
    }

    /**
     * 公交引导
     */
    @JavascriptInterface
    public void startMutiPointNav(String json) {
        Log.d("hyd", "startMutiPointNav: "+json);
        if ((System.currentTimeMillis() - exitTime) < EXIT_APP_DELAY_TIME) {
            return;
        }
        updateBaseUrl(json);
        exitTime = System.currentTimeMillis();
        handler.post(() -> {
            //查看是否开启定位权限
            XXPermissions.with(context).permission(locatPermissions).
                    request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Multi-point screen; it reads this JSON as waypoints plus a
                            // destination.
                            MultiPointRouteCalculateActivity.start(context, json);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean all) {
                            showLocDialog(LOC_TYPE);
                        }
                    });
        });
    }

    /**
     * 查看路径
     */
    @JavascriptInterface
    public void checkRoute(String json) {
        Log.d("hyd", "checkRoute: "+json);
        handler.post(() -> {
            // Unlike the navigation calls, this has no debounce and no permission check.
            CheckRouteActivity.start(context, json);
        });
    }

    /**
     * 开启语音
     */
    @JavascriptInterface
    public void orderNotify(int type) {
        // Forwards type to MicroBusSdk.playSound with the remaining arguments fixed.
        handler.post(() -> MicroBusSdk.playSound(context, type,0,""));
    }

    /**
     * 打开扫描器
     */
    @JavascriptInterface
    public void openMircobusScaner(String json) {
        handler.post(() -> {
            // The JSON is stored on MicroBusSdk before the listener is told; with no listener it
            // is only stored.
            MicroBusSdk.scanJson = json;
            MicroBusSdk.OnLaunchPageListener listener = MicroBusSdk.getOnLaunchPageListener();
            if (listener != null) {
                listener.onLauchPage(Constant.PAGE_WEB, json);
            }
        });
    }

    /**
     * 播放指定语音
     */
    @JavascriptInterface
    public void startPlaySound(String url, String type) {
        handler.post(() -> {
            // The type string is converted with BaseParser.parseInt before playback.
            handler.post(() -> MicroBusSdk.playSound(context, BaseParser.parseInt(type), url));
        });
    }

    /**
     * The right button opens the system settings and the left one only closes the dialog.
     */
    final void showLocDialog(int desType) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle("使用提示");
        if (desType == LOC_TYPE) {
            dialog.setContent("定位权限未开启\n请前往开启后继续使用");
        } else {
            dialog.setContent("图片保存需要获取文件存储权限\n请前往开启后继续使用");
        }
        dialog.getRightButton().setText("去设置");
        dialog.setLeftButtonListener(view -> {
            dialog.dismiss();
        });
        dialog.setRightButtonListener(view -> {
            // 前往系统设置界面设置
            // 如果用户不再询问的选项，请手动去应用设置界面授权
            PermissionUtil.GoToSetting((Activity) context);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Skips null or empty input. optString yields an empty string when the key is missing, and
     * that value still reaches Constant.setEnvDebug; malformed JSON is logged and Constant is left
     * unchanged.
     */
    private void updateBaseUrl(String json) {
        try {
            if (!StringUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                String baseUrl = jsonObject.optString("baseUrl");
                Constant.setEnvDebug(false, baseUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
