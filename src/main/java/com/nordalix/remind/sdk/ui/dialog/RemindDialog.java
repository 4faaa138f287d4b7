/*
 * Shows a bottom sheet of four reminder options (boarding, alighting, custom, guide-blindness) for
 * a bus line. Callers pass the station list, flags and indices through setData, which stores them
 * and labels each row from saved preferences. Click streams set up in setListener read those
 * stored fields later. Each row hands off to its helper, to the alighting screen, to a login
 * broadcast or to a permission request, and then usually dismisses the dialog. The alighting row
 * also requires location permission and a running bus.
 */
package com.nordalix.remind.sdk.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.base.dialog.BaseDialog;
import com.nordalix.remind.sdk.bean.event.OffBusRemindEvent;
import com.nordalix.remind.sdk.bean.remind.BusInfoBean;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nordalix.remind.sdk.ui.activity.OffBusRemindActivity;
import com.nordalix.remind.sdk.ui.helper.CustomRemindHelper;
import com.nordalix.remind.sdk.ui.helper.GuideBlindnessRemindHelper;
import com.nordalix.remind.sdk.ui.helper.OnRemindHelper;
import com.nordalix.remind.sdk.util.PermissionUtil;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import com.nordalix.remind.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class RemindDialog extends BaseDialog {
    private LinearLayout llGuideBlindness, llOn, llOff, llCustom;
    private TextView tvGuideBlindHint, tvOnHint, tvOffHint, tvCustomHint, tvCancel;
    private List<StationInfoBean> mStationInfoBeanList;
    /**
     * mSelectIndex picks the station used by the boarding, custom and guide rows. mOffIndex is
     * only forwarded with the alighting event.
     */
    private int mSelectIndex, mOffIndex;
    private List<BusInfoBean> mBusInfoBeanList;
    private boolean mShowCustomCity;
    private boolean hasBus;
    /**
     * When false, the custom row sends a login broadcast instead of opening the custom reminder.
     */
    private boolean mLogin;
    public static final String MODULE_TYPE = "module_type";
    /**
     * Action of the local broadcast sent when a logged-out user taps the custom row; MODULE_TYPE
     * carries the extra "remind".
     */
    public static final String LOGIN_BROADCAST = "req_vip_login";

    public RemindDialog(@NonNull Context context) {
        super(context, R.layout.remind_layout_remind_dialog);
        initWindow();
    }

    /**
     * Anchors the dialog to the bottom at full screen width, with its height wrapping the content.
     * This is skipped if no window is attached.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * setRemindState writes into these views, so they must be bound before setData is called.
     */
    @Override
    public void initView() {
        super.initView();
        llGuideBlindness = findViewById(R.id.ll_guide_blindness);
        tvGuideBlindHint = findViewById(R.id.tv_guide_blind_hint);
        llOn = findViewById(R.id.ll_on);
        tvOnHint = findViewById(R.id.tv_on_hint);
        llOff = findViewById(R.id.ll_off);
        tvOffHint = findViewById(R.id.tv_off_hint);
        llCustom = findViewById(R.id.ll_custom);
        tvCustomHint = findViewById(R.id.tv_custom_hint);
        tvCancel = findViewById(R.id.tv_cancel);
    }

    /**
     * Stores the arguments for the click handlers and refreshes the row labels. selectIndex must
     * be a valid index whenever the list is non-empty, because it is read here with get().
     */
    public void setData(List<StationInfoBean> stationInfoBeanList, boolean showCustomCity, boolean showGuideBlind, boolean hasBus, boolean login, int selectIndex, int offIndex) {
        this.hasBus = hasBus;
        mStationInfoBeanList = stationInfoBeanList;
        mSelectIndex = selectIndex;
        mOffIndex = offIndex;
        mLogin = login;
        mShowCustomCity = showCustomCity;
        boolean onRemind = PreferencesUtils.getBooleanPreferences(context, "onRemind");
        boolean offRemind = PreferencesUtils.getBooleanPreferences(context, "offRemind");
        // Guide-blindness counts as active when the stored string under "guideBindnessRemindInfo"
        // is non-empty. The boarding and alighting states are stored booleans.
        boolean guideBlindnessRemindInfo = !StringUtils.isEmpty(PreferencesUtils.getStringValue(context, "guideBindnessRemindInfo"));
        // An empty or null list short-circuits to false, so the custom check never runs without a
        // selected station.
        boolean customRemind = !CollectionUtils.isEmpty(mStationInfoBeanList) && CustomRemindHelper.getInstance().checkCustomRemind(mStationInfoBeanList.get(selectIndex));
        setRemindState(onRemind, offRemind, customRemind, guideBlindnessRemindInfo, showGuideBlind);
    }

    /**
     * Each row shows one text and one color resource when its reminder is active, and a different
     * text and color when inactive.
     */
    private void setRemindState(boolean onRemind, boolean offRemind, boolean customRemind, boolean guideBlindRemind, boolean showGuideBlind) {
        tvOnHint.setText(onRemind ? "去关闭/调整上车提醒服务" : "车即将到达等车站时提醒");
        tvOnHint.setTextColor(context.getResources().getColor(onRemind ? R.color.cloudpay_ff682c : R.color.cloudpay_999999));
        tvOffHint.setText(offRemind ? "去关闭/调整下车提醒服务" : "我即将到达下车站时提醒");
        tvOffHint.setTextColor(context.getResources().getColor(offRemind ? R.color.cloudpay_ff682c : R.color.cloudpay_999999));
        tvCustomHint.setText(customRemind ? "去关闭/调整定制提醒服务" : "我选定的时间提醒车辆到站情况");
        tvCustomHint.setTextColor(context.getResources().getColor(customRemind ? R.color.cloudpay_ff682c : R.color.cloudpay_999999));
        tvGuideBlindHint.setTextColor(context.getResources().getColor(guideBlindRemind ? R.color.cloudpay_ff682c : R.color.cloudpay_999999));
        tvGuideBlindHint.setText(guideBlindRemind ? "去关闭/调整导盲上车提醒服务" : "在设定的时间内车到站时提醒");
        // GONE, not INVISIBLE, so the hidden guide row takes no space in the sheet.
        llGuideBlindness.setVisibility(showGuideBlind ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void setListener() {
        super.setListener();
        // throttleFirst lets only the first tap within each one-second window through, so a double
        // tap opens the next screen once.
        RxView.clicks(llOn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    if (!CollectionUtils.isEmpty(mStationInfoBeanList))
                        OnRemindHelper.getInstance().showOnRemindDialog(context, mStationInfoBeanList.get(mSelectIndex));
                    dismiss();
                });
        RxView.clicks(llOff)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // The alighting flow runs only when the location permissions are already
                    // granted; otherwise they are requested first.
                    if (XXPermissions.isGranted(context, locatPermissions)) {
                        if (!hasBus) {
                            // The return skips the dismiss below, so the sheet stays open behind
                            // the toast.
                            ToastUtil.getmInstance(context).showShort("当前线路暂无行驶车辆，无法设置下车提醒");
                            return;
                        } else {
                            List<StationInfoBean> offStationList = mStationInfoBeanList;
                            if (!CollectionUtils.isEmpty(mStationInfoBeanList)) {
                                // Drops the first entry from a copy of the list passed to setData.
                                // The off-board screen receives the shortened list together with
                                // mOffIndex.
                                offStationList = new ArrayList<>(mStationInfoBeanList);
                                // The copy keeps the list held by this dialog unchanged. With
                                // stations [A, B, C], the screen receives [B, C].
                                offStationList.remove(0);
                            }
                            // A sticky post stays held by EventBus, so a subscriber that registers
                            // after this call still receives this event.
                            EventBus.getDefault().postSticky(new OffBusRemindEvent().setStationInfoBeanList(offStationList).setSelectIndex(mOffIndex));
                            OffBusRemindActivity.start(context);
                        }
                    } else {
                        // onGranted does nothing, so after granting the user must tap the row
                        // again. A denial opens the settings prompt.
                        XXPermissions.with(context)
                                .permission(locatPermissions)
                                .request(new OnPermissionCallback() {

                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {

                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        showLocDialog();
                                    }
                                });
                    }
                    // This runs in both permission branches, but not after the no-bus return
                    // above.
                    dismiss();
                });
        RxView.clicks(llCustom)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // With an empty list the tap does nothing and the sheet stays open.
                    if (!CollectionUtils.isEmpty(mStationInfoBeanList)) {
                        if (!mLogin) {
                            Intent intent = new Intent(LOGIN_BROADCAST);
                            intent.putExtra(MODULE_TYPE, "remind");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            dismiss();
                            return;
                        }
                        CustomRemindHelper.getInstance().showRemindDialog(context, mShowCustomCity, mStationInfoBeanList, mSelectIndex);
                        dismiss();
                    }
                });
        RxView.clicks(llGuideBlindness)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // The list and index are passed on without the emptiness check that the other
                    // rows use.
                    GuideBlindnessRemindHelper.getInstance().showGuideBlindnessDialog(context, mStationInfoBeanList, mSelectIndex);
                    dismiss();
                });
        RxView.clicks(tvCancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    dismiss();
                });
    }

    /**
     * Casts the context to Activity for the settings jump, so this dialog must be built with an
     * Activity context, or the right button throws ClassCastException.
     */
    final void showLocDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setContent("应用位置权限未开启，是否前往开启");
        confirmDialog.setLeftButtonListener(view -> confirmDialog.dismiss());
        confirmDialog.setRightButtonListener(view -> {
            PermissionUtil.GoToSetting((Activity) context);
            confirmDialog.dismiss();
        });
        confirmDialog.show();
    }

    /**
     * Coarse and fine location are checked and requested together for the alighting reminder.
     */
    private final String[] locatPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
}
