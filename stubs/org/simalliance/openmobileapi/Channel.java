/*
 * Stand-in for org.simalliance.openmobileapi.Channel (Open Mobile API, not served). No session opens one here;
 * the members are those that the code calls.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Channel {

    private boolean closed;

    Channel() {
    }

    public byte[] transmit(byte[] command) throws IOException {
        throw new IOException("no secure element present");
    }

    public byte[] getSelectResponse() {
        return null;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
