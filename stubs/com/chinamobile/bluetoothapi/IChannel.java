/*
 * Stand-in for com.chinamobile.bluetoothapi.IChannel (China Mobile's Bluetooth secure-element API, not served).
 */
package com.chinamobile.bluetoothapi;

public interface IChannel {

    byte[] transmit(byte[] command) throws Exception;

    void close();
}
