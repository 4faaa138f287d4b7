package com.nordalix.mybus;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RTimeBusMarkerIndex;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.PoiItemizedOverlay;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class RTimeActivity extends BaseActivity
		implements View.OnClickListener,
			AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
			AMap.OnMapClickListener, AMap.OnMapLoadedListener,
			AMap.OnMapTouchListener, AMap.OnMarkerClickListener, XListView.IXListViewListener, IDispatcher {

	//当前主题
	public static int zhanpai_style = 2;
	private TextView tv_routetype;
	public BusLineQueryParam blqp = null;
	private ImageView img_xinhao_first;

	private CustomDialog.Builder alertDialog = null;

	private Handler handler = new Handler();

	public String searchedBusNumber = "";	// 最近一次查询到的车辆编号

	// 实时公交相关
	public RouteRTimeInfo routeRTimeInfo = null;
	private RTimeBus nearestRTimeBus = null;
	private Vector<BusLineStationVer2> routeBLSV2StationsVector;
	public Vector<PointDouble> routeNiHePoints;


	// 标记上一次报的汽车编号。
	public String preAlertBusNumber;

	private RefreshRTimeTipsUiHandler refreshRTimeTipsUiHandler;

	// 标记显示的车信息
	public List<RTimeBusMarkerIndex> preRTimeBusMarkerIndexs = Collections.synchronizedList(new ArrayList<RTimeBusMarkerIndex>());

	// 地图页面线路站牌当前图标式样
    public int zhanpai_map_flag = 0; //0:默认   1:修改了位置

	// 标记等车的具体站点
	public int waitIndex = 0;

	private View ll_view;
	private View rl_firstRoute_rtime;
	private boolean mapSelectNewStation = false;

	private PoiItemizedOverlay rtimeStationOverlay;

	private DrawBusAndNiheRouteAndStationsHandler drawBusAndNiheRouteAndStationsHandler;

	MyRtzpHttpAsyncTaskThread rtzpHttpTaskThread;

	private void initSomeViews() {

		initAlertSettingBase();

		if (blqp != null) {
			TextView titleTV = (TextView) findViewById(R.id.title);
			if (!StringUtils.isEmpty(blqp.getRouteNumber())) {
				titleTV.setText(blqp.getRouteNumber());
				//当站牌出现特殊颜色的时候，标题的颜色需要改变
				   try {
					// Only route type "3" with a non-empty route color recolors the title. A null
					// color throws here and is caught, so the title keeps its default color.
					if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean() != null && !routeRTimeInfo.getRouteBean().getRouteColor().equals("")
							&& routeRTimeInfo.getRouteBean().getRouteType().equals("3")) {
							   String color = routeRTimeInfo.getRouteBean().getRouteColor().trim();
							   // Color.parseColor needs a leading '#', so "FF0000" becomes
							   // "#FF0000". An invalid color throws and is caught below.
							   if (!color.startsWith("#")) {
								   color = "#" + color;
							   }
							   titleTV.setTextColor(Color.parseColor(color));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}

		TextView startStationTV = (TextView) findViewById(R.id.rtime_startstation);
		startStationTV.setVisibility(View.GONE);
		TextView endStationTV = (TextView) findViewById(R.id.rtime_endstation);
		startStationTV.setText("");
		endStationTV.setText("");

		startStationTV.getPaint().setFakeBoldText(true);
		endStationTV.getPaint().setFakeBoldText(true);
		findViewById(R.id.iv_arrow).setVisibility(View.GONE);

		TextView upStationTV = (TextView) findViewById(R.id.first_bus_above);
		TextView midStationTV = (TextView) findViewById(R.id.first_bus_mid);
		TextView downStationTV = (TextView) findViewById(R.id.first_bus_below);
		upStationTV.setText(getResources().getString(R.string.is_reading_data));

		img_xinhao_first.setVisibility(View.INVISIBLE);
		if (zhanpai_style == 2) {
			ll_view = findViewById(R.id.ll_view);
			rl_firstRoute_rtime = findViewById(R.id.rl_firstRoute_rtime);
			tv_routetype = (TextView) findViewById(R.id.tv_routetype);
			// This copies the "reading data" text just set on upStationTV.
			tv_routetype.setText(upStationTV.getText().toString().trim());
			tv_routetype.getPaint().setFakeBoldText(true);
			ll_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.show("当前页面已是该线路");
				}
			});
			rl_firstRoute_rtime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.show("当前页面已是该线路");
				}
			});
		}
		midStationTV.setVisibility(View.GONE);
		downStationTV.setVisibility(View.GONE);
	}

	private void displayReadingDataDialog(String msg) {
		// 10秒后仍未读到数据时显示提示框
		alertDialog = new CustomDialog.Builder(RTimeActivity.this)
		.setMessage(msg)
		.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				exitRTimeActivity(true);
			}
		}).setCancelable(false);

		// The dialog is only built here. It is shown 10 seconds later unless cleared first.
		handler.postDelayed(new displayReadingDataDialogThread(), 1000 * 10);
	}

	class displayReadingDataDialogThread implements Runnable{
		public void run() {
			if (alertDialog != null) {
				try {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
						// Showing a dialog for a finishing or destroyed activity can throw, so the
						// show is skipped then.
						if(!isDestroyed() && !isFinishing()) {
							alertDialog.show();
						}
					}else{
						if(!isDestroyed() && !isFinishing()){
							alertDialog.show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 重置站牌实时小喇叭
	 *
	 */
	@Override
	public void resetAlertBus() {
		preAlertBusNumber = "-1";
	}

	private void setWaitingStation(int index, boolean refreshStationView) {

		// Flag 1 means the station was picked on the map.
		if(zhanpai_map_flag == 1) {
			mapSelectNewStation = true;
		}

		if (refreshStationView) {
			setStationToMid(index);
		}
		waitIndex = index;

		// Clears the last alerted bus number so nothing from the previous station carries over.
		preAlertBusNumber = "-1";

		// Throws if index is outside the station vector, so callers must pass a valid station
		// position.
		BusLineStationVer2 nearestStation = routeBLSV2StationsVector.elementAt(index);
		blqp.setStationName(nearestStation.getStationName());
		// Station order is 1-based: index 2 becomes "3".
		blqp.setStationOrder("" + (index + 1));

		refreshRTimeTipsUiHandler.sendEmptyMessage(0);

		nearestRTimeBus = MapSearchActivity.getNearestRTimeBus(blqp, routeRTimeInfo, routeBLSV2StationsVector, routeNiHePoints, searchedBusNumber);
		MapSearchActivity.setNearestBusIcon(nearestRTimeBus, preRTimeBusMarkerIndexs);
		MapSearchActivity.displayNearestBusPop(nearestRTimeBus, preRTimeBusMarkerIndexs);

		// The old station overlay is dropped here, so the handler message below starts from no
		// station overlay.
		if (rtimeStationOverlay != null) {
			rtimeStationOverlay.clearAll();
			rtimeStationOverlay = null;
		}

		Message msg = new Message();
		msg.arg1 = 0;

		drawBusAndNiheRouteAndStationsHandler.sendMessage(msg);
	}

	private MyRunnable myRunnable;

	/**
	 * Clicks within 500 ms of each other count as a double click. The second one cancels the
	 * pending single-click action. If it targets a station other than the current waiting station,
	 * it opens that station's menu instead of switching to it.
	 */
	final void setWaitingStationToPosition(boolean notExitAcitivity, int waitIndex) {

		long delayTime = 500;

		//防止快速点击,500毫秒内的第二次点击视为双击
		if (notExitAcitivity && Utils_2.doubleClick(delayTime)) {//第二次点击
			Log.d("DoubleClick", "双击了");
			if (myRunnable != null) {
				handler.removeCallbacks(myRunnable);
				myRunnable = null;
			}

			if (this.waitIndex != waitIndex) {
				popStationMoreFunsMenu(waitIndex);
			}

			return;
		}

		// A click on the current waiting station, or a call with notExitAcitivity false, runs
		// right away. Only a switch to another station from a click waits 500 ms for a possible
		// second click.
		if (this.waitIndex == waitIndex || !notExitAcitivity) {
			delayTime = 0;
		}
		myRunnable = new MyRunnable(this, waitIndex);
		handler.postDelayed(myRunnable, delayTime);
	}


	/**
	 * 延迟处理站点点击：切换等车站点，或在已选站点上弹出更多功能菜单
	 */
	private static class MyRunnable implements Runnable {

		/**
		 * Held weakly so a delayed post does not keep a closed activity alive. The run does
		 * nothing if the activity is gone, finishing or destroyed.
		 */
		private WeakReference<Activity> weakReference;
		private int mPosition;

		public MyRunnable(Activity mActivity, int position) {
			weakReference = new WeakReference<Activity>(mActivity);
			mPosition = position;
		}

		@Override
		public void run() {
			Activity activity = weakReference.get();
			if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
				return;
			}
			final RTimeActivity rTimeActivity = (RTimeActivity) activity;
			// A different station becomes the waiting station, but this is skipped while
			// bHListViewDrawing is set. The same station opens its menu instead.
			if (mPosition != rTimeActivity.waitIndex) {
				if (!rTimeActivity.bHListViewDrawing) {

					rTimeActivity.setWaitingStation(mPosition, true);
					rTimeActivity.dataList = rTimeActivity.getStationsData(rTimeActivity.stationNameVector, rTimeActivity.routeRTimeInfo);
					rTimeActivity.myDataAdapter.notifyDataSetChanged();
				}

			} else {
				rTimeActivity.popStationMoreFunsMenu(mPosition);
			}
		}
	}

	private void setBusNumberTip() {
		View lockModeView = findViewById(R.id.lock_mode);
		TextView busNumberTV = (TextView) findViewById(R.id.rtime_busnumber);

		// The bus number appears only after a search, with route info present and the hide flag
		// not "1". Otherwise the lock-mode view is hidden too.
		if (!searchedBusNumber.equals("") && routeRTimeInfo != null && !routeRTimeInfo.getRouteBean().getHideBusNumber().equals("1")) {
			busNumberTV.setText("车号：" + searchedBusNumber);
			busNumberTV.setVisibility(View.VISIBLE);
		} else {
			busNumberTV.setText("");
			busNumberTV.setVisibility(View.GONE);
			lockModeView.setVisibility(View.GONE);
		}
	}

	public static boolean needDisplayShiKeBiao(RouteRTimeInfo routeRTimeInfo) {
		// A timetable is needed only for routes with departures shown, real-time data present and
		// run state 0. Null info gives false.
		if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean().getShowDepart() != 0
				&& routeRTimeInfo.getRouteBean().getHasReal().equals("1")
				&& routeRTimeInfo.getRouteBean().getRunState() == 0) {
			return true;
		}

		return false;
	}
}
