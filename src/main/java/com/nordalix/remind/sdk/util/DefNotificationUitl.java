/*
 * Holds a lazily created shared instance that queues reminder banners and shows them one at a
 * time. show() fills a new DefNotification with the station, line and direction from the bean,
 * appends it to a list, and shows the head of the list if nothing is on screen. Each banner's
 * dismiss listener waits one second and then shows the next queued banner. dismiss() removes the
 * current banner's view and every queued banner's view without animation.
 */
package com.nordalix.remind.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 自定义通知提示单例类
 */
public class DefNotificationUitl {

    private static DefNotificationUitl mDefNotificationUitl;
    private final List<DefNotification> defNotificationList = new ArrayList<>();
    /**
     * True while a banner is on screen or its exit has not yet finished; show() displays
     * immediately only when this is false.
     */
    private boolean hasShow ;
    private DefNotification currentNotification;
    private final WeakHandler weakHandler = new WeakHandler();

    /**
     * Creates the instance on the first call, checking again under the class lock.
     */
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

    /**
     * 显示自定义Toasted提示
     *
     * @param context
     * @param type
     * @param bean
     */

    public synchronized void show(Context context, int type, RemindInfoBean bean) {

        // When two or more banners are already waiting, the backlog is dropped before the new one
        // is queued, so the list never holds more than two.
        if (defNotificationList.size()>=2){
            defNotificationList.clear();
        }
        if (bean!=null){
            // The context is cast to Activity, so any other Context makes this call throw
            // ClassCastException.
            DefNotification defNotification = new DefNotification((Activity) context)
                    .setType(type)
                    .setOnNotificationListener(() -> {
                        hasShow = false;
                        currentNotification = null;
                        // A one-second gap separates banners, and the next banner is taken from
                        // the head of the list.
                        weakHandler.postDelayed(() -> {
                            if (!CollectionUtils.isEmpty(defNotificationList)){
                                hasShow = true;
                                currentNotification = defNotificationList.remove(0);
                                currentNotification.show();
                            }
                        },1000);
                    })
                    .setDuration(5 * 1000);
            TextView tvContent = defNotification.findViewById(R.id.tv_content);
            TextView tvTitle = defNotification.findViewById(R.id.tv_title);
            tvTitle.setText(bean.getStationName());
            SpannableStringBuilder builder = new SpanUtils()
                    .append(bean.getLineName())
                    .setFontSize(14,  true)
                    .append(" 方向 ")
                    .setFontSize(12, true)
                    .setForegroundColor(context.getResources().getColor(R.color.cloudpay_999999))
                    .append(bean.getToText())
                    .setFontSize(12, true)
                    .create();
            tvContent.setText(builder);
            TextView tvhint = defNotification.findViewById(R.id.tv_hint);
            // Type 0 labels a boarding reminder, and any other type labels an alighting reminder.
            String hint = type==0?"上车提醒\n已开启":"下车提醒\n已开启";
            tvhint.setText(hint);
            defNotificationList.add(defNotification);
            // When nothing is on screen, index 0 is shown now and taken off the list; this is
            // usually the banner just added.
            if (!hasShow) {
                if (!CollectionUtils.isEmpty(defNotificationList)){
                    hasShow = true;
                    DefNotification defNotification1 = defNotificationList.get(0);
                    defNotification1.show();
                    currentNotification = defNotification1;
                    defNotificationList.remove(defNotification1);
                }
            }
        }

    }

    //关闭通知
    public void dismiss(){
        // Views are removed directly, without an exit animation, so removeView by itself triggers
        // no dismiss listener.
        if (currentNotification != null){
            currentNotification.removeView();
            currentNotification = null;
            hasShow = false;
        }
        if (!CollectionUtils.isEmpty(defNotificationList)){
            for (DefNotification  d:defNotificationList) {
                d.removeView();
            }
            defNotificationList.clear();
        }
    }
}
