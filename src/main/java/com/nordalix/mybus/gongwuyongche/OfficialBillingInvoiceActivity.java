/*
 * Shows paid orders in two tabs, personal and company, loads them page by page from the server,
 * lets the user tick orders, and passes the ticked order ids on to
 * OfficialCarChooseInvoiceActivity. onCreate fetches the first personal page. The company list is
 * fetched the first time its tab is opened. Refresh and load-more set the tab's page counter and
 * call the matching fetch method. A good reply is appended to that tab's list and handed to
 * myHandler, which stops the spinners and redraws the list. A failed request steps the page
 * counter back. Ticked orders are kept per tab as sets of order ids, and the adapters read those
 * sets to draw each checkbox.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.custombus.XListView.IXListViewListener;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

// 发票
public class OfficialBillingInvoiceActivity extends BaseActivityOfficialCar
		implements OnClickListener, IXListViewListener {

	/**
	 * Set in init and cleared in onDestroy only while it still refers to this instance, so
	 * destroying an older instance never clears a newer one.
	 */
	public static OfficialBillingInvoiceActivity context; // 上下文

	/**
	 * These are the clickable tab areas. The text views below are only recoloured to show which
	 * tab is active.
	 */
	private View view_personal, view_company; // 个人/公司 选中项
	private TextView tv_personal, tv_company; // 个人/公司
	private Button btn_send; // 申请开发票/下一步

	private LayoutInflater mInflater; // 生成View
	private XListView lv_personal; // 个人订单列表
	private XListView lv_company; // 公司订单列表

	// 个人信息
	private List<OrderEntity_OfficialCar> personalList = new ArrayList<OrderEntity_OfficialCar>();
	private PersonalAdapter personalAdapter;
	private ViewHolder personalHolder;
	/**
	 * Starts at 1. onLoadMore raises it before the request, onOrderFailed lowers it again but
	 * never below 1, and onRefresh sets it back to 1.
	 */
	private int pageNumPersonal = 1;

	// 公司信息
	private List<OrderEntity_OfficialCar> companyList = new ArrayList<OrderEntity_OfficialCar>();
	private CompanyAdapter companyAdapter;
	private ViewHolder comanyHolder;
	private int pageNumCompany = 1;

	/**
	 * Sent as pageCount with every request from both tabs.
	 */
	private int pageSize = 10; // 每页条数
	/**
	 * Holds order ids, so ticking the same order twice still gives one entry. Only a refresh of
	 * the personal tab clears it, so ticks survive switching between tabs.
	 */
	private Set<String> invoiceSetPersonal = new HashSet<String>(); // 个人信息中，选中的 (记录)
	private Set<String> invoiceSetCompany = new HashSet<String>(); // 公司信息中，选中的 (记录)
	/**
	 * 0 is personal and 1 is company. This decides which list refresh, load-more and the send
	 * button act on.
	 */
	private int userType = 0; // 个人/公司 ，标志
	/**
	 * Stays true once set, so the company list is fetched automatically only once. After that only
	 * refresh and load-more fetch it again.
	 */
	private boolean hasReadCompany = false; // 是否已读取公司订单（只在第一次点击公司时读取）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_billinginvoice_activity);
		// init must run before the first fetch, because the reply callback writes into the adapter
		// and list views that init creates.
		init();
		getOrderPersonal();
		setTitle("开票");
	}

	public void init() {
		context = this;
		mInflater = LayoutInflater.from(this);

		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		view_personal = findViewById(R.id.view_personal);
		view_company = findViewById(R.id.view_company);

		tv_personal = (TextView) findViewById(R.id.tv_personal);
		tv_company = (TextView) findViewById(R.id.tv_company);

		view_personal.setOnClickListener(this);
		view_company.setOnClickListener(this);

		lv_personal = (XListView) findViewById(R.id.lv_personal);
		personalAdapter = new PersonalAdapter();
		lv_personal.setAdapter(personalAdapter);
		lv_personal.setXListViewListener(this);
		// 开启下拉刷新，加载更多在首次加载完成后开启
		lv_personal.setPullRefreshEnable(true);
		// myHandler turns this on after a page arrives, so load-more cannot fire before the first
		// page has loaded.
		lv_personal.setPullLoadEnable(false);

		lv_company = (XListView) findViewById(R.id.lv_company);
		companyAdapter = new CompanyAdapter();
		lv_company.setAdapter(companyAdapter);
		lv_company.setXListViewListener(this);
		// 开启下拉刷新，加载更多在首次加载完成后开启
		lv_company.setPullRefreshEnable(true);
		lv_company.setPullLoadEnable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 个人
		case R.id.view_personal:
			tv_personal.setTextColor(getResources().getColor(R.color.tomato));
			tv_company.setTextColor(getResources().getColor(R.color.lightgray));
			// Only the flag and which list is visible change here. The other tab keeps its list,
			// page and ticks.
			userType = 0;
			lv_personal.setVisibility(View.VISIBLE);
			lv_company.setVisibility(View.GONE);
			break;
		// 公司
		case R.id.view_company:
			tv_personal
					.setTextColor(getResources().getColor(R.color.lightgray));
			tv_company.setTextColor(getResources().getColor(R.color.tomato));
			userType = 1;
			lv_personal.setVisibility(View.GONE);
			lv_company.setVisibility(View.VISIBLE);
			// The first switch to the company tab triggers its first fetch. Later switches just
			// show the rows already loaded.
			if (hasReadCompany == false) {
				hasReadCompany = true;
				getOrderCompany();
			}
			break;
		// 发票
		case R.id.btn_send:
			Intent intent = new Intent(this, OfficialCarChooseInvoiceActivity.class);
			if (userType == 0) {
				if (invoiceSetPersonal.size() < 1) {
					showToast("选选择要开发票的订单");
					return;
				} else {
					// Each id is followed by a comma. For example, ids A and B give "A,B," or
					// "B,A,", because a HashSet has no defined order.
					String orderid = "";
					for (String s : invoiceSetPersonal) {
						orderid += s + ",";
					}
					intent.putExtra("orderid", orderid);
					// Note the values: the personal tab sends "2" and the company tab sends "1",
					// which is not the same as userType.
					intent.putExtra("personal", "2");
				}
			} else {
				if (invoiceSetCompany.size() < 1) {
					showToast("选选择要开发票的订单");
					return;
				} else {
					String orderid = "";
					for (String s : invoiceSetCompany) {
						orderid += s + ",";
					}
					intent.putExtra("orderid", orderid);
					intent.putExtra("personal", "1");
				}
			}
			// Both tabs send the same fixed type value with the request.
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		}
	}

	// 收到刷新消息时重新加载
	@Override
	public void onMessageEvent(MessageEvent event) {
		super.onMessageEvent(event);
		String flag = event.getMessage();
		// Only this exact text triggers a reload, and it reloads just the tab that is showing at
		// that moment.
		if (flag.equals("OfficialBillingInvoiceActivity_onRefresh")) {
			onRefresh();
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Clears the list and the ticks, and redraws the list, before the request goes out. The
		// list stays empty until page 1 arrives, and the new page is not appended to old rows.
		if (userType == 0) {
			pageNumPersonal = 1;
			personalList.clear();
			invoiceSetPersonal.clear();
			personalAdapter.notifyDataSetChanged();
			// Shows the time of day only. onLoad replaces it with the full date and time once the
			// reply is handled.
			lv_personal.setRefreshTime(getTime("HH:mm:ss"));
			getOrderPersonal();
		} else {
			pageNumCompany = 1;
			companyList.clear();
			invoiceSetCompany.clear();
			companyAdapter.notifyDataSetChanged();
			lv_company.setRefreshTime(getTime("HH:mm:ss"));
			getOrderCompany();
		}
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		if (userType == 0) {
			// The page number is raised before the request. If the request fails, onOrderFailed
			// lowers it again so the same page can be tried next time.
			pageNumPersonal += 1;
			getOrderPersonal();
		} else {
			pageNumCompany += 1;
			getOrderCompany();
		}
	}

	/**
	 * Stops both the refresh and the load-more spinner of the given tab, because the same
	 * message ends either action. It then stamps the full date-time over the HH:mm:ss set when the
	 * refresh began.
	 */
	private void onLoad(int type) {
		if (type == 0) {
			lv_personal.stopRefresh();
			lv_personal.stopLoadMore();
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			lv_personal.setRefreshTime(sDateFormat.format(new Date(System
					.currentTimeMillis())));
		} else {
			lv_company.stopRefresh();
			lv_company.stopLoadMore();
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			lv_company.setRefreshTime(sDateFormat.format(new Date(System
					.currentTimeMillis())));
		}
	}

	// 读取失败：停止刷新，退回页码并提示
	private void onOrderFailed(int type) {
		// The page number is never lowered below 1. For example, if load-more moves from page 2 to
		// 3 and fails, it goes back to 2. If a refresh at page 1 fails, it stays at 1.
		if (type == 0 && pageNumPersonal > 1) {
			pageNumPersonal -= 1;
		} else if (type == 1 && pageNumCompany > 1) {
			pageNumCompany -= 1;
		}
		// Stops the spinner of the tab that failed, whether it was refreshing or loading more.
		onLoad(type);
		showToast("读取数据失败，请稍后重试");
	}

	// 获取个人订单
	public void getOrderPersonal() {
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));

		// params is the shared request map from the base class, filled again here for each
		// request.
		resetParams();
		params.put("cmd", CommonFunctionForOfficialCar.GETORDERS);
		params.put("cityCode", CommonFunctions.CityCode);
		params.put("phone", HttpProcessor.userPhone);
		// These four filter values are the same in both fetch methods. Only the page number and
		// billingType differ between the tabs.
		params.put("orderState", "4");
		params.put("pageNum", pageNumPersonal);
		params.put("payState", "1");
		params.put("invoiceStatus", 0);
		params.put("pageCount", pageSize);
		// 0 个人
		params.put("billingType", 0);

		post(CommonFunctionForOfficialCar.ADDRESS_URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						closeWaitingDialog();
						OrderEntityList_OfficialCar personalObj = parseJson(
								responseBody, OrderEntityList_OfficialCar.class);
						// Only status 1 appends rows and notifies the handler. Any other
						// reply, or a failure, stops the spinner, steps the page back and
						// shows a message.
						if (personalObj != null && personalObj.getStatus() == 1) {
							List<OrderEntity_OfficialCar> dataList = personalObj
									.getData();
							// Rows are appended, so pages pile up in order. Only onRefresh clears
							// the list.
							personalList.addAll(dataList);
							// The message code 0 tells myHandler to update the personal tab.
							myHandler.sendEmptyMessage(0);
						} else {
							onOrderFailed(0);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						closeWaitingDialog();
						onOrderFailed(0);
					}
				});
	}

	// 获取公司订单
	public void getOrderCompany() {
		// Works like getOrderPersonal but uses the company page counter, billingType 1, the
		// company list and message code 1. Its failure path also steps the company page back.
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));

		resetParams();
		params.put("cmd", CommonFunctionForOfficialCar.GETORDERS);
		params.put("cityCode", CommonFunctions.CityCode);
		params.put("phone", HttpProcessor.userPhone);
		params.put("orderState", "4");
		params.put("pageNum", pageNumCompany);
		params.put("payState", "1");
		params.put("invoiceStatus", 0);
		params.put("pageCount", pageSize);
		// 1 公司
		params.put("billingType", 1);

		post(CommonFunctionForOfficialCar.ADDRESS_URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						closeWaitingDialog();
						OrderEntityList_OfficialCar companyObj = parseJson(
								responseBody, OrderEntityList_OfficialCar.class);
						if (companyObj != null && companyObj.getStatus() == 1) {
							List<OrderEntity_OfficialCar> dataList = companyObj
									.getData();
							companyList.addAll(dataList);
							myHandler.sendEmptyMessage(1);
						} else {
							onOrderFailed(1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						closeWaitingDialog();
						onOrderFailed(1);
					}
				});
	}

	/**
	 * Formats the current time with the given pattern. For example, "HH:mm:ss" gives text like
	 * "14:05:09".
	 */
	public static String getTime(String time_pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(time_pattern);
		return sdf.format(new Date());
	}

	/**
	 * Draws the company rows. Each row's checkbox follows whether its order id is in
	 * invoiceSetCompany.
	 */
	class CompanyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return companyList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position number itself, not the order. Rows read their order straight
			// from companyList.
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
			View view = convertView;
			// Inflates a row only when there is no view to reuse, and keeps its subviews in a
			// holder stored as the view's tag.
			if (view == null) {
				view = mInflater.inflate(R.layout.item_order_officialcar, null);
				comanyHolder = new ViewHolder();
				comanyHolder.orderIdText = (TextView) (view
						.findViewById(R.id.tv_order));
				comanyHolder.startPointText = (TextView) (view
						.findViewById(R.id.tv_startpoint));
				comanyHolder.endPointText = (TextView) (view
						.findViewById(R.id.tv_endpoint));
				comanyHolder.createTimeText = (TextView) (view
						.findViewById(R.id.tv_createtime));
				comanyHolder.checkImage = (ImageView) (view
						.findViewById(R.id.img_stroke1));
				comanyHolder.strokeView = (view
						.findViewById(R.id.view_stroke1));
				comanyHolder.typeText = (TextView) view
						.findViewById(R.id.tv_type);
				view.setTag(comanyHolder);
			} else {
				comanyHolder = (ViewHolder) view.getTag();
			}

			final OrderEntity_OfficialCar order = companyList.get(position);
			// modeType arrives as text and is parsed as a number. Values other than 1 to 5 leave
			// the type text untouched.
			switch (Integer.parseInt(order.getModeType())) {
			// 1 短途用车，2 接送，3 人车，4 租车，5 代驾
			case 1:
				comanyHolder.typeText.setText("短途用车");
				break;
			case 2:
				comanyHolder.typeText.setText("接送");
				break;
			case 3:
				comanyHolder.typeText.setText("人车");
				break;
			case 4:
				comanyHolder.typeText.setText("租车");
				break;
			case 5:
				comanyHolder.typeText.setText("代驾");
				break;
			default:
				break;
			}

			comanyHolder.orderIdText.setText(order.getOrderId());
			comanyHolder.startPointText.setText(order.getStartPoint());
			comanyHolder.endPointText.setText(order.getEndPoint());
			comanyHolder.createTimeText.setText(order.getCreateTime());
			// The tick area is hidden first, because a reused view may still have it showing. It
			// is shown only for orders whose invoice status is "0".
			comanyHolder.strokeView.setVisibility(View.GONE);
			if (order.getInvoiceStatus().equals("0")) {
				comanyHolder.strokeView.setVisibility(View.VISIBLE);
			}

			// 是否有选中
			comanyHolder.checkImage
					.setBackgroundResource(R.drawable.v2_checkbox_normal);
			for (String s : invoiceSetCompany) {
				if (s.equals(order.getOrderId())) {
					comanyHolder.checkImage
							.setBackgroundResource(R.drawable.v2_checkbox_press);
				}
			}

			// A tap adds the id if it is not in the set, or removes it if it is.
			// notifyDataSetChanged then redraws every visible row from the set.
			comanyHolder.strokeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stays true when the id is not in the set yet, meaning this tap ticks the
					// order.
					boolean flag = true;
					for (String s : invoiceSetCompany) {
						if (s.equals(order.getOrderId())) {
							flag = false;
							comanyHolder.checkImage
									.setBackgroundResource(R.drawable.v2_checkbox_normal);
						}
					}
					if (flag) {
						comanyHolder.checkImage
								.setBackgroundResource(R.drawable.v2_checkbox_press);
						invoiceSetCompany.add(order.getOrderId());
					} else {
						invoiceSetCompany.remove(order.getOrderId());
					}
					notifyDataSetChanged();
				}
			});

			// A tap on the whole row toggles the order in the same way as a tap on its tick area.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean flag = true;
					for (String s : invoiceSetCompany) {
						if (s.equals(order.getOrderId())) {
							flag = false;
							comanyHolder.checkImage
									.setBackgroundResource(R.drawable.v2_checkbox_normal);
						}
					}
					if (flag) {
						comanyHolder.checkImage
								.setBackgroundResource(R.drawable.v2_checkbox_press);
						invoiceSetCompany.add(order.getOrderId());
					} else {
						invoiceSetCompany.remove(order.getOrderId());
					}
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}

	/**
	 * Same as CompanyAdapter, but reads personalList and records ticks in invoiceSetPersonal.
	 */
	class PersonalAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return personalList.size();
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
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.item_order_officialcar, null);
				personalHolder = new ViewHolder();
				personalHolder.orderIdText = (TextView) (view
						.findViewById(R.id.tv_order));
				personalHolder.startPointText = (TextView) (view
						.findViewById(R.id.tv_startpoint));
				personalHolder.endPointText = (TextView) (view
						.findViewById(R.id.tv_endpoint));
				personalHolder.createTimeText = (TextView) (view
						.findViewById(R.id.tv_createtime));
				personalHolder.checkImage = (ImageView) (view
						.findViewById(R.id.img_stroke1));
				personalHolder.strokeView = (view
						.findViewById(R.id.view_stroke1));
				personalHolder.typeText = (TextView) view
						.findViewById(R.id.tv_type);
				view.setTag(personalHolder);
			} else {
				personalHolder = (ViewHolder) view.getTag();
			}

			final OrderEntity_OfficialCar order = personalList.get(position);
			switch (Integer.parseInt(order.getModeType())) {
			// 1 短途用车，2 接送，3 人车，4 租车，5 代驾
			case 1:
				personalHolder.typeText.setText("短途用车");
				break;
			case 2:
				personalHolder.typeText.setText("接送");
				break;
			case 3:
				personalHolder.typeText.setText("人车");
				break;
			case 4:
				personalHolder.typeText.setText("租车");
				break;
			case 5:
				personalHolder.typeText.setText("代驾");
				break;
			default:
				break;
			}

			personalHolder.orderIdText.setText(order.getOrderId());
			personalHolder.startPointText.setText(order.getStartPoint());
			personalHolder.endPointText.setText(order.getEndPoint());
			personalHolder.createTimeText.setText(order.getCreateTime());
			// The tick area is shown only for orders whose invoice status is "0". It is hidden
			// first so a reused view starts hidden.
			personalHolder.strokeView.setVisibility(View.GONE);
			if (order.getInvoiceStatus().equals("0")) {
				personalHolder.strokeView.setVisibility(View.VISIBLE);
			}

			// 是否有选中
			personalHolder.checkImage
					.setBackgroundResource(R.drawable.v2_checkbox_normal);
			for (String s : invoiceSetPersonal) {
				if (s.equals(order.getOrderId())) {
					personalHolder.checkImage
							.setBackgroundResource(R.drawable.v2_checkbox_press);
				}
			}

			// Toggles this order's id in invoiceSetPersonal, then redraws the list so every
			// checkbox matches the set.
			personalHolder.strokeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean flag = true;
					for (String s : invoiceSetPersonal) {
						if (s.equals(order.getOrderId())) {
							flag = false;
							personalHolder.checkImage
									.setBackgroundResource(R.drawable.v2_checkbox_normal);
						}
					}
					if (flag) {
						personalHolder.checkImage
								.setBackgroundResource(R.drawable.v2_checkbox_press);
						invoiceSetPersonal.add(order.getOrderId());
					} else {
						invoiceSetPersonal.remove(order.getOrderId());
					}
					notifyDataSetChanged();
				}
			});

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean flag = true;
					for (String s : invoiceSetPersonal) {
						if (s.equals(order.getOrderId())) {
							flag = false;
							personalHolder.checkImage
									.setBackgroundResource(R.drawable.v2_checkbox_normal);
						}
					}
					if (flag) {
						personalHolder.checkImage
								.setBackgroundResource(R.drawable.v2_checkbox_press);
						invoiceSetPersonal.add(order.getOrderId());
					} else {
						invoiceSetPersonal.remove(order.getOrderId());
					}
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}

	/**
	 * Keeps a row's subviews so a reused view skips findViewById.
	 */
	static class ViewHolder {
		TextView orderIdText;
		TextView startPointText;
		TextView endPointText;
		TextView createTimeText;
		TextView typeText;
		ImageView checkImage;
		View strokeView;
		View spareView;
	}

	/**
	 * Runs on the main thread once a page has arrived. It acts on the tab named by the message
	 * code, 0 for personal and 1 for company. Load-more is switched on
	 * only here, so it stays off until the first page has loaded.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message code other than 0 is treated as the company tab.
			if (msg.what == 0) {
				onLoad(0);
				personalAdapter.notifyDataSetChanged();
				// Load-more is switched on again after every page, including the first.
				lv_personal.setPullLoadEnable(true);
			} else {
				onLoad(1);
				companyAdapter.notifyDataSetChanged();
				lv_company.setPullLoadEnable(true);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if no newer instance has replaced it.
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}

}
