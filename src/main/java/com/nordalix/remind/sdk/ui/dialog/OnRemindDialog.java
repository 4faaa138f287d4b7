/*
 * Shows a bottom-sheet dialog for setting a boarding reminder at one waiting station, triggered
 * either a chosen number of stations ahead or a chosen distance in kilometres. initView restores
 * both settings from preferences, treating "0" as switched off, and initWheelView then builds
 * three wheels: one for the station count and two for the whole and tenths digits of the distance.
 * Wheel listeners keep stationNum and distance as strings and redraw the highlighted labels.
 * setData supplies the station, and the save button turns the current state into a RemindInfoBean
 * for OnRemindHelper. setData and the listeners use views that initView assigns, so initView must
 * run first.
 */
package com.nordalix.remind.sdk.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.base.dialog.BaseDialog;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.remind.sdk.ui.helper.OnRemindHelper;
import com.nordalix.remind.sdk.ui.view.TimePicker.CustomWheelView;
import com.nordalix.remind.sdk.util.BaseParser;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import com.nordalix.remind.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The two check flags, stationNum and distance are the dialog's working state. The save handler
 * reads them when it builds the request, and the wheels and check rows update them.
 */
public class OnRemindDialog extends BaseDialog {
    private TextView tvHint;
    private ImageView ivClose;
    private TextView tvStationName;
    private LinearLayout llStationNum;
    private TextView tvStationNum;
    private CustomWheelView cwvStation;
    private LinearLayout llDistanceNum;
    private TextView tvDistanceNum;
    private CustomWheelView cwvDistanceLeft;
    private CustomWheelView cwvDistanceRight;
    private LinearLayout llBottom;
    private Button btnSave;
    private Button btnCancel;

    //选中站提醒或者距离提醒
    private ImageView ivSelectStation;
    private ImageView ivSelectDistance;

    //站提醒和距离提醒布局
    private LinearLayout llStationCheck;
    private LinearLayout llDistanceCheck;

    //是否选中站或者距离
    private boolean stationCheck = true;
    /**
     * The station option starts checked and the distance option starts unchecked until initView
     * reads the saved values.
     */
    private boolean distanceCheck;

    //车站信息
    private StationInfoBean mStationInfoBean;
    //站数
    private String stationNum;
    //距离公里
    private String distance;

    /**
     * These hold the wheel positions of the distance's whole and decimal digits. Each distance
     * wheel's listener needs the other wheel's current position to rebuild the full value.
     */
    private int leftIndex;
    private int rightIndex;

    /**
     * The window is adjusted right after the base constructor, before the dialog is shown.
     */
    public OnRemindDialog(Context context) {
        super(context, R.layout.remind_layout_on_remind);

        initWindow();
    }

