/*
 * Shows a user's bus reminders for one chosen city: boarding, alighting and guide-for-blind
 * reminders in one list, and custom reminders in a second. start packs the phone, client id,
 * launch city and a city-switch flag into the intent, and loadData reads them back and seeds the
 * city list with the launch city. Each onResume asks the presenter for the custom reminder list.
 * Its callback rebuilds the city list, then requests the reminder data for selectCityCode, and
 * that callback fills both adapters. Deleting, switching city and adding go through confirmation
 * dialogs, the presenter, or the listener registered on RemindSdk.
 */
package com.nordalix.remind.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.base.activity.BaseMvpActivity;
import com.nordalix.remind.sdk.base.impl.IPresenter;
import com.nordalix.remind.sdk.bean.event.MyRemindEvent;
import com.nordalix.remind.sdk.bean.remind.CityInfoBean;
import com.nordalix.remind.sdk.bean.remind.CustomRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.GuideBlindnessRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.MyRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBeanList;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.remind.sdk.ui.adapter.CustomRemindAdapter;
import com.nordalix.remind.sdk.ui.adapter.MyRemindBusAdapter;
import com.nordalix.remind.sdk.ui.contract.MyRemindContract;
import com.nordalix.remind.sdk.ui.dialog.CityChooseDialog;
import com.nordalix.remind.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.remind.sdk.ui.presenter.MyRemindPresenter;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import com.nordalix.remind.sdk.util.StatusBarUtils;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import rx.android.schedulers.AndroidSchedulers;

public class MyRemindActivity extends BaseMvpActivity implements MyRemindContract.View {

    //region ========================================= 常量区 ===========================================

    public static final String MOBILE = "mobile";
    public static final String CLIENT_ID = "clientId";
    public static final String CITY_CODE = "cityCode";
    public static final String CITY_NAME = "cityName";
    public static final String SHOW_CITY = "showCity";

    //endregion

    private String mobile;
    private String clientId;
    private String cityCode;
    private String cityName;
    private boolean showCity;

    /**
     * 跳转方法
     *
     * @param context  上下文
     * @param showCity 是否显示城市切换控件
     * @param mobile   手机号
     */
    public static void start(Context context, boolean showCity, String mobile, String clientId, String cityCode, String cityName) {
        // Packs the arguments into extras under the keys above. loadData reads SHOW_CITY with a
        // default of true, so a missing flag still shows the city selector.
        Intent intent = new Intent(context, MyRemindActivity.class);
        intent.putExtra(MOBILE, mobile);
        intent.putExtra(CLIENT_ID, clientId);
        intent.putExtra(CITY_CODE, cityCode);
        intent.putExtra(CITY_NAME, cityName);
        intent.putExtra(SHOW_CITY, showCity);
        context.startActivity(intent);
    }

    //region =========================================== 控件相关 =========================================

    private TextView tvCity;
    private RecyclerView rcvRemind;
    private LinearLayout llCity;
    private RecyclerView rcvCustomRemind;
    private ConstraintLayout clEmpty;
    private MyRemindBusAdapter myRemindBusAdapter;
    private CustomRemindAdapter customRemindAdapter;
    private CityChooseDialog mDialog;
    private ConfirmDialog confirmDialog;
    private ConfirmDialog cityConfirmDialog;
    /**
     * City whose reminders are currently shown. It starts as cityCode in loadData and changes when
     * a city is picked in the city dialog.
     */
    private String selectCityCode;
    /**
     * Line and direction of the last custom reminder tapped while the launch city was shown.
     * showRouteErrorDialog and cancelByLine use them to delete that line's reminders.
     */
    private String mLineName;
    private String mDireciton;
    private ImageView toolbarRightIv;
    //endregion

    //region =========================================== 数据区 ===========================================

    private final List<CityInfoBean> cityInfoBeanList = new ArrayList<>();
    /**
     * Backing list for the bus adapter. getRemindData clears and refills it in the order boarding,
     * guide, alighting.
     */
    private final List<RemindInfoBean> remindInfoBeanList = new ArrayList<>();

    //endregion

    @Override
    protected IPresenter createPresenter() {
        return createMyRemindPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.remind_activity_my_remind;
    }

