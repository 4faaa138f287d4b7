/*
 * Stand-in for com.symetor.framework.ui.widget.CcbTextView, part of the bank's mobile framework SDK (not served): a TextView.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CcbTextView extends TextView {

    public CcbTextView(Context context) {
        super(context);
    }

    public CcbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
