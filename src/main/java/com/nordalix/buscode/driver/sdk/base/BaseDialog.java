/*
 * Base dialog: each constructor applies a style, optionally sets a layout, then calls init(),
 * which runs initView, initData and setListener in that order.
 */
package com.nordalix.buscode.driver.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.nordalix.buscode.driver.sdk.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context context = null;

    /**
     * Uses the BusCode_Driver_Dialog style with a transparent window background and sets no
     * layout, so content must come from a subclass, for example in initView.
     */
    public BaseDialog(Context context) {
        super(context, R.style.BusCode_Driver_Dialog);
        this.context = context;
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.init();
    }

    public BaseDialog(Context context, int layout) {
        super(context, R.style.BusCode_Driver_dialog_bottom);
        this.context = context;
        this.setContentView(layout);
        this.init();
    }

    public BaseDialog(Context context, int layout, int styleId) {
        super(context, styleId);
        this.context = context;
        this.setContentView(layout);
        this.init();
    }

    //初始化控件、数据与监听
    public void init() {
        // init runs inside the super constructor, before subclass field initializers, so these
        // hooks must not rely on values that subclass fields get in their declarations.
        this.initView();

        this.initData();

        this.setListener();
    }

    public void initData() {

    }

    //控件的查找
    public void initView() {

    }

    //设置控件的监听
    public void setListener() {

    }
}