    /**
     * createPresenter delegates here, so a subclass can supply another MyRemindContract.Presenter.
     */
    protected MyRemindContract.Presenter createMyRemindPresenter() {
        return new MyRemindPresenter();
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void initPage() {
        super.initPage();
        // Installs a process-wide RxJava error handler that only logs a fixed message, so
        // undeliverable errors are not rethrown. onDestroy resets it to null.
        RxJavaPlugins.setErrorHandler(throwable -> Log.d("hyd", "accept: "));
        tvCity = findViewById(R.id.tv_city);
        rcvRemind = findViewById(R.id.rcv_remind);
        llCity = findViewById(R.id.ll_city);
        rcvCustomRemind = findViewById(R.id.rcv_custom_remind);
        clEmpty = findViewById(R.id.cl_empty);
        rcvRemind.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off on both lists, so they scroll with their parent rather
        // than on their own.
        rcvRemind.setNestedScrollingEnabled(false);
        rcvCustomRemind.setLayoutManager(new LinearLayoutManager(this));
        rcvCustomRemind.setNestedScrollingEnabled(false);
        myRemindBusAdapter = new MyRemindBusAdapter();
        customRemindAdapter = new CustomRemindAdapter();
        rcvRemind.setAdapter(myRemindBusAdapter);
        rcvCustomRemind.setAdapter(customRemindAdapter);
        // For bus reminders, the delete view opens a cancel dialog with the item's own type (0, 1
        // or 3) and no id. Any other child view asks the host to open the real-time page when the
        // shown city is the launch city, and otherwise offers a city switch.
        myRemindBusAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            RemindInfoBean remindInfoBean = myRemindBusAdapter.getData().get(position);
            //取消提醒按钮
            if (view.getId() == R.id.ll_delete) {
                showCancelDialog(remindInfoBean.getType(), remindInfoBean.getLineName(), "");
            } else {
                if (!StringUtils.isEmpty(selectCityCode) && cityCode.equals(selectCityCode)) {
                    RemindSdk.OnAddCustomRemindListener listener = RemindSdk.getmOnAddCustomRemindListener();
                    if (listener != null) {
                        listener.onLaunchRTimePage(remindInfoBean.getLineName(), remindInfoBean.getDirection(), remindInfoBean.getStationOrder());
                    }
                } else {
                    showSwithCityDialog(remindInfoBean.getCityname(), remindInfoBean.getLineName(), remindInfoBean.getDirection(), remindInfoBean.getStationOrder());
                }
            }
        });
        // Custom reminders always cancel as type 2 by their remindId. Before the real-time page
        // opens, the line and direction are kept in mLineName and mDireciton for a later
        // route-error deletion.
        customRemindAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CustomRemindInfoBean remindInfoBean = customRemindAdapter.getData().get(position);
            //取消提醒按钮
            if (view.getId() == R.id.ll_delete) {
                showCancelDialog(2, remindInfoBean.getLineName(), remindInfoBean.getRemindId());
            } else {
                if (!StringUtils.isEmpty(selectCityCode) && cityCode.equals(selectCityCode)) {
                    mLineName = remindInfoBean.getLineName();
                    mDireciton = remindInfoBean.getDirection();
                    RemindSdk.OnAddCustomRemindListener listener = RemindSdk.getmOnAddCustomRemindListener();
                    if (listener != null) {
                        listener.onLaunchRTimePage(remindInfoBean.getLineName(), remindInfoBean.getDirection(), remindInfoBean.getStationOrder());
                    }
                } else {
                    showSwithCityDialog(remindInfoBean.getCityname(), remindInfoBean.getLineName(), remindInfoBean.getDirection(), remindInfoBean.getStationOrder());
                }
            }
        });
    }

    private void showSwithCityDialog(String cityname, String lineName, String direciton, String stationNum) {
        if (cityConfirmDialog == null) {
            cityConfirmDialog = new ConfirmDialog(this);
            cityConfirmDialog.getLeftButton().setText("否");
            cityConfirmDialog.getRightButton().setText("是");
            cityConfirmDialog.getLeftButton().setOnClickListener(v -> cityConfirmDialog.dismiss());
        }
        // 每次都刷新内容和回调，保证对应当前点击的线路
        cityConfirmDialog.getTvDialogContent().setText(new SpanUtils().append("选择的线路所在城市与当前城市不同，是否切换到 ")
                .setForegroundColor(getResources().getColor(R.color.cloudpay_black))
                .append(cityname).setForegroundColor(getResources().getColor(R.color.cloudpay_ff682c)).create());
        // On Yes, the host's onChangeCity receives the target city plus the line, direction and
        // station order, so it can switch city and open that line. Nothing happens when no
        // listener is registered.
        cityConfirmDialog.getRightButton().setOnClickListener(v -> {
            cityConfirmDialog.dismiss();
            RemindSdk.OnAddCustomRemindListener listener = RemindSdk.getmOnAddCustomRemindListener();
            if (listener != null) {
                listener.onChangeCity(cityname, lineName, direciton, stationNum);
            }
        });
        cityConfirmDialog.show();
    }

    /**
     * The type selects both the prompt and the presenter call: 0 (boarding), 1 (alighting) and 3
     * (guide boarding) use clientId, while 2 (custom) uses the reminder id. Type 2 and any other
     * value share the custom prompt text.
     */
    private void showCancelDialog(int type, String lineName, String id) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        String content;
        if (type == 0) {
            content = "确定要删除%s上车提醒？";
        } else if (type == 1) {
            content = "确定要删除%s下车提醒？";
        } else if (type == 3) {
            content = "确定要删除%s导盲上车提醒？";
        } else {
            content = "确定要删除%s定制提醒？";
        }
        confirmDialog.setContent(String.format(content, lineName));
        // Both button listeners are replaced on each call, so the confirm action captures this
        // call's type and id, not a previous one's.
        confirmDialog.getLeftButton().setOnClickListener(v -> confirmDialog.dismiss());
        confirmDialog.getRightButton().setOnClickListener(v -> {
            // The loading state stays up until a presenter callback hides it.
            showLoading();
            if (type == 0) {
                ((MyRemindContract.Presenter) presenter).cancelOnRemind(clientId);
            } else if (type == 1) {
                ((MyRemindContract.Presenter) presenter).cancelOffRemind(clientId);
            } else if (type == 2) {
                ((MyRemindContract.Presenter) presenter).cancelCustomRemind(id);
            } else if (type == 3) {
                ((MyRemindContract.Presenter) presenter).cancelGuideBlindnessRemind(clientId);
            }
            confirmDialog.dismiss();
        });
        confirmDialog.show();
    }

    @Override
    protected void initData() {
        super.initData();
        // Clicks on the city row are throttled to the first one per second. The dialog opens only
        // when the city list has entries.
        RxView.clicks(llCity)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((aVoid) -> {
                    if (!CollectionUtils.isEmpty(cityInfoBeanList)) {
                        showCityDialog();
                    }
                });
    }

    /**
     * The choose dialog and its listener are created once, and its data is reset on every opening
     * so it reflects the latest city list. Selecting a city shows loading, makes it the shown city
     * and fetches that city's reminders.
     */
    private void showCityDialog() {
        if (mDialog == null) {
            mDialog = new CityChooseDialog(this);
            mDialog.setOnCitySelectListener(info -> {
                showLoading();
                selectCityCode = info.getCityCode();
                tvCity.setText(info.getCityName());
                ((MyRemindContract.Presenter) presenter).getRemindData(clientId, mobile, selectCityCode);
            });
        }
        mDialog.setData(cityInfoBeanList);
        mDialog.show();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // When the intent is null, the fields keep their defaults: null strings, and showCity
        // false.
        Intent intent = getIntent();
        if (intent != null) {
            mobile = intent.getStringExtra(MOBILE);
            clientId = intent.getStringExtra(CLIENT_ID);
            cityCode = intent.getStringExtra(CITY_CODE);
            cityName = intent.getStringExtra(CITY_NAME);
            showCity = intent.getBooleanExtra(SHOW_CITY, true);
        }
        // The launch city starts as the shown city and becomes the first, checked entry of the
        // city list. getCustomRemindListData keeps only this entry when it rebuilds the list.
        selectCityCode = cityCode;
        tvCity.setText(cityName);
        llCity.setVisibility(showCity ? View.VISIBLE : View.GONE);
        CityInfoBean cityInfoBean = new CityInfoBean();
        cityInfoBean.setCityCode(cityCode);
        cityInfoBean.setCityName(cityName);
        cityInfoBean.setCheck(true);
        cityInfoBeanList.add(cityInfoBean);
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitleTv = findViewById(R.id.toolbar_title);
        toolbarRightIv = findViewById(R.id.toolbar_right_iv);
        StatusBarUtils.setStatusBar(this, true);
        toolbarTitleTv.setText("我的提醒");
        toolbarRightIv.setImageDrawable(getResources().getDrawable(R.drawable.remind_icon_add));
        ViewGroup.LayoutParams layoutParams = toolbarRightIv.getLayoutParams();
        // The right toolbar icon is forced to 20dp by 20dp. Its visibility is decided later, in
        // getRemindData.
        layoutParams.width = SizeUtils.dp2px(20f);
        layoutParams.height = SizeUtils.dp2px(20f);
        toolbarRightIv.setLayoutParams(layoutParams);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Adding a reminder is left to the host app, through the listener registered on RemindSdk.
        toolbarRightIv.setOnClickListener(v -> {
            RemindSdk.OnAddCustomRemindListener listener = RemindSdk.getmOnAddCustomRemindListener();
            if (listener != null) {
                listener.onAdd();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen restarts the load chain: the custom reminder list first, then
        // the remind data from its callback.
        showLoading();
        ((MyRemindContract.Presenter) presenter).getCustomRemindListData(mobile);
    }

    @Override
    public void getCustomRemindListData(boolean isSuccess, List<RemindInfoBeanList> data) {
        // First callback of the load chain. Whatever the outcome, it ends by requesting remind
        // data for selectCityCode, so the second callback always follows.
        hideLoading();
        // Removes every city except the launch city, so repeated callbacks do not stack entries
        // from earlier responses.
        Iterator<CityInfoBean> iterator = cityInfoBeanList.iterator();
        while (iterator.hasNext()) {
            CityInfoBean next = iterator.next();
            if (!cityCode.equals(next.getCityCode())) {
                iterator.remove();
            }
        }
        if (isSuccess) {
            if (!CollectionUtils.isEmpty(data)) {
                clEmpty.setVisibility(View.GONE);
                // Each server group whose city code differs from the first entry (the launch city)
                // is appended, checked only if it is the shown city. Example: launch city A, shown
                // city B, groups A and B give the list A, B(checked).
                for (RemindInfoBeanList remindInfoBeanList : data) {
                    if (!cityInfoBeanList.get(0).getCityCode().equals(remindInfoBeanList.getCitycode())) {
                        CityInfoBean cityInfoBean = new CityInfoBean();
                        cityInfoBean.setCityCode(remindInfoBeanList.getCitycode());
                        cityInfoBean.setCityName(remindInfoBeanList.getCityname());
                        cityInfoBean.setCheck(selectCityCode.equals(remindInfoBeanList.getCitycode()));
                        cityInfoBeanList.add(cityInfoBean);
                    }
                }
            }
            // A lone remaining entry, the launch city, is always marked checked.
            if (!CollectionUtils.isEmpty(cityInfoBeanList) && cityInfoBeanList.size() == 1) {
                cityInfoBeanList.get(0).setCheck(true);
            }
        }
        ((MyRemindContract.Presenter) presenter).getRemindData(clientId, mobile, selectCityCode);
    }

    @Override
    public void getRemindData(boolean isSuccess, MyRemindInfoBean data) {
        // Second step of the load chain. On success, the bus list is rebuilt from scratch with
        // only the reminders whose city code equals selectCityCode, tagged with the type codes
        // that showCancelDialog uses. Custom reminders go to their adapter unfiltered. On failure
        // or null data, only the empty view is shown and both adapters keep their previous
        // contents.
        hideLoading();
        if (isSuccess && data != null) {
            remindInfoBeanList.clear();
            RemindInfoBean onRemindInfoBean = data.getOnRemindInfoBean();
            RemindInfoBean offRemindInfoBean = data.getOffRemindInfoBean();
            GuideBlindnessRemindInfoBean guideRemindInfoBean = data.getGuideBlindnessRemindInfoBean();
            List<CustomRemindInfoBean> customRemindInfoBeanList = data.getCustomRemindInfoBeanList();
            if (onRemindInfoBean != null) {
                if (!StringUtils.isEmpty(selectCityCode) && selectCityCode.equals(onRemindInfoBean.getCitycode())) {
                    onRemindInfoBean.setType(0);
                    remindInfoBeanList.add(onRemindInfoBean);
                }
            }
            if (guideRemindInfoBean != null) {
                if (!StringUtils.isEmpty(selectCityCode) && selectCityCode.equals(guideRemindInfoBean.getCitycode())) {
                    // The guide reminder is copied field by field into a RemindInfoBean with type
                    // 3, so the bus adapter can show it beside the boarding and alighting
                    // reminders.
                    RemindInfoBean remindInfoBean = new RemindInfoBean();
                    remindInfoBean.setClientId(guideRemindInfoBean.getClientId());
                    remindInfoBean.setCityname(guideRemindInfoBean.getCityname());
                    remindInfoBean.setCitycode(guideRemindInfoBean.getCitycode());
                    remindInfoBean.setLineName(guideRemindInfoBean.getLineName());
                    remindInfoBean.setDirection(guideRemindInfoBean.getDirection());
                    remindInfoBean.setStationOrder(guideRemindInfoBean.getStationOrder());
                    remindInfoBean.setStationName(guideRemindInfoBean.getStationName());
                    remindInfoBean.setStationNum(guideRemindInfoBean.getStationNum());
                    remindInfoBean.setDistance(guideRemindInfoBean.getDistance());
                    remindInfoBean.setType(3);
                    remindInfoBean.setBusNum(guideRemindInfoBean.getBusNum());
                    remindInfoBean.setToText(guideRemindInfoBean.getToText());
                    remindInfoBean.setStartTime(guideRemindInfoBean.getStartTime());
                    remindInfoBean.setDuration(guideRemindInfoBean.getDuration());
                    remindInfoBeanList.add(remindInfoBean);
                }
                // The guide reminder's city joins the city list even when it is not the shown
                // city, as long as no entry already has that code. It goes at index 1, right after
                // the launch city, when the list has more than one entry, and at the end
                // otherwise. Example: [A, B] plus guide city C gives [A, C, B].
                if (!CollectionUtils.isEmpty(cityInfoBeanList)) {
                    boolean flag = false;
                    for (CityInfoBean cityInfoBean : cityInfoBeanList) {
                        if (guideRemindInfoBean.getCitycode().equals(cityInfoBean.getCityCode())) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        CityInfoBean cityInfoBean = new CityInfoBean();
                        cityInfoBean.setCityCode(guideRemindInfoBean.getCitycode());
                        cityInfoBean.setCityName(guideRemindInfoBean.getCityname());
                        if (cityInfoBeanList.size() > 1) {
                            cityInfoBeanList.add(1, cityInfoBean);
                        } else {
                            cityInfoBeanList.add(cityInfoBean);
                        }
                    }
                }
            }
            if (offRemindInfoBean != null) {
                if (!StringUtils.isEmpty(selectCityCode) && selectCityCode.equals(offRemindInfoBean.getCitycode())) {
                    offRemindInfoBean.setType(1);
                    remindInfoBeanList.add(offRemindInfoBean);
                }
            }
            // Each list is hidden when empty, and the empty view appears only when both are empty.
            rcvRemind.setVisibility(!CollectionUtils.isEmpty(remindInfoBeanList) ? View.VISIBLE : View.GONE);
            myRemindBusAdapter.setNewData(remindInfoBeanList);
            rcvCustomRemind.setVisibility(!CollectionUtils.isEmpty(customRemindInfoBeanList) ? View.VISIBLE : View.GONE);
            customRemindAdapter.setNewData(customRemindInfoBeanList);
            clEmpty.setVisibility(CollectionUtils.isEmpty(remindInfoBeanList)
                    && CollectionUtils.isEmpty(customRemindInfoBeanList) ? View.VISIBLE : View.GONE);
        } else {
            clEmpty.setVisibility(View.VISIBLE);
        }
        // The add icon shows only while fewer than 10 custom reminders are listed and the shown
        // city is the launch city. For example, 9 reminders in the launch city show it and 10 hide
        // it. This also runs on failure, using the adapter's current data.
        if (customRemindAdapter.getData().size() < 10 && !StringUtils.isEmpty(selectCityCode) && cityCode.equals(selectCityCode)) {
            toolbarRightIv.setVisibility(View.VISIBLE);
        } else {
            toolbarRightIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void cancelRemind(boolean isSuccess, int type, String id) {
        // Called after a cancel request; on failure it only hides the loading state. On success,
        // the list is reloaded through getCustomRemindListData and local state for that type is
        // reset. That means preference flags and counters for boarding, stored RemindInfoBean rows
        // for alighting, the CustomRemindInfoBean row with that remindId for custom, and the
        // stored guide info for guide reminders.
        hideLoading();
        if (isSuccess) {
            ((MyRemindContract.Presenter) presenter).getCustomRemindListData(mobile);
            if (type == 0) {
                showMsg("上车提醒已取消");
                PreferencesUtils.putBooleanPreferences(this, "onRemind", false);
                PreferencesUtils.putStringPreferences(this, "stationNum", "1");
                PreferencesUtils.putStringPreferences(this, "distance", "0");
            } else if (type == 1) {
                showMsg("下车提醒已取消");
                PreferencesUtils.putBooleanPreferences(this, "offRemind", false);
                LitePal.deleteAll(RemindInfoBean.class, "clientId = ?", clientId);
            } else if (type == 2) {
                showMsg("定时提醒已取消");
                // A failed local deletion is printed and ignored, so the screen still follows the
                // server result.
                try {
                    LitePal.deleteAll(CustomRemindInfoBean.class, "remindId = ?", id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 3) {
                showMsg("导盲提醒已取消");
                PreferencesUtils.putStringPreferences(this, "guideBindnessRemindInfo", "");
            }
        }
    }

    @Override
    public void cancelByLine(boolean isSuccess) {
        // Result of deleting all custom reminders for one line after a route error. On success,
        // the remind data is reloaded, and local rows matching the shown city, phone, saved line
        // name and direction are deleted.
        hideLoading();
        if (isSuccess) {
            showMsg("定时提醒已取消");
            ((MyRemindContract.Presenter) presenter).getRemindData(clientId, mobile, selectCityCode);
            try {
                LitePal.deleteAll(CustomRemindInfoBean.class, "citycode = ? and mobile = ? and lineName = ? and direction= ?",
                        selectCityCode, mobile, mLineName, mDireciton);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancelGuideBlindnessRemind(boolean isSuccess) {

    }

    /**
     * Built fresh on every call, with one button and no dismissal by back or outside touch. The
     * only way out is to confirm, which asks the presenter to delete the line's custom reminders
     * using mLineName and mDireciton from the last custom reminder tap.
     */
    private void showRouteErrorDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.getTvTitle().setVisibility(View.VISIBLE);
        confirmDialog.getTvTitle().setText("温馨提示");
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setContent("没有找到该线路或该线路已停运，请删除该线路设置的定时提醒。");
        confirmDialog.getRightButton().setText("确认删除");
        confirmDialog.getLeftButton().setVisibility(View.GONE);
        confirmDialog.getViewDialogDevide().setVisibility(View.GONE);
        confirmDialog.getRightButton().setOnClickListener(v -> {
            confirmDialog.dismiss();
            showLoading();
            ((MyRemindContract.Presenter) presenter).cancelByLine(mobile, selectCityCode, mLineName, mDireciton);
        });
        confirmDialog.show();
    }

    /**
     * Handled on the main thread. A route-error event opens the delete dialog, and any other
     * non-null event reloads the remind data for the shown city.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyRemindEvent remindEvent) {
        if (remindEvent != null) {
            if (remindEvent.isRouteError()) {
                showRouteErrorDialog();
            } else {
                ((MyRemindContract.Presenter) presenter).getRemindData(clientId, mobile, selectCityCode);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the global error handler installed in initPage.
        RxJavaPlugins.setErrorHandler(null);
    }
}
