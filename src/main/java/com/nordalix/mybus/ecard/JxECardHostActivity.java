/*
 * Hosts four child activities as pages of a ViewPager, started through the local activity manager,
 * with a tab strip and a sliding cursor bar. The shared currentItem index (0 to 3) drives the
 * cursor animation, the tab text colors, getCurrentActivity, and the routing of back and menu
 * actions. An NFC tag in an intent switches to page 2 and is forwarded to the big-main child.
 * onResume turns on NFC foreground dispatch, re-initialises the children and opens an SEService
 * whose connection is passed to the main child; onPause undoes the NFC and SEService steps.
 */
package com.nordalix.mybus.ecard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.nordalix.mybus.SelectCityActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.MyActivityGroup;
import com.nordalix.mybus.defines.MyViewPageAdapter;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.newhomepage.MaintTabUtil;

import java.util.ArrayList;
import java.util.List;

import org.simalliance.openmobileapi.SEService;

public class JxECardHostActivity extends MyActivityGroup implements
		SEService.CallBack {
	/**
	 * Static reference set in onCreate and passed to the NFC helper calls in onResume and onPause.
	 */
	public static Activity context;

	private View backView = null;
	private View menuView = null;
	private MyViewPageAdapter myAdapter;
	private List<View> lists = new ArrayList<View>();
	private LinearLayout ll_firsttab, ll_secondtab, ll_thirdtab, ll_fourtab;
	private TextView textView1, textView2, textView3, textView4;
	private ColorStateList cls1, cls2;
	/**
	 * Page index, set from the "EnterActivityItem" extra, set to 2 when an NFC intent arrives, and
	 * updated by the page-change listener.
	 */
	private int currentItem = 0;

	/**
	 * A quarter of the screen width in pixels; the cursor moves by this much per page.
	 */
	private int diswidth;

	private ImageView imageView;
	private Animation animation;
	private ViewPager viewPager;
	private Bitmap cursor;
	private int bmWidth;
	private int offSet;
	private DisplayMetrics dm;
	private Matrix matrix = new Matrix();
	private SEService seService;

	/** 标识用户是否已经暂停了本页面 */
	public boolean bHasPaused = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bNormalOpen comes from the base class; when it is false no layout or pages are built,
		// and onResume and onPause make the same check.
		if (!bNormalOpen) {
			Log.d("InitAd", getLocalClassName() + "不再往下走");
			return;
		}
		setContentView(R.layout.jx_ecardhost);
		try {
			// The second setSystemUiVisibility call replaces the flags set just above it, which
			// leaves layout-fullscreen with a light status bar.
			if(android.os.Build.VERSION.SDK_INT >=  android.os.Build.VERSION_CODES.N){
				 Window window = getWindow();
		         window.clearFlags(
		                 WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		         window.getDecorView().
		                 setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		                         | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		         window.addFlags(
		                 WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		         window.setStatusBarColor(Color.TRANSPARENT);
		         getWindow().getDecorView().setSystemUiVisibility(
			                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
			         );
			}else{
				getWindow().getDecorView().setSystemUiVisibility(
				        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
				);
			}
			// The top line is sized to the status bar height so the page content starts below the
			// transparent bar.
			int height = CoreStatusBar.getStateHeight();//获取高度
			View topline = findViewById(R.id.view_topline_base);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topline.getLayoutParams();
			layoutParams.height = height;
			topline.setLayoutParams(layoutParams);
			
			topline.setVisibility(View.VISIBLE);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		context = this;

		// When checkEnvData fails, the screen closes before any child page is started.
		if (!CommonFunctions.checkEnvData(this)) {
			finish();
			return;
		}

		// activityInit must run before initViewPage: it sets currentItem, which initViewPage
		// applies at its end, and cls1/cls2, which initCursor uses through setTextViewColor.
		activityInit(getIntent());
		this.initViewPage();

		try {
			// The launch intent goes through the same path as later intents, so a tag that started
			// this screen is handled the same way.
			onNewIntent(getIntent());
		} catch (Exception e) {

		}

	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);

		try {
			// With no tag extra, getTechList throws on null; the exception is caught and
			// currentItem keeps its value.
			Tag tagFromIntent = (Tag) intent
					.getParcelableExtra(NfcAdapter.EXTRA_TAG);

			String[] techList = tagFromIntent.getTechList();

			if (techList != null && techList.length > 0) {
				((JxECardBigMainActivity) getLocalActivityManager()
						.getActivity("JxECardBigMainActivity"))
						.getMyIntent(intent);
				currentItem = 2;
			}
		} catch (Exception e) {
		}

		// Runs after the tag check, so an "EnterActivityItem" extra overrides the page 2 choice.
		// For example, a tag intent carrying "0" ends on page 0, while a tag intent without the
		// extra stays on page 2.
		activityInit(intent);

		viewPager.setCurrentItem(currentItem);

	}

	/**
	 * 界面初始化
	 */
	public void activityInit(Intent intent) {
		try {
			// A missing extra makes parseInt throw on null; the catch keeps the previous
			// currentItem.
			String str = intent.getStringExtra("EnterActivityItem");
			currentItem = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		backView = findViewById(R.id.back);
		menuView = findViewById(R.id.menu);

		backView.setOnClickListener(new back_ClickListener());
		menuView.setOnClickListener(new menu_ClickListener());

		// setTextViewColor gives cls1 to the selected tab's text and cls2 to the rest; here both
		// come from the same color resource.
		cls1 = getResources().getColorStateList(R.color.lightgray);
		cls2 = getResources().getColorStateList(R.color.lightgray);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(MaintTabUtil.getCityECardName(this));

	}

	/**
	 * 返回键的点击监听器
	 */
	private class back_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// On the LaKaLa page a visible web view is hidden first; only a second press closes
			// the host.
			Activity activity = getCurrentActivity();
			if (activity instanceof JxLaKaLaActivity) {
				JxLaKaLaActivity ac = (JxLaKaLaActivity) activity;
				if (JxLaKaLaActivity.webView.getVisibility() == View.VISIBLE) {
					JxLaKaLaActivity.hideWebView();
				} else {
					finish();
				}

			} else {
				finish();
			}
		}
	}

	/**
	 * 菜单键的点击监听器
	 */
	private class menu_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Forwards the menu button to whichever child is showing; any other page does nothing.
			Activity activity = getCurrentActivity();
			if (activity instanceof JxECardMainActivity) {
				((JxECardMainActivity) activity).openOptionsMenu();
			} else if (activity instanceof ECardSearchActivity) {
				((ECardSearchActivity) activity).openOptionsMenu();
			} else if (activity instanceof JxECardBigMainActivity) {
				((JxECardBigMainActivity) activity).openOptionsMenu();
			} else if (activity instanceof JxLaKaLaActivity) {
				((JxLaKaLaActivity) activity).openOptionsMenu();
			}
		}
	}

	@Override
	protected void onResume() {
		if (!bNormalOpen) {
			Log.d("InitAd", getLocalClassName() + "不再往下走");
			super.onResume();
			return;
		}

		if (CommomFunctionsForECard.rechargeFlag) {
			SelectCityActivity.reReadAllNews();
		}

		try {
			// NFC failures are swallowed, so resume continues on devices where these calls throw.
			ECardNfcUtil.initNFC(context);
			ECardNfcUtil.enableForeground(context);
		} catch (Exception e) {

		}

		// All four lookups share one try, so if the first one fails (for example, a null child),
		// the remaining children are not re-initialised.
		try {

			((JxECardMainActivity) getLocalActivityManager().getActivity(
					"JxEcardMainActivity")).init(this);

			((ECardSearchActivity) getLocalActivityManager().getActivity(
					"ECardSearchActivity")).init(this);

			((JxLaKaLaActivity) getLocalActivityManager().getActivity(
					"JxLaKaLaActivity")).init(this);

			((JxECardBigMainActivity) getLocalActivityManager().getActivity(
					"JxECardBigMainActivity")).initResume(this);

		} catch (Exception e) {

		}

		try {
			// A new SEService is created on each resume; serviceConnected is called back on this
			// activity once it connects.
			seService = new SEService(this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// super.onResume runs only after the children and SEService are set up, and bHasPaused is
		// cleared after it.
		super.onResume();

		bHasPaused = false;
	}

	@Override
	protected void onPause() {
		// super.onPause runs first, so the bNormalOpen check cannot skip it.
		super.onPause();

		if (!bNormalOpen) {
			return;
		}

		try {
			ECardNfcUtil.disableForeground(context);
		} catch (Exception e) {
		}

		try {
			// The field is cleared after shutdown so a later pause does not shut the same service
			// down again.
			if (seService != null) {
				seService.shutdown();
				seService = null;
			}
		} catch (Exception e) {
		}

		bHasPaused = true;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key uses the same routing as the menu button; the back key uses the same rules
		// as the back button. Both return true, which marks the key as consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Activity activity = getCurrentActivity();
			if (activity instanceof JxECardMainActivity) {
				((JxECardMainActivity) activity).openOptionsMenu();
			} else if (activity instanceof ECardSearchActivity) {
				((ECardSearchActivity) activity).openOptionsMenu();
			} else if (activity instanceof JxECardBigMainActivity) {
				((JxECardBigMainActivity) activity).openOptionsMenu();
			} else if (activity instanceof JxLaKaLaActivity) {
				((JxLaKaLaActivity) activity).openOptionsMenu();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Activity activity = getCurrentActivity();
			if (activity instanceof JxLaKaLaActivity) {
				JxLaKaLaActivity laKaLaActivity = (JxLaKaLaActivity) activity;
				if (JxLaKaLaActivity.webView.getVisibility() == View.VISIBLE) {
					JxLaKaLaActivity.hideWebView();
				} else {
					this.finish();
				}
			} else {
				this.finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * addActivityData must fill lists before the adapter is built, and initCursor needs imageView
	 * and the four text views already found.
	 */
	public void initViewPage() {
		imageView = (ImageView) findViewById(R.id.cursor);
		ll_firsttab = (LinearLayout) findViewById(R.id.ll_firsttab);
		ll_secondtab = (LinearLayout) findViewById(R.id.ll_secondtab);
		ll_thirdtab = (LinearLayout) findViewById(R.id.ll_thirdtab);
		ll_fourtab = (LinearLayout) findViewById(R.id.ll_fourtab);

		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);

		addActivityData();
		initCursor();

		myAdapter = new MyViewPageAdapter(lists);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(myAdapter);
		// The old currentItem is used as the animation start before it is overwritten. With a
		// 1080-pixel screen, diswidth is 270, so moving from page 0 to page 2 slides the cursor
		// from x=0 to x=540.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {

				animation = new TranslateAnimation(currentItem * diswidth /* 动画开始位置为当前图片的位置 */,
						diswidth * index, 0, 0);
				currentItem = index;

				animation.setDuration(100);

				// The animation does not move the view itself, so fill-after keeps the cursor
				// drawn at its end position.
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

		// Tabs do not map to pages in layout order: the first tab opens page 0, the second page 3,
		// the third page 2 and the fourth page 1, and each text view matches its tab.
		ll_firsttab.setOnClickListener(new View.OnClickListener() {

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

		ll_thirdtab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);

			}

		});

		textView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);

			}

		});

		ll_secondtab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(3);

			}

		});

		textView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(3);

			}

		});

		ll_fourtab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);

			}

		});

		textView4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);

			}

		});

		// Applies the starting page chosen by activityInit.
		viewPager.setCurrentItem(currentItem);

	}

	/**
	 * The text view that belongs to the current page gets cls1 and the other three get cls2: page
	 * 0 is textView1, page 1 textView4, page 2 textView3 and page 3 textView2. An index outside 0
	 * to 3 changes nothing.
	 */
	private void setTextViewColor() {
		if (currentItem == 0) {
			textView1.setTextColor(cls1);
			textView4.setTextColor(cls2);
			textView2.setTextColor(cls2);
			textView3.setTextColor(cls2);
		} else {
			if (currentItem == 1) {
				textView1.setTextColor(cls2);
				textView3.setTextColor(cls2);
				textView2.setTextColor(cls2);
				textView4.setTextColor(cls1);
			} else {
				if (currentItem == 2) {
					textView1.setTextColor(cls2);
					textView3.setTextColor(cls1);
					textView2.setTextColor(cls2);
					textView4.setTextColor(cls2);
				} else {
					if (currentItem == 3) {
						textView1.setTextColor(cls2);
						textView2.setTextColor(cls1);
						textView3.setTextColor(cls2);
						textView4.setTextColor(cls2);
					}
				}
			}
		}
	}

	/**
	 * The order of lists.add sets each page's index, and the string ids are the keys used by
	 * getCurrentActivity, onResume and serviceConnected. The main child's id is spelled
	 * "JxEcardMainActivity", which differs from the class name, and every lookup must use that
	 * same spelling.
	 */
	private void addActivityData() {

		Intent intent = new Intent(this, JxECardMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("whichhost", "0");
		Window window = getLocalActivityManager().startActivity(
				"JxEcardMainActivity", intent);

		lists.add(window.getDecorView());

		Intent intent_1 = new Intent(this, JxLaKaLaActivity.class);
		intent_1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent_1.putExtra("whichhost", "0");
		Window window_1 = getLocalActivityManager().startActivity(
				"JxLaKaLaActivity", intent_1);

		lists.add(window_1.getDecorView());

		Intent intent_2 = new Intent(this, JxECardBigMainActivity.class);
		intent_2.putExtra("whichhost", "0");
		intent_2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window_2 = getLocalActivityManager().startActivity(
				"JxECardBigMainActivity", intent_2);

		lists.add(window_2.getDecorView());

		Intent intent_3 = new Intent(this, ECardSearchActivity.class);
		intent_3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent_3.putExtra("whichhost", "0");
		Window window_3 = getLocalActivityManager().startActivity(
				"ECardSearchActivity", intent_3);

		lists.add(window_3.getDecorView());
	}

	private void initCursor() {

		// With a 1080-pixel screen and a 100-pixel mark, the cursor is 270 wide and 6 high, offSet
		// is (1080 - 400) / 6 = 113, and the image is shifted by 113 / 4 = 28 pixels in integer
		// math.
		cursor = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_mark);
		bmWidth = cursor.getWidth();
		dm = getResources().getDisplayMetrics();
		diswidth = (dm.widthPixels) / 4;
		imageView.getLayoutParams().width = diswidth; // 设置图片的宽度为屏幕宽度的四分之一
		imageView.getLayoutParams().height = 6;

		offSet = (dm.widthPixels - bmWidth * 4) / 6;
		matrix.setTranslate(offSet / 4, 0); // 将图片位置移动到居中位置
		imageView.setImageMatrix(matrix);

		setTextViewColor();
	}

	/**
	 * Maps the page index to its child id; any other index returns null, which fails every
	 * instanceof check in the callers.
	 */
	@Override
	public Activity getCurrentActivity() {
		if (currentItem == 0) {
			return getLocalActivityManager().getActivity("JxEcardMainActivity");
		} else if (currentItem == 1) {
			return getLocalActivityManager().getActivity("JxLaKaLaActivity");
		} else if (currentItem == 2) {
			return getLocalActivityManager().getActivity(
					"JxECardBigMainActivity");
		} else if (currentItem == 3) {
			return getLocalActivityManager().getActivity("ECardSearchActivity");
		} else {
			return null;
		}
	}

	/**
	 * Forwards the secure-element connection to the main child; a missing child or a failed cast
	 * is ignored.
	 */
	@Override
	public void serviceConnected(SEService service) {
		try {
			JxECardMainActivity ac = ((JxECardMainActivity) getLocalActivityManager()
					.getActivity("JxEcardMainActivity"));
			ac.serviceConnected(service);
		} catch (Exception e) {

		}
	}

	// 回退到首页
	@Override
	public void onBackPressed() {
		// Opens the home page without finishing this host.
		Intent intent = new Intent(this, NewHomePageActivity.class);
		startActivity(intent);
	}

	public static void hePay(final String payInfo, final Handler han) {
	}
}
