// Stand-in for CardStackView (com.loopeer.cardstack.CardStackView), which no registry here serves: a
// vertical column of cards made by its StackAdapter. Tapping a card expands it and collapses the
// others (each holder is told through onItemExpand); tapping the expanded card collapses it.
package com.loopeer.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacks the adapter's cards vertically and rebuilds every card view, collapsed, on setAdapter or
 * notifyDataSetChanged; a tap expands one card and tells each holder through onItemExpand.
 */
public class CardStackView extends LinearLayout {

    private Adapter mAdapter;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private int mSelectPosition = -1;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        adapter.mStackView = this;
        refresh();
    }

    void refresh() {
        removeAllViews();
        mHolders.clear();
        mSelectPosition = -1;
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            final int position = i;
            ViewHolder holder = mAdapter.createView(this, mAdapter.getItemViewType(i));
            mAdapter.bindViewHolder(holder, i);
            // With card 2 expanded, tapping card 2 selects -1 and collapses all cards, while
            // tapping card 0 expands 0 and collapses 2.
            holder.itemView.setOnClickListener(v -> select(position == mSelectPosition ? -1 : position));
            addView(holder.itemView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.onItemExpand(false);
            mHolders.add(holder);
        }
    }

    private void select(int position) {
        mSelectPosition = position;
        for (int i = 0; i < mHolders.size(); i++) {
            mHolders.get(i).onItemExpand(i == position);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        CardStackView mStackView;

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        protected abstract VH onCreateView(ViewGroup parent, int viewType);

        protected abstract void onBindViewHolder(VH holder, int position);

        VH createView(ViewGroup parent, int viewType) {
            return onCreateView(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        void bindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }

        public final void notifyDataSetChanged() {
            if (mStackView != null) {
                mStackView.refresh();
            }
        }
    }

    public abstract static class ViewHolder {

        public View itemView;

        public ViewHolder(View view) {
            itemView = view;
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public abstract void onItemExpand(boolean b);
    }
}
