/*
 * Lets the user drag a LinearLayout as a whole, and pushes it back onto the screen when released.
 * Intercepting every down event keeps its children from starting a gesture, so onTouchEvent gets
 * every event and moves the group by the finger's offset from the down point. Every action code is
 * passed to the custom OnTouchListener before it is handled, and no click is detected.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.nordalix.mybus.MyUiUtils;
import com.nordalix.mybus.defines.CommonFunctions;

@SuppressLint({"AppCompatCustomView"})
public class CustomFloatViewGroup extends LinearLayout {
    private static final int BOUNDARY = 15;          //左右边距(dp)
    private float lastX;
    private float lastY;
    private int left;
    private int top;
    private int right;
    private int bottom;
    boolean isDragging = false;
    // While true, a gesture is refused at its down event, though the listener still gets that down
    // because it is called first.
    boolean isTouchLocked = false;//当前是否上锁，上锁之后将无法滑动
    private final int slop;
    private int screenWidthPx;
    private int screenHeightPx;

    public CustomFloatViewGroup(Context context) {
        this(context, null);
    }

    public CustomFloatViewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFloatViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The system's touch slop in pixels, read only by isTouchWithinSlop.
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        screenWidthPx = getScreenWidthPx(getContext());
        screenHeightPx = getScreenHeightPx(getContext());
    }

    //判断是否移动
    private boolean isTouchWithinSlop(float dx, float dy) {
        // Straight-line length of the offset. For example, dx 3 and dy 4 give 5, which counts as
        // within slop only when slop is larger than 5.
        double deltaD = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        return deltaD < slop;
    }

    /**
     * 如果ViewGroup的子View是需要处理触摸事件的，在ViewGroup中重写该方法，
     * 让ViewGroup的onTouchEvent方法接收到一个ACTION_DOWN事件，获取到加载组合控件的父容器并通过其函数requestDisallowInterceptTouchEvent(boolean disallowIntercept);
     * 参数为true，表示让父容器不拦截down事件。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            // Taking the down event keeps the whole gesture away from the children, and its later
            // events come to this group's onTouchEvent.
            return true;
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchListener != null) {
            // Called for every event, including a down refused by the lock and the up that ends a
            // drag.
            onTouchListener.onTouch(event.getAction());
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchLocked) {
                    return false;
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Bounds from the down event are the base for every move, so offsets are measured
                // from the start of the gesture.
                left = getLeft();
                top = getTop();
                right = getRight();
                bottom = getBottom();
                break;
            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                layout((int) (left + (rawX - lastX)), (int) (top + (rawY - lastY)), (int) (right + (rawX - lastX)), (int) (bottom + (rawY - lastY)));
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // The clamps run in turn: the top edge, then the bottom against screen height
                    // minus the status bar, then the sides with a BOUNDARY dp margin. For example,
                    // a group dragged to top -20 is laid out at top 0 with its height unchanged.
                    if (getTop() < 0) {
                        layout(getLeft(), 0, getRight(), getHeight());
                    }
                    int bottomDis = screenHeightPx - MyUiUtils.getStatusBarHeight(getContext());
                    if (getBottom() > bottomDis) {
                        layout(getLeft(), bottomDis - getHeight(), getRight(), bottomDis);
                    }
                    if (getLeft() < 0) {
                        layout(SizeUtils.dp2px(BOUNDARY), getTop(), getWidth() + SizeUtils.dp2px(BOUNDARY), getBottom());
                    }
                    if (getRight() > screenWidthPx) {
                        layout(screenWidthPx - SizeUtils.dp2px(BOUNDARY) - getWidth(), getTop(), screenWidthPx - SizeUtils.dp2px(BOUNDARY), getBottom());
                    }
                    isDragging = false;
                    // The up after a drag is consumed here; an up without a drag goes on to
                    // LinearLayout's handling.
                    return true;
                }
                break;
            default:
                break;
        }
        // The rest of a gesture follows the down only if this returns true, which it does when the
        // group is clickable.
        return super.onTouchEvent(event);
    }

    public interface OnTouchListener {
        void onTouch(int type);
    }

    public static int getScreenWidthPx(Context context) {
        DisplayMetrics dm = CommonFunctions.getDisplayMetrics(context);
        if (dm != null) {
            return dm.widthPixels;
        } else {
            return 0;
        }
    }

    public static int getScreenHeightPx(Context context) {
        DisplayMetrics dm = CommonFunctions.getDisplayMetrics(context);
        if (dm != null) {
            return dm.heightPixels;
        } else {
            return 0;
        }
    }

    private CustomFloatViewGroup.OnTouchListener onTouchListener;

    public void setOnTouchListener(CustomFloatViewGroup.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }
}
