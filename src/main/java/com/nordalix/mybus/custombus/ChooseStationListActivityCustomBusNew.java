/*
 * Shows the stations and departure times of one custom-bus line, lets a logged-in user tick a
 * boarding stop, an alighting stop and a time, then posts that choice to the service. onCreate
 * clears the shared station list and calls initUI, which binds the views, attaches the adapter and
 * starts getTimeAndStation. A successful response fills menuList and the station list, which
 * NumberListDetailAdapter draws. Check-box clicks in getView update chooseStationNum and the
 * start/end fields. setSelectedListArray sets runTime from the time popup. btn_choose calls
 * sendChooseTimeAndStation only when both stops and a time are set.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ChooseStationListActivityCustomBusNew extends BaseActivityCustomBusNew implements OnClickListener{
	private LayoutInflater inflate;
	private ListView lv_listview;
	private List<StationInfoEntityCustomBusNew> CustomBusNewStationInfoListEntity;
	private NumberListDetailAdapter adapter;
	private ViewHolder holder;
	private Button btn_choose;
	private TextView tv_use_time,tv_class_name;
	private View view_time;
	/**
	 * Number of ticked stations, kept between 0 and 2 by the check-box handler; the send button
	 * requires exactly 2.
	 */
	private int chooseStationNum = 0;
	/**
	 * Departure times split from the server's comma-separated string; null until getTimeAndStation
	 * succeeds.
	 */
	private String[] menuList;
	private Context context;
	/**
	 * An empty startNum or endNum means that end is not chosen. Rows compare their station number
	 * with these two to decide whether they show a tick. runTime stays empty until a time is
	 * picked in the popup.
	 */
	private String startStation = "",endStation = "",startNum = "",endNum = "",runTime = "";
	private double startLat,startLng,endLat,endLng;
	private CarNumberEntityCustomBusNew carInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosestationlist_custombusnew);
		context = this;
		// Replaces the shared list with an empty one, so stations from a line loaded earlier are
		// not kept while this line's data is fetched.
		CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew = new StationInfoListEntityCustomBusNew();
		initUI();
		setTitle("快线意见");
		
	}

	private void initUI() {
		inflate = LayoutInflater.from(context);
		CustomBusNewStationInfoListEntity = new ArrayList<StationInfoEntityCustomBusNew>();
		tv_class_name = (TextView) findViewById(R.id.tv_class_name);
		tv_class_name.setOnClickListener(this);
		if (null!=CommomFunctionsForCustombus.carNumberEntityCustomBusNew&&StringUtils.isNotEmpty(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName())) {
			tv_class_name.setText(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
		}
		view_time = findViewById(R.id.view_time);
		view_time.setOnClickListener(this);
		btn_choose = (Button) findViewById(R.id.btn_choose);
		btn_choose.setOnClickListener(this);
		tv_use_time = (TextView) findViewById(R.id.tv_use_time);

		lv_listview = (ListView) findViewById(R.id.lv_listview);
		adapter = new NumberListDetailAdapter();
		lv_listview.setAdapter(adapter);
		carInfo = CommomFunctionsForCustombus.carNumberEntityCustomBusNew;
		// The adapter is attached before the request, so the list shows no rows until the response
		// fills the station list.
		getTimeAndStation();
		
	}
	
	// 读取线路数据
	private void getTimeAndStation() {
		// 显示等待条
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		
		String httpUrl = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		// buildCommonParams prepares the inherited params object that the puts below extend;
		// sendChooseTimeAndStation rebuilds it the same way.
		buildCommonParams();
		
		params.put("cmd", CommomFunctionsForCustombus.TIMEANDSTATION);
		// Precondition: carNumberEntityCustomBusNew must already be set, because its classes id is
		// read here without a null check.
		params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
		
		post(httpUrl, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				closeWaitingDialog();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 关闭等待条
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int status, Header[] headers, byte[] response) {

				StationInfoListEntityCustomBusNew silecbn = parseJson(response, StationInfoListEntityCustomBusNew.class);
				// 取消等待条
				closeWaitingDialog();
				
				if (silecbn != null) {
					if (silecbn.getStatus() == 1) {
						// For example "07:30,08:00" gives two popup entries. A status other than 1
						// leaves the screen unchanged and shows no message.
						menuList = silecbn.getTimeList().split(",");
						CustomBusNewStationInfoListEntity = silecbn.getStationList();
						CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew = new StationInfoListEntityCustomBusNew();
						CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.setData(CustomBusNewStationInfoListEntity);
						// Setting the adapter again and notifying redraws the rows from the new
						// list that the adapter reads through the field.
						lv_listview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}

				} else {
					showToast("获取失败");
				}
			}
		});

	}
	//提交所选时间以及站点
	private void sendChooseTimeAndStation() {
		// 显示等待条
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		
		String httpUrl = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		
		params.put("cmd", CommomFunctionsForCustombus.SENDTIMEANDSTATION);
		params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
		params.put("phone", CommomFunctionsForCustombus.getPhone());
		params.put("classesName", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
		params.put("startStation", startStation);
		params.put("startNum", startNum);
		params.put("endStation", endStation);
		params.put("endNum", endNum);
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		params.put("cityName", CommomFunctionsForCustombus.getCityName());
		params.put("runTime", runTime);
		// This runs only after two stations are ticked, so both coordinate pairs come from real
		// stations rather than the 0 reset values.
		params.put("startLat", startLat);
		params.put("startLng", startLng);
		params.put("endLat", endLat);
		params.put("endLng", endLng);
		
		
		post(httpUrl, params, new AsyncHttpResponseHandler(){
			// Unlike the load request, this onFinish does not close the dialog; onSuccess and
			// onFailure each close it.
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
			}

			@Override
			public void onSuccess(int status, Header[] headers, byte[] response) {

				GeneralParam_Custombus cbn = parseJson(response, GeneralParam_Custombus.class);
				// 取消等待条
				closeWaitingDialog();
				
				if (cbn != null) {
					if (cbn.getStatus() == 1) {
						showToast(cbn.getDesc());
						// Only status 1 closes the screen; any other status shows the server's
						// message and keeps the current selection.
						finish();
					} else {
						showToast(cbn.getDesc());
					}

				} else {
					showToast("出现异常啦，请重试");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// 关闭等待条
				closeWaitingDialog();
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		
		// Every click is gated on login; otherwise the login/register screen opens and nothing
		// else happens.
		if (HttpProcessor.checkUserLogin()) {
			switch(view.getId()){
			case R.id.view_time:
				ArrayList<Integer> selectedindex = new ArrayList<Integer>();
				// menuList is filled only by a successful getTimeAndStation; the popup's choice
				// comes back through setSelectedListArray.
				List<Map<String, Object>> listData = CommonFunctions.getHashMapDataArrayFrmStrings(menuList, selectedindex, false);
				myListPopup = new MyListPopup(this, this, listData, "请选择搭车时间", false, "", "",1);
				myListPopup.showAtLocation((View) this.findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;	
			case R.id.btn_choose:
				// For example, with one station ticked chooseStationNum is 1, so the request is
				// refused until a second stop is chosen.
				if (chooseStationNum!=2 ) {
					showToast("请选择上车站点以及下车站点");
					return;
				}
				if ("".equals(runTime)) {
					showToast("请选择出发时间");
					return;
				}
				sendChooseTimeAndStation();
				break;	
			}
		} else {
			// 显示登录界面
			CommonFunctions.dispalyRegisterAndLogin(this);
		}		
	}
	
	@Override
	public void setSelectedListArray(List<Map<String, Object>> listArray) {
 		// Assumes listArray is in the same order as menuList. The first entry whose itemselected
 		// is "1" sets both the label and runTime; with none selected, runTime keeps its old value.
 		for(int nKeyIndex = 0; nKeyIndex < menuList.length; nKeyIndex++) {
 			
 			String nval = ((HashMap<String, Object>)listArray.get(nKeyIndex)).get("itemselected").toString();
 			if(nval.equals("1")) {
 				tv_use_time.setText(menuList[nKeyIndex]);
 				runTime = menuList[nKeyIndex];
 				break;
 			}
 		}
		
		super.setSelectedListArray(listArray);
	}
		
	/**
	 * Row views are stored in the row's tag so that recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_num,line_up,line_dowm;
		public ImageView iv_start_or_end;
		public CheckBox check_station;
	}
	
	/**
	 * Reads the activity's list field directly, so assigning a new list and calling
	 * notifyDataSetChanged is enough to show it.
	 */
	class NumberListDetailAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return CustomBusNewStationInfoListEntity.size();
		}
		
		@Override
		public Object getItem(int position) {
			return CustomBusNewStationInfoListEntity.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView = inflate.inflate(R.layout.item_choosestation_custombusnew, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				holder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
				holder.iv_start_or_end = (ImageView) convertView.findViewById(R.id.iv_start_or_end);
				holder.line_up = (TextView)convertView.findViewById(R.id.line_up);
				holder.line_dowm = (TextView)convertView.findViewById(R.id.line_dowm);
				holder.check_station = (CheckBox)convertView.findViewById(R.id.check_station);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows keep the previous row's state, so the number, the number's visibility
			// and the icon are reset before the position branches.
			holder.tv_num.setText("");
			holder.tv_num.setVisibility(View.VISIBLE);
			holder.iv_start_or_end.setVisibility(View.GONE);
			// Middle rows show a 1-based number, so position 2 shows "3". The first row gets the
			// start icon and no upper line; the last gets the end icon and no lower line. A
			// single-station list takes only the position 0 branch.
			if (position>0&&position<CustomBusNewStationInfoListEntity.size()-1) {
				holder.tv_num.setText(position+1+"");
				holder.line_up.setVisibility(View.VISIBLE);
				holder.line_dowm.setVisibility(View.VISIBLE);
			} else if (position==0) {
				holder.tv_num.setVisibility(View.GONE);
				holder.iv_start_or_end.setImageResource(R.drawable.img_drive_start_time);
				holder.iv_start_or_end.setVisibility(View.VISIBLE);
				holder.line_up.setVisibility(View.INVISIBLE);
				holder.line_dowm.setVisibility(View.VISIBLE);
			} else if (position==CustomBusNewStationInfoListEntity.size()-1) {
				holder.tv_num.setVisibility(View.GONE);
				holder.iv_start_or_end.setImageResource(R.drawable.img_drive_end_time);
				holder.iv_start_or_end.setVisibility(View.VISIBLE);
				holder.line_up.setVisibility(View.VISIBLE);
				holder.line_dowm.setVisibility(View.INVISIBLE);
			}
			  
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(CustomBusNewStationInfoListEntity.get(position).getArriveTm());
 			
			// An empty arrival time is hidden with INVISIBLE rather than GONE, so the row keeps
			// its layout width.
			if ("".equals(CustomBusNewStationInfoListEntity.get(position).getArriveTm())) {
				holder.tv_time.setText("00:00");
				holder.tv_time.setVisibility(View.INVISIBLE);
			}
			
			
			// The tick is derived from startNum and endNum, not from the check box's own state, so
			// recycled rows show the right selection.
			holder.check_station.setChecked(false);
			if(CustomBusNewStationInfoListEntity.get(position).getStationNum().equals(startNum)||CustomBusNewStationInfoListEntity.get(position).getStationNum().equals(endNum)){
				holder.check_station.setChecked(true);
			}
 		
			holder.check_station.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					boolean isCheck = true;
					try {
						// A click on a station that is not already the start or end selects it; a
						// click on a selected station deselects it.
						if (!CustomBusNewStationInfoListEntity.get(position).getStationNum().equals(startNum)&&
								!CustomBusNewStationInfoListEntity.get(position).getStationNum().equals(endNum)) {
							isCheck = true;
						} else {
							isCheck = false;
						}
						
						holder.check_station.setChecked(isCheck);		
						adapter.notifyDataSetChanged();
						if(isCheck){						
							switch(chooseStationNum){
							// The first pick always becomes the start station.
							case 0:
								chooseStationNum++;
								startStation = CustomBusNewStationInfoListEntity.get(position).getStationName();
								startNum = CustomBusNewStationInfoListEntity.get(position).getStationNum();
								startLat = CustomBusNewStationInfoListEntity.get(position).getLatitude();
								startLng = CustomBusNewStationInfoListEntity.get(position).getLongitude();

								break;
							case 1:
								chooseStationNum++;
								// Station numbers are compared as integers so that the start stays
								// before the end. For example, with start "5", ticking "3" moves 5
								// to the end and makes 3 the start. Equal numbers cannot reach
								// here because an already selected station goes to the deselect
								// branch.
								if (Integer.parseInt(CustomBusNewStationInfoListEntity.get(position).getStationNum())>Integer.parseInt(startNum)) {
									endStation = CustomBusNewStationInfoListEntity.get(position).getStationName();
									endNum = CustomBusNewStationInfoListEntity.get(position).getStationNum();
									endLat = CustomBusNewStationInfoListEntity.get(position).getLatitude();
									endLng = CustomBusNewStationInfoListEntity.get(position).getLongitude();

								} else {
									endNum = startNum;
									endStation = startStation;
									endLat = startLat;
									endLng = startLng;
									startStation = CustomBusNewStationInfoListEntity.get(position).getStationName();
									startNum = CustomBusNewStationInfoListEntity.get(position).getStationNum();
									startLat = CustomBusNewStationInfoListEntity.get(position).getLatitude();
									startLng = CustomBusNewStationInfoListEntity.get(position).getLongitude();

								}
								break;
							case 2:
								// A third pick is refused and the count stays at 2.
								showToast("最多选择两个站点");
								holder.check_station.setChecked(false);
								break;

							}
						} else {
							switch(chooseStationNum){
							// With one station chosen, it is always the start, so only the start
							// fields are cleared.
							case 1:
								chooseStationNum--;
								startNum = "";
								startStation = "";
								startLat = 0;
								startLng = 0;
								break;
							case 2:
								// Removing the start while both are set moves the end up to start,
								// so a single selection always sits in the start fields.
								if (CustomBusNewStationInfoListEntity.get(position).getStationNum().equals(startNum)) {
									startNum = endNum;
									startStation = endStation;
									startLat = endLat;
									startLng = endLng;
									endNum = "";
									endStation = "";
									chooseStationNum--;
									endLat = 0;
									endLng = 0;

								}  else if (CustomBusNewStationInfoListEntity.get(position).getStationNum().equals(endNum)) {
									endNum = "";
									endStation = "";
									chooseStationNum--;
									endLat = 0;
									endLng = 0;

								}
								break;
							}
						}
						
					} catch (Exception e) {
					}
				}
			});
			
			holder.tv_name.setText(CustomBusNewStationInfoListEntity.get(position).getStationName());
			// Row clicks do nothing; only the check box changes the selection.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					
				}
			});
			return convertView;
		}
	}
}
