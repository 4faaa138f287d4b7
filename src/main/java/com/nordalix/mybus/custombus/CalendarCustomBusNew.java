/*
 * A month calendar view that flips between two identically built grid pages, each a weekday header
 * over six rows of seven tappable cells. setCalendarDate fills whichever page currentCalendar
 * points to, starting from calendarday. It writes each cell's date as a yyyy-MM-dd key into the
 * shared dates array and styles the cell from the mark, background, has-car, no-car and ticket
 * data held in fields. nextMonth and lastMonth swap currentCalendar, step the month, refill and
 * then flip with a slide, so the page just filled is the one shown. Most setters redraw at once,
 * but the ticket lists and display mode take effect only at the next redraw, and taps report row,
 * column and date key to a click listener.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nordalix.mybus.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarCustomBusNew extends ViewFlipper implements GestureDetector.OnGestureListener {

	public static final int COLOR_BG_WEEK_TITLE =Color.parseColor("#ffffff");// 日历头部颜色
	
	public static final int COLOR_TX_WEEK_TITLE =Color.parseColor("#ffcc3333");// 日历头部颜色

	
	/**
	 * COLOR_TX_THIS_MONTH_DAY is applied only to dates found in hasCarData; other days of the
	 * shown month are drawn in COLOR_TX_OTHER_MONTH_DAY, the same grey used for adjacent months.
	 */
	public static final int COLOR_TX_THIS_MONTH_DAY =Color.parseColor("#aa333333"); //字体颜色
	public static final int COLOR_TX_OTHER_MONTH_DAY =Color.parseColor("#ffcccccc");// 其它月的时间 （排除）
	public static final int COLOR_TX_THIS_DAY =Color.parseColor("#ff008000"); //今天者

	
	public static final int COLOR_BG_THIS_DAY =Color.parseColor("#ffcccccc");
	
	public static final int COLOR_BG_CALENDAR =Color.parseColor("#ffffff");//背景颜色

	private int ROWS_TOTAL = 6;

	private int COLS_TOTAL = 7;

	/**
	 * Holds the yyyy-MM-dd key of every cell of the grid last filled; both pages share it, so a
	 * tap on either page reads the dates of the most recent setCalendarDate run.
	 */
	private String[][] dates = new String[ROWS_TOTAL][COLS_TOTAL];

	/**
	 * The index matches Date.getDay(), where 0 is Sunday, so column 0 of every row is a Sunday.
	 */
	private String[] weekday = new String[] { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * First day of the shown month; its getYear counts years since 1900 and getMonth is 0-based,
	 * the form that getDateNum and new Date take.
	 */
	private Date calendarday;

	/**
	 * Sets the starting month in init and decides which cell shows the today label; replacing it
	 * with setThisday only affects later redraws.
	 */
	private Date thisday = new Date();// 今天的日期

	/**
	 * 用来存时间,并将标记的效果显示在日期上
	 */
	private Map<String, Integer> marksMap = new HashMap<String, Integer>();

	/**
	 * Returns the field itself, so changes made through it show at the next redraw.
	 */
	public Map<String, Integer> getDayBgColorMap() {
		return dayBgColorMap;
	}

	/**
	 * Replaces the map without redrawing.
	 */
	public void setDayBgColorMap(Map<String, Integer> dayBgColorMap) {
		this.dayBgColorMap = dayBgColorMap;
	}

	/**
	 * 用来给日期设置背景颜色
	 */
	private Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>();

	// 是否显示上一个月
	private boolean isShowLastMonth = false;

	public void setShowLastMonth(boolean _isShowLastMonth) {
		isShowLastMonth = _isShowLastMonth;
	}

	private View lastMonthView;
	private LinearLayout firstCalendar;
	private LinearLayout secondCalendar;
	/**
	 * The page that setCalendarDate writes into through getDateView; it must be the page on screen
	 * after each flip.
	 */
	private LinearLayout currentCalendar;

	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	private OnCalendarClickListener onCalendarClickListener;

	private Animation push_left_in;
	private Animation push_left_out;
	private Animation push_right_in;
	private Animation push_right_out;

	private GestureDetector gd;

	/**
	 * Full year here (e.g. 2024), while calendarMonth is 0-based; every method that moves the
	 * month rebuilds calendarday from these two.
	 */
	private int calendarYear;

	private int calendarMonth;

	public CalendarCustomBusNew(Context context) {
		super(context);
		init();
	}

	public CalendarCustomBusNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Order matters: drawFrame assigns tb, which setMarker uses for the marker size, and both
	 * pages must exist before setCalendarDate looks cells up through currentCalendar.
	 */
	private void init() {

		setBackgroundColor(COLOR_BG_CALENDAR);

		gd = new GestureDetector(this);

		push_left_in = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
		push_left_out = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
		push_right_in = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
		push_right_out = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);

		// All four slides run for 400 ms, whatever the duration in the animation resources.
		push_left_in.setDuration(400);
		push_left_out.setDuration(400);
		push_right_in.setDuration(400);
		push_right_out.setDuration(400);

		firstCalendar = new LinearLayout(getContext());
		firstCalendar.setOrientation(LinearLayout.VERTICAL);
		firstCalendar.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		secondCalendar = new LinearLayout(getContext());
		secondCalendar.setOrientation(LinearLayout.VERTICAL);
		secondCalendar.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		// firstCalendar is added first, so it is the child ViewFlipper shows initially, matching
		// currentCalendar.
		currentCalendar = firstCalendar;
		addView(firstCalendar);
		addView(secondCalendar);

		drawFrame(firstCalendar);
		drawFrame(secondCalendar);

		// getYear counts from 1900, so 124 becomes 2024; the month stays 0-based.
		calendarYear = thisday.getYear() + 1900;

		calendarMonth = thisday.getMonth();

		calendarday = new Date(calendarYear - 1900, calendarMonth, 1);

		setCalendarDate();
	}

	/**
	 * Builds one page: child 0 is the weekday header and child 1 the block of six week rows;
	 * getDateView depends on this order.
	 */
	private void drawFrame(LinearLayout frame) {
		// week为星期几
		LinearLayout week = new LinearLayout(getContext());
		week.setBackgroundColor(COLOR_BG_WEEK_TITLE);
		week.setOrientation(LinearLayout.HORIZONTAL);

		// A weight of 0.5 against the days block's 7 gives the header 1/15 of the page height.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 0.5f);

		// Assigns the field tb, later reused by setMarker; each call stores the same dimension
		// again.
		tb = getResources().getDimension(R.dimen.historyscore_tb);
		param.setMargins(0, 0, 0, (int) (tb * 1.2));
		week.setLayoutParams(param);
		frame.addView(week);

		TextView dayOfWeek;
		// 初始化头部，星期。
		for (int day = 0; day < COLS_TOTAL; day++) {
			dayOfWeek = new TextView(getContext());
			dayOfWeek.setGravity(Gravity.CENTER);

			// 设置 weekday 数组 ，
			dayOfWeek.setText(weekday[day]);

			// 设置头部 日期 红色标记
			dayOfWeek.setTextColor(COLOR_TX_WEEK_TITLE);

			// Zero width with weight 1 splits the row into seven equal columns; the week rows
			// below use the same scheme.
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
			dayOfWeek.setLayoutParams(param1);

			dayOfWeek.setTextSize(12f);
			week.addView(dayOfWeek);
		}

		LinearLayout days = new LinearLayout(getContext());
		days.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 7);
		days.setLayoutParams(par);
		frame.addView(days);

		LinearLayout line;
		RelativeLayout dateView;
		LinearLayout.LayoutParams param2;
		// 初始化每周的 行，（只是一个位置指示，置后显示）
		for (int row = 0; row < ROWS_TOTAL; row++) {
			line = new LinearLayout(getContext());
			line.setOrientation(LinearLayout.HORIZONTAL);
			param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
			line.setLayoutParams(param2);
			days.addView(line);

			// 每周七天
			for (int col = 0; col < COLS_TOTAL; col++) {
				dateView = new RelativeLayout(getContext());
				param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
				dateView.setLayoutParams(param2);
				dateView.setBackgroundResource(R.drawable.touming);// 透明色，无任何显示
				line.addView(dateView);
				// The listener finds the cell's position at tap time instead of capturing row and
				// column when created.
				dateView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The column is the cell's index in its week row, and the row is that
						// row's index in the days block; e.g. the fourth cell of the second row
						// gives rows 1, cols 3.
						ViewGroup viewGroup = (ViewGroup) v.getParent();

						int cols = 0;
						int rows = 0;
						for (int __j = 0; __j < viewGroup.getChildCount(); __j++) {
							if (v.equals(viewGroup.getChildAt(__j))) {
								cols = __j;
								break;
							}
						}
						ViewGroup _group = (ViewGroup) viewGroup.getParent();
						for (int __i = 0; __i < _group.getChildCount(); __i++) {
							if (viewGroup.equals(_group.getChildAt(__i))) {
								rows = __i;
								break;
							}
						}
						// The date comes from the shared dates array, so it reflects the month
						// last filled, whichever page was tapped.
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(rows, cols,
									dates[rows][cols]);
						}
					}
				});
			}
		}
	}

	/**
	 * Read only when classShowBuyTicket is 2; nothing is redrawn here, so set it before a call
	 * that runs setCalendarDate.
	 */
	public void setLeftTicketList(List<RunDateEntityCustomBusNew> leftTicketDate) {
		this.leftTicketDate = leftTicketDate;
	}

	/**
	 * A value of 1 shows sold counts from dataList, 2 shows remaining counts from leftTicketDate,
	 * and any other value leaves the small ticket line empty.
	 */
	private int classShowBuyTicket;

	public void setShowTicket(int classShowBuyTicket) {
		this.classShowBuyTicket = classShowBuyTicket;
	}

	private List<BuyInfoEntity.BuyInfo> dataList = new ArrayList<BuyInfoEntity.BuyInfo>();

	/**
	 * Fills the 42 cells of the current page in row-major order: first the trailing days of the
	 * previous month, then days 1..n of this month counted by setDateNum, then the leading days of
	 * the next month. Cells keep their children across redraws: child 0 is the day text, child 1
	 * the small ticket line, and child 2 the marker image when one is present.
	 */
	@SuppressLint("ResourceType")
	private void setCalendarDate() {

		// 这个月的第一天
		Date calendarCalendar = calendarday;

		// Day counter for the next month's days that fill the cells after this month's last day.
		int firstDaydate=1;

		// 这个月的第一天是星期几
		int firstWeekday = calendarCalendar.getDay();

		// 这个月总共有多少天
		int maxWeekNum = getDateNum(calendarCalendar.getYear(), calendarCalendar.getMonth());
		// 这个月总共有多少天+1（每次用来赋值）
		int setDateNum = 1;

		// 先赋值上个月在本月第一周显示的日期.
		for (int j = 0; j < ROWS_TOTAL; j++) {
			for (int i = 0; i < COLS_TOTAL; i++) {
				// Only the first cell triggers the previous-month fill, and only when the month
				// does not start on a Sunday.
				if (j == 0 && i == 0 && firstWeekday != 0) {
					int year = 0;
					int month = 0;
					// January's predecessor is December of the year before; year stays in the
					// since-1900 form.
					if (calendarday.getMonth() == 0) {
						year = calendarday.getYear() - 1;
						month = 11;
					} else {
						year = calendarday.getYear();
						month = calendarday.getMonth() - 1;
					}

					// 这个月的第一天算上上这个月余下的天数
					int dayInMonth = getDateNum(year, month) - firstWeekday + 1;

					// dayInMonth is the first previous-month day shown: a month starting on
					// Wednesday (firstWeekday 3) after a 30-day month gives 30 - 3 + 1 = 28, so
					// cells 0..2 of row 0 show 28, 29 and 30.
					for (int k = 0; k < firstWeekday; k++) {
						int day = dayInMonth + k;
						RelativeLayout view = getDateView(0, k);
						view.setGravity(Gravity.CENTER);
						TextView dateTextView;
						TextView tickTextView;
						// Existing children are reused; on a cell's first fill, the day text and
						// then the bottom-aligned ticket text are created, matching the child
						// indexes used everywhere else.
						if (view.getChildCount() > 0) {
							dateTextView = (TextView) view.getChildAt(0);
							tickTextView = (TextView) view.getChildAt(1);
						} else {
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT);
							dateTextView = new TextView(getContext());
							dateTextView.setLayoutParams(param);
							dateTextView.setGravity(Gravity.CENTER);
							view.addView(dateTextView);

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);

							tickTextView = new TextView(getContext());
							params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							tickTextView.setLayoutParams(params);
							tickTextView.setSingleLine(true);
							tickTextView.setTextSize(8f);
							tickTextView.setTextColor(getResources().getColor(R.color.text_black_color));
							tickTextView.setGravity(Gravity.CENTER_HORIZONTAL);
							view.addView(tickTextView);
						}

						dateTextView.getPaint().setFakeBoldText(false);
						dateTextView.setText(Integer.toString(day));

						if (tickTextView != null) {
							tickTextView.setText("");
						}

						dateTextView.setTextColor(COLOR_TX_OTHER_MONTH_DAY);
						dates[0][k] = format(new Date(year, month, day));

						// A cell whose date is in dayBgColorMap keeps the background it already
						// had; the map's value is not applied to days of other months.
						if (dayBgColorMap.get(dates[0][k]) == null)
							dateTextView.setBackgroundColor(Color.TRANSPARENT);

						setMarker(view, 0, k);
					}
					// Skips the cells just filled; the loop increment then lands on column
					// firstWeekday, where day 1 of this month goes.
					i = firstWeekday - 1;
				} else {
					RelativeLayout view = getDateView(j, i);
					view.setGravity(Gravity.CENTER);
					TextView dayText;
					TextView dayTick;
					if (view.getChildCount() > 0) {
						dayText = (TextView) view.getChildAt(0);
						dayTick = (TextView) view.getChildAt(1);
					} else {
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT);
						dayText = new TextView(getContext());
						dayText.setLayoutParams(param);
						dayText.setGravity(Gravity.CENTER);
						view.addView(dayText);

						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);

						dayTick = new TextView(getContext());
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						dayTick.setLayoutParams(params);
						dayTick.setSingleLine(true);
						dayTick.setTextSize(8f);
						dayTick.setTextColor(getResources().getColor(R.color.text_black_color));
						dayTick.setGravity(Gravity.CENTER_HORIZONTAL);

						view.addView(dayTick);
					}
					dayText.getPaint().setFakeBoldText(false);

					// 不大于这个月的最大日期
					if (setDateNum <= maxWeekNum) {
						// Days of the shown month get layered styling below: later steps overwrite
						// earlier ones, so the last matching rule decides the final look.
						dates[j][i] = format(new Date(calendarday.getYear(), calendarday.getMonth(),
								setDateNum));

						dayText.setText(Integer.toString(setDateNum));

						if (dayTick != null) {
							dayTick.setText("");
						}

						// Today's cell shows the today label instead of its number, in the header
						// red.
						if (thisday.getDate() == setDateNum
								&& thisday.getMonth() == calendarday.getMonth()
								&& thisday.getYear() == calendarday.getYear()) {
							dayText.setText("今天");
							// 设置 日历 数字颜色
							dayText.setTextColor(COLOR_TX_WEEK_TITLE);
							dayText.setBackgroundColor(Color.TRANSPARENT);
						} else {
							// 设置 日历 数字颜色
							dayText.setTextColor(COLOR_TX_OTHER_MONTH_DAY);// 字体颜色
							dayText.setBackgroundColor(Color.TRANSPARENT);// 背景颜色
						}

						try {
							// Dates in hasCarData turn darker and bold, and may get a ticket line
							// according to classShowBuyTicket.
							if (hasCarData.size() > 0) {
								for (String time : hasCarData) {
									if (dates[j][i].equals(time)) {
										
										// 设置 日历 数字颜色
										dayText.setTextColor(COLOR_TX_THIS_MONTH_DAY);// 字体颜色
										dayText.setBackgroundColor(Color.TRANSPARENT);// 背景颜色
										dayText.getPaint().setFakeBoldText(true);// 加粗
										
										// The ticket line is set for each matching entry, so when
										// a date appears twice, the last entry in the list wins.
										if(classShowBuyTicket==1){
											for (BuyInfoEntity.BuyInfo buyInfo : dataList) {
												if (time.equals(buyInfo.getDate())) {
													if(dayTick != null)
														dayTick.setText("已售:"+buyInfo.getBuyTicketNum());
												}
											}
										}else  if(classShowBuyTicket==2){
											for (RunDateEntityCustomBusNew dateStr : leftTicketDate) {
												if (time.equals(dateStr.getDate())) {
													if(dayTick != null)
														dayTick.setText("剩余:"+dateStr.getLeftTicket());
												}
											}
										}
									}
									
								}
							}

							// noCarData is checked after hasCarData, so it wins for a date in
							// both; it resets color and weight but leaves any ticket text already
							// written.
							if (noCarData.size() > 0) {
								for (String time : noCarData) {
									if (dates[j][i].equals(time)) {
										// 设置 日历 数字颜色
										dayText.setTextColor(COLOR_TX_OTHER_MONTH_DAY);// 字体颜色
										dayText.setBackgroundColor(Color.TRANSPARENT);// 背景颜色
										dayText.getPaint().setFakeBoldText(false);// 不加粗
									}
								}
							}
						} catch (Exception e) {
						}

						// 显示不能选择的日期
						if (thisday.getDate() > setDateNum
								&& thisday.getMonth() == calendarday.getMonth()
								&& thisday.getYear() == calendarday.getYear()) {
							// 时间已经过了

							// 设置 日历 数字颜色
							dayText.setTextColor(COLOR_TX_OTHER_MONTH_DAY);// 字体颜色
							// For days earlier than today in today's month, this grey overrides
							// the has-car styling, while the ticket line keeps its text.
							dayText.setBackgroundColor(Color.TRANSPARENT);// 背景颜色
						}

						// 选择的日期背景颜色顺序 index
						if (dayBgColorMap.get(dates[j][i]) != null) {

							// 设置 日历 数字颜色
							dayText.setTextColor(Color.WHITE);// 字体颜色
							// This runs last, so a date in dayBgColorMap beats every rule above;
							// its value is passed to setBackgroundResource as a drawable id, with
							// white text.
							dayText.setBackgroundResource(dayBgColorMap.get(dates[j][i]));// 背景颜色
						}

						setMarker(view, j, i);

						setDateNum++;

					} else {

						// After the last day, cells take days 1, 2, ... of the next month;
						// December rolls into January of the following year.
						if (calendarday.getMonth() == 11) {
							dates[j][i] = format(new Date((calendarday.getYear() + 1), 0, firstDaydate));
						} else {
							dates[j][i] = format(new Date(calendarday.getYear(), (calendarday
									.getMonth() + 1), firstDaydate));
						}
						dayText.setText(Integer.toString(firstDaydate));

						if (dayTick != null) {
							dayTick.setText("");
						}

						// 最后 把灰色 显示为不是这个月的
						dayText.setTextColor(COLOR_TX_OTHER_MONTH_DAY);

						// 去除选择的背景颜色
						if (dayBgColorMap.get(dates[j][i]) == null)
							dayText.setBackgroundColor(Color.TRANSPARENT);
						setMarker(view, j, i);
						firstDaydate++;
					}
				}
			}
		}
	}

	/**
	 * 显示选择年月的日历（操作当前的日历）
	 */
	public void showCalendar(int year, int month) {

		calendarYear = year;

		// The month argument is 1-based: showCalendar(2024, 3) stores calendarMonth 2 and
		// calendarday March 1, 2024.
		calendarMonth = month - 1;

		calendarday = new Date(calendarYear - 1900, calendarMonth, 1);

		// Redraws the page on screen without flipping and without notifying the date-changed
		// listener.
		setCalendarDate();
	}

	/**
	 * 显示默认日历
	 */
	public void showCalendar() {

		// Uses the device's current date, not thisday.
		Date currentDate = new Date();

		calendarYear = currentDate.getYear() + 1900;

		calendarMonth = currentDate.getMonth();

		calendarday = new Date(calendarYear - 1900, calendarMonth, 1);

		setCalendarDate();
	}

	/**
	 * 显示下一个月
	 */
	public synchronized void nextMonth() {

		// Switches to the hidden page first so setCalendarDate fills it before showNext brings it
		// in; with two children, showNext always lands on the other page.
		if (currentCalendar == firstCalendar) {
			currentCalendar = secondCalendar;
		} else {
			currentCalendar = firstCalendar;
		}

		setInAnimation(push_left_in);
		setOutAnimation(push_left_out);

		// December wraps to January of the next year.
		if (calendarMonth == 11) {
			calendarYear++;
			calendarMonth = 0;
		} else {
			calendarMonth++;
		}

		calendarday = new Date(calendarYear - 1900, calendarMonth, 1);

		setCalendarDate();

		showNext();

		if (onCalendarDateChangedListener != null) {
			// The listener receives a 1-based month.
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth + 1);
		}
	}

	/**
	 * 显示上一个月
	 */
	public synchronized void lastMonth() {

		// Same page swap as nextMonth; with two children, showPrevious also lands on the other
		// page.
		if (currentCalendar == firstCalendar) {
			currentCalendar = secondCalendar;
		} else {
			currentCalendar = firstCalendar;
		}

		setInAnimation(push_right_in);
		setOutAnimation(push_right_out);

		// January wraps to December of the previous year.
		if (calendarMonth == 0) {
			calendarYear--;
			calendarMonth = 11;
		} else {
			calendarMonth--;
		}

		calendarday = new Date(calendarYear - 1900, calendarMonth, 1);

		setCalendarDate();

		showPrevious();

		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth + 1);
		}
	}

	/**
	 * Derived from calendarday; calendarYear and calendarMonth are kept in step with it by every
	 * month change.
	 */
	public int getCalendarYear() {
		return calendarday.getYear() + 1900;
	}

	public int getCalendarMonth() {
		return calendarday.getMonth() + 1;
	}

	// 标记处理 ----------------------------------------------------------------------------------

	/**
	 * 添加一个标记
	 * 
	 * @param date
	 */
	public void addMark(Date date, int mark) {
		// Keys are yyyy-MM-dd strings, so a mark matches a cell by day only; the time of the Date
		// is dropped.
		String currentDate = format(date);
		addFormattedMark(currentDate, mark);
	}
	
	/**
	 * Replaces the sold-count source used when classShowBuyTicket is 1; it takes effect at the
	 * next redraw.
	 */
	public void setDataList(List<BuyInfoEntity.BuyInfo> dataList) {
		this.dataList = dataList;
	}
	
	private List<RunDateEntityCustomBusNew> leftTicketDate;

	/**
	 * 为已经格式化的日期添加标记
	 * 
	 * @param formattedDate
	 */
	void addFormattedMark(String formattedDate, int mark) {
		// Each single add redraws the whole page, while the batch overloads put every key first
		// and redraw once.
		marksMap.put(formattedDate, mark);
		setCalendarDate();
	}

	/**
	 * 标记多个日期
	 * 
	 * @param dates
	 */
	public void addMarks(Date[] dates, int mark) {
		for (int i = 0; i < dates.length; i++) {
			marksMap.put(format(dates[i]), mark);
		}
		setCalendarDate();
	}

	/**
	 * 标记列表
	 * 
	 */
	public void addMarks(String[] formattedDates, int mark) {
		for (int i = 0; i < formattedDates.length; i++) {
			marksMap.put(formattedDates[i], mark);
		}
		setCalendarDate();
	}

	/**
	 * Strings are stored as given, so they must already be in yyyy-MM-dd form to match a cell.
	 */
	public void addMarks(List<String> dateList, int mark) {
		for (int i = 0; i < dateList.size(); i++) {
			marksMap.put(dateList.get(i), mark);
		}
		setCalendarDate();
	}

	public void setLastMonthView(RelativeLayout lastMonthView) {
		this.lastMonthView = lastMonthView;
	}

	/**
	 * 清除标记
	 * 
	 */
	public void removeMark(Date date) {
		String CalendarDate = format(date);
		removeMark(CalendarDate);
	}

	/** 清除已经格式化时间的标记 */
	public void removeMark(String formattedDate) {
		marksMap.remove(formattedDate);
		setCalendarDate();
	}

	/** 清除所有的标记 */
	public void removeAllMarks() {
		marksMap.clear();
		setCalendarDate();
	}

	/** 设置背景颜色 */
	public void setCalendarDayBgColor(Date date, int color) {
		String CalendarDate = format(date);
		setFormattedDayBgColor(CalendarDate, color);
	}

	/** 为已经格式化的日期设置背景颜色 */
	void setFormattedDayBgColor(String formattedDate, int color) {
		// The int is later passed to setBackgroundResource, so it acts as a drawable resource id
		// rather than a color value.
		dayBgColorMap.put(formattedDate, color);
		setCalendarDate();
	}

	// 没有车的日期
	private Set<String> noCarData = new HashSet<String>();
	// 有车的日期
	private List<String> hasCarData = new ArrayList<String>();

	// 设置没有车的日期
	public void setCalendarNoCarDay(Set<String> noCarData) {
		// Stores the caller's set itself and redraws; later changes to that set show at the next
		// redraw.
		this.noCarData = noCarData;
		setCalendarDate();
	}

	// 设置有车的日期
	public void setCalendarHasCarDay(List<String> hasCarData) {
		this.hasCarData = hasCarData;
		setCalendarDate();
	}

	/**
	 * 设置背景颜色列表
	 * 
	 */
	public void setCalendarDaysBgColor(List<String> dateList, int color) {
		for (int i = 0; i < dateList.size(); i++) {
			dayBgColorMap.put(dateList.get(i), color);
		}
		setCalendarDate();
	}

	/**
	 * 设置背景颜色列表
	 * 
	 */
	public void setCalendarDayBgColor(String[] dateList, int color) {
		for (int i = 0; i < dateList.length; i++) {
			dayBgColorMap.put(dateList[i], color);
		}
		setCalendarDate();
	}

	/** 清除背景颜色 */
	public void removeCalendarDayBgColor(Date date) {
		String CalendarDate = format(date);
		removeCalendarDayBgColor(CalendarDate);
	}

	/** 去除已经格式化日期的颜色 */
	public void removeCalendarDayBgColor(String date) {
		dayBgColorMap.remove(date);
		setCalendarDate();
	}

	/** 去除所有的颜色 */
	public void removeAllBgColor() {
		dayBgColorMap.clear();
		setCalendarDate();
	}

	// 获取日期 ----------------------------------------------------------------------
	public String getDate(int row, int col) {
		// Reads the shared array, so it returns the dates of the month last filled; row runs 0..5
		// and col 0..6.
		return dates[row][col];
	}

	/**
	 * Gathers one weekday column across the six rows; as a Set, it drops duplicates and loses row
	 * order.
	 */
	public Set<String> getDateFormCol(int col) {
		Set<String> dateList = new HashSet<String>();
		for (int row = 0; row < 6; row++) {
			dateList.add(dates[row][col]);
		}
		return dateList;
	}

	/**
	 * 确定日期是否已经有标记
	 * 
	 * @param formattedDate
	 * @return
	 */
	public boolean hasMarked(String formattedDate) {
		return marksMap.get(formattedDate) != null;
	}

	/** 清除所有标记和背景颜色 */
	public void clearAll() {
		marksMap.clear();
		dayBgColorMap.clear();
	}

	/**
	 * Relies on the cell's child order: index 2, when present, is the marker image, since the day
	 * text and ticket text are always added first.
	 */
	private void setMarker(RelativeLayout view, int row, int col) {

		int childCount = view.getChildCount();
		if (marksMap.get(dates[row][col]) != null) {
			// A marker is added only when the cell has none yet. Otherwise the icon already
			// shown is updated to the current mark.
			if (childCount < 3) {
				// 右下角的标记图标
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						(int) (tb * 2.5), (int) (tb * 2.5));
				
				// The marker, 2.5 times tb square, sits in the bottom-right corner, 1 px from each
				// edge.
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				param.setMargins(0, 0, 1, 1);

				ImageView img = new ImageView(getContext());
				// The mark value itself is used as the image resource.
				img.setImageResource(marksMap.get(dates[row][col]));
				img.setLayoutParams(param);
				img.setBackgroundResource(R.drawable.calendar_bg_tag);
				view.addView(img);
			} else {
				((ImageView) view.getChildAt(2)).setImageResource(marksMap.get(dates[row][col]));
			}
		} else {
			// Without a mark, the image is removed so that a reused cell does not keep a marker
			// from a previous month.
			if (childCount > 2) {
				view.removeView(view.getChildAt(2));
			}
		}
	}

	@SuppressWarnings("deprecation")
	private int getDateNum(int _year, int _month) {

		// Takes a since-1900 year and a 0-based month; clear() drops the current time so only year
		// and month count, e.g. (124, 1) is February 2024, giving 29.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, _year + 1900); // 年
		calendar.set(Calendar.MONTH, _month);
		int maxDate = calendar.getActualMaximum(Calendar.DATE);

		return maxDate;
	}

	/**
	 * 得到日历view
	 * 
	 * @param row
	 *            行
	 * @param col
	 *            列
	 * @return
	 */
	private RelativeLayout getDateView(int row, int col) {
		// Child 1 of a page is the days block built by drawFrame; child 0 is the weekday header.
		LinearLayout days = (LinearLayout) currentCalendar.getChildAt(1);
		LinearLayout line = (LinearLayout) days.getChildAt(row);

		return (RelativeLayout) line.getChildAt(col);
	}

	/**
	 * Builds the yyyy-MM-dd key used by every map and list lookup, e.g. March 5, 2024 becomes
	 * 2024-03-05.
	 */
	private String format(Date date) {
		String month;
		String day;

		month = addZero(date.getMonth() + 1, 2);
		day = addZero(date.getDate(), 2);

		return (addZero(date.getYear() + 1900, 4) + "-" + month + "-" + day);
	}

	/**
	 * Pads only for widths 2 and 4, and any other len returns the plain number; e.g. (5, 2) gives
	 * 05 and (2024, 4) stays 2024.
	 */
	private static String addZero(int i, int len) {

		String s = "" + i;
		if (len == 2) {
			if (i < 10) {
				s = "0" + i;
			} else {
				s = "" + i;
			}
		} else if (len == 4) {
			if (i < 10) {
				s = "000" + i;
			} else if (i < 100 && i > 10) {
				s = "00" + i;
			} else if (i < 1000 && i > 100) {
				s = "0" + i;
			} else {
				s = "" + i;
			}
		}
		return s;
	}

	/** 手势识别 */

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees each event before the children, and when it reports the event
		// consumed, the cells get nothing; every callback below returns false or nothing, and none
		// changes the month.
		if (gd != null) {
			if (gd.onTouchEvent(ev))
				return true;
		}
		return super.dispatchTouchEvent(ev);
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gd.onTouchEvent(event);
	};

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	// 接口处理
	// ----------------------------------------------------------------------------------
	public OnCalendarClickListener getOnCalendarClickListener() {
		return onCalendarClickListener;
	}

	public OnCalendarDateChangedListener getOnCalendarDateChangedListener() {
		return onCalendarDateChangedListener;
	}

	public Date getThisday() {
		return thisday;
	}

	public void setThisday(Date thisday) {
		this.thisday = thisday;
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		this.onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		this.onCalendarDateChangedListener = listener;
	}
	
	public interface OnCalendarClickListener {
		public void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		public void onCalendarDateChanged(int year, int month);
	}
	
	private float tb;
	
}
