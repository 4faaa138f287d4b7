/*
 * Shows a bus route's planned departure timetable for one direction, split into five collapsible
 * hour sections, next to first/last-bus times and route comments. Route data arrives as a sticky
 * RouteRTimeInfoStickyObject event kept in routeRTimeInfoStickyObject. onCreate reads that event
 * to fill the header and the first/last grid, then requests the timetable with getTimeList. The
 * parsed response is kept in myList, and initTimeDataList splits it into five hour buckets, each
 * shown by a TimeGridAdapter. It marks the first departure at or after the planned time and stores
 * it in facheshijian, which the adapters use to grey out earlier times. onClick keeps one section
 * open at a time and records the highlighted one in curr, while onResume schedules
 * setCommentsTextView shortly afterwards because that method measures laid-out views.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.defines.BusTimeEntity;
import com.nordalix.mybus.defines.BusTimeListEntity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.FirstLastClass;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.ecard.BaseActivityECard;
import com.nordalix.mybus.entity.JsonConfigurationEntity;
import com.nordalix.mybus.event.RouteRTimeInfoStickyObject;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.XGameUtil;
import com.nordalix.mybus.scroll.BaseTools;
import com.nordalix.mybus.utils.MyGridView;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.Utils_2;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoricalMomentActivity extends BaseActivityECard implements View.OnClickListener{

	/**
	 * Adapter for the first/last-bus grid; it reads the shared lists field, so setStartEndTime
	 * must refill lists before calling notifyDataSetChanged on it.
	 */
	private MyGridViewAdpter myGridViewAdpter;
	private MyGridView gridView;
	private TextView rtime_endstation;
	private TextView tv_message;
	private TextView tv_tips;

	private View view_info;
	private View ll_jihuafache;
	private TextView tv_jihuafache;

	private View view_1;
	private ImageView img_1;
	private TextView tv_1;
	private MyGridView grid_1;
	private ImageView img_arrow1;

	private View view_2;
	private ImageView img_2;
	private TextView tv_2;
	private MyGridView grid_2;
	private ImageView img_arrow2;

	private View view_3;
	private ImageView img_3;
	private TextView tv_3;
	private MyGridView grid_3;
	private ImageView img_arrow3;

	private View view_4;
	private ImageView img_4;
	private TextView tv_4;
	private MyGridView grid_4;
	private ImageView img_arrow4;

	private View view_5;
	private TextView tv_5;
	private ImageView img_5;
	private MyGridView grid_5;
	private ImageView img_arrow5;

	/**
	 * Index (1 to 5) of the hour section whose header is currently drawn highlighted, or -1 before
	 * any section has been opened; onClick uses it to restore that header's plain style.
	 */
	private int curr = -1;

	/**
	 * Departure rows for hours below 6; the next four lists hold hours 6–9, 10–15, 16–19 and 20 or
	 * later. Each row is a map with keys text1 (marker), text2 (time) and text3 (note).
	 */
	private List<Map<String, Object>> data_list1;
	private List<Map<String, Object>> data_list2;
	private List<Map<String, Object>> data_list3;
	private List<Map<String, Object>> data_list4;
	private List<Map<String, Object>> data_list5;

	/**
	 * Holds only the adapter created last in initTimeDataList; each grid keeps its own adapter
	 * reference through setAdapter.
	 */
	private TimeGridAdapter sim_adapter;

	private View view_setime;
	private View view_tip, view_tip2;

	private RouteRTimeInfo routeRTimeInfo;

	/**
	 * Departure time marked with "●" by initTimeDataList, or empty when none is marked;
	 * TimeGridAdapter greys every time earlier than this one, and greys all of them when it is
	 * empty.
	 */
	private String facheshijian = "";

	/**
	 * Backing list for MyGridViewAdpter, refilled in place by setStartEndTime so the adapter keeps
	 * seeing the same list object.
	 */
	private List<FirstLastClass> lists = new ArrayList<FirstLastClass>();

	private String routeId, direction, fangxiang;
	private int showHistoryDepart;
	private BusTimeListEntity myList;
	/**
	 * Time of the last successful timetable response; onDataEvent compares its day-of-month with
	 * today's to decide whether to fetch again.
	 */
	private Date readTimeListDate;
	private Handler handler = new Handler();
	private JsonConfigurationEntity fenxiEntity = null;
	private View view_fenxi;
	private ImageView img_fenxi;
	private TextView tv_fenxi;
	private View ll_top;
	private View ll_blank;
	private RouteRTimeInfoStickyObject routeRTimeInfoStickyObject = null;
	private View ll_shikebiao_gray;

	/**
	 * Read from the launching intent, defaulting to true; when false, onCreate hides the bottom
	 * bar, top line and the ll_top/ll_blank views.
	 */
	private boolean bOpenFrmShiKeBiaoFragment = false;

	/**
	 * Receives the sticky route event and refreshes the timetable from it. This runs on the
	 * posting thread and also updates views, so it relies on the event being posted from the main
	 * thread. It is the only place in this class that sets routeRTimeInfoStickyObject, which
	 * onCreate later reads.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
	public void onDataEvent(RouteRTimeInfoStickyObject routeRTimeInfoObjEvent) {
		if (routeRTimeInfoObjEvent != null) {
			routeRTimeInfoStickyObject = routeRTimeInfoObjEvent;
			routeRTimeInfo = routeRTimeInfoObjEvent.getRouteRTimeInfo();

			// Compares the current day-of-month with that of readTimeListDate. When no list has
			// been read yet, mcalendar3 keeps the current time, so the days match and no extra
			// fetch is started here.
			Date currentTimeDate = new Date(System.currentTimeMillis());
			Calendar mcalendar2 = java.util.Calendar.getInstance();
			mcalendar2.setTime(currentTimeDate);

			Calendar mcalendar3 = java.util.Calendar.getInstance();
			if (readTimeListDate != null) {
				mcalendar3.setTime(readTimeListDate);
			}

			if (RTimeActivity.needDisplayShiKeBiao(routeRTimeInfo)) {
				if (mcalendar3.get(Calendar.DATE) != mcalendar2
						.get(Calendar.DATE)) {
					// The fetch is asynchronous, so the initTimeDataList call just below still
					// works on the previous myList; the new list is applied by getTimeList's
					// success callback.
					getTimeList();
				}
				// bRefresh = true rebuilds the sections without auto-expanding the one that holds
				// the marked time.
				initTimeDataList(true);
			}

			// Each grid gets an adapter only when its bucket is non-empty, so the adapter checks
			// skip grids that have none yet.
			if(grid_1 !=null && grid_1.getAdapter()!=null) {
				((TimeGridAdapter)grid_1.getAdapter()).notifyDataSetChanged();
			}
			if(grid_2 !=null && grid_2.getAdapter()!=null) {
				((TimeGridAdapter)grid_2.getAdapter()).notifyDataSetChanged();
			}
			if(grid_3 !=null && grid_3.getAdapter()!=null) {
				((TimeGridAdapter)grid_3.getAdapter()).notifyDataSetChanged();
			}
			if(grid_4 !=null && grid_4.getAdapter()!=null) {
				((TimeGridAdapter)grid_4.getAdapter()).notifyDataSetChanged();
			}
			if(grid_5 !=null && grid_5.getAdapter()!=null) {
				((TimeGridAdapter)grid_5.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historicalmoment);
		Intent intent=getIntent();
		// The extra defaults to true, so callers that do not set it get the layout with the bottom
		// bar and top sections kept.
		bOpenFrmShiKeBiaoFragment = intent.getBooleanExtra("OpenFrmShiKeBiaoFragment", true);

		init();

		// The five bucket lists start empty so they are never null before the first response;
		// initTimeDataList replaces them with new lists on each rebuild.
		data_list1 = new ArrayList<Map<String, Object>>();
		data_list2 = new ArrayList<Map<String, Object>>();
		data_list3 = new ArrayList<Map<String, Object>>();
		data_list4 = new ArrayList<Map<String, Object>>();
		data_list5 = new ArrayList<Map<String, Object>>();
		// Everything below depends on the sticky event having been delivered already; if
		// routeRTimeInfoStickyObject is still null, no title, direction or timetable request is
		// set up.
		if (routeRTimeInfoStickyObject != null) {
			routeRTimeInfo = routeRTimeInfoStickyObject.getRouteRTimeInfo();
			if (routeRTimeInfo != null) {
				// The route id is turned into a string for the request parameters sent by
				// getTimeList.
				routeId = routeRTimeInfo.getRouteBean().getId() + "";
				direction = routeRTimeInfo.getUpperOrDown();
				showHistoryDepart = routeRTimeInfo.getRouteBean()
						.getShowHistoryDepart();
				setTitle(routeRTimeInfo.getRouteName());
			}
			fangxiang = routeRTimeInfoStickyObject.getEndStationName();
			rtime_endstation.setText("方向：" + fangxiang);

			// bCall is true when the screen was not opened from the timetable fragment, and it
			// drives the view hiding at the end of onCreate.
			boolean bCall = !bOpenFrmShiKeBiaoFragment;
			// The first/last-time section is configured before getTimeList, because
			// initTimeDataList reads view_setime's visibility to choose which tip views to show.
			setStartEndTime(routeRTimeInfo);

			TextView tv_rtime_busplantime = (TextView) findViewById(R.id.rtime_busplantime);
			// A non-empty planned time from the live data is shown with a city-specific prefix;
			// otherwise the label is hidden.
			if (routeRTimeInfo!=null&&!routeRTimeInfo.getPlanTime().equals("")) {
				String sBusPlanTime = SoftwareVersionControl
						.getCityQiDianFaChePrefixByCityName(CommonFunctions.CityName)
						+ routeRTimeInfo.getPlanTime();
				tv_rtime_busplantime.setText(sBusPlanTime);
				tv_rtime_busplantime.setVisibility(View.VISIBLE);
			} else {
				tv_rtime_busplantime.setVisibility(View.GONE);
			}

			// The timetable is only requested when RTimeActivity.needDisplayShiKeBiao accepts this
			// route; otherwise the hour sections keep their layout defaults.
			if (RTimeActivity.needDisplayShiKeBiao(routeRTimeInfo)) {
				getTimeList();
			}

			{
				showOnlyExit();
				setHomeMenuVisibility(false);

			}

			if (!bCall) {
				setBottomBarVisible(View.GONE);
				setView_toplineVisible(View.GONE);

				ll_top.setVisibility(View.GONE);
				ll_blank.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Looks up every view this class updates and wires the five section headers to onClick. It
	 * must run right after setContentView and before any code that touches these fields, including
	 * setStartEndTime and initTimeDataList.
	 */
	public void init() {
		view_fenxi = findViewById(R.id.view_fenxi);
		img_fenxi = (ImageView) findViewById(R.id.img_fenxi);
		tv_fenxi = (TextView) findViewById(R.id.tv_fenxi);
		ll_top = findViewById(R.id.ll_top);
		ll_blank = findViewById(R.id.ll_blank);
		findViewById(R.id.tv_bottom_menu_line).setVisibility(View.GONE);
		view_tip2 = findViewById(R.id.view_tip2);
		ll_shikebiao_gray = findViewById(R.id.ll_shikebiao_gray);
		view_tip = findViewById(R.id.view_tip);
		view_setime = findViewById(R.id.view_setime);
		view_info = findViewById(R.id.view_info);

		gridView = (MyGridView) findViewById(R.id.gridView_title);
		myGridViewAdpter = new MyGridViewAdpter();
		// The first/last grid is bound to the shared lists field here, before any data exists, so
		// later refreshes only need notifyDataSetChanged.
		gridView.setAdapter(myGridViewAdpter);
		rtime_endstation = (TextView) findViewById(R.id.rtime_endstation);

		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		ll_jihuafache = findViewById(R.id.ll_jihuafache);
		tv_jihuafache = (TextView) findViewById(R.id.tv_jihuafache);

		view_1 = findViewById(R.id.view_1);
		img_1 = (ImageView) findViewById(R.id.img_1);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		grid_1 = (MyGridView) findViewById(R.id.grid_1);
		// A transparent selector removes the default press highlight on the time grids; taps are
		// handled by listeners on the cell text views instead.
		grid_1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		img_arrow1 = (ImageView) findViewById(R.id.img_arrow1);

		view_2 = findViewById(R.id.view_2);
		img_2 = (ImageView) findViewById(R.id.img_2);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		grid_2 = (MyGridView) findViewById(R.id.grid_2);
		grid_2.setSelector(new ColorDrawable(Color.TRANSPARENT));
		img_arrow2 = (ImageView) findViewById(R.id.img_arrow2);

		view_3 = findViewById(R.id.view_3);
		img_3 = (ImageView) findViewById(R.id.img_3);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		grid_3 = (MyGridView) findViewById(R.id.grid_3);
		grid_3.setSelector(new ColorDrawable(Color.TRANSPARENT));
		img_arrow3 = (ImageView) findViewById(R.id.img_arrow3);

		view_4 = findViewById(R.id.view_4);
		img_4 = (ImageView) findViewById(R.id.img_4);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		grid_4 = (MyGridView) findViewById(R.id.grid_4);
		grid_4.setSelector(new ColorDrawable(Color.TRANSPARENT));
		img_arrow4 = (ImageView) findViewById(R.id.img_arrow4);

		view_5 = findViewById(R.id.view_5);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		img_5 = (ImageView) findViewById(R.id.img_5);
		grid_5 = (MyGridView) findViewById(R.id.grid_5);
		grid_5.setSelector(new ColorDrawable(Color.TRANSPARENT));
		img_arrow5 = (ImageView) findViewById(R.id.img_arrow5);

		// All five headers share this activity's onClick, which tells them apart by view id.
		view_1.setOnClickListener(this);
		view_2.setOnClickListener(this);
		view_3.setOnClickListener(this);
		view_4.setOnClickListener(this);
		view_5.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();


		handler.postDelayed(commentsRunnable, 100);

	}

	/**
	 * Picks the first/last-bus entries for the current direction and shows them. Direction "2"
	 * selects the getSedtimes list, and any other value keeps getSeutimes. The grid is filled and
	 * shown only when there is more than one entry. The whole section is then hidden when the
	 * route's showFirstLast flag is not 1 or the list is empty. With exactly one entry,
	 * view_setime is neither shown nor hidden by the first check.
	 */
	public void setStartEndTime(RouteRTimeInfo mRouteRTimeInfo) {
		seTimes = new ArrayList<FirstLastClass>();
		if (mRouteRTimeInfo != null && mRouteRTimeInfo.getRouteBean() != null) {
			seTimes = mRouteRTimeInfo.getRouteBean().getSeutimes();
			if (mRouteRTimeInfo.getUpperOrDown().equals("2")) {
				seTimes = mRouteRTimeInfo.getRouteBean().getSedtimes();
			}
			if (seTimes.size() > 1) {
				// lists is cleared and refilled instead of replaced, because MyGridViewAdpter
				// reads this same field.
				lists.clear();
				lists.addAll(seTimes);
				myGridViewAdpter.notifyDataSetChanged();
				view_setime.setVisibility(View.VISIBLE);
			}

			LinearLayout ll_start_end_time = (LinearLayout) findViewById(R.id.ll_start_end_time);
			// CommonFunctions.displayStartAndEndTime fills ll_start_end_time from the same
			// entries, so both views always show the same direction.
			CommonFunctions.displayStartAndEndTime(seTimes, ll_start_end_time, mRouteRTimeInfo.getRouteBean().getShowFirstLast(), true);
			if(mRouteRTimeInfo.getRouteBean().getShowFirstLast() != 1 || seTimes.size() == 0) {
				view_setime.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the route comments in one line and opens a popup with the full text on tap. It
	 * measures ll_start_end_time and tv_setimes, so it is meant to run after layout, as arranged
	 * through commentsRunnable in onResume. It returns without doing anything when no route data
	 * has arrived.
	 */
	public void setCommentsTextView() {
		if(routeRTimeInfo==null) {
			return;
		}
		String comments=routeRTimeInfo.getComments().trim();
		TextView mTextView=(TextView) findViewById(R.id.comments);
		mTextView.setText(comments);
		// An empty or whitespace-only comment hides the view, but the click listener and the width
		// check below still run.
		if(comments.trim().equals("")) {
			mTextView.setVisibility(View.GONE);
		}else {
			mTextView.setVisibility(View.VISIBLE);
		}

		mTextView.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// The popup is built from the single comment string converted to the list-of-maps
				// form that MyListPopup takes.
				List<Map<String, Object>> lists = CommonFunctions.getHashMapDataArrayFrmStrings(new String[]{comments},null,false);

				myListPopup=new MyListPopup(HistoricalMomentActivity.this, HistoricalMomentActivity.this,
						lists, "", false, "", "", Gravity.CENTER, 1000);
				myListPopup.showAtLocation((View) findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		// Underline the comments when they are too wide for the remaining space
		int textWidth = Utils_2.getTextWidth(mTextView.getPaint(), comments);
		LinearLayout ll_isOnTop = (LinearLayout) findViewById(R.id.ll_start_end_time);
		TextView tv_setimes = (TextView) findViewById(R.id.tv_setimes);
		// Available width = window width − the first/last-time block − the tv_setimes label − 30
		// dp. For example, 1080 − 400 − 200 − 90 (30 dp at density 3) = 390 px.
		float maxTextViewWidth = (float) (BaseTools.getWindowWidthPixels(this) - ll_isOnTop.getWidth() - tv_setimes.getWidth() - CommonFunctions.DpiToPx(this,30));
		// The text is underlined once it exceeds 90% of that width, here 351 px, which marks
		// comments too long to fit that can be tapped to read in full.
		if(textWidth > maxTextViewWidth - 0.1 * maxTextViewWidth) {
			mTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}
	}

	@Override
	public void onClick(View v) {
		switch (curr) {
			case 1:
				img_arrow1.setBackground(getResources().getDrawable(R.drawable.analyse_icon_down_arrow));
				img_1.setBackground(getResources().getDrawable(R.drawable.analyse_icon_grey_time));
				tv_1.setTextColor(getResources().getColor(R.color.newpage_black));
				break;
			case 2:
				img_arrow2.setBackground(getResources().getDrawable(R.drawable.analyse_icon_down_arrow));
				img_2.setBackground(getResources().getDrawable(R.drawable.analyse_icon_grey_time));
				tv_2.setTextColor(getResources().getColor(R.color.newpage_black));
				break;
			case 3:
				img_arrow3.setBackground(getResources().getDrawable(R.drawable.analyse_icon_down_arrow));
				img_3.setBackground(getResources().getDrawable(R.drawable.analyse_icon_grey_time));
				tv_3.setTextColor(getResources().getColor(R.color.newpage_black));
				break;
			case 4:
				img_arrow4.setBackground(getResources().getDrawable(R.drawable.analyse_icon_down_arrow));
				img_4.setBackground(getResources().getDrawable(R.drawable.analyse_icon_grey_time));
				tv_4.setTextColor(getResources().getColor(R.color.newpage_black));
				break;
			case 5:
				img_arrow5.setBackground(getResources().getDrawable(R.drawable.analyse_icon_down_arrow));
				img_5.setBackground(getResources().getDrawable(R.drawable.analyse_icon_grey_time));
				tv_5.setTextColor(getResources().getColor(R.color.newpage_black));
				break;

			default:
				break;
		}
		switch (v.getId()) {
			case R.id.view_1:
				// Collapsing hides the grid and leaves curr unchanged; the header already went
				// back to plain style in the first switch.
				if (grid_1.getVisibility() == View.VISIBLE) {
					grid_1.setVisibility(View.GONE);
				} else {
					grid_1.setVisibility(View.VISIBLE);
					img_arrow1.setBackground(getResources().getDrawable(R.drawable.analyse_icon_up_arrow));
					img_1.setBackground(getResources().getDrawable(R.drawable.analyse_icon_brandorange_time));
					tv_1.setTextColor(getResources().getColor(R.color.newpage_tomato));
					grid_2.setVisibility(View.GONE);
					grid_3.setVisibility(View.GONE);
					grid_4.setVisibility(View.GONE);
					grid_5.setVisibility(View.GONE);
					curr = 1;
				}
				break;
			case R.id.view_2:
				if (grid_2.getVisibility() == View.VISIBLE) {
					grid_2.setVisibility(View.GONE);
				} else {
					grid_2.setVisibility(View.VISIBLE);
					img_arrow2.setBackground(getResources().getDrawable(R.drawable.analyse_icon_up_arrow));
					img_2.setBackground(getResources().getDrawable(R.drawable.analyse_icon_brandorange_time));
					tv_2.setTextColor(getResources().getColor(R.color.newpage_tomato));
					grid_1.setVisibility(View.GONE);
					grid_3.setVisibility(View.GONE);
					grid_4.setVisibility(View.GONE);
					grid_5.setVisibility(View.GONE);
					curr = 2;
				}
				break;
			case R.id.view_3:
				if (grid_3.getVisibility() == View.VISIBLE) {
					grid_3.setVisibility(View.GONE);
				} else {
					grid_3.setVisibility(View.VISIBLE);
					img_arrow3.setBackground(getResources().getDrawable(R.drawable.analyse_icon_up_arrow));
					img_3.setBackground(getResources().getDrawable(R.drawable.analyse_icon_brandorange_time));
					tv_3.setTextColor(getResources().getColor(R.color.newpage_tomato));
					grid_1.setVisibility(View.GONE);
					grid_2.setVisibility(View.GONE);
					grid_4.setVisibility(View.GONE);
					grid_5.setVisibility(View.GONE);
					curr = 3;
				}
				break;
			case R.id.view_4:
				if (grid_4.getVisibility() == View.VISIBLE) {
					grid_4.setVisibility(View.GONE);
				} else {
					grid_4.setVisibility(View.VISIBLE);
					img_arrow4.setBackground(getResources().getDrawable(R.drawable.analyse_icon_up_arrow));
					img_4.setBackground(getResources().getDrawable(R.drawable.analyse_icon_brandorange_time));
					tv_4.setTextColor(getResources().getColor(R.color.newpage_tomato));
					grid_2.setVisibility(View.GONE);
					grid_3.setVisibility(View.GONE);
					grid_1.setVisibility(View.GONE);
					grid_5.setVisibility(View.GONE);
					curr = 4;
				}
				break;
			case R.id.view_5:
				if (grid_5.getVisibility() == View.VISIBLE) {
					grid_5.setVisibility(View.GONE);
				} else {
					grid_5.setVisibility(View.VISIBLE);
					img_arrow5.setBackground(getResources().getDrawable(R.drawable.analyse_icon_up_arrow));
					img_5.setBackground(getResources().getDrawable(R.drawable.analyse_icon_brandorange_time));
					tv_5.setTextColor(getResources().getColor(R.color.newpage_tomato));
					grid_2.setVisibility(View.GONE);
					grid_3.setVisibility(View.GONE);
					grid_4.setVisibility(View.GONE);
					grid_1.setVisibility(View.GONE);
					curr = 5;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void NetChange_CallBack(MessageEvent mEvent) {
		if (CommonFunctions.isNetworkConnected(this)) {
			closeWaitingDialog();
			if (RTimeActivity.needDisplayShiKeBiao(routeRTimeInfo)) {
				getTimeList();
			}
		}
	}

	/**
	 * Requests the planned departure list from History_Dispature_Server with city, route,
	 * direction and the route's showHistoryDepart value. It shows a waiting dialog that both
	 * callbacks close. routeId and direction must already be set by onCreate, or the request
	 * carries nulls.
	 */
	public void getTimeList() {
		Log.d("JiHua","获取计划发车时间列表");
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		String routeDetailInfo_url = CommonFunctions.History_Dispature_Server;
		initDefaultParams();
		defaultParams.put("cityCode", CommonFunctions.CityCode);
		// Normalises the city code: an underscore is removed ("12_34" becomes "1234"), and a 3- or
		// 4-character code gets "00" appended ("0851" becomes "085100"). Any other code is sent
		// unchanged.
		if (CommonFunctions.CityCode.contains("_"))
			defaultParams.put("cityCode", CommonFunctions.CityCode.replace("_", ""));
		else if (CommonFunctions.CityCode.length() == 3 || CommonFunctions.CityCode.length() == 4)
			defaultParams.put("cityCode", CommonFunctions.CityCode + "00");
		defaultParams.put("routeId", routeId);
		defaultParams.put("direction", direction);
		defaultParams.put("showHistoryDepart", showHistoryDepart);
		postNoEncrypt(routeDetailInfo_url, defaultParams, new AsyncHttpResponseHandler() {

			@Override
			@SuppressLint("WrongConstant")
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The read time is saved before parsing, so even an unusable response counts as
				// today's read for onDataEvent's day check.
				readTimeListDate = new Date(System.currentTimeMillis());
				closeWaitingDialog();
				myList = BaseActivityECard.parseJsonNoEncrypt(responseBody, BusTimeListEntity.class);
				// A response that fails to parse, or lacks msg or list, hides the timetable and
				// shows the "no data" tip.
				if (myList == null || myList.getMsg() == null || myList.getList() == null) {
					view_info.setVisibility(View.GONE);
					view_tip.setVisibility(View.VISIBLE);
					view_tip2.setVisibility(View.GONE);
				} else {
					// bRefresh = false lets initTimeDataList auto-expand the section holding the
					// marked departure.
					initTimeDataList(false);
				}

				// The grey band between the sections is shown only when both the first/last block
				// and the timetable are visible.
				if (view_setime.getVisibility() == View.VISIBLE && view_info.getVisibility() == View.VISIBLE) {
					ll_shikebiao_gray.setVisibility(View.VISIBLE);
				} else {
					ll_shikebiao_gray.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				closeWaitingDialog();
				if (!CommonFunctions.isNetworkConnected(HistoricalMomentActivity.this)) {
					displayWaitingDialog(true, "网络连接异常，请检查网络后重试", "知道了");
				}
			}


			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * Rebuilds the five hour sections from myList. It only acts when msg is "1" and the list is
	 * present. Each departure goes into a bucket by its hour, and the first one at or after the
	 * planned time is marked. Sections are then bound and their header ranges labelled. With
	 * bRefresh false, it also opens the section that contains the marked time.
	 */
	private void initTimeDataList(boolean bRefresh) {
		Log.d("JiHua","初始化计划发车时间列表");
		if (myList != null && myList.getMsg() != null && myList.getList() != null) {
			if (myList.getMsg().equals("1")) {
				List<BusTimeEntity> timeList = myList.getList();

				data_list1 = new ArrayList<Map<String, Object>>();
				data_list2 = new ArrayList<Map<String, Object>>();
				data_list3 = new ArrayList<Map<String, Object>>();
				data_list4 = new ArrayList<Map<String, Object>>();
				data_list5 = new ArrayList<Map<String, Object>>();
				tv_tips.setVisibility(View.GONE);
				// A "special" response replaces tv_message with the city's departure tip; for city
				// code "0851" it also shows tv_tips in grey at 14 sp.
				if (myList.getSpecial() != null && myList.getSpecial().equals("1")) {
					if(CommonFunctions.CityCode.equals("0851")){
						tv_tips.setVisibility(View.VISIBLE);
						tv_tips.setTextColor(getResources().getColor(R.color.newpage_grey));
						tv_tips.setTextSize(14f);
					}
					String sMessage = SoftwareVersionControl.getCityFaCheTipByCityName(CommonFunctions.CityName);
					tv_message.setText(sMessage);
				}
				view_tip2.setVisibility(View.VISIBLE);
				// With an empty list, the tips appear only when the first/last section is also
				// hidden, so the screen is not left without any content.
				if (timeList.size() == 0) {
					view_info.setVisibility(View.GONE);
					if (view_setime.getVisibility() == View.GONE) {
						view_tip.setVisibility(View.VISIBLE);
						view_tip2.setVisibility(View.VISIBLE);
					} else {
						view_tip.setVisibility(View.GONE);
						view_tip2.setVisibility(View.GONE);
					}
				} else {
					view_info.setVisibility(View.VISIBLE);
					view_tip2.setVisibility(View.VISIBLE);
					view_tip.setVisibility(View.GONE);
					ll_jihuafache.setVisibility(View.GONE);
					facheshijian = "";

					// The reference time is the live planned time when there is one, otherwise the
					// current clock as "HH:mm".
					String sPlanTime = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
					if (routeRTimeInfo!=null&&!routeRTimeInfo.getPlanTime().equals("")) {
						sPlanTime = routeRTimeInfo.getPlanTime();
					}
					// Only the first departure at or after the planned time is marked
					boolean bFound = false;
					String[] strs;
					for (BusTimeEntity entity : timeList) {
						// Each departure must be in "H:mm" or "HH:mm" form; its hour becomes the
						// bucket index, for example "07:05" gives 7 and goes into the 6–9 list.
						strs = entity.getDepartTime().split(":");
						int index = Integer.parseInt(strs[0]);
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("text1", "  ");
						item.put("text2", entity.getDepartTime());
						item.put("text3", "");
						if (entity.getNotes() != null && !entity.getNotes().equals("")) {
							item.put("text3", entity.getNotes());
						}
						try {
							if (!bFound) {
								// Times are compared as numbers with the colon removed: "07:05"
								// becomes 705 and "06:50" becomes 650, so 705 ≥ 650 selects the
								// first departure at or after the reference time.
								if (Integer.parseInt(entity.getDepartTime().replace(":", "")) >= Integer
										.parseInt(sPlanTime.replace(":", ""))) {
									// With no live planned time, the first qualifying timetable
									// entry becomes the displayed planned departure.
									if (routeRTimeInfo != null && routeRTimeInfo.getPlanTime().equals("")) {
										tv_jihuafache.setText(entity.getDepartTime());
										ll_jihuafache.setVisibility(View.VISIBLE);
										facheshijian = entity.getDepartTime();
										Log.d("JiHua","HistoricalMomentActivity中的顶部计划发车时间为空");
									}else if (routeRTimeInfo != null && !routeRTimeInfo.getPlanTime().equals("")) {
										// When the live planned time differs from the matched
										// entry, the row shows the live time instead, and its
										// bucket is recomputed from the live hour so the row is
										// filed under that hour.
										if(!routeRTimeInfo.getPlanTime().equals(entity.getDepartTime())) {
											item.put("text2", routeRTimeInfo.getPlanTime());
											Log.d("JiHua","时刻表中的时间" +entity.getDepartTime() + "与实时下发时间" +routeRTimeInfo.getPlanTime() +"不一致");
											index = Integer.parseInt(routeRTimeInfo.getPlanTime().split(":")[0]);
										}
										tv_jihuafache.setText(routeRTimeInfo.getPlanTime());
										ll_jihuafache.setVisibility(View.VISIBLE);
										facheshijian = routeRTimeInfo.getPlanTime();
									}
									// From this point on, later entries skip the comparison, so at
									// most one row per rebuild gets the "●" marker.
									bFound = true;
									item.put("text1", "●");

									// Calling onClick with view_info resets only the previously
									// highlighted header, because view_info matches no header
									// case. All grids are then closed so that just the bucket of
									// the marked row opens, using the same hour limits as the
									// bucketing below.
									if (!bRefresh && bFound) {
										// Grey out the highlighted header and close every grid before opening one.
										onClick(view_info);
										grid_1.setVisibility(View.GONE);
										grid_2.setVisibility(View.GONE);
										grid_3.setVisibility(View.GONE);
										grid_4.setVisibility(View.GONE);
										grid_5.setVisibility(View.GONE);
										if (index < 6) {
											curr = 1;
											grid_1.setVisibility(View.VISIBLE);
											img_arrow1.setBackground(getResources()
													.getDrawable(R.drawable.analyse_icon_up_arrow));
											tv_1.setTextColor(getResources()
													.getColor(R.color.newpage_tomato));
											img_1.setBackground(getResources().getDrawable(
													R.drawable.analyse_icon_brandorange_time));
										} else if (index >= 6 && index < 10) {
											curr = 2;
											grid_2.setVisibility(View.VISIBLE);
											img_arrow2.setBackground(getResources()
													.getDrawable(R.drawable.analyse_icon_up_arrow));
											tv_2.setTextColor(getResources()
													.getColor(R.color.newpage_tomato));
											img_2.setBackground(getResources().getDrawable(
													R.drawable.analyse_icon_brandorange_time));
										} else if (index >= 10 && index < 16) {
											curr = 3;
											grid_3.setVisibility(View.VISIBLE);
											img_arrow3.setBackground(getResources()
													.getDrawable(R.drawable.analyse_icon_up_arrow));
											tv_3.setTextColor(getResources()
													.getColor(R.color.newpage_tomato));
											img_3.setBackground(getResources().getDrawable(
													R.drawable.analyse_icon_brandorange_time));
										} else if (index >= 16 && index < 20) {
											curr = 4;
											grid_4.setVisibility(View.VISIBLE);
											img_arrow4.setBackground(getResources()
													.getDrawable(R.drawable.analyse_icon_up_arrow));
											tv_4.setTextColor(getResources()
													.getColor(R.color.newpage_tomato));
											img_4.setBackground(getResources().getDrawable(
													R.drawable.analyse_icon_brandorange_time));
										} else {
											curr = 5;
											grid_5.setVisibility(View.VISIBLE);
											img_arrow5.setBackground(getResources()
													.getDrawable(R.drawable.analyse_icon_up_arrow));
											tv_5.setTextColor(getResources()
													.getColor(R.color.newpage_tomato));
											img_5.setBackground(getResources().getDrawable(
													R.drawable.analyse_icon_brandorange_time));
										}
									}
								}
							}
						} catch (NumberFormatException e) {
							// A departure or planned time that is not numeric after removing
							// colons ends up here; that row is still added to its bucket, just
							// without being considered for the marker.
							e.printStackTrace();
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}

						// Hour limits: below 6, 6–9, 10–15, 16–19, and 20 or later, including any
						// value of 24 or more.
						if (index < 6) {
							data_list1.add(item);
						} else if (index >= 6 && index < 10) {
							data_list2.add(item);
						} else if (index >= 10 && index < 16) {
							data_list3.add(item);
						} else if (index >= 16 && index < 20) {
							data_list4.add(item);
						} else {
							data_list5.add(item);
						}
					}
					// A section's adapter is attached and its header shown only when its bucket
					// has rows; sections with no rows are not touched here.
					if (data_list1.size() > 0) {
						sim_adapter = new TimeGridAdapter(this, data_list1);
						grid_1.setAdapter(sim_adapter);
						view_1.setVisibility(View.VISIBLE);
					}
					if (data_list2.size() > 0) {
						sim_adapter = new TimeGridAdapter(HistoricalMomentActivity.this, data_list2);
						grid_2.setAdapter(sim_adapter);
						view_2.setVisibility(View.VISIBLE);
					}
					if (data_list3.size() > 0) {
						sim_adapter = new TimeGridAdapter(HistoricalMomentActivity.this, data_list3);
						grid_3.setAdapter(sim_adapter);
						view_3.setVisibility(View.VISIBLE);
					}
					if (data_list4.size() > 0) {
						sim_adapter = new TimeGridAdapter(HistoricalMomentActivity.this, data_list4);
						grid_4.setAdapter(sim_adapter);
						view_4.setVisibility(View.VISIBLE);
					}
					if (data_list5.size() > 0) {
						sim_adapter = new TimeGridAdapter(HistoricalMomentActivity.this, data_list5);
						grid_5.setAdapter(sim_adapter);
						view_5.setVisibility(View.VISIBLE);
					}

					// Header labels join the first and last times of a bucket, using the fixed
					// boundary times 6:00, 10:00, 16:00 or 20:00 where a neighbouring bucket also
					// has rows. For example, rows at 05:30 and 07:00 give tv_1 "05:30~6:00".
					// Combinations not covered below leave the header text as it was.
					if (data_list1.size() > 0 && data_list2.size() > 0) {
						tv_1.setText(data_list1.get(0).get("text2") + "~6:00");
					}
					if (data_list1.size() > 0 && data_list2.size() == 0) {
						tv_1.setText(data_list1.get(0).get("text2") + "~"
								+ data_list1.get(data_list1.size() - 1).get("text2"));
					}
					if (data_list1.size() == 0 && data_list2.size() > 0
							&& data_list3.size() > 0) {
						tv_2.setText(data_list2.get(0).get("text2") + "~10:00");
					}
					if (data_list1.size() == 0 && data_list2.size() > 0
							&& data_list3.size() == 0) {
						tv_2.setText(data_list2.get(0).get("text2") + "~"
								+ data_list2.get(data_list2.size() - 1).get("text2"));
					}
					if (data_list1.size() > 0 && data_list2.size() > 0
							&& data_list3.size() == 0) {
						tv_2.setText("6:00~"
								+ data_list2.get(data_list2.size() - 1).get("text2"));
					}
					if (data_list2.size() == 0 && data_list3.size() > 0
							&& data_list4.size() > 0) {
						tv_3.setText(data_list3.get(0).get("text2") + "~16:00");
					}
					if (data_list2.size() == 0 && data_list3.size() > 0
							&& data_list4.size() == 0) {
						tv_3.setText(data_list3.get(0).get("text2") + "~"
								+ data_list3.get(data_list3.size() - 1).get("text2"));
					}
					if (data_list2.size() > 0 && data_list3.size() > 0
							&& data_list4.size() == 0) {
						tv_3.setText("10:00~"
								+ data_list3.get(data_list3.size() - 1).get("text2"));
					}
					if (data_list3.size() == 0 && data_list4.size() > 0
							&& data_list5.size() > 0) {
						tv_4.setText(data_list4.get(0).get("text2") + "~20:00");
					}
					if (data_list3.size() == 0 && data_list4.size() > 0
							&& data_list5.size() == 0) {
						tv_4.setText(data_list4.get(0).get("text2") + "~"
								+ data_list4.get(data_list4.size() - 1).get("text2"));
					}
					if (data_list3.size() > 0 && data_list4.size() > 0
							&& data_list5.size() == 0) {
						tv_4.setText("16:00~"
								+ data_list4.get(data_list4.size() - 1).get("text2"));
					}
					// The last section ends at its final departure, for example "20:00~22:30" when
					// the 16–19 bucket also has rows.
					if (data_list4.size() > 0 && data_list5.size() > 0) {
						tv_5.setText("20:00~"
								+ data_list5.get(data_list5.size() - 1).get("text2"));
					}
					if (data_list4.size() == 0 && data_list5.size() > 0) {
						tv_5.setText(data_list5.get(0).get("text2") + "~"
								+ data_list5.get(data_list5.size() - 1).get("text2"));
					}
				}
			}
		}
	}

	/**
	 * Holder for the first/last grid rows; TimeGridAdapter declares its own nested ViewHolder,
	 * which hides this one inside that adapter.
	 */
	class ViewHolder implements Serializable {
		private TextView tv_label;

	}

	/**
	 * Sets up an optional configurable button from the SoftwareVersionControl.shikebiao_fenxi JSON
	 * string; an empty string leaves view_fenxi unchanged.
	 * Utils_2.checkCityVerChannelAndPhonebrand decides whether the button is shown. A shown button
	 * opens the configured target through XGameUtil.openZdyButton, and its icon, text and colour
	 * come from the same entry.
	 */
	public void initFenxi() {
		if (!"".equals(SoftwareVersionControl.shikebiao_fenxi)) {
			fenxiEntity = CommonFunctions.parseJson(SoftwareVersionControl.shikebiao_fenxi,
					JsonConfigurationEntity.class);
			if (Utils_2.checkCityVerChannelAndPhonebrand(SoftwareVersionControl.shikebiao_fenxi, false)) {
				view_fenxi.setVisibility(View.VISIBLE);
				view_fenxi.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						XGameUtil.openZdyButton(HistoricalMomentActivity.this, fenxiEntity.getEvent(), fenxiEntity.getNeedlogin(),
								fenxiEntity.getUrl(), "0",fenxiEntity.getParam());
					}
				});
				if (!"".equals(fenxiEntity.getImageurl1())) {
					Glide.with(this).load(fenxiEntity.getImageurl1()).into(img_fenxi);
				}
				if (!"".equals(fenxiEntity.getText())) {
					tv_fenxi.setText(fenxiEntity.getText());
				}
				if (!"".equals(fenxiEntity.getTextcolor())) {
					// Color.parseColor throws on a malformed colour string, so the catch keeps the
					// default text colour in that case.
					try {
						tv_fenxi.setTextColor(Color.parseColor(fenxiEntity.getTextcolor()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				view_fenxi.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Lists the first/last-bus entries from the shared lists field, one row per entry, each 50 dp
	 * tall.
	 */
	public class MyGridViewAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public String getItem(int position) {
			return lists.get(position).getFirst();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(HistoricalMomentActivity.this, R.layout.item_custombus_label, null);

				holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_label.setTextColor(getResources().getColor(R.color.newpage_black));

			// Blank first or last times are shown as "无", so a row always reads "first~last".
			String first = lists.get(position).getFirst().trim().equals("") ? "无" : lists.get(position).getFirst()
					.trim();
			String last = lists.get(position).getLast().trim().equals("") ? "无" : lists.get(position).getLast()
					.trim();
			holder.tv_label.setText(first + "~" + last);
			holder.tv_label.setTextSize(13f);
			holder.tv_label.setTextColor(getResources().getColor(R.color.newpage_black));

			convertView.setLayoutParams(new AbsListView.LayoutParams
					(AbsListView.LayoutParams.MATCH_PARENT, CommonFunctions.DpiToPx(HistoricalMomentActivity.this, 50)));
			return convertView;
		}

	}

	/**
	 * Shows one hour bucket of departures. Each row map supplies a marker (text1), a time (text2)
	 * and an optional note (text3). Times are coloured against the activity's facheshijian field,
	 * and tapping a time or note with text opens the note in a popup.
	 */
	public class TimeGridAdapter extends BaseAdapter {
		List<Map<String, Object>> dataList;
		LayoutInflater inflater = null;

		public TimeGridAdapter(Context context, List<Map<String, Object>> list) {
			this.inflater = LayoutInflater.from(context);
			dataList = list;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled view without a holder tag is inflated again, so getTag never returns null
			// below.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.item_grid, null);
				holder = new ViewHolder();

				holder.markerText = (TextView) convertView.findViewById(R.id.tv_1);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_2);
				holder.noteText = (TextView) convertView.findViewById(R.id.tv_3);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.markerText.setText(dataList.get(position).get("text1").toString());
			holder.timeText.setText(dataList.get(position).get("text2").toString());
			// The marked row hides its "●" with INVISIBLE, which keeps the column width, and shows
			// its time in the highlight colour.
			if (holder.markerText.getText().toString().trim().equals("●")) {
				holder.markerText.setVisibility(View.INVISIBLE);
				holder.timeText.setTextColor(getResources().getColor(R.color.newpage_tomato));
			} else {
				holder.markerText.setVisibility(View.VISIBLE);

				boolean bFound = true;
				try {
					// Both times are parsed onto today's date so they can be compared with
					// Date.before; for example, 06:40 is before 07:05 and is greyed.
					if (facheshijian != null && !facheshijian.equals("")) {
						Date currentTimeDate = new Date(System.currentTimeMillis());
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						String currentDate = dateFormat.format(currentTimeDate);
						SimpleDateFormat sTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Date sTime = sTimeFormat.parse(currentDate + " " + holder.timeText.getText().toString());
						Date fTime = sTimeFormat.parse(currentDate + " " + facheshijian);
						if (sTime.before(fTime)) {
							holder.timeText.setTextColor(getResources().getColor(R.color.gray_hint_color));
							bFound = false;
						}

					} else {
						// With no marked departure, every unmarked time is greyed.
						holder.timeText.setTextColor(getResources().getColor(R.color.gray_hint_color));
						bFound = false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if (bFound) {
					holder.timeText.setTextColor(getResources().getColor(R.color.newpage_black));
				}
			}
			// The note view is set INVISIBLE rather than GONE when empty, so the cells keep the
			// same layout.
			if (!dataList.get(position).get("text3").toString().equals("")) {
				holder.noteText.setVisibility(View.VISIBLE);
			} else {
				holder.noteText.setVisibility(View.INVISIBLE);
			}

			// A new listener is created on every bind, capturing this row's position. Rows without
			// a note ignore taps.
			View.OnClickListener mListener = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (!dataList.get(position).get("text3").toString().equals("")) {
						List<String> lines = new ArrayList<String>();
						lines.add(dataList.get(position).get("text3").toString());
						// currentSelectedListType is set before the popup is built. Any popup
						// still showing is dismissed first, so only one popup is open at a time.
						currentSelectedListType = 1010;
						List<Map<String, Object>> waitReminders = CommonFunctions.getDataListFrmStringsSnapsObjects(lines,
								null, null, null, false);
						if (myListPopup != null && myListPopup.isShowing()) {
							myListPopup.dismiss();
						}
						myListPopup = new MyListPopup(HistoricalMomentActivity.this, HistoricalMomentActivity.this,
								waitReminders, "线路信息", false, "",
								"", Gravity.CENTER, 5);
						myListPopup.showAtLocation((View) findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						myListPopup.setCancelButtonText("知道了");
						// The new popup is also published on EventBus as a LIST_POP_SHOW
						// MessageEvent.
						EventBus.getDefault().post(new MessageEvent(CommonFunctions.LIST_POP_SHOW).setMyListPopup(myListPopup));

					}
				}

			};

			holder.timeText.setOnClickListener(mListener);
			holder.noteText.setOnClickListener(mListener);
			return convertView;
		}

		/**
		 * Holds the marker, time and note views of one grid cell; inside this adapter it hides the
		 * outer ViewHolder class.
		 */
		public class ViewHolder {
			TextView markerText;
			TextView timeText;
			TextView noteText;
		}
	}

	/**
	 * Wraps setCommentsTextView so onResume can post it with a delay through handler.
	 */
	Runnable commentsRunnable = new Runnable() {
		@Override
		public void run() {
			setCommentsTextView();
		}
	};

}
