/*
 * Stand-in for com.symetor.framework.permission.CcbPermissionDialogUtil, part of the bank's mobile framework SDK (not served): the
 * "permission denied" dialog; closing it calls onCancelClick.
 */
package com.symetor.framework.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CcbPermissionDialogUtil {

    private static final CcbPermissionDialogUtil instance = new CcbPermissionDialogUtil();

    public static CcbPermissionDialogUtil getInstance() {
        return instance;
    }

    public void showPermissionDeniedDialog(Context context, final OnCcbPermissionDialogClickListener listener) {
        new AlertDialog.Builder(context).setMessage("缺少相机权限，请在设置中开启")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onCancelClick();
                    }
                }).show();
    }
}
