/*
 * Shows a long-distance coach timetable for one destination and lets the user pick another
 * destination from a popup grid of city names sorted into five tabs. onCreate starts two POSTs to
 * stationAddress: type "all" fills the five city-name lists, and type "class" with an endStation
 * fills codeBeans, which MyAdapter renders as rows. Tapping the title opens the popup, and each
 * tab button swaps a new HuZhouCityAdapter over one of the lists into the grid. A tapped city name
 * comes back through sendToData, which updates the title and fetches that destination's schedule.
 */
package com.nordalix.mybus.huzhou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Both MyAdapter.getView and initPopupWindow inflate layouts with a null parent, which is what the
 * InflateParams suppression covers.
 */
@SuppressLint({ "InflateParams", "ViewHolder" })
public class HuZhouBusStationActivity extends HuZhouBaseActivityNews implements View.OnClickListener{

	private ListView listView;
	// Stays null until the first refreshAdapter call, which creates it and attaches it to
	// listView.
	private MyAdapter adapter;
	private ArrayList<HuZhouStationInfoBeans.stationInfoBeans_item> itemBeans=new ArrayList<HuZhouStationInfoBeans.stationInfoBeans_item>();
	//存放当地所有城市的javabean的集合
	private ArrayList<HuZhouSortCityBeans.sortCityBeans_item> sortItemBeans=new ArrayList<HuZhouSortCityBeans.sortCityBeans_item>();
	//存放各类型城市名称的集合
	Map<Integer,List<String>> cityListMap=new HashMap<Integer ,List<String>>();
	
	// Each list backs one popup tab and is filled by getCityJson from the city-type letter: "g",
	// "k", "p", "t" and "z" in this order.
	private List<String> agCityList=new ArrayList<String>();
	private List<String> hkCityList=new ArrayList<String>();
	private List<String> lpCityList=new ArrayList<String>();
	private List<String> qtCityList=new ArrayList<String>();
	private List<String> wzCityList=new ArrayList<String>();
	HuZhouAgCityBeans agCityBeans=new HuZhouAgCityBeans();
	HuZhouHkCityBeans hkCityBeans=new HuZhouHkCityBeans();
	HuZhouLpCityBeans lpCityBeans=new HuZhouLpCityBeans();
	HuZhouQtCityBeans qtCityBeans=new HuZhouQtCityBeans();
	HuZhouWzCityBeans wzCityBeans=new HuZhouWzCityBeans();
	
