/*
 * Dialog base that keeps the context and calls initView, initData and setListener, in that order,
 * from every constructor. The constructors differ in theme and layout. The first uses AD_Dialog
 * with a transparent window and sets no layout. The second uses AD_dialog_bottom with the given
 * layout. The third uses a caller theme with the given layout. The hooks run inside the superclass
 * constructor, before subclass field initializers, so overrides cannot depend on those fields.
 */
package com.nordalix.ad.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.nordalix.ad.sdk.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context context;

    //BaseDialog样式的设置
    public BaseDialog(Context context) {
        super(context, R.style.AD_Dialog); // 构造一个新Dialog的实例，指定了context、style
        this.context = context;
        //背景设置透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();
    }

    public BaseDialog(Context context, int layoutID) {
        super(context, R.style.AD_dialog_bottom);
        this.context = context;
        // The layout is set before init, so views can be looked up in initView.
        setContentView(layoutID);
        init();
    }

    public BaseDialog(Context context, int res, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(res);
        init();
    }

    //初始化使用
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
