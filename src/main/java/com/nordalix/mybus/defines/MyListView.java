/*
 * List with pull-down refresh and bottom load-more, driven by a non-selectable header and footer
 * TextView added in the constructor. onTouchEvent tracks a pull that starts with the first row
 * visible and calls the down listener once on release; the caller ends it with onRefreshComplete.
 * The scroll listener calls the up listener when scrolling stops at the last position while
 * hasMore holds, and ListViewFooterView sets that flag.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载更多的列表：顶部下拉超过一定距离松手时回调 onDownRefresh，
 * 滚到底部时回调 onUpRefresh；底部的提示在“加载中”和“没有更多数据”之间切换
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Raw pixel distance: the header appears after half of it (75), and a release beyond the full
	 * 150 triggers a refresh.
	 */
	private static final int PULL_DISTANCE = 150;
	private final TextView headerView;
	private final TextView footerView;
	private OnDownRefreshListener onDownRefreshListener;
	private OnUpRefreshListener onUpRefreshListener;
	/**
	 * -1 means the current gesture did not start with the first row on screen, so it cannot
	 * trigger a pull.
	 */
	private float downY = -1;
	private boolean refreshing = false;
	private boolean hasMore = true;

	public interface OnDownRefreshListener {
		void onDownRefresh();
	}

	public interface OnUpRefreshListener {
		void onUpRefresh();
	}

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = makeTip(context, "下拉刷新");
		headerView.setVisibility(View.GONE);
		addHeaderView(headerView, null, false);
		footerView = makeTip(context, "正在加载...");
		footerView.setVisibility(View.GONE);
		addFooterView(footerView, null, false);
		setOnScrollListener(this);
	}

	private static TextView makeTip(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		// 12dp converted to pixels, e.g. 24 at density 2.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	public void setOnDownRefreshListener(OnDownRefreshListener listener) {
		this.onDownRefreshListener = listener;
	}

	public void setOnUpRefreshListener(OnUpRefreshListener listener) {
		this.onUpRefreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onDownRefreshListener != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
					break;
				case MotionEvent.ACTION_MOVE:
					// Example: down at y=200, moving to 300 (pull 100) shows 下拉刷新, and at 360
					// (pull 160) shows 松开刷新.
					if (downY >= 0 && !refreshing && ev.getY() - downY > PULL_DISTANCE / 2) {
						headerView.setVisibility(View.VISIBLE);
						headerView.setText(ev.getY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// While refreshing stays true no new pull triggers, and the header stays
					// visible until onRefreshComplete.
					if (downY >= 0 && !refreshing && ev.getY() - downY > PULL_DISTANCE) {
						refreshing = true;
						headerView.setText("正在刷新...");
						onDownRefreshListener.onDownRefresh();
					} else if (!refreshing) {
						headerView.setVisibility(View.GONE);
					}
					downY = -1;
					break;
				default:
					break;
			}
		}
		// The event always reaches ListView, so the list still scrolls during a pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新结束
	 */
	public void onRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(View.GONE);
	}

	/**
	 * 底部“加载中”的显示
	 */
	public void displayLoadMoreView(int visibility) {
		footerView.setText("正在加载...");
		footerView.setVisibility(visibility);
	}

	/**
	 * 还有没有更多数据：没有时底部显示“没有更多数据”
	 */
	public void ListViewFooterView(boolean bHasMore) {
		hasMore = bHasMore;
		footerView.setText(bHasMore ? "正在加载..." : "没有更多数据");
		footerView.setVisibility(bHasMore ? View.GONE : View.VISIBLE);
	}

	/**
	 * 列表没有铺满屏幕时不显示底部提示
	 */
	public void isNoDataFooterView() {
		// Posted so the visible positions are read after the next layout pass.
		post(new Runnable() {
			@Override
			public void run() {
				int last = getLastVisiblePosition();
				if (getFirstVisiblePosition() == 0 && last >= getCount() - 1) {
					footerView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so at least one data row is required; the last
		// position is the footer itself.
		if (scrollState == SCROLL_STATE_IDLE && onUpRefreshListener != null && hasMore
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1) {
			onUpRefreshListener.onUpRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
