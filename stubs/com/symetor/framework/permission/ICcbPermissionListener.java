/*
 * Stand-in for com.symetor.framework.permission.ICcbPermissionListener, part of the bank's mobile framework SDK (not served).
 */
package com.symetor.framework.permission;

public interface ICcbPermissionListener {

    void onPermissionRequestSuccess(String... permissions);

    void onPermissionRequestFailed(String... permissions);
}
