/*
 * A list view that claims horizontal drags for itself. During each gesture it adds up absolute x
 * and y movement since ACTION_DOWN and intercepts once the horizontal total exceeds the vertical
 * one. When ifVideo is set, it also asks its parent not to intercept on every event it inspects.
 */
package com.nordalix.mybus.newhomepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nordalix.mybus.custombus.XListView;

public class InfoXListView extends XListView {

    private int  downY=0;
    private int  downX=0;
    private int  moveY=0;
    private int  moveX=0;
    private int  scrollX=0;
    private int  scrollY=0;
    private  boolean scrollFlag=false;
    private boolean ifVideo =false;

    /**
     * 累计的横向移动距离。
     */
    private float xDistance;
    /**
     * 累计的纵向移动距离。
     */
    private float yDistance;
    /**
     * 记录手指移动时的横坐标。
     */
    private float xLast;
    /**
     * 记录手指移动时的纵坐标。
     */
    private float yLast;

    public InfoXListView(Context context) {
        super(context);
    }
    public InfoXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public InfoXListView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public boolean isIfVideo() {
        return ifVideo;
    }

    public void setIfVideo(boolean ifVideo) {
        this.ifVideo = ifVideo;
    }

    // 横向移动多于纵向时拦截触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Called on each intercept check while ifVideo is true, so ancestors cannot take over the
        // gesture.
        if (ifVideo){

            this.getParent().requestDisallowInterceptTouchEvent(true);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting at DOWN makes the totals count per gesture, not across gestures.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Absolute deltas add up instead of cancelling. For example, moves of (+5,+2) then
                // (-4,+1) give x=9 and y=3, so the gesture is intercepted.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                if (xDistance > yDistance) {
                    // Once this returns true, the rest of the gesture goes to this view's own
                    // onTouchEvent.
                    return true;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

}
