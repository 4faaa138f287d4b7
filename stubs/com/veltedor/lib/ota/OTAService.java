/*
 * Stand-in for com.veltedor.lib.ota.OTAService, the firmware update of the Bluetooth device (Nordic DFU over BLE,
 * run by the device's bootloader; the DFU library is not part of the project): a device, and there is none here.
 * The service takes the DFU extras that BTLinkerUtils.startOTA passes, reports the update as failed by a local
 * broadcast (ACTION_OTA_FAILED with the device address) and stops.
 */
package com.veltedor.lib.ota;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

public class OTAService extends Service {

    public static final String ACTION_OTA_FAILED = "com.veltedor.lib.ota.OTA_FAILED";
    public static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent failed = new Intent(ACTION_OTA_FAILED);
        if (intent != null) {
            failed.putExtra(EXTRA_DEVICE_ADDRESS, intent.getStringExtra(EXTRA_DEVICE_ADDRESS));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(failed);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
