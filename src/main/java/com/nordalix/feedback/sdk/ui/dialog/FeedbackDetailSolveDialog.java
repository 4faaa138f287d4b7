/*
 * A full-width dialog that collects a free-text reason, shows a running character count and passes
 * the text to a confirm listener. The constructor sets up the window and then calls init. Views
 * are bound in initView and wired in setListener, which uses those views, so setListener must run
 * after initView. Cancel dismisses the dialog, while confirm only checks the text and forwards it,
 * leaving dismissal to the caller.
 */
package com.nordalix.feedback.sdk.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.dialog.BaseDialog;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.ui.impl.OnSolveDialogConfrimListener;
import com.nordalix.feedback.sdk.util.ToastUtil;

public class FeedbackDetailSolveDialog extends BaseDialog {
    private TextView tvTitle;
    private EditText etContent;
    private Button btnCancel;
    private Button btnConfirm;
    private OnSolveDialogConfrimListener onSolveDialogConfrimListener;
    private TextView tvNum;

    public FeedbackDetailSolveDialog(Context context) {
        super(context, R.layout.feedback_layout_feedback_detail_solve_dialog, R.style.Feedback_Dialog);
        initWindow();
        init();
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ScreenUtils.getScreenWidth();
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etContent = (EditText) findViewById(R.id.et_content);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        tvNum = (TextView) findViewById(R.id.tv_num);

    }

    @Override
    public void setListener() {
        super.setListener();

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites the counter after every edit as the current length over a fixed 50,
                // e.g. 12 characters gives "12/50"; nothing in this class enforces the 50.
                tvNum.setText(String.format("%s/%s", (etContent.getText().length() + ""), "50"));

            }
        });

        btnCancel.setOnClickListener(view -> FeedbackDetailSolveDialog.this.dismiss());

        // Confirm does nothing without a listener. With one, empty text is rejected with a short
        // toast. Whitespace-only text still passes, since StringUtils.isEmpty only checks for null
        // or length zero.
        btnConfirm.setOnClickListener(view -> {
            if (onSolveDialogConfrimListener != null) {
                if (StringUtils.isEmpty(etContent.getText().toString())) {
                    ToastUtil.getmInstance(FeedbackSdk.mContext).showShort("请输入问题原因");
                    return;
                }
                // The dialog stays open after the text is forwarded; the listener decides whether
                // to dismiss it.
                onSolveDialogConfrimListener.onClick(etContent.getText().toString());
            }
        });
    }


    public Button getBtnConfirm() {
        return btnConfirm;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Can be set at any time, since the confirm handler reads this field on each click.
     */
    public void setOnSolveDialogConfrimListener(OnSolveDialogConfrimListener onSolveDialogConfrimListener) {
        this.onSolveDialogConfrimListener = onSolveDialogConfrimListener;
    }
}
