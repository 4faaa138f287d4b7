/*
 * Draws a vertical wheel of adapter items around a centre slot. totalScrollY is a pixel offset
 * from initPosition, and the centred item is initPosition plus that offset divided by the row
 * height. Drags change the offset directly, limited to the list unless the wheel is cyclic. A
 * fling passes its velocity to a CustomInertiaTimerTask that runs every 5 ms on a shared
 * background thread, and the region of methods marked for it exposes the handler, offset and
 * bounds. On a plain release, or when the handler receives MSG_FLING_END, smoothScroll rounds the
 * offset to a whole row, updates selectedItem, and notifies the listener if the item changed.
 */
package com.nordalix.remind.sdk.ui.view.TimePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择一项，中间一项为选中项，
 * 惯性滚动由 CustomInertiaTimerTask 计算，停止后对齐到最近的一项并回调选中位置
 */
public class CustomWheelView extends View {

    /**
     * 选中项的分割样式：FILL 上下两条分割线，ROUND 圆角背景，LEFT_ROUND / RIGHT_ROUND 左侧 / 右侧圆角背景（两个滚轮拼成一个）
     */
    public enum DividerType {
        FILL, ROUND, LEFT_ROUND, RIGHT_ROUND
    }

    /**
     * Message codes the handler understands: MSG_INVALIDATE repaints, and MSG_FLING_END aligns to
     * a row.
     */
    private static final int MSG_INVALIDATE = 1000;
    private static final int MSG_FLING_END = 2000;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Static, so every wheel in the process shares one worker thread, and inertia tasks of several
     * wheels take turns on it.
     */
    private static final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * This wheel's running inertia task, kept so a new touch or fling can cancel it.
     */
    private ScheduledFuture<?> mFuture;
    private final GestureDetector gestureDetector;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private DividerType dividerType = DividerType.FILL;
    private String label;
    private boolean isLoop;
    private boolean alphaGradient;
    private int itemsVisibleCount = 5;
    /**
     * Row height as a multiple of the text height, used only while the view has no height yet.
     */
    private float lineSpacingMultiplier = 1.6f;
    /**
     * The anchor that totalScrollY is measured from. selectedItem is separate and holds the last
     * aligned index.
     */
    private int initPosition;
    private int selectedItem;
    /**
     * Grows as later items move toward the centre.
     */
    private float totalScrollY;
    private float previousY;

