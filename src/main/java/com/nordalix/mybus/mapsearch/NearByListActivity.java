/*
 * Finds places near a coordinate, by keyword and category, and shows them a page at a time in a
 * list that can hand off to a map screen or a detail screen. activityInit copies the intent extras
 * into the shared static Common fields, shows a waiting dialog and starts ReadPoiThread on a
 * background thread. That thread either runs the widening getInfo search and parses the hits into
 * display maps, or reuses the maps already in Common.allResultPoiDataList. It then calls
 * displayOnePagePoi, which slices one page and posts it to MessageHandler so the list is bound on
 * the main thread, while MessageListener closes the dialog. poiItems, poiItemsByXML and
 * currentPage are static, so other screens share them through parseAllPoi and clearPrePoisResult.
 */
package com.nordalix.mybus.mapsearch;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.mybus.GetAddressByPosGaoDe;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.Merchant;
import com.nordalix.mybus.defines.MerchantVector;
import com.nordalix.mybus.defines.SearchPoiParam;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.scroll.RouteResultFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NearByListActivity  extends BaseActivity{
	/**
	 * Set from the intent in activityInit; when true, ReadPoiThread skips the search and pages
	 * through whatever Common.allResultPoiDataList already holds.
	 */
	private boolean bUsePreSearchResult = true;
	/**
	 * Raw hits from getInfo, kept across activity instances; a new search type replaces them, a
	 * repeated type merges new hits in, and parseAllPoi turns them into display maps.
	 */
	private static List<PoiItemV2> poiItems;
	/**
	 * Raw hits built by getInfoFrmOurServer, with the same replace-or-merge rule; parseAllPoiByXML
	 * turns them into display maps.
	 */
	private static List<Nearby> poiItemsByXML;
	private ListView result_LV;
	private TextView title_TV;
	private TextView prePage = null;
	private TextView nextPage = null;
	/**
	 * Zero-based page index shared by selectOnePagePoi and setPageButtonVisibility; reset to 0
	 * after a fresh search or by clearPrePoisResult.
	 */
	private static int currentPage;
	/**
	 * MessageListener compares msg.arg1 with this value; a message sent with sendEmptyMessage
	 * leaves arg1 at its default of 0, which matches.
	 */
	protected static final int MSG_LOAD_DONE = 0;
	/**
	 * These public fields hold the raw intent extras of the latest activityInit; only the
	 * non-empty or non-null ones are copied on into Common.
	 */
	public String nearby_path = "";
	public String address_name = "";
	public String lat = "";
	public String lng = "";
	public String keyword = "";
	public String searchtype = "";
	public String searchtypename = "";
 
	
	@Override
    protected void onCreate(Bundle savedInstanceState)  {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.nearbylist);
        // When the environment check fails the screen closes at once, before any view is wired or
        // any search starts.
        if(!CommonFunctions.checkEnvData(this)){
        	finish();
        	return;
        }
 		
 		setTopBarVisible(View.GONE);
 		setMenuButtonVisible(View.GONE);
 		// 12580 拨号按钮
 		View iv12580 = findViewById(R.id.btn_dial_12580);
 		// The dial button is only shown when isNeedDisplay12580 allows it, but its click listener
 		// is attached either way.
 		if(CommonFunctions.isNeedDisplay12580())
		{
			iv12580.setVisibility(View.VISIBLE);
		}
		else
		{
			iv12580.setVisibility(View.GONE);
		}
 		iv12580.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:12580"));
				startActivity(intent);
			}
		});
		
        // The first load runs here; onNewIntent runs the same setup again when the activity is
        // reused.
        activityInit(getIntent());
        
        
		// findViewById returns null when the layout has no such view, and the NullPointerException
		// from setText is swallowed by this catch.
		try{
			TextView title = (TextView)findViewById(R.id.title);
			title.setText(""); 
		}catch(Exception e){
			
		}
		
		View btn_map = findViewById(R.id.btn_map);
		btn_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewMap();
			}
		});
    }
    
    /**
     * Points the map at the current query coordinate; REORDER_TO_FRONT brings an existing
     * MapSearchActivity forward instead of stacking a new one.
     */
    private void viewMap(){
    	MapSearchActivity.focusPointLat = Common.query_lat;
    	MapSearchActivity.focusPointLng = Common.query_lng ;
		Intent intent = new Intent(NearByListActivity.this, MapSearchActivity.class);
		intent.putExtra("OpenNearByActivity", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
 		startActivity(intent);
    }
    
    @Override
    protected void onResume() {
    	// With both the search type and the keyword empty, as clearPrePoisResult leaves them,
    	// there is nothing to list, so the screen finishes.
    	if(Common.query_searchtype.equals("")&&Common.query_keyword.equals(""))
    		finish();

		super.onResume();
	}
    
    /**
     * 从别的页面切换至本页面时, 再次初始化.
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);

    	activityInit(intent);
    }
    
	/**
	 * Rebuilds the screen state from an intent and starts a background load; it must run on the
	 * main thread because it touches views and creates the dialog.
	 */
	public void activityInit(Intent intent){
		// Clearing the cancel flag here lets ReadPoiThread post its page for this new load.
		bHasCancel = false;
		result_LV = (ListView)findViewById(R.id.ListView01);
		title_TV =  (TextView)findViewById(R.id.ItemPOIRst);
		
		// A missing extra yields false, so the default is a fresh search.
		bUsePreSearchResult = intent.getBooleanExtra("UsePreSearchResult", false);
		  
		nearby_path = intent.getStringExtra("nearby_path");
		address_name = intent.getStringExtra("address");
		// Only non-empty values overwrite Common, so a later intent without an address or path
		// keeps the earlier ones.
		if(address_name != null && !address_name.equals("")){
			Common.poi_address_name = address_name;
		}
		if(nearby_path != null && !nearby_path.equals("")){
			Common.poi_nearby_path = nearby_path;
		}		
		setTitleAddress();  
		
	    lat = intent.getStringExtra("lat");
	    lng = intent.getStringExtra("lng");
	    keyword = intent.getStringExtra("keyword");
	    searchtype = intent.getStringExtra("searchtype");	
	    searchtypename = intent.getStringExtra("searchtypename");
	    
	    // Coordinates are copied only when non-empty, but keyword and type are copied whenever
	    // they are present, even empty; the keyword is trimmed.
	    if(lat != null && !lat.equals(""))
	    	Common.query_lat = lat;
	    if(lng != null && !lng.equals(""))
	    	Common.query_lng = lng;
	    if(keyword != null)
	    	Common.query_keyword = keyword.trim();
	    if(searchtype != null)
	    	Common.query_searchtype = searchtype;
	    if(searchtypename != null)
	    	Common.query_searchtypename = searchtypename;
    	// When the address is the placeholder meaning "map center" and both coordinates are given,
    	// a reverse lookup is started; its answer arrives later in
    	// GetAddressByPoint_Broadcast_CallBack and replaces the title.
    	if(address_name != null && address_name.equals("地图中心")){
    		if(lat != null && lng != null && !lat.equals("") && !lng.equals("")){	    		
    			Location loc = new Location("MapCenter");
				loc.setLatitude(Double.parseDouble(lat));
	    		loc.setLongitude(Double.parseDouble(lng)); 
	    		GetAddressByPosGaoDe m_GetAddressByPosGaoDe = new GetAddressByPosGaoDe(NearByListActivity.this, loc);
	    		m_GetAddressByPosGaoDe.getAddress();
    		} 
    	}	    
    	// The dialog opened here is closed by MessageListener, which ReadPoiThread always signals
    	// from its finally block.
    	displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
	    
        // The search and parsing run off the main thread; results come back through
        // messageHandler.
        ReadPoiThread readPoiThread = new ReadPoiThread(this); 
        new Thread(readPoiThread).start();
	}
	
	/**
	 * Replaces the placeholder title with the looked-up address only when the reply's coordinate
	 * strings equal lat and lng exactly and the title is still the placeholder, so replies for
	 * other points are ignored.
	 */
	@Override
	public void GetAddressByPoint_Broadcast_CallBack(MessageEvent event){
		super.GetAddressByPoint_Broadcast_CallBack(event);
		
		String _strX = event.getStr1(); 
		String _strY = event.getStr2();
		String _strAddress = event.getStr3();
		if(_strX.equals(lat) && _strY.equals(lng) && address_name.equals("地图中心")){ 
			if(_strAddress != null && !_strAddress.equals("")){
				address_name = _strAddress;
				setTitleAddress(); 
			}
		}
	} 
	
	/**
	 * Shows "search near" with the address in quotes, or with "my location" when no address was
	 * given.
	 */
	public void setTitleAddress(){
		if(address_name != null && !address_name.equals("")){
			title_TV.setText("在\"" + address_name + "\"附近找");	
		}else{ 
			title_TV.setText("在\"我的位置\"附近找");  
		}
	}
 
	
    /**
     * 显示一页POI元素.
     * @param success 若为true, 表示执行此页查询之前对搜索到的相关结果仍为有记录.
     */
	private void displayOnePagePoi(boolean success){
		// Called from ReadPoiThread and from the page buttons; when success is false the posted
		// list is null, which makes MessageHandler show the "no places found" dialog.
		List<HashMap<String, Object>> detailPoiList = null;		
		if(success){
			detailPoiList = selectOnePagePoi(Common.allResultPoiDataList, currentPage);
		}
	
		//通知地图重绘POI
       	EventBus.getDefault().post(new MessageEvent(CommonFunctions.RedrawMapPoi_Broadcast));
		
        // The page goes through the Handler so the ListView is only touched on the main thread,
        // even when this runs on the worker.
        Message msg = Message.obtain();
        msg.obj = detailPoiList;
        messageHandler.sendMessage(msg);
	}
	
   
	/**
	 * 将预加载的poiItems解析为显示用的POI数据.
	 */
	public static void parseAllPoi(){
		// Rebuilds the shared display list from the static raw hits; Common.query_* must already
		// be set because parsePoiItem computes distances from them.
		Common.allResultPoiDataList = parseAllPoi(poiItems);
	}
	
	/**
	 * 将预加载的poiItemsByXML解析为显示用的POI数据.
	 */
	public static void parseAllPoiByXML(){
		// Same as parseAllPoi, but for the hits held in poiItemsByXML.
		Common.allResultPoiDataList = parseAllPoiByXML(poiItemsByXML);
	}
	
	/**
	 * 在切换到另外的视图, 使用预加载的搜索结果前, 
	 * 将本Activity中的预加载的搜索结果清空.
	 */
	public static void clearPrePoisResult(){
		// Resets every shared query field and result list; leaving the query fields empty also
		// makes onResume close this screen.
		RouteResultFragment.currentStationIndex = -1;
		Common.query_lat = "";
		Common.query_lng = "";
		Common.poi_address_name = "";
		Common.query_searchtype = "";
		Common.query_searchtypename = "";
		Common.pre_query_searchtype = "";
		Common.query_keyword = "";		
		currentPage = 0;
		poiItems = new ArrayList<PoiItemV2>();
		poiItemsByXML = new ArrayList<Nearby>();
		Common.allResultPoiDataList = new ArrayList<HashMap<String, Object>>();
		Common.detailPoiList = new ArrayList<HashMap<String, Object>>();
	}

	
	/**
	 * 返回值: 
	 * -1,表示新查询POI, 尚未有返回结果. 
	 *  0, 表示新查询POI, 有返回结果poiItems, 但数目为0.
	 *  1, 表示新查询POI, 有返回结果poiItems, 但与本次查询到的结果的重复.
	 *  2, 表示新查询POI, 有返回结果poiItems, 且有不同于本次查询的结果的poiItem, 已添加到本次查询的返回结果中.
	 * @param context
	 * @param lat
	 * @param lng
	 * @param keyword
	 * @param searchType
	 * @return
	 */
    public static int getInfo(Context context,String lat,String lng,String keyword,String searchType){
    	// Runs blocking searchPOI calls, so it belongs on a background thread such as
    	// ReadPoiThread. It stays at -1 when anything throws inside the try, for example a
    	// non-numeric lat.
    	int status = -1;
		
		try {
			Double call_latitude = Double.parseDouble(lat);
			Double call_longitude = Double.parseDouble(lng);
 			LatLonPoint curPoint = new LatLonPoint(call_latitude,call_longitude);
	 		PoiSearchV2.Query query = new PoiSearchV2.Query(keyword, searchType, "");// 第一个参数表示查询关键字，第二个参数表示查询类别，第三个参数表示查询城市区号
			query.setPageSize(30);// 设置每页最多返回多少条poiitem
			query.setPageNum(0);// 设置查第一页
	        PoiSearchV2 poiSearch = new PoiSearchV2(context, query);
	        // 以当前坐标为中心搜索, 无结果时逐步扩大范围
	        poiSearch.setBound(new PoiSearchV2.SearchBound(curPoint, 3000, true));
	        PoiResultV2 poiResult = poiSearch.searchPOI();
	        if(poiResult != null){
	        	ArrayList<PoiItemV2> curpoiItems = poiResult.getPois();
	        	if( curpoiItems  == null || curpoiItems.size() == 0 )
	        	{
	        		poiSearch.setBound(new PoiSearchV2.SearchBound(curPoint, 5000, true));
	        		poiResult = poiSearch.searchPOI();
	        		// A null result on the second try returns 0 at once; null results on the later
	        		// tries keep the previous empty list and fall through to status 0.
	        		if(poiResult != null)
	        			curpoiItems = poiResult.getPois();		        		
        			else
        				return 0;
	        		
	        		if( curpoiItems == null || curpoiItems.size() == 0){
	        			poiSearch.setBound(new PoiSearchV2.SearchBound(curPoint, 10000, true));
	        			poiResult = poiSearch.searchPOI();
	        			if(poiResult != null){
	            			curpoiItems = poiResult.getPois();
	        			
	        				if( curpoiItems == null || curpoiItems.size() == 0){
	        					poiSearch.setBound(new PoiSearchV2.SearchBound(curPoint, 20000, true));
		        				poiResult = poiSearch.searchPOI();
		        				if(poiResult != null){
		            				curpoiItems = poiResult.getPois();
	        						if( curpoiItems == null || curpoiItems.size() == 0){
		        						poiSearch.setBound(new PoiSearchV2.SearchBound(curPoint, 30000, true));
			        					poiResult = poiSearch.searchPOI();
			        					if(poiResult != null)
			            					curpoiItems = poiResult.getPois();
	        						}
		        				}
	        				}
	        			}
	        		}
        		}
	        	
	        	// Duplicates are removed first, so the empty check below sees the de-duplicated
	        	// count.
	        	CommonFunctions.removeSamePoiItem(curpoiItems);
	        	
	        	if(curpoiItems != null && curpoiItems.size() > 0){
		        	// A new search type replaces the stored hits, sorts them by distance from
		        	// lat/lng and records the type. A repeated type merges in only the new items:
		        	// 2 if any were added, 1 if all were already there.
		        	if( !searchType.equals(Common.pre_query_searchtype)){
		        		poiItems = curpoiItems;
		        		RouteResultFragment.currentStationIndex = -1;
		        		Common.pre_query_searchtype = searchType;
		        		
		    	        CommonFunctions.paixuListPoiItem(poiItems, Double.valueOf(lat), Double.valueOf(lng));
			    			status = 2;
		        	}else{
			    		boolean r = false;
		        		if(poiItems == null) {
		        			poiItems = curpoiItems;
		        			r = true;
		        		}else{
		        			r = CommonFunctions.addDiffPoiItem(poiItems, curpoiItems);
		        		}
		        		
		        		if(r == true)
		        			status = 2;
		        		else 
		        			status = 1;
		        			
		        	}
	        	}else{
	        		status = 0;
	        	}
	        }else{
    			status = 0;
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
    }

	/**
	 * 返回值: 
	 *  0, 表示新查询POI, 有返回结果ListNearby, 但数目为0.
	 *  1, 表示新查询POI, 有返回结果ListNearby, 但与本次查询到的结果的重复.
	 *  2, 表示新查询POI, 有返回结果ListNearby, 且有不同于本次查询的结果的poiItem, 已添加到本次查询的返回结果中.
	 * @param lat
	 * @param lng
	 * @param keyword
	 * @param searchType
	 * @return
	 */
	public static int getInfoFrmOurServer(String lat,String lng,String keyword,String searchType){
		// Queries the app's own server instead of the map search and returns the same 0, 1 or 2
		// codes; -1 stays only when an exception is thrown.
		int status = -1;
		
		try {
			byte[] data = null;
			SearchPoiParam searchPoiInfo = new SearchPoiParam();
			searchPoiInfo.setCitycode(CommonFunctions.getCityCode(CommonFunctions.CityCode));
			searchPoiInfo.setLat(lat);
			searchPoiInfo.setLng(lng);
			// The radius comes from the user's chosen range index; the request asks for the first
			// page of at most 30 items.
			searchPoiInfo.setRadius(String.valueOf(CommonFunctions.getSearchRange(CommonFunctions.searchRangeIndex)));
			searchPoiInfo.setKeyword(keyword);
			searchPoiInfo.setSearchtype(searchType);
			searchPoiInfo.setPerpage_count(30);
			searchPoiInfo.setPage_index(0);
			
			HttpProcessor m_HttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress,201,searchPoiInfo,null);
			data = m_HttpProcessor.execute();
			if(data != null){
				// Each Merchant record becomes a Nearby with a shortened address, coordinates,
				// phone number and type name.
				MerchantVector mMerchantVector = MerchantVector.deserialize(data);
				List<Nearby> curpoiItems = new ArrayList<Nearby>();
				for(int i=0;i<mMerchantVector.getMerchantVector().size();i++)
				{
					Merchant mMerchant = mMerchantVector.getMerchantVector().elementAt(i);
		        	Nearby poiItem = new Nearby();
		        	poiItem.setName(mMerchant.getName());
		        	String str = mMerchant.getAddress();
		        	poiItem.setAddress(str);
		        	// 去掉地址中的省级前缀
		        	try{
		        		int Index = str.indexOf("省");
	        			if(Index != -1){
	        				str = str.substring(Index+1);
	        				poiItem.setAddress(str);
	        			}else{
	        				Index = str.indexOf("自治区");
	        				if(Index != -1){
		        				str = str.substring(Index+3);
		        				poiItem.setAddress(str);
	        				}else{
	        					Index = str.indexOf("生产建设兵团");
		        				if(Index != -1){
			        				str = str.substring(Index+6);
			        				poiItem.setAddress(str);
		        				}else{
		        					Index = str.indexOf("特别行政区");
			        				if(Index != -1){
				        				str = str.substring(Index+5);
				        				poiItem.setAddress(str);
			        				}
		        				}
	        				}
	        			}
		        	}catch(Exception e)
		        	{
		        		
		        	}
		        	// 去掉地址中的市级前缀
		        	try{
		        		// Then cuts up to the first city marker, so an address shaped like
		        		// "A省B市C区D" ends up as "C区D"; a leading ":" is dropped only from the
		        		// stored address, not from str.
		        		int Index = str.indexOf("市");
	        			if(Index != -1){
	        				str = str.substring(Index+1); 
	        				poiItem.setAddress(str);
		        		}
		        		if(str.startsWith(":"))
		        			poiItem.setAddress(str.substring(1));
		        		
		        	}catch(Exception e)
		        	{
		        		 
		        	}
		 
		        	poiItem.setX(mMerchant.getPoix());
		        	poiItem.setY(mMerchant.getPoiy());
		        	poiItem.setTel(mMerchant.getPhone());
		        	poiItem.setPoi_typename(mMerchant.getMerchanttypename());
		        			        	
		        	curpoiItems.add(poiItem);
				}
				// Same replace-or-merge rule as in getInfo, but with the Nearby sort and the
				// Nearby merge helpers.
				if(curpoiItems != null && curpoiItems.size() > 0){
					if( !searchType.equals(Common.pre_query_searchtype)){
			        	poiItemsByXML = curpoiItems;
			        	CommonFunctions.paixuListNearby(poiItemsByXML, Double.valueOf(lat), Double.valueOf(lng));
			        	RouteResultFragment.currentStationIndex = -1;
			        	Common.pre_query_searchtype = searchType;
			    		status = 2;
			    	}else{
			    		boolean r = false;
		        		if(poiItemsByXML == null) {
		        			poiItemsByXML = curpoiItems;
		        			r = true;
		        		}else{
		        			r = CommonFunctions.addDiffNearby(poiItemsByXML, curpoiItems);
		        		}
		        		
		        		if(r == true)
		        			status = 2;
		        		else 
		        			status = 1;
		        			
		        	}

				}else{
	        		status = 0;
	        	}
			}else{
    			status = 0;
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
    }

    
    
	/**
	 * 从全部POI找到第pageNum页(注意: pageNum从0开始)需要显示的POI.
	 * @param pageNum
	 */
	public static List<HashMap<String, Object>> selectOnePagePoi(List<HashMap<String, Object>> allDataList, int pageNum){
        // Always returns a new list, which is empty when the page starts at or past the end: with
        // a page size of 10, 20 items and pageNum 2 give an empty page.
        List<HashMap<String, Object>> detailPoiList = new ArrayList<HashMap<String, Object>>();

	    if(allDataList == null || allDataList.size() <= CommonFunctions.OnePagePoiCount * pageNum){
	    	return detailPoiList;
	    }   
	    
	    //为所有POI都换成默认图标;
		for (int i = 0 ; i < allDataList.size() ; i++){
	    	// First resets every item to the default image, so numbered icons left from the
	    	// previous page do not linger on maps shared with the map screen.
	    	allDataList.get(i).put("image", "2131232744");
	    }
	    
		int i = 0, currentPageIndex = 0;
	    int imageCount = 0;
	    while(i < allDataList.size()){
	    	HashMap<String,Object> item = allDataList.get(i);
	    	// Takes the items whose overall position lies in [size*pageNum, size*(pageNum+1)) and
	    	// gives each a page-relative numbered image. With a page size of 10, pageNum 1 and 25
	    	// items, positions 10–19 are returned with image offsets 0–9.
	    	if(CommonFunctions.OnePagePoiCount * pageNum <= currentPageIndex && currentPageIndex < CommonFunctions.OnePagePoiCount * (pageNum+1)){
	    		item.put("image", (2131232734+imageCount)+"");//页内序号图标为连续的资源ID
	    		// The page list holds the same map objects as the full list, so the image change
	    		// is seen through both.
	    		detailPoiList.add(item);
	    		imageCount++;
	    		if(imageCount == CommonFunctions.OnePagePoiCount){
	    			break;
	    		}
	    	}
	    	
	    	currentPageIndex++;
	    	i++;	    	
	    }
	    
	    return detailPoiList;
	}


    /**
     * 将全部POI解析成和显示POI相应的HashMap信息, 准备好显示.
     */
	public static List<HashMap<String, Object>> parseAllPoi(List<PoiItemV2> allResultPoiItems){
		// The index counts only items that parsed, so each item_index equals the item's position
		// in the returned list; after the failed items are removed, the raw list lines up with it
		// too.
		List<HashMap<String, Object>> listPoiData  = new ArrayList<HashMap<String, Object>>();  

		List<PoiItemV2> tmpRemovedPoiItems = new ArrayList<PoiItemV2>();
		PoiItemV2 tmpRemoved;
		HashMap<String, Object> infoMap;
		if(allResultPoiItems != null){
			int index = 0;
			for(PoiItemV2 poiItem:allResultPoiItems) {
				infoMap = parsePoiItem(poiItem, index);
				if(infoMap != null){
					listPoiData.add(infoMap);
					index++;
				}else{//若infoMap==null, 说明对poiItem取getTitile等属性失败, 则从poiItems中删去, 现在删除会有并发更改的问题, 先记录标记, 一会单独删除
					tmpRemovedPoiItems.add(poiItem);
				}
			}
			
			//处理个别没有正确返回Title等属性的poiItem
			for(int i=0; i<tmpRemovedPoiItems.size(); i++){
				tmpRemoved = tmpRemovedPoiItems.get(i); 
				// remove(Object) drops the first equal element, one per failed item.
				allResultPoiItems.remove(tmpRemoved);
			}
			
		}//if(allResultPoiItems != null)
		
		return listPoiData;
	}
	
	
	/**
	 * 解析显示的POI元素, 解析成地图和ListView显示需要的HashMap.
	 * @param poiItem
	 * @param index
	 * @return
	 */
	public static HashMap<String, Object> parsePoiItem(PoiItemV2 poiItem, int index){
		// Returns null on any exception, for example a missing LatLonPoint, so the caller drops
		// the item. A failing type description alone just yields an empty poi_typename.
		HashMap<String, Object> map = new HashMap<String, Object>();
    	
        try{
	    	map.put("address", poiItem.getSnippet());
	    	map.put("name", poiItem.getTitle());
	    	// Stored as strings, with x as longitude and y as latitude; the list rows and the map
	    	// hand-off read these keys.
	    	map.put("x", String.valueOf(poiItem.getLatLonPoint().getLongitude()));
	    	map.put("y", String.valueOf(poiItem.getLatLonPoint().getLatitude()));
	    	map.put("tel", "");
        	
       	 	map.put("image", "2131232744");
       	 	
    	 
       	 	try{
	    		map.put("poi_typename", poiItem.getTypeDes());
	    	}catch(Exception e){	    		
	    		map.put("poi_typename", "");
	    	}
       	 	
        	map.put("item_index", index+"");
        	
        	// The distance is measured from Common.query_lat/lng, which activityInit sets before
        	// the worker thread parses.
        	CommonFunctions.setDistantToMapItem(poiItem.getLatLonPoint().getLatitude(),poiItem.getLatLonPoint().getLongitude(),Common.poi_address_name,Common.query_lat,Common.query_lng,map);
        }catch(Exception e){
    		return null;
    	}
    	
    	return map;
	}
	
	
	
	
	/**
	 * 将全部POI解析成和显示POI相应的HashMap信息, 准备好显示.
	 * 说明：该函数针对从本地服务器请求的POI解析.
	 */
	public static List<HashMap<String, Object>> parseAllPoiByXML(List<Nearby> allResultPoi){
		// Same skip-and-remove scheme as parseAllPoi, applied to the server's Nearby items.
		List<HashMap<String, Object>> listPoiData  = new ArrayList<HashMap<String, Object>>();  

		List<Nearby> tmpRemovedPoiItems = new ArrayList<Nearby>();
		Nearby tmpRemoved;
		HashMap<String, Object> infoMap;
		if(allResultPoi != null){
			int index = 0;
			for(Nearby poiItem:allResultPoi) {
				infoMap = parseNearbyItem(poiItem, index);
				if(infoMap != null){
					listPoiData.add(infoMap);
					index++;
				}else{//若infoMap==null, 说明对poiItem取getTitile等属性失败, 则从poiItems中删去, 现在删除会有并发更改的问题, 先记录标记, 一会单独删除
					tmpRemovedPoiItems.add(poiItem);
				}
			}
			
			//处理个别没有正确返回Title等属性的poiItem
			for(int i=0; i<tmpRemovedPoiItems.size(); i++){
				tmpRemoved = tmpRemovedPoiItems.get(i); 
				allResultPoi.remove(tmpRemoved);
			}
			
		}//if(allResultPoi != null)
		
		return listPoiData;
	}

	
	/**
	 * 将以XML形式获取到的一个POI信息转换成一个HashMap
	 * @param mNearby
	 * @param index
	 * @return
	 */
	public static HashMap<String, Object> parseNearbyItem(Nearby mNearby, int index){
		// Returns null when any step throws, for example a null or non-numeric y or x in
		// Double.valueOf, so the item is dropped.
		HashMap<String, Object> map = new HashMap<String, Object>();
    	
        try{
	    	map.put("address", mNearby.getAddress());
	    	map.put("name", mNearby.getName());
	    	map.put("x", mNearby.getX());
	    	map.put("y", mNearby.getY());
	    	map.put("tel", mNearby.getTel());
        	
       	 	map.put("image", "2131232744");
       	 	
    	
       	 	if(mNearby.getPoi_typename() != null)
	    		map.put("poi_typename", mNearby.getPoi_typename());
	    	else
	    		map.put("poi_typename", "");
       	 	
        	map.put("item_index", index+"");
        	
        	// These two keys exist only for server items; maps built from map-search hits do not
        	// carry them.
        	map.put("lineCount", mNearby.getLineCount());
        	map.put("subwayentrys", mNearby.getSubwayEntrys());        	
        	
        	CommonFunctions.setDistantToMapItem(Double.valueOf(mNearby.getY()),Double.valueOf(mNearby.getX()),Common.poi_address_name,Common.query_lat,Common.query_lng,map);
        }catch(Exception e){
    		return null;
    	}
    	
    	return map;
	}
	
	
	
			
	
	/**
	 * 加载完成后关闭等待对话框.
	 */
	MessageListener messageListener = new MessageListener(this);
	/**
	 * Holds the activity through a weak reference, so a message still queued does not keep a
	 * closed screen reachable; it does nothing once the activity is gone or finishing.
	 */
	public static class MessageListener extends Handler {
		private WeakReference<NearByListActivity> mNearByListActivity;
		
		public MessageListener(NearByListActivity activity){
			mNearByListActivity = new WeakReference<NearByListActivity>(activity);
		}
		
		/**
		 * Any message whose arg1 is MSG_LOAD_DONE closes the waiting dialog.
		 */
		@Override
		public void handleMessage(Message msg) {
			NearByListActivity activity = mNearByListActivity.get();
			if(activity != null && !activity.isFinishing()){
				super.handleMessage(msg);
				
				if(msg.arg1 == MSG_LOAD_DONE)
					activity.closeWaitingDialog();
			}
		}
	};	
	
	
	
	/**
	 * 更新显示在ListView中的POI.
	 */
	private MessageHandler messageHandler = new MessageHandler(NearByListActivity.this);
	public static class MessageHandler extends Handler{
		private WeakReference<NearByListActivity> mNearByListActivity;
		
		public  MessageHandler(NearByListActivity activity){
			mNearByListActivity = new WeakReference<NearByListActivity>(activity);
		}
		
		/**
		 * An empty or null page shows a dialog whose OK button closes the screen; otherwise it
		 * updates the page buttons, records the page in Common.detailPoiList and binds a new
		 * adapter.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			NearByListActivity activity = mNearByListActivity.get();
			if(activity != null && !activity.isFinishing()){
				super.handleMessage(msg);
			    
				List<HashMap<String,Object>> mDetailPois = (List<HashMap<String,Object>>)msg.obj;
				if(mDetailPois == null || mDetailPois.size() == 0){
					String target = "找不到相关场所";
					
	            	Dialog alertDialog = new CustomDialog.Builder(activity).setMessage(target)
	   				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	   					@Override
	   					public void onClick(DialogInterface dialog, int which) {
	   						activity.finish();
	   					}
	   				}).create(); 
	            	
	            	if(activity != null && !activity.isFinishing())
	            		alertDialog.show();
	            
					return;
				}
				
				activity.setPageButtonVisibility();
				
				// The page is published through Common, where the item click listener below reads
				// each row's type.
				Common.searchedListControl = 1;
				
				Common.detailPoiList = mDetailPois;
				
				
		        MyAdapter mAdapter = new MyAdapter(activity,mDetailPois);
		        activity.result_LV.setAdapter(mAdapter);
		        
		        activity.result_LV.setOnItemClickListener(new ListView.OnItemClickListener() {  
		        	@Override
					public void onItemClick(AdapterView<?>arg0,View arg1,int arg2,long arg3) {
				    	
						TextView clickedTV = ((TextView)arg1.findViewById(R.id.ItemTitle1));
						TextView lat = ((TextView)arg1.findViewById(R.id.item_lat));
						TextView lng = ((TextView)arg1.findViewById(R.id.item_lng));
						String name = clickedTV.getText().toString();
						
						ImageView mImage = (ImageView)arg1.findViewById(R.id.ItemImage);
	        
	        			TextView mText = (TextView)arg1.findViewById(R.id.ItemText);
	        			TextView mDistance = (TextView)arg1.findViewById(R.id.ItemDistance);        			        			
	        			TextView item_tel = (TextView)arg1.findViewById(R.id.item_tel);  
	        			TextView item_index = (TextView)arg1.findViewById(R.id.item_index);  
	  
	        			if(arg2 >= Common.detailPoiList.size())//防止列表数据已变化时越界
	        				return;
	        			// A row whose type is the bus-stop label opens that stop's routes and
	        			// closes this screen; any other row focuses the map on it.
	        			if(Common.detailPoiList.get(arg2).get("poi_typename").toString().equals("公交站")){	        				
	        				CommonFunctions.searchStationRoutes(activity,name,lat.getText().toString(),lng.getText().toString(),false,null);
	        				activity.finish();
	        				return ;
	        			}
	        			
        				MapSearchActivity.focusPointLat = lat.getText().toString();
    	    	    	MapSearchActivity.focusPointLng = lng.getText().toString();
    	    	    			

    	    	    	// item_index is the item's position in the full parsed list, not its row
    	    	    	// on this page, so the map can select it among all the results.
    	    	    	MapSearchActivity.selectedPoiItem_index = Integer.valueOf(item_index.getText().toString());
    	    	    	
    	    	    	Intent intent = new Intent(activity, MapSearchActivity.class);    	    
    	    	    	// CLEAR_TOP reuses a MapSearchActivity already in the task and removes the
    	    	    	// activities above it.
    	    	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	    		activity.startActivity(intent); 
        	    		
        	    		activity.finish(); 
	        		}    	        	    
		        }); 
			}//if(!activity.isFinishing()){}
		}//public void handleMessage(Message msg) {}
	};	
	
	
	
	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public static class ViewHolder
    {
        public ImageView itemImage;
        public TextView ItemTitle1;
        public TextView ItemText;
        public TextView ItemDistance;
        public TextView item_lat;
        public TextView item_lng;
        public TextView item_tel;
        public ImageView BtnDefault;
        public TextView item_poi_typename;
        public TextView item_index;
        
    }
	
	/**
	 * getItem and getItemId return placeholders; clicks read their data from the row's TextViews
	 * and from Common.detailPoiList instead.
	 */
	public static class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
        private List<HashMap<String, Object>> resultPoiDataList; 
        private WeakReference<NearByListActivity> mNearByListActivity;
        
        public MyAdapter(NearByListActivity activity,List<HashMap<String, Object>> listShowData){
        	mInflater = LayoutInflater.from(activity);
            this.resultPoiDataList = listShowData;
            mNearByListActivity = new WeakReference<NearByListActivity>(activity);
        }
        
        @Override
        public int getCount() {
        	// A null or empty list yields zero rows.
        	if(!CollectionUtils.isEmpty(resultPoiDataList)){
        		return resultPoiDataList.size();
        	}
        	
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Once the activity is gone or finishing, the row is returned as passed in, without
         * binding.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	NearByListActivity activity = mNearByListActivity.get();
        	if(activity != null && !activity.isFinishing()){
	            final ViewHolder holder;
	            if (convertView == null)
	            {
	                convertView = mInflater.inflate(R.layout.list_items_verticalline, null);
	                holder = new ViewHolder();
	                holder.itemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
	                holder.ItemTitle1 = (TextView) convertView.findViewById(R.id.ItemTitle1);
	                holder.ItemText = (TextView) convertView.findViewById(R.id.ItemText);
	                holder.ItemDistance = (TextView) convertView.findViewById(R.id.ItemDistance);
	                holder.item_lat = (TextView) convertView.findViewById(R.id.item_lat);
	                holder.item_lng = (TextView) convertView.findViewById(R.id.item_lng);
	                holder.item_tel = (TextView) convertView.findViewById(R.id.item_tel);
	                holder.BtnDefault = (ImageView) convertView.findViewById(R.id.BtnDefault);
	                holder.item_poi_typename = (TextView) convertView.findViewById(R.id.item_poi_typename);
	                holder.item_index = (TextView) convertView.findViewById(R.id.item_index);
	                convertView.setTag(holder);
	            }
	            else
	            {
	                holder = (ViewHolder)convertView.getTag();
	            }
	
	            try
	            {
	                // The "image" value is parsed as a resource id; if this or any later line
	                // throws, the remaining fields of that row are not updated.
	                holder.itemImage.setBackgroundResource(Integer.parseInt(resultPoiDataList.get(position).get("image").toString()));
	                holder.ItemTitle1.setText((String)resultPoiDataList.get(position).get("name"));
	                String tmpAddrstring = (String)resultPoiDataList.get(position).get("address");
					// A blank address hides the second text line, so the row collapses to the
					// title.
					if(tmpAddrstring != null && !tmpAddrstring.trim().equals("")){
						tmpAddrstring = tmpAddrstring.trim();
		                holder.ItemText.setText(tmpAddrstring);
		                holder.ItemText.setVisibility(View.VISIBLE);
		        	}else{
		                holder.ItemText.setText("");
		                holder.ItemText.setVisibility(View.GONE);
		        	}
	               
	                holder.ItemDistance.setText((String)resultPoiDataList.get(position).get("distance"));
	                // The lng view takes "x" and the lat view takes "y", matching how parsePoiItem
	                // and parseNearbyItem store coordinates.
	                holder.item_lng.setText((String)resultPoiDataList.get(position).get("x"));
	                holder.item_lat.setText((String)resultPoiDataList.get(position).get("y"));
	                holder.item_tel.setText((String)resultPoiDataList.get(position).get("tel"));
	                holder.item_poi_typename.setText((String)resultPoiDataList.get(position).get("poi_typename"));
	                holder.item_index.setText((String)resultPoiDataList.get(position).get("item_index"));
	            }catch(Exception e){
	            	e.printStackTrace();
	            }
	            
	            
	            // The listener is set on every bind and reads the holder's views at click time, so
	            // a recycled row always opens NearByDetail with the values it currently shows.
	            holder.BtnDefault.setOnClickListener(new View.OnClickListener(){
	                @Override
	                public void onClick(View arg0) {
	                	Intent intent = new Intent(activity, NearByDetail.class);
	                	Bundle bundle = new Bundle();
		        		 
	                	String name = holder.ItemTitle1.getText().toString();	
	                	String address = holder.ItemText.getText().toString();
	                	String distance = holder.ItemDistance.getText().toString();
	                	String lat = holder.item_lat.getText().toString();
	                	String lng = holder.item_lng.getText().toString();
	                	String tel = holder.item_tel.getText().toString();
	                	String poi_typename = holder.item_poi_typename.getText().toString();
	                	String item_index = holder.item_index.getText().toString();
	                	
	                	bundle.putString("name", name);
	                	bundle.putString("address", address);
		        		bundle.putString("distance", distance);
		        		bundle.putString("lat", lat);
		        		bundle.putString("lng", lng);
		        		bundle.putString("tel", tel);
		        		bundle.putString("poi_typename", poi_typename);
		        		bundle.putString("item_index", item_index);
		        		
		        		intent.putExtras(bundle);

		        		activity.startActivity(intent);
	                }
	            });
        	}
	        return convertView;
        }
	}
	
	
	/**
	 * The activity is held weakly; if it is already gone or finishing when run starts, nothing
	 * runs and no close message is sent.
	 */
	public static class ReadPoiThread implements Runnable{
		WeakReference<NearByListActivity> activityRef;
		
		ReadPoiThread(NearByListActivity activity){
			activityRef = new WeakReference<NearByListActivity>(activity);
		}

		@Override
		public void run() {
			NearByListActivity activity = activityRef.get();
			if(activity != null && !activity.isFinishing()){
				try {
					int status;
					// 不使用预加载结果时重新查询
					if(!activity.bUsePreSearchResult){
						status = getInfo(activity, Common.query_lat, Common.query_lng, activity.keyword, Common.query_searchtype);
						//status为1或2表示有结果, 要重新解析并更新currentPage.
						if(status == 2 || status == 1){
							parseAllPoi();
							currentPage = 0;
						}
					}else{
						status = 2;
					}
					
					// When the load was cancelled, no page is posted, but the finally block still
					// closes the dialog.
					if(!activity.bHasCancel)
						activity.displayOnePagePoi(status == 1 || status == 2);
		        
				} catch (Exception e) {
				    e.printStackTrace();
				}finally{
				    activity.messageListener.sendEmptyMessage(MSG_LOAD_DONE);
				}
			}
		}
	}
	

	/**
	 * Enables "previous" only past page 0 and "next" only when items remain beyond the current
	 * page. With a page size of 10 and 25 items, page 1 enables next (25 > 20) but page 2 does not
	 * (25 > 30 is false).
	 */
	private void setPageButtonVisibility(){
		prePage = (TextView)findViewById(R.id.btn_prepage);
		nextPage = (TextView)findViewById(R.id.btn_nextpage);
		prePage.setOnClickListener(new prePage_ClickListener());
		nextPage.setOnClickListener(new nextPage_ClickListener()); 
		prePage.setVisibility(View.VISIBLE);
		if(currentPage > 0){
			ColorStateList csl = getResources().getColorStateList(R.color.tomato);
			prePage.setTextColor(csl);
			prePage.setClickable(true);
			prePage.setEnabled(true);
		}else{
			ColorStateList csl = getResources().getColorStateList(R.color.lightblack);
			prePage.setTextColor(csl);
			prePage.setClickable(false);
			prePage.setEnabled(false);
		}
		nextPage.setVisibility(View.VISIBLE);
		if(Common.allResultPoiDataList != null && Common.allResultPoiDataList.size() > (currentPage + 1) * CommonFunctions.OnePagePoiCount){
			ColorStateList csl = getResources().getColorStateList(R.color.tomato);
			nextPage.setTextColor(csl);
			nextPage.setClickable(true);
			nextPage.setEnabled(true);
		}else{
			ColorStateList csl = getResources().getColorStateList(R.color.lightblack);
			nextPage.setTextColor(csl);
			nextPage.setClickable(false);
			nextPage.setEnabled(false);
		}
	}
	
	
	
	/**
	 * Checks isClickable so a greyed-out button cannot move the page; the new page is then sliced
	 * and posted through the same handler path.
	 */
	private class prePage_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(prePage.isClickable()){
				currentPage--;
				displayOnePagePoi(true);
			}
		}
	}
	
	private class nextPage_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(nextPage.isClickable()){
				currentPage++;
	    	    displayOnePagePoi(true);
			}
		}
	}
	

	/**
	 * Drops queued messages so none is handled after destruction; a message the worker sends later
	 * is still stopped by the isFinishing checks in the handlers.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(messageHandler != null){
			messageHandler.removeCallbacksAndMessages(null);
		}
		if(messageListener != null){
			messageListener.removeCallbacksAndMessages(null);
		}
	}
	
}
