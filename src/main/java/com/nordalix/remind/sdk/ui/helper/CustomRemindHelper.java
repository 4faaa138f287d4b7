/*
 * Manages one user's station reminders for one city and phone number, and keeps a local LitePal
 * table of CustomRemindInfoBean rows in step with a remote API. Public calls create, update,
 * cancel or list reminders through ApiHelper. Each write request sends a JSON body whose fields
 * are also put in a map and signed with SignUtils, and the signature goes into the body as "sign".
 * After a server change the helper updates or deletes local rows, then asks RemindSdk's operation
 * listener to recheck its state. One shared singleton holds the open editing dialog, the station
 * list it was opened with and the state of the invalid-station prompt, so showRemindDialog must
 * run before updateStation or the error prompt can use those values.
 */
package com.nordalix.remind.sdk.ui.helper;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.bean.base.HttpResult;
import com.nordalix.remind.sdk.bean.remind.CustomRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nordalix.remind.sdk.constant.Constant;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.remind.sdk.http.helper.ApiHelper;
import com.nordalix.remind.sdk.http.impl.OnHttpListener;
import com.nordalix.remind.sdk.ui.activity.MyRemindActivity;
import com.nordalix.remind.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.remind.sdk.ui.dialog.CustomRemindDialog;
import com.nordalix.remind.sdk.ui.view.LoadingDialog;
import com.nordalix.remind.sdk.util.NotificationUtils;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import com.nordalix.remind.sdk.util.SignUtils;
import com.nordalix.remind.sdk.util.ToastUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 指定站提醒帮助类
 */

public class CustomRemindHelper {
    /**
     * The editing dialog currently built. bindRemindDialogData creates it on demand and its
     * dismiss listener sets it back to null, so every null check on it means "no dialog open".
     */
    private CustomRemindDialog mDialog;
    /**
     * Station list from the last showRemindDialog call. It is handed to the dialog on each bind,
     * including binds that follow a server response.
     */
    private List<StationInfoBean> mStationInfoBeanList;
    /**
     * Flag from the last showRemindDialog call, reused by updateStation and passed on to
     * MyRemindActivity.start.
     */
    private boolean mShowCustomCity;
    /**
     * Prompt listing reminders whose station is no longer on the line. It is kept while open and
     * set to null when dismissed.
     */
    private ConfirmDialog deleteDialog;
    /**
     * Station names of stale reminders joined with "、" for the prompt text. It is cleared at the
     * start of each showStationInvalidDialog call.
     */
    private final StringBuffer stationBuffer = new StringBuffer();
    /**
     * Remind ids of stale reminders joined with ",". The prompt's dismiss listener reads it and
     * sends it to cancelRemind.
     */
    private final StringBuffer remindIdBuffer = new StringBuffer();
    /**
     * Set true only by the prompt's confirm button and reset on each showStationInvalidDialog
     * call. The dismiss listener passes it to cancelRemind as showToast.
     */
    boolean deleteConfirmed;
    /**
     * Prompt shown when a submit fails with code 10001; it is nulled on dismiss.
     */
    private ConfirmDialog confirmDialog;

    /**
     * Double-checked locking. The unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * building two helpers.
     */
    public static CustomRemindHelper getInstance() {
        if (mCustomRemindHelper == null) {
            synchronized (CustomRemindHelper.class) {
                if (mCustomRemindHelper == null) {
                    mCustomRemindHelper = new CustomRemindHelper();
                }
            }
        }
        return mCustomRemindHelper;
    }

    /**
     * Volatile, so a thread that reads a non-null value sees a fully built helper.
     */
    private static volatile CustomRemindHelper mCustomRemindHelper;

