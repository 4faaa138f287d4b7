/*
 * Form for a chartered, driving or rental ride request. The intent extra "type" sets needType,
 * which decides which fields are shown and required. The address fields open PoiSearchActivity for
 * a result; startOrEndFlag remembers which field asked, and onActivityResult stores that field's
 * text, latitude and longitude. The start time comes from a DateTimePicker dialog. btn_go checks
 * the fields, then release posts command 303 with the common parameters. A status of 1 opens the
 * passenger order list and closes this page.
 */
package com.nordalix.mybus.dbbc;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;

/**
 * 发布约车: 包车(needType 8)、代驾(type "1", needType 1)、租车(type "2", needType 2)
 */
public class ReleaseCarpoolActivity extends BaseActivityCarpoolBus implements View.OnClickListener {
	private TextView tv_startaddress, tv_endaddress, tv_starttime;
	private EditText edt_peoplenum, edt_name, edt_phone, edt_remarks;
	private View view_endaddress, view_peoplenum;
	/**
	 * Stays 8 for any type other than "1" or "2", including a missing extra.
	 */
	private int needType = 8;
	/**
	 * 1 for the start field and 2 for the end field. While it is 0, a returned place is ignored.
	 */
	private int startOrEndFlag;
	/**
	 * An empty string means no place has been chosen yet. btn_go tests exactly that.
	 */
	private String startAddress = "", startLat = "", startLng = "";
	private String endAddress = "", endLat = "", endLng = "";
	private String startTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_release_carpool);
		String type = getIntent().getStringExtra("type");
		if ("1".equals(type)) {
			needType = 1;
			setTitle("代驾");
		} else if ("2".equals(type)) {
			needType = 2;
			setTitle("租车");
		} else {
			setTitle("包车");
		}
		tv_startaddress = (TextView) findViewById(R.id.tv_startaddress);
		tv_endaddress = (TextView) findViewById(R.id.tv_endaddress);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		edt_peoplenum = (EditText) findViewById(R.id.edt_peoplenum);
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_remarks = (EditText) findViewById(R.id.edt_remarks);
		view_endaddress = findViewById(R.id.view_endaddress);
		view_peoplenum = findViewById(R.id.view_peoplenum);
		// 租车只需取车地点, 乘车人数只有包车需要
		if (needType == 2) {
			view_endaddress.setVisibility(View.GONE);
		}
		if (needType != 8) {
			view_peoplenum.setVisibility(View.GONE);
		}
		tv_startaddress.setOnClickListener(this);
		tv_endaddress.setOnClickListener(this);
		tv_starttime.setOnClickListener(this);
		findViewById(R.id.btn_go).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_startaddress:
			searchPoi(1, tv_startaddress);
			break;
		case R.id.tv_endaddress:
			searchPoi(2, tv_endaddress);
			break;
		case R.id.tv_starttime:
			showDialog();
			break;
		case R.id.btn_go:
			// Checks run in order and stop at the first missing field. The end address is skipped
			// for rental (2), the people count is checked only for chartered (8), and remarks are
			// optional.
			if (startTime.equals("")) {
				showToast("请选择出发时间");
				return;
			}
			if (startAddress.equals("")) {
				showToast("请选择上车地点");
				return;
			}
			if (needType != 2 && endAddress.equals("")) {
				showToast("请选择下车地点");
				return;
			}
			if (needType == 8 && edt_peoplenum.getText().toString().trim().equals("")) {
				showToast("请填写乘车人数");
				return;
			}
			if (edt_name.getText().toString().trim().equals("")) {
				showToast("请填写联系人");
				return;
			}
			if (edt_phone.getText().toString().trim().equals("")) {
				showToast("请填写联系电话");
				return;
			}
			release();
			break;
		default:
			break;
		}
	}

	private void searchPoi(int flag, TextView textView) {
		startOrEndFlag = flag;
		Intent i = new Intent(this, PoiSearchActivity.class);
		i.putExtra("SearchListType", 4);
		i.putExtra("OpenAfterClick", false);
		// The current field text is passed on, so the search opens with it already typed.
		i.putExtra("PreEditedString", textView.getText().toString().trim());
		startActivityForResult(i, CommonDefs.StationParamActivity_RequestCode);
	}

	/**
	 * 选择出发时间
	 */
	private void showDialog() {
		// The calendar starts at now, and every wheel change overwrites it. Confirming without
		// moving a wheel therefore keeps the current time.
		final Calendar calendar = Calendar.getInstance();
		DateTimePicker picker = new DateTimePicker(this);
		picker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(DateTimePicker view, int year, int month, int day, int hour, int minute) {
				// The picker's month is zero-based, the same as Calendar.set expects. Seconds are
				// zeroed, and the minute format below drops the rest.
				calendar.set(year, month, day, hour, minute, 0);
			}
		});
		new CustomDialog.Builder(this).setView(picker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// For example, 8:05 on the chosen day becomes "yyyy-MM-dd 08:05".
						// Cancelling leaves any earlier startTime unchanged.
						startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
						tv_starttime.setText(startTime);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(true).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result is used only when it is OK and carries extras. Missing Lat or Lng values become
		// "".
		if (requestCode == CommonDefs.StationParamActivity_RequestCode && resultCode == Activity.RESULT_OK
				&& data != null && data.getExtras() != null) {
			Bundle b = data.getExtras();
			String text = b.getString("TextSelected", "").trim();
			String lat = b.getString("Lat", "");
			String lng = b.getString("Lng", "");
			if (startOrEndFlag == 1) {
				tv_startaddress.setText(text);
				startAddress = text;
				startLat = lat;
				startLng = lng;
			} else if (startOrEndFlag == 2) {
				tv_endaddress.setText(text);
				endAddress = text;
				endLat = lat;
				endLng = lng;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 发布约车, 成功后到我的订单
	 */
	public void release() {
		// Any waiting dialog still open is closed before a new one is shown.
		closeWaitingDialog();
		displayWaitingDialog(false, getResources().getString(R.string.is_reading_data));
		// Rebuilds the parameter map, so every release call starts from the city, phone and user
		// fields only.
		initCommonParams();
		commonParams.put("cmd", CommomFunctionsForCarpoolBus.CODE_303);
		commonParams.put("needType", needType);
		commonParams.put("goDate", startTime);
		commonParams.put("getupAddress", startAddress);
		commonParams.put("getupLat", startLat);
		commonParams.put("getupLng", startLng);
		// The end fields are always sent. For rental they are still the empty strings they started
		// as.
		commonParams.put("arriveAddress", endAddress);
		commonParams.put("arriveLat", endLat);
		commonParams.put("arriveLng", endLng);
		// Only chartered rides send the typed count. Driving and rental always send "1".
		commonParams.put("rideNumber", needType == 8 ? edt_peoplenum.getText().toString().trim() : "1");
		commonParams.put("contactPerson", edt_name.getText().toString().trim());
		commonParams.put("contactPhone", edt_phone.getText().toString().trim());
		commonParams.put("remarks", edt_remarks.getText().toString().trim());
		post(CommomFunctionsForCarpoolBus.SERVICE_ADDRESS, commonParams, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request only closes the dialog and shows no message.
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				// A null parse result means the body could not be decoded. Any status other than 1
				// shows the server's desc text.
				GeneralParam data = parseJson(responseBody, GeneralParam.class);
				if (data == null) {
					showToast("服务器连接异常");
				} else if (data.getStatus() == 1) {
					showToast("发布成功");
					startActivity(new Intent(ReleaseCarpoolActivity.this, OrderActivity_Passenger.class));
					finish();
				} else {
					showToast(data.getDesc());
				}
			}
		});
	}
}
