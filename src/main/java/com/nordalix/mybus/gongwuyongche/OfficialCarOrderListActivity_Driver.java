/*
 * Shows a driver's official-car orders in two tabs, in progress and completed, each an XListView
 * with its own list and adapter. The field type picks the tab, and refresh, load-more, getOrder
 * and onLoad all branch on it. getOrder posts a request for the selected tab and appends the
 * returned batch to that tab's list. It then messages myHandler, which redraws the list and
 * decides whether the completed tab can page further. The completed tab is first fetched when it
 * is opened, and onResume refreshes whichever tab is selected.
 */
package com.nordalix.mybus.gongwuyongche;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.custombus.XListView.IXListViewListener;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 公务用车司机端订单
 */
public class OfficialCarOrderListActivity_Driver extends BaseActivityOfficialCar implements
		OnClickListener, IXListViewListener {
	// viewholder
	private ViewHolder holder;

	// view
	private View view_working, view_completed;
	private XListView lv_working, lv_completed;
	private TextView tv_working, tv_completed;
	// 适配器
	private WorkingAdapter workingAdapter;
	private CompleteAdapter completeAdapter;
	// **util**
	private LayoutInflater mInflater;
	/**
	 * Every branch treats 1 as the in-progress tab; onRefresh and onLoadMore treat any other value
	 * as the completed tab.
	 */
	private int type = 1;// 1 处理中 2 已完成

	// **member**
	// 当前数据集合
	private List<OrderEntity_OfficialCar> workingList = new ArrayList<OrderEntity_OfficialCar>();
	/**
	 * Both lists are filled only by appending in getOrder's success callback and emptied only by
	 * onRefresh; the adapters read them directly.
	 */
	private List<OrderEntity_OfficialCar> completeList = new ArrayList<OrderEntity_OfficialCar>();

	// 订单分页
	private int pageNumWorking = 1;
	/**
	 * Page numbers start at 1, return to 1 on refresh, go up on load-more and go back down on a
	 * failed request, never below 1.
	 */
	private int pageNumComplete = 1;
	/**
	 * Sent as pageCount; the handler compares the last batch size with it to judge whether the
	 * completed tab has more pages.
	 */
	private int pageSize = 10;
	// 临时订单
	private List<OrderEntity_OfficialCar> tempList = new ArrayList<OrderEntity_OfficialCar>();
	/**
	 * tempList keeps only the most recent successful batch, so the handler can count what just
	 * arrived; hasReadCompleted makes the first switch to the completed tab fetch it once.
	 */
	private boolean hasReadCompleted = false;

	/**
	 * Runs after each successful response. It updates the list for the tab that sent the
	 * request, passed as the message's what value.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// onLoad stops the spinners of the tab selected now, which may not be the tab that
			// sent the request.
			onLoad();
			switch (msg.what) {
			case 1:
				workingAdapter.notifyDataSetChanged();
				if (type == 1) {
					lv_working.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				completeAdapter.notifyDataSetChanged();
				// With pageSize 10, a batch of 10 turns pull-to-load on; a batch of 7 is a short
				// last page, so it is turned off.
				if (tempList.size() == pageSize) {
					lv_completed.setPullLoadEnable(true);
				} else {
					lv_completed.setPullLoadEnable(false);
				}
				if (type == 2) {
					lv_completed.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_officialcar_driverorderlist);

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so the first in-progress load happens here; returning from
		// another screen reloads the current tab from page 1.
		onRefresh();
	}

	/**
	 * 初始化
	 */
	public void init() {
		mInflater = LayoutInflater.from(OfficialCarOrderListActivity_Driver.this);

		view_working = findViewById(R.id.view_working);
		view_completed = findViewById(R.id.view_completed);
		view_working.setOnClickListener(this);
		view_completed.setOnClickListener(this);

		tv_working = (TextView) findViewById(R.id.tv_working);
		tv_completed = (TextView) findViewById(R.id.tv_completed);

		lv_working = (XListView) findViewById(R.id.lv_working);
		workingAdapter = new WorkingAdapter();
		lv_working.setAdapter(workingAdapter);
		lv_working.setXListViewListener(this);
		lv_working.setPullRefreshEnable(true);
		// Load-more starts off for both lists; only the completed tab's handler branch can turn it
		// on.
		lv_working.setPullLoadEnable(false);

		lv_completed = (XListView) findViewById(R.id.lv_completed);
		completeAdapter = new CompleteAdapter();
		lv_completed.setAdapter(completeAdapter);
		lv_completed.setXListViewListener(this);
		lv_completed.setPullRefreshEnable(true);
		lv_completed.setPullLoadEnable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_working:
			type = 1;
			lv_working.setVisibility(View.VISIBLE);
			lv_completed.setVisibility(View.GONE);
			tv_working
					.setTextColor(getResources().getColor(R.color.tomato));
			tv_completed.setTextColor(getResources().getColor(
					R.color.lightgray));
			break;
		case R.id.view_completed:
			type = 2;
			lv_working.setVisibility(View.GONE);
			lv_completed.setVisibility(View.VISIBLE);
			// Later visits to the completed tab do not fetch again; its data is then renewed by
			// pulling to refresh.
			if (!hasReadCompleted) {
				hasReadCompleted = true;
				getOrder();
			}
			tv_working.setTextColor(getResources().getColor(
					R.color.lightgray));
			tv_completed.setTextColor(getResources().getColor(
					R.color.tomato));
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The list is cleared and the adapter notified before the request, so old rows vanish and
		// the new first page is appended to an empty list.
		if (type == 1) {
			pageNumWorking = 1;
			workingList.clear();
			workingAdapter.notifyDataSetChanged();
			lv_working.setRefreshTime(getTime("HH:mm:ss"));
			getOrder();
		} else {
			pageNumComplete = 1;
			completeList.clear();
			completeAdapter.notifyDataSetChanged();
			lv_completed.setRefreshTime(getTime("HH:mm:ss"));
			getOrder();
		}

	}

	/**
	 * Formats the current time with the given pattern in the default locale.
	 */
	public static String getTime(String string) {
		return new SimpleDateFormat(string).format(new Date());
	}

	@Override
	public void onLoadMore() {
		if (type == 1) {
			// The page is raised before the request; getOrder's failure callback lowers it again.
			pageNumWorking++;
			getOrder();
		} else {
			pageNumComplete++;
			getOrder();
		}
	}

	/**
	 * Shows the full date and time as the refresh time, replacing the time-only value onRefresh
	 * set.
	 */
	private void onLoad() {
		if (type == 1) {
			lv_working.stopRefresh();
			lv_working.stopLoadMore();
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = new Date(System.currentTimeMillis());
			String time = format.format(date);
			lv_working.setRefreshTime(time);
		} else {
			lv_completed.stopRefresh();
			lv_completed.stopLoadMore();
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = new Date(System.currentTimeMillis());
			String time = format.format(date);
			lv_completed.setRefreshTime(time);
		}
	}

	public void getOrder() {
		// Closing first keeps a single waiting dialog on screen when requests overlap.
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(
				R.string.is_reading_data));
		initRequestParams();
		
		requestParams.put("cmd", CommonFunctionForOfficialCar.GETDRIVERORDER);
		requestParams.put("cityCode", CommonFunctions.CityCode);
		requestParams.put("phone", HttpProcessor.userPhone);
		// Only the completed tab puts a pageNum into the request; both tabs send the order state
		// and pageCount.
		switch (type) {
		case 1:
			// 1 进行中
			requestParams.put("orderState", "1");
			break;

		case 2:
			// 2 已完成
			requestParams.put("orderState", "2");
			requestParams.put("pageNum", pageNumComplete);
			break;

		default:
			break;
		}
		requestParams.put("pageCount", pageSize);
		// Captured so the reply goes to the tab that asked. If the user switches from completed to
		// in-progress mid-request, the rows still go into completeList, and handler case 2 leaves
		// lv_completed hidden because type is now 1.
		final int reqType = type;

		post(CommonFunctionForOfficialCar.ADDRESS_URL, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				OrderEntityList_OfficialCar orderEntityList_OfficialCar = parseJson(responseBody,
						OrderEntityList_OfficialCar.class);
				if (orderEntityList_OfficialCar != null) {
					// A status other than 1 or an unparsable body stops the spinners and shows a
					// toast; the list is left unchanged.
					if (orderEntityList_OfficialCar.getStatus() == 1) {
						List<OrderEntity_OfficialCar> list=orderEntityList_OfficialCar.getData();
						tempList.clear();
						tempList.addAll(list);
						switch (reqType) {
						case 1:// 正在进行
							workingList.addAll(list);						
							break;
						case 2:
							completeList.addAll(list);
							break;

						default:
							break;
						}
						// The what value tells the handler which tab's list was updated.
						myHandler.sendEmptyMessage(reqType);
					} else {
						onLoad();
						showToast("获取数据失败");
					}
				} else {
					onLoad();
					showToast("获取数据失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				closeWaitingDialog();
				onLoad();
				// Example: loading page 3 fails, so pageNumWorking returns to 2 and the next
				// load-more asks for page 3 again.
				if (reqType == 1 && pageNumWorking > 1) {
					pageNumWorking--;
				} else if (reqType == 2 && pageNumComplete > 1) {
					pageNumComplete--;
				}
			}
		});

	}

	// 进行中
	class WorkingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count follows workingList, so the adapter must be notified after that list
			// changes.
			return workingList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			

			// 缓存布局文件
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_order_officialcar, null);
				holder = new ViewHolder();
				holder.orderId = (TextView) convertView.findViewById(R.id.tv_order);//编号
				holder.startPoint = (TextView) convertView.findViewById(R.id.tv_startpoint);//起点站
				holder.endPoint = (TextView) convertView.findViewById(R.id.tv_endpoint);//终点站
				holder.departureTime = (TextView) convertView.findViewById(R.id.tv_createtime);//出发时间
				holder.timeLabel = (TextView) convertView.findViewById(R.id.tv_time);//时间栏
				holder.modeType=(TextView)convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Declared final so the click listener below opens this row's order even after the row
			// view is recycled.
			final OrderEntity_OfficialCar order = workingList.get(position);
			holder.orderId.setText(order.getOrderId());
			holder.startPoint.setText(order.getStartPoint());
			holder.endPoint.setText(order.getEndPoint());
			holder.departureTime.setText(order.getDepartureTime());
			holder.timeLabel.setText("出发时间");
			// The mode code is parsed from a string into one of five labels; other codes set no
			// text here.
			switch (Integer.parseInt(order.getModeType())) {
			case 1:
				holder.modeType.setText("短途用车");
				break;
			case 2:
				holder.modeType.setText("接送");
				break;
			case 3:
				holder.modeType.setText("人车");
				break;
			case 4:
				holder.modeType.setText("租车");
				break;
			case 5:
				holder.modeType.setText("代驾");
				break;

			default:
				break;
			}
			holder.modeType.setVisibility(View.VISIBLE);

			// Opens the mission detail screen, passing the order id under the extra key "orderid".
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//跳转到任务详情
				Intent intent=new Intent(OfficialCarOrderListActivity_Driver.this,com.nordalix.mybus.gongwuyongche.OfficialCarMissionInfoActivity.class);
				intent.putExtra("orderid", order.getOrderId());
				startActivity(intent);
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds a row's text views and is stored as the row's tag, so recycled rows skip repeated
	 * findViewById lookups.
	 */
	static class ViewHolder {
		TextView orderId;// 编号
		TextView startPoint;// 起点站
		TextView endPoint;// 终点站
		TextView departureTime;// 出发时间
		TextView timeLabel;// 时间栏
		TextView modeType;
	}

	// 已完成
	class CompleteAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return completeList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			
			// 缓存布局文件
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_order_officialcar, null);
				holder = new ViewHolder();
				holder.orderId = (TextView) convertView.findViewById(R.id.tv_order);//编号
				holder.startPoint = (TextView) convertView.findViewById(R.id.tv_startpoint);//起点站
				holder.endPoint = (TextView) convertView.findViewById(R.id.tv_endpoint);//终点站
				holder.departureTime = (TextView) convertView.findViewById(R.id.tv_createtime);//出发时间
				holder.timeLabel = (TextView) convertView.findViewById(R.id.tv_time);//时间栏
				holder.modeType=(TextView)convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			OrderEntity_OfficialCar order = completeList.get(position);
			holder.orderId.setText(order.getOrderId());
			holder.startPoint.setText(order.getStartPoint());
			holder.endPoint.setText(order.getEndPoint());
			holder.departureTime.setText(order.getDepartureTime());
			switch (Integer.parseInt(order.getModeType())) {
			case 1:
				holder.modeType.setText("短途用车");
				break;
			case 2:
				holder.modeType.setText("接送");
				break;
			case 3:
				holder.modeType.setText("人车");
				break;
			case 4:
				holder.modeType.setText("租车");
				break;
			case 5:
				holder.modeType.setText("代驾");
				break;

			default:
				break;
			}
			holder.modeType.setVisibility(View.VISIBLE);
			// Set on every bind, so recycled rows always show the departure-time label.
			holder.timeLabel.setText("出发时间");

			// Completed rows get a listener that does nothing, so tapping them opens no screen.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});

			return convertView;
		}
	}

}
