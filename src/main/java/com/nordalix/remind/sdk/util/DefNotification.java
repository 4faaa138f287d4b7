/*
 * An in-app banner inflated from a layout, added to the activity's decor view and slid down from
 * above the top edge. It slides back up and is removed after a set time, or after a tap or an
 * upward swipe. show() measures the view once, attaches it at a translation of minus its height
 * plus the status bar height, animates it to 0, and schedules run() to call hide() after
 * mDuration. The touch listener pauses that timer, allows upward drags, and on release clicks,
 * hides or re-shows the banner. The end of the exit animation fires the dismiss listener and
 * removes the view, and compareTo orders instances by type.
 */
package com.nordalix.remind.sdk.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.nordalix.remind.sdk.R;

/**
 * describe: 自定义通知提示
 */
@SuppressWarnings("all")
public class DefNotification implements Comparable<DefNotification>, Runnable {

    private final ViewGroup mRootView;
    private final View mView;
    private View.OnClickListener mListener;
    /**
     * Display time in milliseconds before the banner hides itself; the default is 3000.
     */
    private long mDuration = 3*1000;
    private Interpolator mInterpolator = new FastOutSlowInInterpolator();
    private ValueAnimator mValueAnimator;
    /**
     * Measured banner height in pixels, computed while it is 0 and reused by later shows.
     */
    private int mHeight;
    private final Handler handler = new Handler();
    /**
     * Status bar height in pixels. It is added both to the top margin and to the hidden
     * translation, so the banner rests below the bar and starts fully off screen.
     */
    private final int offset;
    private final int touchSlop;
    /**
     * Raw touch-down coordinates, compared against touchSlop to tell a tap from a drag.
     */
    private float startX;
    private float startY;
    /**
     * Raw Y of the previous touch event, so each move shifts the view by the delta since then.
     */
    private float lastY;
    /**
     * The view's Y as the enter animation updates, which ends as the resting position; drags may
     * only go above it, and the release test measures the distance up from it.
     */
    private float maxY;
    private int type;//通知的类型，用于排序

    private boolean canClick;//是否可以点击

    private OnNotificationListener onNotificationListener;


    /**
     * 通知消失的回调
     */

    public interface OnNotificationListener {
        void onDismiss();
    }

    public DefNotification(Activity activity) {
        mRootView = (ViewGroup) activity.getWindow().getDecorView();
        offset = getStatusBarHeight(activity);
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        touchSlop = configuration.getScaledTouchSlop();
        // The layout is inflated with the decor view supplying layout params but is not attached;
        // show() attaches it.
        mView = LayoutInflater.from(activity).inflate(R.layout.remind_layout_notification, mRootView, false);
        setTouchEvent();
    }


    /**
     * 获取自定义提示View中的控件
     *
     * @param viewId
     * @param <T>    继承自View
     * @return
     */

    public <T extends View> T findViewById(int viewId) {
        return mView.findViewById(viewId);
    }

    /**
     * 设置点击事件
     *
     * @param l
     */
    public DefNotification setOnClickListener(View.OnClickListener l) {
        mListener = l;
        return this;
    }

    /**
     * 设置显示时长  3秒 ~ 10秒
     *
     * @param duration 显示时间
     * @return
     */
    public DefNotification setDuration(@IntRange(from = 3 * 1000, to = 10 * 1000) long duration) {

        mDuration = duration;
        return this;
    }

    /**
     * 设置插值器
     *
     * @param interpolator
     */

