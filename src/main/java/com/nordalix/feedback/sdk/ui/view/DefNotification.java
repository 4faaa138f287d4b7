/*
 * Shows a notification view that slides down from the top of an activity window, stays for a while
 * and slides back up. The constructor inflates the layout against the window's decor view and sets
 * up touch handling. show() measures the view once, attaches it above the screen and animates its
 * translation to zero, then posts this object on the Handler so run() can call hide() after
 * mDuration when autoHide is set. hide() stops any running animation and animates the view back
 * above the top edge, after which the dismiss listener fires and the view is detached. Touch
 * handling shares mValueAnimator, maxY and the Handler with these calls.
 */
package com.nordalix.feedback.sdk.ui.view;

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

import com.nordalix.feedback.sdk.R;

/**
 * Runnable is the delayed auto-hide task posted by show(); Comparable orders instances by type.
 */
public class DefNotification implements Comparable<DefNotification>, Runnable {
    /**
     * 父布局
     */
    private final ViewGroup mRootView;
    /**
     * Inflated once in the constructor and reused: show() attaches it only while it has no parent,
     * and the exit animation detaches it again.
     */
    private final View mView;

    private View.OnClickListener mListener;

    /**
     * Milliseconds the Handler waits after show() before run() checks autoHide.
     */
    private long mDuration = 3000;

    private Interpolator mInterpolator = new FastOutSlowInInterpolator();

    private ValueAnimator mValueAnimator;

    /**
     * Measured height, cached on the first show(); zero means not yet measured.
     */
    private int mHeight;

    /**
     * 是否自动隐藏
     */
    private boolean autoHide;

    // 用于在mDuration后自动收起
    private final Handler handler = new Handler();

    /**
     * 沉浸式状态栏高度
     */
    private final int offset;

    /**
     * 触摸事件最小有效滚动距离
     */
    private final int touchSlop;

    /**
     * 按下点坐标
     */
    private float startX, startY, lastY;
    /**
     * 顶部距离
     */
    private float maxY;

    /**
     * 是否可点击
     */
    private boolean canClick;

    /**
     * Called at the end of the exit animation, before the view is detached.
     */
    private OnNotificationListener onNotificationListener;

    public interface OnNotificationListener {
        public void onDismiss();
    }

    /**
     * 通知类型
     */
    private int type;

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

    public DefNotification setDuration(@IntRange(from = 3 * 1000, to = 10 * 1000) long duration) {
        mDuration = duration;
        return this;
    }

    public DefNotification setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    /**
     * The Handler field is created with no looper argument, so it binds to the looper of the
     * thread that builds this object, and the delayed hide runs on that thread.
     */
    public DefNotification(Activity activity) {
        // 先找到根布局
        mRootView = (ViewGroup) activity.getWindow().getDecorView();
        // 获取沉浸式状态栏高度
        offset = getStatusBarHeight(activity);
        // 触摸事件最小有效滚动距离
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // 加载通知布局
        mView = LayoutInflater.from(activity).inflate(R.layout.feedback_layout_notification, mRootView, false);
        // 设置触摸监听
        setTouchEvent();
    }

    public DefNotification setOnNotificationListener(OnNotificationListener onNotificationListener) {
        this.onNotificationListener = onNotificationListener;
        return this;
    }

    public int getType() {
        return type;
    }

