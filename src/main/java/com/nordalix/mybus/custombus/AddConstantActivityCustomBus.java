/*
 * Lets the user add a contact (a name plus an 11-character account) or edit an existing one, with
 * the mode taken from the "type" intent extra. onCreate fills the form in edit mode and onClick
 * validates the two fields. addConstants or updateConstants then builds the shared parameters
 * through buildCommonParams, adds its own command and fields, and posts them encrypted. A status
 * of 1 in the decrypted reply closes the screen.
 */
package com.nordalix.mybus.custombus;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.GeneralParam;

import org.apache.http.Header;

public class AddConstantActivityCustomBus extends BaseActivityCustomBusNew implements View.OnClickListener {

	private Button btn_sure;
	private EditText edt_name;
	private EditText edt_phone;

	private String type = "1";
	private String phone = "";
	private String name = "";
	private String contactsId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindconstants_custombus);
		init();
		showMenuButton(4);
		// type defaults to "1" (add mode), but this line overwrites it with the intent extra, so a
		// missing extra leaves null and selects edit mode.
		type = getIntent().getStringExtra("type");
		if ("1".equals(type)) {
			setTitle("添加");
			btn_sure.setText(" 添加");
			setTitle("添加");

		} else {
			setTitle("修改");
			btn_sure.setText("修改");
			setTitle("修改");
			// Edit mode keeps contactsId from the intent, and updateConstants sends it back as
			// "contactsId" with the edited fields.
			phone = getIntent().getStringExtra("phone");
			name = getIntent().getStringExtra("name");
			contactsId = getIntent().getStringExtra("contactsId");
			edt_phone.setText(phone);
			edt_name.setText(name);
		}
	}

	public void init() {
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// The checks run in order and stop at the first failure: empty name, then empty account,
		// then a trimmed length other than 11. Only the length is tested, so a 10-character entry
		// is rejected while 11 letters pass.
		if (edt_name.getText().toString().trim().equals("")) {
			showToast("请输入姓名");
			return;
		} else if (edt_phone.getText().toString().trim().equals("")) {
			showToast("请输入购票账号");
			return;
		} else if (edt_phone.getText().toString().trim().length() != 11) {
			showToast("请输入正确的手机号码");
			return;
		}
		if ("1".equals(type)) {
			addConstants();
		} else {
			updateConstants();
		}
	}

	/**
	 * 新增乘车人
	 */
	public void addConstants() {
		displayWaitingDialog(true,
				getResources().getString(R.string.is_reading_data));
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		// buildCommonParams replaces params with a fresh map, so it must run before the
		// request-specific puts. "phone" is set again here with the same getter, so its value does
		// not change.
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.ADDCONSTACTS);
		params.put("phone", CommomFunctionsForCustombus.getPhone());
		params.put("contactsName", edt_name.getText().toString().trim());
		params.put("contacts", edt_phone.getText().toString().trim());
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				// parseJson returns null when the body cannot be decrypted or parsed, and that
				// null falls through to the generic connection-error toast.
				GeneralParam generalParam = parseJson(responseBody, GeneralParam.class);
				if (generalParam != null) {
					if (generalParam.getStatus() == 1) {
						showToast("绑定成功");
						finish();
					} else {
						showToast(generalParam.getDesc());
					}
				} else {
					showToast("数据连接异常，请重试");
				}

			}
		});
	}

	public void updateConstants() {
		displayWaitingDialog(true,
				getResources().getString(R.string.is_reading_data));
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.UPDATECONSTACTS);
		params.put("contactsId", contactsId);
		params.put("contacts", edt_phone.getText().toString().trim());
		params.put("contactsName", edt_name.getText().toString().trim());
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				GeneralParam generalParam = parseJson(responseBody, GeneralParam.class);
				if (generalParam != null) {
					if (generalParam.getStatus() == 1) {
						showToast("修改成功");
						finish();
					} else {
						showToast(generalParam.getDesc());
					}
				} else {
					showToast("数据连接异常，请重试");
				}

			}
		});

	}
}
