/*
 * Keeps a boarding remind in step with the server and with local preferences: it fetches the
 * current remind info, submits a signed remind setting, and cancels it either with user feedback
 * or silently. Each request goes through ApiHelper.sendRequest with an anonymous OnHttpListener,
 * and the callbacks write the same three preference keys, onRemind, stationNum and distance, which
 * act as the locally cached remind state. The single shared instance keeps the loading dialog and
 * the remind dialog in fields, so a dialog opened by showOnRemindDialog or by one request is
 * dismissed from a later callback.
 */
package com.nordalix.remind.sdk.ui.helper;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.nordalix.remind.sdk.bean.base.HttpResult;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.remind.sdk.http.helper.ApiHelper;
import com.nordalix.remind.sdk.http.impl.OnHttpListener;
import com.nordalix.remind.sdk.ui.dialog.OnRemindDialog;
import com.nordalix.remind.sdk.ui.view.LoadingDialog;
import com.nordalix.remind.sdk.util.BaseParser;
import com.nordalix.remind.sdk.util.DefNotificationUitl;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import com.nordalix.remind.sdk.util.SignUtils;
import com.nordalix.remind.sdk.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OnRemindHelper {
    /**
     * Formats distances in kilometres with one decimal place; the fetch and submit paths both use
     * it, so they store the same string shape.
     */
    private final DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Lazily created single instance; volatile so the double-checked creation in getInstance
     * publishes a fully built object to other threads.
     */
    private static volatile OnRemindHelper mOnRemindHelper;
    /**
     * Holds the most recently created loading dialog; the callbacks of submitRemindInfo and
     * cancelRemind dismiss whatever this field holds when it is non-null.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set only by showOnRemindDialog; success callbacks close it when it is still showing.
     */
    private OnRemindDialog onRemindDialog;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from creating two instances.
     */
    public static OnRemindHelper getInstance() {
        if (null == mOnRemindHelper) {
            synchronized (CustomRemindHelper.class) {
                if (null == mOnRemindHelper) {
                    mOnRemindHelper = new OnRemindHelper();
                }
            }
        }
        return mOnRemindHelper;
    }

    /**
     * 获取上车提醒信息
     */
    public void getOnRemindInfo(Context context, String clientId) {
        // Requests the remind info for clientId; the two null arguments go to sendRequest
        // unchanged. Any exception in the success path is caught and printed, so the steps after
        // the throwing one are skipped.
        ApiHelper.getInstance().sendRequest(
                () -> ApiHelper.getInstance().getApiService().getOnRemindInfo(clientId),
                null, null, new OnHttpListener<HttpResult<RemindInfoBean>>() {
                    @Override
                    public void onSuccess(HttpResult<RemindInfoBean> data) {
                        try {
                            RemindInfoBean remindInfoBean = data.getData();
                            if (null != remindInfoBean) {
                                if (null != RemindSdk.getOnRemindOperationListener()) {
                                    // 通知开启时展示常驻通知
                                    if (RemindSdk.getOnRemindOperationListener().getNotifyState() == 1 && null != context) {
                                        DefNotificationUitl.getInstance().show(context, 0, remindInfoBean);
                                    } else {
                                        // When notifications are off (a state other than 1) or
                                        // context is null, no notification is shown and the
                                        // listener is asked to check the notify state, with true
                                        // as its argument.
                                        RemindSdk.getOnRemindOperationListener().checkNotifyState(true);
                                    }
                                }
                                // A non-null body marks the remind as active; a null body leaves
                                // the stored preferences untouched.
                                PreferencesUtils.putBooleanPreferences(context, "onRemind", true);
                                PreferencesUtils.putStringPreferences(context, "stationNum", remindInfoBean.getStationNum());
                                // Distance arrives in metres as a string and is stored in
                                // kilometres: for example "1560" gives 1560 / 1000.0 = 1.56,
                                // formatted to "1.6".
                                double distance = BaseParser.parseInt(remindInfoBean.getDistance()) / 1000.0;
                                PreferencesUtils.putStringPreferences(context, "distance", df.format(distance));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, HttpResult<RemindInfoBean> data) {
                        // Any failure resets the cached state to the same defaults a non-silent
                        // cancel writes: inactive, stationNum "2", distance "0".
                        PreferencesUtils.putBooleanPreferences(context, "onRemind", false);
                        PreferencesUtils.putStringPreferences(context, "stationNum", "2");
                        PreferencesUtils.putStringPreferences(context, "distance", "0");
                    }
                });
    }

    /**
     * 提交提醒信息
     */
    public void submitRemindInfo(Context context, String setType, boolean silent, RemindInfoBean remindInfoBean) {
        // A silent call shows no loading dialog, and in the callbacks it shows no toast and makes
        // no dialog changes.
        if (!silent) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }
        // One timestamp feeds both the request body and the signing map, so the signature covers
        // exactly the value that is sent.
        long timestamp = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientId", remindInfoBean.getClientId());
            jsonObject.put("citycode", remindInfoBean.getCitycode());
            jsonObject.put("cityname", remindInfoBean.getCityname());
            jsonObject.put("lineName", remindInfoBean.getLineName());
            jsonObject.put("direction", remindInfoBean.getDirection());
            jsonObject.put("stationOrder", remindInfoBean.getStationOrder());
            jsonObject.put("stationName", remindInfoBean.getStationName());
            jsonObject.put("stationNum", remindInfoBean.getStationNum());
            jsonObject.put("distance", remindInfoBean.getDistance());
            jsonObject.put("toText", remindInfoBean.getToText());
            jsonObject.put("busNum", remindInfoBean.getBusNum());
            jsonObject.put("validTime", remindInfoBean.getValidTime());
            jsonObject.put("timestamp", "" + timestamp);
            jsonObject.put("setType", setType);
            jsonObject.put("system", "android");
            jsonObject.put("versionCode", AppUtils.getAppVersionCode());

            // The map repeats every body field except sign, with the same values, so
            // SignUtils.sign is computed over the content the server receives; a body field left
            // out of this map is not covered by the signature.
            Map<String, Object> map = new HashMap<>();
            map.put("clientId", remindInfoBean.getClientId());
            map.put("citycode", remindInfoBean.getCitycode());
            map.put("cityname", remindInfoBean.getCityname());
            map.put("lineName", remindInfoBean.getLineName());
            map.put("direction", remindInfoBean.getDirection());
            map.put("stationOrder", remindInfoBean.getStationOrder());
            map.put("stationName", remindInfoBean.getStationName());
            map.put("stationNum", remindInfoBean.getStationNum());
            map.put("distance", remindInfoBean.getDistance());
            map.put("toText", remindInfoBean.getToText());
            map.put("busNum", remindInfoBean.getBusNum());
            map.put("validTime", remindInfoBean.getValidTime());
            map.put("setType", setType);
            map.put("timestamp", "" + timestamp);
            map.put("system", "android");
            map.put("versionCode", AppUtils.getAppVersionCode());
            // The sign is put last, once the map is complete. If a JSONException is thrown
            // earlier, the body is still sent, holding only the fields put before the throw.
            jsonObject.put("sign", SignUtils.sign(map, "YOUR_SIGN_SECRET"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        ApiHelper.getInstance().sendRequest(
                () -> ApiHelper.getInstance().getApiService().submitOnRemind(body),
                null, null, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> data) {
                        try {
                            // The loading dialog is dismissed first, so it closes even if a later
                            // step throws into the catch below.
                            if (null != loadingDialog) {
                                loadingDialog.dismiss();
                            }
                            // Only a user-visible submit closes the remind dialog, reports the
                            // notify state with false and shows the confirmation toast.
                            if (!silent) {
                                if (onRemindDialog != null && onRemindDialog.isShowing()) {
                                    onRemindDialog.dismiss();
                                }
                                if (null != RemindSdk.getOnRemindOperationListener()) {
                                    RemindSdk.getOnRemindOperationListener().checkNotifyState(false);
                                }
                                ToastUtil.getmInstance(context).showShort("上车提醒已开启");
                            }
                            // Cached state is updated only for setType "user"; other set types
                            // leave the preferences as they were. A failure while parsing the
                            // distance skips only the distance key.
                            if ("user".equals(setType)) {
                                PreferencesUtils.putBooleanPreferences(context, "onRemind", true);
                                PreferencesUtils.putStringPreferences(context, "stationNum", remindInfoBean.getStationNum());
                                try {
                                    double distance = BaseParser.parseInt(remindInfoBean.getDistance()) / 1000.0;
                                    PreferencesUtils.putStringPreferences(context, "distance", df.format(distance));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs for silent and non-silent calls alike, after any preference
                            // writes above.
                            if (null != RemindSdk.getOnRemindOperationListener()) {
                                RemindSdk.getOnRemindOperationListener().checkRemindState();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, HttpResult<Object> data) {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        if (!silent) {
                            ToastUtil.getmInstance(context).showShort(errorMessage);
                        }
                    }

                    @Override
                    public void onNetError(String message) {
                        super.onNetError(message);
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        if (!silent) {
                            // Network errors are toasted through RemindSdk.mContext rather than
                            // through the caller's context.
                            ToastUtil.getmInstance(RemindSdk.mContext).showShort(message);
                        }
                    }
                });

    }

    /**
     * 关闭上车提醒
     */
    public void cancelRemind(Context context, String clientId, boolean silent) {
        if (!silent) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }

        // Cancel signs only clientId and timestamp, and again one timestamp is shared between the
        // body and the map.
        long timestamp = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientId", clientId);
            jsonObject.put("timestamp", "" + timestamp);

            Map<String, Object> map = new HashMap<>();
            map.put("clientId", clientId);
            map.put("timestamp", "" + timestamp);
            jsonObject.put("sign", SignUtils.sign(map, "YOUR_SIGN_SECRET"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        ApiHelper.getInstance().sendRequest(
                () -> ApiHelper.getInstance().getApiService().cancelOnRemind(body),
                null, null, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> data) {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        // Only a non-silent cancel resets the cached preferences, closes the
                        // remind dialog and asks for a remind state check; a silent success just
                        // dismisses any loading dialog and leaves the stored state unchanged.
                        if (!silent) {
                            ToastUtil.getmInstance(context).showShort("上车提醒已关闭");
                            PreferencesUtils.putBooleanPreferences(context, "onRemind", false);
                            PreferencesUtils.putStringPreferences(context, "stationNum", "2");
                            PreferencesUtils.putStringPreferences(context, "distance", "0");
                            if (onRemindDialog != null && onRemindDialog.isShowing()) {
                                onRemindDialog.dismiss();
                            }
                            if (null != RemindSdk.getOnRemindOperationListener()) {
                                RemindSdk.getOnRemindOperationListener().checkRemindState();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, HttpResult<Object> data) {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        if (!silent) {
                            ToastUtil.getmInstance(context).showShort(errorMessage);
                        }
                    }

                    @Override
                    public void onNetError(String message) {
                        super.onNetError(message);
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        if (!silent) {
                            ToastUtil.getmInstance(RemindSdk.mContext).showShort(message);
                        }
                    }
                });
    }

    /**
     * 因为其他情况，导致取消上车提醒
     */
    public void cancelSystemRemind(String clientId) {
        // Fire-and-forget: both callbacks are empty, so no UI, preference or listener change
        // follows, whatever the outcome.
        ApiHelper.getInstance().sendRequest(
                () -> ApiHelper.getInstance().getApiService().cancelOnSystemRemind(clientId),
                null, null, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> data) {
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, HttpResult<Object> data) {
                    }
                });
    }

    /**
     * Replaces the stored dialog with a new one on every call; only the latest one can be
     * dismissed by the request callbacks.
     */
    public void showOnRemindDialog(Context context, StationInfoBean stationInfoBean) {
        onRemindDialog = new OnRemindDialog(context);
        onRemindDialog.setData(stationInfoBean);
        onRemindDialog.show();
    }
}
