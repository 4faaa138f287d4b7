/*
 * Shows three embedded collection screens as pages of a ViewPager, with three tab labels and a
 * cursor image that slides under the selected tab. onCreate sets up the status bar, checks
 * environment data, reads the intent extras, builds the pages and registers with EventBus. Each
 * page is an activity started through the local activity manager under a string id.
 * addActivityData, onResume, onPause and getCurrentActivity all find pages by those same ids, so
 * the pages must be started before any lookup. An "onresume" EventBus message marks the station
 * list for reload and runs onResume again through resumeHandler.
 */
package com.nordalix.mybus.newhomepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.MyActivityGroup;
import com.nordalix.mybus.defines.MyViewPageAdapter;
import com.nordalix.mybus.history.HuanChengCollectionActivity;
import com.nordalix.mybus.history.MapCollectionSelectorActivity;
import com.nordalix.mybus.history.ZhanPaiCollectionActivity;
import com.nordalix.mybus.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAllCollectionActivityNew extends MyActivityGroup{
	/**
	 * Static reference to the instance most recently created; it is assigned in onCreate after the
	 * layout is set.
	 */
	public static MyAllCollectionActivityNew myAllCollectionActivityNew;
	private Bitmap cursor;// 游标
	ViewPager viewPager;// 页卡内容
	/**
	 * Page order sets the page indices: 0 is ZhanPaiCollectionActivity, 1 is
	 * HuanChengCollectionActivity and 2 is MapCollectionSelectorActivity, the same indices the tab
	 * clicks and getCurrentActivity use.
	 */
	List<View> lists = new ArrayList<View>();// 用来存放每一个分页所对应的每一个内容View
	private ImageView imageView;// 动画图片
	private LinearLayout ll_buscollection,ll_huanchengcollection,ll_mapcollection;//分页导航按钮集合
    private TextView textView1, textView3, textView4;// 分页导航文字集合

	private Animation animation;// 动画
	private int bmWidth;// 图片宽度
	private int offSet;// 偏移量
	private ColorStateList selectedTextColor;//选中分页文字颜色
	private ColorStateList normalTextColor;//没选中分页文字颜色
	/**
	 * Index of the selected page. It starts from the "BusOrMapFlag" extra and gives the start
	 * point of the next cursor animation.
	 */
	private int currentItem;// 当前页卡
	private DisplayMetrics dm;// 获取分辨窗口宽度
	/**
	 * flag and SelectPointOnMap are only passed on to the map page in addActivityData.
	 */
	private int flag;
	/**
	 * One third of the screen width; it is both the cursor width and the distance the cursor moves
	 * per page.
	 */
	private int diswidth;// 窗口宽度
	private View backView = null;
	private View menuView = null;
	private Matrix matrix = new Matrix();
	private int SelectPointOnMap;
	private MyViewPageAdapter myAdapter;
	/**
	 * Set true in onPause and cleared at the end of onResume.
	 */
	public boolean bHasPaused=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When bNormalOpen is false, onCreate stops before setting a layout, and onResume, onPause
		// and onDestroy skip their work as well.
		if (!bNormalOpen) {
			Log.d("InitAd", getLocalClassName()+"不再往下走");
			return;
		}
		setContentView(R.layout.myallcollection);

		try {
			findViewById(R.id.back).setVisibility(View.INVISIBLE);
			findViewById(R.id.menu).setVisibility(View.INVISIBLE);
			myAllCollectionActivityNew = this;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				window.setStatusBarColor(Color.TRANSPARENT);
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}else {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}

			// The content is laid out under the status bar, so this spacer view is sized to the
			// bar height to push the layout below it. Any failure here is only printed.
			int height2 = CoreStatusBar.getStateHeight();
			View statusBarView = findViewById(R.id.view_topline_base);
			RelativeLayout.LayoutParams statusBarLayoutLayoutParams = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
			statusBarLayoutLayoutParams.height = height2;
			statusBarView.setLayoutParams(statusBarLayoutLayoutParams);
			statusBarView.setVisibility(View.VISIBLE);
		}catch (Exception e){
			e.printStackTrace();
		}

		// On failure the activity finishes before any page is built or EventBus registration is
		// made.
		if (!CommonFunctions.checkEnvData(this))
		{
			finish();
			return;
		}
		// Must run first: addActivityData reads flag and SelectPointOnMap, and initViewPage ends
		// with setCurrentItem(currentItem).
		activityInit(getIntent()) ;
		initViewPage();
		try{
			// The guard avoids registering twice, which EventBus rejects with an exception.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates currentItem, flag and SelectPointOnMap, but does not move the ViewPager or
		// restart the map page with the new extras.
		activityInit(intent);
	}
	
	public void activityInit(Intent intent)
	{
		// Missing extras default to 0, which selects the first page.
		currentItem = intent.getIntExtra("BusOrMapFlag", 0);
		flag = intent.getIntExtra("Flag", 0);
		SelectPointOnMap = intent.getIntExtra("SelectPointOnMap", 0);

		backView = findViewById(R.id.back);
		menuView = findViewById(R.id.menu);
		backView.setOnClickListener(new back_ClickListener());
		menuView.setOnClickListener(new menu_ClickListener());

		// Both colors are read from the same resource.
		selectedTextColor=getResources().getColorStateList(R.color.lightgray);
		normalTextColor=getResources().getColorStateList(R.color.lightgray);

		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.mycolllection));
	}

	/**
	 * Does the same work as resumeHandler, but calls onResume directly on the caller's thread.
	 */
	public void resumen() {
        ZhanPaiCollectionActivity.bNeedInitList = true;
        ZhanPaiCollectionActivity.zhanpaiFavVector = CommonFunctions.zhanpaiFavVector;//用最新的
        onResume();
    }
	
	@Override
	protected void onResume() {
		if (!bNormalOpen) {
			Log.d("InitAd", getLocalClassName()+"不再往下走");
			super.onResume();
			return;
		}
		MyAllCollectionActivityNew.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Each page's init receives this host. If any lookup returns null, the exception is
		// swallowed and the pages after it in this sequence are not initialised.
		try{
			ZhanPaiCollectionActivity zpca= (ZhanPaiCollectionActivity)MyAllCollectionActivityNew.this.getLocalActivityManager().getActivity("ZhanPaiCollectionActivity");
			zpca.init(this);
			HuanChengCollectionActivity hcca=(HuanChengCollectionActivity)MyAllCollectionActivityNew.this.getLocalActivityManager().getActivity("HuanChengCollectionActivity");
			hcca.init(this);
			MapCollectionSelectorActivity mcsa=(MapCollectionSelectorActivity)MyAllCollectionActivityNew.this.getLocalActivityManager().getActivity("MapCollectionSelectorActivity");
			mcsa.init(this);
		}catch (Exception e){

		}
		super.onResume();
		bHasPaused=false;
	} 
	
	@Override
	protected void onPause() {
		super.onPause();
		if (!bNormalOpen) {
			return;
		}
		// The flag is set before the pause is forwarded to the three pages; a failed lookup is
		// silently skipped the same way as in onResume.
		bHasPaused=true;
		try{
			ZhanPaiCollectionActivity zpca= (ZhanPaiCollectionActivity)MyAllCollectionActivityNew.this.getLocalActivityManager().getActivity("ZhanPaiCollectionActivity");
			zpca.onPause();
			HuanChengCollectionActivity hcca=(HuanChengCollectionActivity)MyAllCollectionActivityNew.this.getLocalActivityManager().getActivity("HuanChengCollectionActivity");
			hcca.onPause();
			MapCollectionSelectorActivity mcsa=(MapCollectionSelectorActivity)MyAllCollectionActivityNew.this.getLocalActivityManager().getActivity("MapCollectionSelectorActivity");
			mcsa.onPause();
		}catch (Exception e){

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the current page's options menu and is always consumed, even when no
		// page is found.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Activity l_View = getCurrentActivity();
			if (null != l_View && l_View instanceof ZhanPaiCollectionActivity) {
				ZhanPaiCollectionActivity w_Activity = (ZhanPaiCollectionActivity) l_View;
				w_Activity.openOptionsMenu();
			}else if (null != l_View && l_View instanceof HuanChengCollectionActivity) {
				HuanChengCollectionActivity w_Activity = (HuanChengCollectionActivity) l_View;
				w_Activity.openOptionsMenu();
			}else if (null != l_View && l_View instanceof MapCollectionSelectorActivity) {
				MapCollectionSelectorActivity w_Activity = (MapCollectionSelectorActivity) l_View;
				w_Activity.openOptionsMenu();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two-press exit. The first press sets bIsExit, shows a toast and schedules
			// exitResetTask after 2000 ms. A second press before then exits. For example, presses
			// at 0 s and 1.5 s exit the app, while a second press at 2.5 s only shows the toast
			// again. The key is consumed in both cases.
			if (bIsExit) {
				exitApp(this);
			} else {
				bIsExit = true;
				ToastUtil.show("再按一次返回键退出");
				handler.postDelayed(exitResetTask, 2000);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private boolean bIsExit = false;
	
	/**
	 * 初始化ViewPage
	 */
	public void initViewPage() {
		imageView = (ImageView) findViewById(R.id.cursor);

		ll_buscollection = (LinearLayout) findViewById(R.id.ll_buscollection);//1
        ll_huanchengcollection = (LinearLayout) findViewById(R.id.ll_huanchengcollection);//2
        ll_mapcollection = (LinearLayout) findViewById(R.id.ll_mapcollection);//3

        textView1 = (TextView) findViewById(R.id.textView1);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
		
		// Pages must be in lists before the adapter wraps it, and initCursor needs imageView and
		// the labels assigned above.
		addActivityData();
		initCursor();
		
		myAdapter=new MyViewPageAdapter(lists);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int arg0) {
				// The animation is built before currentItem changes, so it starts at the old page.
				// For example, on a 1080 px screen diswidth is 360, and moving from page 0 to page
				// 2 slides from x=0 to x=720. setFillAfter keeps the cursor at the end position.
				animation = new TranslateAnimation(diswidth * currentItem, diswidth * arg0, 0, 0);//线移动
				currentItem=arg0;
				animation.setDuration(100);
				animation.setFillAfter(true);
				imageView.startAnimation(animation);
                setTextViewColor();
			}
	
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		// The layout and its text label both switch to the same page, so a tap on either works.
		ll_buscollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		ll_huanchengcollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		textView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		ll_mapcollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});	
		textView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
		// When currentItem is 0 the pager is already on that page, so onPageSelected does not fire
		// and no animation runs.
		viewPager.setCurrentItem(currentItem);
	}

	/**
	 * Each branch sets all three labels; a currentItem outside 0..3 leaves the colors unchanged.
	 */
	private void setTextViewColor() {
        if (currentItem == 0) {
            textView1.setTextColor(selectedTextColor);
            textView3.setTextColor(normalTextColor);
            textView4.setTextColor(normalTextColor);
        } else if (currentItem == 1) {
            textView1.setTextColor(normalTextColor);
            textView3.setTextColor(normalTextColor);
            textView4.setTextColor(normalTextColor);
        } else if (currentItem == 2) {
            textView1.setTextColor(normalTextColor);
            textView3.setTextColor(selectedTextColor);
            textView4.setTextColor(normalTextColor);
        }else if (currentItem == 3) {
            textView1.setTextColor(normalTextColor);
            textView3.setTextColor(normalTextColor);
            textView4.setTextColor(selectedTextColor);
        }
    }

	private void addActivityData() {
		// Each page is started under a string id, and its window's decor view becomes a ViewPager
		// page.
		Intent busIntent = new Intent(this, ZhanPaiCollectionActivity.class);  
		busIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		Window window = getLocalActivityManager().startActivity("ZhanPaiCollectionActivity", busIntent);
		lists.add(window.getDecorView());

        Intent huanchengIntent = new Intent(this, HuanChengCollectionActivity.class);
        huanchengIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Window window2 = getLocalActivityManager().startActivity("HuanChengCollectionActivity", huanchengIntent);
        lists.add(window2.getDecorView());

		Intent mapIntent = new Intent(this, MapCollectionSelectorActivity.class);
		mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Only the map page receives Flag and SelectPointOnMap.
		Bundle bundle = new Bundle();
		bundle.putInt("Flag", flag);
		bundle.putInt("SelectPointOnMap", SelectPointOnMap);
		mapIntent.putExtras(bundle);
		Window window3 = getLocalActivityManager().startActivity("MapCollectionSelectorActivity", mapIntent);
		lists.add(window3.getDecorView());
	}
	
	/**
     * 初始化动画
     */
	private void initCursor() {
		// The marker bitmap is decoded only to measure its width.
		cursor = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mark);//将背景图片变为bmp
		//bitmap宽度
		bmWidth = cursor.getWidth();
        dm = getResources().getDisplayMetrics();//获得分辨率窗口
        diswidth = dm.widthPixels / 3;//分三份的宽度
		imageView.getLayoutParams().width = diswidth;
        // The cursor height is fixed at 6 px.
        imageView.getLayoutParams().height = 6;
        // For example, with widthPixels 1080 and bmWidth 60, offSet is (1080-180)/6 = 150, and the
        // matrix shifts the image by 150/3 = 50 px using integer division.
        offSet=(dm.widthPixels-bmWidth*3) / 6;
		matrix.setTranslate(offSet/3, 0);
		imageView.setImageMatrix(matrix);
        setTextViewColor();
	}
	
	/**
	 *根据当前的currentItem得到相应的Activity
	 */
	@Override
	public Activity getCurrentActivity()
	{
		// Returns null for an index outside 0..2 or when a lookup throws.
		Activity w_Activity = null;
		try{
			if (currentItem == 0) {
				w_Activity = MyAllCollectionActivityNew.this.getLocalActivityManager().getActivity("ZhanPaiCollectionActivity");
			}else if (currentItem == 1) {
				w_Activity = MyAllCollectionActivityNew.this.getLocalActivityManager().getActivity("HuanChengCollectionActivity");
			}else if (currentItem == 2) {
				w_Activity = MyAllCollectionActivityNew.this.getLocalActivityManager().getActivity("MapCollectionSelectorActivity");
			}
		}catch (Exception e){

		}
		return w_Activity;
	}
	

	private Handler handler = new Handler();
	/**
	 * Runs the reload in a later main-thread message instead of inside the EventBus dispatch.
	 */
	Handler resumeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				ZhanPaiCollectionActivity.bNeedInitList = true;
				ZhanPaiCollectionActivity.zhanpaiFavVector = CommonFunctions.zhanpaiFavVector;//用最新的
				onResume();
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	};

	private class back_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MyAllCollectionActivityNew.this.finish();
		}
	}
	
	private class menu_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Activity l_View = getCurrentActivity();
			// instanceof is false for null, so the tap does nothing when there is no current page.
			if (l_View instanceof ZhanPaiCollectionActivity) {
				ZhanPaiCollectionActivity w_Activity = (ZhanPaiCollectionActivity) l_View;
				w_Activity.openOptionsMenu();
			}else if (l_View instanceof HuanChengCollectionActivity) {
				HuanChengCollectionActivity w_Activity = (HuanChengCollectionActivity) l_View;
				w_Activity.openOptionsMenu();
			}else if (l_View instanceof MapCollectionSelectorActivity) {
				MapCollectionSelectorActivity w_Activity = (MapCollectionSelectorActivity) l_View;
				w_Activity.openOptionsMenu();
			}
		}
	}
	
	/**
	 * Ends the two-press exit window 2000 ms after the first back press.
	 */
	Runnable exitResetTask = new Runnable() {
		@Override
		public void run() {
			bIsExit = false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped when bNormalOpen is false, because onCreate returned before registering.
		if (!bNormalOpen) {
			return;
		}
		try{
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
		}catch (Exception e){
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		// Only the "onresume" message is handled; all other messages are ignored.
		if (event.getMessage().equals("onresume")) {
			resumeHandler.sendEmptyMessage(1);
		}
	}
	public static void exitApp(Context mContext) {
		// Exit is delegated to the home page's static activity reference.
		NewHomePageActivity.activity.exitApp();
	}
}
