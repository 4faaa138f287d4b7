/*
 * Shows a bottom popup with one account action and a cancel option. Tapping the action reports
 * type 1 to OnOtherClickListener and then closes the popup. Cancel and the backdrop only close it.
 * The listener has to be set through setOnItemClickListener before the action is tapped.
 */
package com.nordalix.mybus.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordalix.mybus.R;

public class PopOtherBtn implements View.OnClickListener, PopupWindow.OnDismissListener {

    private PopupWindow popupWindow;
    private Context context;
    public static final int PHOTOS_GRAPH = 1;// 图片
    public static final int PHOTOS_CAMERA = 2;// 照相
    private OnOtherClickListener listener;

    public PopOtherBtn(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_other_layout, null);
        TextView tv_close_accounts = (TextView) view.findViewById(R.id.tv_close_accounts);
        LinearLayout llFish = (LinearLayout) view.findViewById(R.id.llFish);
        view.findViewById(R.id.PopviewTwo);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvModifyheadCancel);
        tv_close_accounts.setOnClickListener(this);
        llFish.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(this);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setContentView(view);
    }


    @Override
    public void onDismiss() {
    }

    /**
     * Receives the code of the chosen action; the only code this class sends is 1.
     */
    public interface OnOtherClickListener {
        void onClickOther(int type);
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

    public void setOnItemClickListener(OnOtherClickListener listener) {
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvModifyheadCancel:
                dissmiss();
                break;
            case R.id.llFish:
                dissmiss();
                break;
            // The listener runs before the popup closes, so the popup is still showing while it
            // handles type 1.
            case R.id.tv_close_accounts:
                listener.onClickOther(1);
                dissmiss();
                break;
        }
    }

}
