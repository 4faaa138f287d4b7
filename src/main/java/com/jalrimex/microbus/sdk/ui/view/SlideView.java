/*
 * A FrameLayout panel that shows a station list and slides in or out by animating its own
 * horizontal scroll with a Scroller. show runs scrollX from the measured width down to 0, and
 * dismiss runs it from wherever it is up to that width. computeScroll steps the animation each
 * frame and keeps mIsMoving true until the Scroller finishes. The panel starts shown, and a
 * confirm button tap in a list row is passed to the registered OnViewClickListener with that row's
 * order number and type.
 */
package com.jalrimex.microbus.sdk.ui.view;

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
import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.bean.OrderStationDataBean;
import com.jalrimex.microbus.sdk.ui.adapter.OrderStationDataAdapter;

import java.util.List;

/**
 * @describe 从右至左滑出View
 */
public class SlideView extends FrameLayout {

    private RecyclerView rcvRoute;
    private OrderStationDataAdapter mAdapter;
    private final Scroller mScroller;
    /**
     * Length of each slide animation in milliseconds.
     */
    private final int mDuration = 600;
    /**
     * True while the Scroller is still running; show and dismiss read it so that a call made
     * during an animation still takes effect.
     */
    private boolean mIsMoving;

    /**
     * 弹框宽度
     */
    private int mWidth;
    private boolean mShow;
    private final Context mContext;

    public SlideView(@NonNull Context context) {
        this(context, null);
    }

    public SlideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        inflate(context, R.layout.microbus_layout_slide_view, this);

        mScroller = new Scroller(context);

        initView();
        initData();
    }

    private OnViewClickListener onViewClickListener;

    private void initData() {
        mShow = true;
    }

    private void initView() {
        ConstraintLayout clContent = this.findViewById(R.id.cl_content);
        rcvRoute = this.findViewById(R.id.rcv_route);
        FrameLayout flClose = this.findViewById(R.id.fl_close);

        ViewGroup.LayoutParams params = clContent.getLayoutParams();
        params.height = ScreenUtils.getScreenHeight() / 2;
        clContent.setLayoutParams(params);

        // The width is read in a post because it is only known after layout; until then mWidth is
        // 0 and a slide moves nothing.
        this.post(() -> mWidth = SlideView.this.getMeasuredWidth());

        flClose.setOnClickListener(view -> dismiss());

        initRcv();
    }

    private void initRcv() {
        rcvRoute.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new OrderStationDataAdapter(mContext);
        rcvRoute.setAdapter(mAdapter);

        mAdapter.setOnChildItemCLickListener((view, position) -> {
            OrderStationDataBean bean = mAdapter.getData().get(position);
            int id = view.getId();

            // Only the confirm button is forwarded, and only when a listener is set.
            if (id == R.id.btn_confirm) {
                if (onViewClickListener != null) {
                    onViewClickListener.onSlideViewChildClick(view, bean.getOrderSn(), bean.getType());
                }
            }
        });
    }

    public void setData(List<OrderStationDataBean> data) {
        mAdapter.setNewData(data);
    }

    /**
     * 显示，从右至左
     */
    public void show() {
        //If this has been shown, so not scroller anymore
        //This just for no flash when this has been show
        if (mShow && !mIsMoving) {
            return;
        }

        // With width 400 this scrolls from 400 to 0; during a running dismiss it restarts from 400
        // rather than from the current position.
        startScroll(mWidth, -mWidth, mDuration);
        mShow = true;
    }

    /**
     * 隐藏，从左至右
     */
    public void dismiss() {
        //If this has been dismiss, so not scroller anymore
        //This just for no flash when this has been dismiss
        if (mShow || mIsMoving) {
            //Let scroller come to initial data
            startScroll(getScrollX(), mWidth - getScrollX(), mDuration);
            // For example, with width 400 and the panel stopped at 150 mid-show, the dismiss
            // scroll runs from 150 by 250 and ends at 400.
            mShow = false;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Asking for another draw makes computeScroll run again on the next frame until the
            // Scroller is done.
            postInvalidate();
            mIsMoving = true;
        } else {
            mIsMoving = false;
        }

        super.computeScroll();
    }

    public void startScroll(int startX, int dx, int duration) {
        mIsMoving = true;
        mScroller.startScroll(startX, 0, dx, 0, duration);
        invalidate();
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.onViewClickListener = listener;
    }

    public interface OnViewClickListener {

        void onSlideViewChildClick(View view, String orderSn, String type);
    }
}
