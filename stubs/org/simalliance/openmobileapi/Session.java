/*
 * Stand-in for org.simalliance.openmobileapi.Session (Open Mobile API, not served). Without a card (SEService.card)
 * no reader opens one; with one, it opens channels to the card's applications. The members are those that the code calls.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Session {

    private boolean closed;

    Session() {
    }

    public byte[] getATR() {
        return SEService.card == null ? null : SEService.card.getAtr();
    }

    /** Selects the application on the card (stubs/card); a card without it refuses the channel */
    public Channel openLogicalChannel(byte[] aid) throws IOException {
        if (SEService.card == null) {
            throw new IOException("no secure element present");
        }
        byte[] select = new byte[5 + aid.length];
        select[1] = (byte) 0xA4;
        select[2] = 0x04;
        select[4] = (byte) aid.length;
        System.arraycopy(aid, 0, select, 5, aid.length);
        byte[] response = SEService.card.transmit(select);
        if (response.length < 2 || response[response.length - 2] != (byte) 0x90) {
            throw new java.util.NoSuchElementException("applet not found");
        }
        return new Channel(response);
    }

    public boolean isClosed() {
        return closed;
    }

    public void closeChannels() {
    }

    public void close() {
        closed = true;
    }
}
