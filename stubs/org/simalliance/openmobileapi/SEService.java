/*
 * Stand-in for org.simalliance.openmobileapi.SEService, the SIMalliance Open Mobile API of the phone's secure
 * element service (a system add-on, not served): there is no secure element here. The service connects
 * (the callback comes on the main thread, after the constructor has returned, as a bound service's would) and
 * has no readers.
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

    /** No secure element: no readers */
    public Reader[] getReaders() {
        if (!connected) {
            throw new IllegalStateException("service not connected to system");
        }
        return new Reader[0];
    }

    public void shutdown() {
        connected = false;
    }
}
