/*
 * Routes GATT callbacks into the shared BluetoothLeService fields. A connection triggers a cache
 * refresh and service discovery, and a successful discovery hands the services to
 * displayGattServices. A disconnection clears the readiness flags. Notified values go to
 * broadcastUpdate, each finished write advances the pendingData queue, and a successful RSSI read
 * resets timeoutCount, which the RSSI poller counts up.
 */
package com.veltedor.lib.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

/**
 * GATT events of the link: connect then discover the services, notified data to the listener, each written chunk
 * followed by the next pending one, and an RSSI answer keeping the link alive.
 */
final class GattCallbackHandler extends BluetoothGattCallback {
    private final BluetoothLeService service;

    GattCallbackHandler(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Keeps the gatt from this callback, so the service holds the link that actually
            // connected.
            service.mBluetoothGatt = gatt;
            BluetoothLeService.refreshDeviceCache(service, gatt, true);
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            service.connected = false;
            service.writeReady = false;
            service.notifyReady = false;
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothLeService.displayGattServices(service, gatt.getServices());
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        BluetoothLeService.broadcastUpdate(service, BluetoothLeService.BLUETOOTH_DATA_AVAILABLE, characteristic.getValue());
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The head of pendingData is taken as the chunk whose write just finished. It is removed
        // and the new head is sent, so only one write is in flight at a time.
        if (service.pendingData != null && !service.pendingData.isEmpty()) {
            service.pendingData.remove(0);
            if (!service.pendingData.isEmpty()) {
                service.WriteToDevice(service.pendingData.get(0));
            }
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            service.timeoutCount = 0;
        }
    }
}
