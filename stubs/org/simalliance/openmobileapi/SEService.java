/*
 * Stand-in for org.simalliance.openmobileapi.SEService, the SIMalliance Open Mobile API of the phone's secure
 * element service (a system add-on, not served): there is no secure element here. The service connects
 * (the callback comes on the main thread, after the constructor has returned, as a bound service's would) and
 * has no readers, unless a test or the start puts a card (stubs/card) into SEService.card: then there is one SIM
 * reader holding it.
 */
package org.simalliance.openmobileapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    private boolean connected;

    /** The hook for stubs/card: the transit card that the SIM holds, put in by a test or the start; none by default */
    public static card.TransitCard card;

    public SEService(Context context, final CallBack listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (listener != null) {
                    listener.serviceConnected(SEService.this);
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    /** No secure element: no readers (with a card put in, the one SIM reader that holds it) */
    public Reader[] getReaders() {
        if (!connected) {
            throw new IllegalStateException("service not connected to system");
        }
        return card == null ? new Reader[0] : new Reader[]{new Reader("SIM1")};
    }

    public void shutdown() {
        connected = false;
    }
}
