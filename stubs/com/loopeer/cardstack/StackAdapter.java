// Stand-in for CardStackView (com.loopeer.cardstack.StackAdapter), which no registry here serves: a
// CardStackView adapter over a list of items, bound one card at a time by bindView.
package com.loopeer.cardstack;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class StackAdapter<T> extends CardStackView.Adapter<CardStackView.ViewHolder> {

    private final List<T> mData = new ArrayList<>();

    public StackAdapter(Context context) {
    }

    public void updateData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    protected void onBindViewHolder(CardStackView.ViewHolder holder, int position) {
        bindView(getItem(position), position, holder);
    }

    public abstract void bindView(T data, int position, CardStackView.ViewHolder holder);
}
