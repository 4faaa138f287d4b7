package com.nordalix.mybus.defines;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.nordalix.mybus.NewsTitleService;
import com.nordalix.mybus.R;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.ApplicationInitUtil;
import com.nordalix.mybus.utils.DialogAdEntity;
import com.nordalix.mybus.utils.FloatWindow;
import com.nordalix.mybus.utils.MyBusJavascriptInterface_X5;
import com.nordalix.mybus.utils.PopDialogHandler;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.SpeedDialOverlayLayout;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.UniversalHttpUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends MyFragmentActivity implements
        IDialogActivityCallBack, IDispatcher,
        IHistoryItemHandler, IListPopupDispatcher {

	public static final Pattern ACCEPTED_URI_SCHEME = Pattern .compile("(?i)((?:http|https|ftp|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");
	
	public boolean bHasPaused = false;
	
	public FloatWindow floatDialog = null;
	private SpeedDialOverlayLayout mask;
	
	public List<FirstLastClass> seTimes = new ArrayList<FirstLastClass>();
	private boolean bSeTimesOrShiKeBiao = false;
	
	private int popNewsItemId = -1;
	public WebView dialog_webview;

	private ViewStub viewstub_webview;
	
	private List<DialogAdEntity> chaPingCsjNewAdList = new ArrayList<DialogAdEntity>();
	private List<DialogAdEntity> chaPingTencentAdList = new ArrayList<DialogAdEntity>();
	private List<DialogAdEntity> chaPingTencentcpAdList = new ArrayList<DialogAdEntity>();
	private List<DialogAdEntity> chaPingBaiduAdList = new ArrayList<DialogAdEntity>();
	private List<DialogAdEntity> chaPingBaiducpAdList = new ArrayList<DialogAdEntity>();
	private List<DialogAdEntity> chaPingHuaweiAdList = new ArrayList<DialogAdEntity>();
	private List<DialogAdEntity> chaPingAdscopeAdList = new ArrayList<DialogAdEntity>();
	private List<DialogAdEntity> chaPingMygoAdList = new ArrayList<DialogAdEntity>();
	private List<DialogAdEntity> chaPingZhangYuAdList = new ArrayList<DialogAdEntity>();
	private List<DialogAdEntity> chaPingKsAdList = new ArrayList<DialogAdEntity>();
	private List<DialogAdEntity> chaPingPddAdList = new ArrayList<DialogAdEntity>();
	
	public boolean bIsGettingChaPingAdJuHe = false;
	public boolean bTryingDisplayChaPingJuhe = false;
	public boolean bChaPingAdDisplaying = false;
	public boolean bReadyPopNewsItemListing = false;
	private String chaPingCityCode = "";
	private List<DialogAdEntity> chaPingAdList;
	final MonitorJuHeAdThread monitorJuHeAdThread = new MonitorJuHeAdThread(this);
	
	private WebHandler webHandler = new WebHandler(this);
	private final BaseHandler baseHandler = new BaseHandler(this);
	
	public void setBusInfoVisibility(int visibility)
	{
		View busView = (View) this.findViewById(R.id.view_businfo);
		busView.setVisibility(visibility);
		busView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new MessageEvent(CommonFunctions.CloseReqRTimeDataActivity_BroadCast));
			}
		});
	}
	
	/**
	 * 关闭键盘事件
	 */
	public static void hideKeyboard(Activity activity, View ed) {
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
		} catch (NullPointerException e) {
		}
	}

	public static void autoInputmethod(Context context, View view) {
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (NullPointerException e) {
		}
	}

	public void showToast(String info) {
		if (StringUtils.isNotEmpty(info)) {
			ToastUtil.show(info);
		}
	}

	public void authToken() {
		UniversalHttpUtil.authToken(this, true);
	}

	public boolean isbHasPaused() {
		return bHasPaused;
	}

	public void setbHasPaused(boolean bHasPaused) {
		this.bHasPaused = bHasPaused;
	}

	public void readFloatList()
	{
		String localclass_name = this.getLocalClassName();
		CommonFunctions.floatItemList.clear();
		for (int i = 0; i < NewsTitleService.allNewsItemVector.size(); i++)
		{
			NewsItem item = NewsTitleService.allNewsItemVector.get(i);
			boolean bAddit = item.getImgtype().equals("281") || item.getImgtype().equals("282") || item.getImgtype().equals("283") 
					|| item.getImgtype().equals("284") || item.getImgtype().equals("285");
			if (bAddit && Utils_2.checkCurrentViewDisplayOrUndisplay(this, item.getDisplayview(), item.getUndisplayview(), localclass_name))
			{
				boolean bB1 = true;
				for (int j = 0; j < CommonFunctions.floatItemListRemove.size(); j++)
				{
					NewsItem item1 = CommonFunctions.floatItemListRemove.get(j);
					if (item.getId() == item1.getId())
					{
						bB1 = false;
						break;
					}
				}
				if (bB1)
					CommonFunctions.floatItemList.add(item);
			}
		}
	}

	public void initFloat()
	{
		if (CommonFunctions.floatItemList.size() > 0)
		{
			mask = (SpeedDialOverlayLayout) findViewById(R.id.mask);
			if (floatDialog == null)
			{
				int halfStatusBarHeight = 0;
				floatDialog = new FloatWindow(this, 1, halfStatusBarHeight, new FloatWindow.IOnItemClicked(){

					@Override
					public void onBackItemClick() {
						
						floatDialog.openOrCloseMenu();
					}

					@Override
					public void onCloseItemClick() {
						
						mask.hide();
						floatDialog.dismiss();
					}

					@Override
					public void onClose() {
						
						mask.hide();
					}

					@Override
					public void onExpand() {
						
						mask.show();
					}});
				
				try {
					mask.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							floatDialog.openOrCloseMenu();
						}
					});
					floatDialog.show();
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			else
			{
				floatDialog.refresh();
			}
		}
		else
		{
			if (floatDialog != null)
				floatDialog.dismiss();
		}
	}

	public void setStartEndTime(RouteRTimeInfo info, boolean bSeTimesOrShiKeBiao)
	{
		seTimes = new ArrayList<FirstLastClass>();
		boolean bCanFaChe = true;
		if (info != null && info.getRouteBean() != null)
		{
			seTimes = info.getRouteBean().getSeutimes();
			if (info.getUpperOrDown().equals("2"))
				seTimes = info.getRouteBean().getSedtimes();
			if (seTimes.size() == 1)
			{
				String start = seTimes.get(0).getFirst().trim();
				String end = seTimes.get(0).getLast().trim();
				if (start.equals("-1") || end.equals("-1"))
				{
					bCanFaChe = false;
				}
			}
			
			LinearLayout ll_start_end_time = (LinearLayout) this.findViewById(R.id.ll_start_end_time);
			CommonFunctions.displayStartAndEndTime(seTimes, ll_start_end_time, info.getRouteBean().getShowFirstLast(), true);
		}
		TextView tv_setimes = (TextView) this.findViewById(R.id.tv_setimes);
		tv_setimes.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_setimes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils_2.doubleClick(1000))
					return;
				displayStartEndTimes(BaseActivity.this.bSeTimesOrShiKeBiao);
			}
		});
		tv_setimes.setVisibility(View.VISIBLE);
		if (bCanFaChe)
		{
			if (bSeTimesOrShiKeBiao)
			{
				this.bSeTimesOrShiKeBiao = false;
				tv_setimes.setText("发车预测(含线路详情)");
			}
			else
			{
				this.bSeTimesOrShiKeBiao = false;
				tv_setimes.setText("线路详情");
			}
		}
	}

	public void readyPopNewsItemList(int status)
	{
		if (bReadyPopNewsItemListing == true)
			return;
		bReadyPopNewsItemListing = true;
		List<IGuangGaoItem> itemList = new ArrayList<IGuangGaoItem>();
		List<IGuangGaoItem> itemList1 = new ArrayList<IGuangGaoItem>(); 
		if (status == 2)
			CommonFunctions.afterClosePopNewsItemList.clear();
		if (NewsTitleService.popUpNewsItemVector != null)
		{
			String localclass_name = this.getLocalClassName();
			for (int i = 0; i < NewsTitleService.popUpNewsItemVector.size(); i++)
			{
				NewsItem item = (NewsItem) NewsTitleService.popUpNewsItemVector.get(i);
				if (item == null)
					continue;
				if (!Utils_2.checkCurrentViewDisplayOrUndisplay(this, item.getDisplayview(), item.getUndisplayview(), localclass_name))
					continue;
				switch(status)
				{
					case 1:
						if (item.getTrigger().equals("") || item.getTrigger().equals("1"))
							itemList.add(item);
						break;
					case 2:
						if (item.getTrigger().equals("0"))
							CommonFunctions.afterClosePopNewsItemList.add(item);
						break;
					case 3:
						if (item.getTrigger().equals("") || item.getTrigger().equals("1"))
							itemList1.add(item);
				}
			}
			if (status == 1)
				popAfterOpenSomeActivity(itemList);
			else if (status == 3)
				popOnReadedNews(itemList1);
		}
		
		bReadyPopNewsItemListing = false;
	}
	
	public void popAfterOpenSomeActivity(List<IGuangGaoItem> itemList)
	{
		if (itemList.size() > 0)
		{
			PopDialogHandler pdh = new PopDialogHandler(this, itemList);
			pdh.Pop(false, false);
		}
	}
	
	public void popOnReadedNews(List<IGuangGaoItem> itemList)
	{
		if (itemList.size() > 0)
		{
			PopDialogHandler pdh = new PopDialogHandler(this, itemList);
			pdh.Pop(false, false);
		}
	}
	
	public void popAfterCloseSomeActivity()
	{
		if (CommonFunctions.afterClosePopNewsItemList.size() > 0)
		{
			List<IGuangGaoItem> itemList = new ArrayList<IGuangGaoItem>();
			itemList.addAll(CommonFunctions.afterClosePopNewsItemList);
			PopDialogHandler pdh = new PopDialogHandler(this, itemList);
			pdh.Pop(false, false);
			CommonFunctions.afterClosePopNewsItemList.clear();
		}
	}

	public void initWebView()
	{
		if (viewstub_webview == null && dialog_webview == null)
		{
			this.viewstub_webview = (ViewStub) this.findViewById(R.id.viewstub_webview);
			viewstub_webview.inflate();
			
			dialog_webview = (WebView) findViewById(R.id.dialog_webview);
			dialog_webview.setVisibility(View.GONE);
			
			
			dialog_webview.setBackgroundColor(0);
			dialog_webview.getBackground().setAlpha(0);
			dialog_webview.setLongClickable(true);
			dialog_webview.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			
			dialog_webview.getSettings().setJavaScriptEnabled(true);
			dialog_webview.addJavascriptInterface(new MyBusJavascriptInterface_X5(this,  dialog_webview, webHandler), "MyBus");
			dialog_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			dialog_webview.getSettings().setTextZoom(100);
			//    设置是否有可调整的缩放控件
		    dialog_webview.getSettings().setSupportZoom(true);
		    //    设置是否使用内置的缩放控件
		    dialog_webview.getSettings().setBuiltInZoomControls(true);
			dialog_webview.getSettings().setUseWideViewPort(true);
			dialog_webview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
			dialog_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

			dialog_webview.setWebChromeClient(new WebChromeClient(){

				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					
					return super.onJsAlert(view, url, message, result);
				}
			});
			dialog_webview.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					try {
						boolean bIsScheme = BaseActivity.acceptedScheme(url);
						if (!bIsScheme) {
							Intent intent;
							try {
								intent = Intent.parseUri(url,
										Intent.URI_INTENT_SCHEME);
							} catch (URISyntaxException ex) {
								return super.shouldOverrideUrlLoading(view, url);
							}
							intent.setComponent(null);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
								intent.setSelector(null);
							}
							// 得到本地系统内可以响应这个Intent的应用程序
							PackageManager pm = getPackageManager();
							ResolveInfo info = pm.resolveActivity(intent, 0);
							if (info == null) {
								return super.shouldOverrideUrlLoading(view, url);
							}

							try {
								startActivity(intent);
								return true;
							} catch (ActivityNotFoundException urise) {
								// Can't be handled.
								return super.shouldOverrideUrlLoading(view, url);
							}
						}
					}
					catch (Exception e)
					{
						
					}
					return super.shouldOverrideUrlLoading(view, url);
				}
			    
			    @Override
			    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			    	
			    	CommonFunctions.isDialogCanShow = false;
			    	if (dialog_webview != null)
			    		dialog_webview.setVisibility(View.GONE);
			    	super.onReceivedError(view, errorCode, description, failingUrl);
			    }
			    
			    @Override
			    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			    	
			    	CommonFunctions.isDialogCanShow = false;
			    	if (dialog_webview != null)
			    		dialog_webview.setVisibility(View.GONE);
			    	super.onReceivedSslError(view, handler, error);
			    }
			    
			    @Override
			    public void onLoadResource(WebView view, String url) {
			    	
			    	super.onLoadResource(view, url);
			    }
			    
			    
			    @Override
			    public WebResourceResponse shouldInterceptRequest(
			    		WebView view, String url) {
			       
			      
			    	return super.shouldInterceptRequest(view, url);
			    }
				
				
				@Override
				public void onPageFinished(WebView view, String url) {
					
					super.onPageFinished(view, url);
					
					if (!CommonFunctions.isDialogCanShow)
						return;

					if (dialog_webview != null)
						dialog_webview.setVisibility(View.VISIBLE);
				}
				
				
			});
				
			dialog_webview.setWebChromeClient(new WebChromeClient() {
			    @Override
			    public void onProgressChanged(WebView view, int newProgress) {
			    }

			    @Override
			    public void onReceivedTitle(WebView view, String title) {
			    }
			});

			dialog_webview.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onShowFileChooser(
						WebView webView, ValueCallback<Uri[]> filePathCallback,
						WebChromeClient.FileChooserParams fileChooserParams) {
					return true;
				}

				@Override
				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				}
			});
			dialog_webview.setDownloadListener(new WebViewDownLoadListener());
			dialog_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			dialog_webview.getSettings().setDomStorageEnabled(true);
		}
	}
	
	private class WebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			NotifyHandler.enterUrlOutside(BaseActivity.this, url);
		}
	}

	public static boolean acceptedScheme(String uri) {
		uri = uri.toLowerCase();
		if (ACCEPTED_URI_SCHEME.matcher(uri).matches()) {
			return true;
		}
		return false;
	}

	public void getChaPingAdJuHe(final String cityCode, final int newsId, final List<DialogAdEntity> adEntityList)
	{
		if (bIsGettingChaPingAdJuHe)
			return;
		if (bChaPingAdDisplaying)
			return;
		this.chaPingCityCode = cityCode;
		this.popNewsItemId = newsId;
		this.chaPingAdList = adEntityList;
		bTryingDisplayChaPingJuhe = false;
		bIsGettingChaPingAdJuHe = true;
		ApplicationInitUtil.bIsChaPingDisplaying = false;
		baseHandler.removeCallbacks(monitorJuHeAdThread);
		
		baseHandler.postDelayed(monitorJuHeAdThread, 1000 * 6);

		// 串行竞价的渠道不在此处单独请求
		for (int i = 0; i < adEntityList.size(); i++)
		{
			final DialogAdEntity adEntity = adEntityList.get(i);
			if (!SoftwareVersionControl.mygoChaPingAdSerialMode.equals("0") && adEntity.getThirdName().startsWith("myadcp") && adEntity.getEcpm() >= 0)
				continue;
			if (!SoftwareVersionControl.csjChaPingAdSerialMode.equals("0") && adEntity.getThirdName().startsWith("chuanshanjiacp") && adEntity.getEcpm() >= 0)
				continue;
			if (!SoftwareVersionControl.ksChaPingAdSerialMode.equals("0") && adEntity.getThirdName().startsWith("kuaishou") && adEntity.getEcpm() >= 0)
				continue;
			if (!SoftwareVersionControl.gdtChaPingAdSerialMode.equals("0") && adEntity.getThirdName().startsWith("tencent") && adEntity.getEcpm() >= 0)
				continue;
			if (!SoftwareVersionControl.baiduChaPingAdSerialMode.equals("0") && adEntity.getThirdName().startsWith("baidu") && adEntity.getEcpm() >= 0)
				continue;
			if (!SoftwareVersionControl.huaweiChaPingAdSerialMode.equals("0") && adEntity.getThirdName().equals("huaweicp") && adEntity.getEcpm() >= 0)
				continue;
			if (!SoftwareVersionControl.adscopeChaPingAdSerialMode.equals("0") && adEntity.getThirdName().equals("adscopecp") && adEntity.getEcpm() >= 0)
				continue;
			if (!SoftwareVersionControl.zhangyuChaPingAdSerialMode.equals("0") && adEntity.getThirdName().equals("zhangyucp") && adEntity.getEcpm() >= 0)
				continue;
			if (!SoftwareVersionControl.pddChaPingAdSerialMode.equals("0") && adEntity.getThirdName().startsWith("pdd") && adEntity.getEcpm() >= 0)
				continue;
			GetChaPingAdJuHeThread chaPingAdJuHeThread = new GetChaPingAdJuHeThread(this, adEntity);
			new Thread(chaPingAdJuHeThread).start();
		}
		
		if (!SoftwareVersionControl.mygoChaPingAdSerialMode.equals("0"))
		{
			this.chaPingMygoAdList = MySplashFragmentActivity.getThirdPartAdEntityListAndPaiXu(adEntityList, "myadcp");
			executeMygoSerialBidding();
		}
		if (!SoftwareVersionControl.csjChaPingAdSerialMode.equals("0"))
		{
			this.chaPingCsjNewAdList = MySplashFragmentActivity.getThirdPartAdEntityListAndPaiXu(adEntityList, "chuanshanjiacp");
			executeCsjNewSerialBidding();
		}
		if (!SoftwareVersionControl.ksChaPingAdSerialMode.equals("0"))
		{
			this.chaPingKsAdList = MySplashFragmentActivity.getThirdPartAdEntityListAndPaiXu(adEntityList, "kuaishoucp");
			executeKsSerialBidding();
		}
		if (!SoftwareVersionControl.pddChaPingAdSerialMode.equals("0"))
		{
			this.chaPingPddAdList = MySplashFragmentActivity.getThirdPartAdEntityListAndPaiXu(adEntityList, "pddcp");
			executePddSerialBidding();
		}
		if (!SoftwareVersionControl.gdtChaPingAdSerialMode.equals("0"))
		{
			this.chaPingTencentAdList = MySplashFragmentActivity.getThirdPartAdEntityListAndPaiXu(adEntityList, "tencent");
			this.executeTencentSerialBidding();
			this.chaPingTencentcpAdList = MySplashFragmentActivity.getThirdPartAdEntityListAndPaiXu(adEntityList, "tencentcp");
			this.executeTencentcpSerialBidding();
		}
		if (!SoftwareVersionControl.baiduChaPingAdSerialMode.equals("0"))
		{
			this.chaPingBaiduAdList = MySplashFragmentActivity.getThirdPartAdEntityListAndPaiXu(adEntityList, "baidusdk");
			this.executeBaiduSerialBidding();
			this.chaPingBaiducpAdList = MySplashFragmentActivity.getThirdPartAdEntityListAndPaiXu(adEntityList, "baidusdkcp");
			this.executeBaiducpSerialBidding();
		}
		if (!SoftwareVersionControl.huaweiChaPingAdSerialMode.equals("0"))
		{
			this.chaPingHuaweiAdList = MySplashFragmentActivity.getThirdPartAdEntityListAndPaiXu(adEntityList, "huaweicp");
			this.executeHuaweiSerialBidding();
		}
		if (!SoftwareVersionControl.adscopeChaPingAdSerialMode.equals("0"))
		{
			this.chaPingAdscopeAdList = MySplashFragmentActivity.getThirdPartAdEntityListAndPaiXu(adEntityList, "adscopecp");
			this.executeAdscopeSerialBidding();
		}
		if (!SoftwareVersionControl.zhangyuChaPingAdSerialMode.equals("0"))
		{
			this.chaPingZhangYuAdList = MySplashFragmentActivity.getThirdPartAdEntityListAndPaiXu(adEntityList, "zhangyucp");
			this.executeZhangYuSerialBidding();
		}
	}
}
