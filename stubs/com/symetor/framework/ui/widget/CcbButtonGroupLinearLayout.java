/*
 * Stand-in for com.symetor.framework.ui.widget.CcbButtonGroupLinearLayout, part of the bank's mobile framework SDK (not served): a row of
 * buttons; the layout's android:text labels its right button.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CcbButtonGroupLinearLayout extends LinearLayout {

    private final CcbButton btnRight1;

    public CcbButtonGroupLinearLayout(Context context) {
        this(context, null);
    }

    public CcbButtonGroupLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        btnRight1 = new CcbButton(context);
        if (attrs != null) {
            int text = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            btnRight1.setText(text != 0 ? context.getString(text) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
        addView(btnRight1, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public CcbButton getBtnRight1() {
        return btnRight1;
    }
}
