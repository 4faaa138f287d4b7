/*
 * Shows one student monthly-ticket order and the actions around it. onCreate reads the order and
 * class ids from the launching intent. getOrderInfoDetail then posts a detail request, and its
 * success handler fills the page, builds the ride QR code or the crowdfunding state, and decides
 * which of the scan, refund, contact, live-bus and face-upload entries are visible. Values from
 * that response (passenger id, machine type, route fields, refund phone, class start date) are
 * kept in fields that later click handlers, activity results and EventBus events read. Face upload
 * runs as a chain: a photo or album result, a face utility call, then a "closekcface" or "kcface"
 * event; for the cloud path, an upload callback hands the URL through a Handler to a final server
 * post.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.healthcode.ScannigQRCodeActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.TXCloudCallBack;
import com.nordalix.mybus.utils.TXCloudUtil;
import com.nordalix.mybus.utils.Utils_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderPayingActivityCustomBusForStudent extends BaseActivityCustomBusNew implements View.OnClickListener,TXCloudCallBack {

	private View ll_main;
	private View ry_kcface, ry_refund;
	private TextView btn_face, tv_Times;
	private TextView btn_refund;
	private View view_scan;
	private View view_passenger;
	private CustombusDES des = new CustombusDES(
			CommomFunctionsForCustombus.desKey);
	private String orderId;
	private String classid;
	private LinearLayout ll_crowdfund, ll_look,ll_passenger;
	private ImageView iv_crowdfund_state,menuView;
	private TextView  tv_crowdfund_state,tv_crowdfund_date;
	private LinearLayout ll_crowdfund_info;
	private LinearLayout llContactTop, llContactBottom;
	private TextView tvMobileTop, tvContactTop, tvMobileBottom, tvContactBottom;
	private TextView tv_passenger, tv_ridetime, tv_ticket_price, tv_tiket_num,
			tv_line_dinggou, tv_start_station, tv_end_station,tv_ticketno;
	private TextView tv_crowdfund_times, tv_crowdfund_passenger;
	private LinearLayout ll_times;

	private Context context;
	private ImageView img_qr_code;
	/**
	 * The index of each entry is what setSelectedListArray acts on: 0 starts the camera, 1 opens
	 * the album.
	 */
	private String[] photoMenuList = { "拍照", "相册" };
	private TXCloudUtil txCloudUtil;
	/**
	 * Filled from the detail response; the refund button compares it with today in yyyy-MM-dd
	 * form, so it stays empty until a detail request succeeds.
	 */
	private String classesStartDate = "";
	private String refundPhone;
	private String phoneNum="";
	/**
	 * Set from the intent extra; when true the refund row is shown whatever the city code and
	 * monthRefund say.
	 */
	private Boolean qrCodeShow=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderpaying_custombusnforstudentnew);

		context = this;

		// initUI must run first because it reads orderId and classid from the intent, and
		// getOrderInfoDetail sends both.
		initUI();
		getOrderInfoDetail();
	}

	private void initUI() {
		this.txCloudUtil = new TXCloudUtil();
		orderId = getIntent().getStringExtra("order_id");
		classid = getIntent().getStringExtra("classid");
		phoneNum = getIntent().getStringExtra("phoneNum");
		qrCodeShow = getIntent().getBooleanExtra("qrCodeShow", false);
		tv_Times = (TextView) findViewById(R.id.tv_Times); 
		ll_main = findViewById(R.id.ll_main);
		ry_kcface = findViewById(R.id.ry_kcface);
		ry_refund = findViewById(R.id.ry_refund);
		view_scan = findViewById(R.id.view_scan);
		view_scan.setOnClickListener(this);
		btn_face = (TextView) findViewById(R.id.btn_face);
		btn_face.setOnClickListener(this);
		btn_refund = (TextView) findViewById(R.id.btn_refund);
		btn_refund.setOnClickListener(this);

		llContactTop = (LinearLayout) findViewById(R.id.ll_contact_top);
		tvMobileTop = (TextView) findViewById(R.id.tv_mobile_top);
		tvContactTop = (TextView) findViewById(R.id.tv_contact_top);

		llContactBottom = (LinearLayout) findViewById(R.id.ll_contact_bottom);
		tvMobileBottom = (TextView) findViewById(R.id.tv_mobile_bottom);
		tvContactBottom = (TextView) findViewById(R.id.tv_contact_bottom);

		tvContactTop.setOnClickListener(this);
		tvContactBottom.setOnClickListener(this);

		// For city code "0599" the refund row keeps its layout visibility here; for other codes it
		// follows monthRefund and is hidden when that is 0.
		if (!CommonFunctions.CityCode.equals("0599")) {
			if (CommomFunctionsForCustombus.monthRefund == 0) {
				ry_refund.setVisibility(View.GONE);
			} else {
				ry_refund.setVisibility(View.VISIBLE);
			}
		}
		if (qrCodeShow) {
			ry_refund.setVisibility(View.VISIBLE);
		}
		view_passenger = findViewById(R.id.view_passenger);

		img_qr_code = (ImageView) findViewById(R.id.img_qr_code);

		tv_passenger = (TextView) findViewById(R.id.tv_passenger);
		tv_ridetime = (TextView) findViewById(R.id.tv_ridetime);
		tv_ticket_price = (TextView) findViewById(R.id.tv_ticket_price);
		tv_tiket_num = (TextView) findViewById(R.id.tv_tiket_num);
		tv_ticketno = (TextView)findViewById(R.id.tv_ticketno);
		tv_line_dinggou = (TextView) findViewById(R.id.tv_line_dinggou);
		tv_end_station = (TextView) findViewById(R.id.tv_end_station);
		tv_start_station = (TextView) findViewById(R.id.tv_startpoint);
		
		ll_crowdfund = (LinearLayout) findViewById(R.id.ll_crowdfund);
		iv_crowdfund_state = (ImageView) findViewById(R.id.iv_crowdfund_state);
		tv_crowdfund_state = (TextView) findViewById(R.id.tv_crowdfund_state);
		tv_crowdfund_date = (TextView) findViewById(R.id.tv_crowdfund_date);

		ll_times = (LinearLayout) findViewById(R.id.ll_times);
		ll_passenger = (LinearLayout)findViewById(R.id.ll_passenger);
		ll_crowdfund_info = (LinearLayout) findViewById(R.id.ll_crowdfund_info);
		tv_crowdfund_times = (TextView) findViewById(R.id.tv_crowdfund_times);
		tv_crowdfund_passenger = (TextView) findViewById(R.id.tv_crowdfund_passenger);
		
		// The main content stays hidden until a detail response with status 1 makes it visible.
		ll_main.setVisibility(View.GONE);
		
		menuView = (ImageView) findViewById(R.id.menu);
		menuView.setImageResource(R.drawable.icon_fenxiang);
		menuView.setOnClickListener(new menu_ClickListener());
		
		ll_look = (LinearLayout) findViewById(R.id.ll_look);
		ll_look.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	public void getOrderInfoDetail() {
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		// buildCommonParams is called before every request in this class to prepare the shared
		// params field, and each request then adds its own keys.
		buildCommonParams();
		params.put("cmd",
				CommomFunctionsForCustombus.GETORDERDETAILSACTION);
		params.put("orderId", orderId);
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		params.put("orderStatus", "1");
		params.put("classId", classid);
		params.put("monthType", "1");
		params.put("orderNew", 1);
		post(url, params, new AsyncHttpResponseHandler() {

			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				OrderInfoListEntityCustomBusNew orderInfo = parseJson(
						responseBody, OrderInfoListEntityCustomBusNew.class);
				closeWaitingDialog();

				// Any status other than 1 only shows a toast and leaves the page hidden.
				if (orderInfo.getStatus() == 1) {
					ll_crowdfund_info.setVisibility(View.VISIBLE);
					ll_main.setVisibility(View.VISIBLE);
					tv_crowdfund_passenger.setText(String.format("乘车人：%s",orderInfo.getOrder().getRemarks()));
					if("".equals(orderInfo.getOrder().getRemarks())){
						view_passenger.setVisibility(View.GONE);
					}
					 classesStartDate = orderInfo.getOrder()
							.getClassesStartDate();
					// passengerId and machineType are kept for the face-upload flow; only machine
					// types 2 and 3 show the face row, and onActivityResult branches on the same
					// two values.
					passengerId = orderInfo.getOrder().getPassengerId();
					machineType = orderInfo.getOrder().getMachineType();
					if (orderInfo.getOrder().getMachineType() == 2 || orderInfo.getOrder().getMachineType() == 3) {
						ry_kcface.setVisibility(View.VISIBLE);
					}
					tv_ticket_price.setText(orderInfo.getOrder()
							.getTicketPrice()
							+ "元");
					tv_ridetime.setText(orderInfo.getOrder()
							.getMonthStart() + " 至 " + orderInfo.getOrder().getMonthEnd());
					tv_ticketno.setText("订单号：" + orderInfo.getOrder().getOrderId());
					tv_line_dinggou.setText(orderInfo.getOrder()
							.getClassesName());
					tv_start_station.setText(orderInfo.getOrder()
							.getStartStation());
					tv_end_station.setText(orderInfo.getOrder()
							.getEndStation());
					
					routeName=orderInfo.getRouteInfo().getRouteName() ;
					routeId=orderInfo.getRouteInfo().getRouteId();
					
					payStyle= orderInfo.getRouteInfo().getPayStyle();
					realName= orderInfo.getRouteInfo().getRealName();
					realDir= orderInfo.getRouteInfo().getRealDir();
					routeStatus= orderInfo.getRouteInfo().getRouteStatus();
					refundPhone = orderInfo.getRefundPhone();//暂存退款电话
					// 查实时
					if (StringUtils.isNotEmpty(realName) && routeStatus == 1) {
						ll_look.setVisibility(View.VISIBLE);
					} else {
						ll_look.setVisibility(View.GONE);
					}
					// 班次列表
					trips.clear();
					// Trip text example: trip "A" with run time "07:30" and trip "B" without one
					// give "趟次：A-----07:30;  B;  ".
					trips.addAll(orderInfo.getTrips());
					String strTrip = "";
					for (TripInfoEntity tripEntity : trips) {
						if (StringUtils.isNotEmpty(tripEntity.getRunTime())) {
							strTrip = strTrip + tripEntity.getTripName() + "-----" + tripEntity.getRunTime() + ";  ";
						} else {
							strTrip = strTrip + tripEntity.getTripName() + ";  ";
						}
					}
					tv_crowdfund_times.setText(String.format("趟次：%s", strTrip));

					String orderCode = orderInfo.getOrder()
							.getRandomNum();
					// Crowdfunding counts as on only when the flag string is non-empty and parses
					// to the integer 1.
					boolean isCrowdFunding = !StringUtils.isEmpty(orderInfo.getIsCrowdFunding()) && Integer.parseInt(orderInfo.getIsCrowdFunding()) == 1;
					CrowdFundingInfoEntity crowdFundingInfo = orderInfo.getCrowdFundingInfo();
					// Everything from here on, including QR encoding, which can throw
					// WriterException, runs inside one try; an exception prints its trace and
					// skips the remaining visibility steps.
					try {
						boolean isShowOrderCodeWithException = true;	//决定是否显示扫码入口
						if (isCrowdFunding && crowdFundingInfo != null) {	//是否开启众筹
							img_qr_code.setVisibility(View.GONE);
							ll_crowdfund.setVisibility(View.VISIBLE);
							// A missing status counts as 0. While crowdfunding runs, state 1 shows
							// the green icon and "已成行" and any other value shows the yellow one.
							// Once it has ended, 0 means a refund is in progress, and any other
							// value means the trip runs, so the QR code is shown.
							int state = !StringUtils.isEmpty(crowdFundingInfo.getCrowdFundingStatus()) ?Integer.parseInt(crowdFundingInfo.getCrowdFundingStatus()):0;	//众筹状态
							// Boolean.parseBoolean is true only for "true" in any letter case, so
							// any other text counts as not ended.
							boolean isCrowdFundingEnd = !StringUtils.isEmpty(crowdFundingInfo.getIsCrowdFundingEnd()) && Boolean.parseBoolean(crowdFundingInfo.getIsCrowdFundingEnd());	//是否众筹结束
							if (!isCrowdFundingEnd) {	//众筹进行中
								iv_crowdfund_state.setImageDrawable(ContextCompat.getDrawable(OrderPayingActivityCustomBusForStudent.this, 1== state ? R.drawable.dzgj_icon_crowd_green : R.drawable.dzgj_icon_crowd_yellow));
								tv_crowdfund_state.setText(1== state ? "众筹状态：已成行" : "众筹状态：未成行");
								tv_crowdfund_date.setText(String.format("众筹结束时间：%s", orderInfo.getSellEnd()));
							} else {	//众筹已结束
								if (0 == state) {	//退款中
									iv_crowdfund_state.setImageDrawable(ContextCompat.getDrawable(OrderPayingActivityCustomBusForStudent.this, R.drawable.tuikuanzhong));
									tv_crowdfund_state.setText("申请退款中");
									tv_crowdfund_date.setText(String.format("申请时间：%s", orderInfo.getSellEnd()));
									ll_crowdfund_info.setVisibility(View.GONE);
									// This refund-in-progress case is the only one that hides the
									// scan entry regardless of order status and scanCode.
									isShowOrderCodeWithException = false;	//不显示扫码入口
								} else {	//已成行
									ll_crowdfund.setVisibility(View.GONE);
									if (!"".equals(orderCode)) {
										// 600 is the requested side length in pixels; createQRCode
										// then crops the blank margin, so the shown bitmap is
										// usually smaller.
										Bitmap bitmap = createQRCode(orderCode,
												600);
										img_qr_code.setImageBitmap(bitmap);
										img_qr_code.setVisibility(View.VISIBLE);
									} else {
										img_qr_code.setVisibility(View.GONE);
									}
								}
							}
						} else {
							ll_crowdfund.setVisibility(View.GONE);
							if (!"".equals(orderCode)) {

								Bitmap bitmap = createQRCode(orderCode, 600);

								img_qr_code.setImageBitmap(bitmap);
								img_qr_code.setVisibility(View.VISIBLE);
							} else {
								img_qr_code.setVisibility(View.GONE);
							}
						}
						// The scan entry needs all three conditions: order status 1, the shared
						// scanCode flag at 1, and no refund in progress.
						if (orderInfo.getOrder().getOrderStatus() == 1 && CommomFunctionsForCustombus.scanCode == 1 && isShowOrderCodeWithException) {
							view_scan.setVisibility(View.VISIBLE);
						} else {
							view_scan.setVisibility(View.GONE);
						}
						// With a refund phone, an order with status 1 shows the bottom contact row
						// and any other status shows the top one; both rows carry the same number.
						if(!StringUtils.isEmpty(refundPhone)) {
							llContactBottom.setVisibility(orderInfo.getOrder().getOrderStatus() == 1 ? View.VISIBLE : View.GONE);
							llContactTop.setVisibility(orderInfo.getOrder().getOrderStatus() == 1 ? View.GONE : View.VISIBLE);
							tvMobileTop.setText(refundPhone);
							tvMobileBottom.setText(refundPhone);
						} else {
							llContactTop.setVisibility(View.GONE);
							llContactBottom.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showToast("查询失败");
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				closeWaitingDialog();
				showToast("查询失败");
			}

			@Override
			public void onFinish() {
			}
		});
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// The photo-source popup is opened from the warning dialog's negative-button callback.
		// currentSelectedListType 1 tells setSelectedListArray that the pick belongs to the photo
		// menu.
		case R.id.btn_face:
			CommonFunctions.myDialog(this, "警告",
					"重新上传图片将删除之前保存的图片记录，请务必完成后续上传操作，否则将无法验证乘车",
					null, "", "取消", "确定",
					new IDialogActivityCallBack() {

						@Override
						public void onClickPositiveButton(boolean bln,
								boolean dlgWaiting, int dialogId,
								Object parentCallBackFuncName) {
						}

						@Override
						public void onClickNegativeButton(boolean bln,
								boolean dlgWaiting, int dialogId,
								Object parentCallBackFuncName) {
							ArrayList<Integer> selectedList = new ArrayList<Integer>();

							currentSelectedListType = 1;

							@SuppressWarnings("static-access")
							List<Map<String, Object>> listItem = CommonFunctions
									.getHashMapDataArrayFrmStrings(
											OrderPayingActivityCustomBusForStudent.this.photoMenuList,
											selectedList, false);

							myListPopup = new MyListPopup(
									OrderPayingActivityCustomBusForStudent.this,
									OrderPayingActivityCustomBusForStudent.this,
									listItem, "请选择", false, "", "", 1);
							myListPopup.showAtLocation(
									(View) findViewById(R.id.view_orderpaying),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}

					}, true, 10000, null, true);
			break;
		case R.id.btn_refund:
			// dateDiff compares today with classesStartDate in yyyy-MM-dd form. Only city "0599"
			// uses the result: a positive value gives the phone-number hint, and zero or negative
			// gives the "already running" notice. Other cities always get the refund confirmation.
			long longNow = DateTimeUtil.dateDiff(DateTimeUtil.getNowDay(),
					classesStartDate, "yyyy-MM-dd");
			if(CommonFunctions.CityCode.equals("0599")){
				if (longNow > 0) {
					dailogContent("退票请电话联系 " + phoneNum);
				}else{
					dailogContent("该班次已开始运行，不支持退款！");
				}
			}else{
				dailogRefund();
			}
			break;
		case R.id.ll_look:// 查实时
			goRTimeActivity();
			break;
		case R.id.tv_contact_bottom:
		case R.id.tv_contact_top:
			// The dial intent only fills in the dialer; a failure to start it is printed and
			// otherwise ignored.
			if(!StringUtils.isEmpty(refundPhone)) {
				try {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + refundPhone)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.view_scan:// 扫码
			// Scanning starts only when checkShaoMaPermission returns true; the scan result comes
			// back to onActivityResult with request code 3.
			if (Utils_2.checkShaoMaPermission(this,false)) {
				Intent intBox = new Intent(this, ScannigQRCodeActivity.class);
				intBox.putExtra("type","1");
				startActivityForResult(intBox, 3);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查看实时公交
	 */
	private void goRTimeActivity() {

		try {

			// The route number is routeName, or the shared class name when routeName is empty. It
			// is then replaced by realName when realName is non-empty, and realName is also passed
			// as the station name. Any exception is swallowed, so the live-bus screen may simply
			// not open.
			BusLineQueryParam busLineQueryParam = new BusLineQueryParam();
			if (!"".equals(routeName)) {
				busLineQueryParam.setRouteNumber(routeName);
			} else {
				busLineQueryParam.setRouteNumber(CommomFunctionsForCustombus.carNumberEntityCustomBusNew
						.getClassesName());
			}

			busLineQueryParam.setUpperOrDown(realDir + "");
			if (!"".equals(realName)) {
				busLineQueryParam.setRouteNumber(realName);
				busLineQueryParam.setUpperOrDown(realDir + "");
			}
			busLineQueryParam.setStationName(realName);
			
			Intent intent = new Intent();
			intent.putExtra("BusLineQueryParam",
					busLineQueryParam.serialize());
			intent.setClass(this, RTimeActivity.class);

			startActivity(intent);

		} catch (Exception e) {
		}

	}

	/**
	 * 已过退票日期提示
	 */
	private void dailogSure() {
		CommonFunctions.myDialog(this, "退票", "已过可退票日期，退票请联系运营方",
				null, "", "确定", "",
				new IDialogActivityCallBack() {

					@Override
					public void onClickPositiveButton(boolean bln,
							boolean dlgWaiting, int dialogId,
							Object parentCallBackFuncName) {

					}

					@Override
					public void onClickNegativeButton(boolean bln,
							boolean dlgWaiting, int dialogId,
							Object parentCallBackFuncName) {
					}

				}, false, 1351, null, false);
	}

	/**
	 * 温馨提示 退票
	 */
	private void dailogRefund() {
		// Only the "申请" positive button sends the refund request through refundHttp.
		CommonFunctions
				.myDialog(this, "温馨提示",
						"提交申请后，此车票将无法使用。退票可能收取部分手续费，详情请查看服务协议或咨询运营方。预计15个工作日内完成退票。",
						null, "", "申请", "取消",
						new IDialogActivityCallBack() {

							@Override
							public void onClickPositiveButton(boolean bln,
									boolean dlgWaiting, int dialogId,
									Object parentCallBackFuncName) {
								refundHttp();
							}

							@Override
							public void onClickNegativeButton(boolean bln,
									boolean dlgWaiting, int dialogId,
									Object parentCallBackFuncName) {
							}

						}, false, 165, null, false);
	}

	@SuppressLint("NewApi")
	private void refundHttp() {
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.MONTHLYREFUND);
		params.put("orderId", orderId);
		post(url, params, new AsyncHttpResponseHandler() {

			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				OrderInfoListEntityCustomBusNew orderInfo = parseJson(
						responseBody, OrderInfoListEntityCustomBusNew.class);
				closeWaitingDialog();

				// On status 1 the server description is shown and this activity finishes;
				// otherwise the description is shown and the page stays open.
				if (orderInfo.getStatus() == 1) {
					showToast(orderInfo.getDesc());
					finish();
				} else {
					showToast(orderInfo.getDesc());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				closeWaitingDialog();
				showToast("退票申请失败，请重试");
			}

			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * 温馨提示
	 */
	private void dailogContent(String str) {
		CommonFunctions.myDialog(this, "温馨提示", str, null, "", "确定", "",
				new IDialogActivityCallBack() {

					@Override
					public void onClickPositiveButton(boolean bln,
							boolean dlgWaiting, int dialogId,
							Object parentCallBackFuncName) {

					}

					@Override
					public void onClickNegativeButton(boolean bln,
							boolean dlgWaiting, int dialogId,
							Object parentCallBackFuncName) {
					}

				}, false, 123, null, false);
	}

	/**
	 * 生成二维码，并裁去第一个黑色像素之前的空白边距
	 */
	public static Bitmap createQRCode(String str, int size)
			throws WriterException {

		// The UTF-8 character-set hint lets non-ASCII order codes be encoded.
		Hashtable<EncodeHintType, String> hs = new Hashtable<EncodeHintType, String>();
		hs.put(EncodeHintType.CHARACTER_SET, "utf-8");

		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, size, size, hs);

		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Pixels left at 0 are fully transparent in ARGB_8888, so only set modules become opaque
		// black.
		int[] pixels = new int[width * height];

		boolean flag = false;
		int rectLeft = 0;
		int rectTop = 0;
		// Scanning row by row, the first set module found gives rectTop, and its x gives rectLeft.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					if (!flag) {
						flag = true;
						rectLeft = x;
						rectTop = y;
					}
					pixels[y * width + x] = 0xff000000;
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		int rectWidth = 0;
		int rectHeight = 0;
		// The crop assumes equal margins on both sides: a 600 by 600 matrix whose first set module
		// is at (40, 40) becomes a 520 by 520 bitmap starting at (40, 40). With rectLeft at 0, the
		// full bitmap is returned uncropped.
		if (rectLeft > 0) {
			rectWidth = width - rectLeft - rectLeft;
			rectHeight = height - rectTop - rectTop;
			if (rectLeft >= 0 && rectTop >= 0) {
				bitmap = Bitmap.createBitmap(bitmap,
						rectLeft,
						rectTop,
						rectWidth,
						rectHeight);
			}			
		}

		return bitmap;
	}

	/**
	 * Set from the detail response; the values 2 and 3 pick the two face-upload paths in
	 * onActivityResult and show the face row.
	 */
	private int machineType;

	@Override
	public void setSelectedListArray(List<Map<String, Object>> arrayList) {
		// Only list type 1, the photo menu opened from the face button, is handled; the first
		// selected item wins and the loop stops.
		if (currentSelectedListType == 1) {
			for (int i = 0; i < photoMenuList.length; i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) arrayList
						.get(i);
				if (map.get("itemselected").toString().equals("1")) {
					if (i == 0) {// 拍照
						// The camera starts here only when checkTakePhotoPermissions returns true;
						// onRequestPermissionsResult starts it when request code 1 is granted.
						if(Utils_2.checkTakePhotoPermissions(this))
							cameraPhone();
					} else if (i == 1) {// 相册
						choosePhoto();
					}

					break;
				}
			}
		}
	}

	/**
	 * imageUri holds the album pick and chooseFaceUri the camera shot; photoType tells the
	 * "closekcface" handler which one to send.
	 */
	public Uri imageUri;
	private Uri xdUserUri ;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			// An empty or denied result only shows the camera-permission toast.
			if (grantResults != null && grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				cameraPhone();
			} else {
				showToast(getResources().getString(R.string.need_open_camera_permission));
			}
		}
	}

	private void cameraPhone() { // 启动拍照界面
		// FaceCameraActivity returns its image to onActivityResult with request code 1.
		startActivityForResult(new Intent(this,FaceCameraActivity.class),1);
	}

	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Returns true only for MEDIA_MOUNTED; read-only or absent storage gives false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {  //照相
			if (resultCode == RESULT_OK) {
				try {
					photoType = 1;
					chooseFaceUri = data.getData();
					// The default of true means a missing extra is handled as the front camera,
					// which is rotated by 270 for machine type 3.
					boolean mIsFrontCamera = data.getBooleanExtra("mIsFrontCamera",true);

					// For machineType 2, the photo is not sent here. closeFace runs first, and the
					// upload happens in onMessageEvent when "closekcface" returns code "0000", using
					// photoType to pick chooseFaceUri or imageUri.
					if(machineType == 2) {
						new KcFaceUtil().closeFace(this, passengerId);
					} else if(machineType == 3) {
						if(chooseFaceUri != null) {
							XDFaceUtil xdUtil = new XDFaceUtil();
							// xdUserUri keeps the image so it can be uploaded after the "kcface"
							// success event arrives in onMessageEvent.
							xdUserUri = chooseFaceUri ;
							if (mIsFrontCamera) {
								xdUtil.changeFace(chooseFaceUri,this, passengerId,270);
							} else {
								xdUtil.changeFace(chooseFaceUri,this,passengerId,90);
							}

							displayWaitingDialog(false,"人脸验证中");
							btn_face.setText("验证中");
							btn_face.setEnabled(false);
							btn_face.setTextColor(getResources().getColor(R.color.text_color_gray));
						} else {
							showToast("上传失败，请重试！");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("tag",String.valueOf(e.getMessage()));
				}
			} else {
				// A cancelled camera result clears imageUri, the album field, and leaves
				// chooseFaceUri as it was.
				imageUri = null;
			}
		}  else if (requestCode == 2) {  //相册
			if (resultCode == RESULT_OK) {
				photoType = 2;
				imageUri = data.getData();
				if(machineType == 2) {
					new KcFaceUtil().closeFace(this,passengerId);
				} else if(machineType == 3) {
					if(imageUri == null) {
						return;
					}
					XDFaceUtil xdUtil = new XDFaceUtil();
					xdUserUri = imageUri ;
					// Album images are passed with rotation 0, unlike camera shots.
					xdUtil.changeFace(imageUri ,this,passengerId,0);
					displayWaitingDialog(false,"人脸验证中");
					btn_face.setText("验证中");
					btn_face.setEnabled(false);
					btn_face.setTextColor(getResources().getColor(R.color.text_color_gray));
				}
			} else {
				Log.i("dev", "失败");
			}
		} else if (requestCode == 3) {	//扫码
			switch (resultCode) {
				case RESULT_OK:
					try {
						// Tabs are removed first. The "no=" test ignores spaces, but the split
						// does not: the text after the first '?' is split on '&'. For
						// "x?no=123&a=b" this sends "123". Every parameter named "no" sends
						// its own request, and input with no '?' or no value throws into the catch
						// below.
						String result = data.getExtras().getString("Result").replace("\t","");
						if (StringUtils.isNotEmpty(result)) {
							if (result.replace(" ","").contains("no=")) {
								String[] params = result.split("\\?")[1].split("&");
								for (String param : params) {
									if (param.startsWith("no=")){
										getCheckTicketList(param.split("=")[1]);
									}
								}
							} else {
								showToast("无效二维码");
							}
						} else {
							showToast("验票失败，请重新扫描");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
		// super runs for every request code, after the handling above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 扫码验票
	private void getCheckTicketList(final String no) {
		// Sends the scanned number with the city code and user phone. Status 1 opens
		// CheckTicketActivity with the ticket data and the number. Status 2 routes by notype: 1 or
		// 2 go to the line's class list, 3 goes to the full list, and other values do nothing. Any
		// other status shows the server description, and a null parse result does nothing.
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.CHECK_TICKET_LIST);
		params.put("cityCode", CommonFunctions.CityCode);
		params.put("phone", HttpProcessor.getUserPhone());
		params.put("no", no);
		post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				ScanOrdersEntity scanOrders = parseJson(responseBody, ScanOrdersEntity.class);
				if (scanOrders != null) {
					int status = scanOrders.getStatus();
					if (1 == status) {
						Intent intent = new Intent(OrderPayingActivityCustomBusForStudent.this, CheckTicketActivity.class);
						intent.putExtra("ticketData", scanOrders.getData());
						intent.putExtra("no",no);
						startActivity(intent);
					} else if (2 == status) {
						switch (scanOrders.getNotype()) {
							case 1:
							case 2: {
								goCarNumberList(scanOrders);
								break;
							}
							case 3: {
								goCarNumberListAll();
								break;
							}
							default: {

							}
						}
					} else {
						showToast(scanOrders.getDesc());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								  Throwable error) {
				showToast("验票失败，请重新扫描");
			}

			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
			}
		});

	}

	/**
	 * 拼车
	 */
	public void goCarNumberListAll() {
		Intent intent = new Intent(this,
				CarNumberListAllActivityCustomBusNew.class);
		// "0" is the enterprise extra value that marks the open car-pooling list.
		intent.putExtra("enterprise", "0"); // 0 随意拼车
		intent.putExtra("showBuyTicket",
				CommomFunctionsForCustombus.showBuyTicket);
		startActivity(intent);
	}
	
	/**
	 * 跳转按照扫码结果下线的班次列表
	 */
	private void goCarNumberList(ScanOrdersEntity scanOrders) {
		// These values go into static fields of CommomFunctionsForCustombus, so they stay set
		// after this activity is gone.
		CommomFunctionsForCustombus.payStyle = scanOrders.getPayStyle();
		CommomFunctionsForCustombus.realName = scanOrders.getRealName();
		CommomFunctionsForCustombus.realDir = scanOrders.getRealDir();
		Intent intent = new Intent(this, CarNumberListActivityCustomBusNew.class);
		intent.putExtra("classname", scanOrders.getRouteName());
		CommomFunctionsForCustombus.CarNumberStytle = "1";
		startActivity(intent);
	}

	private List<TripInfoEntity> trips = new ArrayList<TripInfoEntity>();
	private Uri chooseFaceUri = null;//拍照得到的人脸图
	private int photoType = 1;			//选择人脸图的 方式 1.照相  2.相册选择
	private String passengerId;

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent messageEvent){

		// Events that arrive before bActivityIsReady is true are dropped, including the superclass
		// handling.
		if (!bActivityIsReady) {
			return;
		}
		super.onMessageEvent(messageEvent);

		if(messageEvent.getMessage().equals("closekcface" )){// 关闭人脸识别后的回调
			// "0000" is the success code for both events. For "closekcface" it sends the image
			// picked by photoType and locks the face button until a "kcface" event resets it.
			if("0000".equals(messageEvent.getCode())) {
				if(photoType == 1){
					if(chooseFaceUri != null){
						new KcFaceUtil().sendFace(chooseFaceUri,this, passengerId);
						displayWaitingDialog(false,"人脸验证中");
						btn_face.setText("验证中");
						btn_face.setEnabled(false);
						btn_face.setTextColor(getResources().getColor(R.color.text_color_gray));
					}else{
						showToast("上传失败，请重试！");
					}
				}else{
					try {
						if(imageUri == null) {
							return;
						}
						KcFaceUtil kcFaceUtil = new KcFaceUtil();
						kcFaceUtil.sendFace(imageUri ,this, passengerId);
						displayWaitingDialog(false,"人脸验证中");
						btn_face.setText("验证中");
						btn_face.setEnabled(false);
						btn_face.setTextColor(getResources().getColor(R.color.text_color_gray));
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("tag",String.valueOf(e.getMessage()));
					}
				}
			} else {
				CommonFunctions.myDialog(this, "", "上传失败，请重试", null, "", "确定", "", OrderPayingActivityCustomBusForStudent.this, false, 2, null, true, true);
			}
		} else if("kcface".equals(messageEvent.getMessage())) {
			closeWaitingDialog();
			btn_face.setText("上传照片");
			btn_face.setEnabled(true);
			btn_face.setTextColor(getResources().getColor(R.color.orange_text));
			// On success the dialog is shown and xdUserUri is uploaded to cloud storage, with
			// uploadSuccess continuing the chain. A failure code with an empty description only
			// re-enables the button.
			if(messageEvent.getCode().equals("0000")) {
				CommonFunctions.myDialog(this, "", "验证成功", null, "", "确定", "", OrderPayingActivityCustomBusForStudent.this, false, 2, null, true, true);
				//上传人脸照片
				txCloudUtil.uploadCompany(this,xdUserUri,passengerId) ;
			} else if(!"".equals(messageEvent.getDesc())) {
				CommonFunctions.myDialog(this, "", messageEvent.getDesc() + "，请务必完成上传操作，否则将无法验证乘车", null, "", "确定", "", OrderPayingActivityCustomBusForStudent.this, false, 2, null, true, true);
			}
		}
	}

	@Override
	public void uploadSuccess(String url) {
		if (!url.startsWith("http")) {
			url = "https://"+url ;
		}
		idCardUrl = url ;
		// The post goes through mHandler, which was created with the activity on the main thread,
		// so uploadXdFace runs on that thread.
		mHandler.sendEmptyMessage(1) ;
	}

	@Override
	public void uploadFaild(String msg) {

	}

	/**
	 * Written by uploadSuccess just before message 1 is sent; the handler reads it back when that
	 * message is handled.
	 */
	private String idCardUrl = "";

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				uploadXdFace(idCardUrl);
			}
		};
	};

	// 将人脸照片地址提交到服务端
	private void uploadXdFace(String url) {
		String strUrl = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.CONSTACTSMANAGE);
		params.put("passengerId",passengerId);
		params.put("method", "xdUpdateFace");
		params.put("xdFaceUrl", url) ;
		// The success callback is empty; only a failure closes the waiting dialog.
		post(strUrl,params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
			}

			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * realName, payStyle, routeId, realDir, routeStatus and routeName come from the last detail
	 * response; the share menu and goRTimeActivity read them.
	 */
	private String realName,payStyle,ePoint,sPoint;
	private int routeId,realDir,routeStatus;
	private String routeName;

	private class menu_ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Sharing requires routeStatus 1, and routeStatus stays 0 until a detail response sets
			// it.
			if (routeStatus == 1) {
				CommomFunctionsForCustombus.shareCustomRoute(
						OrderPayingActivityCustomBusForStudent.this, routeName,
						sPoint, ePoint, routeId, payStyle, realName, realDir);
			} else {
				showToast("该线路已下线!");
			}
		}
	}
}
