/*
 * Business enquiry form. Submitting checks that name, contact and content are non-blank, shows a
 * waiting dialog, and sends command 400 through HttpProcessor and sendCmd. submitResultTask,
 * registered with BaseActivity, reports the result and closes the screen on success.
 */
package com.nordalix.mybus;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.httppool.HttpProcessor;

public class BusinessActivity extends BaseActivity implements
		View.OnClickListener, IDispatcher {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// submitResultTask is assigned by a field initializer at construction, so it is already
		// non-null when handed to the base class here.
		super.onCreate(savedInstanceState, submitResultTask);
		if (!CommonFunctions.checkEnvData(BusinessActivity.this)) {
			this.finish();
			return;
		}

		this.setContentView(R.layout.business);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		submitButton = (Button) this.findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		etName = (EditText) this.findViewById(R.id.name);
		etContact = (EditText) this.findViewById(R.id.contact);
		etContent = (EditText) this.findViewById(R.id.content);
	}

	Runnable submitResultTask = new Runnable() {
		public void run() {
			// Nothing is shown once the base class has marked the request cancelled. A null
			// paramArray is treated as failure.
			if (bHasCancel) {
				return;
			}
			if (paramArray == null) {
				showToast("提交失败，请重新提交");
			} else {
				showToast("提交成功，我们的商务人员会尽快与您联系。");
				BusinessActivity.this.finish();
			}
		}
	};

	@Override
	public void onClick(View v) {

		if (v.getId() == submitButton.getId()) {
			String name = etName.getText().toString();
			String contact = etContact.getText().toString();
			String content = etContent.getText().toString();
			// Each of the three fields must contain non-whitespace text.
			if ((name != null) && (content != null) && (content != null)
					&& (name.trim().length() != 0)
					&& (contact.trim().length() != 0)
					&& (content.trim().length() != 0)) {
			} else {
				showToast("请将内容、称呼、电话号码填写完整！");
				return;
			}
			this.displayWaitingDialog(false, getResources().getString(
					R.string.is_submiting_data));
			GeneralParam gp = new GeneralParam();
			StringBuilder sb = new StringBuilder();
			sb.append(name);
			// Example: name "Li" and contact "138" give str1 "Li##138"; the content goes
			// separately in str2.
			sb.append("##").append(contact);
			gp.setStr1(sb.toString());
			gp.setStr2(content);
			// This activity is passed as the IDispatcher for the reply.
			baseHp = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress,
					400, gp, this);
			sendCmd();
		}

	}

	private Button submitButton;
	private EditText etName;
	private EditText etContact;
	private EditText etContent;
}
