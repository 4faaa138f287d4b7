/*
 * Shows the details of one real-time bus on a route. onCreate copies route, bus number, station
 * and query data from a RouteRTimeInfoStickyObject that onDataEvent stores, then refreshBusDetail
 * fills the text views from those fields. refreshBusDetail runs again on each new real-time data
 * callback, and it toasts and finishes the screen when the bus has no data. The lock row and the
 * menu send LockBusNumber broadcasts, and the bell row, the alert button and menu item 4 open the
 * alert dialog. onPause and onResume post lifecycle MessageEvents on EventBus.
 */
package com.nordalix.mybus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.event.RouteRTimeInfoStickyObject;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.SoftwareVersionControl;

import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The route and bus fields are set once in onCreate and only read afterwards; only busNumberStr
 * changes later, when refreshBusDetail clears it.
 */
public class RTDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView routenumber, busnumber;
    private TextView fangxiang;
    private TextView yongji;
    private TextView waitingstation;
    private TextView upperstations,upperstations_tips;
    private TextView endstation;
    private TextView distant;
    private TextView to_me;
    private TextView tostartstation;
    private View ll_bus_status;
    private TextView tv_bus_raoxing;
    private TextView rtime_detail_tostartstation_tip;
    private Button distantalert_button;
    private View rtime_detail_distant_ll;
    
    /**
     * An empty string means no bus is selected. The lock, toast and menu branches all test it with
     * equals, so it must never be null.
     */
    private String busNumberStr = "";
    private RouteRTimeInfo routeRTimeInfo = null;
    private BusLineQueryParam blqp = null;
    /**
     * Replaced by the sticky object's vector in onCreate. refreshBusDetail uses its last element
     * as the end station.
     */
    private Vector<String> stationNameVector = new Vector<String>();
    
    private Vector<BusLineStationVer2> routeBLSV2StationsVector = null;
    private Vector<PointDouble> routeNiHePoints = null;
    /**
     * Label prefix that can be overwritten from the sticky object. It heads the waiting-station
     * line and both distance labels.
     */
    private String waitingOrOff = "等车站：";
    
    // 顶部
    private LinearLayout top_buttons;
    // 锁车
    private LinearLayout ll_lock_bus;
    private ImageView lock_bus_ib;
    private TextView lock_bus_tv;
    // 提醒
    private LinearLayout ll_alert_setting;
    private ImageView alert_setting_ib;
    private TextView alert_setting_tv;
    
    /**
     * Each run of startStationsRequest starts it on a new thread.
     */
    private HttpProcessor get_LF_Stations_HttpProcessor = null;
    
    private Handler handler = new Handler();
    /**
     * Station names joined by CommonDefs.Stations_Divider. It stays empty when no route info
     * arrives.
     */
    private String allStationName = "";
    
    /**
     * Set only by onDataEvent. onCreate copies its values only when it is non-null.
     */
    private RouteRTimeInfoStickyObject routeRTimeInfoStickyObject = null;

    // Runs the station request on a background thread
    Runnable startStationsRequest = new Runnable() {
        @Override
        public void run() {
            // A new Thread is created on every run, so posting this twice runs the processor twice
            // at once.
            new Thread(get_LF_Stations_HttpProcessor).start();
        }
    };
    
    /**
     * Sticky delivery runs on the posting thread. A null event is ignored, so the last non-null
     * object stays.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onDataEvent(RouteRTimeInfoStickyObject routeRTimeInfoStickyObject) {
    	if (routeRTimeInfoStickyObject != null) {
    		this.routeRTimeInfoStickyObject = routeRTimeInfoStickyObject;
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Used only to build the title text.
        StringBuffer sb = new StringBuffer();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.rtime_detail);

        // When the environment check fails, the activity finishes before any view lookup, so every
        // view field stays null.
        if (!CommonFunctions.checkEnvData(this)) {
            finish();
            return;
        }

        // Without a sticky object, busNumberStr stays "" and routeRTimeInfo stays null, so
        // refreshBusDetail shows the no-data toast and finishes.
        if (routeRTimeInfoStickyObject != null) {
        	busNumberStr = routeRTimeInfoStickyObject.getBusNumber();
        	// Turns a null bus number into "" so the later equals calls cannot throw.
        	busNumberStr = (busNumberStr == null ? "": busNumberStr);
        	
        	routeRTimeInfo = routeRTimeInfoStickyObject.getRouteRTimeInfo();
        	// 站点
        	routeBLSV2StationsVector = routeRTimeInfoStickyObject.getRouteBLSV2StationsVector();
        	routeNiHePoints = routeRTimeInfoStickyObject.getRouteNiHePoints();
        	blqp = routeRTimeInfoStickyObject.getBlqp();
        	
        	waitingOrOff = routeRTimeInfoStickyObject.getWaitingOrOff();
            stationNameVector = routeRTimeInfoStickyObject.getStationNameVector();
            // 全部站点
            if (routeRTimeInfo != null) {
                allStationName = routeRTimeInfo.getAllStations();
            }
        }
        
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(sb.append("车辆详情"));

        routenumber = (TextView) findViewById(R.id.rtime_detail_routenumber);
        busnumber = (TextView) findViewById(R.id.rtime_detail_busnumber);
        fangxiang = (TextView) findViewById(R.id.rtime_detail_fangxiang);
        yongji = (TextView) findViewById(R.id.rtime_detail_yongji);
        waitingstation = (TextView) findViewById(R.id.rtime_detail_waitingstation);
        upperstations = (TextView) findViewById(R.id.rtime_detail_upperstations);
        upperstations_tips = (TextView) findViewById(R.id.rtime_detail_upper_tips);
        endstation = (TextView) findViewById(R.id.rtime_detail_endstation);
        rtime_detail_distant_ll = findViewById(R.id.rtime_detail_distant_ll);
        distant = (TextView) findViewById(R.id.rtime_detail_distant);
        to_me = (TextView) findViewById(R.id.rtime_detail_to_me);
        rtime_detail_tostartstation_tip = (TextView) findViewById(R.id.rtime_detail_tostartstation_tip);
        tostartstation = (TextView) findViewById(R.id.rtime_detail_tostartstation);
        ll_bus_status = findViewById(R.id.ll_bus_status);
        tv_bus_raoxing = (TextView) findViewById(R.id.tv_bus_raoxing);
        
        distantalert_button = (Button) findViewById(R.id.distantalert_button);
        // Opens the same dialog as the bell row, anchored on the ll_rtime_detail view.
        distantalert_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RTimeActivity.openAlertSettingDialog(RTDetailActivity.this,findViewById(R.id.ll_rtime_detail));
            }
            
        });

        // Lets a long station chain scroll inside its TextView.
        upperstations.setMovementMethod(ScrollingMovementMethod.getInstance());

        setTopBarVisible(View.GONE);
        // Runs before the top buttons are looked up. It may call finish, but onCreate still goes
        // on to bind the rest of the views.
        refreshBusDetail();
        
        top_buttons = (LinearLayout)findViewById(R.id.ll_top_buttons);
        ll_lock_bus = (LinearLayout)findViewById(R.id.ll_lock_bus);
        lock_bus_ib = (ImageView)findViewById(R.id.lock_bus_ib);
        lock_bus_tv = (TextView)findViewById(R.id.lock_bus_tv);
        ll_lock_bus.setOnClickListener(this);

        ll_alert_setting = (LinearLayout)findViewById(R.id.ll_alert_setting);
        alert_setting_ib = (ImageView)findViewById(R.id.alert_setting_ib);
        // The bell icon mirrors bNeedAlert. onResume and SettingAlertType_CallBack repeat the same
        // choice.
        if (bNeedAlert) {
        	alert_setting_ib.setImageResource(R.drawable.xiangling_enable);
        } else {
        	alert_setting_ib.setImageResource(R.drawable.xiangling);
        }
        alert_setting_tv = (TextView)findViewById(R.id.alert_setting_tv);
        ll_alert_setting.setOnClickListener(this);
        
        // top_buttons is hidden in both branches. With a bus number, the inner test always takes
        // its else branch, so the label becomes changgui_menu.
        if (busNumberStr.equals("")) {
        	top_buttons.setVisibility(View.GONE);
        } else {
        	top_buttons.setVisibility(View.GONE);
        	
	        if (busNumberStr.equals("")) {
	        	lock_bus_tv.setText(getResources().getString(R.string.lockbus_menu));
	        	lock_bus_ib.setImageResource(R.drawable.shikebiao);
	        } else {
	        	// 常规
	        	lock_bus_tv.setText(getResources().getString(R.string.changgui_menu));
	        	lock_bus_ib.setImageResource(R.drawable.shikebiao);
	        }
        }
    }

	@Override
	public void onClick(View v) {
		// Both branches send LockBusNumber_Broadcast with an empty LockBusNumber extra, because
		// the first runs only when busNumberStr is "". Only the label text differs.
		if (v.getId() == R.id.ll_lock_bus) {
            if (busNumberStr.equals("")) {
            	// 常规
            	lock_bus_tv.setText(getResources().getString(R.string.changgui_menu));
            	lock_bus_ib.setImageResource(R.drawable.shikebiao);
            	
                Intent intent = new Intent(CommonFunctions.LockBusNumber_Broadcast);
                intent.putExtra("LockBusNumber", busNumberStr);
                // Delivery is limited to receivers in this app's package.
                intent.setPackage(getPackageName());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
            	lock_bus_tv.setText(getResources().getString(R.string.lockbus_menu));
            	lock_bus_ib.setImageResource(R.drawable.shikebiao);
            	
                Intent intent = new Intent(CommonFunctions.LockBusNumber_Broadcast);
                intent.putExtra("LockBusNumber", "");
                intent.setPackage(getPackageName());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else if (v.getId() == R.id.ll_alert_setting) {
        	RTimeActivity.openAlertSettingDialog(RTDetailActivity.this,findViewById(R.id.ll_rtime_detail));
        }
	}
	
	@Override
    protected void onPause() {
		super.onPause();

		// Lets subscribers track this screen's state. The resume event also sets bVal2 to true.
		MessageEvent messageEvent = new MessageEvent(CommonFunctions.ActivityLife_Broadcast);
		messageEvent.setStr1("onPause");
		EventBus.getDefault().post(messageEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Looks the view up again and checks it for null instead of relying on the field.
        alert_setting_ib = (ImageView)findViewById(R.id.alert_setting_ib);
        if (alert_setting_ib != null) {
            if (bNeedAlert) {
                alert_setting_ib.setImageResource(R.drawable.xiangling_enable);
            } else {
                alert_setting_ib.setImageResource(R.drawable.xiangling);
            }
        }
		
		MessageEvent messageEvent = new MessageEvent(CommonFunctions.ActivityLife_Broadcast);
		messageEvent.setStr1("onResume");
		messageEvent.setbVal2(true);
		EventBus.getDefault().post(messageEvent);
    }
    	
	@Override
	public void HasReadNewRTimeData_CallBack(MessageEvent messageEvent) {
		super.HasReadNewRTimeData_CallBack(messageEvent);
		
		refreshBusDetail();
	}

	@Override
	public void SettingAlertType_CallBack() {
		super.SettingAlertType_CallBack();
        if (bNeedAlert) {
            alert_setting_ib.setImageResource(R.drawable.xiangling_enable);
        } else {
            alert_setting_ib.setImageResource(R.drawable.xiangling);
        }
	}	
	
    /**
     * Looks up the bus by number and fills the labels. Null route info, an empty bus list or any
     * exception while filling sets isInvisibleShown, which shows a toast and finishes the screen.
     * An unmatched bus number also toasts and finishes, but through its own branch.
     */
    private void refreshBusDetail() {
        boolean isInvisibleShown = false;
        // The lookup runs before routeRTimeInfo is checked for null, so a null route info is
        // passed in as is.
        RTimeBus rTimeBus = CommonFunctions.getRTimeBusByBusNumber(routeRTimeInfo, busNumberStr);
        
        if (routeRTimeInfo == null || routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().isEmpty()) {
            // The number is cleared before the toast, so the toast shows an empty bus number.
            busNumberStr = "";
            isInvisibleShown = true;
        } else {
            // Any runtime failure below counts as no data and is caught at the end. Examples are a
            // null blqp, an empty stationNameVector (elementAt(-1)), a non-numeric station order,
            // or a tip with no space.
            try {
                StringBuffer sb = new StringBuffer();
                sb.append("线路：").append(routeRTimeInfo.getRouteName());
                routenumber.setText(sb);
                
                // A hideBusNumber value of "1" hides the bus-number line. Any other value shows
                // it.
                if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean().getHideBusNumber().equals("1")) {
                    busnumber.setVisibility(View.GONE);
                } else {
                    busnumber.setVisibility(View.VISIBLE);

                    sb = new StringBuffer();
                    sb.append("车号：").append(busNumberStr);

                    // putText skips setText when the text is unchanged, which avoids needless
                    // redraws on frequent refreshes.
                    putText(busnumber, sb.toString());
                }

                String upper;
                upper = "下行";
                // Only "1" selects 上行. Any other value, including "", keeps 下行.
                if (routeRTimeInfo.getUpperOrDown().equals("1")) {
                    upper = "上行";
                }
                sb = new StringBuffer();
                sb.append("方向：").append(upper);
                fangxiang.setText(sb);

                sb = new StringBuffer();
                sb.append(waitingOrOff).append(blqp.getStationName());
                putText(waitingstation, sb.toString());

                sb = new StringBuffer();
                sb.append("终点站：").append(stationNameVector.elementAt(stationNameVector.size() - 1));
                putText(endstation, sb.toString());

                // The divider is replaced with arrows and one trailing arrow is trimmed. With
                // divider D, "A"+D+"B"+D becomes "A->B->" and then "A->B".
                String sTmp = allStationName.replace(CommonDefs.Stations_Divider, "->");
                if (sTmp.endsWith("->")) {
                    sTmp = sTmp.substring(0, sTmp.length()-2);
                }
                upperstations.setText(sTmp);

                if (rTimeBus != null) {
                    // 距离公交站的距离
                    rtime_detail_tostartstation_tip.setText("距" + waitingOrOff);
                    // Only element 0 of the returned array is used: it is the tostartstation text,
                    // and its first word is the bus state below.
                    String[] rtBusTips = CommonFunctions.getRTBusTips(this, routeRTimeInfo, rTimeBus, blqp, routeBLSV2StationsVector, routeNiHePoints);
                    putText(tostartstation, rtBusTips[0]);                                              

                    // 绕行
                    if (!rTimeBus.getBusRaoXingTips().equals("")) {
                        ll_bus_status.setVisibility(View.VISIBLE);
                        tv_bus_raoxing.setText(rTimeBus.getBusRaoXingTips());
                    } else {
                        ll_bus_status.setVisibility(View.GONE);
                    }
                    
                    // The text up to the first space is the state; for "X Y" it is "X". If the tip
                    // has no space, indexOf returns -1 and substring(0, -1) throws, which ends in
                    // the catch.
                    String typeName = rtBusTips[0].substring(0, rtBusTips[0].indexOf(" "));
                    // If the bus is at either of these two states, the distance row is hidden.
                    if (typeName.equals(getResources().getString(R.string.yijinzhan)) ||
                            typeName.equals(getResources().getString(R.string.zhuchangqidianzhan))) {
                        rtime_detail_distant_ll.setVisibility(View.GONE);
                    } else {
                        rtime_detail_distant_ll.setVisibility(View.VISIBLE);
                    }
                    
                    refreshBusToStationDistant(rTimeBus);
                    refreshBusToMeDistant(rTimeBus);

                    String youji;
                    youji = "拥挤度：" + "未知";
                    // There are four outcomes: status plus head count, status alone, head count
                    // alone under the 车内人数 label, or 未知 when both are empty.
                    String crowdedStatus = CommonFunctions.getBusCrowedStatusString(rTimeBus.getCrowdedStatus());
                    if (!crowdedStatus.equals("")) {
                        if (!rTimeBus.getPersonNumOnBus().equals("")) {
                            youji = "拥挤度：" + crowdedStatus + " " +  rTimeBus.getPersonNumOnBus();
                        } else {
                            youji = "拥挤度：" + crowdedStatus;
                        }
                    } else {
                        if (!rTimeBus.getPersonNumOnBus().equals("")) {
                            youji = "车内人数：" + rTimeBus.getPersonNumOnBus();
                        }
                    }
                    sb = new StringBuffer();
                    sb.append(youji);
                    yongji.setText(sb);
                
                } else {
                    // In this branch isInvisibleShown stays false, so the code goes on to the
                    // visibility block after finish.
                    showToast("没有" + busNumberStr + "的实时数据");
                    finish();
                }
            } catch (Exception ex) {
                busNumberStr = "";
                isInvisibleShown = true;
            }
        }

        // Returning here skips the visibility and lock-button updates.
        if (isInvisibleShown) {
            showToast("没有" + busNumberStr + "的实时数据");
            
            finish();
            return;
        }
        
        // 设置空间显隐
        int visibility;
        // This point is reached only when isInvisibleShown is false, so visibility is always
        // VISIBLE here.
        if (isInvisibleShown == true) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }

        routenumber.setVisibility(visibility);
        fangxiang.setVisibility(visibility);
        yongji.setVisibility(visibility);
        waitingstation.setVisibility(visibility);
        distant.setVisibility(visibility);
        to_me.setVisibility(visibility);
        rtime_detail_tostartstation_tip.setVisibility(visibility);
        tostartstation.setVisibility(visibility);
        upperstations.setVisibility(visibility);
        upperstations_tips.setVisibility(visibility);
        endstation.setVisibility(visibility);
        routenumber.setVisibility(visibility);
        
        setLockButtonVisible();
    }

    /**
     * s must be non-null, since equals is called on it.
     */
    private void putText(TextView tv, String s) {
    	if (!s.equals(tv.getText().toString())) {
    		tv.setText(s);
    	}
    }
    
    /**
     * This method only ever hides lock_mode, never shows it. It hides the button when
     * hideBusNumber is "1" or busNumberStr is empty.
     */
    private void setLockButtonVisible() {
        ImageButton lm_ib = (ImageButton)findViewById(R.id.lock_mode);

        if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean().getHideBusNumber().equals("1")) {
            lm_ib.setVisibility(View.GONE);
        } else {        
            if (busNumberStr.equals("")) {
                lm_ib.setVisibility(View.GONE);
            } else {
                if (busNumberStr.equals("")) {
                    lm_ib.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Writes the distance label. Station order is 1-based, so order "5" gives index 4; a
     * non-numeric order throws NumberFormatException to the caller's catch.
     */
    private void refreshBusToStationDistant(RTimeBus rTimeBus) {
        String distantTips = "未知";
        double distance = -1;
        int stationIndex = Integer.parseInt(blqp.getStationOrder()) - 1;
        
        // The segment-based method is used when a segment distance string exists and the bus has a
        // fitted distance. Otherwise the point-based method is used. -1 marks an unknown distance
        // in both.
        if ((routeRTimeInfo != null) && !(routeRTimeInfo.getNiheSegmentDistance().equals("")) && rTimeBus.getBusToStationNiheDistance() != -1) {
            distance = MapSearchActivity.getBusToStationDistantNew(routeRTimeInfo, rTimeBus, stationIndex);
        } else {
            distance = MapSearchActivity.getBusToStationDistant(blqp, rTimeBus, false, routeBLSV2StationsVector, routeNiHePoints);
        }

        // If the distance stays -1, the label reads 未知.
        if (distance != -1) {
            if (routeRTimeInfo != null) {
                distantTips = RTimeActivity.changeDistanceToMiOrGongLi(distance);
                
                // calDaoZhanTime gets the distance multiplied by 1000. The time tip is put in
                // front as "time / distance" only when bCheckTimeDisplay is true.
                String tips = CommonFunctions.getTimeTips(CommonFunctions.calDaoZhanTime(distance * 1000, routeRTimeInfo));
                if (SoftwareVersionControl.bCheckTimeDisplay())
                	distantTips = tips + " / " + distantTips;
            }
        }

        StringBuffer sb = new StringBuffer();
        sb.append("距").append(waitingOrOff).append(distantTips);
        distant.setText(sb.toString());
    }

    /**
     * Writes the to_me label. With an empty run type it shows the distance from the user, or 未知
     * when that distance is -1. Otherwise it shows the run type and section station instead.
     */
    private void refreshBusToMeDistant(RTimeBus rTimeBus) {
        String distantTips = "未知";

        // refreshBusDetail only ever passes a non-null bus, but a null one would also reach
        // getBusToMeDistant.
        if (rTimeBus == null || rTimeBus.getRunType().equals("")) {
            double busToMeDistant = MapSearchActivity.getBusToMeDistant(rTimeBus);
            if (busToMeDistant == -1) {
                distantTips = "未知";
            } else {
                distantTips = RTimeActivity.changeDistanceToMiOrGongLi(busToMeDistant);
            }
            
            StringBuffer sb = new StringBuffer();
            sb.append("与您距离：").append(distantTips);
            to_me.setText(sb.toString());
            
        } else {
            to_me.setText("运行类型：" + rTimeBus.getRunType() + " " +rTimeBus.getSectionStation());
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu ids are plain numbers. Item 1 broadcasts the bus number when there is one, item
        // 2 hides lock_mode and posts an EventBus lock message, item 3 opens the help screen, and
        // item 4 opens the alert dialog.
        switch (item.getItemId()) {
            case 1:
                if (!busNumberStr.equals("")) {
                    ImageButton lm_ib = (ImageButton)findViewById(R.id.lock_mode);

                    Intent intent = new Intent(CommonFunctions.LockBusNumber_Broadcast);
                    intent.putExtra("LockBusNumber", busNumberStr);
                    intent.setPackage(getPackageName());
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                break;
            case 2:
                ImageButton lm_ib = (ImageButton)findViewById(R.id.lock_mode);
                
                lm_ib.setVisibility(View.GONE);
                
                MessageEvent messageEvent = new MessageEvent(CommonFunctions.LockBusNumber_Broadcast);
                EventBus.getDefault().post(messageEvent);
                break;
            
            case 3:
                Intent it = new Intent();
                // The two arrays match by index: lockbus goes with the lock icon and changgui with
                // the second icon.
                it.putExtra("HelpInfo", getHelpInfo());
                it.putExtra("HelpIcon", getHelpIcon());
                it.setClass(this, GeneralHelpActivity.class);

                startActivity(it);
                break;
            case 4:
                RTimeActivity.openAlertSettingDialog(RTDetailActivity.this,findViewById(R.id.ll_rtime_detail));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order must stay in step with getHelpIcon.
     */
    private String[] getHelpInfo() {
        String[] helpInfo = {
            getResources().getString(R.string.lockbus),
            getResources().getString(R.string.changgui)
        };
        return helpInfo;
    }

    private int[] getHelpIcon() {
        int[] helpIcon = {
            R.drawable.lock,R.drawable.icon_class_hospital
        };
        return helpIcon;
    }

}
