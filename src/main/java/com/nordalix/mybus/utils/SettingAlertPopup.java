/*
 * Shows a bottom popup where the user sets arrival reminders: remind a chosen number of stations
 * ahead, a chosen distance in kilometres ahead, or both, and whether to ring, vibrate or do both.
 * The confirmed settings live in static fields shared across the app and read by getAlertTypeTip.
 * The popup edits temporary copies and writes them back only when the confirm view passes
 * validation, then saves them through PreParam, posts an EventBus message and closes. Picker
 * changes reach the popup as a local broadcast with ACTION_NAME, whose receiver is registered in
 * the constructor and unregistered in dismiss.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.newhomepage.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class SettingAlertPopup extends PopupWindow {

    public static final String ACTION_NAME = "SettingAlert_EditChange";
    /**
     * Only checked in the constructor, to decide whether to set up the appointment row.
     */
    public BusLineQueryParam blqp;
    private Activity mContext;
    private View mMenuView;
    private CheckBox cbxDistanceSwitch;//切换公里的checkbox
    private CheckBox cbxStationSwitch;//切换站内的checkbox
    private TextView tvDistance;
    private TextView tvStation;
    private RadioButton rabBoth;
    private RadioButton rabVoice;
    private RadioButton rabShake;
    private RadioButton rabNone;
    private NumPicker npkStation;
    private NumPicker npkReal;
    private NumPicker npkImaginary;
    private TextView tvPoint;
    private View view_neg;
    private View view_pos;
    private RadioGroup group;
    private TextView tvDistanceNotice;
    private TextView tvStaionNotice;
    /**
     * The static alert values are the confirmed settings, shared by every popup instance and by
     * getAlertTypeTip; within this class they change only on a successful confirm.
     */
    public static boolean alertDistanceSwitch = false;
    public static boolean alertStationSwitch = true;
    public static int alertStation = 1;
    public static double alertDistance = 1;
    public static int alertType = 2; //0:铃声+震动 1:铃声 2:震动
    /**
     * Working copies edited while the popup is open; closing without confirming discards them,
     * since only the confirm branch copies them back.
     */
    private boolean tempAlertStationSwitch = true;
    private boolean tempAlertDistanceSwitch = false;
    private int tempAlertStation;
    private double tempAlertDistance;
    /**
     * Registered in the constructor; dismiss swallows any exception from unregistering it.
     */
    private BroadcastReceiverHelper SettingAlert_EditChange_Broadcast = null;

    public SettingAlertPopup(Activity context, BusLineQueryParam blqp) {
        super(context);
        mContext = context;
        this.blqp = blqp; // 空值表示报站设置，非空表示预约
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog, null);

        cbxDistanceSwitch = (CheckBox) mMenuView
                .findViewById(R.id.cbx_diabolo_switch_distance);
        cbxStationSwitch = (CheckBox) mMenuView
                .findViewById(R.id.cbx_diabolo_switch_station);
        tvDistance = (TextView) mMenuView.findViewById(R.id.tv_diabolo_distance);
        tvStation = (TextView) mMenuView.findViewById(R.id.tv_diabolo_station);

        rabBoth = (RadioButton) mMenuView
                .findViewById(R.id.rab_diabolo_both);
        rabVoice = (RadioButton) mMenuView
                .findViewById(R.id.rab_diabolo_diabolo);
        rabShake = (RadioButton) mMenuView
                .findViewById(R.id.rab_diabolo_shake);
        rabNone = (RadioButton) mMenuView
                .findViewById(R.id.rab_diabolo_none);
        npkStation = (NumPicker) mMenuView.findViewById(R.id.npk_station);
        npkReal = (NumPicker) mMenuView.findViewById(R.id.npk_distance_real);
        npkImaginary = (NumPicker) mMenuView
                .findViewById(R.id.npk_distance_imaginary);
        tvPoint = (TextView) mMenuView.findViewById(R.id.tv_dialobo_point);
        view_neg = mMenuView.findViewById(R.id.view_neg);
        view_pos = mMenuView.findViewById(R.id.view_pos);
        group = (RadioGroup) mMenuView
                .findViewById(R.id.dialobo_radiogroup);
        tvDistanceNotice = (TextView) mMenuView
                .findViewById(R.id.tv_dialobo_distance_notice);
        tvStaionNotice = (TextView) mMenuView
                .findViewById(R.id.tv_dialobo_station_notice);

        // Start the working copies from the last confirmed values so the controls open in the
        // saved state.
        tempAlertStationSwitch = alertStationSwitch;
        tempAlertDistanceSwitch = alertDistanceSwitch;
        tempAlertStation = alertStation;
        tempAlertDistance = alertDistance;

        npkReal.setMinData(0);
        // These starting values are overwritten by init, which sets both distance pickers from
        // tempAlertDistance.
        npkReal.setText(1);

        npkImaginary.setMinData(0);
        npkImaginary.setMaxData(9);
        npkImaginary.setText(0);

        cbxDistanceSwitch.setOnClickListener(clickListener);
        cbxStationSwitch.setOnClickListener(clickListener);
        view_neg.setOnClickListener(clickListener);
        view_pos.setOnClickListener(clickListener);

        // init must run after the views are looked up and the temp fields copied, because it reads
        // both.
        init();

        // 设置弹出层的View
        this.setContentView(mMenuView);
        // 设置弹出层的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出层的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出层可触摸状态
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // 0xffffff has an alpha of zero, so the background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0xffffff);
        // 设置弹出层的背景
        this.setBackgroundDrawable(dw);
        // 触摸弹出层的onTouch监听事件
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Top of the visible panel in the content view's coordinates; a touch released
                // above it closes the popup, and every touch is consumed.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // 注册Broadcast
        try{
            // A registration failure is ignored, in which case picker changes never update the
            // working values.
            SettingAlert_EditChange_Broadcast = new BroadcastReceiverHelper(mContext);
            SettingAlert_EditChange_Broadcast.registerAction(ACTION_NAME);
        }catch(Exception e1){}
        // Appointment mode underlines the appointment label and attaches a click listener to its
        // row.
        if (blqp != null){
            final View llAppointment = mMenuView.findViewById(R.id.ll_setting_appointment);
            final TextView tvAppointment = (TextView) mMenuView.findViewById(R.id.tv_setting_appointment);
            mMenuView.findViewById(R.id.v_divider_horizontal_line); // 水平隔线
            tvAppointment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
            llAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Builds the summary from the static confirmed settings: with only the station switch on and 1
     * station it ends in ' / 距离1站提醒', and with both switches off just the ring or vibrate label is
     * returned; any alertType other than 0 or 1 gives the vibrate label.
     */
    public static String getAlertTypeTip() {
        String text = alertType == 0 ? "响铃+震动"
                : alertType == 1 ? "响铃"
                : "震动";
        // Drops a trailing '.0' so 1.0 km shows as '1' while 1.5 stays '1.5'.
        String tmp = "" + alertDistance;
        if (tmp.endsWith(".0")) {
            tmp = tmp.substring(0, tmp.length() - 2);
        }
        String distance = tmp;
        if (alertStationSwitch) {
            if (alertDistanceSwitch) {
                text = text + " / 距离" + alertStation + "站或" + distance + "公里提醒";
            } else {
                text = text + " / 距离" + alertStation + "站提醒";
            }
        } else {
            if (alertDistanceSwitch) {
                text = text + " / 距离" + distance + "公里提醒";
            }
        }
        return text;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cbx_diabolo_switch_station:
                    // Only the working switch changes here; the static setting waits for the
                    // confirm view.
                    tempAlertStationSwitch = cbxStationSwitch.isChecked();
                    if (cbxStationSwitch.isChecked()) {
                        switchStationOn();
                    } else {
                        switchStationOff();
                    }
                    break;
                case R.id.cbx_diabolo_switch_distance:
                    tempAlertDistanceSwitch = cbxDistanceSwitch.isChecked();
                    if (cbxDistanceSwitch.isChecked()) {
                        switchDistanceOn();
                    } else {
                        switchDistanceOff();
                    }
                    break;
                case R.id.view_neg:
                    dismiss();
                    break;
                case R.id.view_pos:
                    // Confirming is blocked with both switches off, or with distance reminders on
                    // at 0 km; in both cases the popup stays open.
                    if (!cbxDistanceSwitch.isChecked() && !cbxStationSwitch.isChecked()) {
                        ToastUtil.show("至少要选择一种提醒方式");
                        return;
                    }

                    if (cbxDistanceSwitch.isChecked() && tempAlertDistance == 0) {
                        ToastUtil.show("公里数不能为0");
                        return;
                    }

                    // Copy the working values back to the shared static settings only after
                    // validation passes.
                    alertDistanceSwitch = cbxDistanceSwitch.isChecked();
                    alertStationSwitch = cbxStationSwitch.isChecked();
                    alertStation = tempAlertStation;
                    alertDistance = tempAlertDistance;
                    // The radio choice is read here rather than on each click, so it takes effect
                    // only on confirm.
                    setCheckedIndex();
                    // Persist through PreParam, then post on EventBus so subscribers can reread
                    // the new settings.
                    PreParam.Save(mContext);
                    EventBus.getDefault().post(new MessageEvent(CommonFunctions.SettingAlertType_Broadcast));
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public void init() {
        cbxStationSwitch.setChecked(tempAlertStationSwitch);
        // Station picker and label both show the working station count.
        npkStation.setText(tempAlertStation);
        tvStation.setText(String.valueOf(tempAlertStation));
        if (tempAlertStationSwitch) {
            switchStationOn();
        } else {
            switchStationOff();
        }
        cbxDistanceSwitch.setChecked(tempAlertDistanceSwitch);
        tvDistance.setText(String.valueOf(tempAlertDistance));
        npkReal.setText((int) tempAlertDistance);
        // Splits the distance into whole kilometres and tenths: 2.5 gives 2 for npkReal and 25 -
        // 20 = 5 for npkImaginary; digits past the first decimal are dropped.
        npkImaginary.setText((int) (tempAlertDistance * 10 - ((int) tempAlertDistance) * 10));
        if (tempAlertDistanceSwitch) {
            switchDistanceOn();
        } else {
            switchDistanceOff();
        }
        // TypeInit sets the radio buttons from the static alertType, as there is no working copy
        // of the type.
        TypeInit();
    }

    @Override
    public void dismiss() {
        try{
            // Runs on every dismiss, including cancel and outside touches; any exception from
            // unregistering is swallowed.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(SettingAlert_EditChange_Broadcast);
        }catch(Exception e){}

        super.dismiss();
    }

    /**
     * Later checks win if several are checked; when only rabNone is checked, alertType keeps its
     * previous value.
     */
    public void setCheckedIndex() {
        if (rabBoth.isChecked()) {
            alertType = 0;
        }
        if (rabVoice.isChecked()) {
            alertType = 1;
        }
        if (rabShake.isChecked()) {
            alertType = 2;
        }
    }

    /**
     * A value outside 0 to 2 checks no button, and no value selects rabNone.
     */
    public void TypeInit() {
        switch (alertType) {
            case 0:
                rabBoth.setChecked(true);
                break;
            case 1:
                rabVoice.setChecked(true);
                break;
            case 2:
                rabShake.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Enables both distance pickers and gives the distance labels their active colours.
     */
    public void switchDistanceOn() {
        npkReal.setEnabled(true);
        npkImaginary.setEnabled(true);
        tvPoint.setTextColor(mContext.getResources().getColor(R.color.dialobo_title));
        tvDistance.setTextColor(mContext.getResources().getColor(R.color.dialobo_pressed));
        tvDistanceNotice.setTextColor(mContext.getResources().getColor(R.color.dialobo_title));
    }

    /**
     * The switch methods change only appearance and enabled state; the working switch flags are
     * set by the click listener.
     */
    public void switchDistanceOff() {
        npkReal.setEnabled(false);
        npkImaginary.setEnabled(false);
        tvPoint.setTextColor(mContext.getResources().getColor(R.color.dialobo_normal));
        tvDistance.setTextColor(mContext.getResources().getColor(R.color.dialobo_normal));
        tvDistanceNotice.setTextColor(mContext.getResources().getColor(R.color.dialobo_normal));
    }

    public void switchStationOn() {
        npkStation.setEnabled(true);
        tvStaionNotice.setTextColor(mContext.getResources().getColor(R.color.dialobo_title));
        tvStation.setTextColor(mContext.getResources().getColor(R.color.dialobo_pressed));
    }

    public void switchStationOff() {
        npkStation.setEnabled(false);
        tvStaionNotice.setTextColor(mContext.getResources().getColor(R.color.dialobo_normal));
        tvStation.setTextColor(mContext.getResources().getColor(R.color.dialobo_normal));
    }

    /**
     * Listens through LocalBroadcastManager for ACTION_NAME and copies the picker values into the
     * working distance and station fields and their labels.
     */
    public class BroadcastReceiverHelper extends BroadcastReceiver {
        Context context = null;

        public BroadcastReceiverHelper(Context context) {
            this.context = context;
        }

        public void registerAction(String action) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);

            // 注册广播
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    this, intentFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent whose package is not set to this app's package is ignored, so a sender
            // must set the package explicitly.
            String pgn = intent.getPackage();
            if (pgn == null || !pgn.equals(context.getPackageName())) {
                return;
            }
            if (intent.getAction().equals(ACTION_NAME)) {
                // Joins the two pickers as text, so 2 and 5 become "2.5" and parse to 2.5; both
                // values are refreshed on every broadcast regardless of which picker changed.
                tempAlertDistance = Double.parseDouble(new String(npkReal.getText() + "." + npkImaginary.getText()));
                tvDistance.setText(String.valueOf(tempAlertDistance));
                tempAlertStation = npkStation.getText();
                tvStation.setText(String.valueOf(tempAlertStation));
            }
        }
    }

}
