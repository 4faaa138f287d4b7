package com.nordalix.mybus.mapsearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.nordalix.mybus.BusProposalDetailFragment;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.BusLineStations;
import com.nordalix.mybus.defines.BusLineStationsVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.defines.RouteUpDownSimple;
import com.nordalix.mybus.newhomepage.AdFragment;
import com.nordalix.mybus.scroll.ChuangLianScroView;
import com.nordalix.mybus.utils.BottomLineLayout;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.Utils_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MapSearchActivity     extends MyFragmentActivity implements View.OnClickListener, AMap.InfoWindowAdapter,
		AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener,
		AMap.OnMapLongClickListener, AMap.OnMapScreenShotListener, AMap.OnMarkerClickListener, AMap.OnMarkerDragListener,
		GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener, IDialogActivityCallBack, IDispatcher,
		IHcRouteClickCallBack, IListPopupDispatcher, IMyMapActivity, IScroViewContainerCallBack {

	private boolean bDrawHcBusRoute = false;
	private boolean bDrawLine = false;
	public Vector<BusLineStations> busLineAndStationsVector = new Vector<BusLineStations>();
	private BusLineStations busLineStations1 = null;
	private BusLineStations busLineStations2 = null;
	private BusLineStations busLineStations3 = null;
	private BusLineStations busLineStations4 = null;
	BusLineQueryParam busLineQueryParam = new BusLineQueryParam();
	private int readRouteFlag = 1;
	private int cmdType;
	private byte[] paramArray;
	public static List<RouteUpDownSimple> routeUpDownSimples = new ArrayList<RouteUpDownSimple>();
	public static List<List<RouteUpDownSimple>> routeUpDownList = new ArrayList<List<RouteUpDownSimple>>();


	private AMap aMap;
	private PoiItemizedOverlay poiDetailOverlay;
	public PoiItemizedOverlay poiOthersDetailOverlay;
	private PoiItemizedOverlay startOverlay;
	private PoiItemizedOverlay endOverlay;
	private PoiItemizedOverlay poiSingleOverlay;
	private PoiItemizedOverlay routeStationsOverlay;
	private PoiItemizedOverlay rtimeStationOverlay;
	private PoiItemizedOverlay routeStationsHCOverlay;
	private PoiItemizedOverlay routeStationsHCOverlay2;
	private View top_left;
	private View bottom_left;
	private View view_scale;
	private ImageButton btn_offlinemap;
	private View ll_top;
	private View ll_bottom;
	private View btn_zoom_ll;// 右下角放大缩小按钮控件区
	public ImageView center_pins;
	private ChuangLianScroView routeResultScroView;
	private Vector<WalkRouteResult> walkRouteResultVector;
	public static Vector<PointDouble> walkRouteNiHePoints;// 步行线路上的拟合点
	public boolean bNeedFocusTransfer = false;
	private int scroViewHeight = 0;// 滚动界面的高度
	public boolean bHasPaused = false;
	private boolean drawLineStation = true;

	private final BaseHandler baseHandler = new BaseHandler(this);
	private final MessageHandler mapAndBusHandler = new MessageHandler(this);

	public static String focusPointLat = "";
	private Intent newIntent;

	private ImageView map_back;
	private ViewPager horizon_viewpager;
	private BottomLineLayout bottomlayoutl;

	Runnable focusTransferTask = new Runnable() {

		@Override
		public void run() {
			// Only clears the flag, and only while a route of this kind is being drawn.
			if (bNeedFocusTransfer && bDrawHcBusRoute) {
				bNeedFocusTransfer = false;
			}
		}
	};

	@Override
	public void onMoveScroView() {
		// 隐藏地图上的按钮
		view_scale.setVisibility(View.VISIBLE);
		ll_top.setVisibility(View.GONE);
		btn_offlinemap.setVisibility(View.GONE);
		top_left.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.GONE);
		bottom_left.setVisibility(View.GONE);
		btn_zoom_ll.setVisibility(View.GONE);// 右下角放大缩小按钮控件区
	}

	@Override
	public void onSetScroViewToTop(int newHeight) {
		// The camera is shifted by half the panel height, e.g. newHeight 800 scrolls the map by
		// 400.
		scroViewHeight = newHeight / 2;
		// 在Y轴上移动地图的显示区域
		aMap.moveCamera(CameraUpdateFactory.scrollBy(0, scroViewHeight));
	}

	public void routeResultScroViewGone() {
		if (routeResultScroView != null) {
			routeResultScroView.setVisibility(View.GONE);
			routeResultScroView.removeFragment(this);
			// Nulling the field makes later calls skip the removal but still run
			// onSetScroViewToBottom.
			routeResultScroView = null;
		}
		onSetScroViewToBottom();
	}

	@Override
	public void onClickPositiveButton(boolean dontShow, boolean isChecked, int tag, Object param) {
		// The preference is saved only when the checkbox is checked. The positive button always
		// opens the system location settings.
		if (tag == 1002) {
			if (isChecked) {
				CommonFunctions.bNeedTipNotOpenGPS = !dontShow;
				PreParam.Save(MapSearchActivity.this);
			}
			// 跳转到系统的位置设置界面
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		} else if (tag == 1005) {// 是否需要提示换乘详情图标可以点
			if (isChecked) {
				BusProposalDetailFragment.bNeedTipHcRouteCanClick = !dontShow;
				PreParam.Save(MapSearchActivity.this);
				BusProposalDetailFragment.bNeedTipHcRouteCanClick = false;
			}
		}
	}

	@Override
	public void onClickNegativeButton(boolean dontShow, boolean isChecked, int tag, Object param) {
		if (tag == 1002) {
			if (isChecked) {
				CommonFunctions.bNeedTipNotOpenGPS = !dontShow;
				PreParam.Save(MapSearchActivity.this);
			}
		} else if (tag == 1005) {// 是否需要提示换乘详情图标可以点
			if (isChecked) {
				BusProposalDetailFragment.bNeedTipHcRouteCanClick = !dontShow;
				PreParam.Save(MapSearchActivity.this);
				BusProposalDetailFragment.bNeedTipHcRouteCanClick = false;
			}
		}
	}

	@SuppressLint("LongLogTag")
	private void sendHttpCmd(boolean sendDelay) {
		// No refresh is started while the activity is paused.
		if (bHasPaused) return;

		// Any pending starter is removed first, so at most one refresh is queued at a time.
		this.baseHandler.removeCallbacks(this.hcRTimeThreadStarter);
		if (sendDelay) {
			this.baseHandler.postDelayed(this.hcRTimeThreadStarter, CommonFunctions.RefreshRTInterval);
		} else {
			this.baseHandler.post(this.hcRTimeThreadStarter);
		}
	}

	/**
	 * Posted on baseHandler; the HTTP work itself runs on a fresh thread each time.
	 */
	Runnable hcRTimeThreadStarter = new Runnable() {
		public void run() {
			(new Thread(hcRTimeHttpProcessor)).start();
		}
	};
	private final CameraHandler cameraHandler = new CameraHandler(this);
	private AdFragment adFragment = null;

	public void initAd() {
		FragmentManager manager = this.getSupportFragmentManager();
		FragmentTransaction transation = manager.beginTransaction();
		List<String> tplList = new ArrayList<>();
		List<String> adIdsList = new ArrayList<>();
		// Ad type "12". A fragment is created only when at least one template name comes back.
		Utils_2.getAdTypeParam(tplList, adIdsList, "12");
		if (tplList.size() > 0) {
			adFragment = new AdFragment();
			Bundle bundle = new Bundle();
			// Both lists were created as ArrayList above, so these casts hold.
			bundle.putStringArrayList("thirdNames", (ArrayList<String>)tplList);
			bundle.putString("tab", "地图页");
			bundle.putStringArrayList("placedIds", (ArrayList<String>)adIdsList);
			bundle.putString("prefixType", "12");
			adFragment.setArguments(bundle);
		}
		if (adFragment != null) {
			transation.add(R.id.frameLayout_ad, adFragment);
			// commitAllowingStateLoss does not throw if the activity state has already been saved.
			transation.commitAllowingStateLoss();
			findViewById(R.id.frameLayout_ad).setVisibility(View.VISIBLE);
		}
	}
	public static Bitmap getTextViewBitmap(Activity act, final String typeName, final String type) {
		View view = act.getLayoutInflater().inflate(R.layout.collectionname_map, null);
		ImageView icon = (ImageView)view.findViewById(R.id.img_type);
		TextView aTextView = (TextView)view.findViewById(R.id.tv_name);
		// A null type throws NullPointerException. An unknown type leaves the layout's default
		// text and icon.
		switch (type) {
			case "home":
				aTextView.setText("家：" + typeName);
				icon.setImageResource(R.drawable.all_icon_home);
				break;
			case "company":
				aTextView.setText("公司：" + typeName);
				icon.setImageResource(R.drawable.all_icon_work);
				break;
			case "other":
				aTextView.setText(typeName);
				icon.setImageResource(R.drawable.all_icon_collect);
				break;
		}

		return CommonFunctions.convertViewToBitmap(view);
	}

	public static Bitmap getViewBitmap(Activity act, int type) {
		View view = act.getLayoutInflater().inflate(R.layout.item_metro_route, null);
		ImageView aImageView = (ImageView)view.findViewById(R.id.img_bg);
		// mutate() keeps the tint off other views that share this background's state. type is
		// applied as a color value.
		Drawable drawable = DrawableCompat.wrap(aImageView.getBackground()).mutate();
		DrawableCompat.setTint(drawable,type);
		aImageView.setBackground(drawable);

		return CommonFunctions.convertViewToBitmap(view);
	}
	public void drawHcDetailBusLine() {//换乘路线绘制时调用
		// An intent stored in newIntent takes precedence over the launch intent.
		Intent aIntent = newIntent != null ? newIntent : getIntent();
		bDrawHcBusRoute = aIntent.getBooleanExtra("bDrawHcBusRoute", false);
		if (bDrawHcBusRoute) {
			bDrawLine = true;
			// An empty focusPointLat means no focus point was given, so the focus flag is raised.
			if ("".equals(focusPointLat)) {
				bNeedFocusTransfer = true;
			}
			center_pins.setVisibility(View.GONE);

			ll_top.setVisibility(View.GONE);

			ll_bottom.setVisibility(View.GONE);

			map_back.setVisibility(View.VISIBLE);

			horizon_viewpager = (ViewPager)findViewById(R.id.horizon_viewpager);
			initHcViewArrayNew();
			horizon_viewpager.setAdapter(hcViewPagerAdapter);
			horizon_viewpager.setCurrentItem(CommonFunctions.hcPos);

			bottomlayoutl = (BottomLineLayout)findViewById(R.id.bottomlayoutl);
			bottomlayoutl.initViews(CommonFunctions.rpgs.getRpGroups().size(), 12, 8);
			horizon_viewpager.setVisibility(View.VISIBLE);
			if (CommonFunctions.rpgs.getRpGroups().size() > 1) {
				bottomlayoutl.setVisibility(View.VISIBLE);
			} else {
				bottomlayoutl.setVisibility(View.GONE);
			}
			horizon_viewpager.setVisibility(View.GONE);
			bottomlayoutl.setVisibility(View.GONE);
			bottomlayoutl.changePosition(CommonFunctions.hcPos);

			horizon_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int position) {
					// The map is cleared before the selected page is drawn.
					aMap.clear();
					drawDetailLine(position);
				}
			});
			busLineStations1 = null;
			busLineStations2 = null;
			busLineStations3 = null;
			busLineStations4 = null;
			readRouteFlag = 1;
			if (routeUpDownSimples.size() > 0) {
				// The first segment is requested through the two-argument overload.
				sendHttp_Read_LF_Stations(routeUpDownSimples.get(0).getRouteName(), routeUpDownSimples.get(0).getUod());
			}
			cameraHandler.sendEmptyMessageDelayed(4, 100);
		}
	}

	public void drawDetailLine(final int position){
		bottomlayoutl.changePosition(position);
		CommonFunctions.hcPos = position;
		drawLineStation = true;
		bDrawHcBusRoute = true;

		// routeUpDownSimples is static and is refilled in place with the selected page's segments.
		// position must be a valid index into routeUpDownList.
		routeUpDownSimples.clear();
		routeUpDownSimples.addAll(routeUpDownList.get(position));
		if (poiDetailOverlay != null)
			poiDetailOverlay.clearAll();
		if (poiOthersDetailOverlay != null)
			poiOthersDetailOverlay.clearAll();
		if (startOverlay != null)
			startOverlay.clearAll();
		if (routeStationsOverlay != null)
			routeStationsOverlay.clearAll();
		if (routeStationsHCOverlay != null)
			routeStationsHCOverlay.clearAll();
		if (routeStationsHCOverlay2 != null)
			routeStationsHCOverlay2.clearAll();
		if (endOverlay != null)
			endOverlay.clearAll();
		if (poiSingleOverlay != null)
			poiSingleOverlay.clearAll();
		if (rtimeStationOverlay != null)
			rtimeStationOverlay.clearAll();
		aMap.clear();

		// The slots and the counter are reset so results for the new page fill from slot 1 again.
		busLineStations1 = null;
		busLineStations2 = null;
		busLineStations3 = null;
		busLineStations4 = null;
		readRouteFlag = 1;

		walkRouteResultVector = new Vector<WalkRouteResult>();

		if (routeUpDownSimples.size() > 0) {
			try {
			    IDispatcher aDispatcher = new IDispatcher() {

					@Override
					public void dispatch(int cmd, byte[] byteStream, Object tag) {
						// The position is captured when this page is drawn. Once the user selects
						// another page, CommonFunctions.hcPos moves on and late responses for this
						// page are dropped, so they cannot draw over the newer route.
						if(position != CommonFunctions.hcPos) {
							return;
						}
						if (cmd == 26) {
							if (byteStream != null && byteStream.length != 0) {
								BusLineStationsVer2 busLineStationsVer2 = BusLineStationsVer2.deserialize(byteStream);

								BusLineStations busLineStations = new BusLineStations();
								busLineStations.setRouteNumber(busLineQueryParam.getRouteNumber());
								busLineStations.setUpperOrDown(busLineQueryParam.getUpperOrDown());
								busLineStations.setStations(busLineStationsVer2.getStations());
								busLineStations.setRouteNiHePointLatLng(busLineStationsVer2.getRouteNiHePointLatLng());
								busLineStations.routeNiHePoints = CommonFunctions.getNiHePointsFrmStr(busLineStations.getRouteNiHePointLatLng());
								busLineStations.routeBean = busLineStationsVer2.getRouteBean();
								// A walking segment is marked by the route number "步行" and an
								// empty up/down value. Its points are taken from
								// walkRouteNiHePoints, and its station list is replaced by a
								// single point at the first walk point. The non-empty check keeps
								// get(0) in range.
								if (busLineQueryParam.getRouteNumber().equals("步行") && busLineQueryParam.getUpperOrDown().equals("")
										&& walkRouteNiHePoints != null && walkRouteNiHePoints.size() > 0) {// 步行
									busLineStations.routeNiHePoints.addAll(walkRouteNiHePoints);

									Vector<BusLineStationVer2> foots = new Vector<BusLineStationVer2>();
									BusLineStationVer2 footBusLineStationVer2 = new BusLineStationVer2();
									footBusLineStationVer2.setX(walkRouteNiHePoints.get(0).lng);
									footBusLineStationVer2.setY(walkRouteNiHePoints.get(0).lat);
									foots.add(footBusLineStationVer2);
									busLineStations.setStations(foots);
								}

								busLineAndStationsVector.addElement(busLineStations);
								// readRouteFlag picks the slot. Every segment from the fourth on
								// goes into busLineStations4, so a later one replaces an earlier
								// one there.
								if (readRouteFlag == 1) {
									busLineStations1 = busLineStations;
								} else if (readRouteFlag == 2) {
									busLineStations2 = busLineStations;
								} else if ( readRouteFlag == 3) {
									busLineStations3 = busLineStations;
								} else {
									busLineStations4 = busLineStations;
								}
							}
							// Runs even when the response was empty, so an empty segment still
							// advances the chain instead of stalling it.
							drawAll();
							// 还有未读取的线路时继续读取下一条
							if (routeUpDownSimples != null && routeUpDownSimples.size() > readRouteFlag) {
								readRouteFlag++;
								sendHttp_Read_LF_Stations(routeUpDownSimples.get(readRouteFlag - 1).getRouteName(), routeUpDownSimples.get(readRouteFlag - 1).getUod(), this);
							} else {

								// The last drawing step is routed to the UI thread, whatever
								// thread delivered this response.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										drawHcRouteStationAndLineNew();
									}
								});
							}
						}
					}

					@Override
					public void exception(int cmd) {
						// Same stale-page guard as in dispatch, so an error from an abandoned page
						// posts nothing.
						if(position != CommonFunctions.hcPos) {
							return;
						}
						// Both fields are set before posting, so httpResultRunnable sees this
						// command with no payload.
						cmdType = cmd;
						paramArray = null;
						mapAndBusHandler.post(httpResultRunnable);
					}

				};
				if (routeUpDownSimples.size() > 0) {
					sendHttp_Read_LF_Stations(routeUpDownSimples.get(0).getRouteName(), routeUpDownSimples.get(0).getUod(), aDispatcher);
				}
				drawAll();
				baseHandler.post(focusTransferTask);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
