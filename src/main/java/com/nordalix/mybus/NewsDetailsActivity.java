/*
 * Shows one news item that it fetches from a server. onCreate checks the environment, reads a
 * CommonParam from the intent's byte extra and builds an HttpProcessor for command 1011. It sends
 * the command and shows a waiting dialog. responseTask, which is handed to BaseActivity's
 * onCreate, checks the inherited cmdType and paramArray. It then fills the image, title and body,
 * and rewrites the body's links. Image taps, long presses, link taps and the share/list menu all
 * act on the loaded newsItem.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CommonParam;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.httppool.HttpProcessor;

public class NewsDetailsActivity extends BaseActivity implements IDispatcher {
	/**
	 * Stays null until a 1011 reply is parsed, so the menu and image listeners check it before
	 * use.
	 */
	private NewsItem newsItem = null;	
	
	private CommonParam cp;
	
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		cp = null;
		// responseTask is a field initializer, so it is already set when this two-argument
		// onCreate receives it.
		super.onCreate(savedInstanceState,responseTask);
				
		setContentView(R.layout.newsdetails);
		
		// A failed environment check closes the screen before any intent extras are read.
		if(!CommonFunctions.checkEnvData(this)) {
			finish();
			return;
		}
		setTopBarVisible(View.GONE);
		showMenuButton();
		
		Intent intent = this.getIntent();
		
		byte[] objBuffer = intent.getByteArrayExtra("CommonParam");
		cp = CommonParam.deserialize(objBuffer);
		objBuffer = null;
		
		
		String serverAddress = intent.getStringExtra("server_address");
		// A missing or empty "server_address" extra falls back to the default servlet address.
		if((serverAddress == null) || (serverAddress.equals("")))
			serverAddress = CommonFunctions.HttpHandler_MyBusServletAddress;
		// 1011 is the command code that responseTask compares cmdType against.
		baseHp = new HttpProcessor(serverAddress, 1011, cp, this);
		sendCmd();
		
		// The dialog is opened after sendCmd, and responseTask closes it before doing anything
		// else.
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		setTitle("");
	}	
	
	Runnable responseTask = new Runnable() {
		public void run() {
			try {
				closeWaitingDialog();
				if(cmdType == 1011) {
					
					// An empty reply leaves nothing to show, so the screen closes.
					if((paramArray == null) || (paramArray.length == 0))
					{
						finish();
						return;
					}
					
					newsItem = NewsItem.deserialize(paramArray);
					
					String imgurl = newsItem.getImgurl();
					// The image view is only made visible, clickable and loaded when imgurl is
					// non-empty.
					if((imgurl != null) && (!imgurl.equals(""))) {
						View v = findViewById(R.id.news_image);
						v.setVisibility(View.VISIBLE);
						v.setOnClickListener(new img_ClickListener());
						v.setOnLongClickListener(new img_LongClickListener());
						ImageView iv = (ImageView)findViewById(R.id.news_image);
						Glide.with(NewsDetailsActivity.this).load(imgurl).into(iv);
					}
					TextView newsTitle = (TextView) findViewById(R.id.newsTitle_Details); 
					TextView newsDetails = (TextView) findViewById(R.id.news_Details); 
					newsTitle.setText(newsItem.getTitle());
					newsDetails.setText( newsItem.getContent() );
							
					// Link spans only exist to replace when the view holds Spannable text.
					CharSequence text = newsDetails.getText();
	                if(text instanceof Spannable) {
	                	
	                     int end = text.length();
	                     Spannable sp = (Spannable)newsDetails.getText();
	                     URLSpan[] spans = sp.getSpans(0, end, URLSpan.class);
	                     // The text is copied and every span is cleared, then only the link ranges
	                     // get new spans, so any other styling is dropped. For example, a link
	                     // over characters 5 to 20 gets a MyURLSpan over 5 to 20.
	                     SpannableStringBuilder style=new SpannableStringBuilder(text);
	                     style.clearSpans();//should clear old spans
	                     for(URLSpan url:spans) {
	                            MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
	                            style.setSpan(myURLSpan,sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                     }
	                     newsDetails.setText(style);              
	                }
				}
			}catch(Exception e) {
				finish();
			}
			return;
		}
		
	};

    /**
     * Sends body link taps to the in-app URL handler or the dialer instead of the default URL
     * action.
     */
    private class MyURLSpan extends ClickableSpan{
        private String url;
        MyURLSpan(String url) {
               this.url=url;
        }
        @Override
        public void onClick(View widget) {
        	if(url.toLowerCase().startsWith("http")) {
        		NotifyHandler.enterUrl(NewsDetailsActivity.this, url, true, true, false, false, "", false, false, false, "");
        	}
        	else if(url.toLowerCase().startsWith("tel")) {
				// A failure to start the dialer is ignored.
				try {
        			//用intent启动拨打电话的程序
					Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse(url)); 
        			startActivity(intent); 
					
        		}catch(Exception e) {
        		}
        	}
        	return;
        }

    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 1 and 2 are the "列表" and "分享" items added in onCreateOptionsMenu.
		int MenuID = item.getItemId();
		
		if(MenuID == 1) {
			
			Intent intent = new Intent(this, NewsListActivity.class);
			// REORDER_TO_FRONT brings an existing list screen forward instead of stacking a new
			// one, and this screen then finishes.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
		else if(MenuID == 2) {
			if(newsItem != null)
				CommonFunctions.tipShareDialog(this, "资讯分享", newsItem.getContent());
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 2, Menu.NONE, "分享");
		menu.add(Menu.NONE, 1, Menu.NONE, "列表");
		return super.onCreateOptionsMenu(menu);
    }
	
	

	private class img_LongClickListener implements View.OnLongClickListener {
		public boolean onLongClick(View v) {
			// With no item or a blank clickurl, it returns false and does nothing.
			if((newsItem == null) || (newsItem.getClickurl().trim().equals(""))) {
				return false;
			}
			try {
			// Types "0" to "2" open the trimmed clickurl in WebViewActivity_X5 as "HomeUrl". Type
			// "3" dials it.
			if((newsItem.getImgtype().equals("0")) || (newsItem.getImgtype().equals("1")) || (newsItem.getImgtype().equals("2"))) {
				Intent intent = new Intent();
	            intent.putExtra("HomeUrl", newsItem.getClickurl().trim());
	        	intent.setClass(NewsDetailsActivity.this, WebViewActivity_X5.class);
	        	startActivity(intent);
			}
			else if(newsItem.getImgtype().equals("3")) {
				//用intent启动拨打电话的程序
     			Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" +newsItem.getClickurl().trim()));             
    			startActivity(phoneIntent);
			}
			
			}catch(Exception e) {
			}
			// Returns true for the types handled above, so the tap handler does not also run.
			return "0".equals(newsItem.getImgtype()) || "1".equals(newsItem.getImgtype()) || "2".equals(newsItem.getImgtype()) || "3".equals(newsItem.getImgtype());
						
		}
	}


	

	/**
	 * Taps dispatch on imgtype, and each "n" and "1n" pair acts the same. Types 1 and 11 are
	 * ignored. Types 2 and 12 dial or open a URL, 3 and 13 open a URL, 4 and 14 dial, and 5 and 15
	 * open an activity or an outside app.
	 */
	private class img_ClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if((newsItem == null) || (newsItem.getClickurl().trim().equals(""))) {
				return;
			}
			
			try {
			
			if((newsItem.getImgtype().equals("1")) || (newsItem.getImgtype().equals("11"))) {
				// 类型1和11点击时不做处理
			}
			else if((newsItem.getImgtype().equals("2")) || (newsItem.getImgtype().equals("12"))) {
				if(TextUtils.isDigitsOnly(newsItem.getClickurl().trim()))  // 全是数字，认为这是一个电话
				{
					//用intent启动拨打电话的程序
	     			Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" +newsItem.getClickurl().trim()));             
	    			startActivity(phoneIntent);  
				}
				else
				{
					if(!newsItem.getClickurl().trim().equals("")) {
						String url = newsItem.getClickurl().trim();

						NotifyHandler.enterUrl(NewsDetailsActivity.this, url, true, true, false, false, "", false, false, false, "");
					}
				}
			}
			else if((newsItem.getImgtype().equals("3")) || (newsItem.getImgtype().equals("13"))) {
				if(!newsItem.getClickurl().trim().equals("")) {
					NotifyHandler.enterUrl(NewsDetailsActivity.this, newsItem.getClickurl().trim(), true, true, false, false, "", false, false, false, "");
				}
			}
			
			else if((newsItem.getImgtype().equals("4")) || (newsItem.getImgtype().equals("14"))) {
				if(!newsItem.getClickurl().trim().equals("")) {
					//用intent启动拨打电话的程序
         			Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" +newsItem.getClickurl().trim()));             
        			startActivity(phoneIntent);
				}
			}
			else if((newsItem.getImgtype().equals("5")) || (newsItem.getImgtype().equals("15"))) {
				if(!newsItem.getClickurl().trim().equals("")) {
					// Types 5 and 15 pass the trimmed clickurl with an empty extra string and
					// false.
					NotifyHandler.openActivityOrOutsideApp(NewsDetailsActivity.this, newsItem.getClickurl().trim(), "", false);
				}
			}
			}
			catch(Exception e) {
				// Unlike responseTask, a failure here only prints the stack trace and the screen
				// stays open.
				e.printStackTrace();
			}
		}
	}
}
