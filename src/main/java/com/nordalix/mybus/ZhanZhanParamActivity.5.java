package com.nordalix.mybus;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineVer2;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHistoryItemHandler;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.history.MapCollectionItem;
import com.nordalix.mybus.history.MapCollectionVector;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhanZhanParamActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener,IDispatcher, IHistoryItemHandler {
	private View history_tap;
    private int pointflag=0;
	private RefreshUIHandler mainHandler = new RefreshUIHandler();
	
	private TextView autotextview_roadsearch_start, autotextview_roadsearch_goals;
	
	
	private TextView tv_route_station_poi;
	private TextView tv_homeaddress;
	private TextView tv_companyaddress;
	private TextView tv_showalltip;
	
	private String qishidian;
	private String zhongdian;
	
	private byte[] paramArray;
	private int cmdType;
	
	/**
	 * This starts as true so that dispatch ignores replies until the first onResume.
	 */
	private boolean bActivityHasStoped = true;
	private int Search_Type = -1;
	public boolean bZongHeSearch = false;
	
	/**
	 * This is static, so custom-bus mode is shared by every instance and survives recreation.
	 */
	public static boolean bCustomBus = false;
	
	
	private Handler handler = new Handler();
	
	Runnable searchBusLuxianTask = new Runnable() {
	    @Override
	    public void run() {
	        try {
	            searchBusLuxian(false);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	};
	
	JRTTAsyncUstil asyncUtil = new JRTTAsyncUstil();
	
	MapCollectionItem homeAddress = null;
	MapCollectionItem companyAddress = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CommonDefs.MapCollectionActivity_RequestCode)
		{
			if (resultCode == Activity.RESULT_OK) {
				Bundle b = data.getExtras();
				byte[] byteMapCollectionItem = b.getByteArray("MapCollectionItem");
				MapCollectionItem mapCollectionItem = MapCollectionItem.deserialize(byteMapCollectionItem);
				// startOrEndFlag 1 fills the start field and 2 fills the end field. Any other
				// value only reaches the search check below.
				if (Common.startOrEndFlag == 1) {
					Common.Searched_StartPointName = mapCollectionItem.getName();
					// Coordinates are stored as integer micro-degrees, so dividing by 1E06 gives
					// decimal degrees. For example, 23123456 becomes "23.123456".
					Common.Searched_StartPointLat = String.valueOf((double) mapCollectionItem.getCenterLat() / 1E06);
					Common.Searched_StartPointLng = String.valueOf((double) mapCollectionItem.getCenterLon() / 1E06);
					autotextview_roadsearch_start.setText(Common.Searched_StartPointName);
					autotextview_roadsearch_start.requestFocus();
				}
				if (Common.startOrEndFlag == 2) {
					Common.Searched_EndPointName = mapCollectionItem.getName();
					Common.Searched_EndPointLat = String.valueOf((double) mapCollectionItem.getCenterLat() / 1E06);
					Common.Searched_EndPointLng = String.valueOf((double) mapCollectionItem.getCenterLon() / 1E06);
					autotextview_roadsearch_goals.setText(Common.Searched_EndPointName);
					autotextview_roadsearch_goals.requestFocus();
				}
				// The search starts automatically only when both fields are non-blank and the
				// screen is not in custom-bus mode.
				if (!(autotextview_roadsearch_start.getText().toString().trim().equals("")) && !(autotextview_roadsearch_goals.getText().toString().trim().equals("")) && !bCustomBus) {
					Search_Type = 0;
					searchBusLuxian(false);
				}
			}
		} else if (requestCode == CommonDefs.MapSearchActivity_RequestCode + 2)
		{
			if (resultCode == Activity.RESULT_OK) {
				Bundle b;
				try {
					b = data.getExtras();
					b.getString("TextSelected");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == CommonDefs.StationParamActivity_RequestCode)
		{
			if (resultCode == Activity.RESULT_OK) {
				
				Bundle b = data.getExtras();
				String selected = b.getString("TextSelected");
				// bQiDianOrZhongDian true means the station goes to the start field. The duplicate
				// check compares text only, with no coordinates.
				if (bQiDianOrZhongDian) {
					if(selected.equals(autotextview_roadsearch_goals.getText().toString().trim()))
					{
						showToast("起点和终点不能一样");
						return;
					}					
					autotextview_roadsearch_start.setText(selected);
					autotextview_roadsearch_start.requestFocus();
				} else {
					if(selected.equals(autotextview_roadsearch_start.getText().toString().trim()))
					{
						showToast("起点和终点不能一样");
						return;
					}				
					autotextview_roadsearch_goals.setText(selected);
					autotextview_roadsearch_goals.requestFocus();
				}
				CommonFunctions.beginSearchStationRoutes(this, selected, false);
				
			
			}
		} else if (requestCode == CommonDefs.StationParamActivity_RequestCode + 1)
		{
			if (resultCode == Activity.RESULT_OK) {
				try {
					Bundle b = data.getExtras();
					String selected = b.getString("TextSelected");
					// A null selection becomes "", so the equals calls below cannot throw on it.
					if (selected == null)
						selected = "";
					else
						selected = selected.trim();

					String lat = b.getString("Lat");
					String lng = b.getString("Lng");
					boolean isPoi = b.getBoolean("needPoint", false);
					boolean bStation = b.getBoolean("IsStation");
					String address = b.getString("Address","");
					
					if(bCustomBus) {
					    // In custom-bus mode, "我的位置" is replaced by the current location's POI
					    // name when one is known. Coordinates are kept as received.
					    if ("我的位置".equals(selected) && MapSearchActivity.myLocation != null && StringUtils.isNotEmpty(MapSearchActivity.myLocation.getPoiName())) {
                            selected = MapSearchActivity.myLocation.getPoiName();
                        }
                    } else if (selected.equals("") || bStation) {
						if (!isPoi) {
							lat = "";
							lng = "";
						}
					}

					boolean bCancel = b.getBoolean("IsCancel", false);
					// A cancelled pick still goes through when its text is empty. The automatic
					// search below is skipped whenever bCancel is set.
					if (!bCancel || selected.equals("")) {

						boolean bMap = b.getBoolean("SelectPointOnMap");
						boolean mapSelected = b.getBoolean("SelectPointInMapCollection");
						byte[] mapCollectionItem = b.getByteArray("MapCollectionItem");
						MapCollectionItem map_item = null;
						if (mapCollectionItem != null)
							map_item = MapCollectionItem.deserialize(mapCollectionItem);
						
						// Either flag selects the start field: pointflag 4 or 2, or
						// Common.startOrEndFlag 1.
						if ((pointflag == 4 || pointflag == 2||
									Common.startOrEndFlag==1)){
							Common.Searched_StartPointAddress="";
							// Same name counts as the same point unless a named place has different coordinates
							if(selected.equals(autotextview_roadsearch_goals.getText().toString().trim()) && !(!selected.equals("我的位置")&&(!lat.equals(Common.Searched_EndPointLat)||!lng.equals(Common.Searched_EndPointLng))))
							{
								showToast("起点和终点不能一样");
								return;
							}
							if (bMap) {
								
								autotextview_roadsearch_start.setText(selected);
								if (lat != null && lng != null) {
									Common.Searched_StartPointName = selected;
									Common.Searched_StartPointLat = lat;
									Common.Searched_StartPointLng = lng;
								}
								
							} else if (mapSelected) {
								Common.Searched_StartPointName = selected;
								Common.Searched_StartPointLat = String.valueOf((double) map_item.getCenterLat() / 1E06);
								Common.Searched_StartPointLng = String.valueOf((double) map_item.getCenterLon() / 1E06);
								autotextview_roadsearch_start.setText(Common.Searched_StartPointName);
							} else {
								// An empty selection while the start is already "我的位置" leaves the
								// field and its coordinates untouched.
								if(selected.equals("") && Common.Searched_StartPointName.equals("我的位置")) {
										
								} else {
									autotextview_roadsearch_start.setText(selected);
									if (lat != null && lng != null) {
										Common.Searched_StartPointName = selected;
										Common.Searched_StartPointLat = lat;
										Common.Searched_StartPointLng = lng;
									}
									Common.Searched_StartPointAddress = address;
								}
							}
							
							// Start and end may never both be "我的位置". Picking it for the start
							// clears the end field and its coordinates.
							String text = autotextview_roadsearch_goals.getText().toString();
							if(selected.equals("我的位置") && text.equals("我的位置")) {
								autotextview_roadsearch_goals.setText("");
								Common.Searched_EndPointName = "";
								Common.Searched_EndPointLat = "";
								Common.Searched_EndPointLng = "";
							}
						} else if(pointflag == 3 || pointflag == 1 ||
									Common.startOrEndFlag==2) {
							Common.Searched_EndPointAddress="";
							// This mirrors the start-point check. A matching name blocks the pick
							// unless it is a named place other than "我的位置" and either coordinate
							// differs from the stored start point.
							if(selected.equals(autotextview_roadsearch_start.getText().toString().trim())&& !(!selected.equals("我的位置")&&(!lat.equals(Common.Searched_StartPointLat)||!lng.equals(Common.Searched_StartPointLng))))
							{
								showToast("起点和终点不能一样");
								return;
							}
							
							
							if (bMap) {
								autotextview_roadsearch_goals.setText(selected);
								if (lat != null && lng != null) {
									Common.Searched_EndPointName = selected;
									Common.Searched_EndPointLat = lat;
									Common.Searched_EndPointLng = lng;
								}
							} else if (mapSelected) {
								Common.Searched_EndPointName = selected;
								Common.Searched_EndPointLat = String.valueOf((double) map_item.getCenterLat() / 1E06);
								Common.Searched_EndPointLng = String.valueOf((double) map_item.getCenterLon() / 1E06);
								autotextview_roadsearch_goals.setText(Common.Searched_EndPointName);
							} else {
								if(selected.equals("") && Common.Searched_EndPointName.equals("我的位置")) {
									
								} else {
									autotextview_roadsearch_goals.setText(selected);
									if (lat != null && lng != null) {
										Common.Searched_EndPointName = selected;
										Common.Searched_EndPointLat = lat;
										Common.Searched_EndPointLng = lng;
									}
									Common.Searched_EndPointAddress = address;
								}
							}
							
							String text = autotextview_roadsearch_start.getText().toString();
							if(selected.equals("我的位置") && text.equals("我的位置")) {
								autotextview_roadsearch_start.setText("");
								Common.Searched_StartPointName = "";
								Common.Searched_StartPointLat = "";
								Common.Searched_StartPointLng = "";
							}
						}
						if (!(autotextview_roadsearch_start.getText().toString().trim().equals("")) && !(autotextview_roadsearch_goals.getText().toString().trim().equals("")) && !bCustomBus) {
							Search_Type = 0;
							if (!bCancel) {
								// The search is posted rather than called directly, so it runs on
								// a later main-loop turn after this callback returns. The runnable
								// catches and prints any exception.
								handler.post(searchBusLuxianTask);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode == CommonDefs.MapSearchActivity_RequestCode + 5)
		{
			if (resultCode == Activity.RESULT_OK) {
				Bundle b = data.getExtras();
				int pointType = b.getInt("SelectPointOnMap");
				// 8001 copies Common's start point into the start field, and 8002 copies the end
				// point into the end field. Both values come from the returning activity.
				if (pointType == 8001) {
					if(Common.Searched_StartPointName.equals(autotextview_roadsearch_goals.getText().toString().trim())
							&& !(!Common.Searched_StartPointName.equals("我的位置") && (!Common.Searched_StartPointLat.equals(Common.Searched_EndPointLat)||!Common.Searched_StartPointLng.equals(Common.Searched_EndPointLng))) )
					{
						showToast("起点和终点不能一样");
						return;
					}
					
					autotextview_roadsearch_start.setText(Common.Searched_StartPointName);
					autotextview_roadsearch_start.requestFocus();
				} else if (pointType == 8002) {
					if(Common.Searched_EndPointName.equals(autotextview_roadsearch_start.getText().toString().trim()))
					{
						// Unlike the start branch, a matching name always returns here. The toast
						// is shown only when the two points also count as the same.
						if (!(!Common.Searched_EndPointName.equals("我的位置") && (!Common.Searched_StartPointLat.equals(Common.Searched_EndPointLat)||!Common.Searched_StartPointLng.equals(Common.Searched_EndPointLng)))) {
							showToast("起点和终点不能一样");
						}
						return;						
					}
					
					autotextview_roadsearch_goals.setText(Common.Searched_EndPointName);
					autotextview_roadsearch_goals.requestFocus();
				}
				if (!(autotextview_roadsearch_start.getText().toString().trim().equals("")) && !(autotextview_roadsearch_goals.getText().toString().trim().equals("")) && !bCustomBus) {
					Search_Type = 0;
					searchBusLuxian(false);
				}
			}
		}
		
		// The early returns on a duplicate point skip this call.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A single granted permission in the result counts as granted. Request code 100 then turns
		// on the my-location layer if the map exists.
		boolean isGranted = false;
		if(grantResults != null && grantResults.length > 0) {
			for(int grantResult : grantResults) {
				if(grantResult == PackageManager.PERMISSION_GRANTED) {
					isGranted = true;
					break;
				}
			}
		}
		if(isGranted) {
			if(requestCode == 100) {
				if (aMap != null) {
					aMap.setMyLocationStyle(aMap.getMyLocationStyle());
					aMap.setMyLocationEnabled(true);
				}
			}
		} else {
			// The dialog is not shown on a destroyed or finishing activity, because its window
			// would no longer be valid.
			if (!isDestroyed() && !isFinishing()) {
				showPermissionDialog();
			}
		}
	}
	
	private void showPermissionDialog() {
		final ZhanZhanParamActivity activity = this;
		new CustomDialog.Builder(activity)
				.setMessage("无法获取位置权限")
				.setView(null)
				.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Utils_2.goIntentSetting(activity);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setCancelable(false)
				.create()
				.show();
	}

	@Override
	public void getVoiceSpeakInput(String text) {
		try{
			if (Common.startOrEndFlag == 1) {
				autotextview_roadsearch_start.setText(text);
				autotextview_roadsearch_start.requestFocus();
			}
			if (Common.startOrEndFlag == 2) {
				autotextview_roadsearch_goals.setText(text);
				autotextview_roadsearch_goals.requestFocus();
			}
			
			super.getVoiceSpeakInput(text);
		}catch(Exception e)
		{
		}	
	}
	
	private boolean bQiDianOrZhongDian = true;
	
	
	
	@Override
	public void onResume(){
		super.onResume();
		// While this flag is false, dispatch is allowed to post UI refresh messages.
		bActivityHasStoped = false;
		// In custom-bus mode, the fields are not refilled from Common's shared start and end
		// points.
		if(!bCustomBus) {
			if(Common.Searched_StartPointName != null && !Common.Searched_StartPointName.equals("")) {
				autotextview_roadsearch_start.setText(Common.Searched_StartPointName);
			}
			if(Common.Searched_EndPointName != null && !Common.Searched_EndPointName.equals("")) {
				autotextview_roadsearch_goals.setText(Common.Searched_EndPointName);
			}
		}
		MapSearchActivity.BusProposalInputFlag = 0;
		try {
			Gson gson = new Gson();
			// Home and company are stored as JSON, and "" means not set. A parse failure keeps the
			// field's previous value and skips reading any later entry.
			SharedPreferences preferences = getSharedPreferences(CommonFunctions.GeneralDbName, MODE_PRIVATE);
			String homeStr = preferences.getString("address_home", "");
			if(!"".equals(homeStr)) {
				homeAddress = gson.fromJson(homeStr, MapCollectionItem.class);
			} else {
				homeAddress = null;
			}
			String companyStr = preferences.getString("address_company", "");
			if(!"".equals(companyStr)) {
				companyAddress = gson.fromJson(companyStr, MapCollectionItem.class);
			} else {
				companyAddress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(homeAddress != null) {
			// The address row is hidden once an address exists. The "添加地址 >" prompt shows only
			// while it is unset.
			tv_homeaddress.setVisibility(View.GONE);
			tv_homeaddress.setText(homeAddress.getAddress());
		} else {
			tv_homeaddress.setVisibility(View.VISIBLE);
			tv_homeaddress.setText("添加地址 >");
		}
		if(companyAddress != null) {
			tv_companyaddress.setVisibility(View.GONE);
			tv_companyaddress.setText(companyAddress.getAddress());
		} else {
			tv_companyaddress.setVisibility(View.VISIBLE);
			tv_companyaddress.setText("添加地址 >");
		}
		List<Map<String, Object>> data = getMapCollectionItemsList(this);
		// "添加地址 >" appears only when there is no home, no company and no collected place.
		// Otherwise the tip reads "查看全部 >".
		if(homeAddress == null && companyAddress == null && data.size() == 0) {
			tv_showalltip.setVisibility(View.VISIBLE);
			tv_showalltip.setText("添加地址 >");
		} else {
			tv_showalltip.setVisibility(View.GONE);
			tv_showalltip.setText("查看全部 >");
		}
		
		readAndRefreshHistoryItem(this);
		if(historyDataList != null && historyDataList.size() != 0) {
			history_tap.setVisibility(View.VISIBLE);
		} else {
			history_tap.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds one row per collected place in vector order. "Index" is 1-based and uses a full-width
	 * colon, for example "1：".
	 */
	private List<Map<String, Object>> getMapCollectionItemsList(Context arg_context) {
		
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		
		MapCollectionVector mapCollectionVector = HistoryHandler.getMapCollectionVector(arg_context);
		Map<String, Object> listItem;
		String name;
		String timeStr;
		MapCollectionItem mapCollectionItem;
		for (int i = 0; i < mapCollectionVector.getMapCollectionVector().size(); i++) {
			mapCollectionItem = (MapCollectionItem) mapCollectionVector.getMapCollectionVector().elementAt(i);
			name = mapCollectionItem.getName();
			timeStr = mapCollectionItem.getTime();
			listItem = new HashMap<String, Object>();
			listItem.put("Tips1", name);
			listItem.put("Tips2", timeStr);
			listItem.put("Index", (i + 1) + "：");
			listItem.put("MapCollectionItem", mapCollectionItem);
			listItems.add(listItem);
		}
		
		return listItems;
	}
	
	@Override
	public void historyItemHandle(HistoryItem item) {
		// Returns early when Utils_2.doubleClick(300L) reports a repeated tap.
		if(Utils_2.doubleClick(300L)) {
			return;
		}
		if (item != null) {
			if (item.getType() == HistoryHandler.Route) {
				BusLineVer2 busLine = new BusLineVer2();
				busLine.setBusName(item.getParam1());// 公交名称
				busLine.setUpperOrDown(item.getPhone());// 方向
				busLine.setTo(item.getParam2());
				Utils_2.BeginDirectSearch(this, busLine, true);
				HistoryHandler.setHistoryItem(this, item);
			} else if (item.getType() == HistoryHandler.Station) {
				CommonFunctions.searchStationRoutes(this, item.getParam1(),"", "", false, item);
			} else if (item.getType() == HistoryHandler.Poi) {
				Common.simple_poi_name = item.getParam1();
				Common.simple_poi_address = item.getParam2();
				Common.simple_poi_lat = item.getLat();
				Common.simple_poi_lng = item.getLng();
				Common.simple_poi_merchant = CommonFunctions.getMerchantFrmHistoryItem(item);
				MapSearchActivity.focusPointLat = item.getLat();
				MapSearchActivity.focusPointLng = item.getLng(); 
				MapSearchActivity.bSelectedPoiSingleOverlay = true;
				Intent intent = new Intent();
				intent.setClass(ZhanZhanParamActivity.this, MapSearchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("bZongHeSearch", bZongHeSearch);
				startActivity(intent);
				HistoryHandler.setHistoryItem(this, item);
			} else if (item.getType() == HistoryHandler.HuanCheng) {
				autotextview_roadsearch_goals.setText(item.getParam2());
				Common.Searched_EndPointName = item.getParam2();
				Common.Searched_EndPointLat = item.getEndPointLat();
				Common.Searched_EndPointLng = item.getEndPointLng();
				Common.Searched_EndPointAddress = item.getEndStationAddress();
				
				autotextview_roadsearch_start.setText(item.getParam1());
				Common.Searched_StartPointName = item.getParam1();
				Common.Searched_StartPointLat = item.getStartPointLat();
				Common.Searched_StartPointLng = item.getStartPointLng();
				Common.Searched_StartPointAddress = item.getStartStationAddress();
				
				Search_Type = 0;
				searchBusLuxian(false);
			}
		}
		// Reload after handling, so the list reflects any setHistoryItem call above. The tab is
		// hidden when the list ends up empty.
		readAndRefreshHistoryItem(this);
		if(historyDataList.size() == 0) {
			history_tap.setVisibility(View.GONE);
		} else {
			history_tap.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Explicit qishidian and zhongdian values take precedence over Common's names. An empty Common
	 * name leaves the field as it is. Common's names must be non-null here.
	 */
	private void setStartEndText(){
		if (qishidian == null || qishidian.equals("")) {
			if (!Common.Searched_StartPointName.equals(""))
				autotextview_roadsearch_start.setText(Common.Searched_StartPointName);
		} else {
			autotextview_roadsearch_start.setText(qishidian);
		}
		if (zhongdian == null || zhongdian.equals("")) {
			if (!Common.Searched_EndPointName.equals(""))
				autotextview_roadsearch_goals.setText(Common.Searched_EndPointName);
		} else {
			autotextview_roadsearch_goals.setText(zhongdian);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The waiting dialog is closed before the window is torn down.
		closeWaitingDialog();
		super.onDestroy();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		bActivityHasStoped = true;
	}

	@Override
	public void onSelectCity() {
		super.onSelectCity();
		
		refreshHistoryAndHotPoi();
	}
	
	@Override
	public void dispatch(int command, byte[] param, Object oReturned) {
		cmdType = command;
		paramArray = param;
		
		// cmdType and paramArray are stored for every command. Only command 140 posts refresh
		// message 1, and only while the screen is visible and not cancelled.
		if (!bActivityHasStoped && !bHasCancel && command == 140) {
			Message message = mainHandler.obtainMessage(1);
			mainHandler.sendMessage(message);
		}
		
		super.dispatch(command, param, oReturned);
	}

	@Override
	public void exception(int errCode) {

		closeWaitingDialog();
		
		super.exception(errCode);
	}
	
	//菜单相关 begin
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// In comprehensive-search mode the base menu is not prepared. Item 1 is hidden only in
    	// custom-bus mode.
    	if(!bZongHeSearch)
    		super.onPrepareOptionsMenu(menu);
    
    	if(bCustomBus) {
    		menu.findItem(1).setVisible(false);
    	}else{
    		menu.findItem(1).setVisible(true);
    	}
    	return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Id 1 must match the findItem(1) lookup in onPrepareOptionsMenu.
    	menu.add(Menu.NONE, 1, 0, "小贴士");
    	return super.onCreateOptionsMenu(menu);
    }
    //菜单相关 end
}