	// Rows of the schedule list; MyAdapter reads it by position, and each successful details
	// response replaces its whole content.
	private ArrayList<HuZhouCityCodeBeans.cityCodeBeans_item> codeBeans=new ArrayList<HuZhouCityCodeBeans.cityCodeBeans_item>();
	//标题
	private TextView mDestination;
	//标题栏
	private View mLayTitle;
	//选择城市的PopupWindow
	private PopupWindow popupWindow;
	private View popView;
	private HuZhouCityAdapter cityAdapter;
	private GridView gv;
	// False until the title is first tapped; onClick uses it to set up the grid and tab colours
	// only on that first open.
	private boolean isFirst;
	private TextView tv_AG,tv_HG,tv_LP,tv_QT,tv_WZ;
	// Last destination name chosen in the grid, stored by sendToData.
	private String cityNm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huzhou_time_activity_bus_station);
		initUI();
		getCityJson();
		//初始终点站，已经过URL编码
		getCityDetailsJson("%E5%AE%89%E5%90%89%E5%BF%AB");
		setTitle("长途客运");
		
	}
	//初始化控件
	private void initUI() {
		
		// The popup and its tab views must exist before onClick can run, since every branch there
		// uses them.
		initPopupWindow();
		mDestination=(TextView) findViewById(R.id.tv_destination);
		mDestination.setText("安吉快");
		mLayTitle=findViewById(R.id.lay_bustitle);
		listView=(ListView) findViewById(R.id.lv_bustation);
		// Tapping the title is the only way to open the city popup.
		mDestination.setOnClickListener(this);
	}
	//气泡
	private void initPopupWindow() {
		popView=getLayoutInflater().inflate(R.layout.huzhou_time_pop_city, null);
		tv_AG=(TextView) popView.findViewById(R.id.textView1);
		tv_HG=(TextView) popView.findViewById(R.id.textView2);
		tv_LP=(TextView) popView.findViewById(R.id.textView3);
		tv_QT=(TextView) popView.findViewById(R.id.textView4);
		tv_WZ=(TextView) popView.findViewById(R.id.textView5);
		tv_AG.setOnClickListener(this); 
		tv_HG.setOnClickListener(this); 
		tv_LP.setOnClickListener(this); 
		tv_QT.setOnClickListener(this); 
		tv_WZ.setOnClickListener(this); 
		gv=(GridView) popView.findViewById(R.id.gv_city);
		// The final true makes the popup focusable, so it takes touch and key input while shown.
		popupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		// Giving the popup a background drawable is what lets a touch outside it dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		    //设置PopupWindow进入和退出动画
		popupWindow.setAnimationStyle(R.style.MyPopAnimation);
		    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  
		        @Override
		        public void onDismiss() {  
		        }  
		    });  
	}
	//adapter
	class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// Row count follows codeBeans directly, so the list only changes after
			// notifyDataSetChanged or a new adapter is set.
			return codeBeans.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder=null;
			View view=null;
			final HuZhouCityCodeBeans.cityCodeBeans_item codeBeans_item=codeBeans.get(position);
			// A recycled row keeps its MyHolder in the view tag, so findViewById runs only when a
			// row is first inflated.
			if(convertView==null){
				holder=new MyHolder();
				view=getLayoutInflater().inflate(R.layout.huzhou_time_item_busstation, null);
				holder.endStation=(TextView) view.findViewById(R.id.tv_station_end);
				holder.startTime=(TextView) view.findViewById(R.id.tv_station_fctime);
				holder.mileage=(TextView) view.findViewById(R.id.tv_station_mileage);
				holder.carType=(TextView) view.findViewById(R.id.tv_station_cartype);
				holder.ticketPrice=(TextView) view.findViewById(R.id.tv_station_tickprice);
				holder.otherTime=(TextView) view.findViewById(R.id.tv_station_paytime);
				holder.remark=(TextView) view.findViewById(R.id.tv_station_miaoshu);
				view.setTag(holder);
			}else{
				view=convertView;
				holder=(MyHolder) view.getTag();
			}
			//数据
			holder.endStation.setText(codeBeans_item.getEndStation());
			// Appending "" turns the value into a String, so setText always gets text whatever
			// type the getter returns.
			holder.mileage.setText(codeBeans_item.getMileage()+"");
			holder.carType.setText(codeBeans_item.getCarType());
			holder.ticketPrice.setText(codeBeans_item.getTicketPrice()+"");
			holder.otherTime.setText(codeBeans_item.getOtherTime());
			holder.remark.setText("备注:  "+codeBeans_item.getRemark());
			// Long departure-time strings get a smaller font: a 20-character value is shown at
			// 10dip, a 12-character one at 14dip; both branches set the size because a recycled
			// row keeps the last size used.
			if (codeBeans_item.getStartTime().length()>15) {
				holder.startTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
			}else {
				holder.startTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			}
			holder.startTime.setText(codeBeans_item.getStartTime());
			return view;
		}
		
	}
	//listView的holder
	static class MyHolder{
		TextView endStation;//终点站
		TextView startTime;//发车时间
		TextView mileage;//里程
		TextView carType;//可用车型
		TextView ticketPrice;//票价
		TextView otherTime;
		TextView remark;//备注
	}
	
	
	
	//gridview点击城市之后，设置终点站并重新加载班次
	public void sendToData(String cityNm) {
		// Creates the adapter on the first call; rows shown until the new response arrives are
		// still those of the previous destination.
		refreshAdapter();
		this.cityNm=cityNm;
		mDestination.setText(cityNm);
		String code = null;
		try {
			// Encodes the plain city name as UTF-8 for a URL, for example a space becomes "+", to
			// match the pre-encoded value used in onCreate.
			code = URLEncoder.encode(cityNm, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		getCityDetailsJson(code);
		Log.e("aaaaaaaa", code);
		popupWindow.dismiss();
	}
	//获取站点详细信息的方法
	private void getCityDetailsJson(String str) {
		// Closing first means a dialog still open from an earlier request is replaced rather than
		// stacked.
		closeWaitingDialog();
		displayWaitingDialog(false, getResources().getString(R.string.is_reading_data));
		String url = stationAddress;
        initParams();
        params.put("type", "class");
        params.put("endStation", str);
		post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] data) {
				HuZhouCityCodeBeans beans = parseJson(data, HuZhouCityCodeBeans.class);
				closeWaitingDialog();
				// A response that cannot be parsed ends here with no toast; the dialog is already
				// closed.
				if(beans==null){
					return ;
				}
				if (beans.getStatus().equals("1")) {
					// Clearing before addAll makes the list show only the new destination's rows.
					codeBeans.clear();
					codeBeans.addAll(beans.getData());
					refreshAdapter();
				}else {
					showToast("服务器连接异常");
					return ;
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				closeWaitingDialog();
				showToast("服务器连接异常");
			}
			@Override
			public void onFinish() {
				
			}
		});
	}
	//刷新listView的adapter
	private void refreshAdapter() {
		if (listView != null) {
			if (adapter == null) {
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	// Shows a cancelable CustomDialog with the given message; both button listeners have empty
	// bodies.
	public void useCustomDialogSample(Activity activity,String message) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
        customBuilder.setMessage(message)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                }
             })
             .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog,int which) {
                     }
                 })
             .setCancelable(true)
             .create().show();
	}
	//获取全部城市名称的method
		public void getCityJson(){
			closeWaitingDialog();
			// The waiting dialog is shown with true here, while the schedule request passes false.
			displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
			String url = stationAddress;
	        initParams();
	        params.put("type", "all");
			post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] data) {
					HuZhouSortCityBeans beans = parseJson(data, HuZhouSortCityBeans.class);
					closeWaitingDialog();
					if(beans==null){
						showToast("服务器连接异常");
						return ;
					}
					// A status other than "1" leaves every list unchanged and shows no toast.
					if (beans.getStatus().equals("1")) {
						// sortItemBeans and the tab lists are only appended to, so every item of
						// each successful response adds its name once more.
						sortItemBeans.addAll(beans.getData());
						// Each item goes to at most one list by its type letter: an item with type
						// "k" lands in hkCityList, and a type outside the five letters is skipped.
						for (int i = 0; i < sortItemBeans.size(); i++) {
							
							//判断字符串是否相同要用.equals()
							if (sortItemBeans.get(i).getCityType().equals("g")) {
									agCityList.add(sortItemBeans.get(i).getCityName());
							}
							if (sortItemBeans.get(i).getCityType().equals("k")) {
								hkCityList.add(sortItemBeans.get(i).getCityName());
							}
							if (sortItemBeans.get(i).getCityType().equals("p")) {
								lpCityList.add(sortItemBeans.get(i).getCityName());
							}
							if (sortItemBeans.get(i).getCityType().equals("t")) {
								qtCityList.add(sortItemBeans.get(i).getCityName());
							}
							if (sortItemBeans.get(i).getCityType().equals("z")) {
								wzCityList.add(sortItemBeans.get(i).getCityName());
							}
						}
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					closeWaitingDialog();
					showToast("服务器连接异常");
				}

				@Override
				public void onFinish() {
					
				}
			});
			
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_destination:
				// On the first open the grid starts on the first tab; the adapter keeps a
				// reference to agCityList, so names added later appear on the grid's next layout.
				if (!isFirst) {
					isFirst=true;
					cityAdapter = new HuZhouCityAdapter(this, HuZhouBusStationActivity.this, 1, agCityList, null);
					gv.setAdapter(cityAdapter);
					Log.e("ag++++", ""+agCityList.size());
					
					popupWindow.showAsDropDown(mLayTitle);
					// The selected tab gets R.color.lightgrey and the other four get
					// R.color.lightgray; every tab branch below repeats this pattern.
					tv_AG.setTextColor(getResources().getColor(R.color.lightgrey));
					tv_HG.setTextColor(getResources().getColor(R.color.lightgray));
					tv_LP.setTextColor(getResources().getColor(R.color.lightgray));
					tv_QT.setTextColor(getResources().getColor(R.color.lightgray));
					tv_WZ.setTextColor(getResources().getColor(R.color.lightgray));
				}else {
					// Later opens keep whichever tab and grid adapter were last selected.
					popupWindow.showAsDropDown(mLayTitle);
				}
				break;
			// textView1 to textView5 map to the ag, hk, lp, qt and wz lists in that order.
			case R.id.textView1:
				cityAdapter = new HuZhouCityAdapter(this, HuZhouBusStationActivity.this, 1, agCityList, null);
				gv.setAdapter(cityAdapter);
				Log.e("ag++++", ""+agCityList.size());
				tv_AG.setTextColor(getResources().getColor(R.color.lightgrey));
				tv_HG.setTextColor(getResources().getColor(R.color.lightgray));
				tv_LP.setTextColor(getResources().getColor(R.color.lightgray));
				tv_QT.setTextColor(getResources().getColor(R.color.lightgray));
				tv_WZ.setTextColor(getResources().getColor(R.color.lightgray));
				break;
			case R.id.textView2:
				cityAdapter = new HuZhouCityAdapter(this, HuZhouBusStationActivity.this, 1, hkCityList, null);
				Log.e("ag++++", ""+hkCityList.size());
				gv.setAdapter(cityAdapter);
				tv_HG.setTextColor(getResources().getColor(R.color.lightgrey));
				tv_AG.setTextColor(getResources().getColor(R.color.lightgray));
				tv_LP.setTextColor(getResources().getColor(R.color.lightgray));
				tv_QT.setTextColor(getResources().getColor(R.color.lightgray));
				tv_WZ.setTextColor(getResources().getColor(R.color.lightgray));
				break;
			case R.id.textView3:
				cityAdapter = new HuZhouCityAdapter(this, HuZhouBusStationActivity.this, 1, lpCityList, null);
				Log.e("lp++++", ""+lpCityList.size());
				gv.setAdapter(cityAdapter);
				tv_LP.setTextColor(getResources().getColor(R.color.lightgrey));
				tv_HG.setTextColor(getResources().getColor(R.color.lightgray));
				tv_AG.setTextColor(getResources().getColor(R.color.lightgray));
				tv_QT.setTextColor(getResources().getColor(R.color.lightgray));
				tv_WZ.setTextColor(getResources().getColor(R.color.lightgray));
				break;
			case R.id.textView4:
				cityAdapter = new HuZhouCityAdapter(this, HuZhouBusStationActivity.this, 1, qtCityList, null);
				gv.setAdapter(cityAdapter);
				Log.e("qt++++", ""+qtCityList.size());
				tv_QT.setTextColor(getResources().getColor(R.color.lightgrey));
				tv_HG.setTextColor(getResources().getColor(R.color.lightgray));
				tv_LP.setTextColor(getResources().getColor(R.color.lightgray));
				tv_AG.setTextColor(getResources().getColor(R.color.lightgray));
				tv_WZ.setTextColor(getResources().getColor(R.color.lightgray));
				break;
			case R.id.textView5:
				cityAdapter= new HuZhouCityAdapter(this, HuZhouBusStationActivity.this, 1, wzCityList, null);
				gv.setAdapter(cityAdapter);
				Log.e("wz++++", ""+wzCityList.size());
				tv_WZ.setTextColor(getResources().getColor(R.color.lightgrey));
				tv_HG.setTextColor(getResources().getColor(R.color.lightgray));
				tv_LP.setTextColor(getResources().getColor(R.color.lightgray));
				tv_QT.setTextColor(getResources().getColor(R.color.lightgray));
				tv_AG.setTextColor(getResources().getColor(R.color.lightgray));
				break;
				default:
					break;
			}
			
		}

}
