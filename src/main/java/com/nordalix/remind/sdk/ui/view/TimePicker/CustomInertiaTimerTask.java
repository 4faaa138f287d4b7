/*
 * Runs as a repeating timer task that turns a fling velocity into a series of shrinking scroll
 * steps on the wheel view. Each run moves the view's total scroll offset by a hundredth of the
 * current velocity, reduces the velocity's size by 20, and asks the view's handler to redraw with
 * message 1000. Once the speed is 20 or less, it cancels the scheduled future and sends message
 * 2000 instead. For non-looping wheels it clamps the offset at the first and last item and bounces
 * back with a small opposite velocity.
 */
package com.nordalix.remind.sdk.ui.view.TimePicker;

import java.util.TimerTask;

/**
 * 平滑滚动的实现
 */
public class CustomInertiaTimerTask extends TimerTask {

    private float mCurrentVelocityY;
    private final float mFirstVelocityY;
    private final CustomWheelView mWheelView;

    public CustomInertiaTimerTask(CustomWheelView wheelView, float velocityY) {
        super();
        this.mWheelView = wheelView;
        this.mFirstVelocityY = velocityY;
        // Integer.MAX_VALUE marks the velocity as not yet set; the first run replaces it with the
        // capped starting velocity.
        this.mCurrentVelocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (mCurrentVelocityY == Integer.MAX_VALUE) {
            // The starting velocity is capped at plus or minus 2000, so -3500 becomes -2000 while
            // 1500 stays 1500.
            if (Math.abs(mFirstVelocityY) > 2000F) {
                mCurrentVelocityY = mFirstVelocityY > 0 ? 2000F : -2000F;
            } else {
                mCurrentVelocityY = mFirstVelocityY;
            }
        }
        if (Math.abs(mCurrentVelocityY) >= 0F && Math.abs(mCurrentVelocityY) <= 20F) {
            mWheelView.cancelFuture();
            mWheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        // A velocity of 2000 gives dy = 20 pixels; because dy is subtracted, a positive velocity
        // moves toward smaller offsets.
        int dy = (int) (mCurrentVelocityY / 100F);
        mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() - dy);
        if (!mWheelView.isLoop()) {
            float itemHeight = mWheelView.getItemHeight();
            float top = (-mWheelView.getInitPosition()) * itemHeight;
            float bottom = (mWheelView.getItemsCount() - 1 - mWheelView.getInitPosition()) * itemHeight;
            // Within a quarter item of an end, that bound is moved to the offset from before this
            // step, so the clamp below stops the wheel there.
            if ((mWheelView.getTotalScrollY() - itemHeight * 0.25) < top) {
                top = mWheelView.getTotalScrollY() + dy;
            } else if ((mWheelView.getTotalScrollY() + itemHeight * 0.25) > bottom) {
                bottom = mWheelView.getTotalScrollY() + dy;
            }
            if (mWheelView.getTotalScrollY() <= top) {
                //到达顶部，当前滚动速度设置为40
                mCurrentVelocityY = 40F;
                mWheelView.setTotalScrollY((int)top);
            } else if (mWheelView.getTotalScrollY() >= bottom) {
                //到达底部，当前滚动速度设置为-40
                mWheelView.setTotalScrollY((int)bottom);
                mCurrentVelocityY = -40F;
            }
        }
        // The velocity decays by 20 per run toward zero; from 2000 it takes 99 runs to reach 20
        // and stop, and a bounce of 40 stops after one more run.
        if (mCurrentVelocityY < 0.0F) {
            mCurrentVelocityY += (20F);
        } else {
            mCurrentVelocityY -= (20F);
        }
        mWheelView.getHandler().sendEmptyMessage(1000);
    }
}
