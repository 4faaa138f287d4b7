/*
 * Base dialog whose constructors pick a theme, remember the context and then call init, which runs
 * initView, initData and setListener in that order. Because init runs inside the superclass
 * constructor, a subclass's field initializers have not run yet when these hooks execute.
 * Subclasses must implement onClick, since this class declares View.OnClickListener without
 * implementing it.
 */
package com.nordalix.qdt.ridecode.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.nordalix.qdt.ridecode.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener{
    protected Context context;
    /**
     * No content view is set here, so hooks see no layout from this constructor.
     */
    public BaseDialog(Context context) {
        super(context, R.style.QDT_Dialog);
        this.context=context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();
    }

    public BaseDialog(Context context, int layoutId) {
        super(context, R.style.qdt_dialog_bottom);
        this.context=context;
        // The layout is set before init so initView can find its views.
        this.setContentView(layoutId);
        init();
    }

    public BaseDialog(Context context, int layoutId, int style) {
        super(context, style);
        this.context=context;
        this.setContentView(layoutId);
        init();
    }


    public void init() {
        initView();
        initData();
        setListener();
    }

    /**
     * 加载完布局后初始化view
     */
    public void initView(){}

    /**
     * 初始化data,尽量使用异步加载
     */
    public void initData(){}

    /**
     * 设置监听
     */
    public void setListener(){}
}
