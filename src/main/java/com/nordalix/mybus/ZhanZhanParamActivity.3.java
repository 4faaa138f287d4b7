package com.nordalix.mybus;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomBusItem;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHistoryItemHandler;
import com.nordalix.mybus.defines.ZhanZhanSearchParam;
import com.nordalix.mybus.history.MapCollectionItem;
import com.nordalix.mybus.history.MapCollectionSelectorActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import java.util.ArrayList;
import java.util.Calendar;

public class ZhanZhanParamActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener,IDispatcher,IHistoryItemHandler
{
	/**
	 * These are static, so their values are shared by every instance. bCustomBus is reassigned
	 * from the intent on each activityInit.
	 */
	public static boolean bHasPutMyLoc = false;
	public static boolean bCustomBus = false;
	private TextView autotextview_roadsearch_start;
	private TextView autotextview_roadsearch_goals;
	private View btn_zhanzhan_search; // 开始询乘按钮  
	private View cancel_custombus;
	private View delete_custombus;
	private LinearLayout ll_custom_bus; // 定制公交
	private LinearLayout ll_all_bus; // 全部公交
	private LinearLayout button_ll; // 删除和取消布局
	private String qishidian;
	private String zhongdian;
	private int pointflag = 0;
	private RefreshUIHandler mainHandler = new RefreshUIHandler();
	
	// 查询类型：0 公交路线搜索；3 定制公交提交
	private int Search_Type = -1; 
	// 是否需要搜索站站车
	public boolean bNeedSearchZhanZhan = false;
	
	public CustomBusItem myCustomBusItem=new CustomBusItem();
	private View backView = null;
	
	// 是否从综合搜索进入
	public boolean bZongHeSearch = false;
	
	// 当前日期，定制公交判断所选日期时使用
	private String nowDate = "";
	
	
	private TextView tv_route_station_poi;

	private View ll_history;

	private View total_history_view;

	private View view_collectall;
	
	JRTTAsyncUstil asyncUtil = new JRTTAsyncUstil();
	
	MapCollectionItem homeAddress = null;
	MapCollectionItem companyAddress = null;

	/**
	 * btn_zhanzhan_search, ll_history, total_history_view and view_collectall are dereferenced
	 * here without being assigned. They must already be bound before this runs.
	 */
	public void activityInit(Intent intent) 
	{	
		// 搜索线路时，如果两个地址都是最新查询的，则直接填写进去，不需要用户去选
		autotextview_roadsearch_start.setText(Common.Searched_StartPointName);
		autotextview_roadsearch_goals.setText(Common.Searched_EndPointName);		
		
		boolean bOpenZhiDaHistory = intent.getBooleanExtra("OpenZhiDaHistory", false);		
		
		backView = findViewById(R.id.back);
		backView.setOnClickListener(this);
		
		bCustomBus=intent.getBooleanExtra("CustomBus", false);
		
		View customBusDividerView = findViewById(R.id.tv_divider);
		if (bCustomBus) {
			
	            customBusDividerView.setVisibility(View.VISIBLE);
			
		}
		bNeedSearchZhanZhan = intent.getBooleanExtra("NeedSearchZhanZhan", false);
		delete_custombus = findViewById(R.id.delete_custombus);
		delete_custombus.setOnClickListener(this);
		cancel_custombus = findViewById(R.id.cancel_custombus);
		cancel_custombus.setOnClickListener(this);
		 ll_custom_bus=(LinearLayout) findViewById(R.id.ll_custom_bus); 
		 ll_all_bus=(LinearLayout) findViewById(R.id.ll_all_bus);
		 
		button_ll= (LinearLayout)findViewById(R.id.button_ll);
		TextView title=(TextView)findViewById(R.id.title);
		if(bCustomBus)
		{
			title.setText(getResources().getString(R.string.custombus));
			
			setCustomBusView();
			btn_zhanzhan_search.setVisibility(View.GONE);
			
			button_ll.setVisibility(View.VISIBLE);
			view_collectall.setVisibility(View.GONE);
			
		}
		else
		{
			// Outside custom-bus mode, the history list loses its margins and gets a white
			// background.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_history.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			ll_history.setLayoutParams(params);
			
			total_history_view.setBackgroundResource(R.color.white);
			
			title.setText(getResources().getString(R.string.qunaer));
			ll_custom_bus.setVisibility(View.GONE);
			button_ll.setVisibility(View.GONE);
			btn_zhanzhan_search.setVisibility(View.VISIBLE);
			
		}
		
		if(bOpenZhiDaHistory)
		{
			autotextview_roadsearch_start.setText(Common.Searched_StartPointName);
			autotextview_roadsearch_goals.setText(Common.Searched_EndPointName);
			
			Search_Type = 0;
			searchBusLuxian(true);
									
		}
		else if(bNeedSearchZhanZhan && !bCustomBus)
		{
			// When both fields are already filled, the search starts straight away and this screen
			// closes. It acts only as a pass-through in that case.
			if(!autotextview_roadsearch_start.getText().toString().trim().equals("") && !autotextview_roadsearch_goals.getText().toString().trim().equals(""))
			{
				Search_Type = 0;
				searchBusLuxian(false);
				
				this.finish();
			}		
		}	
		
		// 从综合搜索进入时隐藏底栏
		bZongHeSearch = intent.getBooleanExtra("ZongHeSearch", false);
		View view_type2=findViewById(R.id.view_type2);
		if(bZongHeSearch)
		{
			setTitle("掌上公交");
			setBottomBarVisible(View.GONE);
			view_type2.setVisibility(View.VISIBLE);
			
		}
		else
		{
			setBottomBarVisible(View.VISIBLE);
			setTitle(getResources().getString(R.string.qunaer));
			view_type2.setVisibility(View.GONE);
		}
		
		
		
		// The base menu is shown only when the screen was not opened from the combined search.
		if(bZongHeSearch)
		{
			bDisplayBaseMenu = false;
		}
		else
		{
			bDisplayBaseMenu = true;
		}
		
		
	}

