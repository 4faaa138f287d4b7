package com.nordalix.mybus;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.ZhanPaiFav;
import com.nordalix.mybus.evaluate.EvaluateActivity;
import com.nordalix.mybus.event.RouteRTimeInfoStickyObject;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.NearByActivity;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.Utils_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.greenrobot.eventbus.EventBus;

public class RTimeActivity extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter, 
														  AMap.OnCameraChangeListener,AMap.OnInfoWindowClickListener,
														  AMap.OnMapClickListener,AMap.OnMapLoadedListener,
														  AMap.OnMapTouchListener,AMap.OnMarkerClickListener,
														  XListView.IXListViewListener,IDispatcher
{
	public static int zhanpai_style = 2;

	private TextView tv_bus_list;
	public TextView comments;

	public BusLineQueryParam blqp = null;

	private Handler handler = new Handler();

	private String shareMsg = "";

	public Vector<String> stationNameVector = new Vector<String>();

	public String searchedBusNumber = "";

	public RouteRTimeInfo routeRTimeInfo = null;

	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	public int zhanpai_map_flag = 0;

	/**
	 * Comma-separated city codes, split in onCreateOptionsMenu to decide the feedback and map-mode
	 * items.
	 */
	private String ewmCityArray = "0577,0576";

	public RouteRTimeInfoStickyObject routeRTimeInfoStickyObject;

	public void showTextAd() {
		if(baseTextAdFragment!=null){
			baseTextAdFragment.showTextAd();
		}
	}

	public void hideTextAd() {
		if(baseTextAdFragment!=null){
			baseTextAdFragment.hideTextAd();
		}
	}


	public void setShiKeBiaoTip() {
		// With no searched bus number the label is 车辆列表, otherwise 全线车辆.
		if(searchedBusNumber.equals("")){
			tv_bus_list.setText("车辆列表");
		}else{
			tv_bus_list.setText("全线车辆");
		}	
	}


	/**
	 * The comment text is shown through adHandler (message 4) instead of directly; empty or
	 * whitespace-only comments hide the view.
	 */
	public void initDisplayComments() {
		if(routeRTimeInfo != null && !routeRTimeInfo.getComments().trim().equals("")){
			Message msg = new Message();
			msg.what = 4;
			adHandler.sendMessage(msg);
		}else{
			comments.setVisibility(View.GONE);
		}
	}

	public static String[] getFirstAndNextBusInfo(String[] result_StationName,
										   RTimeBus firstNumberRTimeBus,
										   RTimeBus secondNumberRTimeBus,
										   RouteRTimeInfo routeRTimeInfo)
	{	

		//前一台车
		String firstZhanDiao = "";
		String firstRounteName = "";
		String firstAdmin_Speed = "";

		//后一台车
		String secondZhanDiao = "";
		String secondRounteName = "";
		String secondAdmin_Speed = "";

		// Slots 0-5 hold the stop name, route name and distance text for the first and second bus,
		// slots 6 and 8 their whole-number arrival times, and slots 7 and 9 their distances in
		// metres.
		String[] result = new String[]{"", "", "", "", "", "", "", "", "", ""};

		// The labelled block lets a failed stop-name parse skip the route-name and distance steps,
		// so those fields keep their "" defaults.
		parse:
		{
			//获取站点名称，失败时不再解析其余信息
			try {
				firstZhanDiao = result_StationName[0];
				if(firstZhanDiao!=null && !firstZhanDiao.equals("")){
					// A name with no space makes indexOf return -1 and substring throw, which ends
					// parsing with firstZhanDiao still holding the whole raw entry.
					firstZhanDiao = firstZhanDiao.substring(0, firstZhanDiao.indexOf(" "));
				}

				secondZhanDiao = result_StationName[1];
				if(secondZhanDiao!=null && !secondZhanDiao.equals("")){
					secondZhanDiao = secondZhanDiao.substring(0, secondZhanDiao.indexOf(" "));
				}

			} catch (Exception e) {
				break parse;
			}


			try {
				//获取线路信息
				firstRounteName = result_StationName[0];
				if(firstRounteName!=null && !firstRounteName.equals("")){
					// The route name is the text between the first " [" and the last "]", so "A
					// [B]" gives "A" here and "B" for the route.
					firstRounteName = firstRounteName.substring(firstRounteName.indexOf(" [")+2, firstRounteName.lastIndexOf("]"));
				}

				secondRounteName = result_StationName[1];
				if(secondRounteName!=null && !secondRounteName.equals("")){
					secondRounteName = secondRounteName.substring(secondRounteName.indexOf(" [")+2, secondRounteName.lastIndexOf("]"));
				}

			} catch (Exception e) {
			}

			// One try covers both buses, so an error on the first bus also skips the second, while
			// values already written stay in place.
			try {

				//是否显示到站时间
				boolean bCheckTimeDisplay = SoftwareVersionControl.bCheckTimeDisplay();
				// 第一台车
				if(firstNumberRTimeBus!=null && !result_StationName[6].equals("") &&
						!result_StationName[6].startsWith("0.00") &&
						!result_StationName[6].equals("0公里")){
					double leftTime_zhandian = CommonFunctions.calDaoZhanTime(firstNumberRTimeBus, routeRTimeInfo);
					result[6] = (int)leftTime_zhandian + "";
					firstAdmin_Speed = result_StationName[6];
					double left_zhandian = Double.parseDouble(firstAdmin_Speed.replace("公里", ""));
					// For example, "0.5公里" gives 500 and is shown as "500米" whether or not time
					// display is on.
					int left_meters = (int)(left_zhandian * 1000);
					result[7] = left_meters + "";
					// From 1 km upward, with time display off, firstAdmin_Speed keeps the raw
					// input text.
					if(left_zhandian>=1){
						if(bCheckTimeDisplay){
							String distance = String.format("%.1f", left_zhandian);
							// This keeps one decimal and drops a trailing ".0": 3.04 becomes
							// "3公里", while 2.26 becomes "2.3公里".
							if(distance.endsWith(".0")){
								firstAdmin_Speed = distance.substring(0, distance.length()-2)+"公里";
							}else{
								firstAdmin_Speed = Double.parseDouble(distance)+"公里";
							}
							firstAdmin_Speed = CommonFunctions.getTimeTips(leftTime_zhandian) + " / "+firstAdmin_Speed;	
						}

					}else{
						if(bCheckTimeDisplay){
							firstAdmin_Speed = CommonFunctions.getTimeTips(leftTime_zhandian) + " / "+left_meters+"米";
						}else{
							firstAdmin_Speed = left_meters+"米";
						}
					}
				}

				// 第二台车
				if(secondNumberRTimeBus!=null && !result_StationName[7].equals("") && 
						!result_StationName[7].startsWith("0.00") &&
						!result_StationName[7].equals("0公里")){
					double leftTime_zhandian = CommonFunctions.calDaoZhanTime(secondNumberRTimeBus, routeRTimeInfo);
					result[8] = (int)leftTime_zhandian + "";
					secondAdmin_Speed = result_StationName[7];
					double left_zhandian = Double.parseDouble(secondAdmin_Speed.replace("公里", ""));
					int left_meters = (int)(left_zhandian * 1000);
					result[9] = left_meters + "";
					if(left_zhandian>=1){
						if(bCheckTimeDisplay){
							String distance = String.format("%.1f", left_zhandian);
							if(distance.endsWith(".0")){
								secondAdmin_Speed = distance.substring(0, distance.length()-2)+"公里";
							}else{
								secondAdmin_Speed = Double.parseDouble(distance)+"公里";
							}
							secondAdmin_Speed = CommonFunctions.getTimeTips(leftTime_zhandian) + " / "+secondAdmin_Speed;	
						}

					}else{
						if(bCheckTimeDisplay){
							secondAdmin_Speed = CommonFunctions.getTimeTips(leftTime_zhandian) + " / "+left_meters+"米";
						}else{
							secondAdmin_Speed = left_meters+"米";
						}
					}
				}

			} catch (Exception e) {
			}
		}

		result[0] = firstZhanDiao;
		result[1] = firstRounteName;
		result[2] = firstAdmin_Speed;
		result[3] = secondZhanDiao;
		result[4] = secondRounteName;
		result[5] = secondAdmin_Speed;
		return result;
	}

	public void search_Nearby_Poi(int position) {
		openNearbySearch(position);
	}

	private void openNearbySearch(int position)
	{
		// The bounds check drops out-of-range positions instead of throwing.
		if(routeBLSV2StationsVector !=null){
			if(routeBLSV2StationsVector.size()>position){
				String lat = routeBLSV2StationsVector.elementAt(position).getY()+"";
				String lng = routeBLSV2StationsVector.elementAt(position).getX()+"";
				String address_name = routeBLSV2StationsVector.elementAt(position).getStationName();
				Intent intent = new Intent(this, NearByActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("lat", lat);
				bundle.putString("lng", lng);
				bundle.putString("address_name", address_name);
				bundle.putString("StationIndex", position+"");
				List<String> StationNameList = new ArrayList<String>();
				List<String> StationLatList = new ArrayList<String>();
				List<String> StationLngList = new ArrayList<String>();
				// The three lists stay index-aligned with the stations, and Y is passed as
				// latitude and X as longitude.
				for (int i = 0; i < routeBLSV2StationsVector.size(); i++) {
					BusLineStationVer2 stationVer2= routeBLSV2StationsVector.elementAt(i);
					StationNameList.add(stationVer2.getStationName());
					StationLatList.add(stationVer2.getY()+"");
					StationLngList.add(stationVer2.getX()+"");
				}
				byte[] data = Utils_2.serializeList(StationNameList);  
				bundle.putByteArray("StationNameList", data);  
				data = Utils_2.serializeList(StationLatList);  
				bundle.putByteArray("StationLatList", data);  
				data = Utils_2.serializeList(StationLngList);  
				bundle.putByteArray("StationLngList", data);  

				intent.putExtras(bundle);
				startActivity(intent); 

			}
		}

	}

	private Vector<BusLineStationVer2> routeBLSV2StationsVector;

	public void addRouteCollection(String goHome) {
		// At least two stations are needed because the last one is stored as the end station.
		if(routeBLSV2StationsVector==null || routeBLSV2StationsVector.size()<2){
			return ;
		}else{

			String endStationName = routeBLSV2StationsVector.elementAt(routeBLSV2StationsVector.size()-1).getStationName();
			String webRouteFilter = blqp.getRouteNumber();

			// When live info is present, its display name replaces the plain route number as the
			// route filter.
			if(routeRTimeInfo!=null){
				webRouteFilter = routeRTimeInfo.getDisplayRouteName();
			}

			addZhanPaiFav(this, blqp.getRouteNumber(), 
					webRouteFilter, blqp.getUpperOrDown(), 
					blqp.getStationName(),blqp.getStationOrder(),
					endStationName, goHome);
		}
	}

	public Vector<PointDouble> routeNiHePoints;

	public void delRouteCollection() {
		//判断线路重复站点
		boolean isSingleStation = getStationCount(blqp.getStationName(),
				stationNameVector)<=1 || blqp.getStationOrder().equals("");
		delLineFav(this, blqp.getRouteNumber(),
				blqp.getUpperOrDown(), 
				blqp.getStationName(),
				blqp.getStationOrder(), isSingleStation);
	}

	public void searchTongZhanRoutes(int position) {
		String item_station = ((HashMap<String, Object>) dataList.get(position)).get("StationName").toString();
		String item_station_lat = "";
		String item_station_lng = "";
		// Without the station vector, lat and lng stay "" and only the name is searched.
		if(routeBLSV2StationsVector!=null){
			BusLineStationVer2 blsv2 = routeBLSV2StationsVector.elementAt(position);
			item_station_lat = blsv2.getY()+"";
			item_station_lng = blsv2.getX()+"";
		}
		CommonFunctions.searchStationRoutes(this, item_station, item_station_lat, item_station_lng, false, null);
	}

	public void goHere(int position) {


		if(routeBLSV2StationsVector!=null)
		{
			if(routeBLSV2StationsVector.size()>position){
				BusLineStationVer2 stationVer2 = routeBLSV2StationsVector.elementAt(position);

				// The destination goes into static Common fields that ZhanZhanParamActivity reads;
				// REORDER_TO_FRONT reuses an existing instance of that screen.
				Common.Searched_EndPointName = stationVer2.getStationName();
				Common.Searched_EndPointLat = stationVer2.getY()+"";
				Common.Searched_EndPointLng = stationVer2.getX()+"";
				Common.Searched_EndPointAddress = "";


				Intent intent = new Intent();
				intent.setClass(this, ZhanZhanParamActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("NeedSearchZhanZhan", true);
				startActivity(intent);
			}
		}
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Both favourite items start hidden, so if the lookup below throws, neither is offered.
		menu.findItem(1).setVisible(false);
		menu.findItem(2).setVisible(false);


		try {
			if(blqp!=null && stationNameVector!=null){
				//判断线路重复站点
				boolean isSingleStation = getStationCount(blqp.getStationName(),
						stationNameVector)<=1 || blqp.getStationOrder().equals("");
				int position = getLinePosInTranVector(this,blqp.getRouteNumber(),
						blqp.getUpperOrDown(), 
						blqp.getStationName(),
						blqp.getStationOrder(), isSingleStation);

				// -1 means this route, direction and stop is not yet a favourite, so only "add" is
				// shown.
				if(position==-1){
					menu.findItem(1).setVisible(true);
					menu.findItem(2).setVisible(false);
				}else{
					menu.findItem(1).setVisible(false);
					menu.findItem(2).setVisible(true);
				}

			}
		}catch (Exception e) {
			e.printStackTrace();
		}


		//地图模式显示
		try {
			if(zhanpai_map_flag==0){
				menu.findItem(25).setTitle("地图");
			}else{
				menu.findItem(25).setTitle("站牌");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(searchedBusNumber.equals("")){
			menu.findItem(6).setVisible(false);
		}else{
			menu.findItem(6).setVisible(true);
		}
		// The regular bus search is also hidden when the route has no live buses, hasReal is "0"
		// or the run state is 1.
		if(routeRTimeInfo!=null && 
				((routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().size()>0?true:false)==false ||
				routeRTimeInfo.getRouteBean().getHasReal().equals("0") ||
				(routeRTimeInfo.getRouteBean().getRunState()==1))){
			menu.findItem(6).setVisible(false);
		}

		if(routeRTimeInfo!=null && routeRTimeInfo.getRouteBean()!=null && routeRTimeInfo.getRouteBean().getRouteType().equals("3")){
			menu.findItem(23).setVisible(true);
		}else{
			menu.findItem(23).setVisible(false);
		}

		return true;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 23, 0, "地铁图");
		menu.add(0, 1, 0, "添加收藏");
		menu.add(0, 2, 0, "删除收藏");

		String[] arrayCities = ewmCityArray.split(",");

		menu.add(0, 41, 0, "同站线路");
		menu.add(0, 8, 0, "站点周边");

		String MenuItemName = getResources().getString(R.string.changgui_menu);
		menu.add(0, 6, 0, MenuItemName);

		// Feedback needs either the city match or the config, but the map/stop-board switch (item
		// 25) needs both.
		if(checkCurrentCityInArray(arrayCities) || centerButtonNewsOrJsonConfig!=null){
			menu.add(0, 13, 0, "反馈纠错");
		}

		if(checkCurrentCityInArray(arrayCities) && centerButtonNewsOrJsonConfig!=null){
			if(zhanpai_map_flag==0){
				menu.add(0, 25, 0, "地图模式");
			}else{
				menu.add(0, 25, 0, "站牌模式");
			}
		}
		menu.add(0, 12, 0, "评价线路");



		// Sharing arrival info appears only in the com.nordalix.mybus package, and app sharing
		// appears in every package except com.nordalix.mybuslf.
		if(getApplication().getPackageName().equals("com.nordalix.mybus")){
			menu.add(0, 26, 0, "分享到站信息");
		}

		if(!getApplication().getPackageName().equals("com.nordalix.mybuslf")){
			menu.add(0, 24, 0, "分享"+getResources().getString(R.string.app_name));
		}


		menu.add(0, 7, 0, "小贴士");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) 
	{
		if ( menuItem.getItemId() == 1) 
		{
			currentSelectedListType = 2;
			String [] _String = new String[]{ZhanPaiFav.FavType_Company,ZhanPaiFav.FavType_Home,ZhanPaiFav.FavType_Other};
			List<Map<String, Object>> dataList = CommonFunctions.getHashMapDataArrayFrmStrings(_String, new ArrayList<>(), false);
			// Any popup still showing is dismissed before the field is replaced, so only one list
			// is visible.
			if(myListPopup!=null && myListPopup.isShowing())
			{
				myListPopup.dismiss();
			}
			myListPopup = new MyListPopup(this, this, dataList, "", false, "", "", 1);
			myListPopup.showAtLocation(findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


		}else if(menuItem.getItemId() == 2){
			showToast("删除了一条收藏");
			delRouteCollection();
		}else if(menuItem.getItemId() == 22){
			Intent intent = new Intent();
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
		}else if(menuItem.getItemId() == 24){
			CommonFunctions.shareUrl(this, getResources().getString(R.string.app_name), CommonFunctions.getShareMsg(this)+
					"\n"+CommonFunctions.WXCS, CommonFunctions.WXCS, "");
		}else if(menuItem.getItemId() == 26){
			String routeNumber = blqp.getRouteNumber();
			String upDown = blqp.getUpperOrDown();
			String busNumber = searchedBusNumber;
			// Station order is 1-based, hence the -1 below; an empty or non-numeric order throws
			// NumberFormatException here.
			int sOrder = Integer.parseInt(blqp.getStationOrder());
			String routeFilterName = routeNumber+" 方向 "+ stationNameVector.lastElement();
			String nextStationName = "等车站：" + stationNameVector.get(sOrder-1);
			CommonFunctions.shareRouteInfo2MiniProgram(this, routeFilterName+"\n"+nextStationName,
					routeNumber, upDown, sOrder, busNumber);
		}else if (menuItem.getItemId()==9) {

			CommonFunctions.tipShareDialog(this, "公交实时信息", shareMsg);

		}else if (menuItem.getItemId()==41) {

			// The stop order is converted to a 0-based list position, as it is for item 8.
			searchTongZhanRoutes(Integer.parseInt(blqp.getStationOrder())-1);

		}else if (menuItem.getItemId()==8) {

			search_Nearby_Poi(Integer.parseInt(blqp.getStationOrder())-1);

		}else if (menuItem.getItemId()==7) {

			Intent intent = new Intent();
			intent.putExtra("HelpInfo", getHelpInfo());
			intent.putExtra("HelpIcon", getHelpIcon());
			intent.setClass(this, GeneralHelpActivity.class);
			startActivity(intent);

		}else if(menuItem.getItemId()==4){
			openAdviceActivity();

		}else if(menuItem.getItemId()==61){
			openXiaCheTiXing();

		}else if(menuItem.getItemId()==12){

			if(HttpProcessor.checkUserLogin(this)){
				Intent intent = new Intent(this, EvaluateActivity.class);
				// The sticky post comes before startActivity so EvaluateActivity can receive the
				// object whenever it registers; routeRTimeInfo must be non-null here.
				routeRTimeInfoStickyObject.setRouteRTimeInfo(routeRTimeInfo);
				routeRTimeInfoStickyObject.setBlqp(blqp);
				routeRTimeInfoStickyObject.setEndStationName(stationNameVector.elementAt(stationNameVector.size()-1));
				routeRTimeInfoStickyObject.setBusNumber(searchedBusNumber);
				routeRTimeInfoStickyObject.setHideBusNumber(routeRTimeInfo.getRouteBean().getHideBusNumber());
				routeRTimeInfoStickyObject.setStationNameVector(stationNameVector);
				routeRTimeInfoStickyObject.setRouteBLSV2StationsVector(routeBLSV2StationsVector);
				routeRTimeInfoStickyObject.setRouteNiHePoints(routeNiHePoints);
				EventBus.getDefault().postSticky(routeRTimeInfoStickyObject);
				startActivity(intent);
			}

		}else if(menuItem.getItemId()==13){
			openAdviceActivity();

		}else if(menuItem.getItemId()==6){
			changGuiSearchBus();

		}else if(menuItem.getItemId()==11){
			fanXiang(false);
		}else if(menuItem.getItemId()==5){
			lockBus(null, false);
		}else if(menuItem.getItemId() == 21){
			onClickedMyCollection(this);
		}else if(menuItem.getItemId() == 31){
			displayReadingDataDialog("正在打开地图，请稍等。。。");
			// The task is posted rather than run inline so the progress dialog can appear before
			// the map opens.
			handler.post(openMapTask);
		}else if (menuItem.getItemId()==23) {
			MaintTabUtil.openMetro(this, blqp.getRouteNumber(), blqp.getStationName());
		}else if (menuItem.getItemId()==25) {
			switchZhanpaiMap();
			if(zhanpai_style==1){
				displayOrUndisplayVZhanpai();
			}
		}else if(menuItem.getItemId() == 51){

			Intent intent = new Intent();
			intent.setClass(this, OfflineMapActivity.class);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(menuItem);
	}


	private AdHandler adHandler;



	private NewsItem centerButtonNewsOrJsonConfig;

	Runnable refreshRunnable;

	Runnable openMapTask;

	MyRtzpHttpAsyncTaskThread rtzpHttpAsyncTaskThread;

}
