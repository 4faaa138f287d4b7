package com.nordalix.mybus;
import android.graphics.Point;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.BusLineStations;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.HorizontalListView;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.scroll.RtimeView;
import com.nordalix.mybus.utils.DbxlEntity;
import com.nordalix.mybus.utils.DisplayUtil;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.MyListView;
import com.nordalix.mybus.utils.MyMapView;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.VScrollScreenLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class RTimeActivity extends BaseActivity implements
		View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
		AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener,
		XListView.IXListViewListener, IDispatcher{
	public BusLineQueryParam blqp=null;
	public Vector<String> stationNameVector=new Vector<String>();	// 保存站名的向量
	public RouteRTimeInfo routeRTimeInfo=null;
	private HorizontalListView listView_h=null;
	private MyListView listView_v=null;
	private List<Map<String, Object>> dataList=new ArrayList<Map<String,Object>>();
	private MyDataAdapter myDataAdapter;
	public MyMapView mapView;
	public DbxlEntity dxldbEntity;
	private int drawBusMoveOrJump=1;	// 绘制车辆的标记，跳跃或滚动
	/**
	 * zhanpai_map_flag: 1代表地图，0代表站牌
	 */
	public int zhanpai_map_flag=0;		// 切换站牌和地图的标记,初始默认站牌
	public boolean bDisplayLuKuang=false;	// 是否显示路况
	
	public int waitIndex=0;
	private VScrollScreenLayout scrollScreenLayout;
	private int viewHeight=0;
	private int maxStationLength=0;// 最长的站名长度
	private int h_stationtips_textsize=14;
	private Vector<BusLineStationVer2> routeBLSV2StationsVector;

	/*************************站牌新样式****************************/
	public static int zhanpai_style=2;	// 站牌样式选择
	private RtimeView rtimeview;

	public static int display_zp_push_tips=0; // 为0时不显示站牌引导提示

	private ImageView ivGuideRemind;
	private LinearLayout llGuideRemind;
	private ImageView iv_zhanpai_map_switch;
	private ImageButton lukuang_Btn;
	private View view_alert;
	private DrawBusAndNiheRouteHandler drawBusAndNiheRouteHandler;
	private MapHandler mapHandler;
	Runnable runnable;
	Runnable taskRunnable;

	private void initRemindGuideView() {
		if (display_zp_push_tips==0) return;
		if (zhanpai_style==2) {
			llGuideRemind= findViewById(R.id.ll_guide_remind_h);
		} else if(zhanpai_style==1){
			llGuideRemind= findViewById(R.id.ll_guide_remind);
		}
		ivGuideRemind = (ImageView) findViewById(R.id.iv_guide_remind);

		// Delayed 300ms so view_alert has been laid out and getLocationOnScreen and getWidth
		// return real values.
		llGuideRemind.postDelayed(() -> {
			int[] location = new int[2];
			view_alert.getLocationOnScreen(location);

			View v_triangle = llGuideRemind.getChildAt(1);
			LinearLayout.LayoutParams layoutParams =
					(LinearLayout.LayoutParams) v_triangle.getLayoutParams();
			// Centres the triangle under view_alert, shifted left by 26dp. For example, with
			// x=600, width 80 and density 2: 600+40-52=588.
			layoutParams.leftMargin = location[0]
					+ view_alert.getWidth() / 2
					- DisplayUtil.dp2Px(this,26.0F);
			v_triangle.setLayoutParams(layoutParams);

			showRemindHint(true);

		}, 300);



	}

	@Override
	public void initAlertSettingBase() {
		super.initAlertSettingBase();
	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	@Override
	@Nullable
	public View getCurrentFocus() {
		return super.getCurrentFocus();
	}

	@Override
	public void diaplayTop12580Button() {
		super.diaplayTop12580Button();
	}

	/**
	 * Style 1 uses the normal direction icon. Every other style uses the "_h" variant.
	 */
	public int getFanXiangIcon() {
	 	if (zhanpai_style==1) {
			return R.drawable.ico_route_direction_normal;
		}
	 	return R.drawable.ico_route_direction_normal_h;
	}
	private void lukuang(){
		
		// The flag and the button icon toggle even when aMap is null. Only the traffic layer
		// depends on the map.
		if(bDisplayLuKuang){			
			bDisplayLuKuang=false;
			if(aMap!=null)aMap.setTrafficEnabled(false);
			lukuang_Btn.setImageResource(R.drawable.map_icon_traffic);
		}else{			
			bDisplayLuKuang=true;
			if(aMap!=null)aMap.setTrafficEnabled(true);
			lukuang_Btn.setImageResource(R.drawable.map_icon_traffic_up);
		}		
	}
	public void focusToLatLng(AMap i_aMap,LatLng ll,float add_x,float add_y){
		Point p = i_aMap.getProjection().toScreenLocation(ll);
		// Float offsets added to the int Point fields are truncated, so the camera moves by whole
		// pixels only.
		p.x+= add_x ;
		p.y+= add_y+0 ;
		i_aMap.moveCamera(CameraUpdateFactory.changeLatLng(i_aMap.getProjection().fromScreenLocation(p)));
	}
	/**
	 * 切换地图站牌
	 */
	public void switchZhanpaiMap(){
		if(mapView!=null)mapView.setVisibility(0);
		if(zhanpai_style==1){
			if(rtimeview.isMoving==false){
				if(zhanpai_map_flag==0){
					zhanpai_map_flag=1;				
					iv_zhanpai_map_switch.setImageResource(R.drawable.btn_map2zhanpai);				
					initBottomButton();	
					
					// 2 marks a jump rather than the default 1. It is set before the draw message
					// is queued.
					drawBusMoveOrJump=2;				
					Message message = new Message();	
					drawBusAndNiheRouteHandler.sendMessage(message);				
				}else{
					zhanpai_map_flag=0;
					iv_zhanpai_map_switch.setImageResource(R.drawable.details_btn_map);				
					initBottomButton();
					
				}
			}
				
		}else{			
			if(zhanpai_map_flag==0){
				zhanpai_map_flag=1;				
				iv_zhanpai_map_switch.setImageResource(R.drawable.btn_map2zhanpai);				
				initBottomButton();	
				
				drawBusMoveOrJump=2;				
				Message message = new Message();	
				drawBusAndNiheRouteHandler.sendMessage(message);
				
				scrollScreenLayout.setVisibility(View.GONE);	// 隐藏列表
				mapHandler.sendEmptyMessage(1);
				
			}else{
				zhanpai_map_flag=0;			
				iv_zhanpai_map_switch.setImageResource(R.drawable.details_btn_map);	
				initBottomButton();
				
				scrollScreenLayout.setVisibility(View.VISIBLE);	// 显示列表
				if(blqp!=null && !blqp.getStationOrder().equals("")){
					// The station order is 1-based text, so "5" gives list index 4. Text that is
					// not a number makes parseInt throw.
					int stationOringIndex=Integer.parseInt(blqp.getStationOrder())-1;

					listView_h.setSelection(stationOringIndex,dataList.size(),getCountOfStationHasMetro());
					listView_h.setSelected(true);
					
					myDataAdapter.notifyDataSetChanged();
				}
			}	
		}		
	}
	
	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		aMap.setOnCameraChangeListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMapTouchListener(this);
        
        AMapOptions aOptions=new AMapOptions();
        aOptions.zoomGesturesEnabled(true);
        aOptions.scrollGesturesEnabled(true);
        aOptions.tiltGesturesEnabled(true);
        
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
	}
	
	/**
	 * Joins the names with CommonDefs.Stations_Divider. For example, names A and B give "A" +
	 * divider + "B". A line with no stations gives "".
	 */
	public String getAllStationsFrmBusLineStations(BusLineStations bls){
		Vector<BusLineStationVer2> vls=bls.getStations();
		String tmpString="";
		for(int i=0;i<vls.size();i++){
			if(i==0)tmpString=vls.elementAt(0).getStationName();
			else tmpString+=CommonDefs.Stations_Divider+vls.elementAt(i).getStationName();
		}
		return tmpString;
	}
	/**
	 * The route number matches ignoring case, but the direction flag must match exactly. Returns
	 * the first match, or -1 when there is none.
	 */
	public int getRouteDataIndex(String rn,String udflag,Vector<BusLineStations> bvl){
		int ret=-1;
		for(int i=0;i<bvl.size();i++){
			BusLineStations lls=bvl.elementAt(i);
			if(lls.getRouteNumber().equalsIgnoreCase(rn) && lls.getUpperOrDown().equals(udflag)){
				ret=i;
				break;
			}
		}
		return ret;
	}

	@Override
	public BusLineQueryParam getCurrentBusLineQueryParam() {
		return blqp;
	}

	private void setOnListViewItemClickListener(){
		// Item click and long click are wired only for style 1, which uses the vertical list.
		if(zhanpai_style==1){
			listView_v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					RTimeActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setWaitingStation(position, true);
							// The list is rebuilt after the waiting station changes, so the
							// adapter shows the new state.
							RTimeActivity.this.dataList=getStationsData(stationNameVector, routeRTimeInfo);
							myDataAdapter.notifyDataSetChanged();
						}
					});
				}
			});
			listView_v.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					popStationMoreFunsMenu(position);
					return true;
				}
			});
		}
	}
	
	/**
	 * The label, icon and position lists must stay the same length, because each popup row is
	 * built from one entry of each. The fourth row exists only for stations after waitIndex.
	 */
	private void popStationMoreFunsMenu(final int position){
		List<String> strl=new ArrayList<String>();
		strl.add("站点信息");
		strl.add("同站线路");
		strl.add("到这里去");
		if(position>waitIndex) {
			strl.add("取消下车站");
		}

		List<Integer> icl=new ArrayList<Integer>();
		icl.add(R.drawable.icon_station_info);
		icl.add(R.drawable.icon_tongzhan_route);
		icl.add(R.drawable.icon_go_here);
		if(position>waitIndex) {
			icl.add(R.drawable.icon_cancel_downstation);
		}
		List<Object> positionArray=new ArrayList<Object>();
		positionArray.add(position);
		positionArray.add(position);
		positionArray.add(position);
		if(position>waitIndex) {
			positionArray.add(position);
		}

		// When the tapped station is already the saved drop-off station, the "cancel" rows built
		// above are kept (type 9). Otherwise the labels and icons are rebuilt with "set" (type
		// 10). positionArray uses the same condition, so it stays aligned.
		if(dxldbEntity!=null && dxldbEntity.getDownStationIndex()==position) {
			currentSelectedListType=9;	// 取消下车站
		}else{
			strl=new ArrayList<String>();
			strl.add("站点信息");
			strl.add("同站线路");
			strl.add("到这里去");
			if(position>waitIndex) strl.add("设为下车站");

			currentSelectedListType=10;	// 设置下车站
			icl=new ArrayList<Integer>();
			icl.add(R.drawable.icon_station_info);
			icl.add(R.drawable.icon_tongzhan_route);
			icl.add(R.drawable.icon_go_here);
			if(position>waitIndex) icl.add(R.drawable.icon_set_downstation);
		}

		List<Map<String, Object>> listData = CommonFunctions.getDataListFrmStringsSnapsIconsObjects(
				strl, null, null, icl, positionArray, null,false);
		// Any popup still showing is dismissed before the field is replaced, so it is not left on
		// screen without a reference.
		if (myListPopup!=null && myListPopup.isShowing()) {
			myListPopup.dismiss();
		}
		String stationName = "";
		if(stationNameVector!=null && stationNameVector.size()>position) stationName=stationNameVector.get(position);
		myListPopup = new MyListPopup( this, this,listData, stationName, false, "", "", Gravity.CENTER);
		myListPopup.showAtLocation(findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Returns 0 for an empty vector. MapSearchActivity.myLocation is read for every station, so it
	 * must be set whenever the vector is non-empty.
	 */
	public static double getRouteMinDistanceToMe(Vector<BusLineStationVer2> i_bvl) {
		double mindis = 0;
		for (int i = 0; i < i_bvl.size(); i++) {
			PointDouble p0 = new PointDouble(i_bvl.elementAt(i).getX(), i_bvl.elementAt(i).getY());
			
			double dis=CommonFunctions.getDistance(p0.lat, p0.lng, MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
			if (i==0) {
				mindis=dis;
			}else{
				if (mindis>dis) {
					mindis=dis;
				}
			}
		}
		return mindis;
	}
	/**
	 * Returns 0 both for an empty vector and when the first station is nearest. Ties keep the
	 * earliest index.
	 */
	public static int getRouteMinIndexToMe(Vector<BusLineStationVer2> i_bvl) {
		int minindex=0;
		double mindis = 0;
		for (int i = 0; i < i_bvl.size(); i++) {
			PointDouble p0 = new PointDouble(i_bvl.elementAt(i).getX(), i_bvl.elementAt(i).getY());
			
			double dis=CommonFunctions.getDistance(p0.lat, p0.lng, MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
			if (i==0) {
				minindex=i;
				mindis=dis;
			}else{
				if (mindis>dis) {
					mindis=dis;
					minindex=i;
				}
			}
		}
		return minindex;
	}

	/**
	 * Returns {index, distance} of the station nearest to the current location, with the distance
	 * cut to an int. When the vector is null or empty the result stays {-1, Integer.MAX_VALUE}.
	 * Ties keep the lower index.
	 */
	private int[] calMinToMeIndexAndDis() {
		int[] minindexanddis=new int[2];
		minindexanddis[0]=-1;
		minindexanddis[1]=Integer.MAX_VALUE;
		for (int i = 0; routeBLSV2StationsVector!=null && i < routeBLSV2StationsVector.size(); i++) {
			PointDouble p0 = new PointDouble(routeBLSV2StationsVector.elementAt(i).getX(), routeBLSV2StationsVector.elementAt(i).getY());
			
			double dis=CommonFunctions.getDistance(p0.lat, p0.lng, MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
			if (i==0) {
				minindexanddis[0]=0;
				minindexanddis[1]=(int) dis;
			}else{
				if (minindexanddis[1]>dis) {
					minindexanddis[1]=(int) dis;
					minindexanddis[0]=i;
				}
			}
		}
		return minindexanddis;
	}

	/**
	 * Puts a newline after every character except the last, for vertical display. For example
	 * "ABC" becomes "A\nB\nC". Null, empty or blank input gives "".
	 */
	public String insertHuanHangFu(String src) {
		String dest="";
		if (src != null&& src.trim().length() > 0) {
			int len=src.trim().length()-1;
			String tmpString=src.substring(len);
			for (int i = 0; i < len; i++) {
				dest+= (src.substring(i, i+1) + "\n");
			}
			dest+=tmpString;
		}
		return dest;
	}

	// 站名过长时截取为"前段... 后三字"，使竖排高度不超过可用区域
	private String getStationDisplayName(String stationOringname) {
		String station_name = stationOringname.replace("\n","");
		if (maxStationLength>7) {
			TextView stationid_titletips_textview= new TextView(RTimeActivity.this);
			stationid_titletips_textview.setTextSize(h_stationtips_textsize);
			// One em per line makes the TextView lay the name out vertically, one character per
			// row. measure(0, 0) gives its natural height with no size limit.
			stationid_titletips_textview.setEms(1);
			stationid_titletips_textview.setText(station_name);
	        stationid_titletips_textview.measure(0, 0);
	        int viewheight=stationid_titletips_textview.getMeasuredHeight();
	        if (viewheight>=viewHeight-CommonFunctions.DpiToPx(RTimeActivity.this, 63) && viewHeight>0) {
	        	String last3word=station_name.substring(station_name.length()-3);
	        	if (station_name.length()>4) {
	        		// 试探拼接
		        	for (int i = station_name.length()-3; i >0; i--) {
		        		String first4word=station_name.substring(0, i);
		        		TextView stationid_titletips_textview_test= new TextView(RTimeActivity.this);
		        		stationid_titletips_textview_test.setTextSize(h_stationtips_textsize);
		        		stationid_titletips_textview_test.setEms(1);
		        		// A "·" is dropped at the edges that meet the "... " so no separator sits
		        		// next to the ellipsis.
		        		if(first4word.endsWith("·")) { first4word=first4word.substring(0,first4word.length()-1); }
		        		if(last3word.startsWith("·")) { last3word=last3word.substring(1); }
		        		stationid_titletips_textview_test.setText((first4word+"... "+last3word).replace("·", "·"));
		        		stationid_titletips_textview_test.measure(0, 0);
		        		if(stationid_titletips_textview_test.getMeasuredHeight()<viewHeight-CommonFunctions.DpiToPx(RTimeActivity.this, 63)) {
		        			return (first4word+"... "+last3word).replace("·", "·");
		        		}
		        	}
	        	}
	        }
		}
		return station_name;
	}

	/**
	 * Copies each entry by its key's string form, overwriting keys already in target. Values are
	 * shared, not copied. A null map on either side does nothing.
	 */
	public static void mapCopy(Map source, Map target) {
		if (source!=null && target!=null) {
			for (Map.Entry entry : (Set<Map.Entry>) source.entrySet()) {
				String key = entry.getKey().toString();
				target.put(key, source.get(key));
			}
		}
	}
}
