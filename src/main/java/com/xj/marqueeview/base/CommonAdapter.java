/*
 * Base for adapters that show every item with one layout: subclasses pass a layout id and data to
 * the constructor and implement convert, which the single registered delegate calls for each bind.
 */
package com.xj.marqueeview.base;

import android.content.Context;

import java.util.List;

/**
 * 通用的Adapter
 */

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T>
{

    /**
     * Single-layout adapter: the one delegate claims every item, so every position inflates
     * layoutId and is bound through convert.
     */
    public CommonAdapter(Context context, final int layoutId, List<T> datas)
    {
        super(context, datas);

        addItemViewDelegate(new ItemViewDelegate<T>()
        {
            @Override
            public int getItemViewLayoutId()
            {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position)
            {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position)
            {
                // The CommonAdapter.this prefix targets the outer abstract convert, so the call
                // reaches the subclass instead of recursing into this delegate.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    abstract protected void convert(ViewHolder holder, T t, int position);

}
