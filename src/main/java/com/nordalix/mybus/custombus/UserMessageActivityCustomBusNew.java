/*
 * Lists the user's messages. onCreate binds a SimpleAdapter over rows and calls getMessages, which
 * posts USERMESSAGE. The reply is parsed with org.json directly rather than into a bean. On status
 * 1, rows is rebuilt with a "title  time" line and a content line per message, and the empty view
 * is shown when rows ends up empty.
 */
package com.nordalix.mybus.custombus;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息：定制公交发给用户的消息(标题、时间、内容)，打开后服务器记为已读
 */
public class UserMessageActivityCustomBusNew extends BaseActivityCustomBusNew {

	/**
	 * Backing data for the adapter, using keys "title" and "content". It is changed in place and
	 * then notified.
	 */
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private View tv_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_custombus);
		setBottomBarVisible(View.GONE);
		setTitle("我的消息");
		tv_empty = findViewById(R.id.tv_empty);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"title", "content"},
				new int[]{android.R.id.text1, android.R.id.text2});
		((ListView) findViewById(R.id.my_listview)).setAdapter(adapter);
		getMessages();
	}

	private void getMessages() {
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.USERMESSAGE);
		post(CommomFunctionsForCustombus.SERVICE_ADDRESS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				try {
					// Any JSON error jumps to the catch; rows may then hold only the messages
					// parsed before the error.
					JSONObject json = new JSONObject(getResult(responseBody));
					// A non-1 status returns before the empty-view update, leaving earlier rows
					// and visibility as they were.
					if (json.optInt("status") != 1) {
						showToast(json.optString("desc"));
						return;
					}
					JSONArray data = json.optJSONArray("data");
					rows.clear();
					// A missing or null "data" array simply gives an empty list.
					for (int i = 0; data != null && i < data.length(); i++) {
						JSONObject message = data.getJSONObject(i);
						Map<String, String> row = new HashMap<String, String>();
						// optString returns "" for a missing key, so a title "Hi" with no time
						// becomes "Hi  ".
						row.put("title", message.optString("title") + "  " + message.optString("time"));
						row.put("content", message.optString("content"));
						rows.add(row);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after both a normal pass and a caught exception.
				tv_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Failure only closes the dialog.
				closeWaitingDialog();
			}
		});
	}
}
