/*
 * Stand-in for com.symetor.framework.ui.widget.CcbButton, part of the bank's mobile framework SDK (not served): a Button.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CcbButton extends Button {

    public CcbButton(Context context) {
        super(context);
    }

    public CcbButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
