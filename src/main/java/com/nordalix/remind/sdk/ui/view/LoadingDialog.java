/*
 * Dialog styled with Remind_Dialog whose only content is a spinning ProgressBar. Touches outside
 * it do not dismiss it.
 */
package com.nordalix.remind.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.nordalix.remind.sdk.R;

/**
 * 加载框：居中的转圈进度，不可点击外部取消
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.Remind_Dialog);
        setContentView(new ProgressBar(context));
        // Only outside touches are disabled; cancelling with the back key stays on.
        setCanceledOnTouchOutside(false);
    }
}
