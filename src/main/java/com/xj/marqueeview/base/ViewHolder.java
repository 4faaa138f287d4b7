/*
 * Wraps one inflated item view and remembers the children found under it, so convert code can call
 * getView for the same id repeatedly.
 */
package com.xj.marqueeview.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 条目View及其子View的缓存
 */
public class ViewHolder
{
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public ViewHolder(View itemView)
    {
        mConvertView = itemView;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId)
    {
        // Passes the parent so the layout params resolve, but attachToRoot is false; MarqueeView
        // adds the view itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * 通过viewId获取控件，找过的控件缓存起来
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId)
    {
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The unchecked cast returns the caller's type; a wrong type fails with ClassCastException
        // where the caller assigns it.
        return (T) view;
    }

    public View getConvertView()
    {
        return mConvertView;
    }
}
