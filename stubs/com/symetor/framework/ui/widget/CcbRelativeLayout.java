/*
 * Stand-in for com.symetor.framework.ui.widget.CcbRelativeLayout, part of the bank's mobile framework SDK (not served): a RelativeLayout.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CcbRelativeLayout extends RelativeLayout {

    public CcbRelativeLayout(Context context) {
        super(context);
    }

    public CcbRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
