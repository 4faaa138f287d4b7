/*
 * Shows the driver's profile and lets the driver sign in or out for taking orders, through a
 * UserCenterContract presenter. onPostInit fills the views from the shared
 * CommonConstant.driverInfoBean cache, and each onResume asks the presenter to reload. The
 * getDriverInfoData callback replaces the local fields and the shared cache and repaints the
 * views. The sign button reads acceptStatus as set by setViewData: 0 leads to a sign-in request
 * once location permission is held, and any other value opens a confirm dialog whose right button
 * signs out. Each sign result posts a DriverSignEvent on EventBus and triggers another reload, and
 * network-change events reload too.
 */
package com.nordalix.valetdriving.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.XXPermissions;
import com.jakewharton.rxbinding.view.RxView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseMvpActivity;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.bean.DriverSignEvent;
import com.nordalix.valetdriving.sdk.bean.NetChangeEvent;
import com.nordalix.valetdriving.sdk.bean.sign.DriverInfoBean;
import com.nordalix.valetdriving.sdk.core.CommonConstant;
import com.nordalix.valetdriving.sdk.ui.contract.UserCenterContract;
import com.nordalix.valetdriving.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.valetdriving.sdk.ui.presenter.UserCenterPresenter;
import com.nordalix.valetdriving.sdk.util.BaseParser;
import com.nordalix.valetdriving.sdk.util.StatusBarUtils;
import com.nordalix.valetdriving.sdk.util.WeakHandler;
import com.nordalix.valetdriving.sdk.util.glide.ImageLoader;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 个人中心
 */
public class UserCenterActivity extends BaseMvpActivity implements UserCenterContract.View {

    private RoundedImageView rivAvatar;
    private TextView tvUserName;
    private TextView tvMobile;
    private TextView tvCompany;
    private LinearLayout llMyOrder;
    private LinearLayout llMsgCenter;
    private LinearLayout llDataStatistics;
    private Button btnSign;

    /**
     * driverInfoBean stays null until the cache or a load supplies it. driverId is sent with the
     * order-list, sign-in and sign-out requests. acceptStatus 0 shows the sign-in button, and any
     * other value shows sign-out.
     */
    private DriverInfoBean driverInfoBean;
    private String driverId;
    private int acceptStatus;

    @Override
    protected IPresenter createPresenter() {
        return newPresenter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.valet_activity_user_center;
    }

