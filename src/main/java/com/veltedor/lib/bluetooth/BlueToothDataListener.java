package com.veltedor.lib.bluetooth;

/**
 * Data notified by the device, as hex bytes each followed by a space ("0A FF ").
 */
public interface BlueToothDataListener {

    void getBluetoothData(String data);
}
