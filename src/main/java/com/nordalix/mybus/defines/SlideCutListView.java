/*
 * A ListView whose rows can be dragged sideways and flung off to the left or right, and which
 * reports a press held for half a second as a long click. dispatchTouchEvent sees every event
 * first: on a press it picks the row under the finger, arms a long-press timer and resets the
 * slide flags, and on moves it decides whether the gesture is horizontal enough to count as a
 * slide. onTouchEvent then either leaves the event to the ListView for normal scrolling or drags
 * the chosen row, and on release starts a Scroller animation. computeScroll drives that animation
 * and, when it ends, tells the RemoveListener the direction and row; it throws if no listener has
 * been set.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.blankj.utilcode.util.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SlideCutListView extends ListView {

    public static enum RemoveDirection {
        RIGHT, LEFT
    }

    /**
     * Fling speed in pixels per second, since getScrollVelocity uses 1000 ms units; a release
     * faster than this slides the row away however far it was dragged, and a move this fast counts
     * as a slide.
     */
    private static final int SNAP_VELOCITY = 600;

    /**
     * Created lazily by addVelocityTracker and freed by recycleVelocityTracker at the end of each
     * gesture.
     */
    private VelocityTracker velocityTracker;
    /**
     * X of the last handled touch point: set on press and moved to the current X on each drag
     * step, so a row is scrolled by the step since the previous event, not since the press.
     */
    private int downX;
    private int downY;
    private Scroller scroller;
    /**
     * True once the current gesture was judged a horizontal slide; while false, onTouchEvent
     * leaves events to the ListView.
     */
    public boolean isSlide = false;
    private int mTouchSlop;
    private int screenWidth;
    /**
     * Adapter position of the row under the press, or INVALID_POSITION; passed to both listener
     * callbacks.
     */
    private int slidePosition;
    private RemoveDirection removeDirection;
    /**
     * Child view of that row, scrolled directly while dragging and animating.
     */
    private View itemView;
    private RemoveListener mRemoveListener;
    /**
     * List-wide switch: when false, moves do not drag the row, but a release still picks an
     * animation or snap-back.
     */
    private boolean ifCanMove = true;
    /**
     * Recomputed on every press that lands on a row.
     */
    private boolean ifitemCanMove = true;
    private boolean isLongClick = false;//判断是否进行拖动
    public int showNum = 0;
    /**
     * Press point used to measure how far the finger has wandered before the long press is
     * cancelled.
     */
    float touchStartX, touchStartY;
    Timer longPressTimer;
    /**
     * Set by the timer after 500 ms; while true, moves cannot start a slide and onTouchEvent
     * passes events to the ListView.
     */
    public boolean isLongClickModule = false;
    private Context context;

    /**
     * TimerTask runs on the Timer's own thread, so the long click is passed through this Handler,
     * bound to the thread that built the view, before the listener is called.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mRemoveListener.longClick(slidePosition);
        }
    };

    public boolean isIfCanMove() {
        return ifCanMove;
    }

    public void setIfCanMove(boolean ifCanMove) {
        this.ifCanMove = ifCanMove;
    }

    public boolean isLongClick() {
        return isLongClick;
    }

    public void setLongClick(boolean longClick) {
        isLongClick = longClick;
    }

    public SlideCutListView(Context context) {
        this(context, null);
    }

    public SlideCutListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideCutListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Full width is the distance a row travels to slide off; a third of it is the drag
        // threshold in scrollByDistanceX.
        screenWidth = ScreenUtils.getScreenWidth();
        scroller = new Scroller(context);
        // System distance in pixels a finger may drift before the motion counts as a move.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.mRemoveListener = removeListener;
    }

    /**
     * Runs before onTouchEvent for every event, so slide and long-press state stay current even
     * while the ListView itself is scrolling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                touchStartX = ev.getX();
                touchStartY = ev.getY();
                // A new Timer on every press; it is cancelled by moving past the touch slop, by
                // lifting the finger or by a cancelled gesture, whichever comes first.
                if (longPressTimer != null) {
                    longPressTimer.cancel();
                }
                longPressTimer = new Timer();
                // No new long press is armed while already in long-click mode; the Timer is still
                // created so later cancel calls have one to act on.
                if (!this.isLongClickModule) {
                    // a press held for 500 ms switches to long-click mode
                    longPressTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            isLongClickModule = true;
                            // The message carries no data; handleMessage reads slidePosition when
                            // it is delivered.
                            mHandler.sendEmptyMessage(1);
                        }
                    }, 500);
                }

                // at first we get the list item
                addVelocityTracker(ev);
                // While an earlier slide animation is still running, the press goes straight to
                // the ListView and the row, position and flags stay as they were.
                if (!scroller.isFinished()) {
                    return super.dispatchTouchEvent(ev);
                }
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                slidePosition = pointToPosition(downX, downY);
                // A press on no row, such as empty space below the last item, leaves slidePosition
                // invalid, which makes onTouchEvent skip sliding.
                if (slidePosition == AdapterView.INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }
                isSlide = false;
                isLongClick = false;
                // Child index counts from the first visible row: position 12 with first visible
                // position 10 gives child 2.
                itemView = getChildAt(slidePosition - getFirstVisiblePosition());

                // The row at position 6 of a seven-item list cannot be dragged while showNum is 6;
                // every other press allows dragging.
                if (slidePosition == 6 && getAdapter().getCount() == 7 && showNum == 6) {
                    ifitemCanMove = false;
                } else {
                    ifitemCanMove = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                addVelocityTracker(ev);
                if (!this.isLongClickModule) {

                    float scrollVelocity = getScrollVelocity();

                    // A move is a slide if fling speed exceeds 600 either way, or the finger went
                    // more than the slop sideways while staying within it vertically; with slop
                    // 16, dx 20 and dy 10 qualify, dx 20 and dy 20 do not.
                    if (Math.abs(scrollVelocity) > SNAP_VELOCITY || (Math.abs(ev.getX() - downX) > mTouchSlop && Math.abs(ev.getY() - downY) < mTouchSlop)) {
                        isSlide = true;
                    }
                }

                // Straight-line distance from the press point: 3 px right and 4 px down gives 5.
                double distance = Math.sqrt((ev.getX() - touchStartX) * (ev.getX() - touchStartX) + (ev.getY() - touchStartY) * (ev.getY() - touchStartY));

                // moving beyond the touch slop cancels the pending long click
                if (distance > mTouchSlop) {
                    if (longPressTimer != null) {
                        longPressTimer.cancel();
                        longPressTimer = null;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (longPressTimer != null) {
                    longPressTimer.cancel();
                    longPressTimer = null;
                }
                break;
            }
        }
        // The ListView's own dispatch runs after the bookkeeping above, so onTouchEvent sees the
        // updated isSlide and slidePosition.
        boolean handled = super.dispatchTouchEvent(ev);
        // onTouchEvent still reads the velocity during ACTION_UP, so the tracker is freed only
        // after dispatch; the call does nothing if onTouchEvent already freed it.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            recycleVelocityTracker();
        }
        return handled;
    }

    /**
     * Animates the row to scrollX -screenWidth, content fully off to the right: with width 1080
     * and scrollX -200, delta is 880, going from -200 to -1080 over 880 ms.
     */
    private void scrollRight() {
        removeDirection = RemoveDirection.RIGHT;
        final int delta = (screenWidth + itemView.getScrollX());


        scroller.startScroll(itemView.getScrollX(), 0, -delta, 0, Math.abs(delta));
        postInvalidate();
    }

    /**
     * Animates to scrollX +screenWidth: with width 1080 and scrollX 300, delta is 780, ending at
     * 1080 after 780 ms.
     */
    private void scrollLeft() {
        removeDirection = RemoveDirection.LEFT;
        final int delta = (screenWidth - itemView.getScrollX());


        scroller.startScroll(itemView.getScrollX(), 0, delta, 0, Math.abs(delta));
        postInvalidate();
    }

    /**
     * Decides a slow release by drag distance: with width 1080 the threshold is 360, so scrollX
     * 400 slides left, -400 slides right and 200 snaps back at once with no listener call.
     */
    private void scrollByDistanceX() {
        if (itemView.getScrollX() >= screenWidth / 3) {
            scrollLeft();
        } else if (itemView.getScrollX() <= -screenWidth / 3) {
            scrollRight();
        } else {
            itemView.scrollTo(0, 0);
        }
    }

    public boolean isSlide() {
        return isSlide;
    }

    public void setSlide(boolean isSlide) {
        this.isSlide = isSlide;
    }

    /**
     * Either hands the event to the ListView or drags and releases the row chosen in
     * dispatchTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Normal ListView handling applies in long-click mode, when the gesture is not a slide, or
        // when the press missed every row; DOWN returns true so the rest of the gesture keeps
        // arriving here.
        if (this.isLongClickModule || !isSlide || slidePosition == AdapterView.INVALID_POSITION) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_UP: {
                    if (longPressTimer != null) {
                        longPressTimer.cancel();
                        longPressTimer = null;
                    }
                    // Releasing after a long click ends long-click mode and consumes the release,
                    // so the ListView does not also see it.
                    if (this.isLongClickModule) {
                        this.isLongClickModule = false;
                        return true;
                    }
                }
            }
            // Moves and a release without a long click fall through to the ListView.
            return super.onTouchEvent(ev);
        }
        addVelocityTracker(ev);
        final int action = ev.getAction();
        int velocityX;
        int x = (int) ev.getX();
        switch (action) {
            case MotionEvent.ACTION_MOVE:

                // Finger moving right 30 px gives deltaX -30, so scrollX drops and the row content
                // follows the finger.
                int deltaX = downX - x;
                downX = x;
                if (ifCanMove && ifitemCanMove) {
                    itemView.scrollBy(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Positive velocity means the finger was moving right.
                velocityX = getScrollVelocity();
                //判断是否是需要快速滑动关闭，需要则执行。不需要则判断删除一键信息的长度
                if (velocityX > SNAP_VELOCITY) {
                    scrollRight();
                } else if (velocityX < -SNAP_VELOCITY) {
                    scrollLeft();
                } else {
                    scrollByDistanceX();
                }
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        isLongClickModule = false;
        return true;
    }

    /**
     * Called while drawing: each frame moves the row to the Scroller's offset and requests another
     * frame; when the animation ends the row is reset to unshifted and the listener gets the
     * direction and position.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            itemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) {
                if (mRemoveListener == null) {
                    throw new NullPointerException("RemoveListener is null, we should called setRemoveListener()");
                }
                itemView.scrollTo(0, 0);
                mRemoveListener.left_right_slide(removeDirection, slidePosition);
            }
        }
    }

    private void addVelocityTracker(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Result is in pixels per second; needs a tracker, so it is only called after
     * addVelocityTracker within the same gesture.
     */
    private int getScrollVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

    public interface RemoveListener {
        void left_right_slide(RemoveDirection direction, int position);

        void longClick(int postion);
    }
}
