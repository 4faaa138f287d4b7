/*
 * Builds a composite picker for one of three consecutive days starting from the current date, plus
 * an hour and a minute, using three QNumberPicker wheels inflated from a layout. The constructor
 * seeds mDate, mHour and mMinute from the current time, fills the day wheel through
 * updateDateControl, and attaches one value-change listener per wheel. Each listener updates the
 * shared state, then calls onDateTimeChanged, which forwards the combined values to the one
 * registered OnDateTimeChangedListener, if there is one. Each wheel's divider is recoloured by
 * reflection on a private NumberPicker field.
 */
package com.nordalix.mybus.dbbc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.QNumberPicker;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DateTimePicker extends FrameLayout {
	// 日期选择器
	private QNumberPicker mDateSpinner;

	private QNumberPicker mHourSpinner;

	private QNumberPicker mMinuteSpinner;

	/**
	 * Labels for the day wheel; the array length of 3 fixes that wheel's range at 0..2 in
	 * updateDateControl.
	 */
	private String[] mDateDisplayValues = new String[3];

	/**
	 * Holds the selected day; the day wheel only moves its date, while the chosen time lives in
	 * mHour and mMinute.
	 */
	private Calendar mDate;

	private int mHour;

	private int mMinute;

	private NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Shifts by the index difference rather than setting an absolute day. Going from index
			// 0 to 2 adds 2 days, and going back from 2 to 1 subtracts 1. This keeps mDate in step
			// only because index 0 matched mDate when the wheel was filled.
			mDate.add(Calendar.DATE, newVal - oldVal);
			onDateTimeChanged();
		}
	};

	private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// The constructor bounds this wheel to 0..23, which is the same range as
			// Calendar.HOUR_OF_DAY.
			mHour = mHourSpinner.getValue();
			onDateTimeChanged();
		}
	};

	private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mMinute = mMinuteSpinner.getValue();
			onDateTimeChanged();
		}
	};

	/**
	 * Single callback slot that stays null until setOnDateTimeChangedListener is called; until
	 * then, changes are tracked but not reported.
	 */
	private OnDateTimeChangedListener mOnDateTimeChangedListener;

	/**
	 * Month arrives as Calendar.MONTH, which is zero-based, so January is passed as 0.
	 */
	public interface OnDateTimeChangedListener {
		public void onDateTimeChanged(DateTimePicker view, int year,
				int month, int day, int hour, int minute);
	}

	public DateTimePicker(Context context) {
		super(context);

		mDate = Calendar.getInstance();
		mHour = mDate.get(Calendar.HOUR_OF_DAY);
		mMinute = mDate.get(Calendar.MINUTE);

		// Must run before the findViewById calls, because the three wheels come from this inflated
		// layout.
		inflate(context, R.layout.datedialog, this);

		mDateSpinner = (QNumberPicker) findViewById(R.id.np_date);
		mHourSpinner = (QNumberPicker) findViewById(R.id.np_hour);
		mMinuteSpinner = (QNumberPicker) findViewById(R.id.np_minute);

		// One try covers all wheel setup, so an exception in any step skips every later step. For
		// example, a failure while filling the day wheel leaves the hour and minute wheels without
		// a range or listeners.
		try {
			updateDateControl();
			mDateSpinner.setOnValueChangedListener(mOnDateChangedListener);

			setNumberPickerDividerColor(mDateSpinner);

			// With state saving off, the view system cannot restore old wheel values over the ones
			// set here. Such a restore would not fire the listeners, so the wheels would drift
			// from mDate, mHour and mMinute.
			mDateSpinner.setSaveFromParentEnabled(false);
			mDateSpinner.setSaveEnabled(false);
			// Blocking descendant focus keeps the wheel's inner text field from taking focus, so
			// the value changes by scrolling only.
			mDateSpinner
					.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

			mHourSpinner.setSaveFromParentEnabled(false);
			mHourSpinner.setSaveEnabled(false);
			mHourSpinner
					.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

			mMinuteSpinner.setSaveFromParentEnabled(false);
			mMinuteSpinner.setSaveEnabled(false);
			mMinuteSpinner
					.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

			// The range is set before the value because setValue clamps to the current min and
			// max; with the default range it would come out as 0.
			mHourSpinner.setMinValue(0);
			mHourSpinner.setMaxValue(23);
			mHourSpinner.setValue(mHour);
			mHourSpinner.setOnValueChangedListener(mOnHourChangedListener);

			setNumberPickerDividerColor(mHourSpinner);

			mMinuteSpinner.setMinValue(0);
			mMinuteSpinner.setMaxValue(59);
			mMinuteSpinner.setValue(mMinute);
			mMinuteSpinner.setOnValueChangedListener(mOnMinuteChangedListener);

			setNumberPickerDividerColor(mMinuteSpinner);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves a copy back one day before the loop so that the first increment lands on mDate itself.
	 * Indices 0, 1 and 2 therefore mean mDate plus 0, 1 and 2 days. Only the copy c changes; mDate
	 * is left alone.
	 */
	private void updateDateControl() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mDate.getTimeInMillis());
		c.add(Calendar.DAY_OF_YEAR, -1);
		for (int i = 0; i < mDateDisplayValues.length; i++) {
			c.add(Calendar.DAY_OF_YEAR, 1);
			if (i == 0) {
				// The pattern holds no date-pattern letters, so the label text is copied as is,
				// and c does not change the result.
				mDateDisplayValues[i] = (String) DateFormat.format("今天", c);
			} else if (i == 1) {
				mDateDisplayValues[i] = (String) DateFormat.format("明天", c);
			} else if (i == 2) {
				mDateDisplayValues[i] = (String) DateFormat.format("后天", c);
			}
		}
		// The range is set before setDisplayedValues because NumberPicker requires the labels to
		// cover max - min + 1 entries; here that is 3 labels for 0..2.
		mDateSpinner.setMinValue(0);
		mDateSpinner.setMaxValue(mDateDisplayValues.length - 1);
		mDateSpinner.setDisplayedValues(mDateDisplayValues);
		// Resets the wheel to index 0, which matches mDate. setValue does not fire the
		// value-change listener, so mDate is not shifted here.
		mDateSpinner.setValue(0);
		mDateSpinner.invalidate();
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callBack) {
		mOnDateTimeChangedListener = callBack;
	}

	/**
	 * Takes year, month and day from mDate, but hour and minute from the separate fields, since
	 * the wheels never write the time into mDate.
	 */
	private void onDateTimeChanged() {
		if (mOnDateTimeChangedListener != null) {
			mOnDateTimeChangedListener.onDateTimeChanged(this,
					mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH),
					mDate.get(Calendar.DAY_OF_MONTH), mHour, mMinute);
		}
	}

	/**
	 * Finds NumberPicker's private mSelectionDivider by name and swaps in a light grey
	 * ColorDrawable. If no field has that name, the loop ends with no change. An error during the
	 * set is printed and otherwise ignored.
	 */
	private void setNumberPickerDividerColor(NumberPicker number) {
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(number, new ColorDrawable(getResources().getColor(
							R.color.lightgrey)));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// Field names are unique within one class, so the loop stops at the first match.
				break;
			}
		}
	}
}
