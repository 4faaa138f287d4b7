/*
 * Shows a full-screen popup at the bottom of the screen that offers two image sources, camera or
 * gallery, and reports the choice through OnItemClickListener. The constructor inflates the
 * layout, routes every tappable view to this object's onClick, and sets up the PopupWindow.
 * showAsDropDown displays it, and onClick handles each tap. Picking a source calls the listener
 * first and then closes the popup, while cancel or the llFish area only close it.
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
 *  拍照
 */
public class PopPhoto implements View.OnClickListener, PopupWindow.OnDismissListener {
    public static final int PHOTOS_GRAPH = 1; // 图库
    public static final int PHOTOS_CAMERA = 2; // 拍照
    private OnItemClickListener listener;
    private PopupWindow popupWindow;
    private Context context;

    public PopPhoto(Context context) {
        this.context = context;
        View popView = LayoutInflater.from(context).inflate(R.layout.modify_head_img_layout, null);
        TextView tvImgGallery = (TextView) popView.findViewById(R.id.tvModifyImgGallery);
        LinearLayout llFish = (LinearLayout) popView.findViewById(R.id.llFish);
        TextView tvCancel = (TextView) popView.findViewById(R.id.tvModifyheadCancel);
        TextView tvPhoto = (TextView) popView.findViewById(R.id.tvModifyImgPhoto);
        popView.findViewById(R.id.PopviewTwo);
        tvImgGallery.setOnClickListener(this);
        llFish.setOnClickListener(this);
        tvPhoto.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // The WRAP_CONTENT height given here is replaced by setHeight(MATCH_PARENT) below, so the
        // window covers the whole screen height.
        popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        // A transparent but non-null background keeps the content's own look and lets the window
        // react to outside touches and the back key on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(this);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setContentView(popView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Despite its name, this places the popup at the bottom of the anchor's window rather than
     * just under the anchor; the anchor only identifies the window.
     */
    public void showAsDropDown(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Focusable and outside-touchable are changed after the window is already showing, so
        // update() is what applies those flags to it.
        popupWindow.update();
    }

    /**
     * Does nothing when the popup is not showing, so later taps or repeated calls after it has
     * closed have no effect.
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
        // setOnItemClickListener must be called before the photo or gallery option is tapped,
        // because these branches call the listener without a null check.
        switch (v.getId()) {
            case R.id.tvModifyImgPhoto:
                // 拍照
                listener.onClickPhoto();
                dissmiss();
                break;
            case R.id.tvModifyImgGallery:
                listener.onClickGallery();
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

    public interface OnItemClickListener {
        void onClickGallery();

        void onClickPhoto();
    }

}
