/*
 * Shows a list of routes with their registered and running bus counts, fetched once over HTTP and
 * filtered as the user types. onCreate builds an HttpProcessor for command 150 and posts a
 * Runnable that starts an AsyncTask, whose background step runs the processor on a thread of its
 * own. The processor reports back through dispatch or exception, which store the command code and
 * payload under the activity's lock. The reply Runnable is then posted to the main thread, or held
 * through bReplyPending until onResume. That Runnable closes the loading dialog, deserializes the
 * payload into routeBusStatusVector and fills the list, which each keystroke rebuilds from the
 * same vector.
 */
package com.nordalix.mybus;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.RouteBusStatus;
import com.nordalix.mybus.defines.RouteBusStatusVector;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteBusManageActivity extends BaseActivity implements
                    IDispatcher{

	/**
	 * Loading dialog opened at the end of onCreate; routeDetailsReceived closes it and sets this
	 * to null, so later replies skip the dialog step.
	 */
	private CustomDialog.Builder alertDialog = null;
	private HttpProcessor rbHttpProcessor = null;
	/**
	 * Starts true, so a reply that arrives before onResume, or after onStop, is held until
	 * onResume posts it to the UI.
	 */
	private boolean bActivityHasStoped = true;
	/**
	 * Set by dispatch while the activity is stopped and cleared by onResume; only one post
	 * follows, and only the latest cmdType and paramArray survive however many replies came in.
	 */
	private boolean bReplyPending = false;
	private Handler handler = new Handler();
	private RBHttpAsyncTask rbHttpAsyncTask = null;
	/**
	 * Command code and payload of the last reply, written under the lock in dispatch from the
	 * worker thread and read on the main thread by routeDetailsReceived.
	 */
	private int cmdType;
	private byte[] paramArray;
	private ListView routebus_listview;
	private EditText edittext_input_route;
	
	/**
	 * Stays null until a command-150 reply is deserialized; until then getData returns an empty
	 * list for any filter.
	 */
	private RouteBusStatusVector routeBusStatusVector = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.routebus_details);
		if (CommonFunctions.checkEnvData(this) == false) {
			finish();
			return;
		}

		routebus_listview = (ListView) findViewById(R.id.textLV);
		
		setOnListViewItemClickListener();
		// 启动时隐藏软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 根据文本框输入的字母显示联想
		edittext_input_route = (EditText) findViewById(R.id.edittext_input_route);
		edittext_input_route.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
								
				String filterStr = edittext_input_route.getText().toString()
						.trim();
				
				initRouteList(filterStr);
				
			}
		});
		
		GeneralParam p = new GeneralParam();
		rbHttpProcessor = new HttpProcessor(
				CommonFunctions.HttpHandler_MyBusServletAddress,
				150,
				p,
				this);
		
		rbHttpAsyncTask = new RBHttpAsyncTask();
		// Posting from the main thread makes RBHttpAsyncTask.run, and so AsyncTask.execute, happen
		// on the main thread, as AsyncTask requires.
		handler.post(rbHttpAsyncTask);
		
		dispalyReadingDataDialog();
	}

	
	private void initRouteList(String filterStr)
	{
		List<Map<String, Object>> data = getData(filterStr);
				
		SimpleAdapter adapter = new SimpleAdapter(this,
			data,
			R.layout.text_text_text_item,
			new String[] { "RouteName", "RegBusCount", "RunBusCount"},
			new int[] { R.id.TextView1, R.id.TextView2, R.id.TextView3});
	
		routebus_listview.setAdapter(adapter);
	}
	
	
	/**
	 * A route is kept when the trimmed filter is empty or is a case-sensitive substring of its
	 * name, e.g. filter "12" keeps "12" and "112" but drops "21". The counts are turned into
	 * strings for the SimpleAdapter text views, and the whole RouteBusStatus is stored under
	 * "RouteBusStatus" for the click handler.
	 */
	private List<Map<String, Object>> getData(String filterStr) {
		filterStr = filterStr.trim();
		
		List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
				
		if ((routeBusStatusVector != null) && (routeBusStatusVector.getRouteBusStatusVector().size() > 0)){
			for (int i = 0; i < routeBusStatusVector.getRouteBusStatusVector().size(); i++) {
				RouteBusStatus rbStatus = routeBusStatusVector.getRouteBusStatusVector().elementAt(i);
				
				if (filterStr.equals("") == true || rbStatus.getRouteName().contains(filterStr) == true){
					Map<String, Object> map = new HashMap<String, Object>();
					
					map.put("RouteName", rbStatus.getRouteName());
					map.put("RegBusCount", "" + rbStatus.getRegBusCount());
					map.put("RunBusCount", "" + rbStatus.getRunBusCount());
					map.put("RouteBusStatus", rbStatus);
										
					posts.add(map);
				}
			}
		}
 
		return posts;
	}
	
	
	private void setOnListViewItemClickListener() {

		routebus_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				// SimpleAdapter returns the row map built in getData, which is a HashMap, so the
				// cast holds.
				HashMap<String, Object> map = (HashMap<String, Object>)routebus_listview.getItemAtPosition(position);
				
				RouteBusStatus rbStatus = (RouteBusStatus)map.get("RouteBusStatus");
											
				CustomDialog.Builder rbDetails = new CustomDialog.Builder(RouteBusManageActivity.this);
				rbDetails.setTitle("线路详情")
					.setMessage("发车间隔：" + rbStatus.getInterval() + "\n" + "线路说明：" + rbStatus.getComments())
					.setPositiveButton("确定", null)
					.show();
			}
		});
	}
	
	private void dispalyReadingDataDialog(){
		alertDialog =  new CustomDialog.Builder(RouteBusManageActivity.this)
		.setMessage(getResources().getString(R.string.is_reading_data))
		.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {					
				finish();
			}})
		.setCancelable(false)
		.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shares the lock with dispatch, so a reply cannot land between clearing the stopped flag
		// and checking for a pending reply.
		synchronized (this) {
			bActivityHasStoped = false;
			if (bReplyPending) {
				bReplyPending = false;
				handler.post(this.routeDetailsReceived);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		synchronized (this) {
			bActivityHasStoped = true;
		}
	}
	
	
	/**
	 * Runs on the main thread; dismiss is called only while the activity is neither destroyed nor
	 * finishing, and any exception, such as a failed deserialize, finishes the activity.
	 */
	Runnable routeDetailsReceived = new Runnable() {

		public void run() {
			try {				
				if (alertDialog != null) {
					alertDialog.hide();
					
					if (RouteBusManageActivity.this != null
							&& !RouteBusManageActivity.this.isDestroyed()
							&& !RouteBusManageActivity.this.isFinishing()) {
						alertDialog.dismiss();
					}
					
					alertDialog = null;
				}

				// Only command 150 fills the list, and a null or empty payload, which exception()
				// always produces, ends with a toast instead.
				if (cmdType != 150)
					return;

				if (paramArray == null || paramArray.length == 0) {					
					showToast("读取不到线路详细信息");
					return;
				}
								
				routeBusStatusVector = RouteBusStatusVector.deserialize(paramArray);
								
				initRouteList("");
			} catch (Exception e) {
				finish();
			}				  
		}
	};
	
	
	// 读取基础数据
	class RBHttpAsyncTask extends AsyncTask implements Runnable{
		@Override
		protected Object doInBackground(Object... params) {
			// doInBackground only starts a further thread that runs the processor and returns at
			// once; the reply arrives later through dispatch.
			Thread t = new Thread(rbHttpProcessor);
			t.start();
			return null;
		}

		public void run() {			
			this.execute();
		}
	}
	
	public void dispatch(int nCmdCode, byte[] paramArray, Object userObj) {
		synchronized (this) {
			this.cmdType = nCmdCode;
			this.paramArray = paramArray;
			
			if (bActivityHasStoped == false)
				handler.post(this.routeDetailsReceived);
			else
				bReplyPending = true;
		}
	}

	/**
	 * Failures go through dispatch with a null payload, so the dialog is still closed and the "no
	 * data" toast is shown.
	 */
	public void exception(int nCmdCode) {
		dispatch(nCmdCode, null, null);
	}

}
