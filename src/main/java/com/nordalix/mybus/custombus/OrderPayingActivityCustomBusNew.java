/*
 * Shows one paid custom-bus ticket order, refreshes it from the server, and lets the rider refund
 * it, open the ride calendar, scan a QR code, upload a face photo, share the route or open live
 * bus tracking. onResume starts a thread that posts message 1 to myHandler every 60 seconds while
 * threadFLag is true. Each message calls getOrderInfoDetail, which posts a request and, on
 * success, calls bindData to choose which panels, prices and QR code to show. An NFC tag read
 * calls checkTicket, which decrypts codeStr (set by bindData for today's status-1 entry) and sends
 * handler message 2 or 3. Message 2 plays a sound and uploads the validation; message 3 plays a
 * failure sound. Terminal statuses, pause, back and destroy clear threadFLag, which stops both
 * polling and further binding.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.MyMediaPlayer;
import com.nordalix.mybus.ecard.ECardNfcUtil;
import com.nordalix.mybus.healthcode.ScannigQRCodeActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderPayingActivityCustomBusNew extends BaseActivityCustomBusNew implements OnClickListener {

	private ImageView menuView;
	private TextView btn_refund, btn_scan, btn_face;
	private View ll_main;
	/**
	 * Delay in milliseconds (10 × 1000 = 10 000) before retryUpLoadTickets calls upLoadTickets
	 * again; the order polling uses its own 60-second sleep.
	 */
	public static final int REFRESH_DELAY = 10 * 1000;
	/**
	 * ORDER_ID and ORDER_STATUS are the intent extra keys read in onCreate; RIDE_SHARE is the key
	 * under which saveLastRideDate stores serverTime in the per-order preferences file.
	 */
	public static final String ORDER_ID = "order_id", ORDER_STATUS = "order_status", RIDE_SHARE = "ride_share";
	/**
	 * Per-day entries of the order as returned by the server; replaced on every successful
	 * refresh, and bindData reads element 0 for order-wide values such as ticket count, price,
	 * machine type and QR text.
	 */
	private List<OrderInfoEntityCustomBusNew> orderInfoList = new ArrayList<OrderInfoEntityCustomBusNew>();
	private TextView tv_start_station, tv_end_station, tv_refund_promt, tv_ride_date, tv_line_name, tv_scan_time,
			tv_ticketno, tv_ridetime, tv_seatnum, tvContactTop, tvMobileTop, tvContactBottom, tvMobileBottom,
			tv_code_date, tv_go_time, tv_time_promt, tv_order_number;
	private View view_scan;
	private View view_face;
	private ImageView img_qr_code;
	private ImageView img_v1;
	private ImageView img_icon;
	private TextView tv_ride_promt;
	private LinearLayout ll_look;

	private View view_time;

	/**
	 * Copied from promtInfo in bindData and forwarded as extras to both refund screens.
	 */
	private double refundPrice,counterFee,ticketPrice,totalPrice;
	/**
	 * times holds promtInfo's start time, or "23:59" when empty; showCalenDarDialog appends it to
	 * each ride date to build that day's boarding deadline.
	 */
	private String times, ePoint, sPoint,isDiscount;
	private String orderId, orderStatus, passengerId, realName, payStyle;
	private int realDir, routeStatus, routeId;
	private LinearLayout llContactTop, llContactBottom, ry_refund;
	private View inc_order_custom;
	private TextView tv_ticket_price;
	/**
	 * Comma-separated ride dates collected by bindData, filled only when the order has more than
	 * one entry; statuses 2 and 3 go to refundDateBuffer and status 1 goes to rideDateBuffer.
	 */
	private StringBuffer refundDateBuffer, rideDateBuffer;
	/**
	 * Split from rideDateBuffer by the refund click or by goRefund; a non-empty array selects the
	 * per-date refund screen.
	 */
	private String[] rideDateString;

	/**
	 * Most recently created instance; onDestroy clears it only while it still points at that same
	 * activity.
	 */
	public static Activity instance;
	/**
	 * Entry whose fields fill the header (stations, start time, prices, order number): the last
	 * non-type-1 entry of a multi-entry order, or the only entry.
	 */
	private OrderInfoEntityCustomBusNew promtInfo;
	private View view_orderpaying;

	private View ry_kcface;

	/**
	 * Preferences file named after orderId, so each order keeps its own last ride date.
	 */
	private SharedPreferences rideShare;
	private SharedPreferences.Editor rideEditor;

	private MyMediaPlayer myMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderpaying_custombus_new);
		// The calendar built here is replaced in initUI by the view from the layout.
		context = this;
		instance = this;
		calendar = new CalendarCustomBusNew(context);
		calendar.showCalendar();
		// type decides the title below; time is shown in tv_ridetime and is checked when the
		// refund path is chosen.
		orderId = getIntent().getStringExtra(ORDER_ID);
		orderStatus = getIntent().getStringExtra(ORDER_STATUS);
		time = getIntent().getStringExtra("time");
		type = getIntent().getStringExtra("type");
		routeName = getIntent().getStringExtra("routeName");
		peopleName = getIntent().getStringExtra("peopleName");
		ll_main = findViewById(R.id.ll_main);
		// Kept hidden until the first successful order response makes it visible.
		ll_main.setVisibility(View.GONE);
		ry_kcface = findViewById(R.id.ry_kcface);
		btn_face = (TextView) findViewById(R.id.btn_face);
		btn_face.setOnClickListener(this);
		menuView = (ImageView) findViewById(R.id.menu);
		menuView.setImageResource(R.drawable.icon_fenxiang);
		menuView.setOnClickListener(new menu_ClickListener());
		// newtype "1" or "2" suppresses the loading dialog in getOrderInfoDetail. In bindData, "2"
		// and "3" run an action and then finish the activity.
		try {
			classid = getIntent().getStringExtra("classid");
			newtype = getIntent().getStringExtra("newtype");
		} catch (Exception e) {
		}
		initUI();
		// NFC is set up only where available; onResume enables foreground dispatch and onNewIntent
		// reads the tags.
		if (ECardNfcUtil.ifCanUseNfc(this)) {
			ECardNfcUtil.initNFC(this);
		}
		// getStringExtra returns null when the extra is absent, so a missing type overwrites the
		// default "1" and selects the history title.
		if ("1".equals(this.type)) {
			setTitle("已付款车票");
		} else if (!"1".equals(this.type)) {
			setTitle("历史车票");
		}
	}

	/**
	 * Binds the layout views and click listeners. It must run before any request, because bindData
	 * and the callbacks write to these fields.
	 */
	private void initUI() {
		view_orderpaying = findViewById(R.id.view_orderpaying);
		llContactTop = (LinearLayout) findViewById(R.id.ll_contact_top);
		tvMobileTop = (TextView) findViewById(R.id.tv_mobile_top);
		tvContactTop = (TextView) findViewById(R.id.tv_contact_top);

		llContactBottom = (LinearLayout) findViewById(R.id.ll_contact_bottom);
		tvMobileBottom = (TextView) findViewById(R.id.tv_mobile_bottom);
		tvContactBottom = (TextView) findViewById(R.id.tv_contact_bottom);

		tvContactTop.setOnClickListener(this);
		tvContactBottom.setOnClickListener(this);
		ll_look = (LinearLayout) findViewById(R.id.ll_look);
		btn_scan = (TextView) findViewById(R.id.btn_scan);
		btn_scan.setOnClickListener(this);
		view_scan = findViewById(R.id.view_scan);
		view_face = findViewById(R.id.view_face);
		tv_seatnum = (TextView) findViewById(R.id.tv_seatnum);
		ry_refund = (LinearLayout) findViewById(R.id.ry_refund);

		tv_start_station = (TextView) findViewById(R.id.tv_startpoint);
		tv_end_station = (TextView) findViewById(R.id.tv_end_station);
		tv_line_name = (TextView) findViewById(R.id.tv_line_dinggou);
		tv_code_date = (TextView) findViewById(R.id.tv_code_date);
		tv_go_time = (TextView) findViewById(R.id.tv_go_time);
		tv_time_promt = (TextView) findViewById(R.id.tv_time_promt);
		tv_ticket_price = (TextView) findViewById(R.id.tv_ticket_price);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_ride_date = (TextView) findViewById(R.id.tv_ride_date);
		tv_scan_time = (TextView) findViewById(R.id.tv_scan_time);
		view_time = findViewById(R.id.view_time);

		inc_order_custom = findViewById(R.id.inc_order_custom);
		tv_ticketno = (TextView) findViewById(R.id.tv_ticketno);
		tv_ridetime = (TextView) findViewById(R.id.tv_ridetime);
		img_icon = (ImageView) findViewById(R.id.img_icon);
		tv_ridetime.setText(time);
		// Statuses 2 and 7 passed in the intent hide the ride-date button and its divider from the
		// start, before any server data arrives.
		if ("2".equals(orderStatus)|| "7".equals(orderStatus)) {
			tv_ride_date.setVisibility(View.GONE);
			view_time.setVisibility(View.GONE);
		}
		tv_ride_promt = (TextView) findViewById(R.id.tv_ride_promt);
		tv_refund_promt = (TextView) findViewById(R.id.tv_refund_promt);

		btn_refund = (TextView) findViewById(R.id.btn_refund);

		img_qr_code = (ImageView) findViewById(R.id.img_qr_code);

		img_v1 = (ImageView) findViewById(R.id.img_v1);
		img_v1.setVisibility(View.GONE);
		calendar = (CalendarCustomBusNew) findViewById(R.id.show_ride_date);
		popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		tv_ride_date.setOnClickListener(this);
		btn_refund.setOnClickListener(this);
		// Needs orderId from the intent, so it must follow the extras read in onCreate.
		rideShare = getSharedPreferences(orderId, Context.MODE_PRIVATE);
		rideEditor = rideShare.edit();
		ll_look.setOnClickListener(this);

	}

	/**
	 * Requests the order detail for the given status and, on success, stores route and time fields
	 * and calls bindData. Called by handler message 1 on each polling tick.
	 */
	@SuppressLint("NewApi")
	public void getOrderInfoDetail(final String status) {
		// Once polling has been stopped by pause, back, destroy or a terminal status, no further
		// request is sent.
		if (!threadFLag)
			return;
		if (!"1".equals(newtype) && !"2".equals(newtype)) {
			displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		}
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		// Fills the inherited params map with the common fields; the command-specific keys are
		// added afterwards.
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.GETORDERDETAILSACTION);
		params.put("orderId", orderId);
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		params.put("orderStatus", status);
		params.put("classId",classid);
		params.put("orderNew", 1);
		post(url, params, new AsyncHttpResponseHandler() {

			// The loading dialog is closed in onFinish, onFailure and onSuccess, so it closes
			// whichever callback runs.
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				closeWaitingDialog();
			}

			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				OrderInfoListEntityCustomBusNew myOrderInfoListEntity = parseJson(responseBody,
						OrderInfoListEntityCustomBusNew.class);
				closeWaitingDialog();
				// Checked again after the response arrives, because the activity may have paused
				// while the request was in flight; this avoids rebinding views afterwards.
				if (!threadFLag)
					return;
				// Status 1 means success; any other value only shows a query-failed toast and
				// leaves the current views as they are.
				if (myOrderInfoListEntity.getStatus() == 1) {
					ll_main.setVisibility(View.VISIBLE);
					orderInfoList = myOrderInfoListEntity.getData();
					codeDate = myOrderInfoListEntity.getCodeDate();
					serverTime = myOrderInfoListEntity.getServerTime();
					routeName = myOrderInfoListEntity.getRouteInfo().getRouteName();// 线路名称
					routeId = myOrderInfoListEntity.getRouteInfo().getRouteId();// 线路id
					payStyle = myOrderInfoListEntity.getRouteInfo().getPayStyle();
					realName = myOrderInfoListEntity.getRouteInfo().getRealName();// 真名
					realDir = myOrderInfoListEntity.getRouteInfo().getRealDir();// 方向
					routeStatus = myOrderInfoListEntity.getRouteInfo().getRouteStatus();// 运行状态（1：在线）
					refundPhone = myOrderInfoListEntity.getRefundPhone();
					// The live-tracking entry is shown only for an online route (routeStatus 1)
					// that has a non-empty realName.
					if ((StringUtils.isNotEmpty(realName) && (routeStatus == 1))) {
						ll_look.setVisibility(View.VISIBLE);
					} else {
						ll_look.setVisibility(View.GONE);
					}
					// goTime mirrors codeDate; near the end of bindData it overrides the departure
					// text, or hides that text when it is empty.
					try {
						goTime = "";
						goTime=myOrderInfoListEntity.getCodeDate();
					} catch (Exception e) {
						e.printStackTrace();
					}

					bindData();

				} else {
					showToast("查询失败");

				}

			}
		});
	}

	/**
	 * Turns orderInfoList into screen state. It picks today's entry (orderCustomting, the entry
	 * whose rideDate equals serverTime) and the header entry (promtInfo). It derives ordStatus
	 * from the type-1 entry, or from the intent when there is none. It then applies branches in
	 * order, with later steps overriding earlier visibility. Finally it renders the QR code, runs
	 * the newtype actions and sets up the contact phone.
	 */
	private void bindData() {
		if (orderInfoList.size() > 0) {
			// Sized to the whole list, but only non-type-1 entries of a multi-entry order are
			// written, so any remaining slots stay null.
			dates = new String[orderInfoList.size()];
			int num = 0;
			refundDateBuffer = new StringBuffer();
			rideDateBuffer = new StringBuffer();
			try {
				// A parse failure keeps the previous value (0 at first), which leaves the ticket
				// count hidden.
				ticketNum = Integer.parseInt(orderInfoList.get(0).getTicketNum());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (StringUtils.isEmpty(peopleName)) {
				peopleName = orderInfoList.get(0).getRemarks();
			}
			passengerId = orderInfoList.get(0).getPassengerId();

			// Example: ticketNum 3 shows the "共3张票" label; 1 or 0 leaves it as it was.
			if (ticketNum > 1) {
				tv_seatnum.setText("共" + ticketNum + "张票");
				tv_seatnum.setVisibility(View.VISIBLE);
			}
			int orderSize = orderInfoList.size();
			OrderInfoEntityCustomBusNew orderCustomting = null;
			for (int i = 0; i < orderSize; i++) {
				String rideDate = orderInfoList.get(i).getRideDate();
				// Exact string comparison with serverTime. If several entries match, the last one
				// wins.
				if (orderInfoList.get(i).getRideDate().equals(serverTime)) {
					orderCustomting = orderInfoList.get(i);
				}
				// Example: entries A (status 1, date d1) and B (status 2, date d2), both
				// non-type-1, give rideDateBuffer "d1," and refundDateBuffer "d2,", and dates
				// holds d1 and d2.
				if (orderInfoList.size() > 1) {
					if (orderInfoList.get(i).getOrderType() != 1) {
						if (2 == orderInfoList.get(i).getOrderStatus() || 3 == orderInfoList.get(i).getOrderStatus()) {
							refundDateBuffer.append(orderInfoList.get(i).getRideDate()).append(",");
						}

						if (1 == orderInfoList.get(i).getOrderStatus()) {
							rideDateBuffer.append(orderInfoList.get(i).getRideDate()).append(",");
						}
						dates[num] = orderInfoList.get(i).getRideDate();
						num++;
						promtInfo = orderInfoList.get(i);
					}
				} else {
					promtInfo = orderInfoList.get(i);
				}

			}

			// A single entry that is still valid gets a greyed, unclickable ride-date button plus
			// a note about proxy-bought tickets.
			if (orderInfoList.size() == 1) {
				if (orderInfoList.get(0).getOrderStatus() == 1) {
					tv_ride_date.setBackground(getResources().getDrawable(R.drawable.button_bg_lightgrey2grey));
					tv_ride_date.setClickable(false);
					tv_ridetime.setText("代购票以实际乘车人为准");
					promtInfo = orderInfoList.get(0);
				}
			}
			// Only the refund list is trimmed here. rideDateBuffer keeps its trailing comma until
			// the refund click or goRefund removes it.
			if (refundDateBuffer.length() != 0) {
				refundDateBuffer.deleteCharAt(refundDateBuffer.length() - 1);
			}

			// promtInfo stays null when every entry of a multi-entry order is type 1; then this
			// whole block is skipped, and the panels keep their layout defaults.
			if (promtInfo != null) {
				times = promtInfo.getStartTM();
				if (StringUtils.isEmpty(times)) {
					times = "23:59";
				}
				counterFee= promtInfo.getCounterFee();
				ticketPrice= promtInfo.getTicketPrice();
				refundPrice= promtInfo.getRefundPrice();
				isDiscount = promtInfo.getIsDiscount();
				// The displayed price comes from the first entry, while the refund extras use
				// promtInfo's values.
				tv_ticket_price.setText(orderInfoList.get(0).getTicketPrice() + "元");
				tv_start_station.setText(promtInfo.getStartStation());
				tv_go_time.setText("发车时间：" + promtInfo.getStartTM());
				tv_end_station.setText(promtInfo.getEndStation());
				tv_line_name.setText(promtInfo.getClassesName());
				sPoint = promtInfo.getStartStation();
				ePoint = promtInfo.getEndStation();
			
				// A discounted ticket ("1") hides the refund button and shows the non-refundable
				// prompt.
				if ("1".equals(isDiscount)) {
					btn_refund.setVisibility(View.GONE);
					tv_refund_promt.setText(getResources().getString(R.string.norRefundPromt));
				} 
				tv_code_date.setVisibility(View.GONE);
				// The first type-1 entry's status overrides the intent's status. Example: intent
				// "1" but a type-1 entry with status 3 gives "3".
				String ordStatus = orderStatus;
				for (int i = 0, size = orderInfoList.size(); i < size; i++) {
					OrderInfoEntityCustomBusNew order = orderInfoList.get(i);
					if (order.getOrderType() == 1) {
						ordStatus = order.getOrderStatus() + "";
						break;
					}
				}
				if ("2".equals(ordStatus) || "3".equals(ordStatus)) {
					btn_refund.setVisibility(View.GONE);
				}
				if (!"1".equals(ordStatus)) {
					findViewById(R.id.view_main).setVisibility(View.GONE);
					inc_order_custom.setVisibility(View.VISIBLE);
				}

				tv_ticketno.setText("订单号： " + promtInfo.getOrderId());
				// Branch taken when an entry exists for today; it decides the face, scan, checked,
				// expired, refunded and valid panels.
				if (orderCustomting != null) {
					if (orderCustomting.getSeatNum() != null && !"".equals(orderCustomting.getSeatNum())) {
						tv_seatnum.setText("座位号：" + orderCustomting.getSeatNum() + "号");
						tv_seatnum.setVisibility(View.VISIBLE);
					}
					// Machine type 2 on the first entry shows the face-upload row.
					if (orderInfoList.get(0).getMachineType() == 2) {
						view_face.setVisibility(View.VISIBLE);
					}
					// The scan button needs both today's entry to be valid (status 1) and the
					// shared scanCode setting to be 1.
					if(orderCustomting.getOrderStatus()==1&&CommomFunctionsForCustombus.scanCode==1){
						view_scan.setVisibility(View.VISIBLE);
					}else{
						view_scan.setVisibility(View.GONE);
					}
					// Status 6 shows the checked panel with the check time, and offers the
					// code-date QR link when codeDate is set.
					if (orderCustomting.getOrderStatus() == 6) {
						tv_go_time.setVisibility(View.GONE);
						findViewById(R.id.view_main).setVisibility(View.GONE);
						inc_order_custom.setVisibility(View.VISIBLE);
						Glide.with(this).load(R.drawable.success_gif).into(img_icon);
						tv_ride_promt.setText("今日已验票");
						tv_scan_time.setVisibility(View.VISIBLE);
						tv_scan_time.setText("验票时间:" + orderCustomting.getRideDate());
						if (StringUtils.isNotEmpty(codeDate)) {
							tv_code_date.setVisibility(View.VISIBLE);
							tv_code_date.setText(codeDate + " 乘车二维码");
							tv_code_date.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtils.ImageTextDialog(OrderPayingActivityCustomBusNew.this,
											orderInfoList.get(0).getRandomNum(), codeDate + " 乘车二维码");

								}
							});
						} else {
							tv_code_date.setVisibility(View.GONE);
						}
						ry_refund.setVisibility(View.GONE);
					} else {
						findViewById(R.id.view_main).setVisibility(View.VISIBLE);
						inc_order_custom.setVisibility(View.GONE);
						img_qr_code.setVisibility(View.VISIBLE);
						tv_ride_promt.setText("今日未验票");
					}
					// The order-level status is checked first and wins over today's entry status.
					// Both "3" and "2" stop polling by clearing threadFLag.
					if ("3".equals(ordStatus)) {
						findViewById(R.id.view_main).setVisibility(View.GONE);
						inc_order_custom.setVisibility(View.VISIBLE);
						Glide.with(this).load(R.drawable.icon_piao).into(img_icon);
						tv_ride_promt.setText("车票已过期");
						tv_ride_promt.setTextSize(18);
						img_qr_code.setVisibility(View.GONE);
						ry_refund.setVisibility(View.GONE);
						tv_scan_time.setVisibility(View.GONE);
						threadFLag = false;
						if (StringUtils.isNotEmpty(codeDate)) {
							tv_code_date.setVisibility(View.VISIBLE);
							tv_code_date.setText(codeDate + " 乘车二维码");
							tv_code_date.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtils.ImageTextDialog(OrderPayingActivityCustomBusNew.this,
											orderInfoList.get(0).getRandomNum(), codeDate + " 乘车二维码");
								}
							});
						} else {
							tv_code_date.setVisibility(View.GONE);
						}
					} else if ("2".equals(ordStatus)) {
						findViewById(R.id.view_main).setVisibility(View.GONE);
						inc_order_custom.setVisibility(View.VISIBLE);
						Glide.with(this).load(R.drawable.icon_tuikuan).into(img_icon);
						tv_ride_promt.setText("订单已退款");
						img_qr_code.setVisibility(View.GONE);
						ry_refund.setVisibility(View.GONE);
						tv_ticket_price.setText(promtInfo.getRefundPrice() + "元");
						threadFLag = false;
						tv_scan_time.setVisibility(View.VISIBLE);
						tv_scan_time.setText("退款日期:" + orderCustomting.getRideDate());
						tv_code_date.setVisibility(View.GONE);

					} else {
						// With no terminal order-level status, today's own entry status decides
						// the panel.
						if (orderCustomting.getOrderStatus() == 3) {
							findViewById(R.id.view_main).setVisibility(View.GONE);
							inc_order_custom.setVisibility(View.VISIBLE);
							Glide.with(this).load(R.drawable.icon_piao).into(img_icon);
							tv_ride_promt.setText("车票已过期");
							img_qr_code.setVisibility(View.GONE);
							tv_scan_time.setVisibility(View.GONE);
							threadFLag = false;
							tv_ride_promt.setTextSize(18);
							if (StringUtils.isNotEmpty(codeDate)) {
								tv_code_date.setVisibility(View.VISIBLE);
								tv_code_date.setText(codeDate + " 乘车二维码");
								tv_code_date.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										DialogUtils.ImageTextDialog(OrderPayingActivityCustomBusNew.this,
												orderInfoList.get(0).getRandomNum(), codeDate + " 乘车二维码");
									}
								});
							} else {
								tv_code_date.setVisibility(View.GONE);
							}
						} else if (orderCustomting.getOrderStatus() == 2) {
							findViewById(R.id.view_main).setVisibility(View.GONE);
							inc_order_custom.setVisibility(View.VISIBLE);
							Glide.with(this).load(R.drawable.icon_tuikuan).into(img_icon);
							tv_ride_promt.setText("订单已退款");
							tv_ticket_price.setText(promtInfo.getRefundPrice() + "元");
							img_qr_code.setVisibility(View.GONE);
							tv_scan_time.setVisibility(View.VISIBLE);
							tv_scan_time.setText("退款日期:" + orderCustomting.getRideDate());
							threadFLag = false;
							tv_code_date.setVisibility(View.GONE);

						} else if (1 == orderCustomting.getOrderStatus()) {
							findViewById(R.id.view_main).setVisibility(View.VISIBLE);
							inc_order_custom.setVisibility(View.GONE);
							tv_go_time.setText(orderCustomting.getRideDate() + " " + orderCustomting.getStartTM()
									+ "开");
							tv_go_time.setVisibility(View.VISIBLE);
							orderCustomting.getRandomNum();
							codeStr = orderCustomting.getRandomNum();
							saveLastRideDate();
							devid = orderCustomting.getDevid();
							ticketClassId = orderCustomting.getClassesId();
							ticketOrderId = orderCustomting.getOrderId();
							ticketRideDate = orderCustomting.getRideDate();

						}
					}

				} else {

					// No entry for today: polling stops, and the panel follows ordStatus alone.
					threadFLag = false;
					view_time.setVisibility(View.GONE);
					img_qr_code.setVisibility(View.GONE);
					if ("3".equals(ordStatus)) {
						findViewById(R.id.view_main).setVisibility(View.GONE);
						inc_order_custom.setVisibility(View.VISIBLE);
						Glide.with(this).load(R.drawable.icon_piao).into(img_icon);
						tv_ride_promt.setText("车票已过期");
						ry_refund.setVisibility(View.GONE);
						tv_ride_promt.setTextSize(18);
					} else if ("2".equals(ordStatus)) {
						findViewById(R.id.view_main).setVisibility(View.GONE);
						inc_order_custom.setVisibility(View.VISIBLE);
						Glide.with(this).load(R.drawable.icon_tuikuan).into(img_icon);
						tv_ride_promt.setText("订单已退款");
						tv_ticket_price.setText(orderInfoList.get(0).getRefundPrice() + "元");
						ry_refund.setVisibility(View.GONE);
					} else if ("7".equals(ordStatus)) {
						findViewById(R.id.view_main).setVisibility(View.GONE);
						inc_order_custom.setVisibility(View.VISIBLE);
						Glide.with(this).load(R.drawable.tuikuanzhong).into(img_icon);
						tv_ride_promt.setText("申请退款中");
						ry_refund.setVisibility(View.GONE);
						tv_ticket_price.setText(orderInfoList.get(0).getTicketPrice() + "元");
						tv_ride_promt.setTextSize(18);
					} else if ("1".equals(ordStatus)) {
						findViewById(R.id.view_main).setVisibility(View.GONE);
						inc_order_custom.setVisibility(View.VISIBLE);
						Glide.with(this).load(R.drawable.icon_tuikuan).into(img_icon);
						tv_scan_time.setVisibility(View.GONE);
						tv_ride_promt.setText("今日无票");
						tv_ride_promt.setTextSize(18);
						if (StringUtils.isNotEmpty(codeDate)) {
							tv_code_date.setVisibility(View.VISIBLE);
							tv_code_date.setText(codeDate + " 乘车二维码");
							tv_code_date.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtils.ImageTextDialog(OrderPayingActivityCustomBusNew.this,
											orderInfoList.get(0).getRandomNum(), codeDate + " 乘车二维码");
								}
							});
						} else {
							tv_code_date.setVisibility(View.GONE);
						}
					} else if ("6".equals(ordStatus)) {
						tv_go_time.setVisibility(View.GONE);
						findViewById(R.id.view_main).setVisibility(View.GONE);
						inc_order_custom.setVisibility(View.VISIBLE);
						Glide.with(this).load(R.drawable.success_gif).into(img_icon);
						tv_ride_promt.setText("已使用");
						ry_refund.setVisibility(View.GONE);
					} else if (serverTime.equals(getLastRideDate())) {
						findViewById(R.id.view_main).setVisibility(View.GONE);
						inc_order_custom.setVisibility(View.VISIBLE);
						Glide.with(this).load(R.drawable.icon_piao).into(img_icon);
						tv_ride_promt.setText("车票已过期");

					}
				}
			}
			// Re-applied after all branches above. Example: ordStatus "3" hides the main panel at
			// first, but a status-1 entry for today makes it visible again here.
			if (orderCustomting != null) {
				if (orderCustomting.getOrderStatus() == 1) {
					findViewById(R.id.view_main).setVisibility(View.VISIBLE);
					inc_order_custom.setVisibility(View.GONE);
					tv_go_time.setText(orderCustomting.getRideDate() + " " + orderCustomting.getStartTM() + "开");
				} else if (orderCustomting.getOrderStatus() == 6) {
					findViewById(R.id.view_main).setVisibility(View.GONE);
					inc_order_custom.setVisibility(View.VISIBLE);
					tv_ride_promt.setText("今日已验票");
					Glide.with(this).load(R.drawable.success_gif).into(img_icon);
					tv_scan_time.setVisibility(View.VISIBLE);
					tv_scan_time.setText("验票时间:" + orderCustomting.getRideDate());
					tv_ride_promt.setVisibility(View.VISIBLE);
				}
			}
			// Applied last, so it overrides any departure text set above.
			if (goTime != null && !"".equals(goTime)) {
				
				tv_go_time.setText(goTime + "开");
				tv_go_time.setVisibility(View.VISIBLE);
			} else {
				tv_go_time.setVisibility(View.GONE);
			}
			// The QR code always encodes the first entry's random number at a 600 px request; an
			// empty value hides the image.
			if (!"".equals(orderInfoList.get(0).getRandomNum())) {
				try {
					img_qr_code.setVisibility(View.VISIBLE);
					img_qr_code.setImageBitmap(createQRCode(orderInfoList.get(0).getRandomNum(), 600));
				} catch (WriterException e) {
					e.printStackTrace();
				}

			} else {
				img_qr_code.setVisibility(View.GONE);
			}
		}
		// newtype "2" goes straight to the refund screen and "3" runs startOCP; both then close
		// this activity.
		if ("2".equals(newtype)) {
			goRefund();
			finish();
		}
		if("3".equals(newtype)){
			startOCP();
			finish();
		}

		// With a refund phone, status "1" shows the bottom contact row and any other status shows
		// the top row. Both rows get the same number.
		if (!StringUtils.isEmpty(refundPhone)) {
			llContactBottom.setVisibility("1".equals(orderStatus) ? View.VISIBLE : View.GONE);
			llContactTop.setVisibility("1".equals(orderStatus) ? View.GONE : View.VISIBLE);
			tvMobileTop.setText(refundPhone);
			tvMobileBottom.setText(refundPhone);
		} else {
			llContactTop.setVisibility(View.GONE);
			llContactBottom.setVisibility(View.GONE);
		}
	}

	private TextView popupwindow_calendar_month;
	private CalendarCustomBusNew calendar;
	private Context context;
	private String refundPhone;

	/**
	 * Builds a modal calendar dialog and colours each date in dates. For status "1", a date that
	 * is not in the refund list is marked focused until one hour after its boarding deadline, and
	 * normal after that. For any other status, every date is normal.
	 */
	public void showCalenDarDialog() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		View view = inflater.inflate(R.layout.popupwindow_calendar, null);
		final TextView popupwindow_calendar_month = (TextView) view
				.findViewById(R.id.popupwindow_calendar_month);
		final CalendarCustomBusNew calendarView = (CalendarCustomBusNew) view
				.findViewById(R.id.popupwindow_calendar);
		calendarView.setShowLastMonth(true);
		Button bt = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
		popupwindow_calendar_month.setText(
				calendarView.getCalendarYear() + "年" + calendarView.getCalendarMonth() + "月");
		// Seconds precision matters: the current time is formatted and parsed back, so it is
		// compared at whole seconds with the deadline.
		@SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String[] refundDateArr = null;
		if (refundDateBuffer != null && refundDateBuffer.length() != 0) {
			refundDateArr = refundDateBuffer.toString().split(",");
		}
		if (dates != null && dates.length > 0) {
			dataSet = new HashSet<String>();
			try {
				for (String d : dates) {
					date = d;
					// Deadline is the date plus times plus ":59". Example: times "08:30" gives a
					// deadline of 08:30:59 on that date.
					Date thisTime = format.parse(date + " " + times + ":59");
					if (date != null) {
						// For a date shaped "YYYY-MM-DD", the year is the text before the first
						// '-' and the month is the text between the first and last '-'. The
						// calendar moves to that month, so the last date processed decides the
						// month shown.
						int year = Integer
								.parseInt(date.substring(0, date.indexOf("-")));
						int month = Integer
								.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
						popupwindow_calendar_month.setText(year + "年" + month + "月");
						calendarView.showCalendar(year, month);
						// diff = now − (deadline + 3 600 000 ms). Example: deadline 08:30:59, now
						// 09:00:00 gives diff < 0, so the date is focused; after 09:30:59 it
						// becomes normal.
						long diff = format.parse(format.format(new Date())).getTime()
								- (thisTime.getTime() + (1 * 60 * 60 * 1000));
						if ("1".equals(orderStatus)) {
							boolean isRefundingDate = false;
							if (refundDateArr != null && refundDateArr.length != 0) {
								for (String s : refundDateArr) {
									if (s.equals(date)) {
										isRefundingDate = true;
										calendarView.setFormattedDayBgColor(date,
												R.drawable.calendar_date_normal);
										break;
									}
								}
							}
							if (!isRefundingDate) {
								if (diff <= 0) {

									calendarView.setFormattedDayBgColor(date,
											R.drawable.calendar_date_focused);
								} else {
									calendarView.setFormattedDayBgColor(date,
											R.drawable.calendar_date_normal);
								}
							}
						} else {
							calendarView.setFormattedDayBgColor(date, R.drawable.calendar_date_normal);
						}
					}
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			calendarView.setOnCalendarDateChangedListener(new CalendarCustomBusNew.OnCalendarDateChangedListener() {
				public void onCalendarDateChanged(int year, int month) {
					popupwindow_calendar_month.setText(year + "年" + month + "月");
				}
			});
			final RelativeLayout rLMonth = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_last_month);
			rLMonth.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					calendarView.lastMonth();
					if ((thisday.getMonth() + 1) == calendarView.getCalendarMonth()) {
						int year = thisday.getYear();
						int calYear = calendarView.getCalendarYear();
					}
				}
			});
			calendarView.setLastMonthView(rLMonth);
			if ((thisday.getMonth() + 1) == calendarView.getCalendarMonth()) {
				int year = thisday.getYear();
				int calYear = calendarView.getCalendarYear();
			}

			// Date.getMonth is zero-based and getYear counts from 1900, hence the +1 and +1900.
			// The previous-month button appears once the user moves past the current month in the
			// same year.
			RelativeLayout nxMonth = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_next_month);
			nxMonth.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					calendarView.nextMonth();
					if ((thisday.getMonth() + 1) < calendarView.getCalendarMonth() && (thisday.getYear()
							+ 1900) == calendarView.getCalendarYear()){
						rLMonth.setVisibility(View.VISIBLE);
					}
				}
			});
			bt.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		}
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Not cancelable, so it closes through the enter button's listener.
		dialog.setCancelable(false);
		dialog.setTitle("车票可乘坐的日期");
		dialog.show();
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onClick(View v) {
		ArrayList<Integer> mGu = new ArrayList<>();
		switch (v.getId()) {
		case R.id.btn_face:
			// Tells setSelectedListArray that the popup's result belongs to the photo menu.
			currentSelectedListType = 1;
			List<Map<String, Object>> listArray = CommonFunctions.getHashMapDataArrayFrmStrings(photoMenuList, mGu,
					false);
			myListPopup = new MyListPopup(this, this, listArray, "请选择", false, "", "", 1);
			myListPopup.showAtLocation((View) findViewById(R.id.view_orderpaying),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			case R.id.tv_ride_date:
				showCalenDarDialog();
				break;
			case R.id.btn_scan:
				// The scanner starts only when the permission check passes; its result returns to
				// onActivityResult with request code 3.
				if (Utils_2.checkShaoMaPermission(this,false)) {
					Intent intent = new Intent(context, ScannigQRCodeActivity.class);
					intent.putExtra("type", "1");
					startActivityForResult(intent, 3);
				}
				break;
			case R.id.btn_refund:
			case R.id.ry_refund:
				// Statuses 2 and 3 from the intent block the refund before any other check.
				if ("2".equals(orderStatus) || "3".equals(orderStatus)) {
					showToast("车票已过期");
					return;
				}
				// Trimmed only when the last character is a comma, so a repeated click does not
				// drop a date. The earlier split stays in rideDateString otherwise.
				if (rideDateBuffer != null && rideDateBuffer.length() != 0
						&& rideDateBuffer.charAt(rideDateBuffer.length() - 1) == ',') {
					rideDateBuffer.deleteCharAt(rideDateBuffer.length() - 1);
					rideDateString = rideDateBuffer.toString().split(",");
				}
				// Only the phone that bought the ticket may refund it.
				if (!promtInfo.getTicketBuyer().equals(CommomFunctionsForCustombus.getPhone())){
					showToast("代购票只能由购买者进行退票操作");
					return;
				}
				// Without per-date ride dates, a non-empty time string sends the refund to
				// TicketConstantsActivityCustomBus by order and class; otherwise
				// OrderRefundActivityCustomBusNew gets the date list.
				if (rideDateString == null || rideDateString.length == 0) {
					if (time != null && !"".equals(time)) {
						if (time.split(",").length > 0) {
							Intent intent = new Intent(this, TicketConstantsActivityCustomBus.class);
							intent.putExtra("orderId", promtInfo.getOrderId());
							intent.putExtra("classesId", promtInfo.getClassesId());
							intent.putExtra("refund_price", refundPrice);
							intent.putExtra("cout_free", counterFee);
							intent.putExtra("ticket_price", ticketPrice);
							startActivity(intent);
						} else {
							showToast("无可退票数据");
						}
					} else {
						showToast("无可退票数据");
					}
				} else {
					Intent intent = new Intent(context, OrderRefundActivityCustomBusNew.class);
					intent.putExtra("refund_price", refundPrice);
					intent.putExtra("cout_free", counterFee);
					intent.putExtra("ticket_price", ticketPrice);
					intent.putExtra("data_info", rideDateString);
					intent.putExtra("orderId", orderId);
					intent.putExtra("constants",CommomFunctionsForCustombus.getPhone());
					startActivity(intent);
				}
				break;
			case R.id.tv_contact_bottom:
			case R.id.tv_contact_top:
				if (StringUtils.isEmpty(refundPhone)) return;
				try {
					// ACTION_DIAL only opens the dialer with the number filled in; the user places
					// the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + refundPhone));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.ll_look:
				goRTimeActivity();
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a BusLineQueryParam and opens RTimeActivity with it. The route number comes from
	 * routeName, or from the shared classes name when routeName is empty. A non-empty realName
	 * replaces it. The direction comes from realDir, and the station name is set to realName.
	 */
	private void goRTimeActivity() {
		try {
			BusLineQueryParam busLineQueryParam = new BusLineQueryParam();
			if (!"".equals(routeName)) {
				busLineQueryParam.setRouteNumber(routeName);
			} else {
				busLineQueryParam.setRouteNumber(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
			}
			busLineQueryParam.setUpperOrDown(realDir+"");
			if (!"".equals(realName)) {
				busLineQueryParam.setRouteNumber(realName);
				busLineQueryParam.setUpperOrDown(realDir+"");
			}
			busLineQueryParam.setStationName(realName);

			Intent intent0 = new Intent();
			intent0.putExtra("BusLineQueryParam", busLineQueryParam.serialize());
			intent0.setClass(this, RTimeActivity.class);
			startActivity(intent0);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("打开失败");
		}
	}

	// 生成二维码
	public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
		// Encodes str as a UTF-8 QR matrix of the requested size and paints set modules opaque
		// black. Unset pixels stay 0, which is fully transparent in ARGB_8888.
		Hashtable hints = new Hashtable();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, widthAndHeight,
				widthAndHeight, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		int mLeft = 0, mTop = 0;
		// The first set pixel in row-major order is the top-left corner of the code, so its x and
		// y give the quiet-zone width on the left and top.
		boolean firstLight = false;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					if (!firstLight) {
						firstLight = true;
						mLeft = x;
						mTop = y;
					}
					pixels[y * width + x] = 0xff000000;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		// Crops the same margin from every side. Example: a 600 × 600 matrix whose first dark
		// pixel is at (40, 40) yields a 520 × 520 bitmap starting at (40, 40).
		if (mLeft > 0) {
			int left = mLeft - 0;
			int top = mTop - 0;
			if (left >= 0 && top >= 0) {
				// 裁剪
				bitmap = Bitmap.createBitmap(bitmap, left, top, width - left * 2, height - top * 2);
			}
		}
		return bitmap;
	}

	public void saveLastRideDate() {
		// commit writes synchronously, so the saved date is already on disk when bindData next
		// reads it.
		rideEditor.putString(RIDE_SHARE, serverTime).commit();
	}

	public String getLastRideDate() {
		// Returns "" when nothing was saved for this order.
		return rideShare.getString(RIDE_SHARE, "");
	}

	@Override
	protected void onResume() {
		// Each resume re-enables NFC dispatch, sets threadFLag again and replaces any live polling
		// thread. The new thread posts a refresh right away, before its first sleep.
		super.onResume();
		if (ECardNfcUtil.ifCanUseNfc(this)) {
			ECardNfcUtil.enableForeground(this);
		}
		threadFLag = true;
		if (myThread != null) {
			if (myThread.isAlive()) {
				myThread.interrupt();
				myThread = null;
			}
		}
		myThread = new Thread(new OrderRefreshRunnable(this));
		myThread.start();
	}

	/**
	 * Polls on a background thread, holding the activity through a WeakReference. The reference is
	 * resolved once, and the loop keeps that strong reference until threadFLag clears or the sleep
	 * is interrupted.
	 */
	private static class OrderRefreshRunnable implements Runnable {

		WeakReference<OrderPayingActivityCustomBusNew> activityRef;

		OrderRefreshRunnable(OrderPayingActivityCustomBusNew activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void run() {
			OrderPayingActivityCustomBusNew activity = activityRef.get();
			if (activity != null) {
				while (activity.threadFLag) {
					try {
						// Message 1 runs getOrderInfoDetail on the main thread; the next message
						// follows 60 seconds later.
						activity.myHandler.sendEmptyMessage(1);
						Thread.sleep(60 * 1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						return;
					}
				}
			}
		}
	}

	private Set<String> dataSet;

	private Thread myThread;

	private String[] dates;

	/**
	 * 获取服务器当前时间
	 */
	private String serverTime = null;

	/**
	 * Time of activity creation, compared with the calendar's month when navigating the dialog.
	 */
	private Date thisday = new Date();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops polling and removes pending handler work, including any scheduled upload retry.
		threadFLag = false;
		myHandler.removeCallbacksAndMessages(null);
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onPause() {
		// The polling thread ends after its current sleep, and requests already in flight skip
		// binding.
		threadFLag = false;
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		threadFLag = false;
		super.onBackPressed();
	}

	private String date = null;
	/**
	 * threadFLag gates the polling loop, the start of each request and the binding of each
	 * response. Pause, back, destroy and terminal statuses set it to false, and onResume sets it
	 * to true again.
	 */
	private boolean isFirstFresh = true, threadFLag = true;
	/**
	 * codeStr is the encrypted ticket code of today's valid entry; while it is empty, checkTicket
	 * does nothing. codeDate comes from the order response.
	 */
	private String codeStr = "", codeDate = "";
	/**
	 * Filled positionally from the decrypted code in checkTicket.
	 */
	private String scannedOrderId = "", scannedClassId = "", scannedStartStation = "", scannedEndStation = "", scannedRideDate = "", scannedPhone = "";
	private String scannedCityCode = "";

	private String scannedStartNum = "";
	private boolean isUse = false;
	private String time = "";
	private String type = "1";

	private int ticketNum = 0;
	private String classid = "";
	private String newtype = "";
	private String devid = "";
	private String ticketOrderId = "";
	private String ticketClassId = "";
	private String ticketRideDate = "";
	private String codeData = "";
	private String goTime = "";

	/**
	 * 接收到intent时的操作
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Foreground-dispatched NFC tags arrive here; a successful readTicket triggers the ticket
		// check.
		if (ECardNfcUtil.ifCanUseNfc(this)) {

			if (ECardNfcUtil.readTicket(intent)) {
				checkTicket();
			}
		}

	}

	private CustombusDES des = new CustombusDES(CommomFunctionsForCustombus.desKey);

	/**
	 * Decrypts codeStr and expects exactly eight "&&"-separated fields. Example:
	 * "a&&b&&c&&d&&e&&f&&g&&h" splits into 8 parts, which are assigned in order to the scanned
	 * fields before judgeTicket. A decryption failure or any other field count sends the failure
	 * tone through showVoice.
	 */
	@SuppressLint("WrongConstant")
	public void checkTicket() {
		if ("".equals(codeStr))
			return;
		try {
			String codeStr = this.codeStr;
			if (codeStr.equals("")) {
				showToast("Scan failed!");
				showVoice(getResources().getString(R.string.scan_error));
			} else {
				String result = "";
				try {
					result = CustombusDES.decrypt(codeStr);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("二维码数据不符合");
					showVoice("二维码数据不符合");
					return;
				}
				Log.i("MyBus", result);
				String[] res = result.split("&&");
				if (res.length == 8) {
					scannedOrderId = res[0];
					scannedClassId = res[1];
					scannedStartStation = res[2];
					scannedEndStation = res[3];
					scannedRideDate = res[4];
					scannedPhone = res[5];
					scannedCityCode = res[6];
					scannedStartNum = res[7];
					judgeTicket(null, res);
				} else {

					showVoice(getResources().getString(R.string.scan_unuse_ticket));
					showToast("二维码数据不符合");
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * isUse becomes true only when the scanned city code equals the current one; both paths then
	 * report through showTicketResult.
	 */
	public void judgeTicket(Map<String, String> map, String[] res) {
		try {
			isUse = false;
			if (scannedCityCode != null) {
				if (scannedCityCode.equals(CommomFunctionsForCustombus.getCityCode())) {
					isUse = true;
					showTicketResult(res);
					return;
				}
			}
			showTicketResult(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void showTicketResult(String[] res) {
		// Message 2 means the ticket is accepted, and 3 means it is rejected.
		if (isUse) {
			myHandler.sendEmptyMessage(2);
		} else {
			myHandler.sendEmptyMessage(3);
		}
	}

	private void showVoice(String str) {
		// Only the exact scan_success text maps to the success message; any other text plays the
		// failure tone.
		if (str.equals(getResources().getString(R.string.scan_success))) {
			myHandler.sendEmptyMessage(2);
		} else {
			myHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Created on the main thread, so every message runs there. Message 1 refreshes the order.
	 * Message 2 plays the OK sound and uploads the validation. Message 3 plays the failure sound.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getOrderInfoDetail(orderStatus);
			} else if (msg.what == 2) {
				// No sound while RTimeActivity is alerting. A new player starts only when none
				// exists or the previous one reports cancelled. The upload still runs either way.
				if (RTimeActivity.bIsAlerting == false) {
					if (myMediaPlayer == null || myMediaPlayer.isCancelled()) {
						myMediaPlayer = new MyMediaPlayer(OrderPayingActivityCustomBusNew.this,
								R.raw.checkticket_ok);
						myMediaPlayer.execute();
					}
				}
				upLoadTickets(orderId);
			} else if (msg.what == 3) {
				if (RTimeActivity.bIsAlerting == false) {
					if (myMediaPlayer == null || myMediaPlayer.isCancelled()) {
						myMediaPlayer = new MyMediaPlayer(OrderPayingActivityCustomBusNew.this,
								R.raw.checkticket_fail);
						myMediaPlayer.execute();
					}
				}
			}
		}
	};

	/**
	 * 上传车票
	 */
	public void upLoadTickets(String orderList) {
		String currentDay = DateTimeUtil.getNowDay();
		try {
			// Uses the part of serverTime before the first space. Example: "D T" gives "D". A null
			// serverTime keeps the local day from DateTimeUtil.
			currentDay = serverTime.split(" ")[0];
		} catch (Exception e) {
		}
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.VALIDATETICKETACTION);
		params.put("orderList", orderList);
		params.put("date", currentDay);
		post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				GeneralParam_Custombus json = parseJson(responseBody, GeneralParam_Custombus.class);
				if (json != null) {
					if (json.getStatus() == 1) {
						Log.i("MyBus", "上传成功");
						finish();
					} else {
						retryUpLoadTickets();
					}
				} else {
					retryUpLoadTickets();
				}
			}
		});
	}

	private void retryUpLoadTickets() {
		// Retries upload the field orderId, and onDestroy removes any that are still pending.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				upLoadTickets(orderId);
			}
		}, REFRESH_DELAY);
	}

	/**
	 * Direct refund path used when newtype is "2". It removes the last character without checking
	 * it, relying on the trailing comma bindData leaves, and it does not check the buyer's phone.
	 */
	public void goRefund() {
		if ("2".equals(orderStatus) || "3".equals(orderStatus)) {
			showToast("车票已过期");
			return;
		}
		if (rideDateBuffer != null && rideDateBuffer.length() != 0) {
			rideDateBuffer.deleteCharAt(rideDateBuffer.length() - 1);
			rideDateString = rideDateBuffer.toString().split(",");
		}
		if (rideDateString == null || rideDateString.length == 0) {
			showToast("无可退票数据");
		} else {
			Intent intent = new Intent(context, OrderRefundActivityCustomBusNew.class);
			intent.putExtra("refund_price", refundPrice);
			intent.putExtra("cout_free", counterFee);
			intent.putExtra("ticket_price", ticketPrice);
			intent.putExtra("data_info", rideDateString);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Dialog id 0 closes the activity.
	 */
	@Override
	public void onClickPositiveButton(boolean positive3, boolean refresh, int id, Object obj) {
		super.onClickPositiveButton(positive3, refresh, id, obj);
		if (id == 0) {
			finish();
		}
	}

	/**
	 * Handles the photo menu only. The first entry whose "itemselected" is "1" wins: index 0 takes
	 * a photo after the permission check, and index 1 opens the gallery. selectedList needs at
	 * least as many entries as photoMenuList.
	 */
	@Override
	public void setSelectedListArray(List<Map<String, Object>> selectedList) {
		if (currentSelectedListType == 1) {
			for (int i = 0; i < photoMenuList.length; i++) {
				String status = ((HashMap) selectedList.get(i)).get("itemselected").toString();
				if (status.equals("1")) {
					if (i == 0) {
						if (Utils_2.checkTakePhotoPermissions(this)) {
							cameraPhone("jpg",1);
						}
					} else if (i == 1) {
						choosePhoto();
					}
					break;
				}
			}


		}
	}

	/**
	 * Request code 1 carries the camera permission; when granted, the photo is taken right away.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					cameraPhone("jpg",1);
				} else {
					showToast(getResources().getString(R.string.need_open_camera_permission));
				}
				break;
			default:
				break;
		}
	}

	private String[] photoMenuList = { "拍照", "相册" };
	private String peopleName = "";
	private String routeName = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				try {
					// Request 1 is the camera result stored in tempFile. The face is sent with
					// passengerId, and the button stays disabled until receiveEvent reports the
					// outcome.
					new KcFaceUtil().sendFace(Uri.fromFile(tempFile), this,passengerId);
					displayWaitingDialog(false, "人脸验证中");
					btn_face.setText("验证中");
					btn_face.setEnabled(false);
					view_face.setVisibility(View.GONE);
					btn_face.setTextColor(getResources().getColor(R.color.text_color_gray));
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("tag", String.valueOf(e.getMessage()));
				}
			} else {
				imageUri = null;
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				try {
					// Request 2 is a gallery pick; a null Uri ends handling without disabling the
					// button.
					imageUri = data.getData();
					if (imageUri == null) {
						return;
					}
					new KcFaceUtil().sendFace(imageUri, this,passengerId);
					displayWaitingDialog(false, "人脸验证中");
					btn_face.setText("验证中");
					btn_face.setEnabled(false);
					view_face.setVisibility(View.GONE);
					btn_face.setTextColor(getResources().getColor(R.color.text_color_gray));
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("tag", String.valueOf(e.getMessage()));
				}
			} else {
				Log.i("custombus", "失败");
			}
			break;
		case 3:// 扫码
			switch (resultCode) {
			case RESULT_OK:
				try {
					Bundle bundle = data.getExtras();
					// Tabs are removed, and spaces are ignored only for the "no=" check. Any
					// exception, such as a missing result, is caught and printed.
					String result = bundle.getString("Result").replace("\t", "");
					if (!StringUtils.isNotEmpty(result)) {
						showToast("验票失败，请重新扫描");
						break;
					}
					if ((result.replace(" ", "")).contains("no=")) {
						// Takes the text after the first '?' and uses the first "no=" parameter.
						// Example: "x?a=1&no=ABC" gives no "ABC".
						String[] spList = result.split("\\?");
						String params = spList[1];
						String[] parmList = params.split("&");
						String no;
						for (String par : parmList) {
							if (par.startsWith("no=")) {
								no = par.substring(3);
								getCheckTicketList(no);
								break;
							}
						}
					} else {
						showToast("无效二维码");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks up the scanned number. Status 1 opens CheckTicketActivity with the data; status 2 with
	 * notype 1 or 2 opens the route's car list, and notype 3 opens the full list. Any other status
	 * shows the server's description. A null body is ignored.
	 */
	private void getCheckTicketList(String no) {
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.CHECK_TICKET_LIST);
		params.put("cityCode", CommonFunctions.CityCode);
		params.put("phone", HttpProcessor.getUserPhone());
		params.put("no", no);
		post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				ScanOrdersEntity orderEntity = parseJson(responseBody, ScanOrdersEntity.class);
				if (orderEntity != null) {
					int status = orderEntity.getStatus();
					if (status == 1) {
						Intent intent = new Intent(OrderPayingActivityCustomBusNew.this, CheckTicketActivity.class);
						intent.putExtra("ticketData", orderEntity.getData());
						intent.putExtra("no", no);
						startActivity(intent);
					} else if (status == 2) {
						switch (orderEntity.getNotype()) {
							case 1:
							case 2:
								goCarNumberList(orderEntity);
								break;
							case 3:
								goCarNumberListAll();
								break;
							default:
								break;
						}
					} else {
						showToast(orderEntity.getDesc());
					}
				}
			}
		});

	}
	
	public void goCarNumberListAll() {
		Intent intent = new Intent(this, CarNumberListAllActivityCustomBusNew.class);
		intent.putExtra("enterprise", "0");
		intent.putExtra("showBuyTicket", CommomFunctionsForCustombus.showBuyTicket);
		startActivity(intent);
	}

	// 跳转车辆列表
	private void goCarNumberList(ScanOrdersEntity orderEntity) {
		// Stores the route's pay style, real name and direction in the shared static fields before
		// starting the list screen.
		CommomFunctionsForCustombus.payStyle = orderEntity.getPayStyle();
		CommomFunctionsForCustombus.realName = orderEntity.getRealName();
		CommomFunctionsForCustombus.realDir = orderEntity.getRealDir();
		Intent intent = new Intent(OrderPayingActivityCustomBusNew.this, CarNumberListActivityCustomBusNew.class);
		intent.putExtra("classname", orderEntity.getRouteName());
		CommomFunctionsForCustombus.CarNumberStytle = "1";
		startActivity(intent);
	}

	/**
	 * Runs on the main thread and reacts only to "kcface" events. It restores the upload button,
	 * then shows success for code "0000", or the event description when it is not empty.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveEvent(MessageEvent event) {
		if (event.getMessage().equals("kcface")) {
			closeWaitingDialog();
			btn_face.setText("上传照片");
			btn_face.setEnabled(true);
			view_face.setVisibility(View.VISIBLE);
			btn_face.setTextColor(getResources().getColor(R.color.orange_text));
			if (event.getCode().equals("0000")) {
				showToast("验证成功");
			} else {
				if (!"".equals(event.getDesc())) {
					showToast(event.getDesc());
				}
			}
		}
	}

	private void startOCP() {

	}

	private class menu_ClickListener implements OnClickListener {

		/**
		 * Sharing needs an online route (routeStatus 1); otherwise an offline toast is shown.
		 */
		@Override
		public void onClick(View v) {
			if(routeStatus == 1){
				CommomFunctionsForCustombus.shareCustomRoute(OrderPayingActivityCustomBusNew.this, routeName, sPoint, ePoint, routeId, payStyle, realName, realDir);
			}else {
				showToast("该线路已下线!");
			}

		}
	}
}
