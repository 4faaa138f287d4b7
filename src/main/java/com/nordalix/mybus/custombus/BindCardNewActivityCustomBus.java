/*
 * Form screen that adds a new contact or edits an existing one, with name, ID number, phone, card
 * number and sex, and posts it to the custom-bus service. init reads the "type" extra. "1" selects
 * add mode; any other value, including a missing extra, selects edit mode, which prefills the
 * fields from intent extras. onClick checks the four text fields and then calls bindCard or
 * updateConstants. Both fill the shared params field through buildCommonParams before adding their
 * own keys. A response status of 1 shows a toast and closes the screen.
 */
package com.nordalix.mybus.custombus;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.GeneralParam;

import org.apache.http.Header;

/**
 *  添加 编辑联系人信息
 */
public class BindCardNewActivityCustomBus extends BaseActivityCustomBusNew implements View.OnClickListener {

	private EditText edt_name, edt_idcard, edt_code, edt_phone;
	private RadioGroup sex_group;
	private Button btn_sure;

	/**
	 * The "1" default is overwritten in init by the intent extra; when the extra is absent, type
	 * becomes null and the screen runs in edit mode.
	 */
	private String name, idCard, code, phone, contextSex, type = "1", contactsId;

	/**
	 * Holds 0 when sex_m is checked and 1 when sex_w is checked; it stays 0 until the radio group
	 * reports a change.
	 */
	private int sex = 0;// 性别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcard_custombus);
		init();
		setTitle("绑定联系人");
	}

	public void init() {
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_idcard = (EditText) findViewById(R.id.edt_idcard);
		edt_code = (EditText) findViewById(R.id.edt_code);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		sex_group = (RadioGroup) findViewById(R.id.sex_group);
		btn_sure = (Button) findViewById(R.id.btn_sure);

		btn_sure.setOnClickListener(this);

		sex_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's current checked id rather than the checkedId argument; any id
				// other than the two buttons leaves sex unchanged.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.sex_m:
					sex = 0;
					break;
				case R.id.sex_w:
					sex = 1;
					break;
				default:
					break;
				}
			}
		});

		type = getIntent().getStringExtra("type");

		if ("1".equals(type)) {
			btn_sure.setText(" 添加");
			setTitle("添加联系人");
		} else {
			btn_sure.setText("修改");
			setTitle("编辑联系人");

			phone = getIntent().getStringExtra("phone");
			name = getIntent().getStringExtra("name");
			contextSex = getIntent().getStringExtra("contextSex");
			idCard = getIntent().getStringExtra("idCard");
			code = getIntent().getStringExtra("code");
			contactsId = getIntent().getStringExtra("contactsId");
			edt_phone.setText(phone);
			edt_name.setText(name);
			edt_idcard.setText(idCard);
			edt_code.setText(code);
			// A contextSex of "0" checks the male button, and any other value, including null,
			// checks the female one; the listener above is already registered, so the selection
			// can update sex.
			if ("0".equals(contextSex)) {
				sex_group.check(R.id.sex_m);
			} else {
				sex_group.check(R.id.sex_w);
			}

		}

	}

	@Override
	public void onClick(View v) {

		// Fields are checked in the order name, ID number, phone, card, and only the first empty
		// one (after trim) gets a toast, so nothing is sent until all four are filled.
		if (v.getId() == R.id.btn_sure) {
			if (edt_name.getText().toString().trim().equals(""))
				showToast("请输入被绑定者姓名");
			else if (edt_idcard.getText().toString().trim().equals(""))
				showToast("请输入被绑定者身份证号");
			else if (edt_phone.getText().toString().trim().equals(""))
				showToast("请输入被绑定者手机号");
			else if (edt_code.getText().toString().trim().equals(""))
				showToast("请输入被绑定者卡号");
			else {
				// type was fixed in init, so the same button either creates a record or updates
				// the one named by contactsId.
				if ("1".equals(type)) {// 添加绑定
					bindCard();
				} else {// 编辑
					updateConstants();
				}

			}
		}
	}

	// 绑定卡
	private void bindCard() {
		// Closing first ensures that a dialog still open from an earlier tap does not stay behind
		// the new one.
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		String servicDomain = CommomFunctionsForCustombus.SERVICE_ADDRESS;

		// buildCommonParams must run before the puts below, because they add to the params field
		// it prepares.
		buildCommonParams();

		params.put("cmd", CommomFunctionsForCustombus.ADDCONSTACTS);
		params.put("contacts", edt_phone.getText().toString().trim());// 被绑定者手机号码
		params.put("contactsName", edt_name.getText().toString().trim());// 被绑定者姓名
		// Sent as the int 0 or 1 taken from the radio group, not as text.
		params.put("contactsSex", sex);// 被绑定者性别
		params.put("IdCard", edt_idcard.getText().toString().trim());// 被绑定者身份证号
		params.put("contactsCard", edt_code.getText().toString().trim());// 被绑定者卡号

		post(servicDomain, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				closeWaitingDialog();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				GeneralParam_Custombus result = parseJson(responseBody, GeneralParam_Custombus.class);
				closeWaitingDialog();

				// A null parse result gives no toast here; the dialog is already closed and the
				// screen stays open.
				if (result != null) {
					if (result.getStatus() == 1) {
						showToast("绑定成功");
						finish();
					} else
						showToast(result.getDesc());
				}
			}
		});
	}

	/**
	 * 修改联系人
	 */
	public void updateConstants() {
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		String servicDomain = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.UPDATECONSTACTS);
		// contactsId comes from the intent extra read in edit mode and identifies which record the
		// server updates.
		params.put("contactsId", contactsId);
		params.put("contacts", edt_phone.getText().toString().trim());// 被绑定者手机号码
		params.put("contactsName", edt_name.getText().toString().trim());// 被绑定者姓名
		params.put("contactsSex", sex);// 被绑定者性别
		params.put("IdCard", edt_idcard.getText().toString().trim());// 被绑定者身份证号
		params.put("contactsCard", edt_code.getText().toString().trim());// 被绑定者卡号

		post(servicDomain, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				closeWaitingDialog();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				// Parsed as GeneralParam, whereas bindCard uses GeneralParam_Custombus; a null
				// result shows a generic retry toast.
				GeneralParam result = parseJson(responseBody, GeneralParam.class);
				if (result != null) {
					if (result.getStatus() == 1) {
						showToast("修改成功");
						finish();
					} else
						showToast(result.getDesc());
				} else
					showToast("数据连接异常，请重试");
			}
		});

	}
}
