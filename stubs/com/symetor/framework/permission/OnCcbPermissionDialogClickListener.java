/*
 * Stand-in for com.symetor.framework.permission.OnCcbPermissionDialogClickListener, part of the bank's mobile framework SDK (not served).
 */
package com.symetor.framework.permission;

public interface OnCcbPermissionDialogClickListener {

    void onCancelClick();
}
