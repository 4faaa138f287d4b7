/*
 * Flattens groups into one RecyclerView position list, each group giving an optional header, its
 * children and an optional footer. Subclasses supply counts, layouts and binders; positions are
 * recomputed from those counts on every lookup, so subclass data must already reflect a change
 * before any notify method is called. Each lookup costs time linear in the number of groups.
 */
package com.nordalix.qdt.ridecode.ui.adapter.groupadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 分组列表 Adapter：每组依次是组头（可选）、子项、组尾（可选），列表按组展开成一维位置；
 * showEmptyView(true) 且没有任何条目时显示 getEmptyView 给出的空页面
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View type ids passed to the layout getters; getItemViewType returns only these four.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;
    public static final int TYPE_EMPTY = 4;

    protected Context mContext;
    /**
     * Off by default, so an empty adapter shows zero rows until showEmptyView(true).
     */
    private boolean isShowEmptyView;
    private OnChildClickListener mOnChildClickListener;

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
     * 空页面，子类可替换
     */
    public View getEmptyView(ViewGroup parent) {
        return new View(parent.getContext());
    }

    public void showEmptyView(boolean isShow) {
        if (isShow != isShowEmptyView) {
            isShowEmptyView = isShow;
            notifyDataSetChanged();
        }
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyChildRangeInserted(int groupPosition, int childPosition, int count) {
        // Child position from the list start, e.g. after a group with a header, 3 children and no
        // footer, child 0 of a group with a header is at 4 + 1 + 0 = 5.
        int position = groupStart(groupPosition) + (hasHeader(groupPosition) ? 1 : 0) + childPosition;
        notifyItemRangeInserted(position, count);
    }

    public void notifyGroupRangeInserted(int groupPosition, int count) {
        int itemCount = 0;
        // Counts the new groups' rows, so getGroupCount and getChildrenCount must already include
        // those groups.
        for (int i = groupPosition; i < groupPosition + count; i++) {
            itemCount += groupItemCount(i);
        }
        notifyItemRangeInserted(groupStart(groupPosition), itemCount);
    }

    private boolean showingEmpty() {
        // Empty means no rows in any group, not just no groups, e.g. two groups with no header,
        // footer or children.
        return isShowEmptyView && groupStart(getGroupCount()) == 0;
    }

    private int groupItemCount(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition) + (hasFooter(groupPosition) ? 1 : 0);
    }

    /**
     * 组的第一个条目在列表中的位置
     */
    private int groupStart(int groupPosition) {
        // Sums the rows of all earlier groups, so groupStart(getGroupCount()) is the total row
        // count.
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            position += groupItemCount(i);
        }
        return position;
    }

    /**
     * 列表位置对应的 {组, 组内位置}，组内位置 0 为组头（有组头时）
     */
    private int[] locate(int position) {
        // Subtracts each group's row count until the position falls inside one, e.g. with groups
        // of 3 and 4 rows position 5 maps to group 1, offset 2.
        for (int group = 0; group < getGroupCount(); group++) {
            int count = groupItemCount(group);
            if (position < count) {
                return new int[]{group, position};
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        return showingEmpty() ? 1 : groupStart(getGroupCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (showingEmpty()) {
            return TYPE_EMPTY;
        }
        int[] at = locate(position);
        if (hasHeader(at[0]) && at[1] == 0) {
            return TYPE_HEADER;
        }
        // The footer is its group's last row; a group with header and footer but no children has
        // two rows, header at 0 and footer at 1.
        if (hasFooter(at[0]) && at[1] == groupItemCount(at[0]) - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_CHILD;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new BaseViewHolder(getEmptyView(parent));
        }
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_EMPTY) {
            return;
        }
        int[] at = locate(position);
        if (viewType == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, at[0]);
        } else if (viewType == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, at[0]);
        } else {
            int groupPosition = at[0];
            // Removing the header row from the offset gives the child index, e.g. offset 2 with a
            // header is child 1.
            int childPosition = at[1] - (hasHeader(groupPosition) ? 1 : 0);
            onBindChildViewHolder(holder, groupPosition, childPosition);
            // The position is read again at click time, so a click after inserts or removals
            // reports the current child, not the one bound here.
            holder.itemView.setOnClickListener(v -> {
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or a layout is pending, so the click
                // is dropped.
                if (mOnChildClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    int[] clicked = locate(adapterPosition);
                    int clickedGroup = clicked[0];
                    int clickedChild = clicked[1] - (hasHeader(clickedGroup) ? 1 : 0);
                    mOnChildClickListener.onChildClick(this, holder, clickedGroup, clickedChild);
                }
            });
        }
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }
}
