/*
 * Shows a city's custom bus routes as a list of cards that can be filtered by label tabs, pinned
 * to the top, shared, and narrowed by a start and end point. getRouteNumberList posts the route
 * request and, on success, fills the label lists, calls sortData to move pinned routes to the
 * front, and binds a RouteNameListAdapter. Pinned routes live in the space-separated routeIds
 * string saved under the preference key "routeId". Tab taps, pin changes and picker results all
 * re-run sortData or getRouteNumberList. Static fields on CommomFunctionsForCustombus and Common
 * carry request options and picker state to and from other screens.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.NewsTitleService;
import com.nordalix.mybus.R;
import com.nordalix.mybus.ZhanZhanParamActivity;
import com.nordalix.mybus.alipay.Keys;
import com.nordalix.mybus.custombus.XListView.IXListViewListener;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.newhomepage.AdFragment;
import com.nordalix.mybus.utils.NetworkUtils;
import com.nordalix.mybus.utils.SPUtil;
import com.nordalix.mybus.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * Implements the XListView listener with empty bodies because onCreateView turns both
 * pull-to-refresh and load-more off. Its arguments are read in both onAttach and onCreate. Every
 * request and dialog casts activity to BaseActivity, so the host must be one.
 */
@SuppressLint("ValidFragment")
public class CarNumberListAllFragmentCustomBusNew extends BaseFragmentCustomBusNew implements OnClickListener, IXListViewListener {
	/**
	 * Used as the boolean extra key when ZhanZhanParamActivity is started from the ry_xuqiu row.
	 */
	public static final String CLASSTYPE = "CustomBus";
	private CustomDialog.Builder myDialog;
	private XListView my_listview;
	/**
	 * Schedule entries from a cmd 101 response; CarNumberListAdapter rows open a station list for
	 * one entry.
	 */
	private List<CarNumberEntityCustomBusNew> customBusNewCarNumberList;
	/**
	 * Full route list from the latest cmd 122 response. sortData reorders it in place, and tab 0
	 * adapters are bound to this same instance.
	 */
	private List<CarNumberAllEntityCustomBusNew> customBusNewCarNumberListAll;
	/**
	 * Routes whose labels contain the selected tab's label. It is rebuilt as a new list on each
	 * filter, so an adapter bound earlier keeps its own list.
	 */
	private List<CarNumberAllEntityCustomBusNew> tempAll;
	/**
	 * Groups schedule entries by a "start --- end" key. It is created after getRouteNumberList is
	 * called but before any response callback runs, so the callbacks see it set.
	 */
	private Map<String, List<CarNumberEntityCustomBusNew>> mapCustomBusNewCarNumberList;
	private String classNmae;
	private View view;
	private View view_ry;
	private boolean hasTitle;
	private ImageView img_back;
	private ImageView img_search;
	private ImageView img_search1;
	private List<String> busNameList;
	/**
	 * Holds the keys already grouped; getCarNumberList compares its size before and after add to
	 * tell whether a key is new.
	 */
	private Set<String> setCustomBusClass;
	private TextView view_search;
	/**
	 * True while the list shows search results and img_search shows the close icon; the next tap
	 * on img_search brings back the route list.
	 */
	private boolean showAll = false;
	private ImageView iv_search;
	private TextView et_search;
	private TextView tv_startAddress;
	private TextView tv_endAddress;
	private TextView tv_startaddress1;
	private TextView tv_endaddress1;
	private View view_start;
	private View view_end;
	private View ry_xuqiu;
	private View rl_tab;
	private View view_add;
	private View view_searchtop;
	private View view_line;
	private RouteNameListAdapter routeNameListAdapter;
	private TabAdapter tabAdapter;
	/**
	 * Labels parsed from the response's labelList, in server order.
	 */
	private List<String> lableList = new ArrayList<String>();
	/**
	 * Holds the same labels with "全部" inserted at index 0 whenever any label exists. Its index
	 * matches the tab position, so tab p filters by labelArray.get(p).
	 */
	private List<String> labelArray = new ArrayList<String>();
	/**
	 * With "1", the demand entry is shown and the search bar and tabs are hidden. With "0", an ad
	 * header is added. A missing or empty argument becomes "0" in onCreateView.
	 */
	private String enterprise = "0";
	/**
	 * Label name to preselect after routes load; null is turned into "" so tab.equals never runs
	 * on null.
	 */
	private String tab = "";
	/**
	 * Pinned route ids, each followed by one space, for example "12 34 ". It is reloaded from
	 * preferences by sortData and updated by addTop and dailogSure.
	 */
	private String routeIds;
	private RecyclerView rcv_tab;
	private View view_xuqiu;
	/**
	 * Selected tab index, where 0 means every route.
	 */
	private int clickNum = 0;
	private Activity activity;
	/**
	 * Ads from the global news list whose third-party name is empty.
	 */
	private List<NewsItem> golbsAdList = new ArrayList<NewsItem>();
	List<AdEntity> thirdPartAdList = new ArrayList<AdEntity>();
	private FrameLayout frameLayout_globsad;
	private FrameLayout frameLayout_ad;
	
