/*
 * Lists the tickets passed in by the intent, one row each with a check button. Tapping a button
 * posts a validate request with that order id, the vehicle number and the current date. On status
 * 1 the order id joins checkedIds and the list redraws, so that row's button turns disabled and
 * shows the checked label. The checked state exists only in this activity instance and is lost if
 * the activity is recreated.
 */
package com.nordalix.mybus.custombus;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫车辆二维码后的验票：列出本车可用的车票(extras ticketData、no 车辆编号)，点“验票”提交
 */
public class CheckTicketActivity extends BaseActivityCustomBusNew {

	/**
	 * Starts empty and receives a copy of the incoming list's entries, so the adapter never reads
	 * from the intent extra directly.
	 */
	private List<OrderInfoEntityCustomBusNew> tickets = new ArrayList<OrderInfoEntityCustomBusNew>();
	/**
	 * Order ids the server has accepted on this screen; each row's button state is derived from
	 * this list on every bind.
	 */
	private List<String> checkedIds = new ArrayList<String>();
	private String no;
	private BaseAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_custombus);
		setBottomBarVisible(View.GONE);
		setTitle("验票");
		no = getIntent().getStringExtra("no");
		// The cast is unchecked: the extra is expected to be a serializable list of these
		// entities, and when it is missing the ticket list stays empty.
		List<OrderInfoEntityCustomBusNew> data = (List<OrderInfoEntityCustomBusNew>) getIntent().getSerializableExtra("ticketData");
		if (data != null) {
			tickets.addAll(data);
		}
		ListView listView = (ListView) findViewById(R.id.my_listview);
		// The empty label is set only once, which holds because nothing here ever removes tickets.
		findViewById(R.id.tv_empty).setVisibility(tickets.isEmpty() ? View.VISIBLE : View.GONE);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return tickets.size();
			}

			@Override
			public Object getItem(int position) {
				return tickets.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so every text, the enabled state and the click listener below
				// are reset on each call; otherwise a reused row would keep the previous ticket's
				// values.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_checkticket_custombus, parent, false);
				}
				final OrderInfoEntityCustomBusNew ticket = tickets.get(position);
				((TextView) convertView.findViewById(R.id.tv_classesname)).setText(ticket.getClassesName());
				((TextView) convertView.findViewById(R.id.tv_station)).setText(ticket.getStartStation() + " — " + ticket.getEndStation());
				((TextView) convertView.findViewById(R.id.tv_ticketnum)).setText(ticket.getRideDate() + "  " + ticket.getTicketNum() + "人");
				Button btnCheck = (Button) convertView.findViewById(R.id.btn_check);
				// The checked state is looked up again here on every bind, so a row redrawn after
				// notifyDataSetChanged reflects the latest server result.
				boolean checked = checkedIds.contains(ticket.getOrderId());
				btnCheck.setEnabled(!checked);
				btnCheck.setText(checked ? "已验票" : "验票");
				// The listener captures this row's final ticket, so a tap checks exactly the order
				// shown until the row is bound again.
				btnCheck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkTicket(ticket.getOrderId());
					}
				});
				return convertView;
			}
		};
		listView.setAdapter(adapter);
	}

	private void checkTicket(final String orderId) {
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		// buildCommonParams runs first, and the keys for this request are then put into params.
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.VALIDATETICKETACTION);
		// Each request carries a single order id under orderList.
		params.put("orderList", orderId);
		params.put("date", CommomFunctionsForCustombus.getNowDate1());
		params.put("no", no);
		post(CommomFunctionsForCustombus.SERVICE_ADDRESS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				GeneralParam_Custombus result = parseJson(responseBody, GeneralParam_Custombus.class);
				// If the reply cannot be parsed, the dialog is already closed and nothing else
				// happens: no toast, and the button stays enabled for another try.
				if (result == null) {
					return;
				}
				// Only status 1 marks the ticket as checked; any other status just shows the
				// server's text and leaves the button active.
				if (result.getStatus() == 1) {
					checkedIds.add(orderId);
					adapter.notifyDataSetChanged();
				}
				showToast(result.getDesc());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On a network failure the row is left untouched, so the same ticket can be
				// checked again.
				closeWaitingDialog();
				showToast("网络连接异常，请稍候再试...");
			}
		});
	}
}
