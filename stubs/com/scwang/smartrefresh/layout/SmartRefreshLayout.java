// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which
// no registry here serves. Wraps one content view (its XML child). Pulled down at the top past the
// header's height and let go, it shows the header refreshing and calls the OnRefreshListener until
// finishRefresh(); pulled up at the bottom, or (auto load-more) scrolled to the bottom, it shows
// the footer loading and calls the OnLoadmoreListener until finishLoadmore(). After
// setLoadmoreFinished(true) it asks for no more pages. The content is never scrolled after a load.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int FINISH_DELAY = 300;

    private static DefaultRefreshHeaderCreater sHeaderCreater;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mContent;
    private int mHeaderHeight;
    private int mFooterHeight;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = false;
    private boolean mManualLoadmore = false;
    private boolean mEnableAutoLoadmore = true;
    private boolean mEnableLoadmoreWhenContentNotFull = true;
    private boolean mEnablePureScrollMode = false;
    private boolean mLoadmoreFinished = false;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private RefreshState mState = RefreshState.None;
    private int mSpinner;
    private float mDownY;
    private int mDragDirection;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = this::autoLoadmoreIfAtBottom;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        mFooterHeight = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Builds the header of each layout that is given none.
     */
    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    // ---- settings ----

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
        applySpinner(mSpinner);
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight, Gravity.BOTTOM));
        applySpinner(mSpinner);
        return this;
    }

    public SmartRefreshLayout setFooterHeightPx(int heightPx) {
        mFooterHeight = heightPx;
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().getLayoutParams().height = heightPx;
            mRefreshFooter.getView().requestLayout();
            applySpinner(mSpinner);
        }
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mManualLoadmore = true;
        mEnableLoadmore = enable;
        return this;
    }

    /** Whether reaching the bottom of the content starts loading with no pull. */
    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        mEnableAutoLoadmore = enable;
        return this;
    }

    /** Whether content shorter than the layout may load more. */
    public SmartRefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        mEnableLoadmoreWhenContentNotFull = enable;
        return this;
    }

    /** This layout never scrolls the content after a load, which is what false asks for. */
    public SmartRefreshLayout setEnableScrollContentWhenLoaded(boolean enable) {
        // true is ignored as well in this stub, unlike the library, which then scrolls the content
        // on to show the newly loaded items.
        return this;
    }

    /** Pulls only bounce back: no refresh, no load-more. */
    public SmartRefreshLayout setEnablePureScrollMode(boolean enable) {
        mEnablePureScrollMode = enable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        if (!mManualLoadmore) {
            mEnableLoadmore = listener != null;
        }
        return this;
    }

    /**
     * With true, no more pages are asked for and the footer says so.
     */
    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        if (finished && mState == RefreshState.Loading) {
            finishLoadmore();
        }
        mLoadmoreFinished = finished;
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(finished ? RefreshState.NoMoreData : RefreshState.None);
        }
        return this;
    }

    // ---- finishing ----

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            postDelayed(this::settle, FINISH_DELAY);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (mState == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            postDelayed(this::settle, FINISH_DELAY);
        }
        return this;
    }

    private void settle() {
        setState(RefreshState.None);
        animateSpinner(0);
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(mHeaderHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void startLoadmore() {
        setState(RefreshState.Loading);
        animateSpinner(-mFooterHeight);
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        } else {
            finishLoadmore();
        }
    }

    private void setState(RefreshState state) {
        mState = state;
        switch (state) {
            case PullDownToRefresh:
            case ReleaseToRefresh:
            case Refreshing:
            case RefreshFinish:
                if (mRefreshHeader != null) {
                    mRefreshHeader.onStateChanged(state);
                }
                break;
            case PullToUpLoad:
            case ReleaseToLoad:
            case Loading:
            case LoadFinish:
                if (mRefreshFooter != null) {
                    mRefreshFooter.onStateChanged(state);
                }
                break;
            default:
                break;
        }
    }

    // ---- views ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mRefreshFooter == null) {
                mRefreshFooter = (RefreshFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child instanceof RefreshHeader) && !(child instanceof RefreshFooter)) {
                    mContent = child;
                    break;
                }
            }
        }
        if (mRefreshHeader == null) {
            setRefreshHeader(sHeaderCreater != null
                    ? sHeaderCreater.createRefreshHeader(getContext(), this)
                    : new ClassicsHeader(getContext()));
        }
        if (mRefreshFooter == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
        applySpinner(mSpinner);
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void applySpinner(int spinner) {
        mSpinner = spinner;
        if (mContent != null) {
            mContent.setTranslationY(spinner);
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            header.setTranslationY(spinner - mHeaderHeight);
            header.setVisibility(spinner > 0 ? VISIBLE : INVISIBLE);
        }
        if (mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            footer.setTranslationY(mFooterHeight + spinner);
            footer.setVisibility(spinner < 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void animateSpinner(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(animation -> applySpinner((Integer) animation.getAnimatedValue()));
        mAnimator.start();
    }

    // ---- gestures ----

    private boolean canPullDown() {
        return (mEnableRefresh || mEnablePureScrollMode) && mState == RefreshState.None
                && mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return ((mEnableLoadmore && !mLoadmoreFinished) || mEnablePureScrollMode) && mState == RefreshState.None
                && mContent != null && !mContent.canScrollVertically(1)
                && (mEnableLoadmoreWhenContentNotFull || mEnablePureScrollMode || mContent.canScrollVertically(-1));
    }

    private void autoLoadmoreIfAtBottom() {
        if (mEnableAutoLoadmore && mEnableLoadmore && !mEnablePureScrollMode && !mLoadmoreFinished
                && mState == RefreshState.None && mContent != null
                && !mContent.canScrollVertically(1) && mContent.canScrollVertically(-1)) {
            startLoadmore();
        }
    }

    private boolean startDragIfPulled(float y) {
        float dy = y - mDownY;
        if (dy > mTouchSlop && canPullDown()) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && canPullUp()) {
            mDragDirection = -1;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    startDragIfPulled(ev.getY());
                }
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0 && !startDragIfPulled(ev.getY())) {
                    return true;
                }
                // The pull follows exactly half the finger's travel, with no limit, unlike the
                // library, whose resistance grows the further the layout is pulled.
                int spinner = (int) ((ev.getY() - mDownY) / 2);
                spinner = mDragDirection > 0 ? Math.max(0, spinner) : Math.min(0, spinner);
                applySpinner(spinner);
                if (!mEnablePureScrollMode) {
                    if (mDragDirection > 0) {
                        setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else {
                        setState(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = mDragDirection;
                mDragDirection = 0;
                if (direction == 0) {
                    return false;
                }
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && mState == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (released && mState == RefreshState.ReleaseToLoad) {
                    startLoadmore();
                } else {
                    mState = RefreshState.None;
                    animateSpinner(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
