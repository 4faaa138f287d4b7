/*
 * Generic view holder that inflates a layout into its parent without attaching it and calls
 * onInitializeView. It routes taps and long presses on the whole row to onItemViewClick and
 * onItemViewLongClick, passing the data from getData.
 */
package com.nordalix.mybus.myecard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lemon.view.adapter.BaseViewHolder;

/**
 * 相当于抽取加载过程的封装
 */
public class MyBaseViewHolder<T> extends BaseViewHolder<T> {

    public MyBaseViewHolder(ViewGroup root, int resId) {
        this(LayoutInflater.from(root.getContext()).inflate(resId, root, false));
    }

    public MyBaseViewHolder(final View itemView) {
        super(itemView);
        // This runs inside the constructor, before any data is bound and before a subclass's own
        // field initializers have run.
        onInitializeView();

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick(getData());
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemViewLongClick(getData());
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });
    }

    /**
     * Does nothing by default; subclasses override it to react.
     */
    public void onItemViewLongClick(T data) {

    }

}