	@Override
	public void onGPSReceive() 
	{
		super.onGPSReceive();
		
		// This fills the start with the current location once per process, since bHasPutMyLoc is
		// static. It only happens while the start is empty and the end is not already "我的位置".
		// Focus then moves to the destination field.
		if(!bHasPutMyLoc && autotextview_roadsearch_start!=null && autotextview_roadsearch_start.getText().toString().trim().equals("") 
				&& MapSearchActivity.myLocation!=null && !Common.Searched_EndPointName.equals("我的位置"))
		{
			bHasPutMyLoc = true;
			this.setMyLocToStart();
			autotextview_roadsearch_goals.requestFocus();
		}
	}
	
	private void setMyLocToStart()
	{
		Common.Searched_StartPointName = "我的位置";
		if(MapSearchActivity.myLocation!=null)
		{
			Common.Searched_StartPointLat = MapSearchActivity.myLocation.getLatitude()+"";
			Common.Searched_StartPointLng = MapSearchActivity.myLocation.getLongitude()+"";				
		}		
		
		autotextview_roadsearch_start.setText(Common.Searched_StartPointName);
	}
	
	private void setMyLocToEnd()
	{
		Common.Searched_EndPointName = "我的位置";
		if(MapSearchActivity.myLocation!=null)
		{
			Common.Searched_EndPointLat = MapSearchActivity.myLocation.getLatitude()+"";
			Common.Searched_EndPointLng = MapSearchActivity.myLocation.getLongitude()+"";		
		}		
		
		autotextview_roadsearch_goals.setText(Common.Searched_EndPointName);
	}
	
	@Override
	public void StationsAdapterOk_CallBack()
	{
		super.StationsAdapterOk_CallBack();
		
		refreshHistoryAndHotPoi();
	}
	
	public void openRouteStationPoiSearch(String name)
	{
		Intent intent = new Intent(this,PoiSearchActivity.class);
		intent.putExtra("PreEditedString", name);
		intent.putExtra("OpenFromZongHeSearch", true);
		startActivityForResult(intent, CommonDefs.MapSearchActivity_RequestCode+2);	
	}