    /**
     * Anchors the dialog to the bottom edge at full screen width, with height fitted to the
     * content. Nothing changes when no window is attached.
     */
    private void initWindow() {
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        tvHint = (TextView) findViewById(R.id.tv_hint);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvStationName = (TextView) findViewById(R.id.tv_station_name);
        llStationNum = (LinearLayout) findViewById(R.id.ll_station_num);
        tvStationNum = (TextView) findViewById(R.id.tv_station_num);
        cwvStation = (CustomWheelView) findViewById(R.id.cwv_station);
        llDistanceNum = (LinearLayout) findViewById(R.id.ll_distance_num);
        tvDistanceNum = (TextView) findViewById(R.id.tv_distance_num);
        cwvDistanceLeft = (CustomWheelView) findViewById(R.id.cwv_distance_left);
        cwvDistanceRight = (CustomWheelView) findViewById(R.id.cwv_distance_right);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        ivSelectStation = (ImageView) findViewById(R.id.iv_select_station);
        ivSelectDistance = (ImageView) findViewById(R.id.iv_select_distance);

        llStationCheck = (LinearLayout) findViewById(R.id.ll_station_check);
        llDistanceCheck = (LinearLayout) findViewById(R.id.ll_distance_check);

        // The hint mentions voice prompts only when the SDK's voice switch is on.
        tvHint.setText(RemindSdk.voiceNotifySwith ? "当车辆进入预设范围时为您提供语音提醒" : "当车辆进入预设范围时给您提醒");

        // A missing value defaults to 2 stations.
        stationNum = PreferencesUtils.getStringValue(context, "stationNum", "2");
        // A stored "0" means the station reminder is off. The wheel still gets a usable value of 2
        // so it opens on a real item.
        if ("0".equals(stationNum)) {
            stationNum = "2";
            stationCheck = false;
            ivSelectStation.setImageDrawable(context.getResources().getDrawable(R.drawable.remind_btn_select));
        } else {
            stationCheck = true;
            ivSelectStation.setImageDrawable(context.getResources().getDrawable(R.drawable.remind_btn_select_orange));
        }

        // A missing distance defaults to "0", which is the off case.
        distance = PreferencesUtils.getStringValue(context, "distance", "0");
        // Both "0" and "0.0" count as off. Any other value is split at the dot, so "2.5" gives
        // leftIndex 2 and rightIndex 5.
        if (!"0".equals(distance) && !"0.0".equals(distance)) {
            //选中
            if (!StringUtils.isEmpty(distance)) {
                // A value with no dot leaves both indices at their current values.
                if (distance.contains(".")) {
                    String[] split = distance.split("\\.");
                    if (split.length > 1) {
                        int left = BaseParser.parseInt(split[0]);
                        int right = BaseParser.parseInt(split[1]);

                        leftIndex = left;
                        rightIndex = right;
                    }
                }
            }
            distanceCheck = true;
            ivSelectDistance.setImageDrawable(context.getResources().getDrawable(R.drawable.remind_btn_select_orange));
        } else {
            // With the distance option off, the wheels and label show 1.0 km as the starting
            // choice, and leftIndex matches it.
            distance = "1.0";
            leftIndex = 1;
            distanceCheck = false;
            ivSelectDistance.setImageDrawable(context.getResources().getDrawable(R.drawable.remind_btn_select));
        }

        // The number is drawn in the accent colour between two plain-coloured text parts, and the
        // listeners rebuild the label the same way.
        tvStationNum.setText(new SpanUtils().append("距离 ").setForegroundColor(context.getResources().getColor(R.color.cloudpay_333333))
                .append(stationNum).setForegroundColor(context.getResources().getColor(R.color.cloudpay_ff682c))
                .append(" 站提醒").setForegroundColor(context.getResources().getColor(R.color.cloudpay_333333))
                .create());

        tvDistanceNum.setText(new SpanUtils().append("距离 ").setForegroundColor(context.getResources().getColor(R.color.cloudpay_333333))
                .append(distance).setForegroundColor(context.getResources().getColor(R.color.cloudpay_ff682c))
                .append(" 公里提醒").setForegroundColor(context.getResources().getColor(R.color.cloudpay_333333))
                .create());

        // This flag picks between update mode and first-save mode. In update mode the cancel
        // button is shown and the save button says update.
        boolean onRemind = PreferencesUtils.getBooleanPreferences(context, "onRemind");
        //取消和更新按钮
        btnCancel.setVisibility(onRemind ? View.VISIBLE : View.GONE);
        btnSave.setText(onRemind ? "更新上车提醒设置" : "保存上车提醒设置");

        // Runs last because it reads stationNum and distance as just restored above.
        initWheelView();
    }

