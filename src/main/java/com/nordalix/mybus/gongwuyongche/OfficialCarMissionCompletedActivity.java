/*
 * Driver's form for finishing a trip. onClick checks that the distance is filled and converts the
 * three optional fees from yuan text into whole fen. It then posts them with the order id as the
 * MISSIONCOMPLETED command. On status 1 it sets result 1 and closes so the starting page can
 * react; any other status shows the server message.
 */
package com.nordalix.mybus.gongwuyongche;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;

import org.apache.http.Header;

/**
 * 司机完成任务: 填写里程(公里)和路桥费、停车费、服务费(元), 提交后以结果 1 返回任务页
 */
public class OfficialCarMissionCompletedActivity extends BaseActivityOfficialCar implements View.OnClickListener {
	private EditText et_distance, et_bridgefee, et_parkingfee, et_servicefee;
	private Button btn_submit;
	private String orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_missioncompleted_officialcar);
		setTitle("完成任务");
		// Null if the starter left out the extra; post then sends an empty string for orderId.
		orderid = getIntent().getStringExtra("orderid");
		et_distance = (EditText) findViewById(R.id.et_distance);
		et_bridgefee = (EditText) findViewById(R.id.et_bridgefee);
		et_parkingfee = (EditText) findViewById(R.id.et_parkingfee);
		et_servicefee = (EditText) findViewById(R.id.et_servicefee);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String distance = et_distance.getText().toString().trim();
		// Distance is only checked for being non-empty and is sent as the typed text, not parsed.
		if ("".equals(distance)) {
			showToast("请输入行驶里程");
			return;
		}
		long bridgeFee, parkingFee, serviceFee;
		try {
			bridgeFee = fen(et_bridgefee);
			parkingFee = fen(et_parkingfee);
			serviceFee = fen(et_servicefee);
		} catch (NumberFormatException e) {
			showToast("请输入正确的费用");
			return;
		}
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		initCmdParams();
		cmdParams.put("cmd", CommonFunctionForOfficialCar.MISSIONCOMPLETED);
		cmdParams.put("orderId", orderid);
		cmdParams.put("distance", distance);
		cmdParams.put("bridgeFee", bridgeFee);
		cmdParams.put("parkingFee", parkingFee);
		cmdParams.put("serviceFee", serviceFee);
		post(CommonFunctionForOfficialCar.ADDRESS_URL, cmdParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				GeneralParam_OfficialCar result = parseJson(responseBody, GeneralParam_OfficialCar.class);
				if (result != null) {
					if (result.getStatus() == 1) {
						showToast("任务完成");
						setResult(1);
						finish();
					} else {
						showToast(result.getMsg());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request only closes the dialog, with no message.
				closeWaitingDialog();
			}
		});
	}

	/**
	 * 元转为分, 未填为 0
	 */
	private long fen(EditText editText) {
		String yuan = editText.getText().toString().trim();
		// Rounds rather than truncates because the double product can land just below the integer.
		// For example, 1.15 * 100 is 114.99999999999999, which round turns into 115 fen.
		return "".equals(yuan) ? 0 : Math.round(Double.parseDouble(yuan) * 100);
	}
}
