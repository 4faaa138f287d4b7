/*
 * Listens for the adapter's state broadcast; when Bluetooth goes off, it clears the service's
 * connected, write and notify flags and closes its GATT link.
 */
package com.veltedor.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Bluetooth switched off: the link is gone.
 */
final class ConnectionStateReceiver extends BroadcastReceiver {
    private final BluetoothLeService service;

    ConnectionStateReceiver(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_OFF) {
            service.connected = false;
            service.writeReady = false;
            service.notifyReady = false;
            service.close();
        }
    }
}
