/*
 * Full-screen host for the reward task fragment returned by TTAdRewardUtil.getRewardFragment,
 * opened through the static start helper. onCreate places that fragment in fl_container, and the
 * toolbar's back icon closes the activity.
 */
package com.nordalix.mybus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.utils.TTAdRewardUtil;
import com.nordalix.remind.sdk.util.StatusBarUtils;

public class TTADRewardActivity extends MyFragmentActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, TTADRewardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_ttad_reward);
        initToolbar();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ITaskTabFragment fragment = TTAdRewardUtil.getRewardFragment();
        // If the utility returns null the container stays empty. The container check keeps a
        // second copy from being added when the fragment manager has already restored one after
        // recreation.
        if (fragment != null && fragmentManager.findFragmentById(R.id.fl_container) == null) {
            fragmentTransaction.add(R.id.fl_container, fragment.getFragment());
            // commitAllowingStateLoss does not throw if the activity's state was already saved.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void initToolbar() {
        StatusBarUtils.setStatusBar(this, false);
        TTADRewardActivity.this.findViewById(R.id.iv_back).setOnClickListener((View view) -> {
            TTADRewardActivity.this.finish();
        });
    }
}
