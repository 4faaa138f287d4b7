/*
 * Builds, in code, a horizontal row of a minus button, a number label and a plus button. Every
 * value change goes through setText, which clamps the value to minData..maxData and refreshes the
 * label, so num always lies within the current bounds. Each button tap also sends a local
 * broadcast that tells the settings popup to read the number again.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字选择器：“-”、当前数字、“+”，数字限定在最小值和最大值之间
 */
public class NumPicker extends LinearLayout implements View.OnClickListener {
	private final Button btnReduce;
	private final Button btnAdd;
	private final TextView tvNum;
	private int minData = 0;
	private int maxData = 99;
	private int num = 0;

	public NumPicker(Context context) {
		this(context, null);
	}

	public NumPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		btnReduce = new Button(context);
		btnReduce.setText("-");
		tvNum = new TextView(context);
		tvNum.setGravity(Gravity.CENTER);
		tvNum.setMinWidth(60);
		btnAdd = new Button(context);
		btnAdd.setText("+");
		// 按钮取固定边长，两个选择器可并排放进弹出框的一行
		int side = (int) (40 * context.getResources().getDisplayMetrics().density);
		addView(btnReduce, side, side);
		addView(tvNum);
		addView(btnAdd, side, side);
		btnReduce.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		setText(num);
	}

	@Override
	public void onClick(View v) {
		if (v == btnReduce) {
			// At a bound the clamp keeps the value; for example, with a max of 99, a tap on +
			// leaves 99.
			setText(num - 1);
		} else if (v == btnAdd) {
			setText(num + 1);
		}
		// 通知设置弹出框读取新的数字
		Intent intent = new Intent(SettingAlertPopup.ACTION_NAME);
		intent.setPackage(getContext().getPackageName());
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
	}

	public void setMinData(int minData) {
		// Re-clamps the current number right away; for example, num 50 with a new max of 30
		// becomes 30. If minData ends up above maxData, the min wins.
		this.minData = minData;
		setText(num);
	}

	public void setMaxData(int maxData) {
		this.maxData = maxData;
		setText(num);
	}

	public void setText(int value) {
		num = Math.max(minData, Math.min(maxData, value));
		tvNum.setText(String.valueOf(num));
	}

	public int getText() {
		return num;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The buttons handle their own clicks, so each child is enabled or disabled as well.
		super.setEnabled(enabled);
		btnReduce.setEnabled(enabled);
		btnAdd.setEnabled(enabled);
		tvNum.setEnabled(enabled);
	}
}
