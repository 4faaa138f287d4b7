/*
 * Builds one equal-width ListView column per level, each with its own BaseLinkageItemAdapter kept
 * in mAdapters by level index. A click records the item in selected, loads its children into the
 * next column and empties the deeper columns. When the click is on the last column, or the item
 * has no children, the listener receives a copy of selected and the dialog closes. Builder creates
 * the dialog up front, so setTitle and setLinkageData act on views that already exist, and the
 * caller fills only the first column.
 */
package com.nordalix.mybus.myecard;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.iron.library.linkage.LinkageItem;
import com.nordalix.mybus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级联动选择框（省、市、区县）：每级一列，点一项后下一级显示它的下级地区；
 * 选到最后一级（或没有下级）时回调各级选中项并关闭
 */
public class LinkageDialog extends Dialog {

    public interface IOnLinkageSelectListener {
        void onLinkageSelect(LinkageItem... items);
    }

    private final int level;
    private final List<BaseLinkageItemAdapter> mAdapters = new ArrayList<>();
    private final LinkageItem[] selected;
    private IOnLinkageSelectListener listener;

    /**
     * level must be at least 1: selected gets length level, and setLinkageData reads
     * mAdapters.get(0), which has no element when level is 0.
     */
    private LinkageDialog(Context context, int level) {
        super(context);
        this.level = level;
        selected = new LinkageItem[level];
        setContentView(R.layout.dialog_linkage);
        LinearLayout columns = (LinearLayout) findViewById(R.id.ll_linkage);
        for (int i = 0; i < level; i++) {
            // Captured per column so the shared click logic knows which level it serves.
            final int index = i;
            final BaseLinkageItemAdapter adapter = new BaseLinkageItemAdapter(context);
            ListView listView = new ListView(context);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks the row in this column before the deeper columns are reloaded.
                    adapter.setmSelectPosition(position);
                    LinkageDialog.this.onItemClick(index, position, adapter.getItem(position));
                    List<LinkageItem> child = adapter.getItem(position).getChild();
                    // Example with level 3: picking a city that has no districts ends here at
                    // index 1, and the listener gets {province, city, null}.
                    if (index == LinkageDialog.this.level - 1 || child == null || child.isEmpty()) {
                        if (listener != null) {
                            // A clone, so later writes to selected don't reach the array the
                            // listener holds.
                            listener.onLinkageSelect(selected.clone());
                        }
                        dismiss();
                    }
                }
            });
            // Width 0 with weight 1 gives every column an equal share of the row.
            columns.addView(listView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            mAdapters.add(adapter);
        }
    }

    /**
     * 选中第 index 级的 item：下一级显示 item 的下级地区，更后面的各级清空
     */
    public void onItemClick(int index, int position, LinkageItem item) {
        // Deeper choices are cleared because they belonged to the previous item; with level 3 and
        // index 0, selected becomes {item, null, null}.
        selected[index] = item;
        for (int i = index + 1; i < level; i++) {
            selected[i] = null;
            // Only the column right below gets data; columns further down get null until a choice
            // is made in the column above them.
            mAdapters.get(i).setData(i == index + 1 ? item.getChild() : null);
        }
    }

    /**
     * Exposes the live list, not a copy, so callers reach each column's adapter by level index.
     */
    public List<BaseLinkageItemAdapter> getMAdapters() {
        return mAdapters;
    }

    public static class Builder {
        private final LinkageDialog dialog;

        public Builder(Context context, int level) {
            dialog = new LinkageDialog(context, level);
        }

        public Builder setLinkageData(List<LinkageItem> data) {
            // Fills only column 0; deeper columns get data only from clicks, through onItemClick.
            dialog.mAdapters.get(0).setData(data);
            return this;
        }

        public Builder setTitle(String title) {
            ((TextView) dialog.findViewById(R.id.tv_linkage_title)).setText(title);
            return this;
        }

        public Builder setOnLinkageSelectListener(IOnLinkageSelectListener listener) {
            dialog.listener = listener;
            return this;
        }

        public LinkageDialog build() {
            return dialog;
        }
    }
}
