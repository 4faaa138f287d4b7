/*
 * Keeps a server-side remind record in step with the local LitePal database and a boolean
 * preference "offRemind". getOffRemindInfo saves the record by clientId, shows a notification or
 * asks the listener to check permission, and then sets the flag. On failure it clears the flag and
 * deletes that client's rows. cancelOffRemind sends a signed cancel request and ignores the
 * outcome. The singleton holds no other state.
 */
package com.nordalix.remind.sdk.ui.helper;

import android.content.Context;

import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.remind.sdk.bean.base.HttpResult;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.remind.sdk.http.helper.ApiHelper;
import com.nordalix.remind.sdk.http.impl.OnHttpListener;
import com.nordalix.remind.sdk.util.DefNotificationUitl;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import com.nordalix.remind.sdk.util.SignUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class OffRemindHelper {

    /**
     * Lazily created singleton; volatile supports the double-checked lock in getInstance.
     */
    private static volatile OffRemindHelper mOffRemindHelper;

    /**
     * The lock is taken on the CustomRemindHelper class object, so this creation is serialized
     * with any code that synchronizes on that class.
     */
    public static OffRemindHelper getInstance() {
        if (mOffRemindHelper == null) {
            synchronized (CustomRemindHelper.class) {
                if (mOffRemindHelper == null) {
                    mOffRemindHelper = new OffRemindHelper();
                }
            }
        }
        return mOffRemindHelper;
    }

    /**
     * Success with a remind stores it, notifies, and sets the "offRemind" flag to true; success
     * with no remind sets the flag to false. Failure sets the flag to false and deletes the local
     * rows for clientId.
     */
    public void getOffRemindInfo(Context context, String clientId) {
        ApiHelper.getInstance().sendRequest(() -> ApiHelper.getInstance().getApiService().getOffRemindInfo(clientId), null, null,
                new OnHttpListener<HttpResult<RemindInfoBean>>() {

                    @Override
                    public void onSuccess(HttpResult<RemindInfoBean> data) {
                        // Any exception in this block is only printed, and the flag assignment
                        // below is then skipped, which leaves the previous value in place.
                        try {
                            RemindInfoBean remindInfoBean = data.getData();
                            // Null data means there is no remind: the flag is cleared and nothing is saved or shown.
                            if (remindInfoBean == null) {
                                PreferencesUtils.putBooleanPreferences(context, "offRemind", false);
                                return;
                            }
                            // Saved before any notification, so the database holds the record even
                            // if the listener is missing or the notify state is not 1.
                            saveRemind(remindInfoBean);

                            // 判断下车提醒通知权限
                            RemindSdk.OnRemindOperationListener onRemindOperationListener = RemindSdk.getOnRemindOperationListener();
                            if (onRemindOperationListener != null) {
                                // A notify state of exactly 1 shows the notification with code 1;
                                // any other state triggers checkNotifyState(true), and no
                                // notification is shown here.
                                if (onRemindOperationListener.getNotifyState() == 1) {
                                    DefNotificationUitl.getInstance().show(context, 1, remindInfoBean);
                                } else {
                                    onRemindOperationListener.checkNotifyState(true);
                                }
                            }

                            // Reached even when no listener is registered, so the flag can be true
                            // without any notification having been shown.
                            PreferencesUtils.putBooleanPreferences(context, "offRemind", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int ret, String msg, HttpResult<RemindInfoBean> data) {
                        PreferencesUtils.putBooleanPreferences(context, "offRemind", false);
                        try {
                            // Deletes by the clientId passed into the request, not by any id in
                            // the response.
                            LitePal.deleteAll(RemindInfoBean.class, "clientId = ?", clientId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Upserts by clientId: an existing match updates every matching row, otherwise one row is
     * inserted; errors are printed and the write is skipped.
     */
    private void saveRemind(RemindInfoBean remindInfoBean) {
        if (remindInfoBean != null) {
            try {
                List<RemindInfoBean> remindInfoBeans = LitePal.where("clientId = ?", remindInfoBean.getClientId()).find(RemindInfoBean.class);
                if (!CollectionUtils.isEmpty(remindInfoBeans)) {
                    boolean isExistData = false;
                    for (RemindInfoBean remindInfo : remindInfoBeans) {
                        // The query already filters by clientId, so the first row normally
                        // matches; a row with a null clientId throws here, and the catch below
                        // swallows the exception.
                        if (remindInfo.getClientId().equals(remindInfoBean.getClientId())) {
                            isExistData = true;
                            break;
                        }
                    }

                    if (isExistData) {
                        // Writes this bean's fields to every row with the clientId. For example,
                        // two stored rows for the same client both get the new values and no new
                        // row is added.
                        remindInfoBean.updateAll("clientId = ?", remindInfoBean.getClientId());
                    } else {
                        remindInfoBean.saveThrows();
                    }
                } else {
                    remindInfoBean.saveThrows();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fire-and-forget: the callbacks do nothing, so the "offRemind" flag and local rows stay as
     * they are whatever the server answers.
     */
    public void cancelOffRemind(String clientId) {
        long timestamp = System.currentTimeMillis();

        JSONObject object = new JSONObject();
        try {
            object.put("clientId", clientId);
            object.put("timestamp", timestamp + "");

            Map<String, String> signMap = new HashMap<>();
            signMap.put("clientId", clientId);
            signMap.put("timestamp", timestamp + "");

            // The signature covers only clientId and the same timestamp string placed in the body.
            String sign = SignUtils.sign(signMap, "YOUR_SIGN_SECRET");
            object.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        ApiHelper.getInstance().sendRequest(() -> ApiHelper.getInstance().getApiService().cancelOffRemind(body), null, null,
                new OnHttpListener<HttpResult<Object>>() {

                    @Override
                    public void onSuccess(HttpResult<Object> data) {
                    }

                    @Override
                    public void onFailure(int ret, String msg, HttpResult<Object> data) {
                    }

                    @Override
                    public void onNetError(String ret) {
                        super.onNetError(ret);
                    }
                });
    }
}
