/*
 * Process-wide singleton. addDialog enqueues a dialog and tries to show it. Each dialog that is
 * shown gets a dismiss listener that clears the current slot and shows the next one.
 */
package com.nordalix.buscode.sdk.util;

import android.app.Dialog;

/**
 * 弹窗排队：同一时间只显示一个，前一个关闭后显示下一个
 */
public class DialogQueueUtils {

    private static final DialogQueueUtils mInstance = new DialogQueueUtils();

    private final DialogQueue mDialogQueue = new DialogQueue();
    private Dialog mCurrentDialog;

    public static DialogQueueUtils getInstance() {
        return mInstance;
    }

    public void addDialog(Dialog dialog) {
        if (dialog != null) {
            mDialogQueue.offer(dialog);
            showNext();
        }
    }

    private void showNext() {
        // A current dialog that is no longer showing does not block the queue.
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            return;
        }
        mCurrentDialog = mDialogQueue.poll();
        if (mCurrentDialog != null) {
            // This replaces any dismiss listener the caller had set on the dialog.
            mCurrentDialog.setOnDismissListener(dialog -> {
                // The identity check stops the dismissal of a dialog that is no longer current,
                // such as after clearQueue, from advancing the queue.
                if (mCurrentDialog == dialog) {
                    mCurrentDialog = null;
                    showNext();
                }
            });
            mCurrentDialog.show();
        }
    }

    /**
     * 清空排队中的弹窗（页面销毁时调用）
     */
    public void clearQueue() {
        mDialogQueue.getmDialogQueue().clear();
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            mCurrentDialog.dismiss();
        }
        mCurrentDialog = null;
    }
}
