/*
 * Hosts three child activities, started through the local activity manager under fixed string ids,
 * as the pages of a ViewPager beneath a row of tab labels and a sliding cursor image. onCreate
 * runs activityInit, which reads the start page and the map extras from the intent, and then
 * initViewPage, which starts the children, builds the pager and wires the tabs. currentItem is the
 * shared page index: the page listener moves the cursor and recolors the labels from it, and
 * getCurrentActivity maps it back to a child id for the menu key and the menu button. onResume and
 * onPause reach each child by id and ignore any failure.
 */
package com.nordalix.mybus.history;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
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

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.MyActivityGroup;
import com.nordalix.mybus.defines.MyViewPageAdapter;
import com.nordalix.mybus.newhomepage.CoreStatusBar;

import java.util.ArrayList;
import java.util.List;

public class MyAllCollectionActivity extends MyActivityGroup{
	
	/**
	 * Decor views of the child activities in page order (0, 1, 2), filled by addActivityData and
	 * handed to the pager adapter.
	 */
	private List<View> lists = new ArrayList<View>();
	@SuppressWarnings("unused")
	private int bmWidth, offSet;
	private Bitmap cursor;
	private Matrix matrix = new Matrix();
	private DisplayMetrics dm;
	/**
	 * One third of the screen width in pixels, the distance the cursor moves per page; on a 1080
	 * px screen it is 360.
	 */
	private int diswidth;

	private TextView textView1;
	private TextView textView3;
	private TextView textView4;
	
	private ColorStateList cls1, cls2;
	private ViewPager viewPager;
	private MyViewPageAdapter myAdapter;
	private ImageView imageView;
	/**
	 * Index of the shown page, 0 to 2; it is set from the intent, then updated by the page
	 * listener and read by setTextViewColor and getCurrentActivity.
	 */
	private int currentItem;
	private Animation animation;
    
	private LinearLayout ll_buscollection;
	private LinearLayout ll_huanchengcollection;
	private LinearLayout ll_mapcollection;
	
	private View backView = null;
	private View menuView = null;
	
	/**
	 * Flag and SelectPointOnMap are only forwarded to the map selector child in addActivityData.
	 */
	private int flag;
	
	private int SelectPointOnMap;
	
	/**
	 * Set in onCreate once the checks pass; it stays null if onCreate returns early.
	 */
	public static MyAllCollectionActivity myAllCollectionActivity;
	
	/**
	 * True from onPause until the next onResume completes.
	 */
	public boolean bHasPaused = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (bNormalOpen == false) { //不是正常模式，不再往下走
			Log.d("InitAd", getLocalClassName() + "不再往下走");
			return;
		}
		// The layout must be set before activityInit, which looks up views by id.
		setContentView(R.layout.myallcollection);
	    if (CommonFunctions.checkEnvData(this) == false) { //检查数据
	    	finish();//运行失败
	    	return;
	    }
	    
