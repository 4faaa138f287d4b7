/*
 * Base for the SDK's dialogs. Each constructor picks a theme and stores the context, then calls
 * init, which runs initView, initData and setListener in that order. The two constructors that
 * take a layout also set it before init. Because init runs from this constructor, the hooks run
 * before a subclass's own field initializers.
 */
package com.nordalix.feedback.sdk.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.nordalix.feedback.sdk.R;

/**
 * 创建BaseDialog，万能Dialog
 */

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context context;

    /**
     * Uses the Feedback_Dialog theme with a transparent window background and sets no layout, so a
     * subclass must set its content itself.
     */
    public BaseDialog(Context context) {
        super(context, R.style.Feedback_Dialog);
        this.context = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();
    }

    public BaseDialog(Context context, int layoutId) {
        super(context, R.style.feedback_dialog_bottom);
        this.context = context;
        this.setContentView(layoutId);
        init();
    }

    public BaseDialog(Context context, int layoutId, int styleId) {
        super(context, styleId);
        this.context = context;
        this.setContentView(layoutId);
        init();
    }

    public void init() {
        initView();
        initData();
        setListener();
    }

    public void initView() {

    }

    public void initData() {

    }

    public void setListener() {

    }

}
