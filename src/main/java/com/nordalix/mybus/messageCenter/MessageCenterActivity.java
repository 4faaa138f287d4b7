/*
 * Builds the message-center list from the in-memory news items held by NewsTitleService.
 * getHttpData copies that vector, then for each code in MessageStaticData.TYPE_CODES scans the
 * copy for items with a matching newsType. The first match in vector order supplies the row's
 * title and time, and every match is counted if unread. Each category becomes one row map bound
 * through a SimpleAdapter. addEvent maps a tapped row back to its code by position, so rows stay
 * in TYPE_CODES order.
 */
package com.nordalix.mybus.messageCenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nordalix.mybus.NewsTitleService;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IGuangGaoItem;
import com.nordalix.mybus.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 消息中心：按分类列出消息（最新一条的标题、时间和未读数），点击进入该分类的消息列表
 */
public class MessageCenterActivity extends BaseMessageActivity {

    private ListView lv_message_type;

    @Override
    public int getContentView() {
        return R.layout.activity_message_center;
    }

    @Override
    public void initView() {
        setTitle("消息中心");
        lv_message_type = findViewById(R.id.lv_message_type);
    }

    @Override
    public void initData() {
    }

    @Override
    public void getHttpData() {
        // Copies the shared vector first, so the nested loops below read this copy instead of the
        // shared one.
        Vector<IGuangGaoItem> items = new Vector<>();
        items.addAll(NewsTitleService.newsItemVector);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < MessageStaticData.TYPE_CODES.length; i++) {
            IGuangGaoItem latest = null;
            int unread = 0;
            for (IGuangGaoItem item : items) {
                if (StringUtils.isEqual(MessageStaticData.TYPE_CODES[i], item.getNewsType())) {
                    // Only the first matching item is kept, so the title shown depends on the
                    // vector's order.
                    if (latest == null) {
                        latest = item;
                    }
                    // Every matching item is checked, not only the first, and checkGGItemUnreaded
                    // decides for each item.
                    if (CommonFunctions.checkGGItemUnreaded(this, item)) {
                        unread++;
                    }
                }
            }
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("name", MessageStaticData.TYPE_NAMES[i]);
            // A category with no items still gets a row, with placeholder text and an empty time.
            row.put("title", latest == null ? "还没有任何消息哦～" : latest.getTitle());
            // An empty or missing start time shows nothing; otherwise formatTime shortens it
            // relative to now, so a time from today shows only as HH:mm.
            row.put("time", latest == null || StringUtils.isEmpty(latest.getStarttime()) ? ""
                    : MessageStaticData.formatTime(latest.getStarttime(), new Date()));
            // Zero unread gives an empty string, so the badge text is blank rather than showing 0.
            row.put("unread", unread > 0 ? String.valueOf(unread) : "");
            rows.add(row);
        }
        // Keys and view ids are paired by position in the two arrays: name to the type name view,
        // title to the title view, and so on.
        lv_message_type.setAdapter(new SimpleAdapter(this, rows, R.layout.item_message_center,
                new String[]{"name", "title", "time", "unread"},
                new int[]{R.id.tv_message_type_name, R.id.tv_message_type_title, R.id.tv_message_type_time,
                        R.id.tv_message_type_unread}));
    }

    @Override
    public void addEvent() {
        lv_message_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageCenterActivity.this, BusMessageActivity.class);
                // position indexes TYPE_CODES directly, which works because getHttpData adds one
                // row per code in the same order.
                intent.putExtra("typeCode", MessageStaticData.TYPE_CODES[position]);
                startActivity(intent);
            }
        });
    }

    @Override
    public void click(View view) {
    }
}
