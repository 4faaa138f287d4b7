/*
 * Shows a full-screen popup at the bottom of the screen that lists seven job categories and
 * reports the chosen one through OnWorkClickListener, as a numeric code plus the tapped option's
 * label. The constructor inflates the layout, routes the seven options, cancel and the llFish area
 * to onClick, and sets up the PopupWindow. showAsDropDown displays the popup at the bottom of the
 * anchor's window. Choosing an option calls the listener and then closes the popup; cancel and
 * llFish only close it.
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
 * 职业
 */
public class PopWork implements View.OnClickListener, PopupWindow.OnDismissListener {
    public static final int PHOTOS_GRAPH = 1; // 图库
    public static final int PHOTOS_CAMERA = 2; // 拍照
    private OnWorkClickListener listener;
    private PopupWindow popupWindow;
    private Context context;


    public PopWork(Context context, Boolean isHideSercet) {
        this.context = context;
        View popView = LayoutInflater.from(context).inflate(R.layout.select_work_layout, null);
        TextView tv_charge = (TextView) popView.findViewById(R.id.tv_charge);
        LinearLayout llFish = (LinearLayout) popView.findViewById(R.id.llFish);
        TextView tv_professional = (TextView) popView.findViewById(R.id.tv_professional);
        TextView tv_service = (TextView) popView.findViewById(R.id.tv_service);
        TextView tv_auxiliary = (TextView) popView.findViewById(R.id.tv_auxiliary);
        TextView tv_manufacturing = (TextView) popView.findViewById(R.id.tv_manufacturing);
        TextView tv_other = (TextView) popView.findViewById(R.id.tv_other);
        TextView tvCancel = (TextView) popView.findViewById(R.id.tvModifyheadCancel);
        TextView tv_clerk = (TextView) popView.findViewById(R.id.tv_clerk);
        popView.findViewById(R.id.PopviewTwo);
        tv_other.setOnClickListener(this);
        llFish.setOnClickListener(this);
        tv_manufacturing.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tv_clerk.setOnClickListener(this);
        tv_auxiliary.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        tv_charge.setOnClickListener(this);
        tv_professional.setOnClickListener(this);
        // The WRAP_CONTENT height is replaced by setHeight(MATCH_PARENT) below. The transparent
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

    public void setOnItemClickListener(OnWorkClickListener listener) {
        this.listener = listener;
    }

    /**
     * update() applies the focusable and outside-touchable flags, which are set only after the
     * window is already showing.
     */
    public void showAsDropDown(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Has no effect once the window is closed, so every branch of onClick can end here without
     * checking its state.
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
        // The codes are tv_charge 10000, tv_professional 20000, tv_clerk 30000, tv_service 40000,
        // tv_auxiliary 50000, tv_manufacturing 60000 and tv_other 80000. The name is read from the
        // tapped view itself, so it matches whatever text the layout shows. The listener must be
        // set before any option is tapped because it is called without a null check.
        switch (v.getId()) {
            case R.id.tv_other:
                // The cast holds because the view with id tv_other is looked up and registered as
                // a TextView in the constructor; the same is true for the other option branches.
                listener.onClickWork(80000, ((TextView) v).getText().toString());
                dissmiss();
                break;
            case R.id.tv_manufacturing:
                listener.onClickWork(60000, ((TextView) v).getText().toString());
                dissmiss();
                break;
            case R.id.tv_auxiliary:
                listener.onClickWork(50000, ((TextView) v).getText().toString());
                dissmiss();
                break;
            case R.id.tv_service:
                listener.onClickWork(40000, ((TextView) v).getText().toString());
                dissmiss();
                break;
            case R.id.tv_clerk:
                listener.onClickWork(30000, ((TextView) v).getText().toString());
                dissmiss();
                break;
            case R.id.tv_professional:
                listener.onClickWork(20000, ((TextView) v).getText().toString());
                dissmiss();
                break;
            case R.id.tv_charge:
                listener.onClickWork(10000, ((TextView) v).getText().toString());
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

    public interface OnWorkClickListener {
        void onClickWork(int WorkCode, String WorkName);
    }

}
