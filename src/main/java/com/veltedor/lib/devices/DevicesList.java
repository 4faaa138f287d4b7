package com.veltedor.lib.devices;

/**
 * Settings of the supported devices.
 */
public class DevicesList {

    /** Seconds without an RSSI answer before the link is taken as lost and connected again */
    private static int connectTime = 15;

    public static int getConnectTime() {
        return connectTime;
    }
}
