/*
 * A ViewPager whose height follows its pages and eases between them while swiping. A page-change
 * listener works out each frame's height from the heights of the source and target pages and calls
 * requestLayout; onMeasure then applies that height as an exact spec. Page heights come from an
 * adapter implementing AutoHeightPager. Touch dispatch decides whether the parent or the pager
 * gets a drag.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HcViewPager extends ViewPager{
	float touchDownX,touchDownY;

	/**
	 * When false, onTouchEvent reports events as unhandled, so swipes do not move the pager.
	 */
	public boolean touchEvent = true;

	/**
	 * Set once a drag passes the horizontal threshold, and cleared on each ACTION_DOWN.
	 */
	private boolean isHmove = false;
	
	private int currentHeight;
	private int heightSpec;
	private int lastWidthMeasureSpec;
	private int srcHeight;
	private int destHeight;

	private int srcPosition;
	private int destPosition;
	private int lastPosition;

	private boolean isScrolling;

	public HcViewPager(Context context) {
		this(context, null);
	}

	public HcViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		initListener();
	}

	private void initListener() {
		addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// An offset of 0 means the pager rests exactly on a page, so interpolation stops
				// and onMeasure falls back to the current page's measured height.
				if (positionOffset == 0) {
					isScrolling = false;
					requestLayout();
					return;
				}

				// 如果不小于 lastposition，那么取当前的，否则取后一个
				srcPosition = position >= lastPosition ? position
						+ 0 : position + 1;

				// 如果不小于 lastposition，那么取后一个，否则取当前的
				destPosition = position >= lastPosition ? position
						+ 1 : position + 0;

				// 取出源View的高度详情
				srcHeight = getViewHeight(srcPosition);

				// 取出目标View的高度详情
				destHeight = getViewHeight(destPosition);

				// 计算diff
				float d = (position < lastPosition ? 1 - positionOffset
						: positionOffset);

				// 得到当前View的高度
				currentHeight = (int) (srcHeight + (destHeight - srcHeight) * d);
				// Example: with a source page 400 px tall and a target 600 px tall, at an offset
				// of 0.25 the height is 400 + 200 * 0.25 = 450. Swiping backward from lastPosition
				// 2 with position 1 and offset 0.75 gives src 2, dest 1 and d 0.25.
				isScrolling = true;
				requestLayout();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// State 0 is idle, so lastPosition only updates once a swipe settles, and the next
				// swipe's direction is judged against that page.
				if (state == 0) {
					lastPosition = getCurrentItem();
				}
			}
		});
	}

	/**
	 * 根据ViewPager子视图的position 取出对应子视图的高度
	 */
	private int getViewHeight(int position) {
		// Returns 0 when the adapter lacks AutoHeightPager or returns a null view, and onMeasure
		// treats 0 as "keep the incoming height spec".
		PagerAdapter adapter = getAdapter();
		if (adapter instanceof AutoHeightPager) {
			View v = ((AutoHeightPager) adapter).getView(position);
			if (v != null) {
				// Measures with the width spec saved by the latest onMeasure and an unspecified
				// height, so the result is the page's natural height at the pager's width.
				v.measure(lastWidthMeasureSpec,
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				return v.getMeasuredHeight();
			}
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (touchEvent) {
			return super.onTouchEvent(event);
		}
		return touchEvent;
	}

	/***
	 * 控制是否触发滑动事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On every event, including down, the parent is first told not to intercept; only a clear
		// vertical drag below hands it back.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			touchDownX = ev.getX();
			touchDownY = ev.getY();
			isHmove = false;
			break;
		case MotionEvent.ACTION_MOVE:

			float x = ev.getX();
			float y = ev.getY();
			// A horizontal move of more than 100 px from the down point marks the gesture as
			// horizontal and keeps the parent from stealing it.
			if (Math.abs(x - touchDownX) > 100) {
				isHmove = true;
				this.getParent().requestDisallowInterceptTouchEvent(true);
				return super.dispatchTouchEvent(ev);
			}

			// A vertical move past 100 px lets the parent intercept only if no horizontal drag was
			// seen first, so the parent can scroll vertically.
			if (Math.abs(y - touchDownY) > 100) {

				if (!isHmove) {
					this.getParent().requestDisallowInterceptTouchEvent(false);
					return super.dispatchTouchEvent(ev);
				}
			}

			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Saved so getViewHeight can measure pages at the same width.
		lastWidthMeasureSpec = widthMeasureSpec;
		heightSpec = heightMeasureSpec;
		// During a swipe the interpolated height wins; otherwise the current page's height is used
		// if positive, else the caller's spec.
		if (isScrolling) {
			heightSpec = MeasureSpec.makeMeasureSpec(currentHeight,
					MeasureSpec.EXACTLY);
		} else if (getViewHeight(getCurrentItem()) > 0) {

			heightSpec = MeasureSpec.makeMeasureSpec(
					getViewHeight(getCurrentItem()), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightSpec);
	}

	/**
	 * 用于取出子视图具体高度的 接口
	 */
	public interface AutoHeightPager {
		/**
		 * Implementations return the page view at a position, or null when none exists.
		 */
		public View getView(int position);
	}
}
