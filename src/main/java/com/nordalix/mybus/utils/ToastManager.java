/*
 * Shows messages in a centred toast built from a custom layout with an optional title and icon. It
 * also queues texts passed to addToast so that each appears only after the previous one's display
 * time. Every show cancels the current toast and starts a timer matching its duration. When the
 * timer fires on the main thread, it clears the isShow flag and shows the next queued text, if
 * any. The queue and isShow are shared by the timer callbacks and addToast, which reads isShow to
 * decide whether to show a text at once or leave it queued.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 单例操作
 */
public class ToastManager {

    private static ToastManager toastManager;

    /**
     * Kept so the next show can cancel a toast still on screen before replacing it.
     */
    private Toast mToast;
    /**
     * FIFO of texts waiting for the current toast to expire; getNext removes from the front.
     */
    private List<String> toastTexts = new ArrayList<>();

    private final int INTERVAL_TIME = 4000;
    private long preShowTime = 0L;

    public static synchronized ToastManager getInstance() {
        if (toastManager == null) {
            toastManager = new ToastManager();
        }
        return toastManager;
    }

    /**
     * True from a show until its timer fires; addToast only shows immediately while this is false.
     */
    private boolean isShow = false;

    public ToastManager() {

        isShow = false;
    }

    private void show(String title, @DrawableRes int left_res, String Msg, int duration) {
        // Set before showing so that addToast calls made in the meantime only enqueue.
        isShow = true;
        Context context = MyApplication.getInstance().getApplicationContext();
        if (mToast != null) {
            mToast.cancel();
        }
        // A fresh Toast is built on every call with the application context, so it holds no
        // activity.
        mToast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.taoui_toast, null);
        //获取自定义布局中的控件
        TextView msgView = layout.findViewById(R.id.layout_toast_msg);
        View lin_title = layout.findViewById(R.id.lin_title);
        TextView tv_toast_title = layout.findViewById(R.id.tv_toast_title);
        ImageView iv_left = layout.findViewById(R.id.iv_left);
        mToast.setView(layout);
        int viewCount = 0;
        tv_toast_title.setVisibility(View.GONE);
        iv_left.setVisibility(View.GONE);
        // The title row stays hidden unless there is a title or an icon; left_res -1 means no
        // icon. Example: a null title with icon -1 leaves viewCount at 0, so lin_title is GONE.
        if (!TextUtils.isEmpty(title)) {
            tv_toast_title.setVisibility(View.VISIBLE);
            tv_toast_title.setText(title);
            viewCount++;
        }
        if (left_res != -1) {
            iv_left.setVisibility(View.VISIBLE);
            iv_left.setImageResource(left_res);
            viewCount++;
        }
        if (viewCount > 0) {
            lin_title.setVisibility(View.VISIBLE);
        } else {
            lin_title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(Msg)) {
            // Turns the literal four-character text backslash-r-backslash-n into a line break, so
            // breaks that arrive escaped as text show on separate lines.
            Msg = Msg.replace("\\r\\n", " \n");
        }
        msgView.setText(Msg);
        msgView.requestLayout();
        layout.requestLayout();
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);

        mToast.show();
        long showtime;
        // The timer delay matches the toast's time on screen: 2000 ms for LENGTH_SHORT and 3500 ms
        // for anything else.
        if (duration == Toast.LENGTH_SHORT)
            showtime = 2000;
        else
            showtime = 3500;
        startTimer(showtime);
    }

    public void showShort(String title, @DrawableRes int left_res, String Msg) {
        show(title, left_res, Msg, Toast.LENGTH_SHORT);
    }

    public void showLong(String Msg) {
        show(null, -1, Msg, Toast.LENGTH_LONG);
    }

    /**
     * Enqueues first, then shows the front item if nothing is showing; with an empty queue, the
     * front item is the text just added.
     */
    public synchronized void addToast(String text) {
        toastTexts.add(text);
        if (!isShow) {
            showShort(null, -1, getNext());
        }
    }

    /**
     * Returns null on an empty queue; synchronized with addToast so both never change the list at
     * once.
     */
    private synchronized String getNext() {
        if (toastTexts.size() > 0) {
            return toastTexts.remove(0);
        } else {
            return null;
        }
    }


    /**
     * Hides the current toast only; isShow and the queue are left to the pending timer.
     */
    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }


    /**
     * Observable.timer emits once after the delay and then completes; the callbacks run on the
     * main thread, so the next toast is built there.
     */
    private void startTimer(long delay) {
        Observable.timer(delay, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            // Set when onNext showed a queued text, so onCompleted does not clear the isShow that
            // the new show just set.
            private boolean showedNext = false;

            @Override
            public void onCompleted() {
                if (!showedNext) {
                    isShow = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                isShow = false;
            }

            @Override
            public void onNext(Long aLong) {
                // Cleared first so that, when nothing is queued, later addToast calls show
                // immediately.
                isShow = false;
                String next = getNext();
                if (!TextUtils.isEmpty(next)) {
                    showedNext = true;
                    showShort(null, -1, next);
                }
            }
        });
    }

    //在 API 25 上通过反射替换 View 的 Context
    private static void setContextCompat(@NonNull View view, @NonNull Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                Field declaredField = View.class.getDeclaredField("mContext");
                declaredField.setAccessible(true);
                declaredField.set(view, context);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

}
