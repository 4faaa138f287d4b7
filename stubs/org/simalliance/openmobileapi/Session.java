/*
 * Stand-in for org.simalliance.openmobileapi.Session (Open Mobile API, not served). No reader opens one here;
 * the members are those that the code calls.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Session {

    private boolean closed;

    Session() {
    }

    public byte[] getATR() {
        return null;
    }

    public Channel openLogicalChannel(byte[] aid) throws IOException {
        throw new IOException("no secure element present");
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
