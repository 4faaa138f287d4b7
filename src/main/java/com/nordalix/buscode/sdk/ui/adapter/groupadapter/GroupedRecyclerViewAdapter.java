/*
 * Maps a two-level group and child model onto RecyclerView's flat positions. Subclasses report
 * group counts, child counts and whether each group has a header or footer. Every position method
 * walks the groups from the start, summing countGroupItem, so lookups take time linear in the
 * group count. The notify helpers turn group-relative changes back into flat ranges and read the
 * current counts, so the subclass data must already include the change.
 */
package com.nordalix.buscode.sdk.ui.adapter.groupadapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 分组列表适配器：每组依次为头部（可选）、子项、尾部（可选），全部摊平成一个列表。
 * 没有分组且 showEmptyView(true) 时显示 getEmptyView 返回的空布局。
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;
    public static final int TYPE_EMPTY = 4;

    protected Context mContext;
    private boolean mShowEmptyView;
    private OnChildClickListener mOnChildClickListener;

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    /**
     * 空布局，子类覆写
     */
    public View getEmptyView(ViewGroup parent) {
        return new View(parent.getContext());
    }

    public void showEmptyView(boolean show) {
        if (mShowEmptyView != show) {
            mShowEmptyView = show;
            notifyDataSetChanged();
        }
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    /**
     * True only while the empty view is enabled and there are no groups. Groups whose items total
     * zero still give a count of 0 rather than the empty view.
     */
    private boolean isEmpty() {
        return mShowEmptyView && getGroupCount() == 0;
    }

    /**
     * 一组占用的条目数
     */
    private int countGroupItem(int groupPosition) {
        // Example: a group with a header, 3 children and a footer takes 5 positions; without the
        // footer it takes 4.
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition) + (hasFooter(groupPosition) ? 1 : 0);
    }

    /**
     * 组在摊平列表中的起始位置
     */
    private int getGroupStart(int groupPosition) {
        int start = 0;
        for (int i = 0; i < groupPosition; i++) {
            start += countGroupItem(i);
        }
        return start;
    }

    @Override
    public int getItemCount() {
        if (isEmpty()) {
            return 1;
        }
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += countGroupItem(i);
        }
        return count;
    }

    /**
     * @return {组位置, 组内位置}，组内位置含头部
     */
    private int[] locate(int position) {
        // Example with groups of 4 and 5 items: position 6 passes group 0 (start becomes 4) and
        // returns {1, 2}.
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int count = countGroupItem(group);
            if (position < start + count) {
                return new int[]{group, position - start};
            }
            start += count;
        }
        // Reached when no group contains the position, for example one at or past getItemCount.
        return new int[]{-1, -1};
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmpty()) {
            return TYPE_EMPTY;
        }
        int[] location = locate(position);
        int group = location[0];
        int index = location[1];
        if (hasHeader(group) && index == 0) {
            return TYPE_HEADER;
        }
        // The footer is the last slot. In a 5-item group with a header, index 4 is the footer and
        // indices 1 to 3 are children.
        if (hasFooter(group) && index == countGroupItem(group) - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_CHILD;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new BaseViewHolder(getEmptyView(parent));
        }
        // The layout hooks receive the view type, which is always TYPE_HEADER, TYPE_FOOTER or
        // TYPE_CHILD respectively, so a per-group layout cannot be chosen from it.
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Recomputes the type and location from the position instead of reading the holder's type,
        // so both group walks run again on every bind.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_EMPTY) {
            return;
        }
        int[] location = locate(position);
        int group = location[0];
        if (viewType == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, group);
        } else if (viewType == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, group);
        } else {
            // Drops the header slot to get the child index: index 2 in a group with a header is
            // child 1.
            int child = location[1] - (hasHeader(group) ? 1 : 0);
            onBindChildViewHolder(holder, group, child);
            // A new listener replaces the previous one on each bind, so a recycled row reports the
            // data it currently shows.
            holder.itemView.setOnClickListener(v -> {
                if (mOnChildClickListener != null) {
                    // 点击时重新计算位置，数据插入后位置可能已变化
                    int[] now = locate(holder.getAdapterPosition());
                    mOnChildClickListener.onChildClick(this, holder, now[0], now[1] - (hasHeader(now[0]) ? 1 : 0));
                }
            });
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * 某组插入了子项
     */
    public void notifyChildRangeInserted(int groupPosition, int childPosition, int count) {
        // Flat start = items of earlier groups + header slot + child index. Inserting at child 0
        // of group 1, after a 4-item group 0, in a group with a header gives 4 + 1 + 0 = 5.
        int start = getGroupStart(groupPosition) + (hasHeader(groupPosition) ? 1 : 0) + childPosition;
        notifyItemRangeInserted(start, count);
    }

    /**
     * 插入了若干组
     */
    public void notifyGroupRangeInserted(int groupPosition, int count) {
        int start = getGroupStart(groupPosition);
        int itemCount = 0;
        // Sums the inserted groups' items and stops at getGroupCount, so a count larger than the
        // number of existing groups is clipped.
        for (int i = groupPosition; i < groupPosition + count && i < getGroupCount(); i++) {
            itemCount += countGroupItem(i);
        }
        notifyItemRangeInserted(start, itemCount);
    }
}
