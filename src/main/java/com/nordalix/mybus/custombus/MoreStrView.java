/*
 * Builds one passenger row entirely in code: a name-and-phone label that fills the free width, and
 * a status label on the right. When the passenger can still be checked in or out, that label
 * becomes a button that posts a check_ticket_single event carrying the order id, list type and
 * passenger record. Otherwise it shows gray done text and does nothing when tapped.
 */
package com.nordalix.mybus.custombus;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.newhomepage.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 乘客名单中的一位乘客：姓名、手机号，未上车(上车名单)或未下车(下车名单)时可单独签票
 */
public class MoreStrView extends LinearLayout {

	/**
	 * @param type 1 上车名单，2 下车名单
	 */
	public MoreStrView(Context context, final UpDownData upDownData, final int type) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Padding is 8 dp converted to pixels, halved vertically; on a density 2.0 screen that
		// gives 16 px on the sides and 8 px top and bottom.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding / 2, padding, padding / 2);

		TextView tvName = new TextView(context);
		tvName.setText(upDownData.getPassenger() + "  " + upDownData.getPhone());
		tvName.setTextColor(getResources().getColor(R.color.text_black_color));
		// Width 0 with weight 1 lets the name take all the space left after the status label.
		addView(tvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		TextView tvCheck = new TextView(context);
		tvCheck.setPadding(padding, padding / 2, padding, padding / 2);
		// 上车名单中未上车(0)、下车名单中已上车(1)的乘客可签票
		boolean canCheck = type == 1 ? upDownData.getStatus() == 0 : upDownData.getStatus() == 1;
		// Any type other than 1 takes the drop-off branch, so there a passenger with status 1 gets
		// a button and every other status shows as done.
		if (canCheck) {
			tvCheck.setText(type == 1 ? "上车" : "下车");
			tvCheck.setTextColor(getResources().getColor(R.color.white));
			tvCheck.setBackgroundResource(R.drawable.circle_blue_draw_6dp);
			tvCheck.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row does no network work itself; the subscriber to this event name
					// performs the check using the order id, type and passenger carried here.
					MessageEvent event = new MessageEvent("check_ticket_single");
					event.setStr1(upDownData.getOrderId());
					event.setInt1(type);
					event.setUpDownData(upDownData);
					EventBus.getDefault().post(event);
				}
			});
		} else {
			tvCheck.setText(type == 1 ? "已上车" : "已下车");
			tvCheck.setTextColor(getResources().getColor(R.color.text_gray_color));
		}
		addView(tvCheck, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
}
