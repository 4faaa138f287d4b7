/*
 * Stand-in for com.chinamobile.bluetoothapi.IReader (China Mobile's Bluetooth secure-element API, not served).
 */
package com.chinamobile.bluetoothapi;

public interface IReader {

    ISession openSession() throws Exception;
}
