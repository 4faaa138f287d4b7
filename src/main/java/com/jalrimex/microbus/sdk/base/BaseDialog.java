/*
 * Dialog base that runs the initView, initData and setListener hooks from its constructor. The
 * one-argument form uses the library dialog style with a transparent window background and sets no
 * content view. The three-argument form sets the given layout and style first.
 */
package com.jalrimex.microbus.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jalrimex.microbus.sdk.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected Context context;

    public BaseDialog(Context context) {
        super(context, R.style.Microbus_Dialog);

        this.context = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The hooks run inside the superclass constructor, before a subclass's own field
        // initializers, so overrides must not rely on subclass fields set in declarations.
        init();
    }

    public BaseDialog(Context context, int layoutId, int style) {
        super(context, style);
        this.context = context;
        setContentView(layoutId);
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        // Views are set up before data and listeners, so initData and setListener can use what
        // initView found.
        initView();
        initData();
        setListener();
    }

    /**
     * 初始化数据 后添加的数据可以重写此方法
     */
    public void initData() {
    }

    ;

    /**
     * 初始化View 子类可以不用实现
     */
    public void initView() {
    }

    ;

    /**
     * 设置点击事件
     */
    public void setListener() {
    }

    ;
}
