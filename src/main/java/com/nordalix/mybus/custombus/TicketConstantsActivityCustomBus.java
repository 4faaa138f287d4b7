/*
 * Lets the user pick which passengers of an order to refund. onCreate wires the confirm button and
 * calls getOrderDetail, which posts GETORDERDETAILSACTION with the orderId and classesId extras.
 * From the reply it collects the ride dates of orders whose orderStatus is 1 and adds one
 * pre-checked CheckBox per comma-separated contact. goRefund joins the phones of the checked boxes
 * and requires both a selection and at least one date. It then passes the price extras, dates,
 * orderId and phones on to OrderRefundActivityCustomBusNew and finishes this screen.
 */
package com.nordalix.mybus.custombus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 退票前选择乘车人：列出订单的乘车人(勾选)，确定后带着可退日期进入退票。
 * extras orderId、classesId、refund_price、cout_free、ticket_price
 */
public class TicketConstantsActivityCustomBus extends BaseActivityCustomBusNew {

	/**
	 * constantsBoxes and phones are parallel lists: index i in each belongs to the same contact,
	 * and goRefund relies on that.
	 */
	private final List<CheckBox> constantsBoxes = new ArrayList<CheckBox>();
	private final List<String> phones = new ArrayList<String>();
	/**
	 * Dates are appended in reply order with no de-duplication, so two orders on the same day give
	 * that date twice.
	 */
	private final List<String> refundDates = new ArrayList<String>();
	private LinearLayout ll_constants;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticketconstants_custombus);
		setBottomBarVisible(View.GONE);
		setTitle("选择退票乘车人");
		ll_constants = (LinearLayout) findViewById(R.id.ll_constants);
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goRefund();
			}
		});
		getOrderDetail();
	}

	private void getOrderDetail() {
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.GETORDERDETAILSACTION);
		params.put("orderId", getIntent().getStringExtra("orderId"));
		params.put("classId", getIntent().getStringExtra("classesId"));
		// Sent as 1 on every request from this screen.
		params.put("orderNew", 1);
		post(CommomFunctionsForCustombus.SERVICE_ADDRESS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				OrderInfoListEntityCustomBusNew result = parseJson(responseBody, OrderInfoListEntityCustomBusNew.class);
				if (result == null) {
					return;
				}
				// A non-1 status shows the desc and builds no boxes, so confirming afterwards
				// shows the "select a passenger" toast.
				if (result.getStatus() != 1) {
					showToast(result.getDesc());
					return;
				}
				// 已支付未乘车(orderStatus 1)的日期可退
				if (result.getData() != null) {
					for (OrderInfoEntityCustomBusNew order : result.getData()) {
						if (order.getOrderStatus() == 1) {
							refundDates.add(order.getRideDate());
						}
					}
				}
				// A null field gives no entries. Splitting "p1,p2" on "," gives two phones, and a
				// trailing comma as in "p1," adds no empty entry, because String.split drops
				// trailing empty strings.
				String[] contacts = result.getContacts() == null ? new String[0] : result.getContacts().split(",");
				String[] names = result.getContactsname() == null ? new String[0] : result.getContactsname().split(",");
				for (int i = 0; i < contacts.length; i++) {
					CheckBox box = new CheckBox(TicketConstantsActivityCustomBus.this);
					// Names are matched to contacts by index. With contacts "p1,p2" and names
					// "N1", the boxes read "N1  p1" and "p2".
					box.setText((i < names.length ? names[i] + "  " : "") + contacts[i]);
					box.setChecked(true);
					phones.add(contacts[i]);
					constantsBoxes.add(box);
					ll_constants.addView(box);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
				showToast("网络连接异常，请稍候再试...");
			}
		});
	}

	private void goRefund() {
		StringBuilder constants = new StringBuilder();
		for (int i = 0; i < constantsBoxes.size(); i++) {
			if (constantsBoxes.get(i).isChecked()) {
				// Joins with a comma only between entries: checking the first and third of p1, p2,
				// p3 gives "p1,p3".
				constants.append(constants.length() == 0 ? "" : ",").append(phones.get(i));
			}
		}
		// Selection is checked before dates, so with both empty the user sees only the selection
		// toast.
		if (constants.length() == 0) {
			showToast("请选择退票的乘车人");
			return;
		}
		if (refundDates.isEmpty()) {
			showToast("无可退票数据");
			return;
		}
		Intent intent = new Intent(this, OrderRefundActivityCustomBusNew.class);
		// The three price extras are read as doubles, default to 0 when absent, and are passed on
		// unchanged.
		intent.putExtra("refund_price", getIntent().getDoubleExtra("refund_price", 0));
		intent.putExtra("cout_free", getIntent().getDoubleExtra("cout_free", 0));
		intent.putExtra("ticket_price", getIntent().getDoubleExtra("ticket_price", 0));
		intent.putExtra("data_info", refundDates.toArray(new String[0]));
		intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
		intent.putExtra("constants", constants.toString());
		startActivity(intent);
		// Finishing here means leaving the refund screen does not return to this picker.
		finish();
	}
}
