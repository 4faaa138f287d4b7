/*
 * Collects a company invoice header from eleven text fields and sends it to the official-car
 * address endpoint, either as a new entry or as an edit of an existing one. The fields are the
 * header name, tax number, address, phone, bank and account, plus the contact details. The "type"
 * intent extra read in onCreate decides two things: whether init pre-fills the form from the
 * static CommonFunctionForOfficialCar.invoiceEntity_officialCar, and which request onClick sends.
 * On each submit, onClick copies the trimmed text into String fields that addInvoic and editInvoic
 * then read. The screen closes only when the server replies with status 1.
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

public class OfficialCarAddInvoiceActivity extends BaseActivityOfficialCar implements OnClickListener{
	/**
	 * 0 is the default when the extra is absent and means add. Any other value sends an edit,
	 * though only 1 triggers pre-filling in init.
	 */
	private int type = 0;
	private EditText et_companyname,et_contactname,et_contactphone,et_contactaddress,et_contactemail;
	private EditText et_iname,et_itaxnum,et_iaddress,et_iphone,et_ibank,et_iaccountbank;
	private Button btn_add;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN pans the window so the focused field stays above the soft keyboard, instead
		// of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.layout_officialcar_addinvoice);
		setTitle("添加抬头");
		// Read before init so that the pre-fill check sees the right mode.
		type = getIntent().getIntExtra("type", 0);
		init();
	}
	
	public void init(){
		et_companyname = (EditText) findViewById(R.id.et_companyname);
		et_contactname = (EditText) findViewById(R.id.et_contactname);
		et_contactphone = (EditText) findViewById(R.id.et_contactphone);
		et_contactaddress = (EditText) findViewById(R.id.et_contactaddress);
		et_contactemail = (EditText) findViewById(R.id.et_contactemail);
		
		et_iname = (EditText) findViewById(R.id.et_iname);
		et_itaxnum = (EditText) findViewById(R.id.et_itaxnum);
		et_iaddress = (EditText) findViewById(R.id.et_iaddress);
		et_iphone = (EditText) findViewById(R.id.et_iphone);
		et_ibank = (EditText) findViewById(R.id.et_ibank);
		et_iaccountbank = (EditText) findViewById(R.id.et_iaccountbank);
		
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		
		// In edit mode the form starts from the entity held in a static field of
		// CommonFunctionForOfficialCar, so that field must be set before this screen is opened
		// with type 1.
		if(type == 1){
			et_companyname.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getCompanyName());
			et_contactname.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getContactName());
			et_contactphone.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getContactPhone());
			et_contactaddress.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getContactAddress());
			et_contactemail.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getContactEmail());
			
			et_iname.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getiName());
			et_itaxnum.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getiTaxnum());
			et_iaddress.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getiAddress());
			et_iphone.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getiPhone());
			et_ibank.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getiBank());
			et_iaccountbank.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getiBankAccount());
		}
	}
	
	public void addInvoic(){
		// Dismisses any waiting dialog left from an earlier submit before showing a new one.
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		// cmdParams is prepared by the base class here and then filled from the fields that
		// onClick set just before this call.
		initCmdParams();
		cmdParams.put("cmd", CommonFunctionForOfficialCar.ADDINVOICE);
		cmdParams.put("cityCode", CommonFunctions.CityCode);
		cmdParams.put("phone", HttpProcessor.userPhone);
		// Company headers send personal=1; the other header screen sends 0 for the same key.
		cmdParams.put("personal", 1);
		cmdParams.put("companyName", companyname);
		cmdParams.put("contactName", contactname);
		cmdParams.put("contactPhone", contactphone);
		cmdParams.put("contactAddress", contactaddress);
		cmdParams.put("contactEmail", contactemail);
		cmdParams.put("iName", iname);
		cmdParams.put("iTaxnum", itaxnum);
		cmdParams.put("iAddress", iaddress);
		cmdParams.put("iPhone", iphone);
		cmdParams.put("iBank", ibank);
		cmdParams.put("iBankAccount", iaccountbank);
		// onSuccess parses the body into GeneralParam_OfficialCar. Status 1 toasts success and
		// finishes, and -1 or 2 toasts the server's msg. Any other status, or a null parse result,
		// leaves the screen open with no message.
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
				showToast("添加失败，请检查网络后重试");
			}
		});
		
	}
 
	public void editInvoic(){
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		initCmdParams();
		cmdParams.put("cmd", CommonFunctionForOfficialCar.EDITINVOICE);
		// The edit is keyed by the cid of the shared entity. Unlike the add request, it sends no
		// cityCode or phone.
		cmdParams.put("cid", CommonFunctionForOfficialCar.invoiceEntity_officialCar.getCid());
		cmdParams.put("personal", 1);
		cmdParams.put("companyName", companyname);
		cmdParams.put("contactName", contactname);
		cmdParams.put("contactPhone", contactphone);
		cmdParams.put("contactAddress", contactaddress);
		cmdParams.put("contactEmail", contactemail);
		cmdParams.put("iName", iname);
		cmdParams.put("iTaxnum", itaxnum);
		cmdParams.put("iAddress", iaddress);
		cmdParams.put("iPhone", iphone);
		cmdParams.put("iBank", ibank);
		cmdParams.put("iBankAccount", iaccountbank);
		post(CommonFunctionForOfficialCar.ADDRESS_URL, cmdParams, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				GeneralParam_OfficialCar result = parseJson(responseBody, GeneralParam_OfficialCar.class);
				if(result != null){
					// Any status other than 1 shows the server's msg, so unlike addInvoic every
					// non-null result gives feedback.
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
				showToast("修改失败，请检查网络后重试");
			}
		});
	}
	/**
	 * Snapshot of the trimmed inputs. onClick writes these, and addInvoic and editInvoic read them
	 * when building the request.
	 */
	private String companyname,contactname,contactphone,contactaddress,
		contactemail,iname,itaxnum,iaddress,iphone,ibank,iaccountbank;
	@Override
	public void onClick(View v) {
		// trim() makes input of only spaces count as empty below; for example "  " becomes "".
		companyname = et_companyname.getText().toString().trim();
		contactname = et_contactname.getText().toString().trim();
		contactphone = et_contactphone.getText().toString().trim();
		contactaddress = et_contactaddress.getText().toString().trim();
		contactemail = et_contactemail.getText().toString().trim();
		
		iname = et_iname.getText().toString().trim();
		itaxnum = et_itaxnum.getText().toString().trim();
		iaddress = et_iaddress.getText().toString().trim();
		iphone = et_iphone.getText().toString().trim();
		ibank = et_ibank.getText().toString().trim();
		iaccountbank = et_iaccountbank.getText().toString().trim();
		
		// Checks run in form order and stop at the first empty field, so each tap shows at most
		// one prompt. All eleven fields are required.
		if("".equals(companyname)){
			showToast("请输入公司名称");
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
		if("".equals(iname)){
			showToast("请输入发票抬头");
			return;
		}
		if("".equals(itaxnum)){
			showToast("请输入税号");
			return;
		}
		if("".equals(iaddress)){
			showToast("请输入公司地址");
			return;
		}
		if("".equals(iphone)){
			showToast("请输入公司电话");
			return;
		}
		if("".equals(ibank)){
			showToast("请输入开户行");
			return;
		}
		if("".equals(iaccountbank)){
			showToast("请输入账户");
			return;
		}
		
		// type 0 creates a new entry; any other value edits the entity with the shared cid.
		if(type == 0){
			addInvoic();
		}else{
			editInvoic();
		}
	}
}
