/*
 * Base dialog that picks a theme through its constructor and then runs the initView, initData and
 * setListener hooks in that order. The one-argument form uses BusTravel_Dialog with a transparent
 * window background and sets no content view. The layout forms use the bottom style or a theme
 * given by the caller.
 */
package com.nordalix.bustravel.sdk.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.nordalix.bustravel.sdk.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected Context context;

    public BaseDialog(Context context) {
        super(context, R.style.BusTravel_Dialog);
        this.context = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();
    }

    public BaseDialog(Context context, int layoutResID) {
        super(context, R.style.bustravel_dialog_bottom);
        this.context = context;
        setContentView(layoutResID);
        init();
    }

    public BaseDialog(Context context, int layoutResID, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(layoutResID);
        init();
    }

    /**
     * Runs from the constructors, before any subclass constructor body or field initializer, so
     * overrides must not rely on subclass fields being set.
     */
    public void init() {
        initView();
        initData();
        setListener();
    }

    public void initView() {
    }

    public void setListener() {
    }


    public void initData() {
    }

}
