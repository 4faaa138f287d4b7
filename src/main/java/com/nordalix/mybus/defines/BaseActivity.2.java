package com.nordalix.mybus.defines;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.maps.MapView;
import com.blankj.utilcode.util.ClickUtils;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.ZhanZhanParamActivity;
import com.nordalix.mybus.newhomepage.AdFragment;
import com.nordalix.mybus.newhomepage.BigAdFragment_New;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.routeInfo.RouteInfoActivity;
import com.nordalix.mybus.utils.AMapEx;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.PopDialogHandler;
import com.nordalix.mybus.utils.StringUtils;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseActivity extends MyFragmentActivity implements IDialogActivityCallBack, IDispatcher, IHistoryItemHandler, IListPopupDispatcher
{
	private View topBarView = null;
	private View bottomBarView = null;
	private View homeView = null;
	protected View backView = null;
	protected View menuView = null;
	private FrameLayout framehost = null;
	private ImageView img_bdimg;		//广告
	private View view_adclose;
	private ImageView img_adclose;
	public View basead_partent;
	private RelativeLayout basead_adsrl;
	public View view_topline;
	public AMapEx aMapEx;
	public MapView mapView;
	public int cmdType;
	public byte[] paramArray;
	public Object returnObj;
	protected LinearLayout loadingly;
	private View mloadBar;
	public boolean bActivityHasStoped = true;

	protected Runnable updateUI = null; //异步更新UI
	protected Handler outsideHandler = null;
	public boolean bHasPaused = false;

	private boolean bDisplayBusCollection = true;
	private boolean bDisplayHomeMenu = true;
	private boolean bDisplayExitMenu = true;

	private boolean bHasTipRefreshInterval = false;
	
	public boolean bFinishing = false;
	
	public MyListPopup myListPopup;

	public WebView dialog_webview;
	
	public ListView history_listView = null;
	protected View total_history_view;
	
	public int currentSelectedListType = -1;
	
	public boolean bDisplayCustomFloatWindow = true;
	
	public boolean bDisplayBottomRTime = false;
	public boolean bNeedRefreshRTimeData = false;
	
	private boolean bFirstRequireRTimeData = true;
	
	private String chaPingCityCode = "";
	
	private int popNewsItemId = -1;
	
	public BigAdFragment_New bigAdFragment = null;
	public AdFragment adFragment = null;
	public BaseTextAdFragment baseTextAdFragment;
	
	public boolean bChaPingAdDisplaying = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	   switch (event.getAction()) {
	       case MotionEvent.ACTION_DOWN:
	           break; 
	       case MotionEvent.ACTION_UP:
	    	   // This runs on a touch release that no child view handled. It hides the soft
	    	   // keyboard so tapping empty space closes it.
	    	   try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					View view = getCurrentFocus();
					if (view != null) {// 隐藏软键盘
						imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				} catch (Exception e) {}           
	           break;
	        default:
	           break;
	    }
	    return super.onTouchEvent(event);
	}

	private class back_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg) {
			onClickTopBackBtn();
		}
	}

	private class home_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg) {
			baseGotoHomePage();
		}
	}

	private class menu_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg) {
			menuClickHandle();
		}
	}

	@Override
	public void setContentView(int layoutId) {
		// Every subclass layout is inflated into the shared mainframe host, so all base views are
		// looked up here. The other methods that touch these fields need setContentView to have
		// run first.
		super.setContentView(R.layout.mainframe);
		LayoutInflater li = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View temp = li.inflate(layoutId, null);
		
		framehost = (FrameLayout) this.findViewById(R.id.framehost);
		framehost.addView(temp);

		homeView = (View) this.findViewById(R.id.home);
		backView = (View) this.findViewById(R.id.back);
		menuView = this.findViewById(R.id.menu);
		
		img_bdimg = (ImageView) this.findViewById(R.id.img_bdimg);
		view_adclose = this.findViewById(R.id.view_adclose);
		img_adclose = (ImageView) this.findViewById(R.id.img_baseadclose);
		basead_partent = this.findViewById(R.id.basead_partent);
		basead_adsrl = (RelativeLayout) this.findViewById(R.id.basead_adsrl);
		// This close button only hides the ad. The image close button below also records the
		// closed item.
		view_adclose.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
			@Override
			public void onDebouncingClick(View v) {
				basead_partent.setVisibility(View.GONE);
				try {
					//判断当前activity，执行不同逻辑
					String activityName = BaseActivity.this.getClass().getName();
					// This matches the exact runtime class name, so a subclass with another name
					// skips the home page step. A null NewHomePageActivity.activity is caught
					// below.
					if(activityName.equals("com.nordalix.mybus.HomePageActivity")){
						View newsh = NewHomePageActivity.activity.findViewById(R.id.new_homepage_view_bottom);
						newsh.setVisibility(View.VISIBLE);
					}
				}catch (Exception e1){
					e1.printStackTrace();
				}
			}
		});

		img_adclose.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
			@Override
			public void onDebouncingClick(View v) {
				basead_partent.setVisibility(View.GONE);
				try {
					// PopDialogHandler stores the current chaPingCityCode and popNewsItemId with a
					// last argument of 0.
					bChaPingAdDisplaying = false;
					PopDialogHandler.savePopNewsId(BaseActivity.this, chaPingCityCode, popNewsItemId, 0);
					//判断当前activity，执行不同逻辑
					String activityName = BaseActivity.this.getClass().getName();
					if(activityName.equals("com.nordalix.mybus.HomePageActivity")){
						View newsh = NewHomePageActivity.activity.findViewById(R.id.new_homepage_view_bottom);
						newsh.setVisibility(View.VISIBLE);
					}
				}catch (Exception e1){
					e1.printStackTrace();
				}
			}
		});

		topBarView = this.findViewById(R.id.layout_top_notify_bar);
		bottomBarView = this.findViewById(R.id.layout_bottom_menu_bar);

		loadingly = this.findViewById(R.id.loadingly);
		mloadBar = this.findViewById(R.id.loadBar);

		// Only the com.nordalix.mybuslf package gets the status bar colour behind the loading
		// layer.
		String packageName = this.getApplication().getPackageName();
		if (packageName.equals("com.nordalix.mybuslf"))
		{
			loadingly.setBackgroundDrawable(this.getResources().getDrawable(R.color.code_status_color));
		}
		else 
		{
			loadingly.setBackgroundDrawable(this.getResources().getDrawable(R.color.loading_color));
		}
		homeView.setOnClickListener(new home_ClickListener());
		backView.setOnClickListener(new back_ClickListener());
		menuView.setOnClickListener(new menu_ClickListener());
		
		closeWaitingTipView();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.getDecorView().setSystemUiVisibility(  
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(0);

			}
			getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			// The placeholder line is sized to the status bar height, so content laid out full
			// screen starts below the status bar.
			int statusBarHeight = CoreStatusBar.getStateHeight();
			view_topline = (View) this.findViewById(R.id.view_topline_base);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_topline.getLayoutParams();
			layoutParams.height = statusBarHeight;
			view_topline.setLayoutParams(layoutParams);
			view_topline.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}

		setTopBarVisible(View.GONE);
		setBottomBarVisible(View.VISIBLE);


		try 
		{
			TextView titleView = (TextView) this.findViewById(R.id.title);
			String pageTitle = this.getTitle().toString();
			if (!StringUtils.isEmpty(pageTitle))
			{
				titleView.setText(pageTitle);
			}

			// Only these two screens open a popup showing the full title text when the title is
			// tapped.
			if (this instanceof RTimeActivity || this instanceof RouteInfoActivity) {
				titleView.setOnClickListener(view -> {
					currentSelectedListType = 1009;
					displayListPopup("线路名称",((TextView)findViewById(R.id.title)).getText().toString());
				});
			}



		} catch (Exception ex) {
		}
		
		try
		{
			total_history_view = this.findViewById(R.id.total_history_view);
			if (total_history_view != null)
			{
				total_history_view.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
		}
		
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.getDecorView().setSystemUiVisibility(  
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(0);
				getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
			else {
				getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void displayListPopup(String snapName, String snaps)
	{
		List<String> exampleSnapList = new ArrayList<String>();
		exampleSnapList.add(snaps);
		
		List<Map<String, Object>> listItemList = CommonFunctions.getDataListFrmStringsSnapsObjects(exampleSnapList, null, null, null, false);
		
		// Any popup already showing is dismissed before it is replaced, so only one is on screen.
		if (myListPopup != null)
		{
			if (myListPopup.isShowing())
			{
				myListPopup.dismiss();
			}
		}
		
		myListPopup = new MyListPopup(this, this, listItemList, snapName, false, "", "", Gravity.CENTER, 5);
		myListPopup.showAtLocation(this.findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		myListPopup.setCancelButtonText("知道了");
	}
	
	/**
	 * 隐藏等待提示框
	 */
	public void closeWaitingTipView() {
			// This posts to the UI thread, so it can be called from a worker thread.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    loadingly.setVisibility(View.GONE);
				}
			});
	}

	protected void showLoding(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingly.setVisibility(View.VISIBLE);
				mloadBar.setVisibility(View.VISIBLE);
			}
		});
	}

	protected void setLodingColor(final int id){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingly.setBackgroundDrawable(getResources().getDrawable(id));
			}
		});
	}

	/**
	 * 发送网络连接命令
	 */
	public void sendCmd() {
		baseHandler.post(RequestRun);
	}
	
	public void sendCmdDelayed(int delay)
	{
		// delay is in milliseconds.
		baseHandler.postDelayed(RequestRun, delay);
	}

	/**
	 * This only removes a request still waiting in the handler queue. A thread that has already
	 * started is not stopped.
	 */
	public void removeHttp() {
		if (RequestRun != null) {
			baseHandler.removeCallbacks(RequestRun);
		}
	}

	public void tipRTRefreshInterval()
	{
		// The toast shows once per activity instance. Integer division gives whole seconds: 10000
		// shows as 10, and 1500 shows as 1.
		if (!bHasTipRefreshInterval) {
			bHasTipRefreshInterval = true;
			showToast("刷新速度：" + CommonFunctions.RefreshRTInterval / 1000 + "秒");
		}
	}
	
	private RequestRunnable RequestRun = new RequestRunnable(this);

	/**
	 * This holds the activity through a WeakReference, so a queued or delayed post does not keep a
	 * closed activity alive. If the activity is gone or finishing, nothing is started.
	 */
	public static class RequestRunnable implements Runnable {

		WeakReference<BaseActivity> activityRef;

		RequestRunnable(BaseActivity activity) {
			this.activityRef = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void run() {
			BaseActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// activity.baseHp runs on a new thread each time, so two sendCmd calls can run it
			// twice at once.
			new Thread(activity.baseHp).start();
		}

	}
	
	private BaseUpdateUI baseUpdateUI = new BaseUpdateUI(this);
	private SendRTimeBroadcastRunnable sendRTimeBroadcastRun = new SendRTimeBroadcastRunnable(this);
	private ReadHistoryItemRun readHistoryItemRun = new ReadHistoryItemRun(this);
	private ReadAndRefreshHistoryItemRun readAndRefreshHistoryItemRun = new ReadAndRefreshHistoryItemRun(this);
	/**
	 * The handler and runnables are created when the instance is built, so sendCmd and dispatch
	 * can post to them at any time, even before setContentView.
	 */
	private final BaseHandler baseHandler = new BaseHandler(this);
	
	/**
	 * 异步处理完成，发送更新屏幕线程UI
	 */
	@Override
	public void dispatch(int cmdType, byte[] paramArray, Object returnObj) {
		// Results are stored in the fields before baseUpdateUI is posted, because it reads
		// cmdType, paramArray and returnObj later on the main thread. A second dispatch before
		// that runs overwrites them.
		closeWaitingDialog();		
		if (outsideHandler == null)
		{
			this.cmdType = cmdType;
			this.paramArray = paramArray;
			this.returnObj = returnObj;

			baseHandler.post(baseUpdateUI);
			// bActivityHasStoped starts true and is cleared in onResume, so updateUI is never
			// posted before the first resume.
			if (!bActivityHasStoped && updateUI != null) {
				baseHandler.post(updateUI);
			}
		}
		else
		{
			// When an outside handler is set, it gets the result instead, with what = 1 for a
			// normal reply. exception() sends what = 0.
			android.os.Message message = new android.os.Message();
			CmdObject cmdObject = new CmdObject(cmdType, paramArray, returnObj);
			message.what = 1;
			message.obj = cmdObject;
			outsideHandler.sendMessage(message);
		}

	}

	@Override
	public void exception(int cmdType) {
		closeWaitingDialog();
        if (outsideHandler == null)
        {
        	this.cmdType = cmdType;
    		// returnObj is left as it was here; only paramArray is cleared.
    		this.paramArray = null;
			baseHandler.post(baseUpdateUI);
			if (!bActivityHasStoped && updateUI != null) {
				baseHandler.post(updateUI);
			}
        }
        else
        {
       		android.os.Message message = new android.os.Message();
       		CmdObject cmdObject = new CmdObject(cmdType, null, null);
       		message.what = 0;
       		message.obj = cmdObject;
       		outsideHandler.sendMessage(message);	
        }

	}

	/**
	 * Top bar 始终隐藏，参数不起作用
	 */
	public void setTopBarVisible(int visibility) {
		topBarView.setVisibility(View.GONE);
	}

	/**
	 * 看是否设置Bottom bar显示或隐藏
	 * 
	 * @param visibility
	 *            ( View.VISIBLE | View.INVISIBLE | View.GONE)
	 */
	public void setBottomBarVisible(int visibility) {
		bottomBarView.setVisibility(visibility);		
	}

	public void setBusCollectionMenuVisibility(boolean visibility) {
		bDisplayBusCollection = visibility;
	}

	public void setHomeMenuVisibility(boolean visibility) {
		bDisplayHomeMenu = visibility;
	}

	public void setExitMenuVisibility(boolean visibility) {
		bDisplayExitMenu = visibility;
	}

	/**
	 * 看是否设置back btn显示或隐藏
	 * 
	 * @param visibility
	 *            (View.VISIBLE | View.INVISIBLE | View.GONE)
	 */
	public void setBackVisible(int visibility) {
		backView.setVisibility(visibility);
	}

	/**
	 * 只显示返回键
	 */
	public void showOnlyExit() {
		backView.setVisibility(View.VISIBLE);
		homeView.setVisibility(View.INVISIBLE);
		menuView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 只显示menu
	 */
	public void showMenuButton(){
		menuView.setVisibility(View.VISIBLE);
	}
	public void showMenuButton(int visible){
		menuView.setVisibility(visible);
	}

	public void setMenuButtonBG(int resID){
		ImageView menu = (ImageView) this.findViewById(R.id.menu);
		menu.setImageResource(resID);
	}

	/**
	 * 回主操作页面
	 */
	public void baseGotoHomePage() {
		gotoHomePage(this);
	}
	/**
	 * The Context must be an Activity, because it is cast after startActivity to finish it.
	 */
	public static void gotoHomePage(Context activity){
		Intent intent = new Intent(activity, NewHomePageActivity.class);
		intent.putExtra("GoToHomePage", true);
		activity.startActivity(intent);
		((Activity) activity).finish();
	}

	/**
	 * 退出程序
	 */
	public void exitApp() {
		NewHomePageActivity.activity.exitApp();
		finish();
	}
	/**
	 * 返回
	 */
	public void onClickTopBackBtn() {
		onClickBackBtn();
	}

	/**
	 * A visible dialog web view takes the first back press. The second press leaves the page.
	 */
	public void onClickBackBtn() {
		if (dialog_webview != null)
		{
			if (dialog_webview.getVisibility() == View.VISIBLE)
			{
				dialog_webview.setVisibility(View.GONE);
				return;
			}
		}
		
			try {
				// A failure while getting the pop news list must not block finishing, so it is
				// caught.
				readyPopNewsItemList(2);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			bFinishing = true;
			finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always handled here, so the default back handling never runs. An open list popup
		// is dismissed first.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (myListPopup != null)
			{
				if (myListPopup.isShowing())
				{
					myListPopup.dismiss();
					return true;
				}
			}
			onClickBackBtn();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void menuClickHandle() {
		openOptionsMenu();
	}


	@Override
	protected void onResume() {
		
		// Screens not opened the normal way skip all resume work.
		if (!bNormalOpen)
		{
			return ;
		}
		
		super.onResume();
		bActivityHasStoped = false;
		bHasPaused = false;
		// Ad fragments start refreshing again here. onPause stops them.
		if (bigAdFragment != null){
			bigAdFragment.setRushAd(true);
		}
		if (adFragment != null){
			adFragment.setRushAd(true);
		}
		if (baseTextAdFragment != null){
			baseTextAdFragment.setRushAd(true);
		}
		
		MobclickAgent.onResume(this);

        try {
			readFloatList();
			initFloat();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// The bottom ad views are hidden when ads are closed globally, when the real time bar is
		// shown, or when the float window is turned off.
		if (CommonFunctions.ifCloseBottomAd || bDisplayBottomRTime || !bDisplayCustomFloatWindow) {
			View baseview_ad = this.findViewById(R.id.baseview_ad);
			View baseview_notitlead = this.findViewById(R.id.baseview_notitlead);
			View baseview_baseimgad = this.findViewById(R.id.baseview_baseimgad);
			baseview_ad.setVisibility(View.GONE);
			baseview_notitlead.setVisibility(View.GONE);
			baseview_baseimgad.setVisibility(View.GONE);
		}
		
		try {
				if (aMapEx != null)
				{
					aMapEx.setRotateWithSensor(true);
				}
				if (mapView != null) {
					mapView.onResume();
				}
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}	

		try {
			MobclickAgent.onResume(this);
		} catch (Exception ex) {

		}
		
		if (history_listView != null)
		{
			// A combined search on ZhanZhanParamActivity only reads history. Every other screen
			// reads and refreshes it.
			if (this instanceof ZhanZhanParamActivity && ((ZhanZhanParamActivity) this).bZongHeSearch)
			{
				baseHandler.post(readHistoryItemRun);
			}
			else
			{
				try {
					baseHandler.post(readAndRefreshHistoryItemRun);
				} 
				catch (Exception ex)
				{
					
				}
			}
		}
		
		// This is reset on each resume, so the next real time request counts as the first again.
		this.bFirstRequireRTimeData = true;
		if (bDisplayBottomRTime || this.bNeedRefreshRTimeData) {
			baseHandler.post(this.sendRTimeBroadcastRun);
		}

		try {
			// bJustSelCity skips the pop news once after a city change, then it is cleared.
			if (!NewHomePageActivity.bJustSelCity) {
				readyPopNewsItemList(1);
			}
			NewHomePageActivity.bJustSelCity = false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			popAfterCloseSomeActivity();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		View ll_location_permission_tips = this.findViewById(R.id.ll_location_permission_tips);
		if(!(ll_location_permission_tips == null)){
			ll_location_permission_tips.setVisibility(View.GONE);
		}
	}
	
	public void setNeedRefreshRTimeData(boolean flag)
	{
		this.bNeedRefreshRTimeData = flag;
		if (this.bNeedRefreshRTimeData)
		{
			// Setting the flag to true sends the real time broadcast at once, not only on the next
			// resume.
			baseHandler.post(sendRTimeBroadcastRun);			
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// super.onPause still runs first here, so the system callback is kept even for screens not
		// opened the normal way.
		if (!bNormalOpen)
		{
			return ;
		}
		
		bHasPaused = true;
		
		if (bigAdFragment != null){
			bigAdFragment.setRushAd(false);

		}
		if (adFragment != null){
			adFragment.setRushAd(false);
		}
		if (baseTextAdFragment != null){
			baseTextAdFragment.setRushAd(false);
		}
		
		MobclickAgent.onPause(this);		
			try {
				if (aMapEx != null)
				{
					aMapEx.setRotateWithSensor(false);
				}				
				if (mapView != null) {
					mapView.onPause();
				}
			} 
			catch (Exception ex) {
				ex.printStackTrace();
			}			

		try {
			MobclickAgent.onPause(this);
		} catch (Exception ex) {
		}
	}

}
