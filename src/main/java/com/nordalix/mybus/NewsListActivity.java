/*
 * Lists the current news items as title and start-time rows. The rows are rebuilt from
 * NewsTitleService.newsItemVector on every resume, and a tapped item is handed to NotifyHandler.
 */
package com.nordalix.mybus;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.IGuangGaoItem;
import com.nordalix.mybus.defines.NotifyHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告列表：当前城市读到的资讯消息（NewsTitleService.newsItemVector），点击按条目的类型打开
 */
public class NewsListActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Local copy kept in the same order as the adapter rows, so a click position indexes it
	 * directly. Clicks read this copy, not the shared vector.
	 */
	private final List<IGuangGaoItem> items = new ArrayList<IGuangGaoItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		setTitle(getResources().getString(R.string.news));
		listView = (ListView) findViewById(R.id.news_listview);
		// The empty view shows whenever the vector had no items at the last resume.
		listView.setEmptyView(findViewById(R.id.news_empty));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NotifyHandler.handleNewsItemClick(NewsListActivity.this, items.get(position), true, false);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		items.clear();
		items.addAll(NewsTitleService.newsItemVector);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (IGuangGaoItem item : items) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("title", item.getTitle());
			// A null start time becomes an empty string, so that row shows a blank time.
			row.put("time", item.getStarttime() == null ? "" : item.getStarttime());
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.news_list_item,
				new String[]{"title", "time"}, new int[]{R.id.news_item_title, R.id.news_item_time}));
	}
}