	@Override
	public void onClick(View v) 
	{  
		switch (v.getId()) 
		{
		case R.id.back:
			
			// In custom-bus mode, unsaved edits trigger the save prompt before leaving. Otherwise
			// the base back behaviour runs.
			if(bCustomBus && isDataChanged())
			{
				confirmSaveConfirm(2);
			}
			else 
			{
				super.onClickBackBtn();
			}
			break;
		case R.id.delete_custombus:
			if(HttpProcessor.checkUserLogin(ZhanZhanParamActivity.this))
			{
				sendDeleteCustomBus();
			}
			break;
		case R.id.cancel_custombus:
			// Cancel prompts on unsaved edits whatever the mode, and closes directly otherwise.
			if(isDataChanged())
			{
				confirmSaveConfirm(2);
			}
			else 
			{
				finish();
			}
			
			break;

		case R.id.btn_station_route_begin:
			qishidian = autotextview_roadsearch_start.getText().toString().trim();
			// pointflag records which field started the request: 4 and 3 for a route-by-name on
			// the start or the end, 2 and 1 for a POI lookup on the start or the end.
			pointflag = 4;
			boolean b2isStation = checkStationInStationsArray(this, Common.Searched_StartPointName);
			searchRouteByName(this,qishidian,Common.Searched_StartPointName, 
					         Common.Searched_StartPointLat,Common.Searched_StartPointLng,b2isStation);
			break;
		case R.id.btn_station_route_end:
			zhongdian = autotextview_roadsearch_goals.getText().toString().trim();
			pointflag = 3;
			boolean b3isStation = checkStationInStationsArray(this, Common.Searched_EndPointName);
			searchRouteByName(this,zhongdian,Common.Searched_EndPointName, 
			                  Common.Searched_EndPointLat,Common.Searched_EndPointLng,b3isStation);
			break;
		// 交换起点和终点
		case R.id.imagebtn_roadsearch_exchange:
		case R.id.iv_roadsearch_exchange:
			// 起点名称
			String tempqishidian = autotextview_roadsearch_start.getText().toString().trim();
			// 终点名称
			String tempzhongdian = autotextview_roadsearch_goals.getText().toString().trim();
			autotextview_roadsearch_start.setText(tempzhongdian);
			autotextview_roadsearch_goals.setText(tempqishidian);
			// 交换地址信息
			String temp1 = Common.Searched_StartPointName;
			String temp2 = Common.Searched_StartPointLat;
			String temp3 = Common.Searched_StartPointLng;
			String temp4 = Common.Searched_StartPointAddress;
			
			// Names, coordinates and addresses are swapped together with the text. If only the
			// text were swapped, checkInput would see text that differs from the stored names and
			// start a POI lookup.
			Common.Searched_StartPointName = Common.Searched_EndPointName;
			Common.Searched_StartPointLat = Common.Searched_EndPointLat;
			Common.Searched_StartPointLng = Common.Searched_EndPointLng;
			Common.Searched_StartPointAddress = Common.Searched_EndPointAddress;
			
			Common.Searched_EndPointName = temp1;
			Common.Searched_EndPointLat = temp2;
			Common.Searched_EndPointLng = temp3;
			Common.Searched_EndPointAddress = temp4;

			break;
		// 访问起始点的查询结果
		case R.id.imagebtn_roadsearch_startoption:
			Common.startOrEndFlag = 1;
			getPoint();
			break;
		// 访问终点的查询结果
		case R.id.imagebtn_roadsearch_goalsoption:
			Common.startOrEndFlag = 2;
			getPoint();
			break;
		case R.id.btn_zhanzhan_search:
		{
			if(!bCustomBus)
			{
				Search_Type = 0;
				searchBusLuxian(false);
			}
			else
			{
				Search_Type = 3;
				sendCommitCustomBus();
			}
		}
		break;
		case R.id.tv_route_station_poi:
		case R.id.iv_route_station_poi:
			openRouteStationPoiSearch(tv_route_station_poi.getText().toString());
			break;
		case R.id.map_search:
			Intent intent = new Intent(this,MapSearchActivity.class);
			intent.putExtra("OpenNearByActivity", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.tv_nearbyroute:
		case R.id.img_xinhao:
			MaintTabUtil.openGanZhiZhanDian(this);
			break;

		case R.id.address_home:
			
			Intent intent1 = new Intent();
			// With no saved home address, the map picker opens tagged "address_home". Once one
			// exists, it is searched directly.
			if(homeAddress == null)
			{
				intent1.setClass(this, MapSearchActivity.class);
				intent1.putExtra("SelMapCollection", true);
				intent1.putExtra("SelectPointOnMap", 8003);
				intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent1.putExtra("addressType", "address_home");
				startActivity(intent1);
			}
			else
			{
				searchCollection(homeAddress);
			}
			
			break;

		case R.id.address_company:
			Intent intent2 = new Intent();
			// This is the company counterpart of the home case, tagged "address_company".
			if(companyAddress == null)
			{
				intent2.setClass(this, MapSearchActivity.class);
				intent2.putExtra("SelMapCollection", true);
				intent2.putExtra("SelectPointOnMap", 8003);
				intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent2.setClass(this, MapSearchActivity.class);
				intent2.putExtra("addressType", "address_company");
				startActivity(intent2);
			}
			else
			{
				searchCollection(companyAddress);
			}
			break;
			
		case R.id.address_all:
			Intent intent3 = new Intent();
			intent3.setClass(this, MapCollectionSelectorActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("Flag", 1);
			bundle1.putString("openinpoi", "1");
			bundle1.putString("zhanzhancollection", "zhanzhancollection");
			intent3.putExtras(bundle1);
			startActivity(intent3);
			break;
		case R.id.btn_custombus_submit:
			
			{
				Calendar c = Calendar.getInstance();
				// Calendar.MONTH 从0开始
				int month = c.get(Calendar.MONTH) + 1;
				if(month<10)
				{
					if(c.get(Calendar.DAY_OF_MONTH)<10)
		        	
		        	{
						nowDate =(c.get(Calendar.YEAR)+"0"+month+"0"+c.get(Calendar.DAY_OF_MONTH));
		        	}
					else 
					{
						nowDate =(c.get(Calendar.YEAR)+"0"+month+c.get(Calendar.DAY_OF_MONTH));
						
					}
				}
				
				else 
				{
					if(c.get(Calendar.DAY_OF_MONTH)<10)
			        	
			        	{
						nowDate = ""+c.get(Calendar.YEAR)+month+"0"+c.get(Calendar.DAY_OF_MONTH);
			        	}
						else 
						{
							nowDate = ""+c.get(Calendar.YEAR)+month+c.get(Calendar.DAY_OF_MONTH);
							
						}
				}
				
				
				try {
					// The date check works on the value returned by Clone rather than on
					// myCustomBusItem itself.
					CustomBusItem customBusItem=myCustomBusItem.Clone();
					LayoutInflater.from(this);

					if(!customBusItem.getStart_date().equals(""))
					{
						
						String mystart_date;
						// The start date is split on "-", and month and day are re-padded to two
						// digits. So "Y-3-5" and "Y-03-05" both become Y0305, matching the nowDate
						// format. A parse failure or a missing part lands in the catch below, and
						// the submit then carries on to the login check.
						String[]  myDate=customBusItem.getStart_date().split("-");
						if(Integer.parseInt(myDate[1])<10)
						{
							if(Integer.parseInt(myDate[2])<10)
							{
								mystart_date=myDate[0]+"0"+Integer.parseInt(myDate[1])+"0"+Integer.parseInt(myDate[2]);
							}
							else
								mystart_date=myDate[0]+"0"+Integer.parseInt(myDate[1])+Integer.parseInt(myDate[2]);
						}
						else
						{
							if(Integer.parseInt(myDate[2])<10)
							{
								mystart_date=myDate[0]+Integer.parseInt(myDate[1])+"0"+Integer.parseInt(myDate[2]);
							}
							else
								mystart_date=myDate[0]+Integer.parseInt(myDate[1])+Integer.parseInt(myDate[2]);
						}
						
						
						// Both sides are yyyyMMdd numbers, so a plain subtraction orders them. A
						// difference of zero or less (today or earlier) is rejected with message
						// 13 and the submit stops.
						int m=Integer.parseInt(mystart_date);
						int n=Integer.parseInt(nowDate);
						// 所选日期须晚于今天
						if(m-n<=0)
						{
							Message message=mainHandler.obtainMessage(13);
							mainHandler.sendMessage(message);
							return;
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
						
				
				if(HttpProcessor.checkUserLogin(ZhanZhanParamActivity.this))
				{
					if(!bCustomBus)
					{
						Search_Type = 0;
						searchBusLuxian(false);
					}
					else
					{
						Search_Type = 3;
						sendCommitCustomBus();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public boolean onLongClick(View v) {
	
		switch (v.getId()) {
		case R.id.tv_route_station_poi:
			MaintTabUtil.openGanZhiZhanDian(this);
			break;
		
		default:
			break;
		}
		// Returning false leaves the long press unconsumed, so the view's normal click can still
		// fire after release.
		return false;
	}
	
	/**
	 * This validates both fields and refreshes the qishidian and zhongdian fields that
	 * searchBusLuxian reads afterwards. It returns true only when both ends are resolved to a
	 * known name or to current coordinates.
	 */
	private boolean checkInput() 
	{
		qishidian = autotextview_roadsearch_start.getText().toString().trim();
		zhongdian = autotextview_roadsearch_goals.getText().toString().trim();
		if (qishidian.equals(""))
		{
			showToast("请输入起点");
			return false;
		}
		
		if (zhongdian.equals("")) 
		{
			showToast("请输入终点");
			return false;
		}
		
		// 判断起始点和终点是否相同
		boolean bOneStartPointLoaction = qishidian.equals("我的位置") ? true : false;

		// Start and end count as the same when the names match ignoring case and either the start
		// is "我的位置" or both coordinate strings are equal. Two differently named places with equal
		// coordinates pass this check.
		if (zhongdian.equalsIgnoreCase(qishidian) && (bOneStartPointLoaction
				|| (Common.Searched_StartPointLat.equals(Common.Searched_EndPointLat)
						&& Common.Searched_StartPointLng.equals(Common.Searched_EndPointLng)))) 
		{
			showToast("起点和终点不能一样");
			return false;
		} 
		else 
		{
			if (qishidian.equals("我的位置"))
			{
				if(MapSearchActivity.myLocation!=null)
				{
					Common.Searched_StartPointName = "我的位置";
					Common.Searched_StartPointLat = String.valueOf(MapSearchActivity.myLocation.getLatitude());
					Common.Searched_StartPointLng = String.valueOf(MapSearchActivity.myLocation.getLongitude());					
				}
				
				if(Common.Searched_StartPointLat.equals("") || Common.Searched_StartPointLng.equals(""))
				{
					CommonFunctions.tipOpenGps(ZhanZhanParamActivity.this);					
					
					return false;
				}					
			}
			else if(!qishidian.equalsIgnoreCase(Common.Searched_StartPointName)) // 用户手工输入
			{
				PoiSearchActivity.currentPage = 0;
				PoiSearchActivity.bNoNextPage = false;
				PoiSearchActivity.poiDataList = new ArrayList<>();
				pointflag = 2;
				searchPOIFrmServer(qishidian);
				return false;
			}
			
			if (zhongdian.equals("我的位置")) 
			{
				if(MapSearchActivity.myLocation!=null)
				{
					Common.Searched_EndPointName = "我的位置";
					Common.Searched_EndPointLat = String.valueOf(MapSearchActivity.myLocation.getLatitude());
					Common.Searched_EndPointLng = String.valueOf(MapSearchActivity.myLocation.getLongitude());	
				}
				
				if(Common.Searched_EndPointLat.equals("") || Common.Searched_EndPointLng.equals(""))
				{
					CommonFunctions.tipOpenGps(ZhanZhanParamActivity.this);
					return false;
				}					
			} 
			else if(!zhongdian.equalsIgnoreCase(Common.Searched_EndPointName)) // 用户手工输入
			{
				PoiSearchActivity.currentPage = 0;
				PoiSearchActivity.bNoNextPage = false;
				PoiSearchActivity.poiDataList = new ArrayList<>();
				pointflag = 1;
				searchPOIFrmServer(zhongdian);
				return false;
			} 
		}
		
		return true;
	}//end method
	
	/**
	 * This is true only when both points are found in the station list.
	 */
	private boolean check2StationInStationsArray(Context context,String startpoint, String endpoint)
	{
		boolean b2Station1 = checkStationInStationsArray(context, startpoint);
		
		boolean b2Station2 = checkStationInStationsArray(context, endpoint);
		
		return b2Station1 && b2Station2;
	}

	// 搜索公交路线
	private void searchBusLuxian(boolean bLocation) 
	{
		bHasCancel = false;
		
		// checkInput also writes qishidian and zhongdian. The station checks below depend on those
		// fields, so it must run first.
		if(!checkInput())
		{
			return;
		}			
		
		// 查询前检测一下是否在全部站点之中，是则不传坐标
		try 
		{

			
			boolean b2isStation1 = checkStationInStationsArray(this, qishidian);
			boolean b2isStation2 = checkStationInStationsArray(this, zhongdian);
			
			 ZhanZhanSearchParam oZhanZhanSearchParam = new ZhanZhanSearchParam();
			oZhanZhanSearchParam.setStartPointName(qishidian);
			oZhanZhanSearchParam.setEndPointName(zhongdian);
				 				
			// A name found in the station list is sent without coordinates. Only non-station
			// points carry lat, lng and address.
			if( !b2isStation1)
			{
				oZhanZhanSearchParam.setStartPointLat(Common.Searched_StartPointLat);
				oZhanZhanSearchParam.setStartPointLng(Common.Searched_StartPointLng);
				oZhanZhanSearchParam.setStartPointAddress(Common.Searched_StartPointAddress);
			}
			
			if(!b2isStation2)
			{
				oZhanZhanSearchParam.setEndPointLat(Common.Searched_EndPointLat);
				oZhanZhanSearchParam.setEndPointLng(Common.Searched_EndPointLng);
				oZhanZhanSearchParam.setEndPointAddress(Common.Searched_EndPointAddress);
			}
			
			// 更新我的位置的座标
			if(oZhanZhanSearchParam.getStartPointName().equals("我的位置"))
			{
				if(MapSearchActivity.myLocation!=null)
				{
					oZhanZhanSearchParam.setStartPointLat(String.valueOf(MapSearchActivity.myLocation.getLatitude()));
					oZhanZhanSearchParam.setStartPointLng(String.valueOf(MapSearchActivity.myLocation.getLongitude()));					
				}
				
				if(oZhanZhanSearchParam.getStartPointLat().equals("") || oZhanZhanSearchParam.getStartPointLng().equals(""))
				{
					CommonFunctions.tipOpenGps(this);					
					return;
				}					
			}
			
			if(oZhanZhanSearchParam.getEndPointName().equals("我的位置"))
			{
				if(MapSearchActivity.myLocation!=null)
				{
					oZhanZhanSearchParam.setEndPointLat(String.valueOf(MapSearchActivity.myLocation.getLatitude()));
					oZhanZhanSearchParam.setEndPointLng(String.valueOf(MapSearchActivity.myLocation.getLongitude()));	
				}
				
				if(oZhanZhanSearchParam.getEndPointLat().equals("") || oZhanZhanSearchParam.getEndPointLng().equals(""))
				{
					CommonFunctions.tipOpenGps(this);
					return;
				}					
			} 
			
			Intent intent = new Intent();
			intent.putExtra("ZhanZhanSearchParam", oZhanZhanSearchParam.serialize());		
			intent.setClass(this, BusProposalResulteActivity.class);
			// CLEAR_TOP makes an existing result screen in the task receive the new parameters
			// instead of being stacked again.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);	
			
		} 
		catch (Exception e) 
		{
			showToast("Poi坐标异常");
		}
			
	}//end method
	
	
	/**
	 * Input is validated first. The map screen is then brought to the front in car-route mode
	 * rather than started as a new instance.
	 */
	private void beginSearchCarRoute()
	{
		if(!checkInput())
		{
			return;
		}
		
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("bCarRouteSearch", true);
		intent.setClass(this, MapSearchActivity.class);
		startActivity(intent);
	}
	
}
