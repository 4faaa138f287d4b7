package com.nordalix.mybus;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomBusItem;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHistoryItemHandler;
import com.nordalix.mybus.defines.ZhanZhanSearchParam;
import com.nordalix.mybus.history.MapCollectionItem;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//站站换乘参数设置Activity
public class ZhanZhanParamActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener,
        IDispatcher, IHistoryItemHandler
{
	private int pointflag = 0;
	private int Search_Type = -1;

	public static boolean checkStationInStationsArray(Context context,
			String stationName) {
		// Always returns false, whatever station name is given.
		return false;
	}
	private View history_tap;
	private TextView autotextview_roadsearch_start;
	private TextView autotextview_roadsearch_goals;

	
	//POI检索对话框用到的控件
	private ListView listView = null;
	private Button prePage = null;//前一页按钮
	private Button nextPage = null;//下一页按钮

	private CustomDialog builder;
	private View textEntryView;
	private MyDataAdapter myDataAdapter;
	
	private String qishidian;
	
	public CustomBusItem myCustomBusItem = new CustomBusItem();
	public CustomBusItem preCustomBusItem = new CustomBusItem();
	//自定义线路相关控件
	private TextView time1;
	private TextView time2;
	private TextView time3;
	private TextView time4;
	
	private ImageView clear_time1;
	private ImageView clear_time2;
	private ImageView clear_time3;
	private ImageView clear_time4;

	public void searchCollection(MapCollectionItem item)
    {
       
        // The start is always forced to "我的位置", so the check below always runs for the start
        // point.
        autotextview_roadsearch_start.setText("我的位置");
        if(MapSearchActivity.myLocation != null){
            Common.Searched_StartPointLat = MapSearchActivity.myLocation.getLatitude()+"";
            Common.Searched_StartPointLng = MapSearchActivity.myLocation.getLongitude()+"";
        }
       
        qishidian = autotextview_roadsearch_start.getText().toString().trim();
        ZhanZhanSearchParam zhanzhanparam = new ZhanZhanSearchParam();
        zhanzhanparam.setStartPointName(qishidian);
        zhanzhanparam.setEndPointName(item.getAddress());
        
        zhanzhanparam.setStartPointLat(Common.Searched_StartPointLat);
        zhanzhanparam.setStartPointLng(Common.Searched_StartPointLng);
        zhanzhanparam.setStartPointAddress(Common.Searched_StartPointAddress);
        
        // Stored coordinates are scaled by 1E6, so 23123456 becomes "23.123456" before being
        // passed on as text.
        zhanzhanparam.setEndPointLat(item.getCenterLat()/1E6+"");
        zhanzhanparam.setEndPointLng(item.getCenterLon()/1E6+"");
        
        if(zhanzhanparam.getStartPointName().equals("我的位置"))
		{
			if (com.nordalix.mybus.mapsearch.MapSearchActivity.myLocation != null) 
	   		{
				zhanzhanparam.setStartPointLat(String.valueOf(com.nordalix.mybus.mapsearch.MapSearchActivity.myLocation.getLatitude()));
				zhanzhanparam.setStartPointLng(String.valueOf(com.nordalix.mybus.mapsearch.MapSearchActivity.myLocation.getLongitude()));
			}
			// If neither the live fix nor the shared search state gave coordinates, the user is
			// asked to enable GPS and no search is started.
			if (zhanzhanparam.getStartPointLat().equals("") || zhanzhanparam.getStartPointLng().equals("")) 
			{
				CommonFunctions.tipOpenGps(this);
				return;
			}
		}
	   	if (zhanzhanparam.getEndPointName().equals("我的位置")) 
	   	{
			if (com.nordalix.mybus.mapsearch.MapSearchActivity.myLocation != null) {
				zhanzhanparam.setEndPointLat(String.valueOf(com.nordalix.mybus.mapsearch.MapSearchActivity.myLocation.getLatitude()));
				zhanzhanparam.setEndPointLng(String.valueOf(com.nordalix.mybus.mapsearch.MapSearchActivity.myLocation.getLongitude()));
			}
			if (zhanzhanparam.getEndPointLat().equals("") || zhanzhanparam.getEndPointLng().equals("")) 
			{
				CommonFunctions.tipOpenGps(this);
				return;
			}
		}
        Intent zhanzhanres = new Intent();
        // The receiving activity must read the serialized parameters back under this same key.
        zhanzhanres.putExtra("ZhanZhanSearchParam", zhanzhanparam.serialize());
        zhanzhanres.setClass(this, BusProposalResulteActivity.class);
        // If BusProposalResulteActivity is already in the back stack, the activities above it are
        // finished instead of another copy being stacked.
        zhanzhanres.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(zhanzhanres);
    }
	
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void xxx(MessageEvent paramContext) 
    {
      // Events that arrive before the activity is ready are ignored.
      if (!bActivityIsReady)
        return;
      super.xxx(paramContext);
      if (paramContext.getMessage().equals("delhistoryitem"))
      {
        readAndRefreshHistoryItem(this);
        // The history tab is hidden when the list is null or empty.
        if(historyDataList == null || historyDataList.size()==0)
          history_tap.setVisibility(View.GONE);
          else{
          	history_tap.setVisibility(View.VISIBLE);
          }
      }
    }
	
	/**
	 * Holds 1 to 4, naming which time field the picker will write back to.
	 */
	private int set_time_flag = 1;//当前选择的时间
	
	private class setTimeClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			String currTime = "";
			if (v == time1) {
				set_time_flag = 1;
				currTime = time1.getText().toString();
			}
			else if (v == time2) {
				set_time_flag = 2;
				currTime = time2.getText().toString();
			}
			else if (v == time3) {
				set_time_flag = 3;
				currTime = time3.getText().toString();
			}
			else if (v == time4) {
				set_time_flag = 4;
				currTime = time4.getText().toString();
			}
			
			// The current text is parsed first so the picker opens at the field's existing time.
			setHourAndMinute(currTime);
			displayTimePickerDialog();
		}
	}
	private class clearTimeClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The view and myCustomBusItem are cleared together so the shown and stored times stay
			// the same.
			if (v == clear_time1) {
				time1.setText("");
				myCustomBusItem.setTime1("");
			}
			else if (v == clear_time2) {
				time2.setText("");
				myCustomBusItem.setTime2("");
			}
			else if (v == clear_time3) {
				time3.setText("");
				myCustomBusItem.setTime3("");
			}
			else if (v == clear_time4) {
				time4.setText("");
				myCustomBusItem.setTime4("");
			}								
		}
	}
	private byte[] paramArray;
	
	private void showSearchProposalResult(byte[] bs) {}
	
	private class RefreshUIHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case 0://搜索POI
			{
				// Results that arrive after the user cancelled are dropped, and the waiting dialog
				// is left as is.
				if(bHasCancel)
					break;
				
				if (PoiSearchActivity.poiDataList != null && PoiSearchActivity.poiDataList.size() != 0)//有内容
				{
					// An open dialog means a page change, so only the buttons and adapter are
					// rebuilt; otherwise a new dialog is opened.
					if (builder != null && builder.isShowing()) 
					{
						//下一段内容
						setPageButtonVisibility(textEntryView);
						myDataAdapter = new MyDataAdapter(ZhanZhanParamActivity.this);
						listView.setAdapter(myDataAdapter);
					}
					else 
					{
						showDialog_Layout(ZhanZhanParamActivity.this);
					}
				}
				else //没有和前面输入汉字想匹配的内容
				{
					showToast("没有找到相关信息点");
					
					if (textEntryView != null) 
					{
						setPageButtonVisibility(textEntryView);
					}
				}
				closeWaitingDialog();
			}
				break;
			case 1://站站换乘结果
				showSearchProposalResult(paramArray);
				break;
			case 11: //加载用户行程失败
				closeWaitingDialog();
				// A failed load ends the screen after the message.
				showToast("获取" + getResources().getString(R.string.custombus) + "信息失败...");
				finish();
				break;
			case 10:// 获取用户数据成功
			{
				closeWaitingDialog(); 
				// Saved endpoints win over the shared search state; empty ones are filled from it,
				// so both agree afterwards.
				if (!myCustomBusItem.getStartPointName().equals("")) 
				{
					autotextview_roadsearch_start.setText(myCustomBusItem.getStartPointName());
					Common.Searched_StartPointName = myCustomBusItem.getStartPointName();
					Common.Searched_StartPointLat = myCustomBusItem.getStartPointLat();
					Common.Searched_StartPointLng = myCustomBusItem.getStartPointLng();
				}
				else 
				{
					myCustomBusItem.setStartPointName(Common.Searched_StartPointName);
					myCustomBusItem.setStartPointLat(Common.Searched_StartPointLat);
					myCustomBusItem.setStartPointLng(Common.Searched_StartPointLng);
				}
				
				
				if (!myCustomBusItem.getEndPointName().equals("")) 
				{
					autotextview_roadsearch_goals.setText(myCustomBusItem.getEndPointName());
					Common.Searched_EndPointName = myCustomBusItem.getEndPointName();
					Common.Searched_EndPointLat = myCustomBusItem.getEndPointLat();
					Common.Searched_EndPointLng = myCustomBusItem.getEndPointLng();
				}
				else 
				{
					myCustomBusItem.setEndPointName(Common.Searched_EndPointName);
					myCustomBusItem.setEndPointLat(Common.Searched_EndPointLat);
					myCustomBusItem.setEndPointLng(Common.Searched_EndPointLng);
				}
				
				// The snapshot is taken after the merge above, so it holds the merged endpoints.
				preCustomBusItem = myCustomBusItem.Clone();
				
				if (myCustomBusItem != null) {
					InitCustomBusUI(myCustomBusItem);
				}		
			}
				break;
			case 12:
				ZhanZhanParamActivity.this.showToast("结束日期至少要比开始日期多1天");
				break;
			case 13:
				ZhanZhanParamActivity.this.showToast("开始时间不得早于今天");
				break;

			}
			
		}
	}
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/*
	 * 点击事件的基本实现
	 * */
	private class prePage_ClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (prePage.isClickable())
			{
				// The page number is changed before the search so the same stored keyword is
				// fetched at the new page.
				PoiSearchActivity.currentPage--;
				searchPOIFrmServer(PoiSearchActivity.preSearchKeyword);
			}
		}
	}
	private class nextPage_ClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (nextPage.isClickable()) 
			{
				PoiSearchActivity.currentPage++;
				searchPOIFrmServer(PoiSearchActivity.preSearchKeyword);
			}
		}
	}
	
	/*====================================================================================*/
	//私有内部共同类
	/*创建ListView适配器*/
	class MyDataAdapter extends BaseAdapter
	{
		private Context context;
		private class ViewHolder
		{
			public TextView want_to_Lat;
			public TextView want_to_Lng;
			public TextView Item_name;
			public TextView Item_address;
			public TextView Item_type;
			public ImageView poi_type_image;
			public LinearLayout ll_listitem;
			public LinearLayout ll_allline;
		}
		
		public MyDataAdapter(Context context)
		{
			this.context = context;
		}
		
		@Override
		public int getCount()
		{
			// The adapter reads the shared static list directly, so the count follows whatever
			// that list holds at call time.
			return PoiSearchActivity.poiDataList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			// Returns the index, not the row's map.
			return position;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public View getView(final int position, View convertView,ViewGroup parent)
		{
			final ViewHolder itemHolder;
			if (convertView == null)
			{
				itemHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.want_to_listitem, null);
				itemHolder.Item_name = (TextView)convertView.findViewById(R.id.Item_name);
				itemHolder.Item_address = (TextView)convertView.findViewById(R.id.Item_address);
				itemHolder.want_to_Lat = (TextView)convertView.findViewById(R.id.want_to_Lat);
				itemHolder.want_to_Lng = (TextView)convertView.findViewById(R.id.want_to_Lng);
				itemHolder.Item_type = (TextView)convertView.findViewById(R.id.Item_type);
				itemHolder.poi_type_image = (ImageView)convertView.findViewById(R.id.poi_type_image);
				itemHolder.ll_listitem = (LinearLayout)convertView.findViewById(R.id.ll_listitem);
				itemHolder.ll_allline = (LinearLayout)convertView.findViewById(R.id.LinearLayout01);
				convertView.setTag(itemHolder);
			}
			else 
			{
				itemHolder = (ViewHolder) convertView.getTag();
			}
			
			//填充页面内容参数
			Map map = PoiSearchActivity.poiDataList.get(position);
			// Missing or empty fields are hidden and cleared, because a recycled row would
			// otherwise keep the previous row's text.
			if (map.get("Name") != null && !map.get("Name").toString().equals("")) 
			{
				itemHolder.Item_name.setVisibility(View.VISIBLE);
				itemHolder.Item_name.setText(map.get("Name").toString());
			}
			else 
			{
				itemHolder.Item_name.setVisibility(View.GONE);
				itemHolder.Item_name.setText("");
			}
			if (map.get("Address") != null && !map.get("Address").toString().equals("")) 
			{
				itemHolder.Item_address.setVisibility(View.VISIBLE);
				itemHolder.Item_address.setText(map.get("Address").toString());
			}
			else 
			{
				itemHolder.Item_address.setVisibility(View.GONE);
				itemHolder.Item_address.setText("");
			}
			if (map.get("Lat") != null && !map.get("Lat").toString().equals("")) 
			{
				itemHolder.want_to_Lat.setText(map.get("Lat").toString());
			}
			else 
			{
				itemHolder.want_to_Lat.setText("");
			}
			if (map.get("Lng") != null && !map.get("Lng").toString().equals("")) 
			{
				itemHolder.want_to_Lng.setText(map.get("Lng").toString());
				
			}
			else 
			{
				itemHolder.want_to_Lng.setText("");
			}
			if (map.get("Type") != null && !map.get("Type").toString().equals(""))
			{
				itemHolder.Item_type.setText(map.get("Type").toString());
			}
			else 
			{
				itemHolder.Item_type.setText("");
			}
			//Poi_Type_Image
			itemHolder.poi_type_image.setImageResource(Integer.parseInt(map.get("Poi_Type_Image").toString()));
			
			//需要处理的内容
			View.OnClickListener click = new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// Values come from the row's views; the listener is rebuilt on every getView,
					// so they belong to the row now shown.
					String name = itemHolder.Item_name.getText().toString();
					String address = itemHolder.Item_address.getText().toString();
					// A row counts as a station only when its type text is exactly "公交站".
					boolean isStation = itemHolder.Item_type.getText().toString().equals("公交站");
					TextView tvLat = itemHolder.want_to_Lat;
					TextView tvLng = itemHolder.want_to_Lng;
					
					// pointflag 2 or 4 fills the start, 1 or 3 fills the end; any other value,
					// including the initial 0, fills neither.
					if (pointflag == 2 || pointflag == 4) 
					{
						Common.Searched_StartPointName = name;
						Common.Searched_StartPointLat = tvLat.getText().toString();
						Common.Searched_StartPointLng = tvLng.getText().toString();
						autotextview_roadsearch_start.setText(name);
					}
					else if (pointflag == 1 || pointflag == 3) 
					{
						Common.Searched_EndPointName = name;
						Common.Searched_EndPointLat = tvLat.getText().toString();
						Common.Searched_EndPointLng = tvLng.getText().toString();
						autotextview_roadsearch_goals.setText(name);
					}
					// A tap on the icon opens station routes or the map instead of running a
					// search.
					if (v == itemHolder.poi_type_image) 
					{
						if (isStation) 
						{
							CommonFunctions.searchStationRoutes(ZhanZhanParamActivity.this, name, "", "", false, null);
						} 
						else 
						{
							enterMapWithPointForResult(context, name, address, tvLat.getText().toString(),tvLng.getText().toString());
						}
					} 
					else if (pointflag == 1 || pointflag == 2) 
					{
						if (Search_Type == 0) 
						{
							searchBusLuxian(false);
						}
						else if (Search_Type == 1) 
						{
							beginSearchCarRoute();
						}
						else if (Search_Type == 3) 
						{
							sendCommitCustomBus();
						}
					}
					// The dialog closes on every tap path, including icon taps.
					builder.dismiss();//隐藏对话框
				}
			};
			// The same listener is set on the icon and both row layouts, so a tap anywhere on the
			// row acts alike.
			itemHolder.poi_type_image.setOnClickListener(click);
			itemHolder.ll_listitem.setOnClickListener(click);
			itemHolder.ll_allline.setOnClickListener(click);
			
			return convertView;
		}
	}
}
