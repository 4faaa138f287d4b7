/*
 * Base page for the bus-wallet screens. It adds a text filter for bank replies and a popup that
 * can be requested from any thread, showing such replies with a single dismiss button.
 */
package com.nordalix.mybus.sweepcode;

import android.view.View;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;

/**
 * 扫码乘车钱包各页面的基类：银行返回的提示以对话框显示
 */
public class SweepCodeBaseActivity extends BaseActivity {

    /**
     * 银行返回的文字中"我行"换成"建设银行"，空值显示为空
     */
    public static String replaceStr(String str) {
        // Null becomes empty text so the dialog never receives null; for example, replaceStr(null)
        // gives "".
        if (str == null) {
            return "";
        }
        // Every occurrence is replaced, so a message that uses the phrase twice gets the bank name
        // twice.
        return str.replace("我行", "建设银行");
    }

    /**
     * 各页面点击事件先经过这里（基类不另做处理）
     */
    public void onClick(View v) {
    }

    /**
     * 在界面线程弹出提示对话框（只有"知道了"按钮）
     */
    public void DialogToast(final String message) {
        // Network callbacks may run off the main thread, but dialogs must be built on it, so the
        // work is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both callbacks are empty, so pressing the button triggers no further action
                // here.
                CommonFunctions.myDialog(SweepCodeBaseActivity.this, "", replaceStr(message), null, "", "知道了", "", new IDialogActivityCallBack() {
                    @Override
                    public void onClickPositiveButton(boolean bPositiveButtonPressed, boolean bHideDialogLater, int nSerialID, Object objUserInfo) {
                    }

                    @Override
                    public void onClickNegativeButton(boolean bPositiveButtonPressed, boolean bHideDialogLater, int nSerialID, Object objUserInfo) {
                    }
                }, true, 10000, null, true);
            }
        });
    }
}
