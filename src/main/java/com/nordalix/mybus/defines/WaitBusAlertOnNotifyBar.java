/*
 * Shows and keeps refreshing one ongoing status-bar notification in one of three modes chosen by
 * the constructor: one route's realtime arrival at a station, the first two routes at a station,
 * or a XiaChe distance view that outside code updates. The static begin methods keep a single
 * instance in MaintTabUtil.waitBusAlertOnNotifyBar, cancelling the previous one before starting
 * the next. A start method builds rv before posting showNotificationTask, then prepares an
 * HttpProcessor whose reply comes back through dispatch, which stores the bytes and posts
 * refreshDataTask on the handler. refreshDataTask redraws rv, re-posts the same notification id,
 * fires a one-shot alert when thresholds are met and schedules the next request until bStop is set
 * by cancelNotification or a dismissal broadcast.
 */
package com.nordalix.mybus.defines;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.nordalix.mybus.LoginActivity;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.RouteResultActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.ApplicationInitUtil;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.SettingAlertPopup;
import com.nordalix.mybus.utils.TimerAlarm;
import com.nordalix.mybus.utils.ToastUtil;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class WaitBusAlertOnNotifyBar implements IDispatcher
{
	private String searchedBusNumber = "";
	public RouteRTimeInfo routeRTimeInfo = null;
	private RouteRTimeInfoVector routeRTimeInfoVector;
	
	private String distance = "";
	private String stationName = "";
	private Vector<ElecInfo> routeInfoVector = new Vector<ElecInfo>();
	private Vector<String> busNumberVector = new Vector<String>();
	/**
	 * Created with the object, so it is bound to the constructing thread's Looper; every posted
	 * task, refreshDataTask included, runs on that thread, which therefore must have a Looper.
	 */
	private Handler handler = new Handler();
	/**
	 * Set by one of the init...SearchCmd methods before rtzpHttpRunnable is first posted; every
	 * later refresh reuses this same processor.
	 */
	private HttpProcessor rtzpHttpProcessor = null;
	/**
	 * Id passed to every notify and cancel call of this instance, so each refresh replaces the
	 * shown notification instead of adding a new one.
	 */
	public int notifyId = 0;
	static public String channelId = "sougu_channel_1";
	

	private BusLineQueryParam blqp;
	private Vector<BusLineStationVer2> routeBLSV2StationsVector;
	private Vector<PointDouble> routeNiHePoints;
	
	public Notification myNotification;
	public NotificationManager myNotificationManager;
	private Context context;
	private TimerAlarm timerAlarm;
	public TimerAlarm locationTimerAlarm;
	/**
	 * Set by cancelNotification and by the delete broadcast; refreshDataTask checks it to stop
	 * redrawing and rescheduling requests.
	 */
	public boolean bStop = false;
	/**
	 * Makes the arrival alert fire at most once per instance.
	 */
	public boolean bHasAlert = false;
	
	/**
	 * Layout shown in the notification: created by a start method, attached as contentView in
	 * showNotification, then edited in place by later refreshes.
	 */
	private RemoteViews rv;
	public int flag;	// 1代表站牌车次到站通知，2代表站台查询，3代表下车提醒
	
	public TextView first_bus_above;
	public TextView first_bus_mid;
	public TextView first_bus_below;
	
	public WaitBusAlertOnNotifyBar(Context context, BusLineQueryParam blqp, String searchedBusNumber, Vector<BusLineStationVer2> routeBLSV2StationsVector, Vector<PointDouble> routeNiHePoints)
	{
		this.context = context;
		this.blqp = blqp;
		this.routeBLSV2StationsVector = routeBLSV2StationsVector;
		this.routeNiHePoints = routeNiHePoints;
		this.searchedBusNumber = searchedBusNumber;
		
		this.flag = 1;
	}
	
	public WaitBusAlertOnNotifyBar(Context context, String stationName, Vector<ElecInfo> routeInfoVector)
	{
		this.context = context;
		this.stationName = stationName;
		this.routeInfoVector = routeInfoVector;
		this.flag = 2;
	}
	
	public WaitBusAlertOnNotifyBar(Context context, String stationName, String distance)
	{
		this.context = context;
		this.stationName = stationName;
		this.distance = distance;
		this.flag = 3;
		
		this.count = 0;
	}
	
	public void startWaitingOnNotifyBar()
	{
		rv = new RemoteViews(this.context.getPackageName(),R.layout.businfo_notifybar);
		try
		{
			if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD)
			{
				//小于2.3系统做的处理，适配通知删除按钮
				rv.setViewVisibility(R.id.iv_remove, View.GONE);
			}
		}
		catch(Exception e)
		{
		}

		// Shows the route with the searched bus in brackets when one was given, for example route
		// "12" and bus "A1" give "12(A1)".
		if (this.searchedBusNumber != null && !this.searchedBusNumber.equals(""))
			rv.setTextViewText(R.id.tv_routenumber, blqp.getRouteNumber() + "(" + this.searchedBusNumber + ")");
		else
			rv.setTextViewText(R.id.tv_routenumber, blqp.getRouteNumber());
		
		String myWaitStation = "等车站";
		try
		{
			// Uses the first three characters of RTimeActivity.waitingOrOff as the label; if it is
			// null or shorter than three characters the exception is swallowed and the default
			// label stays.
			myWaitStation = RTimeActivity.waitingOrOff.substring(0, 3);
		}
		catch(Exception e)
		{
			
		}
		rv.setTextViewText(R.id.tv_waitstation_tip, myWaitStation);
		
		rv.setTextViewText(R.id.tv_station, blqp.getStationName());
		rv.setTextViewText(R.id.first_bus_above, this.context.getResources().getString(R.string.is_reading_data));
		
		rv.setTextViewText(R.id.first_bus_mid, "");
		rv.setTextViewText(R.id.first_bus_below, "");
		
		// Posted rather than called, so the notification appears when the handler next runs;
		// showNotification reads rv, which must already exist at that point.
		this.handler.post(showNotificationTask);
    	
		// A non-empty searched bus number selects a per-bus request; otherwise the route and
		// direction in blqp are queried for this station.
		if (!this.searchedBusNumber.equals(""))
			initBusNumberSearchCmd(this.searchedBusNumber);
		else
			initRouteRTimeSearchCmd();
		
		// The first request is posted only after the processor is prepared; its reply arrives
		// through dispatch.
		this.handler.post(rtzpHttpRunnable);
	}
	
	public void startWaitingOnNotifyBarRoutes()
	{
		rv = new RemoteViews(this.context.getPackageName(),R.layout.businfo_routes_notifybar);
		try {
		    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD)
		    {
			    //小于2.3系统做的处理，适配通知删除按钮
				rv.setViewVisibility(R.id.iv_remove, View.GONE);
		    }
		}
		catch (Exception e){}
		
		rv.setTextViewText(R.id.tv_station, stationName);
		rv.setTextViewText(R.id.tv_routenumber1, "请稍等...");
		
		this.handler.post(showNotificationTask);
    	
		// If the route list yields no directions, no processor is built; see
		// initRoutesRTimeSearchCmd.
		initRoutesRTimeSearchCmd();
		
		this.handler.post(rtzpHttpRunnable);
	}
	
	/**
	 * Only shows the notification: no request is prepared or posted, so this view changes only
	 * when refreshXiaCheDistance or tipStopXiaCheTiXing is called.
	 */
	public void startWaitingOnNotifyBarXiaChe()
	{
		rv = new RemoteViews(this.context.getPackageName(),R.layout.xiache_notification_bar);
		try {
		    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD)
		    {
			    //小于2.3系统做的处理，适配通知删除按钮
				rv.setViewVisibility(R.id.iv_remove, View.GONE);
		    }
		}
		catch (Exception e){}
		
		rv.setTextViewText(R.id.tv_station, stationName);
		rv.setTextViewText(R.id.tv_distance, distance);
		
		this.handler.post(showNotificationTask);
	}
	
	/**
	 * Forwards to whatever instance MaintTabUtil currently holds; if none exists the
	 * NullPointerException is caught and printed.
	 */
	public static void refreshWaitAlertXiaCheDistance(String distance)
	{
		try
		{
			MaintTabUtil.waitBusAlertOnNotifyBar.refreshXiaCheDistance(distance);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@SuppressLint("WrongConstant")
	public void refreshXiaCheDistance(String distance)
	{
		try
		{
			// Does nothing once the XiaChe station position has been cleared, which
			// cancelNotification and the delete receiver do for flag 3.
			if (MaintTabUtil.xiacheStationLatLng == null)
				return;
			// Restores the live area in case tipStopXiaCheTiXing hid it, then re-posts under the
			// same id so the distance updates in place.
			reDisplayXiaCheTiXing();
			rv.setTextViewText(R.id.tv_distance, distance);
			if (myNotificationManager != null)
				myNotificationManager.notify(notifyId, myNotification);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void beginWaitAlertOnNotification(BusLineQueryParam blqp, String searchedBusNumber, Vector<BusLineStationVer2> routeBLSV2StationsVector, Vector<PointDouble> routeNiHePoints)
	{
		try
		{
			// The previous alert is cancelled first, which also stops its timer and unregisters
			// its receivers, before the replacement is built with MaintTabUtil.activity as
			// context.
			if (MaintTabUtil.waitBusAlertOnNotifyBar != null)
			{
				MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
				MaintTabUtil.waitBusAlertOnNotifyBar = null;
			}
			MaintTabUtil.waitBusAlertOnNotifyBar = new WaitBusAlertOnNotifyBar(MaintTabUtil.activity,
					blqp, searchedBusNumber, routeBLSV2StationsVector,
					routeNiHePoints);
			MaintTabUtil.waitBusAlertOnNotifyBar.startWaitingOnNotifyBar();
			
			// The toast asks the user to keep the screen on; for one manufacturer it also asks to
			// keep the app in front.
			if (android.os.Build.MANUFACTURER.toLowerCase().equals("vivo"))
				ToastUtil.show("请保持应用在前台\n并保存手机屏幕长亮");
			else
				ToastUtil.show("请保持手机屏幕长亮");
		}
		catch(Exception e)
		{
		
		}
	}
	
	public static void beginWaitAlertOnNotificationRoutes(String stationName, Vector<ElecInfo> routeInfoVector)
	{
		try
		{
			if (MaintTabUtil.waitBusAlertOnNotifyBar != null)
			{
				MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
				MaintTabUtil.waitBusAlertOnNotifyBar = null;
			}
			MaintTabUtil.waitBusAlertOnNotifyBar = new WaitBusAlertOnNotifyBar(MaintTabUtil.activity, stationName, routeInfoVector);
			MaintTabUtil.waitBusAlertOnNotifyBar.startWaitingOnNotifyBarRoutes();
		}
		catch(Exception e)
		{

		}
	}
	
	public static void beginWaitAlertOnNotificationXiaChe(String stationName, String distance)
	{
		try
		{
			// A running flag 3 instance is replaced without cancelNotification, so the
			// MaintTabUtil XiaChe station fields are not cleared here; an instance in any other
			// mode is cancelled first.
			if (MaintTabUtil.waitBusAlertOnNotifyBar != null && MaintTabUtil.waitBusAlertOnNotifyBar.flag != 3)
			{
				MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
				MaintTabUtil.waitBusAlertOnNotifyBar = null;
			}
			MaintTabUtil.waitBusAlertOnNotifyBar = new WaitBusAlertOnNotifyBar(MaintTabUtil.activity, stationName, distance);
			MaintTabUtil.waitBusAlertOnNotifyBar.startWaitingOnNotifyBarXiaChe();
			
			if (android.os.Build.MANUFACTURER.toLowerCase().equals("vivo"))
				ToastUtil.show("请保持应用在前台\n并保存手机屏幕长亮");
			else
				ToastUtil.show("请保持手机屏幕长亮");
		}
		catch(Exception e)
		{

		}
	}
	
	/**
	 * Posted 30 seconds after a flag 2 alert so the notification is removed automatically.
	 */
	Runnable cancelNotificationTask = new Runnable() {
					
					@Override
					public void run()
				{
					cancelNotification();
				}
	};
	
	/**
	 * Each run starts a new thread executing the shared rtzpHttpProcessor, keeping the network
	 * call off the handler's thread.
	 */
	Runnable rtzpHttpRunnable = new Runnable()
	{
		@Override
		public void run() 
		{
			new Thread(rtzpHttpProcessor).start();
		}
	};
	
	Runnable showNotificationTask = new Runnable()
	{
		@Override
		public void run() 
		{
			try
			{
				// The ticker text depends on the mode; any exception is swallowed, and since
				// notify is the last step of showNotification, a failure before it leaves no
				// notification.
				if (flag == 1)
					showNotification(context, blqp.getRouteNumber() + " 预约提醒...");
				else if (flag == 2)
					showNotification(context, stationName + " 预约提醒...");
				else if (flag == 3)	// 站牌下车
					showNotification(context, "当我即将到达下车站：" + stationName + "时给我提醒...");
			}
			catch(Exception e)
			{
				
			}
		}
	};
	
	/**
	 * Latest reply bytes: dispatch overwrites it and refreshDataTask reads whatever is stored when
	 * it runs, so refreshUpdateRTimeUI redraws from the previous reply.
	 */
	private byte[] paramArray;
	
	@Override
	public void dispatch(int vCmdID, byte[] vByteArray, Object vObject)
	{
		// The reply is handed to the handler's thread, where rv and the notification are updated.
		paramArray = vByteArray;
		handler.post(refreshDataTask);
	}
	
	public void refreshUpdateRTimeUI()
	{
		handler.post(refreshDataTask);
	}
	
	/**
	 * Posted by checkLongTimeRtime after too many refreshes; it ends the alert and posts a
	 * separate notification with the timeout tip.
	 */
	Runnable refreshTimeoutTask = new Runnable()
	{
		@Override
		public void run()
		{
			cancelNotification();
			RTimeActivity.sendNotification(context, "提醒", context.getResources().getString(R.string.refreshtimetoolong_tips), "");
		}
	};
	
	Runnable refreshDataTask = new Runnable() 
	{
		
		@Override
		public void run() 
		{
			// Counted before the empty check, so empty replies also move toward the refresh limit.
			checkLongTimeRtime();
			
			// An empty or missing reply changes nothing.
			if (paramArray == null || paramArray.length == 0)
				return;
			
			if (WaitBusAlertOnNotifyBar.this.flag == 1)
			{
				try
				{
					RouteRTimeInfoVector vector = RouteRTimeInfoVector.deserialize(paramArray);
					//有数据
					if(vector.getRouteRTimeInfoVector().size() > 0)
					{
						if (bStop)
							return;
						
						// Only the first route in the reply is used, and its bus list goes through
						// CommonFunctions.paixu before the tips are read.
						routeRTimeInfo = vector.getRouteRTimeInfoVector().elementAt(0);
						// Station order is one-based and the index zero-based: order "5" becomes
						// index 4. A non-numeric order throws, and the catch below ends the alert.
						int stationIndex = Integer.parseInt(blqp.getStationOrder()) - 1;
						routeRTimeInfo.setStationIndex(String.valueOf(stationIndex));
						CommonFunctions.paixu((routeRTimeInfo.getrTimeBusVector()).getRTimeBusVector());
						
						// 获取最近车辆的相关信息
						String []strings = CommonFunctions.getFirstAndNextBusRTTips(context, routeRTimeInfo, searchedBusNumber,
															  blqp, routeBLSV2StationsVector, routeNiHePoints);
						
						// The tip array is read by position: entry 2 is later parsed as a station
						// count, entry 4 names the vehicle to look up, and entry 6 is parsed as a
						// distance once "公里" is removed.
						String firstBusRemainStation = strings[2];
						String firstBusVehicleNO = strings[4];
						String firstBusRemainDistance = strings[6];
						
						// 显示最近1辆车的时间信息和位置信息
						RTimeBus firstBus = CommonFunctions.getRTimeBusByBusNumber(routeRTimeInfo, firstBusVehicleNO);
						String strArray[] = RTimeActivity.getFirstAndNextBusInfo(strings, firstBus, null, routeRTimeInfo);
						
						String strRTAbove = strArray[0];
						String strRTMid = strArray[1];
						String strRTBelow = strArray[2];
						
						// With no time text, a fallback from getDengDaiFaCheTips is used: its
						// second entry, or the first when the second is empty.
						if (strRTAbove.equals(""))
						{
							String []strRTs = CommonFunctions.getDengDaiFaCheTips(context, routeRTimeInfo);

							if(strRTs[1].equals(""))
								strRTAbove = strRTs[0];
							else
								strRTAbove = strRTs[1];
						}
						
						int whiteColor = context.getResources().getColor(R.color.black);
						int grayColor = context.getResources().getColor(R.color.lightgray);
						int rtcolor = context.getResources().getColor(R.color.tomato);
					    // Default colors before highlighting: the first line in newpage_tomato,
					    // the other two in lightgray.
					    rv.setTextColor(R.id.first_bus_above, context.getResources().getColor(R.color.newpage_tomato));
					    rv.setTextColor(R.id.first_bus_mid, grayColor);
					    rv.setTextColor(R.id.first_bus_below, grayColor);
					    
					    rv.setViewVisibility(R.id.first_bus_above, View.VISIBLE);
					    rv.setViewVisibility(R.id.first_bus_below, View.VISIBLE);
					    
					    // When the first line equals the jijiangjinzhan or yijinzhan string, all
					    // three lines are colored; for yijinzhan, zhuchangqidianzhan or a fallback
					    // first line (strArray[0] empty), only the first line stays visible.
					    if(strRTAbove != null && !strRTAbove.equals(""))
					    {
		    				// 即将进站或已进站时高亮显示
						    if(strRTAbove.equals(context.getResources().getString(R.string.jijiangjinzhan)) ||
						    		strRTAbove.equals(context.getResources().getString(R.string.yijinzhan)))
					    	{
							    rv.setTextColor(R.id.first_bus_above, context.getResources().getColor(R.color.newpage_tomato));
						        rv.setTextColor(R.id.first_bus_mid, rtcolor);
						        rv.setTextColor(R.id.first_bus_below, rtcolor);
					    	}
						    if(strRTAbove.equals(context.getResources().getString(R.string.yijinzhan)) ||
						    		strRTAbove.equals(context.getResources().getString(R.string.zhuchangqidianzhan)) ||
						    		strArray[0].equals(""))
					    	{
					    		// 只显示到站状态
							    rv.setViewVisibility(R.id.first_bus_above, View.VISIBLE);
						        rv.setViewVisibility(R.id.first_bus_mid, View.GONE);
						        rv.setViewVisibility(R.id.first_bus_below, View.GONE);
					    	}
					    }
					    
						rv.setTextViewText(R.id.first_bus_above, strRTAbove);
						rv.setTextViewText(R.id.first_bus_mid, strRTMid);
						rv.setTextViewText(R.id.first_bus_below, strRTBelow);
						
						// Re-posting under notifyId shows the edits just made to rv.
						if (!bStop)
						{
							if (myNotificationManager != null)
								myNotificationManager.notify(notifyId, myNotification);
							Log.d("TimerAlarm", "notifyId=" + notifyId);
							
							// One-shot station check: with alertStation 3, a remaining count of
							// "2" triggers. An empty count skips it. The global instance, normally
							// this one, is cancelled, which sets bStop, and beginAlert runs one
							// second later.
							if (SettingAlertPopup.alertStationSwitch && !bHasAlert)
							{
								if (!firstBusRemainStation.equals(""))
								if (Integer.parseInt(firstBusRemainStation) <= SettingAlertPopup.alertStation)
								{
									bHasAlert = true;
									if (MaintTabUtil.waitBusAlertOnNotifyBar != null)
									{
										MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
										MaintTabUtil.waitBusAlertOnNotifyBar = null;
									}
									handler.postDelayed(beginAlertTask, 1000);
								}
							}
							
							if (SettingAlertPopup.alertDistanceSwitch && !bHasAlert)
							{
								if (!firstBusRemainDistance.equals(""))
								{
									// "1.5公里" becomes 1.5 and triggers when below alertDistance,
									// while -1 is skipped. Text that does not parse throws, and
									// the catch cancels the alert.
									double distance = Double.parseDouble(firstBusRemainDistance.replace("公里", ""));
									if (distance != -1)
									if (distance < SettingAlertPopup.alertDistance)
									{
										bHasAlert = true;
										if (MaintTabUtil.waitBusAlertOnNotifyBar != null)
										{
											MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
											MaintTabUtil.waitBusAlertOnNotifyBar = null;
										}
										handler.postDelayed(beginAlertTask, 1000);
									}
								}
							}
						}
						
						Log.d("TimerAlarm", "接收到刷新数据");
						// While running, a foreground app re-requests after RefreshRTInterval
						// through the handler, and a TimerAlarm with the same interval and
						// runnable is created on the first successful refresh and then kept. Once
						// stopped, the timer is stopped and dropped.
						if (!bStop)
						{
							if(CommonFunctions.isAppOnForeground(MyApplication.getInstance()))
							{
								handler.postDelayed(rtzpHttpRunnable, CommonFunctions.RefreshRTInterval);
							}
							//定时刷新实时数据
							if(timerAlarm == null)
							{
								timerAlarm = new TimerAlarm();
								timerAlarm.initTimerAlarm("HttpAsyncTask");
								timerAlarm.setAlarmInterval(CommonFunctions.RefreshRTInterval);
								timerAlarm.setRtzpHttpAsyncTask(rtzpHttpRunnable);
								timerAlarm.beginLocationAlarm();
							}
						}
						else
						{
							//停止定时刷新
							if(timerAlarm != null)
							{
								timerAlarm.stopLocationAlarm();
								timerAlarm = null;
							}
						}
					}
				}
				catch(Exception e)
				{
					// Any failure while parsing or drawing ends the whole alert.
					cancelNotification();
				}
				
			}
			else if (WaitBusAlertOnNotifyBar.this.flag == 2)
			{
			    try
			    {
					// Flag 2: the reply is stored in routeRTimeInfoVector, then routeInfoVector is
					// narrowed by preservedNearestRoute and reordered by paiXuRouteInfoVector
					// using routesData, so the rows below follow that order.
					routeRTimeInfoVector = RouteRTimeInfoVector.deserialize(paramArray);
					List<Map<String, Object>> routesData = RouteResultActivity.getRoutesData(context,
							routeInfoVector, routeInfoVector, routeRTimeInfoVector,
							busNumberVector, true);
					String[] latLng = RouteResultActivity.getBasePointLatLng("", "");
					routeInfoVector = RouteResultActivity.preservedNearestRoute(
							routeInfoVector, routeRTimeInfoVector, routeInfoVector,
							null, latLng[0], latLng[1]);
					routeInfoVector = RouteResultActivity.paiXuRouteInfoVector(routesData, routeInfoVector);
					
					// The second row starts hidden and is shown only when a second route exists.
					rv.setViewVisibility(R.id.tv_routenumber2, View.GONE);
					rv.setViewVisibility(R.id.tv_zhanshu2, View.GONE);
					
					if(routeRTimeInfoVector.getRouteRTimeInfoVector().size() > 0)
				    {
						if (bStop)
							return;

						if (!bStop)
						for (int i = 0; i < routeInfoVector.size() && i < 2; i++)
						{
							// At most two routes are drawn, and the fallback text for row i comes
							// from entry i of the reply.
							ElecInfo einfo = routeInfoVector.elementAt(i);
							String []strRTs = CommonFunctions.getDengDaiFaCheTips(context, routeRTimeInfoVector.getRouteRTimeInfoVector().elementAt(i));
							String strRT = "";
							if(strRTs[1].equals(""))
								strRT = strRTs[0];
							else
								strRT = strRTs[1];
							
							Map<String, Object> matchedMap = RouteResultActivity.getRouteMapObject(routesData, einfo.getRouteNumber(), einfo.getUpperOrDown());
							if (i == 0)
							{
								rv.setTextViewText(R.id.tv_routenumber1, einfo.getRouteNumber());
								rv.setViewVisibility(R.id.tv_zhanshu1, View.VISIBLE);
								
								if (matchedMap != null)
								{
								// The FirstBus text is shortened by keeping the text before the
								// first space and appending the part from the last space only if
								// it ends with 分 or 小时. For example, "3 站" becomes "3". Text
								// without a space falls back to strRT.
								String firstBus = matchedMap.get("FirstBus").toString();
								int index = firstBus.indexOf(" ");
								if (index != -1)
								{
									String strTime = firstBus.substring(0, index);
									String strUnit = firstBus.substring(firstBus.lastIndexOf(" "));
									strUnit = " " + strUnit;
									if (!strUnit.endsWith("分") && !strUnit.endsWith("小时"))
										strUnit = "";
									rv.setTextViewText(R.id.tv_zhanshu1, (strTime + strUnit).trim());
								}
								else
									rv.setTextViewText(R.id.tv_zhanshu1, strRT);
								}
								else
									rv.setTextViewText(R.id.tv_zhanshu1, strRT);
							}
							else if (i == 1)
							{
								rv.setTextViewText(R.id.tv_routenumber2, einfo.getRouteNumber());
								rv.setViewVisibility(R.id.tv_routenumber2, View.VISIBLE);
								rv.setViewVisibility(R.id.tv_zhanshu2, View.VISIBLE);
								
								
								if (matchedMap != null)
								{
								String firstBus = matchedMap.get("FirstBus").toString();
								int index = firstBus.indexOf(" ");
								if (index != -1)
								{
									String strTime = firstBus.substring(0, index);
									String strUnit = firstBus.substring(firstBus.lastIndexOf(" "));
									strUnit = " " + strUnit;
									if (!strUnit.endsWith("分") && !strUnit.endsWith("小时"))
										strUnit = "";
									rv.setTextViewText(R.id.tv_zhanshu2, (strTime + strUnit).trim());
								}
								else
									rv.setTextViewText(R.id.tv_zhanshu2, strRT);
								}
								else
									rv.setTextViewText(R.id.tv_zhanshu2, strRT);
							}
						}
						
						//如果存在公交车在这个线路上正在行驶，则执行提醒
						if (busNumberVector.size() > 0)
						if (!bHasAlert)
						{
							// busNumberVector is filled by getRoutesData above. If it is
							// non-empty, the alert fires once after 800 ms and the notification is
							// removed 30 seconds later.
							bHasAlert = true;
							handler.postDelayed(beginAlertTask, 800);
							handler.postDelayed(cancelNotificationTask, 30 * 1000);
						}
						
						// Flag 2 polls through the handler only, with no TimerAlarm and no
						// foreground check.
						if (!bStop)
						{
							if (myNotificationManager != null)
								myNotificationManager.notify(notifyId, myNotification);
							handler.postDelayed(rtzpHttpRunnable, CommonFunctions.RefreshRTInterval);
						}
				    }
			    }
			    catch(Exception e)
			    {
			    	// Any failure ends the alert.
			    	cancelNotification();
			    }
			}
		}
	};
	
	/**
	 * Shows a toast and posts an Alert_Broadcast MessageEvent on the default EventBus for its
	 * subscribers.
	 */
	public void beginAlert()
    {
		ToastUtil.show("车辆已进入预设范围");
    	EventBus.getDefault().post(new MessageEvent(CommonFunctions.Alert_Broadcast));
    }
	
	
	@Override
	public void exception(int vCmdID)
	{
		
	}

	private void initRouteRTimeSearchCmd()
    {
    	// Requests realtime data for the route and direction in blqp, with the station name set on
    	// the query.
    	BusLineDirectionVector vector = RTimeActivity.getBusLineQueryParamVector(blqp.getRouteNumber(), blqp.getUpperOrDown(), false);
    	vector.setStationName(blqp.getStationName());
    	rtzpHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, CommonDefs.HttpCmdType_RoutesRTimeSearch, vector, this);
    }
	
	private void initBusNumberSearchCmd(String busNumber)
	{
		// Per-bus request for the current city, with IsFirstSearch set to false.
		BusSearchParam param = new BusSearchParam();
		param.CityName = CommonFunctions.CityName;
		param.BusNumber = busNumber;
		param.IsFirstSearch = false;
		rtzpHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, CommonDefs.HttpCmdType_BusNumber_RouteRTimeInfoSearch, param, this);
	}
	
	private void initRoutesRTimeSearchCmd()
    {

		BusLineDirectionVector vector = new BusLineDirectionVector();
		vector = CommonFunctions.getBusLineDirectionVector(routeInfoVector, stationName, true);
		// With no route directions no processor is created, so rtzpHttpProcessor stays null and
		// the posted runnable starts a thread with no task; no request is made.
		if (vector.getBLDVector().size() > 0)
			rtzpHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, CommonDefs.HttpCmdType_RoutesRTimeSearch, vector, this);
    }
	
	/**
	 * Counts refreshDataTask runs for this instance; with max_refresh_count N, run N+1 posts
	 * refreshTimeoutTask and resets the count to 0.
	 */
	private int count = 0;
	private void checkLongTimeRtime()
    {
    	count++;
    	if(count > RTimeActivity.max_refresh_count)
    	{
        	count = 0;
        	handler.post(refreshTimeoutTask);
    	}
    }
	
	/**
	 * Delayed wrapper around beginAlert used by both the flag 1 and flag 2 alerts.
	 */
	Runnable beginAlertTask = new Runnable()
    {
		@Override
		public void run()
		{
			beginAlert();
		}
    };
    
    /**
	 * 显示已停止下车提醒的提示
	 */
    public void tipStopXiaCheTiXing()
    {
    	Log.d("alarmReceiver", "tipStopXiaCheTiXing");
    	// Returns when no XiaChe station position is set; otherwise it swaps the live area for the
    	// stop tip and re-posts.
    	if (MaintTabUtil.xiacheStationLatLng == null)
    		return;
		rv.setViewVisibility(R.id.ll_realtip, View.GONE);
		rv.setViewVisibility(R.id.tv_stoplocation_tip, View.VISIBLE);
		if (myNotificationManager != null)
			myNotificationManager.notify(notifyId, myNotification);
	}
    
    /**
     * 重新显示下车提醒
     */
    public void reDisplayXiaCheTiXing()
    {
    	// Does not re-post; refreshXiaCheDistance posts after also setting the distance.
    	Log.d("alarmReceiver", "reDisplayXiaCheTiXing: " + notifyId);
    	rv.setViewVisibility(R.id.ll_realtip, View.VISIBLE);
    	rv.setViewVisibility(R.id.tv_stoplocation_tip, View.GONE);
    }
	
	/**
	 * Actions of the three broadcasts built in showNotification; each intent is limited to this
	 * package.
	 */
	public String Action_DeleteNotification = "DeleteNotification";
	public String Action_ClickDeleteNotification = "ClickDeleteNotification";
	public String Action_ClickContentNotification = "ClickContentNotification";
	
	/**
	 * Guards unregisterReceivers so repeated cancellation, such as a timeout followed by a
	 * remove-button tap, does not unregister twice.
	 */
	private boolean receiversRegistered = false;
	
	private void unregisterReceivers()
	{
		if (!receiversRegistered)
			return;
		receiversRegistered = false;
		try
		{
			this.context.unregisterReceiver(deleteNotificationReceiver);
			this.context.unregisterReceiver(clickDeleteReceiver);
			this.context.unregisterReceiver(clickContentReceiver);
		}
		catch(IllegalArgumentException e)
		{
			// 页面销毁时系统已注销这些接收器
		}
	}
	
	/**
	 * 停止车辆预约
	 */
	public void cancelNotification()
	{
		// bStop goes first so refreshes already queued on the handler stop redrawing.
		bStop = true;
		if (myNotificationManager != null)
			myNotificationManager.cancel(notifyId);
		unregisterReceivers();
		// Flag 1 stops the ZhanPai foreground service. Flag 3 clears the shared XiaChe station and
		// re-evaluates location using the app's foreground state. Flag 2 has no extra cleanup.
		if (flag == 1)
			ApplicationInitUtil.stopZhanPaiForegroundService();
		else if (flag == 3)	// 取消站牌下车
		{
			MaintTabUtil.xiacheStationName = "";
			MaintTabUtil.xiacheStationLatLng = null;
			boolean front = CommonFunctions.isAppOnForeground(MyApplication.getInstance());
			ApplicationInitUtil.checkLocation(MyApplication.getInstance(), front);
		}
		if (timerAlarm != null)
		{
			timerAlarm.stopLocationAlarm();
			timerAlarm = null;
		}
	}
	
	/**
	 * Receives the deleteIntent when the notification is dismissed; it stops refreshing and, for
	 * flag 3, clears the XiaChe station.
	 */
	BroadcastReceiver deleteNotificationReceiver = new BroadcastReceiver() 
    {
  		@Override
  		public void onReceive(Context context, Intent intent) 
  		{
  			if (intent.getAction().equals(Action_DeleteNotification))
  			{
  				bStop = true;
	  			if (flag == 3)	// 取消站牌下车
	  			{
					MaintTabUtil.xiacheStationName = "";
					MaintTabUtil.xiacheStationLatLng = null;
					boolean front = CommonFunctions.isAppOnForeground(MyApplication.getInstance());
					ApplicationInitUtil.checkLocation(MyApplication.getInstance(), front);
	  			}
				if (timerAlarm != null)
				{
					timerAlarm.stopLocationAlarm();
					timerAlarm = null;
				}
  			}
  		}
    };
    
	/**
	 * Bound to the iv_remove button, so a tap runs full cancellation.
	 */
	BroadcastReceiver clickDeleteReceiver = new BroadcastReceiver() 
    {
  		@Override
  		public void onReceive(Context context, Intent intent) 
  		{
  			if (intent.getAction().equals(Action_ClickDeleteNotification))
  			{
  				cancelNotification();
  			}
  		}
    };

    
    BroadcastReceiver clickContentReceiver = new BroadcastReceiver()
    {
    	@Override
		public void onReceive(Context context, Intent intent)
		{
			// Taps after the alert has stopped are ignored.
			if (bStop)return;
			
			if (intent.getAction().equals(Action_ClickContentNotification))
			{
				// Stops any ringing alert before navigating.
				PlayRingAlert.stopAlerting();
				
				{
					// 跳转首页
					Intent intent1 = new Intent(Intent.ACTION_MAIN);
					// LoginActivity is opened first as the launcher entry in a new task; the
					// mode-specific screen is started after it.
					intent1.addCategory(Intent.CATEGORY_LAUNCHER);
					intent1.setClass(context, LoginActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);	
					context.startActivity(intent1);
					
					if (flag == 1)
					{
						// For flag 1, RTimeActivity receives either the serialized query or the
						// searched bus with a zero-based station index, for example order "5"
						// gives "4".
						ApplicationInitUtil.openSplashActivityDeltaTime = 1000;
		    			if (WaitBusAlertOnNotifyBar.this.searchedBusNumber.equals(""))
		    			{
		    				Intent intent2 = new Intent();
		    				intent2.putExtra("BusLineQueryParam", blqp.serialize());
		    				intent2.setClass(context, RTimeActivity.class);
		    				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    					 
		    				context.startActivity(intent2);	
		    			}
		    			else
		    			{
		    				Intent intent2=new Intent();
		    				intent2.putExtra("SearchedBusNumber", WaitBusAlertOnNotifyBar.this.searchedBusNumber);
		    				intent2.putExtra("StationIndex", "" + (Integer.parseInt(blqp.getStationOrder()) - 1));	
		    				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    				intent2.setClass(context, RTimeActivity.class);
		    				
		    				context.startActivity(intent2);
		    			}
					}
					else if (flag == 2)
					{
						ApplicationInitUtil.openSplashActivityDeltaTime = 1000;
						// For flag 2 the station's routes are searched again.
						CommonFunctions.searchStationRoutes(context, stationName, "", "", false, null);
					}
				}
			}
		}
    };
    
    @SuppressLint("WrongConstant")
    public void showNotification(Context context, String strTicker)
	{
    	// Rebuilds myNotification each call and registers all three receivers.
    	myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		//notification的处理
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// On API 26+ the channel is created or re-submitted with high importance and
			// vibration, and setOnlyAlertOnce keeps later notify calls from vibrating again.
			// Earlier versions use PRIORITY_MAX instead.
			String name = context.getResources().getString(R.string.app_name);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel channel = new NotificationChannel(channelId, name, importance);
			channel.enableVibration(true);
			
			//手机震动
			long[] v = {0, 100, 0};
			channel.setVibrationPattern(v);
	        myNotificationManager.createNotificationChannel(channel);

			myNotification = new NotificationCompat.Builder(context, channelId)
			.setSmallIcon(R.drawable.jpush_notification_icon)
			.setAutoCancel(true)
			.setWhen(System.currentTimeMillis())
			.setTicker(strTicker)
			.setOngoing(true)
			.setPriority(NotificationCompat.PRIORITY_HIGH)
			.setOnlyAlertOnce(true)	//声音和震动只在第一次通知时提醒
			.build();
		}
		else
		{
			myNotification = new Notification.Builder(context)
			.setSmallIcon(R.drawable.jpush_notification_icon)
			.setAutoCancel(true)
			.setWhen(System.currentTimeMillis())
			.setTicker(strTicker)
			.setOngoing(true)
			.setPriority(Notification.PRIORITY_MAX)
			.build();
		}
		
		//注册deleteIntent
		IntentFilter filter = new IntentFilter();
		filter.addAction(Action_DeleteNotification);
		registerAppReceiver(context, deleteNotificationReceiver, filter);
		Intent intentdelete = new Intent(Action_DeleteNotification);
		intentdelete.setPackage(context.getPackageName());
		// PendingIntents are immutable on API 23+. All three use request code 0 but differ by
		// action, so they remain distinct.
		int piFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
		PendingIntent pendingIntentDelete = PendingIntent.getBroadcast(context, 0, intentdelete, piFlags);
		
		//注册删除按钮的点击事件
		IntentFilter filterDelete = new IntentFilter();
		filterDelete.addAction(Action_ClickDeleteNotification);
		registerAppReceiver(context, clickDeleteReceiver, filterDelete);
		Intent intentclickDelete = new Intent(Action_ClickDeleteNotification);
		intentclickDelete.setPackage(context.getPackageName());
		PendingIntent pendingIntentClickDelete = PendingIntent.getBroadcast(context, 0, intentclickDelete, piFlags);
		rv.setOnClickPendingIntent(R.id.iv_remove, pendingIntentClickDelete);
		
		//注册处理点击事件
		IntentFilter filterContent = new IntentFilter();
		filterContent.addAction(Action_ClickContentNotification);
		registerAppReceiver(context, clickContentReceiver, filterContent);
		// Set after all three registrations so unregisterReceivers knows there is something to
		// remove.
		receiversRegistered = true;
		Intent intentContent = new Intent(Action_ClickContentNotification);
		intentContent.setPackage(context.getPackageName());
		PendingIntent pendingIntentContent = PendingIntent.getBroadcast(context, 0, intentContent, piFlags);
		
		//设为持续通知
		myNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		
		myNotification.contentIntent = pendingIntentContent;
		myNotification.deleteIntent = pendingIntentDelete;
		// contentView is rv itself, so later edits to rv show on the next notify with the same id.
		myNotification.contentView = rv;
		
		if (myNotificationManager != null)
			myNotificationManager.notify(notifyId, myNotification);
	}

    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter)
    {
    	// On API 33+ receivers are registered as not exported, so only broadcasts from this app
    	// reach them.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    		context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    	else
    		context.registerReceiver(receiver, filter);
    }
}
