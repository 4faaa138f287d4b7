/*
 * Hosts an X5 WebView opened at the HomeUrl extra, with an optional title bar and a bottom bar for
 * home, back, forward and reload. Every link load passes through openOutside, which keeps web
 * schemes in the view and sends dial, WeChat pay and other app links to the system. A JavaScript
 * bridge named MyBus is attached. Long-pressing an image starts RecognizeQRCode, which captures
 * the window, decodes a QR code off the main thread, then opens or shows the text.
 */
package com.nordalix.mybus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.utils.MyBusJavascriptInterface_X5;
import com.nordalix.mybus.utils.ToastUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网页浏览页（X5 内核）：打开 HomeUrl，按 DispalyTitle / DisplayBottom 显示标题栏和底部的前进后退栏，
 * 电话、微信支付和其它 App 的链接交给系统处理。
 */
public class WebViewActivity_X5 extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private TextView titleView;
	private ImageView prePage, nextPage;
	/**
	 * Both extras may be absent. loadHome and the title code test them with TextUtils.isEmpty,
	 * which accepts null.
	 */
	private String homeUrl = "";
	private String shortTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_x5);
		setBottomBarVisible(View.GONE);

		Intent intent = getIntent();
		homeUrl = intent.getStringExtra("HomeUrl");
		shortTitle = intent.getStringExtra("ShortTitle");
		// The extra key is spelled DispalyTitle, so callers must use that exact key. When the
		// extras are absent, the title bar shows and the bottom bar is hidden.
		boolean displayTitle = intent.getBooleanExtra("DispalyTitle", true);
		boolean displayBottom = intent.getBooleanExtra("DisplayBottom", false);

		titleView = (TextView) findViewById(R.id.title);
		setTopBarVisible(displayTitle ? View.VISIBLE : View.GONE);
		if (!TextUtils.isEmpty(shortTitle)) {
			titleView.setText(shortTitle);
		}
		findViewById(R.id.webview_bottom).setVisibility(displayBottom ? View.VISIBLE : View.GONE);
		findViewById(R.id.homePage).setOnClickListener(this);
		findViewById(R.id.refreshPage).setOnClickListener(this);
		prePage = (ImageView) findViewById(R.id.prePage);
		nextPage = (ImageView) findViewById(R.id.nextPage);
		prePage.setOnClickListener(this);
		nextPage.setOnClickListener(this);
		// When backView is present, back taps step through page history before closing.
		if (backView != null) {
			backView.setOnClickListener(this);
		}

		webView = (WebView) findViewById(R.id.webview);
		// Settings and clients are installed before the first load, so the first page already goes
		// through them.
		initX5WebView();
		loadHome();
	}

	private void initX5WebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		// Fixing text zoom at 100 percent keeps system font scaling from enlarging page text.
		settings.setTextZoom(100);
		// A wide viewport with overview mode fits pages whose viewport is wider than the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Pages reach this native object as the JavaScript object MyBus.
		webView.addJavascriptInterface(new MyBusJavascriptInterface_X5(this, webView), "MyBus");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// 未指定标题时显示网页自己的标题
				if (TextUtils.isEmpty(shortTitle) && title != null) {
					titleView.setText(title);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the URL itself.
				return openOutside(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After each load, the back and forward buttons are enabled from the current
				// history state.
				prePage.setEnabled(view.canGoBack());
				nextPage.setEnabled(view.canGoForward());
			}
		});
		// 长按图片时识别二维码
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				WebView.HitTestResult result = webView.getHitTestResult();
				if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
						|| result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
					// Any image hit starts a scan of the whole window, not a decode of that
					// image's own data.
					new RecognizeQRCode(WebViewActivity_X5.this).start();
				}
				// Returns false so the long press is not consumed and default handling continues.
				return false;
			}
		});
	}

	private void loadHome() {
		if (TextUtils.isEmpty(homeUrl)) {
			return;
		}
		// The referer is read from the intent on every call, so the home button sends the same
		// header again.
		String referer = getIntent().getStringExtra("referer");
		if (!TextUtils.isEmpty(referer)) {
			// H5 支付页要求带上商户域名作为 Referer
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Referer", referer);
			webView.loadUrl(homeUrl, headers);
		} else {
			webView.loadUrl(homeUrl);
		}
	}

	/** 电话、微信支付和其它 App 的链接由系统打开，返回 true；网页链接留在本页 */
	private boolean openOutside(String url) {
		if (url == null) {
			return false;
		}
		if (url.startsWith("tel:")) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url.replace("//", ""))));
			return true;
		}
		// WeChat pay links return true even when no app handles them, so the page never tries to
		// load that scheme.
		if (url.startsWith("weixin://wap/pay?")) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}
		// Web schemes return false, so the WebView loads them itself.
		if (isAcceptedScheme(url)) {
			return false;
		}
		try {
			// Other schemes, including intent: URIs, are parsed. Clearing the component and
			// selector leaves an implicit intent for the system to resolve.
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.setComponent(null);
			intent.setSelector(null);
			// The intent starts only when some activity resolves it; otherwise the link is
			// dropped, because true is still returned.
			ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
			if (info != null) {
				startActivity(intent);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		// Every non-web URL returns true, even after a parse failure, so the WebView never loads
		// it.
		return true;
	}

	/** 网页内可直接加载的链接 */
	public static boolean isAcceptedScheme(String url) {
		String lower = url.toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
				|| lower.startsWith("about:") || lower.startsWith("javascript:") || lower.startsWith("data:");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.homePage) {
			loadHome();
		} else if (id == R.id.prePage) {
			if (webView.canGoBack()) {
				webView.goBack();
			}
		} else if (id == R.id.nextPage) {
			if (webView.canGoForward()) {
				webView.goForward();
			}
		} else if (id == R.id.refreshPage) {
			webView.reload();
		} else if (id == R.id.back) {
			// The title-bar back button steps through page history first and closes the activity
			// only at the first page.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back steps through history the same way. With no history left, it falls through
		// to the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 识别当前页面图片中的二维码：在主线程截下页面，后台解码；网址在本应用中打开，其它内容提示出来
	 */
	public static class RecognizeQRCode extends Thread {
		/**
		 * Holds the activity weakly, so a slow decode does not keep a closed activity alive. The
		 * result is dropped if the activity is gone or finishing.
		 */
		private final WeakReference<Activity> activityRef;
		private final Bitmap bitmap;

		/**
		 * Must run on the main thread, because it draws the window's view tree into a bitmap.
		 */
		public RecognizeQRCode(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
			View decor = activity.getWindow().getDecorView();
			Bitmap shot = null;
			// A window that has not been laid out gives no bitmap, and run then returns without
			// decoding.
			if (decor.getWidth() > 0 && decor.getHeight() > 0) {
				shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
				decor.draw(new Canvas(shot));
			}
			bitmap = shot;
		}

		@Override
		public void run() {
			if (bitmap == null) {
				return;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// One ARGB int per pixel; for example, a 1080 by 1920 window needs 2,073,600 entries.
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			String text = null;
			try {
				// Any decode failure leaves text null, so nothing is shown.
				Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(width, height, pixels))));
				text = result.getText();
			} catch (Exception e) {
				// 图片中没有二维码
			}
			final Activity activity = activityRef.get();
			if (text == null || activity == null || activity.isFinishing()) {
				return;
			}
			final String code = text;
			// The result goes back to the main thread for the UI calls.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Accepted schemes other than javascript: open through NotifyHandler.enterUrl.
					// Anything else, including plain text, is shown as a toast.
					if (isAcceptedScheme(code) && !code.toLowerCase().startsWith("javascript:")) {
						NotifyHandler.enterUrl(activity, code, false, true, false, true, "", false, false, false, "");
					} else {
						ToastUtil.show(code);
					}
				}
			});
		}
	}
}
