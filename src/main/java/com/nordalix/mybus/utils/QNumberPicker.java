/*
 * A NumberPicker that stops at its ends instead of wrapping around, and that draws its text input
 * child in dark grey at size 18 when that child is added.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

public class QNumberPicker extends NumberPicker {
	public QNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each of the three constructors turns wrapping off after the superclass is built, so
		// every creation path shares this setting.
		setWrapSelectorWheel(false);
	}

	public QNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWrapSelectorWheel(false);
	}

	public QNumberPicker(Context context) {
		super(context);
		setWrapSelectorWheel(false);
	}

	// Every child added to the picker gets styled by updateView
	@Override
	public void addView(View child) {
		super.addView(child);
		updateView(child);
	}

	/**
	 * These overrides also run when the superclass constructor adds children; updateView reads no
	 * fields, so it works before this class has finished initialising.
	 */
	@Override
	public void addView(View child, int index,
			android.view.ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		updateView(child);
	}

	@Override
	public void addView(View child, android.view.ViewGroup.LayoutParams params) {
		super.addView(child, params);
		updateView(child);
	}

	@Override
	public void setSaveFromParentEnabled(boolean enabled) {
		super.setSaveFromParentEnabled(enabled);
	}

	@Override
	public void setSaveEnabled(boolean enabled) {
		super.setSaveEnabled(enabled);
	}

	/*
	 * Sets the text color and size of the picker's input field
	 */
	public void updateView(View view) {
		// Other child types keep their default look; setTextSize(float) reads 18 as scaled pixels.
		if (view instanceof EditText) {
			((EditText) view).setTextColor(Color.parseColor("#333333"));
			((EditText) view).setTextSize(18);
		}
	}
}
