// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.provider.BaseItemProvider),
// which no registry here serves: draws the rows of one view type for a MultipleItemRvAdapter.
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    /** The list's context, set by the adapter before the first row is bound. */
    public Context mContext;
    /** The adapter's rows. */
    public List<T> mData;

    /** The item type whose rows this provider draws. */
    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);
}
