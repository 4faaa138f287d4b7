package com.nordalix.mybus;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.nordalix.mybus.custombus.StudentInfoEntityCustombus;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfo;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.StringUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RTimeActivity extends BaseActivity implements View.OnClickListener,
		AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
		AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMapTouchListener,
		AMap.OnMarkerClickListener, XListView.IXListViewListener,IDispatcher {
	final setWaitingStationHandler stationHandler;
	MyRemindSdkOnRemindOperationListener remindOperationListener;
	MyRtzpHttpAsyncTaskThread rtzpHttpTaskThread;
	private AdHandler adHandler;
	private boolean bInitBigOrSmallAd;
	/**
	 * Holds the activity only weakly so queued messages do not keep it alive. Messages that arrive
	 * after it is collected or finishing are dropped.
	 */
	private static class AdHandler extends Handler {
		private WeakReference<RTimeActivity> mRTimeActivity;
		public AdHandler(RTimeActivity activity) {
			mRTimeActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RTimeActivity activity = mRTimeActivity.get();
			if (activity == null || activity.isFinishing())
				return;
			super.handleMessage(msg);

			switch (msg.what) {
			case 23:
				activity.view_load.setVisibility(View.GONE);
				// The flag makes the ad area load at most once per activity, whichever of 23 or 24
				// arrives first. The big ad is tried first, and the small ad is used when it
				// returns null.
				if (!activity.bInitBigOrSmallAd) {
					activity.bInitBigOrSmallAd = true;
					if (activity.initBigAdByTypeLocal("站牌大图", R.id.frameLayout_ad, false, "22") == null) {
						activity.initSmallAdByTypeLocal("站牌小图",R.id.frameLayout_ad, false, "16");
					}
				}
				break;
			case 24:
				activity.view_load.setVisibility(View.GONE);
				// Same one-shot flag as case 23, but only the small ad is tried.
				if(!activity.bInitBigOrSmallAd){
					activity.bInitBigOrSmallAd = true;
					activity.initSmallAdByTypeLocal("站牌小图",R.id.frameLayout_ad, false, "16");
				}
				break;
			case 4:
				activity.setCommentsTextView();
				break;
			case 16:
				activity.startTextAd();
				break;
			// Station order is a 1-based string, and an empty value falls back to "1".
			// stationHandler and stationNameVector use 0-based indexes, so "5" becomes message 4
			// and station index 4. A non-numeric order throws before the alert image and remind
			// checks, and the catch below skips both.
			case 15: {
				String szSationOrder = "1";
				try {
					if (!activity.blqp.getStationOrder().equals(""))
						szSationOrder = activity.blqp.getStationOrder();
					activity.stationHandler.sendEmptyMessage(Integer.parseInt(szSationOrder) - 1);
					if (szSationOrder != null && !szSationOrder.equals("")) {
						int index = Integer.parseInt(szSationOrder) - 1;
						if (index > -1 && index < activity.stationNameVector.size() && activity.stationNameVector != null) {
							activity.checkAlertImage(activity.stationNameVector.get(index), index);
						}
					}
					// The custom reminder check runs only for a logged-in user.
					if (HttpProcessor.checkUserLogin()) {
						activity.checkCustomRemindValid();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Shows the refresh indicator and queues message 19 to hide it one second later.
			case 18:
				activity.refresh_view.setVisibility(View.VISIBLE);
				activity.adHandler.sendEmptyMessageDelayed(19, 1000);
				break;
			case 19:
				activity.refresh_view.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}
	private static class SetdrawBusThreadFlagHandler extends Handler {
		private WeakReference<RTimeActivity> mRTimeActivity;
		public SetdrawBusThreadFlagHandler(RTimeActivity activity) {
			mRTimeActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RTimeActivity activity = mRTimeActivity.get();
			if (activity == null || activity.isFinishing())
				return;
			super.handleMessage(msg);
			// Message 1 clears bDrawBusThread on this handler's thread.
			if (msg.what == 1) {
				activity.bDrawBusThread = false;
			}
		}
	}
	public BusLineQueryParam blqp = null;
	public Vector<String> stationNameVector = new Vector<String>();
	private TextView tv_routetype;
	private View refresh_view;
	private boolean bDrawBusThread = false;
	private boolean bEnterOneStation = false;
	private int studentNum = 0;
	private List<RouteOnStationRTimeInfo> xianluList = new ArrayList<RouteOnStationRTimeInfo>();

	private View ll_bus_status;
	private ImageView img_custombus;
	private StationInfoViewHolder stationInfoViewHolder;
	private TextView tv_bus_raoxing;
	private TextView tv_custombus_info;
	private TextView tv_custombus_name;
	private TextView tv_routename;
	private TextView tv_time;
	private TextView tv_tostation;
	private View view_load;

	// //线程方法*******************************************//
	Runnable drawRunnable;
	Runnable refreshRunnable;


	// 轮流显示定制公交乘客的头像、名字和乘车记录
	private static class ReadStudentInfoRunnalble implements Runnable {
		WeakReference<RTimeActivity> activityRef;
		List<StudentInfoEntityCustombus> studentList;

		ReadStudentInfoRunnalble(RTimeActivity activity,
								 List<StudentInfoEntityCustombus> studentList) {
			activityRef = new WeakReference<RTimeActivity>(activity);
			this.studentList = studentList;
		}

		@Override
		public void run() {
			RTimeActivity activity = activityRef.get();
			if (activity == null || activity.isDestroyed()
					|| activity.isFinishing())
				return;
			try {
				// Sex 0, 1 and 2 pick the generic, boy and girl photo. Any other value leaves the
				// previous image.
				switch (studentList.get(activity.studentNum).getSex()) {
				case 0:
					activity.img_custombus
							.setImageResource(R.drawable.all_img_photo);
					break;
				case 1:
					activity.img_custombus
							.setImageResource(R.drawable.all_img_boyphoto);
					break;
				case 2:
					activity.img_custombus
							.setImageResource(R.drawable.all_img_girlsphoto);
					break;
				}

				if (!"".equals(studentList.get(activity.studentNum)
						.getPassenger())) {
					activity.tv_custombus_name.setText(studentList.get(
							activity.studentNum).getPassenger());
				} else {
					StringBuilder mobileNumber = new StringBuilder();
					mobileNumber.substring(7, 11);
					activity.tv_custombus_name.setText("****" + mobileNumber.toString());
				}
				
				// UpFlag 0 means no ride today, 1 means boarding, and any other value means
				// alighting. The text reads like "07:30 • 站名 • 上车 • B12". The station and bus
				// parts are dropped when empty.
				if (studentList.get(activity.studentNum).getUpFlag() == 0) {
					activity.tv_custombus_info.setText("今日无乘车记录");
				} else {
					String time = "", stationName = "", upFlag = "", bus = "";
					time = studentList.get(activity.studentNum).getTime()
							+ " • ";
					if (!"".equals(studentList.get(activity.studentNum)
							.getStation())) {
						stationName = studentList.get(activity.studentNum)
								.getStation() + " • ";
					}
					if (studentList.get(activity.studentNum).getUpFlag() == 1) {
						upFlag = "上车";
					} else {
						upFlag = "下车";
					}
					if (!"".equals(studentList.get(activity.studentNum)
							.getBusNo())) {
						bus = " • "
								+ studentList.get(activity.studentNum)
										.getBusNo();
					}
					activity.tv_custombus_info.setText(time + stationName
							+ upFlag + bus);
				}
				try {
					java.lang.Thread.sleep(5 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Wraps to 0 at the end, so a list of 3 cycles 0, 1, 2, 0.
				activity.studentNum++;
				if (activity.studentNum == studentList.size())
					activity.studentNum = 0;
			} catch (Exception e) {
			}
		}
	}



	// 返回的实时公交站点信息的holder
	class StationInfoViewHolder {
		// 站点信息部分
		public View view_station;
		public TextView tv_stationname;
		public TextView tv_distance;
		// 公交信息部分
		private TextView tv_routedistance;// 距离
		public View view_chache;// 缓存
		public View view_route;// 路径
		private TextView tv_routename;// 84路
		private TextView tv_tostation;// 开往南京市服务中心
		private TextView tv_routetype;// 正在进站
		public View view_info;// 2分钟/528米
		private TextView tv_time;// 2分钟
		public TextView tv_lin;// 2分钟
		private TextView tv_bottomline;// 底部线
		private ImageView img_icon2;// 路径末尾图标
		public ImageView img_xinhao;
		private LinearLayout ll_start_end_time;// 起始班次时间容器
		private View ll_bus_status;
		private TextView tv_bus_raoxing;
	}

	class StationinfoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return xianluList.size();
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// A row view is inflated only when none is recycled, and its holder travels in the
			// tag. The stationInfoViewHolder field is reassigned on every call, so it refers to
			// the last row bound.
			if(convertView == null) {
				stationInfoViewHolder = new StationInfoViewHolder();
				convertView = LayoutInflater.from(RTimeActivity.this).inflate(
						R.layout.item_rtime_stationinfo, null);
				// 站点信息
				stationInfoViewHolder.view_station = convertView
						.findViewById(R.id.view_station);
				stationInfoViewHolder.tv_stationname = (TextView) convertView
						.findViewById(R.id.tv_stationname);
				stationInfoViewHolder.tv_distance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				stationInfoViewHolder.view_chache = convertView
						.findViewById(R.id.view_chache);
				// 公交信息
				stationInfoViewHolder.view_route = convertView
						.findViewById(R.id.view_route);
				stationInfoViewHolder.tv_routename = (TextView) convertView
						.findViewById(R.id.tv_routename);
				stationInfoViewHolder.tv_tostation = (TextView) convertView
						.findViewById(R.id.tv_tostation);
				stationInfoViewHolder.tv_routetype = (TextView) convertView
						.findViewById(R.id.tv_routetype);
				stationInfoViewHolder.ll_start_end_time = (LinearLayout) convertView
						.findViewById(R.id.ll_start_end_time);
				stationInfoViewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				stationInfoViewHolder.tv_routedistance = (TextView) convertView
						.findViewById(R.id.tv_routedistance);
				stationInfoViewHolder.view_info = convertView
						.findViewById(R.id.view_info);
				stationInfoViewHolder.tv_lin = (TextView) convertView
						.findViewById(R.id.tv_lin);
				stationInfoViewHolder.tv_bottomline = (TextView) convertView
						.findViewById(R.id.tv_bottomline);
				stationInfoViewHolder.img_icon2 = (ImageView) convertView
						.findViewById(R.id.img_icon2);
				stationInfoViewHolder.img_xinhao = (ImageView) convertView
						.findViewById(R.id.img_xinhao);
				stationInfoViewHolder.ll_bus_status = convertView
						.findViewById(R.id.ll_bus_status);
				stationInfoViewHolder.tv_bus_raoxing = (TextView) convertView
						.findViewById(R.id.tv_bus_raoxing);
				convertView.setTag(stationInfoViewHolder);
			} else {
				stationInfoViewHolder = (StationInfoViewHolder) convertView.getTag();
			}
			// Recycled rows keep the previous row's visibility state, so each part is reset before
			// being set for this position.
			stationInfoViewHolder.view_station.setVisibility(View.GONE);
			stationInfoViewHolder.view_route.setVisibility(View.GONE);
			stationInfoViewHolder.tv_routename.getPaint().setFakeBoldText(true);
			stationInfoViewHolder.tv_routetype.getPaint().setFakeBoldText(true);

			final AnimationDrawable animationDrawable = (AnimationDrawable) stationInfoViewHolder.img_xinhao
					.getBackground();
			// Started in a posted runnable so it runs once the row view is attached. The cast
			// requires the img_xinhao background in item_rtime_stationinfo to be an
			// AnimationDrawable.
			stationInfoViewHolder.img_xinhao.post(new Runnable() {
				@Override
				public void run() {
					animationDrawable.start();
				}
			});

			stationInfoViewHolder.tv_bottomline.setVisibility(View.VISIBLE);
			// The last row hides its bottom divider.
			if(position==xianluList.size()-1){
				stationInfoViewHolder.tv_bottomline.setVisibility(View.GONE);
			}
			stationInfoViewHolder.view_route.setVisibility(View.VISIBLE);
			stationInfoViewHolder.tv_routename.setText(xianluList.get(position).getRouteUodName());
			stationInfoViewHolder.tv_tostation.setText(xianluList.get(position).getToStationName());
			stationInfoViewHolder.img_icon2
					.setBackgroundResource(R.drawable.route_icon_collect);

			stationInfoViewHolder.img_icon2.setVisibility(View.INVISIBLE);
			String strBusStatusDescription = xianluList.get(position).getBusToStationTips();
			stationInfoViewHolder.tv_routetype.setText(strBusStatusDescription);
			// A count of zero or less means no bus is approaching, so the time and distance block
			// is hidden.
			if (xianluList.get(position).getBusToStationCount() <= 0) {
				stationInfoViewHolder.view_info.setVisibility(View.GONE);
			} else {
				stationInfoViewHolder.view_info.setVisibility(View.VISIBLE);
				stationInfoViewHolder.tv_routetype.setText(xianluList.get(position).getBusToStationTips());
				stationInfoViewHolder.tv_time.setText(xianluList.get(position).getBusToStationTimeTips());
				stationInfoViewHolder.tv_routedistance.setText(xianluList.get(position).getBusToStationDistanceTips());
				String tip = xianluList.get(position).getBusRaoXingTips();
				if (!tip.equals("")) {
					stationInfoViewHolder.tv_bus_raoxing.setText(xianluList.get(position).getBusRaoXingTips());
					stationInfoViewHolder.ll_bus_status.setVisibility(View.VISIBLE);
				} else {
					stationInfoViewHolder.ll_bus_status.setVisibility(View.GONE);
				}

				// A bus under 3 on the time value, or under 1500 on a known distance (-1 means
				// unknown), marks bEnterOneStation. This adapter only ever sets the flag to true.
				if (xianluList.get(position).getBusToStationTime() < 3
						|| (xianluList.get(position).getBusToStationDistance() != -1
						&& xianluList.get(position).getBusToStationDistance() < 1500)) {
					bEnterOneStation = true;
				}
				// The minutes text and its separator are hidden when the tip is empty or reads
				// less than one minute.
				if (!"".equals(xianluList.get(position).getBusToStationTimeTips())
						&& !"小于1分".equals(xianluList.get(position).getBusToStationTimeTips())) {
					stationInfoViewHolder.tv_lin.setVisibility(View.VISIBLE);
					stationInfoViewHolder.tv_time.setVisibility(View.VISIBLE);
				} else {
					stationInfoViewHolder.tv_lin.setVisibility(View.GONE);
					stationInfoViewHolder.tv_time.setVisibility(View.GONE);
				}
			}
			// The signal icon shows only when the status names a running bus. The fixed
			// non-running states, "- -" and empty all hide it.
			if (!strBusStatusDescription
					.equals(getResources().getString(R.string.dengdaifache))
					&& !strBusStatusDescription
					.equals(getResources().getString(R.string.feiyunyingshijian))
					&& !strBusStatusDescription
					.equals(getResources().getString(R.string.today_notrun))
					&& !strBusStatusDescription
					.equals(getResources().getString(R.string.jijiangjinzhan))
					&& !strBusStatusDescription
					.equals(getResources().getString(R.string.yijinzhan))
					&& !strBusStatusDescription
					.equals(getResources().getString(R.string.yiguomoban_facheshijian))
					&& !strBusStatusDescription
					.equals(getResources().getString(R.string.yitingyun))
					&& !strBusStatusDescription.equals("- -")
					&& !strBusStatusDescription.equals("")) {
				stationInfoViewHolder.img_xinhao.setVisibility(View.VISIBLE);
			} else {
				stationInfoViewHolder.img_xinhao.setVisibility(View.GONE);
			}
			// 首末班
			stationInfoViewHolder.ll_start_end_time.setVisibility(View.GONE);
			stationInfoViewHolder.tv_routetype.setVisibility(View.VISIBLE);
			RouteOnStationRTimeInfo xianlu = xianluList.get(position);
			// First and last departure times appear only when times exist, showFirstLast is 1, and
			// the status is "- -", past the last bus, or outside operating hours. "- -" also hides
			// the status text.
			if (xianlu != null && xianlu.getStartEndTimes().size() > 0
					&& xianlu.getShowFirstLast() == 1) {
				if (strBusStatusDescription.equals("- -")) {
					stationInfoViewHolder.tv_routetype.setVisibility(View.GONE);
				}
				if ( strBusStatusDescription.equals("- -")
						|| strBusStatusDescription.equals(getResources().getString(R.string.yiguomoban_facheshijian))
						|| strBusStatusDescription.equals(getResources().getString(R.string.feiyunyingshijian))) {
					CommonFunctions.displayStartAndEndTime(
							xianlu.getStartEndTimes(),
							stationInfoViewHolder.ll_start_end_time,
							xianlu.getShowFirstLast(), false);
				}
			}
			// 计划发车时间
			if (strBusStatusDescription.equals(getResources().getString(R.string.dengdaifache))) {
				// While waiting to depart, the arrival tip is preferred, then the expected
				// departure prefix plus the plan time. The result goes in the distance field, and
				// the time and separator are hidden.
				String strPlanTime = "";
				if (StringUtils.isNotEmpty(xianluList.get(position).getArrivalStationTimeTips())) {
					strPlanTime = xianluList.get(position).getArrivalStationTimeTips();
				} else if (StringUtils.isNotEmpty(xianluList.get(position).getPlanTime())) {
					strPlanTime = getResources().getString(R.string.yujifache)
							+ xianluList.get(position).getPlanTime();
				}
				if (StringUtils.isNotEmpty(strPlanTime)) {
					stationInfoViewHolder.view_info.setVisibility(View.VISIBLE);
					stationInfoViewHolder.tv_lin.setVisibility(View.GONE);
					stationInfoViewHolder.tv_time.setVisibility(View.GONE);
					stationInfoViewHolder.tv_routedistance.setText(strPlanTime);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Position is checked against the current list size because the list can
						// change after the row was bound. A row without a start station name opens
						// nothing.
						if (position >= xianluList.size()
								|| xianluList.get(position).getFrmStationName() == null
								|| xianluList.get(position).getFrmStationName().trim().equals("")) {
							showToast("该线路信息不完整，请选择其它线路");
							return;
						}
						BusLineQueryParam blqp = new BusLineQueryParam();
						blqp.setRouteNumber(xianluList.get(position).getRouteName());
						blqp.setUpperOrDown(xianluList.get(position).getUpperOrDown());
						// Station index from the row is 0-based and the extra is 1-based. For
						// example, "3" becomes "4", which case 15 turns back into index 3. A
						// non-numeric index throws, the catch below handles it, and no screen
						// opens.
						blqp.setStationOrder(""+(Integer.parseInt(xianluList.get(position).getStationIndex())+1));
						Intent intent = new Intent();
						intent.putExtra(String.valueOf("BusLineQueryParam"),
								blqp.serialize());
						intent.setClass(RTimeActivity.this, RTimeActivity.class);
						// CLEAR_TOP keeps repeated taps from piling copies of this screen onto the
						// back stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}
	}
}
