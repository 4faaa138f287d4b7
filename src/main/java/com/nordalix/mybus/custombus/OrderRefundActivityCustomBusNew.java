/*
 * Refund screen built from Intent extras. It shows the ticket price and fee, adds one pre-checked
 * checkbox per refundable date, and recomputes the total whenever a box changes. Submitting joins
 * the checked dates into a comma list and posts the refund command with the order id and contacts
 * through the base activity's params. On a status-1 reply it opens the order list and finishes;
 * any other parsed reply only shows its message.
 */
package com.nordalix.mybus.custombus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;

import org.apache.http.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 退票：勾选要退的乘车日期，退款为每天的退款金额减手续费。
 * extras refund_price、cout_free(手续费)、ticket_price、data_info(可退日期)、orderId、constants(乘车人手机号)
 */
public class OrderRefundActivityCustomBusNew extends BaseActivityCustomBusNew {

	/**
	 * Always two decimals, so 5 shows as 5.00.
	 */
	private final DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Boxes kept in the order the dates arrived; both the total and the submitted list read their
	 * checked state from here.
	 */
	private final List<CheckBox> dateBoxes = new ArrayList<CheckBox>();
	/**
	 * Per-day amounts from the extras; both default to 0 when the extra is missing.
	 */
	private double refundPrice, counterFee;
	private TextView tv_refund_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderrefund_custombus);
		setBottomBarVisible(View.GONE);
		setTitle("退票");
		Intent intent = getIntent();
		refundPrice = intent.getDoubleExtra("refund_price", 0);
		counterFee = intent.getDoubleExtra("cout_free", 0);
		((TextView) findViewById(R.id.tv_ticket_price)).setText(df.format(intent.getDoubleExtra("ticket_price", 0)) + "元");
		((TextView) findViewById(R.id.tv_counter_fee)).setText(df.format(counterFee) + "元");
		tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);
		LinearLayout ll_dates = (LinearLayout) findViewById(R.id.ll_dates);
		String[] dates = intent.getStringArrayExtra("data_info");
		// With no date extra no boxes are made, the total shows 0.00, and pressing refund only
		// shows the choose-a-date toast.
		if (dates != null) {
			for (String date : dates) {
				CheckBox box = new CheckBox(this);
				box.setText(date);
				// setChecked runs before the listener is attached, so it triggers no recalculation
				// while the list is being built.
				box.setChecked(true);
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						showRefundMoney();
					}
				});
				dateBoxes.add(box);
				ll_dates.addView(box);
			}
		}
		// Computes the first total once all boxes exist, because no listener fired during setup;
		// it covers every date since all start checked.
		showRefundMoney();
		Button btn_refund = (Button) findViewById(R.id.btn_refund);
		btn_refund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refund();
			}
		});
	}

	private List<String> selectedDates() {
		List<String> dates = new ArrayList<String>();
		for (CheckBox box : dateBoxes) {
			if (box.isChecked()) {
				dates.add(box.getText().toString());
			}
		}
		return dates;
	}

	private void showRefundMoney() {
		int days = selectedDates().size();
		// Refund is per-day refund minus fee, times checked days, floored at 0; for example 10 and
		// 2 over 3 days give 24.00, and a fee above the refund shows 0.00.
		tv_refund_money.setText(df.format(Math.max(0, refundPrice * days - counterFee * days)) + "元");
	}

	private void refund() {
		List<String> dates = selectedDates();
		if (dates.isEmpty()) {
			showToast("请选择退票日期");
			return;
		}
		StringBuilder dateList = new StringBuilder();
		for (String date : dates) {
			// Adds a comma only before the second and later dates, so two dates d1 and d2 become
			// "d1,d2" with no trailing separator.
			dateList.append(dateList.length() == 0 ? "" : ",").append(date);
		}
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		// Runs before the puts below, which add the command-specific entries to the inherited
		// params field.
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.REFUNDTICKETACTION);
		params.put("orderId", getIntent().getStringExtra("orderId"));
		params.put("dateList", dateList.toString());
		// The contacts value is read from the extra named "constants", so callers must supply it
		// under that key.
		params.put("contacts", getIntent().getStringExtra("constants"));
		post(CommomFunctionsForCustombus.SERVICE_ADDRESS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				GeneralParam_Custombus result = parseJson(responseBody, GeneralParam_Custombus.class);
				// When parsing yields null, this method shows no toast and the screen stays open.
				if (result == null) {
					return;
				}
				showToast(result.getDesc());
				if (result.getStatus() == 1) {
					// Only status 1 leaves the screen, starting the order list first so the user
					// lands there after finish.
					startActivity(new Intent(OrderRefundActivityCustomBusNew.this, OrderActivityCustomBusNew.class));
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
				showToast("网络连接异常，请稍候再试...");
			}
		});
	}
}
