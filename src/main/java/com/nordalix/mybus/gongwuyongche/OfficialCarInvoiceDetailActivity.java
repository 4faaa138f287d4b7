/*
 * Shows the details of one invoice batch in read-only text views. The batch id arrives as an
 * Intent extra. init binds every view and then calls getInvoiceDetail, which fills the inherited
 * params and posts them. On success the response is parsed into an OfficialCarInvoiceDetailEntity,
 * which fills the views. The waiting dialog is closed on success and on failure. On failure, or
 * when the status is not 1, the views keep whatever the layout gave them.
 */
package com.nordalix.mybus.gongwuyongche;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;

import java.text.DecimalFormat;

import org.apache.http.Header;

public class OfficialCarInvoiceDetailActivity extends BaseActivityOfficialCar {
	
	/**
	 * Read from the "batchId" Intent extra in init and sent as the request key; it is null when
	 * the extra is absent.
	 */
	private String batchId;
	private TextView et_companyname, et_contactname,
			et_contactphone, et_contactaddress, et_contactemail, et_iname,
			et_itaxnum, et_iaddress, et_ibank, et_iaccountbank,
			et_invoicetype, et_invoiceid, et_createtime, et_totalfee, et_ordernum, et_iphone;
	/**
	 * Hidden when the response reports personal == 0; nothing in this class makes it visible
	 * again.
	 */
	private View view_company;
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_officialcarinvoicedetail_activity);
		// init must run after setContentView, because findViewById only searches the layout that
		// has already been inflated.
		init();
		setTitle("发票详情");
	}

	public void init() {
		Intent intent = getIntent();
		batchId = intent.getStringExtra("batchId");
		view_company = findViewById(R.id.view_company);
		et_companyname = (TextView) findViewById(R.id.et_companyname);
		et_contactname = (TextView) findViewById(R.id.et_contactname);
		et_contactphone = (TextView) findViewById(R.id.et_contactphone);
		et_contactaddress = (TextView) findViewById(R.id.et_contactaddress);
		et_contactemail = (TextView) findViewById(R.id.et_contactemail);
		et_iname = (TextView) findViewById(R.id.et_iname);
		et_itaxnum = (TextView) findViewById(R.id.et_itaxnum);
		et_iaddress = (TextView) findViewById(R.id.et_iaddress);
		et_ibank = (TextView) findViewById(R.id.et_ibank);
		et_iaccountbank = (TextView) findViewById(R.id.et_iaccountbank);
		et_invoicetype = (TextView) findViewById(R.id.et_invoicetype);
		et_invoiceid = (TextView) findViewById(R.id.et_invoiceid);
		et_createtime = (TextView) findViewById(R.id.et_createtime);
		et_totalfee = (TextView) findViewById(R.id.et_totalfee);
		et_ordernum = (TextView) findViewById(R.id.et_ordernum);
		et_iphone = (TextView) findViewById(R.id.et_iphone);
		// The request starts only after every view is bound, because the success callback writes
		// to all of them.
		getInvoiceDetail();
	}
	
	
	public void getInvoiceDetail() {
		// Any earlier waiting dialog is closed before the reading-data dialog is shown.
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		initParams();
		params.put("cmd", CommonFunctionForOfficialCar.GETINVOICEDETAIL);
		params.put("cityCode", CommonFunctions.CityCode);
		params.put("batchId", batchId);
		post(CommonFunctionForOfficialCar.ADDRESS_URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						closeWaitingDialog();
						OfficialCarInvoiceDetailEntity entity = parseJson(responseBody, OfficialCarInvoiceDetailEntity.class);
						// Status 1 is the only value treated as success; any other reply is
						// dropped without a message, and the dialog is already closed.
						if (entity != null && entity.getStatus() == 1) {
							// personal == 0 hides the company block; any other value leaves the
							// block as laid out.
							if (entity.getPersonal() == 0) {
								view_company.setVisibility(View.GONE);
							}
							et_companyname.setText(entity.getCompany());
							et_contactname.setText(entity
									.getReceiverName());
							et_contactphone.setText(entity
									.getReceiverPhone());
							et_contactaddress.setText(entity
									.getMailAddress());
							et_contactemail.setText(entity
									.getEmailAddress());
							et_iname.setText(entity.getInvoiceTitle());
							et_itaxnum.setText(entity.getTaxNum());
							et_iaddress.setText(entity
									.getRegisterAddress());
							et_ibank.setText(entity
									.getBuyerBankName());
							et_iaccountbank
							.setText(entity
									.getBuyerBankAccount());
							et_iphone
							.setText(entity
									.getRegisterPhone());
							// 0 is labelled as an electronic invoice and every other value as
							// paper.
							if (entity.getInvoiceType() == 0) {
								et_invoicetype.setText("电子发票");
							}else {
								et_invoicetype.setText("纸质发票");
							}
							et_invoiceid.setText(entity.getInvoiceId());
							// An empty invoice id is shown with the in-progress label instead of a
							// blank field.
							if (entity.getInvoiceId().equals("")) {
								et_invoiceid.setText("开票中");
							}
							et_createtime.setText(entity.getCreateTime());
							// totalFee is divided by 100 and shown with exactly two decimals. For
							// example, 12345 becomes "123.45" and 5 becomes "0.05"; the pattern's
							// final 0 keeps a digit before the point.
							String fare = new DecimalFormat("#######0.00")
									.format(entity.getTotalFee() / 100.0) + "";
							et_totalfee.setText(fare);
							et_ordernum.setText(entity.getOrderNum());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
							Throwable error) {
						// Failure only closes the dialog; no message is shown and the fields stay
						// unfilled.
						closeWaitingDialog();
					}
			});
	}

}