    /**
     * The presenter is typed as IPresenter in the base class, so every call site below casts it
     * back to UserCenterContract.Presenter.
     */
    protected UserCenterContract.Presenter newPresenter() {
        return new UserCenterPresenter();
    }
    @Override
    protected String getActivityClassName() {
        return getClass().getName();
    }
    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("我的");
        // The toolbar's navigation icon closes the screen.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void initKeyboardListener() {
        super.initKeyboardListener();
        // The views are bound in this hook rather than in initView, and setViewData and the click
        // streams below depend on these fields.
        rivAvatar = findViewById(R.id.riv_avatar);
        tvUserName = findViewById(R.id.tv_user_name);
        tvMobile = findViewById(R.id.tv_mobile);
        tvCompany = findViewById(R.id.tv_company);
        llMyOrder = findViewById(R.id.ll_my_order);
        llMsgCenter = findViewById(R.id.ll_msg_center);
        llDataStatistics = findViewById(R.id.ll_data_statistics);
        btnSign = findViewById(R.id.btn_sign);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((UserCenterContract.Presenter) presenter).getDriverInfoData();
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        // Cached info shows at once. The reload from onResume replaces it, along with driverId and
        // the shared copy.
        driverInfoBean = CommonConstant.driverInfoBean;
        if (driverInfoBean != null){
            driverId = driverInfoBean.getId();
            setViewData(driverInfoBean);
        }
    }

    /**
     * Repaints every profile view from one bean and recomputes acceptStatus. For example, an
     * acceptStatus string of "0" parses to 0 and gives a filled orange background, white text and
     * "签到". A string of "1" gives the outlined background, orange text and "退签".
     */
    private void setViewData(DriverInfoBean bean){
        ImageLoader.getInstance(getApplicationContext()).displayImg(bean.getAvatarUrl(), 0, rivAvatar);
        tvUserName.setText(bean.getDriverName());
        tvMobile.setText(bean.getDriverPhone());
        // The company line is hidden when the name is empty, though its text is still set.
        tvCompany.setVisibility(StringUtils.isEmpty(bean.getCompanyName()) ? View.GONE : View.VISIBLE);
        tvCompany.setText(bean.getCompanyName());
        // The button's behaviour always follows the last bean painted here, cached or freshly
        // loaded.
        acceptStatus = BaseParser.parseInt(bean.getAcceptStatus());
        btnSign.setBackground(ContextCompat.getDrawable(this, acceptStatus == 0 ? R.drawable.valet_bg_r12_ff682c : R.drawable.valet_bg_r12_stroke_ff682c));
        btnSign.setText(acceptStatus == 0 ? "签到" : "退签");
        btnSign.setTextColor(ContextCompat.getColor(this, acceptStatus == 0 ? R.color.microbus_white : R.color.microbus_color_ff682c));
    }

    @Override
    protected void registerNetworkListener() {
        super.registerNetworkListener();
        // throttleFirst lets the first tap through and drops further taps for the next second.
        // Taps at 0 ms and 400 ms therefore open only one screen.
        Observable<Void> llMyOrdersObservable = RxView.clicks(llMyOrder).throttleFirst(1, TimeUnit.SECONDS);
        Observable<Void> llMsgCenterObservable = RxView.clicks(llMsgCenter).throttleFirst(1, TimeUnit.SECONDS);
        Observable<Void> llDataStatisticsObservable = RxView.clicks(llDataStatistics).throttleFirst(1, TimeUnit.SECONDS);
        Observable<Void> btnSignObservable = RxView.clicks(btnSign).throttleFirst(1, TimeUnit.SECONDS);

        llMyOrdersObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> MyOrderActivity.start(UserCenterActivity.this, driverId));
        llMsgCenterObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> MessageCenterActivity.start(UserCenterActivity.this));
        llDataStatisticsObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {

        });
        btnSignObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            // Presses are ignored until a profile is known, because driverId and acceptStatus come
            // from it.
            if(driverInfoBean == null){
                return;
            }
            if (acceptStatus == 0){
                // Without location permission only the location dialog is shown. With permission,
                // the current coordinates from CommonConstant are sent, longitude before latitude.
                if (!XXPermissions.isGranted(UserCenterActivity.this, CommonConstant.locatPermissions)){
                    showLocationDialog();
                }else{
                    ((UserCenterContract.Presenter) presenter).submitDriverSignIn(driverId, CommonConstant.curLng, CommonConstant.curLat);
                }
            }else{
                // While either order flag is set, the dialog warns about an order in progress.
                // Both branches end in the same sign-out confirmation; only the title and content
                // differ.
                if (CommonConstant.inProgressFlag || CommonConstant.waitOrderFlag){
                    showConfirmDialog(getString(R.string.valet_order_processing_title), getString(R.string.valet_order_processing_content));
                    return;
                }
                showConfirmDialog(getString(R.string.valet_order_finished_title), getString(R.string.valet_order_finished_content));
            }
        });
    }


    /**
     * The left button only dismisses the dialog. The right button sends sign-out with the stored
     * driverId and current coordinates and then dismisses; the result arrives in
     * submitDriverSignOut.
     */
    private void showConfirmDialog(String title, String content){
        ConfirmDialog dialog = (ConfirmDialog) createConfirmDialog(title, content);
        dialog.setLeftButtonListener(view -> dialog.dismiss());
        dialog.setRightButtonListener(v -> {
            ((UserCenterContract.Presenter) presenter).submitDriverSignOut(driverId, CommonConstant.curLng, CommonConstant.curLat);
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    protected boolean isOrderDialogEnabled() {
        return true;
    }

    @Override
    public void getDriverInfoData(boolean success, DriverInfoBean bean) {
        // A failed call or a null bean leaves the previous data on screen untouched.
        if (success && bean != null){
            this.driverId = bean.getId();
            this.driverInfoBean = bean;
            // Writing the shared cache means the next onPostInit, here or elsewhere, starts from
            // this fresh copy.
            CommonConstant.driverInfoBean = bean;
            setViewData(bean);
        }
    }

    /**
     * Holds the delayed reload posted after a successful sign-in; onDestroy clears it.
     */
    private final WeakHandler weakHandler = new WeakHandler();

    @Override
    public void submitDriverSignIn(boolean success) {
        if (success){
            showMsg("签到成功");
            // After a successful sign-in the reload runs 2000 ms later; if the screen closes
            // first, onDestroy removes it.
            weakHandler.postDelayed(() -> ((UserCenterContract.Presenter) presenter).getDriverInfoData(), 2000);
            // signResult 1 reports a sign-in and 0 a sign-out. On failure a refresh event is
            // posted instead and the profile reloads at once, so the button repaints from the
            // server's state.
            EventBus.getDefault().post(new DriverSignEvent().setSignResult(1));
        }else{
            EventBus.getDefault().post(new DriverSignEvent().setRefresh(true));
            ((UserCenterContract.Presenter) presenter).getDriverInfoData();
        }
    }

    @Override
    public void submitDriverSignOut(boolean success) {
        if (success){
            showMsg("签退成功");
            ((UserCenterContract.Presenter) presenter).getDriverInfoData();
            EventBus.getDefault().post(new DriverSignEvent().setSignResult(0));
        }else{
            EventBus.getDefault().post(new DriverSignEvent().setRefresh(true));
            ((UserCenterContract.Presenter) presenter).getDriverInfoData();
        }
    }

    @Override
    protected boolean isNetChangeNotifyEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetChangeEvent event) {
        // Any non-null event triggers a reload; the event's content is not examined.
        if (event != null){
            ((UserCenterContract.Presenter) presenter).getDriverInfoData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed reload so it cannot call the presenter after the screen is
        // gone.
        weakHandler.removeCallbacksAndMessages(null);
    }
}
