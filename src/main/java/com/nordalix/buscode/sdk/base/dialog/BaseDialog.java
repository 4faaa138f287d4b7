/*
 * Base for dialogs. Each constructor applies a theme and keeps the context, and the two that take
 * a layout id set the content view before calling init. init runs initView, initData and
 * setListener in that order, as hooks for subclasses to fill in.
 */
package com.nordalix.buscode.sdk.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.nordalix.buscode.sdk.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected Context context;

    public BaseDialog(Context context) {
        super(context, R.style.BusCode_Dialog);
        this.context = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // init runs inside the constructor, so overridden hooks execute before the subclass's own
        // field initializers and constructor body. With this one-argument form there is no content
        // view yet when they run.
        init();
    }


    public BaseDialog(Context context, int layId) {
        super(context, R.style.buscode_dialog_bottom);
        this.context = context;
        setContentView(layId);
        init();
    }


    public BaseDialog(Context context, int layId, int style) {
        super(context, style);
        this.context = context;
        setContentView(layId);
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        //初始化布局
        initView();
        //初始化数据
        initData();
        //添加监听
        setListener();
    }

    /**
     * 初始化控件
     */
    public void initView() {

    }

    /**
     * 数据
     */
    public void initData() {

    }

    /**
     * 设置监听
     */
    public void setListener() {

    }
}
