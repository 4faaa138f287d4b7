/*
 * Shows or hides the home page's tools_new_tip marker. The marker is hidden only when there is no
 * new-version tip, no advice reply, no unread message, and neither the first-praise nor the
 * first-my flag is set; otherwise it is shown with the new_biaoji image.
 */
package com.nordalix.mybus;

import android.view.View;

import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.utils.CheckNewTip;
import com.nordalix.mybus.utils.SharedPreferencesHelp;

class NewHomePageTipRunnable implements Runnable {
    final NewHomePageActivity activity;

    NewHomePageTipRunnable(NewHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Any one condition is enough to show the marker; for example, a single advice reply
        // (New_Reply_Count 1) makes this test false.
        if (!CheckNewTip.HasNewVerTip()&&(AdviceActivity.New_Reply_Count <= 0)&&!CommonFunctions.hasUnreadMsg&&!SharedPreferencesHelp.getIsFirstPraise()&&!SharedPreferencesHelp.getIsFirstMy()) {
            activity.tools_new_tip.setVisibility(View.GONE);
        } else {
            activity.tools_new_tip.setVisibility(View.VISIBLE);
            activity.tools_new_tip.setImageResource(R.drawable.new_biaoji);
        }

    }


}
