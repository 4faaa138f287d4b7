package com.nordalix.mybus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.custombus.StudentInfoEntityCustombus;
import com.nordalix.mybus.custombus.StudentInfoListCustombus;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfo;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfoVector;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.PoiItemizedOverlay;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DES;
import com.nordalix.mybus.utils.DbxlEntity;
import com.nordalix.mybus.utils.DbxlHistoryEntity;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.http.Header;

public class RTimeActivity extends BaseActivity implements View.OnClickListener, 
		AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,AMap.InfoWindowAdapter,
		AMap.OnMapClickListener, AMap.OnInfoWindowClickListener, 
		AMap.OnMapTouchListener,AMap.OnMapLoadedListener,XListView.IXListViewListener ,IDispatcher{

	private TextView tv_routename;
	public static int zhanpai_style=2;//站牌类型
	private ListView xldb_listview;
	private StationinfoAdapter stationinfoAdapter;
	private View view_adddbxl;
	public DbxlEntity dxldbEntity;
	private ImageView dbxl_xinhao;
	private TextView tv_routetype,tv_time;
	private ImageView route_delete;
	
	public BusLineQueryParam blqp=null;//关键参数,携带路线名、方向、上车站序等参数
	public RouteRTimeInfo routeRTimeInfo=null;//路线车辆信息
	private PoiItemizedOverlay rtimeStationOverlay;//地图站点覆盖物
	public int waitIndex=0;//当前上车站点
	
	private List<Map<String,Object>> dataList=new ArrayList<Map<String,Object>>();
	private MyDataAdapter myDataAdapter;
	private String downStationName="";
	private int downStationIndex=0;
	
	private DisplayImageOptions options;
	private boolean bHasClearDxldbUi=false;//是否已经清除过多线路对比界面,否则每次刷新都会清除,提升一下体验
	public Vector<String> stationNameVector=new Vector<String>();
	private Vector<BusLineStationVer2> routeBLSV2StationsVector;
	private List<RouteOnStationRTimeInfo> xianluList=new ArrayList<RouteOnStationRTimeInfo>();//多线路对比数据
	private TextView tv_tostation;
	public View view_custombusinfo;

	Runnable refreshRunnable;
	MyRtzpHttpAsyncTaskThread rtzpHttpTaskThread;
	Runnable pendingRunnable;
	private final MainHandler mainHandler;

	public static int sp2px(Context context, float spValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	private void getStudentInfo(String routeName) {
		String urlStr = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		Map<String, Object> requestParams = new HashMap<String, Object>() {
			{
				put("phone", CommomFunctionsForCustombus.getPhone());
				put("cityCode", CommomFunctionsForCustombus.getCityCode());
				put("newVersion", "1");
				put("wxPayUp", "1");
				put("system", "android");
				put("userId", HttpProcessor.userId);
				put("cmd", CommomFunctionsForCustombus.GETSTUDERINFO);
				put("cityCode", CommonFunctions.CityCode);
				put("phone",HttpProcessor.getUserPhone());
				put("routeName",routeName);
				}
		};
		post(urlStr, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				//关闭请求动画对话框
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				StudentInfoListCustombus entity = parseJson(bytes, StudentInfoListCustombus.class);

				closeWaitingDialog();

				if (null != entity ) {
					if (entity.getStatus() == 1 && entity.getData() != null) {
						List<StudentInfoEntityCustombus> list = entity.getData();
						if (list.size() > 0) {
							ReadStudentInfoRunnalble studentInfoRunnalble = new ReadStudentInfoRunnalble(RTimeActivity.this, list);
							Thread studentInfoRunnablerThread = new Thread(studentInfoRunnalble);
							studentInfoRunnablerThread.start();
							view_custombusinfo.setVisibility(View.VISIBLE);
							findViewById(R.id.ll_custombusinfo).setVisibility(View.VISIBLE);
						} else {
							adHandler.sendEmptyMessage(16);
							closeWaitingDialog();
						}
					} else {
						adHandler.sendEmptyMessage(16);
						closeWaitingDialog();
					}
				}

			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes,
								  Throwable error) {
				adHandler.sendEmptyMessage(16);
				closeWaitingDialog();

			}
		});
	}
	private AsyncHttpClient client;
	private DES des;
	public void post(String urlStr, Map<String, ?> requestParams,
					 AsyncHttpResponseHandler responseHandler) {
		
		client=new AsyncHttpClient();
		client.setTimeout(15* 1000);
		// 设置秘钥
		des = new DES(CommomFunctionsForCustombus.desKey);

		Set<String> keySet = requestParams.keySet();
		Map<String, Object> validParams = new HashMap<String, Object>();

		for (String key : keySet) {
			String validKey = DES.encrypt(key);
			if (requestParams.get(key) instanceof File) {
				validParams.put(key, (File) requestParams.get(key));
			} else {
				String value = requestParams.get(key) == null ? "" : requestParams
						.get(key).toString();
				String validValue = DES.encrypt(value);
				validParams.put(validKey, validValue);
			}
		}
		RequestParams params = new RequestParams();
		Set<String> validKeySet = validParams.keySet();
		for (String validKey : validKeySet) {
			params.put(validKey, validParams.get(validKey));
		}
		client.post(urlStr, params, responseHandler);
	}
	public <T> T parseJson(byte[] bytes, Class<T> c) {
		// 设置秘钥
		des = new DES(CommomFunctionsForCustombus.desKey);
		try {
			String json = new String(bytes, "utf-8");

			json = DES.decrypt(json);

			Gson g = new Gson();
			// 解析json
			T t = g.fromJson(json, c);
			return t;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Marker makeTextMarker(
            Activity currentActivity,
            AMap mapView,
            double latitude,
            double longitude,
            String name,
            ColorStateList stationNameColor,
            String busesString,
            ColorStateList busesColor, int zhanpai_style)
    {
	LatLng tmpCoo =null;
	Marker marker=null;
    if (null != mapView)
    {
        tmpCoo=new LatLng(latitude, longitude);
        
        Point pint=mapView.getProjection().toScreenLocation(tmpCoo);
    	tmpCoo = mapView.getProjection().fromScreenLocation(pint);
  MarkerOptions options = new MarkerOptions();
        
        options.position(tmpCoo).anchor(0.5f, -0.3f);
        options.title("").snippet("");
        if(!name.equals(""))
        {
				Bitmap bitmap=RTimeActivity.getTextViewBitmap(currentActivity,name,stationNameColor, busesString,busesColor,zhanpai_style);
				options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

			marker=mapView.addMarker(options);
        }
        return marker;
    }
	return marker;
    }
	
	public static Bitmap getTextViewBitmap(Activity activity, String name, ColorStateList stationNameColor, String busesString,ColorStateList busesColor,int zhanpai_style) {
		View zhandianview= activity.getLayoutInflater().inflate(R.layout.stationname_zhantai, null);
		if(zhanpai_style==2)
		{
			zhandianview.findViewById(R.id.view_bg).setBackgroundResource(R.drawable.map_title_bg_up);
		}
		else
			zhandianview.findViewById(R.id.view_bg).setBackgroundResource(R.drawable.map_title_bg);
		TextView txtStationName = (TextView) zhandianview.findViewById(R.id.textview);
		TextView txtRouteNums = (TextView) zhandianview.findViewById(R.id.routes);
		
		txtStationName.setText(name);
		if(busesString!=null && !busesString.trim().equals("")){
			txtRouteNums.setVisibility(View.VISIBLE);
			txtRouteNums.setText(busesString);
		}else{
			txtRouteNums.setVisibility(View.GONE);
		}
		
		txtStationName.setTextColor(stationNameColor);
		txtRouteNums.setTextColor(busesColor);
		Bitmap bitmap = CommonFunctions.convertViewToBitmap(zhandianview);
		return bitmap;
	}
	private DrawBusAndNiheRouteAndStationsHandler drawBusAndNiheRouteAndStationsHandler;
	private AdHandler adHandler;

	/**
	 * 初始化多线路对比界面.
	 */
	public void initDbxl()
	{
		tv_routename=(TextView) findViewById(R.id.tv_routename);
		tv_tostation=(TextView) findViewById(R.id.tv_tostation);
		tv_tostation.setText(stationNameVector.elementAt(stationNameVector.size()-1));//终点站
		tv_routetype=(TextView) findViewById(R.id.tv_routetype);
		tv_time=(TextView) findViewById(R.id.tv_time);
		if(blqp!=null)
		{
			tv_routename.setText(blqp.getRouteNumber());
			tv_routename.getPaint().setFakeBoldText(true);
		}
		ImageView img_xinhao=(ImageView) findViewById(R.id.img_xinhao);
		dbxl_xinhao=(ImageView) findViewById(R.id.img_xinhao);
		final AnimationDrawable xinhaoAnimation=(AnimationDrawable) img_xinhao.getBackground();
		img_xinhao.post(new Runnable() {
			@Override
			public void run() {
				xinhaoAnimation.start();
			}
		});
		xldb_listview=(ListView) findViewById(R.id.xldb_listview);
		stationinfoAdapter=new StationinfoAdapter();
		xldb_listview.setAdapter(stationinfoAdapter);
		findViewById(R.id.ll_upstation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectUpStation();
			}
		});
		view_adddbxl=findViewById(R.id.view_adddbxl);
		view_adddbxl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDownStation();
			}
		});
		findViewById(R.id.ll_downstation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDownStation();
			}
		});
		//读取保存过的下车站记录
		String historyJson=getSharedPreferences(CommonFunctions.GeneralDbName, 0).getString(CommonFunctions.dbxlHistory, "");
		if(!"".equals(historyJson))
		{
			CommonFunctions.dbxlHistoryEntity=new Gson().fromJson(historyJson, DbxlHistoryEntity.class);
			refreshRouteFangXiangDxldb(blqp.getRouteNumber(), blqp.getUpperOrDown(), stationNameVector, routeBLSV2StationsVector);
		}
		if(StringUtils.isNotEmpty(downStationName) && StringUtils.isNotEmpty(blqp.getStationOrder()))
		{
			//下车站必须在上车站之后
			if(downStationIndex>0 && downStationIndex>Integer.parseInt(blqp.getStationOrder())-1)
			{
				saveRouteFangXiangDxldb(blqp.getRouteNumber(), blqp.getUpperOrDown(), downStationName, downStationIndex);
			}
		}
	}

	/**
	 * 弹出上车站之后的站点供选择下车站.
	 */
	private void selectDownStation()
	{
		if(Utils_2.doubleClick() || blqp.getStationOrder().equals(""))
			return;
		if(waitIndex==routeBLSV2StationsVector.size()-1)
		{
			showToast("已经在终点站了");
			return;
		}
		String[] stationNames=new String[routeBLSV2StationsVector.size()-waitIndex-1];
		for(int i=waitIndex+1,j=0;i<routeBLSV2StationsVector.size();i++,j++)
		{
			stationNames[j]=routeBLSV2StationsVector.get(i).getStationName();
		}
		currentSelectedListType=7;
		List<Integer> selectedIndexes=null;
		dxldbEntity=getCurrentRouteFangXiangDbxlEntity(blqp.getRouteNumber(), blqp.getUpperOrDown());
		if(dxldbEntity!=null && dxldbEntity.getDownStationIndex()>Integer.parseInt(blqp.getStationOrder())-1)
		{
			selectedIndexes=new ArrayList<Integer>();
			selectedIndexes.add(dxldbEntity.getDownStationIndex()-Integer.parseInt(blqp.getStationOrder()));
		}
		List<Map<String, Object>> stationDataList=CommonFunctions.getHashMapDataArrayFrmStrings(stationNames,
				selectedIndexes, true, Integer.parseInt(blqp.getStationOrder()));
		if(myListPopup!=null && myListPopup.isShowing())
		{
			myListPopup.dismiss();
		}
		myListPopup=new MyListPopup(this, this, stationDataList, "选择下车站", false, "", "", 3);
		myListPopup.showAtLocation(findViewById(R.id.ll_base_layout), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 解析下车站的多线路对比数据.
	 */
	public void getDxldbStationinfo(byte[] bytes)
	{
		if(zhanpai_style!=2)
			return;
		try {
			RouteOnStationRTimeInfoVector stationInfoVector=RouteOnStationRTimeInfoVector.deserialize(bytes);
			dxldbEntity=getCurrentRouteFangXiangDbxlEntity(blqp.getRouteNumber(), blqp.getUpperOrDown());
			if(dxldbEntity==null)
				return;
			//返回的不是当前下车站的数据
			if(stationInfoVector.getGm().getInt2()!=dxldbEntity.getDownStationIndex())
				return;
			Vector<RouteOnStationRTimeInfo> routeOnStationRTimeInfoVector=stationInfoVector.getRouteOnStationRTimeInfoVector();
			if(routeOnStationRTimeInfoVector!=null)
			{
				xianluList.clear();
				for(int i=0;i<routeOnStationRTimeInfoVector.size();i++)
				{
					//排除当前路线
					if(!routeOnStationRTimeInfoVector.get(i).getRouteName().equals(tv_routename.getText().toString().trim()))
					{
						xianluList.add(routeOnStationRTimeInfoVector.get(i));
					}
				}
				TextView tv_tipdownstation=(TextView) findViewById(R.id.tv_tipdownstation);
				TextView tv_downstation=(TextView) findViewById(R.id.tv_downstation);
				if(routeOnStationRTimeInfoVector.size()>1)
				{
					tv_tipdownstation.setText("多线路对比(如下线路可直达)");
					tv_downstation.setVisibility(View.VISIBLE);
				}
				else
					tv_tipdownstation.setText("多线路对比");
			}
			else
				xianluList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mainHandler.sendEmptyMessage(1);
	}

	private void clearDxldbData()
	{
		clearDxldbUi();
		delCurrentRouteFangXiangDbxlEntity();
	}

	private void clearDxldbUi()
	{
		try {
			if(!bHasClearDxldbUi && xianluList!=null && stationinfoAdapter!=null)
			{
				bHasClearDxldbUi=true;
				((TextView) findViewById(R.id.tv_tipdownstation)).setText("多线路对比");
				((TextView) findViewById(R.id.tv_downstation)).setText("选择下车站");
				xianluList.clear();
				stationinfoAdapter.notifyDataSetChanged();
				findViewById(R.id.tv_line_belowcurrent).setVisibility(View.GONE);
				CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(xldb_listview);
				route_delete.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDownStation(String stationName, int stationIndex)
	{
		saveRouteFangXiangDxldb(blqp.getRouteNumber(), blqp.getUpperOrDown(), stationName, stationIndex);
		refreshDownStationUiDisplay();
	}

	@Override
	public void SetDownStation_Broadcast_CallBack(MessageEvent event)
	{
		refreshDownStationUiDisplay();
	}

	public void refreshDownStationUiDisplay()
	{
		dataList=getStationsData(stationNameVector, routeRTimeInfo);
		myDataAdapter.notifyDataSetChanged();
		mainHandler.sendEmptyMessage(2);
		if(rtimeStationOverlay!=null)
		{
			rtimeStationOverlay.clearAll();
			rtimeStationOverlay=null;
		}
		Message msg=new Message();
		msg.arg1=0;
		drawBusAndNiheRouteAndStationsHandler.sendMessage(msg);
	}
	
	public static void saveRouteFangXiangDxldb(String routeName, String directionString,
                                               String downStationName, int downStationIndex) {
		if(CommonFunctions.dbxlHistoryEntity==null)
			return;
		boolean saveFlag=false;
		for(int i = 0; i< CommonFunctions.dbxlHistoryEntity.getData().size(); i++)
		{
			DbxlEntity tmp0= (DbxlEntity) CommonFunctions.dbxlHistoryEntity.getData().get(i);
			if(tmp0.getRouteName().equals(routeName) && tmp0.getUpperOrDown().equals(directionString))
			{
				tmp0.setDownStationName(downStationName);
				tmp0.setDownStationIndex(downStationIndex);
				saveFlag=true;
				break;
			}
		}
		
		if(saveFlag==false)
		{
			DbxlEntity dxldv=new DbxlEntity(routeName,directionString,downStationName,downStationIndex);
			CommonFunctions.dbxlHistoryEntity.getData().add(dxldv);
		}
		Gson g2=new Gson();
		MyApplication instand=MyApplication.getInstance();
		SharedPreferences sharepreference=instand.getSharedPreferences(CommonFunctions.GeneralDbName, 0);
		SharedPreferences.Editor edit=sharepreference.edit();
		edit.putString(CommonFunctions.dbxlHistory, g2.toJson(CommonFunctions.dbxlHistoryEntity));
		edit.commit();
	}
	public static void refreshRouteFangXiangDxldb(String routeName, String directionString,
                                                  Vector<String> stationName, Vector<BusLineStationVer2> stationLocation) {
		if(CommonFunctions.dbxlHistoryEntity==null || stationName==null || stationLocation==null)
			return;
			try {
				int saveFlag=0;//0:没找到,1:数据ok,2:修改了

				for(int i = 0; i< CommonFunctions.dbxlHistoryEntity.getData().size(); i++)
				{
					DbxlEntity tmp0= (DbxlEntity) CommonFunctions.dbxlHistoryEntity.getData().get(i);
					if(tmp0.getRouteName().equals(routeName) && tmp0.getUpperOrDown().equals(directionString))
					{
						saveFlag=1;
						if(tmp0.getDownStationIndex()>stationLocation.size()-1)
						{
							CommonFunctions.dbxlHistoryEntity.getData().remove(tmp0);
							saveFlag=2;
						}
						else
						{
							String tmpsla=stationLocation.get(tmp0.getDownStationIndex()).getStationName();
							if(!tmpsla.equals(tmp0.getDownStationName()))//如果站点名字和索引的名字不对应,就从新找
							{
								int findCount=0;
								int findIndex=-1;
								for(int ik=0;ik<stationName.size();ik++)
								{
									if(stationName.elementAt(ik).equals(tmp0.getDownStationName()))//找到2个以上同名站点或没找到时,删除这条记录
									{
										findCount++;
										findIndex=ik;
									}
								}
								if(findCount>1 || findCount==0)
								{
									CommonFunctions.dbxlHistoryEntity.getData().remove(tmp0);
									saveFlag=2;
								}
								else
								{
									saveFlag=2;
									tmp0.setDownStationIndex(findIndex);//从新纠正
								}
							}
						}
						break;
					}
				}
				
				if(saveFlag==2)
				{
					Gson g2=new Gson();
					MyApplication instand=MyApplication.getInstance();
					SharedPreferences sharepreference=instand.getSharedPreferences(CommonFunctions.GeneralDbName, 0);
					SharedPreferences.Editor edit=sharepreference.edit();
					edit.putString(CommonFunctions.dbxlHistory, g2.toJson(CommonFunctions.dbxlHistoryEntity));
					edit.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
