/*
 * Stand-in for com.symetor.framework.ui.widget.CcbAutoLinearLayout, part of the bank's mobile framework SDK (not served): a form row: a label
 * (the layout's android:hint), an input and a read-only text in the middle.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CcbAutoLinearLayout extends LinearLayout {

    private final EditText middleEdit;
    private final TextView middleText;

    public CcbAutoLinearLayout(Context context) {
        this(context, null);
    }

    public CcbAutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        if (attrs != null) {
            label.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint"));
        }
        addView(label);
        middleEdit = new EditText(context);
        addView(middleEdit, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        middleText = new TextView(context);
        addView(middleText);
    }

    public String getMiddleEditText() {
        return middleEdit.getText().toString();
    }

    public void setMiddleEditTextStr(String text) {
        middleEdit.setText(text);
    }

    public EditText getMiddleEdittext() {
        return middleEdit;
    }

    public void setMiddleTextViewStr(String text) {
        middleText.setText(text);
    }

    public String getTextViewContent() {
        return middleText.getText().toString();
    }
}
