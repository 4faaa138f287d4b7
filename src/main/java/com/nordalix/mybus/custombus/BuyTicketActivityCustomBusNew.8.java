package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.TXCloudCallBack;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class BuyTicketActivityCustomBusNew extends BaseActivityCustomBusNew implements View.OnClickListener, TXCloudCallBack {

	private CheckBox cb_discount_day;

	private int selectStartStationNum = -1, selectEndStationNum = -1;// 从列表中手动选择的起点与终点站
	private int staNum = -1, endNum = -1;

	private double sumPric = 0;
	private double discountPrice = 0;
	private double discountPriceDay = 0;
	private String payoutTM = "30m";
	private boolean isUseDiscount = false;
	private boolean isUseIntegral = false;
	private double useIntegral = 0;

	private boolean voucherFlag = false;
	private String voucherId = "";
	private String voucherValue = "";
	private String voucherTicketPrice = "";

	private EditText edt_passenger;
	private TextView tv_passenger;
	private boolean needRealName;
	private String passengerId;

	private DecimalFormat df;

	private String alipayPrivate2 = "";

	private int ticketNum = 1;

	private EditText tv_classhint;
	private TextView tv_gradehint;
	private EditText edt_teacherphone;
	private EditText edt_phone;
	private EditText edt_idcard;
	private EditText edt_iccard;
	private String sexStr = "";
	private String idCardUrl = "";
	private Set<String> dataSet;
	/*定义一个集合装联系人实体*/
	private List<ConstantsEntity> constantsList;

	
	
	/**
	 * 获取订单号
	 */
	private void getOrderZFB() {
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", "104");
		params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
		params.put("classesName", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
		params.put("startNum", staNum);
		params.put("endNum", endNum);
		params.put("startTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum).getArriveTm());
		params.put("endTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum).getArriveTm());
		params.put("startStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum).getStationName());
		params.put("endStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum).getStationName());
		params.put("phone", CommomFunctionsForCustombus.getPhone());
		params.put("remarks", (needRealName ? tv_passenger.getText().toString() : edt_passenger.getText().toString()).trim());
		params.put("ticketNum", ticketNum);
		if (!StringUtils.isEmpty(passengerId)) {
			params.put("passengerId", passengerId);
		}
		String contacts = "";
		if(constantsList.size() == 0){
			 contacts = CommomFunctionsForCustombus.getPhone();
		}else{
		for(int i=0;i<constantsList.size();i++){
			if(i!= constantsList.size()-1){
				contacts = contacts + constantsList.get(i).getContacts() + ",";
			}else{
				contacts = contacts + constantsList.get(i).getContacts();
			}
			
		}
		}
		
		params.put("contacts", contacts);

		if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {

			if (isUseDiscount) {
				params.put("isDiscount", "1");
				params.put("ticketPrice", df.format(discountPrice * ticketNum));
			} else {
				params.put("isDiscount", "0");
				params.put("ticketPrice", df.format(sumPric * ticketNum));
			}

		} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) {

			if (isUseIntegral) {
				params.put("isDiscount", "2");
				params.put("ticketPrice", df.format(useIntegral * ticketNum));
			} else {
				params.put("isDiscount", "0");
				params.put("ticketPrice", df.format(sumPric * ticketNum));
			}
		} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 3) {
			if (cb_discount_day.isChecked()) {
				params.put("isDiscount", "3");
				params.put("ticketPrice", df.format(discountPriceDay * ticketNum));
			} else {
				params.put("isDiscount", "0");
				params.put("ticketPrice", df.format(sumPric * ticketNum));
			}

		}
		if (voucherFlag) {
			params.put("voucherId", voucherId);
			params.put("voucherValue", voucherValue);
		}
		params.put("ticketEndType", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getTicketEndType());
		String duties = "";
		if(dataSet.size() == 0){
			showToast("请选择购买的车票日期");
			return;
		}else{
		for(Iterator<String> it = dataSet.iterator();it.hasNext();){
			duties = duties + it.next()+",";
		}
		}
		duties = duties.substring(0,duties.length() - 1);
		params.put("dateList", duties);
		params.put("seatNum", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSeatNum());
		params.put("cityName", CommomFunctionsForCustombus.getCityName());
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		params.put("sex", sexStr);
		params.put("contactsGrade", tv_gradehint.getText().toString().trim());
		params.put("contactsClass", tv_classhint.getText().toString().trim());
		params.put("contactPhone", edt_phone.getText().toString().trim());
		params.put("idCard", edt_idcard.getText().toString().trim());
		params.put("idCardUrl", idCardUrl);
		params.put("icCard", edt_iccard.getText().toString().trim());
		params.put("teacherPhone", edt_teacherphone.getText().toString().trim());
		
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() { // 完成后调用，失败，成功，都要掉
				Log.i("hck", "onFinish");
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
				showToast("请求连接异常，请稍后重试...");
			}

			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int rc, Header[] headers, byte[] response) {
				closeWaitingDialog();
				UnRunDateEntityCustomBusNew unRunDate = parseJson(response, UnRunDateEntityCustomBusNew.class);

				if (null != unRunDate) {
					int status = unRunDate.getStatus();
					if (status == 1) { // 成功
						String orderId = unRunDate.getOrderId();
						payoutTM = unRunDate.getPayoutTM();
						if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {
							if (isUseDiscount) {
								if (voucherFlag) {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" +String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" +String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									}
								} else {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" +String.valueOf(discountPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(discountPrice));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(discountPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(discountPrice));
									}
								}
							} else {
								if (voucherFlag) {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" +String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									}
								} else {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(sumPric)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(sumPric));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" +String.valueOf(sumPric)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(sumPric));
									}
								}

							}

						} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) {
							if (isUseIntegral) {
								if (voucherFlag) {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									}
								} else {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(useIntegral)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(useIntegral));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(useIntegral)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(useIntegral));
									}
								}
							} else {
								if (voucherFlag) {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									}
								} else {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(sumPric)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(sumPric));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(sumPric)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(sumPric));
									}
								}

							}
						}

						if (alipayPrivate2.equals("")) {
							final String orderStr = unRunDate.getOrderStr();
							Runnable payRunnable = new Runnable() {
								public void run() {
									PayTask alipay = new PayTask(BuyTicketActivityCustomBusNew.this);
									Map<String, String> result = alipay.payV2(orderStr, true);

									Message msg = new Message();
									msg.what = 1;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};

							Thread payThread = new Thread(payRunnable);
							payThread.start();
						} else {
							final String orderStr = unRunDate.getOrderStr();
							Runnable payRunnable = new Runnable() {
								public void run() {
									PayTask alipay = new PayTask(BuyTicketActivityCustomBusNew.this);
									Map<String, String> result = alipay.payV2(orderStr, true);
									Log.i("msp", result.toString());

									Message msg = new Message();
									msg.what = 1;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};

							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}
					} else if (status == 2) {
						showToast(unRunDate.getDesc());
						Intent myTicketIt = new Intent(BuyTicketActivityCustomBusNew.this, OrderActivityCustomBusNew.class);
						startActivity(myTicketIt);

						finish();
					} else if (status == 3) {
						showToast(unRunDate.getDesc());
						Intent myTicketIt = new Intent(BuyTicketActivityCustomBusNew.this, ChoosePassangerActivityCustomBus.class);
						startActivity(myTicketIt);
					} else if (status == 4) {
						showToast(unRunDate.getDesc());
						Intent myTicketIt = new Intent(BuyTicketActivityCustomBusNew.this, OrderActivityCustomBusNew.class);
						startActivity(myTicketIt);

						finish();
					} else if (status == 111) { // 已有未支付的订单
						showOderPayDialog(unRunDate.getDesc());
					} else {
						showToast(unRunDate.getDesc());
					}

				}
			}
		});
	}


}
