/*
 * Shows help text fetched from the server while a modal "reading" dialog is up. onCreate checks
 * the environment data, builds an HttpProcessor for command 1020 with id 1, and posts an AsyncTask
 * that starts the processor on its own thread. The IDispatcher callbacks dispatch and exception
 * store a reply or error and post a result runnable to the main handler, or park it in
 * pendingRunnable while the activity is stopped. The success runnable closes the dialog and shows
 * the deserialized NewsItem content. The error runnable closes the dialog, shows a toast and
 * finishes.
 */
package com.nordalix.mybus;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CommonParam;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.httppool.HttpProcessor;

public class HelpActivity extends BaseActivity implements IDispatcher{

	//UI成员
	private CustomDialog.Builder alertDialog = null;

	/**
	 * Built in initHelpData before GetHelpHttpAsyncTask is posted, so it is set by the time the
	 * task's background thread uses it.
	 */
	private HttpProcessor getHelpHttpProcessor = null;
	//帮助服务线程
	private GetHelpHttpAsyncTask getHelpHttpAsyncTask = null;
	/**
	 * Starts true, so dispatch and exception post nothing until onResume; results arriving after
	 * onStop are kept and posted on the next onResume.
	 */
	private boolean bActivityHasStoped = true;
	// 停止期间到达的结果, 恢复时再显示
	private volatile Runnable pendingRunnable = null;
	
	//服务器返回的命令类型
	private int cmdType;
	//服务器返回的字节数组
	private byte[] paramArray;

	/**
	 * The no-argument Handler binds to the Looper of the thread creating the activity, the main
	 * thread, so every runnable posted here can touch the UI.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help);
		
		// 检查基本环境参数
    	if (!CommonFunctions.checkEnvData(this)) {
    		// Returning after finish skips initHelpData, so no request is sent and no dialog is
    		// shown.
    		finish();
    		return;
    	}

		initHelpData();
	}

	//初始化查询数据内容
	public void initHelpData() {
		TextView appVerTextView = (TextView) findViewById(R.id.help_Version);
		appVerTextView.setText("" + "您好,感谢您使用我们的产品及服务");
		
		//发送帮助内容请求
		CommonParam commonParam = new CommonParam();
		commonParam.setId(1);
		// The command code 1020 must match the cmdType check in helpDataReadyRunnable, or a reply
		// closes the dialog but shows nothing.
		getHelpHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 
				1020, commonParam 
				, this);
		
		getHelpHttpAsyncTask = new GetHelpHttpAsyncTask();
		// Posting defers execute() to a later pass of the main loop, after onCreate has shown the
		// dialog below.
		handler.post(getHelpHttpAsyncTask);

		// Not cancelable, so the back key cannot close it; it closes through the cancel button,
		// which finishes the activity, or through a result runnable.
		alertDialog = new CustomDialog.Builder(this)
		.setMessage(getResources().getString(R.string.is_reading_data))
		.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// 取消读取
				finish();
			}
		})
		.setCancelable(false).show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		bActivityHasStoped = false;
		// Only one result is kept: if both callbacks fire while stopped, the later one overwrites
		// the earlier.
		if (pendingRunnable != null) {
			handler.post(pendingRunnable);
			pendingRunnable = null;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		bActivityHasStoped = true;
	}

	//请求服务
	class GetHelpHttpAsyncTask extends AsyncTask implements Runnable {
		@Override
		protected Object doInBackground(Object... params) {
			// The AsyncTask worker only starts another thread and returns at once, so
			// onPostExecute carries no result.
			new Thread(getHelpHttpProcessor).start();
				return null;
		}
		
		/**
		 * Lets the task be posted to the handler so that execute(), callable once per task
		 * instance, runs on the main thread.
		 */
		public void run() {
			this.execute();
		}

	} 

	/**
	 * The fields written here on the caller's thread are read later by helpDataReadyRunnable on
	 * the main thread.
	 */
	public void dispatch(int cmdType, byte[] paramArray, Object obj) {
		// 保存数据
		this.cmdType = cmdType;
		this.paramArray = paramArray;
		
		// 在显示之前要检测Activity状态
		if (!bActivityHasStoped) {
			handler.post(helpDataReadyRunnable);
		} else {
			pendingRunnable = helpDataReadyRunnable;
		}
	}

	public void exception(int exceptionCode) {
		// 在显示之前要检测Activity状态
		if (!bActivityHasStoped) {
			handler.post(readingErrorRunnable);
		} else {
			pendingRunnable = readingErrorRunnable;
		}
	}
	
  //显示帮助内容
	Runnable helpDataReadyRunnable = new Runnable() {

    	public void run() {
    		
    		try {
    			if (alertDialog != null) {
    				// The dialog is hidden in every case but dismissed only while the activity is
    				// alive; nulling it lets a second runnable skip this block.
    				alertDialog.hide();
    				if (HelpActivity.this != null 
    	    		  && !HelpActivity.this.isDestroyed() 
    	    		  && !HelpActivity.this.isFinishing() ) {
    	    			
    	    			alertDialog.dismiss();
    				}
    				alertDialog = null;
    			}
    			
    			// A 1020 reply with an empty array still closes the dialog but leaves the details
    			// text unchanged.
    			if (cmdType == 1020

    	    		 && paramArray != null && paramArray.length != 0) {

    	    			//反序列化数据
    	    			NewsItem helpItem = NewsItem.deserialize(paramArray);
    	    			
    	    			TextView helpDetailTextTextView = (TextView) findViewById(R.id.help_Details);
    	    			
    	    			String detailText = helpItem.getContent();
    	    			// For example, "a\r\nb" becomes "a\nb".
    	    			detailText = detailText.replace("\r\n", "\n");
    	    			//帮助内容显示在TextView
    	    			helpDetailTextTextView.setText(detailText);
    			}
    		} catch (Exception e) {
    			// A failed deserialize or display finishes the activity without the toast the
    			// error path shows.
    			HelpActivity.this.finish();
    		}
    	}
    };
    
    Runnable readingErrorRunnable = new Runnable() {

    	public void run() {
    		
    		if (alertDialog != null) {
				alertDialog.hide();
				if (HelpActivity.this != null 
	    		  && !HelpActivity.this.isDestroyed() 
	    		  && !HelpActivity.this.isFinishing() ) {
	    			
	    			alertDialog.dismiss();
				}
				alertDialog = null;
			}

    		HelpActivity.this.showToast(getResources().getString(R.string.reading_exception));

    		// Finishing follows the toast, so any server error ends the help screen.
    		HelpActivity.this.finish();		
    	}
    };
	// 自定义ClickableSpan
	private class MyURLSpan extends ClickableSpan {
		private String	url;

		MyURLSpan(String url) {
			this.url = url;
		}

		public void onClick(View widget) {
			// On click, the stored url and fixed flag arguments go to NotifyHandler.enterUrl
			// together with this activity.
			NotifyHandler.enterUrl(HelpActivity.this, url, true, true, false, true, "", false, false, false, "");	
		}
	}
}
