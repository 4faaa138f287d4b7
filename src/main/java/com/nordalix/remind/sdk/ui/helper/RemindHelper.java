/*
 * Shows a small hint popup above an anchor view at most three times in all, counting the shows in
 * the "count" preference. Hiding it without a click sets the count to that limit, so the hint
 * stops appearing.
 */
package com.nordalix.remind.sdk.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.SizeUtils;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.util.PreferencesUtils;

public class RemindHelper {
    private static volatile RemindHelper mRemindHelper;
    private PopupWindow popupWindow;

    public static RemindHelper getInstance() {
        if (mRemindHelper == null) {
            synchronized (RemindHelper.class) {
                if (null == mRemindHelper) {
                    mRemindHelper = new RemindHelper();
                }
            }

        }
        return mRemindHelper;
    }

    public void hideRemindHint(Context context,boolean isClick) {
        if (popupWindow != null && popupWindow.isShowing()) {
            // A dismissal not caused by a click forces the count to 3, the limit checked in
            // showRemindHint; a click leaves the count as it is.
            if(!isClick){
                PreferencesUtils.putIntPreferences(context, "count", 3);
            }
            popupWindow.dismiss();
        }
    }

    public void showRemindHint(Activity context, View view) {
        int count = PreferencesUtils.getIntPreferences(context,"count",0);
        if (count<3) {
            View popupView = LayoutInflater.from(context).inflate(R.layout.remind_layout_remind_hint_window, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // measure(0, 0) passes unspecified specs, so the popup's natural size is known before
            // it is shown; the position below needs that size.
            popupView.measure(0, 0);
            int popupWidth = popupView.getMeasuredWidth();
            int popupHeight = popupView.getMeasuredHeight();

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.remind_window_show);
            popupView.setAnimation(showAnimation);
            showAnimation.start();
            // Centres the popup horizontally over the anchor and puts its bottom 2dp above the
            // anchor's top: anchor x 100, anchor width 200 and popup width 120 give x = 100 + 100
            // - 60 = 140.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight - SizeUtils.dp2px(2));
            // Each show adds one, so after the third show the hint no longer appears.
            PreferencesUtils.putIntPreferences(context, "count", count+1);
        }
    }
}
