package com.nordalix.mybus.custombus;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.alipay.Keys;
import com.nordalix.mybus.utils.TXCloudCallBack;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

public class BuyTicketActivityCustomBusNew extends BaseActivityCustomBusNew implements View.OnClickListener,
		TXCloudCallBack {

	private CalendarCustomBusNew calendar;

	private TextView tv_buydays;// 购买天数
	private TextView tv_allprices;// 总价格
	private TextView tv_vouchers;// 优惠券抵扣金额
	private TextView tv_integral;// 积分
	private double value;// 每个积分抵扣的金额
	private double price = 0.00;// ticket base price
	private double sumPric = 0.00;// payable total price
	private double discountPrice = 0.00;// price after discount
	private boolean isUseDiscount = false;// whether the discount price is used
	private boolean isUseIntegral = false;// whether integral payment is used
	private double useIntegral = 0.00;
	private int userIntegral;
	private double ratio;// share of the price that integral may cover
	private boolean voucherFlag =false;//是否使用了优惠券
	private String voucherValue = "";
	private String voucherTicketPrice = "";
	private DecimalFormat df;
	private int classShowBuyTicket;
	private int showBuyTicket;

	private String alipayPrivate2 = "";
	private String alipayAppid = "";
	private Set<String> dataSet;
	private Set<String> noCarData;
	private Set<String> noTicketData;

	private int ticketNum = 1;// 默认起始购票张数

	/**
	 * get the ticket run data.
	 * 
	 * @param month
	 * @param msg
	 *            sent as startNum
	 * @param monthNum
	 *            sent as endNum
	 */
	private void getRunData(String month, final int msg, int monthNum) {

		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));

		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", "110");
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		params.put("month", month);
		params.put("endNum", monthNum);
		params.put("startNum", msg);
		params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew
				.getClassesId());
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				UnRunDateEntityCustomBusNew unRunDateEntity = parseJson(responseBody,
						UnRunDateEntityCustomBusNew.class);
				if (unRunDateEntity == null)
					return;
				if (unRunDateEntity.getStatus() == 1) {
					try {
						List<String> listNoWork = new ArrayList<String>();// flag==2 的日期
						List<String> listTicket = new ArrayList<String>();// flag==1 且不早于今天的日期
						List<String> listWork = new ArrayList<String>();
						List<RunDateEntityCustomBusNew> listRunDate = new ArrayList<RunDateEntityCustomBusNew>();// flag==0 的日期
						for (int i = 0; i < unRunDateEntity.getData().size(); i++) {
							switch (unRunDateEntity.getData().get(i).getFlag()) {
							case 0:
								listRunDate.add(unRunDateEntity.getData().get(i));
								break;
							case 1:
								int buyTime = Integer.parseInt(unRunDateEntity.getData().get(i)
										.getDate().replace("-", ""));
								int nowDate = Integer.parseInt(CommomFunctionsForCustombus
										.getNowDate1().replace("-", ""));
								if (buyTime >= nowDate)
									listTicket.add(unRunDateEntity.getData().get(i).getDate());
								break;
							case 2:
								listNoWork.add(unRunDateEntity.getData().get(i).getDate());
								break;
							default:
								break;
							}
						}

						if (showBuyTicket > 0 && classShowBuyTicket == 2) {
							calendar.setLeftTicketList(listRunDate);
						}

						String[] conydate = new String[listNoWork.size()];
						String[] tickdate = new String[listTicket.size()];

						for (int i = 0; i < listNoWork.size(); i++) {
							conydate[i] = listNoWork.get(i);
						}

						noTicketData.clear();// 滚动日历重置
						for (int i = 0; i < listTicket.size(); i++) {
							tickdate[i] = listTicket.get(i);
							noTicketData.add(listTicket.get(i));
						}

						String carday = "";// 某天车票已经售完
						for (String temp : conydate) {
							noCarData.add(temp);

							carday += temp + ",";
						}
						calendar.setCalendarNoCarDay(noCarData);

						calendar.addMarks(tickdate, R.drawable.calendar_bg_tag);
						// 选择日期中有售完的日期,删除
						Iterator<String> it = dataSet.iterator();

						while (it.hasNext()) {
							String temp = it.next(); // 日历选中的日期

							for (int i = 0; i < conydate.length; i++) {
								if (temp.equals(conydate[i])) {
									it.remove();

									tv_buydays.setText(dataSet.size() + "天");
									tv_allprices.setText("¥"
											+ df.format(price * dataSet.size() * ticketNum) + "元");

									// 重新计算使用优惠券所抵消的价格
									if (voucherFlag) {
										if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==1){
											if (isUseDiscount) {
												double value = discountPrice - Double.parseDouble(tv_vouchers.getText().toString());
												if (value > 0) {
													voucherTicketPrice = df.format(value);
													voucherValue = tv_vouchers.getText().toString();
												} else {
													voucherTicketPrice = "0.0";
													voucherValue = df.format(discountPrice) + "";
												}

											} else {
												double value = sumPric - Double.parseDouble(tv_vouchers.getText().toString());
												if (value > 0) {
													voucherTicketPrice = df.format(value);
													voucherValue = tv_vouchers.getText().toString();
												} else {
													voucherTicketPrice = "0.0";
													voucherValue = df.format(sumPric) + "";
												}
											}
										}else if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==2){
											if(isUseIntegral){
												double value = useIntegral - Double.parseDouble(tv_vouchers.getText().toString());
												if (value > 0) {
													voucherTicketPrice = df.format(value);
													voucherValue = tv_vouchers.getText().toString();
												} else {
													voucherTicketPrice = "0.0";
													voucherValue = df.format(useIntegral) + "";
												}
											}else{
												double value = sumPric - Double.parseDouble(tv_vouchers.getText().toString());
												if (value > 0) {
													voucherTicketPrice = df.format(value);
													voucherValue = tv_vouchers.getText().toString();
												} else {
													voucherTicketPrice = "0.0";
													voucherValue = df.format(sumPric) + "";
												}
											}
										}
									}

									if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==1){
										// 重新计算使用打折所抵消的价格
										if (isUseDiscount) {
											if (voucherFlag) {
												double priceall = 0.0;
												priceall = discountPrice * ticketNum - Double.parseDouble(tv_vouchers.getText().toString());
												if (priceall > 0) {
													tv_allprices.setText("¥"
															+ df.format(discountPrice * ticketNum
																	- Double.parseDouble(tv_vouchers.getText().toString())) + "元");

												} else {
													tv_allprices.setText("¥0.00元");
												}
											} else {
												tv_allprices.setText("¥" + df.format(discountPrice * ticketNum) + "元");
											}
										} else {
											if (voucherFlag) {
												double priceall = 0.0;
												priceall = sumPric * ticketNum - Double.parseDouble(tv_vouchers.getText().toString());
												if (priceall > 0) {
													tv_allprices.setText("¥"
															+ df.format(sumPric * ticketNum
																	- Double.parseDouble(tv_vouchers.getText().toString())) + "元");
												} else {
													tv_allprices.setText("¥0.00元");
												}
											} else {
												tv_allprices.setText("¥" + df.format(sumPric * ticketNum) + "元");
											}
										}
									}else if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==2){
										// 重新计算使用积分所抵消的价格
										if (isUseIntegral) {
											if (voucherFlag) {
												double priceall = 0.0;
												priceall = useIntegral * ticketNum - Double.parseDouble(tv_vouchers.getText().toString());
												if (priceall > 0) {
													tv_allprices.setText("¥"
															+ df.format(useIntegral * ticketNum
																	- Double.parseDouble(tv_vouchers.getText().toString())) + "元");
												} else {
													tv_allprices.setText("¥0.00元");
												}
											} else {
												tv_allprices.setText("¥" + df.format(useIntegral * ticketNum) + "元");
											}
										} else {
											if (voucherFlag) {
												double priceall = 0.0;
												priceall = sumPric * ticketNum - Double.parseDouble(tv_vouchers.getText().toString());
												if (priceall > 0) {
													tv_allprices.setText("¥"
															+ df.format(sumPric * ticketNum
																	- Double.parseDouble(tv_vouchers.getText().toString())) + "元");
												} else {
													tv_allprices.setText("¥0.00元");
												}
											} else {
												tv_allprices.setText("¥" + df.format(sumPric * ticketNum) + "元");
											}
										}
									}
									// 重新计算使用积分所抵消的价格
									if (isUseIntegral) {

										double integral = 0.00;
										integral = userIntegral * value;
										if (integral >= price * dataSet.size() * ratio) {
											useIntegral = price * dataSet.size() - price
													* dataSet.size() * ratio;
										} else {
											useIntegral = price * dataSet.size() - userIntegral
													* value;
										}

										tv_allprices.setText("¥" + df.format(useIntegral * ticketNum)
												+ "元");
										showAllPrice();
									}

									// 要抵消的积分不能大于减免金额的ratio
									double integral = 0.00;
									integral = userIntegral * value;
									if (integral >= price * dataSet.size() * ratio) {
										tv_integral.setText(price * dataSet.size() * ratio + "");
									} else {
										tv_integral.setText(userIntegral * value + "");
									}

									calendar.removeCalendarDayBgColor(conydate[i]);// 车票全部售完,不可选择了

									showToast(conydate[i] + "的车票已经全部售完");
								}
							}

						}

						if (CommomFunctionsForCustombus.CarNumberStytle.equals("3")
								&& CommomFunctionsForCustombus.carNumberEntityCustomBusNew
										.getMonthType() == 1) {
							buyAllDay();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					showToast(unRunDateEntity.getDesc());
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				closeWaitingDialog();
			}

		});
	}

	/*
	 * 获取账户信息
	 */
	private void getMerchant() {
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", "117");
		params.put("merchantId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew
				.getMerchantId());

		post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				MerchantEntityCustomBusNew merchantEntity = parseJson(responseBody,
						MerchantEntityCustomBusNew.class);
				if (null == merchantEntity)
					return;

				if (merchantEntity.getStatus() == 1) {
					alipayPrivate2 = merchantEntity.getAlipayPrivate2();
					alipayAppid = merchantEntity.getAlipayAppid();
					if (alipayPrivate2 == null) {// 为NULL说明没有配置此商家的第二支付宝
						alipayPrivate2 = "";
						alipayAppid = "";
					}

					Keys.DEFAULT_PARTNER = merchantEntity.getAlipayPartner();
					Keys.DEFAULT_SELLER = merchantEntity.getAlipaySeller();
					Keys.PRIVATE = merchantEntity.getAlipayPrivate();
					Keys.PUBLIC = merchantEntity.getAlipayPublic();
				} else {
					showToast(merchantEntity.getDesc());
				}
			}

			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
			}
		});
	}

}
