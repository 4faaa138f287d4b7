/*
 * Stand-in for org.simalliance.openmobileapi.Reader (Open Mobile API, not served). SEService lists none here;
 * one would hold no card.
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
        return false;
    }

    public Session openSession() throws IOException {
        throw new IOException("no secure element present");
    }
}
