/*
 * Stand-in for com.igexin.sdk.PushManager, the Getui push SDK (vendor-hosted, not served): there is no push
 * service here. Nothing registers, push stays off, there is no client id and nothing is sent.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    /** No push service: no client id */
    public String getClientid(Context context) {
        return null;
    }

    public boolean isPushTurnedOn(Context context) {
        return false;
    }

    public void turnOnPush(Context context) {
    }

    public void turnOffPush(Context context) {
    }

    /** No push service: the alias isn't bound */
    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    /** No push service: the tags aren't set (Getui's "failed" code) */
    public int setTag(Context context, Tag[] tags, String sn) {
        return 1;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft, String sn) {
        return false;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
