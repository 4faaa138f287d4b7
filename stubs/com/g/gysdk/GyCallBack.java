/*
 * Stand-in for com.g.gysdk.GyCallBack, Getui's one-tap login SDK (not served): the answer of a login call.
 */
package com.g.gysdk;

public interface GyCallBack {

    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
