/*
 * Stand-in for com.symetor.framework.ui.widget.CcbLinearLayout, part of the bank's mobile framework SDK (not served): a LinearLayout.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CcbLinearLayout extends LinearLayout {

    public CcbLinearLayout(Context context) {
        super(context);
    }

    public CcbLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
