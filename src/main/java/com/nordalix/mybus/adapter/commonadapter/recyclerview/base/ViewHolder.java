/*
 * Wraps one inflated row and remembers each findViewById result by view id in a SparseArray, so
 * rebinding a recycled row skips repeated searches of its view tree.
 */
package com.nordalix.mybus.adapter.commonadapter.recyclerview.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * CommonAdapter 的行：按 id 缓存查找过的子视图
 */
public class ViewHolder extends RecyclerView.ViewHolder {
	private final SparseArray<View> mViews;
	private final View mConvertView;
	private final Context mContext;

	public ViewHolder(Context context, View itemView) {
		super(itemView);
		mContext = context;
		mConvertView = itemView;
		mViews = new SparseArray<View>();
	}

	/**
	 * The cast is unchecked: asking for the wrong view type fails with ClassCastException where
	 * the result is used, not here.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// An id not present in the row stores null, so that id is searched again on every call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
