/*
 * Stand-in for com.qq.e.comm.compliance.DownloadConfirmListener (Tencent GDT ad SDK, not served): asked to
 * confirm before an ad's app is downloaded. No ad loads here, so it is never asked.
 */
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {

    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
