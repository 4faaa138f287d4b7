/*
 * Shows the saved search history as a list and lets the user open an entry or long-press one to
 * delete it after confirming. readAndRefreshHistoryItem is the shared refresh step. It reloads
 * rows through HistorySelectorActivity helpers, rebinds the item-click listener to this fragment
 * as its IHistoryItemHandler, and hides the history block when no rows come back. Taps arrive in
 * historyItemHandle, which opens the entry; transfer entries also fill Common's static search
 * fields, and bus-number entries start the realtime screen. init must inflate the view before any
 * refresh, because the refresh reads view_fragment and history_listView.
 */
package com.nordalix.mybus.newhomepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nordalix.mybus.HomePageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.ZhanZhanParamActivity;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IHistoryItemHandler;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.history.HistorySelectorActivity;
import com.nordalix.mybus.history.HistoryVector;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.utils.Utils_2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class HistoryFragment extends Fragment implements IHistoryItemHandler {
    private View view_fragment;
    
    public ListView history_listView=null;
	public List<Map<String, Object>> historyDataList=null;//历史记录列表
    private Activity activity;
    /**
     * Passed unchanged both to the history read and to delete-all, so the same filter decides what
     * is listed and what a full clear removes.
     */
    public int[] historytype=null;

	@SuppressLint("ValidFragment")
    public HistoryFragment(Activity activity) {
        // Used as the context for the first history read in init and for starting every screen in
        // historyItemHandle.
        this.activity = activity;
	}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        init(inflater,container);
        return view_fragment;
    }


    public void init(LayoutInflater inflater,ViewGroup container) {
        // attachToRoot is false because onCreateView returns this view for the framework to
        // attach.
        view_fragment = inflater.inflate(R.layout.layout_historyfragment,container,false);
        history_listView = (ListView) view_fragment.findViewById(R.id.textLV);
        readAndRefreshHistoryItem(activity);//刷新历史记录列表
    }

	/**
	 * isAll picks between clearing every entry matching historytype and deleting only historyItem;
	 * historyItem is ignored when isAll is true. On confirm, the list is reloaded and the home
	 * page tip is shown.
	 */
	public void delHistoryDialog(final Context context, String content, final boolean isAll, final HistoryItem historyItem) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(content);
		builder.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (isAll) {
					try{
						// Reads the current history only to count it for the analytics event. The
						// try keeps an analytics failure from stopping the clear that follows.
						final HistoryVector mHistoryVector = HistoryHandler.getHistoryVector(context, null);
						Map<String, String> map = new HashMap<String, String>();
						map.put("历史记录数量", mHistoryVector.getHistoryVector().size()+"");
						MobclickAgent.onEvent(context,"home_history-clear",map);
					}catch (Exception e){
						e.printStackTrace();
					}
					delAllHistoryItems(context, historytype);
					try {
						readAndRefreshHistoryItem(context);
						// The home page is reached through a static field and null-checked, since
						// the tip can only be shown while that page instance exists.
						if(HomePageActivity.homePageActivity!=null){HomePageActivity.homePageActivity.view_tip.setVisibility(View.VISIBLE);};

					} catch (Exception E) {
					}
				} else {
					HistoryHandler.delHistoryItem(context, historyItem);
					try {
						readAndRefreshHistoryItem(context);
						if(HomePageActivity.homePageActivity!=null){HomePageActivity.homePageActivity.view_tip.setVisibility(View.VISIBLE);};
					} catch (Exception E) {

					}
				}
				// This reload runs after either branch, outside the try blocks, whatever those
				// blocks caught.
				readAndRefreshHistoryItem(context);
			}
		});
		builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		
		// Not cancelable, so only the two buttons close the dialog.
		builder.setCancelable(false);
		builder.create_new2().show();
	}
	
    public void delAllHistoryItems(Context context, int[] types) {
    	HistoryHandler.delAllHistoryItems(context, types);
    }
	
	/****************************************************************************
	 * 函数名称 ：   void setOnHistoryItemLongClickListener()
	 * 功能描述 ：   各主类内设置自己listview的长按事件监听
	 ***************************************************************************/
	public void setOnHistoryItemLongClickListener() {
		history_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0,View arg1, int position, long arg3) {
		    	// Each row is a HashMap built by getHistoryItemsList, with the entry stored under
		    	// the key "HistoryItem".
		    	HashMap<String, Object> map = (HashMap<String, Object>) history_listView.getItemAtPosition(position);  
		    	HistoryItem buslineSearchItem = (HistoryItem) map.get("HistoryItem");
				delHistoryDialog(MaintTabUtil.activity, "删除此条历史记录吗？", false, buslineSearchItem);
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});


	}
	
	/****************************************************************************
	 * 函数名称 ：   void readAndRefreshHistoryItem(Context context)
	 * 功能描述 ：   调入最新的listview
	 ***************************************************************************/
    public void readAndRefreshHistoryItem(Context context) {
        historyDataList = HistorySelectorActivity.getHistoryItemsList(context, historytype);//读取历史记录集

        HistorySelectorActivity.initListView(context, historyDataList, history_listView);//初始化列表


        // The listener is rebound on every refresh, so taps always reach this fragment's
        // historyItemHandle.
        HistorySelectorActivity.setOnListViewItemClickListener(activity, history_listView, this);
        View vTotalHistoryView = view_fragment.findViewById(R.id.total_history_view);

        // An empty result hides the whole history block rather than showing an empty list.
        if (historyDataList.size() == 0) {
            vTotalHistoryView.setVisibility(View.GONE);
        } else {
        	vTotalHistoryView.setVisibility(View.VISIBLE);
        	// Sizes the list to the total height of its rows, so after each reload its height
        	// follows the row count.
        	CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(history_listView);
        }

    }

	/**
	 * 点击首页的历史记录：线路、站点、地点同去哪儿页的处理，换乘到去哪儿页查询，车号打开该车的实时页
	 */
	@Override
	public void historyItemHandle(HistoryItem item) {
		// Returns early when Utils_2.doubleClick(300L) reports true or the item is null, so
		// nothing is opened or refreshed.
		if (Utils_2.doubleClick(300L) || item == null) {
			return;
		}
		ZhanZhanParamActivity.openHistoryItem(activity, item, false);
		// For a transfer, the query is carried in Common's static fields; the intent only adds the
		// NeedSearchZhanZhan flag.
		if (item.getType() == HistoryHandler.HuanCheng) {
			Common.Searched_StartPointName = item.getParam1();
			Common.Searched_StartPointLat = item.getStartPointLat();
			Common.Searched_StartPointLng = item.getStartPointLng();
			Common.Searched_StartPointAddress = item.getStartStationAddress();
			Common.Searched_EndPointName = item.getParam2();
			Common.Searched_EndPointLat = item.getEndPointLat();
			Common.Searched_EndPointLng = item.getEndPointLng();
			Common.Searched_EndPointAddress = item.getEndStationAddress();
			activity.startActivity(new Intent(activity, ZhanZhanParamActivity.class).putExtra("NeedSearchZhanZhan", true));
		} else if (item.getType() == HistoryHandler.BusNumber) {
			// The bus-number entry is saved again before the realtime screen opens with param1 as
			// the bus number.
			HistoryHandler.setHistoryItem(activity, item);
			activity.startActivity(new Intent(activity, RTimeActivity.class).putExtra("SearchedBusNumber", item.getParam1()));
		}
		readAndRefreshHistoryItem(activity);
	}
}
