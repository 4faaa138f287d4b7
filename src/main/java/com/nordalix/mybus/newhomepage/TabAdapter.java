/*
 * RecyclerView adapter for a tab strip. It inflates layoutId for each TabData, shows the title,
 * and marks the selected tab with the selected text colour and a visible underline. Selection is
 * stored in each TabData and is changed through setSelected, which clears every other tab and
 * rebinds all rows. Taps are only passed to ItemOnClickListener as a position, so the caller
 * decides whether to call setSelected and move its pager.
 */
package com.nordalix.mybus.newhomepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordalix.mybus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向标签栏的适配器：每个标签一行标题，选中的标签显示下划线并加深文字
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {
    private Context context;
    private int layoutId;//标签的布局，需含 tv_tab_title 和 view_tab_line
    /**
     * Never null, because setNewData replaces a null list with an empty one. The given list is
     * kept as it is, not copied.
     */
    private List<TabData> dataList = new ArrayList<>();
    private ItemOnClickListener itemOnClickListener;

    public TabAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setNewData(List<TabData> list) {
        dataList = list == null ? new ArrayList<TabData>() : list;
        notifyDataSetChanged();
    }

    /**
     * 只选中 position 这一个标签
     */
    public void setSelected(int position) {
        // With 3 tabs and position 1, only the middle tab is selected; a position outside 0 to
        // size-1 leaves no tab selected.
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TabViewHolder holder, int position) {
        TabData tabData = dataList.get(position);
        holder.tv_title.setText(tabData.getTitle());
        holder.tv_title.setSelected(tabData.isSelected());
        holder.tv_title.setTextColor(context.getResources().getColor(tabData.isSelected() ? R.color.tab_text_selected : R.color.tab_text_normal));
        // INVISIBLE rather than GONE keeps the underline's space, so rows keep their height when
        // the selection changes.
        holder.view_line.setVisibility(tabData.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnClickListener != null) {
                    // getAdapterPosition gives the position at the moment of the tap, not the one
                    // that was bound. It can be NO_POSITION (-1) during a layout change, and that
                    // value is passed on unchecked.
                    itemOnClickListener.itemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        View view_line;

        TabViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_tab_title);
            view_line = itemView.findViewById(R.id.view_tab_line);
        }
    }

    /**
     * The title is fixed at creation, and selected starts as false.
     */
    public static class TabData {
        private String title;
        private boolean selected;

        public TabData(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public interface ItemOnClickListener {
        void itemClick(int position);
    }
}
