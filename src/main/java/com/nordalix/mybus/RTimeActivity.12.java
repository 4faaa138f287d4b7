package com.nordalix.mybus;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.SettingAlertPopup;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Activity showing real-time arrival data for one route and waiting station. refreshRTimeTips
 * rebuilds the board from each RouteRTimeInfo it receives.
 */
public class RTimeActivity extends BaseActivity implements View.OnClickListener,
		AMap.InfoWindowAdapter, AMap.OnCameraChangeListener,
		AMap.OnInfoWindowClickListener, AMap.OnMapClickListener,
		AMap.OnMapLoadedListener, AMap.OnMapTouchListener,
		AMap.OnMarkerClickListener, XListView.IXListViewListener, IDispatcher {

	/**
	 * Label placed before the station name in the share text built for a searched bus number.
	 */
	public static String waitingOrOff = "等车站：";
	/**
	 * Style 2 turns on the extra signal icon, the detour status row, and hides the tv_lin and
	 * tv_routedistance views.
	 */
	public static int zhanpai_style = 2;

	public TextView comments;
	private ImageView dbxl_xinhao;
	public String firstBusRTTips;
	private TextView first_bus_timeout;
	private ImageView img_fenxi;
	private ImageView img_first_bus_status;
	private ImageView img_next_bus_status;
	private ImageView img_xinhao_first;
	private ImageView img_xinhao_next;
	private ImageView iv_exp;
	private View ll_bus_list;
	private View ll_bus_status;
	private View ll_exp;
	private View ll_rtime_info;
	private TextView next_bus_timeout;
	private DisplayImageOptions options;
	private View rl_firstRoute_rtime;
	private TextView tv_bus_raoxing;
	private TextView tv_exp_content;
	private TextView tv_routetype;
	private TextView tv_time;

	public BusLineQueryParam blqp = null;

	public String nextBusRTTips = "";
	private String shareMsg = "";
	public String allStationsName = "";
	public Vector<String> stationNameVector = new Vector<String>();

	public String searchedBusNumber = "";

	private int exceptionCount = 0;
	private RTimeBus firstRTimeBus = null;
	private RTimeBus nextRTimeBus = null;


	private boolean bEnterOneStation = false;
	private boolean showFenxi = false;
	private boolean openHistoricalMomentActivity = false;
	private boolean bChangeWidth = false;

	private Vector<BusLineStationVer2> routeBLSV2StationsVector;
	public Vector<PointDouble> routeNiHePoints;
	Runnable pendingRunnable;
	MyRtzpHttpAsyncTaskThread rtzpTaskThread;
	private boolean routeFlag;
	Runnable delayedRunnable;

	/**
	 * Safe to call with a null rtinfo: the board then shows the reading-data text. It returns at
	 * once while the activity is finishing or destroyed, so no views are touched after teardown.
	 */
	private void refreshRTimeTips(RouteRTimeInfo rtinfo) {
		if (isDestroyed() || isFinishing()) {
			return;
		}
		View rtime_tips_tv_dengdaifache_tip = (View) findViewById(R.id.tv_dengdaifache_tip);
		View rtime_tips_iv_right_arrow = (View) findViewById(R.id.iv_right_arrow);

		rtime_tips_tv_dengdaifache_tip.setVisibility(View.GONE);
		rtime_tips_iv_right_arrow.setVisibility(View.GONE);

		// Reset on every refresh. The exception panel near the end may turn it off again, and the
		// text ad is toggled from the result.
		bCanShowTextAd = true;
		ll_rtime_info.setVisibility(View.VISIBLE);
		ll_exp.setVisibility(View.GONE);

		String[] dengDaiFaCheTips = CommonFunctions.getDengDaiFaCheTips(this,
				rtinfo);
		// The second waiting tip wins whenever it is non-empty.
		String fbtips = dengDaiFaCheTips[1].equals("") ? dengDaiFaCheTips[0]
				: dengDaiFaCheTips[1];
		String nbtips = "";
		String nextMidText = "";
		String nextBelowText = "";
		String firstBusNumber = "";
		String nextBusNumber = "";
		String firstMidText = "";
		String firstBelowText = "";
		String firstStationsLeft = "";
		String[] firstAndNextBusInfo = null;
		String[] mainAndSubPlanTime = null;
		String subPlanTime = "";
		String mainPlanTimeText = "";

		// Nothing past this point runs without a station order other than "" or "0". The order is
		// 1-based, so "3" becomes index 2. A non-numeric order throws from parseInt.
		if (blqp != null && blqp.getStationOrder() != null
				&& !blqp.getStationOrder().equals("")
				&& !blqp.getStationOrder().equals("0")
				&& ll_bus_list != null) {
			int stationIndex = Integer.parseInt(blqp
					.getStationOrder()) - 1;

			setBusNumberTip();
			// Cleared first so a bus that is missing from this refresh does not keep data from the
			// last one.
			this.firstRTimeBus = null;
			this.nextRTimeBus = null;
			if (this.searchedBusNumber.equals("")) {
				ll_bus_list.setVisibility(View.GONE);
			} else {
				ll_bus_list.setVisibility(View.VISIBLE);
			}

			if (rtinfo != null) {
				// Any failure while reading the bus list or loading the route icon is swallowed,
				// so the rest of the refresh still runs.
				try {
					boolean hasRTBus = rtinfo.getrTimeBusVector()
							.getRTimeBusVector().size() > 0;
					if (!hasRTBus
							|| rtinfo.getRouteBean().getHasReal()
									.equals("0")
							|| rtinfo.getRouteBean().getRunState() == 1) {
						ll_bus_list.setVisibility(View.GONE);
					}
					// 设置tips--显示图像
					final ImageView image = (ImageView) findViewById(R.id.iv_title_icon);
					final RequestOptions options = new RequestOptions().override(100, 80)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
					if(! ("".equals(rtinfo.getRouteBean().getRouteImage())) ){
						Glide.with(getApplicationContext())
								.load(rtinfo.getRouteBean().getRouteImage())
								.apply(options)
								.listener(new RequestListener<Drawable>() {
									@Override
									public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
										// Returning false lets Glide go on and handle the result
										// itself.
										return false;
									}

									@Override
									public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
										// The icon stays hidden until it has loaded. Depending on
										// routeFlag, either the menu button or the alert-setting
										// view makes room for it.
										image.setVisibility(View.VISIBLE);
										if (!routeFlag)
											RTimeActivity.this.showMenuButton(View.GONE);
										else
											findViewById(R.id.base_ll_alert_setting).setVisibility(View.GONE);
										return false;
									}
								})
								.into(image);
					}
				} catch (Exception e) {
				}

				// Reset before the parse below; any exception there ends this refresh early.
				exceptionCount = 0;
				mainAndSubPlanTime = getMainAndSubPlanTime(rtinfo);
				mainPlanTimeText = mainAndSubPlanTime[0];
				subPlanTime = mainAndSubPlanTime[1];
				setStartEndTime(rtinfo,
						needDisplayShiKeBiao(rtinfo));
				initFenxi();
				TextView title = (TextView) findViewById(R.id.title);
				TextView titleBelow = (TextView) findViewById(R.id.title_below);

				if(!StringUtils.isEmpty(rtinfo.getDisplayRouteName())){
					title.setText(rtinfo.getDisplayRouteName());
					try{
						// A custom title color is used only for route type "3". Color.parseColor
						// needs a leading '#', so "FF0000" becomes "#FF0000". If parsing fails,
						// the title keeps its current color.
						if(rtinfo != null && rtinfo.getRouteBean() != null && !rtinfo.getRouteBean().getRouteColor().equals("") && rtinfo.getRouteBean().getRouteType().equals("3")){
							String routeColor = rtinfo.getRouteBean().getRouteColor().trim();
							if(!routeColor.startsWith("#"))
								routeColor = "#" + routeColor;
							title.setTextColor(Color.parseColor(routeColor));
						}
					}catch (Exception ex) {
						ex.printStackTrace();
					}
					if(rtinfo.getRouteBean().getRouteLabel() != null && !rtinfo.getRouteBean().getRouteLabel().trim().equals("")) {
						titleBelow.setText(rtinfo.getRouteBean().getRouteLabel().trim());
						titleBelow.setVisibility(View.VISIBLE);
					}
				}
				try {
					// The 0-based station index is stored on rtinfo before it is passed to the tip
					// lookup.
					rtinfo.setStationIndex(String.valueOf(stationIndex));
					String[] firstAndNextBusRTTips = CommonFunctions
							.getFirstAndNextBusRTTips(this, rtinfo,
									searchedBusNumber,
									blqp, routeBLSV2StationsVector,routeNiHePoints);
					// In the tips array, slot 2 is the first bus's stations left, and slots 4 and
					// 5 are the first and next bus numbers.
					firstBusNumber = firstAndNextBusRTTips[4];
					nextBusNumber = firstAndNextBusRTTips[5];
					firstRTimeBus = CommonFunctions
							.getRTimeBusByBusNumber(rtinfo,
									firstBusNumber);
					this.nextRTimeBus = CommonFunctions
							.getRTimeBusByBusNumber(rtinfo,
									nextBusNumber);
					// Slots 0-5 of the result are the above/mid/below texts for the first bus and
					// then the next bus. Slots 6 and 7 are the first bus's stations and distance
					// left, and slot 8 is the next bus's stations left.
					firstAndNextBusInfo = getFirstAndNextBusInfo(
							firstAndNextBusRTTips, firstRTimeBus, nextRTimeBus, rtinfo);

					fbtips = firstAndNextBusInfo[0];
					firstMidText = firstAndNextBusInfo[1];
					firstBelowText = firstAndNextBusInfo[2];
					nbtips = firstAndNextBusInfo[3];
					nextMidText = firstAndNextBusInfo[4];
					nextBelowText = firstAndNextBusInfo[5];
					firstStationsLeft = firstAndNextBusRTTips[2];
					try {
						if(firstRTimeBus != null){
							int leftStation = Integer.parseInt(firstAndNextBusInfo[6]);
							int leftDistance = Integer.parseInt(firstAndNextBusInfo[7]);
							// Set when fewer than 3 stations or less than 1500 distance remain,
							// for example 2 stations left. Nothing in this method clears it, and a
							// parse failure leaves it unchanged.
							if(leftStation < 3 || leftDistance < 1500)
								bEnterOneStation = true;
						}
					} catch (Exception ex) {
					}

					setShiKeBiaoTip();
				} catch (Exception e) {
					exceptionCount++;
					if (exceptionCount >= 3) {
						exceptionCount = 0;
						showToast(getResources().getString(
								R.string.reading_exception));
					}
					// On failure the board keeps whatever texts the previous refresh set.
					return;
				}
			}

			// The station-count alert takes priority. The distance alert is checked only when no
			// station alert fired in this refresh.
			boolean bSetAlert = false;
			if (SettingAlertPopup.alertStationSwitch) {
				// With alertStation 2, an alert fires when 2 or fewer stations are left.
				if (!firstStationsLeft.equals("") && !firstBusNumber.equals("")
						&& Integer.parseInt(firstStationsLeft) <= SettingAlertPopup.alertStation) {
					String tips = "";

					tips = blqp.getRouteNumber() + fbtips;

					// Tips that start with "已" already read as a sentence. All other tips get "距离"
					// inserted after the route number.
					if (fbtips.startsWith("已")) {
						tips = blqp.getRouteNumber() + fbtips;
					} else {
						tips = blqp.getRouteNumber() + "距离"
								+ fbtips;
					}

					beginAlert(firstBusNumber, tips);
					bSetAlert = true;
				}
			}
			if (SettingAlertPopup.alertDistanceSwitch) {
				if (!bSetAlert) {
					checkDistanceAlert(rtinfo);
				}
			}

			TextView arriveTipsTV = (TextView) findViewById(R.id.first_bus_above);
			bChangeWidth = false;
			// Fallback when there is no first-bus tip: show reading-data if rtinfo is null,
			// otherwise the waiting tips. If the tip is the wait-for-departure text and an
			// estimated arrival time exists, that time replaces it and the wider layout is used.
			if (fbtips.equals("")) {
				if (rtinfo == null) {
					fbtips = getResources().getString(R.string.is_reading_data);
				} else {
					dengDaiFaCheTips = CommonFunctions.getDengDaiFaCheTips(this,
							rtinfo);
					fbtips = dengDaiFaCheTips[1].equals("") ? dengDaiFaCheTips[0]
							: dengDaiFaCheTips[1];
					if (fbtips.equals(getResources().getString(
							R.string.dengdaifache))) {
						String ytdz = CommonFunctions.getYuJiDaoZhanTime(this, rtinfo);
						if(!ytdz.equals("")){
							fbtips = ytdz;
							bChangeWidth = true;
						}
					}
					try {
						// The previous bus that has already passed. At index 0 its count is
						// measured from the origin; otherwise it is the difference, so bus index 7
						// with station index 4 gives "已过3站".
						RTimeBus rtb = CommonFunctions
								.getFirstPassRTimeBus(rtinfo, stationIndex);
						if(rtb != null){
							if(stationIndex == 0){
								firstMidText = "上一辆已离开起点" + rtb.getIndex() + "站";
							}else{
								firstMidText = "上一辆已过"
										+ (rtb.getIndex() - stationIndex) + "站";
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// The hint, the arrow and the click to the historical view exist only in
			// estimated-time mode. The listener is cleared in every other case so an old one does
			// not stay attached.
			if(this.bChangeWidth){
				rtime_tips_tv_dengdaifache_tip.setVisibility(View.VISIBLE);
				rtime_tips_iv_right_arrow.setVisibility(View.VISIBLE);
				ll_rtime_info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Utils_2.doubleClick()) return;
						openHistoricalMomentActivity();
					}
				});
			}else{
				ll_rtime_info.setOnClickListener(null);
			}

			// A suspended route (runState 1) or one without real-time data (hasReal "0") overrides
			// the tip text. Suspension wins when both apply.
			if (rtinfo != null
					&& (rtinfo.getRouteBean().getHasReal().equals("0") || rtinfo
							.getRouteBean().getRunState() == 1)) {
				if (rtinfo.getRouteBean().getRunState() == 1) {
					fbtips = "该线路已停运";
				} else if (rtinfo.getRouteBean().getHasReal().equals("0")) {
					fbtips = "该线路未开通实时查询";
				}
				img_xinhao_first.setVisibility(View.INVISIBLE);

				if (!routeFlag)
					linearlayout_alert_setting.setVisibility(View.INVISIBLE);
				else
					linearlayout_alert_setting.setVisibility(View.GONE);
			}

			arriveTipsTV.setText(fbtips);
			// The analysis icon appears only for the wait-for-departure tip, and only when
			// showFenxi is set.
			if (fbtips.equals(getResources()
					.getString(R.string.dengdaifache))
					&& showFenxi) {
				img_fenxi.setVisibility(View.VISIBLE);
			} else {
				img_fenxi.setVisibility(View.GONE);
			}

			if(tv_routetype != null){
				String routetype = fbtips;
				if (rtinfo != null && rtinfo.getRouteBean().getHasReal().equals("0")) {
					routetype = "- -";
				}
				tv_routetype.setText(routetype);
			}

			// Width is 120dp, or 140dp when the tip holds an estimated arrival time.
			if(rl_firstRoute_rtime != null) {
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rl_firstRoute_rtime
						.getLayoutParams();
				rlp.width = CommonFunctions.DpiToPx(this, 120);
				if(bChangeWidth)
					rlp.width = CommonFunctions.DpiToPx(this, 140);
				rl_firstRoute_rtime.setLayoutParams(rlp);
			}

			// The signal icons are shown only when the tip is a real estimate and not one of these
			// status texts. They are hidden again if a second waiting tip exists or the route is
			// suspended or has no real-time data.
			if (!(fbtips.equals(getResources().getString(R.string.yijinzhan))
					|| fbtips.equals(getResources().getString(R.string.jijiangjinzhan))
					|| fbtips.equals(getResources().getString(R.string.dengdaifache))
					|| fbtips.equals(getResources().getString(R.string.feiyunyingshijian))
					|| fbtips.equals(getResources().getString(R.string.today_notrun))
					|| fbtips.equals(getResources().getString(R.string.yiguomoban_facheshijian))
					|| fbtips.equals(getResources().getString(R.string.is_reading_data)))
			) {
				img_xinhao_first.setVisibility(View.VISIBLE);
				if (zhanpai_style == 2 && dbxl_xinhao != null) {
					dbxl_xinhao.setVisibility(View.VISIBLE);
				}
				if(!dengDaiFaCheTips[1].equals("") || (rtinfo != null && (rtinfo.getRouteBean().getHasReal().equals("0") || rtinfo
						.getRouteBean().getRunState() == 1))){
					img_xinhao_first.setVisibility(View.INVISIBLE);
					if (zhanpai_style == 2 && dbxl_xinhao != null) {
						dbxl_xinhao.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				img_xinhao_first.setVisibility(View.INVISIBLE);
				if (zhanpai_style == 2 && dbxl_xinhao != null) {
					dbxl_xinhao.setVisibility(View.INVISIBLE);
				}
			}

			// Every per-bus extra is hidden first, so only buses present in this refresh show run
			// type, crowding or passenger count.
			TextView first_runtype = ((TextView) findViewById(R.id.first_runtype));
			TextView next_runtype = ((TextView) findViewById(R.id.next_runtype));

			first_runtype.setVisibility(View.GONE);
			next_runtype.setVisibility(View.GONE);

			ImageView img_yongji1 = ((ImageView) findViewById(R.id.img_yongji1));
			ImageView img_yongji2 = ((ImageView) findViewById(R.id.img_yongji2));

			img_yongji1.setVisibility(View.GONE);
			img_yongji2.setVisibility(View.GONE);

			TextView tv_renshu1 = ((TextView) findViewById(R.id.tv_renshu1));
			TextView tv_renshu2 = ((TextView) findViewById(R.id.tv_renshu2));

			tv_renshu1.setVisibility(View.GONE);
			tv_renshu2.setVisibility(View.GONE);

			if (this.firstRTimeBus != null) {
				if (!this.firstRTimeBus.getRunType().equals("")) {
					first_runtype.setVisibility(View.VISIBLE);
					first_runtype.setText(this.firstRTimeBus.getRunType());
				}

				String crn = this.firstRTimeBus.getCrowdedStatus();
				if (!crn.equals("")) {
					Drawable d = CommonFunctions.getBusCrowedStatusDrawable(
							this, crn);
					if (d != null) {
						img_yongji1.setImageDrawable(d);
						img_yongji1.setVisibility(View.VISIBLE);
					}
				}

				if (!this.firstRTimeBus.getPersonNumOnBus().equals("")) {
					tv_renshu1.setText(this.firstRTimeBus.getPersonNumOnBus());
					tv_renshu1.setVisibility(View.VISIBLE);
				}else{
					tv_renshu1.setVisibility(View.GONE);
				}
			}
			if (this.nextRTimeBus != null) {
				if (!this.nextRTimeBus.getRunType().equals("")) {
					next_runtype.setVisibility(View.VISIBLE);
					next_runtype.setText(this.nextRTimeBus.getRunType());
				}

				String crn = this.nextRTimeBus.getCrowdedStatus();
				if (!crn.equals("")) {
					Drawable d = CommonFunctions.getBusCrowedStatusDrawable(
							this, crn);
					if (d != null) {
						img_yongji2.setImageDrawable(d);
						img_yongji2.setVisibility(View.VISIBLE);
					}
				}

				if (!this.nextRTimeBus.getPersonNumOnBus().equals("")) {
					tv_renshu2.setText(this.nextRTimeBus.getPersonNumOnBus());
					tv_renshu2.setVisibility(View.VISIBLE);
				}else{
					tv_renshu2.setVisibility(View.GONE);
				}
			}

			TextView firstBusMidDistances = ((TextView) findViewById(R.id.first_bus_mid));
			firstBusMidDistances.setText(firstMidText);

			TextView firstBusLastDistances = ((TextView) findViewById(R.id.first_bus_below));
			firstBusLastDistances.setText(firstBelowText);

			if(tv_time != null){
				tv_time.setText(firstBusLastDistances.getText().toString().trim());
			}

			// When there is no below text, the mid text is shown in its place. The view is hidden
			// only when both are empty.
			if (firstBelowText != null && !firstBelowText.equals("")) {
				firstBusLastDistances.setVisibility(View.VISIBLE);
			} else {
				firstBusLastDistances.setText(firstMidText);

				if(tv_time != null){
					tv_time.setText(firstBusLastDistances.getText().toString().trim());
				}

				if (firstMidText != null && !firstMidText.equals("")) {
					firstBusLastDistances.setVisibility(View.VISIBLE);
				} else {
					firstBusLastDistances.setVisibility(View.GONE);
				}
			}

			if (zhanpai_style == 2) {
				ll_bus_status = findViewById(R.id.ll_bus_status);
				if(ll_bus_status != null) {
					if (firstRTimeBus != null && !firstRTimeBus.getBusRaoXingTips().equals("")) {
						tv_bus_raoxing = (TextView) findViewById(R.id.tv_bus_raoxing);
						tv_bus_raoxing.setText(firstRTimeBus.getBusRaoXingTips());
						ll_bus_status.setVisibility(View.VISIBLE);
					} else {
						ll_bus_status.setVisibility(View.GONE);
					}
				}

				TextView lintv = (TextView) findViewById(R.id.tv_lin);
				if(lintv != null) {
					lintv.setVisibility(View.GONE);
				}

				TextView tv_routedistance = (TextView) findViewById(R.id.tv_routedistance);
				if(tv_routedistance != null) {
					tv_routedistance.setVisibility(View.GONE);
				}
			}

			firstBusRTTips = fbtips;

			View line_tostartstation = findViewById(R.id.next_tostartstation);
			View next_bus_split_line = findViewById(R.id.iv_vertical_line1);
			TextView nextBusTipsAbove = (TextView) findViewById(R.id.next_bus_above);
			TextView nextBusTipsMid = (TextView) findViewById(R.id.next_bus_mid);
			TextView nextBusTipsBelow = (TextView) findViewById(R.id.next_bus_below);

			// The next-bus signal is also hidden when the first bus is waiting or outside
			// operating time, not only when the next bus itself is arriving or arrived.
			if (nbtips == null || nbtips.equals("")) {
				nextBusRTTips = "";
				line_tostartstation.setVisibility(View.GONE);
				next_bus_split_line.setVisibility(View.GONE);
			} else {
				nextBusTipsAbove.setText(nbtips);
				if (nbtips.equals(getResources()
						.getString(R.string.yijinzhan))
						|| nbtips.equals(getResources()
								.getString(R.string.jijiangjinzhan))
						|| fbtips.equals(getResources()
								.getString(R.string.dengdaifache))
						|| fbtips.equals(getResources()
								.getString(R.string.feiyunyingshijian))
						|| fbtips.equals(getResources()
								.getString(R.string.today_notrun))
						|| fbtips.equals(getResources()
								.getString(R.string.yiguomoban_facheshijian))) {
					img_xinhao_next.setVisibility(View.INVISIBLE);
				} else {
					img_xinhao_next.setVisibility(View.VISIBLE);
				}
				nextBusTipsMid.setText(nextMidText);
				nextBusTipsBelow.setText(nextBelowText);
				nextBusRTTips = nbtips;
				line_tostartstation.setVisibility(View.VISIBLE);
				next_bus_split_line.setVisibility(View.GONE);
			}

			if (fbtips != null && !fbtips.equals("")) {
				if (fbtips
						.equals(getResources().getString(R.string.jijiangjinzhan))) {
				} else if (fbtips.equals(getResources()
						.getString(R.string.yijinzhan))) {
				}

				// Arrived or at the origin depot: only the headline is shown. Arriving: the
				// headline and below text are shown.
				if (fbtips
						.equals(getResources().getString(R.string.yijinzhan))
						|| fbtips
								.equals(getResources().getString(R.string.zhuchangqidianzhan))) {
					arriveTipsTV.setVisibility(View.VISIBLE);
					firstBusMidDistances.setVisibility(View.GONE);
					firstBusLastDistances.setVisibility(View.GONE);
				} else if (fbtips.equals(getResources()
						.getString(R.string.jijiangjinzhan))) {
					arriveTipsTV.setVisibility(View.VISIBLE);
					firstBusMidDistances.setVisibility(View.GONE);
					firstBusLastDistances.setVisibility(View.VISIBLE);
				}
			}

			first_bus_timeout = (TextView) findViewById(R.id.first_bus_timeout);
			first_bus_timeout.setVisibility(View.GONE);

			img_first_bus_status = (ImageView) findViewById(R.id.img_first_bus_status);
			img_first_bus_status.setVisibility(View.GONE);

			String first_timeout_tips = "";
			// The delay text is replaced by the detour text when the bus has one. It is shown only
			// with fewer than 10 stations left, a searched bus number, or a detour. A failed parse
			// leaves the count at 0, so the text is then shown.
			if (!firstBusNumber.equals("")) {
				this.firstRTimeBus = CommonFunctions.getRTimeBusByBusNumber(
						rtinfo, firstBusNumber);
				if (this.firstRTimeBus != null) {
					first_timeout_tips = CommonFunctions.getBusDelayTimeTips(
							this.firstRTimeBus.get_recTime(),
							rtinfo.getServerTime());
					if (!firstRTimeBus.getBusRaoXingTips().equals("")) {
						first_timeout_tips = firstRTimeBus.getBusRaoXingTips();
						img_first_bus_status.setVisibility(View.VISIBLE);
					}
				}
				if (!first_timeout_tips.equals("") && this.firstRTimeBus != null) {
					int leftStationCount = 0;
					try {
					    leftStationCount = Integer.parseInt(firstAndNextBusInfo[6]);
                    }catch (Exception ex){}
					if (leftStationCount < 10 || !searchedBusNumber.equals("") || !firstRTimeBus.getBusRaoXingTips().equals("")) {
						first_bus_timeout.setText(first_timeout_tips);
						first_bus_timeout.setVisibility(View.VISIBLE);
					}
				}
			}
			nextBusTipsBelow.setVisibility(View.VISIBLE);

			if (nbtips != null && !nbtips.equals("")) {
				if (nbtips
						.equals(getResources().getString(R.string.jijiangjinzhan))) {
				} else if (nbtips
						.equals(getResources().getString(R.string.yijinzhan))) {
				}

				if (nbtips
						.equals(getResources().getString(R.string.yijinzhan))
						|| nbtips
								.equals(getResources().getString(R.string.zhuchangqidianzhan))) {
					nextBusTipsAbove.setVisibility(View.VISIBLE);
					nextBusTipsMid.setVisibility(View.GONE);
					nextBusTipsBelow.setVisibility(View.GONE);
				} else if (nbtips
						.equals(getResources().getString(R.string.jijiangjinzhan))) {
					nextBusTipsAbove.setVisibility(View.VISIBLE);
					nextBusTipsMid.setVisibility(View.GONE);
					nextBusTipsBelow.setVisibility(View.VISIBLE);
				}
			}

			next_bus_timeout = (TextView) findViewById(R.id.next_bus_timeout);
			next_bus_timeout.setVisibility(View.GONE);

			img_next_bus_status = (ImageView) findViewById(R.id.img_next_bus_status);
			img_next_bus_status.setVisibility(View.GONE);

			String next_timeout_tips = "";
			if (!nextBusNumber.equals("")) {
				this.nextRTimeBus = CommonFunctions.getRTimeBusByBusNumber(
						rtinfo, nextBusNumber);
				if (this.nextRTimeBus != null) {
					next_timeout_tips = CommonFunctions.getBusDelayTimeTips(
							this.nextRTimeBus.get_recTime(),
							rtinfo.getServerTime());
					if (!this.nextRTimeBus.getBusRaoXingTips().equals("")) {
						next_timeout_tips = this.nextRTimeBus.getBusRaoXingTips();
						img_next_bus_status.setVisibility(View.VISIBLE);
					}
				}
				// Unlike the first bus, a searched bus number does not force this one to show.
				if (!next_timeout_tips.equals("") && this.nextRTimeBus != null) {
					int leftStationCount = 0;
					try {
						leftStationCount = Integer.parseInt(firstAndNextBusInfo[8]);
					}catch (Exception ex){}
					if (leftStationCount < 10 || !this.nextRTimeBus.getBusRaoXingTips().equals("")) {
						next_bus_timeout.setText(next_timeout_tips);
						next_bus_timeout.setVisibility(View.VISIBLE);
					}
				}
			}

			// "kk" is the 1-24 hour field, so midnight prints as 24:00:00.
			String nowText = new SimpleDateFormat("yyyy-MM-dd  kk:mm:ss")
					.format(new Date());

			if (blqp != null) {
				shareMsg = ((TextView) findViewById(R.id.title)).getText()
						.toString();
				String topStationName = "";
				// The last station name is used only when there is more than one station.
				if (stationNameVector != null && stationNameVector.size() > 1) {
					topStationName = stationNameVector.get(stationNameVector
							.size() - 1);
				}
				// The share text has three forms: with a next bus, for a searched bus number, or
				// for the nearest bus only.
				if (!nbtips.equals("")) {
					shareMsg += " "
							+ topStationName
							+ ",途经的站点为:"
							+ allStationsName
							+ ";\n在"
							+ nowText
							+ "的时候,距离等车站 "
							+ blqp.getStationName()
							+ " 最近的车辆:"
							+ firstBusRTTips
							+ ",下一辆:" + nbtips;
				} else {
					if (!searchedBusNumber.equals("")) {
						shareMsg += topStationName + ",途经的站点为:"
								+ allStationsName + ";\n在" + nowText
								+ "的时候,车号为:" + searchedBusNumber + "的车距离"
								+ waitingOrOff
								+ blqp.getStationName() + " "
								+ firstBusRTTips;
					} else {
						shareMsg += topStationName + ",途经的站点为:"
								+ allStationsName + ";\n在" + nowText
								+ "的时候,距离等车站 "
								+ blqp.getStationName()
								+ " 最近的车辆:" + firstBusRTTips;
					}
				}

				View tv_rtimeplantime_tips = findViewById(R.id.ll_rtime_busplantime);
				TextView rtime_busplantime_tips = (TextView) findViewById(R.id.rtime_busplantime_tips);
				TextView rtime_busplantime = (TextView) findViewById(R.id.rtime_busplantime);
				if (mainPlanTimeText != null && !mainPlanTimeText.equals("")) {
					rtime_busplantime.setText(mainPlanTimeText);
					String cityQiDianFaChe = SoftwareVersionControl.getCityQiDianFaChePrefixByCityName(CommonFunctions.CityName);

					rtime_busplantime_tips.setText(cityQiDianFaChe);
					tv_rtimeplantime_tips.setVisibility(View.VISIBLE);

					shareMsg = shareMsg + "\n" + cityQiDianFaChe
							+ mainPlanTimeText;
				} else {
					tv_rtimeplantime_tips.setVisibility(View.GONE);
				}

				View tv_bussubplantime_tips = findViewById(R.id.ll_rtime_bussubplantime);
				TextView rtime_bussubplantime = (TextView) findViewById(R.id.rtime_bussubplantime);
				// Final copy so the click listener below can capture it.
				final String subPlanTimeText = subPlanTime;
				if (subPlanTimeText != null && !subPlanTimeText.equals("")) {
					tv_bussubplantime_tips.setVisibility(View.VISIBLE);
					rtime_bussubplantime.setText(subPlanTimeText);
				} else {
					tv_bussubplantime_tips.setVisibility(View.GONE);
				}

				// The listener is attached even when the row is hidden.
				tv_bussubplantime_tips
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								List<String> contentList = new ArrayList<String>();
								contentList.add(subPlanTimeText);

								currentSelectedListType = 1011;
								List<Map<String, Object>> data = CommonFunctions.getDataListFrmStringsSnapsObjects(
										contentList, null
										, null, null, false);
								// Only one popup is kept open at a time.
								if (myListPopup != null
										&& myListPopup.isShowing()) {
									myListPopup.dismiss();
								}

								myListPopup = new MyListPopup(
										RTimeActivity.this,
										RTimeActivity.this, data, "线路信息",
										false,
										"", "", Gravity.CENTER, 10);

								myListPopup
										.showAtLocation(findViewById(R.id.ll_base_layout),
												Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								myListPopup.setCancelButtonText("知道了");
							}
						});

				comments = (TextView) findViewById(R.id.comments);

				initDisplayComments();

				findViewById(R.id.rtime_zp).setVisibility(View.VISIBLE);
			}
			// 没有实时车辆且在运营时间内时，显示线路异常提示
			if (rtinfo != null
					&& ((rtinfo.getRouteBean().getExceptionTip() != null && !"".equals(rtinfo.getRouteBean().getExceptionTip().trim()))
					|| (rtinfo.getRouteBean().getExceptionUrl() != null && !"".equals(rtinfo.getRouteBean().getExceptionUrl().trim())))
					&& (rtinfo.getrTimeBusVector().getRTimeBusVector().size() > 0 ? true
					: false) == false
					&& rtinfo.getRouteBean().getHasReal().equals("1")
					&& rtinfo.getRouteBean().getRunState() == 0
					&& CommonFunctions.checkTimeInStartEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())),
					rtinfo.getRouteBean(), rtinfo.getUpperOrDown(), -30, 5 )) {
					bCanShowTextAd = false;
					ll_rtime_info.setVisibility(View.GONE);
					ll_exp.setVisibility(View.VISIBLE);
					tv_exp_content.setText(rtinfo.getRouteBean().getExceptionTip());
					Glide.with(MyApplication.getInstance())
							.load(rtinfo.getRouteBean().getExceptionUrl()).into(iv_exp);
			}

			// The ad is shown or hidden only when the state changes from the previous refresh.
			if(bCanShowTextAd){
				if(!bPreCanShowTextAd) {
					showTextAd();
				}
			}else{
				if(bPreCanShowTextAd) {
					hideTextAd();
				}
			}

			bPreCanShowTextAd = bCanShowTextAd;
		}
	}

}
