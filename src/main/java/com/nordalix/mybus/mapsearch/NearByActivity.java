/*
 * Lets the user search for places around one point: coordinates and a label passed in the
 * launching intent, a station picked from a passed station list, or the device location held by
 * MapSearchActivity. onCreate inflates the layout and init wires the search box, the six category
 * rows and the many sub-category buttons to this activity's click and touch handlers. onResume
 * reads the intent extras once to fill nearby_lat, nearby_lng and weizhi, and switches to station
 * mode when a station list is supplied. Each search first applies the selected station through
 * getSelectedStationLatLngName, then falls back to the device location. Bus or subway types open a
 * station screen through MaintTabUtil; every other search builds a request path with
 * getSearchPath, starts NearByListActivity and finishes this screen.
 */
package com.nordalix.mybus.mapsearch;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.Utils_2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearByActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Label of the search centre, shown in the title and passed to the result list. It starts as
	 * "我的位置" ("my location") and is replaced by the intent's address_name, the selected station
	 * name, or a geocoded address from the broadcast callback.
	 */
	private String weizhi = "我的位置";

	/**
	 * Latitude and longitude are kept as strings; an empty string means "not known yet", and every
	 * search path checks for it before building a request.
	 */
	private String nearby_lat = "";

	private String nearby_lng = "";

    /**
     * The six category rows take both a touch listener, for the pressed background, and a click
     * listener, for the search.
     */
    private RelativeLayout btnFood;
    private RelativeLayout btnHotel;
    private RelativeLayout btnAmusement;
    private RelativeLayout btnTransportation;
    private RelativeLayout btnService;
    private RelativeLayout btn12580;

    private TextView tv_poi_nearby;
	
	private ScrollView scrollView;
	
	private Button btnZhongcan;//中餐厅
    private Button btnChuangcai;//创菜馆
    private Button btnHuoguo;//火锅店
    private Button btnXiaochikuaican;//小吃快餐
    private Button btnXican;//西餐厅
    private Button btnKendeji;//肯德基
    private Button btn_poi_gaodian;
    private Button btn_poi_maidanglao;
    private Button btn_poi_gaobingdian;
    private Button btn_poi_tianpindian;

    private Button btnKuaijiejiudian;//快捷酒店
    private Button btnQingnianlvshe;//青年旅舍
    private Button btnZhaodaisuo;// 招待所
    private Button btnXingjijiudian;//星级酒店
    private Button btnLvguan;//旅馆
    private Button btnTejiajiudian;//特价酒店

    private Button btnDianyingyuan;
    private Button btnJiuba;
    private Button btnWangba;
    private Button btnKTV;
    private Button btnKafeiting;
    private Button btnShangchang;
    private Button btnJingdian;
    private Button btnLiren;
    private Button btnXiyu;

    private Button btnGongjiaozhan;//公交站
    private Button btnHuochedaishoudian;//火车代售点
    private Button btnJipiaodaishoudian;//机票代售点
    private Button btnTingchezhan;//停车场
    private Button btnJiayouzhan;//加油站
    private Button btnChangtuqichezhan;
    private Button btnHuochezhan;
    
    private Button btn_poi_qicheweixiu;
    private Button btn_poi_xiche;
    private Button btn_poi_jiaxiao;
    private Button btn_poi_zixingche;
    private Button btn_poi_4s;

    private Button btnChaoshi;//超市
    private Button btn_poi_shoupiaochu;

    private Button btnYiyuan;//医院
    private Button btnYaodian;// 药店
    private Button btnYinhang;// 银行
    private Button btnCesuo;// 厕所
    private Button btnChongwu;//宠物
    private Button btnCaipiao;//彩票
    private Button btnDianxunyingyeting;
    
    private Button btn_poi_yiyuanzhensuo;
    private Button btn_poi_yiyaobaojian;
    private Button btn_poi_zhensuo;
    private Button btn_poi_hospital;
    private Button btn_poi_bank;
    private Button btn_poi_atm;

    private View ll_poitype_12580;
    private Button btn_12580_1;
    private Button btn_12580_2;
    private Button btn_12580_3;
    private Button btn_12580_4;
    private Button btn_12580_5;
    private Button btn_poi_jiajujiancai;

    private AutoCompleteTextView etv_poi_search;
    private Button btn_search;

    private View btn_map;
    private View ll_TextView_poi_nearby;

    View stationLayout;
    TextView stationNameText;

    /**
     * Three parallel lists read at the same index. They stay null unless the intent carries
     * StationIndex and all three serialized byte arrays.
     */
    private List<String> stationsNameVector = null;
    private List<String> stationsLatVector = null;
    private List<String> stationsLngVector = null;
    /**
     * Kept within 0 to the name list's size minus one by the clamps in onResume and by the popup
     * result in setSelectedListArray.
     */
    private int selectedStationIndex;

    /**
     * Search type sent to getSearchPath: a fixed code for a category row, or a sub-category
     * button's hint or text. It is also tested for bus or subway words in onClick.
     */
    private String selectedPoiType = "";

    /**
     * Makes onResume apply the intent extras only on the first resume. A later resume therefore
     * keeps the station the user picked and any address set by the geocode callback.
     */
    private boolean bFirst = true;


	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 软键盘弹出时平移窗口
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.nearby);
		
		// If the environment check fails, the activity finishes before init runs, so no listener
		// is ever attached.
		if(!CommonFunctions.checkEnvData(this)){
			finish();
			return;
		}

		setTopBarVisible(View.GONE);
		
		// init must run after setContentView, because every lookup in it depends on the inflated
		// nearby layout.
		init();
	}
	
	@Override
	public void GetAddressByPoint_Broadcast_CallBack(MessageEvent event){
		
		// The base class handles the event first. This override then applies the address only if
		// it answers this screen's own point.
		super.GetAddressByPoint_Broadcast_CallBack(event);
		
		String lat = event.getStr1();
		String lng = event.getStr2();
		String address = event.getStr3();
		
		// Compares the strings exactly, so the address is used only when the event's coordinates
		// match the current search centre character for character.
		if ( lat.equals(nearby_lat) && lng.equals(nearby_lng) )
		{
			// Only the placeholder label "地图中心" ("map centre") gets replaced. A label that came
			// from the intent or from a station is left alone.
			if ( weizhi.equals("地图中心") )
			{
				
				// A null or blank address keeps the placeholder, but the title is still redrawn
				// with it.
				if ( address != null && !address.trim().equals("") )
					weizhi = address;
				
				setTitleAddress(weizhi);
			}
		}
	}
	
	/**
	 * Looks the title view up again on every call and skips the update when it is absent. For
	 * example, addr "X" is shown as 在"X"附近找, meaning "search near X".
	 */
	public void setTitleAddress( String addr )
	{
		tv_poi_nearby = (TextView)findViewById(R.id.TextView_poi_nearby);

		if ( tv_poi_nearby != null )
			tv_poi_nearby.setText("在\""+addr+"\"附近找");
	}
	
	/**
	 * Passes the focus point through MapSearchActivity's static fields rather than through extras.
	 * REORDER_TO_FRONT brings an existing map screen forward instead of stacking a new one, and
	 * finish closes this screen.
	 */
	private void viewMap()
	{
		MapSearchActivity.focusPointLat = nearby_lat;
		MapSearchActivity.focusPointLng = nearby_lng;
		
		Intent intent = new Intent(this, MapSearchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With extras, the screen was opened for a given point or station list; without them, it
		// uses the device location.
		Bundle extras = getIntent().getExtras();

		if (extras != null)
		{
			if ( bFirst )
			{
				bFirst = false;
				
				// Overwrites the defaults with the caller's values. A missing key gives null here,
				// and later code compares these strings with equals.
				nearby_lat = extras.getString("lat");
				nearby_lng = extras.getString("lng");
				weizhi = extras.getString("address_name");
				
				setTitleAddress(weizhi);
				
				{
					// A present StationIndex switches the screen into station mode.
					String strIndex = extras.getString("StationIndex");
					
					if ( strIndex != null )
					{
						byte[] byteStationNameArray = extras.getByteArray("StationNameList");
						byte[] byteStationLatArray = extras.getByteArray("StationLatList");
						byte[] byteStationLngArray = extras.getByteArray("StationLngList");
						// parseInt throws NumberFormatException if the extra is not a decimal
						// integer. A negative index is clamped to 0, so "-2" becomes 0.
						selectedStationIndex = Integer.parseInt(strIndex);
						selectedStationIndex = (selectedStationIndex <= 0 ? 0 : selectedStationIndex);
						
						if ( byteStationNameArray != null && byteStationLatArray != null && byteStationLngArray != null )
						{
							stationsNameVector = Utils_2.deserializeList(byteStationNameArray);
							stationsLatVector = Utils_2.deserializeList(byteStationLatArray);
							stationsLngVector = Utils_2.deserializeList(byteStationLngArray);
							
							// An empty station list leaves nothing to show or search around, so
							// the screen closes.
							if (stationsNameVector.size()==0){
								finish();
								return;
							}
							
							// An index past the end also falls back to the first station. For
							// example, index 5 with 3 names becomes 0.
							if (selectedStationIndex>=stationsNameVector.size()){
								selectedStationIndex=0;
							}
							
							initStationsUI();
							
							// Station mode hides the free address title and shows the station
							// selector instead.
							ll_TextView_poi_nearby.setVisibility(View.GONE);
							tv_poi_nearby.setVisibility(View.GONE);
							((LinearLayout)findViewById(R.id.LinearLayout_Spinner_stations)).setVisibility(View.VISIBLE);
							
						}else{
							// A station index without all three arrays closes the screen instead
							// of showing a selector with no data.
							finish();
						}
						
					}
				}
				
				
			}
			
		}else{
			// If no device location is available yet, the coordinates keep their previous values,
			// which are empty strings on first launch. The title then shows the default label.
			if ( MapSearchActivity.getLocation() != null )
			{
				nearby_lat = MapSearchActivity.myLocation.getLatitude() + "";		// 全局变量，纬度
			    nearby_lng = MapSearchActivity.myLocation.getLongitude() + "";		// 全局变量，经度
			}
			
			setTitleAddress(weizhi);
		}
	}

	
	/**
	 * Requires the three station lists and a valid selectedStationIndex; onResume calls it only
	 * after both checks. Tapping the station row opens a popup listing all station names.
	 */
	private void initStationsUI(){

         stationLayout = this.findViewById(R.id.station_ll);
         stationNameText = (TextView) this.findViewById(R.id.station);

         stationNameText.setText(stationsNameVector.get(selectedStationIndex));

         stationLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // 0 marks the open popup as the station list, so setSelectedListArray knows to
                 // apply the choice. selectedIndexList carries the current index so that row shows as
                 // preselected.
                 currentSelectedListType = 0;
                 List<Integer> selectedIndexList = new ArrayList<>();
                 selectedIndexList.add(selectedStationIndex);
                 List<Map<String, Object>> list = CommonFunctions.getHashMapDataArrayFrmStrings((List) stationsNameVector, selectedIndexList , true);
                 myListPopup = new MyListPopup(NearByActivity.this, NearByActivity.this, list, "请选择车站", false, "", "", 16);
                 // The popup is anchored to the top layout and shown at the bottom centre of the
                 // window.
                 myListPopup.showAtLocation((View) NearByActivity.this.findViewById(R.id.RelativeLayout_poi_nearby_top),
                         Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
             }
         });
        
	}
	
	/**
	 * searchtype is a type code or an empty string, searchname is the label shown on the result
	 * list, and keyword is the text query. The same coordinate fallback used by callers is
	 * repeated here; with no location at all, the method returns without a message.
	 */
	private void beginSearchPoi(String searchtype, String searchname, String keyword){
		
		if ( nearby_lat.equals("") || nearby_lng.equals("") )
		{
			if ( MapSearchActivity.getLocation() != null )
			{
				nearby_lat = MapSearchActivity.myLocation.getLatitude() + "";		// 全局变量，纬度
			    nearby_lng = MapSearchActivity.myLocation.getLongitude() + "";		// 全局变量，经度
			}else{
				return;
			}
		}
		
		if ( !nearby_lat.equals("") && !nearby_lng.equals("") )
		{
		    // Clears results kept from an earlier query so the list screen starts fresh for this
		    // search.
		    NearByListActivity.clearPrePoisResult();

    		// The keyword also goes into the shared static Common.query_keyword, which is set
    		// before the list screen starts.
    		Common.query_keyword = keyword;//设置为查询条件

		    Intent intent = new Intent(NearByActivity.this, NearByListActivity.class);
		    
		    // Type and keyword are URL-encoded, while coordinates are inserted as they are. The
		    // result count comes from CommonFunctions.searchPoiCountXML and the radius is fixed at
		    // 30000. The one-argument URLEncoder.encode uses the platform default charset, which
		    // is UTF-8 on Android and matches the path's enc=utf-8.
		    String searchPath = getSearchPath(URLEncoder.encode(searchtype), URLEncoder.encode(keyword), nearby_lat, nearby_lng, CommonFunctions.searchPoiCountXML, (30000));
		    
		    // Besides the ready-made path, the raw centre, label, keyword and type are passed so
		    // the list screen can show or reuse them.
		    intent.putExtra("nearby_path", searchPath);
    		intent.putExtra("address", weizhi);
    		intent.putExtra("lat", nearby_lat);
    		intent.putExtra("lng", nearby_lng);
    		intent.putExtra("keyword", keyword);
    		intent.putExtra("searchtype", searchtype);
    		intent.putExtra("searchtypename", searchname);

    		startActivity(intent);
			// This screen closes once the list opens, so Back from the results does not return
			// here.
			finish();
			
		}else{
			
			showToast("坐标无效");
		}
	}
	
	/**
	 * Builds the request by plain concatenation, so callers must encode searchtype and name first.
	 * Longitude goes into cenX and latitude into cenY; for lat "31.2" and lng "121.4", the path
	 * holds cenX=121.4&cenY=31.2. The city code comes from CommonFunctions.
	 */
	public static String getSearchPath(String searchtype, String name, String lat, String lng, int count, int range){
		
		String SearchPOIPath =	"http://search1.mapabc.com/sisserver?highLight=false&enc=utf-8&ver=2.0&cityCode=" + CommonFunctions.getCityCode(CommonFunctions.CityCode) +
				"&config=BELSBXY&cenX=" + lng + "&cenY=" + lat + "&searchName=" + name + "&number=" + count + "&searchType=" + searchtype +
				"&srctype=&batch=1&range=" + range + "&resType=xml&language=&a_k=" + CommonFunctions.mapabc_key;
		
		return SearchPOIPath;
	}

	/**
	 * Looks up all views and attaches listeners. Every id must exist in the nearby layout, or the
	 * cast or the later setOnClickListener fails.
	 */
	public void init() {

		{
			etv_poi_search = (AutoCompleteTextView) findViewById(R.id.etv_poi_search);

			btn_search = (Button) findViewById(R.id.btn_search);

			btn_search.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// The query is trimmed, so input made only of spaces counts as empty and shows
					// the hint toast.
					String keyword = etv_poi_search.getText().toString().trim();

					if ( !keyword.equals(""))
					{
						// In station mode, the selected station replaces the coordinates before
						// the emptiness check, so a text search also centres on the station.
						getSelectedStationLatLngName();

						if ( nearby_lat.equals("") || nearby_lng.equals("") )
						{
							if ( MapSearchActivity.getLocation() != null )
							{
								nearby_lat = MapSearchActivity.myLocation.getLatitude() + "";		// 全局变量，纬度
								nearby_lng = MapSearchActivity.myLocation.getLongitude() + "";		// 全局变量，经度
							}else{
								return;
							}
						}
						
						if ( !nearby_lat.equals("") && !nearby_lng.equals("") )
						{
							// A free-text search sends an empty type and uses the keyword as both
							// the display name and the query.
							beginSearchPoi("", keyword, keyword);
						}else{
							
							showToast("坐标无效");
						}
						
					}else{
						showToast("请输入查询关键词\n或直接点击分类标签");
					}
				}
			});
		}

		
		

		tv_poi_nearby = (TextView) findViewById(R.id.TextView_poi_nearby);
		ll_TextView_poi_nearby = findViewById(R.id.ll_TextView_poi_nearby);

		btn_map = findViewById(R.id.btn_map);
		
		scrollView = (ScrollView) findViewById(R.id.sv_poi);

         // 滑动列表时收起软键盘
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
             // OnScrollChangeListener exists only from API 23, so on older devices scrolling
             // leaves the keyboard open.
             scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                 @Override
                 public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                     if (KeyboardUtils.isSoftInputVisible(NearByActivity.this)) {
                         KeyboardUtils.hideSoftInput(NearByActivity.this);
                     }
                 }
             });
         }

		btnFood = (RelativeLayout) findViewById(R.id.btn_poi_food);
		btnHotel = (RelativeLayout) findViewById(R.id.btn_poi_hotel);
		btnAmusement = (RelativeLayout) findViewById(R.id.btn_poi_amusement);
		btnTransportation = (RelativeLayout) findViewById(R.id.btn_poi_transportation);
		btnService = (RelativeLayout) findViewById(R.id.btn_poi_service);
		btn12580 = (RelativeLayout) findViewById(R.id.btn_poi_12580);
		
		btnZhongcan = (Button) findViewById(R.id.btn_poi_zhongcan);
		btnChuangcai = (Button) findViewById(R.id.btn_poi_chuangcai);
		btnHuoguo = (Button) findViewById(R.id.btn_poi_huoguo);
		btnXiaochikuaican = (Button) findViewById(R.id.btn_poi_xiaochikuaican);
		btnXican = (Button) findViewById(R.id.btn_poi_xican);
		btnKendeji = (Button) findViewById(R.id.btn_poi_kendeji);
		
		btn_poi_gaodian = (Button) findViewById(R.id.btn_poi_gaodian);
		btn_poi_maidanglao = (Button) findViewById(R.id.btn_poi_maidanglao);
		btn_poi_gaobingdian = (Button) findViewById(R.id.btn_poi_gaobingdian);
		btn_poi_tianpindian = (Button) findViewById(R.id.btn_poi_tianpindian);

		btnKuaijiejiudian = (Button) findViewById(R.id.btn_poi_kuaijiejiudian);
		btnQingnianlvshe = (Button) findViewById(R.id.btn_poi_qingnianlvshe);
		btnZhaodaisuo = (Button) findViewById(R.id.btn_poi_zhaodaisuo);
		btnXingjijiudian = (Button) findViewById(R.id.btn_poi_xingjijiudian);
		btnLvguan = (Button) findViewById(R.id.btn_poi_lvguan);
		btnTejiajiudian = (Button) findViewById(R.id.btn_poi_tejiajiudian);

		btnDianyingyuan = (Button) findViewById(R.id.btn_poi_dianyingyuan);
		btnJiuba = (Button) findViewById(R.id.btn_poi_jiuba);
		btnWangba = (Button) findViewById(R.id.btn_poi_wangba);
		btnKTV = (Button) findViewById(R.id.btn_poi_ktv);
		btnKafeiting = (Button) findViewById(R.id.btn_poi_kafeiting);
		btnShangchang = (Button) findViewById(R.id.btn_poi_shangchang);
		btnJingdian = (Button) findViewById(R.id.btn_poi_jingdian);
		btnLiren = (Button) findViewById(R.id.btn_poi_liren);
		btnXiyu = (Button) findViewById(R.id.btn_poi_xiyu);

		btnGongjiaozhan = (Button) findViewById(R.id.btn_poi_gongjiaozhan);
		btnHuochedaishoudian = (Button) findViewById(R.id.btn_poi_huochedaishoudian);
		btnJipiaodaishoudian = (Button) findViewById(R.id.btn_poi_jipiaodaishoudian);
		btnTingchezhan = (Button) findViewById(R.id.btn_poi_tingchechang);
		btnJiayouzhan = (Button) findViewById(R.id.btn_poi_jiayouzhan);
		btnChangtuqichezhan = (Button) findViewById(R.id.btn_poi_changtuqichezhan);
		btnHuochezhan = (Button) findViewById(R.id.btn_poi_huochezhan);
		
		btn_poi_qicheweixiu = (Button) findViewById(R.id.btn_poi_qicheweixiu);
		btn_poi_xiche = (Button) findViewById(R.id.btn_poi_xiche);
		btn_poi_jiaxiao = (Button) findViewById(R.id.btn_poi_jiaxiao);
		btn_poi_zixingche = (Button) findViewById(R.id.btn_poi_zixingche);
		btn_poi_4s = (Button) findViewById(R.id.btn_poi_4s);

		btnChaoshi = (Button) findViewById(R.id.btn_poi_chaoshi);
		btn_poi_shoupiaochu = (Button) findViewById(R.id.btn_poi_shoupiaochu);

		btnYiyuan = (Button) findViewById(R.id.btn_poi_yiyuan);
		btnYaodian = (Button) findViewById(R.id.btn_poi_yaodian);
		btnYinhang = (Button) findViewById(R.id.btn_poi_yinhang);
		btnCesuo = (Button) findViewById(R.id.btn_poi_cesuo);
		btnChongwu = (Button) findViewById(R.id.btn_poi_chongwu);
		btnCaipiao = (Button) findViewById(R.id.btn_poi_caipiao);
		btnDianxunyingyeting = (Button) findViewById(R.id.btn_poi_dianxunyingyeting);
		
		btn_poi_yiyuanzhensuo = (Button) findViewById(R.id.btn_poi_yiyuanzhensuo);
		btn_poi_yiyaobaojian = (Button) findViewById(R.id.btn_poi_yiyaobaojian);
		btn_poi_zhensuo = (Button) findViewById(R.id.btn_poi_zhensuo);
		btn_poi_hospital = (Button) findViewById(R.id.btn_poi_hospital);
		btn_poi_bank = (Button) findViewById(R.id.btn_poi_bank);
		btn_poi_atm = (Button) findViewById(R.id.btn_poi_atm);
		
		ll_poitype_12580 = findViewById(R.id.ll_poitype_12580);
		
		btn_12580_1 = (Button) findViewById(R.id.btn_poi_12580_1);
		btn_12580_2 = (Button) findViewById(R.id.btn_poi_12580_2);
		btn_12580_3 = (Button) findViewById(R.id.btn_poi_12580_3);
		btn_12580_4 = (Button) findViewById(R.id.btn_poi_12580_4);
		btn_12580_5 = (Button) findViewById(R.id.btn_poi_12580_5);
		btn_poi_jiajujiancai = (Button) findViewById(R.id.btn_poi_jiajujiancai);
		
		// The map button takes only a click. The six rows also take this activity's touch
		// listener, which returns false so the click still fires.
		btn_map.setOnClickListener(this);
		btnFood.setOnTouchListener(this);
		btnHotel.setOnTouchListener(this);
		btnAmusement.setOnTouchListener(this);
		btnTransportation.setOnTouchListener(this);
		btnService.setOnTouchListener(this);
		btn12580.setOnTouchListener(this);

		btnFood.setOnClickListener(this);
		btnHotel.setOnClickListener(this);
		btnAmusement.setOnClickListener(this);
		btnTransportation.setOnClickListener(this);
		btnService.setOnClickListener(this);
		btn12580.setOnClickListener(this);

		// Every sub-category button shares onClick, which takes the search type from the button's
		// hint or text.
		btnZhongcan.setOnClickListener(this);
		btnChuangcai.setOnClickListener(this);
		btnHuoguo.setOnClickListener(this);
		btnXiaochikuaican.setOnClickListener(this);
		btnXican.setOnClickListener(this);
		btnKendeji.setOnClickListener(this);
		
		btn_poi_gaodian.setOnClickListener(this);
		btn_poi_maidanglao.setOnClickListener(this);
		btn_poi_gaobingdian.setOnClickListener(this);
		btn_poi_tianpindian.setOnClickListener(this);

		btnKuaijiejiudian.setOnClickListener(this);
		btnQingnianlvshe.setOnClickListener(this);
		btnZhaodaisuo.setOnClickListener(this);
		btnXingjijiudian.setOnClickListener(this);
		btnLvguan.setOnClickListener(this);
		btnTejiajiudian.setOnClickListener(this);

		btnDianyingyuan.setOnClickListener(this);
		btnJiuba.setOnClickListener(this);
		btnWangba.setOnClickListener(this);
		btnKTV.setOnClickListener(this);
		btnKafeiting.setOnClickListener(this);
		btnShangchang.setOnClickListener(this);
		btnJingdian.setOnClickListener(this);
		btnLiren.setOnClickListener(this);
		btnXiyu.setOnClickListener(this);

		btnGongjiaozhan.setOnClickListener(this);
		btnHuochedaishoudian.setOnClickListener(this);
		btnJipiaodaishoudian.setOnClickListener(this);
		btnTingchezhan.setOnClickListener(this);
		btnJiayouzhan.setOnClickListener(this);
		btnChangtuqichezhan.setOnClickListener(this);
		btnHuochezhan.setOnClickListener(this);
		
		btn_poi_qicheweixiu.setOnClickListener(this);
		btn_poi_xiche.setOnClickListener(this);
		btn_poi_jiaxiao.setOnClickListener(this);
		btn_poi_zixingche.setOnClickListener(this);
		btn_poi_4s.setOnClickListener(this);

		btnChaoshi.setOnClickListener(this);
		btn_poi_shoupiaochu.setOnClickListener(this);

		btnYiyuan.setOnClickListener(this);
		btnYaodian.setOnClickListener(this);
		btnYinhang.setOnClickListener(this);
		btnCesuo.setOnClickListener(this);
		btnChongwu.setOnClickListener(this);
		btnCaipiao.setOnClickListener(this);
		btnDianxunyingyeting.setOnClickListener(this);
		
		btn_poi_yiyuanzhensuo.setOnClickListener(this);
		btn_poi_yiyaobaojian.setOnClickListener(this);
		btn_poi_zhensuo.setOnClickListener(this);
		btn_poi_hospital.setOnClickListener(this);
		btn_poi_bank.setOnClickListener(this);
		btn_poi_atm.setOnClickListener(this);
		
		btn_12580_1.setOnClickListener(this);
		btn_12580_2.setOnClickListener(this);
		btn_12580_3.setOnClickListener(this);
		btn_12580_4.setOnClickListener(this);
		btn_12580_5.setOnClickListener(this);
		btn_poi_jiajujiancai.setOnClickListener(this);
		
		// A row's own touch handler reacts only to ACTION_DOWN and ACTION_UP, so a press that
		// turns into a scroll can leave the row highlighted. Lifting the finger anywhere in the
		// scroll view resets all six rows. Returning false leaves scrolling unaffected.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // restore background resource
                        btnFood.setBackgroundResource(R.drawable.common_listitem_singleline_normal);
                        btnHotel.setBackgroundResource(R.drawable.common_listitem_singleline_normal);
                        btnAmusement.setBackgroundResource(R.drawable.common_listitem_singleline_normal);
                        btnTransportation.setBackgroundResource(R.drawable.common_listitem_singleline_normal);
                        btnService.setBackgroundResource(R.drawable.common_listitem_singleline_normal);
                        btn12580.setBackgroundResource(R.drawable.common_listitem_singleline_normal);
                        break;
                }

                return false;
			}
		});
	}

	@Override
	public void onClick(View view) {

		// Returns at once when Utils_2.doubleClick() reports true, so a rapid second tap starts no
		// second search.
		if ( Utils_2.doubleClick() )
		return;
		
		String keyword = "";
		
		// Category rows set a fixed type code and a readable label. The map button leaves the
		// screen. Any other view is taken to be a Button, which holds for every other view init
		// registers here.
		if ( view.getId() == R.id.btn_poi_food 
		|| view.getId() == R.id.btn_poi_hotel
		|| view.getId() == R.id.btn_poi_amusement
		|| view.getId() == R.id.btn_poi_transportation
		|| view.getId() == R.id.btn_poi_service
		|| view.getId() == R.id.btn_poi_12580 )
		{
			switch( view.getId() )
			{
			case R.id.btn_poi_food:
				// For example, the food row gives searchtype "050000" and searchname "餐饮相关场所". The
				// keyword then comes from the search box, which may be empty.
				keyword = "餐饮相关场所";
				selectedPoiType = "050000";
				break;
			case R.id.btn_poi_hotel:
				keyword = "住宿服务相关";
				selectedPoiType = "100000";
				break;
			case R.id.btn_poi_service:
				keyword = "生活服务场所";
				selectedPoiType = "070000";
				break;
			case R.id.btn_poi_amusement:
				keyword = "体育休闲服务场所";
				selectedPoiType = "080000";
				break;
			case R.id.btn_poi_transportation:
				keyword = "交通服务场所";
				selectedPoiType = "150000";
				break;
			case R.id.btn_poi_12580:
				keyword = "购物相关场所";
				selectedPoiType = "060000";
				break;
			}
		}else if (view.getId() == R.id.btn_map) {
			
			//展示地图模式
			viewMap();
			return;
			
		}else{
			
			// A button's visible text is the default type. A non-blank hint overrides it, so a
			// button can show one word but search with another.
			Button btn = (Button)view;
			
			selectedPoiType = btn.getText().toString();

			if ( ((Button)view).getHint() != null && !((Button)view).getHint().toString().trim().equals("") )
			{
				selectedPoiType = ((Button)view).getHint().toString();
			}
		}

		// In station mode, the coordinates are reset to the selected station before any search.
		getSelectedStationLatLngName();
		
		// A type containing "公交" (bus) or "地铁" (subway) opens the station screen instead of a
		// place search. The category codes are digits, so only sub-category buttons can take this
		// branch.
		boolean bBus = (selectedPoiType.contains("公交") || selectedPoiType.contains("地铁"));
		
		if ( bBus )
		{
			if ( nearby_lat.equals("") || nearby_lng.equals("") )
			{
				if ( MapSearchActivity.getLocation() != null )
				{
					nearby_lat = MapSearchActivity.myLocation.getLatitude() + "";		// 全局变量，纬度
				    nearby_lng = MapSearchActivity.myLocation.getLongitude() + "";		// 全局变量，经度
				}else
					return;
			}
			
			if ( !nearby_lat.equals("") && !nearby_lng.equals("") )
			{
				{
					
					// Hands the centre point to MaintTabUtil.openGanZhiZhanDian and closes this
					// screen; no place search is started.
					MaintTabUtil.openGanZhiZhanDian(this, nearby_lat, nearby_lng);
					finish();
					return;
				}
				
			}else{
				showToast("坐标无效");
				return;
			}
		}
		
		
		// The search box text is passed without trimming, so any leading or trailing spaces reach
		// the query. The category label goes as the display name.
		String keyword1 = etv_poi_search.getText().toString();
		

		beginSearchPoi( selectedPoiType, keyword, keyword1);
	}

	
	/**
	 * Shows the pressed drawable on ACTION_DOWN and the normal one on ACTION_UP for the six
	 * category rows only. Returning false lets the view go on to deliver its click.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	switch(v.getId())
			{
			case R.id.btn_poi_food:		
				btnFood.setBackgroundResource(R.drawable.common_poi_btn_pressed);
				break;
			case R.id.btn_poi_hotel:	
				btnHotel.setBackgroundResource(R.drawable.common_poi_btn_pressed);
				break;
			case R.id.btn_poi_amusement:	
				btnAmusement.setBackgroundResource(R.drawable.common_poi_btn_pressed);
				break;
			case R.id.btn_poi_transportation:
				btnTransportation.setBackgroundResource(R.drawable.common_poi_btn_pressed);
				break;
			case R.id.btn_poi_service:
				btnService.setBackgroundResource(R.drawable.common_poi_btn_pressed);
				break;
			case R.id.btn_poi_12580:
				btn12580.setBackgroundResource(R.drawable.common_poi_btn_pressed);
				break;
			}
	        break;
	    case MotionEvent.ACTION_UP:
	    	switch(v.getId())
			{
			case R.id.btn_poi_food:		
				btnFood.setBackgroundResource(R.drawable.common_listitem_singleline_normal);
				break;
			case R.id.btn_poi_hotel:	
				btnHotel.setBackgroundResource(R.drawable.common_listitem_singleline_normal);
				break;
			case R.id.btn_poi_amusement:	
				btnAmusement.setBackgroundResource(R.drawable.common_listitem_singleline_normal);
				break;
			case R.id.btn_poi_transportation:
				btnTransportation.setBackgroundResource(R.drawable.common_listitem_singleline_normal);
				break;
			case R.id.btn_poi_service:
				btnService.setBackgroundResource(R.drawable.common_listitem_singleline_normal);
				break;
			case R.id.btn_poi_12580:
				btn12580.setBackgroundResource(R.drawable.common_listitem_singleline_normal);
				break;
			}
	        break;
	    }

		return false;
	}

	/**
	 * Does nothing unless a non-empty station list was loaded. Otherwise it overwrites the centre
	 * and label with the selected station's entries, so station mode never searches around the
	 * device location.
	 */
	private void getSelectedStationLatLngName()
    {
    	if ( stationsNameVector != null && stationsNameVector.size() > 0 )
    	{
    		nearby_lat = stationsLatVector.get(selectedStationIndex);
    		nearby_lng = stationsLngVector.get(selectedStationIndex);
    		weizhi = stationsNameVector.get(selectedStationIndex);
    	}
    }

    // 重写 父类方法
    @Override
    public void setSelectedListArray( List<Map<String, Object>> listArray )
    {
        // Reacts only when the station popup was the one shown, which the click handler in
        // initStationsUI marks with type 0. Popup rows follow stationsNameVector's order, so the
        // first row flagged "1" gives the new station index. With no flagged row, the selection
        // stays unchanged.
        if ( currentSelectedListType == 0 )
        {
            for (int i = 0; i < listArray.size(); i++ )
            {
                if ( ((HashMap)listArray.get(i)).get("itemselected").toString().equals("1") )
                {
                    stationNameText.setText(stationsNameVector.get(i));
                    selectedStationIndex = i;
                    break;
                }
            }
        }

        // The base class still receives the list after the station choice is applied, for its own
        // handling.
        super.setSelectedListArray( listArray );
    }
}
