package com.nordalix.mybus.custombus;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.TXCloudCallBack;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** 确认车票. */
public class BuyTicketActivityCustomBusNew extends BaseActivityCustomBusNew implements
		View.OnClickListener, TXCloudCallBack {

	private Set<String> dataSet;
	private CalendarCustomBusNew calendar;
	private ListView my_listview;
	private TextView tv_allprices;
	private TextView tv_integral;
	String[] textArray;
	/**
	 * -1 means no station has been chosen yet.
	 */
	private int selectStartStationNum = -1;
	private int selectEndStationNum = -1;
	private double price = 0;
	private double sumPric = 0; // 选中天数计算出价格
	private double discountPrice = 0; // 选中天数打折价格
	private double discountPriceDay = 0; // 计算全天打折价格*天数
	private List<DiscountEntityCustomBusNew> discountList = new ArrayList<DiscountEntityCustomBusNew>();
	private boolean isUseDiscount = false;
	private boolean isUseIntegral = false;
	private String time = "";
	private Set<String> noCarData;
	private Set<String> noTicketData;
	private int chooseYear = 0;
	private int chooseMonth = 0;
	private double useIntegral = 0;
	private CheckBox cb_discount_day;
	private ImageView iv_checkdiscount;
	private boolean wxPay = false;
	private TextView tv_buydays;
	private BuyTicketActivityCustomBusNew mContext;
	private ConstantsAdapter constantsAdapter;
	private List<ConstantsEntity> constantsList;
	private DecimalFormat df;
	private int userIntegral;
	private double ratio;
	private double value;
	private int ticketNum = 1;
	private String idCardUrl = "";

	/**
	 * Selects every bookable day of the chosen month and refreshes the prices. It skips days that
	 * are chosen, have no tickets, have no bus, fall outside the service's date range or lie in
	 * the past.
	 */
	public void buyAllDay() {
		sumPric = 0;
		discountPrice = 0;
		discountPriceDay = 0;
		isUseDiscount = false;
		iv_checkdiscount
				.setImageResource(R.drawable.custom_check_normal);
		int year = chooseYear;
		int month = chooseMonth;
		int days = 31;
		// Month lengths are indexed by chooseMonth - 1, so chooseMonth must be 1 to 12. A value of
		// 0, the initial one, would index out of range.
		int a[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		// Gregorian leap rule: 2000 and 2016 get 29 days in February, 1900 does not.
		if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) {// 闰年二月加一天
			a[1] = a[1] + 1;
		}
		days = a[month - 1];
		new SimpleDateFormat("dd");
		new SimpleDateFormat("yyyy-MM").format(new Date());
		String selectTime = time;
		CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSTime().split("-");
		for (int j = 1; j <= days; j++) {
			try {
				selectTime = time;
				if (j < 10) {
					// Days are zero-padded so selectTime matches the "yyyy-MM-dd" strings held in
					// the sets. For example, time "2016-03" with j 5 gives "2016-03-05".
					selectTime += "-0" + j;
				} else {
					selectTime += "-" + j;
				}

				// With no start or end station chosen, the loop stops on its first day with a
				// toast, and nothing is added.
				if (selectStartStationNum == -1
						|| selectEndStationNum == -1) {
					showToast(getResources().getString(R.string.custom_sel_startend));
					return;
				}
				boolean isSet = false;
				for (String s : dataSet) {
					if (s.equals(selectTime)) {
						isSet = true;
					}
				}
				// Days already chosen are left as they are, so this pass only adds days.
				if (isSet) {
					continue;
				}

				try {
					dayForWeek(selectTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (noTicketData.size() > 0) {
					boolean isContain = false;
					for (String s : noTicketData) {
						if (selectTime.equals(s)) {
							isContain = true;
						}
					}
					if (isContain) {
						continue;
					}
				}

				int stimeInt = Integer.parseInt(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSTime().replace("-", ""));
				int etimeInt = Integer.parseInt(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime().replace("-", ""));
				int selectInt = Integer.parseInt(selectTime.replace("-", ""));
				// Removing the dashes turns "yyyy-MM-dd" into a yyyyMMdd number, so numeric order
				// matches date order, e.g. "2016-03-05" becomes 20160305. This only holds if
				// getSTime and getETime use the same zero-padded form.
				if (selectInt < stimeInt || selectInt > etimeInt) {
					continue;
				}

				// 判断如果日期早于当前日期
				Date currDate = new Date();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd", Locale.CHINA);
				Date selectDate = simpleDateFormat.parse(selectTime);
				String currTime = simpleDateFormat.format(new Date());
				// The parsed date is midnight, so today would always count as before now. The
				// string equality check keeps today selectable while earlier days are skipped.
				if (!currTime.equals(selectTime) && selectDate.before(currDate)) {
					continue;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

			try {
				if (noCarData.size() > 0) {
					boolean isContain = false;
					for (String s : noCarData) {
						if (selectTime.equals(s)) {
							isContain = true;
						}
					}
					if (isContain) {
						continue;
					}
				}
				if (noTicketData.size() > 0) {
					for (String s : noTicketData) {
						selectTime.equals(s);
					}
				}
			} catch (Exception e) {
			}

			Integer.parseInt(selectTime.substring(
					selectTime.indexOf("-") + 1,
					selectTime.lastIndexOf("-")));
			if (dataSet.contains(selectTime)) {
				dataSet.remove(selectTime);
				tv_buydays.setText(dataSet.size() + "天");
				if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 0) {

					// The total is price times days times the number of entries in constantsList,
					// when there are any. The displayed total is then multiplied by ticketNum. For
					// example, 5 × 4 days × 2 entries is 40, shown as ¥40 for one ticket.
					sumPric = BigDecimal.valueOf(price)
							.multiply(BigDecimal.valueOf(dataSet.size()))
							.doubleValue();
					if(constantsList.size()!=0){
						sumPric = sumPric * constantsList.size();
					}
					tv_allprices
							.setText("¥" + df.format(sumPric*ticketNum) + "元");
					showAllPrice();
					if (isUseIntegral) {
						// The points deduction is capped at ratio times the total. For example, a
						// total of 40 with ratio 0.1 caps it at 4. 100 points at value 0.01 are
						// worth 1, under the cap, so 39 is paid. Points worth 4 or more pay 36.
						if (userIntegral * value >= (sumPric* ratio)) {
							useIntegral = sumPric - ratio * sumPric;
						} else {
							useIntegral = sumPric - userIntegral * value;
						}

						tv_allprices.setText("¥" + df.format(useIntegral*ticketNum) + "元");
						showAllPrice();
					}

					// This shows the deduction itself: the cap when the points cover it, otherwise
					// the full worth of the points.
					if (userIntegral * value >= sumPric* ratio) {
						tv_integral.setText("" + sumPric* ratio);
					} else {
						tv_integral.setText("" + userIntegral * value);
					}
				} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {
					// 打折
					sumPric = BigDecimal.valueOf(price)
							.multiply(BigDecimal.valueOf(dataSet.size()))
							.doubleValue();
					if(constantsList.size()!=0){
						sumPric = sumPric * constantsList.size();
					}
					// The first tier whose day threshold the selection reaches wins. The list is
					// therefore expected to run from the largest threshold down, with the last
					// entry holding the smallest.
					for (int i = 0; i < discountList.size(); i++) {
						if (dataSet.size() < discountList.get(i)
								.getDiscountDays()) {
							continue;
						}
						discountPrice = BigDecimal.valueOf(price)
								.multiply(
										BigDecimal.valueOf(discountList.get(i)
												.getDiscountRate()))
								.multiply(BigDecimal.valueOf(dataSet.size()))
								.doubleValue();
						break;
					}
					if (isUseDiscount) { // 使用了打折
						// This reads the last tier as the minimum day count for any discount, so
						// discountList must be non-empty whenever the discount is in use. Below
						// that count the full price is charged.
						if (dataSet.size() < discountList.get(
								discountList.size() - 1).getDiscountDays()) { // 选中天数少于可以使用打折的最少天数
							discountPrice = sumPric;
						}
						tv_allprices.setText("¥"
								+ df.format(discountPrice*ticketNum) + "元");
						showAllPrice();
						isUseDiscount = false;
						iv_checkdiscount.setBackgroundResource(R.drawable.custom_check_normal);
						if (isUseIntegral) {
							if (userIntegral * value >= (discountPrice* ratio)) {
								useIntegral = discountPrice - ratio
										* discountPrice;
							} else {
								useIntegral = discountPrice - userIntegral
										* value;
							}
							tv_allprices.setText("¥" + df.format(useIntegral*ticketNum)
									+ "元");
							showAllPrice();
						}
						if (userIntegral * value >= (discountPrice* ratio)) {
							tv_integral.setText("" + discountPrice* ratio);
						} else {
							tv_integral.setText("" + userIntegral * value);
						}
					} else {
						// 没有使用打折的算法
						tv_allprices.setText("¥" + df.format(sumPric*ticketNum) + "元");
						showAllPrice();
						if (isUseIntegral) {
							if (userIntegral * value >= (sumPric* ratio)) {
								useIntegral = sumPric - ratio * sumPric;
							} else {
								useIntegral = sumPric - userIntegral * value;
							}

							tv_allprices.setText("¥" + df.format(useIntegral*ticketNum) + "元");
							showAllPrice();
						}
						if (userIntegral * value >= sumPric* ratio) {
							tv_integral.setText("" + sumPric* ratio);
						} else {
							tv_integral.setText("" + userIntegral * value);
						}
					}
				} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 3) {
					// 全天折扣
					sumPric = BigDecimal.valueOf(price)
							.multiply(BigDecimal.valueOf(dataSet.size()))
							.doubleValue();
					if(constantsList.size()!=0){
						sumPric = sumPric * constantsList.size();
					}
					for (int i = 0; i < discountList.size(); i++) {
						if (dataSet.size() < discountList.get(i)
								.getDiscountDays()) {
							continue;
						}
						// This mode uses a fixed price per day rather than a rate, e.g. 4 days at
						// 3.5 gives 14.
						discountPriceDay = dataSet.size()
								* discountList.get(i).getDiscountPrice();
						break;
					}
					if (cb_discount_day.isChecked()) { // 使用了打折
						// Below the smallest tier the day discount box is cleared, so the shown
						// price falls back to the undiscounted total.
						if (dataSet.size() < discountList.get(
								discountList.size() - 1).getDiscountDays()) { // 选中天数少于可以使用打折的最少天数
							cb_discount_day.setChecked(false);
						}
						showAllPrice();
					} else {
						// 没有使用打折的算法
						tv_allprices.setText("¥" + df.format(sumPric*ticketNum) + "元");
						showAllPrice();
						if (isUseIntegral) {
							if (userIntegral * value >= (sumPric* ratio)) {
								useIntegral = sumPric - ratio * sumPric;
							} else {
								useIntegral = sumPric - userIntegral * value;
							}

							tv_allprices.setText("¥" + df.format(useIntegral*ticketNum) + "元");
							showAllPrice();
						}
						if (userIntegral * value >= sumPric* ratio) {
							tv_integral.setText("" + sumPric* ratio);
						} else {
							tv_integral.setText("" + userIntegral * value);
						}
					}
				}
				calendar.removeCalendarDayBgColor(selectTime);
			} else {
				dataSet.add(selectTime);

				tv_buydays.setText(dataSet.size() + "天");
				if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 0) {

					sumPric = BigDecimal.valueOf(price)
							.multiply(BigDecimal.valueOf(dataSet.size()))
							.doubleValue();
					if(constantsList.size()!=0){
						sumPric = sumPric * constantsList.size();
					}
					tv_allprices
							.setText("¥" + df.format(sumPric*ticketNum) + "元");
					showAllPrice();
					if (isUseIntegral) {
						if (userIntegral * value >= (sumPric* ratio)) {
							useIntegral = sumPric - ratio * sumPric;
						} else {
							useIntegral = sumPric - userIntegral * value;
						}

						tv_allprices.setText("¥" + df.format(useIntegral*ticketNum) + "元");
						showAllPrice();
					}
					if (userIntegral * value >= sumPric* ratio) {
						tv_integral.setText("" + sumPric* ratio);
					} else {
						tv_integral.setText("" + userIntegral * value);
					}
				} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {
					// 打折
					sumPric = BigDecimal.valueOf(price)
							.multiply(BigDecimal.valueOf(dataSet.size()))
							.doubleValue();
					if(constantsList.size()!=0){
						sumPric = sumPric * constantsList.size();
					}
					for (int i = 0; i < discountList.size(); i++) {
						if (dataSet.size() < discountList.get(i)
								.getDiscountDays()) {
							continue;
						}
						discountPrice = BigDecimal.valueOf(price)
								.multiply(
										BigDecimal.valueOf(discountList.get(i)
												.getDiscountRate()))
								.multiply(BigDecimal.valueOf(dataSet.size()))
								.doubleValue();
						if(constantsList.size()!=0){
							discountPrice = discountPrice * constantsList.size();
						}
						break;
					}
					if (isUseDiscount) { // 使用了打折
						if (dataSet.size() < discountList.get(
								discountList.size() - 1).getDiscountDays()) { // 选中天数少于可以使用打折的最少天数
							discountPrice = sumPric;
						}
						tv_allprices.setText("¥"
								+ df.format(discountPrice*ticketNum) + "元");
						showAllPrice();
						if (isUseIntegral) {
							if (userIntegral * value >= (discountPrice* ratio)) {
								useIntegral = discountPrice - ratio
										* discountPrice;
							} else {
								useIntegral = discountPrice - userIntegral
										* value;
							}
							tv_allprices.setText("¥" + df.format(useIntegral*ticketNum)
									+ "元");
							showAllPrice();
						}
						if (userIntegral * value >= (discountPrice* ratio)) {
							tv_integral.setText("" + discountPrice* ratio);
						} else {
							tv_integral.setText("" + userIntegral * value);
						}
					} else {
						tv_allprices.setText("¥" + df.format(sumPric*ticketNum) + "元");
						showAllPrice();
						if (isUseIntegral) {
							if (userIntegral * value >= (sumPric* ratio)) {
								useIntegral = sumPric - ratio * sumPric;
							} else {
								useIntegral = sumPric - userIntegral * value;
							}

							tv_allprices.setText("¥" + df.format(useIntegral*ticketNum) + "元");
							showAllPrice();
						}
						if (userIntegral * value >= sumPric* ratio) {
							tv_integral.setText("" + sumPric* ratio);
						} else {
							tv_integral.setText("" + userIntegral * value);
						}
					}
				} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 3) {
					// 全天折扣
					sumPric = BigDecimal.valueOf(price)
							.multiply(BigDecimal.valueOf(dataSet.size()))
							.doubleValue();
					if(constantsList.size()!=0){
						sumPric = sumPric * constantsList.size();
					}
					for (int i = 0; i < discountList.size(); i++) {
						if (dataSet.size() < discountList.get(i)
								.getDiscountDays()) {
							continue;
						}
						discountPriceDay = dataSet.size()
								* discountList.get(i).getDiscountPrice();
						break;
					}
					if (cb_discount_day.isChecked()) { // 使用了打折
						if (dataSet.size() < discountList.get(
								discountList.size() - 1).getDiscountDays()) { // 选中天数少于可以使用打折的最少天数
							cb_discount_day.setChecked(false);
						}
						showAllPrice();

					} else {
						tv_allprices.setText("¥" + df.format(sumPric*ticketNum) + "元");
						showAllPrice();
						if (isUseIntegral) {
							if (userIntegral * value >= (sumPric* ratio)) {
								useIntegral = sumPric - ratio * sumPric;
							} else {
								useIntegral = sumPric - userIntegral * value;
							}

							tv_allprices.setText("¥" + df.format(useIntegral*ticketNum) + "元");
							showAllPrice();
						}
						if (userIntegral * value >= sumPric* ratio) {
							tv_integral.setText("" + sumPric* ratio);
						} else {
							tv_integral.setText("" + userIntegral * value);
						}
					}
				}
				calendar.setFormattedDayBgColor(selectTime,
						R.drawable.calendar_date_focused);
			}

		}
	}

	/**
	 * Returns the ISO weekday, Monday 1 to Sunday 7. Calendar numbers Sunday as 1, so it is moved
	 * to the end. Throws if pTime is not "yyyy-MM-dd".
	 */
	public static int dayForWeek(String pTime) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(format.parse(pTime));
		int dayForWeek = 0;
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			dayForWeek = 7;
		} else {
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
		return dayForWeek;
	}

	@Override
	protected void onResume() {
		getMerchant();
		// The list is rebuilt from the shared map on every resume, so the price below reflects
		// entries changed on other screens.
		constantsList.clear();
		Set constantsSet = CommomFunctionsForCustombus.constantsList.entrySet();
		for (Iterator iterator1 = constantsSet.iterator(); iterator1.hasNext();) {
			Map.Entry mapentry = (Map.Entry) iterator1
					.next();
			mapentry.getKey();
			ConstantsEntity val = (ConstantsEntity) mapentry.getValue();
			constantsList.add(val);
		}
		CommomFunctionsForCustombus.constantsList.size();
		constantsAdapter.notifyDataSetChanged();
		CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(my_listview);
		refreshPrice();
		getUserIntegral();
		super.onResume();
		// When wxPay is set, resuming goes straight to the order screen and closes this one.
		if (wxPay) {
			Intent intent = new Intent(mContext, OrderActivityCustomBusNew.class);
			mContext.startActivity(intent);
			mContext.finish();
		}
	}

	@Override
	public void uploadSuccess(String msg) {
		// Any address starting with "http", including "https", is kept as is; others get an https
		// scheme.
		if(!msg.startsWith("http")){
			msg = "https://"+msg;
		}
		idCardUrl = msg;
	}

}
