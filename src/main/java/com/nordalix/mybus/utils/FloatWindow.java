/*
 * Builds a floating column on the activity's decor view: a trigger button with a hidden menu above
 * it. show creates the views once and calls refresh, which rebuilds the menu from
 * CommonFunctions.floatItemList and hides the whole widget when that list is empty.
 * openOrCloseMenu toggles the menu and reports through IOnItemClicked, and dismiss detaches
 * everything so a later show starts fresh. The list is shared static state, so changes to it
 * appear only after the next refresh.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.NotifyHandler;

/**
 * 页面右侧的悬浮按钮：点开后列出 CommonFunctions.floatItemList 中的入口，另有“收起”和“关闭”两项。
 * 点入口按广告点击处理；“关闭”把当前入口记入 floatItemListRemove，之后不再显示
 */
public class FloatWindow {
	private final Activity activity;
	private final int gravityRight;
	private final int offsetY;
	private final IOnItemClicked onItemClicked;
	/**
	 * root and menu are null until show and again after dismiss; refresh and openOrCloseMenu
	 * return early while they are null.
	 */
	private LinearLayout root;
	private LinearLayout menu;
	private boolean expanded = false;

	public interface IOnItemClicked {
		void onBackItemClick();

		void onCloseItemClick();

		void onClose();

		void onExpand();
	}

	/**
	 * @param side    1 为靠右，其余靠左
	 * @param offsetY 距顶部的偏移
	 */
	public FloatWindow(Activity activity, int side, int offsetY, IOnItemClicked onItemClicked) {
		this.activity = activity;
		// Only 1 selects the right edge; any other value means left.
		this.gravityRight = side == 1 ? Gravity.RIGHT : Gravity.LEFT;
		this.offsetY = offsetY;
		this.onItemClicked = onItemClicked;
	}

	public void show() {
		// If the widget is already shown, adding the views again would duplicate the button.
		if (root != null) {
			return;
		}
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(gravityRight);
		menu = new LinearLayout(activity);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setVisibility(View.GONE);
		root.addView(menu);
		TextView button = makeItem("⋯", Color.parseColor("#FF682C"));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOrCloseMenu();
			}
		});
		root.addView(button);
		// FrameLayout params because the decor view is a FrameLayout; the edge gravity is combined
		// with vertical centring, and offsetY adds a top margin.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravityRight | Gravity.CENTER_VERTICAL);
		lp.topMargin = offsetY;
		((ViewGroup) activity.getWindow().getDecorView()).addView(root, lp);
		refresh();
	}

	/**
	 * 按 floatItemList 重建菜单
	 */
	public void refresh() {
		if (menu == null) {
			return;
		}
		menu.removeAllViews();
		for (final NewsItem item : CommonFunctions.floatItemList) {
			// Uses the short title when it is non-empty, otherwise the full title.
			TextView tv = makeItem(item.getShortTitle() != null && item.getShortTitle().length() > 0 ? item.getShortTitle() : item.getTitle(),
					Color.parseColor("#537EDC"));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NotifyHandler.handleNewsItemClick(activity, item, false, false);
				}
			});
			menu.addView(tv);
		}
		TextView back = makeItem("收起", Color.GRAY);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClicked != null) {
					onItemClicked.onBackItemClick();
				}
			}
		});
		menu.addView(back);
		TextView close = makeItem("关闭", Color.DKGRAY);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves every current entry to the removed list before clearing; the menu views
				// stay until the next refresh.
				CommonFunctions.floatItemListRemove.addAll(CommonFunctions.floatItemList);
				CommonFunctions.floatItemList.clear();
				if (onItemClicked != null) {
					onItemClicked.onCloseItemClick();
				}
			}
		});
		menu.addView(close);
		// The back and close items are always added, but the whole widget is hidden when there are
		// no entries.
		root.setVisibility(CommonFunctions.floatItemList.isEmpty() ? View.GONE : View.VISIBLE);
	}

	public void openOrCloseMenu() {
		if (menu == null) {
			return;
		}
		expanded = !expanded;
		menu.setVisibility(expanded ? View.VISIBLE : View.GONE);
		if (onItemClicked != null) {
			if (expanded) {
				onItemClicked.onExpand();
				// bringToFront runs inside the callback null check, so it is skipped when no
				// listener was given.
				root.bringToFront();
			} else {
				onItemClicked.onClose();
			}
		}
	}

	public void dismiss() {
		if (root != null && root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		// Reset so that a later show rebuilds the views and starts collapsed.
		root = null;
		menu = null;
		expanded = false;
	}

	private TextView makeItem(String text, int color) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		// pad is 10 dp; a corner radius of twice that gives single-line items a pill shape.
		int pad = CommonFunctions.DpiToPx(activity, 10);
		tv.setPadding(pad, pad / 2, pad, pad / 2);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		bg.setCornerRadius(pad * 2);
		tv.setBackground(bg);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(pad, pad / 2, pad, pad / 2);
		tv.setLayoutParams(lp);
		return tv;
	}
}
