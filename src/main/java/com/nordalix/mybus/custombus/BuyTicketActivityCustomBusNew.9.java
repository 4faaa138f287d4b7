package com.nordalix.mybus.custombus;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.alipay.ALiPaySignUtils;
import com.nordalix.mybus.alipay.Keys;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.TXCloudCallBack;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

public class BuyTicketActivityCustomBusNew extends BaseActivityCustomBusNew implements View.OnClickListener, TXCloudCallBack {
	private IWXAPI api;
	private EditText edt_passenger;
	private TextView tv_passenger;
	private EditText edt_teacherphone;
	private EditText edt_phone;
	private EditText edt_idcard;
	private EditText edt_iccard;
	private TextView tv_gradehint;
	private EditText tv_classhint;

	private Set<String> dataSet;

	// 候车站点
	private int selectStartStationNum = -1;

	// 下车站点
	private int selectEndStationNum = -1;

	private DecimalFormat df;

	private double sumPric = 0;
	private double discountPrice = 0;

	private double discountPriceDay = 0;
	private String payoutTM = "30m";
	private List<DiscountEntityCustomBusNew> discountList = new ArrayList<>();

	// 是否使用积分或者优惠折扣
	private boolean isUseDiscount = false;
	private boolean isUseIntegral = false;

	// 上车下车站点下标
	private int staNum = -1, endNum = -1;

	// 抵扣积分
	private double useIntegral = 0;

	// 代金券抵扣
	private boolean voucherFlag = false;
	private String voucherId = "", voucherValue = "";

	private boolean wxPay = false;
	private int ticketNum = 1;
	private String passengerId;
	private String sexStr = "";

	private String idCardUrl = "";
	private boolean needRealName;
	private LinearLayout ll_discount_day;
	private LinearLayout ll_discount;
	private TextView tv_discount_day;
	private TextView tv_discount;
	private CheckBox cb_discount_day;
	private String tempDiscount;

	private List<ConstantsEntity> constantsList;

