/*
 * Shows a driver's orders in two pull-to-refresh lists, one for in-progress orders and one for
 * completed orders, switched by two tab headers with a sliding indicator, plus a button that
 * toggles the driver between online and offline. The field type records the selected tab. getOrder
 * posts command CODE_304 with a needType derived from it, and a success reply replaces workingList
 * or completedList and notifies the matching adapter. In-progress rows move an order through
 * statuses 1, 6, 7 and 4 via confirm dialogs and changeDriverOrder. Unpaid completed rows record
 * orderId, and a later "setcast" event passes its card code to setCast as the amount; each
 * successful change re-fetches the current tab.
 */
package com.nordalix.mybus.dbbc;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderActivity_Driver extends BaseActivityCarpoolBus implements OnClickListener, XListView.IXListViewListener {
	private XListView lv_completed;
	private XListView lv_working;
	private RelativeLayout rl_left;
	private TextView tv_center;
	/**
	 * Set in init to half the screen width, one step per tab, so tab 2 sits one offset to the
	 * right of tab 1.
	 */
	private int offset;// 动画图片偏移量
	/**
	 * The translationX the indicator last moved to, used as the start of the next slide animation.
	 */
	private int lastoffset;
	private TextView tvBottomPiece;// 滑动条图片
	private TextView subtitle_left;
	/**
	 * Which list getOrder requests for and which list onLoad stops refreshing.
	 */
	private int type = 1;// 1-进行中；2-已完成
	private WorkingAdapter workingAdapter;
	private CompletedAdapter completeAdapter;
	private LayoutInflater mInflater;
	/**
	 * Shared by both adapters and reassigned on every getView, so it is only meaningful during a
	 * single getView call.
	 */
	private ViewHolder holder;
	/**
	 * Replaced wholesale by the server reply in getOrder; the adapters read this field on each
	 * call, so they see the new list after notifyDataSetChanged.
	 */
	private List<OrderInfoEntity> workingList = new ArrayList<OrderInfoEntity>();
	private List<OrderInfoEntity> completedList = new ArrayList<OrderInfoEntity>();
	private TextView tv_drivertype;
	private TextView tv_btn;
	private View view_btn;
	/**
	 * Set when a completed row's settle button is tapped and read later by setCast; empty until a
	 * row has been tapped.
	 */
	private String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_driver_daijia);
		init();
	}

	public void init() {
		setTitle("我的订单");
		tv_drivertype = (TextView) findViewById(R.id.tv_drivertype);
		view_btn = findViewById(R.id.view_btn);
		tv_btn = (TextView) findViewById(R.id.tv_btn);
		view_btn.setOnClickListener(this);
		// Drivers in state 2 are online and have an order, so the toggle is hidden and they cannot
		// go offline from here; any state outside 0 to 3 leaves the layout's default texts.
		if (CommomFunctionsForCarpoolBus.driverState == 0) {//状态  0-下线未接单；1-上线未接单；2-上线已接单；3-已被封禁
			tv_drivertype.setText("休息中");
			tv_btn.setText("上线");
		} else if (CommomFunctionsForCarpoolBus.driverState == 1 || CommomFunctionsForCarpoolBus.driverState == 2) {
			tv_drivertype.setText("工作中");
			tv_btn.setText("下线");
			if (CommomFunctionsForCarpoolBus.driverState == 2) {
				view_btn.setVisibility(View.GONE);
			}
		}else if(CommomFunctionsForCarpoolBus.driverState == 3){
			tv_drivertype.setText("已被封禁");
			view_btn.setVisibility(View.GONE);
		}
		// 进行中
		lv_working = (XListView) findViewById(R.id.lv_working);
		workingAdapter = new WorkingAdapter();
		lv_working.setAdapter(workingAdapter);
		lv_working.setXListViewListener(this);
		// Only pull-to-refresh is enabled; load-more is off for both lists, so onLoadMore is not
		// expected to fire.
		lv_working.setPullRefreshEnable(true);
		lv_working.setPullLoadEnable(false);

		// 已完成
		lv_completed = (XListView) findViewById(R.id.lv_completed);
		completeAdapter = new CompletedAdapter();
		lv_completed.setAdapter(completeAdapter);
		lv_completed.setXListViewListener(this);
		lv_completed.setPullRefreshEnable(true);
		lv_completed.setPullLoadEnable(false);

		// Adapters only use mInflater when a row is built, and both lists stay empty until a reply
		// arrives, so assigning it after setAdapter still comes before any use.
		mInflater = LayoutInflater.from(this);

		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setOnClickListener(this);
		subtitle_left = (TextView) findViewById(R.id.subtitle_left);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setOnClickListener(this);
		tvBottomPiece = (TextView) findViewById(R.id.tv_bottom_piece);
		getWindowManager();
		// With two tabs, half the width is the distance between tab positions; for example, a 1080
		// px screen gives an offset of 540.
		offset = ScreenUtils.getScreenWidth() / 2;
		// Initial fetch for tab 1, the in-progress list.
		getOrder();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_left: {
				// Tapping the tab that is already selected returns early, so there is no refetch
				// and no animation.
				if (type == 1) {
					return;
				}
				// type must change before getOrder and slideAnimation, because both read it to
				// pick the needType and the indicator target.
				type = 1;
				getOrder();
				lv_working.setVisibility(View.VISIBLE);
				lv_completed.setVisibility(View.GONE);
				subtitle_left.setTextColor(getResources().getColor(R.color.slidebar_press));
				tv_center.setTextColor(getResources().getColor(R.color.lightgray));
				slideAnimation();
				break;
			}
			case R.id.tv_center: {
				if (type == 2) {
					return;
				}
				type = 2;
				getOrder();
				lv_completed.setVisibility(View.VISIBLE);
				lv_working.setVisibility(View.GONE);
				slideAnimation();
				tv_center.setTextColor(getResources().getColor(R.color.slidebar_press));
				subtitle_left.setTextColor(getResources().getColor(R.color.lightgray));
			}
				break;
			case R.id.view_btn: {
				changeDriverStatus();
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	private void slideAnimation() {
		// Animates from the previous position to offset*(type-1) over 100 ms; with offset 540,
		// going to tab 2 moves from 0 to 540, and going back moves from 540 to 0.
		ObjectAnimator.ofFloat(tvBottomPiece, "translationX", new float[]{lastoffset, offset * (type - 1)}).setDuration(100).start();
		lastoffset = offset * (type - 1);
	}

	@Override
	public void onRefresh() {
		getOrder();
	}

	@Override
	public void onLoadMore() {
	}

	// 1-进行中；2-已完成
	public void getOrder() {
		// Closes any dialog still open from an earlier request before showing a new one, so
		// dialogs do not stack.
		closeWaitingDialog();
		displayWaitingDialog(false, getResources().getString(R.string.is_reading_data));
		String URL = CommomFunctionsForCarpoolBus.SERVICE_ADDRESS;
		initCommonParams();
		commonParams.put("cmd", CommomFunctionsForCarpoolBus.CODE_304);
		String needType = "";
		// Captured because type can change while the request is in flight.
		final int reqType = type;
		// Tab 1 asks for needType "1" and tab 2 for needType "4"; any other type value sends an
		// empty string.
		if (type == 1) {
			needType = "1";
		} else if (type == 2) {
			needType = "4";
		}
		commonParams.put("needType", needType);
		post(URL, commonParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				// The waiting dialog is closed on every outcome, success or failure.
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				onLoad();
				closeWaitingDialog();
				showToast("服务器连接异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				OrderListInfoEntity data = parseJson(responseBody, OrderListInfoEntity.class);
				onLoad();
				closeWaitingDialog();
				if (data != null) {
					// A status of 1 means the request succeeded; any other status shows the
					// server's desc and leaves both lists unchanged, and a null parse result shows
					// a connection-error toast.
					if (data.getStatus() == 1) {
						// reqType is the tab at the time the request was sent, so the reply fills
						// the list it was requested for even if the tab changed meanwhile.
						if (reqType == 1) {
							workingList = data.getData();
							workingAdapter.notifyDataSetChanged();
						} else if (reqType == 2){
							completedList = data.getData();
							completeAdapter.notifyDataSetChanged();
						}
					} else {
						showToast(data.getDesc());
						return;
					}
				} else {
					showToast("服务器连接异常");
				}
			}
		});
	}

	/**
	 * 上拉加载，下拉刷新结束刷新头和尾
	 */
	private void onLoad() {
		// Uses the current type rather than the tab the request was for, stopping the header and
		// footer spinners and stamping the refresh time as yyyy-MM-dd HH:mm:ss.
		if (type == 1) {
			lv_working.stopRefresh();
			lv_working.stopLoadMore();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			lv_working.setRefreshTime(df.format(System.currentTimeMillis()));
		} else if (type == 2) {
			lv_completed.stopRefresh();
			lv_completed.stopLoadMore();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			lv_completed.setRefreshTime(df.format(System.currentTimeMillis()));
		}
	}

	/**
	 * 司机上下线
	 */
	public void changeDriverStatus() {
		closeWaitingDialog();
		displayWaitingDialog(false, getResources().getString(R.string.is_reading_data));
		String URL = CommomFunctionsForCarpoolBus.SERVICE_ADDRESS;
		initCommonParams();
		commonParams.put("cmd", CommomFunctionsForCarpoolBus.CODE_305);// 司机上下线
		// Sends the state the driver is in now, not the target state; the local state flips only
		// after a success reply.
		commonParams.put("onlineFlag", CommomFunctionsForCarpoolBus.driverState);//司机状态
		post(URL, commonParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				GeneralParam data = parseJson(responseBody, GeneralParam.class);
				onLoad();
				closeWaitingDialog();
				if (data != null) {
					if (data.getStatus() == 1) {
						// Only states 0 and 1 toggle; states 2 and 3 are left as they are, and
						// init hides the button for both of them.
						if (CommomFunctionsForCarpoolBus.driverState == 0) {//下线未接单
							CommomFunctionsForCarpoolBus.driverState = 1;
							tv_drivertype.setText("工作中");
							tv_btn.setText("下线");
						}else if(CommomFunctionsForCarpoolBus.driverState == 1){//上线未接单
							CommomFunctionsForCarpoolBus.driverState = 0;
							tv_drivertype.setText("休息中");
							tv_btn.setText("上线");
						}
					} else {
						showToast(data.getDesc());
						return;
					}
				} else {
					showToast("服务器连接异常");
				}
			}
		});
	}


	/**
	 * 订单接单操作
	 *
	 * @param orderStatus 到达6、开始7、结束4
	 * @param needtype 订单需求类型
	 * @param orderId 订单ID
	 */
	public void changeDriverOrder(int orderStatus, int needtype, String orderId) {
		// orderStatus is the target status; on success the current tab is reloaded so the row
		// shows its next step.
		closeWaitingDialog();
		displayWaitingDialog(false, getResources().getString(R.string.is_reading_data));
		String URL = CommomFunctionsForCarpoolBus.SERVICE_ADDRESS;
		initCommonParams();
		commonParams.put("cmd", CommomFunctionsForCarpoolBus.CODE_306);
		commonParams.put("orderStatus", orderStatus);//订单状态
		commonParams.put("needType", needtype);//订单需求类型
		commonParams.put("orderId", orderId);//订单ID
		post(URL, commonParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				GeneralParam data = parseJson(responseBody, GeneralParam.class);
				onLoad();
				closeWaitingDialog();
				if (data != null) {
					if (data.getStatus() == 1) {
						getOrder();
					} else {
						showToast(data.getDesc());
						return;
					}
				} else {
					showToast("服务器连接异常");
				}
			}
		});
	}

	/**
	 * 支付结算
	 *
	 * @param totalPrice 订单金额
	 */
	public void setCast(String totalPrice) {
		closeWaitingDialog();
		displayWaitingDialog(false, getResources().getString(R.string.is_reading_data));
		String URL = CommomFunctionsForCarpoolBus.SERVICE_ADDRESS;
		initCommonParams();
		commonParams.put("cmd", CommomFunctionsForCarpoolBus.CODE_308);
		// Uses the orderId stored by the last settle tap in the completed list, not a parameter,
		// so the amount goes to that order.
		commonParams.put("orderId", orderId);//订单id
		commonParams.put("totalPrice", totalPrice);//订单金额
		post(URL, commonParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				GeneralParam data = parseJson(responseBody, GeneralParam.class);
				onLoad();
				closeWaitingDialog();
				if (data != null) {
					if (data.getStatus() == 1) {
						getOrder();
					} else {
						showToast(data.getDesc());
						return;
					}
				} else {
					showToast("服务器连接异常");
				}
			}
		});
	}

	/**
	 * Runs on the main thread; events that arrive before the inherited bActivityIsReady flag is
	 * set are dropped entirely, including base handling.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	@Override
	public void onMessageEvent(MessageEvent event) {

		if (bActivityIsReady == false) {
			return;
		}
		super.onMessageEvent(event);

		// The event's card code is passed through as the order amount string.
		if (event.getMessage().equals("setcast")) {
			setCast(event.getCardCode());// 订单金额
		}
	}

	/**
	 * 进行中列表显示适配器
	 */
	class WorkingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return workingList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entity; rows read workingList directly by
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 判断是否可以回收利用
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_order_daijia, null);
				// Built only when no recycled view exists and stored as the view's tag; recycled
				// rows fetch it back instead of repeating the findViewById lookups.
				holder = new ViewHolder();
				holder.type = (TextView) convertView.findViewById(R.id.tv_type);// 代驾
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.peopleNum = (TextView) convertView.findViewById(R.id.tv_zonghe_peopelnum);// 用车人数：人
				holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.startPoint = (TextView) convertView.findViewById(R.id.tv_startpoint);
				holder.endPoint = (TextView) convertView.findViewById(R.id.tv_endpoint);
				holder.price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.orderDate = (TextView) convertView.findViewById(R.id.tv_orderdate);
				holder.separator = (TextView) convertView.findViewById(R.id.textView6);
				holder.viewTime = convertView.findViewById(R.id.view_time);
				holder.viewYuan = convertView.findViewById(R.id.view_yuan);
				holder.viewBtn = convertView.findViewById(R.id.view_btn);
				holder.btnText = (TextView) convertView.findViewById(R.id.tv_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final OrderInfoEntity orderInfo = workingList.get(position);

			int needType = orderInfo.getNeedType();
			// needType 1, 2 and 8 get a label, and only 8 (charter) shows a rider count, such as
			// "3人".
			switch (needType) {
				case 1: {
					holder.type.setText("代驾");
					holder.peopleNum.setText("");
					break;
				}
				case 2: {
					holder.type.setText("租车");
					holder.peopleNum.setText("");
					break;
				}
				case 8: {
					holder.type.setText("包车");
					holder.peopleNum.setText(orderInfo.getRideNumber() + "人");
					break;
				}
			}

			holder.viewBtn.setVisibility(View.VISIBLE);
			// Maps order status to the row button: 2 shows a grey, non-clickable "cancelling"
			// label, 1 shows Arrive, 6 shows Start and 7 shows Complete.
			if (orderInfo.getOrderStatus() == 2) {
				holder.viewBtn.setBackgroundResource(R.drawable.shape_gray_newhomepage_yjcc);
				holder.viewBtn.setClickable(false);
				holder.btnText.setText("取消中");

			} else if (orderInfo.getOrderStatus() == 1) {
				holder.viewBtn.setBackgroundResource(R.drawable.selector_newpagea_yjcc);
				holder.viewBtn.setClickable(true);
				holder.btnText.setText("到达");

			} else if (orderInfo.getOrderStatus() == 6) {
				holder.viewBtn.setBackgroundResource(R.drawable.selector_newpagea_yjcc);
				holder.viewBtn.setClickable(true);
				holder.btnText.setText("开始");
			} else if (orderInfo.getOrderStatus() == 7) {
				holder.viewBtn.setBackgroundResource(R.drawable.selector_newpagea_yjcc);
				holder.viewBtn.setClickable(true);
				holder.btnText.setText("完成");
			}
			// In-progress rows never show the time block or the currency view.
			holder.viewTime.setVisibility(View.GONE);
			holder.viewYuan.setVisibility(View.GONE);

			// The separator is hidden under the last row only.
			if (position == workingList.size() - 1) {
				holder.separator.setVisibility(View.GONE);
			} else {
				holder.separator.setVisibility(View.VISIBLE);
			}

			holder.name.setText(orderInfo.getContactPerson());
			holder.phone.setText(orderInfo.getContactPhone());
			holder.date.setText(orderInfo.getGoDate());

			// costTime is in minutes: 45 gives "45分", 60 gives "1小时", 135 gives "2小时15分", and 120
			// gives "2小时0分".
			if (orderInfo.getCostTime() < 60) {
				holder.time.setText(orderInfo.getCostTime() + "分");
			} else if (orderInfo.getCostTime() == 60) {
				holder.time.setText("1小时");
			} else {
				String hh = orderInfo.getCostTime() / 60 + "小时";
				String mm = orderInfo.getCostTime() % 60 + "分";
				holder.time.setText(hh + mm);
			}

			holder.startPoint.setText(orderInfo.getGetupAddress());
			holder.endPoint.setText(orderInfo.getArriveAddress());
			// The constant-first equals avoids a NullPointerException on a null address and swaps
			// an empty address for a placeholder text.
			if ("".equals(orderInfo.getGetupAddress())) {
				holder.startPoint.setText("未设置上车地点");
			}
			if ("".equals(orderInfo.getArriveAddress())) {
				holder.endPoint.setText("未设置下车地点");
			}

			// No price is shown while an order is in progress.
			holder.price.setText("");
			holder.orderDate.setText(orderInfo.getFinishTime());

			// The listener is set again on every bind so it captures this row's orderInfo; a
			// recycled view would otherwise act on the order it showed before.
			holder.viewBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each confirm advances one step: status 1 goes to 6 (arrived), 6 goes to 7
					// (started) and 7 goes to 4 (finished); status 2 rows do nothing.
					if (orderInfo.getOrderStatus() != 2) {
						if (orderInfo.getOrderStatus() == 1) {
							new CustomDialog.Builder(OrderActivity_Driver.this).setTitle("提示").setMessage("是否到达上车地点")
									.setPositiveButton("是", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											changeDriverOrder(6, orderInfo.getNeedType(), orderInfo.getOrderId());
										}
									}).setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {

								}
							}).setCancelable(true).create().show();
						} else if (orderInfo.getOrderStatus() == 6) {
							new CustomDialog.Builder(OrderActivity_Driver.this).setTitle("提示").setMessage("乘客是否已经上车")
									.setPositiveButton("是", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											changeDriverOrder(7, orderInfo.getNeedType(), orderInfo.getOrderId());
										}
									}).setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
								}
							}).setCancelable(true).create().show();
						} else if (orderInfo.getOrderStatus() == 7) {
							new CustomDialog.Builder(OrderActivity_Driver.this).setTitle("提示").setMessage("是否到达目的地")
									.setPositiveButton("是", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											changeDriverOrder(4, orderInfo.getNeedType(), orderInfo.getOrderId());
										}
									}).setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
								}
							}).setCancelable(true).create().show();
						}
					}
				}
			});

			holder.phone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in but places no call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderInfo.getContactPhone()));
					startActivity(intent);
				}
			});

			return convertView;
		}
	}


	/**
	 * 已完成列表显示适配器
	 */
	class CompletedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads completedList each time, so a replaced list shows after notifyDataSetChanged.
			return completedList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 判断是否可以回收利用
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_order_daijia, null);
				// viewTime is not looked up for completed rows and is not used below.
				holder = new ViewHolder();
				holder.type = (TextView) convertView.findViewById(R.id.tv_type);// 代驾
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.peopleNum = (TextView) convertView.findViewById(R.id.tv_zonghe_peopelnum);// 用车人数：人
				holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.startPoint = (TextView) convertView.findViewById(R.id.tv_startpoint);
				holder.endPoint = (TextView) convertView.findViewById(R.id.tv_endpoint);
				holder.price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.orderDate = (TextView) convertView.findViewById(R.id.tv_orderdate);
				holder.viewYuan = convertView.findViewById(R.id.view_yuan);
				holder.separator = (TextView) convertView.findViewById(R.id.textView6);
				holder.viewBtn = convertView.findViewById(R.id.view_btn);
				holder.btnText = (TextView) convertView.findViewById(R.id.tv_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			}
			final OrderInfoEntity orderInfo = completedList.get(position);

			int needType = orderInfo.getNeedType();
			switch (needType) {
				case 1: {
					holder.type.setText("代驾");
					holder.peopleNum.setText("");
					break;
				}
				case 2: {
					holder.type.setText("租车");
					holder.peopleNum.setText("");
					break;
				}
				case 8: {
					holder.type.setText("包车");
					holder.peopleNum.setText(orderInfo.getRideNumber() + "人");
					break;
				}
			}

			// payStatus 0 means unsettled, so the settle button is shown and the currency view is
			// hidden; any other value hides the button and shows the currency view.
			if (orderInfo.getPayStatus() == 0) {// 未结算
				holder.viewYuan.setVisibility(View.GONE);
				holder.viewBtn.setVisibility(View.VISIBLE);
				holder.btnText.setText("结算");
			} else {
				holder.viewYuan.setVisibility(View.VISIBLE);
				holder.viewBtn.setVisibility(View.GONE);
			}

			if (position == completedList.size() - 1) {
				holder.separator.setVisibility(View.GONE);
			} else {
				holder.separator.setVisibility(View.VISIBLE);
			}


			holder.name.setText(orderInfo.getContactPerson());
			holder.phone.setText(orderInfo.getContactPhone());
			holder.date.setText(orderInfo.getGoDate());

			if (orderInfo.getCostTime() < 60) {
				holder.time.setText(orderInfo.getCostTime() + "分");
			} else if (orderInfo.getCostTime() == 60) {
				holder.time.setText("1小时");
			} else {
				String hh = orderInfo.getCostTime() / 60 + "小时";
				String mm = orderInfo.getCostTime() % 60 + "分";
				holder.time.setText(hh + mm);
			}

			holder.startPoint.setText(orderInfo.getGetupAddress());
			holder.endPoint.setText(orderInfo.getArriveAddress());
			if ("".equals(orderInfo.getGetupAddress())) {
				holder.startPoint.setText("未设置上车地点");
			}
			if ("".equals(orderInfo.getArriveAddress())) {
				holder.endPoint.setText("未设置下车地点");
			}

			// String concatenation turns totalPrice into text whatever its numeric type.
			holder.price.setText("" + orderInfo.getTotalPrice());
			holder.orderDate.setText(orderInfo.getFinishTime());
			holder.viewBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {// 输入待结算金额
					// Stored before the dialog opens, so the amount that later arrives in setCast
					// goes to this order.
					orderId = orderInfo.getOrderId();
					DialogUtils.showEditDialog(OrderActivity_Driver.this, "确定", "取消", "", "请输入订单金额");
				}
			});

			holder.phone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderInfo.getContactPhone()));
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches the views of one row layout; both adapters fill it, and only the in-progress adapter
	 * sets viewTime.
	 */
	static class ViewHolder {
		TextView type;
		TextView name;
		TextView peopleNum;
		TextView phone;
		TextView date;
		TextView time;
		TextView startPoint;
		TextView endPoint;
		TextView price;
		TextView orderDate;
		TextView separator;
		View viewTime;
		View viewYuan;
		View viewBtn;
		TextView btnText;
	}
}
