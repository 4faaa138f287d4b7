/*
 * Lets the user rate a bus route with a star level, up to six tags, free text and up to three
 * photos, and optionally pick one bus so that its driver can be rated too. Route data arrives
 * through a sticky event before onCreate reads it. Worker threads then fetch the aggregate rating,
 * the user's own earlier rating and the route's drivers, store them in fields and post numbered
 * messages to MyMessageHandler, which updates the views on the main thread. The aggregate fetch
 * must succeed before the per-user fetch starts. Submitting first uploads local photos one at a
 * time, resuming after each upload callback, and then posts the evaluation.
 */
package com.nordalix.mybus.evaluate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.RTimeBusVector;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.entity.PostReqResultEntity;
import com.nordalix.mybus.event.RouteRTimeInfoStickyObject;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.httppool.MyBaseHttpClient;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.TXCloudCallBack;
import com.nordalix.mybus.utils.TXCloudUtil;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvaluateActivity extends BaseActivity
		implements
		View.OnClickListener,
		RatingBar.OnRatingBarChangeListener,
		TXCloudCallBack
{
	//服务器地址
	public static String EvaluateJiFenServerAddress = "http://points.transit.example:8099/code/codeShopServlet";

	/**
	 * Base of every URL built by the static helpers below; because it is public and not final,
	 * changing it redirects all of them at once.
	 */
	public static String EvaluateServerUrlPort = "https://rating.transit.example";
	/**
	 * Aggregate rating of a route in the current city. The bus code is appended only when it is
	 * non-empty, so passing null or "" gives route-wide figures, while passing a bus number
	 * narrows them to that bus.
	 */
	public static String getRouteZongHeEvaluateParamUrl(String RouteId, String buscode){
		String retUrl = "";
		retUrl = EvaluateServerUrlPort + "/evaluations/" + RouteId + "/data?cityCode=" + CommonFunctions.getCityCode();
		if(buscode!=null && !buscode.equals(""))
		{
			retUrl += "&busCode=" + buscode;
		}
		return retUrl;
	}

	/**
	 * Per-user evaluation parameters: the phone number from HttpProcessor.getUserPhone() goes into
	 * the path, and the line id and city code go into the query, all concatenated as they are.
	 */
	public static String getRouteEvaluateParamUrl(String RouteId){
		String retUrl = "";
		retUrl = EvaluateServerUrlPort + "/v2/line-evaluations/" +  HttpProcessor.getUserPhone() + "?lineId=" + RouteId + "&cityCode=" + CommonFunctions.getCityCode();
		return retUrl;
	}

	/**
	 * POST target used by submitRouteEvaluate for the serialized RouteEvaluateSubmitEntity.
	 */
	public static String getSubmitRouteEvaluateUrl(){
		String retUrl = "";
		retUrl = EvaluateServerUrlPort + "/line-evaluations";
		return retUrl;
	}

	/**
	 * Lookup of the drivers tied to a route, parsed by getRouteDriversHead into
	 * routeDriversEntity.
	 */
	public static String getRouteDriverHeadUrl(String RouteId){
		String retUrl = "";
		retUrl = EvaluateServerUrlPort + "/line/" + RouteId + "/relation?cityCode=" + CommonFunctions.getCityCode();
		return retUrl;
	}


	/**
	 * Driver-side counterpart of getRouteEvaluateParamUrl, keyed by driver id instead of line id;
	 * the two builders below follow the same pattern for aggregate data and submission.
	 */
	public static String getDriverEvaluateParamUrl(String driverId){
		String retUrl = "";
		retUrl = EvaluateServerUrlPort + "/v2/driver-evaluations/" +  HttpProcessor.getUserPhone() + "?evaluationDriverId=" + driverId + "&cityCode=" + CommonFunctions.getCityCode();
		return retUrl;
	}

	public static String getDriverZongHeEvaluateUrl(String driverId){
		String retUrl = "";
		retUrl = EvaluateServerUrlPort + "/driver-evaluations/" +  driverId  + "/data";
		return retUrl;
	}

	public static String getSubmitDriverEvaluateUrl(){
		String retUrl = "";
		retUrl = EvaluateServerUrlPort + "/driver-evaluations";
		return retUrl;
	}

	/**
	 * Driver rating panel placed in frameLayout; displayDriverEvaluateFragment replaces it,
	 * onDestroy removes it, and a submit tap asks it to submit before the route evaluation goes
	 * out.
	 */
	private DriverStartEvaluateFragment driverStartEvaluateFragment;

	private FrameLayout frameLayout;
	/**
	 * Driver the current fragment shows; its driverId is compared so that choosing the same driver
	 * again does not rebuild the fragment.
	 */
	private EvaluateAllEntitys.DriverBaseInfoEntity currentDriverBaseInfoEntity;


	/**
	 * Each tag slot has a container, an icon, a text and a flag; true means the tag is selected.
	 * onRatingChanged resets every flag, onClick toggles them, and getTips reads them in slot
	 * order.
	 */
	private View view_tip1;
	private ImageView img_1;
	private TextView tip_1;
	private ImageView iv_image_close1;
	private boolean tipFlag1 = false;

	private View view_tip2;
	private ImageView img_2;
	private TextView tip_2;
	private boolean tipFlag2 = false;

	private View view_tip3;
	private ImageView img_3;
	private TextView tip_3;
	private boolean tipFlag3 = false;

	private View view_tip4;
	private ImageView img_4;
	private TextView tip_4;
	private boolean tipFlag4 = false;

	private View view_tip5;
	private ImageView img_5;
	private TextView tip_5;
	private boolean tipFlag5 = false;

	private View view_tip6;
	private ImageView img_6;
	private TextView tip_6;
	private boolean tipFlag6 = false;

	/**
	 * Index views of the six slots, filled in init, so that onRatingChanged can lay out up to
	 * MaxTipNum tags in a loop.
	 */
	private View[] view_tipArray = new View[6];
	private TextView[] tipArray = new TextView[6];
	private ImageView[] imgArray = new ImageView[6];

	/**
	 * Photo slots and their close buttons; slot 0 to 2 matches the same index in imageUriArray and
	 * imageUrlStrings.
	 */
	private ImageView c_img1;
	private ImageView c_img2;
	private ImageView c_img3;
	private ImageView iv_image_close2;
	private ImageView iv_image_close3;

	/**
	 * Resolves file paths, shows previews and uploads photos; upload receives this activity, which
	 * implements TXCloudCallBack and so gets uploadSuccess or uploadFaild.
	 */
	private TXCloudUtil txCloudUtil;

	private View view_rat;

	/**
	 * Header that reads either the aggregate label or the no-ratings text, set in
	 * displayRouteZongHeEvaluateParam.
	 */
	private TextView tv_2;

	//评论等级描述
	private TextView tv_level;

	/**
	 * Shown once a rating of 1 or more is chosen; nothing in this class hides them again.
	 */
	private View ll_tips;
	private View ll_liuyan_photo;

	private TextView tv_busname;

	//公交车的车标号
	private TextView tv_buscode;

	/**
	 * Label in front of the bus code; it is emptied when no specific bus is chosen.
	 */
	private TextView tv_chehao;

	/**
	 * Route name taken from the route info; it is shown on screen, sent with the evaluation and
	 * passed to the driver fragment.
	 */
	private String routeName = "";

	//车辆的车辆号
	private String busNumber = "";

	/**
	 * Set in onCreate before any worker thread starts; the threads and callbacks read it without
	 * checking it for null.
	 */
	private RouteRTimeInfo routeRTimeInfo = null;

	/**
	 * The value "1" hides the bus code and makes getPopupDataList return null, so the bus picker
	 * only shows the no-vehicles toast.
	 */
	private String hideBusNumber = "";
	/**
	 * Arrow shown when the user can still pick a bus.
	 */
	private ImageView iv_jiantou;

	//综合评分星星
	private RatingBar ratingbar_zonghe_star;

	//综合评分
	private TextView tv_zonghe_fen;
	//评论人数
	private TextView tv_zonghe_peopelnum;

	//ratingbar
	private RatingBar ratingbar_select_rate;

	//下划线
	private TextView tv_divider2;

	private EditText et_my_evaluate;

	//提交
	private TextView tv_sure;

	//选择车辆
	private View view_buscode;

	/**
	 * Built by refreshBusList with one row per bus, sorted by distance, plus a trailing row for
	 * not rating a specific bus. Its length is therefore busList.size() + 1, and index i below the
	 * last maps to busList.get(i). The onClick bus case has a local of the same name that holds
	 * popup rows.
	 */
	private String[] buscodeList = null;

	/**
	 * Subtitles parallel to buscodeList: a distance text, or empty when the distance is 0 and for
	 * the trailing row.
	 */
	private String[] busSnapList = null;

	/**
	 * False when the sticky event already carried a bus number; it also gates the lifecycle
	 * broadcasts in onPause and onResume.
	 */
	private boolean ifSearchBus = true;

	/**
	 * Makes the per-user parameter fetch start only once, although the aggregate fetch reruns on a
	 * bus change or a network change.
	 */
	private boolean bHasGetRouteEvaluateParam = false;

	//车辆列表
	private List<BusEntity> busList = new ArrayList<>();
	/**
	 * Keyed by bus number, so a repeated refresh overwrites a bus with its newest distance instead
	 * of listing it twice; entries are only ever added.
	 */
	private Map<String, BusEntity> busMap = new HashMap<String, BusEntity>();

	/**
	 * Created with the activity on the main thread, so every message it handles runs there.
	 * Message codes: 0 aggregate loaded, 1 parameters loaded, 2 drivers loaded, 3 resume
	 * submission after an upload, 4 word count changed.
	 */
	private final MyMessageHandler myMessageHandler = new MyMessageHandler(this);

	private boolean flag = false;

	//提交评论的时候准备上传的图片的索引
	private int uploadImageIndex = 0;

	//当前选择需要上传的照片的索引
	private int currentImageIndex = 0;

	/**
	 * Local pictures still waiting for upload; a non-null slot is uploaded during submission and
	 * its URL then replaces imageUrlStrings at the same index.
	 */
	private Uri[] imageUriArray = {null, null, null};

	/**
	 * Remote photo URLs, loaded from the server or written by uploadSuccess; a non-empty entry
	 * marks the slot as filled, and the entries are expected to be non-null.
	 */
	private String[] imageUrlStrings = {"", "", ""};
	/**
	 * Options of the photo popup; setSelectedListArray treats index 0 as the camera and index 1 as
	 * the gallery.
	 */
	private String[] menuList = {"拍照", "相册"};

	private RouteRTimeInfoStickyObject routeRTimeInfoStickyObject = null;

	/**
	 * Aggregate rating; a null value after a fetch attempt makes NetChange_CallBack retry.
	 */
	private EvaluateAllEntitys.RouteZongHeEvaluateParam routeZongHeEvaluateParam;

	/**
	 * Per-user parameters; getEvaluates() index n holds the tags and description for star level n
	 * + 1.
	 */
	private EvaluateAllEntitys.RouteEvaluateParamEntity routeEvaluateParamEntity;

	/**
	 * Drivers of the route, matched to buses by bus code.
	 */
	private EvaluateAllEntitys.RouteDriversEntity routeDriversEntity;

	//判断是否是第一次显示司机的评价Fragment
	private boolean bFirstDisplayDriverEvaluateFragment = true;

	/**
	 * 车辆实体
	 */
	public class BusEntity
	{
		/**
		 * Bus number, and its distance from the user in kilometres; the distance stays 0 when it
		 * could not be computed.
		 */
		private String name;
		private double distance;

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public double getDistance()
		{
			return distance;
		}

		public void setDistance(double distance)
		{
			this.distance = distance;
		}

	}

	/**
	 * Upper bound on the tags shown; it must not exceed the six slots in the view arrays.
	 */
	private int MaxTipNum = 6;

	/**
	 * Keeps the last non-null delivery; with POSTING it runs on the thread that posted the event,
	 * and onCreate reads the field after super.onCreate.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
	public void onDataEvent(RouteRTimeInfoStickyObject data)
	{
		if (null != data)
		{
			routeRTimeInfoStickyObject = data;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Pan instead of resize so that the soft keyboard does not squeeze the form.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_codeevaluate);

		// Without route info the screen cannot work, and init and the worker thread would
		// dereference it, so it closes before them.
		if(routeRTimeInfoStickyObject==null || routeRTimeInfoStickyObject.getRouteRTimeInfo()==null)
		{
			finish();
			return;
		}

		routeRTimeInfo = routeRTimeInfoStickyObject.getRouteRTimeInfo();

		routeName = routeRTimeInfo.getRouteName();

		// A bus number here means the user came from a specific bus; hideBusNumber still controls
		// whether it is shown.
		busNumber = routeRTimeInfoStickyObject.getBusNumber();
		hideBusNumber = routeRTimeInfoStickyObject.getHideBusNumber();

		if (busNumber != null && !"".equals(busNumber))
		{
			ifSearchBus = false;
		}

		// init writes routeName and busNumber into the views, so it must run after they are read.
		init();

		// Blocking network call kept off the main thread; the result comes back as message 0.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				getRouteZongHeEvaluateParam(routeRTimeInfo.getRouteBean().getId() + "", busNumber);
			}
		}).start();

		setTitle("评价");
	}

	@Override
	public void NetChange_CallBack(MessageEvent event)
	{
		// Only a failed or unfinished first fetch leaves the field null, so a change in
		// connectivity retries just that case.
		if(routeZongHeEvaluateParam==null)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					getRouteZongHeEvaluateParam(routeRTimeInfo.getRouteBean().getId() + "", busNumber);
				}
			}).start();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// bFirstEnter is inherited; on the first focus the views from init exist, so the bus list
		// can be built and the driver fetch started.
		if (bFirstEnter)
		{
			bFirstEnter = false;
			refreshBusList(routeRTimeInfo);
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					getRouteDriversHead(routeRTimeInfo);
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Drops pending worker results so that none reach views after destruction; handleMessage
		// also checks isDestroyed.
		myMessageHandler.removeCallbacksAndMessages(null);

		try{
			if(null!=driverStartEvaluateFragment)
			{
				android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(driverStartEvaluateFragment);
				// Allowing state loss because the activity state may already be saved when this
				// runs.
				transaction.commitAllowingStateLoss();
				driverStartEvaluateFragment = null;
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onDestroy();
	}





	public void init()
	{
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

		txCloudUtil = new TXCloudUtil();

		c_img1 = (ImageView) findViewById(R.id.c_img1);
		c_img2 = (ImageView) findViewById(R.id.c_img2);
		c_img3 = (ImageView) findViewById(R.id.c_img3);

		c_img1.setOnClickListener(this);
		c_img2.setOnClickListener(this);
		c_img3.setOnClickListener(this);

		iv_image_close1 = (ImageView) findViewById(R.id.iv_image_close1);
		iv_image_close2 = (ImageView) findViewById(R.id.iv_image_close2);
		iv_image_close3 = (ImageView) findViewById(R.id.iv_image_close3);

		iv_image_close1.setOnClickListener(this);
		iv_image_close2.setOnClickListener(this);
		iv_image_close3.setOnClickListener(this);

		view_tip1 = findViewById(R.id.view_tip1);

		view_tip2 = findViewById(R.id.view_tip2);

		view_tip3 = findViewById(R.id.view_tip3);

		view_tip4 = findViewById(R.id.view_tip4);

		view_tip5 = findViewById(R.id.view_tip5);

		view_tip6 = findViewById(R.id.view_tip6);


		view_tipArray[0] = view_tip1;
		view_tipArray[1] = view_tip2;
		view_tipArray[2] = view_tip3;
		view_tipArray[3] = view_tip4;
		view_tipArray[4] = view_tip5;
		view_tipArray[5] = view_tip6;

		// Tags stay hidden until a star level chooses which titles to show.
		view_tip1.setVisibility(View.GONE);
		view_tip2.setVisibility(View.GONE);
		view_tip3.setVisibility(View.GONE);
		view_tip4.setVisibility(View.GONE);
		view_tip5.setVisibility(View.GONE);
		view_tip6.setVisibility(View.GONE);

		view_tip1.setOnClickListener(this);
		view_tip2.setOnClickListener(this);
		view_tip3.setOnClickListener(this);
		view_tip4.setOnClickListener(this);
		view_tip5.setOnClickListener(this);
		view_tip6.setOnClickListener(this);

		tip_1 = (TextView) findViewById(R.id.tip_1);
		tip_2 = (TextView) findViewById(R.id.tip_2);
		tip_3 = (TextView) findViewById(R.id.tip_3);
		tip_4 = (TextView) findViewById(R.id.tip_4);
		tip_5 = (TextView) findViewById(R.id.tip_5);
		tip_6 = (TextView) findViewById(R.id.tip_6);

		tipArray[0] = tip_1;
		tipArray[1] = tip_2;
		tipArray[2] = tip_3;
		tipArray[3] = tip_4;
		tipArray[4] = tip_5;
		tipArray[5] = tip_6;

		img_1 = (ImageView) findViewById(R.id.img_1);
		img_2 = (ImageView) findViewById(R.id.img_2);
		img_3 = (ImageView) findViewById(R.id.img_3);
		img_4 = (ImageView) findViewById(R.id.img_4);
		img_5 = (ImageView) findViewById(R.id.img_5);
		img_6 = (ImageView) findViewById(R.id.img_6);

		imgArray[0] = img_1;
		imgArray[1] = img_2;
		imgArray[2] = img_3;
		imgArray[3] = img_4;
		imgArray[4] = img_5;
		imgArray[5] = img_6;

		view_rat = findViewById(R.id.view_rat);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_level = (TextView) findViewById(R.id.tv_level);
		ll_tips = findViewById(R.id.ll_tips);
		ll_liuyan_photo = findViewById(R.id.ll_liuyan_photo);

		tv_busname = (TextView) findViewById(R.id.tv_busname_evaluate);

		tv_busname.setText(routeName);

		//公交车车标号
		tv_buscode = (TextView) findViewById(R.id.tv_buscode_evaluate);

		tv_chehao = (TextView) findViewById(R.id.tv_chehao_evaluate);
		iv_jiantou = (ImageView) findViewById(R.id.iv_jiantou);

		// A preset bus number is shown unless hidden; without one, tv_buscode keeps its layout
		// text until refreshBusList or a popup choice sets it.
		if (busNumber != null && !"".equals(busNumber) && !hideBusNumber.equals("1"))
		{
			tv_buscode.setText(busNumber);
			tv_chehao.setVisibility(View.VISIBLE);
			tv_buscode.setVisibility(View.VISIBLE);
		}
		if (hideBusNumber.equals("1"))
		{
			tv_buscode.setVisibility(View.GONE);
		}

		ratingbar_zonghe_star = (RatingBar) findViewById(R.id.ratingbar_zonghe_star);
		tv_zonghe_fen = (TextView) findViewById(R.id.tv_zonghe_fen);
		tv_zonghe_peopelnum = (TextView) findViewById(R.id.tv_zonghe_peopelnum);

		//初始化RatingBar，点击Star
		ratingbar_select_rate = (RatingBar) findViewById(R.id.ratingbar_select_rate);
		ratingbar_select_rate.setOnRatingBarChangeListener(this);
		// Starting at zero stars lets the submit check demand an explicit choice.
		ratingbar_select_rate.setRating(0);
		tv_divider2 = (TextView) findViewById(R.id.tv_divider2);

		et_my_evaluate = (EditText) findViewById(R.id.et_my_evaluate);
		et_my_evaluate.addTextChangedListener(mTextWatcher);

		tv_sure = (TextView) findViewById(R.id.tv_sure);

		// Submit is wired only when a route id exists, because submitRouteEvaluate needs it for
		// setLineId.
		if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean() != null)
		{
			tv_sure.setOnClickListener(this);
		}

		view_buscode = findViewById(R.id.view_buscode);
		view_buscode.setOnClickListener(this);
	}

	/**
	 * Finds the driver for busNumber in routeDriversEntity. No match, including an empty busNumber
	 * or drivers not loaded yet, clears the container and the current driver. The same driverId
	 * leaves things as they are; otherwise the old fragment is removed and a new one added in one
	 * transaction. It is called after each bus choice and on the first arrival of the driver list.
	 */
	public void displayDriverEvaluateFragment()
	{
		EvaluateAllEntitys.DriverBaseInfoEntity driverBaseInfoEntity = getDriverEntityByBusNumber(busNumber, routeDriversEntity);

		if(null==driverBaseInfoEntity)
		{
			currentDriverBaseInfoEntity = null;
			frameLayout.removeAllViews();
			return;
		}
		else if(null!=currentDriverBaseInfoEntity && null!=currentDriverBaseInfoEntity.getDriverId() && currentDriverBaseInfoEntity.getDriverId().equals(driverBaseInfoEntity.getDriverId()))
		{
			return;
		}
		else
		{
			frameLayout.removeAllViews();

			currentDriverBaseInfoEntity = driverBaseInfoEntity;

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

			if(null!=driverStartEvaluateFragment)
			{
				transaction.remove(driverStartEvaluateFragment);
			}
			// Built with the driver entity, false and routeName; the same transaction both removes
			// the old fragment and adds this one.
			driverStartEvaluateFragment = DriverStartEvaluateFragment.newInstance(currentDriverBaseInfoEntity, false, routeName);
			transaction.add(R.id.frameLayout, driverStartEvaluateFragment);

			transaction.commitAllowingStateLoss();
		}
	}


	private void initRouteEvaluate()
	{
		// A missing or empty parameter set, or a non-zero code, hides the rating area; a later
		// submit tap then sees the GONE rating bar and asks the user to check the network.
		if(routeEvaluateParamEntity==null || routeEvaluateParamEntity.getData()==null
				|| routeEvaluateParamEntity.getData().getEvaluates().size()==0
				|| routeEvaluateParamEntity.getCode()!=0)
		{
			findViewById(R.id.rl_niming_pingjia).setVisibility(View.GONE);
			ratingbar_select_rate.setVisibility(View.GONE);
			tv_divider2.setVisibility(View.GONE);
			findViewById(R.id.ll_choose_img).setVisibility(View.GONE);
			return;
		}

		findViewById(R.id.rl_niming_pingjia).setVisibility(View.VISIBLE);
		ratingbar_select_rate.setVisibility(View.VISIBLE);
		tv_divider2.setVisibility(View.VISIBLE);

		// One star per level the server defines, at most five; for example three levels give a
		// three-star bar.
		ratingbar_select_rate.setNumStars(routeEvaluateParamEntity.getData().getEvaluates().size()<=5?routeEvaluateParamEntity.getData().getEvaluates().size():5);


		// The first level marked hasCheck is the user's earlier rating, found as a zero-based
		// index.
		int iPriorSelectIndex = -1;
		for (int i = 0; i < routeEvaluateParamEntity.getData().getEvaluates().size(); i++)
		{
			EvaluateAllEntitys.StarEntity starEntity = routeEvaluateParamEntity.getData().getEvaluates().get(i);

			if (starEntity != null && starEntity.isHasCheck())
			{
				iPriorSelectIndex = i;
				break;
			}
		}

		if(iPriorSelectIndex>-1)
		{
			// Must come before setPreSelectedTip: RatingBar notifies its listener with fromUser
			// false, so onRatingChanged clears all flags and fills the slots, and only then are
			// the saved tags toggled on.
			ratingbar_select_rate.setRating(iPriorSelectIndex+1);
			setPreSelectedTip(iPriorSelectIndex+1);
		}

		//评论的文本框
		et_my_evaluate.setText(routeEvaluateParamEntity.getData().getContent()==null?"":routeEvaluateParamEntity.getData().getContent());

		//从服务器取得的照片数组
		imageUrlStrings = routeEvaluateParamEntity.getData().getImgs();

		// Pads the server's list to three slots so that later index access is in range; for
		// example ["a"] becomes ["a", "", ""].
		if (imageUrlStrings == null)
		{
			imageUrlStrings = new String[]{"", "", ""};
		}
		else if (imageUrlStrings.length < 3)
		{
			String[] tmpstring = new String[]{"", "", ""};

			for (int i = 0; i < imageUrlStrings.length; i++)
			{
				tmpstring[i] = imageUrlStrings[i];
			}

			imageUrlStrings = tmpstring;
		}

		// Each filled slot gets a low-resolution thumbnail and a close button and reveals the next
		// slot, so photos fill from left to right.
		for (int i = 0; i < imageUrlStrings.length; i++)
		{
			if (imageUrlStrings[i] != null && !imageUrlStrings[i].equals(""))
			{
				if (i == 0)
				{
					Glide.with(this).load(imageUrlStrings[i]).thumbnail(0.1f).into(c_img1);
					iv_image_close1.setVisibility(View.VISIBLE);
					c_img2.setVisibility(View.VISIBLE);
				}
				else if (i == 1)
				{
					Glide.with(this).load(imageUrlStrings[i]).thumbnail(0.1f).into(c_img2);
					c_img2.setVisibility(View.VISIBLE);
					iv_image_close2.setVisibility(View.VISIBLE);
					c_img3.setVisibility(View.VISIBLE);
				}
				else if (i == 2)
				{
					Glide.with(this).load(imageUrlStrings[i]).thumbnail(0.1f).into(c_img3);
					c_img3.setVisibility(View.VISIBLE);
					iv_image_close3.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * index is the one-based star level. Each title marked hasCheck is selected by calling onClick
	 * on its slot, so the flag and the pressed icon stay in step; because onRatingChanged has just
	 * cleared the flags, every such call turns a tag on.
	 */
	private void setPreSelectedTip(int index)
	{
		EvaluateAllEntitys.StarEntity starEntity = routeEvaluateParamEntity.getData().getEvaluates().get(index-1);

		for(int i = 0; i<starEntity.titles.size() && i < MaxTipNum; i++)
		{
			View tv = null;
			if(i==0)
			{
				tv = view_tip1;
			}
			else if(i==1)
			{
				tv = view_tip2;
			}
			else if(i==2)
			{
				tv = view_tip3;
			}
			else if(i==3)
			{
				tv = view_tip4;
			}
			else if(i==4)
			{
				tv = view_tip5;
			}
			else if(i==5)
			{
				tv = view_tip6;
			}

			if(starEntity.titles.get(i).hasCheck)
			{
				if(tv!=null)
				{
					onClick(tv);
				}
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		// Always empty; it is passed as the selected indices when the photo menu rows are built.
		List<Integer> selectedItemIndexList = new ArrayList<>();
		String[] ImageStringArray = new String[]{"", "", ""};
		// Merges each slot's remote URL, or else the real path of its local Uri, into
		// ImageStringArray. This feeds the image viewer, and a slot left as "" opens the picker
		// instead.
		for (int i = 0; i < imageUrlStrings.length; i++)
		{
			if (!imageUrlStrings[i].equals(""))
			{
				ImageStringArray[i] = imageUrlStrings[i];
			}
			else if (imageUriArray[i] != null)
			{
				String tmpstr = txCloudUtil.getRealPathFromUri(this, imageUriArray[i]);

				if (tmpstr != null)
				{
					ImageStringArray[i] = tmpstr;
				}
			}
		}

		switch (view.getId())
		{
			// Close clears both the local Uri and the remote URL so that submission neither
			// uploads nor sends the slot; later slots keep their pictures and visibility.
			case R.id.iv_image_close1:
				imageUriArray[0] = null;
				imageUrlStrings[0] = "";
				c_img1.setImageDrawable(getDrawable(R.drawable.score_icon_photo));
				iv_image_close1.setVisibility(View.GONE);
				break;
			case R.id.iv_image_close2:
				imageUriArray[1] = null;
				imageUrlStrings[1] = "";
				c_img2.setImageDrawable(getDrawable(R.drawable.score_icon_photo));
				iv_image_close2.setVisibility(View.GONE);
				break;
			case R.id.iv_image_close3:
				imageUriArray[2] = null;
				imageUrlStrings[2] = "";
				c_img3.setImageDrawable(getDrawable(R.drawable.score_icon_photo));
				iv_image_close3.setVisibility(View.GONE);
				break;
			// An empty slot opens the camera or gallery menu, with type 1 so that
			// setSelectedListArray handles the choice as a photo source; a filled slot opens the
			// viewer at that slot.
			case R.id.c_img1:
				if (ImageStringArray[0].equals(""))
				{
					currentSelectedListType = 1;
					currentImageIndex = 0;
					List<Map<String, Object>> dataList = CommonFunctions.getHashMapDataArrayFrmStrings(menuList, selectedItemIndexList, false);

					if ((null != myListPopup) && myListPopup.isShowing())
					{
						myListPopup.dismiss();
					}

					myListPopup = new MyListPopup(this,
							this, dataList,
							"请选择", false, "", "", 1);
					myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				else
				{
					Utils_2.openImages(this, ImageStringArray, 0);
				}
				break;
			case R.id.c_img2:
				if (ImageStringArray[1].equals(""))
				{
					currentSelectedListType = 1;
					currentImageIndex = 1;
					List<Map<String, Object>> dataList = CommonFunctions.getHashMapDataArrayFrmStrings(menuList, selectedItemIndexList, false);

					if ((null != myListPopup) && myListPopup.isShowing())
					{
						myListPopup.dismiss();
					}

					myListPopup = new MyListPopup(this,
							this, dataList,
							"请选择", false, "", "", 1);
					myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				else
				{
					Utils_2.openImages(this, ImageStringArray, 1);
				}
				break;
			case R.id.c_img3:
				if (ImageStringArray[2].equals(""))
				{
					currentSelectedListType = 1;
					currentImageIndex = 2;
					List<Map<String, Object>> dataList = CommonFunctions.getHashMapDataArrayFrmStrings(menuList, selectedItemIndexList, false);

					if ((null != myListPopup) && myListPopup.isShowing())
					{
						myListPopup.dismiss();
					}

					myListPopup = new MyListPopup(this,
							this, dataList,
							"请选择", false, "", "", 1);
					myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				else
				{
					Utils_2.openImages(this, ImageStringArray, 2);
				}
				break;
			// Toggles the tag; levels 1 and 2 use disagree icons and higher levels use agree
			// icons, the same split onRatingChanged uses.
			case R.id.view_tip1:
				if (tipFlag1)
				{
					if (ratingbar_select_rate.getRating() <= 2)
					{
						img_1.setImageResource(R.drawable.evaluate_disagree_normal);
					}
					else
					{
						img_1.setImageResource(R.drawable.evaluate_agree_normal);
					}
					tipFlag1 = false;
				}
				else
				{
					if (ratingbar_select_rate.getRating() <= 2)
					{
						img_1.setImageResource(R.drawable.evaluate_disagree_press);
					}
					else
					{
						img_1.setImageResource(R.drawable.evaluate_agree_press);
					}
					tipFlag1 = true;
				}
				break;
			case R.id.view_tip2:
				if (tipFlag2)
				{
					if (ratingbar_select_rate.getRating() <= 2)
					{
						img_2.setImageResource(R.drawable.evaluate_disagree_normal);
					}
					else
					{
						img_2.setImageResource(R.drawable.evaluate_agree_normal);
					}
					tipFlag2 = false;
				}
				else
				{
					if (ratingbar_select_rate.getRating() <= 2)
					{
						img_2.setImageResource(R.drawable.evaluate_disagree_press);
					}
					else
					{
						img_2.setImageResource(R.drawable.evaluate_agree_press);
					}
					tipFlag2 = true;
				}
				break;

			case R.id.view_tip3:
				if (tipFlag3)
				{
					if (ratingbar_select_rate.getRating() <= 2)
					{
						img_3.setImageResource(R.drawable.evaluate_disagree_normal);
					}
					else
					{
						img_3.setImageResource(R.drawable.evaluate_agree_normal);
					}
					tipFlag3 = false;
				}
				else
				{
					if (ratingbar_select_rate.getRating() <= 2)
					{
						img_3.setImageResource(R.drawable.evaluate_disagree_press);
					}
					else
					{
						img_3.setImageResource(R.drawable.evaluate_agree_press);
					}
					tipFlag3 = true;
				}
				break;
			case R.id.view_tip4:
				if (tipFlag4)
				{
					if (ratingbar_select_rate.getRating() <= 2)
					{
						img_4.setImageResource(R.drawable.evaluate_disagree_normal);
					}
					else
					{
						img_4.setImageResource(R.drawable.evaluate_agree_normal);
					}
					tipFlag4 = false;
				}
				else
				{
					if (ratingbar_select_rate.getRating() <= 2)
					{
						img_4.setImageResource(R.drawable.evaluate_disagree_press);
					}
					else
					{
						img_4.setImageResource(R.drawable.evaluate_agree_press);
					}
					tipFlag4 = true;
				}
				break;

			case R.id.view_tip5:
				if (tipFlag5)
				{
					if (ratingbar_select_rate.getRating() <= 2)
					{
						img_5.setImageResource(R.drawable.evaluate_disagree_normal);
					}
					else
					{
						img_5.setImageResource(R.drawable.evaluate_agree_normal);
					}
					tipFlag5 = false;
				}
				else
				{
					if (ratingbar_select_rate.getRating() <= 2)
					{
						img_5.setImageResource(R.drawable.evaluate_disagree_press);
					}
					else
					{
						img_5.setImageResource(R.drawable.evaluate_agree_press);
					}
					tipFlag5 = true;
				}
				break;
			case R.id.view_tip6:
				if (tipFlag6)
				{
					if (ratingbar_select_rate.getRating() <= 2)
					{
						img_6.setImageResource(R.drawable.evaluate_disagree_normal);
					}
					else
					{
						img_6.setImageResource(R.drawable.evaluate_agree_normal);
					}
					tipFlag6 = false;
				}
				else
				{
					if (ratingbar_select_rate.getRating() <= 2)
					{
						img_6.setImageResource(R.drawable.evaluate_disagree_press);
					}
					else
					{
						img_6.setImageResource(R.drawable.evaluate_agree_press);
					}
					tipFlag6 = true;
				}
				break;

			case R.id.view_buscode:
				List<Map<String, Object>> buscodeList = getPopupDataList();

				// More than one row is needed because the last row is always the no-specific-bus
				// entry; null means the list is hidden or not built yet.
				if (buscodeList != null && buscodeList.size() > 1)
				{
					// Type 0 tells setSelectedListArray that the popup result is a bus choice.
					currentSelectedListType = 0;

					if ((null != myListPopup) && myListPopup.isShowing())
					{
						myListPopup.dismiss();
					}

					myListPopup = new MyListPopup(this,
							this, buscodeList,
							"请选择车辆", false, "", "", 1);
					myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				else
				{
					ToastUtil.show("暂无车辆");
				}
				break;
			case R.id.tv_sure:
				// A GONE rating bar means initRouteEvaluate found no usable parameters, so nothing
				// can be submitted.
				if (ratingbar_select_rate.getVisibility() == View.GONE)
				{
					ToastUtil.show("请检查网络是否通畅");
					break;
				}
				if (ratingbar_select_rate.getRating() == 0)
				{
					showToast("请选择评价星级");
					break;
				}
				if (!tipFlag1 && !tipFlag2 && !tipFlag3 && !tipFlag4 && !tipFlag5 && !tipFlag6)
				{
					showToast("请至少选择一个评价标签");
					break;
				}

				// The driver evaluation goes first only when a driver is shown and at least one of
				// its stars is set; if it reports failure the route evaluation is not sent either.
				if(currentDriverBaseInfoEntity!=null && driverStartEvaluateFragment!=null && !driverStartEvaluateFragment.checkAllStarNotSel())
				{
					//如果有司机也做好的选择，但点击提交失败，那就直接返回
					if(!driverStartEvaluateFragment.submitDriverEvaluate())
					{
						break;
					}
				}

				if (HttpProcessor.checkUserLogin(this))
				{
					// Restarts the upload cursor so that each tap walks all three slots from the
					// first.
					uploadImageIndex = 0;
					submitRouteEvaluate();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns popup rows built from buscodeList, busSnapList and one head image per row. Bus rows
	 * get the matched driver's head image when it is non-empty, and "" otherwise; the trailing row
	 * always gets "". If the driver list has not arrived, the loop body never runs and the image
	 * list stays empty. It returns null when there are no buses or the bus number is hidden.
	 */
	public List<Map<String, Object>> getPopupDataList()
	{
		List<Map<String, Object>> dataList = null;

		if (buscodeList != null && buscodeList.length > 0 && !hideBusNumber.equals("1"))
		{
			List<String> headImageArray = new ArrayList<>();
			for(int i = 0; routeDriversEntity!=null && i < buscodeList.length; i++)
			{
				if(i< buscodeList.length-1)
				{
					EvaluateAllEntitys.DriverBaseInfoEntity driverBaseInfoEntity = getDriverEntityByBusNumber(busList.get(i).getName(), routeDriversEntity);

					if(null!=driverBaseInfoEntity)
					{
						if(!driverBaseInfoEntity.getHeadImg().equals(""))
						{
							headImageArray.add(driverBaseInfoEntity.getHeadImg());
						}
						else if(driverBaseInfoEntity.getName().equals("")
								&& driverBaseInfoEntity.getSurnames().equals("")
								&& driverBaseInfoEntity.driverCode.equals(""))
						{
							headImageArray.add("");
						}
						else
						{
							headImageArray.add("");
						}
					}
					else
					{
						headImageArray.add("");
					}
				}
				else
				{
					headImageArray.add("");
				}
			}

			dataList = CommonFunctions.getDataListFrmStringsSnapsIconsObjects(Arrays.asList(buscodeList), Arrays.asList(busSnapList), headImageArray, null, null, null , false);
		}

		return dataList;
	}




	/**
	 * Runs as a step machine over the three photo slots. A slot with a local Uri starts an upload
	 * and returns; uploadSuccess stores the URL, advances the cursor and posts message 3, which
	 * calls this again. An empty slot advances and recurses at once. For example, with a photo
	 * only in slot 1: slot 0 is skipped, slot 1 is uploaded, then slot 2 is skipped and the
	 * evaluation is posted.
	 */
	public void submitRouteEvaluate()
	{
		//上传图片
		if (uploadImageIndex < imageUriArray.length)
		{
			Uri uri_image = imageUriArray[uploadImageIndex];
			if (uri_image != null)
			{
				displayWaitingDialog(false, "正在上传图片"+ ( uploadImageIndex + 1 ) );
				txCloudUtil.upload(this, uri_image);
			}
			else
			{
				uploadImageIndex++;
				submitRouteEvaluate();
			}

			return;
		}

		//提交评论
		MyBaseHttpClient myBaseHttpClient = new MyBaseHttpClient();

		EvaluateAllEntitys.RouteEvaluateSubmitEntity routeEvaluateSubmitEntity = new EvaluateAllEntitys.RouteEvaluateSubmitEntity();

		// The float rating is truncated to an int level, so 4.0 is sent as 4.
		routeEvaluateSubmitEntity.setLevel((int) ratingbar_select_rate.getRating());

		String labelString = getTips();
		// getTips ends each title with a comma; for example "A,B," is sent as "A,B".
		if(labelString.endsWith(","))
		{
			labelString = labelString.substring(0, labelString.length()-1);
		}
		routeEvaluateSubmitEntity.setLabel(labelString);
		routeEvaluateSubmitEntity.setContent(et_my_evaluate.getText().toString());
		routeEvaluateSubmitEntity.setLineId(routeRTimeInfo.getRouteBean().getId()+"");
		routeEvaluateSubmitEntity.setLineName(routeName);
		// Joins the non-empty URLs in slot order without gaps; for example ["", "u2", "u3"]
		// becomes "u2,u3".
		String imgString = "";
		if(!imageUrlStrings[0].equals(""))
		{
			imgString = imageUrlStrings[0];
		}
		if(!imageUrlStrings[1].equals(""))
		{
			if(!imgString.equals(""))
			{
				imgString = imgString + "," + imageUrlStrings[1];
			}
			else
			{
				imgString = imageUrlStrings[1];
			}
		}
		if(!imageUrlStrings[2].equals(""))
		{
			if(!imgString.equals(""))
			{
				imgString = imgString + "," + imageUrlStrings[2];
			}
			else
			{
				imgString = imageUrlStrings[2];
			}
		}

		routeEvaluateSubmitEntity.setImgs(imgString);

		// Empty when the user chose not to rate a specific bus.
		routeEvaluateSubmitEntity.setBusCode(busNumber);

		String url = getSubmitRouteEvaluateUrl();

		myBaseHttpClient.addSerializableObject(routeEvaluateSubmitEntity);


		myBaseHttpClient.postEntity(this, url, "", new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				ToastUtil.show("提交失败，请检查网络是否通畅");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				PostReqResultEntity postReqResultEntity = MyBaseHttpClient.parseJson(responseBody, PostReqResultEntity.class, "");
				// Code 0 means accepted and closes the screen; otherwise the server's message is
				// shown when there is one, or a generic failure text.
				if (null != postReqResultEntity && postReqResultEntity.getCode() == 0)
				{
					ToastUtil.show("提交成功");

					finish();
				}
				else if(postReqResultEntity!=null && postReqResultEntity.getMsg()!=null && !postReqResultEntity.getMsg().equals(""))
				{
					ToastUtil.show(postReqResultEntity.getMsg());
				}
				else
				{
					ToastUtil.show("提交失败");
				}
			}

			@Override
			public void onFinish()
			{

			}
		});

	}

	/**
	 * Form-parameter variant of the submission: it sends the raw tag string with its trailing
	 * comma and the level description, and passes MyBaseHttpClient.DesKey both to postParam and to
	 * parseJson. A failure is silent and only code 0 closes the screen.
	 */
	public void submitRouteEvaluateOld()
	{
		String url = EvaluateJiFenServerAddress;

		MyBaseHttpClient myBaseHttpClient = new MyBaseHttpClient();
		myBaseHttpClient.put("cmd", MyBaseHttpClient.DOEVALUATE);
		myBaseHttpClient.put("buscode", busNumber);
		myBaseHttpClient.put("busname", tv_busname.getText().toString().trim());
		myBaseHttpClient.put("ratingnum", ratingbar_select_rate.getRating());
		myBaseHttpClient.put("tips", getTips());
		myBaseHttpClient.put("rattitle", getRatTitle());
		myBaseHttpClient.put("evaluatecontent", et_my_evaluate.getText().toString().trim());

		myBaseHttpClient.postParam(url, MyBaseHttpClient.DesKey, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				PostReqResultEntity postReqResultEntity = MyBaseHttpClient.parseJson(responseBody, PostReqResultEntity.class, MyBaseHttpClient.DesKey);
				if (null != postReqResultEntity && postReqResultEntity.getCode() == 0)
				{
					showToast("评价成功");

					finish();
				}
				else
				{
					showToast("数据连接异常，请重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{

			}

			@Override
			public void onFinish()
			{

			}
		});

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
	{
		// Tag titles come from the parameters, so without them nothing can be laid out.
		if (routeEvaluateParamEntity == null)
		{
			ToastUtil.show("服务访问异常...");
			return;
		}

		// Every rating change clears all selections so that tags picked under another level are
		// not submitted with this one.
		tipFlag1 = false;
		tipFlag2 = false;
		tipFlag3 = false;
		tipFlag4 = false;
		tipFlag5 = false;
		tipFlag6 = false;

		if (!(rating < 1))
		{
			tv_level.setVisibility(View.VISIBLE);
			ll_tips.setVisibility(View.VISIBLE);
			ll_liuyan_photo.setVisibility(View.VISIBLE);
		}

		// All slots are hidden first, so a rating of 0, or a level with fewer titles, leaves the
		// extra slots hidden.
		view_tip1.setVisibility(View.GONE);
		view_tip2.setVisibility(View.GONE);
		view_tip3.setVisibility(View.GONE);
		view_tip4.setVisibility(View.GONE);
		view_tip5.setVisibility(View.GONE);
		view_tip6.setVisibility(View.GONE);

		// Level n reads getEvaluates().get(n - 1) and shows at most MaxTipNum of its titles;
		// levels 1 and 2 start with disagree icons and levels 3 to 5 with agree icons.
		if (rating == 1)
		{
			for (int i = 0; i < routeEvaluateParamEntity.getData().getEvaluates().get(0).titles.size() && i < MaxTipNum; i++)
			{
				view_tipArray[i].setVisibility(View.VISIBLE);
				tipArray[i].setText(routeEvaluateParamEntity.getData().getEvaluates().get(0).titles.get(i).getTitle());
				imgArray[i].setImageResource(R.drawable.evaluate_disagree_normal);
			}
			tv_level.setText(routeEvaluateParamEntity.getData().getEvaluates().get(0).description);
		}
		else if (rating == 2)
		{
			for (int i = 0; i < routeEvaluateParamEntity.getData().getEvaluates().get(1).titles.size() && i < MaxTipNum; i++)
			{
				view_tipArray[i].setVisibility(View.VISIBLE);
				tipArray[i].setText(routeEvaluateParamEntity.getData().getEvaluates().get(1).titles.get(i).getTitle());
				imgArray[i].setImageResource(R.drawable.evaluate_disagree_normal);
			}
			tv_level.setText(routeEvaluateParamEntity.getData().getEvaluates().get(1).description);
		}
		else if (rating == 3)
		{
			for (int i = 0; i < routeEvaluateParamEntity.getData().getEvaluates().get(2).titles.size() && i < MaxTipNum; i++)
			{
				view_tipArray[i].setVisibility(View.VISIBLE);

				tipArray[i].setText(routeEvaluateParamEntity.getData().getEvaluates().get(2).titles.get(i).getTitle());
				imgArray[i].setImageResource(R.drawable.evaluate_agree_normal);
			}
			tv_level.setText(routeEvaluateParamEntity.getData().getEvaluates().get(2).description);
		}
		else if (rating == 4)
		{
			for (int i = 0; i < routeEvaluateParamEntity.getData().getEvaluates().get(3).titles.size() && i < MaxTipNum; i++)
			{
				view_tipArray[i].setVisibility(View.VISIBLE);
				tipArray[i].setText(routeEvaluateParamEntity.getData().getEvaluates().get(3).titles.get(i).getTitle());
				imgArray[i].setImageResource(R.drawable.evaluate_agree_normal);
			}
			tv_level.setText(routeEvaluateParamEntity.getData().getEvaluates().get(3).description);
		}
		else if (rating == 5)
		{
			for (int i = 0; i < routeEvaluateParamEntity.getData().getEvaluates().get(4).titles.size() && i < MaxTipNum; i++)
			{
				view_tipArray[i].setVisibility(View.VISIBLE);
				tipArray[i].setText(routeEvaluateParamEntity.getData().getEvaluates().get(4).titles.get(i).getTitle());
				imgArray[i].setImageResource(R.drawable.evaluate_agree_normal);
			}
			tv_level.setText(routeEvaluateParamEntity.getData().getEvaluates().get(4).description);
		}
	}

	/**
	 * Picks the level by rating buckets (at most 1, 2, 3, 4, 5) and appends the title of each
	 * selected slot, in slot order and followed by a comma. For example rating 4 with slots 1 and
	 * 3 selected gives "T0,T2," from level index 3. A rating above 5 returns "".
	 */
	public String getTips()
	{
		String result = "";
		if (ratingbar_select_rate.getRating() <= 1)
		{
			if (tipFlag1)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(0).titles.get(0).getTitle() + ",";
			}
			if (tipFlag2)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(0).titles.get(1).getTitle() + ",";
			}
			if (tipFlag3)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(0).titles.get(2).getTitle() + ",";
			}
			if (tipFlag4)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(0).titles.get(3).getTitle() + ",";
			}
			if (tipFlag5)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(0).titles.get(4).getTitle() + ",";
			}
			if (tipFlag6)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(0).titles.get(5).getTitle() + ",";
			}
		}
		else if (ratingbar_select_rate.getRating() <= 2)
		{
			if (tipFlag1)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(1).titles.get(0).getTitle() + ",";
			}
			if (tipFlag2)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(1).titles.get(1).getTitle() + ",";
			}
			if (tipFlag3)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(1).titles.get(2).getTitle() + ",";
			}
			if (tipFlag4)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(1).titles.get(3).getTitle() + ",";
			}
			if (tipFlag5)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(1).titles.get(4).getTitle() + ",";
			}
			if (tipFlag6)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(1).titles.get(5).getTitle() + ",";
			}
		}
		else if (ratingbar_select_rate.getRating() <= 3)
		{
			if (tipFlag1)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(2).titles.get(0).getTitle() + ",";
			}
			if (tipFlag2)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(2).titles.get(1).getTitle() + ",";
			}
			if (tipFlag3)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(2).titles.get(2).getTitle() + ",";
			}
			if (tipFlag4)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(2).titles.get(3).getTitle() + ",";
			}
			if (tipFlag5)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(2).titles.get(4).getTitle() + ",";
			}
			if (tipFlag6)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(2).titles.get(5).getTitle() + ",";
			}
		}
		else if (ratingbar_select_rate.getRating() <= 4)
		{
			if (tipFlag1)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(3).titles.get(0).getTitle() + ",";
			}
			if (tipFlag2)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(3).titles.get(1).getTitle() + ",";
			}
			if (tipFlag3)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(3).titles.get(2).getTitle() + ",";
			}
			if (tipFlag4)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(3).titles.get(3).getTitle() + ",";
			}
			if (tipFlag5)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(3).titles.get(4).getTitle() + ",";
			}
			if (tipFlag6)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(3).titles.get(5).getTitle() + ",";
			}
		}
		else if (ratingbar_select_rate.getRating() <= 5)
		{
			if (tipFlag1)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(4).titles.get(0).getTitle() + ",";
			}
			if (tipFlag2)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(4).titles.get(1).getTitle() + ",";
			}
			if (tipFlag3)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(4).titles.get(2).getTitle() + ",";
			}
			if (tipFlag4)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(4).titles.get(3).getTitle() + ",";
			}
			if (tipFlag5)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(4).titles.get(4).getTitle() + ",";
			}
			if (tipFlag6)
			{
				result += routeEvaluateParamEntity.getData().getEvaluates().get(4).titles.get(5).getTitle() + ",";
			}
		}
		return result;
	}

	/**
	 * Description of the level the current rating falls in, using the same buckets as getTips; ""
	 * when the rating is above 5.
	 */
	public String getRatTitle()
	{
		String result = "";
		if (ratingbar_select_rate.getRating() <= 1)
		{
			result = routeEvaluateParamEntity.getData().getEvaluates().get(0).description;
		}
		else if (ratingbar_select_rate.getRating() <= 2)
		{
			result = routeEvaluateParamEntity.getData().getEvaluates().get(1).description;
		}
		else if (ratingbar_select_rate.getRating() <= 3)
		{
			result = routeEvaluateParamEntity.getData().getEvaluates().get(2).description;
		}
		else if (ratingbar_select_rate.getRating() <= 4)
		{
			result = routeEvaluateParamEntity.getData().getEvaluates().get(3).description;
		}
		else if (ratingbar_select_rate.getRating() <= 5)
		{
			result = routeEvaluateParamEntity.getData().getEvaluates().get(4).description;
		}
		return result;
	}


	public void displayRouteZongHeEvaluateParam()
	{
		// Runs on the main thread from message 0 and closes any waiting dialog first. A null
		// aggregate, from a failed fetch, changes nothing here and is retried in
		// NetChange_CallBack.
		closeWaitingDialog();

		if(routeZongHeEvaluateParam!=null)
		{
			// A non-zero code is treated as unusable data and closes the screen.
			if (routeZongHeEvaluateParam.getCode() != 0)
			{
				showToast("获取数据异常，请重试");
				finish();
			}
			else
			{
				if (routeZongHeEvaluateParam.getData().getCount() > 0)
				{
					tv_2.setText("综合评价");
					ratingbar_zonghe_star.setVisibility(View.VISIBLE);
					// The average arrives as a string; it is parsed for the stars and shown as
					// received in the text, so "4.3" gives 4.3 stars and the text 4.3.
					float fZongHeEvaluateStarNum = (float) Double.parseDouble(routeZongHeEvaluateParam.getData().getAverage());
					ratingbar_zonghe_star.setRating(fZongHeEvaluateStarNum);
					tv_zonghe_peopelnum.setText("共" + routeZongHeEvaluateParam.getData().getCount() + "人评价");
					tv_zonghe_fen.setText(routeZongHeEvaluateParam.getData().getAverage());
					tv_zonghe_fen.setVisibility(View.VISIBLE);
				}
				else
				{
					ratingbar_zonghe_star.setRating(0);
					ratingbar_zonghe_star.setVisibility(View.GONE);
					tv_2.setText("暂无评价");
					tv_zonghe_peopelnum.setText("");
					tv_zonghe_fen.setText("");
					tv_zonghe_fen.setVisibility(View.GONE);
				}

				// The per-user fetch starts only after the first aggregate fetch with code 0, and
				// never more than once.
				if(!bHasGetRouteEvaluateParam)
				{
					bHasGetRouteEvaluateParam = true;
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							getRouteEvaluateParam(routeRTimeInfo.getRouteBean().getId() + "");
						}
					}).start();
				}
			}
		}


	}

	/**
	 * Blocking; it is called only from worker threads. A failed request or parse is printed and
	 * leaves the field as it was. Message 0 is sent in every case, so the main thread always gets
	 * to close the waiting dialog.
	 */
	public void getRouteZongHeEvaluateParam(String routeid, String busnumber)
	{
		String url = getRouteZongHeEvaluateParamUrl(routeid, busnumber);

		try
		{
			routeZongHeEvaluateParam = CommonFunctions.parseJson(SoftwareVersionControl.getHttpJSONObject(url).toJSONString(), EvaluateAllEntitys.RouteZongHeEvaluateParam.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		Message message = new Message();
		message.what = 0;
		myMessageHandler.sendMessage(message);
	}

	/**
	 * Same pattern as the aggregate fetch; message 1 lets the handler close the dialog and call
	 * initRouteEvaluate whether the fetch worked or not.
	 */
	public void getRouteEvaluateParam(String routeid)
	{
		String url = getRouteEvaluateParamUrl(routeid);

		try
		{
			routeEvaluateParamEntity = CommonFunctions.parseJson(SoftwareVersionControl.getHttpJSONObject(url).toJSONString(), EvaluateAllEntitys.RouteEvaluateParamEntity.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		Message message = new Message();
		message.what = 1;
		myMessageHandler.sendMessage(message);
	}


	/**
	 * Builds the bus rows for the picker: the distance from each bus to
	 * MapSearchActivity.myLocation, merged into busMap, then sorted nearest first.
	 */
	private void refreshBusList(RouteRTimeInfo routeRefresh)
	{
		if (routeRefresh == null)
		{
			return;
		}

		RTimeBusVector vector = routeRefresh.getrTimeBusVector();

		for (int i = 0; i < vector.getRTimeBusVector().size(); i++)
		{
			double dis = 0.0;
			try
			{
				float[] results = new float[1];
				Location.distanceBetween(vector.getRTimeBusVector().get(i).getBus_lat(), vector.getRTimeBusVector().get(i).getBus_lng(), MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude(), results);
				//得到的距离单位是米，转为公里
				dis = results[0] / 1000.0;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			BusEntity busEntity = new BusEntity();
			busEntity.setDistance(dis);
			busEntity.setName(vector.getRTimeBusVector().get(i).getBusNumber());
			busMap.put(busEntity.getName(), busEntity);
		}

		if (busMap.size() > 0)
		{
			// The list is rebuilt from the map, whose order is arbitrary, so the sort below is
			// what sets the display order.
			busList.clear();

			for (Map.Entry<String, BusEntity> entry : busMap.entrySet())
			{
				String key = entry.getKey();
				BusEntity value = entry.getValue();
				busList.add(value);
			}
		}
		try
		{
			// Ascending by distance; buses with no computed distance (0) come first.
			Collections.sort(busList, new Comparator<BusEntity>()
			{

				public int compare(BusEntity arg0, BusEntity arg1)
				{
					if (arg0.getDistance() > arg1.getDistance())
					{
						return 1;
					}
					else if (arg0.getDistance() == arg1.getDistance())
					{
						return 0;
					}
					else
					{
						return -1;
					}
				}
			});
			// One extra cell holds the trailing no-specific-bus row, so rows and busList share
			// indexes up to the last one.
			buscodeList = new String[busList.size() + 1];
			busSnapList = new String[busList.size() + 1];

			for (int i = 0; i < busList.size(); i++)
			{
				if ((busList.get(i)).getDistance() == 0)
				{
					buscodeList[i] = busList.get(i).getName();
					busSnapList[i] = "";
				}
				else
				{
					// Distance text from RTimeActivity.changeDistanceToMiOrGongLi, shown after a
					// fixed prefix.
					String buskm = RTimeActivity.changeDistanceToMiOrGongLi((busList.get(i)).getDistance());
					buscodeList[i] = busList.get(i).getName();
					busSnapList[i] = "距离您" + buskm;
				}
			}
			buscodeList[busList.size()] = "不对具体车辆评价";
			busSnapList[busList.size()] = "";
		}
		catch (Exception e)
		{
		}

		// Only resets the label while it still shows the prompt, so a preset or chosen bus number
		// is left alone.
		if (buscodeList != null && buscodeList.length > 0 && !hideBusNumber.equals("1") &&
				tv_buscode.getText().toString().trim().equals("选择评价车辆"))
		{
			tv_chehao.setVisibility(View.VISIBLE);
			tv_buscode.setVisibility(View.VISIBLE);
			tv_chehao.setText("");
			tv_buscode.setText("选择评价车辆");
			iv_jiantou.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void HasReadNewRTimeData_CallBack(MessageEvent event)
	{
		// New real-time data rebuilds the bus list and fetches the drivers again, so the picker's
		// distances and head images stay current.
		super.HasReadNewRTimeData_CallBack(event);

		refreshBusList(routeRTimeInfo);

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				getRouteDriversHead(routeRTimeInfo);
			}
		}).start();
	}

	@Override
	protected void onPause()
	{
		// The lifecycle broadcasts go out only when the user still has to pick a bus, that is,
		// when none was preset.
		if (ifSearchBus)
		{
			final MessageEvent s = new MessageEvent(CommonFunctions.ActivityLife_Broadcast);
			s.setStr1("onPause");
			EventBus.getDefault().post(s);
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		if (ifSearchBus)
		{
			final MessageEvent s = new MessageEvent(CommonFunctions.ActivityLife_Broadcast);
			s.setStr1("onResume");
			EventBus.getDefault().post(s);
		}
		super.onResume();
	}

	@Override
	public void setSelectedListArray(List<Map<String, Object>> selectedList)
	{
		// currentSelectedListType is inherited and was set by the onClick branch that opened the
		// popup: 0 for the bus list and 1 for the photo menu.
		int selectedListType = currentSelectedListType;

		if(selectedListType == 0)
		{
			for (int i = 0; i < buscodeList.length; i++)
			{
				// Each row carries "itemselected", and "1" marks the choice; the rows match
				// buscodeList one to one because the popup was built from it.
				String iselectedstring = ((HashMap<String, Object>) selectedList.get(i)).get("itemselected").toString();
				if (iselectedstring.equals("1"))
				{
					// The trailing row means no specific bus. The aggregate is fetched again
					// without a bus only when a bus had been chosen, and busNumber is then cleared
					// so that the driver lookup below finds nothing.
					if (i == buscodeList.length - 1)
					{
						tv_chehao.setVisibility(View.VISIBLE);
						tv_buscode.setVisibility(View.VISIBLE);
						tv_chehao.setText("");
						tv_buscode.setText("选择评价车辆");

						if(!busNumber.equals(""))
						{
							new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									getRouteZongHeEvaluateParam(routeRTimeInfo.getRouteBean().getId() + "", "");
								}
							}).start();
						}


						busNumber = "";
						iv_jiantou.setVisibility(View.VISIBLE);
						break;
					}
					else
					{
						tv_buscode.setVisibility(View.VISIBLE);
						tv_chehao.setText("车号：");
						tv_buscode.setText(busList.get(i).getName());
						// Final copy for the thread, because busNumber is reassigned right after.
						final String selectedBusNumber = busList.get(i).getName();
						// The aggregate is fetched again only when the chosen bus differs, which
						// avoids a duplicate request.
						if(!busNumber.equals(busList.get(i).getName()))
						{
							new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									getRouteZongHeEvaluateParam(routeRTimeInfo.getRouteBean().getId() + "", selectedBusNumber);
								}
							}).start();
						}
						busNumber = busList.get(i).getName();
						break;
					}
				}
			}

			// Runs after either choice, so choosing a bus shows or swaps its driver and choosing
			// no bus clears the panel.
			displayDriverEvaluateFragment();
		}
		else if(selectedListType == 1)
		{
			for (int i = 0; i < menuList.length; i++)
			{
				String iselectedstring = ((HashMap<String, Object>) selectedList.get(i)).get("itemselected").toString();
				if (iselectedstring.equals("1"))
				{
					if (i == 0)
					{
						// The camera opens at once only when permission is held; otherwise
						// onRequestPermissionsResult opens it after the grant.
						if (Utils_2.checkTakePhotoPermissions((Activity) this))
						{
							cameraPhone("jpg", 1);
						}
					}
					else if (i == 1)
					{
						choosePhoto();
					}
					break;
				}
			}
			// Photo choices are handled fully here, so the superclass is not called for them.
			return;
		}

		super.setSelectedListArray(selectedList);
	}

	/**
	 * After each edit, posts the computed length as message 4 so that the counter shows it as "n /
	 * 100"; the text itself is not limited here.
	 */
	private TextWatcher mTextWatcher = new TextWatcher()
	{
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		public void afterTextChanged(Editable s)
		{
			long len = Utils_2.calculateLength(s.toString());

			Message msg = new Message();
			msg.what = 4;
			msg.arg1 = (int) len;

			myMessageHandler.sendMessage(msg);
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 is the camera, whose result is the inherited imageUri set when the camera
		// was launched; code 2 is the gallery, whose result is data.getData().
		switch (requestCode)
		{
			//拍照
			case 1:
				if (resultCode == Activity.RESULT_OK)
				{
					try
					{
						// Only the Uri is stored here; the upload happens at submit time in
						// submitRouteEvaluate.
						imageUriArray[currentImageIndex] = imageUri;
						switch (currentImageIndex)
						{
							case 0:
								txCloudUtil.setPic(c_img1, imageUri);
								iv_image_close1.setVisibility(View.VISIBLE);
								// Revealing the next slot keeps photos added left to right.
								c_img2.setVisibility(View.VISIBLE);
								break;
							case 1:
								txCloudUtil.setPic(c_img2, imageUri);
								iv_image_close2.setVisibility(View.VISIBLE);
								c_img3.setVisibility(View.VISIBLE);
								break;
							case 2:
								txCloudUtil.setPic(c_img3, imageUri);
								iv_image_close3.setVisibility(View.VISIBLE);
								break;
							default:
								break;
						}
					}
					catch (Exception e)
					{
					}
				}
				break;
			//相册
			case 2:
				if (resultCode == Activity.RESULT_OK)
				{
					// 获取选中文件的uri
					try
					{
						Uri uri = data.getData();
						imageUriArray[currentImageIndex] = uri;
						switch (currentImageIndex)
						{
							case 0:
								txCloudUtil.setPic(c_img1, uri);
								iv_image_close1.setVisibility(View.VISIBLE);
								c_img2.setVisibility(View.VISIBLE);
								break;
							case 1:
								txCloudUtil.setPic(c_img2, uri);
								iv_image_close2.setVisibility(View.VISIBLE);
								c_img3.setVisibility(View.VISIBLE);
								break;
							case 2:
								txCloudUtil.setPic(c_img3, uri);
								iv_image_close3.setVisibility(View.VISIBLE);
								break;
							default:
								break;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void uploadSuccess(String url)
	{
		String loadUrl = url;

		if(!loadUrl.startsWith("http"))
		{
			loadUrl = "https://" + loadUrl;
		}

		// Stores the URL at the cursor before advancing it, so it lands in the slot that was just
		// uploaded.
		imageUrlStrings[uploadImageIndex] = loadUrl;

		uploadImageIndex ++;

		//提交评论
		Message message = new Message();
		message.what = 3;
		// Goes through the handler so that the next upload, or the final post, and their UI work
		// run on the main thread.
		myMessageHandler.sendMessage(message);

	}

	@Override
	public void uploadFaild(String error)
	{
		// The cursor is not advanced, so submission stops here; the next submit tap resets it to 0
		// and starts again.
		myMessageHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				closeWaitingDialog();
				ToastUtil.show("图片上传失败，请检查网络是否通畅");
			}
		});
	}





	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Request code 1 is the camera permission; an empty result array means the request was
		// cancelled.
		if (requestCode == 1)
		{
			// 如果请求被取消了，那么结果数组就是空的。
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				cameraPhone("jpg", 1);
			}
			else
			{
				showToast(getResources().getString(R.string.need_open_camera_permission));
			}
		}
	}



	//给定判断SD卡是否存在的方法
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Static with a weak reference, so pending messages do not keep a finished activity alive;
	 * messages that arrive after the activity is destroyed or finishing are dropped.
	 */
	private static class MyMessageHandler extends Handler
	{
		private final WeakReference<EvaluateActivity> mActivity;
		public MyMessageHandler(EvaluateActivity activity)
		{
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			EvaluateActivity activity = mActivity.get();
			if(activity != null && !activity.isDestroyed() && !activity.isFinishing())
			{
				switch (msg.what)
				{
					case 0:
						activity.displayRouteZongHeEvaluateParam();
						break;
					case 1:
						activity.closeWaitingDialog();
						activity.initRouteEvaluate();
						break;
					case 2:
						// On the first driver list, a preset bus gets its driver panel
						// automatically; later lists leave the panel to the user's choices.
						if(activity.bFirstDisplayDriverEvaluateFragment)
						{
							if (activity.busNumber != null && !"".equals(activity.busNumber))
							{
								activity.bFirstDisplayDriverEvaluateFragment = false;
								activity.displayDriverEvaluateFragment();
							}
						}

						// If the bus popup is open, its rows are rebuilt so that newly loaded head
						// images appear.
						if(activity.currentSelectedListType==0 && (null != activity.myListPopup) && activity.myListPopup.isShowing())
						{
							List<Map<String, Object>> dataList = activity.getPopupDataList();
							activity.myListPopup.refreshList(dataList);
						}

						break;
					case 3:
						activity.closeWaitingDialog();
						activity.submitRouteEvaluate();
						break;
					case 4:
						//评论文字改变
						TextView tv_wordcount = (TextView) activity.findViewById(R.id.tv_wordcount);
						tv_wordcount.setText(msg.arg1 + " / 100");
						break;
					default:
						break;
				}
			}
		}
	}



	/**
	 * Returns the first driver whose bus code equals busNumber; null for a null list, a null or
	 * empty bus number, or no match.
	 */
	public static EvaluateAllEntitys.DriverBaseInfoEntity getDriverEntityByBusNumber(String busNumber, EvaluateAllEntitys.RouteDriversEntity routeDriversEntity)
	{
		if(routeDriversEntity!=null && busNumber!=null && !busNumber.equals(""))
		{
			for(EvaluateAllEntitys.DriverBaseInfoEntity driverBaseInfoEntity : routeDriversEntity.getData())
			{
				if(driverBaseInfoEntity.getBusCode().equals(busNumber))
				{
					return  driverBaseInfoEntity;
				}
			}
		}
		return null;
	}

	public void getRouteDriversHead(RouteRTimeInfo routeRTimeInfo)
	{
		// With no buses on the route there is nothing to match drivers to, so no request and no
		// message 2 are sent.
		if(routeRTimeInfo==null || routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().size()==0)
		{
			return;
		}

		String url = getRouteDriverHeadUrl(routeRTimeInfo.getRouteBean().getId() + "");

		try
		{
			routeDriversEntity = CommonFunctions.parseJson(SoftwareVersionControl.getHttpJSONObject(url).toJSONString(), EvaluateAllEntitys.RouteDriversEntity.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Message 2 follows every attempt, so the popup refresh and the first automatic display
		// run even when parsing failed.
		Message message = new Message();
		message.what = 2;
		myMessageHandler.sendMessage(message);
	}
}
