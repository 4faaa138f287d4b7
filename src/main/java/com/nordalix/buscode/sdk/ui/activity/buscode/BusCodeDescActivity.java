/*
 * Shows a static usage instructions screen that sets the toolbar title and closes when the toolbar
 * navigation is tapped.
 */
package com.nordalix.buscode.sdk.ui.activity.buscode;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.base.activity.BaseActivity;
import com.nordalix.buscode.sdk.util.StatusBarUtils;

public class BusCodeDescActivity extends BaseActivity {

    /**
     * Starts with the given context unchanged, so a caller that is not an Activity must add
     * FLAG_ACTIVITY_NEW_TASK, as MainActivity's receiver does.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BusCodeDescActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buscode_activity_desc;
    }

    @Override
    protected String getTargetClassName() {
        return getClass().getName();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.toolbar_title);

        tvTitle.setText("使用说明");
        // The toolbar navigation tap closes this screen.
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
