/*
 * Looks up a transit card's balance and spending records by card number and shows them in a paged
 * list. A search clears earlier results, shows a waiting dialog and sends a balance query.
 * handleCommandResult is handed to the base class at creation and reads cmdType and paramArray to
 * tell which reply arrived. A found card shows its balance and triggers the first records request.
 * Each records reply is appended to totalSrs, rebuilt into dataList and drawn by MyDataAdapter,
 * and pulling up the list requests the next page. Both requests read the card number from
 * et_cardno at send time.
 */
package com.nordalix.mybus.ecard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.mybus.GeneralHelpActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CardInfo;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.MyListView;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.defines.SpendingRecord;
import com.nordalix.mybus.defines.SpendingRecords;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MaintTabUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener only for btn_mycard; the search button and the records header use
 * separate listener classes.
 */
public class ECardSearchActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_mycard;//我的一卡通
	private AutoCompleteTextView et_cardno;
	private Button button_ok;
	private LinearLayout ll_balance, ll_records;	
	private TextView tv_balance,tv_phones;
	private ImageView iv_arrow;
	private MyDataAdapter myDataAdapter;
	/**
	 * The rows drawn by MyDataAdapter. getListData replaces this list whole rather than editing it
	 * in place, and the adapter reads whichever list this field holds.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private MyListView listView;
	/**
	 * Every record received for the current card, across all pages; each new search resets it.
	 */
	private SpendingRecords totalSrs;
	/**
	 * Zero-based page index sent with each records request: 0 for the first request after a
	 * search, then raised by one per pull-up.
	 */
	private int currentPage = 0;
	/**
	 * Page size sent with each records request; a reply shorter than this is taken as the last
	 * page.
	 */
	private int count_perpage = 5;
	/**
	 * Stops a second pull-up request while one is pending. It is cleared when a page is requested
	 * and set again by any records reply.
	 */
	private boolean isloadMore = true;	
	/**
	 * True while the records list is expanded; the records header flips it.
	 */
	private boolean bDisplayRecords;
	/**
	 * Card number passed in by the starting intent; when it is non-blank it is searched
	 * automatically.
	 */
	private String ecardNumber = "";
	private Handler handler=new Handler();
	
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate receives handleCommandResult, the runnable that processes every
		// request reply on this screen.
		super.onCreate(savedInstanceState, handleCommandResult);		
		setContentView(R.layout.ecard);				
		// When the environment check fails, the activity closes before any view is bound.
		if( !CommonFunctions.checkEnvData(ECardSearchActivity.this) ){
			ECardSearchActivity.this.finish();
			return;
		}
		TextView home_name = (TextView) findViewById(R.id.title);
		home_name.setText(ECardSearchActivity.this.getResources().getString(R.string.ecard_entername));
		btn_mycard=(Button) findViewById(R.id.btn_mycard);
		btn_mycard.setOnClickListener(this);
		et_cardno = (AutoCompleteTextView) findViewById(R.id.et_cardno);
		// Starts with the last card number that was successfully found, which handleCommandResult
		// stores.
		et_cardno.setText(CommonFunctions.sLastInput_ECardNo);
		// For city codes with this prefix, only the hint text changes.
		if( CommonFunctions.CityCode != null && CommonFunctions.CityCode.startsWith("079") ){
			et_cardno.setHint("请输入洪城一卡通卡号");
		}
		
		Intent intent = getIntent();
		try{
			ecardNumber = intent.getStringExtra("EcardNumber");
			boolean bDisplayTopBar = intent.getBooleanExtra("DisplayTopBar",false);  
			// With no card number passed and DisplayTopBar unset, the menu button is shown and the
			// bottom bar and bus collection menu are hidden.
			if ( ecardNumber == null || ecardNumber.trim().equals("") ){
				if ( ! bDisplayTopBar ){
					showMenuButton();
					setBottomBarVisible(View.GONE);
					setBusCollectionMenuVisibility(false);
				}
			}else{
				// Posted rather than run now because the search touches listView, myDataAdapter
				// and the result panels, which are only assigned further down this method.
				handler.post(prefillCardNumberTask);
			}
		}catch(Exception ex){			
		}
		
		setTitle( MaintTabUtil.getCityECardName(this) + "查询" );		
		button_ok = (Button) findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new searchButton_ClickListener());		
		
		ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		ll_records = (LinearLayout) findViewById(R.id.ll_records);
		ll_records.setOnClickListener(new recordsButton_ClickListener());
		bDisplayRecords = true;
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		totalSrs = new SpendingRecords();
		listView = (MyListView) findViewById(R.id.listview_records);		
		myDataAdapter = new MyDataAdapter(ECardSearchActivity.this);
		listView.setAdapter(myDataAdapter);
		// The isloadMore check means repeated pulls while a page is loading send only one request.
		listView.setOnUpRefreshListener(new MyListView.OnUpRefreshListener() {	 
			@Override
			public void onUpRefresh() {
				if(isloadMore){
					isloadMore = false;
					currentPage++;
					sendGetRecordsCmd();
					listView.displayLoadMoreView(View.VISIBLE);
				}
			}
		});

		// The load-more footer stays hidden until the first pull-up.
		listView.displayLoadMoreView(View.GONE);
		intent.getBooleanExtra("DisplayGreenChuXing",false);
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}
	
	/**
	 * Static, so any screen can show this one-button message with its own context; any exception
	 * from show is ignored.
	 */
	public static void displayCampaignDialog(Context context,String promptText) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(promptText);
		builder.setContentCenter(false);
		builder.setPositiveButton("知道了",	
			new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,	int which) {				
				}
	    	});
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		try{
			dialog.show();
		}catch(Exception ex){			
		}
	}
	
	/**
	 * Re-runs onResume and the title setup on demand.
	 */
	public void init(Context context) {
		onResume();
		this.setTitleAndIcon();
	}
	
	/**
	 * Runs the same search as the OK button, after placing the passed number in the field and
	 * moving the cursor to its end.
	 */
	Runnable prefillCardNumberTask = new Runnable(){		
		public void run() {
			et_cardno.setText(ecardNumber);
			setCursorLastPos(et_cardno);
			searchEcardNumber();
		}
	};	
	
	/**
	 * Any exception while handling a reply, such as a non-numeric balance or amount, finishes the
	 * activity. The waiting dialog is closed on every path except the early return for a found
	 * card.
	 */
	Runnable handleCommandResult = new Runnable(){         
		public void run() {
			try{
				if( cmdType == CommonDefs.HttpCmdType_ECard_Query ){
					if( paramArray != null && paramArray.length != 0 ){
						CardInfo card = CardInfo.deserialize(paramArray);
						if( card != null && !card.getCardno().equals("")){
							et_cardno.setText(card.getCardno());
							CommonFunctions.sLastInput_ECardNo = card.getCardno();
							PreParam.Save(ECardSearchActivity.this);
							ll_balance.setVisibility(View.VISIBLE);
							ll_records.setVisibility(View.VISIBLE);
							// The balance arrives in hundredths. "1234" becomes 12.34f and shows
							// as "12.34元", while "1200" shows as "12.0元" because
							// String.valueOf(float) keeps one decimal.
							float fB = (Integer.parseInt(card.getBalance())/100.00f);
							tv_balance.setText(String.valueOf(fB)+"元");
							// Returning here skips closeWaitingDialog, so the dialog stays up
							// until the records reply arrives.
							sendGetRecordsCmd();  
							return ;
						}
					}
					// Reached for an empty reply, a null card or an empty card number.
					showToast("没有查询到相关卡号信息");					
				}else if(cmdType == CommonDefs.HttpCmdType_ECard_GetRecords){
					if( paramArray != null && paramArray.length != 0 ){
						SpendingRecords rs = SpendingRecords.deserialize(paramArray);	
						if( rs.getRecords().size() > 0 ){
							// Appends, so pages accumulate; the whole row list is then rebuilt
							// from all records.
							totalSrs.getRecords().addAll(rs.getRecords());
							dataList = getListData(totalSrs);								
							myDataAdapter.notifyDataSetChanged();						
							isloadMore=true;
							// With 5 per page, a reply of 3 records is taken as the last page and
							// the footer is turned off.
							if(rs.getRecords().size()<count_perpage){
								listView.ListViewFooterView(false);
							}
						}
					}						
					// Reset even after an empty reply, so a later pull-up can request again.
					isloadMore=true;
					listView.isNoDataFooterView();						
				}
			}catch(Exception e){
				ECardSearchActivity.this.finish();
			}
			closeWaitingDialog();

		}
	};
	
	/**
	 * Blank input only shows a toast. Otherwise it resets paging and empties the list before
	 * querying, so the previous card's records never mix with the new card's. It also hides the
	 * balance and records panels until the balance reply shows them again.
	 */
	public void searchEcardNumber(){
		if( et_cardno.getText().toString().trim().equals("") ){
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
		
		this.displayWaitingDialog(false, this.getResources().getString(R.string.is_reading_data));		
		sendGetBalanceCmd();
	}
	
	/**
	 * Sends the trimmed card number as Str1; the reply is handled in handleCommandResult under
	 * HttpCmdType_ECard_Query.
	 */
	private void sendGetBalanceCmd(){
		String cardNo = et_cardno.getText().toString().trim();		
		GeneralParam param = new GeneralParam();
		param.setStr1(cardNo);
		baseHp = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, CommonDefs.HttpCmdType_ECard_Query, param, this); 
		sendCmd();
	}
	
	/**
	 * Sends the card number, page index and page size. The field is read at send time, so a later
	 * page uses whatever number is typed then.
	 */
	private void sendGetRecordsCmd(){
		String cardNo = et_cardno.getText().toString().trim();		
		GeneralParam param = new GeneralParam();
		param.setStr1(cardNo);
		param.setInt1(currentPage);
		param.setInt2(count_perpage);
		baseHp = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, CommonDefs.HttpCmdType_ECard_GetRecords, param, this); 
		sendCmd();
	}
	
	/**
	 * Turns each record into one row map of labelled display strings; a null argument yields an
	 * empty list. The index counts from 1 because i is raised before use, so the first record
	 * reads "交易1：". Amounts are in hundredths, so "250" shows as "金额：2.5元".
	 */
	private List<Map<String, Object>> getListData(SpendingRecords rs) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int i = 0;		
		while(rs!=null && i < rs.getRecords().size()){		
			SpendingRecord currentE = rs.getRecords().get(i);			
			Map<String, Object> map = new HashMap<String, Object>();
			i++;
			map.put("index", "交易"+i+"：");
			map.put("amount", "金额："+Integer.parseInt(currentE.getSpendingAmount())/100.00f+"元");
			map.put("merchant", "商户："+currentE.getSpendingUnit());
			map.put("time", "时间："+currentE.getSpendingDate());
			list.add(map);			
		}
		return list;
	}	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {		
		// The tips entry exists only when an NFC adapter is present; its id 1 is what
		// onOptionsItemSelected matches.
		if( MaintTabUtil.mNfcAdapter != null )
			menu.add(Menu.NONE, 1, Menu.NONE, "小贴士");
        return super.onCreateOptionsMenu(menu);  
	}	
  
	@Override  
    public boolean onOptionsItemSelected(MenuItem item) { 
		if(item.getItemId()==1){
			Intent intent = new Intent();
			intent.putExtra("HelpInfo", getHelpInfo());
			intent.putExtra("HelpIcon", getHelpIcon());
			intent.setClass(this,GeneralHelpActivity.class); 
			startActivity(intent); 
		}
		return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Three help lines built around the city card name, sent together with the three icons from
	 * getHelpIcon.
	 */
	private String[] getHelpInfo(){
		String cityCardName = MaintTabUtil.getCityECardName(this);
		String[] helpInfo = { this.getResources().getString(R.string.local_nfcsim_card)+"：是指手机中的NFCSim卡，该卡也可以同时作为"+cityCardName+"，可在手机上直接对其充值或查询",
				this.getResources().getString(R.string.outside_nfcsim_card)+"：是指支持NFC的"+cityCardName+"，将其靠近手机，可通过手机对其充值或查询",
				"可输入"+cityCardName+"卡号查询其交易记录及余额等信息；或当手机NFC处于开启状态时，将手机靠近支持NFC的"+cityCardName+"卡片，系统将自动显示该卡的交易记录及余额等信息"
			};
        return helpInfo;
	}
	
	private int[] getHelpIcon(){
        int[] res_help_icon = {R.drawable.icon_route_list_distance, R.drawable.icon_route_list_time, R.drawable.icon_class_hospital};
        return res_help_icon;
	}	

	/**
	 * Reads the activity's current dataList on each call, so replacing that field and calling
	 * notifyDataSetChanged refreshes the list.
	 */
	class MyDataAdapter extends BaseAdapter {
		private Context context;
		public MyDataAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through ViewHolder. A field whose text is empty is hidden, but rows
		 * built by getListData carry a label on every value, so all four fields show.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.ecard_record_item,null);
				holder.index = (TextView) convertView.findViewById(R.id.index);
				holder.amount = (TextView) convertView.findViewById(R.id.amount);
				holder.merchant = (TextView) convertView.findViewById(R.id.merchant);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}		
			
			Map<String, Object> currentE = dataList.get(position);
			if( !currentE.get("index").toString().equals("") ){
				holder.index.setVisibility(View.VISIBLE);
				holder.index.setText(currentE.get("index").toString());
			}else{
				holder.index.setVisibility(View.GONE);
			}			
			if( !currentE.get("amount").toString().equals("") ){
				holder.amount.setVisibility(View.VISIBLE);
				holder.amount.setText(currentE.get("amount").toString());
			}else{
				holder.amount.setVisibility(View.GONE);
			}
			if( !currentE.get("merchant").toString().equals("") ){				
				holder.merchant.setVisibility(View.VISIBLE);
				holder.merchant.setText(currentE.get("merchant").toString());
			}else{
				holder.merchant.setVisibility(View.GONE);
			}
			if( !currentE.get("time").toString().equals("") ){
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(currentE.get("time").toString());
			}else{
				holder.time.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		private class ViewHolder {
			public TextView index;
			public TextView amount;
			public TextView merchant;
			public TextView time;
		}
	}

	private class searchButton_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			searchEcardNumber();
		}
	}
	
	/**
	 * Toggles the records list and its arrow; the list starts expanded.
	 */
	private class recordsButton_ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {			
			if( ! bDisplayRecords ){
				bDisplayRecords = true;				
				iv_arrow.setImageResource(R.drawable.group_arrow_up);
				listView.setVisibility(View.VISIBLE);
			}else{
				bDisplayRecords = false;				
				iv_arrow.setImageResource(R.drawable.group_arrow_down);
				listView.setVisibility(View.GONE);
			}		
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mycard:
			Intent goOutCardIntent = new Intent(ECardSearchActivity.this,JxMyECardActivity.class);
			startActivity(goOutCardIntent);
			break;
		default:
			break;
		}
     
	}

	private void setTitleAndIcon() {
		
	}

}
