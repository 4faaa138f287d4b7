/*
 * Binds a card number to the user's account. On creation getCard (command 121) asks the server for
 * the user's current card and keeps its type. Pressing the button runs bindCard (command 120),
 * which sends the typed number together with that stored type and closes the screen when the
 * reply's status is 1.
 */
package com.nordalix.mybus.custombus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

import org.apache.http.Header;

public class BindCardActivityCustomBusNew extends BaseActivityCustomBusNew
		implements View.OnClickListener {
	private EditText edt_code;
	private Button btn_sure;
	/**
	 * Set only by a successful getCard reply; otherwise it stays null and post sends it as an
	 * encrypted empty string.
	 */
	private String cardType;
	private TextView tv_carmun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views and the getCard request are set up before super.onCreate, so that request uses
		// whatever static client already exists; post sends nothing if none does.
		setContentView(R.layout.bindcard);
		edt_code = (EditText) findViewById(R.id.edt_code);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_carmun = (TextView) findViewById(R.id.tv_carmun);
		btn_sure.setOnClickListener(this);
		getCard();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Only emptiness is checked, and the number's format is left to the server.
		if ("".equals(edt_code.getText().toString().trim())) {
			showToast("请输入卡号");
			return;
		}
		bindCard();
	}

	/**
	 * 绑卡
	 */
	private void bindCard() {

		displayWaitingDialog(true,
				getResources().getString(R.string.is_reading_data));
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", "120");
		params.put("cardNum", edt_code.getText().toString().trim());
		params.put("phoneNum", HttpProcessor.getUserPhone());
		params.put("cardType", cardType);
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null entity, from a reply that cannot be decrypted or parsed, shows nothing
				// beyond closing the dialog.
				GeneralParam_Custombus entity = parseJson(responseBody,
                        GeneralParam_Custombus.class);
				closeWaitingDialog();
				if (entity != null) {
					if (entity.getStatus() == 1) {
						showToast("绑定成功");
						finish();
					} else {
						showToast(entity.getDesc());
					}
				}

			}
		});

	}

	/**
	 * 获取卡
	 */
	private void getCard() {

		displayWaitingDialog(true,
				getResources().getString(R.string.is_reading_data));
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", "121");
		// This overrides the cityCode set by buildCommonParams with CommonFunctions.CityCode.
		params.put("cityCode", CommonFunctions.CityCode);
		params.put("phoneNum", HttpProcessor.getUserPhone());
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				UserCardEntityCustomBusNew entity = parseJson(responseBody,
						UserCardEntityCustomBusNew.class);
				closeWaitingDialog();
				if (entity != null) {
					if (entity.getStatus() == 1) {
						// Shows the card type and number joined by a full-width colon.
						tv_carmun.setText(entity.getCardType() + "："
								+ entity.getCardNum());
						cardType = entity.getCardType();
					} else {
						showToast(entity.getDesc());
					}
				}
			}
		});

	}
}
