/*
 * Lists SoundEntity records in a ListView through the inner SoundAdapter, which reads soundList
 * directly, so rows follow that list's size and order; onCreate creates the list empty. Each row
 * shows a title, address and time, with a stripe color cycling through three colors. A tap opens
 * WebViewActivity_X5 on the record's content. A long press stores the record's id in currId and
 * opens a confirm dialog with this activity as listener; the positive answer arrives in
 * onClickPositiveButton.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.utils.SoundEntity;

import java.util.ArrayList;
import java.util.List;

public class SoundHistoryActivity extends BaseActivity {
    private SoundAdapter soundAdapter;
    private LayoutInflater flater;
    private List<SoundEntity> soundList;
    private ListView my_listview;
    /**
     * One shared holder that each getView call overwrites, so it means something only during that
     * call.
     */
    private ViewHolder holder;
    /**
     * Id of the record picked by the last long press, empty until then; it is the record the
     * delete dialog asks about.
     */
    private String currId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soundhistory);
        flater = LayoutInflater.from(this);
        soundList = new ArrayList<SoundEntity>();
        my_listview = (ListView) findViewById(R.id.my_listview);
        soundAdapter = new SoundAdapter();
        my_listview.setAdapter(soundAdapter);
        setTitle("历史");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Caches a row's views so recycled rows skip findViewById; it is stored as the row's tag.
     */
    public final class ViewHolder {
        public TextView tv_tit, tv_address, tv_time;
        public View view_1;
    }

    @Override
    public void onClickPositiveButton(boolean isIndex, boolean isexit, int what,
                                      Object o) {
        // Only delegates to the base class; currId stays as the long press set it.
        super.onClickPositiveButton(isIndex, isexit, what, o);
    }

    class SoundAdapter extends BaseAdapter {
        public int getCount() {
            return soundList.size();
        }

        public Object getItem(int position) {
            return soundList.get(position);
        }

        public long getItemId(int position) {
            // Positions serve as item ids.
            return position;
        }

        @SuppressLint("NewApi")
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A null convertView means a fresh row, so it is inflated and its views cached;
            // otherwise the holder comes back from the tag.
            if (convertView == null) {
                convertView = flater.inflate(R.layout.item_sound, null);
                holder = new ViewHolder();
                holder.tv_tit = (TextView) convertView
                        .findViewById(R.id.tv_tit);
                holder.tv_address = (TextView) convertView
                        .findViewById(R.id.tv_address);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.view_1 = convertView.findViewById(R.id.view_1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_tit.setText(soundList.get(position).getTit());
            holder.tv_address.setText(soundList.get(position)
                    .getAddress());
            holder.tv_time.setText(soundList.get(position).getTime());


            // Cycles three stripe colors by position: row 0 gets slidebar_press, row 4 (4 % 3 = 1)
            // gets sound_blue, and row 5 gets sound_green; default is never reached for
            // non-negative positions.
            switch (position % 3) {
                case 0:
                    holder.view_1.setBackgroundColor(getResources().getColor(
                            R.color.slidebar_press));

                    break;
                case 1:
                    holder.view_1.setBackgroundColor(getResources().getColor(
                            R.color.sound_blue));

                    break;
                case 2:
                    holder.view_1.setBackgroundColor(getResources().getColor(
                            R.color.sound_green));

                    break;
                default:
                    break;
            }
            // Listeners are set again on each bind so they capture the current position, not the
            // one a recycled row had before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SoundHistoryActivity.this,
                            WebViewActivity_X5.class);
                    intent.putExtra("HomeUrl", soundList.get(position)
                            .getContent());
                    intent.putExtra("duibaUrl", true);
                    intent.putExtra("wyc", true);
                    intent.putExtra("DisplayBottom", true);
                    // Takes the text before the first "__soundbusts__" marker (the whole content
                    // if there is none) and appends it to the id for the "smsci" extra: id "7"
                    // with content "abc__soundbusts__x" gives "7abc".
                    String[] res = soundList.get(position).getContent().split("__soundbusts__");
                    intent.putExtra("smsci", soundList.get(position).getId() + res[0]);
                    startActivity(intent);
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    currId = soundList.get(position).getId();
                    CommonFunctions.myDialog(SoundHistoryActivity.this, "提示",
                            "是否删除该记录", null, null, "确定", "取消", SoundHistoryActivity.this, false, 0,
                            null, true);
                    // Returning true consumes the long press, so the click listener does not fire
                    // as well.
                    return true;
                }
            });
            return convertView;
        }

    }
}
