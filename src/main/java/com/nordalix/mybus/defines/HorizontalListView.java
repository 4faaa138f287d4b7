/*
 * Lays out one child per adapter item in a single row and scrolls that row by changing the view's
 * own scroll offset, not by moving children. Each data change rebuilds all children through reset;
 * onMeasure sizes them, onLayout places them edge to edge from x 0, and clamp keeps the offset
 * within the content. Touches go to children until a horizontal move passes the touch slop; then
 * this view drags, and on release may start an OverScroller fling that computeScroll drives frame
 * by frame. bOnScroll is set on drag and cleared when the drag or fling ends.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 横向的站点列表（横版站牌）：适配器的每一项从左到右排开，可以拖动和甩动；
 * 拖动或甩动中 bOnScroll 为 true。setSelection 把某站滚到中间
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	// 正在拖动或惯性滚动
	public boolean bOnScroll = false;
	private ListAdapter adapter;
	/**
	 * Drives flings only; drags call scrollTo directly.
	 */
	private final OverScroller scroller;
	private final int touchSlop;
	/**
	 * lastX is the previous event's x for per-move deltas; downX is the gesture start, used for
	 * the slop test.
	 */
	private float lastX;
	private float downX;
	private boolean dragging;
	/**
	 * Obtained on the first touch event and recycled on up or cancel.
	 */
	private android.view.VelocityTracker velocityTracker;
	/**
	 * Stored before the deferred scroll runs, so getSelectedView reflects it at once.
	 */
	private int selection = -1;
	private boolean useMaxWidth = false;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		reset();
	}

	private void reset() {
		// Removes without a layout per view; the requestLayout below does one pass for the whole
		// rebuild.
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// convertView is always null, so the adapter makes a fresh view for each item on
				// every rebuild.
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, i, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// Child index equals adapter position because reset adds children in order.
		return selection >= 0 && selection < getChildCount() ? getChildAt(selection) : null;
	}

	@Override
	public void setSelection(int position) {
		setSelection(position, adapter == null ? 0 : adapter.getCount(), 0);
	}

	/**
	 * 把第 position 项滚到中间（count 为总项数，metroCount 为带地铁换乘的站数，它们的项更宽）
	 */
	public void setSelection(final int position, int count, int metroCount) {
		selection = position;
		// Deferred with post, so the child's left and width are read later on the UI thread rather
		// than at call time.
		post(new Runnable() {
			@Override
			public void run() {
				if (position < 0 || position >= getChildCount()) {
					return;
				}
				View child = getChildAt(position);
				// Child centre minus half this view's width: child left 300, width 100, view 400
				// gives 300 + 50 - 200 = 150, then clamped.
				int target = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
				scrollTo(clamp(target), 0);
			}
		});
	}

	/**
	 * 为 true 时列表宽度占满可用宽度，否则按内容宽度（不超过可用宽度）
	 */
	public void setUseMaxWidth(boolean useMaxWidth) {
		this.useMaxWidth = useMaxWidth;
		requestLayout();
	}

	public void remeasureWidth() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Children may be at most as tall as this view, unbounded only when the parent sets no
		// limit.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		int totalWidth = 0, maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A positive fixed width is used exactly; WRAP_CONTENT and MATCH_PARENT both get their
			// content width.
			int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An exact spec or useMaxWidth keeps the offered width; otherwise shrink to content, e.g.
		// AT_MOST 720 with 450 of children gives 450.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && !useMaxWidth) {
			width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? totalWidth : Math.min(width, totalWidth);
		}
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Positions are relative to this view; the scroll offset shifts them on screen.
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Re-clamp because the content may now be narrower than the old offset allowed.
		scrollTo(clamp(getScrollX()), 0);
	}

	private int contentWidth() {
		// The last child's right edge is the content width, since children touch and start at 0.
		return getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
	}

	private int clamp(int x) {
		// Range is 0 to contentWidth - width: content 1000, width 400 turns 700 into 600 and -20
		// into 0; content narrower than the view pins the offset at 0.
		return Math.max(0, Math.min(x, Math.max(0, contentWidth() - getWidth())));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = false;
			// A new touch stops a running fling.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			// Past the slop from the down point, take the gesture; later events come to
			// onTouchEvent and children get a cancel.
			dragging = true;
			bOnScroll = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = android.view.VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		// getAction is not masked, so extra-finger pointer events fall to the default branch.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragging || Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					bOnScroll = true;
					// A finger moving left raises the offset: lastX 200, x 180 scrolls 20 further
					// right.
					scrollTo(clamp(getScrollX() + (int) (lastX - ev.getX())), 0);
				}
				lastX = ev.getX();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				int vx = (int) velocityTracker.getXVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				if (dragging && Math.abs(vx) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
					// Velocity is negated because the content moves opposite the finger; bOnScroll
					// stays true until computeScroll sees the fling end.
					scroller.fling(getScrollX(), 0, -vx, 0, 0, Math.max(0, contentWidth() - getWidth()), 0, 0);
					postInvalidateOnAnimation();
				} else {
					bOnScroll = false;
				}
				dragging = false;
				return true;
			default:
				return super.onTouchEvent(ev);
		}
	}

	@Override
	public void computeScroll() {
		// Called while drawing; each frame moves to the scroller's position and asks for another
		// frame until the fling ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(clamp(scroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		} else if (bOnScroll && !dragging) {
			// Cleared only once the fling is over and no drag has taken over.
			bOnScroll = false;
		}
	}
}
