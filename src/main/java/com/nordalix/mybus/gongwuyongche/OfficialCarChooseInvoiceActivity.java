/*
 * Lets the user pick one saved invoice profile and submit an invoice request for the order id
 * passed in the launching Intent. Each onResume posts a GETINVOICE command and refills the shared
 * list. The adapter draws one row per entry, and a tap on a row records that entry's cid and
 * personal flag in cid and invoiceType. The add and send buttons each open a MyListPopup, and
 * cuttyype records which popup is showing. setSelectedListArray then either starts an add screen
 * or calls sendInvoice with the chosen kind. On success sendInvoice posts an EventBus message
 * chosen by the "type" extra and closes the screen.
 */
package com.nordalix.mybus.gongwuyongche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyListPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**选择需要发票的一个开票信息
 */
public class OfficialCarChooseInvoiceActivity extends BaseActivityOfficialCar implements OnClickListener {

	/**
	 * getInvoic replaces this list as a whole on a successful response, and the adapter reads it
	 * directly by position, so it must be assigned before notifyDataSetChanged.
	 */
	private List<InvoiceEntity_OfficialCar> invoiceEntityOfficialCarsList = new ArrayList<InvoiceEntity_OfficialCar>();
	/**
	 * listview
	 */
	private ListView my_listview;
	
	/**
	 * Created once in init, but attached to my_listview only when a response holds at least one
	 * entry.
	 */
	private InvoiceAdapter invoiceAdapter;
	/**
	 * 添加按钮
	 */
	private Button btn_add;
	/**
	 * 提交按钮
	 */
	private Button btn_send;
	/**
	 * 默认显示的布局
	 */
	private View view_default;
	
	/**
	 * Read from the Intent and sent unchanged as "orderIds" in sendInvoice.
	 */
	private String orderid;
	
	/**
	 * cid of the selected row; empty until a row is tapped. getView compares it with each entry's
	 * cid, so after a reload a previously chosen entry stays checked if its cid comes back.
	 */
	private String cid = "";
	
	/**
	 * 为true有发票信息，为false没有发票信息
	 */
	private boolean hasInvoice = false;
	/**
	 * 0为个人，1为公司
	 */
	private String[] menuList = {"个人", "公司"};
	/**
	 * The chosen index, 0 or 1, is passed as invoiceKind to sendInvoice.
	 */
	private String[] typeList = {"电子发票" , "纸质发票"};
	
	/**
	 * Set to 1 when the profile-type popup opens and 2 when the invoice-kind popup opens;
	 * setSelectedListArray treats any value other than 1 as the kind popup.
	 */
	private int cuttyype = 1;
	
	/**
	 * -1 until a row is tapped, then 0 for an entry whose personal flag is "0" and 1 otherwise;
	 * btn_send refuses to continue while it is -1, and sendInvoice sends it as "personal".
	 */
	private int invoiceType = -1;
	
	/**
	 * Picks the refresh event posted after a successful submit; null or any value other than "1",
	 * "2" or "3" posts none.
	 */
	private String type;
	/**
	 * 个人情况
	 */
	private String personal = "2";
	