    public DefNotification setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * 测量View高度和宽度
     */
    private int measureHeight() {
        // A view inflated without layout params gets a full-width, wrap-content default here so
        // the specs below can be built.
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Pushes the view down by the status bar height so its content sits below the bar.
        // measureHeight runs only while mHeight is zero, so the margin is normally added once.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin += offset;
        }
        // A positive width is exact; otherwise the root's width is used, exact for MATCH_PARENT
        // and as an upper bound for WRAP_CONTENT.
        int widthSpec = layoutParams.width > 0 ? View.MeasureSpec.makeMeasureSpec(layoutParams.width,
                View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(mRootView.getWidth(),
                layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        // With no fixed height the content decides. For example, a 200px layout gives mHeight 200.
        int heightSpec = layoutParams.height > 0 ? View.MeasureSpec.makeMeasureSpec(layoutParams.height,
                View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mView.measure(widthSpec, heightSpec);
        return mView.getMeasuredHeight();
    }

    /**
     * 显示控件
     */
    public void show() {
        if (mHeight == 0) {
            mHeight = measureHeight();
        }
        // On first attachment the view starts fully hidden above the top edge, so the enter
        // animation slides it in. A view still attached keeps its current translation.
        if (mView.getParent() == null) {
            mRootView.addView(mView);
            mView.setTranslationY(getMaxTranslationY());
        }
        // 执行进入动画
        enterAnim(mView.getTranslationY());
        // 如果mDuration内没有收到点击事件,到时自动收起
        handler.postDelayed(this, mDuration);
    }

    /**
     * 隐藏控件
     */
    public void hide() {
        // 如果动画正在执行
        if (mValueAnimator != null) {
            // Listeners are removed before cancel because cancel triggers onAnimationEnd.
            // Otherwise a cancelled exit animation would fire onDismiss and detach the view in the
            // middle of a new animation.
            mValueAnimator.removeAllListeners();
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        // Drops the pending auto-hide so run() cannot start a second exit animation.
        handler.removeCallbacks(this);
        // 执行退出动画
        exitAnim(mView.getTranslationY(), getMaxTranslationY());
    }

    public void removeView() {
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
    }

    /**
     * 最大偏移量 - 负数
     */
    private float getMaxTranslationY() {
        // Fully hidden position, covering the view height plus the added top margin. For example,
        // height 200 and a 60px status bar give -260.
        return -(mHeight + offset);
    }

    /**
     * 自动隐藏回调
     */
    @Override
    public void run() {
        // Posted by every show(). With autoHide false the view stays until it is dragged away or
        // tapped.
        if (autoHide) {
            hide();
        }
    }

    /**
     * 进入动画
     */
    private void enterAnim(float startValue) {
        mValueAnimator = ValueAnimator.ofFloat(startValue, 0);
        mValueAnimator.setInterpolator(mInterpolator);

        mValueAnimator.addUpdateListener(animation -> {
            if (mView != null && mRootView != null) {
                float y = (float) animation.getAnimatedValue();
                mView.setTranslationY(y);
                // Records the view's resting Y; updateY and the release check in the touch
                // listener measure drags against it.
                maxY = mView.getY();
            } else {
                mValueAnimator.cancel();
                mValueAnimator = null;
            }
        });
        mValueAnimator.start();
    }

    /**
     * 退出动画
     */
    private void exitAnim(float startValue, float endValue) {
        mValueAnimator = ValueAnimator.ofFloat(startValue, endValue);
        mValueAnimator.setInterpolator(mInterpolator);
        mValueAnimator.addUpdateListener(animation -> {
            if (mView != null && mRootView != null) {
                float y = (float) animation.getAnimatedValue();
                mView.setTranslationY(y);
            } else {
                mValueAnimator.cancel();
                mValueAnimator = null;
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Fires only when the exit animation finishes or is cancelled with its listeners
                // still in place, since hide() strips them first.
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
     * 设置触摸监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTouchEvent() {
        // Consumes every event by returning true, so taps are detected here rather than through
        // the view's own click handling.
        mView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                // Falls through to ACTION_UP on purpose: a cancelled gesture is never a click, but
                // still snaps back or hides.
                case MotionEvent.ACTION_CANCEL:
                    canClick = false;
                case MotionEvent.ACTION_UP:
                    // A click runs the listener and then always dismisses the notification.
                    if (mListener != null && canClick) {
                        mListener.onClick(v);
                        hide();
                    } else if (maxY - v.getY() > offset) {
                        hide();
                    } else {
                        // Animates back to translation 0 and restarts the auto-hide timer that
                        // ACTION_DOWN removed.
                        show();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    canClick = true;
                    startX = event.getRawX();
                    startY = event.getRawY();
                    lastY = startY;
                    // 取消自动隐藏线程
                    handler.removeCallbacks(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();
                    updateY(currentY);
                    lastY = currentY;
                    // Once the pointer leaves the slop box, the gesture stays a drag even if it
                    // moves back.
                    if (!isClick(currentX, currentY)) {
                        canClick = false;
                    }
                    break;
                default:
            }
            return true;
        });
    }

    private void updateY(float currentY) {
        // Adds the pointer's vertical delta since the last event to the current Y. For example, Y
        // 60, lastY 500 and current 480 give 40.
        float translationY = mView.getY();
        float distanceY = currentY - lastY;
        float y = translationY + distanceY;
        // Only positions above the resting point are applied, so the view can be dragged up but
        // never below where it entered.
        if (y < maxY) {
            mView.setY(y);
        }
    }

    /**
     * 判断是否是点击事件
     *
     * @param currentX 当前坐标X
     * @param currentY 当前坐标Y
     */
    private boolean isClick(float currentX, float currentY) {
        // Both axes must stay under the slop. With a slop of 24, a move of dx 10 and dy 30 is not
        // a click.
        return Math.abs(currentX - startX) < touchSlop && Math.abs(currentY - startY) < touchSlop;
    }

    /**
     * 获取StatusBar高度，沉浸式状态栏时必须实现
     */
    private int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform dimension is absent, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        @SuppressLint("DiscouragedApi") int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    @Override
    public int compareTo(DefNotification o) {
        // Sorts by ascending type; for example, type 1 against type 3 gives -2.
        return type - o.type;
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
}