    public DefNotification setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }


    /**
     * Measures the banner against the decor view's width before layout, so its height is known for
     * the off-screen start. A fixed width is used exactly, MATCH_PARENT takes the root width
     * exactly and other widths at most that width, while the height is unconstrained unless fixed.
     */
    private int measureHeight() {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The status bar height is added to the top margin with +=, so each call adds it again;
        // show() calls this only while mHeight is still 0.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += offset;
        }
        int widthMeasureSpec;
        int heightMeasureSpec;
        if (params.width > 0) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
        } else {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mRootView.getWidth(),
                    params.width == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        }
        if (params.height > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        }
        mView.measure(widthMeasureSpec, heightMeasureSpec);
        return mView.getMeasuredHeight();
    }

    /**
     * 显示自定义提示
     */

    public void show() {

        if (mHeight == 0) {
            mHeight = measureHeight();
        }
        // The first show attaches the view and parks it at getMaxTranslationY(). A later show,
        // such as after a drag released short of the hide threshold, animates from wherever the
        // view currently is.
        if (mView.getParent() == null) {
            mRootView.addView(mView);
            mView.setTranslationY(getMaxTranslationY());
        }
        enterAnim(mView.getTranslationY());
        // run() hides the banner after the delay; a touch-down removes this callback, and a show()
        // from a release posts it again.
        handler.postDelayed(this, mDuration);
    }

    /**
     * 隐藏自定义提示
     */

    public void hide() {
        // The running animation's listeners are detached before it is cancelled, so cancelling an
        // exit animation neither fires onDismiss nor removes the view, and the new exit starts
        // from the current position.
        if (mValueAnimator != null) {
            mValueAnimator.removeAllListeners();
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        handler.removeCallbacks(this);
        exitAnim(mView.getTranslationY(), getMaxTranslationY());
    }

    /**
     * 将view从rootview中移除
     */

    public void removeView() {
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
    }


    /**
     * With a 120 px banner and a 60 px status bar this gives -180, which lifts the view (top
     * margin 60) so its top sits at -120 and its bottom at 0.
     */
    private float getMaxTranslationY() {
        return -(mHeight + offset);
    }

    /**
     * 显示时长到后自动隐藏
     */
    @Override
    public void run() {
        hide();
    }

    /**
     * 自定义提示进入动画
     *
     * @param start
     */

    private void enterAnim(float start) {
        mValueAnimator = ValueAnimator.ofFloat(start, 0f);
        mValueAnimator.setInterpolator(mInterpolator);
        mValueAnimator.addUpdateListener(animation -> {
            if (mView != null && mRootView != null) {
                float value = (float) animation.getAnimatedValue();
                mView.setTranslationY(value);
                // Tracks the current Y while entering; once the animation ends, maxY is the fully
                // shown position used by drags and by the release test.
                maxY = mView.getY();
            } else {
                mValueAnimator.cancel();
                mValueAnimator = null;
            }
        });
        mValueAnimator.start();
    }

    /**
     * 自定义提示退出动画
     *
     * @param start
     * @param end
     */

    private void exitAnim(float start, float end) {
        mValueAnimator = ValueAnimator.ofFloat(start, end);
        mValueAnimator.setInterpolator(mInterpolator);
        mValueAnimator.addUpdateListener(animation -> {
            if (mView != null && mRootView != null) {
                float value = (float) animation.getAnimatedValue();
                mView.setTranslationY(value);
            } else {
                mValueAnimator.cancel();
                mValueAnimator = null;
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The dismiss listener is called before the view is removed from the decor view.
                if (onNotificationListener != null) {
                    onNotificationListener.onDismiss();
                }
                if (mView != null && mRootView != null) {
                    mRootView.removeView(mView);
                }
            }
        });
        mValueAnimator.start();
    }


    /**
     * 设置滑动事件
     */

    @SuppressLint("ClickableViewAccessibility")
    private void setTouchEvent() {
        mView.setOnTouchListener((v, event) -> {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch counts as a tap until it moves beyond touchSlop, and the pending
                    // auto-hide stays cancelled while the finger is down.
                    canClick = true;
                    startX = event.getRawX();
                    startY = event.getRawY();
                    lastY = startY;
                    handler.removeCallbacks(DefNotification.this);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // Cancel clears the tap flag and falls through to the UP branch, so a
                    // cancelled gesture is settled by position alone.
                    canClick = false;
                case MotionEvent.ACTION_UP:
                    if (mListener != null && canClick) {
                        mListener.onClick(v);
                        hide();
                    } else {
                        // With a 60 px offset, a drag of 80 px above rest hides the banner, while
                        // 40 px calls show(), which animates it back and restarts the timer.
                        if (maxY - v.getY() > offset) {
                            hide();
                        } else {
                            show();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX();
                    float y = event.getRawY();
                    updateY(y);
                    lastY = y;
                    if (!isClick(x, y)) {
                        canClick = false;
                    }
                    break;
            }
            // Returning true for every event keeps the whole gesture on this view.
            return true;
        });
    }

    /**
     * 更改自定义提示的位置
     *
     * @param y
     */

    private void updateY(float y) {
        // Moves the view by the finger's delta since the last event, applying only positions
        // strictly above maxY, so downward drags past rest are ignored.
        float updateY = mView.getY() + (y - lastY);
        if (updateY < maxY) {
            mView.setY(updateY);
        }
    }

    /**
     * 是否为点击事件
     *
     * @param x
     * @param y
     * @return boolean
     */

    private boolean isClick(float x, float y) {
        // Both axes must stay strictly within touchSlop of the down point.
        return Math.abs(x - startX) < touchSlop && Math.abs(y - startY) < touchSlop;
    }



    /**
     * 获取状态栏的高度
     *
     * @param context
     * @return status bar height (px)
     */

    private int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension by name and returns it in pixels.
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    /**
     * 消失监听器
     *
     * @param onNotificationListener
     */

    public DefNotification setOnNotificationListener(OnNotificationListener onNotificationListener) {
        this.onNotificationListener = onNotificationListener;
        return this;
    }

    /**
     * 获取通知顺序
     *
     * @return type
     */

    public int getType() {
        return type;
    }

    /**
     * 设置通知顺序
     *
     * @param type
     * @return
     */
    public DefNotification setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public int compareTo(DefNotification o) {
        // Orders by ascending type, so a banner with type 0 sorts before one with type 1.
        return this.type - o.type;
    }

    @Override
    public String toString() {
        return "DefNotification{" +
                "mRootView=" + mRootView +
                ", mView=" + mView +
                ", mListener=" + mListener +
                ", mDuration=" + mDuration+
                ", mInterpolator=" + mInterpolator +
                ", mValueAnimator=" + mValueAnimator +
                ", mHeight=" + mHeight +
                ", handler=" + handler +
                ", offset=" + offset +
                ", touchSlop=" + touchSlop +
                ", startX=" + startX +
                ", startY=" + startY +
                ", lastY=" + lastY +
                ", maxY=" + maxY +
                ", canClick=" + canClick +
                ", onNotificationListener=" + onNotificationListener +
                ", type=" + type +
                '}';
    }
}