    /**
     * Fetches every reminder the server holds for this mobile and city code and merges them into
     * the local table. No loading dialog is shown, and a failed request is ignored.
     */
    public void getCustomRemindInfoByCity(String mobile, String cityCode) {
        ApiHelper.getInstance().sendRequest(() -> ApiHelper.getInstance().getApiService().getCustomRemindInfoByCity(
                        mobile, cityCode), null, null,
                new OnHttpListener<HttpResult<List<CustomRemindInfoBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<CustomRemindInfoBean>> result) {
                        try {
                            List<CustomRemindInfoBean> customRemindInfoList = result.getData();
                            // If the server list is null or empty, the else branch deletes all
                            // local rows for this city code and mobile so the table matches the
                            // server.
                            if (!CollectionUtils.isEmpty(customRemindInfoList)) {
                                // Local rows for the same city code and mobile, used to tell
                                // updates from inserts.
                                List<CustomRemindInfoBean> customRemindInfoBeans = LitePal.where("citycode = ? and " +
                                        "mobile = ?", cityCode, mobile).find(CustomRemindInfoBean.class);
                                if (!CollectionUtils.isEmpty(customRemindInfoBeans)) {
                                    for (CustomRemindInfoBean customRemindInfoBean : customRemindInfoBeans) {
                                        // Server items that already exist locally are removed from
                                        // the server list as they are written, so after both loops
                                        // the list holds only new reminders. Example: server A, B,
                                        // C against local A, C updates A and C and saves only B.
                                        // Local rows missing from the server list are left as they
                                        // are.
                                        for (Iterator<CustomRemindInfoBean> iterator = customRemindInfoList.iterator(); iterator.hasNext(); ) {
                                            CustomRemindInfoBean customRemindInfo = iterator.next();
                                            if (customRemindInfo.getRemindId().equals(customRemindInfoBean.getRemindId())) {
                                                // Overwrites every local row carrying this remindId
                                                // with the server's values.
                                                customRemindInfo.updateAll("remindId = ?", customRemindInfo.getRemindId());
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                    }
                                    // Skips the batch save when every server item matched a local
                                    // row.
                                    if (!CollectionUtils.isEmpty(customRemindInfoList)) {
                                        LitePal.saveAll(customRemindInfoList);
                                    }
                                } else {
                                    LitePal.saveAll(customRemindInfoList);
                                }

                                // The listener is optional. Without one, the merge still happens
                                // but nothing is refreshed.
                                RemindSdk.OnRemindOperationListener onRemindOperationListener = RemindSdk.getOnRemindOperationListener();
                                if (onRemindOperationListener != null) {
                                    onRemindOperationListener.checkRemindState();
                                    int notifyState = onRemindOperationListener.getNotifyState();
                                    // Asks the listener to check notification state with true
                                    // whenever its reported state is anything other than 1.
                                    if (notifyState != 1) {
                                        onRemindOperationListener.checkNotifyState(true);
                                    }
                                }

                            } else {
                                //服务器端没有数据，如果本地有则删除
                                LitePal.deleteAll(CustomRemindInfoBean.class, "citycode = ? and mobile " +
                                        "= ?", cityCode, mobile);
                            }
                        } catch (Exception e) {
                            // An exception, for example from a null remindId during the equals
                            // calls, ends the rest of the merge without notifying the listener.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, HttpResult<List<CustomRemindInfoBean>> httpResult) {
                    }
                });
    }

    /**
     * 检查是否设置过指定站提醒
     */
    public boolean checkCustomRemind(StationInfoBean stationBean) {
        // Reports whether a local row matches this station by line name, direction, station name
        // and station order, without calling the server. It returns false if the station is null,
        // its city code or mobile is empty, its mobile equals the eleven-zero literal, or a
        // station field used in equals is null and throws.
        boolean isRemind = false;
        if (stationBean != null) {
            try {
                if (!StringUtils.isEmpty(stationBean.getCityCode()) && !StringUtils.isEmpty(stationBean.getMobile())
                        && !"00000000000".equals(stationBean.getMobile())) {
                    List<CustomRemindInfoBean> customRemindInfoList = LitePal.where("citycode = ? and mobile = ?",
                            stationBean.getCityCode(), stationBean.getMobile()).find(CustomRemindInfoBean.class);
                    if (!CollectionUtils.isEmpty(customRemindInfoList)) {
                        for (CustomRemindInfoBean customRemindInfoBean : customRemindInfoList) {
                            if (stationBean.getLineName().equals(customRemindInfoBean.getLineName())
                                    && stationBean.getDirection().equals(customRemindInfoBean.getDirection())
                                    && stationBean.getStationName().equals(customRemindInfoBean.getStationName())
                                    && stationBean.getStationOrder().equals(customRemindInfoBean.getStationOrder())) {
                                // The first match is enough, so the scan stops here.
                                isRemind = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isRemind;
    }

    /**
     * 根据站点信息，查找已经设置过的指定站提醒
     */
    private CustomRemindInfoBean getCustomRemindFromCache(StationInfoBean stationBean) {
        // Uses the same match rule as checkCustomRemind but skips the empty city code and mobile
        // checks, and returns the row itself. The loop does not stop early, so the last matching
        // row wins when several match.
        CustomRemindInfoBean customRemindInfo = null;
        if (stationBean != null) {
            try {
                List<CustomRemindInfoBean> customRemindInfoList = LitePal.where("citycode = ? and mobile = ?",
                        stationBean.getCityCode(), stationBean.getMobile()).find(CustomRemindInfoBean.class);
                if (!CollectionUtils.isEmpty(customRemindInfoList)) {
                    for (CustomRemindInfoBean customRemindInfoBean : customRemindInfoList) {
                        if (stationBean.getLineName().equals(customRemindInfoBean.getLineName())
                                && stationBean.getDirection().equals(customRemindInfoBean.getDirection())
                                && stationBean.getStationName().equals(customRemindInfoBean.getStationName())
                                && stationBean.getStationOrder().equals(customRemindInfoBean.getStationOrder())) {
                            customRemindInfo = customRemindInfoBean;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return customRemindInfo;
    }

    /**
     * 显示指定站提醒对话框
     *
     * @param stationInfos 站点信息
     * @param position     显示列表中第几个站点
     */
    public void showRemindDialog(Context mContext, boolean showCustomCity, List<StationInfoBean> stationInfos, int position) {
        // Stored before either branch, so both the cached path and the server path bind the dialog
        // with this list and flag. position must be a valid index into stationInfos, or get
        // throws.
        mStationInfoBeanList = stationInfos;
        mShowCustomCity = showCustomCity;
        CustomRemindInfoBean customRemindInfoFromCache = getCustomRemindFromCache(stationInfos.get(position));
        // With no local reminder for this station, the server is asked instead. Its callback binds
        // and shows the dialog, either with the reminder it returns or empty.
        if (customRemindInfoFromCache == null) {
            //显示Loading Dialog
            getCustomRemindInfo(mContext, false, false, stationInfos.get(position));
            return;
        }
        bindRemindDialogData(mContext, stationInfos.get(position), customRemindInfoFromCache);
        // bindRemindDialogData does nothing on a null context, so mDialog may still be null here
        // or belong to an earlier context.
        if (mDialog != null && mContext != null) {
            mDialog.show();
        }
    }

    /**
     * 根据站点信息，到服务器端获取已经设置过的指定站提醒
     */
    private void getCustomRemindInfo(Context context, boolean isRefresh, boolean isRequestFromSubmitMethod,
                                     StationInfoBean stationBean) {
        // Serves two callers: showRemindDialog, to fill the dialog, and submitRemindInfo with
        // isRequestFromSubmitMethod true, to store the server's copy. The loading dialog stays up
        // until one of the three callbacks dismisses it.
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        // The same timestamp string goes into both the body and the signed map, so the signature
        // covers the values actually sent.
        long currentMillis = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", stationBean.getMobile());
            jsonObject.put("citycode", stationBean.getCityCode());
            jsonObject.put("lineName", stationBean.getLineName());
            jsonObject.put("direction", stationBean.getDirection());
            jsonObject.put("timestamp", currentMillis + "");
            jsonObject.put("stationOrder", stationBean.getStationOrder());
            jsonObject.put("stationName", stationBean.getStationName());
            // Mirrors the body fields except the sign itself. The signature is computed over this
            // map and only then added to the body.
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", stationBean.getMobile());
            params.put("citycode", stationBean.getCityCode());
            params.put("lineName", stationBean.getLineName());
            params.put("direction", stationBean.getDirection());
            params.put("timestamp", currentMillis + "");
            params.put("stationOrder", stationBean.getStationOrder());
            params.put("stationName", stationBean.getStationName());
            String sign = SignUtils.sign(params, "YOUR_SIGN_KEY");
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            // A JSON failure is only logged, and the request still goes out with whatever fields
            // were added.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        ApiHelper.getInstance().sendRequest(() -> ApiHelper.getInstance().getApiService().getCustomRemindInfo(body),
                null, null,
                new OnHttpListener<HttpResult<CustomRemindInfoBean>>() {
                    @Override
                    public void onSuccess(HttpResult<CustomRemindInfoBean> result) {
                        loadingDialog.dismiss();
                        CustomRemindInfoBean customRemindInfoBean = result.getData();
                        // After a submit, the returned reminder is stored locally whatever the
                        // result code. saveCustomRemind ignores a null bean, and no dialog is
                        // shown.
                        if (isRequestFromSubmitMethod) {
                            saveCustomRemind(customRemindInfoBean);
                        } else {
                            // The dialog opens either way: with the server's reminder on
                            // Constant.SUCCESS, otherwise empty so the user can create one.
                            if (result.getCode() == Constant.SUCCESS) {
                                bindRemindDialogData(context, stationBean, customRemindInfoBean);
                                if (mDialog != null && context != null) {
                                    mDialog.show();
                                }
                            } else {
                                //其他返回码时也显示Dialog，不带已有提醒数据
                                bindRemindDialogData(context, stationBean, null);
                                if (mDialog != null && context != null) {
                                    mDialog.show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, HttpResult<CustomRemindInfoBean> httpResult) {
                        // A failure also opens the dialog empty, so the user can still set a
                        // reminder.
                        loadingDialog.dismiss();
                        bindRemindDialogData(context, stationBean, null);
                        if (mDialog != null && context != null) {
                            mDialog.show();
                        }
                    }

                    @Override
                    public void onNetError(String message) {
                        super.onNetError(message);
                        loadingDialog.dismiss();
                        // Net errors open no dialog. isRefresh only silences the toast, which is
                        // shown through RemindSdk.mContext, and every call in this class passes
                        // false.
                        if (!isRefresh) {
                            ToastUtil.getmInstance(RemindSdk.mContext).showShort(message);
                        }
                    }
                });
    }

    /**
     * 保存指定站提醒（有则更新，无则创建）
     */
    private void saveCustomRemind(CustomRemindInfoBean customRemindInfoBean) {
        // Upserts by remindId among rows with the bean's city code and mobile. A match updates all
        // rows with that remindId; otherwise the bean is inserted. saveThrows throws on failure,
        // and the catch then skips the listener call.
        if (customRemindInfoBean != null) {
            try {
                List<CustomRemindInfoBean> customRemindInfoBeans = LitePal.where("citycode = ? and " +
                        "mobile = ?", customRemindInfoBean.getCitycode(), customRemindInfoBean.getMobile()).find(CustomRemindInfoBean.class);
                if (!CollectionUtils.isEmpty(customRemindInfoBeans)) {
                    boolean isTableExistData = false;
                    for (CustomRemindInfoBean customRemindInfo : customRemindInfoBeans) {
                        if (customRemindInfo.getRemindId().equals(customRemindInfoBean.getRemindId())) {
                            isTableExistData = true;
                            break;
                        }
                    }
                    if (isTableExistData)
                        customRemindInfoBean.updateAll("remindId = ?", customRemindInfoBean.getRemindId());
                    else
                        customRemindInfoBean.saveThrows();
                } else {
                    customRemindInfoBean.saveThrows();
                }

                // The listener rechecks its state only after the write above succeeds.
                RemindSdk.OnRemindOperationListener onRemindOperationListener = RemindSdk.getOnRemindOperationListener();
                if (onRemindOperationListener != null) {
                    onRemindOperationListener.checkRemindState();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建指定站提醒对话框
     */
    private void bindRemindDialogData(Context mContext, StationInfoBean stationBean, CustomRemindInfoBean bean) {
        // Reuses the open dialog and replaces its data. A new dialog is built only after the last
        // one was dismissed, and it uses the context given now.
        if (mContext == null) return;
        if (mDialog == null) {
            mDialog = new CustomRemindDialog(mContext);
            // Clearing the field on dismiss lets the other methods treat null as "closed" and
            // makes the next bind use a fresh context.
            mDialog.setOnDismissListener(dialogInterface -> mDialog = null);
        }
        mDialog.setData(mStationInfoBeanList, stationBean, bean);
    }

    /**
     * 提交指定站提醒
     */
    public void submitRemindInfo(Context context, StationInfoBean stationBean,
                                 CustomRemindInfoBean remindInfoBean) {
        // Creates a reminder on the server from remindInfoBean; stationBean is used only
        // afterwards, to fetch the stored copy. Fifteen reminder fields plus the timestamp go into
        // both the body and the signed map.
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        long currentMillis = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", remindInfoBean.getMobile());
            jsonObject.put("citycode", remindInfoBean.getCitycode());
            jsonObject.put("cityname", remindInfoBean.getCityname());
            jsonObject.put("lineName", remindInfoBean.getLineName());
            jsonObject.put("direction", remindInfoBean.getDirection());
            jsonObject.put("stationOrder", remindInfoBean.getStationOrder());
            jsonObject.put("stationName", remindInfoBean.getStationName());
            jsonObject.put("stationNum", remindInfoBean.getStationNum());
            jsonObject.put("distance", remindInfoBean.getDistance());
            jsonObject.put("remindTime", remindInfoBean.getRemindTime());
            jsonObject.put("weeks", remindInfoBean.getWeeks());
            jsonObject.put("timestamp", currentMillis + "");
            jsonObject.put("showBusName", remindInfoBean.getShowBusName());
            jsonObject.put("fromText", remindInfoBean.getFromText());
            jsonObject.put("toText", remindInfoBean.getToText());
            jsonObject.put("type", remindInfoBean.getType());
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", remindInfoBean.getMobile());
            params.put("citycode", remindInfoBean.getCitycode());
            params.put("cityname", remindInfoBean.getCityname());
            params.put("lineName", remindInfoBean.getLineName());
            params.put("direction", remindInfoBean.getDirection());
            params.put("stationOrder", remindInfoBean.getStationOrder());
            params.put("stationName", remindInfoBean.getStationName());
            params.put("stationNum", remindInfoBean.getStationNum());
            params.put("distance", remindInfoBean.getDistance());
            params.put("remindTime", remindInfoBean.getRemindTime());
            params.put("weeks", remindInfoBean.getWeeks());
            params.put("timestamp", currentMillis + "");
            params.put("showBusName", remindInfoBean.getShowBusName());
            params.put("fromText", remindInfoBean.getFromText());
            params.put("toText", remindInfoBean.getToText());
            params.put("type", remindInfoBean.getType());

            String sign = SignUtils.sign(params, "YOUR_SIGN_KEY");
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        ApiHelper.getInstance().sendRequest(() -> ApiHelper.getInstance().getApiService().submitCustomRemind(body)
                , null, null,
                new OnHttpListener<HttpResult<Object>>() {
                    // The submit response itself is not stored. A second request fetches the
                    // server's reminder for stationBean and saves it locally, opening its own
                    // loading dialog, while this one is dismissed at once.
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        //需重新获取指定站提醒，存储到本地，用作判断指定站提醒是否存在
                        getCustomRemindInfo(context, false, true, stationBean);
                        loadingDialog.dismiss();
                        RemindSdk.OnRemindOperationListener onRemindOperationListener = RemindSdk.getOnRemindOperationListener();
                        if (onRemindOperationListener != null) {
                            // checkNotifyState is called with false here, unlike the merge in
                            // getCustomRemindInfoByCity, which passes true.
                            onRemindOperationListener.checkNotifyState(false);
                        }
                        ToastUtil.getmInstance(context).showShort("定时提醒已开启");
                        // Closing the editing dialog ends the flow, and its dismiss listener
                        // clears mDialog.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, HttpResult<Object> httpResult) {
                        loadingDialog.dismiss();
                        // Code 10001 opens the prompt that leads to MyRemindActivity, using the
                        // clientId stored in preferences under "clientId". Any other failure code
                        // only toasts the server message, and the editing dialog stays open.
                        if (code == 10001) {
                            showErrorDialog(context, remindInfoBean.getMobile(),
                                    PreferencesUtils.getStringValue(context, "clientId"),
                                    remindInfoBean.getCitycode(), remindInfoBean.getCityname());
                        } else {
                            ToastUtil.getmInstance(context).showShort(message);
                        }
                    }

                    @Override
                    public void onNetError(String message) {
                        super.onNetError(message);
                        loadingDialog.dismiss();
                        ToastUtil.getmInstance(RemindSdk.mContext).showShort(message);
                    }
                });
    }

    /**
     * 显示管理提醒设置的Dialog
     */
    private void showErrorDialog(Context context, String mobile, String clientId, String citycode, String cityname) {
        // The click listeners capture the context, mobile, clientId, citycode and cityname of the
        // call that built the dialog. Nulling confirmDialog on dismiss makes the next call build a
        // fresh dialog with its own values.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(context);
            confirmDialog.setOnDismissListener(dialog -> confirmDialog = null);
            confirmDialog.getTvTitle().setVisibility(View.VISIBLE);
            confirmDialog.getTvTitle().setText("温馨提示");
            confirmDialog.setContent(context.getResources().getString(R.string.remind_custom_remind_hint));
            confirmDialog.getRightButton().setText("我的提醒");
            // The left button closes both this prompt and the editing dialog.
            confirmDialog.getLeftButton().setOnClickListener(v -> {
                confirmDialog.dismiss();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            });
            // The editing dialog is closed before MyRemindActivity starts, and the activity gets
            // mShowCustomCity from the last showRemindDialog call.
            confirmDialog.getRightButton().setOnClickListener(v -> {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                MyRemindActivity.start(context, mShowCustomCity, mobile, clientId, citycode, cityname);
                confirmDialog.dismiss();
            });
        }
        confirmDialog.show();
    }

    /**
     * 修改指定站提醒
     */
    public void updateRemindInfo(Context context, CustomRemindInfoBean customRemindInfoBean) {
        // Sends edits for an existing reminder identified by its remindId under "id". Unlike
        // submit, no mobile, city, line or direction fields are sent.
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        long currentMillis = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", customRemindInfoBean.getRemindId());
            jsonObject.put("stationOrder", customRemindInfoBean.getStationOrder());
            jsonObject.put("stationName", customRemindInfoBean.getStationName());
            jsonObject.put("stationNum", customRemindInfoBean.getStationNum());
            jsonObject.put("distance", customRemindInfoBean.getDistance());
            jsonObject.put("remindTime", customRemindInfoBean.getRemindTime());
            jsonObject.put("weeks", customRemindInfoBean.getWeeks());
            jsonObject.put("timestamp", currentMillis + "");
            jsonObject.put("showBusName", customRemindInfoBean.getShowBusName());
            jsonObject.put("fromText", customRemindInfoBean.getFromText());
            jsonObject.put("toText", customRemindInfoBean.getToText());
            jsonObject.put("type", customRemindInfoBean.getType());
            Map<String, Object> params = new HashMap<>();
            params.put("id", customRemindInfoBean.getRemindId());
            params.put("stationOrder", customRemindInfoBean.getStationOrder());
            params.put("stationName", customRemindInfoBean.getStationName());
            params.put("stationNum", customRemindInfoBean.getStationNum());
            params.put("distance", customRemindInfoBean.getDistance());
            params.put("remindTime", customRemindInfoBean.getRemindTime());
            params.put("weeks", customRemindInfoBean.getWeeks());
            params.put("timestamp", currentMillis + "");
            params.put("showBusName", customRemindInfoBean.getShowBusName());
            params.put("fromText", customRemindInfoBean.getFromText());
            params.put("toText", customRemindInfoBean.getToText());
            params.put("type", customRemindInfoBean.getType());
            String sign = SignUtils.sign(params, "YOUR_SIGN_KEY");
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        ApiHelper.getInstance().sendRequest(() -> ApiHelper.getInstance().getApiService().updateCustomRemind(body)
                , null, null,
                new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        // On success, the local copy is written from the caller's bean rather than
                        // from the response, through the same remindId upsert used after a fetch.
                        loadingDialog.dismiss();
                        RemindSdk.OnRemindOperationListener onRemindOperationListener = RemindSdk.getOnRemindOperationListener();
                        if (onRemindOperationListener != null) {
                            onRemindOperationListener.checkNotifyState(false);
                        }
                        ToastUtil.getmInstance(context).showShort("定时提醒已更新");
                        //存储到本地，用作判断指定站提醒是否存在
                        saveCustomRemind(customRemindInfoBean);
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, HttpResult<Object> httpResult) {
                        // On failure only the message is shown; the editing dialog stays open so
                        // the user can retry.
                        loadingDialog.dismiss();
                        ToastUtil.getmInstance(context).showShort(message);
                    }

                    @Override
                    public void onNetError(String message) {
                        super.onNetError(message);
                        loadingDialog.dismiss();
                        ToastUtil.getmInstance(RemindSdk.mContext).showShort(message);
                    }
                });
    }

    /**
     * 取消指定站提醒
     *
     * @param monitoredRemindIds：入参可能是多个，使用逗号隔开
     * @param showToast：是否显示加载框和提示
     */
    public void cancelRemind(Context context, boolean showToast, String monitoredRemindIds) {
        // The loading dialog is always built but shown only when showToast is true, which is why
        // every callback checks isShowing before dismissing it.
        LoadingDialog loadingDialog = new LoadingDialog(context);
        if (showToast) {
            loadingDialog.show();
        }
        long currentMillis = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            // The whole comma-separated id string is sent and signed as a single "id" value.
            jsonObject.put("id", monitoredRemindIds);
            jsonObject.put("timestamp", currentMillis + "");
            Map<String, Object> params = new HashMap<>();
            params.put("id", monitoredRemindIds);
            params.put("timestamp", currentMillis + "");
            String sign = SignUtils.sign(params, "YOUR_SIGN_KEY");
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        ApiHelper.getInstance().sendRequest(() -> ApiHelper.getInstance().getApiService().cancelCustomRemind(body)
                , null, null, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        try {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            //本地删除已经在服务器删除的指定站提醒
                            if (!StringUtils.isEmpty(monitoredRemindIds)) {
                                // Local rows are deleted only after the server confirms. Several
                                // ids are split on commas and each is deleted in its own try, so
                                // one failed delete does not stop the rest; for example, "12,15"
                                // deletes rows with remindId 12, then 15. An empty id string
                                // deletes nothing locally.
                                if (monitoredRemindIds.contains(",")) {
                                    List<String> remindIds = Arrays.asList(monitoredRemindIds.split(","));
                                    if (!CollectionUtils.isEmpty(remindIds)) {
                                        for (String remindId : remindIds) {
                                            try {
                                                LitePal.deleteAll(CustomRemindInfoBean.class, "remindId = ?", remindId);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else {
                                    try {
                                        LitePal.deleteAll(CustomRemindInfoBean.class, "remindId = ?",
                                                monitoredRemindIds);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // The success toast, like the error toasts below, appears only when
                            // showToast is true, but the editing dialog is closed in either case.
                            if (showToast) {
                                ToastUtil.getmInstance(context).showShort("定时提醒已取消");
                            }

                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }

                            RemindSdk.OnRemindOperationListener onRemindOperationListener = RemindSdk.getOnRemindOperationListener();
                            if (onRemindOperationListener != null) {
                                //需重新获取指定站提醒，用作判断指定站提醒是否存在
                                onRemindOperationListener.checkRemindState();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, HttpResult<Object> httpResult) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A failed cancel leaves local rows untouched.
                        if (showToast) {
                            ToastUtil.getmInstance(context).showShort(message);
                        }
                    }

                    @Override
                    public void onNetError(String message) {
                        super.onNetError(message);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (showToast) {
                            ToastUtil.getmInstance(context).showShort(message);
                        }
                    }
                });
    }

    /**
     * 检查指定站提醒中的站点是否有效
     */
    public void checkRemindStationValid(Context context, List<StationInfoBean> stationList) {
        // Finds local reminders on this line whose station is no longer in stationList, and asks
        // the user to delete them. City code, mobile, line name and direction all come from the
        // first element, so the list is expected to hold one line and direction. The check stops
        // if any of them is empty.
        try {
            if (CollectionUtils.isEmpty(stationList)) return;
            String cityCode = stationList.get(0).getCityCode();
            String mobile = stationList.get(0).getMobile();
            String lineName = stationList.get(0).getLineName();
            String direction = stationList.get(0).getDirection();
            if (StringUtils.isEmpty(cityCode) || StringUtils.isEmpty(mobile) || StringUtils.isEmpty(lineName) || StringUtils.isEmpty(direction))
                return;
            List<CustomRemindInfoBean> customRemindInfoBeans = null;
            try {
                // A failed query leaves the list null, which ends the check quietly.
                customRemindInfoBeans = LitePal.where("citycode = ? and " +
                                "mobile = ? and lineName = ? and direction= ?", cityCode, mobile, lineName, direction)
                        .find(CustomRemindInfoBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!CollectionUtils.isEmpty(customRemindInfoBeans)) {
                // Each reminder whose station name and order match some station in the list is
                // removed, so what remains matches no current station. Example: reminders at X
                // order 3 and Y order 5, against a list with X at 3 and Y at 6, leave only Y.
                for (Iterator<CustomRemindInfoBean> iterator = customRemindInfoBeans.iterator(); iterator.hasNext(); ) {
                    CustomRemindInfoBean customRemindInfoBean = iterator.next();
                    for (StationInfoBean stationInfoBean : stationList) {
                        if (customRemindInfoBean.getStationName().equals(stationInfoBean.getStationName())
                                && customRemindInfoBean.getStationOrder().equals(stationInfoBean.getStationOrder())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                // The prompt opens only when stale reminders remain and a context is available.
                if (!CollectionUtils.isEmpty(customRemindInfoBeans) && context != null) {
                    showStationInvalidDialog(context, customRemindInfoBeans);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示无效指定站提醒对话框
     */
    private void showStationInvalidDialog(Context context, List<CustomRemindInfoBean> customRemindInfoBeans) {
        // Each call resets the confirm flag and both buffers and refills them from this list. An
        // already open prompt therefore shows, and on dismiss cancels, only the latest set.
        if (CollectionUtils.isEmpty(customRemindInfoBeans)) return;
        deleteConfirmed = false;
        stationBuffer.delete(0, stationBuffer.length());
        remindIdBuffer.delete(0, remindIdBuffer.length());
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog(context);
            deleteDialog.getTvTitle().setVisibility(View.VISIBLE);
            deleteDialog.getLeftButton().setVisibility(View.GONE);
            deleteDialog.getViewDialogDevide().setVisibility(View.GONE);
            deleteDialog.getTvTitle().setText("温馨提示");
            deleteDialog.getRightButton().setText("确认删除");
            deleteDialog.getRightButton().setOnClickListener(v -> {
                deleteConfirmed = true;
                deleteDialog.dismiss();
            });
            // Every dismissal, confirmed or not, calls cancelRemind with the ids in remindIdBuffer
            // at that moment. deleteConfirmed only decides whether the loading dialog and toasts
            // appear. The field is cleared so the next call builds a new prompt.
            deleteDialog.setOnDismissListener(dialog -> {
                deleteDialog = null;
                cancelRemind(context, deleteConfirmed, remindIdBuffer.toString());
            });
        }

        // Duplicates are removed before joining, so the same id and station are not listed or
        // cancelled twice.
        removeDuplicate(customRemindInfoBeans);
        if (!CollectionUtils.isEmpty(customRemindInfoBeans)) {

            // The last item gets no separator. Example: ids 7 and 9 at stations A and B give "7,9"
            // for cancelRemind and "A、B" for the message.
            for (int i = 0; i < customRemindInfoBeans.size(); i++) {
                if (i == customRemindInfoBeans.size() - 1) {
                    remindIdBuffer.append(customRemindInfoBeans.get(i).getRemindId());
                    stationBuffer.append(customRemindInfoBeans.get(i).getStationName());
                } else {
                    remindIdBuffer.append(customRemindInfoBeans.get(i).getRemindId()).append(",");
                    stationBuffer.append(customRemindInfoBeans.get(i).getStationName()).append("、");
                }
            }

            // The message is built from three spans: the surrounding text in one color and the
            // station names in another.
            deleteDialog.getTvDialogContent().setText(new SpanUtils()
                    .append("由于此线路站点发生变更，导致")
                    .setForegroundColor(context.getResources().getColor(R.color.cloudpay_black))
                    .append(stationBuffer.toString())
                    .setForegroundColor(context.getResources().getColor(R.color.cloudpay_ff682c))
                    .append("的定时提醒失效,请删除当前设置后重新设置您的定时提醒。")
                    .setForegroundColor(context.getResources().getColor(R.color.cloudpay_black))
                    .create());
            deleteDialog.show();
        }
    }

    /**
     * 去除重复的指定站
     */
    private void removeDuplicate(List<CustomRemindInfoBean> customRemindInfoBeans) {

        // Keeps the first occurrence of each remindId and station name pair and removes later
        // copies in place. The inner loop walks down from the end, so removing index j never
        // shifts the indices still to be checked for this i. Example: in [a, b, a'] where a'
        // repeats a, i=0 and j=2 match and a' is removed, leaving [a, b].
        if (customRemindInfoBeans.size() > 1) {
            for (int i = 0; i < customRemindInfoBeans.size() - 1; i++) {
                for (int j = customRemindInfoBeans.size() - 1; j > i; j--) {
                    if (customRemindInfoBeans.get(j).getRemindId().equals(customRemindInfoBeans.get(i).getRemindId()) &&
                            customRemindInfoBeans.get(j).getStationName().equals(customRemindInfoBeans.get(i).getStationName())) {
                        customRemindInfoBeans.remove(j);
                    }
                }
            }
        }
    }

    /**
     * Shows a prompt only when NotificationUtils reports notifications as disabled. The right
     * button calls NotificationUtils.goToNotificationSetting and then closes the prompt; the left
     * one only closes it.
     */
    private void checkNotification(Context context) {
        if (!NotificationUtils.isNotificationEnable(context)) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle("通知权限");
            dialog.setContent("应用通知被关闭，将无法接收消息通知");
            dialog.getRightButton().setText("去设置");
            dialog.setLeftButtonListener(v -> dialog.dismiss());
            dialog.setRightButtonListener(v -> {
                NotificationUtils.goToNotificationSetting(context);
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * Rebinds the open editing dialog to a new station list and position, reusing the dialog's own
     * context and the last mShowCustomCity. It does nothing once the dialog has been dismissed. It
     * goes through showRemindDialog, so a station without a local reminder triggers a server
     * lookup.
     */
    public void updateStation(List<StationInfoBean> stationInfos, int position) {
        if (mDialog != null && mDialog.getContext() != null)
            showRemindDialog(mDialog.getContext(), mShowCustomCity, stationInfos, position);
    }
}
