/*
 * Stand-in for com.chinamobile.bluetoothapi.ISEService, China Mobile's secure-element API over a Bluetooth
 * card reader (vendor jar, not served): the members that the code calls. Nothing here implements it: there is
 * no Bluetooth reader.
 */
package com.chinamobile.bluetoothapi;

public interface ISEService {

    boolean isConnected();

    IReader[] getReaders();
}
