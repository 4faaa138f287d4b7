/*
 * Shows a bottom popup with year and month wheels set to the current date and reports the chosen
 * pair to a listener. The constructor builds the wheels through initDay and wires the cancel and
 * confirm buttons to onClick. Both buttons close the popup, and confirm also passes the selected
 * texts to OnTimerClickListener. That listener has to be set through setOnItemClickListener before
 * confirm is tapped.
 */
package com.nordalix.mybus.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PopDate implements View.OnClickListener, PopupWindow.OnDismissListener {

    private PopupWindow popupWindow;
    private Context context;
    private final WheelView wl_year;
    private final WheelView wl_month;
    private final WheelView wl_day;
    private OnTimerClickListener listener;
    private TextView tv_time_cancel, tv_time_sure, tv_pop_title;

    public PopDate(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.select_date_layout, null);
        wl_year = (WheelView) view.findViewById(R.id.wl_year);
        wl_month = (WheelView) view.findViewById(R.id.wl_month);
        wl_day = (WheelView) view.findViewById(R.id.wl_day);
        tv_time_sure = (TextView) view.findViewById(R.id.tv_time_sure);
        tv_time_cancel = (TextView) view.findViewById(R.id.tv_time_cancel);
        tv_pop_title = (TextView) view.findViewById(R.id.tv_pop_title);
        tv_pop_title.setVisibility(View.GONE);
        defaultData();
        initDay();
        tv_time_sure.setOnClickListener(this);
        tv_time_cancel.setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(this);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setContentView(view);
    }

    private void defaultData(){

    }
    /**
     * The year wheel runs from 1979 to 2199, because initYear stops before its end value, so the
     * current year sits at index year - 1979. For 2024, that index is 45. Calendar.MONTH is
     * zero-based, so it already matches an index in the twelve-item month wheel.
     */
    private void initDay() {
        long monthTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(monthTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        wl_year.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        wl_year.setSkin(WheelView.Skin.Holo); // Holo皮肤
        wl_year.setWheelData(initYear(1979, 2200, 1, "年")); // 数据集合
        wl_year.setWheelSize(5);
        wl_month.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        wl_month.setSkin(WheelView.Skin.Holo); // Holo皮肤
        wl_month.setWheelData(initMonthDay(12, 1, "月")); // 数据集合
        wl_month.setWheelSize(5);
        wl_year.setSelection(year - 1979);
        wl_month.setSelection(month);
    }

    /**
     * Builds labels from 1 up to month inclusive, pads single digits with a zero, and appends the
     * suffix. For example, 3 with "月" gives "03月".
     */
    private List<String> initMonthDay(int month, int step, String str) {
        List<String> mList = new ArrayList<String>();
        for (int i = 1; i <= month; i += step) {
            mList.add(i < 10 ? "0" + i + str : i + str);
        }
        return mList;
    }
    /**
     * Works like initMonthDay but counts from start up to end, with end excluded.
     */
    private List<String> initYear(int start, int end, int step, String str) {
        List<String> mList = new ArrayList<String>();
        for (int i = start; i < end; i += step) {
            mList.add(i < 10 ? "0" + i + str : i + str);
        }
        return mList;
    }

    public TextView getTv_pop_title() {
        return tv_pop_title;
    }

    public void setTv_pop_title(TextView tv_pop_title) {
        this.tv_pop_title = tv_pop_title;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_time_cancel:
                dissmiss();
                break;
            case R.id.tv_time_sure:
                dissmiss();
                // The listener receives the selected wheel items as text with their suffixes, such
                // as "2024年" and "03月". The popup is already dismissed by the time it is called.
                listener.onClickTimer("" + wl_year.getSelectionItem(), "" + wl_month.getSelectionItem());
                break;
        }
    }

    @Override
    public void onDismiss() {
        dissmiss();
    }

    /**
     * Shows the popup at the bottom of the anchor's window. Focus and outside touch are set after
     * showing, and update() applies them.
     */
    public void showAsDropDown(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public interface OnTimerClickListener {
        void onClickTimer(String year, String month);
    }

    public void setOnItemClickListener(OnTimerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Because of the isShowing check, repeated calls do nothing.
     */
    public void dissmiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
