package com.nordalix.mybus;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.HorizontalListView;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.RouteRTimeInfoVector;
import com.nordalix.mybus.defines.RouteRTimeOnly;
import com.nordalix.mybus.defines.RouteRTimeOnlyVector;
import com.nordalix.mybus.defines.StationInfo;
import com.nordalix.mybus.event.RouteRTimeInfoStickyObject;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.SPUtil;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.UiUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.remind.sdk.core.RemindSdk;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.greenrobot.eventbus.EventBus;

public class RTimeActivity extends BaseActivity
		implements View.OnClickListener, AMap.InfoWindowAdapter,
		AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener,
		AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener
		,  XListView.IXListViewListener,IDispatcher
{

	public BusLineQueryParam blqp = null;

	private Handler handler = new Handler();

	public boolean bLockFromStationsResult = false;

	private boolean hasException = false;

	public String allStationsName = "";
	public Vector<String> stationNameVector = new Vector<String>();
	public List<String> stationStatusList = new ArrayList<String>();

	private String preStation = "";
	private int preStationIndex = -1;
	public String searchedBusNumber = "";
	private boolean bNeedRouteStations = true;

	private boolean bNeedInitAllStation = false;
	public RouteRTimeInfo routeRTimeInfo = null;
	private int exceptionCount = 0;
	private boolean fromRemind = false;
	private boolean bFromCollection = false;

	private View view_bottombutton;

	private View view_businfo;

	private HorizontalListView listView_h = null;

	private String[] speeds = null;
	private String[] stationNihePointIndexs = null;

	public static int zhanpai_style = 2;

	private int drawBusMoveOrJump = 1;

	public int zhanpai_map_flag = 0;

	private boolean bHasDrawRouteStations = false;
	private boolean bHasWriteHistory = false;

	private boolean bEnterOneStation = false;
	private byte[] paramArray;
	private int cmdType;
	private boolean bHasInitAd = false;

	private View ll_zhanpai_top, ll_rtime_info_area;

	private int viewHeight = 0;
	private boolean bFirstInitDxldb = true;
	private int maxStationHeight = 0;
	private int maxStationLength = 0;
	public String firstBusRTTips;
	private boolean bHasInitStubMainView = false;

	private int h_stationtips_textsize = 14;

	public RouteRTimeInfoStickyObject routeRTimeInfoStickyObject;
	private Vector<BusLineStationVer2> routeBLSV2StationsVector;
	public Vector<PointDouble> routeNiHePoints;

	Runnable cacheRefreshRunnable;
	MyRtzpHttpAsyncTaskThread rtzpHttpTaskThread;
	private RefreshRTimeTipsUiHandler refreshRTimeTipsUiHandler;
	private RefreshZhanPaiUiHandler refreshZhanPaiUiHandler;
	private DrawBusAndNiheRouteAndStationsHandler drawBusAndNiheRouteAndStationsHandler;
	private DrawBusAndNiheRouteHandler drawBusAndNiheRouteHandler;
	Runnable pendingRunnable;
	private final MainHandler mainHandler;
	
	
	/**
	 * Handles one server reply held in cmdType and paramArray. 44 carries station names only, 145
	 * and 152 carry full route data with buses, 147 and 148 carry bus positions only, 149 goes to
	 * getDxldbStationinfo. Anything else is ignored.
	 */
	private void UpdateRTimeUI()
	{
		try
		{
			// 等待主视图初始化完成，超时后关闭界面
			if (bHasInitStubMainView == false)
			{
				boolean bReturn = false;

				int startTime = 0;
				// Polls every 10 ms. After more than 1000 polls (about 10 s) it sets the flag
				// itself to leave the loop and then finishes the activity. The check below then
				// returns.
				while (bHasInitStubMainView == false)
				{
					startTime++;
					try
					{
						Thread.sleep(10);
					} catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}

					if (startTime > 1 * 100 * 10)
					{
						bHasInitStubMainView = true;
						bReturn = true;
					}
				}

				if (bReturn)
					finish();
			}

			// 对于执行时间较长的任务，请先进行判断activity的状态
			if (this.isDestroyed() || this.isFinishing())
			{
				return;
			}

			closeWaitingDialog();

			checkLongTimeRtime();

			bEnterOneStation = false;

			if (cmdType == 44
					|| cmdType == 145
					|| cmdType == 147
					|| cmdType == 148
					|| cmdType == 152)
			{
				if (zhanpai_style == 2
						&& cmdType == 147)
				{
					// Message 2 is queued one second later, and only for style 2 with a 147 reply.
					mainHandler.sendEmptyMessageDelayed(2, 1000);
				}

				// Counts failed replies in a row. Any reply without an exception resets the count.
				if (hasException)
				{
					exceptionCount++;

				} else
				{
					exceptionCount = 0;
				}

				if (paramArray == null || paramArray.length == 0)
				{
					// An empty reply ends a search by bus number. For a route query it re-polls,
					// with a toast once every 5 failures in a row.
					if (!searchedBusNumber.equals(""))
					{
						showToast("没有" + searchedBusNumber + "的实时数据");
						exitRTimeActivity(true);
						return;
					} else
					{
						if (exceptionCount >= 5)
						{
							exceptionCount = 0;
							showToast(getResources().getString(
									R.string.reading_exception));
						}

						handler.post(cacheRefreshRunnable);
						sendHttpCmd(true);
					}
				} else
				{
					if (cmdType == 44)
					{
						// A 44 reply already supplies the station list, so later full replies must
						// not overwrite it.
						bNeedInitAllStation = true;

						bNeedRouteStations = false;

						allStationsName = StationInfo.deserialize(paramArray)
								.getStationName();
						stationNameVector = CommonFunctions
								.GetStringSection(allStationsName,
										CommonDefs.Stations_Divider);
					} else
					{
						boolean bSuccess = false;
						if (cmdType == 145
								|| cmdType == 152)
						{
							RouteRTimeInfoVector realTimeInfoVector = RouteRTimeInfoVector
									.deserialize(paramArray);

							if (realTimeInfoVector.getRouteRTimeInfoVector()
									.size() == 0)
							{
								bSuccess = false;
							} else
							{
								RouteRTimeInfo realTimeInfo = (RouteRTimeInfo) realTimeInfoVector
										.getRouteRTimeInfoVector().elementAt(0);
								bSuccess = true;

								// 结果可能属于另一条线路或另一方向，此时重新打开界面
								if (!searchedBusNumber.equals("")
										&& routeRTimeInfo != null
										&& !routeRTimeInfo.getRouteName()
												.equals("")
										&& (!realTimeInfo
												.getRouteName()
												.equalsIgnoreCase(
														routeRTimeInfo
																.getRouteName()) || !realTimeInfo
												.getUpperOrDown().equals(
														routeRTimeInfo
																.getUpperOrDown())))
								{
									// The relaunch carries only the bus number. CLEAR_TOP replaces
									// this screen instead of stacking a second copy.
									Intent intent = new Intent();

									intent.putExtra("SearchedBusNumber",
											searchedBusNumber);

									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);

									intent.setClass(RTimeActivity.this,
											RTimeActivity.class);

									startActivity(intent);

									finish();

									return;
								} else
								{
									routeRTimeInfo = realTimeInfo;
								}

								if (routeRTimeInfo == null)
								{
									sendHttpCmd(true);
									return;
								}

								mainHandler.sendEmptyMessage(6);

								// Ads and the bottom button are set up once, on the first full
								// reply.
								if (!bHasInitAd && routeRTimeInfo != null)
								{
									bHasInitAd = true;
									initCenterButtonAd(routeRTimeInfo.getRouteName());
									initBottomButton();
								}
							}

						} else
						{
							RouteRTimeOnlyVector realTimeOnlyVector = RouteRTimeOnlyVector
									.deserialize(paramArray);

							if (realTimeOnlyVector.getRouteRTimeOnlyVector()
									.size() == 0)
							{
								bSuccess = false;
							} else
							{
								RouteRTimeOnly realTimeOnly = (RouteRTimeOnly) realTimeOnlyVector
										.getRouteRTimeOnlyVector()
										.elementAt(0);
								bSuccess = true;

								// 结果可能属于另一条线路或另一方向，此时重新打开界面
								if (!searchedBusNumber.equals("")
										&& routeRTimeInfo != null
										&& !routeRTimeInfo.getRouteName()
												.equals("")
										&& (!realTimeOnly.getRouteName()
												.equalsIgnoreCase(
														routeRTimeInfo
																.getRouteName()) || !realTimeOnly
												.getUpperOrDown().equals(
														routeRTimeInfo
																.getUpperOrDown())))
								{
									Intent intent = new Intent();

									intent.putExtra("SearchedBusNumber",
											searchedBusNumber);

									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);

									intent.setClass(RTimeActivity.this,
											RTimeActivity.class);

									startActivity(intent);

									finish();

									return;
								}

								// A 147 or 148 reply only refreshes live fields. It needs
								// routeRTimeInfo from an earlier 145 or 152 reply to copy them
								// into.
								routeRTimeInfo.setServerTime(realTimeOnly
										.getServerTime());

								routeRTimeInfo.setrTimeBusVector(realTimeOnly
										.getrTimeBusVector());

								routeRTimeInfo
										.setStationSegmentSpeed(realTimeOnly
												.getStationSegmentSpeed());

								routeRTimeInfo.setPlanTime(realTimeOnly
										.getPlanTime());

								routeRTimeInfo
										.getRouteBean()
										.setExceptionCode(
												realTimeOnly.getExceptionCode());
								routeRTimeInfo
										.getRouteBean()
										.setExceptionMsg(
												realTimeOnly.getExceptionMsg());
								routeRTimeInfo
										.getRouteBean()
										.setExceptionTip(
												realTimeOnly.getExceptionTip());
								routeRTimeInfo
										.getRouteBean()
										.setExceptionUrl(
												realTimeOnly.getExceptionUrl());

								routeRTimeInfo
										.setPlantimeSimpleVectorMain(realTimeOnly
												.getPlantimeSimpleVectorMain());
								routeRTimeInfo
										.setPlantimeSimpleVectorSub(realTimeOnly
												.getPlantimeSimpleVectorSub());
								
								routeRTimeInfo.getRouteBean().setRouteLabel(realTimeOnly.getRouteLabel());
							}
						}

						if (bSuccess)
						{
							// 对车辆信息进行排序
							CommonFunctions
									.paixu(routeRTimeInfo.getrTimeBusVector()
											.getRTimeBusVector());

							// Station data is taken only while bNeedRouteStations is set. That is
							// the first full reply, or the first after a direction change.
							if (!routeRTimeInfo.getAllStations().equals("")
									&& bNeedRouteStations)
							{
								allStationsName = routeRTimeInfo
										.getAllStations();
								routeBLSV2StationsVector = parseAllStations(routeRTimeInfo);
							}

							if (bNeedRouteStations
									&& !routeRTimeInfo.getAllStationsMultiStatus()
											.equals(""))
							{
								// Statuses are '-' separated, one per station. Arrays.asList gives
								// a fixed-size list.
								stationStatusList = Arrays
										.asList(routeRTimeInfo
												.getAllStationsMultiStatus()
												.split("-"));
							}

							// 探路者版才显示引导
							try
							{

								if (SoftwareVersionControl.getLocalVerCode() == 243
										&& zhanpai_style == 2
										&& stationStatusList != null
										&& stationStatusList.size() > 0)
								{
									// The guide runs once: rtimeGuide clears the "RtimeGuide" flag
									// after showing it.
									boolean dengdyd = Boolean
											.valueOf(SPUtil.getSpBool(
													"RtimeGuide", true));
									if (dengdyd)
									{
										rtimeGuide();
									}
								}
							} catch (Exception e)
							{
								e.printStackTrace();
							}

							if (bNeedRouteStations)
							{
								if (allStationsName == null
										|| allStationsName.equals(""))
								{
									bSuccess = false;
								} else
								{
									bNeedInitAllStation = true;
									stationNameVector = CommonFunctions
											.GetStringSection(allStationsName,
													CommonDefs.Stations_Divider);
								}
							}
						}

						if (!bSuccess)
						{
							if (bNeedRouteStations)
							{
								// With no station list the screen cannot work, so it exits. The
								// toast is skipped when opened from a reminder.
								if (!fromRemind)
									showToast("没有线路站点数据");

								RemindSdk.notifyRouteError();

							} else
								showToast("读取数据失败");

							exitRTimeActivity(true);
							return;
						}
					}

					if (bNeedRouteStations)
					{

						if (cmdType == 152)
						{
							blqp = new BusLineQueryParam();
							blqp.setRouteNumber(routeRTimeInfo
									.getRouteName().trim());

							blqp.setUpperOrDown(routeRTimeInfo
									.getUpperOrDown());

							// Station order is 1-based, so index j = 0 becomes order "1".
							int j;
							if (!preStation.equalsIgnoreCase(""))
							{
								j = getStationIndexByStationName(preStation,
										stationNameVector);
							} else
							{
								if (preStationIndex != -1)
								{
									j = preStationIndex;
									preStation = stationNameVector
											.elementAt(preStationIndex);
								} else
								{
									j = -1;
								}
							}

							if (j != -1)
							{
								blqp.setStationName(preStation);
								blqp.setStationOrder(""
										+ (j + 1));
							} else
							{
								// With no station chosen on a route query, the last station is
								// used. With 12 stations that is name index 11 and order "12".
								if (searchedBusNumber.equals(""))
								{
									blqp
											.setStationName(stationNameVector
													.elementAt(stationNameVector
															.size() - 1)
													.trim());
									blqp
											.setStationOrder(String
													.valueOf(stationNameVector
															.size()));
								}
							}
						}
					}

					if (routeRTimeInfo != null)
					{
						// After the first usable reply, later polls reuse the stored station list.
						bNeedRouteStations = false;
					}

					if (cmdType == 152)
					{
						// The reply's direction differs from the one asked for. The station is
						// remembered and the route is fetched again with stations.
						if (!routeRTimeInfo.getUpperOrDown().equals(
								blqp.getUpperOrDown())) // 换了上下行
						{
							bNeedRouteStations = true;
							preStation = blqp.getStationName();

							blqp.setUpperOrDown(routeRTimeInfo
									.getUpperOrDown());
							initBusNumberSearchCmd();
							handler.post(rtzpHttpTaskThread);

							return;
						}
					}

					TextView title = (TextView) findViewById(R.id.title);
					TextView titlebelow = (TextView) findViewById(R.id.title_below);
					
					if (!StringUtils.isEmpty(blqp.getRouteNumber()))
					{
						title.setText(blqp.getRouteNumber());
						// 设置线路颜色
						try
						{
							// Only route type "3" gets a title colour. A value like "FF0000"
							// becomes "#FF0000". A value parseColor rejects is caught and leaves
							// the default colour.
							if (routeRTimeInfo != null
									&& routeRTimeInfo.getRouteBean() != null
									&& !routeRTimeInfo.getRouteBean()
											.getRouteColor().equals("")
									&& routeRTimeInfo.getRouteBean()
											.getRouteType().equals("3"))
							{
								String RouteColor = routeRTimeInfo
										.getRouteBean().getRouteColor().trim();
								if (!RouteColor.startsWith("#"))
									RouteColor = "#" + RouteColor;
								title.setTextColor(Color.parseColor(RouteColor));
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						// 设置线路标签
						if(routeRTimeInfo != null 
								&& routeRTimeInfo.getRouteBean().getRouteLabel() != null
								&& !routeRTimeInfo.getRouteBean().getRouteLabel().trim().equals(""))
						{
							titlebelow.setText(routeRTimeInfo.getRouteBean().getRouteLabel().trim());
							titlebelow.setVisibility(View.VISIBLE);
						}
					}

					String[] dengDaiFaCheTips = CommonFunctions
							.getDengDaiFaCheTips(RTimeActivity.this, routeRTimeInfo);

					// The second tip wins when it is non-empty.
					if (dengDaiFaCheTips[1].equals(""))
					{
						firstBusRTTips = dengDaiFaCheTips[0];
					} else
					{
						firstBusRTTips = dengDaiFaCheTips[1];
					}
					
					String dd = blqp.getStationName();
					try
					{
						if (bNeedInitAllStation)
						{

							// -1 means the stored station no longer matches the route's stations.
							// The user is told and the screen closes.
							if ((initBlqpStations(stationNameVector) == -1))
							{

								if (bFromCollection)
								{
									finishActivityConfirm(
											getResources()
													.getString(
															R.string.linefav_invalidation),
											false, true);
								} else
								{
									finishActivityConfirm("可能是由于站点或线路变更，导致查询无效",
											false, true);
								}

								return;

							}

							MapSearchActivity
									.focusBusAndWaitingStation(
											RTimeActivity.this.aMap,
											RTimeActivity.this,
											routeRTimeInfo,
											routeBLSV2StationsVector,
											routeNiHePoints);

						}
					} catch (Exception e)
					{
						// 取最后一个站点值
						String endStation = stationNameVector
								.elementAt(stationNameVector.size() - 1);
						String msg = "开往"
								+ endStation.substring(endStation.indexOf(".") + 1)
								+ "方向的" + blqp.getRouteNumber()
								+ "不经过" + dd;
						finishActivityConfirm(msg, true, true);
						return;
					}

					if (!searchedBusNumber.equals("") && !bLockFromStationsResult)
					{
						// The first bus after sorting becomes the tracked bus, unless
						// bLockFromStationsResult pins the one already chosen.
						searchedBusNumber = ((RTimeBus) routeRTimeInfo.getrTimeBusVector()
								.getRTimeBusVector().elementAt(0)).getBusNumber();
					}

					if (zhanpai_style == 2 && bFirstInitDxldb)
					{
						bFirstInitDxldb = false;
						initDbxl();
					}

					if (routeRTimeInfo != null)
					{
						// Both strings are comma separated, e.g. "20,25,18" gives three entries.
						speeds = routeRTimeInfo.getStationSegmentSpeed()
								.split(",");
						stationNihePointIndexs = routeRTimeInfo
								.getStationNihePointIndexStr().split(",");

						refreshRTimeTipsUiHandler.sendEmptyMessage(0);
						refreshZhanPaiUiHandler.sendEmptyMessage(0);

						/**
						 * 初始化地图
						 */
						if (!bHasDrawRouteStations)
						{
							bHasDrawRouteStations = true;

							Message message = new Message();
							message.arg1 = 1;
							drawBusAndNiheRouteAndStationsHandler
									.sendMessage(message);
						} else
						{
							if (zhanpai_map_flag == 1)
							{
								drawBusMoveOrJump = 1;

								Message msg = new Message();
								drawBusAndNiheRouteHandler.sendMessage(msg);
							}
						}

						sendHasReadNewDataBroadcast();
					}

					// Each handled reply schedules the next poll.
					sendHttpCmd(true);

					try
					{
						// 添加线路历史记录
						if (!bHasWriteHistory && searchedBusNumber.equals(""))
						{
							bHasWriteHistory = true;
							HistoryItem historyItem = new HistoryItem();
							historyItem.setType(HistoryHandler.Route);
							historyItem.setParam1(blqp
									.getRouteNumber());
							historyItem.setParam2(stationNameVector
									.elementAt(stationNameVector.size() - 1));
							historyItem.setRouteAliasName(routeRTimeInfo
									.getDisplayRouteName());

							historyItem.setPhone(blqp
									.getUpperOrDown());// 保存上下行

							HistoryHandler.setHistoryItem(this,
									historyItem);
						}
					} catch (Exception e1)
					{
					}
				}
				mainHandler.sendEmptyMessage(8);
			} else if (cmdType == 149)
			{
				getDxldbStationinfo(paramArray);
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			exitRTimeActivity(true);
		}
		// Runs even after the outer catch, so listeners get the last known state. Errors here are
		// swallowed, including an empty station list.
		try
		{
			routeRTimeInfoStickyObject.setRouteRTimeInfo(routeRTimeInfo);
			routeRTimeInfoStickyObject.setBlqp(blqp);

			routeRTimeInfoStickyObject.setEndStationName(stationNameVector
					.elementAt(stationNameVector.size() - 1));

			routeRTimeInfoStickyObject.setBusNumber(searchedBusNumber);

			routeRTimeInfoStickyObject.setStationNameVector(stationNameVector);

			routeRTimeInfoStickyObject
					.setRouteBLSV2StationsVector(routeBLSV2StationsVector);

			routeRTimeInfoStickyObject.setRouteNiHePoints(routeNiHePoints);

			EventBus.getDefault().postSticky(routeRTimeInfoStickyObject);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 显示实时页引导
	 */
	private void rtimeGuide()
	{
		try
		{
			DialogUtils.showRtimeGuideDialog(this);
			SPUtil.setSpBool("RtimeGuide", false);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Height of the horizontal station board: tallest name plus 15 dp and 70 dp. It is capped by
	 * the screen height minus 50 dp, the bottom bar, the top area, the info area, the status and
	 * navigation bars, the bus info strip, and 180 dp. The 180 dp becomes 250 dp when ads of type
	 * "22" exist.
	 */
	private void initHZhanPaiHeight()
	{
		getMaxStationHeightAndLength();

		int iheight = maxStationHeight + CommonFunctions.DpiToPx(this, 15)
				+ CommonFunctions.DpiToPx(this, 70);

		// 车辆信息区域高度
		int h_pinkspace_height = 0;
		if (view_businfo.getVisibility() == View.VISIBLE)
		{
			// measure(0, 0) uses unspecified specs, giving the strip's natural height even before
			// layout.
			view_businfo.measure(0, 0);
			h_pinkspace_height = view_businfo.getMeasuredHeight();
		}

		int dp_spacedistance = 0;

		List<String> stringArray = new ArrayList<String>();
		List<String> visitCountArray = new ArrayList<String>();
		Utils_2.getAdTypeParam(stringArray, visitCountArray, "22");

		if (stringArray.size() == 0)
		{
			dp_spacedistance = 180;
		} else
		{
			dp_spacedistance = 180 + 70;
		}

		int max_available_zhanpai_height = UiUtils.getScreenHeight(this)
				- CommonFunctions.DpiToPx(this, 50) - view_bottombutton.getHeight()
				- ll_zhanpai_top.getHeight()
				- ll_rtime_info_area.getHeight() - CoreStatusBar.getStateHeight()
				- CoreStatusBar.getNavigationBarHeight() - h_pinkspace_height
				- CommonFunctions.DpiToPx(this, dp_spacedistance);

		if (iheight > max_available_zhanpai_height)
		{
			iheight = max_available_zhanpai_height;
		}

		// Below 750 px the capped value is dropped. The height is measured from vertical text, one
		// character per line, plus the status bar and 45 dp.
		if (iheight < 750)
		{
			TextView test = new TextView(this);
			test.setTextSize(h_stationtips_textsize);
			test.setEms(1);// 每行一个字，竖排测量高度
			if (maxStationLength >= 7)
			{
				test.setText("厦厦厦厦厦厦厦厦厦"); // 九个字符
			} else
			{
				String textStr = "";
				// Names shorter than 7 use their length plus 2. A 4-character name measures 6
				// characters. Longer names measure 9.
				for (int kk = 0; kk < maxStationLength; kk++)
				{
					textStr += "厦";
				}
				textStr += "厦厦"; // 2个状态偏移量
				test.setText(textStr);
			}
			test.measure(0, 0);
			int stationNameHeight = test.getMeasuredHeight();
			int topOffset = CoreStatusBar.getStateHeight() + CommonFunctions.DpiToPx(this, 45);

			CoreStatusBar.getNavigationBarHeight();

			iheight = stationNameHeight + topOffset;
		}

		// viewHeight keeps the applied height for later layout code.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) listView_h.getLayoutParams();
		layoutParams.height = iheight;

		viewHeight = iheight;

		listView_h.setLayoutParams(layoutParams);
	}

	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> preDataList = new ArrayList<Map<String, Object>>();

	// 对比前后两次的数据是否相同
	private boolean checkMapDataIsSame()
	{
		boolean same = false;

		if (preDataList.size() != dataList.size())
		{
			same = false;
		} else
		{
			same = true;

			for (int i = 0; i < dataList.size(); i++)
			{
				same = compare2MapIsSame(dataList.get(i), preDataList.get(i));
				if (!same)
					break;
			}
		}

		return same;
	}

	
}
