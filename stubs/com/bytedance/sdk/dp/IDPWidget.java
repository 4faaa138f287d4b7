/*
 * Stand-in for com.bytedance.sdk.dp.IDPWidget (ByteDance's short-video content SDK, vendor-hosted, not
 * served): a built video feed and its fragments. The SDK isn't here, so nothing implements it.
 */
package com.bytedance.sdk.dp;

import android.support.v4.app.Fragment;

public interface IDPWidget {

    Fragment getFragment();

    Fragment getFragment2();

    void destroy();
}
