/*
 * ListView with a text header for pull-to-refresh and a text footer for load-more. onTouchEvent
 * sums the downward drag while the first row is visible. It updates the header hint and starts a
 * refresh when the finger lifts after more than 60 dp. The host must then call stopRefresh.
 * Load-more starts when scrolling stops with the last row visible, or when the footer is tapped.
 * It stays blocked until stopLoadMore or setPullLoadEnable(true) clears mPullLoading. The view
 * registers itself as its own scroll listener.
 */
package com.nordalix.mybus.custombus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView：列表顶端下拉超过一定距离松手时回调onRefresh，
 * 滑到底部或点击底部“查看更多”时回调onLoadMore
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 60; // 触发刷新的下拉距离(dp)

	private IXListViewListener mListViewListener;
	private TextView mHeaderView;
	private TextView mFooterView;
	private boolean mEnablePullRefresh = true;
	/**
	 * Defaults to false, so the footer stays hidden and load-more is ignored until
	 * setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;
	private String mRefreshTime = "";
	/**
	 * -1 means no previous touch point. The first MOVE after a reset then measures a delta of 0
	 * instead of a jump from a stale position.
	 */
	private float mLastY = -1;
	/**
	 * Downward drag summed since ACTION_DOWN, never below 0. Dragging up 20 px and then down 50 px
	 * gives 50, not 30.
	 */
	private float mPullY = 0;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		super.setOnScrollListener(this);
		int padding = dp(8);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setPadding(0, padding, 0, padding);
		mHeaderView.setVisibility(View.GONE);
		// The header is added at construction, so it is in place before any adapter is set.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterView.setText("查看更多");
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private int dp(int value) {
		// Rounds to the nearest pixel. With density 2.75, dp(60) is (int)(165 + 0.5) = 165 px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部视图放在最后
		if (!mIsFooterReady) {
			// The flag makes the footer get added only once, however often setAdapter is called.
			// Adding it before super.setAdapter places it below all rows.
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
			mFooterView.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderView.setVisibility(View.GONE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.setVisibility(View.GONE);
		} else {
			// Re-enabling also clears a load that was still marked busy, so the next scroll to the
			// bottom can start loading again.
			mPullLoading = false;
			mFooterView.setText("查看更多");
			mFooterView.setVisibility(View.VISIBLE);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		// The header is hidden even if no refresh was running, which clears a hint left by a drag.
		mHeaderView.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	/**
	 * 头部、底部的背景色
	 */
	public void setHeaderFooterBg(int colorRes) {
		mHeaderView.setBackgroundResource(colorRes);
		mFooterView.setBackgroundResource(colorRes);
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		// This guard drops duplicate triggers, for example a footer tap while the previous page is
		// still loading.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setText("正在刷新...");
		mHeaderView.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Covers a MOVE that arrives without a preceding DOWN, for example after a child view
			// handled the press.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0) {
				// Only counts while the list is at its top and no refresh is running. With density
				// 1, a 70 px pull passes the 60 px threshold and shows the release hint.
				mPullY = Math.max(0, mPullY + deltaY);
				if (mPullY > 0) {
					mHeaderView.setVisibility(View.VISIBLE);
					String hint = mPullY > dp(PULL_DISTANCE) ? "松开刷新数据" : "下拉刷新";
					// A non-empty refresh time is added as a second line under the hint.
					mHeaderView.setText(mRefreshTime.length() > 0 ? hint + "\n上次更新：" + mRefreshTime : hint);
				}
			}
			break;
		// Every other action, such as up or cancel, ends the drag. It refreshes if the pull passed
		// the threshold, and otherwise hides the header unless a refresh is already showing.
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mPullY > dp(PULL_DISTANCE)) {
				startRefresh();
			} else if (!mPullRefreshing) {
				mHeaderView.setVisibility(View.GONE);
			}
			mPullY = 0;
			break;
		}
		// The base handling always runs, so the list still scrolls normally during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
				&& getLastVisiblePosition() == getAdapter().getCount() - 1) {
			// The adapter count includes the header and footer rows, so this fires when the footer
			// position becomes the last visible row as scrolling stops.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