	    // Must precede initViewPage, because addActivityData reads flag and SelectPointOnMap and
	    // the pager opens on currentItem, all of which are read here.
	    activityInit(getIntent());
	    myAllCollectionActivity = this;
	    initViewPage();
	    
	}

	@Override
    protected void onNewIntent(Intent intent) {
     super.onNewIntent(intent);
     // Re-reads the extras into the fields, but the children are already started, so the map child
     // keeps the Flag and SelectPointOnMap it was started with.
     activityInit(intent);
    }
	

	//初始化
	public void activityInit(Intent intent) {
		try{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
				
				// This call replaces the visibility flags set two lines above, so the final flags
				// are LIGHT_STATUS_BAR and LAYOUT_FULLSCREEN on every version.
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}else{
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
			
			// Sizes the top spacer to the status bar height so the content sits below the bar
			// drawn over it; any failure in this block is only printed.
			int state_height = CoreStatusBar.getStateHeight();
			View view_top_line = findViewById(R.id.view_topline_base);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_top_line.getLayoutParams();
			layoutParams.height = state_height;
			view_top_line.setLayoutParams(layoutParams);
			view_top_line.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		//0选择公交收藏夹;1选择换乘收藏夹;2选择地图管理
	    currentItem = intent.getIntExtra("BusOrMapFlag", 0);
	    flag = intent.getIntExtra("Flag", 0);
	    SelectPointOnMap = intent.getIntExtra("SelectPointOnMap", 0);
        //返回
        backView = findViewById(R.id.back);
        menuView = findViewById(R.id.menu);
        backView.setOnClickListener(new back_ClickListener());
        menuView.setOnClickListener(new menu_ClickListener());
        cls1 = getResources().getColorStateList(R.color.lightgray);
        cls2 = getResources().getColorStateList(R.color.lightgray);
        //设置标题
	    TextView subName =  (TextView)this.findViewById(R.id.title);
	    subName.setText(getResources().getString(R.string.mycolllection));
        
	    // Loads the saved favourites before the children are started in initViewPage.
	    ZhanPaiCollectionActivity.readLocalFavData(this);	
	}
	
	
	@Override
	protected void onResume() {
		if (bNormalOpen == false) { //不是正常模式，不再往下走
			Log.d("InitAd", getLocalClassName() + "不再往下走");
			super.onResume();
			return;
		}
		// Portrait is requested on every resume.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		try {
    		// Children are looked up by the ids used in addActivityData; if one is missing, the
    		// cast or the init call throws and the remaining children are skipped silently.
    		ZhanPaiCollectionActivity zhanPaiCollection = (ZhanPaiCollectionActivity)this.getLocalActivityManager().getActivity("ZhanPaiCollectionActivity");
    		zhanPaiCollection.init(this);
    		HuanChengCollectionActivity huangchengCollection = (HuanChengCollectionActivity)this.getLocalActivityManager().getActivity("HuanChengCollectionActivity");
    		huangchengCollection.init(this);
    		MapCollectionSelectorActivity mapCollectionSelector = (MapCollectionSelectorActivity)this.getLocalActivityManager().getActivity("MapCollectionSelectorActivity");
    		mapCollectionSelector.init(this);
        	
        } catch (Exception ex) {
        	
        }
		
		super.onResume();
        // Cleared only after super.onResume has run.
        bHasPaused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (bNormalOpen == false) { //不是正常模式，不再往下走
			return;
		}
        bHasPaused = true;
		try {
			// Each child's onPause is called directly here; as in onResume, the first failure
			// skips the rest.
			ZhanPaiCollectionActivity zhanpaiActivity = (ZhanPaiCollectionActivity)this.getLocalActivityManager().getActivity("ZhanPaiCollectionActivity");
			zhanpaiActivity.onPause();
			HuanChengCollectionActivity huanchengActivity = (HuanChengCollectionActivity)this.getLocalActivityManager().getActivity("HuanChengCollectionActivity");
			huanchengActivity.onPause();
			MapCollectionSelectorActivity mapActivity = (MapCollectionSelectorActivity)this.getLocalActivityManager().getActivity("MapCollectionSelectorActivity");
			mapActivity.onPause();
		} catch (Exception ex) {
	        	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Activity activity = this.getCurrentActivity();
			if (activity != null && activity instanceof ZhanPaiCollectionActivity) {
				((ZhanPaiCollectionActivity)activity).openOptionsMenu();//手动实现打开按钮功能
			} else if (activity != null && activity instanceof HuanChengCollectionActivity) {
				((HuanChengCollectionActivity)activity).openOptionsMenu();//手动实现打开按钮功能
			} else if (activity != null && activity instanceof MapCollectionSelectorActivity) {
				((MapCollectionSelectorActivity)activity).openOptionsMenu();//手动实现打开按钮功能
			}
			// The menu key is consumed even when no child matches, so it never reaches the default
			// handling.
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	

	public void initViewPage() {
		imageView = (ImageView) findViewById(R.id.cursor);
		ll_buscollection = (LinearLayout)findViewById(R.id.ll_buscollection);
		ll_huanchengcollection = (LinearLayout)findViewById(R.id.ll_huanchengcollection);
		ll_mapcollection = (LinearLayout)findViewById(R.id.ll_mapcollection);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		// Children must be started before the adapter is built, since the adapter receives the
		// filled lists.
		addActivityData();
		initCursor();
		myAdapter = new MyViewPageAdapter(lists);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// With state saving off, the pager never restores a page on its own; its start page comes
		// only from currentItem below.
		viewPager.setSaveEnabled(false);
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Built before currentItem is updated, so the old index is the start; from page 0
				// to 2 with diswidth 360 the cursor slides from 0 to 720.
				animation = new TranslateAnimation(diswidth * currentItem,
						diswidth * arg0, 0, 0);

				currentItem = arg0;
				animation.setDuration(100);
				// Keeps the cursor at the end position after the 100 ms slide.
				animation.setFillAfter(true);
				imageView.startAnimation(animation);
				setTextViewColor();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Both the tab layout and its label switch pages, giving each tab a larger touch area.
		ll_buscollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(0);
			}
		});
		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(0);
			}
		});
		ll_huanchengcollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(1);
			}
		});
		textView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(1);
			}
		});
		ll_mapcollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(2);
			}
		});
		textView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(2);
			}
		});
		// If the listener fires here, currentItem already equals the target, so for page 2 the
		// translation runs from 720 to 720 and the cursor simply appears under that tab.
		viewPager.setCurrentItem(currentItem);
	}
	
	private class back_ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	// Closes the whole group, children included.
        	finish();
        }
    }
	
	private class menu_ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	//用户点击了Menu按钮
			Activity activity = MyAllCollectionActivity.this.getCurrentActivity();
			if (activity instanceof ZhanPaiCollectionActivity) {
				((ZhanPaiCollectionActivity)activity).openOptionsMenu();//手动实现打开按钮功能
			} else if (activity instanceof HuanChengCollectionActivity) {
				((HuanChengCollectionActivity)activity).openOptionsMenu();//手动实现打开按钮功能
			} else if (activity instanceof MapCollectionSelectorActivity) {
				((MapCollectionSelectorActivity)activity).openOptionsMenu();//手动实现打开按钮功能
			}
        }
    }
			
	/**
	 * Gives cls1 to one label and cls2 to the rest: textView1 for 0, textView3 for 2, textView4
	 * for 3; for 1 all three get cls2, and any other value leaves the colors unchanged.
	 */
	private void setTextViewColor() {
		if (currentItem == 0) { 
			textView1.setTextColor(cls1);
			textView3.setTextColor(cls2);
			textView4.setTextColor(cls2);
		} else if (currentItem == 1) {
			textView1.setTextColor(cls2);
			textView3.setTextColor(cls2);
			textView4.setTextColor(cls2);
		} else if (currentItem == 2) { 
			textView1.setTextColor(cls2);
			textView3.setTextColor(cls1);
			textView4.setTextColor(cls2);
		} else if (currentItem == 3) { 
			textView1.setTextColor(cls2);
			textView3.setTextColor(cls2);
			textView4.setTextColor(cls1);
		}
	}

	
	/**
	 * 添加activity
	 */
	private void addActivityData() {
		// The string ids given here are the keys every later getActivity lookup depends on;
		// renaming one breaks onResume, onPause and getCurrentActivity for that page.
		Intent busCollectActivity = new Intent(this, ZhanPaiCollectionActivity.class);
		busCollectActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window busCollect = this.getLocalActivityManager().startActivity("ZhanPaiCollectionActivity", 
				busCollectActivity);
		lists.add(busCollect.getDecorView());
		
		Intent huanchengCollect = new Intent(this, HuanChengCollectionActivity.class);
		huanchengCollect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window huanchengCollectWindow = this.getLocalActivityManager().startActivity("HuanChengCollectionActivity", 
        		huanchengCollect);
        lists.add(huanchengCollectWindow.getDecorView());
        
		Intent mapCollectSelector = new Intent(this, MapCollectionSelectorActivity.class);
		mapCollectSelector.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Only the map selector child receives the extras read from this activity's intent.
		Bundle b = new Bundle();
		b.putInt("Flag", flag);
		b.putInt("SelectPointOnMap", SelectPointOnMap);
		mapCollectSelector.putExtras(b);
        Window mapCollectSelectorWindow = this.getLocalActivityManager().
        		startActivity("MapCollectionSelectorActivity", mapCollectSelector);
        lists.add(mapCollectSelectorWindow.getDecorView());
	}
	
	
	/**
	 * 初始化滚动条，
	 */
	private void initCursor() {
		// The bitmap is decoded only to measure its width.
		cursor = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mark);
		bmWidth = cursor.getWidth();
		dm = getResources().getDisplayMetrics();
		diswidth = dm.widthPixels / 3;
		imageView.getLayoutParams().width = diswidth;
		// The cursor view is one third of the screen wide and 6 px high.
		imageView.getLayoutParams().height = 6;
		// With a 1080 px screen and a 60 px bitmap, offSet is (1080 - 180) / 6 = 150 and the
		// matrix shift is 150 / 3 = 50, using integer division.
		offSet = (dm.widthPixels - bmWidth*3) / 6;//计算位移量
		matrix.setTranslate(offSet / 3, 0);
		imageView.setImageMatrix(matrix);
		// Colors the labels for the start page before the pager exists.
		setTextViewColor();  
	}
	
	
	@Override
	public Activity getCurrentActivity() {
		Activity curActivity = null;
		try {
			if ( currentItem == 0 ) { 
				String id = "ZhanPaiCollectionActivity";
				curActivity = this.getLocalActivityManager().getActivity(id);
			} else if (currentItem == 1) { 
				String id = "HuanChengCollectionActivity";
				curActivity = this.getLocalActivityManager().getActivity(id);
			} else if (currentItem == 2) {
				String id = "MapCollectionSelectorActivity";
				curActivity = this.getLocalActivityManager().getActivity(id);
	        }
		} catch (Exception ex) {
		}
		return curActivity;
	}
	
}
