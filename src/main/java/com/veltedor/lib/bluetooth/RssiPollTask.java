package com.veltedor.lib.bluetooth;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Polls the RSSI every second while connected. Each second without an answer counts towards connectTimeout; when it
 * is reached the link is taken as lost and connected again.
 */
final class RssiPollTask extends TimerTask {
    private final BluetoothLeService service;

    RssiPollTask(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.timeoutCount++;
        if (service.connected) {
            service.GetRSSI();
        }
        if (service.timeoutCount >= service.connectTimeout && service.device != null) {
            service.timeoutCount = 0;
            service.connected = false;
            service.reconnectCount++;
            new Handler(service.context.getMainLooper()).post(new ConnectTask(service, service.device));
        }
    }
}
