// Stand-in for RefreshRecyclerView (cn.lemon.view.adapter.BaseViewHolder), which no registry here
// serves: a row of a RecyclerAdapter that is handed its item through setData.
package cn.lemon.view.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private T mData;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /** Looks up the row's views; called by subclasses once the row is built. */
    public void onInitializeView() {
    }

    /** Binds the row to its item. */
    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public void onItemViewClick(T data) {
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
