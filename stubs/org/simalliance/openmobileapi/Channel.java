/*
 * Stand-in for org.simalliance.openmobileapi.Channel (Open Mobile API, not served). Without a card (SEService.card)
 * no session opens one; with one, it carries commands to it. The members are those that the code calls.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Channel {

    private boolean closed;
    private byte[] selectResponse;

    Channel() {
    }

    Channel(byte[] selectResponse) {
        this.selectResponse = selectResponse;
    }

    public byte[] transmit(byte[] command) throws IOException {
        if (SEService.card == null || closed) {
            throw new IOException("no secure element present");
        }
        return SEService.card.transmit(command);
    }

    public byte[] getSelectResponse() {
        return selectResponse;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
