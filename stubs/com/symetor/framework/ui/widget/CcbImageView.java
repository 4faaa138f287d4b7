/*
 * Stand-in for com.symetor.framework.ui.widget.CcbImageView, part of the bank's mobile framework SDK (not served): an ImageView.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CcbImageView extends ImageView {

    public CcbImageView(Context context) {
        super(context);
    }

    public CcbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
