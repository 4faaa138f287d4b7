/*
 * Shows live arrival data for the bus routes that stop at one station, and keeps it current by
 * polling. activityInit reads the serialized station query from the intent and sends the first
 * request. rtRequestTask runs the HttpProcessor on a new thread. The result comes back through
 * dispatch, which hands it to dataRefreshTask on the main-thread handler. That task reduces and
 * sorts the routes, re-applies the directions the user chose by sliding (kept in fanXiangRoutes),
 * redraws the list and schedules the next delayed request. Polling continues only while
 * isNeedRefreshRTData holds.
 */
package com.nordalix.mybus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.PlayRingAlert;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfo;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfoVector;
import com.nordalix.mybus.defines.RouteSimpleRTDataAdapter;
import com.nordalix.mybus.defines.SlideCutListView;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.scroll.RouteResultFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IDispatcher so request results arrive in dispatch and exception, and RemoveListener
 * so row slides arrive in left_right_slide.
 */
public class RouteSimpleRTResultActivity extends BaseActivity  implements IDispatcher, SlideCutListView.RemoveListener {
    private BusLineQueryParam busLineQueryParam = new BusLineQueryParam();	
	private String inputTips = "";
	/**
	 * Static, so it is shared by every instance. It is cleared and PreParam.Save is called the
	 * first time the slide tip dialog is shown.
	 */
	public static boolean bNeedTipFanXiangSlide = true;
	/**
	 * Lets onResume skip its request on the first resume, because activityInit has already sent
	 * one.
	 */
	private boolean bFirstEnter = true;
	/**
	 * Set by dataRefreshTask and read and reset by sendRTHttpCmdDirect, so the shorter interval is
	 * used for one delayed request only.
	 */
	private boolean bEnterOneStation = false;  //有车辆即将到站时，下次刷新使用OneStationRefreshRTInterval间隔
	//用来保存所有的线路，是一个固定数值，而displayRouteOnStationRTimeInfoVector在不断变化
	private RouteOnStationRTimeInfoVector allRouteOnStationRTimeInfoVector = new RouteOnStationRTimeInfoVector();
	/**
	 * Replaced on every refresh and edited in place by left_right_slide. Row positions in dataList
	 * follow its order.
	 */
	private RouteOnStationRTimeInfoVector displayRouteOnStationRTimeInfoVector = new RouteOnStationRTimeInfoVector();	
	/**
	 * cmdType and paramArray carry the latest result from dispatch to dataRefreshTask, which reads
	 * them later on the main thread.
	 */
	private int cmdType;
	private byte[] paramArray;
    /**
     * Holds at most one entry per route name: Str1 is the route name and Str2 is the direction
     * code chosen by sliding. It survives refreshes, so a chosen direction stays in place on later
     * polls.
     */
    private Vector<GeneralParam> fanXiangRoutes = new Vector<GeneralParam>();
    
	/**
	 * Rows built from the display vector. The click and slide handlers index it by list position.
	 */
	private List<Map<String, Object>> dataList;
	/**
	 * Created in activityInit. Every request, refresh and error task is posted here.
	 */
	private Handler handler;  
    private HttpProcessor  routesRTimeHttpProcessor;
    private SlideCutListView listView;
	private RouteSimpleRTDataAdapter routeRTDataAdapter;
	
    private LinearLayout LinearLayoutFunBtn;
 	private View ImageButtonGo;
 	private View ImageButtonCome;
    private ImageView img_location;

