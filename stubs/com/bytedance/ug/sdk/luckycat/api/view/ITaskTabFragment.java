/*
 * Stand-in for com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment, the reward-task page of ByteDance's
 * luckycat SDK (vendor-hosted, not served): its fragment. The SDK isn't here, so nothing implements it.
 */
package com.bytedance.ug.sdk.luckycat.api.view;

import android.support.v4.app.Fragment;

public interface ITaskTabFragment {

    Fragment getFragment();
}