    /**
     * A main-looper handler, so work on the background thread can ask for redraws and the final
     * alignment, which then run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_FLING_END) {
                smoothScroll();
            }
        }
    };

    public CustomWheelView(Context context) {
        this(context, null);
    }

    public CustomWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18 sp by default. The paint already exists here because field initialisers run before
        // this constructor body.
        setTextSize(18);
        dividerPaint.setColor(Color.parseColor("#F5F5F5"));
        dividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        // CENTER alignment makes drawText's x the middle of the text, which is why onDraw passes
        // centerX.
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Passes the fling velocity, in pixels per second, to the inertia task. Returning
                // true marks the gesture as a fling, which onTouchEvent checks on release.
                scrollBy(velocityY);
                return true;
            }
        });
    }

    public final void setAdapter(WheelAdapter adapter) {
        // Only replaces the data and redraws; initPosition, selectedItem and totalScrollY keep
        // their values.
        this.adapter = adapter;
        invalidate();
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public final void setCyclic(boolean cyclic) {
        // Cyclic mode drops the scroll limits and wraps positions through indexOf.
        isLoop = cyclic;
    }

    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
    }

    /**
     * An even count becomes the next odd one, for example 4 becomes 5, so the centre row has equal
     * rows above and below.
     */
    public void setItemsVisibleCount(int visibleCount) {
        // 保证中间有选中项
        itemsVisibleCount = visibleCount % 2 == 0 ? visibleCount + 1 : visibleCount;
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        // Zero or negative values are ignored and the previous multiplier stays.
        if (lineSpacingMultiplier > 0) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
        }
    }

    /**
     * @param size 单位：sp
     */
    public final void setTextSize(float size) {
        // Non-positive sizes are ignored. Sizes in sp scale with the user's font size setting.
        if (size > 0) {
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    getResources().getDisplayMetrics()));
        }
    }

    public void setRightLabel(String label) {
        this.label = label;
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
    }

    public final void setCurrentItem(int currentItem) {
        // Re-anchors the wheel. The offset returns to 0, so the given index is centred and no
        // listener call is made.
        initPosition = currentItem;
        selectedItem = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    public final int getCurrentItem() {
        return selectedItem;
    }

    //region ======================= CustomInertiaTimerTask 使用 =======================

    @Override
    public Handler getHandler() {
        // Returns this main-looper handler even before the view is attached, when View's own
        // getHandler would give null.
        return handler;
    }

    public void cancelFuture() {
        // cancel(true) also interrupts a tick that is running. Once mFuture is null, further calls
        // do nothing.
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public float getItemHeight() {
        // The view height is split evenly: 500 px with 5 rows gives 100 px per row. Before layout,
        // getHeight is 0.
        float height = getHeight() > 0 ? (float) getHeight() / itemsVisibleCount : 0;
        // Without a height, the row height falls back to text height times the multiplier, for
        // example 40 px × 1.6 = 64 px.
        return height > 0 ? height : (textPaint.descent() - textPaint.ascent()) * lineSpacingMultiplier;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        // 0 with no adapter, which makes onDraw, onTouchEvent and smoothScroll return early.
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    //endregion

    /**
     * 惯性滚动：每 5 毫秒按当前速度滚动一次，速度降到零时对齐
     */
    private void scrollBy(float velocityY) {
        cancelFuture();
        // The first tick runs at once, then 5 ms after each tick ends, until the future is
        // cancelled.
        mFuture = mExecutor.scheduleWithFixedDelay(new CustomInertiaTimerTask(this, velocityY), 0, 5,
                TimeUnit.MILLISECONDS);
    }

    /**
     * 对齐到最近的一项，选中项变化时回调
     */
    private void smoothScroll() {
        // Ends any inertia, whether the alignment came from a release or from MSG_FLING_END.
        cancelFuture();
        float itemHeight = getItemHeight();
        int count = getItemsCount();
        if (itemHeight <= 0 || count == 0) {
            return;
        }
        // Rounds to the nearest whole row. With 100 px rows, an offset of 149 gives 1 and 151
        // gives 2. Math.round rounds halves upward, so -150 gives -1.
        int change = Math.round(totalScrollY / itemHeight);
        if (!isLoop) {
            // Keeps initPosition + change within 0 to count - 1. For example, initPosition 2,
            // count 5 and change 7 becomes 2, landing on index 4.
            change = Math.max(-initPosition, Math.min(count - 1 - initPosition, change));
        }
        // Jumps straight to the aligned offset, and the redraw below shows it at once.
        totalScrollY = change * itemHeight;
        // In cyclic mode, position 7 of 5 items becomes 2, and -1 becomes 4.
        int index = indexOf(initPosition + change);
        invalidate();
        // Only a real change notifies, so aligning back onto the same row stays silent.
        if (index != selectedItem) {
            selectedItem = index;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(index);
            }
        }
    }

    private int indexOf(int position) {
        int count = getItemsCount();
        if (isLoop) {
            // The double modulo gives 0 to count - 1 even for negative positions, where % alone
            // stays negative. Every caller shown returns early when count is 0.
            return ((position % count) + count) % count;
        }
        return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the view declines the gesture, so the parent can handle it.
        if (getItemsCount() == 0) {
            return false;
        }
        // The detector sees each event first, so its onFling has already started inertia before
        // the release branch checks fling.
        boolean fling = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                previousY = event.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy, which brings later items toward the
                // centre.
                float dy = previousY - event.getRawY();
                previousY = event.getRawY();
                totalScrollY += dy;
                if (!isLoop) {
                    float itemHeight = getItemHeight();
                    // These limits are the offsets that centre item 0 and the last item. With
                    // initPosition 3, 10 items and 100 px rows they are -300 and 600.
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            // UP, CANCEL and any other action land here. A plain release aligns at once, while a
            // fling leaves alignment to the inertia it started.
            default:
                if (!fling) {
                    smoothScroll();
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        drawDivider(canvas, centerY - itemHeight / 2, centerY + itemHeight / 2);

        // Whole rows scrolled, truncated toward zero, plus leftover pixels. An offset of 250 with
        // 100 px rows gives change 2 and offset 50, so every row is drawn 50 px above its slot.
        int change = (int) (totalScrollY / itemHeight);
        float offset = totalScrollY % itemHeight;
        // One extra row beyond each visible half covers rows sliding in at the edges. 5 visible
        // rows give half 3, so 7 rows are drawn.
        int half = itemsVisibleCount / 2 + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = -half; i <= half; i++) {
            int position = initPosition + change + i;
            // In non-cyclic mode, positions outside the list leave a blank row instead of
            // wrapping.
            if (!isLoop && (position < 0 || position >= count)) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            // Distance from the centre as a fraction of half rows. A row 200 px off, with 100 px
            // rows and half 3, gets 1 - 0.667 ≈ 0.33, which is alpha 85 when fading is on. Fading
            // never goes below 0.2.
            float distance = Math.abs(y - centerY) / (itemHeight * half);
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            textPaint.setColor(center ? Color.parseColor("#FF682C") : Color.parseColor("#999999"));
            // Set after setColor, because setColor also resets alpha to the colour's own.
            textPaint.setAlpha(alphaGradient ? (int) (255 * Math.max(0.2f, 1 - distance)) : 255);
            // String.valueOf turns whatever the adapter returns, even null, into text.
            String text = String.valueOf(adapter.getItem(indexOf(position)));
            // Moves the baseline by half of ascent plus descent, so the glyphs are vertically
            // centred on y.
            float baseline = y - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, centerX, baseline, textPaint);
            if (center && label != null) {
                // The label's x is the text's right edge plus the label's full width. CENTER
                // alignment then centres the label there, leaving a gap of half a label width.
                canvas.drawText(label, centerX + textPaint.measureText(text) / 2 + textPaint.measureText(label),
                        baseline, textPaint);
            }
        }
    }

    private void drawDivider(Canvas canvas, float top, float bottom) {
        // A radius of half the row height gives fully rounded ends.
        float radius = (bottom - top) / 2;
        RectF rect = new RectF(0, top, getWidth(), bottom);
        dividerPaint.setStyle(Paint.Style.FILL);
        switch (dividerType) {
            case ROUND:
                canvas.drawRoundRect(rect, radius, radius, dividerPaint);
                break;
            case LEFT_ROUND:
                canvas.drawPath(halfRoundPath(rect, radius, true), dividerPaint);
                break;
            case RIGHT_ROUND:
                canvas.drawPath(halfRoundPath(rect, radius, false), dividerPaint);
                break;
            default:
                // FILL draws two lines at the band's top and bottom. Lines ignore the paint's FILL
                // style.
                canvas.drawLine(0, top, getWidth(), top, dividerPaint);
                canvas.drawLine(0, bottom, getWidth(), bottom, dividerPaint);
                break;
        }
    }

    private Path halfRoundPath(RectF rect, float radius, boolean left) {
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so the
        // left variant rounds only the left corners.
        float[] radii = left ? new float[]{radius, radius, 0, 0, 0, 0, radius, radius}
                : new float[]{0, 0, radius, radius, radius, radius, 0, 0};
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        return path;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops this wheel's inertia task so it does not keep running once the view is detached.
        cancelFuture();
    }
}
