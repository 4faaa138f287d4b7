/*
 * Displays the saved invoice header held in the static
 * CommonFunctionForOfficialCar.invoiceEntity_officialCar and offers edit and delete. Edit opens
 * OfficialCarAddInvoiceActivity with a type extra of 1 and finishes this screen. Delete shows a
 * confirmation dialog; its positive button, through onClickPositiveButton, posts a delete request
 * for the entity's cid. A status-1 reply shows a toast and finishes the activity, while any other
 * status shows the server's message.
 */
package com.nordalix.mybus.gongwuyongche;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;

import org.apache.http.Header;

public class OfficialCarInvoiceInfoActivity extends
		BaseActivityOfficialCar implements View.OnClickListener {
	private Button btn_edit, btn_delete;
	private TextView tv_companyname, tv_contactname,
			tv_contactphone, tv_contactaddress, tv_contactemail, tv_iname,
			tv_itaxnum, tv_iaddress, tv_iphone, tv_ibank, tv_iaccountbank;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_officialcar_invoiceinfo);
		init();
		setTitle("发票抬头");
	}

	public void init() {
		tv_companyname = (TextView) findViewById(R.id.tv_companyname);
		tv_contactname = (TextView) findViewById(R.id.tv_contactname);
		tv_contactphone = (TextView) findViewById(R.id.tv_contactphone);
		tv_contactaddress = (TextView) findViewById(R.id.tv_contactaddress);
		tv_contactemail = (TextView) findViewById(R.id.tv_contactemail);
		tv_iname = (TextView) findViewById(R.id.tv_iname);
		tv_itaxnum = (TextView) findViewById(R.id.tv_itaxnum);
		tv_iaddress = (TextView) findViewById(R.id.tv_iaddress);
		tv_iphone = (TextView) findViewById(R.id.tv_iphone);
		tv_ibank = (TextView) findViewById(R.id.tv_ibank);
		tv_iaccountbank = (TextView) findViewById(R.id.tv_iaccountbank);
		// Every view is filled from the shared static entity once, at creation. That entity must
		// be set before this activity starts, and later changes to it show only when the screen is
		// created again.
		tv_companyname.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getCompanyName());
		tv_contactname.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar
				.getContactName());
		tv_contactphone.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar
				.getContactPhone());
		tv_contactaddress.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar
				.getContactAddress());
		tv_contactemail.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar
				.getContactEmail());
		tv_iname.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar.getiName());
		tv_itaxnum.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar
				.getiTaxnum());
		tv_iaddress.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar
				.getiAddress());
		tv_iphone.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar
				.getiPhone());
		tv_ibank.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar
				.getiBank());
		tv_iaccountbank
				.setText(CommonFunctionForOfficialCar.invoiceEntity_officialCar
						.getiBankAccount());
		// Both buttons route to this activity's onClick, which tells them apart by view id.
		btn_edit = (Button) findViewById(R.id.btn_edit);
		btn_edit.setOnClickListener(this);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit:
			Intent intent = new Intent(OfficialCarInvoiceInfoActivity.this,
					OfficialCarAddInvoiceActivity.class);
			// The editor receives a type extra of 1. Calling finish() removes this screen, so
			// going back from the editor skips this header view.
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_delete:
			// This activity is passed as the dialog's callback, so confirming lands in
			// onClickPositiveButton below.
			CommonFunctions.myDialog(OfficialCarInvoiceInfoActivity.this, "提示",
					"是否删除该记录", null, null, "确定", "取消",
					OfficialCarInvoiceInfoActivity.this, false, 0, null, true);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClickPositiveButton(boolean bIsPositiveButton, boolean radioButtonChecked, int nTag, Object extraData) {
		super.onClickPositiveButton(bIsPositiveButton, radioButtonChecked, nTag, extraData);
		deleteInvoic();
	}

	
	public void deleteInvoic() {
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		initParams();
		params.put("cmd", CommonFunctionForOfficialCar.DELETEINVOICE);
		// The record to delete is identified only by the cid of the shared entity.
		params.put("cid", CommonFunctionForOfficialCar.invoiceEntity_officialCar.getCid());
		post(CommonFunctionForOfficialCar.ADDRESS_URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						closeWaitingDialog();
						GeneralParam_OfficialCar entity = parseJson(responseBody, GeneralParam_OfficialCar.class);
						// A null parse result is ignored without a toast.
						if (entity != null) {
							if (entity.getStatus() == 1) {
								showToast("删除成功");
								// Finishes after a successful delete; the static entity is not
								// cleared here.
								finish();
							}else {
								showToast(entity.getMsg());
							}
							
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
							Throwable error) {
						// A network failure only closes the dialog; the screen stays open with the
						// header still shown.
						closeWaitingDialog();
					}
			});
	}

}
