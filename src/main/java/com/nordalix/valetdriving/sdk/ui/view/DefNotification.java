/*
 * Slide-down notification view laid over an Activity's DecorView. show() measures the view once,
 * attaches it above the screen, animates it down to rest and posts this Runnable for mDuration;
 * run() hides it only when autoHide is set. hide() cancels any running animation and slides the
 * view up, and when that ends it calls the dismiss listener and detaches the view. Touch handling
 * lets the user drag it up to dismiss or tap it to fire the click listener, and pauses the
 * auto-hide timer while touched. type orders notifications through compareTo.
 */
package com.nordalix.valetdriving.sdk.ui.view;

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

import com.nordalix.valetdriving.sdk.R;

/**
 * 消息动态弹出视图
 */
public class DefNotification implements Comparable<DefNotification>, Runnable {

    /**
     * The activity's DecorView; adding the view here makes it overlay all window content.
     */
    private final ViewGroup mRootView;

    /**
     * Inflated against mRootView only to get layout params; it is not attached until show().
     */
    private final View mView;

    private View.OnClickListener mListener;

    /**
     * 显示时间
     */
    private long mDuration = 3000;

    /**
     * 自动隐藏
     */
    private boolean autoHide;

    /**
     * 动画插值器
     */
    private Interpolator mInterpolator = new FastOutSlowInInterpolator();

    /**
     * 动画
     */
    private ValueAnimator mValueAnimator;

    /**
     * 高度
     */
    private int mHeight;

    /**
     * Created on the constructing thread's looper, so the delayed auto-hide runs on that thread;
     * construct on the main thread.
     */
    private final Handler handler = new Handler();

    /**
     * 偏移量
     */
    private final int offset;

    /**
     * 最小滑动距离
     */
    private final int touchSlop;
    /**
     * Raw screen coordinates of ACTION_DOWN, used with touchSlop to tell a tap from a drag.
     */
    private float startX;
    private float startY;
    /**
     * Raw Y of the previous touch event, used to compute each move's drag delta.
     */
    private float lastY;
    /**
     * View's Y at rest, recorded on every enter-animation frame; drags may only move the view
     * above it, and ACTION_UP measures drag distance from it.
     */
    private float maxY;
    /**
     * True from ACTION_DOWN until the finger leaves the touch slop or the gesture is cancelled.
     */
    private boolean canClick;

    private OnNotificationListener onNotificationListener;

    private int type;

    /**
     * offset is the status bar height, so the hidden position clears the status bar too.
     */
    public DefNotification(Activity activity) {
        mRootView = (ViewGroup) activity.getWindow().getDecorView();
        offset = getStatusBarHeight(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mView = LayoutInflater.from(activity)
                .inflate(R.layout.valet_layout_notification,
                        mRootView,
                        false);
        setTouchEvent();
    }

    public DefNotification setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        return this;
    }

    public <T extends View> T findViewById(int id) {
        return mView.findViewById(id);
    }

    public DefNotification setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public DefNotification setDuration(@IntRange(from = 3000, to = 10000) long duration) {
        mDuration = duration;
        return this;
    }

    public DefNotification setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    /**
     * Width is EXACTLY lp.width when fixed, otherwise the root's width (EXACTLY for MATCH_PARENT,
     * AT_MOST for WRAP_CONTENT); height is unconstrained unless fixed. For example, a MATCH_PARENT
     * view in a 1080px root gets EXACTLY 1080.
     */
    private int measureHeight() {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Pushes the content below the status bar; this changes the params in place, so it must
        // run only once, which the mHeight cache in show() ensures.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += offset;
        }
        int widthSpec = lp.width > 0 ? View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(mRootView.getWidth(),
                lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        int heightSpec = lp.height > 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mView.measure(widthSpec, heightSpec);
        return mView.getMeasuredHeight();
    }

    /**
     * 进场显示
     */
    public void show() {
        // Height is measured on the first show and cached; a measured height of 0 causes a
        // remeasure next time.
        if (mHeight == 0) {
            mHeight = measureHeight();
        }
        // 将视图添加到DecorView当中
        if (mView.getParent() == null) {
            mRootView.addView(mView);
            mView.setTranslationY(getMaxTranslationY());
        }
        enterAnim(mView.getTranslationY());
        // Each show posts another delayed run; ACTION_DOWN removes all pending ones.
        handler.postDelayed(this, mDuration);
    }