    /**
     * Read by paiXuRouteOnStationRTimeInfoVector as the cap. It becomes 99 after a "showAllRoute"
     * event.
     */
    private int showNum = 6;//显示的线路条数，超出时追加“查看全部”条目；设置为99时显示全部线路
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);      
        setContentView(R.layout.routeresult);   
		// Finishes before activityInit runs, so no request is sent when the environment check
		// fails.
		if ( !CommonFunctions.checkEnvData(this) ) {
			finish();
			return;
		}			
		activityInit(getIntent());
		
        // The ad frame is made visible only when the helper returns a non-null result.
        if(initSmallAdByTypeLocal("站点信息", R.id.frameLayout_ad, false, "12") != null){
        	findViewById(R.id.frameLayout_ad).setVisibility(View.VISIBLE);            
        }
	}
	@Override    
    protected void onNewIntent(Intent intent) {          
     super.onNewIntent(intent);          
     activityInit(intent);  
    } 
	
	public void activityInit(Intent intent) {
		dataList = new ArrayList<Map<String, Object>>();
		handler = new Handler();
		routesRTimeHttpProcessor = null;
		listView = null;
        this.setTopBarVisible(View.GONE);
        this.showMenuButton();	

        img_location= (ImageView) this.findViewById(R.id.img_location);  

		byte[] anotherByte = intent.getByteArrayExtra("BusLineQueryParam");  
	    // Without the extra, the previous busLineQueryParam stays in use. The location icon is
	    // shown only when both lat and lng are non-empty.
	    if ( anotherByte != null ) {	    	
	    	busLineQueryParam = BusLineQueryParam.deserialize(anotherByte);  
            if(!busLineQueryParam.getLat().equals("") && !busLineQueryParam.getLng().equals("")){
                img_location.setVisibility(View.VISIBLE);            
            }else{
            	img_location.setVisibility(View.GONE);
            }
	    }
	    ImageView imageView = (ImageView) this.findViewById(R.id.title_icon);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.info));	
		inputTips = intent.getStringExtra("title");
		TextView topTitle = (TextView) this.findViewById(R.id.title);
		if (inputTips != null)
			topTitle.setText(inputTips);
	    // Sends at once with no delay. The waiting dialog opened next is closed by dispatch or
	    // errorTask.
	    sendRTHttpCmdDirect(false);	
		displayWaitingDialog(true,getResources().getString(R.string.is_reading_data));    
        LinearLayoutFunBtn = (LinearLayout) this.findViewById(R.id.LinearLayoutFunBtn);
        LinearLayoutFunBtn.setVisibility(View.VISIBLE);
	
        ImageButtonGo = findViewById(R.id.ImageButtonGo);
        ImageButtonCome = findViewById(R.id.ImageButtonCome);
        
        // Go stores this station as the route-planning end point, and Come stores it as the start
        // point.
        ImageButtonGo.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {     	
			   	setGo();
			}	
        });

        ImageButtonCome.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {   
				setCome();
			}	
        });
	}
	
	/**
	 * Copies the station into the Common end-point fields only when the name differs, sets input
	 * flag 2 and brings ZhanZhanParamActivity to the front.
	 */
	private void setGo()
	{
       if(!Common.Searched_EndPointName.equals(busLineQueryParam.getStationName())){
    	   Common.Searched_EndPointName = busLineQueryParam.getStationName();
    	   Common.Searched_EndPointLat = busLineQueryParam.getLat();
    	   Common.Searched_EndPointLng = busLineQueryParam.getLng();
       }	   
	   MapSearchActivity.BusProposalInputFlag = 2;  //表示设置了终点
	   Intent myintent = new Intent(this, ZhanZhanParamActivity.class);
	   myintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);   
	   myintent.putExtra("CustomBus", ZhanZhanParamActivity.bCustomBus);
	   startActivity(myintent);	
	}
	  
	/**
	 * Mirror of setGo: fills the Common start-point fields and sets input flag 1.
	 */
	private void setCome()
	{
	   if(!Common.Searched_StartPointName.equals(busLineQueryParam.getStationName())){
	    	   Common.Searched_StartPointName = busLineQueryParam.getStationName();
	    	   Common.Searched_StartPointLat = busLineQueryParam.getLat();
	    	   Common.Searched_StartPointLng = busLineQueryParam.getLng();
	   }
	   MapSearchActivity.BusProposalInputFlag = 1;  //表示设置了起点
	   Intent myintent = new Intent(this, ZhanZhanParamActivity.class);
	   myintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
	   myintent.putExtra("CustomBus", ZhanZhanParamActivity.bCustomBus);
	   startActivity(myintent);	
	}

	/**
	 * Opens RTimeActivity for the tapped row, built from that row's route name and direction. The
	 * local busLineQueryParam shadows the field, so the station being viewed is left unchanged.
	 */
	private void setOnListViewItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, Object> item = (HashMap<String, Object>) dataList.get(position);
				RouteOnStationRTimeInfo routeRTInfo = (RouteOnStationRTimeInfo)item.get("RouteOnStationRTimeInfo");
				BusLineQueryParam busLineQueryParam = new BusLineQueryParam();
				busLineQueryParam.setRouteNumber(routeRTInfo.getRouteName());
				busLineQueryParam.setUpperOrDown(routeRTInfo.getUpperOrDown());
				// Converts the zero-based index to the one-based order, for example "4" becomes
				// "5". A non-numeric index throws NumberFormatException.
				busLineQueryParam.setStationOrder(""+(Integer.parseInt(routeRTInfo.getStationIndex())+1));
    			Intent intent = new Intent();
    			intent.putExtra("BusLineQueryParam", busLineQueryParam.serialize());  
                intent.setClass(RouteSimpleRTResultActivity.this, RTimeActivity.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);                   
    			startActivity(intent);
			}
		});
	}

	/**
	 * Empties its argument and returns one entry per route name: the entry whose station is
	 * closest to MapSearchActivity.myLocation. Output order follows first appearance. Example: [A
	 * at 800 m, B, A at 300 m] gives [A at 300 m, B]. It requires myLocation to be non-null and
	 * station lat/lng to be parseable doubles.
	 */
	public static RouteOnStationRTimeInfoVector reserveNearestRoute(
			RouteOnStationRTimeInfoVector allRouteOnStationRTimeInfoVector) {
		RouteOnStationRTimeInfoVector nearestBusRTInfoVector = new RouteOnStationRTimeInfoVector();
		while(allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size()>0){
		    List<RouteOnStationRTimeInfo> sameRouteList = new ArrayList<RouteOnStationRTimeInfo>();
			Vector<RouteOnStationRTimeInfo> allRTInfoVector = allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector();
			RouteOnStationRTimeInfo nearestRouteInfo = allRTInfoVector.elementAt(0);		
			sameRouteList.add(nearestRouteInfo);
			// Index 0 is the seed entry, so the i>0 test keeps it from being compared or added
			// twice.
			for(int i=0; i<allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size(); i++){
				RouteOnStationRTimeInfo routeOnStationRTimeInfo = allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().elementAt(i);
				if(i>0&&nearestRouteInfo.getRouteName().equals(routeOnStationRTimeInfo.getRouteName())){  //相同线路的，对比距离
					sameRouteList.add(routeOnStationRTimeInfo);
					double distance =  CommonFunctions.getDistance(Double.parseDouble(nearestRouteInfo.getStationLat()), Double.parseDouble(nearestRouteInfo.getStationLng()),
							MapSearchActivity.myLocation.getLatitude() ,MapSearchActivity.myLocation.getLongitude());
					double distance2 =  CommonFunctions.getDistance(Double.parseDouble(routeOnStationRTimeInfo.getStationLat()), Double.parseDouble(routeOnStationRTimeInfo.getStationLng()),
							MapSearchActivity.myLocation.getLatitude() ,MapSearchActivity.myLocation.getLongitude());
				    if(distance2<distance)
				    	nearestRouteInfo = routeOnStationRTimeInfo;
				}
			}
			nearestBusRTInfoVector.getRouteOnStationRTimeInfoVector().add(nearestRouteInfo);
			// Removes every entry with the current route name. This shrinks the input, which is
			// what ends the outer while loop.
			for(int i=0; i<sameRouteList.size(); i++){
				RouteOnStationRTimeInfo routeOnStationRTimeInfo = sameRouteList.get(i);
				allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().remove(routeOnStationRTimeInfo);
			}
		}
		return nearestBusRTInfoVector;
	}
	
	/**
	 * Same grouping as reserveNearestRoute, but it keeps the smallest getBusToStationTime, and a
	 * tie keeps the earlier entry. Example: [A 5, A 2, B 7] gives [A 2, B 7]. Its argument is
	 * emptied.
	 */
	public static RouteOnStationRTimeInfoVector reserveEarlierRoute(
			RouteOnStationRTimeInfoVector allRouteOnStationRTimeInfoVector) {
		RouteOnStationRTimeInfoVector earlierBusRTInfoVector = new RouteOnStationRTimeInfoVector();
		while(allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size()>0){
		    List<RouteOnStationRTimeInfo> sameRouteList = new ArrayList<RouteOnStationRTimeInfo>();
			Vector<RouteOnStationRTimeInfo> allRTInfoVector = allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector();
			RouteOnStationRTimeInfo nearestRouteInfo = allRTInfoVector.elementAt(0);		
			sameRouteList.add(nearestRouteInfo);
			for(int i=0; i<allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size(); i++){
				RouteOnStationRTimeInfo routeOnStationRTimeInfo = allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().elementAt(i);
				if(i>0&&nearestRouteInfo.getRouteName().equals(routeOnStationRTimeInfo.getRouteName())){  //相同线路的，对比历时
					sameRouteList.add(routeOnStationRTimeInfo);
					if(nearestRouteInfo.getBusToStationTime()>routeOnStationRTimeInfo.getBusToStationTime()){
				       nearestRouteInfo = routeOnStationRTimeInfo;
					}
				}
			}
			earlierBusRTInfoVector.getRouteOnStationRTimeInfoVector().add(nearestRouteInfo);
			for(int i=0; i<sameRouteList.size(); i++){
				RouteOnStationRTimeInfo routeOnStationRTimeInfo = sameRouteList.get(i);
				allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().remove(routeOnStationRTimeInfo);
			}
		}
		return earlierBusRTInfoVector;
	}	
	
	/**
	 * Repeatedly moves the entry with the smallest arrival time from the argument to the result,
	 * with a tie going to the first found. Once showNum entries have been moved, it appends a
	 * placeholder row named "查看全部" and returns, leaving the rest in the argument. With showNum 6,
	 * nine inputs give six rows plus the placeholder. Exactly six inputs also get the placeholder.
	 */
	public RouteOnStationRTimeInfoVector paiXuRouteOnStationRTimeInfoVector(
			RouteOnStationRTimeInfoVector allRouteOnStationRTimeInfoVector) {
		RouteOnStationRTimeInfoVector earlierBusRTInfoVector = new RouteOnStationRTimeInfoVector();
		while(allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size()>0){
			double minTime = Double.MAX_VALUE;
			RouteOnStationRTimeInfo minTimeRouteInfo = null;
			for(int i=0; i<allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size(); i++){
				RouteOnStationRTimeInfo routeOnStationRTimeInfo = allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().get(i);
				if(routeOnStationRTimeInfo.getBusToStationTime()<minTime){
					minTime = routeOnStationRTimeInfo.getBusToStationTime();
				    minTimeRouteInfo = routeOnStationRTimeInfo;
				}									
			}
			earlierBusRTInfoVector.getRouteOnStationRTimeInfoVector().add(minTimeRouteInfo);
			allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().remove(minTimeRouteInfo);
			if(earlierBusRTInfoVector.getRouteOnStationRTimeInfoVector().size()>=showNum){
				RouteOnStationRTimeInfo moreInfo = new RouteOnStationRTimeInfo();
				moreInfo.setRouteName("查看全部");
				earlierBusRTInfoVector.getRouteOnStationRTimeInfoVector().add(moreInfo);
			    return earlierBusRTInfoVector;
			}
		}
		return earlierBusRTInfoVector;
	}		

	/**
	 * Sends only while isNeedRefreshRTData holds. sendRTHttpCmdDirect skips this check.
	 */
	public void sendRTHttpCmd(boolean bDelay) {	
		if ( isNeedRefreshRTData() )
			sendRTHttpCmdDirect(bDelay);
	}
	
	/**
	 * Builds a fresh HttpProcessor for command 149 from the station name, lat, lng and the value
	 * 100. It then cancels any request still waiting on the handler, so only one is queued. A
	 * delayed send waits RefreshRTInterval, or OneStationRefreshRTInterval if a bus was found near
	 * the station on the last refresh.
	 */
	public void sendRTHttpCmdDirect(boolean bDelay){	
		GeneralParam param = new GeneralParam();
		param.setStr1(busLineQueryParam.getStationName());
		param.setStr2(String.valueOf(busLineQueryParam.getLat()));
		param.setStr3(String.valueOf(busLineQueryParam.getLng()));			
		param.setInt1(100);
		routesRTimeHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 149,param,this);  
		if ( rtRequestTask != null )
			removeAllNotSendHttp();
		if ( bDelay ){
		   int delayInterval = CommonFunctions.RefreshRTInterval;
		   if (bEnterOneStation ) {
		       delayInterval = CommonFunctions.OneStationRefreshRTInterval;
		   }
	       bEnterOneStation = false;
		   handler.postDelayed(rtRequestTask, delayInterval);
		}
		else
	       handler.post(rtRequestTask);  		
	}
	
	/**
	 * Reads routesRTimeHttpProcessor when it runs, not when it is posted, and runs it on a new
	 * thread so the network call stays off the main thread.
	 */
	Runnable rtRequestTask = new Runnable() {  
		  public void run() {  
		    	Thread thread = new Thread(routesRTimeHttpProcessor);  
	            thread.start();  	        
		  }
	};
	
	/**
	 * Runs on the main thread. For command 149 it ends by scheduling the next delayed request,
	 * both normally and on any exception, which keeps the poll loop alive.
	 */
	Runnable dataRefreshTask = new Runnable() {  
		  public void run() {
			try{
				if(cmdType == 149 ){
				if ( paramArray == null || paramArray.length == 0 )
				{

				}
				else {
					//先将全部数据另存一份
					allRouteOnStationRTimeInfoVector = RouteOnStationRTimeInfoVector.deserialize(paramArray);
					// Works on a copy, because the reduce and sort helpers empty their argument,
					// while left_right_slide still needs the full list.
					RouteOnStationRTimeInfoVector reservedRouteOnStationRTimeInfoVector = new RouteOnStationRTimeInfoVector();
					reservedRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().addAll(allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector());
		   // Only queries without station coordinates collapse to one entry per route name: the
		   // nearest station when a location is known, otherwise the earliest arrival.
		   if(busLineQueryParam.getLat().equals("")||busLineQueryParam.getLng().equals("")){ 
			if(MapSearchActivity.myLocation==null)
				reservedRouteOnStationRTimeInfoVector = reserveEarlierRoute(reservedRouteOnStationRTimeInfoVector);
			else
				reservedRouteOnStationRTimeInfoVector = reserveNearestRoute(reservedRouteOnStationRTimeInfoVector);
		   }				    
		   // Re-applies each saved choice. For a saved ("12","2") it finds the shown row "12"/"1"
		   // and replaces it with the full-list entry for "12"/"2". If no such row is found, the
		   // list is left unchanged. Any direction code other than "1" is flipped to "1".
		   for(int k=0; k<fanXiangRoutes.size(); k++){
			   GeneralParam aiRouteParam = fanXiangRoutes.get(k);
			   String specialRouteNumber = aiRouteParam.getStr1();
			   String specialUpperOrDown = aiRouteParam.getStr2();
			   if(specialUpperOrDown.equals("1"))
				   specialUpperOrDown = "2";
			   else
				   specialUpperOrDown = "1";
			   for(int i=0; i<reservedRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size(); i++){
				    RouteOnStationRTimeInfo workingRouteOnStationRTimeInfo = reservedRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().elementAt(i);
					if(workingRouteOnStationRTimeInfo.getRouteName().equals(specialRouteNumber)&&
							workingRouteOnStationRTimeInfo.getUpperOrDown().equals(specialUpperOrDown)){
						for(int m=0; m<allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size(); m++){
						 RouteOnStationRTimeInfo fixedRouteOnStationRTimeInfo = allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().elementAt(m);
						   if(fixedRouteOnStationRTimeInfo.getRouteName().equals(specialRouteNumber)&&
									fixedRouteOnStationRTimeInfo.getUpperOrDown().equals(aiRouteParam.getStr2())){
							  RouteOnStationRTimeInfo aiRouteOnStationRTimeInfo = fixedRouteOnStationRTimeInfo; //不能修改allRouteOnStationRTimeInfoVector本身
							               reservedRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().setElementAt(aiRouteOnStationRTimeInfo, i);
						               break;
						   }
						}
						break;
					}
				}		   
		   	  }
		   // With coordinates, sorting and capping happen only once a direction has been chosen.
		   // Without coordinates they happen on every refresh.
		   if(!busLineQueryParam.getLat().equals("")&&!busLineQueryParam.getLng().equals(""))
		   {
			if(fanXiangRoutes.size()>0)
			    reservedRouteOnStationRTimeInfoVector = paiXuRouteOnStationRTimeInfoVector(reservedRouteOnStationRTimeInfoVector);    
		   }else
		        reservedRouteOnStationRTimeInfoVector = paiXuRouteOnStationRTimeInfoVector(reservedRouteOnStationRTimeInfoVector);
			
		   // The first row with an arrival time under 3, or a known distance under 1500 (-1 marks
		   // unknown), sets bEnterOneStation for the next poll.
		   for (int i=0; i<reservedRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size(); i++) {
				RouteOnStationRTimeInfo routeOnStationRTimeInfo = reservedRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().elementAt(i); 
                if (routeOnStationRTimeInfo.getBusToStationTime() < 3 ||
                	(routeOnStationRTimeInfo.getBusToStationDistance()!=-1&&
                	    routeOnStationRTimeInfo.getBusToStationDistance() < 1500)) {
                   bEnterOneStation = true;
                   break;
                }            
		   }
			
		   displayRouteOnStationRTimeInfoVector = reservedRouteOnStationRTimeInfoVector;		
		   refreshRoutesList(displayRouteOnStationRTimeInfoVector);
		   if(displayRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size()>0){
		       // The slide tip appears only for coordinate-less queries that returned rows, and
		       // only while the static flag is still set.
		       if(bNeedTipFanXiangSlide&&(busLineQueryParam.getLat().equals("")||busLineQueryParam.getLng().equals(""))){
		             bNeedTipFanXiangSlide = false;
		             PreParam.Save(RouteSimpleRTResultActivity.this);
		             String tipInfo = "左右滑动线路可换向";
			         CommonFunctions.myDialog(RouteSimpleRTResultActivity.this, "", tipInfo,null,"","知道了","",null,false,0,null,true);
		       }
		   }
			}
				// The delayed send also cancels any request still pending, so repeated results do
				// not stack up polls.
				sendRTHttpCmd(true);
			}	    				
			}catch(Exception e){
				sendRTHttpCmd(true);
			}		
		  }  
	};	

	/**
	 * Rebuilds dataList through RouteResultFragment.getRoutesData and returns the row count, or 0
	 * for null. The list view, adapter and listeners are wired on the first call only.
	 */
	public int refreshRoutesList(  
	    RouteOnStationRTimeInfoVector routeOnStationRTimeInfoVector  
	    ) {    
		int result = 0;
		if ( routeOnStationRTimeInfoVector != null )  {	

				 result = routeOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size();   
			if ( result >= 0) {	
		        dataList = RouteResultFragment.getRoutesData(RouteSimpleRTResultActivity.this,routeOnStationRTimeInfoVector);           			
        		if ( routeRTDataAdapter == null ) {
        			listView = (SlideCutListView) findViewById(R.id.slideCutListView);	
        			// Set to 6 at creation regardless of the showNum field. Only a "showAllRoute"
        			// event changes it.
        			listView.showNum = 6;
        			routeRTDataAdapter = new RouteSimpleRTDataAdapter(  
                    		this, dataList /**此处的Data就是数据源**/);
                    listView.setAdapter(routeRTDataAdapter);
                    setOnListViewItemClickListener();
                    listView.setRemoveListener(this);   
        		}	
        		routeRTDataAdapter.setDataList(dataList);	
        		routeRTDataAdapter.notifyDataSetChanged();			
			}}
		return ( result );
	}	
	
	/**
	 * Later resumes request at once without the refresh check, so polling restarts after it
	 * stopped while in the background.
	 */
	protected void onResume() {
		super.onResume();
        if ( !this.bFirstEnter ) {
  		  sendRTHttpCmdDirect(false);  //直接发送，不需检查
        }
        this.bFirstEnter = false;							
	}
	
	/**
	 * Cancels the pending request only when the inherited pause and alert flags say refreshing is
	 * no longer needed.
	 */
	protected void onStop() {
		super.onStop();
		if ( !isNeedRefreshRTData() ) {
		   removeAllNotSendHttp();
		}		
	}		
	
	/**
	 * Stops any alert sound and closes the waiting dialog.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		PlayRingAlert.stopAlerting();
    	closeWaitingDialog();      
 	}
	
    /**
     * True while not paused, or while an alert is pending.
     */
    public boolean isNeedRefreshRTData(){
    	return ( bHasPaused == false  || bNeedAlert );
    }
	
	public void removeAllNotSendHttp() {
		handler.removeCallbacks(rtRequestTask);
	}
	
	   /**
	    * Ignored until the activity is ready. "showAllRoute" raises the cap to 99 on both the
	    * field and the list and requests at once, so the next refresh shows every route.
	    */
	   @Override
	   @Subscribe(threadMode = ThreadMode.MAIN)
	    public void onMessageEvent(MessageEvent event){
	    	if(!bActivityIsReady){
	    		return;
	    	}
	    	super.onMessageEvent(event);
	    	if(event.getMessage().equals("showAllRoute")){  //显示所有线路
		    	showNum = 99;
		    	if(listView == null)
		    		listView = (SlideCutListView) findViewById(R.id.slideCutListView);
		        listView.showNum=99;
		        handler.post(rtRequestTask);  	
	    	}
	    	
		}
		
	/**
	 * Stores the result and handles it on the main thread. If refreshing is no longer needed the
	 * result is dropped and no new poll is scheduled, until onResume sends again.
	 */
	public void dispatch(int cmdType, byte[] paramArray, Object extra) {
		closeWaitingDialog();	
		this.cmdType = cmdType;
		this.paramArray = paramArray;
		if ( isNeedRefreshRTData() )
		  handler.post(dataRefreshTask);  
	}	

	/**
	 * Any request error while refreshing shows a toast and closes the activity.
	 */
	Runnable errorTask = new Runnable() {  
		  public void run() {
			  closeWaitingDialog();
		      showToast(getResources().getString(R.string.reading_exception));	
		      finish();
		  }  
	};
	
	/**
	 * Posts errorTask while isNeedRefreshRTData holds, so a failed request ends the screen.
	 */
	public void exception(int errorCode) {
		if ( isNeedRefreshRTData() )
		   handler.post(errorTask);				
		else if ( isNeedRefreshRTData() )
		   handler.postDelayed(rtRequestTask, CommonFunctions.RefreshRTInterval);		
	}
	/**
	 * Adds the single feedback menu item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST + 1, 0, "有话要说");

		return super.onCreateOptionsMenu(menu);
	}	
	 /**
	  * Requires a login. Without one, no activity is started. The page title goes to
	  * AdviceActivity as AdviceInfo.
	  */
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		    switch(item.getItemId()) {
			case Menu.FIRST + 1: {  //有话要说  
          	    if ( !HttpProcessor.checkUserLogin(this) ) { //只有登录后的才行
   		    	     return super.onOptionsItemSelected(item);
   		        }
			    Intent intent = new Intent();
	    	    intent.putExtra("AdviceInfo", inputTips);		
                intent.putExtra("HomeMenuVisibilty", View.VISIBLE);		
                intent.setClass(this, AdviceActivity.class);
	    	    startActivity(intent);
			    break;
			}
		}
		return super.onOptionsItemSelected(item);
	 }

	/**
	 * Either slide direction toggles the row, since direction is ignored. It finds the first
	 * full-list entry with the same route name and the opposite direction ("1" becomes "2",
	 * anything else becomes "1"), saves that choice, swaps it into the displayed row and redraws.
	 * If no such entry exists, it shows a toast. Position must index both dataList and the display
	 * vector.
	 */
	@Override
	public void left_right_slide(SlideCutListView.RemoveDirection direction, int position) {
		HashMap<String, Object> map = (HashMap<String, Object>) dataList
				.get(position);
		RouteOnStationRTimeInfo routeOnStationRTimeInfo = (RouteOnStationRTimeInfo)map.get("RouteOnStationRTimeInfo");  
		GeneralParam findAIRouteParam = null;
		RouteOnStationRTimeInfo findAIRouteOnstationInfo = null;
		for (int i=0; i<allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().size(); i++) {
			RouteOnStationRTimeInfo workingRouteOnstationInfo = allRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().elementAt(i); 
			String AIUpOrdown = "1";
			if(routeOnStationRTimeInfo.getUpperOrDown().equals("1"))
				AIUpOrdown = "2";
			if(workingRouteOnstationInfo.getRouteName().equals(routeOnStationRTimeInfo.getRouteName())&&
					workingRouteOnstationInfo.getUpperOrDown().equals(AIUpOrdown)){
				   findAIRouteParam = new GeneralParam();
				   findAIRouteParam.setStr1(workingRouteOnstationInfo.getRouteName());
				   findAIRouteParam.setStr2(AIUpOrdown);
				   findAIRouteOnstationInfo = workingRouteOnstationInfo;
				break;
			}
		}
		if(findAIRouteParam!=null){
		// Keeps at most one saved choice per route name, so sliding the same route again replaces
		// the old choice.
		for(int i=0; i<fanXiangRoutes.size(); i++){  //如果已存在，删除
			GeneralParam editedAiRouteParam = fanXiangRoutes.get(i);
			if(editedAiRouteParam.getStr1().equals(findAIRouteParam.getStr1())){
				fanXiangRoutes.remove(i);
				break;
			}
		}
		fanXiangRoutes.add(findAIRouteParam);
		displayRouteOnStationRTimeInfoVector.getRouteOnStationRTimeInfoVector().setElementAt(findAIRouteOnstationInfo, position);
        	
	    refreshRoutesList(displayRouteOnStationRTimeInfoVector);
		}else{
	       showToast("此线路反向不经过该站点");
		}
	}

	/**
	 * Required by RemoveListener. A long click does nothing.
	 */
	@Override
	public void longClick(int position) {
		
	}

}
