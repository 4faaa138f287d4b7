/*
 * Adapts a list of one item type to a RecyclerView in which every row inflates the same layout.
 * onCreateViewHolder wraps each inflated row in a ViewHolder, and onBindViewHolder hands the item
 * at the bound position to the subclass's convert. The constructor stores the caller's list
 * reference, so rows change when that list (reachable through getDatas) is changed and the adapter
 * is notified.
 */
package com.nordalix.mybus.adapter.commonadapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 单一布局的 RecyclerView 适配器：每行用 layoutId 布局，由 convert 绑定数据
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
	protected Context mContext;
	protected int mLayoutId;
	protected List<T> mDatas;
	protected LayoutInflater mInflater;

	public CommonAdapter(final Context context, final int layoutId, List<T> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mLayoutId = layoutId;
		mDatas = datas;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing parent only supplies layout params; with attachToRoot false, RecyclerView adds
		// the row itself when it needs it.
		View itemView = mInflater.inflate(mLayoutId, parent, false);
		return new ViewHolder(mContext, itemView);
	}

	/**
	 * convert 得到的是行在 RecyclerView 中的位置：放在 LRecyclerView 里时 0 为列表头部，数据从 1 开始
	 */
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The item is looked up by the bound position, but convert receives getAdapterPosition(),
		// which can differ from it while adapter updates are still pending.
		convert(holder, mDatas.get(position), holder.getAdapterPosition());
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows, so onBindViewHolder is never reached with a null list.
		return mDatas == null ? 0 : mDatas.size();
	}

	public List<T> getDatas() {
		return mDatas;
	}

	protected abstract void convert(ViewHolder holder, T t, int position);
}
