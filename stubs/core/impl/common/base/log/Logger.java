/*
 * Stand-in for the Mintegral SDK's logger: writes to android.util.Log.
 */
package core.impl.common.base.log;

import android.util.Log;

public final class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void errorWithCause(String tag, String message, Throwable cause) {
        Log.e(tag, String.valueOf(message), cause);
    }
}
