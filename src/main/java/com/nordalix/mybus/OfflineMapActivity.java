/*
 * Hosts two embedded child activities, a city list and a download manager, as the two pages of a
 * ViewPager, with tab labels and a sliding underline cursor above them. The shared currentItem
 * index (0 or 1) tells getCurrentActivity which child to return, so page changes must update it
 * before a child is looked up. Each page change or tab click calls init on the child it shows,
 * onResume calls init on both children, and each child's container field is pointed back at this
 * host. onCreate must run activityInit before initViewPage, because the page index read from the
 * intent sets the starting page and the label colors.
 */
package com.nordalix.mybus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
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
import android.widget.TextView;

import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.MyActivityGroup;
import com.nordalix.mybus.defines.MyViewPageAdapter;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.newhomepage.CoreStatusBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineMapActivity extends MyActivityGroup {

	private View backView = null;
	private View menuView = null;
	private TextView textView1;
	private TextView textView2;
	private LinearLayout ll_all;
	private LinearLayout ll_download;
	private ViewPager viewPager;
	private List<View> lists = new ArrayList<View>();
	private Bitmap cursor;// 下划线图片
	private int bmWidth;// 下划线宽度
	private int diswidth;
	private DisplayMetrics dm;// 获取分辨率
	private int offSet;// 偏移量
	private int currentItem; // 当前选中Item的下标
	private Animation animation;
	private MyViewPageAdapter myAdapter;
	private Matrix matrix = new Matrix();
	private ColorStateList cls1;
	private ColorStateList cls2;
	private ImageView imageView;
	private CustomDialog.Builder alertDialog = null;
	private TextView sdcard_size;
	private ImageView update_status;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // bNormalOpen is inherited; when it is false, all setup is skipped and onResume and
        // onPause also return early.
        if (!bNormalOpen) {
            Log.d("InitAd", getLocalClassName() + "不再往下走");
            return;
        }
        setContentView(R.layout.offlinemap);
        
        // If the environment check fails, the activity closes before any child is created.
        if (CommonFunctions.checkEnvData(this) == false) {
            this.finish();
            return;
        }
        
        //调整topline的高度
        int statusBarHeight = CoreStatusBar.getStateHeight();
        // Sizes the top line to the status bar height so the header sits below it.
        View topLine = findViewById(R.id.view_topline_base);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)topLine.getLayoutParams();
        params.height = statusBarHeight;
        topLine.setLayoutParams(params);
        topLine.setVisibility(View.VISIBLE);
        
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//获取Intent参数
		this.activityInit(this.getIntent());
		//初始化ViewPage
		this.initViewPage();
		this.displayWaitingDialog("正在获取离线地图列表...");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// activityInit overwrites currentItem with the intent's page, so the old value is saved
		// and restored; the page listener then animates the cursor from the old page to the new
		// one.
		int previousItem = currentItem;
		this.activityInit(intent);
		int targetItem = currentItem;
		currentItem = previousItem;
		viewPager.setCurrentItem(targetItem);
	}
	
	//主页面初始化
	public void activityInit(Intent intent)
	{
		//获取当前的Item
 		currentItem = intent.getIntExtra("CitysOrManager", 0);
		//后退
		backView = this.findViewById(R.id.back);
		//菜单
		menuView = this.findViewById(R.id.menu);
		//加后退和菜单监听事件
		backView.setOnClickListener(new back_ClickListener());
		menuView.setOnClickListener(new menu_ClickListener());
		//设置顶部文字
		cls1 = this.getResources().getColorStateList(R.color.lightgray);
		cls2 = this.getResources().getColorStateList(R.color.lightgray);
		TextView titleView = (TextView)findViewById(R.id.title);
		titleView.setText("离线地图");
	}
	@Override
	protected void onResume() {
		if (!bNormalOpen) {
            Log.d("InitAd", getLocalClassName() + "不再往下走");
            super.onResume();
            return;
        }
		// Fetches both children by the ids set in addActivityData and refreshes them; a failed
		// lookup or cast is caught and only logged, so super.onResume still runs.
		try {
			((OfflineMapCitysActivity)this.getLocalActivityManager().getActivity("OfflineMapCitysActivity")).init();
			((OfflineMapManageActivity)this.getLocalActivityManager().getActivity("OfflineMapManageActivity")).init();

			// The tip flag is set and saved only once, the first time this screen resumes.
			if (!CommonFunctions.bHasTipOfflineMapFun) {
				CommonFunctions.bHasTipOfflineMapFun = true;
				PreParam.Save(this);
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// The pause is forwarded to each child; the instanceof test also rejects a null lookup.
		super.onPause();
		if (!bNormalOpen) {
            return;
        }
		Activity activity1 = this.getLocalActivityManager().getActivity("OfflineMapCitysActivity");
		if (activity1!=null && activity1 instanceof OfflineMapCitysActivity) {
			((OfflineMapCitysActivity)activity1).onPause();
		}
		Activity activity2 = this.getLocalActivityManager().getActivity("OfflineMapManageActivity");
		if (activity2!=null && activity2 instanceof OfflineMapManageActivity) {
			((OfflineMapManageActivity)activity2).onPause();
		}
	}
	
	//加载数据时的等待层
	 public void displayWaitingDialog(String message){
        // Replaces any earlier builder held in alertDialog. The dialog cannot be dismissed with
        // Back, so its cancel button, which closes the whole screen, is the only way out while it
        // shows.
        alertDialog = new CustomDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(R.string.cancel,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				OfflineMapActivity.this.finish();
			}
		})
        .setCancelable(false)
        .show();
	 }
	
	 public void closeWaitingDialog()
	{
		if (alertDialog != null) 
		{
			// Dismisses the dialog only while the activity is still alive; the field is cleared
			// either way, so later calls do nothing.
			if (!isDestroyed() && !isFinishing()) {
				alertDialog.dismiss();
			}
			alertDialog = null;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the current child's options menu and is consumed even when no child
		// matches.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			Activity currentActivity = getCurrentActivity();  
			if (currentActivity instanceof OfflineMapCitysActivity) {
				((OfflineMapCitysActivity)currentActivity).openOptionsMenu();  
			} else if (currentActivity instanceof OfflineMapManageActivity) {
				((OfflineMapManageActivity)currentActivity).openOptionsMenu();  
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);  
	}

	public void initViewPage() {
		imageView = (ImageView) findViewById(R.id.cursor);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_download = (LinearLayout) findViewById(R.id.ll_download);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		update_status = (ImageView) findViewById(R.id.update_status);
		sdcard_size = (TextView) findViewById(R.id.sdcard_size);
		// The children must be started before the adapter is built, because the adapter takes the
		// list of their views. initCursor comes after the findViewById calls because it uses
		// imageView and the two labels.
		addActivityData();
		initCursor();// 初始化动画
		myAdapter = new MyViewPageAdapter(lists);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Slides the cursor by half the screen width for each page; with a 1080-pixel-wide
				// screen, moving from page 0 to 1 goes from x=0 to x=540.
				animation = new TranslateAnimation(diswidth * currentItem,
						diswidth * position, 0, 0);
				// Updated before getCurrentActivity so the cast below gets the child of the new
				// page.
				currentItem = position;
				animation.setDuration(100);
				animation.setFillAfter(true);// True:图片停在动画结束位置
				imageView.startAnimation(animation);
				setTextViewColor();
				
				if (currentItem == 0) {
					OfflineMapCitysActivity activity0 = (OfflineMapCitysActivity)OfflineMapActivity.this.getCurrentActivity();
					activity0.init();
				} else if (currentItem == 1) {
					OfflineMapManageActivity activity1 = (OfflineMapManageActivity)OfflineMapActivity.this.getCurrentActivity();
					activity1.init();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// Tab taps switch pages; the page listener moves the cursor and updates currentItem when
		// the page changes, and the child is then refreshed here too.
		ll_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
				OfflineMapCitysActivity activity0 = (OfflineMapCitysActivity)OfflineMapActivity.this.getCurrentActivity();
				activity0.init();
			}
		});
		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
				OfflineMapCitysActivity activity0 = (OfflineMapCitysActivity)OfflineMapActivity.this.getCurrentActivity();
				activity0.init();
			}
		});
		ll_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				OfflineMapManageActivity activity1 = (OfflineMapManageActivity)OfflineMapActivity.this.getCurrentActivity();
				activity1.init();
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				OfflineMapManageActivity activity1 = (OfflineMapManageActivity)OfflineMapActivity.this.getCurrentActivity();
				activity1.init();
			}
		});
		// Opens on the page named by the intent.
		viewPager.setCurrentItem(currentItem);
		
		OfflineMapCitysActivity citys_activity = (OfflineMapCitysActivity)getLocalActivityManager().getActivity("OfflineMapCitysActivity");
		// Gives each child a reference back to this host.
		citys_activity.container = this;
		OfflineMapManageActivity manager_activity = (OfflineMapManageActivity)getLocalActivityManager().getActivity("OfflineMapManageActivity");
		manager_activity.container = this;
	}

	public void setUpdate_StatusVisibility(int visibility){
		update_status.setVisibility(visibility);
	}
	
	public void setSDCardSizeTip() {
		// The mounted state only decides whether the tip is shown; the sizes come from StatFs on
		// the app's files directory.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			sdcard_size.setVisibility(View.VISIBLE);
			long free = 0L;
			long size = 0L;
			File mFile = this.getFilesDir();
			StatFs mStatFs = new StatFs(mFile.getPath());
			// The cast makes the multiplication use long arithmetic, and integer division
			// truncates to whole GB: 3,500,000 blocks of 4096 bytes is 14,336,000,000 bytes, shown
			// as 13.
			free = mStatFs.getAvailableBlocks() * (long) mStatFs.getBlockSize() / 1024 / 1024 / 1024;
			size = mStatFs.getBlockCount() * (long) mStatFs.getBlockSize() / 1024 / 1024 / 1024;
			sdcard_size.setText("内置卡容量:   剩余: " + free + "GB / 总共: " + size +"GB");
		} else {
			sdcard_size.setVisibility(View.GONE);
		}
	}
	
	private void setTextViewColor() {
		// Picks which color list each label gets for the current page; any other index leaves both
		// labels unchanged.
		if (currentItem == 0) {
			textView1.setTextColor(cls1);
			textView2.setTextColor(cls2);
		} else if (currentItem == 1) {
			textView1.setTextColor(cls2);
			textView2.setTextColor(cls1);
		}
	}

	/**
	 * 添加Activity数据
	 */
	private void addActivityData() {
		// The order of adding sets the page order: the city list is page 0 and the manager is page
		// 1. The ids given here are the keys the rest of the class uses to find each child.
		Intent intent1 = new Intent(this,OfflineMapCitysActivity.class);
		intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window1 = getLocalActivityManager().startActivity("OfflineMapCitysActivity", intent1);
		View view1 = window1.getDecorView();
		lists.add(view1);
		
		Intent intent2 = new Intent(this,OfflineMapManageActivity.class);
		intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window2 = getLocalActivityManager().startActivity("OfflineMapManageActivity", intent2);
		View view2 = window2.getDecorView();
		lists.add(view2);
	}

	/**
	 * 初始化下划线动画效果
	 */
	private void initCursor() {
		cursor = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_mark);
		bmWidth = cursor.getWidth();
		// 获取分辨率
		dm = getResources().getDisplayMetrics();
		// Two tabs, so the cursor view is half the screen wide and 6 pixels high.
		diswidth = dm.widthPixels / 2;
		imageView.getLayoutParams().width = diswidth;
		imageView.getLayoutParams().height = 6;
		// Starting offset for the marker: with a 1080-pixel screen and a 60-pixel bitmap, (1080 -
		// 120) / 6 = 160, so the matrix shifts it by 80 pixels.
		offSet = (dm.widthPixels - bmWidth * 2) / 6;
		matrix.setTranslate(offSet / 2, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
		// Colors the labels for the page taken from the intent.
		setTextViewColor();
	}

	/**
	 * 获取当前的Activity
	 */
	@Override
	public Activity getCurrentActivity() {
		Activity activity = null;
		// Maps the page index to its child and sets the child's container again on each lookup;
		// any index other than 0 or 1 gives null.
		if(currentItem == 0) {
			activity = getLocalActivityManager().getActivity("OfflineMapCitysActivity");
			OfflineMapCitysActivity tempActivity = (OfflineMapCitysActivity)activity;
			tempActivity.container = this;
		} else if(currentItem == 1) {
			activity = getLocalActivityManager().getActivity("OfflineMapManageActivity");
			OfflineMapManageActivity tempActivity = (OfflineMapManageActivity)activity;
			tempActivity.container = this;
		}
		return activity;
	}
	
	//菜单事件监听
	private class menu_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Same dispatch as the hardware menu key in onKeyDown.
			Activity currentActivity = getCurrentActivity();  
			if (currentActivity instanceof OfflineMapCitysActivity) {
				((OfflineMapCitysActivity)currentActivity).openOptionsMenu();  
			} else if (currentActivity instanceof OfflineMapManageActivity) {
				((OfflineMapManageActivity)currentActivity).openOptionsMenu();  
			}
		}
	}
	
	//后退事件监听
	private class back_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			OfflineMapActivity.this.finish();
		}
	}
}
