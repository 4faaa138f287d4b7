package com.nordalix.mybus.mapsearch;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.nordalix.mybus.BusProposalResulteActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.BusLineStations;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RTimeBusMarkerIndex;
import com.nordalix.mybus.defines.RouteUpDownSimple;
import com.nordalix.mybus.defines.Transfer;
import com.nordalix.mybus.utils.AMapEx;
import com.nordalix.mybus.utils.PointDouble;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MapSearchActivity extends MyFragmentActivity implements  
	View.OnClickListener,AMap.InfoWindowAdapter,//
	AMap.OnCameraChangeListener, //
	AMap.OnInfoWindowClickListener,AMap.OnMapClickListener,AMap.OnMapLoadedListener, //
	AMap.OnMapLongClickListener,AMap.OnMapScreenShotListener,AMap.OnMarkerClickListener, //
	AMap.OnMarkerDragListener,GeocodeSearch.OnGeocodeSearchListener,RouteSearch.OnRouteSearchListener,
	IDialogActivityCallBack,IDispatcher,IHcRouteClickCallBack,IListPopupDispatcher, IMyMapActivity,IScroViewContainerCallBack{

	//当前所在位置
	public static AMapLocation myLocation = null;
	/**
	 * Static, so one text size is shared by every instance.
	 */
	public static float font_size = 20;

	//地图
	private AMap aMap;
	private Marker myLocationMarker;
	/**
	 * 换乘方案中上车线路与换乘后线路的站点
	 */
	private BusLineStations busLineStations1 = null;
	private BusLineStations busLineStations2 = null;
	public static List<RouteUpDownSimple> routeUpDownSimples = new ArrayList<RouteUpDownSimple>();//行车方向简明列表

	public int MinDisStationsNameLevelHc = 16;//地图级别不小于这个值时才显示站点名称

	public Vector<Marker> stationNameMarkerList = null;//要显示的地图上的站点的名称Marker
	
	/**
	 * Index into BusProposalResulteActivity.dataList, used by drawHcRouteStationsName.
	 */
	public static int detail_Transfer_Index = 0;//当前查看详细的公交换乘方案的索引
	private boolean bMapLoaded = false;//地图加载完成

	public AMapEx aMapEx;

	//换乘线路已画好时 不再需要Focus换乘线路
	Runnable focusTransferRunnable = new Runnable() {
		@Override
		public void run() {
			// The focus flag is cleared only once the transfer route has been drawn.
			if (MapSearchActivity.this.bNeedFocusTransfer && MapSearchActivity.this.bDrawHcBusRoute) {
				MapSearchActivity.this.bNeedFocusTransfer = false;
			}
		}
	};

	private boolean stationIsLastNeedDraw(int i,Transfer detail_transfer,boolean bStartStation ){
		// True for the end station of a direct ride, or the end station on the post-transfer line.
		if((detail_transfer.getTransferType()==0 && i==detail_transfer.getEndStationOrder()-1) ||//公乘
			(bStartStation==false && detail_transfer.getTransferType()==1 && i==detail_transfer.getEndStationOrder()-1)//换乘的下乘公交
			)
			return true;
		return false;

	}

	//判断站点是否要绘制
	private boolean stationIsNeedDraw(int i,Transfer detail_transfer,boolean bStartStation ){
		if((detail_transfer.getTransferType()==0 && (i>=detail_transfer.getStartStationOrder()-1 && i<=detail_transfer.getEndStationOrder()-1) )||//公乘
				(bStartStation && detail_transfer.getTransferType()==1 && (i>=detail_transfer.getStartStationOrder()-1 && i<=detail_transfer.getChangeStationOrderInStartRouteNumber()-1))||//换乘的上乘公交
				(bStartStation==false && detail_transfer.getTransferType()==1 && (i>=detail_transfer.getChangeStationOrderInEndRouteNumber()-1 && i<=detail_transfer.getEndStationOrder()-1) )//换乘的下乘公交
				)
			return true;
		return false;

	}
	private boolean stationIsNeedDraw(int i,RouteUpDownSimple routeUpDownSimple ){
		if(i==routeUpDownSimple.getUpStationIndex()|| i==routeUpDownSimple.getDownStationIndex())
			return true;
		return false;

	}

	private boolean stationIsUpOrDown(int i,Transfer detail_transfer,boolean bStartStation ){
		if((detail_transfer.getTransferType()==0 && (i==detail_transfer.getStartStationOrder()-1 || i==detail_transfer.getEndStationOrder()-1) )||//公乘
				(bStartStation && detail_transfer.getTransferType()==1 && i==detail_transfer.getStartStationOrder()-1)||//换乘的上乘公交
				(bStartStation==false && detail_transfer.getTransferType()==1 && i==detail_transfer.getEndStationOrder()-1 )//换乘的下乘公交
				)
			return true;
		return false;
	}

	/**
	 * True at the transfer station on either line of a one-transfer plan.
	 */
	private boolean stationIsHuanCheng(int i,Transfer detail_transfer,boolean bStartStation ){
		if((bStartStation && detail_transfer.getTransferType()==1 && i==detail_transfer.getChangeStationOrderInStartRouteNumber()-1)||//换乘的上乘公交
				(bStartStation==false && detail_transfer.getTransferType()==1 && i==detail_transfer.getChangeStationOrderInEndRouteNumber()-1 )//换乘的下乘公交
				)
			return true;
		return false;
	}

	/**
	 * 站点是否为换乘站
	 */
	private boolean stationIsHuanChengNew(int i,RouteUpDownSimple routeUpDownSimple,int nLevel ){
		boolean nResult = false;
		// Switches on the size of the shared routeUpDownSimples list, not on nLevel. Only 2 or 3
		// legs are handled, and any other size returns false. The first level matches its
		// alighting index, the last its boarding index, and a middle level both.
		switch (routeUpDownSimples.size()) {
		case 2://第一级 第二级  2
			if ((nLevel==1 && i==routeUpDownSimple.getDownStationIndex())) {
				nResult = true;
			}
			if ((nLevel==2 && i==routeUpDownSimple.getUpStationIndex())) {
				nResult = true;
			}
			break;
		case 3://第一级 第二级 第三级 3 

			if (nLevel==1 && i==routeUpDownSimple.getDownStationIndex()) {
				nResult = true;
			}
			if ((nLevel==2 && i==routeUpDownSimple.getUpStationIndex())) {
				nResult = true;
			}
			if ((nLevel==2 && i==routeUpDownSimple.getDownStationIndex())) {
				nResult = true;
			}
			if ((nLevel==3 && i==routeUpDownSimple.getUpStationIndex())) {
				nResult = true;
			}

			break;

		default:
			break;
		}
		return nResult;
	}

	/**
	 * 换乘[或 直接乘坐]站点名称绘制
	 */
	private void drawHcRouteStationsName(BusLineStations busLineStations,Transfer detail_transfer){

		ColorStateList csl = getResources().getColorStateList(R.color.stationname_color);

		//是否为上车线路(不是换乘后的线路)
		boolean bStartStation = (detail_transfer!=null && busLineStations!=null && CommonFunctions.getEndRouteNumberFrmTi(detail_transfer).equals(busLineStations.getRouteNumber()) 
				&& busLineStations.getUpperOrDown().equals(detail_transfer.getEndUpperOrDown()))?false:true;
		// detail_Transfer_Index must be a valid index into dataList. This read happens before the
		// null checks below.
		Map m = BusProposalResulteActivity.dataList.get(detail_Transfer_Index);
		//乘坐的线路 直达时为直达线路 换乘时为上车线路
		String start_route ="",hc_end_route="";
		// An empty zd_route means a transfer plan, so the boarding and post-transfer routes are
		// read instead.
		if(m.get("zd_route").toString().equals("")) {
			start_route = m.get("hc_start_route").toString();
			hc_end_route = m.get("hc_end_route").toString();
		}else {
			start_route = m.get("zd_route").toString();
		}
		if(busLineStations==null ||detail_transfer==null || busLineStations.getStations()==null)
			return;

		for(int i=0;i<busLineStations.getStations().size();i++){
			/**
			 * 　根据公交换乘方案决定站点显示的站点范围
			 */
			if(stationIsNeedDraw(i, detail_transfer, bStartStation)==false)
				continue;

			BusLineStationVer2 busLineStationVer2 = (BusLineStationVer2) busLineStations.getStations().elementAt(i);
			String stationName = busLineStationVer2.getStationName();
			String stationTips =""; //公交换乘的几路车 那里几路车

			//起点、换乘站、终点不绘制站点名称
			boolean bDraw = true;

			if (detail_transfer.getTransferType()!=1) {
				// 公乘

				if (busLineStationVer2.getOrder() == detail_transfer
						.getStartStationOrder()) {//起点的输出
					stationTips = "乘坐  " + start_route;
					stationName.equalsIgnoreCase(Common.Detail_StartPointName);
					bDraw = false;
				} else if (busLineStationVer2.getOrder() == detail_transfer
						.getEndStationOrder()) {
					stationName.equalsIgnoreCase(Common.Detail_EndPointName);
					stationTips = "目的站";
					bDraw = false;
				}
			} else {
				// 一次换乘
				if (bStartStation) {
					//上车站点
					
					if (busLineStationVer2.getOrder() == detail_transfer.getStartStationOrder()) {
						stationTips = "乘坐  " + start_route;
						stationName.equalsIgnoreCase(Common.Detail_StartPointName);
						bDraw = false;

					} else if (busLineStationVer2.getOrder() == detail_transfer.getChangeStationOrderInStartRouteNumber()) {// 下车站点处理一下
						stationName = "";
						stationTips = "下车换乘";
						bDraw = false;
					}

				} else {
					if (busLineStationVer2.getOrder() == detail_transfer.getEndStationOrder()) {
						stationTips = "目的站";
						stationName.equalsIgnoreCase(Common.Detail_EndPointName);
						bDraw = false;
					} else
						if (busLineStationVer2.getOrder() == detail_transfer.getChangeStationOrderInEndRouteNumber()) {// 换乘站点处理一下
							stationName = "";
							stationTips = "换乘  " + hc_end_route;
							bDraw = false;
						}

				}

			}

			if(stationIsHuanCheng(i, detail_transfer, bStartStation)==true){
				//说明当前站点是换乘站
				int disTwoStation_M = 0;
				//检查换乘的两个站点的距离是否小于某一米 小于则不显示站点名称
				try {
					// With both line station lists present, the transfer distance comes from their
					// stations. Otherwise it comes from the plan's transfer coordinates.
					if(busLineStations1!=null && busLineStations2!=null){
						BusLineStationVer2 station1 = (BusLineStationVer2) busLineStations1.getStations().elementAt(detail_transfer.getChangeStationOrderInStartRouteNumber()-1);
						PointDouble ply1 = new PointDouble(station1.getX(), station1.getY());
						BusLineStationVer2 station2 = (BusLineStationVer2) busLineStations2.getStations().elementAt(detail_transfer.getChangeStationOrderInEndRouteNumber()-1);
						PointDouble ptd2 = new PointDouble(station2.getX(), station2.getY());
						disTwoStation_M = (int)CommonFunctions.getDistance(ply1.lat,ply1.lng,ptd2.lat,ptd2.lng);//换乘站两个线路点的距离
					}else{
						disTwoStation_M = (int)CommonFunctions.getDistance(Double.valueOf(detail_transfer.getStartChangeStationLat()), 
								Double.valueOf(detail_transfer.getStartChangeStationLng()), Double.valueOf(detail_transfer.getEndChangeStationLat()), Double.valueOf(detail_transfer.getEndChangeStationLng()));//上个公交的终点和下个公交的起点
					}
				} catch (Exception e) {
					// A failed distance counts as 0, so the boarding line's transfer name is then
					// hidden.
					disTwoStation_M = 0;
				}
				//两个换乘站点的距离小于某个值时 我们将第一个站点的站点名称不显示
				int MinDisEnableTwoHCStation = BusProposalResulteActivity.Min_Two_HcStationDistance;
				// When the two transfer stops are closer than the threshold, only the boarding
				// line's copy of the name is dropped, so the name appears once.
				if(bStartStation==true && disTwoStation_M <MinDisEnableTwoHCStation){
					stationName = "";
				}
			}
			// Names are hidden until the map has loaded, below zoom level
			// MinDisStationsNameLevelHc, and at start, transfer and end stations.
			if(bMapLoaded==false ||
					(aMap.getCameraPosition().zoom)<MinDisStationsNameLevelHc ||
					bDraw==false){
				stationName = "";
			}

			// A marker is made only when a name remains. Tips alone never create one.
			// stationNameMarkerList must be non-null by this point.
			if(stationName.equals("")==false){

				Marker m_S = makeTextMarker(this,aMap, busLineStationVer2.getY(),busLineStationVer2.getX(), stationName,csl,stationTips,csl);
				if(m_S!=null)
					stationNameMarkerList.add(m_S);
			}

		}
	}

	
	public void drawMe() {

		try {
			if (myLocation != null) {
				LatLng myLatLng = new LatLng(myLocation.getLatitude(),myLocation.getLongitude());
				//绘制自己当前位置的图标
				if (myLocationMarker == null) {
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.anchor(0.5f,0.5f);
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_location));
					myLocationMarker =  aMap.addMarker(markerOptions);
					aMapEx.setCurrentMarker(myLocationMarker);

				}
				myLocationMarker.setPosition(myLatLng);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 得到定位信息
	 * @return 0 精度与定位方式 1 位置描述
	 */
	@Override
	public String[] getMyLocationExtraInfo(){
		// Both entries stay empty when there is no location. An exception leaves any entry not yet
		// set empty.
		String[] resultString = new String[] { "", "" };
		try {
			if (myLocation != null) {
				resultString[0] = "精度:" + myLocation.getAccuracy()+ "米"+ " 方式:" + myLocation.getProvider().toUpperCase();
				Bundle extras = myLocation.getExtras();
				if (extras != null) {
					String address = extras.getString("desc");
					if (address != null && address.trim().equals("") == false) {
						address = address.trim();
						// Only the text after the last space of the description is kept. Example:
						// "A B C" gives "C". A trailing space cannot occur after trim.
						int indexOfMin = address.lastIndexOf(" ");
						String locationDescribe = "位置:";
						if (indexOfMin != -1 && indexOfMin < address.length() - 1) {
							locationDescribe += address.substring(indexOfMin + 1, address.length());
						} else {
							locationDescribe += address;
						}
						Date dt = new Date();
						resultString[1] = locationDescribe;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;

	}

	/**
	 * 根据站点名称 生成显示在地图上的文字Marker 站点名称为空时不生成
	 * @param stationName 站点名称
	 * @param csl 站点名称的颜色
	 * @param stationTips 站点提示
	 * @param csl2 stationTips的颜色
	 * @return 生成的Marker 没有生成时为null
	 */
	public static Marker makeTextMarker(Activity a_context,AMap aMap,double x,double y,String stationName,ColorStateList csl 
			,String stationTips ,ColorStateList csl2){
		Marker m=null;
		String pStationName = stationName;
		// x is used as latitude and y as longitude. Callers pass getY() as x.
		LatLng latLng = new LatLng(x,y);
		Point point= aMap.getProjection().toScreenLocation(latLng);
		// The position is projected to a screen pixel and back, so the marker sits on the
		// projection's pixel grid.
		LatLng pLatLng = aMap.getProjection().fromScreenLocation(point);

		/**
		 * 	标记的锚点
		 * 如果设置了图标，默认锚点是图标的中心点，使用Anchor(float anchorU, float anchorV)进行修改锚点。
		 * 　如果未设置图标，默认样式为气泡样式，默认锚点在气泡的底部中点。
		 */
		MarkerOptions ops = new MarkerOptions().position(pLatLng).anchor(0.5f, -0.3f);
		ops.title("").snippet("");
		//显示的图标 如果站点名称为空 则 不画
		if(pStationName.equals("")==false){
			ops.icon(BitmapDescriptorFactory.fromBitmap(getTextViewBitmap(a_context,pStationName,csl,stationTips,csl2)));
			m = aMap.addMarker(ops);
		}

		return m;
	}

	/**
	 * 根据布局 将站点名称和提示生成Bitmap
	 */
	public static Bitmap getTextViewBitmap(Activity activity,String stationName,ColorStateList csl 
			,String stationTips ,ColorStateList csl2){
		//填充布局
		LayoutInflater mInflater = activity.getLayoutInflater();
		View view = mInflater.inflate(R.layout.stationname_bubble, null);
		//显示站点的名称
		TextView stationName_tv = (TextView)view.findViewById(R.id.textview);
		//换乘的几路车等
		TextView stationTips_tv = (TextView)view.findViewById(R.id.routes);
		stationName_tv.setText(stationName);
		if(stationTips==null || stationTips.trim().equals("")){
			stationTips_tv.setVisibility(View.GONE);
		}else{
			stationTips_tv.setVisibility(View.VISIBLE);
			stationTips_tv.setText(stationTips);
		}
		stationName_tv.setTextColor(csl);
		stationTips_tv.setTextColor(csl2); 
		return CommonFunctions.convertViewToBitmap(view);
	}


	/**
	 * 将文本转换为bitmap 以MakerImage显示到地图上
	 * @param text
	 * @return
	 */
	public Bitmap getTextBitmap(String text,ColorStateList color) {
		// Width is the measured text width plus 20 px. Height already includes 20 px from
		// getFontHeight.
		Bitmap image = Bitmap.createBitmap(getTextWidth(font_size, text)+20,
				getFontHeight(font_size), Bitmap.Config.ARGB_4444);
		Canvas canvasTemp = new Canvas(image);
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(font_size);
		textPaint.setColor(color.getDefaultColor());
		// The baseline sits at half the bitmap height, and the text starts at x 0.
		canvasTemp.drawText(text,0,image.getHeight()/2, textPaint);
		return image;
	}


	// 根据画笔测量文字的宽度
	public int getTextWidth(float ptextSize, String fName) {
		Paint paint = new Paint();
		paint.setTextSize(ptextSize);
		return (int) paint.measureText(fName);
	}
	//字体的高度
	public int getFontHeight(float ptextSize) {
		Paint paint = new Paint();
		paint.setTextSize(ptextSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Text height from top to descent, rounded up, plus 20 px padding.
		return (int) Math.ceil(fm.descent - fm.top)+20;
	}


	/**
	 * 查看当前的公交的角度 几点坐标
	 * @param pcanNowBus
	 * @param first_seconds_lat_lng
	 * @return [0] 是Angle [1] busPos lat [2] busPos lng [3] 拟合点的index
	 */
	public static String[] getBusAngleAndBusPos(RTimeBus pcanNowBus,Vector<PointDouble>  first_seconds_lat_lng){
		// Returns strings: angle in degrees, lat, lng and the fitted point index. With no path, or
		// fewer than two points, the raw bus position, angle 0 and index 0 are returned.
		String []re = new String[4];
		//当前公交位置
		double clat = pcanNowBus.getBus_lat();
		double clng = pcanNowBus.getBus_lng();

		double angle = 0;

		int nihePointindex = 0;//拟合点的INdex

		PointDouble bus_start_ptd=null;
		PointDouble bus_end_ptd =null;

		//用于得到距公交位置最近的坐标点 即为拟合点
		PointDouble ptd = new PointDouble(clng,clat);
		if(first_seconds_lat_lng!=null && first_seconds_lat_lng.size()>1){
			boolean bUseLastNihePoint = false;
			boolean bFail = false;
			try{
				// An index other than -1 from an earlier call means the stored angle and index are
				// reused and no nearest-point search runs.
				if(pcanNowBus.getNihePointIndex()!=-1){//使用上次的计算拟合点
					angle = pcanNowBus.getAngle();
					nihePointindex = pcanNowBus.getNihePointIndex();
					bUseLastNihePoint = true;
				}else{
					nihePointindex = CommonFunctions.getIndexAndDisOfNearestPoint(first_seconds_lat_lng,ptd).getInt1();
				}
			}catch(Exception e){
				// On failure the index becomes 0 and bFail keeps the raw position and an angle of
				// 0.
				nihePointindex = 0;
				bFail = true;
			}
			if(!bFail){
				try{
					if(bUseLastNihePoint){
						//没有绕行时 公交位置取拟合点
						if(pcanNowBus.getBusRaoXingTips().equals("")){
							clat = first_seconds_lat_lng.elementAt(nihePointindex).lat;
							clng = first_seconds_lat_lng.elementAt(nihePointindex).lng;
						}
					}else if(nihePointindex !=-1){
						//得到拟合点
						bus_end_ptd =first_seconds_lat_lng.get(nihePointindex);
						clat = bus_end_ptd.lat;
						clng = bus_end_ptd.lng;
						// The heading runs from the fitted point to the next one. For the last
						// point it runs from the previous point to the last, which is safe because
						// size is at least 2 here.
						if(nihePointindex < first_seconds_lat_lng.size()-1){
							bus_start_ptd =first_seconds_lat_lng.get(nihePointindex+1);
						}else{
							//拟合点是最后一点时 取前一点到拟合点的方向
							bus_start_ptd = bus_end_ptd;
							bus_end_ptd =first_seconds_lat_lng.get(nihePointindex-1);
						}
					}
					if(bus_end_ptd!=null && bus_start_ptd!=null){
						//根据两点坐标 得到角度
						angle = getAngle(bus_end_ptd, bus_start_ptd);
					}
				}catch(Exception e){
				}
			}
		}

		re[0] =String.valueOf(angle);
		re[1] =String.valueOf(clat);
		re[2] =String.valueOf(clng);
		re[3] =String.valueOf(nihePointindex);

		return re;
	}

	/**
	 * Returns the heading in degrees, 0 up to but not including 360, counterclockwise from east,
	 * of the vector from start to ptd2, with lng as x and lat as y. atan2 on absolute differences
	 * gives 0..90 degrees, and the quadrant is then restored. Example: start (0,0), ptd2 lat 1,
	 * lng -1 gives r 45 and result 135. Equal points give 0.
	 */
	public static double getAngle(PointDouble start,PointDouble ptd2){
		double r = Math.atan2(Math.abs(start.lat-ptd2.lat), Math.abs(start.lng-ptd2.lng));
		double startAngle = r;//一
		if(ptd2.lat>=start.lat){
			if(ptd2.lng<start.lng){//二
				startAngle = Math.PI-r;
			}
		}else{
			if(ptd2.lng>=start.lng){//四
				startAngle = 2*Math.PI-r;
			}else{//三
				startAngle = Math.PI+r;
			}
		}
		return startAngle*180/Math.PI;
	}

	/**
	 * Heading from point first_index to the one after it. Throws when there is no following point.
	 */
	public static double getAngle(int first_index,Vector<PointDouble> busPathPlans){
		if(first_index+1>=busPathPlans.size()){
			throw new RuntimeException("index out of bonds");
		}

		PointDouble ptd1 = busPathPlans.get(first_index);
		PointDouble ptd2 = busPathPlans.get(first_index+1);
		return getAngle(ptd1, ptd2);

	}

	private double getInterception(double k, LatLng p) {
		// Intercept b of lat = k*lng + b through p.
		return p.latitude - k * p.longitude;
	}

	private double getSlope(LatLng p1, LatLng p2) {
		//y轴平行线
		if (p2.longitude == p1.longitude) {
			// Double.MAX_VALUE marks a vertical line (equal longitudes). getMoveDistance tests for
			// that value.
			return Double.MAX_VALUE;
		}
		return (p2.latitude - p1.latitude) / (p2.longitude - p1.longitude);
	}

	private double getMoveDistance(double slope, double distance) {
		//y轴平行线 或 斜率为0时
		if (slope == Double.MAX_VALUE || slope == 0) {
			return distance;
		}
		// This is the latitude share of a move along a line of slope k: d*|k|/sqrt(1+k²). Example:
		// k 1, d 10 gives about 7.07.
		return Math.abs((distance * slope) / Math.sqrt(1 + slope * slope));
	}

	private boolean isReverse(LatLng p1, LatLng p2, double k) {
		//斜率为0
		if (k == 0) {
			// With zero slope the direction is judged by longitude, otherwise by latitude.
			return p1.longitude > p2.longitude ? true : false;
		}
		return p1.latitude > p2.latitude ? true : false;
	}

	private double getStart(LatLng p, double k) {
		if (k == 0) {
			return p.longitude;
		}
		return p.latitude;
	}

	private double getEnd(LatLng p, double k) {
		if (k == 0) {
			return p.longitude;
		}
		return p.latitude;
	}


	/**
	 * 显示自己距离最近的公交车的详细
	 * @param nearestBus
	 * @param allBusInfo
	 */
	public static void displayNearestBusPop(RTimeBus nearestBus,List<RTimeBusMarkerIndex> allBusInfo){
		for (int i=0;i<allBusInfo.size();i++) {
			RTimeBusMarkerIndex rTimeBusMarkerIndex = allBusInfo.get(i);
			// Every info window is hidden first, so at most one is shown. A null bus leaves all
			// hidden.
			rTimeBusMarkerIndex.smoothMarker.marker.hideInfoWindow();
		}
		if(nearestBus==null) return;
		for (int i=0;i<allBusInfo.size();i++) {
			RTimeBusMarkerIndex rTimeBusMarkerIndex = allBusInfo.get(i);
			//找到最新的公交的Marker显示
			if (rTimeBusMarkerIndex.rTimeBus.getBusNumber().equals(nearestBus.getBusNumber())) {
				rTimeBusMarkerIndex.smoothMarker.marker.setTitle("");
				rTimeBusMarkerIndex.smoothMarker.marker.showInfoWindow();
				break;
			}
		}
	}

	/**
	 * 移除不存在的公交车信息
	 * @param rTimeBuses
	 * @param allBusInfo
	 */
	public static void removeNotExistentBus(Vector<RTimeBus> rTimeBuses,List<RTimeBusMarkerIndex> allBusInfo) {
		// Removals are collected first so the list is not shrunk while it is being indexed.
		List<RTimeBusMarkerIndex> removeList = new ArrayList<RTimeBusMarkerIndex>();
		for (int i = 0; i < allBusInfo.size(); i++) {
			RTimeBusMarkerIndex rtbmi = allBusInfo.get(i);
			boolean bRemove = true;
			// A null bus vector removes every marker entry.
			if(rTimeBuses!=null){
				for (int j = 0; j < rTimeBuses.size(); j++) {
					RTimeBus rTimeBus = rTimeBuses.elementAt(j);
					if (rTimeBus.getBusNumber().equalsIgnoreCase(rtbmi.rTimeBus.getBusNumber())) {
						bRemove = false;
						break;//不用删除
					}
				}
			}
			if(bRemove){
				removeList.add(rtbmi);
			}
		}
		//删除不存在的Marker
		for (int i = 0; i < removeList.size(); i++) {
			RTimeBusMarkerIndex rtbmi = removeList.get(i);
			if(rtbmi.smoothMarker.marker!=null) rtbmi.smoothMarker.marker.remove();
			allBusInfo.remove(rtbmi);
		}
	}


	/**
	 * 替换公交号相同的RTimeBusMarkerIndex
	 * @param setRTimeBusMarkerIndex
	 * @param allBusInfo
	 */
	public static void setRTimeBusMarkerIndex(RTimeBusMarkerIndex setRTimeBusMarkerIndex,List<RTimeBusMarkerIndex> allBusInfo){
		for (int i = 0; i < allBusInfo.size(); i++) {
			RTimeBusMarkerIndex rtbmi = allBusInfo.get(i);
			if (rtbmi.rTimeBus.getBusNumber().equalsIgnoreCase(setRTimeBusMarkerIndex.rTimeBus.getBusNumber())) {
				//去除发生变化的
				allBusInfo.remove(rtbmi);
				//更换新的
				allBusInfo.add(setRTimeBusMarkerIndex);
				break;
			}
		}
	}

	/**
	 * 得到符合的RTimeBusMarkerIndex
	 * @param rTimeBus
	 * @param allBusInfo
	 * @return
	 */
	public static RTimeBusMarkerIndex getRTimeBusMarkerIndex(RTimeBus rTimeBus,List<RTimeBusMarkerIndex> allBusInfo){
		for (int i = 0; i < allBusInfo.size(); i++) {
			RTimeBusMarkerIndex rtbmi = allBusInfo.get(i);
			if (rTimeBus.getBusNumber().equalsIgnoreCase(rtbmi.rTimeBus.getBusNumber())) {
				return rtbmi;
			}
		}
		return null;
	}

	public static void setNearestBusIcon(RTimeBus nearestBus,List<RTimeBusMarkerIndex> allBusInfo){
		for (int i = 0; i < allBusInfo.size(); i++) {
			RTimeBusMarkerIndex rtbmi = allBusInfo.get(i);
			// A null nearest bus gives every marker the not-cared icon.
			if (nearestBus!=null && nearestBus.getBusNumber().equalsIgnoreCase(rtbmi.rTimeBus.getBusNumber())) {
				rtbmi.smoothMarker.marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bus));
			}else{
				rtbmi.smoothMarker.marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bus_notcare));
			}
		}
	}

}
