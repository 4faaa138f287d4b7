/*
 * Stand-in for com.symetor.framework.ui.widget.CcbSubTitleRelativeLayout, part of the bank's mobile framework SDK (not served): a row with a sub-title text.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CcbSubTitleRelativeLayout extends RelativeLayout {

    private final TextView title;

    public CcbSubTitleRelativeLayout(Context context) {
        this(context, null);
    }

    public CcbSubTitleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        addView(title);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public CharSequence getTitleText() {
        return title.getText();
    }
}
