/*
 * Shows an auto-hiding in-app notification from one shared instance, but only while none is
 * flagged as showing. Its detail button opens the orders center and then hides it. The hide
 * callback clears the flag and calls an optional hide listener. Every notification shown is kept
 * in a list so that removeNotification can hide all of them and forget them.
 */
package com.nordalix.valetdriving.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.ui.activity.OrdersCenterActivity;
import com.nordalix.valetdriving.sdk.ui.view.DefNotification;

import java.util.ArrayList;
import java.util.List;

public class DefNotificationUitl {

    private static DefNotificationUitl mDefNotificationUitl;
    private List<DefNotification> defNotificationList = new ArrayList<>();

    /**
     * Set after a notification is shown and cleared only by that notification's hide callback.
     * While it is set, show does nothing.
     */
    private boolean hasShow = false;

    public static DefNotificationUitl getInstance() {

        if (mDefNotificationUitl == null) {
            synchronized (DefNotificationUitl.class) {
                if (mDefNotificationUitl == null) {
                    mDefNotificationUitl = new DefNotificationUitl();
                }
            }
        }

        return mDefNotificationUitl;
    }

    private OnHideListener onHideListener;

    public DefNotificationUitl setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
        return this;
    }

    /**
     * context must be an Activity because it is cast for the notification. The hide callback is
     * registered before show, so any hide that fires it, including the one from the detail button,
     * resets hasShow and lets the next call show again.
     */
    public synchronized void show(final Context context) {
        if (!hasShow){
            DefNotification notification = new DefNotification((Activity) context).setAutoHide(true);
            notification.setOnNotificationListener(() -> {
                hasShow = false;
                if (onHideListener!=null){
                    onHideListener.onHide();
                }
            });
            notification.setDuration(10000);
            Button mBtnDetail = notification.findViewById(R.id.btn_detail);
            mBtnDetail.setOnClickListener(view -> {
                OrdersCenterActivity.start(context);
                notification.hide();
            });
            notification.show();
            defNotificationList.add(notification);
            hasShow = true;
        }

    }

    public interface OnHideListener{
        void onHide();
    }


    /**
     * Hides every tracked notification and empties the list. hasShow goes back to false only if
     * those hides fire the callback set in show.
     */
    public void removeNotification() {
        if (!CollectionUtils.isEmpty(defNotificationList)) {
            for (DefNotification defNotification : defNotificationList) {
                defNotification.hide();
            }
            defNotificationList.clear();
        }
    }
}
