// Stand-in for LRecyclerView (com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter), which no
// registry here serves. Wraps the list's own adapter: position 0 is the LRecyclerView's pull-to-
// refresh header, then the wrapped adapter's rows, then footer views added by the caller, and last
// the LRecyclerView's load-more footer. Changes notified on the wrapped adapter are passed on.
package com.github.jdsjlzx.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_REFRESH_HEADER = 10000001;
    private static final int TYPE_LOAD_MORE_FOOTER = 10000002;
    private static final int TYPE_FOOTER_BASE = 10000100;

    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mFooterViews = new ArrayList<>();
    private View mRefreshHeader;
    private View mLoadMoreFooter;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.mInnerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    void setRefreshHeader(View refreshHeader) {
        mRefreshHeader = refreshHeader;
    }

    void setLoadMoreFooter(View loadMoreFooter) {
        mLoadMoreFooter = loadMoreFooter;
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        return mRefreshHeader == null ? 0 : 1;
    }

    /**
     * Whether the position holds one of the wrapped adapter's rows.
     */
    public boolean isInnerItem(int position) {
        int innerPosition = position - getHeaderCount();
        return innerPosition >= 0 && innerPosition < mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mInnerAdapter.getItemCount() + mFooterViews.size()
                + (mLoadMoreFooter == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_REFRESH_HEADER;
        }
        int innerPosition = position - getHeaderCount();
        int innerCount = mInnerAdapter.getItemCount();
        if (innerPosition < innerCount) {
            return mInnerAdapter.getItemViewType(innerPosition);
        }
        int footerIndex = innerPosition - innerCount;
        if (footerIndex < mFooterViews.size()) {
            return TYPE_FOOTER_BASE + footerIndex;
        }
        return TYPE_LOAD_MORE_FOOTER;
    }

    @Override
    public long getItemId(int position) {
        if (isInnerItem(position)) {
            return mInnerAdapter.getItemId(position - getHeaderCount());
        }
        return RecyclerView.NO_ID;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            return new FixedViewHolder(mRefreshHeader);
        }
        if (viewType == TYPE_LOAD_MORE_FOOTER) {
            return new FixedViewHolder(mLoadMoreFooter);
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooterViews.size()) {
            return new FixedViewHolder(mFooterViews.get(viewType - TYPE_FOOTER_BASE));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isInnerItem(position)) {
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isInnerItem(position)) {
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /** Holds a header or footer view, which is one view object for the list's whole life. */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(detached(itemView));
        }

        private static View detached(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
    }
}
