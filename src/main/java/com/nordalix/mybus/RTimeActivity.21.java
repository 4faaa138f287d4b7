package com.nordalix.mybus;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfo;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.FindFragment;
import com.nordalix.mybus.utils.DbxlEntity;
import com.nordalix.mybus.utils.ObservableScrollView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RTimeActivity extends BaseActivity implements AMap.OnInfoWindowClickListener,
		AMap.OnCameraChangeListener,XListView.IXListViewListener,View.OnClickListener,AMap.OnMarkerClickListener,
		AMap.OnMapLoadedListener,AMap.OnMapTouchListener,AMap.OnMapClickListener,AMap.InfoWindowAdapter,IDispatcher{

	/**
	 * Static nested handler holding only a weak reference, so queued messages do not keep the
	 * activity alive after it closes.
	 */
	private static class BusInfoHandler extends Handler {
		private final WeakReference<RTimeActivity> mActivity;

		public BusInfoHandler(RTimeActivity activity) {
			mActivity = new WeakReference<RTimeActivity>(activity);
		}

		public void handleMessage(Message msg) {
			RTimeActivity rTimeActivity = mActivity.get();
			// Messages that arrive after the activity is gone, destroyed or finishing are dropped
			// without being handled.
			if (rTimeActivity == null || rTimeActivity.isDestroyed() || rTimeActivity.isFinishing()) {
				return;
			}

			super.handleMessage(msg);
			switch (msg.what) {
			case 181:
				rTimeActivity.getSpecialNoticeListResult(msg);
				break;
			}
		}
	}

	private static class MainHandler extends Handler {
		private final WeakReference<RTimeActivity> mRTimeActivity;

		public MainHandler(RTimeActivity activity) {
			mRTimeActivity = new WeakReference<RTimeActivity>(activity);
		}

		public void handleMessage(Message msg) {
			RTimeActivity waitActivity = mRTimeActivity.get();
			// Same guard as BusInfoHandler: no view is touched once the activity is gone,
			// destroyed or finishing.
			if (waitActivity == null || waitActivity.isDestroyed() || waitActivity.isFinishing()) {
				return;
			}

			super.handleMessage(msg);
			switch (msg.what) {

				case 6:
					waitActivity.checkRouteNewsItem();
					break;
				case 1: //刷新多线路比对界面
					// Only style 2, the multi-line comparison layout, has this list; in any other
					// style the message does nothing.
					if (RTimeActivity.zhanpai_style == 2)
					{
						Log.d("RTimeActivity", "刷新了多线路比对数据");
						waitActivity.stationinfoAdapter.notifyDataSetChanged();

						//自己重置一下listview的高度
						CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(waitActivity.xldb_listview);

						TextView tv_line_belowcurrent = (TextView)waitActivity.findViewById(R.id.tv_line_belowcurrent);
						// The label under the current line is shown only while the comparison list
						// has entries.
						if (waitActivity.xianluList.size() == 0) {
							tv_line_belowcurrent.setVisibility(View.GONE);
						} else {
							tv_line_belowcurrent.setVisibility(View.VISIBLE);
						}


					}
					break;

				case 2: //准备实时刷新多线路比对数据
					if (RTimeActivity.zhanpai_style == 2)
					{
						// Without the query parameters there is no station or route to compare, so
						// the message is ignored.
						if (waitActivity.blqp == null) {
					 		return;
						}

						Log.d("RTimeActivity", "准备刷新多线路比对数据");
						//用新的参数做标题信息
						TextView tv_upstation = (TextView)waitActivity.findViewById(R.id.tv_upstation);
						tv_upstation.setText(waitActivity.blqp.getStationName());

						//取当前路线方向的线路对比信息
						waitActivity.dxldbEntity = getCurrentRouteFangXiangDbxlEntity(waitActivity.blqp.getRouteNumber(),waitActivity.blqp.getUpperOrDown());

						// A null entity means this route direction has no chosen comparison, so
						// the comparison UI is cleared instead.
						if (waitActivity.dxldbEntity != null)
						{
							waitActivity.bHasClearDxldbUi = false;
							TextView tv_downstation = (TextView)waitActivity.findViewById(R.id.tv_downstation);
							tv_downstation.setText(waitActivity.dxldbEntity.getDownStationName());


							waitActivity.route_delete.setVisibility(View.VISIBLE);

							// When the waiting index has reached or passed the get-off station
							// index, no request is sent and the list and prompts are reset. For
							// example, waitIndex 7 with get-off index 5 clears everything.
							if (waitActivity.waitIndex >= waitActivity.dxldbEntity.getDownStationIndex())
							{
								//当前已经跑过了下车站点，那么就不再去取数据了，清空列表，设置高度
								waitActivity.xianluList.clear();
								waitActivity.stationinfoAdapter.notifyDataSetChanged();

								TextView tv_line_belowcurrent = (TextView)waitActivity.findViewById(R.id.tv_line_belowcurrent);
								tv_line_belowcurrent.setVisibility(View.GONE);

								CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(waitActivity.xldb_listview);

								TextView tv_tipdownstation = (TextView)waitActivity.findViewById(R.id.tv_tipdownstation);
								tv_tipdownstation.setText("多线路对比");
								tv_downstation.setText("选择下车站");
								return;
							}

							//把选中的下车站信息告诉对方
							GeneralParam gparam = new GeneralParam();
							gparam.setStr1(waitActivity.waitStation.getStationName());//上车站点名字
							gparam.setStr2(waitActivity.waitStation.getY()+"");//上车站点lat
							gparam.setStr3(waitActivity.waitStation.getX()+"");//上车站点lon
							gparam.setInt2(waitActivity.dxldbEntity.getDownStationIndex());//下车站点顺序号
							gparam.setStr4(waitActivity.dxldbEntity.getDownStationName());//下车站点名字

							//遍历后面的站点，获取下车站点的lat,lon
							for (int k=waitActivity.waitIndex + 1; k<waitActivity.routeBLSV2StationsVector.size(); k++)
							{
								// Only stations after the boarding index are searched, and the
								// first name match wins; if nothing matches, Str5 and Str6 stay
								// unset.
								BusLineStationVer2 blsv2 = waitActivity.routeBLSV2StationsVector.get(k);

								if (!blsv2.getStationName().equals(waitActivity.dxldbEntity.getDownStationName()))
									continue;

								gparam.setStr5(blsv2.getY()+"");//下车站点lat
								gparam.setStr6(blsv2.getX()+"");//下车站点lon

								break;
							}

							//判断应用是不是处于后台运行状态，是的话，就不再获取了
							if (!CommonFunctions.isAppOnForeground(waitActivity))
								break;

							//把新的下车站告诉对方，并将结果返回给我
							gparam.setInt1(99);
							// Reached only while the app is in the foreground. refreshRunnable is
							// posted right after the request object is created.
							waitActivity.dxldbHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress,
									149,gparam, waitActivity);

							waitActivity.handler.post(waitActivity.refreshRunnable);
						}
						else
						{
							waitActivity.clearDxldbUi();
						}


					}
					break;
				case 3:
					// The fragment is added at most once; later messages do nothing while
					// findFragment is set.
					if (waitActivity.findFragment == null) {
						if (FindFragment.checkNeedDisplayFindFragment(FindFragment.ZhanPai_Find_Type))
						{
							FragmentManager fm = waitActivity.getSupportFragmentManager();
							FragmentTransaction transaction = fm.beginTransaction();
							waitActivity.findFragment = FindFragment.newInstance(FindFragment.ZhanPai_Find_Type);
							transaction.add(R.id.frameLayout_info, waitActivity.findFragment);
							// Allowing state loss avoids an exception if this message runs after
							// the activity state was saved.
							transaction.commitAllowingStateLoss();
							View view = waitActivity.findViewById(R.id.frameLayout_info);
							if (view != null) {
								view.setVisibility(View.VISIBLE);
								view.setOnTouchListener(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View view, MotionEvent motionEvent) {
										// Returning true consumes every touch on this container,
										// so it never reaches the views beneath it.
										return true;
									}
								});
							}
						} else if (waitActivity.view_infopage != null) {
							waitActivity.view_infopage.setVisibility(View.GONE);
						}
					}
					break;
				case 4:
					{
						Rect rect = new Rect();
						ObservableScrollView rtime_zp = (ObservableScrollView)waitActivity.findViewById(R.id.rtime_zp);
						if (rtime_zp != null) {
							rtime_zp.getHitRect(rect);
						}
						View view = waitActivity.findViewById(R.id.frameLayout_info);
						// Message 3 is sent only while part of the info container is visible and
						// the fragment has not been created yet.
						if (view != null && view.getLocalVisibleRect(rect)) {
							if (waitActivity.findFragment == null) {
								waitActivity.mainHandler.sendEmptyMessage(3);
							}
						}
					}
					break;
				case 8:
					// bReadBusInfo works as a one-shot flag. It is cleared before getBusInfo, so
					// only the first message after data has arrived triggers a load.
					if (waitActivity.routeRTimeInfo != null && waitActivity.bReadBusInfo) {
						waitActivity.bReadBusInfo = false;
						waitActivity.getBusInfo();
					}
					break;
			}
		}
	}

	class StationInfoViewHolder
	{
		public View view_chache;
		public ImageView img_xinhao;
		private ImageView img_icon2;
		public TextView tv_lin;

		public TextView tv_stationname;
		public TextView tv_distance;

		private TextView tv_routename;
		private TextView tv_routetype;
		private TextView tv_bus_raoxing;
		private TextView tv_time;
		private LinearLayout ll_start_end_time;
		private TextView tv_routedistance;
		private TextView tv_tostation;
		private TextView tv_bottomline;
		public View view_route;
		private View ll_bus_status;
		public View view_info;
		public View view_station;
	}

	class StationinfoAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			// The row count comes straight from xianluList, so changes to that list must be
			// followed by notifyDataSetChanged.
			return xianluList.size();
		}

		@Override
		public Object getItem(int position) {
			return xianluList.get(position);
		}
	}
	
	/**
	 * Static, so every instance shares the same style; the value 2 turns on the multi-line
	 * comparison handling in MainHandler.
	 */
	public static int zhanpai_style = 2;
	
	public BusLineQueryParam blqp = null;//请求时指定的站点路线信息
	private ListView xldb_listview; 						//线路对比列表
	private StationinfoAdapter  stationinfoAdapter; //线路对比的适配器
	
	private Handler handler = new Handler();
	
	public RouteRTimeInfo routeRTimeInfo = null; //返回的数据信息
	public int waitIndex = 0;

	
	private ImageView route_delete;
	
	private boolean bHasClearDxldbUi = false;
	
	private List<RouteOnStationRTimeInfo>  xianluList = new ArrayList<RouteOnStationRTimeInfo>();
	
	public DbxlEntity dxldbEntity;//当前选中的线路对比信息

	private HttpProcessor dxldbHttpProcessor;

	private BusLineStationVer2 waitStation;
	private Vector<BusLineStationVer2> routeBLSV2StationsVector;

	private View view_infopage;

	private FindFragment findFragment = null;

	private boolean bReadBusInfo = true;

	Runnable taskRunnable;

	//多线路比对数据请求发出后投递的任务
	Runnable refreshRunnable;

	private final MainHandler mainHandler;
}
