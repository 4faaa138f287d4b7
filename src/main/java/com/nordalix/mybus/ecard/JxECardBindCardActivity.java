/*
 * Lets the user bind a card number with a note, or change an existing binding, depending on the
 * "type" extra it was started with. onCreate reads the extras to choose the mode and prefill the
 * fields. onClick checks that both fields hold text and then calls bindEcard or updateBindEcard.
 * Each posts to the shared service address with the user's phone and the trimmed field values,
 * closes the screen when the reply has status 1, and otherwise shows the server's description.
 */
package com.nordalix.mybus.ecard;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.GeneralParam;

import org.apache.http.Header;

public class JxECardBindCardActivity extends BaseActivityECard implements View.OnClickListener{
	private EditText edt_name,edt_code;
	private Button btn_sure;
	/**
	 * "1" selects bind mode; any other value, including null, selects modify mode.
	 */
	String bindType = "1";
	/**
	 * Card number passed in by the caller; in modify mode it is sent as oldcode, so the server is
	 * told which binding to replace.
	 */
	String cardCode = "";
	String cardName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jxbindmycard);
		init();
		showMenuButton(4);
		
		// A missing "type" extra leaves bindType null, which takes the modify branch below.
		bindType = getIntent().getStringExtra("type");
		
		if("1".equals(bindType)){
			setTitle("绑定卡号");
			btn_sure.setText("绑定");
			try {
				cardCode = getIntent().getStringExtra("code");
				edt_code.setText(cardCode);
			} catch (Exception e) {
			}
			
		}else{
			setTitle("修改卡号");
			btn_sure.setText("修改");
			cardCode = getIntent().getStringExtra("code");
			cardName = getIntent().getStringExtra("name");
			edt_code.setText(cardCode);
			edt_name.setText(cardName);
		}
	}

	/**
	 * 初始化页面
	 */
	public void init() {
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_code = (EditText) findViewById(R.id.edt_code);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The note is checked before the number, so with both empty only the note prompt appears;
		// trim makes whitespace-only input count as empty.
		if(edt_name.getText().toString().trim().equals("")){
			showToast("请输入卡号备注");
			return;
		}
		if(edt_code.getText().toString().trim().equals("")){
			showToast("请输入卡号");
			return;
		}
		if("1".equals(bindType)){
			bindEcard();
		}else{
			updateBindEcard();
		}
	}
	
	/**
	 * 绑定eCard卡
	 */
	public void bindEcard() {
		displayWaitingDialog(true,
				getResources().getString(R.string.is_reading_data));
		
		String url = CommomFunctionsForECard.SERVICE_ADDRESS;
		// defaultParams is filled only after initDefaultParams has run, so this call must come
		// before the puts.
		initDefaultParams ();
		defaultParams.put("cmd", CommomFunctionsForECard.BINDCARD);
		defaultParams.put("phone", CommomFunctionsForECard.getPhone());
		defaultParams.put("name", edt_name.getText().toString().trim());
		defaultParams.put("code", edt_code.getText().toString().trim());
		
		post(url, defaultParams, new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						Log.i("hck", "onFinish");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A transport failure only dismisses the dialog and shows no message; the
						// screen stays open so the user can retry.
						closeWaitingDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						closeWaitingDialog();

						// A reply that cannot be parsed gives null and a generic connection-error
						// toast; a parsed reply counts as success only when status equals 1.
						GeneralParam param = BaseActivityECard.parseJson(
								responseBody, GeneralParam.class);
						if (param != null) {
							if (param.getStatus() == 1) {
								showToast("绑定成功");
								finish();
							} else {
								showToast(param.getDesc());
							}
						} else {
							showToast("数据连接异常，请重试");
						}

					}
				});
	}
	
	/**
	 * 修改绑定的eCard卡
	 */
	public void updateBindEcard() {
		displayWaitingDialog(true,
				getResources().getString(R.string.is_reading_data));
		
		String url = CommomFunctionsForECard.SERVICE_ADDRESS;
		initDefaultParams ();
		defaultParams.put("cmd", CommomFunctionsForECard.UPDATEBINDCARD);
		defaultParams.put("phone", CommomFunctionsForECard.getPhone());
		defaultParams.put("name", edt_name.getText().toString().trim());
		defaultParams.put("newcode", edt_code.getText().toString().trim());
		// oldcode comes from the intent rather than the field, so editing the number field changes
		// only newcode.
		defaultParams.put("oldcode", cardCode);
		
		post(url, defaultParams, new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						Log.i("hck", "onFinish");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						closeWaitingDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						closeWaitingDialog();

						GeneralParam param = BaseActivityECard.parseJson(
								responseBody, GeneralParam.class);
						if (param != null) {
							if (param.getStatus() == 1) {
								showToast("修改成功");
								finish();
							} else {
								showToast(param.getDesc());
							}
						} else {
							showToast("数据连接异常，请重试");
						}

					}
				});
	}

}
