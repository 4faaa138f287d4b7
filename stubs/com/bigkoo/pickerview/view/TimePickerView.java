// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView), which no registry
// here serves: a dialog at the bottom of the screen with cancel, title and confirm over the
// WheelTime wheels. Confirm hands the time on the wheels and the view it was shown for to the
// OnTimeSelectListener; either button, back or (if allowed) a touch outside closes it.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;

public class TimePickerView {

    private final PickerOptions mPickerOptions;
    private final Dialog mDialog;
    private WheelTime wheelTime;
    private View mClickView;
    private OnDismissListener mOnDismissListener;

    public TimePickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
        LinearLayout root = new LinearLayout(pickerOptions.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(pickerOptions.context);
        titleBar.setBackgroundColor(pickerOptions.bgColorTitle);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(pickerOptions.textContentCancel, pickerOptions.textColorCancel, pickerOptions.textSizeSubmitCancel);
        TextView title = button(pickerOptions.textContentTitle, pickerOptions.textColorTitle, pickerOptions.textSizeTitle);
        title.setGravity(Gravity.CENTER);
        TextView submit = button(pickerOptions.textContentConfirm, pickerOptions.textColorConfirm, pickerOptions.textSizeSubmitCancel);
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout timePicker = new LinearLayout(pickerOptions.context);
        timePicker.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(timePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheelTime = new WheelTime(timePicker, pickerOptions.type, Gravity.CENTER, pickerOptions.textSizeSubmitCancel);
        wheelTime.setSelectChangeCallback(pickerOptions.timeSelectChangeListener);
        wheelTime.setRangDate(pickerOptions.startDate, pickerOptions.endDate);
        wheelTime.setLabels(pickerOptions.labels);
        wheelTime.setCyclic(pickerOptions.cyclic);
        setDate(pickerOptions.date != null ? pickerOptions.date : Calendar.getInstance());

        mDialog = new Dialog(pickerOptions.context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(pickerOptions.cancelable);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.setOnDismissListener(dialog -> {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(this);
            }
        });
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            if (mPickerOptions.timeSelectListener != null) {
                mPickerOptions.timeSelectListener.onTimeSelect(wheelTime.getDate(), mClickView);
            }
            dismiss();
        });
    }

    private TextView button(String text, int color, int sizeSp) {
        TextView view = new TextView(mPickerOptions.context);
        int padding = (int) (12 * mPickerOptions.context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    /** Turns the wheels to the date (kept within the range). */
    public void setDate(Calendar date) {
        wheelTime.setPicker(date);
    }

    public void show() {
        show(null, true);
    }

    public void show(boolean withAnim) {
        show(null, withAnim);
    }

    /** v is handed back to the OnTimeSelectListener with the time. */
    public void show(View v, boolean withAnim) {
        // withAnim is ignored here and the dialog simply appears, whereas the library slides the
        // picker in when withAnim is true.
        mClickView = v;
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public TimePickerView setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }
}
