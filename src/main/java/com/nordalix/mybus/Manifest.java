/*
 * Collects fixed permission name strings as constants so code names them by field instead of
 * repeating the literals.
 */
package com.nordalix.mybus;

/**
 * These strings must match the permission names declared for the app exactly. Their prefix is
 * com.nordalix.mybussy, not this class's package, com.nordalix.mybus.
 */
public final class Manifest {
    /**
     * Nested so that callers write Manifest.permission.NAME.
     */
    public static final class permission {
        /**
         * Changing a value without changing the declared permission breaks the exact match the
         * class comment requires.
         */
        public static final String C2D_MESSAGE = "com.nordalix.mybussy.permission.C2D_MESSAGE";
        public static final String GYRECEIVER = "com.nordalix.mybussy.permission.GYRECEIVER";
        public static final String MESSAGE = "com.nordalix.mybussy.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.nordalix.mybussy.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.nordalix.mybussy.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.nordalix.mybussy.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.nordalix.mybussy.permission.PUSH_WRITE_PROVIDER";
        public static final String TT_PANGOLIN = "com.nordalix.mybussy.openadsdk.permission.TT_PANGOLIN";

        public static final String ins = "com.nordalix.mybussy.com.huawei.openaliance.ad.app.ins";

        /**
         * Unlike the others, this name starts with getui.permission and ends with the app package.
         */
        public static final String mybussy = "getui.permission.GetuiService.com.nordalix.mybussy";

    }
}
