package com.nordalix.mybus.mapsearch;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.nordalix.mybus.BusProposalDetailFragment;
import com.nordalix.mybus.CollectionFragmentActivity;
import com.nordalix.mybus.GeneralHelpActivity;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.OfflineMapActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.MyScrollLayout;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.MapCollectionItem;
import com.nordalix.mybus.history.MapCollectionSelectorActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.scroll.ChuangLianScroView;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.ToastUtil;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class MapSearchActivity extends MyFragmentActivity implements
		AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
		AMap.OnMarkerDragListener, AMap.OnInfoWindowClickListener, View.OnClickListener,
		IDispatcher, AMap.OnMapLongClickListener, GeocodeSearch.OnGeocodeSearchListener,
		RouteSearch.OnRouteSearchListener, AMap.OnCameraChangeListener,
		AMap.OnMapScreenShotListener, AMap.OnMapLoadedListener,
		IMyMapActivity, IScroViewContainerCallBack, IHcRouteClickCallBack,
		IListPopupDispatcher, IDialogActivityCallBack {

	public static AMapLocation myLocation;
	public int SelectPointOnMap = 0;
	public MyListPopup myListPopup;
	public boolean bOpenFromZP = false;
	public boolean bIsShareMap = false;
	private TextView tv_address;

	private  AMap aMap;
	private ChuangLianScroView routeResultScroView;
	public View view_ad;
	private BusProposalDetailFragment busProposalDetailFragment = null;

	// 正在绘制换乘路线时，取消待执行的焦点切换
	Runnable focusTransferRunnable = new Runnable() {
		@Override
		public void run() {
			if (bNeedFocusTransfer && bDrawHcBusRoute) {
				bNeedFocusTransfer = false;
			}
		}
	};

	public static Location getLocation() {
		return myLocation;
	}

	public void locationToMe() {
		AMapLocation location = myLocation;
		if (location != null) {
			try {
				LatLng latlng = new LatLng(location.getLatitude(),
						myLocation.getLongitude());

				// Pick a vertical offset so the user's position ends up above the panel covering
				// the map. If the route panel is collapsed, the offset is (panel height + ad
				// height) / 2.5, e.g. (500 + 100) / 2.5 = 240 px. If the detail sheet is open, it
				// is a quarter of the screen height. Otherwise it is 100 dp. Any exception here is
				// swallowed, so the camera simply stays put.
				if(routeResultScroView!=null&&ChuangLianScroView.getLastHeight()==0){
					focusToLatLng(latlng, 0, (routeResultScroView.getViewHeight()+view_ad.getHeight())/2.5f);
				}else if(busProposalDetailFragment!=null){
					if(busProposalDetailFragment.scrollType.equals(MyScrollLayout.Status.OPENED)){
						focusToLatLng(latlng, 0, (float) (getScreenHeight(this)*0.5)/2);
					}else {
						focusToLatLng(latlng, 0, CommonFunctions.DpiToPx(this, 100));
					}
				}else{
					focusToLatLng(latlng, 0, 0);
				}
			} catch (Exception e) {

			}
		} else {
			CommonFunctions.tipOpenGps(this);
		}
	}



	public void focusToLatLng(LatLng latlng, float zoom) {
		CameraUpdate cameraUpdate = null;
		float currentTilt = aMap.getCameraPosition().tilt;
		float currentBearing = aMap.getCameraPosition().bearing;
		CameraPosition cameraPosition = new CameraPosition(latlng, zoom, currentTilt, currentBearing);
		cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);

		aMap.animateCamera(cameraUpdate);
	}

	/**
	 * Centers the camera on the screen point of latlng shifted by deltaX/deltaY. This leaves
	 * latlng that far up and left of the center. Zoom, tilt and bearing are unchanged.
	 */
	public void focusToLatLng(LatLng latlng, float deltaX, float deltaY) {
		Point point = aMap.getProjection().toScreenLocation(latlng);
		point.x += deltaX;
		point.y += deltaY;
		BusProposalDetailFragment busProposalDetailFragment = this.busProposalDetailFragment;
		int ggap = 0;
		// When the detail sheet's progress is exactly 1.0, shift by another 16% of the screen
		// height, e.g. 1920 px * 0.16 = 307 px.
		if(busProposalDetailFragment != null &&busProposalDetailFragment.scroll_down_layout!=null&& busProposalDetailFragment.scroll_down_layout.currentProgress == 1.0){
			DisplayMetrics dm = CommonFunctions.getDisplayMetrics(this);
			ggap =  (int) (dm.heightPixels * 0.16);
		}
		point.y += ggap;
		CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(point));
		aMap.animateCamera(cameraUpdate);
	}

    private float preZoom = -1;
    /**
     * Zoom comes from preZoom, not the current camera. Tilt and bearing are kept.
     */
    public void focusToLatLngNew(LatLng latLng, float deltaX, float deltaY, float startY) {
    	Point point = aMap.getProjection().toScreenLocation(latLng);
    	point.x += deltaX;
		point.y += deltaY;
    	LatLng endLatLng = aMap.getProjection().fromScreenLocation(point);
    	float currentTilt = aMap.getCameraPosition().tilt;
		float currentBearing = aMap.getCameraPosition().bearing;
		CameraPosition cameraPosition = new CameraPosition(endLatLng, preZoom, currentTilt, currentBearing);
		CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
		aMap.animateCamera(cameraUpdate);
	}

	/**
	 * The zoom level is forced to 17 by writing to the update's delegate before animating.
	 */
	public void focusToLatLng(LatLng latLng, float x, float y, float zoom) {
		Point point = aMap.getProjection().toScreenLocation(latLng);
		point.x += x;
		point.y += y;

		CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(point));
		cameraUpdate.getCameraUpdateFactoryDelegate().zoom=17;
		aMap.animateCamera(cameraUpdate);
	}

	/**
	 * 地图点收藏
	 *
	 * @param context
	 * @param aMap
	 */
	public void mapCollection(Context context, AMap aMap) {
		MapCollectionItem mapCollectionItem = new MapCollectionItem();
		// Zoom is truncated to an int, e.g. 15.8 is stored as 15.
		mapCollectionItem.setZoom((int) aMap.getCameraPosition().zoom);

		mapCollectionItem.setAddress(tv_address.getText().toString().trim());
		// Coordinates are stored as integer microdegrees, e.g. 23.123456 becomes 23123456. ±180
		// degrees fits easily in an int.
		mapCollectionItem
				.setCenterLat((int) (aMap.getCameraPosition().target.latitude * 1E6));
		mapCollectionItem
				.setCenterLon((int) (aMap.getCameraPosition().target.longitude * 1E6));

		HistoryHandler.inputMapCollectionNameDialog(context, mapCollectionItem);
	}

	/**
	 * 退出提示对话框
	 */
	private void exitAppConfirm() {
		// Build the dialog on the parent activity when one exists, so it attaches to the hosting
		// window.
		new CustomDialog.Builder(getParent() == null ? this : getParent())
				.setMessage(
						"是否退出"
								+ this.getResources().getString(
										R.string.app_name) + "？")
				.setPositiveButton("退出",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								// Closing the app goes through the home page's static activity,
								// then this screen finishes itself.
								NewHomePageActivity.activity.exitApp();
								finish();
							}
						})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Menu ids are plain ints, and their meaning is fixed only by this switch. Ids 1, 6 and
		// unknown ids do nothing but still report the item as handled.
		case 0: {//定位车辆
			focusBus();
			break;
		}
		case 1:
		case 6:
			break;
		case 2: {//锁上这辆车
			EventBus.getDefault().post(new MessageEvent(CommonFunctions.LockOrChangGui_Broadcast));
			break;
		}
		case 3: {//换一类车
			EventBus.getDefault().post(new MessageEvent(CommonFunctions.LockOrChangGui_Broadcast));
			break;
		}
		case 4: {//提醒设置
			// The toast only informs the user; the alert settings dialog opens either way.
			if (!bOpenFromZP) {
				ToastUtil.show("还没有车辆实时数据哦");
			}
			RTimeActivity.openAlertSettingDialog(MapSearchActivity.this,findViewById(R.id.ll_base_layout));
			break;
		}
		case 5: {//开启GPS
			Intent locationIntent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Request-code offsets (+1 collection, +3 GPS settings) tell the results apart when
			// they come back.
			startActivityForResult(locationIntent,
					CommonDefs.MapSearchActivity_RequestCode + 3);
			break;
		}
		case 20: {//下载地图
			Intent intent1 = new Intent();
			intent1.setClass(MapSearchActivity.this, OfflineMapActivity.class);
			startActivity(intent1);
			break;
		}
		case 7: {
			// 重新打开地图界面以选择地图收藏
			Intent zhandianIntent1 = new Intent();
			zhandianIntent1.putExtra("SelMapCollection", true);
			zhandianIntent1.putExtra("SelectPointOnMap", 8003);
			zhandianIntent1.setClass(MapSearchActivity.this,
					MapSearchActivity.class);
			startActivity(zhandianIntent1);
			finish();
			break;
		}
		case 8: {// 截屏绘制路径分享
			bIsShareMap = true;
			saveMap(aMap);
			break;
		}
		case 9: {// 截屏保存
			bIsShareMap = false;
			saveMap(aMap);
			break;
		}
		case 17: {//返回首页
			gotoHomePage();
			break;
		}
		case 15: {
			exitAppConfirm();
			break;
		}
		case 10: {
			Intent zhandianIntent = new Intent();
			zhandianIntent.putExtra("HelpInfo", getHelpInfo());
			zhandianIntent.putExtra("HelpIcon", getHelpIcon());
			// The collection entry in help is offered only in plain browsing mode
			// (SelectPointOnMap == 0).
			zhandianIntent.putExtra("DisplayCollection",
					SelectPointOnMap == 0 ? true : false);
			zhandianIntent.setClass(MapSearchActivity.this,
					GeneralHelpActivity.class);
			startActivity(zhandianIntent);
			break;
		}
		case 16: {
			// 地图收藏
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("BusOrMapFlag", 2);
			// In browsing mode, bring the existing collection screen to front. In point-selection
			// mode, open the selector and pass the current mode through.
			if (SelectPointOnMap == 0) {
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(MapSearchActivity.this,
						CollectionFragmentActivity.class);
			} else {
				bundle.putInt("Flag", 1);
				bundle.putInt("SelectPointOnMap", SelectPointOnMap);
				intent.setClass(MapSearchActivity.this,
						MapCollectionSelectorActivity.class);
			}

			intent.putExtras(bundle);
			startActivityForResult(intent,
					CommonDefs.MapSearchActivity_RequestCode + 1);
			break;

		}
		default: {
			break;
		}
		}
		return true;
	}


	/**
	 * Help texts pair with getHelpIcon() by index. Both have 16 entries in ZP mode and 8
	 * otherwise, so the order and length must change together.
	 */
	private String[] getHelpInfo() {
		if (bOpenFromZP) {
			String bj = "等车站";
			try {
				// substring(0, 3) throws when the text is null or shorter than 3 chars. The
				// default label is kept in that case.
				bj = RTimeActivity.waitingOrOff.substring(0, 3);
			} catch (Exception e) {
			}
			String[] info = new String[]{
					"表示距" + bj + "最近的车辆；点击车辆图标可查看车辆实时信息",
					"将相应站点设置为" + bj,
					"查询相应点周边分类信息",
					"将相应点设置为起点",
					"将相应点设置为终点",
					"自动追踪车辆：系统自动追踪最近车辆，并一直将其显示在地图中心",
					"去除自动追踪车辆：系统不再将车辆一直显示在地图中心",
					"如当前状态为查询线路全部车辆时，将列出全部车辆的实时信息；如当前状态为只显示某车辆时，将显示该车的实时属性信息",
					"定位您的位置", "显示实时路况", "反向查询：查询线路相反方向信息",
					getResources().getString(R.string.lockbus),
					getResources().getString(R.string.changgui),
					"可在地图上长按以便确定一个地点，然后可查询该地点周边的分类信息，也可将该地点作为终点或起点查询公交换乘",
					"可在编辑框中输入地名或站名关键字，查询出相关地名或站名列表，选择一个地点后，可查询该地点周边的分类信息，也可将该地点作为终点或起点查询公交换乘",
					"点击兴趣点可进一步查看其详细信息，也可查询该兴趣点周边的其它分类信息，以及将该兴趣点作为终点或起点查询公交换乘" };
			return info;
		} else {
			String[] info = new String[]{
					"查询相应点周边分类信息",
					"将相应点设置为起点",
					"将相应点设置为终点",
					"可在地图上长按以便确定一个地点，然后可查询该地点周边的分类信息，也可将该地点作为终点或起点查询公交换乘",
					"可在编辑框中输入地名或站名关键字，查询出相关地名或站名列表，选择一个地点后，可查询该地点周边的分类信息，也可将该地点作为终点或起点查询公交换乘",
					"点击兴趣点可进一步查看其详细信息，也可查询该兴趣点周边的其它分类信息，以及将该兴趣点作为终点或起点查询公交换乘",
					"定位您的位置", "显示实时路况" };
			return info;
		}
	}

	private int[] getHelpIcon() {
		if (bOpenFromZP) {
			return new int[]{
					R.drawable.bus,
					R.drawable.btn_icon_waiting_normal,
					R.drawable.btn_icon_nears_normal,
					R.drawable.btn_icon_go_normal,
					R.drawable.btn_icon_come_normal,
					R.drawable.direct_not_track_bus,
					R.drawable.direct_track_bus,
					R.drawable.icon_class_hospital,
					R.drawable.icon_location,
					R.drawable.icon_roadcondition_off,
					R.drawable.icon_class_hospital,
					R.drawable.lock,
					R.drawable.icon_class_hospital,
					R.drawable.icon_mark_single,
					R.drawable.icon_mark_single,
					R.drawable.icon_mark};
		} else {
			return new int[]{
					R.drawable.btn_icon_nears_normal,
					R.drawable.btn_icon_go_normal,
					R.drawable.btn_icon_come_normal,
					R.drawable.icon_mark_single,
					R.drawable.icon_mark_single,
					R.drawable.icon_mark,
					R.drawable.icon_location,
					R.drawable.icon_roadcondition_off };
		}
	}

	/**
	 * 提示地图保存成功
	 *
	 * @param filePath
	 * @param fileName
	 */
	public static void displaySaveMapDialog(Context context, String filePath,
											String fileName) {
		new CustomDialog.Builder(context).setMessage("地图截屏已保存到：\n"
				+ filePath + fileName).setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	/**
	 * 保存地图
	 *
	 * @param aMap
	 */
	public void saveMap(AMap aMap) {
		// The bitmap arrives later through onMapScreenShot.
		aMap.getMapScreenShot(this);
	}

	private final MessageHandler mapAndBusHandler = new MessageHandler(this);

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		boolean flag = true;
		// "kk" yields hours 1–24, so midnight prints as 24. Names are unique only per second; two
		// shots in the same second write the same file.
		String day = new SimpleDateFormat("yyyy-MM-dd-kk-mm-ss")
				.format(new Date());
		String filePath = getFilesDir() + "/";

		String fileName = "map" + day + ".png";
		filePath += fileName;
		try {
			flag = CommonFunctions.saveBitmapToFile(bitmap, filePath);
		} catch (IOException e) {
			e.printStackTrace();
			flag = false;
		}

		if (flag) {
			// Folder and name are sent separately so the handler can show them. what 10010 means
			// saved, 10011 means failed, and the work happens on the handler's thread.
			String[] filePaths = new String[] { getFilesDir() + "/", fileName };
			Message msg = new Message();
			msg.what = 10010;
			msg.obj = filePaths;
			mapAndBusHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 10011;
			msg.obj = null;
			mapAndBusHandler.sendMessage(msg);
		}
	}



	/**
	 * 返回键与菜单键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key order: close the popup, then hide the detail view, then reopen a closed sheet.
		// Only after that does the default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(myListPopup!=null&&myListPopup.isShowing()){
				myListPopup.dismiss();
				return true;
			}
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(busProposalDetailFragment!=null&&busProposalDetailFragment.isDetailVisibility()){
				busProposalDetailFragment.hideDeatil();
				return true;
			}
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(busProposalDetailFragment!=null&&busProposalDetailFragment.scrollType.equals(MyScrollLayout.Status.CLOSED)){
					busProposalDetailFragment.scroll_down_layout.setToOpen();
				return true;
			}
		}

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			super.openOptionsMenu();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 为下次打开该界面保存一些参数
	 */
	@Override
	public void saveMapParam() {
		// Zoom is truncated to an int when saved for the next opening.
		CommonFunctions.Zoom = (int) aMap.getCameraPosition().zoom;
		CommonFunctions.Lat = aMap.getCameraPosition().target.latitude;
		CommonFunctions.Lng = aMap.getCameraPosition().target.longitude;
	}

	/**
	 * 弹出系统搜索框
	 */
	@Override
	public boolean onSearchRequested() {
		// Opens the search UI with no initial query, nothing preselected, no app data, and local
		// rather than global search.
		startSearch(null, false, null, false);
		return true;
	}

}
