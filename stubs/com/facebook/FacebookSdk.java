/*
 * Stand-in for the Facebook SDK: keeps the auto-logging flag and logs it.
 */
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    private static boolean autoLogAppEventsEnabled;

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
        Log.i("FacebookSdk", "autoLogAppEventsEnabled=" + autoLogAppEventsEnabled);
    }
}
