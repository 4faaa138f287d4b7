package com.nordalix.mybus;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.nordalix.mybus.custombus.CarNumberListAllActivityCustomBusNew;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BaseTextAdFragment;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.NewsVector;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.event.RouteRTimeInfoStickyObject;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.XGameUtil;
import com.nordalix.mybus.routeInfo.RouteInfoActivity;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.OpenAutoStartSetting;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StationBusInfoUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.utils.VScrollScreenLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;
import java.util.Vector;
import org.greenrobot.eventbus.EventBus;

public class RTimeActivity extends BaseActivity
		implements View.OnClickListener, AMap.InfoWindowAdapter, 
		AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
		AMap.OnMapClickListener, AMap.OnMapLoadedListener,
		AMap.OnMapTouchListener, AMap.OnMarkerClickListener, XListView.IXListViewListener, IDispatcher {
	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	public static int zhanpai_style = 2;
	
	/**公交查询相关的数据*/
	public BusLineQueryParam blqp = null;	//公交查询数据
	
	private int imgCenterH = 0;
	
	private StationBusInfoUtil stationBusInfoUtil;
	
	/** 布局 */
	private VScrollScreenLayout scrollScreenLayout;

	private Handler handler = new Handler();	// 用于延时处理
	/**站点相关*/
	public Vector<String> stationNameVector = new Vector<String>();	//站点名集合
	public String searchedBusNumber = "";

	public RouteRTimeInfo routeRTimeInfo = null;

	public int zhanpai_map_flag = 0;    //站牌地图切换状态  0：站牌  1：地图
	
	/***/
	private boolean bVTurnUp = false;	//滚动屏幕已经弹出
	
	//底部第三个按钮配置相关
	private int rightButtonType = 1; //第三个按钮类型  1：默认按钮
	private ImageView img_center,img_right;
	private TextView tv_center,tv_right;
	private NewsItem rightButtonNewsConfig = null;
	private View view_center;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader;
	//乘车码城市
	private String ewmCityArray = "0577,0576";

	//具体车辆的等待车站
	public int waitIndex = 0;

	//底部中间按钮
	private List<NewsItem> centerButtonAdList;
	private NewsItem centerButtonNewsOrJsonConfig;
	private JRTTAsyncUstil.ButtonEntity centerJsonButtonEntity;

	//资讯相关
	private boolean firstInitRouteItem;
	private ImageView iv_bottombutton_bg;
	private int routeItemNum = 0;
	private boolean routeFlag;
	private NewsItem routeItme;
	private ImageView img_routeitme;

	private boolean mapSelectNewStation = false;

	private boolean openHistoricalMomentActivity =false;
	public RouteRTimeInfoStickyObject routeRTimeInfoStickyObject;

	//站排与站牌点击会用到这两个对象
	private Vector<BusLineStationVer2> routeBLSV2StationsVector;
	public Vector<PointDouble> routeNiHePoints;

	MyRtzpHttpAsyncTaskThread rtzpHttpAsyncTaskThread;
	Runnable runnable;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in priority order: first close the station detail, then collapse the
		// raised scroll screen, then leave map mode. Each step consumes the key, so only one
		// happens per press.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(stationBusInfoUtil != null && stationBusInfoUtil.getDetailVisibility() == View.VISIBLE){
				stationBusInfoUtil.hideDetail();
				return true;
			}else if(bVTurnUp){
				scrollScreenLayout.up();
				return true;
			}else if(zhanpai_map_flag == 1) {
				//点击地图标志
				switchZhanpaiMap();
				if (zhanpai_style == 1) {
					displayOrUndisplayVZhanpai();
				}else if(mapSelectNewStation){
					//选择新站点
					mapSelectNewStation = false;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setStationToMid(waitIndex);
						}
					}, 500);
				}
				if(mapSelectNewStation){
					//选择新站点
					mapSelectNewStation = false;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setStationToMid(waitIndex);
						}
					}, 500);
				}
			// Only map mode consumes the key here; in station board mode with nothing open, Back
			// goes on to the default handling.
			return true;
		}
			
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClickAlertSetting() {
		//做状态恢复的工作
		lockBus(null, false);
	}

	/*******************一些锁车处理**********/
	public void openXiaCheTiXing() {
		lockBus(null, true);
	}
	
	public void startTextAd(){
		// The text ad is skipped only when the server switch is "0" and zhanpai_style is 1.
		if(SoftwareVersionControl.v_zhanpai_textad.equals("0") && zhanpai_style == 1){
			//客户端下行数据关闭文字广告
			return;
		}
		
		if(Utils_2.checkHasAdType("5")){
			Log.d("TextAd", "BaseTextAdFragment.newInstance");
			BaseTextAdFragment.newInstance(this, R.id.frameLayout_textad, "5");//发起文本广告网络请求
		}
	}

	@Override
	public void Alert_Broadcast_CallBack(MessageEvent messageEvent) {
		bNeedAlert = false;
	}


	/*----------------------------广告相关start--------------------------------*/
	/*广告*/
	public void initCenterButtonAd(String routeName) {
		// Picks the type "24" button. An item whose comma-separated route names contain routeName
		// exactly is preferred, and the last such item wins because break only leaves the inner
		// loop. Otherwise the first item with empty route names is used. A value set by an earlier
		// call is never cleared here.
		Utils_2.getAdTypeList(centerButtonAdList,"24");
		if(centerButtonAdList.size() > 0){
			boolean isNewsRouteList = false;
			for (int i = 0; i < centerButtonAdList.size(); i++) {
				if(!"".equals(centerButtonAdList.get(i).getRouteNames())){
					String[] routeItemName_RouteName = centerButtonAdList.get(i).getRouteNames().split(",");
					for (int j = 0; j < routeItemName_RouteName.length; j++) {
						if(routeItemName_RouteName[j].equals(routeName)){
							isNewsRouteList = true;
							centerButtonNewsOrJsonConfig = centerButtonAdList.get(i);
							break;
						}
					}
				}
			}
			if(!isNewsRouteList){
				for (int i = 0; i < centerButtonAdList.size(); i++) {
					if("".equals(centerButtonAdList.get(i).getRouteNames())){
						centerButtonNewsOrJsonConfig = centerButtonAdList.get(i);
						break;
					}
				}
			}
		}
		
		if(centerButtonNewsOrJsonConfig != null) {
			//设置底部按钮背景样式
			iv_bottombutton_bg = (ImageView) findViewById(R.id.iv_bottombutton_bg);
			iv_bottombutton_bg.setBackgroundResource(R.drawable.details_btn_bg_new);
			TextView textView = (TextView) findViewById(R.id.tv_center);
			textView.setTextColor(getResources().getColor(R.color.black));
			if(centerButtonNewsOrJsonConfig.getThirdPartName().equals("xgame")){
				XGameUtil.getXGame(centerButtonNewsOrJsonConfig.getClickurl());
			}
		}else if(!SoftwareVersionControl.zhanpai_bottom.equals("")){
			// With no ad item, the button comes from the zhanpai_bottom JSON. It is dropped if the
			// JSON parses to null, the city filter rejects the current city, or the local version
			// code is outside minCode..maxCode, both ends included.
			Gson gson = new Gson();
			centerJsonButtonEntity = gson.fromJson(SoftwareVersionControl.zhanpai_bottom, JRTTAsyncUstil.ButtonEntity.class);
			if(centerJsonButtonEntity == null){
				return;
			}
			if(!Utils_2.checkCurrentCityDisplayOrUndisplay(centerJsonButtonEntity.getDisplaycitys(), centerJsonButtonEntity.getUndisplaycitys())){
				return;
			}
			int mV = SoftwareVersionControl.getLocalVerCode();
			int minV = 0;
			int maxV = 0;
			// If minCode fails to parse, maxCode is never read and both stay 0, so any version
			// above 0 hides the button. If only maxCode fails, maxV stays 0 with the same effect.
			// Example: min 100, max 120 shows for 120 and hides for 121.
			try{
				minV = Integer.parseInt(centerJsonButtonEntity.getMinCode());
				maxV = Integer.parseInt(centerJsonButtonEntity.getMaxCode());
			}catch (Exception e) {
				e.printStackTrace();
			}
			if(mV < minV || mV > maxV){
				return;
			}
				//设置底部按钮背景样式
				iv_bottombutton_bg = (ImageView) findViewById(R.id.iv_bottombutton_bg);
				iv_bottombutton_bg.setBackgroundResource(R.drawable.details_btn_bg_new);
				TextView textView = (TextView) findViewById(R.id.tv_center);
				textView.setTextColor(getResources().getColor(R.color.black));
			
				centerButtonNewsOrJsonConfig = new NewsItem();
				centerButtonNewsOrJsonConfig.setClickurl(centerJsonButtonEntity.getUrl());
				centerButtonNewsOrJsonConfig.setShortTitle(centerJsonButtonEntity.getText());
				centerButtonNewsOrJsonConfig.setImgurl(centerJsonButtonEntity.getImageurl1());
		}
		
	}
	
	/**
	 * Returns false for a null array or a null CityCode. Blank entries are skipped, but matching
	 * compares the untrimmed entry, so " 0577" never matches.
	 */
	public static boolean checkCurrentCityInArray(String[] strArray){
		boolean flag = false;
		for (int i = 0; strArray != null && i < strArray.length; i++) {
			if(!strArray[i].trim().equals("") && CommonFunctions.CityCode != null && (CommonFunctions.CityCode).equals(strArray[i])){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Four layouts, chosen by whether the city is in the ride-code list and whether a center
	 * button config exists. With a config, the center shows it; in ride-code cities the ride code
	 * then moves to the right button. With neither, the center itself becomes the map/station
	 * toggle.
	 */
	public void initBottomButton(){	
		//添加底部按钮
		String[] ewmCityArr = ewmCityArray.split(",");
		if(checkCurrentCityInArray(ewmCityArr) && centerButtonNewsOrJsonConfig == null){
			img_center.setImageResource(R.drawable.details_btn_scannin);
			tv_center.setText("乘车码");
			tv_right.setText("地图");
			if(rightButtonType == 1){
				// The toggle shows the mode it switches to: flag 0 (station board) shows "地图",
				// flag 1 shows "站牌".
				if(zhanpai_map_flag == 0){
					tv_right.setText("地图");
                    img_right.setImageResource(R.drawable.details_btn_map);
				}else{
					tv_right.setText("站牌");
                    img_right.setImageResource(R.drawable.details_btn_list);
				}
			}else{
				imageLoader.displayImage(rightButtonNewsConfig.getImgurl(), img_right, options);
				if(rightButtonNewsConfig == null || rightButtonNewsConfig.getTitle() == null || "".equals(rightButtonNewsConfig.getTitle())){
					tv_right.setVisibility(View.GONE);
				}else{
					tv_right.setText(rightButtonNewsConfig.getTitle());
				}
			}
		}else if(checkCurrentCityInArray(ewmCityArr) && centerButtonNewsOrJsonConfig != null){
			tv_right.setText("乘车码");
			if(centerButtonNewsOrJsonConfig.getShortTitle() != null && !"".equals(centerButtonNewsOrJsonConfig.getShortTitle())){
				tv_center.setText(centerButtonNewsOrJsonConfig.getShortTitle());
				img_center.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_center.getLayoutParams();
				// Sizes scale from imgCenterH, multiplied before dividing so integer division
				// keeps precision. For 116: 116*40/58 = 80, and 116*80/100 = 92.
				layoutParams.height = imgCenterH*40/58;
				view_center.setLayoutParams(layoutParams);
			}else{
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_center.getLayoutParams();
				layoutParams.height = imgCenterH*80/100;
				layoutParams.width = imgCenterH*80/100;
				view_center.setLayoutParams(layoutParams);
				tv_center.setVisibility(View.GONE);
				img_center.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			Glide.with(this).load(centerButtonNewsOrJsonConfig.getImgurl()).into(img_center);
			if(rightButtonType == 1){
				img_right.setImageResource(R.drawable.details_btn_shaoma);
			}else{
				imageLoader.displayImage(rightButtonNewsConfig.getImgurl(), img_right, options);
				if(rightButtonNewsConfig == null || rightButtonNewsConfig.getTitle() == null || "".equals(rightButtonNewsConfig.getTitle())){
					tv_right.setVisibility(View.GONE);
				}else{
					tv_right.setText(rightButtonNewsConfig.getTitle());
				}
			}
		}else if(!checkCurrentCityInArray(ewmCityArr) && centerButtonNewsOrJsonConfig != null){
			//显示广告
			if(centerButtonNewsOrJsonConfig.getShortTitle() != null && !"".equals(centerButtonNewsOrJsonConfig.getShortTitle())){
				tv_center.setText(centerButtonNewsOrJsonConfig.getShortTitle());
				img_center.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_center.getLayoutParams();
				// For 116: 116*43/58 = 86, and 116*90/100 = 104.
				layoutParams.height = imgCenterH*43/58;
				view_center.setLayoutParams(layoutParams);
			}else{
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_center.getLayoutParams();
				layoutParams.height = imgCenterH*90/100;
				layoutParams.width = imgCenterH*90/100;
				view_center.setLayoutParams(layoutParams);
				tv_center.setVisibility(View.GONE);
				img_center.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			// getWidth and getHeight give the size from the last layout pass, not the layout
			// params just set above.
			RequestOptions options = new RequestOptions()
					.override(view_center.getWidth(), view_center.getHeight());
			Glide.with(this).load(centerButtonNewsOrJsonConfig.getImgurl()).apply(options).into(img_center);
			if(zhanpai_map_flag == 0){
				tv_right.setText("地图");
				img_right.setImageResource(R.drawable.details_btn_map);
			}else{
				tv_right.setText("站牌");
				img_right.setImageResource(R.drawable.details_btn_list);
			}
		}else if(!checkCurrentCityInArray(ewmCityArr) && centerButtonNewsOrJsonConfig == null){
			if(zhanpai_map_flag == 0){
				tv_center.setText("地图");
				img_center.setImageResource(R.drawable.details_btn_bigmap);
			}else{
				tv_center.setText("站牌");
				img_center.setImageResource(R.drawable.details_btn_bigstation);
			}
		}
	}
	
	
	/*提示开启自启动权限*/	
	public void checkAutoStartSetting(){
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.cafe);
		final Dialog customDialog = new CustomDialog.Builder(this)
				.setTitle("")
				.setView(imageView)
				.setMessage("响铃提醒需开启自启动权限")
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Saved before leaving for the system settings.
						CommonFunctions.show_alert_dialog = "0";
						PreParam.Save(RTimeActivity.this);
						OpenAutoStartSetting.startToAutoStartSetting(RTimeActivity.this);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).setCancelable(false)
				.create();
		// A dialog can only be shown while its activity is alive. Showing it for a destroyed or
		// finishing activity fails.
		if(!isDestroyed() && !isFinishing()) {
			customDialog.show();
		}
	}

	@Override
	public void openHistoricalMomentActivity()
	{
		super.openHistoricalMomentActivity();
		try{
			// The sticky post must come before startActivity so RouteInfoActivity finds it when it
			// registers. An empty stationNameVector makes elementAt(-1) throw; the post is then
			// skipped, and only an earlier sticky of this type, if any, stays available.
			routeRTimeInfoStickyObject = new RouteRTimeInfoStickyObject();
			routeRTimeInfoStickyObject.setRouteRTimeInfo(routeRTimeInfo);
			routeRTimeInfoStickyObject.setBlqp(blqp);
			routeRTimeInfoStickyObject.setEndStationName(stationNameVector.elementAt(stationNameVector.size() - 1));
			routeRTimeInfoStickyObject.setBusNumber(searchedBusNumber);
			routeRTimeInfoStickyObject.setStationNameVector(stationNameVector);
			routeRTimeInfoStickyObject.setRouteBLSV2StationsVector(routeBLSV2StationsVector);
			routeRTimeInfoStickyObject.setRouteNiHePoints(routeNiHePoints);
			EventBus.getDefault().postSticky(routeRTimeInfoStickyObject);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Kept in its own try, so the activity still opens when building the sticky object fails.
		try{
			Intent intent = new Intent(RTimeActivity.this, RouteInfoActivity.class);
			startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClickPositiveButton(boolean checked, boolean bWifiOpen, int requestCode, Object object) {
		super.onClickPositiveButton(checked, bWifiOpen, requestCode, object);
		// Only request code 0 opens the custom bus list; a failure to start it is ignored.
		if(requestCode == 0){
			try {
				final Intent it = new Intent(this, CarNumberListAllActivityCustomBusNew.class);
				it.putExtra("enterprise", "0");
				// 启动
				startActivity(it);
			} catch (Exception e) {
				
			}	
		}
	}

	/**
	 * Counts unread or untipped notices whose route list names this route. A notice is counted
	 * once per matching entry, and routeItme ends as the last match. An item that throws, for
	 * example with null route names, is skipped.
	 */
	public void checkRouteNewsItem() {
		if(routeRTimeInfo == null){
			return;
		}
		routeItemNum = 0;
		routeFlag = false;
		NewsVector newsVector = CommonFunctions.getNewsVector(this);
		boolean isNoRead = true;
		for (int i = 0; i < NewsTitleService.routeItems.size(); i++) {
			try{
				String[] routeItemName_RouteName = NewsTitleService.routeItems.get(i).getRouteNames().split(",");
				for (int j = 0; j < routeItemName_RouteName.length; j++) {
					if(routeItemName_RouteName[j].equals(routeRTimeInfo.getRouteUodName())){
						routeFlag = true;
						routeItme = NewsTitleService.routeItems.get(i);
						//判断是否未读或未提示
						boolean flag = CommonFunctions.checkGGItemIsUnreadOrUntip(this,newsVector.getNewsVector(),routeItme);
						if(flag){
							isNoRead = false;
							routeItemNum++;
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		final View ll_baseinfotap = findViewById(R.id.view_baseinfotap);
		final TextView tv_baseinfotap = (TextView) findViewById(R.id.tv_baseinfotap);
		if(routeFlag){
			img_routeitme = (ImageView) findViewById(R.id.menu);
			// isNoRead stays true only when every matching notice is read.
			if(isNoRead){
				img_routeitme.setImageResource(R.drawable.icon_rthasread);
			}else{
				img_routeitme.setImageResource(R.drawable.icon_rtimenoread);
				// The banner appears only while firstInitRouteItem is set, and it is cleared on
				// first use. After 3000 ms it fades and shrinks over 700 ms toward the top right.
				// Example: width 200 px, 12 dp = 24 px at density 2, height 60 gives 76 px right
				// and 30 px up.
				if(firstInitRouteItem){
					firstInitRouteItem = false;
					ll_baseinfotap.setVisibility(View.VISIBLE);
					tv_baseinfotap.setText("您有"+routeItemNum+"条新公告");
					ll_baseinfotap.postDelayed(new Runnable() {
						@Override
						public void run() {
							ll_baseinfotap.animate().alpha(0).scaleX(0).scaleY(0).translationX(ll_baseinfotap.getWidth()/2 - CommonFunctions.DpiToPx(RTimeActivity.this,12)).translationY(-ll_baseinfotap.getHeight()/2).setDuration(700)
									.setInterpolator(new LinearInterpolator()).
									start();
						}
					},3000);
				}
			}
			// The alert setting entry is hidden whenever the notice icon is shown.
			findViewById(R.id.base_ll_alert_setting).setVisibility(View.GONE);
			img_routeitme.setOnClickListener(this);//触发事件
			img_routeitme.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img_routeitme.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_routeitme.getLayoutParams();
			layoutParams.width = CommonFunctions.DpiToPx(this,50);
			layoutParams.height = CommonFunctions.DpiToPx(this,50);
			img_routeitme.setLayoutParams(layoutParams);
		}else{
			ll_baseinfotap.setVisibility(View.GONE);
		}
	}
	
}
