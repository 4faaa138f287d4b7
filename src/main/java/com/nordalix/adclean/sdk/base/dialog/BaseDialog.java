/*
 * Base for dialogs: each constructor picks a style, stores the context and then runs init, which
 * calls the initView, initData and setListener hooks in that order. Subclasses override the hooks
 * they need; all three do nothing by default.
 */
package com.nordalix.adclean.sdk.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.nordalix.adclean.sdk.R;

/**
 * 功能：Dialog 的基类
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context context;

    /**
     * Uses the CloudPay_Dialog style with a transparent window background, and sets no content
     * view, so init runs before any layout is set.
     */
    public BaseDialog(Context context) {
        super(context, R.style.CloudPay_Dialog);
        this.context = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();
    }

    public BaseDialog(Context context, int layoutId) {
        super(context, R.style.cloudpay_dialog_bottom);
        this.context = context;
        // The layout is set before init so initView can already find its child views.
        setContentView(layoutId);
        init();
    }

    public BaseDialog(Context context, int layoutId, int themeResId) {
        super(context,themeResId);
        this.context = context;
        setContentView(layoutId);
        init();
    }

    public  void init(){
        initView();
        initData();
        setListener();
    }

    public void initData() {

    }

    public void initView() {

    }

    public void setListener(){

    }

}
