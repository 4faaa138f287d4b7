/*
 * Stand-in for the card-reader vendor's log helper Log.BTCLogManager (vendor jar, not served): writes to
 * android.util.Log under one tag.
 */
package Log;

import android.util.Log;

public class BTCLogManager {

    private static final String TAG = "BTCLogManager";

    /** Whether the caller should spend time on extra (timing) logs: on when the tag is loggable at DEBUG */
    public static boolean IsLogOpen() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void logD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logI(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logW(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
