/*
 * Static usage-instructions screen: start opens it, and initView sets the status bar, the toolbar
 * title and a back action that finishes the activity.
 */
package com.nordalix.qdt.ridecode.ui.activity.buscode;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.nordalix.qdt.ridecode.R;
import com.nordalix.qdt.ridecode.base.activity.BaseActivity;
import com.nordalix.qdt.ridecode.util.StatusBarUtils;

/**
 * Description: 乘车码使用说明
 */
public class QDTbusCodeDescActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, QDTbusCodeDescActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qdt_activity_desc;
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void initView() {
        // Passes true here, while the apply screen passes false.
        StatusBarUtils.setStatusBar(this, true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText("使用说明");
        // The navigation click finishes the activity; unlike the apply screen, no navigation icon
        // is set in code.
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
