/*
 * Stand-in for com.symetor.framework.ui.widget.CcbBottomSelector, part of the bank's mobile framework SDK (not served): a bottom selector (a LinearLayout).
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CcbBottomSelector extends LinearLayout {

    public CcbBottomSelector(Context context) {
        super(context);
    }

    public CcbBottomSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
