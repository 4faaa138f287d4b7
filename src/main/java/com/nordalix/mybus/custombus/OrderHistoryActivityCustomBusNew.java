/*
 * Loads the user's past custom-bus orders from the server and shows them in a list. Each time the
 * screen comes back to the front, onResume calls getListOrderInfo. That method clears the list,
 * posts the query and, on success, fills the shared orders list. The list skips orders whose ride
 * count is zero or less, then the adapter is told to redraw. The adapter turns each order into a
 * row with a date label and a status stamp. Tapping a row opens the paying screen for that order.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.Header;

public class OrderHistoryActivityCustomBusNew extends BaseActivityCustomBusNew {

	/**
	 * Backing list for the adapter. It is cleared at the start of every load and refilled only on
	 * a successful response, so it stays empty while a request is in flight.
	 */
	private List<OrderInfoEntityCustomBusNew> orders;
	private ListView lv_listview;
	private OrderHistoryAdapter adapter;
	private Context context;
	private LayoutInflater inflate;
	/**
	 * Reassigned on every getView call and read only within that same call.
	 */
	private ViewHolder holder;
	private LinearLayout ly_none;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be created before initUI, because the adapter built there reads the size of this
		// list.
		orders = new ArrayList<OrderInfoEntityCustomBusNew>();
		setContentView(R.layout.activity_orderhistory_custombusnew);
		context = this;
		initUI();
		setTitle("历史车票");
	}

	private void getListOrderInfo() {

		displayWaitingDialog(true, getResources().getString(
				R.string.is_reading_data));
		// Clearing the list and notifying the adapter before the request empties the visible rows
		// at once, so rows from a previous load don't show under the waiting dialog.
		orders.clear();
		adapter.notifyDataSetChanged();

		String serverurl = CommomFunctionsForCustombus.SERVICE_ADDRESS;

		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.GETORDERLISTACTION);
		params.put("phone", CommomFunctionsForCustombus.getPhone());
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		// This screen always sends orderStatus as the fixed string "3".
		params.put("orderStatus", "3");

		post(serverurl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				// The dialog is closed in onFinish as well as in onFailure and onSuccess, so it
				// can be closed more than once for a single request.
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Log.i("hck", "onFinish");
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// A null result from parseJson falls through to the connection-error toast at the
				// end.
				OrderInfoListEntityCustomBusNew result = parseJson(
						arg2, OrderInfoListEntityCustomBusNew.class);
				closeWaitingDialog();
				if (result != null) {

					if (result.getStatus() == 1) {
						// When status is 1, getData must not be null here, because size() is
						// called on it directly.
						List<OrderInfoEntityCustomBusNew> orders2 = result.getData();
						
						if(orders2.size() == 0){
							ly_none.setVisibility(View.VISIBLE);
						}else {
							for (OrderInfoEntityCustomBusNew order : orders2) {
								// getRideDate must hold an integer string. For example, "5" is
								// kept and "0" is skipped.
								if(Integer.parseInt(order.getRideDate()) <= 0){
									continue;
								}
								orders.add(order);
							}
							// If every order was filtered out, only the empty view is shown. The
							// list was already cleared, so no redraw is needed.
							if(orders.size() == 0){
								ly_none.setVisibility(View.VISIBLE);
								return;
							}
							adapter.notifyDataSetChanged();
							lv_listview.setVisibility(View.VISIBLE);
							ly_none.setVisibility(View.GONE);
						}
					} else {
						showToast(result.getDesc());
					}
				} else {
					showToast("连接异常");
				}

			}

		});

	}

	private void initUI() {
		inflate = LayoutInflater.from(context);
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		ly_none = (LinearLayout) findViewById(R.id.ly_none);
		adapter = new OrderHistoryAdapter();
		lv_listview.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading here refreshes the history each time the screen returns to the front,
		// including the first time right after onCreate.
		getListOrderInfo();
	}

	static class ViewHolder {
		TextView lineName;
		TextView startPoint;
		TextView endStation;
		TextView totalPrice;
		TextView rideNum;
		TextView startTime;
		TextView endTime;
		TextView payButton;
		TextView quitButton;
		ImageView useImage;
		View quitLayout;
		TextView orderIdText;
		TextView rideTime;
		View separatorView;
		TextView separatorText;
	}

	/**
	 * Reads straight from the activity's orders list, and each row's position doubles as its item
	 * id.
	 */
	class OrderHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated once and its child views are cached in a ViewHolder stored on
			// the tag. Recycled rows read that tag back instead of calling findViewById again.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.item_custombusnew_order,
						null);
				holder = new ViewHolder();
				holder.lineName = (TextView) convertView
						.findViewById(R.id.tv_line_name);
				holder.startPoint = (TextView) convertView
						.findViewById(R.id.tv_startpoint);
				holder.endStation = (TextView) convertView
						.findViewById(R.id.tv_end_station);
				holder.totalPrice = (TextView) convertView
						.findViewById(R.id.tv_total_price);
				holder.rideNum = (TextView) convertView
						.findViewById(R.id.tv_ride_num);
				holder.startTime = (TextView) convertView
						.findViewById(R.id.tv_start_time);
				holder.endTime = (TextView) convertView
						.findViewById(R.id.tv_end_time);
				holder.payButton = (TextView) convertView
						.findViewById(R.id.btn_pay);
				holder.quitButton = (TextView) convertView
						.findViewById(R.id.btn_quit);
				holder.useImage = (ImageView) convertView
						.findViewById(R.id.img_use);
				holder.quitLayout = convertView.findViewById(R.id.ly_quit);
				holder.orderIdText = (TextView) convertView
						.findViewById(R.id.tv_dingdan);
				holder.rideTime = (TextView) convertView
						.findViewById(R.id.tv_ridetime);
				holder.separatorView = convertView
						.findViewById(R.id.view_lll1);
				holder.separatorText = (TextView) convertView
						.findViewById(R.id.tv_lll1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reset on every bind, so a recycled row doesn't keep the visibility from its earlier
			// use.
			holder.quitLayout.setVisibility(View.GONE);
			holder.separatorView.setVisibility(View.GONE);
			holder.separatorText.setVisibility(View.GONE);
			String time = "";
			try {
				// getValidDate is split on commas into year-month-day entries. Each entry becomes
				// a label, joined with a full-width comma and with none after the last. Example:
				// with two entries, the first today and the second five days ahead, time becomes
				// "今天，" followed by the second entry's text.
				String[] tempTime = orders.get(position).getValidDate().trim().split(",");
				for (int i = 0; i < tempTime.length; i++) {
					Date date = new GregorianCalendar().getTime();
					String[] type = tempTime[i].trim().split("-");
					// One is subtracted from the month because GregorianCalendar months start at
					// zero. The time of day is set to midnight.
					Date toDate = new GregorianCalendar(Integer.parseInt(type[0]),
							Integer.parseInt(type[1]) - 1, Integer
									.parseInt(type[2]), 0, 0, 0).getTime();
					// A daysOfTwo result of 0, 1 or 2 picks the today, tomorrow or day-after
					// label. Any other result keeps the entry's text as written.
					if (daysOfTwo(date, toDate) == 0) {
						if (i != tempTime.length - 1) {
							time += "今天，";
						} else {
							time += "今天";
						}
					}else if (daysOfTwo(date, toDate) == 1) {
						if (i != tempTime.length - 1) {
							time += "明天，";
						} else {
							time += "明天";
						}
					}else if (daysOfTwo(date, toDate) == 2) {
						if (i != tempTime.length - 1) {
							time += "后天，";
						} else {
							time += "后天";
						}
					}else {
						if (i != tempTime.length - 1) {
							time += tempTime[i] + "，";
						} else {
							time += tempTime[i];
						}
					}
				}
			} catch (Exception e) {
				// keep the dates formatted so far
			}
			
			
			
			holder.rideTime.setText(time);
			holder.orderIdText.setText(orders.get(position).getOrderId());
			holder.totalPrice.setText("¥"
					+  orders.get(position).getTicketPrice() + "元");
			holder.rideNum.setText(orders.get(position).getRideDate() + "天");
			holder.startTime.setText(orders.get(position).getStartTM());
			holder.endTime.setText(orders.get(position).getEndTM());
			holder.lineName.setText(orders.get(position).getClassesName());
			holder.startPoint.setText(orders.get(position).getStartStation());
			holder.endStation.setText(orders.get(position).getEndStation());
			// Statuses 2, 3 and 6 each get their own drawable. Any other status clears the image,
			// so a recycled row doesn't keep the stamp from its earlier order.
			if (2 == orders.get(position).getOrderStatus()) {
				holder.useImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_yituikuan));
			} else if (3 == orders.get(position).getOrderStatus()) {
				holder.useImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_yiguoqi));
			} else if (6 == orders.get(position).getOrderStatus()) {
				holder.useImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_yishiyong));
			} else {
				holder.useImage.setImageDrawable(null);
			}
			// Copied into a final local so the click handler passes the same formatted label the
			// row shows.
			final String rideTimeText = time;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context,
							OrderPayingActivityCustomBusNew.class);
					// position is read when the click happens, so the order looked up is whatever
					// orders holds at that index at that moment.
					intent.putExtra("order_id", orders.get(position).getOrderId());
					intent.putExtra("order_status", String.valueOf(orders.get(position).getOrderStatus()));
					intent.putExtra("time", rideTimeText);
					intent.putExtra("type", TIMEOUTTICKET);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

}
