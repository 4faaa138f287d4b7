/*
 * Stand-in for com.symetor.framework.ui.widget.CcbDialog, part of the bank's mobile framework SDK (not served): the SDK's dialog.
 */
package com.symetor.framework.ui.widget;

import android.app.Dialog;
import android.content.Context;

public class CcbDialog extends Dialog {

    public interface OnClickListenerDelegate {
        void clickDelegate(Dialog dialog);
    }

    public CcbDialog(Context context) {
        super(context);
    }
}