    /**
     * Builds the three wheel item lists, positions each wheel from the restored state and installs
     * listeners that write the selection back into the fields.
     */
    private void initWheelView() {
        final List<String> itemsSatation = new ArrayList<>();
        final List<String> itemsDistanceLeft = new ArrayList<>();
        final List<String> itemsDistanceRight = new ArrayList<>();

        // These are re-parsed from distance only to set the wheels' starting positions. The
        // default 1 and 0 match the "1.0" fallback.
        int left = 1;
        int right = 0;
        if (distance.contains(".")) {
            String[] split = distance.split("\\.");
            if (split.length > 1) {
                left = BaseParser.parseInt(split[0]);
                right = BaseParser.parseInt(split[1]);
            }
        }

        // Station wheel items are "1" to "5", distance whole digits "0" to "6" and decimal digits
        // "0" to "9", so the wheels span 0.0 to 6.9 km.
        for (int i = 1; i < 6; i++) {
            itemsSatation.add(i + "");
        }
        for (int i = 0; i < 7; i++) {
            itemsDistanceLeft.add(i + "");
        }
        for (int i = 0; i < 10; i++) {
            itemsDistanceRight.add(i + "");
        }

        cwvStation.setCyclic(true);cwvDistanceLeft.setCyclic(true);cwvDistanceRight.setCyclic(true);

        cwvStation.setAlphaGradient(true);cwvDistanceLeft.setAlphaGradient(true);cwvDistanceRight.setAlphaGradient(true);

        cwvStation.setItemsVisibleCount(3);cwvDistanceLeft.setItemsVisibleCount(3);cwvDistanceRight.setItemsVisibleCount(3);

        cwvStation.setLineSpacingMultiplier(2.0f);cwvDistanceLeft.setLineSpacingMultiplier(2.0f);cwvDistanceRight.setLineSpacingMultiplier(2.0f);

        // Items start at "1", so a station count of 2 sits at index 1. Math.max keeps the index at
        // 0 or above if the value parses to 0 or less.
        cwvStation.setCurrentItem(Math.max(BaseParser.parseInt(stationNum) - 1, 0));cwvDistanceLeft.setCurrentItem(left);cwvDistanceRight.setCurrentItem(right);

        cwvStation.setTextSize(18);cwvDistanceLeft.setTextSize(18);cwvDistanceRight.setTextSize(18);
        cwvDistanceLeft.setRightLabel(".");

        cwvStation.setDividerType(CustomWheelView.DividerType.ROUND);cwvDistanceLeft.setDividerType(CustomWheelView.DividerType.LEFT_ROUND);cwvDistanceRight.setDividerType(CustomWheelView.DividerType.RIGHT_ROUND);

        cwvStation.setAdapter(new ArrayWheelAdapter(itemsSatation));cwvDistanceLeft.setAdapter(new ArrayWheelAdapter(itemsDistanceLeft));cwvDistanceRight.setAdapter(new ArrayWheelAdapter(itemsDistanceRight));
        // A station selection updates stationNum even while the station option is unchecked. The
        // save handler only sends it when the option is checked.
        cwvStation.setOnItemSelectedListener(index -> {
            stationNum = itemsSatation.get(index);
            tvStationNum.setText(new SpanUtils().append("距离 ").setForegroundColor(context.getResources().getColor(R.color.cloudpay_333333))
                    .append(itemsSatation.get(index)).setForegroundColor(context.getResources().getColor(R.color.cloudpay_ff682c))
                    .append(" 站提醒").setForegroundColor(context.getResources().getColor(R.color.cloudpay_333333))
                    .create());
        });

        // The new whole digit is combined with the decimal wheel's remembered position: index 3
        // with rightIndex 5 gives "3.5". Any exception while building the value is printed and the
        // previous distance is kept.
        cwvDistanceLeft.setOnItemSelectedListener(index -> {
            leftIndex = index;
            try {
                // The distance field is written before the label, so a save after this point uses
                // the new value even if redrawing the label fails.
                distance = String.format("%s.%s", itemsDistanceLeft.get(index), itemsDistanceRight.get(rightIndex));
                tvDistanceNum.setText(new SpanUtils().append("距离 ").setForegroundColor(context.getResources().getColor(R.color.cloudpay_333333))
                        .append(String.format("%s.%s", itemsDistanceLeft.get(index), itemsDistanceRight.get(rightIndex))).setForegroundColor(context.getResources().getColor(R.color.cloudpay_ff682c))
                        .append(" 公里提醒").setForegroundColor(context.getResources().getColor(R.color.cloudpay_333333))
                        .create());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        cwvDistanceRight.setOnItemSelectedListener(index -> {
            rightIndex = index;
            try {
                distance = String.format("%s.%s", itemsDistanceLeft.get(leftIndex), itemsDistanceRight.get(index));
                tvDistanceNum.setText(new SpanUtils().append("距离 ").setForegroundColor(context.getResources().getColor(R.color.cloudpay_333333))
                        .append(String.format("%s.%s", itemsDistanceLeft.get(leftIndex), itemsDistanceRight.get(index))).setForegroundColor(context.getResources().getColor(R.color.cloudpay_ff682c))
                        .append(" 公里提醒").setForegroundColor(context.getResources().getColor(R.color.cloudpay_333333))
                        .create());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * A null station is ignored and leaves any earlier station in place. Without a station, the
     * save button does nothing.
     */
    public void setData(StationInfoBean bean) {
        if (bean == null) return;

        mStationInfoBean = bean;
        tvStationName.setText(new SpanUtils().append("候车站：").setForegroundColor(context.getResources().getColor(R.color.cloudpay_333333))
                .append(bean.getStationName()).setForegroundColor(context.getResources().getColor(R.color.cloudpay_ff682c))
                .create());
    }

    @Override
    public void setListener() {
        super.setListener();

        llStationCheck.setOnClickListener(v -> {
            checkStation();
        });

        llDistanceCheck.setOnClickListener(v -> {
            checkDistance();
        });

        // throttleFirst passes the first click and drops further clicks for one second, so a
        // double tap is handled once.
        RxView.clicks(ivClose)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    dismiss();
                });
        RxView.clicks(btnSave)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // Saving requires a station from setData.
                    if (mStationInfoBean == null) return;
                    // A checked distance must be above zero. Values that parse to 0.0 are rejected
                    // with a toast before anything is sent.
                    if (distanceCheck) {
                        double d = BaseParser.parseDouble(distance);
                        if (d <= 0.0) {
                            ToastUtil.getmInstance(context).showShort("距离公里数不能设置为0.0");
                            return;
                        }
                    }
                    int meter = 0;

                    try {
                        // Kilometres become whole metres, so "2.5" gives 2500. If parsing throws,
                        // meter stays 0.
                        meter = (int)(BaseParser.parseDouble(distance) * 1000);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    RemindInfoBean data = new RemindInfoBean();
                    data.setClientId(PreferencesUtils.getStringValue(context,"clientId"));
                    data.setCitycode(mStationInfoBean.getCityCode());
                    data.setCityname(mStationInfoBean.getCityName());
                    data.setLineName(mStationInfoBean.getLineName());
                    data.setDirection(mStationInfoBean.getDirection());
                    data.setStationOrder(mStationInfoBean.getStationOrder());
                    data.setStationName(mStationInfoBean.getStationName());
                    // An unchecked option is sent as "0", the same value initView reads back as
                    // off.
                    data.setStationNum(stationCheck ? stationNum : "0");
                    data.setDistance(distanceCheck ? ("" + meter) : "0");
                    data.setBusNum(mStationInfoBean.getBusNum());
                    data.setToText(mStationInfoBean.getToText());
                    data.setValidTime("0");
                    OnRemindHelper.getInstance().submitRemindInfo(context,"user",false, data);
                });
        // Cancel does not dismiss the dialog itself. It passes the stored client id to the helper.
        RxView.clicks(btnCancel)
                .throttleFirst(1,TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    OnRemindHelper.getInstance().cancelRemind(context,PreferencesUtils.getStringValue(context,"clientId"),false);
                });
    }

    /**
     * The station option can only toggle while the distance option is checked, so a toggle never
     * turns off the last checked option.
     */
    private void checkStation() {
        //至少保证一个为选中状态
        if (!distanceCheck) return;

        stationCheck = !stationCheck;
        ivSelectStation.setImageDrawable(context.getResources().getDrawable(stationCheck ? R.drawable.remind_btn_select_orange : R.drawable.remind_btn_select));
    }

    /**
     * Mirrors checkStation: the distance option can only toggle while the station option is
     * checked.
     */
    private void checkDistance() {
        //至少保证一个为选中状态
        if (!stationCheck) return;
        distanceCheck = !distanceCheck;
        ivSelectDistance.setImageDrawable(context.getResources().getDrawable(distanceCheck ? R.drawable.remind_btn_select_orange : R.drawable.remind_btn_select));
    }

    @Override
    public void onClick(View view) {

    }
}
