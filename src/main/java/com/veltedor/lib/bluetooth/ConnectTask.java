package com.veltedor.lib.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Opens the GATT link on the main thread; a previous link is closed first.
 */
final class ConnectTask implements Runnable {
    private final BluetoothLeService service;
    private final BluetoothDevice device;

    ConnectTask(BluetoothLeService service, BluetoothDevice device) {
        this.service = service;
        this.device = device;
    }

    @Override
    public void run() {
        service.close();
        service.mBluetoothGatt = device.connectGatt(service.context, false, service.gattCallback);
    }
}
