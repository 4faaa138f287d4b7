// Stand-in for XXPermissions (com.hjq.permissions.OnPermissionCallback), which no registry here
// serves: the answer to a runtime-permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param permissions the permissions granted
     * @param all         whether every permission asked for was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the permissions denied
     * @param never       whether one of them was denied for good (Android shows no dialog again)
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
