/*
 * Provides one shared DownloadConfirmListener. When an ad asks to download, it shows a
 * CommonFunctions dialog and relays the user's choice to the ad SDK's callback: "下载" confirms and
 * "取消" cancels.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;

import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * 广告要下载应用时先请用户确认
 */
public class DownloadConfirmHelper {

    /**
     * The listener is static and keeps no state, so one instance can serve every ad view.
     */
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, final DownloadConfirmCallBack callBack) {
            CommonFunctions.myDialog(activity, "下载提示", "\n  是否下载该应用？\n", null, "", "下载", "取消", new IDialogActivityCallBack() {
                @Override
                public void onClickPositiveButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
                    // The callback may be null; in that case the click does nothing further.
                    if (callBack != null) {
                        callBack.onConfirm();
                    }
                }

                @Override
                public void onClickNegativeButton(boolean bFlag, boolean isChecked, int requestCode, Object obj) {
                    if (callBack != null) {
                        callBack.onCancel();
                    }
                }
            }, false, 0, null, false);
        }
    };
}
