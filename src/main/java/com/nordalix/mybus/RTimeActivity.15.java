package com.nordalix.mybus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.HorizontalListView;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.MyMarkerParam;
import com.nordalix.mybus.defines.PlayRingAlert;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.StationRelatedRouteBean;
import com.nordalix.mybus.defines.SubwayEntryBean;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.OverlayItem;
import com.nordalix.mybus.mapsearch.PoiItemizedOverlay;
import com.nordalix.mybus.newhomepage.FindFragment;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.scroll.RtimeView;
import com.nordalix.mybus.utils.MyMapView;
import com.nordalix.mybus.utils.ObservableScrollView;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

// 实时公交页面：返回处理、退出确认、底部选择列表处理和地铁出入口标注
public class RTimeActivity extends BaseActivity implements
		IDispatcher,View.OnClickListener,AMap.InfoWindowAdapter,AMap.OnCameraChangeListener,AMap.OnInfoWindowClickListener,AMap.OnMapClickListener,AMap.OnMapLoadedListener,AMap.OnMapTouchListener,AMap.OnMarkerClickListener,XListView.IXListViewListener {
	// 加载等待对话框
	private CustomDialog.Builder alertDialog = null; 
	/**
	 * Lets the first dispatch through even while refreshing is stopped.
	 */
	private boolean bFirstRefreshUi = true;
	// UI线程Handler
	private Handler handler = new Handler();
	private RtimeView rtimeview;	
	public boolean bRefreshHasStoped = true;
	private boolean hasException = false;
	private String shareMsg = "";
	
	/*****实时站排*****/
	
	private View ll_rtime_info_area ;// 实时信息展示区
	private View ll_zhanpai_top;
	private View ll_ad_xianlubidui;
	public static int zhanpai_style = 2;// 站排样式：1或2
	public Vector<String> stationNameVector = new Vector<String>();// 站名列表
	public RouteRTimeInfo routeRTimeInfo = null;// 实时站排信息
	public BusLineQueryParam blqp = null;
	private Vector<BusLineStationVer2> routeBLSV2StationsVector;
	
	
	private MyDataAdapter myDataAdapter;
	private HorizontalListView listView_h = null;
	private Map<String, Object> selectMap;
	
	private List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
	
	/**
	 * A value of 1 means the map view is showing, so back returns to the station board instead of
	 * exiting.
	 */
	public int zhanpai_map_flag = 0;
	public boolean bOutSideRequireRTimeData = false;
	
	//站排上滑状态
	private boolean bHTurnDowning = false;
	private boolean bHTurnUp = false;
	private ImageView img_turnup;
	public int waitIndex = 0;
	public MyMapView mapView;
	private ImageView ivGuideRemind;
	private LinearLayout llGuideRemind;
	private boolean showRemindGuide;
	private PoiItemizedOverlay metroEntryOverlay;   // 地铁出入口
	private FindFragment findFragment = null;
	private boolean mapSelectNewStation = false;
	private boolean bHasInitStubMainView = false;
	MyRtzpHttpAsyncTaskThread rtzpHttpAsyncTaskThread;

	/************** 接口处理 **********/
	@Override
	public void onClickBackBtn() {
		// Back first collapses the scrolled-up station board, then leaves the map view, and only
		// after that exits the page, with an alert first when one applies.
		if (bHTurnUp) {
			if(llGuideRemind!=null){
				// The guide comes back only while it has been shown fewer than 3 times and
				// showRemindGuide is set.
				if(PreferencesUtils.getIntPreferences(this, "zp_push_tip_count", 0)<3 
						&& showRemindGuide) {
					llGuideRemind.setVisibility(View.VISIBLE);
					ivGuideRemind.setVisibility(View.VISIBLE);
				}
			}
			bHTurnUp = false;
			// bHTurnDowning stays true for 500 ms while the board scrolls back, then is reset by
			// the posted runnable.
			bHTurnDowning = true;
			//准备复位
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					bHTurnDowning = false;
				}
			}, 500);
			ObservableScrollView scroll = (ObservableScrollView)findViewById(R.id.rtime_zp);
		    scroll.scrollTo(0, 0);
		    img_turnup.setVisibility(View.GONE);
		  
		    if (findFragment != null) {
				findFragment.onPause();
			}
		    if (zhanpai_style == 2) {
		    	
		    	if (blqp != null && !blqp.getStationOrder().equals("")) {
		    		// The station order is 1-based and must be numeric. For example, order "3"
		    		// selects list index 2.
		    		int num = Integer.parseInt(blqp.getStationOrder())-1;
		    		listView_h.setSelection(num,dataList.size(),getCountOfStationHasMetro());
		    		listView_h.setSelected(true);
		    		myDataAdapter.notifyDataSetChanged();
				}
		      	ll_zhanpai_top.setVisibility(View.VISIBLE);
		      	rtimeview.setVisibility(View.VISIBLE);
		      	ll_ad_xianlubidui.setVisibility(View.VISIBLE);
		        ViewGroup vgRtime = (ViewGroup) ll_rtime_info_area.getParent();
		        // Moves the info area back into the scroll container only when it is still
		        // attached to another parent.
		        if (vgRtime != null) {
		        	((TextView)findViewById(R.id.tv_zhanpailine)).setVisibility(View.GONE);
		        	vgRtime.removeView(ll_rtime_info_area);
		        	((LinearLayout)findViewById(R.id.scroll_rtime_info_area)).addView(ll_rtime_info_area);
				}}
		    
		} else {
			if (zhanpai_map_flag == 1) { // 地图显示路牌信息
				switchZhanpaiMap();
				if(zhanpai_style == 1){
					displayOrUndisplayVZhanpai();
				}else{
					if (mapSelectNewStation) {
						mapSelectNewStation = false;
						
					     // 重新设定站名为中间值  
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								setStationToMid(waitIndex);
								
							}
						}, 500);
					}
				}
			} else if (bHasInitStubMainView) {
				// Starts from the "not in service" text. If reading first_bus_above fails, this
				// default is kept, the alert check below fails, and the page exits without an
				// alert.
				String strNotification = getResources().getString(R.string.feiyunyingshijian);
					try {
						TextView mFirstBusAbove = (TextView) findViewById(R.id.first_bus_above);
						strNotification = mFirstBusAbove.getText().toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				// The alert is shown only for a route with real-time data, a set station, and a
				// bus state that is not any of the three "not running" texts. In every other case
				// back exits directly.
				if (bNeedAlert
						&& blqp != null
						&& !blqp.getStationName().equals("")
						&& routeBLSV2StationsVector != null
						&& !(strNotification.equals(getResources().getString(R.string.feiyunyingshijian)))
						&& !(strNotification.equals(getResources().getString(R.string.today_notrun)))
						&& !(strNotification.equals(getResources().getString(R.string.yiguomoban_facheshijian)))
						&& routeRTimeInfo != null
						&& routeRTimeInfo.getRouteBean().getHasReal().equals("1")
						) {
							displayAlertOnNotificationDialog();
							return;
				}
				
				exitRTimeActivity(true);
			} else {
				exitRTimeActivity(true);
			}
		
		}
		
		

	}
	
	// 退出功能
	public void exitRTimeActivity(boolean bParam) {
		try {
			if (rtimeview != null && rtimeview.isShow()) {
				if(mapView!=null){
					mapView.setVisibility(View.GONE);
				}
			}
			closeWaitingDialog();
			// Drops the delayed 500 ms runnables, such as the scroll reset and setStationToMid, so
			// they cannot run after leaving the page.
			handler.removeCallbacksAndMessages(null);
			Intent intent = new Intent();
			setResult(bParam ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
					intent);
		} catch (Exception e) {
		}
		// Called even when the steps above throw, so the back action always completes.
		super.onClickBackBtn();
	}
	
	// 关闭加载条
	@Override
	public void closeWaitingDialog() {
		try {
			// Hides first and dismisses only while the activity is alive. Setting the field to
			// null makes repeated calls do nothing.
			if (alertDialog != null) {
				alertDialog.hide();
				if (!isDestroyed() && !isFinishing()) {
					alertDialog.dismiss();
				}
				alertDialog = null;
			}
		} catch (Exception e) {
		}
	}
	
	private int cmdType;
	private byte[] paramArray;
	
	private final BusInfoHandler busInfoHandler;

	@Override
	public void dispatch(int cmd, byte[] buffer, Object objLoc) {
		cmdType = cmd;
		paramArray = buffer;

		if (bFirstRefreshUi || !bRefreshHasStoped || bOutSideRequireRTimeData) {
			// 线程更新UI或者交给Handler处理消息
			if (cmd == 181) {
				// Command 181 goes to busInfoHandler as a message, and only with a non-null
				// buffer. Every other command clears the outside-request flag and posts a UI
				// update.
				Message msg = new Message();
				msg.what = cmd;
				msg.obj = buffer;
				
				if (buffer != null) {
					busInfoHandler.sendMessage(msg);
				}
			} else {
				bOutSideRequireRTimeData = false;
				handler.post(new MyUpdateRTimeUIThread(this));
			}
		}
	}

	@Override
	public void exception(int cmd) {
		// Failures go through the same UI update with paramArray set to null. Unlike dispatch,
		// bFirstRefreshUi is not checked here, and a failure of command 181 never posts an update.
		hasException = true;
		cmdType = cmd;
		paramArray = null;
		
		if ((!bRefreshHasStoped || bOutSideRequireRTimeData) && cmd != 181) {
			bOutSideRequireRTimeData = false;
			handler.post(new MyUpdateRTimeUIThread(this));
		}
	}
	
	Runnable refreshRunnable;
	
	// 提示信息，确认后按需退出
	private void finishActivityConfirm(String message, final boolean bResult, final boolean bExit) {
		Dialog dialog = new CustomDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (bExit) {
							RTimeActivity.this.exitRTimeActivity(bResult);
						}
					}
				}).setCancelable(false).create();
		
		// The dialog cannot be cancelled, so only its button closes it. The page exits only when
		// bExit is true.
		if (!isDestroyed() && !isFinishing()) {
			dialog.show();
		}
	}
	
	// 回到首页
	public void gotoHomePage() {
		// Does nothing until the main view stub has been set up.
		if (bHasInitStubMainView) {
			TextView mFirstBusAbove = (TextView) findViewById(R.id.first_bus_above);
			String strNotification = mFirstBusAbove.getText().toString();
			if (bNeedAlert
					&& blqp != null
					&& !blqp.getStationName().equals("")
					&& routeBLSV2StationsVector != null
					&& !(strNotification.equals(getResources().getString(R.string.feiyunyingshijian)))
					&& !(strNotification.equals(getResources().getString(R.string.today_notrun)))
					&& !(strNotification.equals(getResources().getString(R.string.yiguomoban_facheshijian)))
					&& routeRTimeInfo != null
					&& routeRTimeInfo.getRouteBean().getHasReal().equals("1")
					) {
						displayAlertOnNotiDlgBeforeGoHome();
						return;
			}
			handleGotoHomePage();
		}
	}
	
	public void handleGotoHomePage() {
		// Stops ringing before leaving, then brings the existing home page to the front instead of
		// starting a new one.
		PlayRingAlert.stopAlerting();
		exitRTimeActivity(true);
		Intent appIntent = new Intent(this, NewHomePageActivity.class);
		appIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(appIntent);
	}
	
	// 退出消息回调---all
	@Override
	public void exitAppConfirm() {
		Dialog dialog = new CustomDialog.Builder(this)
				.setMessage("是否退出" + getResources().getString(R.string.app_name) + "？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent appIntent = new Intent(RTimeActivity.this,
								NewHomePageActivity.class);
						
						appIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						// The home page receives OpenTabIndex -2 when the user confirms exit.
						appIntent.putExtra("OpenTabIndex", -2);
						RTimeActivity.this.startActivity(appIntent);
						RTimeActivity.this.finish();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		
		if (!isDestroyed() && !isFinishing()) {
			dialog.show();
		}
	}

	/**** 自定义bottom选择框处理流程 ****/
	@Override
	public void setSelectedListArray(List<Map<String, Object>> mapArray) {
		if (currentSelectedListType == 0) {// 分享
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				// This condition reduces to i == 1, so only the second entry starts sharing.
				if (itemselected.equals("1") && i != 0 && i == 1) {
					//分享给朋友
					CommonFunctions.tipShareDialog(RTimeActivity.this, "公交实时信息", shareMsg);
				}
			}
		} else if (currentSelectedListType == 1) { // 到站提醒
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				if (itemselected.equals("1")) {
					if (i == 0) {// 车到站提醒
						// The arrival reminder is refused when the route has no real-time data or
						// runState is 1. In all other cases nothing happens here.
						if (routeRTimeInfo != null&&(routeRTimeInfo.getRouteBean().getHasReal().equals("0")||routeRTimeInfo.getRouteBean().getRunState()==1)) {
							showToast("该线路不可设置车到站提醒");
						}
					} else if (i == 1) {
						// 下车提醒
						openXiaCheTiXing();
					}
				}
			}
		} else if (currentSelectedListType == 6) { // 打开地铁线路
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				if (itemselected.equals("1")) {
					// The list position i is used as the index into selectMap's
					// "StationRelatedMetro", so both lists must have the same order. Only the
					// first selected entry opens.
					StationRelatedRouteBean relatedRouteBean = ((Vector<StationRelatedRouteBean>) selectMap
							.get("StationRelatedMetro")).get(i);
					MaintTabUtil.openMetro(
							RTimeActivity.this,
							relatedRouteBean.getRouteBean()
									.getRouteName(),
							relatedRouteBean.getStationname());
					break;
				}
			}
		} else if (currentSelectedListType == 2) { // 收藏线路
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				if (itemselected.equals("1")) {
					addRouteCollection(map.get("itemname").toString());
					break;
				}
			}
		} else if (currentSelectedListType == 3) { // 收藏线路
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				if (itemselected.equals("1")) {
					addRouteCollection(map.get("itemname").toString());
					break;
				}
			}
		} else if (currentSelectedListType == 7) { // 终点设定

			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				if (itemselected.equals("1")) {
					String selectedStation = map.get("itemname_noindex").toString();
					// The list starts at the station after the current one. For example, order "5"
					// gives current index 4, and i = 2 gives index 7.
					int currentIndex = Integer.parseInt(blqp
							.getStationOrder()) - 1 + 1 + i;
					setDownStation(selectedStation, currentIndex);
				
					break;
				}
			}
			
			// 设置等车站
		} else if (currentSelectedListType == 8) {
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				if (itemselected.equals("1")) {
					String selectedStation = map.get("itemname_noindex").toString();
					// Passes i as the station index, so this list must start at the first station
					// of the route.
					Utils_2.setWaitingStation(
							selectedStation,
							i);
					break;
				}
			}

			// 用户与站点有关的选择列表
		} else if (currentSelectedListType == 9) {
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				// itemvalue is parsed for every entry before the selection is checked, so each
				// entry needs a numeric itemvalue, not only the selected one.
				String itemvalue = map.get("itemvalue").toString();
				int stationOrder = Integer.parseInt(itemvalue);
				if (itemselected.equals("1")) {
					
					if (i==0) {
						popStationInfo(stationOrder);
					}else if (i == 1) {
						searchTongZhanRoutes(stationOrder);
					} else if (i == 2) {
						goHere(stationOrder);//去这里
							
					} else if (i == 3) {
						delCurrentRouteFangXiangDbxlEntity();
					}

					break;
				}
			}
			
		} else if (currentSelectedListType == 10) {
			for (int i = 0; i < mapArray.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) mapArray.get(i);
				String itemselected = map.get("itemselected").toString();
				String itemvalue = map.get("itemvalue").toString();
				int stationOrder = Integer.parseInt(itemvalue);
				if (itemselected.equals("1")) {
					if (i == 0) { // 选择车站信息
						popStationInfo(stationOrder);
					} else if (i == 1) {
						searchTongZhanRoutes(stationOrder);
					} else if (i == 2) {
						goHere(stationOrder);//去这里
							
					} else if (i == 3) {
						// stationOrder indexes stationNameVector directly, so itemvalue is 0-based
						// in this list.
						setDownStation(
								stationNameVector
										.get(stationOrder),
								stationOrder);

					}

					break;
				}
			}

		}
		
		// The base class handles the list after every case, including types not listed here.
		super.setSelectedListArray(mapArray);
	}
	
	// 绘制地铁出入口标注，缩放级别不足时清除
	private void drawMetroEntryItem() {
		try {
			// Only route type "3" has entrance markers. Direction "2" uses the down list, and
			// every other value uses the up list.
			if (routeRTimeInfo == null || !routeRTimeInfo.getRouteBean().getRouteType().equals("3")) {
				return;
			}
			List<List<SubwayEntryBean>> subwayEntrys = routeRTimeInfo.getRouteBean().getSubwayEntrysUp();
			if (routeRTimeInfo.getUpperOrDown().equals("2")) {
				subwayEntrys = routeRTimeInfo.getRouteBean().getSubwayEntrysDown();
			}
			// The overlay is built once, when the zoom first reaches the threshold. Below the
			// threshold it is cleared and set to null so it is rebuilt on the next zoom in.
			if (aMap.getCameraPosition().zoom >= MapSearchActivity.MinMetroEntryIconLevel) {
				if (metroEntryOverlay == null) {
					metroEntryOverlay = new PoiItemizedOverlay(this, aMap);
					MyMarkerParam markerParam = new MyMarkerParam(metroEntryOverlay, false, false, "", null, null, false);
					for (int i = 0; i < subwayEntrys.size(); i++) {
						List<SubwayEntryBean> entryList = subwayEntrys.get(i);
						for (int j = 0; j < entryList.size(); j++) {
							SubwayEntryBean entryBean = entryList.get(j);
							// Entries whose latitude or longitude text is exactly "0.0" are
							// skipped.
							if (!entryBean.getLat().equals("0.0") && !entryBean.getLng().equals("0.0")) {
								LatLng latLng = new LatLng(Double.parseDouble(entryBean.getLat()),
										Double.parseDouble(entryBean.getLng()));
								OverlayItem overlayItem = new OverlayItem(latLng, entryBean.getEntryName(), "");
								// Each marker inflates its own view because each one gets its own
								// background color before being turned into a bitmap.
								View entryView = getLayoutInflater().inflate(R.layout.subwayentry, null);
								GradientDrawable background = (GradientDrawable) entryView.findViewById(R.id.ll_entry)
										.getBackground();
								// 按序号轮换出入口颜色
								switch (j % 4) {
									case 0:
										background.setColor(Color.parseColor("#fba200"));
										break;
									case 1:
										background.setColor(Color.parseColor("#71cbf0"));
										break;
									case 2:
										background.setColor(Color.parseColor("#2bbc7b"));
										break;
									case 3:
										background.setColor(Color.parseColor("#ff5f5f"));
										break;
									default:
										break;
								}
								// 未开放的出入口显示为灰色
								if (entryBean.getStatus().equals("0")) {
									background.setColor(getResources().getColor(R.color.newpage_grey));
								}
								((TextView) entryView.findViewById(R.id.tv_entryName))
										.setText("  " + entryBean.getEntryName() + "  ");
								Bitmap bitmap = CommonFunctions.convertViewToBitmap(entryView);
								// An anchor of 0.5, 0.5 centres the bitmap on the entrance
								// position.
								metroEntryOverlay.addMarker(overlayItem, bitmap, markerParam, 0.5F, 0.5F);
							}
						}
					}
				}
			} else if (metroEntryOverlay != null) {
				metroEntryOverlay.clearAll();
				metroEntryOverlay = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the activity weakly, so a posted update that has not run yet does not keep a closed
	 * page alive. It skips the update once the activity is destroyed or finishing.
	 */
	private static class MyUpdateRTimeUIThread implements Runnable {
    	WeakReference<RTimeActivity> activityRef;
    	
    	MyUpdateRTimeUIThread(RTimeActivity activity) {
    		activityRef = new WeakReference<RTimeActivity>(activity);
    	}
    	@Override
    	public void run() {
    		RTimeActivity activity = activityRef.get();
    		
    		if (activity != null
    				&& !activity.isDestroyed() && !activity.isFinishing()) {
    			activity.UpdateRTimeUI();
    		}
    	}
    }
	
}