	/**
	 * setContentView must run before init, because init looks up views in this layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_officicalcar_invoicelist);
		setTitle("我的发票");
		init();
	}
	
	public void init(){
		view_default = findViewById(R.id.view_default);
		invoiceAdapter = new InvoiceAdapter(this);
		// These Intent extras overwrite the field defaults; an extra that is absent leaves the
		// field null.
		orderid = getIntent().getStringExtra("orderid");
		personal = getIntent().getStringExtra("personal");
		type = getIntent().getStringExtra("type");
		my_listview = (ListView)findViewById(R.id.my_listview);
		btn_add = (Button)findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		btn_add.setVisibility(View.VISIBLE);
		btn_send = (Button)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		btn_send.setVisibility(View.VISIBLE);
	}

	/**
	 * Reloads the list on every return to the foreground, so a profile added or edited on another
	 * screen shows up here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getInvoic();
	}
	
	/**
	 * Rows read the shared list by position; getItem and getItemId return placeholders.
	 */
	private class InvoiceAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		
		public InvoiceAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return invoiceEntityOfficialCarsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles row views: a new row is inflated and its child views are cached in a
			// ViewHolder tag, and a reused row takes the holder back from the tag.
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = this.inflater.inflate(R.layout.item_invoice_officialcar, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_company = (TextView)convertView.findViewById(R.id.tv_company);
				viewHolder.tv_contact = (TextView)convertView.findViewById(R.id.tv_contact);
				viewHolder.tv_phone = (TextView)convertView.findViewById(R.id.tv_phone);
				viewHolder.tv_taxnum = (TextView)convertView.findViewById(R.id.tv_taxnum);
				viewHolder.view_stroke1 = convertView.findViewById(R.id.view_stroke1);
				viewHolder.img_stroke1 = (ImageView)convertView.findViewById(R.id.img_stroke1);
				viewHolder.view_company = convertView.findViewById(R.id.view_company);
				viewHolder.view_personal = convertView.findViewById(R.id.view_personal);
				viewHolder.tv_iname = (TextView)convertView.findViewById(R.id.tv_iname);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			// Both panels are hidden first because a recycled row keeps the visibility left by its
			// previous entry.
			viewHolder.view_company.setVisibility(View.GONE);
			viewHolder.view_personal.setVisibility(View.GONE);
			
			final InvoiceEntity_OfficialCar entity = invoiceEntityOfficialCarsList.get(position);
			//0是个人，1是公司
			if(entity.getPersonal().equals("0")){
				viewHolder.view_personal.setVisibility(View.VISIBLE);
			}else{
				viewHolder.view_company.setVisibility(View.VISIBLE);
			}
			viewHolder.tv_iname.setText(entity.getiName());
			viewHolder.view_stroke1.setVisibility(View.VISIBLE);
			if(cid.equals(entity.getCid())){
				viewHolder.img_stroke1.setBackgroundResource(R.drawable.brushcode_change_up);
			}else{
				viewHolder.img_stroke1.setBackgroundResource(R.drawable.brushcode_change);
			}
			viewHolder.tv_taxnum.setText(entity.getiTaxnum());
			viewHolder.tv_phone.setText(entity.getContactPhone());
			viewHolder.tv_contact.setText(entity.getContactName());
			viewHolder.tv_company.setText(entity.getCompanyName());
			
			// Selecting a row stores its cid and redraws every row, so only the new selection
			// shows the checked image. The personal flag maps to invoiceType, so "0" gives 0 and
			// anything else gives 1.
			viewHolder.view_stroke1.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					cid = entity.getCid();
					invoiceAdapter.notifyDataSetChanged();
					//0是个人，1是公司
					if(entity.getPersonal().equals("0")){
						invoiceType = 0;
					}else{
						invoiceType = 1;
					}
				}
				
			});
			
			// Hands the entry to the next screen through a static field, then opens the personal
			// or the company detail screen according to the entry's personal flag.
			viewHolder.view_company.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					CommonFunctionForOfficialCar.invoiceEntity_officialCar = entity;
					if(CommonFunctionForOfficialCar.invoiceEntity_officialCar != null){
						//0是个人，1是公司
						if(entity.getPersonal().equals("0")){
							Intent intent = new Intent(OfficialCarChooseInvoiceActivity.this, OfficialCarInvoicePerInfoActivity.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent(OfficialCarChooseInvoiceActivity.this, OfficialCarInvoiceInfoActivity.class);
							startActivity(intent);
						}
					}
				}
				
			});
			
			// Behaves the same as the company panel listener: the detail screen is chosen by the
			// entry's flag, not by which panel was tapped.
			viewHolder.view_personal.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					CommonFunctionForOfficialCar.invoiceEntity_officialCar = entity;
					if(CommonFunctionForOfficialCar.invoiceEntity_officialCar != null){
						//0是个人，1是公司
						if(entity.getPersonal().equals("0")){
							Intent intent = new Intent(OfficialCarChooseInvoiceActivity.this, OfficialCarInvoicePerInfoActivity.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent(OfficialCarChooseInvoiceActivity.this, OfficialCarInvoiceInfoActivity.class);
							startActivity(intent);
						}
					}
				}
				
			});
			return convertView;
		}
		
	}
	
	class ViewHolder implements Serializable {

		/**
		 * 抬头
		 */
		private TextView tv_company;
		/**
		 * 联系人
		 */
		private TextView tv_contact;
		/**
		 * 电话
		 */
		private TextView tv_phone;
		/**
		 * 纳税人识别号
		 */
		private TextView tv_taxnum;
		/**
		 * 选中状态图标
		 */
		private ImageView img_stroke1;
		
		private View view_stroke1;

		private View view_company;

		private View view_personal;
		/**
		 * 发票名
		 */
		private TextView tv_iname;

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Opens the profile-type popup; the user's pick arrives later in setSelectedListArray.
		if(id == R.id.btn_add){
			cuttyype = 1;
			ArrayList<Integer> selectedArrayList = new ArrayList<Integer>();
			List<Map<String, Object>> data = CommonFunctions.getHashMapDataArrayFrmStrings(menuList, selectedArrayList, false);
			myListPopup = new MyListPopup(this , this, data, "选择开票类型", false, "", "", 1);
			myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else if(id == R.id.btn_send){
			// Submitting needs two things: a loaded list (hasInvoice) and a selected row
			// (invoiceType above -1). Otherwise a toast names the missing step.
			if(hasInvoice){
				if(invoiceType > -1){
					cuttyype = 2;
					ArrayList<Integer> selectedArrayList1 = new ArrayList<Integer>();
					List<Map<String, Object>> data1 = CommonFunctions.getHashMapDataArrayFrmStrings(typeList, selectedArrayList1, false);
					myListPopup = new MyListPopup(this , this, data1, "选择发票类型", false, "", "", 1);
					myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					showToast("请选择要开票的信息");
				}
			}else{
				showToast("请先添加一个发票信息");
			}
		}
	}
	
	//发票信息列表
	public void getInvoic(){
		// Closes any open waiting dialog before showing a new one, so repeated onResume calls do
		// not stack dialogs.
		closeWaitingDialog();
		displayWaitingDialog(true,
				getResources().getString(R.string.is_reading_data));
		initCmdParams();
		cmdParams.put("cmd", CommonFunctionForOfficialCar.GETINVOICE);
		cmdParams.put("cityCode", CommonFunctions.CityCode);
		cmdParams.put("phone", HttpProcessor.userPhone);
		cmdParams.put("personal", personal);
		post(CommonFunctionForOfficialCar.ADDRESS_URL, cmdParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				closeWaitingDialog();
				// A failure, an unparsable body or a status other than 1 only closes the dialog,
				// so the previous list and hasInvoice stay as they were.
				InvoiceListEntity_OfficialCar entity = parseJson(arg2, InvoiceListEntity_OfficialCar.class);
				if(entity != null){
					if(entity.getStatus() == 1){
						invoiceEntityOfficialCarsList = entity.getData();
						// For example, 3 entries show the list and set hasInvoice, while 0 entries
						// show view_default, hide the list and clear hasInvoice.
						if(invoiceEntityOfficialCarsList.size() > 0){
							my_listview.setAdapter(invoiceAdapter);
							invoiceAdapter.notifyDataSetChanged();
							hasInvoice = true;
							view_default.setVisibility(View.GONE);
							my_listview.setVisibility(View.VISIBLE);
						}else{
							hasInvoice = false;
							view_default.setVisibility(View.VISIBLE);
							my_listview.setVisibility(View.GONE);
						}
					}
				}
			}
			
		});
	}
	
	//提交开票申请
	public void sendInvoice(int invoiceKind){
		closeWaitingDialog();
		displayWaitingDialog(true,
				getResources().getString(R.string.is_reading_data));
		initCmdParams();
		cmdParams.put("cmd", CommonFunctionForOfficialCar.SENDINVOICE);
		cmdParams.put("orderIds", orderid);
		cmdParams.put("cid", cid);
		cmdParams.put("personal", invoiceType);
		cmdParams.put("invoiceType", invoiceKind);
		post(CommonFunctionForOfficialCar.ADDRESS_URL, cmdParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				closeWaitingDialog();
				GeneralParam_OfficialCar entity = parseJson(arg2, GeneralParam_OfficialCar.class);
				if(entity != null){
					if(entity.getStatus() == 1){
						showToast("提交成功");
						// Tells the screen named by the type extra to refresh before this one
						// finishes.
						if("1".equals(type)){
							MessageEvent me = new MessageEvent("OfficialCarOrderInfo_PassengerActivity_OrderInfo");
							EventBus.getDefault().post(me);
						}else if("2".equals(type)){
							MessageEvent me = new MessageEvent("OfficialCarOrderListActivity_Passenger_onRefresh");
							EventBus.getDefault().post(me);
						}else if("3".equals(type)){
							MessageEvent me = new MessageEvent("OfficialBillingInvoiceActivity_onRefresh");
							EventBus.getDefault().post(me);
						}
						finish();
					}else{
						// When the server rejects the request, its message is shown and the screen
						// stays open, so the user can retry.
						showToast(entity.getMsg());
					}
				}
			}
			
		});
	}
	
	/**
	 * Finds the first popup row whose "itemselected" is "1". It expects selectedArray to be at
	 * least as long as menuList or typeList. If no row is marked, nothing happens before super is
	 * called.
	 */
	@Override
	public void setSelectedListArray(List<Map<String, Object>> selectedArray) {
		if(cuttyype == 1){
			for(int i = 0 ; i < menuList.length ; i++){
				if(((HashMap)selectedArray.get(i)).get("itemselected").toString().equals("1")){
					// Index 0 of menuList is personal and opens the personal add screen; index 1
					// opens the company add screen.
					if(i == 0){
						Intent intent = new Intent(this, OfficialCarAddPerInvoiceActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(this, OfficialCarAddInvoiceActivity.class);
						startActivity(intent);
					}
					break;
				}
			}
		}else{
			for(int i = 0 ; i < typeList.length ; i++){
				if(((HashMap)selectedArray.get(i)).get("itemselected").toString().equals("1")){
					sendInvoice(i);
					break;
				}
			}
		}
		super.setSelectedListArray(selectedArray);
	}
}
