/*
 * Looks up an e-card by number over HTTP, shows its balance and its spending records page by page,
 * and offers a menu to edit or unbind the card. If the intent carries a card number, onCreate
 * posts searchRunnable; searchEcardNumber resets the paging state and sends the balance query.
 * responseRunnable, which is handed to the base activity, branches on cmdType: a good balance
 * reply shows the balance and chains the first records request, and each records reply appends to
 * totalSrs and rebuilds dataList for MyDataAdapter. Pulling up requests the next page, and
 * isloadMore keeps page requests from overlapping. Unbinding goes through a separate asynchronous
 * post.
 */
package com.nordalix.mybus.ecard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CardInfo;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.MyListView;
import com.nordalix.mybus.defines.MyListView.OnUpRefreshListener;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.defines.SpendingRecord;
import com.nordalix.mybus.defines.SpendingRecords;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.utils.MyListPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class JxECardSearchActivity extends BaseActivityECard implements OnClickListener {
	/**
	 * Whether the record list is expanded; onCreate sets it to true and
	 * recordsButton_ClickListener flips it.
	 */
	private boolean bDisplayRecords;
	private TextView tv_phones;
	
	private LinearLayout ll_balance;
	private TextView tv_balance;
	private LinearLayout ll_records;
	private ImageView iv_arrow;
	/**
	 * Holds every record page received since the last search; searchEcardNumber replaces it with
	 * an empty set.
	 */
	private SpendingRecords totalSrs;

	private MyListView listView;
	private MyDataAdapter myDataAdapter;
	/**
	 * Rows the adapter draws, rebuilt from totalSrs after each change; it is reassigned rather
	 * than edited, so notifyDataSetChanged must follow each assignment.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	
	/**
	 * Zero-based page index sent as Int1; a search resets it to 0 and each pull-up adds 1.
	 */
	private int currentPage = 0;
	/**
	 * Page size sent as Int2; a reply with fewer rows than this is treated as the last page.
	 */
	private int count_perpage = 5;
	/**
	 * Cleared when a page request goes out and set again when a records reply arrives, so repeated
	 * pull-ups send only one request at a time.
	 */
	private boolean isloadMore = true;
	/**
	 * getStringExtra returns null when the extra is absent, which replaces this empty default.
	 */
	private String ecardNumber = "";
	private String name = "";

	/**
	 * Used to defer the first search until onCreate has returned and the views below are bound.
	 */
	private Handler handler = new Handler();

	@Override
	@SuppressLint("MissingSuperCall")
	protected void onCreate(Bundle savedInstanceState) {
		// responseRunnable is a field initializer, so it is already non-null when passed here.
		super.onCreate(savedInstanceState, responseRunnable);
		setContentView(R.layout.activity_searchecard);

		if (!CommonFunctions.checkEnvData(this)) {
			finish();
			return;
		}
		
		TextView tvTest = (TextView)findViewById(R.id.title);
		tvTest.setText(getResources().getString(R.string.ecard_entername));

		// 获取传递参数
		Intent intent = getIntent();
		try {
			ecardNumber = intent.getStringExtra("EcardNumber");
			name = intent.getStringExtra("name");
			boolean bDisplayTopBar = intent.getBooleanExtra("DisplayTopBar", false);
			// With no card number, the menu button is shown and the bottom bar is hidden unless a
			// top bar was requested; otherwise a search is queued.
			if (null == ecardNumber || ecardNumber.trim().equals("")) {
				if (!bDisplayTopBar) {
					showMenuButton();
					setBottomBarVisible(View.GONE);
					setBusCollectionMenuVisibility(false);
				}
			} else {
				// Posted rather than called, because searchEcardNumber uses listView and the
				// adapter, which are only assigned further down.
				handler.post(searchRunnable);
			}
		} catch (Exception exp) {
		}

		// 标题
		String ecardName = MaintTabUtil.getCityECardName(this);
		setTitle(ecardName + "查询");

		// 余额、记录
		ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
		tv_balance = (TextView) findViewById(R.id.tv_balance);

		ll_records = (LinearLayout) findViewById(R.id.ll_records);
		ll_records.setOnClickListener(new recordsButton_ClickListener());
		bDisplayRecords = true;
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);

		totalSrs = new SpendingRecords();
		// list
		listView = (MyListView) findViewById(R.id.listview_records);
		myDataAdapter = new MyDataAdapter(this);
		listView.setAdapter(myDataAdapter);

		listView.setOnUpRefreshListener(new OnUpRefreshListener() {
			@Override
			public void onUpRefresh() {
				if (isloadMore) {
					isloadMore = false;
					currentPage++;
					sendGetRecordsCmd();
					listView.displayLoadMoreView(View.VISIBLE);
				}
			}
		});
		// The load-more footer stays hidden until a page has been requested.
		listView.displayLoadMoreView(View.GONE);

		intent.getBooleanExtra("DisplayGreenChuXing", false);
	}

	/**
	 * Shows a dialog that cannot be cancelled and has one button that only dismisses it; any
	 * exception from show() is swallowed, so the dialog may not appear.
	 */
	public static void displayCampaignDialog(final Context context, String message) {
		Dialog dlg = new CustomDialog.Builder(context).setMessage(message).setContentCenter(false)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setCancelable(false).create();
		try {
			dlg.show();
		} catch (Exception exp) {
		}
	}

	public void init(Context ctx) {
		onResume();

		setTitleAndIcon();
	}

	Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			searchEcardNumber();
		}
	};
	
	/**
	 * The records query is not sent here; it is chained from the balance reply. Both panels stay
	 * hidden until that reply succeeds.
	 */
	public void searchEcardNumber() {
	
		if (ecardNumber.equals("")) {
			showToast("请输入卡号");
			return;
		}
		
		currentPage = 0;
		listView.displayLoadMoreView(View.GONE);
		totalSrs = new SpendingRecords();
		dataList = getListData(totalSrs);
		myDataAdapter.notifyDataSetChanged();
		
		ll_balance.setVisibility(View.GONE);
		ll_records.setVisibility(View.GONE);
	
		// The waiting dialog stays open through the balance reply and the first records reply; it
		// closes in responseRunnable.
		displayWaitingDialog(false, getResources().getString(R.string.is_reading_data));
		sendGetBalanceCmd();
	
	}

	private void sendGetBalanceCmd() {
		String ecardNo = ecardNumber;
		GeneralParam param = new GeneralParam();
		param.setStr1(ecardNo);
		// The request is stored in the inherited baseHp field right before sendCmd, so each new
		// command replaces the previous one.
		baseHp = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, CommonDefs.HttpCmdType_ECard_Query, param, this);
		sendCmd();
	}

	private void sendGetRecordsCmd() {
		String ecardNo = ecardNumber;
		GeneralParam param = new GeneralParam();
		param.setStr1(ecardNo);
		// For example, the third pull-up sends page 3 with a size of 5.
		param.setInt1(currentPage);
		param.setInt2(count_perpage);
		baseHp = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, CommonDefs.HttpCmdType_ECard_GetRecords, param, this);
		sendCmd();
	}

	Runnable responseRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (cmdType == CommonDefs.HttpCmdType_ECard_Query) {// 获取余额
					// A missing or empty reply, or a card with an empty number, only shows a toast
					// and then falls through to close the dialog.
					if (paramArray == null || paramArray.length == 0) {
						showToast("没有查询到相关卡号信息");
					} else {
						CardInfo cardInfo = CardInfo.deserialize(paramArray);
						if (cardInfo == null || cardInfo.getCardno().equals("")) {
							showToast("没有查询到相关卡号信息");
						} else {
							// 保存成功，更新界面上的数据；
							CommonFunctions.sLastInput_ECardNo = cardInfo.getCardno();
							PreParam.Save(JxECardSearchActivity.this);
							ll_balance.setVisibility(View.VISIBLE);
							ll_records.setVisibility(View.VISIBLE);
							try {
								// The balance arrives in cents as a string, for example "1250"
								// becomes 12.5元; if parsing fails, the old text stays and the
								// records request still goes out.
								float balance = (float) Integer.parseInt(cardInfo.getBalance()) / 100;
								tv_balance.setText(String.valueOf(balance) + "元");
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							sendGetRecordsCmd();
							// Returning here skips closeWaitingDialog, so the dialog stays open
							// until the records reply.
							return;
						}
					}
				} else if (cmdType == CommonDefs.HttpCmdType_ECard_GetRecords) {
					if (paramArray != null && paramArray.length != 0) {
						SpendingRecords records = SpendingRecords.deserialize(paramArray);
						// Only a non-empty page is appended; a short page, such as 3 rows when 5
						// were asked for, turns off the load-more footer.
						if (records.getRecords().size() > 0) {
							totalSrs.getRecords().addAll(records.getRecords());
							dataList = getListData(totalSrs);
							myDataAdapter.notifyDataSetChanged();
							isloadMore = true;
							if(records.getRecords().size()<count_perpage){
								listView.ListViewFooterView(false);
							}
						}
					}
					// Set again even when the reply is empty, so the user can pull up once more.
					isloadMore = true;
					listView.isNoDataFooterView();
				}
			} catch (Exception exp) {
				// Any exception while handling a reply closes the activity.
				finish();
			}
			closeWaitingDialog();
		}
	};

	/**
	 * Turns each record into a map of display strings; a null srs gives an empty list.
	 */
	private List<Map<String,Object>> getListData(SpendingRecords srs){
		List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
		
		int i =0;
		while(srs!=null && i<srs.getRecords().size()){
			SpendingRecord sr = srs.getRecords().get(i);
			Map<String,Object> map = new HashMap<String, Object>();
			// The pre-increment both moves the loop on and numbers rows from 1, so the first row
			// reads "交易1：".
			map.put("index", "交易"+ ++i + "：");
			// The amount is in cents, so "350" shows as 3.5元.
			map.put("amount", "金额："+(float)Integer.parseInt(sr.getSpendingAmount())/100+"元");
			map.put("merchant", "商户："+sr.getSpendingUnit());
			map.put("time", "时间："+sr.getSpendingDate());
			list.add(map);
		}
		
		return list;
	}
	/**
	 * The order matters: setSelectedListArray treats index 0 as edit and index 1 as unbind.
	 */
	String[] menuItems = { "修改", "解绑" };

	@Override
	public void menuClickHandle() {
		// Marks the popup as the menu so setSelectedListArray knows which list the selection came
		// from.
		currentSelectedListType = 1000;// 菜单列表;
		ArrayList<Integer> bEditableArray = new ArrayList<Integer>();
		List<Map<String, Object>> mArray = CommonFunctions.getHashMapDataArrayFrmStrings(menuItems, bEditableArray,
				false);
		myListPopup = new MyListPopup(this, this, mArray, "", false, "", "", Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		myListPopup.showAtLocation((View) this.findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void setSelectedListArray(List<Map<String, Object>> aArray) {
		if (currentSelectedListType == 1000) {
			int i = 0;
			// Finds the first row whose itemselected is "1"; if none is, i ends at 2 and neither
			// branch runs.
			for (i = 0; i < menuItems.length; i++) {
				if (((HashMap<String, Object>) aArray.get(i)).get("itemselected").toString().equals("1")) {
					break;
				}
			}
			if (i == 0) {// 修改
					// Opens the bind screen in type "2" with the current number and name filled
					// in.
					Intent intent = new Intent(JxECardSearchActivity.this, JxECardBindCardActivity.class);
					intent.putExtra("type", "2");
					intent.putExtra("code", ecardNumber);
					intent.putExtra("name", name);
					startActivity(intent);
			} else if (i == 1) {// 解绑
				delBindEcard();
			}
			return;
		}

	}

	private void setTitleAndIcon() {
	}

	private String[] getHelpInfo() {
		String ecardName = MaintTabUtil.getCityECardName(this);
		// Three help texts, the same count as the icons in getHelpIcon.
		String[] value = { getResources().getString(R.string.local_nfcsim_card) + "：是指手机中的NFCSim卡，该卡也可以同时作为"
				+ ecardName + "，可在手机上直接对其充值或查询",

		getResources().getString(R.string.outside_nfcsim_card) + "：是指支持NFC的" + ecardName
				+ "，将其靠近手机，可通过手机对其充值或查询",

		"可输入" + ecardName + "卡号查询其交易记录及余额等信息；或当手机NFC处于开启状态时，将手机靠近支持NFC的" + ecardName
				+ "卡片，系统将自动显示该卡的交易记录及余额等信息" };
		return value;
	}

	private int[] getHelpIcon() {
		int[] value = { R.drawable.icon_route_list_distance, R.drawable.icon_route_list_time,
				R.drawable.icon_class_hospital };
		return value;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks from any other view id are ignored.
		if (id == R.id.btn_mycard) {
			startActivity(new Intent(this, JxMyECardActivity.class));
		} else if (id == R.id.tv_phones) {// 暂无支持机型列表
			showToast("暂无支持机型列表");
		}
	}

	/**
	 * Reads the outer dataList field directly, so the activity's reassignment plus
	 * notifyDataSetChanged is enough to refresh it.
	 */
	class MyDataAdapter extends BaseAdapter {
		private Context context;

		public MyDataAdapter(Context context) {
			this.context = context;
		}

		private class ViewHolder {
			public TextView index, amount, time, merchant;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			int layoutID = R.layout.ecard_record_item;
			View view = null;
			// A new row view is inflated only when none can be recycled; recycled views bring
			// their ViewHolder back through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(layoutID, null);

				holder.index = ((TextView) view.findViewById(R.id.index));
				holder.amount = ((TextView) view.findViewById(R.id.amount));
				holder.merchant = ((TextView) view.findViewById(R.id.merchant));
				holder.time = ((TextView) view.findViewById(R.id.time));

				view.setTag(holder); // 为view设置标签
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag(); // 取出holder
			}
			Map<String, Object> data = dataList.get(position);
			
			// An empty field hides its TextView; rows from getListData always have prefixed,
			// non-empty text.
			if(!data.get("index").toString().equals("")){
				holder.index.setVisibility(View.VISIBLE);
				holder.index.setText(data.get("index").toString());
			}else{
				holder.index.setVisibility(View.GONE);
			}
			
			if(!data.get("amount").toString().equals("")){
				holder.amount.setVisibility(View.VISIBLE);
				holder.amount.setText(data.get("amount").toString());
			}else{
				holder.amount.setVisibility(View.GONE);
			}
			
			if(!data.get("merchant").toString().equals("")){
				holder.merchant.setVisibility(View.VISIBLE);
				holder.merchant.setText(data.get("merchant").toString());
			}else{
				holder.merchant.setVisibility(View.GONE);
			}
			
			if(!data.get("time").toString().equals("")){
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(data.get("time").toString());
			}else{
				holder.time.setVisibility(View.GONE);
			}
			
			
			return view;
		}

	}

	private class recordsButton_ClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (!bDisplayRecords) {
				bDisplayRecords = true;
				iv_arrow.setImageResource(R.drawable.group_arrow_up);
				listView.setVisibility(View.VISIBLE);
			} else {
				bDisplayRecords = false;
				iv_arrow.setImageResource(R.drawable.group_arrow_down);
				listView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs the same search as the deferred start-up call.
	 */
	private class searchButton_ClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			searchEcardNumber();
		}
	}
	
	/***********************解绑*****************************/
	public void delBindEcard(){
		// Sends the unbind command with the phone and the card number; status 1 shows a toast and
		// closes the screen, any other status shows the server's desc, and unparseable data shows
		// a connection error.
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		String url = CommomFunctionsForECard.SERVICE_ADDRESS;
		initDefaultParams();
		defaultParams.put("cmd", CommomFunctionsForECard.DELBINDCARD);
		defaultParams.put("phone", CommomFunctionsForECard.getPhone());
		defaultParams.put("code", ecardNumber);
		post(url, defaultParams, new AsyncHttpResponseHandler() {
			@SuppressLint("WrongConstant") @Override
			public void onSuccess(int arg0, Header[] headers, byte[] responseBody) {
				// Closed before parsing, so every success path dismisses the dialog.
				closeWaitingDialog();
				
				GeneralParam param = parseJson(responseBody, GeneralParam.class);
				if(param != null){
					if(param.getStatus() == 1){
						showToast("解绑成功");
						finish();
					}else{
						showToast(param.getDesc());
					}
				}else{
					showToast("数据连接异常，请重试");
				}
			}
			
			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failed request only closes the dialog and shows no message.
				closeWaitingDialog();
			}

		});
	}
}