	String [] stationNames;
	/**
	 * An empty message falls back to a default prompt. The dialog cannot be cancelled, so the user
	 * must pick a button, and "查看订单" opens the order list with type 2.
	 */
	private void showOderPayDialog(String str) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		if (StringUtils.isEmpty(str)) {
			str = "您有订单未处理，请处理后重试";
		}
		builder.setMessage(str)
				.setView(null)
				.setPositiveButton("查看订单", (dialog, which) -> {
					Intent intent = new Intent(BuyTicketActivityCustomBusNew.this,
							OrderActivityCustomBusNew.class);
					intent.putExtra("type", 2);
					startActivity(intent);
				})
				.setNegativeButton("取消", (dialog, which) -> {

				}).setCancelable(false).create().show();
	}

	// 拼装订单信息
	public String getOrderInfo(String out_trade_no, String subject, String body, String total_fee) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + Keys.DEFAULT_PARTNER + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + Keys.DEFAULT_SELLER + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + total_fee + "\"";
		// 服务器异步通知页面路径

		orderInfo += "&notify_url=" + "\"" + URLEncoder.encode(CommomFunctionsForCustombus.ALIPAYCALLBACKURL) + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"" + payoutTM + "\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

	// 封装业务参数
	public String getBizContent(String out_trade_no, String subject, String body, String total_amount) {
		// Values are concatenated without escaping, so they must not contain quotes or
		// backslashes. The timeout here is fixed at "30m" and does not follow payoutTM.
		String bizContent = "{"
				+ "\"timeout_express\":\"30m\","
				+ "\"product_code\":\"QUICK_MSECURITY_PAY\","
				+ "\"total_amount\":\"" + total_amount + "\","
				+ "\"subject\":\"" + subject + "\","
				+ "\"body\":\"" + body + "\","
				+ "\"out_trade_no\":\"" + out_trade_no + "\""
				+ "}";
		return bizContent;
	}

	// 签名
	public String sign(String content) {
		// The content is signed with the private key in Keys.
		return ALiPaySignUtils.sign(content, Keys.PRIVATE);
	}

	// 获取折扣
	private void getDiscount() {
		// Any waiting dialog still open is closed before a new one is shown.
		closeWaitingDialog();
		displayWaitingDialog(true, this.getResources().getString(R.string.is_reading_data));

		String CommerceUrl = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", "112");
		params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
		post(CommerceUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				 closeWaitingDialog();
			}


			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				 closeWaitingDialog();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				DiscountListEntityCustomBusNew discountListEntity = parseJson(arg2, DiscountListEntityCustomBusNew.class);
				 closeWaitingDialog();
				// A null parse result is ignored without any message. Only status 1 updates the
				// discount panels, and any other status shows the server's description.
				if (discountListEntity != null) {
					if (discountListEntity.getStatus() == 1) {
						discountList = new ArrayList<>();
						discountList = discountListEntity.getData();

						// Reset so text from an earlier response is not appended to.
						tempDiscount = "";
						if (discountList.size()>0) {
							// Type 1 lists a fixed unit price per day threshold in the day panel.
							// Type 0 lists a rate shown times ten, e.g. 0.8 becomes "8.0折". Any
							// other type leaves both panels unchanged.
							if(discountListEntity.getDiscountType() == 1){
								for (int i = 0; i < discountList.size(); i++) {
									tempDiscount += "购买天数满" + discountList.get(i).getDiscountDays() + "天，单价" + discountList.get(i).getDiscountPrice() + "元\n";
								}
								tempDiscount += "自动匹配最优惠价格，参与优惠的车票不能退票";
								tv_discount_day.setText(tempDiscount);
								ll_discount_day.setVisibility(View.VISIBLE);
							}else if(discountListEntity.getDiscountType() == 0){
								for (int i = 0; i < discountList.size(); i++) {
									tempDiscount += "购买天数满" + discountList.get(i).getDiscountDays() + "天可享" + discountList.get(i).getDiscountRate() * 10.0 + "折优惠\n";
								}
								tempDiscount += "自动匹配最优惠价格，参与优惠的车票不能退票";
								tv_discount.setText(tempDiscount);
								ll_discount.setVisibility(View.VISIBLE);
							}

						} else {
							ll_discount.setVisibility(View.GONE);
							ll_discount_day.setVisibility(View.GONE);
						}
					} else {
						showToast(discountListEntity.getDesc());
					}
				}
			}


		});
	}

	// 获取订单信息
	private void getOrderWX() {
		// Set before the early return for missing dates, so it is assigned even when no request is
		// sent.
		CommonFunctions.wxPayActivity="BuyTicketActivityCustomBusNew";

		closeWaitingDialog();
		displayWaitingDialog(true, this.getResources().getString(R.string.is_reading_data));
		String CommerceUrl = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", "118");
		params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
		params.put("classesName", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
		params.put("startNum", staNum);
		params.put("endNum", endNum);
		// Both station indexes must already point into the station list. The initial value of -1
		// would make these lookups fail.
		params.put("startTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum).getArriveTm());
		params.put("endTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum).getArriveTm());
		params.put("startStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum).getStationName());
		params.put("endStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum).getStationName());
		params.put("phone", CommomFunctionsForCustombus.getPhone());

		// 乘客
		String passengerStr = "";
		// Real-name mode takes the passenger from the chosen-passenger label rather than the
		// free-text field.
		if (needRealName)
			passengerStr = tv_passenger.getText().toString().trim();
		else
			passengerStr = edt_passenger.getText().toString().trim();
		params.put("remarks", passengerStr);
		params.put("ticketNum", ticketNum);

		// passengerId is sent only when one has been chosen.
		if (!StringUtils.isEmpty(passengerId)) {
			params.put("passengerId", passengerId);
		}

		// 联系人
		String contacts = "";
		// With no contacts on file the user's phone is sent instead. Otherwise the names are
		// joined with commas and no trailing comma, e.g. "A,B".
		if (constantsList.size() == 0) {
			contacts = CommomFunctionsForCustombus.getPhone();
		}else{
			for (int i = 0; i < constantsList.size(); i++) {
				if (i != constantsList.size() - 1) {
					contacts = contacts +constantsList.get(i).getContacts()+ ",";
				} else {
					contacts = contacts +constantsList.get(i).getContacts();
				}
			}
		}
		params.put("contacts", contacts);

		// The ticket price sent is the unit price times ticketNum, e.g. sumPric 5.0 with two
		// tickets formats 10.0 through df. Mode 1 uses discountPrice, mode 2 useIntegral and mode
		// 3 discountPriceDay, each only when chosen. Any other mode sends neither isDiscount nor
		// ticketPrice.
		if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {
			if (isUseDiscount) {
				params.put("isDiscount", "1");
				params.put("ticketPrice", df.format(discountPrice*ticketNum));
			} else {
				params.put("isDiscount", "0");
				params.put("ticketPrice", df.format(sumPric*ticketNum));
			}
		} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) {//积分抵扣
			if (isUseIntegral) {
				params.put("isDiscount", "2");
				params.put("ticketPrice", df.format(useIntegral*ticketNum));
			} else {
				params.put("isDiscount", "0");
				params.put("ticketPrice", df.format(sumPric*ticketNum));
			}
		} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 3) {
			if (cb_discount_day.isChecked()) {
				params.put("isDiscount", "3");
				params.put("ticketPrice", df.format(discountPriceDay*ticketNum));
			} else {
				params.put("isDiscount", "0");
				params.put("ticketPrice", df.format(sumPric*ticketNum));
			}
		}

		// Voucher fields are sent only when a voucher is applied.
		if (voucherFlag) {
			params.put("voucherId", voucherId);
			params.put("voucherValue", voucherValue);
		}

		params.put("ticketEndType", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getTicketEndType());
		String dateStr = "";
		// This check runs after most params are filled. With no date picked it returns before
		// posting, so no order request goes out.
		if (dataSet.size() == 0) {
			showToast("请选择购买的车票日期");
			return;
		} else {
			for (String str : dataSet) {
				dateStr = dateStr + str + ",";
			}
			// Drops the trailing comma left by the loop, e.g. dates "a" and "b" become "a,b,",
			// then "a,b". The set is non-empty here, so the string always has at least one
			// character to cut.
			dateStr = dateStr.substring(0, dateStr.length() - 1);
		}
		params.put("dateList", dateStr);

		params.put("seatNum", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSeatNum());

		params.put("cityName", CommomFunctionsForCustombus.getCityName());
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		params.put("sex", sexStr);
		params.put("contactsGrade",tv_gradehint.getText().toString().trim());
		params.put("contactsClass",tv_classhint.getText().toString().trim());
		params.put("contactPhone",edt_phone.getText().toString().trim());
		params.put("idCard",edt_idcard.getText().toString().trim());
		params.put("idCardUrl",idCardUrl);
		params.put("icCard",edt_iccard.getText().toString().trim());
		params.put("teacherPhone",edt_teacherphone.getText().toString().trim());

		post(CommerceUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				 closeWaitingDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				 closeWaitingDialog();
				showToast("请求连接异常，请稍后重试...");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				 closeWaitingDialog();
				UnRunDateEntityCustomBusNew unrunDateEntity = parseJson(arg2, UnRunDateEntityCustomBusNew.class);
				if (unrunDateEntity != null) {
					int status = unrunDateEntity.getStatus();

					if (status == 1) {
						try {
							// A non-empty web pay URL takes priority. Payment then runs in a web
							// view and wxPay is set, and the method returns before any native
							// PayReq is built.
							if (unrunDateEntity.getMwebUrl() != null && !unrunDateEntity.getMwebUrl().equals("")) {
								Intent i=new Intent(BuyTicketActivityCustomBusNew.this, WebViewActivity_X5.class);
								i.putExtra("HomeUrl", unrunDateEntity.getMwebUrl());
								i.putExtra("referer",unrunDateEntity.getPayDomain());
								i.putExtra("duibaUrl", true);
								i.putExtra("wyc", true);
								i.putExtra("wxPay", true);
								startActivity(i);
								wxPay=true;
								return;
							}
							PayReq request = new PayReq();
							request.appId = unrunDateEntity.getAppId();
							request.partnerId = unrunDateEntity.getPartnerId();
							request.prepayId = unrunDateEntity.getPrepayId();
							request.nonceStr = unrunDateEntity.getNonceStr();
							request.timeStamp = unrunDateEntity.getTimeStamp();
							request.packageValue = unrunDateEntity.getPackageValue();
							request.sign = unrunDateEntity.getSign();
							// 支付前先将应用注册到微信
							api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
							api.sendReq(request);
						} catch (Exception e) {
							Log.e("PAY_GET", "异常：" + e.getMessage());
						}
					} else if (status == 2) {
						showToast(unrunDateEntity.getDesc());
						Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, OrderActivityCustomBusNew.class);
						startActivity(intent);
						finish();
					}else if (status == 3) {
						showToast(unrunDateEntity.getDesc());
						Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, ChoosePassangerActivityCustomBus.class);
						startActivity(intent);
					}else if (status == 4) {
						showToast(unrunDateEntity.getDesc());
						Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, OrderActivityCustomBusNew.class);
						startActivity(intent);
						finish();
					}else if (status == 111) {
						showOderPayDialog(unrunDateEntity.getDesc());
					} else {
						showToast(unrunDateEntity.getDesc());
					}
				}
			}

		});
	}


}
