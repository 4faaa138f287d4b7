/*
 * Stand-in for org.simalliance.openmobileapi.Reader (Open Mobile API, not served). SEService lists one only when a
 * card is put in (SEService.card).
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Reader {

    private final String name;

    Reader(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSecureElementPresent() {
        return SEService.card != null;
    }

    public Session openSession() throws IOException {
        if (SEService.card == null) {
            throw new IOException("no secure element present");
        }
        return new Session();
    }
}
