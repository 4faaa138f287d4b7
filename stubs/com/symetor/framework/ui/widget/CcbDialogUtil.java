/*
 * Stand-in for com.symetor.framework.ui.widget.CcbDialogUtil, part of the bank's mobile framework SDK (not served): a message dialog with
 * one button (its code, if any, shown after the message); the button hands the dialog to the delegate, or closes it.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CcbDialogUtil {

    public static CcbDialog showConsultCodeDialog(Context context, String title, String message, String code,
                                                  final CcbDialog.OnClickListenerDelegate delegate) {
        final CcbDialog dialog = new CcbDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        } else {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LinearLayout content = new LinearLayout(dialog.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(dialog.getContext());
        text.setText(TextUtils.isEmpty(code) ? message : message + "\n" + code);
        content.addView(text);
        Button ok = new Button(dialog.getContext());
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.clickDelegate(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
        content.addView(ok);
        dialog.setContentView(content);
        dialog.show();
        return dialog;
    }
}
