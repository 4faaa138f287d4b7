/*
 * Stand-in for com.qq.e.comm.compliance.DownloadConfirmCallBack (Tencent GDT ad SDK, not served): the user's
 * answer to a download confirmation.
 */
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {

    void onConfirm();

    void onCancel();
}
