/*
 * Shows the steps of one transfer plan, the plan at CommonFunctions.hcPos in CommonFunctions.rpgs,
 * inside a draggable bottom sheet. A ViewPager holds one summary card per plan, and a vertical
 * list below it shows the steps. init groups the plan's alternative proposals into up to four
 * per-segment lists of distinct routes. initMap turns those lists into the ordered
 * HcDetailItemEntity rows that MyDataAdapter draws, and changeHcDetail rebuilds them whenever the
 * pager moves. Real-time arrivals (request 144) and route notices (request 181) are fetched on
 * worker threads, and their replies reach RefreshUIHandler on the main thread, which writes into
 * the rows and schedules the next poll. EventBus GPS broadcasts drive refreshNearestNode, which
 * marks the row nearest the user off the main thread; selections and sheet state reach
 * MapSearchActivity through its static fields and EventBus messages.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.blankj.utilcode.util.CollectionUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.nordalix.mybus.defines.BusLineDirection;
import com.nordalix.mybus.defines.BusLineDirectionVector;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.GeneralParamVector;
import com.nordalix.mybus.defines.HorizontalRouteListView;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IndexAndDistance;
import com.nordalix.mybus.defines.MyContentListView;
import com.nordalix.mybus.defines.MyScrollLayout;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfo;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfoVector;
import com.nordalix.mybus.defines.RouteProposal;
import com.nordalix.mybus.defines.RouteUpDownSimple;
import com.nordalix.mybus.defines.StationInfo;
import com.nordalix.mybus.defines.SubwayEntryBean;
import com.nordalix.mybus.entity.SpecialNoticeList;
import com.nordalix.mybus.entity.SpecialNoticeListResult;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.BottomLineLayout;
import com.nordalix.mybus.utils.HcDetailItemEntity;
import com.nordalix.mybus.utils.HcDetailViewPageEntity;
import com.nordalix.mybus.utils.HcViewPager;
import com.nordalix.mybus.utils.StationBusInfoUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class BusProposalDetailFragment extends Fragment implements View.OnClickListener, AMap.InfoWindowAdapter,
		AMap.OnCameraChangeListener,
		AMap.OnInfoWindowClickListener, AMap.OnMapClickListener,
		AMap.OnMapLoadedListener, AMap.OnMapLongClickListener, AMap.OnMapScreenShotListener,
		AMap.OnMapTouchListener, AMap.OnMarkerClickListener, AMap.OnMarkerDragListener {

	/**
	 * Stroke width in pixels given to GradientDrawable.setStroke for station circles and the route
	 * chip borders on the older summary cards.
	 */
	private static int RouteLine_Width = 6;

	/**
	 * Walk threshold in metres. A start, transfer or end walk gets its own walk row and station
	 * rows only when it is strictly greater than this value; while the field holds its default of
	 * 0, any positive walk qualifies.
	 */
	public static int MinWalkDistance;

	/**
	 * Row kinds stored in HcDetailItemEntity.itemType. MyDataAdapter.getView, getNearestNodeTag,
	 * the detailinfo click handler and RefreshUIHandler all branch on them, so each value must
	 * stay distinct.
	 */
	private static int ListItemType_StartPoint = 0;
	private static int ListItemType_EndPoint = 1;
	private static int ListItemType_BusRoute = 2;
	private static int ListItemType_HcStation = 3;
	private static int ListItemType_WalkStation = 4;
	private static int ListItemType_MidPassStation = 5;

	private View view_fragment;

	/**
	 * Proposals of the plan currently shown, copied from CommonFunctions.rpgs at hcPos. initMap
	 * reads the start and end points, names and walk distances only from element 0, and uses the
	 * rest only to look up per-route times.
	 */
	private List<RouteProposal> rpGroups = new ArrayList<RouteProposal>();
	/**
	 * Distinct routes, by name, used at segment 0 across all proposals of the plan, in first-seen
	 * order. Element 0 is the route whose stations fill the boarding and alighting rows; the other
	 * elements become the "或：" alternative rows.
	 */
	private List<RouteUpDownSimple> hcRouteList = new ArrayList<RouteUpDownSimple>();
	/**
	 * Same as hcRouteList, for segments 1, 2 and 3. An empty list means no proposal reaches that
	 * segment, and initMap ends the trip at the previous segment.
	 */
	private List<RouteUpDownSimple> hcRouteList1 = new ArrayList<RouteUpDownSimple>();
	private List<RouteUpDownSimple> hcRouteList2 = new ArrayList<RouteUpDownSimple>();
	private List<RouteUpDownSimple> hcRouteList3 = new ArrayList<RouteUpDownSimple>();
	/**
	 * Flat row list behind MyDataAdapter. initMap appends to it in trip order, addMidPassStations
	 * and delMidPassStations splice intermediate-station rows in and out, and RefreshUIHandler
	 * writes real-time text into its bus-route rows.
	 */
	private List<HcDetailItemEntity> hcDetailItemEntities = new ArrayList<HcDetailItemEntity>();
	private MyDataAdapter myDataAdapter;
	/**
	 * One BusLineDirection per distinct route per segment, added in the same order as the
	 * hcRouteList lists. sendSearchRTCmd sends it as the body of request 144.
	 */
	private Vector<BusLineDirection> bld = new Vector<>();
	/**
	 * Last decoded reply to request 144; RefreshUIHandler replaces it on each reply before
	 * matching its entries to rows.
	 */
	private RouteOnStationRTimeInfoVector routeOnStationRTimeInfoVector = new RouteOnStationRTimeInfoVector();

	private MyContentListView lv_routes;
	private HcViewPager mViewPager;
	/**
	 * One summary page per plan. The list index equals the plan index and the pager position,
	 * which is why mViewPager.setCurrentItem(hcPos) selects the plan shown in the list.
	 */
	private List<View> hcViewArray = new ArrayList<View>();
	//底部切换点
	private BottomLineLayout bottomlayoutl;
	private SpecialNoticeListResult specialNoticeListResult;
	/**
	 * Lines of the form "routeName:notice" for routes whose notices are not in
	 * CommonFunctions.readBusInfoList; showBusInfo rebuilds it from the last reply to request 181.
	 */
	private List<String> busInfoList = new ArrayList<>();

	public MyScrollLayout scroll_down_layout;
	/**
	 * Status of the sheet at the end of its last scroll, written by onScrollFinished.
	 */
	public MyScrollLayout.Status scrollType = MyScrollLayout.Status.OPENED;
	private MyScrollLayout.OnScrollChangedListener mOnScrollChangedListener;
	private View rl_bottom;
	private View view_routebg;
	private View view_bottomnum;
	private View view_stationbusinfo;
	/**
	 * Chosen route per segment for the plan at hcPos, filled while the summary pages are built and
	 * replaced on every chip tap in those pages.
	 */
	private List<RouteUpDownSimple> routeUpDownSimples = new ArrayList<>();


	/**
	 * True from construction until onResume and again after onStop. RefreshUIHandler ignores 144
	 * and -1 replies while it is true; because the next poll is scheduled only from a handled 144
	 * reply, polling stops too, and onResume restarts it.
	 */
	public boolean bActivityHasStoped = true;

	private float height = 0;

	private View view_topline;
	private HorizonPagerAdapter horizonPagerAdapter;
	Activity mActivity;
	private View img_back;
	/**
	 * Set together with clickType and clickMessage by a row tap just before the sheet is sent to
	 * EXIT. onScrollFinished then posts clickMessage instead of "detailexit" and resets both
	 * flags.
	 */
	boolean bClickPoint = false;
	String clickType = "";
	private StationBusInfoUtil stationBusInfoUtil;
	private TextView tv_businfo, tv_chakan;
	private View view_businfo;
	private MessageEvent clickMessage;
	private boolean bInitSetExitOff = false;
	/**
	 * clickNum counts chip taps on the summary pages, so that only the last tap within 500 ms
	 * posts "detailclick".
	 */
	private int maxFlebBoxHeight, clickNum = 0;
	/**
	 * False when onCreateView found no plan at hcPos; in that case init is skipped and the
	 * inflated layout is returned unpopulated.
	 */
	public boolean bValid = true;
	/**
	 * Lets a "nothing nearby" result in refreshNearestNode clear the location markers once. It is
	 * set back to true whenever a nearest row is found, so repeated misses do not redraw the list
	 * again.
	 */
	private boolean bNeedRefreshHcLocation = true;
	/**
	 * Distance limit, in the unit returned by CommonFunctions.getDistance, within which
	 * getNearestNodeTag accepts a station or route point as the user's position.
	 */
	private static int MinDisplayGpsDistance = 50;

	private Handler handler = new Handler();

	public static boolean bNeedTipHcRouteCanClick = true;
	/**
	 * Subscriptions created by refreshNearestNode, disposed and cleared in onDestroy so that no
	 * late result can notify the adapter after the fragment is gone.
	 */
	private final List<Disposable> disposableList = new ArrayList<>();
	/**
	 * Runs delayed UI work (sheet re-positioning, pager touch re-enable, click debounce). It is
	 * static and nested, so queued runnables keep the fragment alive only through their own
	 * captured references.
	 */
	private final BaseHandler baseHandler = new BaseHandler();
	/**
	 * Schedules the poll sends only, so sendSearchRTCmd(true) can cancel a pending poll with
	 * removeCallbacksAndMessages(null) without touching other queued work.
	 */
	private final SendCmdHandler sendCmdHandler = new SendCmdHandler();
	/**
	 * Receives every network reply on the main thread; it holds the fragment weakly.
	 */
	private final RefreshUIHandler myHandler = new RefreshUIHandler(this);

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		view_fragment = inflater.inflate(R.layout.layout_hcdetail_fragment, container, false);
		bValid = true;
		// Guards the unguarded rpGroups.get(hcPos) and hcRouteList.get(0) calls inside init and
		// initMap. An hcPos at or beyond the number of plans leaves the view empty instead.
		if (CommonFunctions.rpgs != null &&
				null != CommonFunctions.rpgs.getRpGroups()
				&& CommonFunctions.rpgs.getRpGroups().size() > CommonFunctions.hcPos) {
			init();
		} else {
			bValid = false;
		}
		try {
			// onCreateView can run again for the same fragment instance, while onDestroy
			// unregisters, so registration is checked first to avoid EventBus rejecting a second
			// register call.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Posted on every view creation, including when bValid is false.
		EventBus.getDefault().post(new MessageEvent("detailinit"));
		return view_fragment;

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveEvent(MessageEvent messageEvent) {
		if (messageEvent.getMessage().equals(CommonFunctions.GPSChange_Broadcast)) {
			if (Utils_2.isGpsChangeTooFast(3000)) {
				return;
			}
			if (null != MapSearchActivity.myLocation) {
				refreshNearestNode(hcDetailItemEntities, MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
			}
		} else if (messageEvent.getMessage().equals(CommonFunctions.RefreshBusInfo_Broadcast)) {
			RefreshBusInfo_Broadcast_CallBack(messageEvent);
		}
	}

	public void init() {
		// Wires the sheet, then builds the rows, the summary pages and the pager. Order matters:
		// the segment lists must exist before initMap, and initHcViewArray must fill
		// CommonFunctions.selcetHcDetail before initHcViewArrayNew reads it.
		view_bottomnum = view_fragment.findViewById(R.id.view_bottomnum);
		view_stationbusinfo = view_fragment.findViewById(R.id.view_stationbusinfo);
		rl_bottom = view_fragment.findViewById(R.id.rl_bottom);
		view_routebg = view_fragment.findViewById(R.id.view_routebg);
		view_routebg.setOnClickListener(this);
		view_topline = view_fragment.findViewById(R.id.view_topline);
		img_back = view_fragment.findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		//实现拖拽滑动效果
		scroll_down_layout = (MyScrollLayout) view_fragment.findViewById(R.id.scroll_down_layout);
		scroll_down_layout.setMinOffset(0);
		// The sheet opens to 40% of the usable screen height; for example, a usable height of 2000
		// px gives a max offset of 800 px.
		scroll_down_layout.setMaxOffset((int) (getScreenHeight(mActivity) * 0.4));
		// rl_bottom has a measured height of 0 before its first layout pass, so the exit offset
		// (header height minus the status bar) is applied 500 ms later instead.
		scroll_down_layout.postDelayed(() -> scroll_down_layout.setExitOffset(rl_bottom.getMeasuredHeight() - CoreStatusBar.getStateHeight()), 500);
		scroll_down_layout.setIsSupportExit(true);
		scroll_down_layout.setAllowHorizontalScroll(false);
		// While dragging, the header goes transparent and the back button hides. The finished
		// state decides which EventBus message MapSearchActivity receives and how the header
		// looks.
		mOnScrollChangedListener = new MyScrollLayout.OnScrollChangedListener() {
			@Override
			public void onScrollProgressChanged(
					float currentProgress) {
				scroll_down_layout.currentProgress = currentProgress;
				rl_bottom.setBackgroundColor(getResources().getColor(R.color.transparent));
				view_routebg.setVisibility(View.VISIBLE);
				view_topline.setVisibility(View.VISIBLE);
				img_back.setVisibility(View.GONE);
				view_routebg.setBackground(getResources().getDrawable(R.drawable.route_bg));
			}

			@Override
			public void onChildScroll(int top) {

			}

			@Override
			public void onScrollFinished(MyScrollLayout.Status currentStatus) {
				// Records the final status so other code can see where the sheet stopped.
				scrollType = currentStatus;
				if (currentStatus.equals(MyScrollLayout.Status.OPENED)) {
					EventBus.getDefault().post(new MessageEvent("detailopen"));
					img_back.setVisibility(View.GONE);
				} else if (currentStatus.equals(MyScrollLayout.Status.EXIT)) {
					// After reaching EXIT, the offset is recomputed 300 ms later from rl_bottom's
					// current height and the sheet is snapped to it, so a header whose height
					// changed while it was hidden still peeks by the right amount.
					baseHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							scroll_down_layout.setExitOffset(rl_bottom.getMeasuredHeight() - CoreStatusBar.getStateHeight());
							scroll_down_layout.scrollToPosition();
						}
					}, 300);
					// A plain drag to EXIT announces "detailexit". A row tap sets bClickPoint
					// first, and the prepared clickMessage ("businfowalk" or "businfopoint") is
					// sent instead, so the map shows that point or walk.
					if (!bClickPoint) {
						EventBus.getDefault().post(new MessageEvent("detailexit"));
					} else {
						bClickPoint = false;
						if (clickType.equals("walk") || clickType.equals("point")) {
							EventBus.getDefault().post(clickMessage);
							clickType = "";
						}
					}
					img_back.setVisibility(View.GONE);
				} else if (currentStatus.equals(MyScrollLayout.Status.CLOSED)) {
					// Fully collapsed: the header gets a white background and the back button
					// becomes visible, so that onClick can reopen the sheet.
					rl_bottom.setBackgroundColor(getResources().getColor(R.color.white));
					view_routebg.setVisibility(View.VISIBLE);
					view_topline.setVisibility(View.VISIBLE);
					img_back.setVisibility(View.VISIBLE);
					view_routebg.setBackgroundColor(getResources().getColor(R.color.white));
				}
			}
		};

		// Starts OPENED, matching scrollType's initial value.
		scroll_down_layout.setToOpen();

		scroll_down_layout.setOnScrollChangedListener(mOnScrollChangedListener);
		// 初始化选中的换乘方案详情
		CommonFunctions.selcetHcDetail.clear();
		lv_routes = (MyContentListView) view_fragment.findViewById(R.id.lv_routes);
		if (null != CommonFunctions.rpgs
				&& null != CommonFunctions.rpgs.getRpGroups()
				&& CommonFunctions.rpgs.getRpGroups().size() > CommonFunctions.hcPos) {
			// Copies the current plan's proposals. The condition repeats onCreateView's guard
			// because init is public and can be called on its own.
			rpGroups.addAll(CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos));
		}
		stationBusInfoUtil = new StationBusInfoUtil(mActivity);
		tv_businfo = (TextView) view_fragment.findViewById(R.id.tv_businfo);
		tv_chakan = (TextView) view_fragment.findViewById(R.id.tv_chakan);
		tv_chakan.setOnClickListener(this);
		view_businfo = view_fragment.findViewById(R.id.view_stationbusinfo);
		view_businfo.setOnClickListener(this);
		stationBusInfoUtil.setDetailView(view_businfo);
		Set<String> set0 = new HashSet<>();
		Set<String> set1 = new HashSet<>();
		Set<String> set2 = new HashSet<>();
		Set<String> set3 = new HashSet<>();
		// Splits every proposal by segment position j: set0…set3 keep the route names already
		// taken at each segment, so a route shared by several proposals is listed once, and
		// segments past the fourth are ignored. Example: proposals [A,C] and [B,C] give
		// hcRouteList=[A,B], hcRouteList1=[C] and bld in the order A, C, B.
		for (int i = 0; i < rpGroups.size(); i++) {
			for (int j = 0; j < rpGroups.get(i).getRouteUpDownSimpleVector().size(); j++) {
				RouteUpDownSimple rudSimple = rpGroups.get(i).getRouteUpDownSimpleVector().get(j);
				BusLineDirection busLineDirection = new BusLineDirection();
				busLineDirection.setRouteNumber(rudSimple.getRouteName());
				busLineDirection.setStationName(rudSimple.getUpStationName());
				busLineDirection.setStationOrder("" + rudSimple.getUpStationIndex());
				busLineDirection.setUpperOrDown(rudSimple.getUod());
				switch (j) {
					case 0:
						if (set0.add(rudSimple.getRouteName())) {
							hcRouteList.add(rudSimple);
							bld.add(busLineDirection);
						}
						break;
					case 1:
						if (set1.add(rudSimple.getRouteName())) {
							hcRouteList1.add(rudSimple);
							bld.add(busLineDirection);
						}
						break;
					case 2:
						if (set2.add(rudSimple.getRouteName())) {
							hcRouteList2.add(rudSimple);
							bld.add(busLineDirection);
						}
						break;
					case 3:
						if (set3.add(rudSimple.getRouteName())) {
							hcRouteList3.add(rudSimple);
							bld.add(busLineDirection);
						}
						break;
					default:
						break;
				}
			}

		}

		// Needs the segment lists just built; it reads hcRouteList.get(0) unconditionally, so the
		// plan must have at least one segment.
		initMap();
		myDataAdapter = new MyDataAdapter(mActivity);

		lv_routes.setAdapter(myDataAdapter);
		// Run in this order: the first call stores each plan's default chip selection in
		// CommonFunctions.selcetHcDetail, and the second reads it and rebuilds hcViewArray, which
		// is the list handed to HorizonPagerAdapter below.
		initHcViewArray();
		initHcViewArrayNew();
		mViewPager = (HcViewPager) view_fragment.findViewById(R.id.horizon_viewpager);

		horizonPagerAdapter = new HorizonPagerAdapter(hcViewArray);
		mViewPager.setAdapter(horizonPagerAdapter);

		//水平滑动配置
		mViewPager.setCurrentItem(CommonFunctions.hcPos);
		// Keeps up to three pages on each side of the current page attached to the pager.
		mViewPager.setOffscreenPageLimit(3);


		// Requests notices for the routes of the current plan; the reply is handled in
		// RefreshUIHandler under request 181.
		getBusInfo();

		bottomlayoutl = (BottomLineLayout) view_fragment.findViewById(R.id.bottomlayoutl);
		// One indicator dot per plan, hidden when there is only one plan to swipe between.
		bottomlayoutl.initViews(CommonFunctions.rpgs.getRpGroups().size(), 12, 8);
		if (CommonFunctions.rpgs.getRpGroups().size() > 1) {
			bottomlayoutl.setVisibility(View.VISIBLE);
		} else {
			bottomlayoutl.setVisibility(View.GONE);
		}
		bottomlayoutl.changePosition(CommonFunctions.hcPos);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position2) {
				CommonFunctions.hcPos = position2;
				bottomlayoutl.changePosition(position2);
				changeHcDetail(position2);
				getBusInfo();
				mViewPager.touchEvent = false;
				baseHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mViewPager.touchEvent = true;
						// A page change can alter the header height, so a sheet sitting at EXIT is
						// re-snapped to the recomputed exit offset.
						if (scroll_down_layout.getCurrentStatus().equals(MyScrollLayout.Status.EXIT)) {
							scroll_down_layout.setExitOffset(rl_bottom.getMeasuredHeight() - CoreStatusBar.getStateHeight());
							scroll_down_layout.scrollToPosition();
						}
						if (position2 == CommonFunctions.hcPos) {
							MessageEvent messageEvent = new MessageEvent("detailchange");
							messageEvent.setType(position2);
							EventBus.getDefault().post(messageEvent);
						}
					}
				}, 500);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public void initMap() {
		// Builds the rows in trip order. These are the start point (plus a walk row and a boarding
		// station when the start walk exceeds MinWalkDistance), then the routes of segment 0, then
		// per transfer either alighting station, walk and boarding station or a single transfer
		// row, then the next segment's routes. The trip ends at an end-point row, or at an
		// alighting station followed by a walk and the end point. upItemType and downItemType
		// choose the line drawn above and below each row: "0" dotted, "-1" none, otherwise the
		// route type.
		HcDetailItemEntity hcDetailItemEntity = new HcDetailItemEntity();

		// The first row has nothing above it.
		hcDetailItemEntity.setUpItemType("-1");

		// With a walk to the first stop, the list gets a start point at the trip origin, a walk
		// row, and then a separate boarding-station row.
		if (null != rpGroups && rpGroups.size() > 0 && rpGroups.get(0).getStartWalkDistance() > MinWalkDistance) {
			// 插入起点
			hcDetailItemEntity.setDownItemType("0");
			hcDetailItemEntity.setItemType(ListItemType_StartPoint);
			String startName = rpGroups.get(0).getStartName();
			SubwayEntryBean startSubwayEntryBean = rpGroups.get(0).getStartSubwayEntryBean();
			// An entrance name is appended after a space only when a subway entry with a non-empty
			// name exists.
			if (null != startSubwayEntryBean && !startSubwayEntryBean.getEntryName().equals("")) {
				startName += " " + startSubwayEntryBean.getEntryName();
			}
			hcDetailItemEntity.setItemName(startName);
			hcDetailItemEntity.setStationLat("" + rpGroups.get(0).getStartLat());
			hcDetailItemEntity.setStationLng("" + rpGroups.get(0).getStartLng());
			hcDetailItemEntities.add(hcDetailItemEntity);

			// 插入起始步行
			HcDetailItemEntity hcDetailItemEntityWalk = new HcDetailItemEntity();
			// 下车
			hcDetailItemEntityWalk.setItemType(ListItemType_WalkStation);
			hcDetailItemEntityWalk.setWalkDistance((int) rpGroups.get(0).getStartWalkDistance());
			hcDetailItemEntityWalk.setStartWalkLat("" + rpGroups.get(0).getStartLat());
			hcDetailItemEntityWalk.setStartWalkLng("" + rpGroups.get(0).getStartLng());
			// An empty entry latitude means the route has no separate entrance, so the walk ends
			// at the boarding station's own coordinates.
			if ("".equals(hcRouteList.get(0).getEntryLat())) {
				hcDetailItemEntityWalk.setEndWalkLat(hcRouteList.get(0).getUpStationLat());
				hcDetailItemEntityWalk.setEndWalkLng(hcRouteList.get(0).getUpStationLng());

			} else {
				hcDetailItemEntityWalk.setEndWalkLat(hcRouteList.get(0).getEntryLat());
				hcDetailItemEntityWalk.setEndWalkLng(hcRouteList.get(0).getEntryLng());
			}

			// 绘制的时候 需要用到起始站的类型，所以直接用维度类型 起点 终点 步行
			hcDetailItemEntityWalk.setUpItemType("0");
			hcDetailItemEntityWalk.setDownItemType("0");
			hcDetailItemEntities.add(hcDetailItemEntityWalk);
			// 第一段
			// 插入起始站
			hcDetailItemEntity = new HcDetailItemEntity();
			hcDetailItemEntity.setUpItemType("0");

			hcDetailItemEntity.setDownItemType(hcRouteList.get(0).getRouteBean().getRouteType());
			hcDetailItemEntity.setRouteType(hcRouteList.get(0).getRouteBean().getRouteType());
			hcDetailItemEntity.setItemType(ListItemType_HcStation);
			hcDetailItemEntity.setRouteUpDownSimple(hcRouteList.get(0));
			hcDetailItemEntity.setUpStationOrDownStation(0);
			hcDetailItemEntity.setStationLat(hcRouteList.get(0).getUpStationLat());
			hcDetailItemEntity.setStationLng(hcRouteList.get(0).getUpStationLng());
			// Colours are normalised to one leading "#", so "#FF0000" and "FF0000" both become
			// "#FF0000".
			hcDetailItemEntity.setColor("#" + hcRouteList.get(0).getRouteBean().getRouteColor().replace("#", ""));
			hcDetailItemEntity.setItemName(hcRouteList.get(0).getUpStationName() + hcRouteList.get(0).getEntryName());
			hcDetailItemEntities.add(hcDetailItemEntity);
		} else {
			// With no walk to the first stop, the boarding station itself is the start point, and
			// the line below it takes the first route's type.
			hcDetailItemEntity.setDownItemType(hcRouteList.get(0).getRouteBean().getRouteType());
			hcDetailItemEntity.setItemType(ListItemType_StartPoint);
			hcDetailItemEntity.setRouteUpDownSimple(hcRouteList.get(0));
			hcDetailItemEntity.setUpStationOrDownStation(0);
			hcDetailItemEntity.setStationLat(hcRouteList.get(0).getUpStationLat());
			hcDetailItemEntity.setStationLng(hcRouteList.get(0).getUpStationLng());
			hcDetailItemEntity.setDownItemType(hcRouteList.get(0).getRouteBean().getRouteType());
			hcDetailItemEntity.setColor("#" + hcRouteList.get(0).getRouteBean().getRouteColor().replace("#", ""));
			hcDetailItemEntity.setItemName(hcRouteList.get(0).getUpStationName() + hcRouteList.get(0).getEntryName());
			hcDetailItemEntities.add(hcDetailItemEntity);
		}


		// 下车后 插入第一段路径
		for (int i = 0; i < hcRouteList.size(); i++) {
			HcDetailItemEntity hcDetailItemEntityRoute = new HcDetailItemEntity();
			hcDetailItemEntityRoute.setItemType(ListItemType_BusRoute);
			hcDetailItemEntityRoute.setRouteUpDownSimple(hcRouteList.get(i));
			hcDetailItemEntityRoute.setHcSegmentInex(0); // 第几段
			hcDetailItemEntityRoute.setRouteType(hcRouteList.get(i).getRouteBean().getRouteType());
			hcDetailItemEntityRoute.setHasReal(hcRouteList.get(i).getRouteBean().getHasReal());
			hcDetailItemEntityRoute.setColor("#" + hcRouteList.get(i).getRouteBean().getRouteColor().replace("#", ""));
			if (i == 0) {
				// 第一条线路显示icon
				hcDetailItemEntityRoute.setShowIcon(true);
				if (hcRouteList.get(i).getUpStationIndex() == 0) {
					hcDetailItemEntityRoute.setShowRouteName(hcRouteList.get(i).getRouteName() + getResources().getString(R.string.shifatip));
				} else {
					hcDetailItemEntityRoute.setShowRouteName(hcRouteList.get(i).getRouteName());
				}
			} else {
				hcDetailItemEntityRoute.setShowIcon(false);
				if (hcRouteList.get(i).getUpStationIndex() == 0) {
					hcDetailItemEntityRoute.setShowRouteName("或：" + hcRouteList.get(i).getRouteName() + getResources().getString(R.string.shifatip));
				} else {
					hcDetailItemEntityRoute.setShowRouteName("或：" + hcRouteList.get(i).getRouteName());
				}
			}
			hcDetailItemEntityRoute.setUpItemType(hcRouteList.get(i).getRouteBean().getRouteType());
			hcDetailItemEntityRoute.setDownItemType(hcRouteList.get(i).getRouteBean().getRouteType());
			hcDetailItemEntityRoute.setRouteName(hcRouteList.get(i).getRouteName());
			hcDetailItemEntityRoute.setRouteFangXiang(CommonFunctions.removeStationTypeSpecialStr(
					hcRouteList.get(i).getRouteBean().getRouteType(), hcRouteList.get(i).getEndStationName()));
			hcDetailItemEntityRoute.setUpOrDown(hcRouteList.get(i).getUod());
			hcDetailItemEntityRoute.setStationIndex(hcRouteList.get(i).getUpStationIndex());
			hcDetailItemEntityRoute.setStationName(hcRouteList.get(i).getUpStationName());
			String NiheLength;
			// getNiheLength is in metres and is converted to kilometres before formatting; for
			// example, 500 gives "500米" and 2340 gives "2.3公里".
			int hhc = hcRouteList.get(i).getNiheLength();
			if (hhc >= 1000) {
				NiheLength = changeDistanceToMiOrGongLi(hhc / 1000.0);
			} else {
				NiheLength = changeDistanceToMiOrGongLi(hhc / 1000.0);
			}
			// The time comes from the proposal in which this route takes segment 0, as found by
			// getProposalOfRoute, so each alternative shows its own time rather than proposal 0's.
			String FirstBusTime = CommonFunctions.getXiaoShiFenZhong((int) getProposalOfRoute(rpGroups, 0, hcRouteList.get(i)).getFirstBusTime());
			// The stop count is downStationIndex minus upStationIndex; for example, boarding at
			// index 4 and alighting at index 12 shows "途经: 8站（…）".
			hcDetailItemEntityRoute
					.setRouteDistance("途经: " + (hcRouteList.get(i).getDownStationIndex() - hcRouteList.get(i).getUpStationIndex()) + "站（" + NiheLength
							+ " | " + FirstBusTime + "）");
			hcDetailItemEntities.add(hcDetailItemEntityRoute);
		}

		// 如果只有一段则 在第一段的线路下边插入步行
		if (hcRouteList1.size() == 0) {
			// 换乘站和终点站 进行判断
			HcDetailItemEntity hcDetailItemEntity2 = new HcDetailItemEntity();
			hcDetailItemEntity2.setUpItemType(hcRouteList.get(0).getRouteBean().getRouteType());
			// 换乘站和终点站 进行判断
			if (rpGroups.get(0).getEndWalkDistance() > MinWalkDistance) {
				hcDetailItemEntity2.setDownItemType("0");
				hcDetailItemEntity2.setItemType(ListItemType_HcStation);
			} else {
				hcDetailItemEntity2.setDownItemType("-1");
				hcDetailItemEntity2.setItemType(ListItemType_EndPoint);

			}
			hcDetailItemEntity2.setRouteUpDownSimple(hcRouteList.get(0));
			hcDetailItemEntity2.setUpStationOrDownStation(1);
			hcDetailItemEntity2.setStationLat(hcRouteList.get(0).getDownStationLat());
			hcDetailItemEntity2.setStationLng(hcRouteList.get(0).getDownStationLng());
			hcDetailItemEntity2.setRouteType(hcRouteList.get(0).getRouteBean().getRouteType());
			hcDetailItemEntity2.setColor("#" + hcRouteList.get(0).getRouteBean().getRouteColor().replace("#", ""));

			hcDetailItemEntity2.setItemName(hcRouteList.get(0).getDownStationName() + hcRouteList.get(0).getOutName());
			hcDetailItemEntities.add(hcDetailItemEntity2);

			// 换乘站和终点 中间的插入步行
			if (rpGroups.get(0).getEndWalkDistance() > MinWalkDistance) {
				HcDetailItemEntity hcDetailItemEntityWalk = new HcDetailItemEntity();
				// 下车
				hcDetailItemEntityWalk.setItemType(ListItemType_WalkStation);
				hcDetailItemEntityWalk.setWalkDistance((int) rpGroups.get(0).getEndWalkDistance());

				// An empty exit latitude means there is no separate exit, so the walk starts at
				// the alighting station's coordinates.
				if ("".equals(hcRouteList.get(0).getOutLat())) {
					hcDetailItemEntityWalk.setStartWalkLat(hcRouteList.get(0).getDownStationLat());
					hcDetailItemEntityWalk.setStartWalkLng(hcRouteList.get(0).getDownStationLng());

				} else {
					hcDetailItemEntityWalk.setStartWalkLat(hcRouteList.get(0).getOutLat());
					hcDetailItemEntityWalk.setStartWalkLng(hcRouteList.get(0).getOutLng());
				}
				hcDetailItemEntityWalk.setEndWalkLat("" + rpGroups.get(0).getEndLat());
				hcDetailItemEntityWalk.setEndWalkLng("" + rpGroups.get(0).getEndLng());

				// 绘制的时候用到的必须是起始站类型 所以下车和上车这里直接用起始站 和终点
				hcDetailItemEntityWalk.setUpItemType("0");
				hcDetailItemEntityWalk.setDownItemType("0");

				hcDetailItemEntities.add(hcDetailItemEntityWalk);
				HcDetailItemEntity hcDetailItemEntityEnd = new HcDetailItemEntity();
				hcDetailItemEntityEnd.setUpItemType("0");
				hcDetailItemEntityEnd.setDownItemType("-1");
				String endName = rpGroups.get(0).getEndName();
				SubwayEntryBean endSubwayEntryBean = rpGroups.get(0).getEndSubwayEntryBean();
				if (null != endSubwayEntryBean && !endSubwayEntryBean.getEntryName().equals("")) {
					endName += " " + endSubwayEntryBean.getEntryName();
				}
				hcDetailItemEntityEnd.setItemName(endName);
				hcDetailItemEntityEnd.setItemType(ListItemType_EndPoint);
				hcDetailItemEntityEnd.setStationLat("" + rpGroups.get(0).getEndLat());
				hcDetailItemEntityEnd.setStationLng("" + rpGroups.get(0).getEndLng());
				hcDetailItemEntities.add(hcDetailItemEntityEnd);
			}

		} else {
			// 如果有二段以上的 如果换乘步行距离大于MinWalkDistance，在第一route下插入步行和换乘站Icon
			// 在二段线路的上边加上换乘站 判断是否有换乘步行
			if (rpGroups.get(0).getFirstWalkDistance() > MinWalkDistance) {
				// 换乘站和终点站 进行判断
				HcDetailItemEntity hcDetailItemEntity2 = new HcDetailItemEntity();
				hcDetailItemEntity2.setUpItemType(hcRouteList.get(0).getRouteBean().getRouteType());
				// 下车
				hcDetailItemEntity2.setDownItemType("0");
				hcDetailItemEntity2.setItemType(ListItemType_HcStation);
				hcDetailItemEntity2.setRouteUpDownSimple(hcRouteList.get(0));
				hcDetailItemEntity2.setUpStationOrDownStation(1);
				hcDetailItemEntity2.setStationLat(hcRouteList.get(0).getDownStationLat());
				hcDetailItemEntity2.setStationLng(hcRouteList.get(0).getDownStationLng());
				hcDetailItemEntity2.setRouteType(hcRouteList.get(0).getRouteBean().getRouteType());
				hcDetailItemEntity2.setColor("#" + hcRouteList.get(0).getRouteBean().getRouteColor().replace("#", ""));
				hcDetailItemEntity2.setItemName(hcRouteList.get(0).getDownStationName() + hcRouteList.get(0).getOutName());
				hcDetailItemEntities.add(hcDetailItemEntity2);
				// 插入步行
				HcDetailItemEntity hcDetailItemEntityWalk = new HcDetailItemEntity();
				// 下车
				hcDetailItemEntityWalk.setItemType(ListItemType_WalkStation);
				hcDetailItemEntityWalk.setWalkDistance((int) rpGroups.get(0).getFirstWalkDistance());
				if ("".equals(hcRouteList.get(0).getOutLat())) {
					hcDetailItemEntityWalk.setStartWalkLat(hcRouteList.get(0).getDownStationLat());
					hcDetailItemEntityWalk.setStartWalkLng(hcRouteList.get(0).getDownStationLng());
				} else {
					hcDetailItemEntityWalk.setStartWalkLat(hcRouteList.get(0).getOutLat());
					hcDetailItemEntityWalk.setStartWalkLng(hcRouteList.get(0).getOutLng());
				}
				if ("".equals(hcRouteList1.get(0).getEntryLat())) {
					hcDetailItemEntityWalk.setEndWalkLat(hcRouteList1.get(0).getUpStationLat());
					hcDetailItemEntityWalk.setEndWalkLng(hcRouteList1.get(0).getUpStationLng());
				} else {
					hcDetailItemEntityWalk.setEndWalkLat(hcRouteList1.get(0).getEntryLat());
					hcDetailItemEntityWalk.setEndWalkLng(hcRouteList1.get(0).getEntryLng());
				}

				// 绘制的时候 需要用到起始站的类型，所以直接用起始站类型 起点 终点 步行
				hcDetailItemEntityWalk.setUpItemType("0");
				hcDetailItemEntityWalk.setDownItemType("0");

				hcDetailItemEntities.add(hcDetailItemEntityWalk);

				// 插入第二条线路的上车站
				HcDetailItemEntity hcDetailItemEntityStart = new HcDetailItemEntity();
				hcDetailItemEntityStart.setUpItemType("0");

				hcDetailItemEntityStart.setDownItemType(hcRouteList1.get(0).getRouteBean().getRouteType());
				hcDetailItemEntityStart.setItemType(ListItemType_HcStation);
				hcDetailItemEntityStart.setRouteUpDownSimple(hcRouteList1.get(0));
				hcDetailItemEntityStart.setUpStationOrDownStation(0);
				hcDetailItemEntityStart.setRouteType(hcRouteList1.get(0).getRouteBean().getRouteType());
				hcDetailItemEntityStart.setStationLat(hcRouteList1.get(0).getUpStationLat());
				hcDetailItemEntityStart.setStationLng(hcRouteList1.get(0).getUpStationLng());
				hcDetailItemEntityStart.setItemName(hcRouteList1.get(0).getUpStationName() + hcRouteList1.get(0).getEntryName());
				hcDetailItemEntityStart.setColor("#" + hcRouteList1.get(0).getRouteBean().getRouteColor().replace("#", ""));
				hcDetailItemEntities.add(hcDetailItemEntityStart);
			} else {
				// 如果不步行的情况下 没有换乘站 所以插入不插入换乘站 在第一个route上显示换乘图标
				HcDetailItemEntity hcDetailItemEntityStartNoHc = new HcDetailItemEntity();
				hcDetailItemEntityStartNoHc.setUpItemType(hcRouteList.get(0).getRouteBean().getRouteType());
				hcDetailItemEntityStartNoHc.setUpColor("#" + hcRouteList.get(0).getRouteBean().getRouteColor().replace("#", ""));
				hcDetailItemEntityStartNoHc.setDownItemType(hcRouteList1.get(0).getRouteBean().getRouteType());
				hcDetailItemEntityStartNoHc.setItemType(ListItemType_HcStation);
				hcDetailItemEntityStartNoHc.setRouteUpDownSimple(hcRouteList1.get(0));
				hcDetailItemEntityStartNoHc.setUpStationOrDownStation(0);
				hcDetailItemEntityStartNoHc.setStationLat(hcRouteList1.get(0).getUpStationLat());
				hcDetailItemEntityStartNoHc.setStationLng(hcRouteList1.get(0).getUpStationLng());
				hcDetailItemEntityStartNoHc.setRouteType(hcRouteList1.get(0).getRouteBean().getRouteType());
				hcDetailItemEntityStartNoHc.setItemName(hcRouteList1.get(0).getUpStationName()
						+ hcRouteList1.get(0).getEntryName());
				hcDetailItemEntityStartNoHc.setColor("#" + hcRouteList1.get(0).getRouteBean().getRouteColor().replace("#", ""));
				hcDetailItemEntities.add(hcDetailItemEntityStartNoHc);
			}

			// 插入不同颜色站点
			for (int i = 0; i < hcRouteList1.size(); i++) {
				HcDetailItemEntity hcDetailItemEntityRoute = new HcDetailItemEntity();
				hcDetailItemEntityRoute.setItemType(ListItemType_BusRoute);
				hcDetailItemEntityRoute.setRouteUpDownSimple(hcRouteList1.get(i));
				hcDetailItemEntityRoute.setHcSegmentInex(1); // 第几段
				hcDetailItemEntityRoute.setRouteType(hcRouteList1.get(i).getRouteBean().getRouteType());
				hcDetailItemEntityRoute.setHasReal(hcRouteList1.get(i).getRouteBean().getHasReal());
				hcDetailItemEntityRoute.setColor("#" + hcRouteList1.get(i).getRouteBean().getRouteColor().replace("#", ""));
				if (i == 0) {
					// 第一条线路显示icon
					hcDetailItemEntityRoute.setShowIcon(true);
					if (hcRouteList1.get(i).getUpStationIndex() == 0) {
						hcDetailItemEntityRoute.setShowRouteName(hcRouteList1.get(i).getRouteName() + getResources().getString(R.string.shifatip));
					} else {
						hcDetailItemEntityRoute.setShowRouteName(hcRouteList1.get(i).getRouteName());
					}
				} else {
					hcDetailItemEntityRoute.setShowIcon(false);
					if (hcRouteList1.get(i).getUpStationIndex() == 0) {
						hcDetailItemEntityRoute.setShowRouteName("或：" + hcRouteList1.get(i).getRouteName() + getResources().getString(R.string.shifatip));
					} else {
						hcDetailItemEntityRoute.setShowRouteName("或：" + hcRouteList1.get(i).getRouteName());
					}

				}
				hcDetailItemEntityRoute.setUpItemType(hcRouteList1.get(i).getRouteBean().getRouteType());
				hcDetailItemEntityRoute.setDownItemType(hcRouteList1.get(i).getRouteBean().getRouteType());
				hcDetailItemEntityRoute.setRouteName(hcRouteList1.get(i).getRouteName());
				hcDetailItemEntityRoute.setRouteFangXiang(CommonFunctions.removeStationTypeSpecialStr(
						hcRouteList1.get(i).getRouteBean().getRouteType(), hcRouteList1.get(i).getEndStationName()));

				hcDetailItemEntityRoute.setUpOrDown(hcRouteList1.get(i).getUod());
				hcDetailItemEntityRoute.setStationIndex(hcRouteList1.get(i).getUpStationIndex());
				hcDetailItemEntityRoute.setStationName(hcRouteList1.get(i).getUpStationName());
				String NiheLength;
				int hhc = hcRouteList1.get(i).getNiheLength();
				if (hhc >= 1000) {
					NiheLength = changeDistanceToMiOrGongLi(hhc / 1000.0);
				} else {
					NiheLength = changeDistanceToMiOrGongLi(hhc / 1000.0);
				}
				// Segment 1 uses the proposal's second bus time.
				String FirstBusTime = CommonFunctions.getXiaoShiFenZhong((int) (getProposalOfRoute(rpGroups, 1, hcRouteList1.get(i)).getSecondBusTime()));
				hcDetailItemEntityRoute
						.setRouteDistance("途经: " + (hcRouteList1.get(i).getDownStationIndex() - hcRouteList1.get(i).getUpStationIndex()) + "站（" + NiheLength
								+ " | " + FirstBusTime + "）");
				hcDetailItemEntities.add(hcDetailItemEntityRoute);
			}

			// 在第二线路下边插入步行
			if (hcRouteList2.size() == 0) {
				HcDetailItemEntity hcDetailItemEntityEnd2 = new HcDetailItemEntity();
				hcDetailItemEntityEnd2.setUpItemType(hcRouteList1.get(0).getRouteBean().getRouteType());
				if (rpGroups.get(0).getEndWalkDistance() > MinWalkDistance) {
					hcDetailItemEntityEnd2.setDownItemType("0");
					hcDetailItemEntityEnd2.setItemType(ListItemType_HcStation);
				} else {
					hcDetailItemEntityEnd2.setDownItemType("-1");
					hcDetailItemEntityEnd2.setItemType(ListItemType_EndPoint);

				}
				hcDetailItemEntityEnd2.setRouteUpDownSimple(hcRouteList1.get(0));
				hcDetailItemEntityEnd2.setUpStationOrDownStation(1);
				hcDetailItemEntityEnd2.setStationLat(hcRouteList1.get(0).getDownStationLat());
				hcDetailItemEntityEnd2.setStationLng(hcRouteList1.get(0).getDownStationLng());
				hcDetailItemEntityEnd2.setRouteType(hcRouteList1.get(0).getRouteBean().getRouteType());
				hcDetailItemEntityEnd2.setColor("#" + hcRouteList1.get(0).getRouteBean().getRouteColor().replace("#", ""));
				hcDetailItemEntityEnd2.setItemName(hcRouteList1.get(0).getDownStationName() + hcRouteList1.get(0).getOutName());
				hcDetailItemEntities.add(hcDetailItemEntityEnd2);

				// 换乘站和终点 中间的插入步行
				if (rpGroups.get(0).getEndWalkDistance() > MinWalkDistance) {
					HcDetailItemEntity hcDetailItemEntityWalk = new HcDetailItemEntity();
					// 下车
					hcDetailItemEntityWalk.setItemType(ListItemType_WalkStation);
					hcDetailItemEntityWalk.setWalkDistance((int) rpGroups.get(0).getEndWalkDistance());

					if ("".equals(hcRouteList1.get(0).getOutLat())) {
						hcDetailItemEntityWalk.setStartWalkLat(hcRouteList1.get(0).getDownStationLat());
						hcDetailItemEntityWalk.setStartWalkLng(hcRouteList1.get(0).getDownStationLng());
					} else {
						hcDetailItemEntityWalk.setStartWalkLat(hcRouteList1.get(0).getOutLat());
						hcDetailItemEntityWalk.setStartWalkLng(hcRouteList1.get(0).getOutLng());
					}

					hcDetailItemEntityWalk.setEndWalkLat("" + rpGroups.get(0).getEndLat());
					hcDetailItemEntityWalk.setEndWalkLng("" + rpGroups.get(0).getEndLng());
					// 绘制的时候 需要用到终点站的类型，所以直接用终点类型 起点 终点 步行
					hcDetailItemEntityWalk.setUpItemType("0");
					hcDetailItemEntityWalk.setDownItemType("0");
					hcDetailItemEntities.add(hcDetailItemEntityWalk);
					HcDetailItemEntity hcDetailItemEntityEnd = new HcDetailItemEntity();
					hcDetailItemEntityEnd.setUpItemType("0");
					hcDetailItemEntityEnd.setDownItemType("-1");
					hcDetailItemEntityEnd.setStationLat("" + rpGroups.get(0).getEndLat());
					hcDetailItemEntityEnd.setStationLng("" + rpGroups.get(0).getEndLng());
					hcDetailItemEntityEnd.setItemType(ListItemType_EndPoint);
					hcDetailItemEntityEnd.setItemName(rpGroups.get(0).getEndName());

					SubwayEntryBean endSubwayEntryBean = rpGroups.get(0).getEndSubwayEntryBean();
					if (null != endSubwayEntryBean && !endSubwayEntryBean.getEntryName().equals("")) {
						hcDetailItemEntityEnd.setItemName(rpGroups.get(0).getEndName() + " " + endSubwayEntryBean.getEntryName());
					}
					hcDetailItemEntities.add(hcDetailItemEntityEnd);
				}

			} else {
				// 如果有三段以上的 如果换乘步行距离大于MinWalkDistance，在第二route下插入步行和换乘站Icon
				// 在三段线路的上边加上换乘站 判断是否有换乘步行
				if (rpGroups.get(0).getSecondWalkDistance() > MinWalkDistance) {
					// 换乘站和终点站 进行判断
					HcDetailItemEntity hcDetailItemEntity2 = new HcDetailItemEntity();
					hcDetailItemEntity2.setUpItemType(hcRouteList1.get(0).getRouteBean().getRouteType());
					// 下车
					hcDetailItemEntity2.setDownItemType("0");

					hcDetailItemEntity2.setItemType(ListItemType_HcStation);
					hcDetailItemEntity2.setRouteUpDownSimple(hcRouteList1.get(0));
					hcDetailItemEntity2.setUpStationOrDownStation(1);
					hcDetailItemEntity2.setStationLat(hcRouteList1.get(0).getDownStationLat());
					hcDetailItemEntity2.setStationLng(hcRouteList1.get(0).getDownStationLng());
					hcDetailItemEntity2.setRouteType(hcRouteList1.get(0).getRouteBean().getRouteType());
					hcDetailItemEntity2.setColor("#" + hcRouteList1.get(0).getRouteBean().getRouteColor().replace("#", ""));

					hcDetailItemEntity2.setItemName(hcRouteList1.get(0).getDownStationName() + hcRouteList1.get(0).getOutName());

					hcDetailItemEntities.add(hcDetailItemEntity2);
					// 插入步行
					HcDetailItemEntity hcDetailItemEntityWalk = new HcDetailItemEntity();
					// 下车
					hcDetailItemEntityWalk.setItemType(ListItemType_WalkStation);
					hcDetailItemEntityWalk.setWalkDistance((int) rpGroups.get(0).getSecondWalkDistance());

					if ("".equals(hcRouteList1.get(0).getOutLat())) {
						hcDetailItemEntityWalk.setStartWalkLat(hcRouteList1.get(0).getDownStationLat());
						hcDetailItemEntityWalk.setStartWalkLng(hcRouteList1.get(0).getDownStationLng());
					} else {
						hcDetailItemEntityWalk.setStartWalkLat(hcRouteList1.get(0).getOutLat());
						hcDetailItemEntityWalk.setStartWalkLng(hcRouteList1.get(0).getOutLng());
					}
					if ("".equals(hcRouteList2.get(0).getEntryLat())) {
						hcDetailItemEntityWalk.setEndWalkLat(hcRouteList2.get(0).getUpStationLat());
						hcDetailItemEntityWalk.setEndWalkLng(hcRouteList2.get(0).getUpStationLng());
					} else {
						hcDetailItemEntityWalk.setEndWalkLat(hcRouteList2.get(0).getEntryLat());
						hcDetailItemEntityWalk.setEndWalkLng(hcRouteList2.get(0).getEntryLng());
					}
					// 绘制的时候 需要用到起始站的类型，所以直接用起始站类型 起点 终点 步行
					hcDetailItemEntityWalk.setUpItemType("0");
					hcDetailItemEntityWalk.setDownItemType("0");

					hcDetailItemEntities.add(hcDetailItemEntityWalk);

					// 插入第三条线路的上车站
					HcDetailItemEntity hcDetailItemEntityStart = new HcDetailItemEntity();
					hcDetailItemEntityStart.setUpItemType("0");
					hcDetailItemEntityStart.setDownItemType(hcRouteList2.get(0).getRouteBean().getRouteType());
					hcDetailItemEntityStart.setItemType(ListItemType_HcStation);
					hcDetailItemEntityStart.setRouteUpDownSimple(hcRouteList2.get(0));
					hcDetailItemEntityStart.setUpStationOrDownStation(0);
					hcDetailItemEntityStart.setStationLat(hcRouteList2.get(0).getUpStationLat());
					hcDetailItemEntityStart.setStationLng(hcRouteList2.get(0).getUpStationLng());
					hcDetailItemEntityStart.setRouteType(hcRouteList2.get(0).getRouteBean().getRouteType());
					hcDetailItemEntityStart.setColor("#" + hcRouteList2.get(0).getRouteBean().getRouteColor().replace("#", ""));
					hcDetailItemEntityStart.setItemName(hcRouteList2.get(0).getUpStationName() + hcRouteList2.get(0).getEntryName());
					hcDetailItemEntities.add(hcDetailItemEntityStart);
				} else {
					// 如果不步行的情况下 没有换乘站 所以插入不插入换乘站 在第一个route上显示换乘图标
					HcDetailItemEntity hcDetailItemEntityStartNoHc = new HcDetailItemEntity();
					hcDetailItemEntityStartNoHc.setUpItemType(hcRouteList1.get(0).getRouteBean().getRouteType());
					hcDetailItemEntityStartNoHc.setDownItemType(hcRouteList2.get(0).getRouteBean().getRouteType());
					hcDetailItemEntityStartNoHc.setItemType(ListItemType_HcStation);
					hcDetailItemEntityStartNoHc.setRouteUpDownSimple(hcRouteList2.get(0));
					hcDetailItemEntityStartNoHc.setUpStationOrDownStation(0);
					hcDetailItemEntityStartNoHc.setStationLat(hcRouteList2.get(0).getUpStationLat());
					hcDetailItemEntityStartNoHc.setStationLng(hcRouteList2.get(0).getUpStationLng());

					hcDetailItemEntityStartNoHc.setRouteType(hcRouteList2.get(0).getRouteBean().getRouteType());
					hcDetailItemEntityStartNoHc.setUpColor("#" + hcRouteList1.get(0).getRouteBean().getRouteColor()
							.replace("#", ""));
					hcDetailItemEntityStartNoHc.setColor("#" + hcRouteList2.get(0).getRouteBean().getRouteColor()
							.replace("#", ""));

					hcDetailItemEntityStartNoHc
							.setItemName(hcRouteList2.get(0).getUpStationName() + hcRouteList2.get(0).getEntryName());
					hcDetailItemEntities.add(hcDetailItemEntityStartNoHc);
				}

				// 插入不同颜色站点
				for (int i = 0; i < hcRouteList2.size(); i++) {
					HcDetailItemEntity hcDetailItemEntityRoute = new HcDetailItemEntity();
					hcDetailItemEntityRoute.setItemType(ListItemType_BusRoute);
					hcDetailItemEntityRoute.setRouteUpDownSimple(hcRouteList2.get(i));

					hcDetailItemEntityRoute.setHcSegmentInex(2); // 第几段
					hcDetailItemEntityRoute.setRouteType(hcRouteList2.get(i).getRouteBean().getRouteType());
					hcDetailItemEntityRoute.setHasReal(hcRouteList2.get(i).getRouteBean().getHasReal());

					hcDetailItemEntityRoute.setColor("#" + hcRouteList2.get(i).getRouteBean().getRouteColor().replace("#", ""));
					if (i == 0) {
						// 第一条线路显示icon
						hcDetailItemEntityRoute.setShowIcon(true);
						if (hcRouteList2.get(i).getUpStationIndex() == 0) {
							hcDetailItemEntityRoute
									.setShowRouteName(hcRouteList2.get(i).getRouteName() + getResources().getString(R.string.shifatip));
						} else {
							hcDetailItemEntityRoute.setShowRouteName(hcRouteList2.get(i).getRouteName());
						}
					} else {
						hcDetailItemEntityRoute.setShowIcon(false);
						if (hcRouteList2.get(i).getUpStationIndex() == 0) {
							hcDetailItemEntityRoute.setShowRouteName("或：" + hcRouteList2.get(i).getRouteName()
									+ getResources().getString(R.string.shifatip));
						} else {
							hcDetailItemEntityRoute.setShowRouteName("或：" + hcRouteList2.get(i).getRouteName());
						}
					}
					hcDetailItemEntityRoute.setUpItemType(hcRouteList2.get(i).getRouteBean().getRouteType());
					hcDetailItemEntityRoute.setDownItemType(hcRouteList2.get(i).getRouteBean().getRouteType());
					hcDetailItemEntityRoute.setRouteName(hcRouteList2.get(i).getRouteName());
					hcDetailItemEntityRoute.setRouteFangXiang(CommonFunctions.removeStationTypeSpecialStr(
							hcRouteList2.get(i).getRouteBean().getRouteType(), hcRouteList2.get(i).getEndStationName()));

					hcDetailItemEntityRoute.setUpOrDown(hcRouteList2.get(i).getUod());
					hcDetailItemEntityRoute.setStationIndex(hcRouteList2.get(i).getUpStationIndex());
					hcDetailItemEntityRoute.setStationName(hcRouteList2.get(i).getUpStationName());
					String NiheLength;
					int hhc = hcRouteList2.get(i).getNiheLength();
					if (hhc >= 1000) {
						NiheLength = changeDistanceToMiOrGongLi(hhc / 1000.0);
					} else {
						NiheLength = changeDistanceToMiOrGongLi(hhc / 1000.0);
					}
					// A proposal's third segment is its last segment only when the proposal has
					// three segments. EndBusTime is therefore used by default and ThirdBusTime
					// when the proposal has four; for example, a 4-segment proposal shows its
					// third bus time here.
					RouteProposal routeProposal = getProposalOfRoute(rpGroups, 2, hcRouteList2.get(i));
					int hcRouteTime = (int) (routeProposal.getEndBusTime());
					if (routeProposal.getRouteUpDownSimpleVector().size() == 4) {
						hcRouteTime = (int) (routeProposal.getThirdBusTime());
					}
					String FirstBusTime = CommonFunctions.getXiaoShiFenZhong(hcRouteTime);
					hcDetailItemEntityRoute
							.setRouteDistance("途经: " + (hcRouteList2.get(i).getDownStationIndex() - hcRouteList2.get(i).getUpStationIndex()) + "站（" + NiheLength
									+ " | " + FirstBusTime + "）");
					hcDetailItemEntities.add(hcDetailItemEntityRoute);
				}

				// 判断第四段有没有
				// 在第三线路下边插入步行
				if (hcRouteList3.size() == 0) {
					HcDetailItemEntity hcDetailItemEntityEnd2 = new HcDetailItemEntity();
					hcDetailItemEntityEnd2.setUpItemType(hcRouteList2.get(0).getRouteBean().getRouteType());

					if (rpGroups.get(0).getEndWalkDistance() > MinWalkDistance) {
						hcDetailItemEntityEnd2.setDownItemType("0");
						hcDetailItemEntityEnd2.setItemType(ListItemType_HcStation);
					} else {
						hcDetailItemEntityEnd2.setDownItemType("-1");
						hcDetailItemEntityEnd2.setItemType(ListItemType_EndPoint);

					}
					hcDetailItemEntityEnd2.setRouteUpDownSimple(hcRouteList2.get(0));
					hcDetailItemEntityEnd2.setUpStationOrDownStation(1);
					hcDetailItemEntityEnd2.setStationLat(hcRouteList2.get(0).getDownStationLat());
					hcDetailItemEntityEnd2.setStationLng(hcRouteList2.get(0).getDownStationLng());
					hcDetailItemEntityEnd2.setRouteType(hcRouteList2.get(0).getRouteBean().getRouteType());
					hcDetailItemEntityEnd2.setColor("#" + hcRouteList2.get(0).getRouteBean().getRouteColor().replace("#", ""));
					hcDetailItemEntityEnd2.setItemName(hcRouteList2.get(0).getDownStationName() + hcRouteList2.get(0).getOutName());
					hcDetailItemEntities.add(hcDetailItemEntityEnd2);

					// 换乘站和终点 中间的插入步行
					if (rpGroups.get(0).getEndWalkDistance() > MinWalkDistance) {
						HcDetailItemEntity hcDetailItemEntityWalk = new HcDetailItemEntity();
						// 下车
						hcDetailItemEntityWalk.setItemType(ListItemType_WalkStation);
						hcDetailItemEntityWalk.setWalkDistance((int) rpGroups.get(0).getEndWalkDistance());

						if ("".equals(hcRouteList2.get(0).getOutLat())) {
							hcDetailItemEntityWalk.setStartWalkLat(hcRouteList2.get(0).getDownStationLat());
							hcDetailItemEntityWalk.setStartWalkLng(hcRouteList2.get(0).getDownStationLng());
						} else {
							hcDetailItemEntityWalk.setStartWalkLat(hcRouteList2.get(0).getOutLat());
							hcDetailItemEntityWalk.setStartWalkLng(hcRouteList2.get(0).getOutLng());
						}

						hcDetailItemEntityWalk.setEndWalkLat("" + rpGroups.get(0).getEndLat());
						hcDetailItemEntityWalk.setEndWalkLng("" + rpGroups.get(0).getEndLng());
						// 绘制的时候 需要用到终点站的类型，所以直接用终点类型 起点 终点 步行
						hcDetailItemEntityWalk.setUpItemType("0");
						hcDetailItemEntityWalk.setDownItemType("0");
						hcDetailItemEntities.add(hcDetailItemEntityWalk);
						HcDetailItemEntity hcDetailItemEntityEnd = new HcDetailItemEntity();
						hcDetailItemEntityEnd.setUpItemType("0");
						hcDetailItemEntityEnd.setDownItemType("-1");
						hcDetailItemEntityEnd.setStationLat("" + rpGroups.get(0).getEndLat());
						hcDetailItemEntityEnd.setStationLng("" + rpGroups.get(0).getEndLng());
						hcDetailItemEntityEnd.setItemType(ListItemType_EndPoint);
						hcDetailItemEntityEnd.setItemName(rpGroups.get(0).getEndName());

						SubwayEntryBean endSubwayEntryBean = rpGroups.get(0).getEndSubwayEntryBean();
						if (null != endSubwayEntryBean && !endSubwayEntryBean.getEntryName().equals("")) {
							hcDetailItemEntityEnd.setItemName(rpGroups.get(0).getEndName() + " " + endSubwayEntryBean.getEntryName());
						}
						hcDetailItemEntities.add(hcDetailItemEntityEnd);
					}

				} else {
					// 如果有四段的 如果换乘步行距离大于MinWalkDistance，在第三route下插入步行和换乘站Icon
					// 在四段线路的上边加上换乘站 判断是否有换乘步行
					if (rpGroups.get(0).getThirdWalkDistance() > MinWalkDistance) {
						// 换乘站和终点站 进行判断
						HcDetailItemEntity hcDetailItemEntity2 = new HcDetailItemEntity();
						hcDetailItemEntity2.setUpItemType(hcRouteList2.get(0).getRouteBean().getRouteType());

						// 下车
						hcDetailItemEntity2.setDownItemType("0");

						hcDetailItemEntity2.setItemType(ListItemType_HcStation);
						hcDetailItemEntity2.setRouteUpDownSimple(hcRouteList2.get(0));
						hcDetailItemEntity2.setUpStationOrDownStation(1);
						hcDetailItemEntity2.setStationLat(hcRouteList2.get(0).getDownStationLat());
						hcDetailItemEntity2.setStationLng(hcRouteList2.get(0).getDownStationLng());
						hcDetailItemEntity2.setRouteType(hcRouteList2.get(0).getRouteBean().getRouteType());

						hcDetailItemEntity2.setColor("#" + hcRouteList2.get(0).getRouteBean().getRouteColor().replace("#", ""));
						hcDetailItemEntity2.setItemName(hcRouteList2.get(0).getDownStationName() + hcRouteList2.get(0).getOutName());

						hcDetailItemEntities.add(hcDetailItemEntity2);
						// 插入步行
						HcDetailItemEntity hcDetailItemEntityWalk = new HcDetailItemEntity();
						// 下车
						hcDetailItemEntityWalk.setItemType(ListItemType_WalkStation);
						hcDetailItemEntityWalk.setWalkDistance((int) rpGroups.get(0).getThirdWalkDistance());
						if ("".equals(hcRouteList2.get(0).getOutLat())) {
							hcDetailItemEntityWalk.setStartWalkLat(hcRouteList2.get(0).getDownStationLat());
							hcDetailItemEntityWalk.setStartWalkLng(hcRouteList2.get(0).getDownStationLng());
						} else {
							hcDetailItemEntityWalk.setStartWalkLat(hcRouteList2.get(0).getOutLat());
							hcDetailItemEntityWalk.setStartWalkLng(hcRouteList2.get(0).getOutLng());
						}
						if ("".equals(hcRouteList3.get(0).getEntryLat())) {
							hcDetailItemEntityWalk.setEndWalkLat(hcRouteList3.get(0).getUpStationLat());
							hcDetailItemEntityWalk.setEndWalkLng(hcRouteList3.get(0).getUpStationLng());
						} else {
							hcDetailItemEntityWalk.setEndWalkLat(hcRouteList3.get(0).getEntryLat());
							hcDetailItemEntityWalk.setEndWalkLng(hcRouteList3.get(0).getEntryLng());
						}
						// 绘制的时候 需要用到起始站的类型，所以直接用起始站类型 起点 终点 步行
						hcDetailItemEntityWalk.setUpItemType("0");
						hcDetailItemEntityWalk.setDownItemType("0");

						hcDetailItemEntities.add(hcDetailItemEntityWalk);

						// 插入第四条线路的上车站
						HcDetailItemEntity hcDetailItemEntityStart = new HcDetailItemEntity();
						hcDetailItemEntityStart.setUpItemType("0");
						hcDetailItemEntityStart.setDownItemType(hcRouteList3.get(0).getRouteBean().getRouteType());
						hcDetailItemEntityStart.setItemType(ListItemType_HcStation);
						hcDetailItemEntityStart.setRouteUpDownSimple(hcRouteList3.get(0));
						hcDetailItemEntityStart.setUpStationOrDownStation(0);
						hcDetailItemEntityStart.setStationLat(hcRouteList3.get(0).getUpStationLat());
						hcDetailItemEntityStart.setStationLng(hcRouteList3.get(0).getUpStationLng());
						hcDetailItemEntityStart.setRouteType(hcRouteList3.get(0).getRouteBean().getRouteType());
						hcDetailItemEntityStart.setColor("#" + hcRouteList3.get(0).getRouteBean().getRouteColor().replace("#", ""));
						hcDetailItemEntityStart.setItemName(hcRouteList3.get(0).getUpStationName() + hcRouteList3.get(0).getEntryName());
						hcDetailItemEntities.add(hcDetailItemEntityStart);
					} else {
						// 如果不步行的情况下 没有换乘站 所以不插入换乘站显示换乘图标
						HcDetailItemEntity hcDetailItemEntityStartNoHc = new HcDetailItemEntity();
						hcDetailItemEntityStartNoHc.setUpItemType(hcRouteList2.get(0).getRouteBean().getRouteType());
						hcDetailItemEntityStartNoHc.setDownItemType(hcRouteList3.get(0).getRouteBean().getRouteType());
						hcDetailItemEntityStartNoHc.setItemType(ListItemType_HcStation);
						hcDetailItemEntityStartNoHc.setRouteUpDownSimple(hcRouteList3.get(0));
						hcDetailItemEntityStartNoHc.setUpStationOrDownStation(0);
						hcDetailItemEntityStartNoHc.setStationLat(hcRouteList3.get(0).getUpStationLat());
						hcDetailItemEntityStartNoHc.setStationLng(hcRouteList3.get(0).getUpStationLng());

						hcDetailItemEntityStartNoHc.setRouteType(hcRouteList3.get(0).getRouteBean().getRouteType());
						hcDetailItemEntityStartNoHc.setUpColor("#" + hcRouteList2.get(0).getRouteBean().getRouteColor()
								.replace("#", ""));
						hcDetailItemEntityStartNoHc.setColor("#" + hcRouteList3.get(0).getRouteBean().getRouteColor()
								.replace("#", ""));
						hcDetailItemEntityStartNoHc
								.setItemName(hcRouteList3.get(0).getUpStationName() + hcRouteList3.get(0).getEntryName());
						hcDetailItemEntities.add(hcDetailItemEntityStartNoHc);
					}

					// 插入不同颜色站点
					for (int i = 0; i < hcRouteList3.size(); i++) {
						HcDetailItemEntity hcDetailItemEntityRoute = new HcDetailItemEntity();
						hcDetailItemEntityRoute.setItemType(ListItemType_BusRoute);
						hcDetailItemEntityRoute.setRouteUpDownSimple(hcRouteList3.get(i));
						hcDetailItemEntityRoute.setHcSegmentInex(3); // 第几段
						hcDetailItemEntityRoute.setRouteType(hcRouteList3.get(i).getRouteBean().getRouteType());
						hcDetailItemEntityRoute.setHasReal(hcRouteList3.get(i).getRouteBean().getHasReal());

						hcDetailItemEntityRoute.setColor("#" + hcRouteList3.get(i).getRouteBean().getRouteColor().replace("#", ""));
						if (i == 0) {
							// 第一条线路显示icon
							hcDetailItemEntityRoute.setShowIcon(true);
							if (hcRouteList3.get(i).getUpStationIndex() == 0) {
								hcDetailItemEntityRoute
										.setShowRouteName(hcRouteList3.get(i).getRouteName() + getResources().getString(R.string.shifatip));
							} else {
								hcDetailItemEntityRoute.setShowRouteName(hcRouteList3.get(i).getRouteName());
							}
						} else {
							hcDetailItemEntityRoute.setShowIcon(false);
							if (hcRouteList3.get(i).getUpStationIndex() == 0) {
								hcDetailItemEntityRoute.setShowRouteName("或：" + hcRouteList3.get(i).getRouteName()
										+ getResources().getString(R.string.shifatip));
							} else {
								hcDetailItemEntityRoute.setShowRouteName("或：" + hcRouteList3.get(i).getRouteName());
							}

						}
						hcDetailItemEntityRoute.setUpItemType(hcRouteList3.get(i).getRouteBean().getRouteType());
						hcDetailItemEntityRoute.setDownItemType(hcRouteList3.get(i).getRouteBean().getRouteType());
						hcDetailItemEntityRoute.setRouteName(hcRouteList3.get(i).getRouteName());
						hcDetailItemEntityRoute.setRouteFangXiang(CommonFunctions.removeStationTypeSpecialStr(
								hcRouteList3.get(i).getRouteBean().getRouteType(), hcRouteList3.get(i).getEndStationName()));

						hcDetailItemEntityRoute.setUpOrDown(hcRouteList3.get(i).getUod());
						hcDetailItemEntityRoute.setStationIndex(hcRouteList3.get(i).getUpStationIndex());
						hcDetailItemEntityRoute.setStationName(hcRouteList3.get(i).getUpStationName());
						String NiheLength;
						int hhc = hcRouteList3.get(i).getNiheLength();
						if (hhc >= 1000) {
							NiheLength = changeDistanceToMiOrGongLi(hhc / 1000.0);
						} else {
							NiheLength = changeDistanceToMiOrGongLi(hhc / 1000.0);
						}
						String FirstBusTime = CommonFunctions.getXiaoShiFenZhong((int) (getProposalOfRoute(rpGroups, 3, hcRouteList3.get(i)).getEndBusTime()));
						hcDetailItemEntityRoute
								.setRouteDistance("途经: " + (hcRouteList3.get(i).getDownStationIndex() - hcRouteList3.get(i).getUpStationIndex()) + "站（"
										+ NiheLength + " | " + FirstBusTime + "）");
						hcDetailItemEntities.add(hcDetailItemEntityRoute);
					}
					// 在第四线路下边插入步行
					HcDetailItemEntity hcDetailItemEntityEnd2 = new HcDetailItemEntity();
					hcDetailItemEntityEnd2.setUpItemType(hcRouteList3.get(0).getRouteBean().getRouteType());
					if (rpGroups.get(0).getEndWalkDistance() > MinWalkDistance) {
						hcDetailItemEntityEnd2.setDownItemType("0");
						hcDetailItemEntityEnd2.setItemType(ListItemType_HcStation);
					} else {
						hcDetailItemEntityEnd2.setDownItemType("-1");
						hcDetailItemEntityEnd2.setItemType(ListItemType_EndPoint);

					}
					hcDetailItemEntityEnd2.setRouteUpDownSimple(hcRouteList3.get(0));
					hcDetailItemEntityEnd2.setUpStationOrDownStation(1);
					hcDetailItemEntityEnd2.setStationLat(hcRouteList3.get(0).getDownStationLat());
					hcDetailItemEntityEnd2.setStationLng(hcRouteList3.get(0).getDownStationLng());
					hcDetailItemEntityEnd2.setRouteType(hcRouteList3.get(0).getRouteBean().getRouteType());
					hcDetailItemEntityEnd2.setColor("#" + hcRouteList3.get(0).getRouteBean().getRouteColor().replace("#", ""));
					hcDetailItemEntityEnd2.setItemName(hcRouteList3.get(0).getDownStationName() + hcRouteList3.get(0).getOutName());
					hcDetailItemEntities.add(hcDetailItemEntityEnd2);

					// 换乘站和终点 中间的插入步行
					if (rpGroups.get(0).getEndWalkDistance() > MinWalkDistance) {
						HcDetailItemEntity hcDetailItemEntityWalk = new HcDetailItemEntity();
						// 下车
						hcDetailItemEntityWalk.setItemType(ListItemType_WalkStation);
						hcDetailItemEntityWalk.setWalkDistance((int) rpGroups.get(0).getEndWalkDistance());

						if ("".equals(hcRouteList3.get(0).getOutLat())) {
							hcDetailItemEntityWalk.setStartWalkLat(hcRouteList3.get(0).getDownStationLat());
							hcDetailItemEntityWalk.setStartWalkLng(hcRouteList3.get(0).getDownStationLng());
						} else {
							hcDetailItemEntityWalk.setStartWalkLat(hcRouteList3.get(0).getOutLat());
							hcDetailItemEntityWalk.setStartWalkLng(hcRouteList3.get(0).getOutLng());
						}

						hcDetailItemEntityWalk.setEndWalkLat("" + rpGroups.get(0).getEndLat());
						hcDetailItemEntityWalk.setEndWalkLng("" + rpGroups.get(0).getEndLng());
						// 绘制的时候 需要用到终点站的类型，所以直接用终点类型 起点 终点 步行
						hcDetailItemEntityWalk.setUpItemType("0");
						hcDetailItemEntityWalk.setDownItemType("0");
						hcDetailItemEntities.add(hcDetailItemEntityWalk);
						HcDetailItemEntity hcDetailItemEntityEnd = new HcDetailItemEntity();
						hcDetailItemEntityEnd.setUpItemType("0");
						hcDetailItemEntityEnd.setDownItemType("-1");
						hcDetailItemEntityEnd.setStationLat("" + rpGroups.get(0).getEndLat());
						hcDetailItemEntityEnd.setStationLng("" + rpGroups.get(0).getEndLng());
						hcDetailItemEntityEnd.setItemType(ListItemType_EndPoint);
						hcDetailItemEntityEnd.setItemName(rpGroups.get(0).getEndName());

						SubwayEntryBean endSubwayEntryBean = rpGroups.get(0).getEndSubwayEntryBean();
						if (null != endSubwayEntryBean && !endSubwayEntryBean.getEntryName().equals("")) {
							hcDetailItemEntityEnd.setItemName(rpGroups.get(0).getEndName() + " " + endSubwayEntryBean.getEntryName());
						}
						hcDetailItemEntities.add(hcDetailItemEntityEnd);
					}
				}
			}
		}
		// Marks the row nearest the last known position right away instead of waiting for the next
		// GPS broadcast.
		if (null != MapSearchActivity.myLocation) {
			refreshNearestNode(hcDetailItemEntities, MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_routebg:
			case R.id.img_back:
				if (scroll_down_layout.getCurrentStatus().equals(MyScrollLayout.Status.CLOSED)) {
					scroll_down_layout.postDelayed(new Runnable() {
						@Override
						public void run() {
							scroll_down_layout.setToOpen();
						}
					}, 300);

				}
				break;
			case R.id.view_stationbusinfo:
				stationBusInfoUtil.showDetail();
				break;
			case R.id.tv_chakan:
				stationBusInfoUtil.showDetail();
				break;
			default:
				break;
		}
	}

	/**
	 * Closes the notice detail panel opened through the notice bar.
	 */
	public void hideDeatil() {
		stationBusInfoUtil.hideDetail();
	}

	/**
	 * False before init has created the notice helper, for example when bValid is false.
	 */
	public boolean isDetailVisibility() {
		return stationBusInfoUtil != null && stationBusInfoUtil.getDetailVisibility() == View.VISIBLE;
	}

	private void sendSearchRTCmd(final boolean bPostDelay) {
		// Sends the real-time request for every route in bld. With bPostDelay, pending sends are
		// cancelled and one is scheduled RefreshRTInterval + 2000 ms ahead (an interval of 10000
		// would give 12000 ms); without it the send is queued at once. The request runs on a new
		// thread; replies reach myHandler with what set to the request id, and failures arrive as
		// what -1.
		if (bPostDelay) {
			sendCmdHandler.removeCallbacksAndMessages(null);
		}
		// With no proposals there is nothing to ask for, so no send is scheduled.
		if (rpGroups.size() == 0) {
			return;
		}
		BusLineDirectionVector busLineDirectionVector = new BusLineDirectionVector();
		busLineDirectionVector.setbNeedPaiXu(true);
		busLineDirectionVector.setBLDVector(bld);
		// Request id 144, which RefreshUIHandler matches when it decodes the reply.
		final HttpProcessor httpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress,
				144, busLineDirectionVector, new IDispatcher() {
			public void dispatch(int apiId, byte[] jsonRetStr, Object orgObj) {
				Message myMessage = new Message();
				myMessage.what = apiId;
				myMessage.obj = jsonRetStr;
				// A null body posts nothing, so RefreshUIHandler neither updates rows nor
				// schedules the next poll for that round.
				if (jsonRetStr != null) {
					myHandler.sendMessage(myMessage);
				}
			}

			public void exception(int exceptionType) {
				final Message myMessage = myHandler.obtainMessage(-1);
				myHandler.sendMessage(myMessage);
			}
		});

		Runnable sendRunnable = new Runnable() {
			public void run() {
				new Thread(httpProcessor).start();
			}
		};

		if (bPostDelay) {
			sendCmdHandler.postDelayed(sendRunnable, CommonFunctions.RefreshRTInterval + 2000);
		} else {
			sendCmdHandler.post(sendRunnable); //立即执行发包事件
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		sendSearchRTCmd(false);
		bActivityHasStoped = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		bActivityHasStoped = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!CollectionUtils.isEmpty(disposableList)) {
			for (Disposable disposable : disposableList) {
				disposable.dispose();
			}
			disposableList.clear();
		}
		myHandler.removeCallbacksAndMessages(null);
		baseHandler.removeCallbacksAndMessages(null);
		sendCmdHandler.removeCallbacksAndMessages(null);
		rpGroups.clear();
		rpGroups = null;
		hcRouteList.clear();
		hcRouteList = null;
		hcRouteList1.clear();
		hcRouteList1 = null;
		hcRouteList2.clear();
		hcRouteList2 = null;
	}

	//打开地图页面，坐标有效时设置聚焦点
	private void gotoMap(String lat, String lng) {
		// Opens the map with the transfer route drawn. The static focus point is overwritten only
		// when both coordinates are non-empty; otherwise any focus set earlier stays in place.
		Intent intent = new Intent();
		intent.putExtra("bDrawHcBusRoute", true);
		intent.setClass(mActivity, MapSearchActivity.class);
		if (null != lat && !lat.equals("") && null != lng && !lng.equals("")) {
			MapSearchActivity.focusPointLat = lat;
			MapSearchActivity.focusPointLng = lng;
		}
		startActivity(intent);
	}

	@SuppressLint("Range")
	private void initHcViewArray() {
		hcViewArray = new ArrayList<>();
		List<List<RouteProposal>> allRPL = CommonFunctions.rpgs.getRpGroups();
		for (int i = 0; i < allRPL.size(); i++) {
			int index1 = i;
			List<RouteProposal> routeProposals = allRPL.get(i);
			Set<String> set0 = new HashSet<>();
			Set<String> set1 = new HashSet<>();
			Set<String> set2 = new HashSet<>();
			Set<String> set3 = new HashSet<>();
			List<RouteUpDownSimple> hcRouteList0 = new ArrayList<>();
			List<RouteUpDownSimple> hcRouteList11 = new ArrayList<>();
			List<RouteUpDownSimple> hcRouteList22 = new ArrayList<>();
			List<RouteUpDownSimple> hcRouteList33 = new ArrayList<>();
			Vector<BusLineDirection> bld = new Vector<>();
			List<List<RouteUpDownSimple>> hcRoutes = new ArrayList<>();
			// Non-riding time of the plan, added to the selected chips' ride times to give the
			// total trip time.
			double otherTime = routeProposals.get(0).getTotalOtherTime();
			for (int m = 0; m < routeProposals.size(); m++) {
				for (int j = 0; j < routeProposals.get(m).getRouteUpDownSimpleVector().size(); j++) {
					RouteUpDownSimple rudSimple = routeProposals.get(m).getRouteUpDownSimpleVector().get(j);
					BusLineDirection busLineDirection = new BusLineDirection();
					busLineDirection.setRouteNumber(rudSimple.getRouteName());
					busLineDirection.setStationName(rudSimple.getUpStationName());
					busLineDirection.setStationOrder("" + rudSimple.getUpStationIndex());
					busLineDirection.setUpperOrDown(rudSimple.getUod());
					switch (j) {
						case 0:
							if (set0.add(rudSimple.getRouteName())) {
								hcRouteList0.add(rudSimple);
								bld.add(busLineDirection);
							}
							break;
						case 1:
							if (set1.add(rudSimple.getRouteName())) {
								hcRouteList11.add(rudSimple);
								bld.add(busLineDirection);
							}
							break;
						case 2:
							if (set2.add(rudSimple.getRouteName())) {
								hcRouteList22.add(rudSimple);
								bld.add(busLineDirection);
							}
							break;
						case 3:
							if (set3.add(rudSimple.getRouteName())) {
								hcRouteList33.add(rudSimple);
								bld.add(busLineDirection);
							}
							break;
						default:
							break;
					}
				}
			}
			hcRoutes.add(hcRouteList0);
			hcRoutes.add(hcRouteList11);
			hcRoutes.add(hcRouteList22);
			hcRoutes.add(hcRouteList33);
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			View view = inflater.inflate(R.layout.hc_info_detailviewpage, null);
			FlexboxLayout flexboxLayout = view.findViewById(R.id.flexbox_layout);
			List<List<HcDetailViewPageEntity>> allHcDetailViewPageEntities = new ArrayList<List<HcDetailViewPageEntity>>();
			TextView tv_stations, tv_usetime, tv_distance, tv_walk;
			TextView tv_line;
			tv_stations = view.findViewById(R.id.tv_route_list_stations);
			tv_usetime = view.findViewById(R.id.tv_route_list_use_time);
			tv_distance = view.findViewById(R.id.tv_route_list_distance);
			tv_walk = view.findViewById(R.id.tv_route_list_walk);
			tv_line = view.findViewById(R.id.tv_line);

			for (int j = 0; j < hcRoutes.size(); j++) {
				List<RouteUpDownSimple> hcRouteList = hcRoutes.get(j);
				if (hcRouteList.size() > 0) {
					LayoutInflater inflater1 = LayoutInflater.from(mActivity);
					View view1 = inflater.inflate(R.layout.layout_flex_listview, null);
					HorizontalRouteListView routename_listview = (HorizontalRouteListView) view1.findViewById(R.id.routename_listview);
					List<HcDetailViewPageEntity> hcDetailViewPageEntities = new ArrayList<HcDetailViewPageEntity>();
					for (int k = 0; k < hcRouteList.size(); k++) {
						HcDetailViewPageEntity hcDetailViewPageEntity = new HcDetailViewPageEntity();
						hcDetailViewPageEntity.setRouteUpDownSimple(hcRouteList.get(k));
						switch (j) {
							case 0:
								hcDetailViewPageEntity.setTime(routeProposals.get(k).getFirstBusTime());
								break;
							case 1:
								hcDetailViewPageEntity.setTime(routeProposals.get(k).getSecondBusTime());
								break;
							case 2:
								hcDetailViewPageEntity.setTime(routeProposals.get(k).getEndBusTime());
								if (routeProposals.get(k).getRouteUpDownSimpleVector().size() == 4) {
									hcDetailViewPageEntity.setTime(routeProposals.get(k).getThirdBusTime());
								}
								break;
							case 3:
								hcDetailViewPageEntity.setTime(routeProposals.get(k).getEndBusTime());
								break;
							default:
								break;
						}
						if (k == 0) {
							// The first chip of every segment starts selected;
							// HorizontalRouteListViewAdapter keeps exactly one selected chip per
							// segment after that.
							hcDetailViewPageEntity.setSelect(true);
						} else {
							hcDetailViewPageEntity.setSelect(false);
						}
						hcDetailViewPageEntities.add(hcDetailViewPageEntity);
					}
					View huancheng = view1.findViewById(R.id.view_huancheng);
					ImageView imageView = view1.findViewById(R.id.img_huancheng);
					ImageView img_huanchengroute = view1.findViewById(R.id.img_huanchengroute);

					img_huanchengroute.setVisibility(View.VISIBLE);
					// The arrow after a chip group is hidden for the last segment and for any
					// segment followed by an empty one, so it appears only between segments that
					// are both used.
					if (j == hcRoutes.size() - 1) {
						img_huanchengroute.setVisibility(View.INVISIBLE);
					} else {
						if (hcRoutes.get(j + 1).size() == 0) {
							img_huanchengroute.setVisibility(View.INVISIBLE);
						}
					}
					// Chip-group frame and icon by route type: "3" metro, "7" liner, anything else
					// bus. A route colour other than "" or "#" then overrides the stroke and tints
					// the icon.
					if (hcRouteList.get(0).getRouteBean().getRouteType().equals("3")) {
						huancheng.setBackground(getResources().getDrawable(R.drawable.shape_huanchengtx_green_13dp));
						imageView.setBackground(getResources().getDrawable(R.drawable.route_icon_metro));
					} else if (hcRouteList.get(0).getRouteBean().getRouteType().equals("7")) {
						huancheng.setBackground(getResources().getDrawable(R.drawable.shape_huanchengtx_tomato_13dp));
						imageView.setBackground(getResources().getDrawable(R.drawable.route_icon_liner));
					} else {
						huancheng.setBackground(getResources().getDrawable(R.drawable.shape_huanchengtx_blue_13dp));
						imageView.setBackground(getResources().getDrawable(R.drawable.route_icon_bus));
					}
					String routeColor = "";
					if (!"".equals(hcRouteList.get(0).getRouteBean().getRouteColor()) && !"#".equals(
							hcRouteList.get(0).getRouteBean().getRouteColor())) {
						routeColor = "#" + hcRouteList.get(0).getRouteBean().getRouteColor().replace("#", "");
						GradientDrawable mydrawable = (GradientDrawable) huancheng.getBackground().mutate(); //获取drawable
						mydrawable.setStroke(RouteLine_Width, Color.parseColor(routeColor));
						DrawableCompat.setTint(imageView.getBackground().mutate(), Color.parseColor(routeColor));
					}
					// The route type as an int, used by the chip adapter to pick the selected text
					// colour when no route colour is set.
					int type = Integer.parseInt(hcRouteList.get(0).getRouteBean().getRouteType());
					IHcRouteClickCallBack hcRouteClickCallBack = new IHcRouteClickCallBack() {
						// Called by the chip adapter after it has moved the selection. It sums
						// over every chip group on this page, so the totals always match the
						// current selection across all segments.
						@Override
						public void startRouteClicked(String selecRoutename) {

							List<HcDetailViewPageEntity> selectSingleHcHcDetailViewPageEntities =
									new ArrayList<HcDetailViewPageEntity>();
							int stationSum = 0;
							double busTime = 0;
							int distance = 0;
							for (int i = 0; i < allHcDetailViewPageEntities.size(); i++) {
								List<HcDetailViewPageEntity> hcDetailViewPageEntities = allHcDetailViewPageEntities.get(i);
								for (HcDetailViewPageEntity hcDetailViewPageEntity : hcDetailViewPageEntities) {
									if (hcDetailViewPageEntity.isSelect()) {
										stationSum += (hcDetailViewPageEntity.getRouteUpDownSimple().getDownStationIndex()
												- hcDetailViewPageEntity.getRouteUpDownSimple().getUpStationIndex());
										busTime += hcDetailViewPageEntity.getTime();
										distance += +hcDetailViewPageEntity.getRouteUpDownSimple().getNiheLength();
										selectSingleHcHcDetailViewPageEntities.add(hcDetailViewPageEntity); // 保存下选中的线路
									}
								}
							}
							// Remove-then-add at the plan index replaces this plan's stored
							// selection in place, keeping the other plans' entries at their
							// indexes.
							CommonFunctions.selcetHcDetail.remove(index1);

							CommonFunctions.selcetHcDetail.add(index1, selectSingleHcHcDetailViewPageEntities);
							tv_stations.setText("车程" + stationSum + "站");
							String usetime = CommonFunctions.getXiaoShiFenZhong((int) (otherTime + busTime));
							tv_usetime.setText(usetime);

							String swzzdx;
							if (distance > 1000) {
								swzzdx = changeDistanceToMiOrGongLi(((float) distance / 1000)).replace(".0", "");
							} else if (distance == 1000) {
								swzzdx = "1公里";
							} else {
								swzzdx = distance + "米";
							}
							swzzdx = changeDistanceToMiOrGongLi(((double) distance) / 1000);
							tv_distance.setText(swzzdx);

							int walkDistance = (int) routeProposals.get(0).getTotalWalkDistance();

							String swzzdx1;
							if (walkDistance > 1000) {
								swzzdx1 = changeDistanceToMiOrGongLi(((float) walkDistance / 1000)).replace(".0", "");
							} else if (walkDistance == 1000) {
								swzzdx1 = "1公里";
							} else {
								swzzdx1 = walkDistance + "米";
							}

							// Walk text: 0 metres shows nothing and hides the divider, 1–9 metres
							// shows "步行小于10米", and larger values are formatted; for example, 1500
							// shows "步行1.5公里".
							if (walkDistance > 0) {
								if (walkDistance < 10) {
									tv_walk.setText("步行小于10米");
									tv_line.setVisibility(View.VISIBLE);
								} else {
									String currentStationWalkDis = changeDistanceToMiOrGongLi(((double) walkDistance) / 1000);
									tv_walk.setText("步行" + currentStationWalkDis);
									tv_line.setVisibility(View.VISIBLE);
								}
							} else {
								tv_walk.setText("");
								tv_line.setVisibility(View.INVISIBLE);
							}
						}

						@Override
						public void endRouteClicked(String selecRoutename) {
						}
					};
					HorizontalRouteListViewAdapter horizontalRouteListViewAdapter =
							new HorizontalRouteListViewAdapter(mActivity, hcDetailViewPageEntities, hcRouteClickCallBack, 0, type,
									routeColor);
					routename_listview.setAdapter(horizontalRouteListViewAdapter);
					setListViewBasedOnChildren(routename_listview);
					flexboxLayout.addView(view1);
					allHcDetailViewPageEntities.add(hcDetailViewPageEntities);
				}
			}
			List<HcDetailViewPageEntity> selectSingleHcHcDetailViewPageEntities = new ArrayList<HcDetailViewPageEntity>();
			int stationSum = 0;
			double busTime = 0;
			int distance = 0;
			for (int n = 0; n < allHcDetailViewPageEntities.size(); n++) {
				List<HcDetailViewPageEntity> hcDetailViewPageEntities = allHcDetailViewPageEntities.get(n);
				for (HcDetailViewPageEntity hcDetailViewPageEntity : hcDetailViewPageEntities) {
					if (hcDetailViewPageEntity.isSelect()) {
						stationSum += (hcDetailViewPageEntity.getRouteUpDownSimple().getDownStationIndex()
								- hcDetailViewPageEntity.getRouteUpDownSimple().getUpStationIndex());
						busTime += hcDetailViewPageEntity.getTime();
						distance += +hcDetailViewPageEntity.getRouteUpDownSimple().getNiheLength();
						selectSingleHcHcDetailViewPageEntities.add(hcDetailViewPageEntity);
					}
				}
			}
			// Appended, not set, so the list index equals the plan index only because init cleared
			// selcetHcDetail before this loop visits the plans in order.
			CommonFunctions.selcetHcDetail.add(selectSingleHcHcDetailViewPageEntities);

			String swzzdx;
			tv_stations.setText("车程" + stationSum + "站");
			String usetime = CommonFunctions.getXiaoShiFenZhong((int) (otherTime + busTime));
			tv_usetime.setText(usetime);
			if (distance > 1000) {
				swzzdx = changeDistanceToMiOrGongLi(((float) distance / 1000)).replace(".0", "");
			} else if (distance == 1000) {
				swzzdx = "1公里";
			} else {
				swzzdx = distance + "米";
			}
			swzzdx = changeDistanceToMiOrGongLi(((double) distance) / 1000);
			tv_distance.setText(swzzdx);
			int walkDistance = (int) routeProposals.get(0).getTotalWalkDistance();
			if (walkDistance > 0) {
				if (walkDistance < 10) {
					tv_walk.setText("步行小于10米");
					tv_line.setVisibility(View.VISIBLE);
				} else {
					tv_walk.setText("步行" + changeDistanceToMiOrGongLi(((double) walkDistance) / 1000));
					tv_line.setVisibility(View.VISIBLE);
				}
			} else {
				tv_walk.setText("");
				tv_line.setVisibility(View.INVISIBLE);
			}
			final View view_map = view.findViewById(R.id.view_map);
			// The map button opens the map with no focus point.
			view_map.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoMap("", "");
				}
			});
			hcViewArray.add(view);
		}

	}

	@SuppressLint("Range")
	private void initHcViewArrayNew() {
		hcViewArray = new ArrayList<>();
		// Both static lists are appended per plan and later replaced by plan index, so they must
		// start empty.
		MapSearchActivity.routeUpDownSimples.clear();
		MapSearchActivity.routeUpDownList.clear();
		List<List<RouteProposal>> allRPL = CommonFunctions.rpgs.getRpGroups();
		routeUpDownSimples.clear();
		for (int i = 0; i < allRPL.size(); i++) {
			int index1 = i;
			List<RouteProposal> routeProposals = allRPL.get(i);
			Set<String> set0 = new HashSet<>();
			Set<String> set1 = new HashSet<>();
			Set<String> set2 = new HashSet<>();
			Set<String> set3 = new HashSet<>();
			List<RouteUpDownSimple> hcRouteList0 = new ArrayList<>();
			List<RouteUpDownSimple> hcRouteList11 = new ArrayList<>();
			List<RouteUpDownSimple> hcRouteList22 = new ArrayList<>();
			List<RouteUpDownSimple> hcRouteList33 = new ArrayList<>();
			List<List<RouteUpDownSimple>> hcRoutes = new ArrayList<>();
			double otherTime = routeProposals.get(0).getTotalOtherTime();
			for (int m = 0; m < routeProposals.size(); m++) {
				for (int j = 0; j < routeProposals.get(m).getRouteUpDownSimpleVector().size(); j++) {
					RouteUpDownSimple rudSimple = routeProposals.get(m).getRouteUpDownSimpleVector().get(j);
					BusLineDirection busLineDirection = new BusLineDirection();
					busLineDirection.setRouteNumber(rudSimple.getRouteName());
					busLineDirection.setStationName(rudSimple.getUpStationName());
					busLineDirection.setStationOrder("" + rudSimple.getUpStationIndex());
					busLineDirection.setUpperOrDown(rudSimple.getUod());
					switch (j) {
						case 0:
							if (set0.add(rudSimple.getRouteName())) {
								hcRouteList0.add(rudSimple);
							}
							break;
						case 1:
							if (set1.add(rudSimple.getRouteName())) {
								hcRouteList11.add(rudSimple);
							}
							break;
						case 2:
							if (set2.add(rudSimple.getRouteName())) {
								hcRouteList22.add(rudSimple);
							}
							break;
						case 3:
							if (set3.add(rudSimple.getRouteName())) {
								hcRouteList33.add(rudSimple);
							}
							break;
						default:
							break;
					}
				}
			}
			hcRoutes.add(hcRouteList0);
			hcRoutes.add(hcRouteList11);
			hcRoutes.add(hcRouteList22);
			hcRoutes.add(hcRouteList33);

			LayoutInflater inflater = LayoutInflater.from(mActivity);
			View view = inflater.inflate(R.layout.hc_info_detailviewpage, null);
			FlexboxLayout flexboxLayout = view.findViewById(R.id.flexbox_layout);
			List<List<HcDetailViewPageEntity>> allHcDetailViewPageEntities = new ArrayList<List<HcDetailViewPageEntity>>();
			TextView tv_stations, tv_usetime, tv_distance, tv_walk;
			TextView tv_line;
			tv_stations = view.findViewById(R.id.tv_route_list_stations);
			tv_usetime = view.findViewById(R.id.tv_route_list_use_time);
			tv_distance = view.findViewById(R.id.tv_route_list_distance);
			tv_walk = view.findViewById(R.id.tv_route_list_walk);
			tv_line = view.findViewById(R.id.tv_line);
			View view_map = view.findViewById(R.id.view_bottom);
			TextView tv_1 = view.findViewById(R.id.tv_1);
			TextView tv_2 = view.findViewById(R.id.tv_2);
			List<RouteUpDownSimple> selectSingleHcHcDetailViewPageEntities = new ArrayList<RouteUpDownSimple>();
			for (int j = 0; j < hcRoutes.size(); j++) {
				List<RouteUpDownSimple> hcRouteList = hcRoutes.get(j);
				if (hcRouteList.size() > 0) {
					LayoutInflater inflater1 = LayoutInflater.from(mActivity);
					View view1 = inflater.inflate(R.layout.layout_flex_listview, null);
					HorizontalRouteListView routename_listview = (HorizontalRouteListView) view1.findViewById(R.id.routename_listview);
					List<HcDetailViewPageEntity> hcDetailViewPageEntities = new ArrayList<HcDetailViewPageEntity>();
					for (int k = 0; k < hcRouteList.size(); k++) {
						HcDetailViewPageEntity hcDetailViewPageEntity = new HcDetailViewPageEntity();
						hcDetailViewPageEntity.setRouteUpDownSimple(hcRouteList.get(k));
						// The time is taken from the proposal that actually uses this route at
						// segment j, not from the chip's position.
						RouteProposal routeProposal = getProposalOfRoute(routeProposals, j, hcRouteList.get(k));
						switch (j) {
							case 0:
								hcDetailViewPageEntity.setTime(routeProposal.getFirstBusTime());
								break;
							case 1:
								hcDetailViewPageEntity.setTime(routeProposal.getSecondBusTime());
								break;
							case 2:
								hcDetailViewPageEntity.setTime(routeProposal.getEndBusTime());
								if (routeProposal.getRouteUpDownSimpleVector().size() == 4) {
									hcDetailViewPageEntity.setTime(routeProposal.getThirdBusTime());
								}
								break;
							case 3:
								hcDetailViewPageEntity.setTime(routeProposal.getEndBusTime());
								break;
							default:
								break;
						}
						// A chip is selected when its route name equals the stored choice for
						// segment j of plan i. This relies on selcetHcDetail[i] holding one entry
						// per non-empty segment, in segment order, as initHcViewArray stores them.
						if (CommonFunctions.selcetHcDetail.get(i).get(j).getRouteUpDownSimple().getRouteName().equals(
								hcDetailViewPageEntity.getRouteUpDownSimple().getRouteName())) {
							hcDetailViewPageEntity.setSelect(true);
							selectSingleHcHcDetailViewPageEntities.add(hcDetailViewPageEntity.getRouteUpDownSimple());
							if (index1 == CommonFunctions.hcPos) {
								routeUpDownSimples.add(hcDetailViewPageEntity.getRouteUpDownSimple());
							}
						} else {
							hcDetailViewPageEntity.setSelect(false);
						}
						hcDetailViewPageEntities.add(hcDetailViewPageEntity);
					}
					// Reset for each non-empty segment and hidden again for a walk-type segment,
					// so the labels end up following the last non-empty segment.
					tv_1.setVisibility(View.VISIBLE);
					tv_2.setVisibility(View.VISIBLE);
					tv_stations.setVisibility(View.VISIBLE);
					tv_distance.setVisibility(View.VISIBLE);

					View huancheng = view1.findViewById(R.id.view_huancheng);
					ImageView imageView = view1.findViewById(R.id.img_huancheng);
					ImageView img_huanchengroute = view1.findViewById(R.id.img_huanchengroute);
					img_huanchengroute.setVisibility(View.VISIBLE);
					if (j == hcRoutes.size() - 1) {
						img_huanchengroute.setVisibility(View.INVISIBLE);
					} else {
						if (hcRoutes.get(j + 1).size() == 0) {
							img_huanchengroute.setVisibility(View.INVISIBLE);
						}
					}
					if (hcRouteList.get(0).getRouteBean().getRouteType().equals("3")) {
						huancheng.setBackground(getResources().getDrawable(R.drawable.shape_huanchengtx_green_13dp));

						imageView.setBackground(getResources().getDrawable(R.drawable.route_icon_metro));
					} else if (hcRouteList.get(0).getRouteBean().getRouteType().equals("7")) {
						huancheng.setBackground(getResources().getDrawable(R.drawable.shape_huanchengtx_tomato_13dp));
						imageView.setBackground(getResources().getDrawable(R.drawable.route_icon_liner));
					} else if (hcRouteList.get(0).getRouteBean().getRouteType().equals("9")) {
						// Walk-type segment ("9"): the inflated background keeps its shape with a
						// 3 px teal stroke, a walking icon is used, and the stop-count and
						// distance labels are hidden.
						GradientDrawable mydrawable = (GradientDrawable) huancheng.getBackground().mutate(); //获取drawable
						mydrawable.setStroke(3, Color.parseColor("#44C4BC"));
						imageView.setBackground(getResources().getDrawable(R.drawable.route_icon_hcwalk));
						tv_1.setVisibility(View.GONE);
						tv_2.setVisibility(View.GONE);
						tv_stations.setVisibility(View.GONE);
						tv_distance.setVisibility(View.GONE);
					} else {
						huancheng.setBackground(getResources().getDrawable(R.drawable.shape_huanchengtx_blue_13dp));
						imageView.setBackground(getResources().getDrawable(R.drawable.route_icon_bus));
					}
					String routeColor = "";
					if (!"".equals(hcRouteList.get(0).getRouteBean().getRouteColor()) && !"#".equals(
							hcRouteList.get(0).getRouteBean().getRouteColor())) {
						routeColor = "#" + hcRouteList.get(0).getRouteBean().getRouteColor().replace("#", "");
						GradientDrawable mydrawable = (GradientDrawable) huancheng.getBackground().mutate(); //获取drawable
						mydrawable.setStroke(3, Color.parseColor(routeColor));
						DrawableCompat.setTint(imageView.getBackground().mutate(), Color.parseColor(routeColor));
					}
					int type = Integer.parseInt(hcRouteList.get(0).getRouteBean().getRouteType());
					IHcRouteClickCallBack hcRouteClickCallBack = new IHcRouteClickCallBack() {
						@Override
						public void startRouteClicked(String selecRoutename) {
							// Rebuilds the current plan's chosen routes from this page's selected
							// chips. The debounce works like this: taps at 0 ms and 300 ms make
							// clickNum 1 then 2, the first runnable at 500 ms sees 2 ≠ 1 and does
							// nothing, and only the second, at 800 ms, posts "detailclick".
							routeUpDownSimples.clear();
							clickNum++;
							int finalClickNum = clickNum;
							int stationSum = 0;
							double busTime = 0;
							int distance = 0;
							for (int i = 0; i < allHcDetailViewPageEntities.size(); i++) {
								List<HcDetailViewPageEntity> hcDetailViewPageEntities = allHcDetailViewPageEntities.get(i);
								for (HcDetailViewPageEntity hcDetailViewPageEntity : hcDetailViewPageEntities) {
									if (hcDetailViewPageEntity.isSelect()) {
										stationSum += (hcDetailViewPageEntity.getRouteUpDownSimple().getDownStationIndex() - hcDetailViewPageEntity
												.getRouteUpDownSimple().getUpStationIndex());
										busTime += hcDetailViewPageEntity.getTime();
										distance += +hcDetailViewPageEntity.getRouteUpDownSimple().getNiheLength();
										routeUpDownSimples.add(hcDetailViewPageEntity.getRouteUpDownSimple());
									}
								}
							}
							tv_stations.setText("车程" + stationSum + "站");
							String usetime = CommonFunctions.getXiaoShiFenZhong((int) (otherTime + busTime));
							tv_usetime.setText(usetime);
							String swzzdx;
							// Distances above 1000 m are shown in kilometres with a trailing ".0"
							// stripped; exactly 1000 shows "1公里", and anything less is shown in
							// whole metres, for example "850米".
							if (distance > 1000) {
								swzzdx = changeDistanceToMiOrGongLi(((float) distance / 1000)).replace(".0", "");
							} else if (distance == 1000) {
								swzzdx = "1公里";
							} else {
								swzzdx = distance + "米";
							}
							tv_distance.setText(swzzdx);
							int walkDistance = (int) routeProposals.get(0).getTotalWalkDistance();
							String currentStationWalkDis = changeDistanceToMiOrGongLi(((double) walkDistance) / 1000);
							if (walkDistance > 0) {
								if (walkDistance < 10) {
									tv_walk.setText("步行小于10米");
									tv_line.setVisibility(View.VISIBLE);
								} else {
									tv_walk.setText("步行" + currentStationWalkDis);
									tv_line.setVisibility(View.VISIBLE);
								}
							} else {
								tv_walk.setText("");
								tv_line.setVisibility(View.INVISIBLE);
							}
							// A copy is stored per plan, because routeUpDownSimples is cleared on
							// the next tap.
							List<RouteUpDownSimple> hcRouteList = new ArrayList<>();

							hcRouteList.addAll(routeUpDownSimples);
							MapSearchActivity.routeUpDownList.remove(index1);
							MapSearchActivity.routeUpDownList.add(index1, hcRouteList);
							baseHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (finalClickNum == clickNum) {
										EventBus.getDefault().post(new MessageEvent("detailclick"));
									}
								}
							}, 500);

						}

						@Override
						public void endRouteClicked(String selecRoutename) {
						}
					};
					HorizontalRouteListViewAdapter horizontalRouteListViewAdapter =
							new HorizontalRouteListViewAdapter(mActivity, hcDetailViewPageEntities, hcRouteClickCallBack, 0, type,
									routeColor);
					routename_listview.setAdapter(horizontalRouteListViewAdapter);
					setListViewBasedOnChildren(routename_listview);
					flexboxLayout.addView(view1);
					// Measures with unspecified width and height (0, 0) so that the chip group
					// knows its natural size right after being added.
					view1.measure(0, 0);
					allHcDetailViewPageEntities.add(hcDetailViewPageEntities);
				}
			}

			// Appended once per plan, in plan order, so its index matches the plan index used by
			// the remove/add pair in the chip callback.
			MapSearchActivity.routeUpDownList.add(selectSingleHcHcDetailViewPageEntities);
			int stationSum = 0;
			double busTime = 0;
			int distance = 0;
			for (int n = 0; n < allHcDetailViewPageEntities.size(); n++) {
				List<HcDetailViewPageEntity> hcDetailViewPageEntities = allHcDetailViewPageEntities.get(n);
				for (HcDetailViewPageEntity hcDetailViewPageEntity : hcDetailViewPageEntities) {
					if (hcDetailViewPageEntity.isSelect()) {
						stationSum += (hcDetailViewPageEntity.getRouteUpDownSimple().getDownStationIndex()
								- hcDetailViewPageEntity.getRouteUpDownSimple().getUpStationIndex());
						busTime += hcDetailViewPageEntity.getTime();
						distance += +hcDetailViewPageEntity.getRouteUpDownSimple().getNiheLength();
					}
				}
			}
			tv_stations.setText("车程" + stationSum + "站");
			String usetime = CommonFunctions.getXiaoShiFenZhong((int) (otherTime + busTime));
			tv_usetime.setText(usetime);
			String swzzdx;
			if (distance > 1000) {
				swzzdx = changeDistanceToMiOrGongLi(((float) distance / 1000)).replace(".0", "");
			} else if (distance == 1000) {
				swzzdx = "1公里";
			} else {
				swzzdx = distance + "米";
			}
			tv_distance.setText(swzzdx);
			int walkDistance = (int) routeProposals.get(0).getTotalWalkDistance();
			String currentStationWalkDis = changeDistanceToMiOrGongLi(routeProposals.get(0).getTotalWalkDistance() / 1000);
			if (walkDistance > 0) {
				if (walkDistance < 10) {
					tv_walk.setText("步行小于10米");
					tv_line.setVisibility(View.VISIBLE);
				} else {
					tv_walk.setText("步行" + currentStationWalkDis);
					tv_line.setVisibility(View.VISIBLE);
				}
			} else {
				tv_walk.setText("");
				tv_line.setVisibility(View.INVISIBLE);
			}
			// The map button is hidden on these pages.
			view.findViewById(R.id.view_map).setVisibility(View.GONE);
			hcViewArray.add(view);
		}

	}


	/**
	 * Sizes a horizontal chip list to its full content: width is the sum of the item widths and
	 * height is the tallest item, with every item measured unspecified. For example, items 60, 80
	 * and 70 px wide and 30, 32 and 30 px high give a 210×32 list. Without an adapter it does
	 * nothing.
	 */
	public void setListViewBasedOnChildren(HorizontalRouteListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalWidth = 0;
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalWidth += listItem.getMeasuredWidth();
			int height = listItem.getMeasuredHeight();
			if (height > totalHeight) {
				totalHeight = height;
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.width = totalWidth;
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	/**
	 * Returns the first proposal whose given segment uses the route's name, or the first proposal.
	 */
	public static RouteProposal getProposalOfRoute(List<RouteProposal> proposals, int segment, RouteUpDownSimple route) {
		// Only proposals with more than `segment` segments are compared. For example, with segment
		// 1 and route C, proposals [A,B] and [A,C] return the second. An empty proposal list makes
		// the fallback get(0) throw IndexOutOfBoundsException.
		for (RouteProposal proposal : proposals) {
			Vector<RouteUpDownSimple> routes = proposal.getRouteUpDownSimpleVector();
			if (routes.size() > segment && routes.get(segment).getRouteName().equals(route.getRouteName())) {
				return proposal;
			}
		}
		return proposals.get(0);
	}

	// 切换换乘方案后重新生成详情列表
	public void changeHcDetail(int hcPos) {
		// Reloads the plan at hcPos and rebuilds everything that initMap derives from it: the
		// segment lists, bld and the rows, using the same grouping as init. Expanded intermediate
		// stations and real-time text are lost, so an immediate poll follows. The poll does not
		// cancel a delayed poll that is already pending.
		CommonFunctions.hcPos = hcPos;
		rpGroups.clear();
		rpGroups.addAll(CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos));
		hcRouteList.clear();
		hcRouteList1.clear();
		hcRouteList2.clear();
		hcRouteList3.clear();
		hcDetailItemEntities.clear();
		bld.clear();
		Set<String> set0 = new HashSet<>();
		Set<String> set1 = new HashSet<>();
		Set<String> set2 = new HashSet<>();
		Set<String> set3 = new HashSet<>();
		for (int i = 0; i < rpGroups.size(); i++) {
			for (int j = 0; j < rpGroups.get(i).getRouteUpDownSimpleVector().size(); j++) {
				RouteUpDownSimple rudSimple = rpGroups.get(i).getRouteUpDownSimpleVector().get(j);
				BusLineDirection busLineDirection = new BusLineDirection();
				busLineDirection.setRouteNumber(rudSimple.getRouteName());
				busLineDirection.setStationName(rudSimple.getUpStationName());
				busLineDirection.setStationOrder("" + rudSimple.getUpStationIndex());
				busLineDirection.setUpperOrDown(rudSimple.getUod());
				switch (j) {
					case 0:
						if (set0.add(rudSimple.getRouteName())) {
							hcRouteList.add(rudSimple);
							bld.add(busLineDirection);
						}
						break;
					case 1:
						if (set1.add(rudSimple.getRouteName())) {
							hcRouteList1.add(rudSimple);
							bld.add(busLineDirection);
						}
						break;
					case 2:
						if (set2.add(rudSimple.getRouteName())) {
							hcRouteList2.add(rudSimple);
							bld.add(busLineDirection);
						}
						break;
					case 3:
						if (set3.add(rudSimple.getRouteName())) {
							hcRouteList3.add(rudSimple);
							bld.add(busLineDirection);
						}
						break;
					default:
						break;
				}
			}
		}
		initMap();
		myDataAdapter.notifyDataSetChanged();
		sendSearchRTCmd(false);
	}

	public void onClickBackBtn() {
		// Back first closes an open notice detail; only when it is closed does back finish the
		// host activity.
		if (stationBusInfoUtil.getDetailVisibility() == View.VISIBLE) {
			stationBusInfoUtil.hideDetail();
		} else {
			mActivity.finish();
		}
	}

	/**
	 * Draws hcDetailItemEntities. Every view is reset, then configured by row kind, and finally
	 * the lines above and below are drawn from upItemType/downItemType and the row colour. Taps on
	 * a route row's distance area expand or collapse its intermediate stations, and taps on the
	 * detail area open real-time info or focus the map.
	 */
	class MyDataAdapter extends BaseAdapter {
		private Context context;

		public MyDataAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return hcDetailItemEntities.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; nothing in this file reads items through the adapter.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.hcgroup_detail_pro_list, null);
				holder.ll_routes = view.findViewById(R.id.ll_routes);
				holder.view_routename = view.findViewById(R.id.view_routename);
				holder.hcdetail_chengzuo = view.findViewById(R.id.hcdetail_chengzuo);
				holder.hcdetail_router = view.findViewById(R.id.hcdetail_router);
				holder.comments = view.findViewById(R.id.comments);
				holder.hcdetail_beginend_time = view.findViewById(R.id.hcdetail_beginend_time);
				holder.hcdetail_distance = view.findViewById(R.id.hcdetail_distance);
				holder.hcdetail_endstation = view.findViewById(R.id.hcdetail_endstation);
				holder.hcdetail_first_bus = view.findViewById(R.id.hcdetail_first_bus);
				holder.iv_bus_status = view.findViewById(R.id.iv_bus_status);
				holder.tv_bus_raoxing = view.findViewById(R.id.tv_bus_raoxing);
				holder.hcdetail_first_bus_next = view.findViewById(R.id.hcdetail_first_bus_next);
				holder.ll_display_comments = view.findViewById(R.id.ll_display_comments);
				holder.icon_display_comments = view.findViewById(R.id.icon_display_comments);
				holder.iv_comments_above_line = view.findViewById(R.id.iv_comments_above_line);
				holder.iv_comments = view.findViewById(R.id.iv_comments);
				holder.iv_comments_below_line = view.findViewById(R.id.iv_comments_below_line);
				holder.tv_comments = view.findViewById(R.id.tv_comments);
				holder.hcgroup_detail_list_item = view.findViewById(R.id.hcgroup_detail_list_item);
				holder.icon_walk = view.findViewById(R.id.icon_walk);
				holder.view_stationtip = view.findViewById(R.id.view_stationtip);
				holder.view_mid_stationtip = view.findViewById(R.id.view_mid_stationtip);
				holder.iv_top_location = view.findViewById(R.id.iv_top_location);
				holder.iv_mid_location = view.findViewById(R.id.iv_mid_location);
				holder.iv_bottom_location = view.findViewById(R.id.iv_bottom_location);
				holder.view_firstbus = view.findViewById(R.id.view_firstbus);
				holder.icon_right_arrow = view.findViewById(R.id.icon_right_arrow);
				holder.img_xinhao = view.findViewById(R.id.img_xinhao);
				holder.view_distance = view.findViewById(R.id.view_distance);
				holder.tv_mid_stationname = view.findViewById(R.id.tv_mid_stationname);
				holder.view_endstation = view.findViewById(R.id.view_endstation);
				holder.view_hcinfo = view.findViewById(R.id.view_hcinfo);
				holder.img_xinhao1 = view.findViewById(R.id.img_xinhao1);
				holder.img_xinhao2 = view.findViewById(R.id.img_xinhao2);
				holder.detailinfo = view.findViewById(R.id.detailinfo);
				holder.view_top = view.findViewById(R.id.view_top);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			holder.view_top.setVisibility(View.GONE);
			if (position == 0) {
				holder.view_top.setVisibility(View.VISIBLE);
			}
			holder.img_xinhao2.setVisibility(View.INVISIBLE);
			holder.iv_comments.setVisibility(View.INVISIBLE);
			holder.icon_walk.setVisibility(View.GONE);
			holder.ll_routes.setVisibility(View.GONE);
			holder.tv_comments.setVisibility(View.GONE);
			holder.iv_comments_above_line.setBackgroundColor(getResources().getColor(R.color.touming));
			holder.iv_comments_below_line.setBackgroundColor(getResources().getColor(R.color.touming));
			holder.iv_comments_above_line.setImageResource(R.drawable.touming);
			holder.iv_comments_below_line.setImageResource(R.drawable.touming);
			holder.iv_bus_status.setVisibility(View.GONE);
			holder.tv_bus_raoxing.setVisibility(View.GONE);
			holder.view_hcinfo.setVisibility(View.GONE);
			holder.view_firstbus.setVisibility(View.GONE);
			holder.icon_right_arrow.setVisibility(View.GONE);
			holder.view_distance.setVisibility(View.VISIBLE);
			holder.tv_mid_stationname.setVisibility(View.GONE);
			holder.view_endstation.setVisibility(View.GONE);
			holder.view_mid_stationtip.setVisibility(View.GONE);
			holder.iv_top_location.setVisibility(View.GONE);
			holder.iv_mid_location.setVisibility(View.GONE);
			holder.iv_bottom_location.setVisibility(View.GONE);

			final HcDetailItemEntity hcDetailItemEntity = hcDetailItemEntities.get(position);
			holder.tv_comments.setTypeface(Typeface.DEFAULT_BOLD);
			holder.tv_comments.setTextColor(getResources().getColor(R.color.zhanpai_black));
			holder.tv_comments.setTextSize(16);
			// Location marker slot set by setNearestNodeByPosition: 0 middle, 1 top, 2 bottom, and
			// -1 (or any other value) none.
			if (hcDetailItemEntity.getDisplayLocationIconPos() == 0) {
				holder.iv_mid_location.setVisibility(View.VISIBLE);
			} else if (hcDetailItemEntity.getDisplayLocationIconPos() == 1) {
				holder.iv_top_location.setVisibility(View.VISIBLE);
			} else if (hcDetailItemEntity.getDisplayLocationIconPos() == 2) {
				holder.iv_bottom_location.setVisibility(View.VISIBLE);
			}
			if (hcDetailItemEntity.getItemType() == ListItemType_StartPoint) { // 起点
				holder.view_stationtip.setBackground(getResources().getDrawable(R.drawable.route_icon_start));
				holder.view_stationtip.setVisibility(View.VISIBLE);
				holder.iv_comments_above_line.setVisibility(View.INVISIBLE);
				holder.iv_comments_below_line.setVisibility(View.VISIBLE);
				holder.tv_comments.setText("起点：" + hcDetailItemEntity.getItemName());
				holder.tv_comments.setVisibility(View.VISIBLE);
			} else if (hcDetailItemEntity.getItemType() == ListItemType_EndPoint) { // 终点
				holder.view_stationtip.setBackground(getResources().getDrawable(R.drawable.route_icon_end));
				holder.view_stationtip.setVisibility(View.VISIBLE);
				holder.iv_comments_above_line.setVisibility(View.VISIBLE);
				holder.iv_comments_below_line.setVisibility(View.INVISIBLE);
				holder.tv_comments.setText("终点：" + hcDetailItemEntity.getItemName());
				holder.tv_comments.setVisibility(View.VISIBLE);
			} else if (hcDetailItemEntity.getItemType() == ListItemType_WalkStation) { // 步行
				holder.icon_walk.setVisibility(View.VISIBLE);
				holder.view_stationtip.setVisibility(View.INVISIBLE);
				holder.iv_comments_above_line.setVisibility(View.VISIBLE);
				holder.iv_comments_below_line.setVisibility(View.VISIBLE);
				String walkDisAndTip = "";
				// Walk length text: 1000 m or more in kilometres (1500 shows "步行1.5公里"), 10–999 m
				// in whole metres, and shorter walks as "步行小于10米".
				if (hcDetailItemEntity.getWalkDistance() >= 1000) {
					walkDisAndTip = "步行" + changeDistanceToMiOrGongLi(hcDetailItemEntity.getWalkDistance() / 1000.0);
				} else if (hcDetailItemEntity.getWalkDistance() >= 10) {
					walkDisAndTip = "步行" + hcDetailItemEntity.getWalkDistance() + "米";

				} else {
					walkDisAndTip = "步行小于10米";
				}
				try {
					// A walk between two rows with the same name, both of route type "3", is
					// labelled an in-station transfer. Both neighbours must exist, and any
					// exception from their fields is only logged, leaving the plain label.
					if ((position - 1) >= 0 && (position + 1) <= hcDetailItemEntities.size() - 1) {
						HcDetailItemEntity hcDetailItemEntity1 = hcDetailItemEntities.get(position - 1);
						HcDetailItemEntity hcDetailItemEntity2 = hcDetailItemEntities.get(position + 1);
						if (hcDetailItemEntity1.getItemName().equals(hcDetailItemEntity2.getItemName()) && hcDetailItemEntity1.getRouteType()
								.equals("3") && hcDetailItemEntity2.getRouteType().equals("3")) {
							walkDisAndTip = "站内换乘   " + walkDisAndTip;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				holder.tv_comments.setText(walkDisAndTip);
				holder.tv_comments.setVisibility(View.VISIBLE);
				holder.tv_comments.setTypeface(null, Typeface.NORMAL);
				holder.tv_comments.setTextColor(getResources().getColor(R.color.huanchenggrey));
				holder.tv_comments.setTextSize(14);
			} else if (hcDetailItemEntity.getItemType() == ListItemType_HcStation) { // 换乘站
				holder.tv_comments.setText(hcDetailItemEntity.getItemName());
				holder.tv_comments.setVisibility(View.VISIBLE);
				holder.view_stationtip.setBackground(getResources().getDrawable(R.drawable.shape_cricle_2dp));
				holder.view_stationtip.setVisibility(View.VISIBLE);
				// The drawable is mutated before its stroke is recoloured, so that the change does
				// not spread to other views sharing the same resource state.
				GradientDrawable stationTipDrawble = (GradientDrawable) holder.view_stationtip.getBackground().mutate(); //获取drawable

				if (hcDetailItemEntity.getRouteType().equals("3")) {
					stationTipDrawble.setStroke(RouteLine_Width, getResources().getColor(R.color.huanchenggreen));
					try {
						if (!"".equals(hcDetailItemEntity.getColor()) && !"#".equals(hcDetailItemEntity.getColor())) {
							stationTipDrawble.setStroke(RouteLine_Width, Color.parseColor(hcDetailItemEntity.getColor()));
							DrawableCompat.setTint(holder.iv_comments.getDrawable().mutate(), Color.parseColor(hcDetailItemEntity.getColor()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (hcDetailItemEntity.getRouteType().equals("7")) {
					stationTipDrawble.setStroke(RouteLine_Width, getResources().getColor(R.color.huanchengtomato));
				} else if (hcDetailItemEntity.getRouteType().equals("9")) {
					stationTipDrawble.setStroke(RouteLine_Width, getResources().getColor(R.color.walkblue));
				} else {
					stationTipDrawble.setStroke(RouteLine_Width, getResources().getColor(R.color.huanchengblue));
				}

			} else if (hcDetailItemEntity.getItemType() == ListItemType_BusRoute) { // 路径
				holder.view_stationtip.setVisibility(View.INVISIBLE);

				holder.ll_routes.setVisibility(View.VISIBLE);

				holder.hcdetail_chengzuo.setText(hcDetailItemEntity.getShowRouteName());
				holder.hcdetail_router.setText("方向 " + hcDetailItemEntity.getRouteFangXiang());
				holder.hcdetail_distance.setText(hcDetailItemEntity.getRouteDistance());
				holder.hcdetail_first_bus.setText(hcDetailItemEntity.getFirtstBus());

				// The detour tip comes from RefreshUIHandler; an empty tip hides the status icon
				// and the text.
				if (!hcDetailItemEntity.getBusRaoXingTips().equals("")) {
					holder.tv_bus_raoxing.setText(hcDetailItemEntity.getBusRaoXingTips());
					holder.iv_bus_status.setVisibility(View.VISIBLE);
					holder.tv_bus_raoxing.setVisibility(View.VISIBLE);
				} else {
					holder.iv_bus_status.setVisibility(View.GONE);
					holder.tv_bus_raoxing.setVisibility(View.GONE);
				}
				holder.hcdetail_first_bus_next.setText("");
				// The signal animation is started in a posted runnable, which runs only after the
				// view has been laid out and attached.
				final AnimationDrawable animationDrawable = (AnimationDrawable) holder.img_xinhao.getBackground();
				holder.img_xinhao.post(new Runnable() {
					@Override
					public void run() {
						animationDrawable.start();
					}
				});

				// Only routes with hasReal "1" show the real-time block and the arrow into
				// RTimeActivity.
				if (hcDetailItemEntity.getHasReal().equals("1")) {
					holder.view_hcinfo.setVisibility(View.VISIBLE);
					holder.view_firstbus.setVisibility(View.VISIBLE);
					holder.icon_right_arrow.setVisibility(View.VISIBLE);
					if (!"".equals(hcDetailItemEntity.getEndStation())) {
						holder.view_endstation.setVisibility(View.VISIBLE);
					}
				}
				// 插入经过站点；
				if (hcDetailItemEntity.getRouteUpDownSimple().getMidStations().size() > 0) {
					holder.icon_display_comments.setVisibility(View.VISIBLE);
				} else {
					holder.icon_display_comments.setVisibility(View.GONE);
				}
				if (hcDetailItemEntity.isBusInfoOpen()) {
					holder.icon_display_comments.setImageResource(R.drawable.route_icon_uparrow2);
				} else {
					holder.icon_display_comments.setImageResource(R.drawable.route_icon_downarrow2);
				}
				// For types "3" and "7", the end-station line is shown only while the route is
				// expanded and has an end station, and is hidden when collapsed.
				if (hcDetailItemEntity.getRouteType().equals("3")) {
					if (hcDetailItemEntity.isBusInfoOpen()) {
						if (!"".equals(hcDetailItemEntity.getEndStation())) {
							holder.view_endstation.setVisibility(View.VISIBLE);
						}
					} else {
						holder.view_endstation.setVisibility(View.GONE);
					}

				} else if (hcDetailItemEntity.getRouteType().equals("7")) {
					if (hcDetailItemEntity.isBusInfoOpen()) {
						if (!"".equals(hcDetailItemEntity.getEndStation())) {
							holder.view_endstation.setVisibility(View.VISIBLE);
						}
					} else {
						holder.view_endstation.setVisibility(View.GONE);
					}
				}
				// Background of the route name badge, coloured by type and then overridden by the
				// route colour when one is set.
				GradientDrawable gradientDrawable_GYH = (GradientDrawable) holder.hcdetail_chengzuo.getBackground();
				if (hcDetailItemEntity.getRouteType().equals("3")) {// 地铁
					holder.iv_comments.setImageResource(R.drawable.route_icon_metro);
					gradientDrawable_GYH.setColor(getResources().getColor(R.color.huanchenggreen));
				} else if (hcDetailItemEntity.getRouteType().equals("7")) {// CBD
					holder.iv_comments.setImageResource(R.drawable.route_icon_liner);
					gradientDrawable_GYH.setColor(getResources().getColor(R.color.huanchengtomato));
				} else if (hcDetailItemEntity.getRouteType().equals("9")) {// 步行

					holder.iv_comments.setImageResource(R.drawable.route_icon_hcwalk);
					gradientDrawable_GYH.setColor(getResources().getColor(R.color.walklinegreen));
					holder.icon_walk.setVisibility(View.GONE);
					holder.view_stationtip.setVisibility(View.INVISIBLE);
					holder.iv_comments_above_line.setVisibility(View.VISIBLE);
					holder.iv_comments_below_line.setVisibility(View.VISIBLE);
					holder.ll_routes.setVisibility(View.GONE);
					holder.tv_comments.setVisibility(View.VISIBLE);
					holder.tv_comments.setTypeface(null, Typeface.NORMAL);
					holder.tv_comments.setTextColor(getResources().getColor(R.color.huanchenggrey));
					holder.tv_comments.setTextSize(14);
					double currentStationWalkDis = (CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos).get(0).getTotalWalkDistance());
					if (currentStationWalkDis > 100) {
						String walkdistance = changeDistanceToMiOrGongLi((currentStationWalkDis) / 1000);
						int walkTime = (int) CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos).get(0).getTotalOtherTime();
						String walkTemp = "";
						if (walkTime > 60) {
							walkTemp = walkTime / 60 + "小时" + walkTime % 60 + "分";
						} else if (walkTime == 60) {
							walkTemp = "1小时";
						} else {
							walkTemp = walkTime + "分钟";
						}
						holder.tv_comments.setText("步行" + walkdistance + " 约" + walkTemp);
					} else if (currentStationWalkDis >= 10.0) {
						holder.tv_comments.setText("步行" + (int) currentStationWalkDis + "米");
					} else {
						if (currentStationWalkDis > 0) {
							holder.tv_comments.setText("步行小于10米");
						} else {
							holder.tv_comments.setText("");
						}
					}

				} else {
					holder.iv_comments.setImageResource(R.drawable.route_icon_bus);
					gradientDrawable_GYH.setColor(getResources().getColor(R.color.huanchengblue));
				}

				// A route colour other than "" or "#" tints the mode icon and the name badge.
				if (!"".equals(hcDetailItemEntity.getColor()) && !"#".equals(hcDetailItemEntity.getColor())) {
					DrawableCompat.setTint(holder.iv_comments.getDrawable().mutate(), Color.parseColor(hcDetailItemEntity.getColor()));
					gradientDrawable_GYH.setColor(Color.parseColor(hcDetailItemEntity.getColor()));
				}

				if (hcDetailItemEntity.isShowIcon()) {
					holder.iv_comments.setVisibility(View.VISIBLE);
				}
			} else if (hcDetailItemEntity.getItemType() == ListItemType_MidPassStation) { // 途径中间点
				holder.tv_mid_stationname.setText(CommonFunctions.removeStationTypeSpecialStr(hcDetailItemEntity.getUpItemType(),
						hcDetailItemEntity.getStationInfo().getStationName()));
				holder.tv_mid_stationname.setVisibility(View.VISIBLE);
				holder.view_stationtip.setVisibility(View.INVISIBLE);
				holder.view_mid_stationtip.setVisibility(View.VISIBLE);
			}
			// The connector above the row follows the previous leg's kind: "0" dotted, "3", "7"
			// and "9" in their type colours, and any other type blue. "-1" leaves the visibility
			// set by the row-kind branch above.
			switch (hcDetailItemEntity.getUpItemType()) {// 上一站类型
				case "0": // 步行
					holder.iv_comments_above_line.setBackgroundColor(getResources().getColor(R.color.touming));
					holder.iv_comments_above_line.setImageResource(R.drawable.route_img_spot);
					holder.iv_comments_above_line.setVisibility(View.VISIBLE);
					break;
				case "3": // 地铁
					holder.iv_comments_above_line.setBackgroundColor(getResources().getColor(R.color.huanchenggreen));
					holder.iv_comments_above_line.setVisibility(View.VISIBLE);
					break;
				case "7": // CBD
					holder.iv_comments_above_line.setBackgroundColor(getResources().getColor(R.color.huanchengtomato));
					holder.iv_comments_above_line.setVisibility(View.VISIBLE);
					break;
				case "9": // 步行
					holder.iv_comments_above_line.setBackgroundColor(getResources().getColor(R.color.walklinegreen));
					holder.iv_comments_above_line.setVisibility(View.VISIBLE);
					break;
				default:
					holder.iv_comments_above_line.setBackgroundColor(getResources().getColor(R.color.huanchengblue));
					if (!"-1".equals(hcDetailItemEntity.getUpItemType())) {
						holder.iv_comments_above_line.setVisibility(View.VISIBLE);
					}
					break;
			}

			// The same rule for the connector below, keyed on the following leg's kind.
			switch (hcDetailItemEntity.getDownItemType()) { // 下一站类型
				case "0": // 步行
					holder.iv_comments_below_line.setBackgroundColor(getResources().getColor(R.color.touming));
					holder.iv_comments_below_line.setImageResource(R.drawable.route_img_spot);
					holder.iv_comments_below_line.setVisibility(View.VISIBLE);
					break;
				case "3": // 地铁
					holder.iv_comments_below_line.setBackgroundColor(getResources().getColor(R.color.huanchenggreen));
					holder.iv_comments_below_line.setVisibility(View.VISIBLE);
					break;
				case "7": // CBD
					holder.iv_comments_below_line.setBackgroundColor(getResources().getColor(R.color.huanchengtomato));
					holder.iv_comments_below_line.setVisibility(View.VISIBLE);
					break;
				case "9": // 步行
					holder.iv_comments_below_line.setBackgroundColor(getResources().getColor(R.color.walklinegreen));
					holder.iv_comments_below_line.setVisibility(View.VISIBLE);
					break;
				default:
					holder.iv_comments_below_line.setBackgroundColor(getResources().getColor(R.color.huanchengblue));
					if (!"-1".equals(hcDetailItemEntity.getDownItemType())) {
						holder.iv_comments_below_line.setVisibility(View.VISIBLE);
					}
					break;
			}

			// A row colour replaces the type colours on solid connectors only; dotted ("0")
			// connectors keep their dots. Above the row, upColor wins when set, which is how a
			// transfer row without a walk shows the earlier route's colour on top.
			if (!"".equals(hcDetailItemEntity.getColor()) && !"#".equals(hcDetailItemEntity.getColor())) {
				if (!hcDetailItemEntity.getDownItemType().equals("0")) {
					holder.iv_comments_below_line.setImageResource(R.drawable.touming);
					holder.iv_comments_below_line.setBackgroundColor(getResources().getColor(R.color.touming));
					holder.iv_comments_below_line.setBackgroundColor(Color.parseColor(hcDetailItemEntity.getColor()));
				}
				if (!hcDetailItemEntity.getUpItemType().equals("0")) {
					holder.iv_comments_above_line.setBackgroundColor(getResources().getColor(R.color.touming));
					holder.iv_comments_above_line.setImageResource(R.drawable.touming);
					holder.iv_comments_above_line.setBackgroundColor(Color.parseColor(hcDetailItemEntity.getColor()));
					if (!"".equals(hcDetailItemEntity.getUpColor()) && !"#".equals(hcDetailItemEntity.getUpColor())) {
						holder.iv_comments_above_line.setBackgroundColor(Color.parseColor(hcDetailItemEntity.getUpColor()));
					}
				}
			}

			// Expanding inserts the route's intermediate-station rows after it and collapses any
			// other expanded alternative in the same segment, so only one route per segment is
			// open. The search runs after the insertion, so the index it finds is already shifted;
			// delMidPassStations then removes exactly the rows after that route. The position is
			// the one bound for this row, which stays valid because the adapter is notified after
			// every change.
			holder.view_distance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hcDetailItemEntity.setBusInfoOpen(!hcDetailItemEntity.isBusInfoOpen());
					if (hcDetailItemEntity.isBusInfoOpen()) {
						// 插入车站;
						addMidPassStations(hcDetailItemEntities, position, hcDetailItemEntity);
						HcDetailItemEntity hcDetailItemEntity1 = null;
						int index = -1;
						for (int i = 0; i < hcDetailItemEntities.size(); i++) {
							HcDetailItemEntity hcDetailItemEntity2 = hcDetailItemEntities.get(i);
							if (hcDetailItemEntity2.getItemType() == ListItemType_BusRoute && hcDetailItemEntity2 != hcDetailItemEntity
									&& hcDetailItemEntity2.getHcSegmentInex() == hcDetailItemEntity.getHcSegmentInex()
									&& hcDetailItemEntity2.isBusInfoOpen()) {
								index = i;
								hcDetailItemEntity1 = hcDetailItemEntity2;
								break;
							}
						}
						if (hcDetailItemEntity1 != null) {
							hcDetailItemEntity1.setBusInfoOpen(!hcDetailItemEntity1.isBusInfoOpen());
							delMidPassStations(hcDetailItemEntities, index, hcDetailItemEntity1);
						}
					} else {
						// 取消插入车站;
						delMidPassStations(hcDetailItemEntities, position, hcDetailItemEntity);
					}
					if (null != MapSearchActivity.myLocation) {
						refreshNearestNode(hcDetailItemEntities, MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
					}
					myDataAdapter.notifyDataSetChanged();
				}
			});
			holder.detailinfo.setOnClickListener(view1 -> {
				int type = hcDetailItemEntity.getItemType();
				// Route and intermediate-station rows open the real-time screen with the route's
				// alighting station as the destination.
				if (type == ListItemType_BusRoute || type == ListItemType_MidPassStation) {
					// 查看实时状态
					enterRTimeActivity(mActivity, hcDetailItemEntity, hcDetailItemEntity.getRouteUpDownSimple().getDownStationName(), hcDetailItemEntity
							.getRouteUpDownSimple().getDownStationIndex());
				} else if (hcDetailItemEntity.getRouteType() != null && hcDetailItemEntity.getRouteType().equals("9") && hcDetailItemEntity.getRouteName()
						.equals("步行")) {// 跳到底图上显示步行路径
					MapSearchActivity.focusPointLat = "";
					MapSearchActivity.focusPointLng = "";
					baseHandler.postDelayed(() -> {
						clickType = "walk";
						bClickPoint = true;
						if (null != mActivity && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
							mActivity.runOnUiThread(() -> scroll_down_layout.setToExit());
						}
					}, 200);
					clickMessage = new MessageEvent("businfowalk");
					clickMessage.setStr1(CommonFunctions.rpgs.getStartLat() + "");
					clickMessage.setStr2(CommonFunctions.rpgs.getStartLng() + "");
					clickMessage.setStr3(CommonFunctions.rpgs.getEndLat() + "");
					clickMessage.setStr4(CommonFunctions.rpgs.getEndLng() + "");
				} else if (type == ListItemType_StartPoint || type == ListItemType_EndPoint ||
						type == ListItemType_HcStation) {
					//点击定位
					String stationLat = hcDetailItemEntity.getStationLat();
					String stationLng = hcDetailItemEntity.getStationLng();
					MapSearchActivity.focusPointLat = stationLat;
					MapSearchActivity.focusPointLng = stationLng;
					baseHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							clickType = "point";
							bClickPoint = true;
							if (null != mActivity && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
								mActivity.runOnUiThread(() -> {
									scroll_down_layout.setToExit();
								});
							}
						}
					}, 200);
					clickMessage = new MessageEvent("businfopoint");
				} else if (type == ListItemType_WalkStation) {
					// 查看步行路径
					MapSearchActivity.focusPointLat = "";
					MapSearchActivity.focusPointLng = "";
					baseHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							clickType = "walk";
							bClickPoint = true;
							if (null != mActivity && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
								mActivity.runOnUiThread(() -> {
									scroll_down_layout.setToExit();
								});
							}
						}
					}, 200);
					clickMessage = new MessageEvent("businfowalk");
					clickMessage.setStr1(hcDetailItemEntity.getStartWalkLat());
					clickMessage.setStr2(hcDetailItemEntity.getStartWalkLng());
					clickMessage.setStr3(hcDetailItemEntity.getEndWalkLat());
					clickMessage.setStr4(hcDetailItemEntity.getEndWalkLng());
				}
			});
			return view;
		}

		/**
		 * Views of one detail row, looked up once per inflated row and stored in its tag.
		 */
		private class ViewHolder {// 详情界面

			public TextView hcdetail_chengzuo, hcdetail_router, comments, hcdetail_beginend_time, hcdetail_distance, hcdetail_endstation, hcdetail_first_bus, hcdetail_first_bus_next, tv_comments, tv_bus_raoxing, tv_mid_stationname;
			public ImageView iv_comments, icon_walk,  img_xinhao, img_xinhao1, img_xinhao2, view_mid_stationtip,iv_top_location,iv_mid_location,iv_bottom_location;
			public ImageView icon_display_comments, iv_comments_above_line, iv_comments_below_line, iv_bus_status, icon_right_arrow;
			public LinearLayout ll_routes, ll_display_comments;
			public View view_routename;
			public View hcgroup_detail_list_item, detailinfo, view_top, view_distance, view_stationtip, view_endstation, view_firstbus, view_hcinfo;

		}
	}

	// 换乘路线详情界面

	public static class HorizontalRouteListViewAdapter extends BaseAdapter {
		private Context context;
		public List<HcDetailViewPageEntity> route_gp_array;
		private IHcRouteClickCallBack hcRouteClickCallBack;
		private int routeFlag;
		private int type;
		private String color = "";

		public HorizontalRouteListViewAdapter(Context context, List<HcDetailViewPageEntity> route_gp_array,
											  IHcRouteClickCallBack hcRouteClickCallBack, int routeFlag,
											  int type, String color) {
			this.context = context;
			this.route_gp_array = route_gp_array;
			this.hcRouteClickCallBack = hcRouteClickCallBack;
			this.routeFlag = routeFlag;
			this.type = type;
			this.color = color;
		}

		@Override
		public int getCount() {
			return route_gp_array.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ResourceType")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The chip view is inflated only when none is recycled; its text, colour and click
			// handler are reset on every call.
			LayoutInflater mInflater = LayoutInflater.from(context);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.hc_routename, null);
			}

			TextView tv_routename = (TextView) convertView.findViewById(R.id.tv_routename);
			TextView tv_divider = (TextView) convertView.findViewById(R.id.tv_divider);
			tv_divider.setVisibility(View.VISIBLE);
			// The divider separates chips, so it is hidden after the last one.
			if (position == route_gp_array.size() - 1) {
				tv_divider.setVisibility(View.GONE);
			}
			tv_routename.setText(route_gp_array.get(position).getRouteUpDownSimple().getRouteName());
			// Unselected chips are grey. A selected chip uses the route colour when given,
			// otherwise green for type 3, tomato for type 7 and blue for other types.
			tv_routename.setTextColor(context.getResources().getColorStateList(R.color.newpage_lightgrey));
			ColorStateList stylecolor = context.getResources().getColorStateList(R.color.newpage_tomato);
			if (route_gp_array.get(position).isSelect()) {
				if (type == 3) {
					stylecolor = context.getResources().getColorStateList(R.color.huanchenggreen);
				} else if (type == 7) {
					stylecolor = context.getResources().getColorStateList(R.color.huanchengtomato);
				} else {
					stylecolor = context.getResources().getColorStateList(R.color.huanchengblue);
				}
				if (null != color && !"".equals(color)) {
					tv_routename.setTextColor(Color.parseColor(color));
				} else {
					tv_routename.setTextColor(stylecolor);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears every chip and selects the tapped one, redraws, and only then calls
					// the callback, which reads the updated flags.
					for (int i = 0; i < route_gp_array.size(); i++) {
						route_gp_array.get(i).setSelect(false);
						if (i == position) {
							route_gp_array.get(position).setSelect(true);
						}
					}
					HorizontalRouteListViewAdapter.this.notifyDataSetChanged();
					hcRouteClickCallBack.startRouteClicked("");

				}
			});

			return convertView;
		}

	}

	/**
	 * Serves the prebuilt summary pages, which live as long as the fragment. destroyItem does
	 * nothing, so pages stay attached to the pager once added, and a page is matched to its object
	 * by identity.
	 */
	static class HorizonPagerAdapter extends PagerAdapter implements HcViewPager.AutoHeightPager {

		private List<View> hcViewArray;

		public HorizonPagerAdapter(List<View> hcViewArray) {
			this.hcViewArray = hcViewArray;

		}

		@Override
		public int getCount() {
			// Page count is the number of plans, because one page is built per plan.
			return hcViewArray.size();
		}

		@NotNull
		@Override
		public Object instantiateItem(@NotNull ViewGroup container, int position) {
			// 考虑复现的问题，一定要先清除
			ViewGroup vg = (ViewGroup) hcViewArray.get(position).getParent();
			if (null != vg) {
				// Detaches this page from its old parent so that it can be added again.
				vg.removeView(hcViewArray.get(position));
			}
			container.addView(hcViewArray.get(position));
			return hcViewArray.get(position);
		}

		@Override
		public View getView(int position) {
			return hcViewArray.get(position);
		}

		@Override
		public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {

		}

		@Override
		public boolean isViewFromObject(@NonNull @NotNull View arg0, @NonNull @NotNull Object arg1) {
			return arg0 == arg1;
		}

	}

	/*获取去掉状态栏后的屏幕高度（像素）*/
	public static int getScreenHeight(Activity mActivity) {
		// Screen height minus the status bar height, when the platform dimension exists; for
		// example, 2340 px minus a 63 px status bar gives 2277.
		DisplayMetrics dm = CommonFunctions.getDisplayMetrics(mActivity);
		int statusBarHeight = 0;// 状态栏高度
		int resourseId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourseId > 0) {
			statusBarHeight = mActivity.getResources().getDimensionPixelSize(resourseId);
		}
		return dm.heightPixels - statusBarHeight;
	}

	/*距离转化*/
	public static String changeDistanceToMiOrGongLi(double gongLi) {
		// Takes kilometres. Values below 1 are shown as whole metres (0.5 shows "500米"); larger
		// values get at most one decimal ("#.#" shows 1.0 as "1公里" and 2.34 as "2.3公里"). Any
		// formatting exception leaves "".
		String tempStr = "";
		try {
			if (gongLi < 1) {
				tempStr = (int) (gongLi * 1000) + "米";
			} else {
				DecimalFormat decimalFormat = new DecimalFormat("#.#");
				String s = decimalFormat.format(gongLi);
				tempStr = s + "公里";
			}
		} catch (Exception e) {
		}
		return tempStr;
	}

	/**
	 * 在route下边插入经过的站点
	 *
	 * @param hcDetailItemEntities
	 * @param position
	 * @param selectHcDetailItemEntity
	 */
	public void addMidPassStations(List<HcDetailItemEntity> hcDetailItemEntities, int position, HcDetailItemEntity selectHcDetailItemEntity) {
		// Inserts one row per intermediate station directly after position, keeping station order
		// by advancing position after each insert. Station indexes continue from the boarding
		// index; for example, boarding index 4 with three stations gives 5, 6 and 7 at position+1
		// to position+3. Out-of-range positions or routes without intermediate stations change
		// nothing.
		if (null != hcDetailItemEntities && hcDetailItemEntities.size() > position && position > -1 && null != selectHcDetailItemEntity) {
			if (null != selectHcDetailItemEntity.getRouteUpDownSimple() && null != selectHcDetailItemEntity.getRouteUpDownSimple().getMidStations() &&
					selectHcDetailItemEntity.getRouteUpDownSimple().getMidStations().size() > 0) {
				List<StationInfo> midStationInfoList = selectHcDetailItemEntity.getRouteUpDownSimple().getMidStations();


				// 插入经过的车站名称 和上车之后的位置

				for (int i = 0; i < midStationInfoList.size(); i++) {
					HcDetailItemEntity hcDetailItemEntityMid = new HcDetailItemEntity();
					hcDetailItemEntityMid.setItemType(ListItemType_MidPassStation);
					hcDetailItemEntityMid.setUpItemType(selectHcDetailItemEntity.getRouteUpDownSimple().getRouteBean().getRouteType());
					hcDetailItemEntityMid.setDownItemType(selectHcDetailItemEntity.getRouteUpDownSimple().getRouteBean().getRouteType());
					hcDetailItemEntityMid.setStationInfo(midStationInfoList.get(i));
					hcDetailItemEntityMid.setRouteName(selectHcDetailItemEntity.getRouteName());
					hcDetailItemEntityMid.setUpOrDown(selectHcDetailItemEntity.getUpOrDown());
					hcDetailItemEntityMid.setStationIndex(selectHcDetailItemEntity.getRouteUpDownSimple().getUpStationIndex() + i + 1);
					hcDetailItemEntityMid.setStationName(midStationInfoList.get(i).getStationName());
					hcDetailItemEntityMid.setRouteUpDownSimple(selectHcDetailItemEntity.getRouteUpDownSimple());
					hcDetailItemEntityMid.setColor("#" + selectHcDetailItemEntity.getRouteUpDownSimple().getRouteBean().getRouteColor().replace("#", ""));
					hcDetailItemEntities.add(position + 1, hcDetailItemEntityMid);
					position++;
				}
			}
		}

	}

	/**
	 * 在route下边删除经过的站点
	 *
	 * @param hcDetailItemEntities
	 * @param position
	 * @param selectHcDetailItemEntity
	 */
	public void delMidPassStations(List<HcDetailItemEntity> hcDetailItemEntities, int position, HcDetailItemEntity selectHcDetailItemEntity) {
		// Removes as many rows after position as the route has intermediate stations. It does not
		// check their kind, so it must only be called for a route whose stations
		// addMidPassStations inserted directly below it.
		if (null != hcDetailItemEntities && hcDetailItemEntities.size() > position && position > -1 && null != selectHcDetailItemEntity) {
			if (null != selectHcDetailItemEntity.getRouteUpDownSimple() &&
					null != selectHcDetailItemEntity.getRouteUpDownSimple().getMidStations() &&
					selectHcDetailItemEntity.getRouteUpDownSimple().getMidStations().size() > 0) {
				List<StationInfo> midStationInfoList = selectHcDetailItemEntity.getRouteUpDownSimple().getMidStations();
				for (int i = 0; i < midStationInfoList.size(); i++) {
					hcDetailItemEntities.remove(position + 1);
				}
			}
		}

	}

	public static void enterRTimeActivity(Context mContext, HcDetailItemEntity hcDetailItemEntity, String stationName, int stationIndex) {
		// 查看实时状态
		if (null == hcDetailItemEntity) {
			return;
		}
		if (hcDetailItemEntity.getItemType() == ListItemType_BusRoute || hcDetailItemEntity.getItemType() == ListItemType_MidPassStation) {
			BusLineQueryParam busLineQueryParam = new BusLineQueryParam();
			busLineQueryParam.setRouteNumber(hcDetailItemEntity.getRouteName());
			busLineQueryParam.setUpperOrDown(hcDetailItemEntity.getUpOrDown());
			busLineQueryParam.setStationOrder((hcDetailItemEntity.getStationIndex() + 1) + "");// 此处站点从1计算。
			busLineQueryParam.setStationName(hcDetailItemEntity.getStationName());
			Intent intent = new Intent();
			intent.putExtra("BusLineQueryParam", busLineQueryParam.serialize());
			intent.putExtra("DownStationName", stationName);
			intent.putExtra("DownStationIndex", stationIndex);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(mContext, RTimeActivity.class);
			mContext.startActivity(intent);
		}

	}

	//计算当前定位最近的车站或方案路线
	public void refreshNearestNode(List<HcDetailItemEntity> hcDetailItemEntities, double lat, double lng) {
		// The list is copied so that expand/collapse edits on the main thread cannot disturb the
		// background scan. The copy holds the same row objects, so the marker fields set on the
		// computation thread become visible when the adapter is notified on the main thread. A ""
		// tag clears all markers only once until a row is found again, and any exception ends in
		// the empty onError.
		List<HcDetailItemEntity> nodeSnapshot = new ArrayList<>(hcDetailItemEntities);
		Observable.create((ObservableEmitter<Object> emitter) -> {
			try {
				String tag = getNearestNodeTag(nodeSnapshot, lat, lng);
				if ("".equals(tag)) {
					if (bNeedRefreshHcLocation) {
						setNearestNodeByPosition(nodeSnapshot, -1, 0);
						bNeedRefreshHcLocation = false;
					}
				} else {
					bNeedRefreshHcLocation = true;
					String[] tagArray = tag.split("-");
					// The tag has the form "row-iconPos", for example "12-1".
					int position = Integer.parseInt(tagArray[0]);
					int iconPos = Integer.parseInt(tagArray[1]);
					setNearestNodeByPosition(nodeSnapshot, position, iconPos);
				}
				emitter.onNext("");
				emitter.onComplete();
			} catch (Exception e) {
				e.printStackTrace();
				emitter.onError(new Throwable(e.getMessage()));
			}
		}).subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Object>() {
					@Override
					public void onSubscribe(@NotNull Disposable d) {
						disposableList.add(d);
					}

					@Override
					public void onNext(@NotNull Object o) {
						if (myDataAdapter != null) {
							myDataAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onError(@NotNull Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});
	}

	public void setNearestNodeByPosition(List<HcDetailItemEntity> hcDetailItemEntities, int position, int iconPos) {
		// Gives the marker slot to the chosen row. For top placement (1), the row above gets the
		// bottom slot, so the marker appears between the two rows. For example, position 12 with
		// iconPos 1 marks row 12 top and row 11 bottom, and position -1 clears all rows.
		for (int i = 0; i < hcDetailItemEntities.size(); i++) {
			HcDetailItemEntity hcDetailItemEntity = hcDetailItemEntities.get(i);
			if (i == position) {
				//起始、中点、终点
				hcDetailItemEntity.setDisplayLocationIconPos(iconPos);
			} else if (iconPos == 1 && position - 1 == i) {
				//中间途经点定位到换乘点
				hcDetailItemEntity.setDisplayLocationIconPos(2);
			} else {
				hcDetailItemEntity.setDisplayLocationIconPos(-1);
			}
		}
	}

	public String getNearestNodeTag(List<HcDetailItemEntity> hcDetailItemEntities, double lat, double lng) {
		// Finds the row nearest the position in up to four passes, keeping the best distance
		// between passes. First come station rows (with their entrances or exits) and the stations
		// of expanded routes; next the stations of collapsed routes, tagged with their route row;
		// next the shape points of expanded routes, placed between stations; last the shape of
		// collapsed routes. The first pass with a hit under MinDisplayGpsDistance yields the tag,
		// otherwise "".
		String tag = "";
		if (null != hcDetailItemEntities) {
			int position = -1;
			double _max = Double.MAX_VALUE;
			for (int i = 0; i < hcDetailItemEntities.size(); i++) {
				double distance;
				HcDetailItemEntity hcDetailItemEntity = hcDetailItemEntities.get(i);
				if (hcDetailItemEntity.getItemType() == ListItemType_StartPoint
						|| hcDetailItemEntity.getItemType() == ListItemType_EndPoint
						|| hcDetailItemEntity.getItemType() == ListItemType_HcStation) {
					distance = CommonFunctions.getDistance(lat, lng, Double.parseDouble(hcDetailItemEntity.getStationLat()), Double.parseDouble(hcDetailItemEntity.getStationLng()));
					if (distance < _max) {
						_max = distance;
						position = i;
					}
					if (null != hcDetailItemEntity.getRouteUpDownSimple()) {
						List<SubwayEntryBean> subwayEntryBeanList = hcDetailItemEntity.getRouteUpDownSimple().getSubwayEntryBeansUp();
						// Alighting rows (UpStationOrDownStation 1) compare against the route's
						// exit list; other station rows compare against its entry list.
						if (hcDetailItemEntity.getUpStationOrDownStation() == 1) {//终点下车点可能是和步行绑定的
							subwayEntryBeanList = hcDetailItemEntity.getRouteUpDownSimple().getSubwayEntryBeansDown();
						}
						for (int j = 0; j < subwayEntryBeanList.size(); j++) {
							SubwayEntryBean subwayEntryBean = subwayEntryBeanList.get(j);
							distance = CommonFunctions.getDistance(lat, lng, Double.parseDouble(subwayEntryBean.getLat()), Double.parseDouble(subwayEntryBean.getLng()));
							if (distance < _max) {
								_max = distance;
								position = i;
							}
						}
					}
				} else if (hcDetailItemEntity.getItemType() == ListItemType_BusRoute && hcDetailItemEntity.getRouteUpDownSimple().getMidStations().size() > 0 && hcDetailItemEntity.isBusInfoOpen()) {
					List<StationInfo> stationInfoList = hcDetailItemEntity.getRouteUpDownSimple().getMidStations();
					for (int j = 0; j < stationInfoList.size(); j++) {
						StationInfo stationInfo = stationInfoList.get(j);
						distance = CommonFunctions.getDistance(lat, lng, Double.parseDouble(stationInfo.getLat()), Double.parseDouble(stationInfo.getLng()));
						if (distance < _max) {
							_max = distance;
							// An expanded route's intermediate stations sit at rows i+1 onward, so
							// station j maps to row i+j+1.
							position = i + j + 1;
						}
					}
				}

			}
			//如果小于50米直接使用该位置
			if (_max < MinDisplayGpsDistance) {
				tag = position + "-0";
			} else {
				//检索所有站点
				for (int i = 0; i < hcDetailItemEntities.size(); i++) {
					HcDetailItemEntity hcDetailItemEntity = hcDetailItemEntities.get(i);
					if (hcDetailItemEntity.getItemType() == ListItemType_BusRoute && hcDetailItemEntity.getRouteUpDownSimple().getMidStations().size() > 0 && !hcDetailItemEntity.isBusInfoOpen()) {
						List<StationInfo> stationInfoList = hcDetailItemEntity.getRouteUpDownSimple().getMidStations();
						for (int j = 0; j < stationInfoList.size(); j++) {
							StationInfo stationInfo = stationInfoList.get(j);
							double distance = CommonFunctions.getDistance(lat, lng, Double.parseDouble(stationInfo.getLat()), Double.parseDouble(stationInfo.getLng()));
							if (distance < _max) {
								_max = distance;
								// A collapsed route has no station rows, so a close intermediate
								// station marks the route row itself.
								position = i;
							}
						}
					}
				}
				//如果小于50米直接使用该位置
				if (_max < MinDisplayGpsDistance) {
					tag = position + "-0";
				} else {
					// The rectangle built around the position with CommonFunctions.getRectangle(…,
					// 100) is passed to each getNearestPointIndexDistance call in the route-shape
					// passes.
					double[] myRectangles = CommonFunctions.getRectangle(lat, lng, 100);
					for (int i = 0; i < hcDetailItemEntities.size(); i++) {
						HcDetailItemEntity hcDetailItemEntity = hcDetailItemEntities.get(i);
						if (hcDetailItemEntity.getItemType() == ListItemType_BusRoute && hcDetailItemEntity.getRouteUpDownSimple().getRouteNiHePointsUpDown().size() > 2 && hcDetailItemEntity.isBusInfoOpen()) {
							IndexAndDistance indexAndDistance = CommonFunctions.getNearestPointIndexDistance(lat, lng, myRectangles, hcDetailItemEntity.getRouteUpDownSimple().getRouteNiHePointsUpDown(), null);
							if (indexAndDistance.getIndex() != -1 && indexAndDistance.getDistance() < MinDisplayGpsDistance) {
								int pointIndex = indexAndDistance.getIndex();
								int newPosition = -1;
								List<StationInfo> stationInfoList = hcDetailItemEntity.getRouteUpDownSimple().getMidStations();
								int iconPos = 1;
								// Locates the nearest shape point between stations by comparing it
								// with each station's niheIndex. For example, with the route row
								// at 10, stations at niheIndex 5, 12 and 20, and point 8, j=1
								// gives "12-1", placing the marker between rows 11 and 12. Before
								// the first station the tag is "10-0"; after the last it is the
								// row after the last station row.
								for (int j = 0; j < stationInfoList.size(); j++) {
									StationInfo stationInfo = stationInfoList.get(j);
									if (pointIndex < stationInfo.getNiheIndex()) {
										if (j == 0) {
											//在第一个站点前
											newPosition = i;
											iconPos = 0;
										} else {
											newPosition = j + i + 1;
										}
										break;
									}
								}
								if (newPosition == -1) {
									newPosition = i + stationInfoList.size() + 1;
								}
								tag = newPosition + "-" + iconPos;
								break;
							}
						}
					}
					//先确定一个最近站点 再确定路由点
					if (tag.equals("")) {
						for (int i = 0; i < hcDetailItemEntities.size(); i++) {
							HcDetailItemEntity hcDetailItemEntity = hcDetailItemEntities.get(i);
							if (hcDetailItemEntity.getItemType() == ListItemType_BusRoute && hcDetailItemEntity.getRouteUpDownSimple().getRouteNiHePointsUpDown().size() > 2 && !hcDetailItemEntity.isBusInfoOpen()) {
								IndexAndDistance indexAndDistance = CommonFunctions.getNearestPointIndexDistance(lat, lng, myRectangles, hcDetailItemEntity.getRouteUpDownSimple().getRouteNiHePointsUpDown(), null);
								if (indexAndDistance.getIndex() != -1 && indexAndDistance.getDistance() < MinDisplayGpsDistance) {
									tag = i + "-0";
									break;
								}
							}
						}
					}
				}
			}
		}
		Log.d("InitAd", "tag = " + tag);
		return tag;
	}

	/**
	 * 获取初始地铁中地铁路线的个数
	 */
	public static int getStartHcRouteCount(List<View> hcViewArray, int pos) {
		// Counts the chips in the page's start_routename_listview, read through the
		// HorizontalRouteListViewAdapter class in the defines package. The result is 0 when that
		// list has no adapter.
		int count = 0;
		HorizontalRouteListView horizontalRouteListView = (HorizontalRouteListView) hcViewArray.get(pos).findViewById(R.id.start_routename_listview);
		com.nordalix.mybus.defines.HorizontalRouteListViewAdapter horizontalRouteListViewAdapter = (com.nordalix.mybus.defines.HorizontalRouteListViewAdapter) horizontalRouteListView.getAdapter();
		if (null != horizontalRouteListViewAdapter) {
			count = horizontalRouteListViewAdapter.getCount();
		}
		return count;
	}


	/**
	 * 获取结束地铁中地铁路线的个数
	 */
	public static int getEndHcRouteCount(List<View> hcViewArray, int pos) {
		// Same as getStartHcRouteCount, for end_routename_listview.
		int count = 0;
		HorizontalRouteListView horizontalRouteListView = (HorizontalRouteListView) hcViewArray.get(pos).findViewById(R.id.end_routename_listview);
		com.nordalix.mybus.defines.HorizontalRouteListViewAdapter horizontalRouteListViewAdapter = (com.nordalix.mybus.defines.HorizontalRouteListViewAdapter) horizontalRouteListView.getAdapter();
		if (null != horizontalRouteListViewAdapter) {
			count = horizontalRouteListViewAdapter.getCount();
		}
		return count;
	}

	public static String getStartSelectedRouteName(View initView) {
		// Returns str1 of the first entry whose int1 is 1 in the start list's adapter data, or ""
		// when there is no adapter or no such entry.
		HorizontalRouteListView horizontalRouteListView = (HorizontalRouteListView) initView.findViewById(R.id.start_routename_listview);
		com.nordalix.mybus.defines.HorizontalRouteListViewAdapter horizontalRouteListViewAdapter = (com.nordalix.mybus.defines.HorizontalRouteListViewAdapter) horizontalRouteListView.getAdapter();
		String routeName = "";
		if (null != horizontalRouteListViewAdapter) {
			List<GeneralParam> gps = horizontalRouteListViewAdapter.route_gp_array;
			for (int i = 0; i < gps.size(); i++) {
				GeneralParam generalParam = gps.get(i);
				if (generalParam.getInt1() == 1) {
					routeName = generalParam.getStr1();
					break;
				}
			}
		}
		return routeName;
	}

	public static String getEndSelectedRouteName(View initView) {
		// Same as getStartSelectedRouteName, for end_routename_listview.
		HorizontalRouteListView horizontalRouteListView = (HorizontalRouteListView) initView.findViewById(R.id.end_routename_listview);
		com.nordalix.mybus.defines.HorizontalRouteListViewAdapter horizontalRouteListViewAdapter = (com.nordalix.mybus.defines.HorizontalRouteListViewAdapter) horizontalRouteListView.getAdapter();
		String routeName = "";
		if (null != horizontalRouteListViewAdapter) {
			List<GeneralParam> gps = horizontalRouteListViewAdapter.route_gp_array;
			for (int i = 0; i < gps.size(); i++) {
				GeneralParam generalParam = gps.get(i);
				if (generalParam.getInt1() == 1) {
					routeName = generalParam.getStr1();
					break;
				}
			}
		}
		return routeName;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}


	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {

	}

	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	@Override
	public void onMapClick(LatLng arg0) {

	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onMapLongClick(LatLng arg0) {

	}

	@Override
	public void onMapScreenShot(Bitmap arg0) {

	}

	@Override
	public void onMapScreenShot(Bitmap arg0, int arg1) {

	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	@Override
	public void onMarkerDrag(Marker arg0) {

	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {

	}

	@Override
	public void onMarkerDragStart(Marker arg0) {

	}

	@Override
	public void onTouch(MotionEvent motionEvent) {

	}


	/**
	 * Plain handler on the thread that creates the fragment, used only for postDelayed runnables;
	 * onDestroy empties it.
	 */
	private static class BaseHandler extends Handler {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
		}
	}

	/**
	 * Decodes replies on the main thread. A weak reference lets queued replies be dropped once the
	 * fragment is collected, and detached fragments are skipped as well.
	 */
	private static class RefreshUIHandler extends Handler {
		private final WeakReference<BusProposalDetailFragment> mBusProposalDetailFragment;

		public RefreshUIHandler(BusProposalDetailFragment fragment) {
			mBusProposalDetailFragment = new WeakReference<>(fragment);
		}

		@SuppressLint({"MissingPermission", "WrongConstant"})
		@Override
		public void handleMessage(@NonNull Message msg) {
			byte[] jsonRetByte;
			BusProposalDetailFragment busProposalDetailFragment = mBusProposalDetailFragment.get();
			if (null == busProposalDetailFragment) {
				return;
			}
			if (busProposalDetailFragment.isDetached()) {
				return;
			}
			switch (msg.what) {
				case 144:
					// Real-time reply. Each entry is matched to bus-route rows by route name,
					// direction and boarding station index, giving each alternative its own
					// arrival text. The list is redrawn and the next poll is then scheduled, which
					// keeps polling going while the fragment is started.
					if (busProposalDetailFragment.bActivityHasStoped) {
						return;
					}
					jsonRetByte = (byte[]) msg.obj;
					if (null != jsonRetByte && jsonRetByte.length != 0) {
						busProposalDetailFragment.routeOnStationRTimeInfoVector = RouteOnStationRTimeInfoVector.deserialize(jsonRetByte);
						for (int i = 0; i < busProposalDetailFragment.routeOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size(); i++) {
							RouteOnStationRTimeInfo routeOnStationRTimeInfo = busProposalDetailFragment.routeOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().get(i);
							for (int j = 0; j < busProposalDetailFragment.hcDetailItemEntities.size(); j++) {
								HcDetailItemEntity hcDetailItemEntity = busProposalDetailFragment.hcDetailItemEntities.get(j);
								/***
								 * 对比数据 将实时信息赋给对应的线路项 显示到详情
								 */
								if (hcDetailItemEntity.getItemType() == BusProposalDetailFragment.ListItemType_BusRoute) {
									if (hcDetailItemEntity.getRouteName().equals(routeOnStationRTimeInfo.getRouteName())
											&& hcDetailItemEntity.getUpOrDown().equals(routeOnStationRTimeInfo.getUpperOrDown())
											&& hcDetailItemEntity.getStationIndex() == Integer.parseInt(routeOnStationRTimeInfo.getStationIndex())) {

										String content;
										// The tip is shown alone when it equals
										// R.string.jijiangjinzhan or when no time tip exists.
										// Otherwise the text is "R.string.firstbus：tip | timeTip".
										if (busProposalDetailFragment.getResources().getString(R.string.jijiangjinzhan).equals(
												routeOnStationRTimeInfo.getBusToStationTips())
												|| "".equals(routeOnStationRTimeInfo.getBusToStationTimeTips())) {
											content = routeOnStationRTimeInfo.getBusToStationTips();
										} else {
											content = busProposalDetailFragment.getResources().getString(R.string.firstbus) + "：" +
													routeOnStationRTimeInfo.getBusToStationTips() + " | " + routeOnStationRTimeInfo.getBusToStationTimeTips();
										}

										hcDetailItemEntity.setFirtstBus(content);
										// When the text equals R.string.dengdaifache or
										// R.string.feiyunyingshijian and a plan time exists, it is
										// replaced. An arrival-time tip is preferred
										// ("dengdaifache：tip"); otherwise R.string.yujifache is
										// followed by the plan time.
										if (busProposalDetailFragment.getResources().getString(R.string.dengdaifache).equals(content)
												|| busProposalDetailFragment.getResources().getString(R.string.feiyunyingshijian).equals(content)) {
											if (StringUtils.isNotEmpty(routeOnStationRTimeInfo.getPlanTime())) {
												String content2 = "";
												if (StringUtils.isNotEmpty(routeOnStationRTimeInfo.getArrivalStationTimeTips())) {
													content2 = busProposalDetailFragment.getResources().getString(R.string.dengdaifache) + "：" + routeOnStationRTimeInfo.getArrivalStationTimeTips();
												} else if (StringUtils.isNotEmpty(routeOnStationRTimeInfo.getPlanTime())) {
													content2 = busProposalDetailFragment.getResources().getString(R.string.yujifache) + routeOnStationRTimeInfo.getPlanTime();
												}
												hcDetailItemEntity.setFirtstBus(content2);
											}
										}
										hcDetailItemEntity.setBusRaoXingTips(routeOnStationRTimeInfo.getBusRaoXingTips());
									}
								}
							}
						}
						busProposalDetailFragment.myDataAdapter.notifyDataSetChanged();
						busProposalDetailFragment.sendSearchRTCmd(true);
					}
					break;
				case -1:
					// Network failure: a toast is shown only while the fragment is started; no
					// poll is rescheduled from here.
					if (busProposalDetailFragment.bActivityHasStoped) {
						return;
					}
					ToastUtil.show(busProposalDetailFragment.getResources().getString(R.string.reading_exception));
					break;
				case 181:
					// Notice reply; unlike 144 it is processed even while stopped.
					busProposalDetailFragment.getSpecialNoticeListResult(msg);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Separate handler so that cancelling pending poll sends leaves the other queued work alone.
	 */
	private static class SendCmdHandler extends Handler {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
		}
	}

	/**
	 * 请求当前方案中线路的特殊公告
	 */
	public void getBusInfo() {
		// Rebuilds the route/direction parameters, which also refreshes shownBusInfoParams, and
		// sends request 181 on a new thread. The reply is decoded by RefreshUIHandler into
		// showBusInfo; failures are only printed.
		busInfoVector = initBusInfo();
		HttpProcessor busInfoHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 181, busInfoVector, new IDispatcher() {
			public void dispatch(int apiId, byte[] jsonRetStr, Object orgObj) {
				Message myMessage = new Message();
				myMessage.what = apiId;
				myMessage.obj = jsonRetStr;
				if (jsonRetStr != null) {
					myHandler.sendMessage(myMessage);
				}
			}

			public void exception(int exceptionType) {
				System.out.println("ad");
			}
		});

		new Thread(new Runnable() {
			public void run() {
				busInfoHttpProcessor.run();
			}
		}).start();
	}

	public void getSpecialNoticeListResult(Message msg) {
		// Stores the decoded reply so that RefreshBusInfo_Broadcast_CallBack can redraw from it
		// without a new request.
		specialNoticeListResult = SpecialNoticeListResult.deserialize((byte[]) msg.obj);
		showBusInfo();
	}

	public void showBusInfo() {
		// Joins each route's notices with "<br>" (notices "a" and "b" become "a<br>b"). The lines
		// are kept only for routes not in CommonFunctions.readBusInfoList, prefixed with the route
		// name. The bar shows at most the first two lines as HTML and is hidden when none remain.
		if (null != specialNoticeListResult) {
			Log.d("InitAd", "BusProposalDetailFragment showBusInfo");
			busInfoList.clear();
			for (int j = 0; j < specialNoticeListResult.getList().size(); j++) {
				SpecialNoticeList specialNoticeList = specialNoticeListResult.getList().get(j);
				String content = "";
				for (int i = 0; i < specialNoticeList.getList().size(); i++) {
					if (i == specialNoticeList.getList().size() - 1) {
						content += specialNoticeList.getList().get(i).getText();
					} else {
						content += (specialNoticeList.getList().get(i).getText() + "<br>");
					}

				}
				if (specialNoticeList.getList().size() > 0) {
					// Reply entry j is read as belonging to busInfoVector parameter j, so entries
					// are used only when both lists have the same length.
					if (specialNoticeListResult.getList().size() == busInfoVector.getGPVector().size()) {
						if (!content.equals("")) {
							boolean hasRead = false;
							for (GeneralParam gp : CommonFunctions.readBusInfoList) {
								if (gp.getStr1().equals(busInfoVector.getGPVector().get(j).getStr1()) && gp.getStr2().equals(busInfoVector.getGPVector().get(j).getStr2())) {
									hasRead = true;
									break;
								}
							}
							if (!hasRead) {
								busInfoList.add(busInfoVector.getGPVector().get(j).getStr1() + ":" + content);
							}
						}
					}
				}
			}
			// The helper receives all unread lines and the unread route/direction pairs for its
			// detail view.
			stationBusInfoUtil.notifyData(busInfoList, shownBusInfoParams);
			if (busInfoList.size() > 0) {
				view_businfo.setVisibility(View.VISIBLE);
				String content = "";
				for (int i = 0; i < busInfoList.size(); i++) {
					if (i > 1) {
						break;
					}
					if (i == 0) {
						content = busInfoList.get(i);
					} else {
						content += "<br>" + busInfoList.get(i);
					}
				}
				tv_businfo.setText(Html.fromHtml(content));

			} else {
				view_businfo.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Parameters of the last request 181; reply entry j is matched to element j.
	 */
	GeneralParamVector busInfoVector = new GeneralParamVector();
	/**
	 * Route/direction pairs not yet marked read, rebuilt by initBusInfo and handed to the notice
	 * helper.
	 */
	List<GeneralParam> shownBusInfoParams = new ArrayList<GeneralParam>();

	public GeneralParamVector initBusInfo() {
		// Collects one route name and direction pair per route leg across all proposals of the
		// plan. bRepeat stays true unless the pair is already in shownBusInfoParams; such pairs go
		// into the returned vector, and only unread ones go into shownBusInfoParams.
		GeneralParamVector generalParamVector = new GeneralParamVector();
		shownBusInfoParams.clear();
		for (int i = 0; i < rpGroups.size(); i++) {
			Vector<RouteUpDownSimple> routeUpDownSimpleVector = rpGroups.get(i).getRouteUpDownSimpleVector();
			for (int j = 0; j < routeUpDownSimpleVector.size(); j++) {
				GeneralParam generalParam = new GeneralParam();
				generalParam.setStr1(routeUpDownSimpleVector.get(j).getRouteName());
				generalParam.setStr2(routeUpDownSimpleVector.get(j).getUod());
				boolean bRepeat = true;
				for (GeneralParam gp1 : shownBusInfoParams) {
					if (gp1.getStr1().equals(generalParam.getStr1()) && gp1.getStr2().equals(generalParam.getStr2())) {
						bRepeat = false;
					}
				}
				if (bRepeat) {
					boolean bRead = false;
					for (GeneralParam gp : CommonFunctions.readBusInfoList) {
						if (gp.getStr1().equals(generalParam.getStr1()) && gp.getStr2().equals(generalParam.getStr2())) {
							bRead = true;
							break;
						}
					}
					if (!bRead) {
						shownBusInfoParams.add(generalParam);
					}
					generalParamVector.getGPVector().add(generalParam);
				}
			}
		}
		return generalParamVector;
	}

	public void RefreshBusInfo_Broadcast_CallBack(MessageEvent messageEvent) {
		// Runs initBusInfo again so that shownBusInfoParams drops pairs read since the last
		// request, then redraws from the cached reply without sending a new one.
		GeneralParamVector generalParamVector = initBusInfo();
		showBusInfo();
	}

}
