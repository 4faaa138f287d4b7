/*
 * Manages one kind of remind for a client: it fetches the server's record, caches it as JSON in
 * preferences under "guideBindnessRemindInfo", submits new settings and cancels them. An empty
 * string in that preference means no record, so every failure path writes "" rather than leaving
 * stale data. showGuideBlindnessDialog builds the dialog from that cache, and submit and cancel
 * dismiss the dialog and their own loading dialog when the request ends. checkRemindValid reads
 * the cached end time and, once it has passed, cancels silently with the clientId stored in
 * preferences.
 */
package com.nordalix.remind.sdk.ui.helper;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.nordalix.remind.sdk.bean.base.HttpResult;
import com.nordalix.remind.sdk.bean.remind.GuideBlindnessRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.remind.sdk.http.helper.ApiHelper;
import com.nordalix.remind.sdk.http.impl.OnHttpListener;
import com.nordalix.remind.sdk.ui.dialog.GuideBlindnessRemindDialog;
import com.nordalix.remind.sdk.ui.view.LoadingDialog;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import com.nordalix.remind.sdk.util.SignUtils;
import com.nordalix.remind.sdk.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideBlindnessRemindHelper {

    /**
     * Lazily created singleton; volatile lets the double-checked lock in getInstance publish a
     * fully built instance to other threads.
     */
    private static volatile GuideBlindnessRemindHelper guideBlindnessRemindHelper;

    /**
     * Holds the dialog last created by showGuideBlindnessDialog; it stays null until that runs,
     * and the submit and non-silent cancel success paths dismiss it only if it is still showing.
     */
    private GuideBlindnessRemindDialog guideBlindnessRemindDialog;

    /**
     * Replaced on each submit and each non-silent cancel; callbacks dismiss whichever instance the
     * field holds when they run.
     */
    private LoadingDialog loadingDialog;

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both passed the outer check from creating two instances.
     */
    public static GuideBlindnessRemindHelper getInstance() {
        if (guideBlindnessRemindHelper == null) {
            synchronized (GuideBlindnessRemindHelper.class) {
                if (guideBlindnessRemindHelper == null) {
                    guideBlindnessRemindHelper = new GuideBlindnessRemindHelper();
                }
            }
        }
        return guideBlindnessRemindHelper;
    }

    /**
     * Refreshes the cache from the server: a non-null record is stored as JSON, while a null
     * record, a serialization error or a failure response all store "". Only onSuccess and
     * onFailure are overridden here.
     */
    public void getGuideBlindnessRemindInfo(Context context, String clientId) {
        ApiHelper.getInstance().sendRequest(() -> ApiHelper.getInstance().getApiService().getGuideBlindnessRemindInfo(clientId), null, null,
                new OnHttpListener<HttpResult<GuideBlindnessRemindInfoBean>>() {

                    @Override
                    public void onSuccess(HttpResult<GuideBlindnessRemindInfoBean> data) {
                        GuideBlindnessRemindInfoBean remindInfoBean = data.getData();
                        if (remindInfoBean != null) {
                            try {
                                // If Gson throws while serializing, the catch below stores "" so
                                // readers treat the record as absent instead of seeing an older
                                // one.
                                String content = new Gson().toJson(remindInfoBean);
                                PreferencesUtils.putStringPreferences(context, "guideBindnessRemindInfo", content);
                            } catch (Exception e) {
                                PreferencesUtils.putStringPreferences(context, "guideBindnessRemindInfo", "");
                            }

                            // 查询提醒通知
                            RemindSdk.OnRemindOperationListener onRemindOperationListener = RemindSdk.getOnRemindOperationListener();
                            // The listener is optional; when set, checkRemindState runs after the
                            // cache has been written, and only for a non-null record.
                            if (onRemindOperationListener != null) {
                                onRemindOperationListener.checkRemindState();
                            }
                        } else {
                            PreferencesUtils.putStringPreferences(context, "guideBindnessRemindInfo", "");
                        }
                    }

                    @Override
                    public void onFailure(int ret, String msg, HttpResult<GuideBlindnessRemindInfoBean> data) {
                        PreferencesUtils.putStringPreferences(context, "guideBindnessRemindInfo", "");
                    }
                });
    }

    /**
     * Shows a loading dialog, then posts the record as a signed JSON body; every callback
     * dismisses the loading dialog before doing anything else.
     */
    public void submitGuideBlindnessRemindInfo(final Context context, GuideBlindnessRemindInfoBean remindInfo) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();

        // One timestamp goes into both the body and the signed map, so the signature covers the
        // exact value sent.
        long timestamp = System.currentTimeMillis();

        JSONObject object = new JSONObject();
        try {
            object.put("clientId", remindInfo.getClientId());
            object.put("citycode", remindInfo.getCitycode());
            object.put("cityname", remindInfo.getCityname());
            object.put("lineName", remindInfo.getLineName());
            object.put("direction", remindInfo.getDirection());

            object.put("stationOrder", remindInfo.getStationOrder());
            object.put("stationName", remindInfo.getStationName());
            object.put("timestamp", timestamp + "");

            object.put("toText", remindInfo.getToText());
            object.put("startTime", remindInfo.getStartTime());
            object.put("duration", remindInfo.getDuration());

            // Mirrors the body field for field: the same eleven keys and values, with sign left
            // out because it is computed from this map.
            Map signMap = new HashMap<>();
            signMap.put("clientId", remindInfo.getClientId());
            signMap.put("citycode", remindInfo.getCitycode());
            signMap.put("cityname", remindInfo.getCityname());
            signMap.put("lineName", remindInfo.getLineName());
            signMap.put("direction", remindInfo.getDirection());

            signMap.put("stationOrder", remindInfo.getStationOrder());
            signMap.put("stationName", remindInfo.getStationName());
            signMap.put("timestamp", timestamp + "");

            signMap.put("toText", remindInfo.getToText());
            signMap.put("startTime", remindInfo.getStartTime());
            signMap.put("duration", remindInfo.getDuration());

            String sign = SignUtils.sign(signMap, "YOUR_SIGN_SECRET");
            object.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the JSON text with an application/json content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        ApiHelper.getInstance().sendRequest(() -> ApiHelper.getInstance().getApiService().submitGuideBlindnessRemindInfo(body), null, null,
                new OnHttpListener<HttpResult<Object>>() {

                    // Refreshing the cache casts context to Activity, so callers must pass an
                    // Activity or this callback throws ClassCastException.
                    @Override
                    public void onSuccess(HttpResult<Object> data) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        // 更新导盲提醒
                        RemindSdk.getGuideBlindnessRemindInfo((Activity) context);

                        // 判断导盲通知权限
                        RemindSdk.OnRemindOperationListener onRemindOperationListener = RemindSdk.getOnRemindOperationListener();
                        // After a successful submit, the notify check runs with false, then the
                        // remind state is rechecked.
                        if (onRemindOperationListener != null) {
                            onRemindOperationListener.checkNotifyState(false);
                            onRemindOperationListener.checkRemindState();
                        }

                        // Closes the settings dialog only if showGuideBlindnessDialog created one
                        // and it is still on screen.
                        if (guideBlindnessRemindDialog != null && guideBlindnessRemindDialog.isShowing()) {
                            guideBlindnessRemindDialog.dismiss();
                        }

                        ToastUtil.getmInstance(context).showShort("导盲提醒已开启");
                    }

                    @Override
                    public void onFailure(int ret, String msg, HttpResult<Object> data) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        ToastUtil.getmInstance(context).showShort(msg);
                    }

                    @Override
                    public void onNetError(String ret) {
                        super.onNetError(ret);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        // Uses the SDK-wide RemindSdk.mContext for the toast instead of the
                        // caller's context.
                        ToastUtil.getmInstance(RemindSdk.mContext).showShort(ret);
                    }
                });
    }

    /**
     * With isSilent true, no loading dialog, dialog dismissal or toast happens; on success the
     * cache is cleared and the remind state is rechecked in either mode.
     */
    public void cancelGuideBlindnessRemind(final Context context, String clientId, final boolean isSilent) {
        if (!isSilent) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }

        ApiHelper.getInstance().sendRequest(() -> ApiHelper.getInstance().getApiService().cancelGuideBlindnessRemind(clientId), null, null, new OnHttpListener<HttpResult<Object>>() {

            @Override
            public void onSuccess(HttpResult<Object> data) {
                if (!isSilent) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    if (guideBlindnessRemindDialog != null && guideBlindnessRemindDialog.isShowing()) {
                        guideBlindnessRemindDialog.dismiss();
                    }

                    ToastUtil.getmInstance(context).showShort("导盲提醒已关闭");
                }
                // Cleared outside the isSilent check, so a silent expiry cancel also empties the
                // cache.
                PreferencesUtils.putStringPreferences(context, "guideBindnessRemindInfo", "");

                //查询提醒通知
                RemindSdk.OnRemindOperationListener onRemindOperationListener = RemindSdk.getOnRemindOperationListener();
                if (onRemindOperationListener != null) {
                    onRemindOperationListener.checkRemindState();
                }
            }

            @Override
            public void onFailure(int ret, String msg, HttpResult<Object> data) {
                // This dismissal is not guarded by isSilent, so a silent call's failure also
                // dismisses any loading dialog left in the field by an earlier call.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (!isSilent) {
                    ToastUtil.getmInstance(context).showShort(msg);
                }
            }

            @Override
            public void onNetError(String ret) {
                super.onNetError(ret);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (!isSilent) {
                    ToastUtil.getmInstance(RemindSdk.mContext).showShort(ret);
                }
            }
        });
    }

    /**
     * Reads the cached record and passes it, or null when the preference is empty, to a new dialog
     * together with the station list and position; the new dialog replaces the field.
     */
    public void showGuideBlindnessDialog(Context context, List<StationInfoBean> stationList, int position) {
        String guideBlindnessRemindInfo = PreferencesUtils.getStringValue(context, "guideBindnessRemindInfo");
        GuideBlindnessRemindInfoBean infoBean = null;
        if (!StringUtils.isEmpty(guideBlindnessRemindInfo)) {
            infoBean = new Gson().fromJson(guideBlindnessRemindInfo, GuideBlindnessRemindInfoBean.class);
        }

        guideBlindnessRemindDialog = new GuideBlindnessRemindDialog(context);
        guideBlindnessRemindDialog.setData(stationList, infoBean, position);
        guideBlindnessRemindDialog.show();
    }

    public void checkRemindValid(Context context) {
        // 检查是否过期,若过期执行一次关闭
        String guideBlindnessRemindInfo = PreferencesUtils.getStringValue(context, "guideBindnessRemindInfo", "");

        GuideBlindnessRemindInfoBean infoBean = null;
        if (!StringUtils.isEmpty(guideBlindnessRemindInfo)) {
            infoBean = new Gson().fromJson(guideBlindnessRemindInfo, GuideBlindnessRemindInfoBean.class);
        }

        if (infoBean != null) {
            try {
                // Parsing happens inside the try, so an unparsable end time is printed and no
                // cancel is sent.
                long endTime = TimeUtils.string2Millis(infoBean.getEndTime());
                long currentTime = System.currentTimeMillis();

                // The check is strict: with end time T, a current time of T+1 ms cancels, while
                // exactly T does not.
                if (currentTime > endTime) {
                    // Silent mode, so the expiry cleanup shows no loading dialog or toast.
                    cancelGuideBlindnessRemind(context, PreferencesUtils.getStringValue(context, "clientId"), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
