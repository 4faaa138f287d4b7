/*
 * RecyclerView holder that stores one data item and passes it to an overridable hook whenever the
 * item view is clicked.
 */
package com.nordalix.mybus.charteredcar;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    private T mData;

    private final String TAG = "BaseViewHolder";

    public BaseViewHolder(View itemView) {
        super(itemView);

        // Runs inside the constructor, before a subclass's own field initialisers, so an override
        // must not rely on subclass fields.
        onInitializeView();

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever setData last stored, or null if it never ran.
                onItemViewClick(mData);

            }
        });


    }

    public BaseViewHolder(ViewGroup parent, int resId)
    {
        // Inflates with no parent, so the layout root's own layout params are not applied.
        this(LayoutInflater.from(parent.getContext()).inflate(resId, null));
    }
    public void onInitializeView()
    {
    }

    public void onItemViewClick(T data)
    {
    }
    /**
     * This method's T shadows the class's T, and the cast is unchecked, so a wrong view type fails
     * at the caller's assignment.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        if(itemView!=null)
            return (T) itemView.findViewById(id);
        return null;
    }

    public void setData(T data) {

        // A null argument is ignored and the earlier item is kept.
        if(data == null)
        {
            return;
        }

        mData = data;

    }

    public T getData(){
        return mData;
    }
}
