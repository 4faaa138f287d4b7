/*
 * Stand-in for com.chinamobile.bluetoothapi.ISession (China Mobile's Bluetooth secure-element API, not served).
 */
package com.chinamobile.bluetoothapi;

public interface ISession {

    IChannel openLogicalChannel(byte[] aid) throws Exception;

    boolean isClosed();

    void close();
}
