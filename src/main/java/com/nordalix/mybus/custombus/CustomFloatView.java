/*
 * Makes an ImageView follow the finger and pulls it back onto the screen when released. On down it
 * records the raw touch point and the view's bounds, and each move lays the view out at those
 * bounds shifted by the finger's offset. On up after a drag it brings any edge that is off the
 * screen back in. A release within 5 pixels of the start point, or a gesture with no moves, is
 * reported to the custom OnTouchListener as a click.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.nordalix.mybus.MyUiUtils;
import com.nordalix.mybus.defines.CommonFunctions;

@SuppressLint({"AppCompatCustomView"})
public class CustomFloatView extends ImageView {
    private static final int BOUNDARY = 15;          //左右边距(dp)
    private float lastX;
    private float lastY;
    private int left;
    private int top;
    private int right;
    private int bottom;
    boolean isDragging = false;
    // While true, a gesture is refused at its down event, so the view neither moves nor reports a
    // click.
    boolean isTouchLocked = false;//当前是否上锁，上锁之后将无法滑动
    private int screenWidthPx;
    private int screenHeightPx;

    public CustomFloatView(Context context) {
        this(context, null);
    }

    public CustomFloatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The screen size is read only once, here, and every later clamp uses these values.
        screenWidthPx = getScreenWidthPx(getContext());
        screenHeightPx = getScreenHeightPx(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Called before the lock check, so the parent stops intercepting even for a
                // gesture that is refused.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (isTouchLocked) {
                    // When down is not consumed, the framework does not deliver the rest of that
                    // gesture to this view.
                    return false;
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Bounds from the down event are the base for every move, so each offset is
                // measured from where the gesture began, not from the previous move.
                left = getLeft();
                top = getTop();
                right = getRight();
                bottom = getBottom();
                break;
            case MotionEvent.ACTION_UP:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                if (isDragging) {
                    if (getTop() < 0) {
                        // The clamps run in turn, each starting from the bounds the last one left.
                        // The bottom limit is the screen height minus the status bar, and the side
                        // limits leave a BOUNDARY dp margin. For example, with a 1080px-wide
                        // screen, a 150px-wide view and 15dp equal to 45px, the view is moved to
                        // left 885 and right 1035.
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
                    // Measured from the down point, so a drag that ends near where it started also
                    // counts as a click.
                    if (Math.abs(rawX - lastX) < 5 && Math.abs(rawY - lastY) < 5) {
                        if (null != onTouchListener) {
                            onTouchListener.onClick();
                        }
                    }
                    isDragging = false;
                    return true;
                } else {
                    if (onTouchListener != null) {
                        onTouchListener.onClick();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                rawX = event.getRawX();
                rawY = event.getRawY();
                layout((int) (left + (rawX - lastX)), (int) (top + (rawY - lastY)), (int) (right + (rawX - lastX)), (int) (bottom + (rawY - lastY)));
                break;
            default:
                break;
        }
        // An unlocked down, each move and an up with no drag reach ImageView's own handling. The
        // rest of a gesture follows a down only if this returns true, which it does for a
        // clickable view.
        return super.onTouchEvent(event);
    }

    private CustomFloatView.OnTouchListener onTouchListener;

    public interface OnTouchListener {
        void onClick();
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

    public void setOnTouchListener(CustomFloatView.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }
}
