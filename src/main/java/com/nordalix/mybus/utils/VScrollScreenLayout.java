/*
 * Stacks the children vertically, gives each one the full height of the layout, and shows one page
 * at a time by scrolling to page times height. Every page change goes through toPage, which starts
 * a 300 ms Scroller animation that computeScroll advances frame by frame. A drag is intercepted
 * once it passes the touch slop. The content does not follow the finger; on release the drag
 * distance decides whether to switch pages or settle back.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 上下两屏的布局：第 0 屏为上面一屏，第 1 屏为下面一屏，各占满高度。
 * up() 翻到第 1 屏，dowm() 回到第 0 屏；允许拖动时（setCanMove），第 0 屏上滑、
 * 或第 1 屏中绑定的列表已在顶部时下拉，翻到另一屏。翻屏后回调 onScroll
 */
public class VScrollScreenLayout extends LinearLayout {
    private final Scroller scroller;
    private final int touchSlop;
    private OnScrollPageChangedListener listener;
    private ListView listView;
    private boolean canMove = true;
    /**
     * Current page, 0 or 1; onLayout and toPage multiply it by the height to get the scroll
     * offset.
     */
    private int page = 0;
    /**
     * Y of the last ACTION_DOWN seen during interception; both the slop test and the release
     * distance are measured from it.
     */
    private float downY;

    public interface OnScrollPageChangedListener {
        void onScroll(Context context, int page);
    }

    public VScrollScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollPageChangedListener(OnScrollPageChangedListener listener) {
        this.listener = listener;
    }

    public void bindListview(ListView listView) {
        this.listView = listView;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Each child is measured EXACTLY at the parent's height, so with a height of 800 child 0
        // lies at 0–800 and child 1 at 800–1600.
        int childSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, childSpec);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        // Restores the page offset without animation after every layout, so a size change keeps
        // the current page in view.
        scrollTo(0, page * getHeight());
    }

    public void up() {
        toPage(1);
    }

    public void dowm() {
        toPage(0);
    }

    private void toPage(int newPage) {
        // With fewer than two children there is no lower page, so every request falls back to page
        // 0.
        if (getChildCount() < 2) {
            newPage = 0;
        }
        boolean pageChanged = newPage != page;
        page = newPage;
        // Animates from wherever the view is to the page's offset: height 800, moving from page 0
        // at scrollY 0 gives dy 800.
        scroller.startScroll(0, getScrollY(), 0, page * getHeight() - getScrollY(), 300);
        invalidate();
        // Fires as soon as the animation starts, not when it ends, and only for a real page
        // change.
        if (listener != null && pageChanged) {
            listener.onScroll(getContext(), page);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            // Keeps requesting frames until computeScrollOffset reports the animation finished.
            postInvalidate();
        }
    }

    private boolean listAtTop() {
        // A missing or empty list counts as at the top; otherwise the first item must be visible
        // and its top not above the list padding.
        return listView == null || listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canMove) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // Taking the gesture on page 1 only when the list is at its top lets the list scroll
            // itself otherwise.
            return (page == 0 && dy < -touchSlop) || (page == 1 && dy > touchSlop && listAtTop());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canMove) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            float dy = ev.getY() - downY;
            // Threshold is one eighth of the height: with 800 it is 100 px, so a 150 px upward
            // drag on page 0 moves to page 1.
            if (page == 0 && dy < -getHeight() / 8f) {
                up();
            } else if (page == 1 && dy > getHeight() / 8f) {
                dowm();
            } else {
                // Too short a drag re-targets the current page, which triggers no callback.
                toPage(page);
            }
        }
        // Consumes every event, so the rest of the gesture arrives here after interception.
        return true;
    }
}
