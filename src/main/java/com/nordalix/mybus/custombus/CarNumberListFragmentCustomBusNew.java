/*
 * Loads the custom-bus runs for one route with a cmd 101 POST and shows them in an XListView. Runs
 * sharing a main class collapse into one row, the one with the earliest run time. The loaded rows
 * are also grouped by their "start --- end" station pair, and a dialog uses those groups to filter
 * the list. A separate search posts the chosen start and end addresses, which come back from
 * PoiSearchActivity. Tapping a row either opens a PopClassSelect of all runs in that main class or
 * stores the run in a shared static field and opens a station activity.
 * CommomFunctionsForCustombus.CarNumberStytle is a shared static that sets the request type and
 * the row labels, and Common.startOrEndFlag carries which address is being picked across the
 * activity result.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.ZhanZhanParamActivity;
import com.nordalix.mybus.alipay.Keys;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.view.PopClassSelect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * Built through newInstance, whose Bundle keys must match the keys read back in onCreate and
 * onAttach.
 */
@SuppressLint("ValidFragment")
public class CarNumberListFragmentCustomBusNew extends BaseFragmentCustomBusNew implements View.OnClickListener, XListView.IXListViewListener {
	private ImageView img_search, iv_brushcode;
	private XListView my_listview;
	private CustomDialog.Builder myDialog;
	/**
	 * Raw run list from the last successful load, replaced on each success. getTimeItem and
	 * main-class row clicks search it for all runs of one main class.
	 */
	private List<CarNumberEntityCustomBusNew> mCustomBusNewCarNumberList = new ArrayList<CarNumberEntityCustomBusNew>();
	/**
	 * Filled from the map's keys after a load and copied by showDialog as the choices in the
	 * station-pair dialog.
	 */
	private List<String> busNameList;
	/**
	 * Maps a "start --- end" station string to the collapsed rows sharing that pair.
	 */
	private Map<String, List<CarNumberEntityCustomBusNew>> mapCustomBusNewCarNumberList;
	/**
	 * Used only to tell whether a station-pair key is new while the map is being built.
	 */
	private Set<String> setCustomBusClass;
	private Activity mActivity;
	private View view, ry_xuqiu;
	private TextView view_search, tv_startAddress, tv_endAddress, tv_buy_info, tv_submit_demand;
	private LinearLayout ll_list_empty;
	/**
	 * Fragment-level flag from the arguments. Buy info becomes clickable only when this and the
	 * entry's own value are both above zero.
	 */
	private int showBuyTicket;
	/**
	 * True while the list shows a search or dialog result. The search icon then acts as a reset to
	 * the full list.
	 */
	private boolean showAll = false;
	private String classname = "";
	private String stytle = "";
	private int routeId;
	/**
	 * Collapsed rows shown by default. Each successful load appends to this list rather than
	 * replacing it.
	 */
	private List<CarNumberEntityCustomBusNew> customBusNewCarNumberList;
	/**
	 * Shared by every row, so after any row click all rows ignore clicks until the one-second
	 * timer sets it back.
	 */
	private boolean popClassSelectShow = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read here and again in onAttach. Bundle.getInt yields 0 for a missing key.
		Bundle args = getArguments();
		if (args != null) {
			stytle = args.getString("stytle");
			classname = args.getString("classname");
			routeId = args.getInt("routeId");
			showBuyTicket = args.getInt("showBuyTicket");
		}
		mActivity = getActivity();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Bundle args = getArguments();
		if (args != null) {
			stytle = args.getString("stytle");
			classname = args.getString("classname");
			routeId = args.getInt("routeId");
			showBuyTicket = args.getInt("showBuyTicket");
		}
		// The context passed to onAttach is cast to Activity, so the host must be an Activity.
		mActivity = (Activity) context;
	}

	public static CarNumberListFragmentCustomBusNew newInstance(String stytle, String classname, int routeId, int showBuyTicket) {
		CarNumberListFragmentCustomBusNew customBusCarNumberListFragment = new CarNumberListFragmentCustomBusNew();
		Bundle args = new Bundle();
		args.putString("stytle", stytle);
		args.putString("classname", classname);
		args.putInt("routeId", routeId);
		args.putInt("showBuyTicket", showBuyTicket);
		customBusCarNumberListFragment.setArguments(args);
		return customBusCarNumberListFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_carnumberlist_custombus, container, false);
		// A new list is created for each view; the load started below appends to it.
		customBusNewCarNumberList = new ArrayList<CarNumberEntityCustomBusNew>();
		my_listview = (XListView) view.findViewById(R.id.my_listview);
		tv_submit_demand = (TextView) view.findViewById(R.id.tv_submit_demand);
		ll_list_empty = (LinearLayout) view.findViewById(R.id.ll_list_empty);
		iv_brushcode = (ImageView) view.findViewById(R.id.iv_brushcode);
		ry_xuqiu = view.findViewById(R.id.ry_xuqiu);
		ry_xuqiu.setOnClickListener(this);
		tv_submit_demand.setOnClickListener(this);
		my_listview.setPullLoadEnable(false);
		my_listview.setPullRefreshEnable(false);
		my_listview.setHeaderFooterBg(R.color.list_bg);
		// Only a non-empty argument overwrites the shared static style. Otherwise the style left
		// by earlier screens stays in force.
		if (StringUtils.isNotEmpty(stytle)) {
			CommomFunctionsForCustombus.CarNumberStytle = stytle;
		}
		getCarNumberList();
		// CarNumberStytle must be non-null here; style "4" shows the demand entry.
		if (CommomFunctionsForCustombus.CarNumberStytle.equals("4")) {
			ry_xuqiu.setVisibility(View.VISIBLE);
		}
		mapCustomBusNewCarNumberList = new HashMap<String, List<CarNumberEntityCustomBusNew>>();
		img_search = (ImageView) view.findViewById(R.id.img_search);
		img_search.setOnClickListener(this);
		busNameList = new ArrayList<String>();
		setCustomBusClass = new HashSet<String>();
		my_listview = (XListView) view.findViewById(R.id.my_listview);
		my_listview.setPullLoadEnable(false);
		my_listview.setPullRefreshEnable(false);
		view_search = (TextView) view.findViewById(R.id.view_search);
		view_search.setOnClickListener(this);
		tv_startAddress = (TextView) view.findViewById(R.id.tv_startaddress);
		tv_endAddress = (TextView) view.findViewById(R.id.tv_endaddress);
		tv_startAddress.setOnClickListener(this);
		tv_endAddress.setOnClickListener(this);
		return view;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Reuses the inherited params built by buildCommonParams. classesType is copied from the style
	 * only for "1", "3", "4" and "9", so other styles send none.
	 */
	private void getCarNumberList() {
		((BaseActivity) getActivity()).displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", "101");
		params.put("routeName", classname);
		params.put("routeId", routeId);
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		if ("1".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "1");
		}
		else if ("3".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "3");
		}
		else if ("4".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "4");
		}
		else if ("9".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "9");
		}
		// onFinish, onFailure and onSuccess each close the waiting dialog, guarded because the
		// fragment may have been detached before the response arrives.
		post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				if ((BaseActivity) getActivity() != null) {
					((BaseActivity) getActivity()).closeWaitingDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if ((BaseActivity) getActivity() != null) {
					((BaseActivity) getActivity()).closeWaitingDialog();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				CarNumberListEntityCustomBusNew carNumberEntity = parseJson(data, CarNumberListEntityCustomBusNew.class);
				if ((BaseActivity) getActivity() != null) {
					((BaseActivity) getActivity()).closeWaitingDialog();
				}
				if (carNumberEntity != null) {
					if (carNumberEntity.getStatus() == 1) {
						// Entries without a main class are kept one row each. For a main class,
						// only its first occurrence adds a row, and getTimeItem picks the earliest
						// run for that row.
						mCustomBusNewCarNumberList = carNumberEntity.getData();
						// str holds every main class already shown, joined with commas. The
						// membership test matches whole comma-separated names only.
						String str = "";
						for (CarNumberEntityCustomBusNew carNumberEntityToOne : mCustomBusNewCarNumberList) {
							if (StringUtils.isEmpty(carNumberEntityToOne.getMainClasses())) {
								customBusNewCarNumberList.add(carNumberEntityToOne);
							}
							else {
								// Example: A(main M1, 08:00), B(M1, 07:30), C(no main). A adds
								// getTimeItem(A)=B and str becomes "M1,". At B the test ",M1," in
								// ",M1," is true, so B is skipped. C is added as is, giving rows B
								// and C.
								if (!("," + str).contains("," + carNumberEntityToOne.getMainClasses() + ",")) {
									customBusNewCarNumberList.add(getTimeItem(carNumberEntityToOne));
									str += (carNumberEntityToOne.getMainClasses() + ",");
								}
							}
						}
						// A non-empty result shows the list and hides both the empty layout and
						// the brush-code image.
						if (customBusNewCarNumberList.size() > 0) {
							my_listview.setVisibility(View.VISIBLE);
							ll_list_empty.setVisibility(View.GONE);
							iv_brushcode.setVisibility(View.GONE);
							my_listview.setAdapter(new CarNumberListAdapter(mActivity, customBusNewCarNumberList));
							// Group the entries by their start/end station pair
							for (int i = 0; i < customBusNewCarNumberList.size(); i++) {
								CarNumberEntityCustomBusNew carNumberItem = customBusNewCarNumberList.get(i);
								String s = carNumberItem.getStartStation() + " --- " + carNumberItem.getEndStation();
								// The set grows only when the key is new. Equal sizes mean the
								// pair already has a list, so the item is appended to it.
								int oldSize = setCustomBusClass.size();
								setCustomBusClass.add(s);
								int newSize = setCustomBusClass.size();
								if (newSize - oldSize == 0) {
									List<CarNumberEntityCustomBusNew> list = mapCustomBusNewCarNumberList.get(s);
									list.add(carNumberItem);
									mapCustomBusNewCarNumberList.put(s, list);
								}
								else {
									List<CarNumberEntityCustomBusNew> list = new ArrayList<CarNumberEntityCustomBusNew>();
									list.add(carNumberItem);
									mapCustomBusNewCarNumberList.put(s, list);
								}
							}
							// HashMap key order is unspecified, so the dialog order need not match
							// the list order.
							for (String s : mapCustomBusNewCarNumberList.keySet()) {
								busNameList.add(s);
							}
						}
						else {
							// An empty result shows the empty layout for styles "9" and "3" and
							// the brush-code image for all others.
							if ("9".equals(CommomFunctionsForCustombus.CarNumberStytle) || "3".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
								ll_list_empty.setVisibility(View.VISIBLE);
							}
							else {
								iv_brushcode.setVisibility(View.VISIBLE);
							}
							my_listview.setVisibility(View.GONE);
						}
					}
					else {
						// Any status other than 1 shows the server's description text.
						showErrorMessage(carNumberEntity.getDesc());
					}
				}
			}
		});
	}

	// Picks the entry of the same main class with the earliest run time; an entry without run time is returned at once
	private CarNumberEntityCustomBusNew getTimeItem(CarNumberEntityCustomBusNew carNumberEntityToOne) {
		// The scan covers the whole raw list, including the entry itself. Times are parsed as
		// HH:mm.
		if (StringUtils.isNotEmpty(carNumberEntityToOne.getRunTime())) {
			CarNumberEntityCustomBusNew earliest = carNumberEntityToOne;
			for (CarNumberEntityCustomBusNew entityToOne : mCustomBusNewCarNumberList) {
				if (carNumberEntityToOne.getMainClasses().equals(entityToOne.getMainClasses())) {
					if (StringUtils.isNotEmpty(entityToOne.getRunTime())) {
						// Only a strictly earlier time replaces the current pick, so ties keep the
						// first seen. Example: 08:10 then 07:45 picks 07:45.
						if (DateTimeUtil.StrToDateTime(earliest.getRunTime(), "HH:mm").after(DateTimeUtil.StrToDateTime(entityToOne.getRunTime(), "HH:mm"))) {
							earliest = entityToOne;
						}
					}
					else {
						// A same-class entry with an empty run time ends the scan and is returned
						// at once.
						return entityToOne;
					}
				}
			}
			return earliest;
		}
		return carNumberEntityToOne;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_search:
			// The icon toggles. When a filtered list is showing, the collapsed full list is
			// restored and the magnifier icon comes back.
			if (showAll) {
				showAll = false;
				img_search.setImageResource(R.drawable.common_icon_searchbox_magnifier);
				my_listview.setAdapter(new CarNumberListAdapter(mActivity, customBusNewCarNumberList));
			}
			else {
				searchCarNumberList();
			}
			break;
		case R.id.ry_xuqiu:
		case R.id.tv_submit_demand:
			// Submitting a demand requires login; otherwise the register/login prompt is shown.
			if (HttpProcessor.checkUserLogin()) {
				Intent intent = new Intent();
				intent.setClass(mActivity, ZhanZhanParamActivity.class);
				intent.putExtra("CustomBus", true);
				startActivity(intent);
			}
			else {
				CommonFunctions.dispalyRegisterAndLogin(getActivity());
			}
			break;
		case R.id.tv_endaddress:
			// The flag tells handleActivityResult which address field to fill, since both picks
			// use request code 1001.
			Common.startOrEndFlag = 2;
			Intent second = new Intent(mActivity, PoiSearchActivity.class);
			// 放入搜索列表的类型
			second.putExtra("SearchListType", 2);
			second.putExtra("OpenAfterClick", false);
			second.putExtra("ZhanZhanSelPoint", true);
			// The current field text pre-fills the search screen.
			second.putExtra("PreEditedString", tv_endAddress.getText().toString().trim());
			startActivityForResult(second, 1001);
			break;
		case R.id.tv_startaddress:
			Common.startOrEndFlag = 1;
			Intent first = new Intent(mActivity, PoiSearchActivity.class);
			// 放入搜索列表的类型
			first.putExtra("SearchListType", 2);
			first.putExtra("OpenAfterClick", false);
			first.putExtra("ZhanZhanSelPoint", true);
			first.putExtra("PreEditedString", tv_startAddress.getText().toString().trim());
			startActivityForResult(first, 1001);
			break;
		case R.id.view_search:
			// Opens the station-pair dialog built from busNameList.
			showDialog();
			break;

		default:
			break;
		}
	}

	private void searchCarNumberList() {
		// Both addresses are required. A blank one shows a message and no request is sent.
		if (tv_startAddress.getText().toString().trim().equals("")) {
			showErrorMessage("请选择起点");
			return;
		}
		if (tv_endAddress.getText().toString().trim().equals("")) {
			showErrorMessage("请选择终点");
			return;
		}
		((BaseActivity) getActivity()).displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", "101");
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		// This request sends no routeName or routeId, and sends no classesType for style "9". It
		// adds the start and end addresses instead.
		if ("1".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "1");
		}
		else if ("3".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "3");
		}
		else if ("4".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "4");
		}
		params.put("startP", tv_startAddress.getText().toString().trim());
		params.put("endP", tv_endAddress.getText().toString().trim());
		post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				if ((BaseActivity) getActivity() != null) {
					((BaseActivity) getActivity()).closeWaitingDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if ((BaseActivity) getActivity() != null) {
					((BaseActivity) getActivity()).closeWaitingDialog();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				CarNumberListEntityCustomBusNew carNumberEntity = parseJson(data, CarNumberListEntityCustomBusNew.class);
				if ((BaseActivity) getActivity() != null) {
					((BaseActivity) getActivity()).closeWaitingDialog();
				}
				if (carNumberEntity != null) {
					if (carNumberEntity.getStatus() == 1) {
						carNumberEntity.getData();
						// Search results are shown as returned, without collapsing by main class.
						List<CarNumberEntityCustomBusNew> listNew = carNumberEntity.getData();
						if (listNew.size() > 0) {
							my_listview.setAdapter(new CarNumberListAdapter(mActivity, listNew));
							// The close icon and showAll make the next tap on the icon restore the
							// full list.
							img_search.setImageResource(R.drawable.close);
							showAll = true;
						}
						else {
							showErrorMessage("没有符合条件的班次");
						}
					}
					else {
						showErrorMessage(carNumberEntity.getDesc());
					}
				}
			}
		});
	}

	/**
	 * Views are recycled, so getView must reset every label, visibility and listener for each
	 * position.
	 */
	private class CarNumberListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CarNumberEntityCustomBusNew> list;

		public CarNumberListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public CarNumberListAdapter(Context context, List<CarNumberEntityCustomBusNew> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup group) {
			if (view == null) {
				view = inflater.inflate(R.layout.item_custombusnew_carnumberlist_new, null);
			}
			TextView tv_classesname = (TextView) view.findViewById(R.id.tv_classesname);
			TextView tv_starttm = (TextView) view.findViewById(R.id.tv_starttm);
			TextView tv_endtm = (TextView) view.findViewById(R.id.tv_endtm);
			TextView tv_startstation = (TextView) view.findViewById(R.id.tv_startstation);
			TextView tv_endstation = (TextView) view.findViewById(R.id.tv_endstation);
			TextView tv_company = (TextView) view.findViewById(R.id.tv_company);
			TextView tv_buyTimes = (TextView) view.findViewById(R.id.tv_buyTimes);
			TextView buy_seat = (TextView) view.findViewById(R.id.tv_showbuyTimes);
			// On first bind the tag saves the layout's original label. Restoring it on each bind
			// stops a label set for an earlier position from carrying over.
			if (buy_seat.getTag() == null) {
				buy_seat.setTag(buy_seat.getText());
			}
			buy_seat.setText((CharSequence) buy_seat.getTag());
			TextView tv_buy_info = (TextView) view.findViewById(R.id.tv_buy_info);
			LinearLayout ll_buy_info = (LinearLayout) view.findViewById(R.id.ll_buy_info);
			LinearLayout ll_classes_description = (LinearLayout) view.findViewById(R.id.ll_classes_description);
			final TextView tv_classes_description = (TextView) view.findViewById(R.id.tv_classes_description);
			final CheckBox cb_jiantou = (CheckBox) view.findViewById(R.id.cb_jiantou);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
			View view_time = view.findViewById(R.id.view_time);

			int monthType = list.get(i).getMonthType();// 票类型 0:次票 1:定期票
			int crowdFunding = list.get(i).getCrowdFunding();// 是否为众筹班次
																// 0:非众筹班次
																// 1：众筹班次
			if (monthType == 0) {
				tv_type.setVisibility(View.VISIBLE);
				tv_type.setText("次票");
			}
			else if (monthType == 1) {
				tv_type.setVisibility(View.VISIBLE);
				if (crowdFunding == 1) {
					tv_type.setText("众筹");
				}
				else {
					tv_type.setText("定期票");
				}
			}
			else {
				tv_type.setVisibility(View.GONE);
			}
			// The time block is hidden when either time is null or empty.
			if (list.get(i).getStartTM() == null || list.get(i).getEndTM() == null || "".equals(list.get(i).getStartTM()) || "".equals(list.get(i).getEndTM())) {
				view_time.setVisibility(View.GONE);
			}
			else {
				view_time.setVisibility(View.VISIBLE);
			}
			// The box is reset to unchecked before the new listener is attached, so a recycled row
			// starts collapsed.
			cb_jiantou.setChecked(false);
			cb_jiantou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean b) {
					if (b) {
						// 99 lines effectively removes the limit when expanded; unchecking returns
						// it to 2.
						tv_classes_description.setMaxLines(99);
					}
					else {
						tv_classes_description.setMaxLines(2);
					}
					tv_classes_description.invalidate();
				}
			});
			final View view_1 = view.findViewById(R.id.view_1);
			final TextView lin_1 = (TextView) view.findViewById(R.id.lin_1);
			// The seat label depends on style. Styles "4" and "9" hide the view_1 and lin_1 pair
			// instead.
			if ("1".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
				buy_seat.setText("总购票数：");
			}
			else
				if ("3".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
					buy_seat.setText("已购人数：");
				}
				else
					if ("4".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
						view_1.setVisibility(View.GONE);
						lin_1.setVisibility(View.GONE);
					}
					else
						if ("9".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
							view_1.setVisibility(View.GONE);
							lin_1.setVisibility(View.GONE);
						}
			// Buy info appears only on rows without a main class. The old click listener is
			// cleared first because the view may be recycled.
			if (StringUtils.isEmpty(list.get(i).getMainClasses())) {
				ll_buy_info.setVisibility(View.VISIBLE);
				ll_buy_info.setOnClickListener(null);
				ll_buy_info.setClickable(false);
				// The link to BuyInfoActivity is set only when both the fragment flag and the
				// entry's showBuyTicket are above zero.
				if (showBuyTicket > 0) {
					if (list.get(i).getShowBuyTicket() > 0) {
						tv_buy_info.setVisibility(View.VISIBLE);
						buy_seat.setText("总购：");
						ll_buy_info.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity, BuyInfoActivity.class);
								intent.putExtra("classesId", list.get(i).getClassesId());
								startActivity(intent);
							}
						});
					}
					else {
						tv_buy_info.setVisibility(View.GONE);
					}
				}
				else {
					tv_buy_info.setVisibility(View.GONE);
				}
			}
			else {
				ll_buy_info.setVisibility(View.GONE);
			}
			if (StringUtils.isNotEmpty(list.get(i).getClassesDescription())) {
				ll_classes_description.setVisibility(View.VISIBLE);
				tv_classes_description.setText(list.get(i).getClassesDescription());
			}
			else {
				ll_classes_description.setVisibility(View.GONE);
			}
			// The line count is read after a 100 ms delay so it reflects the new text. Over two
			// lines collapses the text to 2 lines and shows the arrow.
			tv_classes_description.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (tv_classes_description.getLineCount() > 2) {
						cb_jiantou.setVisibility(View.VISIBLE);
						tv_classes_description.setMaxLines(2);
					}
					else {
						cb_jiantou.setVisibility(View.GONE);
					}
				}
			}, 100);
			// A seat count of 0 overrides every label set above with the sold-out text and hides
			// the count.
			if (list.get(i).getSeatNum() == 0) {
				tv_buyTimes.setVisibility(View.GONE);
				buy_seat.setText("票已售罄");
			}
			else {
				tv_buyTimes.setVisibility(View.VISIBLE);
			}
			tv_buyTimes.setText(list.get(i).getBuyTimes() + "");
			tv_classesname.setText(list.get(i).getClassesName());
			tv_starttm.setText(list.get(i).getStartTM());
			tv_endtm.setText(list.get(i).getEndTM());
			tv_startstation.setText(list.get(i).getStartStation());
			tv_endstation.setText(list.get(i).getEndStation());
			tv_company.setText(list.get(i).getCompany());
			// For main-class rows, the main class name replaces the run name.
			if (StringUtils.isNotEmpty(list.get(i).getMainClasses())) {
				tv_classesname.setText(list.get(i).getMainClasses());
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					if (popClassSelectShow) {
						popClassSelectShow = false;
						// chargingType is stored in the shared static before either branch runs.
						CommomFunctionsForCustombus.chargingType = list.get(i).getChargingType();
						// Re-enable clicks after one second to block double taps
						cb_jiantou.postDelayed(new Runnable() {
							@Override
							public void run() {
								popClassSelectShow = true;
							}
						}, 1000);
						// A main-class row gathers every raw entry with the same main class for
						// the popup. An empty match shows a toast and finishes the activity.
						if (StringUtils.isNotEmpty(list.get(i).getMainClasses())) {
							List<CarNumberEntityCustomBusNew> listTwo = new ArrayList<CarNumberEntityCustomBusNew>();
							for (CarNumberEntityCustomBusNew carNumberEntity : mCustomBusNewCarNumberList) {
								if (list.get(i).getMainClasses().equals(carNumberEntity.getMainClasses())) {
									listTwo.add(carNumberEntity);
								}
							}
							if (listTwo.size() > 0) {
								new PopClassSelect(mActivity, listTwo, showBuyTicket).showAsDropDown(view);
							}
							else {
								((BaseActivity) getActivity()).showToast("数据出错，请重新进入！");
								mActivity.finish();
							}
						}
						else {
							// Guards against a position beyond the bound list before the entry is
							// read.
							if (list.size() <= i) {
								return;
							}
							// The chosen run is passed through the shared static field, not
							// through the intent.
							CommomFunctionsForCustombus.carNumberEntityCustomBusNew = list.get(i);
							if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew == null) {
								return;
							}
							Intent intent = new Intent(mActivity, StationInfoListActivityCustomBusNew.class);
							// Style "9" opens ChooseStationListActivityCustomBusNew in place of
							// the station info list.
							if ("9".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
								intent = new Intent(mActivity, ChooseStationListActivityCustomBusNew.class);
							}
							intent.putExtra("showBuyTicket", showBuyTicket);
							intent.putExtra("classShowBuyTicket", list.get(i).getShowBuyTicket());
							intent.putExtra("runCycleName", list.get(i).getRunCycleName());
							intent.putExtra("costTimeName", list.get(i).getCostTimeName());
							startActivity(intent);
						}
					}
				}
			});
			return view;
		}
	}

	/**
	 * Lists every station pair except the one currently shown in view_search.
	 */
	public void showDialog() {
		myDialog = new CustomDialog.Builder(getActivity());
		myDialog = new CustomDialog.Builder(getActivity());
		LayoutInflater dialog_inflater = LayoutInflater.from(getActivity());
		View dialog_View = dialog_inflater.inflate(R.layout.custombusnew_dialog_listview, null);
		ListView my_listview = (ListView) dialog_View.findViewById(R.id.my_listview);
		List<String> list = new ArrayList<String>();
		for (String name : busNameList) {
			list.add(name);
		}
		// Removes the current filter label so only the other pairs are offered.
		list.remove(view_search.getText().toString());
		my_listview.setAdapter(new CarNameListAdapter(mActivity, list));
		myDialog.setView(dialog_View).create().show();
	}

	/**
	 * Rows of the station-pair dialog. A tap swaps the main list to that pair's group.
	 */
	private class CarNameListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> list;

		public CarNameListAdapter(Context context, List<String> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup group) {
			if (view == null) {
				view = inflater.inflate(R.layout.custombusnew_dialog_item, null);
			}
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(list.get(i));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// my_listview here is the fragment field, not the dialog's local list, so the
					// main list changes.
					my_listview.setAdapter(new CarNumberListAdapter(mActivity, mapCustomBusNewCarNumberList.get(list.get(i))));
					img_search.setImageResource(R.drawable.close);
					// The chosen pair becomes the view_search text, which the next dialog
					// excludes.
					view_search.setText(list.get(i));
					showAll = true;
					myDialog.dismiss();
				}
			});
			return view;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is handled before super.onActivityResult.
		handleActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理Poi搜索后的结果
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (Common.startOrEndFlag == 1) {
				tv_startAddress.setText(bundle.getString("TextSelected"));
			}
			if (Common.startOrEndFlag == 2) {
				tv_endAddress.setText(bundle.getString("TextSelected"));
			}
		}
	}

	@Override
	public void onResume() {
		// On every resume, the four Keys static fields are set to empty before super.onResume.
		Keys.DEFAULT_PARTNER = "";
		Keys.DEFAULT_SELLER = "";
		Keys.PRIVATE = "";
		Keys.PUBLIC = "";
		super.onResume();
	}
}
