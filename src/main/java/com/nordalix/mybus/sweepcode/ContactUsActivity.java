/*
 * Shows a static contact page for the bus wallet. It inflates the layout, hides the inherited
 * bottom bar and top line, paints the status bar white, and closes when the back control is
 * tapped.
 */
package com.nordalix.mybus.sweepcode;

import android.os.Bundle;
import android.view.View;

import com.nordalix.mybus.R;
import com.nordalix.mybus.newhomepage.CoreStatusBar;

/**
 * 公交钱包"关于我们"：开户银行和客服电话
 */
public class ContactUsActivity extends SweepCodeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(this, getResources().getColor(R.color.white));
        findViewById(R.id.code_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to the previous screen without setting any result.
                finish();
            }
        });
    }
}
