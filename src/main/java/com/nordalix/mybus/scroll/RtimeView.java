/*
 * Implements a display panel that slides its content on and off by scrolling instead of moving the
 * view. init inflates one of two layouts, shows it at once and records its height after layout.
 * show and dismiss start Scroller animations that computeScroll applies frame by frame, and
 * changed tells the status listener which way it went. The view never consumes touch events
 * itself.
 */
package com.nordalix.mybus.scroll;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;

public class RtimeView extends RelativeLayout {

    private static final String TAG = "LoginView";
    private Context context;

    private Scroller mScroller;

    private int mScreenHeight = 0;
    private int mScreenWidth = 0;

    private int downY = 0;
    private int moveY = 0;
    private int scrollY = 0;
    private int upY = 0;

    /**
     * True while a Scroller animation is running; show and dismiss do nothing until computeScroll
     * clears it.
     */
    public Boolean isMoving = false;

    private View view_rtime;

    private View ll_rtime_info_area;

    /**
     * Measured after layout and again at the start of show and dismiss, so the animation uses the
     * current height.
     */
    private int viewHeight = 0;
    public boolean isShow = false;

    public boolean mEnabled = true;

    public boolean mOutsideTouchable = true;
    private int mDuration = 800;
    /**
     * Never changed from 0 in this class, so show slides the whole height.
     */
    private int titleHeight = 0;

    public RtimeView(Context context) {
        super(context);
        init(context);
    }

    public RtimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RtimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Stores the context, inflates the panel layout and adds it with full width and wrapped
     * height.
     */
    private void init(Context context) {
        this.context = context;
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);

        mScroller = new Scroller(context);
        mScreenHeight = BaseTools.getWindowHeightPixels(context);
        mScreenWidth = BaseTools.getWindowWidthPixels(context);

        setBackgroundColor(Color.argb(0, 0, 0, 0));

        // 站牌预告显示控件
        if (context instanceof RTimeActivity) {
            // The vertical layout is used only when the context is RTimeActivity and its
            // zhanpai_style is 1; any other context gets the default layout.
            if (RTimeActivity.zhanpai_style == 1)
                view_rtime = LayoutInflater.from(context).inflate(R.layout.scroll_rtimeview_v, null);
            else
                view_rtime = LayoutInflater.from(context).inflate(R.layout.scroll_rtimeview, null);
        } else
            view_rtime = LayoutInflater.from(context).inflate(R.layout.scroll_rtimeview, null);
        
        ll_rtime_info_area = view_rtime.findViewById(R.id.ll_zhanpai_top);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        

        addView(view_rtime, params);
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        
        // Posted so the height is read after the first layout pass instead of the 0 it has here.
        view_rtime.post(new Runnable() {
            @Override
            public void run() {
                viewHeight = view_rtime.getHeight();
            }
        });
        
        // The panel starts visible, so the first call that does anything is dismiss.
        isShow = true;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnabled)
            return false;
        return super.onInterceptTouchEvent(ev);
    }



    /**
     * Always returns false, so touches pass through to views underneath; dragging is not handled
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }


    /**
     * Starts the Scroller and invalidates, so computeScroll drives the movement over the given
     * duration.
     */
    public void startMoveAnim(int startY, int dy, int duration) {
        isMoving = true;
        mScroller.startScroll(0, startY, 0, dy, duration);

        invalidate();
    }

    /**
     * Each frame scrolls to the scroller's current position and asks for another frame until it
     * finishes, then clears isMoving.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            isMoving = true;
        }else {

            isMoving = false;
        }
        super.computeScroll();
    }

    public void show() {
        if (!isShow && !isMoving) {
            viewHeight = view_rtime.getHeight();
            // Starts with the content one panel height below its place and scrolls it back to 0,
            // e.g. viewHeight 400 animates from -400 to 0.
            startMoveAnim(-viewHeight + titleHeight, viewHeight - titleHeight, mDuration);
            isShow = true;
            changed();
            // Made visible only after the animation has started.
            view_rtime.setVisibility(VISIBLE);
        }
    }

    public void dismiss() {
        if (isShow && !isMoving) {
            viewHeight = view_rtime.getHeight();
            // Scrolls the content 5000 px down from 0, a fixed distance that does not depend on
            // viewHeight.
            startMoveAnim(0, -(5000), mDuration);
            isShow = false;
            changed();
        }
    }


    public boolean isShow() {
        return isShow;
    }

    public boolean isSlidingEnabled() {
        return mEnabled;
    }

    public void setSlidingEnabled(boolean mEnabled) {
        this.mEnabled = mEnabled;
    }





    /**
     * Receives onShow or onDismiss from changed(); it may be null.
     */
    public onStatusListener statusListener;

    public void setOnStatusListener(
            onStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public interface onStatusListener {
        void onShow();

        void onDismiss();
    }

    public void setOutsideTouchable(boolean touchable) {
        this.mOutsideTouchable = touchable;
    }

    /**
     * Runs after isShow is updated, so the listener sees the new state.
     */
    public void changed() {
        if (statusListener != null) {
            if (isShow)
                statusListener.onShow();
            else
                statusListener.onDismiss();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

}
