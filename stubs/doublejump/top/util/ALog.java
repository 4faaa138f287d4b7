/*
 * Stand-in for the log helper of a third ad network's SDK (doublejump.top), which can't be had here: hands on to android.util.Log.
 */
package doublejump.top.util;

import android.util.Log;

public class ALog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
