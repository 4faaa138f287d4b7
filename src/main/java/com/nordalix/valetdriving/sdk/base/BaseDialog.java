/*
 * Base dialog whose constructors both call init, which runs the initView, initData and setListener
 * hooks in that order. The one-argument constructor applies the library dialog style with a
 * transparent window and sets no layout; the other sets the given layout and theme first.
 */
package com.nordalix.valetdriving.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.nordalix.valetdriving.sdk.R;

/**
 * 自定义基础Dialog
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context context;

    public BaseDialog(Context context) {
        super(context, R.style.ValetDriving_Dialog);
        this.context = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();
    }

    public BaseDialog(Context context, int layoutResID, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(layoutResID);
        init();
    }

    /**
     * Runs inside the constructor, so subclass overrides execute before the subclass's own field
     * initializers.
     */
    public void init() {
        initView();
        initData();
        setListener();
    }

    /**
     * 初始化View
     */
    public void initView() {

    }

    ;

    /**
     * 初始化数据
     */
    public void initData() {

    }

    ;

    /**
     * 设置监听
     */
    public void setListener() {

    }

}
