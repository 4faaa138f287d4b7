/*
 * Base dialog whose three constructors differ only in theme and layout. Each ends by calling init,
 * which runs initView, initData and setListener in that order. Because init runs inside the
 * constructor, subclass fields assigned in their own constructors are not yet set when these hooks
 * run.
 */
package com.nordalix.remind.sdk.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.nordalix.remind.sdk.R;

/**
 * 公共dialog - super 基类
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context context;

    /**
     * 无布局构造函数
     *
     * @param context 上下文
     */
    public BaseDialog(Context context) {
        super(context, R.style.Remind_Dialog);
        this.context = context;
        // The layout-less constructor makes the window background transparent and sets no content
        // view.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param layoutId 布局id
     */
    public BaseDialog(Context context, int layoutId) {
        super(context, R.style.remind_dialog_bottom);
        this.context = context;
        setContentView(layoutId);
        init();
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param layoutId 布局id
     * @param styleId  样式
     */
    public BaseDialog(Context context, int layoutId, int styleId) {
        super(context, styleId);
        this.context = context;
        setContentView(layoutId);
        init();
    }

    /**
     * initialize
     */
    public void init() {
        initView();
        initData();
        setListener();
    }

    public void initData() {
    }


    public void setListener() {
    }

    public void initView() {
    }

}
