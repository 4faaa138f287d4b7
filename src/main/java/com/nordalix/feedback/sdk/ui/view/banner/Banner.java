/*
 * Shows a horizontally paged banner. setData copies the page models into mModels and rebuilds
 * every page through the inner PagerAdapter, which inflates the given layout for each page, lets
 * the Adapter fill it and routes clicks to the Delegate. Auto play is a self-rescheduling Runnable
 * posted on this view. Only startAutoPlay starts it, and stopAutoPlay, setData and detaching from
 * the window cancel it. The pager subclass reads mAllowUserScrollable on each touch, so the flag
 * takes effect without rebuilding anything. setAdapter must come before setData, because a page is
 * filled only when it is instantiated.
 */
package com.nordalix.feedback.sdk.ui.view.banner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：setData 给出每页布局和数据，Adapter 填充每页，Delegate 接收点击；
 * 多于一页且允许自动播放时，startAutoPlay 后每 3 秒翻到下一页（循环）
 */
public class Banner extends FrameLayout {

    /**
     * Delay in milliseconds, both before the first flip and between flips.
     */
    private static final int AUTO_PLAY_INTERVAL = 3000;

    private final BannerPager mViewPager;
    private final List<Object> mModels = new ArrayList<>();
    private int mItemLayoutResId;
    private Adapter mAdapter;
    private Delegate mDelegate;
    /**
     * Read only in startAutoPlay, so changing it while a cycle runs does not stop that cycle.
     */
    private boolean mAutoPlayAble = true;
    private boolean mAllowUserScrollable = true;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page the task ends without rescheduling, which ends the loop if the
            // data shrank.
            if (mModels.size() > 1) {
                // Wraps to the first page after the last: with 3 pages and current item 2, (2 + 1)
                // % 3 = 0, and the pager animates back to page 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mModels.size(), true);
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new BannerPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(new ItemPagerAdapter());
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
    }

    public void setAllowUserScrollable(boolean allowUserScrollable) {
        mAllowUserScrollable = allowUserScrollable;
    }

    /**
     * @param layoutResId 每页的布局
     * @param models      每页的数据
     * @param tips        每页的提示文字，没有时为 null
     * @param pageMargin  页间距（px）
     */
    public void setData(int layoutResId, List<?> models, @Nullable List<String> tips, int pageMargin) {
        // Cancels any pending flip; auto play stays off until the caller invokes startAutoPlay
        // again.
        stopAutoPlay();
        mItemLayoutResId = layoutResId;
        mModels.clear();
        // A null list leaves the banner with no pages.
        if (models != null) {
            mModels.addAll(models);
        }
        mViewPager.setPageMargin(pageMargin);
        // Because getItemPosition returns POSITION_NONE, this destroys and re-inflates every
        // existing page instead of keeping pages bound to old models.
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
    }

    public void startAutoPlay() {
        // Removing first keeps at most one task queued, so repeated calls do not speed up
        // flipping.
        stopAutoPlay();
        // Nothing is posted for a single page or when auto play is disabled.
        if (mAutoPlayAble && mModels.size() > 1) {
            postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(mAutoPlayTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the posted task once the view leaves the window; nothing here restarts it on
        // re-attach, so startAutoPlay must be called again.
        stopAutoPlay();
    }

    private class ItemPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed is what makes notifyDataSetChanged rebuild all pages
            // after setData.
            return POSITION_NONE;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(getContext()).inflate(mItemLayoutResId, container, false);
            Object model = mModels.get(position);
            if (mAdapter != null) {
                mAdapter.fillBannerItem(Banner.this, itemView, model, position);
            }
            // The listener captures this page's model and position but reads mDelegate at click
            // time, so a delegate set after setData still receives clicks.
            itemView.setOnClickListener(v -> {
                if (mDelegate != null) {
                    mDelegate.onBannerItemClick(Banner.this, itemView, model, position);
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 不允许手动滑动时不处理触摸
     */
    private class BannerPager extends ViewPager {

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // With user scrolling off, both overrides return false, so swipes are neither
            // intercepted nor handled, while setCurrentItem from auto play still moves the pager.
            return mAllowUserScrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mAllowUserScrollable && super.onTouchEvent(ev);
        }
    }

    /**
     * 填充每页的内容
     */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(Banner banner, V itemView, @Nullable M model, int position);
    }

    /**
     * 点击某一页
     */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(Banner banner, V itemView, @Nullable M model, int position);
    }
}
