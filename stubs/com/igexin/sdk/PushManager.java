/*
 * Stand-in for com.igexin.sdk.PushManager, the Getui push SDK (vendor-hosted, not served): there is no push
 * service here. Push stays off and nothing is sent; initialize gives the installation its client id (made from the
 * package and the device's ANDROID_ID) and hands it to the app's GTIntentService, the manifest's service that
 * extends it, as Getui does once it registers.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        try {
            String device = context.getPackageName() + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            byte[] md5 = MessageDigest.getInstance("MD5").digest(device.getBytes(StandardCharsets.UTF_8));
            clientId = String.format("%032x", new BigInteger(1, md5));
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (int i = 0; services != null && i < services.length; i++) {
                Class<?> type = context.getClassLoader().loadClass(services[i].name);
                if (GTIntentService.class.isAssignableFrom(type)) {
                    ((GTIntentService) type.newInstance()).onReceiveClientId(context, clientId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The client id initialize gave, null before */
    public String getClientid(Context context) {
        return clientId;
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
