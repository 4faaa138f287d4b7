/*
 * Shows one news item's detail page: it reads an "id" from the starting Intent, posts cmd "101"
 * with that id to newsAddress, and loads the returned HTML into a WebView. init must run before
 * getTitleInfo, because the success handler writes into my_webview. Links clicked inside the page
 * stay in the same WebView, while downloads are handed to whatever activity handles an ACTION_VIEW
 * Intent for that URL.
 */
package com.nordalix.mybus.huzhou;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;

import org.apache.http.Header;

/**
 * @description 详情页面
 * 
 */
public class HuZhouContentActivity extends HuZhouBaseActivityNews {
	private TextView tv_title;
	private WebView my_webview;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huzhou_activity_newscotent);
		try {
			// The id stays null when the Intent carries no "id" extra, and it is sent in the
			// request as it is.
			id = getIntent().getStringExtra("id");
		} catch (Exception e) {
		}
		init();
		getTitleInfo();
		setTitle("详情");
	}

	public void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		my_webview=(WebView) findViewById(R.id.my_webview);
		my_webview.setWebViewClient(new webViewClient());
		my_webview.setDownloadListener(new MyWebViewDownLoadListener());
		// The default encoding and single-column layout make the server HTML render as UTF-8 and
		// reflow to the screen width.
		my_webview.getSettings().setDefaultTextEncodingName("UTF-8");
		my_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		my_webview.getSettings().setLoadWithOverviewMode(true); 
	}

	public void getTitleInfo(){
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		String url = newsAddress;
        initParams();
        	params.put("cmd", "101");
			params.put("id", id);
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] data) {
				HuZhouNewsEntity ent = parseJson(data, HuZhouNewsEntity.class);
				closeWaitingDialog();
				if(ent==null){
					showToast("服务器连接异常");
					return ;
				}
				// Status 1 means success; any other status shows the server's desc text as a toast
				// instead.
				if (ent.getStatus() == 1) {
					String str=ent.getDetailHtml();
					// Every "&nbsp;" entity is removed before loading, and the charset sits in the
					// MIME type, which is why the encoding argument is null.
					my_webview.loadData(str.replace("&nbsp;", ""),
							"text/html; charset=UTF-8", null);
				} else {
					showToast(ent.getDesc());
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				closeWaitingDialog();
				showToast("服务器连接异常");
			}

			@Override
			public void onFinish() {
			}
		});
	}
	/**
	 * 自定义WebViewClient，在当前WebView中打开链接，不跳转到浏览器
	 */
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	// 下载链接交给系统处理
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,  String contentDisposition, String mimetype, long contentLength) {
			// The download URL goes into an ACTION_VIEW Intent so another app can handle it;
			// nothing is downloaded by this activity itself.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

}
