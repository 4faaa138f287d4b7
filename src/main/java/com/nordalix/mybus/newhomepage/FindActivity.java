/*
 * An activity that shows layout_findactivity, hides the bottom bar, calls showOnlyExit, makes the
 * back control invisible, and reports page start/end and resume/pause to MobclickAgent.
 */
package com.nordalix.mybus.newhomepage;

import android.os.Bundle;
import android.view.View;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class FindActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_findactivity);
        setBottomBarVisible(View.GONE);
        showOnlyExit();
        setBackVisible(View.INVISIBLE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Exceptions from the analytics calls are caught and printed, so the lifecycle callback
        // still finishes.
        try {
            MobclickAgent.onPageStart("FindActivity");
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPageEnd("FindActivity");
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