    /**
     * Listeners are removed before cancel because cancelling calls onAnimationEnd, which for an
     * earlier exit animation would detach the view and fire onDismiss.
     */
    public void hide() {
        if (mValueAnimator != null) {
            mValueAnimator.removeAllListeners();
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        handler.removeCallbacks(this);
        // Slides from wherever the view is to fully hidden, e.g. from 0 to -260 when mHeight is
        // 200 and offset is 60.
        exitAnim(mView.getTranslationY(), getMaxTranslationY());
    }

    /**
     * 清除视图
     */
    public void removeView() {
        // Detaches at once with no exit animation and no onDismiss callback.
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
    }

    /**
     * Fully above the screen: the view's height plus the status bar, e.g. -(200 + 60) = -260.
     */
    private float getMaxTranslationY() {
        return -(mHeight + offset);
    }

    /**
     * Called by the handler after mDuration; with autoHide false the notification stays until
     * hidden by hide() or a gesture.
     */
    @Override
    public void run() {
        if (autoHide) {
            hide();
        }
    }

    /**
     * Animates translation to 0, its resting place; maxY tracks the resting Y for the touch logic.
     */
    private void enterAnim(float fromY) {
        mValueAnimator = ValueAnimator.ofFloat(fromY, 0);
        mValueAnimator.setInterpolator(mInterpolator);
        mValueAnimator.addUpdateListener(animation -> {
            if (mView == null || mRootView == null) {
                mValueAnimator.cancel();
                mValueAnimator = null;
                return;
            }
            float value = (float) animation.getAnimatedValue();
            mView.setTranslationY(value);
            maxY = mView.getY();
        });
        mValueAnimator.start();
    }

    private void exitAnim(float fromY, float toY) {
        mValueAnimator = ValueAnimator.ofFloat(fromY, toY);
        mValueAnimator.setInterpolator(mInterpolator);
        mValueAnimator.addUpdateListener(animation -> {
            if (mView == null || mRootView == null) {
                mValueAnimator.cancel();
                mValueAnimator = null;
                return;
            }
            float value = (float) animation.getAnimatedValue();
            mView.setTranslationY(value);
        });
        // onDismiss fires before the view is detached.
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (onNotificationListener != null) {
                    onNotificationListener.onDismiss();
                }

                if (mView == null || mRootView == null) {
                    return;
                }
                mRootView.removeView(mView);
            }
        });
        mValueAnimator.start();
    }

    /**
     * 设置点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTouchEvent() {
        // Returning true consumes every event, so the view's own click handling never runs; taps
        // are detected here instead.
        mView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    canClick = true;
                    startX = event.getRawX();
                    startY = event.getRawY();
                    lastY = startY;
                    // Touching pauses auto-hide; show() at ACTION_UP schedules it again.
                    handler.removeCallbacks(DefNotification.this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveX = event.getRawX();
                    float moveY = event.getRawY();
                    // updateY must see the previous lastY, so lastY is updated only afterwards.
                    updateY(moveY);
                    lastY = moveY;
                    if (!isClick(moveX, moveY)) {
                        canClick = false;
                    }
                    break;
                // Falls through to ACTION_UP with canClick cleared, so a cancelled gesture is
                // settled as a drag.
                case MotionEvent.ACTION_CANCEL:
                    canClick = false;
                case MotionEvent.ACTION_UP:
                    // A tap fires the click listener and then dismisses.
                    if (mListener != null && canClick) {
                        mListener.onClick(v);
                        hide();
                        break;
                    }
                    // value is how far the view was dragged up from rest; with maxY 60 and current
                    // Y 0 it is 60, which hides the view when offset is below 60, otherwise show()
                    // animates it back to 0.
                    float value = maxY - v.getY();
                    if (value > offset) {
                        hide();
                    } else {
                        show();
                    }
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    /**
     * Moves the view by the finger's delta but only while the result stays above maxY, so it
     * cannot be pulled below rest. For example, lastY 500 and endY 480 give -20; Y 60 becomes 40,
     * which is below 60, so it is applied.
     */
    private void updateY(float endY) {
        float tranY = endY - lastY;
        float endOffset = mView.getY() + tranY;
        if (endOffset < maxY) {
            mView.setY(endOffset);
        }
    }

    /**
     * 是否点击按钮
     */
    private boolean isClick(float endX, float endY) {
        // Both axes must stay within the system touch slop.
        return Math.abs(endX - startX) < touchSlop && Math.abs(endY - startY) < touchSlop;
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the resource is not found, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public DefNotification setOnNotificationListener(OnNotificationListener listener) {
        onNotificationListener = listener;
        return this;
    }


    public int getType() {
        return type;
    }

    public DefNotification setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public int compareTo(DefNotification o) {
        // Sorts ascending by type via subtraction; for operands far apart, e.g. Integer.MIN_VALUE
        // and 1, the difference overflows and the sign flips.
        return this.type - o.type;
    }

    @Override
    public String toString() {
        return "DefNotification{" +
                "mRootView=" + mRootView +
                ", mView=" + mView +
                ", mListener=" + mListener +
                ", mDuration=" + mDuration +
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

    /**
     * Called when an exit animation finishes, just before the view is detached.
     */
    public interface OnNotificationListener {
        void onDismiss();
    }
}
