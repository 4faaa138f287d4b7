// Stand-in for ScrollLayout (com.yinglan.scrolllayout.ScrollLayout), which no registry here serves:
// a bottom sheet. Its content starts minOffset below the top when OPENED, maxOffset below the top
// when CLOSED, and shows only its last exitOffset pixels at EXIT (if exit is supported). Dragging
// the content moves it; let go, it settles at the nearest state and tells the listener. Touches
// above the content go to the views beneath.
package com.yinglan.scrolllayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ScrollLayout extends FrameLayout {

    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        /** From -1 (exit) through 0 (closed) to 1 (opened). */
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        /**
         * Nothing in this stub ever calls onChildScroll, whereas the library calls it with the
         * scroll position of the sheet's inner scrolling content.
         */
        void onChildScroll(int top);
    }

    private int minOffset;
    private int maxOffset;
    private int exitOffset;
    private boolean isSupportExit;
    private Status currentStatus = Status.OPENED;
    private OnScrollChangedListener listener;
    private ValueAnimator animator;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;
    /** Distance of the content's top from this layout's top. */
    private int contentTop;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean isSupportExit) {
        this.isSupportExit = isSupportExit;
    }

    /** Only vertical drags move the sheet here, so this changes nothing. */
    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    public void setToOpen() {
        smoothTo(Status.OPENED);
    }

    public void setToClosed() {
        smoothTo(Status.CLOSED);
    }

    public void setToExit() {
        if (isSupportExit) {
            smoothTo(Status.EXIT);
        }
    }

    private int topOf(Status status) {
        switch (status) {
            case OPENED:
                return minOffset;
            case CLOSED:
                return maxOffset;
            default:
                return Math.max(getHeight() - exitOffset, maxOffset);
        }
    }

    private void moveContentTo(int top) {
        contentTop = top;
        scrollTo(0, -top);
        if (listener != null) {
            float progress;
            if (top <= maxOffset) {
                progress = maxOffset == minOffset ? 1f : (maxOffset - top) / (float) (maxOffset - minOffset);
            } else {
                int exitTop = topOf(Status.EXIT);
                progress = exitTop == maxOffset ? 0f : -(top - maxOffset) / (float) (exitTop - maxOffset);
            }
            listener.onScrollProgressChanged(progress);
        }
    }

    private void smoothTo(final Status status) {
        if (animator != null) {
            animator.cancel();
        }
        currentStatus = status;
        animator = ValueAnimator.ofInt(contentTop, topOf(status));
        animator.setDuration(250);
        animator.addUpdateListener(animation -> moveContentTo((Integer) animation.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onScrollFinished(status);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if ((animator == null || !animator.isRunning()) && !dragging) {
            moveContentTo(topOf(currentStatus));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && downY >= contentTop && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return downY >= contentTop;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    int lowest = isSupportExit ? topOf(Status.EXIT) : maxOffset;
                    int top = (int) (contentTop + ev.getY() - lastY);
                    moveContentTo(Math.max(minOffset, Math.min(lowest, top)));
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    Status nearest = Status.OPENED;
                    for (Status status : Status.values()) {
                        if ((status != Status.EXIT || isSupportExit)
                                && Math.abs(topOf(status) - contentTop) < Math.abs(topOf(nearest) - contentTop)) {
                            nearest = status;
                        }
                    }
                    smoothTo(nearest);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
