package com.nordalix.mybus;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.GeneralParamVector;
import com.nordalix.mybus.defines.HorizontalListView;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.SettingAlertPopup;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.view.RTimeStationAdView;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nordalix.remind.sdk.core.RemindSdk;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import org.greenrobot.eventbus.EventBus;

public class RTimeActivity extends BaseActivity implements
        View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener,
        AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.OnMapTouchListener, AMap.OnMarkerClickListener, XListView.IXListViewListener, IDispatcher  {



    public BusLineQueryParam blqp = null;

	public boolean bRefreshHasStoped = true;
	

	// 站牌样式配置，可从设置中修改
	public static boolean bAsk_ZhanPai_Style = true;
	/**
	 * 1 selects the vertical board and any other value is shown as horizontal; the dialog only
	 * ever stores 1 or 2.
	 */
	public static int zhanpai_style = 2;
	/**
	 * Upper bound for the distance to the nearest station when a default station is picked from
	 * the current location.
	 */
	public static int maxTipDistance = 30000;
	public Vector<String> stationNameVector = new Vector<String>();

	private MyDataAdapter myDataAdapter;

	public String preAlertBusNumber;

	// 公交线路的拟合坐标点
	public Vector<PointDouble> routeNiHePoints;
	
	public String searchedBusNumber = "";
	private boolean bNeedInitAllStation=false;
	
	public RouteRTimeInfo routeRTimeInfo = null;
	
	private boolean bFromCollection=false;

	// 保存ListView刷新前的数据，用于比较变化
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> preDataList = new ArrayList<Map<String, Object>>();
	private Vector<BusLineStationVer2> routeBLSV2StationsVector;
	
	private List<StationInfoBean> stationInfoBeanList=new ArrayList<StationInfoBean>();

    private static class ListViewHolder {
        public TextView stationIndex;
        public TextView stationTips;
        public ImageView icon_daoda_bus,icon_kaiwang_bus;
        public TextView daoda_bus_count,kaiwang_bus_count;

        public ImageView iv_above_line,iv_below_line,iv_circle;
		public RTimeStationAdView rTimeStationAdView;
        private ImageView img_target,img_select;
        public ImageView img_daoda_bus_status,img_kaiwang_bus_status;

        public View rl_bg;
        public ImageView iv_loc_arrow;
        public LinearLayout ll_daoda,ll_kaiwang;
		public LinearLayout ll_below_stationname,ll_stationStatusTips;

    }
    MyRtzpHttpAsyncTaskThread rtzpHttpAsyncTaskThread;
    final setWaitingStationHandler stationHandler;
    Runnable runnable;


	
	/**
	 * Only keys of data2 are walked, so a key present only in data1 never makes the maps differ.
	 * Strings match after trimming, Integers by value, and any other type only when both sides are
	 * the same object.
	 */
	private boolean compare2MapIsSame(Map<String, Object> data1,
			Map<String, Object> data2) {
		boolean bSame = true;
		Set es = data2.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext())
        {
             String key = (String) ((Map.Entry) it.next()).getKey();
             Object value1 = data2.get(key);
             Object value2 = data1.get(key);
             if ((value1 == null && value2 != null) ||( value1 != null && value2 == null) ){
                  bSame = false;
                  break;
             }
             else if ((value1 == null && value2 == null) ){
                 continue;
             }
             else if (value1 instanceof String && value2 instanceof String){
            	 value1 = value1.toString().trim();
            	 value2 = value2.toString().trim();
            	 if (!(value1.equals(value2))) {
                     bSame = false;
                     break;
            	 }
             }
             else if (value1 instanceof Integer && value2 instanceof Integer){
            	 int i_value1 = (Integer) value1;
            	 int i_value2 = (Integer) value2;
            	 if (i_value1 != i_value2) {
                     bSame = false;
                     break;
            	 }
             }
             else {
            	 // This is a reference comparison, so two equal but distinct objects count as a
            	 // change.
            	 if (value1 != value2) {
                     bSame = false;
                     break;
            	 }
             }
        }    
        return bSame;
	}

	public ListViewHolder getViewByPositionH(int location, HorizontalListView absListView) {
		final int firstListItemPosition = absListView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + absListView.getChildCount() - 1;

		// Positions outside the visible range, for example above 8 when the first visible is 5 and
		// four children are shown, get the tag of getListViewHolder(null) instead of a visible
		// row's holder.
		if (location < firstListItemPosition || location > lastListItemPosition ) {
			return (ListViewHolder) ((MyDataAdapter) absListView.getAdapter()).getListViewHolder(null).getTag();
		} else {
			final int childIndex = location - firstListItemPosition;
			return (ListViewHolder) absListView.getChildAt(childIndex).getTag();
		}
	}


	public ListViewHolder getViewByPositionV(int location, ListView absListView) {
		final int firstListItemPosition = absListView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + absListView.getChildCount() - 1;

		// Same visible-range rule as the horizontal version: first visible 5 with 4 children
		// covers positions 5 to 8.
		if (location < firstListItemPosition || location > lastListItemPosition ) {
			return (ListViewHolder) ((MyDataAdapter) absListView.getAdapter()).getListViewHolder(null).getTag();
		} else {
			final int childIndex = location - firstListItemPosition;
			return (ListViewHolder) absListView.getChildAt(childIndex).getTag();
		}
	}

	private void copyAllDataList() {

		preDataList = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < dataList.size(); i++) {
			Map<String, Object> cur_data = dataList.get(i);
			Map<String, Object> new_data = new HashMap<String, Object>();
			try {
				mapCopy(cur_data, new_data);
			} catch (Exception e) {
				// If any row fails to copy, the snapshot is emptied, so the next refresh treats
				// every row as changed.
				preDataList = new ArrayList<Map<String, Object>>();
				return;
			}
			preDataList.add(new_data);
		}

        // The speed snapshot is kept beside the row snapshot for the next speed-class comparison.
        preSpeeds = new String[speeds.length];
        preSpeeds = Arrays.copyOf(speeds, speeds.length);
	}
	
	private String[] speeds=null;
	private String[] preSpeeds=null;
    /**
     * 比较数据变化，有变化时刷新列表，返回数据是否未变化
     */
    private boolean refreshPartListView() {

		// Returns true only when nothing changed. When bNeedInitAllStation is set, the diff is
		// skipped and the whole list is always redrawn.
		boolean bNothingChanged = false;
		Map<String, String> diffPositionMap = new HashMap<String, String>();

        if (!bNeedInitAllStation) {
			for (int i = 0; i < dataList.size(); i++) {
				Map<String, Object> cur_data = dataList.get(i);
				if (i < preDataList.size()) {
					Map<String, Object> pre_data = preDataList.get(i);
					if (compare2MapIsSame(cur_data, pre_data)) {
						continue;
					} else {
						// Only the keys of diffPositionMap matter; it is checked just for
						// emptiness, and the whole adapter is notified either way.
						diffPositionMap.put(""+ i, "");
					}
				} else {
					// Rows beyond the end of the previous snapshot always count as changed, so a
					// longer list forces a redraw.
					diffPositionMap.put("" + i, "");
				}
			}
            // Speed entries are compared only when both arrays exist and have the same length;
            // otherwise only the row maps decide.
            if (speeds!=null&& preSpeeds!=null && speeds.length==preSpeeds.length) {

                for (int n = 0; n < speeds.length; n++) {
                    // A changed speed class at index n marks rows n and n+1 as changed, so both
                    // rows that border that speed entry are redrawn.
                    if (CommonFunctions.getSpeedLuKuangType(n,speeds) != CommonFunctions.getSpeedLuKuangType(n,preSpeeds)) {
                        diffPositionMap.put(""+ (n), "");
                        diffPositionMap.put(""+ (n+1), "");
                    }
                }
            }
            

			if (diffPositionMap.isEmpty()) {
				bNothingChanged = true;
			}
		}
		
		if (!bNothingChanged){
			myDataAdapter.notifyDataSetChanged();
			// The snapshot is taken after the adapter is notified, so the next refresh compares
			// against what was just drawn.
			copyAllDataList();
		}

		return bNothingChanged;
	}	
	
	private void sendHasReadNewDataBroadcast() {
		if (routeRTimeInfo==null){
			return;
		}
		
		// The current station name is written into routeRTimeInfo before the event is posted, so
		// listeners see the station in use here.
		routeRTimeInfo.setStationName(blqp.getStationName());
				
        MessageEvent messageEvent = new MessageEvent(CommonFunctions.HasReadNewRTimeData_Broadcast);
        messageEvent.setRouteRTimeInfo(routeRTimeInfo);
        messageEvent.setStr1(searchedBusNumber);
        messageEvent.setBlqp(blqp);
        messageEvent.setRouteBLSV2StationsVector(routeBLSV2StationsVector);
        messageEvent.setRouteNiHePoints(routeNiHePoints);

		EventBus.getDefault().post(messageEvent);
	}

	private void setStationToMid(int stationIndex) {
		// Negative indexes are ignored; valid ones go to the handler as msg.what.
		if (stationIndex < 0) {
			return;
		}

        submitOnRemindData(stationIndex);
		if (stationIndex >-1 && stationIndex < stationNameVector.size() && stationNameVector!=null) {
			checkAlertImage(stationNameVector.get(stationIndex),stationIndex);
		}


		Message msg = new Message();
		msg.what = stationIndex;
		msg.obj = null;
		stationHandler.sendMessage(msg);
	}

    private void submitOnRemindData(int currentStationIndex) {
        // Any missing route data, or an index past the station list, quietly skips the remind
        // submission.
        if (routeBLSV2StationsVector==null || routeBLSV2StationsVector.size()<=currentStationIndex ||blqp==null||routeRTimeInfo==null || stationNameVector==null|| CollectionUtils.isEmpty(stationNameVector)){
            return;
        }

        BusLineStationVer2 station = routeBLSV2StationsVector.elementAt(currentStationIndex);
        if (station == null) {
            return;
        }

        StationInfoBean stationInfoBean=new StationInfoBean();
        stationInfoBean.setMobile(HttpProcessor.userPhone);
        stationInfoBean.setCityCode(CommonFunctions.getCityCode().replace("_", ""));
        stationInfoBean.setCityName(CommonFunctions.getCityName());
        stationInfoBean.setDirection(blqp.getUpperOrDown());
        stationInfoBean.setLineName(routeRTimeInfo.getRouteName());
        // The remind service gets a 1-based station order, so index 0 is sent as "1".
        stationInfoBean.setStationOrder((currentStationIndex+1)+"");
        stationInfoBean.setStationName(station.getStationName());
        stationInfoBean.setFromText(stationNameVector.get(0));
        stationInfoBean.setToText(stationNameVector.get(stationNameVector.size()-1));
        stationInfoBean.setShowBusName(routeRTimeInfo.getRouteName());
        // Every submission is also kept in stationInfoBeanList, which grows by one entry per call.
        stationInfoBeanList.add(stationInfoBean);
        RemindSdk.submitOnRemindInfo(RTimeActivity.this, stationInfoBean);
    }

	private void checkAlertImage(final String stationName, final int index){
        if (routeRTimeInfo == null || blqp == null ){
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cityCode", CommonFunctions.getCityCode().replaceAll("_", ""));
        params.put("mobile", HttpProcessor.userPhone);
        params.put("lineName", routeRTimeInfo.getRouteName());
        params.put("direction", blqp.getUpperOrDown());
        params.put("stationName", stationName);
        // orderIndex is 1-based, matching the station order sent to the remind service.
        params.put("orderIndex", (index+1)+"");
        String url = SoftwareVersionControl.blind_remind;
        String result = "";
        Utils_2.checkCurrentCityDisplayOrUndisplay(url, result);
	}

	/**
	 * dis is in kilometres. Below 1 it is truncated to whole metres (0.25 gives "250米"); from 1
	 * upward it keeps up to two decimals with trailing zeros dropped (2.0 gives "2公里", 1.5 gives
	 * "1.5公里").
	 */
	public static String changeDistanceToMiOrGongLi(double dis) {
		String retDis = "";
		try {
			if (dis < 1) {
				int dis2 = (int)(dis*1000);
				retDis = dis2+"米";
			} else {
				DecimalFormat df = new DecimalFormat("#.##");
				retDis = df.format(dis) + "公里";
			}
		} catch (Exception e) {			
		}
		
		return retDis;
	}
	
	public static void selZhanPaiStyleDialog(final Context theContext, final BusLineQueryParam blqp) {
		bAsk_ZhanPai_Style = true;
		View selDialog = LayoutInflater.from(theContext).inflate(R.layout.sel_zhanpai_style, null);
		final RadioGroup rdGroup = (RadioGroup) selDialog.findViewById(R.id.rdGroup);
		if (zhanpai_style==1) {
			rdGroup.check(R.id.rd_zhanpai_v);
		} else 
			rdGroup.check(R.id.rd_zhanpai_h);
		
		ImageView iv_zhanpai_v_style = (ImageView)selDialog.findViewById(R.id.iv_zhanpai_v_style);
		ImageView iv_zhanpai_h_style = (ImageView)selDialog.findViewById(R.id.iv_zhanpai_h_style);
		
		iv_zhanpai_v_style.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rdGroup.check(R.id.rd_zhanpai_v);
			}
		});
		
		iv_zhanpai_h_style.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rdGroup.check(R.id.rd_zhanpai_h);
			}
		});
		
        CustomDialog dialog = new CustomDialog.Builder(theContext)
        .setView(selDialog)
        .setCancelable(true)
        .setContentCenter(true)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int iCheckId = rdGroup.getCheckedRadioButtonId();
				// Anything but the vertical button, including no selection, is saved as style 2.
				int sel_zhanpai_style  = 2;
				if (iCheckId==R.id.rd_zhanpai_v){
					sel_zhanpai_style = 1;
				}
				
				// The style broadcast is sent only when the style actually changes, but
				// preferences are saved on every confirm.
				if (sel_zhanpai_style!= zhanpai_style) {
					zhanpai_style = sel_zhanpai_style;
					// 在设置页中打开时刷新设置项显示
					if (theContext instanceof SettingActivity) {
						((SettingActivity)theContext).initSettingLister();
					}
					MessageEvent messageEvent = new MessageEvent(CommonFunctions.ZhanPaiStyle_Broadcast);
					EventBus.getDefault().post(messageEvent);
				}
				
				if (blqp != null) {
					ToastUtil.show("可在设置中重新修改");
				}
				PreParam.Save(theContext);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		
        dialog.show();		
	}
	



	private GeneralParamVector getGuangGaoParamVector() {
		GeneralParamVector gpv = new GeneralParamVector();

		// 站点广告
		GeneralParam gp_stationad = new GeneralParam();
		gp_stationad.setInt1(3);  // 站点广告
		gp_stationad.setStr1(blqp.getStationName()); // 站点名称

		// The station entry is added before the route entry.
		gpv.getGPVector().addElement(gp_stationad);

		// 线路广告
		GeneralParam gp_route = new GeneralParam();
		gp_route.setInt1(2);  //线路广告
		gp_route.setStr1(blqp.getRouteNumber()); // 线路名称

		gpv.getGPVector().addElement(gp_route);
		return gpv;
	}	

	/**
	 * Counts case-insensitive matches without trimming, so a name listed more than once on a route
	 * gives a count above 1.
	 */
	public static int getStationCount(String stationName, Vector<String> stationNameVector) {
		int stationCount = 0;
		for (int i=0; i<stationNameVector.size(); i++) {
			String curStationName = stationNameVector.elementAt(i);
			if (curStationName.equalsIgnoreCase(stationName)) {
				stationCount ++;
			}
		}
		return stationCount;
	}
	
	/**
	 * Returns the first case-insensitive match, or -1 when the name is absent.
	 */
	private int getStationIndexByStationName(String stationName, Vector<String> stationNameVector) {
		int stationIndex = -1;
		for (int i=0; i<stationNameVector.size(); i++) {
			String curStationName = stationNameVector.elementAt(i);
			if (curStationName.equalsIgnoreCase(stationName)) {
				stationIndex = i;
				break;
			}
		}
		return stationIndex;
	}	

	/**
	 * Returns null when no station carries the given order.
	 */
	private String getStationNameByStationOrder(int stationOrder, Vector<BusLineStationVer2> blsVector) {
		String stationName = null;
		for (int i=0; i<blsVector.size(); i++) {
			BusLineStationVer2 bls =  blsVector.elementAt(i);
			if (bls.getOrder()==stationOrder) {
				stationName = bls.getStationName();
				break;
			}
		}
		return stationName;
	}
	
	// 根据车站名称和站序来初始化blqp
	// 1 - 初始化成功，或未传入站名
	// 0 - 其他情况
	// -1 - 来自收藏且初始化失败
	private int initBlqpStations(Vector<String> stationNameVector) {
		String paramStationName = blqp.getStationName();
		boolean bInitBlqpSus = true;

		if (blqp.getStationOrder().equals("")) {
			if (!blqp.getStationName().equals("")) {
				bInitBlqpSus = false;
				for (int i = 0; i < stationNameVector.size(); i++) {
					String curStationName = stationNameVector.elementAt(i);
					// Names from the vector are trimmed before a case-insensitive match; the name
					// in blqp is used as it is.
					if (curStationName.trim().equalsIgnoreCase(blqp.getStationName())) {
						// Station orders are stored as 1-based strings, so a match at index 0 is
						// stored as "1".
						blqp.setStationOrder(String.valueOf(i+1));
						bInitBlqpSus = true;
						break;
					}
				}
			} else {
				bInitBlqpSus = false;
			}
		}
		
		// When no station could be matched, the nearest station is chosen if it is closer than
		// maxTipDistance; otherwise the middle one. For 7 stations that is index 3, stored as
		// order "4".
		if (!bInitBlqpSus) {
			int index = -1;
			int dis = 0; 
			if (MapSearchActivity.myLocation != null && routeBLSV2StationsVector != null) {
				int[] minToMeIndexAndDis= calMinToMeIndexAndDis();
				index = minToMeIndexAndDis[0];
				dis = minToMeIndexAndDis[1];
			}
			
			if (index !=-1 && dis < maxTipDistance) {  // 离当前位置最近的站点距离小于maxTipDistance，则选中该站
				blqp.setStationName(stationNameVector.elementAt(index).trim());
				blqp.setStationOrder(String.valueOf(index+1));
			} else {  // 否则默认选中中间站
					int stationIndex = stationNameVector.size()/2;
					blqp.setStationName(stationNameVector.elementAt(stationIndex).trim());
					blqp.setStationOrder(String.valueOf(stationIndex+1));  //中间的站点
			}
		}
		
		// stationNameVector must not be empty here, because the first and last names are read
		// without a check.
		TextView rtime_startstation =  (TextView) findViewById(R.id.rtime_startstation);
		rtime_startstation.setText(stationNameVector.get(0));
		rtime_startstation.setVisibility(View.VISIBLE);
		rtime_startstation.getPaint().setFakeBoldText(true);

		TextView rtime_endstation =  (TextView) findViewById(R.id.rtime_endstation);
		rtime_endstation.setText(stationNameVector.elementAt(stationNameVector.size()-1));
		rtime_endstation.getPaint().setFakeBoldText(true);
		findViewById(R.id.ll_start_end_station).setOnClickListener(v -> displayListPopup("线路方向",rtime_startstation.getText().toString()+" -> "+rtime_endstation.getText().toString()));

        ((ImageView)findViewById(R.id.iv_arrow)).setVisibility(View.VISIBLE);

		
		int initBlqpRet = 0;
		int susRet = 1;

		if (blqp.getStationOrder().equals("")) {
			blqp.setStationOrder(String.valueOf(stationNameVector.size()));
			susRet = 0;
		}
		// A return of -1 still leaves blqp pointing at the fallback station chosen above.
		if (!bInitBlqpSus && bFromCollection) {
			initBlqpRet = -1;
		} else if (bInitBlqpSus || paramStationName.equals("")) {
			initBlqpRet = susRet;
		}		
		
		return initBlqpRet;
	}
	
	public void beginAlert(String newAlertBusNumber, String stationName) {
		// No alert while refreshing is stopped, while alerts are off, or for the bus that already
		// triggered one.
		if (bRefreshHasStoped || !bNeedAlert || newAlertBusNumber.equalsIgnoreCase(preAlertBusNumber)) {
			return;
		}

		preAlertBusNumber = newAlertBusNumber;

        MessageEvent messageEvent = new MessageEvent(CommonFunctions.Alert_Broadcast);
        EventBus.getDefault().post(messageEvent);

		bNeedAlert = false;
		try {
			if (MaintTabUtil.waitBusAlertOnNotifyBar != null) {
				MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
				MaintTabUtil.waitBusAlertOnNotifyBar = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean checkDistanceAlert(RouteRTimeInfo theCurRouteRTimeInfo) {
		// blqp must already hold a numeric station order; an empty or non-numeric value makes
		// parseInt throw.
		int displayRouteStationOrder = Integer.parseInt(blqp.getStationOrder())-1; // 站序从1开始，转为下标
		RTimeBus theCurMinToMeRTimeBus = MapSearchActivity.getNearestRTimeBus(blqp, theCurRouteRTimeInfo, routeBLSV2StationsVector, routeNiHePoints, searchedBusNumber);
		double slocationDistanceToStation = -1;
		if (theCurMinToMeRTimeBus != null) {
			// The fitted-line distance is used only when the route carries segment distances and
			// the bus has one; otherwise the older distance calculation is used.
			if (theCurRouteRTimeInfo == null || theCurRouteRTimeInfo.getNiheSegmentDistance().equals("") || theCurMinToMeRTimeBus.getBusToStationNiheDistance() == -1) {
				slocationDistanceToStation = MapSearchActivity.getBusToStationDistant(blqp, theCurMinToMeRTimeBus, false,routeBLSV2StationsVector, routeNiHePoints);
			} else {
				slocationDistanceToStation = MapSearchActivity.getBusToStationDistantNew(theCurRouteRTimeInfo, theCurMinToMeRTimeBus, displayRouteStationOrder);
			}
        }
		
		// -1 means no distance could be found, so no alert is raised.
		if (slocationDistanceToStation != -1 && slocationDistanceToStation < SettingAlertPopup.alertDistance) {
	        beginAlert(theCurMinToMeRTimeBus.getBusNumber());
			return true;
		} else {
			return false;
		}	
	}
	
	public void beginAlert(String newAlertBusNumber) {
		// Each bus number alerts at most once in a row, and clearing bNeedAlert below blocks
		// further alerts until it is set true again.
		if (bRefreshHasStoped || !bNeedAlert || newAlertBusNumber.equalsIgnoreCase(preAlertBusNumber)) {
			return;
		}

		preAlertBusNumber = newAlertBusNumber;


        MessageEvent messageEvent = new MessageEvent(CommonFunctions.Alert_Broadcast);
        EventBus.getDefault().post(messageEvent);

		bNeedAlert = false;
		try {
			if (MaintTabUtil.waitBusAlertOnNotifyBar != null) {
				MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
				MaintTabUtil.waitBusAlertOnNotifyBar = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
