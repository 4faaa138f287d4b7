/*
 * Swipeable row. The first child fills the width, and any further children are laid out to its
 * right as a menu that shows when the whole group scrolls left. onInterceptTouchEvent takes the
 * gesture once horizontal travel passes the touch slop. onTouchEvent scrolls with the finger,
 * limited to the menu width. On release the row jumps fully open or closed around the halfway
 * point. downX, lastX and dragging carry gesture state between the two touch methods.
 */
package com.nordalix.remind.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单：第一个子 View 为内容，其后的子 View 为菜单，排在内容右侧；
 * 向左滑动显示菜单，松手时按滑动距离展开或收起
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * System touch slop in pixels. Movement below it stays with the children, for example as taps.
     */
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows the content child only; with no children the group measures to zero
        // height.
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        // Menus are forced to exactly the content height so they line up with the row.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            LayoutParams lp = menu.getLayoutParams();
            // A positive layout width is used exactly. MATCH_PARENT (-1) and WRAP_CONTENT (-2)
            // fail the check and get an unspecified width, so the menu sizes itself.
            int menuWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(menuWidthSpec, menuHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content takes the group's width and each menu its own. With a 1080 px row and
            // two 200 px menus, the children span 0–1080, 1080–1280 and 1280–1480, off screen
            // until scrolled.
            int childWidth = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + childWidth, getMeasuredHeight());
            left += childWidth;
        }
    }

    /**
     * 菜单总宽度，即最大滑动距离
     */
    private int getMenuWidth() {
        // Sums the menus' measured widths, so it is meaningful only after measure; 200 + 200 gives
        // a 400 px limit.
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets state. Returning false at this point lets the children
                // receive the down event.
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance from the down point is tested, so a mostly vertical
                // drag is intercepted only if its x drift exceeds the slop.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Stops a scrolling parent from taking over the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Once this is true, the following events go to onTouchEvent. Its first MOVE still sees
        // lastX set to the down position.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down event. Claiming it keeps the following
                // moves coming here.
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left lowers getX, so scrollX grows. From scrollX 0, a 30 px
                // move to the left gives 30 and starts opening the menu.
                int scrollX = (int) (getScrollX() + lastX - ev.getX());
                // Held to 0 through the menu width, so the row never scrolls right of its content
                // or past the last menu.
                scrollTo(Math.max(0, Math.min(getMenuWidth(), scrollX)), 0);
                lastX = ev.getX();
                return true;
            // Every other action, including UP and CANCEL, jumps to a rest position without
            // animation. With a 400 px menu, a release at 250 opens to 400, and a release at 200
            // closes to 0 because 200 is not above 400 / 2.
            default:
                // 超过一半展开，否则收起
                scrollTo(getScrollX() > getMenuWidth() / 2 ? getMenuWidth() : 0, 0);
                dragging = false;
                // Gives intercept rights back to the parent for later gestures.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
    }
}
