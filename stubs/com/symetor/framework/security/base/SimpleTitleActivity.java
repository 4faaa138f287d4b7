/*
 * Stand-in for com.symetor.framework.security.base.SimpleTitleActivity, part of the bank's mobile framework SDK (not served): the SDK's
 * screen with a title bar (a back button and a title above the content), a page tag for CcbActivityManager,
 * and the back key going to handleBack.
 */
package com.symetor.framework.security.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.ui.widget.CcbTextView;

public class SimpleTitleActivity extends Activity {

    protected Context mContext;
    private String pageTag;
    private LinearLayout titleBar;
    private View titleLeftBtn;
    private CcbTextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        CcbActivityManager.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        CcbActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.DKGRAY);
        titleLeftBtn = new View(this);
        titleLeftBtn.setBackgroundColor(Color.LTGRAY);
        titleBar.addView(titleLeftBtn, new LinearLayout.LayoutParams(96, 96));
        titleText = new CcbTextView(this);
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER);
        titleBar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(getLayoutInflater().inflate(layoutResID, root, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    public void useDefaultTitleLeftBackRightAssis(String title) {
        titleText.setText(title);
        titleLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    public CcbTextView getCcb_title_text() {
        return titleText;
    }

    public View getCcb_title_left_btn() {
        return titleLeftBtn;
    }

    public void setTitleColor(String color) {
        titleBar.setBackgroundColor(Color.parseColor(color));
    }

    public void setPageTag(String tag) {
        pageTag = tag;
    }

    public String getPageTag() {
        return pageTag;
    }

    protected void handleBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /** A result handed back by CcbActivityManager.backToTag */
    public void onResult(Object result) {
    }
}