	/**
	 * Route endpoints sent with cmd 122. They are set from picker results and cleared by
	 * img_search1.
	 */
	private String startPoint = "";
	private String endPoint = "";
	/**
	 * Argument forwarded unchanged to the route detail and search screens.
	 */
	private int showBuyTicket;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			classNmae = bundle.getString("classNmae");
			enterprise = bundle.getString("enterprise");
			tab = bundle.getString("tab");
			showBuyTicket = bundle.getInt("showBuyTicket");
		}
		this.activity=getActivity();
	}

	/** 在fragment首次连接到activity时执行 **/
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Bundle bundle = getArguments();
		if (bundle != null) {
			classNmae = bundle.getString("classNmae");
			enterprise = bundle.getString("enterprise");
			tab = bundle.getString("tab");
			showBuyTicket = bundle.getInt("showBuyTicket");
		}
		this.activity=(Activity) context;
	}

	/**
	 * Stores the values in the arguments bundle so the system can recreate the fragment with them.
	 * The key "classNmae" must match the reads in onCreate and onAttach exactly.
	 */
	public static CarNumberListAllFragmentCustomBusNew newInstance(String classname,String enterprise,String tab,int showBuyTicket) {
		CarNumberListAllFragmentCustomBusNew fragment = new CarNumberListAllFragmentCustomBusNew();
		Bundle bundle = new Bundle();
		bundle.putString("classNmae", classname);
		bundle.putString("enterprise", enterprise);
		bundle.putString("tab", tab);
		bundle.putInt("showBuyTicket", showBuyTicket);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_carnumberlist_custombusnew, container, false);
		customBusNewCarNumberList = new ArrayList<CarNumberEntityCustomBusNew>();
		customBusNewCarNumberListAll = new ArrayList<CarNumberAllEntityCustomBusNew>();
		tempAll = new ArrayList<CarNumberAllEntityCustomBusNew>();

		my_listview = (XListView) view.findViewById(R.id.my_listview);
		my_listview.setHeaderFooterBg(R.color.list_bg);
		// Normalises arguments before they are used: a null tab would fail at tab.equals in the
		// route response.
		if (tab==null) {
			tab = "";
		}
		if (enterprise==null||"".equals(enterprise)) {
			enterprise = "0";
		}
		img_back = (ImageView) view.findViewById(R.id.img_back);
		view_line = view.findViewById(R.id.view_line);

		view_searchtop = view.findViewById(R.id.view_searchtop);
		iv_search= (ImageView) view.findViewById(R.id.iv_search);
		et_search= (TextView) view.findViewById(R.id.et_search);
		rl_tab= view.findViewById(R.id.rl_tab);
		view_searchtop.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		et_search.setOnClickListener(this);
		view_xuqiu= view.findViewById(R.id.view_xuqiu);
		view_add= view.findViewById(R.id.view_add);
		rcv_tab= (RecyclerView) view.findViewById(R.id.rcv_tab);
		// Enterprise mode swaps the search bar and label tabs for the demand entry view.
		if ("1".equals(enterprise)) {
			view_xuqiu.setVisibility(View.VISIBLE);
			view_add.setOnClickListener(this);
			view_searchtop.setVisibility(View.GONE);
			rl_tab.setVisibility(View.GONE);
			rcv_tab.setVisibility(View.GONE);
		}
		// Only the "0" mode gets the ad header. It is added here, before the route response sets
		// any adapter on the list.
		if ("0".equals(enterprise)) {
			View headerView = inflater.inflate(R.layout.custom_list_ad, null);
			frameLayout_globsad = (FrameLayout) headerView.findViewById(R.id.frameLayout_globsad);
			frameLayout_ad = (FrameLayout) headerView.findViewById(R.id.frameLayout_ad);
			initAd();
			my_listview.addHeaderView(headerView);
		}
		// The tab row is shown only when online and not in enterprise mode, so this also overrides
		// the GONE set for "1" above.
		if (!NetworkUtils.isWebConnect(activity)||"1".equals(enterprise)) {
			rl_tab.setVisibility(View.GONE);
		}else {
			rl_tab.setVisibility(View.VISIBLE);
		}
		view_start= view.findViewById(R.id.view_start);
		view_start.setOnClickListener(this);
		view_end= view.findViewById(R.id.view_end);
		view_end.setOnClickListener(this);
		ry_xuqiu= view.findViewById(R.id.ry_xuqiu);
		tv_startaddress1= (TextView) view.findViewById(R.id.tv_startaddress1);
		tv_startaddress1.setOnClickListener(this);
		tv_endaddress1= (TextView) view.findViewById(R.id.tv_endaddress1);
		tv_endaddress1.setOnClickListener(this);
		ry_xuqiu.setOnClickListener(this);
		// 设置上滑到底部自动加载更多功能 关闭
		my_listview.setPullLoadEnable(false);
		my_listview.setPullRefreshEnable(false);
		// Must be set before getRouteNumberList, which turns this value into the classesType
		// parameter ("1" here).
		CommomFunctionsForCustombus.CarNumberStytle = "1";

		tabAdapter = new TabAdapter(activity);
		//设置水平方向
		rcv_tab.setLayoutManager(new LinearLayoutManager(activity, OrientationHelper.HORIZONTAL, false));
		rcv_tab.setAdapter(tabAdapter);
		// Tab 0 rebinds the full list. Any other tab keeps routes whose getLabels() contains
		// labelArray.get(position); an empty result hides the list and shows img_back. For
		// example, with labelArray ["全部", "A", "B"], tapping position 2 filters by "B".
		tabAdapter.setOnItemClickListener((adapter, view, position) -> {
			clickNum = position;
			tabAdapter.setClickNum(clickNum);
			tabAdapter.notifyDataSetChanged();
			// Re-applies pins from preferences before binding, so pins changed under another tab
			// show up here.
			sortData();
			if (customBusNewCarNumberListAll != null && customBusNewCarNumberListAll.size() > 0) {
				if (position == 0) {
					if (activity != null) {
						my_listview.setAdapter(new RouteNameListAdapter(activity, customBusNewCarNumberListAll));
					}
					my_listview.setVisibility(View.VISIBLE);
						img_back.setVisibility(View.GONE);
				}else {
					tempAll = new ArrayList<CarNumberAllEntityCustomBusNew>();
					for (int i = 0; i < customBusNewCarNumberListAll.size(); i++) {
						if(customBusNewCarNumberListAll.get(i).getLabels().contains(labelArray.get(position)))
							tempAll.add(customBusNewCarNumberListAll.get(i));
					}
					if (tempAll != null && tempAll.size() > 0) {
						if (activity != null) {
							my_listview.setAdapter(new RouteNameListAdapter(activity, tempAll));
						}
						my_listview.setVisibility(View.VISIBLE);
						img_back.setVisibility(View.GONE);
					}else {
						my_listview.setVisibility(View.GONE);
						img_back.setVisibility(View.VISIBLE);
					}
				}
			}else {
				my_listview.setVisibility(View.GONE);
				img_back.setVisibility(View.VISIBLE);
			}
		});
		// Starts the async route request; its callbacks run only after onCreateView returns.
		getRouteNumberList();
		mapCustomBusNewCarNumberList = new HashMap<String, List<CarNumberEntityCustomBusNew>>();

		img_search = (ImageView) view.findViewById(R.id.img_search);
		img_search.setOnClickListener(this);

		img_search1 = (ImageView) view.findViewById(R.id.img_search1);
		img_search1.setOnClickListener(this);
		// Shows the close icon; tapping it clears both endpoints and reloads routes without them.
		img_search1.setImageResource(R.drawable.icon_cloes_1);
		busNameList = new ArrayList<>();
		setCustomBusClass = new HashSet<String>();
		view_search = (TextView) view.findViewById(R.id.view_search);
		view_search.setOnClickListener(this);

		tv_startAddress = (TextView) view.findViewById(R.id.tv_startaddress);
		tv_endAddress = (TextView) view.findViewById(R.id.tv_endaddress);
		tv_startAddress.setOnClickListener(this);
		tv_endAddress.setOnClickListener(this);
		return view;
	}

	/**
	 * Lists schedule entries. A tapped row hands its entity to StationInfoListActivityCustomBusNew
	 * through a static field, plus two name extras.
	 */
	private class CarNumberListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CarNumberEntityCustomBusNew> list;

		public CarNumberListAdapter(Context context, List<CarNumberEntityCustomBusNew> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		public CarNumberListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Only the two-argument constructor sets list, so getCount relies on that constructor.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given but looks up every child again on each call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_custombusnew_carnumberlist, null);
			}
			TextView tv_classesname = (TextView) convertView.findViewById(R.id.tv_classesname);
			TextView tv_starttm = (TextView) convertView.findViewById(R.id.tv_starttm);
			TextView tv_endtm = (TextView) convertView.findViewById(R.id.tv_endtm);
			TextView tv_startstation = (TextView) convertView.findViewById(R.id.tv_startstation);
			TextView tv_endstation = (TextView) convertView.findViewById(R.id.tv_endstation);
			TextView tv_company = (TextView) convertView.findViewById(R.id.tv_company);
			TextView tv_buyTimes = (TextView) convertView.findViewById(R.id.tv_buyTimes);
			TextView tv_showbuyTimes = (TextView) convertView.findViewById(R.id.tv_showbuyTimes);
			// Appends the "人" unit to the buy count.
			tv_buyTimes.setText(list.get(position).getBuyTimes()+"人");
			tv_classesname.setText(list.get(position).getClassesName());
			tv_starttm.setText(list.get(position).getStartTM());
			tv_endtm.setText(list.get(position).getEndTM());
			tv_startstation.setText(list.get(position).getStartStation());
			tv_endstation.setText(list.get(position).getEndStation());
			tv_company.setText(list.get(position).getCompany());

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Checks the position again at click time, because the list may have shrunk
					// since the row was bound.
					if(list.size()<=position){
						return;
					}
					// The selected entity goes through a static field rather than the intent; a
					// null entry stops the launch.
					CommomFunctionsForCustombus.carNumberEntityCustomBusNew = list.get(position);
					if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew == null){
						return;
					}
					Intent intent = new Intent(activity, StationInfoListActivityCustomBusNew.class);
					intent.putExtra("runCycleName", list.get(position).getRunCycleName());
					intent.putExtra("costTimeName", list.get(position).getCostTimeName());
					startActivity(intent);

				}
			});
			return convertView;
		}

	}

	/**
	 * Binds route cards with a pin/share popup, a collapsible station line and a name badge that
	 * cycles through three backgrounds. addTop and dailogSure update routeIds and the preference
	 * that sortData reads.
	 */
	private class RouteNameListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CarNumberAllEntityCustomBusNew> routes;

		public RouteNameListAdapter(Context context, List<CarNumberAllEntityCustomBusNew> list) {
			inflater = LayoutInflater.from(context);
			this.routes = list;
		}

		@Override
		public int getCount() {
			return routes.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_custombusnew_carnumberalllist, null);
			}
			TextView tv_classesname = (TextView) convertView.findViewById(R.id.tv_classesname);
			TextView tv_startstation = (TextView) convertView.findViewById(R.id.tv_startstation);
			TextView tv_endstation = (TextView) convertView.findViewById(R.id.tv_endstation);

			View view_station = convertView.findViewById(R.id.view_station);
			TextView tv_station = (TextView) convertView.findViewById(R.id.tv_station);
			ImageView img_jiantou= (ImageView) convertView.findViewById(R.id.img_jiantou);
			ImageView iv_share_top = (ImageView) convertView.findViewById(R.id.iv_share_top);
			TextView tv_top = (TextView) convertView.findViewById(R.id.tv_top);
			// This local inflater, taken from the activity, shadows the adapter's field and is
			// used only for the popup.
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.menu_share_top,null);
			PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			TextView tv_go_share = (TextView) popupView.findViewById(R.id.tv_go_share);
			TextView tv_set_top = (TextView) popupView.findViewById(R.id.tv_set_top);
			initPopupWindow(popupWindow);
			// Pinned state is a whole-id match of this route id against routeIds.
			if (isPinned(routes.get(position).getRouteId()+"")) {
				tv_top.setVisibility(View.VISIBLE);
				tv_set_top.setText("取消置顶");
				Drawable drawable = getResources().getDrawable(R.drawable.icon_zhidingquxiao);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());   
				tv_set_top.setCompoundDrawables(drawable, null, null, null);  
			}else {
				tv_top.setVisibility(View.GONE);
				tv_set_top.setText("置顶");
				Drawable drawable = getResources().getDrawable(R.drawable.icon_zhiding);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());   
				tv_set_top.setCompoundDrawables(drawable, null, null, null);  
			}
			// The share icon only opens the popup; sharing and pinning run from the popup's items.
			iv_share_top.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					showPopupWindow(popupWindow, view);
				}
			});
			tv_go_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					popupWindow.dismiss();
					// Shares the route's name, endpoints, id, pay style and the realName and
					// realDir values.
					CommomFunctionsForCustombus.shareCustomRoute(activity, routes.get(position).getRouteName(), routes.get(position).getsPoint(), routes.get(position).getePoint(), routes.get(position).getRouteId(), routes.get(position).getPayStyle(),
							routes.get(position).getRealName(), routes.get(position).getRealDir());
				}
			});
			// Pins right away if the route is not pinned. Unpinning goes through a confirmation
			// dialog.
			tv_set_top.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				if (!isPinned(routes.get(position).getRouteId()+"")) {
					addTop(popupWindow, position);
				}else {
					dailogSure(position,tv_top);
				}
			}
		});
			// A null or empty station string hides the whole station block.
			if (routes.get(position).getStations()==null||"".equals(routes.get(position).getStations())) {
				view_station.setVisibility(View.GONE);
			}else {
				// Lines are uncapped and the text kept INVISIBLE, so the posted runnable measures
				// the full line count before the text is shown.
				tv_station.setMaxLines(Integer.MAX_VALUE);
				tv_station.setText(routes.get(position).getStations());
				tv_station.setVisibility(View.INVISIBLE);
				view_station.setVisibility(View.VISIBLE);
			}
			img_jiantou.setVisibility(View.GONE);
			view_station.setOnClickListener(null);
			view_station.setClickable(false);
			// The runnable reads the tag when it runs, so a row rebound before then uses its
			// newest position.
			tv_station.setTag(position);
			tv_station.post(() -> {
				int tag = ((int) tv_station.getTag());
				// Measures only while the stored count is below 3. Once a route is known to need
				// more than two lines, the count is kept, so later binds capped at two lines do
				// not overwrite it. For example, a first measure of 4 stays 4.
				if (routes.get(tag).getLineCount() < 3) {
					int lineCount = tv_station.getLineCount();
					routes.get(tag).setLineCount(lineCount);
				}
				// Routes with more than two lines get the arrow. The open flag chooses between all
				// lines and two lines ending in an ellipsis.
				if (routes.get(tag).getLineCount() > 2) {
					img_jiantou.setVisibility(View.VISIBLE);
					tv_station.setMaxLines(routes.get(tag).isOpenStation()? routes.get(tag).getLineCount() : 2);
					img_jiantou.setImageDrawable(ContextCompat.getDrawable(activity, routes.get(tag).isOpenStation() ? R.drawable.all_icon_downarrow : R.drawable.all_icon_uparrow));
					tv_station.setEllipsize(routes.get(tag).isOpenStation() ? null : TruncateAt.END);
					// The toggle keeps the open state on the route entity, so it survives row
					// recycling and rebinding.
					view_station.setOnClickListener(v -> {
						if (routes.get(tag).isOpenStation()) {
							tv_station.setMaxLines(2);
							img_jiantou.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.all_icon_uparrow));
							routes.get(tag).setOpenStation(false);
							tv_station.setEllipsize(TruncateAt.END);
						} else {
							tv_station.setMaxLines(routes.get(tag).getLineCount());
							img_jiantou.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.all_icon_downarrow));
							routes.get(tag).setOpenStation(true);
							tv_station.setEllipsize(null);
						}
					});
				}
				// Shows the text only after its line cap is final, so it never appears at full
				// height first.
				tv_station.setVisibility(View.VISIBLE);
			});
			View view_itme = convertView.findViewById(R.id.view_itme);
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) view_itme.getLayoutParams();
			// Only the last card gets a 10 dp bottom margin; every card gets 10 dp on the other
			// three sides.
			if (position == routes.size()-1) {
				lp1.setMargins(CommonFunctions.DpiToPx(activity, 10), CommonFunctions.DpiToPx(activity, 10),
						CommonFunctions.DpiToPx(activity, 10),CommonFunctions.DpiToPx(activity, 10));
			}else {
				lp1.setMargins(CommonFunctions.DpiToPx(activity, 10), CommonFunctions.DpiToPx(activity, 10),
						CommonFunctions.DpiToPx(activity, 10), CommonFunctions.DpiToPx(activity, 0));
			}
			view_itme.setLayoutParams(lp1);
			// Cycles badge backgrounds by position; position 4 gives 4 % 3 = 1, the second
			// drawable.
			int i = position % 3;
			switch (i) {
			case 0:
				tv_classesname.setBackgroundResource(R.drawable.orginshape_6p);
				break;
			case 1:
				tv_classesname.setBackgroundResource(R.drawable.blueshape_6p);
				break;
			case 2:
				tv_classesname.setBackgroundResource(R.drawable.green1shape_6dp);
				break;
			default:
				break;
			}
			tv_classesname.setText(routes.get(position).getRouteName());
			tv_startstation.setText(routes.get(position).getsPoint());
			tv_endstation.setText(routes.get(position).getePoint());

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Pay style and real-name settings go through static fields. The route id,
					// name and endpoints go as extras, and the search style is reset to "1".
					CommomFunctionsForCustombus.payStyle = routes.get(position).getPayStyle();
					CommomFunctionsForCustombus.realName = routes.get(position).getRealName();
					CommomFunctionsForCustombus.realDir = routes.get(position).getRealDir();
					Intent intent = new Intent(activity, CarNumberListActivityCustomBusNew.class);
					intent.putExtra("classname", routes.get(position).getRouteName());
					intent.putExtra("routeId", routes.get(position).getRouteId());
					intent.putExtra("sPoint", routes.get(position).getsPoint());
					intent.putExtra("ePoint", routes.get(position).getePoint());
					intent.putExtra("showBuyTicket", showBuyTicket);
					CommomFunctionsForCustombus.CarNumberStytle = "1";
					startActivity(intent);

				}
			});
			return convertView;
		}

		/**
		 * Appends the id and a space, so "12 " with route 34 becomes "12 34 ". It saves the string
		 * and moves the row to the front of this adapter's list, which may be a filtered tempAll.
		 */
		private void addTop(PopupWindow popupWindow,int position) {
			routeIds = routeIds+routes.get(position).getRouteId()+" ";
			SPUtil.setSpStr("routeId",routeIds);
			routes.add(0, routes.remove(position));
			notifyDataSetChanged();
		}

		/**
		 * The removal runs in the negative-button callback; the positive callback does nothing.
		 */
		private void dailogSure(int position,TextView tv) {
			CommonFunctions.myDialog(activity, "", "确定取消置顶吗？", null, "", "取消", "确定", new IDialogActivityCallBack() {

				@Override
				public void onClickPositiveButton(boolean isCheckChanged, boolean isChecked, int resultCode,
						Object arg3) {
				}

				@Override
				public void onClickNegativeButton(boolean isCheckChanged, boolean isChecked, int resultCode,
						Object arg3) {
					tv.setVisibility(View.GONE);
					// A space is added in front so the first id also matches " id ", and then
					// removed again. For example, removing 12 from "12 34 " gives " 12 34 " → " 34
					// " → "34 ". The route list is then fetched again.
					routeIds = (" " + routeIds).replace(" " + routes.get(position).getRouteId() + " ", " ").substring(1);
					SPUtil.setSpStr("routeId", routeIds);
					getRouteNumberList();
				}
			}, true, 10000, null, true);
		}

		/**
		 * Restores full window opacity however the popup is dismissed.
		 */
		public PopupWindow.OnDismissListener touchoutsidedismiss = new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1.0f,activity);
			}
		};

		/**
		 * Uses the dialog animation and makes the popup touchable and focusable.
		 */
		private void initPopupWindow(PopupWindow popupWindow){
			popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			popupWindow.update();
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
		}

		//弹出下拉框
		private void showPopupWindow(PopupWindow popupWindow, View view){
			// Skips if already open. Otherwise it dims the window to 0.3 and places the popup
			// under the anchor, 230 px to its left. For example, an anchor at (900, 400) with
			// height 60 puts the popup at (670, 460).
			if (!popupWindow.isShowing()){
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				int x = location[0];  //获取x轴坐标
				int y = location[1];  //获取y轴坐标
				setBackgroundAlpha(0.3f,activity);               //设置屏幕透明度
				int height = view.getHeight();
				popupWindow.setOnDismissListener(touchoutsidedismiss);
				popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x-230, y+height);
			}
		}

		/**
		 * Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND;
		 * touchoutsidedismiss sets it back to 1.0.
		 */
		public  void setBackgroundAlpha(float bgAlpha, Context context) {
			Activity activity = (Activity) context;
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.alpha = bgAlpha; //0.0-1.0
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			activity.getWindow().setAttributes(lp);
		}

	}

	/**
	 * Pull refresh and load-more are both turned off in onCreateView, so these callbacks do
	 * nothing.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/** 获取班次号列表 **/
	private void getCarNumberList() {
		((BaseActivity) activity).displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		// Sends cmd 101 with the city code. classesType is added only when CarNumberStytle is "1",
		// "3" or "4"; any other value sends none.
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		// params is an inherited field filled by buildCommonParams, so that call must come before
		// the puts.
		this.buildCommonParams();
		params.put("cmd", "101");
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		if ("1".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "1");
		} else if("3".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "3");
		}else if("4".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "4");
		}
		this.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				((BaseActivity) activity).closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				CarNumberListEntityCustomBusNew dataList = parseJson(responseBody, CarNumberListEntityCustomBusNew.class);
				((BaseActivity) activity).closeWaitingDialog();
				// A null parse result is ignored without a message; a status other than 1 shows
				// the server's desc.
				if (dataList != null) {
					if (dataList.getStatus() == 1) {
						customBusNewCarNumberList = dataList.getData();
						if (customBusNewCarNumberList.size() > 0) {
							my_listview.setAdapter(new CarNumberListAdapter(activity, customBusNewCarNumberList));
							// Groups entries under a "start --- end" key. When adding the key
							// leaves the set size unchanged, the key already exists and the entry
							// is appended to its list. For example, two A→B entries share one
							// list.
							for (int i = 0; i < customBusNewCarNumberList.size(); i++) {
								CarNumberEntityCustomBusNew carNumberEntityCustomBusNew = customBusNewCarNumberList.get(i);
								String className = carNumberEntityCustomBusNew.getStartStation() + " --- " + carNumberEntityCustomBusNew.getEndStation();
								int startsize = setCustomBusClass.size();
								setCustomBusClass.add(className);
								int endsize = setCustomBusClass.size();
								if ((endsize - startsize) == 0) {
									List<CarNumberEntityCustomBusNew> list = mapCustomBusNewCarNumberList.get(className);
									list.add(carNumberEntityCustomBusNew);
									mapCustomBusNewCarNumberList.put(className, list);
								} else {
									List<CarNumberEntityCustomBusNew> list = new ArrayList<CarNumberEntityCustomBusNew>();
									list.add(carNumberEntityCustomBusNew);
									mapCustomBusNewCarNumberList.put(className, list);
								}
							}
							// Appends every current key to busNameList.
							for (String key : mapCustomBusNewCarNumberList.keySet()) {
								busNameList.add(key);
							}
						}
					} else {
						showErrorMessage(dataList.getDesc());
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				((BaseActivity) activity).closeWaitingDialog();
			}
		});
	}

	/** 获取线路及标签名称列表 **/
	private void getRouteNumberList() {
		((BaseActivity) activity).displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		// Sends cmd 122 with the city, classesType, both endpoints and the enterprise flag.
		// customType and customTitle are sent only when non-empty.
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		this.buildCommonParams();
		params.put("cmd", "122");
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		if ("1".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "1");
		} else if("3".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "3");
		}else if("4".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "4");
		}
		params.put("startPoint", startPoint);
		params.put("endPoint", endPoint);
		params.put("enterprise", enterprise);
		if(!StringUtils.isEmpty(CommomFunctionsForCustombus.customType)) {
			params.put("customType", CommomFunctionsForCustombus.customType);
		}
		if(!StringUtils.isEmpty(CommomFunctionsForCustombus.customTitle)) {
			params.put("customTitle", CommomFunctionsForCustombus.customTitle);
		}
		this.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				// Skips the dialog call once the activity is gone or finishing.
				if (((BaseActivity) activity) == null || ((BaseActivity) activity).isDestroyed() || ((BaseActivity) activity).isFinishing()) {
					return;
				}
				((BaseActivity) activity).closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				CarNumberListAllEntityCustomBusNew dataList = parseJson(responseBody, CarNumberListAllEntityCustomBusNew.class);
				if (((BaseActivity) activity) != null && !((BaseActivity) activity).isDestroyed() && !((BaseActivity) activity).isFinishing()) {
					((BaseActivity) activity).closeWaitingDialog();
				}
				if (dataList != null) {
					if (dataList.getStatus() == 1) {
						// Both label lists are cleared first, so labels never build up across
						// reloads.
						lableList.clear();
						labelArray.clear();
						// A labelList with commas is split, so "A,B" becomes ["A", "B"]. A value
						// without commas is one label, and "" gives none.
						if (!dataList.getLabelList().equals("")) {
							if (dataList.getLabelList().contains(",")) {
								String split[] = dataList.getLabelList().split(",");
								if (split.length > 0) {
									for (int i = 0; i < split.length; i++) {
										lableList.add(split[i]);
										labelArray.add(split[i]);
									}
								}
							}else {
								lableList.add(dataList.getLabelList());
								labelArray.add(dataList.getLabelList());
							}
						}
						// Replaces the full list reference; only adapters created after this point
						// show the new routes.
						customBusNewCarNumberListAll = dataList.getData();
						if (dataList.getLabelList().equals("")&&lableList.size()>0) {
							Set set = new HashSet();
							Iterator it = lableList.iterator();
							while (it.hasNext()) {
								String s = (String) it.next();
								set.add(s);
							}
							Iterator iterator=set.iterator();
							while (iterator.hasNext()) {
								String s = (String) iterator.next();
								labelArray.add(s);
							}
						}
						// With no labels, the tab row and its divider are hidden and the text
						// search field replaces the search icon.
						if (labelArray == null || labelArray.size() < 1) {
							rcv_tab.setVisibility(View.GONE);
							view_line.setVisibility(View.GONE);
							et_search.setVisibility(View.VISIBLE);
							iv_search.setVisibility(View.GONE);
						}else{
							et_search.setVisibility(View.GONE);
							iv_search.setVisibility(View.VISIBLE);
						}
						// Resets the selection, inserts "全部" at 0, and selects the label equal to
						// tab. For example, tab "B" with ["全部", "A", "B"] gives 2. If labels
						// repeat, the last match wins; an empty tab keeps 0.
						clickNum = 0;
						if (lableList.size()>0) {
							if (labelArray.size()>0) {
								labelArray.add(0,"全部");
							}
							for (int i = 0; i < labelArray.size(); i++) {
								if (tab.equals(labelArray.get(i))) {
									clickNum = i;
								}
							}
							tabAdapter.setClickNum(clickNum);
							tabAdapter.setNewData(labelArray);
						}
						// Pins must be applied before any adapter is created from the list.
						sortData();
						if (activity != null) {
							routeNameListAdapter = new RouteNameListAdapter(activity, customBusNewCarNumberListAll);
							my_listview.setAdapter(routeNameListAdapter);
						}
						// A preselected non-zero tab is applied here, replacing the full-list
						// adapter set just above.
						if (clickNum == 0) {
							if (activity != null) {
								my_listview.setAdapter(new RouteNameListAdapter(activity, customBusNewCarNumberListAll));
							}
						}else {
							tempAll = new ArrayList<CarNumberAllEntityCustomBusNew>();
							for (int i = 0; i < customBusNewCarNumberListAll.size(); i++) {
								if(customBusNewCarNumberListAll.get(i).getLabels().contains(labelArray.get(clickNum)))
									tempAll.add(customBusNewCarNumberListAll.get(i));
							}
							if (activity != null) {
								my_listview.setAdapter(new RouteNameListAdapter(activity, tempAll));
							}
						}
						// Visibility follows the full list size, not the filtered tempAll.
						if (customBusNewCarNumberListAll.size()>0) {
							my_listview.setVisibility(View.VISIBLE);
							img_back.setVisibility(View.GONE);
						}else {
							img_back.setVisibility(View.VISIBLE);
						}
					} else {
						showErrorMessage(dataList.getDesc());
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (((BaseActivity) activity) == null || ((BaseActivity) activity).isDestroyed() || ((BaseActivity) activity).isFinishing()) {
					return;
				}
				((BaseActivity) activity).closeWaitingDialog();
			}
		});
	}

	/**
	 * Moves every pinned route to the front of the list. Scanning forward while moving to index top
	 * keeps the scan correct: items from top to i shift right by one, and item i+1 is still the next
	 * one checked. Pinned routes keep their relative order, so [A, B*, C, D*] becomes [B, D, A,
	 * C].
	 */
	private void sortData() {
		// Reloads pins from preferences on every sort, so ids added or removed by the adapter are
		// included.
		routeIds = SPUtil.getSpStr("routeId", "");
		int top = 0;
		for (int i = 0; i < customBusNewCarNumberListAll.size(); i++) {
			if (isPinned(customBusNewCarNumberListAll.get(i).getRouteId()+"")) {
				customBusNewCarNumberListAll.add(top++, customBusNewCarNumberListAll.remove(i));
			}
		}
	}

	private boolean isPinned(String routeId) {
		// For example, with routeIds "12 34 ", route 34 matches " 34 " but route 4 does not, since
		// " 4 " does not appear.
		return (" " + routeIds).contains(" " + routeId + " ");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Station pickers use request code 1 and POI pickers use 1001; handleActivityResult tells
		// them apart by that code.
		switch (v.getId()) {
		case R.id.img_search:
			// img_search toggles: with results showing, it restores the route list and the
			// magnifier icon; otherwise it searches.
			if (showAll) {
				showAll = false;
				img_search.setImageResource(R.drawable.common_icon_searchbox_magnifier);
				if (activity != null) {
					my_listview.setAdapter(new RouteNameListAdapter(activity, customBusNewCarNumberListAll));
				}
			} else {
				searchCarNumberList();
			}
			break;
		case R.id.img_search1:
			startPoint = "";
			endPoint = "";
			tv_startaddress1.setText("");
			tv_endaddress1.setText("");
			getRouteNumberList();
			break;
		case R.id.ry_xuqiu:
			intent = new Intent();
			intent.setClass(activity, ZhanZhanParamActivity.class);
			intent.putExtra(CLASSTYPE, true);
			startActivity(intent);
			break;
		case R.id.view_add:
			intent = new Intent(activity, CompanyDemandActivityCustombus.class);
			startActivity(intent);
			break;
		case R.id.view_searchtop:
		case R.id.iv_search:
		case R.id.et_search:
			intent = new Intent(activity, CarNumSerchActivityCustombus.class);
			intent.putExtra("showBuyTicket", showBuyTicket);
			startActivity(intent);
			break;
		case R.id.view_end:
		case R.id.tv_endaddress1:
			// The static flag tells handleActivityResult which field the picked station fills: 1
			// for start, 2 for end.
			Common.startOrEndFlag = 2;
			Intent intenttv_endaddress1 = new Intent(activity,ShowStationListActivityCustomBus.class);
			startActivityForResult(intenttv_endaddress1, 1);
			break;
		case R.id.view_start:
		case R.id.tv_startaddress1:
			Common.startOrEndFlag = 1;
			Intent intenttv_startaddress1 = new Intent(activity,ShowStationListActivityCustomBus.class);
			startActivityForResult(intenttv_startaddress1, 1);
			break;
		case R.id.tv_startaddress:
			Common.startOrEndFlag = 1;
			intent = new Intent(activity, PoiSearchActivity.class);
			// Opens the POI picker with the field's current text already filled in.
			intent.putExtra("SearchListType", 2);
			intent.putExtra("OpenAfterClick", false);
			intent.putExtra("ZhanZhanSelPoint", false);
			intent.putExtra("PreEditedString", tv_startAddress.getText().toString().trim());
			startActivityForResult(intent, 1001);
			break;
		case R.id.tv_endaddress:
			Common.startOrEndFlag = 2;
			intent = new Intent(activity, PoiSearchActivity.class);
			intent.putExtra("SearchListType", 2);
			intent.putExtra("OpenAfterClick", false);
			intent.putExtra("ZhanZhanSelPoint", false);
			intent.putExtra("PreEditedString", tv_endAddress.getText().toString().trim());
			startActivityForResult(intent, 1001);
			break;
		default:
			break;
		}
	}

	private void searchCarNumberList() {
		// Both search fields must be non-empty after trimming; the start field is checked first.
		if (tv_startAddress.getText().toString().trim().equals("")) {
			showErrorMessage("请选择起点");
			return;
		} else if (tv_endAddress.getText().toString().trim().equals("")) {
			showErrorMessage("请选择终点");
			return;
		}
		((BaseActivity) activity).displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		this.buildCommonParams();
		params.put("cmd", "101");
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		if ("1".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "1");
		} else if("3".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "3");
		}else if("4".equals(CommomFunctionsForCustombus.CarNumberStytle)) {
			params.put("classesType", "4");
		}
		// Sends the trimmed field texts as startP and endP with cmd 101.
		params.put("startP", tv_startAddress.getText().toString().trim());
		params.put("endP", tv_endAddress.getText().toString().trim());
		this.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				((BaseActivity) activity).closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				CarNumberListEntityCustomBusNew dataList = parseJson(responseBody, CarNumberListEntityCustomBusNew.class);
				((BaseActivity) activity).closeWaitingDialog();
				if (dataList != null) {
					if (dataList.getStatus() == 1) {
						dataList.getData();
						List<CarNumberEntityCustomBusNew> data = dataList.getData();
						// Non-empty results replace the list with a schedule adapter and switch
						// img_search to the close icon. An empty result leaves the list as it was
						// and shows a message.
						if (data.size() > 0) {
							my_listview.setAdapter(new CarNumberListAdapter(activity, data));
							img_search.setImageResource(R.drawable.close);
							showAll = true;
						} else {
							showErrorMessage("没有符合条件的班次");
						}
					} else {
						showErrorMessage(dataList.getDesc());
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				((BaseActivity) activity).closeWaitingDialog();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the result first and then passes it on to the superclass.
		handleActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A RESULT_OK result for request 1001 fills the search start or end field. Any other RESULT_OK
	 * result fills the route start or end field, and the route list is then refetched with the new
	 * endpoints. Both read the "TextSelected" extra according to startOrEndFlag.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// A RESULT_OK result is expected to carry extras holding "TextSelected".
			Bundle bundle = data.getExtras();
			// Custombus_MainActivity also forwards the result with the fragment's index in the
			// upper 16 bits of the request code.
			if ((requestCode & 0xffff) == 1001) {
				if (Common.startOrEndFlag == 1) {
					tv_startAddress.setText(bundle.getString("TextSelected"));
				}
				if (Common.startOrEndFlag == 2) {
					tv_endAddress.setText(bundle.getString("TextSelected"));
				}
				return;
			}
			// The route endpoints filled here are sent by getRouteNumberList, which runs once
			// after either field changes.
			if (Common.startOrEndFlag == 1) {
				tv_startaddress1.setText(bundle.getString("TextSelected"));
				startPoint = bundle.getString("TextSelected");
			}
			if (Common.startOrEndFlag == 2) {
				tv_endaddress1.setText(bundle.getString("TextSelected"));
				endPoint = bundle.getString("TextSelected");
			}
			getRouteNumberList();
		}
	}

	@Override
	public void onResume() {
		// Each resume empties the four static Keys fields before the superclass runs.
		Keys.DEFAULT_PARTNER = "";
		Keys.DEFAULT_SELLER = "";
		Keys.PRIVATE = "";
		Keys.PUBLIC = "";
		
		super.onResume();
	}
	/**
	 * Keeps the global news items whose imgtype is one of five listed codes. Items without a
	 * third-party name go to golbsAdList, and the rest become AdEntity entries. Only one frame is
	 * filled: the global frame when golbsAdList has items, otherwise the third-party frame.
	 */
	public void initAd(){
		golbsAdList.clear();
		thirdPartAdList.clear();
		for (int i = 0; i < NewsTitleService.allNewsItemVector.size(); i++) {
			if (NewsTitleService.allNewsItemVector.get(i).getImgtype().equals("271")
					|| NewsTitleService.allNewsItemVector.get(i).getImgtype().equals("272")
					|| NewsTitleService.allNewsItemVector.get(i).getImgtype().equals("273")
					|| NewsTitleService.allNewsItemVector.get(i).getImgtype().equals("274")
					|| NewsTitleService.allNewsItemVector.get(i).getImgtype().equals("275")
					) {
				if (NewsTitleService.allNewsItemVector.get(i).getThirdPartName().equals("")) {
					golbsAdList.add(NewsTitleService.allNewsItemVector.get(i));
				}else{
					AdEntity ad = new AdEntity(NewsTitleService.allNewsItemVector.get(i).getThirdPartName(),NewsTitleService.allNewsItemVector.get(i).getClickurl());
					thirdPartAdList.add(ad);
				}
			}
		}
		if (golbsAdList.size()>0){
			// The transaction is wrapped in try/catch and committed allowing state loss, so a
			// failure here does not stop the list from building.
			try {
				FragmentManager manager=getFragmentManager();
				FragmentTransaction transaction=manager.beginTransaction();
				List<String> thirdNames=new ArrayList<String>();
				// The global ad fragment gets one fixed third name and one empty placed id.
				thirdNames.add("nordalix");
				List<String> placedIds=new ArrayList<String>();
				placedIds.add("");
				AdFragment adFragment=new AdFragment();

				Bundle bundle=new Bundle();
				bundle.putStringArrayList("thirdNames", (ArrayList<String>) thirdNames);
				bundle.putString("tab", "定制公交");
				bundle.putStringArrayList("placedIds", (ArrayList<String>) placedIds);
				bundle.putString("prefixType", "27");
				adFragment.setArguments(bundle);
				transaction.replace(frameLayout_globsad.getId(), adFragment);
				transaction.commitAllowingStateLoss();
				frameLayout_globsad.setVisibility(View.VISIBLE);
			}catch (Exception e){
				e.printStackTrace();
			}

		}else {
			if (thirdPartAdList.size()>0){
				FragmentManager manager=getFragmentManager();
				FragmentTransaction transaction=manager.beginTransaction();
				List<String> thirdNames=new ArrayList<String>();
				List<String> placedIds=new ArrayList<String>();
				// Builds parallel lists where index i of thirdNames and placedIds describe the
				// same ad.
				for (int i = 0; i < thirdPartAdList.size(); i++) {
					thirdNames.add(thirdPartAdList.get(i).getName());	
					placedIds.add(thirdPartAdList.get(i).getPlaceid());
				}	
				AdFragment adFragment=new AdFragment();
				Bundle bundle=new Bundle();
				bundle.putStringArrayList("thirdNames", (ArrayList<String>) thirdNames);
				bundle.putString("tab", "定制公交三方");
				bundle.putStringArrayList("placedIds", (ArrayList<String>) placedIds);
				bundle.putString("prefixType", "27");
				adFragment.setArguments(bundle);
				transaction.replace(frameLayout_ad.getId(), adFragment);
				transaction.commitAllowingStateLoss();
				frameLayout_ad.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Pairs a third-party name with its place id, which it takes from the news item's click URL; a
	 * null place id is stored as "".
	 */
	public class AdEntity   implements Serializable {
		private String name;
		private String placeid;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPlaceid() {
			return placeid;
		}
		public void setPlaceid(String placeid) {
			this.placeid = placeid;
		}
		public AdEntity(String name, String placeid) {
			super();
			this.name = name;
			this.placeid = placeid;
			if(placeid==null){
				this.placeid = "";
			}
		}
	}
	/**
	 * Label tabs that color the clickNum item tomato and the others light gray; callers refresh it
	 * after setClickNum, as the tab click does with notifyDataSetChanged.
	 */
	private static class TabAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

		private Context context;
		public TabAdapter(Context context) {
			super(R.layout.item_custombus_labelnew);
			this.context = context;
		}

		private int clickNum;

		public void setClickNum(int clickNum){
			this.clickNum = clickNum;
		}

		@Override
		protected void convert(BaseViewHolder helper, String label) {
			LinearLayout ll_item = helper.getView(R.id.ll_item);
			// Every tab gets 20 dp of left padding, and only the last one also gets 20 dp on the
			// right.
			ll_item.setPadding(SizeUtils.dp2px(20f),0,helper.getAdapterPosition()==getData().size()-1?SizeUtils.dp2px(20f):0,0);
			final int position = helper.getAdapterPosition();
			TextView tv_label = (TextView) helper.getView(R.id.tv_label);
			tv_label.setText(label);
			tv_label.setTextColor(ContextCompat.getColor(context,position==clickNum?R.color.tomato:R.color.lightgray));
		}
	}
}
