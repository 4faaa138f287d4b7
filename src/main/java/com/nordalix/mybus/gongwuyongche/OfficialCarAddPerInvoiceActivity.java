/*
 * Runs the same add-or-edit flow as the company form, but with only five required fields: the
 * header name plus contact name, phone, address and email. The "type" extra chooses between two
 * paths. One pre-fills the form from the static invoice entity and sends an edit; the other sends
 * a new header. onClick snapshots the trimmed inputs into fields that addInvoic or editInvoic
 * read, and the screen finishes only on status 1.
 */
package com.nordalix.mybus.gongwuyongche;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

import org.apache.http.Header;

public class OfficialCarAddPerInvoiceActivity extends BaseActivityOfficialCar implements OnClickListener{
	private int type = 0;
	private EditText et_iname,et_contactname;
	private EditText et_contactphone,et_contactaddress,et_contactemail;
	private Button btn_add;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.layout_officialcar_addperinvoice);
		setTitle("添加抬头");
		// 0 is the default and means add. Type 1 pre-fills the form, and any non-zero value sends
		// an edit.
		type = getIntent().getIntExtra("type", 0);
		init();
	}
	
	public void init(){
		et_iname = (EditText) findViewById(R.id.et_iname);
		et_contactname = (EditText) findViewById(R.id.et_contactname);
		et_contactphone = (EditText) findViewById(R.id.et_contactphone);
		et_contactaddress = (EditText) findViewById(R.id.et_contactaddress);
		et_contactemail = (EditText) findViewById(R.id.et_contactemail);
		et_iname = (EditText) findViewById(R.id.et_iname);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		// Pre-fills only these five fields from
		// CommonFunctionForOfficialCar.invoiceEntity_officialCar, which must already be set when
		// the screen is opened with type 1.
		if(type == 1){
			et_contactname.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getContactName());
			et_contactphone.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getContactPhone());
			et_contactaddress.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getContactAddress());
			et_contactemail.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getContactEmail());
			et_iname.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getiName());
		}
	}
	
	public void addInvoic(){
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		initCmdParams();
		cmdParams.put("cmd", CommonFunctionForOfficialCar.ADDINVOICE);
		cmdParams.put("cityCode", CommonFunctions.CityCode);
		cmdParams.put("phone", HttpProcessor.userPhone);
		// Sends personal=0 where the company form sends 1, and sends no company, tax or bank
		// fields at all.
		cmdParams.put("personal", 0);
		cmdParams.put("iName", iname);
		cmdParams.put("contactName", contactname);
		cmdParams.put("contactPhone", contactphone);
		cmdParams.put("contactAddress", contactaddress);
		cmdParams.put("contactEmail", contactemail);
		// Status 1 toasts success and finishes, and -1 or 2 shows the server's msg. Any other
		// status, or a null parse result, leaves the screen open and silent.
		post(CommonFunctionForOfficialCar.ADDRESS_URL, cmdParams, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				GeneralParam_OfficialCar result = parseJson(responseBody, GeneralParam_OfficialCar.class);
				if(result != null){
					if(result.getStatus() == 1){
						showToast("添加成功");
						finish();
					}else if(result.getStatus() == -1){
						showToast(result.getMsg());
					}else if(result.getStatus() == 2){
						showToast(result.getMsg());
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
				showToast("添加失败，请检查网络");
			}
		});
		
	}
 
	public void editInvoic(){
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		initCmdParams();
		cmdParams.put("cmd", CommonFunctionForOfficialCar.EDITINVOICE);
		// The edit targets the shared entity's cid, and cityCode and phone are not sent.
		cmdParams.put("cid", CommonFunctionForOfficialCar.invoiceEntity_officialCar.getCid());
		cmdParams.put("personal", 0);
		cmdParams.put("iName", iname);
		cmdParams.put("contactName", contactname);
		cmdParams.put("contactPhone", contactphone);
		cmdParams.put("contactAddress", contactaddress);
		cmdParams.put("contactEmail", contactemail);
		post(CommonFunctionForOfficialCar.ADDRESS_URL, cmdParams, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				GeneralParam_OfficialCar result = parseJson(responseBody, GeneralParam_OfficialCar.class);
				if(result != null){
					// Every status other than 1 shows the server's msg.
					if(result.getStatus() == 1){
						showToast("修改成功");
						finish();
					}else{
						showToast(result.getMsg());
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
				showToast("修改失败，请检查网络");
			}
		});
	}
	/**
	 * onClick writes these before either request method runs. Those methods read these fields
	 * rather than the EditTexts.
	 */
	private String iname,contactname,contactphone,contactaddress,contactemail;
	@Override
	public void onClick(View v) {
		iname = et_iname.getText().toString().trim();
		contactname = et_contactname.getText().toString().trim();
		contactphone = et_contactphone.getText().toString().trim();
		contactaddress = et_contactaddress.getText().toString().trim();
		contactemail = et_contactemail.getText().toString().trim();
		
		// Fields are checked in this order, and the first empty trimmed value stops submission.
		// For example, a blank header name shows its prompt even if every other field is also
		// blank.
		if("".equals(iname)){
			showToast("请输入发票抬头");
			return;
		}
		if("".equals(contactname)){
			showToast("请输入联系人");
			return;
		}
		if("".equals(contactphone)){
			showToast("请输入联系电话");
			return;
		}
		if("".equals(contactaddress)){
			showToast("请输入联系地址");
			return;
		}
		if("".equals(contactemail)){
			showToast("请输入联系邮箱");
			return;
		}
		// type 0 adds a new header; any other value edits by cid.
		if(type == 0){
			addInvoic();
		}else{
			editInvoic();
		}
		
	}
}
