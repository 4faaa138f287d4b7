/*
 * Form to add or edit a passenger, opened through start() with the passengerId, type and
 * needRealName extras. In update mode with a non-empty id, it asks the presenter for the passenger
 * and fills the fields in getPassengerInfo. save validates the input, shows a waiting dialog and
 * calls the presenter's save or update. The presenter answers through the
 * PassengerInfoContract.View callbacks. These close the dialog, toast any message, and on success
 * post an EventBus event and finish the page. The presenter is attached as a lifecycle observer of
 * this activity.
 */
package com.nordalix.mybus.custombus.passengerinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.BaseActivityCustomBusNew;
import com.nordalix.mybus.custombus.ConstantsEntity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 新增或修改乘车人：姓名、证件号(需要实名时必填)、手机号。
 * 保存后发出 refreshData(新增)或 updateData(修改，code 为乘车人 id，str1 为姓名)
 */
public class PassengerInfoUpdateActivity extends BaseActivityCustomBusNew implements PassengerInfoContract.View {

	/**
	 * A missing type extra falls back to TYPE_SAVE, so any value other than TYPE_UPDATE is handled
	 * as adding.
	 */
	public static final int TYPE_SAVE = 1;
	public static final int TYPE_UPDATE = 2;

	private PassengerInfoPresenter presenter;
	private EditText edt_name, edt_idcard, edt_phone;
	private String passengerId;
	private int type;
	private boolean needRealName;

	public static void start(Activity activity, String passengerId, int type, boolean needRealName) {
		Intent intent = new Intent(activity, PassengerInfoUpdateActivity.class);
		intent.putExtra("passengerId", passengerId);
		intent.putExtra("type", type);
		intent.putExtra("needRealName", needRealName);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passenger_info_update);
		setBottomBarVisible(View.GONE);
		// passengerId can be null when adding. It is only used on the update path.
		passengerId = getIntent().getStringExtra("passengerId");
		type = getIntent().getIntExtra("type", TYPE_SAVE);
		needRealName = getIntent().getBooleanExtra("needRealName", false);
		setTitle(type == TYPE_UPDATE ? "修改乘车人" : "添加乘车人");
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_idcard = (EditText) findViewById(R.id.edt_idcard);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		presenter = new PassengerInfoPresenter(this);
		// Registered as an observer, the presenter follows this activity's lifecycle events.
		getLifecycle().addObserver(presenter);
		if (type == TYPE_UPDATE && StringUtils.isNotEmpty(passengerId)) {
			presenter.getPassengerInfo(passengerId);
		}
	}

	private void save() {
		String name = edt_name.getText().toString().trim();
		String idCard = edt_idcard.getText().toString().trim();
		String phone = edt_phone.getText().toString().trim();
		// Checks stop at the first empty required field. The ID number is required only while
		// needRealName is true, and the phone number is never checked.
		if (name.isEmpty()) {
			showToast("请输入乘车人姓名");
			return;
		}
		if (needRealName && idCard.isEmpty()) {
			showToast("请输入证件号码");
			return;
		}
		// The dialog stays up until the presenter's savePassengerInfo or updatePassengerInfo
		// callback closes it.
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		if (type == TYPE_UPDATE) {
			presenter.updatePassengerInfo(passengerId, name, idCard, phone);
		} else {
			presenter.savePassengerInfo(name, idCard, phone);
		}
	}

	@Override
	public void savePassengerInfo(boolean success, String response) {
		closeWaitingDialog();
		// The server message is shown on failure too. On failure the page stays open so the user
		// can retry.
		if (StringUtils.isNotEmpty(response)) {
			showToast(response);
		}
		if (success) {
			EventBus.getDefault().post(new MessageEvent("refreshData"));
			finish();
		}
	}

	@Override
	public void checkCertification(boolean success, boolean needCertification) {
		// Overrides the flag from the intent, so later save calls check the ID number according to
		// this result.
		needRealName = needCertification;
	}

	@Override
	public void updatePassengerInfo(boolean success, String response) {
		closeWaitingDialog();
		if (StringUtils.isNotEmpty(response)) {
			showToast(response);
		}
		if (success) {
			MessageEvent event = new MessageEvent("updateData");
			event.setCode(passengerId);
			// The name is read from the field when the reply arrives, trimmed as in save.
			event.setStr1(edt_name.getText().toString().trim());
			EventBus.getDefault().post(event);
			finish();
		}
	}

	@Override
	public void getPassengerInfo(boolean success, ConstantsEntity passengerInfo) {
		// On failure or a null entity, the fields keep whatever is already in them.
		if (success && passengerInfo != null) {
			edt_name.setText(passengerInfo.getPassengerName());
			edt_idcard.setText(passengerInfo.getIdCard());
			edt_phone.setText(passengerInfo.getPassengerPhone());
		}
	}
}
