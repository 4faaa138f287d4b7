/*
 * Builds a separate, freshly inflated View for each item, for MarqueeView to add as a page.
 * Delegates are checked in the order they were added, so register narrower ones first. The click
 * listener is read only when a click happens, so setting it after the views exist still takes
 * effect.
 */
package com.xj.marqueeview.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种条目类型的Adapter：每个条目由第一个认领它的 ItemViewDelegate 生成
 */
public class MultiItemTypeAdapter<T>
{
    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas)
    {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate)
    {
        mDelegates.add(delegate);
        return this;
    }

    public int getItemCount()
    {
        // A null list counts as zero items, so MarqueeView adds no pages.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 生成第 position 个条目的View并绑定数据、点击事件；没有 delegate 认领时抛出异常
     */
    public View getItemView(ViewGroup parent, final int position)
    {
        // position must lie within the list. The list is held by reference, not copied, so later
        // changes to it show up in views built afterwards.
        T item = mDatas.get(position);
        for (ItemViewDelegate<T> delegate : mDelegates)
        {
            if (delegate.isForViewType(item, position))
            {
                ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, delegate.getItemViewLayoutId());
                delegate.convert(holder, item, position);
                final View itemView = holder.getConvertView();
                // The lambda captures position, so each page reports the index it was built for.
                itemView.setOnClickListener(v -> {
                    if (mOnItemClickListener != null)
                    {
                        mOnItemClickListener.onItemClick(position, v);
                    }
                });
                return itemView;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position, View view);
    }
}
