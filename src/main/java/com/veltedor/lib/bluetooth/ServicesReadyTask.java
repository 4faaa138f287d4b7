package com.veltedor.lib.bluetooth;

import java.util.TimerTask;

/**
 * Runs once the write and notify characteristics are found (and notifications switched on): the link is usable.
 */
final class ServicesReadyTask extends TimerTask {
    private final BluetoothLeService service;

    ServicesReadyTask(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.connected = true;
        service.reconnectCount = 0;
        service.timeoutCount = 0;
    }
}
