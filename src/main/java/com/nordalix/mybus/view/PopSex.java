/*
 * Shows a full-screen popup at the bottom of the screen for choosing a sex and reports the choice
 * to OnSexClickListener as an integer code. The constructor inflates the layout, routes the three
 * options, cancel and llFish to onClick, can hide the third option, and sets up the PopupWindow.
 * showAsDropDown displays the popup at the bottom of the anchor's window. Each option tap calls
 * the listener before the popup closes, while cancel and llFish only close it.
 */
package com.nordalix.mybus.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordalix.mybus.R;

/**
 * 性别
 */
public class PopSex implements View.OnClickListener, PopupWindow.OnDismissListener {
    public static final int PHOTOS_GRAPH = 1; // 图库
    public static final int PHOTOS_CAMERA = 2; // 拍照
    private OnSexClickListener listener;
    private PopupWindow popupWindow;
    private Context context;

    /**
     * isHideSercet is unboxed by the if test below, so passing null throws a NullPointerException.
     * Passing true sets tvSecrecy to GONE, which removes it from the layout and leaves only the
     * other two options.
     */
    public PopSex(Context context, Boolean isHideSercet) {
        this.context = context;
        View popView = LayoutInflater.from(context).inflate(R.layout.modify_sex_layout, null);
        TextView tvSex1 = (TextView) popView.findViewById(R.id.tvMan);
        LinearLayout llFish = (LinearLayout) popView.findViewById(R.id.llFish);
        TextView tvCancel = (TextView) popView.findViewById(R.id.tvModifyheadCancel);
        TextView tvSex2 = (TextView) popView.findViewById(R.id.tvWoman);
        TextView tvSex3 = (TextView) popView.findViewById(R.id.tvSecrecy);
        popView.findViewById(R.id.PopviewTwo);
        tvSex1.setOnClickListener(this);
        llFish.setOnClickListener(this);
        tvSex2.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSex3.setOnClickListener(this);
        if (isHideSercet) {
            tvSex3.setVisibility(View.GONE);
        } else {
            tvSex3.setVisibility(View.VISIBLE);
        }
        // The WRAP_CONTENT height is replaced by MATCH_PARENT a few lines below. The transparent
        // background lets the window respond to outside touches and the back key on older platform
        // versions.
        popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(this);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setContentView(popView);
    }

    public void setOnItemClickListener(OnSexClickListener listener) {
        this.listener = listener;
    }

    /**
     * update() is needed because the focusable and outside-touchable flags are changed after
     * showAtLocation has already put the window on screen.
     */
    public void showAsDropDown(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Has no effect when the window is already closed, so the option, cancel and llFish branches
     * can all end here without checking its state.
     */
    public void dissmiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onClick(View v) {
        // The codes sent are 1 for tvMan, 2 for tvWoman and 0 for tvSecrecy. The listener runs
        // before the popup closes, and it must be set before any option is tapped because it is
        // called without a null check.
        switch (v.getId()) {
            case R.id.tvMan:
                listener.onClickSex(1);
                dissmiss();
                break;
            case R.id.tvWoman:
                listener.onClickSex(2);
                dissmiss();
                break;
            case R.id.tvSecrecy:
                listener.onClickSex(0);
                dissmiss();
                break;
            case R.id.tvModifyheadCancel:
                dissmiss();
                break;

            case R.id.llFish:
                dissmiss();
                break;

            default:
                break;
        }

    }

    public interface OnSexClickListener {
        void onClickSex(int sex);
    }

}
