package com.nordalix.mybus;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.HorizontalListView;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.newhomepage.FindFragment;
import com.nordalix.mybus.scroll.RtimeView;
import com.nordalix.mybus.utils.MyListView;
import com.nordalix.mybus.utils.MyMapView;
import com.nordalix.mybus.utils.ObservableScrollView;
import com.nordalix.mybus.utils.StationBusInfoUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.utils.VScrollScreenLayout;
import com.nordalix.remind.sdk.core.RemindSdk;
import java.util.ArrayList;
import java.util.List;

public class RTimeActivity extends BaseActivity implements
		AMap.InfoWindowAdapter,
		AMap.OnCameraChangeListener,
		AMap.OnInfoWindowClickListener, 
		AMap.OnMapClickListener,
		AMap.OnMapLoadedListener, 
		AMap.OnMapTouchListener,
		AMap.OnMarkerClickListener, 
		XListView.IXListViewListener,
		View.OnClickListener, IDispatcher {
	
	public    static int   zhanpai_style = 2;  //站牌样式，横向 2     竖向 1
	private ImageView back;
	private ImageView img_alert;
	private ImageView img_bot1;
	private ImageView img_center;
	private ImageView img_custombus;
	private ImageView img_fenxi;
	private ImageView img_left;
	private ImageView img_right;
	private ImageView img_turnup;
	private ImageView img_xinhao_first;
	private ImageView img_xinhao_next;
	private ImageView ivGuideRemind;
	private ImageView iv_bottombutton_bg;
	private ImageView iv_exp;
	private ImageView iv_zhanpai_map_switch;
	private LinearLayout llGuideRemind;
	private View ll_ad_xianlubidui;
	private View ll_bottombutton_bg;
	private View ll_bus_list;
	private View ll_exp;
	private View ll_rtime_info;
	private View ll_rtime_info_area;
	private View ll_zhanpai_top;
	public MyMapView mapView;
	private DisplayMetrics metrics;
	private MyDataAdapter myDataAdapter;
	private View refresh_view;
	private View refresh_view_new;
	private ImageView route_delete;
	private RtimeView rtimeview;
	private VScrollScreenLayout scrollScreenLayout;
	private StationBusInfoUtil stationBusInfoUtil;
	private TextView tv_bus_list;
	private TextView tv_businfo;
	private TextView tv_center;
	private TextView tv_chakan;
	private TextView tv_custombus_info;
	private TextView tv_custombus_name;
	private TextView tv_exp_content;
	private TextView tv_right;
	private TextView tv_tishi;
	private View view_alert;
	private View view_bottom_tip;
	private View view_bottombutton;
	private View view_businfo;
	private View view_center;
	private View view_center1;
	public View view_custombusinfo;
	private View view_infopage;
	private View view_left;
	private View view_more;
	private View view_right;
	private View view_right1;
	private ViewStub viewstub_main;
	private int imgCenterH = 0;
	public String searchedBusNumber = "";
	private HorizontalListView listView_h = null;
	private MyListView listView_v = null;
	private boolean bHTurnDowning = false;
	private boolean bHTurnUp = false;
	private boolean bVTurnUp = false;
	private int rightButtonType = 1;
	private NewsItem rightButtonNewsConfig = null;
	private RTimeBus firstRTimeBus = null;
	private RTimeBus nextRTimeBus = null;
	private FindFragment findFragment = null;
	private View bottomBarView = null;
	private boolean openHistoricalMomentActivity = false;
	private boolean bChangeWidth = false;
	private boolean bHasInitStubMainView = false;
	MyRemindSdkOnRemindOperationListener remindOperationListener;
	MyRtzpHttpAsyncTaskThread rtzpHttpAsyncTaskThread;
	private boolean bInitBigOrSmallAd;
	Runnable runnable;
	private final MainHandler mainHandler;

	/**
	 * This builds the main station-board views for the style held in zhanpai_style. The ViewStub
	 * is inflated only for style 2, and only if it has not been inflated yet. Many lookups below
	 * assume the views of the chosen style exist, and only tv_chakan is null-checked.
	 */
	private void initStubMainView() {
		
		if ( mapView != null )
			mapView.setVisibility(View.VISIBLE);
		
		if ( zhanpai_style == 2 ){
			// A ViewStub can be inflated only once. The null check keeps a repeated call from
			// inflating again, because the stub leaves the hierarchy after inflate().
			if ( viewstub_main == null ) {
				//区分不同的界面模式
				viewstub_main = (ViewStub)findViewById(R.id.viewstub_h_main);
				viewstub_main.inflate();
			}
		}
		
		stationBusInfoUtil = new StationBusInfoUtil(this); 
		
        tv_businfo = (TextView)findViewById(R.id.tv_businfo);

        tv_chakan=(TextView)findViewById(R.id.tv_chakan);
        // tv_chakan is null-checked because it may be absent from the inflated layout.
        if ( tv_chakan != null )
        	tv_chakan.setOnClickListener(this);
        
        view_businfo = findViewById(R.id.view_stationbusinfo);
        ll_zhanpai_top = findViewById(R.id.ll_zhanpai_top);
        rtimeview = (RtimeView)findViewById(R.id.rtimeview);
        rtimeview.setEnabled(false);
        
        ll_ad_xianlubidui = findViewById(R.id.ll_ad_xianlubidui);
        ll_rtime_info_area = findViewById(R.id.ll_rtime_info_area);
		ll_rtime_info = findViewById(R.id.ll_rtime_info);
	
		ll_exp= findViewById(R.id.ll_exp);
		tv_exp_content= (TextView)findViewById(R.id.tv_exp_content);
		iv_exp= (ImageView)findViewById(R.id.iv_exp);
		
		img_fenxi= (ImageView)findViewById(R.id.img_fenxi);
		
		bottomBarView= findViewById(R.id.layout_bottom_menu_bar);
		refresh_view_new= findViewById(R.id.refresh_view_new);
		view_infopage= findViewById(R.id.view_infopage);
		
	    View view_topline_base = findViewById(R.id.view_topline_base);
	    ll_rtime_info.setVisibility(View.VISIBLE);
	    ll_exp.setVisibility(View.GONE);
        
	
	    if ( zhanpai_style == 2 ) {
	    	// The 100 ms delay lets the bottom bar finish layout first, since getHeight() returns
	    	// 0 before layout. The info page is then sized to the screen height minus the bar
	    	// height, e.g. 1920 - 150 = 1770 px.
	    	view_topline_base.postDelayed(new Runnable() {
				@Override
				public void run() {
					int dialogHeight = metrics.heightPixels;
				
					RelativeLayout.LayoutParams vivewLayoutParams = (RelativeLayout.LayoutParams) view_infopage.getLayoutParams();
					vivewLayoutParams.height = dialogHeight - bottomBarView.getHeight();
					view_infopage.setLayoutParams(vivewLayoutParams);
				}
			}, 100);
	    	
	    	route_delete = (ImageView)findViewById(R.id.route_delete);
	    	route_delete.setOnClickListener(this);
	    	route_delete.setVisibility(View.GONE);
	    }
	    
		view_custombusinfo = findViewById(R.id.view_custombusinfo);
	    img_custombus = (ImageView)findViewById(R.id.img_custombus);
	    tv_custombus_name = (TextView)findViewById(R.id.tv_custombus_name); 
	    tv_custombus_info = (TextView)findViewById(R.id.tv_custombus_info); 
	    tv_custombus_name.getPaint().setFakeBoldText(true); 
	    refresh_view= findViewById(R.id.refresh_view);
	    
	    TextView tv_adline = (TextView)findViewById(R.id.tv_adline);
	    if ( zhanpai_style == 1 ) {
	    	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tv_adline.getLayoutParams();
			layoutParams.bottomMargin = 0;  //竖向时，调整一条底部线
			tv_adline.setLayoutParams(layoutParams);
	    }
	    
	    View v = findViewById(R.id.tv_bottom_menu_line);
	    v.setVisibility(View.INVISIBLE);
	    v = findViewById(R.id.base_ll_alert_setting);
		v.setVisibility(View.INVISIBLE);
		back= (ImageView)findViewById(R.id.back);
		
		ll_bottombutton_bg = findViewById(R.id.ll_bottombutton_bg);
		img_xinhao_first = (ImageView) findViewById(R.id.img_xinhao_first);
		img_xinhao_next = (ImageView) findViewById(R.id.img_xinhao_next);

		// The frame animation is started from a posted Runnable rather than directly, so that it
		// runs after the view is attached. Starting it earlier may leave it frozen on its first
		// frame.
		AnimationDrawable animationDrawable = (AnimationDrawable) img_xinhao_first.getBackground();
		img_xinhao_first.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});

		AnimationDrawable nextAnimationDrawable = (AnimationDrawable) img_xinhao_next.getBackground();
		img_xinhao_next.post(new Runnable() {
			@Override
			public void run() {
				nextAnimationDrawable.start();
			}
		});

		scrollScreenLayout = (VScrollScreenLayout) findViewById(R.id.v_scroll_screen_layout);

		// Style 2 scrolls through the ObservableScrollView instead, so page dragging is turned off
		// for it.
		if ( zhanpai_style == 2 )
			scrollScreenLayout.setCanMove(false);  //不允许上下滑动
		else
			scrollScreenLayout.setCanMove(true);  //允许上下滑动
		
		img_turnup = (ImageView) findViewById(R.id.img_turnup);

		img_turnup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollScreenLayout.up();
			}
		});

		img_alert = (ImageView) findViewById(R.id.img_alert);
		view_alert = findViewById(R.id.view_alert);
		view_alert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click is dropped whenever Utils_2.doubleClick() returns true.
				if (Utils_2.doubleClick()) {
					return;
				}

				onClickAlertSetting();
			}
		});
		
		initRemindGuideView();
		
		RemindSdk.setOnRemindOperationListener(remindOperationListener);

		view_more = findViewById(R.id.view_more);
		view_more.setOnClickListener(this);

		if ( zhanpai_style == 1) {
			//竖向样式的一些布局初始化
			tv_tishi = (TextView) findViewById(R.id.tv_tishi);
			tv_tishi.setText("点击或上滑看" + CommonFunctions.feedName);
			img_bot1 = (ImageView) findViewById(R.id.img_bot1);
			view_bottom_tip = findViewById(R.id.view_bottom_tip);
			view_bottom_tip.setOnClickListener(this);
		}
		
		scrollScreenLayout.setOnScrollPageChangedListener(new VScrollScreenLayout.OnScrollPageChangedListener() {
			@Override
			public void onScroll(Context context, int page) {
				// Page 0 moves the info area into scroll_rtime_info_area, while any other page
				// moves it back into view_rtime_info_area.
				if (page == 0) { //下
					if ( img_bot1 != null )
						img_bot1.setBackgroundResource(R.drawable.rtime_bottom_up);

					back.setVisibility(View.VISIBLE);
					img_turnup.setVisibility(View.GONE);


					//竖向模式切换至滚动视图中
					ViewGroup parent = (ViewGroup)ll_rtime_info_area.getParent();
					if ( parent != null ) {
						TextView tv_zhanpailine = (TextView)findViewById(R.id.tv_zhanpailine);
						tv_zhanpailine.setVisibility(View.GONE);
						parent.removeView(ll_rtime_info_area);
						LinearLayout ll = (LinearLayout)findViewById(R.id.scroll_rtime_info_area);
						ll.addView(ll_rtime_info_area);
					}

					
		        	bVTurnUp = false;
		        	// An exception from the fragment's onPause is only printed, so the page switch
		        	// still sets bVTurnUp before it.
		        	try
					{
						if ( findFragment != null )
							findFragment.onPause();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				} else {
					if ( img_bot1 != null )
						img_bot1.setBackgroundResource(R.drawable.rtime_bottom_dowm);

					back.setVisibility(View.INVISIBLE);
					img_turnup.setVisibility(View.VISIBLE);
					

					//滚动视图布局切换至竖向模式中 
					ViewGroup parent = (ViewGroup)ll_rtime_info_area.getParent();
					if ( parent != null ) {
				        TextView tv_zhanpailine = (TextView)findViewById(R.id.tv_zhanpailine);
				        tv_zhanpailine.setVisibility(View.VISIBLE);
				        parent.removeView(ll_rtime_info_area);
				        LinearLayout ll = (LinearLayout)findViewById(R.id.view_rtime_info_area);
				        ll.addView(ll_rtime_info_area);
					}
			        
			        bVTurnUp = true;
				}
			}
		});

		if ( zhanpai_style == 2 ) {
			//横向样式，设置第三方列表滚动
			final boolean bDisplayFindFragment = FindFragment.checkNeedDisplayFindFragment(FindFragment.ZhanPai_Find_Type);
			if ( bDisplayFindFragment ) {
				final ObservableScrollView rtime_zp = (ObservableScrollView) findViewById(R.id.rtime_zp);
				rtime_zp.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(ObservableScrollView scrollView,
												int x, int y, int oldx, int oldy) {
						Rect scrollBounds = new Rect();
						rtime_zp.getHitRect(scrollBounds);
						View fl_ad = findViewById(R.id.frameLayout_info);
						// getLocalVisibleRect() is true while any part of frameLayout_info is on
						// screen. Message 3 is sent on every scroll event for as long as
						// findFragment is still null.
						if (fl_ad.getLocalVisibleRect(scrollBounds)) {
							if ( findFragment == null ) {
								mainHandler.sendEmptyMessage(3);
							}
						} else {
							//完全滚动消失了
							if ( findFragment != null )
								findFragment.onPause();
						}
						View view = scrollView.getChildAt(0);
						// This fires when the bottom of the content is within 120 dp of the
						// viewport's bottom edge. Example: child height 2000, scrollY 700,
						// viewport 1200 gives 1900; adding 360 px (120 dp at density 3) makes 2260
						// > 2000, so the top parts are hidden. It is skipped while bHTurnDowning
						// is set.
						if (view != null && view.getMeasuredHeight() < scrollView.getScrollY() + scrollView.getHeight() + CommonFunctions.DpiToPx(RTimeActivity.this,120) && !bHTurnDowning) {
							if ( llGuideRemind != null ) {
								llGuideRemind.setVisibility(View.GONE);
								ivGuideRemind.setVisibility(View.GONE);
							}
							ll_zhanpai_top.setVisibility(View.GONE);
							rtimeview.setVisibility(View.GONE);
							ll_ad_xianlubidui.setVisibility(View.GONE);
							// bHTurnUp stays true while the view is near the bottom, so the info
							// area is moved only once per approach. It resets to false once the
							// view scrolls back above the threshold.
							if (!bHTurnUp) {
								//横向滚动界面切换至竖向模式中
								ViewGroup parent = (ViewGroup) ll_rtime_info_area.getParent();
								if (parent != null) {
									TextView tv_zhanpailine = (TextView) findViewById(R.id.tv_zhanpailine);
									tv_zhanpailine.setVisibility(View.VISIBLE);
									parent.removeView(ll_rtime_info_area);
									LinearLayout ll = (LinearLayout) findViewById(R.id.view_rtime_info_area);
									ll.addView(ll_rtime_info_area);
								}
							}
							bHTurnUp = true;
							img_turnup.setVisibility(View.VISIBLE);
							// A View keeps a single OnClickListener, so this replaces the earlier
							// scrollScreenLayout.up() handler for img_turnup with the back action.
							img_turnup.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									onClickBackBtn();
								}
							});
						} else {
							bHTurnUp = false;
						}
					}
				});
			} else
				view_infopage.setVisibility(View.GONE);
		}
		
		initSomeViews();
		
		// The same adapter feeds whichever list matches the style. Only one of listView_v and
		// listView_h is ever assigned here.
		if ( zhanpai_style == 1 ) {
			listView_v = (MyListView) findViewById(R.id.textLV);
			scrollScreenLayout.bindListview(listView_v);
			listView_v.setVisibility(View.VISIBLE);
			listView_v.setAdapter(myDataAdapter);
		} else {
			listView_h = (HorizontalListView) findViewById(R.id.textLV_Horizontal);
			listView_h.setVisibility(View.VISIBLE);
			listView_h.setAdapter(myDataAdapter);
		}
		
		setOnListViewItemClickListener();
		
		iv_zhanpai_map_switch = (ImageView)findViewById(R.id.iv_zhanpai_map_switch);
		iv_zhanpai_map_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchZhanpaiMap();

				// The vertical board is shown or hidden only after the map switch has run.
				if ( zhanpai_style == 1) {
					displayOrUndisplayVZhanpai();  //显示或隐藏竖向站牌
				}
			}
		});

		//======相关按钮 start ===================
		img_left = (ImageView) findViewById(R.id.img_left);
		img_center = (ImageView) findViewById(R.id.img_center);
		view_center = findViewById(R.id.view_center);
		view_right = findViewById(R.id.view_right);
		view_left = findViewById(R.id.view_left);
		view_center1 = findViewById(R.id.view_center1);
		view_right1 = findViewById(R.id.view_right1);
		img_right = (ImageView) findViewById(R.id.img_right);
		
		view_left.setOnClickListener(this);
		view_center1.setOnClickListener(this);
		view_right1.setOnClickListener(this);

		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_right = (TextView) findViewById(R.id.tv_right);

		
		List<NewsItem> list_ad = new ArrayList<NewsItem>();
		Utils_2.getAdTypeList(list_ad, "17");
		// Only the last item of type "17" is used. When that list is empty, rightButtonType keeps
		// its initial value of 1 and rightButtonNewsConfig stays null.
		if (list_ad.size() > 0) { // 只取最后一条
			rightButtonType = 2;
			rightButtonNewsConfig = list_ad.get(list_ad.size() - 1);
		}
			
		initBottomButton();
		
		view_bottombutton = findViewById(R.id.view_bottombutton);
		iv_bottombutton_bg = (ImageView)findViewById(R.id.iv_bottombutton_bg);
	
		int width = metrics.widthPixels; //获取底部按钮的大小
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)ll_bottombutton_bg.getLayoutParams(); //取底部按钮背景当前的布局参数
		// Sizes all derive from the screen width with integer division at each step, so reordering
		// the factors changes the results. Example: width 1080 gives lesWidth 864, a background of
		// 794 x 158, centre height 158*40/58 = 108, imgCenterH 158 and icon side 158*42/58*40/100
		// = 45.
		int lesWidth = width * 8 / 10;
		linearParams.width = lesWidth * 92 / 100;
		linearParams.height = linearParams.width / 5;
		ll_bottombutton_bg.setLayoutParams(linearParams);
			
		// The evaluation order is (width/5)*42/58*40/100, and each division truncates. For width
		// 794 this gives 158, then 114, then 45.
		int imgHeight = linearParams.width / 5 * 42 / 58 * 40 / 100; //底部按钮图标的边长

		RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams)view_center.getLayoutParams();
		centerParams.height = linearParams.width / 5 * 40 / 58;
		imgCenterH = linearParams.width / 5;
		view_center.setLayoutParams(centerParams);

		ViewGroup.LayoutParams bottomBgParams = iv_bottombutton_bg.getLayoutParams();
		// The background is 30 dp wider than lesWidth and 28 dp taller than one fifth of the
		// button row's width, so it frames the row.
		bottomBgParams.width = lesWidth + CommonFunctions.DpiToPx(this, 30);
		bottomBgParams.height = linearParams.width / 5 + CommonFunctions.DpiToPx(this, 28); 
		iv_bottombutton_bg.setLayoutParams(bottomBgParams); 
		
		// These locals shadow the fields of the same names. They look up the same ids as the
		// fields above.
		ImageView img_alert = (ImageView)findViewById(R.id.img_alert);
		ImageView img_left = (ImageView)findViewById(R.id.img_left);
		ImageView img_right = (ImageView)findViewById(R.id.img_right);
		ImageView img_right2 = (ImageView)findViewById(R.id.img_right2);
		
		RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams)img_alert.getLayoutParams();
		linearParams1.height = imgHeight;
		linearParams1.width = imgHeight;
		img_alert.setLayoutParams(linearParams1);

		linearParams1 = (RelativeLayout.LayoutParams)img_left.getLayoutParams();
		linearParams1.height = imgHeight;
		linearParams1.width = imgHeight;
		img_left.setLayoutParams(linearParams1);

		linearParams1 = (RelativeLayout.LayoutParams)img_right.getLayoutParams();
		linearParams1.height = imgHeight;
		linearParams1.width = imgHeight;
		img_right.setLayoutParams(linearParams1);

		linearParams1 = (RelativeLayout.LayoutParams)img_right2.getLayoutParams();
		linearParams1.height = imgHeight;
		linearParams1.width = imgHeight;
		img_right2.setLayoutParams(linearParams1);

		findViewById(R.id.first_tostartstation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils_2.doubleClick()) {
					return;
				}

				// A tap locks the first bus when one is known. With no first bus, it opens the
				// historical view only when bChangeWidth is set. The next-bus button has no such
				// fallback.
				if ( firstRTimeBus != null ) {
					lockBus(firstRTimeBus.getBusNumber(), false);
				} else if ( bChangeWidth ) {
					openHistoricalMomentActivity();
				}
			}
		});
		
		findViewById(R.id.next_tostartstation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils_2.doubleClick()) {
					return;
				}

				if ( nextRTimeBus != null ) {
					lockBus(nextRTimeBus.getBusNumber(), false);
				}
			}
		});
		
		if ( zhanpai_style == 1 ) {
			// bInitBigOrSmallAd makes the small ad set up at most once, even if this method runs
			// again.
			if ( !bInitBigOrSmallAd ) {
				bInitBigOrSmallAd = true;
				//竖向时，增加广告设置，只考虑小图
				initSmallAdByTypeLocal("竖向站牌小图", R.id.frameLayout_ad, false, "16");
			}
			
			// For the vertical style, the info page and bottom tip are shown together, and only
			// when the find fragment is needed.
			final boolean bDisplayFindFragment = FindFragment.checkNeedDisplayFindFragment(FindFragment.ZhanPai_Find_Type);
			if ( !bDisplayFindFragment ) {
				view_infopage.setVisibility(View.GONE); //设置竖向点拉动看更多提示文字
				view_bottom_tip.setVisibility(View.GONE);
			} else {
				view_infopage.setVisibility(View.VISIBLE); //设置竖向点拉动看更多提示文字
				view_bottom_tip.setVisibility(View.VISIBLE);
			}
		} else {
			initFindFragment();
		}

		Utils_2.checkLocationServiceAndPermission(this); //当所有信息初始化后，判读定位相关权限

		mainHandler.sendEmptyMessage(5);

		
		
		ll_bus_list = findViewById(R.id.ll_bus_list);
		ll_bus_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils_2.doubleClick()) {
					return;
				}
				
				// With no searched bus, the list button locks with a null bus number. Otherwise it
				// runs the search and then hides itself.
				if ( searchedBusNumber.equals("") )
					lockBus(null, false);
				else {
					changGuiSearchBus();
					ll_bus_list.setVisibility(View.GONE);
				}
			}
		});
		
		tv_bus_list = (TextView) findViewById(R.id.tv_bus_list);
		// The button label and visibility follow searchedBusNumber. It is shown only when a bus
		// number was searched.
		if (!searchedBusNumber.equals("")) {
			tv_bus_list.setText("全线车辆");
			ll_bus_list.setVisibility(View.VISIBLE);
		}
		else {
			tv_bus_list.setText("车辆列表");
			ll_bus_list.setVisibility(View.GONE);
		}

		// This is set last, so it is true only after every step above has completed without
		// throwing.
		bHasInitStubMainView = true;
	}

}
