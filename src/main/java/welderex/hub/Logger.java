/*
 * Forwards to android.util.Log: plain debug text, or a throwable logged under the fixed message
 * "error".
 */
package welderex.hub;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, "error", t);
    }
}
