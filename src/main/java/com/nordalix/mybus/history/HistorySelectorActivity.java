/*
 * Lists up to 15 saved search-history entries of one type, returns the tapped entry to the caller,
 * and can clear every entry of that type. onCreate reads the title and type from the launching
 * Intent, builds row maps with getHistoryItemsList from HistoryHandler's stored vector, binds them
 * through HistoryListAdapter, and routes row taps to historyItemHandle through
 * setOnListViewItemClickListener. The builders, adapter setup and click wiring are static and take
 * the context and list as arguments instead of using this activity's fields. Each row map carries
 * the keys Tips1, Tips2, Index, HistoryItem and Icon, which the adapter and the click listener
 * read back.
 */
package com.nordalix.mybus.history;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.mybus.GeneralHelpActivity;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.ZhanZhanParamActivity;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IHistoryItemHandler;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史记录列表界面
 */
public class HistorySelectorActivity extends BaseActivity {
	private String title = "";
	private ListView listView = null;
	private View delButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textselector);
		// When the environment check fails, the activity finishes before any view is looked up,
		// and the return keeps the rest of setup from running on a finishing activity.
		if (!CommonFunctions.checkEnvData(HistorySelectorActivity.this)) {
			finish();
			return;
		}
		setTopBarVisible(View.GONE);
		listView = (ListView) findViewById(R.id.textLV);
		Intent intent = getIntent();
		title = intent.getStringExtra("Title");
		// The caller puts one type as an int; the lookup and the delete take it as an array.
		typeArray = new int[]{intent.getIntExtra("HistoryType", 0)};
		((TextView)findViewById(R.id.title)).setText(title);
		// The shared layout's button is made visible here and acts as the clear-all control, which
		// asks for confirmation first.
		delButton = findViewById(R.id.button);
		delButton.setVisibility(View.VISIBLE);
		delButton.setOnClickListener(new delHistory_ClickListener());
		// The list must exist before initListView, because the adapter keeps this same list
		// reference and the delete listener checks its size.
		dataList = getHistoryItemsList(HistorySelectorActivity.this,typeArray);
		initListView(HistorySelectorActivity.this,dataList, listView);
		// The activity is passed as the IHistoryItemHandler, so every row tap ends in
		// historyItemHandle.
		setOnListViewItemClickListener(HistorySelectorActivity.this, listView, this);
	}

	/**
	 * The chosen row goes back to the caller's onActivityResult: HistoryItem (serialized) and
	 * Flag 1, which asks for the search at once.
	 */
	@Override
	public void historyItemHandle(HistoryItem item) {
		Intent data = new Intent();
		data.putExtra("HistoryItem", item.serialize());
		data.putExtra("Flag", 1);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Used for both loading and clearing, so the clear targets the same types that were listed.
	 */
	private int[] typeArray;

	/**
	 * The adapter takes the host's class name from mContext, so mContext should be an Activity;
	 * with any other context hostName stays empty and the host-specific rules in getView never
	 * apply.
	 */
	public static void initListView(Context mContext,List<Map<String, Object>> dataList, ListView mListView) {
		HistoryListAdapter adapter = new HistoryListAdapter(mContext,dataList);
		mListView.setAdapter(adapter);
	}

	private class delHistory_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// With no rows, a toast is shown instead of the confirmation dialog.
			if (dataList.size() > 0) {
				delAllHistoryDialog(typeArray);
			} else {
				ToastUtil.show("没有数据");
			}
		}
	}

	/**
	 * Built once in onCreate and never rebuilt, because clearing finishes the activity.
	 */
	private List<Map<String,Object>> dataList = null;

	/**
	 * Walks the stored vector in order, picks a display name and icon by type, and stops after 15
	 * rows. Example: a Route item with an empty alias, Param1 "5" and Param2 "North" becomes "5 方向
	 * North"; a HuanCheng item with "A" and "B" becomes "A -> B". BusNumber items keep the default
	 * time icon.
	 */
	public static List<Map<String,Object>> getHistoryItemsList(Context context, int[] typeArray) {

		String name = "";
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
		HistoryVector historyVector = HistoryHandler.getHistoryVector(context, typeArray);

		for (int i = 0; i < historyVector.getHistoryVector().size(); i++) {
			HistoryItem historyItem = historyVector.getHistoryVector().elementAt(i);
			int image = R.drawable.where_icon_time;
			
			if (historyItem.getType() == HistoryHandler.Route) {
				name = historyItem.getRouteAliasName();
				if (name.equals("")) {
					name = historyItem.getParam1();
				}
				
				if (!historyItem.getParam2().equals("")) {
					name = name + " 方向 " + historyItem.getParam2();
				}

				image = R.drawable.search_icon_route;
			} else if (historyItem.getType() == HistoryHandler.Station) {
				name = historyItem.getParam1();

				image = R.drawable.search_icon_station;
			} else if (historyItem.getType() == HistoryHandler.Poi) {
				name = historyItem.getParam1();

				image = R.drawable.search_icon_place;
			} else if (historyItem.getType() == HistoryHandler.HuanCheng) {
				name = historyItem.getParam1() + " -> " + historyItem.getParam2();

				image = R.drawable.search_icon_transfer;
			} else if (historyItem.getType() == HistoryHandler.BusNumber) {
				name = historyItem.getParam1();

			}
			String time = historyItem.getTime();
			Map<String,Object> itemObj = new HashMap<String,Object>();
			itemObj.put("Tips1",name);
			itemObj.put("Tips2",time);
			// A 1-based position in the stored vector, so the first item shows "1：".
			itemObj.put("Index",i+1+"：");
			itemObj.put("HistoryItem",historyItem);
			itemObj.put("Icon",image);
			dataList.add(itemObj);
			// Checked after adding, so the list holds at most 15 rows.
			if (dataList.size() == 15) {
				break;
			}
		}
		return dataList;
	}

	/**
	 * Same mapping, but with haveXY true a Station item is kept only when both its latitude and
	 * longitude are non-empty; other types are always kept. Since the cap counts added rows,
	 * dropped stations let the loop read past the 15th stored item, and Index still comes from i,
	 * so numbering can jump, for example "1：" then "3：".
	 */
	public static List<Map<String,Object>> getHistoryItemsList(Context context, int[] typeArray,boolean haveXY) {

		String name = "";
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
		HistoryVector historyVector = HistoryHandler.getHistoryVector(context, typeArray);

		for (int i = 0; i < historyVector.getHistoryVector().size(); i++) {
			HistoryItem historyItem = historyVector.getHistoryVector().elementAt(i);
			int image = R.drawable.where_icon_time;
			
			if (historyItem.getType() == HistoryHandler.Route) {
				name = historyItem.getRouteAliasName();
				if (name.equals("")) {
					name = historyItem.getParam1();
				}
				
				if (!historyItem.getParam2().equals("")) {
					name = name + " 方向 " + historyItem.getParam2();
				}

				image = R.drawable.search_icon_route;
			} else if (historyItem.getType() == HistoryHandler.Station) {
				name = historyItem.getParam1();

				image = R.drawable.search_icon_station;
			} else if (historyItem.getType() == HistoryHandler.Poi) {
				name = historyItem.getParam1();

				image = R.drawable.search_icon_place;
			} else if (historyItem.getType() == HistoryHandler.HuanCheng) {
				name = historyItem.getParam1() + " -> " + historyItem.getParam2();

				image = R.drawable.search_icon_transfer;
			} else if (historyItem.getType() == HistoryHandler.BusNumber) {
				name = historyItem.getParam1();

			}
			String time = historyItem.getTime();
			Map<String,Object> itemObj = new HashMap<String,Object>();
			itemObj.put("Tips1",name);
			itemObj.put("Tips2",time);
			itemObj.put("Index",i+1+"：");
			itemObj.put("HistoryItem",historyItem);
			itemObj.put("Icon",image);
			if(haveXY){
				if(historyItem.getType() == HistoryHandler.Station){
					
					// If getLat or getLng returns null, equals throws a NullPointerException; the
					// catch logs it and the item is left out.
					try{
						if (!historyItem.getLat().equals("") && !historyItem.getLng().equals("")) {
							dataList.add(itemObj);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					dataList.add(itemObj);
				}
			}else{
				dataList.add(itemObj);
			}
			if (dataList.size() == 15) {
				break;
			}
		}
		return dataList;
	}

	/**
	 * On confirm, all stored items of the given types are deleted and the activity finishes
	 * without calling setResult, so the caller gets RESULT_CANCELED; the negative button only
	 * closes the dialog.
	 */
	private void delAllHistoryDialog(final int[] typeArray2) {
		new CustomDialog.Builder(HistorySelectorActivity.this)
			.setMessage("确认清除全部记录吗？")
			.setPositiveButton("清除", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {// 确定
					HistoryHandler.delAllHistoryItems(HistorySelectorActivity.this, typeArray2);
					HistorySelectorActivity.this.finish();
				}
			})
			.setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setCancelable(false)
			.create()
			.show();
}

	/**
	 * On a tap, reads the HistoryItem back from the row map, sends the "home_history-search"
	 * analytics event with a 查询类型 label derived from the item type, and then hands the item to li.
	 * Types 1 to 4 get a label; any other type sends an empty label.
	 */
	public static void setOnListViewItemClickListener(final Context context, final ListView listView,
			final IHistoryItemHandler li) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int selectedIndex, long id) {
				// getItemAtPosition returns the adapter's row map; the HashMap cast holds because
				// both builders create HashMap rows.
				HistoryItem historyItem = (HistoryItem)((HashMap<String,Object>)listView.getItemAtPosition(selectedIndex)).get("HistoryItem");

				Map<String,String> map = new HashMap<String,String>();
				String 查询类型 = "";
				switch (historyItem.getType()) {
					case 1:
						查询类型 = "线路";
						break;
					case 2:
						查询类型 = "站台";
						break;
					case 3:
						查询类型 = "地点";
						break;
					case 4:
						查询类型 = MyApplication.getInstance().getResources().getString(R.string.qunaer);
						break;
				}
				map.put("查询类型", 查询类型);
				MobclickAgent.onEvent(context, "home_history-search", map);

				li.historyItemHandle(historyItem);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the one onOptionsItemSelected reacts to.
		menu.add(0, 1, 0, "小贴士");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == 1) {
			Intent intent = new Intent();
			// One help text and one icon, passed as one-element arrays.
			intent.putExtra("HelpInfo", getHelpInfo());
			intent.putExtra("HelpIcon", getHelpIcon());
			intent.setClass(this, GeneralHelpActivity.class);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

	private String[] getHelpInfo() {
		// bFlag starts true and nothing in this class changes it, so the second text is the one
		// shown.
		String seachPointChange = !bFlag ? "长按列表中的条目可以删除该条目，或使用外部浏览器打开网页" : "长按列表中的条目可以删除该条目，或将其作为参数设置到输入框中";
		return new String[] { seachPointChange };
	}

	private int[] getHelpIcon() {
		return new int[] { R.drawable.icon_class_hospital, };
	}

	private boolean bFlag = true;

	/**
	 * Binds the row maps to recycled rows through a ViewHolder. getView resets each view's
	 * visibility on every call, because a recycled row still carries the state of the row it last
	 * showed.
	 */
	private static class HistoryListAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * 存放控件
		 */

		private class ViewHolder{
		    public TextView historyitem_name1;
		    public TextView tv_address;//地址
		    public View ll_transName;
		    public TextView transName;
		    public TextView tv_trans_address;//起点的地址
		    public TextView tv_trans_address2;//终点的地址
		    public View ll_transName2;
		    public TextView transName2;
		    public View info_1;
		    public View info_2;
		    public TextView tv_line;
		    public ImageView historyitem_icon;
		    public TextView tv_right_distance;//右侧的距离
		    public View ll_right_transfer;//右侧
		}
		private LayoutInflater inflater;
		private Context myContext;
		private List<Map<String,Object>> dataList;
		/**
		 * The host activity's name, which decides the icon and address rules in getView. It stays
		 * empty when the context is not an Activity.
		 */
		private String hostName = "";
		/**
		 * A non-Activity context makes the cast throw ClassCastException; it is caught, so
		 * hostName stays empty and construction still completes.
		 */
		public HistoryListAdapter(Context mContext,List<Map<String,Object>> dataList) {
			try {
				hostName = Utils_2.getFinalClassName((Activity) mContext);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			myContext = mContext;
			inflater = LayoutInflater.from(mContext);
			this.dataList = dataList;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A fresh row is inflated only when there is nothing to recycle; its holder is stored
			// as the tag so later binds skip the lookups.
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = inflater.inflate(R.layout.historylist_item1, null);
				holder.historyitem_icon = (ImageView)convertView.findViewById(R.id.historyitem_icon);
                holder.historyitem_name1 = (TextView) convertView.findViewById(R.id.historyitem_name1);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.ll_transName = convertView.findViewById(R.id.ll_transName);
                holder.transName = (TextView) convertView.findViewById(R.id.transName);
                holder.tv_trans_address = (TextView) convertView.findViewById(R.id.tv_trans_address);
                holder.ll_transName2 = convertView.findViewById(R.id.ll_transName2);
                holder.transName2 = (TextView) convertView.findViewById(R.id.transName2);
                holder.tv_trans_address2 = (TextView) convertView.findViewById(R.id.tv_trans_address2);
                holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
                holder.info_1 = convertView.findViewById(R.id.info_1);
                holder.info_2 = convertView.findViewById(R.id.info_2);
                holder.ll_right_transfer = convertView.findViewById(R.id.ll_right_transfer);
                holder.tv_right_distance = (TextView) convertView.findViewById(R.id.tv_right_distance);
                convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			// The divider is hidden on the last row only.
			if(i ==dataList.size() -1){
				holder.tv_line.setVisibility(View.INVISIBLE);
			}else{
				holder.tv_line.setVisibility(View.VISIBLE);
			}
			// Icon is stored as an Integer resource id, turned into text and parsed back to an int
			// here.
			holder.historyitem_icon.setImageResource(Integer.parseInt(dataList.get(i).get("Icon").toString()));
			// Resets the layout to the single-place form before the type branches, since a
			// recycled row may have been laid out as a transfer.
			holder.info_1.setVisibility(View.VISIBLE);
			holder.info_2.setVisibility(View.GONE);
			holder.ll_right_transfer.setVisibility(View.GONE);
			// In ZhanZhanParamActivity every row shows the time icon, overriding the type icon set
			// above.
			if(hostName.equals("ZhanZhanParamActivity")){
				holder.historyitem_icon.setImageResource(R.drawable.where_icon_time);
			}
			holder.historyitem_name1.setText(dataList.get(i).get("Tips1").toString());
			holder.tv_address.setVisibility(View.GONE);
			HistoryItem historyItem = (HistoryItem)dataList.get(i).get("HistoryItem");
			holder.tv_right_distance.setText("");
			holder.tv_right_distance.setVisibility(View.GONE);
			if(historyItem!=null){
				// For a place, the address comes from Param2 and is hidden on HomePageActivity;
				// the right-hand block appears only when coordinates exist.
				if(historyItem.getType() == 3){//地点
					//显示地址和距离
					if(historyItem.getParam2()!=null&&!"".equals(historyItem.getParam2())){//地址
						holder.tv_address.setText(historyItem.getParam2());
						holder.tv_address.setVisibility(View.VISIBLE);
						if(hostName.equals("HomePageActivity")){
							holder.tv_address.setVisibility(View.GONE);//去除
						}
					}else{
						holder.tv_address.setVisibility(View.GONE);
					}
					if(historyItem.getLat()!=null&&!historyItem.getLat().equals("")&&historyItem.getLng()!= null&&!historyItem.getLng().equals("")){//经纬度
						holder.ll_right_transfer.setVisibility(View.VISIBLE);
						// The distance text comes from Utils_2; an empty result hides the distance
						// but leaves the right-hand block visible.
						String meToLatLngMiOrGongLi = Utils_2.getMeToLatLngMiOrGongLi(Double.parseDouble(historyItem.getLat()), Double.parseDouble(historyItem.getLng()), true);
						if(!meToLatLngMiOrGongLi.equals("")){
							holder.tv_right_distance.setText(meToLatLngMiOrGongLi);
							holder.tv_right_distance.setVisibility(View.VISIBLE);
						}else{
							holder.tv_right_distance.setVisibility(View.GONE);
						}
					}else{
						holder.tv_right_distance.setVisibility(View.GONE);
					}
				}
				else if(historyItem.getType() == 2){//站台
					//显示地址和距离
					if(historyItem.getAddress()!=null&&!"".equals(historyItem.getAddress())){//地址
						holder.tv_address.setText(historyItem.getAddress());
						holder.tv_address.setVisibility(View.VISIBLE);
					}
					// For a station, the right-hand block is shown even without coordinates; the
					// distance is then hidden, and tapping still starts a search, with empty
					// coordinates.
					holder.ll_right_transfer.setVisibility(View.VISIBLE);
					if(historyItem.getLat()!=null&&!historyItem.getLat().equals("")&&historyItem.getLng()!= null&&!historyItem.getLng().equals("")){//经纬度
						String meToLatLngMiOrGongLi = Utils_2.getMeToLatLngMiOrGongLi(Double.parseDouble(historyItem.getLat()), Double.parseDouble(historyItem.getLng()), true);
						if(!meToLatLngMiOrGongLi.equals("")){
							holder.tv_right_distance.setText(meToLatLngMiOrGongLi);
							holder.tv_right_distance.setVisibility(View.VISIBLE);
						}else{
							holder.tv_right_distance.setVisibility(View.GONE);
						}
					}else{
						holder.tv_right_distance.setVisibility(View.GONE);
					}
				}
				else if(historyItem.getType() == 4){//转乘
					//显示转乘
					holder.info_1.setVisibility(View.GONE);
					holder.info_2.setVisibility(View.VISIBLE);
					// Each of the four transfer texts is capped at half the width left after 120
					// dp of spacing; with a 1080 px screen and DpiToPx returning 360, each text
					// gets at most (1080 - 360) / 2 = 360 px.
					int screenWidth = ScreenUtils.getScreenWidth();
					int paddingWidth = CommonFunctions.DpiToPx(myContext, 120);//间隔共 120dp
					int showWidth = (screenWidth-paddingWidth)/2; //设置最大的宽度
					holder.transName.setMaxWidth(showWidth);
					holder.tv_trans_address.setMaxWidth(showWidth);
					holder.transName2.setMaxWidth(showWidth);
					holder.tv_trans_address2.setMaxWidth(showWidth);
					holder.transName.setText(historyItem.getParam1());//转乘的1
					holder.tv_trans_address.setText(historyItem.getStartStationAddress());
					if(!historyItem.getStartStationAddress().equals("")){
						holder.tv_trans_address.setVisibility(View.VISIBLE);
					}else{
						holder.tv_trans_address.setVisibility(View.GONE);
					}
					holder.transName2.setText(historyItem.getParam2());//转乘后的第2
					holder.tv_trans_address2.setText(historyItem.getEndStationAddress());
					if(!historyItem.getEndStationAddress().equals("")){
						holder.tv_trans_address2.setVisibility(View.VISIBLE);
					}else{
						holder.tv_trans_address2.setVisibility(View.GONE);
					}
				}
			}
			// A new listener replaces the old one on every bind, so position i always refers to
			// the row now shown. The end point travels to ZhanZhanParamActivity through Common's
			// static fields, not through the Intent; the coordinates are cleared first so an item
			// without them does not inherit the previous point.
			holder.ll_right_transfer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HistoryItem historyItem = (HistoryItem)dataList.get(i).get("HistoryItem");
					Common.Searched_EndPointName = historyItem.getParam1();
					Common.Searched_EndPointLat = "";
					Common.Searched_EndPointLng = "";
					if(historyItem.getLat()!=null&&!historyItem.getLat().equals("")&&historyItem.getLng()!= null&&!historyItem.getLng().equals("")){
						Common.Searched_EndPointLat = historyItem.getLat();
						Common.Searched_EndPointLng = historyItem.getLng();
					}
					Intent intent = new Intent();
					// Needs myContext to be an Activity; the cast throws for any other context.
					intent.setClass((Activity) myContext , ZhanZhanParamActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("NeedSearchZhanZhan", true);
					((Activity) myContext).startActivity(intent);
				}
			});
			return convertView;
		}
 
	}
}
