/*
 * Shows a half-screen panel listing order stations and slides it sideways by animating the view's
 * horizontal scroll offset. show() and dismiss() start a Scroller run, and computeScroll()
 * advances it on each draw until the run ends. mShow holds the last requested state and mIsMoving
 * is true while a run is active, so either call can restart a slide that is still moving.
 * Confirm-button taps in the list go out through OnViewClickListener with the row's getOrderSn()
 * and getType() values.
 */
package com.nordalix.valetdriving.sdk.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.bean.OrderStationDataBean;
import com.nordalix.valetdriving.sdk.ui.adapter.OrderStationDataAdapter;

import java.util.List;

public class SlideView extends FrameLayout {
    private final Context mContext;
    private final Scroller mScroller;
    /**
     * Length of each slide in milliseconds.
     */
    private final int mDuration = 600;
    private OrderStationDataAdapter mAdapter;
    private RecyclerView rcvRoute;
    private OnViewClickListener onViewClickListener;
    /**
     * Measured width, read once after the first layout; it is 0 until then, so a slide started
     * earlier covers no distance.
     */
    private int mWidth;
    private boolean mShow;
    private boolean mIsMoving;

    public SlideView(@NonNull Context context) {
        this(context, null);
    }

    public SlideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(context, R.layout.valet_layout_slide_view, this);
        mScroller = new Scroller(context);
        initView();
        initData();
    }

    private void initData() {
        // The panel starts at scroll offset 0, which is the shown position.
        mShow = true;
    }

    private void initView() {
        ConstraintLayout mClContent = findViewById(R.id.cl_content);
        rcvRoute = findViewById(R.id.rcv_route);
        FrameLayout flClose = findViewById(R.id.fl_close);
        ViewGroup.LayoutParams layoutParams = mClContent.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight() / 2;
        mClContent.setLayoutParams(layoutParams);
        // Width is only known after layout, so it is read in a posted task.
        post(() -> mWidth = getMeasuredWidth());
        flClose.setOnClickListener(v -> dismiss());
        initRcv();
    }

    private void initRcv() {
        rcvRoute.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new OrderStationDataAdapter(mContext);
        rcvRoute.setAdapter(mAdapter);
        mAdapter.setOnChildItemCLickListener((view, position) -> {
            OrderStationDataBean bean = mAdapter.getData().get(position);
            // Only taps on the confirm button reach the listener; other child clicks are dropped.
            if (view.getId() == R.id.btn_confirm) {
                if (onViewClickListener != null) {
                    onViewClickListener.onSlideViewChildClick(view, bean.getOrderSn(), bean.getType());
                }
            }
        });
    }

    public void setData(List<OrderStationDataBean> dataList) {
        mAdapter.setNewData(dataList);
    }

    /* 显示*/
    public void show() {
        if (!mShow || mIsMoving) {
            // Always starts from a full width and scrolls back to 0, so if a dismissal is cut off
            // halfway, the panel jumps to the full-width offset before sliding in.
            startScroll(mWidth, -mWidth, mDuration);
            mShow = true;
        }
    }

    /* 不显示*/
    public void dismiss() {
        if (mShow || mIsMoving) {
            // Moves from the current offset to one full width; e.g. from 0 to 720, which pushes the
            // content out of view.
            startScroll(getScrollX(), mWidth - getScrollX(), mDuration);
            mShow = false;
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset() returns true while the run is still going and updates the current
        // x.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Asks for another draw so this method runs again on the next frame.
            postInvalidate();
            mIsMoving = true;
        } else {
            mIsMoving = false;
        }
        super.computeScroll();
    }

    /* @param duration 动画持续时间 单位：毫秒*/
    public void startScroll(int sx, int dx, int duration) {
        // Set before the first frame so show() and dismiss() see the slide as running straight
        // away.
        mIsMoving = true;
        mScroller.startScroll(sx, 0, dx, 0, duration);
        invalidate();
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        /* @param view 点击的 view
         * @param msg  传入 orderSn
         * @param type 类型
         */
        void onSlideViewChildClick(View view, String msg, String type);
    }
}
