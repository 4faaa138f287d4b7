/*
 * Stand-in for com.lakala.cswiper6.bluetooth.CSwiperController, the Lakala Bluetooth card reader's driver
 * (vendor jar, not served): no reader is connected, so there is nothing to refresh.
 */
package com.lakala.cswiper6.bluetooth;

public class CSwiperController {

    /** Asks the reader to read the card's balance again: no reader, nothing is read */
    public void flushBalance() {
    }
}
