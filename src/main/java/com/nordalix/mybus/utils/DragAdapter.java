/*
 * Supplies the cells for an editable channel grid or list from a list of channel entities, styling
 * each cell by the entity's type and delete type. The adapter stores the caller's list itself, and
 * the list is public, so changes made elsewhere appear on the next refresh. Every
 * notifyDataSetChanged call also posts a "refreshchannel" MessageEvent on the default EventBus.
 * swap reorders that same list in place for drag moves.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.newhomepage.MessageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DragAdapter extends BaseAdapter {
    private Context context;
    public List<BaiDuPDEntity> channels;

    public DragAdapter(Activity context, List<BaiDuPDEntity> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Posted after the base class has notified its observers, so each data-change notification
        // produces exactly one event.
        EventBus.getDefault().post(new MessageEvent("refreshchannel"));
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        // A recycled view already carries its ViewHolder in its tag, so the three child lookups
        // run only when a new view is inflated.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.category_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.text_item);
            viewHolder.icon_close = (ImageView) view.findViewById(R.id.icon_colse);
            viewHolder.view_bg = view.findViewById(R.id.view_bg);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.textView.setText(channels.get(position).getName());
        // Type "1" gets tomato text and background, and any other type gets black on gray. getType
        // must not be null because equals is called on it.
        if (channels.get(position).getType().equals("1")) {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.newpage_tomato));
            viewHolder.view_bg.setBackgroundResource(R.drawable.shape_tomato_newhomepage_channel);
        } else {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.newpage_black));
            viewHolder.view_bg.setBackgroundResource(R.drawable.shape_gray_newhomepage_channel);
        }

        // Delete type "1" shows the reduce icon, and "0" hides the icon while keeping its space.
        // Any other value shows the plus icon.
        if (channels.get(position).getDeleteType().equals("1")) {
            viewHolder.icon_close.setBackgroundResource(R.drawable.feeds_btn_reduce);
            viewHolder.icon_close.setVisibility(View.VISIBLE);
        } else if (channels.get(position).getDeleteType().equals("0")) {
            viewHolder.icon_close.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon_close.setBackgroundResource(R.drawable.feeds_btn_plus);
            viewHolder.icon_close.setVisibility(View.VISIBLE);
        }
        viewHolder.icon_close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                    }
                });
        return view;
    }

    /**
     * ViewHolder
     */
    static class ViewHolder {
        public TextView textView;
        public ImageView icon_close;
        public View view_bg;
    }

    /**
     * 在drag时，需要对数据源进行调整
     */
    public void swap(int prePosition, int currentPosition) {
        // Moves the item without changing the list size. Backward move from 3 to 1 on [A,B,C,D]:
        // inserting D at 1 pushes the old D to index 4, which is prePosition+1, so removing it
        // gives [A,D,B,C].
        if (currentPosition < prePosition) {
            BaiDuPDEntity item = channels.get(prePosition);
            channels.add(currentPosition, item);
            channels.remove(prePosition + 1);
        } else if (prePosition < currentPosition) {
            BaiDuPDEntity item = channels.get(prePosition);
            channels.add(currentPosition + 1, item);
            channels.remove(prePosition);
        }
    }
}
