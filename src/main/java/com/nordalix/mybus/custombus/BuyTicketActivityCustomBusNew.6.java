package com.nordalix.mybus.custombus;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.TXCloudCallBack;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Ticket purchase screen for a custom bus line: the rider picks travel days on a calendar, and the
 * total is worked out from the day count, the discount rules and points.
 */
public class BuyTicketActivityCustomBusNew extends BaseActivityCustomBusNew
		implements View.OnClickListener, TXCloudCallBack {

	private Button popupwindow_calendar_bt_enter;

	/**
	 * Price of one day's ride, before the multiplier from constantsList and ticketNum.
	 */
	private double price = 0.0;
	private double sumPric = 0;
	private double discountPrice = 0; // 折扣价格
	private double discountPriceDay = 0; // 天数折扣价格
	private CheckBox cb_discount_day;
	private ImageView iv_checkdiscount; // 选择折扣份数/天数
	private TextView tv_allprices; // 总价
	private TextView tv_integral; // 积分
	private TextView popupwindow_calendar_month;
	private CalendarCustomBusNew calendar;
	private boolean isUseDiscount = false;// 是否使用折扣
	private boolean isUseIntegral = false;// 是否使用积分
	private List<DiscountEntityCustomBusNew> discountList = new ArrayList<DiscountEntityCustomBusNew>();// 折扣列表
	private List<ConstantsEntity> constantsList;
	String pendingMessage = null;

	private Set<String> dataSet, noCarData, noTicketData;

	private TextView tv_buydays;// 购票天数

	private Date thisday = new Date();
	private String time = "";
	/**
	 * -1 until set. Used as the station arguments of getRunData.
	 */
	private int staNum = -1;
	private int endNum = -1;
	private int chooseYear = 0;
	private int chooseMonth = 0;

	private boolean yuePiaoFlag;
	/**
	 * -1 means no station chosen, and calendar clicks and paging are refused.
	 */
	private int selectStartStationNum = -1;
	String[] stationNames;
	private int selectEndStationNum = -1;

	private int ticketNum = 1; // 车票数量

	// 积分价格
	private int userIntegral;
	/**
	 * Money value of one point.
	 */
	private double value;
	/**
	 * Largest fraction of a total that points may cover.
	 */
	private double ratio;
	private DecimalFormat df;
	private double useIntegral = 0.0;

	/**
	 * 初始化日历
	 */
	public void initCalendar() {


		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");

		chooseYear = calendar.getCalendarYear();
		chooseMonth = calendar.getCalendarMonth();
		// The month is zero-padded to "yyyy-MM", so month 3 gives "-03" and month 11 gives "-11".
		if (chooseMonth < 10) {
			time = chooseYear + "-0" + chooseMonth;// 格式是yyyy-MM
		} else {
			time = chooseYear + "-" + chooseMonth;
		}

		if (calendar.getCalendarMonth() < 10) {
			time = calendar.getCalendarYear() + "-0"
					+ calendar.getCalendarMonth();// 格式是yyyy-MM
		} else {
			time = calendar.getCalendarYear() + "-"
					+ calendar.getCalendarMonth();
		}

		// Each stored date moves the calendar to its own month and highlights it, so the month
		// left showing, and the value of time, come from the last date the iterator returns.
		for (Iterator iterator = dataSet.iterator(); iterator.hasNext();) {
			pendingMessage = (String) iterator.next();
			if (pendingMessage != null) {

				// Dates are yyyy-MM-dd. The year is the text before the first dash and the month
				// the text between the first and last dash. parseInt drops a leading zero, so "03"
				// gives 3.
				int years = Integer.parseInt(pendingMessage.substring(0,
						pendingMessage.indexOf("-")));
				// 获取日期中的月份
				int months = Integer.parseInt(pendingMessage.substring(
						pendingMessage.indexOf("-") + 1,
						pendingMessage.lastIndexOf("-")));
				popupwindow_calendar_month.setText(years + "年" + months + "月");
				if (months < 10) {
					time = years + "-0" + months;// 格式是yyyy-MM
				} else {
					time = years + "-" + months;
				}
				calendar.showCalendar(years, months);
				calendar.setFormattedDayBgColor(pendingMessage,
						R.drawable.calendar_date_focused);
			}
		}
		calendar.setCalendarNoCarDay(noCarData);

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			String nowString = sdf.format(new Date());
			// Days with service run from the line's start date, or from today when none is set, to
			// its end date.
			String start = !StringUtils.isEmpty(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSTime()) ? CommomFunctionsForCustombus.carNumberEntityCustomBusNew
					.getSTime() : nowString;
			List<String> today = CommomFunctionsForCustombus.findDates(start,
					CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime());
			if (today != null && today.size() > 0) {
				calendar.setCalendarHasCarDay(today);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 日历格子点击监听
		calendar.setOnCalendarClickListener(new CalendarCustomBusNew.OnCalendarClickListener() {

			@Override
			public void onCalendarClick(int selectsYear, int selectsMonth,
					String formattedDate) {
				// While yuePiaoFlag is set, day clicks are ignored entirely.
				if (yuePiaoFlag) {
					return;
				}
				try {
					if (selectStartStationNum == -1 || selectEndStationNum == -1) {
						showToast(getResources().getString(
								R.string.custom_sel_startend));
						return;
					}
					// Dashes are stripped so each date becomes a yyyyMMdd integer, which orders
					// the same way as the date. The line's start and end dates must be in that
					// form, or parseInt throws a NumberFormatException, which the ParseException
					// catch does not handle.
					String sTime = CommomFunctionsForCustombus.carNumberEntityCustomBusNew
							.getSTime().replace("-", "");// 线路开通日期
					String eTime = CommomFunctionsForCustombus.carNumberEntityCustomBusNew
							.getETime().replace("-", "");// 线路结束日期
					int sTimeInt = Integer.parseInt(sTime);
					int eTimeInt = Integer.parseInt(eTime);
					int formattedDateInt = Integer.parseInt(formattedDate
							.replace("-", ""));
					if (formattedDateInt < sTimeInt) {
						showToast("线路于"
								+ CommomFunctionsForCustombus.carNumberEntityCustomBusNew
										.getSTime() + "开通，请购买开通日期之后的车票");
						return;
					}
					if (formattedDateInt > eTimeInt) {
						showToast("请购买"
								+ CommomFunctionsForCustombus.carNumberEntityCustomBusNew
										.getETime() + "之前的车票");
						return;
					}
					Date d = new Date();
					SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd",
							Locale.CHINA);
					Date clickdate = sim.parse(formattedDate + "");
					// The parsed click date is midnight, which is before now even for today, so
					// today is compared as text and only earlier days are refused.
					if (!sim.format(new Date()).equals(formattedDate)) {
						if (clickdate.before(d)) {
							showToast("该天没有发车");
							return;

						}
					}

				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// A day listed in either set is refused. Any exception here, such as a null set,
				// is swallowed and the click goes on to selection.
				try {
					if (noCarData.size() > 0) {
						for (Iterator iterator2 = noCarData.iterator(); iterator2
								.hasNext();) {
							String noticketdata = (String) iterator2.next();
							if (formattedDate.equals(noticketdata)) {
								showToast("该天没有可购买车票");
								return;
							}
						}
					}
					if (noTicketData.size() > 0) {
						for (Iterator iterator2 = noTicketData.iterator(); iterator2
								.hasNext();) {
							String noticketdata = (String) iterator2.next();
							if (formattedDate.equals(noticketdata)) {
								showToast("该天没有可购买车票");
								return;
							}
						}
					}

				} catch (Exception e) {
				}

				// 获取点击的日期中的月份
				int mContont = Integer.parseInt(formattedDate.substring(
						formattedDate.indexOf("-") + 1,
						formattedDate.lastIndexOf("-")));
				// 上一月按钮 监听

				final RelativeLayout lastMonthView = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
				// These listeners replace the ones set at the end of initCalendar and are
				// registered again on every click, with the same behaviour.
				lastMonthView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (selectStartStationNum != -1
								&& selectEndStationNum != -1) {
							calendar.lastMonth();
							if (thisday.getMonth() + 1 == calendar
									.getCalendarMonth()
									&& thisday.getYear() + 1900 == calendar
											.getCalendarYear()) {
								lastMonthView.setVisibility(View.INVISIBLE);
							}
						} else {
							showToast(getResources().getString(
									R.string.custom_sel_startend));
						}
					}
				});
				calendar.setLastMonthView(lastMonthView);
				if (thisday.getMonth() + 1 == calendar.getCalendarMonth()
						&& thisday.getYear() + 1900 == calendar
								.getCalendarYear()) {
					lastMonthView.setVisibility(View.INVISIBLE);
				}

				// 下一月按钮 监听
				final RelativeLayout nextMonth = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
				nextMonth.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (selectStartStationNum != -1
								&& selectEndStationNum != -1) {
							calendar.nextMonth();
							if (thisday.getMonth() + 1 < calendar
									.getCalendarMonth()
									&& thisday.getYear() + 1900 == calendar
											.getCalendarYear()) {
								lastMonthView.setVisibility(View.VISIBLE);
							}
						} else {
							showToast(getResources().getString(
									R.string.custom_sel_startend));
						}

					}
				});
				// 点击的是上一月或下一月的日期时翻页，否则切换该日期的选中状态
				if ((calendar.getCalendarMonth() - mContont == 1)
						|| (calendar.getCalendarMonth() - mContont == -11))
				{
					calendar.lastMonth();
					if (thisday.getMonth() + 1 == calendar
							.getCalendarMonth()
							&& thisday.getYear() + 1900 == calendar
									.getCalendarYear()) {
						lastMonthView.setVisibility(View.INVISIBLE);
					}
				} else if (((mContont - calendar.getCalendarMonth()) == 1)
						|| ((mContont - calendar.getCalendarMonth()) == -11)) {
					calendar.nextMonth();
					if (thisday.getMonth() + 1 < calendar
							.getCalendarMonth()
							&& thisday.getYear() + 1900 == calendar
									.getCalendarYear()) {
						lastMonthView.setVisibility(View.VISIBLE);
					}
				} else {
					// A click toggles the day: a selected day is removed, an unselected one added,
					// and the totals are recalculated from the new count.
					if (dataSet.contains(formattedDate)) {
						dataSet.remove(formattedDate);
						tv_buydays.setText(dataSet.size() + "天");
						// getIsDiscount picks the pricing mode: 0 is full price, 1 is a rate
						// discount by count, 3 is a per-day price by count. For any other value
						// only the day count and highlight change.
						if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew
								.getIsDiscount() == 0) { // 原价
							// The price is going through Double.toString and BigDecimal so that
							// price times days has no binary rounding error, for example 2.5 × 4 =
							// 10.0. The total is multiplied by the number of constantsList entries
							// when there are any. With 2 entries the total is 20.0 for one ticket,
							// and the display multiplies that by ticketNum.
							BigDecimal pricebdnew = new BigDecimal(
									Double.toString(price));
							BigDecimal pricebdnew1 = pricebdnew
									.multiply(new BigDecimal(Double
											.toString(dataSet.size())));
							sumPric = pricebdnew1.doubleValue();
							if (constantsList.size() != 0) {
								sumPric = sumPric * constantsList.size();
							}
							tv_allprices.setText("¥"
									+ df.format(sumPric * ticketNum) + "元");
							showAllPrice();
							// Points can cover at most ratio of the total. With a total of 20,
							// ratio 0.3, 100 points and value 0.05, the points are worth 5, which
							// is less than the cap of 6, so 15 is charged.
							if (isUseIntegral) {
								if (userIntegral * value >= sumPric * ratio) {
									useIntegral = sumPric - sumPric * ratio;
								} else {
									useIntegral = sumPric - userIntegral * value;
								}
								tv_allprices.setText("¥"
										+ df.format(useIntegral * ticketNum)
										+ "元");
								showAllPrice();
							}
							// The points amount is shown whether or not points are in use, and it
							// is for one ticket, not multiplied by ticketNum.
							if (userIntegral * value >= sumPric * ratio) {
								tv_integral.setText(sumPric * ratio + "");
							} else {
								tv_integral.setText(userIntegral * value + "");
							}
						} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew
								.getIsDiscount() == 1) { // 份数折扣
							BigDecimal pricebdnew = new BigDecimal(
									Double.toString(price));
							BigDecimal pricebdnew1 = pricebdnew
									.multiply(new BigDecimal(Double
											.toString(dataSet.size())));
							sumPric = pricebdnew1.doubleValue();
							if (constantsList.size() != 0) {
								sumPric = sumPric * constantsList.size();
							}
							// The first entry whose day threshold the count reaches wins, so
							// discountList must run from the largest threshold to the smallest. If
							// no entry qualifies, discountPrice keeps its previous value.
							for (int i = 0; i < discountList.size(); i++) {
								if (dataSet.size() < discountList.get(i)
										.getDiscountDays()) {
									continue;
								} else {
									BigDecimal discountbd = new BigDecimal(
											Double.toString(price));
									BigDecimal discountbd1 = discountbd.multiply(new BigDecimal(Double.toString(discountList.get(i).getDiscountRate())));
									BigDecimal discountbd2 = discountbd1.multiply(new BigDecimal(Double.toString(dataSet.size())));
									discountPrice = discountbd2.doubleValue();
									if (constantsList.size() != 0) {
										discountPrice = discountPrice * constantsList.size();
									}
									break;
								}
							}
							// The last entry is taken as the smallest threshold, so discountList
							// must not be empty here. Below that threshold the discount falls back
							// to the full total.
							if (isUseDiscount) {
								if (dataSet.size() < discountList.get(
										discountList.size() - 1)
										.getDiscountDays()) {
									discountPrice = sumPric;
								}
								tv_allprices.setText("¥"
										+ df.format(discountPrice * ticketNum)
										+ "元");
								showAllPrice();
								if (isUseIntegral) {
									if (userIntegral * value >= discountPrice
											* ratio) {
										useIntegral = discountPrice
												- discountPrice * ratio;
									} else {
										useIntegral = discountPrice
												- userIntegral * value;
									}
									tv_allprices.setText("¥"
											+ df.format(useIntegral * ticketNum)
											+ "元");
									showAllPrice();
								}
								if (userIntegral * value >= discountPrice
										* ratio) {
									tv_integral.setText(discountPrice * ratio
											+ "");
								} else {
									tv_integral
											.setText(userIntegral * value + "");
								}
								// Removing a day always clears the discount choice, while adding
								// one keeps it.
								isUseDiscount = false;
								iv_checkdiscount
										.setImageResource(R.drawable.custom_check_normal);
							} else {
								tv_allprices.setText("¥"
										+ df.format(sumPric * ticketNum) + "元");
								showAllPrice();
								if (isUseIntegral) {
									if (userIntegral * value >= sumPric * ratio) {
										useIntegral = sumPric - sumPric * ratio;
									} else {
										useIntegral = sumPric - userIntegral * value;
									}
									tv_allprices.setText("¥"
											+ df.format(useIntegral * ticketNum)
											+ "元");
									showAllPrice();
								}
								if (userIntegral * value >= sumPric * ratio) {
									tv_integral.setText(sumPric * ratio + "");
								} else {
									tv_integral
											.setText(userIntegral * value + "");
								}
							}
						} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew
								.getIsDiscount() == 3) {
							BigDecimal pricebdnew = new BigDecimal(
									Double.toString(price));
							BigDecimal pricebdnew1 = pricebdnew
									.multiply(new BigDecimal(Double
											.toString(dataSet.size())));
							sumPric = pricebdnew1.doubleValue();
							if (constantsList.size() != 0) {
								sumPric = sumPric * constantsList.size();
							}
							// Per-day mode: the total is the count times the per-day price of the
							// first qualifying entry. Unlike the other modes, it is not multiplied
							// by the number of constantsList entries.
							for (int i = 0; i < discountList.size(); i++) {
								if (dataSet.size() >= discountList.get(i)
										.getDiscountDays()) {
									discountPriceDay = dataSet.size()
											* discountList.get(i)
													.getDiscountPrice();
									break;
								}
							}
							// If the count drops below the smallest threshold, the per-day
							// discount box is unchecked. The displayed total is then left to
							// showAllPrice.
							if (cb_discount_day.isChecked()) {
								if (dataSet.size() < discountList
										.get(discountList.size() - 1)
										.getDiscountDays()) {
									cb_discount_day.setChecked(false);
								}
								showAllPrice();
							} else {
								tv_allprices.setText("¥"
										+ df.format(sumPric * ticketNum) + "元");
								showAllPrice();
								if (isUseIntegral) {
									if (userIntegral * value >= sumPric * ratio) {
										useIntegral = sumPric - sumPric * ratio;
									} else {
										useIntegral = sumPric - userIntegral * value;
									}
									tv_allprices.setText("¥"
											+ df.format(useIntegral * ticketNum)
											+ "元");
									showAllPrice();
								}
								if (userIntegral * value >= sumPric * ratio) {
									tv_integral.setText(sumPric * ratio + "");
								} else {
									tv_integral
											.setText(userIntegral * value + "");
								}
							}
						}
						// The highlight is removed only after the totals are recalculated.
						calendar.removeCalendarDayBgColor(formattedDate);
					} else {
						dataSet.add(formattedDate);
						tv_buydays.setText(dataSet.size() + "天");
						if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew
								.getIsDiscount() == 0) { // 原价
							BigDecimal pricebdnew = new BigDecimal(
									Double.toString(price));
							BigDecimal pricebdnew1 = pricebdnew
									.multiply(new BigDecimal(Double
											.toString(dataSet.size())));
							sumPric = pricebdnew1.doubleValue();
							if (constantsList.size() != 0) {
								sumPric = sumPric * constantsList.size();
							}
							tv_allprices.setText("¥"
									+ df.format(sumPric * ticketNum) + "元");
							showAllPrice();
							if (isUseIntegral) {
								if (userIntegral * value >= sumPric * ratio) {
									useIntegral = sumPric - sumPric * ratio;
								} else {
									useIntegral = sumPric - userIntegral * value;
								}
								tv_allprices.setText("¥"
										+ df.format(useIntegral * ticketNum)
										+ "元");
								showAllPrice();
							}
							if (userIntegral * value >= sumPric * ratio) {
								tv_integral.setText(sumPric * ratio + "");
							} else {
								tv_integral.setText(userIntegral * value + "");
							}
						} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew
								.getIsDiscount() == 1) { // 份数折扣
							BigDecimal pricebdnew = new BigDecimal(
									Double.toString(price));
							BigDecimal pricebdnew1 = pricebdnew
									.multiply(new BigDecimal(Double
											.toString(dataSet.size())));
							sumPric = pricebdnew1.doubleValue();
							if (constantsList.size() != 0) {
								sumPric = sumPric * constantsList.size();
							}
							for (int i = 0; i < discountList.size(); i++) {
								if (dataSet.size() < discountList.get(i)
										.getDiscountDays()) {
									continue;
								} else {
									BigDecimal discountbd = new BigDecimal(
											Double.toString(price));
									BigDecimal discountbd1 = discountbd
											.multiply(new BigDecimal(Double
													.toString(discountList.get(
															i)
															.getDiscountRate())));
									BigDecimal discountbd2 = discountbd1
											.multiply(new BigDecimal(Double
													.toString(dataSet.size())));
									discountPrice = discountbd2.doubleValue();
									if (constantsList.size() != 0) {
										discountPrice = discountPrice
												* constantsList.size();
									}
									break;
								}
							}
							if (isUseDiscount) {
								if (dataSet.size() < discountList.get(
										discountList.size() - 1)
										.getDiscountDays()) {
									discountPrice = sumPric;
								}
								tv_allprices.setText("¥"
										+ df.format(discountPrice * ticketNum)
										+ "元");
								showAllPrice();
								if (isUseIntegral) {
									if (userIntegral * value >= discountPrice
											* ratio) {
										useIntegral = discountPrice
												- discountPrice * ratio;
									} else {
										useIntegral = discountPrice
												- userIntegral * value;
									}
									tv_allprices.setText("¥"
											+ df.format(useIntegral * ticketNum)
											+ "元");
									showAllPrice();
								}

								if (userIntegral * value >= discountPrice
										* ratio) {
									tv_integral.setText(discountPrice * ratio
											+ "");
								} else {
									tv_integral
											.setText(userIntegral * value + "");
								}
							} else {

								tv_allprices.setText("¥"
										+ df.format(sumPric * ticketNum) + "元");
								showAllPrice();
								if (isUseIntegral) {
									if (userIntegral * value >= sumPric * ratio) {
										useIntegral = sumPric - sumPric * ratio;
									} else {
										useIntegral = sumPric - userIntegral * value;
									}
									tv_allprices.setText("¥"
											+ df.format(useIntegral * ticketNum)
											+ "元");
									showAllPrice();
								}
								if (userIntegral * value >= sumPric * ratio) {
									tv_integral.setText(sumPric * ratio + "");
								} else {
									tv_integral
											.setText(userIntegral * value + "");
								}
							}
						} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew
								.getIsDiscount() == 3) {
							BigDecimal pricebdnew = new BigDecimal(
									Double.toString(price));
							BigDecimal pricebdnew1 = pricebdnew
									.multiply(new BigDecimal(Double
											.toString(dataSet.size())));
							sumPric = pricebdnew1.doubleValue();
							if (constantsList.size() != 0) {
								sumPric = sumPric * constantsList.size();
							}
							for (int i = 0; i < discountList.size(); i++) {
								if (dataSet.size() >= discountList.get(i)
										.getDiscountDays()) {
									discountPriceDay = dataSet.size()
											* discountList.get(i)
													.getDiscountPrice();
									break;
								}
							}

							if (cb_discount_day.isChecked()) {
								if (dataSet.size() < discountList
										.get(discountList.size() - 1)
										.getDiscountDays()) {
									cb_discount_day.setChecked(false);
								}
								showAllPrice();
							} else {
								tv_allprices.setText("¥"
										+ df.format(sumPric * ticketNum) + "元");
								showAllPrice();
								if (isUseIntegral) {
									if (userIntegral * value >= sumPric * ratio) {
										useIntegral = sumPric - sumPric * ratio;
									} else {
										useIntegral = sumPric - userIntegral * value;
									}
									tv_allprices.setText("¥"
											+ df.format(useIntegral * ticketNum)
											+ "元");
									showAllPrice();
								}
								if (userIntegral * value >= sumPric * ratio) {
									tv_integral.setText(sumPric * ratio + "");
								} else {
									tv_integral
											.setText(userIntegral * value + "");
								}
							}
						}
						calendar.setFormattedDayBgColor(formattedDate,
								R.drawable.calendar_date_focused);
					}
				}
			}

		});
		// The previous-month button is hidden while the current month is shown, so the calendar
		// cannot page back before it. Both buttons do nothing until the start and end stations are
		// chosen.
		final RelativeLayout lastMonthView = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
		lastMonthView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selectStartStationNum != -1 && selectEndStationNum != -1) {
					calendar.lastMonth();
					// getMonth is zero-based and getYear counts from 1900, hence the +1 and +1900.
					if (thisday.getMonth() + 1 == calendar
							.getCalendarMonth()
							&& thisday.getYear() + 1900 == calendar
									.getCalendarYear()) {
						lastMonthView.setVisibility(View.INVISIBLE);
					}
				} else {
					showToast(getResources().getString(
							R.string.custom_sel_startend));
				}
			}
		});
		calendar.setLastMonthView(lastMonthView);
		if (thisday.getMonth() + 1 == calendar.getCalendarMonth()
				&& thisday.getYear() + 1900 == calendar.getCalendarYear()) {
			lastMonthView.setVisibility(View.INVISIBLE);
		}

		final RelativeLayout nextMonth = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
		nextMonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (selectStartStationNum != -1 && selectEndStationNum != -1) {
					calendar.nextMonth();
					// This shows the previous-month button again only for a later month in the
					// same year. A page into the next year is handled by the date-changed
					// listener.
					if (thisday.getMonth() + 1 < calendar
							.getCalendarMonth()
							&& thisday.getYear() + 1900 == calendar
									.getCalendarYear()) {
						lastMonthView.setVisibility(View.VISIBLE);
					}
				} else {
					showToast(getResources().getString(
							R.string.custom_sel_startend));
				}

			}
		});
		// 日期改变监听 显示在上面的月份
		calendar.setOnCalendarDateChangedListener(new CalendarCustomBusNew.OnCalendarDateChangedListener() {

			@Override
			public void onCalendarDateChanged(int years, int months) {
				popupwindow_calendar_month.setText(years + "年" + months + "月");

				chooseYear = years;
				chooseMonth = months;

				// Every page change builds the "yyyy-MM" month, stores it in time and fetches that
				// month's run data for the chosen stations.
				String monthString = years + "-" + months;
				if (months < 10) {
					monthString = years + "-0" + months;
				}
				time = monthString;
				getRunData(monthString, staNum, endNum);
				if (thisday.getMonth() + 1 == calendar.getCalendarMonth()
						&& thisday.getYear() + 1900 == calendar
								.getCalendarYear()) {
					lastMonthView.setVisibility(View.INVISIBLE);
				} else {
					lastMonthView.setVisibility(View.VISIBLE);
				}
			}
		});
		popupwindow_calendar_bt_enter
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// This clears the selection, the totals and the discount choice. The
						// per-day discount box and the points state are left as they are.
						dataSet.clear();
						tv_buydays.setText(dataSet.size() + "天");
						sumPric = 0;
						discountPrice = 0;
						isUseDiscount = false;
						iv_checkdiscount
								.setImageResource(R.drawable.custom_check_normal);
						tv_allprices.setText("¥0元");
						tv_integral.setText("0");
						calendar.removeAllBgColor();
					}
				});

		/**
		 * 获取运行时间
		 */
		String[] sTimeStr = CommomFunctionsForCustombus.carNumberEntityCustomBusNew
				.getSTime().split("-");
		// For CarNumberStytle "3", the calendar moves one month forward when the month shown is
		// not the line's start month. The start date's month must carry its leading zero to match
		// time.
		if (CommomFunctionsForCustombus.CarNumberStytle.equals("3")&&sTimeStr.length==3) {
			String sTimeYearAndMonth = sTimeStr[0]+"-"+sTimeStr[1];
			
			if (!time.equals(sTimeYearAndMonth)) {
				calendar.nextMonth();
			}
			
		}

	}

	
}
